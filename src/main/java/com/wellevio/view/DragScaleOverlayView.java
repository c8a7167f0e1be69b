/*
 * A draggable marker: a RelativeLayout that inflates view_drag_scale_overlay into itself, shows a
 * red marker drawable picked from type, and moves with the finger inside its parent.
 * onInterceptTouchEvent sends every touch to onTouchEvent. On ACTION_DOWN it records the raw touch
 * point. On each ACTION_MOVE it shifts the left and top margins by the finger's delta, clamps them
 * to parentWidth and parentHeight, and applies them through refreshPosition. Those bounds start as
 * the screen size in initDatas and are replaced by the parent's real size after its first layout,
 * once the window is visible.
 */
package com.wellevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.bean.GetDesignMark;
import com.mellania.ejianli.utils.UtilLog;

/**
 * Demo class:自定义拖动的view
 */
public class DragScaleOverlayView extends RelativeLayout {
    private ImageView iv_mark;
    private View parentView;
    private RelativeLayout rl_drag_scale;
    private RelativeLayout instance;


    // 拖动时需要使用的参数
    private int initWidth;
    private int initHeight;
    /**
     * Bounds for dragging; they hold the screen size until onWindowVisibilityChanged replaces them
     * with the parent's measured size.
     */
    private int parentWidth;
    private int parentHeight;
    /**
     * Last raw screen position of the finger; ACTION_MOVE measures its delta from here.
     */
    private int preX;
    private int preY;
    // 缩放时需要的参数
    private double scaleDegree = 1;
    private int preScaleX;
    private int preScaleY;
    // 当按下之后，问题是松开之前是否一直不执行click事件
    private boolean isOnClickEvent = true;

    // 主要是为了防止手颤一下导致的move方法执行

    private int moveEnvenNumber = 0;
    private Context context;
    public int type;
    public int id;
    public GetDesignMark.Design.DesignMark designMark;
    public String picPath;

