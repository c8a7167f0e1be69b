/*
 * Lists the hazardous-work nodes of the current project group and opens
 * DangerousParentDataActivity for the node a user taps. onCreate reads the project group id and
 * token from SpUtils, binds views, and sets the title and click handler. Then getData sends one
 * GET whose nodes list becomes both nodeBeanList and the adapter's data. MyAdapter numbers each
 * row, prefers remark names over plain node names, and colors the title and content by the node's
 * status code.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DangerousListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DangerousDataNodeActivity extends BaseActivity {

    private ImageView iv_back;
    private ImageView iv_add;
    private LinearLayout ll_all;
    private String token;
    private String project_group_id;
    private TextView tv_title;
    /**
     * Starts empty and is replaced only by a non-empty nodes list from a 200 reply. The click
     * handler indexes it by row position, and the adapter is built from the same list, so
     * positions line up.
     */
    private List<DangerousListBean.NodeBean> nodeBeanList = new ArrayList<>();
    private ListView list_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_dangerous_setting, R.id
                .rl_top, R.id.list_view);
        fetchIntent();
        bindViews();
        setListener();
        // initData must follow bindViews, since it writes to tv_title, iv_add and list_view, which
        // bindViews finds.
        initData();
        getData();
    }

    private void initData() {
        tv_title.setText("危大工程");
        // The add button from the shared layout is hidden on this screen.
        iv_add.setVisibility(View.GONE);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, DangerousParentDataActivity.class);
                // Only the tapped node's dangerous_task_node_id is passed on.
                intent.putExtra("dangerous_task_node_id", nodeBeanList.get(position).dangerous_task_node_id);
                startActivity(intent);
            }
        });
    }

    private void fetchIntent() {
        // Both values come from SpUtils, not from the Intent, and the token defaults to null.
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        token = SpUtils.getInstance(getApplicationContext()).get("token", null);
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        list_view = (ListView) findViewById(R.id.list_view);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 获取节点列表
     */
    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        // The token read in fetchIntent is sent as the Authorization header, and project_group_id
        // is the only query parameter.
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        params.addQueryStringParameter("project_group_id", project_group_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDangerousFilesNodes, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Failure details are logged before loadNonet.
                UtilLog.e("tag", "网络请求失败" + arg0 + "--" + arg1);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // loadSuccess is called before parsing. An empty node list or a non-200 errcode
                // then replaces it with the no-data or no-network state. A parse exception is
                // printed and also replaces it with the no-network state.
                loadSuccess();

                UtilLog.e("tag", arg0.result);
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as text here, so only the exact string "200" counts as
                    // success.
                    if (errcode.equals("200")) {
                        // msg holds the JSON for DangerousListBean. Catching Exception below also
                        // covers failures in this mapping or a null bean, not only JSON errors.
                        DangerousListBean dangerousListBean = JsonUtils.ToGson(msg, DangerousListBean.class);
                        // A null or empty nodes list keeps the previous nodeBeanList and sets no
                        // adapter.
                        if (dangerousListBean.nodes != null && dangerousListBean.nodes.size() > 0) {
                            nodeBeanList = dangerousListBean.nodes;
                            MyAdapter adapter = new MyAdapter(context, nodeBeanList);
                            list_view.setAdapter(adapter);
                        } else {
                            loadNoData();
                        }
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

    private class MyAdapter extends BaseListAdapter<DangerousListBean.NodeBean> {
        private BitmapUtils bitmapUtils = null;

        public MyAdapter(Context context, List<DangerousListBean.NodeBean> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_dangerous_setting, null);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                viewHolder.tv_floor_name = (TextView) convertView.findViewById(R.id.tv_floor_name);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            DangerousListBean.NodeBean data = list.get(position);

            // Row titles are numbered from 1. Position 0 with parent_remark_name set shows "1."
            // followed by that remark, and when the remark is empty it falls back to
            // parent_node_name.
            if (!TextUtils.isEmpty(data.parent_remark_name)) {
                viewHolder.tv_name.setText((position + 1) + "." + data.parent_remark_name);
            } else {
                viewHolder.tv_name.setText((position + 1) + "." + data.parent_node_name);
            }

            // The status label is shown only for danger_type "1". Any other value, including null,
            // hides it.
            if ("1".equals(data.danger_type)) {
                viewHolder.tv_status.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_status.setVisibility(View.GONE);
            }
            // A non-empty project name is shown inside 【】 brackets, and otherwise the floor line
            // is hidden.
            if (!TextUtils.isEmpty(data.project_name)) {
                viewHolder.tv_floor_name.setText("【" + data.project_name + "】");
                viewHolder.tv_floor_name.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_floor_name.setVisibility(View.GONE);
            }
            // The content prefers remark_name and falls back to node_name when it is empty.
            if (!TextUtils.isEmpty(data.remark_name)) {
                viewHolder.tv_content.setText("" + data.remark_name);
            } else {
                viewHolder.tv_content.setText("" + data.node_name);
            }

            // Status "0" uses the black color resource, "1" uses green #03be41 and "2" uses blue
            // #0b88d0, each applied to both title and content. Other status values set no color.
            if ("0".equals(data.status)) {
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.black));
                viewHolder.tv_content.setTextColor(getResources().getColor(R.color.black));
            } else if ("1".equals(data.status)) {
                viewHolder.tv_name.setTextColor(Color.parseColor("#03be41"));
                viewHolder.tv_content.setTextColor(Color.parseColor("#03be41"));
            } else if ("2".equals(data.status)) {
                viewHolder.tv_name.setTextColor(Color.parseColor("#0b88d0"));
                viewHolder.tv_content.setTextColor(Color.parseColor("#0b88d0"));
            }
            return convertView;
        }

        /**
         * Caches the four child views so findViewById runs only when a row is inflated.
         */
        class ViewHolder {
            private TextView tv_name;
            private TextView tv_status;
            private TextView tv_floor_name;
            private TextView tv_content;
        }
    }


}
