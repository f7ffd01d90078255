/*
 * Shared base that gives response classes an integer code and a msg string.
 */
package com.talvalio.kzjs.bean;

public class BaseBean {
    public int code;
    public String msg;
}
