/*
 * Holds an id, an int image value, a name and a count in public fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class NineInfo implements Serializable {
    public int id;// 转图标的id
    public int image;
    public String name;
    public int num;// 未读的消息数量
}
