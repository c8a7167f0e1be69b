/*
 * Holds a list of fault types, each with id and name strings and an isSelect flag that starts
 * false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class FaultTypeBean implements Serializable{

    public List<FaultBean> faultTypes;

    public static class FaultBean implements Serializable{
        public String fault_type_id;
        public String fault_type_name;
        public boolean isSelect;
    }
}
