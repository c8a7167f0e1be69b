/*
 * Shows a menu of two icon grids built from fixed NineInfo entries, and each tap opens another
 * screen, passing along the current project's id and name. The current project is read from
 * SpUtils on every onResume. Picking a new project through ProjectListActivity writes its fields
 * back to SpUtils and updates the label straight away. Grid taps are dispatched on each entry's id
 * rather than on its position, and each grid has its own handler, so the same id can appear in
 * both lists. The "more" link forwards the stored project data to DailyManagerActivity.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.NineInfo;
import com.mellania.ejianli.releaseManagement.ReleaseTaskActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.DesignFileListActivity;
import com.mellania.ejianli.ui.RealTimeMonitorListActivity;
import com.mellania.ejianli.ui.personnel.EntranceGuardActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiAnnounceActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MyGridView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 综合管理
 */
public class ComprehensiveManageActivity extends BaseActivity {



    /**
     * Request code used when ProjectListActivity is opened and checked in onActivityResult;
     * results for any other request code are ignored there.
     */
    private static final int SELECT_PROJECT = 1;


    private ImageView iv_back;
    private LinearLayout ll_all;
    private RelativeLayout relativeLayout_1;
    private LinearLayout ll_content;
    private MyGridView mgv_top;
    private LinearLayout ll_project;
    private TextView tv_project;
    private MyGridView mgv_bottom;

    private TextView tv_more;
    private InProjectGroups inProjectGroups;


    /**
     * Current project id and name, reloaded from SpUtils in onResume and overwritten by
     * setProjectInfo after a pick; both are empty strings when nothing is stored yet.
     */
    private String project_group_id;
    private String project_group_name;

