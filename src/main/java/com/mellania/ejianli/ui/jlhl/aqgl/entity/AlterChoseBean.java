/*
 * Pairs a question item id with a status for one chosen item of a rectification record.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

public class AlterChoseBean {
    private int question_item_id;

    /**
     * Stays 2 until setStatus changes it.
     */
    private int status = 2;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setQuestion_item_id(int question_item_id) {
        this.question_item_id = question_item_id;
    }

    public int getQuestion_item_id() {
        return question_item_id;
    }

    /**
     * Example: id 5 with the default status gives {question_item_id:5,status:2}, with unquoted
     * keys.
     */
    @Override
    public String toString() {
        return "{" +
                "question_item_id:" + question_item_id +
                ",status:" + status +
                '}';
    }
}
