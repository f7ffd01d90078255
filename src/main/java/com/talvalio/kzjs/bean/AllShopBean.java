/*
 * Response whose data is a list of entries, each carrying mer_id, id and store_name.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class AllShopBean extends BaseBean {

    public List<DataBean> data;

    public static class DataBean {

        public int mer_id;
        public int id;
        public String store_name;
    }
}
