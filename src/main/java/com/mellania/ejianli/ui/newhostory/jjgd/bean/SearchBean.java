/*
 * Carries search criteria: insert and report time ranges as longs, a name and a project id string.
 * There are no setters, so all values are fixed at construction. The class is Serializable, so an
 * instance can be passed on as serialized data.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.bean;

import java.io.Serializable;

public class SearchBean implements Serializable {

    private long insert_start_time = -1;
    private long insert_end_time = -1;
    private long report_start_time = -1;
    private long report_end_time = -1;
    private String name;
    private String project_id;

    /**
     * Takes every value in one call and overwrites the -1 field initializers, so the stored times
     * are whatever the caller passed.
     */
    public SearchBean(long insert_start_time, long insert_end_time, long report_start_time, long report_end_time, String name, String project_id) {
        this.insert_start_time = insert_start_time;
        this.insert_end_time = insert_end_time;
        this.report_start_time = report_start_time;
        this.report_end_time = report_end_time;
        this.name = name;
        this.project_id = project_id;
    }

    public String getProject_id() {
        return project_id;
    }

    public long getInsert_start_time() {
        return insert_start_time;
    }

    public long getInsert_end_time() {
        return insert_end_time;
    }

    public long getReport_start_time() {
        return report_start_time;
    }

    public long getReport_end_time() {
        return report_end_time;
    }

    public String getName() {
        return name;
    }
}
