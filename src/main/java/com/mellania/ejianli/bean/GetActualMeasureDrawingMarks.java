/*
 * Same drawing-and-marks shape as GetActualMeasureDrawingMark, but marks also hold a type code,
 * size, bound file fields, two UI flags and a click listener, which ties this data to the Android
 * view layer.
 */
package com.mellania.ejianli.bean;

import android.view.View;

import java.io.Serializable;
import java.util.List;

public class GetActualMeasureDrawingMarks implements Serializable{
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
            //type : 0文本标注，1语音标注，2视频标注，3照片标注，4图纸标签
            public int type;
            //标签的位置
            public float wide;
            public float length;
            public String color;
            //绑定的文件id，视频、语音、照片
            public String mime;
            public String mime_name;
            //标签id
            public String mime_mark_id;
            public String mime_type;
            public String inser_time;
            public String user_id;

            /**
             * Both flags start false, and nothing in this class sets them.
             */
            public boolean isadd;
            public boolean isLast;


            /**
             * The listener lives on the data object, so whoever fills the list decides the click
             * behaviour of each mark; it is null until assigned.
             */
            public View.OnClickListener onClickListener;
        }
    }
}
