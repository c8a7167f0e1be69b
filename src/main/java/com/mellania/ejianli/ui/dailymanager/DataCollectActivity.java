/*
 * Shows a dashboard of per-project totals and routes taps on its tiles to the matching feature
 * screens. At creation it restores the last chosen project group from SpUtils storage and, if one
 * is stored, starts a round of count requests. Picking another group through ProjectListActivity
 * persists that group and starts a new round. Each round resets every tile to placeholder text,
 * uses the group's system value and the current unit to decide which tiles show, and sends one GET
 * per module to ConstantUtils.getGeneral. Each 200, other errcode or failed answer renders its
 * tile and raises a shared counter, and both the refresh spinner and the next pull-to-refresh
 * compare that counter with the number of requests sent. Some tiles first fetch a permission or
 * device record, and others open a picker whose result, combined with a remembered tile type,
 * decides the next screen.
 */
package com.mellania.ejianli.ui.dailymanager;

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
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.base.project.MonthWeekDayReportActivity;
import com.mellania.ejianli.base.project.historydata.DataHistoryContent;
import com.mellania.ejianli.base.project.historydata.PhoneDocumentActivity;
import com.mellania.ejianli.bean.HomePageBean;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.SmartDeviceBean;
import com.mellania.ejianli.project.tasklist.JLTaskListActivity;
import com.mellania.ejianli.project.tasklist.TaskList;
import com.mellania.ejianli.releaseManagement.ProjectConstructionActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.DustMainActivity;
import com.mellania.ejianli.ui.EngineeringState;
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.ui.InProjectDescription;
import com.mellania.ejianli.ui.NoticeInterface;
import com.mellania.ejianli.ui.RealTimeMonitorListActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.HazardsActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.TowerCraneActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.WorkSalaryActivity;
import com.mellania.ejianli.ui.fhys.FhysMainActivity;
import com.mellania.ejianli.ui.finalacceptance.CompletionAcceptanceActivity;
import com.mellania.ejianli.ui.jlhl.task.JiafangbaoyanHuizongListActivity;
import com.mellania.ejianli.ui.notice.GetEngineeringProjectsActivity;
import com.mellania.ejianli.ui.notice.GetTaskProjectsActivity;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which supplies context, setViewTitleAndLoad and setBaseTitle. Because
 * views register this activity with setOnClickListener(this), BaseActivity must act as a
 * View.OnClickListener, and onClick here first calls its implementation.
 */
public class DataCollectActivity extends BaseActivity {

