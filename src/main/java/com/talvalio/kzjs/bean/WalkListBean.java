/*
 * Response for step exchange: is_exchange and is_meet flags, the current step count and tiers that
 * pair a step_num with a score.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class WalkListBean  extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public boolean is_exchange;
        public int curr_step;
        public boolean is_meet;
        public List<ExchangeListBean> exchange_list;

        public static class ExchangeListBean {

            public int score;
            public int step_num;
        }
    }
}
