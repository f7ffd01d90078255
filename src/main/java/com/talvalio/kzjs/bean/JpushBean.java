/*
 * Stands apart from BaseBean: its code and msg sit inside the nested DataBean, and type sits at
 * the top level.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class JpushBean {

    public DataBean data;
    public String type;

    public static class DataBean {

        public int code;
        public String msg;
        public int send_type;
        public String send_type_name;
        public List<String> data;
    }
}
