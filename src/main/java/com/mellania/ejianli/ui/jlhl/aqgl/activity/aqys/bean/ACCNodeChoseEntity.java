/*
 * Holds a chosen node's id, name and entered result, where the result is read and replaced through
 * the status accessors.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean;

/**
 * 选择后收集到的数据
 */

public class ACCNodeChoseEntity {
    private int node_id;
    private String input_result;
    private String node_name;

    public ACCNodeChoseEntity(int node_id, String input_result, String node_name) {
        this.node_id = node_id;
        this.input_result = input_result;
        this.node_name = node_name;
    }

    public void setStatus(String status) {
        input_result = status;
    }

    public String getStatus() {
        return input_result;
    }

    /**
     * Writes only the id and the quoted result, so node_id=5 with result "1" gives {node_id=5,
     * input_result="1"}; node_name is left out.
     */
    @Override public String toString() {
        return "{" +
                "node_id=" + node_id +
                ", input_result=\"" + input_result + "\"" +
                '}';
    }
}
