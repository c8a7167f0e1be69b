/*
 * Shows one project's units on a household progress screen: the not-started, in-progress and
 * completed percentages, the manager's name and a tappable list of units. initView builds the
 * views and wires listeners, and the first onResume triggers getData. getData either asks the user
 * to pick a building or fetches that project's units and switches the screen between list,
 * "initialise" and "choose" states. The project picker and the init screen report back through
 * onActivityResult, which reloads. The project manager's rows have a swipe menu whose rename and
 * delete requests update the shared individualUnits list in place, and the adapter draws from that
 * same list.
 */
package com.mellania.ejianli.ui.fhys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetIndividualUnits;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.house.ChooseSingleFloorActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ScrollviewAndListViewUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.mellania.ejianli.view.SwipeListView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses context, activity and the load-state helpers (loadStart, loadSuccess, loadNonet,
 * loadNoData) inherited from BaseFragment. The fragment is also the click listener for its own
 * header and action views.
 */
public class HouseholdAcceptanceFragment extends BaseFragment {
    private LinearLayout ll_back;
    private TextView tv_back;
    private ImageView iv_more;
    private LinearLayout ll_house_plan;
    private String token;
    private String project_id;
    private TextView tv_project_name;
    private TextView tv_no_strat_house_progress;
    private TextView tv_completed_house_progress;
    private TextView tv_ongoing_house_progress;
    private LinearLayout ll_change_project;
    private TextView tv_change_project;
    private TextView tv_cur_manager_desc;
    private TextView tv_manager_name;
    private TextView tv_yijiao_house_progress;
    private SwipeListView lv_units;
    private UnitAdapter unitAdapter;
    private TextView tv_no_data_unit;
    private TextView tv_init_project;
    private LinearLayout ll_init_project;
    private View view;
    private String project_name;
    private TextView tv_see_house_progress;
    private String project_group_id;
    private String project_group_name;
    /**
     * Created once and never reassigned; it is only cleared, refilled, trimmed or edited in place.
     * That keeps it the same object UnitAdapter reads, so notifyDataSetChanged is enough to
     * redraw.
     */
    private List<GetIndividualUnits.IndividualUnit> individualUnits = new ArrayList<>();
    /**
     * Set from the first unit's project_manager after each successful load and forwarded to the
     * detail screen.
     */
    private boolean isProjectManager;
    /**
     * Read again from the host activity on every onResume, so intents started later carry the
     * current value.
     */
    private int authorization;
    private String type;
    private TextView tv_choose_project;
    /**
     * Limits the automatic load to the first onResume. Later reloads come only from
     * onActivityResult.
     */
    private boolean isFrist = true;
    /**
     * Request codes for the three screens started for a result. Only CHOOSE_PROJECT and
     * INIT_PROJECT are handled in onActivityResult, so a return from the detail screen does not
     * reload.
     */
    private int CHOOSE_PROJECT = 20;
    private int INIT_PROJECT = 1;
    private int applied_to = 1;
    private int ACCEPTANCEDETAIL = 10;

