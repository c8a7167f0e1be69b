/*
 * A page of task rows with int paging counters that read 0 when unset; each HouseDeliveryTask is a
 * flat run of String fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetHouseDeliveryTasks implements Serializable {


    public List<HouseDeliveryTask> tasks;

    public int totalPage;

    public int curPage;

    public int totalRecorder;

    public class HouseDeliveryTask implements Serializable {

        public String keyperson_id;

        public String house_delivery_room_id;

        public String name;

        /**
         * A plain String here, unlike the Assigner objects in the bqq classes, with the name kept
         * separately in assigner_name.
         */
        public String assigner;

        public String assign_dt;

        public String expected_dt;

        public String confirmed_dt;

        public String assigner_name;

        public String keyperson_name;

        public String finished_dt;

        public String house_delivery_task_id;

        /**
         * A String flag, not a boolean, so checks compare text and must treat null as unset.
         */
        public String isfinished;

        public String task_status;

        public String code_name;
        public String house_delivery_task_member_id;
        public String reject_reason;
        public String reject_time;
    }
}
