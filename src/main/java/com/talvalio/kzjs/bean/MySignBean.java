/*
 * Response for check-ins. It holds a days count, an all_times string and a list of visits with int
 * createtime, checkin_time and checkout_time.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class MySignBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public int days;
        public String all_times;
        public List<CheckInListBean> check_in_list;

        public static class CheckInListBean {

            public int createtime;
            public int checkin_time;
            public int checkout_time;
            /**
             * Given as a string, while the check-in and check-out times are ints.
             */
            public String online_time;
            public int store_id;
            public String store_name;
        }
    }
}
