/*
 * Only passes the constructors through to JournalPickerView, so all scrolling, selection and
 * callbacks come from that parent class.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mellania.ejianli.ui.JournalPickerView;

/**
 * 年、周等文字滚轮：不循环，用户滚动选中一项时回调 onSelect(选中的文字)。
 */
public class NewJournalPickerView extends JournalPickerView {

    public NewJournalPickerView(Context context) {
        super(context);
    }

    public NewJournalPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
