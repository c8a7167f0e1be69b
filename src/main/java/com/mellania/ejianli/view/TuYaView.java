/*
 * Collects finger strokes as smoothed paths, draws them live, and can save them as a PNG on a
 * transparent bitmap. onTouchEvent builds the stroke in progress in current on DOWN and MOVE, and
 * moves it into strokes on UP. onDraw paints the finished strokes through drawStrokes and then the
 * stroke in progress on top. redo() and each finished stroke call the onStrokesChanged hook so
 * subclasses can react. saveToSDCard draws through the same drawStrokes onto an offscreen canvas,
 * so only finished strokes reach the file, and then hands the bitmap to savePng.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mellania.ejianli.utils.UtilVar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 手写板（签名）：手指在上面写字，redo() 清空重写，saveToSDCard 把笔迹存成透明底的 PNG。
 */
public class TuYaView extends View {

    /** 一笔：路径、画笔和经过的范围 */
    protected static class Stroke {
        /**
         * The path grows for the whole gesture. The paint is fixed when the stroke starts, so
         * later color or width changes leave earlier strokes as they were.
         */
        final Path path = new Path();
        final Paint paint;
        final RectF bounds = new RectF();

        Stroke(Paint paint, float x, float y) {
            this.paint = paint;
            path.moveTo(x, y);
            // Bounds start as a zero-size rectangle at the touch-down point; include() widens it
            // by union with each later point.
            bounds.set(x, y, x, y);
        }

        void include(float x, float y) {
            bounds.union(x, y);
        }
    }

    /** 已经写完的笔画 */
    protected final List<Stroke> strokes = new ArrayList<Stroke>();
    /**
     * The stroke being drawn right now. It is null between gestures and is not in strokes until
     * the finger lifts.
     */
    private Stroke current;
    /**
     * The previous touch point. The next MOVE uses it as the quadratic control point.
     */
    private float lastX;
    private float lastY;
    private int paintColor = Color.BLACK;
    /**
     * Defaults to 3dp converted to pixels in the constructors; at density 2.0 that is 6px.
     */
    private float paintWidth;

    public TuYaView(Context context) {
        super(context);
        paintWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    public TuYaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    /**
     * 之后写的笔画的颜色
     */
    public void setPaintColor(int color) {
        this.paintColor = color;
    }

    /**
     * 之后写的笔画的粗细（像素）
     */
    public void setPaintWidth(float width) {
        // Zero or negative widths are ignored and the previous width is kept.
        if (width > 0) {
            this.paintWidth = width;
        }
    }

    /**
     * 清空，重新写
     */
    public void redo() {
        strokes.clear();
        // Dropping current also discards a stroke that is still being drawn.
        current = null;
        onStrokesChanged();
        invalidate();
    }

    /**
     * 是否还没有写任何东西
     */
    public boolean getEmpty() {
        // Only finished strokes count; a stroke still under the finger does not.
        return strokes.isEmpty();
    }

    /**
     * 把笔迹存到签名目录，文件名为 name.png（name 为空时用当前时间），返回文件路径；失败返回 null
     */
    public String saveToSDCard(String name) {
        if (name == null || name.length() == 0) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // Math.max keeps the bitmap at least 1x1, because createBitmap rejects a zero size before
        // layout. The bitmap is never filled, so the background stays transparent.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawStrokes(canvas);
        // Passes on savePng's result: the absolute path, or null if writing failed.
        return savePng(bitmap, UtilVar.TEMPLATE_SIGNATURE, name);
    }

    /** 把所有笔画画到 canvas 上 */
    protected void drawStrokes(Canvas canvas) {
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    /** 存成 dir/name.png，返回路径；失败返回 null */
    protected String savePng(Bitmap bitmap, String dir, String name) {
        File parent = new File(dir);
        if (!parent.exists()) {
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // stream throws and savePng returns null.
            parent.mkdirs();
        }
        File file = new File(parent, name + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on both the success path and the failure path; an error while
            // closing is only logged.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 笔画有增减时调用 */
    protected void onStrokesChanged() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
        if (current != null) {
            canvas.drawPath(current.path, current.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from intercepting later MOVE events, so a vertical
                // stroke is not taken as a scroll.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A fresh Paint for each stroke captures the current color and width, with round
                // joins and caps for smooth lines.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(paintColor);
                paint.setStrokeWidth(paintWidth);
                current = new Stroke(paint, x, y);
                lastX = x;
                lastY = y;
                invalidate();
                // Returning true on DOWN is what makes the MOVE and UP events of this gesture
                // reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    // Midpoint smoothing: the previous point is the control point and the curve
                    // ends halfway to the new point. With a last point of (0,0) and a new point of
                    // (10,4), this calls quadTo(0,0,5,2).
                    current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    current.include(x, y);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    // A straight line to the release point covers the last half segment that the
                    // midpoint curves left out.
                    current.path.lineTo(x, y);
                    current.include(x, y);
                    strokes.add(current);
                    current = null;
                    onStrokesChanged();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is thrown away, not added to strokes.
                current = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
