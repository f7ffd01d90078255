/*
 * Response whose data is a bare int rather than a nested object.
 */
package com.talvalio.kzjs.bean;

public class SubscribeBean extends BaseBean {

    public int data;
}
