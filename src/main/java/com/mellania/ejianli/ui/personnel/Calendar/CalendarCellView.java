/*
 * A TextView that draws one day of a month grid. Setters record the day's state: whether it is
 * selectable, whether it is in the current month, whether it is today, its range position and its
 * mark. Each setter then triggers a recolor or a redraw. onDraw paints layers in order: a range
 * strip behind everything, a red selection disc, the text through super.onDraw, then a mark dot or
 * ring on top. One Paint object is shared by every layer, so its style and color are reset before
 * each use.
 */
package com.mellania.ejianli.ui.personnel.Calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 月历中的一格：显示日期数字。
 * 本月的日期深色、其它月的浅色、不可选的更浅；今天红字；选中时红色圆底白字；
 * 在选中范围中时有浅红色底条；mark 为 1（有数据）时日期下面画实心点，为 2（无数据）时画空心圈；
 * markText 为 true 时日期数字加粗。
 */
public class CalendarCellView extends TextView {

    /**
     * Used for today's text, the selection disc and, on unselected cells, the mark.
     */
    private static final int COLOR_RED = Color.rgb(0xC0, 0x0C, 0x0D);

    private boolean isSelectable = true;
    private boolean isCurrentMonth = true;
    private boolean isToday = false;
    private MonthCellDescriptor.RangeState rangeState = MonthCellDescriptor.RangeState.NONE;
    private int mark = MonthCellDescriptor.MARK_NONE;
    /**
     * Shared across layers and draws; the mark branch can leave it in STROKE style, which is why
     * onDraw resets it to FILL at the start.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarCellView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;
        updateTextColor();
    }

    public void setCurrentMonth(boolean isCurrentMonth) {
        this.isCurrentMonth = isCurrentMonth;
        updateTextColor();
    }

    public void setToday(boolean isToday) {
        this.isToday = isToday;
        updateTextColor();
    }

    public void setRangeState(MonthCellDescriptor.RangeState rangeState) {
        // A null range state is stored as NONE, so onDraw never compares against null.
        this.rangeState = rangeState == null ? MonthCellDescriptor.RangeState.NONE : rangeState;
        invalidate();
    }

    public void setMark(int mark) {
        this.mark = mark;
        invalidate();
    }

    /**
     * Only the typeface changes, so the text is re-laid out without calling updateTextColor.
     */
    public void setMarkText(boolean isMarkText) {
        setTypeface(null, isMarkText ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateTextColor();
    }

    /**
     * Picks the text color by priority: selected, then another month's day, then unselectable,
     * then today, then normal. For example, today shown as a trailing day of a neighbouring month
     * gets the lightest gray, not red, and a selected today turns white.
     */
    private void updateTextColor() {
        int color;
        if (isSelected()) {
            color = Color.WHITE;
        } else if (!isCurrentMonth) {
            color = Color.rgb(0xCC, 0xCC, 0xCC);
        } else if (!isSelectable) {
            color = Color.rgb(0xAA, 0xAA, 0xAA);
        } else if (isToday) {
            color = COLOR_RED;
        } else {
            color = Color.rgb(0x33, 0x33, 0x33);
        }
        setTextColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The disc fills 80% of the smaller side: a 100 by 88 pixel cell gets radius 88 / 2 × 0.8
        // = 35.2.
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.8f;
        paint.setStyle(Paint.Style.FILL);
        if (rangeState != MonthCellDescriptor.RangeState.NONE) {
            paint.setColor(Color.rgb(0xF8, 0xD7, 0xD7));
            // FIRST draws the strip from the center to the right edge, LAST from the left edge to
            // the center, and MIDDLE the full width. Neighbouring cells therefore join into one
            // band that starts and ends under the end discs; a cell that is both ends cannot be
            // expressed.
            float left = rangeState == MonthCellDescriptor.RangeState.FIRST ? cx : 0;
            float right = rangeState == MonthCellDescriptor.RangeState.LAST ? cx : getWidth();
            canvas.drawRect(left, cy - radius, right, cy + radius, paint);
        }
        // The disc is drawn before super.onDraw so the day number paints on top of it.
        if (isSelected()) {
            paint.setColor(COLOR_RED);
            canvas.drawCircle(cx, cy, radius, paint);
        }
        super.onDraw(canvas);
        if (mark != MonthCellDescriptor.MARK_NONE) {
            // With radius 35.2 the mark has radius 4.4 and sits at cy + 24.64, below the number.
            float dotRadius = radius / 8f;
            float dotY = cy + radius * 0.7f;
            // The mark turns white on a selected cell so that it shows against the red disc.
            paint.setColor(isSelected() ? Color.WHITE : COLOR_RED);
            if (mark == MonthCellDescriptor.MARK_HAS_DATA) {
                paint.setStyle(Paint.Style.FILL);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dotRadius / 2);
            }
            canvas.drawCircle(cx, dotY, dotRadius, paint);
        }
    }
}
