/*
 * Shows the tasks of one project tree node in two switchable lists, unassigned and assigned, which
 * load from one authorised GET request when the screen opens. onCreate binds the views and starts
 * initData, whose callback parses the reply into TaskAllList and hands each sub-list to its own
 * adapter. The two header tabs flip their selected state and which list is visible. Each row's
 * share icon opens ShareUserListActivity with the task's id and name, plus the parentNodeName kept
 * from the launching intent. The activity registers with ActivityCollector on create and removes
 * itself on destroy.
 */
package com.mellania.ejianli.base.project.historydata;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.TaskAllList;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务总览
 */
public class TaskAll extends BaseActivity implements View.OnClickListener {

	/** 未分配任务 */
	@ViewInject(R.id.lv_task_all)
	private ListView lv_task_all;
	/** 已分配任务 */
	@ViewInject(R.id.lv_task_assigned)
	private ListView lv_task_assigned;

	@ViewInject(R.id.lv_task_list)
	private ListView lv_task_list;

	/**
	 * Holds the whole parsed reply; it is assigned only when the server's errcode is 200.
	 */
	private TaskAllList taskAllList;

	private List<TaskAllList.MsgEntity.AssignedTasksEntity> assignedTasks;
	private AssignedTaskAdapter assignedTaskAdapter;
	private List<TaskAllList.MsgEntity.NotAssignedTasksEntity> notAssignedTasks;
	private NotAssignedTaskAdapter notassignedTaskAdapter;

	@ViewInject(R.id.tv_notassignedtask)
	private TextView tv_notassignedtask;
	@ViewInject(R.id.tv_assignedtask)
	private TextView tv_assignedtask;

	private boolean isAssigned = true;

	/**
	 * Read from the launching intent in initData and appended after the unassigned or assigned tag
	 * in each share title.
	 */
	private String parentNodeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before ViewUtils.inject, which binds the @ViewInject fields
		// by id from it; every later step uses those fields.
		setViewTitleAndLoad(R.layout.activity_task_all);
		ViewUtils.inject(this, this);
		ActivityCollector.addActivity(this);
		// initData only starts an asynchronous request, so the title, tab selection and listeners
		// below are set before either list has an adapter.
		initData();
		setBaseTitle("任务一览");
		setTitleLeftIcon(R.drawable.nine);
		// The unassigned tab starts selected, which matches the list that showListView(1) would
		// show.
		tv_notassignedtask.setSelected(true);
		tv_assignedtask.setSelected(false);

