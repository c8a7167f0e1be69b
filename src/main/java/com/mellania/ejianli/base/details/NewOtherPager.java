/*
 * Runs a home-screen fragment whose circular menu, project name, badges, bonus balance,
 * announcement strip and party icon depend on three things: the selected project group, the user's
 * unit_type and a menu mode stored as "main_type". initData clears the cached project, getData
 * loads the project list, and setProjectInfo picks one, saves it to SpUtils and starts the
 * per-project requests. onResume either repeats that reload when "addAccount" is "1" or restores
 * the project from SpUtils through updateData. Menu taps are routed by mainType, the project's
 * system value and unit_type, and the centre button flips mainType between "1" and "2".
 */
package com.mellania.ejianli.base.details;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ViewFlipper;

import com.mellania.R;
import com.mellania.ejianli.bean.AnnounceListBean;
import com.mellania.ejianli.bean.AuthProjectBean;
import com.mellania.ejianli.bean.AuthUserBean;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.bean.CommissionCountBean;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.InProjectInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.releaseManagement.ProjectConstructionActivity;
import com.mellania.ejianli.releaseManagement.ReleaseTaskActivity;
import com.mellania.ejianli.ui.DesignFileListActivity;
import com.mellania.ejianli.ui.InProjectDescription;
import com.mellania.ejianli.ui.InProjectDetails;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.ui.ModelingListActivity;
import com.mellania.ejianli.ui.RuiJinRelevanceActivity;
import com.mellania.ejianli.ui.contract.ContractsActivity;
import com.mellania.ejianli.ui.dailymanager.CommandCenterActivity;
import com.mellania.ejianli.ui.dailymanager.CommissionActivity;
import com.mellania.ejianli.ui.dailymanager.DataCollectActivity;
import com.mellania.ejianli.ui.dailymanager.ProjectListActivity;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;
import com.mellania.ejianli.ui.dailymanager.workordermanagement.WorkOrderManagementActivity;
import com.mellania.ejianli.ui.forcedranking.ForcedRankingActivity;
import com.mellania.ejianli.ui.leader.JiafangLeaderManageActivity;
import com.mellania.ejianli.ui.leader.JiafangLeaderZcqyListActivity;
import com.mellania.ejianli.ui.leader.LeaderScheduleListActivity;
import com.mellania.ejianli.ui.leader.SupplierCountChartActivity;
import com.mellania.ejianli.ui.newhostory.HistoryMainActivity;
import com.mellania.ejianli.ui.partypolicy.PartyPolicyMainActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiAnnounceActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiAnnounceDetailActivity;
import com.mellania.ejianli.ui.topupaward.net.GetRewordWalletNet;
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

@SuppressLint("ValidFragment")
public class NewOtherPager extends BaseFragment {

    /**
     * Request code for the project picker opened by iv_project_change. onActivityResult acts only
     * on a result that carries this code together with RESULT_OK.
     */
    private static final int SELECT_PROJECT = 0x01;
    /**
     * The selected project's system value as a string, set by setProjectInfo or restored by
     * updateData. The value "3" switches the menu labels and most item routing to plain
     * ProjectWorkActivity tabs. clearProjectData resets it to an empty string, which counts as not
     * "3".
     */
    private String system;
    private String token;
    /**
     * Menu mode, "1" or "2", mirrored in the "main_type" preference. setData decides it, the
     * centre-button animation flips it, and itemClick branches on it first for every position.
     */
    private String mainType;
    private String[] jinTaiTexts = new String[]{"质量管理 ", "公告 ", "安全管理 "};
    private int[] jinTaiImgs = new int[]{R.drawable.icon7_manager, R.drawable.icon9_manager, R.drawable.icon8_manager,};
    // 示意图标
    private String[] supervisionTexts = new String[]{"智慧工地3.0 ", "工程过程管控 ", "工程互联 ", "成本动态管理 ", "竣工验收管理 ", "规划设计管理 "};
    private String project_group_name, is_jinTai;
    /**
     * Icon set used by several modes. It is paired with supervisionTexts, titlesSupplier and
     * rqDesingTexts, each of which also has six entries, so any edit must keep the icon and label
     * arrays the same length.
     */
    private int[] supervisionImgs = new int[]{R.drawable.icon1_manager, R.drawable.icon2_manager, R.drawable.icon3_manager_supervision, R.drawable
            .icon4_manager, R.drawable.icon5_manager, R.drawable.icon6_manager};
    /**
     * Labels for mode "1". They are shown with leaderImgs, or with leaderImgsSupplier when
     * unit_type is "18".
     */
    private String[] leaderTexts = new String[]{"综合展示 ", "计划动态 ", "公司管理 ", "绩效排名 ", "政策前沿 ", "统计报表 "};
    private int[] leaderImgs = new int[]{R.drawable.icon1_manager, R.drawable.icon10_manager, R.drawable.icon11_manager, R.drawable.icon12_manager, R
            .drawable.icon13_manager, R.drawable.icon9_manager};

    /**
     * Identical to leaderImgs except for the third icon. It is used for the mode "1" menu when
     * unit_type is "18", both in setData and in the centre-button toggle.
     */
    private int[] leaderImgsSupplier = new int[]{R.drawable.icon1_manager, R.drawable.icon10_manager, R.drawable.icon15_manager, R.drawable
            .icon12_manager, R.drawable.icon13_manager, R.drawable.icon9_manager};

    /**
     * Menu for mode "2" when unit_type is "5" or "17".
     */
    private String[] qualityTexts = new String[]{"智慧工地3.0 ", "工程互联 ", "合同履约 ", "工作报告 ", "竣工验收 ", "规划设计管理 "};
    private int[] qualityImgs = new int[]{R.drawable.icon1_manager, R.drawable.icon2_manager_supervision, R.drawable.icon3_manager_contract, R
            .drawable.icon4_manager_work, R.drawable.icon5_manager, R.drawable.icon6_manager};

    /**
     * Menu for mode "2" when unit_type is "6" or "9"; both values get exactly these arrays.
     */
    private String[] desingTexts = new String[]{"智慧工地3.0 ", "工程管控 ", "工程互联 ", "变更洽商管理 ", "竣工验收 ", "规划设计管理 "};
    private int[] designImgs = new int[]{R.drawable.icon1_manager, R.drawable.icon2_manager, R.drawable.icon3_manager_supervision, R.drawable
            .icon4_manager_work, R.drawable.icon5_manager, R.drawable.icon6_manager};

    /**
     * Menu for mode "2" when unit_type is "15".
     */
    private String[] titlesProperty = new String[]{"智慧工地3.0 ", "工程过程管控 ", "工程互联 ", "工单管理 ", "竣工验收管理 ", "规划设计管理 "};
    private int[] imagesProperty = new int[]{R.drawable.icon1_manager, R.drawable.icon2_manager, R.drawable.icon3_manager_supervision, R.drawable
            .icon14_manager, R.drawable.icon5_manager, R.drawable.icon6_manager};

    /**
     * Menu for mode "2" when unit_type is "16". Both arrays hold five entries, one fewer than
     * every other set, and updateView marks only children 1 to 5 for this type.
     */
    private String[] titlesCost = new String[]{"智慧工地3.0 ", "工程过程管控 ", "工程互联 ", "成本动态管理 ", "规划设计管理 "};
    private int[] imagesCost = new int[]{R.drawable.icon1_manager, R.drawable.icon2_manager, R.drawable.icon3_manager_supervision, R.drawable
            .icon4_manager, R.drawable.icon6_manager};

