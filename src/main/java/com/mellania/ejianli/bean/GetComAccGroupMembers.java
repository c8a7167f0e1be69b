/*
 * Holds two lists of group-member rows, manages and members, built from two inner classes that use
 * the same field names.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetComAccGroupMembers implements Serializable {
    public List<ManagesBean> manages;
    public List<MembersBean> members;

    public class ManagesBean implements Serializable {

        public int id;
        public String project_group_id;
        public int user_id;
        public String user_name;
        public String user_pic;
        /**
         * A long here but a String in MembersBean, so code copying a row from one list type to the
         * other must convert this field; every other field matches in type.
         */
        public long update_time;
        public int update_user;
        public String user_type;
        public String unit_name;
        public int member_type;

    }

    public class MembersBean implements Serializable {

        public int id;
        public String project_group_id;
        public int user_id;
        public String user_name;
        public String user_pic;
        public String update_time;
        public int update_user;
        public String user_type;
        public String unit_name;
        public int member_type;

    }

}
