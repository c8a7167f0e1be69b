/*
 * Carries one analyze record with its list of Node entries. Each Node can hold child nodes in file
 * and point up to a GetSmFile.File, which ties this tree to the schedule-file bean. setExpand
 * collapses a node's whole subtree.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmAnalyzeParticular implements Serializable {

    public String sm_analyze_id;
    public String analyze_name;
    public String file_id;
    public String user_id;
    public String notes;
    public String insert_time;

    public List<Node> nodes;

    public class Node implements Serializable {
        public String seq;
        public String file_id;
        public String outline_level;
        public String task_name;
        /**
         * Starts at -1 instead of the int default 0, so a node not yet given a position can be
         * told apart from one at index 0.
         */
        public int position = -1;//节点关联的文件的位置
        public String user_id;
        public String end_date;
        public String start_date;
        public String befor_day;
        public String sm_id;//任务进度id
        public String sm_analyze_id;//节点内容id
        public String analyze_particular;
        public String actual_end;
        public String actual_start;
        public String percentage_work_complete;
        public String notes;//节点备注
        public String ahead_or_lag;
        public String before_task;
        public String number;
        public String parent_seq;
        public String top_sm_id;
        public String update_user;
        public String update_time;
        public String except_end_time;
        public String project_group_id;


        //系统属性
        public boolean isExpand;
        /**
         * Typed as another bean's inner class, so changes to GetSmFile.File affect this field and
         * its serialized form.
         */
        public GetSmFile.File parentFile;//上层的文件的实体
        public List<Node> file;

        // collapsing a node also collapses all of its child nodes
        public void setExpand(boolean isExpand) {
            this.isExpand = isExpand;
            if (!isExpand && file != null && file.size() > 0) {
                for (Node childfile : file) {
                    childfile.setExpand(isExpand);
                }
            }
        }

    }

}
