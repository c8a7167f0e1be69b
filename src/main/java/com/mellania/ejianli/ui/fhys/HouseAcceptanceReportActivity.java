/*
 * Lets the user pick a statistics scope, either a single building chosen through
 * ChooseFloorActivity or the whole project group passed in the Intent, then opens the generated
 * report in a web view. The project_or_group flag records the scope: onClick switches it and dims
 * or enables the building picker to match, and getData uses it to choose the endpoint and the id
 * appended to the URL path. The building picker sends project_id and project_name back through
 * onActivityResult with request code 1.
 */
package com.mellania.ejianli.ui.fhys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.house.ChooseFloorActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计报表
 */
public class HouseAcceptanceReportActivity extends BaseActivity {

	private LinearLayout ll_choose_unit, ll_project_group;
	private ImageView     iv_choose_unit,iv_chose_project_group;
	private TextView      tv_look,tv_choose_project,tv_project_group_name;
	/**
	 * unit_id is only passed on to the building picker; token goes into the Authorization header
	 * of the report request.
	 */
	private String        token, unit_id,project_group_id,project_id;
	private String        project_group_name,project_name;
	/**
	 * Starts false, so the screen opens in group scope with the building picker dimmed until the
	 * single-building row is tapped.
	 */
	private boolean       project_or_group; // true 单体，false 分期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setViewTitleAndLoad(R.layout.activity_statistical_report);
		// fetchyIntent must run before initData, which shows the group name, and bindViews must
		// run before the listeners and initData touch the views.
		fetchyIntent();
		bindViews();
		bindListener();
		initData();
	}

	private void fetchyIntent() {
		unit_id = SpUtils.getInstance(context).get("unit_id", null);
		token = SpUtils.getInstance(context).get("token", null);
		Intent intent = getIntent();
		project_group_name = intent.getStringExtra("project_group_name");
		project_group_id = intent.getStringExtra("project_group_id");
	}

	@SuppressLint("NewApi")
	private void initData() {
		super.setBaseTitle("统计报表");
		tv_project_group_name.setText(project_group_name);
		// Applies the same rule as onClick: the building picker is fully visible and clickable
		// only in single-building scope.
		if(project_or_group){
			tv_choose_project.setAlpha(1.0f);
			tv_choose_project.setClickable(true);
		}else{
			tv_choose_project.setAlpha(0.5f);
			tv_choose_project.setClickable(false);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed pick from the building picker updates the chosen building; its name
		// replaces the picker's label.
		if(resultCode ==RESULT_OK){
			if(requestCode == 1){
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
		// Single-building scope: marks this option selected and enables the building picker.
		case R.id.ll_choose_unit: // 单体
			iv_choose_unit.setSelected(true);
			iv_chose_project_group.setSelected(false);
			project_or_group = true;
			if(project_or_group){
				tv_choose_project.setAlpha(1.0f);
				tv_choose_project.setClickable(true);
			}else{
				tv_choose_project.setAlpha(0.5f);
				tv_choose_project.setClickable(false);
			}
			break;
		case R.id.tv_choose_project:
			Intent intent = new Intent(context, ChooseFloorActivity.class);
			intent.putExtra("project_group_id", project_group_id);
			intent.putExtra("unit_id", unit_id);
			startActivityForResult(intent, 1);
			break;
		// Group scope: marks this option selected and dims and disables the building picker; any
		// building chosen earlier is kept but not used.
		case R.id.ll_project_group: // 分期
			iv_choose_unit.setSelected(false);
			iv_chose_project_group.setSelected(true);
			project_or_group = false;
			if(project_or_group){
				tv_choose_project.setAlpha(1.0f);
				tv_choose_project.setClickable(true);
			}else{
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
	
	private void getData(){
		String url ="" ;
		// Single-building scope needs a picked building first, and returns with a toast otherwise;
		// group scope always uses the id from the Intent.
		if(project_or_group ){ // 单体
			if(project_id ==null){
				ToastUtils.shortgmsg(context, "请先选择单体");
				return;
			}
			// The id is a path segment, so project_id "12" produces the building statistics URL
			// followed by "/12".
			url = ConstantUtils.getIndividualProjectStatistics+"/"+project_id;
		}else{ // 分期
			url = ConstantUtils.getIndividualStatistics+"/"+project_group_id;
		}
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		final Dialog dialog = Util.createProgressDialog(context, "正在请求");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				Log.i("getHouseDelivery", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode "200" means msg carries the statistics JSON. A count of 0 means no
					// report exists; otherwise report holds the URL handed to the web view.
					if(errcode.equals("200")){
						GetHouseDeliveryStatistics getHouseDeliveryStatistics =JsonUtils.ToGson(msg, GetHouseDeliveryStatistics.class);
						if(getHouseDeliveryStatistics.count==0){
							ToastUtils.shortgmsg(context, "没有生成报表");
						}else{
							// 在网页中查看报表
							Intent intent = new Intent(context,BaseShowWebViewActivity.class);
							intent.putExtra("url", getHouseDeliveryStatistics.report);
							intent.putExtra("title", "统计报表");
							startActivity(intent);
						}
					}else{
						// Any other errcode, a parse error and a transport failure all end in the
						// same network-error toast.
						ToastUtils.shortgmsg(context, "网络异常,请检查网络");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.shortgmsg(context, "网络异常,请检查网络");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String errorMsg) {
				dialog.dismiss();
				Log.i("getHouseDelivery",error.toString());
				ToastUtils.shortgmsg(context, "网络异常,请检查网络");
			}
		});
		
	}
	
	/**
	 * Target for ToGson when mapping msg: report is the URL opened in the web view, and count is
	 * checked against 0 first.
	 */
	public class GetHouseDeliveryStatistics implements Serializable{
		public String report;
		public int    count;
	}

	private void bindViews() {
		iv_choose_unit = (ImageView) findViewById(R.id.iv_choose_unit);
		tv_choose_project = (TextView) findViewById(R.id.tv_choose_project);
		iv_chose_project_group = (ImageView) findViewById(R.id.iv_chose_project_group);
		tv_project_group_name = (TextView) findViewById(R.id.tv_project_group_name);
		tv_look = (TextView) findViewById(R.id.tv_look);
		ll_choose_unit = (LinearLayout) findViewById(R.id.ll_choose_unit);
		ll_project_group = (LinearLayout) findViewById(R.id.ll_project_group);
	}
}
