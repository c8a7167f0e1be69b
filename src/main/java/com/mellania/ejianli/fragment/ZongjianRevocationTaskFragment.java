/*
 * Shows a paged list of tasks for one project and code_attr_id, fetched from the engineer task
 * view with condition 6, with pull-to-refresh and load-more. pageIndex is shared state: refresh
 * paths reset it to 1, and load-more increments it before fetching. Every failure path on a later
 * page rolls the increment back. A page-1 response replaces the list and adapter, while later
 * pages are appended. Tapping a row opens the task's result details. Each row's button revokes its
 * task with a PUT request, and a successful revoke reloads from page 1.
 */
package com.mellania.ejianli.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MyTaskResult;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.jlhl.task.ExecuteTaskResultDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ZongjianRevocationTaskFragment extends BaseFragment implements OnFragmentRefreshListener, XListView.IXListViewListener{

	private View view;

	private XListView xlv;

	private MyAdapter adapter;

	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Set from each successful response; it decides whether load-more stays enabled.
	 */
	private int totalPage = 0;

	private String projectId;
	private String code_attr_id;

	private List<MyTaskResult.Task> list = new ArrayList<MyTaskResult.Task>();

	@Override
	public View initView() {
		view = createViewLoad(R.layout.base_xlistview, 0,R.id.rl_content);

		fetchIntent();
		bindViews();
		bindListeners();

		initDatas();

		return view;
	}

	private void fetchIntent() {
		Bundle bundle = getArguments();
		projectId = bundle.getString("projectId");
		code_attr_id = bundle.getString("code_attr_id");
	}

	/**
	 * Load-more starts enabled; onSuccess turns it off once the last page has arrived.
	 */
	private void initDatas() {
		xlv.setPullRefreshEnable(true);
		xlv.setPullLoadEnable(true);
	}

	private void bindListeners() {
		xlv.setXListViewListener(this);
		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item positions are offset by one from the data list, so position - 1 picks the
				// tapped task.
				MyTaskResult.Task info = list.get(position - 1);
				Intent intent = new Intent(context,
						ExecuteTaskResultDetailsActivity.class);
				intent.putExtra("project_task_id", ""+info.project_task_id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 every time the fragment resumes.
		pageIndex = 1;
		getData();
	}

	private void bindViews() {
		xlv = (XListView) view.findViewById(R.id.xlv_base);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	private void getData() {
		// Only a first-page load shows the full loading state; later pages use the list footer.
		if (pageIndex == 1) {
			loadStart();
		}

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The map stays empty, so the body is just "{}"; the filters travel as query parameters
		// below.
		Map<String, String> hasMap = new HashMap<String, String>();
		// The stored token goes into the Authorization header, and it is null if none was saved.
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		try {

			params.setBodyEntity(new StringEntity(gson.toJson(hasMap),
					"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url = ConstantUtils.getEngineerTaskView;

		params.addQueryStringParameter("project_id", ""+projectId);
		// This list always requests condition 6, unlike the filter-driven codes of the confirm
		// list.
		params.addQueryStringParameter("condition", ""+6);
		params.addQueryStringParameter("pageIndex", ""+pageIndex);
		params.addQueryStringParameter("pageSize", ""+pageSize);
		params.addQueryStringParameter("code_attr_id", code_attr_id);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String arg1) {

				xlv.stopLoadMore();
				xlv.stopRefresh();

				// For a failed later page, the decrement undoes onLoadMore's increment. For
				// example, a failed page 3 sets pageIndex back to 2, so the next load-more
				// requests 3 again.
				if (pageIndex == 1) {
					loadNonet();
				} else {
					pageIndex--;
					ToastUtils.shortgmsg(context, "加载更多失败");
					xlv.stopLoadMore();
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {

				Log.i("tag", response.result.toString());

				xlv.stopLoadMore();
				xlv.stopRefresh();

				try {
					JSONObject jsonObject = new JSONObject(response.result);
					// The response holds errcode and msg; on "200", msg carries the JSON for
					// MyTaskResult.
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (errcode.equals("200")) {
						MyTaskResult info = JsonUtils.ToGson(msg, MyTaskResult.class);

						// 控制分页的显示隐藏
						totalPage = info.totalPage;

						if (pageIndex == 1) {
							loadSuccess();
							// Page 1 replaces the whole list and builds a new adapter on it, so
							// later appends go into the list the adapter shows.
							list = info.tasks;
							if (list == null || list.size() == 0) {
								loadNoData();
							} else {
								adapter = new MyAdapter(context, list);
								xlv.setAdapter(adapter);
							}
						} else {
							list.addAll(info.tasks);
							adapter.notifyDataSetChanged();
						}

						// Example: with totalPage 3, finishing page 3 disables load-more. A
						// totalPage of 0 disables it right after page 1.
						if (pageIndex >= totalPage) {
							xlv.setPullLoadFinish();
							xlv.setPullLoadEnable(false);
						} else {
							xlv.setPullLoadEnable(true);
						}
					} else {
						// Server errors follow the same rollback rule as network failures, and the
						// server's msg is shown to the user.
						if (pageIndex == 1) {

							loadNonet();
							ToastUtils.shortgmsg(context, msg);

						} else {
							pageIndex--;
							ToastUtils.shortgmsg(context, msg);
							xlv.stopLoadMore();
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response also rolls back a later-page increment so the page can
					// be retried.
					if (pageIndex == 1) {
						loadNonet();
					} else {
						pageIndex--;
					}
				}

			}
		});
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the response replace the list instead of appending.
		pageIndex = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// The increment comes before the request; every failure path in getData reverses it.
		pageIndex++;
		getData();
		Log.e("tag", "加载更多正在进行");
	}

	@Override
	public void onRefreshFragment(List<Object> arguments) {
		// Ignores the passed arguments and reloads at the current pageIndex.
		getData();
	}

	class MyAdapter extends BaseListAdapter<MyTaskResult.Task> {
		public MyAdapter(Context context, List<MyTaskResult.Task> list) {
			super(context, list);
		}

		/**
		 * Reuses rows through the tag-held ViewHolder, so each row layout is inflated and looked
		 * up only once.
		 */
		public View getItemView(int position, View convertView,
								ViewGroup parent) {
			ViewHolder h;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_revocation_task_list,
						null);
				h = new ViewHolder();
				h.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				h.tv_code_name = (TextView) convertView.findViewById(R.id.tv_code_name);
				h.tv_finish_time = (TextView) convertView.findViewById(R.id.tv_finish_time);
				h.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				h.bt_cance = (Button) convertView.findViewById(R.id.bt_cance);

				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}

			final MyTaskResult.Task info = list.get(position);
			h.tv_content.setText(info.name);
			h.tv_code_name.setText(info.code_name);
			// is_finish 0 shows the expected end date; any other value shows the real finish date.
			if(info.is_finish == 0){
				h.tv_finish_time
						.setText("预计完成时间:"+ TimeTools.parseTimeYmd(info.expected_end_time));
			}else {
				h.tv_finish_time
						.setText("完成时间:"+ TimeTools.parseTimeYmd(info.real_finish_time));
			}
			// Only is_finish 1 is labelled completed in green; every other value, including 0, is
			// labelled incomplete in grey.
			if(info.is_finish == 1){//已完成
				h.tv_state.setTextColor(getResources().getColor(R.color.bg_green));
				h.tv_state.setText("已完成");
			}else{
				h.tv_state.setTextColor(getResources().getColor(R.color.bg_gray));
				h.tv_state.setText("未完成");
			}
			// The listener is reattached on every bind, so a recycled row revokes the task it
			// currently shows.
			h.bt_cance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelTask(""+info.project_task_id);
				}
			});

			return convertView;
		}

		class ViewHolder {
			private TextView tv_content;
			private TextView tv_code_name;
			private TextView tv_finish_time;
			private TextView tv_state;
			private Button bt_cance;
		}

	}

	/**
	 * 撤回任务
	 */
	private void cancelTask(String project_task_id){

		// The progress dialog is dismissed in both callbacks, so it closes whether the request
		// succeeds or fails.
		final Dialog dialog = Util.createProgressDialog(context, "正在撤回...");

		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);

		params.addHeader("Authorization", token);
		Gson gson = new Gson();

		Map<String,Object> postMap = new HashMap<String, Object>();
		// The body is a JSON object whose project_task_id is sent as a string, such as
		// {"project_task_id":"42"}.
		postMap.put("project_task_id", project_task_id);
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(postMap), "UTF-8"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.revokeConfirmTask, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();
				loadSuccess();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					UtilLog.e("tag",arg0.result);
					if(errcode.equals("200")){
						ToastUtils.shortgmsg(context, "撤回成功");
						// After a revoke succeeds, the list reloads from page 1 so the revoked
						// task's change shows up.
						pageIndex = 1;
						getData();
					}else{
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
