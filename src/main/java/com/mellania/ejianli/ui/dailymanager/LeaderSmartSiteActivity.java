/*
 * Hosts a grid of smart-site tiles for one project group and opens a screen per tap. onCreate sets
 * the layout, loads the project group id, name and info JSON from SpUtils, binds the views and
 * sends every tile's click to onClick. Layout, then loading, then binding is the required order,
 * since findViewById searches the content view. Most tiles start an activity directly. The tower
 * crane tile first asks the server for the group's smart devices of that monitor type, and opens
 * its screen only when the reply carries device info.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.SmartDeviceBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.DustMainActivity;
import com.mellania.ejianli.ui.InProjectDescription;
import com.mellania.ejianli.ui.RealTimeMonitorListActivity;
import com.mellania.ejianli.ui.ReferenceMaterialActivity;
import com.mellania.ejianli.ui.Relatedparty;
import com.mellania.ejianli.ui.dailymanager.projectwork.HazardsActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.TowerCraneActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.WorkSalaryActivity;
import com.mellania.ejianli.ui.dailymanager.uavvideo.UavVideoListActivity;
import com.mellania.ejianli.ui.personnel.PersonnelManageActivity;
import com.mellania.ejianli.ui.workreport.WorkReportActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class uses the context field inherited from BaseActivity. It passes itself as the click
 * listener in setListener, so BaseActivity must supply the listener type.
 */
