/*
 * Lets the user draw red marks over a picture that is scaled to fit the view and centred, and
 * saves the picture with its marks at the picture's own size. Each mark is kept in picture
 * coordinates. Touch points are turned into picture coordinates with the inverse of the offset and
 * scale that computeScale works out. On every frame, drawMarks renders the finished marks plus the
 * one being drawn onto a separate transparent layer, so the eraser's CLEAR mode removes only mark
 * pixels and never the picture underneath. saveBitmap uses the same drawMarks with scale 1 and no
 * offset, so the saved marks line up with the saved picture.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
 * 图片标记画板：底图是 setImageBackPath 给的图片（按比例缩放居中），在上面画标记。
 * 画什么由 dt 决定：xian 手画线、zhixian 直线、yuan 圆（拖出外接框）、juxing 矩形、
 * sanjiao 三角形（依次点三个点）、xiangpi 橡皮（擦掉画过的标记，不擦底图）。
 * undo() 撤销最后一步，clearAll() 清空标记，saveBitmap() 把底图加标记按底图原尺寸存成 PNG。
 */
public class DrawPanelView extends View {

    public enum drawtype {
        xian, zhixian, yuan, juxing, sanjiao, xiangpi
    }

    /** 当前画的类型 */
    public drawtype dt = drawtype.xian;

    /** 一步标记（坐标都是底图上的坐标） */
    private static class Mark {
        /**
         * Kind of mark; drawMark uses it to choose how the path or the points are drawn.
         */
        final drawtype type;
        /**
         * Traced path of the finger, used only by freehand lines and the eraser.
         */
        final Path path = new Path();
        /**
         * Every touch point in order; straight lines, ovals and rectangles use only the first and
         * last, and triangles use the first three.
         */
        final List<float[]> points = new ArrayList<float[]>();

        Mark(drawtype type) {
            this.type = type;
        }
    }

    /**
     * Finished marks, oldest first; undo removes from the end.
     */
    private final List<Mark> marks = new ArrayList<Mark>();
    /**
     * Mark still being dragged; null between gestures and always null in triangle mode.
     */
    private Mark current;
    /** 正在点的三角形的顶点 */
    private final List<float[]> trianglePoints = new ArrayList<float[]>();

    /**
     * Decoded picture; null until a readable path is given, and then the view falls back to view
     * coordinates.
     */
    private Bitmap backBitmap;
    /**
     * Shared stroke settings; drawMarks copies them before changing the width, so these stay at
     * their screen widths.
     */
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** 屏幕上画标记用的透明图层 */
    private Bitmap layerBitmap;
    /** 底图在 View 里的缩放和位置 */
    private float scale = 1;
    /**
     * Left and top gap in view pixels between the view and the scaled picture.
     */
    private float offsetX;
    private float offsetY;

    public DrawPanelView(Context context) {
        this(context, null);
    }

    public DrawPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Base stroke width of 3 dp in screen pixels; drawMarks divides it by scale so that it
        // looks this thick on screen at any zoom.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        markPaint.setColor(Color.RED);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(width);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStyle(Paint.Style.STROKE);
        // The eraser is six times as wide as a pen line.
        erasePaint.setStrokeWidth(width * 6);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR sets the pixels under the eraser to transparent, which is why marks go onto their
        // own layer bitmap.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * 底图（本地图片路径）
     */
    public void setImageBackPath(String path) {
        // A null path keeps the current picture; if the file cannot be decoded, decodeFile returns
        // null and the view goes back to having no picture.
        if (path != null) {
            backBitmap = BitmapFactory.decodeFile(path);
        }
        // scale and offsets are not updated here; onDraw calls computeScale again before drawing.
        requestLayout();
        invalidate();
    }

    /**
     * 是否还没有任何标记
     */
    public boolean isEmpty() {
        // A triangle with only one or two points so far does not count as a mark.
        return marks.isEmpty();
    }

    /**
     * 撤销最后一步
     */
    public void undo() {
        // While a triangle is half placed, undo drops all of its pending points before it touches
        // any finished mark.
        if (!trianglePoints.isEmpty()) {
            trianglePoints.clear();
        } else if (!marks.isEmpty()) {
            marks.remove(marks.size() - 1);
        }
        invalidate();
    }

