/*
 * Holds one template choice as public fields: an add flag, template id, name, URL and project id.
 * The single constructor sets all of them, and they can be changed directly afterward.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.bean;

import java.io.Serializable;

public class TemplateBean implements Serializable{

    public boolean isAdd = true;
    public String bj_template_id;
    public String template_name;
    public String url;
    public String project_id;

    public TemplateBean(boolean isAdd, String bj_template_id, String template_name, String url,String project_id) {
        this.isAdd = isAdd;
        this.bj_template_id = bj_template_id;
        this.template_name = template_name;
        this.url = url;
        this.project_id = project_id;
    }
}
