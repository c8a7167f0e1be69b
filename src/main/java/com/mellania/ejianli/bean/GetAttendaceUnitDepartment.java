/*
 * Serializable list of departments, with every field, personnel_number included, held as a string.
 * DepartmentBean is an inner class tied to its holder.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetAttendaceUnitDepartment implements Serializable {

    public List<DepartmentBean> departments;

    public class DepartmentBean implements Serializable {
        public String department_id;
        public String department_name;
        public String personnel_number;
        public String status;
        public String manager_id;
        public String manager_name;

    }
}
