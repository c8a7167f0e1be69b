/*
 * Holds a list of departments, each with a name and an id as strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

// 移动巾帼技术任务获取部门列表
public class YdjjUnitResult implements Serializable{
    public List<Unit> units;

    public class Unit implements Serializable{
        public String unit_name;
        public String unit_id;
    }
}
