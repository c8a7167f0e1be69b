/*
 * Holds one hazard record with its type, inserting user and unit, and a list of identify entries,
 * each with scores, grade, parent hazard and attached files.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述： 隐患点详细信息
 */

public class HazardDetailBean implements Serializable {
    public HazardDetail hazardsDetails;

    /**
     * Static nested classes, so each level can be created on its own, unlike the inner classes in
     * most other holders.
     */
    public static class HazardDetail implements Serializable{
        public String insert_unit;
        public String insert_user;
        public String hazards_type;
        public String hazards_manage_id;
        public String insert_time;
        public List<IdentifyBean> identifyLists;

        public static class IdentifyBean implements Serializable{
            public String operation;
            public String grade;
            public String hazards_name;
            public String hazards_id;
            public String e_score;
            /**
             * sum_score is stored as its own string; nothing here derives it from e_score, c_score
             * or l_score.
             */
            public String sum_score;
            public String hazards_identify_id;
            public String hazards_type_name;
            public String hazard_type_id;
            public String parent_hazards_name;
            public String parent_hazards_id;
            public String c_score;
            public String l_score;
            public List<MimeBean> mimes;

            public static class MimeBean implements Serializable{
                public String hazards_identify_mime_id;
                public String mime;
                public String name;
                public String type;
                public String hazards_identify_id;
            }
        }
    }
}
