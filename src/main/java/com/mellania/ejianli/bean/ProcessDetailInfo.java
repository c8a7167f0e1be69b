/*
 * Wraps one room's process record together with its check items, and each item carries separate
 * supervisor and constructor image lists. All fields are public, with no accessors, and none of
 * these classes implements Serializable.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class ProcessDetailInfo {

    public ProcessBean process;

    public static class ProcessBean {
        public String process_id;
        public String project_name;
        public int process_type;
        public String room_code;
        public String floor_name;
        public String p1_name;
        public String p2_name;
        public String p3_name;
        public String p4_name;
        public String jl_user;
        public String jl_time;
        public String jl_name;
        public String sg_name;
        public String sg_time;
        public String sg_user;
        public int diff_technology;
        public String house_delivery_floor_id;
        /**
         * An int here, while house_delivery_floor_id is a String. An unset int stays 0, so 0
         * cannot be told apart from a missing value.
         */
        public int house_delivery_room_id;
        public int actual_measure_drawing_id;
        public String drawing_mime;
        public String drawing_name;
        /**
         * Same int default as above: an unset status reads as 0.
         */
        public int status;
        public String process_room_id;
        public String page1_img;
        /**
         *施工单位确认实际工程量状态
         */

        public int sg_status;
        /**
         * 监理单位确认工程量状态
         */
        public int jl_status;
        /**
         * 施工单位确认工程量次数
         */
        public int sg_count;
        /**
         * 监理单位确认工程量次数
         */
        public int jl_count;

        /**
         * Left null unless assigned, so check before iterating.
         */
        public List<ItemsBean> items;
        /**
         * Page size and location are Strings, so they must be parsed before any size or position
         * arithmetic.
         */
        public String page1_height;
        public String page1_width;
        public String page;
        public String loc_x;
        public String loc_y;

        public static class ItemsBean {
            public String name;
            public int need_img;
            public String process_id;
            public String process_room_id;
            public List<JlImgsBean> jl_imgs;
            public List<SgImgsBean> sg_imgs;

            /**
             * JlImgsBean and SgImgsBean have identical fields but are distinct types, so a list of
             * one cannot be assigned to the other.
             */
            public static class JlImgsBean {
                public String mime;
                public String comment;
                public String process_room_img_id;
            }

            public static class SgImgsBean {
                public String mime;
                public String comment;
                public String process_room_img_id;
            }
        }
    }
}
