/*
 * Serializable record of one chosen check node: its id, status and name are fixed at construction
 * and can only be read afterwards.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

import java.io.Serializable;

public class NodeChoseEntity implements Serializable{
    private int node_id;

    private int status;

    private String node_name;


    public NodeChoseEntity(int code_id, int status, String node_name) {
        this.node_id = code_id;
        this.status = status;
        this.node_name = node_name;

    }

    /**
     * Returns node_id; the constructor's code_id parameter and this getter's name both refer to
     * that field.
     */
    public int getCode_id() {
        return node_id;
    }


    public int getStatus() {
        return status;
    }


    public String getNode_name() {
        return node_name;
    }

    @Override
    public String toString() {
        return "{" +
                "node_id=" + node_id +
                ", status=" + status +
                ", node_name='" + node_name + '\'' +
                '}';
    }
}
