/*
 * Shows a paged list of risk history records for one project or one project group, fetched from
 * the risks endpoint and filtered by a category code from the launching intent. onCreate reads the
 * intent extras, builds the list with its adapter and a loading footer, titles the screen for the
 * category and requests the first page. Later pages are requested when the list comes to rest with
 * the footer in view. Each response is appended to the risks list that the adapter also shows, and
 * that list's size decides which page is asked for next.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.ProjectRiskAdapter;
import com.mellania.ejianli.bean.ProjectRiskHistoryData;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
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

public class ProjectRiskActivity extends BaseActivity {

	private ListView lv_project_risk;
	private ProjectRiskAdapter projectRiskAdapter;
	private ProgressBar pb_foot_loading;
	private TextView tv_foot_loading;
	/**
	 * Set at the start of each request; the scroll listener checks it so the same page is not
	 * requested twice while one request is in flight.
	 */
	private boolean loading;
	private int type;// 0-默认 1-质量 2-进度 3-安全 4-计量
	private String project_id;
	private String project_or_group;
	private String project_group_id;
	private boolean isShow;
	/**
	 * Shared by reference with the adapter: getData appends to it and notifies the adapter, and
	 * its size decides the next page index.
	 */
	private List<ProjectRiskHistoryData.MsgEntity.RisksEntity> risks = new ArrayList<ProjectRiskHistoryData.MsgEntity.RisksEntity>();
	private int pageIndex = 1;
	/**
	 * Sent to the server as the page size; the paging arithmetic and the end-of-data check in
	 * getData use the literal 20, so they must change together with this value.
	 */
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_project_risk);
		ActivityCollector.addActivity(this);
		// The order matters: bindView hands type to the adapter, so the extras must be read first,
		// and addFootView attaches to the list that bindView looks up.
		fetchIntent();
		bindView();
		addFootView();
		bindListener();
		initData();
		getData();
	}

	private void bindListener() {
		lv_project_risk.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Only the idle state is checked, so a fling starts at most one load, when it
				// stops.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int lastvisiblePosition = lv_project_risk.getLastVisiblePosition();
					// Data rows occupy positions 0 to size-1 and the footer sits at position size,
					// so this holds once the footer is the last visible row; with 20 rows loaded,
					// the last visible position must be 20. The spinner stays visible only while
					// more pages may exist, so a finished list stops paging.
					if ((loading == false) && (lastvisiblePosition == risks.size()) && (pb_foot_loading.isShown() == true)) {
						getData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void getData() {
		loading = true;
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		String url = ConstantUtils.getRisks;
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// A missing mode extra defaults to group mode, which then requires a group id.
		if (project_or_group == null) {
			project_or_group = "1";
		}
		// Mode 0 needs a project id and mode 1 a group id; without the required one the request is
		// not sent.
		if (project_or_group.equals("0")) {
			if (project_id == null) {
				ToastUtils.shortgmsg(context, "楼id不能为空");
				return;
			}
		}
		if (project_or_group.equals("1")) {
			if (project_group_id == null) {
				ToastUtils.shortgmsg(context, "小区id不能为空");
				return;
			}
		}
		// Pages are 1-based and derived from the rows already loaded: 0 rows gives page 1, 20
		// gives page 2, 45 gives page 3.
		pageIndex = risks.size() / 20 + 1;
		// Both ids are sent whatever the mode, together with the mode flag itself.
		params.addQueryStringParameter("project_id", project_id);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("project_or_group", project_or_group);
		params.addQueryStringParameter("code_attr_id", type + "");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				loadStart();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// The footer stops spinning and shows the failure text in its place.
				loadNonet();
				pb_foot_loading.setVisibility(View.GONE);
				tv_foot_loading.setText("加载数据失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("project", responseInfo.result.toString());
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// A body without errcode or msg makes getString throw, so it ends in the catch
					// block with the no-network state.
					String errcode = jsonObject.getString("errcode");
					// The value is discarded, but the call still throws if msg is missing.
					jsonObject.getString("msg");
					if (errcode.equals("200")) {//成功
						loadSuccess();
						// The whole body is mapped into the data class, whose msg holds the risks
						// array.
						ProjectRiskHistoryData projectRiskHistoryData = JsonUtils.ToGson(responseInfo.result, ProjectRiskHistoryData.class);
						if (projectRiskHistoryData.getMsg().getRisks() != null && (projectRiskHistoryData.getMsg().getRisks().size()) > 0) {
							loadSuccess();
							risks.addAll(projectRiskHistoryData.getMsg().getRisks());
							projectRiskAdapter.notifyDataSetChanged();
							// A page shorter than 20 rows is taken as the last one; hiding the
							// spinner here also stops the scroll listener from paging. A full page
							// keeps the spinner, so a following empty page ends in the else branch
							// below.
							if (projectRiskHistoryData.getMsg().getRisks().size() < 20) {
								pb_foot_loading.setVisibility(View.GONE);
								tv_foot_loading.setText("没有更多数据了");
							} else {
								pb_foot_loading.setVisibility(View.VISIBLE);
								tv_foot_loading.setVisibility(View.GONE);
							}
						} else {
							pb_foot_loading.setVisibility(View.GONE);
							tv_foot_loading.setText("没有更多数据了");
						}
					} else { //失败
						// Any errcode other than 200 shows the no-data state.
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
				Log.i("projectID", responseInfo.result.toString());
				// Cleared after every outcome handled in onSuccess, so the next scroll can load
				// again.
				loading = false;
			}
		});
	}

	private void initData() {
		// Categories 1 to 4 each get their own title. Type 0, the default when the extra is
		// missing, shows a not-found toast and finishes the activity. Other values leave the title
		// as it is.
		switch (type) {
			case 0:
				ToastUtils.shortgmsg(getApplicationContext(), "没有找到相关数据");
				this.finish();
				break;
			case 1:
				setBaseTitle("质量历史数据");
				break;
			case 2:
				setBaseTitle("进度历史数据");
				break;
			case 3:
				setBaseTitle("安全历史数据");
				break;
			case 4:
				setBaseTitle("计量历史数据");
				break;
		}
	}

	private void addFootView() {
		// The footer holds both the spinner and the status text that getData switches between.
		View loadView = View.inflate(getApplicationContext(), R.layout.foot_view, null);
		pb_foot_loading = (ProgressBar) loadView.findViewById(R.id.pb_foot_loading);
		tv_foot_loading = (TextView) loadView.findViewById(R.id.tv_foot_loading);
		lv_project_risk.addFooterView(loadView);
	}

	private void bindView() {
		lv_project_risk = (ListView) findViewById(R.id.lv_project_risk);
		setTitleLeftIcon(R.drawable.nine);
		// The adapter holds the risks list itself, so later addAll calls appear after
		// notifyDataSetChanged.
		projectRiskAdapter = new ProjectRiskAdapter(this, risks, type);
		lv_project_risk.setAdapter(projectRiskAdapter);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		// Absent extras become 0 for type and null for the strings; initData and getData handle
		// those values.
		type = intent.getIntExtra("type", 0);
		project_id = intent.getStringExtra("project_id");
		project_or_group = intent.getStringExtra("project_or_group");
		project_group_id = intent.getStringExtra("project_group_id");
		Log.i("ProjectRiskActivity", type + "--" + project_id + "--" + project_or_group + "--" + project_group_id);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Emptying the list makes the computed page index 1 again, so a reload starts from the
		// first page.
		risks.clear();
		getData();
	}

	@Override
	public void onTitleLeftClick() {
		super.onTitleLeftClick();
		// Finishes every activity registered with ActivityCollector, not only this one.
		ActivityCollector.finishAll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addActivity call made in onCreate.
		ActivityCollector.removeActivity(this);
	}
}
