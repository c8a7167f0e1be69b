/*
 * Holds another user's history of project groups: an int error code and a MsgEntity with int
 * paging totals and a list of GroupsEntity records. Unlike the notice beans, its nested types are
 * static, so each can be created with plain new and carries no reference to an enclosing object.
 * Fields are private and reached only through the setters and getters, and none of the three types
 * is Serializable.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 *  其他用户 历史工点
 */
public class OtherHistoryProjectInfo {

    /**
     * Reads 0 when unset; msg below stays null until setMsg is called.
     */
    private int errcode;

    private MsgEntity msg;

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

    /**
     * Static nested class, so new OtherHistoryProjectInfo.MsgEntity() works without an outer
     * instance.
     */
    public static class MsgEntity {
        private int totalRecorder;
        private int curPage;
        private int totalPage;

        public void setTotalRecorder(int totalRecorder) {
            this.totalRecorder = totalRecorder;
        }

        public int getTotalRecorder() {
            return totalRecorder;
        }

        public int getCurPage() {
            return curPage;
        }

        public void setCurPage(int curPage) {
            this.curPage = curPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        /**
         * Declared after the paging accessors, which has no effect in Java. It stays null until
         * setGroups is called, and the getter returns that same list reference.
         */
        private List<GroupsEntity> groups;

        public void setGroups(List<GroupsEntity> groups) {
            this.groups = groups;
        }

        public List<GroupsEntity> getGroups() {
            return groups;
        }

        public static class GroupsEntity {
            /**
             * start_time and end_time are int with no check on their order. unit_id is int here,
             * while the notice beans keep unit ids as String.
             */
            private int end_time;
            private String img1;
            private String name;
            private int start_time;
            private int project_group_id;
            private int unit_id;
            private String unit_name;

            public void setEnd_time(int end_time) {
                this.end_time = end_time;
            }

            public void setImg1(String img1) {
                this.img1 = img1;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setStart_time(int start_time) {
                this.start_time = start_time;
            }

            public void setProject_group_id(int project_group_id) {
                this.project_group_id = project_group_id;
            }

            public void setUnit_id(int unit_id) {
                this.unit_id = unit_id;
            }

            public void setUnit_name(String unit_name) {
                this.unit_name = unit_name;
            }

            public int getEnd_time() {
                return end_time;
            }

            public String getImg1() {
                return img1;
            }

            public String getName() {
                return name;
            }

            public int getStart_time() {
                return start_time;
            }

            public int getProject_group_id() {
                return project_group_id;
            }

            public int getUnit_id() {
                return unit_id;
            }

            public String getUnit_name() {
                return unit_name;
            }
        }
    }


}
