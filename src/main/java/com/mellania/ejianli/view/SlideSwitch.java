/*
 * Draws a pill-shaped on/off switch and flips it from a touch gesture. A press records its x
 * position, and the release chooses on, off or toggle from how far the finger moved horizontally.
 * The class then redraws and fires a click. onDraw takes the track colour and the knob's side from
 * isOn, and getOnState reads the same flag. Inside this class the state changes only on release.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：点一下或左右滑动切换开/关，默认关。打开时圆钮在右边、底色为红色。
 */
public class SlideSwitch extends View {

    private static final int COLOR_ON = Color.rgb(0xC0, 0x0C, 0x0D);
    private static final int COLOR_OFF = Color.rgb(0xCC, 0xCC, 0xCC);

    private boolean isOn = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The x of ACTION_DOWN, compared with the x at ACTION_UP.
     */
    private float downX;

    public SlideSwitch(Context context) {
        super(context);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * 是否打开
     */
    public boolean getOnState() {
        return isOn;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 50x28dp, kept unless the parent's specs impose something else.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Half the height gives fully rounded ends; the knob centre sits one radius in from an
        // end.
        float radius = height / 2f;
        rect.set(0, 0, width, height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isOn ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The margin shrinks the knob so that a rim of track colour shows around it; e.g. height
        // 56px gives radius 28, margin 5.6 and knob radius 22.4.
        float margin = height / 10f;
        // On puts the knob centre at width - radius (the right end); off puts it at radius (the
        // left end).
        float knobX = isOn ? width - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, radius, radius - margin, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled switch returns false, so the parent gets the events instead.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // The down must be consumed, or the view never receives MOVE and UP.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // The threshold is a quarter of the width. For width 100px, a drag over 25px right
                // sets on, over 25px left sets off, and anything shorter, such as a plain tap,
                // toggles.
                float slop = getWidth() / 4f;
                if (dx > slop) {
                    isOn = true;
                } else if (dx < -slop) {
                    isOn = false;
                } else {
                    isOn = !isOn;
                }
                invalidate();
                // The state is already updated here, so a click listener reading getOnState sees
                // the new value.
                performClick();
                return true;
            default:
                // MOVE is consumed but does nothing, so the knob does not follow the finger.
                return true;
        }
    }
}
