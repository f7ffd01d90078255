/*
 * Response whose data carries one images string.
 */
package com.talvalio.kzjs.bean;

public class ImgBean extends BaseBean {

    public ImgData data;

    /**
     * Not static, so an ImgData instance can only exist tied to an enclosing ImgBean.
     */
    public class ImgData {
        public String images;
    }
}
