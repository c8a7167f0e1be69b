/*
 * Shows the design-change screen: three tabbed lists (change, negotiation, visa), each a
 * DesignFragment in a MainViewPager, plus a popup menu that opens related screens and a status dot
 * above each tab. onCreate reads the intent and stored preferences, binds views and listeners,
 * then builds the pager, and fragment order fixes the page index that onClick and setPointShow
 * use. Each onResume starts the manager and approver lookups and the count chain getDatas(1) →
 * getDatas(2) → getDatas(3). The final step of that chain sets the dots and pushes status counts
 * into the fragments. The approver and manager fields fill in asynchronously and are only read
 * later, when a popup entry is clicked.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.bean.BqqApproverInfo;
import com.mellania.ejianli.bean.BqqManagerInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.leader.jiafangBqqHuizongTongjiActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.CircleBackView;
import com.mellania.ejianli.view.MainViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设计变更的页面
 */
public class DesignChangeActivity extends BaseActivity {

    private MainViewPager vp_change;
    private Button btn_change;
    private Button btn_negotiate;
    private Button btn_visa;
    /**
     * Holds the three pages in tab order (change, negotiation, visa); the adapter serves them
     * straight from this list, so index 0–2 here is the page index everywhere else.
     */
    private ArrayList<DesignFragment> fragments = new ArrayList<>();
    private DesignFragment changeFragment;
    private DesignFragment negotiateFragment;
    private DesignFragment visaFragment;
    private ImageView iv_back_design_change;
    private ImageView iv_add_design_change;
    private ImageView iv_search;
    protected String isApprover = "0";
    private String project_group_id;
    private String unit_id;
    private String approver_name;
    private String approver_user_id;
    private String manager_name;
    private String manager_user_id;
    private BqqApproverInfo bqqApproverInfo;
    private BqqManagerInfo bqqManagerInfo;
    private String approver_unit_id;
    /**
     * Derived from unit_type in fetchIntent and sent as the unit_kind query parameter of
     * getBqqApprover and as an extra to SetUpChangeActivity; stays null for a unit_type outside
     * the mapped values.
     */
    private String unit_kind;
    private boolean isFirst = true;

