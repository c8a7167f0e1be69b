/*
 * A popup anchored to the bottom of the screen that lists one text row per entry. Clicking a row
 * dismisses the popup and then runs the listener at the same index. Cancel only dismisses. The
 * screen is dimmed to 0.7 during construction and restored to 1.0 by the dismiss listener, so
 * every way of closing undoes the dimming.
 */
package com.mellania.ejianli.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.utils.Util;

import java.util.List;

public class NetPopWindow extends PopupWindow {

    private LayoutInflater inflater;
    private Context context;
    private View conentView;
    private TextView tv_cancel;
    private LinearLayout ll_parent;
    private LinearLayout ll_backgroud;
    private List<String> textList;
    private List<Integer> iconList;
    private  List<View.OnClickListener> listenerList;


    /**
     * context must be an Activity, because it is cast for the dimming. listenerList needs at least
     * as many entries as nameAddressList, and any of those entries may be null.
     */
    public NetPopWindow(final Context context, List<String> nameAddressList,List<Integer> iconList,List<View.OnClickListener> listenerList) {
        super(context);
        this.textList = nameAddressList;
        this.context = context;
        this.iconList = iconList;
        this.listenerList = listenerList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pw_new_design, null);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        ll_parent = (LinearLayout) conentView.findViewById(R.id.ll_parent_base_popup);
        ll_backgroud = (LinearLayout) conentView.findViewById(R.id.ll_base_popup);
        tv_cancel = (TextView) conentView.findViewById(R.id.tv_cancel);
        // Rows are built from textList in order and appended to ll_parent below any views the
        // layout already holds.
        addItemtView();
         // 点击取消关闭
         tv_cancel.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 dismiss();
             }
         });

        // The dimming happens here, before showPopupWindow is called, so building the popup
        // without showing it leaves the screen dim.
        Util.setScreenAlpha((Activity) context, 0.7f);// 屏幕变暗
        // 设置PopupWindow的View
        this.setContentView(conentView);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Together with the background drawable, this lets a touch outside the popup dismiss it,
        // which also restores the screen alpha.
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());

        // 设置弹出窗体显示时的动画
        this.setAnimationStyle(R.style.PopupwindowBottomAnimation);

        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                //窗口消失，窗口透明度变亮
                Util.setScreenAlpha((Activity) context, 1.0f);
            }
        });
    }

    private void addItemtView() {
        int size = textList.size();
        for (int i = 0; i < size; i++) {
            View view = inflater.inflate(R.layout.item_address, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            View view_line = view.findViewById(R.id.view_line);
            // Only the first row hides its divider, so dividers appear only between rows.
            if (i == 0) {
                view_line.setVisibility(View.GONE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            tv_name.setText(textList.get(i));
            // A final local copy gives each row's click handler its own listener.
            final View.OnClickListener listener = listenerList.get(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first restores the screen alpha before the caller's listener
                    // runs.
                    dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            ll_parent.addView(view);
        }
    }


    public void showPopupWindow(View parent) {
        // Shown at the bottom, centred horizontally, with an x offset of −20 px.
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
    }

}
