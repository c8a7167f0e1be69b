/*
 * Holds the constant values for one calendar day cell: its place within a selected range, and
 * which data mark it carries.
 */
package com.mellania.ejianli.ui.personnel.Calendar;

/**
 * 月历中一格（一天）的状态值
 */
public class MonthCellDescriptor {

    /** 在一段选中范围里的位置 */
    public enum RangeState {
        NONE, FIRST, MIDDLE, LAST
    }

    /** 没有标记 */
    public static final int MARK_NONE = 0;
    /** 标记：这天有数据 */
    public static final int MARK_HAS_DATA = 1;
    /** 标记：这天没有数据 */
    public static final int MARK_NO_DATA = 2;
}
