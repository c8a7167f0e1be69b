/*
 * Shows a paged list of alarms fetched with a GET to the getSmartAlarms endpoint, using the token
 * and project group id read from shared preferences. onCreate reads those values, binds the views,
 * wires the listeners and requests page 1. Pull-to-refresh and reload reset pageIndex to 1, and
 * load-more increments it; all three go through getData, whose callback replaces the list for page
 * 1 and appends to it for later pages. pageIndex is shared between the request and its callback,
 * so a failed later page decrements it back and the next load-more asks for the same page again.
 * Tapping a row opens the detail screen with that alarm.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.SideProtectionBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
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

/**
 * 侧边防
 * 
 */
public class SideProtectionActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private ImageView iv_back;
	private XListView xListView;
	private String project_group_id;
	private String token;
	/**
	 * Backs the adapter and the row-click lookup. A page-1 response replaces this reference, and
	 * later pages append into it.
	 */
	private List<SideProtectionBean.AlarmBean> alarmList = new ArrayList<SideProtectionBean.AlarmBean>();
	private SideProtectionAdapter sideProtectionAdapter;
	/**
	 * One-based page sent with the next request. Callbacks read it to decide between replacing and
	 * appending.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Page count from the last successful response. Once pageIndex reaches it, load-more is
	 * switched off.
	 */
	private int totalPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_side_protection, R.id.rl_top,
				R.id.xlv_base);
		// Credentials must be read before getData builds the query, and views must be bound before
		// setListener uses them.
		fetchIntent();
		bindViews();
		setListener();
		getData();
	}

	private void fetchIntent() {
		project_group_id = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		token = SpUtils.getInstance(context).getString("token", "");

	}

	private void bindViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		xListView = (XListView) findViewById(R.id.xlv_base);

	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if (position >= 1) {
					// The header takes position 0, so tapping position 3 reads alarmList index 2.
					SideProtectionBean.AlarmBean alarmBean = alarmList.get(position-1);
					Intent intent = new Intent(context,
							SideProtectionDetailActivity.class);
					Bundle bundle = new Bundle();
					// The detail screen reads the bean back under this same "alarmBean" key.
					bundle.putSerializable("alarmBean", alarmBean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		});
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
	}

	private void getData() {
		String url = ConstantUtils.getSmartAlarms;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		// Only the first page shows the full loading state; a load-more keeps the current list on
		// screen.
		if (pageIndex == 1) {
			loadStart();
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String errcode;
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("getSmartAlarms", responseInfo.result);
							// errcode arrives as a string. On 200, msg itself is a JSON document
							// holding the page and totalPage.
							if (Integer.parseInt(errcode) == 200) {
								SideProtectionBean sideProtectionBean = JsonUtils
										.ToGson(msg, SideProtectionBean.class);
								totalPage = Integer
										.parseInt(sideProtectionBean.totalPage);
								if (pageIndex == 1) {
									if (sideProtectionBean.alarms != null
											&& sideProtectionBean.alarms.size() > 0) {
										// A fresh adapter over the new list discards any pages
										// appended earlier, which is how a refresh starts over.
										alarmList = sideProtectionBean.alarms;
										sideProtectionAdapter = new SideProtectionAdapter(
												context, alarmList);
										xListView
												.setAdapter(sideProtectionAdapter);
										loadSuccess();
										xListView.stopRefresh();
									} else {
										loadNoData();
									}
								} else {
									// A later page with null alarms leaves the list unchanged but
									// still refreshes the view.
									if (sideProtectionBean.alarms != null) {
										alarmList.addAll(sideProtectionBean.alarms);
									}
									sideProtectionAdapter
											.notifyDataSetChanged();
								}
								xListView.stopLoadMore();
								// With totalPage 3, loading page 2 keeps load-more enabled, and
								// loading page 3 (3 >= 3) disables it.
								if (pageIndex >= totalPage) {
									xListView.setPullLoadFinish();
									xListView.setPullLoadEnable(false);
								} else {
									xListView.setPullLoadEnable(true);
								}
							} else if (Integer.parseInt(errcode) == 7004) {
								if (pageIndex == 1) {
									loadNoData();
								} else {
									// onLoadMore advanced pageIndex before requesting. A failed
									// page 3 returns it to 2, so the next load-more retries page
									// 3.
									pageIndex--;
									xListView.stopLoadMore();
								}
								Toast.makeText(context, msg,
										Toast.LENGTH_SHORT).show();
							} else {
								if (pageIndex == 1) {
									loadNonet();
								} else {
									pageIndex--;
									Toast.makeText(context, msg,
											Toast.LENGTH_SHORT).show();
									xListView.stopLoadMore();
								}
							}
						} catch (JSONException e) {
							// An unparsable response is handled like a network failure. Both
							// refresh and load-more indicators are stopped so neither spinner
							// stays visible.
							e.printStackTrace();
							if (pageIndex == 1) {
								loadNonet();
							} else {
								pageIndex--;
							}
							xListView.stopRefresh();
							xListView.stopLoadMore();
						}

					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						// A failed first page switches to the network-error state. A failed later
						// page keeps the loaded rows and only undoes the page advance.
						if (pageIndex == 1) {
							loadNonet();
							Toast.makeText(context, "请检查网络是否连接，然后重试",
									Toast.LENGTH_SHORT).show();
						} else {
							pageIndex--;
							Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT)
									.show();
							xListView.stopLoadMore();
						}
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

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		pageIndex = 1;
		getData();
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the success callback replace the whole list rather than
		// append.
		pageIndex = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request. Failure paths in getData decrement it again.
		pageIndex++;
		getData();
	}

	/**
	 * Draws one row per alarm from the list handed in by getData, reusing recycled row views.
	 */
	class SideProtectionAdapter extends BaseListAdapter<SideProtectionBean.AlarmBean> {

		public SideProtectionAdapter(Context context, List<SideProtectionBean.AlarmBean> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A holder is built only when a row is first inflated and is stored in the tag, so
			// recycled rows skip the view lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_side_protection,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				viewHolder.tv_alarm_time = (TextView) convertView
						.findViewById(R.id.tv_alarm_time);
				viewHolder.tv_id = (TextView) convertView
						.findViewById(R.id.tv_id);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SideProtectionBean.AlarmBean alarmBean = list.get(position);
			viewHolder.tv_title.setText(alarmBean.describe);
			viewHolder.tv_type.setText(alarmBean.alarm_kind);
			viewHolder.tv_id.setText("事件号：" + alarmBean.code);
			// An empty time clears the text explicitly, so a recycled row does not keep the
			// previous alarm's time.
			if (!TextUtils.isEmpty(alarmBean.trigger_time)) {
				viewHolder.tv_alarm_time.setText("触发报警时间："
						+ alarmBean.trigger_time);
			} else {
				viewHolder.tv_alarm_time.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_title;
			TextView tv_type;
			TextView tv_id;
			TextView tv_alarm_time;
		}
	}
}
