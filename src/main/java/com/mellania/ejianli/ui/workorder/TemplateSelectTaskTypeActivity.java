/*
 * Shows a list of task types fetched from the server and returns the one the user taps to the
 * activity that launched it. onCreate sets up the shared list layout and the title. getData then
 * sends an authorized GET, parses the reply's "msg" field into a TemplateGdTaskTypeResult and
 * gives its gxxhs list to MyAdapter. A row click puts the tapped item in the "result" extra, sets
 * RESULT_OK and finishes, so the caller must start this screen for a result. Failures and non-200
 * replies show the no-network state, and onReloadClick repeats the request from there.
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
import com.mellania.ejianli.bean.TemplateGdTaskTypeResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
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

public class TemplateSelectTaskTypeActivity extends BaseActivity {

	private ListView lv;
	/**
	 * Replaced on each successful reply; the adapter keeps a reference to its gxxhs list rather
	 * than a separate list.
	 */
	private TemplateGdTaskTypeResult templateGdTaskTypeResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		// lv is bound before getData because the response callback sets its adapter.
		initDatas();
		getData();
	}

	private void fetchIntent() {
		getIntent();
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void bindListeners() {

	}

	private void initDatas() {
		setBaseTitle("任务类型");
	}

	/**
	 * Reached from the base activity's reload control after a failure; it runs the same request
	 * again.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	private void getData() {
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).getString("token", "");
		params.addHeader("Authorization", token);
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getGxxhs, params,
				new RequestCallBack<String>() {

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
							// Both keys are read with getString, so a reply missing errcode or msg
							// throws JSONException and reaches the catch block before the list
							// changes.
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);

							// errcode is compared as a number, so both "200" and "0200" count as
							// success.
							if (Integer.parseInt(str) == 200) {
								// msg是gson
								loadSuccess();
								templateGdTaskTypeResult = JsonUtils.ToGson(
										msg, TemplateGdTaskTypeResult.class);
								// A null result, a null list and an empty list all lead to the
								// no-data state instead of an adapter.
								if (templateGdTaskTypeResult != null
										&& templateGdTaskTypeResult.gxxhs != null
										&& templateGdTaskTypeResult.gxxhs
												.size() > 0) {
									lv.setAdapter(new MyAdapter(context,
											templateGdTaskTypeResult.gxxhs));
								} else {
									loadNoData();
								}
							} else {
								// For any other code, the server's own msg text is shown as the
								// toast.
								loadNonet();
								ToastUtils.shortgmsg(context, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
							ToastUtils.shortgmsg(
									context,
									context.getResources().getString(
											R.string.net_error));
						}
					}
				});
	}

	private class MyAdapter extends BaseListAdapter<TemplateGdTaskTypeResult.Type> {
		public MyAdapter(Context context, List<TemplateGdTaskTypeResult.Type> list) {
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
			viewHolder.tv.setText(list.get(position).gxxhmc);

			// The listener is attached again on every bind because a recycled row may have
			// belonged to another position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The item type must be Serializable for this cast, and the caller reads the
					// tapped entry back from the "result" extra.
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
