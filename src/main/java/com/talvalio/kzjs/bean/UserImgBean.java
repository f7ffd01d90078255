/*
 * Response carrying profile fields; sex is an int and birthday is a string.
 */
package com.talvalio.kzjs.bean;

public class UserImgBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public String real_name;
        public int sex;
        public String birthday;
        public String city;
        public String mobile;
        public String nickname;
        public String avatar;
    }
}
