/*
 * Base for fragments that build their page once and reuse it: initView runs in onCreate, each
 * onCreateView returns that same view after removing it from any ViewGroup parent, and initData
 * runs in onActivityCreated. The BaseLayout made by createViewLoad owns the title and load-state
 * views. The title and load helpers do nothing until it exists, and onClick sends its clicks to
 * overridable hooks.
 */
package com.mellania.ejianli.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.ejianli.ui.BaseLayout;

/**
 * Fragment 基类：子类在 initView 中用 createViewLoad 建好页面视图并返回（onCreate 时调用，
 * 所以子类自己的 onCreateView 可以直接返回它），onActivityCreated 时调用 initData。
 * 加载状态（加载中 / 无数据 / 无网络）和标题栏的用法与 BaseActivity 相同。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context context;
    protected Activity activity;
    /** 子类用它判断是否第一次加载（第一次才显示加载中） */
    protected boolean isFirst = true;
    private View rootView;
    private BaseLayout baseLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        activity = getActivity();
        // Built here rather than in onCreateView, so one view outlives repeated view teardowns of
        // this instance.
        rootView = initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Covers an initView that returned null in onCreate by trying again.
        if (rootView == null) {
            rootView = initView();
        }
        // 视图重建（如 ViewPager 中切回来）时沿用同一个视图
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Also runs after each re-creation of the view, so a reused fragment reloads its data
        // then.
        initData();
    }

    /**
     * 建立页面视图（一般调用 createViewLoad）
     */
    public abstract View initView();

    /**
     * 页面视图建好后加载数据
     */
    public void initData() {
    }

    /**
     * 布局自带标题和内容视图：ids[0] 为标题视图 id，ids[1] 为内容视图 id（可为 0），加载状态视图放在内容视图的位置
     */
    public View createViewLoad(int layout, int... ids) {
        // Absent ids default to 0: createViewLoad(layout) passes neither id, and
        // createViewLoad(layout, 0, R.id.list) passes only a content view.
        int titleViewId = ids.length > 0 ? ids[0] : 0;
        int contentViewId = ids.length > 1 ? ids[1] : 0;
        // Replaces any earlier layout, so later helper calls act on the latest one.
        baseLayout = new BaseLayout(getActivity(), this);
        return baseLayout.createViewLoad(layout, titleViewId, contentViewId);
    }

    public void setBaseTitle(String title) {
        // This check makes each helper a no-op for subclasses that never call createViewLoad.
        if (baseLayout != null) {
            baseLayout.setTitle(title);
        }
    }

    public void setRight1ResouceId(int resId) {
        if (baseLayout != null) {
            baseLayout.setImage(baseLayout.iv_base_right1, resId);
        }
    }

    public void loadStart() {
        if (baseLayout != null) {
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

    /** 标题左侧图标的点击 */
    public void onTitleLeftClick() {
    }

    /** 返回按钮的点击 */
    public void onLeft1Click() {
    }

    @Override
    public void onClick(View v) {
        // Without a BaseLayout no view can be matched, so clicks are dropped here.
        if (baseLayout == null) {
            return;
        }
        // Tested in this order, and only the first match fires; a view that matches none reaches
        // no hook.
        if (baseLayout.isLeft(v)) {
            onLeft1Click();
        } else if (baseLayout.isTitleLeft(v)) {
            onTitleLeftClick();
        } else if (baseLayout.isRight1(v)) {
            onRight1Click();
        } else if (baseLayout.isReload(v)) {
            onReloadClick();
        }
    }
}
