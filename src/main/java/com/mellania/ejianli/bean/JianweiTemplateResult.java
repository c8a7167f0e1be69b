/*
 * Holds the list of detection templates together with the two endpoint strings and the module code
 * that go with it.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 检唯检测模板实体类
 */
public class JianweiTemplateResult implements Serializable {
    public String template_detail_api;//专项检测项目详情网址
    public String template_add_api;//专项检测项目新增网址
    public String module_code;//模块代码
    public List<Template> templates;

    /**
     * A non-static inner class, so each Template needs an enclosing JianweiTemplateResult.
     */
    public class Template implements Serializable{
        public String special_detail_url;//专项检测项目详情网址
        public String special_add_url;//专项检测项目新增网址
        public String bj_template_id;//检测项目ID
        public String standard_id;//标准ID
        public String template_name;//检测项目名称
        /**
         * An int rather than a boolean, so it reads 0 when absent.
         */
        public int report;//是否提交报告
    }
}
