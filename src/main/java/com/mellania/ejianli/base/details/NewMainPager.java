/*
 * Drives the home screen fragment. It picks one of several circular menus from the stored unit
 * type and leader flag, loads the user's in-progress project groups, and routes menu and button
 * taps to other screens, passing the selected project's id or JSON. Control starts in initView,
 * which reads the token, unit type, last project_group_id and leader flag from SpUtils; initData
 * then builds the menu, wires the listeners and fires the project-list and policy-permission
 * requests. Once getData or onActivityResult chooses a group, setProjectInfo stores it in fields
 * and in SpUtils and starts the backlog, commission-count and third-party-project requests. Their
 * callbacks fill backCountBean, commissionCountBean and authProjectBean, which feed the red dots,
 * the badge and later taps. Every request uses xUtils HttpUtils with the stored token in the
 * Authorization header and treats an errcode of 200 in the JSON body as success.
 */
package com.mellania.ejianli.base.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AuthProjectBean;
import com.mellania.ejianli.bean.AuthUserBean;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.bean.CommissionCountBean;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.InProjectInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.releaseManagement.ProjectConstructionActivity;
import com.mellania.ejianli.ui.InProjectDetails;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.ui.ModelingListActivity;
import com.mellania.ejianli.ui.RuiJinRelevanceActivity;
import com.mellania.ejianli.ui.dailymanager.CommissionActivity;
import com.mellania.ejianli.ui.dailymanager.LeaderSmartSiteActivity;
import com.mellania.ejianli.ui.dailymanager.ProjectListActivity;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;
import com.mellania.ejianli.ui.leader.JiafangLeaderManageActivity;
import com.mellania.ejianli.ui.leader.JiafangLeaderZcqyListActivity;
import com.mellania.ejianli.ui.leader.LeaderScheduleListActivity;
import com.mellania.ejianli.ui.mypager.UnitDetailActivity;
import com.mellania.ejianli.ui.partypolicy.PartyPolicyMainActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleMenuLayout;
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
 * 主页面
 */
@SuppressLint("ValidFragment")
public class NewMainPager extends BaseFragment {

    /**
     * Root view returned by createViewLoad in initView. bindViews looks up every child widget from
     * it, so it must be assigned before bindViews runs.
     */
    private View view;
    private TextView tv_title;
    private ImageView iv_logo;
    private ImageView iv_model;
    private ImageView iv_party;
    private ImageView iv_design_drawing;
    private ImageView iv_project_info;// 在建项目信息、
    private ImageView iv_project_change;// 在建项目、
    private ImageView iv_center;// 中间监理、建设切换
    private ImageView iv_third_app;

    /**
     * Unit type as text, built in fetchIntent by string concatenation. setData, the menu click
     * handler, updateView and setProjectInfo all compare it with string literals such as "5", so
     * it must stay a String.
     */
    private String unit_type;//单位换种哪一类
    /**
     * Id of the selected project group. fetchIntent first reads it from SpUtils and setProjectInfo
     * later replaces it. It goes into request paths, query strings and intent extras, and onResume
     * and the iv_design_drawing tap skip their work while it is empty.
     */
    private String project_group_id;

    private CircleMenuLayout mCircleMenuLayout;
    private String token;
    /**
     * Backlog counts from getBackCountData. They stay null until that request succeeds, and the
     * request is made only outside the leader combination, so startNext checks for null and
     * attaches the counts only when present.
     */
    private BackCountBean backCountBean;

    /**
     * Unit id of the selected group, set in setProjectInfo and saved under "unit_id_a".
     */
    private String unit_id;
    /**
     * Request code for ProjectListActivity. onActivityResult reacts only to a result that carries
     * this code together with RESULT_OK.
     */
    private static final int SELECT_PROJECT = 1;
    /**
     * Currently selected project group, null until getData or onActivityResult assigns one. The
     * project-info and project-switch buttons do nothing while it is null, and setProjectInfo
     * dereferences it without a check.
     */
    private InProjectGroups inProjectGroups;
    private TextView tv_project_name;
    /**
     * Gson JSON of inProjectGroups, made in setProjectInfo and passed as the "projectInfo" extra
     * to InProjectDetails. It is null until a project has been chosen.
     */
    private String projectinfo;

    /**
     * Copy of the group's system value kept by setProjectInfo, which also stores it as an int
     * under "sytem".
     */
    private String system;

    /**
     * Leader flag from SpUtils. Only "1", combined with unit type "1", "7" or "8", selects the
     * switchable leader menu.
     */
    private String leader;


    //领导
    private String[] leaderTexts = new String[]{"智慧工地 ", "关键工序 ", "指挥中心 ", "绩效排名 ", "综合管理 ",
            "政策前沿 "};
    /**
     * Icons for the leader menu, paired with leaderTexts by index. The menu position passed to
     * itemClick is that same index, so reordering either array changes which screen each label
     * opens.
     */
    private int[] leaderImgs = new int[]{R.drawable.icon1_manager, R.drawable.icon10_manager, R.drawable.icon11_manager,
            R.drawable.icon12_manager, R.drawable.icon9_manager, R.drawable.icon13_manager};


    // 开发商
    private String[] developerTexts = new String[]{"智慧工地 ", "工程过程管控 ", "市场营销管理 ", "成本动态管理 ",
            "竣工验收管理 ", "规划设计管理 "};
    private int[] developerImgs = new int[]{R.drawable.icon1_manager, R.drawable.icon2_manager, R.drawable.icon3_manager,
            R.drawable.icon4_manager, R.drawable.icon5_manager, R.drawable.icon6_manager};
    // 监理、建设
    private String[] supervisionTexts = new String[]{"智慧工地 ", "工程过程管控 ", "监理互联 ", "成本动态管理 ",
            "竣工验收管理 ", "规划设计管理 "};
    /**
     * Icons for the menu shared by unit types "1" to "4", "7", "8", any unlisted type and the
     * leader's second mode. They pair with supervisionTexts by index.
     */
    private int[] supervisionImgs = new int[]{R.drawable.icon1_manager, R.drawable.icon2_manager,
            R.drawable.icon3_manager_supervision, R.drawable.icon4_manager, R.drawable.icon5_manager, R.drawable.icon6_manager};

    // 总包单位
    private String[] qualityTexts = new String[]{"智慧工地 ", "监理互联 ", "合同履约 ", "工作报告 ", "竣工验收 ",
            "规划设计管理 "};
    /**
     * Icons for unit type "5". Its label at index 1 is the one that case 1 of itemClick routes to
     * InProjectDetails for this type, and index 2 goes to ProjectWorkActivity.
     */
    private int[] qualityImgs = new int[]{R.drawable.icon1_manager, R.drawable.icon2_manager_supervision,
            R.drawable.icon3_manager_contract, R.drawable.icon4_manager_work, R.drawable.icon5_manager, R.drawable.icon6_manager};

