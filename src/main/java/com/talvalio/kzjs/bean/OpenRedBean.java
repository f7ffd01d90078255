/*
 * Response whose data carries the award as a string.
 */
package com.talvalio.kzjs.bean;

public class OpenRedBean extends BaseBean{

    public DataBean data;

    public static class DataBean {

        public String award;
    }
}
