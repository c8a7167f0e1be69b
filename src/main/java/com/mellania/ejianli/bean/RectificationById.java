/*
 * Holds one rectification record fetched by id, with its unit, user and location names and a list
 * of signature entries.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class RectificationById implements Serializable {


    public Rectification rectification;


    /**
     * Rectification and Sing are inner, non-static classes, so each instance needs an enclosing
     * instance to be created.
     */
    public class Rectification implements Serializable{

        public String unit_id;
        public String quality_comment;
        public String rectification_comment;
        public String user_id;
        public String insert_time;
        public String rectification_type;
        public String individual_acceptan_task_id;
        /**
         * unit_name and unitName are two separate fields; setting one leaves the other unchanged.
         */
        public String unit_name;
        public String unitName;
        public String results_comment;
        public String measures;
        public String user_name;
        public String rectification_time;
        public String individual_acceptan_rectification_id;
        public String user_pic;
        public String floor_name;
        public String project_group_name;
        public String project_name;
        public String room_code;


        /**
         * Null until set; nothing here creates an empty list.
         */
        public List<Sing> signs;


        public class Sing implements Serializable{

            public String sign_type;
            public String unit_name;
            public String user_id;
            public String user_name;
            public String signature;
            public String insert_time;
            public String unit_id;

        }


    }
}
