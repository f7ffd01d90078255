/*
 * Response with sign_count, award_status and award_info; the award value here is an int.
 */
package com.talvalio.kzjs.bean;

public class SignRedBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public int sign_count;
        public int award_status;
        public AwardInfoBean award_info;

        public static class AwardInfoBean {

            public int award_type;
            public int award_value;
            public String award_desc;
        }
    }
}
