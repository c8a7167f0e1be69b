/*
 * Serializable list of units, where each Unit carries a selection flag that starts false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetAllPackageUnits implements Serializable{
    public List<Unit> units;

    public class Unit implements Serializable{
        public String unit_id;
        public String type;
        public String name;
        public String unit_type_name;

        public boolean isSelect = false;
    }
}
