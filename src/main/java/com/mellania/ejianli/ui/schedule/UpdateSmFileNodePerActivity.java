/*
 * Collects a comparison-analysis name and description and posts them to the server as a JSON body,
 * together with per-task progress nodes. onCreate reads the file id, the comparison flag and the
 * task list from the launching intent. It turns each task into a Node and then waits for a tap on
 * the complete button. The tap checks the text fields according to the flag and sends the request
 * with the stored token. On an errcode of 200 it returns RESULT_OK to the caller and closes.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSmFileNodePerActivity extends BaseActivity {

    private String file_id;
    /**
     * Either "0" or "1" selects how strict the name and notes checks are; with any other value
     * neither field is sent.
     */
    private String is_comparison;
    /**
     * Task rows passed in through the intent; read once in initData to build nodes.
     */
    private List<GetSmFile.File> displayList = new ArrayList<>();
    private EditText et_analyze_name;
    private EditText et_notes;
    private TextView tv_complete;
    private String token;
    /**
     * Built in initData and serialized as the "nodes" array of the request body, with Jackson
     * writing each Node's public fields.
     */
    private List<Node> nodes = new ArrayList<>();
    private String analyze_name;
    private String notes;

    @Override
    protected void onCreate(Bundle arg0) {
        // Order matters: fetchIntent must fill displayList before initData converts it, and
        // bindViews must run before binListener attaches to tv_complete.
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_update_sm_file_node_per);
        fetchIntent();
        bindViews();
        initData();
        binListener();

    }

    private void binListener() {
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSmFileNodePer();
            }
        });
    }

    /**
     * Builds the map that ObjectMapper turns into the JSON body; a failed check returns before the
     * progress dialog is shown or any request is sent.
     */
    private void updateSmFileNodePer() {
        String url = ConstantUtils.updateSmFileNodePer;
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, Object> map = new HashMap<>();
        map.put("file_id", file_id);
        map.put("is_comparison", is_comparison);
        map.put("nodes", nodes);

        // With "0" the name and notes are optional and are added only when non-empty. With "1"
        // each is required, and an empty one shows a toast and aborts. Example: flag "1" with the
        // name filled and the notes empty stops at the notes check, and nothing is sent.
        if (is_comparison.equals("0")) {
            if (!StringUtil.isNullOrEmpty(et_analyze_name.getText().toString())) {
                map.put("analyze_name", et_analyze_name.getText().toString());
            }
            if (!StringUtil.isNullOrEmpty(et_notes.getText().toString())) {
                map.put("notes", et_notes.getText().toString());
            }
        } else if (is_comparison.equals("1")) {
            if (StringUtil.isNullOrEmpty(et_analyze_name.getText().toString())) {
                ToastUtils.shortgmsg(context, "对比分析名称");
                return;
            } else {
                map.put("analyze_name", et_analyze_name.getText().toString());
            }
            if (StringUtil.isNullOrEmpty(et_notes.getText().toString())) {
                ToastUtils.shortgmsg(context, "对比分析描述不能为空");
                return;
            } else {
                map.put("notes", et_notes.getText().toString());
            }
        }

        ObjectMapper mapper = new ObjectMapper();
        try {
            String jsonText = mapper.writeValueAsString(map);
            // The body is encoded as UTF-8 so non-ASCII names and notes keep their characters, and
            // the JSON headers tell the server how to parse it.
            params.setBodyEntity(new StringEntity(jsonText
                    .toString(), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Dismissed in both callbacks, so the dialog stays up for the lifetime of the request.
        final Dialog dialog = Util.createProgressDialog(context, "正在生成");
        dialog.show();

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getSmFile", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    // The reply must carry both errcode and msg; if either is missing or the body
                    // is not JSON, the catch shows a generic failure toast.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        ToastUtils.imgmsg(context, "生成对比分析成功", true);
                        // Hands the launching intent back unchanged so the caller receives
                        // RESULT_OK in its result callback.
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, msg, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.imgmsg(context, "生成对比分析失败", false);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.imgmsg(context, "连接失败,请检查网络", false);
            }
        });

    }

    private void initData() {
        setBaseTitle("生成对比分析");

        // sm_id and percentage_work_complete arrive as strings and must be decimal integers, or
        // parseInt throws; the dates are copied as given. displayList must be present in the
        // intent. Example: sm_id "12" and percentage "40" become a Node with 12 and 40 plus the
        // two dates.
        for (GetSmFile.File file : displayList) {
            Node node = new Node();
            node.sm_id = Integer.parseInt(file.sm_id);
            node.percentage_work_complete = Integer.parseInt(file.percentage_work_complete);
            node.actual_start = file.actual_start;
            node.actual_end = file.actual_end;
            nodes.add(node);
        }
    }

    private void bindViews() {

        et_analyze_name = (EditText) findViewById(R.id.et_analyze_name);
        et_notes = (EditText) findViewById(R.id.et_notes);
        tv_complete = (TextView) findViewById(R.id.tv_complete);

    }

    private void fetchIntent() {

        Intent intent = getIntent();
        file_id = intent.getStringExtra("file_id");
        is_comparison = intent.getStringExtra("is_comparison");
        displayList = (List<GetSmFile.File>) intent.getSerializableExtra("displayList");
        // The token defaults to null when none is stored; it becomes the Authorization header of
        // the request.
        token = SpUtils.getInstance(context).get("token", null);
    }

    /**
     * Shape of one entry in the request's nodes array; the field names become the JSON keys, so
     * renaming them changes what the server receives.
     */
    class Node implements Serializable {
        public int sm_id;
        public int percentage_work_complete;
        public String actual_start;
        public String actual_end;
    }
}
