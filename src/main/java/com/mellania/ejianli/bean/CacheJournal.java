/*
 * Holds one cached journal entry with its text, weather, picture path and create_sign.
 */
package com.mellania.ejianli.bean;

import com.mellania.ejianli.utils.DataBaseFindKey;

import java.io.Serializable;

public class CacheJournal implements Serializable {
    /**
     * findKey is the only field marked with DataBaseFindKey and has no default, so it stays null
     * until set, while the others start as empty strings.
     */
    @DataBaseFindKey
    public String findKey;
    public String create_sign = "";
    public String log_content = "";
    public String weather = "";

    public String picPath = "";

    @Override
    public String toString() {
        return "CacheJournal{" +
                "findKey='" + findKey + '\'' +
                ", create_sign='" + create_sign + '\'' +
                ", log_content='" + log_content + '\'' +
                ", weather='" + weather + '\'' +
                ", picPath='" + picPath + '\'' +
                '}';
    }
}
