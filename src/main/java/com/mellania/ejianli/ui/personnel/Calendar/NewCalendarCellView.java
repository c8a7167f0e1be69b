/*
 * A calendar day cell that inflates its layout into this LinearLayout and forwards each day-state
 * setter (text, selectable, current month, today, range state, mark, mark text) to an inner
 * CalendarCellView, which does the actual rendering. Callers configure the cell only through these
 * setters and never touch the child views directly.
 */
package com.mellania.ejianli.ui.personnel.Calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.utils.StringUtil;

public class NewCalendarCellView extends LinearLayout {
    private CalendarCellView tv_calendar;
    private ImageView iv_has_task;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

    public NewCalendarCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as the root so its children become children of
        // this cell; bindViews must run afterwards or findViewById would return null.
        mInflater.inflate(R.layout.new_calendar_cell_view, this);
        bindViews();
    }

    private void bindViews() {
        iv_has_task = (ImageView) findViewById(R.id.iv_has_task);
        tv_calendar = (CalendarCellView) findViewById(R.id.tv_calendar);
    }

    /**
     * A null or empty value is written as "", so the inner view always receives a non-null string
     * and a reused cell never keeps its previous label.
     */
    public void setText(String text) {
        if (!StringUtil.isNullOrEmpty(text)) {
            tv_calendar.setText(text);
        } else {
            tv_calendar.setText("");
        }
    }

    public void setSelectable(boolean isSelectable) {
        tv_calendar.setSelectable(isSelectable);
    }

    public void setCurrentMonth(boolean isCurrentMonth) {
        tv_calendar.setCurrentMonth(isCurrentMonth);
    }

    public void setToday(boolean isToday) {
        tv_calendar.setToday(isToday);
    }

    public void setRangeState(MonthCellDescriptor.RangeState rangeState) {
        tv_calendar.setRangeState(rangeState);
    }

    public void setMark(int isMark) {
        tv_calendar.setMark(isMark);
    }


    public void setMarkText(boolean isMarkText) {
        tv_calendar.setMarkText(isMarkText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
