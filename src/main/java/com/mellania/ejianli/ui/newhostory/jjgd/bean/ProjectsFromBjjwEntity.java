/*
 * Holds the projects listed from the bj side: for each one, only its id, its name and its code,
 * all read-only.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.bean;

import java.util.List;

/**
 * 建委的单体 {"errcode":200,"msg":{"projects":[...]}}
 */
public class ProjectsFromBjjwEntity {

    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private List<ProjectsBean> projects;

        public List<ProjectsBean> getProjects() {
            return projects;
        }

        /**
         * Unlike ProjectsEntity.ProjectsBean it carries no name or link id, and dtbm is read
         * through getDtbm.
         */
        public static class ProjectsBean {
            private int project_id;
            private String dtmc;// 单体名称
            private String dtbm;// 单体编码

            public int getProject_id() {
                return project_id;
            }

            public String getDtmc() {
                return dtmc;
            }

            public String getDtbm() {
                return dtbm;
            }
        }
    }
}
