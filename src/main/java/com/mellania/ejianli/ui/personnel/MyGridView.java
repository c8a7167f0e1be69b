/*
 * A GridView that adds no behaviour of its own; all three constructors pass straight through to
 * the view package's class. That parent is written fully qualified because it shares this class's
 * simple name.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示全部行的 GridView，用在 ScrollView 里
 */
public class MyGridView extends com.mellania.ejianli.view.MyGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
