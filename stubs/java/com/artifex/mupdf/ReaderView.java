// Stand-in for the MuPDF viewer's page viewer (com.artifex.mupdf), a renderer whose native
// libmupdf can't run here: an AdapterView that shows one page view of its adapter at a time.
// Pages turn with moveToNext/moveToPrevious, setDisplayedViewIndex or a sideways fling; a pinch
// zooms the page (getmScale/setmScale, 1 to 5 times) and a drag pans a zoomed page (the public
// scrollX/scrollY are how far the page is scrolled, in pixels). The hooks tell subclasses when a
// page view is made (onChildSetup), when a page becomes the shown one (onMoveToChild, after it is
// laid out), and when the page stops or starts moving (onSettle/onUnsettle).
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ReaderView extends AdapterView<Adapter>
        implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 5.0f;
    // 翻页所需的最小横向滑动速度（像素/秒）
    private static final int FLING_PAGE_VELOCITY = 1000;

    /**
     * 没有手指按在任何查看器上时为 true（按下时置 false，抬起或取消时置 true）
     */
    public static boolean NoTouch = true;

    // 当前页被卷出的距离（像素）：页面左边、上边在查看器左边、上边之外的长度
    public int scrollX;
    public int scrollY;

    private Adapter mAdapter;
    private int mCurrent;
    private View mChild;
    private float mScale = MIN_SCALE;
    private boolean mTouching;
    private boolean mScaling;
    private boolean mSettled;
    // 已经用 onMoveToChild 报告过的页，-1 表示当前页尚未报告
    private int mReportedIndex = -1;

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;

    public ReaderView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, this);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        setBackgroundColor(Color.GRAY);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * 换用新的页面来源，保留当前页号（超出新页数时取最后一页）
     */
    @Override
    public void setAdapter(Adapter adapter) {
        dropChild();
        mAdapter = adapter;
        int count = adapter == null ? 0 : adapter.getCount();
        mCurrent = Math.max(0, Math.min(mCurrent, count - 1));
        mReportedIndex = -1;
        requestLayout();
    }

    public View getDisplayedView() {
        return mChild;
    }

    public int getDisplayedViewIndex() {
        return mCurrent;
    }

    /**
     * 显示第 i 页（从 0 开始）；换页时缩放回到 1、卷动回到左上角。超出页数时不变。
     */
    public void setDisplayedViewIndex(int i) {
        if (mAdapter == null || i < 0 || i >= mAdapter.getCount()) {
            return;
        }
        if (i != mCurrent) {
            dropChild();
            mCurrent = i;
            mScale = MIN_SCALE;
            scrollX = 0;
            scrollY = 0;
        }
        mReportedIndex = -1;
        requestLayout();
    }

    public void moveToNext() {
        setDisplayedViewIndex(mCurrent + 1);
    }

    public void moveToPrevious() {
        setDisplayedViewIndex(mCurrent - 1);
    }

    public float getmScale() {
        return mScale;
    }

    public void setmScale(float scale) {
        unsettle();
        mScale = scale;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return mChild;
    }

    @Override
    public void setSelection(int position) {
        setDisplayedViewIndex(position);
    }

    // 子类可覆盖的回调
    protected void onChildSetup(int i, View v) {
    }

    protected void onMoveToChild(int i) {
    }

    protected void onSettle(View v) {
    }

    protected void onUnsettle(View v) {
    }

    private void dropChild() {
        if (mChild != null) {
            unsettle();
            removeViewInLayout(mChild);
            mChild = null;
        }
    }

    private void unsettle() {
        if (mSettled && mChild != null) {
            mSettled = false;
            onUnsettle(mChild);
        }
    }

    /**
     * 页面视图按查看器的大小建立，查看器大小改变时重新建立当前页（并再次报告该页）
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mChild != null) {
            dropChild();
            mReportedIndex = -1;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        if (mChild != null) {
            measureChild(mChild);
        }
    }

    /**
     * 先取页面在最小缩放时的大小，再按当前缩放比例量出
     */
    private void measureChild(View child) {
        child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int width = (int) (child.getMeasuredWidth() * mScale);
        int height = (int) (child.getMeasuredHeight() * mScale);
        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (mAdapter == null || mAdapter.getCount() == 0 || width == 0 || height == 0) {
            return;
        }
        if (mChild == null) {
            // 页面视图按查看器的大小建立，所以在有了大小之后才向 adapter 要
            mChild = mAdapter.getView(mCurrent, null, this);
            onChildSetup(mCurrent, mChild);
            LayoutParams params = mChild.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            addViewInLayout(mChild, 0, params, true);
            measureChild(mChild);
        }
        int childWidth = mChild.getMeasuredWidth();
        int childHeight = mChild.getMeasuredHeight();
        // 比查看器小的方向居中，大的方向按卷动距离摆放（卷动距离限制在页面范围内）
        int childLeft;
        if (childWidth <= width) {
            scrollX = 0;
            childLeft = (width - childWidth) / 2;
        } else {
            scrollX = Math.max(0, Math.min(scrollX, childWidth - width));
            childLeft = -scrollX;
        }
        int childTop;
        if (childHeight <= height) {
            scrollY = 0;
            childTop = (height - childHeight) / 2;
        } else {
            scrollY = Math.max(0, Math.min(scrollY, childHeight - height));
            childTop = -scrollY;
        }
        mChild.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

        // 报告与停稳都在布局结束后进行，回调中可以再改动页面视图
        final View laidOut = mChild;
        post(new Runnable() {
            @Override
            public void run() {
                if (laidOut != mChild) {
                    return;
                }
                if (mReportedIndex != mCurrent) {
                    mReportedIndex = mCurrent;
                    onMoveToChild(mCurrent);
                }
                if (laidOut == mChild && !mSettled && !mTouching && !mScaling) {
                    mSettled = true;
                    onSettle(laidOut);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            NoTouch = false;
            mTouching = true;
        }
        mScaleGestureDetector.onTouchEvent(event);
        if (!mScaleGestureDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            NoTouch = true;
            mTouching = false;
            // 抬手后重新布局，页面随之停稳
            requestLayout();
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * 拖动：平移放大后的页面
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mScaling || mChild == null) {
            return true;
        }
        unsettle();
        scrollX += (int) distanceX;
        scrollY += (int) distanceY;
        requestLayout();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * 横向快速滑动翻页（页面已卷到该侧边缘时）：向左到下一页，向右到上一页
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mChild == null || Math.abs(velocityX) < FLING_PAGE_VELOCITY || Math.abs(velocityX) < Math.abs(velocityY)) {
            return false;
        }
        int hiddenWidth = Math.max(0, mChild.getMeasuredWidth() - getWidth());
        if (velocityX < 0 && scrollX >= hiddenWidth) {
            moveToNext();
        } else if (velocityX > 0 && scrollX <= 0) {
            moveToPrevious();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mScaling = true;
        unsettle();
        return true;
    }

    /**
     * 两指缩放，保持两指中点下的页面位置不动
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mChild == null) {
            return true;
        }
        float previous = mScale;
        mScale = Math.max(MIN_SCALE, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
        float ratio = mScale / previous;
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        float pageX = focusX - mChild.getLeft();
        float pageY = focusY - mChild.getTop();
        scrollX = (int) (pageX * ratio - focusX);
        scrollY = (int) (pageY * ratio - focusY);
        requestLayout();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mScaling = false;
    }
}
