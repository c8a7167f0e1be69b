/*
 * Holds the users assigned to a monthly price task, one TaskUser each, with executor details,
 * assignment text and times, and parent_task_user_id and has_child values. Every value is a
 * String, so flags such as is_end or is_finish must be compared as text, not as numbers.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class MonthlyChildrenTask {
    public List<TaskUser> taskUsers;

    public class TaskUser implements Serializable {
        public String executor_id;
        public String executor_level;
        public String executor_title;
        public String executor_unit;
        public String executor_name;
        public String assign_desc;
        public String assign_time;
        public String is_end;
        public String monthly_price_task_id;
        public String monthly_price_task_user_id;
        public String executor_type;
        public String parent_task_user_id;
        public String content;
        public String in_executing;
        public String is_finish;
        public String finish_time;
        public String except_time;
        public String has_child;
    }
}
