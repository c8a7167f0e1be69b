/*
 * Holds a result of an error code and a message listing projects, each with a status, id, type,
 * name and a count string. Only setters and getters exist, with no constructors or toString, so
 * values start null or 0 until set.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 该类用于搜索返回pojo
 *
 */

public class FloorInfoOfUnits {

    private MsgEntity msg;
    private int errcode;

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public MsgEntity getMsg() {
        return msg;
    }

    public int getErrcode() {
        return errcode;
    }

    public static class MsgEntity {

        private List<ProjectsEntity> projects;

        public void setProjects(List<ProjectsEntity> projects) {
            this.projects = projects;
        }

        public List<ProjectsEntity> getProjects() {
            return projects;
        }

        public static class ProjectsEntity {
            private int status;
            private int project_id;
            private int type;
            private String name;
			/**
			 * Read and written only through getNotice_count and setNotice_count; there is no
			 * getCount or setCount.
			 */
			private String count;

            /**
             * Returns the count field, so this accessor gives back the same value that
             * setNotice_count stored.
             */
            public String getNotice_count() {
                return count;
            }

            public void setNotice_count(String notice_count) {
                this.count = notice_count;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setProject_id(int project_id) {
                this.project_id = project_id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getStatus() {
                return status;
            }

            public int getProject_id() {
                return project_id;
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }
        }
    }
}
