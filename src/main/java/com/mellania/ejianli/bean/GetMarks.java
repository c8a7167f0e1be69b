/*
 * Holds a list of marks, each a flat record of ids, a page number, an int colour, float length,
 * wide, loc_x and loc_y values, attachment fields, a mark type and comment text.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetMarks implements Serializable {
    public List<Mark> marks;

    public class Mark implements Serializable {
        public String file_id;
        public String mime_mark_id;
        public String user_id;
        public String module_type;
        public String module_id;
        public String inser_time;
        public int page;
        public int color;
        public String mime;
        public String mime_type;
        public float length;
        public float wide;
        public float loc_x;
        public float loc_y;
        public String file_type;
        public String mark_type;
        public String comment;
        public String mime_name;
        /**
         * isLast is a primitive, so it reads false until something sets it.
         */
        public boolean isLast;
    }
}
