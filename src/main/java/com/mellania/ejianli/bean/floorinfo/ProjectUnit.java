/*
 * Response model: an errcode plus a msg holding a list of units, each with a string id and a unit
 * name.
 */
package com.mellania.ejianli.bean.floorinfo;

import java.util.List;

public class ProjectUnit {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        public List<UnitsBean> units;

        public static class UnitsBean {

            public String house_delivery_unit_id;
            public String unit_name;
        }
    }
}
