/*
 * Holds one page of risk records: an int errcode plus a MsgEntity with three paging counts and a
 * list of RmsEntity rows. It uses the same envelope as ReleaseTaskInfo, with rms in place of
 * tasks. Each class only stores and returns values, so unset ints read 0 and unset Strings and
 * lists read null.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class RiskInfo{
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

    public static class MsgEntity {
        /**
         * The paging ints are independent of one another and of rms. No check keeps curPage within
         * totalPage or the rms size in step with totalRecorder.
         */
        private int totalRecorder;
        private int curPage;
        private int totalPage;
        private List<RmsEntity> rms;

        public void setTotalRecorder(int totalRecorder) {
            this.totalRecorder = totalRecorder;
        }

        public void setCurPage(int curPage) {
            this.curPage = curPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * Stores the caller's list reference rather than copying it, so later edits to that list
         * show through getRms().
         */
        public void setRms(List<RmsEntity> rms) {
            this.rms = rms;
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

        public List<RmsEntity> getRms() {
            return rms;
        }

        /**
         * One risk row. risk_management_id and both time fields are Strings here, while
         * RiskTaskInfo.RmEntity declares risk_management_id and expected_end_time as ints, so
         * values moved between the two beans need conversion.
         */
        public static class RmsEntity{
            private String risk_management_id;
            private String real_finish_time;
            /**
             * is_finish and kind are raw ints with no range check. Whatever the setter receives is
             * kept, and an unset one reads as 0.
             */
            private int is_finish;
            private String name;
            private int task_code_attr_id;
            private String comment;
            private String expected_end_time;
            private int kind;

            public void setRisk_management_id(String risk_management_id) {
                this.risk_management_id = risk_management_id;
            }

            public void setReal_finish_time(String real_finish_time) {
                this.real_finish_time = real_finish_time;
            }

            public void setIs_finish(int is_finish) {
                this.is_finish = is_finish;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setTask_code_attr_id(int task_code_attr_id) {
                this.task_code_attr_id = task_code_attr_id;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public void setExpected_end_time(String expected_end_time) {
                this.expected_end_time = expected_end_time;
            }

            public void setKind(int kind) {
                this.kind = kind;
            }

            public String getRisk_management_id() {
                return risk_management_id;
            }

            public String getReal_finish_time() {
                return real_finish_time;
            }

            public int getIs_finish() {
                return is_finish;
            }

            public String getName() {
                return name;
            }

            public int getTask_code_attr_id() {
                return task_code_attr_id;
            }

            public String getComment() {
                return comment;
            }

            public String getExpected_end_time() {
                return expected_end_time;
            }

            public int getKind() {
                return kind;
            }
        }
    }
}
