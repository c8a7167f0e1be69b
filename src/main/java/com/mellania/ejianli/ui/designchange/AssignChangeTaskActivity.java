/*
 * An Android screen for assigning a change task to members of a project group. On creation it
 * reads the stored token and the intent extras, builds the views, and then fetches the assignable
 * users with a GET request. Those users appear in a list the user can tick. The user enters a
 * description, picks an expected time and selects people. Submitting serialises these values to
 * JSON and POSTs them to one of two endpoints, chosen by executor_level. The users list is shared
 * by the fetch callback, the adapter and both submit methods, so it must be filled before any
 * selection is read.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.UsersOfProjectGroupInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ScrollviewAndListViewUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指派变更任务界面
 */
public class AssignChangeTaskActivity extends BaseActivity {

	private TextView tv_child_task;
	private ImageView iv_back;
	private EditText edt_task_content;// 任务内容
	private ListView lv_people;// 人员列表
	private Button btn_submit_assign;// 提交指派
	private String token;
	private String bqq_task_id;// 详情id
	private TimePickerView tpv_expand_time;
	private TextView tv_expand_time;
	private String except_time;
	private RelativeLayout rl_look_request; // 查看原始指令
	private String approval_request;// 原始指令
	/**
	 * Starts as "1", but fetchIntent overwrites it with the extra and restores "1" only when the
	 * extra is absent; "1" selects top-level assignment, any other value selects child assignment.
	 */
	private String executor_level = "1"; // 执行人等级
	private String critical;
	private String bqq_task_user_id;// 责任人id
	private String project_group_id;
	private String unit_id;
	private String unitKind;

	/**
	 * Ids of users to hide from the list; replaced by the intent extra, which may leave it null.
	 */
	private List<String> userIds = new ArrayList<String>();

