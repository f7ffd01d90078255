/*
 * Response whose data.list is a single object, not a list, holding four lists of placement items.
 * The four item classes declare the same six fields: type, app_jump, img, name, url_jump and
 * video. They share no common type, so code written for one list cannot take items from another
 * without copying them.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class AdvBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        /**
         * A single ListBean object whose fields are the four item lists.
         */
        public ListBean list;

        public static class ListBean {
            public List<HomepageHeadBean> homepage_head;
            public List<HomepageWindowBean> homepage_window;
            public List<RedpacketBottomBean> redpacket_bottom;
            public List<CommunityHeadBean> community_head;

            public static class HomepageHeadBean {

                public int type;
                public int app_jump;
                public String img;
                public String name;
                public String url_jump;
                public String video;
            }

            public static class HomepageWindowBean {

                public int type;
                public int app_jump;
                public String img;
                public String name;
                public String url_jump;
                public String video;
            }

            public static class RedpacketBottomBean {

                public int type;
                public int app_jump;
                public String img;
                public String name;
                public String url_jump;
                public String video;
            }

            /**
             * Same field set as the other three item classes; only the declaration order differs.
             */
            public static class CommunityHeadBean {

                public int type;
                public int app_jump;
                public String img;
                public String url_jump;
                public String name;
                public String video;
            }
        }
    }
}
