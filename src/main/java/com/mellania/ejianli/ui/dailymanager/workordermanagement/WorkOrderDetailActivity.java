/*
 * Shows one maintenance work order, identified by the "work_order_id" intent extra, and lets the
 * person who created it approve or reject it once the work is finished. onCreate reads the id and
 * the stored token and user id, binds the views and listeners, then calls getData, which GETs the
 * order and passes the parsed order to setData. setData fills the fixed detail fields, hides every
 * status-dependent section, and then shows the progress steps, people, repair record, evaluation
 * and approval bar that match order_status. Approving or rejecting goes through orThroughNet,
 * which PUTs the verdict; a rejection first collects a reason in a dialog and then reloads the
 * order, and an approval moves on to the evaluation screen.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.WorkOrderRobbingBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运维工单详情
 */

public class WorkOrderDetailActivity extends BaseActivity {

    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_title;
    private ScrollView scroll_view;

    /**
     * Progress-step widgets: setStatus selects each view_* marker and colours its status label,
     * and setData loads the current-step icon into one of iv_one to iv_four.
     */
    private View view_one;
    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_three;
    private ImageView iv_four;
    private TextView tv_one_status;
    private TextView tv_one_time;

    private View view_two;
    private TextView tv_two_status;
    private TextView tv_two_time;

    private View view_three;
    private TextView tv_three_status;
    private TextView tv_three_time;

    private View view_four;
    private TextView tv_four_status;
    private TextView tv_four_time;

    /**
     * Panel for the user whose ou_type is "1". It starts hidden in every setData pass and
     * setReceiveMan fills it for status "1" and above.
     */
    private LinearLayout ll_receive_person;
    private CircleImageView civ_user_pic;
    private TextView tv_name_position;
    private TextView tv_phone;

    /**
     * Collapsible order-detail section. Clicking rl_detail toggles ll_detail and swaps the arrow
     * icon in iv_detail.
     */
    private RelativeLayout rl_detail;
    private ImageView iv_detail;
    private LinearLayout ll_detail;
    private TextView tv_reason;
    private TextView tv_property;
    private TextView tv_locate;
    private TextView tv_grade;
    private TextView tv_photo;
    private LinearLayout ll_photo;
    private LinearLayout ll_photo_list;
    private TextView tv_fault_type;
    private TextView tv_hint_content;
    private TextView tv_content;
    private View view_detail;

    /**
     * Repair-record section. It is shown only for status "3" or "4" when the order carries a
     * device name, device model, repair matters or repair photos.
     */
    private RelativeLayout rl_repair;
    private ImageView iv_repair;
    private TextView tv_repair;
    private TextView tv_device_name;
    private TextView tv_device_code;
    private LinearLayout ll_repair;
    private TextView tv_repair_photo;
    private LinearLayout ll_repair_photo;
    private LinearLayout ll_repair_photo_list;
    private View view_repair;

    //    评价事项
    private TextView tv_evaluate_hint;
    /**
     * Star rows for the three evaluation scores. addEvaluateView appends one star per score point
     * to each of them.
     */
    private LinearLayout ll_reaction_speed;
    private LinearLayout ll_profess_level;
    private LinearLayout ll_service;
    private TextView tv_evaluate_content;
    private LinearLayout ll_evaluate;
    private LinearLayout ll_evaluate_photo_list;

    /**
     * Approve/reject bar. setData shows it only when the status is "3" and the logged-in user
     * created the order.
     */
    private LinearLayout ll_bottom;
    private TextView tv_no_through;
    private TextView tv_through;

    /**
     * Expand flags for the four collapsible sections. Each starts true, which matches sections
     * that begin expanded, and onClick flips it on every header tap.
     */
    private boolean expandDetail = true;
    private boolean expandRepair = true;
    private boolean expandTeamWorkPerson = true;
    private boolean expandCooperatePerson = true;

    private HorizontalScrollView hor_list_teamwork_person;
    private LinearLayout ll_teamwork_person;

    private HorizontalScrollView hor_list_cooperate_person;
    private LinearLayout ll_cooperate_person;

