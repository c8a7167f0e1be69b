/*
 * Shows the project groups fetched from the server and returns the one the user taps to the
 * calling activity as its result. onCreate binds the views and listeners, then sends a GET
 * request. Its callback parses the response, replaces the shared list field and attaches a new
 * adapter, and both the item click handler and the adapter read that same field. A failed request,
 * a non-200 code or a JSONException switches the base screen to its no-network state, and
 * onReloadClick repeats the request from there.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.InspectionProjectBean;
import com.mellania.ejianli.bean.InspectionProjectBean.ProjectGroupBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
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

/**
 * 单选项目
 */
public class QualityProjectSelectActivity extends BaseActivity {

	private ImageView iv_back;

	private int pageIndex = 1;// 页面
	private int pageSize = 50;// 每页显示多少条数据
	private int totalPage = 0;// 总共页数
	private XListView list_view_project;

	/**
	 * Replaced as a whole in onSuccess. The adapter and the click handler read this field each
	 * time they run, so they always see the latest response.
	 */
	private List<ProjectGroupBean> list = new ArrayList<InspectionProjectBean.ProjectGroupBean>();
	private ProjectAdapter projectAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_project_select, R.id.ll_top,
				R.id.list_view);
		fetchIntent();
		bindView();
		setListener();
		getProjectData();
	}

	private void fetchIntent() {
	}

	private void bindView() {

		iv_back = (ImageView) findViewById(R.id.iv_back);
		list_view_project = (XListView) findViewById(R.id.list_view_project);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);

		// Both pull gestures are off, so the rows shown come only from the single request in
		// getProjectData.
		list_view_project.setPullRefreshEnable(false);
		list_view_project.setPullLoadEnable(false);

		list_view_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// XListView 带有头部，位置需减一
				ProjectGroupBean inProjectGroups = list
						.get(position - 1);

				// The launching intent is reused as the result, so any extras the caller put in
				// come back along with the chosen group. The id is turned into a string by
				// concatenation, e.g. 12 becomes "12".
				Intent intent = getIntent();
				intent.putExtra("project_group_id",
						"" + inProjectGroups.project_group_id);
				intent.putExtra("project_group_name",
						inProjectGroups.project_group_name);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void getProjectData() {
		// The login token saved in preferences is sent as the Authorization header.
		String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		// The range query picks the scope: "1" when either Util check on the current unit holds,
		// otherwise "2".
		if (Util.isCurrentUnitIsJianli(context)
				|| Util.isCurrentUnitIsShigongfang(context)) {
			params.addQueryStringParameter("range", "1");
		} else {
			params.addQueryStringParameter("range", "2");
		}

		// Every request from this screen asks for status 1.
		params.addQueryStringParameter("status", "1");
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getProjectGroupsByUnit, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The no-network state gives the user a reload action, which ends up in
						// onReloadClick and calls this method again.
						loadNonet();
						ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loadSuccess();

						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", arg0.result);

							// Only a code of 200 counts as success, and then the msg field holds
							// the JSON payload for InspectionProjectBean.
							if (Integer.parseInt(errcode) == 200) {

								InspectionProjectBean inspectionProjectBean = JsonUtils
										.ToGson(msg, InspectionProjectBean.class);
								list = inspectionProjectBean.projectGroups;

								// A null or empty group list shows the no-data state and sets no
								// adapter, so nothing can be tapped.
								if (list != null && list.size() > 0) {
									projectAdapter = new ProjectAdapter();
									list_view_project
											.setAdapter(projectAdapter);
								} else {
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
		getProjectData();
	}

	/**
	 * Rows are built straight from the activity's list field. Every row has item id 0, which is
	 * fine because selection is done by position.
	 */
	class ProjectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_people_name,
						null);
				viewHolder.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_select);
				viewHolder.tv_company_name = (TextView) convertView
						.findViewById(R.id.tv_company_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ProjectGroupBean inProjectGroups = list
					.get(position);

			viewHolder.tv_company_name
					.setText(inProjectGroups.project_group_name);
			// Rows are recycled, so both branches set the selected state explicitly. Otherwise a
			// reused row would keep the previous row's indicator.
			if (inProjectGroups.isSelected) {
				viewHolder.iv_select.setSelected(true);
			} else {
				viewHolder.iv_select.setSelected(false);
			}

			return convertView;
		}

		class ViewHolder {

			ImageView iv_select;
			TextView tv_company_name;

		}

	}
}
