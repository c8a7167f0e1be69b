package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * { "kindCollect": [ { "Kind": "1", "KindName": "监理单位", "count": 4 }, { "Kind":
 * "2", "KindName": "建设单位", "count": 2 }, { "Kind": "3", "KindName": "施工单位", "count":
 * 41 }, { "Kind": "4", "KindName": "设计单位", "count": 11 } ] }
 * 
 */
public class DeptKindResult implements Serializable {

    public List<Depart> kindCollect;

    /**
     * This is a non-static inner class, so every Depart holds its enclosing DeptKindResult.
     */
    public class Depart implements Serializable {
        /**
         * The field names keep the capitalised JSON keys "Kind" and "KindName". Kind is a string
         * ("1" to "4" in the sample), while count is an int.
         */
        public String Kind;
        public String KindName;
        public int count;
    }

}
