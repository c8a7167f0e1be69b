/*
 * Shows one task-user execution record and lets its executor save or submit a follow-up note.
 * onCreate reads the intent extras, binds the views and listeners, and reads the stored user and
 * project group ids. It then GETs the record, and on success initPage fills the views and picks
 * which sections show, based on whether the current user is the executor and on the finish state.
 * The parsed record is kept in a field that initPage, the reject-reason action and the communicate
 * button read, and it is set only after a successful fetch. Saving or submitting PUTs the note
 * with is_finish 0 or 1, and on errcode 200 the screen closes with RESULT_OK.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.BqqExcuteTaskDetails;
import com.mellania.ejianli.bean.BqqExcuteTaskDetails.File;
import com.mellania.ejianli.bean.BqqExcuteTaskDetails.TaskFile;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseEditActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.FujianView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务执行详情界面
 */
public class BqqExcuteConditionDetailsActivity extends BaseActivity {
	private Button bt_submit;
	private Button bt_save;
	private LinearLayout ll_excuter_result;
	private TextView tv_title;
	private TextView tv_excuter_name;
	private TextView tv_excuter_leve;
	private EditText et_excuter_suggestion_result;
	private TextView tv_task_assign_time;
	private TextView tv_assign_state;
	private LinearLayout ll_excuter_input_content;
	private EditText et_suggestion;
	private LinearLayout ll_operate;
	private TextView tv_assign_time;
	private TextView tv_assign_urgency_state;
	private TextView tv_assiner_name;
	private EditText et_task_des;
	private ImageButton ib_communicate;
	private Button bt_look_all;
	private TextView tv_time_tag;
	private TextView tv_excute_time_tag;
	private String bqq_task_name;
	private String bqq_task_user_id;
	/**
	 * Record parsed from the server's taskUser object; assigned in getDatas just before initPage
	 * runs.
	 */
	private BqqExcuteTaskDetails details;
	private String userId;
	private String project_group_id;
	/**
	 * Starts as the intent extra; initPage replaces it with the server's value when that value is
	 * non-empty, and the look-all button forwards whichever value is current.
	 */
	private String bqq_main_task_id;
	/**
	 * Taken from the intent and false by default; it only decides whether bt_look_all is shown.
	 */
	private boolean isEsxitLook = false;
	private FujianView fv;
	private FujianView fv_task;
	/**
	 * Progress dialog for the latest submit; both the failure and the success callback dismiss it
	 * before doing anything else.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The steps after this line run in a fixed order: views are bound before the listeners and
		// initDatas use them, and the fetch runs last so initPage finds every view ready.
		setViewTitleAndLoad(R.layout.bqq_excute_condition_details);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		Intent intent = this.getIntent();
		bqq_task_name = intent.getStringExtra("bqq_task_name");
		bqq_task_user_id = intent.getStringExtra("bqq_task_user_id");
		bqq_main_task_id = intent.getStringExtra("bqq_main_task_id");
		isEsxitLook = intent.getBooleanExtra("isEsxitLook", false);

	}

	private void initDatas() {
		setBaseTitle("任务详情");
		// Defaults to "" when nothing is stored; initPage compares it with executor_id to decide
		// who may edit, and the communicate button compares it with the assigner's id.
		userId = SpUtils.getInstance(context).getString("user_id", "");
		project_group_id = SpUtils.getInstance(context).getString(
				"project_group_id", "");

		if (!isEsxitLook) {
			bt_look_all.setVisibility(View.GONE);
		} else {
			bt_look_all.setVisibility(View.VISIBLE);
		}
	}

	private void bindListeners() {
		bt_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Save and submit share this check; an empty note only shows a toast and sends no
				// request.
				if (StringUtil.isNullOrEmpty(et_suggestion.getText().toString())) {
					ToastUtils.shortgmsg(context, "跟踪备注不能为空");
				} else {
					submit(false);
				}
			}

		});
		bt_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (StringUtil.isNullOrEmpty(et_suggestion.getText().toString())) {
					ToastUtils.shortgmsg(context, "跟踪备注不能为空");
				} else {
					submit(true);
				}
			}

		});
		ib_communicate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ids are compared as strings, so the assigner's user_id must match the stored
				// user id exactly to count as the assigner.
				if (details.assigner.user_id.equals("" + userId)) {
					//我是指派人，发给执行人
					SendMessageUtil.sendTaskTitle(context, bqq_task_name,
							details.executor_id);

				} else {
					//我不是指派人，发给指派人
					SendMessageUtil.sendTaskTitle(context, bqq_task_name,
							details.assigner.user_id);
				}
			}
		});
		bt_look_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the change details screen with the main task id, the project group id and
				// the task name.
				Intent intent = new Intent(context,
						ChangeDetailsActivity.class);
				intent.putExtra("bqq_main_task_id", bqq_main_task_id);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("bqq_task_name", bqq_task_name);
				startActivity(intent);
			}
		});
	}

	/**
	 * isSave only changes the dialog text and the is_finish value sent; the body and the endpoint
	 * are otherwise the same for both buttons.
	 */
	private void submit(boolean isSave) {
		// 提交到服务端
		if (isSave) {
			dialog = Util.createProgressDialog(context, "正在保存...");
		} else {
			dialog = Util.createProgressDialog(context, "正在提交...");
		}
		dialog.show();
		// The token defaults to null when none is stored and is sent as the Authorization header.
		String token = SpUtils.getInstance(this).get("token", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, String> map = new HashMap<String, String>();
		map.put("bqq_task_user_id", bqq_task_user_id);
		map.put("content", et_suggestion.getText().toString());
		// A save sends is_finish "0", so the task stays in execution and the note reloads into
		// et_suggestion next time; a submit sends "1", which initPage later shows as finished and
		// read-only.
		if (isSave) {
			map.put("is_finish", "0");
		} else {
			map.put("is_finish", "1");// 提交为已完成
		}
		Gson gson = new Gson();
		try {
			// The map is serialized by Gson into a JSON object with exactly three keys:
			// bqq_task_user_id, content and is_finish.
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
		}
		http.send(HttpMethod.PUT, ConstantUtils.executeBqqTaskUser, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						dialog.dismiss();
						Toast.makeText(context, "请检查网络是否连接，然后重试",
								2000).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", arg0.result);
							// errcode arrives as a string and is parsed to an int; only 200 counts
							// as success, and any other code shows the server's msg as a toast.
							if (Integer.parseInt(errcode) == 200) {
								// 成功
								setResult(Activity.RESULT_OK);
								finish();
							} else {
								Toast.makeText(context, msg, 2000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "数据解析失败，请重试", 2000).show();
						}
					}
				});
	}

	private void bindViews() {
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_save = (Button) findViewById(R.id.bt_save);
		ll_excuter_result = (LinearLayout) findViewById(R.id.ll_excuter_result);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_excuter_name = (TextView) findViewById(R.id.tv_excuter_name);
		tv_excuter_leve = (TextView) findViewById(R.id.tv_excuter_leve);
		et_excuter_suggestion_result = (EditText) findViewById(R.id.et_excuter_suggestion_result);
		tv_task_assign_time = (TextView) findViewById(R.id.tv_task_assign_time);
		tv_assign_state = (TextView) findViewById(R.id.tv_assign_state);
		ll_excuter_input_content = (LinearLayout) findViewById(R.id.ll_excuter_input_content);
		et_suggestion = (EditText) findViewById(R.id.et_suggestion);
		ll_operate = (LinearLayout) findViewById(R.id.ll_operate);
		tv_assign_time = (TextView) findViewById(R.id.tv_assign_time);
		tv_assign_urgency_state = (TextView) findViewById(R.id.tv_assign_urgency_state);
		tv_assiner_name = (TextView) findViewById(R.id.tv_assiner_name);
		et_task_des = (EditText) findViewById(R.id.et_task_des);
		ib_communicate = (ImageButton) findViewById(R.id.ib_communicate);
		bt_look_all = (Button) findViewById(R.id.bt_look_all);
		tv_time_tag = (TextView) findViewById(R.id.tv_time_tag);
		tv_excute_time_tag = (TextView) findViewById(R.id.tv_excute_time_tag);
		fv = (FujianView) findViewById(R.id.fv);
		fv_task = (FujianView) findViewById(R.id.fv_task);
	}

	/**
	 * Fetches the record at getBqqTaskUser + "/" + bqq_task_user_id, sending the same token header
	 * as submit.
	 */
	private void getDatas() {
		String token = SpUtils.getInstance(this).get("token", null);
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		http.send(HttpMethod.GET, ConstantUtils.getBqqTaskUser + "/"
				+ bqq_task_user_id, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				// loadNonet switches to the no-network state; its reload action calls
				// onReloadClick, which runs this fetch again.
				loadNonet();
				Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", arg0.result);
					if (Integer.parseInt(errcode) == 200) {
						// 成功
						String result = arg0.result;
						// 解析
						loadSuccess();
						// On success the msg field holds a JSON string rather than a plain
						// message, for example {"taskUser":{...}}, so it is parsed a second time
						// and its taskUser member is turned into the details object.
						JSONObject jsonObject1 = new JSONObject(msg);
						details = JsonUtils.ToGson(
								jsonObject1.getString("taskUser"),
								BqqExcuteTaskDetails.class);
						initPage();
					} else {
						loadNonet();
						Toast.makeText(context, msg, 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body also falls back to the reload state, so the user can retry.
					loadNonet();
				}

			}
		});
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent intent = new Intent(context, BaseEditActivity.class);
		intent.putExtra("title", "驳回的原因");
		// Opens the edit screen with the stored reject reason; initPage sets the right-hand text
		// only when that reason is non-empty.
		intent.putExtra("content", details.reject_reason);
		startActivity(intent);

	}

	private void initPage() {

		if (!StringUtil.isNullOrEmpty(details.bqq_main_task_id)) {
			bqq_main_task_id = details.bqq_main_task_id;
		}
		if (!StringUtil.isNullOrEmpty(details.reject_reason)) {
			setRight1Text("驳回原因");
		}
		// Only critical == 1 shows the urgency tag; every other value hides it.
		if (details.critical == 1) {
			tv_assign_urgency_state.setVisibility(View.VISIBLE);
		} else {
			tv_assign_urgency_state.setVisibility(View.GONE);
		}
		tv_assiner_name.setText(details.assigner.user_name);
		et_task_des.setText("任务描述:" + details.desc);

		tv_excuter_name.setText(details.executor_name);
		tv_excuter_leve.setText(details.executor_title);

		// Both time rows show the same date: finish_time when is_finish is 1, and assign_time
		// otherwise, including for rejected tasks.
		if (details.is_finish == 1) {
			tv_time_tag.setText("完成时间:");
			tv_assign_time.setText(TimeTools.parseTimeYmd(details.finish_time));

			tv_excute_time_tag.setText("完成时间:");
			tv_task_assign_time.setText(TimeTools
					.parseTimeYmd(details.finish_time));
		} else {
			tv_time_tag.setText("分配时间:");
			tv_assign_time.setText(TimeTools.parseTimeYmd(details.assign_time));

			tv_excute_time_tag.setText("分配时间:");
			tv_task_assign_time.setText(TimeTools
					.parseTimeYmd(details.assign_time));
		}
		// The state text reads 0 as executing and 1 as finished, and any other value as rejected.
		if (details.is_finish == 0) {
			tv_assign_state.setText("执行中");
		} else if (details.is_finish == 1) {
			tv_assign_state.setText("已完成");
		} else {
			tv_assign_state.setText("驳回");
		}
		// 任务附件信息
		List<DefineFile> fileList = new ArrayList<DefineFile>();
		if (Util.isListNotNull(details.files)) {
			for (File file : details.files) {
				DefineFile file2 = new DefineFile();
				file2.mime = file.mime;
				file2.name = file.name;
				fileList.add(file2);
			}
		}
		fv.setText("附件资料：");
		fv.setData(this, fileList, false, false, 0);

		// taskFiles 附件
		List<DefineFile> taskFileList = new ArrayList<DefineFile>();
		if (Util.isListNotNull(details.taskFiles)) {
			for (TaskFile file : details.taskFiles) {
				DefineFile file2 = new DefineFile();
				file2.mime = file.mime;
				file2.name = file.name;
				taskFileList.add(file2);
			}
		}
		fv_task.setText("附件资料：");
		fv_task.setData(this, taskFileList, false, false, 0);

		// Pre-fills the input with previously saved content, so a note saved with is_finish 0
		// reappears for the executor to continue.
		et_suggestion.setText(details.content);
		if (!StringUtil.isNullOrEmpty(details.content)) {
			// The read-only result area shows the saved content, or a fixed placeholder when there
			// is none.
			et_excuter_suggestion_result.setText(details.content);
		} else {
			et_excuter_suggestion_result.setText("执行人没有提交意见");
		}

		// The executor of a record with is_finish 0 gets the input and both buttons; in every
		// other case only the read-only result area shows, with editing turned off.
		if (userId.equals(details.executor_id)) {
			// 是执行人---可以提交
			if (details.is_finish == 0) {
				// 未提交--->可以提交意见
				ll_excuter_result.setVisibility(View.GONE);
				ll_excuter_input_content.setVisibility(View.VISIBLE);
				ll_operate.setVisibility(View.VISIBLE);

			} else {
				// 完成或者驳回--不可以编辑
				ll_excuter_result.setVisibility(View.VISIBLE);
				ll_excuter_input_content.setVisibility(View.GONE);
				ll_operate.setVisibility(View.GONE);
				et_excuter_suggestion_result.setGravity(Gravity.TOP);
				et_excuter_suggestion_result.setEnabled(false);
			}

		} else {
			// 不是执行人---->不可以提交意见
			if (details.is_finish == 0) {
				// 未提交--->不可以提交意见---显示执行中
				ll_excuter_result.setVisibility(View.VISIBLE);
				ll_excuter_input_content.setVisibility(View.GONE);
				ll_operate.setVisibility(View.GONE);
				// A non-executor viewing a task that is still running sees a centered in-progress
				// text, which overwrites the content set above.
				et_excuter_suggestion_result.setGravity(Gravity.CENTER);
				et_excuter_suggestion_result.setEnabled(false);
				et_excuter_suggestion_result.setText("执行中...");
			} else {
				// 显示结果---不可以编辑
				ll_excuter_result.setVisibility(View.VISIBLE);
				ll_excuter_input_content.setVisibility(View.GONE);
				ll_operate.setVisibility(View.GONE);
				et_excuter_suggestion_result.setGravity(Gravity.TOP);
				et_excuter_suggestion_result.setEnabled(false);
			}
		}

	}

	@Override
	public void onReloadClick() {
		// Reload simply repeats the fetch, which calls initPage again on success.
		super.onReloadClick();
		getDatas();
	}

}
