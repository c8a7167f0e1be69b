package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：隐患检查数据实体
 */

public class GetjtSafetyDangers implements Serializable {

    public int totalRecorder;
    public List<Danger> dangers;
    public int totalPage;
    public int curPage;

    /**
     * Danger is an inner class, so each one keeps a reference to its page object.
     */
    public class Danger implements Serializable {
        public String originate_time;
        public String duty_user;
        public String safety_danger_type_id;
        public String originate_unit;
        /**
         * status is a string; compare values with equals, not ==.
         */
        public String status;
        public String originate_user;
        public String safety_danger_id;
        public String originate_unit_name;
        public String duty_user_name;
        public String title;
        public String type_name;
        public String originate_user_name;

    }
}
