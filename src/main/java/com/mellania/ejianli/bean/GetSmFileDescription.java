/*
 * Flat, serializable description of one schedule file; every field is a String, including the
 * flags and the type.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class GetSmFileDescription implements Serializable {
    public String file_id;
    public String file_name;
    public String user_id;
    public String user_name;
    public String project_group_id;//项目id
    public String unit_id;
    public String unit_name;
    public String start_date;
    public String end_date;
    public String actual_start;
    public String actual_end;
    public String notes;
    public String year;
    public String quarter;
    public String month;
    public String week;
    public String insert_time;
    /**
     * Strings here, though GetSmFile.Schedule declares is_standard, is_private and type as ints.
     */
    public String is_standard;
    public String is_private;
    public String type;

}
