/*
 * Holds a list of units, each with only an id and a name.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：责任单位实体
 */

public class GetjtUnit implements Serializable {

    public List<UnitInfo> units;

    public class UnitInfo implements Serializable{
        public String unit_id;
        public String unit_name;
    }
}
