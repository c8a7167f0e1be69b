/*
 * Shows meeting statistics for one project group, filtered by period (the whole cycle or one
 * chosen year-month) and by participant (everyone or one person picked by name). initView inflates
 * the layout and wires the listeners. initData resets the selectors, builds the month-picker
 * dialog, loads the group's users into allUserList and runs a first statistics query. Typing in
 * the user field filters allUserList into a popup, and picking an entry sets currentUser, which
 * tongji sends as user_id. tongji parses the reply into RequstResult, and initPage writes the
 * counts and per-category sums into the result table.
 */
package com.mellania.ejianli.ui.leader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.bean.UserOfProject.MsgEntity.UnitsEntity;
import com.mellania.ejianli.bean.UserOfProject.MsgEntity.UnitsEntity.UsersEntity;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.RadioBox;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.TimePickerView.OnTimeChangeListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences the lint check on fragments that take constructor arguments, which this
 * class needs for meeting_belong.
 */
@SuppressLint("ValidFragment")
public class SupplierCountMeetingFragment extends BaseFragment {

    private EditText et_user;
    private RadioBox rb_zhouqi_all, rb_time, rb_user_all, rb_user_select;
    private LinearLayout ll_zhouqi_all, ll_time, ll_user_all, ll_user_select, ll_jllh, ll_tlh, ll_result;

    /**
     * Filled by getDatas with one fresh entry per user of every unit, and searched by showChoosePW
     * on each edit of et_user.
     */
    private List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> allUserList = new ArrayList<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>();

    /**
     * Sent unchanged as the meeting_belong query parameter; the value 1 also makes initPage hide
     * the ll_jllh and ll_tlh rows.
     */
    private int meeting_belong = 0;
    /**
     * Holds the most recent successful statistics reply, which initPage reads from.
     */
    private RequstResult requstResult;
    /**
     * Built once by initSelectTimeDialog and afterwards only shown or dismissed, so its picker
     * state survives between openings.
     */
    private AlertDialog selectTimeDialog;
    private Button bt_start;

    private TextView tv_xmlh_total, tv_xmlh_yk, tv_jllh_total, tv_jllh_yk, tv_zth_total, tv_zth_zl, tv_zth_aq,
            tv_zth_jd, tv_zth_tz, tv_tlh_total, tv_tlh_zl, tv_tlh_aq, tv_tlh_jd, tv_tlh_tz, tv_qt_total, tv_qt_zl,
            tv_qt_aq, tv_qt_jd, tv_qt_tz;
    private TimePickerView tpv;
    private TextView tv_time;
    /**
     * selectTime follows the picker as it scrolls, while finishTime changes only on save and
     * drives the tv_time label. The default is whole seconds as a string, e.g. 5,500 ms gives "5".
     */
    private String selectTime, finishTime = "" + System.currentTimeMillis() / 1000;
    /**
     * Stays null until a popup entry is chosen, and is reset to null by any typed change, so it
     * always matches the text last chosen from the list.
     */
    private UserOfProject.MsgEntity.UnitsEntity.UsersEntity currentUser;
    private boolean isSelectUserAddText = false;//表示设置是否选择了一个用户后通过et_user进行的设置

    /**
     * The value is fixed for the fragment's life; every request and the row visibility in initPage
     * depend on it.
     */
    public SupplierCountMeetingFragment(int meeting_belong) {
        this.meeting_belong = meeting_belong;
    }

    View view;

