/*
 * Shows a paged, pull-to-refresh list of rectification notices for the project group stored in
 * preferences, optionally narrowed by task, building and time range taken from the Intent.
 * onCreate reads the token and filters, binds the XListView and calls getData, which works out the
 * page to request from how many notices the shared notices list already holds. Refresh, reload,
 * and a RESULT_OK return from the add or detail screen all empty that list first, so the next
 * getData asks for page 1 and rebuilds the adapter. Load-more calls getData again to append the
 * next page. Tapping a row opens its detail screen, and the right title button opens the
 * add-notice screen.
 */
package com.mellania.ejianli.ui.fhys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetindividualNotices;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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
 * 整改通知单列表
 */
public class HouseAcceptanceRectificationNoticeListActivity extends
		BaseActivity implements XListView.IXListViewListener {

	/**
	 * Sent as the page size query parameter; getData divides by a literal 20 to find the next
	 * page, so the two must agree for pages to line up.
	 */
	private int pageSize   = 20;
	/**
	 * One-based page of the current request, recomputed by getData before each send; the response
	 * callbacks read it to tell a first page (full-screen states, new adapter) from an appended
	 * page (dialog, toasts).
	 */
	private int pageIndex;
	private XListView    xlv_rectification_notice_list;
	private XlvAdapter   xlvAdapter;
	/**
	 * Request codes for the add and detail screens; onActivityResult reloads for either one.
	 */
	private int          ADD_NOTICE  =1;
	private int          LOOK_DETAIL =2;
	/**
	 * token and project_group_id come from SpUtils, the rest from the Intent; getData leaves out
	 * of the query any filter that is null.
	 */
	private String       token, project_group_id, individual_acceptan_task_id,project_id, startTime, endTime;
	/**
	 * Backing list for the adapter; its size drives paging, and a first-page response replaces
	 * this reference with the response's own list.
	 */
	private List<GetindividualNotices.Notice> notices = new ArrayList<GetindividualNotices.Notice>();

	/**
	 * fetchIntent must run before getData because the request reads the token and filters, and
	 * bindViews must run before initData and bindListener because both use the list view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setViewTitleAndLoad(R.layout.activity_house_acceptance_rectification_notice_list);
		fetchIntent();
		bindViews();
		initData();
		bindListener();
		getData();
	}

	/**
	 * Either child screen returning RESULT_OK triggers a full reload from page 1; a cancelled
	 * return leaves the list as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == ADD_NOTICE){
				onRefresh();
			}else if(requestCode == LOOK_DETAIL){
				onRefresh();
			}
		}
	}

	private void getData() {
		String url = ConstantUtils.getindividualNotices;
		// Integer division of what is already loaded: 0 notices gives page 1, 20 gives page 2, 40
		// gives page 3.
		pageIndex = (notices.size() / 20) + 1;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		// Optional filters are added only when the Intent supplied them.
		if (individual_acceptan_task_id != null) {
			params.addQueryStringParameter("individual_acceptan_task_id",
					individual_acceptan_task_id);
		}
		if (project_id != null) {
			params.addQueryStringParameter("project_id", project_id);
		}
		if (startTime != null) {
			params.addQueryStringParameter("startTime", startTime);
		}
		if (endTime != null) {
			params.addQueryStringParameter("endTime", endTime);
		}
		final Dialog dialog = Util.createProgressDialog(context, "正在请求数据");
		// A first page uses the activity's full-screen loading state; later pages show a progress
		// dialog over the existing rows.
		if (pageIndex == 1) {
			loadStart();
		} else {
			dialog.show();
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("getindividualNotices", responseInfo.result.toString());
						loadSuccess();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						} else {
							loadSuccess();
						}
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							// The reply wraps its payload: errcode "200" marks success, and msg
							// holds the JSON body that ToGson maps onto GetindividualNotices.
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								GetindividualNotices getindividualNotices = JsonUtils
										.ToGson(msg,
												GetindividualNotices.class);
								if (getindividualNotices.notices != null
										&& getindividualNotices.notices.size() > 0) {
									// Page 1 takes the response list as the new backing list and
									// sets a fresh adapter; later pages append to the list and
									// notify the existing adapter.
									if (pageIndex == 1) {
										notices.clear();
										notices = getindividualNotices.notices;
										xlvAdapter = new XlvAdapter();
										xlv_rectification_notice_list.setAdapter(xlvAdapter);
									} else {
										notices.addAll(getindividualNotices.notices);
										xlvAdapter.notifyDataSetChanged();
									}
								} else {
									// An empty first page shows the no-data state; an empty later
									// page only shows a toast.
									if (pageIndex == 1) {
										loadNoData();
									} else {
										ToastUtils.shortgmsg(context,
												"没有数据");
									}
								}
								// Both indicators are stopped whichever gesture started the
								// request, so neither spinner is left running.
								xlv_rectification_notice_list.stopLoadMore();
								xlv_rectification_notice_list.stopRefresh();
								if (pageIndex == 1) {
									xlv_rectification_notice_list.setPullLoadEnable(true);
								}
								// Once the list holds everything the server counts, load-more is
								// closed. For example, with a totalRecorder of 45, pages of 20, 20
								// and 5 bring the size to 45 and paging is disabled.
								if (notices.size() == getindividualNotices.totalRecorder) {
									xlv_rectification_notice_list
											.setPullLoadFinish();
									xlv_rectification_notice_list.setPullLoadEnable(false);
								}
							} else {
								// A non-200 reply shows the network-error state on page 1, or a
								// toast with the server's message on a later page.
								if (pageIndex == 1) {
									loadNonet();
								} else {
									ToastUtils.shortgmsg(context, msg);
								}
								xlv_rectification_notice_list.stopLoadMore();
								xlv_rectification_notice_list.stopRefresh();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							xlv_rectification_notice_list.stopLoadMore();
							xlv_rectification_notice_list.stopRefresh();
							if (pageIndex == 1) {
								loadNonet();
							} else {
								ToastUtils.shortgmsg(context, e.toString());
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						xlv_rectification_notice_list.stopLoadMore();
						xlv_rectification_notice_list.stopRefresh();
						if (pageIndex == 1) {
							loadNonet();
						} else {
							ToastUtils.shortgmsg(context, error.toString());
						}
					}
				});
	}

	
	private void bindListener() {
		xlv_rectification_notice_list.setXListViewListener(this);
		xlv_rectification_notice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,RectificationDetailActivity.class);
				// Row positions run one ahead of notices, so position 1 opens notices[0].
				intent.putExtra("individual_acceptan_rectification_id", notices.get(position - 1).individual_acceptan_rectification_id);
				startActivityForResult(intent, LOOK_DETAIL);
			}
		});
	}

	private void initData() {
		super.setBaseTitle("整改通知列表");
		xlv_rectification_notice_list.setPullLoadEnable(true);
		xlv_rectification_notice_list.setPullRefreshEnable(true);
	}

	private void bindViews() {
		xlv_rectification_notice_list = (XListView) findViewById(R.id.xlv_rectification_notice_list);
	}

	private void fetchIntent() {
		// The token is later sent as the Authorization header of every list request.
		token = SpUtils.getInstance(context).get("token", null);
		project_group_id = SpUtils.getInstance(context).get("project_group_id",
				null);
		Intent intent = getIntent();
		individual_acceptan_task_id = intent.getStringExtra("individual_acceptan_task_id");
		project_id = intent.getStringExtra("project_id");
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Opens the add-notice screen for this project group; a RESULT_OK return reloads the list
		// from page 1.
		Intent intent = new Intent(context,HouseAcceptionAddNotificationActivity.class);
		intent.putExtra("project_group_id", project_group_id);
		intent.putExtra("room_num", project_group_id);
		startActivityForResult(intent,ADD_NOTICE);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Clearing the list before getData makes it request page 1.
		notices.clear();
		getData();
	}

	@Override
	public void onRefresh() {
		// Load-more stays off until the first-page response turns it back on. The emptied list is
		// pushed to the adapter at once, so stale rows disappear while the request runs.
		xlv_rectification_notice_list.setPullLoadEnable(false);
		notices.clear();
		if (xlvAdapter != null) {
			xlvAdapter.notifyDataSetChanged();
		}
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page number follows from how many notices are held, so each call appends the next
		// page.
		getData();
	}

	/**
	 * Renders each notice as a row whose counterpart name and status text depend on the stored
	 * unit type; that type is read once, when the adapter is built on each first-page load.
	 */
	private class XlvAdapter extends BaseAdapter {
		private String unit_type ;
		
		public XlvAdapter(){
			unit_type = SpUtils.getInstance(context).get("unit_type", null);
		}
		@Override
		public int getCount() {
			// Reads the activity's field on every call, so the list swapped in by a first-page
			// load is what the adapter shows.
			return notices.size();
		}

		@Override
		public Object getItem(int position) {
			return notices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// Inflates and caches views only for new rows; recycled rows reuse the holder kept in
			// their tag.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_house_acception_rectification_notice_list,
						null);
				holder.tv_issuance_name = (TextView) convertView
						.findViewById(R.id.tv_issuance_name);
				holder.tv_issuance_time = (TextView) convertView
						.findViewById(R.id.tv_issuance_time);
				holder.tv_rectification_type = (TextView) convertView
						.findViewById(R.id.tv_rectification_type);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_issuance_name_desc = (TextView) convertView.findViewById(R.id.tv_issuance_name_desc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// 单位类型 1、7、8、4 为接收方，2、3 为发送方
			
			if (unit_type.equals("1")
					|| unit_type.equals("7")
					|| unit_type.equals("8")
					|| unit_type.equals("4")
			) { // 接收方
				// Receiving units see the receiver name and acceptance time, and sending units see
				// the issuer name and issuance time; the time keeps the first 11 characters of the
				// parsed text.
				holder.tv_issuance_name_desc.setText("接收方:");
				holder.tv_issuance_name.setText(notices.get(position).receive_name);
				if(notices.get(position).acceptance_time != null){
					holder.tv_issuance_time.setText(TimeTools.parseTimeBar(notices.get(position).acceptance_time).substring(0, 11));
				}
			}else if(unit_type.equals("2")
					|| unit_type.equals("3")){// 发送方
				holder.tv_issuance_name_desc.setText("发送:");
				holder.tv_issuance_name.setText(notices.get(position).issuance_name);
				if(notices.get(position).issuance_time != null){
					holder.tv_issuance_time.setText(TimeTools.parseTimeBar(notices.get(position).issuance_time).substring(0, 11));
				}
			}
			// Status codes 1 to 4 choose the label, the colour and which timestamp is shown. The
			// time written by this branch replaces whatever the unit-type branch set above, and an
			// unknown status blanks both the label and the time.
			holder.tv_title.setText(notices.get(position).title);
			if (notices.get(position).rectification_type
					.equals("1")) {
				holder.tv_rectification_type.setText("已发送");
				holder.tv_rectification_type
				.setTextColor(getResources().getColor(R.color.font_has_sent));
				if (!StringUtil.isNullOrEmpty(notices.get(position).issuance_time)) {
					holder.tv_issuance_time.setText(TimeTools.parseTime(
							notices.get(position).issuance_time,
							TimeTools.ZI_YMD));
				} else {
					holder.tv_issuance_time.setText("");
				}
			} else if (notices.get(position).rectification_type
					.equals("2")) {
				holder.tv_rectification_type.setText("已接收");
				holder.tv_rectification_type
				.setTextColor(getResources().getColor(R.color.font_has_receive));
				if (!StringUtil.isNullOrEmpty(notices.get(position).receive_time)) {
					holder.tv_issuance_time.setText(TimeTools.parseTime(
							notices.get(position).receive_time,
							TimeTools.ZI_YMD));
				} else {
					holder.tv_issuance_time.setText("");
				}
			} else if (notices.get(position).rectification_type
					.equals("3")) {
				holder.tv_rectification_type.setText("已回复");
				holder.tv_rectification_type
						.setTextColor(getResources().getColor(R.color.font_has_reply));
				if (!StringUtil.isNullOrEmpty(notices.get(position).responsible_time)) {
					holder.tv_issuance_time.setText(TimeTools.parseTime(
							notices.get(position).responsible_time,
							TimeTools.ZI_YMD));
				} else {
					holder.tv_issuance_time.setText("");
				}
			} else if (notices.get(position).rectification_type
					.equals("4")) {
				holder.tv_rectification_type.setText("已销项");
				holder.tv_rectification_type
						.setTextColor(getResources().getColor(R.color.font_has_output));
				if (!StringUtil.isNullOrEmpty(notices.get(position).acceptance_time)) {
					holder.tv_issuance_time.setText(TimeTools.parseTime(
							notices.get(position).acceptance_time,
							TimeTools.ZI_YMD));
				} else {
					holder.tv_issuance_time.setText("");
				}
			}else{
				holder.tv_rectification_type.setText("");
				holder.tv_issuance_time.setText("");
			}
			return convertView;
		}

	}

	/**
	 * Holds one row's text views so that getView fills a recycled row without looking its views up
	 * again.
	 */
	static class ViewHolder {
		public TextView tv_title;
		public TextView tv_issuance_name;
		public TextView tv_issuance_name_desc;
		public TextView tv_issuance_time;
		public TextView tv_rectification_type;
	}
}
