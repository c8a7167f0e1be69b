/*
 * Shows and changes who holds the manager and approver roles for one project group and type.
 * onCreate reads the type and project_group_id extras and the stored token and companyId. It then
 * binds views and listeners, loads the signed-in user's details and fetches the current manager
 * and approver with an authorized GET. The picker icons open ChooseGroupUserListActivity, whose
 * result is held in to_manager_user_id or approver_user_id1 until a submit button POSTs it; a
 * reply with errcode "200" triggers a refetch. Shared string fields carry state between the fetch,
 * the picker results and the submits, and back navigation returns the known manager's name and id.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.MonthManagerInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.designchange.ChooseGroupUserListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小组管理人设置界面
 */
public class MonthlyGroupManagementSettingsActivity extends BaseActivity {

    /**
     * View references looked up in bindViews; they are null until onCreate has called it, so the
     * listeners and network callbacks depend on that order.
     */
    private RelativeLayout rl_head_group_settings;
    private ImageView iv_back_design_change;
    private LinearLayout ll_yijiao_group_manager;
    private LinearLayout rl_content_group_settings;
    private TextView tv_management_name_desc;
    private TextView tv_management_name;
    private ImageView iv_yijiao;
    private TextView tv_submit_manmager;
    private LinearLayout rl_approvers;
    private TextView tv_approvers_desc;
    private TextView tv_approvers;
    private ImageView iv_yijiao_approvers;
    private TextView tv_submit_approvers;
    private TextView tv_be_manager;
    /**
     * Company id read from SpUtils under "companyId" and forwarded to both user pickers as
     * local_unit_id; it may be null when nothing is stored.
     */
    String local_unit_id;