    /**
     * view must be assigned before bindViews runs, because every lookup there goes through it.
     */
    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_supplier_count_meeting, 0, R.id.ll_all);
        bindViews();
        bindListener();
        return view;
    }

    /**
     * initDatas needs the views bound in initView. getDatas and tongji then both start requests at
     * once, so the first statistics query runs before the user list has arrived.
     */
    @Override
    public void initData() {
        super.initData();
        initDatas();
        getDatas();
        tongji();

    }

    /**
     * Only looks views up; nothing here changes state, so the order of these lookups does not
     * matter.
     */
    private void bindViews() {
        ll_zhouqi_all = (LinearLayout) view.findViewById(R.id.ll_zhouqi_all);
        ll_jllh = (LinearLayout) view.findViewById(R.id.ll_jllh);
        ll_tlh = (LinearLayout) view.findViewById(R.id.ll_tlh);
        rb_zhouqi_all = (RadioBox) view.findViewById(R.id.rb_zhouqi_all);
        ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
        rb_time = (RadioBox) view.findViewById(R.id.rb_time);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        ll_user_all = (LinearLayout) view.findViewById(R.id.ll_user_all);
        rb_user_all = (RadioBox) view.findViewById(R.id.rb_user_all);
        ll_user_select = (LinearLayout) view.findViewById(R.id.ll_user_select);
        rb_user_select = (RadioBox) view.findViewById(R.id.rb_user_select);
        et_user = (EditText) view.findViewById(R.id.et_user);
        bt_start = (Button) view.findViewById(R.id.bt_start);

        ll_result = (LinearLayout) view.findViewById(R.id.ll_result);
        tv_xmlh_yk = (TextView) view.findViewById(R.id.tv_xmlh_yk);
        tv_xmlh_total = (TextView) view.findViewById(R.id.tv_xmlh_total);
        tv_jllh_yk = (TextView) view.findViewById(R.id.tv_jllh_yk);
        tv_jllh_total = (TextView) view.findViewById(R.id.tv_jllh_total);
        tv_zth_total = (TextView) view.findViewById(R.id.tv_zth_total);
        tv_zth_zl = (TextView) view.findViewById(R.id.tv_zth_zl);
        tv_zth_aq = (TextView) view.findViewById(R.id.tv_zth_aq);
        tv_zth_jd = (TextView) view.findViewById(R.id.tv_zth_jd);
        tv_zth_tz = (TextView) view.findViewById(R.id.tv_zth_tz);
        tv_tlh_total = (TextView) view.findViewById(R.id.tv_tlh_total);
        tv_tlh_zl = (TextView) view.findViewById(R.id.tv_tlh_zl);
        tv_tlh_aq = (TextView) view.findViewById(R.id.tv_tlh_aq);
        tv_tlh_jd = (TextView) view.findViewById(R.id.tv_tlh_jd);
        tv_tlh_tz = (TextView) view.findViewById(R.id.tv_tlh_tz);
        tv_qt_total = (TextView) view.findViewById(R.id.tv_qt_total);
        tv_qt_zl = (TextView) view.findViewById(R.id.tv_qt_zl);
        tv_qt_aq = (TextView) view.findViewById(R.id.tv_qt_aq);
        tv_qt_jd = (TextView) view.findViewById(R.id.tv_qt_jd);
        tv_qt_tz = (TextView) view.findViewById(R.id.tv_qt_tz);

    }

    /**
     * Turns off the month and single-user choices and hides the results until a tongji call
     * succeeds. It then labels tv_time with the current year-month, which tongji later splits on
     * '-'.
     */
    private void initDatas() {
        rb_time.setStateOn(false);
        rb_user_select.setStateOn(false);
        ll_result.setVisibility(View.GONE);
        setBaseTitle("会议统计");

        finishTime = "" + System.currentTimeMillis() / 1000;
        tv_time.setText(TimeTools.parseTimeYm(finishTime));
        initSelectTimeDialog();
    }

    /**
     * Showing and dismissing once makes the dialog create its window, so the custom layout set
     * below is not replaced when the dialog is shown later.
     */
    private void initSelectTimeDialog() {
        selectTimeDialog = new AlertDialog.Builder(context).create();
        selectTimeDialog.setCanceledOnTouchOutside(false);// 设置点击外部不消失
        selectTimeDialog.show();
        selectTimeDialog.dismiss();

        Window window = selectTimeDialog.getWindow();
        window.setContentView(R.layout.base_dialog_select_time_ymd);
        window.setGravity(Gravity.BOTTOM);
        // 获取显示器屏幕宽度
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = selectTimeDialog.getWindow().getAttributes();
        // Stretches the bottom-anchored dialog to the full screen width.
        lp.width = display.getWidth();// 设置窗体宽度,
        // display.getWidth()是屏幕宽度
        window.setAttributes(lp);

        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
        Button btn_save = (Button) window.findViewById(R.id.btn_save);
        tpv = (TimePickerView) window.findViewById(R.id.tpv);
        tpv.setPickerType(6);

        // Seeds selectTime with the picker's starting value, so saving without scrolling commits
        // that value and not a stale one.
        selectTime = tpv.getParseTime();
        tpv.setOnTimeChangeListener(new OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                // Converts the picked text with TimeTools.createTime into the form that
                // parseTimeYm reads back for the label.
                selectTime = TimeTools.createTime(time);

            }
        });

        btn_save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only saving copies selectTime into finishTime. Cancel keeps the old label,
                // although selectTime still holds the last scrolled value.
                selectTimeDialog.dismiss();
                finishTime = selectTime;
                tv_time.setText(TimeTools.parseTimeYm(finishTime));
            }
        });
        btn_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTimeDialog.dismiss();
            }
        });

    }


    private void bindListener() {
        // Tapping the date label also switches to month mode. Tapping it again while the dialog is
        // open closes the dialog.
        tv_time.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                rb_time.setStateOn(true);
                rb_zhouqi_all.setStateOn(false);
                if (selectTimeDialog.isShowing()) {
                    selectTimeDialog.dismiss();
                } else {
                    selectTimeDialog.show();
                }
            }
        });
        ll_zhouqi_all.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rb_zhouqi_all.setStateOn(true);
                rb_time.setStateOn(false);
            }
        });
        ll_time.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rb_time.setStateOn(true);
                rb_zhouqi_all.setStateOn(false);
            }
        });

        ll_user_all.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rb_user_all.setStateOn(true);
                rb_user_select.setStateOn(false);
            }
        });
        ll_user_select.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rb_user_select.setStateOn(true);
                rb_user_all.setStateOn(false);
            }
        });
        // Only afterTextChanged does real work; the other two callbacks just log.
        et_user.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                UtilLog.e("tag", "onTextChanged");

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                UtilLog.e("tag", "beforeTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                UtilLog.e("tag", "afterTextChanged");
                // Any edit, including the programmatic one from a popup choice, switches to
                // single-user mode before filtering.
                rb_user_select.setStateOn(true);
                rb_user_all.setStateOn(false);
                showChoosePW();
            }
        });
        // tongji reads currentUser.getUser_id() whenever all-users mode is off, so single-user
        // mode with no choice is stopped here with a toast.
        bt_start.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rb_user_select.getStateOn() && currentUser == null) {
                    ToastUtils.shortgmsg(context, "当前没有选择的用户");
                    return;
                }
                tongji();
            }
        });

    }

    /**
     * Filters allUserList by the typed text and offers the matches in a popup under et_user. The
     * match is a case-sensitive substring test: typing "ab" matches "xaby" but not "Abc". An empty
     * field or no match shows nothing.
     */
    private void showChoosePW() {
        // The popup click below sets this flag before writing the chosen name, so the edit it
        // causes returns here once and keeps currentUser.
        if (isSelectUserAddText) {
            isSelectUserAddText = false;
            return;
        }
        // Cleared before filtering, so any hand edit after a choice invalidates it until a new
        // entry is picked.
        currentUser = null;
        if (StringUtil.isNullOrEmpty(et_user.getText().toString())) {
            return;
        }
        // currentUserList and list are filled in step, so position i in one always names the same
        // user as position i in the other.
        final List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> currentUserList = new ArrayList<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>();
        final List<String> list = new ArrayList<String>();

        if (allUserList != null && allUserList.size() > 0) {
            for (UserOfProject.MsgEntity.UnitsEntity.UsersEntity user : allUserList) {
                if (user.getName().contains(et_user.getText().toString())) {
                    currentUserList.add(user);
                    list.add(user.getName());
                }
            }
        }

        if (currentUserList.size() > 0) {
            List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
            for (int i = 0; i < currentUserList.size(); i++) {

                // A final copy of i is needed for the anonymous listener to capture the position
                // it belongs to.
                final int index = i;
                listenerList.add(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isSelectUserAddText = true;
                        currentUser = currentUserList.get(index);
                        // Setting the text fires afterTextChanged again; the flag set just above
                        // makes showChoosePW return without clearing currentUser.
                        et_user.setText(list.get(index));

                    }
                });
            }

            // The popup is as wide as et_user and gets one click listener per name, matched by
            // position.
            BasePopWindow pw = new BasePopWindow(context, list, null, listenerList, 2, et_user.getWidth(), 0);
            pw.setTextColor(ContextCompat.getColor(context,R.color.white));
            // Gives the popup a dark background so the white text set just above stays readable.
            pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#474646")));
            pw.showPopupWindow(et_user);

        }
    }

    /**
     * The reload view shown by loadNonet leads here and repeats only the user-list request, not
     * the statistics query.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    /**
     * Requests the users of the stored project group, authorised with the saved token, and appends
     * them to allUserList. A network failure or a non-"200" errcode switches to the no-network
     * state and shows a toast. A JSONException is only printed.
     */
    private void getDatas() {
        loadStart();
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        String url = ConstantUtils.getUsersOfProjectGroup + "/" + project_group_id;
        Log.i("addmeetpeople", url);
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("addmeetpeople", arg1.toString());
                loadNonet();
                ToastUtils.shortgmsg(context, getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.e("tag", arg0.result);
                JSONObject json;
                try {
                    json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    // The value is unused, but reading it makes a reply without "msg" throw before
                    // loadSuccess is reached.
                    json.getString("msg");
                    loadSuccess();
                    if (errcode.equals("200")) {
                        UserOfProject userOfProject = JsonUtils.ToGson(arg0.result, UserOfProject.class);
                        List<UnitsEntity> units = userOfProject.getMsg().getUnits();
                        if (units != null) {
                            for (int i = 0; i < units.size(); i++) {
                                UnitsEntity unit = units.get(i);
                                if (unit != null) {
                                    for (int j = 0; j < unit.getUsers().size(); j++) {
                                        // Each entry is a new object holding only name, title, id
                                        // and picture, with isChecked cleared, not the parsed user
                                        // itself.
                                        UsersEntity user = new UserOfProject.MsgEntity.UnitsEntity.UsersEntity();
                                        user.setName(unit.getUsers().get(j).getName());
                                        user.setTitle(unit.getUsers().get(j).getTitle());
                                        user.setUser_id(unit.getUsers().get(j).getUser_id());
                                        user.setUser_pic(unit.getUsers().get(j).getUser_pic());
                                        user.setIsChecked(false);
                                        allUserList.add(user);
                                    }
                                }
                            }
                        }

                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, getString(R.string.net_error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Builds the statistics query from the current selectors and shows a progress dialog until the
     * reply arrives. Year and month are both "0" in whole-period mode; otherwise they are the
     * parts of the tv_time text before and after the first '-'. user_id is "0" for all users or
     * the chosen user's id.
     */
    private void tongji() {
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("meeting_belong", meeting_belong + "");
        if (rb_zhouqi_all.getStateOn()) {
            params.addQueryStringParameter("year", "0");
            params.addQueryStringParameter("month", "0");
        } else {
            // Depends on parseTimeYm producing a hyphen-separated year-month label, which both
            // initDatas and the save button write.
            params.addQueryStringParameter("year", tv_time.getText().toString().split("-")[0]);
            params.addQueryStringParameter("month", tv_time.getText().toString().split("-")[1]);
        }

        if (rb_user_all.getStateOn()) {
            params.addQueryStringParameter("user_id", "0");
        } else {
            // bt_start ensures currentUser is set in this branch, but the call from initData has
            // no such guard.
            params.addQueryStringParameter("user_id", currentUser.getUser_id() + "");
        }
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getMeetingStatistics, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // Dismissed before parsing, so the progress dialog closes even when
                            // the body is not valid JSON.
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);

                            // On success "msg" holds the statistics object as JSON text, which
                            // Gson maps onto RequstResult. On any other code, msg is shown as a
                            // toast and the old results stay on screen.
                            if (Integer.parseInt(errcode) == 200) {
                                requstResult = JsonUtils.ToGson(msg, RequstResult.class);
                                ll_result.setVisibility(View.VISIBLE);
                                initPage();
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * Fills the result table from requstResult. A missing statistics object becomes a Result with
     * all counts zero, so every label then shows 0. Each group total is the sum of its four
     * property counts, e.g. 2, 1, 0 and 3 give 6.
     */
    private void initPage() {
        if (requstResult.statistics == null) {
            requstResult.statistics = new RequstResult.Result();
        }
        // For meeting_belong 1 these two rows are hidden. Their labels are still filled below, so
        // they hold current numbers if ever shown again.
        if (meeting_belong == 1) {
            ll_jllh.setVisibility(View.GONE);
            ll_tlh.setVisibility(View.GONE);
        }

        // shouldCount feeds both total labels below, so the two rows always show the same expected
        // count.
        tv_xmlh_total.setText(requstResult.shouldCount + "");
        tv_xmlh_yk.setText(requstResult.statistics.type3 + "");
        tv_jllh_total.setText(requstResult.shouldCount + "");
        tv_jllh_yk.setText(requstResult.statistics.type1 + "");
        int zth_total_number = requstResult.statistics.type2_property1 + requstResult.statistics.type2_property2
                + requstResult.statistics.type2_property3 + requstResult.statistics.type2_property4;
        tv_zth_total.setText(zth_total_number + "");
        tv_zth_zl.setText(requstResult.statistics.type2_property1 + "");
        tv_zth_aq.setText(requstResult.statistics.type2_property2 + "");
        tv_zth_jd.setText(requstResult.statistics.type2_property3 + "");
        tv_zth_tz.setText(requstResult.statistics.type2_property4 + "");
        int tlh_total_number = requstResult.statistics.type4_property1 + requstResult.statistics.type4_property2
                + requstResult.statistics.type4_property3 + requstResult.statistics.type4_property4;
        tv_tlh_total.setText(tlh_total_number + "");
        tv_tlh_zl.setText(requstResult.statistics.type4_property1 + "");
        tv_tlh_aq.setText(requstResult.statistics.type4_property2 + "");
        tv_tlh_jd.setText(requstResult.statistics.type4_property3 + "");
        tv_tlh_tz.setText(requstResult.statistics.type4_property4 + "");
        int qt_total_number = requstResult.statistics.type5_property1 + requstResult.statistics.type5_property2
                + requstResult.statistics.type5_property3 + requstResult.statistics.type5_property4;
        tv_qt_total.setText(qt_total_number + "");
        tv_qt_zl.setText(requstResult.statistics.type5_property1 + "");
        tv_qt_aq.setText(requstResult.statistics.type5_property2 + "");
        tv_qt_jd.setText(requstResult.statistics.type5_property3 + "");
        tv_qt_tz.setText(requstResult.statistics.type5_property4 + "");
    }

    /**
     * Gson target for the "msg" JSON; the field names must equal the reply's keys, and missing
     * keys leave ints at 0 and statistics at null.
     */
    static class RequstResult implements Serializable {
        public int shouldCount;
        public Result statistics;

        /**
         * Each typeN_propertyM is read by initPage into the row and column its label ids suggest;
         * type1 and type3 have a single count each.
         */
        static class Result implements Serializable {
            public int type1;
            public int type2_property1;
            public int type2_property2;
            public int type2_property3;
            public int type2_property4;
            public int type3;
            public int type4_property1;
            public int type4_property2;
            public int type4_property3;
            public int type4_property4;
            public int type5_property1;
            public int type5_property2;
            public int type5_property3;
            public int type5_property4;
        }
    }

}
