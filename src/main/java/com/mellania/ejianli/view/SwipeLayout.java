/*
 * A row ViewGroup holding a full-width content view and a menu laid out just past the right edge;
 * scrolling the row left by the menu width brings the menu into view. onInterceptTouchEvent
 * records every press and takes horizontal drags away from the children. onTouchEvent then drags
 * the row, snaps it open or shut with a Scroller on release, and turns taps and long presses that
 * moved no distance into the parent AdapterView's item click or long click, or into the view's own
 * click outside an AdapterView. One static field, shared by every instance, holds the open row, so
 * opening or touching another row closes it first. Children come from setContentView/setRightView,
 * or from inflated XML through bindInflatedChildren.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 可以向左滑出右侧菜单的行：左边是内容，右边是菜单（删除、修改等按钮）。
 * 行自己处理滑动；没有滑动的点击和长按交给所在列表的 OnItemClickListener / OnItemLongClickListener，
 * 所以放在任何 ListView / ExpandableListView 里都能用。同一时间只有一行是打开的。
 */
public class SwipeLayout extends ViewGroup {

    /**
     * Milliseconds, used for both the open and the close animation.
     */
    private static final int ANIMATION_DURATION = 200;
    /** 当前打开的那一行 */
    private static SwipeLayout openedLayout;

    private View contentView;
    private View rightView;
    /**
     * When false, checkStartDrag never starts a drag.
     */
    private boolean canSide = true;

    private final Scroller scroller;
    /**
     * The system touch slop in pixels; movement must exceed it before it counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The x of the previous MOVE; dragging scrolls by the difference each step.
     */
    private float lastX;
    private boolean isDragging;
    /** 按下时行是打开的：这次点击只用来关上 */
    private boolean closeOnTap;
    /**
     * Set when the long press fires, so the following UP does not also fire a click; cleared only
     * at the next press.
     */
    private boolean longPressed;
    /**
     * Posted on an unclaimed press; removed on UP, CANCEL, drag start, a vertical move and detach.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            performListItemLongClick();
        }
    };

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 内容（左边，占满宽度）
     */
    public void setContentView(View view) {
        setContentView(view, null);
    }

