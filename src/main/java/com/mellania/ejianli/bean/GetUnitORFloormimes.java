/*
 * Holds a list of Mark items, each describing one attached file with its ids, names, type fields,
 * uploader and first-page image with its size.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：现场捡漏对象接口返回实体
 */

public class GetUnitORFloormimes implements Serializable{

    public List<Mark> mimes;
    public class Mark implements Serializable{
        public String insert_time;
        public String house_delivery_floor_mime_id;
        public String name;
        /**
         * page1_width and page1_height are strings, so layout code must parse them before using
         * them as numbers.
         */
        public String page1_width;
        public String mime_type;
        public String file_type;
        public String user_id;
        public String file_id;
        public String page1_height;
        public String house_delivery_unit_id;
        public String house_delivery_unit_mime_id;
        public String type;
        public String page1_img;
        public String mime;
        public String user_name;
        public String house_delivery_floor_id;
    }
}
