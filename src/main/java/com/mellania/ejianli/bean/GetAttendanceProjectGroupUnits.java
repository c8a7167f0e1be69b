/*
 * Serializable list of units, each with an id, a name and an is_apply value kept as a string.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetAttendanceProjectGroupUnits implements Serializable{

    public List<Unit> units;

    public class Unit implements Serializable{
        public String unit_id;
        public String name;
        public String is_apply;
    }
}
