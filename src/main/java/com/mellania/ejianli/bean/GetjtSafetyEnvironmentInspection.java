package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one environment inspection record as flat string fields for each stage (originate, duty,
 * change, check and pin), each stage with its user, sign, time or opinion, plus model, form and
 * four file lists. The four file classes share the same fields but are separate types, so entries
 * cannot be moved between lists without copying.
 */
public class GetjtSafetyEnvironmentInspection implements Serializable{

    public String check_sign;
    public String unit_id;
    public String model;
    public String change_user_name;
    public String environment_inspection_type;
    public String duty_project_name;
    public String duty_unit_name;
    public String originate_time;
    /**
     * internal_control is the only int field; it reads 0 when never set.
     */
    public int internal_control;
    /**
     * This id also appears in every file class, so each file can be matched back to this record by
     * comparing the strings.
     */
    public String safety_environment_inspection_id;
    public String check_opinion;
    public String status;

    public String pin_sign;
    public String pin_time;
    public String change_user_sign;
    public String position;
    public String originate_unit_name;
    public String change_time;
    public String check_time;
    public String pin_opinion;
    public String originate_user;
    public String originate_user_name;
    /**
     * generate_data, model and check_form are plain strings, with no parsing or validation here.
     */
    public String generate_data;
    public String title;
    public String change_content;
    public String duty_user_sign;
    public String originate_unit;
    public String change_unit;
    public String duty_user;
    public String type_name;
    public String check_form;
    public String duty_user_name;

    public String content;
    public String change_user;
    public String change_unit_name;
    public String originate_user_sign;
    public String safety_environment_inspection_type_id;
    public String project_group_id;

    /**
     * The four file lists stay null until set, so iterate over them only after a null check;
     * entries of one list type cannot go in another.
     */
    public List<ChangeFiles> change_files;
    public List<CheckFiles> check_files;
    public List<EnvironmentInspectionFiles> environment_inspection_files;
    public List<PinFiles> pin_files;

    /**
     * Inner class, so each PinFiles needs an enclosing inspection instance, and serializing one
     * also writes that instance.
     */
    public class PinFiles implements Serializable{
        public String mime;
        public String mime_type;
        public String safety_environment_inspection_mime_id;
        public String name;
        public String insert_time;
        public String type;
        public String safety_environment_inspection_id;
        public String user_id;
    }

    public class CheckFiles implements Serializable{
        public String mime;
        public String mime_type;
        public String safety_environment_inspection_mime_id;
        public String name;
        public String insert_time;
        public String type;
        public String safety_environment_inspection_id;
        public String user_id;
    }

    public class ChangeFiles implements Serializable{
        public String mime;
        public String mime_type;
        public String safety_environment_inspection_mime_id;
        public String name;
        public String insert_time;
        public String type;
        public String safety_environment_inspection_id;
        public String user_id;
    }

    public class EnvironmentInspectionFiles implements Serializable{
        public String mime;
        public String mime_type;
        public String safety_environment_inspection_mime_id;
        public String name;
        public String insert_time;
        public String type;
        public String safety_environment_inspection_id;
        public String user_id;
    }
}
