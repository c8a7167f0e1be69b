/*
 * Builds its whole content in the constructor: a white ListView over a fixed list, at a width
 * chosen by the caller. Subclasses only implement getChose.
 */
package com.mellania.ejianli.ui.jlhl.task.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.Arrays;
import java.util.List;

/**
 * 新增任务时选择任务种类的下拉列表（准备工作、重点检查、常规检查、旁站见证、质量验收）。
 * 点一项后关闭，并回调 getChose(种类名称, 序号)，序号从 0 开始。
 */
public abstract class MyPopupWindow extends PopupWindow {

    /**
     * This order fixes the position handed to getChose; 常规检查 is 2. Arrays.asList gives a
     * fixed-size list.
     */
    private static final List<String> KINDS = Arrays.asList("准备工作", "重点检查", "常规检查", "旁站见证", "质量验收");

    /**
     * @param width 下拉列表的宽度（像素）
     */
    public MyPopupWindow(Context context, int width) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, KINDS));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the callback, so the window is already closed when getChose
                // runs.
                dismiss();
                getChose(KINDS.get(position), position);
            }
        });
        setContentView(listView);
        // A width of 0 or less falls back to wrap content.
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets the back key or a tap outside close the list;
        // older platform versions honour that only when a background drawable is set, which the
        // next lines do.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * 选中了一种
     */
    public abstract void getChose(String s, int position);
}
