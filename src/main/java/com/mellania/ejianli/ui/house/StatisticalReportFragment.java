/*
 * Lets the user choose between a report for one chosen unit and a report for the whole project
 * group, then fetches the report descriptor from the server and opens its URL in
 * BaseShowWebViewActivity. initView reads the unit id, token and project group from SpUtils, binds
 * the views and listeners, then applies the starting mode. The project_or_group flag is the shared
 * state: the two selector rows set it, it decides whether the project chooser is enabled, and
 * getData reads it to pick the endpoint. A project picked in ChooseFloorActivity comes back
 * through onActivityResult under request code 1.
 */
package com.mellania.ejianli.ui.house;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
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

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticalReportFragment extends BaseFragment{

	
	private View view;
	private ImageView iv_choose_unit;
	private ImageView iv_chose_project_group;
	private TextView tv_choose_project;
	private TextView tv_project_group_name;
	private TextView tv_look;
	private LinearLayout ll_choose_unit;
	private LinearLayout ll_project_group;
	private String token;
	/**
	 * Null when SpUtils has no stored unit id; it is passed on unchanged to ChooseFloorActivity.
	 */
	private String unit_id;
	private String project_group_id;

	private String project_group_name;
	/**
	 * Stays null until ChooseFloorActivity returns a result, and getData refuses the per-unit
	 * report while it is null.
	 */
	private String project_id;
	private String project_name;
	/**
	 * Starts false, so the fragment opens in project-group mode with the project chooser disabled.
	 */
	private boolean project_or_group;//true:按单体统计 false:按项目组统计

	@Override
	public View initView() {
		// bindViews must run before bindListener and initData, because both dereference the view
		// fields it fills.
		view = createViewLoad(R.layout.fragment_statistical_report, 0, R.id.ll_content);
		fetchyIntent();
		bindViews();
		bindListener();
		initData();
		return view;
	}

	private void fetchyIntent() {
		unit_id = SpUtils.getInstance(context).get("unit_id", null);
		token = SpUtils.getInstance(context).get("token", null);
		project_group_name = SpUtils.getInstance(context).get("project_group_name", "");
		project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
		
	}

	@Override
	@SuppressLint("NewApi")
	public void initData() {
		setBaseTitle("统计报表");
		tv_project_group_name.setText(project_group_name);
		// On first display the flag is still false, so the chooser is dimmed to half alpha and
		// made unclickable.
		if (project_or_group) {
			tv_choose_project.setAlpha(1.0f);
			tv_choose_project.setClickable(true);
		} else {
			tv_choose_project.setAlpha(0.5f);
			tv_choose_project.setClickable(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and other request codes are ignored, so the previously chosen project
		// stays in place.
		if(resultCode==Activity.RESULT_OK)
		{
			if(requestCode==1)
			{
				project_id = data.getStringExtra("project_id");
				project_name = data.getStringExtra("project_name");
				tv_choose_project.setText(project_name);
				
			}
		}
		
	}

	private void bindListener() {
		ll_choose_unit.setOnClickListener(this);
		tv_choose_project.setOnClickListener(this);
		ll_project_group.setOnClickListener(this);
		tv_look.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_choose_unit:
			// Marks the unit icon and clears the group icon; the flag has just been set true, so
			// the block below always takes its first branch.
			iv_choose_unit.setSelected(true);
			iv_chose_project_group.setSelected(false);
			project_or_group = true;
			if (project_or_group) {
				tv_choose_project.setAlpha(1.0f);
				tv_choose_project.setClickable(true);
			} else {
				tv_choose_project.setAlpha(0.5f);
				tv_choose_project.setClickable(false);
			}
			break;
		case R.id.tv_choose_project:
			Intent intent = new Intent(context, ChooseFloorActivity.class);
			intent.putExtra("project_group_id", project_group_id);
			intent.putExtra("unit_id", unit_id);
			// Request code 1 is the value onActivityResult checks to read back project_id and
			// project_name.
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_project_group:
			iv_choose_unit.setSelected(false);
			iv_chose_project_group.setSelected(true);
			project_or_group = false;
			if (project_or_group) {
				tv_choose_project.setAlpha(1.0f);
				tv_choose_project.setClickable(true);
			} else {
				tv_choose_project.setAlpha(0.5f);
				tv_choose_project.setClickable(false);
			}
			break;
		case R.id.tv_look: 
			getData();
			break;
		default:
			break;
		}
	}

	private void getData() {
		String url;
		if (project_or_group) {
			if (project_id == null) {
				ToastUtils.shortgmsg(context, "请先选择单体");
				return ;
			}
			// With project_id "15" the URL becomes getHouseDeliveryProjectStatistics + "/15";
			// group mode appends project_group_id instead, which is "" when none was stored.
			url = ConstantUtils.getHouseDeliveryProjectStatistics + "/" + project_id;
		} else {
			url = ConstantUtils.getHouseDeliveryStatistics + "/" + project_group_id;
		}
		RequestParams params = new RequestParams();
		// The stored token is sent as is in the Authorization header, and it is null if SpUtils
		// holds none.
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		// The progress dialog is dismissed in both onFailure and onSuccess, so it closes whatever
		// the outcome.
		final Dialog dialog = Util.createProgressDialog(context, "正在请求");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				UtilLog.e("tag", error.toString());
				ToastUtils.shortgmsg(context, "网络异常,请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				UtilLog.e("tag", responseInfo.result.toString());
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					// The response is an envelope: errcode is compared as the string "200" and msg
					// holds the payload JSON, which JsonUtils maps onto
					// GetHouseDeliveryStatistics; a missing key throws JSONException and ends in
					// the same toast as a non-200 code.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						GetHouseDeliveryStatistics getHouseDeliveryStatistics = JsonUtils
								.ToGson(msg,
										GetHouseDeliveryStatistics.class);
						// A count of 0 means no report exists; otherwise the report field is
						// passed to the web view activity as its url extra.
						if (getHouseDeliveryStatistics.count == 0) {
							ToastUtils.shortgmsg(context, "没有生成报表");
						} else {
							Intent intent = new Intent(context,
									BaseShowWebViewActivity.class);
							intent.putExtra("url",
									getHouseDeliveryStatistics.report);
							intent.putExtra("title","统计报表");
							startActivity(intent);
						}
					} else {
						ToastUtils.shortgmsg(context, "网络异常,请检查网络");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.shortgmsg(context, "网络异常,请检查网络");
				}
			}
		});
	}

	private void bindViews() {
		iv_choose_unit = (ImageView) view.findViewById(R.id.iv_choose_unit);
		tv_choose_project = (TextView) view.findViewById(R.id.tv_choose_project);
		iv_chose_project_group = (ImageView) view.findViewById(R.id.iv_chose_project_group);
		tv_project_group_name = (TextView) view.findViewById(R.id.tv_project_group_name);
		tv_look = (TextView) view.findViewById(R.id.tv_look);
		ll_choose_unit = (LinearLayout) view.findViewById(R.id.ll_choose_unit);
		ll_project_group = (LinearLayout) view.findViewById(R.id.ll_project_group);
	}
	
	/**
	 * Inner class whose two public fields are filled from the msg payload: report carries the page
	 * address and count decides whether one is shown.
	 */
	public class GetHouseDeliveryStatistics implements Serializable{
		public String report;
		public int count;
	}
	
}
