/*
 * Response whose data carries one string named QRcode.
 */
package com.talvalio.kzjs.bean;

public class SignImgBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public String QRcode;
    }
}
