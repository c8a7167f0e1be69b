/*
 * Holds a double ending value and a list of pre-task entries in which every field, including flags
 * such as is_room, is_task and is_last_node, is a String. Both classes have only getters and
 * setters, with no constructors or toString. Fields therefore start null or 0.0 until set, and
 * nothing converts the string flags to booleans.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 该类用于搜索项目列表下的项目信息返回pojo
 *
 */

public class FloorListInfo {

    /**
     * The only non-String scalar here; it starts at 0.0 and getEnding returns it unchanged.
     */
    private double ending;
    private List<PreTasksEntity> preTasks;

    public void setEnding(double ending) {
        this.ending = ending;
    }

    /**
     * Stores the caller's list itself, so later changes to that list are visible through
     * getPreTasks.
     */
    public void setPreTasks(List<PreTasksEntity> preTasks) {
        this.preTasks = preTasks;
    }

    public double getEnding() {
        return ending;
    }

    public List<PreTasksEntity> getPreTasks() {
        return preTasks;
    }

    /**
     * Static nested, so entries can be created and filled without a FloorListInfo instance.
     */
    public static class PreTasksEntity {
        private String house_delivery_pred_task_id;
        /**
         * A String flag, so a check must compare text by calling equals on a constant, which
         * returns false rather than throwing when the field is null.
         */
        private String is_room;
        private String level;
        private String is_extra;
        private String name;
        private String task_status;
        private String is_last_node;
        private String house_delivery_extra_task_id;
        private String is_task;
        private String house_delivery_task_id;
		/**
		 * A String like level, so comparing two values needs equals or parsing, since == compares
		 * references.
		 */
		private String pid;


        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getIs_room() {
            return is_room;
        }

        public void setIs_room(String is_room) {
            this.is_room = is_room;
        }

        public void setHouse_delivery_pred_task_id(String house_delivery_pred_task_id) {
            this.house_delivery_pred_task_id = house_delivery_pred_task_id;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setIs_extra(String is_extra) {
            this.is_extra = is_extra;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTask_status(String task_status) {
            this.task_status = task_status;
        }

        public void setIs_last_node(String is_last_node) {
            this.is_last_node = is_last_node;
        }

        public void setHouse_delivery_extra_task_id(String house_delivery_extra_task_id) {
            this.house_delivery_extra_task_id = house_delivery_extra_task_id;
        }

        public void setIs_task(String is_task) {
            this.is_task = is_task;
        }

        public void setHouse_delivery_task_id(String house_delivery_task_id) {
            this.house_delivery_task_id = house_delivery_task_id;
        }

        public String getHouse_delivery_pred_task_id() {
            return house_delivery_pred_task_id;
        }

        public String getLevel() {
            return level;
        }

        public String getIs_extra() {
            return is_extra;
        }

        public String getName() {
            return name;
        }

        public String getTask_status() {
            return task_status;
        }

        public String getIs_last_node() {
            return is_last_node;
        }

        public String getHouse_delivery_extra_task_id() {
            return house_delivery_extra_task_id;
        }

        public String getIs_task() {
            return is_task;
        }

        public String getHouse_delivery_task_id() {
            return house_delivery_task_id;
        }
    }
}
