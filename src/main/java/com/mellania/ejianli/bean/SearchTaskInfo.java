/*
 * Holds one page of tasks: paging counters plus a list of task entries. Every field is public and
 * also has a getter and setter, so direct field access and accessor calls read and write the same
 * storage. Within TaskEntity, the fields are declared in several places between the methods, and
 * the last block holds most of them.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class SearchTaskInfo {
    /**
     * The public counters can be changed directly without going through the setters below, and
     * there is no check linking them to the size of the tasks list.
     */
    public int totalRecorder;
    public int curPage;
    public int totalPage;
    public List<TasksEntity> tasks;

    public void setTotalRecorder(int totalRecorder) {
        this.totalRecorder = totalRecorder;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTasks(List<TasksEntity> tasks) {
        this.tasks = tasks;
    }

    public int getTotalRecorder() {
        return totalRecorder;
    }

    public int getCurPage() {
        return curPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<TasksEntity> getTasks() {
        return tasks;
    }

    /**
     * A static nested class, so an entry can be made on its own. Its fields start as null for
     * strings and 0 for ints.
     */
    public static class TasksEntity {
        public String getConstructor_visible() {
            return constructor_visible;
        }

        public void setConstructor_visible(String constructor_visible) {
            this.constructor_visible = constructor_visible;
        }

        /**
         * A field declared after its own accessors. Java allows this, because declaration order
         * inside a class does not affect which members are visible.
         */
        public String constructor_visible;

		public String getInspection_status() {
			return inspection_status;
		}

		public void setInspection_status(String inspection_status) {
			this.inspection_status = inspection_status;
		}

		/**
		 * Inspection status is held as a string, while the status-like fields is_finish,
		 * is_recheck and required_doc_status further down are ints.
		 */
		public String inspection_status;


        public String getAssign_user() {
            return assign_user;
        }

        public void setAssign_user(String assign_user) {
            this.assign_user = assign_user;
        }

        public String getAssign_user_name() {
            return assign_user_name;
        }

        public void setAssign_user_name(String assign_user_name) {
            this.assign_user_name = assign_user_name;
        }

        /**
         * Assignment details: assigner id, assigner name and assign time, each a string with
         * accessors both before and after it.
         */
        public String assign_user;
        public String assign_user_name;
        public String assign_time;

        public String getAssign_time() {
            return assign_time;
        }

        public void setAssign_time(String assign_time) {
            this.assign_time = assign_time;
        }

        public String getZxr_names() {
            return zxr_names;
        }

        public void setZxr_names(String zxr_names) {
            this.zxr_names = zxr_names;
        }

        /**
         * Names of the people who carry out the task, held as a single string. Nothing here splits
         * it into parts.
         */
        public String zxr_names;

        /**
         * Explicit no-argument constructor. It does nothing beyond field defaults, but it keeps a
         * public no-arg constructor available.
         */
        public TasksEntity() {
        }

        public void setReal_finish_time(String real_finish_time) {
            this.real_finish_time = real_finish_time;
        }

        public void setDu_name(String du_name) {
            this.du_name = du_name;
        }

        public void setIs_finish(int is_finish) {
            this.is_finish = is_finish;
        }

        public void setRequired_doc_status(int required_doc_status) {
            this.required_doc_status = required_doc_status;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProject_task_id(int project_task_id) {
            this.project_task_id = project_task_id;
        }

        public void setCode_name(String code_name) {
            this.code_name = code_name;
        }

        public void setTask_code_attr_id(int task_code_attr_id) {
            this.task_code_attr_id = task_code_attr_id;
        }

        public void setSection_id(String section_id) {
            this.section_id = section_id;
        }

        public void setIs_recheck(int is_recheck) {
            this.is_recheck = is_recheck;
        }

        public void setLink_task_id(int link_task_id) {
            this.link_task_id = link_task_id;
        }

        public void setExpected_end_time(String expected_end_time) {
            this.expected_end_time = expected_end_time;
        }

        public void setConfirmed_time(String confirmed_time) {
            this.confirmed_time = confirmed_time;
        }

        public String getReal_finish_time() {
            return real_finish_time;
        }

        public String getDu_name() {
            return du_name;
        }

        public int getIs_finish() {
            return is_finish;
        }

        public int getRequired_doc_status() {
            return required_doc_status;
        }

        public String getName() {
            return name;
        }

        public int getProject_task_id() {
            return project_task_id;
        }

        public String getCode_name() {
            return code_name;
        }

        public int getTask_code_attr_id() {
            return task_code_attr_id;
        }

        /**
         * The return type is Object even though section_id is a String, so callers must cast the
         * result to use it as text. The public field gives the String directly.
         */
        public Object getSection_id() {
            return section_id;
        }

        public int getIs_recheck() {
            return is_recheck;
        }

        public int getLink_task_id() {
            return link_task_id;
        }

        public String getExpected_end_time() {
            return expected_end_time;
        }

        public String getConfirmed_time() {
            return confirmed_time;
        }

        /**
         * Main field block. The id and flag fields (project_task_id, task_code_attr_id,
         * link_task_id, is_finish, is_recheck, required_doc_status) are ints, while the times and
         * names are strings.
         */
        public String real_finish_time;
        public String du_name;
        public int is_finish;
        public int required_doc_status;
        public String name;
        public int project_task_id;
        public String code_name;
        public int task_code_attr_id;
        /**
         * Section id is a string here, unlike the int section_id in SectionNoteInfo.
         */
        public String section_id;
        public int is_recheck;
        public int link_task_id;
        public String expected_end_time;
        public String confirmed_time;
    }
}
