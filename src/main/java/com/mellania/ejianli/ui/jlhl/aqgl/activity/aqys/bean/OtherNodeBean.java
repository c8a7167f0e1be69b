/*
 * Keeps a question item id, its int result and a node name; only the result can be changed after
 * construction.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean;

/**
 * 记录其他节点的验收问题描述
 */

public class OtherNodeBean {
    private int question_item_id;
    private int input_result;
    private String node_name;

    public OtherNodeBean(int question_item_id, int input_result, String node_name) {
        this.question_item_id = question_item_id;
        this.input_result = input_result;
        this.node_name = node_name;
    }

    public void setInput_result(int input_result) {
        this.input_result = input_result;
    }

    public int getQuestion_item_id() {
        return question_item_id;
    }

    public int getInput_result() {
        return input_result;
    }

    public String getNode_name() {
        return node_name;
    }

    /**
     * Builds brace-wrapped text with the name and id in single quotes, so node_name "A", result 2
     * and id 7 give {node_name:'A', input_result:2, question_item_id:'7'}.
     */
    @Override public String toString() {
        return "{" +
                "node_name:'" + node_name + '\'' +
                ", input_result:" + input_result +
                ", question_item_id:'" + question_item_id + '\'' +
                '}';
    }

}