    /**
     * Labels for mode "2" when unit_type is "18". There is no icon array of its own; they are
     * shown with supervisionImgs.
     */
    private String[] titlesSupplier = new String[]{"智慧工地3.0 ", "工程过程管控 ", "工作沟通 ", "合同管理 ", "档案数据 ", "设计图纸 "};

    /**
     * Labels for mode "2" whenever the project's system is "3", shown with supervisionImgs
     * whatever the unit_type.
     */
    private String[] rqDesingTexts = new String[]{"智慧工地3.0 ", "工程过程管控 ", "工程互联 ", "成本动态管理 ", "资料管理 ", "规划设计管理 "};
    private View view;
    private CircleMenuLayout mCircleMenuLayout;
    private ImageView iv_center;
    private TextView tv_title, tv_commission_count, tv_balance, tv_project_name;
    private ImageView iv_logo, iv_model, iv_design_drawing, iv_project_info, iv_announce, iv_project_change, iv_party;
    private ViewFlipper view_flipper;
    /**
     * Unit type as a string, taken from the UserTools user in fetchIntent. Menu selection, routing
     * and badge logic all compare it against string literals, so a numeric change in the user
     * model must still stringify the same way.
     */
    private String unit_type;
    /**
     * Read from the "leader" preference. Only setData(true) uses it: "1" forces mode "1", and any
     * other value, including empty, forces mode "2".
     */
    private String leader;
    /**
     * project_group_id is the selected group's id as a string, and an empty string means no
     * project. Most menu actions test it and show a toast instead of navigating.
     * project_short_name is displayed in preference to the full name by updateData.
     */
    private String project_group_id, project_short_name;
    /**
     * The currently selected group. It is null after clearProjectData until getData or the picker
     * supplies one, and the switch-project button tests it rather than the id.
     */
    private InProjectGroups inProjectGroups;
    private AuthUserBean.AuthBean authBean;
    private AuthProjectBean authProjectBean;
    private String unit_id;
    /**
     * Gson JSON of inProjectGroups. It is passed as the "projectInfo" extra to InProjectDetails
     * and saved under "peojectgroupinfo" for updateData to restore.
     */
    private String projectinfo;
    /**
     * The last successful commission-count response. Its count object is forwarded to
     * CommissionActivity when sum_count is positive.
     */
    private CommissionCountBean commissionCountBean;
    /**
     * The last backlog-count response. startNext attaches it to launched screens and updateView
     * reads it to place red dots. clearProjectData does not reset it, so it can hold the previous
     * project's counts until a new answer arrives.
     */
    private BackCountBean backCountBean;
    private LinearLayout ll_bonus_pay, ll_pay_money;
    private ActivityOptions activityOptions;
    /**
     * Bonus balance; -1 means unknown. Either it has not been loaded yet or the last wallet
     * request returned id -1, and in that state a bonus-pay tap reloads the balance instead of
     * opening the pay screen.
     */
    private float money = -1;
    /**
     * Wallet id from the latest successful balance callback, forwarded to BonusPayActivity with
     * the balance.
     */
    private int reword_wallet_id = 0;
    /**
     * Created on the first getBalance call and reused afterwards, so the overriding callback is
     * defined only once per fragment.
     */
    private GetRewordWalletNet getRewordWallet;

    /**
     * Inflates the page through createViewLoad with its title and content ids, reads cached
     * session values, then looks up the child views. setData, bindListener and clearProjectData
     * all dereference those view fields, so the lookups must be done before them.
     */
    @Override
    public View initView() {
        view = createViewLoad(R.layout.main_pager, R.id.rl_title, R.id.ll_content);
        fetchIntent();
        bindViews();
        return view;
    }

    /**
     * Builds the first screen in order. setData(true) derives the mode from the leader flag and
     * listeners are wired. The stored project is then wiped before getData starts the list
     * request, so the asynchronous pick in setProjectInfo is not undone by the clear. getPartyAuth
     * runs independently of any project.
     */
    @Override
    public void initData() {
        super.initData();
        setData(true);
        bindListener();
        clearProjectData();
        getData();
        getPartyAuth();
    }

    // 刷新数据
    @Override
    public void onResume() {
        // Chooses between a full reload and a lighter refresh. setProjectInfo saves
        // "project_group_id", so once a project is picked every later resume takes the updateData
        // branch and re-issues its four per-project requests.
        super.onResume();
        // 判断是否是添加项目返回的
        String addAccount = SpUtils.getInstance(context).getString("addAccount", "-1");
        // A flag of "1" is reset to "-1" before reloading so the next resume does not repeat the
        // reload. setData(false) keeps the stored mode instead of re-deriving it from the leader
        // flag, then the same clear, list and party-auth steps as initData follow.
        if ("1".equals(addAccount)) {

            SpUtils.getInstance(context).save("addAccount", "-1");
            setData(false);

            clearProjectData();

            getData();

            getPartyAuth();
        } else {
            String id = SpUtils.getInstance(context).getString("project_group_id", "");
            if (!TextUtils.isEmpty(id)) {
                // 刷新项目信息 -- 切换项目回来
                updateData(id);
            } else {
                // Reached only when the preference has no project id but the field still holds
                // one; then only the commission badge is refreshed.
                if (!TextUtils.isEmpty(project_group_id)) {// 当有项目时刷新紧急任务
                    getCommissionCount();
                }
            }
        }

    }

