/*
 * Holds the list of accounts returned for a user, each with its status, user id, unit name, type
 * name and rejection reason as public string fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class UserAccountBean implements Serializable {
    /**
     * rejecte_reason :
     * status : 1
     * user_id : 609
     * user_type_name : 监理
     */

    public List<AccountBean> users;

    public static class AccountBean implements Serializable {
        public String rejecte_reason;
        public String status;
        public String user_id;
        public String unit_name;
        public String user_type_name;
    }
}
