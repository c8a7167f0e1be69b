/*
 * Lists the tenders of the project group kept in shared preferences and lets the user link one of
 * them to the project whose id came in the launching intent. onCreate reads both ids, binds the
 * ListView to tenderList, then getDatas fills that list with an authorized GET. The adapter holds
 * the same list object, so getDatas refills it in place and notifies the adapter. The top-right
 * button opens AddNewTenderActivity, and a RESULT_OK return reloads the list. In each row, the
 * button sends the link through setTender and, on success, returns tenders_id to the caller and
 * closes; tapping the rest of the row opens the tender's details instead.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectTenderListActivity extends BaseActivity {

	/**
	 * Read from shared preferences, not from the intent; when unset it is an empty string, so the
	 * GET URL then ends in a bare slash.
	 */
	private String project_group_id;
	private String project_id;
	/**
	 * Shared with the adapter, so it is cleared and refilled but never reassigned; otherwise
	 * notifyDataSetChanged would not see the new rows.
	 */
	private List<TenderInfo.TenderssBean> tenderList = new ArrayList<>();
	private ListView lv;
	private MyAdapter adapter;
	/**
	 * Request code for AddNewTenderActivity, matched again in onActivityResult.
	 */
	final private int NEW_TENDER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		// The order matters: fetchIntent supplies project_group_id for getDatas, and initDatas
		// must attach the adapter before getDatas can fill it.
		fetchIntent();
		bindViews();
		initDatas();
		getDatas();
		bindListeners();
	}

	private void fetchIntent() {
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		project_id = getIntent().getStringExtra("project_id");
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		setRight1ResouceId(R.drawable.add_change_task);
		setBaseTitle("添加标段");
		adapter = new MyAdapter(context, tenderList);
		lv.setAdapter(adapter);
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent intent = new Intent(context, AddNewTenderActivity.class);
		startActivityForResult(intent, NEW_TENDER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the NEW_TENDER request reloads; a cancelled add leaves the
		// current list as it is.
		if (resultCode == RESULT_OK) {
			if (requestCode == NEW_TENDER) {
				getDatas();
			}
		}
	}

	private void bindListeners() {
	}

	/**
	 * Links one tender to the current project on the server with the JSON body {"tenders_id":
	 * tenders_id, "project_ids": [project_id]}, where the list has one element. On errcode "200"
	 * the launching intent itself is reused as the result with tenders_id added, so any extras the
	 * caller sent come back with it.
	 */
	private void setTender(final String tenders_id) {
		RequestParams requestParams = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get("token",
				null);
		requestParams.addHeader("Authorization", token);
		List
				list = new ArrayList<>();
		list.add(project_id);
		Map<String, Object> map = new HashMap<>();

		map.put("tenders_id", tenders_id);
		map.put("project_ids", list);
		Log.e("tag", project_id + " !!  ");
		Gson gson = new Gson();
		try {
			requestParams.setBodyEntity(new StringEntity(gson.toJson(map),
					"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.tendersProject,
				requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						UtilLog.e("tag", "请求异常" + exception
								+ "--" + msg);
						Toast.makeText(context, "请求失败，请检查网络是否连接",
								Toast.LENGTH_LONG).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						UtilLog.e("tag", result.result);
						try {
							JSONObject jsonObject = new JSONObject(result.result);
							// getString also turns a numeric errcode into text, so both 200 and
							// "200" pass the check below.
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							if (errcode.equals("200")) {
								Toast.makeText(context, "标段成功",
										Toast.LENGTH_LONG).show();
								Intent intent = getIntent();
								intent.putExtra("tenders_id", tenders_id);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								Toast.makeText(context, msg, Toast.LENGTH_LONG)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});

	}

	/**
	 * Loads the tenders of project_group_id and reports the screen state: loadNonet runs on a
	 * network failure, on a non-200 errcode, or on a reply that is not valid JSON.
	 */
	private void getDatas() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		String url = ConstantUtils.getTenderss + "/" + project_group_id;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String s) {
				ToastUtils.shortgmsg(context, getResources().getString(
						R.string.net_error));
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result.toString());
				// loadSuccess runs before parsing; a JSONException below switches to loadNonet.
				loadSuccess();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					// msg carries the payload; getString yields its JSON text, which ToGson then
					// maps onto TenderInfo.
					String msg = jsonObject.getString("msg");
					if (errcode.equals("200")) {

						TenderInfo tenderInfo = JsonUtils.ToGson(msg,
								TenderInfo.class);
						// A missing or empty tenderss leaves the previous rows on screen; the list
						// is replaced only when at least one tender comes back.
						if (tenderInfo.tenderss != null && tenderInfo.tenderss.size() > 0) {
							tenderList.clear();
							tenderList.addAll(tenderInfo.tenderss);
							adapter.notifyDataSetChanged();
						}
					} else {
						ToastUtils.shortgmsg(context, msg);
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
		getDatas();
	}

	class MyAdapter extends BaseListAdapter<TenderInfo.TenderssBean> {

		public MyAdapter(Context context, List<TenderInfo.TenderssBean> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and does not use convertView, so every row gets new
			// listeners bound to its own tender.
			convertView = inflater.inflate(R.layout.item_tender_list, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_tender_name = (TextView) convertView
					.findViewById(R.id.tv_tender_name);
			holder.iv_add_tender = (ImageButton) convertView
					.findViewById(R.id.iv_add_tender);
			holder.ll_parent=(LinearLayout)convertView.findViewById(R.id.ll_parent);

			// Captured as final so that both click listeners act on this row's tender.
			final TenderInfo.TenderssBean com = list.get(position);
			holder.tv_tender_name.setText(com.tenders_name);
			holder.tv_tender_name.setFocusable(false);
			holder.ll_parent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in=new Intent(SelectTenderListActivity.this,TenderDetailsActivity.class);
					in.putExtra("tenders_id",com.tenders_id);
					startActivity(in);
				}
			});
			holder.iv_add_tender.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The PUT is only queued here; finish runs once its reply reports success.
					setTender(com.tenders_id);
				}
			});
			holder.iv_add_tender.setVisibility(View.VISIBLE);
			return convertView;
		}

		class ViewHolder {
			private TextView tv_tender_name;
			private ImageButton iv_add_tender;
			private LinearLayout ll_parent;
		}
	}

	/**
	 * Gson target for the msg payload, matched by field name; for example, a tenders_name key
	 * fills tenders_name and the tenderss array fills the list.
	 */
	class TenderInfo implements Serializable {
		public List<TenderssBean> tenderss;

		public class TenderssBean {

			public String comment;
			public String create_time;
			public int create_user_id;
			public int project_group_id;
			public String tenders_id;
			public String tenders_name;
		}
	}
}
