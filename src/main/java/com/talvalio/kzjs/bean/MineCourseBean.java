/*
 * Response listing the user's courses with a total. Each row nests five objects: the course (with
 * image), the store, the schedule times, the coach and the site.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class MineCourseBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public int total;
        public List<RowsBean> rows;

        public static class RowsBean {

            public int id;
            /**
             * Nested objects are read without guards in this class, so a row may arrive with any
             * of them absent.
             */
            public GroupCourseBean group_course;
            public StoreBean store;
            public ScheduleBean schedule;
            public CoachBean coach;
            public SiteBean site;

            public static class GroupCourseBean {

                public int id;
                public String course_name;
                public String image;
            }

            public static class StoreBean {

                public int id;
                public String store_name;
            }

            /**
             * Times and days are strings, not parsed dates.
             */
            public static class ScheduleBean {

                public int id;
                public String start_time;
                public String end_time;
                public String start_day;
            }

            /**
             * Coach identity with real_name and avatar.
             */
            public static class CoachBean {

                public int id;
                public String real_name;
                public String avatar;
            }

            public static class SiteBean {

                public int id;
                public String site_name;
            }
        }
    }
}
