package com.mellania.ejianli.ui.jlhl.aqgl.entity;

public class EditRecordBean {

    /**
     * name : 基坑内及四周环境	(检查标题)
     * chose : 0		是否选中（0：否；1：是）
     * safety_common_check_node_id : 115		巡检记录id
     * input_content_type : 2		（1：输入框；2：选择框；）
     */

    public String name;
    /**
     * chose is 0 or 1, and input_content_type is 1 or 2, as listed above.
     */
    public int chose;
    public int safety_common_check_node_id;
    public int input_content_type;
}
