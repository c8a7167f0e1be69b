/*
 * Builds the view tree for a base page and keeps references to its title bar and load-state views.
 * createTitleAndLoad wraps a content layout in the standard title bar. createViewLoad wraps a page
 * that has its own title bar and keeps the load overlay aligned with a chosen view. Both end in
 * bindViews, which attaches the one click listener the owner passed in; the owner then uses the
 * is* checks to tell the buttons apart. showState switches between loading, no-data and no-net,
 * and tracks whether it hid the content view itself.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;

/**
 * 基类页面的标题栏和加载状态视图（BaseActivity、BaseActivityAddController、BaseFragment 共用）。
 * 标题栏视图按 id 在页面中查找（base_title_bar 布局，或页面布局自己 include 的同一布局），找不到时相应的设置不做任何事。
 * 加载状态视图（加载中 / 无数据 / 无网络）盖在内容视图上，显示时隐藏内容视图，收起时不改页面自己设的可见性。
 */
public class BaseLayout {

    public View v_base_infobar;
    public View rl_base_toolbar;
    public View ll_base_left;
    public ImageView iv_base_left;
    public ImageView iv_base_title_left;
    public TextView tv_base_title;
    public TextView tv_base_right1;
    public ImageView iv_base_right1;
    public TextView tv_base_right2;
    public ImageView iv_base_right2;

    public View fl_base_load;
    public View ll_base_loading;
    public View ll_base_no_data;
    public View ll_base_no_net;
    public TextView tv_load_no_data;
    public View bt_base_reload;

    /** 加载状态显示时隐藏的视图；contentHidden：它是这里隐藏的（INVISIBLE） */
    private View contentView;
    private boolean contentHidden;

    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener listener;

