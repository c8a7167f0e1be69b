/*
 * Holds a list of project entries, each with string status, id, name and type plus a checked flag,
 * all reached through getters and setters with no validation.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class FloorsInfo {
    private List<ProjectsEntity> projects;
    public void setProjects(List<ProjectsEntity> projects) {
        this.projects = projects;
    }
    public List<ProjectsEntity> getProjects() {
        return projects;
    }
    /**
     * Static nested, so entries can be built without a FloorsInfo; projects stays null until
     * setProjects runs.
     */
    public static class ProjectsEntity {
        private String status;
        private String project_id;
        private String name;
        private String type;
        /**是否被选中*/
        private boolean isChecked;
        /**
         * Named getIsChecked rather than isChecked, and the flag reads false until setIsChecked is
         * called.
         */
        public boolean getIsChecked(){
            return isChecked;
        }
        public void setIsChecked(boolean isChecked){
            this.isChecked  = isChecked;
        }
        public void setStatus(String status) {
            this.status = status;
        }
        public void setProject_id(String project_id) {
            this.project_id = project_id;
        }
        public void setName(String name) {
            this.name = name;
        }
        public void setType(String type) {
            this.type = type;
        }
        public String getStatus() {
            return status;
        }
        public String getProject_id() {
            return project_id;
        }
        public String getName() {
            return name;
        }
        public String getType() {
            return type;
        }
    }
}
