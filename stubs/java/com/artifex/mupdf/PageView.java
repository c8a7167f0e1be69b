// Stand-in for the MuPDF viewer's page view (com.artifex.mupdf), a renderer whose native libmupdf
// can't run here: one page shown as a blank white page of the page's aspect, sized to fit the
// viewer at minimum zoom (the viewer measures it larger when zoomed). Nothing is rendered, so
// there is no sharper patch to add or remove when the viewer settles.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.ViewGroup;

public class PageView extends ViewGroup {

    private final Point mParentSize;
    // 最小缩放时的页面尺寸（像素）
    private Point mSize;

    public PageView(Context context, Point parentSize) {
        super(context);
        mParentSize = parentSize;
        setBackgroundColor(Color.WHITE);
    }

    /**
     * 显示第 page 页；size 为页面尺寸（PDF 点），按比例缩放到查看器内
     */
    public void setPage(int page, PointF size) {
        float sourceScale = Math.min(mParentSize.x / size.x, mParentSize.y / size.y);
        mSize = new Point((int) (size.x * sourceScale), (int) (size.y * sourceScale));
        requestLayout();
    }

    public void addHq() {
        invalidate();
    }

    public void removeHq() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Point size = mSize != null ? mSize : mParentSize;
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? size.x
                : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? size.y
                : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