    public DragScaleOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With this view as root, inflate attaches the layout to it and returns the root, so
        // instance is this view itself.
        instance = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_drag_scale_overlay, this);
        bindViews();
        bindListeners();
        initDatas();
    }

    public DragScaleOverlayView(Context context, AttributeSet attrs, int type, int id) {
        super(context, attrs);
        this.context = context;
        instance = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_drag_scale_overlay, this);
        bindViews();
        bindListeners();
        initDatas();
        // type and id are set after initDatas, which does not read them; only the chain below uses
        // type. A type outside 0 to 10 leaves iv_mark with whatever background the layout gives
        // it.
        this.type = type;
        this.id = id;
        if (type == 2) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_sanjiao));
        } else if (type == 1) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_yuan));
        } else if (type == 0) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_location));
        } else if (type == 3) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_zhengfangxing));
        } else if (type == 4) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_xingxing));
        } else if (type == 5) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_duigou));
        } else if (type == 6) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_cha));
        } else if (type == 7) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_camera));
        } else if (type == 8) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_sensor));
        } else if (type == 9) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_power_box));
        } else if (type == 10) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_indicator));
        }
    }


    public DragScaleOverlayView(Context context, AttributeSet attrs, GetDesignMark.Design.DesignMark designMark, int id) {
        super(context, attrs);
        this.context = context;
        instance = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_drag_scale_overlay, this);
        // type is fixed to 1 here, so only the pdf_red_yuan branch below runs; designMark is only
        // stored.
        type = Integer.parseInt("1");
        this.id = id;
        this.designMark = designMark;

        // bindViews must run before the type chain, because the chain dereferences iv_mark.
        bindViews();
        bindListeners();
        initDatas();

        if (type == 2) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_sanjiao));
        } else if (type == 1) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_yuan));
        } else if (type == 0) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_location));
        } else if (type == 3) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_zhengfangxing));
        } else if (type == 4) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_xingxing));
        } else if (type == 5) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_duigou));
        } else if (type == 6) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_cha));
        } else if (type == 7) {
            // 类型7:摄像头
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_camera));
        } else if (type == 8) {
            // 类型8:感应器
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_sensor));
        } else if (type == 9) {
            // 类型9:电源箱
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_power_box));
        }
    }

    public int[] getPicSize() {
        int[] intArr = new int[2];
        // Both values are 0 until rl_drag_scale has been laid out.
        intArr[0] = rl_drag_scale.getWidth();
        intArr[1] = rl_drag_scale.getHeight();
        return intArr;
    }

    public void setImage(int pictureId) {
        rl_drag_scale.setBackground(getResources().getDrawable(pictureId));
        postInvalidate();
    }

    private void bindViews() {
        rl_drag_scale = (RelativeLayout) findViewById(R.id.rl_drag_scale);
        iv_mark = (ImageView) findViewById(R.id.iv_mark);
    }

    private void bindListeners() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself after the first layout pass, so initWidth and
                // initHeight keep the first measured size.
                initWidth = instance.getWidth();
                initHeight = instance.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag", "onclick--------------------------------onclik");
            }
        });
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // If getParent returns null, parentView stays null and this check runs again on the next
        // VISIBLE.
        if (visibility == VISIBLE && parentView == null) {
            parentView = (View) getParent();
            if (parentView != null) {
                parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Read after the parent's next layout pass, so the sizes reflect a
                        // finished layout; the listener then removes itself, so later parent
                        // resizes are not tracked.
                        parentWidth = parentView.getWidth();
                        parentHeight = parentView.getHeight();
                        parentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    private void initDatas() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        // 屏幕宽度（像素）
        int screenWidth = dm.widthPixels;
        // 屏幕高度（像素）
        int screenHeight = dm.heightPixels;
        parentWidth = screenWidth;
        parentHeight = screenHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventaction = event.getAction();
        switch (eventaction) {
            // 当手指按下的时候
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are relative to the screen, so the delta does not change as the
                // view itself moves under the finger.
                preX = (int) event.getRawX();
                preY = (int) event.getRawY();
                // 每次点击的时候，将move的数量清零,认为开始的点击移动都是正常操作
                moveEnvenNumber = 0;

                isOnClickEvent = true;
                Log.e("tag", "activity里面的onTouche会执行");
                break;
            // 当手指移动的时候
            case MotionEvent.ACTION_MOVE:

                // 累计移动的次数
                moveEnvenNumber++;
                if (moveEnvenNumber > 3) {
                    isOnClickEvent = true;
                }

                int nowX = (int) event.getRawX();
                int nowY = (int) event.getRawY();
                int moveX = nowX - preX;
                int moveY = nowY - preY;
                int topX = getLeft() + moveX;
                int topY = getTop() + moveY;
                int bottomX = getRight() + moveX;
                int bottomY = getBottom() + moveY;
                // Clamping example: with parentWidth 1080, width 100, left 1000 and moveX 30, the
                // span is 1030 to 1130; the right check then sets bottomX to 1080 and topX to 980.
                // The left check runs first, so a view wider than its parent ends up pinned to the
                // right edge with a negative left.
                if (topX < 0) {
                    topX = 0;
                    bottomX = topX + getWidth();
                }
                if (bottomX > parentWidth) {
                    bottomX = parentWidth;
                    topX = bottomX - getWidth();
                }
                if (topY < 0) {
                    topY = 0;
                    bottomY = topY + getHeight();
                }
                if (bottomY > parentHeight) {
                    bottomY = parentHeight;
                    topY = bottomY - getHeight();
                }
                // The cast needs RelativeLayout.LayoutParams, which a RelativeLayout parent
                // supplies; any other type throws ClassCastException. Only the margins change,
                // while width and height keep their values.
                LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                layoutParams.leftMargin = topX;
                layoutParams.topMargin = topY;
                refreshPosition(layoutParams);
                // This overwrites the margin values that refreshPosition just stored, so the next
                // delta is measured from the latest raw touch point.
                preX = (int) event.getRawX();
                preY = (int) event.getRawY();
                break;
        }

        // isOnClickEvent is only ever set to true in this class, so every event is reported as
        // consumed and this view keeps receiving the rest of the gesture.
        if (isOnClickEvent) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * Returning true routes every touch to this view's onTouchEvent, so rl_drag_scale and iv_mark
     * never receive touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 告知父对象，该控件事件的响应是需要的
        return true;
    }

    // 刷新新的位置和大小
    public void refreshPosition(LayoutParams layoutParams) {
        // 当拖动的时候，通过下边的方法进行刷新显示
        UtilLog.e("tag", "自定义view");

        // setLayoutParams requests a new layout, so the new margins take effect on the next layout
        // pass.
        setLayoutParams(layoutParams);

        postInvalidate();
        // 通过此方法对拖放的区域进行刷新显示
        if (parentView != null) {
            // parentView is only known once the window has been visible; before that, only this
            // view is refreshed.
            parentView.requestLayout();
            parentView.postInvalidate();

        }
        preX = layoutParams.leftMargin;
        preY = layoutParams.topMargin;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


}
