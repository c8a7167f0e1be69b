/*
 * Draws a vertical wheel of text items. A float position, measured in rows, decides which item
 * sits on the center line and how far each other item is shifted and faded. Drags change position
 * directly; flings and snaps run through a Scroller whose Y is position times item height, and
 * computeScroll converts that Y back each frame. Drags, flings and taps end in snapTo, which lands
 * on a whole row; finishScroll then wraps the index into range, stores selectedIndex and calls
 * onItemSelected only when the value changed. In loop mode indexes wrap modulo the item count, and
 * after setNotLoop they are clamped to the first and last item.
 */
package com.mellania.ejianli.view.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或快速滑动选择一项，中间一行是选中项。
 * 默认首尾相接循环滚动，setNotLoop() 之后停在首尾。只有用户滚动选中新的一项时才回调监听。
 */
public class LoopView extends View {

    /** 同时显示的行数（奇数，中间一行是选中项） */
    private static final int VISIBLE_COUNT = 7;
    /**
     * Duration in milliseconds of the animation that settles the wheel on a row.
     */
    private static final int SNAP_DURATION = 200;

    private List<String> items = new ArrayList<String>();
    private boolean isLoop = true;
    /** 当前滚动到的位置（以行为单位，整数时正好停在某一项上） */
    private float position;
    /**
     * Index into items. Only setItems (when it resets), setInitPosition and finishScroll change
     * it.
     */
    private int selectedIndex;
    private OnItemSelectedListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * Works in pixels, where y = position * item height.
     */
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * True during a fling, so computeScroll snaps to a row when it ends instead of stopping
     * between rows.
     */
    private boolean isFling;
    /**
     * Y of the previous touch event, used for drag deltas.
     */
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(16));
        linePaint.setColor(0xFFD5D5D5);
        linePaint.setStrokeWidth(dp(1));
        paddingLeft = paddingRight = (int) dp(10);
        paddingTop = paddingBottom = (int) dp(6);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector report the later fling and tap.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startFling(velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 点在中间行上下方的行上：滚到那一行
                int offset = Math.round((e.getY() - getHeight() / 2f) / getItemHeight());
                if (offset != 0) {
                    snapTo(Math.round(position) + offset);
                }
                return true;
            }
        });
    }

    /**
     * 设置数据（每行显示的文字）
     */
    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        // The selection is kept if it is still in range and otherwise reset to 0; position follows
        // it without a callback.
        if (selectedIndex >= this.items.size()) {
            selectedIndex = 0;
        }
        position = selectedIndex;
        requestLayout();
        invalidate();
    }

    /**
     * 设置初始选中项，不回调监听
     */
    public void setInitPosition(int initPosition) {
        // Stops any running animation, so it cannot overwrite the new position.
        scroller.forceFinished(true);
        // Out-of-range values fall back to 0; with no items, any value becomes 0.
        if (initPosition < 0 || initPosition >= items.size()) {
            initPosition = 0;
        }
        selectedIndex = initPosition;
        position = initPosition;
        invalidate();
    }

    /**
     * 文字大小（sp）
     */
    public void setTextSize(float size) {
        if (size > 0) {
            textPaint.setTextSize(sp(size));
            requestLayout();
            invalidate();
        }
    }

    /**
     * 每行文字四周的间距（dp）
     */
    public void setViewPadding(int left, int top, int right, int bottom) {
        paddingLeft = (int) dp(left);
        paddingTop = (int) dp(top);
        paddingRight = (int) dp(right);
        paddingBottom = (int) dp(bottom);
        requestLayout();
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 不循环：滚到第一项、最后一项就停下
     */
    public void setNotLoop() {
        isLoop = false;
        // In loop mode position can be outside the item range; resetting it to selectedIndex
        // brings it back in range for clamping.
        position = selectedIndex;
        invalidate();
    }

    /**
     * 当前选中项的下标
     */
    public int getSelectedItem() {
        return selectedIndex;
    }

    /**
     * 用户滚动选中了新的一项
     */
    protected void onItemSelected(int index) {
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }

    private float getItemHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Row height is text height plus vertical padding: ascent -15, descent 4 and padding 6+6
        // give 31px.
        return fm.descent - fm.ascent + paddingTop + paddingBottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0;
        for (String item : items) {
            maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(item == null ? "" : item));
        }
        int desiredWidth = (int) (maxTextWidth + paddingLeft + paddingRight) + getPaddingLeft() + getPaddingRight();
        // Tall enough for VISIBLE_COUNT rows, plus the view's own padding.
        int desiredHeight = (int) (getItemHeight() * VISIBLE_COUNT) + getPaddingTop() + getPaddingBottom();
        // resolveSize follows an exact size or an upper limit from the parent.
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = items.size();
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // 选中区域上下两条线
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so the text is centered on y: with ascent -15 and descent 4, the
        // offset is 5.5.
        float baselineOffset = -(fm.ascent + fm.descent) / 2;
        // One extra row on each side covers rows that are only partly visible. With position 3.4,
        // rows -1 to 8 are tried.
        int first = (int) Math.floor(position) - VISIBLE_COUNT / 2 - 1;
        int last = (int) Math.ceil(position) + VISIBLE_COUNT / 2 + 1;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (isLoop) {
                // The double modulo makes negative rows wrap too: i = -1 with 5 items gives ((-1 %
                // 5) + 5) % 5 = 4.
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            // Rows are placed relative to the fractional position: row 5 at position 3.4 sits 1.6
            // item heights below the center.
            float y = centerY + (i - position) * itemHeight;
            float distance = Math.abs(y - centerY) / itemHeight;
            // Skips rows more than 4 rows (3.5 + 0.5) from the center.
            if (distance > VISIBLE_COUNT / 2f + 0.5f) {
                continue;
            }
            // 离中间越远字越淡
            int alpha = (int) (255 * Math.max(0.2f, 1 - distance / (VISIBLE_COUNT / 2f + 1)));
            // Only the row within half a row of the center gets the dark color.
            textPaint.setColor(distance < 0.5f ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
            textPaint.setAlpha(alpha);
            String text = items.get(index);
            canvas.drawText(text == null ? "" : text, centerX, y + baselineOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are not handled and false is returned.
        if (items.isEmpty()) {
            return false;
        }
        // The detector sees each event first, so its fling or tap callback runs before the switch
        // handles the same UP.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling or snap still running.
                scroller.forceFinished(true);
                isFling = false;
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                // Moving the finger down (positive dy) lowers position and brings earlier items to
                // the center.
                position = clampPosition(position - dy / getItemHeight());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Skips the snap when this UP started a fling, or when a tap's snap is already
                // running.
                if (!isFling && scroller.isFinished()) {
                    snapTo(Math.round(position));
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private float clampPosition(float p) {
        if (isLoop) {
            return p;
        }
        // Outside loop mode, position is clamped to 0..size-1.
        return Math.max(0, Math.min(p, items.size() - 1));
    }

    private void startFling(float velocityY) {
        float itemHeight = getItemHeight();
        int startY = (int) (position * itemHeight);
        // In loop mode, half of the int range serves as practically unlimited fling bounds.
        int minY = isLoop ? Integer.MIN_VALUE / 2 : 0;
        int maxY = isLoop ? Integer.MAX_VALUE / 2 : (int) ((items.size() - 1) * itemHeight);
        isFling = true;
        // The velocity is negated: a downward fling (positive velocityY) lowers Y and so lowers
        // position.
        scroller.fling(0, startY, 0, (int) -velocityY, 0, 0, minY, maxY);
        invalidate();
    }

    private void snapTo(int target) {
        if (!isLoop) {
            // Outside loop mode, a target past either end is clamped to the first or last item.
            target = Math.max(0, Math.min(target, items.size() - 1));
        }
        float itemHeight = getItemHeight();
        int startY = (int) (position * itemHeight);
        int endY = (int) (target * itemHeight);
        isFling = false;
        scroller.forceFinished(true);
        // Already on the target, so the scroll finishes at once; otherwise computeScroll finishes
        // it when the animation ends.
        if (startY == endY) {
            position = target;
            finishScroll();
        } else {
            scroller.startScroll(0, startY, 0, endY - startY, SNAP_DURATION);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Converts the Scroller's pixel Y back into rows, clamped outside loop mode.
            position = clampPosition(scroller.getCurrY() / getItemHeight());
            if (scroller.isFinished()) {
                // A finished fling still needs a snap to a whole row; a finished snap rounds the
                // position and commits it.
                if (isFling) {
                    snapTo(Math.round(position));
                } else {
                    position = Math.round(position);
                    finishScroll();
                }
            }
            postInvalidate();
        }
    }

    /** 停在某一项上：更新选中项，有变化时回调 */
    private void finishScroll() {
        int count = items.size();
        if (count == 0) {
            return;
        }
        int index = Math.round(position);
        // Wraps in loop mode (index -2 with 5 items gives 3) and clamps otherwise.
        index = isLoop ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        // 循环滚动时位置收回到第一圈，避免数值越滚越大
        position = index;
        if (index != selectedIndex) {
            selectedIndex = index;
            // The callback runs only for a new index reached by scrolling; setItems and
            // setInitPosition never get here.
            onItemSelected(index);
        }
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
