/*
 * Response for coin records: a coin_sum total, paging fields and a list of entries.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class GoldBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public int coin_sum;
        /**
         * The paging values current_page and page_size are strings, while total is an int.
         */
        public String current_page;
        public String page_size;
        public int total;
        public List<ListBean> list;

        /**
         * One record, with an int coin amount, a memo and an int create_time.
         */
        public static class ListBean {

            public int id;
            public int coin;
            public String memo;
            public int create_time;
        }
    }
}
