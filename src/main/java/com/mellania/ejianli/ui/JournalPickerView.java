/*
 * Wraps LoopView as a non-looping wheel over a list of strings. setData passes the list to
 * LoopView and also keeps it locally. When LoopView reports a selected index, the override maps
 * that index back to its string for the listener.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.mellania.ejianli.view.wheelView.LoopView;

import java.util.List;

/**
 * 日志查询用的滚轮（年、月、周）：不循环，用户滚动选中一项时回调 onSelect(选中的文字)。
 */
public class JournalPickerView extends LoopView {

    private List<String> data;
    private onSelectListener selectListener;

    public JournalPickerView(Context context) {
        super(context);
        // Both constructors switch looping off, whether the view is created in code or inflated
        // from XML.
        setNotLoop();
    }

    public JournalPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNotLoop();
    }

    public void setData(List<String> data) {
        // The list is kept here because onItemSelected gets only an index and needs the text to
        // pass on.
        this.data = data;
        setItems(data);
    }

    /**
     * 选中第 selected 项（不回调 onSelect）
     */
    public void setSelected(int selected) {
        setInitPosition(selected);
    }

    /**
     * 当前选中项的下标
     */
    public int getSelectIndex() {
        return getSelectedItem();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    protected void onItemSelected(int index) {
        super.onItemSelected(index);
        // Skips the callback when no listener is set, when setData has not run, or when the index
        // falls past the end of data.
        if (selectListener != null && data != null && index < data.size()) {
            selectListener.onSelect(data.get(index));
        }
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
