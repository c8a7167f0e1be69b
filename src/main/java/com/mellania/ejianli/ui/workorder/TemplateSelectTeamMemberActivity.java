/*
 * Lists the members of one team, named by the "bzid" extra, and returns the tapped member to the
 * caller. fetchIntent must run before getData because bzid becomes the request's query parameter.
 * The reply's "msg" is parsed into a TunnelTeamMemberResult, and its members list drives
 * MyAdapter. A row click places the Member in the "result" extra and finishes with RESULT_OK.
 * Failures, non-200 codes and parse errors show a net_error toast and the no-network state.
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
import com.mellania.ejianli.bean.TunnelTeamMemberResult;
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

public class TemplateSelectTeamMemberActivity extends BaseActivity {

	private ListView lv;
	/**
	 * Team id taken from the launching intent; it is null if the caller did not supply the extra.
	 */
	private String bzid;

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
		bzid = intent.getStringExtra("bzid");
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void bindListeners() {

	}

	private void initDatas() {
		setBaseTitle("选择人员");
	}

	private void getData() {
		loadStart();

		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		// A zero cache expiry makes each opening fetch the current members instead of a cached
		// response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		params.addQueryStringParameter("bzid", bzid);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTeamMembers, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.shortgmsg(context,
								context.getString(R.string.net_error));
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Success is shown first; the branches below replace it when there are no
						// members or the reply is unusable.
						loadSuccess();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							// Only the exact string "200" is treated as success.
							if (str.equals("200")) {
								TunnelTeamMemberResult tunnelTeamMemberResult;
								tunnelTeamMemberResult = JsonUtils.ToGson(msg,
										TunnelTeamMemberResult.class);
								// A null ToGson result makes this access throw, and the catch
								// below handles it like a parse error.
								if (tunnelTeamMemberResult.members != null
										&& tunnelTeamMemberResult.members.size() > 0) {
									lv.setAdapter(new MyAdapter(context,
											tunnelTeamMemberResult.members));
								} else {
									loadNoData();
								}
							} else {
								ToastUtils.shortgmsg(context,
										context.getString(R.string.net_error));
								loadNonet();
							}
						} catch (Exception e) {
							// Parse or mapping failures are printed and show the no-network state.
							e.printStackTrace();
							ToastUtils.shortgmsg(context,
									context.getString(R.string.net_error));
							loadNonet();
						}
					}
				});

	}

	private class MyAdapter extends BaseListAdapter<TunnelTeamMemberResult.Member> {
		public MyAdapter(Context context, List<TunnelTeamMemberResult.Member> list) {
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

			viewHolder.tv.setText(list.get(position).name);
			// The listener is attached again on each bind so a recycled row uses its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The result goes into the intent that started this activity, so the reply
					// also carries the incoming extras such as "bzid" next to "result".
					Intent intent = getIntent();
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
