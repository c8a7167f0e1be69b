/*
 * Shows the projects of the current unit, fetched from the server, and returns the chosen project,
 * or the whole project group, to the calling screen. onCreate reads the intent extras, binds
 * views, fills the group header from SharedPreferences, wires the listeners and then sends a GET
 * request. A response with errcode "200" is parsed with Gson into FloorInfoOfUnits, and its
 * project list replaces data, which the item click handler indexes by position. Either kind of
 * choice is also stored under keys prefixed with the user id and group id, with project_or_group
 * "0" for one project and "1" for the group. The screen then either jumps to another page through
 * Util or finishes with result code 101.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.FloorListAdapter_main;
import com.mellania.ejianli.bean.FloorInfoOfUnits;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FloorList_mian extends BaseActivity {
	private ListView listView;
	private String Floor_intent_id;
	/**
	 * Replaced as a whole by each successful response, and the adapter is built on that same list,
	 * so a clicked position always maps to an entry here.
	 */
	private List<FloorInfoOfUnits.MsgEntity.ProjectsEntity> data = new ArrayList<FloorInfoOfUnits.MsgEntity.ProjectsEntity>();
	private TextView tv_group_project;
	private LinearLayout ll_project_group;
	/**
	 * Set only by an item click; the group header click saves whatever value it holds, which is 0
	 * if no item was clicked.
	 */
	private int project_id;
	private String name;
	/**
	 * Sent with setResult on both return paths, group and single project, so the caller can check
	 * this value.
	 */
	private int RESULT_CODE = 101;
	/**
	 * When true, an item click opens page toPage through Util.fromSelectFloorToPage instead of
	 * returning a result.
	 */
	private boolean isSkipPage = false;
	private int toPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.floor_list);
		// Must run before initData, which reads Floor_intent_id.
		fetchIntent();
		bindViews();
		initData();
		bindListener();
		getData();
	}

	private void bindListener() {
		// Returns the group as the selection; the prefixed keys are written only when both user id
		// and group id are stored and non-empty.
		ll_project_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name = tv_group_project.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("project_or_group", "1");
				intent.putExtra("boolean", "0");

				String userId = SpUtils.getInstance(context).getString("user_id", "");
				String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

				if (!StringUtil.isNullOrEmpty(userId) && !StringUtil.isNullOrEmpty(project_group_id)) {
					// Example: user id "7" and group id "3" give the key "73projectid".
					SpUtils.getInstance(context).save(userId + project_group_id + "projectid", project_id + "");
					SpUtils.getInstance(context).save(userId + project_group_id + "project_name", name + "");
					SpUtils.getInstance(context).save(userId + project_group_id + "project_or_group", "1");
				}

				setResult(RESULT_CODE, intent);
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				project_id = data.get(position).getProject_id();
				name = data.get(position).getName();
				// The id is stored under both "project_id" and "projectid" without a user prefix,
				// as well as under the prefixed keys below.
				SpUtils.getInstance(getApplicationContext()).save("project_id", Integer.toString(project_id));
				SpUtils.getInstance(getApplicationContext()).save("projectid", Integer.toString(project_id));
				SpUtils.getInstance(getApplicationContext()).save("project_name", name);
				// 保存本地
				String userId = SpUtils.getInstance(context).getString("user_id", "");
				String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

				if (!StringUtil.isNullOrEmpty(userId) && !StringUtil.isNullOrEmpty(project_group_id)) {
					SpUtils.getInstance(context).save(userId + project_group_id + "projectid", project_id + "");
					SpUtils.getInstance(context).save(userId + project_group_id + "project_name", name + "");
					SpUtils.getInstance(context).save(userId + project_group_id + "project_or_group", "0");
				}
				// A page jump finishes without setResult, so the caller gets no result extras on
				// this path.
				if (isSkipPage) {
					Util.fromSelectFloorToPage(context, toPage, "" + project_id, name, "0");
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("name", name);
					intent.putExtra("project_id", Integer.toString(project_id));
					intent.putExtra("project_or_group", "0");
					setResult(RESULT_CODE, intent);
					finish();
				}
			}
		});
	}

	private void initData() {
		setBaseTitle("请选择施工实体");
		// "1" hides the group header, so only a single project can be chosen.
		if (Floor_intent_id.equals("1")) {
			ll_project_group.setVisibility(View.GONE);
		}
		tv_group_project.setText(SpUtils.getInstance(context).getString("project_group_name", ""));
	}

	private void bindViews() {
		listView = (ListView) findViewById(R.id.floor_listView);
		tv_group_project = (TextView) findViewById(R.id.tv_group_project);
		ll_project_group = (LinearLayout) findViewById(R.id.ll_project_group);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		Floor_intent_id = intent.getStringExtra("Floor_intent_id");
		// The current field values (false and 0) serve as defaults when the extras are absent.
		isSkipPage = intent.getBooleanExtra("isSkipPage", isSkipPage);
		toPage = intent.getIntExtra("toPage", toPage);
	}

	private void getData() {
		// Missing values come back as null; both ids are sent as query parameters and again as
		// path segments.
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		String project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
		String unit_id = SpUtils.getInstance(getApplicationContext()).get("unit_id", null);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("unit_id", unit_id);
		// Example: group "3" and unit "5" give the base URL followed by "/3/5".
		String url = ConstantUtils.getProjectsOfUnit + "/" + project_group_id + "/" + unit_id;
		// Every callback path below ends the loading state with loadSuccess, loadNoData or
		// loadNonet.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilLog.e("tag", "连接不成功");
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				UtilLog.e("tag", "连接成功");
				try {
					JSONObject json = new JSONObject(response.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					String result = response.result;
					// errcode is compared as a string; any other code, a failed request or
					// unparsable JSON all show the no-network state.
					if (errcode.equals("200")) {
						loadSuccess();
						FloorInfoOfUnits floorInfoOfUnits = JsonUtils.ToGson(
								response.result, FloorInfoOfUnits.class);
						data = floorInfoOfUnits.getMsg().getProjects();
						// A missing or empty project list shows the no-data state instead of an
						// adapter.
						if(data!=null&&data.size()>0) {
							FloorListAdapter_main adapter = new FloorListAdapter_main(FloorList_mian.this, data);
							listView.setAdapter(adapter);
						}else{
							loadNoData();
						}

					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}
		});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}
}
