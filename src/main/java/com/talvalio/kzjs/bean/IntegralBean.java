/*
 * Response for score records. It holds total_score, paging ints and entries with a remark, a
 * score, an add_time string and a type.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class IntegralBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public int total_score;
        public int list_c;
        public int page;
        public int page_size;
        public List<ListBean> list;

        public static class ListBean {

            public String remark;
            public int score;
            public String add_time;
            public int type;
        }
    }
}
