/*
 * Shows a grid of project-work tiles, each of which opens a feature screen or shows a toast.
 * newInstance packs the project group id, name, project info and a count bean into the arguments,
 * and onCreate reads them back into fields. onCreate also records the logged-in user's unit type.
 * onActivityCreated uses that unit type, and for unit types 2 and 3 a stored user level, to show,
 * hide or recolour tiles. onClick routes taps by view id, checks permissions for some tiles, and
 * starts activities with the stored ids. The tower-crane tile first asks a server for smart-device
 * data through getTowerPermission, then opens the screen only if the reply carries device info.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.SmartDeviceBean;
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
import com.mellania.ejianli.utils.UserTools;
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
 * One listener object serves every tile, because onActivityCreated registers this fragment and
 * onClick tells the tiles apart by view id.
 */
public class ProjectWorkFragment extends Fragment implements View.OnClickListener {

    private ImageView iv_real_time_monitoring;
    private ImageView iv_uva_video;
    private ImageView iv_entrance_guard;
    private ImageView iv_public_praise;
    private ImageView iv_add_meeting;
    private ImageView iv_project_introduction;
    private ImageView iv_work_report;
    private ImageView iv_person_manage;
    private LinearLayout ll_item_1;
    private LinearLayout ll_item_2;
    private ImageView iv_dust_detection;
    private TextView tv_meeting_num;
    private ImageView iv_person_manage_normal;
    private ImageView iv_work_report_normal;
    private ImageView iv_meeting_normal;
    private ImageView iv_entrance_guard_normal;
    /**
     * Fields set from the arguments in onCreate; they stay null if the fragment is created without
     * arguments.
     */
    private String project_group_name;
    /**
     * Captured in onAttach and used for intents, toasts, shared preferences and the progress
     * dialog, including inside the HTTP callback.
     */
    private Context context;
    private String project_group_id;
    private ImageView iv_tower_crane;
    private ImageView iv_temporary_protection;
    private LinearLayout ll_item_3;
    private ImageView iv_dangerous_source_management;
    private ImageView iv_other;
    private String projectInfo;
    private BackCountBean backCountBean;
    /**
     * String form of the user's unit type, built in onCreate by appending an empty string.
     * onActivityCreated and the meeting and work-report clicks compare it against string literals
     * such as "5".
     */
    private String unit_tupe;
    private ImageView iv_payroll_control;
    private ImageView iv_award_contract;
    private ImageView iv_right;

