/*
 * Holds one page of check summaries as Serializable data. An error code sits beside a MsgBean that
 * carries the current page number, the page count, the record count and the list of SccListsBean
 * rows for that page. Values are only stored and returned, so nothing here computes paging or
 * checks the list size against the counts.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

import java.io.Serializable;
import java.util.List;

public class SccListEntity implements Serializable {

    /**
     * A plain int that stays 0 until set.
     */
    private int errcode;

    /**
     * Null until setMsg is called.
     */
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
     * Paging values are stored exactly as given, and nothing checks curPage against totalPage or
     * the number of rows against totalRecorder.
     */
    public static class MsgBean implements Serializable{
        private int curPage;
        private int totalPage;
        private int totalRecorder;

        /**
         * Null when not set; getSccLists returns this same list instance, not a copy.
         */
        private List<SccListsBean> sccLists;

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

        public List<SccListsBean> getSccLists() {
            return sccLists;
        }

        public void setSccLists(List<SccListsBean> sccLists) {
            this.sccLists = sccLists;
        }

        /**
         * Summary row for one check. It repeats a subset of the header fields found in
         * SccDetailsEntity.MsgBean, but stores them independently.
         */
        public static class SccListsBean implements Serializable{
            private int safety_common_check_id;
            private int insert_time;
            /**
             * Object-typed like the detail entity's output_time, so it may be null or of any type.
             */
            private Object output_time;
            private int send_time;
            private int rectification_time;
            private int status;
            private int rectification_deadline;
            private String insert_user_name;
            /**
             * Starts at -1, so a row whose value was never set reads -1 rather than 0. That lets a
             * caller tell a missing value from an explicit 0, unless something sets -1 on purpose.
             * The detail entity holds this field as Object, so values need conversion to move
             * between the two.
             */
            private int rectification_finish_time = -1;
            private String rectification_idea;

            public int getInsert_time() {
                return insert_time;
            }

            public void setInsert_time(int insert_time) {
                this.insert_time = insert_time;
            }

            public Object getOutput_time() {
                return output_time;
            }

            public void setOutput_time(Object output_time) {
                this.output_time = output_time;
            }

            public int getSend_time() {
                return send_time;
            }

            public void setSend_time(int send_time) {
                this.send_time = send_time;
            }

            public int getRectification_time() {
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

            public int getRectification_deadline() {
                return rectification_deadline;
            }

            public void setRectification_deadline(int rectification_deadline) {
                this.rectification_deadline = rectification_deadline;
            }

            public String getInsert_user_name() {
                return insert_user_name;
            }

            public void setInsert_user_name(String insert_user_name) {
                this.insert_user_name = insert_user_name;
            }

            public int getSafety_common_check_id() {
                return safety_common_check_id;
            }

            public void setSafety_common_check_id(int safety_common_check_id) {
                this.safety_common_check_id = safety_common_check_id;
            }

            public String getRectification_idea() {
                return rectification_idea;
            }

            public void setRectification_idea(String rectification_idea) {
                this.rectification_idea = rectification_idea;
            }

            public int getRectification_finish_time() {
                return rectification_finish_time;
            }

            /**
             * Overwrites the -1 starting value; passing -1 makes the row read as unset again.
             */
            public void setRectification_finish_time(int rectification_finish_time) {
                this.rectification_finish_time = rectification_finish_time;
            }
        }
    }
}
