/*
 * Carries a list of task permissions, each with an id string and a display name, behind plain
 * getters and setters.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 项目抢单任务首页 详情页面  任务权限 对象
 */
public class UrgentListInfo {


    /**
     * bqq_auth_id : 188
     * name : 外业试验权限
     */

    private List<AuthsEntity> auths;

    public void setAuths(List<AuthsEntity> auths) {
        this.auths = auths;
    }

    public List<AuthsEntity> getAuths() {
        return auths;
    }

    /**
     * One permission; its id is kept as a string, so comparisons go by text with equals.
     */
    public static class AuthsEntity {
        private String bqq_auth_id;
        private String name;

        public void setBqq_auth_id(String bqq_auth_id) {
            this.bqq_auth_id = bqq_auth_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBqq_auth_id() {
            return bqq_auth_id;
        }

        public String getName() {
            return name;
        }
    }
}
