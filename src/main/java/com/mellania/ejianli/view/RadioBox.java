/*
 * Draws an 18dp radio circle whose ring colour, and the filled dot inside it, show a boolean that
 * only setStateOn changes; touches never change it. onDraw reads the flag on each redraw, and
 * setStateOn requests that redraw.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 单选圈：选中时圆圈里有实心圆点。点它不会自己切换，状态由使用者用 setStateOn 设置
 * （同一组里的几个由使用者互斥地设置）。新建时是选中的：使用者只把同组的其他几个设为未选中。
 */
public class RadioBox extends View {

    private static final int COLOR_ON = Color.rgb(0xC0, 0x0C, 0x0D);
    private static final int COLOR_OFF = Color.rgb(0x99, 0x99, 0x99);

    /**
     * Starts true, so a new box draws as selected until the caller sets it to false.
     */
    private boolean isOn = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadioBox(Context context) {
        super(context);
    }

    public RadioBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateOn(boolean on) {
        isOn = on;
        // Without invalidate the old ring colour and dot would stay on screen until some other
        // redraw.
        invalidate();
    }

    public boolean getStateOn() {
        return isOn;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 18dp converted to pixels, e.g. 36px at density 2.0; resolveSize keeps it unless the
        // parent's spec forces or caps a different size.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The full stroke width is subtracted, so the ring, which straddles its path by half the
        // stroke, stays inside the bounds; e.g. a 36px view with a 3px stroke gets radius 15.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(isOn ? COLOR_ON : COLOR_OFF);
        canvas.drawCircle(cx, cy, radius, paint);
        if (isOn) {
            // Reuses the paint already set to COLOR_ON, switched to fill; the dot is half the ring
            // radius.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius / 2, paint);
        }
    }
}
