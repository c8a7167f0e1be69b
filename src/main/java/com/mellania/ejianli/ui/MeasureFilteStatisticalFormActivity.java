/*
 * Builds a filter screen for measurement results, then opens either a server report or a details
 * screen with the chosen filters. onCreate binds views, shows the mode-specific controls, then
 * chains two GET requests: nodes, then the buildings of the stored project group. Only after both
 * succeed does initPage build the node popup. Child picker activities report back through
 * onActivityResult, which updates the shared location state (projectId/unitId/storeyId/roomId,
 * project_id, scope) and the check-project state (checkProList, checkProItemList, nodeType). The
 * look button validates with checkLegal. In statistics mode it assembles query parameters from
 * that shared state and sends a report request; otherwise it forwards the filters to
 * MeasureStatisticalFormDetailsActivity.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureProjectResult;
import com.mellania.ejianli.bean.MeasureTaskLiraryResult;
import com.mellania.ejianli.ui.measure.MeasureReportSelectUnitActivity;
import com.mellania.ejianli.ui.measure.MeasureSelectCheckProActivity;
import com.mellania.ejianli.ui.measure.MeasureSelectFloorActivity;
import com.mellania.ejianli.ui.measure.MeasureSelectRoomActivity;
import com.mellania.ejianli.ui.measure.MeasureSelectStoreyActivity;
import com.mellania.ejianli.ui.personnel.DoorWebDepartmentActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ScrollviewAndListViewUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two modes are chosen by the isTongjibaobiao intent extra: statistics mode, with location levels,
 * check projects and report tabs, and the node-based mode titled as a trend screen. Most fields
 * are written by listeners or result callbacks and read later when the look button is pressed.
 */
public class MeasureFilteStatisticalFormActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult. Each code selects one branch in onActivityResult,
     * so every code must stay distinct.
     */
    private static final int TO_SELECT_FLOOR = 1;
    private static final int TO_SELECT_UNIT = 2;
    private static final int TO_SELECT_STOREY = 3;//楼层号
    private static final int TO_SELECT_ROOM = 4;//房间号
    private static final int TO_SELECT_CHECK_PRO = 5;
    private static final int TO_SELECT_CHECK_PRO_ITEM = 6;
    /**
     * Read from the intent with -1 as the default. It is only passed through unchanged to the
     * details screen.
     */
    private int curentTabState;
    private Button bt_select_floor;
    private Button bt_select_unit;
    private Button bt_select_storey;
    private Button bt_select_room;
    private Button bt_slect_node;
    private LinearLayout ll_check_pro, ll_check_pro_item;//检测项
    private LinearLayout ll_select_tj;//统计项
    private TextView tv_hztj, tv_clsj;//统计
    private TextView tv_select_check_pro;
    private TextView tv_select_check_item;//检测子项目选择
    private TextView tv_ok_select_all, tv_ok_select_all_item;//检测项及检测子项目选择全部
    private LinearLayout ll_celiangfang;
    private Button bt_start_time;
    private Button bt_end_time;
    /**
     * While it stays -1, picker changes reach no branch in getTime, so nothing is stored until a
     * start or end button has been tapped.
     */
    private int selectTimeIndex = -1;//0 开始时间 1 结束时间
    private TimePickerView tpv;
    private TextView tv_look;
    private TextView tv_shigongfang;
    private TextView tv_jianlifang;
    private TextView tv_jiafang;
    private TextView tv_daqu;
    /**
     * Sent as the unitKind query parameter and as an intent extra. tv_daqu also stores 1, so it
     * produces the same request as tv_shigongfang.
     */
    private int unitKind = 0;//0-全部；1-总包；2-分包 3.加方
    private String startTime;
    private String endTime;
    private LinearLayout ll_jiedian;
    /**
     * Decides the whole look flow: true sends a report request, false opens the details activity.
     */
    private boolean isTongjibaobiao = false;
    private ImageView iv_select_project, iv_select_project_group;
    private LinearLayout ll_project_group;
    private TextView tv_project_group_name;
    private TextView tv_celiangfang;//测量方
    private TextView tv_celiangfang_all;//测量方
    /**
     * Java's default of 0 means the summary branch runs even if neither tab was tapped.
     * tv_hztj.isSelected() is still false in that case, which affects whether the sub-item row
     * appears after picking a single check project.
     */
    private int baobiaoType;//0是汇总统计，1是处理事件
    private ListView lv_prolist, lv_prolist_item;
    private CheckProAdapter checkProAdapter;
    /**
     * Both adapters are built over these list references. The pick results later replace the
     * references and rebuild the adapters, so code holding an old reference would see stale data.
     */
    private List<MeasureTaskLiraryResult.Task> checkProList = new ArrayList<>();
    private List<MeasureTaskLiraryResult.Task> checkProItemList = new ArrayList<>();
    private CheckItemProAdapter checkProItemAdapter;
    /**
     * Rebuilt from checkProList by getCheckProList just before the event report request reads it.
     */
    private List<String> checkProIdList;
    /**
     * Filled only by getCheckProItemsList. getHuizongChckProList reuses whatever it last held when
     * sub-items are present.
     */
    private List<String> checkProIdItemList;
    //  级别
    private String scope = "0";
    /**
     * "1" means a concrete list of check projects was picked, so a nodes parameter is sent. "0"
     * means all, so no nodes parameter is sent. The look handler also forces "0" when checkProList
     * is empty.
     */
    private String nodeType = "0";
    /**
     * Replaced with a fresh map for every node entry, so each entry added to nodesList or
     * nodesProList is a separate object.
     */
    private HashMap<String, String> jcNodesMap;
    private String jcNodesJson;
    /**
     * Id of the first picked check project, sent as the parent when opening the level-2 sub-item
     * picker.
     */
    private String pid = "";

    @Override
    protected void onCreate(Bundle arg0) {
        // The steps run in this order for a reason. initDatas reads isTongjibaobiao, so
        // fetchIntent must come first. bindListeners needs the views from bindViews. getData is
        // asynchronous, so the adapters below are attached before any response arrives.
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.measure_filter_statistical_form);
        fetchIntent();
        bindViews();
        initDatas();
        bindListeners();
        getData();
        // Wraps the current checkProList reference. Delete clicks inside the adapter edit the same
        // list.
        checkProAdapter = new CheckProAdapter(context, checkProList);
        lv_prolist.setAdapter(checkProAdapter);
        checkProItemAdapter = new CheckItemProAdapter(context, checkProItemList);
        lv_prolist_item.setAdapter(checkProItemAdapter);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        // Both extras come from the caller, and missing extras fall back to -1 and false.
        curentTabState = intent.getIntExtra("curentTabState", -1);
        isTongjibaobiao = intent.getBooleanExtra("isTongjibaobiao", false);
    }

    private void bindViews() {
        // Every view used later is looked up once here. The listeners and initDatas assume these
        // fields are non-null.
        bt_select_floor = (Button) findViewById(R.id.bt_select_floor_measure_filter_statistical_form);
        bt_select_unit = (Button) findViewById(R.id.bt_select_unit);
        bt_select_storey = (Button) findViewById(R.id.bt_select_storey);
        bt_select_room = (Button) findViewById(R.id.bt_select_room);

        ll_check_pro = (LinearLayout) findViewById(R.id.ll_check_pro);
        ll_check_pro_item = (LinearLayout) findViewById(R.id.ll_check_pro_item);
        ll_select_tj = (LinearLayout) findViewById(R.id.ll_select_tj);
        tv_hztj = (TextView) findViewById(R.id.tv_hztj);
        tv_clsj = (TextView) findViewById(R.id.tv_clsj);
        tv_select_check_pro = (TextView) findViewById(R.id.tv_select_check_pro);
        tv_select_check_item = (TextView) findViewById(R.id.tv_select_check_item);
        tv_ok_select_all = (TextView) findViewById(R.id.tv_ok_select_all);
        tv_ok_select_all_item = (TextView) findViewById(R.id.tv_ok_select_all_item);
        lv_prolist = (ListView) findViewById(R.id.lv_prolist);
        lv_prolist_item = (ListView) findViewById(R.id.lv_prolist_item);

        bt_slect_node = (Button) findViewById(R.id.bt_slect_node_measure_filter_statistical_form);
        ll_celiangfang = (LinearLayout) findViewById(R.id.ll_celiangfang_measure_filter_statistical_form);
        bt_start_time = (Button) findViewById(R.id.bt_start_time_measure_filter_statistical_form);
        bt_end_time = (Button) findViewById(R.id.bt_end_time_measure_filter_statistical_form);
        tpv = (TimePickerView) findViewById(R.id.tpv_measure_filter_statistical_form);
        tv_look = (TextView) findViewById(R.id.tv_look_measure_filter_statistical_form);
        tv_shigongfang = (TextView) findViewById(R.id.tv_shigongfang_measure_filter_statistical_form);
        tv_jianlifang = (TextView) findViewById(R.id.tv_jianlifang_measure_filter_statistical_form);
        tv_jiafang = (TextView) findViewById(R.id.tv_jiafang_measure_filter_statistical_form);
        tv_daqu = (TextView) findViewById(R.id.tv_daqu_measure_filter_statistical_form);
        ll_jiedian = (LinearLayout) findViewById(R.id.ll_jiedian_measure_filter_statistical_form);

        iv_select_project = (ImageView) findViewById(R.id.iv_select_project);
        ll_project_group = (LinearLayout) findViewById(R.id.ll_project_group);
        tv_project_group_name = (TextView) findViewById(R.id.tv_project_group_name);
        iv_select_project_group = (ImageView) findViewById(R.id.iv_select_project_group);
        tv_celiangfang = (TextView) findViewById(R.id.tv_celiangfang);
        tv_celiangfang_all = (TextView) findViewById(R.id.tv_celiangfang_all);
    }

    /**
     * True sends a single-location request keyed by project_id/scope. False sends a project-group
     * request keyed by the stored project_group_id. When false in statistics mode, checkLegal no
     * longer requires a building.
     */
    private boolean isSelectProject = true;//是否选择单个项目

    private void bindListeners() {
        // The two image views act as a pair of radio buttons. Each click sets isSelectProject and
        // swaps the selected and unselected drawables.
        iv_select_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isSelectProject = true;
                iv_select_project.setImageResource(R.drawable.rect_red_select);
                iv_select_project_group.setImageResource(R.drawable.rect_unselect);
            }
        });
        iv_select_project_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isSelectProject = false;
                iv_select_project.setImageResource(R.drawable.rect_unselect);
                iv_select_project_group.setImageResource(R.drawable.rect_red_select);
            }
        });

        // One picker serves both dates. selectTimeIndex decides which field receives the value.
        // The raw picker string is converted by createTime, and checkLegal later compares the
        // stored values with Double.parseDouble. The buttons show the value reformatted with
        // ZI_YMD.
        tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String timeString) {
                if (selectTimeIndex == 0) {
                    startTime = TimeTools.createTime(timeString);
                    bt_start_time.setText(TimeTools.parseTime(startTime,
                            TimeTools.ZI_YMD));
                } else if (selectTimeIndex == 1) {
                    endTime = TimeTools.createTime(timeString);
                    bt_end_time.setText(TimeTools.parseTime(endTime,
                            TimeTools.ZI_YMD));
                }
            }
        });

        // nodePop is created in initPage, which runs only after both startup requests succeed.
        // Each tap toggles the popup, anchored below the button.
        bt_slect_node.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nodePop.isShowing()) {
                    nodePop.dismiss();
                } else {
                    nodePop.showAsDropDown(v);
                }
            }
        });

        // The building button opens a picker activity. The unit, storey and room buttons each
        // check that the levels above them were chosen before opening their pickers.
        bt_select_floor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toSelectFloorActivity();
            }
        });

        bt_select_unit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toSelectUnitActivity();
            }
        });

        bt_select_storey.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toSelectStoreyActivity();
            }
        });

        bt_select_room.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toSelectRoomActivity();
            }
        });

        // Opens the check-project picker with no extras. The result arrives under
        // TO_SELECT_CHECK_PRO.
        tv_select_check_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSelectTaskLibrary();
            }
        });


        // Only marks which date the next picker change applies to. The button text changes once
        // the picker reports a time.
        bt_start_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectTimeIndex = 0;

                bt_start_time.setSelected(true);
                bt_end_time.setSelected(false);
            }
        });

        bt_end_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectTimeIndex = 1;

                bt_start_time.setSelected(false);
                bt_end_time.setSelected(true);
            }
        });

        // "All" option, used in the node-based mode. Each party option sets unitKind and repaints
        // all five labels, so exactly one appears red.
        tv_celiangfang_all.setOnClickListener(new View.OnClickListener() {//全部

            @Override
            public void onClick(View view) {
                unitKind = 0;
                tv_celiangfang_all.setTextColor(getResources().getColor(
                        R.color.bg_red));
                tv_shigongfang.setTextColor(getResources().getColor(
                        R.color.font_black));
                tv_jianlifang.setTextColor(getResources().getColor(
                        R.color.font_black));
                tv_jiafang.setTextColor(getResources().getColor(
                        R.color.font_black));
                tv_daqu.setTextColor(getResources().getColor(
                        R.color.font_black));
            }
        });

        // unitKind 1. This is also the default in statistics mode, set in initDatas.
        tv_shigongfang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                unitKind = 1;
                tv_shigongfang.setTextColor(getResources().getColor(
                        R.color.bg_red));
                tv_jianlifang.setTextColor(getResources().getColor(
                        R.color.font_black));
                tv_jiafang.setTextColor(getResources().getColor(
                        R.color.font_black));
                tv_daqu.setTextColor(getResources().getColor(
                        R.color.font_black));
                tv_celiangfang_all.setTextColor(getResources().getColor(
                        R.color.font_black));
            }
        });

        // unitKind 2.
        tv_jianlifang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                unitKind = 2;
                tv_shigongfang.setTextColor(getResources().getColor(
                        R.color.font_black));
                tv_jianlifang.setTextColor(getResources().getColor(
                        R.color.bg_red));
                tv_jiafang.setTextColor(getResources().getColor(
                        R.color.font_black));
                tv_daqu.setTextColor(getResources().getColor(
                        R.color.font_black));
                tv_celiangfang_all.setTextColor(getResources().getColor(
                        R.color.font_black));
            }
        });

        // unitKind 3. The node-based branch of the look handler adds no celiangfang extra for this
        // value.
        tv_jiafang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                unitKind = 3;
                tv_shigongfang.setTextColor(getResources().getColor(
                        R.color.font_black));
                tv_jianlifang.setTextColor(getResources().getColor(
                        R.color.font_black));
                tv_jiafang.setTextColor(getResources().getColor(
                        R.color.bg_red));
                tv_daqu.setTextColor(getResources().getColor(
                        R.color.font_black));
                tv_celiangfang_all.setTextColor(getResources().getColor(
                        R.color.font_black));
            }
        });

        // Stores unitKind 1, the same value as tv_shigongfang. Only the highlighted label differs.
        tv_daqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                unitKind = 1;
                tv_shigongfang.setTextColor(getResources().getColor(
                        R.color.font_black));
                tv_jianlifang.setTextColor(getResources().getColor(
                        R.color.font_black));
                tv_jiafang.setTextColor(getResources().getColor(
                        R.color.font_black));
                tv_daqu.setTextColor(getResources().getColor(
                        R.color.bg_red));
                tv_celiangfang_all.setTextColor(getResources().getColor(
                        R.color.font_black));
            }
        });
        // Validation comes first. checkLegal shows a toast and returns false on the first missing
        // or inconsistent filter. After that, statistics mode picks a request by baobiaoType and
        // isSelectProject, and the node-based mode opens the details screen.
        tv_look.setOnClickListener(new View.OnClickListener() {// 查看

            @Override
            public void onClick(View arg0) {
                if (checkLegal()) {
                    if (isTongjibaobiao) {//统计
                        // Event report. It sends the check project ids as a flat list. Sub-items
                        // are not used here, and the tv_clsj tab clears them.
                        if (baobiaoType == 1) {//处理事件
                            String token = SpUtils.getInstance(context).get(
                                    "token", null);
                            // The dialog is dismissed in onFailure and in onSuccess after JSON
                            // parsing. If parsing throws, the dialog stays open.
                            final Dialog dialog = Util.createProgressDialog(context, "加载中...");
                            dialog.show();
                            HttpUtils http = new HttpUtils();
                            RequestParams params = new RequestParams();
                            params.addHeader("Authorization", token);
                            String url = "";
                            // Location filter. project_id holds the id of the deepest level
                            // picked, and scope names that level: "0" building, "1" unit, "2"
                            // storey, "3" room.
                            if (isSelectProject) {//单个项目
                                //级别
                                params.addQueryStringParameter("scope", scope);
                                params.addQueryStringParameter("project_id", project_id);
                                // An empty pick list means all check projects, so nodeType is
                                // forced back to "0" whatever an earlier pick left in it.
                                if (EmptyUtils.isEmpty(checkProList)) {
                                    nodeType = "0";
                                }
                                params.addQueryStringParameter("nodeType", nodeType);
                                //检测项
                                HashMap<String, Object> jcNodesMap = new HashMap<String, Object>();

                                if ("1".equals(nodeType)) {

                                    // Refreshes checkProIdList from the current list, including
                                    // any deletions made through the adapter.
                                    getCheckProList();

                                    // Sent as List.toString text. For example, ids "12" and "15"
                                    // become "[12, 15]".
                                    params.addQueryStringParameter("nodes", checkProIdList.toString());
                                    Log.e("TAG", "报表array=" + checkProIdList.toString());
                                    Log.e("TAG", "报表array=" + checkProIdList.toArray());
                                    Log.e("TAG", "报表array=" + checkProIdList.toArray(new String[checkProIdList.size()]));
                                }
                                url = ConstantUtils.getActualMeasureReport;
                            } else {//多个项目
                                // Group request. It carries the stored project_group_id instead of
                                // a location, scope or check-project nodes.
                                String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
                                params.addQueryStringParameter("project_group_id", project_group_id);
                                url = ConstantUtils.actualMeasurePGReportHtml;
                            }
                            // Dates and unitKind are added in every branch, after the
                            // branch-specific parameters.
                            params.addQueryStringParameter("startTime", startTime);
                            params.addQueryStringParameter("endTime",
                                    endTime);
                            params.addQueryStringParameter("unitKind", unitKind + "");
                            Log.e("TAG", "实测实量报表=" + params.getQueryStringParams());

                            http.send(HttpRequest.HttpMethod.GET, url, params,
                                    new RequestCallBack<String>() {

                                        @Override
                                        public void onFailure(HttpException arg0,
                                                              String arg1) {
                                            dialog.dismiss();
                                            ToastUtils.shortgmsg(context,
                                                    "请检查网络是否连接，然后重试");

                                        }

                                        @Override
                                        public void onSuccess(
                                                ResponseInfo<String> arg0) {
                                            try {
                                                // The response is JSON with errcode and msg. In this
                                                // branch msg is itself a JSON string holding a
                                                // "report" field.
                                                JSONObject jsonObject = new JSONObject(arg0.result);
                                                String errcode = jsonObject.getString("errcode");
                                                String msg = jsonObject.getString("msg");
                                                UtilLog.e("tag", arg0.result);
                                                dialog.dismiss();
                                                // A non-200 errcode shows msg as a toast.
                                                if (Integer.parseInt(errcode) == 200) {

                                                    String url = new JSONObject(msg).getString("report");
                                                    // Single location: an empty report URL shows a
                                                    // no-data toast, and otherwise the URL opens in a
                                                    // web view. Group: the whole raw response body is
                                                    // handed to DoorWebDepartmentActivity.
                                                    if (isSelectProject) {//单个项目，打开url
                                                        if (StringUtil
                                                                .isNullOrEmpty(url)) {//url为空
                                                            ToastUtils
                                                                    .shortgmsg(
                                                                            context,
                                                                            "暂无数据");
                                                        } else {
                                                            Intent intent = new Intent(
                                                                    context,
                                                                    BaseShowWebViewActivity.class);
                                                            intent.putExtra(
                                                                    "url", url);
                                                            intent.putExtra(
                                                                    "title",
                                                                    "统计报表");
                                                            MeasureFilteStatisticalFormActivity.this
                                                                    .startActivity(intent);
                                                        }
                                                    } else {//多个项目，打开流程
                                                        Intent intent = new Intent(context,
                                                                DoorWebDepartmentActivity.class);
                                                        intent.putExtra("from", "from_measure_huizong");
                                                        intent.putExtra("result", arg0.result);
                                                        startActivity(intent);
                                                    }


                                                } else {
                                                    ToastUtils.shortgmsg(context, msg);

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            // Returns so the click handler does no further work after the request
                            // is queued.
                            return;
                        } else if (baobiaoType == 0) {//汇总统计
                            //发送网络请求，获取信息
                            String token = SpUtils.getInstance(context).get(
                                    "token", null);
                            final Dialog dialog = Util.createProgressDialog(context, "加载中...");
                            dialog.show();
                            HttpUtils http = new HttpUtils();
                            RequestParams params = new RequestParams();
                            params.addHeader("Authorization", token);
                            String url = "";
                            if (isSelectProject) {//单个项目
                                //级别
                                params.addQueryStringParameter("scope", scope);
                                params.addQueryStringParameter("scope_id", project_id);
                                if (EmptyUtils.isEmpty(checkProList)) {
                                    nodeType = "0";
                                }
                                params.addQueryStringParameter("nodeType", nodeType);
                                //检测项
                                if ("1".equals(nodeType)) {

                                    // With exactly one check project, its picked sub-items are
                                    // sent. For example, project "7" with sub-items "21" and "22"
                                    // gives one entry with itemType 1 and the items JSON. With
                                    // more than one, getHuizongChckProList sends one entry per
                                    // project.
                                    if (checkProList.size() == 1) {
                                        getCheckProItemsList();
                                        // Each entry is a HashMap rendered with toString. Because
                                        // node_id was stored with literal quotes, an entry prints
                                        // like {node_id="7", itemType=0}, in HashMap iteration
                                        // order.
                                        params.addQueryStringParameter("nodes", nodesList.toString());
                                        Log.e("TAG", "汇总统计报表array=" + nodesList.toString());
                                    } else {
                                        getHuizongChckProList();
                                        params.addQueryStringParameter("nodes", nodesProList.toString());
                                        Log.e("TAG", "汇总统计报表array检测项目=" + nodesProList.toString());
                                    }

                                }
                                url = ConstantUtils.getActualMeasureStatics;
                            } else {//多个项目
                                String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
                                params.addQueryStringParameter("project_group_id", project_group_id);
                                // The group summary uses the same URL and parameters as the group
                                // event request.
                                url = ConstantUtils.actualMeasurePGReportHtml;
                            }
                            params.addQueryStringParameter("startTime", startTime);
                            params.addQueryStringParameter("endTime",
                                    endTime);
                            params.addQueryStringParameter("unitKind", unitKind + "");
                            Log.e("TAG", "汇总统计报表=" + params.getQueryStringParams());

                            http.send(HttpRequest.HttpMethod.GET, url, params,
                                    new RequestCallBack<String>() {

                                        @Override
                                        public void onFailure(HttpException arg0,
                                                              String arg1) {
                                            Log.e("TAG", "汇总统计报表onFailre");
                                            arg0.printStackTrace();
                                            dialog.dismiss();
                                            ToastUtils.shortgmsg(context,
                                                    "请检查网络是否连接，然后重试");

                                        }

                                        @Override
                                        public void onSuccess(
                                                ResponseInfo<String> arg0) {
                                            // No errcode check is made here. The raw body is
                                            // always passed to DoorWebDepartmentActivity, whose
                                            // extra "from" value is the same one used by the group
                                            // event branch.
                                            dialog.dismiss();
                                            UtilLog.e("tag", arg0.result);
                                            Intent intent = new Intent(context,
                                                    DoorWebDepartmentActivity.class);
                                            intent.putExtra("from", "from_measure_huizong");
                                            intent.putExtra("result", arg0.result);
                                            startActivity(intent);

                                        }
                                    });
                            return;
                        }


                    } else {
                        // Node-based mode. It passes projectId from the building pick, which is
                        // not project_id, along with the node picked in nodePop. checkLegal has
                        // already ensured both are set.
                        Intent intent = new Intent(context,
                                MeasureStatisticalFormDetailsActivity.class);
                        intent.putExtra("curentTabState", curentTabState);
                        intent.putExtra("project_id", projectId);
                        intent.putExtra("actual_measure_item_id", currentNode.actual_measure_item_id);
                        intent.putExtra("startTime", startTime);
                        intent.putExtra("endTime", endTime);
                        intent.putExtra("unitKind", unitKind);
                        intent.putExtra("floorName", projectName);
                        // Maps unitKind to a celiangfang label. Values 0, 1 and 2 each get a
                        // label; value 3 gets no extra.
                        if (unitKind == 0) {
                            intent.putExtra("celiangfang", "施工方");
                        } else if (unitKind == 1) {
                            intent.putExtra("celiangfang", "施工总包");

                        } else if (unitKind == 2) {
                            intent.putExtra("celiangfang", "施工分包");
                        }

                        startActivity(intent);
                    }
                }
            }
        });

        // Summary tab. The sub-item row is hidden when more than one check project is picked,
        // since sub-items then cannot belong to a single parent. It is shown for zero or one.
        tv_hztj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baobiaoType = 0;
                tv_hztj.setSelected(true);
                tv_clsj.setSelected(false);
                tv_hztj.setTextColor(getResources().getColor(
                        R.color.bg_red));
                tv_clsj.setTextColor(getResources().getColor(
                        R.color.font_black));
                if (checkProList != null && checkProList.size() > 1) {
                    ll_check_pro_item.setVisibility(View.GONE);
                } else {
                    ll_check_pro_item.setVisibility(View.VISIBLE);
                }

            }
        });

        // Event tab. The event request ignores sub-items, so the row is hidden and the sub-item
        // list is emptied, rebound to a new adapter and its height recalculated.
        tv_clsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baobiaoType = 1;
                tv_clsj.setSelected(true);
                tv_hztj.setSelected(false);
                tv_hztj.setTextColor(getResources().getColor(
                        R.color.font_black));
                tv_clsj.setTextColor(getResources().getColor(
                        R.color.bg_red));
                ll_check_pro_item.setVisibility(View.GONE);
                checkProItemList.clear();
                checkProItemAdapter = new CheckItemProAdapter(context, checkProItemList);
                lv_prolist_item.setAdapter(checkProItemAdapter);
                ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_prolist_item);
            }
        });


        // The sub-item picker opens at level 2 under the first picked check project. isLegal stops
        // it when no check project is picked and "all" is not shown; it stays closed too while no
        // check project is in the list (all chosen, or every pick deleted).
        tv_select_check_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLegal() && EmptyUtils.isNotEmpty(checkProList)) {
                    pid = checkProList.get(0).actual_measure_item_id;
                    Intent intent = new Intent(context, MeasureSelectCheckProActivity.class);
                    intent.putExtra("pid", pid);
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("level", 2);
                    startActivityForResult(intent, TO_SELECT_CHECK_PRO_ITEM);
                }
            }
        });
    }

    /**
     * Raw lists of HashMap entries. Each is cleared and rebuilt just before a summary request, so
     * entries from earlier clicks do not accumulate.
     */
    private List nodesList = new ArrayList();
    private List nodesProList = new ArrayList();

    /**
     * Builds one entry per picked check project. Every entry shares the same itemType and the same
     * items JSON from checkProIdItemList. With no sub-items picked, each entry gets itemType 0 and
     * no items key.
     */
    public void getHuizongChckProList() {
        nodesProList.clear();
        for (int i = 0; i < checkProList.size(); i++) {
            jcNodesMap = new HashMap<String, String>();
            //单个节点id
            jcNodesMap.put("node_id", "\"" + checkProList.get(i).actual_measure_item_id + "\"");
            //子项目集合
            if (EmptyUtils.isEmpty(checkProItemList)) {
                jcNodesMap.put("itemType", String.valueOf(0));
            } else {
                jcNodesMap.put("itemType", String.valueOf(1));
                jcNodesMap.put("items", JsonUtils.toJSonStr(checkProIdItemList));
            }
            nodesProList.add(jcNodesMap);
        }
    }

    /**
     * Blocks only when nothing is chosen at all: nodeType "0", the "all" label hidden and the pick
     * list empty. After picking "all", tv_ok_select_all is visible and the check passes. After
     * picking projects, nodeType is "1" and the check passes.
     */
    private boolean isLegal() {
        boolean isLegal = false;
        // A toast is shown and false is returned so the sub-item picker is not opened.
        if ("0".equals(nodeType) && tv_ok_select_all.getVisibility() == View.GONE && EmptyUtils.isEmpty(checkProList)) {
            ToastUtils.shortgmsg(context, "请选择检测项目！");
            return isLegal;

        } else {

            return isLegal = true;
        }

    }

    /**
     * Replaces checkProIdList with the current ids in display order. For example, picks "3", "9"
     * give ["3", "9"].
     */
    private void getCheckProList() {
        checkProIdList = new ArrayList<>();
        for (int i = 0; i < checkProList.size(); i++) {
            checkProIdList.add(checkProList.get(i).actual_measure_item_id);
        }
    }


    //汇总统计
    private void getCheckProItemsList() {
        nodesList.clear();
        checkProIdItemList = new ArrayList<>();
        for (int i = 0; i < checkProItemList.size(); i++) {
            // Concatenation with "" stores each id as a String before JSON encoding.
            checkProIdItemList.add(checkProItemList.get(i).actual_measure_item_id + "");
        }
        jcNodesMap = new HashMap<String, String>();
        //单个节点id
        jcNodesMap.put("node_id", "\"" + checkProList.get(0).actual_measure_item_id + "\"");
        //子项目集合
        if (EmptyUtils.isEmpty(checkProItemList)) {
            jcNodesMap.put("itemType", String.valueOf(0));
        } else {
            jcNodesMap.put("itemType", String.valueOf(1));
            // The sub-item ids are encoded as a JSON string by JsonUtils. With ids "21", "22" the
            // items value is the JSON form of that list.
            jcNodesMap.put("items", JsonUtils.toJSonStr(checkProIdItemList));
        }
        nodesList.add(jcNodesMap);

    }


    private void toSelectTaskLibrary() {
        // Top-level pick: no pid or level extras are sent, unlike the sub-item picker.
        Intent intent = new Intent(context, MeasureSelectCheckProActivity.class);
        startActivityForResult(intent, TO_SELECT_CHECK_PRO);
    }


    /**
     * The room picker needs every level above it. Each check names the first missing level in
     * order: building, then unit, then storey. Only storeyId is passed on.
     */
    private void toSelectRoomActivity() {
        if (EmptyUtils.isEmpty(projectId)) {
            ToastUtils.shortgmsg(this, "请先选择楼！");
        } else if (EmptyUtils.isEmpty(unitId)) {
            ToastUtils.shortgmsg(this, "请先选择单元！");
        } else if (EmptyUtils.isEmpty(storeyId)) {
            ToastUtils.shortgmsg(this, "请先选择层！");
        } else {
            Intent intent = new Intent(this, MeasureSelectRoomActivity.class);
            intent.putExtra("storey_id", storeyId);
            startActivityForResult(intent, TO_SELECT_ROOM);
        }
    }

    /**
     * Needs a building and a unit. Only unitId is passed to the storey picker.
     */
    private void toSelectStoreyActivity() {
        if (EmptyUtils.isEmpty(projectId)) {
            ToastUtils.shortgmsg(this, "请先选择楼！");
        } else if (EmptyUtils.isEmpty(unitId)) {
            ToastUtils.shortgmsg(this, "请先选择单元！");
        } else {
            Intent intent = new Intent(this, MeasureSelectStoreyActivity.class);
            intent.putExtra("unit_id", unitId);
            startActivityForResult(intent, TO_SELECT_STOREY);
        }
    }

    /**
     * Needs a building. The unit picker receives projectId.
     */
    private void toSelectUnitActivity() {
        if (EmptyUtils.isEmpty(projectId)) {
            ToastUtils.shortgmsg(this, "请先选择楼！");
        } else {
            Intent intent = new Intent(this, MeasureReportSelectUnitActivity.class);
            intent.putExtra("project_id", projectId);
            startActivityForResult(intent, TO_SELECT_UNIT);
        }
    }

    private void toSelectFloorActivity() {
        Intent intent = new Intent(this, MeasureSelectFloorActivity.class);
        startActivityForResult(intent, TO_SELECT_FLOOR);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch requires RESULT_OK and non-null data, so a cancelled picker changes
        // nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_SELECT_FLOOR && resultCode == RESULT_OK
                && data != null) {
            // Building result. It is stored in the fields and in SpUtils under project_id and
            // project_name, and the lower-level button texts are cleared. unitId, storeyId and
            // roomId keep their old values.
            projectId = data.getStringExtra("id");
            projectName = data
                    .getStringExtra("name");

            SpUtils.getInstance(getApplicationContext()).save(
                    "project_id", projectId);
            SpUtils.getInstance(getApplicationContext()).save(
                    "project_name", projectName);
            bt_select_floor.setText(projectName);
            bt_select_unit.setText(null);
            bt_select_storey.setText(null);
            bt_select_room.setText(null);

            // Resets the request target to the building level. A later unit, storey or room pick
            // overwrites project_id and scope again.
            project_id = projectId;
            scope = "0";
            Log.e("TAG", "projectId==" + projectId + "=projectName=" + projectName);

        } else if (requestCode == TO_SELECT_UNIT && resultCode == RESULT_OK
                && data != null) {
            unitId = data.getStringExtra("unitId");
            String unitName = data.getStringExtra("unitName");

            bt_select_unit.setText(unitName);
            bt_select_storey.setText(null);
            bt_select_room.setText(null);
            // Each deeper level replaces project_id with its own id and raises scope, so requests
            // use the last level picked.
            project_id = unitId;
            scope = "1";
            Log.e("TAG", "unitId==" + unitId + "=unitName=" + unitName);
        } else if (requestCode == TO_SELECT_STOREY && resultCode == RESULT_OK
                && data != null) {
            storeyId = data.getStringExtra("storeyId");
            String storeyName = data.getStringExtra("storeyName");

            bt_select_storey.setText(storeyName);
            bt_select_room.setText(null);
            project_id = storeyId;
            scope = "2";
            Log.e("TAG", "storeyId==" + storeyId + "=storeyName=" + storeyName);
        } else if (requestCode == TO_SELECT_ROOM && resultCode == RESULT_OK
                && data != null) {
            roomId = data.getStringExtra("roomId");
            String roomName = data.getStringExtra("roomName");

            bt_select_room.setText(roomName);
            project_id = roomId;
            scope = "3";
            Log.e("TAG", "roomId==" + roomId + "=roomName=" + roomName);
        } else if (requestCode == TO_SELECT_CHECK_PRO && resultCode == RESULT_OK && data != null) {
            // A new check-project pick discards old picks and any sub-items. Sub-items belong to
            // the earlier first project.
            if (EmptyUtils.isNotEmpty(checkProList)) {
                checkProList.clear();
            }
            if (EmptyUtils.isNotEmpty(checkProItemList)) {
                checkProItemList.clear();
                checkProItemAdapter = new CheckItemProAdapter(context, checkProItemList);
                lv_prolist_item.setAdapter(checkProItemAdapter);
            }

            // Sub-item "all" state is reset along with the sub-item list.
            tv_ok_select_all_item.setVisibility(View.GONE);
            // A null select_bean means "all check projects". The list reference itself becomes
            // null in that case.
            checkProList = (List<MeasureTaskLiraryResult.Task>) data.getSerializableExtra("select_bean");
            // "All" state: the all label is shown, the sub-item row is hidden and nodeType is "0",
            // so no nodes parameter is sent.
            if (checkProList == null) {
                tv_ok_select_all.setVisibility(View.VISIBLE);
                ll_check_pro_item.setVisibility(View.GONE);
                nodeType = "0";
                checkProAdapter = new CheckProAdapter(context, checkProList);
                lv_prolist.setAdapter(checkProAdapter);
                ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_prolist);
                ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_prolist_item);
            } else {
                // The sub-item row appears only for a single project while the summary tab is
                // selected. With no tab tapped yet, isSelected() is false and the row stays
                // hidden.
                if (checkProList.size() == 1 && tv_hztj.isSelected() == true) {
                    ll_check_pro_item.setVisibility(View.VISIBLE);
                } else {
                    ll_check_pro_item.setVisibility(View.GONE);
                }
                tv_ok_select_all.setVisibility(View.GONE);
                // A concrete list was chosen, so the look handler will send nodes.
                nodeType = "1";
                for (int i = 0; i < checkProList.size(); i++) {
                    Log.e("TAG", "checkProList==name=" + checkProList.get(i).name);
                    Log.e("TAG", "checkProList==id=" + checkProList.get(i).actual_measure_item_id);

                }
                checkProAdapter = new CheckProAdapter(context, checkProList);
                lv_prolist.setAdapter(checkProAdapter);
                ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_prolist);
                ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_prolist_item);

            }
        } else if (requestCode == TO_SELECT_CHECK_PRO_ITEM && resultCode == RESULT_OK && data != null) {
            // The previous sub-item list is cleared before the reference is replaced.
            if (EmptyUtils.isNotEmpty(checkProItemList)) {
                checkProItemList.clear();
            }
            checkProItemList = ((List<MeasureTaskLiraryResult.Task>) data.getSerializableExtra("select_bean"));
            // Null means "all sub-items". nodeType is also set to "0" here, so the look request
            // then sends no nodes parameter at all.
            if (checkProItemList == null) {
                tv_ok_select_all_item.setVisibility(View.VISIBLE);
                nodeType = "0";
                // A fresh empty list keeps the adapter and later isEmpty/size checks working on a
                // non-null list.
                checkProItemList = new ArrayList<>();
                checkProItemAdapter = new CheckItemProAdapter(context, checkProItemList);
                lv_prolist_item.setAdapter(checkProItemAdapter);
                ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_prolist_item);
            } else {

                for (int i = 0; i < checkProItemList.size(); i++) {
                    Log.e("TAG", "checkProItemList==name=" + checkProItemList.get(i).name);
                    Log.e("TAG", "checkProItemList==id=" + checkProItemList.get(i).actual_measure_item_id);

                }
                // The adapter is rebuilt over the new list reference, and the ListView height is
                // recomputed to fit it.
                checkProItemAdapter = new CheckItemProAdapter(context, checkProItemList);
                lv_prolist_item.setAdapter(checkProItemAdapter);
                ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_prolist_item);
            }

        }
    }

    /**
     * 检查合法性
     */
    private boolean checkLegal() {
        boolean isLegal = false;
        if ((!isTongjibaobiao || isSelectProject) && EmptyUtils.isEmpty(projectId)) {
            ToastUtils.shortgmsg(context, "请先选择楼");
            return isLegal;
        } else if (!isTongjibaobiao && currentNode == null) {
            ToastUtils.shortgmsg(context, "请先选择节点");
            return isLegal;
        } else if (StringUtil.isNullOrEmpty(startTime)) {
            ToastUtils.shortgmsg(context, "请先选择开始时间");
            return isLegal;
        } else if (StringUtil.isNullOrEmpty(endTime)) {
            ToastUtils.shortgmsg(context, "请先选择结束时间");
            return isLegal;
        } else if (Double.parseDouble(startTime) > Double.parseDouble(endTime)) {
            ToastUtils.shortgmsg(context, "开始时间不能晚于结束时间");
            return isLegal;
        } else {
            return isLegal = true;
        }

    }

    /**
     * Gson target for the msg payload of the nodes request. Each node supplies the id sent as
     * actual_measure_item_id and the name shown in nodePop.
     */
    class NodeResult implements Serializable {
        public List<Node> nodes;

        class Node implements Serializable {
            public String actual_measure_item_id;
            public String name;
        }
    }

    /**
     * Set only by getData's success path. NodeAdapter reads it, and so does the nodePop item
     * click.
     */
    private List<NodeResult.Node> nodeList;

    private void initDatas() {
        // Statistics mode: hides the node row, shows the group name stored under "proname", and
        // defaults to unitKind 1 with its label highlighted. The "all" option is hidden.
        if (isTongjibaobiao) {//统计表报
            setBaseTitle("统计报表");
            ll_jiedian.setVisibility(View.GONE);
            String projectGroupName = SpUtils.getInstance(context).get("proname", "");
            tv_project_group_name.setText(projectGroupName);
            unitKind = 1;//默认总包
            tv_shigongfang.setTextColor(getResources().getColor(
                    R.color.bg_red));
            tv_celiangfang.setText("测量方:");
            tv_celiangfang_all.setVisibility(View.GONE);
        } else {
            // Node-based mode: hides the unit, storey, room, check-project, sub-item and tab
            // controls, and defaults to unitKind 0 with the "all" option highlighted.
            setBaseTitle("成果趋势");
            iv_select_project.setVisibility(View.GONE);
            ll_project_group.setVisibility(View.GONE);
            bt_select_unit.setVisibility(View.GONE);
            bt_select_storey.setVisibility(View.GONE);
            bt_select_room.setVisibility(View.GONE);
            ll_check_pro.setVisibility(View.GONE);
            ll_check_pro_item.setVisibility(View.GONE);
            ll_select_tj.setVisibility(View.GONE);
            tv_celiangfang.setText("主责人:");
            tv_celiangfang_all.setVisibility(View.VISIBLE);
            unitKind = 0;
            tv_celiangfang_all.setTextColor(getResources().getColor(
                    R.color.bg_red));
        }

    }

    @Override
    public void onReloadClick() {
        // Reruns the full startup chain, nodes then buildings, which also rebuilds the popups.
        super.onReloadClick();
        getData();
    }

    /**
     * Shows the loading state first. Success with errcode 200 moves on to getFloor rather than
     * ending loading, so the page only shows success after both requests succeed. Any failure
     * shows the no-network state.
     */
    private void getData() {
        String token = SpUtils.getInstance(this).get("token", null);
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        String url = ConstantUtils.getActualMeasureLastNodes;

        http.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                        ToastUtils.shortgmsg(context,
                                "请检查网络是否连接，然后重试");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", arg0.result);
                            if (Integer.parseInt(errcode) == 200) {
                                // msg holds a JSON string that Gson maps onto NodeResult.
                                NodeResult nodeResult = JsonUtils.ToGson(msg, NodeResult.class);
                                nodeList = nodeResult.nodes;

                                getFloor();
                            } else {
                                loadNonet();
                                ToastUtils.shortgmsg(context,
                                        msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadNonet();
                        }
                    }
                });
    }

    /**
     * Building id chosen through MeasureSelectFloorActivity. checkLegal and the lower-level
     * pickers test it for emptiness.
     */
    private String projectId = "";
    private String projectName;
    //下载巡检工程下的楼列表
    private void getFloor() {
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        String projectId = SpUtils.getInstance(context).getString("project_group_id", "");
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getProjects + "/" + projectId, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.shortgmsg(context, "网络连接异常，请检查网络连接");
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                MeasureProjectResult result = JsonUtils
                                        .ToGson(msg,
                                                MeasureProjectResult.class);
                                // An empty or missing project list shows the no-data state. In
                                // that case initPage does not run and both popups stay unset.
                                if (result.projects != null && result.projects.size() > 0) {
                                    loadSuccess();
                                    unitList = result.projects;
                                    initPage();
                                } else {
                                    loadNoData();
                                }

                            } else {
                                ToastUtils.shortgmsg(context, "网络连接异常，请检查网络连接");
                                loadNonet();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadNonet();
                        }
                    }
                });
    }

    private PopupWindow nodePop;
    private PopupWindow floorPop;
    private List<MeasureProjectResult.Unit> unitList;
    private MeasureProjectResult.Unit currentUnit;
    /**
     * Set from the nodePop item click. checkLegal requires it in node-based mode, and the details
     * intent reads its id.
     */
    private NodeResult.Node currentNode;
    private String roomId;
    private String unitId;
    private String storeyId;
    /**
     * Id of the deepest location level picked, paired with scope. It is sent as project_id in
     * event requests and as scope_id in summary requests.
     */
    private String project_id;

    /**
     * Builds both popups from the same list layout. Each popup's width is copied from its anchor
     * button at this moment. They are focusable, with a transparent background and outside touches
     * disabled.
     */
    private void initPage() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup nodeView = (ViewGroup) mLayoutInflater.inflate(R.layout.base_listview, null, true);
        ListView nodeLv = (ListView) nodeView.findViewById(R.id.lv_base_listview);
        nodeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion,
                                    long id) {
                // The clicked position indexes nodeList directly, the same list given to
                // NodeAdapter.
                NodeResult.Node node = nodeList.get(postion);
                currentNode = node;
                bt_slect_node.setText(currentNode.name);
                nodePop.dismiss();

            }
        });

        nodeLv.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        nodeLv.setAdapter(new NodeAdapter(context, nodeList));
        // Width is taken from the button now. Because this runs after two network round trips, the
        // layout has already been measured.
        nodePop = new PopupWindow(nodeView, bt_slect_node.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        nodePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        nodePop.setOutsideTouchable(false);

        //楼
        ViewGroup floorView = (ViewGroup) mLayoutInflater.inflate(R.layout.base_listview, null, true);
        ListView floorLv = (ListView) floorView.findViewById(R.id.lv_base_listview);
        floorLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion,
                                    long id) {
                // Stores the tapped building in currentUnit and shows its name on the building
                // button.
                MeasureProjectResult.Unit unit = unitList.get(postion);
                currentUnit = unit;
                bt_select_floor.setText(currentUnit.name);
                floorPop.dismiss();
            }
        });
        floorLv.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        floorLv.setAdapter(new FloorAdapter(context, unitList));
        floorPop = new PopupWindow(floorView, bt_select_floor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        floorPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        floorPop.setOutsideTouchable(false);
    }

    /**
     * Uses the standard view-holder reuse: a row is inflated once and its TextView is cached in
     * the tag for recycled rows.
     */
    class NodeAdapter extends BaseListAdapter<NodeResult.Node> {

        public NodeAdapter(Context context, List<NodeResult.Node> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView
                        .findViewById(R.id.tv_base_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Reads from the adapter's own list, which is the nodeList reference passed in.
            NodeResult.Node node = list.get(position);
            viewHolder.tv.setText(node.name);

            return convertView;
        }

        class ViewHolder {
            private TextView tv;
        }

    }

    /**
     * Same reuse pattern as NodeAdapter, showing building names from unitList.
     */
    class FloorAdapter extends BaseListAdapter<MeasureProjectResult.Unit> {

        public FloorAdapter(Context context, List<MeasureProjectResult.Unit> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView
                        .findViewById(R.id.tv_base_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MeasureProjectResult.Unit unit = list.get(position);

            viewHolder.tv.setText(unit.name);

            return convertView;
        }

        class ViewHolder {
            private TextView tv;
        }
    }

    /**
     * Unlike the node adapters, it reads names from the checkProList field rather than the
     * adapter's own list. This works because the adapter is rebuilt whenever that field is
     * replaced.
     */
    private class CheckProAdapter extends BaseListAdapter {
        public CheckProAdapter(Context context, List<MeasureTaskLiraryResult.Task> selectList) {
            super(context, selectList);

        }


        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_check_pro, null);

                holder.ll_apply_list = (RelativeLayout) convertView.findViewById(R.id.ll_apply_list);
                holder.tv_apply_post_name = (TextView) convertView.findViewById(R.id.tv_apply_post_name);
                holder.iv_delete_apply = (ImageView) convertView.findViewById(R.id.iv_delete_apply);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row listener captures this row's position. notifyDataSetChanged rebinds every
            // row after a delete, so the captured positions stay current.
            holder.tv_apply_post_name.setText(checkProList.get(position).name);
            holder.iv_delete_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deleting a check project also clears the sub-items, since they were picked
                    // under the first project. With one or none left, the sub-item row is shown
                    // again; this check does not look at the selected tab.
                    checkProList.remove(position);
                    checkProItemList.clear();
                    if (checkProList.size() <= 1) {
                        ll_check_pro_item.setVisibility(View.VISIBLE);
                    } else {
                        ll_check_pro_item.setVisibility(View.GONE);
                    }
                    checkProAdapter.notifyDataSetChanged();
                    ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_prolist);
                }
            });
            return convertView;
        }

        class ViewHolder {
            RelativeLayout ll_apply_list;
            TextView tv_apply_post_name;
            ImageView iv_delete_apply;
        }
    }

    /**
     * Same row layout and delete control as CheckProAdapter, over checkProItemList.
     */
    private class CheckItemProAdapter extends BaseListAdapter {

        public CheckItemProAdapter(Context context, List<MeasureTaskLiraryResult.Task> selectUserList) {
            super(context, selectUserList);

        }


        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_check_pro, null);

                holder.ll_apply_list = (RelativeLayout) convertView.findViewById(R.id.ll_apply_list);
                holder.tv_apply_post_name = (TextView) convertView.findViewById(R.id.tv_apply_post_name);
                holder.iv_delete_apply = (ImageView) convertView.findViewById(R.id.iv_delete_apply);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_apply_post_name.setText(checkProItemList.get(position).name);
            holder.iv_delete_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes only the sub-item. The check-project list and nodeType are left as
                    // they were.
                    checkProItemList.remove(position);
                    checkProItemAdapter.notifyDataSetChanged();
                    ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_prolist_item);
                }
            });
            return convertView;
        }

        class ViewHolder {
            RelativeLayout ll_apply_list;
            TextView tv_apply_post_name;
            ImageView iv_delete_apply;
        }
    }

}
