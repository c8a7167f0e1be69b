package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：安全检查数据实体
 */

public class GetjtSafetyDangerTypes implements Serializable {

    public List<TypeInfo> types;

    public class TypeInfo implements Serializable {
        public String type_name;
        /**
         * is_selected starts false on each new TypeInfo.
         */
        public boolean is_selected;
        public String safety_danger_type_id;
    }
}
