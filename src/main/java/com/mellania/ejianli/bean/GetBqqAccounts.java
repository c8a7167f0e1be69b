/*
 * Paged list of accounts. Every Account field is a string except specialty, an int, so that field
 * reads 0 rather than null when unset.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetBqqAccounts implements Serializable{
    public int totalRecorder;
    public int totalPage;
    public int curPage;

    public List<Account> accounts;

    public class Account implements Serializable{
        public String bqq_task_id;
        public String unit_id;
        public String unit_name;
        public String main_name;
        public String bqq_main_task_id;
        public String bqq_account_id;
        public String critical;
        public String time;
        public int specialty;
    }
}
