/*
 * Holds an error code and a message listing units, each with ids, names, a type and a selection
 * flag.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeCompanyBean  {
    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        public List<UnitsBean> units;

        /**
         * Static, so it serializes alone though its outer classes are not Serializable.
         */
        public static class UnitsBean implements Serializable {
            public int type;
            public int unit_id;
            public String name;
            public String unit_type_name;
            public boolean isSelect;
        }
    }
}