    /**
     * Retry hook after a failed load. Only the project list is requested again; a successful
     * result drives everything else through setProjectInfo, and party auth is not re-requested.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Applies the menu for the current mode and unit_type, then the title, logo and model button.
     * change=true overrides the stored mode from the leader flag, while change=false keeps
     * whatever "main_type" already holds.
     */
    private void setData(boolean change) {
        mainType = SpUtils.getInstance(context).getString("main_type", "");
        // A missing preference defaults to mode "1" and is written back, so later reads agree with
        // the field.
        if (TextUtils.isEmpty(mainType)) {
            mainType = "1";
            SpUtils.getInstance(context).save("main_type", "1");
        }
        // Example: with change=true and a leader flag of "", the mode becomes "2" and is saved, so
        // the unit-specific menu is shown.
        if (change) {
            if ("1".equals(leader)) {// 负责人
                mainType = "1";
                SpUtils.getInstance(context).save("main_type", "1");
            } else {
                mainType = "2";
                SpUtils.getInstance(context).save("main_type", "2");
            }
        }

        // Mode "1" uses the leader labels, with the supplier icon variant only for unit_type "18".
        if ("1".equals(mainType)) {// 领导层
            if ("18".equals(unit_type)) {
                mCircleMenuLayout.setMenuItemIconsAndTexts(leaderImgsSupplier, leaderTexts);
                iv_center.setBackgroundResource(R.drawable.main_circle);
            } else {
                mCircleMenuLayout.setMenuItemIconsAndTexts(leaderImgs, leaderTexts);
                iv_center.setBackgroundResource(R.drawable.main_circle);
            }
        } else if ("2".equals(mainType)) {
            // Mode "2" picks a set by unit_type, and any type not listed falls back to the
            // supervision arrays. If mainType is neither "1" nor "2", the menu items are left as
            // they were.
            if ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type) || "2".equals(unit_type) || "3".equals(unit_type) ||
                    "4".equals(unit_type)) {
                mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);
            } else if ("5".equals(unit_type) || "17".equals(unit_type)) {// 监理  总监
                mCircleMenuLayout.setMenuItemIconsAndTexts(qualityImgs, qualityTexts);
            } else if ("6".equals(unit_type)) {// 设计
                mCircleMenuLayout.setMenuItemIconsAndTexts(designImgs, desingTexts);
            } else if ("9".equals(unit_type)) {// 试验
                mCircleMenuLayout.setMenuItemIconsAndTexts(designImgs, desingTexts);
            } else if ("15".equals(unit_type)) {// 物业
                mCircleMenuLayout.setMenuItemIconsAndTexts(imagesProperty, titlesProperty);
            } else if ("16".equals(unit_type)) {// 造价
                mCircleMenuLayout.setMenuItemIconsAndTexts(imagesCost, titlesCost);
            } else if ("18".equals(unit_type)) {// 供货商
                mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, titlesSupplier);
            } else {
                mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);
            }
            iv_center.setBackgroundResource(R.drawable.main_circle);
        }
        // The default title is set first so that setTitleAndLogo only replaces it when a custom
        // title is stored.
        tv_title.setText("智能建造");
        setTitleAndLogo();
        // The model button follows Util.isHasCreateModelAuth on every call, so each menu rebuild
        // also refreshes its visibility.
        if (Util.isHasCreateModelAuth(context)) {
            iv_model.setVisibility(View.VISIBLE);
        } else {
            iv_model.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the stored personalised title and logo. An empty logo leaves the ImageView
     * INVISIBLE, keeping its layout space. A non-empty one is loaded through a new xUtils
     * BitmapUtils on each call.
     */
    private void setTitleAndLogo() {
        String unit_title = SpUtils.getInstance(getActivity()).get("unit_personality_content", "");
        String logo = SpUtils.getInstance(getActivity()).get("unit_personality_logo", "");
        if (!TextUtils.isEmpty(unit_title)) {
            tv_title.setText(unit_title);
        }
        if (!TextUtils.isEmpty(logo)) {
            iv_logo.setVisibility(View.VISIBLE);
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(iv_logo, logo);
        } else {
            iv_logo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the token, unit type, project id, a flag and the leader marker from SpUtils and
     * UserTools; no Intent is involved. The project id read here is wiped again by
     * clearProjectData during initData.
     */
    private void fetchIntent() {

        token = SpUtils.getInstance(context).get("token", null);
        unit_type = UserTools.getUser(context).getUnit_type() + "";
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        is_jinTai = SpUtils.getInstance(context).get("is_jintai", null);
        leader = SpUtils.getInstance(context).getString("leader", "");

    }


    private void bindViews() {

        // Caches every widget the fragment touches later. The ids must exist in the layout passed
        // to createViewLoad, since no field is null-checked afterwards.
        mCircleMenuLayout = (CircleMenuLayout) view.findViewById(R.id.id_menulayout);
        // init top button

        iv_party = (ImageView) view.findViewById(R.id.iv_party);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_model = (ImageView) view.findViewById(R.id.iv_model);
        iv_announce = (ImageView) view.findViewById(R.id.iv_announce);

        iv_design_drawing = (ImageView) view.findViewById(R.id.iv_design_drawing);
        iv_project_info = (ImageView) view.findViewById(R.id.iv_project_info);
        iv_project_change = (ImageView) view.findViewById(R.id.iv_project_change);

        iv_center = (ImageView) view.findViewById(R.id.iv_center);
        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);

        tv_commission_count = (TextView) view.findViewById(R.id.tv_commission_count);
        tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);

        ll_bonus_pay = (LinearLayout) view.findViewById(R.id.ll_bonus_pay);
        ll_pay_money = (LinearLayout) view.findViewById(R.id.ll_pay_money);

        tv_balance = (TextView) view.findViewById(R.id.tv_balance);

        view_flipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
    }

    // 获取待办数字
    private void getBackCountData() {

        // Counts are requested only for unit_type "1", "7", "8" or "18", or whenever the mode is
        // not "2". In every other case backCountBean keeps its previous value and the dots are not
        // repainted. The call is an xUtils GET with the stored token as the Authorization header.
        if ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type) || "18".equals(unit_type)
                || !"2".equals(mainType)) {
            String token = SpUtils.getInstance(context).get("token", null);
            // The project id is appended as a path segment rather than sent as a query parameter.
            String url = ConstantUtils.getPgBacklogCount + "/" + project_group_id;
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    UtilLog.e("tagF", arg1);
                    ToastUtils.shortgmsg(context, "网络请求失败，请检查网络是否连接");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    try {
                        JSONObject jsonObject = new JSONObject(arg0.result);
                        String str = jsonObject.getString("errcode");
                        String msg = jsonObject.getString("msg");
                        UtilLog.e("tag", arg0.result);

                        // Only errcode 200 replaces backCountBean, and other codes are ignored
                        // silently. updateView then rebuilds every dot from the new counts.
                        if (Integer.parseInt(str) == 200) {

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

    private void bindListener() {

        // Opens the model list only when a project is selected, otherwise shows the no-project
        // toast.
        iv_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(project_group_id)) {
                    Intent intent = new Intent(context, ModelingListActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
                }
            }
        });

        // The centre image, like the buttons registered at the end of this method, is dispatched
        // to this fragment's onClick.
        iv_center.setOnClickListener(this);

        // pos is the tapped item's index within the current menu set. Each case checks the mode
        // first, then the project's system value, then unit_type. Screens that can use backlog
        // counts are started through startNext.
        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
            public void itemClick(View view, int pos) {
                switch (pos) {
                    case 0: {// 第一个ITEM
                        // Position 0 requires a project in both modes. Mode "1" opens
                        // DataCollectActivity; mode "2" opens ProjectWorkActivity on tab 0,
                        // passing the id under both "projectId" and "project_group_id".
                        if (TextUtils.isEmpty(project_group_id)) {
                            ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
                            return;
                        }
                        if ("1".equals(mainType)) {
                            Intent intent = new Intent(context, DataCollectActivity.class);
                            startActivity(intent);
                            return;
                        }
                        Intent intentA = new Intent(context, ProjectWorkActivity.class);
                        intentA.putExtra("position", 0);
                        intentA.putExtra("projectId", project_group_id);
                        intentA.putExtra("project_group_id", project_group_id);
                        startNext(intentA, view, "projectWork");
                        break;
                    }
                    case 1:// 第二个ITEM
                        // Position 1 requires a project. Mode "1" opens the schedule list.
                        // Otherwise, system "3" or any unit_type except "5" opens
                        // ProjectWorkActivity tab 1, while unit_type "5" opens InProjectDetails
                        // with the project JSON.
                        if (TextUtils.isEmpty(project_group_id)) {
                            ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
                            return;
                        }
                        if ("1".equals(mainType)) {
                            Intent intentB = new Intent(context, LeaderScheduleListActivity.class);
                            startActivity(intentB);
                            return;
                        }
                        if ("3".equals(system)) {
                            Intent intentA = new Intent(context, ProjectWorkActivity.class);
                            intentA.putExtra("position", 1);
                            intentA.putExtra("projectId", project_group_id);
                            startNext(intentA, view, "projectWork");
                            return;
                        }

                        if ("5".equals(unit_type)) {
                            Intent intentInterconnection = new Intent(context, InProjectDetails.class);
                            intentInterconnection.putExtra("projectInfo", projectinfo);
                            startActivity(intentInterconnection);
                        } else {
                            Intent intentA = new Intent(context, ProjectWorkActivity.class);
                            intentA.putExtra("position", 1);
                            intentA.putExtra("projectId", project_group_id);
                            startNext(intentA, view, "projectWork");
                        }
                        break;
                    case 2:// 第三个ITEM
                        // Position 2 checks mode "1" before the project, so these screens open
                        // even with no project. With system "3" every unit type opens
                        // CommandCenterActivity. Otherwise "6" only gets a toast, "18" opens
                        // ProjectWorkActivity tab 2 without a projectId extra, and the rest open
                        // CommandCenterActivity.
                        if ("1".equals(mainType)) {
                            // 领导层
                            if("3".equals(system)){
                                Intent intentA = new Intent(context, CommandCenterActivity.class);
                                startActivity(intentA);
                            }else{
                                if("6".equals(unit_type)){
                                    ToastUtils.shortgmsg(context, "定制！");
                                }else if("18".equals(unit_type)){
                                    Intent intentA = new Intent(context, ProjectWorkActivity.class);
                                    intentA.putExtra("position", 2);
                                    startNext(intentA, view, "projectWork");
                                }else{
                                    Intent intentA = new Intent(context, CommandCenterActivity.class);
                                    startActivity(intentA);
                                }
                            }

                            return;
                        }
                        if (TextUtils.isEmpty(project_group_id)) {
                            ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
                            return;
                        }

                        // In mode "2", system "3" and unit_type "5" both open tab 2 without a
                        // projectId extra. unit_type "18" opens ReleaseTaskActivity, and every
                        // other type, listed or not, opens InProjectDetails. Example: unit_type
                        // "17" reaches the final else and gets InProjectDetails.
                        if ("3".equals(system)) {
                            Intent intentA = new Intent(context, ProjectWorkActivity.class);
                            intentA.putExtra("position", 2);
                            startNext(intentA, view, "projectWork");
                            return;
                        }

                        if ("5".equals(unit_type)) {
                            Intent intentB = new Intent(context, ProjectWorkActivity.class);
                            intentB.putExtra("position", 2);
                            startNext(intentB, view, "projectWork");
                            return;
                        } else if ("2".equals(unit_type) || "3".equals(unit_type) || "4".equals(unit_type) || "6".equals(unit_type) || "9".equals
                                (unit_type) || "1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type) || "15".equals(unit_type)
                                || "16".equals(unit_type)) {

                            Intent intentInterconnection = new Intent(context, InProjectDetails.class);
                            intentInterconnection.putExtra("projectInfo", projectinfo);
                            startActivity(intentInterconnection);
                        } else if ("18".equals(unit_type)) {
                            Intent intent = new Intent(context, ReleaseTaskActivity.class);
                            intent.putExtra("projectId", project_group_id);
                            startActivity(intent);
                        } else {
                            Intent intentInterconnection = new Intent(context, InProjectDetails.class);
                            intentInterconnection.putExtra("projectInfo", projectinfo);
                            startActivity(intentInterconnection);
                        }
                        break;
                    case 3:// 第四个ITEM
                        // Position 3 needs a project in both modes; mode "1" opens
                        // ForcedRankingActivity.
                        if ("1".equals(mainType)) {
                            if (TextUtils.isEmpty(project_group_id)) {
                                ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
                                return;
                            }
                            Intent intentInterconnection = new Intent(context, ForcedRankingActivity.class);
                            startActivity(intentInterconnection);
                            return;
                        }
                        if (TextUtils.isEmpty(project_group_id)) {
                            ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
                            return;
                        }
                        if ("3".equals(system)) {
                            Intent intent = new Intent(context, ProjectWorkActivity.class);
                            intent.putExtra("position", 3);
                            intent.putExtra("projectId", project_group_id);
                            startNext(intent, view, "projectWork");
                        } else {
                            // unit_type "15" does not navigate here. getWorkOrderAuth first
                            // requests the project's work-order access and starts the work-order
                            // screen only when access is granted.
                            if ("15".equals(unit_type)) {
                                getWorkOrderAuth();
                            } else if ("18".equals(unit_type)) {
                                Intent intent = new Intent(context, ContractsActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, ProjectWorkActivity.class);
                                intent.putExtra("position", 3);
                                intent.putExtra("projectId", project_group_id);
                                startNext(intent, view, "projectWork");
                            }

                        }
                        break;
                    case 4:// 第五个ITEM
                        // Position 4 requires a project. Mode "1" opens the list activity. System
                        // "3", or any type other than "18", opens tab 4, and unit_type "18" opens
                        // HistoryMainActivity.
                        if (TextUtils.isEmpty(project_group_id)) {
                            ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
                            return;
                        }

                        if ("1".equals(mainType)) {
                            Intent intent = new Intent(context, JiafangLeaderZcqyListActivity.class);
                            startActivity(intent);
                            return;
                        }
                        if ("3".equals(system)) {
                            Intent intent = new Intent(context, ProjectWorkActivity.class);
                            intent.putExtra("position", 4);
                            intent.putExtra("projectId", project_group_id);
                            startNext(intent, view, "projectWork");
                        } else {
                            if ("18".equals(unit_type)) {// 供货商
                                Intent intent = new Intent(context, HistoryMainActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, ProjectWorkActivity.class);
                                intent.putExtra("position", 4);
                                intent.putExtra("projectId", project_group_id);
                                startNext(intent, view, "projectWork");
                            }
                        }
                        break;
                    case 5:// 第六个ITEM
                        // Position 5 in mode "1" has no project check, so project_group_id + ""
                        // may hand an empty id and name to JiafangLeaderManageActivity. unit_type
                        // "18" outside system "3" opens the chart screen instead.
                        if ("1".equals(mainType)) {
                            if ("3".equals(system)) {
                                Intent intent = new Intent(context, JiafangLeaderManageActivity.class);
                                intent.putExtra("project_group_id", project_group_id + "");
                                intent.putExtra("project_group_name", project_group_name);
                                startActivity(intent);
                            } else {
                                if ("18".equals(unit_type)) {
                                    Intent intent = new Intent(context, SupplierCountChartActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, JiafangLeaderManageActivity.class);
                                    intent.putExtra("project_group_id", project_group_id + "");
                                    intent.putExtra("project_group_name", project_group_name);
                                    startActivity(intent);
                                }

                            }
                            return;
                        }

                        if (TextUtils.isEmpty(project_group_id)) {
                            ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
                            return;
                        }

                        if ("3".equals(system)) {
                            Intent intent = new Intent(context, ProjectWorkActivity.class);
                            intent.putExtra("position", 5);
                            intent.putExtra("projectId", project_group_id);
                            startNext(intent, view, "projectWork");
                        } else {
                            // In mode "2" with system other than "3", types "6" and "9" open
                            // ProjectConstructionActivity, and "18" opens the drawing list with
                            // assign_guajie false. The rest open tab 5.
                            if ("6".equals(unit_type) || "9".equals(unit_type)) {
                                Intent project = new Intent(context, ProjectConstructionActivity.class);
                                project.putExtra("projectId", project_group_id);
                                startActivity(project);
                            } else if ("18".equals(unit_type)) {// 供货商
                                Intent intent = new Intent(context, DesignFileListActivity.class);
                                intent.putExtra("assign_guajie", false);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, ProjectWorkActivity.class);
                                intent.putExtra("position", 5);
                                intent.putExtra("projectId", project_group_id);
                                startNext(intent, view, "projectWork");
                            }
                        }
                        break;
                }
            }

            // Left empty; taps on the centre are handled by the iv_center click listener
            // registered above.
            public void itemCenterClick(View view) {

            }
        });

        iv_design_drawing.setOnClickListener(this);
        iv_project_info.setOnClickListener(this);
        iv_project_change.setOnClickListener(this);
        ll_bonus_pay.setOnClickListener(this);

        iv_announce.setOnClickListener(this);

    }

    /**
     * Handles the header buttons, the centre image and the bonus row. super.onClick runs first, so
     * the base fragment also sees every click routed here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_project_info:// 项目信息
                if (TextUtils.isEmpty(project_group_id)) {
                    ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
                    return;
                }
                Intent intent = new Intent(context, InProjectDescription.class);
                startActivity(intent);
                break;
            case R.id.iv_project_change://切换项目
                // The switch button is gated on inProjectGroups instead of the id, so it only
                // shows the toast until a project list or picker result has supplied a group. The
                // picker's answer comes back through onActivityResult.
                if (inProjectGroups != null) {
                    Intent project_select_intent = new Intent(context, ProjectListActivity.class);
                    startActivityForResult(project_select_intent, SELECT_PROJECT);
                } else {
                    ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
                }

                break;
            case R.id.iv_center:
                // Shrinks the menu from full size to 20% around a pivot at 50% width and 48%
                // height over 500 ms. Without fillAfter the view returns to full size when the
                // animation ends, and the new item set is applied at that moment in
                // onAnimationEnd.
                ScaleAnimation animation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                        .RELATIVE_TO_SELF, 0.48f);
                //设置动画时间
                animation.setDuration(500);
                // 开始动画
                mCircleMenuLayout.startAnimation(animation);
                // 监听动画，动画结束后切换菜单数据
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // With system "3" the mode flips without being saved, so a later setData
                        // reads the older "main_type". Otherwise the new mode is saved and the
                        // same per-unit_type choice as setData is rebuilt. Example: mode "1",
                        // unit_type "16", system "1" becomes mode "2" with the five cost items.
                        if ("3".equals(system)) {
                            if ("1".equals(mainType)) {
                                mainType = "2";
                                mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, rqDesingTexts);
                            } else if ("2".equals(mainType)) {
                                mainType = "1";
                                // 领导层
                                mCircleMenuLayout.setMenuItemIconsAndTexts(leaderImgs, leaderTexts);
                            }
                            iv_center.setBackgroundResource(R.drawable.main_circle);
                        } else {
                            if ("1".equals(mainType)) {
                                mainType = "2";
                                SpUtils.getInstance(context).save("main_type", "2");
                                // 监理层
                                if ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type) || "2".equals(unit_type) || "3".equals
                                        (unit_type) || "4".equals(unit_type)) {
                                    mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);
                                } else if ("5".equals(unit_type) || "17".equals(unit_type)) {// 监理  总监
                                    mCircleMenuLayout.setMenuItemIconsAndTexts(qualityImgs, qualityTexts);
                                } else if ("6".equals(unit_type)) {// 设计
                                    mCircleMenuLayout.setMenuItemIconsAndTexts(designImgs, desingTexts);
                                } else if ("9".equals(unit_type)) {// 试验
                                    mCircleMenuLayout.setMenuItemIconsAndTexts(designImgs, desingTexts);
                                } else if ("15".equals(unit_type)) {// 物业
                                    mCircleMenuLayout.setMenuItemIconsAndTexts(imagesProperty, titlesProperty);
                                } else if ("16".equals(unit_type)) {// 造价
                                    mCircleMenuLayout.setMenuItemIconsAndTexts(imagesCost, titlesCost);
                                } else if ("18".equals(unit_type)) {// 供货商
                                    mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, titlesSupplier);
                                } else {
                                    mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);
                                }
                                iv_center.setBackgroundResource(R.drawable.main_circle);
                            } else if ("2".equals(mainType)) {
                                mainType = "1";
                                SpUtils.getInstance(context).save("main_type", "1");
                                // 领导层
                                if ("18".equals(unit_type)) {
                                    mCircleMenuLayout.setMenuItemIconsAndTexts(leaderImgsSupplier, leaderTexts);
                                    iv_center.setBackgroundResource(R.drawable.main_circle);
                                } else {
                                    mCircleMenuLayout.setMenuItemIconsAndTexts(leaderImgs, leaderTexts);
                                    iv_center.setBackgroundResource(R.drawable.main_circle);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                break;
            case R.id.iv_design_drawing:
                // The current badge count is handed over only when sum_count parses to more than
                // zero. With "0" or a missing count, CommissionActivity starts with no extras.
                Intent intent2 = new Intent(context, CommissionActivity.class);

                // 传递先前的紧急任务数
                if (commissionCountBean != null && commissionCountBean.count != null && !TextUtils.isEmpty(commissionCountBean.count.sum_count) &&
                        Integer.parseInt(commissionCountBean.count.sum_count) > 0) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("countBean", commissionCountBean.count);
                    intent2.putExtras(bundle);
                }

                startActivity(intent2);
                break;

            case R.id.iv_announce:

                Intent intent_announce = new Intent(context, KinTaiAnnounceActivity.class);
                startActivity(intent_announce);

                break;

            case R.id.ll_bonus_pay: // 奖金支付
                // Requires a project, then a known balance. When money is still -1, the tap only
                // starts getBalance and returns, so a second tap is needed once the balance
                // arrives. Only level "10" may open BonusPayActivity; other levels get a centred
                // toast.
                String level = SpUtils.getInstance(context).getString("level", "");

                if (TextUtils.isEmpty(project_group_id)) {
                    ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
                    return;
                }
                if (money == -1) {
                    getBalance();
                    return;
                }
                // 判断权限
                if (level.equals("10")) {
                    Intent intentPay = new Intent(context, BonusPayActivity.class);
                    intentPay.putExtra("money", money);
                    intentPay.putExtra("reword_wallet_id", reword_wallet_id);
                    startActivity(intentPay);
                } else {
                    ToastUtils.centermsg(context, "您无权限操作");
                }

                break;
        }

    }

    // 获取工单权限
    private void getWorkOrderAuth() {
        // Requests whether work-order management is enabled for the project, showing a progress
        // dialog that both callbacks dismiss. A failure, a non-200 errcode, and an auth that is
        // empty or "-1" all show the same toast. Any other auth value is saved as
        // "work_order_auth" before WorkOrderManagementActivity starts.
        String getWorkOrderAuth = ConstantUtils.getWorkOrderAuth;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        Dialog dialog = Util.createProgressDialog(context, "正在加载...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, getWorkOrderAuth, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag", "连接不成功");
                dialog.dismiss();

                ToastUtils.shortgmsg(context, "暂未开通！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", "连接成功" + arg0.result);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");

                    if ("200".equals(str)) {
                        // msg is itself a JSON object string, so it is parsed a second time to
                        // reach auth. A JSONException here is only printed, with the dialog
                        // already dismissed.
                        JSONObject jsonObject = new JSONObject(msg);
                        String auth = jsonObject.getString("auth");// -1表示未开通
                        if (!TextUtils.isEmpty(auth) && !"-1".equals(auth)) {
                            SpUtils.getInstance(context).remove("work_order_auth");
                            SpUtils.getInstance(context).save("work_order_auth", auth);
                            Intent intent = new Intent(context, WorkOrderManagementActivity.class);
                            startActivity(intent);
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
        });
    }

    /**
     * Only a successful picker result is used. The chosen group arrives as the serializable
     * "projectInfo" extra and goes through setProjectInfo, which persists it and reloads the
     * per-project data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PROJECT && resultCode == Activity.RESULT_OK) {

            inProjectGroups = (InProjectGroups) data.getSerializableExtra("projectInfo");

            setProjectInfo();

        }
    }

    /**
     * Adds the latest backCountBean as the "backCountBean" extra, when one has arrived, before
     * starting the intent. Before the first count response, the target screen gets no counts.
     */
    private void startNext(Intent intent, View view, String content) {
        if (backCountBean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("backCountBean", backCountBean);
            intent.putExtras(bundle);

        }
        startActivity(intent);
    }

    /**
     * Repaints the red dots on the menu labels from backCountBean. It is called only from the
     * backlog-count success callback, so it runs after a fresh count has been parsed.
     */
    private void updateView() {
        // setCompoundDrawables draws nothing without bounds, so the bounds are set once to the
        // drawable's minimum size; the same instance is shared by every marked label.
        Drawable drawable = getResources().getDrawable(R.drawable.daily_manage_red_point);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Clears the dots of every child from index 1 onward whose second child is a TextView.
        // Index 0 is not touched here or in any block below.
        for (int i = 1; i < mCircleMenuLayout.getChildCount(); i++) {
            View child = mCircleMenuLayout.getChildAt(i);
            if (child instanceof LinearLayout && ((LinearLayout) child).getChildAt(1) instanceof TextView) {
                ((TextView) ((LinearLayout) child).getChildAt(1)).setCompoundDrawables(null, null, null, null);
            }
        }

        // Each block below marks menu child n with a red dot when its listed counters add up to
        // more than zero. For example, extraNotice 0 + meeting 2 + extraTask 0 = 2 marks child 1.
        // The dots of the last pass are cleared above, and each child is assumed to be a
        // LinearLayout whose second child is a TextView.
        if ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type) || "18".equals(unit_type)) {
            // 二连层报功能2
            if (backCountBean.extraNotice + backCountBean.meeting + backCountBean.extraTask > 0) {
                // For unit_type "1", "7", "8" and "18", six children are checked. The branch is
                // chosen by unit_type alone, so the same counters are applied whether the leader
                // or the unit menu is showing.
                LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                tv_dailyData.setCompoundDrawables(null, null, drawable, null);
            }

            // 三连层功能3
            if (backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice + backCountBean.rm
                    + backCountBean.task + backCountBean.accident + backCountBean.meeting
                    + backCountBean.userLog + backCountBean.inspection + backCountBean.sm > 0) {
                LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                tv_dailyData.setCompoundDrawables(null, null, drawable, null);
            }

            // 四连层功能4
            if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task
                    + backCountBean.accident + backCountBean.meeting + backCountBean.inspection + backCountBean.sm > 0) {
                LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                tv_dailyData.setCompoundDrawables(null, null, drawable, null);
            }

            // 五连层功能5
            if (backCountBean.monthlyPrice > 0) {
                LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                tv_dailyData.setCompoundDrawables(null, null, drawable, null);
            }

            // 六连层故功能6
            if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery > 0) {
                LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                tv_dailyData.setCompoundDrawables(null, null, drawable, null);
            }

            // 七连层功能7
            if (backCountBean.sm + backCountBean.appConst > 0) {
                LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                tv_dailyData.setCompoundDrawables(null, null, drawable, null);
            }

        } else {
            if ("2".equals(unit_type) || "3".equals(unit_type)) {
                // 二连层报功能2
                if (backCountBean.extraNotice + backCountBean.meeting > 0) {
                    // Types "2" and "3" differ from the first group in three places. Child 2 sums
                    // only sm, extraTask and actualMeasure, and child 5 also adds actualMeasure.
                    // Child 6 uses appConst alone.
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 三连层功能3
                if (backCountBean.sm + backCountBean.extraTask + backCountBean.actualMeasure > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 四连层功能4
                if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task
                        + backCountBean.accident + backCountBean.meeting + backCountBean.inspection + backCountBean.sm > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 五连层功能5
                if (backCountBean.monthlyPrice > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 六连层故功能6
                if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery + backCountBean.actualMeasure > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 七连层功能7
                if (backCountBean.appConst > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

            } else if ("4".equals(unit_type)) {
                // 二连层报功能2
                if (backCountBean.extraTask + backCountBean.extraNotice + backCountBean.meeting > 0) {
                    // Type "4" follows types "2" and "3" except in two places. Child 1 also counts
                    // extraTask, and child 6 also counts sm.
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 三连层功能3
                if (backCountBean.sm + backCountBean.extraTask + backCountBean.actualMeasure > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 四连层功能4
                if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task
                        + backCountBean.accident + backCountBean.meeting + backCountBean.inspection + backCountBean.sm > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 五连层功能5
                if (backCountBean.monthlyPrice > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 六连层故功能6
                if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery + backCountBean.actualMeasure > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 七连层功能7
                if (backCountBean.appConst + backCountBean.sm > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

            } else if ("6".equals(unit_type) || "9".equals(unit_type)) {
                // 二连层报功能2
                if (backCountBean.extraNotice + backCountBean.meeting > 0) {
                    // Types "6" and "9" never mark child 4. Child 2 sums sm and extraTask, and
                    // child 5 uses compAcc plus actualMeasure.
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 三连层功能3
                if (backCountBean.sm + backCountBean.extraTask > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 四连层功能4
                if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task
                        + backCountBean.accident + backCountBean.meeting + backCountBean.inspection + backCountBean.sm > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 六连层故功能6
                if (backCountBean.compAcc + backCountBean.actualMeasure > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 七连层功能7
                if (backCountBean.appConst > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

            } else if ("5".equals(unit_type)) {
                // 二连层报功能2
                if (backCountBean.meeting > 0) {
                    // Type "5" maps single counters to most children: meeting to child 1, notice
                    // plus accident to child 2, monthlyPrice to child 3 and userLog to child 4.
                    // Example: userLog 1 with everything else 0 marks only child 4.
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 三连层功能3
                if (backCountBean.notice + backCountBean.accident > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 四连层功能4
                if (backCountBean.monthlyPrice > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 五连层功能5
                if (backCountBean.userLog > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 六连层故功能6
                if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 七连层功能7
                if (backCountBean.appConst + backCountBean.actualMeasure + backCountBean.sm > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

            } else if ("15".equals(unit_type)) {
                // 二连层报功能2
                if (backCountBean.extraNotice + backCountBean.meeting + backCountBean.extraTask > 0) {
                    // Type "15" checks children 1 to 5, with no check on child 6. Child 4 uses the
                    // compAcc, individual and houseDelivery group, and child 5 uses sm plus
                    // appConst.
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 三连层功能3
                if (backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice + backCountBean.rm
                        + backCountBean.task + backCountBean.accident + backCountBean.meeting
                        + backCountBean.userLog + backCountBean.inspection + backCountBean.sm > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 四连层功能4
                if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task
                        + backCountBean.accident + backCountBean.meeting + backCountBean.inspection + backCountBean.sm > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 五连层功能5
                if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 六连层故功能6
                if (backCountBean.sm + backCountBean.appConst > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

            } else if ("16".equals(unit_type)) {
                // 二连层报功能2
                if (backCountBean.extraNotice + backCountBean.meeting + backCountBean.extraTask > 0) {
                    // Type "16" checks children 1 to 5, matching its five-item menu. It puts
                    // monthlyPrice on child 4 and sm plus appConst on child 5.
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 三连层功能3
                if (backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice + backCountBean.rm
                        + backCountBean.task + backCountBean.accident + backCountBean.meeting
                        + backCountBean.userLog + backCountBean.inspection + backCountBean.sm > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 四连层功能4
                if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task
                        + backCountBean.accident + backCountBean.meeting + backCountBean.inspection + backCountBean.sm > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 五连层功能5
                if (backCountBean.monthlyPrice > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 六连层故功能6
                if (backCountBean.sm + backCountBean.appConst > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

            } else {
                // 二连层报功能2
                if (backCountBean.extraTask + backCountBean.extraNotice + backCountBean.meeting > 0) {
                    // Any other unit_type, such as "17", uses exactly the same six sums as the
                    // group for "1", "7", "8" and "18".
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 三连层功能3
                if (backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice + backCountBean.rm
                        + backCountBean.task + backCountBean.accident + backCountBean.meeting
                        + backCountBean.userLog + backCountBean.inspection + backCountBean.sm > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 四连层功能4
                if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task
                        + backCountBean.accident + backCountBean.meeting + backCountBean.inspection + backCountBean.sm > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 五连层功能5
                if (backCountBean.monthlyPrice > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 六连层故功能6
                if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }

                // 七连层功能7
                if (backCountBean.sm + backCountBean.appConst > 0) {
                    LinearLayout ll_dailyData = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                    TextView tv_dailyData = (TextView) ll_dailyData.getChildAt(1);
                    tv_dailyData.setCompoundDrawables(null, null, drawable, null);
                }
            }
        }
    }

    /**
     * Decides whether the party icon is shown. On a 200 response, an is_auth of null hides it, and
     * one of "0", "1", "2" or "3" shows it and opens PartyPolicyMainActivity with that value. Any
     * other value leaves visibility as the layout set it. A non-200 errcode hides the icon, and a
     * network failure only logs.
     */
    private void getPartyAuth() {
        String url = ConstantUtils.getPartyAuth;
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        Dialog dialog = Util.createProgressDialog(context, "正在请求");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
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
                            // myMsg is final so the click listener can capture it and pass the
                            // same is_auth when tapped later.
                            final Msg myMsg = JsonUtils.ToGson(msg, Msg.class);
                            if (myMsg.is_auth == null) {
                                iv_party.setVisibility(View.GONE);
                            } else if ("0".equals(myMsg.is_auth) || "1".equals(myMsg.is_auth) || "2".equals(myMsg.is_auth) ||
                                    "3".equals(myMsg.is_auth)) {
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

                    } else {// 错误
                        iv_party.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Gson target for the party-auth msg, holding only the is_auth string.
     */
    public class Msg implements Serializable {
        public String is_auth;
    }

    /**
     * Fills the announcement flipper with the latest titles for the project, asking for a count of
     * 3. The flipper is emptied before the request is sent.
     */
    private void getAnnounceData() {
        // 清空轮播内容,否则会遗留之前的公告
        view_flipper.removeAllViews();

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("count", "3");
        params.addQueryStringParameter("project_group_id", project_group_id + "");
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getLatestAnnouncements, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    // Each announcement becomes one single-line row whose click opens the detail
                    // screen with its jt_announcement_id. An empty or missing list adds one
                    // placeholder row. A failed request or a non-200 code leaves the flipper empty
                    // after the clear.
                    if (Integer.parseInt(str) == 200) {

                        Gson gson = new Gson();
                        AnnounceListBean announceListBean = gson.fromJson(msg, AnnounceListBean.class);
                        if (announceListBean.announcements != null && announceListBean.announcements.size() > 0) {
                            for (int i = 0; i < announceListBean.announcements.size(); i++) {

                                final AnnounceListBean.AnnounceBean announceBean = announceListBean.announcements.get(i);

                                View view = View.inflate(context, R.layout.item_announce_title, null);
                                TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
                                tv_unit_name.setSingleLine();
                                tv_unit_name.setText(announceBean.title);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, KinTaiAnnounceDetailActivity.class);

                                        intent.putExtra("jt_announcement_id", announceBean.jt_announcement_id);

                                        startActivity(intent);
                                    }
                                });
                                view_flipper.addView(view);
                            }
                        } else {
                            View view = View.inflate(context, R.layout.item_announce_title, null);
                            TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
                            tv_unit_name.setSingleLine();
                            tv_unit_name.setText("近期公告会在此显示！");
                            view_flipper.addView(view);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    // 获取紧急任务数字
    private void getCommissionCount() {

        // Refreshes the commission badge for the selected project. Failures are only logged and
        // leave the badge as it was.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getBLTaskCount;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tagF", arg1.toString() + arg0.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", arg0.result);

                    if ("200".equals(str)) {

                        Gson gson = new Gson();
                        commissionCountBean = gson.fromJson(msg, CommissionCountBean.class);

                        // Counts over 99 are capped in the text: "150" shows "99+" and "7" shows
                        // "7", while "0" or an empty value hides the badge.
                        if (!TextUtils.isEmpty(commissionCountBean.count.sum_count) && Integer.parseInt(commissionCountBean.count.sum_count) > 0) {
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
     * Loads the first page of up to 20 groups with status 1 and chooses one. loadStart,
     * loadSuccess and loadNonet drive the base fragment's load states.
     */
    private void getData() {
        String token = SpUtils.getInstance(activity).get(
                "token", null);
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // An expiry of 0 keeps xUtils from answering this GET from its response cache, so a reload
        // always reaches the network.
        http.configCurrentHttpCacheExpiry(0);
        params.addQueryStringParameter("status", "1");
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", "20");

        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.inProjectUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                        UtilLog.e("TAG", "" + arg1.toString());
                        ToastUtils.shortgmsg(context,
                                "请检查网络是否连接，然后重试");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        loadSuccess();
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", arg0.result);
                            // On errcode 200 the whole response, not just msg, is parsed into
                            // InProjectInfo, whose msg holds the groups.
                            if (Integer.parseInt(str) == 200) {

                                String result = arg0.result;
                                Gson gson = new Gson();
                                InProjectInfo info = gson.fromJson(result, InProjectInfo.class);
                                List<InProjectGroups> groups = info.getMsg().getGroups();

                                if (groups != null && groups.size() > 0) {
                                    // 去获取上次存储的项目
                                    String yt_project_id = SpUtils.getInstance(context).getString("yt_project_id", "");
                                    // The group matching "yt_project_id" wins, and the key is then
                                    // reset so the preference is used only once. Example:
                                    // "yt_project_id" "12" with ids 5 and 12 selects the second
                                    // group. With no match, the first group is taken.
                                    for (int i = 0; i < groups.size(); i++) {
                                        // id相同则代表是上次记住的项目
                                        if (!TextUtils.isEmpty(yt_project_id) && yt_project_id.equals(groups.get(i).project_group_id + "")) {
                                            inProjectGroups = groups.get(i);
                                            setProjectInfo();
                                            // 用过的项目id清除， 下次进来就没有了上次创建的项目标记  进入默认第一个项目
                                            SpUtils.getInstance(context).save("yt_project_id", "");
                                            return;
                                        }
                                    }
                                    // 上次选择的项目已被删除则默认选择第一个项目
                                    inProjectGroups = groups.get(0);
                                    setProjectInfo();

                                } else {
                                    // With no groups, announcements are still requested with the
                                    // empty project id and a no-project toast is shown.
                                    getAnnounceData();
                                    ToastUtils.shortgmsg(context,
                                            "无项目，请联系运营人员!");
                                }

                            } else if (Integer.parseInt(str) == 4011) {
                                SpUtils.getInstance(context).clear();
                                Intent intent = new Intent(context, Login.class);
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                // Any other errcode shows the failed-load state, using the
                                // response's msg as the toast text.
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
     * Resets the selected project in memory, in the UI and in SpUtils. Menu guards and onResume
     * then see no project until setProjectInfo runs again. The bonus label loses its amount, while
     * money keeps its last value.
     */
    private void clearProjectData() {
        inProjectGroups = null;
        tv_project_name.setText("--");
        project_group_id = "";
        unit_id = "";
        project_group_name = "";
        projectinfo = "";
        SpUtils.getInstance(context).remove("unit_id_a");
        SpUtils.getInstance(context).remove("project_group_id");
        SpUtils.getInstance(context).remove("project_img");
        SpUtils.getInstance(context).remove("proname");
        SpUtils.getInstance(context).remove("project_group_name");
        SpUtils.getInstance(context).remove("project_name");
        SpUtils.getInstance(context).remove("peojectgroupinfo");
        SpUtils.getInstance(context).remove("projectgroupstarttime");
        SpUtils.getInstance(context).remove("sytem");
        system = "";
        tv_balance.setText("奖金 ：" + "元");
        tv_commission_count.setVisibility(View.GONE);
    }

    /**
     * Precondition: inProjectGroups is non-null. Shows the short name when present, else the full
     * name. The group's values are stored both in fields and in SpUtils for updateData and other
     * screens. The menu is then rebuilt and the per-project requests are started.
     */
    private void setProjectInfo() {

        if (!TextUtils.isEmpty(inProjectGroups.getShort_name())) {
            tv_project_name.setText(inProjectGroups.getShort_name());
        } else {
            tv_project_name.setText(inProjectGroups.getName());
        }

        project_group_id = inProjectGroups.getProject_group_id() + "";
        unit_id = inProjectGroups.getUnit_id() + "";

        project_group_name = inProjectGroups.getName();
        project_short_name = inProjectGroups.getShort_name();
        Gson gson = new Gson();
        projectinfo = gson.toJson(inProjectGroups);

        SpUtils.getInstance(context).save("unit_id_a", unit_id);

        SpUtils.getInstance(context).save("project_group_id", inProjectGroups.getProject_group_id() + "");
        SpUtils.getInstance(context).save("project_img", inProjectGroups.getImg1() + "");
        SpUtils.getInstance(context).save("proname",
                inProjectGroups.getName());
        SpUtils.getInstance(context).save("project_group_name",
                inProjectGroups.getName());
        SpUtils.getInstance(context).save("project_short_name",
                inProjectGroups.getShort_name());
        SpUtils.getInstance(context).save("project_name", inProjectGroups.getName());
        SpUtils.getInstance(context).save("peojectgroupinfo", projectinfo);
        SpUtils.getInstance(context).save("projectgroupstarttime", inProjectGroups.getStart_time() + "");
        // system is parsed as an int for the "sytem" key and turned back into a string by
        // updateData; "3" is saved as 3 and read back as "3". A non-numeric system makes
        // Integer.parseInt throw NumberFormatException here.
        SpUtils.getInstance(context).save("sytem", Integer.parseInt(inProjectGroups.getSystem()));

        system = inProjectGroups.getSystem();

        // With system "3" the menu follows the mode directly, and mode "1" uses leaderImgs even
        // for unit_type "18". Any other system rebuilds the menu through setData(false), which
        // keeps the stored mode.
        if ("3".equals(system)) {
            if ("1".equals(mainType)) {
                // 领导层
                mCircleMenuLayout.setMenuItemIconsAndTexts(leaderImgs, leaderTexts);
                iv_center.setBackgroundResource(R.drawable.main_circle);
            } else if ("2".equals(mainType)) {
                mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, rqDesingTexts);
            }
        } else {// 监理等其它类单位
            setData(false);
        }

        // The four requests are fired one after another without waiting. The dots, badge, balance
        // and flipper each update whenever their own answer arrives.
        getBackCountData();

        getCommissionCount();

        getBalance();

        getAnnounceData();

    }

    /**
     * Fetches the user's link to the external app whose package is ConstantUtils.rujinPackage.
     * With a linked rj_user_id and the app installed, its activity starts in a new task with user
     * keys and the keys from authProjectBean. Without the app, uploadRuiJin opens the download
     * page. Without a link, a dialog offers the in-app linking screen; its other button does
     * nothing when the app is installed and opens the download page when it is not.
     */
    private void getAuthUserData() {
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
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("getYtUserAuth", arg0.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");

                    if (str.equals("200")) {

                        AuthUserBean auth = JsonUtils.ToGson(msg, AuthUserBean.class);

                        authBean = auth.auth;

                        // The external activity is started through an explicit ComponentName, so
                        // isAvilible checks that its package is installed first.
                        if (!TextUtils.isEmpty(authBean.rj_user_id)) {
                            if (isAvilible(context, ConstantUtils.rujinPackage)) {
                                // 跳转到应用

                                ComponentName componet = new ComponentName(ConstantUtils.rujinPackage, ConstantUtils.rujinActivity);
                                Intent intent = new Intent();
                                intent.putExtra("dhyt_user_id", SpUtils.getInstance(context).getString("user_id", ""));
                                intent.putExtra("rj_user_id", authBean.rj_user_id);
                                intent.putExtra("yt_user_key", authBean.yt_user_key);

                                intent.putExtra("rj_project_id", authProjectBean.auth.rj_project_id);
                                intent.putExtra("yt_project_key", authProjectBean.auth.yt_project_key);

                                intent.setComponent(componet);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                // 去下载注册
                                uploadRuiJin();
                            }
                        } else {

                            if (isAvilible(context, ConstantUtils.rujinPackage)) {
                                // dialog 提示是否关联账号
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
                                // 下载瑞金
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
                    } else {// 错误
                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Opens ConstantUtils.rujinUploadUrl with ACTION_VIEW, leaving the choice of app to whatever
     * handles that URI.
     */
    private void uploadRuiJin() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri path = Uri.parse(ConstantUtils.rujinUploadUrl);
        intent.setData(path);
        startActivity(intent);
    }

    /**
     * Restores the selected project from SpUtils instead of the network, using the keys
     * setProjectInfo wrote, then repeats the four per-project requests. inProjectGroups and the
     * menu items are left as they were. A missing "sytem" value becomes "0", which routes as a
     * non-"3" system.
     */
    private void updateData(String id) {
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

        system = SpUtils.getInstance(context).getInt("sytem", 0) + "";

        getBackCountData();

        getCommissionCount();

        getBalance();

        getAnnounceData();
    }

    /**
     * 判断手机是否安装了指定包名的应用
     */
    public boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Scans every installed package, comparing names without regard to case. It returns false
        // when nothing matches.
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    // 获取余额
    public void getBalance() {
        // The wallet callback is defined once; each call reuses that instance and starts a fresh
        // request through net().
        if (getRewordWallet == null) {
            getRewordWallet = new GetRewordWalletNet(context) {
                @Override
                public void getBalanceAndId(float balance, int id) {
                    // An id of -1 signals a failed request. The label reports it and money returns
                    // to -1, so the next bonus-pay tap retries.
                    if (id == -1) {
                        tv_balance.setText("奖金 ：请求失败");
                        // 提示请求失败
                        money = -1;
                    } else {
                        // Level "10" reveals the pay row, and nothing in this fragment hides it
                        // again. The balance and id are kept in fields and saved as strings. A
                        // balance of 12.5 is displayed as the bonus label with "12.5元".
                        if (SpUtils.getInstance(context).getString("level", "").equals("10")) {
                            ll_pay_money.setVisibility(View.VISIBLE);
                        }
                        money = balance;
                        reword_wallet_id = id;
                        SpUtils.getInstance(context).save("reword_wallet_id", id + "");
                        SpUtils.getInstance(context).save("reword_wallet_balance", balance + "");
                        tv_balance.setText("奖金 ：" + balance + "元");
                    }
                }
            };
        }

        getRewordWallet.net();

    }

}
