/*
 * Lets the user pick danger node items for the project group stored in shared preferences, and
 * posts the chosen item ids to the server. getData sends a GET with the group id appended to the
 * URL. On errcode "200" it parses the msg field into a DangerousNodeListBean, replaces the node
 * list and attaches a new NodeAdapter. The adapter, the child-click listener and submit all work
 * on that one list. A click flips a child bean's isSelect flag, and submit gathers every selected
 * id and posts them; a successful post sets RESULT_OK and closes the screen.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DangerousNodeListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 监理添加危大工程到项目
 */
public class NewDangerousProjectActivity extends BaseActivity {

    private TextView tv_finish;
    private ImageView iv_back;
    private ExpandableListView expandable_list_view;
    /**
     * Starts empty and is replaced by getData, not added to. The adapter, the click listener and
     * submit all read through this field, so each of them sees the replacement.
     */
    private List<DangerousNodeListBean.DangerousNodeBean> dangerousNodeBeanList = new ArrayList<>();
    private NodeAdapter nodeAdapter;
    /**
     * Read from shared preferences and empty when the key is unset; submit reads the same key
     * again and does not use this field.
     */
    private String project_group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_new_dangerous_project, R.id.rl_top, R.id.expandable_list_view);
        fetchIntent();
        bindViews();
        setListener();
        getData();
    }

    private void fetchIntent() {
        // The value comes from shared preferences, not from the intent.
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        expandable_list_view = (ExpandableListView) findViewById(R.id.expandable_list_view);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        expandable_list_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ImageView imageView = (ImageView) v.findViewById(R.id.iv_select);
                // Flips isSelect on the bean and sets the row image to match at once. getChildView
                // sets the image again from isSelect whenever it binds a row, so recycled rows
                // show the right state.
                if (dangerousNodeBeanList.get(groupPosition).nodeSons
                        .get(childPosition).isSelect) {
                    dangerousNodeBeanList.get(groupPosition).nodeSons
                            .get(childPosition).isSelect = false;
                    imageView.setSelected(false);
                } else {
                    dangerousNodeBeanList.get(groupPosition).nodeSons
                            .get(childPosition).isSelect = true;
                    imageView.setSelected(true);
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_finish:
                submit();
                break;
        }

    }

    private void submit() {

        List<String> sonList = new ArrayList<>();
        for (int i = 0; i < dangerousNodeBeanList.size(); i++) {
            // Groups with null nodeSons are skipped, just as getChildrenCount counts them as
            // having no children.
            if (dangerousNodeBeanList.get(i).nodeSons == null) {
                continue;
            }
            int size = dangerousNodeBeanList.get(i).nodeSons.size();
            for (int j = 0; j < size; j++) {
                if (dangerousNodeBeanList.get(i).nodeSons.get(j).isSelect) {
                    // Ids are collected group by group, in child order, and each selected child
                    // adds one entry.
                    sonList.add(dangerousNodeBeanList.get(i).nodeSons.get(j).danger_node_item_id);
                }
            }
        }
        // A list size is never negative, so this branch is the case where nothing is selected; no
        // request is sent then.
        if (sonList.size() <= 0) {
            ToastUtils.shortgmsg(this, "请选择节点！");
        } else {
            RequestParams params = new RequestParams();
            String token = SpUtils.getInstance(getApplicationContext()).get(
                    "token", null);
            params.addHeader("Authorization", token);
            HttpUtils httpUtils = new HttpUtils();
            String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
            params.addBodyParameter("project_group_id", project_group_id);
            // List.toString gives the bracketed, comma-separated form, so selected ids "7" and "9"
            // are sent as "[7, 9]".
            params.addBodyParameter("danger_node_item_ids", sonList.toString());
            // Both callbacks dismiss this dialog before they do anything else.
            final Dialog dialog = Util.createProgressDialog(context, "正在提交");
            dialog.show();
            httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.dangerousNodeAdd,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException exception, String message) {
                            UtilLog.e("tag", "网络请求失败" + exception + "--" + message);
                            dialog.dismiss();
                            ToastUtils.shortgmsg(context, "请求失败，请检查网络是否连接");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            UtilLog.e("tag", responseInfo.result);
                            dialog.dismiss();
                            try {
                                JSONObject json = new JSONObject(responseInfo.result);
                                String errcode = json.getString("errcode");
                                String msg = json.getString("msg");
                                // Only errcode "200" counts as success; any other code shows the
                                // server's msg text. A missing key makes getString throw, which
                                // ends in the "提交失败" toast.
                                if (errcode.equals("200")) {
                                    ToastUtils.shortgmsg(context, "添加成功");
                                    // Set before finish so the result reaches the caller if it
                                    // started this screen for a result.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.shortgmsg(context, msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.shortgmsg(context, "提交失败");
                            }
                        }
                    });
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private void getData() {
        // Every outcome ends in loadSuccess, loadNoData or loadNonet.
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get(
                "token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // The group id is added as the last path segment: id "12" gives the base URL plus "/12".
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDangerousNodeItmes + "/" + project_group_id,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String message) {
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Called before parsing, so the branches below can still switch the view
                        // to the no-data or no-network state.
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", responseInfo.result.toString());
                            if (errcode.equals("200")) {
                                // When successful, msg holds the JSON for the node list itself,
                                // which is parsed a second time here.
                                DangerousNodeListBean dangerousNodeListBean = JsonUtils.ToGson(
                                        msg, DangerousNodeListBean.class);
                                // A missing or empty node list shows the no-data state and leaves
                                // the old list and adapter as they were.
                                if (dangerousNodeListBean.nodes != null && dangerousNodeListBean.nodes.size() > 0) {
                                    dangerousNodeBeanList = dangerousNodeListBean.nodes;
                                    // A new adapter is made on each successful load, in place of
                                    // notifying the old one.
                                    nodeAdapter = new NodeAdapter();
                                    expandable_list_view.setAdapter(nodeAdapter);
                                } else {
                                    loadNoData();
                                }
                            } else {
                                // Non-"200" codes and parse errors also show the no-network state.
                                loadNonet();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadNonet();
                        }
                    }
                });
    }

    private class NodeAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return dangerousNodeBeanList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null nodeSons counts as zero children, so such a group expands to nothing.
            return (dangerousNodeBeanList.get(groupPosition).nodeSons != null) ? dangerousNodeBeanList.get(groupPosition).nodeSons.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return dangerousNodeBeanList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null for a group whose nodeSons is null.
            return (dangerousNodeBeanList.get(groupPosition).nodeSons != null) ? dangerousNodeBeanList.get(groupPosition).nodeSons
                    .get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every group and child id is 0, which fits with hasStableIds returning false.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The one ViewHolder class serves both row kinds; group rows fill only
                // tv_parent_name and iv_expand.
                convertView = View.inflate(context, R.layout.item_danger_parent, null);
                holder.tv_parent_name = (TextView) convertView.findViewById(R.id.tv_parent_name);
                holder.iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Numbers the groups from 1: group position 0 with name "A" shows "1.A".
            holder.tv_parent_name.setText((groupPosition + 1) + "." + dangerousNodeBeanList.get(groupPosition).node_name);
            // The arrow icon shows whether the group is open: danger_up when expanded, danger_down
            // when collapsed.
            if (isExpanded) {
                holder.iv_expand.setBackgroundResource(R.drawable.danger_up);
            } else {
                holder.iv_expand.setBackgroundResource(R.drawable.danger_down);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_danger_son, null);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                holder.tv_son_name = (TextView) convertView.findViewById(R.id.tv_son_name);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // nodeSons is not null-checked here, because child rows are only asked for positions
            // below getChildrenCount, and that count is 0 when nodeSons is null.
            DangerousNodeListBean.DangerousNodeBean.DangerousNodeSonBean nodeSonBeanList = dangerousNodeBeanList.get(groupPosition).nodeSons
                    .get(childPosition);
            holder.tv_son_name.setText(nodeSonBeanList.node_name);
            // The status label shows only when danger_type is exactly "1"; calling equals on the
            // literal also handles a null danger_type.
            if ("1".equals(nodeSonBeanList.danger_type)) {
                holder.tv_status.setVisibility(View.VISIBLE);
            } else {
                holder.tv_status.setVisibility(View.GONE);
            }
            // Rebinds the selection from the bean on each call, because convertView may be a
            // reused row that showed another child.
            if (nodeSonBeanList.isSelect) {
                holder.iv_select.setSelected(true);
            } else {
                holder.iv_select.setSelected(false);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must return true so that taps on a child reach onChildClick.
            return true;
        }

        class ViewHolder {
            public ImageView iv_expand;
            public ImageView iv_select;
            public TextView tv_parent_name;
            public TextView tv_son_name;
            public TextView tv_status;
        }
    }
}
