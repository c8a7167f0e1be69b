/*
 * Shows safety-patrol rectification items across six fragment pages and keeps two count badges in
 * step with a server summary. Two radio groups choose a process code (check_process "1", "2" or
 * "3") and a status code (status "2" waiting, "3" done). judgeFragment maps that pair to a page of
 * the non-swipe pager, then showNum redraws the badges from six cached counts. netNum fills those
 * counts with one GET request at start-up, and again whenever the registered broadcast arrives;
 * that broadcast also tells every page to reload. onCreate must run bindViews before
 * bindListenter, because the adapter and listeners use the views it looks up.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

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
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.AllOkFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.AllWaitFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.CheckOkFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.CheckWaitFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.NoScrollViewPager;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.RectifyOkFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.RectifyWaitFragment;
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

/**
 * 安全巡查事件列表 rectification
 */
public class RectificationListFragActivity extends BaseActivity{
    private RadioGroup rg_title;
    private RadioGroup rg_chose;
    private RelativeLayout ll_personnel_title;
    private RelativeLayout rl_number_ok;
    private RelativeLayout rl_number_wait;
    private ImageView iv_back;
    private NoScrollViewPager vp_rectification;
    private List<Fragment> list;
    private FragAdapter fragAdapter;
    private RadioButton rb_all;
    private RadioButton rb_rectification;
    private RadioButton rb_examine;

    private RadioButton rb_ok;
    private RadioButton rb_wait;
    private TextView tv_number_wait;
    private TextView tv_number_ok;
    private CircleBackView cbv_wait;
    private CircleBackView cbv_ok;
    private UpDataReciever upDataReciever;
    /**
     * The defaults "3" and "2" select the page at index 4, which is why bindListenter opens the
     * pager on item 4.
     */
    private String check_process = "3";
    private String status = "2";
    private boolean isUpData=false;
    private final static int END_PATROL= 666;

    private RadioButton rb_title;
    private RadioButton rb_chose;

    /**
     * Mirrors the pager index last chosen by judgeFragment, from 0 to 5.
     */
    private int position_now=0;

