/*
 * Shows a selectable list of hazard entries fetched from the server and returns the chosen one to
 * the caller as an activity result. onCreate reads an optional parent_id extra, wires views and
 * listeners, then starts one GET request. A good response replaces hazardsLists and installs a
 * SafeHazardAdapter, and the adapter and the click handler both read that same list by position.
 * When parent_id is present the request is filtered by it and the title reads as hazard factors;
 * otherwise the unfiltered list is shown under the activities, products or services title.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.HazardTypeListBean;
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

public class HazardTypeActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_title;
	private ListView list_view;
	private HazardTypeListBean hazardTypeListBean;
	/**
	 * Starts empty, so the list has zero rows and nothing can be clicked until a successful
	 * response swaps in the server's list.
	 */
	private List<HazardTypeListBean.HazardBean> hazardsLists = new ArrayList<HazardTypeListBean.HazardBean>();
	/**
	 * Null or empty means no parent filter. It decides both the query parameter and the title.
	 */
	private String parent_id;
	private SafeHazardAdapter safeHazardAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_hazard_type, R.id.rl_top, R.id.list_view);
		fetchIntent();
		bindViews();
		setListener();
		getData();
		// TextUtils.isEmpty treats a missing extra and an empty string alike, so both give the
		// top-level title.
		if (!TextUtils.isEmpty(parent_id)) {
			tv_title.setText("危害因素");
		} else {
			tv_title.setText("活动、产品或服务");
		}
	}

	private void fetchIntent() {
		parent_id = getIntent().getStringExtra("parent_id");
	}

	private void bindViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		list_view = (ListView) findViewById(R.id.list_view);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reuses the launching intent, so the result also carries whatever extras the
				// caller sent, such as parent_id, alongside id and name.
				Intent intent = getIntent();
				// Position indexes hazardsLists directly, which lines up with the rows because the
				// adapter reads the same list.
				intent.putExtra("id", hazardsLists.get(position).hazards_id);
				intent.putExtra("name", hazardsLists.get(position).name);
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

	private void getData() {
		loadStart();
		// The token defaults to null when none has been stored, and it is passed unchanged as the
		// Authorization header.
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getHazardsLists;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Added only when non-empty, so the top-level request carries no parent_id parameter at
		// all.
		if (!TextUtils.isEmpty(parent_id)) {
			params.addQueryStringParameter("parent_id", parent_id);
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.shortgmsg(context, "没有数据");
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("manager", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// The response is an envelope: errcode as a string, and msg holding the
					// payload JSON that Gson maps onto HazardTypeListBean. getString throws
					// JSONException if either key is missing, which lands in the catch below.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						hazardTypeListBean = JsonUtils.ToGson(msg, HazardTypeListBean.class);
						// A null or empty hazardsLists, a non-200 errcode and unparseable JSON all
						// end in loadNoData; only a non-empty list installs an adapter.
						if (hazardTypeListBean.hazardsLists != null && hazardTypeListBean.hazardsLists.size() > 0) {
							hazardsLists = hazardTypeListBean.hazardsLists;
							// A fresh adapter is made for each response. It reads the field, so
							// hazardsLists must be reassigned before the adapter is attached.
							safeHazardAdapter = new SafeHazardAdapter();
							list_view.setAdapter(safeHazardAdapter);
						} else {
							loadNoData();
						}

					} else {
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNoData();
				}

			}
		});
	}

	class SafeHazardAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return hazardsLists.size();
		}

		@Override
		public Object getItem(int position) {
			return hazardsLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler relies on position, not on this id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycles rows: a row is inflated and its holder stored as the tag only once, and
			// later calls reuse the tag's TextView.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_safe_hazard_type, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_name.setText(hazardsLists.get(position).name);
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
		}
	}

}
