/*
 * Holds a page of contract base-info records in private fields reached through getters and
 * setters, with errcode and msg at the top. msg carries totalRecorder, curPage and totalPage plus
 * contractLists. Each ContractListsBean pairs base_info_id and contract_id with the contract's
 * name, number, serial, item name, payment condition and confirm time.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtBaseInfoListEntity {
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
        /**
         * The record count is declared ahead of its accessors; the other paging fields follow
         * below them.
         */
        private int totalRecorder;

        public int getTotalRecorder() {
            return totalRecorder;
        }

        public void setTotalRecorder(int totalRecorder) {
            this.totalRecorder = totalRecorder;
        }

        private int curPage;
        private int totalPage;
        private List<ContractListsBean> contractLists;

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

        public List<ContractListsBean> getContractLists() {
            return contractLists;
        }

        public void setContractLists(List<ContractListsBean> contractLists) {
            this.contractLists = contractLists;
        }

        /**
         * One contract row in the list.
         */
        public static class ContractListsBean {

            /**
             * The two ids are the only ints in a row; every other field, the confirm time
             * included, is a String.
             */
            private int base_info_id;
            private int contract_id;
            private String confirm_time;
            private String item_name;
            private String pay_condition;
            private String contract_name;
            private String contract_number;
            private String serial;

            public String getContract_name() {
                return contract_name;
            }

            public void setContract_name(String contract_name) {
                this.contract_name = contract_name;
            }

            public String getPay_condition() {
                return pay_condition;
            }

            public void setPay_condition(String pay_condition) {
                this.pay_condition = pay_condition;
            }

            public String getItem_name() {
                return item_name;
            }

            public void setItem_name(String item_name) {
                this.item_name = item_name;
            }

            public String getContract_number() {
                return contract_number;
            }

            public void setContract_number(String contract_number) {
                this.contract_number = contract_number;
            }

            public int getContract_id() {
                return contract_id;
            }

            public void setContract_id(int contract_id) {
                this.contract_id = contract_id;
            }

            public String getSerial() {
                return serial;
            }

            public void setSerial(String serial) {
                this.serial = serial;
            }

            /**
             * confirm_time has a getter but no setter, so code outside the class can read it but
             * cannot assign it.
             */
            public String getConfirm_time() {
                return confirm_time;
            }

            public int getBase_info_id() {
                return base_info_id;
            }

            public void setBase_info_id(int base_info_id) {
                this.base_info_id = base_info_id;
            }
        }
    }
}
