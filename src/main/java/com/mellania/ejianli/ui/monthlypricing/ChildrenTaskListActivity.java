/*
 * Shows the sub-tasks (task users) of one monthly pricing task as a list. onCreate sets up the
 * list and reads the task context from the launching Intent, plus the stored token and user id.
 * onResume and the reload button both call getData, which GETs the task users with the token as
 * the Authorization header; on errcode "200" with a non-null list it hands them to parseData,
 * which builds the adapter and the row click handler. Tapping a row opens the detail screen for
 * that row's monthly_price_task_user_id. The right title button opens the assignment screen with
 * the current task context.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.bean.MonthlyChildrenTask;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenTaskListActivity extends BaseActivity {

	@BindView(R.id.lv_base_listview)
	ListView lvBaseListview;

	private String monthly_price_task_id;
	private String status;
	private String type;
	private String task_name;
	private String task_name_step;
	private String monthly_price_task_user_id;
	private String project_group_id;
	private String token;
	private String localUserId;
	private String post1;
	private List<MonthlyChildrenTask.TaskUser> taskUsers;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setViewTitleAndLoad(R.layout.base_listview);
		ButterKnife.bind(this);

		lvBaseListview.setDividerHeight(0);
		setBaseTitle("子任务列表");
		fetchIntent();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		monthly_price_task_id = intent.getStringExtra("monthly_price_task_id");
		status = intent.getStringExtra("status");
		type = intent.getStringExtra("type");
		project_group_id = intent.getStringExtra("project_group_id");
		task_name = intent.getStringExtra("main_name");
		task_name_step = intent.getStringExtra("task_name_step");
		monthly_price_task_user_id= intent.getStringExtra("monthly_price_task_user_id");
		post1 = intent.getStringExtra("post1");

		token = SpUtils.getInstance(context).get("token", null);
		localUserId = SpUtils.getInstance(context).get("user_id", null);

		// The add button is shown only when status is "1", type is not "3" and the stored user id
		// equals post1; this requires a stored user_id, since localUserId is the receiver of
		// equals.
		if("1".equals(status)&& !"3".equals(type) && localUserId.equals(post1)){
			setRight1ResouceId(R.drawable.add_change_task);
		}
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();

		// Only the task id, group id, task user id and the two names are forwarded; status, type
		// and post1 stay in this screen.
		Intent intent = new Intent(ChildrenTaskListActivity.this, MonthMainTaskAssignActivity.class);
		intent.putExtra("monthly_price_task_id", monthly_price_task_id);
		intent.putExtra("project_group_id", project_group_id);
		intent.putExtra("monthly_price_task_user_id", monthly_price_task_user_id);
		intent.putExtra("main_name", task_name);
		intent.putExtra("task_name_step", task_name_step);
		startActivity(intent);

	}

	/**
	 * Runs on every onResume, so returning from the detail or assignment screen fetches the list
	 * again and rebuilds the adapter.
	 */
	private void getData() {
		String url = ConstantUtils.getMonthlyPriceTaskUsers + "?monthly_price_task_id=" + monthly_price_task_id;

		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		HttpUtils httpUtils = new HttpUtils();

		loadStart();

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getMonthlyTaskUsers", responseInfo.result.toString());
				// loadSuccess comes before parsing, so a later loadNoData or loadNonet call
				// replaces the success state.
				loadSuccess();

				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String code = json.getString("errcode");
					String msg = json.getString("msg");
					Log.e("TAG", json.toString());
					// errcode is compared as a string. Any code other than "200" shows the
					// no-network state. A JSON parse error prints the stack trace and also
					// shows the no-network state.
					if (code.equals("200")) {
						// The "msg" field holds another JSON document, which is parsed a second
						// time into MonthlyChildrenTask.
						MonthlyChildrenTask task = JsonUtils.ToGson(msg, MonthlyChildrenTask.class);
						if(task.taskUsers != null){
							taskUsers = task.taskUsers;
							parseData();
						}else {
							loadNoData();
						}

					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.i("getMonthlyTaskUsers", s);
				loadNonet();
			}
		});

	}

	/**
	 * The click listener reads the activity's taskUsers field when a row is tapped, and the
	 * adapter gets that same list reference, so positions in both line up.
	 */
	private void parseData() {
		lvBaseListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context,MonthlyPricingChildrenTaskActivity.class);
				intent.putExtra("monthly_price_task_user_id",taskUsers.get(position).monthly_price_task_user_id);
				startActivity(intent);
			}
		});
		MonthlyChildrenTaskAdapter adapter = new MonthlyChildrenTaskAdapter(this,taskUsers);
		lvBaseListview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();

		getData();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/**
	 * Holds the list reference passed in, and does not copy it.
	 */
	class MonthlyChildrenTaskAdapter extends BaseAdapter{

		private Context mContext;
		private List<MonthlyChildrenTask.TaskUser> taskUsers;

		public MonthlyChildrenTaskAdapter(Context mContext, List<MonthlyChildrenTask.TaskUser> taskUsers) {
			this.mContext = mContext;
			this.taskUsers = taskUsers;
		}

		@Override
		public int getCount() {
			return taskUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return taskUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, which is harmless here because the click handler indexes by
			// position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates the layout once and caches its three TextViews in the tag;
			// recycled rows reuse them.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_child_task_monthly, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// For example, executor_name "Li" and executor_title "Engineer" give "执行人： Li
			// Engineer".
			holder.tv_name.setText("执行人： " + taskUsers.get(position).executor_name + " " +taskUsers.get(position).executor_title);
			// is_finish "0" (in progress) and "2" (rejected) show the expected time, while "1"
			// (done) and "3" (confirmed) show the finish time. Any other value sets neither text,
			// so a recycled row keeps its previous texts. substring(0,11) keeps the first 11
			// characters of the formatted time and throws StringIndexOutOfBoundsException if
			// parseTimeBar returns fewer.
			if("0".equals(taskUsers.get(position).is_finish)){
				holder.tv_type.setText("执行中");
				holder.tv_time.setText("预计完成时间：" + TimeTools.parseTimeBar(taskUsers.get(position).except_time).substring(0,11));
			}else if("1".equals(taskUsers.get(position).is_finish)){
				holder.tv_type.setText("完成");
				holder.tv_time.setText("完成时间：" + TimeTools.parseTimeBar(taskUsers.get(position).finish_time).substring(0,11));
			}else if("2".equals(taskUsers.get(position).is_finish)){
				holder.tv_type.setText("被驳回");
				holder.tv_time.setText("预计完成时间：" + TimeTools.parseTimeBar(taskUsers.get(position).except_time).substring(0,11));
			}else if("3".equals(taskUsers.get(position).is_finish)){
				holder.tv_type.setText("已确认");
				holder.tv_time.setText("完成时间：" + TimeTools.parseTimeBar(taskUsers.get(position).finish_time).substring(0,11));
			}
			return convertView;
		}

		class ViewHolder{
			TextView tv_name;
			TextView tv_time;
			TextView tv_type;
		}
	}
}