    /**
     * Index 0 keeps the content as the first child, under the menu; the default params give full
     * width and wrapped height.
     */
    protected void setContentView(View view, ViewGroup.LayoutParams params) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addView(view, 0, params);
    }

    /**
     * 菜单（右边，滑动后露出）
     */
    public void setRightView(View view) {
        setRightView(view, null);
    }

    /**
     * A null view just removes the menu; getMenuWidth is then 0, so no drag can start.
     */
    protected void setRightView(View view, ViewGroup.LayoutParams params) {
        if (rightView != null) {
            removeView(rightView);
        }
        rightView = view;
        if (view == null) {
            return;
        }
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addView(view, params);
    }

    /**
     * 是否可以滑动
     */
    public void setCanSide(boolean canSide) {
        this.canSide = canSide;
        // Disabling also closes the row at once, so it cannot stay open with dragging off.
        if (!canSide) {
            quickClose();
        }
    }

    /**
     * 立即关上（没有动画）
     */
    public void quickClose() {
        // The animation is stopped first, or computeScroll would keep moving the row after this
        // scrollTo.
        scroller.forceFinished(true);
        scrollTo(0, 0);
        if (openedLayout == this) {
            openedLayout = null;
        }
    }

    /**
     * 平滑打开
     */
    private void open() {
        // Any other open row animates shut before this one takes the static slot.
        if (openedLayout != null && openedLayout != this) {
            openedLayout.close();
        }
        openedLayout = this;
        smoothScrollTo(getMenuWidth());
    }

    /**
     * 平滑关上
     */
    private void close() {
        if (openedLayout == this) {
            openedLayout = null;
        }
        smoothScrollTo(0);
    }

    private boolean isOpen() {
        // Read from the scroll position, not from openedLayout, so a row that is only partly
        // dragged also counts as open.
        return getScrollX() > 0;
    }

    /** 在 onFinishInflate 里用：XML 里第一个子 View 是内容，第二个是菜单 */
    protected void bindInflatedChildren() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        if (getChildCount() > 1) {
            rightView = getChildAt(1);
        }
    }

    private int getMenuWidth() {
        // An absent or GONE menu gives 0, which blocks dragging and makes finishDrag close.
        return rightView == null || rightView.getVisibility() == GONE ? 0 : rightView.getMeasuredWidth();
    }

    private void smoothScrollTo(int x) {
        scroller.forceFinished(true);
        // Animates from the current offset by a signed distance; e.g. closing from scrollX 120
        // uses dx -120 over 200ms.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, ANIMATION_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called during drawing; each step scrolls and asks for another frame until the Scroller
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null && contentView.getVisibility() != GONE) {
            LayoutParams lp = contentView.getLayoutParams();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // The content's height follows its layout params within the parent's height spec, and
            // that becomes the row height.
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            contentView.measure(childWidthSpec, childHeightSpec);
            height = contentView.getMeasuredHeight();
        }
        // An exact height from the parent overrides the content's height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        if (rightView != null && rightView.getVisibility() != GONE) {
            LayoutParams lp = rightView.getLayoutParams();
            // A positive width is used exactly; MATCH_PARENT and WRAP_CONTENT are negative
            // constants and become at most the row width. The menu is always as tall as the row.
            int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            rightView.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (contentView != null) {
            // The menu starts at x = width, off to the right, and is only seen while scrollX is
            // above 0.
            contentView.layout(0, 0, width, height);
        }
        if (rightView != null) {
            rightView.layout(width, 0, width + rightView.getMeasuredWidth(), height);
        }
        // Clamps the offset if the menu shrank; e.g. scrollX 200 with a menu now 150px wide
        // becomes 150.
        if (getScrollX() > getMenuWidth()) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded for every press, even one a child will take, because drag detection
                // here needs downX and downY.
                startTouch(ev);
                // 打开时点在内容上：拦下来，只把行关上
                if (isOpen() && ev.getX() < getWidth() - getScrollX()) {
                    closeOnTap = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Claiming the stream sends CANCEL to the child, and the later events come to
                // onTouchEvent.
                if (checkStartDrag(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 子 View 都没有接这次按下：行自己处理点击、长按和滑动（按下的位置已在
                // onInterceptTouchEvent 里记下）
                if (!closeOnTap) {
                    // A press that only closes the row gets no long press.
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    // This MOVE may not have passed through interception if no child took the
                    // press, so drag detection runs here too.
                    checkStartDrag(ev);
                }
                if (isDragging) {
                    // Moving left raises scrollX; e.g. scrollX 40, lastX 300 and x 280 give 60,
                    // clamped to 0..menu width.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    x = Math.max(0, Math.min(x, getMenuWidth()));
                    scrollTo(x, 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressRunnable);
                if (isDragging) {
                    finishDrag();
                } else if (closeOnTap) {
                    close();
                } else if (!longPressed) {
                    // After a long press has fired, the release does nothing more.
                    performListItemClick();
                }
                resetTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                if (isDragging) {
                    // A cancelled drag still snaps open or shut instead of stopping halfway.
                    finishDrag();
                }
                resetTouch();
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastX = downX;
        isDragging = false;
        closeOnTap = false;
        longPressed = false;
        // Stops any animation, so a new press starts from wherever the row is now.
        scroller.forceFinished(true);
        if (openedLayout != null && openedLayout != this) {
            openedLayout.close();
        }
    }

    private boolean checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A mostly vertical move cancels the long press but starts no drag, so the list can
        // scroll.
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            removeCallbacks(longPressRunnable);
        }
        // With slop 16, dx 20 and dy 5 start a drag; dx 20 and dy 25 do not.
        if (canSide && getMenuWidth() > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            isDragging = true;
            closeOnTap = false;
            lastX = ev.getX();
            removeCallbacks(longPressRunnable);
            ViewParent parent = getParent();
            if (parent != null) {
                // Stops the list from intercepting, so it does not scroll while the row is
                // dragged.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    private void finishDrag() {
        // For a 160px menu the threshold is 80: a release at 81 opens, and at 80 it closes.
        if (getScrollX() > getMenuWidth() / 2) {
            open();
        } else {
            close();
        }
    }

    private void resetTouch() {
        isDragging = false;
        closeOnTap = false;
    }

    private void performListItemClick() {
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) parent;
            // Positions that the AdapterView reports as INVALID_POSITION produce no click.
            int position = adapterView.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                adapterView.performItemClick(this, position, adapterView.getItemIdAtPosition(position));
            }
        } else {
            performClick();
        }
    }

    private void performListItemLongClick() {
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) parent;
            // The listener is called directly; nothing happens when none is set or the position is
            // invalid.
            AdapterView.OnItemLongClickListener listener = adapterView.getOnItemLongClickListener();
            int position = adapterView.getPositionForView(this);
            if (listener != null && position != AdapterView.INVALID_POSITION) {
                listener.onItemLongClick(adapterView, this, position, adapterView.getItemIdAtPosition(position));
            }
        } else {
            performLongClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending long press for the removed row and releases the static slot.
        removeCallbacks(longPressRunnable);
        if (openedLayout == this) {
            openedLayout = null;
        }
        super.onDetachedFromWindow();
    }
}