    /**
     * All six counts start at zero, so both badges stay hidden until netNum's request succeeds.
     */
    private  int check_reply_count=0;//检查回复数量
    private  int all_unrectification_count=0;//所有未处理数量
    private  int rectification_unrectification_count=0;//我的未处理数量
    private  int check_unrectification_count=0;//检查人未处理
    private  int all_reply_count=0;//所有整改数量
    private  int rectification_reply_count=0;//我的整改数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_rectification_list,R.id.ll_personnel_title, 0);
        bindViews();
        bindListenter();
        // The count request is sent once here; later refreshes come only from the broadcast
        // receiver.
        netNum();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in bindViews; both run once per activity instance.
        unregisterReceiver(upDataReciever);
    }

    private void bindViews() {
        // The receiver is registered before the pages are built, so it relies on bindListenter
        // having set fragAdapter before any broadcast is delivered.
        upDataReciever = new UpDataReciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.broadcast.updataacc");
        registerReceiver(upDataReciever,intentFilter);

        ll_personnel_title = (RelativeLayout) findViewById(R.id.ll_personnel_title);
        vp_rectification = (NoScrollViewPager) findViewById(R.id.vp_rectification);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rg_title = (RadioGroup) findViewById(R.id.rg_title);

        rb_examine = (RadioButton) findViewById(R.id.rb_examine);
        rb_rectification = (RadioButton) findViewById(R.id.rb_rectification);
        rb_all = (RadioButton) findViewById(R.id.rb_all);
        // rb_all starts selected, and rb_title and rb_chose track the current buttons, so each
        // listener can tell whether the checked id really changed and can restyle the previous
        // button.
        rb_all.setSelected(true);
        rb_title = rb_all;

        rg_chose = (RadioGroup) findViewById(R.id.rg_chose);
        rb_ok = (RadioButton) findViewById(R.id.rb_ok);
        rb_wait = (RadioButton) findViewById(R.id.rb_wait);
        rb_chose = rb_wait;
         rl_number_wait = (RelativeLayout) findViewById(R.id.rl_number_wait);
        cbv_wait = (CircleBackView) findViewById(R.id.cbv_wait);
        tv_number_wait = (TextView) findViewById(R.id.tv_number_wait);

        rl_number_ok = (RelativeLayout) findViewById(R.id.rl_number_ok);
        cbv_ok = (CircleBackView) findViewById(R.id.cbv_ok);
        tv_number_ok = (TextView) findViewById(R.id.tv_number_ok);
    }

    private void bindListenter() {
        // List order fixes the pager index: index = (process − 1) × 2, plus 1 for the done status.
        // For example, process "2" with status "3" gives 3. judgeFragment and the receiver's casts
        // both depend on this order.
        list = new ArrayList<>();
        list.add(new CheckWaitFragment());//1 2
        list.add(new CheckOkFragment());//1 3
        list.add(new RectifyWaitFragment());//2 2
        list.add(new RectifyOkFragment());//2 3
        list.add(new AllWaitFragment());//3 2
        list.add(new AllOkFragment());//3 3

        fragAdapter = new FragAdapter(getSupportFragmentManager(), list);
        vp_rectification.setAdapter(fragAdapter);
        vp_rectification.setCurrentItem(4);//设置 显示哪页


        //返回键的监听
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题添加 改变
        rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Rechecking the current button does nothing. Otherwise the old button goes back
                // to white and unselected, and the new one turns red and selected.
                if(checkedId != rb_title.getId() ){
                    rb_title.setTextColor(getResources().getColor(R.color.white));
                    rb_title.setSelected(false);
                    // An id not listed here leaves rb_title and check_process unchanged, so the
                    // same button is just restyled back.
                    switch (checkedId){
                        case R.id.rb_examine:
                            rb_title = rb_examine;
                            check_process = "1";
                            break;
                        case R.id.rb_rectification:
                            rb_title = rb_rectification;
                            check_process = "2";
                            break;
                        case R.id.rb_all:
                            rb_title = rb_all;
                            check_process = "3";
                            break;
                    }
                    rb_title.setSelected(true);
                    rb_title.setTextColor(getResources().getColor(R.color.red));
                    //进行刷新进行更新界面
                    judgeFragment(check_process,status);
                }
            }
        });
        //进行状态样式修改 逻辑判断
        rg_chose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Unlike the title group, only text colour marks the choice here: black for the
                // old button, blue for the new one.
                if(checkedId != rb_chose.getId() ){
                    rb_chose.setTextColor(getResources().getColor(R.color.font_black));
                    switch (checkedId){
                        case R.id.rb_wait:
                            rb_chose = rb_wait;
                            status = "2";
                            break;
                        case R.id.rb_ok:
                            rb_chose = rb_ok;
                            status = "3";
                            break;
                    }
                    rb_chose.setTextColor(getResources().getColor(R.color.blue));
                    //进行刷新进行更新界面
                    judgeFragment(check_process,status);
                }
            }
        });

    }

    /**
     * 根據不同狀態 進行fragment的更變
     * @param check_process 檢查的流程
     * @param status 狀態
     */
    private void judgeFragment(String check_process,String status) {
        // These are three separate ifs rather than else-if, but since the codes differ at most one
        // branch runs. An unknown process code leaves the page unchanged while showNum still runs.
        if(check_process.equals("1")) {
            // Any status other than "2" is treated as done and picks the odd-numbered page.
            if(status.equals("2")){
                position_now = 0;
                //切換到 檢查等待
                vp_rectification.setCurrentItem(0);
            }else{
                position_now = 1;
                vp_rectification.setCurrentItem(1);
            }
        }
        if(check_process.equals("2")) {
            if(status.equals("2")){
                position_now = 2;
                //切換到 整改等待
                vp_rectification.setCurrentItem(2);
            }else{
                position_now = 3;
                vp_rectification.setCurrentItem(3);
            }
        }
        if(check_process.equals("3")) {
            if(status.equals("2")){
                position_now = 4;
                //切換到 全部等待
                vp_rectification.setCurrentItem(4);
            }else{
                position_now = 5;
                vp_rectification.setCurrentItem(5);
            }
        }
        //刷新数量

        showNum();
    }

    /**
     * These public getters hand the current process and status codes to code that holds this
     * activity.
     */
    public String getCheckPress(){
        return check_process;
    }
    public String getState(){
        return status;
    }

    class UpDataReciever extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "isUp" extra, defaulting to false, into the field; the reload below runs
            // whatever its value.
            isUpData= intent.getBooleanExtra("isUp", false);

            ((CheckWaitFragment)fragAdapter.getItem(0)).UpData();
            ((CheckOkFragment)fragAdapter.getItem(1)).UpData();
            ((RectifyWaitFragment)fragAdapter.getItem(2)).UpData();
            ((RectifyOkFragment)fragAdapter.getItem(3)).UpData();
            ((AllWaitFragment)fragAdapter.getItem(4)).UpData();
            ((AllOkFragment)fragAdapter.getItem(5)).UpData();

            //刷新数量
            netNum();
        }
    }

    /**
     * 根据不同的流程来显示不同的模块内的未处理数量
     */
    private void showNum() {
        // The badges always show the pair for the current process, whichever status page is open.
        // For example, process "1" shows check_reply_count as done and check_unrectification_count
        // as waiting. An unknown code leaves the badges as they were.
        switch (check_process){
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
     * 设置等待的状态显示
     */
    public void setWaiteNum(int num){
        // Zero hides the whole badge. Above 99 the text is capped, so 150 shows "+99", while 42
        // shows "42".
        if(num == 0){
            rl_number_wait.setVisibility(View.GONE);
        }else {
            rl_number_wait.setVisibility(View.VISIBLE);
            if (num > 99) {
                tv_number_wait.setText("+99");
            } else {
                tv_number_wait.setText("" + num);
            }
        }
    }

    /**
     * 设置已处理的状态显示
     */

    public void setOkNum(int num){

        // Applies the same rule as setWaiteNum to the done badge.
        if(num == 0){
            rl_number_ok.setVisibility(View.GONE);
        }else {
            rl_number_ok.setVisibility(View.VISIBLE);
            if (num > 99) {
                tv_number_ok.setText("+99");
            } else {
                tv_number_ok.setText("" + num);
            }
        }
    }

    /**
     * Each call replaces netHttpIP with a new request object, so a broadcast that arrives
     * mid-request starts a second fetch.
     */
    private void netNum() {
        //一次性获取各流程的未处理和已回复数量
        netHttpIP = new NetUtill(new MyCallBack<SccBacklogCountEntity>() {
            @Override
            public void onMySucess(SccBacklogCountEntity data) {
                // loadSuccess is called on both outcomes; on failure the old counts and badges
                // stay as they were.
                loadSuccess();
                //赋值 成员变量
                check_reply_count = data.msg.check_reply_count;//检查回复数量
                all_unrectification_count = data.msg.all_unrectification_count;//所有未处理数量
                rectification_unrectification_count = data.msg.rectification_unrectification_count;//我的未处理数量
                check_unrectification_count = data.msg.check_unrectification_count;//检查人未处理
                all_reply_count = data.msg.all_reply_count;//所有整改数量
                rectification_reply_count = data.msg.rectification_reply_count;//我的整改数量
                //根据 check_process 显示不同的数据
                showNum();

            }

            @Override
            public void onMyFail(HttpException exp, String msg) {
                loadSuccess();
                ToastUtils.shortgmsg( context, "安全检查数量接口异常：" +msg);
            }
        });
        RequestParams params = new RequestParams();//请求参数
        // The project id and the token are both read from SpUtils with a null default when absent.
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        params.addHeader("Authorization",SpUtils.getInstance(context).get("token", null));
        params.addQueryStringParameter("project_group_id",project_group_id);//项目id
        netHttpIP.request(params, ConstantUtils.getSccBacklogCount, HttpRequest.HttpMethod.GET);//发送请求
    }
}
