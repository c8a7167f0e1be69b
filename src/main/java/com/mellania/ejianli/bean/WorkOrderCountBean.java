/*
 * Holds work-order statistics: a list of colour entries, overall totals, and per-item totals under
 * xs, each with hours and total, executing, finish and rework counts.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

// 工单统计
public class WorkOrderCountBean implements Serializable {

    public List<ColorBean> colors;

    public static class ColorBean implements Serializable {
        public String key;
        public String name;
        public String color;
    }

    public TotalBean total;

    /**
     * All counts are strings, so sums or percentages need parsing first; TotalBean and XsBean
     * share the same count fields.
     */
    public static class TotalBean implements Serializable {
        public String hours;
        public String total_count;
        public String executing_count;
        public String finish_count;
        public String rework_count;
    }

    public List<XsBean> xs;

    public static class XsBean implements Serializable {
        public String xid;
        public String xname;
        public String hours;
        public String total_count;
        public String executing_count;
        public String finish_count;
        public String rework_count;
    }

}
