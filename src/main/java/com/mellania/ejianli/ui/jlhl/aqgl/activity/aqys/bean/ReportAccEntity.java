/*
 * Gson target for the safety acceptance report list; Gson fills the private fields by matching
 * their names to JSON keys, so renaming a field breaks parsing, and only getters exist.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean;

import java.util.List;

/**
 * 安全验收报表列表 {"errcode":200,"msg":{"totalPage":n,"reportLists":[...]}}，时间为秒
 */
public class ReportAccEntity {

    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int totalPage;
        /**
         * Null when the reply has no reportLists key; a missing totalPage stays 0.
         */
        private List<ReportListsBean> reportLists;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ReportListsBean> getReportLists() {
            return reportLists;
        }

        public static class ReportListsBean {
            /**
             * Id of the acceptance record; an absent numeric key leaves 0 and absent strings stay
             * null.
             */
            private int safety_acceptance_id;
            private String form;// 报表地址
            private String form_name;
            private int form_type;
            /**
             * Seconds, so multiply by 1000L to get a millisecond timestamp.
             */
            private int time;
            private String user_name;// 发布人

            public int getSafety_acceptance_id() {
                return safety_acceptance_id;
            }

            public String getForm() {
                return form;
            }

            public String getForm_name() {
                return form_name;
            }

            public int getForm_type() {
                return form_type;
            }

            public int getTime() {
                return time;
            }

            public String getUser_name() {
                return user_name;
            }
        }
    }
}
