/*
 * Holds one page of notices awaiting confirmation or handling; the list field is named notices
 * rather than tasks, though its element type is still TaskBean.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

//管理人员：获取所有待确认或者待办理的通知列表
public class CommissionTZBean implements Serializable {


    /**
     * totalRecorder : 4
     * totalPage : 1
     * curPage : 1
     * notices : [{
     "extra_notice_id":"5",--通知id
     "title":"水电接口通知",--名称
     "level":"0",--紧急状态（0：：紧急，1：普通）
     "insert_time":"2017-05-25",----发布时间
     "end_time":"2017-05-27",---截止时间
     "status":"不具备验收条件",---处理状态
     "num":"1",---单号
     "type":"1",----  通知/联系单（1：通知；2：联系单）
     "notice_type":"1"姑且认为 是--- 变更通知/联系单（0:变更通知；1:联系单）

     }
     */

    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<TaskBean> notices;

    /**
     * Non-static inner class that holds each notice as Strings, including the level and type
     * codes; project_name goes beyond the keys in the sample.
     */
    public class TaskBean implements Serializable {
        public String extra_notice_id;
        public String title;
        public String level;
        public String insert_time;
        public String end_time;
        public String status;
        public String num;
        public String type;
        public String notice_type;
        public String project_name;
    }
}
