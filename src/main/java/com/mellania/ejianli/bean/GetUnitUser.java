/*
 * Holds one page of users plus paging counters; each user has a name, type name, id and a checked
 * flag.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetUnitUser implements Serializable{

    public int totalRecorder;
    public List<User> users;
    public int totalPage;
    public int curPage;

    public class User implements Serializable{
        public boolean ischecked;
        public String name;
        public String type_name;
        public String user_id;
    }
}
