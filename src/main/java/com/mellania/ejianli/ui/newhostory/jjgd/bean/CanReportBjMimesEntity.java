/*
 * Models a paged server reply: an int error code and a message block with record and page
 * counters, a template detail API string and a list of entries. The project_id, bj_project_id and
 * id_value getters on each entry replace a null field with a default and store it back, so those
 * reads give a value instead of null.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.bean;

import java.util.List;

public class CanReportBjMimesEntity {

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
     * Has getters only, so its counters, API string and list are not changed through this class;
     * getBj_mimes returns the stored list itself, or null when none was set.
     */
    public static class MsgBean {

        private int totalRecorder;
        private int curPage;
        private int totalPage;
        private String template_detail_api;
        private List<BjMimesBean> bj_mimes;

        public int getTotalRecorder() {
            return totalRecorder;
        }

        public int getCurPage() {
            return curPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<BjMimesBean> getBj_mimes() {
            return bj_mimes;
        }

        public String getTemplate_detail_api() {
            return template_detail_api;
        }

        public static class BjMimesBean {

            private int bj_mime_id;
            private String project_id;
            private int insert_time;
            private String mime_name;
            private int project_must;
            private String id_value;
            private String bj_project_id;
            private int insert_user;
            private String insert_user_name;

            /**
             * Parses the string id to int. A null id is replaced by "-666" and written back, so
             * this and later calls return -666. A non-numeric string makes Integer.parseInt throw
             * NumberFormatException on every call.
             */
            public int getProject_id() {

                if (project_id == null)
                    project_id = "-666";

                return Integer.parseInt(project_id);
            }

            public int getProject_must() {
                return project_must;
            }

            /**
             * Stores "" in place of null, so both this call and later reads of the field see an
             * empty string.
             */
            public String getBj_project_id() {

                if (bj_project_id == null)
                    bj_project_id = "";

                return bj_project_id;
            }

            /**
             * Same null-to-empty rule as getBj_project_id, with the empty string kept in the
             * field.
             */
            public String getId_value() {

                if (id_value == null)
                    id_value = "";

                return id_value;
            }

            public int getBj_mime_id() {
                return bj_mime_id;
            }

            public String getMime_name() {
                return mime_name;
            }

            public int getInsert_time() {
                return insert_time;
            }

            public int getInsert_user() {
                return insert_user;
            }

            public String getInsert_user_name() {
                return insert_user_name;
            }
        }
    }
}
