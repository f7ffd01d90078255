/*
 * Response listing notices, each with a title, content, int type and status, and an int
 * createtime.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class HomeInformBean extends BaseBean {

    public List<DataBean> data;

    public static class DataBean {

        public String content;
        public int type;
        public String title;
        public int id;
        public int createtime;
        public int admin_id;
        public int status;
    }
}
