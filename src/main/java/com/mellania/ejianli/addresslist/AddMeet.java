/*
 * Creates a meeting in one of two modes, chosen by how the screen was opened. With a booked room
 * (caller MeetChooseFreetimeActivity plus a meeting_room_id), it only displays the room, date and
 * times that were passed in. Otherwise the user types a place and picks the date, start and end
 * through platform pickers, which write into the date field and the time TextViews. initDatas
 * shows one panel or the other, and onRight1Click later reads that visibility to decide which
 * fields to send. addMeeting POSTs the validated map as JSON and closes the screen on errcode 200.
 */
package com.mellania.ejianli.addresslist;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.mellania.R;
import com.mellania.ejianli.base.project.MeetRoomListActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 新建会议。
 * 从 MeetChooseFreetimeActivity 进入（from = "MeetChooseFreetimeActivity"）时带着选好的会议室和时间
 * （meeting_room_id、meetroom_name、date、start_time、end_time，时间为秒）；
 * 从 Meeting 进入（from = "Meeting"，带 projectid、meeting_belong、has_jianli、project_group_name）时自己填写会议地点、日期和起止时间，
 * 或点会议室图标去会议室列表预订。填写主题、内容后点“提交”创建会议。
 */
public class AddMeet extends BaseActivity {