    @Override
    public View initView() {
        // Order matters: the token must be read before any request, and bindViews must create the
        // views before bindListener attaches to them. The view returned is the one bindViews
        // built.
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing. On OK the picker must
        // return an intent, since data is read without a null check.
        if (resultCode == Activity.RESULT_OK) {
            // The picker's project becomes the current one, its name goes into the header, and the
            // units are fetched for it.
            if (requestCode == CHOOSE_PROJECT) {
                this.project_id = data.getStringExtra("project_id");
                this.project_name = data.getStringExtra("project_name");
                this.tv_project_name.setText(this.project_name);
                getData();
            } else if (requestCode == INIT_PROJECT) {
                getData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host to be a FhysMainActivity, or it throws ClassCastException.
        this.authorization = ((FhysMainActivity) getActivity()).getAuthorization();
        // On later resumes the list is not refreshed here, so returning from screens other than
        // the two handled in onActivityResult shows the previous data.
        if (isFrist) {
            getData();
            isFrist = false;
        }
    }

    private void fetchIntent() {
        // Both values come from shared preferences and are null if they were never stored. The
        // token is sent as the Authorization header on every request below.
        token = SpUtils.getInstance(context).get("token", null);
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
    }

    private void getData() {
        // project_id is assigned only when the picker returns, so the first call after the
        // fragment is created always takes the else branch and prompts for a building.
        if (project_id != null) {
            loadStart();
            Log.i("getHouseDeliveryUnits", project_id);
            // The project id is appended as a path segment, e.g. base URL + "/42" for project_id
            // "42".
            String url = ConstantUtils.getIndividualUnits + "/" + project_id;
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // On a network failure only the load state changes. The list and the
                    // percentages keep whatever the last successful load left.
                    loadNonet();
                    Log.i("getHouseDeliveryUnitsF", arg0.toString());
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    Log.i("getHouseDeliveryUnitsS", arg0.result.toString());
                    try {
                        // The body is an envelope: errcode is compared as a string, and msg holds
                        // a JSON text parsed again into GetIndividualUnits. If either key is
                        // missing, getString throws and the exception is only printed.
                        JSONObject json = new JSONObject(arg0.result);
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        if (errcode.equals("200")) {
                            loadSuccess();
                            GetIndividualUnits getIndividualUnits = JsonUtils.ToGson(msg, GetIndividualUnits.class);
                            if (getIndividualUnits.individualUnits != null) {
                                if (getIndividualUnits.individualUnits.size() > 0) {
                                    // Clearing and then adding keeps the same list object the
                                    // adapter reads, replacing the previous project's units.
                                    HouseholdAcceptanceFragment.this.individualUnits.clear();
                                    HouseholdAcceptanceFragment.this.individualUnits.addAll(getIndividualUnits.individualUnits);
                                    unitAdapter.notifyDataSetChanged();
                                    // Runs after the adapter is notified so that the new rows are
                                    // counted.
                                    ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_units);
                                    tv_project_name.setFocusable(true);
                                    tv_project_name.setFocusableInTouchMode(true);
                                    tv_project_name.requestFocus();
                                    lv_units.setVisibility(View.VISIBLE);
                                    tv_init_project.setVisibility(View.GONE);
                                    ll_init_project.setVisibility(View.INVISIBLE);
                                    tv_choose_project.setVisibility(View.GONE);
                                    // Each ratio arrives as a decimal string and is shown as a
                                    // truncated whole percent. For example, "0.456" gives 45.6,
                                    // and the int cast makes it "进行中45%". A null field leaves the
                                    // previous text in place.
                                    if (null != getIndividualUnits.going) {
                                        tv_ongoing_house_progress.setText("进行中" + (int) (Float.parseFloat(getIndividualUnits.going) * 100) + "%");
                                    }
                                    if (null != getIndividualUnits.not_start) {
                                        tv_no_strat_house_progress.setText("未开始" + (int) (Float.parseFloat(getIndividualUnits.not_start) * 100) + "%");
                                    }
                                    if (null != getIndividualUnits.ending) {
                                        tv_completed_house_progress.setText("已完成" + (int) (Float.parseFloat(getIndividualUnits.ending) * 100) + "%");
                                    }
                                    // Only the first unit's manager_name is read. A null or empty
                                    // name shows the placeholder instead.
                                    String manager_name = getIndividualUnits.individualUnits.get(0).manager_name;
                                    if (!StringUtil.isNullOrEmpty(manager_name)) {
                                        tv_manager_name.setText(manager_name);
                                    } else {
                                        tv_manager_name.setText("暂无管理者");
                                    }

                                    // The user id is turned into a string so it can be compared
                                    // with the unit's project_manager string. A match reveals
                                    // tv_yijiao_house_progress and marks the user as project
                                    // manager for the detail screen.
                                    String user_id = UserTools.getUser(context).getUser_id() + "";
                                    if (user_id.equals(getIndividualUnits.individualUnits.get(0).project_manager)) {
                                        tv_yijiao_house_progress.setVisibility(View.VISIBLE);
                                        isProjectManager = true;
                                    } else {
                                        isProjectManager = false;
                                        tv_yijiao_house_progress.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    // An empty unit list clears the old rows and percentages.
                                    // Users whose level is 1 or 2 get the init button, plus the
                                    // init dialog if the fragment is currently visible to the
                                    // user. Other users see the empty area without an action.
                                    clearUnits();
                                    if (UserTools.getUser(context).getLevel() == 1 ||
                                            UserTools.getUser(context).getLevel() == 2) {
                                        lv_units.setVisibility(View.INVISIBLE);
                                        tv_init_project.setVisibility(View.VISIBLE);
                                        ll_init_project.setVisibility(View.VISIBLE);
                                        tv_choose_project.setVisibility(View.GONE);
                                        if (getUserVisibleHint()) {
                                            showInitPw();
                                        }
                                    } else {
                                        lv_units.setVisibility(View.INVISIBLE);
                                        tv_init_project.setVisibility(View.GONE);
                                        ll_init_project.setVisibility(View.VISIBLE);
                                        tv_choose_project.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // A missing unit list is handled exactly like an empty one.
                                clearUnits();
                                if (UserTools.getUser(context).getLevel() == 1 ||
                                        UserTools.getUser(context).getLevel() == 2) {
                                    lv_units.setVisibility(View.INVISIBLE);
                                    tv_init_project.setVisibility(View.VISIBLE);
                                    ll_init_project.setVisibility(View.VISIBLE);
                                    tv_choose_project.setVisibility(View.GONE);
                                    if (getUserVisibleHint()) {
                                        showInitPw();
                                    }
                                } else {
                                    lv_units.setVisibility(View.INVISIBLE);
                                    tv_init_project.setVisibility(View.GONE);
                                    ll_init_project.setVisibility(View.VISIBLE);
                                    tv_choose_project.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Any errcode other than "200" shows the no-data state, and the
                            // previous rows stay in the list.
                            loadNoData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // No project chosen yet. Level 1 and 2 users get the choose button, and the picker
            // dialog only while the fragment is visible, so a fragment loaded off screen shows no
            // dialog. Other users see the empty area.
            if (UserTools.getUser(context).getLevel() == 1 ||
                    UserTools.getUser(context).getLevel() == 2) {
                lv_units.setVisibility(View.INVISIBLE);
                tv_init_project.setVisibility(View.GONE);
                ll_init_project.setVisibility(View.VISIBLE);
                tv_choose_project.setVisibility(View.VISIBLE);
                if (getUserVisibleHint()) {
                    showChooseFloor();
                }
            } else {
                lv_units.setVisibility(View.INVISIBLE);
                tv_init_project.setVisibility(View.GONE);
                ll_init_project.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resets only the rows and the three percentage texts. Callers set the visibility themselves,
     * and the manager name is left as it was.
     */
    private void clearUnits() {
        individualUnits.clear();
        unitAdapter.notifyDataSetChanged();
        tv_ongoing_house_progress.setText("");
        tv_no_strat_house_progress.setText("");
        tv_completed_house_progress.setText("");
    }

    private void showChooseFloor() {
        // The first listener is empty, so "以后再说" adds nothing to the dialog's own handling. The
        // second button opens the building picker.
        Util.showDialog(context, "暂未选择楼", "以后再说", "选择楼", new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                chooseProject();
            }
        });
    }

    private void showInitPw() {
        // The first listener is empty. The second opens the init screen for the current
        // project_id.
        Util.showDialog(context, "该单体暂未初始化", "以后再说", "初始化", new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                initBuilding();
            }
        });
    }

    private void initDatas() {
        setBaseTitle("分户进度");
        setRight1ResouceId(R.drawable.more);
    }

    private void bindListener() {
        // Each of these views routes to onClick below, which switches on the view id.
        ll_change_project.setOnClickListener(this);
        tv_init_project.setOnClickListener(this);
        tv_choose_project.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_see_house_progress.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        // position is used directly as an index into individualUnits, the list the adapter draws.
        // The detail screen gets the unit's id, name and image, the current project and group, the
        // manager flag and the authorization value, with position passed as a string.
        lv_units.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HouseAcceptanceDetailActivity.class);
                intent.putExtra("house_delivery_unit_id", individualUnits.get(position).house_delivery_unit_id);
                intent.putExtra("project_id", project_id);
                intent.putExtra("project_name", project_name);
                intent.putExtra("unit_name", individualUnits.get(position).unit_name);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("isProjectManager", isProjectManager);
                intent.putExtra("img", individualUnits.get(position).img);
                intent.putExtra("position", position + "");
                intent.putExtra("type", type);
                intent.putExtra("authorization", authorization);
                startActivityForResult(intent, ACCEPTANCEDETAIL);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                // ll_back and tv_back both close the host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.iv_more:
                showChoosePW();
                break;
            case R.id.tv_back:
                getActivity().finish();
                break;
            case R.id.tv_init_project:
                initBuilding();
                break;
            case R.id.tv_choose_project:
                chooseProject();
                break;
            case R.id.tv_see_house_progress:
                // applied_to and level are sent as the string "1", not taken from the int field
                // applied_to.
                Intent pre_task = new Intent(context, HouseAcceptancePreTasksActivity.class);
                pre_task.putExtra("applied_to", "1");
                pre_task.putExtra("level", "1");
                pre_task.putExtra("project_group_id", project_group_id);
                pre_task.putExtra("name", project_name);
                pre_task.putExtra("authorization", authorization);
                startActivity(pre_task);
                break;
            case R.id.ll_change_project:
                chooseProject();
                break;
            default:
                break;
        }
    }

    private void showChoosePW() {
        // The three lists are parallel: index 0 is the report entry and index 1 the rectification
        // notice. A title, its icon and its listener must share an index.
        List<String> listTitle = new ArrayList<>();
        List<Integer> listIcon = new ArrayList<>();
        List<View.OnClickListener> listListener = new ArrayList<>();
        listTitle.add("统计报表");
        listTitle.add("整改通知");
        listIcon.add(R.drawable.statistics_management);
        listIcon.add(R.drawable.rectification_notice);
        listListener.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report for the group. project_group_name is never set in this class,
                // so that extra is null here.
                Intent report_intent = new Intent(context, HouseAcceptanceReportActivity.class);
                report_intent.putExtra("project_group_id", project_group_id);
                report_intent.putExtra("project_group_name", project_group_name);
                startActivity(report_intent);
            }
        });
        listListener.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notify_rectify_intent = new Intent(context, HouseAcceptanceRectificationNoticeActivity.class);
                notify_rectify_intent.putExtra("project_group_id", project_group_id);
                startActivity(notify_rectify_intent);
            }
        });
        BasePopWindow popWindow = new BasePopWindow(context, listTitle, listIcon, listListener, 1,
                0, 0);
        popWindow.setTextColor(ContextCompat.getColor(context, R.color.white));
        popWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_change_pw));
        // The popup is shown anchored to the "more" icon that opened it.
        popWindow.showPopupWindow(iv_more);
    }

    private void initBuilding() {
        // The init screen gets the current project_id. The init button and dialog are shown only
        // after a load for a non-null project_id, so that value is set when they are used.
        Intent intent = new Intent(context, InitActivity.class);
        intent.putExtra("project_id", project_id);
        startActivityForResult(intent, INIT_PROJECT);
    }

    private void chooseProject() {
        // On RESULT_OK the picker must return project_id and project_name extras, which
        // onActivityResult reads.
        Intent intent = new Intent(context, ChooseSingleFloorActivity.class);
        startActivityForResult(intent, CHOOSE_PROJECT);
    }

    private void bindViews() {

        // createViewLoad inflates the layout together with the title and content ids that
        // BaseFragment's load-state helpers switch between. The returned root is what initView
        // hands back.
        view = createViewLoad(R.layout.fragment_household_acceptance, R.id.ll_title, R.id.sv_content);
        ll_change_project = (LinearLayout) view.findViewById(R.id.ll_change_project);
        tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);
        tv_change_project = (TextView) view.findViewById(R.id.tv_change_project);
        tv_completed_house_progress = (TextView) view.findViewById(R.id.tv_completed_house_progress);
        tv_ongoing_house_progress = (TextView) view.findViewById(R.id.tv_ongoing_house_progress);
        tv_no_strat_house_progress = (TextView) view.findViewById(R.id.tv_no_strat_house_progress);
        tv_cur_manager_desc = (TextView) view.findViewById(R.id.tv_cur_manager_desc);
        tv_manager_name = (TextView) view.findViewById(R.id.tv_manager_name);
        tv_yijiao_house_progress = (TextView) view.findViewById(R.id.tv_yijiao_house_progress);
        tv_see_house_progress = (TextView) view.findViewById(R.id.tv_see_house_progress);
        lv_units = (SwipeListView) view.findViewById(R.id.lv_units);
        tv_no_data_unit = (TextView) view.findViewById(R.id.tv_no_data_unit);
        tv_init_project = (TextView) view.findViewById(R.id.tv_init_project);
        tv_choose_project = (TextView) view.findViewById(R.id.tv_choose_project);
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        ll_init_project = (LinearLayout) view.findViewById(R.id.ll_init_project);
        ll_house_plan = (LinearLayout) view.findViewById(R.id.ll_house_plan);
        tv_back = (TextView) view.findViewById(R.id.tv_back);
        // Created and bound once. Every later change goes through individualUnits followed by
        // notifyDataSetChanged.
        unitAdapter = new UnitAdapter();
        lv_units.setAdapter(unitAdapter);
    }

    /**
     * position is the row index captured when the row was bound. On success that index is removed
     * locally and nothing is reloaded. Deleting the last unit switches the screen to the init
     * state, and the percentages are not recalculated.
     */
    private void deleteUnit(final int position, String unit_id) {
        final Dialog dialog = Util.createProgressDialog(context, "正在删除");
        String url = ConstantUtils.deleteHouseDeliveryUnit + "/" + unit_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog appears when the request starts. It is dismissed on network
                // failure and on both errcode outcomes.
                dialog.show();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "提交失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    json.getString("msg");
                    if (errcode.equals("200")) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "删除成功");
                        // Removes by index (remove(int)), so position must still match the list as
                        // it was when the row was bound.
                        individualUnits.remove(position);
                        if (individualUnits.size() == 0) {
                            lv_units.setVisibility(View.INVISIBLE);
                            tv_init_project.setVisibility(View.VISIBLE);
                            tv_choose_project.setVisibility(View.GONE);
                            ll_init_project.setVisibility(View.VISIBLE);
                            if (getUserVisibleHint()) {
                                showInitPw();
                            }
                        } else {
                            // The remaining rows are redrawn and the list is resized to fit them.
                            unitAdapter.notifyDataSetChanged();
                            ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_units);
                        }
                    } else {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "删除失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Sends a JSON body with project_id, unitName and house_delivery_unit_id to the rename
     * endpoint. On success only the local item's name changes; the list is not reloaded.
     */
    private void renameUnit(final int position, String unit_id, final String name) {
        final Dialog dialog = Util.createProgressDialog(context, "正在修改");
        String url = ConstantUtils.updateHouseDeliveryUnitName;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, Object> map = new HashMap<>();
        map.put("project_id", project_id);
        map.put("unitName", name);
        map.put("house_delivery_unit_id", unit_id);
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Jackson serialises the map, for example
            // {"project_id":"42","unitName":"A1","house_delivery_unit_id":"7"}. Map key order is
            // not guaranteed.
            String jsonText = mapper.writeValueAsString(map);
            // The body is encoded as UTF-8 so that non-ASCII names survive. The headers declare
            // JSON for both request and response.
            params.setBodyEntity(new StringEntity(jsonText.toString(),
                    "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");

        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "修改失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    json.getString("msg");
                    if (errcode.equals("200")) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "修改成功");
                        // Updates the cached item in place so the row shows the new name without
                        // another fetch.
                        individualUnits.get(position).unit_name = name;
                        unitAdapter.notifyDataSetChanged();
                    } else {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Reads the outer fragment's individualUnits directly, so its count and items always follow
     * that list.
     */
    class UnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return individualUnits.size();
        }

        @Override
        public Object getItem(int position) {
            return individualUnits.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row kind is decided per unit: a row is a swipe row only when the signed-in user's id
            // equals that unit's project_manager.
            String user_id = UserTools.getUser(context).getUser_id() + "";
            String project_manager = individualUnits.get(position).project_manager;
            final ViewHolder holder;
            // The layout choice is decided when a row is inflated. A recycled row of the other
            // kind is inflated again; one of the same kind keeps the holder built at that time.
            if (convertView == null || (convertView instanceof SwipeItemLayout) != user_id.equals(project_manager)) {
                holder = new ViewHolder();
                if (user_id.equals(project_manager)) {
                    // The project manager gets a swipe menu with rename and delete actions
                    View leftView1 = View.inflate(context, R.layout.item_choose_unit, null);
                    View rightView = View.inflate(context, R.layout.item_rename_choose_unit, null);
                    convertView = new SwipeItemLayout(leftView1, rightView, null, null);
                    holder.tv_rename_unit = (TextView) convertView.findViewById(R.id.tv_rename_unit);
                    holder.tv_delete_unit = (TextView) convertView.findViewById(R.id.tv_delete_unit);
                } else {
                    convertView = View.inflate(context, R.layout.item_choose_unit, null);
                }
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.iv_unit_status = (ImageView) convertView.findViewById(R.id.iv_unit_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The status code picks the icon: "0" gives not_start, "1" gives status1 and "2" gives
            // status2. Any other value keeps whatever icon a recycled row already had.
            holder.tv_unit_name.setText(individualUnits.get(position).unit_name);
            String ia_unit_status = individualUnits.get(position).ia_unit_status;
            if (ia_unit_status.equals("0")) {
                holder.iv_unit_status.setImageResource(R.drawable.not_start);
            } else if (ia_unit_status.equals("1")) {
                holder.iv_unit_status.setImageResource(R.drawable.status1);
            } else if (ia_unit_status.equals("2")) {
                holder.iv_unit_status.setImageResource(R.drawable.status2);
            }

            // Manager rows always offer rename, but delete is shown only for units with status
            // "0".
            if (user_id.equals(project_manager)) {
                if (individualUnits.get(position).ia_unit_status.equals("0")) {
                    holder.tv_delete_unit.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_delete_unit.setVisibility(View.GONE);
                }
                // Both listeners are attached again on every bind, so the position they capture is
                // the row's current one.
                holder.tv_delete_unit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeletePW();
                    }

                    private void showDeletePW() {
                        Util.showDialog(context, "确认删除?", "取消", "确定", new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The unit id is read from the list when the user confirms, using
                                // the position captured when the row was bound.
                                deleteUnit(position, individualUnits.get(position).house_delivery_unit_id);
                            }
                        });
                    }
                });
                holder.tv_rename_unit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRenamePW();
                    }

                    private void showRenamePW() {
                        final PopupWindow pw_rename = new PopupWindow(context);
                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        // The popup is 80% of the screen width. For example, 1080 px gives
                        // (int)(864.0) = 864 px, and its height wraps the content.
                        int screenWidth = wm.getDefaultDisplay().getWidth();
                        pw_rename.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                        pw_rename.setWidth((int) (screenWidth * 0.8));
                        View view = View.inflate(context, R.layout.pw_custom_task, null);
                        final EditText edt_add_custom_task = (EditText) view.findViewById(R.id.edt_add_custom_task);
                        TextView tv_cancle_add_custom = (TextView) view.findViewById(R.id.tv_cancle_add_custom);
                        TextView tv_submit_add_custom = (TextView) view.findViewById(R.id.tv_submit_add_custom);
                        TextView tv_title_pw = (TextView) view.findViewById(R.id.tv_title_pw);
                        tv_title_pw.setText("重新输入名称");
                        // The screen is dimmed to 0.7 while the popup is open. The dismiss
                        // listener restores it to full opacity, which also covers outside taps and
                        // the submit path.
                        Util.setScreenAlpha(activity, 0.7f);
                        pw_rename.setContentView(view);
                        // With a non-null background, focus and outside-touchable set, a tap
                        // outside the popup dismisses it.
                        pw_rename.setBackgroundDrawable(new BitmapDrawable());
                        pw_rename.setFocusable(true);
                        pw_rename.setOutsideTouchable(true);
                        pw_rename.showAtLocation(ll_house_plan, Gravity.CENTER, 0, 0);
                        pw_rename.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                Util.setScreenAlpha(activity, 1f);
                            }
                        });
                        tv_cancle_add_custom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pw_rename.dismiss();
                                Util.setScreenAlpha(activity, 1f);
                            }
                        });
                        tv_submit_add_custom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Empty input shows a toast and sends nothing. A name equal to the
                                // current one also only toasts. Any other text closes the popup
                                // and sends the rename. Whitespace is not trimmed, so a lone space
                                // counts as a new name.
                                if (!edt_add_custom_task.getText().toString().isEmpty()) {
                                    String name = individualUnits.get(position).unit_name;
                                    if (name.equals(edt_add_custom_task.getText().toString())) {
                                        ToastUtils.shortgmsg(context, "任务名称相同不需要修改");
                                    } else {
                                        pw_rename.dismiss();
                                        renameUnit(position, individualUnits.get(position).house_delivery_unit_id, edt_add_custom_task.getText().toString());
                                    }
                                } else {
                                    ToastUtils.shortgmsg(context, "任务名称不能为空");
                                }
                            }
                        });
                    }
                });

            }

            return convertView;
        }
    }


    /**
     * Caches one row's child views. tv_delete_unit and tv_rename_unit are set only for swipe rows
     * and stay null on plain rows, which getView reads them for only when the user is that unit's
     * manager.
     */
    class ViewHolder {
        public TextView tv_unit_name;
        public ImageView iv_unit_status;
        public TextView tv_delete_unit;
        public TextView tv_rename_unit;
    }
}
