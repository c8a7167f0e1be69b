/*
 * Models a paged list reply: an int error code and a message block with record, current-page and
 * total-page counters, add and detail template API strings, and a list of row beans. Each row
 * carries template, id and insert fields, detail-grid settings and three special URLs. The
 * standard_id getter and the three special URL getters replace a null field with "" and keep it.
 * The other getters return the field as stored, null included.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.bean;

import java.util.List;

/**
 * Top-level wrapper with setters for both errcode and msg, so a reply can be built or altered in
 * code as well as read.
 */
public class DigDataListsEntity {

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
     * Setters exist for the counters and the row list, but not for the two template API strings,
     * which have getters only.
     */
    public static class MsgBean {

        private int totalRecorder;
        private int curPage;
        private int totalPage;
        /**
         * Rows in the order held; getDigDataLists hands back this same list object, so changes
         * made through it show up here.
         */
        private List<DigDataListsBean> digDataLists;
        private String template_add_api;

        public String getTemplate_add_api() {
            return template_add_api;
        }

        /**
         * Reads template_detail_api, which is declared just below; Java lets a method use a field
         * declared later in the class.
         */
        public String getTemplate_detail_api() {
            return template_detail_api;
        }

        private String template_detail_api;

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

        /**
         * One row of the list. Fields and accessors are interleaved, and mime_name and
         * report_status have getters but no setters.
         */
        public static class DigDataListsBean {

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

            private String sort;

            /**
             * Never returns null: a null standard_id becomes "" and is stored, so later reads of
             * the field also see "".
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

            public int getDetail_grid_row_fixed() {
                return detail_grid_row_fixed;
            }

            public void setDetail_grid_row_fixed(int detail_grid_row_fixed) {
                this.detail_grid_row_fixed = detail_grid_row_fixed;
            }

            private int detail_grid_row_fixed;
            private String id_desc;

            public String getStandard_name() {
                return standard_name;
            }

            public void setStandard_name(String standard_name) {
                this.standard_name = standard_name;
            }

            private String standard_name;
            private String template_code;

            /**
             * Unlike getStandard_id, returns id_value as stored, so callers may get null.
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

            private int bj_template_id;
            private int insert_unit;
            private int bj_mime_id;

            public String getTemplate_name() {
                return template_name;
            }

            public void setTemplate_name(String template_name) {
                this.template_name = template_name;
            }

            private String template_name;

            /**
             * mime_create_time is a long while insert_time is an int. Widening an int into a long
             * loses nothing, but casting a long down to int drops the high bits, so keep the types
             * apart when copying values.
             */
            public long getMime_create_time() {
                return mime_create_time;
            }

            public void setMime_create_time(long mime_create_time) {
                this.mime_create_time = mime_create_time;
            }

            private long mime_create_time;

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            private int level;

            /**
             * mime_name has no setter and no null default, so this may return null.
             */
            public String getMime_name() {
                return mime_name;
            }

            private String mime_name;

            public int getParent_id() {
                return parent_id;
            }

            public void setParent_id(int parent_id) {
                this.parent_id = parent_id;
            }

            private int parent_id;

            public int getOnline() {
                return online;
            }

            public void setOnline(int online) {
                this.online = online;
            }

            private int online;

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

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }


            private int type;

            /**
             * id_key, like id_value and id_desc, is returned as stored, without a null default.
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

            /**
             * has_detail_grid, detail_grid_max_rows and detail_grid_row_fixed are plain ints with
             * setters; the class checks no link or range between them.
             */
            public int getHas_detail_grid() {
                return has_detail_grid;
            }

            public void setHas_detail_grid(int has_detail_grid) {
                this.has_detail_grid = has_detail_grid;
            }

            private int has_detail_grid;

            //-----------------------------------------特殊情况------------------------------------------是否已上报
            public int getReport_status() {
                // report_status can only be read here. With no setter, it keeps whatever value it
                // was given outside these methods, or the int default of 0.
                return report_status;
            }

            private int report_status;

            /**
             * The three special URL getters share one rule: a null field is replaced by "" and
             * stored, so callers can test with isEmpty() instead of checking for null.
             */
            public String getSpecial_add_url() {
                if (special_add_url == null)
                    special_add_url = "";
                return special_add_url;
            }

            private String special_add_url;

            /**
             * Same null-to-empty rule as getSpecial_add_url, applied to the detail URL.
             */
            public String getSpecial_detail_url() {
                if (special_detail_url == null)
                    special_detail_url = "";
                return special_detail_url;
            }

            private String special_detail_url;

            /**
             * Same null-to-empty rule, applied to the modify URL.
             */
            public String getSpecial_modify_url() {
                if (special_modify_url == null)
                    special_modify_url = "";

                return special_modify_url;
            }

            private String special_modify_url;
        }
    }
}
