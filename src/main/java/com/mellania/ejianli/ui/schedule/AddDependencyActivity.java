/*
 * Lists every node of schedule file file_id as an indented flat list and lets the user pick
 * several as predecessors. Picking a node opens a dialog for the relation type and the gap in
 * days, which are stored on the node as local_before_node. The selection lives on the node objects
 * themselves (ischecked plus local_before_node), which the click handler, the adapter and
 * onRight1Click all read. On "确定" the checked nodes go back in list order as "before_task" with
 * RESULT_OK, and at least one must be checked. A reload builds new node objects, so earlier
 * selections are dropped.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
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
 * 选择前置任务：列出进度计划 file_id 的全部节点（getSmFile，按层级缩进；调用方传 sm_id 时不列该节点本身），可多选，
 * 选中时填该前置的关系和间隔天数（local_before_node），
 * 点“确定”把选中的节点作为 "before_task"（List&lt;GetSmFile.File&gt;）返回。调用方另传 pager_type。
 */
public class AddDependencyActivity extends BaseActivity {

    /**
     * 前置关系及其 task_type（导入计划的 "10FS" 即 task_type 1）
     */
    private static final String[] TYPE_NAMES = {"完成-开始", "开始-开始", "完成-完成", "开始-完成"};
    /**
     * Matches TYPE_NAMES by index and the dialog's radio buttons by order. The first choice,
     * 完成-开始, is stored as task_type "1", and 完成-完成 is stored as "0".
     */
    private static final String[] TYPE_CODES = {"1", "3", "0", "2"};

    private ListView lv_screen_list;
    private String file_id;
    /**
     * The node to leave out of the list; null lists every node.
     */
    private String sm_id;
    /**
     * Flat pre-order list shared with the adapter. It is cleared and refilled in place, so the
     * adapter built in onCreate stays valid.
     */
    private List<GetSmFile.File> nodes = new ArrayList<GetSmFile.File>();
    private NodeAdapter nodeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.screen_list_view);
        setBaseTitle("选择前置任务");
        setRight1Text("确定");
        file_id = getIntent().getStringExtra("file_id");
        sm_id = getIntent().getStringExtra("sm_id");
        lv_screen_list = (ListView) findViewById(R.id.lv_screen_list);
        // The adapter starts on the empty list and is refreshed once the request fills it.
        nodeAdapter = new NodeAdapter(context, nodes);
        lv_screen_list.setAdapter(nodeAdapter);
        lv_screen_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetSmFile.File node = nodes.get(position);
                // Tapping a checked node unchecks it at once and drops its relation. An unchecked
                // node becomes checked only when the dialog is confirmed, so cancelling leaves it
                // unchecked.
                if (node.ischecked) {
                    node.ischecked = false;
                    node.local_before_node = null;
                    nodeAdapter.notifyDataSetChanged();
                } else {
                    showTypeDialog(node);
                }
            }
        });
        getData();
    }

    /**
     * 选中一个前置节点：选关系、填间隔天数
     */
    private void showTypeDialog(final GetSmFile.File node) {
        View view = View.inflate(context, R.layout.dialog_add_dependency, null);
        final RadioGroup rg_dependency_type = (RadioGroup) view.findViewById(R.id.rg_dependency_type);
        final EditText et_dependency_day = (EditText) view.findViewById(R.id.et_dependency_day);
        // The first radio button starts checked, so confirming without touching the group stores
        // 完成-开始.
        rg_dependency_type.check(rg_dependency_type.getChildAt(0).getId());
        new AlertDialog.Builder(context).setTitle(node.task_name).setView(view).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The checked button's position among the group's children selects the
                        // code; the third button gives index 2 and task_type "0".
                        int index = rg_dependency_type.indexOfChild(rg_dependency_type.findViewById(rg_dependency_type.getCheckedRadioButtonId()));
                        String day = et_dependency_day.getText().toString().trim();
                        GetSmFile.File.LocalBeforeNode beforeNode = node.new LocalBeforeNode();
                        // The predecessor's own id, number, seq and name are copied into its
                        // relation entry.
                        beforeNode.depend_sm_id = node.sm_id;
                        beforeNode.depend_number = node.number;
                        beforeNode.seq = node.seq;
                        beforeNode.name = node.task_name;
                        beforeNode.task_type = TYPE_CODES[index];
                        // An empty gap is stored as "0"; otherwise the typed text is kept
                        // unchanged.
                        beforeNode.day = StringUtil.isNullOrEmpty(day) ? "0" : day;
                        node.local_before_node = beforeNode;
                        node.ischecked = true;
                        nodeAdapter.notifyDataSetChanged();
                    }
                }).show();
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
                        // The list is cleared before the null check, so a null result ends in an
                        // empty list and the no-data state.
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
                        // A non-200 code shows msg and the no-network state, which offers reload.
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
            // A node matching sm_id is skipped, but its children are still visited. For A
            // containing B containing C with sm_id B, the list is A, C.
            if (sm_id == null || !sm_id.equals(file.sm_id)) {
                nodes.add(file);
            }
            // Recurses one level down; a null child list ends the recursion through the check at
            // the top.
            addNodes(file.file);
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        ArrayList<GetSmFile.File> before_task = new ArrayList<GetSmFile.File>();
        // Checked nodes are collected in list order, which is the tree's pre-order.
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
        // The list is put as a Serializable extra under "before_task".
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
            // Left padding grows by 30 for each level below the first. outline_level 3 gives
            // (3-1)*30+24 = 84, and levels 1 and below give 24.
            convertView.setPadding(Math.max(level - 1, 0) * 30 + 24, 24, 24, 24);
            // The outline number and two spaces prefix the name when the node has a number.
            tv_item_screen_title.setText((node.number == null ? "" : node.number + "  ") + node.task_name);
            String desc = TimeTools.parseTimeYmd(node.start_date) + " ~ " + TimeTools.parseTimeYmd(node.end_date);
            if (node.ischecked && node.local_before_node != null) {
                // Looks the stored code up in TYPE_CODES to show its name. task_type "3" with day
                // "2" appends "  开始-开始 2天".
                for (int i = 0; i < TYPE_CODES.length; i++) {
                    if (TYPE_CODES[i].equals(node.local_before_node.task_type)) {
                        desc = desc + "  " + TYPE_NAMES[i] + " " + node.local_before_node.day + "天";
                    }
                }
            }
            tv_item_screen_desc.setText(desc);
            // The check mark is visible only on checked nodes; others hide it entirely.
            iv_item_screen_check.setVisibility(node.ischecked ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
