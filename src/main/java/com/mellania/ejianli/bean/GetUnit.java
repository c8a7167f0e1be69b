/*
 * Wraps one unit with its details, plus the ids, names and types of two levels of parent unit.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class GetUnit implements Serializable {

    public Unit unit;

    public class Unit implements Serializable {
        /**
         * An int, while p_unit_id and pp_unit_id are Strings, so comparing a unit with its parent
         * needs a conversion.
         */
        public int unit_id;
        public String name;
        public String scale;
        public int type;
        public String responsible_person;
        public String desc;
        public int auditing_status;
        public String img;
        public String unit_telphone;
        public String p_unit_id;//上一级单位id
        public String p_name;//上一级单位名字
        public String p_type;//上一级单位类型
        public String pp_unit_id;//上上级单位id
        public String pp_name;//上上级单位名字
        public String pp_type;//上上级单位类型
        public String website;
    }
}
