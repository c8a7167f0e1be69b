/*
 * Holds one danger record as flat string fields for each stage (originate, duty, change, check and
 * pin), each stage with its user, sign, time or opinion, plus four file lists. The four file
 * classes share the same fields but are separate types, so a list of one kind cannot hold another.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetjtSafetyDanger implements Serializable{

    /**
     * Signature fields such as check_sign are plain strings; nothing here checks that they are
     * set.
     */
    public String check_sign;
    public String unit_id;
    public String change_user_name;
    public String is_danger;
    public String project_group_id;
    public String originate_user;
    public String danger_type;
    public String duty_unit_name;
    public String originate_time;
    public String duty_project_name;
    public String check_opinion;
    public String safety_danger_id;

    public String pin_sign;
    public String change_user_sign;
    public String pin_time;
    public String position;
    public String originate_unit_name;
    /**
     * Each file list stays null until set, so loops over it need a null check first.
     */
    public List<ChangeFile> change_files;
    public String change_time;
    public String check_time;
    public String pin_opinion;
    public String originate_user_name;
    public String title;
    public String status;
    public String change_content;
    public String duty_user_sign;
    public String originate_unit;
    public String change_unit;
    public String duty_user;
    public List<DangerFile> danger_files;
    public String type_name;
    public String duty_user_name;
    /**
     * change_reason_name sits beside change_reason as a separate string; nothing here keeps the
     * two in step.
     */
    public String change_reason_name;
    public List<CheckFile> check_files;
    public String content;

    public String change_reason;
    public String change_user;
    public String change_unit_name;
    public List<PinFile> pin_files;
    public String originate_user_sign;
    public String safety_danger_type_id;
    /**
     * internal_control is the only int field; it reads 0 when never set.
     */
    public int internal_control;

    /**
     * Inner class, so each PinFile needs an enclosing GetjtSafetyDanger instance, and serializing
     * one also writes that instance.
     */
    public class PinFile implements Serializable{
        public String mime;
        public String mime_type;
        public String safety_danger_mime_id;
        public String name;
        public String insert_time;
        public String type;
        public String safety_danger_id;
        public String user_id;
    }

    public class CheckFile implements Serializable{
        public String mime;
        public String mime_type;
        public String safety_danger_mime_id;
        public String name;
        public String insert_time;
        public String type;
        public String safety_danger_id;
        public String user_id;
    }

    public class ChangeFile implements Serializable{
        public String mime;
        public String mime_type;
        public String safety_danger_mime_id;
        public String name;
        public String insert_time;
        public String type;
        public String safety_danger_id;
        public String user_id;
    }

    public class DangerFile implements Serializable{
        public String mime;
        public String mime_type;
        public String safety_danger_mime_id;
        public String name;
        public String insert_time;
        public String type;
        public String safety_danger_id;
        public String user_id;
    }
}
