/*
 * Holds the parsed list of single projects under a project group, each with its own id, name,
 * linked bj_project_id and that linked project's name and code. Field names mirror the keys in the
 * response shown in the class comment. The code has a setter but is read back only through
 * getDtbh.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.bean;

import java.util.List;

/**
 * 项目组下的单体 {"errcode":200,"msg":{"projects":[...]}}；bj_project_id为0表示未关联建委单体
 */
public class ProjectsEntity {

    /**
     * Null when the response has no msg object; callers must check before getProjects.
     */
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
            private int project_id;
            private String name;
            /**
             * Holds 0 when the project is not yet linked.
             */
            private int bj_project_id;
            private String dtmc;// 单体名称
            private String dtbm;// 单体编码

            public int getProject_id() {
                return project_id;
            }

            /**
             * Setters exist for project_id, dtmc and dtbm only; name and bj_project_id are
             * read-only here.
             */
            public void setProject_id(int project_id) {
                this.project_id = project_id;
            }

            public String getName() {
                return name;
            }

            public int getBj_project_id() {
                return bj_project_id;
            }

            public String getDtmc() {
                return dtmc;
            }

            public void setDtmc(String dtmc) {
                this.dtmc = dtmc;
            }

            public void setDtbm(String dtbm) {
                this.dtbm = dtbm;
            }

            /**
             * 单体编号：即setDtbm存入的单体编码
             */
            public String getDtbh() {
                return dtbm;
            }
        }
    }
}
