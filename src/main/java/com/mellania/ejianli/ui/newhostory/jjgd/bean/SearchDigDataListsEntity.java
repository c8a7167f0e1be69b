/*
 * Models a paged search reply: an int error code and a message block with record and page
 * counters, a template detail API string and a list of row beans. Row beans carry insert, template
 * and id fields plus detail-grid settings. Only getStandard_id replaces null, storing "" back;
 * every other getter returns its field as held. All levels are Serializable and the nested classes
 * are static, so the tree can be serialized as one object.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Outer wrapper with setters for errcode and msg. It declares no serialVersionUID, so the JVM
 * computes one from the class shape, and any field change alters that value.
 */
public class SearchDigDataListsEntity implements Serializable {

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
     * The counters and the list have setters; template_detail_api has only a getter.
     */
    public static class MsgBean implements Serializable {

        private int totalRecorder;
        private int curPage;
        private int totalPage;
        private String template_detail_api;
        /**
         * getDigDataLists returns this same list object, and any list set here must be
         * serializable for the outer object to serialize.
         */
        private List<DigDataListsBean> digDataLists;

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

        public List<DigDataListsBean> getDigDataLists() {
            return digDataLists;
        }

        public void setDigDataLists(List<DigDataListsBean> digDataLists) {
            this.digDataLists = digDataLists;
        }

        public String getTemplate_detail_api() {
            return template_detail_api;
        }

        /**
         * One search result row. Compared with the row bean in DigDataListsEntity, it lacks the
         * special URLs, report status, level, parent, online, type and mime create time fields.
         */
        public static class DigDataListsBean implements Serializable {

            private String insert_user_name;
            private int insert_user;
            private int insert_time;
            private String id_value;

            public String getSort() {
                return sort;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }

            /**
             * sort is held as a String with plain accessors and no default.
             */
            private String sort;

            /**
             * A null standard_id becomes "" and is kept, so this getter never returns null.
             */
            public String getStandard_id() {
                if (standard_id == null)
                    standard_id = "";
                return standard_id;
            }

            public void setStandard_id(String standard_id) {
                this.standard_id = standard_id;
            }

            private String standard_id;
            private String id_desc;
            private String template_code;

            /**
             * Returns id_value as stored, which may be null.
             */
            public String getId_value() {
                return id_value;
            }

            public void setId_value(String id_value) {
                this.id_value = id_value;
            }

            public String getTemplate_code() {
                return template_code;
            }

            public void setTemplate_code(String template_code) {
                this.template_code = template_code;
            }

            public int getInsert_user() {
                return insert_user;
            }

            public void setInsert_user(int insert_user) {
                this.insert_user = insert_user;
            }

            /**
             * tempalte_name is read and written through getTempalte_name and setTempalte_name,
             * which follow the field name as spelled.
             */
            private String tempalte_name;
            private int bj_template_id;
            private int insert_unit;
            private int bj_mime_id;

            /**
             * mime_name has a getter only and no null default.
             */
            public String getMime_name() {
                return mime_name;
            }

            private String mime_name;

            /**
             * has_detail_grid and detail_grid_max_rows are ints with setters, and no range is
             * checked.
             */
            public int getHas_detail_grid() {
                return has_detail_grid;
            }

            public void setHas_detail_grid(int has_detail_grid) {
                this.has_detail_grid = has_detail_grid;
            }

            private int has_detail_grid;

            public String getInsert_user_name() {
                return insert_user_name;
            }

            public void setInsert_user_name(String insert_user_name) {
                this.insert_user_name = insert_user_name;
            }

            public int getInsert_time() {
                return insert_time;
            }

            public void setInsert_time(int insert_time) {
                this.insert_time = insert_time;
            }

            public String getId_desc() {
                return id_desc;
            }

            public void setId_desc(String id_desc) {
                this.id_desc = id_desc;
            }

            public String getTempalte_name() {
                return tempalte_name;
            }

            public void setTempalte_name(String tempalte_name) {
                this.tempalte_name = tempalte_name;
            }

            public int getBj_template_id() {
                return bj_template_id;
            }

            public void setBj_template_id(int bj_template_id) {
                this.bj_template_id = bj_template_id;
            }

            public int getInsert_unit() {
                return insert_unit;
            }

            public void setInsert_unit(int insert_unit) {
                this.insert_unit = insert_unit;
            }

            public int getBj_mime_id() {
                return bj_mime_id;
            }

            public void setBj_mime_id(int bj_mime_id) {
                this.bj_mime_id = bj_mime_id;
            }

            /**
             * id_key is returned as stored, null included.
             */
            public String getId_key() {
                return id_key;
            }

            public void setId_key(String id_key) {
                this.id_key = id_key;
            }

            private String id_key;

            public int getDetail_grid_max_rows() {
                return detail_grid_max_rows;
            }

            public void setDetail_grid_max_rows(int detail_grid_max_rows) {
                this.detail_grid_max_rows = detail_grid_max_rows;
            }

            private int detail_grid_max_rows;

        }
    }
}
