/*
 * Shows monthly pricing tasks in three pager tabs: common, A and B. Each tab is a
 * MonthlyPricingFragment built from project_group_id and a type string "1", "2" or "3". onCreate
 * reads the intent, binds views and clicks, picks which tab buttons show for the current unit's
 * role, then builds the pager. onResume and the reload button then fetch counts. getDatas chains
 * three GET requests (type 1, then 2, then 3), keeping each parsed result in a shared field, and
 * only the third reply sets badge visibility and pushes each tab's five status counts into its
 * fragment. Tab index 0, 1 or 2 ties together the fragments list, the pager position, the buttons
 * and the badge dots.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.leader.jiafangYdjjHuizongTongjiActivity;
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
 * Views must be bound before initData runs, and the pager must be built before any getDatas reply
 * arrives, because the reply calls fragments.get(0..2); onCreate does both before onResume starts
 * the first load.
 */
public class MonthlyPricingActivity extends BaseActivity {

    private MainViewPager vp_month;
    private Button btn_month;
    private Button btn_a;
    private Button btn_b;
    private CircleBackView cbv_changgui, cbv_a, cbv_b;
    private ImageView iv_back_design_month, iv_add_design_month, iv_search;

    /**
     * Holds the three tab pages in tab order; the adapter serves pages from it and swaps in
     * restored pages, and getDatas indexes it 0 to 2.
     */
    private ArrayList<MonthlyPricingFragment> fragments = new ArrayList<>();
    private MonthlyPricingFragment commonFragment, mAFragment, mBFragment;

    /**
     * Results from the latest successful reply for type 1, 2 and 3; the first two wait in their
     * fields until the type 3 reply uses them, so a failed later step leaves older values in
     * place.
     */
    private RequstResult changguiCountRequstResult, aCountRequstResult, bCountRequstResult;
    private String project_group_id;
    private String unit_id;
    private String unit_type;

    /**
     * Starts true on each new instance, so onCreate builds the pager and fills fragments once per
     * instance.
     */
    private boolean isFirst = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewLoad(R.layout.activity_month_price, R.id.rl_head_month, R.id.vp_month);

