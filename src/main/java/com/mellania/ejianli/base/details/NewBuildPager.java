/*
 * Builds a dashboard fragment for one construction project group. It loads the user's project
 * groups, picks one, saves its details to SpUtils preferences, and then sends one statistics
 * request per module, filling each card's text as its response arrives. Data flows getData →
 * setProjectInfo → getBackCountData → setData(module), and the shared fields inProjectGroups,
 * project_group_id, system, homePageBean and count tie these steps together. Taps on cards open
 * screens directly, after a permission request, or through a picker whose result onActivityResult
 * routes by the type field set at tap time. onResume re-reads the saved group from preferences,
 * and pull-to-refresh re-runs the module requests.
 */
package com.mellania.ejianli.base.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.base.project.MonthWeekDayReportActivity;
import com.mellania.ejianli.base.project.historydata.DataHistoryContent;
import com.mellania.ejianli.base.project.historydata.PhoneDocumentActivity;
import com.mellania.ejianli.bean.HomePageBean;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.InProjectInfo;
import com.mellania.ejianli.bean.SmartDeviceBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.project.tasklist.JLTaskListActivity;
import com.mellania.ejianli.project.tasklist.TaskList;
import com.mellania.ejianli.releaseManagement.ProjectConstructionActivity;
import com.mellania.ejianli.ui.DustMainActivity;
import com.mellania.ejianli.ui.EngineeringState;
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.ui.InProjectDescription;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.ui.NoticeInterface;
import com.mellania.ejianli.ui.RealTimeMonitorListActivity;
import com.mellania.ejianli.ui.dailymanager.DataBaoyanHuizongActivity;
import com.mellania.ejianli.ui.dailymanager.OtherFunctionActivity;
import com.mellania.ejianli.ui.dailymanager.ProjectListActivity;
import com.mellania.ejianli.ui.dailymanager.SideProtectionActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.HazardsActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.TowerCraneActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.WorkSalaryActivity;
import com.mellania.ejianli.ui.fhys.FhysMainActivity;
import com.mellania.ejianli.ui.finalacceptance.CompletionAcceptanceActivity;
import com.mellania.ejianli.ui.jlhl.task.JiafangbaoyanHuizongListActivity;
import com.mellania.ejianli.ui.notice.GetEngineeringProjectsActivity;
import com.mellania.ejianli.ui.notice.GetTaskProjectsActivity;
import com.mellania.ejianli.ui.partypolicy.PartyPolicyMainActivity;
import com.mellania.ejianli.ui.personnel.PersonnelManageActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工程工作 pager
 */
@SuppressLint("ValidFragment")
public class NewBuildPager extends BaseFragment {


    /**
     * Request code for the project picker started from iv_project_change; onActivityResult matches
     * it to replace the current project group.
     */
    private static final int SELECT_PROJECT = 1;
    private View view;
    private TextView tv_title;
    private RelativeLayout rl_title;
    private ImageView iv_logo;
    private ImageView iv_party;
    /**
     * Authorization header value read once in fetchIntent, and null when no token is stored. Only
     * the two acceptance permission requests use this field; getTowerPermission, getPartyAuth,
     * getData and getBackCountData read the token from preferences again.
     */
    private String token;
    private String unit_type;

    private LinearLayout ll_content;
    /**
     * The project group currently shown. getData sets it from the server list and the picker
     * result replaces it. It is null until then, so the change button and pull-to-refresh check it
     * before use, while setProjectInfo assumes it is non-null.
     */
    private InProjectGroups inProjectGroups;
    private TextView tv_project_name;
    private ImageView iv_project_info;
    private ImageView iv_project_change;
    /**
     * Preference flag read in fetchIntent. Only the exact string "1" switches the header to the
     * bundled logo; any other value, null included, goes through setTitleAndLogo.
     */
    private String is_jinTai;
    private LinearLayout ll_environment;
    private TextView tv_pm25;
    private TextView tv_pm10;
    private TextView tv_noise;
    private LinearLayout ll_tower_crane;
    private TextView tv_crane_total;
    private TextView tv_crane_line;
    private LinearLayout ll_protection;
    private TextView tv_protection_count;
    private TextView tv_alert_count;
    private LinearLayout ll_salary;
    private TextView tv_salary_count;
    private LinearLayout ll_people;
    private TextView tv_people_total_count;
    private TextView tv_people_today_count;
    private LinearLayout ll_hazard;
    private TextView tv_hazard_time;
    private TextView tv_hazard_content;
    private LinearLayout ll_monitor;
    private TextView tv_monitor_count;
    private LinearLayout ll_inform;
    private TextView tv_inform_count;
    private LinearLayout ll_meeting;
    private TextView tv_meeting_count;
    private LinearLayout ll_month;
    private TextView tv_month;
    private LinearLayout ll_capital_file;
    private TextView tv_file_count;
    private LinearLayout ll_supervision_filing;
    private TextView tv_supervision_file_count;
    private LinearLayout ll_construction_filing;
    private TextView tv_construction_file_count;
    private LinearLayout ll_process_check;
    private TextView tv_process_check_count;
    private LinearLayout ll_complete_check;
    private TextView tv_complete_check_count;
    private LinearLayout ll_household_check;
    private TextView tv_household_check_count;
    private TextView tv_other_function;

    /**
     * Id of the current project group as text. fetchIntent seeds it from preferences, possibly
     * with null, and setProjectInfo and updateData replace it. It is sent as a query parameter or
     * URL segment in the permission and statistics requests and passed as an extra to several
     * screens.
     */
    private String project_group_id;
    /**
     * The current group's system value as text, set by setProjectInfo and updateData. "0" adds the
     * individual_accept module, which raises the expected number of successful responses from 15
     * to 16.
     */
    private String system;

    /**
     * The most recently parsed statistics response. Each module callback overwrites it and then
     * calls setData(module) at once, and setData reads only that module's section, so each card
     * reads the object parsed from its own response.
     */
    private HomePageBean homePageBean;
    /**
     * Pull-to-refresh container. The statistics callbacks stop its spinner on a failure, on a
     * non-200 errcode, or when every expected module has answered.
     */
    private SwipeRefreshLayout swipe_refresh;
    private String project_group_name;
    private LinearLayout ll_supervision_task;
    private TextView tv_assign_supervision_count;
    private TextView tv_finish_supervision_count;
    private LinearLayout ll_inspection_task;
    private TextView tv_create_inspection_count;
    private TextView tv_inspection_count;
    private LinearLayout ll_pre_task;
    private TextView tv_finish_pre_count;
    private TextView tv_last_salary_count;
    /**
     * Number of module responses that succeeded since the last setProjectInfo. It is reset to 0
     * there and on any failed statistics request.
     */
    private int count;
    /**
     * Unit id of the current group as text. setProjectInfo saves it under "unit_id_a", and
     * updateData reads it back from that key.
     */
    private String unit_id;
    private ActivityOptions activityOptions;
    /**
     * Records which card opened a picker with REQUEST_CODE, so that onActivityResult knows which
     * screen to open with the returned project. onClick sets "2" for supervision tasks, "7" for
     * inspection, "3" for client files or process check, "4" for supervision files and "5" for
     * construction files.
     */
    private String type;

