package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

//管理人员：获取待处理的除质量、安全会议之外的会议
public class CommissionHYBean implements Serializable {


    /**
     * totalRecorder : 7
     * totalPage : 1
     * curPage : 1
     * meeting : [{"meeting_id":"22","title":"111111会议111111","summary":"1111","start_time":"2017/06/12  14:02","address":"0001","status":"2","confirmed":"3","meeting_belong":1,"type":"通知"}]
     */

    public int totalRecorder;
    public int totalPage;
    public int curPage;
    /**
     * The list is named meeting, not tasks as in the other Commission beans.
     */
    public List<TaskBean> meeting;

    public class TaskBean implements Serializable {
        public String meeting_id;//会议id:$1
        public String title;//标题:$
        public String summary;//简介:$
        public String start_time;//开始时间:$
        public String address;//地址:$
        public String status; // 会议状态, 1:已结束 2: 进行中 3:未开始:$status
        public String confirmed; //1未确定 2已确定 3已拒绝 4已确认
        /**
         * meeting_belong is the only int in this row. The other codes are Strings.
         */
        public int meeting_belong; //1 项目 2单位 3个人 4现场
        public String type;//		  会议类型，1为通知 2为 会议:$
    }
}