    /**
     * workOrderRobbingBean is the whole parsed reply and orderRobbingBean is its order. Both are
     * replaced on each successful getData, and every set* method reads orderRobbingBean.
     */
    private WorkOrderRobbingBean workOrderRobbingBean;
    private String work_order_id;
    private String token;
    private WorkOrderRobbingBean.OrderRobbingBean orderRobbingBean;

    //    不通过原因Dialog
    private Window window;
    /**
     * Rejection-reason dialog. initTotal builds a new one on each reject tap, and it is kept in a
     * field so that a successful rejection callback can dismiss it.
     */
    private AlertDialog alertDialog;
    private View view_teamwork_person;
    private View view_cooperate_person;
    private RelativeLayout rl_teamwork_person;
    private ImageView iv_teamwork_person;
    private RelativeLayout rl_cooperate_person;
    private ImageView iv_cooperate_person;
    /**
     * Compared with the order's insert_user to decide whether the approval bar appears.
     * fetchIntent defaults it to an empty string, so it is never null.
     */
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_work_order_detail, R.id.rl_top, R.id.scroll_view);
        fetchIntent();
        bindViews();
        setListener();
        getData();
    }

    private void fetchIntent() {
        work_order_id = getIntent().getStringExtra("work_order_id");
        // Token and user id default to an empty string when nothing is stored, so the later header
        // and equals calls never receive null.
        token = SpUtils.getInstance(this).getString("token", "");
        user_id = SpUtils.getInstance(this).getString("user_id", "");
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);

        view_one = findViewById(R.id.view_one);
        iv_one = (ImageView) findViewById(R.id.iv_one);
        iv_two = (ImageView) findViewById(R.id.iv_two);
        iv_three = (ImageView) findViewById(R.id.iv_three);
        iv_four = (ImageView) findViewById(R.id.iv_four);
        tv_one_status = (TextView) findViewById(R.id.tv_one_status);
        tv_one_time = (TextView) findViewById(R.id.tv_one_time);

        view_two = findViewById(R.id.view_two);
        tv_two_status = (TextView) findViewById(R.id.tv_two_status);
        tv_two_time = (TextView) findViewById(R.id.tv_two_time);

        view_three = findViewById(R.id.view_three);
        tv_three_status = (TextView) findViewById(R.id.tv_three_status);
        tv_three_time = (TextView) findViewById(R.id.tv_three_time);

        view_four = findViewById(R.id.view_four);
        tv_four_status = (TextView) findViewById(R.id.tv_four_status);
        tv_four_time = (TextView) findViewById(R.id.tv_four_time);
        ll_receive_person = (LinearLayout) findViewById(R.id.ll_receive_person);
        civ_user_pic = (CircleImageView) findViewById(R.id.civ_user_pic);
        tv_name_position = (TextView) findViewById(R.id.tv_name_position);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        rl_detail = (RelativeLayout) findViewById(R.id.rl_detail);
        iv_detail = (ImageView) findViewById(R.id.iv_detail);
        ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_property = (TextView) findViewById(R.id.tv_property);
        tv_locate = (TextView) findViewById(R.id.tv_locate);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        tv_fault_type = (TextView) findViewById(R.id.tv_fault_type);
        tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
        tv_content = (TextView) findViewById(R.id.tv_content);
        view_detail = findViewById(R.id.view_detail);

        rl_repair = (RelativeLayout) findViewById(R.id.rl_repair);
        iv_repair = (ImageView) findViewById(R.id.iv_repair);
        tv_repair = (TextView) findViewById(R.id.tv_repair);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_code = (TextView) findViewById(R.id.tv_device_code);
        ll_repair = (LinearLayout) findViewById(R.id.ll_repair);
        tv_repair_photo = (TextView) findViewById(R.id.tv_repair_photo);
        ll_repair_photo = (LinearLayout) findViewById(R.id.ll_repair_photo);
        ll_repair_photo_list = (LinearLayout) findViewById(R.id.ll_repair_photo_list);
        view_repair = findViewById(R.id.view_repair);

        //    评价事项
        tv_evaluate_hint = (TextView) findViewById(R.id.tv_evaluate_hint);
        ll_reaction_speed = (LinearLayout) findViewById(R.id.ll_reaction_speed);
        ll_profess_level = (LinearLayout) findViewById(R.id.ll_profess_level);
        ll_service = (LinearLayout) findViewById(R.id.ll_service);
        tv_evaluate_content = (TextView) findViewById(R.id.tv_evaluate_content);
        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        ll_evaluate_photo_list = (LinearLayout) findViewById(R.id.ll_evaluate_photo_list);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        tv_no_through = (TextView) findViewById(R.id.tv_no_through);
        tv_through = (TextView) findViewById(R.id.tv_through);

        rl_teamwork_person = (RelativeLayout) findViewById(R.id.rl_teamwork_person);
        iv_teamwork_person = (ImageView) findViewById(R.id.iv_teamwork_person);
        hor_list_teamwork_person = (HorizontalScrollView) findViewById(R.id.hor_list_teamwork_person);
        ll_teamwork_person = (LinearLayout) findViewById(R.id.ll_teamwork_person);
        view_teamwork_person = findViewById(R.id.view_teamwork_person);

        rl_cooperate_person = (RelativeLayout) findViewById(R.id.rl_cooperate_person);
        ll_cooperate_person = (LinearLayout) findViewById(R.id.ll_cooperate_person);
        iv_cooperate_person = (ImageView) findViewById(R.id.iv_cooperate_person);
        hor_list_cooperate_person = (HorizontalScrollView) findViewById(R.id.hor_list_cooperate_person);
        view_cooperate_person = findViewById(R.id.view_cooperate_person);
    }

    /**
     * The activity itself is the click listener for every tappable view, and onClick tells them
     * apart by view id.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        rl_detail.setOnClickListener(this);
        rl_repair.setOnClickListener(this);
        rl_teamwork_person.setOnClickListener(this);
        rl_cooperate_person.setOnClickListener(this);
        tv_no_through.setOnClickListener(this);
        tv_through.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, then the switch handles this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_detail:
                // Collapsing hides the body and shows the "expand" icon, while expanding reverses
                // both. The flag and the icon always change together, so the icon reflects the
                // current state.
                if (expandDetail) {
                    expandDetail = false;
                    ll_detail.setVisibility(View.GONE);
                    iv_detail.setBackgroundResource(R.drawable.order_expand);
                } else {
                    expandDetail = true;
                    ll_detail.setVisibility(View.VISIBLE);
                    iv_detail.setBackgroundResource(R.drawable.order_withdraw);
                }
                break;
            case R.id.rl_repair:
                if (expandRepair) {
                    expandRepair = false;
                    ll_repair.setVisibility(View.GONE);
                    iv_repair.setBackgroundResource(R.drawable.order_expand);
                } else {
                    expandRepair = true;
                    ll_repair.setVisibility(View.VISIBLE);
                    iv_repair.setBackgroundResource(R.drawable.order_withdraw);
                }
                break;
            // The people rows toggle only the horizontal scroller. The header itself stays visible
            // because setReceiveMan already decided whether that group has anyone.
            case R.id.rl_teamwork_person:
                if (expandTeamWorkPerson) {
                    expandTeamWorkPerson = false;
                    hor_list_teamwork_person.setVisibility(View.GONE);
                    iv_teamwork_person.setBackgroundResource(R.drawable.order_expand);
                } else {
                    expandTeamWorkPerson = true;
                    hor_list_teamwork_person.setVisibility(View.VISIBLE);
                    iv_teamwork_person.setBackgroundResource(R.drawable.order_withdraw);
                }
                break;
            case R.id.rl_cooperate_person:
                if (expandCooperatePerson) {
                    expandCooperatePerson = false;
                    hor_list_cooperate_person.setVisibility(View.GONE);
                    iv_cooperate_person.setBackgroundResource(R.drawable.order_expand);
                } else {
                    expandCooperatePerson = true;
                    hor_list_cooperate_person.setVisibility(View.VISIBLE);
                    iv_cooperate_person.setBackgroundResource(R.drawable.order_withdraw);
                }
                break;
            case R.id.tv_no_through:
                showNoThrough();
                break;
            case R.id.tv_through:
                // Approval needs no reason. The empty cause is never sent because orThroughNet
                // adds rework_cause only for result "2".
                orThroughNet("", "1");
                break;
        }
    }

    /**
     * Builds a fresh dialog for the reject flow. It is shown before its window is resized and
     * before showNoThrough swaps in the real layout, since the window content and attributes are
     * adjusted after show().
     */
    private void initTotal() {
        alertDialog = new AlertDialog.Builder(context).create();
        // A temporary EditText view is set so that the dialog window lets the soft keyboard open
        // for the edit field in the layout installed later through window.setContentView.
        alertDialog.setView(new EditText(context));
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        // 获取屏幕的宽
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
        // The dialog width is the screen width minus Util.dip2px(context, 60). For example, if
        // that call yields 180 on a 1080-pixel-wide screen, the dialog is 900 pixels wide.
        p.width = screenWidth - Util.dip2px(context, 60);
        alertDialog.getWindow().setAttributes(p);
        window = alertDialog.getWindow();
    }

    //    不通过原因框
    private void showNoThrough() {
        initTotal();
        // Replaces the placeholder content with the reason layout, so the cancel, submit and edit
        // views must be looked up through the window rather than the activity.
        window.setContentView(R.layout.pw_hang_up_reason);
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tv_submit = (TextView) window.findViewById(R.id.tv_submit);
        final EditText edit_content = (EditText) window.findViewById(R.id.edit_content);

        edit_content.setHint("请输入不通过原因");

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // A reason that is empty or only whitespace is refused with a toast and the dialog stays
        // open. Otherwise the trimmed text is sent as a rejection, and the dialog closes only when
        // the server accepts it.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edit_content.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入不通过原因");
                } else {
                    orThroughNet(edit_content.getText().toString().trim(), "2");
                }
            }
        });

    }

    //    审核接口
    private void orThroughNet(String rework_cause, final String result) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addHeader("Authorization", token);

        params.addBodyParameter("work_order_id", work_order_id);
        params.addBodyParameter("result", result);
        if ("2".equals(result)) {
            params.addBodyParameter("rework_cause", rework_cause);
        }

        String url = ConstantUtils.checkWyWorkOrder;
        // A blocking progress dialog covers the request and is dismissed first in both callbacks,
        // before any other handling.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();

        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", "连接不成功" + msg.toString());
                dialog.dismiss();
                if ("2".equals(result)) {
                    ToastUtils.shortgmsg(context, "驳回失败！");
                } else {
                    ToastUtils.shortgmsg(context, "审核失败！");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", "连接成功" + arg0.result);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    // The reply must contain a "msg" key even though its value is unused here: a
                    // missing key makes getString throw, and the catch below handles that.
                    json.getString("msg");
                    if ("200".equals(errcode)) {
                        // A successful rejection closes the reason dialog and reloads the order so
                        // that its new status is drawn. A successful approval opens
                        // WorkOrderEvaluateActivity with the same id and finishes this screen.
                        if ("2".equals(result)) {
                            alertDialog.dismiss();
                            ToastUtils.shortgmsg(context, "驳回成功！");
                            getData();
                        } else {
                            ToastUtils.shortgmsg(context, "审核成功！");
                            Intent intent = new Intent(context, WorkOrderEvaluateActivity.class);
                            intent.putExtra("work_order_id", work_order_id);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        if ("2".equals(result)) {
                            ToastUtils.shortgmsg(context, "驳回失败！");
                        } else {
                            ToastUtils.shortgmsg(context, "审核失败！");
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply prints the stack trace and tells the user the result is
                    // unknown.
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "提交结果异常，请稍后刷新查看");
                }
            }
        });
    }

    /**
     * Loads the order from getWyWorkOrderDetail with the id appended as a path segment, for
     * example base + "/57" for id "57". It runs from onCreate and again after a successful
     * rejection, so everything it triggers must be safe to repeat.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addHeader("Authorization", token);

        // The base-class loading state starts before the request, and every reply path below ends
        // in loadSuccess or loadNonet.
        loadStart();
        String url = ConstantUtils.getWyWorkOrderDetail + "/" + work_order_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", "连接不成功" + msg.toString());
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", "连接成功" + arg0.result);
                // A reply for a screen the user has left is dropped: Glide throws on a destroyed activity.
                if (!Util.isActivityRun(context)) {
                    return;
                }
                // loadSuccess() runs before parsing. A malformed body, a bad errcode or a missing
                // order switches to the no-network state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        // The "msg" field holds the order JSON as a string, which JsonUtils.ToGson
                        // turns into the bean. Only a non-null order reaches setData, because
                        // every set* method dereferences it.
                        workOrderRobbingBean = JsonUtils.ToGson(msg, WorkOrderRobbingBean.class);
                        orderRobbingBean = workOrderRobbingBean.order;
                        if (orderRobbingBean != null) {
                            setData();
                        } else {
                            loadNonet();
                        }
                    } else {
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
     * Runs on every successful load, including reloads. It first fills the always-present detail
     * fields, then hides every status-dependent section, and finally re-shows only what the
     * current order_status allows. The hide-first step keeps a reload from leaving sections
     * visible for an earlier, different status.
     */
    private void setData() {
        ll_detail.setVisibility(View.VISIBLE);
        tv_reason.setText("事由：" + orderRobbingBean.title);
        tv_property.setText("单体：" + orderRobbingBean.project_name);
        tv_locate.setText("位置：" + orderRobbingBean.address);
        // Level "2" shows an "urgent" grade line, and any other level hides that line entirely.
        if ("2".equals(orderRobbingBean.level)) {
            tv_grade.setText("等级：加急");
            tv_grade.setVisibility(View.VISIBLE);
        } else {
            tv_grade.setVisibility(View.GONE);
        }
        tv_fault_type.setText("故障：" + orderRobbingBean.fault_type_name);
        // The remark label and its text appear only when the comment is non-empty and are hidden
        // together otherwise.
        if (!TextUtils.isEmpty(orderRobbingBean.comment)) {
            tv_hint_content.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(orderRobbingBean.comment);
        } else {
            tv_hint_content.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
        }
        // The photo row is cleared before thumbnails are added, so a reload does not duplicate
        // them. With no photos, the row and its title are hidden.
        ll_photo_list.removeAllViews();
        if (orderRobbingBean.mimes != null && orderRobbingBean.mimes.size() > 0) {
            tv_photo.setVisibility(View.VISIBLE);
            ll_photo.setVisibility(View.VISIBLE);
            for (int i = 0; i < orderRobbingBean.mimes.size(); i++) {
                addPicToList(ll_photo_list, orderRobbingBean.mimes.get(i).mime, orderRobbingBean.mimes.get(i).type);
            }
        } else {
            tv_photo.setVisibility(View.GONE);
            ll_photo.setVisibility(View.GONE);
        }
//        负责人
        ll_receive_person.setVisibility(View.GONE);
        rl_repair.setVisibility(View.GONE);
        ll_repair.setVisibility(View.GONE);
        view_repair.setVisibility(View.GONE);
        rl_teamwork_person.setVisibility(View.GONE);
        hor_list_teamwork_person.setVisibility(View.GONE);
        view_teamwork_person.setVisibility(View.GONE);
        rl_cooperate_person.setVisibility(View.GONE);
        hor_list_cooperate_person.setVisibility(View.GONE);
        view_cooperate_person.setVisibility(View.GONE);

        tv_evaluate_hint.setVisibility(View.GONE);
        ll_reaction_speed.setVisibility(View.GONE);
        ll_profess_level.setVisibility(View.GONE);
        ll_service.setVisibility(View.GONE);
        tv_evaluate_content.setVisibility(View.GONE);
        ll_evaluate.setVisibility(View.GONE);

        ll_bottom.setVisibility(View.GONE);

        // Each status adds one stage to the previous one. "0" marks step one only. "1" marks steps
        // one and two and shows the people. "2" is the same as "1" but relabels step two as
        // suspended. "3" adds step three, the repair record and possibly the approval bar. "4"
        // adds step four and the evaluation. For example, "3" marks view_one to view_three and
        // puts the current icon on iv_three. Any other status leaves only the detail fields
        // visible.
        if ("0".equals(orderRobbingBean.order_status)) {
            // The status_person icon marks the step the order has currently reached.
            Glide.with(context).load(R.drawable.order_status_person).into(iv_one);
            setStatus(view_one, tv_one_time, orderRobbingBean.insert_time,tv_one_status);
        } else if ("1".equals(orderRobbingBean.order_status)) {
            Glide.with(context).load(R.drawable.order_status_person)
                    .into(iv_two);
            setStatus(view_one, tv_one_time, orderRobbingBean.insert_time,tv_one_status);
            setStatus(view_two, tv_two_time, orderRobbingBean.assign_time,tv_two_status);
            setReceiveMan();
        } else if ("2".equals(orderRobbingBean.order_status)) {
            Glide.with(context).load(R.drawable.order_status_person)
                    .into(iv_two);
            setStatus(view_one, tv_one_time, orderRobbingBean.insert_time,tv_one_status);
            setStatus(view_two, tv_two_time, orderRobbingBean.assign_time,tv_two_status);
            // This runs after setStatus so that the suspended label replaces the normal step-two
            // label.
            tv_two_status.setText("已挂起");
            setReceiveMan();
        } else if ("3".equals(orderRobbingBean.order_status)) {
            Glide.with(context).load(R.drawable.order_status_person).into(iv_three);
            setStatus(view_one, tv_one_time, orderRobbingBean.insert_time,tv_one_status);
            setStatus(view_two, tv_two_time, orderRobbingBean.assign_time,tv_two_status);
            setStatus(view_three, tv_three_time, orderRobbingBean.finish_time,tv_three_status);
            setReceiveMan();
            // The repair section appears if any one of the four sources has content. For example,
            // empty matters but a device_name of "pump" still shows it.
            if (!TextUtils.isEmpty(orderRobbingBean.device_name) || !TextUtils.isEmpty(orderRobbingBean.device_model) || !TextUtils.isEmpty(orderRobbingBean.matters) || orderRobbingBean.repairMimes != null && orderRobbingBean.repairMimes.size() > 0) {
                setRepairData();
            }
            // Only the order's creator may approve or reject. Any other user sees a finished order
            // without the bar.
            if(user_id.equals(orderRobbingBean.insert_user)){
                ll_bottom.setVisibility(View.VISIBLE);
            }
        } else if ("4".equals(orderRobbingBean.order_status)) {
            Glide.with(iv_four.getContext()).load(R.drawable.order_status_person)
                    .into(iv_four);
            setStatus(view_one, tv_one_time, orderRobbingBean.insert_time,tv_one_status);
            setStatus(view_two, tv_two_time, orderRobbingBean.assign_time,tv_two_status);
            setStatus(view_three, tv_three_time, orderRobbingBean.finish_time,tv_three_status);
            setStatus(view_four, tv_four_time, orderRobbingBean.check_time,tv_four_status);
            setReceiveMan();
            if (!TextUtils.isEmpty(orderRobbingBean.device_name) || !TextUtils.isEmpty(orderRobbingBean.device_model) || !TextUtils.isEmpty(orderRobbingBean.matters) || orderRobbingBean.repairMimes != null && orderRobbingBean.repairMimes.size() > 0) {
                setRepairData();
            }
            // appraise_status "1" means an evaluation exists. Its rows, comment and photos are
            // shown, and each part that has no data is then hidden again.
            if ("1".equals(orderRobbingBean.appraise_status)) {
                tv_evaluate_hint.setVisibility(View.VISIBLE);
                ll_reaction_speed.setVisibility(View.VISIBLE);
                ll_profess_level.setVisibility(View.VISIBLE);
                ll_service.setVisibility(View.VISIBLE);
                ll_evaluate.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(orderRobbingBean.appraise_content)) {
                    tv_evaluate_content.setVisibility(View.VISIBLE);
                    tv_evaluate_content.setText(orderRobbingBean.appraise_content);
                } else {
                    tv_evaluate_content.setVisibility(View.GONE);
                }

                if (orderRobbingBean.appraiseMimes != null && orderRobbingBean.appraiseMimes.size() > 0) {
                    ll_evaluate.setVisibility(View.VISIBLE);
                    for (int i = 0; i < orderRobbingBean.appraiseMimes.size(); i++) {
                        addPicToList(ll_evaluate_photo_list, orderRobbingBean.appraiseMimes.get(i).mime, orderRobbingBean.appraiseMimes.get(i).type);
                    }
                } else {
                    ll_evaluate.setVisibility(View.GONE);
                }
                // Each score string is parsed and drawn as that many stars. An empty string or a
                // value of 0 or less adds no stars; for example, "4" draws four stars in the speed
                // row.
                if (!TextUtils.isEmpty(orderRobbingBean.speed_score)) {
                    if (Integer.parseInt(orderRobbingBean.speed_score) > 0) {
                        addEvaluateView(ll_reaction_speed, Integer.parseInt(orderRobbingBean.speed_score));
                    }
                }
                if (!TextUtils.isEmpty(orderRobbingBean.professional_score)) {
                    if (Integer.parseInt(orderRobbingBean.professional_score) > 0) {
                        addEvaluateView(ll_profess_level, Integer.parseInt(orderRobbingBean.professional_score));
                    }
                }
                if (!TextUtils.isEmpty(orderRobbingBean.service_score)) {
                    if (Integer.parseInt(orderRobbingBean.service_score) > 0) {
                        addEvaluateView(ll_service, Integer.parseInt(orderRobbingBean.service_score));
                    }
                }
            }
        }
    }

    /**
     * Shows the repair header, body and divider, then adds each text line only when its value is
     * non-empty. The photo row is rebuilt from scratch, and it and its title are hidden when there
     * are no repair photos.
     */
    private void setRepairData() {
        rl_repair.setVisibility(View.VISIBLE);
        ll_repair.setVisibility(View.VISIBLE);
        view_repair.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(orderRobbingBean.matters)) {
            tv_repair.setVisibility(View.VISIBLE);
            tv_repair.setText("维修事情：" + orderRobbingBean.matters);
        }
        if (!TextUtils.isEmpty(orderRobbingBean.device_name)) {
            tv_device_name.setVisibility(View.VISIBLE);
            tv_device_name.setText("设备名称：" + orderRobbingBean.device_name);
        }
        if (!TextUtils.isEmpty(orderRobbingBean.device_model)) {
            tv_device_code.setVisibility(View.VISIBLE);
            tv_device_code.setText("设备型号：" + orderRobbingBean.device_model);
        }
        ll_repair_photo_list.removeAllViews();
        if (orderRobbingBean.repairMimes != null && orderRobbingBean.repairMimes.size() > 0) {
            tv_repair_photo.setVisibility(View.VISIBLE);
            ll_repair_photo.setVisibility(View.VISIBLE);
            for (int i = 0; i < orderRobbingBean.repairMimes.size(); i++) {
                addPicToList(ll_repair_photo_list, orderRobbingBean.repairMimes.get(i).mime, orderRobbingBean.repairMimes.get(i).type);
            }
        } else {
            tv_repair_photo.setVisibility(View.GONE);
            ll_repair_photo.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts the order's users by ou_type: "1" fills the single receiver panel, "2" goes to the
     * teamwork row, "3" goes to the cooperating row, and other types are skipped. Both rows are
     * emptied first, so a reload redraws them. If several users have type "1", the last one in the
     * list is what the panel shows. users must be non-null, because its size is read directly.
     */
    private void setReceiveMan() {
        ll_receive_person.setVisibility(View.VISIBLE);
        ll_teamwork_person.removeAllViews();
        ll_cooperate_person.removeAllViews();
        for (int i = 0; i < orderRobbingBean.users.size(); i++) {
            if ("1".equals(orderRobbingBean.users.get(i).ou_type)) {
                Glide.with(this).load(Uri.parse(orderRobbingBean.users.get(i).user_pic))
                        .placeholder(R.drawable.headicon)
                        .error(R.drawable.headicon).into(civ_user_pic);
                tv_name_position.setText(orderRobbingBean.users.get(i).name + "   " + orderRobbingBean.users.get(i).user_type_name);
                tv_phone.setText(orderRobbingBean.users.get(i).loginid);
            } else if ("2".equals(orderRobbingBean.users.get(i).ou_type)) {
                // A group's header, scroller and divider become visible only once a user of that
                // type is found. Because setData hid them, a group with nobody stays hidden.
                rl_teamwork_person.setVisibility(View.VISIBLE);
                hor_list_teamwork_person.setVisibility(View.VISIBLE);
                view_teamwork_person.setVisibility(View.VISIBLE);
                addPeopleMan(orderRobbingBean.users.get(i), ll_teamwork_person);
            } else if ("3".equals(orderRobbingBean.users.get(i).ou_type)) {
                rl_cooperate_person.setVisibility(View.VISIBLE);
                hor_list_cooperate_person.setVisibility(View.VISIBLE);
                view_cooperate_person.setVisibility(View.VISIBLE);
                addPeopleMan(orderRobbingBean.users.get(i), ll_cooperate_person);
            }
        }
    }

    /**
     * Inflates one item_person card for a user, loads the avatar with headicon as both placeholder
     * and error image, fills the role and name, and appends the card to the given row.
     */
    private void addPeopleMan(WorkOrderRobbingBean.OrderRobbingBean.UserBean userBean, LinearLayout linearLayout) {
        View view = View.inflate(this, R.layout.item_person, null);
        CircleImageView civ_user_pic = (CircleImageView) view.findViewById(R.id.civ_user_pic);
        TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        Glide.with(this).load(Uri.parse(userBean.user_pic))
                .placeholder(R.drawable.headicon)
                .error(R.drawable.headicon).into(civ_user_pic);
        tv_position.setText(userBean.user_type_name);
        tv_name.setText(userBean.name);

        linearLayout.addView(view);
    }

    /**
     * Marks one progress step as reached: its label turns red and its marker view is selected. The
     * time is formatted by TimeTools.parseTime with the BAR_YMD_HM pattern, and an empty time
     * clears the text so no old value is left showing.
     */
    private void setStatus(View view, TextView textView, String insert_time,TextView tv_status) {
        tv_status.setTextColor(getResources().getColor(R.color.bg_red));
        view.setSelected(true);
        if (!TextUtils.isEmpty(insert_time)) {
            textView.setText(TimeTools.parseTime(insert_time, TimeTools.BAR_YMD_HM));
        } else {
            textView.setText("");
        }
    }

    private void addPicToList(final LinearLayout linearLayout, final String path, final String type) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);

        view.setTag(linearLayout.getChildCount() - 1);
        // FIT_XY stretches every loaded image to the square, whatever its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if ("1".equals(type)) {
            Glide.with(this).load(Uri.parse(path))
                    .error(R.drawable.ic_photo_loading)
                    .placeholder(R.drawable.ic_photo_loading)
                    .into(iv);
        } else if ("2".equals(type)) {
            iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(type)) {
                    Intent intent = new Intent(context, ShowBigImage.class);
                    intent.putExtra("url", path);
                    startActivity(intent);
                } else if ("2".equals(type)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(path), "video/*");
                    Util.openSanfangIntent(context, intent);
                }
            }
        });
        linearLayout.addView(view, params);
    }


    /**
     * Adds count star images to the row. Their 46-pixel size and 20-pixel side margins are raw
     * pixels, not dp. For example, count 3 takes 3 × (46 + 40) = 258 pixels of width. The row is
     * then centred vertically.
     */
    private void addEvaluateView(LinearLayout view, int count) {
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.employee_start2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(46, 46);
            layoutParams.setMargins(20, 0, 20, 0);
            imageView.setLayoutParams(layoutParams);
            view.addView(imageView);
        }
        view.setGravity(Gravity.CENTER_VERTICAL);
    }
}