		initClick();
	}

	private void initClick() {
		tv_notassignedtask.setOnClickListener(this);
		tv_assignedtask.setOnClickListener(this);
	}

	private void initData() {

		// Both values come from shared preferences with a null default; a missing value is
		// concatenated into the URL as the text null.
		String token = SpUtils.getInstance(getApplicationContext()).get("token",null);
		String projectid= SpUtils.getInstance(getApplicationContext()).get("projectid",null);
		Intent intent=getIntent();
		parentNodeName=intent.getStringExtra("parentNodeName");
		String codetreeid=intent.getStringExtra("code_tree_id");
		// Example: projectid 12 and code_tree_id 5 give getalltask_url followed by /12/5.
		String urll=ConstantUtils.getalltask_url+"/"+projectid+"/"+codetreeid;
		Log.i("urlTASK",urll);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The token is sent unchanged as the Authorization header; no scheme prefix is added here.
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, urll, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// Lets the base activity show its loading state until one of the outcomes
						// below replaces it.
						loadStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						Log.i("taskALLF", msg.toString());
						// A network or HTTP failure ends in the no-network state, and both lists
						// keep whatever adapter they had, which is none on the first load.
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("taskALLS", responseInfo.result.toString());
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// getString also turns a numeric errcode into text, so both 200 and
							// "200" pass the check below; a missing errcode or msg key throws and
							// ends in loadNoData.
							String errcode = json.getString("errcode");
							json.getString("msg");
							if (errcode.equals("200")) {


								// Only after the status check is the same body mapped onto
								// TaskAllList as a whole.
								taskAllList = JsonUtils.ToGson(responseInfo.result,TaskAllList.class);
								Log.i("asstask", taskAllList.toString());
								loadSuccess();

								notAssignedTasks = taskAllList.getMsg()
										.getNotAssignedTasks();
								assignedTasks = taskAllList.getMsg()
										.getAssignedTasks();
								// A null list raises a toast and leaves that ListView without an
								// adapter, while an empty but present list gets an adapter with
								// zero rows and no toast.
								if (notAssignedTasks != null) {
									Log.i("asstask", notAssignedTasks.toString());
									notassignedTaskAdapter = new NotAssignedTaskAdapter(
											getApplicationContext(),
											notAssignedTasks);
									lv_task_all.setAdapter(notassignedTaskAdapter);
								} else {
									Toast.makeText(getApplicationContext(),
											"未分配任务为空", Toast.LENGTH_SHORT).show();
								}

								// Checked separately, so a null unassigned list does not stop the
								// assigned list from being shown.
								if (assignedTasks != null) {
									Log.i("asstask", assignedTasks.toString());
									assignedTaskAdapter = new AssignedTaskAdapter(
											getApplicationContext(),
											assignedTasks);
									lv_task_assigned
											.setAdapter(assignedTaskAdapter);

								} else {
									Toast.makeText(getApplicationContext(),
											"已分配任务为空", Toast.LENGTH_SHORT).show();
								}

							} else {
								// Any errcode other than 200 counts as no data, even though the
								// request itself succeeded.
								loadNoData();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							loadNoData();
						}
					}
				});

	}

	/**
	 * 
	 * 未分配任务
	 * 
	 */

	public class NotAssignedTaskAdapter extends BaseAdapter {
		/**
		 * This is an inner, non-static class, so share clicks can read the activity's
		 * parentNodeName; the context is the application context passed from the success callback.
		 */
		private Context context;
		/**
		 * Despite its name, this holds the unassigned task list, kept by reference and read by
		 * position.
		 */
		private List<TaskAllList.MsgEntity.NotAssignedTasksEntity> assignedTasks;

		public NotAssignedTaskAdapter(Context context,
				List<TaskAllList.MsgEntity.NotAssignedTasksEntity> assignedTasks) {
			this.context = context;
			this.assignedTasks = assignedTasks;
			Log.i("taskall", assignedTasks.toString());

		}

		@Override
		public int getCount() {
			return assignedTasks.size();
		}

		@Override
		public Object getItem(int position) {
			return assignedTasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {


			// Captured as final so the share listener below sends this row's task, even after the
			// view is recycled for another position.
			final TaskAllList.MsgEntity.NotAssignedTasksEntity entity = assignedTasks.get(position);
			ViewHolder holder;
			// Holder reuse: a new row is inflated and its views looked up once, and recycled rows
			// fetch those views from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_not_ass_task,
						null);
				holder.tv_asstask_name = (TextView) convertView
						.findViewById(R.id.tv_task_name);
				holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_item_not_ass_task_share);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			// A fresh listener is set on every bind and replaces the one left from the row's
			// previous position.
			holder.iv_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String car_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id", null);
					Intent intent = new Intent(context, ShareUserListActivity.class);
					intent.putExtra("car_title", "【未分配】-" + parentNodeName);
					// car_type 99 is sent for both unassigned and assigned shares; only the
					// bracketed tag in car_title differs.
					intent.putExtra("car_type", "99");
					intent.putExtra("car_id", entity.getProject_task_id() + "");
					intent.putExtra("car_group_id", car_group_id);
					intent.putExtra("car_content", entity.getName());
					intent.putExtra("car_navBarTitle", SpUtils.getInstance(context).getString("proname", ""));
					// context is the application context, and starting an activity from a
					// non-activity context needs FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});

			holder.tv_asstask_name.setText(assignedTasks.get(position)
					.getName());

			return convertView;
		}

		class ViewHolder {
			public TextView tv_asstask_name;
			ImageView iv_share;
		}
	}

	/**
	 * 
	 * 已分配任务
	 * 
	 */

	public class AssignedTaskAdapter extends BaseAdapter {
		private Context context;
		private List<TaskAllList.MsgEntity.AssignedTasksEntity> assignedTasks;
		BitmapUtils bitmapUtils;

		/**
		 * Reassigned in each getView to the current row's users and read only within that call.
		 */
		private List<TaskAllList.MsgEntity.AssignedTasksEntity.UsersEntity> users;

		public AssignedTaskAdapter(Context context,
				List<TaskAllList.MsgEntity.AssignedTasksEntity> assignedTasks) {
			this.context = context;
			this.assignedTasks = assignedTasks;

			// The last argument is 1024 * 1024 * 2 = 2,097,152 bytes; one BitmapUtils per adapter
			// serves both avatar images of every row.
			bitmapUtils = new BitmapUtils(context, "", .5f, 1024 * 1024 * 2);
			// ARGB_4444 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the
			// memory of decoded avatars.
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);

		}


		@Override
		public int getCount() {
			return assignedTasks.size();
		}

		@Override
		public Object getItem(int position) {
			return assignedTasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {


			// Final for the same reason as in the unassigned adapter: the share listener keeps
			// this row's task.
			final TaskAllList.MsgEntity.AssignedTasksEntity entity = assignedTasks.get(position);
			ViewHoleder holeder;
			if (convertView == null) {
				holeder = new ViewHoleder();
				convertView = View
						.inflate(context, R.layout.item_assigned_task, null);
				holeder.tv_task_title = (TextView) convertView
						.findViewById(R.id.tv_name_assigned_task);
				holeder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_expandetime_assigned);
				holeder.iv_main = (ImageView) convertView
						.findViewById(R.id.iv_main_people);
				holeder.iv_people = (ImageView) convertView
						.findViewById(R.id.iv_xie_people);
				holeder.tv_mainname = (TextView) convertView
						.findViewById(R.id.tv_main_people);
				holeder.tv_peoplename = (TextView) convertView
						.findViewById(R.id.tv_xie_people);
				holeder.iv_share = (ImageView) convertView.findViewById(R.id.iv_item_assigned_task_share);
				convertView.setTag(holeder);
			} else {
				holeder = (ViewHoleder) convertView.getTag();
			}



			// 预计结束时间，单位为秒
			int time = assignedTasks.get(position).getExpected_end_time();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			long lt = Long.valueOf(time);
			// Widening to long before multiplying matters: 1,700,000,000 seconds times 1000 is far
			// above the int limit of 2,147,483,647, while the long product is exact. The result is
			// milliseconds since the epoch, formatted in the device's default time zone.
			Date date = new Date(lt * 1000);
			String ts = formatter.format(date);

			holeder.tv_task_title.setText(assignedTasks.get(position).getName());
			holeder.tv_time.setText(ts);



			users = assignedTasks.get(position).getUsers();
			// The four person views start hidden; only the task's own main and assisting persons
			// show theirs.
			holeder.tv_mainname.setVisibility(View.INVISIBLE);
			holeder.iv_main.setVisibility(View.INVISIBLE);
			holeder.tv_peoplename.setVisibility(View.INVISIBLE);
			holeder.iv_people.setVisibility(View.INVISIBLE);
			if (users != null) {

				// type 1：主负责人
				for (int i = 0; i < users.size(); i++) {
					if (users.get(i).getType() == 1) {
						String miannmae = users.get(i).getName();
						users.get(i).getUser_pic();
						holeder.tv_mainname.setText("主" + miannmae);
						holeder.tv_mainname.setVisibility(View.VISIBLE);
						holeder.iv_main.setVisibility(View.VISIBLE);
						holeder.iv_main
								.setBackgroundResource(R.drawable.pepple);
						// The pepple drawable stays as the view's background while the avatar from
						// getUser_pic loads as its image.
						bitmapUtils.display(holeder.iv_main, users.get(i).getUser_pic());
					}
				}

				// type 2：协助人
				for (int i = 0; i < users.size(); i++) {
					if (users.get(i).getType() == 2) {
						String xienmae = users.get(i).getName();
						users.get(i).getUser_pic();
						holeder.tv_peoplename.setText("协" + xienmae);
						holeder.tv_peoplename.setVisibility(View.VISIBLE);
						holeder.iv_people.setVisibility(View.VISIBLE);
						holeder.iv_people
								.setBackgroundResource(R.drawable.pepple);
						bitmapUtils.display(holeder.iv_people, users.get(i).getUser_pic());
					}

				}
			}




			// This follows the same share flow as the unassigned rows, with 【已分配】 as the title
			// tag.
			holeder.iv_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String car_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id", null);
					Intent intent;
					intent = new Intent(context, ShareUserListActivity.class);
					intent.putExtra("car_title", "【已分配】-" + parentNodeName);
					intent.putExtra("car_type", "99");
					intent.putExtra("car_id", entity.getProject_task_id() + "");
					intent.putExtra("car_group_id", car_group_id);
					intent.putExtra("car_content",entity.getName());
					intent.putExtra("car_navBarTitle",SpUtils.getInstance(context).getString("proname",""));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

				}
			});

			return convertView;
		}

		class ViewHoleder {
			public TextView tv_task_title;
			public TextView tv_time;
			public TextView tv_mainname;
			public TextView tv_peoplename;
			public ImageView iv_main;
			public ImageView iv_people;
			public ImageView iv_share;
		}
	}

	@Override
	public void onClick(View v) {
		// The base activity's handler runs first, and then the two tab ids are handled here; other
		// ids fall to default and do nothing.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_notassignedtask:
			tv_notassignedtask.setSelected(true);
			tv_assignedtask.setSelected(false);
			// Passing 1 shows the unassigned list; any other value shows the assigned one.
			showListView(1);
			break;
		case R.id.tv_assignedtask:
			tv_assignedtask.setSelected(true);
			tv_notassignedtask.setSelected(false);
			showListView(0);
			break;

		default:
			break;
		}
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the hidden list keeps its place in the layout.
	 */
	private void showListView(int i) {
		if (i == 1) {
			lv_task_all.setVisibility(View.VISIBLE);
			lv_task_assigned.setVisibility(View.INVISIBLE);
		} else {
			lv_task_all.setVisibility(View.INVISIBLE);
			lv_task_assigned.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onTitleLeftClick() {
		// Finishes every activity registered with ActivityCollector, while onLeftClick closes only
		// this screen.
		ActivityCollector.finishAll();
		Log.i("onTitleLeftClick", "回退");
	}

	@Override
	public void onLeftClick() {
		finish();
		Log.i("onLeftClick", "回退");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, so the collector stops holding this instance once it
		// is destroyed.
		ActivityCollector.removeActivity(this);
	}
}
