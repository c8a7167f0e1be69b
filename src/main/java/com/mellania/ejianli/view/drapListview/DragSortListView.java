/*
 * Adds long-press-then-move drag reordering to a ListView. watchForLongPress runs from both
 * onInterceptTouchEvent and onTouchEvent, so it sees the gesture whether or not a row consumes it.
 * A delayed holdRunnable marks the press as held, and the first move past the touch slop after
 * that starts the drag. While dragging, interception returns true so every event reaches
 * onTouchEvent, which moves a translucent snapshot of the row, reports each new row under the
 * finger to DragListener and scrolls near the edges. UP or CANCEL ends the drag, and the list
 * never changes the adapter data itself.
 */
package com.mellania.ejianli.view.drapListview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可以拖动排序的 ListView：setDragEnabled(true) 后，按住一行到长按时间再移动手指，就把它拿起来，上下拖动，
 * 按住不动只是行自己的长按（行的 OnLongClickListener 照常收到）；
 * 手指下的行每变一次就回调 DragListener.drag(拿起的行, 手指下的行)，松手放下。
 * 拖动中 isdraging 为 true；放下后重新布局，列表的 OnLayoutChangeListener 会被调用。
 * 列表数据的调整由使用者根据回调完成。
 */
public class DragSortListView extends ListView {

    /** 是否正在拖动 */
    public boolean isdraging = false;

    private boolean dragEnabled = false;
    private DragListener dragListener;
    /**
     * Scaled touch slop in pixels; moves within it do not count as movement.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Row under the ACTION_DOWN point, or INVALID_POSITION when the press misses every row.
     */
    private int downPosition = INVALID_POSITION;
    /** 已按住到长按时间，手指一动就开始拖动 */
    private boolean held = false;
    /**
     * Position of the row that was picked up, fixed for the whole drag.
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * Last row reported to the listener, so drag() is called only when the row under the finger
     * changes.
     */
    private int lastTarget = INVALID_POSITION;
    private Bitmap dragBitmap;
    /**
     * Finger Y. The snapshot is drawn at dragY - dragOffsetY, which keeps the grab point under the
     * finger.
     */
    private float dragY;
    private float dragOffsetY;
    /**
     * Alpha 180 out of 255, about 70% opacity for the dragged snapshot.
     */
    private final Paint dragPaint = new Paint();

    private final Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            // Only sets a flag; the drag starts on the next move past the slop.
            held = true;
        }
    };

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragPaint.setAlpha(180);
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        watchForLongPress(ev);
        if (isdraging) {
            // Once dragging, the list takes the events away from its children.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        watchForLongPress(ev);
        if (isdraging) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    onDragMove(ev.getX(), ev.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** 按下后不动到长按时间，再移动手指就开始拖动；未到长按时间就移动是滚动列表 */
    private void watchForLongPress(MotionEvent ev) {
        // Does nothing when dragging is off or a drag is already running.
        if (!dragEnabled || isdraging) {
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                held = false;
                // Drops any hold timer still pending from an earlier gesture.
                removeCallbacks(holdRunnable);
                if (downPosition != INVALID_POSITION) {
                    postDelayed(holdRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving past the slop before the timeout cancels the hold, so the gesture scrolls
                // the list; moving after the timeout starts the drag.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    removeCallbacks(holdRunnable);
                    if (held) {
                        held = false;
                        startDrag();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                held = false;
                removeCallbacks(holdRunnable);
                break;
            default:
                break;
        }
    }

    private void startDrag() {
        // Child index is the adapter position minus the first visible one: downPosition 12 with
        // first visible 10 gives child 2. If that row has scrolled out of view, row is null and no
        // drag starts.
        View row = getChildAt(downPosition - getFirstVisiblePosition());
        if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        // A snapshot taken at pickup; later changes to the row do not show in it.
        row.draw(new Canvas(dragBitmap));
        dragPosition = downPosition;
        lastTarget = downPosition;
        // Distance from the row's top to the finger, kept for the whole drag.
        dragOffsetY = downY - row.getTop();
        dragY = downY;
        isdraging = true;
        if (getParent() != null) {
            // Keeps scrolling parents from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // 取消列表自己对这次按下的处理（点击、长按）
        MotionEvent cancel = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                MotionEvent.ACTION_CANCEL, downX, downY, 0);
        // Goes straight to ListView's own handling, so it drops the pending click or long-press
        // without running this class's drag code.
        super.onTouchEvent(cancel);
        cancel.recycle();
        invalidate();
    }

    private void onDragMove(float x, float y) {
        dragY = y;
        int target = pointToPosition((int) x, (int) y);
        // Points between rows give INVALID_POSITION and are ignored.
        if (target != INVALID_POSITION && target != lastTarget) {
            lastTarget = target;
            if (dragListener != null) {
                dragListener.drag(dragPosition, target);
            }
        }
        // 拖到上下边缘时滚动列表
        int edge = getHeight() / 8;
        if (y < edge) {
            smoothScrollBy(-edge / 2, 50);
        } else if (y > getHeight() - edge) {
            smoothScrollBy(edge / 2, 50);
        }
        invalidate();
    }

    private void stopDrag() {
        isdraging = false;
        // Releases the snapshot reference.
        dragBitmap = null;
        dragPosition = INVALID_POSITION;
        lastTarget = INVALID_POSITION;
        // Relayout shows any adapter changes the listener made during the drag.
        requestLayout();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isdraging && dragBitmap != null) {
            // Drawn after the children so the snapshot lies on top; its left edge stays at x = 0.
            canvas.drawBitmap(dragBitmap, 0, dragY - dragOffsetY, dragPaint);
        }
    }

    /**
     * 拖动中手指下的行变了：from 是拿起的行，to 是手指下的行（都是列表里的位置）
     */
    public interface DragListener {
        void drag(int from, int to);
    }
}
