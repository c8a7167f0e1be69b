/*
 * Abstract chooser popup that lists the given strings through ShowTvAdapter in a window four
 * fifths of the screen wide, and leaves choseSucceed to subclasses. Tapping row n calls
 * choseSucceed(n) and then dismisses. A subclass therefore maps the position back into its own
 * data, which must be in the same order as the list passed to the constructor.
 */
package com.mellania.ejianli.ui.contract.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mellania.R;
import com.mellania.ejianli.ui.contract.adapter.ShowTvAdapter;
import com.mellania.ejianli.ui.contract.inteface.ChoseCallBack;

import java.util.List;

public abstract class PopSelectType extends PopupWindow implements ChoseCallBack {
    private LayoutInflater mInflater;
    private View mContentView;
    private ListView listView;
    private Activity context;

    public PopSelectType(Activity context, List<String> adapter) {
        super(context);
        this.context = context;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContentView = mInflater.inflate(R.layout.select_type_pop, null);
        listView = (ListView) mContentView.findViewById(R.id.lv);
        // The adapter is built from the caller's list; row positions reported on click are indices
        // into that same list.
        listView.setAdapter(new ShowTvAdapter(context,adapter));
        this.setContentView(mContentView);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();

        // Integer arithmetic: a display 1080 pixels wide gives 1080*4/5 = 864 pixels.
        this.setWidth(width*4/5);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置动画


        this.setAnimationStyle(R.style.MyPopupWindow);

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Called after listView is assigned, since setListener attaches the item click handler to
        // it.
        this.setListener();
        //设置背景
        this.setBackgroundDrawable(new ColorDrawable());
        //设置可触摸外部关闭
        this.setFocusable(true);
        this.setOutsideTouchable(false);
    }


    private void setListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The subclass callback runs before dismiss, so it handles the choice while the
                // popup is still showing.
                choseSucceed(position);
                dismiss();
            }
        });
    }
}