    /**
     * Backing lists for the upper and lower grids, filled once in initData and read directly by
     * their adapters, so a tapped cell's position indexes straight into the matching list.
     */
    private List<NineInfo> managerTopList = new ArrayList<>();
    private List<NineInfo> managerBottomList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprehensive_manage);
        // Views must be bound first, because setListener and initData both dereference the grids
        // found here.
        bindViews();
        setListener();
        initData();
    }

    @Override
    protected void onResume() {
        // onResume also runs after onActivityResult, so the values setProjectInfo has just saved
        // are read back here and the label stays in step with SpUtils.
        super.onResume();
        //读取当前项目
        fetchIntent();
        tv_project.setText("项目：" + project_group_name);
    }

    private void fetchIntent() {
        // Missing keys fall back to "", so the label shows "项目：" with nothing after it until a
        // project has been chosen.
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
        project_group_name = SpUtils.getInstance(this).getString("project_group_name", "");
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        relativeLayout_1 = (RelativeLayout) findViewById(R.id.relativeLayout_1);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        mgv_top = (MyGridView) findViewById(R.id.mgv_top);
        ll_project = (LinearLayout) findViewById(R.id.ll_project);
        tv_project = (TextView) findViewById(R.id.tv_project);
        mgv_bottom = (MyGridView) findViewById(R.id.mgv_bottom);
        tv_more = (TextView) findViewById(R.id.tv_more);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        ll_project.setOnClickListener(this);
        tv_more.setOnClickListener(this);

        // Each grid passes only the cell position on; clickTop and clickBottom look the entry up
        // in their own list.
        mgv_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickTop(position);
            }
        });

        mgv_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickBottom(position);
            }
        });
    }

    //处理顶部
    private void clickTop(int position) {
        // Dispatches on the entry's id, not the position: tapping the second top cell (position 1)
        // finds id 2 and opens the announcement screen; an id with no case does nothing.
        NineInfo bean = managerTopList.get(position);
        switch (bean.id) {
            case 1:
                //会议
                Intent intent = new Intent(context, Meeting.class);
                intent.putExtra("projectId", project_group_id);
                intent.putExtra("showAdd", true);
                intent.putExtra("project_group_name", project_group_name);
                startActivity(intent);
                break;
            case 2:
                //公告
                intent = new Intent(context, KinTaiAnnounceActivity.class);
                startActivity(intent);
                break;
        }
    }

    //处理底部
    private void clickBottom(int position) {
        // Bottom ids 1 to 4 open drawings (assign_guajie false), work communication (with
        // projectId), the video list (no extras) and door access (with project_group_id).
        NineInfo bean = managerBottomList.get(position);
        switch (bean.id) {
            case 1:
                //图纸
                Intent intent = new Intent(context, DesignFileListActivity.class);
                intent.putExtra("assign_guajie", false);
                startActivity(intent);
                break;
            case 2:
                //工作沟通
                Intent task = new Intent(context, ReleaseTaskActivity.class);
                task.putExtra("projectId", project_group_id);
                startActivity(task);
                break;
            case 3:
                //视频
                intent = new Intent(context, RealTimeMonitorListActivity.class);
                startActivity(intent);
                break;
            case 4:
                //门禁
                intent = new Intent(context, EntranceGuardActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's own click handling runs first, then the ids handled by this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_project:
                Intent intent = new Intent(context, ProjectListActivity.class);
                // The chosen project comes back through onActivityResult under SELECT_PROJECT.
                startActivityForResult(intent, SELECT_PROJECT);
                break;

            case R.id.tv_more:
                //更多
                intent = new Intent(this, DailyManagerActivity.class);
                intent.putExtra("unit_id", SpUtils.getInstance(this).getString("unit_id_a", ""));
                intent.putExtra("projectId", project_group_id);
                intent.putExtra("Sname", project_group_name);
                intent.putExtra("name", project_group_name);
                intent.putExtra("projectInfo", SpUtils.getInstance(this).getString("peojectgroupinfo", ""));
                intent.putExtra("system", SpUtils.getInstance(this).getInt("sytem", 0) + "");
                intent.putExtra("project_group_id", project_group_id + "");
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for this request is handled; a cancelled pick leaves the current
        // project and the stored values unchanged.
        if (requestCode == SELECT_PROJECT && resultCode == Activity.RESULT_OK) {
            inProjectGroups = (InProjectGroups) data.getSerializableExtra("projectInfo");
            setProjectInfo();
        }
    }

    private void setProjectInfo() {
        // Updates the fields and persists the project under several SpUtils keys, including the
        // whole object as JSON, so onResume and the "more" link read the same project.
        project_group_id = inProjectGroups.getProject_group_id() + "";
        project_group_name = inProjectGroups.getName();
        Gson gson = new Gson();
        String projectinfo = gson.toJson(inProjectGroups);
        SpUtils.getInstance(context).save("unit_id_a", inProjectGroups.getUnit_id() + "");
        SpUtils.getInstance(context).save("project_group_id", inProjectGroups.getProject_group_id() + "");
        SpUtils.getInstance(context).save("project_img", inProjectGroups.getImg1() + "");
        SpUtils.getInstance(context).save("proname", inProjectGroups.getName());
        SpUtils.getInstance(context).save("project_group_name", inProjectGroups.getName());
        SpUtils.getInstance(context).save("project_name", inProjectGroups.getName());
        SpUtils.getInstance(context).save("peojectgroupinfo", projectinfo);
        SpUtils.getInstance(context).save("projectgroupstarttime", inProjectGroups.getStart_time() + "");

        // getSystem() is parsed with Integer.parseInt, so a null or non-numeric value throws
        // NumberFormatException before the label below is updated.
        SpUtils.getInstance(context).save("sytem", Integer.parseInt(inProjectGroups.getSystem()));



        tv_project.setText("项目：" + project_group_name);
    }


    /**
     * Builds two top entries and four bottom entries; cells appear in the order added, and the ids
     * 1 and 2 are reused across lists because each list has its own click switch.
     */
    private void initData() {

        NineInfo managerInfo;

        managerInfo = new NineInfo();
        managerInfo.name = "会    议";
        managerInfo.id = 1;
        managerInfo.image = R.drawable.sgby;
        NineInfo info1 = managerInfo;

        managerInfo = new NineInfo();
        managerInfo.name = "公    告";
        managerInfo.id = 2;
        managerInfo.image = R.drawable.tz;
        NineInfo info2 = managerInfo;

        managerTopList.add(info1);
        managerTopList.add(info2);

        // Each grid gets its own adapter instance over its own list.
        GridViewItemAdapter adapter = new GridViewItemAdapter(managerTopList);
        mgv_top.setAdapter(adapter);

        managerInfo = new NineInfo();
        managerInfo.name = "图纸管理";
        managerInfo.id = 1;
        managerInfo.image = R.drawable.rwgl;
        NineInfo bottom1 = managerInfo;

        managerInfo = new NineInfo();
        managerInfo.name = "工作沟通";
        managerInfo.id = 2;
        managerInfo.image = R.drawable.lssj;
        NineInfo bottom2 = managerInfo;

        managerInfo = new NineInfo();
        managerInfo.name = "视    频";
        managerInfo.id = 3;
        managerInfo.image = R.drawable.movie;
        NineInfo bottom3 = managerInfo;

        managerInfo = new NineInfo();
        managerInfo.name = "门    禁";
        managerInfo.id = 4;
        managerInfo.image = R.drawable.door;
        NineInfo bottom4 = managerInfo;

        managerBottomList.add(bottom1);
        managerBottomList.add(bottom2);
        managerBottomList.add(bottom3);
        managerBottomList.add(bottom4);

        adapter = new GridViewItemAdapter(managerBottomList);
        mgv_bottom.setAdapter(adapter);

    }

    /**
     * Adapter that reads count and items straight from the list it was given and uses the position
     * as the item id.
     */
    private class GridViewItemAdapter extends BaseAdapter {


        private List<NineInfo> managerList = new ArrayList<>();


        public GridViewItemAdapter(List<NineInfo> beanList) {
            // Replaces the initial empty list with the caller's list object, so the adapter and
            // the activity share one list.
            managerList = beanList;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // A cell is inflated only when no recycled view is offered. Its holder is kept in the
            // view's tag and recovered on reuse, so findViewById runs once per cell view.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_comprehensive, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            NineInfo bean = managerList.get(position);
            // Name and icon are rebound on every call, because a recycled view still shows the
            // previous position's entry.
            viewHolder.tv_name.setText(bean.name);
            viewHolder.iv_icon.setBackgroundResource(bean.image);

            return convertView;
        }

        class ViewHolder {
            public TextView tv_name;
            public ImageView iv_icon;
            public LinearLayout ll_item;
        }
    }
}
