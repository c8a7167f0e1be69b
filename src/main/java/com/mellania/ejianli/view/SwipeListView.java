/*
 * A plain ListView subclass with only constructors; swiping and tap handling come from SwipeLayout
 * rows, which call this list's item click and long-click listeners.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 行可以左滑出菜单的 ListView：行是 SwipeItemLayout，滑动和点击由行自己处理，
 * 没有滑动的点击仍然交给 setOnItemClickListener 设置的监听。
 */
public class SwipeListView extends ListView {

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
