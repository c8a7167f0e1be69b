/*
 * Shows one month of work logs, either department logs or other logs, for a chosen user, and lets
 * the viewer open, write or review a single day. Intent extras and saved preferences set the page
 * type, the viewed user and the project start date, and the year and month pickers are limited to
 * dates from the project start up to today. Each fetch, run on resume and from the look button,
 * asks the server for that month and, for some viewers, fills every day without a log with a
 * placeholder entry. A background task then marks placeholders that have a local draft before the
 * list is shown. Returning from a detail screen with RESULT_OK may trigger a red-packet popup.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.CacheJournal;
import com.mellania.ejianli.bean.JournalListInfo;
import com.mellania.ejianli.bean.JournalListInfoLogs;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.DataBaseUtil;
import com.mellania.ejianli.utils.RedPaperUtil;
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
 * 描述:日志列表
 */
public class JournalListActivity extends BaseActivity {

    private final int PAGE_JIANLI_RIZHI = 0;    //监理日志
    private final int PAGE_OTHRE = 1;           //（施工日志，验收日志等等）
    /**
     * Starts as PAGE_OTHRE and is replaced by the "pageType" extra when the caller supplies one;
     * it selects the "type" query value, the cache key prefix and the page title.
     */
    private int pageType = 1;                   //页面类型-默认是（施工日志，验收日志等等）
    private JournalPickerView jp_year, jp_month;
    private String userId;
    private int userTypeId;
    /**
     * Month picker entries are always two-digit strings such as "03", so they can be parsed and
     * also compared by text with indexOf.
     */
    private List<String> months = new ArrayList<>();
    /**
     * Year picker entries run from the project start year, or from three years back when no start
     * time is saved, up to the current year.
     */
    private List<String> years = new ArrayList<>();
    /**
     * Selected year and month as picker text; both are parsed with Integer.parseInt before any
     * comparison and are sent as is as query values.
     */
    private String year = "", month = "01";
    private Button bt_look;
    private int currentYear;//当前年
    private int currentMonth;//当前月
    private int currentDay;//当前日
    private ListView lv;
    private ProgressBar pb;
    private TextView tv_prompt;
    /**
     * Rows for the list view; each fetch replaces it, and it may also become the server's own list
     * object or null after a failed request.
     */
    private List<JournalListInfoLogs> list = new ArrayList<>();
    /**
     * Project start in seconds since the epoch; zero means no start time is saved, and then the
     * start year, month and day stay zero.
     */
    private int projectStartTime;//项目开始时间
    private String lookUserName;//查看人姓名
    private String lookUserId;//查看人id
    private int projectStartYear;//项目开始年
    private int projectStartMonth;//项目开始月
    private int projectStartDay;//项目开始日
    private int lookUserTypeId;
    private String lookUserUnitId;
    private LinearLayout ll_content;
    private RedPaperUtil redPaperUtil;
    /**
     * Request code for the detail screen; onActivityResult only acts on results that carry this
     * code.
     */
    private int SHOW_RED_PAGE = 888;

