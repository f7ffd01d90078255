/*
 * Response with the user's summary: coin and member_card as strings, checkin_days and score as
 * ints, plus lists of cards and stores.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class UserInfoBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public String coin;
        public String member_card;
        public String nickname;
        public int checkin_days;
        public int score;
        public String birthday;
        public String username;
        public List<CardsBean> cards;
        public List<StoreInfosBean> store_infos;

        /**
         * One card with its validity window as start and end strings and its valid_times, give_num
         * and valid_days counters.
         */
        public static class CardsBean {

            public int id;
            public int mbercard_id;
            public String mbercard_name;
            public int card_type;
            public String start_time;
            public String end_time;
            public int valid_times;
            public int give_num;
            public int valid_days;
            public String membership_sn;
        }

        /**
         * Extends the login store shape with a contract_id.
         */
        public static class StoreInfosBean {

            public int id;
            public String name;
            public int contract_id;
        }
    }
}