    private CircleBackView cbv_biangeng;
    private CircleBackView cbv_qiashang;
    private CircleBackView cbv_qianzheng;
    /**
     * Static handle to the live activity, set in initData and cleared in onDestroy, through which
     * other classes can reach getChangeType and getChangeStatus.
     */
    public static DesignChangeActivity instance;
    private String token;
    private String unit_type;
    /**
     * Request code for SetUpChangeActivity; onActivityResult keeps results only for this code.
     */
    private static final int ADD_CHANGE_TASK = 1;
    private String changeType;
    private String changeStatus;
    /**
     * The three parsed count responses of the getDatas chain, one per request type 1, 2 and 3; the
     * chain's last step reads all three.
     */
    private RequstResult biangengCountRequstResult;
    private RequstResult qianshangCountRequstResult;
    private RequstResult qianzhengCountRequstResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_design_change, R.id.rl_head_chage, R.id.vp_change);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        // isFirst starts true on every new instance, so the pager is built once here, after
        // fetchIntent has set project_group_id for the fragments and bindViews has found
        // vp_change.
        if (isFirst) {
            initViewPager();
            isFirst = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the create-task screen updates changeType and changeStatus; other
        // codes and cancelled results leave the previous values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_CHANGE_TASK:
                    changeType = data.getStringExtra("changeType");
                    changeStatus = data.getStringExtra("changeStatus");
                    break;
                default:
                    break;
            }
        }
    }

    private void initViewPager() {
        // 发起变更的页面
        changeFragment = new DesignFragment(project_group_id, "1");
        // 洽商的页面
        negotiateFragment = new DesignFragment(project_group_id, "2");
        // 签证的页面
        visaFragment = new DesignFragment(project_group_id, "3");

        // Insertion order must match the tab indices 0, 1, 2 used by onClick and setPointShow.
        fragments.add(changeFragment);
        fragments.add(negotiateFragment);
        fragments.add(visaFragment);
        DesignChangeAdapter designChangeAdapter = new DesignChangeAdapter(getSupportFragmentManager());
        vp_change.setAdapter(designChangeAdapter);
        selectedButton(btn_change);
        vp_change.setCurrentItem(0);
        // A limit of 3 keeps the neighbouring pages of all three tabs alive, so no fragment is
        // torn down when switching tabs.
        vp_change.setOffscreenPageLimit(3);
    }

    private void fetchIntent() {
        Intent intent = this.getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        unit_id = intent.getStringExtra("unit_id");
        // Token and unit type come from stored preferences, not the intent; token is later sent as
        // the Authorization header.
        token = SpUtils.getInstance(context).get("token", null);
        unit_type = SpUtils.getInstance(context).get("unit_type", null);

        // Maps unit_type to unit_kind: "1", "7" and "8" give "1"; "6" gives "6"; "2" and "3" give
        // "2". For example, unit_type "7" yields unit_kind "1".
        if (unit_type.equals("1") || unit_type.equals("7") || unit_type.equals("8")) {
            unit_kind = "1";
        } else if (unit_type.equals("6")) {
            unit_kind = "6";
        } else if (unit_type.equals("2") || unit_type.equals("3")) {
            unit_kind = "2";
        }
    }

    private void bindListener() {
        // The activity itself handles every click through onClick, so bindViews must run first or
        // these fields are still null.
        btn_change.setOnClickListener(this);
        btn_negotiate.setOnClickListener(this);
        btn_visa.setOnClickListener(this);
        iv_back_design_change.setOnClickListener(this);
        iv_add_design_change.setOnClickListener(this);
        iv_search.setOnClickListener(this);
    }

    private void bindViews() {
        btn_change = ((Button) findViewById(R.id.btn_change));
        btn_negotiate = ((Button) findViewById(R.id.btn_negotiate));
        btn_visa = ((Button) findViewById(R.id.btn_visa));
        iv_back_design_change = ((ImageView) findViewById(R.id.iv_back_design_change));
        iv_add_design_change = ((ImageView) findViewById(R.id.iv_add));
        vp_change = ((MainViewPager) findViewById(R.id.vp_change));
        iv_search = (ImageView) findViewById(R.id.iv_search);
        cbv_biangeng = (CircleBackView) findViewById(R.id.cbv_biangeng);
        cbv_qiashang = (CircleBackView) findViewById(R.id.cbv_qiashang);
        cbv_qianzheng = (CircleBackView) findViewById(R.id.cbv_qianzheng);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tab button highlights itself, turns the pager to its page and recolours the dots
        // with the same index, keeping button, page and dot in step.
        switch (v.getId()) {
            case R.id.iv_back_design_change:
                this.finish();
                break;
            case R.id.iv_add:
                showChoosePW();
                break;
            case R.id.btn_negotiate:// 洽商列表
                selectedButton(btn_negotiate);
                vp_change.setCurrentItem(1);
                setPointShow(1);
                break;
            case R.id.btn_change:// 变更列表
                selectedButton(btn_change);
                vp_change.setCurrentItem(0);
                setPointShow(0);
                break;
            case R.id.btn_visa:// 签证列表
                selectedButton(btn_visa);
                vp_change.setCurrentItem(2);
                setPointShow(2);
                break;
            default:
                break;
        }
    }

    /**
     * Builds three parallel lists where label, icon and listener at the same index form one menu
     * entry, so every add must happen in matching order across all three.
     */
    private void showChoosePW() {
        List<String> list = new ArrayList<>();
        List<Integer> iconList = new ArrayList<>();
        List<View.OnClickListener> listenerList = new ArrayList<>();
        // Only unit_type "8", "6", "2" or "3" gets the create-task entry; it is added first to all
        // three lists, so it sits at index 0 and the other four entries shift down together.
        if (unit_type.equals("8") || unit_type.equals("6") || unit_type.equals("2") || unit_type.equals("3")) {
            list.add("创建任务");
            iconList.add(R.drawable.add_change_task);
            listenerList.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DesignChangeActivity.this, SetUpChangeActivity.class);
                    intent.putExtra("project_group_id", project_group_id);
                    intent.putExtra("unit_id", unit_id);
                    // The approver values arrive asynchronously from getBqqApprover; if it has not
                    // answered yet they are null and are simply left out of the intent.
                    if (approver_name != null) {
                        intent.putExtra("approver_name", approver_name);
                    }
                    if (approver_user_id != null) {
                        intent.putExtra("approver_user_id", approver_user_id);
                    }
                    intent.putExtra("unit_kind", unit_kind);
                    intent.putExtra("approver_unit_id", approver_unit_id);
                    // Started for a result so onActivityResult can read changeType and
                    // changeStatus back under ADD_CHANGE_TASK.
                    startActivityForResult(intent, ADD_CHANGE_TASK);
                }
            });
        }
        // The next four labels, icons and listeners are added in the same order so each label
        // keeps its own icon and action.
        list.add("台        账");
        list.add("小组管理");
        list.add("我的任务");
        list.add("汇总表");
        iconList.add(R.drawable.account_statistics);
        iconList.add(R.drawable.change_people);
        iconList.add(R.drawable.my_task);
        iconList.add(R.drawable.bqq_tongji_icon);
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DesignChangeActivity.this.context, SearchAccountStatisticsActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
            }
        });
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(DesignChangeActivity.this.context, GroupManagementActivity.class);
                intent1.putExtra("project_group_id", project_group_id);
                if (approver_name != null) {
                    intent1.putExtra("approver_name", approver_name);
                }
                if (approver_user_id != null) {
                    intent1.putExtra("approver_user_id", approver_user_id);
                }
                if (manager_name != null) {
                    intent1.putExtra("manager_name", manager_name);
                }
                if (manager_user_id != null) {
                    intent1.putExtra("manager_user_id", manager_user_id);
                }
                // Job titles are passed only when the nested approver or manager object and its
                // title are present, so GroupManagementActivity may receive none, one or both.
                if (bqqApproverInfo != null && bqqApproverInfo.getApprover() != null) {
                    // 审批人的职务
                    if(bqqApproverInfo.getApprover().getTitle() != null){
                        intent1.putExtra("approver_user_title", bqqApproverInfo.getApprover().getTitle());
                    }
                }
                if (bqqManagerInfo != null && bqqManagerInfo.getManager() != null && bqqManagerInfo.getManager().getTitle() != null) {
                    // 管理人的职务
                    intent1.putExtra("manager_user_title", bqqManagerInfo.getManager().getTitle());
                }
                startActivity(intent1);
            }
        });
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(DesignChangeActivity.this, MyTaskListActivity.class);
                intent2.putExtra("project_group_id", project_group_id);
                startActivity(intent2);
            }
        });

        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DesignChangeActivity.this, jiafangBqqHuizongTongjiActivity.class);
                startActivity(i);
            }
        });
        BasePopWindow pw = new BasePopWindow(context, list, iconList, listenerList, 3, 0, 0);
        pw.setTextColor(getResources().getColor(R.color.white));
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_change_pw));
        pw.showPopupWindow(iv_add_design_change);
    }

    /**
     * Clears the selection and resets the text colour on all three buttons before marking the
     * chosen one, so exactly one tab shows as selected with white text.
     */
    private void selectedButton(Button button) {
        btn_change.setSelected(false);
        btn_negotiate.setSelected(false);
        btn_visa.setSelected(false);

        btn_change.setTextColor(getResources().getColor(R.color.font_red));
        btn_negotiate.setTextColor(getResources().getColor(R.color.font_red));
        btn_visa.setTextColor(getResources().getColor(R.color.font_red));

        button.setSelected(true);
        button.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 获取台账信息的审批人信息
     */
    private void getBqqApprover() {

        // Fetches the approver for the current project and unit kind, passing the stored token as
        // the Authorization header.
        String url = ConstantUtils.getBqqApprover;
        RequestParams rp = new RequestParams();
        rp.addHeader("Authorization", token);
        rp.addQueryStringParameter("unit_kind", unit_kind);
        rp.addQueryStringParameter("project_group_id", project_group_id);
        HttpUtils httpUtils = new HttpUtils();
        // Starts the loading state; both callbacks call loadSuccess to end it, the failure path
        // included.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadSuccess();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getBqqApprover", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // The loading state ends before errcode is checked, so a non-200 reply also
                    // ends it but leaves the approver fields at their previous values.
                    loadSuccess();
                    if (errcode.equals("200")) {
                        bqqApproverInfo = JsonUtils.ToGson(msg, BqqApproverInfo.class);
                        // The three approver fields are overwritten only when the reply carries an
                        // approver object; otherwise older values stay in use.
                        if (bqqApproverInfo.getApprover() != null) {
                            approver_user_id = bqqApproverInfo.getApprover().getApprover_user_id();
                            approver_name = bqqApproverInfo.getApprover().getName();
                            approver_unit_id = bqqApproverInfo.getApprover().getUnit_id();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取台账信息的管理人信息
     */
    private void getBqqManager() {

        // The project id is appended as a path segment, unlike the approver lookup, which sends it
        // as a query parameter.
        String url = ConstantUtils.getBqqManager + "/" + project_group_id;
        RequestParams rp = new RequestParams();
        rp.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadSuccess();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getBqqManager", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    loadSuccess();
                    if (errcode.equals("200")) {
                        // Keeps the whole reply so the group-management entry can later read the
                        // manager's title from it.
                        bqqManagerInfo = JsonUtils.ToGson(msg, BqqManagerInfo.class);
                        if (bqqManagerInfo.getManager() != null) {
                            manager_user_id = bqqManagerInfo.getManager().getManager_user_id();
                            manager_name = bqqManagerInfo.getManager().getName();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public String getChangeType() {
        return changeType;
    }

    public String getChangeStatus() {
        return changeStatus;
    }

    /**
     * Publishes the static instance, then hides all three dots until the count chain decides which
     * to show; setPointShow(0) colours them for the first tab, which initViewPager selects.
     */
    private void initData() {

        instance = this;
        cbv_biangeng.setVisibility(View.GONE);
        cbv_qiashang.setVisibility(View.GONE);
        cbv_qianzheng.setVisibility(View.GONE);
        setPointShow(0);
    }

    @Override
    public void onReloadClick() {
        // Reload restarts only the count chain at step 1; the approver and manager lookups are not
        // repeated here.
        super.onReloadClick();
        getDatas(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBqqManager();
        getBqqApprover();
        getDatas(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if it still points to this activity, so a newer instance
        // that already replaced it is not wiped.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The dot above the selected tab gets #FFFFFF and the other two get #c00c0d, matching the
     * highlighted button; any index other than 0 or 1 is treated as tab 2.
     */
    private void setPointShow(int tabIndex) {
        if (tabIndex == 0) {
            cbv_biangeng.setColor("#FFFFFF");
            cbv_qiashang.setColor("#c00c0d");
            cbv_qianzheng.setColor("#c00c0d");
        } else if (tabIndex == 1) {
            cbv_biangeng.setColor("#c00c0d");
            cbv_qiashang.setColor("#FFFFFF");
            cbv_qianzheng.setColor("#c00c0d");
        } else {
            cbv_biangeng.setColor("#c00c0d");
            cbv_qiashang.setColor("#c00c0d");
            cbv_qianzheng.setColor("#FFFFFF");
        }
    }

    /**
     * Filled from the reply's msg JSON; in the chain's last response, type1–type3 decide the three
     * dots, and status1–status5 of each response become the counts sent to that tab's fragment.
     */
    class RequstResult implements Serializable {

        /**
         * Plain int fields, so any value not set from the JSON stays 0, which hides the matching
         * dot.
         */
        public int type1, status1, type2, status2,
                type3, status3, status4, status5;

    }

    // 变更的适配器
    class DesignChangeAdapter extends FragmentPagerAdapter {
        public DesignChangeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments built in initViewPager rather than creating new ones, so this
            // list must be filled before the adapter is set.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * 初始化网络数据
     */
    private void getDatas(final int requstType) {
        // These locals shadow the fields: the project id here comes from stored preferences with
        // "" as default, not from the intent extra used elsewhere.
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        String token = SpUtils.getInstance(context).get("token", null);

        // Each step of the chain opens its own progress dialog, and each step dismisses it on
        // every outcome except a JSON parse error.
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        // requstType selects the count set: 1 for changes, 2 for negotiations, 3 for visas, and it
        // also picks which branch below stores the reply.
        params.addQueryStringParameter("type", requstType + "");
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getBqqMainTasksCount, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String errorMsg) {
                // A network failure stops the chain at this step, so later steps never run and the
                // dots and fragments keep their previous state.
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> res) {
                try {
                    JSONObject jsonObject = new JSONObject(res.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("mm", msg);
                    // errcode arrives as a string and is parsed as an int here, whereas the
                    // approver and manager lookups compare it as a string.
                    if (Integer.parseInt(errcode) == 200) {
                        if (requstType == 1) {
                            // Step 1 stores its result and immediately starts step 2; its own
                            // dialog is dismissed only after that call returns, at the end of this
                            // branch.
                            DesignChangeActivity.this.biangengCountRequstResult = JsonUtils.ToGson(msg, RequstResult.class);
                            getDatas(2);
                        } else if (requstType == 2) {
                            DesignChangeActivity.this.qianshangCountRequstResult = JsonUtils.ToGson(msg, RequstResult.class);
                            getDatas(3);
                        } else {
                            // Step 3 ends the chain: it stores the visa counts, then applies all
                            // three stored results at once.
                            DesignChangeActivity.this.qianzhengCountRequstResult = JsonUtils.ToGson(msg, RequstResult.class);

                            // 是否显示变更的小红点
                            if (qianzhengCountRequstResult.type1 == 0) {
                                cbv_biangeng.setVisibility(View.GONE);
                            } else {
                                cbv_biangeng.setVisibility(View.VISIBLE);
                            }

                            // 是否显示洽商的小红点
                            if (qianzhengCountRequstResult.type2 == 0) {
                                cbv_qiashang.setVisibility(View.GONE);
                            } else {
                                cbv_qiashang.setVisibility(View.VISIBLE);
                            }

                            // 是否显示签证的小红点
                            if (qianzhengCountRequstResult.type3 == 0) {
                                cbv_qianzheng.setVisibility(View.GONE);
                            } else {
                                cbv_qianzheng.setVisibility(View.VISIBLE);
                            }

                            // The status counts go in order status1 to status5 as boxed ints; for
                            // example status values 3, 0, 1, 0, 2 arrive at the fragment as that
                            // five-item list.
                            if (biangengCountRequstResult != null) {
                                List<Object> list = new ArrayList<>();
                                list.add(biangengCountRequstResult.status1);
                                list.add(biangengCountRequstResult.status2);
                                list.add(biangengCountRequstResult.status3);
                                list.add(biangengCountRequstResult.status4);
                                list.add(biangengCountRequstResult.status5);
                                changeFragment.onRefreshFragment(list);
                            }

                            // Negotiation counts from step 2 go to the negotiation page, fragment
                            // index 1.
                            if (qianshangCountRequstResult != null) {
                                List<Object> list = new ArrayList<>();
                                list.add(qianshangCountRequstResult.status1);
                                list.add(qianshangCountRequstResult.status2);
                                list.add(qianshangCountRequstResult.status3);
                                list.add(qianshangCountRequstResult.status4);
                                list.add(qianshangCountRequstResult.status5);
                                negotiateFragment.onRefreshFragment(list);
                            }

                            // Visa counts from this step go to the visa page, fragment index 2.
                            if (qianzhengCountRequstResult != null) {
                                List<Object> list = new ArrayList<>();
                                list.add(qianzhengCountRequstResult.status1);
                                list.add(qianzhengCountRequstResult.status2);
                                list.add(qianzhengCountRequstResult.status3);
                                list.add(qianzhengCountRequstResult.status4);
                                list.add(qianzhengCountRequstResult.status5);
                                visaFragment.onRefreshFragment(list);
                            }
                        }
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

}
