/*
 * Shows one collapsible row per month of the chosen year, and each expanded month shows a calendar
 * grid of daily reports with a status icon per day. Expanding a month fetches that month's reports
 * over HTTP into the matching slot of days, and the adapters redraw from those lists. Tapping a
 * day marks it as selected and opens the detail activity with the whole month's reports, and the
 * result sets choosePosition. A local broadcast can switch the year or the unit, and a year change
 * rebuilds the month list and the adapter.
 */
package com.mellania.ejianli.ui.workreport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.NumConstant;
import com.mellania.ejianli.bean.MonthWeekDayListInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.GridViewHeightAndWidthUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MyGridView;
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

/*
 * 工作报告－日
 */
@SuppressLint("ValidFragment")
public class WorkDayFragment extends BaseFragment {
    // 所选月份列表
    private List<Integer> monthes;
    /**
     * One report list per month in monthes, in the same order, so index month-1 holds that month's
     * days; it starts empty and is filled by getData.
     */
    private List<List<MonthWeekDayListInfo.ReportList>> days = new ArrayList<List<MonthWeekDayListInfo.ReportList>>();
    private ElvAdapter elvAdapter;
    private String year;
    private ExpandableListView elv_day_report;
    private String token;
    private String project_group_id;
    private String projectowner_unit_id;
    private int months;
    /**
     * Request code for the day detail activity, checked again in onActivityResult.
     */
    private int DAYDETAIL = 1;
    /**
     * Group index of the month last expanded by a click, or -2 when no month has been opened since
     * start or since the last year change.
     */
    private int parentPosition = -2;
    /**
     * Index into the open month's report list of the selected day, or -2 for none; getView marks
     * that entry as checked.
     */
    private int choosePosition = -2;
    private View view;
    private BroadcastReceiver mItemViewListClickReceiver;
    private LocalBroadcastManager broadcastManager;
    private String unit_id;

    public WorkDayFragment(String project_group_id, String year, int month, String projectowner_unit_id) {
        monthes = new ArrayList<Integer>();
        this.project_group_id = project_group_id;
        this.year = year;
        months = month;
        this.projectowner_unit_id = projectowner_unit_id;
    }

    @Override
    public View initView() {
        // fetchIntent must run before bindViews, because the adapter built there reads the sizes
        // of monthes and days, and bindListener needs elv_day_report to exist.
        fetchIntent();
        bindViews();
        bindListener();
        registerBoardcast();
        return view;
    }

    @Override
    public void onDestroy() {
        // Both checks are needed because the receiver is only created once initView has run.
        if (broadcastManager != null && mItemViewListClickReceiver != null)
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the open month on return, for example from the detail activity; a stored
        // parentPosition of 3 requests month "4".
        if (parentPosition >= 0)
            getData("" + (parentPosition + 1));
    }

    private void registerBoardcast() {
        // Listens for local broadcasts that carry a new year and unit id.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String new_year = intent.getStringExtra("year");
                unit_id = intent.getStringExtra("projectowner_unit_id");
                // An empty or unchanged unit id is ignored; a new one only changes later requests
                // and does not reload the list.
                if (!projectowner_unit_id.equals(unit_id) && !TextUtils.isEmpty(unit_id)) {
                    projectowner_unit_id = unit_id;
                }
                // Only a real year change resets the selection, rebuilds both lists and attaches a
                // fresh adapter, and every month shows as collapsed.
                if (!year.equals(new_year) && !TextUtils.isEmpty(new_year)) {
                    year = new_year;
                    parentPosition = -2;
                    choosePosition = -2;
                    monthes.clear();
                    days.clear();
                    fetchIntent();
                    Log.i("month.size", "" + monthes.size());
                    elvAdapter = new ElvAdapter();
                    elv_day_report.setAdapter(elvAdapter);
                }
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
        // Calendar.MONTH is zero-based, so in May curmonth is 4, and the loop runs i = 1..5 to
        // list January through May for the current year.
        int curmonth = Calendar.getInstance().get(Calendar.MONTH);
        int curyear = Calendar.getInstance().get(Calendar.YEAR);
        if (String.valueOf(curyear).equals(year)) {
            for (int i = 1; i < curmonth + 2; i++) {
                int month = i;
                monthes.add(month);
                List<MonthWeekDayListInfo.ReportList> dayReport = new ArrayList<MonthWeekDayListInfo.ReportList>();
                days.add(dayReport);
            }
        } else {
            // Any other year lists all twelve months.
            for (int i = 1; i < 13; i++) {
                int month = i;
                monthes.add(month);
                List<MonthWeekDayListInfo.ReportList> dayReport = new ArrayList<MonthWeekDayListInfo.ReportList>();
                days.add(dayReport);
            }
        }
    }

