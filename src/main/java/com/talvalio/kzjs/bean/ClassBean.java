/*
 * Response whose data lists courses, each an id paired with a course_name.
 */
package com.talvalio.kzjs.bean;

import java.util.List;

public class ClassBean extends BaseBean {

    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public String course_name;
    }
}
