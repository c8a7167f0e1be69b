/*
 * Adapts SwipeLayout for use from XML by binding its children once inflation has finished.
 */
package com.mellania.ejianli.ui.contract.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mellania.ejianli.view.SwipeLayout;

/**
 * 布局文件里使用的左滑菜单行：第一个子 View 是内容，第二个子 View 是左滑露出的菜单。
 */
public class SwipeMenuLayout extends SwipeLayout {

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super so that all children read from the layout file are already attached.
        bindInflatedChildren();
    }
}
