/*
 * Carries a list of per-contractor counts; each entry keeps contractor_id, name and count as
 * Strings, so callers parse count before doing arithmetic.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ChildCountResult implements Serializable {


        /**
         * contractor_id : 2
         * name : 试验分承包单位
         * count : 2
         */

        public List<ChildCountBean> counts;

        public static class ChildCountBean implements Serializable{
            public String contractor_id;
            public String name;
            public String count;
        }
}
