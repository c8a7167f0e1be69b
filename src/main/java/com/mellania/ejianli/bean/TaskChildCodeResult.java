/*
 * Holds a code_name and a list of Code entries. Each entry carries every field of
 * TaskCodeResult.Code plus status, ordering and flag fields such as seq_num and is_hide.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class TaskChildCodeResult implements Serializable {

    public String code_name;
    public List<Code> codes;

    public class Code implements Serializable {
        /**
         * isSelect has no counterpart in the sample and starts false.
         */
        public boolean isSelect;
        public int is_node;
        public int init_floor;
        public int main_code_type;
        /**
         * Times are strings, and the sample shows 1469235600 for both start_time and end_time.
         */
        public String end_time;
        public int tree_level;
        public int is_pseudo_node;
        public int seq_num;
        public String code_tree_id;
        public int floor_or_area;
        public int init_task;
        public String start_time;
        public int code_type;
        public String name;
        public int status;
        public String project_cur_code_id;
        public int is_hide;
        public String section_id;
        /**
         * code_tree_id : 1000995
         * end_time : 1469235600
         * main_code_type : 2
         * name : 建筑结构
         * project_cur_code_id : 1000995
         * start_time : 1469235600
         * tree_level : 1
         */


    }
}
