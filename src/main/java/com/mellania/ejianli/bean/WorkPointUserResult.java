/*
 * Holds the list of users available for dispatch, each with an id, role code, name, team id and
 * name, phone and role name.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

// 获取派工人员列表
public class WorkPointUserResult implements Serializable {
    public List<User> users;

    public class User implements Serializable {
        public String user_id;
        public int role; // 1.项目经理，2.总工程师  3.安全工程师 4.质量工程师
        public String realname;
        public String bzid;
        public String bzmc;
        public String mobilephone;
        public String rolename;
    }
}
