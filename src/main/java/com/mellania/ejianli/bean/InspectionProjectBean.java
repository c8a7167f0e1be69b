package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 巡检主页面--我是巡检人项目集合实体类
 */
public class InspectionProjectBean implements Serializable{
    public List<ProjectGroupBean> projectGroups;

    /**
     * Serializable. Serializing the outer bean with a non-empty list also
     * serializes each element.
     */
    public static class ProjectGroupBean implements Serializable{
        public boolean isSelected;//项目组是否被选中
        public String project_group_id;
        public String project_group_name;// 项目名称
    }
}
