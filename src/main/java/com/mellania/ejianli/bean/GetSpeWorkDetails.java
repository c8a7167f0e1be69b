/*
 * Wraps one person's details, including certificate number and validity, and a historyLists list
 * whose entries repeat the name, time and validity period.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSpeWorkDetails implements Serializable {

    public Details details;

    public class Details implements Serializable {
        public String special_work_user_id;
        public String name;
        public String phone;
        public String sex;
        public String age;
        public String titile;
        public String certificate_number;
        public String certificate_validity_period;
        public String insert_time;
        public String insert_user;
        public String insert_unit;
        public String is_warning;
        public List<History> historyLists;

        /**
         * Inner class of an inner class, so each History holds a reference to its Details, which
         * in turn holds one to the wrapper.
         */
        public class History implements Serializable {
            public String name;
            public String insert_time;
            public String certificate_validity_period;
        }
    }
}
