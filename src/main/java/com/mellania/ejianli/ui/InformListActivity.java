/*
 * Shows a two-page list with the InformAllreadyReceiveFragment at page 0 and the
 * InformAllreadySendFragment at page 1, switched by two header buttons that also restyle
 * themselves. onCreate binds the views, reads the project group id, unit type and user level from
 * SpUtils, builds both fragments with that id, fills the pager and then decides whether the add
 * button is shown. When the add screen returns RESULT_OK with a notice_id, RedPaperUtil is asked
 * whether a reward order can be created. The listener registered in bindListener shows the popup
 * only when that answer is 1.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.R;
import com.mellania.ejianli.fragment.InformAllreadyReceiveFragment;
import com.mellania.ejianli.fragment.InformAllreadySendFragment;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class InformListActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.btn_send)
    Button btnSend;
    @BindView(R.id.btn_receive)
    Button btnReceive;
    @BindView(R.id.ll_send_or_receive)
    LinearLayout llSendOrReceive;
    @BindView(R.id.btn_add_task)
    Button btnAddTask;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.vp_notice)
    MainViewPager vpNotice;

    /**
     * Page order comes from insertion in initViewPager: index 0 is the receive fragment and index
     * 1 the send fragment, which the btn_receive and btn_send handlers rely on.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String projectGroupId = "";
    private String unit_type;
    private String user_level;
    /**
     * Request code for the add screen; onActivityResult runs the reward flow only for this code.
     */
    private int TO_ADD_INFORM = 1;
    /**
     * Built when the activity object is created, with whatever context holds at that moment; the
     * listener reassigns redPaperUtil.context before showing the popup.
     */
    private RedPaperUtil redPaperUtil = new RedPaperUtil(context);
    @BindView(R.id.tv_report)
    TextView tv_report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_notice_main, R.id.rl_head, R.id.vp_notice);
        ButterKnife.bind(this);

        //读取本地保存的项目和用户信息
        fetchIntent();
        // fetchIntent must run first: initViewPager passes projectGroupId to both fragments, and
        // initDatas reads unit_type and user_level.
        initViewPager();
        initDatas();
        bindListener();
    }


    //绑定事件
    private void bindListener() {
        redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {

            @Override
            public void onIsCreateRewordOrder(String result, String unitResult) {
                UtilLog.e("tag", "走过创建");
                // Integer.parseInt throws NumberFormatException when result is null or not a
                // number; only the value 1 opens the popup, and any other number is ignored.
                if (1 == Integer.parseInt(result)) {
                    UtilLog.e("tag", "可以创建");
                    redPaperUtil.context = InformListActivity.this.context;
                    redPaperUtil.showRedPaperPW(InformListActivity.this.context, vpNotice);
                }
            }
        });
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(InformListActivity.this,InformConditionTimeActivity.class);
                startActivity(intent);

            }
        });
    }


    /**
     * Starts with the receive button selected and red, matching page 0 set by initViewPager. The
     * add button is hidden only when unit_type is "5" and user_level is not "1": unit_type "5"
     * with level "2" hides it, while any other unit_type shows it whatever the level.
     */
    private void initDatas() {
        btnReceive.setSelected(true);
        btnReceive.setTextColor(getResources().getColor(R.color.font_red));
        btnSend.setSelected(false);
        btnSend.setTextColor(getResources().getColor(R.color.white));
        if ("5".equals(unit_type)) {
            if ("1".equals(user_level)) {
                btnAddTask.setVisibility(View.VISIBLE);
            } else {
                btnAddTask.setVisibility(View.GONE);
            }
        } else {
            btnAddTask.setVisibility(View.VISIBLE);
        }
    }

    private void initViewPager() {
        // Both fragments get the same projectGroupId, which is an empty string when nothing was
        // saved.
        InformAllreadyReceiveFragment receiveFragment = new InformAllreadyReceiveFragment(projectGroupId,"2");
        InformAllreadySendFragment sendFragment = new InformAllreadySendFragment(projectGroupId,"1");
        fragments.add(receiveFragment);
        fragments.add(sendFragment);

        // Kept in a field so onActivityResult can call notifyDataSetChanged on it.
        vpContentAdapter=new VpContentAdapter(getSupportFragmentManager());
        vpNotice.setAdapter(vpContentAdapter);
        vpNotice.setCurrentItem(0);
    }

    @OnClick({R.id.iv_back, R.id.btn_add_task,R.id.btn_receive,R.id.btn_send})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_add_task:
                Intent newInform = new Intent(this, InformCommonNewActivity.class);
                startActivityForResult(newInform,TO_ADD_INFORM);
                break;
            // Each tab handler sets both buttons so that one is selected and red, then moves the
            // pager to the matching index.
            case R.id.btn_receive:
                btnSend.setSelected(false);
                btnSend.setTextColor(getResources().getColor(R.color.white));
                btnReceive.setSelected(true);
                btnReceive.setTextColor(getResources().getColor(R.color.font_red));
                vpNotice.setCurrentItem(0);
                break;
            case R.id.btn_send:
                btnSend.setSelected(true);
                btnSend.setTextColor(getResources().getColor(R.color.font_red));
                btnReceive.setSelected(false);
                btnReceive.setTextColor(getResources().getColor(R.color.white));
                vpNotice.setCurrentItem(1);
                break;     
            default:
                break;
        }
    }

    private VpContentAdapter vpContentAdapter;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns skip both the list refresh and the reward check.
        if (Activity.RESULT_OK == resultCode) {
            if (TO_ADD_INFORM == requestCode) {
                vpContentAdapter.notifyDataSetChanged();
                UtilLog.e("tag", "进入红包流程");
                // Reads the group id again with get and a null default, unlike fetchIntent, which
                // uses getString with an empty default.
                String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);

                String notice_id = null;
                if (data.getStringExtra("notice_id") != null) {
                    notice_id = data.getStringExtra("notice_id");
                }
                // The reward check is requested only when the result carries a notice_id; "7" is
                // passed through as given.
                if (notice_id != null) {
                    redPaperUtil.isCreateRewordOrder(context, project_group_id, "7", notice_id);
                }
            }

        }
    }


    /**
     * Reads from SpUtils, not from the Intent. Missing keys give empty strings, so initDatas then
     * takes the branch that shows the add button; the level key is "userlevel", without an
     * underscore.
     */
    private void fetchIntent() {
        projectGroupId = SpUtils.getInstance(context).getString("project_group_id", "");
        unit_type = SpUtils.getInstance(context).getString("unit_type", "");
        user_level = SpUtils.getInstance(context).getString("userlevel", "");

    }


    //vp内容适配
    class VpContentAdapter extends FragmentPagerAdapter {

        public VpContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


}
