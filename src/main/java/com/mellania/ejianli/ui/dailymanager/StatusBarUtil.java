/*
 * Makes the status bar transparent and lets the window's content draw underneath it.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：让页面内容（标题栏的背景图）延伸到状态栏下面，状态栏本身透明。
 * 调用方在 API 21 及以上调用；页面用 v_base_infobar 等占位 View 留出状态栏的高度。
 */
public class StatusBarUtil {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setImgTransparent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag is cleared because the color set below only takes effect without it
        // and with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // LAYOUT_FULLSCREEN puts content under the status bar, and LAYOUT_STABLE keeps the insets
        // fixed when bars show or hide.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
