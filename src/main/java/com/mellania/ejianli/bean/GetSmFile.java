/*
 * Holds one schedule file: fileDes describes the file, and file lists its task nodes. Each File
 * node links down to its children in file and up through parentFile, and setExpand collapses a
 * whole subtree at once. A node's dependencies sit in the task_type list and in a single
 * local_before_node; the two classes share fields but are distinct types.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmFile implements Serializable {

    public Schedule fileDes;
    public List<File> file;

    public class Schedule implements Serializable {
        public String file_id;
        public String file_name;
        public String user_id;
        public String project_group_id;
        public String unit_id;
        public String start_date;
        public String end_date;
        public String actual_start;
        public String actual_end;
        public String notes;
        public String year;
        public String quarter;
        public String month;
        public String week;
        public String insert_time;
        /**
         * These three are ints, while GetSmFileDescription holds the same-named fields as Strings,
         * so copying between the two needs conversion.
         */
        public int is_standard;
        public int is_private;
        public int type;
    }

    public class File implements Serializable {
        public String file_id;
        public String file_name;
        public String sm_id;
        public String seq;
        public String task_number;
        public String percentage_work_complete;
        public String actual_start;
        public String actual_end;
        public String user_id;
        public String user_name;
        public String task_name;
        public String before_task;//前置任务
        public String before_number;
        public String number;
        public String outline_level;
        /**
         * Defaults to false, so a newly built node starts collapsed until setExpand(true) is
         * called.
         */
        public boolean isExpand;
        public String start_date;
        public String end_date;
        public String befor_day;
        public String top_sm_id;
        public String parent_seq;
        public String update_per_user;//填报人
        public String update_per_time;//填报时间
        public String update_user;//结果填报人
        public String update_time;//结果填报时间
        public String notes;//施工单位备注
        public String except_end_time;//完工时间
        public String all_task;//任务下任务总数
        public String no_completed;//未完成的任务数
        public String completed;//已完成的任务数
        public String ahead_or_lag;//滞后超前
        public String project_group_id;
        public String is_warning;//是否有节点逾期预警
        public List<Tasktype> task_type;//节点类型
        public File parentFile;
        public List<File> file;
        public LocalBeforeNode local_before_node;
        /**
         * Selection flag, independent of isExpand; setExpand leaves it untouched.
         */
        public boolean ischecked;
        /**
         * Starts at -1 rather than 0, so an unassigned node can be told apart from one at index 0.
         */
        public int position = -1;

        // collapsing a node also collapses all of its child nodes
        public void setExpand(boolean isExpand) {
            this.isExpand = isExpand;
            // Example: node A has child B and grandchild C, all expanded. A.setExpand(false) sets
            // A, then B, then C to false, depth first, while A.setExpand(true) sets only A.
            if (!isExpand && file != null && file.size() > 0) {
                for (File childfile : file) {
                    childfile.setExpand(isExpand);
                }
            }
        }

        /**
         * Non-static, so instances can only be created through an enclosing File, and serializing
         * one also writes that File.
         */
        public class Tasktype implements Serializable {
            public String depend_sm_id;
            public String task_type;
            public String depend_number;
            public String seq;
            public String day;
            public String name;
        }

        public class LocalBeforeNode implements Serializable {
            public String depend_sm_id;
            public String task_type;
            public String depend_number;
            public String seq;
            public String day;
            public String name;
        }
    }
}
