/*
 * Describes one entry in a monthly list: its id, title, package and status codes, project, unit,
 * year and month, insert time and reply flag. MonthlyMeasureInfoMsg gathers these entries in a
 * list and prints them through toString. The fields are private and reached only through the
 * getters and setters. Nothing checks that a code lies within its listed range.
 */
package com.mellania.ejianli.bean;

/**
 * 月度list列表
 *
 */

public class MonthMeasurements {
    private int measurement_id;//月度清单id
    private String title;// 月度清单主题
    private int package_type;// 1主动 2梳理 3交底 4跟踪 5验收 6竣工 7评估 8索赔
    private int status;// 月清单状态 1暂存 2审批中 3回复中 4确认中 5审批通过
    private int project_id;//工程id
    private int month;// 月度清单月份
    private int insert_time;// 添加时间
    private int unit_id;// 单位id
    private int year;//月度清单年份
    private String unit_name;// 单位名称
    private int is_reply;// 0未回复 1已回复

    /**
     * Leaves every int at 0 and both strings null; 0 matches none of the listed package_type or
     * status codes, so an object made this way has no valid package or status until those are set.
     */
    public MonthMeasurements() {
        super();
    }

    /**
     * Takes the fields in declaration order. Nine of the eleven parameters are ints, so swapping
     * two of them, such as month and year, still compiles and quietly stores the wrong values.
     */
    public MonthMeasurements(int measurement_id, String title,
                             int package_type, int status, int project_id, int month,
                             int insert_time, int unit_id, int year, String unit_name,
                             int is_reply) {
        super();
        this.measurement_id = measurement_id;
        this.title = title;
        this.package_type = package_type;
        this.status = status;
        this.project_id = project_id;
        this.month = month;
        this.insert_time = insert_time;
        this.unit_id = unit_id;
        this.year = year;
        this.unit_name = unit_name;
        this.is_reply = is_reply;
    }

    public int getMeasurement_id() {
        return measurement_id;
    }

    public void setMeasurement_id(int measurement_id) {
        this.measurement_id = measurement_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPackage_type() {
        return package_type;
    }

    public void setPackage_type(int package_type) {
        this.package_type = package_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProject_id() {
        return project_id;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(int insert_time) {
        this.insert_time = insert_time;
    }

    public int getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(int unit_id) {
        this.unit_id = unit_id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public int getIs_reply() {
        return is_reply;
    }

    public void setIs_reply(int is_reply) {
        this.is_reply = is_reply;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of all eleven fields. A null title or unit_name prints as the
        // text null, and codes print as raw numbers, so status 3 shows as status=3, not its
        // meaning.
        return "MonthMeasurements [measurement_id=" + measurement_id
                + ", title=" + title + ", package_type=" + package_type
                + ", status=" + status + ", project_id=" + project_id
                + ", month=" + month + ", insert_time=" + insert_time
                + ", unit_id=" + unit_id + ", year=" + year + ", unit_name="
                + unit_name + ", is_reply=" + is_reply + "]";
    }


}
