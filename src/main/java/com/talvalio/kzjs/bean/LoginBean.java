/*
 * Response to a login. It carries a token, user identity fields and a store_infos list of stores
 * given by id and name.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class LoginBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public String token;
        public String mobile;
        public String nickname;
        public String card_no;
        public int uid;
        public String username;
        public List<StoreInfosBean> store_infos;

        public static class StoreInfosBean {

            public int id;
            public String name;
        }
    }
}
