/*
 * Shows a list of tunnels fetched from the server for the saved project group and returns the one
 * the user taps. onCreate binds the list, sets the tap listener and title, then starts the fetch.
 * The GET request sends the saved token as the Authorization header and the saved project_group_id
 * in the path. A response with errcode "200" has its msg parsed into MeasureProjectResult, and the
 * projects are shown through MyAdapter. A tap stores the tunnel in SpUtils as well as in the
 * result intent, then finishes with RESULT_OK. Failures show the no-network state, and its reload
 * repeats the fetch.
 */
package com.mellania.ejianli.ui.workorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureProjectResult;
import com.mellania.ejianli.ui.BaseActivity;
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

import java.util.List;

import org.json.JSONObject;

public class BaseSelectTunnelActivity extends BaseActivity {

	private ListView lv;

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

		setBaseTitle("选择隧道");
	}

	private void bindViews() {

		lv = (ListView) findViewById(R.id.lv_base_listview);

	}

	private void bindListeners() {

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Rows exist only after onSuccess has assigned list and set the adapter, so
				// position indexes the same list the adapter shows.
				MeasureProjectResult.Unit unit = list.get(position);
				Intent intent = new Intent();
				intent.putExtra("name", unit.name);
				intent.putExtra("id", unit.project_id);
				// The caller reads tunnel_name from preferences rather than from the extras, so
				// both saves must happen before finish().
				SpUtils.getInstance(context).save("tunnel_name", unit.name);
				SpUtils.getInstance(context).save("tunnel_id", unit.project_id);
				setResult(RESULT_OK, intent);
				finish();

			}
		});

	}

	@Override
	public void onReloadClick() {
		// Reload re-runs the whole request, and a later success replaces both list and adapter.
		super.onReloadClick();
		getData();
	}

	/**
	 * Stays null until a response with a non-empty projects list arrives.
	 */
	private List<MeasureProjectResult.Unit> list;

	private void getData() {
		loadStart();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);

		HttpUtils httpUtils = new HttpUtils();

		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		// The path is the base URL, then the group id, then the fixed segment 213; a saved group
		// "7" gives ".../7/213".
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getProjectsByType + "/" + project_group_id + "/213", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Called before parsing so the loading state always ends; the branches
						// below may then switch to no-data or no-network.
						loadSuccess();
						try {
							JSONObject json = new JSONObject(responseInfo.result);

							// getString throws if either key is missing, which lands in the catch
							// below and is reported as a network error.
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// Any errcode other than the string "200" is shown the same way as a
							// failed request.
							if (errcode.equals("200")) {

								// msg holds the JSON payload itself, which is parsed a second time
								// into the result bean.
								MeasureProjectResult result = JsonUtils.ToGson(msg, MeasureProjectResult.class);
								// A null or empty project list shows the no-data state and leaves
								// any earlier list and adapter in place.
								if (result.projects != null&&result.projects.size()>0) {
									list = result.projects;
									MyAdapter adapter = new MyAdapter(context, list);
									lv.setAdapter(adapter);
								}else{
									loadNoData();
								}
								
							} else {
								ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
								loadNonet();
							}

						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
							loadNonet();
						}
					}
				});

	}

	private class MyAdapter extends BaseListAdapter<MeasureProjectResult.Unit> {

		public MyAdapter(Context context, List<MeasureProjectResult.Unit> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Inflated only when there is no recycled row; a recycled row reuses the views
				// cached in its tag.
				convertView = inflater.inflate(R.layout.base_item_iv_and_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_iv_and_tv);
				viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_base_iv_and_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Size and icon are reapplied on every bind, to new and recycled rows alike; the 30dp
			// size is converted to pixels with Util.dip2px.
			ViewGroup.LayoutParams params = viewHolder.iv.getLayoutParams();
			params.width = Util.dip2px(context, 30.0F);
			params.height = Util.dip2px(context, 30.0F);
			viewHolder.iv.setLayoutParams(params);
			viewHolder.iv.setBackgroundResource(R.drawable.lt2);
			MeasureProjectResult.Unit unit = list.get(position);
			viewHolder.tv.setText(unit.name);
			return convertView;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv;
		}

	}

}