    /**
     * month is a one-based string such as "3", and the same value picks slot 2 of days when the
     * reply arrives.
     */
    private void getData(final String month) {
        final Dialog dialog = Util.createProgressDialog(context, "正在请求数据...");
        String url = ConstantUtils.getReport_projectowners;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("type", "" + NumConstant.DAY);
        params.addQueryStringParameter("year", "" + year);
        params.addQueryStringParameter("month", month);
        // The unit filter is sent only when a unit id is set.
        if (!TextUtils.isEmpty(projectowner_unit_id))
            params.addQueryStringParameter("projectowner_unit_id", projectowner_unit_id);
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String json) {
                // On failure a toast is shown and the progress dialog is closed, and the list is
                // left unchanged.
                Log.i("day", json.toString());
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("day", arg0.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errCode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // The errcode "200" means success: the msg string is parsed by Gson, and it
                    // replaces that month's list in place so that adapters holding the list see
                    // the new data. Any other code goes to loadNoData, and a parse error is only
                    // printed.
                    if (errCode.equals("200")) {
                        MonthWeekDayListInfo monthWeekDayListInfo = JsonUtils.ToGson(msg, MonthWeekDayListInfo.class);
                        days.get(Integer.parseInt(month) - 1).clear();
                        days.get(Integer.parseInt(month) - 1).addAll(monthWeekDayListInfo.reports);
                        elvAdapter.notifyDataSetChanged();
                    } else
                        loadNoData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindListener() {
        // A report is fetched only when a collapsed group is about to open. Clicking an open group
        // collapses it without a request.
        elv_day_report.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (!parent.isGroupExpanded(groupPosition)) {
                    getData("" + (groupPosition + 1));
                    parentPosition = groupPosition;
                    choosePosition = -2;
                }
                // Returning false lets the list do its normal expand or collapse after this code
                // runs.
                return false;
            }
        });
        elv_day_report.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group, so at most one month is open at a time.
                for (int i = 0; i < elvAdapter.getGroupCount(); i++) {

                    if (groupPosition != i) {
                        elv_day_report.collapseGroup(i);
                    }
                }
            }
        });
    }

    private void bindViews() {
        // The view holding elv_day_report is built here, and later code finds the list inside it.
        view = createViewLoad(R.layout.fragment_day, 0, R.id.elv_day_report);
        elv_day_report = (ExpandableListView) view.findViewById(R.id.elv_day_report);
        elvAdapter = new ElvAdapter();
        elv_day_report.setAdapter(elvAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // childPosition comes back as a string holding a report index and becomes the selected
        // day. An intent without it leaves the selection as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == DAYDETAIL) {
            if (data.getStringExtra("childPosition") != null) {
                choosePosition = Integer.parseInt(data.getStringExtra("childPosition"));
            }
        }
    }

    /**
     * Groups are the entries of monthes, and each group has one child: a grid showing that month's
     * days.
     */
    class ElvAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return monthes.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A single child per month, because the whole calendar is one grid view.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return monthes.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return days.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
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
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_monthly_report, null);
                groupHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                groupHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_time);
                convertView.setTag(groupHolder);
            } else
                groupHolder = (GroupHolder) convertView.getTag();
            // The title joins the year and the month number with the Chinese year and month marks,
            // for example 2023年5月.
            groupHolder.tv_time.setText(year + "年" + monthes.get(groupPosition) + "月");
            if (isExpanded)
                groupHolder.iv_arrow.setBackgroundResource(R.drawable.close);
            else
                groupHolder.iv_arrow.setBackgroundResource(R.drawable.open);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            ChildHolder holder;
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = View.inflate(context, R.layout.item_day_fragment, null);
                holder.gv_day = (MyGridView) convertView.findViewById(R.id.gv_day);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            // A new ChildAdapter is made on every bind, so its oldPosition starts again at -2. The
            // grid height is then set from its children, so the grid shows in full inside the
            // list.
            ChildAdapter childAdapter = new ChildAdapter(year, groupPosition);
            holder.gv_day.setAdapter(childAdapter);
            GridViewHeightAndWidthUtils.setListViewHeightBasedOnChildren(holder.gv_day);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Lays out one month as a grid: blank cells first, up to the weekday of the 1st, then one cell
     * per report in list order.
     */
    class ChildAdapter extends BaseAdapter {
        private String year;
        /**
         * Grid position of the last cell this adapter marked as checked, or -2. A second tap on
         * the same cell clears the selection.
         */
        private int oldPosition = -2;
        private int void_day;
        private int groupPosition;

        public ChildAdapter(String year, int groupPosition) {
            super();
            this.year = year;
            this.groupPosition = groupPosition;
        }

        @Override
        public int getCount() {
            Calendar cal = Calendar.getInstance();
            // groupPosition is used directly as Calendar's zero-based month, so group 0 is
            // January. DAY_OF_WEEK is 1 for Sunday through 7 for Saturday.
            cal.set(Integer.parseInt(year), groupPosition, 1);
            // 得到当月第一天是星期几
            void_day = cal.get(Calendar.DAY_OF_WEEK);
            // If the 1st is a Wednesday, void_day is 4, so three blank cells come before the
            // reports and 31 reports give 34 cells. getCount also sets void_day, and getView uses
            // it.
            return days.get(groupPosition).size() + void_day - 1;
        }

        @Override
        public Object getItem(int position) {
            return days.get(groupPosition).get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_day, null);
                holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            LinearLayout ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            // Marks the returned or tapped index as checked in whichever month this grid is
            // drawing.
            if (choosePosition >= 0)
                days.get(groupPosition).get(choosePosition).isChecked = true;
            String status = null;
            // Cells before void_day-1 are padding. They get no text, status or click handler. For
            // void_day 4, position 3 maps to report 0.
            if (position >= void_day - 1) {
                tv_num.setText(days.get(groupPosition).get(position - void_day + 1).day);
                status = days.get(groupPosition).get(position - void_day + 1).is_verified;
                // 判断选中状态
                if (days.get(groupPosition).get(position - void_day + 1).isChecked) {
                    tv_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.day_blue));
                    tv_num.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv_num.setBackgroundColor(getResources().getColor(R.color.bg_gray_day));
                    // Positions 0 and 6 of each run of seven cells, the Sunday and Saturday
                    // columns, use the grey font.
                    if (position % 7 == 6 || position % 7 == 0)
                        tv_num.setTextColor(getResources().getColor(R.color.font_gray));
                    else
                        tv_num.setTextColor(getResources().getColor(R.color.font_black));
                }
                // 判断当前日期
                int curmonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int curyear = Calendar.getInstance().get(Calendar.YEAR);
                int curday = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                // The cell's day of month is taken as report index plus one. When the year, month
                // and day strings match today, the text turns red, and this overrides the colors
                // set above.
                if (((year + "年" + (groupPosition + 1) + "月" + (position - void_day + 2) + "日").equals((curyear
                        + "年" + curmonth + "月" + curday + "日")))) {
                    tv_num.setTextColor(getResources().getColor(R.color.font_red));
                }
                ll_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clears the checked flag in every month, so only one day can be selected
                        // across the year.
                        for (int i = 0; i < days.size(); i++) {
                            for (int j = 0; j < days.get(i).size(); j++)
                                days.get(i).get(j).isChecked = false;
                        }
                        // The first tap on a cell selects it, and a second tap on the same cell
                        // clears it. Either way the detail activity is opened.
                        if (oldPosition != position) {
                            days.get(groupPosition).get(position - void_day + 1).isChecked = true;
                            oldPosition = position;
                        } else {
                            days.get(groupPosition).get(position - void_day + 1).isChecked = false;
                            oldPosition = -2;
                        }
                        notifyDataSetChanged();
                        Intent intent = new Intent(context, WorkMonthReportDetailActivity.class);
                        intent.putExtra("project_group_id", project_group_id);
                        intent.putExtra("type", "" + NumConstant.DAY);
                        intent.putExtra("year", year);
                        intent.putExtra("projectowner_unit_id", projectowner_unit_id);
                        intent.putExtra("month", "" + (groupPosition + 1));
                        intent.putExtra("day", days.get(groupPosition).get(position - void_day + 1).day);
                        intent.putExtra("is_verified", days.get(groupPosition).get(position - void_day + 1).is_verified);
                        Bundle bundle = new Bundle();
                        // The whole month's report list is passed along with the tapped day, so
                        // the detail screen can move between days.
                        bundle.putSerializable("reports", (Serializable) days.get(groupPosition));
                        intent.putExtras(bundle);
                        startActivityForResult(intent, DAYDETAIL);
                        // Keeps the report index of the selection so it survives the redraw in
                        // onResume. When the selection was cleared, the value becomes -2.
                        choosePosition = oldPosition == -2 ? -2 : position - void_day + 1;
                    }
                });
            }
            // An is_verified of "-1" means no report, "0" pending approval and "1" approved. A
            // null status or any other value hides the icon.
            if (status != null) {
                // -1无，0待审批，1已审批
                if (status.equals("-1"))
                    holder.iv_status.setVisibility(View.INVISIBLE);
                else if (status.equals("0")) {
                    holder.iv_status.setVisibility(View.VISIBLE);
                    holder.iv_status.setImageResource(R.drawable.yellow);
                } else if (status.equals("1")) {
                    holder.iv_status.setVisibility(View.VISIBLE);
                    holder.iv_status.setImageResource(R.drawable.blue);
                }
            } else
                holder.iv_status.setVisibility(View.INVISIBLE);
            return convertView;
        }
    }

    static class GroupHolder {
        public TextView tv_time;
        public ImageView iv_arrow;
    }

    static class ChildHolder {
        public MyGridView gv_day;
    }

    static class ViewHolder {
        public ImageView iv_status;
        public LinearLayout ll_item;
    }
}
