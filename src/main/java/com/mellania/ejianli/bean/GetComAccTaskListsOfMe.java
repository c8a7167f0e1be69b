/*
 * Groups task counts two levels deep: each TaskOfMeInfo carries an id and a name plus its own list
 * of TaskInfo name and count pairs.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetComAccTaskListsOfMe implements Serializable {
    public List<TaskOfMeInfo> taskOfMe;

    public class TaskOfMeInfo implements Serializable {
        public String com_acceptance_id;
        public String name;

        public List<TaskInfo> taskLists;

        public class TaskInfo implements Serializable {
            public String task_name;
            /**
             * A String, so summing or comparing counts needs parsing first.
             */
            public String task_count;

        }
    }
}
