/*
 * Lists the worksites of the tunnel whose id is stored under "tunnel_id" and lets the user pick
 * one. The fetch runs once in onCreate and again from the reload action of the base error state.
 * Tapping a row returns that site as the "result" extra with RESULT_OK and closes the screen.
 */
package com.mellania.ejianli.ui.workorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.WorksiteResult;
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

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class TunnelSelectWorkSiteActivity extends BaseActivity {

	private ListView lv;

	/**
	 * Holds the last parsed response. The adapter is given its sites list, not a copy built here.
	 */
	private WorksiteResult worksiteResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// Runs last, after bindViews, because the response callback writes the adapter into lv.
		getData();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	private void fetchIntent() {
		getIntent();
	}

	private void bindViews() {

		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		setBaseTitle("选择工点");
	}

	private void getData() {
		loadStart();
		RequestParams params = new RequestParams();
		// 头信息
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);

		HttpUtils httpUtils = new HttpUtils();
		// This is empty when no tunnel has been chosen or fetched yet, and the request then goes
		// out with an empty projectId.
		String tunnel_id = SpUtils.getInstance(context).getString("tunnel_id", "");
		httpUtils.configCurrentHttpCacheExpiry(0);

		params.addQueryStringParameter("projectId", tunnel_id);

		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getWorksites, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					String errcode = object.getString("errcode");
					String msg = object.getString("msg");
					// A body that is not JSON or lacks errcode or msg throws before this line, so
					// the catch below shows the no-network state instead.
					loadSuccess();
					if (errcode.equals("200")) {
						worksiteResult = JsonUtils.ToGson(msg, WorksiteResult.class);
						// A null result, a null sites list or an empty one all lead to the no-data
						// state instead of an empty list.
						if (worksiteResult != null && worksiteResult.sites != null && worksiteResult.sites.size() > 0) {
							lv.setAdapter(new MyAdapter(context, worksiteResult.sites));
						} else {
							loadNoData();
						}

					} else {
						ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
						loadNonet();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Unlike the failure and non-200 paths, a parse error shows the no-network
					// state without a toast.
					loadNonet();
				}
			}
		});
	}

	private void bindListeners() {

	}

	private class MyAdapter extends BaseListAdapter<WorksiteResult.Site> {

		public MyAdapter(Context context, List<WorksiteResult.Site> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflated with a null parent, so the row root's own layout_ attributes are not
				// applied.
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// list is the adapter's backing list from BaseListAdapter, and position indexes it
			// directly.
			holder.tv.setText(list.get(position).gdmc);
			// The listener is rebound on every bind so a recycled row returns the site at its
			// current position, captured through the final parameter.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A fresh intent is used, so only "result" goes back to the caller. The cast
					// selects the Serializable putExtra overload.
					Intent intent = new Intent();
					intent.putExtra("result", (Serializable) list.get(position));
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}

	}

}
