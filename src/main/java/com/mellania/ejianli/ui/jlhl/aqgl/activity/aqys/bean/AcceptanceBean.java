/*
 * Collects an acceptance form's text fields, the chosen nodes and attached files; both lists start
 * empty so callers can add to them without null checks.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean;

import com.mellania.ejianli.ui.jlhl.aqgl.entity.NodeChoseEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 安全验收
 */

public class AcceptanceBean {
    public String project_name;
    public String content;
    public String single;//单位工程
    public String location;
    public String insert_people;
    public String insert_time;
    public List<NodeChoseEntity> choseEntities = new ArrayList<>();
    public List<File> file_list = new ArrayList<>();
}
