/*
 * Shows the access-control page for one project group: it reads the group id from the intent and
 * the user, token and unit from shared preferences, then fetches the unit's personnel-management
 * record. That response fills the shared manager and id fields and decides which entries are
 * visible: the door-control entry, the integrated door-control entry, and either a popup menu
 * trigger or a direct department button. Clicks launch follow-up activities and pass those fields
 * as extras. Whenever any launched activity returns, the record is fetched again so the visibility
 * and fields match the server.
 */
package com.mellania.ejianli.ui.personnel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetAttendanceUnitManager;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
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

public class EntranceGuardActivity extends BaseActivity {

    /**
     * iv_more and tv_more are alternatives, and a manager check shows one and hides the other; the
     * two door-control rows start in the layout's state until a response decides their visibility.
     */
    private RelativeLayout iv_more, rl_door_control, rl_allb_door_control, tv_more;
    private ImageView iv_back;
    /**
     * token is read once in fetchIntent and used by getAttendanceUnitManager, while
     * getPersonalManagement reads its own copy from preferences.
     */
    private String project_group_id, project_group_name, token;
    String user_id;
    /**
     * Holds the manager's user id as a string so it can be compared with user_id; it stays null
     * until a response with a manager arrives.
     */
    String manager;
    private TextView tv_name_one, tv_name_two;
    private String unit_manager_id, unit_manager_name;
    /**
     * Keeps the last nonzero kq_auth from the server; if none has arrived it is still 0 when
     * passed to DoorControlActivity.
     */
    int kq_auth;
    int kq_on;
    private String unit_id;
    private int yth_auth;
    /**
     * Request code for the authority-transfer screen; onActivityResult does not check request
     * codes, so this and 10001 lead to the same refetch.
     */
    private final int YI_JIAO_SUPER_MANAGER = 10002;
    String personal_management_id;
    String attence_on;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_entrance_guard, R.id.ll_personnel_title, R.id.tv_title_personnel);

        // Views must be bound before listeners are attached, and fetchIntent must run before the
        // request because the URL is built from project_group_id and unit_id.
        bindViews();
        bindListeners();
        fetchIntent();

        getPersonalManagement();
        // project_group_name defaults to an empty string, in which case both labels show only the
        // suffix.
        tv_name_one.setText(project_group_name + "门禁系统");
        tv_name_two.setText(project_group_name + "门禁系统");
    }

    /**
     * Fetches the unit manager for this project and unit behind a progress dialog, then applies
     * the same kind of visibility rules as getPersonalManagement, parsing the reply into a
     * GetAttendanceUnitManager bean.
     */
    private void getAttendanceUnitManager() {
        String url = ConstantUtils.getAttendanceUnitManager + "/" + project_group_id + "/" + unit_id;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(context, "正在请求");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.i("getAttendance", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The reply holds a string errcode and a msg field that is itself JSON text; a
                    // missing key throws JSONException, which is caught below after the dialog has
                    // already been dismissed.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        GetAttendanceUnitManager getAttendanceUnitManager = JsonUtils.ToGson(msg, GetAttendanceUnitManager.class);
                        manager = getAttendanceUnitManager.unit_manager.manager;
                        if (getAttendanceUnitManager.unit_manager != null && manager != null) {
                            manager = getAttendanceUnitManager.unit_manager.manager;
                            // The popup trigger appears only when the manager id equals the
                            // current user; everyone else gets the direct department button
                            // instead.
                            if (manager != null && (manager == null || manager.equals(user_id))) {
                                iv_more.setVisibility(View.VISIBLE);
                                tv_more.setVisibility(View.GONE);
                            } else {
                                iv_more.setVisibility(View.GONE);
                                tv_more.setVisibility(View.VISIBLE);
                            }
                            attence_on = getAttendanceUnitManager.unit_manager.attendance_on;
                            Log.i("attence_on", getAttendanceUnitManager.unit_manager.attendance_on);
                            personal_management_id = getAttendanceUnitManager.unit_manager.personal_management_id;
                            // Here kq_on and kq_auth are strings, so door control is shown only
                            // for kq_on "1" with a kq_auth other than "0".
                            if (getAttendanceUnitManager.unit_manager.kq_on.equals("1")) {
                                if (getAttendanceUnitManager.unit_manager.kq_auth.equals("0")) {
                                    rl_door_control.setVisibility(View.GONE);
                                } else {
                                    kq_auth = Integer.parseInt(getAttendanceUnitManager.unit_manager.kq_auth);
                                    rl_door_control.setVisibility(View.VISIBLE);
                                }
                            } else {
                                rl_door_control.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.shortgmsg(context, "该项目没有相关负责人");
                        }
                    } else {
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Loads the personnel-management record and drives the BaseActivity page states: loading at
     * the start, success or no-network afterwards. It runs from onCreate, from reload and after
     * every returned activity.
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
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
                Log.i("manager", arg1.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    Log.i("manager", responseInfo.result.toString());
                    // Any errcode other than "200" shows the no-network state, but a JSON parse
                    // error leaves the success state in place.
                    if (str.equals("200")) {
                        // msg is a JSON string that holds the "pm" object with the manager,
                        // permission and id fields.
                        JSONObject pm = new JSONObject(msg).getJSONObject("pm");
                        // With org.json, getString on a JSON null returns the text "null", so this
                        // test treats a null manager as "no responsible person".
                        if (!pm.getString("manager").equals("null")) {
                            // Numeric ids are read with getInt and turned into strings with + "",
                            // so they compare directly with user_id; for example a manager of 57
                            // becomes "57".
                            unit_manager_id = pm.getString("unit_manager_id") + "";
                            unit_manager_name = pm.getString("unit_manager_name") + "";
                            manager = pm.getInt("manager") + "";
                            attence_on = pm.getInt("attendance_on") + "";
                            personal_management_id = pm.getInt("personal_management_id") + "";
                            // Door control is visible only when kq_on is 1 and kq_auth is nonzero,
                            // and only then is kq_auth stored for the click extra.
                            if (pm.getInt("kq_on") == 1) {
                                if (pm.getInt("kq_auth") == 0) {
                                    rl_door_control.setVisibility(View.GONE);
                                } else {
                                    kq_auth = pm.getInt("kq_auth");
                                    rl_door_control.setVisibility(View.VISIBLE);
                                }
                            } else {
                                rl_door_control.setVisibility(View.GONE);
                            }
                            // The same rule applies to yth_auth: zero hides the integrated
                            // door-control row, and a nonzero value is kept for its launch extra.
                            if (pm.getInt("yth_auth") == 0) {
                                rl_allb_door_control.setVisibility(View.GONE);
                            } else {
                                yth_auth = pm.getInt("yth_auth");
                                rl_allb_door_control.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // With no manager the fields and visibility keep whatever an earlier
                            // response set.
                            ToastUtils.shortgmsg(context, "该项目没有相关负责人(工程部经理)");
                        }

                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getPersonalManagement();
    }

    /**
     * Only project_group_id comes from the intent; user_id and the group name default to empty,
     * while token and unit_id default to null.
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
        rl_door_control = (RelativeLayout) findViewById(R.id.rl_door_control);
        rl_allb_door_control = (RelativeLayout) findViewById(R.id.rl_allb_door_control);
        tv_name_one = (TextView) findViewById(R.id.tv_name_one);
        tv_name_two = (TextView) findViewById(R.id.tv_name_two);

    }

    private void bindListeners() {
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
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
            // Opens department management directly, with the same extras the popup's department
            // entry uses.
            case R.id.tv_more:
                Intent personnel_management = new Intent(EntranceGuardActivity.this, DepartmentManageActivity.class);
                personnel_management.putExtra("project_group_id", project_group_id);
                personnel_management.putExtra("manager", manager);
                personnel_management.putExtra("personal_management_id", personal_management_id);
                personnel_management.putExtra("unit_manager_id", unit_manager_id);
                startActivityForResult(personnel_management, 10001);
                break;
            case R.id.rl_door_control:
                Intent intent = new Intent(EntranceGuardActivity.this, DoorControlActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("kq_auth", kq_auth);
                startActivity(intent);
                break;
            case R.id.rl_allb_door_control:
                Intent intent1 = new Intent(EntranceGuardActivity.this, AllbDoorControlActivity.class);
                intent1.putExtra("project_group_id", project_group_id);
                intent1.putExtra("yth_auth", yth_auth);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Builds three parallel lists for BasePopWindow; every entry must add a label, an icon and a
     * listener at the same index, or the labels and actions drift apart.
     */
    private void showChoosePW() {
        List<String> list = new ArrayList<String>();
        List<Integer> iconList = new ArrayList<Integer>();
        List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();


        // A user who is the unit manager gets the department entry.
        if (unit_manager_id != null && user_id.equals(unit_manager_id)) {
            list.add("部门管理");
            iconList.add(R.drawable.change_people);
            listenerList.add(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent personnel_management = new Intent(EntranceGuardActivity.this, DepartmentManageActivity.class);
                    personnel_management.putExtra("project_group_id", project_group_id);
                    personnel_management.putExtra("manager", manager);
                    personnel_management.putExtra("personal_management_id", personal_management_id);
                    personnel_management.putExtra("unit_manager_id", unit_manager_id);
                    startActivityForResult(personnel_management, 10001);
                }
            });
        }
        // The project manager gets department management (unless it is already present),
        // attendance settings and authority transfer. A user who is both gets 3 entries, because
        // the contains check prevents a duplicate department entry; a user who is neither gets an
        // empty menu.
        if (manager != null && user_id.equals(manager)) {
            if (!list.contains("部门管理")) {
                list.add("部门管理");
                iconList.add(R.drawable.change_people);
                listenerList.add(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent personnel_management = new Intent(EntranceGuardActivity.this, DepartmentManageActivity.class);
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
                    Intent intent = new Intent(EntranceGuardActivity.this, CheckOnWorkSettingActivity.class);
                    intent.putExtra("project_group_id", project_group_id);
                    intent.putExtra("manager", manager);
                    intent.putExtra("personal_management_id", personal_management_id);
                    intent.putExtra("attence_on", attence_on);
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
                    startActivityForResult(intent, YI_JIAO_SUPER_MANAGER);
                }
            });
        }
        BasePopWindow pw = new BasePopWindow(context, list, iconList, listenerList, 3, 0, 0);
        pw.setTextColor(getResources().getColor(R.color.white));
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_change_pw_small));
        // The popup is shown anchored to iv_more.
        pw.showPopupWindow(iv_more);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getPersonalManagement();
    }
}
