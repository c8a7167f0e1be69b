/*
 * Shows a server-rendered hazard report for a date range inside a WebView and lets the user pick
 * the range with pop-up time pickers. The end time starts as the last second of today and the
 * start time is unset, which sends start_time=0. getData builds the report URL from the two times
 * and loads it with the stored token as an Authorization header, while a progress bar follows the
 * page load. The picker writes start_time or end_time; the search button checks that the start is
 * not after the end before loading again. initData must run before getData because it sets up the
 * WebView settings that showWebView uses.
 */
package com.mellania.ejianli.ui.safemanager;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;

import java.util.HashMap;
import java.util.Map;

public class HazardPollingListActivity extends BaseActivity {

    private LinearLayout ll_all;
    private ImageView iv_back;
    private TextView tv_start_time, tv_end_time, tv_search;
    /**
     * start_time and end_time hold the numeric time strings sent in the URL; selectTime is the
     * picker's pending value, and today is the fixed upper bound for the end time.
     */
    private String start_time, end_time, selectTime, today;
    private WebView web_view;
    private ProgressBar pb;
    private WebSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hazard_polling_list);

        bindViews();
        setListener();
        initData();
        getData();
    }

    private void initData() {
        // cs is today's date text built from the current time in seconds; end_time and today are
        // both set to the end of that day, 23:59:59.
        String cs = TimeTools.parseTime("" + System.currentTimeMillis() / 1000, TimeTools.ZI_YMD);
        end_time = TimeTools.createTime(cs+" 23:59:59");
        today = TimeTools.createTime(cs+" 23:59:59");
        tv_end_time.setText("" + TimeTools.parseTime(end_time, TimeTools.ZI_YMD));
        // The settings object is kept here because showWebView changes it on every load.
        settings = web_view.getSettings();
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_search = (TextView) findViewById(R.id.tv_search);
        web_view = (WebView) findViewById(R.id.web_view);
        pb = (ProgressBar) findViewById(R.id.pb);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A finished load hides the bar entirely. Later progress re-shows it whenever it
                // is not visible.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    if (View.VISIBLE != pb.getVisibility()) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    pb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void showWebView(String path) {
        settings.setJavaScriptEnabled(true);
        Map<String, String> map = new HashMap<String, String>();
        // The saved token, or null if none was stored, goes out as an extra request header on the
        // page load.
        String token = SpUtils.getInstance(context).get("token", null);
        map.put("Authorization", token);
        web_view.loadUrl(path, map);

        settings.setBuiltInZoomControls(true); //显示放大缩小按钮
        settings.setSupportZoom(true);         //支持缩放
        settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        settings.setUseWideViewPort(true);  //将图片调整到适合WebView的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        settings.setLoadWithOverviewMode(true); //缩放到屏幕的大小
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_start_time:
                showTimePicker(1);
                break;
            case R.id.tv_end_time:
                showTimePicker(2);
                break;
            case R.id.tv_search:
                UtilLog.e("tag",""+start_time);
                UtilLog.e("tag",""+end_time);
                // The check runs only when a start time was chosen; both values are compared as
                // numbers, so a start later than the end stops the search with a toast.
                if(!TextUtils.isEmpty(start_time)){
                    if(Long.parseLong(start_time) > Long.parseLong(end_time)){
                        ToastUtils.shortgmsg(context, "结束时间不能小于开始时间！");
                        return;
                    }
                }

                getData();
                break;
        }
    }


    private void getData() {
        // The bar is hidden and reset to 0 before each load; the progress callback makes it
        // visible again on the first update below 100.
        pb.setVisibility(View.INVISIBLE);
        pb.setProgress(0);
        // With no start time the query sends start_time=0, which covers everything up to end_time.
        if (!TextUtils.isEmpty(start_time)) {
            String url = ConstantUtils.searchHazardsForm + "?" + "start_time=" + start_time + "&end_time=" + end_time;
            showWebView(url);
        } else {
            String url = ConstantUtils.searchHazardsForm + "?" + "start_time=0&end_time=" + end_time;
            showWebView(url);
        }
    }

    private void showTimePicker(final int type) {
        // Cleared on every open, so a picker the user never scrolls submits an empty value and
        // falls through to today's date below.
        selectTime = "";
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        View view = View.inflate(context, R.layout.pw_show_time_picker, null);

        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Each scroll of the picker converts the shown time into the numeric form used for
                // start_time and end_time.
                selectTime = TimeTools.createTime(time);
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(selectTime)) {
                    // A start time keeps exactly the picked value, while an end time is moved to
                    // 23:59:59 of its day below.
                    if (type == 1) {
                        start_time = selectTime;
                        tv_start_time.setText(TimeTools.parseTime(start_time, TimeTools.ZI_YMD));
                    } else {
                        // The end time is moved to the last second of the chosen day, then
                        // rejected with a toast if it is later than today's last second; end_time
                        // stays unchanged in that case.
                        String cs = TimeTools.parseTime(selectTime,TimeTools.ZI_YMD);
                        selectTime = TimeTools.createTime(cs+" 23:59:59");
                        if(Long.parseLong(today) < Long.parseLong(selectTime)){
                            ToastUtils.shortgmsg(context, "结束时间不能超过今天！");
                        } else {
                            end_time = selectTime;
                            tv_end_time.setText(TimeTools.parseTime(end_time, TimeTools.ZI_YMD));
                        }
                    }
                }else{
                    // Submitting without moving the picker uses today: midnight for a start time,
                    // 23:59:59 for an end time.
                    String cs = TimeTools.parseTime("" + System.currentTimeMillis() / 1000, TimeTools.ZI_YMD);
                    if (type == 1) {
                        selectTime = TimeTools.createTime(cs+" 00:00:00");
                        start_time = selectTime;
                        tv_start_time.setText(TimeTools.parseTime(start_time, TimeTools.ZI_YMD));
                    } else {
                        selectTime = TimeTools.createTime(cs+" 23:59:59");
                        end_time = selectTime;
                        tv_end_time.setText(TimeTools.parseTime(end_time, TimeTools.ZI_YMD));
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

        // The screen is dimmed while the popup is open; the dismiss listener resets it to full
        // brightness however the popup closes, whether by submit, cancel or an outside touch.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(HazardPollingListActivity.this, 1.0f);
            }
        });
    }
}
