/*
 * Draws a grey track ring, a coloured arc for progress out of 100 starting at the top, and the
 * percentage centred inside. Each setter stores its clamped or mapped value in the field onDraw
 * reads and schedules a redraw; the NotInUiThread variants use postInvalidate so a worker thread
 * can call them.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度（0～100），中间写百分比。进度环的颜色按进度状态：
 * "0" 未开始（灰）、"1" 提前（绿）、"2" 正常（蓝）、"3" 滞后（红）；也可以直接给 "#RRGGBB" 颜色。
 * ...NotInUiThread 的方法可以在非 UI 线程调用（用 postInvalidate 重画）。
 */
public class CircleProgressView extends View {

    private static final int MAX = 100;
    private int progress = 0;
    private int progressColor = Color.rgb(0x99, 0x99, 0x99);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so -5 shows 0% and 150 shows 100%.
        this.progress = Math.max(0, Math.min(progress, MAX));
        invalidate();
    }

    public void setProgressNotInUiThread(int progress) {
        this.progress = Math.max(0, Math.min(progress, MAX));
        postInvalidate();
    }

    /**
     * @param color 进度状态 "0"～"3"，或 "#RRGGBB"
     */
    public void setColorNotInUiThread(String color) {
        if ("1".equals(color)) {
            progressColor = Color.rgb(0x2E, 0xA0, 0x43);
        } else if ("2".equals(color)) {
            progressColor = Color.rgb(0x1E, 0x88, 0xE5);
        } else if ("3".equals(color)) {
            progressColor = Color.rgb(0xC0, 0x0C, 0x0D);
        } else if (color != null && color.startsWith("#")) {
            progressColor = Color.parseColor(color);
        } else {
            progressColor = Color.rgb(0x99, 0x99, 0x99);
        }
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is 48 dp; resolveSize lets an exact or smaller limit from the parent win.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Stroke is a tenth of the side and the radius subtracts a whole stroke, leaving a
        // half-stroke margin: side 100 gives stroke 10, radius 40, outer ring edge at 45.
        float stroke = size / 10f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - stroke;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.rgb(0xE5, 0xE5, 0xE5));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(progressColor);
        // Sweep runs clockwise from -90 degrees, the top; progress 25 gives a 90 degree arc ending
        // at the right.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 4.5f);
        paint.setColor(Color.rgb(0x33, 0x33, 0x33));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent + descent lowers the baseline until
        // the glyphs are centred on cy.
        canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2, paint);
    }
}
