/*
 * Holds one page of environment inspections with paging counters; each entry has ids, status,
 * title, type name and its originate, duty and change users.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：环境检查数据实体
 */

public class GetjtSafetyEnvironmentInspections implements Serializable{

    public int totalRecorder;
    public int curPage;
    public List<EnvironmentInspection> environmentInspections;
    public int totalPage;

    public class EnvironmentInspection implements Serializable{
        public String originate_time;
        public String duty_user;
        public String safety_environment_inspection_type_id;
        /**
         * Unlike GetjtSafetyDangers.Danger, entries here also carry change_user.
         */
        public String change_user;
        public String originate_unit;
        /**
         * status is a string, so state checks compare text.
         */
        public String status;
        public String originate_user;
        public String safety_environment_inspection_id;
        public String originate_unit_name;
        public String duty_user_name;
        public String title;
        public String type_name;
        public String originate_user_name;

    }
}
