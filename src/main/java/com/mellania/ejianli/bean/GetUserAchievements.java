/*
 * Holds one page of users with paging counters; each user carries an integral score, unit, type
 * name, name, picture and id.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：工匠榜界面返回数据实体
 */

public class GetUserAchievements implements Serializable{

    public int totalRecorder;
    public int totalPage;
    public int curPage;


    public List<User> users;

    public class User implements Serializable{
        public String integral;
        public String unit_name;
        public String user_type_name;
        public String name;
        public String user_pic;
        public String user_id;

    }
}
