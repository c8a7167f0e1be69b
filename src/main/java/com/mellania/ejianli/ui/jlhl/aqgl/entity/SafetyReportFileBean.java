/*
 * Display entry for one safety attachment or report, holding file data, the publisher and the
 * type, plus selection flags that start as selectable and not selected.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

public class SafetyReportFileBean {

    public String mime;
    public String name;
    public String time;//时间
    public String safety_common_check_id;//隐患
    public String fileId;
    public boolean isCanSelect=true;
    public boolean isSelect=false;

    public int leftBottomResId;//左下方的图标
    public String prompt;//提示内容

    public int type=0;//类型，0:日常巡检  2：不安全隐患  3：安全排查
    public String person;//发布人
}
