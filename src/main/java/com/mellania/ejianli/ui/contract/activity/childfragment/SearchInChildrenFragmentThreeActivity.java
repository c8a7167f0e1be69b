/*
 * Collects contract search criteria (a name, a start date and an end date) and returns them to the
 * calling screen. onCreate loads the layout, then bindViews fills the view fields, then
 * bindListener attaches handlers to them; the handlers need those fields, so this order must hold.
 * Each date label opens a bottom popup date wheel through showTimeLoop, which writes the picked
 * value into date_left or date_right and into that label. The search button copies every filled
 * criterion into htBean and finishes with it as the result.
 */
package com.mellania.ejianli.ui.contract.activity.childfragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.entity.SearchBaseBean;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;

public class SearchInChildrenFragmentThreeActivity extends BaseActivity {
    private LinearLayout ll_search;
    private EditText et_name;
    private TextView tv_time_left;
    private TextView tv_time_right;
    private TextView tv_search;

    /**
     * Raw picked dates as produced by TimeTools.createTime; they stay null until a date is
     * confirmed, and the labels show only a year-month-day rendering of them.
     */
    private String date_left;
    private String date_right;
    private final int START_TIME = 1;
    private final int END_TIME = 2;
    /**
     * Latest wheel value for the popup being shown; its listeners share it, and each open resets
     * it so an earlier popup's choice does not carry over.
     */
    private String newTime;

    /**
     * Result object sent back under the "htBean" extra; only the criteria that were filled are
     * set, and the rest keep their defaults.
     */
    private SearchBaseBean htBean =new SearchBaseBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.search_in_child_fragment_three_activity);
        setBaseTitle("搜索");
        bindViews();
        bindListener();
    }

    private void bindListener() {
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Becomes true once any of the three criteria is non-empty; a search with none is
                // refused with a toast and the screen stays open.
                boolean canBack = false;
                if (!TextUtils.isEmpty(et_name.getText())) {
                    htBean.name = et_name.getText().toString();
                    canBack = true;
                }
                if(!TextUtils.isEmpty(date_left)){
                    htBean.time_start = date_left;
                    canBack = true;
                }
                if(!TextUtils.isEmpty(date_right)){
                    htBean.time_end = date_right;
                    canBack = true;
                }
                if(canBack){
                    // The caller receives the bean as the "htBean" extra together with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("htBean", htBean);
                    SearchInChildrenFragmentThreeActivity.this.setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.shortgmsg(context, "搜索条件为空");
                }
            }
        });
        tv_time_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 is the only type the submit handler acts on; START_TIME routes the result
                // to the left label and date_left.
                showTimeLoop(3, START_TIME);
            }
        });
        tv_time_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeLoop(3, END_TIME);
            }
        });
    }

    private void bindViews() {
        et_name = (EditText) findViewById(R.id.et_name);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        tv_time_right = (TextView) findViewById(R.id.tv_time_right);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
    }

    /**
     * Builds and shows a fresh popup on each call. type decides whether submit stores anything
     * (only 3 does), and state picks the target side. The return value is always an empty string,
     * so the date reaches the screen only through the fields and labels set in the submit handler.
     */
    private String showTimeLoop(final int type, final int state) {
        newTime = null;
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        final View view = View.inflate(context, R.layout.pw_show_time_picker,
                null);
        TimePickerView tpv_base = (TimePickerView) view
                .findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

        // Fires as the wheel moves; the raw wheel text is converted once here so submit can store
        // it directly.
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                newTime = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type == 3){
                    // If the wheel was not moved in this popup, the current time is used.
                    if (newTime == null) {
                        if (newTime == null) {
                            newTime = TimeTools.createTime(TimeTools.getCurTime());
                        }
                    }
                    // Example: confirming from the end-date label (state 2) writes the end label
                    // and date_right, and leaves the start date as it was.
                    if(state==START_TIME){
                        tv_time_left.setText(TimeTools.parseTime(newTime,
                                TimeTools.BAR_YMD));
                        date_left = newTime;
                    } else {
                        tv_time_right.setText(TimeTools.parseTime(newTime,
                                TimeTools.BAR_YMD));
                        date_right = newTime;
                    }
                }
                pw_timepicker.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        // Dims the activity while the popup is up; the dismiss listener below restores full alpha
        // after submit, cancel and outside taps alike.
        Util.setScreenAlpha(this, (float) 0.7);
        pw_timepicker.setContentView(view);
        // With a background set, the focusable popup can be closed by touching outside it or by
        // pressing back.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker
                .setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_search, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(
                        SearchInChildrenFragmentThreeActivity.this, (float) 1);
            }
        });
        return "";
    }
}
