/*
 * Shows an image that fills this frame, plus a round delete button of 20dp fixed at the top right.
 * onTouchEvent passes each event to the scale detector first. One-finger moves then shift
 * leftMargin and topMargin, kept inside the parent, while a pinch rewrites the layout width and
 * height. Deleting only sends a broadcast with id, leaving removal to the receiver; picPath, iv,
 * id and type are public so the page can read them.
 */
package com.artifex.mupdf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.ejianli.utils.UtilVar;

/**
 * 盖在图纸上的签名（或签名日期）图片：可以用手指拖动、两指缩放，右上角的“×”删除。
 * 放在 RelativeLayout 里，用 leftMargin / topMargin 定位。
 * 删除时发出广播 UtilVar.ACTION_PDF_DELETE_SIGN，extra "qianmingid" 为 id，页面据此移除同一 id 的签名和日期。
 */
public class WorkDragScalView extends RelativeLayout {

    /** 图片文件路径 */
    public String picPath;
    /** 显示图片的 View（按它在屏幕上的位置、大小换算到 PDF 上） */
    public ImageView iv;
    /** 签名编号：同一次签名的签名图片和日期图片相同 */
    public int id;
    /** 0 签名，1 签名日期 */
    public int type;

    private final Activity activity;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Raw screen coordinates of the previous event. Deltas are taken in screen space so that
     * moving this view does not distort them.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Set when a second finger goes down and cleared only by the next ACTION_DOWN. Once a gesture
     * has had two fingers, dragging stays off until all fingers lift and a new touch begins.
     */
    private boolean isScaling;

    public WorkDragScalView(Activity activity, AttributeSet attrs, String picPath, int type, int id) {
        super(activity, attrs);
        this.activity = activity;
        this.picPath = picPath;
        this.type = type;
        this.id = id;

        iv = new ImageView(activity);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // A null path leaves the image empty. decodeFile returns null for a file it cannot read,
        // which also shows nothing.
        if (picPath != null) {
            iv.setImageBitmap(BitmapFactory.decodeFile(picPath));
        }
        addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 20dp converted to pixels for the button's width and height, e.g. 40 px at a density of
        // 2.0.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        TextView delete = new TextView(activity);
        delete.setText("×");
        delete.setGravity(Gravity.CENTER);
        delete.setTextColor(Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.rgb(0xC0, 0x0C, 0x0D));
        delete.setBackgroundDrawable(background);
        LayoutParams deleteParams = new LayoutParams(size, size);
        deleteParams.addRule(ALIGN_PARENT_RIGHT);
        deleteParams.addRule(ALIGN_PARENT_TOP);
        addView(delete, deleteParams);
        // The click does not remove anything here; the broadcast receiver must remove this view
        // and any partner with the same id.
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UtilVar.ACTION_PDF_DELETE_SIGN);
                intent.putExtra("qianmingid", WorkDragScalView.this.id);
                WorkDragScalView.this.activity.sendBroadcast(intent);
            }
        });

        scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                ViewGroup.LayoutParams params = getLayoutParams();
                // Skips scaling while the view is detached or not yet measured, because a zero
                // size would stay zero under any factor.
                if (params == null || getWidth() == 0 || getHeight() == 0) {
                    return false;
                }
                float factor = detector.getScaleFactor();
                // Each event scales the current on-screen size, with a 20 px floor per side. For
                // example, a width of 200 with factor 1.1 becomes 220, and a width of 15 with
                // factor 0.5 computes 7 and is raised to 20.
                params.width = Math.max(20, (int) (getWidth() * factor));
                params.height = Math.max(20, (int) (getHeight() * factor));
                setLayoutParams(params);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed before the switch so the detector sees every event, including the ones that start
        // and end a pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                isScaling = false;
                if (getParent() != null) {
                    // Keeps ancestors from intercepting the rest of this gesture, so a scrolling
                    // parent cannot take over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                isScaling = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging works only with margin-based layout params, which the RelativeLayout
                // parent supplies.
                if (!isScaling && !scaleDetector.isInProgress() && getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                    View parent = (View) getParent();
                    // Adds the raw finger movement since the last event, e.g. leftMargin 100 plus
                    // a 15 px move right gives 115 before clamping.
                    int left = params.leftMargin + (int) (event.getRawX() - lastRawX);
                    int top = params.topMargin + (int) (event.getRawY() - lastRawY);
                    // 不拖出父 View
                    left = Math.max(0, Math.min(left, parent.getWidth() - getWidth()));
                    // For example, with a parent 1000 px tall, a view 200 px tall and a top of
                    // 900, the top is clamped to 800. A view taller than its parent gets a
                    // negative limit and is pinned at 0 by max.
                    top = Math.max(0, Math.min(top, parent.getHeight() - getHeight()));
                    params.leftMargin = left;
                    params.topMargin = top;
                    setLayoutParams(params);
                }
                // Updated even when no drag was applied, so each delta covers only one event.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            default:
                // Every other action, including ACTION_UP, is consumed so the touch does not fall
                // through to views below.
                return true;
        }
    }
}
