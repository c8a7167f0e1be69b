/*
 * Serializable list of applications; is_agree is a string, so callers compare text rather than
 * test a boolean.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetAttendanceApplys implements Serializable{

    public List<Apply> applys;

    public class Apply implements Serializable{
        public String apply_id;
        public String apply_unit_name;
        public String apply_user_id;
        public String apply_user_name;
        public String apply_time;
        public String is_agree;
    }
}
