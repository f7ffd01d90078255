/*
 * Response listing comments. Each one links its author (user_id with userinfo) to a recipient
 * (to_user_id with to_userinfo) under a collection_id. The two user classes declare identical
 * fields but are separate types.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class CommentListBean extends BaseBean {

    public List<DataBean> data;

    public static class DataBean {

        public int collection_id;
        public UserinfoBean userinfo;
        public int to_user_id;
        public ToUserinfoBean to_userinfo;
        public int user_id;
        public int id;
        public String content;
        /**
         * An int rather than text, unlike the string times in other beans of this package.
         */
        public int createtime;

        public static class UserinfoBean {

            public String nickname;
            public int id;
            public String avatar;
            public String username;
        }

        public static class ToUserinfoBean {

            public String nickname;
            public int id;
            public String avatar;
            public String username;
        }
    }
}
