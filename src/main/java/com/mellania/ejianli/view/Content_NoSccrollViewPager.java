/*
 * A subclass of NoScollViewPager that adds only the two constructors, so all its paging behaviour
 * comes from that class.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不能用手指滑动翻页的 ViewPager，只由 setCurrentItem 切换
 */
public class Content_NoSccrollViewPager extends NoScollViewPager {

    public Content_NoSccrollViewPager(Context context) {
        super(context);
    }

    public Content_NoSccrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
