/*
 * Lets a user send a rectification request for one safety check, identified by the
 * "safety_common_check_id" intent extra. On start it GETs the check's details with step=1 and
 * shows the inspector, the date and a list of the question records. The user picks responsible
 * units on UnitSelectActivity, which returns through onActivityResult. The user sets a deadline in
 * two popups, a date picker that then opens an hour/minute wheel. The send button checks the
 * fields and POSTs a JSON body of id, opinion, comma-joined unit ids and deadline timestamp. When
 * the server replies "成功", a RedPaperUtil decides whether to show a popup, and its data-change
 * callback closes the screen.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.AddSccRectificationBean;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccDetailsEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SendSccCheckBean;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.UnitSelectBean;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.wheelView.LoopView;
import com.mellania.ejianli.view.wheelView.OnItemSelectedListener;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * Fields are shared between the popups, the result callback and sendNet, so the order of user
 * actions decides what gets sent.
 */
public class SendRectificationActivity extends BaseActivity {

    private TextView tv_process_title_problem_rectification;
    private TextView tv_name_problem_rectification;
    private TextView tv_process_time_problem_rectification;
    private LinearLayout ll_patrol_record_problem_rectification;
    private MyListView lv_problem_rectification;
    private MyListView lv_unit;//所属单位列表
    private LinearLayout ll_patrol_ietm_rectification;
    private ImageView iv_unit_add_problem_rectifition;
    private LinearLayout ll_time_problem_rectification;
    private TextView tv_time_problem_rectification;
    private EditText et_content_problem_rectifition;
    private CheckBox checkBox_ok_problem_rectifition;
    private Button bt_send_problem_rectifition;
    private Button bt_upload;


    /**
     * Filled by initData from the details response; MyAdapter reads it for both its row count and
     * its row text.
     */
    private List<SccDetailsEntity.MsgBean.QuestionListsBean> questionListsBeen;
    /**
     * The "0" default is replaced in bindIntent by the intent extra, which is null when the extra
     * is absent; netData and sendNet both check for that.
     */
    private String safety_common_check_id = "0"; //安全巡查id
    private String createTime;
    private String gettime;
    /**
     * gethour and getminute hold the wheel values in showTimeLoop; after each submit they go back
     * to "07" and "00".
     */
    private String gethour;
    private String getminute;
    /**
     * Written by the date picker's change listener and cleared each time the picker opens, so an
     * untouched picker means "use today".
     */
    private String newTime;
    /**
     * Day chosen in the date popup, as returned by TimeTools.createTime; showTimeLoop reads it to
     * build the deadline text.
     */
    private String date1;
    private String date2;
    /**
     * Stays empty until the hour/minute popup is confirmed, and sendNet refuses to send while it
     * is empty, so picking only a date is not enough.
     */
    private String rectification_deadline = "";  //整改期限
    /**
     * Rebuilt on every send from showUnits as a comma-separated id list, for example ids 3 and 7
     * give "3,7".
     */
    private String rectification_units = ""; //整改单位
    private String rectification_idea = ""; //整改意见

    /**
     * Order matters: bindIntent must run before netData, which sends the id, and bindViews must
     * run before setListener and before any response reaches initData.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Pan mode shifts the window instead of resizing it when the keyboard opens over the
        // opinion field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setViewTitleAndLoad(R.layout.problem_rectification_aty);
        setBaseTitle("发送整改");
        bindIntent();
        bindViews();
        setListener();
        netData();
    }

    /**
     * Success passes the parsed details to initData; on failure nothing is shown and the record
     * list stays hidden.
     */
    private void netData() {

        netHttpIP = new AddRecodNet(new MyCallBack<SccDetailsEntity>() {
            @Override
            public void onMySucess(SccDetailsEntity sccDetailsEntity) {
                initData(sccDetailsEntity);
            }

            @Override
            public void onMyFail(HttpException e, String s) {
            }
        });
        RequestParams params = new RequestParams();
        // The token comes from SpUtils preferences and is null if none was stored.
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        // With no id there is no request at all, only a toast, so the header fields keep their
        // layout defaults.
        if (safety_common_check_id == null) {
            ToastUtils.shortgmsg(context, "巡查id为空");
        } else {
            params.addQueryStringParameter("safety_common_check_id", safety_common_check_id);
            params.addQueryStringParameter("step", "1");
            netHttpIP.request(params, ConstantUtils.getSccDetails, HttpRequest.HttpMethod.GET);
        }

    }

