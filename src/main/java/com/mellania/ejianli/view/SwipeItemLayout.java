package com.mellania.ejianli.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表里可以左滑出菜单的一行：左边内容，右边菜单。滑动、点击的处理在 SwipeLayout 里。
 */
public class SwipeItemLayout extends SwipeLayout {

    /**
     * @param contentView        内容
     * @param rightView          滑出的菜单
     * @param contentLayoutParams 内容的布局参数，null 时宽度占满、高度自适应
     * @param rightLayoutParams   菜单的布局参数，null 时宽度自适应、高度与内容相同
     */
    public SwipeItemLayout(View contentView, View rightView, ViewGroup.LayoutParams contentLayoutParams,
                           ViewGroup.LayoutParams rightLayoutParams) {
        super(contentView.getContext());
        setContentView(contentView, contentLayoutParams);
        setRightView(rightView, rightLayoutParams);
    }
}
