/*
 * Shows the free periods of one meeting room on one date and lets the user pick a start and an end
 * time that must fall inside such a period before it opens AddMeet with the choice. onCreate reads
 * the date, room id and room name from the launching Intent, fetches the free periods over HTTP
 * into the shared frees list and shows them in a grid through TimeAdapter. Each of the two time
 * fields opens a wheel popup that turns an hour and a quarter-hour into a timestamp string for the
 * chosen date. The finish button checks those timestamps against the free periods and either
 * starts AddMeet or shows a toast.
 */
package com.mellania.ejianli.base.project;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.R;
import com.mellania.ejianli.addresslist.AddMeet;
import com.mellania.ejianli.bean.MeettingRoomFreetimeInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.wheelView.LoopView;
import com.mellania.ejianli.view.wheelView.OnItemSelectedListener;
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

public class MeetChooseFreetimeActivity extends BaseActivity {

    /**
     * Filled only by the getData callback and read by TimeAdapter and by the finish check; it is
     * cleared before each refill so that a reload does not duplicate periods.
     */
    private List<MeettingRoomFreetimeInfo.MsgBean.FreesBean> frees = new ArrayList<>();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right1)
    TextView tvRight1;
    @BindView(R.id.ll_base_right)
    LinearLayout llBaseRight;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.gv_freetime)
    GridView gvFreetime;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.ll_meet_freetime)
    LinearLayout llMeetFreetime;

    private TimeAdapter timeAdapter;

    private String date;
    private String meeting_room_id;
    private String token;
    private String meetroom_name;

    /**
     * Scratch values of the time popup: gethour and getminute hold the current wheel text, gettime
     * joins them as "H:MM", and createTime holds the timestamp string built from them.
     */
    private String gettime;
    private String createTime;
    private String gethour;
    private String getminute;
    /**
     * Bounds of a free period as strings; TimeAdapter sets them to each row it draws, and the
     * finish check replaces them with the first period that contains the chosen times.
     */
    private String free_start;
    private String free_end;
    /**
     * Timestamp strings of the chosen start and end, set only when the matching popup is
     * confirmed; both must be non-empty before AddMeet can open.
     */
    private String start_time;
    private String end_time;


    /**
     * Passed to showTimeLoop to say which of the two fields the confirmed time goes into.
     */
    private final int START_TIME = 1;
    private final int END_TIME = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so that the bound ids exist, and
        // fetchIntent must run before getData because the request sends date and meeting_room_id.
        setViewLoad(R.layout.activity_meet_freetime, R.id.ll_title, R.id.ll_content);
        fetchIntent();
        ButterKnife.bind(this);
        initView();
        // The request is asynchronous, so bindListener still creates timeAdapter before the
        // success callback calls notifyDataSetChanged on it.
        getData();
        bindListener();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        meetroom_name = intent.getStringExtra("meetroom_name");
        meeting_room_id = intent.getStringExtra("meeting_room_id");
        Log.e("tag", date + "and" + meeting_room_id);
        token = SpUtils.getInstance(context).get("token", null);
    }

    private void bindListener() {
        // The adapter wraps the same frees list that getData fills, so later changes to that list
        // show after notifyDataSetChanged.
        timeAdapter = new TimeAdapter(context, frees);
        gvFreetime.setAdapter(timeAdapter);
    }

    /**
     * Builds a new bottom popup on each call, with an hour wheel and a minute wheel; on confirm it
     * writes the picked time into the field chosen by type and stores its timestamp in start_time
     * or end_time, while cancel or an outside touch just closes it.
     */
    private void showTimeLoop(final int type) {
        // Reset so that a confirm without moving a wheel gives hour "07" and minute "00", the same
        // time the wheels show at their initial positions.
        getminute = "00";
        gethour = "07";
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        View view = View.inflate(context, R.layout.pw_show_time_loop, null);
        LoopView loopView1 = (LoopView) view.findViewById(R.id.loop_leftview);
        LoopView loopView2 = (LoopView) view.findViewById(R.id.loop_rightview);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        final ArrayList<String> list1 = new ArrayList<String>();
        list1.add("00");
        list1.add("15");
        list1.add("30");
        list1.add("45");
        final ArrayList<String> list2 = new ArrayList<String>();
        // Hour wheel items run from "1" to "24" without leading zeros, so index i holds hour i +
        // 1.
        for (int i = 1; i <= 24; i++) {
            list2.add(i + "");
        }
        loopView2.setItems(list1);
        loopView2.setTextSize(18);
        loopView2.setInitPosition(0);
        loopView2.setViewPadding(20, 5, 20, 5);
        loopView1.setItems(list2);
        loopView1.setTextSize(18);
        // Position 6 is "7", which matches the default gethour.
        loopView1.setInitPosition(6);
        loopView1.setViewPadding(20, 5, 20, 5);
        loopView1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                gethour = list2.get(index);
                Log.e("tag", gethour + "www");
            }
        });
        loopView2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                getminute = list1.get(index);
                Log.e("tag", getminute + "hhh");
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(getminute)) {
                    getminute = "00";
                }
                if (TextUtils.isEmpty(gethour)) {
                    gethour = "07";
                }
                gettime = gethour + ":" + getminute;
                // Example: hour index 8 and minute index 2 give gettime "9:30"; the date is
                // reformatted by TimeTools.parseTime, joined with "9:30:00", parsed with the
                // pattern yyyy年MM月dd日 HH:mm:ss into a timestamp, and turned into a string by
                // appending "".
                createTime = TimeTools.date2TimeStamp(TimeTools.parseTime(date, TimeTools.ZI_YMD) + " " + gettime + ":00", "yyyy年MM月dd日 HH:mm:ss") + "";
                if (type == START_TIME) {
                    if (!TextUtils.isEmpty(createTime)) {
                        tvStartTime.setText(gettime);
                        start_time = createTime;
                    }

                } else if (type == END_TIME) {
                    if (createTime != null) {
                        tvEndTime.setText(gettime);
                        end_time = createTime;
                    }
                }
                // These are reset so the next popup starts at the same values its wheels show
                // initially: hour "7", minute "00". showTimeLoop also resets them when a popup opens.
                getminute = "00";
                gethour = "07";
                pw_timepicker.dismiss();

            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        // Dims the activity while the popup is up; the dismiss listener restores full alpha on
        // confirm, on cancel and on an outside touch alike.
        Util.setScreenAlpha(this, 0.7f);

        pw_timepicker.setContentView(view);
        // A background drawable is set together with focusable and outside-touchable so that a tap
        // outside the popup or Back closes it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);

        pw_timepicker.showAtLocation(llMeetFreetime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(MeetChooseFreetimeActivity.this, 1.0f);
            }
        });


    }

    private void getData() {
        // Sends a GET with the token as the Authorization header and the room id and date as query
        // parameters.
        token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getFreesOfRoom;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("meeting_room_id", meeting_room_id);
        params.addQueryStringParameter("date", date);
        Log.i("tag", date + "," + meeting_room_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                ToastUtils.shortgmsg(context, "没有网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                    String code = json.getString("errcode");
                    json.getString("msg");
                    // Only errcode "200" counts as success, and any other code is reported the
                    // same way as a network failure; a missing errcode or msg key makes getString
                    // throw, and that lands in the catch below with no UI feedback.
                    if (code.equals("200")) {

                        MeettingRoomFreetimeInfo meetRoomList = JsonUtils.ToGson(responseInfo.result, MeettingRoomFreetimeInfo.class);

                        // A non-empty list replaces frees and refreshes the grid; an empty or
                        // absent list shows the no-data view and leaves frees untouched.
                        if (meetRoomList.msg.frees != null && meetRoomList.msg.frees.size() > 0) {
                            frees.clear();
                            frees.addAll(meetRoomList.msg.frees);
                            timeAdapter.notifyDataSetChanged();
                        } else {
                            loadNoData();
                            ToastUtils.shortgmsg(context, "没有数据");
                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, "没有网络");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        setBaseTitle("可预约时间段");
        setRight1Text("完成");
    }

    @Override
    @OnClick({R.id.iv_back, R.id.tv_start_time, R.id.tv_end_time, R.id.tv_right1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.onBackPressed();
                break;
            case R.id.tv_start_time:
                showTimeLoop(START_TIME);
                break;
            case R.id.tv_end_time:
                showTimeLoop(END_TIME);
                break;
            case R.id.tv_right1:
                UtilLog.e("tag", start_time + "--" + free_start + "--" + end_time + "--" + free_end);
                Intent intent = new Intent(this, AddMeet.class);
                // All four strings must be set; free_start and free_end become non-empty once the
                // grid has drawn at least one row.
                if (!StringUtil.isNullOrEmpty(start_time) && !StringUtil.isNullOrEmpty(free_start) && !StringUtil.isNullOrEmpty(end_time) && !StringUtil.isNullOrEmpty(free_end)) {
                    // Picks the first free period that contains the whole chosen range; if none
                    // does, free_start and free_end keep whatever values they already had.
                    for (MeettingRoomFreetimeInfo.MsgBean.FreesBean free : frees) {
                        if (Integer.parseInt(start_time) >= Integer.parseInt(free.start) && Integer.parseInt(end_time) <= Integer.parseInt(free.end)) {
                            free_start = free.start;
                            free_end = free.end;
                            break;
                        }
                    }
                    // Example: start_time 1000 and end_time 1600 with periods 900–1200 and
                    // 1300–1800 match neither, so this check runs against the previous bounds;
                    // start 1000 and end 1100 match 900–1200 and pass, because the end is also
                    // later than the start.
                    if (Integer.parseInt(start_time) >= Integer.parseInt(free_start) && Integer.parseInt(end_time) <= Integer.parseInt(free_end) && Integer.parseInt(end_time) > Integer.parseInt(start_time)) {
                        intent.putExtra("start_time", start_time);
                        intent.putExtra("end_time", end_time);
                        intent.putExtra("date", date);
                        intent.putExtra("meeting_room_id", meeting_room_id);
                        intent.putExtra("meetroom_name", meetroom_name);
                        intent.putExtra("from", "MeetChooseFreetimeActivity");
                        startActivity(intent);
                    } else {
                        ToastUtils.shortgmsg(context, "预定会议时间有误");
                    }
                } else {
                    ToastUtils.shortgmsg(context, "时间不能为空");
                }

                break;

        }
    }

    /**
     * Grid adapter with one cell per free period, showing its start and end as clock times.
     */
    class TimeAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflate;
        private List list;

        public TimeAdapter(Context context, List<MeettingRoomFreetimeInfo.MsgBean.FreesBean> list) {
            this.context = context;
            mInflate = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            // Count and items come from the activity's frees field, which is the same list that
            // bindListener passes to the constructor.
            return frees.size();
        }

        @Override
        public Object getItem(int position) {
            return frees.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflate.inflate(R.layout.item_meetroom_freetime, null);
                holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
                holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Drawing a row also writes its bounds into the activity's free_start and free_end, so
            // after layout they hold the last row drawn.
            free_start = frees.get(position).start;
            free_end = frees.get(position).end;

            // Keeps characters 11 to 15 of the formatted time, so parseTimeBar must return at
            // least 16 characters or substring throws.
            holder.tvStartTime.setText(TimeTools.parseTimeBar(frees.get(position).start).substring(11, 16));
            holder.tvEndTime.setText(TimeTools.parseTimeBar(frees.get(position).end).substring(11, 16));

            return convertView;
        }

    }

    /**
     * Caches the two text views of a grid cell on the cell through setTag, so recycled views skip
     * findViewById.
     */
    static class ViewHolder {
        TextView tvStartTime;
        TextView tvEndTime;
    }


}
