/*
 * Pairs going, not_start and ending String values with a list of unit rows, each made of eight
 * String fields and no methods.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetIndividualUnits implements Serializable {

    public String going;
    public String not_start;
    public String ending;
    public List<IndividualUnit> individualUnits;
    public class IndividualUnit implements Serializable {
        public String house_delivery_unit_id;
        public String project_id;
        public String unit_name;
        public String img;
        public String project_manager;
        public String manager_name;
        public String ia_unit_status;
        public String insert_dt;


    }
}
