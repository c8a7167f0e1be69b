/*
 * Shows a year's weekly reports as an expandable list with one group per month. Each group's
 * single child row holds one cell per week-of-year number with a status icon, and tapping a cell
 * opens WorkMonthReportDetailActivity for that week. initView reads the token, inflates the list,
 * fills the parallel months and weeks lists for the chosen year via getWeek, and registers a local
 * broadcast receiver. getData requests the weekly reports and, on success, appends them to reports
 * and rebuilds the adapter. The adapter pairs each week number n with reports.get(n - 1), so the
 * week lists and the report list must describe the same year.
 */
package com.mellania.ejianli.ui.workreport;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.NumConstant;
import com.mellania.ejianli.bean.MonthWeekDayListInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.CapitalUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check that flags fragments with a constructor taking arguments; all query
 * state here arrives through that constructor.
 */
@SuppressLint("ValidFragment")
public class WorkWeekFragment extends BaseFragment {

    private ExpandableListView elv_week;
    private ElvAdapter elvAdapter;
    /**
     * Reports in server order; week number n is looked up at index n - 1, and getData appends, so
     * every caller clears this list first.
     */
    public List<MonthWeekDayListInfo.ReportList> reports = new ArrayList<MonthWeekDayListInfo.ReportList>();
    /**
     * Month labels as strings, one per list group: "1" to "12", or only up to the current month
     * when the year is the current one.
     */
    public List<String> months = new ArrayList<String>();
    public List<String> week = new ArrayList<String>();
    private String token;
    private String project_group_id;
    private String year, projectowner_unit_id, unit_id;
    private int month;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mItemViewListClickReceiver;
    /**
     * Incremented on each getData call; a success callback whose captured value no longer matches
     * is dropped, so an older response cannot append to reports after a newer request has started.
     */
    private int requestSeq;

    /**
     * month is only sent as a query parameter; the list itself is built from year alone.
     */
    public WorkWeekFragment(String project_group_id, String year, int month, String projectowner_unit_id) {
        this.project_group_id = project_group_id;
        this.year = year;
        this.month = month;
        this.projectowner_unit_id = projectowner_unit_id;
    }
    /**
     * Parallel to months: weeks.get(i) holds the week-of-year numbers, as strings, that fall in
     * month months.get(i).
     */
    private List<List<String>> weeks = new ArrayList<List<String>>();
    private View view;
    @Override
    public View initView() {
        // The token must be loaded before any getData call, since it is sent as the Authorization
        // header.
        fetchIntent();
        bindViews();
        // year is parsed as a decimal integer; a non-numeric value throws NumberFormatException.
        getWeek(Integer.parseInt(year));
        bindListener();

        registerBoardcast();

        return view;
    }

