/*
 * Collects filter settings for work-order analysis and opens either the count analysis or the time
 * analysis screen. The user picks a type, optional start and end dates through a bottom popup
 * picker, and a person through a result-returning selection screen. Dates are held as timestamp
 * strings in start_time and end_time, while the text views show formatted dates. Search checks the
 * date order, then passes the dates, user id and name as extras. When the stored work_order_auth
 * is "1", the person row is hidden and the logged-in user from preferences is sent instead.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;

/**
 * 工单筛选
 */
public class OrderAnalysisSearchActivity extends BaseActivity {
    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private ScrollView scroll_view;
    private TextView tv_order_count;
    private TextView tv_order_time;
    private LinearLayout ll_time;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private LinearLayout ll_name;
    private TextView tv_name;
    private TextView tv_reset;
    private TextView tv_search;

    /**
     * Request code matched in onActivityResult to accept the chosen person.
     */
    private static final int SELECT_PERSON = 1;
    /**
     * "1" selects count analysis and "2" selects time analysis. It is set by the two tabs and
     * restored to "1" by reset.
     */
    private String searchType = "1";

    /**
     * Timestamp strings from TimeTools.date2TimeStamp. They are null until picked and "" after
     * reset or clear, and search treats both as unset.
     */
    private String start_time;
    private String end_time;
    private String user_id;
    private String user_name;
    private String work_order_auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_analysis_search);
        fetchIntent();
        bindViews();
        setListener();

        // The count tab starts selected to match the initial searchType of "1".
        tv_order_count.setSelected(true);
        tv_order_time.setSelected(false);

        if ("1".equals(work_order_auth)) {
            ll_name.setVisibility(View.GONE);
        } else {
            ll_name.setVisibility(View.VISIBLE);
        }
    }

    private void fetchIntent() {
        // Read from preferences, not from the intent. It decides whether a person can be chosen
        // and which user id is sent.
        work_order_auth = SpUtils.getInstance(this).getString("work_order_auth", "");
    }

    private void bindViews() {
        ll_name = (LinearLayout) findViewById(R.id.ll_name);

        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        tv_order_count = (TextView) findViewById(R.id.tv_order_count);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_search = (TextView) findViewById(R.id.tv_search);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_order_count.setOnClickListener(this);
        tv_order_time.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_start_time:
                showMonthTimePicker(1);
                break;
            case R.id.tv_end_time:
                showMonthTimePicker(2);
                break;
            case R.id.tv_name:
                Intent intent_item = new Intent(this, OrderSearchSelectPersonActivity.class);
                startActivityForResult(intent_item, SELECT_PERSON);
                break;
            case R.id.tv_reset:
                // Reset restores the count tab and empties every criterion and its text view.
                searchType = "1";
                tv_order_count.setSelected(true);
                tv_order_time.setSelected(false);

                start_time = "";
                end_time = "";
                user_id = "";
                user_name = "";

                tv_start_time.setText("");
                tv_end_time.setText("");
                tv_name.setText("");
                break;
            case R.id.tv_search:
                // Order is checked only when both dates are set, comparing them as numbers.
                // Example: start "200" and end "100" shows the toast and opens nothing; equal
                // values pass.
                if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
                    if (Long.parseLong(start_time) > Long.parseLong(end_time)) {
                        ToastUtils.shortgmsg(this, "结束时间必须大于开始时间！");
                        return;
                    }
                }

                if ("1".equals(searchType)) {
                    // 数量分析
                    Intent intent = new Intent(this, OrderCountAnalysisActivity.class);
                    intent.putExtra("start_time", start_time);
                    intent.putExtra("end_time", end_time);

                    // Users with auth "1" cannot pick a person and always search as themselves,
                    // taken from preferences.
                    if ("1".equals(work_order_auth)) {
                        intent.putExtra("user_id", SpUtils.getInstance(this).getString("user_id", ""));
                        intent.putExtra("user_name", SpUtils.getInstance(this).getString("user_name", ""));
                    } else {
                        intent.putExtra("user_id", user_id);
                        intent.putExtra("user_name", user_name);
                    }

                    startActivity(intent);
                } else {
                    // 时间分析
                    Intent intent = new Intent(this, OrderTimeAnalysisActivity.class);
                    intent.putExtra("start_time", start_time);
                    intent.putExtra("end_time", end_time);

                    if ("1".equals(work_order_auth)) {
                        intent.putExtra("user_id", SpUtils.getInstance(this).getString("user_id", ""));
                        intent.putExtra("user_name", SpUtils.getInstance(this).getString("user_name", ""));
                    } else {
                        intent.putExtra("user_id", user_id);
                        intent.putExtra("user_name", user_name);
                    }

                    startActivity(intent);
                }
                break;
            case R.id.tv_order_count:
                searchType = "1";

                tv_order_count.setSelected(true);
                tv_order_time.setSelected(false);
                break;
            case R.id.tv_order_time:
                searchType = "2";

                tv_order_time.setSelected(true);
                tv_order_count.setSelected(false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection leaves the previous user_id and user_name untouched.
        if (requestCode == SELECT_PERSON && resultCode == RESULT_OK) {
            user_id = data.getStringExtra("user_id");
            user_name = data.getStringExtra("user_name");
            tv_name.setText(user_name);
        }
    }

    // 时间选择器窗口
    private void showMonthTimePicker(final int type) {
        // A new popup is built on each call; type 1 edits the start date and any other value edits
        // the end date.
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        final View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        tpv_base.setPickerType(2);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        tv_clear.setVisibility(View.VISIBLE);
        // A one-element array, so the anonymous listener can change it. It is seeded with the
        // current value for this end, so submitting without scrolling keeps that value.
        final String[] picked = {type == 1 ? start_time : end_time};
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // 获取当前选中的时间
                if (type == 1) {
                    // The first 11 characters are the date part matching "yyyy年MM月dd日"
                    // (4+1+2+1+2+1 = 11), and a shorter time string would throw. The pending
                    // value is held here and only stored when submit is tapped.
                    picked[0] = TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日") + "";
                } else {
                    // The end picker uses the same date-only conversion as the start picker.
                    picked[0] = TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日") + "";
                }
            }
        });

        // Clear empties only the field this popup edits, then closes.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    start_time = "";
                    tv_start_time.setText("");
                } else {
                    end_time = "";
                    tv_end_time.setText("");
                }
                pw_timepicker.dismiss();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // If nothing was picked and no earlier value exists, today's date is used. The
                    // first 11 characters of the current time are turned into a timestamp and also
                    // shown as the label.
                    if (!TextUtils.isEmpty(picked[0])) {
                        start_time = picked[0];
                        tv_start_time.setText(TimeTools.parseTime(start_time, TimeTools.ZI_YMD));
                    } else {
                        start_time = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
                        tv_start_time.setText(TimeTools.getCurTime().substring(0, 11));
                    }
                } else {
                    if (!TextUtils.isEmpty(picked[0])) {
                        end_time = picked[0];
                        tv_end_time.setText(TimeTools.parseTime(end_time, TimeTools.ZI_YMD));
                    } else {
                        end_time = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
                        tv_end_time.setText(TimeTools.getCurTime().substring(0, 11));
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
        // Dims the screen while the popup is open. The dismiss listener restores full opacity for
        // cancel, clear, submit and outside taps alike.
        Util.setScreenAlpha(OrderAnalysisSearchActivity.this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable is set together with outside-touchable, so taps outside the popup
        // close it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Registered after showing, but it still fires whenever the popup is later dismissed.
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(OrderAnalysisSearchActivity.this, 1.0f);
            }
        });
    }
}
