/*
 * Same entry shape as AllShopBean, plus an int checked on each store.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class ShopMyBean  extends BaseBean{

    public List<DataBean> data;

    public static class DataBean {

        public int mer_id;
        public int id;
        public String store_name;
        public int checked;
    }
}
