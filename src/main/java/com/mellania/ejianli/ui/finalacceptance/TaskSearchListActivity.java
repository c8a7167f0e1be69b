/*
 * Shows the results of a task search. The search filters arrive as Intent extras, and one GET
 * request sends them with the stored token. The returned tasks are appended to a list that an
 * inner adapter displays. Tapping a row opens an assignment, details or user-details screen,
 * chosen by the search type and the row's status. The tasks list is shared by the request
 * callback, the adapter and the click handler, and both row binding and clicks overwrite the
 * status and time fields.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.CompletionSearchTaskListInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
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
 * Implements the XListView refresh and load-more callbacks; only load-more does any work, and it
 * re-runs the search.
 */
public class TaskSearchListActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView xlv_data_search;
	private DataSearchListAdapter dataSearchListAdapter;
	private String token;
	private String project_group_id;
	private String type;
	private String startTime;
	private String endTime;
	private String note_name;
	private String task_name;
	private String status;
	private String project_id;

	/**
	 * Backing list for the adapter; each successful response is appended and the list is never
	 * cleared, so the row count only grows.
	 */
	private List<CompletionSearchTaskListInfo.TasksBean> tasks = new ArrayList<CompletionSearchTaskListInfo.TasksBean>();
	/**
	 * Request codes passed to startActivityForResult: 4 for user details, 2 for details, 3 for
	 * assignment.
	 */
	private int TO_USER_DETAILS = 4;
	private int TO_DETAILS = 2;
	private int TO_ASSIGN = 3;//选择分配
	/**
	 * Set to 1 just before the assignment screen is opened, and sent as the is_again extra.
	 */
	private int is_again;//是否重新分配
	/**
	 * Shared across rows: each getView call overwrites it with the timestamp for the row being
	 * bound, so a status outside 1 to 5 shows the previous row's value.
	 */
	private String time;
	private int from_myActvity = 1;//从TaskSearchListActvity进入详情页面
	private String key;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Order matters: the extras and token must be read before getData builds the query, and
		// bindViews must find the list before initData and bindListener use it.
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getData();
	}

	private void initData() {
		dataSearchListAdapter = new DataSearchListAdapter();
		xlv_data_search.setAdapter(dataSearchListAdapter);
		// Both pull gestures are turned off, so the list shows only what the single request made
		// in onCreate returns.
		xlv_data_search.setPullLoadEnable(false);
		xlv_data_search.setPullRefreshEnable(false);
		xlv_data_search.setPullLoadFinish();
	}

	/**
	 * Builds the GET query from the fields set in fetchIntent. type, project_group_id, task_name
	 * and note_name are always added, while the start time, end time and project id are added only
	 * when non-null. note_name is sent as com_acceptance_name, and the start time goes under the
	 * key strt_time.
	 */
	private void getData() {
		String url = ConstantUtils.getComAccTaskOfMeSearch;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("task_name", task_name);
		params.addQueryStringParameter("com_acceptance_name", note_name);
		if (startTime!=null) {
			params.addQueryStringParameter("strt_time", startTime);
		}
		if (endTime!=null) {
			params.addQueryStringParameter("end_time", endTime);
		}
		if (project_id!=null) {
			params.addQueryStringParameter("project_id", project_id);
		}
		UtilLog.e("tag", "project_id"+project_id);
		HttpUtils httpUtils = new HttpUtils();
		// The callback runs asynchronously; on failure it shows the no-network state and a toast
		// and leaves tasks unchanged.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadNonet();
				ToastUtils.shortgmsg(context, "没有数据,请检查网络");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				
				UtilLog.e("tag", arg0.result.toString());
				// loadSuccess runs before parsing, so a malformed body only prints a stack trace
				// and leaves the success state on screen.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					
					// errcode is compared as a string and only "200" counts as success; the msg
					// field holds a nested JSON string that is decoded into the bean.
					if(str.equals("200")){

						CompletionSearchTaskListInfo completionSearchTaskListInfo = JsonUtils.ToGson(msg, CompletionSearchTaskListInfo.class);
						// A missing or empty task array shows the no-data state and leaves the
						// list as it was; a non-empty array is appended and the adapter is
						// notified.
						if(completionSearchTaskListInfo.tasks!=null&&completionSearchTaskListInfo.tasks.size()>0){
							tasks.addAll(completionSearchTaskListInfo.tasks);
							dataSearchListAdapter.notifyDataSetChanged();
						}else{
							loadNoData();
						}
					}else{
						loadNoData();
						ToastUtils.shortgmsg(context, "无数据");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Runs the same query again, so any results are appended after those already in tasks.
		getData();
	}

	private void bindListener() {
		xlv_data_search.setXListViewListener(this);
		xlv_data_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//取被点击条目的状态
				status = tasks.get(position-1).status+"";
				// Click positions are one ahead of indexes in tasks: position 1 reads
				// tasks.get(0). For type "2", status 1 opens the assignment screen flagged as a
				// reassignment, and any other status opens the details screen. type must be
				// non-null here.
				if(type.equals("2")){
					if(status.equals("1")){
						is_again = 1;
						Intent intent = new Intent(context,TaskAssignActivity.class);
						intent.putExtra("name", tasks.get(position-1).task_name);
						intent.putExtra("project_group_id", project_group_id);
						intent.putExtra("type", type);
						// The task id and status are sent as strings here, while the other
						// branches put them with their bean field types.
						intent.putExtra("com_acceptance_task_id", ""+tasks.get(position-1).com_acceptance_task_id);
						intent.putExtra("task_status", ""+tasks.get(position-1).status);
						intent.putExtra("is_again", is_again);
						intent.putExtra("from", from_myActvity);
						startActivityForResult(intent, TO_ASSIGN);
					}else{
						Intent intent = new Intent(context,TaskDetailsActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("com_acceptance_task_id", tasks.get(position-1).com_acceptance_task_id);
						intent.putExtra("status", status);
						intent.putExtra("from", from_myActvity);
						startActivityForResult(intent, TO_DETAILS);
					}
				}else{
					// For any type other than "2", statuses 1, 2 and 4 open the user-details
					// screen with is_copy 0 and the user task id, and every other status opens the
					// details screen.
					if(status.equals("1")||status.equals("2")||status.equals("4")){
						//待执行 执行中 被驳回
						Intent intent = new Intent(context,TaskUserDetailsActivity.class);
						intent.putExtra("com_acceptance_task_id", tasks.get(position-1).com_acceptance_task_id);
						intent.putExtra("com_acceptance_task_user_id", tasks.get(position-1).com_acceptance_task_user_id);
						intent.putExtra("status", tasks.get(position-1).status);
						intent.putExtra("type", type);
						intent.putExtra("is_copy", 0);
						intent.putExtra("project_group_id", project_group_id);
						intent.putExtra("from", from_myActvity);
						startActivityForResult(intent, TO_USER_DETAILS);
					}else{
						Intent intent = new Intent(context,TaskDetailsActivity.class);
						intent.putExtra("com_acceptance_task_id", tasks.get(position-1).com_acceptance_task_id);
						intent.putExtra("com_acceptance_task_user_id", tasks.get(position-1).com_acceptance_task_user_id);
						intent.putExtra("status", tasks.get(position-1).status);
						intent.putExtra("type", type);
						intent.putExtra("from", from_myActvity);
						startActivityForResult(intent, TO_DETAILS);
					}
				}
			}
		});
	}

	private void bindViews() {
		setViewTitleAndLoad(R.layout.activity_data_search_list);
		setBaseTitle("搜索结果");
		xlv_data_search = (XListView) findViewById(R.id.xlv_data_search);
	}

	private void fetchIntent() {
		// The token comes from shared preferences and is null if none was stored; it is sent as
		// the Authorization header.
		token = SpUtils.getInstance(context).get("token", null);

		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		type = intent.getStringExtra("type");
		startTime = intent.getStringExtra("start_time");
		endTime = intent.getStringExtra("end_time");
		note_name = intent.getStringExtra("note_name");
		task_name = intent.getStringExtra("task_name");
		project_id = intent.getStringExtra("project_id");
	}

	/**
	 * Binds tasks to item_search_task rows and reuses inflated views through ViewHolder tags.
	 */
	private class DataSearchListAdapter extends BaseAdapter{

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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_search_task,
						null);

				holder.tv_note_name = (TextView) convertView
						.findViewById(R.id.tv_note_name);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_time_desc = (TextView) convertView
						.findViewById(R.id.tv_time_desc);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(tasks.get(position).task_name);
			// Every row shows the same note name, the one taken from the search extras, not a
			// value from the task.
			holder.tv_note_name.setText(note_name);
			
			// Writes the shared status field, the same one the click handler sets, so it holds
			// whichever row was bound or clicked last.
			status = tasks.get(position).status+"";
			// Type "1" and the other types differ only in the label text for statuses 1 to 4;
			// colours and time sources match. Statuses 1 and 2 use plan_end_time, 3 uses
			// finish_time, 4 uses repeat_time and 5 uses confirm_time. Each time value is built
			// with +"", so it is a string even when the bean field is null.
			if(type.equals("1")){
				switch (status) {
				case "1":
					//已分配
					holder.tv_status.setText("已分配");
					holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_assigned));
					time = tasks.get(position).plan_end_time+"";
					holder.tv_time_desc.setText("预计完成时间:");
					break;
				case "2":
					//已开始
					holder.tv_status.setText("已开始");
					holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_in_task));
					time = tasks.get(position).plan_end_time+"";
					holder.tv_time_desc.setText("预计完成时间:");
					break;
				case "3":
					//待审核
					holder.tv_status.setText("待审核");
					holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_confirm));
					time = tasks.get(position).finish_time+"";
					holder.tv_time_desc.setText("完成时间:");
					break;
				case "4":
					//已驳回
					holder.tv_status.setText("已驳回");
					holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_reject));
					time = tasks.get(position).repeat_time+"";
					holder.tv_time_desc.setText("驳回时间:");
					break;
				case "5":
					//已确认
					holder.tv_status.setText("已确认");
					holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_complete));
					time = tasks.get(position).confirm_time+"";
					holder.tv_time_desc.setText("确认时间:");
					break;
				}
			}else{
				switch (status) {
				case "1":
					//待执行
					holder.tv_status.setText("待执行");
					holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_assigned));
					time = tasks.get(position).plan_end_time+"";
					holder.tv_time_desc.setText("预计完成时间:");
					break;
				case "2":
					//执行中
					holder.tv_status.setText("执行中");
					holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_in_task));
					time = tasks.get(position).plan_end_time+"";
					holder.tv_time_desc.setText("预计完成时间:");
					break;
				case "3":
					//已完成
					holder.tv_status.setText("已完成");
					holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_confirm));
					time = tasks.get(position).finish_time+"";
					holder.tv_time_desc.setText("完成时间:");
					break;
				case "4":
					//被驳回
					holder.tv_status.setText("被驳回");
					holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_reject));
					time = tasks.get(position).repeat_time+"";
					holder.tv_time_desc.setText("驳回时间:");
					break;
				case "5":
					//已确认
					holder.tv_status.setText("已确认");
					holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_complete));
					time = tasks.get(position).confirm_time+"";
					holder.tv_time_desc.setText("确认时间:");
					break;
				}
			}
			// Keeps the first 11 characters of the formatted time, so parseTimeBar must return at
			// least 11 characters or substring throws.
			if (time != null) {
				holder.tv_time.setText(
						TimeTools.parseTimeBar(time).substring(0,11));
			}
			return convertView;
		}

	}

	/**
	 * Holds the five text views of one row, so a recycled view skips findViewById.
	 */
	static class ViewHolder {
		public TextView tv_note_name;
		public TextView tv_status;
		public TextView tv_name;
		public TextView tv_time_desc;
		public TextView tv_time;
	}
}
