/*
 * Holds a list of units, each with a name, id and an isSelected flag that starts false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：按类型取得单位列表实体
 */

public class GetUnitsByType implements Serializable{

    public List<Unit> units;

    public class Unit implements Serializable{
        public String name;
        public String unit_id;
        public boolean isSelected;
    }
}