    /**
     * Builds the fragment with its inputs in the argument bundle, so Android can restore them if
     * it recreates the fragment.
     */
    public static ProjectWorkFragment newInstance(String project_group_id, String project_group_name, String projectInfo,
                                                  BackCountBean backCountBean) {
        ProjectWorkFragment fragment = new ProjectWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("project_group_name", project_group_name);
        bundle.putString("projectInfo", projectInfo);
        bundle.putString("project_group_id", project_group_id);
        // BackCountBean is stored with putSerializable, so it must implement Serializable.
        bundle.putSerializable("backCountBean", backCountBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so context is already set when onCreate calls
        // UserTools.getUser.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments and unit_tupe are read only when arguments exist; otherwise every one of
        // these fields stays null.
        if (getArguments() != null) {
            project_group_name = getArguments().getString("project_group_name");
            projectInfo = getArguments().getString("projectInfo");
            project_group_id = getArguments().getString("project_group_id");
            // Reads the unit type from the user object, not from the "unit_type" shared-preference
            // key that the payroll and iv_right clicks use.
            unit_tupe = UserTools.getUser(context).getUnit_type() + "";
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so layout parameters on the root of fragment_project_work
        // are not applied against the container.
        View v = inflater.inflate(R.layout.fragment_project_work, null);
        iv_real_time_monitoring = (ImageView) v.findViewById(R.id.iv_real_time_monitoring);
        iv_uva_video = (ImageView) v.findViewById(R.id.iv_uva_video);
        iv_entrance_guard = (ImageView) v.findViewById(R.id.iv_entrance_guard);
        iv_entrance_guard_normal = (ImageView) v.findViewById(R.id.iv_entrance_guard_normal);
        iv_public_praise = (ImageView) v.findViewById(R.id.iv_public_praise);
        iv_add_meeting = (ImageView) v.findViewById(R.id.iv_add_meeting);
        iv_project_introduction = (ImageView) v.findViewById(R.id.iv_project_introduction);
        iv_work_report = (ImageView) v.findViewById(R.id.iv_work_report);
        iv_person_manage = (ImageView) v.findViewById(R.id.iv_person_manage);
        tv_meeting_num = (TextView) v.findViewById(R.id.tv_meeting_num);
        ll_item_1 = (LinearLayout) v.findViewById(R.id.ll_item_1);
        ll_item_2 = (LinearLayout) v.findViewById(R.id.ll_item_2);
        iv_dust_detection = (ImageView) v.findViewById(R.id.iv_dust_detection);
        iv_person_manage_normal = (ImageView) v.findViewById(R.id.iv_person_manage_normal);
        iv_work_report_normal = (ImageView) v.findViewById(R.id.iv_work_report_normal);
        iv_meeting_normal = (ImageView) v.findViewById(R.id.iv_meeting_normal);
        iv_tower_crane = (ImageView) v.findViewById(R.id.iv_tower_crane);
        iv_dangerous_source_management = (ImageView) v.findViewById(R.id.iv_dangerous_source_management);
        iv_temporary_protection = (ImageView) v.findViewById(R.id.iv_temporary_protection);
        iv_other = (ImageView) v.findViewById(R.id.iv_other);
        iv_payroll_control = (ImageView) v.findViewById(R.id.iv_payroll_control);
        ll_item_3 = (LinearLayout) v.findViewById(R.id.ll_item_3);
        iv_award_contract = (ImageView) v.findViewById(R.id.iv_award_contract);
        iv_right = (ImageView) v.findViewById(R.id.iv_right);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so every view field used below has already been looked up.
        super.onActivityCreated(savedInstanceState);
        //实时监控
        iv_real_time_monitoring.setOnClickListener(this);
        //无人机
        iv_uva_video.setOnClickListener(this);
        //人员管理
        iv_entrance_guard.setOnClickListener(this);
        //评价
        iv_public_praise.setOnClickListener(this);
        //新建会议
        iv_add_meeting.setOnClickListener(this);
        //项目简介
        iv_project_introduction.setOnClickListener(this);
        //施工日志
        iv_work_report.setOnClickListener(this);
        //培训教育
        iv_person_manage.setOnClickListener(this);
        //扬尘检测
        iv_dust_detection.setOnClickListener(this);
        //塔吊监测
        iv_tower_crane.setOnClickListener(this);
        //危险源管理
        iv_dangerous_source_management.setOnClickListener(this);
        //临边防护
        iv_temporary_protection.setOnClickListener(this);
        //其他
        iv_other.setOnClickListener(this);
        //更多
        iv_right.setOnClickListener(this);
        // The award-contract tile is registered here, but onClick has no case for its id, so taps
        // on it do nothing.
        iv_award_contract.setOnClickListener(this);
        //工资管理
        iv_payroll_control.setOnClickListener(this);

        // The third row is hidden by default, and only the unit type 2 or 3 branch below can show
        // it again.
        ll_item_3.setVisibility(View.GONE);
        // Unit types 5 and 17 get the training, meeting and work-report tiles recoloured with
        // project_work and their overlay images shown. The meeting and work-report clicks for
        // these types only show a "not yet open" toast.
        if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
            //培训教育
            iv_person_manage.setBackgroundColor(getResources().getColor(R.color.project_work));
            iv_person_manage_normal.setVisibility(View.VISIBLE);
            //新建会议
            iv_add_meeting.setBackgroundColor(getResources().getColor(R.color.project_work));
            iv_meeting_normal.setVisibility(View.VISIBLE);
            //施工日志
            iv_work_report.setBackgroundColor(getResources().getColor(R.color.project_work));
            iv_work_report_normal.setVisibility(View.VISIBLE);
            iv_payroll_control.setVisibility(View.VISIBLE);
        } else if ("2".equals(unit_tupe) || "3".equals(unit_tupe)) {
            // The user level comes from shared preferences under "userlevel", even though the
            // local variable is called login_username.
            String login_username = SpUtils.getInstance(context).getString("userlevel", "");
            // For example, unit type "2" with level "10" shows the third row and hides payroll.
            // Unit type "3" with level "4" hides the row and shows payroll.
            if ("1".equals(login_username) || "2".equals(login_username) || "5".equals(login_username) || "10".equals(login_username)) {
                ll_item_3.setVisibility(View.VISIBLE);
                iv_payroll_control.setVisibility(View.GONE);
            } else {
                ll_item_3.setVisibility(View.GONE);
                iv_payroll_control.setVisibility(View.VISIBLE);
            }
        } else if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
            iv_add_meeting.setBackgroundColor(getResources().getColor(R.color.project_work));
            iv_meeting_normal.setVisibility(View.VISIBLE);
            iv_payroll_control.setVisibility(View.GONE);
        } else if ("15".equals(unit_tupe)) {
            iv_payroll_control.setVisibility(View.GONE);
        } else if ("16".equals(unit_tupe)) {
            iv_payroll_control.setVisibility(View.GONE);
        } else if ("1".equals(unit_tupe) || "7".equals(unit_tupe) || "8".equals(unit_tupe)) {
            iv_payroll_control.setVisibility(View.VISIBLE);
        } else {
            // Any other unit type, including "null" when no unit type was available, hides the
            // payroll tile.
            iv_payroll_control.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Each case matches a tile id registered in onActivityCreated. An id with no case, such as
        // iv_award_contract, falls through the switch and nothing happens.
        switch (v.getId()) {
            case R.id.iv_real_time_monitoring://实时监控
                Intent monitoring = new Intent(context, RealTimeMonitorListActivity.class);
                startActivity(monitoring);
                break;
            case R.id.iv_uva_video://无人机
                Intent intent = new Intent(context, UavVideoListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_entrance_guard://人员管理
                Intent guard = new Intent(context, PersonnelManageActivity.class);
                // The personnel screen is scoped to this fragment's project group.
                guard.putExtra("project_group_id", project_group_id);
                startActivity(guard);
                break;
            case R.id.iv_public_praise://社会评价
                Intent public_praise = new Intent(context, Relatedparty.class);
                startActivity(public_praise);
                break;
            case R.id.iv_add_meeting://会议
                // Unit types 5, 6, 9 and 17 get a toast instead of the meeting screen. The same
                // types are the ones whose meeting tile is recoloured in onActivityCreated.
                if ("5".equals(unit_tupe) || "6".equals(unit_tupe) || "9".equals(unit_tupe) || "17".equals(unit_tupe)) {
                    ToastUtils.shortgmsg(context, "暂未开通！");
                } else {
                    Intent meeting = new Intent(context, Meeting.class);
                    // showAdd asks the meeting screen to offer creating a meeting, and the group
                    // name is passed along with it.
                    meeting.putExtra("showAdd", true);
                    meeting.putExtra("project_group_name", project_group_name);
                    startActivity(meeting);
                }
                break;
            case R.id.iv_project_introduction://项目简介
                Intent project = new Intent(context, InProjectDescription.class);
                startActivity(project);
                break;
            case R.id.iv_work_report://日志管理
                // Only unit types 5 and 17 are refused here. Every other unit type opens the work
                // report with the project info and group id.
                if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
                    ToastUtils.shortgmsg(context, "暂未开通！");
                } else {
                    Intent work_report = new Intent(context, WorkReportActivity.class);
                    work_report.putExtra("projectInfo", projectInfo);
                    work_report.putExtra("project_group_id", project_group_id);
                    startActivity(work_report);
                }
                break;
            case R.id.iv_person_manage://培训教育
                // Parses the project-group JSON saved under "peojectgroupinfo" into
                // InProjectGroups and forwards only its system value to the reference material
                // screen.
                String projectinfo = SpUtils.getInstance(context).getString("peojectgroupinfo", "");
                InProjectGroups project_information = JsonUtils.ToGson(projectinfo, InProjectGroups.class);
                Intent training_education = new Intent(context, ReferenceMaterialActivity.class);
                training_education.putExtra("system", project_information.getSystem());
                startActivity(training_education);
                break;
            case R.id.iv_dust_detection://扬尘检测
                // The dust tile opens DustMainActivity directly with no extras, unlike the
                // tower-crane tile, which goes through a server check first.
                Intent dust_detection = new Intent(context, DustMainActivity.class);
                startActivity(dust_detection);
                break;
            case R.id.iv_tower_crane://塔吊检测
                // "101" is the monitor type sent to the server. getTowerPermission also uses it to
                // pick TowerCraneActivity as the screen to open.
                getTowerPermission("101");
                break;
            case R.id.iv_dangerous_source_management://危险源管理（即隐患管理）
                Intent danger = new Intent(context, HazardsActivity.class);
                startActivity(danger);
                break;
            case R.id.iv_temporary_protection://临边防护
                Intent side = new Intent(context, SideProtectionActivity.class);
                startActivity(side);
                break;
            case R.id.iv_other://其他
                ToastUtils.shortgmsg(context, "暂未开通");
                break;
            case R.id.iv_payroll_control://工资管理
                String unit_type = SpUtils.getInstance(context).getString("unit_type", "");
                String user_level = SpUtils.getInstance(context).getString("userlevel", "");
                // Because && binds tighter than ||, each unit type is paired with user level "1".
                // For example, unit_type "7" with level "1" opens WorkSalaryActivity, while "7"
                // with level "2" shows the no-permission toast. Unit type 15 never passes.
                if(("5".equals(unit_type)&&"1".equals(user_level)) || "1".equals(unit_type)&&"1".equals(user_level)
                        ||"2".equals(unit_type)&&"1".equals(user_level) || "3".equals(unit_type)&&"1".equals(user_level)
                        ||"7".equals(unit_type)&&"1".equals(user_level) || "8".equals(unit_type)&&"1".equals(user_level)
                        ||"17".equals(unit_type)&&"1".equals(user_level)){
                    Intent award = new Intent(context, WorkSalaryActivity.class);
                    startActivity(award);
                }else{
                    ToastUtils.shortgmsg(context,"无权限！");
                }
                break;
            case R.id.iv_right:
                // Uses the same unit-type and level rule as the payroll tile and opens the same
                // salary screen.
                String unit_type1 = SpUtils.getInstance(context).getString("unit_type", "");
                String user_level1 = SpUtils.getInstance(context).getString("userlevel", "");
                if(("5".equals(unit_type1)&&"1".equals(user_level1)) || "1".equals(unit_type1)&&"1".equals(user_level1)
                        ||"2".equals(unit_type1)&&"1".equals(user_level1) || "3".equals(unit_type1)&&"1".equals(user_level1)
                        ||"7".equals(unit_type1)&&"1".equals(user_level1) || "8".equals(unit_type1)&&"1".equals(user_level1)
                        ||"17".equals(unit_type1)&&"1".equals(user_level1)){
                    Intent right = new Intent(context, WorkSalaryActivity.class);
                    startActivity(right);
                }else{
                    ToastUtils.shortgmsg(context,"无权限！");
                }
                break;
        }
    }

    /**
     * 获取扬尘和塔吊权限
     */
    private void getTowerPermission(final String type) {
        // Sends a GET to ConstantUtils.getSmartDevices for this project group and monitor type,
        // then opens a screen based on type. "101" opens the tower-crane screen and "2" opens the
        // dust screen, each with the parsed SmartDeviceBean.
        HttpUtils utils = new HttpUtils();
        final RequestParams params = new RequestParams();
        // The stored login token goes into the Authorization header. If no token is saved, the
        // header value is empty.
        params.addHeader("Authorization",
                SpUtils.getInstance(context).getString("token", ""));
        // The loading dialog is shown before the request starts, and both callbacks dismiss it.
        final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
        dialog.show();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("monitor_type", type);
        utils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getSmartDevices, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Dismissing before the isAdded check means the dialog is closed even when the
                    // fragment has been detached, while nothing else touches the UI in that case.
                    dialog.dismiss();
                    // Returns before starting activities once the fragment is no longer attached,
                    // since startActivity needs a host.
                    if (!isAdded()) {
                        return;
                    }
                    UtilLog.e("TAG", "getSmartInfo" + responseInfo.result);
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString throws JSONException when errcode or msg is missing; the catch
                    // below only prints it, so the user sees no toast.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // Only errcode 200 counts as success. Any other code, like a body without
                    // device info, falls back to the "not yet open" toast.
                    if (Integer.parseInt(errcode) == 200) {
                        SmartDeviceBean smartDeviceBean = JsonUtils.ToGson(msg, SmartDeviceBean.class);
                        // A null bean or a bean with no info is treated as the feature not being
                        // enabled for this project.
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
                    } else {
                        ToastUtils.shortgmsg(context, "暂未开通！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network or HTTP failure is shown with the same "not yet open" toast as a
                // refused request, so users cannot tell the two apart.
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "暂未开通！");
            }
        });
    }
}
