/*
 * Response for a page of videos: paging ints and a list of entries. Every class is Serializable so
 * the list can travel as one object.
 */
package com.talvalio.kzjs.bean;

import java.io.Serializable;
import java.util.List;

public class VideoListBean extends BaseBean implements Serializable{

    public DataBean data;

    public static class DataBean implements Serializable{
        public int current_page;
        public int total;
        public int page_size;
        public List<ListBean> list;

        /**
         * VerticalViewPagerAdapter copies id, video_url, ad_title, ad_desc, cover_url and duration
         * from each entry into its page fragment; video_name is not passed on.
         */
        public static class ListBean implements Serializable{

            public int id;
            public String video_name;
            public String video_url;
            public String cover_url;
            public String ad_title;
            public String ad_desc;
            public String duration;
        }
    }
}
