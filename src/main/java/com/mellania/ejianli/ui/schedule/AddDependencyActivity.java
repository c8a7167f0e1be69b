package com.mellania.ejianli.ui.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetSmFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择前置任务：列出进度计划 file_id 的全部节点（getSmFile，按层级缩进），可多选，
 * 点“确定”把选中的节点作为 "before_task"（List&lt;GetSmFile.File&gt;）返回。调用方另传 pager_type。
 */
public class AddDependencyActivity extends BaseActivity {

    private ListView lv_screen_list;
    private String file_id;
    private List<GetSmFile.File> nodes = new ArrayList<GetSmFile.File>();
    private NodeAdapter nodeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.screen_list_view);
        setBaseTitle("选择前置任务");
        setRight1Text("确定");
        file_id = getIntent().getStringExtra("file_id");
        lv_screen_list = (ListView) findViewById(R.id.lv_screen_list);
        nodeAdapter = new NodeAdapter(context, nodes);
        lv_screen_list.setAdapter(nodeAdapter);
        lv_screen_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                nodes.get(position).ischecked = !nodes.get(position).ischecked;
                nodeAdapter.notifyDataSetChanged();
            }
        });
        getData();
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("file_id", file_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getSmFile, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        GetSmFile getSmFile = JsonUtils.ToGson(msg, GetSmFile.class);
                        nodes.clear();
                        if (getSmFile != null) {
                            addNodes(getSmFile.file);
                        }
                        nodeAdapter.notifyDataSetChanged();
                        if (nodes.isEmpty()) {
                            loadNoData();
                        } else {
                            loadSuccess();
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });
    }

    /**
     * 节点树按先序展开成一列
     */
    private void addNodes(List<GetSmFile.File> files) {
        if (files == null) {
            return;
        }
        for (GetSmFile.File file : files) {
            nodes.add(file);
            addNodes(file.file);
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        ArrayList<GetSmFile.File> before_task = new ArrayList<GetSmFile.File>();
        for (GetSmFile.File node : nodes) {
            if (node.ischecked) {
                before_task.add(node);
            }
        }
        if (before_task.isEmpty()) {
            ToastUtils.shortgmsg(context, "请选择前置任务");
            return;
        }
        Intent data = new Intent();
        data.putExtra("before_task", (Serializable) before_task);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private class NodeAdapter extends BaseListAdapter<GetSmFile.File> {

        public NodeAdapter(Context context, List<GetSmFile.File> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_screen_text, null);
            }
            TextView tv_item_screen_title = (TextView) convertView.findViewById(R.id.tv_item_screen_title);
            TextView tv_item_screen_desc = (TextView) convertView.findViewById(R.id.tv_item_screen_desc);
            View iv_item_screen_check = convertView.findViewById(R.id.iv_item_screen_check);
            GetSmFile.File node = list.get(position);
            int level = StringUtil.toInt(node.outline_level);
            convertView.setPadding(Math.max(level - 1, 0) * 30 + 24, 24, 24, 24);
            tv_item_screen_title.setText((node.number == null ? "" : node.number + "  ") + node.task_name);
            tv_item_screen_desc.setText(TimeTools.parseTimeYmd(node.start_date) + " ~ " + TimeTools.parseTimeYmd(node.end_date));
            iv_item_screen_check.setVisibility(node.ischecked ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
