/*
 * Holds one construction-task upload record: the user task id, the picture, audio and video paths,
 * and a result text. The xUtils @Table annotation maps it to the upload_construction_task_data
 * table, and it is Serializable so it can also be written by Java serialization. The getters and
 * setters only read and write the public fields, so direct field access and the accessors always
 * see the same values.
 */
package com.mellania.ejianli.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 上传施工任务上传到服务器的字段实体
 */
@Table(name = "upload_construction_task_data")
public class UploadConstructionTaskData implements Serializable {
    public int id;
    // 用户任务ID
    public String userTaskId;

    /**
     * The media paths and the result start as empty strings, so a record that never had a file set
     * holds "" rather than null.
     */
    public String picturePath = "";
    public String yinpinPath = "";
    public String shipinPath = "";
    public String taskResult = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    //获取用户任务Id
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

    public String getTaskResult() {
        return taskResult;
    }

    public void setTaskResult(String taskResult) {
        this.taskResult = taskResult;
    }
}
