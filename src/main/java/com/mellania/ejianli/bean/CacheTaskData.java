/*
 * Holds one cached task's path and text fields under findKey, with a second copy-prefixed set of
 * four path fields.
 */
package com.mellania.ejianli.bean;

import com.mellania.ejianli.utils.DataBaseFindKey;

import java.io.Serializable;

public class CacheTaskData implements Serializable {
    @DataBaseFindKey
    public String findKey;

    /**
     * Every field except findKey starts as an empty string, so unset values read "" rather than
     * null.
     */
    public String picturePath = "";
    public String yinpinPath = "";
    public String shipinPath = "";
    public String guidangFilePath = "";
    public String taskDes = "";

    public String templatePath = "";

    public String taskNote = "";
    public String copyPicturePath = "";
    public String copyYinpinPath = "";
    public String copyShipinPath = "";
    public String copyTemplatePath = "";

    /**
     * picturePath is the only field with a getter and setter; the rest are read and written
     * directly.
     */
    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }
}
