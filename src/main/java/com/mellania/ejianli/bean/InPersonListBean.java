/*
 * Holds a list of units, each with its name, id and member list. Every unit and every member
 * carries an isCheck flag that starts false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class InPersonListBean implements Serializable {

    public List<UnitBean> units;

    public static class UnitBean implements Serializable {
        public boolean isCheck;
        public String name;
        public String unit_id;
        public List<InPersonBean> users;

        public static class InPersonBean implements Serializable {
            public String user_pic;
            public String user_id;
            public String name;
            public boolean isCheck;
        }
    }
}
