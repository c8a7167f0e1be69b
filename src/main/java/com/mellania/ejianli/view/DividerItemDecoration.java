package com.mellania.ejianli.view;

import android.content.Context;

/**
 * RecyclerView 的分割线：orientation 为 1（VERTICAL）时在每行下面画一条线，0（HORIZONTAL）时在每列右边。
 * 用支持库的 DividerItemDecoration 画，线是主题的 listDivider。
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
