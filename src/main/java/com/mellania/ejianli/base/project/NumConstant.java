package com.mellania.ejianli.base.project;

/**
 * Codes are not ordered by period length: WEEK is 1 but DAY is 3.
 */
public class NumConstant {

    public static int MONTH=2;//月度
    public static int WEEK=1;//周度
    public static int DAY=3;//日报
    public static int QUARTER=4;//季度
    public static int YEAR=5;//年度
}
