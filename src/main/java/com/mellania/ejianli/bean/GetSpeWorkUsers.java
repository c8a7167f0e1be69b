/*
 * A page of users with paging counters; each User has certificate fields and an is_warning flag
 * kept as a String.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSpeWorkUsers implements Serializable {

    public int totalRecorder;//总条数
    public int totalPage;//总页数
    public int curPage;//当前页码
    public List<User> users;

    public class User implements Serializable {
        public String special_work_user_id;
        public String name;
        public String titile;
        public String certificate_number;
        public String certificate_validity_period;
        public String is_warning;
    }
}
