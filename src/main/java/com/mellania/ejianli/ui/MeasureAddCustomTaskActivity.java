/*
 * Form screen that either creates a new custom measurement task or edits an existing one. The mode
 * comes from the launching Intent: a non-empty "pid" extra means add, otherwise the serialized
 * "task" extra is edited and its values prefill the fields. On submit, checkLegal validates the
 * fields in a fixed order. The trimmed field texts are then sent as a JSON body with an
 * Authorization token read from SpUtils: POST for add, PUT for edit. An errcode of "200" sets
 * RESULT_OK and closes the screen; any other code shows the server's msg.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.MeasureTaskLiraryResult;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或修改自定义实测任务界面
 */
public class MeasureAddCustomTaskActivity extends BaseActivity {
    /**
     * Parent id from the Intent; whether it is present alone decides add mode, and it is sent as
     * "pid" in the POST body.
     */
    private String pid;
    private EditText et_task_name;
    private EditText et_standard_value;
    private EditText et_error_left;
    private EditText et_error_right;
    private EditText et_units;
    private EditText et_min_measure_qushu;
    private EditText et_min_measure_point;
    private Button bt_submit;
    /**
     * Decided once in fetchIntent and read by the click handler and initDatas; the false default
     * is always overwritten there.
     */
    private boolean isAdd = false;//true代表添加,false代表修改
    /**
     * Only read when isAdd is false, so edit mode needs a non-null "task" extra: initDatas and
     * modifyTaskData dereference it directly.
     */
    private MeasureTaskLiraryResult.Task task;
    /**
     * Shown while a request is in flight and hidden in every callback.
     */
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews looks up views of the layout passed here, so this call must come before it.
        setViewTitleAndLoad(R.layout.measure_add_custom_task);
        // Runs before initDatas because isAdd and task must be set before the title, button text
        // and prefill are chosen.
        fetchIntent();
        bindViews();
        bindListens();
        initDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        pid = intent.getStringExtra("pid");
        task = (MeasureTaskLiraryResult.Task) intent.getSerializableExtra("task");
        // isNullOrEmpty treats a missing extra and "" alike, so both lead to edit mode; only a
        // value such as "12" selects add mode.
        if (!StringUtil.isNullOrEmpty(pid)) {
            isAdd = true;
        } else {
            isAdd = false;
        }
    }

    private void bindViews() {
        bt_submit = (Button) findViewById(R.id.bt_submit_measure_add_custom_task);
        et_task_name = (EditText) findViewById(R.id.et_task_name_measure_add_custom_task);
        et_standard_value = (EditText) findViewById(R.id.et_standard_value_measure_add_custom_task);
        et_error_left = (EditText) findViewById(R.id.et_error_left_measure_add_custom_task);
        et_error_right = (EditText) findViewById(R.id.et_error_right_measure_add_custom_task);
        et_units = (EditText) findViewById(R.id.et_units_measure_add_custom_task);
        et_min_measure_qushu = (EditText) findViewById(R.id.et_min_measure_qushu_measure_add_custom_task);
        et_min_measure_point = (EditText) findViewById(R.id.et_min_measure_point_measure_add_custom_task);
        pb = (ProgressBar) findViewById(R.id.pb_measure_add_custom_task);

    }

    private void bindListens() {
        // The branch is taken at click time, but isAdd never changes after fetchIntent, so a given
        // screen always submits the same way.
        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAdd) {
                    addTaskData();
                }else{
                    modifyTaskData();
                }

            }
        });
    }

    private void initDatas() {
        if (isAdd) {
            setBaseTitle("添加自定义任务");
            bt_submit.setText("确定添加");

        } else {
            setBaseTitle("修改自定义任务");
            bt_submit.setText("确定修改");
            et_task_name.setText(task.name);
            // Appending "" turns the task's fields into display text whatever their type; they are
            // not reformatted.
            et_standard_value.setText(task.design_value + "");
            et_units.setText(task.unit);
            et_error_left.setText(task.deviate_left + "");
            et_error_right.setText(task.deviate_right + "");
            et_min_measure_qushu.setText(task.area_num + "");
            et_min_measure_point.setText(task.spot_num + "");

        }
    }

    /**
     * Checks run top to bottom and stop at the first failure, which shows one toast and returns
     * false. The left deviation is only checked for being non-empty, so "-3" passes; the right one
     * must be at least 0. The two counts must be integers above 0: "0" fails and "2" passes.
     */
    private boolean checkLegal() {
        boolean isLegal = false;
        String taksName = et_task_name.getText().toString().trim();
        String standardValue = et_standard_value.getText().toString().trim();
        String erroLeftValue = et_error_left.getText().toString().trim();
        String erroRightValue = et_error_right.getText().toString().trim();
        String units = et_units.getText().toString().trim();
        String minMeasureQushu = et_min_measure_qushu.getText().toString().trim();
        String minPoint = et_min_measure_point.getText().toString().trim();

        if (StringUtil.isNullOrEmpty(taksName)) {
            Toast.makeText(context, "任务名称不能为空", Toast.LENGTH_LONG).show();
        } else if (StringUtil.isNullOrEmpty(standardValue)) {
            Toast.makeText(context, "标准值不能为空", Toast.LENGTH_LONG).show();
        } else if (StringUtil.isNullOrEmpty(erroLeftValue)) {
            Toast.makeText(context, "标准值左范围不能为空", Toast.LENGTH_LONG).show();
        } else if (StringUtil.isNullOrEmpty(erroRightValue)) {
            Toast.makeText(context, "标准值右范围不能为空", Toast.LENGTH_LONG).show();
        } else if (Double.parseDouble(erroRightValue) < 0) {
            Toast.makeText(context, "标准值右范围不能小于0", Toast.LENGTH_LONG).show();
        } else if (StringUtil.isNullOrEmpty(units)) {
            Toast.makeText(context, "单位不能为空", Toast.LENGTH_LONG).show();
        } else if (StringUtil.isNullOrEmpty(minMeasureQushu)) {
            Toast.makeText(context, "最小实测区数不能为空", Toast.LENGTH_LONG).show();
        } else if (Integer.parseInt(minMeasureQushu) <= 0) {
            Toast.makeText(context, "最小实测区数只能大于0", Toast.LENGTH_LONG).show();
        } else if (StringUtil.isNullOrEmpty(minPoint)) {
            Toast.makeText(context, "每区至少测量点数", Toast.LENGTH_LONG).show();
        } else if (Integer.parseInt(minPoint) <= 0) {
            Toast.makeText(context, "每区至少测量点数只能大于0", Toast.LENGTH_LONG).show();
        } else {
            isLegal = true;
        }

        return isLegal;
    }

    /**
     * Edit path: validates, then PUTs the changed values keyed by the task's
     * actual_measure_custom_item_id; unlike addTaskData, it leaves the submit button enabled
     * during the request.
     */
    private void modifyTaskData() {
        //判断输入是否合法
        if (checkLegal()) {
            pb.setVisibility(View.VISIBLE);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // Token saved in shared preferences, with null as the default when none is stored.
            String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
            params.addHeader("Authorization", token);

            // Numeric fields go in as the trimmed strings the user typed, so Gson writes them as
            // JSON strings, e.g. "design_value":"12.5" rather than 12.5.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("actual_measure_custom_item_id", task.actual_measure_custom_item_id);
            map.put("name", et_task_name.getText().toString().trim());
            map.put("unit", et_units.getText().toString().trim());
            map.put("design_value", et_standard_value.getText().toString().trim());
            map.put("deviate_left", et_error_left.getText().toString().trim());
            map.put("deviate_right", et_error_right.getText().toString().trim());
            map.put("area_num", et_min_measure_qushu.getText().toString().trim());
            map.put("spot_num", et_min_measure_point.getText().toString().trim());
            Gson gson = new Gson();
            try {
                // UTF-8 lets non-ASCII names and units reach the server intact; Java always
                // supports UTF-8, so the catch is not expected to run.
                params.setBodyEntity(new StringEntity(gson.toJson(map),"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateActualMeasureCustomItem, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String e) {
                    pb.setVisibility(View.GONE);
                    Toast.makeText(context, "网络访问异常，请检查网络", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    pb.setVisibility(View.GONE);
                    Log.i("tag", arg0.result.toString());
                    try {
                        JSONObject json = new JSONObject(arg0.result);
                        // getString throws JSONException when errcode or msg is missing; the catch
                        // below then only logs, and the screen stays open with no toast.
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        if (errcode.equals("200")) {

                            Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
                            // The result code is set before finish so the starting activity
                            // receives RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Add path: like modifyTaskData, but it also sends project_group_id and pid and disables the
     * submit button until the request ends, so a second tap cannot post a duplicate.
     */
    private void addTaskData() {
        //判断输入是否合法
        if (checkLegal()) {
            pb.setVisibility(View.VISIBLE);
            bt_submit.setEnabled(false);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
            params.addHeader("Authorization", token);

            Map<String, Object> map = new HashMap<String, Object>();
            // Project group stored in preferences; an empty string is sent if none was saved.
            String projectId = SpUtils.getInstance(context).getString("project_group_id", "");
            map.put("project_group_id", projectId);
            map.put("pid", pid);
            map.put("name", et_task_name.getText().toString().trim());
            map.put("unit", et_units.getText().toString().trim());
            map.put("design_value", et_standard_value.getText().toString().trim());
            map.put("deviate_left", et_error_left.getText().toString().trim());
            map.put("deviate_right", et_error_right.getText().toString().trim());
            map.put("area_num", et_min_measure_qushu.getText().toString().trim());
            map.put("spot_num", et_min_measure_point.getText().toString().trim());
            Gson gson = new Gson();
            try {
                params.setBodyEntity(new StringEntity(gson.toJson(map),"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.addActualMeasureCustomItem, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String e) {
                    pb.setVisibility(View.GONE);
                    // Each non-success outcome (network failure, non-200 errcode, unparsable
                    // reply) re-enables the button so the user can retry.
                    bt_submit.setEnabled(true);
                    Toast.makeText(context, "网络访问异常，请检查网络", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    pb.setVisibility(View.GONE);
                    Log.i("tag", arg0.result.toString());
                    try {
                        JSONObject json = new JSONObject(arg0.result);
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        if (errcode.equals("200")) {

                            Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
                            // Only the success branch finishes the activity; the button stays
                            // disabled because the screen is closing.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            bt_submit.setEnabled(true);
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        bt_submit.setEnabled(true);
                        e.printStackTrace();
                    }

                }
            });
        }

    }
}
