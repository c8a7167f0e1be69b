/*
 * Shows one meeting room's details and that room's meetings for a chosen day. Two separate GET
 * requests feed the screen. getData loads the room record on every resume, and parseData fills the
 * header fields from it. getDetail loads the meetings for a day timestamp into the shared details
 * list that MyDayAdapter renders. onCreate reads the room id from the intent, requests today's
 * meetings and then wires the adapter; the calendar popup re-runs getDetail for a picked day and
 * keeps it in chickdate, which the start-order action passes on. Editing the room opens another
 * screen, and this one closes when that returns RESULT_OK.
 */
package com.mellania.ejianli.base.project;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.R;
import com.mellania.ejianli.bean.MeetRoomDetailInfo;
import com.mellania.ejianli.bean.MeetroomDetails;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.personnel.Calendar.CalendarView;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议室详情界面
 */
public class MeetRoomDetail extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_right1)
    TextView tvRight1;
    @BindView(R.id.ll_base_right)
    LinearLayout llBaseRight;
    @BindView(R.id.tv_meet_address)
    TextView tvMeetAddress;
    @BindView(R.id.tv_meet_num)
    TextView tvMeetNum;
    @BindView(R.id.tv_meet_people_num)
    TextView tvMeetPeopleNum;
    @BindView(R.id.textView6)
    TextView textView6;
    @BindView(R.id.tv_device)
    TextView tvDevice;
    @BindView(R.id.textView7)
    TextView textView7;
    @BindView(R.id.edt_remarks)
    EditText edtRemarks;
    @BindView(R.id.tv_meet_start_people)
    TextView tvMeetStartPeople;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.show_calendar)
    TextView showCalendar;
    @BindView(R.id.tv_day_detail)
    TextView tvDayDetail;
    @BindView(R.id.lv_meet)
    ListView lvMeet;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_meet_time)
    TextView tvMeetTime;
    @BindView(R.id.ll_start_order)
    LinearLayout llStartOrder;
    @BindView(R.id.tv_meet_title_meetdetail)
    TextView tvMeetTitleMeetdetail;
    @BindView(R.id.tv_meet_num_des)
    TextView tvMeetNumDes;
    @BindView(R.id.tv_device_desc)
    TextView tvDeviceDesc;
    @BindView(R.id.tv_meet_start_people_des)
    TextView tvMeetStartPeopleDes;
    @BindView(R.id.tv_time_desc)
    TextView tvTimeDesc;
    @BindView(R.id.tv_meet_time_desc)
    TextView tvMeetTimeDesc;
    private String meetroom_name;

    private String meeting_room_id;//得到点击列表的listview的item的会议室id
    private String project_group_id;
    /**
     * clickDay, clickMonth, clickYear and clickDays are set once in onCreate to today's parts and
     * date string; the date picker does not update them, since it declares its own local clickDay.
     */
    int clickDay, clickMonth, clickYear;
    private String user_id;
    private MeetRoomDetailInfo meetDetailInfo;
    /**
     * Request code for the room editor; onActivityResult matches it to decide whether to close.
     */
    private int CHANGE_MEETROOM = 1;
    private MyDayAdapter myDayAdapter;
    /**
     * Today's date as yyyy-MM-dd, set in onCreate.
     */
    private String date = null;
    /**
     * Day picked in the calendar popup, as the timestamp string from TimeTools.date2TimeStamp; it
     * stays null until a day is picked or the start-order click fills it with the current time.
     */
    String chickdate;
    String clickDays;
    @BindView(R.id.no_data)
    RelativeLayout noData;
    @BindView(R.id.pb)
    ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_meet_room_detail, R.id.ll_title, R.id.ll_content);
        // Binding must come before anything touches the @BindView fields below.
        ButterKnife.bind(this);
        // fetchIntent has to run first so meeting_room_id is set before getDetail builds its URL.
        fetchIntent();
        // formatter is assigned here, before getWeekOfDate, which parses with it.
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        date = formatter.format(curDate);
        if (date != null) {
            // The date is split on the first and last dash, and a zero-padded part such as 03
            // parses to 3, so the string rebuilt for date2TimeStamp below has no leading zeros.
            int years = (Integer.parseInt(date.substring(0, date.indexOf("-"))));
            int month = (Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-"))));
            int day = (Integer.parseInt(date.substring(date.lastIndexOf("-") + 1, date.length())));
            try {
                // Shows the date followed by its weekday name, so a Monday gets 星期一.
                tvDayDetail.setText(date + "  " + getWeekOfDate(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            clickDay = day;
            clickMonth = month;
            clickYear = years;
            clickDays = date;
            String time = "" + TimeTools.date2TimeStamp(years + "-" + month + "-" + day, "yyyy-MM-dd");
            // The request only starts here; its callbacks use myDayAdapter, which bindListeners
            // below creates.
            getDetail(meeting_room_id, time);
        }

        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Room info reloads on every resume, including the first one after onCreate, so the header
        // is refreshed each time the screen comes back.
        getData();
    }

    private void fetchIntent() {
        // Falls back to "0" when no user id is stored; parseData compares this value with the room
        // creator.
        user_id = SpUtils.getInstance(context).get("user_id", "0");
        Intent intent = getIntent();
        meeting_room_id = intent.getStringExtra("meeting_room_id");
        project_group_id = intent.getStringExtra("project_group_id");
    }

    SimpleDateFormat formatter;

    /**
     * Parses pTime with formatter (yyyy-MM-dd) and maps Calendar.DAY_OF_WEEK, 1 for Sunday through
     * 7 for Saturday, to weekDays by subtracting one; a Wednesday gives 4 - 1 = 3, which is 星期三.
     * It throws ParseException when pTime does not match the pattern, and formatter must be set
     * first.
     */
    public String getWeekOfDate(String pTime) throws ParseException {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六",};
        Calendar cal = Calendar.getInstance();

        cal.setTime(formatter.parse(pTime));

        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }

        return weekDays[w];
    }

    private void bindListeners() {
        tvRight1.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // The adapter is built over the same details list object that getDetail clears and
        // refills, so changes appear after notifyDataSetChanged.
        myDayAdapter = new MyDayAdapter(this, details);
        lvMeet.setAdapter(myDayAdapter);
    }

    @Override
    @OnClick({R.id.iv_back, R.id.show_calendar, R.id.tv_right1, R.id.ll_start_order})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.show_calendar:
                showCalendar();
                break;
            // Opens the room editor with is_change set and the last loaded meetDetailInfo; the
            // CHANGE_MEETROOM request code lets onActivityResult recognise the result of the edit.
            case R.id.tv_right1:
                Intent intent = new Intent(this, AddMeetRoomActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("is_change", true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("meetRoomDetailsinfo", meetDetailInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, CHANGE_MEETROOM);
                break;
            // Opens the free-time picker for this room and day. If no calendar day has been
            // picked, chickdate is first filled from TimeTools' current time, and that value is
            // kept for later clicks.
            case R.id.ll_start_order:
                Intent order = new Intent(this, MeetChooseFreetimeActivity.class);
                order.putExtra("meeting_room_id", meeting_room_id);
                order.putExtra("meetroom_name", meetroom_name);
                if (TextUtils.isEmpty(chickdate)) {
                    chickdate = TimeTools.createTime(TimeTools.getCurTime());

                }
                order.putExtra("date", chickdate);
                startActivity(order);
                break;

        }
    }

    @Override//修改成功后结束当前界面
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHANGE_MEETROOM && resultCode == RESULT_OK) {
            // Passes RESULT_OK on to this screen's own caller before closing.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Builds a new full-width calendar popup at the bottom of the screen on each call. Picking a
     * day updates the date label, stores its timestamp in chickdate and reloads that day's
     * meetings.
     */
    public void showCalendar() {
        PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        CalendarView calendar = (CalendarView) View.inflate(
                context, R.layout.calendar, null);

        calendar.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateUnselected(java.util.Date date) {

            }

            @Override
            public void onDateSelected(java.util.Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int year = c.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so one is added; April gives 3 + 1 = 4.
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);
                int clickDay = day;
                try {
                    tvDayDetail.setText(sdf.format(date) + "  " + getWeekOfDate(sdf.format(date)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The same unpadded year-month-day form as in onCreate becomes a timestamp, which
                // is kept in chickdate so the start-order action uses the picked day.
                chickdate = "" + TimeTools.date2TimeStamp(year + "-" + month + "-" + clickDay, "yyyy-MM-dd");
                getDetail(meeting_room_id, chickdate);
            }
        });
        calendar.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener() {
            @Override
            public void onChangedToPreMonth(java.util.Date dateOfMonth) {
                // Each month change starts a background task for the month now shown.
                new GetCalendarsOfMonthTask(dateOfMonth).execute();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                c.setTime(dateOfMonth);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);
            }

            @Override
            public void onChangedToNextMonth(java.util.Date dateOfMonth) {
                new GetCalendarsOfMonthTask(dateOfMonth).execute();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                c.setTime(dateOfMonth);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);
            }
        });
        // One task also starts for the current month when the popup opens.
        new GetCalendarsOfMonthTask(Calendar.getInstance().getTime()).execute();

        // Dims the window to 70% while the popup is shown; the dismiss listener below restores
        // full opacity.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(calendar);
        // A background drawable, together with the focusable and outside-touchable settings, lets
        // a tap outside or the back key dismiss the popup.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(tvDayDetail,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(MeetRoomDetail.this, 1.0f);
            }
        });
    }

    /**
     * Builds the day lists for a month off the main thread in doInBackground; onPostExecute then
     * checks on the main thread that both lists came back.
     */
    class GetCalendarsOfMonthTask extends AsyncTask<Object, Object, String> {

        List<List<Calendar>> calsList;
        java.util.Date dateOfMonth;

        public GetCalendarsOfMonthTask(java.util.Date dateOfMonth) {
            this.dateOfMonth = dateOfMonth;
        }

        @Override
        protected String doInBackground(Object... params) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateOfMonth);

            // Passes the year and the one-based month as strings, and getCalendarsOfMonth
            // subtracts one again.
            calsList = getCalendarsOfMonth("" + cal.get(Calendar.YEAR), ""
                    + (cal.get(Calendar.MONTH) + 1));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (calsList != null && calsList.size() > 1) {

                Calendar cal = Calendar.getInstance();
                cal.setTime(dateOfMonth);

            }

        }
    }

    /**
     * 根据月份，返回当前的日期，返回的数据为当前为即将签到和已签的日期
     *
     * @param month
     * @return
     */
    private List<List<Calendar>> getCalendarsOfMonth(String year, String month) {
        List<List<Calendar>> data = new ArrayList<List<Calendar>>();
        int yearI = Integer.parseInt(year);
        // Converts back to the zero-based Calendar month, so "4" becomes 3.
        int monthI = Integer.parseInt(month) - 1;
        List<Calendar> feeds = new ArrayList<Calendar>();
        // Fills the first list with 15 Calendars at 00:00:00 on a random day from 1 to 30 of the
        // month. Days may repeat, and because Calendar is lenient, a day past the month's end,
        // such as 30 in February, rolls into the next month.
        for (int i = 0; i < 15; i++) {
            int day = new Random().nextInt(30) + 1;
            Calendar cal = Calendar.getInstance();
            cal.set(yearI, monthI, day, 0, 0, 0);
            feeds.add(cal);

        }
        data.add(feeds);
        List<Calendar> calendars = new ArrayList<Calendar>();
        // The second list has 21 entries built the same way, so callers always get exactly two
        // lists.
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
     * Meetings for the selected day; getDetail refills this list in place, and MyDayAdapter holds
     * the same list object.
     */
    List<MeetroomDetails.MsgBean.MeetingsBean> details = new ArrayList<>();

    /**
     * 请求详情
     *
     * @param meeting_room_id
     * @param date
     */
    private void getDetail(String meeting_room_id, String date) {
        // The spinner stays visible until either callback hides it.
        pb.setVisibility(View.VISIBLE);
        String token = SpUtils.getInstance(context).get("token", null);
        // date is a timestamp string from TimeTools.date2TimeStamp, sent as a query parameter next
        // to the room id.
        String url = ConstantUtils.getMeetingsOfRoom + "?meeting_room_id=" + meeting_room_id + "&date=" + date;
        UtilLog.e("url", url);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token comes from SpUtils, with a default of null when none is stored.
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                UtilLog.e("tag", "返回错误" + message);
                pb.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                pb.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException when errcode or msg is missing, which sends
                    // control to the catch branch and the empty view.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    // errcode is compared as text, so only the exact string "200" counts as
                    // success.
                    if (errcode.equals("200")) {
                        MeetroomDetails meetroomDetails = JsonUtils.ToGson(responseInfo.result, MeetroomDetails.class);
                        // Clearing and adding in place keeps the list object the adapter reads.
                        details.clear();
                        details.addAll(meetroomDetails.getMsg().getMeetings());
                        // An empty result shows " 0 个" and the no-data view instead of the list.
                        if (details == null || details.size() <= 0) {
                            tvMeetNum.setText(" 0 个");
                            noData.setVisibility(View.VISIBLE);
                            lvMeet.setVisibility(View.GONE);
                        } else {
                            noData.setVisibility(View.GONE);
                            lvMeet.setVisibility(View.VISIBLE);
                            myDayAdapter.notifyDataSetChanged();
                            // The count is read from the adapter after the refresh, so three
                            // meetings give "3 个".
                            tvMeetNum.setText(myDayAdapter.getCount() + " 个");
                        }
                    } else {
                        // On a non-200 code the list and the count text are emptied and the empty
                        // view is shown.
                        showNoMeetings();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNoMeetings();
                }
            }
        });
    }

    /**
     * Resets the meeting area after an error code or an unreadable reply. It empties the shared
     * list and refreshes the adapter so no rows from an earlier day remain, then sets the count to
     * zero and shows the no-data view.
     */
    private void showNoMeetings() {
        details.clear();
        myDayAdapter.notifyDataSetChanged();
        tvMeetNum.setText(" 0 个");
        noData.setVisibility(View.VISIBLE);
        lvMeet.setVisibility(View.GONE);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Fetches the room record from getMeetingRoom plus "/" plus meeting_room_id. loadStart,
     * loadSuccess and loadNonet drive the page state, and loadNonet follows a network failure, a
     * non-200 errcode or bad JSON.
     */
    private void getData() {
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Log.i("get", "--" + meeting_room_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getMeetingRoom + "/" + meeting_room_id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    UtilLog.e("tag", responseInfo.result.toString());
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    final String msg = json.getString("msg");
                    // loadSuccess runs once the reply parses, before errcode is checked; a non-200
                    // code then shows msg as a toast and switches to loadNonet.
                    loadSuccess();
                    if (errcode.equals("200")) {
                        // meetDetailInfo is replaced only on success, and the edit click passes
                        // whatever was last loaded.
                        meetDetailInfo = JsonUtils.ToGson(responseInfo.result, MeetRoomDetailInfo.class);
                        parseData();

                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }

        });
    }

    /**
     * 解析详情数据
     */
    private void parseData() {
        // The right title button reads "修改" only when the stored user id equals the room's
        // creater; otherwise its text is emptied.
        if (user_id.equals(meetDetailInfo.getMsg().getRoom().creater)) {
            tvRight1.setText("修改");
        } else {
            tvRight1.setText("");
        }
        Log.e("tag", user_id + "==" + meetDetailInfo.getMsg().getRoom().creater);
        tvMeetAddress.setText(meetDetailInfo.getMsg().getRoom().room_address);
        tvMeetPeopleNum.setText(meetDetailInfo.getMsg().getRoom().room_number + "  人");
        tvDevice.setText(meetDetailInfo.getMsg().getRoom().equipments);
        tvMeetStartPeople.setText(meetDetailInfo.getMsg().getRoom().creater_name);
        // substring(11, 16) keeps five characters starting at index 11, which is the HH:mm part
        // when the formatted text is laid out as yyyy-MM-dd HH:mm; a string shorter than 16
        // characters throws StringIndexOutOfBoundsException.
        tvStartTime.setText(TimeTools.parseTimeBar(meetDetailInfo.getMsg().getRoom().open_start + "").substring(11, 16));
        tvEndTime.setText(TimeTools.parseTimeBar(meetDetailInfo.getMsg().getRoom().open_end + "").substring(11, 16));
        tvMeetTime.setText(TimeTools.parseTimeMD_HM(meetDetailInfo.getMsg().getRoom().insert_time));

        edtRemarks.setText(meetDetailInfo.getMsg().getRoom().comment);
        // The remarks field is shown read-only on this screen.
        edtRemarks.setEnabled(false);
        // Kept for the start-order click, which passes it to the free-time screen.
        meetroom_name = meetDetailInfo.getMsg().getRoom().room_name;
        tvMeetTitleMeetdetail.setText(meetroom_name);
        // When the room's off flag is 1, the start-order row is hidden, so no booking can be
        // started from here.
        if (meetDetailInfo.msg.getRoom().off == 1) {
            llStartOrder.setVisibility(View.GONE);
        } else {
            llStartOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the views of one meeting row; MeetRoomDetail$ViewHolder_ViewBinding fills these fields
     * from the row view when ButterKnife.bind runs.
     */
    static class ViewHolder {
        @BindView(R.id.tv_name_meetroom)
        TextView tvNameMeetroom;
        @BindView(R.id.tv_open_time)
        TextView tvOpenTime;
        @BindView(R.id.tv_time_start)
        TextView tvTimeStart;
        @BindView(R.id.tv_tag)
        TextView tvTag;
        @BindView(R.id.tv_time_end)
        TextView tvTimeEnd;
        @BindView(R.id.tv_use_allread_people_des)
        TextView tvUseAllreadPeopleDes;
        @BindView(R.id.tv_use_allread_people)
        TextView tvUseAllreadPeople;
        @BindView(R.id.ll_time_open)
        RelativeLayout llTimeOpen;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Lists the day's meetings with title, creator name and start and end times. It is built over
     * the activity's details list, so getCount and getItem reflect whatever getDetail last put
     * there.
     */
    private class MyDayAdapter extends BaseAdapter {
        private List<MeetroomDetails.MsgBean.MeetingsBean> items;
        private Context context;

        public MyDayAdapter(Context context, List<MeetroomDetails.MsgBean.MeetingsBean> items) {
            this.context = context;
            this.items = items;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused: a new row stores its ViewHolder as its tag, and a
            // recycled convertView gets the holder back from that tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_meet_room_details, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads from details, which is the same list as items. The times keep characters 11 to
            // 15 of the formatted start and end, which is the HH:mm part if the text reads
            // yyyy-MM-dd HH:mm.
            holder.tvNameMeetroom.setText(details.get(position).getTitle());
            holder.tvUseAllreadPeople.setText(details.get(position).getCreater_name());
            holder.tvTimeStart.setText(TimeTools.parseTimeYMDHM(details.get(position).getStart_time()).substring(11, 16));
            holder.tvTimeEnd.setText(TimeTools.parseTimeYMDHM(details.get(position).getEnd_time()).substring(11, 16));
            return convertView;
        }
    }
}