    // 请求和返回码
    private int RESULT_CODE = 101;

    /**
     * Request code shared by every picker-based card. The result code then splits the cases:
     * RESULT_OK leads to the task and process branch, while RESULT_CODE (101) leads to the
     * document branch.
     */
    private int REQUEST_CODE = 2;
    private String project_short_name;
    /**
     * JSON of the current group, produced by Gson in setProjectInfo and saved under
     * "peojectgroupinfo"; updateData reloads it from that key.
     */
    private String projectinfo;


    @Override
    public View initView() {
        // Builds the root view with createViewLoad from the pager layout and the title and content
        // ids. bindViews must run before initData, because setData and bindListener dereference
        // the fields it assigns.
        view = createViewLoad(R.layout.build_pager, R.id.rl_title, R.id.ll_content);
        fetchIntent();
        bindViews();
        return view;
    }


    @Override
    public void initData() {
        super.initData();
        // Order matters: setData fills the header from preferences, bindListener attaches the
        // click and refresh handlers, getData loads the project list, and getPartyAuth decides
        // whether the party icon is shown. The two requests run independently of each other.
        setData();
        bindListener();
        getData();
        getPartyAuth();
    }

    @Override
    public void onResume() {
        // On each resume, if preferences hold a non-empty project_group_id, such as the one
        // setProjectInfo saves, updateData refreshes the header and cached fields from preferences
        // without new network requests. The local name shadows the field of the same name.
        super.onResume();
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        if (!TextUtils.isEmpty(project_group_id)) {
            updateData(project_group_id);
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reloading reruns the whole project list request, which reselects a group and fetches
        // every module count again.
        getData();
    }

    private void setData() {
        // The default "0" is not empty. The fallback title therefore appears only when an empty
        // string is stored, and a missing key shows "0".
        String unit_name = SpUtils.getInstance(getActivity()).get("unit_name", "0");
        if (!TextUtils.isEmpty(unit_name)) {
            tv_title.setText(unit_name);

        } else {
            tv_title.setText("智能建造");

        }

        // The bundled logo is used only when is_jinTai is "1", and setTitleAndLogo is skipped in
        // that case.
        if ("1".equals(is_jinTai)) {
            iv_logo.setImageResource(R.drawable.jintai_logo);
        } else {

            // 顶部logo跟标题
            setTitleAndLogo();
        }


    }

    /**
     * When a logo address is stored, BitmapUtils fetches it and displays it in iv_logo. With an
     * empty value the view becomes INVISIBLE rather than GONE, so it keeps its space in the
     * header.
     */
    private void setTitleAndLogo() {
        String unit_personality_content = SpUtils.getInstance(getActivity()).get("unit_personality_content", "0");
        String unit_personality_logo = SpUtils.getInstance(getActivity()).get("unit_personality_logo", "");
        String unit_name = SpUtils.getInstance(getActivity()).get("unit_name", "0");
        if (!TextUtils.isEmpty(unit_personality_logo)) {
            iv_logo.setVisibility(View.VISIBLE);
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(iv_logo, unit_personality_logo);
        } else {
            iv_logo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies from preferences and the user record the values that are needed before any project is
     * chosen. unit_type becomes text through concatenation, and token, project_group_id and
     * is_jinTai stay null when their keys are absent.
     */
    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);

        unit_type = "" + UserTools.getUser(context).getUnit_type();

        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);

        is_jinTai = SpUtils.getInstance(context).get("is_jintai", null);

    }

