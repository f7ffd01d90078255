/*
 * Same shape as SignRedBean plus an int sign_in. The award details sit in award_info as type,
 * value and description.
 */
package com.talvalio.kzjs.bean;

public class RedStuatBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public int sign_count;
        public int award_status;
        public int sign_in;
        public AwardInfoBean award_info;

        public static class AwardInfoBean {

            public int award_type;
            public int award_value;
            public String award_desc;
        }
    }
}
