/*
 * Holds a list of units, each with an id, image, name and integral score, all as strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：总工程师界面返回数据实体
 */

public class GetUnitAchievements implements Serializable{

    public List<Unit> units;

    public class Unit implements Serializable{
        public String unit_id;
        public String img;
        public String name;
        public String integral;
    }
}
