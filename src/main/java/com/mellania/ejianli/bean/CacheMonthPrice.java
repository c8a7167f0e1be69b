/*
 * Holds one cached record of content text and a picture path under findKey.
 */
package com.mellania.ejianli.bean;

import com.mellania.ejianli.utils.DataBaseFindKey;

import java.io.Serializable;

public class CacheMonthPrice implements Serializable {
    @DataBaseFindKey
    public String findKey;
    /**
     * content has no default, so toString prints null for it until it is set, unlike picPath.
     */
    public String content;

    public String picPath = "";

    @Override
    public String toString() {
        return "CacheJournal{" +
                "findKey='" + findKey + '\'' +
                ", content='" + content + '\'' +
                ", picPath='" + picPath + '\'' +
                '}';
    }
}
