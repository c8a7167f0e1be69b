/*
 * Shows a paged list of quality-inspection tasks loaded from the server and, when a row is tapped,
 * opens a screen chosen by that task's status. initView builds the list view, reads the current
 * user id, wires the click and pull listeners, and then requests page 1. getDatas sends a GET
 * request carrying the saved token, project group, page number and model. Its callback either
 * replaces the list (page 1) or appends to it (later pages), and turns load-more on or off by
 * comparing the loaded count with the server's total. pageIndex, taskLists and getZLJCLists are
 * shared by the listeners, the callback and the adapter.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetZLJCLists;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.qualitymanager.NewQualityInspectionActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityChangeActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityChangeDetailActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityInspectionDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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
 * The only constructor takes the model string, so the fragment has no no-argument constructor;
 * this annotation silences the lint check that warns about that.
 */
@SuppressLint("ValidFragment")
public class CommissionZLJCFragment extends BaseFragment {

	private XListView xlv_zljc;
	/**
	 * One-based page number. Refresh and reload set it to 1, and load-more sets it to curPage + 1.
	 * The callback reads it again to decide between replacing and appending, so it must not change
	 * while a request is in flight.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private View view;
	/**
	 * The most recent parsed response. onLoadMore uses its curPage and totalRecorder to pick the
	 * next page, and it stays null until the first successful parse.
	 */
	private GetZLJCLists getZLJCLists;
	private ZljcAdapter zljcAdapter;
	private String user_id;
	/**
	 * The backing list read directly by ZljcAdapter. Page 1 swaps in the response's own list
	 * object, and later pages are added onto it.
	 */
	private List<GetZLJCLists.TaskInfo> taskLists = new ArrayList<>();
	/**
	 * Sent as a query parameter and passed as an extra to every screen opened from this list.
	 */
	private String model;

	public CommissionZLJCFragment(String model) {
		this.model = model;
	}

	@Override
	public View initView() {
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
		// Order matters: user_id must be set before any click compares it, and xlv_zljc must be
		// bound before bindListener uses it and before getDatas's callback touches it.
		fetchIntent();
		bindViews();
		bindListener();
		getDatas();
		return view;
	}

