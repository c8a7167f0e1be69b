package com.mellania.ejianli.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mellania.ejianli.view.wheelView.LoopView;

import java.util.List;

/**
 * 年、周等文字滚轮：不循环，用户滚动选中一项时回调 onSelect(选中的文字)。
 */
public class NewJournalPickerView extends LoopView {

    private List<String> data;
    private onSelectListener selectListener;

    public NewJournalPickerView(Context context) {
        super(context);
        setNotLoop();
    }

    public NewJournalPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNotLoop();
    }

    public void setData(List<String> data) {
        this.data = data;
        setItems(data);
    }

    /**
     * 选中第 selected 项（不回调 onSelect）
     */
    public void setSelected(int selected) {
        setInitPosition(selected);
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    protected void onItemSelected(int index) {
        super.onItemSelected(index);
        if (selectListener != null && data != null && index < data.size()) {
            selectListener.onSelect(data.get(index));
        }
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