    /**
     * Intent extras are read before the views are bound and the pickers are filled, because the
     * page type and viewed user decide the title; the first fetch happens in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.journal_jianlin);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();

    }

    /**
     * Fetching on every resume also reloads the list after returning from the detail screen, so
     * new logs, review states and drafts show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDatas();
    }

    //从 startActivity里获取intent&值
    private void fetchIntent() {
        // The viewed user id, unit id and type id come only from extras; a missing string extra
        // stays null and is sent to the server that way.
        Intent intent = getIntent();
        pageType = intent.getIntExtra("pageType", pageType);
        lookUserName = intent.getStringExtra("lookUserName");
        lookUserId = intent.getStringExtra("lookUserId");
        lookUserTypeId = intent.getIntExtra("lookUserTypeId", -1);
        lookUserUnitId = intent.getStringExtra("lookUserUnitId");

    }

    //绑定视图
    private void bindViews() {
        jp_year = (JournalPickerView) findViewById(R.id.journal_year);
        jp_month = (JournalPickerView) findViewById(R.id.journal_month);
        bt_look = (Button) findViewById(R.id.bt_look_journal_jianli);
        ll_content = (LinearLayout) findViewById(R.id.ll_content); //外层容器
        lv = (ListView) findViewById(R.id.lv_journal_jianli);
        pb = (ProgressBar) findViewById(R.id.pb_journal_jianli);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt_journal_jianli);
    }

    //绑定事件
    private void bindListeners() {
        // Changing the year rebuilds the month list, so that in the project start year months
        // before the start month cannot be picked.
        jp_year.setOnSelectListener(new JournalPickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                year = text;
                // When the start year is picked, the list runs from the start month to 12 and the
                // first entry is selected; for a start in September this gives "09" to "12" with
                // "09" chosen.
                if (Integer.parseInt(year) == projectStartYear) {
                    months.clear();
                    for (int i = projectStartMonth; i < 13; i++) {
                        if (i < 10) {
                            months.add("0" + i);
                        } else {
                            months.add("" + i);
                        }
                    }
                    jp_month.setData(months);
                    jp_month.setSelected(0);
                    month = months.get(0);
                } else if (months.size() != 12) {
                    months.clear();
                    for (int i = 1; i < 13; i++) {
                        if (i < 10) {
                            months.add("0" + i);
                        } else {
                            months.add("" + i);
                        }
                    }
                    jp_month.setData(months);
                    jp_month.setSelected(months.indexOf(month));
                }

            }
        });

        jp_month.setOnSelectListener(new JournalPickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Only remembers the month; nothing is fetched until the look button is pressed.
                month = text;

            }
        });

        bt_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dates in the future are refused by comparing the year first and then, within the
                // current year, the month; a past year is fetched whatever month is chosen.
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

        //条目监听
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows can be real logs or day placeholders, and each one carries the year, month
                // and day passed on to the detail screen.
                JournalListInfoLogs logs = (JournalListInfoLogs) adapterView.getItemAtPosition(i);

                Intent intent = new Intent(context, JournalDetailsActivity.class);
                if (pageType == PAGE_JIANLI_RIZHI) {
                    intent.putExtra("isFromBmrz", true);
                } else {
                    intent.putExtra("isFromBmrz", false);
                }

                // A zero log id marks a day with no saved log, so the detail screen opens in
                // create mode rather than view mode.
                if (logs.getUser_log_id() == 0) {
                    intent.putExtra("isNewLog", true);  //如果是新建日志= true
                } else {
                    intent.putExtra("isNewLog", false); //如果是查看日志=false
                }
                intent.putExtra("lookUserId", lookUserId);
                intent.putExtra("lookUserName", lookUserName);
                intent.putExtra("lookUserTypeId", lookUserTypeId);
                intent.putExtra("year", logs.getYear());
                intent.putExtra("month", logs.getMonth());
                intent.putExtra("day", logs.getDay());
                intent.putExtra("user_log_id", logs.getUser_log_id());
                // Construction-side units get false here and every other unit gets true; getDatas
                // uses the same check to choose the function_block value.
                if (Util.isCurrentUnitIsShigongfang(context)) {
                    intent.putExtra("isFromJianlifang", false);
                } else {
                    intent.putExtra("isFromJianlifang", true);
                }

                // Started for a result so that onActivityResult can check whether a red packet can
                // be created for the returned log.
                startActivityForResult(intent, SHOW_RED_PAGE);
            }

        });

    }

    //处理数据
    private void initDatas() {
        // The logged-in user id is compared with the viewed user id both for the title and for
        // deciding whether days without logs are padded with placeholders.
        userId = SpUtils.getInstance(context).getString("user_id", "");
        userTypeId = Util.parseInt(SpUtils.getInstance(context).getString("user_type_id", ""));
        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to match the one-based months used in the
        // pickers and queries.
        currentMonth = c.get(Calendar.MONTH) + 1;
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        year = currentYear + "";//默认查询当前年

        //获取项目组开始时间
        projectStartTime = Util.parseInt(SpUtils.getInstance(context).getString("projectgroupstarttime", ""));
        if (projectStartTime != 0) {//如果不为0-
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The stored value is in seconds, so it is multiplied by 1000L as a long; an int
            // product would overflow for any real date.
            String startTime = sdf.format(new Date(projectStartTime * 1000L));//将秒转成毫秒 并且按照指定格式显示
            UtilLog.e("tag", "项目开始时间" + startTime);
            // The text is split on "-" into year, month and day, so "yyyy-MM-dd" gives exactly
            // three numeric parts.
            String[] projectArr = startTime.split("-");
            projectStartYear = Integer.parseInt(projectArr[0]);
            projectStartMonth = Integer.parseInt(projectArr[1]);
            projectStartDay = Integer.parseInt(projectArr[2]);
            for (int i = projectStartYear; i <= currentYear; i++) {
                years.add(i + "");
            }

        } else {
            // With no project start time the year picker offers the current year and the three
            // before it.
            for (int i = currentYear - 3; i <= currentYear; i++) {
                years.add(i + "");
            }
        }

        //判断月份数据
        if (currentYear == projectStartYear) {
            for (int i = projectStartMonth; i < 13; i++) {
                if (i < 10) {
                    months.add("0" + i);
                } else {
                    months.add("" + i);
                }
            }
            jp_month.setData(months);
            jp_month.setSelected(0);
        } else {
            for (int i = 1; i < 13; i++) {
                if (i < 10) {
                    months.add("0" + i);
                } else {
                    months.add("" + i);
                }
            }

            jp_month.setData(months);
            // The zero-based Calendar month serves as the index into the full list; in March it is
            // 2, which selects "03".
            jp_month.setSelected(c.get(Calendar.MONTH));
        }
        jp_year.setData(years);
        // The last year entry is always the current year, so the year picker opens on today's
        // year.
        jp_year.setSelected(years.size() - 1);

        // Reads the month back from the picker so that it matches the selected entry in both
        // cases: the start month when the project began this year, otherwise the current month.
        month = months.get(jp_month.getSelectIndex());

        UtilLog.e("tag", currentYear + "年" + currentMonth + "月" + currentDay + "日");

        if (pageType == PAGE_JIANLI_RIZHI) {
            setBaseTitle("部门日志");
        } else {
            // On the other-logs page the title depends on whether the logged-in user is looking at
            // their own logs or at someone else's.
            if (userId.equals(lookUserId)) {
                setBaseTitle("我的日记");
            } else {
                setBaseTitle(lookUserName + "的日记");
            }
        }
    }


    //从网络获取数据
    private void getDatas() {
        // The prompt is hidden and the spinner shown until one of the callbacks below runs.
        tv_prompt.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        String project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);

        HttpUtils httpUtils = new HttpUtils();
        // A zero cache expiry stops the library from answering this GET with an earlier cached
        // response, so each call returns fresh data.
        httpUtils.configCurrentHttpCacheExpiry(0L);
        RequestParams params = new RequestParams();

        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("user_id", lookUserId);
        params.addQueryStringParameter("year", year);
        params.addQueryStringParameter("month", month);
        params.addQueryStringParameter("log_status", "-1");    //0:未审阅日志，1:已审阅日志，其它值:全部
        if (pageType == PAGE_JIANLI_RIZHI) {
            params.addQueryStringParameter("type", "1"); //1-查询监理日志（监理方部门日志），2-查询其它日志
        } else {
            params.addQueryStringParameter("type", "2");
        }
        if (Util.isCurrentUnitIsShigongfang(context)) {
            params.addQueryStringParameter("function_block", "2");
        } else {
            params.addQueryStringParameter("function_block", "1");     //1:普通，2:精简(施工方)
        }
        // The viewed user's unit id goes with the user id so the server knows which unit's logs
        // are being viewed.
        params.addQueryStringParameter("be_viewed_unit", lookUserUnitId);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserLogs, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                pb.setVisibility(View.GONE);
                // On failure the list is cleared and an adapter is set anyway, which removes any
                // rows from an earlier month before the error text is shown.
                list = null;
                lv.setAdapter(new MyAdapter(context, list));
                tv_prompt.setVisibility(View.VISIBLE);
                tv_prompt.setText("网络请求失败，检查网络后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                pb.setVisibility(View.GONE);
                String result = responseInfo.result;
                // A fresh empty list is made before parsing, so a non-200 code or a JSON error
                // ends with an empty list and the prompt.
                list = new ArrayList<JournalListInfoLogs>();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    //解析数据
                    if (Integer.parseInt(errcode) == 200) {
                        UtilLog.e("tag", result);
                        Gson gson = new Gson();
                        JournalListInfo journalListInfo = gson.fromJson(result, JournalListInfo.class);

                        List<JournalListInfoLogs> dataList = journalListInfo.getMsg().getLogs();
                        // Used as the last day of the month in the loops below, while the current
                        // month stops at today's date.
                        int dayNumber = Util.getDayNumber(Integer.parseInt(year), Integer.parseInt(month));
                        //获取- 用来判断 当前是哪个用户
                        int level = Util.parseInt(SpUtils.getInstance(context).getString("level", ""));
                        //判断用户--和页面-- 显示不同的数据

                        if ((pageType == PAGE_JIANLI_RIZHI && Util.isCurrentUnitIsShigongfang(context) && (level == 1 || level == 4))
                                || (pageType == PAGE_JIANLI_RIZHI && (isJianlifangOneLever()
                                || userTypeId == 1 || userTypeId == 404))
                                || (pageType == PAGE_OTHRE && userId.equals(lookUserId))) {
                            //判断是否-是当前--年月
                            if (Integer.parseInt(year) == currentYear && Integer.parseInt(month) == currentMonth) {
                                // Builds one row for each day from the 1st to today, using the
                                // server log for that day when one exists and a placeholder
                                // otherwise; on the 5th with logs on days 2 and 4 this gives
                                // placeholder, log, placeholder, log, placeholder.
                                if (dataList != null && dataList.size() > 0) {
                                    for (int i = 1; i <= currentDay; i++) {
                                        int logDay = getLogsFormDayIndex(i, dataList);
                                        if (logDay > -1) {
                                            list.add(dataList.get(logDay));
                                        } else {
                                            // Placeholders set only year, month and day; the
                                            // adapter, the click handler and the cache task treat
                                            // their zero log id as a day without a log.
                                            JournalListInfoLogs logsNull = new JournalListInfoLogs();
                                            logsNull.setYear(Integer.parseInt(year));
                                            logsNull.setMonth(Integer.parseInt(month));
                                            logsNull.setDay(i);
                                            list.add(logsNull);

                                        }
                                    }

                                } else {
                                    for (int i = 1; i <= currentDay; i++) {
                                        JournalListInfoLogs logsNull = new JournalListInfoLogs();
                                        logsNull.setYear(Integer.parseInt(year));
                                        logsNull.setMonth(Integer.parseInt(month));
                                        logsNull.setDay(i);
                                        list.add(logsNull);
                                    }

                                }

                            } else if (Integer.parseInt(year) == projectStartYear && Integer.parseInt(month) == projectStartMonth) {
                                // In the project start month the days before the start day are
                                // skipped; with a start on the 20th and 31 days the rows cover
                                // days 20 to 31.
                                for (int i = projectStartDay; i <= dayNumber; i++) {
                                    int logDay = getLogsFormDayIndex(i, dataList);
                                    if (logDay > -1) {
                                        list.add(dataList.get(logDay));
                                    } else {
                                        JournalListInfoLogs logsNull = new JournalListInfoLogs();
                                        logsNull.setYear(Integer.parseInt(year));
                                        logsNull.setMonth(Integer.parseInt(month));
                                        logsNull.setDay(i);
                                        list.add(logsNull);
                                    }

                                }

                            } else {
                                // Any other past month gets one row for every day from 1 to
                                // dayNumber, with placeholders for days without a log.
                                if (dataList != null && dataList.size() > 0) {
                                    for (int i = 1; i <= dayNumber; i++) {
                                        int logDay = getLogsFormDayIndex(i, dataList);
                                        if (logDay > -1) {
                                            list.add(dataList.get(logDay));
                                        } else {
                                            JournalListInfoLogs logsNull = new JournalListInfoLogs();
                                            logsNull.setYear(Integer.parseInt(year));
                                            logsNull.setMonth(Integer.parseInt(month));
                                            logsNull.setDay(i);
                                            list.add(logsNull);
                                        }

                                    }

                                } else {
                                    for (int i = 1; i <= dayNumber; i++) {
                                        JournalListInfoLogs logsNull = new JournalListInfoLogs();
                                        logsNull.setYear(Integer.parseInt(year));
                                        logsNull.setMonth(Integer.parseInt(month));
                                        logsNull.setDay(i);
                                        list.add(logsNull);

                                    }

                                }

                            }

                        } else {
                            // Other viewers get no placeholders; in the project start month only
                            // logs dated on or after the start day are kept, in day order, at most
                            // one per day.
                            if (Integer.parseInt(year) == projectStartYear && Integer.parseInt(month) == projectStartMonth) {
                                for (int i = projectStartDay; i <= dayNumber; i++) {
                                    int logDay = getLogsFormDayIndex(i, dataList);
                                    if (logDay > -1) {
                                        list.add(dataList.get(logDay));
                                    }
                                }

                            } else {
                                // Outside the start month the server list is used as it is, so its
                                // order and contents are not checked here and it may be null.
                                list = dataList;
                            }

                        }

                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }

                    // An empty or null list is put in an adapter directly; a non-empty one goes
                    // through the cache task, which sets the adapter when it is done.
                    if (list == null || list.size() == 0) {
                        tv_prompt.setVisibility(View.VISIBLE);
                        lv.setAdapter(new MyAdapter(context, list));
                    } else {
                        tv_prompt.setVisibility(View.GONE);
                        new MyAsyncTask().execute();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure still sets an adapter on the fresh empty list, so old rows
                    // are cleared and the prompt is shown.
                    tv_prompt.setVisibility(View.VISIBLE);
                    lv.setAdapter(new MyAdapter(context, list));
                }

            }

        });

    }

    /**
     * 是否是监理方的一级用户
     *
     * @return
     */
    public boolean isJianlifangOneLever() {
        // The level is read from preferences as a string and parsed with Util.parseInt; only a
        // supervisor-unit user at level 1 returns true.
        int level = Util.parseInt(SpUtils.getInstance(context).getString("level", ""));
        if ((Util.isCurrentUnitIsJianli(context)) && level == 1) {
            return true;
        }
        return false;
    }

