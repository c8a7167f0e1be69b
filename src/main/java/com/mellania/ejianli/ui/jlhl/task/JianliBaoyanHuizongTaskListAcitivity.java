/*
 * Shows a pager of inspection-report task lists for the current project, with one
 * ShigongBaoyanTaskFragment per child of ll_tab. Each page gets a condition code from conditionArr
 * and a filter value from constructorArr. Every resume, reload and refresh sends a GET for backlog
 * counts of projectId, and the counts appear as badges on the tabs. Tab clicks, filter-button
 * clicks, a project picked in BaseSelectFloorActivity, a successful add and SendMessageValue all
 * go through refreshData, which refetches the counts and pushes projectId, filter and condition to
 * each fragment. onResume also runs a red-packet check once for a task id saved in SpUtils.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.ShigongBaoyanTaskFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSelectFloorActivity;
import com.mellania.ejianli.utils.CallBackValue;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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

import org.json.JSONObject;

public class JianliBaoyanHuizongTaskListAcitivity extends BaseActivity implements CallBackValue {
    private ImageView iv_daiqianzi;

    private TextView tv_floor_name;// 楼名
    private LinearLayout ll_type;
    private MainViewPager vp;
    private LinearLayout ll_tab;
    private int selectStateIndex = 0;//状态TAB
    /**
     * Index of the selected ll_type filter button; it is also used directly as an index into
     * constructorArr, so button order and array order line up.
     */
    private int selectShaixuanIndex = 0;//筛选TAB
    private HorizontalScrollView hs_type;
    /**
     * fragmentList and freshList hold the same fragment objects in the same order, so position i
     * in freshList pairs with conditionArr[i] in refreshData.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<OnFragmentRefreshListener> freshList = new ArrayList<>();
    /**
     * Request codes that onActivityResult uses to tell the floor picker's result from the add
     * screen's result.
     */
    private final int TO_SELECT_FLOOR = 0;
    private final int TO_ADD = 1;
    private String projectId;
    private LinearLayout ll_content;
    private RedPaperUtil redPaperUtil;
    private RequestResult requestResult;
    /**
     * One condition code per tab, filled in initDatas and read by tab position in both initDatas
     * and refreshData.
     */
    private int[] conditionArr = new int[4];

    /**
     * Filter value sent to fragments for each filter button, for example button 0 gives -1 and
     * button 2 gives 2.
     */
    private int[] constructorArr = new int[]{-1, 1, 2, 4, 5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initDatas and bindListeners use the views found by bindViews, so
        // bindViews must run first.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.jianli_baoyan_huizong_task_list);
        fetchIntent();
        bindViews();
        initDatas();
        bindListeners();
    }

    private void fetchIntent() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Counts are refetched on every resume, so badges update after returning from other
        // screens.
        getData();
        // 判断界面是否有红包流程数据
        String project_task_id = SpUtils.getInstance(context).get("project_task_id_pay_red_sgby_send", null);

        // A non-empty saved task id means the red-packet flow should run for it.
        if (project_task_id != null && !project_task_id.isEmpty()) {
            // One RedPaperUtil is created lazily and reused on later resumes.
            if (null == redPaperUtil) {
                UtilLog.e("tag", "进入红包流程");
                redPaperUtil = new RedPaperUtil(context);
            }
            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
            redPaperUtil.isCreateRewordOrder(context, project_group_id, "11", project_task_id);
            redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {

                @Override
                public void onIsCreateRewordOrder(String result, String unitResult) {

                    UtilLog.e("tag", "走过创建");
                    // Only a result that parses to 1 shows the popup anchored on ll_content; a
                    // non-numeric result makes Integer.parseInt throw NumberFormatException.
                    if (1 == Integer.parseInt(result)) {
                        UtilLog.e("tag", "可以创建");
                        redPaperUtil.context = context;
                        redPaperUtil.showRedPaperPW(context, ll_content);
                    }

                }
            });

            // Overwriting the key with an empty string makes the isEmpty check fail on the next
            // resume, so the check runs once per saved task id.
            SpUtils.getInstance(context).save("project_task_id_pay_red_sgby_send", "");
        }

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Shows the loading state, then sends a GET to getInspectBacklogCount with "/" and projectId
     * appended and the stored token as the Authorization header; a failure shows a toast and the
     * no-network state.
     */
    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getInspectBacklogCount + "/" + projectId, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                try {
                    // The response nests JSON in strings: msg is a JSON string holding an
                    // "inspect" string, which is itself parsed into RequestResult.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        JSONObject jsonobj = new JSONObject(msg);
                        String inspectStr = jsonobj.getString("inspect");

                        // When inspect is empty, requestResult keeps its earlier value (null the
                        // first time) and initPage still redraws the badges from it.
                        if (!StringUtil.isNullOrEmpty(inspectStr)) {
                            requestResult = JsonUtils.ToGson(inspectStr,
                                    RequestResult.class);
                        }
                        initPage();
                    } else {
                        ToastUtils.shortgmsg(context,
                                context.getResources().getString(R.string.net_error));
                        loadNonet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }


    /**
     * Tabs 0 to 3 take cond7, cond2, cond8 and cond3. While requestResult is null every entry
     * stays 0 and every badge is hidden; for example, cond2 = 5 shows "5" on the second tab.
     */
    private void initPage() {
        int[] numberArr = new int[ll_tab.getChildCount()];
        if (requestResult != null) {
            numberArr[0] = requestResult.cond7;
            numberArr[1] = requestResult.cond2;
            numberArr[2] = requestResult.cond8;
            numberArr[3] = requestResult.cond3;
        }

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            LinearLayout vg = (LinearLayout) ll_tab.getChildAt(i);
            // Expects each tab to be a LinearLayout whose first child group holds the title at
            // position 0 and the badge group at position 1, with the badge text at position 1
            // inside that group.
            ViewGroup numberVg = (ViewGroup) ((ViewGroup) vg.getChildAt(0)).getChildAt(1);
            TextView numberTv = (TextView) numberVg.getChildAt(1);
            if (numberArr[i] > 0) {
                numberVg.setVisibility(View.VISIBLE);
                numberTv.setText(numberArr[i] + "");
            } else {
                numberVg.setVisibility(View.GONE);
            }
        }
    }

    private void bindViews() {
        tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        vp = (MainViewPager) findViewById(R.id.vp);
        hs_type = (HorizontalScrollView) findViewById(R.id.hs_type);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        iv_daiqianzi = (ImageView) findViewById(R.id.iv_daiqianzi);
    }

    private void initDatas() {

        int userTypeId = Util.parseInt(SpUtils.getInstance(context).getString("user_type_id", ""));
        //0:登录人所在单位提交的报验
        conditionArr[0] = 0;
        //1:施工单位提交给登录人所在单位的报验（施工单位合格且无工长巡察时）
        conditionArr[1] = 1;
        //7:施工单位（该报验需要工长巡察时），提交给工长巡察时
        conditionArr[2] = 7;

        //报验确认
        int lever = Util.parseInt(SpUtils.getInstance(context).getString("level", ""));
        // The fourth tab uses condition 3 when the user type is 1, or when the current unit is
        // jianli and level is 1; otherwise it uses 2.
        if (userTypeId == 1 || (Util.isCurrentUnitIsJianli(context) && lever == 1)) {
            conditionArr[3] = 3;
        } else {
            //2:项目经理报验确认
            conditionArr[3] = 2;
        }

        // projectId must be set here because onResume calls getData right after onCreate.
        projectId = SpUtils.getInstance(context).getString("project_id", "");
        tv_floor_name.setText(SpUtils.getInstance(context).getString("project_name", ""));
        String projectGroupName = SpUtils.getInstance(context).getString("proname", "");
        setBaseTitle(projectGroupName);


        ll_tab.setVisibility(View.VISIBLE);
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            ShigongBaoyanTaskFragment fragment = new ShigongBaoyanTaskFragment();
            Bundle bundle = new Bundle();
            bundle.putString("projectId", projectId);
            // selectShaixuanIndex is still 0 here, so every fragment starts with filter
            // constructorArr[0], which is -1.
            bundle.putInt("constructor_visible", constructorArr[selectShaixuanIndex]);
            bundle.putInt("condition", conditionArr[i]);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
            freshList.add(fragment);
        }

        vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        vp.setCurrentItem(0);
        // A limit of size minus one keeps every page's fragment alive instead of destroying
        // distant ones; with four tabs the limit is 3.
        vp.setOffscreenPageLimit(fragmentList.size() - 1);

        initShaixuanState(selectShaixuanIndex);
        setRight1ResouceId(R.drawable.add_change_task);
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, JianliNewShigongBaoyanActivity.class);
        intent.putExtra("projectName", SpUtils.getInstance(context).getString("proname", ""));
        intent.putExtra("projectId", projectId);
        // Filter index 0 is passed as 0, and every other index is shifted down by one, so button 3
        // passes 2.
        if (selectShaixuanIndex == 0) {
            intent.putExtra("selectShaixuanIndex", 0);
        } else {
            intent.putExtra("selectShaixuanIndex", selectShaixuanIndex - 1);
        }

        startActivityForResult(intent, TO_ADD);
    }

    private void bindListeners() {
        iv_daiqianzi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShigongbaoyanSignHuizongListActivity.class);

                startActivity(intent);
            }
        });

        tv_floor_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BaseSelectFloorActivity.class);
                startActivityForResult(intent, TO_SELECT_FLOOR);
            }
        });

        // A filter button selects itself, hides the filter strip and refreshes every page with the
        // new filter value.
        for (int i = 0; i < ll_type.getChildCount(); i++) {
            final int index = i;
            Button button = (Button) ll_type.getChildAt(i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initShaixuanState(index);
                    hs_type.setVisibility(View.GONE);
                    refreshData();
                }
            });
        }

        // A tab click shows the filter strip, switches the page, resets the filter to the first
        // button and refreshes.
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            final int index = i;
            LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hs_type.setVisibility(View.VISIBLE);
                    initTabState(index);
                    initShaixuanState(0);
                    refreshData();
                }
            });
        }
    }

    /**
     * Stores the index and gives only the matching button the red fill and white text.
     */
    private void initShaixuanState(int index) {
        selectShaixuanIndex = index;
        for (int i = 0; i < ll_type.getChildCount(); i++) {
            Button button = (Button) ll_type.getChildAt(i);
            if (selectShaixuanIndex == i) {
                button.setBackgroundResource(R.drawable.base_red_fill);
                button.setTextColor(getResources().getColor(R.color.white));
            } else {
                button.setBackgroundColor(getResources().getColor(R.color.white));
                button.setTextColor(getResources().getColor(R.color.font_black));
            }
        }
    }

    /**
     * Switches the pager and highlights only the selected tab: red title and visible underline.
     * Other underlines are INVISIBLE rather than GONE, so the tab layout keeps its size.
     */
    private void initTabState(int index) {
        vp.setCurrentItem(index);
        selectStateIndex = index;
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            ViewGroup vg = (ViewGroup) ll_tab.getChildAt(i);
            TextView tv = (TextView) (((ViewGroup) vg.getChildAt(0)).getChildAt(0));
            View v_line = vg.getChildAt(1);
            if (selectStateIndex == i) {
                tv.setTextColor(getResources().getColor(R.color.font_red));
                v_line.setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(getResources().getColor(R.color.font_black));
                v_line.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_SELECT_FLOOR) {
            // A picked project replaces projectId, is cached through Util.saveProjectInfor and
            // shown in the label before the refresh.
            if (resultCode == RESULT_OK && data != null) {
                projectId = data.getStringExtra("id");
                String projectName = data.getStringExtra("name");
                Util.saveProjectInfor(context, projectId, projectName);//缓存最新的工程和工程组信息
                tv_floor_name.setText(projectName);
                refreshData();
            }
        } else if (requestCode == TO_ADD) {
            if (resultCode == RESULT_OK) {
                refreshData();
            }
        }
    }

    /**
     * Refetches the counts, then hands each fragment a list of projectId, the current filter value
     * and that tab's condition, in that order.
     */
    private void refreshData() {
        getData();
        for (int i = 0; i < freshList.size(); i++) {
            OnFragmentRefreshListener listener = freshList.get(i);
            List<Object> list = new ArrayList<>();
            list.add(projectId);
            list.add(constructorArr[selectShaixuanIndex]);
            list.add(conditionArr[i]);
            listener.onRefreshFragment(list);
        }
    }

    @Override
    public void SendMessageValue(Object object) {
        refreshData();

    }

    /**
     * Gson target for the inspect JSON, with field names matching the JSON keys; initPage reads
     * only cond2, cond3, cond7 and cond8.
     */
    class RequestResult implements Serializable {
        public int total;
        public int cond1;
        public int cond2;
        public int cond3;
        public int cond4;
        public int cond5;
        public int cond6;
        public int cond7;
        public int cond8;
    }


    /**
     * Serves the prebuilt fragments from the list it is given; getItem returns the existing
     * instance rather than creating a new one.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

    }

}
