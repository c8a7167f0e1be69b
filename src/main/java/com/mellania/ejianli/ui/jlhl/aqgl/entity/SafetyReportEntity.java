/*
 * Gson target for the safety inspection report list; fields are matched to JSON keys by name, so
 * they must keep their exact spelling, and only getters are provided.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

import java.util.List;

/**
 * 安全巡检报表列表 {"errcode":200,"msg":{"totalPage":n,"reportLists":[...]}}，时间为秒
 */
public class SafetyReportEntity {

    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int totalPage;
        /**
         * Null when the reply lacks reportLists; totalPage stays 0 when absent.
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
             * Record id; missing numeric keys default to 0 and missing strings to null.
             */
            private int safety_common_check_id;
            private String form;// 报表地址
            private String form_name;
            private int form_type;// 0:日常巡检  2：不安全隐患  3：安全排查
            /**
             * Seconds, so multiply by 1000L before building a millisecond date.
             */
            private int time;
            private String user_name;// 发布人

            public int getSafety_common_check_id() {
                return safety_common_check_id;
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
