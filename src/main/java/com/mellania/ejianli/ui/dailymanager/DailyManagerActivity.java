/*
 * Shows a project-management home screen with a circular menu. The menu's entries depend on the
 * user's unit type, and entries with pending work get a red point. onCreate reads the project,
 * unit and token from the launching intent and SharedPreferences, builds the menu, wires the click
 * handlers and then requests backlog counts. The network callback stores those counts in
 * backCountBean and calls updateView to mark entries. Menu taps go to other screens through
 * startNext, which forwards the current project fields and the latest counts. Choosing another
 * project comes back through onActivityResult, which rewrites and persists the project fields and
 * requests the counts again.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.bean.CommissionCountBean;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.releaseManagement.ProjectConstructionActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.InProjectDetails;
import com.mellania.ejianli.ui.ModelingListActivity;
import com.mellania.ejianli.ui.mypager.UnitDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:项目管理(新) <br>
 */
public class DailyManagerActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult when the project list opens. onActivityResult
     * acts only on results that carry this code.
     */
    private static final int SELECT_PROJECT = 1;
    private CircleMenuLayout mCircleMenuLayout;
    /**
     * Filled from SharedPreferences in fetchIntent. Both request methods read the token again into
     * their own locals rather than using this field.
     */
    private String token;
    private ImageView iv_jianmo;
    /**
     * Taken from the intent's projectId extra and forwarded by startNext. setProjectInfo leaves it
     * unchanged when another project is chosen.
     */
    private String project_id;
    /**
     * Starts as the intent's unit_id extra and is replaced by the chosen project's unit id in
     * setProjectInfo. It is always sent on with an empty string appended, so a null value travels
     * as the text null.
     */
    private String unit_id;
    /**
     * The intent's Sname extra. startNext forwards it under the key name, and it keeps its launch
     * value after a project change.
     */
    private String Sname;
    /**
     * Project details as a JSON string. It starts as the intent's extra and becomes the Gson
     * serialization of the selected InProjectGroups after a project change.
     */
    private String projectInfo;
    /**
     * Last project returned by the project list; it is null until onActivityResult receives one.
     */
    private InProjectGroups inProjectGroups;
    private TextView tv_title;
    private TextView tv_project_name;
    /**
     * String form of the user's unit type. It selects the menu arrays in initData, the red point
     * rules in updateView and the targets of menu taps, always by string equality.
     */
    private String unit_type;
    private ImageView iv_project_info;
    private ImageView iv_project_change;
    private LinearLayout ll_back;
    /**
     * Name shown in tv_project_name and forwarded by startNext as Sname. It starts from the same
     * extra as Sname but is replaced on a project change.
     */
    private String project_group_name;
    /**
     * Group id used in both request URLs and passed to the first menu screen. It is read from
     * SharedPreferences rather than the intent, and setProjectInfo writes the new value back
     * there.
     */
    private String project_group_id;
    private RelativeLayout rl_top;
    private ImageView iv_center;
    private ImageView iv_design_drawing;
    /**
     * Counts from the latest successful getData. It stays null until a response with errcode 200
     * arrives, which is why startNext checks it before attaching it.
     */
    private BackCountBean backCountBean;//带回来个数bean
    /**
     * Holds the transition options built in startNext on Lollipop and later.
     */
    private ActivityOptions activityOptions;
    private View view_bottom;//底部布局
    private View view_top;//顶部布局

    //金泰物业
    private String[] jinTaiTexts = new String[]{"智慧工地 ", "工程过程管控 ",
            "监理互联 ", "竣工验收管理 ", "安全管理 ", "质量管理 "};
    /**
     * Icons matched by index with jinTaiTexts; both arrays have six entries.
     */
    private int[] jinTaiImgs = new int[]{R.drawable.icon1_manager,
            R.drawable.icon2_manager, R.drawable.icon3_manager_supervision,
            R.drawable.icon5_manager, R.drawable.icon8_manager, R.drawable.icon7_manager

    };
    //房地产企业
    private String[] developerTexts = new String[]{"智慧工地 ", "工程过程管控 ",
            "市场营销管理 ", "成本动态管理 ", "竣工验收管理 ", "规划设计管理 "};
    /**
     * Icons matched by index with developerTexts; both arrays have six entries.
     */
    private int[] developerImgs = new int[]{R.drawable.icon1_manager,
            R.drawable.icon2_manager, R.drawable.icon3_manager,
            R.drawable.icon4_manager, R.drawable.icon5_manager, R.drawable.icon6_manager

    };
    //施工承包商 / 运营维护单位 / 全程项目管理单位
    private String[] supervisionTexts = new String[]{"智慧工地 ", "工程过程管控 ",
            "监理互联 ", "成本动态管理 ", "竣工验收管理 ", "规划设计管理 "};
    /**
     * Menu used by initData for unit types 1, 2, 3, 4, 7 and 8 and for any type not listed there,
     * so those types share one layout.
     */
    private int[] supervisionImgs = new int[]{R.drawable.icon1_manager,
            R.drawable.icon2_manager, R.drawable.icon3_manager_supervision,
            R.drawable.icon4_manager, R.drawable.icon5_manager, R.drawable.icon6_manager

    };
    //5、监理
    private String[] qualityTexts = new String[]{"智慧工地 ", "监理互联 ", "合同履约 ", "工作报告 " , "竣工验收 ", "规划设计管理 "};
    /**
     * Menu for unit type 5. Its order differs from the other six-entry menus, so updateView and
     * the tap handler have type 5 specific rules.
     */
    private int[] qualityImgs = new int[]{R.drawable.icon1_manager,
            R.drawable.icon2_manager_supervision, R.drawable.icon3_manager_contract, R.drawable.icon4_manager_work,

            R.drawable.icon5_manager, R.drawable.icon6_manager
    };
    //房地产单位 (6、9)
    private String[] desingTexts = new String[]{"智慧工地 ", "工程管控 ", "监理互联 ", "变更洽商管理 ",
            "竣工验收 ", "规划设计管理 "};
    /**
     * Menu for unit types 6 and 9, matched by index with desingTexts; both arrays have six
     * entries.
     */
    private int[] designImgs = new int[]{R.drawable.icon1_manager,
            R.drawable.icon2_manager, R.drawable.icon3_manager_supervision,
            R.drawable.icon4_manager_work, R.drawable.icon5_manager, R.drawable.icon6_manager
    };
    //物业文字
    private String[] titlesProperty = new String[]{"智慧工地", "工程过程管控", "监理互联",
            "竣工验收管理", "规划设计管理"};
    //物业图标
    private int[] imagesProperty = new int[]{R.drawable.icon1_manager,
            R.drawable.icon2_manager, R.drawable.icon3_manager_supervision,  R.drawable.icon5_manager,
            R.drawable.icon6_manager};

    //成本单位文字
    private String[] titlesCost = new String[]{"智慧工地", "工程过程管控", "监理互联",
            "成本动态管理", "规划设计管理"};

    //成本单位图标
    private int[] imagesCost = new int[]{R.drawable.icon1_manager,
            R.drawable.icon2_manager, R.drawable.icon3_manager_supervision,  R.drawable.icon4_manager,
            R.drawable.icon6_manager};
    /**
     * Declaration counts parsed in getCommissionCount. Its count.sum_count drives the
     * tv_commission_count badge.
     */
    private CommissionCountBean commissionCountBean;//将申报数据显示到最外层来

    /**
     * Badge showing the declaration total, capped at 99+ by getCommissionCount.
     */
    private TextView tv_commission_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The transparent status bar is applied only on Lollipop and later. rl_top below is shown
        // on the same versions and hidden otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setImgTransparent(this);
        }

        setContentView(R.layout.activity_daily_manager);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rl_top.setVisibility(View.VISIBLE);
        } else {
            rl_top.setVisibility(View.GONE);
        }

        // The call order matters. fetchIntent must fill unit_type and the project fields before
        // setTitleAndLogo and initData read them. bindViews must run before any view is touched.
        // getData runs last, so the menu already holds its items when updateView marks them.
        fetchIntent();//接收数据
        bindViews();
        setTitleAndLogo();
        initData();
        bindListener();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies launch extras and stored values into fields. project_group_id comes from
     * SharedPreferences, so a launching intent cannot set it.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        project_id = intent.getStringExtra("projectId");
        token = SpUtils.getInstance(context).get("token", null);
        unit_id = intent.getStringExtra("unit_id");
        Sname = intent.getStringExtra("Sname");

        projectInfo = intent.getStringExtra("projectInfo");
        system = intent.getStringExtra("system");
        // Appending an empty string turns the user's unit type into the string form that every
        // unit type comparison in this class expects.
        unit_type = UserTools.getUser(context).getUnit_type() + "";
        // Reads the same extra as Sname. The two fields diverge only after setProjectInfo replaces
        // this one.
        project_group_name = intent.getStringExtra("Sname");
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);

    }

    private void bindViews() {

        mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
        view_bottom = findViewById(R.id.view_bottom);
        view_top = findViewById(R.id.view_top);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_jianmo = (ImageView) findViewById(R.id.iv_jianmo);
        iv_design_drawing = (ImageView) findViewById(R.id.iv_design_drawing);
        tv_commission_count = (TextView) findViewById(R.id.tv_commission_count);

        iv_project_info = (ImageView) findViewById(R.id.iv_project_info);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_project_change = (ImageView) findViewById(R.id.iv_project_change);
        iv_center = (ImageView) findViewById(R.id.iv_center);
    }

    /**
     * The title text is fixed; only the project name comes from data.
     */
    private void setTitleAndLogo() {

        tv_project_name.setText(project_group_name);
        tv_title.setText("项目管理");
    }

    /**
     * Picks the menu arrays by unit type. Several branches and the fallback all choose the
     * supervision arrays, so unit type 3 and an unlisted type such as 12 show the same six
     * entries.
     */
    private void initData() {

        // 根据单位类型选择圆形菜单的图标和文字
        if ("1".equals(unit_type) || "7".equals(unit_type)
                || "8".equals(unit_type)) {
            mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs,
                    supervisionTexts);

        } else if ("2".equals(unit_type) || "3".equals(unit_type) || "4".equals(unit_type)) {
            //"施工承包商 / 运营维护单位 / 全程项目管理单位"
            mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs,
                    supervisionTexts);

        } else if ("5".equals(unit_type)) {
            //监理
            mCircleMenuLayout.setMenuItemIconsAndTexts(qualityImgs,
                    qualityTexts);

        } else if ("6".equals(unit_type) || "9".equals(unit_type)) {
            //房地产单位
            mCircleMenuLayout.setMenuItemIconsAndTexts(designImgs, desingTexts);

        } else if ("15".equals(unit_type)) {

            //物业
            mCircleMenuLayout.setMenuItemIconsAndTexts(imagesProperty, titlesProperty);
        } else if ("16".equals(unit_type)) {
            //成本
            mCircleMenuLayout.setMenuItemIconsAndTexts(imagesCost, titlesCost);
        } else {
            mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs,
                    supervisionTexts);

        }

        // The modeling shortcut is visible only when Util reports the modeling permission for this
        // context.
        if (Util.isHasCreateModelAuth(context)) {//是否有建模权限
            iv_jianmo.setVisibility(View.VISIBLE);
        } else {
            iv_jianmo.setVisibility(View.GONE);
        }

    }

    /**
     * 网络获取数据
     */
    private void getData() {


        // Reads the token from SharedPreferences again and sends it unchanged as the Authorization
        // header.
        String token = SpUtils.getInstance(getApplication()).get("token", null);
        // The project group id is appended as a path segment. A group id of 42 gives the base URL
        // followed by /42.
        String url = ConstantUtils.getPgBacklogCount + "/" + project_group_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        // The request runs asynchronously, so backCountBean stays as it was until a callback
        // arrives.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        // On failure the screen only logs and shows a toast. backCountBean and any
                        // existing red points stay as they were.
                        UtilLog.e("tagF", arg1);
                        ToastUtils.shortgmsg(context, "网络请求失败，请检查网络是否连接");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            // The response is an envelope with errcode and msg. msg is itself a
                            // JSON string holding the counts, so it is parsed a second time with
                            // Gson.
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", responseInfo.result);

                            // Only errcode 200 updates the counts; any other code leaves the
                            // screen unchanged without a message.
                            if (Integer.parseInt(errcode) == 200) {

                                Gson gson = new Gson();
                                backCountBean = gson.fromJson(msg,
                                        BackCountBean.class);

                                // updateView reads backCountBean, so it must run after the
                                // assignment above.
                                updateView();


                            }

                        } catch (JSONException e) {

                            // A body that is not JSON, or one missing errcode or msg, ends here
                            // with only a stack trace.
                            e.printStackTrace();

                        }

                    }

                });


    }

    /**
     * 获取申报数量
     */
    private void getCommissionCount() {
        // Fetches the declaration total for the current project group and shows it in the badge.
        String token = SpUtils.getInstance(getApplication()).get(
                "token", null);

        String url = ConstantUtils.getBLTaskCount;

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        // Unlike getData, this request sends the group id as a query parameter, not a path
        // segment.
        params.addQueryStringParameter("project_group_id", project_group_id);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        // On failure the error is only logged, and the badge is left unchanged.
                        UtilLog.e("tagF", arg1.toString() + arg0.toString());
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", responseInfo.result);

                            // errcode is compared as a string here, so a value other than 200 is
                            // ignored without parsing.
                            if ("200".equals(errcode)) {

                                Gson gson = new Gson();
                                commissionCountBean = gson.fromJson(msg,
                                        CommissionCountBean.class);
                                // A null or empty sum_count skips the badge update.
                                if (!TextUtils.isEmpty(commissionCountBean.count.sum_count)){

                                    // A sum_count of 150 shows 99+, and 12 shows 12. A sum_count
                                    // of 0 changes neither the badge's visibility nor its text.
                                    if (Integer.parseInt(commissionCountBean.count.sum_count)>0) {
			                            tv_commission_count.setVisibility(View.VISIBLE);
                                        if (Integer.parseInt(commissionCountBean.count.sum_count) > 99) {
                                            tv_commission_count.setText("99+");
                                        } else {
                                            tv_commission_count.setText(commissionCountBean.count.sum_count + "");
                                        }
		                            }
                                }
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The intent's system extra, forwarded by startNext. setProjectInfo replaces it with the
     * chosen project's system value.
     */
    private String system;


    /**
     * 更新ui，有待办时在菜单项文字右侧显示红点
     */
    private void updateView() {
        // One red point drawable instance is reused for every entry that gets marked.
        Drawable drawable = getResources().getDrawable(R.drawable.daily_manage_red_point);
        // setCompoundDrawables draws a drawable with its own bounds. Without these bounds the
        // point would have zero size and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // 先清除上一次的红点
        for (int i = 1; i < mCircleMenuLayout.getChildCount(); i++) {
            // The loop starts at child 1 and skips child 0. A child counts as an entry only if it
            // is a LinearLayout whose second child is a TextView.
            View child = mCircleMenuLayout.getChildAt(i);
            if (child instanceof LinearLayout && ((LinearLayout) child).getChildAt(1) instanceof TextView) {
                TextView textview = (TextView) ((LinearLayout) child).getChildAt(1);
                Drawable[] drawables = textview.getCompoundDrawables();
                // Only the right drawable is removed, so any left, top or bottom icon on the label
                // stays. This clearing is needed because setProjectInfo calls getData again, and
                // points from the previous project would otherwise remain.
                textview.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
            }
        }
        // Each branch follows the menu that initData chose for the same unit types. It marks child
        // i when the listed counts add up to more than zero, and one count can feed several
        // entries. For unit type 1 with extraTask 2 and all other counts 0, children 1 and 2 get a
        // point. Child 3 does not, because its sum leaves out extraTask.
        if ("1".equals(unit_type) || "7".equals(unit_type)
                || "8".equals(unit_type)) {

            //扩展通知，会议，扩展任务
            if (backCountBean.extraNotice + backCountBean.meeting + backCountBean.extraTask > 0) {
                // The casts expect child 1 to be a LinearLayout whose second child is the label
                // TextView, the same shape the clearing loop checks for.
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.extraTask + backCountBean.actualMeasure +
                    backCountBean.notice +backCountBean.rm   +backCountBean.task + backCountBean.accident + backCountBean.meeting +
                    backCountBean.userLog + backCountBean.inspection +backCountBean.sm> 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }

            if (backCountBean.notice + backCountBean.userLog+backCountBean.rm   +backCountBean.task + backCountBean.accident + backCountBean.meeting +
                    backCountBean.inspection+ backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            //月度工程量
            if (backCountBean.monthlyPrice > 0) {
                // Only monthlyPrice decides the point on child 4 in this block.
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            //企业验收通知 ,个人验收通知,交房
            if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.appConst +backCountBean.sm> 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
        }

        //施工承包商 / 运营维护单位
        else if ("2".equals(unit_type) || "3".equals(unit_type)) {

            //扩展通知，会议
            if (backCountBean.extraNotice + backCountBean.meeting > 0) {
                // Unit types 2 and 3 share this block, while type 4 has its own. The two differ
                // only at child 1, where type 4 also counts extraTask, and at child 6, where type
                // 4 also counts sm.
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.sm + backCountBean.extraTask + backCountBean.actualMeasure > 0) {
                // actualMeasure of 1 with every other count at 0 marks both child 2 and child 5,
                // because both sums include it.
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.notice + backCountBean.userLog+backCountBean.rm   +backCountBean.task + backCountBean.accident + backCountBean.meeting +
                    backCountBean.inspection+ backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            //月度工程量统计
            if (backCountBean.monthlyPrice > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            //企业验收通知 ,个人验收通知,交房,实测实量
            if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery+backCountBean.actualMeasure > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.appConst > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
        }
        //全程项目管理单位
        else if ("4".equals(unit_type)) {

            //扩展任务，扩展通知，会议
            if (backCountBean.extraTask + backCountBean.extraNotice + backCountBean.meeting > 0) {
                // Unit type 4 block. Its child 1 sum adds extraTask to extraNotice and meeting,
                // unlike types 2 and 3.
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.sm + backCountBean.extraTask + backCountBean.actualMeasure > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task + backCountBean.accident + backCountBean.meeting +
                    backCountBean.inspection + backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            //月度工程量统计
            if (backCountBean.monthlyPrice > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            //企业验收通知 ,个人验收通知,交房,实测实量
            if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery + backCountBean.actualMeasure > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.appConst + backCountBean.sm > 0) {
                // Here child 6 counts sm together with appConst; the types 2 and 3 block counts
                // appConst alone.
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
        }

        else if ("6".equals(unit_type) || "9".equals(unit_type)) {
            //房地产单位

            //扩展通知，会议
            if (backCountBean.extraNotice + backCountBean.meeting > 0) {
                // This block has no check for child 4, so for unit types 6 and 9 that entry never
                // receives a point from these counts.
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.sm + backCountBean.extraTask > 0) {
                // Child 2 here counts only sm and extraTask; actualMeasure is counted under child
                // 5 instead.
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }

            if (backCountBean.notice + backCountBean.userLog+backCountBean.rm   +backCountBean.task + backCountBean.accident + backCountBean.meeting +
                    backCountBean.inspection+ backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }

            //企业验收通知 ,实测实量
            if (backCountBean.compAcc + backCountBean.actualMeasure > 0) {
                // Child 5 counts only compAcc and actualMeasure, leaving out individual and
                // houseDelivery, which other types count there.
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.appConst > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }

        } else if ("5".equals(unit_type)) {
            //监理
            //会议
            if (backCountBean.meeting > 0) {
                // Unit type 5 spreads the counts more narrowly. meeting of 1 marks only child 1
                // here, while under the type 1 rules it would mark children 1, 2 and 3.
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.notice  + backCountBean.accident > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            //月度工程量审批
            if (backCountBean.monthlyPrice > 0) {
                // monthlyPrice marks child 3 for this type, not child 4 as in most other blocks.
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            //项目日志
            if (backCountBean.userLog > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            //企业验收,个人验收,交房
            if (backCountBean.compAcc + backCountBean.individual+ backCountBean.houseDelivery> 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            //隐检,实测实量,消息
            if (backCountBean.appConst+ backCountBean.actualMeasure+backCountBean.sm > 0) {
                // appConst, actualMeasure and sm all mark child 6.
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }

        } else if ("16".equals(unit_type)) {
            //成本单位
            //扩展通知，会议，扩展任务
            if (backCountBean.extraNotice + backCountBean.meeting + backCountBean.extraTask > 0) {
                // The cost menu has five entries, so this block stops at child 5, which takes sm
                // plus appConst.
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice +backCountBean.rm   +backCountBean.task + backCountBean.accident + backCountBean.meeting +
                    backCountBean.userLog + backCountBean.inspection +backCountBean.sm> 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }

            if (backCountBean.notice + backCountBean.userLog+backCountBean.rm   +backCountBean.task + backCountBean.accident + backCountBean.meeting +
                    backCountBean.inspection+ backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }

            //月度工程量
            if (backCountBean.monthlyPrice > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.sm + backCountBean.appConst > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }

        } else if ("15".equals(unit_type)) {
            //物业单位
            //扩展通知，会议，扩展任务
            if (backCountBean.extraNotice + backCountBean.meeting + backCountBean.extraTask > 0) {
                // The property menu also has five entries. Child 4 takes the acceptance counts and
                // child 5 takes sm and appConst, and monthlyPrice is never checked.
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice +backCountBean.rm   +backCountBean.task + backCountBean.accident + backCountBean.meeting +
                    backCountBean.userLog + backCountBean.inspection +backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.notice + backCountBean.userLog+backCountBean.rm   +backCountBean.task + backCountBean.accident + backCountBean.meeting +
                    backCountBean.inspection+ backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }

            //企业验收  ,个人验收,交房
            if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery> 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            //消息,隐检
            if (backCountBean.sm+ backCountBean.appConst > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }


        } else {
            //扩展通知，会议，扩展任务
            if (backCountBean.extraNotice + backCountBean.meeting + backCountBean.extraTask > 0) {
                // This fallback repeats the rules for unit types 1, 7 and 8, and applies them to
                // any type not matched above. That matches initData, which also gives such types
                // the supervision menu.
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice +backCountBean.rm   +backCountBean.task + backCountBean.accident + backCountBean.meeting +
                    backCountBean.userLog + backCountBean.inspection +backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            if (backCountBean.notice + backCountBean.userLog+backCountBean.rm   +backCountBean.task + backCountBean.accident + backCountBean.meeting +
                    backCountBean.inspection+ backCountBean.sm > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            //月度工程量统计
            if (backCountBean.monthlyPrice > 0) {
                LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);
                TextView textview = (TextView) childAt.getChildAt(1);
                textview.setCompoundDrawables(null, null, drawable, null);
            }
            //企业验收通知 ,个人验收通知,交房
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
     * 绑定监听器
     */
    private void bindListener() {

        // 建模
        iv_jianmo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the modeling list. The button is visible only when initData found the
                // modeling permission.
                Intent intent = new Intent(context, ModelingListActivity.class);
                startActivity(intent);
            }
        });
        // These three views send their taps to this activity's onClick.
        ll_back.setOnClickListener(this);
        iv_project_info.setOnClickListener(this);
        iv_project_change.setOnClickListener(this);

        // pos is the item position that CircleMenuLayout reports, counted from zero. Most
        // positions open ProjectWorkActivity through startNext with that position as an extra, and
        // unit type changes the route for positions 1, 2 and 5.
        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {

            @Override
            public void itemClick(View view, int pos) {
                switch (pos) {
                    case 0: {
                        Intent intent = new Intent(context, ProjectWorkActivity.class);
                        // Only this entry also passes project_group_id. The other entries rely on
                        // the extras that startNext adds.
                        intent.putExtra("position", 0);
                        intent.putExtra("project_group_id", project_group_id);
                        startNext(intent, view, "projectWork");
                        break;
                    }

                    case 1:
                        // For unit type 5, item 1 opens InProjectDetails directly. This skips the
                        // shared-element transition and passes no counts.
                        if ("5".equals(unit_type)) {//监理
                            Intent intentInterconnection = new Intent(
                                    context, InProjectDetails.class);
                            intentInterconnection.putExtra("projectInfo", projectInfo);
                            startActivity(intentInterconnection);
                        } else {
                            Intent intent = new Intent(context, ProjectWorkActivity.class);
                            intent.putExtra("position", 1);
                            startNext(intent, view, "projectWork");
                        }

                        break;

                    case 2:
                        // For unit type 5, item 2 opens ProjectWorkActivity at position 2. For
                        // every other unit type, both remaining branches open InProjectDetails
                        // with projectInfo.
                        if ("5".equals(unit_type)) {//监理
                            Intent intent = new Intent(context, ProjectWorkActivity.class);
                            intent.putExtra("position", 2);
                            startNext(intent, view, "projectWork");
                        } else if ("2".equals(unit_type) || "3".equals(unit_type) || "4".equals(unit_type)
                                || "6".equals(unit_type) || "9".equals(unit_type) || "1".equals(unit_type)
                                || "7".equals(unit_type) || "8".equals(unit_type) || "15".equals(unit_type)
                                || "16".equals(unit_type)) {

                            Intent intentInterconnection = new Intent(context, InProjectDetails.class);
                            intentInterconnection.putExtra("projectInfo", projectInfo);
                            startActivity(intentInterconnection);
                        } else {
                            Intent intentInterconnection = new Intent(context, InProjectDetails.class);
                            intentInterconnection.putExtra("projectInfo", projectInfo);
                            startActivity(intentInterconnection);
                        }
                        break;

                    case 3:
                        Intent intent3 = new Intent(context, ProjectWorkActivity.class);
                        intent3.putExtra("position", 3);
                        startNext(intent3, view, "projectWork");
                        break;

                    case 4:
                        Intent intent4 = new Intent(context, ProjectWorkActivity.class);
                        intent4.putExtra("position", 4);
                        startNext(intent4, view, "projectWork");
                        break;

                    case 5:
                        // For unit types 6 and 9 this item opens ProjectConstructionActivity and
                        // passes the project group id under the projectId key. Other types open
                        // ProjectWorkActivity at position 5.
                        if ("6".equals(unit_type) || "9".equals(unit_type)) {
                            //房地产单位
                            Intent ProjectConstruction = new Intent(context,
                                    ProjectConstructionActivity.class);
                            ProjectConstruction.putExtra("projectId",
                                    project_group_id);
                            startActivity(ProjectConstruction);
                        } else {
                            Intent intent5 = new Intent(context, ProjectWorkActivity.class);
                            intent5.putExtra("position", 5);
                            startNext(intent5, view, "projectWork");
                        }

                        break;
                    default:
                        break;
                }
            }

            // Taps on the menu center do nothing.
            @Override
            public void itemCenterClick(View view) {

            }
        });
        // Taps on this view reach onClick, which has no case for its id, so only super.onClick
        // handles them.
        iv_design_drawing.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every tap, including ids with no case below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:// 返回
                finish();
                break;
            case R.id.iv_project_info:
                // 进入建筑信息

                Intent intent = new Intent(context, UnitDetailActivity.class);
                // Sends the current unit id, which setProjectInfo may have replaced since launch.
                intent.putExtra("unit_id", unit_id + "");

                context.startActivity(intent);
                break;
            case R.id.iv_project_change:

                Intent intent1 = new Intent(context, ProjectListActivity.class);
                // The chosen project comes back to onActivityResult under SELECT_PROJECT.
                startActivityForResult(intent1, SELECT_PROJECT);

                break;

            default:
                break;
        }
    }

    /**
     * Adds the shared project extras to the intent. backCountBean is attached as a Serializable
     * only after a count request has succeeded, and content is the transition name given to the
     * tapped view.
     */
    private void startNext(Intent intent, View view, String content) {
        intent.putExtra("projectId", project_id);
        intent.putExtra("Sname", project_group_name);
        intent.putExtra("projectInfo", projectInfo);
        intent.putExtra("unit_id", unit_id + "");
        intent.putExtra("name", Sname);
        intent.putExtra("system", system);
        if (backCountBean != null) {
            Bundle mBundle = new Bundle();

            mBundle.putSerializable("backCountBean", backCountBean);
            intent.putExtras(mBundle);

        }
        // Scene transitions need Lollipop. The tapped view, view_top and view_bottom are shared
        // with the target under the names given here, and older versions start the screen without
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//是否是高版本android
            activityOptions = ActivityOptions.makeSceneTransitionAnimation(this, Pair.create(view, content), Pair.create(view_top, "view_top"),
                    Pair.create(view_bottom, "view_bottom"));
            startActivity(intent, activityOptions.toBundle());
        } else {
            startActivity(intent);
        }
    }

    //返回值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled selections are ignored. On RESULT_OK the chosen
        // project arrives as a Serializable under projectInfo.
        if (requestCode == SELECT_PROJECT) {
            if (resultCode == RESULT_OK) {
                inProjectGroups = (InProjectGroups) data
                        .getSerializableExtra("projectInfo");
                setProjectInfo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置项目信息
     */
    private void setProjectInfo() {

        // Updates the on-screen name and the fields used by the requests and by startNext. It then
        // saves them through SpUtils for other screens and requests counts for the new group.
        tv_project_name.setText(inProjectGroups.getName());
        // Rebuilds project_group_id as a string so later requests use the new group.
        project_group_id = inProjectGroups.getProject_group_id() + "";
        unit_id = inProjectGroups.getUnit_id() + "";
        project_group_name = inProjectGroups.getName();
        Gson gson = new Gson();
        // projectInfo becomes the Gson JSON of the selected project, replacing the string from the
        // launching intent.
        projectInfo = gson.toJson(inProjectGroups);

        // 保存项目ID
        SpUtils.getInstance(context).save("unit_id_a", unit_id);
        SpUtils.getInstance(context).save("project_group_id",
                inProjectGroups.getProject_group_id() + "");
        SpUtils.getInstance(context).save("proname", inProjectGroups.getName());
        SpUtils.getInstance(context).save("project_group_name", inProjectGroups.getName()); // 总工程名字
        SpUtils.getInstance(context).save("project_name", inProjectGroups.getName());
        SpUtils.getInstance(context).save("peojectgroupinfo", projectInfo); // 总项目信息
        SpUtils.getInstance(context).save("projectgroupstarttime", inProjectGroups.getStart_time() + "");
        // The system value is saved as an int. A value that is not numeric throws
        // NumberFormatException here, before system and getData are updated.
        SpUtils.getInstance(context).save("sytem", Integer.parseInt(inProjectGroups.getSystem()));
        system = inProjectGroups.getSystem();
        // The new request ends in updateView, which clears the previous group's red points before
        // marking new ones.
        getData();

    }


}
