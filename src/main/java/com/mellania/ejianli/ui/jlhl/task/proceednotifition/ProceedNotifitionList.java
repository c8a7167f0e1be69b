/*
 * Shows progress-plan notices on two swipeable pages, received first and sent second, switched by
 * two header buttons. onCreate runs a fixed order: views are bound, then the stored project group
 * id, unit type and user level are read from SpUtils, then the pager is built with those values,
 * then the default tab highlight and the add-button visibility are set, and finally the report
 * link is wired. The activity's own fragment list backs the pager adapter. When the new-notice
 * screen returns OK, the adapter is told to refresh.
 */
package com.mellania.ejianli.ui.jlhl.task.proceednotifition;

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

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.InformConditionTimeActivity;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容:进度计划通知
 */
public class ProceedNotifitionList extends BaseActivity {

    private RelativeLayout mRl_head;
    private ImageView mIv_back;
    private LinearLayout mLl_send_or_receive;
    private Button mBtn_receive;
    private Button mBtn_send;
    private TextView mTv_report;//上报
    private Button mBtn_add_task;
    private MainViewPager mVp_notice;

    /**
     * Index 0 holds the receive page and index 1 the send page; the setCurrentItem calls in
     * onClick rely on this order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private VpContentAdapter vpContentAdapter;
    private String projectGroupId="";
    private String unit_type;
    private String user_level;

    /**
     * Request code for the new-notice screen, checked again in onActivityResult.
     */
    private int TO_ADD_INFORM = 1;
    /**
     * Built during field initialization, when the activity object is constructed and before
     * onCreate runs.
     */
    private RedPaperUtil redPaperUtil = new RedPaperUtil(context);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_notice_main,R.id.rl_head,R.id.vp_notice);
        bindViews();
        // Must run before initViewPager, because the fragments are constructed with
        // projectGroupId, and before initDatas, which reads unit_type and user_level.
        fetchIntent();
        initViewPager();
        initDatas();
        bindListener();
    }


    private void bindViews() {
        mRl_head = (RelativeLayout) findViewById(R.id.rl_head);
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mLl_send_or_receive = (LinearLayout) findViewById(R.id.ll_send_or_receive);
        mBtn_receive = (Button) findViewById(R.id.btn_receive);
        mBtn_send = (Button) findViewById(R.id.btn_send);
        mTv_report = (TextView) findViewById(R.id.tv_report);
        mBtn_add_task = (Button) findViewById(R.id.btn_add_task);
        mVp_notice = (MainViewPager) findViewById(R.id.vp_notice);

        mIv_back.setOnClickListener(this);
        mBtn_send.setOnClickListener(this);
        mBtn_receive.setOnClickListener(this);
        mBtn_add_task.setOnClickListener(this);
    }

    private void fetchIntent(){
        // These values come from shared preferences, not from the launching Intent. Missing keys
        // fall back to an empty string, which matches none of the later equals checks.
        projectGroupId=SpUtils.getInstance(context).getString("project_group_id","");
        unit_type=SpUtils.getInstance(context).getString("unit_type","");
        user_level=SpUtils.getInstance(context).getString("userlevel","");
    }

    private void initViewPager(){
        // The two pages get the same group id but a different second argument, "2" for receive and
        // "1" for send.
        ProceedNotifationReciveFragment receiveFragment=new ProceedNotifationReciveFragment(projectGroupId,"2");
        ProceedNotifationSendFragment sendFragment=new ProceedNotifationSendFragment(projectGroupId,"1");
        fragments.add(receiveFragment);
        fragments.add(sendFragment);
        vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
        mVp_notice.setAdapter(vpContentAdapter);
        mBtn_receive.setSelected(true);
        mBtn_receive.setTextColor(getResources().getColor(R.color.font_red));
        mVp_notice.setCurrentItem(0);
    }


     private void initDatas() {
        //默认选中第一个
        mBtn_receive.setSelected(true);;
        mBtn_receive.setTextColor(getResources().getColor(R.color.font_red));
        mBtn_send.setSelected(false);;
        mBtn_send.setTextColor(getResources().getColor(R.color.white));

      // 单位类型为5时只有级别为1的用户可以新建
      if ("5".equals(unit_type)){
          if ("1".equals(user_level)){
              mBtn_add_task.setVisibility(View.VISIBLE);
          }else{
              mBtn_add_task.setVisibility(View.GONE);
          }
      }else{
          mBtn_add_task.setVisibility(View.VISIBLE);
      }
    }

    private void bindListener(){
        mTv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InformConditionTimeActivity.class);
                // Opens the time-condition screen with notice_type 1, without waiting for a
                // result.
                intent.putExtra("notice_type", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Handles the back, add, receive and send views, which bindViews registered with the activity
     * as listener; the report text has its own listener in bindListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_add_task:
                Intent newInform = new Intent(ProceedNotifitionList.this, ProccedNotifationNewAativity.class);
                startActivityForResult(newInform, TO_ADD_INFORM);
                break;
            case R.id.btn_receive:
                // Each tab button sets the selected state and color of both buttons so that only
                // one is red, then moves the pager to the matching page.
                mBtn_send.setSelected(false);
                mBtn_send.setTextColor(getResources().getColor(R.color.white));
                mBtn_receive.setSelected(true);
                mBtn_receive.setTextColor(getResources().getColor(R.color.font_red));
                mVp_notice.setCurrentItem(0);
                break;
            case R.id.btn_send:
                mBtn_send.setSelected(true);
                mBtn_send.setTextColor(getResources().getColor(R.color.font_red));
                mBtn_receive.setSelected(false);
                mBtn_receive.setTextColor(getResources().getColor(R.color.white));
                mVp_notice.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code triggers the refresh; a cancelled add screen
        // leaves the pages as they were.
        if (resultCode==RESULT_OK&&requestCode==TO_ADD_INFORM) {
            vpContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves fragments straight from the activity's list, so the page count equals the list size,
     * which is two here.
     */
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
