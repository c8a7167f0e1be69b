/*
 * Fetches the projects of one unit for the group and unit ids received in the intent, lists their
 * names, and returns the chosen one to the caller. onCreate reads the intent and token first,
 * binds the views and listeners, then starts the request. The reply fills the shared data list,
 * which the inner adapter and the click listener both index by row position. Picking a row sets
 * RESULT_OK and finishes.
 */
package com.mellania.ejianli.ui.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.FloorsInfo;
import com.mellania.ejianli.ui.BaseActivity;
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

/**
 * 获取楼的信息
 */
public class ChooseFloorActivity extends BaseActivity {

	private String token;
	private TextView tv_back;
	private String project_group_id;
	private String unit_id;
	private ListView lv_choose_floor;
	private List<FloorsInfo.ProjectsEntity> data = new ArrayList<FloorsInfo.ProjectsEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_choose_floor, R.id.rl_title,
				R.id.lv_choose_floor);
		fetchIntent();
		bindViews();
		bindListener();
		getData();
	}

	private void getData() {
		// The ids are sent both as URL path segments and again as query parameters, for example
		// base/12/34?project_group_id=12&unit_id=34.
		String url = ConstantUtils.getProjectsOfUnit + "/" + project_group_id
				+ "/" + unit_id;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("unit_id", unit_id);
		// Failure, a non-"200" errcode and a JSON error all end in loadNonet. A "200" reply calls
		// loadSuccess, followed by loadNoData when it holds no projects.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtils.shortgmsg(context, "网络访问异常，请连接网络");
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						try {
							JSONObject json = new JSONObject(result.result);
							String errcode = json.getString("errcode");
							// msg is read with getString, which returns an object value as its
							// JSON text, so it is decoded a second time by JsonUtils.ToGson into
							// FloorsInfo.
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								loadSuccess();
								FloorsInfo floor = JsonUtils.ToGson(msg,
										FloorsInfo.class);
								if (floor.getProjects() != null
										&& floor.getProjects().size() > 0) {
									// Rows are appended, not replaced; getData runs once per
									// onCreate, so the list starts empty.
									data.addAll(floor.getProjects());
									ChooseFloorAdapter chooseFloorAdapter = new ChooseFloorAdapter();
									lv_choose_floor.setAdapter(chooseFloorAdapter);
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

	private void bindListener() {
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_choose_floor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The launching intent itself is reused as the result, so it carries back its
				// original extras, such as project_group_id and unit_id, alongside the chosen
				// project_name and project_id.
				Intent intent = getIntent();
				intent.putExtra("project_name", data.get(position).getName());
				intent.putExtra("project_id", data.get(position)
						.getProject_id());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void bindViews() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		lv_choose_floor = (ListView) findViewById(R.id.lv_choose_floor);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		unit_id = intent.getStringExtra("unit_id");
		// The token must be read here, before getData builds the Authorization header from it.
		token = SpUtils.getInstance(context).get("token", null);
	}

	/**
	 * Caches the row's TextView in the view's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView tv_floor_name;
	}

	private class ChooseFloorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are identified by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.base_item_tv, null);
				holder.tv_floor_name = (TextView) convertView
						.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_floor_name.setText(data.get(position).getName());
			return convertView;
		}
	}

}
