/*
 * Lets the user pick a date, a start and end time and a head count, asks the server for free
 * meeting rooms and lists them. onCreate binds views, reads the intent, then wires listeners and
 * the adapter; the pickers write date, start_time and end_time, which the search button checks
 * before searchMeetRoom sends them. Results replace meetRoomLists, the adapter's only data.
 * Tapping a room either returns the selection to the caller or opens the room's detail screen,
 * depending on the from extra.
 */
package com.mellania.ejianli.base.project;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.R;
import com.mellania.ejianli.bean.MeettingRoomListInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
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

/**
 * 查找会议室的界面
 */
public class SearchMeetRoomActivity extends BaseActivity {
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right1)
    TextView tvRight1;
    @BindView(R.id.iv_add_calendar)
    ImageView ivAddCalendar;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.edt_meet_people_num)
    EditText edtMeetPeopleNum;
    @BindView(R.id.iv_set_time)
    ImageView ivSetTime;
    @BindView(R.id.rl_start_search)
    LinearLayout rlStartSearch;
    @BindView(R.id.textView10)
    TextView textView10;
    @BindView(R.id.tv_time_desc)
    TextView tvTimeDesc;
    @BindView(R.id.ll_search_meet)
    LinearLayout llSearchMeet;
    @BindView(R.id.ll_list)
    LinearLayout llList;
    @BindView(R.id.ll_base_right)
    LinearLayout llBaseRight;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.lv_meet)
    ListView lvMeet;
    /**
     * Authorization header value read from shared preferences in fetchIntent; null when no token
     * is stored.
     */
    private String token;
    private String project_group_id;
    private String people_num;
    private int type;
    /**
     * The selected day as produced by TimeTools.createTime; null until chosen and again after
     * cleardata.
     */
    private String date;
    /**
     * Start and end are timestamp strings built in showTimeLoop; the search compares them as ints
     * and sends them unchanged.
     */
    private String start_time;
    private String end_time;
    /**
     * Chooses what a result tap does: 1 returns the room to the caller, any other value (0 when
     * the extra is absent) opens the room detail.
     */
    private int from;
    private final int START_TIME = 1;
    private final int END_TIME = 2;
    private final int DATE = 3;
    /**
     * Last value reported by the date wheel; it survives between popups, so reopening and
     * submitting without scrolling reuses the earlier pick.
     */
    private String newTime;
    private String createTime;
    private int meeting_room_id;
    /**
     * Backing list for MeetAdapter; it is only cleared and refilled in place, so the adapter keeps
     * the same reference.
     */
    private List<MeettingRoomListInfo.MsgEntity.Rooms> meetRoomLists = new ArrayList<>();
    private MeetAdapter meetAdapter;
    private String meetroom_name;
    private int CHOOSE_TIME = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_search_meet_room, R.id.ll_title, R.id.ll_content);
        // Views are bound before fetchIntent because it writes the head count into the bound
        // EditText, and bindListener needs tvRight1 and lvMeet.
        ButterKnife.bind(this);
        fetchIntent();
        bindListener();
    }

    /**
     * Back and the clear button reach onClick through these listeners; the other clickable views
     * are wired through the OnClick annotation.
     */
    private void bindListener() {
        tvRight1.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        meetAdapter = new MeetAdapter();
        lvMeet.setAdapter(meetAdapter);
    }

    /**
     * 获取查找会议室的结果
     */
    private void searchMeetRoom() {
        String url = ConstantUtils.getFreeRoomsOfDay;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("date", date);
        // The head count is read fresh from the field at request time, while the type parameter is
        // always sent as 1.
        params.addQueryStringParameter("number", edtMeetPeopleNum.getText().toString().trim());
        params.addQueryStringParameter("type", "1");
        params.addQueryStringParameter("start_time", start_time);
        params.addQueryStringParameter("end_time", end_time);
        Log.i("param", project_group_id + "," + date + "," + edtMeetPeopleNum.getText().toString() + "," + "," + type + "," + start_time + "," + end_time + ",");
        // On a network failure only a toast is shown; the list and its visibility stay as they
        // were.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                ToastUtils.shortgmsg(context, "没有网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                UtilLog.e("tag", response.result.toString());
                try {
                    JSONObject json = new JSONObject(response.result);
                    // getString throws JSONException when errcode or msg is missing, which the
                    // catch only logs, leaving the screen unchanged.
                    String errcode = json.getString("errcode");
                    json.getString("msg");
                    if (errcode.equals("200")) {
                        MeettingRoomListInfo meetRoomList = JsonUtils.ToGson(response.result, MeettingRoomListInfo.class);
                        // A non-empty room list replaces the old results; an empty or absent one
                        // hides the list and shows a toast, but does not clear meetRoomLists.
                        if (meetRoomList.msg.rooms != null && meetRoomList.msg.rooms.size() > 0) {
                            meetRoomLists.clear();
                            meetRoomLists.addAll(meetRoomList.msg.rooms);
                            lvMeet.setVisibility(View.VISIBLE);
                            meetAdapter.notifyDataSetChanged();
                        } else {
                            lvMeet.setVisibility(View.GONE);
                            ToastUtils.shortgmsg(context, "没有会议室符合搜索条件");
                        }
                    } else {
                        // Any errcode other than 200 shows the same message as a network failure.
                        ToastUtils.shortgmsg(context, "没有网络");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wheel selections held while the time popup is open; they are reset to 07 and 00 after submit
     * or cancel so the next popup starts at the defaults.
     */
    private String gethour;
    private String getminute;
    private String gettime;

    /**
     * Shows an hour and minute wheel in a bottom popup; type 1 writes the start time, type 2 the
     * end time, and other values only close the popup.
     */
    private void showTimeLoop(final int type) {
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
        // Hours run 1 to 24, so the initial index 6 below is hour 7, matching the 07 default used
        // when the hour wheel is never scrolled.
        for (int i = 1; i <= 24; i++) {
            list2.add(i + "");
        }
        //分钟
        loopView2.setItems(list1);
        loopView2.setTextSize(18);
        loopView2.setInitPosition(0);
        loopView2.setViewPadding(20, 5, 20, 5);
        //小时
        loopView1.setItems(list2);
        loopView1.setTextSize(18);
        loopView1.setInitPosition(6);
        loopView1.setViewPadding(20, 5, 20, 5);
        // The listeners only record the picked text; nothing reaches start_time or end_time until
        // submit.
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
            public void onClick(View view) {
                if (TextUtils.isEmpty(getminute)) getminute = "00";
                if (TextUtils.isEmpty(gethour)) gethour = "07";
                gettime = gethour + ":" + getminute;
                // Builds a timestamp for today: the first twelve characters of the current time
                // string serve as the date part, the chosen time plus seconds is appended, and the
                // whole is parsed with the matching pattern. For example hour index 8 and minute
                // index 2 give 9:30 and a stamp for 9:30:00 today, regardless of the date field.
                createTime = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 12) + gettime + ":00", "yyyy年MM月dd日 HH:mm:ss") + "";
                if (type == 1) {
                    // The start time needs a non-empty stamp, the end time only a non-null one;
                    // when the check fails the label and field keep their old values.
                    if (!TextUtils.isEmpty(createTime)) {
                        tvStartTime.setText(gettime);
                        start_time = createTime;
                    }
                } else if (type == 2) {
                    if (createTime != null) {
                        tvEndTime.setText(gettime);
                        end_time = createTime;
                    }
                }
                getminute = "00";
                gethour = "07";
                pw_timepicker.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getminute = "00";
                gethour = "07";
                pw_timepicker.dismiss();
            }
        });
        // The screen is dimmed while the popup shows and restored by the dismiss listener, which
        // also runs when an outside touch closes it.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // The popup is anchored through the search button's window at the bottom of the screen,
        // full width.
        pw_timepicker.showAtLocation(rlStartSearch, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SearchMeetRoomActivity.this, 1.0f);
            }
        });
    }

    /**
     * 显示时间选择器
     */
    private void showTimePicker(final int type) {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String string) {
                newTime = TimeTools.createTime(string);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only DATE is handled; a submit with no wheel value falls back to the current
                // time, converted with the same createTime call the wheel listener uses.
                if (type == DATE) {
                    if (newTime != null) {
                        textView10.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
                        date = newTime;
                    } else {
                        date = TimeTools.createTime(TimeTools.getCurTime());
                        textView10.setText(TimeTools.parseTime(date, TimeTools.ZI_YMD));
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
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(rlStartSearch, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SearchMeetRoomActivity.this, 1.0f);
            }
        });
    }

    /**
     * 获取intent传入的内容
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        people_num = intent.getStringExtra("people_num");
        from = intent.getIntExtra("from", 0);
        token = SpUtils.getInstance(context).get("token", null);
        // A passed head count pre-fills the field, which the search then reads and sends.
        if (!TextUtils.isEmpty(people_num)) {
            edtMeetPeopleNum.setText(people_num);
        }
    }

    @Override
    @OnClick({R.id.tv_start_time, R.id.tv_end_time, R.id.rl_start_search, R.id.textView10, R.id.iv_add_calendar})
    public void onClick(View view) {
        // Every click on this screen arrives here: the ids bound by OnClick plus the back and
        // clear views wired in bindListener.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_start_time:
                showTimeLoop(1);
                break;
            case R.id.tv_end_time:
                showTimeLoop(2);
                break;
            case R.id.rl_start_search:
                // Checks run in order date, head count, both times, then time order, and only the
                // first failing one is reported. Equal times pass: with start 1000 and end 900 the
                // end is smaller and a toast is shown, while 1000 and 1000 go on to search.
                if (!StringUtil.isNullOrEmpty(date)) {
                    if (!StringUtil.isNullOrEmpty(edtMeetPeopleNum.getText().toString())) {
                        if (!StringUtil.isNullOrEmpty(start_time) && !StringUtil.isNullOrEmpty(end_time)) {
                            if (Integer.parseInt(end_time) < Integer.parseInt(start_time)) {
                                ToastUtils.shortgmsg(context, getString(R.string.time_compare_alert));
                            } else {
                                searchMeetRoom();
                            }
                        } else {
                            ToastUtils.centermsg(context, "开始时间或者结束时间不能为空");
                        }
                    } else {
                        ToastUtils.shortgmsg(context, "请填写参会人数");
                    }
                } else {
                    ToastUtils.shortgmsg(context, "请选择日期");
                }
                break;
            case R.id.tv_right1:
                cleardata();
                break;
            case R.id.textView10:
            case R.id.iv_add_calendar:
                showTimePicker(DATE);
                break;
        }
    }

    /**
     * 清除界面上的数据
     */
    private void cleardata() {
        // Only the inputs are reset; meetRoomLists and the list's visibility are left as they
        // were, so earlier results stay on screen.
        tvStartTime.setText("");
        tvEndTime.setText("");
        edtMeetPeopleNum.setText("");
        textView10.setText("");
        date = null;
        start_time = null;
        end_time = null;
    }

    /**
     * Holds one result row's views so getView looks them up once per inflated row; ButterKnife
     * fills the fields through the companion binding class.
     */
    static class ViewHolder {
        @BindView(R.id.tv_name_meetroom)
        TextView tvNameMeetroom;
        @BindView(R.id.tv_people_num)
        TextView tvPeopleNum;
        @BindView(R.id.tv_device_meetting)
        TextView tvDeviceMeetting;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.tv_address_meetingroom)
        TextView tvAddressMeetingroom;
        @BindView(R.id.ll_item)
        LinearLayout llItem;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 搜索出来的会议室的适配器
     */
    class MeetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return meetRoomLists.size();
        }

        @Override
        public Object getItem(int i) {
            return meetRoomLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids; no ids are taken from the rooms.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a new view is inflated only when none is offered, and its holder
            // rides along in the view tag.
            if (view == null) {
                view = View.inflate(context, R.layout.item_meet_room_list_search, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvAddressMeetingroom.setText(meetRoomLists.get(i).room_address);
            holder.tvDeviceMeetting.setText(meetRoomLists.get(i).equipments);
            holder.tvPeopleNum.setText(meetRoomLists.get(i).room_number + "");
            holder.tvNameMeetroom.setText(meetRoomLists.get(i).room_name);
            meeting_room_id = meetRoomLists.get(i).meeting_room_id;
            meetroom_name = meetRoomLists.get(i).room_name;
            //会议室的点击
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int meeting_room_id = meetRoomLists.get(i).meeting_room_id;
                    // When from is 1 the caller gets the room id as a string plus the current date
                    // and time fields, read at tap time rather than at search time, and this
                    // screen closes; otherwise the room detail screen opens with the id and
                    // project group.
                    if (from == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("start_time", start_time);
                        intent.putExtra("end_time", end_time);
                        intent.putExtra("date", date);
                        intent.putExtra("meeting_room_id", meeting_room_id + "");
                        intent.putExtra("meetroom_name", meetRoomLists.get(i).room_name);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(context, MeetRoomDetail.class);
                        intent.putExtra("meeting_room_id", meeting_room_id + "");
                        intent.putExtra("project_group_id", project_group_id);
                        startActivity(intent);
                    }
                }
            });
            return view;
        }
    }

}