	private void bindListener() {
		xlv_zljc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 是下拉刷新的头部
				if (position >= 1) {
					// The header takes position 0, so row data sits at position - 1; tapping the
					// first task gives position 1, which reads taskLists.get(0). Status -1 opens
					// the new-inspection editor for that patrol.
					if ("-1".equals(taskLists.get(position - 1).status)) {

						Intent intent = new Intent(context, NewQualityInspectionActivity.class);
						intent.putExtra("patrol_id", taskLists.get(position - 1).patrol_id);
						intent.putExtra("my_backlog", "1");
						intent.putExtra("internallyPiloting", "1");
						intent.putExtra("model", model);
						// Only when the current unit is the owner side does the editor also get
						// task_type "0".
						boolean currentUnitIsJiafang = Util.isCurrentUnitIsJiafang(context);
						if (currentUnitIsJiafang) {
							intent.putExtra("task_type", "0");
						}
						startActivity(intent);
					} else if ("1".equals(taskLists.get(position - 1).status) || "2".equals(taskLists.get(position - 1).status)
							|| "3".equals(taskLists.get(position - 1).status)) {
						// Statuses 1, 2 and 3 open the read-only inspection detail.
						Intent intent = new Intent(context, QualityInspectionDetailActivity.class);
						intent.putExtra("patrol_id", taskLists.get(position - 1).patrol_id);
						intent.putExtra("model", model);
						startActivity(intent);
					} else if ("4".equals(taskLists.get(position - 1).status)) {

						// Status 4 opens the rectification screen only when the logged-in user is
						// the inspected user; anyone else gets the inspection detail.
						if (user_id.equals(taskLists.get(position - 1).be_patrol_user)) {
							Intent intent = new Intent(context, QualityChangeActivity.class);
							intent.putExtra("patrol_id", taskLists.get(position - 1).patrol_id);
							intent.putExtra("model", model);
							startActivity(intent);
						} else {
							Intent intent = new Intent(context, QualityInspectionDetailActivity.class);
							intent.putExtra("patrol_id", taskLists.get(position - 1).patrol_id);
							intent.putExtra("model", model);
							startActivity(intent);
						}
					} else {
						// Every other status, including 5 to 8 and any unknown value, opens the
						// rectification detail.
						Intent intent = new Intent(context, QualityChangeDetailActivity.class);
						intent.putExtra("patrol_id", taskLists.get(position - 1).patrol_id);
						intent.putExtra("model", model);
						startActivity(intent);
					}

				}
			}
		});
		// ~~~~~~~~~~~~~~~~~~~xlistview 的一堆操作~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
		// 设置支持下拉刷新控件
		xlv_zljc.setPullRefreshEnable(true);
		xlv_zljc.setPullLoadEnable(true);
		xlv_zljc.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting to 1 makes the callback replace the list and rebuild the adapter
				// instead of appending.
				pageIndex = 1;
				// 每次刷新设置为开始
				getDatas();
			}

			@Override
			public void onLoadMore() {
				// Requests the next page only after a response exists and the server total is
				// larger than what is loaded. For example, totalRecorder 45, 40 rows loaded and
				// curPage 2 give pageIndex 3.
				if (getZLJCLists != null && getZLJCLists.totalRecorder > taskLists.size()) {
					pageIndex = getZLJCLists.curPage + 1;
					getDatas();
				}
			}
		});
		// ~~~~~~~~~~~~~~~~~~~xlistview 的一堆操作~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		pageIndex = 1;
		getDatas();
	}

	private void getDatas() {
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		// The token goes into the Authorization header as stored.
		String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		String url = ConstantUtils.getZLJCLists;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "" + pageSize);
		params.addQueryStringParameter("model", "" + model);

		// The dialog is created on every call but shown only for pages after the first. Page 1
		// uses the base fragment's loading state, so both paths hide their own indicator in the
		// callbacks.
		final Dialog dialog = Util.createProgressDialog(context, "正在加载");
		if (pageIndex == 1) {
			loadStart();// 提示正在加载
		} else {
			dialog.show();
		}

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			// 请求成功时的回调
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());

				loadSuccess();// 成功时隐藏
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					// The body must be a JSON object with string fields errcode and msg. msg
					// itself holds the JSON page that Gson maps into GetZLJCLists.
					JSONObject json = new JSONObject(responseInfo.result);
					String errCode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errCode.equals("200")) {
						getZLJCLists = JsonUtils.ToGson(msg, GetZLJCLists.class);

						if (getZLJCLists.taskLists != null && getZLJCLists.taskLists.size() > 0) {
							if (pageIndex == 1) {
								// 设置当前集合, 并且设置adapter
								taskLists = getZLJCLists.taskLists;
								// A new adapter is set on page 1 so the list restarts from the
								// newly adopted taskLists.
								zljcAdapter = new ZljcAdapter();
								xlv_zljc.setAdapter(zljcAdapter);
							} else {
								// 将加载更多的数据加入集合中
								taskLists.addAll(getZLJCLists.taskLists);
								// This relies on the adapter created by an earlier page-1
								// response.
								zljcAdapter.notifyDataSetChanged();
							}
							// Load-more stays enabled while rows remain. Example: 20 of 45 loaded
							// keeps it on, while 45 of 45 only finishes the footer.
							if (taskLists.size() < getZLJCLists.totalRecorder) {
								xlv_zljc.setPullLoadFinish();
								xlv_zljc.setPullLoadEnable(true);
							} else {
								xlv_zljc.setPullLoadFinish();
							}

						} else {
							// 第一次加载如果为空的话,显示空布局
							if (pageIndex == 1) {
								// An empty first page shows the no-data layout, and a missing list
								// shows the no-network layout.
								if (getZLJCLists.taskLists != null && getZLJCLists.taskLists.size() == 0) {
									loadNoData();
								} else {
									loadNonet();
								}
							} else {
								xlv_zljc.stopLoadMore();
							}
						}
						// Also finishes the footer when the counts match exactly, including the
						// empty case where both are 0.
						if (taskLists.size() == getZLJCLists.totalRecorder) {
							xlv_zljc.setPullLoadFinish();
						}
					} else {
						// Any errcode other than "200" is shown as the no-network state.
						loadNonet();
					}
					// Both indicators are stopped on every parsed path, whichever branch ran
					// above.
					xlv_zljc.stopLoadMore();
					xlv_zljc.stopRefresh();
				} catch (JSONException e) {
					e.printStackTrace();
					// This is reached when the body is not JSON or lacks errcode or msg.
					loadNonet();
					xlv_zljc.stopLoadMore();
					xlv_zljc.stopRefresh();
				}
			}

			// 请求失败时的回调
			@Override
			public void onFailure(HttpException e, String msg) {
				UtilLog.e("tag", msg.toString());
				loadSuccess();// 隐藏
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Network or HTTP failures leave taskLists and pageIndex untouched and only show a
				// toast.
				ToastUtils.shortgmsg(context, "请求失败,请检查网络");
				xlv_zljc.stopLoadMore();
				xlv_zljc.stopRefresh();
			}
		});
	}

	private void bindViews() {
		xlv_zljc = (XListView) view.findViewById(R.id.xlv_base);
	}

	private void fetchIntent() {
		// Defaults to an empty string when no user id is stored, which keeps the equals call in
		// the click handler from being made on null.
		user_id = SpUtils.getInstance(context).getString("user_id", "");
	}

	/**
	 * Reads the fragment's taskLists field on every call, so it always reflects the latest list
	 * whether it was replaced or appended.
	 */
	private class ZljcAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return taskLists.size();
		}

		@Override
		public Object getItem(int position) {
			return taskLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The standard view-holder pattern: inflate and cache the three text views once, then
			// reuse them through the tag on recycled rows.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(CommissionZLJCFragment.this.context, R.layout.item_inspection, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			GetZLJCLists.TaskInfo taskBean = taskLists.get(position);
			viewHolder.tv_content.setText(taskBean.titile);

			String status = taskBean.status;
			// This reset is needed because a recycled row may have had its badge hidden by the -1
			// or default case.
			viewHolder.tv_status.setVisibility(View.VISIBLE);
			// The status must not be null, since a switch on a null String throws
			// NullPointerException. Statuses -1 to 4 show the inspection title, and 5 to 8 show
			// the rectification title.
			switch (status) {
			// Status -1 is a draft, so it shows no badge, only the patrol date.
			case "-1":
				viewHolder.tv_status.setVisibility(View.GONE);
				viewHolder.tv_content.setText(taskBean.titile);
				if (!TextUtils.isEmpty(taskBean.patrol_date)) {
					viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.patrol_date, TimeTools.BAR_YMD));
				} else {
					viewHolder.tv_time.setText("检查时间");
				}
				break;
			case "1":
				viewHolder.tv_status.setText("待检查");
				viewHolder.tv_status.setBackgroundColor(Color.parseColor("#e87403"));
				viewHolder.tv_content.setText(taskBean.titile);
				if (!TextUtils.isEmpty(taskBean.patrol_date)) {
					viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.patrol_date, TimeTools.BAR_YMD));
				} else {
					viewHolder.tv_time.setText("检查时间");
				}
				break;
			case "2":
				viewHolder.tv_status.setText("检查待确认");
				viewHolder.tv_status.setBackgroundColor(Color.parseColor("#7c7c7c"));
				viewHolder.tv_content.setText(taskBean.titile);
				if (!TextUtils.isEmpty(taskBean.patrol_date)) {
					viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.patrol_date, TimeTools.BAR_YMD));
				} else {
					viewHolder.tv_time.setText("检查时间");
				}
				break;
			case "3":
				viewHolder.tv_status.setText("检查待签字");
				viewHolder.tv_status.setBackgroundColor(Color.parseColor("#e87403"));
				viewHolder.tv_content.setText(taskBean.titile);
				if (!TextUtils.isEmpty(taskBean.patrol_date)) {
					viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.patrol_date, TimeTools.BAR_YMD));
				} else {
					viewHolder.tv_time.setText("检查时间");
				}
				break;
			case "4":
				viewHolder.tv_status.setText("待处理");
				viewHolder.tv_status.setBackgroundColor(Color.parseColor("#6bb352"));
				viewHolder.tv_content.setText(taskBean.titile);
				// Status 4 shows the signing time instead of the patrol date.
				if (!TextUtils.isEmpty(taskBean.sign_time)) {
					viewHolder.tv_time.setText("签字时间：" + TimeTools.parseTime(taskBean.sign_time, TimeTools.BAR_YMD));
				} else {
					viewHolder.tv_time.setText("签字时间");
				}
				break;
			case "5":
				viewHolder.tv_status.setText("待整改");
				viewHolder.tv_status.setBackgroundColor(Color.parseColor("#d93333"));
				viewHolder.tv_content.setText(taskBean.rectification_titile);
				// Statuses 5, 6 and 7 show the rectification time; only their badge text and
				// colour differ.
				if (!TextUtils.isEmpty(taskBean.rectification_time)) {
					viewHolder.tv_time.setText("整改时间：" + TimeTools.parseTime(taskBean.rectification_time, TimeTools.BAR_YMD));
				} else {
					viewHolder.tv_time.setText("整改时间");
				}
				break;
			case "6":
				viewHolder.tv_status.setText("整改待确认");
				viewHolder.tv_status.setBackgroundColor(Color.parseColor("#7c7c7c"));
				viewHolder.tv_content.setText(taskBean.rectification_titile);
				if (!TextUtils.isEmpty(taskBean.rectification_time)) {
					viewHolder.tv_time.setText("整改时间：" + TimeTools.parseTime(taskBean.rectification_time, TimeTools.BAR_YMD));
				} else {
					viewHolder.tv_time.setText("整改时间");
				}
				break;
			case "7":
				viewHolder.tv_status.setText("待复查");
				viewHolder.tv_status.setBackgroundColor(Color.parseColor("#d93333"));
				viewHolder.tv_content.setText(taskBean.rectification_titile);
				if (!TextUtils.isEmpty(taskBean.rectification_time)) {
					viewHolder.tv_time.setText("整改时间：" + TimeTools.parseTime(taskBean.rectification_time, TimeTools.BAR_YMD));
				} else {
					viewHolder.tv_time.setText("整改时间");
				}
				break;
			case "8":// 已经销项
				viewHolder.tv_status.setText("已销项");
				viewHolder.tv_status.setBackgroundColor(Color.parseColor("#0f96e3"));
				viewHolder.tv_content.setText(taskBean.rectification_titile);
				// Status 8 shows the finish time.
				if (!TextUtils.isEmpty(taskBean.finish_time)) {
					viewHolder.tv_time.setText("销项时间：" + TimeTools.parseTime(taskBean.finish_time, TimeTools.BAR_YMD));
				} else {
					viewHolder.tv_time.setText("销项时间");
				}
				break;
			default:
				// An unknown status hides the badge and keeps the title set earlier, but it does
				// not change tv_time.
				viewHolder.tv_status.setVisibility(View.GONE);
				break;
			}
			return convertView;
		}

		/**
		 * Holds the cached row views that are stored in each row's tag.
		 */
		class ViewHolder {
			TextView tv_content;
			TextView tv_status;
			TextView tv_time;
		}
	}

}
