/*
 * Carries the list of monthly groups under the key MonthlyAuths, each entry pairing a numeric
 * monthly_price_auth_id with a name. The public field and its getter and setter all use the
 * capitalized name as it stands. The getter returns the stored list itself, not a copy.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * @ function:月度管理列表
 */

public class MonthGroupManagementListInfo {
    /**
     * monthly_price_auth_id : 13
     * name : 自动测试123
     */

    public List<MonthlyAuthsBean> MonthlyAuths;

    public List<MonthlyAuthsBean> getMonthlyAuths() {
        return MonthlyAuths;
    }

    public void setMonthlyAuths(List<MonthlyAuthsBean> MonthlyAuths) {
        this.MonthlyAuths = MonthlyAuths;
    }

    public static class MonthlyAuthsBean {
        public int monthly_price_auth_id;
        public String name;

        public int getMonthly_price_auth_id() {
            return monthly_price_auth_id;
        }

        public void setMonthly_price_auth_id(int monthly_price_auth_id) {
            this.monthly_price_auth_id = monthly_price_auth_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
