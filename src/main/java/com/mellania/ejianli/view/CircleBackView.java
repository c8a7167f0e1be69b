/*
 * Draws a filled, anti-aliased circle centred in the view, with a radius of half the view's width.
 * The fill color comes from the first CircleBack styled attribute or from setColor. Once
 * setStrokeColor has been called, every later onDraw adds a 2px outline over the fill.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.UtilLog;

public class CircleBackView extends View {
    private String backColor;
    private boolean isStroke = false;
    private Paint paint = new Paint();
    private String strokeColor;

    //初始化
    public CircleBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleBack);
        try {
            // Index 0 is the first attribute of the CircleBack styleable; when it is absent or
            // empty, the paint keeps its default color.
            backColor = ta.getString(0);
            if (!StringUtil.isNullOrEmpty(backColor)) {
                paint.setColor(Color.parseColor(backColor));
            }
            paint.setStyle(Paint.Style.FILL); //设置填满
            paint.setAntiAlias(true);

        } finally {
            // Recycling in finally runs even when Color.parseColor throws on a malformed color
            // string.
            ta.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        UtilLog.e("tag", getWidth() / 2 + "高" + getHeight() / 2);
        paint.setStyle(Paint.Style.FILL); //设置填满
        // The radius uses only the width, so a view wider than it is tall clips the circle at top
        // and bottom.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
        if (isStroke) {
            drawBorder(canvas, getWidth(), getHeight());
        }
    }

    /**
     * color must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise it throws
     * before any redraw is posted.
     */
    public void setColor(String color) {
        this.backColor = color;
        paint.setColor(Color.parseColor(backColor));
        postInvalidate();
    }

    /**
     * Once called, the outline stays on; the color string is parsed only at the next draw.
     */
    public void setStrokeColor(String color) {
        isStroke = true;
        strokeColor = color;
        postInvalidate();
    }

    private void drawBorder(Canvas canvas, int width, int height) {
        Paint mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(Color.parseColor(strokeColor));
        mBorderPaint.setStrokeWidth(2);

        canvas.drawCircle(width >> 1
                , height >> 1
                , width >> 1, mBorderPaint);
    }
}
