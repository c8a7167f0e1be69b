/*
 * A ListView that measures itself tall enough for every row, so inside a ScrollView it shows all
 * rows at once and the outer view does the scrolling.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行的 ListView，用在 ScrollView 里
 */
public class AllListView extends ListView {

    public AllListView(Context context) {
        super(context);
    }

    public AllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 高度按全部行计算（AT_MOST 一个很大的值），放在 ScrollView 里时显示所有行、自己不滚动
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 keeps the size within the 30 bits a MeasureSpec holds for size; AT_MOST
        // lets ListView add up all row heights under that cap.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
