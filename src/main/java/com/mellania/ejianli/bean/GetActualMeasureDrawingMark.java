/*
 * Describes one drawing with its metadata and a list of marks, each placed by page and float loc_x
 * and loc_y. Both nested types are inner classes, so a mark needs a drawing instance, which needs
 * the outer holder.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetActualMeasureDrawingMark implements Serializable{
    public ActualMeasureDrawing actualMeasureDrawing;

    public class ActualMeasureDrawing implements Serializable{
        public String name;
        public String type;
        public String insert_time;
        public String actual_measure_drawing_id;
        public String house_delivery_room_id;
        public String user_id;
        public String mime;

        public List<ActualMeasureDrawingMark> actualMeasureDrawingMarks;

        public class ActualMeasureDrawingMark implements Serializable{
            public String actual_measure_drawing_mark_id;
            public float loc_x;
            public float loc_y;
            public int page;
            public String actual_measure_drawing_id;
            public String comment;
            public int sorting;
            /**
             * color is an int here, while GetActualMeasureDrawingMarks keeps it as a String, so
             * values do not move between the two without conversion.
             */
            public int color;
            public String house_delivery_room_id;
            public int type;
        }
    }
}
