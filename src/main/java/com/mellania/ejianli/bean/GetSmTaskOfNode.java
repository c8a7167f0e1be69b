/*
 * Detail of one task assignment, with its people, its result and two attachment lists, MobileMimes
 * and PCMimes, each of its own type.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmTaskOfNode implements Serializable {

    public String sm_task_user_id;
    /**
     * A String flag, so checks compare text rather than a boolean.
     */
    public String is_end;//任务是否结束
    public String task_name;//任务名字
    public String assign_user_name;//指派人
    public String leader;
    public String expect_end_time;//期望结束时间
    public String analyze_name;//问题分析名字
    public String file_name;//进度名字
    public String node_name;//节点名字
    public String excute_type;//执行类型
    public String result;//结果
    public String excute_user_name;//执行人
    public String users;//执行人
    public String notes;//简述
    /**
     * Upper-case field names, unlike the rest of the bean; any mapping by field name must use them
     * exactly as written.
     */
    public List<MobileMime> MobileMimes;
    public List<PCMime> PCMimes;

    public class MobileMime implements Serializable {
        public String mime_name;
        public String mime;
        public String upload_user_name;
        public String update_time;
        public String sm_task_user_id;
        public String sm_task_id;
        public String user_id;
        public String species;
        public String type;
        public String sm_mime_id;
    }

    /**
     * Same fields as MobileMime but a separate type, so an item cannot move between the two lists
     * without copying.
     */
    public class PCMime implements Serializable {
        public String mime_name;
        public String mime;
        public String upload_user_name;
        public String update_time;
        public String sm_task_user_id;
        public String sm_task_id;
        public String user_id;
        public String species;
        public String type;
        public String sm_mime_id;
    }
}
