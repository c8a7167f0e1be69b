/*
 * Places one child per adapter item side by side and scrolls them by moving the children, not by
 * scrolling the view. Whenever the data or the adapter changes, all children are rebuilt on the
 * next measure or layout. Scrolling is kept in scrollOffset, clamped to the range 0 to
 * maxScrollOffset, which onLayout recomputes. A GestureDetector receives each touch event once:
 * through onInterceptTouchEvent while a child owns the touch, or through onTouchEvent when the
 * list owns it. A horizontal drag is taken over from a child, and taps count as item clicks only
 * when the list itself owned the press.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表：adapter 的每一项从左到右排成一行，左右拖动滚动，点击某项回调 OnItemClickListener。
 * 适合项数不多的横排（例如图片缩略图），每项都建一个 View，不复用。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * How far in pixels the content is scrolled to the left; 0 shows the first item at the left
     * padding.
     */
    private int scrollOffset = 0;
    /**
     * Largest allowed scrollOffset, set in onLayout from the total width of the children.
     */
    private int maxScrollOffset = 0;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Set by adapter changes; the next onMeasure or onLayout rebuilds every child and clears it.
     */
    private boolean dataChanged = false;
    /** 这次按下没有被子 View 接住，由列表自己处理（点击算作点了某一项） */
    private boolean touchSelf = false;

    /**
     * A change keeps the scroll position, and onLayout clamps it if the content got shorter;
     * invalidation starts again from the left.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            scrollOffset = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a fling when the finger touches down; returning true lets the detector go
                // on to report scrolls and taps.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which shows content further to
                // the right.
                scrollToOffset(scrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because the offset grows as the finger moves left; the
                // fling is limited to 0 to maxScrollOffset.
                scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxScrollOffset, 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // When a child took the press, that child handles its own click, so this tap is
                // not reported as an item click.
                if (!touchSelf || adapter == null) {
                    return false;
                }
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index is the adapter position, because rebuildChildren adds
                        // one child per item in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches from the old adapter so its changes no longer rebuild this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        scrollOffset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // The child's left edge plus scrollOffset is its place in the content, so scrolling there
        // lines its left edge up with the view's left edge. For example, with offset 100 and left
        // 50, the new offset is 150, and the result is clamped.
        View child = getChildAt(position);
        if (child != null) {
            scrollToOffset(child.getLeft() + scrollOffset);
        }
    }

    private void rebuildChildren() {
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so each rebuild asks the adapter for a new view for every
            // item.
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Items without layout params take their natural width and fill the list's height.
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout does not request another layout, so rebuilding during measure or
            // layout does not trigger a loop.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rebuilding here makes the new children part of this measure pass.
        if (dataChanged) {
            rebuildChildren();
            dataChanged = false;
        }
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed width is used exactly; anything else is measured unlimited, so each item
            // takes its natural width.
            int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            if (lp.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                // Children may be at most as tall as the list minus its vertical padding.
                childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec)
                        - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = maxHeight + getPaddingTop() + getPaddingBottom();
        // The width always takes the size given by the parent; the height is the tallest child
        // plus padding, limited by the parent's spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A layout can come without a new measure after a data change, so the new children are
        // measured here before they are placed.
        if (dataChanged) {
            rebuildChildren();
            dataChanged = false;
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            totalWidth += getChildAt(i).getMeasuredWidth();
        }
        // For example, children 900 wide in total, padding 10 on each side and a list 600 wide
        // give maxScrollOffset 320; content narrower than the list gives 0.
        maxScrollOffset = Math.max(0, totalWidth + getPaddingLeft() + getPaddingRight() - (right - left));
        // Clamps an old offset that is now too large, for example after items were removed.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScrollOffset));
        int x = getPaddingLeft() - scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    /**
     * The offset is clamped; children are moved by the change instead of being laid out again, so
     * a larger offset moves them left.
     */
    private void scrollToOffset(int offset) {
        offset = Math.max(0, Math.min(offset, maxScrollOffset));
        int dx = scrollOffset - offset;
        if (dx != 0) {
            scrollOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Advances a fling one step per frame and keeps asking for frames until the Scroller
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollToOffset(scroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 子 View 接了按下时，横向拖动也交给列表滚动
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchSelf = false;
        }
        boolean handled = gestureDetector.onTouchEvent(ev);
        // Once the detector reports a scroll during a move, the list intercepts, and from then on
        // the child gets a cancel and the list gets the events.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && handled) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This press already reached the detector through onInterceptTouchEvent, so it is not
        // passed in again.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // 按下已在 onInterceptTouchEvent 里交给了手势识别
            touchSelf = true;
            return true;
        }
        // Keeps parents, for example a vertical scroller, from taking over while the list scrolls
        // sideways.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
