/*
 * Shows the projects for the saved project group as a list of names and returns the tapped one to
 * the caller. The list is fetched with the saved token and stored in list. The same list backs
 * both the adapter and the click handler, so a tap's position picks the matching Unit. The chosen
 * unit goes into the result intent under "unit", and the activity finishes with RESULT_OK.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureProjectResult;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONObject;

public class MeasureChooseFloorActivity extends BaseActivity {

	private ListView lv;
	/**
	 * Set only after a 200 response with a non-empty projects list; the click handler indexes it
	 * by the tapped position.
	 */
	private List<MeasureProjectResult.Unit> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		bindViews();
		bindListeners();
		initDatas();
		getData();
	}

	private void initDatas() {
		setBaseTitle("选择楼");
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MeasureProjectResult.Unit unit = list.get(position);
				Intent intent = new Intent();
				// The caller reads the chosen unit from the "unit" extra of the returned intent.
				intent.putExtra("unit", unit);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	private void getData() {
		loadStart();

		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		String projectId = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		// Sends a GET to getProjects with the project group id appended as a path segment and the
		// token as the Authorization header.
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getProjects + "/"
				+ projectId, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				Toast.makeText(context, "网络连接异常，请检查网络连接", 2000).show();
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The loading state is cleared before parsing, so a parse failure shows the reload state.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// Only errcode 200 counts as success; any other code gets the same toast and
					// reload state as a network failure.
					if (errcode.equals("200")) {
						MeasureProjectResult result = JsonUtils.ToGson(msg,
								MeasureProjectResult.class);
						// A null or empty projects list shows the no-data state and leaves both
						// list and the adapter unchanged.
						if (result.projects != null
								&& result.projects.size() > 0) {
							list = result.projects;
							MyAdapter adapter = new MyAdapter(context, list);
							lv.setAdapter(adapter);
						} else {
							loadNoData();
						}
					} else {
						Toast.makeText(context, "网络连接异常，请检查网络连接", 2000).show();
						loadNonet();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A malformed body also ends in the no-network state, so the reload button can
					// retry.
					loadNonet();
				}

			}
		});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Reloading repeats the fetch; on success it replaces list and sets a new adapter.
		getData();
	};

	private class MyAdapter extends BaseListAdapter<MeasureProjectResult.Unit> {

		public MyAdapter(Context context,
				List<MeasureProjectResult.Unit> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row reuses its inflated view and holder, and only the name text is set
			// for each position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();

				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MeasureProjectResult.Unit unit = list.get(position);
			viewHolder.tv.setText(unit.name);
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}

	}
}
