/*
 * Response for a video award; award_value is a double here, unlike the int values in the sign
 * beans.
 */
package com.talvalio.kzjs.bean;

public class VideoDrawBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public double award_value;
        public int award_type;
    }
}
