/*
 * Response with red_day_num as a string and today_num as an int.
 */
package com.talvalio.kzjs.bean;

public class VideoSizeBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public String red_day_num;
        public int today_num;
    }
}
