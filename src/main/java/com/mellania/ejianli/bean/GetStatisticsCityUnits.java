/*
 * Plain list of units, each holding only an id and a name, both strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetStatisticsCityUnits implements Serializable {

    public List<UnitInfo> units;

    public class UnitInfo implements Serializable {
        public String unit_id;
        public String name;
    }
}
