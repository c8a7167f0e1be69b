/*
 * Lists sub-projects as FloorBean entries, each tied to a dangerous_task_node_id. isSelect is the
 * only non-String field and starts false; status and type stay Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 子工程和节点
 */
public class DangerProjectBean implements Serializable {
    public List<FloorBean> projects;

    public static class FloorBean implements Serializable {
        public String project_id;
        public String dangerous_task_node_id;
        public String project_name;
        public String type;
        public boolean isSelect;
        public String status;
    }
}
