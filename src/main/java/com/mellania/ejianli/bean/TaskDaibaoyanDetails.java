package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 任务待报验详情
 *
 */
public class TaskDaibaoyanDetails implements Serializable {

    public int constructor_visible;

    public int is_finish;
    public int required_doc_status;
    public String inspection_user;
    //	inspection_status  0 没巡检 1巡检不合格 2 巡检合格 3巡检合格过
    public int inspection_status;
    //"type":" 详情页面类型  0-没任何按钮  1-负责人可操作（开工+报验）" +
    // "2-巡检人员可操作（打开质量巡检 有巡检+没有巡检） 3-参与人员可操作（只能报验）",
    public int type;
    //	up_status  =0  不能举牌 up_status   =1  能举牌
    public String up_status;

    public int manager_confirmed;
    /**
     * A String here, while UsersEntity in TaskAllList holds user_task_id as int, so convert when
     * matching the two.
     */
    public String user_task_id;
    public String project_group_id;
    public String project_task_id;
    public int assign_status;
    public int is_start;
}
