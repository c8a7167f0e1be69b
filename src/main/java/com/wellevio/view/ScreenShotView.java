/*
 * A View adding no drawing or touch handling of its own, created from code or from layout XML.
 */
package com.wellevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 截图区域的 View
 */
public class ScreenShotView extends View {

    public ScreenShotView(Context context) {
        super(context);
    }

    public ScreenShotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