    @Override
    public void onDestroy() {
        // Both may still be null if initView never ran; unregistering stops the receiver from
        // rebuilding lists for a destroyed fragment.
        if (broadcastManager != null && mItemViewListClickReceiver != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
        super.onDestroy();
    }



    @Override
    public void initData() {
        super.initData();

        // getData appends to reports, so clearing first keeps week n at index n - 1.
        reports.clear();
        getData();
    }

    /**
     * 注册广播
     */
    private void registerBoardcast() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CART_BROADCAST");


        // A missing or empty year or unit id keeps the current value, but the lists are rebuilt
        // and refetched either way.
        mItemViewListClickReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String new_year = intent.getStringExtra("year");

                unit_id = intent.getStringExtra("projectowner_unit_id");
                if(!TextUtils.isEmpty(unit_id) && !unit_id.equals(projectowner_unit_id)){
                    projectowner_unit_id = unit_id;

                }
                if(new_year!=null && new_year.length()>0){

                    if(!year.equals(new_year)){
                        year = new_year;
                    }
                }
                // All three lists are cleared because getWeek and getData both append; without
                // this, months and weeks would repeat.
                months.clear();
                weeks.clear();
                reports.clear();
                getWeek(Integer.parseInt(year));
                getData();
            }
        };

        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);

    }

    private void bindListener() {

    }

    /**
     * Appends to months and weeks for the given year, which shadows the field of the same name;
     * callers clear both lists before rebuilding.
     */
    private void getWeek(int year) {

        // Calendar.MONTH is zero-based, so for the current year i runs from 1 to cur_month + 1,
        // covering January through the current month.
        int cur_month = Calendar.getInstance().get(Calendar.MONTH);
        int cur_year = Calendar.getInstance().get(Calendar.YEAR);


        // 循环获取每个月的每周

        if (year == cur_year) {
            for (int i = 1; i < cur_month + 2; i++) {
                months.add("" + i);
                int j = i;

                Calendar cal = Calendar.getInstance();
                cal.set(year, j - 1, 1);

                // WEEK_OF_YEAR follows the default locale's first day of week and its minimal days
                // in the first week.
                int firstWeekNum = cal.get(Calendar.WEEK_OF_YEAR);

                // January 1 can belong to the last week of the previous year, so January is forced
                // to start at week 1.
                if (j == 1) {
                    firstWeekNum = 1;
                }
                int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                cal.set(year, j - 1, lastDay);
                int weekNum = cal.get(Calendar.WEEK_OF_YEAR);

                // Example: a month starting in week 9 and ending in week 13 gives span 5 and the
                // list 9, 10, 11, 12, 13.
                int span = weekNum - firstWeekNum + 1;
                // In December the last days can fall in week 1 of the next year, making weekNum
                // smaller than firstWeekNum; for example, 49 and 1 give span -47, which is
                // replaced by a fixed four weeks.
                if (span < 0) {
                    span = 4;
                }
                List<String> week_list = new ArrayList<String>();
                for (int k = 0; k < span; k++) {

                    String week = firstWeekNum + "";

                    week_list.add(week);

                    firstWeekNum++;
                }

                weeks.add(week_list);
            }
        } else {
            // Any year other than the current one gets all twelve months, whether it is past or
            // future.
            for (int i = 1; i < 13; i++) {
                months.add("" + i);
            }

            // Same per-month week calculation as the current-year branch, run for all twelve
            // months.
            for (int i = 1; i < 13; i++) {
                int j = i;

                Calendar cal = Calendar.getInstance();
                cal.set(year, j - 1, 1);

                int firstWeekNum = cal.get(Calendar.WEEK_OF_YEAR);

                if (j == 1) {
                    firstWeekNum = 1;
                }
                int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                cal.set(year, j - 1, lastDay);
                int weekNum = cal.get(Calendar.WEEK_OF_YEAR);

                int span = weekNum - firstWeekNum + 1;
                if (span < 0) {
                    span = 4;
                }
                List<String> week_list = new ArrayList<String>();
                for (int k = 0; k < span; k++) {

                    String week = firstWeekNum + "";

                    week_list.add(week);

                    firstWeekNum++;
                }

                weeks.add(week_list);
            }
        }

    }


    private void fetchIntent() {
        // Null when no token was saved.
        token = SpUtils.getInstance(context).get("token", null);
    }

    /**
     * 加载周报数据
     */
    private void getData() {
        String url = ConstantUtils.getReport_projectowners;

        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("type", NumConstant.WEEK + "");
        params.addQueryStringParameter("year", year + "");
        params.addQueryStringParameter("month", month + "");
        // The unit id filter is sent only when it is set; a broadcast can replace the constructor
        // value.
        if(!TextUtils.isEmpty(projectowner_unit_id)){
            params.addQueryStringParameter("projectowner_unit_id", projectowner_unit_id);
        }
        Log.e("params", year + "--" + NumConstant.WEEK + "--" + project_group_id ) ;
        // Captured per request and compared in onSuccess against the latest value.
        final int seq = ++requestSeq;
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // An HTTP failure shows the no-network state and a toast, and leaves reports and
                // the adapter as they were.
                loadNonet();
                Log.i("week", msg.toString());
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A newer getData call has started since this one, so this response is discarded.
                if (seq != requestSeq) {
                    return;
                }
                Log.i("week", responseInfo.result.toString());
                loadSuccess();

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // errcode and msg are both read as strings; msg holds JSON text that Gson maps
                    // to MonthWeekDayListInfo. A missing key throws JSONException and shows the
                    // no-data state.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        MonthWeekDayListInfo info = JsonUtils.ToGson(msg, MonthWeekDayListInfo.class);
                        Log.i("dd", info.reports.size() + "");
                        reports.addAll(info.reports);
                        // Only full-year lists have twelve or more months; if fewer reports
                        // arrived than December's last week number, that last week is dropped. For
                        // example, December ending in week 53 with 52 reports keeps weeks up to
                        // 52.
                        if(weeks.size()>11){
                            List<String> last_month = weeks.get(weeks.size()-1);
                            if(reports.size()<Integer.parseInt(last_month.get(last_month.size()-1))){
                                // remove(Object) drops the first equal string; week numbers within
                                // a month are distinct, so this removes the last one.
                                weeks.get(weeks.size()-1).remove(last_month.get(last_month.size()-1));
                            }
                        }
                        // A fresh adapter is set for each response and every month group is
                        // expanded, so each month's single week row shows open.
                        elvAdapter = new ElvAdapter();
                        elv_week.setAdapter(elvAdapter);
                        for (int i = 0; i < months.size(); i++) {
                            elv_week.expandGroup(i);
                        }


                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });
    }

    private void bindViews() {
        // createViewLoad is given the layout and the list id; the list is then looked up in the
        // returned view.
        view = createViewLoad(R.layout.fragment_week, 0, R.id.elv_week);
        elv_week = (ExpandableListView) view.findViewById(R.id.elv_week);
    }

    /**
     * Each month is one group with exactly one child row, and that row lays out every week of the
     * month side by side with its verification icon.
     */
    class ElvAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return months.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return months.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return week;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            // The list recycles convertView; the holder stored in its tag keeps the looked-up
            // views so findViewById runs only once per row.
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_monthly_report, null);
                groupHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                groupHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_time);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            // The title reads the year field at bind time, so headers follow a year changed by a
            // broadcast when they are next drawn.
            groupHolder.tv_time.setText(year + "年" + months.get(groupPosition) + "月");
            if (isExpanded) {
                groupHolder.iv_arrow.setBackgroundResource(R.drawable.close);
            } else {
                groupHolder.iv_arrow.setBackgroundResource(R.drawable.open);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder childHolder;
            if (convertView == null) {
                childHolder = new ChildHolder();
                convertView = View.inflate(context, R.layout.item_week, null);
                childHolder.ll_week = (LinearLayout) convertView.findViewById(R.id.ll_week);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            // A recycled row may still hold cells from another month, so they are all removed
            // before this month's weeks are added.
            childHolder.ll_week.removeAllViews();

            // 第一个月，跳转时带上业主单位id
            if (groupPosition == 0) {
                for (int i = 0; i < weeks.get(0).size(); i++) {
                    final int position = i;
                    View view = View.inflate(context, R.layout.item_one_week, null);
                    final TextView tv_one_week = (TextView) view.findViewById(R.id.tv_one_week);
                    ImageView iv_week_status = (ImageView) view.findViewById(R.id.iv_week_status);
                    // Week numbers are shown as Chinese numerals through CapitalUtil.
                    tv_one_week.setText("第" + CapitalUtil.toChinese(Integer.parseInt(weeks.get(groupPosition).get(i))) + "周");

                    tv_one_week.setGravity(Gravity.CENTER);
                    int px_5 = Util.dip2px(context, 5);
                    tv_one_week.setPadding(px_5, px_5, px_5, px_5);

                    String isVerified = null;

                    // Week n reads reports.get(n - 1) only when that index exists; weeks beyond
                    // the report count get no status and a hidden icon.
                    if(Integer.parseInt(weeks.get(groupPosition).get(i)) - 1<reports.size()){
                        isVerified = reports.get(Integer.parseInt(weeks.get(groupPosition).get(i)) - 1).is_verified;
                    }

                    if (isVerified != null) {
                        // "-1" hides the icon, "0" shows yellow and "1" shows blue; any other
                        // value leaves the icon as inflated.
                        if (isVerified.equals("-1")) {
                            iv_week_status.setVisibility(View.INVISIBLE);
                        } else if (isVerified.equals("0")) {
                            iv_week_status.setVisibility(View.VISIBLE);
                            iv_week_status.setImageResource(R.drawable.yellow);
                        } else if (isVerified.equals("1")) {
                            iv_week_status.setVisibility(View.VISIBLE);
                            iv_week_status.setImageResource(R.drawable.blue);
                        }
                    } else {
                        iv_week_status.setVisibility(View.INVISIBLE);
                    }

                    // Copied into a final local so the click listener sends the status seen when
                    // the cell was bound.
                    final String finalIsVerified2 = isVerified;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A copy of the month's week list goes out as the weeks extra, and the
                            // whole reports list goes out as a Serializable.
                            ArrayList<String> temp = new ArrayList<String>();

                            temp.addAll(weeks.get(groupPosition));
                            Intent intent = new Intent(context, WorkMonthReportDetailActivity.class);
                            intent.putExtra("project_group_id", project_group_id);
                            intent.putExtra("type", NumConstant.WEEK + "");
                            intent.putExtra("year", year);
                            intent.putExtra("projectowner_unit_id", projectowner_unit_id);
                            intent.putExtra("week", weeks.get(groupPosition).get(position));
                            intent.putExtra("is_verified", finalIsVerified2);
                            intent.putStringArrayListExtra("weeks", temp);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("reports", (Serializable) reports);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });

                    childHolder.ll_week.addView(view);
                }
            }
            // 其余月份
            else {
                // Builds cells the same way as the first month, except that the click intent
                // carries no projectowner_unit_id.
                for (int i = 0; i < weeks.get(groupPosition).size(); i++) {
                    final int position = i;
                    View view = View.inflate(context, R.layout.item_one_week, null);
                    final TextView tv_one_week = (TextView) view.findViewById(R.id.tv_one_week);
                    ImageView iv_week_status = (ImageView) view.findViewById(R.id.iv_week_status);
                    tv_one_week.setText("第" + CapitalUtil.toChinese(Integer.parseInt(weeks.get(groupPosition).get(i))) + "周");

                    tv_one_week.setGravity(Gravity.CENTER);
                    int px_5 = Util.dip2px(context, 5);
                    tv_one_week.setPadding(px_5, px_5, px_5, px_5);
                    String isVerified = null;

                    if(Integer.parseInt(weeks.get(groupPosition).get(i)) - 1<reports.size()){
                        isVerified = reports.get(Integer.parseInt(weeks.get(groupPosition).get(i)) - 1).is_verified;
                    }

                    if (isVerified != null) {
                        if (isVerified.equals("-1")) {
                            iv_week_status.setVisibility(View.INVISIBLE);
                        } else if (isVerified.equals("0")) {
                            iv_week_status.setVisibility(View.VISIBLE);
                            iv_week_status.setImageResource(R.drawable.yellow);
                        } else if (isVerified.equals("1")) {
                            iv_week_status.setVisibility(View.VISIBLE);
                            iv_week_status.setImageResource(R.drawable.blue);
                        }
                    } else {
                        iv_week_status.setVisibility(View.INVISIBLE);
                    }
                    final String finalIsVerified1 = isVerified;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ArrayList<String> temp = new ArrayList<String>();

                            temp.addAll(weeks.get(groupPosition));
                            Intent intent = new Intent(context, WorkMonthReportDetailActivity.class);
                            intent.putExtra("project_group_id", project_group_id);
                            intent.putExtra("type", NumConstant.WEEK + "");
                            intent.putExtra("year", year);
                            intent.putExtra("week", weeks.get(groupPosition).get(position));
                            intent.putExtra("is_verified", finalIsVerified1);
                            intent.putStringArrayListExtra("weeks", temp);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("reports", (Serializable) reports);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });

                    childHolder.ll_week.addView(view);
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Views of a month header, cached in the row's tag.
     */
    static class GroupHolder {
        public TextView tv_time;
        public ImageView iv_arrow;
    }

    /**
     * Row container that receives one added cell per week.
     */
    static class ChildHolder {
        private LinearLayout ll_week;
    }
}
