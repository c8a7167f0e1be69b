/*
 * Lets the user whose id is stored in preferences pick a year and month, fetches their journal
 * entries for that month from the server, and lists them; tapping a row opens that entry's detail
 * screen. initView runs four steps in a fixed order: it binds the views, attaches the listeners,
 * has initDatas fill both pickers and the year and month fields from saved preferences and today's
 * date, and then has getDatas send the request. The picker listeners write the year, month and
 * months fields, and the query button and getDatas read them. Each response replaces list, which
 * both the adapter rows and the click handler index by position.
 */
package com.mellania.ejianli.fragment;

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
 * 项目式日记_历史日记
 */
public class JournalHistoryBmrzFragment extends BaseFragment {
    private View view;

    private JournalPickerView jp_year;
    private JournalPickerView jp_month;
    private Button bt_look;
    private ListView lv;
    private ProgressBar pb;
    private TextView tv_prompt;

    private List<String> months = new ArrayList<String>();
    private List<String> years = new ArrayList<String>();

    /**
     * Holds the selected year as a four-digit string; initDatas sets it to the current year before
     * any query, and the button parses it as an int, so it must stay numeric.
     */
    private String year = ""; // 年份
    /**
     * Two-digit, zero-padded value sent as the query's month parameter; initDatas overwrites this
     * default with the picker's selected entry.
     */
    private String month = "01"; // 月份

    /** 项目开始时的 年 */
    private int projectStartYear;
    /** 项目开始时的 月 */
    private int projectStartMonth;
    /** 项目开始时的 日 */
    private int projectStartDay;
    /** 当前时间_年 */
    private int currentYear;
    /** 当前时间_月 */
    private int currentMonth; // 实际月份
    /** 当前时间_日 */
    private int currentDay;

    /** 项目开始归属期 时间戳 */
    private int projectStartTime;

    /** 用户id */
    private String userId;
    /** 用户职务id */
    private int userTypeId;
    /** 用户名字 */
    private String userName;

    /**
     * Rows currently shown; getDatas replaces it on every response, and the item click handler
     * reads it by position, so it must match the adapter's data.
     */
    private List<JournalListInfoLogs> list = new ArrayList<>();

