/*
 * Lets the user pick a year and month, bounded by the project start date from shared preferences
 * and by today's date. It then fetches that month's diary entries for the stored user and the
 * given unit, drops entries whose log_status is 0, and lists them. Tapping an entry opens
 * JournalDetailsActivity with that entry's date and id. initView must run bindViews before
 * bindListeners and initDatas, because both use the view fields, and initDatas fills year and
 * month before the first getDatas. The picker listeners and getDatas share the year and month
 * strings, and each successful response replaces list, which the row click listener reads.
 */
package com.mellania.ejianli.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.JournalListInfo;
import com.mellania.ejianli.bean.JournalListInfoLogs;
import com.mellania.ejianli.ui.JournalDetailsActivity;
import com.mellania.ejianli.ui.JournalPickerView;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression is needed because the fragment is built through a constructor that takes an
 * argument.
 */
@SuppressLint("ValidFragment")
public class BuildDiaryBMFragment extends BaseFragment {

    private View view;

    private JournalPickerView jp_year;
    private JournalPickerView jp_month;
    private Button bt_look;
    private ListView lv;

    /**
     * Seconds since the epoch, read from preferences; while it is 0, projectStartYear and
     * projectStartMonth stay 0 as well.
     */
    private int projectStartTime;
    private int projectStartYear;
    private int projectStartMonth;
    private int projectStartDay;

    private int currentYear;
    private int currentMonth;
    private int currentDay;

    /**
     * Two-digit strings such as "01" or "12" shown by the month picker; rebuilt whenever the
     * selected year changes.
     */
    private List<String> months = new ArrayList<>();
    private List<String> years = new ArrayList<>();

    /**
     * The year and month sent as query values by getDatas; month keeps the two-digit form taken
     * from months.
     */
    private String year = "";
    private String month = "01";
    private String userId;
    private int userTypeId;
    private String userName;
    private List<JournalListInfoLogs> list = new ArrayList<>();
    private ProgressBar pb;
    private TextView tv_prompt;
    /**
     * The value "-1" means there is no unit to show, so initView makes no request.
     */
    private String unit_id;

    public BuildDiaryBMFragment(String unit_id) {
        this.unit_id = unit_id;
    }

    @Override
    public View initView() {
        view = createViewLoad(R.layout.journal_jianlin, 0, R.id.ll_content);
        bindViews();
        bindListeners();
        initDatas();
        // With no unit, the spinner is hidden and the prompt is shown in place of a request.
        if ("-1".equals(unit_id)) {
            pb.setVisibility(View.GONE);
            tv_prompt.setVisibility(View.VISIBLE);
        } else
            getDatas();
        return view;
    }

    private void bindViews() {
        jp_year = (JournalPickerView) view.findViewById(R.id.journal_year);
        jp_month = (JournalPickerView) view.findViewById(R.id.journal_month);
        bt_look = (Button) view.findViewById(R.id.bt_look_journal_jianli);
        lv = (ListView) view.findViewById(R.id.lv_journal_jianli);
        pb = (ProgressBar) view.findViewById(R.id.pb_journal_jianli);
        tv_prompt = (TextView) view.findViewById(R.id.tv_prompt_journal_jianli);
    }

