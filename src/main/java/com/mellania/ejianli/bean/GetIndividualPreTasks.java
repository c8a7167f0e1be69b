/*
 * Holds a double named ending beside a list of predecessor-task rows whose flags, ids and level
 * are all Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetIndividualPreTasks implements Serializable {

    /**
     * A double that reads 0.0 when unset, while GetIndividualRooms and GetIndividualUnits keep
     * their ending field as a String.
     */
    public double ending;
    public List<PreTasksEntity> preTasks;

    public class PreTasksEntity implements Serializable {
        public String is_parallel;
        public String individual_acceptan_extra_task_id;
        public String pid;
        public String individual_acceptan_pred_task_id;
        public String individual_acceptan_task_id;
        public String house_delivery_task_id;
        public String is_task;
        public String name;
        public String is_last_node;
        public String is_extra;
        public String task_status;
        public String is_room;
        public String level;
        /**
         * The one boolean in each row, false on creation and held on the row object itself.
         */
        public boolean ischecked;

    }
}
