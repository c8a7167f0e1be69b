/*
 * Subclass of NoScollViewPager in this package that adds no behaviour of its own; both
 * constructors forward their arguments unchanged.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification;

import android.content.Context;
import android.util.AttributeSet;

import com.mellania.ejianli.view.NoScollViewPager;

/**
 * 不能用手指滑动翻页的 ViewPager，只由 setCurrentItem 切换（标签切换页面）
 */
public class NoScrollViewPager extends NoScollViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    /**
     * The two-argument form is the one layout inflation calls when the view is declared in XML.
     */
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