    /**
     * Runs on the request callback and fills the header from the "msg" part of the response.
     */
    private void initData(SccDetailsEntity sccDetailsEntity) {
        SccDetailsEntity.MsgBean msgBean = sccDetailsEntity.getMsg();
        questionListsBeen = msgBean.getQuestionLists();
        String item_names = "";
        for (int i = 0; i < questionListsBeen.size(); i++) {
            item_names +=questionListsBeen.get(i).getProject_ids_name();
        }
        tv_process_title_problem_rectification.setText(sccDetailsEntity.getMsg().getProject_group_name());
        tv_name_problem_rectification.setText("检查员"+msgBean.getInsert_user_name());
        // The insert time is turned into a string and reformatted by TimeTools into the ZI_YMD
        // pattern.
        tv_process_time_problem_rectification.setText(TimeTools.parseTime(String.valueOf(msgBean.getInsert_time()), TimeTools.ZI_YMD));
        // The list was hidden in bindViews and is shown only when at least one question came back.
        if (questionListsBeen.size()>0){
            lv_problem_rectification.setVisibility(View.VISIBLE);
            lv_problem_rectification.setAdapter(new MyAdapter());
        }
    }

    /**
     * Reads the extra once; a missing extra gives null here.
     */
    private void bindIntent() {
        this.safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
    }

    private void bindViews() {
        tv_process_title_problem_rectification = (TextView) this.findViewById(R.id.tv_process_title_problem_rectification);
        tv_name_problem_rectification = (TextView) this.findViewById(R.id.tv_name_problem_rectification);
        tv_process_time_problem_rectification = (TextView) this.findViewById(R.id.tv_process_time_problem_rectification);
        ll_patrol_record_problem_rectification = (LinearLayout) this.findViewById(R.id.ll_patrol_record_problem_rectification);
        lv_problem_rectification = (MyListView) this.findViewById(R.id.lv_problem_rectification);
        lv_unit = (MyListView) this.findViewById(R.id.lv_unit);
        // Both lists start hidden and are shown only once they have rows, by initData or
        // onActivityResult.
        lv_problem_rectification.setVisibility(View.GONE);
        lv_unit.setVisibility(View.GONE);
        ll_patrol_ietm_rectification = (LinearLayout) this.findViewById(R.id.ll_patrol_ietm_rectification);
        iv_unit_add_problem_rectifition = (ImageView) this.findViewById(R.id.iv_unit_add_problem_rectifition);
        ll_time_problem_rectification = (LinearLayout) this.findViewById(R.id.ll_time_problem_rectification);
        tv_time_problem_rectification = (TextView) this.findViewById(R.id.tv_time_problem_rectification);
        et_content_problem_rectifition = (EditText) this.findViewById(R.id.et_content_problem_rectifition);
        et_content_problem_rectifition.setFocusable(true);
        et_content_problem_rectifition.setClickable(true);
        checkBox_ok_problem_rectifition = (CheckBox) this.findViewById(R.id.checkBox_ok_problem_rectifition);
        bt_send_problem_rectifition = (Button) this.findViewById(R.id.bt_send_problem_rectifition);
        bt_upload = (Button) this.findViewById(R.id.bt_upload);
        // The upload button is hidden, so the send button is the only action on this screen.
        bt_upload.setVisibility(View.GONE);
        bt_send_problem_rectifition.setText("发送整改");
    }

