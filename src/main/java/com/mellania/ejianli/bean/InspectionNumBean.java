package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 主页面上每个页签的角标实体类
 */
public class InspectionNumBean implements Serializable{
    /**
     * Counts are kept as text, and field names follow status numbers. There is no field for status
     * 3.
     */
    public String status_;//待提交任务数
    public String status_1;//待巡查任务数
    public String status_2;//待整改任务数
    public String status_4;//待复检任务数
    public String status_5;//巡查完成任务数
    public String status_6;//整改完成任务数
    public String status_7;//待确认整改数
    public String status_8;//巡查任务已处理数
}
