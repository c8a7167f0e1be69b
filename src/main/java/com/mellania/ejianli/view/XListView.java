/*
 * Extends ListView with a pull-down header and a pull-up footer, both built in code and resized
 * from raw touch movement. onTouchEvent turns vertical finger movement, divided by 1.8, into
 * header height or footer bottom margin. On release it decides whether to start a refresh or a
 * load-more, then animates back with one shared Scroller. computeScroll applies the Scroller's
 * values to the header or the footer, as mScrollBack says. The list is its own scroll listener, so
 * it can track mTotalItemCount, and it forwards scroll callbacks to the listener given to
 * setOnScrollListener. Callers get onRefresh and onLoadMore through IXListViewListener and end
 * them with stopRefresh, stopLoadMore or setPullLoadFinish.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 头部（下拉刷新）始终作为第一个 header 加入，所以 onItemClick 的 position 要减 1；
 * 尾部（加载更多）在第一次 setAdapter 时加入。头部和尾部都在代码里构建。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 手指移动距离与头部/尾部伸缩距离之比 */
    private static final float OFFSET_RADIO = 1.8f;
    /** 上拉超过这个距离（dp）松手就加载更多 */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Duration in milliseconds of the header or footer scroll-back animation.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Tells computeScroll which view the shared Scroller is animating; mScrollBack holds one of
     * these two values.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    /** 头部内容的高度（dp） */
    private static final int HEADER_CONTENT_HEIGHT = 60;

    /**
     * -1 means no previous Y is known. It is reset to -1 on release.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private HeaderView mHeaderView;
    /**
     * Pixel threshold for starting a refresh, and the height the header rests at while refreshing.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    /**
     * True from a release past the threshold until stopRefresh is called.
     */
    private boolean mPullRefreshing = false;

    private FooterView mFooterView;
    /**
     * False by default, so the footer content stays hidden until setPullLoadEnable(true) is
     * called.
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Makes sure the footer is added only once, however often setAdapter is called.
     */
    private boolean mIsFooterReady = false;
    /** 已经加载完全部数据（setPullLoadFinish） */
    private boolean mLoadFinished = false;

    /**
     * Set in onScroll. The count includes the header and footer, so it matches the positions
     * returned by getLastVisiblePosition.
     */
    private int mTotalItemCount;
    private int mScrollBack;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Decelerate interpolation makes the scroll-back slow down as it ends.
        mScroller = new Scroller(context, new android.view.animation.DecelerateInterpolator());
        // XListView 自己需要滚动事件，用户设置的监听在 onScroll 里转发
        super.setOnScrollListener(this);

        mHeaderView = new HeaderView(context);
        // Added during construction, so the header comes before any adapter and sits at list
        // position 0.
        addHeaderView(mHeaderView);
        mFooterView = new FooterView(context);

        // 头部内容的高度：下拉超过它松手就刷新，刷新时头部停在这个高度
        mHeaderViewHeight = dp(HEADER_CONTENT_HEIGHT);
        // Only the footer's inner content is hidden here; the footer itself is added to the list
        // later, in setAdapter.
        mFooterView.hide();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 尾部只加一次，而且要在 setAdapter 之前加，保证它在最后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否允许下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) {
            // INVISIBLE keeps the content's layout inside the container, so only its text and
            // spinner disappear while the height still follows the pull.
            mHeaderView.content.setVisibility(View.INVISIBLE);
        } else {
            mHeaderView.content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否允许上拉加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears the finished flag, so turning loading back on after setPullLoadFinish lets it run
        // again.
        mLoadFinished = false;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Clears any load in progress, so the footer starts again from the normal state.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(FooterView.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 数据已经全部加载：结束加载状态，尾部显示“已加载全部”，不再触发加载更多
     */
    public void setPullLoadFinish() {
        mPullLoading = false;
        // Turning pull-load off makes startLoadMore and the touch handling ignore the footer,
        // while the footer stays visible with the finished text.
        mEnablePullLoad = false;
        mLoadFinished = true;
        mFooterView.show();
        mFooterView.setState(FooterView.STATE_FINISH);
        mFooterView.setOnClickListener(null);
    }

    /**
     * 结束刷新，头部收回
     */
    public void stopRefresh() {
        // Does nothing unless a refresh is running, so extra calls are harmless.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(HeaderView.STATE_NORMAL);
            // With mPullRefreshing now false, resetHeaderHeight collapses the header all the way
            // to 0.
            resetHeaderHeight();
        }
    }

    /**
     * 结束加载更多
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // After setPullLoadFinish the footer keeps its "all loaded" text instead of going back
            // to normal.
            if (!mLoadFinished) {
                mFooterView.setState(FooterView.STATE_NORMAL);
            }
        }
    }

    /**
     * 设置头部显示的上次刷新时间
     */
    public void setRefreshTime(String time) {
        mHeaderView.timeView.setText("最后更新：" + time);
        mHeaderView.timeView.setVisibility(View.VISIBLE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only stores the listener. Passing it to super would replace the list itself as the
        // internal scroll listener that init registered.
        mScrollListener = listener;
    }

    private void updateHeaderHeight(float delta) {
        // The delta is added to the current height, and setVisibleHeight clamps the result at 0,
        // so pushing back up shrinks the header.
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        // The hint changes only when no refresh is running, so the "refreshing" text stays while
        // the user drags.
        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
                mHeaderView.setState(HeaderView.STATE_READY);
            } else {
                mHeaderView.setState(HeaderView.STATE_NORMAL);
            }
        }
        // Keeps the list pinned to the top while the header grows.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisibleHeight();
        // Nothing is showing, so there is nothing to animate.
        if (height == 0) {
            return;
        }
        // 正在刷新时只收回到头部内容的高度
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        // Example with a content height of 120px: from 200px while refreshing, the header scrolls
        // by -80 to 120; when not refreshing, it scrolls by -200 to 0.
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // Only Y is animated. computeScroll applies each current Y as the header height.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The footer's stretch is stored as the bottom margin under its content, so a larger
        // margin pulls the footer further out.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            // The 50dp threshold is converted to pixels on each call.
            if (height > dp(PULL_LOAD_MORE_DELTA)) {
                mFooterView.setState(FooterView.STATE_READY);
            } else {
                mFooterView.setState(FooterView.STATE_NORMAL);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        // Animates back only when the footer is stretched.
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Blocks a second load while one is running, and any load while disabled; footer clicks go
        // through this same check.
        if (mPullLoading || !mEnablePullLoad) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(FooterView.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds mLastY when the gesture gets here without a DOWN having set it, so the first delta
        // is measured from a real point rather than from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        // The action is not masked, so anything other than DOWN and MOVE (UP, CANCEL, pointer
        // actions) takes the release branch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY means the finger moved down.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header takes the move at the top of the list when the finger pulls down or
                // the header is already showing, so pushing up shrinks it. Otherwise the footer
                // takes it at the bottom in the mirrored way. For example, deltaY 36 grows the
                // header by 20px.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // 在顶部下拉：拉出头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // 在底部上拉：拉出尾部
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Release: the next gesture will seed mLastY again.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
                        // A refresh starts only if the header was pulled past its content height
                        // and no refresh is already running.
                        mPullRefreshing = true;
                        mHeaderView.setState(HeaderView.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // Runs whether or not a refresh started: the header either collapses or
                    // settles at the content height.
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // A release past 50dp loads more, the same as a footer click, then the footer
                    // margin animates back to 0.
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > dp(PULL_LOAD_MORE_DELTA)) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event always reaches ListView as well, so normal scrolling, flinging and item clicks
        // keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the animation runs; postInvalidate asks for the
        // next frame until it ends.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisibleHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached for the "at bottom" checks in onTouchEvent.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Converts dp to pixels, truncated to an int.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 下拉刷新、加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 头部：里面的 container 高度随下拉变化（ListView 按不限高度测量头部，所以高度放在内层），
     * 内容贴在 container 底部
     */
    private static class HeaderView extends LinearLayout {
        /**
         * The hint text and spinner shown for each state are set in setState.
         */
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_REFRESHING = 2;

        private final LinearLayout container;
        final LinearLayout content;
        final TextView hintView;
        final TextView timeView;
        final ProgressBar progressBar;
        private int state = STATE_NORMAL;

        HeaderView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            container = new LinearLayout(context);
            container.setOrientation(VERTICAL);
            container.setGravity(Gravity.BOTTOM);
            content = new LinearLayout(context);
            content.setOrientation(HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            content.setPadding(padding, 0, padding, 0);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progressBar.setVisibility(View.GONE);
            content.addView(progressBar);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER);
            texts.setPadding(padding, 0, 0, 0);
            hintView = new TextView(context);
            hintView.setTextColor(Color.DKGRAY);
            hintView.setText("下拉刷新");
            texts.addView(hintView);
            timeView = new TextView(context);
            timeView.setTextColor(Color.GRAY);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            timeView.setVisibility(View.GONE);
            texts.addView(timeView);
            content.addView(texts);
            int contentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    HEADER_CONTENT_HEIGHT, context.getResources().getDisplayMetrics());
            container.addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
            // The container starts at height 0, so the header is invisible at first. The content
            // has a fixed height in a bottom-aligned container, so it is revealed from its bottom
            // as the container grows.
            addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void setState(int newState) {
            // Repeated calls with the same state leave the views alone; each drag frame calls
            // this.
            if (newState == state) {
                return;
            }
            switch (newState) {
                case STATE_READY:
                    hintView.setText("松开刷新数据");
                    progressBar.setVisibility(View.GONE);
                    break;
                case STATE_REFRESHING:
                    hintView.setText("正在刷新...");
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                default:
                    hintView.setText("下拉刷新");
                    progressBar.setVisibility(View.GONE);
                    break;
            }
            state = newState;
        }

        void setVisibleHeight(int height) {
            if (height < 0) {
                height = 0;
            }
            // The cast holds because the container was added with LinearLayout.LayoutParams.
            LayoutParams lp = (LayoutParams) container.getLayoutParams();
            lp.height = height;
            container.setLayoutParams(lp);
        }

        int getVisibleHeight() {
            // Reads the requested height from the layout params rather than the measured height,
            // so the value is right even before the next layout pass.
            return container.getLayoutParams().height;
        }
    }

    /**
     * 尾部：点击或上拉松手加载更多
     */
    private static class FooterView extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_LOADING = 2;
        static final int STATE_FINISH = 3;

        private final LinearLayout content;
        private final TextView hintView;
        private final ProgressBar progressBar;

        FooterView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            content = new LinearLayout(context);
            content.setOrientation(HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            content.setPadding(padding, padding, padding, padding);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progressBar.setVisibility(View.GONE);
            content.addView(progressBar);
            hintView = new TextView(context);
            hintView.setTextColor(Color.DKGRAY);
            hintView.setPadding(padding, 0, 0, 0);
            hintView.setText("查看更多");
            content.addView(hintView);
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Unlike the header, there is no same-state check, so the text is set again on every call.
         */
        void setState(int state) {
            switch (state) {
                case STATE_READY:
                    progressBar.setVisibility(View.GONE);
                    hintView.setText("松开载入更多");
                    break;
                case STATE_LOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    hintView.setText("正在加载...");
                    break;
                case STATE_FINISH:
                    progressBar.setVisibility(View.GONE);
                    hintView.setText("已加载全部");
                    break;
                default:
                    progressBar.setVisibility(View.GONE);
                    hintView.setText("查看更多");
                    break;
            }
        }

        /**
         * Negative heights clamp to 0; the margin below the content is what the pull stretches.
         */
        void setBottomMargin(int height) {
            if (height < 0) {
                height = 0;
            }
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.bottomMargin = height;
            content.setLayoutParams(lp);
        }

        int getBottomMargin() {
            return ((LayoutParams) content.getLayoutParams()).bottomMargin;
        }

        /**
         * Hides only the inner content; the footer stays in the list as an empty row.
         */
        void hide() {
            content.setVisibility(View.GONE);
        }

        void show() {
            content.setVisibility(View.VISIBLE);
        }
    }
}
