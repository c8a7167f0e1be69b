package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

//获取未完成的交办任务（技术交底、现场检查、第三方见证）
public class CommissionJLBean implements Serializable {

    /**
     * totalRecorder : 2
     * totalPage : 1  总页数
     * curPage : 1    当前页
     * tasks : [{"user_task_id":"29",---用户任务id
     "project_task_id":"1",---项目任务id
     "task_code_attr_id":"",---部位id
     "name":"测试1",---任务名称
     "parent_code_id":"",
     "code_name":"",---部位名称
     "section_id":"",---对应标段id
     "project_id":"2",---项目id
     "user_name":"系统管理员",---分配人
     "is_start":"0",---是否开始（0未完成，1已开始）
     "is_finish":"0",---是否完成本次任务（0,未完成 1已完成）
     "is_recheck":"0",---是否复检（0不是，1是）
     "manager_confirmed":"0",---项目经理确认（0：项目经理未点击 1：已点击 2：项目经理已确认 3：项目经理打回）
     "real_finish_time":"",---实际完成时间
     "expected_end_time":"",---预计完成时间
     "project_name":"唯一项目",---项目名称
     "required_doc_status":"none"------ changed_keys="[3]"--文档要求状态（记录状态：在哪一步需要附件）----后续置空
     },{"user_task_id":"28","project_task_id":"2","task_code_attr_id":"","name":"测试2","parent_code_id":"","code_name":"","section_id":"","project_id":"2","user_name":"系统管理员","is_start":"0","is_finish":"0","is_recheck":"0","manager_confirmed":"0","real_finish_time":"","expected_end_time":"","project_name":"唯一项目","required_doc_status":"none"}]
     */

    public int totalRecorder;
    public int totalPage;
    public int curPage;
    /**
     * Two rows in the sample. totalPage and curPage start at 1.
     */
    public List<TaskBean> tasks;

    /**
     * Every field is a String, including ids and the 0/1 flags.
     */
    public class TaskBean implements Serializable {
        public String user_task_id;//用户任务id
        public String project_task_id;//项目任务id
        /**
         * In the sample, empty strings stand for unset ids, e.g. task_code_attr_id and section_id.
         */
        public String task_code_attr_id;//部位id
        public String name;//任务名称
        /**
         * parent_code_id has no description; the sample sends it as "".
         */
        public String parent_code_id;
        public String code_name;//部位名称
        public String section_id;//	    标段id
        public String project_id;//          任务所属项目id
        public String user_name;//	     分配人名称
        public String is_start;//	    用户任务是否已开始,0:未开始、1:已开始
        public String is_finish;//	    用户任务是否已完成,0:未完成、1:已完成
        public String is_recheck;//	    用户任务是否已复检。当is_finish=1时，该字段无效。0:未复检、1:已复检
        public String manager_confirmed;//	确认状态 0：项目经理未点击 1：已点击 2：项目经理已确认 3：项目经理打回
        public String real_finish_time;//		   实际完成（提交执行人）时间
        public String expected_end_time;//		   预计完成时间
        public String project_name;//        任务所属项目名称
        public String required_doc_status;//文档要求状态（记录状态：在哪一步需要附件） none：无；start：开始时提交；finishedR:完成时提交；timing：定时提交，默认空
    }
}
