/*
 * Holds one supervision-task upload record, mapped by the xUtils @Table annotation to the
 * upload_task_data table: the user task id, picture, audio and video paths, and a text content
 * field. The accessors only wrap the public fields.
 */
package com.mellania.ejianli.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

// 上传监理任务数据到服务器的字段实体
@Table(name = "upload_task_data")
public class UploadTaskData implements Serializable {

    public int id;
    //用户任务ID
    public String userTaskId;
    /**
     * The paths default to empty strings, but content has no default and no accessor, so it stays
     * null until it is assigned directly.
     */
    public String picturePath = "";
    public String yinpinPath = "";
    public String shipinPath = "";
    // 文字
    public String content;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserTaskId() {
        return userTaskId;
    }

    public void setUserTaskId(String userTaskId) {
        this.userTaskId = userTaskId;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getYinpinPath() {
        return yinpinPath;
    }

    public void setYinpinPath(String yinpinPath) {
        this.yinpinPath = yinpinPath;
    }

    public String getShipinPath() {
        return shipinPath;
    }

    public void setShipinPath(String shipinPath) {
        this.shipinPath = shipinPath;
    }
}
