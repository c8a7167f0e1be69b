/*
 * A marker overlay that the user drags around inside its parent. Each instance inflates
 * view_drag_scale_overlay into itself and picks a marker drawable for iv_mark from an integer
 * type. It intercepts every touch, so the whole overlay moves as one unit. Drag bounds start as
 * the screen size from initDatas and are replaced by the parent's measured size after its first
 * layout once the window is visible. Each move event shifts the view by the raw pointer delta,
 * clamps it to those bounds and writes the result into RelativeLayout margins through
 * refreshPosition.
 */
package com.mellania.ejianli.view;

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

public class DragScaleOverlayView extends RelativeLayout {
    /**
     * inflate with this as root returns this view, so instance refers to the overlay itself and
     * its size is the overlay's size.
     */
    private RelativeLayout instance;
    private RelativeLayout rl_drag_scale;
    private ImageView iv_mark;
    public int id;
    public int type;

    public GetDesignMark.Design.DesignMark designMark;
    private boolean isOnClickEvent = true;


    private double scaleDegree = 1;
    //拖动相关
    private int preX;
    private int preY;
    /**
     * Right and bottom drag limits in pixels; these hold the screen size until the parent has been
     * laid out.
     */
    private int parentWidth;
    private int parentHeight;
    private int initWidth;
    private int initHeight;
    private int preScaleX;
    private int preScaleY;
    private View parentView;
    /**
     * Counts move events since the last down event.
     */
    private int moveEnvenNumber = 0;
    private Context context;


