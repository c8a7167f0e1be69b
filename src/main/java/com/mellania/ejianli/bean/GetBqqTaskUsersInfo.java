/*
 * Carries a list of task-user rows, each a flat set of public fields with no behaviour and no
 * nesting below TaskUsers.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;


public class GetBqqTaskUsersInfo implements Serializable {

    public List<TaskUsers> taskUsers;

    public class TaskUsers implements Serializable {
        public String executor_name;
        public String executor_level;
        public String executor_type;
        public String executor_title;
        public String executor_id;
        public String parent_task_user_id;
        public String except_time;
        public String bqq_task_user_id;
        public String has_child;
        public String content;
        public String executor_unit;
        public String finish_time;
        public String is_finish;
        public String reasonable;
        public String bqq_task_id;
        public String is_end;
        /**
         * The only primitive field: it starts false on every new instance and, unlike the String
         * flags beside it, never holds null.
         */
        public boolean is_checked;
        public String assign_time;
        public String assign_desc;

    }
}
