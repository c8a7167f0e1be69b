/*
 * Holds two unit lists: units with dates, type and state, and AuthUnits with id, state, name and
 * type sequence.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetUnitsOfProjectGroup implements Serializable{

    public List<Unit> units;
    /**
     * The field and the nested type share one name; Java keeps type names and variable names
     * apart, so this compiles.
     */
    public List<AuthUnits> AuthUnits;

    public List<AuthUnits> getAuthUnits() {
        return AuthUnits;
    }

    /**
     * Stores the given list itself, so later changes made through either reference are seen by
     * both.
     */
    public void setAuthUnits(List<AuthUnits> authUnits) {
        AuthUnits = authUnits;
    }

    public class Unit implements Serializable {
        public String project_group_unit_id;
        public String name;
        public String end_time;
        public String start_time;
        public String type;
        public String unit_id;
        public String unit_type_name;
        public String state;
        public String status;
    }

    public class AuthUnits implements Serializable{
        public String unit_id;
        public String state;
        public String unit_type_seq;
        public String name;
    }
}
