/*
 * Runs a project home screen whose circular menu, title, project name and badges depend on the
 * user's unit type, the leader flag and a saved menu mode, mainType "1" or "2". onCreate reads
 * that state from SpUtils and UserTools, binds the views, picks the menu arrays and wires the
 * listeners. onResume reloads the current project from preferences through updateData, while a
 * project picked in ProjectListActivity comes back through onActivityResult and goes through
 * setProjectInfo, which saves it to preferences. Both paths start asynchronous xUtils GET requests
 * whose callbacks fill backCountBean, commissionCountBean and authProjectBean and then update the
 * red-point badges, the commission counter and the third-app button. Menu clicks repeat the
 * mainType, leader and unit_type tests used to build the menu, so each position opens the screen
 * that matches its label.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.app.ActivityOptions;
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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.details.NewOtherPager;
import com.mellania.ejianli.bean.AuthProjectBean;
import com.mellania.ejianli.bean.AuthUserBean;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.bean.CommissionCountBean;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.InProjectInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.releaseManagement.ProjectConstructionActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.InProjectDescription;
import com.mellania.ejianli.ui.InProjectDetails;
import com.mellania.ejianli.ui.ModelingListActivity;
import com.mellania.ejianli.ui.RuiJinRelevanceActivity;
import com.mellania.ejianli.ui.leader.JiafangLeaderManageActivity;
import com.mellania.ejianli.ui.leader.JiafangLeaderZcqyListActivity;
import com.mellania.ejianli.ui.leader.LeaderScheduleListActivity;
import com.mellania.ejianli.ui.partypolicy.PartyPolicyMainActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityInspectionActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityManagerActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiAnnounceActivity;
import com.mellania.ejianli.ui.safemanager.SafeManagerActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleMenuLayout;
import com.google.gson.Gson;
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
 * 建筑工程
 */