    private void bindListeners() {
        // Rebuilds the month list for the chosen year. In the project start year it begins at the
        // start month, and in other years it runs 1 to 12; either way the first month is selected.
        // With a start month of 8, picking the start year gives "08".."12" and month "08".
        jp_year.setOnSelectListener(new JournalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                year = text;

                //当选择的是项目开始的年
                if (Integer.parseInt(year) == projectStartYear) {
                    months.clear();
                    for (int i = projectStartMonth; i < 13; i++) {
                        if (i < 10) {
                            months.add("0" + i);
                        } else {
                            months.add(i + "");
                        }
                    }
                    jp_month.setData(months);
                    jp_month.setSelected(0);
                }
                //当选择的是>项目开始的年
                else {
                    months.clear();
                    for (int i = 1; i < 13; i++) {
                        if (i < 10) {
                            months.add("0" + i);
                        } else {
                            months.add(i + "");
                        }
                    }
                    jp_month.setData(months);
                    jp_month.setSelected(0);
                }
                // month is set directly from the first entry so that it matches the reset picker.
                month = months.get(0);
            }
        });

        jp_month.setOnSelectListener(new JournalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                month = text;
            }
        });

        // Refuses future months before loading. A year after currentYear is refused. In the
        // current year with currentMonth 5, "06" is refused and "05" loads. Any earlier year
        // loads.
        bt_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不能查找未来的年
                if (Integer.parseInt(year) > currentYear) {
                    ToastUtils.shortgmsg(context, "不能查找未来的日记");
                }
                //同一年时不能查找未来的月
                else if (Integer.parseInt(year) == currentYear) {
                    if (Integer.parseInt(month) > currentMonth) {
                        ToastUtils.shortgmsg(context, "不能查找未来的日记");
                    } else {
                        getDatas();
                    }
                } else {
                    getDatas();
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list, the same list the adapter was built from, so each row
                // maps to its entry.
                JournalListInfoLogs logs = list.get(position);
                Intent intent = new Intent(context, JournalDetailsActivity.class);
                intent.putExtra("isFromBmrz", true);
                intent.putExtra("isNewLog", false);
                // Passes the stored user's identity plus the entry's date and user_log_id; the
                // boolean flags tell the details screen this is an existing entry opened from this
                // list.
                intent.putExtra("lookUserId", userId);
                intent.putExtra("lookUserName", userName);
                intent.putExtra("lookUserTypeId", userTypeId);
                intent.putExtra("year", logs.getYear());
                intent.putExtra("month", logs.getMonth());
                intent.putExtra("day", logs.getDay());
                intent.putExtra("user_log_id", logs.getUser_log_id());
                intent.putExtra("isFromJianlifang", false);
                startActivity(intent);
            }
        });

    }


    /**
     * Reads the user identity and project start time from preferences and today's date from
     * Calendar. It then builds the year and month lists and preselects the current year and month.
     */
    private void initDatas() {
        userId = SpUtils.getInstance(context).getString("user_id", "");
        userTypeId = Util.parseInt(SpUtils.getInstance(context).getString("user_type_id", ""));
        userName = SpUtils.getInstance(context).getString("user_name", "");
        Calendar c = Calendar.getInstance();

        currentYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to compare against the one-based month
        // strings.
        currentMonth = c.get(Calendar.MONTH) + 1;
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        year = currentYear + "";

        projectStartTime = Util.parseInt(SpUtils.getInstance(context).getString("projectgroupstarttime", ""));
        if (projectStartTime != 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The stored time is in seconds. Multiplying by 1000L keeps the arithmetic in long and
            // avoids int overflow, and splitting the formatted "yyyy-MM-dd" text yields the year,
            // month and day as numbers.
            String startTime = sdf.format(new Date(projectStartTime * 1000L));
            UtilLog.e("tag", "项目开始时间" + startTime);
            String[] projectArr = startTime.split("-");
            projectStartYear = Integer.parseInt(projectArr[0]);
            projectStartMonth = Integer.parseInt(projectArr[1]);
            projectStartDay = Integer.parseInt(projectArr[2]);

            // Years from the project start year through the current year, both included.
            for (int i = projectStartYear; i <= currentYear; i++) {
                years.add(i + "");
            }
        }//没有项目开始时间时，以当前年为准，加载最近四年
        else {
            // With no start time, the last four years are offered: currentYear-3 through
            // currentYear.
            for (int i = currentYear - 3; i <= currentYear; i++) {
                years.add(i + "");
            }
        }

        //若项目启动年与当前时间是同一年
        if (currentYear == projectStartYear) {
            for (int i = projectStartMonth; i < 13; i++) {
                if (i < 10) {
                    months.add("0" + i);
                } else {
                    months.add(i + "");
                }
            }
            jp_month.setData(months);
            jp_month.setSelected(0);
        } else {
            for (int i = 1; i < 13; i++) {
                if (i < 10) {
                    months.add("0" + i);
                } else {
                    months.add(i + "");
                }
            }
            jp_month.setData(months);
            jp_month.setSelected(c.get(Calendar.MONTH));
        }
        jp_year.setData(years);
        // The last entry is the current year, matching year as set above.
        jp_year.setSelected(years.size() - 1);
        // month is read back from the picker's selected index so the query matches what the picker
        // shows.
        month = months.get(jp_month.getSelectIndex());

        UtilLog.e("tag", currentYear + "年" + currentMonth + "月" + currentDay + "日");
    }

    /**
     * Shows the progress bar and sends a GET carrying the token header, project group, user, year,
     * month and unit, along with fixed log_status, type and function_block values. A failure shows
     * the prompt with a network message. A success rebuilds the list adapter from the response.
     */
    private void getDatas() {
        tv_prompt.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("user_id", userId);
        params.addQueryStringParameter("year", year);
        params.addQueryStringParameter("month", month);

        params.addQueryStringParameter("log_status", "-1");
        params.addQueryStringParameter("type", "1");
        params.addQueryStringParameter("function_block", "2");
        params.addQueryStringParameter("be_viewed_unit", unit_id);
        //请求
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserLogs, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                //网络错误后
                pb.setVisibility(View.GONE);
                tv_prompt.setVisibility(View.VISIBLE);
                tv_prompt.setText("网络请求失败，检查网络后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                //请求成功
                pb.setVisibility(View.GONE);
                String result = arg0.result;
                // Starting from an empty list means a non-200 code or a parse error leaves the
                // adapter and click handler with no stale rows.
                list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // On code 200, the whole response text is parsed again with Gson into
                    // JournalListInfo; on any other code, msg is shown as a toast.
                    if (Integer.parseInt(str) == 200) {
                        UtilLog.e("tag", result);
                        Gson gson = new Gson();
                        JournalListInfo journalListInfo = gson.fromJson(result, JournalListInfo.class);
                        //去掉log_status为0的日记
                        List<JournalListInfoLogs> dataList = journalListInfo.getMsg().getLogs();
                        if (dataList != null && dataList.size() > 0) {
                            // Removal happens in place. The i-- rechecks the element that shifts
                            // into slot i, so statuses [0, 0, 1] leave only [1].
                            for (int i = 0; i < dataList.size(); i++) {
                                JournalListInfoLogs journalListInfoLogs = dataList.get(i);
                                if (journalListInfoLogs.getLog_status() == 0){
                                    dataList.remove(i);
                                    i--;
                                }
                            }
                        }
                        // When the response has no logs, list becomes null; the check below treats
                        // that as empty and shows the prompt.
                        list = dataList;
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                    // The adapter is replaced even on a non-200 code, so rows from an earlier
                    // month disappear.
                    lv.setAdapter(new MyAdapter(context, list));
                    if (list == null || list.size() == 0) {
                        tv_prompt.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On malformed JSON, the empty list is shown together with the prompt.
                    lv.setAdapter(new MyAdapter(context, list));
                    tv_prompt.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    //对外方法：提供刷新接口
    public void refresh(String unit_id) {
        // Stores the new unit and reloads using the currently selected year and month.
        this.unit_id = unit_id;
        getDatas();
    }

    /**
     * Each row shows the entry text, its review state and its date as year-month-day.
     */
    class MyAdapter extends BaseListAdapter<JournalListInfoLogs> {

        public MyAdapter(Context context, List<JournalListInfoLogs> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and reused; the holder caches the three text views in the
            // row's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_journal, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content_item_journal);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state_item_journal);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_item_journal);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            JournalListInfoLogs data = list.get(position);
            // A user_log_id of 0 marks a day without an entry. Placeholder text is shown, and the
            // state label is made INVISIBLE, so it keeps its space.
            if (data.getUser_log_id() == 0) {
                viewHolder.tv_content.setText("无日记，点击补写日记");
                viewHolder.tv_state.setVisibility(View.INVISIBLE);
                viewHolder.tv_time.setText(data.getYear() + "-" + data.getMonth() + "-" + data.getDay());
            } else {
                viewHolder.tv_content.setText(data.getLog_content());
                viewHolder.tv_state.setVisibility(View.VISIBLE);
                // Status 1 shows the reviewed label in blue, and any other status shows the
                // unreviewed label in red.
                if (data.getLog_status() == 1) {
                    viewHolder.tv_state.setText("已审阅");
                    viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_blue));
                } else {
                    viewHolder.tv_state.setText("未审阅");
                    viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_red));
                }
                viewHolder.tv_time.setText(data.getYear() + "-" + data.getMonth() + "-" + data.getDay());
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_content, tv_state, tv_time;
        }
    }

}
