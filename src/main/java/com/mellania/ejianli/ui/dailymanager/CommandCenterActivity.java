/*
 * Screen with three icon grids that route to management screens. onCreate loads the layout, reads
 * the project group id from SpUtils, binds the grids, attaches click handlers, fills each grid
 * from its own list of NineInfo entries, and then hides the bottom grid. Each click handler looks
 * up the tapped entry in its grid's list and switches on that entry's id rather than its position,
 * so ids only need to be distinct within one grid. The meeting entry needs a non-empty project
 * group id and otherwise shows a toast. The bottom grid's entries lead nowhere.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.bean.NineInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityManagerActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiAnnounceActivity;
import com.mellania.ejianli.ui.safemanager.SafeManagerActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 指挥中心
 */
public class CommandCenterActivity extends BaseActivity {


    /**
     * Read with an empty-string default; clickTop tests it with TextUtils.isEmpty before opening
     * meetings.
     */
    private String project_group_id;

    private MyGridView mgv_top;
    private MyGridView mgv_middle;
    private MyGridView mgv_bottom;
    /**
     * Each list backs the adapter of the matching grid, and the adapter keeps the same reference,
     * so a clicked position indexes straight into it.
     */
    private List<NineInfo> managerTopList = new ArrayList<>();
    private List<NineInfo> managerMiddleList = new ArrayList<>();
    private List<NineInfo> managerBottomList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_command_center);
        // Must run before any click can arrive, because clickTop reads project_group_id.
        fetchIntent();
        bindViews();
        setListener();
        // Must follow bindViews, since it sets adapters on the grids bound there.
        initData();

        //隐藏下面不使用的界面
        mgv_bottom.setVisibility(View.GONE);
    }

    private void fetchIntent() {
        SpUtils sp = SpUtils.getInstance(this);
        project_group_id = sp.getString("project_group_id", "");
    }

    private void bindViews() {
        mgv_top = (MyGridView) findViewById(R.id.mgv_top);
        mgv_middle = (MyGridView) findViewById(R.id.mgv_middle);
        mgv_bottom = (MyGridView) findViewById(R.id.mgv_bottom);
    }

    private void setListener() {
        mgv_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickTop(position);
            }
        });
        mgv_middle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickMiddle(position);
            }
        });
        mgv_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickBottom(position);
            }
        });
    }

    private void clickTop(int position) {
        NineInfo info = managerTopList.get(position);
        // Switches on NineInfo.id; e.g. tapping position 1 yields info2, whose id 2 selects the
        // meeting branch.
        switch (info.id){
            case 1:
                Intent intent1 =new Intent(context, KinTaiAnnounceActivity.class);
                startActivity(intent1);
                break;
            case 2: //会议
                if (!TextUtils.isEmpty(project_group_id)) {
                    Intent intent3 = new Intent(context, Meeting.class);
                    // Extras read by Meeting: meeting_belong as int 2 and showAdd as boolean true.
                    intent3.putExtra("meeting_belong",2);
                    intent3.putExtra("showAdd", true);
                    startActivity(intent3);
                }else {
                    ToastUtils.shortgmsg(context,"无项目，请联系运营人员!");
                }
            default:
                break;
        }

    }

    private void clickMiddle(int position) {
        NineInfo info = managerMiddleList.get(position);
        switch (info.id){
            // Ids here belong to the middle list, so id 1 means safety, not the announcement entry
            // of the top grid.
            case 1:
                Intent intent1 =new Intent(context, SafeManagerActivity.class);
                startActivity(intent1);
                break;
            case 2:
                Intent intent2 =new Intent(context, QualityManagerActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }

    }

    private void clickBottom(int position) {
        NineInfo info = managerBottomList.get(position);
        // No ids are handled, so a tap on any bottom entry does nothing.
        switch (info.id){
            default:
                break;
        }

    }

    /**
     * Ids restart at 1 in every grid: top 1 and 2 open announcements and meetings, middle 1 and 2
     * open safety and quality, and bottom 1 to 3 have no targets.
     */
    private void initData() {
        this.setBaseTitle("公司管理");
        NineInfo info1 = new NineInfo();
        info1.name = "公    告";
        info1.id = 1;
        info1.image = R.drawable.tz;
        NineInfo info2 = new NineInfo();
        info2.name = "会   议";
        info2.id = 2;
        info2.image = R.drawable.meet_leader_manager;

        managerTopList.add(info1);
        managerTopList.add(info2);
        GridViewItemAdapter topAdapter = new GridViewItemAdapter(managerTopList);
        mgv_top.setAdapter(topAdapter);
        //-------------------------------------

        NineInfo info3 = new NineInfo();
        info3.name = "安    全";
        info3.id = 1;
        info3.image = R.drawable.safe_icon;
        NineInfo info4 = new NineInfo();
        info4.name = "质    量";
        info4.id = 2;
        info4.image = R.drawable.quality_icon;

        managerMiddleList.add(info3);
        managerMiddleList.add(info4);
        GridViewItemAdapter middleAdapter = new GridViewItemAdapter(managerMiddleList);
        mgv_middle.setAdapter(middleAdapter);
        //-------------------------------------

        NineInfo info5 = new NineInfo();
        info5.name = "督     办";
        info5.id = 1;
        info5.image = R.drawable.supervise_icon;
        NineInfo info6 = new NineInfo();
        info6.name = "批     示";
        info6.id = 2;
        info6.image = R.drawable.comment_icon;
        NineInfo info7 = new NineInfo();
        info7.name = "请     示";
        info7.id = 3;
        info7.image = R.drawable.request_icon;

        managerBottomList.add(info5);
        managerBottomList.add(info6);
        managerBottomList.add(info7);
        GridViewItemAdapter bottomAdapter = new GridViewItemAdapter(managerBottomList);
        mgv_bottom.setAdapter(bottomAdapter);
    }

    /**
     * Adapter shared by all three grids; it holds the list it was given, not a copy.
     */
    private class GridViewItemAdapter extends BaseAdapter {

        private List<NineInfo> managerList = new ArrayList<>();

        public GridViewItemAdapter(List<NineInfo> manageDetailList) {
            this.managerList = manageDetailList;
        }

        @Override
        public int getCount() {
            return managerList.size();
        }

        @Override
        public Object getItem(int position) {
            return managerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id; the click handlers rely on NineInfo.id instead.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A view is inflated only when none is offered for reuse; a recycled view carries its
            // ViewHolder in the tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_comprehensive, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NineInfo info = managerList.get(position);
            holder.tv_name.setText(info.name);
            // The drawable is set as the background, so it is stretched to the ImageView's bounds.
            holder.iv_icon.setBackgroundResource(info.image);

            return convertView;
        }

        class ViewHolder {
            public TextView tv_name;
            public ImageView iv_icon;
            public LinearLayout ll_item;
        }
    }
}
