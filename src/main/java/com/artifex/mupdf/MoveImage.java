/*
 * Only carries data: a marker's position and the size of the page view it sits on, held as public
 * fields that callers set and read directly. It adds no behaviour to ImageView.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图纸页面上的一个标点图标（以 loc_x、loc_y 为中心摆放，由 ImagePageView 布局）。
 */
public class MoveImage extends ImageView {

    /** 标点在页面上的位置（页面坐标） */
    public float loc_x;
    public float loc_y;
    /** 所在页面视图的宽高 */
    public int dispagewidth;
    public int dispageheight;
    /** 对应实测实量单个标注的 ID */
    public String actual_measure_drawing_mark_id;

    public MoveImage(Context context) {
        super(context);
    }

    public MoveImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
