/*
 * Wraps one unit_manager object whose fields, including kq_on, attendance_on and kq_auth, are all
 * strings. It is null until assigned, and UnitManager is an inner class, so it needs an enclosing
 * holder to be created.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class GetAttendanceUnitManager implements Serializable{

    public UnitManager unit_manager;

    public class UnitManager {
        public String personal_management_id;
        public String kq_on;
        public String unit_id;
        public String open_users;
        public String manager;
        public String attendance_on;
        public String insert_time;
        public String project_group_id;
        public String user_type_name;
        public String manager_name;
        public String unit_name;
        public String kq_auth;
    }
}
