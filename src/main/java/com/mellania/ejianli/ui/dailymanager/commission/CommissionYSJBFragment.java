/*
 * Loads a paged list of overdue schedule tasks for the saved project group and shows each task's
 * number and file name, task name, end date and days overdue. Tapping a row opens
 * ScheduleTaskDetailActivity in delay mode, and each row's send button opens
 * ShareNewUserListActivity with that task's details. initView wires the listeners before the first
 * fetch. Refresh, reload and load-more all call getDatas, which shares pageIndex, the last parsed
 * response and tasks with the listeners and the adapter. Page 1 replaces the rows and later pages
 * append.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetBLSmWarningTaskLists;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.ShareNewUserListActivity;
import com.mellania.ejianli.ui.schedule.ScheduleTaskDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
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
 * 延时警报Fragment
 */
public class CommissionYSJBFragment extends BaseFragment {
	private View view;
	private XListView xlv_ysjb;
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Last parsed response, whose curPage and totalPage onLoadMore reads; it stays null until the
	 * first page parses.
	 */
	private GetBLSmWarningTaskLists getBLSmWarningTaskLists;
	/**
	 * Rows the adapter shows: replaced by the first page's list and appended to by later pages.
	 */
	private List<GetBLSmWarningTaskLists.Task> tasks = new ArrayList<GetBLSmWarningTaskLists.Task>();
	private YanShiAdapter yanShiAdapter;

	@Override
	public View initView() {
		// The view is created first because bindViews looks up xlv_base inside it; listeners are
		// then set before getDatas fires the first request.
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
		fetchIntent();
		bindViews();
		bindListener();
		getDatas();
		return view;
	}

