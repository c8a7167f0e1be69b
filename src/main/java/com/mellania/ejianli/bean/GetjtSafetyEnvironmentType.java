/*
 * Holds inspection types, each with a name, id and an is_selected flag that starts false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetjtSafetyEnvironmentType implements Serializable {

    public List<TypeInfo> types;

    public class TypeInfo implements Serializable {
        public String type_name;
        public boolean is_selected;
        public String safety_environment_inspection_type_id;
    }
}