    // 设计
    private String[] desingTexts = new String[]{"智慧工地 ", "工程管控 ", "监理互联 ", "变更洽商管理 ", "竣工验收 ",
            "规划设计管理 "};
    /**
     * Icons for unit types "6" and "9". For these types, case 5 of itemClick opens
     * ProjectConstructionActivity instead of ProjectWorkActivity.
     */
    private int[] designImgs = new int[]{R.drawable.icon1_manager, R.drawable.icon2_manager,
            R.drawable.icon3_manager_supervision, R.drawable.icon4_manager_work, R.drawable.icon5_manager, R.drawable.icon6_manager};


    /**
     * Five-item label set for unit type "15", paired with imagesProperty. updateView's branch for
     * this type likewise touches only children 1 to 5.
     */
    private String[] titlesProperty = new String[]{"智慧工地",
            "工程过程管控", "监理互联", "竣工验收管理", "规划设计管理"};

    private int[] imagesProperty = new int[]{R.drawable.icon1_manager, R.drawable.icon2_manager,
            R.drawable.icon3_manager_supervision, R.drawable.icon5_manager, R.drawable.icon6_manager};


    // 成本
    private String[] titlesCost = new String[]{"智慧工地",
            "工程过程管控", "监理互联", "成本动态管理", "规划设计管理"};

    /**
     * Icons for unit type "16", paired with titlesCost. Like the "15" set it has five entries, and
     * updateView's "16" branch marks only children 1 to 5.
     */
    private int[] imagesCost = new int[]{R.drawable.icon1_manager, R.drawable.icon2_manager,
            R.drawable.icon3_manager_supervision, R.drawable.icon4_manager, R.drawable.icon6_manager};

    /**
     * Leader menu mode, also persisted under "main_type". "1" shows leaderTexts and "2" shows
     * supervisionTexts. Only setData's leader branch fills it, and iv_center's tap flips it.
     */
    private String mainType;//1代表领导界面 2代表监理建设界面
    /**
     * Badge on the commission button. getCommissionCount shows it with the count, capped at "99+",
     * or hides it.
     */
    private TextView tv_commission_count;


    /**
     * Last successful response from getCommissionCount. The iv_design_drawing tap forwards its
     * count object to CommissionActivity when sum_count is positive.
     */
    private CommissionCountBean commissionCountBean;
    /**
     * User authorisation from getAuthUserData. Its rj_user_id decides between launching the
     * external app and offering to link an account.
     */
    private AuthUserBean.AuthBean authBean;
    /**
     * Project authorisation from getThirdAppProject. getAuthUserData reads its auth ids when
     * launching the external app, and a non-empty rj_project_id is what makes iv_third_app
     * visible.
     */
    private AuthProjectBean authProjectBean;
    /**
     * Group name set by setProjectInfo and sent to JiafangLeaderManageActivity from click case 4
     * in leader mode.
     */
    private String project_group_name;


    /**
     * Inflates main_pager through createViewLoad, then reads stored settings and binds the
     * widgets. setData in initData relies on the fields that fetchIntent fills here.
     */
    @Override
    public View initView() {
        view = createViewLoad(R.layout.main_pager, R.id.rl_title, R.id.ll_content);
        fetchIntent();

        bindViews();

        return view;
    }

    /**
     * 读取本地保存的数据
     */
    private void fetchIntent() {
        // Reads the token, unit type, last project_group_id and leader flag. The unit type is
        // turned into a String by concatenation. If the getter yields null, the result is the text
        // "null", which matches none of the listed types and falls through to the final else
        // branches.
        token = SpUtils.getInstance(context).get("token", null);
        unit_type = "" + UserTools.getUser(context).getUnit_type();
        // This may be null when nothing was stored. In that case onResume skips the commission
        // request until setProjectInfo sets an id.
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        leader = SpUtils.getInstance(context).getString("leader", "");
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        // The casts assume main_pager declares these ids with these view types. A mismatched type
        // throws ClassCastException as soon as the view is built.
        mCircleMenuLayout = (CircleMenuLayout) view.findViewById(R.id.id_menulayout);
        iv_party = (ImageView) view.findViewById(R.id.iv_party);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_model = (ImageView) view.findViewById(R.id.iv_model);
        iv_design_drawing = (ImageView) view.findViewById(R.id.iv_design_drawing);
        iv_project_info = (ImageView) view.findViewById(R.id.iv_project_info);
        iv_project_change = (ImageView) view.findViewById(R.id.iv_project_change);


        iv_center = (ImageView) view.findViewById(R.id.iv_center);

        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);

        tv_commission_count = (TextView) view.findViewById(R.id.tv_commission_count);

        tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);
        iv_third_app = (ImageView) view.findViewById(R.id.iv_third_app);
    }


    @Override
    public void initData() {
        super.initData();
        // setData runs before the requests, so the menu, title and logo are already on screen
        // while getData and getPartyAuth wait on the network. Their callbacks write into widgets
        // that initView has already bound.
        setData();// 显示数据
        bindListener();

        // 获取项目信息
        getData();
        //获取政策前沿权限
        getPartyAuth();
    }

    /**
     * Gson target for the party-policy permission reply; only is_auth is read from it.
     */
    public class Msg implements Serializable {

        /**
         * Permission level as text. getPartyAuth hides the policy button when this is null, shows
         * it for "0" through "3", and passes the value to PartyPolicyMainActivity.
         */
        public String is_auth;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the commission badge whenever the fragment resumes, for example after
        // returning from CommissionActivity. With no group id yet the request is skipped, and
        // setProjectInfo starts it once a group is chosen.
        if (!TextUtils.isEmpty(project_group_id)) {
            getCommissionCount();
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Retry path from the base fragment's reload control. Only the project list is fetched
        // again; a successful result then re-runs setProjectInfo and its dependent requests.
        getData();
    }

    /**
     * 设置数据
     */
    private void setData() {
        // Leader mode applies only when leader is "1" and the unit type is "1", "7" or "8". The
        // same test is repeated in each itemClick case and negated in setProjectInfo, so every
        // copy must change together.
        if ("1".equals(leader) &&
                ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type))) {// 领导
            mainType = SpUtils.getInstance(context).getString("main_type", "");

            // A missing main_type defaults to "1" and is written back. A leader's first launch
            // therefore shows the leader menu, and later launches keep whichever mode iv_center
            // last chose.
            if (TextUtils.isEmpty(mainType)) {
                mainType = "1";
                SpUtils.getInstance(context).save("main_type", "1");
            }

            if ("1".equals(mainType)) {
                mCircleMenuLayout.setMenuItemIconsAndTexts(leaderImgs, leaderTexts);
            } else {
                mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);
            }
            // Only leaders get the circle background and the click listener on iv_center, so the
            // mode switch in onClick cannot be reached by other users.
            iv_center.setBackgroundResource(R.drawable.main_circle);

            iv_center.setOnClickListener(this);

        } else if ("1".equals(unit_type) ||
                "7".equals(unit_type) ||
                "8".equals(unit_type) ||
                "2".equals(unit_type) ||
                "3".equals(unit_type) ||
                "4".equals(unit_type)) {
            // Example: unit_type "3" with leader "0" lands here and shows supervisionTexts. So
            // does unit_type "1" when leader is not "1".
            mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);
        } else if ("5".equals(unit_type)) {
            mCircleMenuLayout.setMenuItemIconsAndTexts(qualityImgs, qualityTexts);
        } else if ("6".equals(unit_type) ||
                "9".equals(unit_type)) {
            mCircleMenuLayout.setMenuItemIconsAndTexts(designImgs, desingTexts);
        } else if ("15".equals(unit_type)) {
            // Unit types "15" and "16" get five-item menus; the six-item sets serve all other
            // types.
            mCircleMenuLayout.setMenuItemIconsAndTexts(imagesProperty, titlesProperty);
        } else if ("16".equals(unit_type)) {//成本
            mCircleMenuLayout.setMenuItemIconsAndTexts(imagesCost, titlesCost);
        } else {
            // Every value not listed above, including the text "null", falls back to the
            // supervision set.
            mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);
        }

        // The title and logo come from SpUtils rather than from the network, so they show whatever
        // was stored there before this fragment opened.
        setTitleAndLogo();


        // The modelling shortcut is shown only when Util.isHasCreateModelAuth reports the
        // permission. Its click listener is attached in bindListener in either case.
        if (Util.isHasCreateModelAuth(context)) {
            iv_model.setVisibility(View.VISIBLE);
        } else {
            iv_model.setVisibility(View.GONE);
        }
    }


    /**
     * 设置公司标题和logo
     */
    private void setTitleAndLogo() {
        // 智慧企业配置的内容
        String unit_title = SpUtils.getInstance(getActivity()).get("unit_personality_content", "");
        // Title precedence: the unit name is written first, and the personality content overwrites
        // it when non-empty. Example: unit_name "A" with empty content shows "A"; with content "B"
        // the title shows "B".
        String logo = SpUtils.getInstance(getActivity()).get("unit_personality_logo", "");
        String unit_name = SpUtils.getInstance(getActivity()).get("unit_name", "0");

        if (!TextUtils.isEmpty(unit_name)) {
            tv_title.setText(unit_name);
        }

        if (!TextUtils.isEmpty(unit_title)) {
            tv_title.setText(unit_title);
        }

        if (!TextUtils.isEmpty(logo)) {
            iv_logo.setVisibility(View.VISIBLE);
            // A non-empty logo value is handed to xUtils BitmapUtils.display, which loads it into
            // iv_logo asynchronously. A new BitmapUtils is created on every call.
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(iv_logo, logo);
        } else {
            // INVISIBLE rather than GONE keeps the logo's space in the title bar, so the title
            // does not shift when no logo is configured.
            iv_logo.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 获取待办数量
     */
    private void getBackCountData() {
        // Fetches backlog counts for the selected group, addressed by appending project_group_id
        // as a path segment. setProjectInfo calls it only outside the leader combination.
        String token = SpUtils.getInstance(context).get("token", null);


        String url = ConstantUtils.getPgBacklogCount + "/" + project_group_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        // The callback runs when the request completes. A later project switch can start a second
        // request, and whichever request finishes last sets backCountBean and the dots.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String arg1) {
                // A network failure only logs and shows a toast. backCountBean keeps any earlier
                // value and the dots are not refreshed.
                UtilLog.e("tagF", arg1);
                ToastUtils.shortgmsg(context, "网络请求失败，请检查网络是否连接");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(
                            responseInfo.result);
                    // errcode is read with org.json getString, which also accepts a numeric JSON
                    // value, and is then parsed as an int. msg must be a JSON string for Gson to
                    // parse.
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    int errcode = Integer.parseInt(str);
                    // Any errcode other than 200 is ignored silently, leaving the previous counts
                    // and dots in place.
                    if (errcode == 200) {
                        Gson gson = new Gson();

                        // updateView must run after backCountBean is assigned, because it reads
                        // the new counts straight from this field.
                        backCountBean = gson.fromJson(msg,
                                BackCountBean.class);
                        //更新页面
                        updateView();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 绑定监听
     */
    private void bindListener() {

        // The modelling list screen opens without any project extras.
        iv_model.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, ModelingListActivity.class);
                startActivity(intent);
            }
        });

        // 设置菜单项的监听
        mCircleMenuLayout
                .setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
                    // pos is the menu index. Each case first tests the leader combination and then
                    // branches on mainType or unit_type. mainType is read at click time, so
                    // switching with iv_center takes effect on the next tap.
                    @Override
                    public void itemClick(final View view, final int pos) {
                        switch (pos) {
                            case 0:
                                // Position 0: leaders in mode "1" open LeaderSmartSiteActivity;
                                // everyone else opens ProjectWorkActivity with the position extra
                                // 0.
                                if ("1".equals(leader)
                                        && ("1".equals(unit_type)
                                        || "7".equals(unit_type)
                                        || "8".equals(unit_type))) {
                                    if ("1".equals(mainType)) {
                                        Intent intent = new Intent(context, LeaderSmartSiteActivity.class);
                                        startActivity(intent);

                                    } else {
                                        Intent intent = new Intent(context, ProjectWorkActivity.class);// 项目过程管控
                                        intent.putExtra("position", 0);
                                        // Cases 1 to 5 pass the group id under the key
                                        // "projectId", but position 0 passes it under
                                        // "project_group_id". For this position the receiver finds
                                        // the id under that key.
                                        intent.putExtra("project_group_id", project_group_id);
                                        startNext(intent, view, "projectWork");
                                    }

                                } else {
                                    Intent intent = new Intent(context, ProjectWorkActivity.class);// 项目过程管控
                                    intent.putExtra("position", 0);
                                    intent.putExtra("project_group_id", project_group_id);
                                    startNext(intent, view, "projectWork");
                                }

                                break;
                            case 1:

                                // Position 1: leader mode "1" opens LeaderScheduleListActivity;
                                // unit type "5", whose label at index 1 differs, opens
                                // InProjectDetails with the project JSON; all others open
                                // ProjectWorkActivity with position 1.
                                if ("1".equals(leader)
                                        && ("1".equals(unit_type)
                                        || "7".equals(unit_type)
                                        || "8".equals(unit_type))) {
                                    if ("1".equals(mainType)) {
                                        Intent intent = new Intent(context, LeaderScheduleListActivity.class);//关键工序
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, ProjectWorkActivity.class);// 项目过程管控
                                        intent.putExtra("position", 1);
                                        intent.putExtra("projectId", project_group_id);
                                        startNext(intent, view, "projectWork");

                                    }
                                } else if ("5".equals(unit_type)) {

                                    // projectinfo is null until setProjectInfo runs, so a tap
                                    // before the project list has loaded sends a null extra.
                                    Intent intentInterconnection = new Intent(context, InProjectDetails.class);// 监理互联
                                    intentInterconnection.putExtra("projectInfo", projectinfo);
                                    startActivity(intentInterconnection);
                                } else {

                                    Intent intent = new Intent(context, ProjectWorkActivity.class);// 项目过程管控
                                    intent.putExtra("position", 1);
                                    intent.putExtra("projectId", project_group_id);
                                    startNext(intent, view, "projectWork");
                                }
                                break;
                            case 2:
                                if ("1".equals(leader)
                                        && ("1".equals(unit_type)
                                        || "7".equals(unit_type)
                                        || "8".equals(unit_type))) {
                                    // Position 2: leader mode "1" only shows a toast that the
                                    // feature is not open. Leader mode "2" and every unit type
                                    // except "5" open InProjectDetails, while type "5" opens
                                    // ProjectWorkActivity with position 2.
                                    if ("1".equals(mainType)) {
                                        ToastUtils.shortgmsg(context, "暂未开放");
                                    } else {

                                        Intent intentInterconnection = new Intent(context, InProjectDetails.class);// 监理互联
                                        intentInterconnection.putExtra("projectInfo", projectinfo);
                                        startActivity(intentInterconnection);
                                    }
                                } else if ("5".equals(unit_type)) {
                                    Intent intent = new Intent(context, ProjectWorkActivity.class);
                                    intent.putExtra("position", 2);
                                    // For type "5" no project id extra is added here. Only the
                                    // position travels, plus the backlog counts that startNext
                                    // attaches.
                                    startNext(intent, view, "projectWork");
                                } else if ("2".equals(unit_type)
                                        || "3".equals(unit_type)
                                        || "4".equals(unit_type)
                                        || "6".equals(unit_type)
                                        || "9".equals(unit_type)
                                        || "1".equals(unit_type)
                                        || "7".equals(unit_type)
                                        || "8".equals(unit_type)
                                        || "15".equals(unit_type)
                                        || "16".equals(unit_type)
                                        ) {

                                    // The listed types and every remaining type both open
                                    // InProjectDetails with projectinfo, so at this position only
                                    // type "5" and leader mode "1" behave differently.
                                    Intent intentInterconnection = new Intent(context, InProjectDetails.class);// 监理互联
                                    intentInterconnection.putExtra("projectInfo", projectinfo);
                                    startActivity(intentInterconnection);
                                } else {
                                    Intent intentInterconnection = new Intent(context, InProjectDetails.class);// 监理互联
                                    intentInterconnection.putExtra("projectInfo", projectinfo);
                                    startActivity(intentInterconnection);
                                }
                                break;
                            case 3:
                                if ("1".equals(leader)
                                        && ("1".equals(unit_type)
                                        || "7".equals(unit_type)
                                        || "8".equals(unit_type))) {
                                    // Position 3: leader mode "1" shows the not-open toast; every
                                    // other combination opens ProjectWorkActivity with position 3
                                    // and projectId.
                                    if ("1".equals(mainType)) {
                                        ToastUtils.shortgmsg(context, "暂未开放");
                                    } else {
                                        Intent intent = new Intent(context, ProjectWorkActivity.class);// 项目过程管控
                                        intent.putExtra("position", 3);
                                        intent.putExtra("projectId", project_group_id);
                                        startNext(intent, view, "projectWork");
                                    }
                                } else {
                                    Intent intent = new Intent(context, ProjectWorkActivity.class);// 项目过程管控
                                    intent.putExtra("position", 3);
                                    intent.putExtra("projectId", project_group_id);
                                    startNext(intent, view, "projectWork");
                                }
                                break;
                            case 4:
                                if ("1".equals(leader)
                                        && ("1".equals(unit_type)
                                        || "7".equals(unit_type)
                                        || "8".equals(unit_type))) {
                                    // Position 4: leader mode "1" opens
                                    // JiafangLeaderManageActivity with the group id and name;
                                    // others open ProjectWorkActivity with position 4.
                                    if ("1".equals(mainType)) {//领导
                                        Intent intent = new Intent(context, JiafangLeaderManageActivity.class);// 甲方领导管理
                                        // The empty-string prefix turns a null project_group_id
                                        // into the text "null" rather than a null extra.
                                        intent.putExtra("project_group_id", ""
                                                + project_group_id);
                                        intent.putExtra("project_group_name",
                                                project_group_name);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, ProjectWorkActivity.class);// 项目过程管控
                                        intent.putExtra("position", 4);
                                        intent.putExtra("projectId", project_group_id);
                                        startNext(intent, view, "projectWork");
                                    }
                                } else {
                                    Intent intent = new Intent(context, ProjectWorkActivity.class);// 项目过程管控
                                    intent.putExtra("position", 4);
                                    intent.putExtra("projectId", project_group_id);
                                    startNext(intent, view, "projectWork");
                                }
                                break;
                            case 5:
                                if ("1".equals(leader)
                                        && ("1".equals(unit_type)
                                        || "7".equals(unit_type)
                                        || "8".equals(unit_type))) {
                                    // Position 5: leader mode "1" opens
                                    // JiafangLeaderZcqyListActivity; unit types "6" and "9" open
                                    // ProjectConstructionActivity with projectId; others open
                                    // ProjectWorkActivity with position 5.
                                    if ("1".equals(mainType)) {
                                        Intent intent = new Intent(context, JiafangLeaderZcqyListActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, ProjectWorkActivity.class);// 项目过程管控
                                        intent.putExtra("position", 5);
                                        intent.putExtra("projectId", project_group_id);
                                        startNext(intent, view, "projectWork");
                                    }
                                } else if ("6".equals(unit_type)
                                        || "9".equals(unit_type)) {
                                    // This path calls startActivity directly, so unlike the
                                    // startNext paths it attaches no backlog counts.
                                    Intent projectConstruction = new Intent(context, ProjectConstructionActivity.class);// 工程施工
                                    projectConstruction.putExtra("projectId", project_group_id);
                                    startActivity(projectConstruction);
                                } else {
                                    Intent intent = new Intent(context, ProjectWorkActivity.class);// 项目过程管控
                                    intent.putExtra("position", 5);
                                    intent.putExtra("projectId", project_group_id);
                                    startNext(intent, view, "projectWork");
                                }
                                break;
                            // Positions outside 0 to 5 do nothing.
                            default:
                                break;
                        }
                    }

                    // Centre taps reported by the menu are ignored here. The leader mode switch is
                    // handled by iv_center's own listener in onClick.
                    @Override
                    public void itemCenterClick(View view) {
                    }
                });

        // These buttons, like iv_center in setData, route to this fragment's onClick, which
        // dispatches by view id. iv_party is not registered here, because getPartyAuth gives it
        // its own listener.
        iv_design_drawing.setOnClickListener(this);
        iv_project_info.setOnClickListener(this);
        iv_project_change.setOnClickListener(this);
        iv_third_app.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // The base class's onClick runs first, then the switch dispatches on the clicked view's
        // id.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_project_info:
                // Ignored until a project group has loaded. The group's unit id is passed to
                // UnitDetailActivity as text.
                if (inProjectGroups != null) {
                    Intent intent = new Intent(context, UnitDetailActivity.class);
                    intent.putExtra("unit_id", "" + inProjectGroups.getUnit_id());
                    context.startActivity(intent);
                }
                break;
            case R.id.iv_project_change:// 项目切换
                if (inProjectGroups != null) {
                    Intent intent = new Intent(context, ProjectListActivity.class);// 项目列表
                    // Opens ProjectListActivity for a result, and onActivityResult applies the
                    // chosen group. Like the info button, this is ignored until a first group has
                    // loaded.
                    startActivityForResult(intent, SELECT_PROJECT);
                }

                break;
            case R.id.iv_center:// 领导版本 监理建设切换
                // Flips the leader menu mode, persists it so that setData restores it, and swaps
                // the menu sets. Example: mode "1" becomes "2" and supervisionTexts appear. Only
                // leaders reach this, because setData attaches the listener only in its leader
                // branch.
                if ("1".equals(mainType)) {//要切换到监理建设界面
                    mainType = "2";
                    SpUtils.getInstance(context).save("main_type", "2");
                    mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);
                } else if ("2".equals(mainType)) {
                    mainType = "1";
                    SpUtils.getInstance(context).save("main_type", "1");
                    mCircleMenuLayout.setMenuItemIconsAndTexts(leaderImgs, leaderTexts);
                }
                break;
            // Each tap starts a new getAuthUserData request; the launch or dialog happens in that
            // request's callback.
            case R.id.iv_third_app://跳转第三方app
                getAuthUserData();
                break;
            case R.id.iv_design_drawing:
                // Nothing happens until a project group id is known.
                if (!TextUtils.isEmpty(project_group_id)) {

                    Intent intent = new Intent(context, CommissionActivity.class);
                    // The count object is attached only when sum_count is non-empty and parses
                    // above zero. Example: "0" sends no bundle, while "5" sends the count under
                    // "countBean". A sum_count that is not a decimal integer makes parseInt throw.
                    if (commissionCountBean != null && commissionCountBean.count != null && !TextUtils.isEmpty(commissionCountBean.count.sum_count)
                            && Integer.parseInt(commissionCountBean.count.sum_count) > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("countBean", commissionCountBean.count);
                        intent.putExtras(bundle);
                    }

                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the ProjectListActivity result. A cancelled pick leaves the current group
        // unchanged.
        if (requestCode == SELECT_PROJECT && resultCode == Activity.RESULT_OK) {
            // The chosen group arrives as a Serializable under "projectInfo". setProjectInfo then
            // saves it and restarts the dependent requests for the new id.
            inProjectGroups = (InProjectGroups) data.getSerializableExtra("projectInfo");
            setProjectInfo();
        }
    }

    private void startNext(Intent intent, View view, String transitionName) {
        // Common launcher for the ProjectWorkActivity paths. It bundles backCountBean under
        // "backCountBean" when counts are loaded, so in leader mode, where counts are never
        // requested, launches go without it.
        if (backCountBean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("backCountBean", backCountBean);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 更新布局，有待办的菜单项显示红点
     */
    private void updateView() {

        Drawable pic = getResources().getDrawable(
                R.drawable.daily_manage_red_point);
        // setCompoundDrawables draws the drawable with the bounds it already has, so the bounds
        // are set to the minimum size first. Without this the dot would be drawn with empty
        // bounds.
        pic.setBounds(0, 0, pic.getMinimumWidth(), pic.getMinimumHeight());
        // Clears the dots left by a previous call, starting at child 1 and leaving child 0 as it
        // is. Only LinearLayout children whose second child is a TextView are touched.
        for (int i = 1; i < mCircleMenuLayout.getChildCount(); i++) {
            View child = mCircleMenuLayout.getChildAt(i);
            if (child instanceof LinearLayout && ((LinearLayout) child).getChildAt(1) instanceof TextView) {
                ((TextView) ((LinearLayout) child).getChildAt(1)).setCompoundDrawables(null, null, null, null);
            }
        }

        // Each branch sums backlog fields per menu item and, when a sum is positive, puts the dot
        // at the right of the TextView inside child i. The child indices 1 to 6 are fixed per
        // branch and must match the menu that setData builds for the same unit type.
        if ("1".equals(unit_type)
                || "7".equals(unit_type)
                || "8".equals(unit_type)) {

            // This branch runs only when leader is not "1", because setProjectInfo skips the
            // backlog request for leaders of these types. Example: extraNotice 0, meeting 2 and
            // extraTask 0 give sum0 = 2, so child 1 gets the dot.
            int sum0 = backCountBean.extraNotice + backCountBean.meeting
                    + backCountBean.extraTask;
            if (sum0 > 0) {
                // The casts assume child i is a LinearLayout whose second child is a TextView. Any
                // other child type throws ClassCastException here instead of being skipped as in
                // the clearing loop.
                LinearLayout layout = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            // One field can feed several items; in this branch, for instance, meeting counts
            // toward children 1, 2 and 3.
            int sum1 = backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice
                    + backCountBean.rm + backCountBean.task + backCountBean.accident
                    + backCountBean.meeting + backCountBean.userLog
                    + backCountBean.inspection + backCountBean.sm;
            if (sum1 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum2 = backCountBean.notice + backCountBean.userLog
                    + backCountBean.rm + backCountBean.task
                    + backCountBean.accident + backCountBean.meeting
                    + backCountBean.inspection + backCountBean.sm;

            if (sum2 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            // In this branch, monthlyPrice alone decides the dot on child 4.
            int sum3 = backCountBean.monthlyPrice;

            if (sum3 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum4 = backCountBean.compAcc + backCountBean.individual
                    + backCountBean.houseDelivery;

            if (sum4 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum5 = backCountBean.sm + backCountBean.appConst;

            if (sum5 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

        } else if ("2".equals(unit_type) || "3".equals(unit_type)) {

            // Types "2" and "3" share one rule set. It uses smaller sums than the branch above for
            // children 1, 2 and 6.
            int sum0 = backCountBean.extraNotice + backCountBean.meeting;

            if (sum0 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(1);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum1 = backCountBean.sm + backCountBean.extraTask
                    + backCountBean.actualMeasure;

            if (sum1 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(2);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum2 = backCountBean.notice + backCountBean.userLog
                    + backCountBean.rm + backCountBean.task
                    + backCountBean.accident + backCountBean.meeting
                    + backCountBean.inspection + backCountBean.sm;

            if (sum2 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(3);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum3 = backCountBean.monthlyPrice;

            if (sum3 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(4);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum4 = backCountBean.compAcc + backCountBean.individual
                    + backCountBean.houseDelivery;

            if (sum4 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(5);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum5 = backCountBean.appConst;

            if (sum5 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(6);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

        } else if ("4".equals(unit_type)) {

            // Compared with types "2" and "3", type "4" adds extraTask to child 1, actualMeasure
            // to child 5 and sm to child 6.
            int sum0 = backCountBean.extraTask + backCountBean.extraNotice + backCountBean.meeting;

            if (sum0 > 0) {

                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(1);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum1 = backCountBean.sm + backCountBean.extraTask
                    + backCountBean.actualMeasure;

            if (sum1 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(2);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum2 = backCountBean.notice + backCountBean.userLog
                    + backCountBean.rm + backCountBean.task
                    + backCountBean.accident + backCountBean.meeting
                    + backCountBean.inspection + backCountBean.sm;

            if (sum2 > 0) {

                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(3);

                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum3 = backCountBean.monthlyPrice;

            if (sum3 > 0) {

                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(4);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum4 = backCountBean.compAcc + backCountBean.individual
                    + backCountBean.houseDelivery + backCountBean.actualMeasure;

            if (sum4 > 0) {

                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(5);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum5 = backCountBean.appConst + backCountBean.sm;

            if (sum5 > 0) {

                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(6);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

        } else if ("5".equals(unit_type)) {

            // Type "5" maps single fields to children 1, 3 and 4. Example: meeting 1 dots child 1,
            // while notice 0 and accident 0 leave child 2 plain.
            int sum0 = backCountBean.meeting;

            if (sum0 > 0) {

                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(1);

                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum1 = backCountBean.notice + backCountBean.accident;

            if (sum1 > 0) {

                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(2);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum2 = backCountBean.monthlyPrice;

            if (sum2 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(3);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum3 = backCountBean.userLog;

            if (sum3 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(4);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum4 = backCountBean.compAcc + backCountBean.individual
                    + backCountBean.houseDelivery;

            if (sum4 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(5);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            // For type "5", child 6 combines appConst, actualMeasure and sm.
            int sum5 = backCountBean.appConst + backCountBean.actualMeasure + backCountBean.sm;

            if (sum5 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(6);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }
        } else if ("6".equals(unit_type) || "9".equals(unit_type)) {

            // Types "6" and "9" mark children 1, 2, 3, 5 and 6. In this branch child 4 never gets
            // a dot and keeps the cleared state.
            int sum1 = backCountBean.extraNotice + backCountBean.meeting;

            if (sum1 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(1);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);
            }

            int sum2 = backCountBean.sm + backCountBean.extraTask;

            if (sum2 > 0) {

                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(2);

                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum3 = backCountBean.notice + backCountBean.userLog
                    + backCountBean.rm + backCountBean.task
                    + backCountBean.accident + backCountBean.meeting
                    + backCountBean.inspection + backCountBean.sm;

            if (sum3 > 0) {

                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(3);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum5 = backCountBean.compAcc + backCountBean.actualMeasure;

            if (sum5 > 0) {

                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(5);

                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

            int sum6 = backCountBean.appConst;

            if (sum6 > 0) {

                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(6);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }


        } else if ("15".equals(unit_type)) {

            // Type "15" uses the same sums as types "1", "7" and "8" for children 1 to 3, but with
            // its five-item menu it stops at child 5.
            int sum1 = backCountBean.extraNotice + backCountBean.meeting + backCountBean.extraTask;

            if (sum1 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(1);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);
            }


            int sum2 = backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice
                    + backCountBean.rm + backCountBean.task + backCountBean.accident
                    + backCountBean.meeting + backCountBean.userLog
                    + backCountBean.inspection + backCountBean.sm;
            if (sum2 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(2);

                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }


            int sum3 = backCountBean.notice + backCountBean.userLog
                    + backCountBean.rm + backCountBean.task
                    + backCountBean.accident + backCountBean.meeting
                    + backCountBean.inspection + backCountBean.sm;

            if (sum3 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(3);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }


            // Unlike most branches, child 4 here uses the compAcc, individual and houseDelivery
            // sum, and child 5 uses sm plus appConst.
            int sum4 = backCountBean.compAcc + backCountBean.individual
                    + backCountBean.houseDelivery;

            if (sum4 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(4);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);
            }

            int sum5 = backCountBean.sm + backCountBean.appConst;

            if (sum5 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(5);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }

        } else if ("16".equals(unit_type)) //成本单位
        {

            // Type "16" repeats the first three sums of type "15", but puts monthlyPrice on child
            // 4 and sm plus appConst on child 5.
            int sum1 = backCountBean.extraNotice + backCountBean.meeting + backCountBean.extraTask;

            if (sum1 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(1);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);
            }


            int sum2 = backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice
                    + backCountBean.rm + backCountBean.task + backCountBean.accident
                    + backCountBean.meeting + backCountBean.userLog
                    + backCountBean.inspection + backCountBean.sm;
            if (sum2 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(2);

                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }


            int sum3 = backCountBean.notice + backCountBean.userLog
                    + backCountBean.rm + backCountBean.task
                    + backCountBean.accident + backCountBean.meeting
                    + backCountBean.inspection + backCountBean.sm;

            if (sum3 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(3);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }


            int sum4 = backCountBean.monthlyPrice;

            if (sum4 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(4);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);
            }

            int sum5 = backCountBean.sm + backCountBean.appConst;

            if (sum5 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(5);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);

            }


        } else {

            // Any unit type not matched above gets six dots computed exactly like the "1", "7",
            // "8" branch.
            int sum1 = backCountBean.extraNotice + backCountBean.meeting + backCountBean.extraTask;

            if (sum1 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(1);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);
            }

            int sum2 = backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice
                    + backCountBean.rm + backCountBean.task + backCountBean.accident
                    + backCountBean.meeting + backCountBean.userLog
                    + backCountBean.inspection + backCountBean.sm;
            if (sum2 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(2);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);
            }

            int sum3 = backCountBean.notice + backCountBean.userLog
                    + backCountBean.rm + backCountBean.task
                    + backCountBean.accident + backCountBean.meeting
                    + backCountBean.inspection + backCountBean.sm;

            if (sum3 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(3);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);
            }

            int sum4 = backCountBean.monthlyPrice;

            if (sum4 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(4);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);
            }

            int sum5 = backCountBean.compAcc + backCountBean.individual
                    + backCountBean.houseDelivery;

            if (sum5 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(5);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);
            }

            int sum6 = backCountBean.sm + backCountBean.appConst;

            if (sum6 > 0) {
                LinearLayout layout = (LinearLayout) mCircleMenuLayout
                        .getChildAt(6);
                TextView textview = (TextView) layout.getChildAt(1);
                textview.setCompoundDrawables(null, null, pic, null);
            }
        }
    }

    //政策前沿权限获取
    private void getPartyAuth() {
        // Requests the party-policy permission with the stored token and no project parameter. It
        // runs once from initData and does not depend on the selected group.
        String url = ConstantUtils.getPartyAuth;

        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // The progress dialog is shown before sending and dismissed first thing in both callbacks,
        // so it closes even when the body fails to parse.
        Dialog dialog = Util.createProgressDialog(context, "正在请求");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String arg1) {

                dialog.dismiss();
                UtilLog.e("tag", exception.toString());
            }


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // An errcode other than "200" hides the policy button. The comparison is on
                    // text; getString returns a numeric errcode in its string form.
                    if (str.equals("200")) {
                        if (msg != null) {
                            UtilLog.e("tag", "msg" + msg);
                            // JsonUtils.ToGson maps msg into Msg, and only is_auth is examined.
                            Msg myMsg = JsonUtils.ToGson(msg, Msg.class);
                            // A null level hides the button and "0" to "3" show it. Any other
                            // value leaves the visibility from the layout or from an earlier call.
                            if (myMsg.is_auth == null) {
                                iv_party.setVisibility(View.GONE);
                            } else if ("0".equals(myMsg.is_auth) ||
                                    "1".equals(myMsg.is_auth) ||
                                    "2".equals(myMsg.is_auth) ||
                                    "3".equals(myMsg.is_auth)
                                    ) {
                                iv_party.setVisibility(View.VISIBLE);
                                // The listener captures myMsg, so the level passed to
                                // PartyPolicyMainActivity is the one from this response.
                                iv_party.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View argO) {
                                        Intent intent = new Intent(context, PartyPolicyMainActivity.class);
                                        intent.putExtra("is_auth", myMsg.is_auth);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    } else {
                        iv_party.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取数量
    private void getCommissionCount() {
        // Fetches commission counts for the current group, sent as a query parameter rather than a
        // path segment. onResume and setProjectInfo both call it.
        String token = SpUtils.getInstance(context).get("token", null);

        String url = ConstantUtils.getBLTaskCount;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        params.addQueryStringParameter("project_group_id", project_group_id);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String arg1) {
                // Failures are only logged, and the badge keeps its previous state.
                UtilLog.e("tagF", arg1.toString() + exception.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(
                            responseInfo.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if ("200".equals(str)) {
                        Gson gson = new Gson();
                        // The result is kept in commissionCountBean for the iv_design_drawing tap,
                        // even when the badge ends up hidden.
                        commissionCountBean = gson.fromJson(msg, CommissionCountBean.class);

                        // The badge shows when sum_count parses above zero and is capped at "99+".
                        // Example: "42" shows 42, "150" shows 99+, and "0" or empty hides it.
                        if (!TextUtils.isEmpty(commissionCountBean.count.sum_count) && Integer.parseInt(commissionCountBean.count.sum_count) > 0) {
                            tv_commission_count.setVisibility(View.VISIBLE);
                            if (Integer.parseInt(commissionCountBean.count.sum_count) > 99) {
                                tv_commission_count.setText("99+");
                            } else {
                                tv_commission_count.setText("" + commissionCountBean.count.sum_count);
                            }
                        } else {
                            tv_commission_count.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取数据
     */
    private void getData() {

        // Loads project groups and selects one. Everything that depends on project_group_id,
        // including the count badges and the third-party button, is started from the selection
        // made here.
        String token = SpUtils.getInstance(activity).get("token", null);

        // loadStart runs before sending; the callbacks later call loadSuccess, loadNoData or
        // loadNonet to leave that state.
        loadStart();

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        // Only page 1 with at most 20 groups of status 1 is requested, so the selection below
        // never sees groups beyond the first 20.
        params.addQueryStringParameter("status", "1");
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", "20");


        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.inProjectUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    // 请求网络失败
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On network failure loadNonet is called, and onReloadClick can retry
                        // through getData.
                        loadNonet();
                        UtilLog.e("TAG", "" + arg1.toString());
                        ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // loadSuccess is called before the body is checked. The empty-list and
                        // error branches below then switch to loadNoData or loadNonet.
                        loadSuccess();

                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);

                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");

                            UtilLog.e("tag", responseInfo.result);

                            if (Integer.parseInt(str) == 200) {
                                //正常
                                String result = responseInfo.result;
                                Gson gson = new Gson();
                                // The whole response, not just msg, is parsed as InProjectInfo,
                                // whose msg holds the groups list.
                                InProjectInfo info = gson.fromJson(result, InProjectInfo.class);

                                List<InProjectGroups> groupsList = info.getMsg().getGroups();
                                if (groupsList != null && groupsList.size() > 0) {
                                    // A non-empty yt_project_id preference asks for a specific
                                    // group. Example: preference "37" with group ids 12 and 37
                                    // selects 37 and clears the preference; preference "99"
                                    // matches nothing, so 12 is selected and the preference stays.
                                    String project_id = SpUtils.getInstance(context).getString("yt_project_id", "");

                                    for (int i = 0; i < groupsList.size(); i++) {
                                        if (!TextUtils.isEmpty(project_id)) {
                                            if (project_id.equals("" + groupsList.get(i).project_group_id)) {
                                                inProjectGroups = groupsList.get(i);
                                                setProjectInfo();
                                                // Clearing yt_project_id makes the requested
                                                // selection one-shot, and the return skips the
                                                // first-group fallback below.
                                                SpUtils.getInstance(context).save("yt_project_id", "");
                                                return;
                                            }
                                        }
                                    }
                                    //设置项目信息
                                    inProjectGroups = groupsList.get(0);
                                    // Without a matching request, the first group in the returned
                                    // order is selected.
                                    setProjectInfo();
                                } else {
                                    // An empty or missing group list shows the no-data state and
                                    // leaves inProjectGroups unchanged.
                                    loadNoData();
                                }
                            } else if (Integer.parseInt(str) == 4011) {
                                // token 过期 跳转到登录页面
                                SpUtils.getInstance(context).clear();
                                // The SpUtils clear above wipes the stored token and every other
                                // saved setting before Login starts. Finishing the hosting
                                // activity removes this screen from the back stack.
                                Intent intent = new Intent(context, Login.class);
                                startActivity(intent);
                                getActivity().finish();

                            } else {
                                // Other errcodes show the network-error state and a toast with the
                                // server's msg text.
                                loadNonet();
                                ToastUtils.shortgmsg(context, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * 设置项目信息
     */
    private void setProjectInfo() {
        // Precondition: inProjectGroups is non-null. Both callers assign it immediately before
        // calling.
        tv_project_name.setText(inProjectGroups.getName());
        // The id is stored as text, the same form fetchIntent reads from SpUtils, and the requests
        // started at the end of this method use it.
        project_group_id = "" + inProjectGroups.getProject_group_id();
        unit_id = "" + inProjectGroups.getUnit_id();
        project_group_name = inProjectGroups.getName();

        Gson gson = new Gson();
        // projectinfo holds the Gson JSON of the whole group and is also saved under
        // "peojectgroupinfo".
        projectinfo = gson.toJson(inProjectGroups);

        // 存入sp unit_id_a
        SpUtils.getInstance(context).save("unit_id_a", unit_id);
        // fetchIntent reads project_group_id back on the next launch of this fragment; the
        // remaining keys are written under the names shown.
        SpUtils.getInstance(context).save("project_group_id", ""
                + inProjectGroups.getProject_group_id());
        SpUtils.getInstance(context).save("project_img",
                "" + inProjectGroups.getImg1());
        SpUtils.getInstance(context).save("proname", inProjectGroups.getName());
        SpUtils.getInstance(context).save("project_group_name",
                inProjectGroups.getName());
        SpUtils.getInstance(context).save("project_name",
                inProjectGroups.getName());

        SpUtils.getInstance(context).save("peojectgroupinfo",
                projectinfo);// 将项目存入 sp中

        SpUtils.getInstance(context).save("projectgroupstarttime",
                "" + inProjectGroups.getStart_time());
        // getSystem must return a decimal integer string. Otherwise parseInt throws
        // NumberFormatException, before any of the dependent requests start.
        SpUtils.getInstance(context).save("sytem",
                Integer.parseInt(inProjectGroups.getSystem()));

        system = inProjectGroups.getSystem();


        // 获取待办数量
        if (!"1".equals(leader) ||
                (!"1".equals(unit_type)
                        && !"7".equals(unit_type)
                        && !"8".equals(unit_type))) {
            // The condition is the negation of setData's leader test, so backlog counts and red
            // dots exist only outside leader mode.
            getBackCountData();
        }

        // Commission counts and the third-party project check run for every user, and each reads
        // the project_group_id set above.
        getCommissionCount();

        //获取第三方协作项目
        getThirdAppProject();

    }


    /**
     * 获取第三方用户授权并跳转
     */
    private void getAuthUserData() {
        // Fetches the user's authorisation for the external app. The success callback decides
        // whether to launch the app, download it or offer account linking.
        String url = ConstantUtils.getYtUserAuth;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).getString("token", "");
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("getYtUserAuth", responseInfo.result.toString());

                loadSuccess();

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Replies with a non-200 errcode fall through to the toast at the end;
                    // transport failures show the same text.
                    if (str.equals("200")) {
                        AuthUserBean auth = JsonUtils.ToGson(msg, AuthUserBean.class);
                        authBean = auth.auth;
                        // A non-empty rj_user_id means the account is already linked, so the app
                        // is either launched directly or downloaded.
                        if (!TextUtils.isEmpty(authBean.rj_user_id)) {

                            // isAvilible checks for ConstantUtils.rujinPackage before the
                            // explicit-component launch. A missing app therefore leads to the
                            // download page rather than a failed start.
                            if (isAvilible(context, ConstantUtils.rujinPackage)) {//判断是否安装下载后的app
                                ComponentName componet = new ComponentName(
                                        ConstantUtils.rujinPackage,
                                        ConstantUtils.rujinActivity);
                                Intent intent = new Intent();
                                intent.putExtra("dhyt_user_id", SpUtils.getInstance(context).getString("user_id", ""));
                                intent.putExtra("rj_user_id", authBean.rj_user_id);
                                intent.putExtra("yt_user_key", authBean.yt_user_key);
                                // Precondition: authProjectBean has been loaded by
                                // getThirdAppProject. That request succeeding with a non-empty
                                // rj_project_id is also what makes iv_third_app visible.
                                intent.putExtra("rj_project_id", authProjectBean.auth.rj_project_id);
                                intent.putExtra("yt_project_key", authProjectBean.auth.yt_project_key);
                                intent.setComponent(componet);
                                // FLAG_ACTIVITY_NEW_TASK starts the external activity in its own
                                // task, and the explicit component targets
                                // ConstantUtils.rujinActivity inside that package.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {// --->去下载安装包
                                uploadRuiJin();
                            }

                        } else {

                            // No linked account: both dialogs offer account linking through
                            // RuiJinRelevanceActivity on the right button. The left button does
                            // nothing when the app is installed and opens the download page when
                            // it is not.
                            if (isAvilible(context, ConstantUtils.rujinPackage)) {
                                Util.showDialog(context, "是否关联瑞金马上办账号?", "取消", "关联账号", new DialogButtonOnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, new DialogButtonOnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, RuiJinRelevanceActivity.class);
                                        startActivity(intent);

                                    }
                                });
                            } else {
                                Util.showDialog(context, "是否关联瑞金马上办账号?", "下载注册", "关联账号", new DialogButtonOnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        uploadRuiJin();
                                    }
                                }, new DialogButtonOnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, RuiJinRelevanceActivity.class);
                                        startActivity(intent);


                                    }
                                });
                            }
                        }
                    } else { // 用户验证信息没有返回

                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 打开安装包下载页面
     */
    private void uploadRuiJin() {
        // Opens ConstantUtils.rujinUploadUrl with ACTION_VIEW, which lets the system pick a
        // handler such as a browser. No result is expected back.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(ConstantUtils.rujinUploadUrl);
        intent.setData(content_url);
        startActivity(intent);
    }


    /**
     * 获取第三方协作项目
     * /getYtProjectAuth/:project_group_id
     */
    private void getThirdAppProject() {
        // Checks whether the selected group has a project mapping in the external app, appending
        // project_group_id as a path segment.
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getYtProjectAuth + "/" + project_group_id, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    // 请求网络失败
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    // Failures are ignored, so iv_third_app keeps the visibility it had for the
                    // previous group.
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);

                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            if (Integer.parseInt(str) == 200) {
                                authProjectBean = JsonUtils.ToGson(msg, AuthProjectBean.class);
                                // A non-empty rj_project_id shows the third-party button and an
                                // empty one hides it. Replies with a non-200 errcode change
                                // nothing.
                                if (!TextUtils.isEmpty(authProjectBean.auth.rj_project_id)) {
                                    iv_third_app.setVisibility(View.VISIBLE);
                                } else {
                                    iv_third_app.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    //判断应用安装
    public boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Linear scan over every installed package, comparing names case-insensitively, that
        // returns true on the first match.
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName
                    .equalsIgnoreCase(packageName))
                return true;
        }
        // Returns false when no package name matches, which includes an empty package list.
        return false;
    }


}