    private static final int SELECT_PROJECT = 1;
    private SwipeRefreshLayout swipe_refresh;
    private LinearLayout ll_month;//月报
    private LinearLayout ll_meeting;//会议纪要
    private LinearLayout ll_inform;//通知
    private LinearLayout ll_monitor;//实时监控
    private LinearLayout ll_hazard;//危险源
    private LinearLayout ll_people;//人员管理
    private LinearLayout ll_salary;//工资
    private LinearLayout ll_protection;//安全防护
    private LinearLayout ll_tower_crane;//塔吊
    private LinearLayout ll_environment;//环境检测
    private TextView tv_pm25;
    private TextView tv_pm10;
    private TextView tv_noise;
    private TextView tv_crane_total;
    private TextView tv_crane_line;
    private TextView tv_hazard_content;
    private TextView tv_hazard_time;
    private TextView tv_protection_count;
    private TextView tv_alert_count;
    private TextView tv_people_total_count;
    private TextView tv_people_today_count;
    private TextView tv_salary_count;
    private TextView tv_last_salary_count;
    private TextView tv_monitor_count;
    private TextView tv_inform_count;
    private TextView tv_meeting_count;
    private TextView tv_month;
    /**
     * Id of the current project group. Every request here sends it, either as the project_group_id
     * query parameter or as a path segment, and most launched screens receive it. fetchIntent and
     * updateData set it from storage, and setProjectInfo sets it from the picked group.
     */
    private String project_group_id;
    private String project_group_name;
    private String project_short_name;
    private String unit_id;
    private String unit_type;
    private String projectinfo;
    /**
     * Holds the group's system value as a string. "0" and "3" choose module lists in
     * getAllCountData and thresholds in onRefresh and getBackCountData. Any other value, including
     * null before any project is loaded, falls through to the unit-based branches.
     */
    private String system;//项目系统类别 0全部 3dust
    private TextView tv_project_name;
    private ImageView iv_project_info;
    private ImageView iv_project_change;
    /**
     * Holds the most recent 200 response of any module. Each answer replaces it, and
     * setData(module) reads only the section that belongs to the module it was requested for.
     */
    private HomePageBean homePageBean;
    /**
     * Holds the handlers of the current round's count requests. It is null until the first
     * getAllCountData call creates it, and that call always comes before any getBackCountData adds
     * to it. A new round cancels these handlers, and so does onDestroy.
     */
    private List<HttpHandler<String>> httpHandlerList;
    /**
     * Number of count modules answered in the current round (200, another errcode or a failure).
     */
    private int count;
    private LinearLayout ll_content;
    private ActivityOptions activityOptions;
    private LinearLayout ll_supervision_task;//监理任务
    private TextView tv_assign_supervision_count;//监理任务分配
    private TextView tv_finish_supervision_count;//监理任务完成量
    private LinearLayout ll_inspection_task;//质检任务
    private TextView tv_create_inspection_count;//质量报验单创建量
    private TextView tv_inspection_count;//报验完成量
    private LinearLayout ll_pre_task;//预检验收任务
    private TextView tv_finish_pre_count;//预检验收完成量
    private LinearLayout ll_capital_file;//甲方归档文件
    private TextView tv_file_count;//甲方文件总数
    private LinearLayout ll_supervision_filing;//监理归档
    private TextView tv_supervision_file_count;//监理文件归档总数
    private LinearLayout ll_construction_filing;//施工归档
    private TextView tv_construction_file_count;//施工文件归档量
    private LinearLayout ll_process_check;//过程验收
    private TextView tv_process_check_count;//过程验收归档量
    private LinearLayout ll_complete_check;//竣工验收
    private TextView tv_complete_check_count;//竣工验收归档量
    private LinearLayout ll_household_check;//分户验收
    private TextView tv_household_check_count;//分户验收归档量
    private LinearLayout ll_bottom;//底部指标
    /**
     * Remembers which tile opened a picker with REQUEST_CODE, so that onActivityResult can choose
     * the follow-up screen. onClick sets "2" for supervision tasks, "7" for the inspection
     * summary, "4" and "5" for the two filing tiles, and "3" for both the capital-file and the
     * process-check tiles.
     */
    private String type;
    /**
     * These eight views are toggled together with the bottom tiles in getAllCountData. Each round
     * first shows all of them, and some unit branches then hide a few.
     */
    private View view_one;
    private View view_two;
    private View view_three;
    private View view_four;
    private View view_five;
    private View view_six;
    /**
     * Alternate report tile. It is hidden at the start of every round and is shown in place of
     * ll_month only in the SheJiYuan and ZaoJia branches of getAllCountData.
     */
    private LinearLayout ll_month_two;//月报
    private TextView tv_month_two;//月报
    private View view_seven;
    /**
     * Shown in place of ll_process_check only when Util.isCurrentUnitIsSheJiYuan is true and the
     * system is neither "0" nor "3".
     */
    private LinearLayout ll_process_check_two;//过程验收（判断验收）
    private TextView tv_process_check_count_two;//过程验收归档量（判断验收）
    private View view_eight;
    private String is_jinTai;
    /**
     * Authorization header for the two acceptance permission requests. fetchIntent reads it once,
     * while getBackCountData and getTowerPermission read the stored token again on every call.
     */
    private String token;
    /**
     * Group returned by ProjectListActivity. setProjectInfo reads its fields without a null check,
     * so it must be assigned before that call.
     */
    private InProjectGroups inProjectGroups;
    /**
     * Custom result code 101, which a picker may return instead of RESULT_OK. onActivityResult
     * routes it to the archive screens and reads the chosen id from the "project_id" extra instead
     * of "id".
     */
    private int RESULT_CODE = 101;
    /**
     * Request code 2, shared by every picker launched from the bottom tiles. It differs from the
     * literal 1 used for the project switcher, which keeps the two kinds of result apart.
     */
    private int REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_data_collect);
        // Only stored values are read here, not the launch Intent. bindViews must run before
        // bindListener and updateData because both use the bound views.
        fetchIntent();
        bindViews();
        setData();
        bindListener();
        // With no stored group id, no round starts: count stays 0, system stays null, and the
        // tiles keep their layout text until a project is picked.
        String id = SpUtils.getInstance(context).getString("project_group_id", "");
        if (!TextUtils.isEmpty(id)) {
            updateData(id);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
    }

    /**
     * Sets the fixed screen title. The per-module overload setData(String) is what fills the
     * tiles.
     */
    private void setData() {
        String unit_name = SpUtils.getInstance(context).get("unit_name", "0");
        setBaseTitle("综合展示");

    }

    /**
     * Loads the token, the user's unit type, the last group id and the is_jintai value from
     * storage.
     */
    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
        // Prefixing with "" turns the unit type into a String whatever type the getter returns.
        unit_type = "" + UserTools.getUser(context).getUnit_type();
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        is_jinTai = SpUtils.getInstance(context).get("is_jintai", null);
    }

    /**
     * Looks up every view once. Each cast requires the layout to declare that id with the matching
     * widget type, otherwise a ClassCastException is thrown here.
     */
    private void bindViews() {
        //项目信息
        ll_content = (LinearLayout) this.findViewById(R.id.ll_content);
        tv_project_name = (TextView) this.findViewById(R.id.tv_project_name);
        iv_project_info = (ImageView) this.findViewById(R.id.iv_project_info);
        iv_project_change = (ImageView) this.findViewById(R.id.iv_project_change);
        // 绿色施工
        ll_environment = (LinearLayout) this.findViewById(R.id.ll_environment);
        tv_pm25 = (TextView) this.findViewById(R.id.tv_pm25);
        tv_pm10 = (TextView) this.findViewById(R.id.tv_pm10);
        tv_noise = (TextView) this.findViewById(R.id.tv_noise);
        // 塔吊
        ll_tower_crane = (LinearLayout) this.findViewById(R.id.ll_tower_crane);
        tv_crane_total = (TextView) this.findViewById(R.id.tv_crane_total);
        tv_crane_line = (TextView) this.findViewById(R.id.tv_crane_line);
        // 安全防护
        ll_protection = (LinearLayout) this.findViewById(R.id.ll_protection);
        tv_protection_count = (TextView) this.findViewById(R.id.tv_protection_count);
        tv_alert_count = (TextView) this.findViewById(R.id.tv_alert_count);
        // 工资
        ll_salary = (LinearLayout) this.findViewById(R.id.ll_salary);
        tv_salary_count = (TextView) this.findViewById(R.id.tv_salary_count);
        tv_last_salary_count = (TextView) this.findViewById(R.id.tv_last_salary_count);
        // 人员管理
        ll_people = (LinearLayout) this.findViewById(R.id.ll_people);
        tv_people_total_count = (TextView) this.findViewById(R.id.tv_people_total_count);
        tv_people_today_count = (TextView) this.findViewById(R.id.tv_people_today_count);
        // 危险源
        ll_hazard = (LinearLayout) this.findViewById(R.id.ll_hazard);
        tv_hazard_time = (TextView) this.findViewById(R.id.tv_hazard_time);
        tv_hazard_content = (TextView) this.findViewById(R.id.tv_hazard_content);
        // 实时监控
        ll_monitor = (LinearLayout) this.findViewById(R.id.ll_monitor);
        tv_monitor_count = (TextView) this.findViewById(R.id.tv_monitor_count);
        // 通知
        ll_inform = (LinearLayout) this.findViewById(R.id.ll_inform);
        tv_inform_count = (TextView) this.findViewById(R.id.tv_inform_count);
        // 会议纪要
        ll_meeting = (LinearLayout) this.findViewById(R.id.ll_meeting);
        tv_meeting_count = (TextView) this.findViewById(R.id.tv_meeting_count);
        // 月报
        ll_month = (LinearLayout) this.findViewById(R.id.ll_month);
        tv_month = (TextView) this.findViewById(R.id.tv_month);
        //监理任务
        ll_supervision_task = (LinearLayout) this.findViewById(R.id.ll_supervision_task);
        tv_assign_supervision_count = (TextView) this.findViewById(R.id.tv_assign_supervision_count);
        tv_finish_supervision_count = (TextView) this.findViewById(R.id.tv_finish_supervision_count);
        //质量报验单
        ll_inspection_task = (LinearLayout) this.findViewById(R.id.ll_inspection_task);
        tv_create_inspection_count = (TextView) this.findViewById(R.id.tv_create_inspection_count);
        tv_inspection_count = (TextView) this.findViewById(R.id.tv_inspection_count);
        //预检验收
        ll_pre_task = (LinearLayout) this.findViewById(R.id.ll_pre_task);
        tv_finish_pre_count = (TextView) this.findViewById(R.id.tv_finish_pre_count);
        //甲方归档文件
        ll_capital_file = (LinearLayout) this.findViewById(R.id.ll_capital_file);
        tv_file_count = (TextView) this.findViewById(R.id.tv_file_count);
        ll_supervision_filing = (LinearLayout) this.findViewById(R.id.ll_supervision_filing);
        tv_supervision_file_count = (TextView) this.findViewById(R.id.tv_supervision_file_count);
        //施工归档
        ll_construction_filing = (LinearLayout) this.findViewById(R.id.ll_construction_filing);
        tv_construction_file_count = (TextView) this.findViewById(R.id.tv_construction_file_count);
        //过程验收
        ll_process_check = (LinearLayout) this.findViewById(R.id.ll_process_check);
        tv_process_check_count = (TextView) this.findViewById(R.id.tv_process_check_count);
        //竣工验收
        ll_complete_check = (LinearLayout) this.findViewById(R.id.ll_complete_check);
        tv_complete_check_count = (TextView) this.findViewById(R.id.tv_complete_check_count);
        //分户验收
        ll_household_check = (LinearLayout) this.findViewById(R.id.ll_household_check);
        tv_household_check_count = (TextView) this.findViewById(R.id.tv_household_check_count);
        swipe_refresh = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh);
        ll_month_two = (LinearLayout) this.findViewById(R.id.ll_month_two);
        tv_month_two = (TextView) this.findViewById(R.id.tv_month_two);
        ll_process_check_two = (LinearLayout) this.findViewById(R.id.ll_process_check_two);
        tv_process_check_count_two = (TextView) this.findViewById(R.id.tv_process_check_count_two);
        view_one = this.findViewById(R.id.view_one);
        view_two = this.findViewById(R.id.view_two);
        view_three = this.findViewById(R.id.view_three);
        view_four = this.findViewById(R.id.view_four);
        view_five = this.findViewById(R.id.view_five);
        view_six = this.findViewById(R.id.view_six);
        view_seven = this.findViewById(R.id.view_seven);
        view_eight = this.findViewById(R.id.view_eight);
        ll_bottom = (LinearLayout) this.findViewById(R.id.ll_bottom);

    }

    /**
     * Sends taps on the info and switch icons and on each dashboard tile to onClick, and installs
     * the pull-to-refresh handler.
     */
    private void bindListener() {

        iv_project_info.setOnClickListener(this);
        iv_project_change.setOnClickListener(this);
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

                // 只有上一轮请求全部返回后才重新加载
                if ("0".equals(system) || "3".equals(system)) {
                    if (Util.isCurrentUnitIsGongYingShang(context) || "3".equals(system)) {
                        // A pull during an unfinished round, with count still below 7 here, does
                        // not call getAllCountData again.
                        if (count == 7) {
                            getAllCountData();
                        }
                    } else {
                        if (count == 16) {
                            getAllCountData();
                        }
                    }
                } else {
                    // The unit checks run in a fixed order, so a unit that matches several
                    // predicates takes the first matching threshold. This order matches the one in
                    // getAllCountData and getBackCountData.
                    if (Util.isCurrentUnitIsShigongfang(context)) {
                        if (count == 14) {
                            getAllCountData();
                        }
                    } else if (Util.isCurrentUnitIsSheJiYuan(context)) {
                        if (count == 14) {
                            getAllCountData();
                        }
                    } else if (Util.isCurrentUnitIsZaoJia(context)) {
                        if (count == 14) {
                            getAllCountData();
                        }
                    } else if (Util.isCurrentUnitIsGongYingShang(context)) {
                        // For a supplier unit outside system "0", a finished round of 7 starts a
                        // new round of requests.
                        if (count == 7) {
                            getAllCountData();
                        }
                    } else {
                        // The fallback branch expects 15 answers: the seven smart and pay modules
                        // plus notice, report, comp_accept, meeting, document, acceptance,
                        // appConst and task.
                        if (count == 15) {
                            getAllCountData();
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        // Each case does one of three things: opens a screen directly, first requests a permission
        // or device record, or opens a picker with REQUEST_CODE and records the type value that
        // onActivityResult reads later.
        switch (v.getId()) {
            case R.id.iv_project_info:
                intent = new Intent(context, InProjectDescription.class);
                startActivity(intent);
                break;
            case R.id.iv_project_change:
                // Request code 1 returns the picked group under "projectInfo". onActivityResult
                // then persists that group and starts a new round.
                intent = new Intent(context, ProjectListActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_environment:
                intent = new Intent(context, DustMainActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_tower_crane:
                // The tower-crane screen opens only after a device lookup with monitor type "101"
                // returns a device record.
                getTowerPermission("101");
                break;
            case R.id.ll_protection:
                intent = new Intent(context, SideProtectionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_salary:
                intent = new Intent(context, WorkSalaryActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_people:
                intent = new Intent(context, PersonnelManageActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
                break;
            case R.id.ll_hazard:
                intent = new Intent(context, HazardsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_monitor:
                intent = new Intent(context, RealTimeMonitorListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_inform:
                intent = new Intent(context, NoticeInterface.class);
                startActivity(intent);
                break;
            case R.id.ll_meeting:
                // The meeting screen gets the group id under "projectId" with showAdd set to true.
                // project_group_name stays null until setProjectInfo or updateData has run.
                intent = new Intent(context, Meeting.class);
                intent.putExtra("projectId", project_group_id);
                intent.putExtra("showAdd", true);
                intent.putExtra("project_group_name", project_group_name);
                startActivity(intent);
                break;
            case R.id.ll_month:
                // Reads the group JSON that setProjectInfo stored under "peojectgroupinfo" at the
                // moment of the tap. This local variable shadows the projectinfo field.
                String projectinfo = SpUtils.getInstance(context).getString("peojectgroupinfo", "");
                intent = new Intent(context, MonthWeekDayReportActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("projectinfo", projectinfo);
                startActivity(intent);
                break;
            case R.id.ll_supervision_task://监理任务
                intent = new Intent(context, GetTaskProjectsActivity.class);
                // startActivityForResult only queues the launch, so the stored projectid is
                // cleared and type is set before any result can arrive. A RESULT_CODE answer later
                // saves the chosen project id under the same key.
                intent.putExtra("isExistProject", false);
                startActivityForResult(intent, REQUEST_CODE);
                SpUtils.getInstance(context).save("projectid", "");
                type = "2";
                break;
            case R.id.ll_inspection_task://质量报验单
                // type "7" makes a RESULT_CODE answer open JiafangbaoyanHuizongListActivity. A
                // RESULT_OK answer with type "7" opens nothing.
                intent = new Intent(context, DataBaoyanHuizongActivity.class);
                intent.putExtra("Floor_intent_id", "1");
                startActivityForResult(intent, REQUEST_CODE);
                SpUtils.getInstance(context).save("projectid", "");
                type = "7";
                break;
            case R.id.ll_pre_task://预检验收任务
                // Preliminary checks open their screen directly with the group id, without a
                // picker or a type value.
                intent = new Intent(context, ProjectConstructionActivity.class);
                intent.putExtra("projectId", project_group_id);
                startActivity(intent);
                break;
            case R.id.ll_capital_file://甲方文件
                // The three filing tiles open the same picker with the same extra. Only the type
                // set after the launch, "3", "4" or "5", decides which archive screen a
                // RESULT_CODE answer opens.
                intent = new Intent(context, FloorList_mian.class);
                intent.putExtra("Floor_intent_id", "1");
                startActivityForResult(intent, REQUEST_CODE);
                SpUtils.getInstance(context).save("projectid", "");
                type = "3";
                break;
            case R.id.ll_supervision_filing://监理归档
                intent = new Intent(context, FloorList_mian.class);
                intent.putExtra("Floor_intent_id", "1");
                startActivityForResult(intent, REQUEST_CODE);
                SpUtils.getInstance(context).save("projectid", "");
                type = "4";
                break;
            case R.id.ll_construction_filing://施工归档
                intent = new Intent(context, FloorList_mian.class);
                intent.putExtra("Floor_intent_id", "1");
                startActivityForResult(intent, REQUEST_CODE);
                SpUtils.getInstance(context).save("projectid", "");
                type = "5";
                break;
            case R.id.ll_process_check://过程验收
                // This tile shares type "3" with the capital-file tile, so the result code decides
                // the follow-up: RESULT_OK opens EngineeringState, and RESULT_CODE opens
                // DataHistoryContent with the capital-construction archive.
                intent = new Intent(context, GetEngineeringProjectsActivity.class);
                intent.putExtra("isExistProject", true);
                startActivityForResult(intent, REQUEST_CODE);
                SpUtils.getInstance(context).save("projectid", "");
                type = "3";
                break;
            case R.id.ll_complete_check://竣工验收
                // Completion acceptance opens only after the permission request for this group
                // succeeds.
                initCompletionAcceptanceAuthorization();
                break;
            case R.id.ll_household_check://分户验收
                // Household acceptance opens only after the individual-authorization request for
                // this group succeeds.
                initFhysAuthorization();
                break;
        }
    }

    /**
     * 分户验收
     */
    private void initFhysAuthorization() {
        // Shows a progress dialog that both callbacks dismiss, then asks the
        // individual-authorization endpoint for this group's permission level using the token
        // loaded in fetchIntent.
        final Dialog dialog = Util.createProgressDialog(context,
                "正在获取分户验收权限");
        dialog.show();
        String url = ConstantUtils.getIndividualAuthorization;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        UtilLog.e("tag", "project_group_id" + project_group_id);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String msg) {
                Log.i("houseAuthorizationF", msg.toString());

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
                    // Only errcode "200" counts as an answer. Its "msg" is a JSON string that is
                    // parsed a second time to read the integer authorization. Any value other than
                    // -1, including other negatives, opens FhysMainActivity and passes the value
                    // on, while -1 shows the no-permission toast.
                    if (str.equals("200")) {
                        JSONObject Obj = new JSONObject(msg);
                        int authorization = Obj.getInt("authorization");
                        if (authorization != -1) {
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
                    // Missing keys, a msg that is not JSON, or a non-integer authorization end up
                    // here. The dialog is already dismissed at that point, and no toast is shown.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 竣工验收
     */
    private void initCompletionAcceptanceAuthorization() {
        final Dialog dialog = Util.createProgressDialog(context,
                "正在获取竣工验收权限");
        dialog.show();

        // The group id is appended as a path segment rather than a query parameter. String
        // concatenation turns a null id into the text null in the URL.
        String url = ConstantUtils.getComAccAuthorization + "/" + project_group_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String msg) {
                Log.i("houseAuthorizationF", msg.toString());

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
                        JSONObject Obj = new JSONObject(msg);
                        int authorization = Obj.getInt("authorization");
                        // Here any value below 0 means no permission. 0 and above open
                        // CompletionAcceptanceActivity with the group id and that level.
                        if (authorization > -1) {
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
     * 获取智能设备信息,然后跳转传值
     */
    private void getTowerPermission(final String type) {
        // The type parameter shadows the type field that onActivityResult reads, so this method
        // never changes that field. The token is read from storage at call time, not taken from
        // the field.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(context).getString("token", ""));
        final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
        dialog.show();
        params.addQueryStringParameter("project_group_id", project_group_id);
        // monitor_type chooses the device kind. onClick passes "101" for the tower-crane tile.
        params.addQueryStringParameter("monitor_type", type);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getSmartDevices, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The dialog is dismissed before parsing, so a JSONException thrown below
                    // still leaves it closed.
                    dialog.dismiss();
                    UtilLog.e("TAG", "getSmartInfo" + responseInfo.result);
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    switch (Integer.parseInt(errcode)) {
                        case 200:
                            SmartDeviceBean smartDeviceBean = JsonUtils.ToGson(msg, SmartDeviceBean.class);
                            // A 200 answer that JsonUtils cannot turn into a bean, or whose info
                            // is null, shows the not-opened toast. With type "101" the bean goes
                            // to TowerCraneActivity and with "2" to DustMainActivity, while any
                            // other type opens nothing even when a device exists.
                            if (smartDeviceBean != null && smartDeviceBean.info != null) {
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
                                ToastUtils.shortgmsg(context, "暂未开通！");
                            }
                            break;
                        // Any other errcode shows the same not-opened toast as a failed request.
                        default:
                            ToastUtils.shortgmsg(context, "暂未开通！");
                            break;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Project switch: the Serializable group is kept in inProjectGroups and applied at once,
        // which also starts a new count round.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            InProjectGroups selectedGroup = (InProjectGroups) data.getSerializableExtra("projectInfo");
            inProjectGroups = selectedGroup;
            setProjectInfo();
        } else if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String project_name = data.getStringExtra("name");
            String project_or_group = data.getStringExtra("project_or_group");
            String project_id = data.getStringExtra("id");
            boolean isProject = data.getBooleanExtra("isProject", false);
            if ("2".equals(type)) {
                // JLTaskListActivity receives the picked id and name together with this screen's
                // group name. isProject defaults to false when the extra is missing.
                Intent intent = new Intent(context, JLTaskListActivity.class);
                intent.putExtra("projectId", project_id);
                intent.putExtra("project_name", project_group_name);
                intent.putExtra("name", project_name);
                intent.putExtra("isProject", isProject);
                startActivity(intent);
            } else if ("3".equals(type)) {
                Intent intent = new Intent(context, EngineeringState.class);
                intent.putExtra("projectId", project_id);
                intent.putExtra("project_name", project_group_name);
                intent.putExtra("floor_name", project_name);
                // isProject becomes a pair of string flags: a project sends project_or_group "1"
                // and boolean "0", and a group sends "0" and "1".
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
            // A RESULT_CODE answer carries the id under "project_id". It is saved as projectid
            // before any screen opens, whatever the type value is.
            String name = data.getStringExtra("name");
            String project_id = data.getStringExtra("project_id");
            String project_or_group = data.getStringExtra("project_or_group");
            SpUtils.getInstance(context).save("projectid", project_id);
            if ("3".equals(type)) {
                // Types "3" and "4" both open DataHistoryContent and differ only in parent_type
                // and title. Type "5" opens PhoneDocumentActivity with parent_type "C". Each of
                // these screens gets both the group id and the picked project id.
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
                Intent intent = new Intent(context, PhoneDocumentActivity.class);
                intent.putExtra("parent_type", "C");
                intent.putExtra("name", "施工资料");
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("project_id", project_id);
                startActivity(intent);
            } else if ("6".equals(type)) {
                Intent intent = new Intent(context, TaskList.class);
                intent.putExtra("projectId", project_id);
                intent.putExtra("unit_id", "" + SpUtils.getInstance(context).get("unit_id", ""));
                startActivity(intent);
            } else if ("7".equals(type)) {//质量报验单汇总
                Intent intent = new Intent(context, JiafangbaoyanHuizongListActivity.class);
                startActivity(intent);
            }
        }

    }

    /**
     * Applies the picked group. It shows the short name, or the full name when the short name is
     * empty, copies ids and names into fields, persists them for updateData on a later launch, and
     * starts a count round.
     */
    private void setProjectInfo() {
        if (!TextUtils.isEmpty(inProjectGroups.getShort_name())) {
            tv_project_name.setText(inProjectGroups.getShort_name());
        } else {
            tv_project_name.setText(inProjectGroups.getName());
        }
        // Prefixing with "" stores the ids as strings whatever types their getters return.
        project_group_id = "" + inProjectGroups.getProject_group_id();
        unit_id = "" + inProjectGroups.getUnit_id();
        project_group_name = inProjectGroups.getName();
        project_short_name = inProjectGroups.getShort_name();
        Gson gson = new Gson();
        // The whole group is serialized with Gson and stored under "peojectgroupinfo", which the
        // report tile and updateData read back.
        projectinfo = gson.toJson(inProjectGroups);
        SpUtils.getInstance(context).save("unit_id_a", unit_id);
        SpUtils.getInstance(context).save("project_group_id", "" + inProjectGroups.getProject_group_id());
        SpUtils.getInstance(context).save("project_img", "" + inProjectGroups.getImg1());
        SpUtils.getInstance(context).save("proname", inProjectGroups.getName());
        SpUtils.getInstance(context).save("project_group_name", inProjectGroups.getName());
        SpUtils.getInstance(context).save("project_short_name", inProjectGroups.getShort_name());
        SpUtils.getInstance(context).save("project_name", inProjectGroups.getName());
        SpUtils.getInstance(context).save("peojectgroupinfo", projectinfo);
        SpUtils.getInstance(context).save("projectgroupstarttime", "" + inProjectGroups.getStart_time());
        // system is stored as an int under "sytem" and read back with getInt in updateData. A
        // system string that is not a decimal integer, or is null, makes Integer.parseInt throw
        // here, before the field changes and before any round starts.
        SpUtils.getInstance(context).save("sytem", Integer.parseInt(inProjectGroups.getSystem()));
        // system must be set before getAllCountData runs, because that method branches on it.
        system = inProjectGroups.getSystem();
        getAllCountData();
    }

    /**
     * 获取项目下总数
     */
    private void getBackCountData(final String module) {
        // Sends one GET for a single module of the current group and registers its handler. For
        // example, module "notice" with group id 12 sends project_group_id=12 and module=notice,
        // and a 200 answer fills tv_inform_count.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getGeneral;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("module", module);
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String msg) {
                // The failure message is only logged. No tile changes, so the tile keeps the
                // placeholder written by initDataZero.
                UtilLog.e("tagF", msg);
                // A failed module stops the spinner and still counts toward the round.
                swipe_refresh.setRefreshing(false);
                count++;
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    // errcode must be a decimal integer string. On 200 the msg JSON string is
                    // parsed into a new HomePageBean and rendered before count is raised.
                    switch (Integer.parseInt(errcode)) {
                        case 200:
                            Gson gson = new Gson();
                            homePageBean = gson.fromJson(msg, HomePageBean.class);
                            setData(module);
                            // count goes up after a 200 response has been rendered, and also for
                            // a non-200 errcode or a failure. The thresholds in this block and in
                            // onRefresh compare against it, so a JSON error adds nothing and does
                            // not stop the spinner.
                            count++;
                            // These threshold checks follow the same branch order as
                            // getAllCountData and onRefresh. For example, system "3" sends 7
                            // modules, so after the seventh counted answer count is 7 and
                            // setRefreshing(false) runs.
                            if ("0".equals(system) || "3".equals(system)) {
                                if (Util.isCurrentUnitIsGongYingShang(context) || "3".equals(system)) {
                                    if (count == 7) {
                                        swipe_refresh.setRefreshing(false);
                                    }
                                } else {
                                    if (count == 16) {
                                        swipe_refresh.setRefreshing(false);
                                    }
                                }
                            } else {
                                if (Util.isCurrentUnitIsShigongfang(context)) {
                                    if (count == 14) {
                                        swipe_refresh.setRefreshing(false);
                                    }
                                } else if (Util.isCurrentUnitIsSheJiYuan(context)) {
                                    if (count == 14) {
                                        swipe_refresh.setRefreshing(false);
                                    }
                                } else if (Util.isCurrentUnitIsZaoJia(context)) {
                                    if (count == 14) {
                                        swipe_refresh.setRefreshing(false);
                                    }
                                } else if (Util.isCurrentUnitIsGongYingShang(context)) {
                                    if (count == 7) {
                                        swipe_refresh.setRefreshing(false);
                                    }
                                } else {
                                    if (count == 15) {
                                        swipe_refresh.setRefreshing(false);
                                    }
                                }
                            }
                            break;
                        default:
                            // A non-200 errcode stops the spinner at once, even while other
                            // modules are still pending, and still counts toward the round.
                            swipe_refresh.setRefreshing(false);
                            count++;
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The handler returned by send is kept so that getAllCountData and onDestroy can cancel
        // it.
        httpHandlerList.add(httpHandler);
    }

    @Override
    protected void onDestroy() {
        // Cancels the count requests of the latest round. The permission and device requests are
        // not tracked in this list. The null check covers a screen destroyed before any round has
        // started.
        super.onDestroy();
        if (httpHandlerList != null) {
            for (int j = 0; j < httpHandlerList.size(); j++) {
                httpHandlerList.get(j).cancel();
            }
        }
    }


    /**
     * Renders one module into its tiles. A field that has a non-empty value is shown with its
     * label; an empty field or a null section gets a placeholder, mostly the same one initDataZero
     * writes. A module string that matches no branch changes nothing.
     */
    private void setData(String module) {

        if ("smart_environment".equals(module)) {
            if (homePageBean.smart_environment != null) {
                if (!TextUtils.isEmpty(homePageBean.smart_environment.pm2p5)) {
                    // Values are strings with a unit appended. For example, pm2p5 "35" shows as
                    // "35μg/m³".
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
        } else if ("smart_device".equals(module)) {
            if (homePageBean.smart_device != null) {
                if (!TextUtils.isEmpty(homePageBean.smart_device.total_count)) {
                    // Crane counts arrive as strings. For example, total_count "4" shows as
                    // "共有塔吊：4", and an empty or null value shows 0.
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
        } else if ("smart_hazard".equals(module)) {
            if (homePageBean.smart_hazard != null) {
                if (!TextUtils.isEmpty(homePageBean.smart_hazard.hs_content)) {
                    tv_hazard_content.setText(homePageBean.smart_hazard.hs_content);
                } else {
                    tv_hazard_content.setText("暂无危险源");
                }
                if (!TextUtils.isEmpty(homePageBean.smart_hazard.create_time)) {
                    tv_hazard_time.setVisibility(View.VISIBLE);
                    // The first ten characters of create_time are passed to TimeTools.parseTime in
                    // BAR_YMD format. A non-empty value shorter than ten characters throws
                    // StringIndexOutOfBoundsException, which the JSONException catch in
                    // getBackCountData does not handle.
                    tv_hazard_time.setText(TimeTools.parseTime(homePageBean.smart_hazard.create_time.substring(0, 10), TimeTools.BAR_YMD));
                } else {
                    tv_hazard_time.setVisibility(View.GONE);
                }
            } else {
                tv_hazard_content.setText("暂无危险源");
                tv_hazard_time.setVisibility(View.GONE);
            }

        } else if ("smart_alarm".equals(module)) {
            if (homePageBean.smart_alarm != null) {
                // An empty total clears the text, while a null section shows "报警数量：0". report_type
                // and trigger_time are joined with no separator, so a null trigger_time appends
                // the text null.
                if (!TextUtils.isEmpty(homePageBean.smart_alarm.total)) {
                    tv_protection_count.setText("报警数量：" + homePageBean.smart_alarm.total);
                } else {
                    tv_protection_count.setText("");
                }
                if (!TextUtils.isEmpty(homePageBean.smart_alarm.report_type)) {
                    tv_alert_count.setText(homePageBean.smart_alarm.report_type + homePageBean.smart_alarm.trigger_time);
                } else {
                    tv_alert_count.setText("");
                }
            } else {
                tv_protection_count.setText("报警数量：0");
                tv_alert_count.setText("");
            }

        } else if ("smart_kaoqin".equals(module)) {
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

        } else if ("smart_camera".equals(module)) {
            if (homePageBean.smart_camera != null) {
                if (!TextUtils.isEmpty(homePageBean.smart_camera.camera_count)) {
                    // A count of "0" and any other non-empty count produce the same text pattern,
                    // with the number placed between the two fixed parts.
                    if ("0".equals(homePageBean.smart_camera.camera_count)) {
                        tv_monitor_count.setText("当时实时监控共0个");
                    } else {
                        tv_monitor_count.setText("当时实时监控共" + homePageBean.smart_camera.camera_count + "个");
                    }
                } else {
                    tv_monitor_count.setText("当前实时监控共0个");
                }
            } else {
                tv_monitor_count.setText("当前实时监控共0个");
            }

        } else if ("unit_pay".equals(module)) {
            if (homePageBean.unit_pay != null) {
                if (!TextUtils.isEmpty(homePageBean.unit_pay.month_count)) {
                    // For example, month_count "3" shows as "工资发放：3个月", and max_month is appended
                    // as given after "上次发放：".
                    tv_salary_count.setText("工资发放：" + homePageBean.unit_pay.month_count + "个月");
                } else {
                    tv_salary_count.setText("工资发放：0个月");
                }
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
                // Only type1 from the meeting section is shown. Otherwise the tile is cleared.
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

        } else if ("individual_accept".equals(module)) {//分户验收任务总数
            if (homePageBean.individual_accept != null) {
                if (!TextUtils.isEmpty(homePageBean.individual_accept.task_count)) {
                    tv_household_check_count.setText("分户验收任务总数:" + homePageBean.individual_accept.task_count);
                } else {
                    tv_household_check_count.setText("分户验收任务总数:0");
                }
            } else {
                tv_household_check_count.setText("分户验收任务总数:0");
            }

        } else if ("comp_accept".equals(module)) {//竣工验收任务总数
            if (homePageBean.comp_accept != null) {
                if (!TextUtils.isEmpty(homePageBean.comp_accept.task_count)) {
                    tv_complete_check_count.setText("竣工验收任务总数:" + homePageBean.comp_accept.task_count);
                } else {
                    tv_complete_check_count.setText("竣工验收任务总数:0");
                }
            } else {
                tv_complete_check_count.setText("竣工验收任务总数:0");
            }

        } else if ("document".equals(module)) {//归档文件
            if (homePageBean.document != null) {
                // One document answer fills three tiles: the capital-construction, construction
                // and supervision file totals.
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

        } else if ("acceptance".equals(module)) {//过程验收归档量
            if (homePageBean.acceptance != null) {
                // The process-check tile shows finishCount. ll_process_check_two has its own
                // counter, which no module here fills.
                if (!TextUtils.isEmpty(homePageBean.acceptance.finishCount)) {
                    tv_process_check_count.setText("过程验收总数:" + homePageBean.acceptance.finishCount);
                } else {
                    tv_process_check_count.setText("过程验收总数:0");
                }
            } else {
                tv_process_check_count.setText("过程验收总数:0");
            }

        } else if ("appConst".equals(module)) {//预检查总数
            if (homePageBean.appConst != null) {
                if (!TextUtils.isEmpty(homePageBean.appConst.task_count)) {
                    tv_finish_pre_count.setText("已完成任务数量:" + homePageBean.appConst.task_count);
                } else {
                    tv_finish_pre_count.setText("已完成任务数量:0");
                }
            } else {
                tv_finish_pre_count.setText("已完成任务数量:0");
            }

        } else if ("task".equals(module)) {//任务总数
            if (homePageBean.task != null) {
                // One task answer fills the supervision tile, with assigned and confirmed counts,
                // and the inspection tile, with created and finished counts.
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
     * 更新数据
     *
     * @param id 工程id
     */
    private void updateData(String id) {
        // Restores a project from the keys that setProjectInfo writes, so the two methods must
        // keep the same key names. The id passed in becomes the current group even if the stored
        // names belong to an earlier group.
        project_group_id = id;
        unit_id = SpUtils.getInstance(context).getString("unit_id_a", "");
        project_group_name = SpUtils.getInstance(context).getString("project_group_name", "");
        project_short_name = SpUtils.getInstance(context).getString("project_short_name", "");
        projectinfo = SpUtils.getInstance(context).getString("peojectgroupinfo", "");
        if (!TextUtils.isEmpty(project_short_name)) {
            tv_project_name.setText(project_short_name);
        } else {
            tv_project_name.setText(project_group_name);
        }
        // getInt defaults to 0, so when nothing is stored under "sytem" the system becomes "0". A
        // stored 3 becomes "3".
        system = "" + SpUtils.getInstance(context).getInt("sytem", 0);
        getAllCountData();
    }

    /**
     * 获取所有的数量
     */
    private void getAllCountData() {
        // Starts a fresh round. It writes the placeholders first, then cancels the old handlers,
        // resets the list and the counter, shows every bottom tile and view, and finally lets the
        // system and unit branch hide tiles and send its modules.
        initDataZero();
        if (httpHandlerList != null && httpHandlerList.size() > 0) {
            for (int j = 0; j < httpHandlerList.size(); j++) {
                httpHandlerList.get(j).cancel();
            }
        }
        httpHandlerList = new ArrayList<>();
        // count is reset before any request is sent, because each answer raises it and every
        // threshold counts from zero.
        count = 0;
        ll_inform.setVisibility(View.VISIBLE);
        ll_meeting.setVisibility(View.VISIBLE);
        ll_month.setVisibility(View.VISIBLE);
        ll_supervision_task.setVisibility(View.VISIBLE);
        ll_inspection_task.setVisibility(View.VISIBLE);
        ll_pre_task.setVisibility(View.VISIBLE);
        ll_capital_file.setVisibility(View.VISIBLE);
        ll_supervision_filing.setVisibility(View.VISIBLE);
        ll_construction_filing.setVisibility(View.VISIBLE);
        ll_process_check.setVisibility(View.VISIBLE);
        ll_complete_check.setVisibility(View.VISIBLE);
        ll_household_check.setVisibility(View.VISIBLE);
        ll_process_check_two.setVisibility(View.GONE);
        ll_month_two.setVisibility(View.GONE);
        view_one.setVisibility(View.VISIBLE);
        view_two.setVisibility(View.VISIBLE);
        view_three.setVisibility(View.VISIBLE);
        view_four.setVisibility(View.VISIBLE);
        view_five.setVisibility(View.VISIBLE);
        view_seven.setVisibility(View.VISIBLE);
        view_six.setVisibility(View.VISIBLE);
        view_eight.setVisibility(View.VISIBLE);
        // For system "0", a unit for which isCurrentUnitIsGongYingShang is true gets only the
        // seven smart and pay modules, with ll_bottom hidden. Any other unit gets all 16 modules,
        // and this is the only branch that requests individual_accept.
        if ("0".equals(system)) {
            if (Util.isCurrentUnitIsGongYingShang(this)) {
                ll_bottom.setVisibility(View.GONE);
                getBackCountData("smart_environment");
                getBackCountData("smart_device");
                getBackCountData("smart_hazard");
                getBackCountData("smart_alarm");
                getBackCountData("smart_kaoqin");
                getBackCountData("smart_camera");
                getBackCountData("unit_pay");
            } else {
                ll_bottom.setVisibility(View.VISIBLE);
                getBackCountData("smart_environment");
                getBackCountData("smart_device");
                getBackCountData("smart_hazard");
                getBackCountData("smart_alarm");
                getBackCountData("smart_kaoqin");
                getBackCountData("smart_camera");
                getBackCountData("unit_pay");
                getBackCountData("notice");
                getBackCountData("report");
                getBackCountData("individual_accept");
                getBackCountData("comp_accept");
                getBackCountData("meeting");
                getBackCountData("document");
                getBackCountData("acceptance");
                getBackCountData("appConst");
                getBackCountData("task");
            }
        } else {
            // System "3" sends the same seven modules and hides ll_bottom for every unit, so it
            // matches the threshold of 7.
            if ("3".equals(system)) {
                ll_bottom.setVisibility(View.GONE);
                getBackCountData("smart_environment");
                getBackCountData("smart_device");
                getBackCountData("smart_hazard");
                getBackCountData("smart_alarm");
                getBackCountData("smart_kaoqin");
                getBackCountData("smart_camera");
                getBackCountData("unit_pay");
            } else {
                // When isCurrentUnitIsShigongfang is true, 14 modules are sent: neither report nor
                // individual_accept, since their tiles are hidden.
                if (Util.isCurrentUnitIsShigongfang(this)) {
                    //施工方（隐藏月报、监理任务、监理归档、分户验收）
                    ll_bottom.setVisibility(View.VISIBLE);
                    view_two.setVisibility(View.GONE);
                    ll_month.setVisibility(View.GONE);
                    ll_supervision_task.setVisibility(View.GONE);
                    view_three.setVisibility(View.GONE);
                    ll_supervision_filing.setVisibility(View.GONE);
                    view_five.setVisibility(View.GONE);
                    ll_household_check.setVisibility(View.GONE);
                    view_eight.setVisibility(View.GONE);
                    getBackCountData("smart_environment");
                    getBackCountData("smart_device");
                    getBackCountData("smart_hazard");
                    getBackCountData("smart_alarm");
                    getBackCountData("smart_kaoqin");
                    getBackCountData("smart_camera");
                    getBackCountData("unit_pay");
                    getBackCountData("notice");
                    getBackCountData("comp_accept");
                    getBackCountData("meeting");
                    getBackCountData("document");
                    getBackCountData("acceptance");
                    getBackCountData("appConst");
                    getBackCountData("task");
                } else if (Util.isCurrentUnitIsSheJiYuan(this)) {
                    //设计方
                    ll_bottom.setVisibility(View.VISIBLE);
                    view_two.setVisibility(View.GONE);
                    ll_month.setVisibility(View.GONE);
                    ll_month_two.setVisibility(View.VISIBLE);
                    view_three.setVisibility(View.GONE);
                    ll_supervision_task.setVisibility(View.GONE);
                    ll_inspection_task.setVisibility(View.GONE);
                    view_five.setVisibility(View.GONE);
                    ll_supervision_filing.setVisibility(View.GONE);
                    ll_construction_filing.setVisibility(View.GONE);
                    ll_process_check_two.setVisibility(View.VISIBLE);
                    ll_process_check.setVisibility(View.GONE);
                    view_seven.setVisibility(View.GONE);
                    ll_household_check.setVisibility(View.INVISIBLE);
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
                } else if (Util.isCurrentUnitIsZaoJia(this)) {
                    //造价
                    ll_bottom.setVisibility(View.VISIBLE);
                    view_two.setVisibility(View.GONE);
                    ll_month.setVisibility(View.GONE);
                    ll_month_two.setVisibility(View.VISIBLE);
                    view_three.setVisibility(View.GONE);
                    ll_supervision_task.setVisibility(View.GONE);
                    ll_inspection_task.setVisibility(View.GONE);
                    view_six.setVisibility(View.GONE);
                    ll_construction_filing.setVisibility(View.GONE);
                    view_eight.setVisibility(View.GONE);
                    ll_household_check.setVisibility(View.GONE);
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
                } else if (Util.isCurrentUnitIsGongYingShang(this)) {
                    // 材料供应商，隐藏底部
                    ll_bottom.setVisibility(View.GONE);
                    getBackCountData("smart_environment");
                    getBackCountData("smart_device");
                    getBackCountData("smart_hazard");
                    getBackCountData("smart_alarm");
                    getBackCountData("smart_kaoqin");
                    getBackCountData("smart_camera");
                    getBackCountData("unit_pay");
                } else {
                    // 其他单位
                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_household_check.setVisibility(View.INVISIBLE);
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
                }
            }
        }
    }

    /**
     * Writes placeholder text on every count tile and hides the hazard date, so values from an
     * earlier group do not remain while a new round loads. Tiles whose module the current branch
     * does not request keep these placeholders.
     */
    private void initDataZero() {
        tv_pm25.setText("0μg/m³");
        tv_pm10.setText("0μg/m³");
        tv_noise.setText("0dB³");
        tv_crane_total.setText("共有塔吊：0");
        tv_crane_line.setText("在线塔吊：0");
        tv_hazard_content.setText("暂无危险源");
        tv_hazard_time.setVisibility(View.GONE);
        tv_protection_count.setText("报警数量：0");
        tv_alert_count.setText("");
        tv_people_total_count.setText("人员总数：0");
        tv_people_today_count.setText("当日门禁：0");
        tv_monitor_count.setText("当前实时监控共" + "0" + "个");
        tv_salary_count.setText("工资发放：" + "" + "0" + "个月");
        tv_last_salary_count.setText("上次发放：");
        tv_inform_count.setText("0");
        tv_meeting_count.setText("");
        tv_month.setText("0");
        tv_household_check_count.setText("分户验收任务总数:0");
        tv_complete_check_count.setText("竣工验收任务总数:0");
        tv_supervision_file_count.setText("监理文件总数:0");
        tv_file_count.setText("甲方归档文件总数:0");
        tv_construction_file_count.setText("施工文件总数:0");
        tv_process_check_count.setText("过程验收总数:0");
        tv_finish_pre_count.setText("已完成任务数量:0");
        tv_assign_supervision_count.setText("已分配总数:0");
        tv_finish_supervision_count.setText("已销项总数:0");
        tv_create_inspection_count.setText("已创建总数:0");
        tv_inspection_count.setText("已报验总数:0");
    }
}
