/*
 * Lets the user create a custom node or task and post it to the server. onCreate reads the
 * launching intent and the stored token, binds the views, wires the four choice labels to onClick,
 * and sets the title and the right-hand button. onClick records the node-or-task choice in is_node
 * and the scope choice in is_room, recoloring each pair. Tapping the right button runs
 * addExtraTask, which checks both choices and the name, builds a JSON body and sends it as a POST
 * with the token as the Authorization header. The screen closes only when the reply's errcode
 * reads "200".
 */
package com.mellania.ejianli.ui.fhys;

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

public class HouseAcceptanceAddExtraTaskActivity extends BaseActivity {


	private TextView	tv_node_add_extra_task;
	private TextView	tv_task_add_extra_task;
	private EditText	edt_name_add_extra_task;
	private TextView	tv_only_add_extra_task;
	private TextView	tv_all_add_extra_task;
	/**
	 * The value from the intent is replaced by the stored preference value before each submit, so
	 * the preference is what gets sent.
	 */
	private String		project_group_id;
	private String		applied_to;
	private String		parentNode;
	private String		house_delivery_room_id;
	private String		token;
	private String		name;
	private String		level;
	/**
	 * "1" for node and "0" for task; it stays null until one of the two labels is tapped, and null
	 * blocks submitting.
	 */
	private String		is_node;
	/**
	 * 1 means a single room and 2 means all. It starts at 0, which fails the scope check, unless
	 * initData has preset it to 2.
	 */
	private int			is_room;
	private LinearLayout ll_is_single;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_house_acceptance_add_extratask);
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

	private void addExtraTask() {
		// The checks run in order and stop at the first failure, which shows a toast and sends
		// nothing.
		if (is_node == null) {
			ToastUtils.shortgmsg(context, "请选择是否为节点");
		} else if (is_room !=1&&is_room !=2) {
			ToastUtils.shortgmsg(context, "请选择用户范围");
		} else if (edt_name_add_extra_task.getText().toString().isEmpty()) {
			ToastUtils.shortgmsg(context, "用户名不能为空");
		} else {
			String url = ConstantUtils.addIndividualCustomNodeOrTask;
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addHeader("Authorization", token);
			project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
			Map<String, Object> map = new HashMap<String, Object>();
			// The string fields are parsed into numbers so the JSON carries integers; is_node "1"
			// is sent as 1.
			map.put("project_group_id", Integer.parseInt(project_group_id));
			map.put("applied_to", Integer.parseInt(applied_to));
			map.put("is_node", Integer.parseInt(is_node));
			// Only the single-room scope needs a room id; with is_room 2 the key is left out of
			// the body.
			if (is_room == 1) {
				if (house_delivery_room_id == null) {
					ToastUtils.longmsg(context, "单独户时用户ID不能为空");
					return;
				} 
				map.put("house_delivery_room_id", Integer.parseInt(house_delivery_room_id));
			}
			map.put("is_room", is_room);
			map.put("name", edt_name_add_extra_task.getText().toString());
			// parentNode goes into the body only below the top level: level "1" omits it, while
			// level "2" includes it.
			if (Integer.parseInt(level)>1) {
				map.put("parentNode", parentNode);
			}
			ObjectMapper mapper = new ObjectMapper();
			try {
				String jsonText = mapper.writeValueAsString(map);
				params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
				params.setHeader("Accept", "application/json");
				params.setHeader("Content-Type", "application/json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Created here but shown in onStart; every callback path dismisses it.
			final Dialog dialog = Util.createProgressDialog(context, "正在提交");
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					dialog.show();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dialog.dismiss();
					ToastUtils.shortgmsg(context, "提交失败,请检查网络");
					Log.i("addTaskF", error.toString());
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					Log.i("addTaskS", response.result.toString());
					try {
						JSONObject json = new JSONObject(response.result);
						// getString turns a numeric errcode into text as well, so both 200 and
						// "200" in the reply count as success.
						if (json.getString("errcode").equals("200")) {
							ToastUtils.shortgmsg(context, "提交成功");
							dialog.dismiss();
							// The screen finishes only on success; on any other code or an
							// unparseable reply the form stays open for another try.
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

	private void initData() {
		setRight1Text("完成");
		setBaseTitle("添加自定义任务");
		// Without a room id the single-room option cannot apply, so its row is hidden (INVISIBLE
		// keeps its space) and the scope is fixed to all.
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
		// Kept for the Authorization header of the submit request.
		token = SpUtils.getInstance(context).get("token", null);
	}

	private void bindViews() {
		tv_node_add_extra_task = (TextView) findViewById(R.id.tv_node_add_extra_task);
		tv_task_add_extra_task = (TextView) findViewById(R.id.tv_task_add_extra_task);
		edt_name_add_extra_task = (EditText) findViewById(R.id.edt_name_add_extra_task);
		tv_only_add_extra_task = (TextView)findViewById(R.id.tv_only_add_extra_task);
		tv_all_add_extra_task = (TextView)findViewById(R.id.tv_all_add_extra_task);
		ll_is_single = (LinearLayout)findViewById(R.id.ll_is_single);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_node_add_extra_task:
			tv_node_add_extra_task.setTextColor(getResources().getColor(
					R.color.font_red));
			tv_task_add_extra_task.setTextColor(getResources().getColor(
					R.color.font_gray));
			is_node = "1";
			break;
		case R.id.tv_task_add_extra_task:
			tv_node_add_extra_task.setTextColor(getResources().getColor(
					R.color.font_gray));
			tv_task_add_extra_task.setTextColor(getResources().getColor(
					R.color.font_red));
			is_node = "0";
			break;
		case R.id.tv_only_add_extra_task:
			tv_all_add_extra_task.setTextColor(getResources().getColor(
					R.color.font_gray));
			tv_only_add_extra_task.setTextColor(getResources().getColor(
					R.color.font_red));
			is_room = 1;
			break;
		case R.id.tv_all_add_extra_task:
			tv_only_add_extra_task.setTextColor(getResources().getColor(
					R.color.font_gray));
			tv_all_add_extra_task.setTextColor(getResources().getColor(
					R.color.font_red));
			is_room = 2;
			break;

		default:
			break;
		}
	}
}
