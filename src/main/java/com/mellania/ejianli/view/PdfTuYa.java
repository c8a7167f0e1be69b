/*
 * A freehand layer over a drawing page that keeps a rectangle in view pixels around all strokes,
 * widened by half of each stroke's width. That rectangle is worked out again in onStrokesChanged
 * whenever the stroke list changes. saveToSDCard draws only that area into a bitmap and can
 * enlarge it. The caller passes in the width and height, usually maxX−minX and maxY−minY.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.mellania.ejianli.utils.UtilVar;

/**
 * 图纸（PDF 页面）上的画笔层：在页面上手画标注，undo() 撤销最后一笔，redo() 全部清空。
 * minX、minY、maxX、maxY 是所有笔迹（含笔画粗细）在本 View 里的外接矩形，没有笔迹时都为 0；
 * saveToSDCard 把这个矩形里的笔迹存成透明底的 PNG。
 */
public class PdfTuYa extends TuYaView {

    /**
     * Edges of the rectangle around all strokes, in view pixels; all four are 0 when there are no
     * strokes.
     */
    public int minX;
    public int minY;
    public int maxX;
    public int maxY;

    /**
     * Used when the layer is created in code; the size becomes the minimum size of the view.
     */
    public PdfTuYa(Context context, int width, int height) {
        super(context);
        setMinimumWidth(width);
        setMinimumHeight(height);
    }

    public PdfTuYa(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintWidth(int width) {
        super.setPaintWidth(width);
    }

    /**
     * 撤销最后一笔
     */
    public void undo() {
        // The bounds are worked out again before the redraw, so minX to maxY stay in step with the
        // remaining strokes.
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            onStrokesChanged();
            invalidate();
        }
    }

    /**
     * 把笔迹外接矩形（左上角 minX、minY，宽 width、高 height）里的笔迹放大 scale 倍存成
     * name.png，返回文件路径；失败返回 null
     */
    public String saveToSDCard(String name, int width, int height, float scale) {
        // An empty name falls back to the current time in milliseconds.
        if (name == null || name.length() == 0) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // A scale of zero or less would give an empty or inverted image, so it is treated as 1.
        if (scale <= 0) {
            scale = 1;
        }
        // For example, width 200 and scale 1.5 give 300 pixels; the minimum of 1 avoids a
        // zero-size bitmap when the rectangle is empty.
        int bitmapWidth = Math.max(1, Math.round(width * scale));
        int bitmapHeight = Math.max(1, Math.round(height * scale));
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling first and then translating maps (minX, minY) to the bitmap's origin and enlarges
        // the strokes by the scale.
        canvas.scale(scale, scale);
        canvas.translate(-minX, -minY);
        drawStrokes(canvas);
        return savePng(bitmap, UtilVar.FILE_PARENT_PATH, name);
    }

    @Override
    protected void onStrokesChanged() {
        if (strokes.isEmpty()) {
            minX = minY = maxX = maxY = 0;
            return;
        }
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (Stroke stroke : strokes) {
            // A stroke's bounds follow its centre line, so half of the pen width is added on every
            // side to include the whole painted line.
            float half = stroke.paint.getStrokeWidth() / 2;
            left = Math.min(left, stroke.bounds.left - half);
            top = Math.min(top, stroke.bounds.top - half);
            right = Math.max(right, stroke.bounds.right + half);
            bottom = Math.max(bottom, stroke.bounds.bottom + half);
        }
        // floor and ceil round outward so that no pixel of a stroke is cut off; the top-left is
        // clamped at 0.
        minX = (int) Math.max(0, Math.floor(left));
        minY = (int) Math.max(0, Math.floor(top));
        // The right and bottom are limited to the view size only once the view has been laid out;
        // before that, the raw stroke extent is used.
        maxX = (int) Math.ceil(getWidth() > 0 ? Math.min(right, getWidth()) : right);
        maxY = (int) Math.ceil(getHeight() > 0 ? Math.min(bottom, getHeight()) : bottom);
    }
}
