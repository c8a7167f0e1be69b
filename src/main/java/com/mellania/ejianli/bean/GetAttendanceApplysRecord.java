/*
 * Serializable list of application records, each with four string fields including is_agree.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetAttendanceApplysRecord implements Serializable{

    public List<ApplyRecord> applyRecords;

    public class ApplyRecord implements Serializable{
        public String applied_unit_name;
        public String apply_name;
        public String apply_time;
        public String is_agree;
    }

}
