/*
 * Holds one page of project groups, each with its units, together with paging counters. Every
 * nested type implements Serializable as well, which Java serialization of the outer object needs
 * because its lists carry ProjectBean and UnitBean instances.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectUnitBean implements Serializable {


    public List<ProjectBean> groups;
    public int curPage;
    public int totalPage;
    public int totalRecorder;



    public static class ProjectBean implements Serializable{
        public String name;
        public String img1;
        public String end_time;
        public String start_time;
        public String unit_name;
        public String unit_id;
        public String system;   //所属系统
        public String project_group_id;
        public List<UnitBean> units;
        public boolean isSelect;

        public static class UnitBean implements Serializable{
            public String name;     //名称
            public boolean isSelect;
            public String unit_id;
        }
    }
}
