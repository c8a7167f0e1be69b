/*
 * Holds one node's status, name and question item id; status and name have accessors, while the
 * item id is set only by the constructor and is read only in toString.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

public class ACCOtherNodeBean {
    private int status;

    private  String node_name;

    private int question_item_id;


    public ACCOtherNodeBean(int status,  String node_name,int question_item_id) {
        this.status = status;

        this.node_name = node_name;

        this.question_item_id = question_item_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public String getNode_name() {
        return node_name;
    }

    public void setNode_name(String node_name) {
        this.node_name = node_name;
    }

    /**
     * Example: status 1, name A and item 5 give {status=1, node_name='A', question_item_id=5}; the
     * name is wrapped in single quotes but not escaped.
     */
    @Override
    public String toString() {
        return "{" +
                "status=" + status +

                 ", node_name='" + node_name + '\'' +
                 ", question_item_id=" + question_item_id +

                '}';
    }
}
