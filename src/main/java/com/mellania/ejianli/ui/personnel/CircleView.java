/*
 * A round avatar view that adds no behaviour of its own; both constructors pass straight through
 * to CircleImageView.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Context;
import android.util.AttributeSet;

import com.mellania.ejianli.view.CircleImageView;

/**
 * 圆形头像（签到人员列表里用），与 CircleImageView 相同。
 */
public class CircleView extends CircleImageView {

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
