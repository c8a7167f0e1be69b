/*
 * Holds one page of users with paging counters; each user has a picture, name, title and id.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetUsersOfUnit  implements Serializable{

    public int totalRecorder;
    public List<UserInfo> users;
    public int totalPage;
    public int curPage;

    public class UserInfo implements Serializable{
        public String user_pic;
        public String name;
        public String title;
        public String user_id;
    }
}
