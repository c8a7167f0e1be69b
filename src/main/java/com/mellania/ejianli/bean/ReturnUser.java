/*
 * Serializable record of a user's id and name plus their unit's id, name and type name, all public
 * Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class ReturnUser implements Serializable{
    public String type_name;//单位类型
    public String user_id;//用户id
    public String user_name;//用户姓名
    public String unit_name;//单位名称
    public String unit_id;//单位id
}
