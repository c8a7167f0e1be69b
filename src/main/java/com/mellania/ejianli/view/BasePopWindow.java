/*
 * Popup menu that builds one row per text entry, each row with an optional icon, a divider and a
 * click callback, inside the base_popup layout. Both constructors inflate the layout, build the
 * rows with addItemtView, then set the content view, size, focus, outside touch, a transparent
 * background and an animation; the seven-argument constructor chooses the size from a type code.
 * setData replaces the three lists and rebuilds the rows in place. Each show method toggles:
 * calling it while the popup is showing dismisses it instead.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class BasePopWindow extends PopupWindow {

	private Context context;
	private LinearLayout ll_parent,ll_backgroud;
	private List<String> textList;
	private List<Integer> iconList;
	private View conentView;
	private LayoutInflater inflater;
	private List<View.OnClickListener> listenerList;
	/**
	 * Holds each row's TextView so setTextColor can recolor them; addItemtView appends to it on
	 * each rebuild.
	 */
	private List<TextView> tvList = new ArrayList<TextView>();

	public BasePopWindow(Context context, List<String> textList, List<Integer> iconList,
			List<View.OnClickListener> listenerList) {
		super(context);
		this.textList = textList;
		this.context = context;
		this.iconList = iconList;
		this.listenerList = listenerList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.base_popup, null);
		ll_parent = (LinearLayout) conentView.findViewById( R.id.ll_parent_base_popup);
		ll_backgroud = (LinearLayout) conentView.findViewById(R.id.ll_base_popup);
		// Rows are built before setContentView so the content view is complete when it is
		// installed.
		addItemtView();
		// 设置弹出窗体的View  
		this.setContentView(conentView);  
		// 设置弹出窗体的宽  
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);  
		// 设置弹出窗体的高  
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
		// 设置弹出窗体可点击  
		this.setFocusable(true);  
		// Focusable and outside-touchable, together with the non-null transparent background set
		// below, let a tap outside the popup or the back key dismiss it.
		this.setOutsideTouchable(true);  
		// 刷新状态  
		this.update();  
		// 实例化一个透明的ColorDrawable  
		ColorDrawable dw = new ColorDrawable(0x00000000);  
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作  
		this.setBackgroundDrawable(dw);  
		// 设置弹出窗体动画效果  
		this.setAnimationStyle(R.style.AnimationPreview);
	}

	/**
	 * @param context
	 * @param textList
	 * @param iconList
	 * @param listenerList
	 * @param type   1：宽高包裹内容   2：使用传入的宽高，为0的一边包裹内容   3：宽高包裹内容并设置顶部内边距
	 * @param width
	 * @param height
	 */
	public BasePopWindow(Context context, List<String> textList, List<Integer> iconList,
			List<View.OnClickListener> listenerList,int type,int width,int height) {
		super(context);
		this.textList = textList;
		this.context = context;
		this.iconList = iconList;
		this.listenerList = listenerList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.base_popup, null);
		ll_parent = (LinearLayout) conentView.findViewById(R.id.ll_parent_base_popup);
		ll_backgroud = (LinearLayout) conentView.findViewById(R.id.ll_base_popup);
		addItemtView();
		// 设置弹出窗体的View  
		this.setContentView(conentView);  
		// 设置弹出窗体的宽高 
		
		switch (type) {
		// Type 1 matches the four-argument constructor, which wraps content in both directions.
		case 1:
			this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);  
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			break;

		// The passed size goes to both the row container and the window, and a zero side wraps
		// content only at the window level; for example, width 300 and height 0 give a 300 px wide
		// window with a wrapped height, while the container's height is set to 0.
		case 2:
			ViewGroup.LayoutParams lp = ll_parent.getLayoutParams();
			lp.width = width;
			lp.height = height;
			ll_parent.setLayoutParams(lp);
			
			if(width != 0) {
				this.setWidth(width); 
			}else {
				this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			
			if(height != 0) {
				this.setHeight(height); 
			}else {
				this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			break;
		case 3:
			this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);  
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Type 3 converts 10 dp to pixels for the top padding, so the gap stays the same on
			// screens of different densities.
			ll_parent.setPadding(0, Util.dip2px(context, 10), 0, 0);
			break;

		// Any other type code skips setWidth and setHeight entirely in this constructor.
		default:
			break;
		}
		
		// 设置弹出窗体可点击  
		this.setFocusable(true);  
		this.setOutsideTouchable(true);  
		// 刷新状态  
		this.update();  
		// 实例化一个透明的ColorDrawable  
		ColorDrawable dw = new ColorDrawable(0x00000000);  
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作  
		this.setBackgroundDrawable(dw);  
		// 设置弹出窗体动画效果  
		this.setAnimationStyle(R.style.AnimationPreview);
	}

	/**
	 * Expects listenerList to be at least as long as textList, and iconList to be either null or
	 * just as long, since every row reads index i from each.
	 */
	private void addItemtView() {
		ll_parent.removeAllViews();
		int size = textList.size();
		for (int i = 0; i < size; i++) {
			View view = inflater.inflate(R.layout.item_base_popup, null);
			final TextView tv = (TextView) view.findViewById(R.id.tv_item_base_popup);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_item_base_popup);
			tvList.add(tv);
			View v_line = view.findViewById(R.id.v_line_item_base_popup);
			//最后一条线隐藏
			if(size - 1 == i) {
				v_line.setVisibility(View.GONE);
			}else {
				v_line.setVisibility(View.VISIBLE);
			}
			if(iconList != null) {
				iv.setImageResource(iconList.get(i));
			}else {
				iv.setVisibility(View.GONE);
			}
			tv.setText(textList.get(i));
			final View.OnClickListener listener = listenerList.get(i);
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The popup is dismissed before the callback runs, so a callback that opens
					// another popup or screen starts with this one closed; a null listener only
					// dismisses.
					dismiss();
					if(listener != null) {
						listener.onClick(v);
					}
				}
			});
			ll_parent.addView(view);
		}
	}
	
	/**
	 * Anchors the popup below parent at offset 0,0.
	 */
	public void showPopupWindow(View parent) {  
		  
        if (!this.isShowing()) {  
            // 以下拉方式显示popupwindow  
            this.showAsDropDown(parent, 0, 0);  
        } else {  
            this.dismiss();  
        }  
    } 
	
	public void setData(List<String> textList, List<Integer> iconList,
			List<View.OnClickListener> listenerList) {
		this.textList = textList;
		this.iconList = iconList;
		this.listenerList = listenerList;
		addItemtView();
	} 
	
	/**
	 * Centres the popup in the window that contains parent rather than anchoring it to the view.
	 */
	public void showPWinParentCenter(View parent) {
		if (!this.isShowing()) {  
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);//显示在父布局中间
        } else {  
            this.dismiss();  
        }  
	}
	
	/**
	 * Colors the inflated root view, while setBackgroudResouce styles the inner ll_backgroud
	 * container.
	 */
	public void setPWBackground(int color) {
		conentView.setBackgroundColor(color);
	}
	
	public void setTextColor(int color) {
		for (TextView tv : tvList) {
			tv.setTextColor(color);
		}
	}
	
	/**
	 * BasePopWindow的背景
	 * @param resouceId
	 */
	public void setBackgroudResouce(int resouceId) {
		ll_backgroud.setBackgroundResource(resouceId);
	}
	
	/**
	 * Same toggle as the one-argument version, with x and y offsets in pixels from the anchor's
	 * lower-left corner.
	 */
	public void showPopupWindow(View parent, int x, int y) {  
		  
        if (!this.isShowing()) {  
            // 以下拉方式显示popupwindow  
            this.showAsDropDown(parent, x, y);  
        } else {  
            this.dismiss();  
        }  
    }
}
