/*
 * Only passes each constructor through to XListView; all pull-to-refresh, load-more and row
 * behaviour comes from that parent class.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉加载的列表（XListView），行是可以左滑出菜单的 SwipeItemLayout。
 * 监听接口 IXListViewListener 继承自 XListView。
 */
public class MySwipeListView extends XListView {

    public MySwipeListView(Context context) {
        super(context);
    }

    public MySwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
