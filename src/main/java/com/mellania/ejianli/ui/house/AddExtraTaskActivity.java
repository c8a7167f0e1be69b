/*
 * Screen that adds a custom node or task under a house-delivery node and posts it to the server.
 * onCreate reads the target from the intent extras and the auth token from shared preferences,
 * then binds views and listeners. initData fixes the scope to all rooms when no room id was
 * passed. Taps on the four choice labels record is_node and is_room in fields, and the right title
 * button calls addExtraTask, which checks those fields and the name, builds a JSON body and posts
 * it. A server errcode of "200" closes the screen; any other outcome leaves it open with a toast.
 */
package com.mellania.ejianli.ui.house;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AddExtraTaskActivity extends BaseActivity {

    private TextView tv_node_add_extra_task;
    private TextView tv_task_add_extra_task;
    private EditText edt_name_add_extra_task;
    private TextView tv_only_add_extra_task;
    private TextView tv_all_add_extra_task;

    /**
     * Holds "1" for node or "0" for task once chosen in onClick; null means nothing is chosen yet,
     * which blocks submission.
     */
    private String is_node;

    /**
     * 1 means this room only and 2 means all rooms; the default 0 fails the check in addExtraTask
     * until the user picks one or initData sets 2.
     */
    private int is_room;

    private String project_group_id;
    private String applied_to;
    private String parentNode;
    private String house_delivery_room_id;
    /**
     * Numeric string from the intent; addExtraTask sends parentNode only when it parses above 1.
     */
    private String level;
    private LinearLayout ll_is_single;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_add_extra_task);
        // Must run before initData, which reads the house_delivery_room_id set here.
        fetcheIntent();
        bindViews();
        bindListener();
        initData();


    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        addExtraTask();

    }

    private String name;

    /**
     * The checks run in a fixed order and the first failing one shows its toast and stops: node or
     * task choice, then scope, then a non-empty name.
     */
    private void addExtraTask() {

        if (is_node == null) {
            ToastUtils.shortgmsg(context, "请选择是否为节点");
        } else if (!(is_room == 1 || is_room == 2)) {
            ToastUtils.shortgmsg(context, "请选择用户范围");
        } else if (edt_name_add_extra_task.getText().toString().isEmpty()) {
            ToastUtils.shortgmsg(context, "用户名不能为空");
        } else {
            String url = ConstantUtils.addHouseDeliveryCustomNodeOrTask;
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            // The group id stored in shared preferences replaces the one read from the intent.
            // Like applied_to and is_node, it must parse as an integer or parseInt throws before
            // any request is sent.
            project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
            Map map = new HashMap();
            map.put("project_group_id", Integer.parseInt(project_group_id));
            map.put("applied_to", Integer.parseInt(applied_to));
            map.put("is_node", Integer.parseInt(is_node));
            // Single-room scope must name its room, sent as an integer next to is_room; without an
            // id the submit stops here with a long toast.
            if (is_room == 1) {
                if (house_delivery_room_id == null) {
                    ToastUtils.longmsg(context, "单独户时用户ID不能为空");
                    return;
                } else {
                    map.put("house_delivery_room_id", Integer.parseInt(house_delivery_room_id));
                }
            }
            map.put("is_room", is_room);
            map.put("name", edt_name_add_extra_task.getText().toString());
            // Example: level "2" adds parentNode to the body, while level "1" omits it, so the new
            // item is sent with no parent.
            if (Integer.parseInt(level) > 1) {
                map.put("parentNode", parentNode);
            }

            // Jackson turns the map into the JSON body, and the Accept and Content-Type headers
            // mark both request and reply as JSON.
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                String jsonText = objectMapper.writeValueAsString(map);
                StringEntity stringEntity = new StringEntity(jsonText.toString(), "UTF-8");
                params.setBodyEntity(stringEntity);
                params.setHeader("Accept", "application/json");
                params.setHeader("Content-Type", "application/json");

            } catch (Exception e) {
                e.printStackTrace();

            }
            // The dialog is shown from onStart and dismissed on each outcome below, including a
            // failed parse of the reply.
            Dialog dialog = Util.createProgressDialog(context, "正在提交");
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                    dialog.show();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dialog.dismiss();
                    ToastUtils.shortgmsg(context, "提交失败,请检查网络");
                    Log.i("addHouseDeliveryCustomNodeOrTaskF", e.toString());

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("addHouseDeliveryCustomNodeOrTaskS", responseInfo.result.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // getString throws JSONException when errcode is absent; the catch below
                        // then treats it like a rejected submit.
                        String errcode = jsonObject.getString("errcode");
                        if (errcode.equals("200")) {
                            ToastUtils.shortgmsg(context, "提交成功");
                            dialog.dismiss();
                            finish();
                        } else {
                            ToastUtils.shortgmsg(context, "提交失败");
                            dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.shortgmsg(context, "提交失败");
                        dialog.dismiss();
                    }
                }
            });
        }

    }

    /**
     * Without a room id the single-room option is hidden and the scope is preset to all rooms, so
     * the user only has to choose node or task.
     */
    private void initData() {
        setRight1Text("完成");
        setBaseTitle("添加自定义任务");
        if (house_delivery_room_id == null) {
            ll_is_single.setVisibility(View.INVISIBLE);
            is_room = 2;
        }
    }

    private void bindListener() {
        tv_node_add_extra_task.setOnClickListener(this);
        tv_task_add_extra_task.setOnClickListener(this);
        tv_only_add_extra_task.setOnClickListener(this);
        tv_all_add_extra_task.setOnClickListener(this);

    }

    private void fetcheIntent() {
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        applied_to = intent.getStringExtra("applied_to");
        parentNode = intent.getStringExtra("parentNode");
        house_delivery_room_id = intent.getStringExtra("house_delivery_room_id");
        level = intent.getStringExtra("level");
        token = SpUtils.getInstance(context).get("token", null);
    }

    private void bindViews() {
        tv_node_add_extra_task = (TextView) findViewById(R.id.tv_node_add_extra_task);
        tv_task_add_extra_task = (TextView) findViewById(R.id.tv_task_add_extra_task);
        edt_name_add_extra_task = (EditText) findViewById(R.id.edt_name_add_extra_task);
        tv_only_add_extra_task = (TextView) findViewById(R.id.tv_only_add_extra_task);
        tv_all_add_extra_task = (TextView) findViewById(R.id.tv_all_add_extra_task);
        ll_is_single = (LinearLayout) findViewById(R.id.ll_is_single);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_node_add_extra_task:
                tv_node_add_extra_task.setTextColor(getResources().getColor(R.color.font_red));
                tv_task_add_extra_task.setTextColor(getResources().getColor(R.color.font_gray));
                is_node = "1";
                break;
            case R.id.tv_task_add_extra_task:
                tv_node_add_extra_task.setTextColor(getResources().getColor(R.color.font_gray));
                tv_task_add_extra_task.setTextColor(getResources().getColor(R.color.font_red));
                is_node = "0";
                break;
            case R.id.tv_only_add_extra_task:
                tv_all_add_extra_task.setTextColor(getResources().getColor(R.color.font_gray));
                tv_only_add_extra_task.setTextColor(getResources().getColor(R.color.font_red));
                is_room = 1;

                break;
            case R.id.tv_all_add_extra_task:
                tv_only_add_extra_task.setTextColor(getResources().getColor(R.color.font_gray));
                tv_all_add_extra_task.setTextColor(getResources().getColor(R.color.font_red));
                is_room = 2;
                break;


        }
    }
}
