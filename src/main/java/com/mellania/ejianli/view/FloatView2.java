/*
 * A floating image button shown in its own window through WindowManager, added by show and removed
 * by hide. initView builds window params anchored top-right, so params.x is a distance from the
 * right screen edge. Move events drag the window with the finger, and on release the window snaps
 * to the nearer side. A release within 20px of the press also counts as a click, calling the
 * listener kept by the overridden setOnClickListener.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mellania.R;

public class FloatView2 extends ImageView {

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
    private float mTouchX, mTouchY;
    private float x, y;
    private int startX, startY;// 开始触摸的位置
    private int imgId = R.drawable.ic_launcher;
    private int screenWidth, screenHeight;
    private Context context;
    private View.OnClickListener mClickListener;
    private int controlledSpace = 20;// 判定为点击的最大移动距离

    boolean isShow = false;// 默认没有显示

    public FloatView2(Context c) {
        super(c);
        this.initView(c);
    }

    /**
     * This constructor does not call initView, so windowManager and the screen size stay unset
     * until initView is called.
     */
    public FloatView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // An image chosen with setImgResource is applied only here.
        this.setImageResource(imgId);

        windowManagerParams.format = PixelFormat.RGBA_8888;
        // Not-touch-modal lets touches outside the window reach the windows behind it, and
        // not-focusable keeps key input away from it.
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManagerParams.gravity = Gravity.TOP | Gravity.RIGHT;

        windowManagerParams.x = 0;
        // The window starts at the right edge, halfway down the screen.
        windowManagerParams.y = screenHeight >> 1;

        windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void setImgResource(int id) {
        imgId = id;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = event.getRawX();
        y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Offset of the finger inside the view, kept so that dragging does not jump the
                // view's corner to the finger.
                mTouchX = event.getX();
                mTouchY = event.getY();
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // Both axes must move less than controlledSpace pixels: a press at (100, 290)
                // released at (115, 300) counts as a click.
                if (Math.abs(x - startX) < controlledSpace && Math.abs(y - startY) < controlledSpace) {
                    if (mClickListener != null)
                        mClickListener.onClick(this);
                }
                // With x = 0 the formula in updateViewPosition moves the window to the left side;
                // with x = screenWidth - getWidth() + mTouchX it yields params.x = 0, flush with
                // the right edge.
                if (x <= screenWidth / 2) {
                    x = 0;
                } else {
                    x = screenWidth - getWidth() + mTouchX;
                }
                updateViewPosition();
                break;
            default:
                break;
        }
        // The click listener never reaches the superclass, because setOnClickListener is
        // overridden and the listener is called by hand above.
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏弹框
     */
    public void hide() {
        // The isShow flag stops removeView and addView from running twice, which WindowManager
        // would reject with an exception.
        if (isShow) {
            windowManager.removeView(this);
            isShow = false;
        }
    }

    /**
     * 显示弹框
     */
    public void show() {
        if (!isShow) {
            windowManager.addView(this, windowManagerParams);
            isShow = true;
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    private void updateViewPosition() {
        // Converts the touch point to a right-edge offset. Example: screenWidth 1080, rawX 500,
        // touch 20px into a 100px-wide view gives 1080 - (500 - 20 + 100) = 500.
        windowManagerParams.x = (int) (screenWidth - (x - mTouchX + getWidth()));
        // y counts from the top because of Gravity.TOP, so it is the raw y minus the finger's
        // offset inside the view.
        windowManagerParams.y = (int) (y - mTouchY);
        windowManager.updateViewLayout(this, windowManagerParams);
    }
}
