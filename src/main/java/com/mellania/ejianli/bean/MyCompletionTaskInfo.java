/*
 * Models a task-list reply: an errcode plus a MsgBean whose taskOfMe list holds one TaskOfMe per
 * task. Each TaskOfMe carries task and task-user ids, a status, names and four time values. Every
 * field is private, so it is read only through the getters. Times are longs, while ids and status
 * are ints.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class MyCompletionTaskInfo {

    private int errcode;
    private MsgBean msg;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public static class MsgBean {
        private List<TaskOfMe> taskOfMe;

        public void setTaskOfMe(List<TaskOfMe> taskOfMe) {
            this.taskOfMe = taskOfMe;
        }

        public List<TaskOfMe> getTaskOfMe() {
            return taskOfMe;
        }

        /**
         * TaskOfMe is an inner, non-static class, so each instance belongs to a MsgBean; code that
         * creates one directly must write msgBean.new TaskOfMe().
         */
        public class TaskOfMe {
            private int com_acceptance_task_user_id;
            private int status;
            /**
             * The four time values are longs, so numbers beyond the int range, such as 13-digit
             * values, fit; a value that is never set reads as 0.
             */
            private long finish_time;
            private long confirm_time;
            private String assign_name;
            private long plan_end_time;
            private String task_name;
            private String leader_name;
            private long repeat_time;
            private int com_acceptance_task_id;

            public int getCom_acceptance_task_user_id() {
                return com_acceptance_task_user_id;
            }

            public void setCom_acceptance_task_user_id(int com_acceptance_task_user_id) {
                this.com_acceptance_task_user_id = com_acceptance_task_user_id;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public long getFinish_time() {
                return finish_time;
            }

            public void setFinish_time(long finish_time) {
                this.finish_time = finish_time;
            }

            public String getAssign_name() {
                return assign_name;
            }

            public void setAssign_name(String assign_name) {
                this.assign_name = assign_name;
            }

            public long getPlan_end_time() {
                return plan_end_time;
            }

            public void setPlan_end_time(long plan_end_time) {
                this.plan_end_time = plan_end_time;
            }

            public String getTask_name() {
                return task_name;
            }

            public void setTask_name(String task_name) {
                this.task_name = task_name;
            }

            public String getLeader_name() {
                return leader_name;
            }

            public void setLeader_name(String leader_name) {
                this.leader_name = leader_name;
            }

            /**
             * Returns the long boxed as a java.lang.Long behind an Object return type, so callers
             * must cast it, as in ((Long) task.getRepeat_time()).longValue(); a cast to Integer
             * throws ClassCastException.
             */
            public Object getRepeat_time() {
                return repeat_time;
            }

            public void setRepeat_time(long repeat_time) {
                this.repeat_time = repeat_time;
            }

            public int getCom_acceptance_task_id() {
                return com_acceptance_task_id;
            }

            public void setCom_acceptance_task_id(int com_acceptance_task_id) {
                this.com_acceptance_task_id = com_acceptance_task_id;
            }

            /**
             * Like getRepeat_time(), hands back the long as a boxed Long typed as Object, while
             * the setter still takes a plain long.
             */
            public Object getConfirm_time() {
                return confirm_time;
            }

            public void setConfirm_time(long confirm_time) {
                this.confirm_time = confirm_time;
            }
        }
    }
}
