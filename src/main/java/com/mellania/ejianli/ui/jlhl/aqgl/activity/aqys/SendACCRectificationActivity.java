/*
 * Lets the user send a rectification request for a safety check. It loads the check's details by
 * id and lists its question records, then gathers responsible units, a deadline and a
 * rectification opinion before posting them. The check id arrives in the launching intent, and
 * both the GET for details and the later POST send the stored token as the Authorization header.
 * Units come back from UnitSelectActivity through onActivityResult, and the deadline is built in
 * two steps, a date popup followed by an hour and minute popup. sendNet checks units, id, opinion
 * and deadline in that order and finishes the activity on a success reply.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys;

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
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.UnitSelectActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccDetailsEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SendSccCheckBean;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.UnitSelectBean;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.wheelView.LoopView;
import com.mellania.ejianli.view.wheelView.OnItemSelectedListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送整改
 */
public class SendACCRectificationActivity extends BaseActivity {
    private TextView tv_process_title_problem_rectification, tv_name_problem_rectification, tv_process_time_problem_rectification;
    private LinearLayout ll_patrol_record_problem_rectification, ll_patrol_ietm_rectification, ll_time_problem_rectification;
    private MyListView lv_problem_rectification, lv_unit;
    private ImageView iv_unit_add_problem_rectifition;
    private TextView tv_time_problem_rectification;
    private EditText et_content_problem_rectifition;
    private CheckBox checkBox_ok_problem_rectifition;
    private Button bt_send_problem_rectifition;
    /**
     * Scratch state for the two time popups: newTime holds the date picker's latest value, date1
     * the confirmed date, gethour and getminute the wheel picks, gettime their hour:minute join,
     * and createTime and date2 today's date combined with that hour and minute.
     */
    private String createTime, newTime, gettime, gethour, getminute, date1, date2;
    /**
     * Defaults to "0" but bindIntent overwrites it with the intent extra, which is null when the
     * extra is absent; netData and sendNet both check for that.
     */
    private String safety_common_check_id = "0";
    private List<SccDetailsEntity.MsgBean.QuestionListsBean> questionListsBeen;
    /**
     * Stays empty until the hour and minute popup is confirmed, and sendNet refuses to post while
     * it is empty.
     */
    private String rectification_deadline = "";
    private String rectification_units = "";
    private String rectification_idea = "";
    /**
     * The whole list returned by the unit selector, chosen entries or not, kept so it can be
     * handed back when the selector is opened again.
     */
    ArrayList<UnitSelectBean> units;
    /**
     * Only the entries of units with chose == 1; the source of the posted unit ids and of the rows
     * in lv_unit.
     */
    ArrayList<UnitSelectBean> showUnits;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window instead of resizing it when the keyboard opens over the
        // opinion field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setViewTitleAndLoad(R.layout.problem_rectification_aty);
        setBaseTitle("发送整改");
        // bindIntent must run before netData, which reads the id it stores, and bindViews must run
        // before setListener and before any reply reaches initData.
        bindIntent();
        bindViews();
        setListener();
        netData();

    }

    private void netData() {

        // A successful reply fills the header and question list; a failed request leaves the
        // screen unfilled and shows no message.
        netHttpIP = new AddRecodNet(new MyCallBack<SccDetailsEntity>() {
            @Override
            public void onMySucess(SccDetailsEntity sccDetailsEntity) {
                initData(sccDetailsEntity);
            }

            @Override
            public void onMyFail(HttpException error, String msg) {


            }
        });

        RequestParams params = new RequestParams();

        // The token saved under "token" is sent as the Authorization header.
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        // Only null is caught here; sendNet also rejects an empty id.
        if (safety_common_check_id == null) {
            ToastUtils.shortgmsg(this.context, "巡查id为空");

        } else {
            params.addQueryStringParameter("safety_common_check_id", safety_common_check_id);
            params.addQueryStringParameter("step", "1");
            netHttpIP.request(params, ConstantUtils.getSccDetails, HttpRequest.HttpMethod.GET);
        }
    }

    private void initData(SccDetailsEntity sccDetailsEntity) {

        SccDetailsEntity.MsgBean msgBean = sccDetailsEntity.getMsg();
        questionListsBeen = msgBean.getQuestionLists();
        String item_names = "";
        for (int i = 0; i < questionListsBeen.size(); i++) {
            item_names = item_names + questionListsBeen.get(i).getProject_ids_name();

        }

        tv_process_title_problem_rectification.setText(sccDetailsEntity.getMsg().getProject_group_name());
        tv_name_problem_rectification.setText("检查员" + msgBean.getInsert_user_name());
        tv_process_time_problem_rectification.setText(TimeTools.parseTime(String.valueOf(msgBean.getInsert_time()), TimeTools.ZI_YMD));

        // The list starts hidden in bindViews and gets an adapter and becomes visible only when
        // the check has at least one question.
        if (questionListsBeen.size() > 0) {
            lv_problem_rectification.setVisibility(View.VISIBLE);
            lv_problem_rectification.setAdapter(new MyAdapter());
        }

    }


    private void bindIntent() {
        safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
    }

    private void bindViews() {
        tv_process_title_problem_rectification = (TextView) findViewById(R.id.tv_process_title_problem_rectification);
        tv_name_problem_rectification = (TextView) findViewById(R.id.tv_name_problem_rectification);
        tv_process_time_problem_rectification = (TextView) findViewById(R.id.tv_process_time_problem_rectification);
        ll_patrol_record_problem_rectification = (LinearLayout)

                findViewById(R.id.ll_patrol_record_problem_rectification);
        lv_problem_rectification = (MyListView) findViewById(R.id.lv_problem_rectification);
        lv_unit = (MyListView) findViewById(R.id.lv_unit);
        // Both lists start hidden; initData and onActivityResult reveal them once there is
        // something to show.
        lv_problem_rectification.setVisibility(View.GONE);
        lv_unit.setVisibility(View.GONE);
        ll_patrol_ietm_rectification = (LinearLayout) findViewById(R.id.ll_patrol_ietm_rectification);
        iv_unit_add_problem_rectifition = (ImageView) findViewById(R.id.iv_unit_add_problem_rectifition);

        ll_time_problem_rectification = (LinearLayout) findViewById(R.id.ll_time_problem_rectification);
        tv_time_problem_rectification = (TextView) findViewById(R.id.tv_time_problem_rectification);

        et_content_problem_rectifition = (EditText) findViewById(R.id.et_content_problem_rectifition);
        et_content_problem_rectifition.setFocusable(true); //设置输入框可聚集 ，可输入信息
        et_content_problem_rectifition.setClickable(true);//设置输入框可点击
        checkBox_ok_problem_rectifition = (CheckBox) findViewById(R.id.checkBox_ok_problem_rectifition);
        bt_send_problem_rectifition = (Button) findViewById(R.id.bt_send_problem_rectifition);
        bt_send_problem_rectifition.setText("发送整改");


    }

    private void setListener() {
        ll_patrol_ietm_rectification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(context, UnitSelectActivity.class);
                // Passing the earlier list back with ishave "1" lets the selector start from the
                // previous choices; with no earlier result it gets "0" and no list.
                if (units != null) {
                    intent.putExtra("ishave", "1");
                    intent.putParcelableArrayListExtra("units", units);
                } else {
                    intent.putExtra("ishave", "0");
                }
                // Request code 5 is the one onActivityResult matches to read the chosen units.
                startActivityForResult(intent, 5);

            }
        });

        ll_time_problem_rectification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 tells showTimePicker to write the chosen date into the deadline row and
                // then open the hour and minute popup.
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

    private void sendNet() {


        netHttpIP = new NetUtill(new MyCallBack<SendSccCheckBean>() {
            @Override
            public void onMySucess(SendSccCheckBean addSccCheckBean) {

                // Only a msg equal to 成功 counts as success; any other reply leaves the screen open
                // without a message.
                if (addSccCheckBean.getMsg().equals("成功")) {
                    ToastUtils.shortgmsg(context, "提交成功");
                    finish();
                }

            }

            @Override
            public void onMyFail(HttpException error, String msg) {

            }
        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);



        // The opinion is read at send time, so edits made right before tapping send are included.
        if (this.et_content_problem_rectifition.getText() != null) {
            rectification_idea = this.et_content_problem_rectifition.getText().toString();

        }


        // Units are checked first, so with no unit chosen only the unit message appears even when
        // other fields are empty too.
        if (showUnits != null && showUnits.size() > 0) {
            // rebuilt on every send so repeated attempts do not append the ids again
            rectification_units = "";
            // Ids are joined with commas and no trailing separator: chosen units with ids 3, 7 and
            // 9 give "3,7,9".
            rectification_units += showUnits.get(0).id;
            for (int i = 1; i < showUnits.size(); i++) {
                rectification_units += ("," + showUnits.get(i).id);
            }


            // TextUtils.isEmpty catches both a missing and an empty id.
            if (TextUtils.isEmpty(safety_common_check_id)) {
                ToastUtils.shortgmsg(context, "巡查id为空");

            } else if (rectification_idea.isEmpty()) {
                ToastUtils.shortgmsg(context, "整改意见不能为空");

            } else if (rectification_deadline.isEmpty()) {
                ToastUtils.shortgmsg(context, "整改期限不能为空");
            } else {

                // The check id is posted under the name safety_acceptance_id.
                params.addBodyParameter("safety_acceptance_id", safety_common_check_id);
                params.addBodyParameter("rectification_idea", rectification_idea);
                params.addBodyParameter("rectification_units", rectification_units);
                params.addBodyParameter("rectification_deadline", rectification_deadline);
                netHttpIP.request(params, ConstantUtils.addSafetyAccRectification, HttpRequest.HttpMethod.POST);
            }
        } else {
            ToastUtils.shortgmsg(context, "责任单位不能为空");

        }

    }


    private void showTimePicker(final int type) {
        // Cleared on each opening so that confirming without scrolling falls back to the current
        // time rather than to a date picked in an earlier opening.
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
                newTime = TimeTools.createTime(time);
                newTime = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only type 3 writes the date; date1 is what showTimeLoop later formats into the
                // deadline.
                if (type == 3) {
                    if (newTime != null) {
                        tv_time_problem_rectification.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));


                        date1 = newTime;
                    } else {
                        // With no scroll the current time is used, so confirming right away picks
                        // today.
                        date1 = TimeTools.createTime(TimeTools.getCurTime());
                        tv_time_problem_rectification.setText(TimeTools.parseTime(date1, TimeTools.ZI_YMD));
                    }
                }
                // The date popup is closed before the hour and minute popup opens with type 2,
                // which completes the deadline; cancelling instead ends the flow with no deadline
                // change.
                pw_timepicker.dismiss();
                showTimeLoop(2);
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        // Dims the screen while the popup is shown; the dismiss listener restores full brightness
        // for both confirm and cancel.
        Util.setScreenAlpha(SendACCRectificationActivity.this, 0.7f);
        pw_timepicker.setContentView(view);
        // Together with setOutsideTouchable, a background drawable lets a touch outside the popup
        // dismiss it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_time_problem_rectification, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SendACCRectificationActivity.this, 1.0f);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                // The returned list is stored whole so its chose flags carry over to the next
                // selection.
                units = data.getParcelableArrayListExtra("units");
                showUnits = new ArrayList<UnitSelectBean>();
                // Keeps only the entries whose chose flag is 1.
                for (int i = 0; i < units.size(); i++) {
                    if (units.get(i).chose == 1) {
                        showUnits.add(units.get(i));
                    }
                }
                // With nothing chosen the unit list is hidden and showUnits stays empty, so
                // sendNet will ask for a unit.
                if (!showUnits.isEmpty()) {
                    lv_unit.setVisibility(View.VISIBLE);
                    lv_unit.setAdapter(new MyUnitAdapter());
                } else {
                    lv_unit.setVisibility(View.GONE);
                }
            }
        }
    }


    private void showTimeLoop(final int type) {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_loop, null);



        LoopView loopView1 = (LoopView) view.findViewById(R.id.loop_leftview);
        LoopView loopView2 = (LoopView) view.findViewById(R.id.loop_rightview);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);


        // Minutes are offered in 15-minute steps only.
        final ArrayList<String> list1 = new ArrayList<String>();
        list1.add("00");
        list1.add("15");
        list1.add("30");
        list1.add("45");

        final ArrayList<String> list2 = new ArrayList<String>();

        // Hours run from "1" to "24" with no leading zero, so index 0 is "1".
        for (int i = 1; i <= 24; i++) {
            list2.add(i + "");
        }

        //设置滚动轮中文字
        loopView2.setItems(list1);
        loopView2.setTextSize(18f);
        loopView2.setInitPosition(0);
        loopView2.setViewPadding(20, 5, 20, 5);//设置滚动轮的文字左右填充空间
        loopView1.setItems(list2);
        loopView1.setTextSize(18f);
        // Index 6 is "7", matching the "07" hour used when the hour wheel is never scrolled.
        loopView1.setInitPosition(6);
        loopView1.setViewPadding(20, 5, 20, 5);
        //滚动监听
        loopView1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The listeners fire only when a wheel is scrolled, so gethour and getminute stay
                // at their last values until then.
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
                // Untouched wheels fall back to 00 minutes and hour 07, the values the wheels open
                // on.
                if (TextUtils.isEmpty(getminute)) {
                    getminute = "00";
                }
                if (TextUtils.isEmpty(gethour)) {
                    gethour = "07";
                }
                gettime = gethour + ":" + getminute;
                // Joins the first 12 characters of the current time string with hour:minute:00 and
                // parses it with the yyyy年MM月dd日 HH:mm:ss pattern; the result only guards the
                // branch below and is stored in date2.
                createTime = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 12) + gettime + ":00", "yyyy年MM月dd日 HH:mm:ss") + "";
                Log.e("tag", createTime + "");
                // date1 is already set here because the date popup's confirm button is the only
                // caller of this method.
                if (type == 2 && !TextUtils.isEmpty(createTime)) {
                    // With the wheels on hour 7 and minute 30 this is date1 formatted by ZI_YMD
                    // followed by " 7:30"; that text is shown and parsed with ZI_YMD_HM into the
                    // deadline timestamp.
                    String time = TimeTools.parseTime(date1, TimeTools.ZI_YMD) + " " + gettime;
                    tv_time_problem_rectification.setText(time);
                    rectification_deadline = TimeTools.date2TimeStamp(time, TimeTools.ZI_YMD_HM) + "";
                    date2 = createTime;
                }
                // Resetting after confirm makes the next opening fall back to the same values the
                // wheels start on.
                getminute = "00";
                gethour = "07";
                pw_timepicker.dismiss();

            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling closes the popup and leaves rectification_deadline unchanged.
                pw_timepicker.dismiss();

            }
        });
        Util.setScreenAlpha(SendACCRectificationActivity.this, 0.7f);
        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_time_problem_rectification, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SendACCRectificationActivity.this, 1.0f);

            }
        });


    }
    /**
     * Rows for the chosen units, backed by showUnits; onActivityResult rebuilds showUnits and sets
     * a new adapter each time the selector returns.
     */
    class MyUnitAdapter extends MyBaseAdapter {

        private LayoutInflater inflate;
        class ViewHolder{
            private TextView tv_unit_name;
            public ViewHolder(View view) {
                tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);

            }
        }

        public MyUnitAdapter(){
            inflate = LayoutInflater.from(context);
        }


        @Override
        public int getNum() {
            // Row count follows showUnits, which onActivityResult sets before this adapter is
            // created.
            return showUnits.size();
        }

        @Override
        public View getContenView(int index, View convertView, ViewGroup parent) {

            final int position = index;
            // A fresh row is inflated on every call; convertView is not reused.
            View view = inflate.inflate(R.layout.item_lv_unit_send_rectification, null);
            ViewHolder holder = new ViewHolder(view);
            // Every entry in showUnits passed the chose == 1 filter, so each row gets its unit
            // name.
            if(showUnits.get(position).chose == 1){
                holder.tv_unit_name.setText(showUnits.get(position).name);

            }
            return view;
        }

    }

    /**
     * Rows for the check's questions, read from questionListsBeen as filled by initData.
     */
    class MyAdapter extends MyBaseAdapter {

        private LayoutInflater inflate;

        public MyAdapter() {
            inflate = LayoutInflater.from(context);
        }

        class ViewHolder {
            private TextView tv_title, tv_content;


            public ViewHolder(View view) {
                tv_title = (TextView) view.findViewById(R.id.tv_title_lv_add_patrol);
                tv_content = (TextView) view.findViewById(R.id.tv_content_lv_add_patrol);

            }

        }

        @Override
        public int getNum() {
            // initData sets this adapter only after filling questionListsBeen, so the list is in
            // place before any row is requested.
            return questionListsBeen.size();
        }

        @Override
        public View getContenView(int index, View convertView, ViewGroup parent) {
            View view = inflate.inflate(R.layout.item_lv_record_newpatrolaty, null);
            ViewHolder holder = new ViewHolder(view);
            // Rows are numbered from 1: index 0 shows 记录1 and index 2 shows 记录3.
            holder.tv_title.setText("记录" + (index + 1));
            holder.tv_content.setText(questionListsBeen.get(index).getNode_name());
            return view;
        }

    }
}