	private void bindListener() {
		xlv_ysjb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 1 && position <= tasks.size()) {
					Intent intent = new Intent(context, ScheduleTaskDetailActivity.class);
					intent.putExtra("file_id", tasks.get(position - 1).file_id);
					// pager_type 1 and yanshi true are fixed for every row, while file_id,
					// file_name, is_private and sm_id come from the tapped task at position minus
					// one, since position 0 is the header.
					intent.putExtra("pager_type", 1);
					intent.putExtra("file_name", tasks.get(position - 1).file_name);
					intent.putExtra("is_private", tasks.get(position - 1).is_private);
					intent.putExtra("yanshi", true);
					intent.putExtra("yanshi_sm_id", tasks.get(position - 1).sm_id);
					startActivity(intent);
				}
			}
		});

		// Pull-to-refresh and load-more are both switched on before any response arrives; a later
		// success calls setPullLoadFinish once all records are loaded.
		xlv_ysjb.setPullRefreshEnable(true);
		xlv_ysjb.setPullLoadEnable(true);
		xlv_ysjb.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;// 每次刷新的时候重新赋值为第一页,否则加载的始终都是下一页
				getDatas();
			}

			@Override
			public void onLoadMore() {
				// The null check covers a load-more gesture that arrives before any page has
				// parsed; with no further page, for example curPage 3 of totalPage 3, the footer
				// is stopped and marked finished.
				if (getBLSmWarningTaskLists != null && getBLSmWarningTaskLists.totalPage > getBLSmWarningTaskLists.curPage) {
					pageIndex = getBLSmWarningTaskLists.curPage + 1;
					getDatas();
				} else {
					xlv_ysjb.stopRefresh();
					xlv_ysjb.stopLoadMore();
					xlv_ysjb.setPullLoadFinish();
				}
			}
		});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Reload restarts at page 1, so the list is rebuilt under the full loading state.
		pageIndex=1;
		getDatas();
	}

	/**
	 * 网络请求
	 */
	private void getDatas() {

		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		String urlString = ConstantUtils.getBLSmWarningTaskLists;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");

		final Dialog dialog = Util.createProgressDialog(context, "正在加载");
		// The first page uses the fragment's full loading state; later pages keep the rows visible
		// and show a progress dialog instead.
		if (pageIndex == 1) {
			loadStart();
		} else {
			dialog.show();
		}

		httpUtils.send(HttpRequest.HttpMethod.GET, urlString, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}

				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// The body carries errcode and msg, and msg is itself JSON decoded into
					// GetBLSmWarningTaskLists; a missing key throws JSONException and falls to the
					// catch below.
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (errcode.equals("200")) {
						getBLSmWarningTaskLists = JsonUtils.ToGson(msg, GetBLSmWarningTaskLists.class);
						if (getBLSmWarningTaskLists.tasks!=null&&getBLSmWarningTaskLists.tasks.size() > 0) {
							// Page 1 replaces the rows and attaches a new adapter; later pages
							// append to the same list and only notify the existing adapter.
							if (pageIndex == 1) {
								tasks = getBLSmWarningTaskLists.tasks;
								yanShiAdapter = new YanShiAdapter();
								xlv_ysjb.setAdapter(yanShiAdapter);
							} else {
								tasks.addAll(getBLSmWarningTaskLists.tasks);
								yanShiAdapter.notifyDataSetChanged();
							}
							// With pageSize 20 and totalRecorder 30, page 1 leaves 20 rows, so
							// load-more stays on; page 2 brings 30, so only setPullLoadFinish
							// runs.
							if (tasks.size() < getBLSmWarningTaskLists.totalRecorder) {
								xlv_ysjb.setPullLoadFinish();
								xlv_ysjb.setPullLoadEnable(true);
							} else {
								xlv_ysjb.setPullLoadFinish();
							}
						} else {
							// An empty first page shows the no-data state when the list is present
							// but empty, and the no-network state when it is null; an empty later
							// page only stops the footer.
							if (pageIndex == 1) {
								if (getBLSmWarningTaskLists.tasks!=null&&getBLSmWarningTaskLists.tasks.size()==0) {
									loadNoData();
								}else{
									loadNonet();
								}
							} else {
								xlv_ysjb.stopLoadMore();
							}

						}
						// When the rows loaded equal totalRecorder, for example 30 of 30, the
						// footer is marked finished; a non-200 errcode skips this and shows the
						// no-network state.
						if (tasks.size() == getBLSmWarningTaskLists.totalRecorder) {
							xlv_ysjb.setPullLoadFinish();
						}
					} else {
						loadNonet();
					}
					xlv_ysjb.stopLoadMore();
					xlv_ysjb.stopRefresh();
				} catch (JSONException e) {

					e.printStackTrace();
					loadNonet();
					xlv_ysjb.stopLoadMore();
					xlv_ysjb.stopRefresh();
				}
			}

			@Override
			public void onFailure(HttpException error, String s) {
				UtilLog.e("tag", s.toString());
				// A network failure calls loadSuccess and keeps any rows already shown, reporting
				// the error with a toast instead of the no-network state used for a bad response.
				loadSuccess();
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				ToastUtils.shortgmsg(context, "请求失败,请检查网络");
				xlv_ysjb.stopLoadMore();
				xlv_ysjb.stopRefresh();

			}
		});

	}

	private void bindViews() {
		xlv_ysjb = (XListView) view.findViewById(R.id.xlv_base);
	}

	private void fetchIntent() {
	}

	/**
	 * Reads the tasks field on every call instead of keeping its own copy, so appending to the
	 * field and notifying is enough to show new rows.
	 */
	private class YanShiAdapter extends BaseAdapter {

		public YanShiAdapter() {

		}

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			final ViewHolder holder;
			// Inflate and cache the row's TextViews only for a new row; a recycled row gets its
			// holder back from the tag.
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.item_yanshijingbao_fragment, null);
				holder.tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
				holder.tv_task_name = (TextView) view.findViewById(R.id.tv_task_name);
				holder.tv_number=(TextView)view.findViewById(R.id.tv_number);
				holder.tv_end_date = (TextView) view.findViewById(R.id.tv_end_date);
				holder.tv_befor_day = (TextView) view.findViewById(R.id.tv_befor_day);
				holder.tv_send = (TextView) view.findViewById(R.id.tv_send);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The task number is shown in parentheses before the file name: number 7 and file name
			// A give (7)A.
			holder.tv_file_name.setText("("+tasks.get(i).number+")"+ tasks.get(i).file_name);
			holder.tv_task_name.setText(tasks.get(i).task_name);
			// An end date that StringUtil treats as null or empty gives empty text, so a recycled
			// row does not keep the previous date.
			if (!StringUtil.isNullOrEmpty(tasks.get(i).end_date)) {
				holder.tv_end_date.setText(TimeTools.parseTime(tasks.get(i).end_date, TimeTools.BAR_YMD_HM));
			} else {
				holder.tv_end_date.setText("");
			}
			// befor_day is placed inside the overdue label: a value of 3 gives 超时3天.
			holder.tv_befor_day.setText("超时" + tasks.get(i).befor_day + "天");

			// The listener is replaced on every bind and captures the final index i, so a recycled
			// row's button acts on the task the row now shows.
			holder.tv_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, ShareNewUserListActivity.class);
					intent.putExtra("car_title",tasks.get(i).task_name);
					// The share screen gets the task name as title, a fixed type "20", the file id
					// turned into a string and the sm id; unit_id is read from SpUtils when the
					// button is clicked, not when the row is bound.
					intent.putExtra("car_type","20");
					intent.putExtra("car_id",tasks.get(i).file_id+"");
					intent.putExtra("car_mime ",tasks.get(i).sm_id);
					intent.putExtra("car_content","");

					String unit_id =	SpUtils.getInstance(context).get("unit_id", "");
					intent.putExtra("unit_id",unit_id);
					startActivity(intent);
				}
			});

			return view;
		}

		class ViewHolder {
			public TextView tv_file_name;
			public TextView tv_task_name;
			public TextView tv_end_date;
			public TextView tv_befor_day;
			public TextView tv_number;
			public TextView tv_send;
		}
	}
}
