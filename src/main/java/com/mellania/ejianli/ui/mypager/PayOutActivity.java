/*
 * Shows a ranked list of per-user payout totals for the project group saved in preferences, along
 * with a grand total, and can filter it by an optional date range. onCreate binds the views and
 * sends the first request straight away. Pull-to-refresh and the search button in the date-range
 * popup send the same request again. The fields start_time and end_time hold values made by
 * TimeTools.createTime and are shared by the range popup, the date picker popup, getDatas and
 * getStr. The adapter reads the statistics field, which each successful response with rows
 * replaces.
 */
package com.mellania.ejianli.ui.mypager;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUserRewordStatisticsOfUnit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOutActivity extends BaseActivity {
    private LinearLayout ll_content;
    private TextView tv_time;
    private XListView xlv_base;

    private TextView tv_money_sum;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private ImageView iv_delete_time;

    /**
     * Empty or null means that end of the range is unset. The search handler reads these with
     * Long.parseLong, so when set they must be numeric strings.
     */
    private String start_time;
    private String end_time;
    //初始化选择日期
    private String newTime;
    /**
     * Passed to showTimePicker so its submit button knows which end of the range to write. The
     * clear button also checks for these two values.
     */
    private final int START_TIME = 1;
    private final int END_TIME = 2;

    private PayOutAdapter payOutAdapter;

    /**
     * Read directly by PayOutAdapter, so each successful load swaps this reference and then
     * attaches a fresh adapter.
     */
    private List<GetUserRewordStatisticsOfUnit.Statistic> statistics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_pay_out);
        bindViews();
        bindLitener();
        initData();
        getDatas();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_time:
                showTimewPw();
                break;
        }
    }

    private void bindLitener() {
        tv_time.setOnClickListener(this);
        // Only refresh sends a request. Load-more is disabled in initData, so its callback stays
        // empty.
        xlv_base.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getDatas();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Builds a GET with the saved token as the Authorization header, the saved project group id
     * and timeType 2, adds any date bounds, and shows results or the no-data and no-network
     * states.
     */
    private void getDatas() {
        String url = ConstantUtils.getUserRewordStatisticsOfUnit;
        String token = SpUtils.getInstance(context).get("token", "");
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", "" + project_group_id);
        params.addQueryStringParameter("timeType", "2");
        // If only one bound is set, the other is filled in from the same calendar day, so the
        // query always covers at least that day.
        if (!StringUtil.isNullOrEmpty(start_time)) {
            params.addQueryStringParameter("start_time", "" + start_time);
            if (!StringUtil.isNullOrEmpty(end_time)) {
                params.addQueryStringParameter("end_time", "" + end_time);
            } else {
                // With only a start, the end becomes that day's date formatted with ZI_YMD plus "
                // 23:59:59", converted back through createTime.
                String endtime = TimeTools.parseTime(start_time, TimeTools.ZI_YMD) + " 23:59:59";
                UtilLog.e("tag", "endtime---" + endtime);
                params.addQueryStringParameter("end_time", "" + TimeTools.createTime(endtime));
            }
        } else {
            if (!StringUtil.isNullOrEmpty(end_time)) {
                params.addQueryStringParameter("end_time", "" + end_time);
                // With only an end, the start becomes the same day at " 00:00:01". With neither
                // bound set, no time parameters are sent at all.
                String starttime = TimeTools.parseTime(end_time, TimeTools.ZI_YMD) + " 00:00:01";
                UtilLog.e("tag", "starttime---" + starttime);
                params.addQueryStringParameter("start_time", "" + TimeTools.createTime(starttime));
            }
        }

        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                xlv_base.stopLoadMore();
                xlv_base.stopRefresh();
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    // errcode is compared as a string. msg holds the payload that Gson maps onto
                    // GetUserRewordStatisticsOfUnit.
                    if (errcode.equals("200")) {
                        GetUserRewordStatisticsOfUnit getUserRewordStatisticsOfUnit = JsonUtils.ToGson(msg, GetUserRewordStatisticsOfUnit.class);
                        if (getUserRewordStatisticsOfUnit.statistics != null && getUserRewordStatisticsOfUnit.statistics.size() > 0) {
                            // Only a non-empty list replaces the rows and the total. On an empty
                            // list or a non-200 code, statistics and the attached adapter are left
                            // unchanged and the no-data state is shown.
                            statistics = getUserRewordStatisticsOfUnit.statistics;
                            tv_money_sum.setText("支出总计:" + getUserRewordStatisticsOfUnit.total+"元");
                            payOutAdapter = new PayOutAdapter();
                            xlv_base.setAdapter(payOutAdapter);
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Both list indicators are stopped here too, so a failed pull-to-refresh does not
                // keep spinning.
                loadNonet();
                xlv_base.stopLoadMore();
                xlv_base.stopRefresh();
                UtilLog.e("tag", e.toString());
            }
        });
    }

    private void initData() {
        setBaseTitle("支出统计");
        setRight1ResouceId(R.drawable.red_date);
        // Only pull-down refresh is offered. The request has no paging parameter.
        xlv_base.setPullLoadEnable(false);
        xlv_base.setPullRefreshEnable(true);
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        showTimewPw();
    }

    //弹出时间选择popwindow
    private void showTimewPw() {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
        int width = Util.getScreenWidth(context);
        // The popup takes nine tenths of the screen width. For example, a 1080-pixel-wide screen
        // gives 1080 * 9 / 10 = 972.
        pw_timepicker.setWidth(width * 9 / 10);

        View view = View.inflate(context, R.layout.pw_show_time, null);
        // Each opening inflates a new layout and points these fields at its labels. showTimePicker
        // writes into whichever labels were bound most recently, so it relies on this popup having
        // been opened first.
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        if (!StringUtil.isNullOrEmpty(start_time)) {
            tv_start_time.setText(TimeTools.parseTime(start_time, TimeTools.BAR_YMD));
        }
        if (!StringUtil.isNullOrEmpty(end_time)) {
            tv_end_time.setText(TimeTools.parseTime(end_time, TimeTools.BAR_YMD));
        }
        iv_delete_time = (ImageView) view.findViewById(R.id.iv_delete_time);
        TextView tv_search = (TextView) view.findViewById(R.id.tv_search);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        // The screen is dimmed while the popup is open, and the dismiss listener below restores
        // full opacity.
        Util.setScreenAlpha(this, 0.7f);
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw_timepicker != null && pw_timepicker.isShowing()) {
                    pw_timepicker.dismiss();
                }
            }
        });

        tv_start_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_start_time.setSelected(true);
                tv_end_time.setSelected(false);
                showTimePicker(START_TIME);
            }
        });
        tv_end_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_start_time.setSelected(false);
                tv_end_time.setSelected(true);
                showTimePicker(END_TIME);
            }
        });

        iv_delete_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the range and its labels but sends no request. The next search then runs
                // with no bounds.
                start_time = "";
                end_time = "";
                tv_time.setText("");
                tv_start_time.setText("开始时间");
                tv_end_time.setText("结束时间");
            }
        });
        tv_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before validation, so an invalid range closes it without
                // sending a request.
                pw_timepicker.dismiss();
                // A label still showing its placeholder text means that bound was never picked in
                // this popup, so the matching field is cleared before the request.
                if ("开始时间".equals(tv_start_time.getText().toString())) {
                    start_time = "";
                }
                if ("结束时间".equals(tv_end_time.getText().toString())) {
                    end_time = "";
                }
                if (!StringUtil.isNullOrEmpty(start_time) && !StringUtil.isNullOrEmpty(end_time)) {
                    // Both values come from createTime and are compared as numbers. An end earlier
                    // than the start is rejected: only the end is cleared, and no request is sent.
                    if (Long.parseLong(end_time) < Long.parseLong(start_time)) {
                        ToastUtils.shortgmsg(context, "结束时间必须大于开始时间");
                        end_time = "";
                        tv_end_time.setText("结束时间");
                        return;
                    }
                }
                // The summary label is updated before the request, using the same bounds that
                // getDatas reads.
                tv_time.setText(getStr(start_time, end_time));
                getDatas();
            }
        });
        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(false);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_content, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(PayOutActivity.this, 1.0f);
            }
        });
    }

    private void showTimePicker(final int type) {
        // Starts from the current time, so submitting without moving the picker stores now. The
        // change listener overwrites this with each scrolled value.
        newTime = TimeTools.createTime(TimeTools.getCurTime());
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                newTime = TimeTools.createTime(time);
            }
        });

        tv_submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // newTime is set before the popup opens, so the branches that read the current
                // time only run if createTime returned null.
                if (type == START_TIME) {
                    if (newTime != null) {
                        tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
                        start_time = newTime;
                    } else {
                        start_time = TimeTools.createTime(TimeTools.getCurTime());
                        tv_start_time.setText(TimeTools.getCurTime(TimeTools.BAR_YMD));
                    }
                } else if (type == END_TIME) {
                    if (newTime != null) {
                        tv_end_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
                        end_time = newTime;
                    } else {
                        end_time = TimeTools.createTime(TimeTools.getCurTime());
                        tv_end_time.setText(TimeTools.getCurTime(TimeTools.BAR_YMD));
                    }
                }
                pw_timepicker.dismiss();
            }
        });

        tv_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        tv_clear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both callers pass START_TIME or END_TIME, so clearing always resets both bounds
                // to null and both labels to empty text. Because the labels are then not the
                // placeholders, the search check leaves the already-null fields as they are.
                if (type == START_TIME || type == END_TIME) {
                    tv_start_time.setText("");
                    tv_end_time.setText("");
                    start_time = null;
                    end_time = null;
                }
                pw_timepicker.dismiss();
            }
        });

        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        // Unlike the range popup, a touch outside closes the picker without saving.
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_content, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    private void bindViews() {
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_money_sum = (TextView) findViewById(R.id.tv_money_sum);
        tv_time = (TextView) findViewById(R.id.tv_time);
        xlv_base = (XListView) findViewById(R.id.xlv_base);
    }

    /**
     * Builds the range summary: "start至end" when both are set, and only the one date when only one
     * is set. For example, with only an end it shows just that end date. With neither set it
     * returns an empty string, which clears the label.
     */
    private String getStr(String start_time, String end_time) {
        String str = "";
        if (!StringUtil.isNullOrEmpty(start_time)) {
            str = TimeTools.parseTime(start_time, TimeTools.BAR_YMD);
            if (!StringUtil.isNullOrEmpty(end_time)) {
                str = str + "至" + TimeTools.parseTime(end_time, TimeTools.BAR_YMD);
            }
        } else {
            if (!StringUtil.isNullOrEmpty(end_time)) {
                str = str + TimeTools.parseTime(end_time, TimeTools.BAR_YMD);
            }
        }
        UtilLog.e("tag", start_time + "--" + end_time);
        return str;
    }

    private class PayOutAdapter extends BaseAdapter {
        /**
         * A single BitmapUtils serves every row, so its default images are set again on each bind.
         */
        BitmapUtils bitmapUtils = new BitmapUtils(context);

        @Override
        public int getCount() {
            return statistics.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the ViewHolder tag, so every field below is set on each
            // bind, including the rank background.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_pay_out, null);
                holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
                holder.iv_user_pic = (CircleImageView) convertView.findViewById(R.id.iv_user_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //前三名显示排名图标，其余显示名次数字
            if (position == 0) {
                holder.tv_position.setText("");
                holder.tv_position.setBackground(getResources().getDrawable(R.drawable.rank_first));
            } else if (1 == position) {
                holder.tv_position.setText("");
                holder.tv_position.setBackground(getResources().getDrawable(R.drawable.rank_second));
            } else if (2 == position) {
                holder.tv_position.setText("");
                holder.tv_position.setBackground(getResources().getDrawable(R.drawable.rank_third));
            } else {
                // Rows after the top three show their one-based rank. For example, position 3
                // shows "4", and a plain white background replaces any medal left from a recycled
                // row.
                holder.tv_position.setText("" + (position + 1));
                holder.tv_position.setBackground(getResources().getDrawable(R.color.white));
            }
            //请求网络图片
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            // The default avatar shows both while loading and when the picture fails, so rows
            // without a usable user_pic still show an image.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.iv_user_pic, statistics.get(position).user_pic);
            holder.tv_user_name.setText(statistics.get(position).user_name);
            // An empty or null amount is shown as "0元" rather than a blank cell.
            if (!StringUtil.isNullOrEmpty(statistics.get(position).total_amount)) {
                holder.tv_money.setText(statistics.get(position).total_amount + "元");
            } else {
                holder.tv_money.setText("0元");
            }

            return convertView;
        }

        /**
         * Caches the four row views looked up once per inflated row.
         */
        class ViewHolder {
            public TextView tv_position;

            public CircleImageView iv_user_pic;
            public TextView tv_user_name;
            public TextView tv_money;
        }
    }
}
