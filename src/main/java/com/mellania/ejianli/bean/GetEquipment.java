/*
 * Wraps one equipment record and a list of history rows, each carrying its own validity_period
 * beside the update user, user name and time.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetEquipment implements Serializable {
    public Equipment equipment;

    public class Equipment implements Serializable{
        public String name;
        public String number;
        public String address;
        public String is_alarm;
        public String insert_unit;
        public String special_equipment_id;
        public String validity_period;
        /**
         * Null until assigned, so a missing list and an empty list are different states for
         * readers.
         */
        public List<History> histories;

        public class History implements Serializable{
            public String update_user;
            public String update_time;
            public String validity_period;
            public String special_equipment_history_id;
            public String update_user_name;
        }
    }
}