    /**
     * 清空所有标记
     */
    public void clearAll() {
        marks.clear();
        trianglePoints.clear();
        current = null;
        invalidate();
    }

    /**
     * 把底图加标记存成 PNG（底图原尺寸；没有底图时按 View 大小），返回保存的路径列表；失败返回空列表
     */
    public List<String> saveBitmap() {
        List<String> paths = new ArrayList<String>();
        // Without a picture the size falls back to the view, with a floor of 1 because
        // createBitmap does not accept a zero size.
        int width = backBitmap != null ? backBitmap.getWidth() : Math.max(getWidth(), 1);
        int height = backBitmap != null ? backBitmap.getHeight() : Math.max(getHeight(), 1);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White fills whatever is left transparent by the picture or by erased areas.
        canvas.drawColor(Color.WHITE);
        if (backBitmap != null) {
            canvas.drawBitmap(backBitmap, 0, 0, bitmapPaint);
        }
        // Marks are already in picture coordinates, so they are drawn with scale 1 and no offset
        // onto their own layer; that way the eraser cannot cut holes in the picture.
        Bitmap marksBitmap = drawMarks(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), 1, 0, 0);
        canvas.drawBitmap(marksBitmap, 0, 0, bitmapPaint);

        File parent = new File(UtilVar.FILE_PARENT_PATH);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // The millisecond timestamp in the file name keeps one save from overwriting the previous
        // one.
        File file = new File(parent, "mark_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            // The path is added only when writing finished without an IOException, so on failure
            // the caller gets an empty list.
            paths.add(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return paths;
    }

    /**
     * 把标记画到透明位图 bitmap 上（橡皮只擦标记）：标记坐标乘 drawScale 再平移 (dx, dy)。
     * 线宽按屏幕上的粗细换算到底图坐标，存图时和屏幕上看到的一样粗。
     */
    private Bitmap drawMarks(Bitmap bitmap, float drawScale, float dx, float dy) {
        // The layer is reused from frame to frame, so it is cleared first or old strokes would
        // remain.
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        // Translating first and then scaling maps a picture point (x, y) to (dx + x·drawScale, dy
        // + y·drawScale), which is the inverse of the conversion in onTouchEvent.
        canvas.translate(dx, dy);
        canvas.scale(drawScale, drawScale);
        // The copy adds the in-progress mark on top without putting it into marks.
        List<Mark> all = new ArrayList<Mark>(marks);
        if (current != null) {
            all.add(current);
        }
        for (Mark mark : all) {
            Paint paint = new Paint(mark.type == drawtype.xiangpi ? erasePaint : markPaint);
            // The canvas multiplies widths by drawScale, so dividing by scale keeps the on-screen
            // width fixed. For example, with scale 0.5 a 9 px pen line is 18 px in picture units,
            // and it is still 9 px on screen; saved at scale 1, it is 18 px in the full-size
            // image.
            paint.setStrokeWidth(paint.getStrokeWidth() / scale);
            drawMark(canvas, mark, paint);
        }
        // Vertices of a triangle that is not finished are shown as dots twice the pen width, so
        // the user can see the points already tapped.
        if (!trianglePoints.isEmpty()) {
            Paint paint = new Paint(markPaint);
            paint.setStrokeWidth(paint.getStrokeWidth() * 2 / scale);
            for (float[] p : trianglePoints) {
                canvas.drawPoint(p[0], p[1], paint);
            }
        }
        return bitmap;
    }

    private void drawMark(Canvas canvas, Mark mark, Paint paint) {
        List<float[]> p = mark.points;
        switch (mark.type) {
            // Freehand and eraser marks follow the whole traced path; they differ only in the
            // paint that drawMarks passes in.
            case xian:
            case xiangpi:
                canvas.drawPath(mark.path, paint);
                break;
            case zhixian:
                // A tap with no movement still has two points, because the down and the up both
                // add one, so it draws a zero-length line.
                if (p.size() >= 2) {
                    canvas.drawLine(p.get(0)[0], p.get(0)[1], p.get(p.size() - 1)[0], p.get(p.size() - 1)[1], paint);
                }
                break;
            case yuan:
                if (p.size() >= 2) {
                    // The oval fills the box that the drag start and the drag end span.
                    canvas.drawOval(boxOf(p.get(0), p.get(p.size() - 1)), paint);
                }
                break;
            case juxing:
                if (p.size() >= 2) {
                    canvas.drawRect(boxOf(p.get(0), p.get(p.size() - 1)), paint);
                }
                break;
            case sanjiao:
                // This check is kept even though onTouchEvent only ever builds a triangle mark
                // with exactly three points.
                if (p.size() >= 3) {
                    Path path = new Path();
                    path.moveTo(p.get(0)[0], p.get(0)[1]);
                    path.lineTo(p.get(1)[0], p.get(1)[1]);
                    path.lineTo(p.get(2)[0], p.get(2)[1]);
                    path.close();
                    canvas.drawPath(path, paint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a box from two corners in any order. For example, a=(10,50) and b=(30,20) give left
     * 10, top 20, right 30, bottom 50, so a drag up and to the left still gives a valid rectangle.
     */
    private static RectF boxOf(float[] a, float[] b) {
        return new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
    }

    /**
     * Keeps the fit up to date when the view is resized, so that touches are mapped correctly even
     * before the next frame is drawn.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeScale();
    }

    /** 底图按比例缩放后居中显示 */
    private void computeScale() {
        // With no picture or no size yet, the view works 1:1, so marks are stored in view pixels.
        if (backBitmap == null || getWidth() == 0 || getHeight() == 0) {
            scale = 1;
            offsetX = 0;
            offsetY = 0;
            return;
        }
        // The smaller ratio makes the whole picture fit. For example, a 1080×1920 view and a
        // 2000×1000 picture give scale 0.54, offsetX (1080−1080)/2=0 and offsetY (1920−540)/2=690.
        scale = Math.min((float) getWidth() / backBitmap.getWidth(), (float) getHeight() / backBitmap.getHeight());
        offsetX = (getWidth() - backBitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - backBitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every frame because setImageBackPath only asks for a redraw.
        computeScale();
        if (backBitmap != null) {
            canvas.save();
            canvas.translate(offsetX, offsetY);
            canvas.scale(scale, scale);
            canvas.drawBitmap(backBitmap, 0, 0, bitmapPaint);
            canvas.restore();
        }
        if (getWidth() > 0 && getHeight() > 0) {
            // A new layer is allocated only when the view size changes; otherwise drawMarks clears
            // and reuses the old one.
            if (layerBitmap == null || layerBitmap.getWidth() != getWidth() || layerBitmap.getHeight() != getHeight()) {
                layerBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            }
            canvas.drawBitmap(drawMarks(layerBitmap, scale, offsetX, offsetY), 0, 0, bitmapPaint);
        }
    }

    /**
     * Every action returns true so that the view keeps receiving the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触摸点换算成底图上的坐标
        float x = (event.getX() - offsetX) / scale;
        // Without a picture, scale is 1 and the offsets are 0, so these are plain view
        // coordinates.
        float y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops scrolling parents from taking over the drag in the middle of a stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A triangle vertex is recorded on ACTION_UP, one tap per vertex, so a press does
                // nothing yet.
                if (dt == drawtype.sanjiao) {
                    return true;
                }
                // Starting any other mark throws away the points of a half-placed triangle.
                trianglePoints.clear();
                current = new Mark(dt);
                current.path.moveTo(x, y);
                current.points.add(new float[]{x, y});
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // In triangle mode, or after a cancel, current is null and movement is ignored.
                if (current != null) {
                    current.path.lineTo(x, y);
                    current.points.add(new float[]{x, y});
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dt == drawtype.sanjiao) {
                    trianglePoints.add(new float[]{x, y});
                    // The third tap completes the triangle, and it becomes one finished mark that
                    // one undo can remove.
                    if (trianglePoints.size() == 3) {
                        Mark mark = new Mark(drawtype.sanjiao);
                        mark.points.addAll(trianglePoints);
                        marks.add(mark);
                        trianglePoints.clear();
                    }
                } else if (current != null) {
                    // Adding the lift point makes sure that the straight line, oval and rectangle
                    // end where the finger was lifted.
                    current.path.lineTo(x, y);
                    current.points.add(new float[]{x, y});
                    marks.add(current);
                    current = null;
                }
                invalidate();
                return true;
            // A cancelled gesture discards the mark that was being drawn, without saving it.
            case MotionEvent.ACTION_CANCEL:
                current = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
