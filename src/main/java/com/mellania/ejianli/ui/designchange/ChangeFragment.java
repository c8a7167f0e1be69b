/*
 * Shows one filtered, paged list of main tasks for a project group inside a pager. Each instance
 * is fixed to a type and a status given to its constructor. Every load path (initData,
 * pull-to-refresh, retry, a matching onResume) first clears the task list. getData then works out
 * the page number from the list size, fetches that page and appends it. Page 1 replaces the
 * adapter and later pages only notify it. A reply shorter than 20 items turns load-more off.
 * Tapping a row opens ChangeDetailsActivity for that task.
 */
package com.mellania.ejianli.ui.designchange;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ChangeInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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
 * @ClassName: ChangeFragment
 * @Description: TODO(设计变更viewpager子fragment)
 *
 */
@SuppressLint("ValidFragment")
public class ChangeFragment extends BaseFragment implements XListView.IXListViewListener {

	private View view;
	private XListView xlv_change_fragment;
	private String token;
	private String project_group_id;
	/**
	 * type and status are sent as query filters, and onResume compares them with the host
	 * activity's current selection.
	 */
	private String type;
	private String status;
	/**
	 * Recomputed from tasks.size() on every request and compared with the captured page when a
	 * reply arrives.
	 */
	private int pageIndex;
	private int pageSize = 20;
	private ChangeFragmentAdapter changeFragmentAdapter;
	/**
	 * Holds every page loaded so far; the adapter reads this list directly, so it must be cleared
	 * before a reload from page 1.
	 */
	private List<ChangeInfo.TasksEntity> tasks = new ArrayList<>();
	private boolean isVisibleToUser = false;// false表示不可见

