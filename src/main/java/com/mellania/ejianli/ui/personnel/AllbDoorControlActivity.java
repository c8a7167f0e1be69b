/*
 * Shows per-entry attendance counts for one project group on a chosen day, as a column chart plus
 * a tappable list. onCreate binds views, reads the project group id and yth_auth from the intent,
 * wires listeners and then calls getData for the current moment. getData sends the date as epoch
 * seconds in a string. Picking a calendar date repeats that request and stores the date in
 * nowDate, which each list row later forwards to AllbDoorDepartListActivity. A successful counts
 * response fills countBeanList, which setColumnData, getAxisXLables, generateDefaultData,
 * getMaxCount and DoorAdapter all read. When yth_auth is not 1, the member roster is also fetched
 * so tv_add can open AllbDoorListActivity.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.CountResult;
import com.mellania.ejianli.bean.KaoQinMembersBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.personnel.Calendar.CalendarView;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进出门落实情况
 */

@SuppressWarnings("unused")
public class AllbDoorControlActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_add;
	private CalendarView calendar;
	private ListView listview;
	private ProgressBar pb_load;
	public TextView tv_load_no_data;
	private LinearLayout ll_oneday_record;
	private TextView tv_cureent_time;
	private ScrollView sv;

	private String project_group_id;

	private TextView tv_count;
	private ColumnChartView column_chart_view;
	private ColumnChartData data;
	private DoorAdapter doorAdapter;
	private String startTime;
	private String endTime;
	private int currentSelectTime = 0;
	/**
	 * Counts from the latest getData response whose errcode is "200", possibly null; the chart
	 * builders and the list adapter all read this same list.
	 */
	private List<CountResult.CountBean> countBeanList = new ArrayList<>();
	/**
	 * X-axis labels rebuilt by getAxisXLables, where label i sits at x = i to line up with column
	 * i of the chart.
	 */
	private List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
	private TextView tv_calender_status;
	/**
	 * True while the calendar is hidden; each tap on tv_calender_status flips it along with the
	 * calendar's visibility.
	 */
	private boolean hide = false;
	/**
	 * Permission level from the intent, 0 when the extra is absent. A value of 1 hides tv_add and
	 * skips the roster fetch, and only values above 1 let tv_add open the member list.
	 */
	private int yth_auth;

	Handler handler = new Handler();
	/**
	 * Roster from getKaoQinMembers; it stays null until that request succeeds with errcode "200",
	 * and tv_add does nothing while it is null or empty.
	 */
	List<KaoQinMembersBean.MsgBean.MembersBean> membersBeanList;
    /**
     * Selected day as whole epoch seconds in a string, e.g. a Date at 5,000 ms becomes "5"; list
     * rows read it when tapped.
     */
    String nowDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_allb_door_control, R.id.rl_head,
                R.id.ll_content);

        // Views are looked up first because fetchIntent may hide tv_add and getData writes to
        // several of them.
        bindViews();

        // Must run before getData below, since the counts request sends the project_group_id read
        // here.
        fetchIntent();

        bindListener();

    	// Integer division by 1000 drops the milliseconds, giving the seconds unit that getData
    	// displays and sends.
    	nowDate = ""+System.currentTimeMillis()/1000;
    	getData(nowDate);
    }

    private void bindViews() {

        iv_back = (ImageView) findViewById(R.id.iv_back);

        tv_add = (TextView) findViewById(R.id.tv_add);

        calendar = (CalendarView) findViewById(R.id.calendar);

        listview = (ListView) findViewById(R.id.listview);

        pb_load = (ProgressBar) findViewById(R.id.pb_load_door_gather);

        tv_load_no_data = (TextView) findViewById(R.id.tv_load_no_data_door_gather);

        ll_oneday_record = (LinearLayout) findViewById(R.id.ll_oneday_record);

        tv_cureent_time = (TextView) findViewById(R.id.tv_cureent_time);

        sv = (ScrollView) findViewById(R.id.sv);

        tv_count = (TextView) findViewById(R.id.tv_count);

        column_chart_view = (ColumnChartView) findViewById(R.id.column_chart_view);

        tv_calender_status = (TextView) findViewById(R.id.tv_calender_status);

    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        yth_auth = intent.getIntExtra("yth_auth", 0);
        if (yth_auth == 1) {
            tv_add.setVisibility(View.INVISIBLE);
        } else {
            // The roster is loaded for every level other than 1, including 0 when no extra was
            // given, although tv_add opens the list only above 1.
            getKaoQinMembers();
        }

    }

    private void bindListener() {
        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);

        tv_calender_status.setOnClickListener(this);

        calendar.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // The old list is hidden and the spinner shown before the new request. nowDate is
                // updated at once, so a row tapped before the new counts arrive already forwards
                // the newly selected day.
                listview.setVisibility(View.INVISIBLE);
                pb_load.setVisibility(View.VISIBLE);
                tv_load_no_data.setVisibility(View.GONE);
                getData("" + (date.getTime()) / 1000);
                nowDate = "" + (date.getTime()) / 1000;
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });
        calendar.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener() {
            @Override
            public void onChangedToPreMonth(Date dateOfMonth) {
                // Both month listeners start a GetCalendarsOfMonthTask for the new month and toast
                // its month number; Calendar.MONTH is 0-based, hence the +1.
                new GetCalendarsOfMonthTask(dateOfMonth).execute();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                cal.setTime(dateOfMonth);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                Toast.makeText(context, "当前月份" + month, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onChangedToNextMonth(Date dateOfMonth) {
                new GetCalendarsOfMonthTask(dateOfMonth).execute();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                cal.setTime(dateOfMonth);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                Toast.makeText(context, "当前月份" + month, Toast.LENGTH_LONG).show();

            }
        });
        //默认今天时间数据
        new GetCalendarsOfMonthTask(Calendar.getInstance().getTime()).execute();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                // Needs a loaded, non-empty roster and yth_auth above 1. The roster travels as a
                // Serializable extra, and request code 10001 is the same one the department rows
                // use.
                if (membersBeanList != null && membersBeanList.size() > 0&&yth_auth>1) {
                    Intent intent = new Intent(this, AllbDoorListActivity.class);
                    intent.putExtra("project_group_id", project_group_id);
                    intent.putExtra("yth_auth", yth_auth);
                    intent.putExtra("listobj", (Serializable) membersBeanList);
                    startActivityForResult(intent, 10001);
                }
                break;
            case R.id.tv_calender_status:
                // Toggles between GONE and VISIBLE, so the calendar stops taking layout space
                // while hidden.
                if (hide == false) {
                    calendar.setVisibility(View.GONE);
                    hide = true;
                } else {
                    calendar.setVisibility(View.VISIBLE);
                    hide = false;
                }

                break;

            default:
                break;
        }
    }

    /**
     * Fetches the roster for project_group_id, using the stored token as the Authorization header.
     * loadSuccess is called before parsing. An HTTP failure or an errcode other than "200" calls
     * loadNonet, while a JSON error is only logged and leaves membersBeanList unchanged.
     */
    private void getKaoQinMembers() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getYthMembers + "/" + project_group_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String arg1) {
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadSuccess();
                        Log.i("assigntask", responseInfo.result.toString());
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            Log.d("123456789", msg);
                            if (errcode.equals("200")) {
                                // The whole response body is mapped to KaoQinMembersBean, unlike
                                // getData, which maps only the msg field.
                                KaoQinMembersBean kaoQinMembersBean = JsonUtils.ToGson(responseInfo.result, KaoQinMembersBean.class);
                                membersBeanList = kaoQinMembersBean.getMsg().getMembers();
                            } else {
                                loadNonet();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取当前列表数据...
     */
    private void getData(String data) {
        // The argument is epoch seconds as a string; it is shown formatted in tv_cureent_time
        // before the request and sent unchanged as the date query parameter.
        tv_cureent_time.setText(TimeTools.parseTimeYmd(data));
        pb_load.setVisibility(View.VISIBLE);
        String token = SpUtils.getInstance(this).get("token", null);
        String url = ConstantUtils.getYthAttendanceCounts;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("date", data);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String arg1) {
                        pb_load.setVisibility(View.GONE);
                        ToastUtils.shortgmsg(context, "请检查网络后重新请求");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("assigntask", responseInfo.result.toString());
                        pb_load.setVisibility(View.GONE);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            Log.d("123456789", msg);
                            if (errcode.equals("200")) {

                                // msg itself holds the counts JSON, so it is parsed a second time,
                                // this time as CountResult.
                                CountResult countResult = JsonUtils.ToGson(msg, CountResult.class);

                                countBeanList = countResult.counts;

                                // An empty or missing list hides the count and chart and shows
                                // the no-data label. The list view keeps its earlier visibility.
                                if (countBeanList != null && countBeanList.size() > 0) {
                                    listview.setVisibility(View.VISIBLE);
                                    pb_load.setVisibility(View.GONE);
                                    tv_load_no_data.setVisibility(View.GONE);
                                    tv_count.setVisibility(View.VISIBLE);
                                    column_chart_view.setVisibility(View.VISIBLE);

                                    // Must follow the assignment of countBeanList above, because
                                    // the chart methods read that field rather than taking a
                                    // parameter.
                                    setColumnData();
                                    // A new adapter is built for each response and holds the same
                                    // list object the chart just used.
                                    doorAdapter = new DoorAdapter(context, countBeanList);
                                    listview.setAdapter(doorAdapter);

                                } else {
                                    tv_count.setVisibility(View.GONE);
                                    column_chart_view.setVisibility(View.GONE);
                                    tv_load_no_data.setVisibility(View.VISIBLE);
                                }
                            } else {

                                // A non-"200" errcode shows the no-data label but leaves the
                                // previous chart, count and list visibility as they were.
                                pb_load.setVisibility(View.GONE);
                                tv_load_no_data.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON, or that lacks errcode or msg, lands here,
                            // because org.json getString throws when the key is missing.
                            tv_load_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Holds one row's views so getView can reuse them through the row's tag instead of looking
     * them up again.
     */
    public static class ViewHolders {
        public TextView tv_department_name;
        public TextView tv_department_num;
        public LinearLayout to_detail;
    }

    /**
     * 柱状图数据
     */
    private void setColumnData() {
        /** ------------- Column动态数据 ------------- **/
        getAxisXLables();//获取x轴的标注

        // The labels have to be built first, because generateDefaultData hands mAxisXValues to the
        // x axis.
        generateDefaultData();

    }

    /**
     * X 轴的标注
     */
    private void getAxisXLables() {

        // A fresh list is made each time, so labels from an earlier day do not carry over when the
        // new day has fewer entries.
        mAxisXValues = new ArrayList<>();
        for (int i = 0; i < countBeanList.size(); i++) {
            mAxisXValues.add(new AxisValue(i).setLabel(countBeanList.get(i).name));
        }
    }

    /**
     * 柱状图样式设置
     */
    private void generateDefaultData() {

        // Each entry gets one column with a single subcolumn. Its height is the entry's count and
        // its color is chosen by a random draw.
        int numSubcolumns = 1;//每个柱状图区域只有一个柱子
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        for (int i = 0; i < countBeanList.size(); i++) {
            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; j++) {
                // Math.random() * 4 truncates to 0 to 3, and 0 and 1 share the first color, so
                // that color comes up about half the time.
                int num = (int) (Math.random() * 4);
                if (num == 1 || num == 0) {
                    // The int count goes through string concatenation and Float.parseFloat, so a
                    // count of 12 becomes 12.0f.
                    values.add(new SubcolumnValue(Float.parseFloat("" + countBeanList.get(i).count),
                            Color.parseColor("#aedea0")));
                } else if (num == 2) {
                    values.add(new SubcolumnValue(Float.parseFloat("" + countBeanList.get(i).count), Color.parseColor("#a9c9ff")));
                } else if (num == 3) {
                    values.add(new SubcolumnValue(Float.parseFloat("" + countBeanList.get(i).count), Color.parseColor("#ffa349")));
                } else if (num == 4) {
                    values.add(new SubcolumnValue(Float.parseFloat("" + countBeanList.get(i).count), Color.parseColor("#f2685e")));
                }
            }

            Column column = new Column(values);
            column.setHasLabels(true);  //在column上方显示数字
            column.setHasLabelsOnlyForSelected(false);//是否只有在点到column的时候才显示数字,false为不仅点击才显示
            columns.add(column);
        }

        data = new ColumnChartData(columns);
        Axis axisX = new Axis().setValues(mAxisXValues);
        Axis axisY = new Axis().setHasLines(true);
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setFillRatio(0.4f);//柱状图每个柱子的间距,是占每个柱状图区域的比例
        column_chart_view.setColumnChartData(data);
        // Starts from the maximum viewport the chart derived from the data just set, then
        // overrides its bounds.
        Viewport v = new Viewport(column_chart_view.getMaximumViewport());
        //设置viewport时，要注意，原点，现在的原点按照y是从大到小，是从y的最小上开始计算的
        v.bottom = 0;
        // Top is the largest count plus 260, so with a maximum of 40 the y range is 0 to 300.
        v.top = getMaxCount()+260;
        // Full width is one unit per column, e.g. 7 entries span x 0 to 7.
        v.right = countBeanList.size();
        column_chart_view.setMaximumViewport(v);//设置显示的最大空间
        // The same Viewport object is narrowed to 4 units for the current view, whatever the
        // number of entries.
        v.right = 4;
        column_chart_view.setCurrentViewport(v);//设置当前显示空间
        //按X轴展开,最多显示4个,超出的可以左右拖拽
        column_chart_view.setZoomEnabled(false);//无论怎么拖拽或者双击，都还是按照X轴展开

    }

    /**
     * 获取最大数量
     *
     * @return
     */
    private float getMaxCount() {
        // Starts at 0, so an empty list or counts that are all 0 or below give 0; counts 3, 9, 5
        // return 9.0f.
        int num = 0;
        for (int i = 0; i < countBeanList.size(); i++) {
            if (countBeanList.get(i).count > num) {
                num = countBeanList.get(i).count;
            }
        }
        return num;
    }

    /**
     * Row adapter over countBeanList. Each row shows the entry's name and its count, and tapping
     * it opens the breakdown for that entry.
     */
    private class DoorAdapter extends BaseAdapter {
        private List<CountResult.CountBean> items;
        private Context context;

        public DoorAdapter(Context context, List<CountResult.CountBean> items) {
            super();
            this.context = context;
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolders holder = null;
            // A recycled row reuses the holder stored in its tag; a new row is inflated and its
            // three views are looked up once.
            if (convertView == null) {
                holder = new ViewHolders();
                convertView = View.inflate(context, R.layout.item_door_list, null);
                holder.tv_department_name = (TextView) convertView.findViewById(R.id.tv_department_name);
                holder.tv_department_num = (TextView) convertView.findViewById(R.id.tv_department_num);
                holder.to_detail = (LinearLayout) convertView.findViewById(R.id.to_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders) convertView.getTag();
            }
            final CountResult.CountBean countBean = items.get(position);
            holder.tv_department_name.setText(countBean.name);
            holder.tv_department_num.setText(countBean.count + "人");
            // A new listener is attached on every bind, so a recycled row always opens the entry
            // now shown at this position.
            holder.to_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AllbDoorDepartListActivity.class);
                    // nowDate is read at tap time, so it is the last selected day; the entry's id
                    // and name go with it.
                    intent.putExtra("nowDate", nowDate);
                    intent.putExtra("id", countBean.id);
                    intent.putExtra("name", countBean.name);
                    startActivityForResult(intent, 10001);
                }
            });
            return convertView;
        }

    }

    /**
     * 获取一个月的有数据的日历
     *
     * @param year
     * @param month
     * @return
     */
    private List<List<Calendar>> getCalendarsOfMonth(String year, String month) {
        // Returns two lists of Calendar days in the given month, 15 and then 21 entries, each day
        // drawn at random from 1 to 30, so days can repeat. The month arrives 1-based as a string
        // and is reduced by 1 for Calendar.set.
        List<List<Calendar>> data = new ArrayList<>();

        int yearI = Integer.parseInt(year);


        int monthI = Integer.parseInt(month) - 1;


        List<Calendar> feeds = new ArrayList<>();

        for (int i = 0; i < 15; i++) {
            int day = new Random().nextInt(30) + 1;
            Calendar cal = Calendar.getInstance();
            // Hour, minute and second are set to zero, but the millisecond field keeps the value
            // getInstance gave it.
            cal.set(yearI, monthI, day, 0, 0, 0);
            feeds.add(cal);
        }
        data.add(feeds);

        List<Calendar> calendars = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            int day = new Random().nextInt(30) + 1;
            Calendar cal = Calendar.getInstance();
            cal.set(yearI, monthI, day, 0, 0, 0);
            calendars.add(cal);
        }
        data.add(calendars);


        return data;
    }

    /**
     * Builds a month's day lists off the main thread. dateOfMonth picks the month, and the result
     * is kept in calsList rather than returned.
     */
    class GetCalendarsOfMonthTask extends AsyncTask<Object, Object, String> {
        List<List<Calendar>> calsList;
        Date dateOfMonth;

        public GetCalendarsOfMonthTask(Date dateOfMonth) {
            this.dateOfMonth = dateOfMonth;
        }

        @Override
        protected String doInBackground(Object... params) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateOfMonth);
            //获取日历数据，异步加载
            calsList = getCalendarsOfMonth(cal.get(Calendar.YEAR) + "", (cal.get(Calendar.MONTH) + 1) + "");
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on the main thread after doInBackground; size() > 1 requires both lists that
            // getCalendarsOfMonth adds.
            if (calsList != null && calsList.size() > 1) {

                Calendar cal = Calendar.getInstance();
                cal.setTime(dateOfMonth);

            }


        }
    }


}