public class BuildProjectActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult when ProjectListActivity opens.
     * onActivityResult accepts a returned project only when the request code equals this value and
     * the result is RESULT_OK.
     */
    private static final int SELECT_PROJECT = 1;//切换工程
    private CircleMenuLayout mCircleMenuLayout;
    private ImageView iv_back;
    private ImageView iv_party;
    private TextView tv_title;
    private ImageView iv_model;
    private ImageView iv_design_drawing;
    private ImageView iv_project_info;
    private ImageView iv_project_change;
    private ImageView iv_center;
    private ImageView iv_logo;
    private ImageView iv_third_app;
    private TextView tv_commission_count;
    private TextView tv_project_name;
    private ActivityOptions activityOptions;
    /**
     * Filled in fetchIntent. Each request method reads its own local token from SpUtils again, so
     * the Authorization headers do not take their value from this field.
     */
    private String token;
    /**
     * Unit type as a string, built by appending "" to the user's getUnit_type() value. With leader
     * and mainType it decides the menu arrays in setData and in the center toggle, the targets in
     * itemClick, and the badge rules in updateView. Every test compares it as a string, such as
     * "1", "7" or "16".
     */
    private String unit_type;
    /**
     * Current project id. fetchIntent seeds it from the "project_group_id" preference, and
     * setProjectInfo and updateData replace it. It is appended to the backlog and third-app URLs,
     * sent as a query parameter for the commission count, and put into most menu intents as
     * "projectId".
     */
    private String project_group_id;
    private String unit_id;
    private String project_group_name;
    /**
     * Gson JSON of the selected InProjectGroups. setProjectInfo writes it, and updateData restores
     * it from the "peojectgroupinfo" preference. Menu items that open InProjectDetails pass it as
     * the "projectInfo" extra.
     */
    private String projectinfo;

    private String leader;//是否为领导
    /**
     * Set from the project's getSystem() in setProjectInfo. updateData sets it from the stored
     * "sytem" int, and a missing key gives "0".
     */
    private String system;//制式
    private String is_jinTai;

    /**
     * Three-item menu for mode "2", shown to every user who is not a leader of unit type 1, 7 or
     * 8. In that mode itemClick sends positions 0 to 2 to the quality, announcement and safety
     * screens. Texts and images are parallel arrays: index i of one goes with index i of the
     * other, so both must keep the same length and order.
     */
    private String[] jinTaiTexts = {"质量管理 ", "公告 ", "安全管理 "};
    private int[] jinTaiImgs = {R.drawable.icon7_manager, R.drawable.icon9_manager
            , R.drawable.icon8_manager};
    //施工单位，监理单位，监理长，项目经理
    private String[] supervisionTexts = {"智慧工地 ", "工程过程管控 ", "监理互联 ", "成本动态管理 "
            , "竣工验收管理 ", "规划设计管理 "};
    /**
     * Icons for supervisionTexts, one for each label in the same order. This six-entry menu
     * appears in mode "1" for unit types 1, 7, 8, 2, 3, 4 and any unmatched type, and in mode "2"
     * for leaders of unit type 1, 7 or 8.
     */
    private int[] supervisionImgs = {R.drawable.icon1_manager, R.drawable.icon2_manager
            , R.drawable.icon3_manager_supervision, R.drawable.icon4_manager, R.drawable.icon5_manager
            , R.drawable.icon6_manager};


    /**
     * Leader menu, used only in mode "1" when leader is "1" and unit_type is 1, 7 or 8. itemClick
     * maps its six positions to the leader smart-site screen, the schedule list, the command
     * center, a "not yet open" toast, the leader management screen and the policy list.
     */
    private String[] leaderTexts = {"智慧工地 ", "关键工序 ", "指挥中心 ", "绩效排名 ", "综合管理 ", "政策前沿 "};
    private int[] leaderImgs = {R.drawable.icon1_manager, R.drawable.icon10_manager
            , R.drawable.icon11_manager, R.drawable.icon12_manager, R.drawable.icon9_manager, R.drawable.icon13_manager};

    //质量检查员
    private String[] qualityTexts = {"智慧工地 ", "监理互联 ", "合同履约 ", "工作报告 ", "竣工验收 ", "规划设计管理 "};
    /**
     * Icons paired by index with qualityTexts, used for unit types 5 and 17. itemClick sends
     * position 1 of this menu to InProjectDetails and position 2 to ProjectWorkActivity.
     */
    private int[] qualityImgs = {R.drawable.icon1_manager, R.drawable.icon2_manager_supervision
            , R.drawable.icon3_manager_contract, R.drawable.icon4_manager_work,
            R.drawable.icon5_manager, R.drawable.icon6_manager};

    //设计单位
    private String[] desingTexts = {"智慧工地 ", "工程管控 ", "监理互联 ", "变更洽商管理 ", "竣工验收 "
            , "规划设计管理 "};
    /**
     * Icons paired by index with desingTexts, used for unit types 6 and 9. Position 5 of this menu
     * opens ProjectConstructionActivity instead of ProjectWorkActivity.
     */
    private int[] designImgs = {R.drawable.icon1_manager, R.drawable.icon2_manager
            , R.drawable.icon3_manager_supervision, R.drawable.icon4_manager_work, R.drawable.icon5_manager
            , R.drawable.icon6_manager};


    //地产商
    private String[] titlesProperty = new String[]{"智慧工地", "工程过程管控", "监理互联", "竣工验收管理"
            , "规划设计管理"};
    /**
     * Five-entry menu for unit type 15, paired by index with titlesProperty. With five items its
     * positions run from 0 to 4.
     */
    private int[] imagesProperty = new int[]{R.drawable.icon1_manager,
            R.drawable.icon2_manager, R.drawable.icon3_manager_supervision, R.drawable.icon5_manager,
            R.drawable.icon6_manager};

    //成本管理
    private String[] titlesCost = new String[]{"智慧工地", "工程过程管控", "监理互联", "成本动态管理"
            , "规划设计管理"};
    /**
     * Five-entry menu for unit type 16, paired by index with titlesCost.
     */
    private int[] imagesCost = new int[]{R.drawable.icon1_manager,
            R.drawable.icon2_manager, R.drawable.icon3_manager_supervision, R.drawable.icon4_manager,
            R.drawable.icon6_manager};

    /**
     * Project currently shown. It comes from ProjectListActivity's result or from the list fetched
     * in getData, and setProjectInfo then copies it into the fields and preferences.
     */
    private InProjectGroups inProjectGroups;
    /**
     * Backlog counts from the last successful getBackCountData response. It stays null until then,
     * and startNext attaches it only when it is non-null.
     */
    private BackCountBean backCountBean;
    /**
     * User link record from the last getAuthUserData response. Its rj_user_id decides between
     * launching the external app and offering to link an account.
     */
    private AuthUserBean.AuthBean authBean;
    /**
     * Last commission count response. onClick reads count.sum_count from it to decide whether to
     * hand the count to CommissionActivity.
     */
    private CommissionCountBean commissionCountBean;
    /**
     * Project link record from getThirdAppProject. Its rj_project_id controls iv_third_app's
     * visibility, and together with yt_project_key it goes into the intent that launches the
     * external app.
     */
    private AuthProjectBean authProjectBean;
    /**
     * Menu mode, "1" or "2", saved under "main_type". setData defaults it to "1", and the
     * iv_center animation flips it.
     */
    private String mainType;//切换

    /**
     * The setup order matters. fetchIntent must fill unit_type and leader before setData reads
     * them, and bindViews must find the views before setData and bindListener use them. No request
     * is sent here; loading starts from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_build_project, R.id.rl_title, R.id.ll_content);
        fetchIntent();
        bindViews();
        setData();
        bindListener();
    }

    /**
     * Runs after onCreate and again each time the screen returns. A project id stored in
     * preferences takes priority and goes through updateData, which refreshes both badge requests.
     * Only when preferences hold no id but the field has one is the commission count refreshed on
     * its own.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Local variable that hides the field of the same name; the else branch reaches the field
        // through this.
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        if (!TextUtils.isEmpty(project_group_id)) {
            updateData(project_group_id);
        } else {
            if (!TextUtils.isEmpty(this.project_group_id)) {
                getCommissionCount();
            }
        }
    }

    public class Msg implements Serializable {
        public String is_auth;
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
    }

    /**
     * Chooses the menu arrays and the center background from mainType, leader and unit_type, then
     * sets the title and the model button. Example: mainType "1", leader "1" and unit_type "8"
     * give the leader menu on main_circle. The same user with leader "0" matches the second test
     * and gets the supervision menu on leader_main_circle.
     */
    private void setData() {
        mainType = SpUtils.getInstance(context).getString("main_type", "");
        // With no stored mode the screen starts in mode "1" and saves it, so the center toggle has
        // a value to flip from.
        if (TextUtils.isEmpty(mainType)) {
            mainType = "1";
            SpUtils.getInstance(context).save("main_type", "1");
        }
        if ("1".equals(mainType)) {//建工局首页
            // Both conditions are needed. A leader whose unit type is not 1, 7 or 8 falls through
            // to the per-unit-type menus below.
            if ("1".equals(leader) && ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type))) {
                mCircleMenuLayout.setMenuItemIconsAndTexts(leaderImgs, leaderTexts);
                iv_center.setBackgroundResource(R.drawable.main_circle);
            } else if ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type) || "2".equals(unit_type)
                    || "3".equals(unit_type) || "4".equals(unit_type)) {
                mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);
                iv_center.setBackgroundResource(R.drawable.leader_main_circle);
            } else if ("5".equals(unit_type) || "17".equals(unit_type)) {
                // This branch changes only the menu; iv_center keeps whatever background it
                // already has.
                mCircleMenuLayout.setMenuItemIconsAndTexts(qualityImgs, qualityTexts);
            } else if ("6".equals(unit_type) || "9".equals(unit_type)) {
                mCircleMenuLayout.setMenuItemIconsAndTexts(designImgs, desingTexts);
                iv_center.setBackgroundResource(R.drawable.leader_main_circle);
            } else if ("15".equals(unit_type)) {
                mCircleMenuLayout.setMenuItemIconsAndTexts(imagesProperty, titlesProperty);
                iv_center.setBackgroundResource(R.drawable.leader_main_circle);
            } else if ("16".equals(unit_type)) {
                mCircleMenuLayout.setMenuItemIconsAndTexts(imagesCost, titlesCost);
                iv_center.setBackgroundResource(R.drawable.leader_main_circle);
            } else {
                // Any unit type not listed above, including an empty string, gets the supervision
                // menu.
                mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);
                iv_center.setBackgroundResource(R.drawable.leader_main_circle);
            }
        } else if ("2".equals(mainType)) {//晋泰首页
            // Mode "2" tells apart only leaders of unit type 1, 7 or 8, who get the six-item
            // supervision menu, and everyone else, who gets the three-item jinTai menu. A mainType
            // other than "1" or "2" leaves the menu as it is.
            if ("1".equals(leader) && ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type))) {
                mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);
                iv_center.setBackgroundResource(R.drawable.main_circle);
            } else {
                mCircleMenuLayout.setMenuItemIconsAndTexts(jinTaiImgs, jinTaiTexts);
                iv_center.setBackgroundResource(R.drawable.main_circle);
            }
        }
        // Read with default "0". setTitleAndLogo below reads it again and may overwrite the title.
        String unit_name = SpUtils.getInstance(context).get("unit_name", "0");
        if(!TextUtils.isEmpty(unit_name)){
            tv_title.setText(unit_name);
        }
        setTitleAndLogo();
        // Util.isHasCreateModelAuth decides whether the model button is shown; its click opens
        // ModelingListActivity.
        if(Util.isHasCreateModelAuth(context)){
            iv_model.setVisibility(View.VISIBLE);
        }else{
            iv_model.setVisibility(View.GONE);
        }
    }

    /**
     * Sets only tv_title and does not touch iv_logo. A non-empty unit_personality_content replaces
     * the unit_name text set just before it, so when both are stored the title shows the
     * personality content.
     */
    private void setTitleAndLogo() {
        String unit_title = SpUtils.getInstance(context).get("unit_personality_content", "");
        String unit_name = SpUtils.getInstance(context).get("unit_name", "0");
        if(!TextUtils.isEmpty(unit_name)){
            tv_title.setText(unit_name);
        }
        if (!TextUtils.isEmpty(unit_title)) {
            tv_title.setText(unit_title);
        }
    }

    /**
     * Reads nothing from the Intent, despite its name. The token, project id and jinTai flag come
     * from SpUtils, leader comes from SpUtils with an empty default, and unit_type comes from
     * UserTools.
     */
    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
        unit_type = UserTools.getUser(context).getUnit_type() + "";
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        is_jinTai = SpUtils.getInstance(context).get("is_jintai", null);
        // With an empty default, a user without the "leader" key never counts as a leader, because
        // every leader test compares against "1".
        leader = SpUtils.getInstance(context).getString("leader", "");
    }

    /**
     * Must run before any code that uses the view fields. The casts assume the layout's views have
     * these types.
     */
    private void bindViews() {
        mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_party = (ImageView) findViewById(R.id.iv_party);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_model = (ImageView) findViewById(R.id.iv_model);
        iv_design_drawing = (ImageView) findViewById(R.id.iv_design_drawing);
        iv_project_info = (ImageView) findViewById(R.id.iv_project_info);
        iv_project_change = (ImageView) findViewById(R.id.iv_project_change);
        iv_center = (ImageView) findViewById(R.id.iv_center);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_commission_count = (TextView) findViewById(R.id.tv_commission_count);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        iv_third_app = (ImageView) findViewById(R.id.iv_third_app);
    }

    /**
     * Loads the backlog counts for each module of the current project and redraws the red points.
     * The guard skips the request in mode "2" unless the user is a leader of unit type 1, 7 or 8.
     * Example: mainType "2", leader "0", unit_type "5" sends nothing, while mainType "1" always
     * sends.
     */
    private void getBackCountData() {
        if (("1".equals(leader) && ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type))) || !"2".equals(mainType)) {
            String token = SpUtils.getInstance(context).get("token", null);
            // The project id is a path segment, so the URL is the base constant, a slash, then the
            // id.
            String url = ConstantUtils.getPgBacklogCount + "/" + project_group_id;
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    UtilLog.e("tagF",msg);
                    // A failed request only logs and shows a toast; backCountBean and the current
                    // badges stay as they were.
                    ToastUtils.shortgmsg(context,"网络请求失败，请检查网络是否连接");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        String errcode = jsonObject.getString("errcode");
                        // The "msg" field holds the JSON for BackCountBean as text, and Gson
                        // parses it a second time below.
                        String msg = jsonObject.getString("msg");
                        UtilLog.e("tag", responseInfo.result);
                        // Only an errcode equal to 200 stores the counts. Any other code leaves
                        // the previous bean and badges in place.
                        if (Integer.parseInt(errcode) == 200) {
                            Gson gson = new Gson();
                            backCountBean = gson.fromJson(msg, BackCountBean.class);
                            updateView();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 绑定监听
     */
    private void bindListener() {
        // Has its own listener, while the other buttons share this activity's onClick.
        iv_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ModelingListActivity.class);
                startActivity(intent);
            }
        });
        // Passing this sends the click to the onClick override below, which calls super.onClick
        // first.
        iv_back.setOnClickListener(this);
        iv_center.setOnClickListener(this);
        // pos is the index of the tapped item in the current menu. Each case repeats the tests
        // from setData, so the action matches the label shown. Example: in mode "2", a non-leader
        // of unit type "5" tapping position 0 opens QualityInspectionActivity, while a non-leader
        // of unit type "1" opens QualityManagerActivity.
        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {

            @Override
            public void itemClick(View view, int pos) {
                switch (pos) {
                    case 0:
                        if ("1".equals(mainType)) {
                            if ("1".equals(leader) && ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type))) {
                                Intent intent = new Intent(context, LeaderSmartSiteActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, ProjectWorkActivity.class);
                                // The "position" extra carries the tapped menu index to
                                // ProjectWorkActivity. startNext adds the backlog counts when they
                                // have loaded.
                                intent.putExtra("position", 0);
                                intent.putExtra("projectId", project_group_id);
                                intent.putExtra("project_group_id", project_group_id);
                                startNext(intent, view, "projectWork");
                            }
                        } else {
                            // In mode "2" leaders see the supervision menu, so they get the same
                            // ProjectWorkActivity launch that non-leaders get in mode "1".
                            if ("1".equals(leader) && ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type))) {
                                Intent intent = new Intent(context, ProjectWorkActivity.class);
                                intent.putExtra("position", 0);
                                intent.putExtra("projectId", project_group_id);
                                intent.putExtra("project_group_id", project_group_id);
                                startNext(intent, view, "projectWork");
                            } else if (!"1".equals(unit_type) && !"7".equals(unit_type) && !"8".equals(unit_type)) {
                                // Reached by non-leaders whose unit type is not 1, 7 or 8. The
                                // else below covers non-leaders of unit types 1, 7 and 8.
                                Intent intent = new Intent(context, QualityInspectionActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, QualityManagerActivity.class);
                                startActivity(intent);
                            }
                        }
                        break;
                    case 1:
                        if ("1".equals(mainType)) {
                            if ("1".equals(leader) && ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type))) {
                                Intent intent = new Intent(context, LeaderScheduleListActivity.class);
                                startActivity(intent);
                            } else if ("5".equals(unit_type) || "17".equals(unit_type)) {
                                // In the quality menu of unit types 5 and 17, position 1 opens
                                // InProjectDetails with the stored project JSON instead of
                                // ProjectWorkActivity.
                                Intent intentInterconnection = new Intent(context, InProjectDetails.class);
                                intentInterconnection.putExtra("projectInfo", projectinfo);
                                startActivity(intentInterconnection);
                            } else {
                                Intent intent = new Intent(context, ProjectWorkActivity.class);
                                intent.putExtra("position", 1);
                                intent.putExtra("projectId", project_group_id);
                                startNext(intent, view, "projectWork");
                            }
                        } else {
                            if ("1".equals(leader) && ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type))) {
                                Intent intent = new Intent(context, ProjectWorkActivity.class);
                                intent.putExtra("position", 1);
                                intent.putExtra("projectId", project_group_id);
                                startNext(intent, view, "projectWork");
                            } else {
                                // Position 1 of the three-item jinTai menu.
                                Intent intent = new Intent(context, KinTaiAnnounceActivity.class);
                                startActivity(intent);
                            }
                        }
                        break;
                    case 2:
                        if ("1".equals(mainType)) {
                            if ("1".equals(leader) && ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type))) {
                                Intent intent = new Intent(context, CommandCenterActivity.class);
                                startActivity(intent);
                            } else if ("5".equals(unit_type) || "17".equals(unit_type)) {
                                // For unit types 5 and 17, position 2 goes to ProjectWorkActivity
                                // carrying only the position extra.
                                Intent intent = new Intent(context, ProjectWorkActivity.class);
                                intent.putExtra("position", 2);
                                startNext(intent, view, "projectWork");
                            } else if ("2".equals(unit_type) || "3".equals(unit_type) || "4".equals(unit_type) || "6".equals(unit_type)
                                    || "9".equals(unit_type) || "1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type)
                                    || "15".equals(unit_type) || "16".equals(unit_type)) {
                                // This explicit list and the final else start the same screen. So
                                // in mode "1", every non-leader unit type other than 5 and 17
                                // reaches InProjectDetails at position 2.
                                Intent intentInterconnection = new Intent(context, InProjectDetails.class);
                                intentInterconnection.putExtra("projectInfo", projectinfo);
                                startActivity(intentInterconnection);
                            } else {
                                Intent intentInterconnection = new Intent(context, InProjectDetails.class);
                                intentInterconnection.putExtra("projectInfo", projectinfo);
                                startActivity(intentInterconnection);
                            }
                        } else {
                            if ("1".equals(leader) && ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type))) {
                                Intent intentInterconnection = new Intent(context, InProjectDetails.class);
                                intentInterconnection.putExtra("projectInfo", projectinfo);
                                startActivity(intentInterconnection);

                            } else {
                                // Position 2 of the jinTai menu.
                                Intent intent = new Intent(context, SafeManagerActivity.class);
                                startActivity(intent);
                            }
                        }
                        break;
                    case 3:
                        if ("1".equals(mainType)) {
                            if ("1".equals(leader) && ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type))) {

                                // Position 3 for leaders shows a "not yet open" toast and starts
                                // no screen.
                                ToastUtils.shortgmsg(context, "暂未开放");
                            } else {
                                Intent intent = new Intent(context, ProjectWorkActivity.class);
                                intent.putExtra("position", 3);
                                intent.putExtra("projectId", project_group_id);
                                startNext(intent, view, "projectWork");
                            }
                        } else {
                            // In mode "2" only leaders have a position 3. Other users see the
                            // three-item jinTai menu, so this case does nothing for them.
                            if ("1".equals(leader) && ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type))) {
                                Intent intent = new Intent(context, ProjectWorkActivity.class);
                                intent.putExtra("position", 3);
                                intent.putExtra("projectId", project_group_id);
                                startNext(intent, view, "projectWork");
                            }
                        }
                        break;
                    case 4:
                        if ("1".equals(mainType)) {
                            if ("1".equals(leader) && ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type))) {
                                Intent intent = new Intent(context, JiafangLeaderManageActivity.class);
                                // Appending "" turns a null id into the text "null" rather than
                                // passing a null extra.
                                intent.putExtra("project_group_id", project_group_id + "");
                                intent.putExtra("project_group_name", project_group_name);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, ProjectWorkActivity.class);
                                intent.putExtra("position", 4);
                                intent.putExtra("projectId", project_group_id);
                                startNext(intent, view, "projectWork");
                            }
                        } else {
                            // In mode "2", position 4 opens ProjectWorkActivity whatever the
                            // user's role.
                            Intent intent = new Intent(context, ProjectWorkActivity.class);
                            intent.putExtra("position", 4);
                            intent.putExtra("projectId", project_group_id);
                            startNext(intent, view, "projectWork");
                        }
                        break;
                    case 5:
                        if ("1".equals(mainType)) {
                            if ("1".equals(leader) && ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type))) {
                                //政策前沿
                                Intent intent = new Intent(context, JiafangLeaderZcqyListActivity.class);
                                startActivity(intent);
                            } else if ("6".equals(unit_type) || "9".equals(unit_type)) {//设计单位
                                // Unit types 6 and 9 open ProjectConstructionActivity at position
                                // 5, passing the project id.
                                Intent projectConstruction = new Intent(context, ProjectConstructionActivity.class);
                                projectConstruction.putExtra("projectId", project_group_id);
                                startActivity(projectConstruction);
                            } else {
                                Intent intent = new Intent(context, ProjectWorkActivity.class);
                                intent.putExtra("position", 5);
                                intent.putExtra("projectId", project_group_id);
                                startNext(intent, view, "projectWork");
                            }
                        } else {
                            Intent intent = new Intent(context, ProjectWorkActivity.class);
                            intent.putExtra("position", 5);
                            intent.putExtra("projectId", project_group_id);
                            startNext(intent, view, "projectWork");
                        }
                        break;
                }

            }

            // iv_center has its own click listener that handles center taps, so this callback
            // stays empty.
            @Override
            public void itemCenterClick(View view) {
            }
        });
        // onClick tells these four buttons apart by view id, along with iv_back and iv_center.
        iv_design_drawing.setOnClickListener(this);
        iv_project_info.setOnClickListener(this);
        iv_project_change.setOnClickListener(this);
        iv_third_app.setOnClickListener(this);
    }

    /**
     * Handles the shared button clicks, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_project_info://工程介绍
                Intent intent = new Intent(context, InProjectDescription.class);
                startActivity(intent);
                break;
            case R.id.iv_project_change://工程切换
                Intent intentC = new Intent(context, ProjectListActivity.class);
                // The chosen project comes back through onActivityResult under SELECT_PROJECT.
                startActivityForResult(intentC, SELECT_PROJECT);
                break;
            case R.id.iv_center://切换系统
                // Shrinks the circle menu from full size to 20% over 500 ms, around a point at 50%
                // of its width and 48% of its height. The menu content changes only when the
                // animation ends. fillAfter is not set, so at that moment the view returns to full
                // size and shows the new items.
                ScaleAnimation animation = new ScaleAnimation(1f, 0.2f, 1f, 0.2f
                        , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.48f);
                animation.setDuration(500);
                mCircleMenuLayout.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Flips mainType between "1" and "2", saves it, and rebuilds the menu with
                        // the same rules as setData, so the next launch opens in the mode last
                        // shown.
                        if ("1".equals(mainType)) {
                            mainType = "2";
                            SpUtils.getInstance(context).save("main_type", "2");
                            if ("1".equals(leader) && ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type))) {
                                // Mode "2": leaders of unit type 1, 7 or 8 get the supervision
                                // menu and everyone else gets the jinTai menu, both on
                                // main_circle, as in setData.
                                mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);
                                iv_center.setBackgroundResource(R.drawable.main_circle);
                            } else {
                                mCircleMenuLayout.setMenuItemIconsAndTexts(jinTaiImgs, jinTaiTexts);
                                iv_center.setBackgroundResource(R.drawable.main_circle);
                            }
                        } else if ("2".equals(mainType)) {
                            mainType = "1";
                            SpUtils.getInstance(context).save("main_type", "1");
                            // Back in mode "1", leaders of unit type 1, 7 or 8 get the leader
                            // menu. Everyone else goes through the unit-type chain below.
                            if ("1".equals(leader) && ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type))) {
                                mCircleMenuLayout.setMenuItemIconsAndTexts(leaderImgs, leaderTexts);
                                iv_center.setBackgroundResource(R.drawable.main_circle);
                            } else {
                                if ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type) || "2".equals(unit_type)
                                        || "3".equals(unit_type) || "4".equals(unit_type)) {
                                    mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);
                                } else if ("5".equals(unit_type) || "17".equals(unit_type)) {
                                    mCircleMenuLayout.setMenuItemIconsAndTexts(qualityImgs, qualityTexts);
                                } else if ("6".equals(unit_type) || "9".equals(unit_type)) {
                                    mCircleMenuLayout.setMenuItemIconsAndTexts(designImgs, desingTexts);
                                } else if ("15".equals(unit_type)) {
                                    mCircleMenuLayout.setMenuItemIconsAndTexts(imagesProperty, titlesProperty);
                                } else if ("16".equals(unit_type)) {
                                    mCircleMenuLayout.setMenuItemIconsAndTexts(imagesCost, titlesCost);
                                } else {
                                    mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);
                                }
                                // Set after the chain, so every non-leader in mode "1" ends up on
                                // leader_main_circle, unit types 5 and 17 included.
                                iv_center.setBackgroundResource(R.drawable.leader_main_circle);
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            case R.id.iv_third_app:
                // Checks the user's link to the external app before launching it or offering to
                // link; getAuthUserData does the work.
                getAuthUserData();
                break;
            case R.id.iv_design_drawing:
                // Needs a current project; without one the tap does nothing.
                if (!TextUtils.isEmpty(project_group_id)) {
                    Intent intentCommission = new Intent(context, CommissionActivity.class);
                    // The count goes to CommissionActivity only when sum_count parses to a number
                    // above zero. Example: "5" puts count under "countBean", while a null bean, an
                    // empty value or "0" starts the screen with no extras.
                    if (commissionCountBean != null
                            && commissionCountBean.count != null
                            && !TextUtils.isEmpty(commissionCountBean.count.sum_count)
                            && Integer.parseInt(commissionCountBean.count.sum_count) > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("countBean", commissionCountBean.count);
                        intentCommission.putExtras(bundle);
                        startActivity(intentCommission);
                    } else {
                        startActivity(intentCommission);
                    }
                }
                break;
        }
    }

    /**
     * Accepts only a RESULT_OK result from the project list request, so a cancelled pick leaves
     * the current project in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PROJECT && resultCode == RESULT_OK) {
            // Expects the picked project as a Serializable InProjectGroups under "projectInfo".
            // setProjectInfo then applies it and requests fresh counts.
            inProjectGroups = (InProjectGroups) data.getSerializableExtra("projectInfo");
            setProjectInfo();
        }
    }

    /**
     * Adds backCountBean to the intent under "backCountBean" once it has loaded; otherwise the
     * intent starts as it is. The view and textName parameters are not read.
     */
    private void startNext(Intent intent, View view, String textName) {
        if (backCountBean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("backCountBean", backCountBean);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Redraws the red-point badges from backCountBean. Menu children from index 1 on must each be
     * a LinearLayout whose child 1 is the label TextView. Every label is cleared first, then each
     * rule whose counts add up to more than zero puts the dot at the right end of its label. The
     * only caller is getBackCountData's success path, which has just set backCountBean.
     */
    private void updateView() {
        Drawable drawable = getResources().getDrawable(R.drawable.daily_manage_red_point);
        // setCompoundDrawables uses the drawable's current bounds, so they are set here to its
        // minimum size; without this the dot would have no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Clearing first lets a module whose counts dropped to zero lose a dot from an earlier
        // response.
        for (int i = 1; i < mCircleMenuLayout.getChildCount(); i++) {
            View child = mCircleMenuLayout.getChildAt(i);
            if (child instanceof LinearLayout && ((LinearLayout) child).getChildAt(1) instanceof TextView) {
                ((TextView) ((LinearLayout) child).getChildAt(1)).setCompoundDrawables(null, null, null, null);
            }
        }
        // This chain tests only unit_type, not leader or mainType, so a leader and a non-leader of
        // the same unit type get the same badge rules.
        if ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type)) {//工长

            // Example: extraNotice 0, meeting 2 and extraTask 0 add up to 2, so the label of child
            // 1 gets the dot; all three at 0 leave it clear.
            if (backCountBean.extraNotice + backCountBean.meeting + backCountBean.extraTask > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            // Child 2 adds up ten counts, so a single pending item in any of them, such as sm 1,
            // shows the dot.
            if (backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice + backCountBean.rm
                    + backCountBean.task + backCountBean.accident + backCountBean.meeting + backCountBean.userLog + backCountBean.inspection
                    + backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task
                    + backCountBean.accident + backCountBean.meeting + backCountBean.inspection + backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            // Child 4 depends on monthlyPrice alone.
            if (backCountBean.monthlyPrice > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            // sm also counts toward child 2 and child 3, so a single sm item can put dots on three
            // labels.
            if (backCountBean.sm + backCountBean.appConst > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
        } else if ("2".equals(unit_type) || "3".equals(unit_type)) {//施工单位，监理单位
            // For unit types 2 and 3, the child 1 rule leaves out extraTask, which counts toward
            // child 2 in this branch.
            if (backCountBean.extraNotice + backCountBean.meeting > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.sm + backCountBean.extraTask + backCountBean.actualMeasure > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task
                    + backCountBean.accident + backCountBean.meeting + backCountBean.inspection + backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.monthlyPrice > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if(backCountBean.compAcc + backCountBean.individual +backCountBean.houseDelivery
                    > 0){
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            // Here child 6 depends on appConst alone.
            if (backCountBean.appConst > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
        } else if ("5".equals(unit_type) || "17".equals(unit_type)) {//质量检查员
            // Unit types 5 and 17 use single counts or small sums for each child, unlike the other
            // branches.
            if (backCountBean.meeting > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.notice + backCountBean.accident > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.monthlyPrice > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.userLog > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.appConst + backCountBean.actualMeasure + backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
        } else if ("6".equals(unit_type) || "9".equals(unit_type)) {//设计单位
            // Unit types 6 and 9 have no rule for child 4, so its label stays cleared.
            if (backCountBean.extraNotice + backCountBean.meeting > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.sm + backCountBean.extraTask > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task
                    + backCountBean.accident + backCountBean.meeting + backCountBean.inspection + backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            // Here child 5 adds compAcc and actualMeasure.
            if (backCountBean.compAcc + backCountBean.actualMeasure > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.appConst > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
        } else if ("4".equals(unit_type)) {//项目经理
            // Unit type 4 counts extraTask in both child 1 and child 2, and actualMeasure in both
            // child 2 and child 5.
            if (backCountBean.extraTask + backCountBean.extraNotice + backCountBean.meeting > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.sm + backCountBean.extraTask + backCountBean.actualMeasure > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task
                    + backCountBean.accident + backCountBean.meeting + backCountBean.inspection + backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.monthlyPrice > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.compAcc + backCountBean.individual +backCountBean.houseDelivery
                    + backCountBean.actualMeasure > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.appConst + backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
        } else if ("15".equals(unit_type)) {//地产商

            // Unit type 15 uses children 1 to 5 only, one rule each.
            if (backCountBean.extraNotice + backCountBean.meeting+backCountBean.extraTask > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice + backCountBean.rm
                    + backCountBean.task + backCountBean.accident + backCountBean.meeting + backCountBean.userLog + backCountBean.inspection
                    + backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task
                    + backCountBean.accident + backCountBean.meeting + backCountBean.inspection + backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.compAcc + backCountBean.individual +backCountBean.houseDelivery> 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }

            if (backCountBean.sm + backCountBean.appConst> 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }

        } else if ("16".equals(unit_type)) {//成本单位
            // Unit type 16 also stops at child 5, which reads sm and appConst.
            if (backCountBean.extraNotice + backCountBean.meeting+backCountBean.extraTask > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice + backCountBean.rm
                    + backCountBean.task + backCountBean.accident + backCountBean.meeting + backCountBean.userLog + backCountBean.inspection
                    + backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task
                    + backCountBean.accident + backCountBean.meeting + backCountBean.inspection + backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.monthlyPrice>0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.sm + backCountBean.appConst> 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }

        } else {
            // Any other unit type uses the same rules as unit types 1, 7 and 8.
            if (backCountBean.extraNotice + backCountBean.meeting + backCountBean.extraTask > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice + backCountBean.rm
                    + backCountBean.task + backCountBean.accident + backCountBean.meeting + backCountBean.userLog + backCountBean.inspection
                    + backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task
                    + backCountBean.accident + backCountBean.meeting + backCountBean.inspection + backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.monthlyPrice > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.sm + backCountBean.appConst > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    /**
     * 党建管理
     */
    private void getPartyAuth() {
        // Asks the server for the user's party-module permission and shows or hides iv_party to
        // match. A progress dialog appears before the request, and each callback dismisses it
        // first.
        String url = ConstantUtils.getPartyAuth;
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(context, "正在请求");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request only logs; iv_party keeps its current visibility.
                dialog.dismiss();
                UtilLog.e("tag", error.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared with the string "200".
                    if (errcode.equals("200")) {
                        if (msg != null) {
                            UtilLog.e("tag", "msg" + msg);
                            // Declared final so the click listener below can read is_auth when the
                            // user taps.
                            final NewOtherPager.Msg myMsg = JsonUtils.ToGson(msg, NewOtherPager.Msg.class);
                            // A missing is_auth hides the button. Values "0" to "3" show it and
                            // attach a listener that passes is_auth to PartyPolicyMainActivity,
                            // and any other value leaves the visibility unchanged. Example: "2"
                            // shows the button and sends "2".
                            if(myMsg.is_auth == null){
                                iv_party.setVisibility(View.GONE);
                            }else{
                                if("0".equals(myMsg.is_auth) || "1".equals(myMsg.is_auth) ||
                                        "2".equals(myMsg.is_auth) ||"3".equals(myMsg.is_auth)){
                                    iv_party.setVisibility(View.VISIBLE);
                                    iv_party.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, PartyPolicyMainActivity.class);
                                            intent.putExtra("is_auth",myMsg.is_auth);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        }

                    } else {
                        // Any code other than 200 hides the button.
                        iv_party.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取委托单任务的数量
     */
    private void getCommissionCount() {
        // Fetches the number of commission tasks for the current project and updates the
        // tv_commission_count badge.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getBLTaskCount;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Sent as a query parameter, while the backlog and third-app requests put the id in the
        // path.
        params.addQueryStringParameter("project_group_id", project_group_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request only logs, so the badge keeps its last state.
                UtilLog.e("tagF", msg.toString() + error.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if ("200".equals(errcode)) {
                        Gson gson = new Gson();
                        commissionCountBean = gson.fromJson(msg, CommissionCountBean.class);
                        // An empty or non-positive sum_count hides the badge; a positive one shows
                        // it, capped at "99+". Example: "7" shows "7", "120" shows "99+" and "0"
                        // hides it.
                        if (!TextUtils.isEmpty(commissionCountBean.count.sum_count)
                                && Integer.parseInt(commissionCountBean.count.sum_count) > 0) {
                            tv_commission_count.setVisibility(View.VISIBLE);
                            if (Integer.parseInt(commissionCountBean.count.sum_count) > 99) {
                                tv_commission_count.setText("99+");
                            } else {
                                tv_commission_count.setText(commissionCountBean.count.sum_count + "");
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
     * 获取工程的数据
     */
    private void getData() {
        // Loads the first page of projects and picks one. loadStart, loadSuccess, loadNoData and
        // loadNonet switch the BaseActivity loading states for start, success, an empty list, and
        // server or network failure.
        String token = SpUtils.getInstance(context).get("token", null);
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The query asks for status 1, page 1 and 20 per page, so only those 20 groups are
        // searched below.
        params.addQueryStringParameter("status", "1");
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", "20");
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.inProjectUrl, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(errcode) == 200) {
                        String responseData = responseInfo.result;//得到服务器返回的具体内容
                        Gson gson = new Gson();
                        // The whole response, not just "msg", is parsed into InProjectInfo, and
                        // getMsg().getGroups() holds the list.
                        InProjectInfo projectInfo = gson.fromJson(responseData, InProjectInfo.class);
                        List<InProjectGroups> projectGroups = projectInfo.getMsg().getGroups();
                        if (projectGroups != null && projectGroups.size() > 0) {
                            // A stored yt_project_id selects the matching group. It is cleared
                            // once used, so a later load falls back to the first group.
                            String yt_project_id = SpUtils.getInstance(context).getString("yt_project_id","");
                            for (int i = 0; i < projectGroups.size(); i++) {//判断切换的项目是否相等，相等则显示对应项目的数据
                                // Ids are compared as strings. Example: yt_project_id "12" matches
                                // a group whose project_group_id is 12, even at index 5; without a
                                // match, index 0 is chosen.
                                if(!TextUtils.isEmpty(yt_project_id) && yt_project_id.equals(projectGroups.get(i).project_group_id+"")){
                                    inProjectGroups = projectGroups.get(i);
                                    setProjectInfo();
                                    SpUtils.getInstance(context).save("yt_project_id","");
                                    // Returning here skips the fallback to the first group.
                                    return;
                                }
                            }
                            // With no yt_project_id match, the first returned group becomes
                            // current.
                            inProjectGroups = projectGroups.get(0);
                            setProjectInfo();
                        } else {
                            // An empty or null group list shows the no-data state.
                            loadNoData();
                        }

                    } else {
                        // A code other than 200 shows the no-network state and the server's msg
                        // text as a toast.
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure shows the no-network state and a toast asking the user to
                // check the connection.
                loadNonet();
                UtilLog.e("TAG", msg.toString() + "");
                ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
            }
        });
    }

    /**
     * 设置工程的信息
     */
    private void setProjectInfo() {
        // Applies inProjectGroups. It copies the id, unit id, name and JSON into fields, saves
        // them with SpUtils, then starts the backlog, commission and third-app requests. The
        // fields must be set before those requests, because all three read project_group_id.
        tv_project_name.setText(inProjectGroups.getName());
        project_group_id = inProjectGroups.getProject_group_id() + "";
        unit_id = inProjectGroups.getUnit_id() + "";
        project_group_name = inProjectGroups.getName();
        Gson gson = new Gson();
        projectinfo = gson.toJson(inProjectGroups);
        // updateData reads "unit_id_a", "project_group_name", "peojectgroupinfo" and "sytem" back
        // under exactly these spellings, so renaming a key here breaks the restore on resume.
        SpUtils.getInstance(context).save("unit_id_a", unit_id);
        // Saving the id makes the next onResume take the updateData branch for this project.
        SpUtils.getInstance(context).save("project_group_id", inProjectGroups.getProject_group_id() + "");
        SpUtils.getInstance(context).save("project_img", inProjectGroups.getImg1() + "");
        SpUtils.getInstance(context).save("proname", inProjectGroups.getName());
        SpUtils.getInstance(context).save("project_group_name", inProjectGroups.getName());
        SpUtils.getInstance(context).save("project_name", inProjectGroups.getName());
        SpUtils.getInstance(context).save("peojectgroupinfo", projectinfo);
        SpUtils.getInstance(context).save("projectgroupstarttime", inProjectGroups.getStart_time() + "");
        // Saved as an int through Integer.parseInt. updateData reads it back with getInt and turns
        // it into text.
        SpUtils.getInstance(context).save("sytem", Integer.parseInt(inProjectGroups.getSystem()));
        system = inProjectGroups.getSystem();
        // The three requests run independently. Each callback writes only its own field and views,
        // so they may finish in any order.
        getBackCountData();
        getCommissionCount();
        getThirdAppProject();
    }

    /**
     * Fetches the user's link record for the external app and acts on it. With a linked rj_user_id
     * it launches the app's activity, or opens the download page when the package is not
     * installed. Without one it shows a dialog offering to link the account.
     */
    private void getAuthUserData() {
        String uri = ConstantUtils.getYtUserAuth;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).getString("token", "");
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, uri, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("getYtUserAuth", responseInfo.result.toString());
                // Switches BaseActivity to its loaded state before parsing.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // A code other than 200 shows the same network toast as a failed request.
                    if (errcode.equals("200")) {
                        AuthUserBean auth = JsonUtils.ToGson(msg, AuthUserBean.class);
                        authBean = auth.auth;
                        if (!TextUtils.isEmpty(authBean.rj_user_id)) {//关联了用户
                            //启动瑞金马app中的页面
                            if (isAvilible(context, ConstantUtils.rujinPackage)) {
                                // The component is built from ConstantUtils.rujinPackage and
                                // rujinActivity, and the launch adds FLAG_ACTIVITY_NEW_TASK.
                                ComponentName componet = new ComponentName(ConstantUtils.rujinPackage, ConstantUtils.rujinActivity);
                                Intent intent = new Intent();
                                intent.putExtra("dhyt_user_id", SpUtils.getInstance(context).getString("user_id", ""));
                                intent.putExtra("rj_user_id", authBean.rj_user_id);
                                intent.putExtra("yt_user_key", authBean.yt_user_key);
                                // The project keys come from authProjectBean, which
                                // getThirdAppProject fills; the same response makes iv_third_app
                                // visible.
                                intent.putExtra("rj_project_id", authProjectBean.auth.rj_project_id);
                                intent.putExtra("yt_project_key", authProjectBean.auth.yt_project_key);
                                intent.setComponent(componet);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                // Linked but not installed: opens the download page instead.
                                uploadRuiJin();

                            }
                        } else {//未关联用户
                            if (isAvilible(context, ConstantUtils.rujinPackage)) {
                                // Installed but not linked: the left button only closes the
                                // dialog, and the right one opens RuiJinRelevanceActivity to link.
                                Util.showDialog(context, "是否关联瑞金马上办账号?", "取消", "关联账号",
                                        new DialogButtonOnClickListener() {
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
                                // Neither installed nor linked: the left button opens the download
                                // page instead of cancelling.
                                Util.showDialog(context, "是否关联瑞金马上办账号?", "下载注册", "关联账号",
                                        new DialogButtonOnClickListener() {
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
                    } else {
                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点击下载瑞金马上办app
     */
    private void uploadRuiJin() {
        // Opens ConstantUtils.rujinUploadUrl with ACTION_VIEW, so the system picks an app that
        // handles the URL; nothing is uploaded.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        android.net.Uri content_url = android.net.Uri.parse(ConstantUtils.rujinUploadUrl);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Fetches the current project's link record for the external app. The third-app button is
     * shown only when rj_project_id is non-empty.
     */
    private void getThirdAppProject() {
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The project id is appended as a path segment.
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getYtProjectAuth + "/" + project_group_id,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            // A code other than 200 leaves authProjectBean and the button
                            // unchanged.
                            if (Integer.parseInt(errcode) == 200) {
                                authProjectBean = JsonUtils.ToGson(msg, AuthProjectBean.class);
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

                    // Failures are ignored, so the button keeps its previous visibility.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * 启动切换到当前新工程
     *
     * @param project_group_id
     */
    private void updateData(String project_group_id) {
        // Restores the current project from the preferences that setProjectInfo wrote and shows
        // its name, then requests fresh backlog and commission counts. The project list is not
        // requested here.
        this.project_group_id = project_group_id;
        unit_id = SpUtils.getInstance(context).getString("unit_id_a", "");
        project_group_name = SpUtils.getInstance(context).getString("project_group_name", "");
        projectinfo = SpUtils.getInstance(context).getString("peojectgroupinfo", "");
        tv_project_name.setText(project_group_name);
        // getInt defaults to 0, so a project that was never saved gives system "0".
        system = SpUtils.getInstance(context).getInt("sytem", 0) + "";
        // Only the backlog and commission requests run here, and both use the restored
        // project_group_id.
        getBackCountData();
        getCommissionCount();
    }

    /**
     * 判断是否安装目标应用
     *
     * @param context     上下文
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Walks the name of every installed package and compares it without regard to case. The
        // first match returns true; an empty list or no match gives false.
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))//判断是否存在指定包名的thirdapp
                return true;
        }
        return false;
    }

}
