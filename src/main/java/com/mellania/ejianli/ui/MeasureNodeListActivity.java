/*
 * Shows the measurement node list as four pager tabs, each a MeasureNodeFragment given a state
 * from 0 to 3, with four count badges above them. onCreate reads the intent and binds the views.
 * It then builds the fragments, the tab and line lists and the title-bar popup menu, and wires tab
 * taps and page swipes to one highlight routine. Each onResume sends a GET for backlog counts and
 * matches every badge to its condition code, hiding badges whose count is zero. The tab, line,
 * badge and condition lists are index-aligned, so position i in one belongs with position i in the
 * others.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.fragment.MeasureNodeFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BasePopWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实测实量->节点列表
 */
public class MeasureNodeListActivity extends BaseActivity {
    /**
     * Each tab label has an underline view, and the two are paired by index in tabList and
     * lineList.
     */
    private TextView tv_unexcute;
    private View v_unexcute_line;
    private TextView tv_unconfirm;
    private View v_unconfirm_line;
    private TextView tv_reject;
    private View v_reject_line;
    private TextView tv_finish;
    private View v_finish_line;
    private ViewPager vp;
    private BasePopWindow basePopWindow;
    /**
     * Fragments in pager order; the adapter reads this same list, so its order fixes which state
     * each page shows.
     */
    private List<BaseFragment> listFragment = new ArrayList<BaseFragment>();
    private List<TextView> tabList = new ArrayList<>();
    private List<View> lineList = new ArrayList<>();
    /**
     * Set from the "authority" intent extra, defaulting to 0 when the extra is absent.
     */
    private int authority;
    /**
     * Badge containers and their number labels, gathered by initDatas into erjiCountRlList and
     * erjiCountTvList in 0 to 3 order.
     */
    private RelativeLayout rl_count0;
    private TextView tv_count0;
    private RelativeLayout rl_count1;
    private TextView tv_count1;
    private RelativeLayout rl_count2;
    private TextView tv_count2;
    private RelativeLayout rl_count3;
    private TextView tv_count3;
    /**
     * Badge i here pairs with entry i of erjiCountTvList and entry i of currentConditionArr.
     */
    private List<RelativeLayout> erjiCountRlList = new ArrayList<>();
    private List<TextView> erjiCountTvList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.measure_task_list);
        // The call order matters: bindViews must run before initDatas, which puts the found views
        // into lists, and bindListeners must run after initDatas, because it loops over tabList
        // and would find it empty earlier.
        fetchIntent();
        bindViews();
        initDatas();
        bindListeners();
    }

    private void bindViews() {
        tv_unexcute = (TextView) findViewById(R.id.tv_unexcute_measure_task_list);
        v_unexcute_line = findViewById(R.id.v_unexcute_line_measure_task_list);
        tv_unconfirm = (TextView) findViewById(R.id.tv_unconfirm_measure_task_list);
        v_unconfirm_line = findViewById(R.id.v_unconfirm_line_measure_task_list);
        tv_reject = (TextView) findViewById(R.id.tv_reject_measure_task_list);
        v_reject_line = findViewById(R.id.v_reject_line_measure_task_list);
        tv_finish = (TextView) findViewById(R.id.tv_finish_measure_task_list);
        v_finish_line = findViewById(R.id.v_finish_line_measure_task_list);

        vp = (ViewPager) findViewById(R.id.vp_measure_task);

        rl_count0 = (RelativeLayout) findViewById(R.id.rl_count0);
        tv_count0 = (TextView) findViewById(R.id.tv_count0);
        rl_count1 = (RelativeLayout) findViewById(R.id.rl_count1);
        tv_count1 = (TextView) findViewById(R.id.tv_count1);
        rl_count2 = (RelativeLayout) findViewById(R.id.rl_count2);
        tv_count2 = (TextView) findViewById(R.id.tv_count2);
        rl_count3 = (RelativeLayout) findViewById(R.id.rl_count3);
        tv_count3 = (TextView) findViewById(R.id.tv_count3);
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // basePopWindow is built in initDatas, so this relies on onCreate having finished; the
        // popup is anchored to the right-hand title view.
        basePopWindow.showPopupWindow(findViewById(R.id.tv_base_right1));
    }

    private void bindListeners() {
        for (int i = 0; i < tabList.size(); i++) {
            TextView tvTab = tabList.get(i);
            // The tab's index is stored as its tag, so one listener body serves all four tabs; the
            // cast unboxes the Integer tag.
            tvTab.setTag(i);
            tvTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    changeTab(index);
                    // When the index differs from the current page, setCurrentItem also fires
                    // onPageSelected, so changeTab runs a second time with the same index, which
                    // changes nothing.
                    vp.setCurrentItem(index);
                }
            });
        }
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // Swipes reach this too, so the highlighted tab stays in step when the user pages
                // instead of tapping.
                changeTab(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Marks the tab at index red with its underline shown, and sets every other tab black with its
     * underline hidden but still taking space; tabList and lineList must be the same length.
     */
    private void changeTab(int index) {
        for (int i = 0; i < tabList.size(); i++) {
            TextView tvTab = tabList.get(i);
            View line = lineList.get(i);
            if (index == i) {
                tvTab.setTextColor(getResources().getColor(R.color.bg_red));
                line.setVisibility(View.VISIBLE);
            } else {
                tvTab.setTextColor(getResources().getColor(R.color.font_black));
                line.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initDatas() {
        erjiCountRlList.add(rl_count0);
        erjiCountRlList.add(rl_count1);
        erjiCountRlList.add(rl_count2);
        erjiCountRlList.add(rl_count3);
        erjiCountTvList.add(tv_count0);
        erjiCountTvList.add(tv_count1);
        erjiCountTvList.add(tv_count2);
        erjiCountTvList.add(tv_count3);
        setBaseTitle("实测实量");
        setRight1Text("更多");
        // Popup entries are matched by position: name i runs listener i.
        List<String> nameList = new ArrayList<>();
        List<View.OnClickListener> listenerList = new ArrayList<>();
        nameList.add("统计报表");
        nameList.add("成果趋势");
        nameList.add("整改通知");
        nameList.add("设计图纸");
        // The statistics-report and trend entries both open the same activity on tab state 2; only
        // this one adds the isTongjibaobiao flag.
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MeasureFilteStatisticalFormActivity.class);
                intent.putExtra("isTongjibaobiao", true);
                intent.putExtra("curentTabState", 2);
                startActivity(intent);
            }
        });
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MeasureFilteStatisticalFormActivity.class);
                intent.putExtra("curentTabState", 2);
                startActivity(intent);
            }
        });
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MeasureRectificationNoticeActivity.class);
                startActivity(intent);
            }
        });
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DesignFileListActivity.class);
                intent.putExtra("from_measure", true);//从实测实量入口跳转
                startActivity(intent);
            }
        });
        basePopWindow = new BasePopWindow(context, nameList, null,
                listenerList, 3, 0, 0);
        basePopWindow.setTextColor(Color.WHITE);
        basePopWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bg_change_pw));

        // The four fragments differ only in the state argument, 0 to 3, following the tab order
        // unexcuted, unconfirmed, rejected, finished; all share tab 2 and have isOpenDrawSign off.
        MeasureNodeFragment unExcuteFragment = new MeasureNodeFragment();
        Bundle unExcuteFrBundle = new Bundle();
        unExcuteFrBundle.putInt("tab", 2);
        unExcuteFrBundle.putInt("state", 0);
        unExcuteFrBundle.putBoolean("isOpenDrawSign", false);
        unExcuteFragment.setArguments(unExcuteFrBundle);
        listFragment.add(unExcuteFragment);

        MeasureNodeFragment unConfirmFragment = new MeasureNodeFragment();
        Bundle unConfirmFrBundle = new Bundle();
        unConfirmFrBundle.putInt("tab", 2);
        unConfirmFrBundle.putInt("state", 1);
        unConfirmFrBundle.putBoolean("isOpenDrawSign", false);
        unConfirmFragment.setArguments(unConfirmFrBundle);
        listFragment.add(unConfirmFragment);

        MeasureNodeFragment rejectFragment = new MeasureNodeFragment();
        Bundle rejectFrBundle = new Bundle();
        rejectFrBundle.putInt("tab", 2);
        rejectFrBundle.putInt("state", 2);
        rejectFrBundle.putBoolean("isOpenDrawSign", false);
        rejectFragment.setArguments(rejectFrBundle);
        listFragment.add(rejectFragment);

        MeasureNodeFragment confirmFragment = new MeasureNodeFragment();
        Bundle confirmFrBundle = new Bundle();
        confirmFrBundle.putInt("tab", 2);
        confirmFrBundle.putInt("state", 3);
        confirmFrBundle.putBoolean("isOpenDrawSign", false);
        confirmFragment.setArguments(confirmFrBundle);
        listFragment.add(confirmFragment);

        // The adapter is given the list by reference, and getItem hands back these same fragment
        // instances.
        vp.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), listFragment));
        vp.setCurrentItem(0);
        tabList.add(tv_unexcute);
        tabList.add(tv_unconfirm);
        tabList.add(tv_reject);
        tabList.add(tv_finish);
        lineList.add(v_unexcute_line);
        lineList.add(v_unconfirm_line);
        lineList.add(v_reject_line);
        lineList.add(v_finish_line);
    }

    private void fetchIntent() {
        authority = getIntent().getIntExtra("authority", 0);
    }

    /**
     * Holds the condition code for each badge and is refilled on every getDatas call; entry i is
     * looked up for badge i.
     */
    int[] currentConditionArr = new int[4];

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badges whenever the screen returns to the foreground, including right
        // after onCreate.
        getDatas();
    }

    private void getDatas() {
        // These fixed codes are copied into currentConditionArr, so badge 0 looks up condition 16,
        // badge 1 condition 13, badge 2 condition 14 and badge 3 condition 15.
        int[] excuteConditonArr = new int[]{16, 13, 14, 15};
        int status = 1;
        currentConditionArr[0] = excuteConditonArr[0];
        currentConditionArr[1] = excuteConditonArr[1];
        currentConditionArr[2] = excuteConditonArr[2];
        currentConditionArr[3] = excuteConditonArr[3];
        // The stored token is sent as the Authorization header; loadStart shows the loading state
        // until one of the callbacks ends it.
        String token = SpUtils.getInstance(context).get("token", null);
        loadStart();
        final HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        // The URL appends the stored project group id and the status, so group id 7 gives
        // base/7/1; an absent id leaves an empty path segment.
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualBacklogCount + "/" + project_group_id + "/" + status, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The reply carries a string errcode and a msg field; on 200, msg holds the
                    // JSON for the counts, otherwise it is shown as the error text.
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    // Loading ends before the code check, so a non-200 reply then switches the
                    // page to the no-network state.
                    loadSuccess();
                    if (Integer.parseInt(str) == 200) {
                        MeasureZuzhirenNodeListActivity.RequstResult requstResult = JsonUtils.ToGson(msg, MeasureZuzhirenNodeListActivity.RequstResult.class);
                        for (int i = 0; i < erjiCountRlList.size(); i++) {
                            int number = getCount(requstResult.counts, currentConditionArr[i]);
                            // A zero count, which includes a condition missing from the reply or a
                            // null list, hides the badge entirely rather than showing 0.
                            if (number == 0) {
                                erjiCountRlList.get(i).setVisibility(View.GONE);
                            } else {
                                erjiCountRlList.get(i).setVisibility(View.VISIBLE);
                                // The number is converted to a String first, since setText with an
                                // int is taken as a string resource id.
                                erjiCountTvList.get(i).setText("" + number);
                            }
                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply logs the error and switches the page to the no-network
                    // state, and the badges keep their previous values.
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    /**
     * Scans counts for the first entry whose condition equals the requested one and returns its
     * count, else 0. For counts [{13, 5}, {14, 2}], condition 14 returns 2 and condition 16
     * returns 0; with a duplicate condition, the first entry's count wins.
     */
    private int getCount(List<MeasureZuzhirenNodeListActivity.RequstResult.Count> counts, int currentCondition) {
        int count = 0;
        if (counts != null) {
            for (MeasureZuzhirenNodeListActivity.RequstResult.Count c : counts) {
                if (c.condition == currentCondition) {
                    count = c.count;
                    break;
                }
            }
        }
        return count;
    }

    /**
     * Pager adapter over the prebuilt fragments; the page count is the list size, four here.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {
        List<BaseFragment> list;

        public MyFragmentAdapter(FragmentManager fm,
                                 List<BaseFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * Serializable holder shaped like the count reply: a list of entries pairing a condition code
     * with its count, typed by the Count class of MeasureZuzhirenNodeListActivity.RequstResult.
     */
    class RequstResult implements Serializable {
        public List<MeasureZuzhirenNodeListActivity.RequstResult.Count> counts;

        class Count implements Serializable {
            public int condition;
            public int count;
        }
    }
}
