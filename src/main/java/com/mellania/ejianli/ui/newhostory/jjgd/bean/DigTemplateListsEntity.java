/*
 * Models a reply listing templates: an int error code and a message block with add and detail
 * template API strings and a list of template beans. Every level implements Serializable and the
 * nested classes are static, so the whole tree can be written with Java serialization without an
 * enclosing instance. Only the three special URL getters turn null into "". The other string
 * getters return what is stored.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested classes, so the JVM derives one from the
 * class shape. Adding or renaming a field changes that value, and data written before the change
 * then cannot be read back.
 */
public class DigTemplateListsEntity implements Serializable {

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

    public static class MsgBean implements Serializable {

        private String template_add_api;
        private String template_detail_api;
        /**
         * For serialization to succeed, the list object stored here must itself be serializable,
         * such as an ArrayList; otherwise writeObject throws NotSerializableException.
         */
        private List<TemplateListsBean> templateLists;

        public String getTemplate_add_api() {
            return template_add_api;
        }

        public void setTemplate_add_api(String template_add_api) {
            this.template_add_api = template_add_api;
        }

        public String getTemplate_detail_api() {
            return template_detail_api;
        }

        public void setTemplate_detail_api(String template_detail_api) {
            this.template_detail_api = template_detail_api;
        }

        public List<TemplateListsBean> getTemplateLists() {
            return templateLists;
        }

        public void setTemplateLists(List<TemplateListsBean> templateLists) {
            this.templateLists = templateLists;
        }

        /**
         * One template entry. Fields and accessors are interleaved, and id_key, id_desc,
         * template_code and standard_id may be null when read.
         */
        public static class TemplateListsBean implements Serializable {

            private String id_desc;
            private String template_code;

            public String getId_key() {
                return id_key;
            }

            public void setId_key(String id_key) {
                this.id_key = id_key;
            }

            /**
             * A null URL is replaced by "" and kept, so this getter and the detail and modify
             * getters below never return null.
             */
            public String getSpecial_add_url() {
                if (special_add_url == null)
                    special_add_url = "";

                return special_add_url;
            }

            public String getSpecial_detail_url() {
                if (special_detail_url == null)
                    special_detail_url = "";

                return special_detail_url;
            }

            public String getSpecial_modify_url() {
                if (special_modify_url == null)
                    special_modify_url = "";

                return special_modify_url;
            }

            private String special_add_url;
            private String special_detail_url;
            private String special_modify_url;

            public int getDetail_grid_row_fixed() {
                return detail_grid_row_fixed;
            }

            public void setDetail_grid_row_fixed(int detail_grid_row_fixed) {
                this.detail_grid_row_fixed = detail_grid_row_fixed;
            }

            private int detail_grid_row_fixed;

            public String getTemplate_code() {
                return template_code;
            }

            /**
             * project_must has a getter but no setter, so it stays 0 unless it is set outside
             * these methods.
             */
            public int getProject_must() {
                return project_must;
            }

            public void setTemplate_code(String template_code) {
                this.template_code = template_code;
            }

            private String id_key;
            private int project_must;

            /**
             * Unlike the standard_id getters in the data-list row beans, this one has no null
             * default and can return null.
             */
            public String getStandard_id() {
                return standard_id;
            }

            public void setStandard_id(String standard_id) {
                this.standard_id = standard_id;
            }

            private String standard_id;

            private String template_name;
            private int online;
            private int type;
            private int bj_template_id;
            private int parent_id;
            /**
             * report is a plain int with a getter and a setter; the class applies no check to its
             * value.
             */
            private int report;

            public int getReport() {
                return report;
            }

            public void setReport(int report) {
                this.report = report;
            }

            public String getId_desc() {
                return id_desc;
            }

            public void setId_desc(String id_desc) {
                this.id_desc = id_desc;
            }

            public String getTemplate_name() {
                return template_name;
            }

            public void setTemplate_name(String template_name) {
                this.template_name = template_name;
            }

            public int getOnline() {
                return online;
            }

            public void setOnline(int online) {
                this.online = online;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getBj_template_id() {
                return bj_template_id;
            }

            public void setBj_template_id(int bj_template_id) {
                this.bj_template_id = bj_template_id;
            }

            public int getParent_id() {
                return parent_id;
            }

            public void setParent_id(int parent_id) {
                this.parent_id = parent_id;
            }
        }
    }
}
