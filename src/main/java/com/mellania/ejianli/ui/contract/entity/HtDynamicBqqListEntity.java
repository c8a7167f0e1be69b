/*
 * Holds a result code and a msg payload whose MsgBean carries three int counters and a list of
 * BqqListBean rows. Unlike the other entities in this package, it keeps its fields private behind
 * accessors, so callers read values through getters rather than fields. The outer and middle
 * classes expose setters, but BqqListBean exposes getters only.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtDynamicBqqListEntity{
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
     * Static nested, so it can be created without an outer HtDynamicBqqListEntity instance.
     */
    public static class MsgBean {
        private int totalRecorder;
        private int curPage;
        private int totalPage;
        /**
         * Stays null until setBqqList is called or the field is otherwise filled; getBqqList
         * returns it as is.
         */
        private List<BqqListBean> bqqList;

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

        public List<BqqListBean> getBqqList() {
            return bqqList;
        }

        public void setBqqList(List<BqqListBean> bqqList) {
            this.bqqList = bqqList;
        }

        /**
         * With private fields and no setters, a row's values can only be set from inside this
         * class or by reflection.
         */
        public static class BqqListBean {

            private String bqq_name;
            private String bqq_number;
            private String bqq_specialty_name;
            private int dynamic_bqq_id;
            private String bqq_type_name;
            private int confirm_time;

            public String getBqq_name() {
                return bqq_name;
            }

            public String getBqq_number() {
                return bqq_number;
            }

            public String getBqq_specialty_name() {
                return bqq_specialty_name;
            }

            public int getDynamic_bqq_id() {
                return dynamic_bqq_id;
            }

            public int getConfirm_time() {
                return confirm_time;
            }

            public String getBqq_type_name() {
                return bqq_type_name;
            }
        }
    }
}
