/*
 * Holds seven private string fields, each starting as an empty string rather than null.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean;

/**
 * 下发安全验收需要传递的数据
 */

public class AddAQYSBean {

    private String node_id ="";
    private String safety_acceptance_id ="";
    private String project_group_id ="";
    private String project_ids ="";
    private String question_desc ="";
    private String location ="";
    private String itemLists ="";
}
