/*
 * Response whose data.list holds menu entries, each an id and a name.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class VideoMenuBean extends BaseBean{

    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {

            public int id;
            public String name;
        }
    }
}
