/*
 * Fetches the rock segments for the id given by the "gdid" extra and returns the chosen one to the
 * caller. The id is appended to the getWallRocks path, and the reply's "msg" is parsed into a
 * TemplateRockResult. Each Rock is shown as its start and end mileage. Clicking a row returns the
 * Rock in the "result" extra with RESULT_OK and finishes. Failed requests and non-200 codes show a
 * toast and the no-network state.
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
import com.mellania.ejianli.bean.TemplateRockResult;
import com.mellania.ejianli.ui.BaseActivity;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateSelectWeiyanduanActivity extends BaseActivity {

	private ListView lv;
	/**
	 * Read from the launching intent and used as the last path segment of the request.
	 */
	private String gdid;
	private TemplateRockResult templateRockResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getData();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		// fetchIntent runs before getData in onCreate, so gdid is set when the URL is built.
		gdid=intent.getStringExtra("gdid");
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void bindListeners() {
	
	}

	private void initDatas() {
		setBaseTitle("围岩段");
	}

	private void getData() {
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).getString("token", "");
		params.addHeader("Authorization", token);
		// The id is a path segment, not a query parameter. With gdid "17" the URL is getWallRocks
		// followed by "/17", and a missing extra gives "/null".
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getWallRocks + "/" + gdid,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNonet();
						ToastUtils.shortgmsg(
								context,
								context.getResources().getString(
										R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);

							// errcode is compared as a number, so "200" and "0200" both count as
							// success.
							if (Integer.parseInt(str) == 200) {
								// msg是gson
								loadSuccess();
								templateRockResult = JsonUtils.ToGson(
										msg, TemplateRockResult.class);
								// A null result, a null rocks list and an empty list all show the
								// no-data state.
								if (templateRockResult != null
										&& templateRockResult.rocks != null
										&& templateRockResult.rocks
												.size() > 0) {
									lv.setAdapter(new MyAdapter(context,
											templateRockResult.rocks));
								} else {
									loadNoData();
								}
							} else {
								// For other codes, the server's msg text is shown directly as the
								// toast.
								loadNonet();
								ToastUtils.shortgmsg(context, msg);
							}

						} catch (JSONException e) {
							// A JSONException only switches to the no-network state; unlike
							// onFailure, no toast is shown.
							e.printStackTrace();
							loadNonet();
						}
					}
				});
	
	}


	private class MyAdapter extends BaseListAdapter<TemplateRockResult.Rock> {
		public MyAdapter(Context context, List<TemplateRockResult.Rock> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			TemplateRockResult.Rock rock = list.get(position);
			// The label is the two mileage values, each passed through Util.subMileage, joined by
			// a hyphen, in the form "start-end".
			String text = Util.subMileage(rock.mileage_start)+ "-" + Util.subMileage(rock.mileage_end);
			viewHolder.tv.setText(text);
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 Intent intent=new Intent();
					 // Rock must be Serializable for this cast; the caller reads the chosen
					 // segment from the "result" extra.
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