	/**
	 * Single source of rows for the adapter and of selections for submit; each entity carries its
	 * own isChecked flag.
	 */
	private List<UsersOfProjectGroupInfo.UsersEntity> users =
			new ArrayList<UsersOfProjectGroupInfo.UsersEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps must run in this order: fetchIntent supplies the token and ids the request
		// needs, and bindViews creates the adapter and text view that the request callback and
		// initData use.
		super.onCreate(savedInstanceState);
		fetchIntent();
		bindViews();
		bindListener();
		getBqqTaskUsers();
		initData();
	}

	private void initData() {
		// The server value and the displayed text come from the same current time; the label shows
		// only its first 17 characters, while except_time holds the createTime form that is sent
		// on submit.
		except_time = TimeTools.createTime(TimeTools.getCurTime());
		tv_expand_time.setText(TimeTools.getCurTime().substring(0, 17));
	}

	/**
	 * 获取项目组下可分配的人员
	 */
	private void getBqqTaskUsers() {
		String url = ConstantUtils.getUsersOfProjectGroup;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		// Level "1" lists users by project group only, while levels "2" and "3" also narrow the
		// list by unit.
		if (executor_level.equals("2") || executor_level.equals("3")) { // 执行人等级为2或3时要传单位id
			params.addQueryStringParameter("unit_id", unit_id);
		}

		if (unitKind != null) {
			params.addQueryStringParameter("unitKind", unitKind);
		}

		Log.i("bqq_task_id", project_group_id + "--" + unit_id + "--" + executor_level);
		final Dialog dialog = Util.createProgressDialog(context, "正在获取人员列表");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "请求数据失败，请检查您的网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getBqqTaskUsers", responseInfo.result.toString());
				dialog.dismiss();
				loadSuccess();
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					// getString throws JSONException when errcode or msg is missing; the user then
					// gets the same failure message.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// A non-"200" errcode or a null users field both end in the same generic
					// failure toast, and the list stays as it was.
					if (errcode.equals("200")) {
						UsersOfProjectGroupInfo usersOfProjectGroupInfo =
								JsonUtils.ToGson(msg, UsersOfProjectGroupInfo.class);
						if (usersOfProjectGroupInfo.users != null) {
							// When ids were passed in, each fetched user whose id is in userIds is
							// skipped and the rest are appended. For example, with userIds ["5"]
							// and fetched ids 5, 7 and 9, only users 7 and 9 are added.
							if (userIds != null && userIds.size() > 0) {
								for (int i = 0; i < usersOfProjectGroupInfo.users.size(); i++) {
									if (!userIds.contains(usersOfProjectGroupInfo.users.get(i).getUser_id())) {
										users.add(usersOfProjectGroupInfo.users.get(i));
									}
								}
							} else {
								// Without exclusions the field is pointed at the parsed list; this
								// works because the adapter reads the field on every call rather
								// than holding its own copy.
								users = usersOfProjectGroupInfo.users;
							}
							// The list height is recomputed only after the adapter has been told
							// about the new rows.
							taskUsersAdapter.notifyDataSetChanged();
							ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_people);
							// Focus is moved to the back button once the list is filled.
							iv_back.setFocusable(true);
							iv_back.setFocusableInTouchMode(true);
							iv_back.requestFocus();
						} else {
							ToastUtils.shortgmsg(context, "获取人员列表失败");
						}
					} else {
						ToastUtils.shortgmsg(context, "获取人员列表失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.shortgmsg(context, "获取人员列表失败");
				}
			}
		});
	}

	/**
	 * 为各个控件绑定监听器
	 */
	private void bindListener() {
		iv_back.setOnClickListener(this);
		// This view has no case in onClick below, so a tap on it gets only the base class
		// handling.
		tv_child_task.setOnClickListener(this);
		btn_submit_assign.setOnClickListener(this);
		rl_look_request.setOnClickListener(this);
		tv_expand_time.setOnClickListener(this);
		tpv_expand_time.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			@Override
			public void getTime(String time) {
				// The picker's string is handled the same way as in initData: the first 17
				// characters go to the label and the createTime form is stored for the request.
				tv_expand_time.setText(time.substring(0, 17));
				except_time = TimeTools.createTime(time);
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
			case R.id.tv_expand_time:
				// Each tap on the time label toggles the picker between shown and gone.
				if (tpv_expand_time.getVisibility() == View.VISIBLE) {
					tpv_expand_time.setVisibility(View.GONE);
				} else {
					tpv_expand_time.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.rl_look_request:
				// approval_request is treated as a URI and handed to any app that can view it; a
				// null or empty value only produces a toast.
				if (approval_request != null && !approval_request.equals("")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri path = Uri.parse(approval_request);
					intent.setData(path);
					startActivity(intent);
				} else {
					ToastUtils.shortgmsg(context, "文件不存在");
				}
				break;
			case R.id.btn_submit_assign:
				// A missing or "1" level assigns the top-level task by bqq_task_id; any other
				// level assigns under an existing task tree by bqq_task_user_id.
				if (executor_level.equals("1")) { // 执行人等级为1就分配顶级任务
					submitAssign();
				} else {
					assignChildTask();
				}
				break;
		}
	}

	/**
	 * 对已有任务树的任务进行分配,与顶级分配的网络请求不同
	 */
	private void assignChildTask() {
		String url = ConstantUtils.executorAssignBqqTask;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("bqq_task_user_id", bqq_task_user_id);
		// The check is made on the untrimmed text. Nothing checks that any executor is ticked, so
		// executors may be an empty array.
		if (!edt_task_content.getText().toString().isEmpty()) {
			map.put("desc", edt_task_content.getText().toString().trim());
			ArrayList<Integer> executors = new ArrayList<Integer>();

			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).isChecked) {
					// user_id is a string on the entity but is sent as a JSON number, so a
					// non-numeric id throws NumberFormatException here.
					executors.add(Integer.parseInt(users.get(i).user_id));
				}
			}

			map.put("executors", executors);
			map.put("except_time", except_time);
			ObjectMapper mapper = new ObjectMapper();
			String jsonText;
			try {
				// The body is a JSON object with keys bqq_task_user_id, desc, executors and
				// except_time, for example executors [7, 9].
				jsonText = mapper.writeValueAsString(map);
				params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
				params.setHeader("Accept", "application/json");
				params.setHeader("Content-Type", "application/json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			final Dialog dialog = Util.createProgressDialog(context, "正在分配...");
			dialog.show();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					dialog.dismiss();
					ToastUtils.shortgmsg(context, "分配失败请检查网络");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dialog.dismiss();
					loadSuccess();
					JSONObject json;
					try {
						json = new JSONObject(responseInfo.result);
						String errcode = json.getString("errcode");
						String msg = json.getString("msg");
						if (errcode.equals("200")) {
							ToastUtils.shortgmsg(context, "分配成功");
							// Unlike submitAssign, this path closes the screen without setting a
							// result, so a caller waiting for RESULT_OK sees the default result.
							finish();
						} else {
							// On a non-"200" errcode the server's msg is shown as the toast text,
							// and the screen stays open so the user can retry.
							ToastUtils.shortgmsg(context, msg.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.shortgmsg(context, "分配失败");
					}
				}
			});
		} else {
			ToastUtils.shortgmsg(context, "描述不能为空");
		}
	}

	/**
	 * 对顶级的任务进行分配
	 */
	private void submitAssign() {
		String url = ConstantUtils.postAssignBqqTask;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, Object> map = new HashMap<String, Object>();
		// The body has the same shape as in assignChildTask, except that bqq_task_id identifies
		// the task instead of bqq_task_user_id.
		map.put("bqq_task_id", bqq_task_id);
		if (!edt_task_content.getText().toString().isEmpty()) {
			map.put("desc", edt_task_content.getText().toString().trim());
			ArrayList<Integer> executors = new ArrayList<Integer>();

			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).isChecked) {
					executors.add(Integer.parseInt(users.get(i).user_id));
				}
			}

			map.put("executors", executors);
			map.put("except_time", except_time);
			ObjectMapper mapper = new ObjectMapper();
			String jsonText;
			try {
				jsonText = mapper.writeValueAsString(map);
				params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
				params.setHeader("Accept", "application/json");
				params.setHeader("Content-Type", "application/json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			final Dialog dialog = Util.createProgressDialog(context, "正在分配...");
			dialog.show();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					dialog.dismiss();
					ToastUtils.shortgmsg(context, "分配失败请检查网络");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dialog.dismiss();
					loadSuccess();
					JSONObject json;
					try {
						json = new JSONObject(responseInfo.result);
						String errcode = json.getString("errcode");
						String msg = json.getString("msg");
						if (errcode.equals("200")) {
							ToastUtils.shortgmsg(context, "分配成功");
							// The launching intent is returned with RESULT_OK so the caller can
							// tell that a top-level assignment succeeded.
							Intent intent = getIntent();
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							ToastUtils.shortgmsg(context, msg.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.shortgmsg(context, "分配失败");
					}
				}
			});
		} else {
			ToastUtils.shortgmsg(context, "描述不能为空");
		}
	}

	private void bindViews() {
		// setViewLoad must run before any findViewById, because it installs the layout that these
		// ids resolve against.
		setViewLoad(R.layout.activity_assign_change_task, R.id.rl_head, R.id.ll_content);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_child_task = (TextView) findViewById(R.id.tv_child_task);
		edt_task_content = (EditText) findViewById(R.id.edt_task_content);
		lv_people = (ListView) findViewById(R.id.lv_people);
		btn_submit_assign = (Button) findViewById(R.id.btn_submit_assign);
		tpv_expand_time = (TimePickerView) findViewById(R.id.tpv_expand_time);
		tv_expand_time = (TextView) findViewById(R.id.tv_expand_time);
		rl_look_request = (RelativeLayout) findViewById(R.id.rl_look_request);
		// The adapter is created here, before the fetch starts, because the fetch callback calls
		// notifyDataSetChanged on it.
		taskUsersAdapter = new TaskUsersAdapter();
		lv_people.setAdapter(taskUsersAdapter);
	}

	/**
	 * 获取传递过来的数据
	 */
	private void fetchIntent() {
		// The token is read from shared preferences and may be null, in which case requests carry
		// a null Authorization header value.
		token = SpUtils.getInstance(context).get("token", null);
		Intent intent = getIntent();
		bqq_task_id = intent.getStringExtra("bqq_task_id");
		executor_level = intent.getStringExtra("executor_level");
		project_group_id = intent.getStringExtra("project_group_id");
		unit_id = intent.getStringExtra("unit_id");
		if (executor_level == null) {
			executor_level = "1";
		}
		approval_request = intent.getStringExtra("approval_request");
		critical = intent.getStringExtra("critical");
		bqq_task_user_id = intent.getStringExtra("bqq_task_user_id");
		// This is an unchecked cast of a serializable extra; if the extra is absent, userIds
		// becomes null, which the fetch callback handles.
		userIds = (List<String>) intent.getSerializableExtra("userIds");
		unitKind = intent.getStringExtra("unitKind");
	}

	/**
	 * 人员列表适配器
	 */
	class TaskUsersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter reads the activity's users field on every call, so it always reflects
			// the latest list, including a replaced one.
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids cannot tell items apart.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// A new row is inflated only when no recycled view is offered; otherwise the
				// holder stored in the tag is reused.
				convertView = View.inflate(context, R.layout.item_get_bqq_task_users, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.iv_isChecked = (ImageView) convertView.findViewById(R.id.iv_isChecked);
				holder.ll_user = (LinearLayout) convertView.findViewById(R.id.ll_user);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(users.get(position).name);
			holder.tv_title.setText(users.get(position).title);
			// Selection is stored on the entity, not on the view, so a recycled row shows the
			// correct state for its new position.
			holder.iv_isChecked.setSelected(users.get(position).isChecked);

			// The listener is set again on every bind because it captures this call's position.
			holder.ll_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a row flips its isChecked flag, and the full refresh then redraws
					// the check icon.
					if (users.get(position).isChecked) { // 如果是被选中的就改变选择状态
						users.get(position).isChecked = false;
					} else {
						users.get(position).isChecked = true;
					}
					taskUsersAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds one row's child views so they are looked up only when the row is first inflated.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_title;
		public ImageView iv_isChecked;
		public LinearLayout ll_user;
	}

	/**
	 * Assigned in bindViews and used by the fetch callback and by row clicks.
	 */
	private TaskUsersAdapter taskUsersAdapter;
}
