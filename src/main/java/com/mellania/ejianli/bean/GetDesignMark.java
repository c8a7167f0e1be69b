/*
 * Describes one design document with a list of marks placed on it; the android View import serves
 * only the click-listener slot on each mark.
 */
package com.mellania.ejianli.bean;

import android.view.View;

import java.io.Serializable;
import java.util.List;

public class GetDesignMark implements Serializable{
	public Design design;

    public class Design implements Serializable{
        public String user_id;
        public String type;
        public String kind;
        public String mime;
        public String parent_id;
        public String project_group_id;
        public String name;
        public String suffix;
        public String level;
        public String mime_type;
        public String design_document_id;
        public String upload_time;
        public String folder_file;
        public List<DesignMark> designMarkList;

        public class DesignMark implements Serializable{
            public String design_document_id;
            public String design_mark_id;
            /**
             * Coordinates are floats and page is an int, so unlike the String ids they read 0
             * rather than null when unset.
             */
            public float loc_x;
            public float loc_y;
            public String color;
            public String comment;
            public String type;
            public int page;
            public boolean isadd;
            /**
             * Marked transient, so Java serialization skips it and a deserialized mark always
             * comes back with this listener null; it has to be set again after any serialize round
             * trip.
             */
            public transient View.OnClickListener onClickListener;
        }
    }
}
