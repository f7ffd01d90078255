/*
 * Response listing community posts with their author, place, images and counts. Every class in the
 * graph implements Serializable, so a whole post can be serialized as one object.
 */
package com.talvalio.kzjs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommunityListBean extends BaseBean implements Serializable{

    public List<DataBean> data;

    public static class DataBean implements Serializable{

        public int collection_num;
        public int comment_num;
        /**
         * Coordinates arrive as strings and must be parsed before any numeric use.
         */
        public String longitude;
        public String latitude;
        public int is_focus;
        public int start_time;
        public UserinfoBean userinfo;
        public String title;
        public String address;
        public int id;
        public int user_id;
        public int is_collection;
        public int focus_num;
        /**
         * Declared as ArrayList rather than List, so the field's type is itself Serializable.
         */
        public ArrayList<String> images;

        public static class UserinfoBean implements Serializable{

            public String nickname;
            public int id;
            public String avatar;
            public String username;
        }
    }
}
