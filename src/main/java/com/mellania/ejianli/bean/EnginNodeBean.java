/*
 * Holds codes, a list of CodeBean entries each with code_tree_id and name as Strings; only
 * CodeBean implements Serializable.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * { "codes": [ { "code_tree_id": 0, "name": "市政公用工程" }, { "code_tree_id": 0,
 * "name": "公安工程" } ] }
 * 
 */
public class EnginNodeBean {
    public List<CodeBean> codes;

    public static class CodeBean implements Serializable {
        public String code_tree_id;
        public String name;
    }
}