    //获取指定日期的日志在列表中的位置，没有则返回-1
    private int getLogsFormDayIndex(int i, List<JournalListInfoLogs> dataList) {
        // Linear scan that returns the first entry whose day equals i; called once for each day of
        // the month, so cost grows with days times logs.
        int index = -1;
        // A null or empty list returns -1 straight away, which makes every day of the month a
        // placeholder.
        if (dataList != null && dataList.size() > 0) {
            for (int j = 0; j < dataList.size(); j++) {
                JournalListInfoLogs logsData = dataList.get(j);
                if (logsData.getDay() == i) {
                    index = j;
                    break;
                }
            }
        }

        return index;
    }

    //listview的适配器
    class MyAdapter extends BaseListAdapter<JournalListInfoLogs> {

        public MyAdapter(Context context, List<JournalListInfoLogs> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through a ViewHolder stored in the view tag, so the three TextViews
            // are looked up only when a row is first inflated.
            ViewHolder viewHolder = null;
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

            JournalListInfoLogs logsData = list.get(position);

            // A zero log id means the row has no saved log and shows the invite to write one
            // instead of content.
            if (logsData.getUser_log_id() == 0) {
                viewHolder.tv_content.setText("无日记，点击补写日记");
                // The flag is set by MyAsyncTask before the adapter is created, so an orange
                // not-submitted label appears only for days with a local draft.
                if (logsData.isExsitCache) {//是否存在本地缓存
                    viewHolder.tv_state.setVisibility(View.VISIBLE);
                    viewHolder.tv_state.setText("未提交");
                    viewHolder.tv_state.setTextColor(Color.parseColor("#f68500"));

                } else {
                    // INVISIBLE rather than GONE keeps the label's space, so rows with and without
                    // a label keep the same layout.
                    viewHolder.tv_state.setVisibility(View.INVISIBLE);
                }
                // Year, month and day are ints joined with "-" and are not zero-padded, so the 5th
                // of March shows month 3 and day 5.
                viewHolder.tv_time.setText(logsData.getYear() + "-" + logsData.getMonth() + "-" + logsData.getDay());
            } else {
                viewHolder.tv_content.setText(logsData.getLog_content());
                viewHolder.tv_state.setVisibility(View.VISIBLE);
                // Only status 1 counts as reviewed in blue; any other value is shown in red as not
                // reviewed.
                if (logsData.getLog_status() == 1) {
                    viewHolder.tv_state.setText("已审阅");
                    viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_blue));
                } else {
                    viewHolder.tv_state.setText("未审阅");
                    viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_red));
                }
                viewHolder.tv_time.setText(logsData.getYear() + "-" + logsData.getMonth() + "-" + logsData.getDay());


            }
            return convertView;
        }

        class ViewHolder {

            TextView tv_content;
            TextView tv_state;
            TextView tv_time;
        }

    }

    /**
     * Runs the local draft lookup off the main thread and then sets the adapter on the main
     * thread, so each row's draft flag is already known when rows are drawn.
     */
    class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Keys are built from the logged-in user id, not the viewed user id, so drafts match
            // the person who wrote them on this device.
            String userId = SpUtils.getInstance(context).getString("user_id", "");
            String projectGroupId = SpUtils.getInstance(context).getString("project_group_id", "");
            String speparate = "_";
            // Only placeholder rows are looked up; rows with a real log id keep whatever draft
            // flag they already have.
            if (Util.isListNotNull(list)) {
                for (JournalListInfoLogs logs : list) {
                    if (logs.getUser_log_id() == 0) {
                        String findKey = "";
                        if (pageType == PAGE_JIANLI_RIZHI) {//监理日志
                            // The key is page type, user id, project group id, year, month and day
                            // joined by "_"; for other logs of user u1 in group g7 on day 5 of
                            // month 3 it reads "1_u1_g7_", then the year, then "_3_5".
                            findKey = PAGE_JIANLI_RIZHI + speparate + userId + speparate + projectGroupId + speparate + logs.getYear() + speparate + logs.getMonth() + speparate + logs.getDay();
                        } else {
                            findKey = PAGE_OTHRE + speparate + userId + speparate + projectGroupId + speparate + logs.getYear() + speparate + logs.getMonth() + speparate + logs.getDay();
                        }
                        // A non-null record under the key means a local draft exists for that day;
                        // null clears the flag.
                        CacheJournal cacheJournal = DataBaseUtil.getCache(context, CacheJournal.class, findKey);
                        if (cacheJournal != null) {
                            logs.isExsitCache = true;
                        } else {
                            logs.isExsitCache = false;
                        }

                    }


                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pb.setVisibility(View.GONE);
            // The adapter is set only after every flag has been written, so the rows show the
            // right draft state from the first draw.
            lv.setAdapter(new MyAdapter(context, list));
        }
    }

    /**
     * 查看日志返回后，判断是否可以创建红包
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the detail screen sent with SHOW_RED_PAGE and returned with RESULT_OK
        // are handled; cancelled returns are ignored.
        if (requestCode == SHOW_RED_PAGE && resultCode == RESULT_OK) {

            String log_id = data.getStringExtra("log_id");

            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);

            // The RedPaperUtil is made once and reused on later returns, and its listener is set
            // again on each return.
            if (redPaperUtil == null) {
                redPaperUtil = new RedPaperUtil(context);

            }
            redPaperUtil.isCreateRewordOrder(context, project_group_id,"14",log_id);
            redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
                @Override
                public void onIsCreateRewordOrder(String result,String unitResult) {

                    UtilLog.e("tag", "走过创建");
                    //1:符合条件可以创建红包，0:不符合条件
                    if (1 == Integer.parseInt(result)) {

                        UtilLog.e("tag", "可以创建");
                        redPaperUtil.context = context;
                        // The popup is anchored to the outer content container found in bindViews,
                        // and the util's context is set to this activity first.
                        redPaperUtil.showRedPaperPW(context, ll_content);

                    }

                }

            });


        }
    }
}