    public DragScaleOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        instance = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.view_drag_scale_overlay, this);
        // bindViews must follow inflate so findViewById finds the inflated children; initDatas
        // sets screen-size bounds that are used until the parent reports its own size.
        bindViews();
        bindListeners();
        initDatas();

    }

    public DragScaleOverlayView(Context context, AttributeSet attrs, int type, int id) {
        super(context, attrs);
        this.context = context;
        instance = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.view_drag_scale_overlay, this);
        bindViews();
        bindListeners();
        initDatas();
        this.type = type;
        this.id = id;
        // Maps type to a marker drawable; any type outside 0 to 10 leaves iv_mark's background
        // unchanged.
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

    public DragScaleOverlayView(Context context, AttributeSet attrs, GetDesignMark.Design.DesignMark datas
            , int id) {
        super(context, attrs);
        this.context = context;
        instance = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.view_drag_scale_overlay, this);

        // type is fixed at 1 here whatever datas holds, so the chain below selects pdf_red_yuan;
        // this chain has no branch for 10.
        this.type = Integer.parseInt("1");
        this.id = id;
        this.designMark = datas;
        bindViews();
        bindListeners();
        initDatas();

        if (this.type == 2) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_sanjiao));
        } else if (this.type == 1) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_yuan));
        } else if (this.type == 0) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_location));
        } else if (this.type == 3) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_zhengfangxing));
        } else if (this.type == 4) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_xingxing));
        } else if (this.type == 5) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_duigou));
        } else if (this.type == 6) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_cha));
        } else if (this.type == 7) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_camera));
        } else if (this.type == 8) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_sensor));
        } else if (this.type == 9) {
            iv_mark.setBackground(getResources().getDrawable(R.drawable.pdf_red_power_box));
        }
    }

    // 获取截取图的大小
    public int[] getPicSize() {
        // Both values are 0 until rl_drag_scale has been laid out.
        int[] size = new int[2];
        size[0] = rl_drag_scale.getWidth();
        size[1] = rl_drag_scale.getHeight();
        return size;
    }

    public String picPath;

    public void setImage(int resource) {
        //当前为底图
        rl_drag_scale.setBackground(getResources().getDrawable(resource));
        postInvalidate();
    }

    private void bindViews() {
        rl_drag_scale = (RelativeLayout) findViewById(R.id.rl_drag_scale);
        iv_mark = (ImageView) findViewById(R.id.iv_mark);
    }

    private void bindListeners() {
        // The listener removes itself after the first callback, so the initial size is captured
        // once and not on every layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        initWidth = instance.getWidth();
                        initHeight = instance.getHeight();
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

        // Setting a click listener also makes the view clickable.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag", "onclick--------------------------------onclik");
            }
        });
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                // The parent is looked up only the first time the window becomes visible, because
                // getParent can return null before the view is attached.
                if (parentView == null) {
                    parentView = (View) getParent();
                    if (parentView != null) {
                        parentView.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // Replaces the screen-size bounds with the parent's actual
                                        // size, so drags are clamped to the parent rather than to
                                        // the screen.
                                        parentWidth = parentView.getWidth();
                                        parentHeight = parentView.getHeight();

                                        parentView.getViewTreeObserver()
                                                .removeGlobalOnLayoutListener(this);
                                    }
                                });

                    }
                }
                break;
            case View.GONE:
            case View.INVISIBLE:
                break;
            default:
                break;
        }
        super.onWindowVisibilityChanged(visibility);
    }

    private void initDatas() {
        // Fallback bounds in pixels, used until the parent has been measured.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        parentWidth = dm.widthPixels;
        parentHeight = dm.heightPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isConsume = true;
        int eventaction = ev.getAction();
        switch (eventaction) {
            // Raw screen coordinates are used because the view itself moves, which would shift
            // view-relative coordinates under the finger.
            case MotionEvent.ACTION_DOWN:
                preX = (int) ev.getRawX();
                preY = (int) ev.getRawY();
                moveEnvenNumber = 0;
                isOnClickEvent = true;
                Log.e("tag", "activity里面的onTouche会执行");
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                moveEnvenNumber++;
                if (moveEnvenNumber > 3) {
                    isOnClickEvent = true;
                }
                // Example: parentWidth 1080, a view 200 wide at left 870, pointer moves 20 right;
                // now_left is 890 and now_right 1090 exceeds 1080, so right becomes 1080 and left
                // becomes 880.
                int deltaX = (int) (ev.getRawX() - preX);
                int deltaY = (int) (ev.getRawY() - preY);
                int now_left = getLeft() + deltaX;
                int now_top = getTop() + deltaY;
                int now_right = getRight() + deltaX;
                int now_bottom = getBottom() + deltaY;

                // The left and top clamps run before the right and bottom ones. A view wider than
                // its bounds therefore ends flush right with a negative left: width 1200 in 1080
                // gives left -120.
                if (now_left < 0) {
                    now_left = 0;
                    now_right = now_left + getWidth();
                }

                if (now_right > parentWidth) {
                    now_right = parentWidth;
                    now_left = now_right - getWidth();
                }
                if (now_top < 0) {
                    now_top = 0;
                    now_bottom = now_top + getHeight();
                }
                if (now_bottom > parentHeight) {
                    now_bottom = parentHeight;
                    now_top = now_bottom - getHeight();
                }
                // The cast requires the parent to supply RelativeLayout params; any other parent
                // makes it throw ClassCastException.
                LayoutParams params = (LayoutParams) this.getLayoutParams();
                params.leftMargin = now_left;
                params.topMargin = now_top;

                refreshPosition(params);
                // Resetting the reference after each move keeps each delta incremental; this
                // replaces the margins that refreshPosition stored in preX and preY.
                preX = (int) ev.getRawX();
                preY = (int) ev.getRawY();
                break;
        }
        // Every shown assignment sets isOnClickEvent to true, so this returns true and the view
        // keeps receiving the rest of the gesture.
        return isOnClickEvent ? isConsume : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming every event sends touches that land on iv_mark or rl_drag_scale to this view's
        // onTouchEvent, so the overlay drags as a whole.
        return true;
    }

    public void refreshPosition(LayoutParams params) {
        UtilLog.e("tag", "自定义view");
        DragScaleOverlayView.this.setLayoutParams(params);
        postInvalidate();
        // The parent is also asked to lay out and redraw so the new margins take effect on screen.
        if (parentView != null) {
            parentView.requestLayout();
            parentView.postInvalidate();
        }
        preX = params.leftMargin;
        preY = params.topMargin;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


}
