/*
 * Holds the attachment list of an inspection plan. The element class is static, so it can be
 * created without an outer instance.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 巡检方案实体类
 */
public class InspectionPlanBean implements Serializable{
    public List<PlanMimeBean> mimes;

    public static class PlanMimeBean implements Serializable{
        public String mime;
        public String name;
        public String patrol_mime_id;
        public String patrol_id;
        public String type;
        public String patrol_or_rectification;
    }
}
