/*
 * Lets a user add a meeting room to a project group or edit an existing one, and sends the form to
 * the server as JSON. onCreate binds views, then fetchIntent reads the mode from the is_change
 * extra and, when editing, fills the form from the passed MeetRoomDetailInfo; only then does
 * bindview set the title and build the device grid. Time popups write startTime and endTime, and
 * in edit mode also open_start and open_end. Save runs getDataFromView, which validates and then
 * calls addMeetRoom (POST) or changeMeetRoom (PUT); both close the screen when the reply's errcode
 * is 200.
 */
package com.mellania.ejianli.base.project;

import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.R;
import com.mellania.ejianli.bean.MeetRoomDetailInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建会议室
 */

public class AddMeetRoomActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_base_right)
    LinearLayout llBaseRight;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.edt_meetingroom_name)
    EditText edtMeetingroomName;
    @BindView(R.id.edt_num_people)
    EditText edtNumPeople;
    @BindView(R.id.edt_remarks)
    EditText edtRemarks;
    @BindView(R.id.edt_address_meetingroom)
    EditText edtAddressMeetingroom;
    @BindView(R.id.tv_meetingroom)
    TextView tvMeetingroom;
    @BindView(R.id.gv_shebei)
    GridView gvShebei;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_is_open)
    TextView tvIsOpen;
    @BindView(R.id.rl_open)
    RelativeLayout rlOpen;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    /**
     * Authorization header value for both requests, read from SpUtils under "token"; it stays null
     * if nothing was stored.
     */
    private String token;
    private String project_group_id;
    private String from;
    /**
     * Values from TimeTools.createTime, set only when a time popup is submitted and reset to null
     * by its clear button. Add mode sends them as open_start and open_end and compares them as
     * integers before saving.
     */
    private String endTime;
    private String startTime;
    private String gethour;
    private String getminute;
    private String gettime;
    private String room_name;
    private String room_number;
    private String room_address;
    private String createTime;
    //设备名称
    String deviceName;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.iv_used)
    ImageView iv_used;
    /**
     * The seven fixed device choices shown in the grid; each is_check flag is the selection state
     * that the adapter draws and the click handler flips.
     */
    List<MeetingRoomDevice> devices = new ArrayList<>();
    /**
     * Scratch list of checked names, cleared and refilled on every grid click.
     */
    List<String> selectdevices = new ArrayList<>();
    DeviceAdapter deviceAdapter;

    private String comment;
    private String equipments;
    /**
     * Set once from the is_change extra; it picks the title, the time-popup types, the
     * end-after-start check and whether save sends a create or an update.
     */
    private boolean is_change = false;

    private MeetRoomDetailInfo meetDetailInfo = new MeetRoomDetailInfo();
    private String meeting_room_id;
    /**
     * Edit-mode times sent by changeMeetRoom; each is the loaded room value plus 86400, replaced
     * by the picked HH:mm timestamp plus 86400 when a popup is submitted in edit mode.
     */
    private Long open_start;
    private Long open_end;
    private String change_start_time;
    private String change_end_time;
    /**
     * "0" or "1", sent as the off field; "0" pairs with the open1 icon and "1" with close1. New
     * rooms start at "0".
     */
    private String off = "0";


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewLoad(R.layout.activity_add_meetroom, R.id.ll_title, R.id.ll_content);
        ButterKnife.bind(this);
        // fetchIntent must come after ButterKnife.bind, since parseData writes into bound views,
        // and before bindview, since the title reads is_change and setDevices marks devices from
        // the equipment text that parseData set.
        fetchIntent();
        bindview();

    }

    /**
     * Titles the screen for edit or add, relabels the save button and builds the device grid. Call
     * it once only, because setDevices appends to devices without clearing it.
     */
    private void bindview() {
        if (is_change) {
            tvTitle.setText("修改会议室");
        } else {
            tvTitle.setText("添加会议室");
        }
        tvSave.setText("完成");
        setDevices();
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(getApplicationContext()).get("token", (String) null);
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        is_change = intent.getBooleanExtra("is_change", false);
        if (is_change) {
            // Edit mode expects a MeetRoomDetailInfo under "meetRoomDetailsinfo"; its msg.room
            // supplies the id, the times and every field parseData shows.
            meetDetailInfo = (MeetRoomDetailInfo) intent.getSerializableExtra("meetRoomDetailsinfo");
            meeting_room_id = meetDetailInfo.msg.room.meeting_room_id + "";

            // The edit-mode popup adds the same 86400 to what it computes, and the end-after-start
            // check in getDataFromView compares these sums.
            open_start = meetDetailInfo.msg.room.open_start + 86400L;
            open_end = meetDetailInfo.msg.room.open_end + 86400L;
            parseData();

        }
    }

    /**
     * Copies the loaded room into the form and sets off and its icon from the room's off value: 0
     * gives "0", any other value gives "1".
     */
    private void parseData() {
        edtAddressMeetingroom.setText(meetDetailInfo.getMsg().getRoom().room_address);
        // Two spaces are appended to the count; getDataFromView trims them, so "12  " is saved as
        // "12".
        edtNumPeople.setText((meetDetailInfo.getMsg().getRoom().room_number) + "  ");
        tvDeviceName.setText(meetDetailInfo.getMsg().getRoom().equipments);
        // The formatted time is cut to characters 11 to 15 for the label, so parseTimeBar's output
        // must be at least 16 characters or substring throws.
        tvStartTime.setText(TimeTools.parseTimeBar((meetDetailInfo.getMsg().getRoom().open_start) + "").substring(11, 16));
        tvEndTime.setText(TimeTools.parseTimeBar((meetDetailInfo.getMsg().getRoom().open_end) + "").substring(11, 16));
        edtRemarks.setText(meetDetailInfo.getMsg().getRoom().comment);
        edtMeetingroomName.setText(meetDetailInfo.getMsg().getRoom().room_name);
        // keep the switch state in line with the shown icon
        if (meetDetailInfo.getMsg().getRoom().off == 0) {
            off = "0";
            iv_used.setImageResource(R.drawable.open1);
        } else {
            off = "1";
            iv_used.setImageResource(R.drawable.close1);
        }

    }


    /**
     * Reads the form and, if it passes, starts either the update or the create request. An empty
     * name, people count, address, start time or end time, or an end not after the start, stops
     * the save with a message.
     */
    private void getDataFromView() {
        //验证会议室名字
        if (!TextUtils.isEmpty(edtMeetingroomName.getText().toString().trim())) {
            // Each required field is checked after trimming, so input of only spaces counts as
            // empty.
            room_name = edtMeetingroomName.getText().toString().trim();
        } else {
            Toast.makeText(getApplicationContext(), "会议室名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        //验证人数
        if (!TextUtils.isEmpty(edtNumPeople.getText().toString().trim())) {
            room_number = edtNumPeople.getText().toString().trim();
        } else {
            ToastUtils.shortgmsg(context, "人数不能为空");
            return;
        }
        //验证备注   可以为空
        if (edtRemarks.getText().toString() != null) {
            comment = edtRemarks.getText().toString().trim();
        }
        //验证地点不能为空
        if (TextUtils.isEmpty(edtAddressMeetingroom.getText().toString())) {
            ToastUtils.shortgmsg(context, "地址不能为空");
        } else {
            room_address = edtAddressMeetingroom.getText().toString().trim();
            if (tvDeviceName.getText().toString() != null) {
                equipments = tvDeviceName.getText().toString();
            }
            // These checks read the labels, not startTime or endTime, so after the popup's clear
            // button empties them the save is blocked in both modes.
            if (StringUtil.isNullOrEmpty(tvStartTime.getText().toString())) {
                ToastUtils.shortgmsg(context, "开始时间不能为空");
                return;
            } else {
            if(StringUtil.isNullOrEmpty(tvEndTime.getText().toString())){
                ToastUtils.shortgmsg(context, "结束时间不能为空");
                return;
            }else{

                // Edit mode compares the open_start and open_end longs, so a time left unchanged
                // keeps its loaded value; add mode parses the picker strings as ints. Equal times
                // are rejected too, e.g. start and end both at 09:00.
                if(is_change){
                    if(((long)open_end)<=((long)open_start)){
                            ToastUtils.shortgmsg(context, "结束时间不能早于开始时间");
                        return;
                    }
                    changeMeetRoom();
                }else {
                    if(Integer.parseInt(endTime)<=Integer.parseInt(startTime)){
                        ToastUtils.shortgmsg(context, "结束时间不能早于开始时间");
                        return;
                    }
                    addMeetRoom();
                }
            }}

        }
    }

    /**
     * Creates a room: POSTs the form fields plus project_group_id to ConstantUtils.addMeetingRoom
     * with the token as Authorization, sending startTime and endTime as open_start and open_end. A
     * progress dialog shows until either callback runs.
     */
    public void addMeetRoom() {
        final Dialog dialog = Util.createProgressDialog(context, "正在创建...");
        dialog.show();
        String url = ConstantUtils.addMeetingRoom;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams("UTF-8");
        params.addHeader("Authorization", token);
        Map<String, Object> map = new HashMap<>();
        map.put("project_group_id", project_group_id);
        map.put("room_name", room_name);
        map.put("room_address", room_address);
        map.put("room_number", room_number);
        map.put("comment", comment);
        map.put("open_start", startTime);
        map.put("open_end", endTime);
        map.put("equipments", equipments);
        map.put("off", off);
        Gson gson = new Gson();
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Jackson serialises the map; if this throws, the request is still sent, but without
            // the JSON body and the content-type headers.
            String jsonText = mapper.writeValueAsString(map);
            Log.i("tag", project_group_id + "," + room_name + "," + room_address + "," + room_number + "," + comment + "," + open_start + "," + open_end + "," + equipments + "," +
                    off + ",");

            params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // xUtils sends the request in the background and calls back later, so addMeetRoom returns
        // at once.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Any failure, not only a timeout, shows the connection-timeout message.
                        dialog.dismiss();
                        Log.i("tag", msg.toString());
                        Toast.makeText(getApplicationContext(), "连接超时", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("tag", responseInfo.result.toString());
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // org.json getString also returns numbers as text, so an errcode of
                            // 200 or "200" both pass. A reply missing errcode or msg throws into
                            // the catch, which reports that creation failed.
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                ToastUtils.imgmsg(context, "新建成功", true);
                                // Success closes the screen with no result code, unlike the edit
                                // path.
                                finish();
                            } else {
                                ToastUtils.imgmsg(context, msg, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.imgmsg(context, "创建失败", false);
                        }

                    }


                });

    }

    /**
     * Updates the loaded room: PUTs to ConstantUtils.updateMeetingRoom with the id from the detail
     * object and the open_start and open_end longs rather than startTime and endTime. Body
     * building, failure handling and the errcode check work as in addMeetRoom.
     */
    public void changeMeetRoom() {
        String url = ConstantUtils.updateMeetingRoom;
        final Dialog dialog = Util.createProgressDialog(context, "正在修改...");
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams("UTF-8");
        params.addHeader("Authorization", token);
        Map<String, Object> map = new HashMap<>();
        map.put("meeting_room_id", meetDetailInfo.getMsg().getRoom().meeting_room_id);
        map.put("room_name", room_name);
        map.put("room_address", room_address);
        map.put("room_number", room_number);
        map.put("comment", comment);
        map.put("open_start", open_start);
        map.put("open_end", open_end);
        map.put("equipments", equipments);
        map.put("off", off);
        Gson gson = new Gson();
        ObjectMapper mapper = new ObjectMapper();
        try {
            String jsonText = mapper.writeValueAsString(map);
            Log.i("parm", meeting_room_id + "," + room_name + "," + room_address + "," + room_number + "," + comment + "," + open_start + "," + open_end + "," + equipments + "," +
                    off + ",");

            params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.PUT,
                url,
                params,
                new RequestCallBack<String>() {


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.i("tag", msg.toString());
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), "连接超时", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("tag", responseInfo.result.toString());
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                ToastUtils.imgmsg(context, "修改成功", true);
                                // RESULT_OK tells an activity that started this screen for a
                                // result that the room was changed.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.imgmsg(context, msg, false);
                            }
                        } catch (JSONException e) {
                            // An unparseable reply is only logged; the dialog was already
                            // dismissed above and the screen stays open.
                            e.printStackTrace();
                        }

                    }


                });

    }

    /**
     * Builds the seven device entries. d7 is added before d6, so the grid shows 影碟机 ahead of
     * 高保真录音设备, and the saved text follows that order.
     */
    public void setDevices() {
        MeetingRoomDevice d1 = new MeetingRoomDevice();
        d1.name = "投影";

        MeetingRoomDevice d2 = new MeetingRoomDevice();
        d2.name = "扩音器";

        MeetingRoomDevice d3 = new MeetingRoomDevice();
        d3.name = "激光笔";

        MeetingRoomDevice d4 = new MeetingRoomDevice();
        d4.name = "录音机";

        MeetingRoomDevice d5 = new MeetingRoomDevice();
        d5.name = "电脑";

        MeetingRoomDevice d6 = new MeetingRoomDevice();
        d6.name = "高保真录音设备";

        MeetingRoomDevice d7 = new MeetingRoomDevice();
        d7.name = "影碟机";

        devices.add(d1);
        devices.add(d2);
        devices.add(d3);
        devices.add(d4);
        devices.add(d5);
        devices.add(d7);
        devices.add(d6);

        if (is_change) {
            // Edit mode checks each device whose name appears in the loaded equipment text, split
            // on commas and trimmed, so "投影, 电脑" checks both. Names outside the fixed list match
            // nothing and drop out of the label once any device is tapped.
            for (String loadedName : tvDeviceName.getText().toString().split(",")) {
                for (MeetingRoomDevice device : devices) {
                    if (device.name.equals(loadedName.trim())) {
                        device.is_check = true;
                    }
                }
            }
        }

        // The adapter gets the same devices list that the click handler changes.
        deviceAdapter = new DeviceAdapter(this, devices);
        gvShebei.setAdapter(deviceAdapter);

    }

    /**
     * type 1 and 2 set the start and end times when adding; 3 and 4 set them when editing.
     * Scrolling is held in the popup; startTime or endTime, the labels (and, for 3 and 4,
     * open_start and open_end) change only on submit.
     */
    private void showTimePicker(final int type) {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker_min_sec, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        // The minute wheel offers only quarter hours.
        List<String> minuteList = new ArrayList<String>();
        minuteList.add("00");
        minuteList.add("15");
        minuteList.add("30");
        minuteList.add("45");
        tpv_base.setMinuteData(minuteList);
        // One-element array so the listener can hand its latest value to the submit handler. It
        // stays null unless the listener reports a time; submit then keeps the previous startTime
        // or endTime and only redraws the label.
        final String[] pickedTime = new String[1];
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                pickedTime[0] = TimeTools.createTime(time);
            }

        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickedTime[0] != null) {
                    if (type == 1 || type == 3) {
                        startTime = pickedTime[0];
                    } else if (type == 2 || type == 4) {
                        endTime = pickedTime[0];
                    }
                }
                if (type == 1) {
                    if (startTime != null) {
                        tvStartTime.setText(TimeTools.parseTimeYMDHM(startTime).substring(11));

                    }
                } else if (type == 2) {
                    if (endTime != null) {
                        tvEndTime.setText(TimeTools.parseTimeYMDHM(endTime).substring(11));
                    }
                } else if (type == 3) {
                    // In edit mode startTime starts null, so submitting without picking a time
                    // leaves open_start and the label as loaded.
                    if (startTime != null) {
                        // The text from index 11 of parseTimeYMDHM's output becomes the label and
                        // is read back by date2TimeStamp with pattern HH:mm to give the new
                        // open_start; open_end is computed the same way below.
                        change_start_time = TimeTools.parseTimeYMDHM(startTime).substring(11);
                        open_start = TimeTools.date2TimeStamp(change_start_time, "HH:mm") + 86400L;
                        tvStartTime.setText(change_start_time);

                    }
                } else if (type == 4) {
                    if (endTime != null) {
                        change_end_time = TimeTools.parseTimeYMDHM(endTime).substring(11);
                        open_end = TimeTools.date2TimeStamp(change_end_time, "HH:mm") + 86400L;
                        tvEndTime.setText(change_end_time);
                    }
                }
                pw_timepicker.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        // Clear empties both labels and both picker values, whichever field opened the popup.
        // open_start and open_end keep their values, but the empty labels stop the save until both
        // times are picked again.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStartTime.setText("");
                tvEndTime.setText("");
                startTime = null;
                endTime = null;
                pw_timepicker.dismiss();
            }
        });

        // Dims the activity while the popup is up; the dismiss listener below restores full alpha
        // however the popup closes.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // On older Android a PopupWindow needs a background drawable before outside touches and
        // back can dismiss it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);

        // Anchored to llParent at the bottom centre, shifted 20 pixels left.
        pw_timepicker.showAtLocation(llParent, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, -20, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(AddMeetRoomActivity.this, 1.0f);
            }
        });

    }

    /**
     * One grid entry: name is both the shown and the saved text, and is_check says whether it is
     * selected.
     */
    public class MeetingRoomDevice {
        public String name;
        public boolean is_check = false;

    }


    /**
     * ButterKnife routes these clicks here. The time labels open the popup with type 1 or 2 when
     * adding and 3 or 4 when editing, so only edit mode recomputes open_start and open_end.
     */
    @Override
    @OnClick({R.id.tv_start_time, R.id.tv_end_time, R.id.tv_save, R.id.ll_back, R.id.iv_used, R.id.ll_base_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_time:
                if (is_change) {
                    showTimePicker(3);
                } else {
                    showTimePicker(1);
                }

                break;
            case R.id.tv_end_time:
                if (is_change) {
                    showTimePicker(4);
                } else {
                    showTimePicker(2);
                }
                break;
            case R.id.tv_save:
                getDataFromView();
                break;
            case R.id.ll_back:
                onBackPressed();
                break;
            // Toggles off between "0" and "1" with the matching icon; the value reaches the server
            // only when the form is saved.
            case R.id.iv_used:
                if (off.equals("0")) {
                    off = "1";
                    iv_used.setImageResource(R.drawable.close1);
                } else {
                    off = "0";
                    iv_used.setImageResource(R.drawable.open1);
                }
                break;
        }
    }

    /**
     * Grid adapter over the devices list; rows are gray when unchecked and red when checked.
     */
    private class DeviceAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflate;
        private List list;

        public DeviceAdapter(Context context, List<MeetingRoomDevice> list) {
            super();
            this.context = context;
            mInflate = LayoutInflater.from(context);
            this.list = list;
        }

        /**
         * Count and items come from the outer devices field, the same list the constructor stores.
         */
        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder view_holder;

            // Recycles row views through a ViewHolder kept in the view's tag.
            if (view == null) {
                view_holder = new ViewHolder();
                view = mInflate.inflate(R.layout.item_gv_device, null);
                view_holder.tv_name = (TextView) view.findViewById(R.id.tv_base_item_tv);
                view_holder.ll_item = (LinearLayout) view.findViewById(R.id.ll_parent);
                view.setTag(view_holder);

            } else {
                view_holder = (ViewHolder) view.getTag();

            }


            view_holder.tv_name.setText(devices.get(i).name);

            if (!devices.get(i).is_check) {
                view_holder.ll_item.setBackgroundResource(R.color.font_gray);
            } else {
                view_holder.ll_item.setBackgroundResource(R.color.bg_red);
            }
            // The grid's click listener is set again on every getView call; each one replaces the
            // last and uses only outer fields, so the latest one is enough.
            gvShebei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    if (devices.get(position).is_check) {
                        devices.get(position).is_check = false;
                        // The tapped view is recoloured at once, and notifyDataSetChanged below
                        // redraws every row from the flags as well.
                        view.setBackgroundResource(R.color.font_gray);
                    } else {
                        devices.get(position).is_check = true;
                        view.setBackgroundResource(R.color.bg_red);
                    }


                    // The selection is rebuilt from every check flag in grid order, so toggling
                    // never duplicates a name. Example: selecting 投影 and 电脑 gives "[投影, 电脑]",
                    // which becomes "投影, 电脑" once the brackets are stripped. In edit mode the
                    // flags start from the equipment text loaded by parseData, set in setDevices.
                    selectdevices.clear();
                    for (MeetingRoomDevice device : devices) {
                        if (device.is_check) {
                            selectdevices.add(device.name);
                        }
                    }
                    deviceName = selectdevices.toString().replace("[", "").replace("]", "");
                    tvDeviceName.setText(deviceName);
                    deviceAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }

        /**
         * Cached child views of one grid row.
         */
        class ViewHolder {
            TextView tv_name;
            LinearLayout ll_item;
        }
    }
}
