/*
 * Holds a list of units, each an inner class with an id, a name and an int is_department value.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class FindUnit implements Serializable{

    public List<Unit> units;

    public class Unit implements Serializable{
        public String unit_id;
        public String name;
        public int is_department;
    }
}
