/*
 * Lists the tasks available for a project_cur_code_id and section_id taken from the launching
 * Intent, loaded by GET from ConstantUtils.getCanInspectionTasks. Tapping a row returns the task
 * to the caller through setResult, together with the code_name and historyList it was given. The
 * right title button opens an edit dialog, and a non-empty name is POSTed as JSON to
 * addCustomInspectTask. An errcode of 200 reloads the list through getDatas. Both requests send
 * the stored "token" preference as the Authorization header and expect errcode and msg fields in
 * the response; on a successful load, msg is itself JSON that Gson maps to RequetResult.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ShigongBaoyanTaskListActivity extends BaseActivity {
    private ListView lv;
    /** 当前所属分项的id      */
    private String project_cur_code_id;
    private String section_id;
    /** 1-只属于总监任务  0-包含施工方*/
    private int constructor_visible =0;
    private String project_id;
    /**
     * Set only by a 200 response in getDatas; the row click indexes it by position, which matches
     * the adapter because both are built from this list.
     */
    private List<RequetResult.Task> taskList;
    private String code_name;
    /**
     * 处理记录集合
     */
    private List historyList;

    /**
     * fetchIntent and initDatas must run before getDatas, because the query uses the ids and
     * project_id they set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_cur_code_id = intent.getStringExtra("project_cur_code_id");
        section_id = intent.getStringExtra("section_id");
        // Keeps the default 0 when the launching Intent has no such extra.
        constructor_visible = intent.getIntExtra("constructor_visible", constructor_visible);
        historyList=(List) intent.getSerializableExtra("historyList");
        code_name=intent.getStringExtra("code_name");
    }

    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
    }

    private void initDatas() {
        setBaseTitle("任务列表");
        // Read from the preference key "project_id"; it is an empty string when the key is absent
        // and is sent that way.
        project_id = SpUtils.getInstance(context).getString("project_id", "");
    }

    private void bindListeners() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Returns the tapped task's id, name and manager_added with RESULT_OK, then finishes
            // back to the caller.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RequetResult.Task task = taskList.get(position);
                Intent intent = new Intent();
                intent.putExtra("project_task_id", task.project_task_id);
                intent.putExtra("code_name",code_name);
                intent.putExtra("task_name",task.name);
                intent.putExtra("historyList",(Serializable)historyList);
                intent.putExtra("manager_added",task.manager_added);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        shwoCreateCustomDialog();
    }

    public void shwoCreateCustomDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // An EditText view is set before show so that AlertDialog does not mark its window as not
        // needing the input method; the EditText from the layout set later can then bring up the
        // soft keyboard.
        alertDialog.setView(new EditText(context));
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false); // 外部点击不取消
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // Width is the screen width less what Util.dip2px returns for 60, applied after show so it
        // acts on the created window.
        params.width = screenWidth - Util.dip2px(context, 60);
        alertDialog.getWindow().setAttributes(params);
        final Window window = alertDialog.getWindow();
        // 设置窗口里的内容,编辑框、按钮的响应事件
        window.setContentView(R.layout.base_dialog_edit);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
        final EditText et = (EditText) window.findViewById(R.id.et_base_dialog_edit);
        TextView tv_left_bt = (TextView) window.findViewById(R.id.tv_left_bt_base_dialog_edit);
        TextView tv_right_bt = (TextView) window.findViewById(R.id.tv_right_bt_base_dialog_edit);
        tv_title.setText("自定义任务名称");

        // 取消窗口
        tv_left_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // 确认编辑
        tv_right_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String reason = et.getText().toString().trim();
                // Input is trimmed, so a blank or whitespace-only name only shows a toast and
                // keeps the dialog open.
                if (StringUtil.isNullOrEmpty(reason)) {
                    ToastUtils.shortgmsg(context, "自定义的任务不能为空");
                } else {
                    alertDialog.dismiss();
                    addCustomTask(reason);
                }
            }
        });
    }

    /**
     * Each body value is built with "" + value, so a null field is sent as the string "null"
     * rather than being left out.
     */
    private void addCustomTask(final String taskName) {
        String token = SpUtils.getInstance(context).get("token", null);
        // 初始化带进度条的等待框
        final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
        dialog.show();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("project_id", "" + project_id);
        hasMap.put("project_cur_code_id", "" + project_cur_code_id);
        hasMap.put("section_id", "" + section_id);
        hasMap.put("name", "" + taskName);
        hasMap.put("constructor_visible", "" + constructor_visible);

        Gson gson = new Gson();
        try {
            // If UTF-8 were unsupported, the exception is only printed and the request goes out
            // without a body.
            StringEntity entity = new StringEntity(gson.toJson(hasMap), "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addCustomInspectTask, params, new RequestCallBack<String>() {
            public void onStart() {
                super.onStart();
            }

            public void onFailure(HttpException exception, String errorMsg) {
                // 取消等待框
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    // errcode is parsed as an integer; 200 reloads the list so the new task
                    // appears, and any other code shows msg as a toast.
                    if (Integer.parseInt(errcode) == 200) {
                        ToastUtils.shortgmsg(context, "添加成功");
                        getDatas();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    // A response that is not valid JSON still shows the network error and reloads
                    // the list.
                    getDatas();
                }
            }
        });
    }

    /**
     * Shows the loading state, then requests the task list with the project, code, section and
     * constructor_visible query parameters.
     */
    private void getDatas() {
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> hasMap = new HashMap<String, String>();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        String url = ConstantUtils.getCanInspectionTasks;
        httpUtils.configCurrentHttpCacheExpiry(0); // 设置不需要缓存
        params.addQueryStringParameter("project_id", project_id);
        params.addQueryStringParameter("project_cur_code_id", project_cur_code_id);
        params.addQueryStringParameter("section_id", section_id);
        params.addQueryStringParameter("constructor_visible", constructor_visible + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            public void onStart() {
                super.onStart();
            }

            public void onFailure(HttpException exception, String errorMsg) {
                // Shows the no-network state; its reload action comes back through onReloadClick,
                // which calls getDatas again.
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // The success state is set before parsing, and later branches may change it to the
                // no-data or no-network state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        setRight1ResouceId(R.drawable.add_change_task);
                        // msg is parsed a second time as the JSON text of a RequetResult, so it
                        // must contain the tasks array.
                        RequetResult requetResult = JsonUtils.ToGson(msg, RequetResult.class);
                        taskList = requetResult.tasks;
                        // A missing or empty tasks array shows the no-data state and does not set
                        // an adapter.
                        if (taskList != null && taskList.size() > 0) {
                            lv.setAdapter(new TaskAdapter(context, taskList));
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                    ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    /**
     * Gson target for the msg payload; field names must match the JSON keys.
     */
    class RequetResult implements Serializable {
        class Task implements Serializable {
            // 任务id
            public String project_task_id;
            // 任务名称
            public String name;
            /**
             * A value of 1 shows the tv_repeat_task label on the row.
             */
            public int important;
            /***
             * 0-开发商布置的任务 1-下级单位自定义定义任务
             */
            public int manager_added;
            /**
             * Parsed from the response but not read in this activity.
             */
            public int constructor_visible;
        }

        public List<Task> tasks;
    }

    /**
     * Rows are recycled with a ViewHolder stored as the view tag; list and inflater come from
     * BaseListAdapter.
     */
    private class TaskAdapter extends BaseListAdapter<RequetResult.Task> {

        public TaskAdapter(Context context, List<RequetResult.Task> list) {
            super(context, list);
        }

        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_zongjian_assigned_task_left, null);
                viewHolder.tv_custom_task = (TextView) convertView.findViewById(R.id.tv_custom_task);
                viewHolder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                viewHolder.tv_repeat_task = (TextView) convertView.findViewById(R.id.tv_repeat_task);
                viewHolder.tv_can_zhuaqu = (TextView) convertView.findViewById(R.id.tv_can_zhuaqu);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RequetResult.Task task = list.get(position);
            // The custom-task and tv_can_zhuaqu labels are hidden on every row, and iv_select is
            // looked up but left unchanged.
            viewHolder.tv_custom_task.setVisibility(View.GONE);
            viewHolder.tv_task_name.setText(task.name);
            viewHolder.tv_can_zhuaqu.setVisibility(View.GONE);
            // Both branches set the visibility because a recycled row may still show the label
            // from the task it displayed before.
            if (task.important == 1) {
                viewHolder.tv_repeat_task.setVisibility(View.VISIBLE);
                viewHolder.tv_repeat_task.setText("重要任务");
            } else {
                viewHolder.tv_repeat_task.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            private TextView tv_custom_task;
            private ImageView iv_select;
            private TextView tv_task_name;
            private TextView tv_repeat_task;
            private TextView tv_can_zhuaqu;
        }
    }
}
