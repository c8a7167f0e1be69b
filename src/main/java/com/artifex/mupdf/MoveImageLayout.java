/*
 * A view that marks a spot on a displayed PDF page, carries that mark's data, and can be dragged
 * after a long press. A touch starts a 2-second check; if the finger is still down when it runs,
 * ACTION_MOVE moves the view within the screen bounds and adds the applied offset to loc_x and
 * loc_y in page units. Lifting or cancelling the touch turns dragging off again. The loading,
 * loadsuccess and loadfaild methods record a status in addstatus and toggle indicator children
 * inside the first child layout.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Matrix;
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

public class MoveImageLayout extends LinearLayout {

	/**
	 * Static, so every instance shares them; each constructor overwrites them with the display
	 * size, and 720×1280 applies only until the first instance is built.
	 */
	private static int screenWidth = 720;
	private static int screenHeight = 1280;

	public String comment;
	public String id;
	public String actual_measure_drawing_mark_id;
	public String name;
	public String num;
	public String tenders_id;
	public String tenders_name;
	public String unit_id;
	public String user_id;
	public String unit_name;
	public int sorting;
	public int index;
	public int width;
	public int height;
	public int page;
	public int floor_number;
	private boolean isCanMove = false;
	/**
	 * Mark position in page units, updated by every drag step.
	 */
	public float loc_x;
	public float loc_y;
	private int lastX = 0;
	private int lastY = 0;
	public int dis_x;
	public int dis_y;

	public float oldscale = 1;
	public float newscale = 1;
	public float dispagewidth;
	public float dispageheight;
	public String patrol_drawing_mark_id = "";
	public float pdfwidth = 0;
	public float pdfheight = 0;
	public boolean selected = false;
	public boolean istemporary = false;
	public int type;
	public float scal = 1;
	public String color = "999999";
	public View.OnClickListener onClickListener;
	public String linshipath;

	/**
	 * 1 after loadsuccess, 2 while loading, 3 after loadfaild.
	 */
	public int addstatus = 1;

	private Matrix mScaleMatrix;

	private boolean isTouch = false;

	public float mLastX;
	public float mLastY;
	private boolean mInit;
	private boolean mIsCanMove;
	private int mMoveSlop;
	private boolean isClicking;

	public MoveImageLayout(Context context) {
		super(context);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	public MoveImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	public void setCanMove(boolean isCanMove) {
		this.isCanMove = isCanMove;
	}

	/**
	 * Created on the constructing thread, so checkMoveRunnable runs on that thread's looper.
	 */
	Handler mHandler = new Handler();

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();

			if (!isCanMove) {
				// Removing first keeps repeated presses from queuing several checks; when
				// setCanMove has already allowed dragging, no check is needed.
				mHandler.removeCallbacks(checkMoveRunnable);
				mHandler.postDelayed(checkMoveRunnable, 2000);
			}
			isTouch = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dragging must be unlocked again by a new long press for every gesture.
			isCanMove = false;
			isTouch = false;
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

				// Each edge is clamped by moving the opposite edge with it, so the view keeps its
				// size; e.g. left -5 with width 40 becomes left 0, right 40.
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
				// The offset is recomputed from the clamped position so the page coordinates move
				// only as far as the view actually moved.
				dx = left - getLeft();
				dy = top - getTop();
				layout(left, top, right, bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				// With the displayed page size known, pixels convert to page units by the
				// page/display ratio: dx 10, dispagewidth 500, pdfwidth 1000 adds 20 to loc_x.
				// Otherwise the offset is divided by the current zoom.
				if (dispagewidth > 0 && dispageheight > 0) {
					loc_x += ((float) dx) / dispagewidth * this.pdfwidth;
					loc_y += ((float) dy) / dispageheight * this.pdfheight;
				} else {
					loc_x += ((float) dx) / newscale;
					loc_y += ((float) dy) / newscale;
				}

				this.getParent().requestLayout();
			}
			break;
		default:
			break;
		}
		// Consumes every event so the later MOVE and UP events of the gesture keep arriving here.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Each child is measured with this view's own specs.
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
		this.requestLayout();

	}

	public void loading() {
		try {
			addstatus = 2;
			((RelativeLayout) ((LinearLayout) this.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.VISIBLE);
			((RelativeLayout) ((LinearLayout) this.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.INVISIBLE);
			((RelativeLayout) ((LinearLayout) this.getChildAt(0)).getChildAt(0)).getChildAt(3).setVisibility(View.VISIBLE);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void loadsuccess() {
		try {
			addstatus = 1;
			((RelativeLayout) ((LinearLayout) this.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.INVISIBLE);
			((RelativeLayout) ((LinearLayout) this.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.INVISIBLE);
			((RelativeLayout) ((LinearLayout) this.getChildAt(0)).getChildAt(0)).getChildAt(3).setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void loadfaild() {
		try {
			addstatus = 3;
			((ImageView) this.findViewById(R.id.iv_loadfailed)).setVisibility(View.VISIBLE);

			UtilLog.e("tag", "addstatus--" + addstatus + "--");
			((RelativeLayout) ((LinearLayout) this.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.INVISIBLE);
			((RelativeLayout) ((LinearLayout) this.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.VISIBLE);
			((RelativeLayout) ((LinearLayout) this.getChildAt(0)).getChildAt(0)).getChildAt(3).setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Allows dragging only if the touch is still held when the delay ends
	Runnable checkMoveRunnable = new Runnable() {
		@Override
		public void run() {
			if (isTouch) {
				isCanMove = true;
			} else {
				isCanMove = false;

			}
		}

	};

}
