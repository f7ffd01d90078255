/*
 * Response for course bookings. data holds a total, a rows list of detailed entries and a separate
 * today list with a leaner shape. Rows nest the course, the staff member and the site. Today
 * entries nest the course, a schedule and the site.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class CourseSubscribeBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        /**
         * A count reported alongside rows; nothing here ties it to the size of rows.
         */
        public int total;
        public List<RowsBean> rows;
        public List<TodayBean> today;

        public static class RowsBean {

            public int id;
            public int limit_num;
            public int yuyue_num;
            public int course_order_id;
            public FitGroupCourseBean fit_group_course;
            public FitStaffBean fit_staff;
            public FitCourseSiteBean fit_course_site;
            /**
             * Status comes both as the int course_status and as the display string
             * course_status_text.
             */
            public int course_status;
            /**
             * Times and days are kept as strings, so comparing or sorting them needs parsing
             * first.
             */
            public String start_time;
            public String end_time;
            public String course_status_text;
            public String yuyue_time;
            public String start_day;

            public static class FitGroupCourseBean {

                public int id;
                public String image;
                public String course_name;
            }

            public static class FitStaffBean {

                public int id;
                public String real_name;
                public String avatar;
            }

            public static class FitCourseSiteBean {

                public int id;
                public String site_name;
            }
        }

        /**
         * Holds the same course, site and status data as RowsBean, but split into group_course,
         * schedule and site objects.
         */
        public static class TodayBean {

            public int id;
            public GroupCourseBean group_course;
            public ScheduleBean schedule;
            public SiteBean site;

            public static class GroupCourseBean {

                public int id;
                public String course_name;
            }

            /**
             * Carries the status and time fields that RowsBean keeps at its top level.
             */
            public static class ScheduleBean {

                public int id;
                public String start_time;
                public String end_time;
                public String start_day;
                public String course_status_text;
                public int course_status;
            }

            public static class SiteBean {

                public int id;
                public String site_name;
            }
        }
    }
}
