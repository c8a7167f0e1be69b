/*
 * Shows the personnel-management home screen for one project group and decides which entries the
 * current user may open. onCreate binds views and listeners, reads the group id from the launching
 * intent and the user, unit and group name from SpUtils, then fetches the group's
 * personnel-management record with an authorized GET. The response fills shared fields (manager,
 * unit_manager_id, attence_on, personal_management_id, kq_auth, yth_auth) and sets which rows and
 * menu buttons are shown. The click handlers later read those fields to build the intents for the
 * child screens. Every return from a child screen and every reload tap repeats the fetch, so the
 * fields follow the server.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.BasePopWindow;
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
 * 人员管理的主页面
 */
public class PersonnelManageActivity extends BaseActivity {

    private ImageView iv_back;
    private RelativeLayout iv_more;
    private RelativeLayout tv_more;
    private RelativeLayout rl_check_on_work;
    private RelativeLayout rl_door_control;
    private RelativeLayout rl_allb_door_control;
    private String project_group_id;
    private String unit_manager_id;
    private String unit_manager_name;
    private String project_group_name;
    private TextView tv_name_one;
    private TextView tv_name_two;
    /**
     * Request code for the permission-transfer screen; onActivityResult does not check it and
     * refetches for any code.
     */
    private final int YI_JIAO_SUPER_MANAGER = 10002;//移交超级管理
    /**
     * Stays 0 until a response carries a nonzero yth_auth, and is only overwritten then, so a
     * later response with 0 hides the row but keeps the old value.
     */
    private int yth_auth;
    /**
     * Set on the same terms as yth_auth: only a nonzero kq_auth from a response with kq_on equal
     * to 1 replaces it.
     */
    int kq_auth;
    int kq_on;
    String user_id;
    String manager;
    /**
     * Decimal text of the server's integer attendance_on, for example "0" when attendance is off;
     * null until a response with a manager arrives.
     */
    String attence_on;
    private String token;
    private String unit_id;
    String personal_management_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_personnel_main, R.id.ll_personnel_title, R.id.tv_title_personnel);
        bindViews();
        bindListeners();
        // Must run before the fetch and before the two labels below, because the request URL needs
        // project_group_id and unit_id and the labels need project_group_name.
        fetchIntent();
        // The request is asynchronous, so manager, attence_on and the other response fields are
        // still null when onCreate returns.
        getPersonalManagement();
        // project_group_name defaults to an empty string, so without a stored name both labels
        // show only the suffix.
        tv_name_one.setText(project_group_name + "门禁系统");
        tv_name_two.setText(project_group_name + "门禁系统");

    }

    /**
     * Builds the URL as the base path plus "/project_group_id/unit_id", so ids "12" and "3" give
     * base + "/12/3". A null unit_id is concatenated as the text "null". The token is read fresh
     * from SpUtils for the Authorization header.
     */
    private void getPersonalManagement() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getPersonalManagement + "/" + project_group_id + "/" + unit_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
                loadNonet();
                Log.i("manager", message.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The loaded state is set before parsing, so a non-200 errcode or a parse error
                // switches the screen to the no-network state afterwards.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    Log.i("manager", responseInfo.result.toString());
                    // errcode is compared as text, and msg is itself a JSON string that must be
                    // parsed a second time to reach the "pm" object.
                    if (errcode.equals("200")) {
                        JSONObject pm = new JSONObject(msg).getJSONObject("pm");
                        // With org.json, a JSON null read through getString comes back as the text
                        // "null". In that case the attendance row is disabled and every other
                        // field keeps its previous value.
                        if (pm.getString("manager").equals("null")) {
                            ToastUtils.shortgmsg(context, "该项目没有相关负责人(工程部经理)");
                            rl_check_on_work.setClickable(false);
                        } else {
                            rl_check_on_work.setClickable(true);
                            unit_manager_id = String.valueOf(pm.getString("unit_manager_id"));
                            unit_manager_name = String.valueOf(pm.getString("unit_manager_name"));
                            //项目经理
                            manager = String.valueOf(pm.getInt("manager"));
                            // The group manager gets the iv_more button for the popup menu. Any
                            // other user gets tv_more, which opens the department screen directly.
                            if (manager != null && manager.equals(user_id)) {
                                iv_more.setVisibility(View.VISIBLE);
                                tv_more.setVisibility(View.GONE);
                            } else {
                                iv_more.setVisibility(View.GONE);
                                tv_more.setVisibility(View.VISIBLE);
                            }
                            //考勤状态
                            attence_on = String.valueOf(pm.getInt("attendance_on"));
                            //设置id
                            personal_management_id = String.valueOf(pm.getInt("personal_management_id"));
                            //门禁是否打开
                            if (pm.getInt("kq_on") == 1) {
                                // The door-control row needs both kq_on equal to 1 and a nonzero
                                // kq_auth. That kq_auth is later passed to DoorControlActivity.
                                if (pm.getInt("kq_auth") == 0) {
                                    rl_door_control.setVisibility(View.GONE);
                                } else {
                                    kq_auth = pm.getInt("kq_auth");
                                    rl_door_control.setVisibility(View.VISIBLE);
                                }
                            } else {
                                rl_door_control.setVisibility(View.GONE);
                            }
                            // The all-in-one door row depends only on yth_auth and does not look
                            // at kq_on.
                            if (pm.getInt("yth_auth") == 0) {
                                rl_allb_door_control.setVisibility(View.GONE);
                            } else {
                                yth_auth = pm.getInt("yth_auth");
                                rl_allb_door_control.setVisibility(View.VISIBLE);
                            }

                        }
                    } else {
                        // A reply that arrives but carries an errcode other than "200" shows the
                        // same state as a transport failure.
                        loadNonet();
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing key ends here. It shows the no-network state,
                    // so the user can retry through onReloadClick.
                    e.printStackTrace();
                    loadNonet();
                }


            }
        });
    }

    @Override
    public void onReloadClick() {
        // Reached from the no-network state. It repeats the full fetch, which updates every
        // response field again.
        super.onReloadClick();
        getPersonalManagement();
    }

    /**
     * Only project_group_id comes from the intent. user_id falls back to "", which keeps the
     * equals calls in showChoosePW from failing on null.
     */
    private void fetchIntent() {
        project_group_id = getIntent().getStringExtra("project_group_id");
        user_id = SpUtils.getInstance(context).getString("user_id", "");
        project_group_name = SpUtils.getInstance(context).getString("project_group_name", "");
        token = SpUtils.getInstance(context).get("token", null);
        unit_id = SpUtils.getInstance(context).get("unit_id", null);
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_more = (RelativeLayout) findViewById(R.id.iv_more);
        tv_more = (RelativeLayout) findViewById(R.id.tv_more);
        rl_check_on_work = (RelativeLayout) findViewById(R.id.rl_check_on_work);
        rl_door_control = (RelativeLayout) findViewById(R.id.rl_door_control);
        rl_allb_door_control = (RelativeLayout) findViewById(R.id.rl_allb_door_control);
        tv_name_one = (TextView) findViewById(R.id.tv_name_one);
        tv_name_two = (TextView) findViewById(R.id.tv_name_two);
    }

    /**
     * All six views route to this activity's onClick, which switches on the view id.
     */
    private void bindListeners() {
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        rl_check_on_work.setOnClickListener(this);
        rl_door_control.setOnClickListener(this);
        rl_allb_door_control.setOnClickListener(this);
        tv_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                showChoosePW();
                break;
            case R.id.tv_more:
                // This is the path for non-managers. It uses request code 10001, and
                // onActivityResult refetches when the screen closes.
                Intent personnel_management = new Intent(this, DepartmentManageActivity.class);
                personnel_management.putExtra("project_group_id", project_group_id);
                personnel_management.putExtra("manager", manager);
                personnel_management.putExtra("personal_management_id", personal_management_id);
                personnel_management.putExtra("unit_manager_id", unit_manager_id);
                startActivityForResult(personnel_management, 10001);
                break;
            case R.id.rl_door_control:
                // Passes kq_auth from the last response that carried a nonzero value.
                Intent intent1 = new Intent(this, DoorControlActivity.class);
                intent1.putExtra("project_group_id", project_group_id);
                intent1.putExtra("kq_auth", kq_auth);
                startActivity(intent1);
                break;
            case R.id.rl_allb_door_control:
                Intent intent = new Intent(this, AllbDoorControlActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("yth_auth", yth_auth);
                startActivity(intent);
                break;
            case R.id.rl_check_on_work:
                // Attendance switched off ("0") leads to a confirm dialog pointing to settings.
                // Before any response, attence_on is null and the else branch opens the attendance
                // screen.
                if (attence_on != null && attence_on.equals("0")) {
                    Util.showDialog(context, "考勤系统已关闭，请设置！", "去设置", "取消", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the confirm button has a listener. The cancel button is given
                            // null.
                            Intent intent = new Intent(context, CheckOnWorkSettingActivity.class);
                            intent.putExtra("project_group_id", project_group_id);
                            intent.putExtra("manager", manager);
                            intent.putExtra("attence_on", attence_on);
                            intent.putExtra("personal_management_id", personal_management_id);
                            startActivityForResult(intent, 10001);
                        }
                    }, null);

                } else {
                    Intent intent2 = new Intent(this, CheckOnWorkActivity.class);
                    intent2.putExtra("project_group_id", project_group_id);
                    intent2.putExtra("manager", manager);
                    intent2.putExtra("attence_on", attence_on);
                    intent2.putExtra("personal_management_id", personal_management_id);
                    intent2.putExtra("unit_manager_id", unit_manager_id);
                    startActivityForResult(intent2, 10001);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds three lists in lockstep, so index i of labels, icons and listeners describes the same
     * entry. A unit manager gets department management. The group manager also gets attendance
     * settings and permission transfer. A user who is both sees three entries, and a user who is
     * neither gets empty lists.
     */
    private void showChoosePW() {
        List<String> list = new ArrayList<>();
        List<Integer> iconList = new ArrayList<>();
        List<View.OnClickListener> listenerList = new ArrayList<>();
        // user_id is never null here because fetchIntent defaults it to "", so the unit_manager_id
        // null check is the one that matters.
        if (unit_manager_id != null && user_id.equals(unit_manager_id)) {
            list.add("部门管理");
            iconList.add(R.drawable.change_people);
            listenerList.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent personnel_management = new Intent(PersonnelManageActivity.this, DepartmentManageActivity.class);
                    personnel_management.putExtra("project_group_id", project_group_id);
                    personnel_management.putExtra("manager", manager);
                    personnel_management.putExtra("personal_management_id", personal_management_id);
                    personnel_management.putExtra("unit_manager_id", unit_manager_id);
                    startActivityForResult(personnel_management, 10001);
                }
            });
        }
        if (manager != null && user_id.equals(manager)) {
            // Prevents a second department-management entry when the user is both unit manager and
            // group manager.
            if (!list.contains("部门管理")) {
                list.add("部门管理");
                iconList.add(R.drawable.change_people);
                listenerList.add(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent personnel_management = new Intent(PersonnelManageActivity.this, DepartmentManageActivity.class);
                        personnel_management.putExtra("project_group_id", project_group_id);
                        personnel_management.putExtra("manager", manager);
                        personnel_management.putExtra("personal_management_id", personal_management_id);
                        personnel_management.putExtra("unit_manager_id", unit_manager_id);
                        startActivityForResult(personnel_management, 10001);
                    }
                });
            }
            list.add("考勤设置");
            iconList.add(R.drawable.change_people);
            listenerList.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PersonnelManageActivity.this, CheckOnWorkSettingActivity.class);
                    intent.putExtra("project_group_id", project_group_id);
                    intent.putExtra("manager", manager);
                    intent.putExtra("personal_management_id", personal_management_id);
                    intent.putExtra("attence_on",attence_on);
                    startActivityForResult(intent, 10001);
                }
            });
            list.add("权限移交");
            iconList.add(R.drawable.change_people);
            listenerList.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SuperManagerActivity.class);
                    intent.putExtra("manager", manager);
                    intent.putExtra("project_group_id", project_group_id);
                    // Uses its own request code, but onActivityResult handles it like every other.
                    startActivityForResult(intent, YI_JIAO_SUPER_MANAGER);
                }
            });
        }
        // The lists must hold the same number of items in the same order; the popup is shown
        // relative to iv_more.
        BasePopWindow pw = new BasePopWindow(context, list, iconList, listenerList, 3, 0, 0);
        pw.setTextColor(getResources().getColor(R.color.white));
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_change_pw_small));
        pw.showPopupWindow(iv_more);
    }

    /**
     * 从子页面返回后重新加载数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code and result, including a cancel, so any return from a child
        // screen reloads the record.
        super.onActivityResult(requestCode, resultCode, data);
        getPersonalManagement();
    }
}