	/**
	 * The three filter values arrive only through this constructor and are never changed
	 * afterwards.
	 */
	public ChangeFragment(String project_group_id, String type, String status) {
		this.project_group_id = project_group_id;
		this.type = type;
		this.status = status;
	}

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_change, 0, R.id.xlv_change_fragment);
		bindViews();
		bindListener();
		initDatas();
		return view;
	}

	private void initDatas() {
		xlv_change_fragment.setPullLoadEnable(true);// 设置刷新
		xlv_change_fragment.setPullRefreshEnable(true);
	}

	@Override
	public void initData() {
		super.initData();
		// Clearing before getData makes the next request page 1.
		tasks.clear();
		if (changeFragmentAdapter != null) {
			changeFragmentAdapter.notifyDataSetChanged();
		}
		getData();
	}

	private void bindViews() {
		xlv_change_fragment = (XListView) view.findViewById(R.id.xlv_change_fragment);
	}

	private void getData() {
		// 1.获取token
		token = SpUtils.getInstance(context).get("token", null);
		// 2.设置路径
		String url = ConstantUtils.getBqqMainTasks;
		// 3.计算页码并设置请求参数
		pageIndex = tasks.size() / 20 + 1;
		// For example, 0 tasks give page 1, 20 give page 2 and 40 give page 3. The final copy lets
		// the callback know which page it answers.
		final int requestPage = pageIndex;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("status", status);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		Log.i("getBqqMainTasks", project_group_id + "--" + type + "--" + status);
		HttpUtils httpUtils = new HttpUtils();
		// Only the first page shows the full-screen loading state; later pages rely on the list
		// footer.
		if (pageIndex == 1) {
			loadStart();
		}

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {

				// A first-page failure switches to the no-network page; a later page only shows a
				// toast and keeps the rows already loaded.
				if (requestPage == 1) {
					loadNonet();
				} else {
					ToastUtils.shortgmsg(context, "请求失败,请检查网络");
				}
				// Both spinners are stopped on every outcome because the request may have come
				// from either gesture.
				xlv_change_fragment.stopLoadMore();
				xlv_change_fragment.stopRefresh();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.e("getBqqMainTasks", response.result.toString() + "");
				// A load-more reply that arrives after a refresh restarted paging is dropped.
				if (requestPage != pageIndex) {
					return;
				}
				try {

					JSONObject json = new JSONObject(response.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {

						ChangeInfo changeInfo = JsonUtils.ToGson(msg, ChangeInfo.class);
						// A total of zero switches to the empty page, and no rows are added.
						if (changeInfo.totalRecorder > 0) {
							// 加载成功
							loadSuccess();

							// Page 1 installs a new adapter over the cleared list; later pages
							// append and notify the existing adapter.
							if (requestPage == 1) {
								tasks.addAll(changeInfo.tasks);
								changeFragmentAdapter = new ChangeFragmentAdapter();
								xlv_change_fragment.setAdapter(changeFragmentAdapter);
							} else {
								tasks.addAll(changeInfo.tasks);
								changeFragmentAdapter.notifyDataSetChanged();

							}

						} else {
							loadNoData();
						}

						// A page with fewer than 20 items is taken as the last one. For example,
						// 45 records arrive as 20, 20 and 5, and the third reply turns load-more
						// off.
						if (changeInfo.tasks.size() < 20) {

							xlv_change_fragment.setPullLoadFinish();
							xlv_change_fragment.setPullLoadEnable(false);
						}

					} else {

						if (requestPage == 1) {
							loadNonet();
						} else {
							ToastUtils.shortgmsg(context, "请求失败" + msg);

						}
					}
					xlv_change_fragment.stopLoadMore();
					xlv_change_fragment.stopRefresh();
				} catch (JSONException e) {
					e.printStackTrace();
					if (requestPage == 1) {
						loadNonet();
					}
					xlv_change_fragment.stopLoadMore();
					xlv_change_fragment.stopRefresh();
				}
			}
		});

	}

	private void bindListener() {

		xlv_change_fragment.setXListViewListener(this);
		xlv_change_fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ChangeDetailsActivity.class);

				// The click position is one ahead of the list index, so position 1 opens
				// tasks.get(0).
				intent.putExtra("bqq_main_task_id", tasks.get(position - 1).bqq_main_task_id);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("bqq_task_name", tasks.get(position - 1).name);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Clears the rows and the view before reloading so a pull refreshes from page 1.
		tasks.clear();
		if (changeFragmentAdapter != null) {
			changeFragmentAdapter.notifyDataSetChanged();
		}
		getData();
	}

	@Override
	public void onLoadMore() {
		// Nothing is cleared here, so getData asks for the page after the rows already held.
		getData();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		tasks.clear();
		if (changeFragmentAdapter != null) {
			changeFragmentAdapter.notifyDataSetChanged();
		}
		getData();
	}

	/**
	 * 
	 * @ClassName: ChangeFragmentAdapter
	 * @Description: TODO(子fragment适配器)
	 *
	 */
	class ChangeFragmentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row builds a holder and tags it; a reused row takes its child views back from
			// the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_change_fragment, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.tv_except_time = (TextView) convertView.findViewById(R.id.tv_except_time);
				holder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
				holder.tv_except_time_desc = (TextView) convertView.findViewById(R.id.tv_except_time_desc);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_except_time_desc.setText("预计完成时间:");

			holder.tv_name.setText(tasks.get(position).name);

			// 重要性：0为一般，1为重要
			if (tasks.get(position).critical.equals("0")) {
				// critical "0" hides the marker but keeps its space, so rows stay aligned.
				holder.tv_status.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_status.setVisibility(View.VISIBLE);
			}

			if (tasks.get(position).unit_name != null) {
				holder.tv_unit_name.setText(tasks.get(position).unit_name);
			} else {
				holder.tv_unit_name.setText("");
			}

			if (tasks.get(position).except_time != null) {

				String time = TimeTools.parseTimeBar(tasks.get(position).except_time);
				// Keeps only the first 16 characters of the formatted time.
				holder.tv_except_time.setText(time.substring(0, 16));
			} else {
				holder.tv_except_time.setText("");
			}

			// 是否在某一工序节点下
			if (tasks.get(position).in_executing.equals("1")) {
				// The point icon shows only when in_executing is "1".
				holder.iv_point.setVisibility(View.VISIBLE);
			} else {
				holder.iv_point.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

	}

	/**
	 * Caches one row's child views so getView does not look them up again when a row is reused.
	 */
	static class ViewHolder {

		public TextView tv_name;
		public TextView tv_status;
		public TextView tv_unit_name;
		public TextView tv_except_time;
		public ImageView iv_point;
		public TextView tv_except_time_desc;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the host activity's current type and status, and only the fragment whose own
		// filters match reloads. It turns both pull modes back on, since a short page may have
		// disabled load-more.
		if (Util.isActivityRun(context)) {
			String changeType = DesignChangeActivity.instance.getChangeType();
			String changeStatus = DesignChangeActivity.instance.getChangeStatus();

			if (changeType != null && changeStatus != null && changeType.equals(type) && changeStatus.equals(status)) {
				xlv_change_fragment.setPullLoadEnable(true);// 设置刷新
				xlv_change_fragment.setPullRefreshEnable(true);
				pageIndex = 1;
				tasks.clear();
				if (changeFragmentAdapter != null) {
					changeFragmentAdapter.notifyDataSetChanged();
				}
				getData();
			}
		}

	}
}
