/*
 * Takes all of its behaviour from NoScollViewPager and adds only the two constructors.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页等页面用的 ViewPager：不能用手指滑动翻页，只由 setCurrentItem 切换（页面由底部/顶部标签切换）
 */
public class MainViewPager extends NoScollViewPager {

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
