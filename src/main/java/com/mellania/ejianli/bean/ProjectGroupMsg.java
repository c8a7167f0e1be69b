/*
 * Wraps one project group record whose fields, including coordinates, dates and status, are all
 * public Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 项目群
 */
public class ProjectGroupMsg implements Serializable{
    public ProjectGroup projectGroup;


    /**
     * A non-static inner class, so each ProjectGroup keeps a reference to its enclosing
     * ProjectGroupMsg. Serializing a ProjectGroup therefore writes that outer object as well.
     */
    public class ProjectGroup implements Serializable {
        public String img3;
        public String city_name;
        public String insert_time;
        public String cityUnitId;
        public String budget;
        public String groupUnitId;
        public String period;
        public String project_invitation_id;
        public String start_time;
        public String show_calculate;
        public String projectUnitId;
        public String area;
        public String short_name;
        public String yt_project_key;
        public String district_name;
        public String groupUnitName;
        public String end_time;
        public String project_group_id;
        public String pro_name;
        public String img2;
        public String img1;
        /**
         * Latitude and longitude are text and must be parsed to numbers before any map or distance
         * calculation.
         */
        public String loc_lat;
        public String loc_lon;
        public String status;
        public String district_id;
        public String street;
        public String name;
        public String cityUnitName;
        public String basicinfo;
        public String projectUnitName;
    }
}