    public BaseLayout(Context context, View.OnClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * 标题栏 + 内容区：内容区装入 layout，加载状态视图盖在内容区上。
     */
    public View createTitleAndLoad(int layout) {
        View root = inflater.inflate(R.layout.base_title_load, null);
        FrameLayout fl_base_content = (FrameLayout) root.findViewById(R.id.fl_base_content);
        // Inflating with the parent but attachToRoot false gives contentView the FrameLayout's
        // layout params. It is added first, so the load views added next draw on top of it.
        contentView = inflater.inflate(layout, fl_base_content, false);
        fl_base_content.addView(contentView);
        fl_base_load = inflater.inflate(R.layout.base_load_views, fl_base_content, false);
        fl_base_content.addView(fl_base_load);
        bindViews(root);
        return root;
    }

    /**
     * 页面布局自带标题栏和内容视图：加载状态视图盖在 contentViewId 视图所在的位置上；
     * contentViewId 为 0 时盖在整个页面上，titleViewId 不为 0 时留出该标题视图以上的部分。
     */
    public View createViewLoad(int layout, int titleViewId, int contentViewId) {
        final View page = inflater.inflate(layout, null);
        FrameLayout frame = new FrameLayout(context);
        // The page fills the new frame and the load views overlay it. The caller gets the frame,
        // not the page.
        frame.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fl_base_load = inflater.inflate(R.layout.base_load_views, frame, false);
        frame.addView(fl_base_load);
        // An id of 0 skips the lookup. An id not found in the page also gives null, and the
        // listener treats both cases the same way.
        final View titleView = titleViewId == 0 ? null : page.findViewById(titleViewId);
        final View content = contentViewId == 0 ? null : page.findViewById(contentViewId);
        contentView = content;
        View.OnLayoutChangeListener follow = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 加载状态视图跟着内容视图的位置和大小（内容视图还没排版时从标题视图下边开始，标题栏仍可点击）
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_base_load.getLayoutParams();
                // The copy lets the listener compare afterwards and call setLayoutParams only on a
                // real change, so an unchanged layout does not request another layout pass.
                FrameLayout.LayoutParams old = new FrameLayout.LayoutParams(params);
                // Example: a list at x 0, y 120 inside the page, 1080 by 1500, gives the overlay
                // leftMargin 0, topMargin 120, width 1080 and height 1500.
                if (content != null && content.getHeight() > 0) {
                    params.leftMargin = offset(content, page, true);
                    params.topMargin = offset(content, page, false);
                    params.width = content.getWidth();
                    params.height = content.getHeight();
                } else if (titleView != null) {
                    // Only topMargin moves here. The other fields keep what they held, including
                    // values from an earlier content layout.
                    params.topMargin = offset(titleView, page, false) + titleView.getHeight();
                }
                if (params.leftMargin != old.leftMargin || params.topMargin != old.topMargin
                        || params.width != old.width || params.height != old.height) {
                    fl_base_load.setLayoutParams(params);
                }
            }
        };
        // The same listener goes on both views, so a layout change in either one realigns the
        // overlay.
        for (View view : new View[]{titleView, content}) {
            if (view != null) {
                view.addOnLayoutChangeListener(follow);
            }
        }
        bindViews(frame);
        return frame;
    }

    /** 视图在 page 中的横向（x 为 true）或纵向位置 */
    private static int offset(View view, View page, boolean x) {
        // Adds each ancestor's left or top, minus its scroll, up to page. Example: top 40 in a
        // parent at top 100 scrolled by 30 gives 40 + 100 - 30 = 110. If page is not an ancestor,
        // the walk stops at the first parent that is not a View.
        int offset = x ? view.getLeft() : view.getTop();
        ViewParent p = view.getParent();
        while (p instanceof View && p != page) {
            offset += x ? ((View) p).getLeft() - ((View) p).getScrollX() : ((View) p).getTop() - ((View) p).getScrollY();
            p = p.getParent();
        }
        return offset;
    }

    /**
     * 查找标题栏和加载状态视图，给它们设置点击监听。
     */
    private void bindViews(View root) {
        v_base_infobar = root.findViewById(R.id.v_base_infobar);
        rl_base_toolbar = root.findViewById(R.id.rl_base_toolbar);
        // 布局自带标题栏（setViewLoad）时，用它的返回、标题、右侧按钮（ll_back / iv_back、tv_title、tv_right1、iv_right2）
        ll_base_left = find(root, View.class, R.id.ll_base_left, R.id.ll_back, R.id.iv_back);
        iv_base_left = find(root, ImageView.class, R.id.iv_base_left);
        iv_base_title_left = find(root, ImageView.class, R.id.iv_base_title_left);
        tv_base_title = find(root, TextView.class, R.id.tv_base_title, R.id.tv_title);
        tv_base_right1 = find(root, TextView.class, R.id.tv_base_right1, R.id.tv_right1);
        iv_base_right1 = find(root, ImageView.class, R.id.iv_base_right1);
        tv_base_right2 = find(root, TextView.class, R.id.tv_base_right2);
        iv_base_right2 = find(root, ImageView.class, R.id.iv_base_right2, R.id.iv_right2);
        if (fl_base_load != null) {
            ll_base_loading = fl_base_load.findViewById(R.id.ll_base_loading);
            ll_base_no_data = fl_base_load.findViewById(R.id.ll_base_no_data);
            ll_base_no_net = fl_base_load.findViewById(R.id.ll_base_no_net);
            tv_load_no_data = (TextView) fl_base_load.findViewById(R.id.tv_load_no_data);
            bt_base_reload = fl_base_load.findViewById(R.id.bt_base_reload);
        }
        // Any of these may be null when the layout lacks it. Only views that were found get the
        // listener.
        View[] clickable = {ll_base_left, iv_base_title_left, tv_base_right1, iv_base_right1, tv_base_right2, iv_base_right2, bt_base_reload};
        for (View view : clickable) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * 按 ids 的顺序找第一个是 type 类型的视图
     */
    private <T extends View> T find(View root, Class<T> type, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            // isInstance is false for null, so a missing id moves on to the next one. A view of
            // another type is skipped the same way.
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /**
     * 沉浸式标题栏：状态栏透明，占位视图取状态栏高度并显示标题栏颜色。
     */
    public void setImmersive(Activity activity, boolean immersive) {
        if (v_base_infobar == null) {
            return;
        }
        // The translucent status flag is only set on Lollipop and later. On older versions an
        // immersive request falls to the else branch, and the spacer is hidden.
        if (immersive && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int height = 0;
            // The spacer height comes from the platform's status_bar_height dimension. If the
            // lookup fails, the height stays 0, so the spacer is visible but takes no space.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = activity.getResources().getDimensionPixelSize(resourceId);
            }
            ViewGroup.LayoutParams params = v_base_infobar.getLayoutParams();
            params.height = height;
            v_base_infobar.setLayoutParams(params);
            v_base_infobar.setVisibility(View.VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            v_base_infobar.setVisibility(View.GONE);
        }
    }

    /** 点击的是哪个标题栏按钮 */
    public boolean isLeft(View v) {
        // The null check keeps a null view from matching a button that was not found and is
        // therefore also null.
        return v != null && v == ll_base_left;
    }

    public boolean isTitleLeft(View v) {
        return v != null && v == iv_base_title_left;
    }

    public boolean isRight1(View v) {
        return v != null && (v == tv_base_right1 || v == iv_base_right1);
    }

    public boolean isRight2(View v) {
        return v != null && (v == tv_base_right2 || v == iv_base_right2);
    }

    public boolean isReload(View v) {
        return v != null && v == bt_base_reload;
    }

    public void setTitle(String title) {
        if (tv_base_title != null) {
            tv_base_title.setText(title);
        }
    }

    /** 空文字时隐藏按钮 */
    public void setRightText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
            // Visibility follows the text, so null or "" hides the button and any other text shows
            // it.
            textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /** 资源为 0 时隐藏按钮 */
    public void setImage(ImageView imageView, int resId) {
        if (imageView != null) {
            if (resId == 0) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageResource(resId);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLeftVisible(int visibility) {
        if (ll_base_left != null) {
            ll_base_left.setVisibility(visibility);
        }
    }

    public void setTitleBackColor(String color) {
        if (rl_base_toolbar != null) {
            // Color.parseColor throws IllegalArgumentException for a string it does not recognise,
            // and then neither view changes.
            rl_base_toolbar.setBackgroundColor(Color.parseColor(color));
        }
        if (v_base_infobar != null) {
            v_base_infobar.setBackgroundColor(Color.parseColor(color));
        }
    }

    public void setTextColor(TextView textView, String color) {
        if (textView != null) {
            textView.setTextColor(Color.parseColor(color));
        }
    }

    public void setNoDataPrompt(String prompt) {
        if (tv_load_no_data != null) {
            tv_load_no_data.setText(prompt);
        }
    }

    public void loadStart() {
        showState(ll_base_loading);
    }

    public void loadNoData() {
        showState(ll_base_no_data);
    }

    public void loadNonet() {
        showState(ll_base_no_net);
    }

    public void loadSuccess() {
        showState(null);
    }

    /**
     * state 为 null 时收起加载状态视图，否则只显示 state 这一个加载状态视图，盖在内容视图上。
     * 显示时可见的内容视图设为 INVISIBLE（仍参与测量和布局，ViewPager 照常建好它的页面，加载期间的回调可以直接用这些页面）；
     * 收起时只恢复仍是这里隐藏的内容视图，页面在加载期间自己设的可见性不动。
     */
    private void showState(View state) {
        if (fl_base_load == null) {
            return;
        }
        // Whenever fl_base_load exists, all three state views must be in it, since each is set
        // without a null check. Every one is set GONE except the one asked for.
        View[] states = {ll_base_loading, ll_base_no_data, ll_base_no_net};
        for (View view : states) {
            view.setVisibility(view == state ? View.VISIBLE : View.GONE);
        }
        // The overlay is hidden only for null, so loadSuccess removes it entirely.
        fl_base_load.setVisibility(state == null ? View.GONE : View.VISIBLE);
        if (contentView == null) {
            return;
        }
        // Example: loadStart on visible content sets it INVISIBLE and marks contentHidden. A later
        // loadNoData sees it already invisible and changes nothing. loadSuccess then restores
        // VISIBLE, but if the page set GONE in the meantime, it leaves GONE and only clears the
        // flag.
        if (state != null && contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.INVISIBLE);
            contentHidden = true;
        } else if (state == null && contentHidden) {
            if (contentView.getVisibility() == View.INVISIBLE) {
                contentView.setVisibility(View.VISIBLE);
            }
            contentHidden = false;
        }
    }
}