    /**
     * Wires the three entry points: unit selection, deadline selection and sending.
     */
    private void setListener() {
        ll_patrol_ietm_rectification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first visit units is null and "ishave" is "0"; later visits pass the
                // whole list from the previous result with "ishave" set to "1".
                Intent intent = new Intent(context, UnitSelectActivity.class);
                if (units != null) {
                    intent.putExtra("ishave", "1");
                    intent.putParcelableArrayListExtra("units", units);
                } else {
                    intent.putExtra("ishave", "0");
                }
                // Request code 5 is the value onActivityResult checks for.
                startActivityForResult(intent, 5);
            }
        });
        ll_time_problem_rectification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 is the only value the date popup's submit handler acts on.
                showTimePicker(3);
            }
        });
        bt_send_problem_rectifition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            sendNet();
            }
        });
    }

    /**
     * The response callback is built first but is used only if the checks below let the request go
     * out.
     */
    private void sendNet() {
        netHttpIP = new NetUtill(new MyCallBack<SendSccCheckBean>() {
            @Override
            public void onMySucess(SendSccCheckBean addSccCheckBean) {
                // Only the exact message "成功" continues; any other reply does nothing and leaves
                // the screen open.
                if (addSccCheckBean.getMsg().equals("成功")) {
                    // The helper and its two listeners are made once and then reused if the user
                    // sends again.
                    if (redPaperUtil==null) {
                        redPaperUtil = new RedPaperUtil(context);
                        redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {
                            @Override
                            public void OnRedPaperDataChange(String change) {
                                ToastUtils.shortgmsg(context, "提交成功");
                                finish();
                            }
                        });
                        redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
                            @Override
                            public void onIsCreateRewordOrder(String result, String unitResult) {
                                UtilLog.e("tag","走过创建");
                                // The popup appears only when the result string parses to 1; it is
                                // anchored on the patrol record layout.
                                if (1 == Integer.parseInt(result)) {
                                    UtilLog.e("tag", "可以创建");
                                    redPaperUtil.context = SendRectificationActivity.this.context;
                                    redPaperUtil.showRedPaperPW(context, ll_patrol_record_problem_rectification);
                                }
                            }
                        });
                    }
                    // The project group id comes from preferences and is passed with the fixed
                    // "33" and this check's id.
                    String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                    redPaperUtil.isCreateRewordOrder(context,project_group_id,"33",safety_common_check_id);
                }
            }
            @Override
            public void onMyFail(HttpException e, String s) {
            }
        });
        // The params are created with UTF-8 as their charset.
        RequestParams params = new RequestParams("UTF-8");
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        if (et_content_problem_rectifition.getText() != null) {
            rectification_idea = et_content_problem_rectifition.getText().toString();
        }
        // Units are checked first, so a missing unit hides the other messages; without units the
        // toast in the else branch shows.
        if (showUnits != null&&showUnits.size()>0) {
                // The first id starts the string and later ids are added with a leading comma,
                // which gives no trailing separator.
                rectification_units = "" + showUnits.get(0).id;
            for (int i=1;i<showUnits.size();i++) {
                rectification_units = rectification_units + "," + showUnits.get(i).id;
            }
            // The remaining checks run in order (id, opinion, deadline), and the first one that
            // fails shows its toast and stops the send.
            if (TextUtils.isEmpty(safety_common_check_id)) {
                ToastUtils.shortgmsg(context,"巡查id为空");
            }else if (rectification_idea.isEmpty()) {
                ToastUtils.shortgmsg(context,"整改意见不能为空");
            }else if (rectification_deadline.isEmpty()) {
                ToastUtils.shortgmsg(context,"整改期限不能为空");
            }else {
                // All four values go in as strings, so the JSON holds the deadline as a quoted
                // timestamp.
                Map<String, Object> map = new HashMap<>();
                map.put("safety_common_check_id", safety_common_check_id);
                map.put("rectification_idea", rectification_idea);//整改意见
                map.put("rectification_units", rectification_units);//整改单位
                map.put("rectification_deadline", rectification_deadline);//整改期限
                ObjectMapper mapper = new ObjectMapper();
                try {
                    // Jackson builds the body; on either caught exception the stack trace is
                    // printed and the POST below still goes out without a body.
                    params.setHeader("Accept", "application/json");
                    params.setHeader("Content-Type", "application/json");
                    String jsonText = null;
                    jsonText = mapper.writeValueAsString(map);
                    params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                AddSccRectificationBean addSccRectificationBean = new AddSccRectificationBean(safety_common_check_id, rectification_idea, rectification_units, rectification_deadline);
                String s = ConstantUtils.addSccRectification + addSccRectificationBean.toString();
                // Posts to addSccRectification with the token and JSON headers set above.
                netHttpIP.request(params, ConstantUtils.addSccRectification, HttpRequest.HttpMethod.POST);
            }
        }else {
            ToastUtils.shortgmsg(context,"责任单位不能为空");
        }
    }

    /**
     * showUnits holds only the entries with chose == 1; units holds the full list returned by the
     * selection screen.
     */
    ArrayList<UnitSelectBean> showUnits;
    ArrayList<UnitSelectBean> units;


    /**
     * 开启时间选择器
     */
    private void showTimePicker(final int type) {
        // Clearing newTime here lets the submit handler tell whether the user moved the picker
        // this time.
        newTime = null;
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);

        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);


        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                // Converts the picker's display string to the form TimeTools.parseTime accepts
                // later.
                newTime = TimeTools.createTime(time);
                newTime = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 3) {
                    // When the picker was never moved, today's date from getCurTime is used, so
                    // confirming at once picks today.
                    if (newTime != null) {
                        tv_time_problem_rectification.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
                        date1 = newTime;
                    } else {
                        date1 = TimeTools.createTime(TimeTools.getCurTime());
                        tv_time_problem_rectification.setText(TimeTools.parseTime(date1, TimeTools.ZI_YMD));
                    }
                }
                pw_timepicker.dismiss();
                // Confirming the date always opens the hour/minute wheel as type 2; cancelling
                // skips it and leaves rectification_deadline as it was.
                showTimeLoop(2);

            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        // Dims the screen behind the popup; the dismiss listener restores full alpha for submit,
        // cancel and outside taps alike.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_time_problem_rectification, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SendRectificationActivity.this, 1f);
            }
        });
    }

    /**
     * Only request 5 with RESULT_OK is handled; a cancelled selection keeps the earlier units and
     * showUnits.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            units = data.getParcelableArrayListExtra("units");
            showUnits = new ArrayList<>();
            // Keeps only units flagged chose == 1, in the order they were returned.
            for (int i = 0; i < units.size(); i++) {
                if (units.get(i).chose == 1) {
                    showUnits.add(units.get(i));
                }
            }
            // An empty selection hides the list, and sendNet will then reject the send.
            if (!showUnits.isEmpty()) {
                lv_unit.setVisibility(View.VISIBLE);
                lv_unit.setAdapter(new MyUnitAdapter());
            }else {
                lv_unit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 具体到时分
     */
    private void showTimeLoop(final int type) {
        // Second step of deadline entry, opened only from the date popup's submit.
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_loop, null);

        LoopView loopView1 = (LoopView) view.findViewById(R.id.loop_leftview);
        LoopView loopView2 = (LoopView) view.findViewById(R.id.loop_rightview);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

        // Minutes come in quarter-hour steps.
        final ArrayList<String> list1 = new ArrayList<>();
        list1.add("00");
        list1.add("15");
        list1.add("30");
        list1.add("45");

        final ArrayList<String> list2 = new ArrayList<>();
        // Hours are "1" to "24" with no leading zero, so index 6 holds "7".
        for (int i = 1; i <= 24; i++) {
            list2.add("" + i);
        }

        loopView2.setItems(list1);
        loopView2.setTextSize(18);
        loopView2.setInitPosition(0);
        loopView2.setViewPadding(20, 5, 20, 5);

        loopView1.setItems(list2);
        loopView1.setTextSize(18);
        // Starting at index 6 shows 7, which matches the "07" used when the wheel is not moved.
        loopView1.setInitPosition(6);
        loopView1.setViewPadding(20, 5, 20, 5);
        loopView1.setListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                // The listeners fire only when a wheel moves; otherwise the submit handler falls
                // back to its defaults.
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
                // Defaults apply when a wheel was not turned, for example only the hour moved to
                // "9" gives "9:00".
                if (TextUtils.isEmpty(getminute)) {
                    getminute = "00";
                }
                if (TextUtils.isEmpty(gethour)) {
                    gethour = "07";
                }
                gettime = gethour + ":" + getminute;

                // The first 12 characters of the current time are taken as the date with its
                // trailing space, so getCurTime has to follow the "yyyy年MM月dd日 " layout for this
                // pattern to parse.
                createTime = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 12) + gettime + ":00", "yyyy年MM月dd日 HH:mm:ss") + "";

                Log.e("tag", createTime + "");

                if (type == 2 && !TextUtils.isEmpty(createTime)) {
                    // The deadline is the day chosen in the first popup plus this hour and minute,
                    // for example hour "9" and minute "30" append " 9:30". It is parsed with
                    // ZI_YMD_HM into the timestamp that sendNet sends.
                    String time = TimeTools.parseTime(date1, TimeTools.ZI_YMD) + " " + gettime;
                    tv_time_problem_rectification.setText(time);
                    rectification_deadline = String.valueOf(TimeTools.date2TimeStamp(time, TimeTools.ZI_YMD_HM));
                    date2 = createTime;
                }
                // Resetting here makes the next opening match the wheels' start positions of 7 and
                // 00.
                getminute = "00";
                gethour = "07";

                pw_timepicker.dismiss();
            }
        });
        // Cancel closes the wheel without writing rectification_deadline.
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
        pw_timepicker.showAtLocation(ll_time_problem_rectification, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SendRectificationActivity.this, 1f);
            }
        });
    }

    /**
     * 责任单位列表
     */
    class MyUnitAdapter extends MyBaseAdapter {
        private LayoutInflater inflate;

        {
            inflate = LayoutInflater.from(context);
        }


        @Override
        public int getNum() {
            return showUnits.size();
        }

        @Override
        public View getContenView(int i, View view, ViewGroup viewGroup) {

            // Each call inflates a new row instead of reusing the view passed in.
            view = inflate.inflate(R.layout.item_lv_unit_send_rectification, null);
            ViewHolder holder = new ViewHolder(view);
            // showUnits was filtered to chose == 1, so every row here gets its unit name.
            if (showUnits.get(i).chose == 1) {
                holder.tv_unit_name.setText(showUnits.get(i).name);
            }
            return view;
        }

        class ViewHolder {
            private TextView tv_unit_name;

            public ViewHolder(View view) {
                tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
            }
        }
    }

    /**
     * Fills the record list from questionListsBeen, one numbered row per question.
     */
    class MyAdapter extends MyBaseAdapter {
        private LayoutInflater inflate;

        {
            inflate = LayoutInflater.from(context);
        }


        @Override
        public int getNum() {
            return questionListsBeen.size();
        }

        @Override
        public View getContenView(int i, View view, ViewGroup viewGroup) {

            view = inflate.inflate(R.layout.item_lv_record_newpatrolaty, null);
            ViewHolder holder = new ViewHolder(view);
            // Numbers start at 1, so the first row reads "记录1".
            holder.tv_title.setText("记录" + (i + 1));
            holder.tv_content.setText(questionListsBeen.get(i).getNode_name());
            return view;
        }

        class ViewHolder {
            private TextView tv_title;
            private TextView tv_content;

            public ViewHolder(View view) {
                tv_title = (TextView) view.findViewById(R.id.tv_title_lv_add_patrol);
                tv_content = (TextView) view.findViewById(R.id.tv_content_lv_add_patrol);
            }
        }
    }

    /**
     * Created on the first successful send and kept for later sends, together with the listeners
     * attached then.
     */
    private RedPaperUtil redPaperUtil;

}
