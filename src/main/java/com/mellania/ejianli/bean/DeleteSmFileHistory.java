package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * { "fileHistory": [ { "insert_time": "2016-11-17 11:45:33", "start_date":
 * "2016-11-01 0:10:45", "unit_name": "第一个单位", "end_date":
 * "2016-11-02 0:10:45", "up_user_name": ..., "file_name":
 * "简单工程内容", "delete_user_name": ..., "delete_time":
 * "2016-11-18 11:45:33" } ] }
 * 
 */
public class DeleteSmFileHistory implements Serializable {
    /**
     * insert_time : 2016-11-17 11:45:33 start_date : 2016-11-01 0:10:45
     * unit_name : 第一个单位 end_date : 2016-11-02 0:10:45
     * up_user_name, file_name : 简单工程内容, delete_user_name, delete_time :
     * 2016-11-18 11:45:33
     */

    public List<FileHistory> fileHistory;

    /**
     * This is a non-static inner class. Each FileHistory keeps a reference to its outer
     * DeleteSmFileHistory, and serialization writes both.
     */
    public class FileHistory implements Serializable {
        /**
         * The sample times use a one-digit hour such as "0:10:45", so a parser must not require
         * two-digit hours.
         */
        public String insert_time;
        public String start_date;
        public String unit_name;
        public String end_date;
        public String up_user_name;
        public String file_name;
        public String delete_user_name;
        public String delete_time;
    }
}
