/*
 * Models a paged list response: an error code, plus a message holding record and page counts and a
 * list of safety acceptance entries. Each entry carries node identity, insertion and sending data,
 * a status and rectification fields. Most fields have a getter and setter pair. Several int time
 * fields are exposed through getters typed Object, which hand back the value boxed as an Integer.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean;

import java.util.List;

public class AccListEntity {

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

    /**
     * Paging data: totalRecorder, curPage and totalPage are the counts and position, kept beside
     * the entry list safetyAccLists.
     */
    public static class MsgBean {

        private int totalRecorder;
        private int curPage;
        private int totalPage;
        /**
         * Null until set, because nothing here creates an empty list, so callers should check it
         * before iterating.
         */
        private List<SafetyAccListsBean> safetyAccLists;

        public int getTotalRecorder() {
            return totalRecorder;
        }

        public void setTotalRecorder(int totalRecorder) {
            this.totalRecorder = totalRecorder;
        }

        public int getCurPage() {
            return curPage;
        }

        public void setCurPage(int curPage) {
            this.curPage = curPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<SafetyAccListsBean> getSafetyAccLists() {
            return safetyAccLists;
        }

        public void setSafetyAccLists(List<SafetyAccListsBean> safetyAccLists) {
            this.safetyAccLists = safetyAccLists;
        }

        /**
         * One acceptance entry. Times and user ids are plain ints, so a value that is never set
         * reads as 0 rather than null.
         */
        public static class SafetyAccListsBean {

            private String first_level_node_name;
            private int insert_time;
            private int insert_user;
            private int safety_acceptance_id;
            private int node_id;
            private int output_time;
            private int send_time;
            private String insert_user_name;
            private String node_name;

            /**
             * node_id and node_name have getters only; no setter is declared for either of them in
             * this class.
             */
            public int getNode_id() {
                return node_id;
            }

            public String getNode_name() {
                return node_name;
            }

            private int status;
            /**
             * Deadline is held as a raw int, like the other time fields of the entry.
             */
            private int rectification_deadline;
            private String rectification_units;
            private String rectification_idea;
            private int rectification_time;
            private int rectification_finish_time;

            public String getFirst_level_node_name() {
                return first_level_node_name;
            }

            public void setFirst_level_node_name(String first_level_node_name) {
                this.first_level_node_name = first_level_node_name;
            }

            /**
             * The return type is Object although the field is an int, so the value comes back
             * boxed as an Integer and callers must cast or convert it to use it as a number.
             */
            public Object getOutput_time() {
                return output_time;
            }

            public void setOutput_time(int output_time) {
                this.output_time = output_time;
            }

            /**
             * Uses the same boxing as getOutput_time: send_time comes back as an Integer typed as
             * Object.
             */
            public Object getSend_time() {
                return send_time;
            }

            public void setSend_time(int send_time) {
                this.send_time = send_time;
            }

            public int getInsert_user() {
                return insert_user;
            }

            public void setInsert_user(int insert_user) {
                this.insert_user = insert_user;
            }

            /**
             * Also returns the int boxed as Object, like the other time getters.
             */
            public Object getRectification_time() {
                return rectification_time;
            }

            public void setRectification_time(int rectification_time) {
                this.rectification_time = rectification_time;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * Deadline is boxed as Object, so a deadline that was never set yields Integer 0, not
             * null.
             */
            public Object getRectification_deadline() {
                return rectification_deadline;
            }

            public void setRectification_deadline(int rectification_deadline) {
                this.rectification_deadline = rectification_deadline;
            }

            /**
             * Unlike the Object-typed time getters, insert_time is returned as a plain int.
             */
            public int getInsert_time() {
                return insert_time;
            }

            public void setInsert_time(int insert_time) {
                this.insert_time = insert_time;
            }

            public String getInsert_user_name() {
                return insert_user_name;
            }

            public void setInsert_user_name(String insert_user_name) {
                this.insert_user_name = insert_user_name;
            }

            public int getSafety_acceptance_id() {
                return safety_acceptance_id;
            }

            public void setSafety_acceptance_id(int safety_acceptance_id) {
                this.safety_acceptance_id = safety_acceptance_id;
            }

            public String getRectification_units() {
                return rectification_units;
            }

            public void setRectification_units(String rectification_units) {
                this.rectification_units = rectification_units;
            }

            public String getRectification_idea() {
                return rectification_idea;
            }

            public void setRectification_idea(String rectification_idea) {
                this.rectification_idea = rectification_idea;
            }

            /**
             * Finish time is boxed as Object, so compare it with equals or unbox it first, since
             * == on two Integer objects compares references.
             */
            public Object getRectification_finish_time() {
                return rectification_finish_time;
            }

            public void setRectification_finish_time(int rectification_finish_time) {
                this.rectification_finish_time = rectification_finish_time;
            }
        }
    }
}
