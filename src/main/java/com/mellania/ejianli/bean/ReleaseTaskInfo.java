/*
 * Holds one page of task summaries. The top object carries an int errcode and a MsgEntity, and the
 * MsgEntity carries three paging counts plus a list of TasksEntity rows. Each row has a subset of
 * the fields in ReleaseTaskDetailInfo's TaskEntity, including the same extra_task_id, plus one
 * String field of its own, extra_mark_id. All classes only store and return values, so unset ints
 * read 0 and unset Strings and lists read null.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 发布的任务
 */
public class ReleaseTaskInfo {
    private MsgEntity msg;
    private int errcode;

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public MsgEntity getMsg() {
        return msg;
    }

    public int getErrcode() {
        return errcode;
    }

    /**
     * totalRecorder, curPage and totalPage are independent ints. Nothing checks curPage against
     * totalPage, or checks that tasks holds a number of rows consistent with the counts, so code
     * that shows rows should iterate tasks itself.
     */
    public static class MsgEntity {
        private int totalRecorder;
        private int curPage;
        private int totalPage;
        /**
         * Null until setTasks runs. The getter returns this same list rather than a copy, so edits
         * made through it change this page's data.
         */
        private List<TasksEntity> tasks;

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
         * One task row in the page. Like the detail bean, its flags (task_start, task_finish,
         * task_confirm) are raw ints that read 0 when unset, and its times are Strings stored
         * without parsing.
         */
        public static class TasksEntity {
            private int create_user_id;
            private String task_name;
            private String create_user_unit_name;
            private int extra_task_id;
            private int task_start;
            private String create_user_title;
            private int task_finish;
            private String expect_finish_time;
            private int task_confirm;
            private String task_confirm_time;
            private String create_user_name;
            private String task_finish_time;
            /**
             * The only String-typed id in this row; create_user_id and extra_task_id are ints, so
             * comparisons across them need a conversion.
             */
            private String extra_mark_id;

            public String getTask_confirm_time() {
                return task_confirm_time;
            }

            public void setTask_confirm_time(String task_confirm_time) {
                this.task_confirm_time = task_confirm_time;
            }

            public String getExtra_mark_id() {
                return extra_mark_id;
            }

            public void setExtra_mark_id(String extra_mark_id) {
                this.extra_mark_id = extra_mark_id;
            }

            public void setTask_name(String task_name) {
                this.task_name = task_name;
            }

            public void setCreate_user_unit_name(String create_user_unit_name) {
                this.create_user_unit_name = create_user_unit_name;
            }

            public void setExtra_task_id(int extra_task_id) {
                this.extra_task_id = extra_task_id;
            }

            public void setCreate_user_id(int create_user_id) {
                this.create_user_id = create_user_id;
            }

            public void setTask_start(int task_start) {
                this.task_start = task_start;
            }

            public void setCreate_user_title(String create_user_title) {
                this.create_user_title = create_user_title;
            }

            public void setTask_finish(int task_finish) {
                this.task_finish = task_finish;
            }

            public void setExpect_finish_time(String expect_finish_time) {
                this.expect_finish_time = expect_finish_time;
            }

            public void setTask_confirm(int task_confirm) {
                this.task_confirm = task_confirm;
            }

            public void setCreate_user_name(String create_user_name) {
                this.create_user_name = create_user_name;
            }

            public void setTask_finish_time(String task_finish_time) {
                this.task_finish_time = task_finish_time;
            }

            public String getTask_name() {
                return task_name;
            }

            public String getCreate_user_unit_name() {
                return create_user_unit_name;
            }

            public int getExtra_task_id() {
                return extra_task_id;
            }

            public int getCreate_user_id() {
                return create_user_id;
            }

            public int getTask_start() {
                return task_start;
            }

            public String getCreate_user_title() {
                return create_user_title;
            }

            public int getTask_finish() {
                return task_finish;
            }

            public String getExpect_finish_time() {
                return expect_finish_time;
            }

            public int getTask_confirm() {
                return task_confirm;
            }

            public String getCreate_user_name() {
                return create_user_name;
            }

            public Object getTask_finish_time() {
                return task_finish_time;
            }
        }
    }
}
