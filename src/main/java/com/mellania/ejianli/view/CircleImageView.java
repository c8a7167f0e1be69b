/*
 * Draws the ImageView's drawable clipped to a circle, scaled to fill it in centre-crop fashion,
 * with an optional stroked ring on top. The constructor reads border width and colour from XML
 * attributes. onDraw turns the drawable into a bitmap through getBitmapFromDrawable, which caches
 * what it renders from a non-bitmap drawable, then paints that bitmap through a BitmapShader whose
 * matrix is rebuilt on every draw.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mellania.R;

/**
 * 圆形图片（头像）：把图片居中裁剪成圆形显示，可以有一圈边框。
 * 布局属性：civ_border_width（边框宽度）、civ_border_color（边框颜色）。
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private int borderWidth = 0;
    private int borderColor = Color.WHITE;
    /** 非位图的 Drawable 画成的位图，Drawable 不变时重复使用 */
    private Drawable cachedDrawable;
    private Bitmap cachedBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        // The one-argument constructor skips this, so a view built that way keeps border width 0
        // and draws no ring; finally recycles the TypedArray even if a read throws.
        try {
            borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
            borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.WHITE);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn with no drawable or when padding leaves no room, which also keeps the
        // radius and scale from being zero or negative.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = getBitmapFromDrawable(drawable);
        if (bitmap == null) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f;

        // 图片按短边缩放后居中裁剪（centerCrop）
        float diameter = radius * 2;
        // The larger ratio makes the bitmap's shorter side fill the diameter: a 200x100 bitmap in
        // an 80 px circle gives max(0.4, 0.8) = 0.8, so 160x80, and the overflowing width is cut
        // off by the circle.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        // The translate comes after the scale so the scaled bitmap's centre lands on (cx, cy).
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, bitmapPaint);

        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // A stroke is centred on its path, so the radius shrinks by half the width to keep the
            // whole ring inside the image circle.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The cache only hits while the same drawable object is set; a different one is rendered
        // again and replaces it.
        if (drawable == cachedDrawable && cachedBitmap != null) {
            return cachedBitmap;
        }
        // A drawable with no intrinsic size falls back to the view size, at least 1 px, so
        // createBitmap always gets a positive size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        cachedDrawable = drawable;
        cachedBitmap = bitmap;
        return bitmap;
    }
}