        // fetchIntent must set project_group_id before initViewPager hands it to the fragments,
        // and bindViews must run before bindListener and initData touch the views.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        if (isFirst) {
            initViewPager();
            isFirst = false;

        }
    }

    private void initViewPager() {

        // Each page gets the group id and a type string, the same "1", "2" and "3" that getDatas
        // sends as type for tabs 0, 1 and 2.
        commonFragment = new MonthlyPricingFragment(project_group_id, "1");
        mAFragment = new MonthlyPricingFragment(project_group_id, "2");
        mBFragment = new MonthlyPricingFragment(project_group_id, "3");

        fragments.add(commonFragment);
        fragments.add(mAFragment);
        fragments.add(mBFragment);


        MonthlyPriceAdapter monthlyPriceAdapter = new MonthlyPriceAdapter(getSupportFragmentManager());
        vp_month.setAdapter(monthlyPriceAdapter);
        // With three pages, a limit of 3 keeps every page created whichever tab shows, so the
        // count refresh can reach all three fragments.
        vp_month.setOffscreenPageLimit(3);
        // initData hides the common button for FenBao units, so they open on tab 1 (A) instead of
        // tab 0.
        if (Util.isCurrentUnitIsFenBao(context)) {
            vp_month.setCurrentItem(1);
            selectedButton(btn_a);
        } else {

            vp_month.setCurrentItem(0);
            selectedButton(btn_month);
        }
    }


    private void fetchIntent() {
        Intent intent = getIntent();
        // Either extra is null if the intent lacks it; both are passed on as they are to the
        // fragments and the menu screens.
        project_group_id = intent.getStringExtra("project_group_id");
        unit_id = intent.getStringExtra("unit_id");
        // unit_type comes from shared preferences, not from the intent; showChoosePW compares it
        // with "2" and "3".
        unit_type = SpUtils.getInstance(context).get("unit_type", null);

    }

    private void bindListener() {
        btn_month.setOnClickListener(this);
        btn_a.setOnClickListener(this);
        btn_b.setOnClickListener(this);

        iv_back_design_month.setOnClickListener(this);
        iv_add_design_month.setOnClickListener(this);
        iv_search.setOnClickListener(this);
    }

    private void bindViews() {

        btn_month = (Button) findViewById(R.id.btn_month);
        btn_a = (Button) findViewById(R.id.btn_a);
        btn_b = (Button) findViewById(R.id.btn_b);

        iv_back_design_month = (ImageView) findViewById(R.id.iv_back_design_month);
        iv_add_design_month = (ImageView) findViewById(R.id.iv_add);
        vp_month = (MainViewPager) findViewById(R.id.vp_month);
        iv_search = (ImageView) findViewById(R.id.iv_search);

        cbv_changgui = (CircleBackView) findViewById(R.id.cbv_changgui);
        cbv_a = (CircleBackView) findViewById(R.id.cbv_a);
        cbv_b = (CircleBackView) findViewById(R.id.cbv_b);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; each tab button then selects itself, moves the pager and
        // recolors the dots for the same index.
        super.onClick(v);
        switch (v.getId()) {

            // iv_add is the id that bindViews assigns to iv_add_design_month.
            case R.id.iv_add:
                showChoosePW();
                break;
            case R.id.iv_back_design_month:
                finish();
                break;

            case R.id.btn_month:
                selectedButton(btn_month);
                vp_month.setCurrentItem(0);
                setPointShow(0);
                break;
            case R.id.btn_a:
                selectedButton(btn_a);
                vp_month.setCurrentItem(1);
                setPointShow(1);
                break;
            case R.id.btn_b:
                selectedButton(btn_b);
                vp_month.setCurrentItem(2);
                setPointShow(2);

                break;
        }
    }

    /**
     * Builds three parallel lists in which label i, icon i and listener i form one menu row, so
     * every row must be added to all three lists in the same order.
     */
    private void showChoosePW() {
        List<String> list = new ArrayList<>();
        List<Integer> iconList = new ArrayList<>();
        List<View.OnClickListener> listenerList = new ArrayList<>();

        // Units of type "2" or "3" also get the first two rows: new task, which passes the group
        // and unit ids, and group management, which passes only the group id.
        if (unit_type.equals("2") || unit_type.equals("3")) {
            list.add("新建任务");
            list.add("小组管理");
            iconList.add(R.drawable.add_change_task);
            iconList.add(R.drawable.change_people);

            listenerList.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MonthlyPricingActivity.this, NewMonthSetUpActivity.class);
                    intent.putExtra("project_group_id", project_group_id);
                    intent.putExtra("unit_id", unit_id);
                    startActivity(intent);
                }
            });

            listenerList.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MonthlyGroupManagementActivity.class);
                    intent.putExtra("project_group_id", project_group_id);
                    startActivity(intent);
                }
            });

        }

        Util.parseInt(SpUtils.getInstance(context).getString("unit_type", ""));


        // The my-tasks row is added for every unit, after any role rows.
        list.add("我的任务");
        iconList.add(R.drawable.my_task);

        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MonthlyPricingActivity.this, MonthMyTaskListActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
            }
        });

        // The summary row is added for Jiafang or Shigongfang units and opens its screen with no
        // extras.
        if (Util.isCurrentUnitIsJiafang(context) || Util.isCurrentUnitIsShigongfang(context)) {

            list.add("汇总表");
            iconList.add(R.drawable.ydjj_tongjibiao_icon);

            listenerList.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, jiafangYdjjHuizongTongjiActivity.class);
                    startActivity(intent);
                }
            });
        }


        BasePopWindow pw = new BasePopWindow(context, list, iconList, listenerList, 3, 0, 0);
        pw.setTextColor(getResources().getColor(R.color.white));

        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_change_pw_small));
        // The popup is anchored to the add icon.
        pw.showPopupWindow(iv_add_design_month);
    }

    /**
     * Clears selection and sets font_red text on all three buttons first, so the passed button is
     * the only one left selected, with white text.
     */
    private void selectedButton(Button button) {
        btn_month.setSelected(false);
        btn_a.setSelected(false);
        btn_b.setSelected(false);

        btn_month.setTextColor(getResources().getColor(R.color.font_red));
        btn_a.setTextColor(getResources().getColor(R.color.font_red));
        btn_b.setTextColor(getResources().getColor(R.color.font_red));

        button.setSelected(true);
        button.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Hides all badges until the type 3 reply decides them, and picks the visible buttons and
     * starting dot by role: Jiafang and Jianli see common and A, ZongBao sees all three, FenBao
     * sees A and B with the dot on tab 1, and other roles keep the layout's button visibility.
     */
    private void initData() {
        cbv_changgui.setVisibility(View.GONE);
        cbv_a.setVisibility(View.GONE);
        cbv_b.setVisibility(View.GONE);


        if (Util.isCurrentUnitIsJiafang(context)) {
            btn_month.setVisibility(View.VISIBLE);
            btn_a.setVisibility(View.VISIBLE);
            btn_b.setVisibility(View.GONE);

            btn_a.setBackground(getResources().getDrawable(R.drawable.bg_red_bian_right_selctor));
            setPointShow(0);
        } else if (Util.isCurrentUnitIsJianli(context)) {
            btn_month.setVisibility(View.VISIBLE);
            btn_a.setVisibility(View.VISIBLE);
            btn_b.setVisibility(View.GONE);

            btn_a.setBackground(getResources().getDrawable(R.drawable.bg_red_bian_right_selctor));
            setPointShow(0);
        } else if (Util.isCurrentUnitIsZongBao(context)) {
            btn_month.setVisibility(View.VISIBLE);
            btn_a.setVisibility(View.VISIBLE);
            btn_b.setVisibility(View.VISIBLE);

            setPointShow(0);
        } else if (Util.isCurrentUnitIsFenBao(context)) {
            btn_month.setVisibility(View.GONE);
            btn_a.setVisibility(View.VISIBLE);
            btn_b.setVisibility(View.VISIBLE);

            btn_a.setBackground(getResources().getDrawable(R.drawable.bg_red_bian_selector));
            setPointShow(1);
        } else {
            cbv_changgui.setVisibility(View.GONE);
            cbv_a.setVisibility(View.GONE);
            cbv_b.setVisibility(View.GONE);
            setPointShow(0);
        }


    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Both the reload button and every onResume restart the chain from type 1, so returning to
        // this screen refetches all counts.
        getDatas(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDatas(1);
    }

    /**
     * The selected tab's dot is drawn "#FFFFFF" and the other two "#c00c0d"; any index other than
     * 0 or 1 selects B, so setPointShow(2) whitens only cbv_b.
     */
    private void setPointShow(int tabIndex) {
        if (tabIndex == 0) {
            cbv_changgui.setColor("#FFFFFF");
            cbv_a.setColor("#c00c0d");
            cbv_b.setColor("#c00c0d");
        } else if (tabIndex == 1) {
            cbv_changgui.setColor("#c00c0d");
            cbv_a.setColor("#FFFFFF");
            cbv_b.setColor("#c00c0d");
        } else {
            cbv_changgui.setColor("#c00c0d");
            cbv_a.setColor("#c00c0d");
            cbv_b.setColor("#FFFFFF");
        }
    }

    // Loads the task counts for types 1, 2 and 3 one after another, then updates the tabs.
    private void getDatas(final int requstType) {

        // This group id is read from shared preferences, not taken from the intent value in the
        // field of the same name, which this local hides.
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        String token = SpUtils.getInstance(context).get("token", null);

        // loadStart runs once per step, so a full refresh calls it three times and loadSuccess up
        // to three times.
        loadStart();

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        // requstType 1, 2 or 3 is sent as the string "1", "2" or "3".
        params.addQueryStringParameter("type", "" + requstType);

        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getMonthlyPriceMainTasksCount, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure at any step stops the chain; results stored by earlier steps
                // stay in their fields.
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    // Only errcode 200 continues; any other code shows msg as a toast and stops
                    // the chain.
                    if (Integer.parseInt(errcode) == 200) {
                        loadSuccess();
                        // Types 1 and 2 only store their result and request the next type, so the
                        // UI does not change until the type 3 reply.
                        if (requstType == 1) {

                            changguiCountRequstResult = JsonUtils.ToGson(msg, RequstResult.class);
                            getDatas(2);
                        } else if (requstType == 2) {
                            aCountRequstResult = JsonUtils.ToGson(msg, RequstResult.class);
                            getDatas(3);

                        } else {
                            bCountRequstResult = JsonUtils.ToGson(msg, RequstResult.class);
                            // Badge flags come only from the type 3 reply. A nonzero type1 shows
                            // the common badge only for Jiafang, Jianli or ZongBao units. A
                            // nonzero type2 shows A's badge for any unit. A nonzero type3 shows
                            // B's badge only for ZongBao or FenBao units. For example, type1 = 4
                            // under FenBao still leaves cbv_changgui hidden.
                            if (bCountRequstResult.type1 == 0) {
                                cbv_changgui.setVisibility(View.GONE);
                            } else {
                                if (!Util.isCurrentUnitIsJiafang(context) && !Util.isCurrentUnitIsJianli(context) && !Util.isCurrentUnitIsZongBao(context)) {
                                    cbv_changgui.setVisibility(View.GONE);
                                } else {
                                    cbv_changgui.setVisibility(View.VISIBLE);
                                }

                            }

                            if (bCountRequstResult.type2 == 0) {
                                cbv_a.setVisibility(View.GONE);
                            } else {
                                cbv_a.setVisibility(View.VISIBLE);
                            }

                            if (bCountRequstResult.type3 == 0) {
                                cbv_b.setVisibility(View.GONE);
                            } else {
                                if (!Util.isCurrentUnitIsZongBao(context) && !Util.isCurrentUnitIsFenBao(context)) {
                                    cbv_b.setVisibility(View.GONE);
                                } else {
                                    cbv_b.setVisibility(View.VISIBLE);
                                }

                            }

                            // Each non-null result sends its five counts, status1 to status5 in
                            // order and boxed as Integers, to the fragment at the same tab index.
                            if (changguiCountRequstResult != null) {
                                List<Object> list = new ArrayList<>();
                                list.add(changguiCountRequstResult.status1);
                                list.add(changguiCountRequstResult.status2);
                                list.add(changguiCountRequstResult.status3);
                                list.add(changguiCountRequstResult.status4);
                                list.add(changguiCountRequstResult.status5);
                                fragments.get(0).onRefreshFragment(list);
                            }
                            if (aCountRequstResult != null) {
                                List<Object> list = new ArrayList<>();
                                list.add(aCountRequstResult.status1);
                                list.add(aCountRequstResult.status2);
                                list.add(aCountRequstResult.status3);
                                list.add(aCountRequstResult.status4);
                                list.add(aCountRequstResult.status5);
                                fragments.get(1).onRefreshFragment(list);
                            }

                            if (bCountRequstResult != null) {
                                List<Object> list = new ArrayList<>();
                                list.add(bCountRequstResult.status1);
                                list.add(bCountRequstResult.status2);
                                list.add(bCountRequstResult.status3);
                                list.add(bCountRequstResult.status4);
                                list.add(bCountRequstResult.status5);
                                fragments.get(2).onRefreshFragment(list);
                            }

                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }


    /**
     * Position i returns fragments[i]. That order (common, A, B) must match the tab buttons 0, 1
     * and 2. A re-created screen shows the pages the system restored, so they take their places
     * in fragments and get the counts.
     */
    class MonthlyPriceAdapter extends FragmentPagerAdapter {

        public MonthlyPriceAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthlyPricingFragment page = (MonthlyPricingFragment) super.instantiateItem(container, position);
            fragments.set(position, page);
            return page;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it finds no existing page for a
            // position; it then gets the instance built in initViewPager.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Gson target for the msg string of each reply; the type flags drive badge visibility, and the
     * five status counts feed one tab's fragment.
     */
    class RequstResult implements Serializable {

        public int type1;
        public int type2;
        public int type3;

        public int status1;
        public int status2;
        public int status3;
        public int status4;
        public int status5;
    }


}
