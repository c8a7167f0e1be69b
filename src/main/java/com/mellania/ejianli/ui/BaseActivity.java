/*
 * A base FragmentActivity that owns an optional BaseLayout and forwards title bar and load-state
 * calls to it. Subclasses call one of the setView methods after super.onCreate. Until then
 * baseLayout is null, and every setter and load method does nothing. onClick matches a tapped view
 * against BaseLayout's buttons and calls the matching overridable hook.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.NetHttpIP;

/**
 * 页面基类：标题栏（返回、标题、右侧按钮）和加载状态（加载中 / 无数据 / 无网络）。
 * 子类用 setViewTitleAndLoad / setViewLoad 代替 setContentView，标题栏的点击分发到 onLeftClick、onTitleLeftClick、
 * onRight1Click、onRight2Click，无网络视图的“重新加载”分发到 onReloadClick。
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate, so it is null until super.onCreate has run.
     */
    protected Context context;
    /** 子类赋值 NetUtill / AddRecodNet 后用它发请求 */
    public NetHttpIP netHttpIP;
    /** 标题栏和加载状态视图；子类没有调用 setView* 时为 null */
    protected BaseLayout baseLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * 标题栏（沉浸式）+ 内容 + 加载状态视图
     */
    public void setViewTitleAndLoad(int layout) {
        // Each setView call builds a new BaseLayout. Calling one twice replaces the earlier title
        // bar, load views and their state.
        baseLayout = new BaseLayout(this, this);
        setContentView(baseLayout.createTitleAndLoad(layout));
        // This must follow createTitleAndLoad, which finds the status bar spacer. Without that
        // spacer, setImmersive returns and does nothing.
        baseLayout.setImmersive(this, true);
    }

    /**
     * 标题栏（非沉浸式）+ 内容 + 加载状态视图
     */
    public void setViewTitleAndLoadUnChenjinTitlleBar(int layout) {
        baseLayout = new BaseLayout(this, this);
        setContentView(baseLayout.createTitleAndLoad(layout));
        baseLayout.setImmersive(this, false);
    }

    /**
     * 标题栏 + 内容
     */
    public void setViewTitle(int layout) {
        // Delegates to setViewTitleAndLoad, so this also adds the load-state views and the
        // immersive status bar.
        setViewTitleAndLoad(layout);
    }

    /**
     * 布局自带标题栏：加载状态视图放在 contentViewId 视图的位置（为 0 时盖在 titleViewId 视图以下的页面上）
     */
    public void setViewLoad(int layout, int titleViewId, int contentViewId) {
        baseLayout = new BaseLayout(this, this);
        // Unlike the two title variants, this does not call setImmersive, so the window's status
        // bar flags stay as they were.
        setContentView(baseLayout.createViewLoad(layout, titleViewId, contentViewId));
    }

    public void setBaseTitle(String title) {
        // This setter and each one below does nothing when no setView method has run yet.
        if (baseLayout != null) {
            baseLayout.setTitle(title);
        }
    }

    public void setRight1Text(String text) {
        if (baseLayout != null) {
            baseLayout.setRightText(baseLayout.tv_base_right1, text);
        }
    }

    public void setRight2Text(String text) {
        if (baseLayout != null) {
            baseLayout.setRightText(baseLayout.tv_base_right2, text);
        }
    }

    public void setRight1ResouceId(int resId) {
        if (baseLayout != null) {
            baseLayout.setImage(baseLayout.iv_base_right1, resId);
        }
    }

    public void setRight2ResouceId(int resId) {
        if (baseLayout != null) {
            baseLayout.setImage(baseLayout.iv_base_right2, resId);
        }
    }

    /**
     * 标题左侧（返回按钮右边）的图标，点击走 onTitleLeftClick
     */
    public void setTitleLeftIcon(int resId) {
        if (baseLayout != null) {
            baseLayout.setImage(baseLayout.iv_base_title_left, resId);
        }
    }

    /**
     * 返回按钮的图标
     */
    public void setLeftIcon(int resId) {
        if (baseLayout != null) {
            baseLayout.setImage(baseLayout.iv_base_left, resId);
        }
    }

    public void setLeftVisible(int visibility) {
        if (baseLayout != null) {
            baseLayout.setLeftVisible(visibility);
        }
    }

    /** 颜色如 "#FFFFFF" */
    public void setTitleBackColor(String color) {
        if (baseLayout != null) {
            baseLayout.setTitleBackColor(color);
        }
    }

    public void setTilteTextColor(String color) {
        if (baseLayout != null) {
            baseLayout.setTextColor(baseLayout.tv_base_title, color);
        }
    }

    public void setRight1TextColor(String color) {
        if (baseLayout != null) {
            baseLayout.setTextColor(baseLayout.tv_base_right1, color);
        }
    }

    /**
     * 去掉沉浸式状态栏的占位
     */
    public void setImmersiveTitleBarGone() {
        if (baseLayout != null) {
            // setImmersive with false clears the translucent status flag on Lollipop and later,
            // and hides the spacer.
            baseLayout.setImmersive(this, false);
        }
    }

    public void setNoDataPrompt(String prompt) {
        if (baseLayout != null) {
            baseLayout.setNoDataPrompt(prompt);
        }
    }

    public void loadStart() {
        if (baseLayout != null) {
            // The load methods forward to BaseLayout, which hides the content view while a state
            // shows and restores it on loadSuccess.
            baseLayout.loadStart();
        }
    }

    public void loadSuccess() {
        if (baseLayout != null) {
            baseLayout.loadSuccess();
        }
    }

    public void loadNoData() {
        if (baseLayout != null) {
            baseLayout.loadNoData();
        }
    }

    public void loadNonet() {
        if (baseLayout != null) {
            baseLayout.loadNonet();
        }
    }

    /** 无网络视图中“重新加载”的点击 */
    public void onReloadClick() {
    }

    public void onRight1Click() {
    }

    public void onRight2Click() {
    }

    /**
     * 标题左侧图标的点击；默认不做事（有子类在初始化时直接调用它），设了图标的子类各自处理
     */
    public void onTitleLeftClick() {
    }

    /** 返回按钮的点击 */
    public void onLeftClick() {
        // The default back action only closes this activity. Subclasses override it to do
        // something else.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Without a BaseLayout no title bar button is known, so no hook fires. Subclasses still
        // handle their own views after calling super.
        if (baseLayout == null) {
            return;
        }
        // The checks run in a fixed order and stop at the first match. Each right-side hook fires
        // for either its text or its image view.
        if (baseLayout.isLeft(v)) {
            onLeftClick();
        } else if (baseLayout.isTitleLeft(v)) {
            onTitleLeftClick();
        } else if (baseLayout.isRight1(v)) {
            onRight1Click();
        } else if (baseLayout.isRight2(v)) {
            onRight2Click();
        } else if (baseLayout.isReload(v)) {
            onReloadClick();
        }
    }
}
