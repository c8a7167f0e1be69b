/*
 * Shows the check items of one completion acceptance, fetched over HTTP by com_acceptance_id, and
 * returns the tapped item's node_id to the caller with RESULT_OK. fetchIntent builds url and reads
 * the stored token. bindView attaches the adapter to the shared items list, and getData fills
 * items and notifies that adapter, so fetchIntent and bindView must run before getData. onResume
 * clears items and fetches them again each time the screen comes back.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.AddTaskNoteListInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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

public class AddTaskNoteListActivity extends BaseActivity {

	private XListView mListView;
	private CompletionAcceptanceAdapter completionAcceptanceAdapter;
	/**
	 * Shared list that the adapter reads directly; getData, onReloadClick and onResume replace its
	 * contents.
	 */
	private List<AddTaskNoteListInfo.Items> items = new ArrayList<AddTaskNoteListInfo.Items>();
	private String url;
	/**
	 * When true, onStart skips the loading view; onResume sets it to false.
	 */
	private boolean isRefresh;
	private String token;
	private String com_acceptance_id;
	private AddTaskNoteListInfo addTaskNoteList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_note_list);
		fetchIntent();
		bindView();
		getData();
		bindListener();
	}

	private void bindListener() {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// List positions are one ahead of items, so position 1 maps to items[0].
				intent.putExtra("node_id", items.get(position - 1).node_id);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// The loading view is shown only when this is not a refresh.
						if (!isRefresh) {
							loadStart();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						Log.i("111", result.result.toString());
						try {
							JSONObject jsonObject = new JSONObject(result.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							if (errcode.equals("200")) {
								addTaskNoteList = new AddTaskNoteListInfo();
								// The item list is parsed from the msg field's string, not from
								// the whole body.
								addTaskNoteList = JsonUtils.ToGson(msg,
										AddTaskNoteListInfo.class);
								// A null result, null items or an empty list shows the no-data
								// state.
								if (addTaskNoteList != null && addTaskNoteList.items != null
										&& addTaskNoteList.items.size() > 0) {
									loadSuccess();
									items.clear();
									items.addAll(addTaskNoteList.items);
									completionAcceptanceAdapter
											.notifyDataSetChanged();
								} else {
									loadNoData();
								}
							} else {
								// A body errcode other than "200" shows the no-data state, while a
								// failed request or bad JSON shows the no-network state.
								loadNoData();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}
					}
				});

	}

	private void fetchIntent() {
		// The token is read once here and reused for every later request.
		token = SpUtils.getInstance(context).getString("token", null);
		com_acceptance_id = getIntent().getStringExtra("com_acceptance_id");
		url = ConstantUtils.getComAccItems + "/" + com_acceptance_id;
	}

	private void bindView() {
		setBaseTitle("选择节点");
		mListView = (XListView) findViewById(R.id.lv_completion_acceptance);
		completionAcceptanceAdapter = new CompletionAcceptanceAdapter(context,
				items);
		mListView.setAdapter(completionAcceptanceAdapter);
		mListView.setDividerHeight(2);
		// Pull-to-refresh is off, so reloads come only from onResume and onReloadClick.
		mListView.setPullRefreshEnable(false);
		// 设置可加载
		mListView.setPullLoadEnable(true);
		mListView.stopLoadMore();
		mListView.setPullLoadFinish();
	}

	/*************************** 完工验收Adapter ****************************************/
	private class CompletionAcceptanceAdapter extends BaseListAdapter {

		public CompletionAcceptanceAdapter(Context context,
				List<AddTaskNoteListInfo.Items> list) {
			super(context, list);
		}

		@Override
		public int getCount() {
			// Reads the outer items list, which is the same list passed to the constructor.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_com_notelist,
						null);
				holder.tv_item_name = (TextView) convertView
						.findViewById(R.id.tv_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item_name.setText(items.get(position).name);
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView tv_item_name;
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Clearing before the fetch drops old rows if the new request fails.
		items.clear();
		getData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		isRefresh=false;
		// The list is emptied and redrawn before the fetch, so stale items are never shown while
		// new data loads.
		items.clear();
		completionAcceptanceAdapter.notifyDataSetChanged();
		getData();
	}
}
