/*
 * Records a task's status and the names of the people at each step, all as strings with no parsing
 * or checks.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 巡检任务流程实体类
 */
public class InspectionTaskFlowBean implements Serializable{
    public String status;
    public String be_patrol_user_name;
    public String create_user_name;
    public String check_user_name;
    public String rectification_user_name;
    public String recheck_user_name;
    public String confirm_rectification_user_name;
    public String confirm_check_user_name;
}
