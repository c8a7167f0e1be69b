/*
 * Shows a dangerous-works summary for the current project as one RecyclerView list. The list holds
 * a pending-alert row, one row per task node, and a bottom row with the pending-signature count
 * and shortcut icons. Project id, the dangerous_manage flag and user level are read from SpUtils
 * when the screen is created. Only a flag of "0", "1" or "2" leads to a fetch; any other value
 * shows a fixed list with zero counts and no node rows. A fetch runs through getData, whose
 * callback parses the reply into dangerousTaskNodeBean and calls setData, which replaces
 * recyclerViewEntityList and attaches a new ListAdapter that reads that shared list by position.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DangerousTaskNodeBean;
import com.mellania.ejianli.bean.RecyclerViewEntity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DangerousProjectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * View-type codes: each RecyclerViewEntity carries one, getItemViewType returns it, and both
     * onCreateViewHolder and onBindViewHolder switch on it to pick the layout, the holder and the
     * binding.
     */
    private static final int ITEM_ALERT = 1;
    private static final int ITEM_NODE = 2;
    private static final int ITEM_SIGN_BOTTOM = 3;

    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;

    /**
     * Appended to the request path in getData; with the empty default the URL ends in a bare
     * slash.
     */
    private String project_group_id; //项目id
    /**
     * Read from SpUtils and checked in both onCreate and onRefresh, where only "0", "1" or "2"
     * leads to a network request.
     */
    private String dangerous_manage;

    private com.malinskiy.superrecyclerview.SuperRecyclerView super_recycler_view;

    /**
     * Holds the last parsed reply; it is set only when errcode is "200" and is then read by
     * setData.
     */
    private DangerousTaskNodeBean dangerousTaskNodeBean;
    private String user_level;
    /**
     * Rows for ListAdapter in display order; the shown code replaces it as a whole (onCreate's
     * static branch, setData) and never edits it in place.
     */
    private List<RecyclerViewEntity> recyclerViewEntityList;

    private ListAdapter listAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_dangerous_project, R.id.rl_top, R.id.super_recycler_view);
        fetchIntent();
        bindViews();
        setListener();

        // Any other value, including the empty default, skips the network and builds a static
        // two-row list. Its alert row holds "0", which binds as the no-alert text, and its sign
        // row also holds "0"; in this mode onRefresh only stops the spinner.
        if ("0".equals(dangerous_manage) || "1".equals(dangerous_manage) || "2".equals(dangerous_manage)) {
            getData("1");
        } else {

            recyclerViewEntityList = new ArrayList<>();

            RecyclerViewEntity recyclerViewEntity = new RecyclerViewEntity();
            //前面的预警的数量
            recyclerViewEntity.setObject("0");
            recyclerViewEntity.setType(ITEM_ALERT);
            recyclerViewEntityList.add(recyclerViewEntity);

            recyclerViewEntity = new RecyclerViewEntity();
            recyclerViewEntity.setObject("0");
            recyclerViewEntity.setType(ITEM_SIGN_BOTTOM);
            recyclerViewEntityList.add(recyclerViewEntity);

            listAdapter = new ListAdapter();
            super_recycler_view.setAdapter(listAdapter);
        }
    }

    /**
     * Reads nothing from the Intent: all three values come from SpUtils with an empty-string
     * default. It runs before getData, which needs project_group_id.
     */
    private void fetchIntent() {

        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
        dangerous_manage = SpUtils.getInstance(this).getString("dangerous_manage", "");
        user_level = SpUtils.getInstance(this).getString("level", "");

    }

    private void bindViews() {

        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
    }

    /**
     * Sets up the back button, a vertical LinearLayoutManager, a red refresh spinner, row dividers
     * and this activity as the pull-to-refresh listener; it runs after bindViews, which supplies
     * these views.
     */
    private void setListener() {

        iv_back.setOnClickListener(this);

        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));

        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red,
                R.color.bg_red);

        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));

        super_recycler_view.setRefreshListener(this);
    }

    /**
     * Requests the node summary. loadtype "1" is a full load that calls loadStart first; it is
     * used from onCreate and onReloadClick. loadtype "2" is used by pull-to-refresh and relies on
     * the swipe spinner alone. Success and failure both stop the spinner.
     */
    private void getData(final String loadtype) {

        if ("1".equals(loadtype)) {
            loadStart();
        }

        RequestParams requestParams = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        // The stored token is sent as the Authorization header; null is the default passed to get
        // when no token is stored.
        requestParams.addHeader("Authorization", token);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDangerousTaskNodeNumber + "/" + project_group_id,
                requestParams, new RequestCallBack<String>() {

                    // A network failure switches to the no-network page, and onReloadClick retries
                    // from there with a full load.
                    @Override public void onFailure(HttpException error, String msg) {
                        UtilLog.e("tag", "网络请求失败" + error + "--" + msg);
                        loadNonet();
                        super_recycler_view.setRefreshing(false);
                    }

                    @Override public void onSuccess(ResponseInfo<String> responseInfo) {

                        // The page is marked loaded before the body is parsed. A JSON exception
                        // prints a trace and falls back to the no-network page.
                        loadSuccess();
                        UtilLog.e("tag", responseInfo.result);

                        super_recycler_view.setRefreshing(false);

                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            // The reply is an envelope: errcode is compared as a string, and msg
                            // carries the payload JSON. Any other errcode shows the no-network
                            // page without calling setData, so the previous list stays in place.
                            if (errcode.equals("200")) {

                                // The bean's wclTotal, nodes and sign fields are what setData
                                // turns into rows.
                                dangerousTaskNodeBean = JsonUtils.ToGson(msg, DangerousTaskNodeBean.class);

                                setData();
                            } else {

                                loadNonet();
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                            loadNonet();
                        }
                    }
                });
    }

    /**
     * Flattens dangerousTaskNodeBean into rows: the alert row from wclTotal, then one ITEM_NODE
     * row per entry of nodes in order, then the sign row from sign. For example, a bean with three
     * nodes gives five rows at positions 0 to 4. A null bean gives an empty list, and a null or
     * empty nodes list gives only the two outer rows.
     */
    private void setData() {

        recyclerViewEntityList = new ArrayList<>();

        if (dangerousTaskNodeBean != null) {
            RecyclerViewEntity recyclerViewEntity = new RecyclerViewEntity();
            //前面的预警的数量
            recyclerViewEntity.setObject(dangerousTaskNodeBean.wclTotal);
            recyclerViewEntity.setType(ITEM_ALERT);
            recyclerViewEntityList.add(recyclerViewEntity);
        }

        if (dangerousTaskNodeBean != null && dangerousTaskNodeBean.nodes != null && dangerousTaskNodeBean.nodes.size() > 0) {
            List<DangerousTaskNodeBean.NodeBean> nodeBeanList = dangerousTaskNodeBean.nodes;
            for (int i = 0; i < nodeBeanList.size(); i++) {
                RecyclerViewEntity recyclerViewEntity = new RecyclerViewEntity();
                recyclerViewEntity.setObject(nodeBeanList.get(i));
                recyclerViewEntity.setType(ITEM_NODE);
                recyclerViewEntityList.add(recyclerViewEntity);
            }
        }

        if (dangerousTaskNodeBean != null) {
            RecyclerViewEntity recyclerViewEntity = new RecyclerViewEntity();
            recyclerViewEntity.setObject(dangerousTaskNodeBean.sign);
            recyclerViewEntity.setType(ITEM_SIGN_BOTTOM);
            recyclerViewEntityList.add(recyclerViewEntity);
        }

        // A fresh adapter is set rather than notifying the old one; the adapter keeps no list of
        // its own and reads recyclerViewEntityList, which was just replaced.
        listAdapter = new ListAdapter();
        super_recycler_view.setAdapter(listAdapter);

    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * A retry from the no-network page uses a full load, so loadStart runs again.
     */
    @Override public void onReloadClick() {
        super.onReloadClick();
        getData("1");
    }

    /**
     * Pull-to-refresh fetches only under the same dangerous_manage check as onCreate; otherwise
     * the spinner is stopped at once, since the static list has nothing to reload.
     */
    @Override public void onRefresh() {

        if ("0".equals(dangerous_manage) || "1".equals(dangerous_manage) || "2".equals(dangerous_manage)) {
            getData("2");
        } else {
            super_recycler_view.setRefreshing(false);
        }
    }

    /**
     * An inner (non-static) class, so it reads the activity's recyclerViewEntityList, context and
     * resources directly; every callback indexes that list by position.
     */
    class ListAdapter extends RecyclerView.Adapter {

        @Override public int getItemViewType(int position) {
            // The stored type code is what onCreateViewHolder receives as viewType.
            RecyclerViewEntity recyclerViewEntity = recyclerViewEntityList.get(position);
            return recyclerViewEntity.getType();
        }

        /**
         * Inflates with a null parent, so layout_ attributes on each item layout's root are not
         * applied against the RecyclerView.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View view = null;
            switch (viewType) {
                case ITEM_ALERT:
                    view = LayoutInflater.from(context).inflate(R.layout.item_danger_alert, null);
                    viewHolder = new HolderAlert(view);
                    break;
                case ITEM_NODE:
                    view = LayoutInflater.from(context).inflate(R.layout.item_danger_node, null);
                    viewHolder = new HolderNode(view);
                    break;
                case ITEM_SIGN_BOTTOM:
                    view = LayoutInflater.from(context).inflate(R.layout.item_danger_sign_bottom, null);
                    viewHolder = new HolderSignBottom(view);
                    break;
            }
            return viewHolder;
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder baseRecyclerViewHolder, int position) {
            RecyclerViewEntity recyclerViewEntity = recyclerViewEntityList.get(position);
            switch (recyclerViewEntity.getType()) {
                case ITEM_ALERT:

                    // A row whose object is not a String, such as one built from a null wclTotal,
                    // fails this check and is left unbound.
                    if (recyclerViewEntity.getObject() instanceof String && baseRecyclerViewHolder instanceof HolderAlert) {
                        String alertCount = (String) recyclerViewEntity.getObject();
                        HolderAlert holderAlert = (HolderAlert) baseRecyclerViewHolder;
                        // The count is parsed as an integer, and a positive value builds a message
                        // with only the number coloured red. For example, "3" gives "您有3个预警未处理";
                        // indexOf finds "3" at 2, so the span covers 2 to 3. An empty, zero or
                        // negative count shows "暂无预警" instead.
                        if (!TextUtils.isEmpty(alertCount) && Integer.parseInt(alertCount) > 0) {
                            String data1 = "您有" + alertCount + "个预警未处理";
                            SpannableStringBuilder strBuilder = new SpannableStringBuilder(data1);
                            int start1 = data1.indexOf(alertCount);
                            int end1 = start1 + alertCount.length();
                            strBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_red)), start1,
                                    end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            holderAlert.tv_alert_count.setText(strBuilder);
                        } else {
                            holderAlert.tv_alert_count.setText("暂无预警");
                        }
                    }

                    break;
                case ITEM_NODE:

                    if (recyclerViewEntity.getObject() instanceof DangerousTaskNodeBean.NodeBean && baseRecyclerViewHolder instanceof HolderNode) {
                        DangerousTaskNodeBean.NodeBean nodeBean = (DangerousTaskNodeBean.NodeBean) recyclerViewEntity.getObject();
                        HolderNode holderNode = (HolderNode) baseRecyclerViewHolder;

                        String data1;
                        // The label prefers parent_remark_name and falls back to parent_node_name.
                        // Because data1 begins with wcl, indexOf returns 0 and the red span covers
                        // just the wcl text; for example, wcl "12" colours characters 0 to 2.
                        if (!TextUtils.isEmpty(nodeBean.parent_remark_name)) {
                            data1 = nodeBean.wcl + "  " + nodeBean.parent_remark_name;
                        } else {
                            data1 = nodeBean.wcl + "  " + nodeBean.parent_node_name;
                        }
                        SpannableStringBuilder strBuilder = new SpannableStringBuilder(data1);
                        int start1 = data1.indexOf(nodeBean.wcl);
                        int end1 = start1 + nodeBean.wcl.length();
                        strBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_red)), start1,
                                end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holderNode.tv_name.setText(strBuilder);

                        // The status tag is visible only for danger_type "1"; both branches set
                        // visibility because a holder is reused for different nodes.
                        if ("1".equals(nodeBean.danger_type)) {
                            //危险源
                            holderNode.tv_status.setVisibility(View.VISIBLE);
                        } else {
                            holderNode.tv_status.setVisibility(View.GONE);
                        }

                        holderNode.tv_floor_name.setVisibility(View.GONE);

                        //任务节点名称
                        if (!TextUtils.isEmpty(nodeBean.remark_name)) {
                            holderNode.tv_content.setText("" + nodeBean.remark_name);
                        } else {
                            holderNode.tv_content.setText("" + nodeBean.node_name);
                        }

                        // The bound node is stored on the row's tag, so HolderNode.onClick opens
                        // the node currently shown even after the holder is reused.
                        holderNode.ll_all.setTag(nodeBean);
                    }

                    break;
                case ITEM_SIGN_BOTTOM:
                    // For example, sign "4" gives "待签字任务4"; the prefix is five characters long, so
                    // indexOf returns 5 and the red span covers 5 to 6.
                    if (recyclerViewEntity.getObject() instanceof String && baseRecyclerViewHolder instanceof HolderSignBottom) {
                        String alertCount = (String) recyclerViewEntity.getObject();
                        HolderSignBottom holderSignBottom = (HolderSignBottom) baseRecyclerViewHolder;
                        String data1 = "待签字任务" + alertCount;
                        SpannableStringBuilder strBuilder = new SpannableStringBuilder(data1);
                        int start1 = data1.indexOf(alertCount);
                        int end1 = start1 + alertCount.length();
                        strBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_red)), start1,
                                end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holderSignBottom.tv_sign_count.setText(strBuilder);

                    }
                    break;
            }
        }

        /**
         * Counts rows in the current list; the static list gives 2.
         */
        @Override public int getItemCount() {
            return recyclerViewEntityList.size();
        }

        /**
         * Holder for the alert row; only tv_look_all is clickable.
         */
        class HolderAlert extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView tv_alert_count;
            private TextView tv_look_all;

            public HolderAlert(View itemView) {
                super(itemView);
                tv_alert_count = (TextView) itemView.findViewById(R.id.tv_alert_count);
                tv_look_all = (TextView) itemView.findViewById(R.id.tv_look_all);

                tv_look_all.setOnClickListener(this);
            }

            /**
             * Opens DangerousSettingActivity with the boolean extra look set to true, unlike the
             * bottom-row icon, which opens it with no extras.
             */
            @Override public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_look_all:
                        Intent intent = new Intent(context, DangerousSettingActivity.class);
                        intent.putExtra("look", true);
                        startActivity(intent);
                        break;
                }
            }
        }

        /**
         * Holder for a node row; its own ll_all, not the activity field of the same name, is the
         * click target.
         */
        class HolderNode extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView tv_name;
            private TextView tv_status;
            private TextView tv_floor_name;
            private TextView tv_content;
            private LinearLayout ll_all;

            public HolderNode(View itemView) {
                super(itemView);

                ll_all = (LinearLayout) itemView.findViewById(R.id.ll_all);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_status = (TextView) itemView.findViewById(R.id.tv_status);
                tv_floor_name = (TextView) itemView.findViewById(R.id.tv_floor_name);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);

                ll_all.setOnClickListener(this);
            }

            @Override public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_all:
                        // Reads the node from the tag set in onBindViewHolder and passes only its
                        // dangerous_task_node_id to DangerousTaskActivity.
                        DangerousTaskNodeBean.NodeBean nodeBean = (DangerousTaskNodeBean.NodeBean) ll_all.getTag();
                        Intent intent = new Intent(context, DangerousTaskActivity.class);
                        intent.putExtra("dangerous_task_node_id", nodeBean.dangerous_task_node_id);
                        startActivity(intent);
                        break;
                }
            }
        }

        /**
         * Holder for the bottom row: the count text and each of the three icons open their own
         * activity with no extras.
         */
        class HolderSignBottom extends RecyclerView.ViewHolder implements View.OnClickListener {

            private ImageView iv_data_archiving; //资料归档
            private ImageView iv_dangerous_project_set; //危险源项目设定
            private ImageView iv_team_manage; //队伍管理
            private TextView tv_sign_count;

            public HolderSignBottom(View itemView) {
                super(itemView);
                tv_sign_count = (TextView) itemView.findViewById(R.id.tv_sign_count);
                iv_dangerous_project_set = (ImageView) itemView.findViewById(R.id.iv_dangerous_project_set);
                iv_team_manage = (ImageView) itemView.findViewById(R.id.iv_team_manage);
                iv_data_archiving = (ImageView) itemView.findViewById(R.id.iv_data_archiving);

                iv_dangerous_project_set.setOnClickListener(this);
                iv_team_manage.setOnClickListener(this);
                iv_data_archiving.setOnClickListener(this);
                tv_sign_count.setOnClickListener(this);
            }

            @Override public void onClick(View v) {
                Intent intent = null;
                switch (v.getId()) {
                    case R.id.tv_sign_count:
                        intent = new Intent(context, DangerousSignTaskActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.iv_dangerous_project_set: //危险源项目设定
                        intent = new Intent(context, DangerousSettingActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.iv_team_manage: //队伍管理
                        intent = new Intent(context, DangerousGroupManageActivity.class);
                        startActivity(intent);

                        break;
                    case R.id.iv_data_archiving: //资料归档
                        intent = new Intent(context, DangerousDataNodeActivity.class);
                        startActivity(intent);

                        break;
                }
            }
        }
    }
}