    /**
     * The order matters: fetchIntent must run before initData, because getMagagement builds its
     * URL from project_group_id and type and sends token. bindViews must run before bindListener
     * and initData, since both touch the views.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewLoad(R.layout.activity_group_management_month_settings, R.id.rl_head_group_settings, R.id.ll_yijiao_group_manager);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    /**
     * Fetches the manager and approver from monthlyPriceManager/<project_group_id>/<type>, so
     * group 12 with type 1 gives .../12/1, and updates the labels and controls. It runs at start
     * and again after each successful submit. loadStart is matched by loadSuccess on a network
     * failure, on a JSON error, and once errcode and msg have been read.
     */
    private void getMagagement() {
        String api = ConstantUtils.monthlyPriceManager + "/" + project_group_id
                + "/" + type;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils xUtils = new HttpUtils();
        loadStart();
        xUtils.send(HttpRequest.HttpMethod.GET, api, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On a network failure only the loading state ends; the labels keep their previous
                // text and no message is shown.
                loadSuccess();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("getBqqManager", arg0.result.toString());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(arg0.result);
                    // errcode is compared as text, so only exactly "200" counts as success; any
                    // other code leaves the screen unchanged and shows no message.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    loadSuccess();
                    if (errcode.equals("200")) {
                        // msg carries the payload as a JSON string, parsed into MonthManagerInfo,
                        // and replaces the instance held in the field.
                        monthManagerInfo = JsonUtils.ToGson(msg,
                                MonthManagerInfo.class);
                        // With no manager a toast prompts to set one. Users whose unit_type is "2"
                        // or "3" and whose level is "1" also see tv_be_manager and are preset as
                        // to_manager_user_id, so tapping it submits themselves.
                        if (monthManagerInfo.manager == null) {
                            ToastUtils.shortgmsg(context, "当前还没有小组管理员，请先设置管理员");
                            if ((unit_type.equals("2") || unit_type.equals("3"))) {
                                Log.i("manager_user_id", manager_user_id + "   ");
                                if (user_level.equals("1")) {
                                    tv_be_manager.setVisibility(View.VISIBLE);
                                    to_manager_user_id = user_id;
                                    to_manager_user_name = user_name;
                                }
                            }
                        } else {
                            tv_be_manager.setVisibility(View.GONE);
                            // The manager id becomes a string through + "", so the check below
                            // compares text with text. A match shows the submit buttons and picker
                            // icons; otherwise they are made INVISIBLE and keep their layout
                            // space.
                            manager_user_id = monthManagerInfo.getManager().getManager_user_id() + "";
                            manager_name = monthManagerInfo.getManager().getName();
                            Log.i("manager_name", manager_name);
                            if (manager_user_id != null && user_id.equals(manager_user_id)) {
                                tv_submit_approvers.setVisibility(View.VISIBLE);
                                tv_submit_manmager.setVisibility(View.VISIBLE);
                                iv_yijiao.setVisibility(View.VISIBLE);
                                iv_yijiao_approvers.setVisibility(View.VISIBLE);
                            } else {
                                tv_submit_approvers.setVisibility(View.INVISIBLE);
                                tv_submit_manmager.setVisibility(View.INVISIBLE);
                                iv_yijiao.setVisibility(View.INVISIBLE);
                                iv_yijiao_approvers.setVisibility(View.INVISIBLE);
                            }
                            // Name and title are written only when a name came back; otherwise the
                            // labels keep their earlier text.
                            if (manager_name != null) {
                                tv_management_name.setText(manager_name);
                                tv_management_post.setText(monthManagerInfo.getManager().getTitle());
                            }
                        }
                        // This runs whether or not a manager exists. The approver id lands in
                        // approver_user_id1, the same field the approver picker fills, so
                        // submitApprovers resends it unless a new user is picked.
                        if (monthManagerInfo.getApprover() != null) {
                            approver_user_id1 = monthManagerInfo.getApprover().getApprover_user_id() + "";
                            approver_user_name1 = monthManagerInfo.getApprover().getName();
                            tv_approvers.setText(approver_user_name1);
                            tv_approvers_post.setText(monthManagerInfo.getApprover().getTitle());
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing errcode or msg still ends the loading state
                    // here.
                    e.printStackTrace();
                    loadSuccess();
                }
            }
        });
    }

    /**
     * manager_user_id and manager_name mirror the last fetched manager and are what onBackPressed
     * returns. to_manager_user_id is the pending choice that submitManager sends.
     */
    private String manager_user_id;
    private String manager_name;
    private String approver_user_id;
    private String approver_name;
    private String to_manager_user_id;
    private String to_user_post;
    private String manager_user_title;
    private String approver_user_title;

    /**
     * Reads the signed-in user's id, unit type, level and name through UserTools, each turned to
     * text with + "", so a null value becomes the string "null" rather than null. This must run
     * before getMagagement because its response handler compares against these values.
     */
    private void initData() {
        user_id=UserTools.getUser(context).getUser_id()+""	;
        unit_type=UserTools.getUser(context).getUnit_type()+"";
        user_level=UserTools.getUser(context).getLevel()+"";
        user_name=UserTools.getUser(context).getName()+"";
        getMagagement();
    }

    /**
     * Request codes for the two picker launches; onActivityResult uses them to tell a manager pick
     * from an approver pick.
     */
    private static int GROUPMAGAGERMENT = 1;
    private static int APPROVERS = 2;

    /**
     * Only RESULT_OK results are used, so a cancelled picker leaves the pending choices and labels
     * as they were. Both branches read to_user_id and to_user_name, but only the manager branch
     * reads to_user_post. Nothing is sent here; the matching submit button still has to be tapped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == GROUPMAGAGERMENT) {
                to_manager_user_id = data.getStringExtra("to_user_id");
                to_manager_user_name = data.getStringExtra("to_user_name");
                to_user_post = data.getStringExtra("to_user_post");
                tv_management_name.setText(to_manager_user_name);
                tv_management_post.setText(to_user_post);
            } else if (requestCode == APPROVERS) {
                approver_user_id1 = data.getStringExtra("to_user_id");
                approver_user_name1 = data.getStringExtra("to_user_name");
                tv_approvers.setText(approver_user_name1);
            }

        }

    }

    /**
     * The activity is the listener for every bound view. tv_submit_manmager and tv_be_manager both
     * call submitManager and differ only in how to_manager_user_id was set: by the picker or by
     * the preset in getMagagement.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back_design_change:
                onBackPressed();
                break;
            case R.id.iv_yijiao:
                // Both picker intents carry the same four extras and differ only in request code;
                // level is always "1", since the field is never reassigned.
                Intent intent = new Intent(this,
                        ChooseGroupUserListActivity.class);
                intent.putExtra("unitType", unit_type);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("level", level);
                intent.putExtra("local_unit_id", local_unit_id);
                startActivityForResult(intent, GROUPMAGAGERMENT);
                break;
            case R.id.tv_submit_manmager:
                submitManager();
                break;
            case R.id.tv_be_manager:
                submitManager();
                break;
            case R.id.iv_yijiao_approvers:
                Intent intentApprovers = new Intent(this,
                        ChooseGroupUserListActivity.class);
                intentApprovers.putExtra("project_group_id", project_group_id);
                intentApprovers.putExtra("level", level);
                intentApprovers.putExtra("unitType", unit_type);
                intentApprovers.putExtra("local_unit_id", local_unit_id);
                startActivityForResult(intentApprovers, APPROVERS);
                break;
            case R.id.tv_submit_approvers:
                submitApprovers();
                break;

            default:
                break;
        }
    }

    /**
     * manager_name and manager_user_id are returned with RESULT_OK only when a manager name is
     * known. After a submit they come from the refetch, not from the picker; without a name the
     * activity finishes without setting a result.
     */
    @Override
    public void onBackPressed() {
        if (manager_name != null) {
            Intent intent = new Intent();
            intent.putExtra("manager_name", manager_name);
            intent.putExtra("manager_user_id", manager_user_id);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Posts approver_user_id1 with project_group_id and type to updateMonthlyPriceApprover. With
     * no pending approver it only shows a toast asking to choose a user and sends nothing.
     */
    private void submitApprovers() {
        String url = ConstantUtils.updateMonthlyPriceApprover;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        if (approver_user_id1 != null) {
            params.addBodyParameter("to_user_id", approver_user_id1);
            params.addBodyParameter("project_group_id", project_group_id);
            params.addBodyParameter("type", type);
            HttpUtils xUtils = new HttpUtils();
            // Each call makes its own progress dialog, which both callbacks dismiss first, so it
            // closes even when the body fails to parse.
            final Dialog dialog = Util.createProgressDialog(context, "正在移交...");
            dialog.show();
            xUtils.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            dialog.dismiss();
                            ToastUtils.shortgmsg(context, "移交失败,请检查网络");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            dialog.dismiss();
                            JSONObject j = null;
                            try {
                                j = new JSONObject(arg0.result);
                                String errcode = j.getString("errcode");
                                String msg = j.getString("msg");
                                if (errcode.equals("200")) {
                                    ToastUtils.shortgmsg(context, "移交成功");
                                    // On success the screen is refreshed from the server rather
                                    // than from the picked values, so the approver title label is
                                    // updated too.
                                    getMagagement();
                                } else {
                                    ToastUtils.shortgmsg(context, "移交失败"
                                            + msg);
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON or lacks errcode or msg is only logged;
                                // no toast is shown.
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            ToastUtils.shortgmsg(context, "请先选择用户");
        }
    }

    /**
     * 提交管理员
     */
    private void submitManager() {
        // Sends to_manager_user_id, project_group_id and type to updateMonthlyPriceManager. type
        // is added before the null check, but nothing is sent when no user has been picked or
        // preset.
        String url = ConstantUtils.updateMonthlyPriceManager;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("type", type);
        if (to_manager_user_id != null) {
            params.addBodyParameter("to_user_id", to_manager_user_id);
            params.addBodyParameter("project_group_id", project_group_id);
            Log.i("project_group_id", project_group_id + "    " + to_manager_user_id);
            HttpUtils xUtils = new HttpUtils();
            final Dialog dialog = Util.createProgressDialog(context, "正在移交...");
            dialog.show();
            xUtils.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            dialog.dismiss();
                            Log.i("updateBqqManager", arg1.toString());
                            ToastUtils.shortgmsg(context, "移交失败,请检查网络");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            Log.i("updateBqqManager", arg0.result.toString());
                            dialog.dismiss();
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(arg0.result);
                                String errcode = jsonObject.getString("errcode");
                                String msg = jsonObject.getString("msg");
                                if (errcode.equals("200")) {
                                    // All controls are hidden first and are shown again only if
                                    // the new manager is the current user. A user who hands the
                                    // role to someone else therefore loses them at once, before
                                    // the refetch runs.
                                    ToastUtils.shortgmsg(context, "移交成功");
                                    tv_submit_approvers.setVisibility(View.INVISIBLE);
                                    tv_submit_manmager.setVisibility(View.INVISIBLE);
                                    iv_yijiao.setVisibility(View.INVISIBLE);
                                    iv_yijiao_approvers.setVisibility(View.INVISIBLE);
                                    tv_be_manager.setVisibility(View.GONE);
                                    tv_management_name.setText(to_manager_user_name);
                                    if (to_manager_user_id.equals(user_id)) {
                                        tv_submit_approvers.setVisibility(View.VISIBLE);
                                        tv_submit_manmager.setVisibility(View.VISIBLE);
                                        iv_yijiao.setVisibility(View.VISIBLE);
                                        iv_yijiao_approvers.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_submit_approvers.setVisibility(View.INVISIBLE);
                                        tv_submit_manmager.setVisibility(View.INVISIBLE);
                                        iv_yijiao.setVisibility(View.INVISIBLE);
                                        iv_yijiao_approvers.setVisibility(View.INVISIBLE);
                                    }
                                    // The refetch sets manager_user_id and manager_name from the
                                    // server, and these are what onBackPressed returns.
                                    getMagagement();
                                } else {
                                    ToastUtils.shortgmsg(context, "移交失败"
                                            + msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    });
        } else {
            ToastUtils.shortgmsg(context, "请先选择用户");
        }

    }

    /**
     * Each listener is the activity itself, so every tap lands in onClick, which first passes the
     * view to BaseActivity's onClick.
     */
    private void bindListener() {
        iv_yijiao.setOnClickListener(this);
        iv_yijiao_approvers.setOnClickListener(this);
        tv_submit_manmager.setOnClickListener(this);
        tv_submit_approvers.setOnClickListener(this);
        tv_be_manager.setOnClickListener(this);
        iv_back_design_change.setOnClickListener(this);
    }

    /**
     * token goes into the Authorization header of every request. level keeps its initial "1" and
     * is only forwarded to the pickers.
     */
    private String token;
    String unit_type;
    String user_level;
    private String user_id;
    String user_name;
    private String level = "1";

    /**
     * type and project_group_id come from the launching intent and feed the GET path and every
     * POST body. token and companyId are read from SpUtils with null as the fallback argument.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        project_group_id = intent.getStringExtra("project_group_id");
        token = SpUtils.getInstance(context).get("token", null);
        local_unit_id = SpUtils.getInstance(context).get("companyId", null);
        Log.i("type", type + "...." + project_group_id + "..." + local_unit_id);
    }

    /**
     * The casts must match the layout's view types; tv_management_post and tv_approvers_post are
     * declared at the end of the class but looked up here with the rest.
     */
    private void bindViews() {
        rl_head_group_settings = (RelativeLayout) findViewById(R.id.rl_head_group_settings);
        iv_back_design_change = (ImageView) findViewById(R.id.iv_back_design_change);
        ll_yijiao_group_manager = (LinearLayout) findViewById(R.id.ll_yijiao_group_manager);
        rl_content_group_settings = (LinearLayout) findViewById(R.id.rl_content_group_settings);
        tv_management_name_desc = (TextView) findViewById(R.id.tv_management_name_desc);
        tv_management_name = (TextView) findViewById(R.id.tv_management_name);
        iv_yijiao = (ImageView) findViewById(R.id.iv_yijiao);
        tv_submit_manmager = (TextView) findViewById(R.id.tv_submit_manmager);
        rl_approvers = (LinearLayout) findViewById(R.id.rl_approvers);
        tv_approvers_desc = (TextView) findViewById(R.id.tv_approvers_desc);
        tv_approvers = (TextView) findViewById(R.id.tv_approvers);
        iv_yijiao_approvers = (ImageView) findViewById(R.id.iv_yijiao_approvers);
        tv_submit_approvers = (TextView) findViewById(R.id.tv_submit_approvers);
        tv_be_manager = (TextView) findViewById(R.id.tv_be_manager);
        tv_management_post = (TextView) findViewById(R.id.tv_management_post);
        tv_approvers_post = (TextView) findViewById(R.id.tv_approvers_post);
    }

    private String type;
    private String project_group_id;
    private String to_manager_user_name;
    /**
     * Starts as an empty instance and is replaced on each successful fetch.
     */
    private MonthManagerInfo monthManagerInfo = new MonthManagerInfo();
    private TextView tv_management_post;
    private TextView tv_approvers_post;
    /**
     * Pending approver id and name, filled by a fetch or by the approver picker and sent by
     * submitApprovers.
     */
    private String approver_user_id1;
    private String approver_user_name1;

}