public class LeaderSmartSiteActivity extends BaseActivity {
    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_title;
    //智慧工地
    private ImageView iv_dust_detection;
    private ImageView iv_real_time_monitoring;
    private ImageView iv_uva_video;
    private LinearLayout ll_item_1;
    private ImageView iv_entrance_guard;
    private ImageView iv_entrance_guard_normal;
    private ImageView iv_tower_crane;
    private ImageView iv_dangerous_source_management;
    private ImageView iv_temporary_protection;
    private ImageView iv_other;
    private ImageView iv_payroll_control;
    private LinearLayout ll_item_2;
    private ImageView iv_public_praise;
    private ImageView iv_add_meeting;
    private TextView tv_meeting_num;
    private ImageView iv_meeting_normal;
    private ImageView iv_project_introduction;
    private ImageView iv_work_report;
    private ImageView iv_work_report_normal;
    private ImageView iv_person_manage;
    private ImageView iv_person_manage_normal;
    /**
     * These three values are loaded in fetchIntent and default to "" when nothing was saved.
     */
    private String project_info;
    private String project_group_name;
    private String project_group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before bindViews, since findViewById only finds views once the content
        // view is set.
        setContentView(R.layout.activity_leader_smart_site);
        fetchIntent();
        bindViews();
        setListener();
    }


    /**
     * No Intent extras are read here. All three values come from the shared store under fixed
     * keys, so they describe whichever project group was last saved there.
     */
    private void fetchIntent() {
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
        project_group_name = SpUtils.getInstance(this).getString("project_group_name", "");
        project_info = SpUtils.getInstance(this).getString("peojectgroupinfo", "");
    }


    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_dust_detection = (ImageView) findViewById(R.id.iv_dust_detection);
        iv_real_time_monitoring = (ImageView) findViewById(R.id.iv_real_time_monitoring);
        iv_uva_video = (ImageView) findViewById(R.id.iv_uva_video);
        ll_item_1 = (LinearLayout) findViewById(R.id.ll_item_1);
        iv_entrance_guard = (ImageView) findViewById(R.id.iv_entrance_guard);
        iv_entrance_guard_normal = (ImageView) findViewById(R.id.iv_entrance_guard_normal);
        iv_tower_crane = (ImageView) findViewById(R.id.iv_tower_crane);
        iv_dangerous_source_management = (ImageView) findViewById(R.id.iv_dangerous_source_management);
        iv_temporary_protection = (ImageView) findViewById(R.id.iv_temporary_protection);
        iv_other = (ImageView) findViewById(R.id.iv_other);
        iv_payroll_control = (ImageView) findViewById(R.id.iv_payroll_control);
        ll_item_2 = (LinearLayout) findViewById(R.id.ll_item_2);
        iv_public_praise = (ImageView) findViewById(R.id.iv_public_praise);
        iv_add_meeting = (ImageView) findViewById(R.id.iv_add_meeting);
        tv_meeting_num = (TextView) findViewById(R.id.tv_meeting_num);
        iv_meeting_normal = (ImageView) findViewById(R.id.iv_meeting_normal);
        iv_project_introduction = (ImageView) findViewById(R.id.iv_project_introduction);
        iv_work_report = (ImageView) findViewById(R.id.iv_work_report);
        iv_work_report_normal = (ImageView) findViewById(R.id.iv_work_report_normal);
        iv_person_manage = (ImageView) findViewById(R.id.iv_person_manage);
        iv_person_manage_normal = (ImageView) findViewById(R.id.iv_person_manage_normal);
    }

    private void setListener() {
        // Only the views listed here react to taps. The *_normal images, tv_meeting_num and the
        // layouts get no listener.
        iv_back.setOnClickListener(this);
        iv_real_time_monitoring.setOnClickListener(this);
        iv_uva_video.setOnClickListener(this);
        iv_entrance_guard.setOnClickListener(this);
        iv_public_praise.setOnClickListener(this);
        iv_add_meeting.setOnClickListener(this);
        iv_project_introduction.setOnClickListener(this);
        iv_work_report.setOnClickListener(this);
        iv_person_manage.setOnClickListener(this);
        iv_dust_detection.setOnClickListener(this);
        iv_tower_crane.setOnClickListener(this);
        iv_dangerous_source_management.setOnClickListener(this);
        iv_temporary_protection.setOnClickListener(this);
        iv_other.setOnClickListener(this);
        iv_payroll_control.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // The tap goes to BaseActivity's own handler before the switch below picks a screen.
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_dust_detection:
                // Opens the dust screen directly, without the smartDeviceBean extra that
                // getTowerPermission attaches for type "2".
                intent = new Intent(context, DustMainActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_uva_video:
                //无人机视频
                intent = new Intent(context, UavVideoListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_real_time_monitoring:
                //实时监控
                intent = new Intent(context, RealTimeMonitorListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_entrance_guard:
                //门禁
                intent = new Intent(context, PersonnelManageActivity.class);
                // The personnel screen gets the project group id loaded from SpUtils, or "" if
                // none was stored.
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
                break;
            case R.id.iv_tower_crane:
                //塔吊
                getTowerPermission("101");
                break;
            case R.id.iv_dangerous_source_management:
                //危险源管理
                intent = new Intent(context, HazardsActivity.class);
                // The hazard, side protection, payroll, related party and project introduction
                // screens all start with no extras.
                startActivity(intent);
                break;
            case R.id.iv_temporary_protection:
                //临边防护
                intent = new Intent(context, SideProtectionActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_other:
                // Shows a toast and opens nothing.
                ToastUtils.shortgmsg(context, "暂未开通");
                break;
            case R.id.iv_payroll_control:
                //工资管控
                intent = new Intent(context, WorkSalaryActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_public_praise:
                //项目相关方
                intent = new Intent(context, Relatedparty.class);
                startActivity(intent);
                break;
            case R.id.iv_add_meeting:
                //会议
                intent = new Intent(context, Meeting.class);
                // The meeting screen gets the group id under "projectId" and a true showAdd flag,
                // and it must read these exact keys.
                intent.putExtra("projectId", project_group_id);
                intent.putExtra("showAdd", true);
                intent.putExtra("project_group_name", project_group_name);
                startActivity(intent);
                break;
            case R.id.iv_work_report:
                //工作汇报
                intent = new Intent(context, WorkReportActivity.class);
                // The key here is "projectInfo" with a capital I, unlike the lowercase
                // "projectinfo" used in GasEngineeringInterconnectionFragment for the same stored
                // JSON.
                intent.putExtra("projectInfo", project_info);
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
                break;
            case R.id.iv_project_introduction:
                //项目简介
                intent = new Intent(context, InProjectDescription.class);
                startActivity(intent);
                break;
            case R.id.iv_person_manage:
                //人员管理
                String projectinfo = SpUtils.getInstance(context).getString("peojectgroupinfo", "");
                InProjectGroups inprojectGroups = JsonUtils.ToGson(projectinfo, InProjectGroups.class);
                intent = new Intent(context, ReferenceMaterialActivity.class);
                intent.putExtra("system", inprojectGroups.getSystem());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 查询智慧设备权限
     */
    private void getTowerPermission(final String type) {
        // Sends one GET per call to the smart-device endpoint. The stored token goes in the
        // Authorization header, and the project group id and monitor type go in the query string.
        // A progress dialog stays up until one of the two callbacks dismisses it.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(context).getString("token", ""));
        final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
        dialog.show();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("monitor_type", type);
        // The request runs asynchronously, so the method returns at once and the results are
        // handled only in the callbacks.
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getSmartDevices, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The dialog is dismissed first, inside the try, so a JSON error below still
                    // leaves no dialog on screen.
                    dialog.dismiss();
                    UtilLog.e("TAG", "getSmartInfo" + responseInfo.result);
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // errcode arrives as a string and is compared as a number, so "200" passes.
                    // msg holds a second JSON document, which is parsed into SmartDeviceBean.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (Integer.parseInt(errcode) == 200) {
                        SmartDeviceBean smartDeviceBean = JsonUtils.ToGson(msg, SmartDeviceBean.class);
                        // A reply with errcode 200 but a null bean or null info gets the same
                        // toast as a refusal. For example, with type "101", errcode "200" and msg
                        // containing non-null info, TowerCraneActivity opens with the bean. The
                        // same reply with info null shows the toast.
                        if (smartDeviceBean != null && smartDeviceBean.info != null) {
                            // The type passed in picks the target: "101" opens the tower crane
                            // screen, "2" the dust screen, and any other type opens nothing and
                            // shows no message.
                            if ("101".equals(type)) {
                                Intent intent = new Intent(context, TowerCraneActivity.class);
                                Bundle bundle = new Bundle();
                                // The bean travels in the bundle as a Serializable, and the
                                // receiver reads it under "smartDeviceBean".
                                bundle.putSerializable("smartDeviceBean", smartDeviceBean);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if ("2".equals(type)) {
                                Intent intent = new Intent(context, DustMainActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("smartDeviceBean", smartDeviceBean);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } else {
                            ToastUtils.shortgmsg(context, "暂未开通！");
                        }
                    } else {
                        ToastUtils.shortgmsg(context, "暂未开通！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure dismisses the dialog and shows the same toast as a refused
                // request, so the user cannot tell the two cases apart.
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "暂未开通！");

            }
        });

    }
}
