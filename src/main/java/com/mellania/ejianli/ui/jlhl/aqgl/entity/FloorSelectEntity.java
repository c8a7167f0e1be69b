/*
 * Gson target for the selectable buildings list; each entry pairs a project_id with its display
 * name.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

import java.util.List;

/**
 * 可选的楼栋（项目）{"errcode":200,"msg":{"projects":[...]}}
 */
public class FloorSelectEntity {

    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private List<ProjectsBean> projects;

        public List<ProjectsBean> getProjects() {
            return projects;
        }

        public static class ProjectsBean {
            /**
             * Stays 0, and name stays null, when the keys are missing from an entry.
             */
            private int project_id;
            private String name;

            public int getProject_id() {
                return project_id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
