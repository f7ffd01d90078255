/*
 * Response whose data carries one string type.
 */
package com.talvalio.kzjs.bean;

public class SignStatusBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public String type;
    }
}
