/*
 * Holds a list of Code entries, each a node of a code tree given by its ids, name, tree_level,
 * main_code_type and its start and end times, as in the sample above.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class TaskCodeResult implements Serializable {


    /**
     * code_tree_id : 1000995
     * end_time : 1469235600
     * main_code_type : 2
     * name : 建筑结构
     * project_cur_code_id : 1000995
     * start_time : 1469235600
     * tree_level : 1
     */

    public List<Code> codes;

    public class Code implements Serializable {
        public String code_tree_id;
        public String end_time;
        public int main_code_type;
        public String name;
        public String project_cur_code_id;
        public String start_time;
        public int tree_level;
    }
}
