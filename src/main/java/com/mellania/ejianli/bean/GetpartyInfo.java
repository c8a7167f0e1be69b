/*
 * Holds one item: title, content, type, author name, insert time, id and two int view counts.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 描述：党建视讯具体数据实体
 */

public class GetpartyInfo implements Serializable{

    public String insert_time;
    public String title;
    public int view_num;
    public int viewer_num;
    public String user_name;
    public String type_name;
    public String content;
    public String party_info_id;
}
