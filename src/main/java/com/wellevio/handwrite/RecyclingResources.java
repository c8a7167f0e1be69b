/*
 * Frees a bitmap's native pixel memory, after which that bitmap can no longer be drawn.
 */
package com.wellevio.handwrite;

import android.graphics.Bitmap;

/**
 * 回收页面视图用过的位图
 */
public class RecyclingResources {

    /**
     * 回收位图；null 或已回收的不处理
     */
    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
