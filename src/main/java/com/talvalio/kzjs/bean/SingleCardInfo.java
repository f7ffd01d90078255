/*
 * Response describing one card record as a flat set of amounts, dates, counters and store links.
 * Amounts and times are strings, counters and ids are ints. The open store is one nested object,
 * and the supported stores are a list.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class SingleCardInfo extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public String ys_amount;
        public String dj_dikou;
        public int member_id;
        public String discount_amount;
        public int old_id;
        /**
         * The fields typed Object can hold any runtime type, so callers must check the type before
         * casting.
         */
        public Object zr_cishu_num;
        public String support_store_type;
        public String entrance_stores;
        public String current_price;
        public String ss_amount;
        public int open_card_id;
        public Object refund_way;
        public int mer_id;
        public int valid_days;
        public int open_store_id;
        public Object stop_ecard_time;
        /**
         * Start and end times are strings, unlike the int day and time counters.
         */
        public String end_time;
        public Object pay_type_id;
        public Object stop_card_days;
        public int mbercard_stop_days;
        public Object stop_scard_time;
        public int mbercard_zhuanrang_times;
        public String sq_amount;
        public String id_number;
        public String remarks;
        public int procedure_fee_id;
        public String procedure_fee;
        public int remaining_undrawn;
        public int mbercard_id;
        public String create_time;
        public Object stop_card_ci;
        public int give_num;
        public String base_amount;
        /**
         * The store the card was opened at; open_store_id repeats its id at the top level.
         */
        public OpenStoreBean open_store;
        public String entering;
        public Object referrer;
        public int contract_type;
        public String mbercard_name;
        public int card_type;
        public String membership_sn;
        public String start_time;
        public int id;
        public int mbercard_give_num;
        public int valid_times;
        public Object contracted_sn;
        public Object xuhui_store_name;
        public int checkin_day;
        public int seller_id;
        public Object refund_reason_id;
        public int contract_state;
        public int mbercard_stop_times;
        public Object xuhui_store_id;
        public String card_desc;
        public String member_notice;
        public Object refund_amount;
        /**
         * Supported stores as full objects; support_store_type and entrance_stores are separate
         * string fields.
         */
        public List<SupportStoreBean> support_store;

        public static class OpenStoreBean {

            public int id;
            public int mer_id;
            public String store_name;
        }

        /**
         * Same fields as OpenStoreBean, declared as a separate type.
         */
        public static class SupportStoreBean {

            public int id;
            public int mer_id;
            public String store_name;
        }
    }
}
