/*
 * Response listing the user's own posts. It has the same place, counts, author and images fields
 * as CommunityListBean entries, but none of the classes here is Serializable. A string is_state
 * replaces the is_focus and is_collection flags.
 */
package com.talvalio.kzjs.bean;

import java.util.ArrayList;
import java.util.List;

public class MyDynamicBean extends BaseBean {

    public List<DataBean> data;

    public static class DataBean {

        public int collection_num;
        public int comment_num;
        public String longitude;
        public String latitude;
        public String is_state;
        public int start_time;
        public UserinfoBean userinfo;
        public String title;
        public String address;
        public int id;
        public int user_id;
        public int focus_num;
        /**
         * ArrayList of image strings, as in the community post bean.
         */
        public ArrayList<String> images;

        public static class UserinfoBean {

            public String nickname;
            public int id;
            public String avatar;
            public String username;
        }
    }
}
