/*
 * A LinearLayout that acts as a draggable mark on a drawing page and carries the mark's data in
 * public fields. On touch down it records the raw finger position and, unless dragging is already
 * on, arms a 3 s runnable that turns dragging on if the finger is still down. While dragging, each
 * move shifts the layout by the finger delta, clamped to the screen. It then adds the same shift,
 * in page units, to loc_x and loc_y and asks the parent to lay out again. loading, loadsuccess and
 * loadfaild record a status code and toggle fixed child views that show that status.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.utils.UtilLog;

public class MoveLayout extends LinearLayout {

    private boolean isCanMove = false;
    private int lastX = 0;
    private int lastY = 0;

    /**
     * newscale divides the screen movement when no thumbnail size is set.
     */
    public float oldscale = (float) 1.0;
    public Integer page = 1;
    public float newscale = (float) 1.0;
    public int type = 1;
    public int floor_number;
    public String name;
    public String id;
    public String tenders_id;//对接标示
    public Float loc_x;
    public Float loc_y;
    public int index;
    public String tenders_name;//施工报标
    public String unit_id;
    public String unit_name;//监理单位
    public String user_id;
    public String linshipath;//标注对应的底图路径
    public String num;
    public String actual_measure_drawing_mark_id = "";//对应实测实量单个标注的ID
    public String patrol_drawing_mark_id = "";//对应单个指令巡查标注的ID
    public String comment = "";//复测单个标注的备注
    public int color = 999999;//pdf标注的颜色
    public float pdfwidth = 0;//pdf原始宽度
    public float pdfheight = 0;//pdf原始小图高度
    public boolean selected = false;
    public boolean istemporary = false;
    public int width;
    public int height;
    public int sorting;

    /**
     * Screen bounds are static, so all instances share them. They stay 720×1280 until the first
     * constructor overwrites them with the display size, and each later construction refreshes
     * them.
     */
    private static int screenWidth = 720;



    private static int screenHeight = 1280;

    public MoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

    }

    public MoveLayout(Context context) {
        super(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    /**
     * Turns dragging on at once, without the 3 s hold. The next up or cancel turns it off again.
     */
    public void setCanMove(boolean isCanMove) {
        this.isCanMove = isCanMove;
    }

    public OnStopListener onStopListener;

    public interface OnStopListener {
        boolean getIsCanMove(boolean idCanMove);
    }

    /**
     * The size of the displayed page thumbnail in pixels. When both are above 0, movement is
     * mapped in proportion to the PDF size.
     */
    public float dispagewidth;
    public float dispageheight;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of super is ignored and the method always returns true, so this view consumes
        // every gesture that reaches it.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Raw coordinates are relative to the screen, so the delta is not skewed as the
                // view itself moves under the finger.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                if (!isCanMove) {
                    // Dragging needs a 3 s hold: r turns it on only if the finger is still down at
                    // that point. Each press replaces any callback still pending.
                    mHandler.removeCallbacks(r);
                    mHandler.postDelayed(r, 3000);// 长按3秒后允许拖动
                }
                isTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:

                isTouch = true;

                if (isCanMove) {
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    int left = getLeft() + dx;
                    int top = getTop() + dy;
                    int right = getRight() + dx;
                    int bottom = getBottom() + dy;

                    // Example: left −15 with a width of 100 becomes left 0 and right 100. The
                    // right and bottom checks run last, so a view larger than the screen ends up
                    // aligned to the right or bottom edge.
                    if (left < 0) {
                        left = 0;
                        right = left + getWidth();
                    }
                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + getHeight();
                    }
                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - getHeight();
                    }
                    // dx and dy are recomputed as the shift actually applied after clamping, so
                    // the stored location moves exactly as far as the view did on screen.
                    dx = left - getLeft();
                    dy = top - getTop();
                    layout(left, top, right, bottom);
                    // The anchor moves after every step, so each delta counts only from the
                    // previous move event.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();

                    // loc_x and loc_y must not be null before a drag because they are unboxed
                    // here. When a thumbnail size is known, screen movement maps to PDF units: dx
                    // 10 on a 500 px page of a 2000-wide PDF adds 40. Otherwise dx is divided by
                    // newscale: dx 10 at scale 2 adds 5. Both cases use the clamped dx.
                    if (this.dispagewidth > 0 && this.dispageheight > 0) {
                        loc_x = loc_x + (dx / dispagewidth) * pdfwidth;
                        loc_y = loc_y + (dy / dispageheight) * pdfheight;
                    } else {
                        //没有小图
                        loc_x = loc_x + dx / newscale;
                        loc_y = loc_y + dy / newscale;
                    }
                    getParent().requestLayout();
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger or a cancel always ends drag mode, so each drag needs a new
                // 3 s hold or a call to setCanMove(true).
                isCanMove = false;
                isTouch = false;
                break;
        }

        return true;
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so r runs on that
     * thread.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the default measure, each child is measured again with this view's own specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 自定义呈现方案
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        requestLayout();
    }

    private boolean isTouch = false;
    /**
     * isTouch is true from down until up or cancel, so dragging turns on only if the press is
     * still held when the 3 s elapse.
     */
    Runnable r = new Runnable() {

        @Override
        public void run() {
            if (isTouch) {
                isCanMove = true;
            } else {
                isCanMove = false;
            }

        }
    };
    public int addstatus = 1;//1加载完成2正在加载3加载失败

    /**
     * All three status methods assume child 0 is a LinearLayout whose child 0 is a RelativeLayout
     * with at least four children. A different tree throws, the exception is caught and printed,
     * and the visibilities stay as they were. addstatus is assigned first, so it still changes.
     * Here children 1 and 3 are shown and child 2 is hidden.
     */
    public void loading() {
        try {
            addstatus = 2;
            ((RelativeLayout) ((LinearLayout) getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.VISIBLE);
            ((RelativeLayout) ((LinearLayout) getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.INVISIBLE);
            ((RelativeLayout) ((LinearLayout) getChildAt(0)).getChildAt(0)).getChildAt(3).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides all three status children.
     */
    public void loadsuccess() {
        try {
            addstatus = 1;
            ((RelativeLayout) ((LinearLayout) getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.INVISIBLE);
            ((RelativeLayout) ((LinearLayout) getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.INVISIBLE);
            ((RelativeLayout) ((LinearLayout) getChildAt(0)).getChildAt(0)).getChildAt(3).setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadfaild() {
        try {
            addstatus = 3;
            // If iv_loadfailed is not found, the NullPointerException is caught before any of the
            // index-based toggles run.
            ImageView iv_loadfailed = (ImageView) findViewById(R.id.iv_loadfailed);
            iv_loadfailed.setVisibility(View.VISIBLE);
            UtilLog.e("tag", "addstatus--" + addstatus + "--");
            ((RelativeLayout) ((LinearLayout) getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.INVISIBLE);
            ((RelativeLayout) ((LinearLayout) getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.VISIBLE);
            ((RelativeLayout) ((LinearLayout) getChildAt(0)).getChildAt(0)).getChildAt(3).setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnStopListener(OnStopListener onStopListener) {
        this.onStopListener = onStopListener;
    }

    public View.OnClickListener onClickListener;
}
