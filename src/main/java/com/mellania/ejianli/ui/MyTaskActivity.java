/*
 * Shows the user's paged task list for one project, split into unfinished and finished tabs with
 * an optional keyword filter, and opens a task's execution screen on tap. Tab switches, search,
 * clearing the search, onResume, load-more, reload and a successful cancel all go through getData.
 * getData uses the shared pageIndex and builds a GET request whose URL and condition code depend
 * on the stored user type, then replaces or extends list. A sequence number makes responses from
 * superseded requests do nothing but close their dialog. Project picking returns through
 * onActivityResult, and finishing an executed task can lead to the red-paper popup through
 * RedPaperUtil's listener.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MyTaskResult;
import com.mellania.ejianli.ui.jlhl.task.ShigongfangExecuteTaskActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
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

public class MyTaskActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView mxLv_my_task;
	/**
	 * Starts empty, is overwritten by the intent extra, then by the stored per-user project in
	 * initData when one exists, then by the picker result; it is sent as the project_id query
	 * value.
	 */
	private String projectId = "";
	private String loupanName;
	private Context context;
	/**
	 * One-based page number shared by all requests; onLoadMore bumps it before requesting and
	 * failures step it back, so the next load-more asks for the same page again.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Page count from the latest successful response; once pageIndex reaches it, load-more is
	 * turned off.
	 */
	private int totalPage = 0;
	private RelativeLayout rl_select_loupan;
	private TextView tv_loupan_name;
	private TextView tv_no_data;
	/**
	 * On page 1 this field is replaced by the response's task list and handed to a new adapter;
	 * later pages append to it, so notifyDataSetChanged shows the added rows and item clicks index
	 * into it.
	 */
	private List<MyTaskResult.Task> list = new ArrayList<MyTaskResult.Task>();
	private boolean isShigongUnit = false;
	private MyAdapter adapter;
	private LinearLayout ll_left;
	private ImageView iv_find;
	private EditText et_find;
	private ImageView iv_delete_find_key;
	/**
	 * Last submitted search term, not the live text of et_find; when empty, no key parameter is
	 * sent.
	 */
	private String key = "";
	// 已完成任务标签
	private TextView tv_finished_tab;
	// 未完成任务标签
	private TextView tv_unfinished_tab;
	// 当前选择的是否是未完成
	private boolean isSelectUnfinished = true;
	private LinearLayout ll_content;
	/**
	 * Request code for the execution screen, kept apart from the project picker's request code 1
	 * in onActivityResult.
	 */
	private final int TO_EXECUTE = 10;
	// Increases with every list request, so only the latest response is applied.
	private int requestSeq = 0;
	private RedPaperUtil redPaperUtil = new RedPaperUtil(context);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_my_task, R.id.ll_title, R.id.ll_content);
		setBaseTitle("我的任务");
		fetchIntent();
		bindViews();
		bindListeners();
		initData();

	}

	/**
	 * context is assigned here, after bindListeners, which is sufficient because the listeners
	 * read the field only when they fire.
	 */
	private void initData() {
		context = this;
		mxLv_my_task.setPullRefreshEnable(false);
		mxLv_my_task.setPullLoadEnable(true);
		String user_id = SpUtils.getInstance(context).getString("user_id", "");
		String groupId = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		// Only when both a user id and a group id are stored does the project saved under the key
		// user_id + groupId + "projectid" (and matching name and type keys) replace the intent's
		// project.
		if (!StringUtil.isNullOrEmpty(user_id)
				&& !StringUtil.isNullOrEmpty(groupId)) {
			projectId = SpUtils.getInstance(context).getString(
					user_id + groupId + "projectid", null);
			loupanName = SpUtils.getInstance(context).getString(
					user_id + groupId + "project_name", null);
			String project_or_group = SpUtils.getInstance(context).getString(
					user_id + groupId + "project_or_group", "");
			// Copies the per-user values into the generic project_id, project_name and
			// project_or_group keys so later reads do not need the user and group ids.
			SpUtils.getInstance(context).save("project_id", projectId);
			SpUtils.getInstance(context).save("project_name", loupanName);
			SpUtils.getInstance(context).save("project_or_group",
					project_or_group);

		}
		tv_loupan_name.setText(loupanName);
		iv_delete_find_key.setVisibility(View.INVISIBLE);
		// unit_type 2 or 3 sets isShigongUnit, which decides whether the adapter shows the sign
		// badge and which finish time it checks first for lateness.
		int unit_type = Integer.parseInt(SpUtils.getInstance(context).get(
				"unit_type", ""));
		// 判断当前用户是否是施工方
		if (unit_type == 2 || unit_type == 3) {
			isShigongUnit = true;
		} else {
			isShigongUnit = false;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to page 1 here means every return to this screen, including after the picker
		// or an executed task, reloads the first page.
		pageIndex = 1;
		mxLv_my_task.setPullLoadEnable(true);
		getData();
	}

	private void fetchIntent() {
		Intent intent = this.getIntent();
		projectId = intent.getStringExtra("projectId");
		loupanName = intent.getStringExtra("loupanName");
	}

	private void bindViews() {
		mxLv_my_task = (XListView) findViewById(R.id.xlv_my_task);
		rl_select_loupan = (RelativeLayout) findViewById(R.id.rl_select_loupan);
		tv_loupan_name = (TextView) findViewById(R.id.tv_loupan_name);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data_my_task);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_find = (ImageView) findViewById(R.id.iv_find);
		et_find = (EditText) findViewById(R.id.et_find);
		iv_delete_find_key = (ImageView) findViewById(R.id.iv_delete_find_key);
		tv_finished_tab = (TextView) findViewById(R.id.tv_finished_tab);
		tv_unfinished_tab = (TextView) findViewById(R.id.tv_unfinished_tab);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
	}

	private void bindListeners() {
		tv_unfinished_tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching tabs changes the condition code in getData, so paging restarts at page
				// 1 and load-more is re-enabled in case it was turned off at the last page.
				isSelectUnfinished = true;
				tv_unfinished_tab.setTextColor(context.getResources().getColor(
						R.color.font_red));
				tv_finished_tab.setTextColor(context.getResources().getColor(
						R.color.font_black));
				pageIndex = 1;
				mxLv_my_task.setPullLoadEnable(true);
				getData();
			}
		});

		tv_finished_tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSelectUnfinished = false;
				tv_unfinished_tab.setTextColor(context.getResources().getColor(
						R.color.font_black));
				tv_finished_tab.setTextColor(context.getResources().getColor(
						R.color.font_red));
				pageIndex = 1;
				mxLv_my_task.setPullLoadEnable(true);

				getData();
			}
		});

		ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		iv_find.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input only shows a toast and keeps the previous key;
				// otherwise the trimmed text becomes key and the first page is reloaded.
				if (StringUtil.isNullOrEmpty(et_find.getText().toString()
						.trim())) {
					Toast.makeText(context, "搜索的关键字为空", 2000)
							.show();
					return;
				} else {
					key = et_find.getText().toString().trim();
					pageIndex = 1;
					mxLv_my_task.setPullLoadEnable(true);
					getData();
				}

			}
		});

		et_find.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only toggles the clear icon; typing does not change key or reload, so a search
				// needs the find icon.
				String string = et_find.getText().toString();
				if (StringUtil.isNullOrEmpty(string)) {
					iv_delete_find_key.setVisibility(View.INVISIBLE);
				} else {

					iv_delete_find_key.setVisibility(View.VISIBLE);

				}
			}
		});

		iv_delete_find_key.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text also fires the watcher, which hides this icon; key is cleared
				// so getData omits the key parameter.
				et_find.setText("");
				pageIndex = 1;
				mxLv_my_task.setPullLoadEnable(true);
				key = "";
				getData();

			}
		});
		mxLv_my_task.setXListViewListener(this);
		rl_select_loupan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 is matched in onActivityResult to take the chosen project's name
				// and id.
				Intent intent = new Intent(context,
						BaseSelectFloorActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		mxLv_my_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is reduced by one before indexing list, so row positions
				// are taken to be one ahead of task indices.
				final MyTaskResult.Task task = list.get(position - 1);
				Intent intent = null;
				if (Util.isCurrentUnitIsShigongfang(context)) {
					intent = new Intent(context,
							ShigongfangExecuteTaskActivity.class);
				} else {
					intent = new Intent(context, ExecuteTaskActivity.class);
				}
				// Subtasks (is_subtask 1) open with pageType 2, all others with 0; the target
				// screen depends on whether the current unit is the construction side.
				if (task.is_subtask == 1) {
					intent.putExtra("pageType", 2);
				} else {
					intent.putExtra("pageType", 0);
				}
				intent.putExtra("userTaskId", task.user_task_id);
				intent.putExtra("project_task_id",task.project_task_id+"");
				intent.putExtra("codeName",task.code_name);
				UtilLog.e("tag", "当前的task是不是子任务" + task.is_subtask);
				startActivityForResult(intent, TO_EXECUTE);
			}
		});

		redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {

			@Override
			public void onIsCreateRewordOrder(String result,
					String reward_target_id) {
				UtilLog.e("tag", "走过创建");
				// A result that parses to 1 shows the red-paper popup over ll_content; any other
				// number does nothing.
				if (1 == Integer
						.parseInt(result)) {
					UtilLog.e("tag", "可以创建");
					redPaperUtil.context = context;
					redPaperUtil.showRedPaperPW(context, ll_content);

				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked project is shown and persisted, and the onResume that follows reloads page 1
		// with the new projectId.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			loupanName = data.getStringExtra("name");
			projectId = data.getStringExtra("id");
			tv_loupan_name.setText(loupanName);
			Util.saveProjectInfor(context, projectId, loupanName);
		} else if (resultCode == RESULT_OK && requestCode == TO_EXECUTE) {
			UtilLog.e("tag", "进入红包流程");
			// Only a successful return that carries project_task_id asks RedPaperUtil whether a
			// reward order can be created, with the stored group id and type "2"; the answer comes
			// back through the listener set in bindListeners.
			if (data != null && data.getStringExtra("project_task_id") != null) {
				String groupId = SpUtils.getInstance(context).get(
						"project_group_id", null);
				String reward_target_id = null;
				if (data != null
						&& data.getStringExtra("project_task_id") != null) {
					reward_target_id = data.getStringExtra("project_task_id");
				}
				if (reward_target_id != null) {
					redPaperUtil.isCreateRewordOrder(context, groupId, "2",
							reward_target_id);
				}
			}
		}
	}

	private void getData() {
		// The progress dialog is shown only for the first page; load-more pages rely on the list's
		// own load-more indicator.
		final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
		// The value captured here is compared in both callbacks with requestSeq, so a reply to an
		// older request only closes its dialog and leaves list, pageIndex and the views alone.
		final int seq = ++requestSeq;
		if (pageIndex == 1) {
			dialog.show();
		}
		tv_no_data.setVisibility(View.GONE);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> hasMap = new HashMap<String, String>();
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		// The body is a JSON encoding of an empty map; all filters travel as query parameters.
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8")); // 上传的是无格式的字符串
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "";
		int condition;
		// User type 404 uses getEngineerTaskView with condition 2 for unfinished and 1 for
		// finished.
		if (Util.parseInt(SpUtils.getInstance(context).getString(
				"user_type_id", "")) == 404) {
			UtilLog.e("tag", "施工方的时候");
			url = ConstantUtils.getEngineerTaskView;
			params.addQueryStringParameter("project_id", "" + projectId);
			if (isSelectUnfinished) {
				condition = 2;
			} else {
				condition = 1;
			}
			params.addQueryStringParameter("condition", "" + condition);
			params.addQueryStringParameter("pageIndex", "" + pageIndex);
			params.addQueryStringParameter("pageSize", "" + pageSize);
			if (Util.isCurrentUnitIsShigongfang(context)) {
				params.addQueryStringParameter("task_belong", "1");
			} else {
				params.addQueryStringParameter("task_belong", "0");
			}
			if (!StringUtil.isNullOrEmpty(key)) {
				params.addQueryStringParameter("key", "" + key);
			}
		} else {
			url = ConstantUtils.getEngineerSelfTaskList;

			if (Util.isCurrentUnitIsShigongfang(context)) {
				params.addQueryStringParameter("task_belong", "1");
			} else {
				params.addQueryStringParameter("task_belong", "0");
			}
			// For other user types the codes differ: 1 for unfinished and 6 for finished.
			if (isSelectUnfinished) {
				condition = 1;
			} else {
				condition = 6;
			}

			params.addQueryStringParameter("project_id", "" + projectId);
			params.addQueryStringParameter("condition", "" + condition);
			params.addQueryStringParameter("pageIndex", "" + pageIndex);
			params.addQueryStringParameter("pageSize", "" + pageSize);
			if (!StringUtil.isNullOrEmpty(key)) {
				params.addQueryStringParameter("key", "" + key);
			}
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A stale failure returns before the pageIndex step-back below.
						if (seq != requestSeq) {
							dialog.dismiss();
							return;
						}
						// A first-page failure shows the no-network state; a later page restores
						// pageIndex, so failing page 3 leaves it at 2 and the next load-more
						// requests 3 again.
						if (pageIndex == 1) {
							dialog.dismiss();
							loadNonet();
						} else {
							pageIndex--;
							Toast.makeText(MyTaskActivity.this, "加载更多失败", 2000)
									.show();
							mxLv_my_task.stopLoadMore();// 停止更多控件转动

						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("tag", arg0.result.toString());
						if (seq != requestSeq) {
							dialog.dismiss();
							return;
						}
						JSONObject json;
						try {
							json = new JSONObject(arg0.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// The task payload is the "msg" string parsed as a MyTaskResult; any
							// other errcode is treated as a failure and msg is shown as the
							// message.
							if (errcode.equals("200")) {
								MyTaskResult myTaskResult = JsonUtils.ToGson(
										msg, MyTaskResult.class);
								totalPage = myTaskResult.totalPage;
								// The first page replaces the adapter, and tv_no_data, hidden at
								// the start of getData, reappears only when no task came back.
								if (pageIndex == 1) {
									dialog.dismiss();
									list = myTaskResult.tasks;
									adapter = new MyAdapter(MyTaskActivity.this,
											list);
									mxLv_my_task.setAdapter(adapter);
									if (list == null || list.size() == 0) {
										tv_no_data.setVisibility(View.VISIBLE);
									}
								} else {
									list.addAll(myTaskResult.tasks);
									adapter.notifyDataSetChanged();
								}

								mxLv_my_task.stopLoadMore();// 停止更多控件转动
								// With totalPage 3, loading page 3 makes pageIndex >= totalPage,
								// so the list is marked finished and load-more is disabled until a
								// reset re-enables it.
								if (pageIndex >= totalPage) {
									mxLv_my_task.setPullLoadFinish();
									mxLv_my_task.setPullLoadEnable(false);
								}
							} else {
								// Same recovery as a network failure: page 1 shows the no-network
								// state, a later page steps pageIndex back so it is retried.
								if (pageIndex == 1) {
									dialog.dismiss();
									loadNonet();
									Toast.makeText(MyTaskActivity.this, msg,
											2000).show();
								} else {
									pageIndex--;
									Toast.makeText(MyTaskActivity.this, msg,
											2000).show();
									mxLv_my_task.stopLoadMore();// 停止更多控件转动

								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Unparseable JSON or a missing errcode or msg field follows the same
							// page-1 versus later-page recovery, without a toast.
							if (pageIndex == 1) {
								dialog.dismiss();
								loadNonet();
							} else {
								pageIndex--;
								mxLv_my_task.stopLoadMore();// 停止更多控件转动
							}
						}

					}
				});

	}

	/**
	 * 撤销任务
	 */
	private void cancelTask(String project_task_id) {

		// Sends a PUT with a JSON body holding only project_task_id; on errcode "200" the list
		// restarts from page 1 so the cancelled task's new state is fetched.
		final Dialog dialog = Util.createProgressDialog(context, "正在撤销...");
		dialog.show();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		map.put("project_task_id", project_task_id);
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {

			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.cancelAssignTask, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.shortgmsg(
								context,
								context.getResources().getString(
										R.string.net_error));
						dialog.dismiss();
						loadNonet();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The dialog is closed and the content state restored before parsing, so a
						// bad response leaves the screen as it was with no message.
						dialog.dismiss();
						loadSuccess();
						JSONObject json;
						try {
							json = new JSONObject(arg0.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", arg0.result);
							if (errcode.equals("200")) {
								ToastUtils.shortgmsg(context, "撤销成功");
								pageIndex = 1;
								mxLv_my_task.setPullLoadEnable(true);
								getData();
							} else {
								ToastUtils.shortgmsg(context, msg);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Binds each task row: name, code, state colour, a due or finish date, an overdue mark, an
	 * optional sign badge and a cancel button.
	 */
	class MyAdapter extends BaseListAdapter<MyTaskResult.Task> {
		class ViewHolder {
			TextView tv_content;
			TextView tv_code_name;
			TextView tv_finish_time;
			TextView tv_sign;
			TextView tv_state;
			ImageView iv_yuqi_sign;
			ImageView iv_cancel;

		}

		public MyAdapter(Context context, List<MyTaskResult.Task> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled through the ViewHolder tag, so every branch below sets each view's
			// visibility explicitly to clear what the previous task left.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_my_task, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				viewHolder.tv_code_name = (TextView) convertView
						.findViewById(R.id.tv_code_name);
				viewHolder.tv_finish_time = (TextView) convertView
						.findViewById(R.id.tv_finish_time);
				viewHolder.tv_sign = (TextView) convertView
						.findViewById(R.id.tv_sign);
				viewHolder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				viewHolder.iv_yuqi_sign = (ImageView) convertView
						.findViewById(R.id.iv_yuqi_sign);
				viewHolder.iv_cancel = (ImageView) convertView
						.findViewById(R.id.iv_cancel);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final MyTaskResult.Task task = list.get(position);
			viewHolder.tv_content.setText(task.name);
			viewHolder.tv_code_name.setText(task.code_name);
			// expected_end_time is compared with the current time in seconds; with now at 1000 and
			// expected 900 the overdue mark shows, and at exactly 1000 it does not.
			if (task.is_finish == 0) {
				viewHolder.tv_state.setTextColor(getResources().getColor(
						R.color.bg_gray));
				viewHolder.tv_state.setText("未完成");
				viewHolder.tv_finish_time.setText("预计完成时间:"
						+ TimeTools.parseTimeYmd(task.expected_end_time));
				if ((System.currentTimeMillis() / 1000) > Integer
						.parseInt(task.expected_end_time)) {
					viewHolder.iv_yuqi_sign.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iv_yuqi_sign.setVisibility(View.GONE);
				}
			} else {
				viewHolder.tv_state.setTextColor(getResources().getColor(
						R.color.bg_green));
				viewHolder.tv_state.setText("已完成");
				// For a finished task the construction side checks real_finish_time first and
				// falls back to finish_time, while others check finish_time first; the shown date
				// is finish_time in both cases.
				if (isShigongUnit) {
					// 施工方看已完成的任务时，优先用real_finish_time判断是否逾期
					String time;
					if (!StringUtil.isNullOrEmpty(task.real_finish_time)) {
						time = task.real_finish_time;
					} else {
						time = task.finish_time;
					}
					// Finishing exactly at expected_end_time is not overdue; only a strictly later
					// time shows the mark.
					if (((Integer.parseInt(time) > Integer
							.parseInt(task.expected_end_time)))) {
						viewHolder.iv_yuqi_sign.setVisibility(View.VISIBLE);
					} else {
						viewHolder.iv_yuqi_sign.setVisibility(View.GONE);
					}
					viewHolder.tv_finish_time.setText("完成时间:"
							+ TimeTools.parseTimeYmd(task.finish_time));

				} else {
					viewHolder.tv_finish_time.setText("完成时间:"
							+ TimeTools.parseTimeYmd(task.finish_time));
					String time;
					if (!StringUtil.isNullOrEmpty(task.finish_time)) {
						time = task.finish_time;
					} else {
						time = task.real_finish_time;
					}
					if (((Integer.parseInt(time) > Integer
							.parseInt(task.expected_end_time)))) {
						viewHolder.iv_yuqi_sign.setVisibility(View.VISIBLE);
					} else {
						viewHolder.iv_yuqi_sign.setVisibility(View.GONE);
					}
				}

			}

			// The sign badge appears only for construction-side units with at least one sgf
			// signature.
			if (isShigongUnit) {
				if (task.sgf_signed_count > 0) {
					viewHolder.tv_sign.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_sign.setVisibility(View.GONE);
				}
			} else {
				viewHolder.tv_sign.setVisibility(View.GONE);
			}

			// 未完成且assign_type为2的任务才可以撤销
			if (task.is_finish == 0 && task.assign_type == 2) {
				viewHolder.iv_cancel.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_cancel.setVisibility(View.GONE);
			}

			// The listener is set again on every bind so a recycled row cancels the task it
			// currently shows, not the one it was created for.
			viewHolder.iv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					cancelTask("" + task.project_task_id);

				}
			});

			return convertView;
		}

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request; getData's failure paths step it back.
		pageIndex++;
		getData();
		Log.e("tag", "加载更多正在进行");

	}

	@Override
	public void onReloadClick() {
		// Reloads with the current pageIndex rather than resetting it to 1.
		super.onReloadClick();
		getData();
	}

}
