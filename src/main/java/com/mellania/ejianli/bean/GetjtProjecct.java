/*
 * Holds project groups, each with a name, id and an is_selected flag that starts false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：标段数据实体
 */

public class GetjtProjecct implements Serializable {

    public List<ProjectInfo> projects;

    public class ProjectInfo implements Serializable{
        public String name;
        public boolean is_selected;
        public String project_group_id;
    }
}
