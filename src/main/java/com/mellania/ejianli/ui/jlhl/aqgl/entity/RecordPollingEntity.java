/*
 * Holder for one inspection content title; it has a setter and no getter.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

/**
 * 巡检记录
 */
public class RecordPollingEntity {

    private String content_title;// 巡检内容标题

    public void setContent_title(String content_title) {
        this.content_title = content_title;
    }
}
