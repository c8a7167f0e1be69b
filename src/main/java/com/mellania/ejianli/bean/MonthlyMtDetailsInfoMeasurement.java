/*
 * Holds the full detail of one monthly list entry: its ids, title and content, status and package
 * codes, unit, project, year and month, creator, insert, audit and reply times, and two attachment
 * lists. files holds MonthlyMtDetailsInfoFiles and replyFiles holds
 * MonthlyMtDetailsInfoReplyFiles; these are two separate types with the same fields, so code that
 * handles both must treat them apart. MonthlyMtDetailsInfoMsg wraps one instance, and its toString
 * prints this one, which in turn prints both lists. Nothing checks codes or times, and values are
 * stored as given.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class MonthlyMtDetailsInfoMeasurement {
    // 月清单id
    private int measurement_id;

    /**
     * Attachments of the entry itself. The getter hands back this same list, not a copy, and the
     * list stays null when nothing has set it.
     */
    private List<MonthlyMtDetailsInfoFiles> files;

    // 月清单状态 1暂存 2审批中 3回复中 4确认中 5审批通过
    private int status;
    // 添加时间
    private int insert_time;
    // 单位id
    private int unit_id;
    private String content;
    private String title;
    /**
     * Reply attachments, kept apart from files; the same sharing and null rules apply as for
     * files.
     */
    private List<MonthlyMtDetailsInfoReplyFiles> replyFiles;
    // 包类型 1主动 2梳理 3交底 4跟踪 5验收 6竣工 7评估 8索赔
    private int package_type;
    // 单位名称
    private String unit_name;
    // 项目id
    private int project_id;
    // 月
    private int month;
    // 创建人
    private int create_user;
    // 年
    private int year;
    // 审批时间
    private int audit_time;
    // 回复时间
    private int reply_time;
    // 0未回复 1已回复
    private int is_reply;

    /**
     * Leaves both lists null, so code that iterates getFiles() or getReplyFiles() on a freshly
     * built object must check for null first.
     */
    public MonthlyMtDetailsInfoMeasurement() {
        super();
    }

    /**
     * Takes seventeen parameters in field order. Most are ints, so swapping neighbours such as
     * month and create_user, or audit_time and reply_time, still compiles and stores the wrong
     * values. Both lists are stored as passed, not copied.
     */
    public MonthlyMtDetailsInfoMeasurement(int measurement_id,
                                           List<MonthlyMtDetailsInfoFiles> files, int status,
                                           int insert_time, int unit_id, String content, String title,
                                           List<MonthlyMtDetailsInfoReplyFiles> replyFiles,
                                           int package_type, String unit_name, int project_id, int month,
                                           int create_user, int year, int audit_time, int reply_time,
                                           int is_reply) {
        super();
        this.measurement_id = measurement_id;
        this.files = files;
        this.status = status;
        this.insert_time = insert_time;
        this.unit_id = unit_id;
        this.content = content;
        this.title = title;
        this.replyFiles = replyFiles;
        this.package_type = package_type;
        this.unit_name = unit_name;
        this.project_id = project_id;
        this.month = month;
        this.create_user = create_user;
        this.year = year;
        this.audit_time = audit_time;
        this.reply_time = reply_time;
        this.is_reply = is_reply;
    }

    public int getMeasurement_id() {
        return measurement_id;
    }

    public void setMeasurement_id(int measurement_id) {
        this.measurement_id = measurement_id;
    }

    public List<MonthlyMtDetailsInfoFiles> getFiles() {
        return files;
    }

    public void setFiles(List<MonthlyMtDetailsInfoFiles> files) {
        this.files = files;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MonthlyMtDetailsInfoReplyFiles> getReplyFiles() {
        return replyFiles;
    }

    public void setReplyFiles(List<MonthlyMtDetailsInfoReplyFiles> replyFiles) {
        this.replyFiles = replyFiles;
    }

    public int getPackage_type() {
        return package_type;
    }

    public void setPackage_type(int package_type) {
        this.package_type = package_type;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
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

    public int getCreate_user() {
        return create_user;
    }

    public void setCreate_user(int create_user) {
        this.create_user = create_user;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(int audit_time) {
        this.audit_time = audit_time;
    }

    public int getReply_time() {
        return reply_time;
    }

    public void setReply_time(int reply_time) {
        this.reply_time = reply_time;
    }

    public int getIs_reply() {
        return is_reply;
    }

    public void setIs_reply(int is_reply) {
        this.is_reply = is_reply;
    }

    @Override
    public String toString() {
        // Builds a single-line dump. files and replyFiles print through the list's own toString,
        // which for standard JDK lists calls each element's toString. A list of two files
        // therefore prints as files=[MonthlyMtDetailsInfoFiles [...], MonthlyMtDetailsInfoFiles
        // [...]], and a null list prints as null.
        return "MonthlyMtDetailsInfoMeasurement [measurement_id="
                + measurement_id + ", files=" + files + ", status=" + status
                + ", insert_time=" + insert_time + ", unit_id=" + unit_id
                + ", content=" + content + ", title=" + title
                + ", replyFiles=" + replyFiles + ", package_type="
                + package_type + ", unit_name=" + unit_name + ", project_id="
                + project_id + ", month=" + month + ", create_user="
                + create_user + ", year=" + year + ", audit_time=" + audit_time
                + ", reply_time=" + reply_time + ", is_reply=" + is_reply + "]";
    }

}