    @Override
    public View initView() {
        view = createViewLoad(R.layout.journal_jianlin, 0, R.id.ll_content);
        // The order matters: initDatas calls setData on the pickers, so bindViews must run first,
        // and getDatas needs the year, month and userId that initDatas sets.
        bindViews();
        bindListeners();
        initDatas();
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
        // Choosing a year rebuilds the month list. For the project's start year it offers only the
        // start month through December, so start month 5 gives "05" through "12"; any other year
        // gives "01" through "12". Either way the first month is selected and copied into month,
        // so month never keeps a value missing from the new list.
        jp_year.setOnSelectListener(new JournalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                year = text;
                if (Integer.parseInt(year) == projectStartYear) {
                    months.clear();
                    for (int i = projectStartMonth; i < 13; i++) {
                        // Pads single-digit months so 7 becomes "07" and 11 stays "11", matching
                        // the two-digit form the picker shows and the query sends.
                        if (i < 10) {
                            months.add("0" + i);
                        } else {
                            months.add(i + "");
                        }
                    }
                    jp_month.setData(months);
                    jp_month.setSelected(0);
                } else {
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
                month = months.get(0);
            }
        });
        jp_month.setOnSelectListener(new JournalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                month = text;
            }
        });
        bt_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects a future period: a later year, or the current year with a month after
                // currentMonth, which is 1-based. In March of the current year, picking "04" shows
                // a toast and sends nothing; any earlier year always queries.
                if (Integer.parseInt(year) > currentYear) {
                    ToastUtils.shortgmsg(context, "不能查找未来的日记");
                } else if (Integer.parseInt(year) == currentYear) {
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
                // Position indexes list, the same list the adapter was built from in getDatas, so
                // the clicked row matches the data. The extras mark the entry as existing
                // (isNewLog false) and opened from this screen, identify the stored user by id,
                // name and type id, and pass the entry's date and user_log_id.
                JournalListInfoLogs logs = list.get(position);
                Intent intent = new Intent(context, JournalDetailsActivity.class);
                intent.putExtra("isFromBmrz", true);
                intent.putExtra("isNewLog", false);
                intent.putExtra("lookUserId", userId);
                intent.putExtra("lookUserName", userName);
                intent.putExtra("lookUserTypeId", userTypeId);
                intent.putExtra("year", logs.getYear());
                intent.putExtra("month", logs.getMonth());
                intent.putExtra("day", logs.getDay());
                intent.putExtra("user_log_id", logs.getUser_log_id());
                startActivity(intent);
            }
        });
    }

    private void initDatas() {
        userId = SpUtils.getInstance(context).getString("user_id", "");
        userTypeId = Util.parseInt(SpUtils.getInstance(context).getString("user_type_id", ""));
        userName = SpUtils.getInstance(context).getString("user_name", "");
        // Calendar.MONTH is zero-based, so adding one gives currentMonth in the range 1 to 12; the
        // raw zero-based value is reused below as the picker index of the current month.
        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        currentMonth = c.get(Calendar.MONTH) + 1;
        currentDay = c.get(Calendar.DAY_OF_MONTH);

        year = currentYear + "";

        // When the stored start time parses to zero, the fallback year range is used and the
        // projectStart fields keep their default 0.
        projectStartTime = Util.parseInt(SpUtils.getInstance(context).getString("projectgroupstarttime", ""));
        if (projectStartTime != 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The stored value counts seconds; multiplying by 1000L converts it to milliseconds in
            // long arithmetic, whereas an int product such as 1600000000 times 1000 would
            // overflow. The yyyy-MM-dd text is then split on '-' into the start year, month and
            // day.
            String startTime = sdf.format(new Date(projectStartTime * 1000L));
            UtilLog.e("tag", "项目开始时间" + startTime);
            String[] projectArr = startTime.split("-");
            projectStartYear = Integer.parseInt(projectArr[0]);
            projectStartMonth = Integer.parseInt(projectArr[1]);
            projectStartDay = Integer.parseInt(projectArr[2]);
            // Offers every year from the project's start year through the current year, oldest
            // first; the fallback offers the current year and the three before it, four entries in
            // all.
            for (int i = projectStartYear; i <= currentYear; i++) {
                years.add(i + "");
            }
        } else {
            for (int i = currentYear - 3; i <= currentYear; i++) {
                years.add(i + "");
            }
        }
        // If the project began this year, only months from the start month are listed and the
        // first is selected. Otherwise all twelve are listed and the current month is preselected;
        // the zero-based c.get(Calendar.MONTH) works as the index because the list starts at "01".
        // With no start time, projectStartYear is 0, so the else branch runs.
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
        // Preselects the last entry, the current year, matching the year field set above.
        jp_year.setData(years);
        jp_year.setSelected(years.size() - 1);
        // Reads month back from the picker so it matches whichever entry setSelected chose in
        // either branch.
        month = months.get(jp_month.getSelectIndex());
        UtilLog.e("tag", currentYear + "年" + currentMonth + "月" + currentDay + "日");
    }

    private void getDatas() {
        // Clears any earlier prompt and shows the progress bar; both callbacks hide the bar again.
        tv_prompt.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        // The group id and token come from preferences and go out as a query parameter and the
        // Authorization header.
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
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserLogs, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure leaves list and the adapter as they were; only the prompt text
                // changes.
                pb.setVisibility(View.GONE);
                tv_prompt.setVisibility(View.VISIBLE);
                tv_prompt.setText("网络请求失败，检查网络后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                pb.setVisibility(View.GONE);
                String result = responseInfo.result;
                // list is reset before parsing so that on invalid JSON or a non-200 errcode an
                // empty list is shown rather than the previous month's rows.
                list = new ArrayList<JournalListInfoLogs>();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (Integer.parseInt(str) == 200) {
                        UtilLog.e("tag", result);
                        Gson gson = new Gson();
                        JournalListInfo info = gson.fromJson(result, JournalListInfo.class);
                        List<JournalListInfoLogs> dataList = info.getMsg().getLogs();
                        // Drops entries whose log_status is 0 in place. After remove(i) the next
                        // element shifts into index i, so i-- makes the loop check it instead of
                        // skipping it. For statuses [0, 0, 1] both zeros are removed and one entry
                        // remains.
                        if (dataList != null && dataList.size() > 0) {
                            for (int i = 0; i < dataList.size(); i++) {
                                JournalListInfoLogs log = dataList.get(i);
                                if (log.getLog_status() == 0) {
                                    dataList.remove(i);
                                    i--;
                                }
                            }
                        }
                        // dataList is null when the parsed response has no logs; the null check
                        // below then shows the prompt.
                        list = dataList;
                    } else {
                        // A non-200 errcode shows the server's msg and leaves list empty.
                        ToastUtils.shortgmsg(context, msg);
                    }
                    lv.setAdapter(new MyAdapter(context, list));
                    // The prompt is made visible here without setting its text, so it shows
                    // whatever text it already holds.
                    if (list == null || list.size() == 0) {
                        tv_prompt.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On malformed JSON, list is still the empty list created above, so the
                    // adapter clears the rows before the error prompt appears.
                    lv.setAdapter(new MyAdapter(context, list));
                    tv_prompt.setVisibility(View.VISIBLE);
                    tv_prompt.setText("数据加载失败，请稍后重试");
                }
            }
        });
    }

    /**
     * Renders each log as its content, its review state and a year-month-day date built from the
     * log's own fields.
     */
    class MyAdapter extends BaseListAdapter<JournalListInfoLogs> {
        public MyAdapter(Context context, List<JournalListInfoLogs> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row recycling: a row is inflated only when none is supplied, and its three TextViews
            // are cached in the tag so reused rows skip findViewById.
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
            JournalListInfoLogs log = list.get(position);
            // A user_log_id of 0 marks a day without an entry. The row then invites the user to
            // write one and hides the state label with INVISIBLE, so the label keeps its space.
            if (log.getUser_log_id() == 0) {
                viewHolder.tv_content.setText("无日记，点击补写日记");
                viewHolder.tv_state.setVisibility(View.INVISIBLE);
                viewHolder.tv_time.setText(log.getYear() + "-" + log.getMonth() + "-" + log.getDay());
            } else {
                viewHolder.tv_content.setText(log.getLog_content());
                viewHolder.tv_state.setVisibility(View.VISIBLE);
                // Status 1 shows as reviewed in blue, and any other status as not reviewed in red.
                // The label is made visible again first because a recycled placeholder row may
                // have hidden it.
                if (log.getLog_status() == 1) {
                    viewHolder.tv_state.setText("已审阅");
                    viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_blue));
                } else {
                    viewHolder.tv_state.setText("未审阅");
                    viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_red));
                }
                viewHolder.tv_time.setText(log.getYear() + "-" + log.getMonth() + "-" + log.getDay());
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_content;
            TextView tv_state;
            TextView tv_time;
        }
    }
}
