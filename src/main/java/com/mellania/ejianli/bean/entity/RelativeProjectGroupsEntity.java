/*
 * Response model: an errcode plus a msg holding a list of project groups, each with an integer id
 * and a name.
 */
package com.mellania.ejianli.bean.entity;

import java.util.List;

public class RelativeProjectGroupsEntity {


    public int errcode;
    public MsgBean msg;


    public static class MsgBean {
        public List<ProjectGroupsBean> projectGroups;


        public static class ProjectGroupsBean {

            public int project_group_id;
            public String name;
        }
    }
}
