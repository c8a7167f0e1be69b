/*
 * Shows a paged list of shared tasks in a pull-to-refresh list, fetched by GET using stored login
 * and project values plus the share_status argument. initView builds and wires the view, and
 * onResume resets to page 1 and fetches again. Pulling up from the end advances pageIndex and
 * appends the next page. The callbacks share pageIndex, list and totalPage, rolling pageIndex back
 * when a later page fails. Tapping a row opens one of four task activities, chosen by share_status
 * and the task's status fields.
 */
package com.mellania.ejianli.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.jlhl.task.ShigongbaoyanExcutedRunningActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongbaoyanExecuteTaskActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongbaoyanRejectActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongbaoyanSignedDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ShigongbaoyanSignHuizongListFragment extends BaseFragment {

	private View view;
	private PullToRefreshListView ptr_lv;
	private MyAdapter adapter;
	/**
	 * The page number is 1-based; page 1 replaces the whole list, while higher pages append to it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Set from each successful response and compared with pageIndex to decide when pull-up loading
	 * stops.
	 */
	private int totalPage = 0;
	/**
	 * Read once from the fragment arguments; it is sent as a query parameter and also selects the
	 * row-click routing.
	 */
	private int share_status;

	/**
	 * The same instance is handed to the adapter, so appending to it and calling
	 * notifyDataSetChanged updates the rows; the click handler reads from it too.
	 */
	private List<RequestResult.Task> list;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.base_ptrlistview, 0, R.id.rl_content);
		// fetchIntent must run before any request because getDatas sends share_status; bindViews
		// must precede the listener and mode setup, which use ptr_lv.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting to page 1 makes each return to this fragment reload from the start and replace
		// the list, rather than append to it.
		pageIndex = 1;
		getDatas();
	}

	private void fetchIntent() {
		Bundle arguments = getArguments();
		// getInt yields 0 when the key is absent, which selects the status-based routing in the
		// click handler.
		share_status = arguments.getInt("share_status");
	}

	private void bindViews() {
		ptr_lv = (PullToRefreshListView) view.findViewById(R.id.ptr_lv);
	}

	private void initDatas() {
		ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	private void bindListeners() {
		ptr_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the pull-to-refresh list has a header row, so positions start at 1
				RequestResult.Task task = list.get(position - 1);
				// With share_status 0 the target depends on the task's status: 1 opens the running
				// view, 2 with assign_status 1 opens execution, and 3 opens rejection. Any other
				// case, for example status 2 with assign_status 0, falls through to the signed
				// detail view.
				if (share_status == 0) {
					if (task.inspection_status == 1) {
						Intent intent = new Intent(context, ShigongbaoyanExcutedRunningActivity.class);
						intent.putExtra("project_task_id", task.project_task_id);
						intent.putExtra("pageType", 2);
						startActivity(intent);
						return;
					} else if (task.inspection_status == 2 && task.assign_status == 1) {
						Intent intent = new Intent(context, ShigongbaoyanExecuteTaskActivity.class);
						intent.putExtra("project_task_id", task.project_task_id);
						intent.putExtra("pageType", 1);
						startActivity(intent);
						return;
					} else if (task.inspection_status == 3) {
						Intent intent = new Intent(context, ShigongbaoyanRejectActivity.class);
						intent.putExtra("project_task_id", task.project_task_id);
						intent.putExtra("pageType", 2);
						startActivity(intent);
					} else {
						Intent intent = new Intent(context, ShigongbaoyanSignedDetailActivity.class);
						intent.putExtra("project_task_id", "" + task.project_task_id);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(context, ShigongbaoyanSignedDetailActivity.class);
					intent.putExtra("project_task_id", "" + task.project_task_id);
					startActivity(intent);
				}
			}

		});
		ptr_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request; the failure paths decrement it so the
				// next pull retries the same page.
				pageIndex++;
				getDatas();
			}
		});
	}

	private void getDatas() {
		// A page-1 load shows the loading state and turns pull-up back on, since reaching the last
		// page earlier may have disabled it.
		if (pageIndex == 1) {
			loadStart();
			ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> hasMap = new HashMap<String, String>();
		// The stored login token is sent as the Authorization header.
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		try {
			// Serialising the empty map gives "{}", which is attached as the body even though the
			// request is a GET.
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		String url = ConstantUtils.getTaskShares;
		// Cache expiry 0 keeps xUtils from serving a cached response, so every page is fetched
		// from the network.
		utils.configCurrentHttpCacheExpiry(0);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "" + pageSize);
		params.addQueryStringParameter("task_belong", "" + 0);
		params.addQueryStringParameter("share_status", "" + share_status);
		String project_id = SpUtils.getInstance(context).getString("project_id", "");
		params.addQueryStringParameter("project_id", "" + project_id);
		params.addQueryStringParameter("share_type", "" + 1);
		utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String errormsg) {
				// A failed first page switches to the no-network state; a failed later page only
				// rolls back pageIndex and ends the refresh animation.
				if (pageIndex == 1) {
					ToastUtils.shortgmsg(context, getString(R.string.net_error));
					loadNonet();
				} else {
					pageIndex--;
					ToastUtils.shortgmsg(context, "加载更多失败");
					ptr_lv.onRefreshComplete();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("tag", arg0.result.toString());
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					// The reply carries errcode and msg as strings; on "200", msg holds the page
					// data as JSON and is parsed a second time into RequestResult.
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (errcode.equals("200")) {
						RequestResult gsonBean = JsonUtils.ToGson(msg, RequestResult.class);
						totalPage = gsonBean.totalPage;
						if(pageIndex==1){
							loadSuccess();
							list=gsonBean.tasks;
							adapter = new MyAdapter(context, list);
							ptr_lv.setAdapter(adapter);
							// An empty first page shows the no-data state instead of an empty
							// list.
							if(!Util.isListNotNull(list)){
								loadNoData();
							}
						}else{
							list.addAll(gsonBean.tasks);
							adapter.notifyDataSetChanged();
						}
						ptr_lv.onRefreshComplete();
						// For example, with totalPage 3, pull-up is disabled once page 3 has
						// loaded; with totalPage 0 it is disabled right after page 1.
						if (pageIndex >= totalPage) {
							ptr_lv.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					} else {
						// A non-200 reply shows msg as a toast and undoes the page step in the
						// same way as a network failure.
						if (pageIndex == 1) {
							loadNonet();
							ToastUtils.shortgmsg(context, msg);
						} else {
							pageIndex--;
							ToastUtils.shortgmsg(context, msg);
						}
						ptr_lv.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply is handled like an error reply, but without a toast.
					if (pageIndex == 1) {
						loadNonet();
					} else {
						pageIndex--;
					}
					ptr_lv.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Retries with the current pageIndex rather than resetting it.
		getDatas();
	}

	class MyAdapter extends BaseListAdapter<RequestResult.Task> {

		public MyAdapter(Context context, List<RequestResult.Task> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// Standard view-holder reuse: new rows inflate and cache their three TextViews, and
			// recycled rows fetch them from the tag.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_shigongbaoyan_signhuizong_list, null);
				holder = new ViewHolder();
				holder.tv_code_name = (TextView) convertView.findViewById(R.id.tv_code_name);
				holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
				holder.tv_zhuanye = (TextView) convertView.findViewById(R.id.tv_zhuanye);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RequestResult.Task task = list.get(position);
			holder.tv_code_name.setText(task.code_name);
			holder.tv_task_name.setText(task.name);
			// Specialty codes 1 to 5 each set a fixed label and make the view visible; any other
			// code hides it. Visibility is set in every branch because a recycled row may still
			// carry the previous state.
			if(task.speciaty_code_id==1){
				holder.tv_zhuanye.setVisibility(View.VISIBLE);
				holder.tv_zhuanye.setText("专业:  土建");
			}else if(task.speciaty_code_id==2){
				holder.tv_zhuanye.setVisibility(View.VISIBLE);
				holder.tv_zhuanye.setText("专业:  水暖");
			}else if(task.speciaty_code_id==3){
				holder.tv_zhuanye.setVisibility(View.VISIBLE);
				holder.tv_zhuanye.setText("专业:  电气");
			}else if(task.speciaty_code_id==4){
				holder.tv_zhuanye.setVisibility(View.VISIBLE);
				holder.tv_zhuanye.setText("专业:  安全");
			}else if(task.speciaty_code_id==5){
				holder.tv_zhuanye.setVisibility(View.VISIBLE);
				holder.tv_zhuanye.setText("专业:  计量");
			}else{
				holder.tv_zhuanye.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		class ViewHolder {
			private TextView tv_code_name, tv_task_name,tv_zhuanye;
		}
	}

	/** 任务列表接口返回的分页数据 */
	private class RequestResult implements Serializable {
		public List<Task> tasks;
		public int curPage;
		/**
		 * The only paging field read here; it bounds pull-up loading.
		 */
		public int totalPage;
		public int totalRecorder;

		public class Task implements Serializable {
			public int assign_status;
			public String task_share_id;
			public String project_task_id;
			public String code_name;
			public String name;
			public String share_finish_time;
			/**
			 * Read together with assign_status in the click handler to choose which activity
			 * opens.
			 */
			public int inspection_status;
			public String insert_time;
			public int is_finish;
			public int speciaty_code_id;
		}
	}

}
