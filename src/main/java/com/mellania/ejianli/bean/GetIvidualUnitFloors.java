/*
 * Lists floor rows, each a name, an id and an is_checked boolean that starts false on every new
 * IndividualFloor.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetIvidualUnitFloors implements Serializable {

    public List<IndividualFloor> individualFloors;
    public class IndividualFloor implements Serializable{

        public String floor_name;
        public String house_delivery_floor_id;
        public boolean is_checked;
    }



}
