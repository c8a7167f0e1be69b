/*
 * Holds a list of unit types, each with a name, id, comment and a selected flag.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：单位类型列表实体
 */

public class GetUnitTypes implements Serializable{

    public List<UnitType> unitTypes;

    public class UnitType implements Serializable{
        /**
         * Starts false until code sets it.
         */
        public boolean selected;
        public String unit_type_name;
        public String unit_type_id;
        public String comment;
    }
}
