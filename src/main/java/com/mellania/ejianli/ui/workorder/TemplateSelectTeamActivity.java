/*
 * Lists the teams of the project group kept in preferences and returns the tapped team to the
 * caller. getData sends projectGroupId and getMembers=1 with an Authorization header. It parses
 * the reply's "msg" into a TunnelTeamResult, and the teams list fills the list through MyAdapter.
 * A row click returns that Team in the "result" extra with RESULT_OK and closes the screen.
 * Network errors, non-200 codes and any exception while handling the reply all show the same
 * net_error toast and the no-network state.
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
import com.mellania.ejianli.bean.TunnelTeamResult;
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

public class TemplateSelectTeamActivity extends BaseActivity {

	private ListView lv;
	private TunnelTeamResult tunnelTeamResult;
	private TemplateRockResult templateRockResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// lv must be bound before getData, since the callback sets its adapter.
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
		setBaseTitle("小组选择");
	}

	private void getData() {
		loadStart();

		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		String project_group_id = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		// With cache expiry set to zero, xUtils does not answer this GET from its response cache,
		// so each opening gets the current teams.
		httpUtils.configCurrentHttpCacheExpiry(0);
		params.addQueryStringParameter("projectGroupId", project_group_id);
		params.addQueryStringParameter("getMembers", "1");
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTunnelTeams, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.shortgmsg(context,
								context.getString(R.string.net_error));
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The success state is set before the body is checked. The branches below
						// switch to the no-data or no-network state when the body does not hold
						// teams.
						loadSuccess();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							// The code must be exactly the string "200"; a value such as "0200"
							// goes to the error branch.
							if (str.equals("200")) {
								tunnelTeamResult = JsonUtils.ToGson(msg,
										TunnelTeamResult.class);
								// If ToGson yields null, reading teams throws
								// NullPointerException, and the catch-all below turns that into
								// the no-network state.
								if (tunnelTeamResult.teams != null
										&& tunnelTeamResult.teams.size() > 0) {
									lv.setAdapter(new MyAdapter(context,
											tunnelTeamResult.teams));
								} else {
									loadNoData();
								}
							} else {
								// A non-200 reply shows the generic net_error text, not the
								// server's msg.
								ToastUtils.shortgmsg(context,
										context.getString(R.string.net_error));
								loadNonet();
							}

						} catch (Exception e) {
							// Any parse or mapping failure is printed and shows the no-network
							// state.
							e.printStackTrace();
							ToastUtils.shortgmsg(context,
									context.getString(R.string.net_error));
							loadNonet();
						}
					}
				});

	}

	private class MyAdapter extends BaseListAdapter<TunnelTeamResult.Team> {
		public MyAdapter(Context context, List<TunnelTeamResult.Team> list) {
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

			// team supplies the row label; the click handler reads the list again at the same
			// captured position.
			final TunnelTeamResult.Team team = list.get(position);
			viewHolder.tv.setText(team.bzmc);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Team must be Serializable for this cast, and the caller reads it back from
					// the "result" extra.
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
