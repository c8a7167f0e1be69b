/*
 * Shows two pages of ShigongfangSgbyHuizongTaskFragment in a MainViewPager, one built with
 * argument "all"="0" and one with "1", switched by bt_owner and bt_all through initTabstate. The
 * activity holds the filter state (selectStateIndex, selectShaixuanIndex, projectId, projectName)
 * and pushes it to the fragments as a four-element list through OnFragmentRefreshListener. This
 * happens when a fragment reports back through SendMessageValue, and when NewShigongBaoyanActivity
 * or a TO_SELECT_FLOOR request returns. After an add that returns a project_task_id, RedPaperUtil
 * is asked whether a reward order can be created, and the listener set in bindListeners shows its
 * popup when the answer is 1.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.ShigongfangSgbyHuizongTaskFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.CallBackValue;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShigongBaoyanHuizongTaskListAcitivity extends BaseActivity implements CallBackValue {
    private LinearLayout ll_head;
    private RelativeLayout rl_back;
    private Button bt_owner;
    private View btn_negotiate;
    private Button bt_all;
    private ImageView iv_add;
    private LinearLayout ll_content;
    private MainViewPager vp;
    /**
     * fragmentList and freshList are filled together in initDatas with the same two fragments in
     * the same order, so selectTabIndex picks both the page shown and the listener to refresh.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private List<OnFragmentRefreshListener> freshList = new ArrayList<>();
    private int selectStateIndex = 0;//默认选中全部状态
    /**
     * Kept one higher than the value exchanged with NewShigongBaoyanActivity: it is decremented
     * when sent in the iv_add click and incremented when read back in onActivityResult.
     */
    private int selectShaixuanIndex = 0;
    private LinearLayout ll_all_content;
    /**
     * Request codes that onActivityResult uses to tell its two result branches apart.
     */
    private final int TO_SELECT_FLOOR = 0;
    private final int TO_ADD = 1;
    /**
     * 标段id
     */
    private String projectId;
    /**
     * 标段名字
     */
    private String projectName;
    /**
     * 默认是0 业主（施工单位）  1.全部（施工单位包含其下属施工单位）
     */
    private int selectTabIndex = 0;
    private RedPaperUtil redPaperUtil;
    private ImageView iv_daiqianzi;

    /**
     * Creates the RedPaperUtil once per activity instance; its context field is set again in the
     * listener right before the popup is shown.
     */
    public ShigongBaoyanHuizongTaskListAcitivity() {
        redPaperUtil = new RedPaperUtil(context);
    }

    /**
     * bindViews must run before bindListeners and initDatas, because both of them use the views it
     * looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shigong_baoyan_huizong_task_list);
        bindViews();
        bindListeners();
        initDatas();
        String unit_type = SpUtils.getInstance(context).getString("unit_type", "");
        Integer.parseInt(unit_type);
    }

    private void bindViews() {
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        bt_owner = (Button) findViewById(R.id.bt_owner);
        btn_negotiate = findViewById(R.id.btn_negotiate);
        bt_all = (Button) findViewById(R.id.bt_all);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        vp = (MainViewPager) findViewById(R.id.vp);
        ll_all_content = (LinearLayout) findViewById(R.id.ll_all_content);
        iv_daiqianzi = (ImageView) findViewById(R.id.iv_daiqianzi);

    }

    private void bindListeners() {
        iv_daiqianzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShigongbaoyanSignHuizongListActivity.class);
                startActivity(intent);
            }
        });
        rl_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Opens NewShigongBaoyanActivity with the current project and a converted
        // selectShaixuanIndex; the result returns as TO_ADD.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewShigongBaoyanActivity.class);
                intent.putExtra("projectName", projectName);
                intent.putExtra("projectId", projectId);
                // Stored 0 and 1 are both sent as 0, and any higher value is sent one lower; for
                // example, stored 3 is sent as 2.
                if (selectShaixuanIndex == 0) {
                    intent.putExtra("selectShaixuanIndex", 0);
                } else {
                    intent.putExtra("selectShaixuanIndex", selectShaixuanIndex - 1);
                }
                startActivityForResult(intent, TO_ADD);
            }
        });
        bt_owner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTabstate(0);
            }
        });
        bt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTabstate(1);
            }
        });

        /**
         * 施工方----是否影响红包信监听
         */
        redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
            // result is parsed as an integer, and only the value 1 shows the popup anchored on
            // ll_content.
            @Override
            public void onIsCreateRewordOrder(String result, String unitResult) {
                UtilLog.e("tag", "走过创建");
                if (1 == Integer.parseInt(result)) {
                    //可以创建
                    UtilLog.e("tag", "可以创建");
                    redPaperUtil.context = context;
                    redPaperUtil.showRedPaperPW(context, ll_content);
                }
            }
        });
    }

    private void initDatas() {
        projectId = SpUtils.getInstance(context).getString("projectid", "");
        projectName = SpUtils.getInstance(context).getString("project_name", "");
        // Page 0 gets "all"="0" and page 1 gets "all"="1", matching indexes 0 and 1 passed to
        // initTabstate by bt_owner and bt_all.
        for (int i = 0; i < 2; i++) {
            ShigongfangSgbyHuizongTaskFragment fragment = new ShigongfangSgbyHuizongTaskFragment();
            Bundle bundle = new Bundle();
            if (i == 0) {
                bundle.putString("all", "0");
            } else {
                bundle.putString("all", "1");
            }
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
            freshList.add(fragment);
        }
        vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        vp.setCurrentItem(0);
        // With two pages the limit is 1, so the pager keeps both fragments alive while switching
        // tabs and the freshList entries stay attached.
        vp.setOffscreenPageLimit(fragmentList.size() - 1);

        initTabstate(selectTabIndex);
    }

    /**
     * Index 0 marks bt_owner selected in font_red and bt_all white; any other index does the
     * reverse. It then shows the page with the same index.
     */
    private void initTabstate(int selectIndex) {
        selectTabIndex = selectIndex;
        if (selectTabIndex == 0) {
            bt_owner.setSelected(true);
            bt_owner.setTextColor(context.getResources().getColor(R.color.font_red));
            bt_all.setSelected(false);
            bt_all.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            bt_all.setSelected(true);
            bt_all.setTextColor(context.getResources().getColor(R.color.font_red));
            bt_owner.setSelected(false);
            bt_owner.setTextColor(context.getResources().getColor(R.color.white));
        }
        vp.setCurrentItem(selectTabIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adopts the returned id and name, saves them through Util.saveProjectInfor, and refreshes
        // only the fragment of the current tab.
        if (requestCode == TO_SELECT_FLOOR && resultCode == RESULT_OK && data != null) {
            projectId = data.getStringExtra("id");
            projectName = data.getStringExtra("name");
            Util.saveProjectInfor(context, projectId, projectName);
            // Element order is state, shaixuan, project id, project name, which is the order
            // SendMessageValue unpacks.
            List<Object> list = new ArrayList<>();
            list.add(selectStateIndex);
            list.add(selectShaixuanIndex);
            list.add(projectId);
            list.add(projectName);
            freshList.get(selectTabIndex).onRefreshFragment(list);
        } else if (requestCode == TO_ADD && resultCode == RESULT_OK && data != null) {
            // Converts the returned value back to the stored form; for example, 2 returned becomes
            // 3. If the extra is missing, the current value is incremented anyway.
            selectShaixuanIndex = data.getIntExtra("selectShaixuanIndex", selectShaixuanIndex);
            selectShaixuanIndex += 1;
            List<Object> list = new ArrayList<>();
            list.add(selectStateIndex);
            list.add(selectShaixuanIndex);
            list.add(projectId);
            list.add(projectName);
            freshList.get(selectTabIndex).onRefreshFragment(list);
            UtilLog.e("tag", "进入红包流程");
            // project_group_id is null when it is not stored in preferences, and it is passed on
            // as is.
            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
            String project_task_id = null;
            if (data.getStringExtra("project_task_id") != null) {
                project_task_id = data.getStringExtra("project_task_id");
            }
            // The red-paper check runs only when the add result carries a project_task_id.
            if (project_task_id != null) {
                redPaperUtil.isCreateRewordOrder(context, project_group_id, "3", project_task_id);
            }
        }
    }

    /**
     * A list of exactly four elements replaces the activity state and is sent to both fragments. A
     * null or empty list resends the current state to both. Lists of any other size are ignored.
     */
    @Override
    public void SendMessageValue(Object object) {
        List<Object> list = (List<Object>) object;
        if (list != null && list.size() == 4) {
            // The casts assume the element order built in onActivityResult; other element types
            // throw a ClassCastException here.
            selectStateIndex = (int) list.get(0);
            selectShaixuanIndex = (int) list.get(1);
            projectId = (String) list.get(2);
            projectName = (String) list.get(3);
            for (OnFragmentRefreshListener listener : freshList) {
                listener.onRefreshFragment(list);
            }
        }
        if (list == null || list.size() == 0) {
            List<Object> list1 = new ArrayList<Object>();
            list1.add(selectStateIndex);
            list1.add(selectShaixuanIndex);
            list1.add(projectId);
            list1.add(projectName);
            for (OnFragmentRefreshListener listener : freshList) {
                listener.onRefreshFragment(list1);
            }
        }
    }
}