    private void bindViews() {
        // Looks up every card container and its text views in the inflated root. All later methods
        // use these fields, so the layout must contain each id.
        rl_title = view.findViewById(R.id.rl_title);
        iv_logo = view.findViewById(R.id.iv_logo);
        iv_party = view.findViewById(R.id.iv_party);
        tv_title = view.findViewById(R.id.tv_title);
        ll_content = view.findViewById(R.id.ll_content);
        tv_project_name = view.findViewById(R.id.tv_project_name);

        iv_project_info = (ImageView) view.findViewById(R.id.iv_project_info);
        iv_project_change = (ImageView) view.findViewById(R.id.iv_project_change);

        // 环境监测
        ll_environment = (LinearLayout) view.findViewById(R.id.ll_environment);
        tv_pm25 = (TextView) view.findViewById(R.id.tv_pm25);
        tv_pm10 = (TextView) view.findViewById(R.id.tv_pm10);
        tv_noise = (TextView) view.findViewById(R.id.tv_noise);

        // 塔吊
        ll_tower_crane = (LinearLayout) view.findViewById(R.id.ll_tower_crane);
        tv_crane_total = (TextView) view.findViewById(R.id.tv_crane_total);
        tv_crane_line = (TextView) view.findViewById(R.id.tv_crane_line);

        // 防护
        ll_protection = (LinearLayout) view.findViewById(R.id.ll_protection);
        tv_protection_count = (TextView) view.findViewById(R.id.tv_protection_count);
        tv_alert_count = (TextView) view.findViewById(R.id.tv_alert_count);

        // 工资
        ll_salary = (LinearLayout) view.findViewById(R.id.ll_salary);

        tv_salary_count = (TextView) view.findViewById(R.id.tv_salary_count);
        tv_last_salary_count = (TextView) view.findViewById(R.id.tv_last_salary_count);

        // 人员
        ll_people = (LinearLayout) view.findViewById(R.id.ll_people);
        tv_people_total_count = (TextView) view.findViewById(R.id.tv_people_total_count);
        tv_people_today_count = (TextView) view.findViewById(R.id.tv_people_today_count);

        // 危大
        ll_hazard = (LinearLayout) view.findViewById(R.id.ll_hazard);
        tv_hazard_time = (TextView) view.findViewById(R.id.tv_hazard_time);
        tv_hazard_content = (TextView) view.findViewById(R.id.tv_hazard_content);

        // 监控
        ll_monitor = (LinearLayout) view.findViewById(R.id.ll_monitor);
        tv_monitor_count = (TextView) view.findViewById(R.id.tv_monitor_count);

        // 通知
        ll_inform = (LinearLayout) view.findViewById(R.id.ll_inform);
        tv_inform_count = (TextView) view.findViewById(R.id.tv_inform_count);

        // 例会
        ll_meeting = (LinearLayout) view.findViewById(R.id.ll_meeting);
        tv_meeting_count = (TextView) view.findViewById(R.id.tv_meeting_count);

        // 工作日报
        ll_month = (LinearLayout) view.findViewById(R.id.ll_month);
        tv_month = (TextView) view.findViewById(R.id.tv_month);

        // 督办任务
        ll_supervision_task = view.findViewById(R.id.ll_supervision_task);
        tv_assign_supervision_count = view.findViewById(R.id.tv_assign_supervision_count);
        tv_finish_supervision_count = view.findViewById(R.id.tv_finish_supervision_count);
        // 巡查任务
        ll_inspection_task = view.findViewById(R.id.ll_inspection_task);
        tv_create_inspection_count = view.findViewById(R.id.tv_create_inspection_count);
        tv_inspection_count = view.findViewById(R.id.tv_inspection_count);
        // 前期任务
        ll_pre_task = view.findViewById(R.id.ll_pre_task);
        tv_finish_pre_count = view.findViewById(R.id.tv_finish_pre_count);
        // 资料
        ll_capital_file = (LinearLayout) view.findViewById(R.id.ll_capital_file);
        tv_file_count = (TextView) view.findViewById(R.id.tv_file_count);

        // 监理文件
        ll_supervision_filing = (LinearLayout) view.findViewById(R.id.ll_supervision_filing);
        tv_supervision_file_count = (TextView) view.findViewById(R.id.tv_supervision_file_count);

        // 施工文件
        ll_construction_filing = (LinearLayout) view.findViewById(R.id.ll_construction_filing);
        tv_construction_file_count = (TextView) view.findViewById(R.id.tv_construction_file_count);

        // 过程验收
        ll_process_check = (LinearLayout) view.findViewById(R.id.ll_process_check);
        tv_process_check_count = (TextView) view.findViewById(R.id.tv_process_check_count);

        // 竣工验收
        ll_complete_check = (LinearLayout) view.findViewById(R.id.ll_complete_check);
        tv_complete_check_count = (TextView) view.findViewById(R.id.tv_complete_check_count);
        // 分户验收
        ll_household_check = (LinearLayout) view.findViewById(R.id.ll_household_check);
        tv_household_check_count = (TextView) view.findViewById(R.id.tv_household_check_count);

        // 其他功能
        tv_other_function = (TextView) view.findViewById(R.id.tv_other_function);

        swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);

    }

    /**
     * Routes all card clicks to this fragment's onClick, which switches on the view id. The party
     * icon is not registered here; getPartyAuth gives it its own listener once permission is
     * known.
     */
    private void bindListener() {
        iv_project_info.setOnClickListener(this);
        iv_project_change.setOnClickListener(this);
        tv_other_function.setOnClickListener(this);
        ll_environment.setOnClickListener(this);
        ll_tower_crane.setOnClickListener(this);
        ll_protection.setOnClickListener(this);
        ll_salary.setOnClickListener(this);
        ll_people.setOnClickListener(this);
        ll_hazard.setOnClickListener(this);
        ll_monitor.setOnClickListener(this);
        ll_inform.setOnClickListener(this);
        ll_meeting.setOnClickListener(this);
        ll_month.setOnClickListener(this);
        ll_capital_file.setOnClickListener(this);
        ll_process_check.setOnClickListener(this);
        ll_complete_check.setOnClickListener(this);
        ll_household_check.setOnClickListener(this);
        ll_supervision_filing.setOnClickListener(this);
        ll_construction_filing.setOnClickListener(this);
        ll_supervision_task.setOnClickListener(this);
        ll_inspection_task.setOnClickListener(this);
        ll_pre_task.setOnClickListener(this);

        swipe_refresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe_refresh.setColorSchemeResources(R.color.bg_red);
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh reloads the current project. Without a project there is
                // nothing to load, so the spinner is stopped at once.
                if (inProjectGroups != null) {
                    setProjectInfo();
                } else {
                    swipe_refresh.setRefreshing(false);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Cards open screens in three ways: directly with startActivity, after a permission
        // request (tower crane, completion and household acceptance), or through a picker started
        // for REQUEST_CODE. For the picker cards, type is set and the "projectid" preference is
        // cleared so that onActivityResult can act on the result.
        switch (v.getId()) {
            case R.id.iv_project_info:
                Intent intent1 = new Intent(context, InProjectDescription.class);
                startActivity(intent1);

                break;
            case R.id.iv_project_change:
                // Changing project requires a loaded group; before getData succeeds, the tap does
                // nothing.
                if (inProjectGroups != null) {
                    Intent intent = new Intent(context, ProjectListActivity.class);
                    // The picker returns the chosen group as the "projectInfo" extra, which
                    // onActivityResult reads for SELECT_PROJECT.
                    startActivityForResult(intent, SELECT_PROJECT);
                }

                break;
            case R.id.ll_environment:
                Intent intent2 = new Intent(context, DustMainActivity.class);
                startActivity(intent2);

                break;
            case R.id.ll_tower_crane:
                // "101" becomes the monitor_type query value, which the note in getTowerPermission
                // ties to tower crane devices. The device list fetched there is passed on to
                // TowerCraneActivity.
                getTowerPermission("101");
                break;
            case R.id.ll_protection:
                Intent intent6 = new Intent(context, SideProtectionActivity.class);
                startActivity(intent6);
                break;
            case R.id.ll_salary:
                Intent intent7 = new Intent(context, WorkSalaryActivity.class);
                startActivity(intent7);
                break;
            case R.id.ll_people:
                Intent intent8 = new Intent(context, PersonnelManageActivity.class);
                // Passes the current id, which is still null if no group has been selected and
                // none was stored.
                intent8.putExtra("project_group_id", project_group_id);
                startActivity(intent8);
                break;
            case R.id.ll_hazard:
                Intent intent9 = new Intent(context, HazardsActivity.class);
                startActivity(intent9);
                break;
            case R.id.ll_monitor:
                Intent intent10 = new Intent(context, RealTimeMonitorListActivity.class);
                startActivity(intent10);
                break;
            case R.id.ll_inform:
                Intent intent11 = new Intent(context, NoticeInterface.class);
                startActivity(intent11);
                break;
            case R.id.ll_meeting:
                Intent intent12 = new Intent(context, Meeting.class);
                intent12.putExtra("projectId", project_group_id);
                intent12.putExtra("showAdd", true);
                intent12.putExtra("project_group_name", project_group_name);
                startActivity(intent12);
                break;
            case R.id.ll_month:
                // Reads the group JSON that setProjectInfo saved under "peojectgroupinfo", not the
                // projectinfo field, which this local shadows.
                String projectinfo = SpUtils.getInstance(context).getString("peojectgroupinfo", "");
                Intent intent13 = new Intent(context, MonthWeekDayReportActivity.class);
                intent13.putExtra("project_group_id", project_group_id);
                intent13.putExtra("projectinfo", projectinfo);
                startActivity(intent13);
                break;
            case R.id.ll_supervision_task:
                Intent intent3 = new Intent(context, GetTaskProjectsActivity.class);
                // The picker is told that no project is preselected. When type is "2", the
                // returned project opens the supervision task list in onActivityResult. type is
                // assigned after the launch, because it is only read when the result comes back
                // later.
                intent3.putExtra("isExistProject", false);
                startActivityForResult(intent3, REQUEST_CODE);
                // Clears "projectid" before the pick; the document branch of onActivityResult
                // saves the returned project id under the same key.
                SpUtils.getInstance(context).save("projectid", "");
                type = "2";
                break;
            case R.id.ll_inspection_task:
                Intent intent26 = new Intent(context, DataBaoyanHuizongActivity.class);
                startActivityForResult(intent26, REQUEST_CODE);
                SpUtils.getInstance(context).save("projectid", "");
                type = "7";
                break;
            case R.id.ll_pre_task:
                Intent intent27 = new Intent(context, ProjectConstructionActivity.class);
                intent27.putExtra("projectId", project_group_id);
                startActivity(intent27);

                break;

            // All three file cards open the same floor list picker with Floor_intent_id "1" and
            // differ only in type ("3", "4", "5"). onActivityResult uses type to choose the
            // document screen, its parent_type and its title.
            case R.id.ll_capital_file:  //甲方归档文件
                Intent yzIntent = new Intent(context, FloorList_mian.class);
                yzIntent.putExtra("Floor_intent_id", "1");
                startActivityForResult(yzIntent, REQUEST_CODE);
                SpUtils.getInstance(context).save("projectid", "");
                type = "3";

                break;
            case R.id.ll_supervision_filing:
                Intent intent15 = new Intent(context, FloorList_mian.class);
                intent15.putExtra("Floor_intent_id", "1");
                startActivityForResult(intent15, REQUEST_CODE);
                SpUtils.getInstance(context).save("projectid", "");
                type = "4";

                break;
            case R.id.ll_construction_filing: // 施工文件
                Intent sgIntent3 = new Intent(context, FloorList_mian.class);
                sgIntent3.putExtra("Floor_intent_id", "1");
                startActivityForResult(sgIntent3, REQUEST_CODE);
                SpUtils.getInstance(context).save("projectid", "");
                type = "5";
                break;
            // Process check shares type "3" with the client file card. onActivityResult tells them
            // apart only by result code: RESULT_OK opens EngineeringState, and RESULT_CODE opens
            // DataHistoryContent.
            case R.id.ll_process_check:
                Intent intent17 = new Intent(context, GetEngineeringProjectsActivity.class);
                intent17.putExtra("isExistProject", true);
                startActivityForResult(intent17, REQUEST_CODE);
                SpUtils.getInstance(context).save("projectid", "");
                type = "3";
                break;
            case R.id.ll_complete_check:
                // Completion and household acceptance first ask the server for the user's
                // authorization level; their screens open only from the response callback.
                initCompletionAcceptanceAuthorization();

                break;
            case R.id.ll_household_check:
                initFhysAuthorization();

                break;
            case R.id.tv_other_function:
                Intent intent24 = new Intent(context, OtherFunctionActivity.class);
                startActivity(intent24);

                break;

            default:
                break;
        }
    }

    private void initFhysAuthorization() {
        // 提示用户正在获取分户验收的权限
        final Dialog dialog = Util.createProgressDialog(context, "正在获取分户验收权限");
        dialog.show();
        final String url = ConstantUtils.getIndividualAuthorization;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        UtilLog.e("tag", "project_group_id" + project_group_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("houseAuthorizationF", arg1.toString());
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "网络请求失败，请重新请求");

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("houseAuthorizationS", arg0.result.toString());
                dialog.dismiss();
                // Parse errors are caught and only printed. The dialog is already dismissed at
                // that point, so the user sees no message.
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");

                    String msg = json.getString("msg");
                    // errcode is compared as text. getString turns a numeric 200 in the JSON into
                    // "200", so both forms match.
                    if (str.equals("200")) {
                        // msg is read as text and parsed again as its own JSON object, which must
                        // contain an integer authorization.
                        JSONObject json1 = new JSONObject(msg);
                        int authorization = json1.getInt("authorization");
                        if (authorization != -1) {//有权限，去分户验收页面
                            Intent payhouseactivity = new Intent(context, FhysMainActivity.class);
                            payhouseactivity.putExtra("authorization", authorization);
                            startActivity(payhouseactivity);

                        } else {
                            ToastUtils.shortgmsg(context, "没有权限");
                        }

                    } else {
                        ToastUtils.shortgmsg(context, "网络请求失败，请重新请求");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化竣工验收
     */
    private void initCompletionAcceptanceAuthorization() {
        // 提示用户正在获取竣工验收的权限
        final Dialog dialog = Util.createProgressDialog(context, "正在获取竣工验收权限");
        dialog.show();
        // With project_group_id "57", the request URL is the base endpoint followed by "/57".
        final String url = ConstantUtils.getComAccAuthorization + "/" + project_group_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("houseAuthorizationF", arg1.toString());
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "网络请求失败，请重新请求");

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("houseAuthorizationS", arg0.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        JSONObject json1 = new JSONObject(msg);
                        int authorization = json1.getInt("authorization");
                        if (authorization > -1) {//有权限，去竣工验收页面
                            Intent completionAcceptance = new Intent(context, CompletionAcceptanceActivity.class);
                            completionAcceptance.putExtra("projectId", project_group_id);
                            completionAcceptance.putExtra("authorization", authorization);
                            startActivity(completionAcceptance);

                        } else {
                            ToastUtils.shortgmsg(context, "没有权限");
                        }

                    } else {
                        ToastUtils.shortgmsg(context, "网络请求失败，请重新请求");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取塔吊权限
     *
     * @param type 设备类型
     */
    private void getTowerPermission(final String type) {

        // Requests the smart devices of one monitor type for the current group. On errcode 200,
        // the msg text is parsed into SmartDeviceBean, and a bean with non-null info is passed as
        // a Serializable extra to the screen that matches type. The parameter type shadows the
        // field of the same name, so this call leaves the onActivityResult dispatch value
        // unchanged.
        final HttpUtils httpUtils = new HttpUtils();
        final RequestParams params = new RequestParams();
        // Token read from preferences here, defaulting to "" rather than null.
        params.addHeader("Authorization", SpUtils.getInstance(context).getString(
                "token", ""));

        final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
        dialog.show();

        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("monitor_type", type);//设备类型： 2扬尘监测， 101塔吊监测，

        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getSmartDevices, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    dialog.dismiss();
                    UtilLog.e("TAG", "getSmartInfo" + responseInfo.result);
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // errcode is parsed as an integer here. A missing bean or device info and a
                    // non-200 code produce different toasts, while a network failure reuses the
                    // not-opened message.
                    if (Integer.parseInt(errcode) == 200) {//返回成功
                        SmartDeviceBean smartDeviceBean = JsonUtils.ToGson(msg, SmartDeviceBean.class);
                        if (smartDeviceBean != null && smartDeviceBean.info != null) {

                            // Only "101" and "2" lead to a screen; any other type does nothing
                            // even when devices exist.
                            if ("101".equals(type)) {

                                Intent intent = new Intent(context, TowerCraneActivity.class);
                                Bundle bundle = new Bundle();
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
                            ToastUtils.shortgmsg(context, "暂无设备！");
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
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "暂未开通！");
            }
        });
    }


    /**
     * 获取党建权限
     */
    private void getPartyAuth() {
        // Decides whether the party icon is shown. A 200 response is parsed into
        // NewOtherPager.Msg. A null is_auth hides the icon, the strings "0", "1", "2" or "3" show
        // it with a click listener, and any other value leaves its visibility as the layout set
        // it. A non-200 code hides the icon, and a network failure only logs.
        final String url = ConstantUtils.getPartyAuth;
        // This local token shadows the field and is read from preferences again.
        final String token =
                SpUtils.getInstance(context).get("token", null);
        final RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(context, "正在请求");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dialog.dismiss();
                        UtilLog.e("tag", arg0.toString());

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        dialog.dismiss();
                        UtilLog.e("tag", arg0.result.toString());
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (str.equals("200")) {

                                if (msg != null) {
                                    UtilLog.e("tag", "msg" + msg);
                                    // myMsg is final so that the click listener created below can
                                    // read is_auth when the icon is tapped.
                                    final NewOtherPager.Msg myMsg = JsonUtils.ToGson(msg, NewOtherPager.Msg.class);
                                    if (myMsg.is_auth == null) {//为null 隐藏图标
                                        iv_party.setVisibility(View.GONE);
                                    } else if ("0".equals(myMsg.is_auth) || "1".equals(myMsg.is_auth) || "2".equals(myMsg.is_auth) || "3".equals(myMsg.is_auth)) {//党建管理
                                        iv_party.setVisibility(View.VISIBLE);
                                        iv_party.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(context, PartyPolicyMainActivity.class);
                                                intent.putExtra("is_auth", myMsg.is_auth);
                                                startActivity(intent);
                                            }
                                        });

                                    }
                                }

                            } else {
                                // Any errcode other than "200" hides the icon, including after an
                                // earlier response had shown it.
                                iv_party.setVisibility(View.GONE);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 监理任务onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three cases depend on the request and result codes; any other combination is ignored. A
        // project pick replaces inProjectGroups with the "projectInfo" extra and reloads
        // everything through setProjectInfo. The other two cases open a follow-up screen for the
        // project returned by a card's picker.
        if (requestCode == SELECT_PROJECT && resultCode == Activity.RESULT_OK) {
            InProjectGroups inProjectGroups = (InProjectGroups) data.getSerializableExtra("projectInfo");
            this.inProjectGroups = inProjectGroups;
            // setProjectInfo saves the new group to preferences, so onResume's updateData reads
            // the same group afterwards.
            setProjectInfo();
        } else if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {//监理任务

            String name = data.getStringExtra("name");
            String id = data.getStringExtra("project_or_group");
            String project_id = data.getStringExtra("id");
            // isProject defaults to false when the picker omits it, which sends the
            // EngineeringState case down the group branch.
            boolean isProject = data.getBooleanExtra("isProject", false);
            if ("2".equals(type)) {
                //监理任务
                Intent intent2 = new Intent(context, JLTaskListActivity.class);
                intent2.putExtra("projectId", project_id);
                intent2.putExtra("project_name", project_group_name);
                intent2.putExtra("name", name);
                intent2.putExtra("isProject", isProject);
                startActivity(intent2);
            } else if ("3".equals(type)) {
                //施工过程
                Intent intent = new Intent(context, EngineeringState.class);
                intent.putExtra("projectId", project_id);
                intent.putExtra("project_name", project_group_name);
                intent.putExtra("floor_name", name);
                // The two extras change together: a project gives project_or_group "1" and boolean
                // "0", and a group gives "0" and "1".
                if (isProject) {
                    intent.putExtra("project_or_group", "1");
                    intent.putExtra("boolean", "0");
                } else {
                    intent.putExtra("project_or_group", "0");
                    intent.putExtra("boolean", "1");
                }
                startActivity(intent);

            }


        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            String name = data.getStringExtra("name");
            String project_id = data.getStringExtra("project_id");
            String project_or_group = data.getStringExtra("project_or_group");
            // Saved before branching, so that the screens opened below can read the chosen project
            // from the "projectid" preference.
            SpUtils.getInstance(context).save("projectid", project_id);

            // type "3" is shared with the process check card; which branch runs depends only on
            // the result code the picker returns.
            if ("3".equals(type)) {
                //甲方归档文件
                Intent intent = new Intent(context, DataHistoryContent.class);
                intent.putExtra("parent_type", "fragment_leader_schedule_list");
                intent.putExtra("name", "基建文件");
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("project_id", project_id);
                startActivity(intent);
            } else if ("4".equals(type)) {
                Intent intent = new Intent(context, DataHistoryContent.class);
                intent.putExtra("parent_type", "B");
                intent.putExtra("name", "监理资料");
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("project_id", project_id);
                startActivity(intent);
            } else if ("5".equals(type)) {
                //施工文件
                Intent intent = new Intent(context, PhoneDocumentActivity.class);
                intent.putExtra("parent_type", "C");
                intent.putExtra("name", "施工资料");
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("project_id", project_id);
                startActivity(intent);
            } else if ("6".equals(type)) {
                //施工前期任务
                Intent intent = new Intent(context, TaskList.class);
                intent.putExtra("projectId", project_id);
                // The stored unit_id is turned into text by concatenation before being passed on.
                intent.putExtra("unit_id", "" + SpUtils.getInstance(context).get("unit_id", ""));
                startActivity(intent);
            } else if ("7".equals(type)) {
                //巡查日报
                Intent intent = new Intent(context, JiafangbaoyanHuizongListActivity.class);
                startActivity(intent);
            }

        }


    }

    private void getData() {

        // Loads the first page, at most 20 groups, of project groups with status 1 and drives the
        // base loading states: loadStart before the request, loadSuccess on any response,
        // loadNoData for an empty list, and loadNonet on failure or an unknown code. Selection
        // prefers the group whose id equals the saved yt_project_id and falls back to the first
        // group; both paths end in setProjectInfo.
        final String token = SpUtils.getInstance(activity).get("token", null);

        loadStart();

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("status", "1");
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", "20");

        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.inProjectUrl, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
                UtilLog.e("TAG", "" + arg1.toString());
                ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    if (Integer.parseInt(errcode) == 200) {//返回成功

                        // 解析数据
                        String result = arg0.result;
                        // The whole response is parsed again with Gson into InProjectInfo, and
                        // only msg.groups is used.
                        Gson gson = new Gson();
                        InProjectInfo info = gson.fromJson(result, InProjectInfo.class);
                        List<InProjectGroups> inProjectGroups = info.getMsg().getGroups();
                        if (inProjectGroups != null && inProjectGroups.size() > 0) {

                            // 如果之前存了yt_project_id,切换项目时使用到
                            String yt_project_id = SpUtils.getInstance(context).getString("yt_project_id", "");
                            // Example: with yt_project_id "57" and groups whose ids are 12, 57 and
                            // 80, the loop stops at index 1, selects that group, clears the key so
                            // the choice is used only once, and returns before the default below.
                            // If no id matches, index 0 (id 12) is chosen.
                            for (int i = 0; i < inProjectGroups.size(); i++) {
                                if (!TextUtils.isEmpty(yt_project_id) && yt_project_id.equals("" + inProjectGroups.get(i).project_group_id)) {
                                    NewBuildPager.this.inProjectGroups = inProjectGroups.get(i);
                                    setProjectInfo();
                                    // 项目id使用完就清除
                                    SpUtils.getInstance(context).save("yt_project_id", "");
                                    return;
                                }
                            }

                            // 默认选择第一个
                            NewBuildPager.this.inProjectGroups = inProjectGroups.get(0);

                            setProjectInfo();

                        } else {
                            // An empty or null group list shows the no-data state and leaves
                            // inProjectGroups as it was.
                            loadNoData();
                        }
                    } else if (Integer.parseInt(errcode) == 4011) {
                        // errcode 4011 clears the whole preference store, opens Login and finishes
                        // the host activity.
                        SpUtils.getInstance(context).clear();
                        Intent intent = new Intent(context, Login.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void setProjectInfo() {
        // Callers either check inProjectGroups or assign it just before calling. The short name is
        // shown, or the full name when the short name is empty. The group's ids, names, image,
        // start time, JSON and system are then saved under fixed keys, which updateData and the
        // ll_month card read back, and the module requests start.
        if (!TextUtils.isEmpty(inProjectGroups.getShort_name())) {
            tv_project_name.setText(inProjectGroups.getShort_name());
        } else {
            tv_project_name.setText(inProjectGroups.getName());
        }
        // 获取项目id
        project_group_id = "" + inProjectGroups.getProject_group_id();
        unit_id = "" + inProjectGroups.getUnit_id();
        project_group_name = inProjectGroups.getName();
        project_short_name = inProjectGroups.getShort_name();


        Gson gson = new Gson();
        projectinfo = gson.toJson(inProjectGroups);
        SpUtils.getInstance(context).save("unit_id_a", unit_id);
        SpUtils.getInstance(context).save("project_group_id", "" + inProjectGroups.getProject_group_id());//公司的项目id
        SpUtils.getInstance(context).save("project_img", "" + inProjectGroups.getImg1());//公司的项目图片名称
        SpUtils.getInstance(context).save("proname", inProjectGroups.getName());//项目名称
        SpUtils.getInstance(context).save("project_group_name", inProjectGroups.getName());
        SpUtils.getInstance(context).save("project_short_name", inProjectGroups.getShort_name()); //项目简称
        SpUtils.getInstance(context).save("project_name", inProjectGroups.getName());
        SpUtils.getInstance(context).save("peojectgroupinfo", projectinfo);//项目信息

        SpUtils.getInstance(context).save("projectgroupstarttime", "" + inProjectGroups.getStart_time());//项目开始时间
        // system is stored under "sytem" as an int, so getSystem must return digits. updateData
        // turns the stored int back into text, so "0" stays "0".
        SpUtils.getInstance(context).save("sytem", Integer.parseInt(inProjectGroups.getSystem()));//单个项目应该执行的系统
        system = inProjectGroups.getSystem();

        // 初始化
        count = 0;
        // 获取各个数据
        getBackCountData("smart_environment");

        getBackCountData("smart_device");

        getBackCountData("smart_hazard");

        getBackCountData("smart_alarm");

        getBackCountData("smart_kaoqin");

        getBackCountData("smart_camera");

        getBackCountData("unit_pay");

        getBackCountData("notice");

        getBackCountData("report");

        getBackCountData("comp_accept");

        getBackCountData("meeting");

        getBackCountData("document");

        getBackCountData("acceptance");

        getBackCountData("appConst");

        getBackCountData("task");


        // individual_accept is added only when system is "0". Otherwise the household card is
        // hidden with INVISIBLE, which keeps its space in the layout.
        if ("0".equals(system)) {
            getBackCountData("individual_accept");
            ll_household_check.setVisibility(View.VISIBLE);
        } else {
            ll_household_check.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * 获取首页各模块的统计数据
     */
    private void getBackCountData(final String module) {

        // Fetches one module's statistics for the current group with a GET carrying the token
        // header, project_group_id and module. On errcode 200, the msg text becomes homePageBean
        // and setData(module) fills that card. A non-200 code or a failure stops the spinner, and
        // a failure also resets count.
        String token = SpUtils.getInstance(context).get("token", null);

        String url = ConstantUtils.getGeneral;

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("module", module);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        UtilLog.e("tagF", arg1);
                        swipe_refresh.setRefreshing(false);
                        count = 0;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", arg0.result);
                            if (Integer.parseInt(errcode) == 200) {//返回成功
                                Gson gson = new Gson();
                                // homePageBean is shared by all module callbacks; setData reads it
                                // immediately after this assignment, before another response can
                                // replace it.
                                homePageBean = gson.fromJson(msg, HomePageBean.class);
                                setData(module);
                                count++;
                                // Each successful module response adds one to count.
                                // setProjectInfo sends fifteen fixed modules, plus
                                // individual_accept only when system is "0", so the full set is
                                // 16 in that case and 15 otherwise. The refresh spinner is stopped
                                // here when count reaches the full set.
                                if (count == ("0".equals(system) ? 16 : 15)) {
                                    swipe_refresh.setRefreshing(false);
                                }

                            } else {
                                // A non-200 code stops the spinner but leaves count unchanged.
                                swipe_refresh.setRefreshing(false);
                            }
                        } catch (JSONException e) {
                            // JSON errors are only printed, and count does not advance for that
                            // module.
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Fills one card from homePageBean; only the branch named by module runs. Whether a section is
     * null or a field is empty, each branch writes text, or for the hazard time a visibility, to
     * every view it owns, so the card no longer shows values from a previous group.
     */
    private void setData(String module) {

        // 环境监测
        if ("smart_environment".equals(module)) {
            // Values arrive as strings and are shown with units appended, so a pm2p5 of "35"
            // becomes "35μg/m³".
            if (homePageBean.smart_environment != null) {
                if (!TextUtils.isEmpty(homePageBean.smart_environment.pm2p5)) {
                    tv_pm25.setText(homePageBean.smart_environment.pm2p5 + "μg/m³");
                } else {
                    tv_pm25.setText("0μg/m³");
                }

                if (!TextUtils.isEmpty(homePageBean.smart_environment.pm10)) {
                    tv_pm10.setText(homePageBean.smart_environment.pm10 + "μg/m³");
                } else {
                    tv_pm10.setText("0μg/m³");
                }

                if (!TextUtils.isEmpty(homePageBean.smart_environment.noise)) {
                    tv_noise.setText(homePageBean.smart_environment.noise + "dB");
                } else {
                    tv_noise.setText("0dB³");
                }

            } else {
                tv_pm25.setText("0μg/m³");
                tv_pm10.setText("0μg/m³");
                tv_noise.setText("0dB³");
            }


        }

        // 塔吊监测
        else if ("smart_device".equals(module)) {
            if (homePageBean.smart_device != null) {
                if (!TextUtils.isEmpty(homePageBean.smart_device.total_count)) {
                    tv_crane_total.setText("共有塔吊：" + homePageBean.smart_device.total_count);
                } else {
                    tv_crane_total.setText("共有塔吊：0");
                }
                if (!TextUtils.isEmpty(homePageBean.smart_device.on_count)) {
                    tv_crane_line.setText("在线塔吊：" + homePageBean.smart_device.on_count);

                } else {
                    tv_crane_line.setText("在线塔吊：0");
                }
            } else {
                tv_crane_total.setText("共有塔吊：0");
                tv_crane_line.setText("在线塔吊：0");
            }
        } else if ("smart_hazard".equals(module)) {//危大源
            if (homePageBean.smart_hazard != null) {
                if (!TextUtils.isEmpty(homePageBean.smart_hazard.hs_content)) {
                    tv_hazard_content.setText(homePageBean.smart_hazard.hs_content);
                } else {
                    tv_hazard_content.setText("暂无危险源");
                }
                if (!TextUtils.isEmpty(homePageBean.smart_hazard.create_time)) {
                    tv_hazard_time.setVisibility(View.VISIBLE);
                    // Only the first ten characters of create_time are formatted with
                    // TimeTools.BAR_YMD, so the field must be at least ten characters long.
                    tv_hazard_time.setText(TimeTools.parseTime(homePageBean.smart_hazard.create_time.substring(0, 10), TimeTools.BAR_YMD));
                } else {
                    tv_hazard_time.setVisibility(View.GONE);
                }

            } else {
                tv_hazard_content.setText("暂无危险源");
                tv_hazard_time.setVisibility(View.GONE);
            }
        } else if ("smart_alarm".equals(module)) {//智慧防护
            if (homePageBean.smart_alarm != null) {
                if (!TextUtils.isEmpty(homePageBean.smart_alarm.total)) {
                    tv_protection_count.setText("报警数量：" + homePageBean.smart_alarm.total);
                } else {
                    tv_protection_count.setText("");
                }
                if (!TextUtils.isEmpty(homePageBean.smart_alarm.report_type)) {
                    // The alert line is report_type followed directly by trigger_time, with no
                    // separator.
                    tv_alert_count.setText(homePageBean.smart_alarm.report_type + homePageBean.smart_alarm.trigger_time);
                } else {
                    tv_alert_count.setText("");
                }

            } else {
                // With no alarm section, the count shows zero and the alert line is emptied.
                tv_protection_count.setText("报警数量：0");
                tv_alert_count.setText("");
            }
        } else if ("smart_kaoqin".equals(module)) {//人员管理
            if (homePageBean.smart_kaoqin != null) {
                if (!TextUtils.isEmpty(homePageBean.smart_kaoqin.employee_total)) {
                    tv_people_total_count.setText("人员总数：" + homePageBean.smart_kaoqin.employee_total);

                } else {
                    tv_people_total_count.setText("人员总数：0");

                }
                if (!TextUtils.isEmpty(homePageBean.smart_kaoqin.employee_count)) {
                    tv_people_today_count.setText("当日门禁：" + homePageBean.smart_kaoqin.employee_count);
                } else {
                    tv_people_today_count.setText("当日门禁：0");
                }

            } else {
                tv_people_total_count.setText("人员总数：0");
                tv_people_today_count.setText("当日门禁：0");
            }


        } else if ("smart_camera".equals(module)) {// 实时监控

            // An empty or absent camera_count falls to the last branch. "0" and every other value
            // produce the same sentence with the count inserted.
            if (homePageBean.smart_camera != null && !TextUtils.isEmpty(homePageBean.smart_camera.camera_count)) {
                if ("0".equals(homePageBean.smart_camera.camera_count)) {
                    tv_monitor_count.setText("当时实时监控共0个");
                } else {
                    tv_monitor_count.setText("当时实时监控共" + homePageBean.smart_camera.camera_count + "个");
                }

            } else {
                tv_monitor_count.setText("当前实时监控共0个");
            }
        } else if ("unit_pay".equals(module)) {
            if (homePageBean.unit_pay != null) {
                if (!TextUtils.isEmpty(homePageBean.unit_pay.month_count)) {
                    tv_salary_count.setText("工资发放：" + homePageBean.unit_pay.month_count + "个月");
                } else {
                    tv_salary_count.setText("工资发放：0个月");

                }
                // max_month is shown as received after the label; without it, only the label
                // remains.
                if (!TextUtils.isEmpty(homePageBean.unit_pay.max_month)) {
                    tv_last_salary_count.setText("上次发放：" + homePageBean.unit_pay.max_month);
                } else {
                    tv_last_salary_count.setText("上次发放：");
                }


            } else {
                tv_salary_count.setText("工资发放：0个月");
                tv_last_salary_count.setText("上次发放：");
            }
        } else if ("notice".equals(module)) {
            if (homePageBean.notice != null) {
                if (!TextUtils.isEmpty(homePageBean.notice.notice_count)) {
                    tv_inform_count.setText(homePageBean.notice.notice_count);

                } else {
                    tv_inform_count.setText("0");

                }
            } else {
                tv_inform_count.setText("0");
            }
        } else if ("meeting".equals(module)) {
            if (homePageBean.meeting != null) {
                // Only type1 of the meeting section is shown, and an absent value clears the text
                // instead of showing 0.
                if (!TextUtils.isEmpty(homePageBean.meeting.type1)) {
                    tv_meeting_count.setText(homePageBean.meeting.type1);
                } else {
                    tv_meeting_count.setText("");
                }
            } else {
                tv_meeting_count.setText("");
            }
        } else if ("report".equals(module)) {
            if (homePageBean.report != null) {
                if (!TextUtils.isEmpty(homePageBean.report.max_month)) {
                    tv_month.setText(homePageBean.report.max_month);

                } else {
                    tv_month.setText("0");

                }
            } else {
                tv_month.setText("0");
            }
        } else if ("individual_accept".equals(module)) {
            // This module is requested only when system is "0", so this card is filled only for
            // such groups.
            if (homePageBean.individual_accept != null) {
                if (!TextUtils.isEmpty(homePageBean.individual_accept.task_count)) {
                    tv_household_check_count.setText("分户验收任务总数:" + homePageBean.individual_accept.task_count);

                } else {
                    tv_household_check_count.setText("分户验收任务总数:0");

                }
            } else {
                tv_household_check_count.setText("分户验收任务总数:0");

            }
        } else if ("comp_accept".equals(module)) {
            if (homePageBean.comp_accept != null) {
                if (!TextUtils.isEmpty(homePageBean.comp_accept.task_count)) {
                    tv_complete_check_count.setText("竣工验收任务总数:" + homePageBean.comp_accept.task_count);

                } else {
                    tv_complete_check_count.setText("竣工验收任务总数:0");

                }
            } else {
                tv_complete_check_count.setText("竣工验收任务总数:0");

            }
        } else if ("document".equals(module)) {
            if (homePageBean.document != null) {
                // One response fills three cards: client files, construction files and supervision
                // files each read their own count.
                if (!TextUtils.isEmpty(homePageBean.document.capital_construction_count)) {
                    tv_file_count.setText("甲方归档文件总数:" + homePageBean.document.capital_construction_count);

                } else {
                    tv_file_count.setText("甲方归档文件总数:0");

                }

                if (!TextUtils.isEmpty(homePageBean.document.construction_count)) {
                    tv_construction_file_count.setText("施工文件总数:" + homePageBean.document.construction_count);

                } else {
                    tv_construction_file_count.setText("施工文件总数:0");

                }
                if (!TextUtils.isEmpty(homePageBean.document.supervision_count)) {
                    tv_supervision_file_count.setText("监理文件总数:" + homePageBean.document.supervision_count);

                } else {
                    tv_supervision_file_count.setText("监理文件总数:0");

                }
            } else {
                tv_supervision_file_count.setText("监理文件总数:0");
                tv_file_count.setText("甲方归档文件总数:0");
                tv_construction_file_count.setText("施工文件总数:0");
            }
        } else if ("acceptance".equals(module)) {
            if (homePageBean.acceptance != null) {
                if (!TextUtils.isEmpty(homePageBean.acceptance.finishCount)) {
                    tv_process_check_count.setText("过程验收总数:" + homePageBean.acceptance.finishCount);

                } else {
                    tv_process_check_count.setText("过程验收总数:0");

                }
            } else {
                tv_process_check_count.setText("过程验收总数:0");
            }
        } else if ("appConst".equals(module)) {
            if (homePageBean.appConst != null) {
                if (!TextUtils.isEmpty(homePageBean.appConst.task_count)) {
                    tv_finish_pre_count.setText("已完成任务数量:" + homePageBean.appConst.task_count);

                } else {
                    tv_finish_pre_count.setText("已完成任务数量:0");

                }
            } else {
                tv_finish_pre_count.setText("已完成任务数量:0");
            }
        } else if ("task".equals(module)) {
            // The task section feeds two cards: the supervision card gets the assigned and
            // confirmed counts, and the inspection card gets the created and finished counts.
            if (homePageBean.task != null) {
                if (!TextUtils.isEmpty(homePageBean.task.task_assign)) {
                    tv_assign_supervision_count.setText("已分配总数:" + homePageBean.task.task_assign);

                } else {
                    tv_assign_supervision_count.setText("已分配总数:0");

                }

                if (!TextUtils.isEmpty(homePageBean.task.task_confirmed)) {
                    tv_finish_supervision_count.setText("已销项总数:" + homePageBean.task.task_confirmed);

                } else {
                    tv_finish_supervision_count.setText("已销项总数:0");

                }
                if (!TextUtils.isEmpty(homePageBean.task.inspection_create)) {
                    tv_create_inspection_count.setText("已创建总数:" + homePageBean.task.inspection_create);

                } else {
                    tv_create_inspection_count.setText("已创建总数:0");

                }
                if (!TextUtils.isEmpty(homePageBean.task.inspection_finish)) {
                    tv_inspection_count.setText("已报验总数:" + homePageBean.task.inspection_finish);

                } else {
                    tv_inspection_count.setText("已报验总数:0");

                }

            } else {
                tv_assign_supervision_count.setText("已分配总数:0");
                tv_finish_supervision_count.setText("已销项总数:0");
                tv_create_inspection_count.setText("已创建总数:0");
                tv_inspection_count.setText("已报验总数:0");
            }
        }


    }

    /**
     * @param project_group_id
     */
    private void updateData(String project_group_id) {

        // Restores the current group's cached fields and header text from the keys setProjectInfo
        // writes. inProjectGroups is not touched and no request is sent, so card counts stay as
        // last loaded.
        this.project_group_id = project_group_id;
        unit_id = SpUtils.getInstance(context).getString("unit_id_a", "");

        project_group_name = SpUtils.getInstance(context).getString("project_group_name", "");
        project_short_name = SpUtils.getInstance(context).getString("project_short_name", "");
        projectinfo = SpUtils.getInstance(context).getString("peojectgroupinfo", "");
        if (!TextUtils.isEmpty(project_short_name)) {
            tv_project_name.setText(project_short_name);
        } else {
            tv_project_name.setText(project_group_name);
        }
        // "sytem" defaults to 0, so a missing value makes system "0"; a stored 1 becomes "1".
        system = "" + SpUtils.getInstance(context).getInt("sytem", 0);


    }

    public class Msg implements Serializable {
        public String is_auth;
    }
}
