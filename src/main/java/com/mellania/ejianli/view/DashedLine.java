/*
 * Draws one dashed line along the top edge when the view is wider than tall, and along the left
 * edge otherwise. init sets up a grey 2dp stroke with 1dp dashes and gaps. setLineAttribute or
 * setColor replace those settings and request a redraw. onDraw rebuilds the path each time from
 * the size saved in onSizeChanged.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 虚线
 */

public class DashedLine extends View {
    private Path mPath;
    private Paint mPaint;
    private Context ct;
    private int width, height;
    private int defaultColor = 0xffc2c2c2; // 默认颜色
    private PathEffect effects;

    public DashedLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ct = context;
        init();
    }

    public DashedLine(Context context) {
        this(context, null);
    }

    public DashedLine(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached so onDraw can choose the line direction; both stay 0 until the first layout.
        width = w;
        height = h;
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(defaultColor);
        mPaint.setStrokeWidth(DashedLine.dip2px(ct, 2));

        mPath = new Path();
        effects = new DashPathEffect(new float[]{DashedLine.dip2px(ct, 1), DashedLine.dip2px(ct, 1)},
                0);
    }

    /**
     * 设置线条属性
     */
    public void setLineAttribute(int color, float width, float[] InternalCoordinates) {
        int _color;
        float _width;

        // Any zero color, including fully transparent 0x00000000, falls back to the grey default;
        // setColor applies the same rule.
        if (color == 0) {
            _color = defaultColor;
        } else {
            _color = color;
        }
        // width is in dp and is converted below; 0 selects the 2dp default.
        if (width == 0) {
            _width = 2;
        } else {
            _width = width;
        }
        float[] _InternalCoordinates;
        if (InternalCoordinates == null) {
            // Default pattern is a 1dp dash followed by a 1dp gap, converted to pixels.
            _InternalCoordinates = new float[]{DashedLine.dip2px(ct, 1), DashedLine.dip2px(ct, 1)};
        } else {
            _InternalCoordinates = InternalCoordinates;
        }
        effects = new DashPathEffect(_InternalCoordinates, 0);
        mPaint.setStrokeWidth(DashedLine.dip2px(ct, _width));
        mPaint.setColor(_color);
        invalidate();
    }

    public void setColor(int color) {
        int _color;
        if (color == 0) {
            _color = defaultColor;
        } else {
            _color = color;
        }
        mPaint.setColor(_color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPath.reset();
        mPath.moveTo(0, 0);
        // A square view takes the vertical branch.
        if (width > height) {//横向
            mPath.lineTo(width, 0);
        } else {
            mPath.lineTo(0, height);
        }
        // The effect is applied at draw time, so a pattern replaced by setLineAttribute takes hold
        // on the next draw.
        mPaint.setPathEffect(effects);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * dp转px
     */
    private static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 1dp gives
        // 2.75 + 0.5 = 3.25, which becomes 3px.
        return (int) (dpValue * scale + 0.5f);
    }
}
