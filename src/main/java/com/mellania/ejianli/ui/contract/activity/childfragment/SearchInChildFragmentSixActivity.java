/*
 * A search screen that builds a SearchBaseBean from a name, a start and end date and a minimum and
 * maximum amount, then returns it to the caller. Each date label opens a time picker at the bottom
 * of the screen. Picker changes are stored in newTime, and Submit writes that value to date_left
 * or date_right and to the label in year-month-day form. The search button requires at least one
 * filled field. If there is one, it returns the bean with RESULT_OK and closes. If there is none,
 * it shows a toast and nothing is returned.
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

public class SearchInChildFragmentSixActivity extends BaseActivity {

    /**
     * Last time reported by the picker. It is cleared each time a popup opens, so submitting
     * without scrolling uses the current time.
     */
    private String newTime;
    /**
     * Name and amounts are read as text at search time. The amounts are not parsed.
     */
    private EditText et_name, et_money_left, et_money_right;
    private TextView tv_time_left, tv_time_right, tv_search;
    private LinearLayout ll_search;
    /**
     * These hold the value built by TimeTools.createTime, not the label text. They are null until
     * Submit is pressed for that side.
     */
    private String date_left, date_right;

    /**
     * Values for showTimeLoop's state argument: 1 picks the start date, 2 the end date.
     */
    private final int START_TIME = 1;
    private final int END_TIME = 2;

    /**
     * Only fields that have a value are written into this bean before it is returned.
     */
    private SearchBaseBean baseBean = new SearchBaseBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.search_in_child_fragment_six_activity);
        setBaseTitle("搜索");
        bindViews();
        bindListener();
    }

    private void bindListener() {
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any single non-empty field sets this. For example, only a maximum amount still
                // returns a result.
                boolean canBack = false;
                // TextUtils.isEmpty accepts null and "" as empty. Whitespace-only input counts as
                // filled.
                if (!TextUtils.isEmpty(et_name.getText())) {
                    baseBean.name = et_name.getText().toString();
                    canBack = true;
                }
                if (!TextUtils.isEmpty(date_left)) {
                    baseBean.time_start = date_left;
                    canBack = true;
                }
                if (!TextUtils.isEmpty(date_right)) {
                    baseBean.time_end = date_right;
                    canBack = true;
                }
                if (!TextUtils.isEmpty(et_money_left.getText())) {
                    baseBean.money_start = et_money_left.getText().toString();
                    canBack = true;
                }
                if (!TextUtils.isEmpty(et_money_right.getText())) {
                    baseBean.money_end = et_money_right.getText().toString();
                    canBack = true;
                }
                if (canBack) {
                    Intent intent = new Intent();
                    // Stored under the key "baseBean" for the caller's onActivityResult. putExtra
                    // requires a Serializable or Parcelable bean.
                    intent.putExtra("baseBean", baseBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.shortgmsg(context, "搜索条件为空");
                }

            }
        });
        tv_time_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit handler only writes dates when type is 3.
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
        et_money_left = (EditText) findViewById(R.id.et_money_left);
        et_money_right = (EditText) findViewById(R.id.et_money_right);
        // Serves as the anchor for showAtLocation when the picker opens.
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
    }

    /**
     * 弹出时间选择器
     *
     * @param type  选择器类型，仅处理3
     * @param state START_TIME：开始时间/END_TIME：结束时间
     * @return 空字符串
     */
    private String showTimeLoop(final int type, final int state) {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        // Reset on each opening so the value from a previous popup is not reused.
        newTime = null;
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Each scroll replaces newTime, so Submit takes the last reported position.
                SearchInChildFragmentSixActivity.this.newTime = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other type values skip straight to dismissing, with no date stored.
                if (type == 3) {
                    // If the picker reported nothing since opening, the current time is converted
                    // and used instead.
                    if (newTime == null && newTime == null) {
                        newTime = TimeTools.createTime(TimeTools.getCurTime());
                    }
                    // END_TIME, or any value other than START_TIME, goes to the right-hand label
                    // and date_right.
                    if (state == START_TIME) {
                        tv_time_left.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
                        date_left = newTime;
                    } else {
                        tv_time_right.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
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
        // Dims the activity to 0.7 alpha while the picker is shown. onDismiss restores 1.0
        // whichever way the popup closes.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());//设置背景
        pw_timepicker.setFocusable(true);//设置可获取焦点
        // Needs the background and focus set above so that outside touches close the popup and
        // reach onDismiss.
        pw_timepicker.setOutsideTouchable(true);//点击外部可关闭
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_search, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Registered after the popup is shown. That is enough because dismissal only comes from
        // later user actions.
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SearchInChildFragmentSixActivity.this, 1.0f);
            }
        });
        // The callers discard this value. The date is delivered through the fields instead.
        return "";
    }
}
