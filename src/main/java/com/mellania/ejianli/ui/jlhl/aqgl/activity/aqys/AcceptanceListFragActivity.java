/*
 * Shows safety acceptance items on six pager pages chosen by two radio rows: the scope row sets
 * check_process ("3" all, "1" check, "2" rectification) and the state row sets status ("2"
 * waiting, "3" done). judgeFragment turns that pair into a page index, then showNum puts the
 * matching pair of counters on the waiting and done badges. netNum fills those six counters from a
 * GET request, and its success callback calls showNum too. A broadcast with action
 * "com.action.broadcast.updata" stores its isUp flag, asks each page to UpData and fetches the
 * counts again. The receiver is registered in bindViews and unregistered in onDestroy.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.FragAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.NoScrollViewPager;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment.AllOkFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment.AllWaitFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment.CheckOkFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment.CheckWaitFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment.RectifyOkFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment.RectifyWaitFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccBacklogCountEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.CircleBackView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class AcceptanceListFragActivity extends BaseActivity {
    private ImageView iv_back;
    private RadioGroup rg_title;
    private RadioGroup rg_chose;
    private RadioButton rb_all;
    private RadioButton rb_title;
    private RadioButton rb_chose;
    private RadioButton rb_examine;
    private RadioButton rb_rectification;
    private RadioButton rb_ok;
    private RadioButton rb_wait;
    private CircleBackView cbv_wait;
    private TextView tv_number_wait;
    private RelativeLayout rl_number_wait;
    private CircleBackView cbv_ok;
    private TextView tv_number_ok;
    private RelativeLayout rl_number_ok;
    private NoScrollViewPager vp_rectification;
    private RelativeLayout ll_personnel_title;
    /**
     * Starts at "3" to match rb_all being preselected and the pager opening on page 4.
     */
    private String check_process = "3";
    /**
     * Starts at "2" to match rb_wait being the initial state button and page 4 being the
     * all-waiting page.
     */
    private String status = "2";
    /**
     * Written only by the broadcast receiver and read through getState.
     */
    private Boolean isUpData = false;
    private int position_now=0;
    private UpDataReciever upDataReciever;
    /**
     * Six counters, one waiting/done pair per scope, written by netNum's success callback and read
     * by showNum; they stay 0 until the first response arrives.
     */
    private int check_reply_count = 0;
    private int all_unrectification_count = 0;
    private int rectification_unrectification_count = 0;
    private int check_unrectification_count = 0;
    private int all_reply_count = 0;
    private int rectification_reply_count = 0;
    /**
     * The order is load-bearing: each index is the page number used by judgeFragment, by
     * setCurrentItem(4) and by the receiver's casts.
     */
    private List<Fragment> list;
    private FragAdapter fragAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_rectification_list, R.id.ll_personnel_title, 0);
        bindViews();
        bindListenter();

        // Runs after bindViews, so the badge views exist by the time the response calls showNum.
        netNum();
    }

    private void bindViews() {
        upDataReciever = new UpDataReciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.broadcast.updata");
        // Registered on every create and paired with unregisterReceiver in onDestroy.
        this.registerReceiver(upDataReciever, intentFilter);
        ll_personnel_title = (RelativeLayout) findViewById(R.id.ll_personnel_title);
        vp_rectification = (NoScrollViewPager) findViewById(R.id.vp_rectification);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        rg_title = (RadioGroup) findViewById(R.id.rg_title);
        rb_examine = (RadioButton) findViewById(R.id.rb_examine);
        rb_rectification = (RadioButton) findViewById(R.id.rb_rectification);
        rb_all = (RadioButton) findViewById(R.id.rb_all);
        // rb_title tracks the currently chosen scope button so the listener can undo its selected
        // state and red text when another one is picked.
        rb_all.setSelected(true);
        rb_title = rb_all;

        rg_chose = (RadioGroup) findViewById(R.id.rg_chose);
        rb_ok = (RadioButton) findViewById(R.id.rb_ok);
        rb_wait = (RadioButton) findViewById(R.id.rb_wait);
        // rb_chose plays the same role for the state row, starting on the waiting button.
        rb_chose = rb_wait;

        rl_number_wait = (RelativeLayout) findViewById(R.id.rl_number_wait);
        cbv_wait = (CircleBackView) findViewById(R.id.cbv_wait);
        tv_number_wait = (TextView) findViewById(R.id.tv_number_wait);

        rl_number_ok = (RelativeLayout) findViewById(R.id.rl_number_ok);
        cbv_ok = (CircleBackView) findViewById(R.id.cbv_ok);
        tv_number_ok = (TextView) findViewById(R.id.tv_number_ok);

    }

    private void bindListenter() {
        list = new ArrayList<>();
        list.add(new CheckWaitFragment());
        list.add(new CheckOkFragment());
        list.add(new RectifyWaitFragment());
        list.add(new RectifyOkFragment());
        list.add(new AllWaitFragment());
        list.add(new AllOkFragment());
        fragAdapter = new FragAdapter(getSupportFragmentManager(), list);
        vp_rectification.setAdapter(fragAdapter);
        // Page 4 is the all-scope waiting page, which matches check_process "3" and status "2".
        vp_rectification.setCurrentItem(4);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // A re-check of the button that is already current does nothing. Otherwise the old
                // button is set white and unselected, and the new one red and selected. An
                // unmatched id keeps rb_title and check_process, so the old button is styled back
                // to selected.
                if (i != rb_title.getId()) {
                    rb_title.setTextColor(getResources().getColor(R.color.white));
                    rb_title.setSelected(false);
                    switch (i) {
                        case R.id.rb_all:
                            rb_title = rb_all;
                            check_process = "3";
                            break;
                        case R.id.rb_examine:
                            rb_title = rb_examine;
                            check_process = "1";
                            break;
                        case R.id.rb_rectification:
                            rb_title = rb_rectification;
                            check_process = "2";
                            break;
                        default:
                            break;
                    }
                    rb_title.setSelected(true);
                    rb_title.setTextColor(getResources().getColor(R.color.red));
                    judgeFragment(check_process, status);

                }
            }
        });

        rg_chose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Same pattern as the scope row, with black for the old button and blue for the
                // new one; only the text color changes here, not the selected state.
                if (i != rb_chose.getId()) {
                    rb_chose.setTextColor(getResources().getColor(R.color.font_black));
                    switch (i) {
                        case R.id.rb_wait:
                            rb_chose = rb_wait;
                            status = "2";
                            break;
                        case R.id.rb_ok:
                            rb_chose = rb_ok;
                            status = "3";
                            break;
                        default:
                            break;
                    }
                    rb_chose.setTextColor(getResources().getColor(R.color.blue));
                    judgeFragment(check_process, status);
                }
            }
        });

    }

    /**
     * 判断
     *
     * @param check_process
     * @param status
     */
    private void judgeFragment(String check_process, String status) {
        // Maps the pair to a page: process "1" gives 0 or 1, "2" gives 2 or 3, "3" gives 4 or 5,
        // with the even page for status "2" and the odd page for any other status. For example,
        // process "2" with status "3" gives page 3. A process outside "1"–"3" leaves the page
        // unchanged.
        if (check_process.equals("1")) {
            if (status.equals("2")) {
                vp_rectification.setCurrentItem(0);

            } else {
                vp_rectification.setCurrentItem(1);


            }
        }
        if (check_process.equals("2")) {
            if (status.equals("2")) {
                vp_rectification.setCurrentItem(2);

            } else {
                vp_rectification.setCurrentItem(3);


            }

        }
        if (check_process.equals("3")) {
            if (status.equals("2")) {
                vp_rectification.setCurrentItem(4);
            } else {
                vp_rectification.setCurrentItem(5);

            }

        }
        // Refreshes the badges on every switch so they follow the scope that was just chosen.
        showNum();
    }

    /**
     * Exposes the current scope code ("1", "2" or "3") to outside callers.
     */
    public String getCheckPress() {
        return check_process;
    }


    public boolean getState() {
        return isUpData;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver in bindViews.
        unregisterReceiver(upDataReciever);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置进行中数量
     */
    public void setWaiteNum(int num) {
        // Zero hides the whole badge, and any other value shows it. Values above 99 show "+99", so
        // 150 reads "+99" while 7 reads "7"; negative numbers are shown as they are.
        if (num == 0) {
            rl_number_wait.setVisibility(View.GONE);
        } else {
            rl_number_wait.setVisibility(View.VISIBLE);
            if (num > 99) {
                tv_number_wait.setText("+99");
            } else {
                tv_number_wait.setText(num + "");
            }

        }
    }

    /**
     * 设置已完成
     *
     * @param num
     */
    public void setOkNum(int num) {
        // Same rules as setWaiteNum, applied to the done badge.
        if (num == 0) {
            rl_number_ok.setVisibility(View.GONE);
        } else {
            rl_number_ok.setVisibility(View.VISIBLE);
            if (num > 99) {
                tv_number_ok.setText("+99");
            } else {
                tv_number_ok.setText(num + "");
            }

        }
    }

    /**
     * Every call builds a new NetUtill and stores it in netHttpIP before sending. Both callbacks
     * end the loading state. On failure a toast shows the server message and the counters keep
     * their previous values.
     */
    private void netNum() {
        netHttpIP = new NetUtill(new MyCallBack<SccBacklogCountEntity>() {
            @Override
            public void onMySucess(SccBacklogCountEntity backlogCountEntity) {
                loadSuccess();
                check_reply_count = backlogCountEntity.msg.check_reply_count;
                all_unrectification_count = backlogCountEntity.msg.all_unrectification_count;
                rectification_unrectification_count = backlogCountEntity.msg.rectification_unrectification_count;
                check_unrectification_count = backlogCountEntity.msg.check_unrectification_count;
                all_reply_count = backlogCountEntity.msg.all_reply_count;
                rectification_reply_count = backlogCountEntity.msg.rectification_reply_count;
                showNum();
            }

            @Override
            public void onMyFail(HttpException e, String s) {
                loadSuccess();
                ToastUtils.shortgmsg(context, "安全检查数量接口异常：" + s);
            }
        });
        RequestParams params = new RequestParams();
        // Uses the project group id and token saved in SpUtils, with null as the default when
        // either is absent.
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        params.addQueryStringParameter("project_group_id", project_group_id);
        netHttpIP.request(params, ConstantUtils.getSafetyAccBacklogCount, HttpRequest.HttpMethod.GET);
    }

    /**
     * Picks the counter pair for the current scope; a check_process outside "1"–"3" leaves both
     * badges as they were.
     */
    private void showNum() {
        switch (check_process) {
            case "1":
                setOkNum(check_reply_count);
                setWaiteNum(check_unrectification_count);
                break;
            case "2":
                setOkNum(rectification_reply_count);
                setWaiteNum(rectification_unrectification_count);
                break;
            case "3":
                setOkNum(all_reply_count);
                setWaiteNum(all_unrectification_count);
                break;
        }
    }

    /**
     * 内部类处理信息更新
     */
    class UpDataReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "isUp" extra stores false.
            isUpData = intent.getBooleanExtra("isUp", false);
            ((CheckWaitFragment)fragAdapter.getItem(0)).UpData();
            ((CheckOkFragment)fragAdapter.getItem(1)).UpData();
            ((RectifyWaitFragment)fragAdapter.getItem(2)).UpData();
            ((RectifyOkFragment)fragAdapter.getItem(3)).UpData();
            ((AllWaitFragment)fragAdapter.getItem(4)).UpData();
            ((AllOkFragment)fragAdapter.getItem(5)).UpData();
            // Fetches the badge counts again after the pages are told to update.
            netNum();
        }
    }
}