    @BindView(R.id.tv_meet_room_name)
    TextView tvMeetRoomName;
    @BindView(R.id.iv_meetaddress)
    ImageView ivMeetaddress;
    @BindView(R.id.iv_add_meeting_room)
    ImageView ivAddMeetingRoom;
    @BindView(R.id.ll_set_meetroom)
    LinearLayout llSetMeetroom;
    @BindView(R.id.tv_meetingroom)
    TextView tvMeetingroom;
    @BindView(R.id.textView_date)
    TextView textViewDate;
    @BindView(R.id.tv_meet_date_1)
    TextView tvMeetDate1;
    @BindView(R.id.tv_start_time_1)
    TextView tvStartTime1;
    @BindView(R.id.tv_end_time_1)
    TextView tvEndTime1;
    @BindView(R.id.ll_add_write_meet)
    LinearLayout llAddWriteMeet;
    @BindView(R.id.tv_meet_date)
    TextView tvMeetDate;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.ll_set_write_meet)
    LinearLayout llSetWriteMeet;
    @BindView(R.id.ll_write_meetroom)
    LinearLayout llWriteMeetroom;
    @BindView(R.id.edt_meetingroom_name)
    EditText edtMeetingroomName;

    private EditText edt_add_meet_title;
    private EditText edt_add_meet_content;

    private String from;
    private String project_group_id;
    /**
     * Taken from the Intent with a default of 0 and sent unchanged as meeting_belong.
     */
    private int meeting_belong;
    private String meeting_room_id;
    private String meetroom_name;
    /**
     * Filled from the Intent, then overwritten by the date picker in manual mode with yyyy-MM-dd
     * text; until a date is picked it keeps whatever the Intent gave.
     */
    private String date;
    private String start_time;
    private String end_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_add_meet);
        ButterKnife.bind(this);
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        project_group_id = intent.getStringExtra("projectid");
        // Without a projectid extra, the id stored in SpUtils under project_group_id is used, or
        // "" if none is stored.
        if (StringUtil.isNullOrEmpty(project_group_id)) {
            project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        }
        meeting_belong = intent.getIntExtra("meeting_belong", 0);
        meeting_room_id = intent.getStringExtra("meeting_room_id");
        meetroom_name = intent.getStringExtra("meetroom_name");
        date = intent.getStringExtra("date");
        start_time = intent.getStringExtra("start_time");
        end_time = intent.getStringExtra("end_time");
    }

    private void bindViews() {
        edt_add_meet_title = (EditText) findViewById(R.id.edt_add_meet_title);
        edt_add_meet_content = (EditText) findViewById(R.id.edt_add_meet_content);
    }

    private void bindListener() {
        ivAddMeetingRoom.setOnClickListener(this);
        tvMeetDate.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
    }

    private void initDatas() {
        setBaseTitle("新建会议");
        setRight1Text("提交");
        // The booked-room layout needs both the right caller and a room id; the caller string
        // alone, without meeting_room_id, falls back to the manual form.
        if ("MeetChooseFreetimeActivity".equals(from) && !StringUtil.isNullOrEmpty(meeting_room_id)) {
            // 已预订会议室：显示会议室和时间，不再填写
            llSetMeetroom.setVisibility(View.VISIBLE);
            llAddWriteMeet.setVisibility(View.GONE);
            ivAddMeetingRoom.setVisibility(View.GONE);
            tvMeetingroom.setText(meetroom_name);
            // When no date extra was passed, the day shown is taken from start_time instead.
            tvMeetDate1.setText(TimeTools.parseTimeYmd(StringUtil.isNullOrEmpty(date) ? start_time : date));
            // start_time and end_time are formatted to HH:mm for display only; the raw strings are
            // what gets submitted.
            tvStartTime1.setText(TimeTools.parseTime(start_time, "HH:mm"));
            tvEndTime1.setText(TimeTools.parseTime(end_time, "HH:mm"));
        } else {
            llSetMeetroom.setVisibility(View.GONE);
            llAddWriteMeet.setVisibility(View.VISIBLE);
            llWriteMeetroom.setVisibility(View.VISIBLE);
            llSetWriteMeet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add_meeting_room:
                // 去会议室列表预订会议室，选好空闲时间后会重新进入本页
                Intent intent = new Intent(context, MeetRoomListActivity.class);
                // Passes the resolved project group id, including the SpUtils fallback.
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
                break;
            case R.id.tv_meet_date:
                showDatePicker();
                break;
            case R.id.tv_start_time:
                showTimePicker(tvStartTime);
                break;
            case R.id.tv_end_time:
                showTimePicker(tvEndTime);
                break;
            default:
                break;
        }
    }

    private void showDatePicker() {
        // The date dialog opens on the current day.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, so it is incremented: month index 4 with day 7
                // formats as 05 and 07, and the year is padded to four digits.
                date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                tvMeetDate.setText(date);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showTimePicker(final TextView textView) {
        Calendar calendar = Calendar.getInstance();
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The dialog uses a 24-hour clock (its last argument is true) with zero padding,
                // so 9:05 becomes "09:05", the HH:mm part that onRight1Click appends to the date.
                textView.setText(String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // The title is the only field checked in both modes; the content may be empty.
        String title = edt_add_meet_title.getText().toString().trim();
        if (StringUtil.isNullOrEmpty(title)) {
            ToastUtils.shortgmsg(context, "请输入会议主题");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("project_group_id", project_group_id);
        map.put("meeting_belong", meeting_belong);
        map.put("title", title);
        map.put("content", edt_add_meet_content.getText().toString().trim());
        // This relies on initDatas: when the booked-room panel is visible, the Intent's room id
        // and time strings are sent exactly as they came.
        if (llSetMeetroom.getVisibility() == View.VISIBLE) {
            map.put("meeting_room_id", meeting_room_id);
            map.put("start_time", start_time);
            map.put("end_time", end_time);
        } else {
            String address = edtMeetingroomName.getText().toString().trim();
            // The date and time text are joined with a space, as in year-05-07 09:05, and
            // converted with the BAR_YMD_HM pattern; a null result from either conversion counts
            // as a missing date or time.
            Long start = TimeTools.date2TimeStamp(date + " " + tvStartTime.getText(), TimeTools.BAR_YMD_HM);
            Long end = TimeTools.date2TimeStamp(date + " " + tvEndTime.getText(), TimeTools.BAR_YMD_HM);
            // Checks run in order: place, then presence of date and times, then time order. The
            // first failure shows its toast and stops the submit.
            if (StringUtil.isNullOrEmpty(address)) {
                ToastUtils.shortgmsg(context, "请输入会议地点");
                return;
            }
            if (start == null || end == null) {
                ToastUtils.shortgmsg(context, "请选择会议日期和起止时间");
                return;
            }
            // Equal times are rejected too, so a meeting must end strictly after it starts.
            if (end <= start) {
                ToastUtils.shortgmsg(context, "结束时间要晚于开始时间");
                return;
            }
            map.put("address", address);
            // The timestamps are sent as strings, the same form the booked-room branch sends.
            map.put("start_time", String.valueOf(start));
            map.put("end_time", String.valueOf(end));
        }
        addMeeting(map);
    }

    /**
     * 创建会议
     */
    private void addMeeting(Map<String, Object> map) {
        final Dialog dialog = Util.createProgressDialog(context, "正在提交...");
        dialog.show();
        // The token is read at submit time and sent as the Authorization header.
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        try {
            // Gson serialises the map, so meeting_belong goes out as a JSON number and the other
            // values as strings.
            params.setBodyEntity(new StringEntity(new Gson().toJson(map), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.base_url_host + "/addMeeting", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请检查网络后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Any other errcode shows the server's msg and keeps the form open, so the
                    // user can correct it and submit again.
                    if ("200".equals(errcode)) {
                        ToastUtils.shortgmsg(context, "添加成功");
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    // An unparsable response only prints the exception; the dialog is already
                    // dismissed and the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }
}
