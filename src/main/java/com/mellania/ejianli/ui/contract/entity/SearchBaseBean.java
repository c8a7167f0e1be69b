package com.mellania.ejianli.ui.contract.entity;

import java.io.Serializable;

/**
 * A plain Serializable holder of search filters; the money and time ranges are Strings with start
 * and end bounds.
 */
public class SearchBaseBean  implements Serializable{
    public String name;//名称
    public String number;//编码
    public String type;//类型
    public String money_end;
    public String money_start;
    public String time_end;
    public String time_start;

    public String specialty;//专业
}
