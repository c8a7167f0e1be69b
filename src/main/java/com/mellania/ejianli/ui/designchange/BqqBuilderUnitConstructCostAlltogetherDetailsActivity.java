/*
 * Shows one construction-cost task and lets the user pass or reject it. The task id, name and edit
 * flag come from the launching Intent, and an authorized GET fetches the task. The parsed result
 * fills the labels, the suggestion box, the button visibility and two attachment lists. The user
 * id from preferences is compared with the task's post2 and applicant fields to choose the
 * right-button target, the chat partner and which controls appear. Pass or reject sends a PUT with
 * the task id, a 0/1 reject flag and the typed reason. assignerTask stays null until the GET
 * succeeds, so the right-button and chat handlers rely on that fetch having finished.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.GetBqqTaskTwoInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.FujianView;
import com.google.gson.Gson;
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
 * 建设单位-建安费用-任务详情
 */
public class BqqBuilderUnitConstructCostAlltogetherDetailsActivity
		extends BaseActivity {
	private EditText et_suggestion;

	private Button bt_reject, bt_pass, bt_shenhezhong;

	private ImageButton ib_communicate;

	private String bqq_task_id;

	private String userId;

	private TextView tv_declarerfang, tv_cost_name, tv_declare_cost, tv_remark,
			tv_declare_time;

	private Dialog dialog;
	private String bqq_task_name;
	private LinearLayout ll_excuter_input_content, ll_operate;
	private FujianView fv, fv_shenbaoren;
	/**
	 * Defaults to true, so a launch without the "isEdited" extra leaves the suggestion box and
	 * operate row enabled before the status checks in initPage adjust them.
	 */
	private boolean isEdited = true;
	/**
	 * Filled only in the successful GET callback; initPage, the right button and the chat button
	 * all read it.
	 */
	private GetBqqTaskTwoInfo.Task assignerTask;
	private GetBqqTaskTwoInfo.Task.TaskExcuter excuterTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.bqq_builder_unit_consturct_cost_alltogether_details);
		// Order matters: fetchIntent supplies bqq_task_id for the GET URL, bindViews must run
		// before listeners are attached, and initDatas loads userId, which initPage compares
		// against post2 and applicant.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		bqq_task_id = intent.getStringExtra("bqq_task_id");
		bqq_task_name = intent.getStringExtra("bqq_task_name");
		// The current field value is the default, so a missing extra keeps true.
		isEdited = intent.getBooleanExtra("isEdited", isEdited);

	}

	private void initDatas() {
		setBaseTitle("任务详情");
		SpUtils spUtils = SpUtils.getInstance(context);
		// Falls back to an empty string, which then matches neither post2 nor applicant, so the
		// user is treated as neither assigner nor applicant.
		userId = spUtils.getString("user_id", "");
	}

	/**
	 * Request code for the assign screen, matched in onActivityResult to trigger a refresh.
	 */
	private final int TO_ASSIGN = 0;

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// The assign screen opens only when task_assign is 0 and the current user is post2. For
		// example, task_assign 1 or another user falls through to the sub-task list instead.
		if (assignerTask.task_assign == 0 && userId.equals(assignerTask.post2)) { // 分配操作
			Intent intent = new Intent(context,
					BqqBuilderUnitConstructCostAssignActivity.class);
			intent.putExtra("bqq_task_id", bqq_task_id);
			intent.putExtra("post2_unit_id", assignerTask.post2_unit_id);
			startActivityForResult(intent, TO_ASSIGN);
		} else { // 子任务列表
			Intent intent = new Intent(context,
					BqqBuilderUnitConstructCostListActivity.class);
			intent.putExtra("bqq_task_id", bqq_task_id);
			intent.putExtra("post2", assignerTask.post2);
			intent.putExtra("bqq_task_name", bqq_task_name);
			intent.putExtra("post2_unit_id", assignerTask.post2_unit_id);
			// Only status 1 allows assigning child tasks from the list; status 0 and every other
			// status pass false.
			if (assignerTask.status == 1) {
				intent.putExtra("isCanAssignCildTask", true);
			} else {
				intent.putExtra("isCanAssignCildTask", false);
			}
			/**
			 * 当前用户是申报人时传入执行层级
			 */
			if (userId.equals(assignerTask.applicant)) {
				// The extra is set only for the applicant; for anyone else the list screen
				// receives no executor_level.
				intent.putExtra("executor_level", "0");
			}
			startActivity(intent);
		}

	}

	private void bindListeners() {
		ib_communicate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 沟通聊天
				if (assignerTask.post2.equals("" + userId)) { // 当前用户是分配人，与申报人沟通
					SendMessageUtil.sendTaskTitle(context, bqq_task_name,
							assignerTask.applicant);
				} else { // 与分配人沟通
					SendMessageUtil.sendTaskTitle(context, bqq_task_name,
							assignerTask.post2);
				}
			}
		});
		bt_reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 责任人反馈 + 驳回
				if (StringUtil.isNullOrEmpty(et_suggestion.getText().toString()
						.trim())) {
					Toast.makeText(context, "驳回原因不能为空", 2000)
							.show();
				} else {
					conformTask(true, et_suggestion.getText().toString()
							.trim());
				}
			}
		});

		bt_pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 责任人反馈 + 通过
				if (StringUtil.isNullOrEmpty(et_suggestion.getText().toString()
						.trim())) {
					Toast.makeText(context, "通过原因不能为空", 2000)
							.show();
				} else {
					conformTask(false, et_suggestion.getText().toString()
							.trim());
				}

			}
		});
	}

	/**
	 * 提交审核结果（通过或驳回）
	 */
	private void conformTask(boolean isReject, String reason) {
		// This local dialog shadows the dialog field, so the callbacks dismiss this one.
		final Dialog dialog = Util.createProgressDialog(context, "正在提交...");
		dialog.show();
		// The stored token goes into the Authorization header, the same way as in getDatas.
		String token = SpUtils.getInstance(this).get("token",
				null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, String> map = new HashMap<String, String>();
		map.put("bqq_task_id", bqq_task_id);
		// Reject maps to "1" and pass maps to "0"; the server receives the flag as a string.
		if (isReject) {
			map.put("is_reject", "1");
		} else {
			map.put("is_reject", "0");
		}
		map.put("result", reason);
		Gson gson = new Gson();

		try {
			// The map is serialized by Gson into a JSON object with bqq_task_id, is_reject and
			// result as string fields, sent as UTF-8.
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {

		}

		http.send(
				HttpRequest.HttpMethod.PUT,
				ConstantUtils.postConfirmBqqTask,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						dialog.dismiss();
						Toast.makeText(context, "请检查网络是否连接，然后重试",
								2000).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(res.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", res.result);
							// Here errcode is parsed as an int. A value of 200 returns RESULT_OK
							// to the caller and closes the page; any other code shows the server's
							// msg.
							if (Integer.parseInt(str) == 200) {
								setResult(RESULT_OK);
								finish();
							} else {
								Toast.makeText(context, msg, 2000)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "提交失败，请重试", 2000).show();
						}
					}
				});
	}

	private void bindViews() {
		tv_declare_time = (TextView) findViewById(R.id.tv_declare_time);
		ll_operate = (LinearLayout) findViewById(R.id.ll_operate);
		bt_reject = (Button) findViewById(R.id.bt_reject);
		bt_pass = (Button) findViewById(R.id.bt_pass);
		tv_declarerfang = (TextView) findViewById(R.id.tv_declarerfang);
		tv_cost_name = (TextView) findViewById(R.id.tv_cost_name);
		tv_declare_cost = (TextView) findViewById(R.id.tv_declare_cost);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		ib_communicate = (ImageButton) findViewById(R.id.ib_communicate);
		ll_excuter_input_content = (LinearLayout) findViewById(R.id.ll_excuter_input_content);
		et_suggestion = (EditText) findViewById(R.id.et_suggestion);
		bt_shenhezhong = (Button) findViewById(R.id.bt_shenhezhong);
		fv_shenbaoren = (FujianView) findViewById(R.id.fv_shenbaoren);
		fv = (FujianView) findViewById(R.id.fv);
	}

	private void getDatas() {
		loadStart();
		// Appends the task id as a path segment; for example, id "15" gives getBqqTask + "/15".
		String url = ConstantUtils.getBqqTask + "/" + bqq_task_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(this).get("token",
				null);
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						loadNonet();
						Log.i("getBqqTask", msg.toString());
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// The content state is shown before parsing; the non-200 and parse-error
						// paths then switch to the no-network view so reload is offered.
						loadSuccess();
						JSONObject json = null;
						try {
							json = new JSONObject(response.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							// Unlike conformTask, errcode is compared as a string. On success the
							// msg field holds the task JSON, which is parsed into
							// GetBqqTaskTwoInfo.
							if (str.equals("200")) {
								UtilLog.e("tag", msg);
								loadSuccess();
								GetBqqTaskTwoInfo taskInfo = JsonUtils.ToGson(
										msg, GetBqqTaskTwoInfo.class);
								assignerTask = taskInfo.task;
								excuterTask = assignerTask.taskUser;
								// initPage runs only after assignerTask is set, because it reads
								// every displayed field from it.
								initPage();
							} else {
								loadNonet();
							}
						} catch (JSONException e) {
							// If parsing fails here, the no-network state is shown so the page can
							// be reloaded.
							e.printStackTrace();
							loadNonet();
						}

					}
				});

	}

	/**
	 * 执行人任务详情
	 */
	private void initPage() {
		// This only sets the starting state; the status branches below can override it. For
		// example, with isEdited false, a post2 user on a status 0 task gets ll_operate made
		// visible again while the suggestion box stays disabled.
		if (!isEdited) {
			et_suggestion.setEnabled(false);
			ll_operate.setVisibility(View.GONE);
		} else {
			et_suggestion.setEnabled(true);
			ll_operate.setVisibility(View.VISIBLE);
		}
		tv_declarerfang.setText(assignerTask.applicant_unit_name);
		tv_cost_name.setText(assignerTask.apply_cost_name);
		tv_declare_time.setText(TimeTools.parseTimeYmd(assignerTask.apply_time));
		// apply_money is parsed to a double and shown with two decimals plus the 元 suffix.
		tv_declare_cost.setText(Util.keepTwoDecimal(
				Util.parseDouble(assignerTask.apply_money)) + "元");
		tv_remark.setText(assignerTask.apply_comment);
		// status 为 0 或 1 时任务尚未处理完成，其余状态显示处理结果
		if (userId.equals(assignerTask.post2)) {// 当前用户是这个任务的分配人
			// Statuses 0 and 1 mean the task is still pending, so the assigner keeps the
			// pass/reject row and the in-review button is hidden.
			if (assignerTask.status == 0
					|| assignerTask.status == 1) {
				ll_operate.setVisibility(View.VISIBLE);
				bt_shenhezhong.setVisibility(View.GONE);
				setRight1Text("子任务");
			} else {

				// For a finished task, the stored result is shown read-only in the suggestion box.
				et_suggestion.setText(assignerTask.result);
				et_suggestion.setEnabled(false);
				ll_operate.setVisibility(View.GONE);
				bt_shenhezhong.setVisibility(View.GONE);
				setRight1Text("子任务");
			}
		} else {// 不是分配人
			if (assignerTask.status == 0
					|| assignerTask.status == 1) {// 未处理完成
																	// 隐藏通过与驳回按钮，显示审核中的按钮
				ll_operate.setVisibility(View.GONE);
				// A pending task seen by a non-assigner shows only the in-review button.
				bt_shenhezhong.setVisibility(View.VISIBLE);
				et_suggestion.setEnabled(false);
				setRight1Text("子任务");
			} else {
				et_suggestion.setText(assignerTask.result);
				et_suggestion.setEnabled(false);
				ll_operate.setVisibility(View.GONE);
				bt_shenhezhong.setVisibility(View.GONE);
				setRight1Text("子任务");
			}
		}
		// 任务附件
		List<DefineFile> fileList = new ArrayList<DefineFile>();
		if (Util.isListNotNull(assignerTask.files)) {
			for (GetBqqTaskTwoInfo.Task.File file : assignerTask.files) {
				DefineFile df = new DefineFile();
				df.mime = file.mime;
				df.name = file.name;
				fileList.add(df);
			}
		}
		// Both attachment views receive the same flags and 0; only the applicant view also gets a
		// label set.
		fv.setData(this, fileList, false, false, 0);
		// 申报人附件
		List<DefineFile> shenbaorenFileList = new ArrayList<DefineFile>();
		if (Util.isListNotNull(assignerTask.applyFiles)) {
			for (GetBqqTaskTwoInfo.Task.ApplyFile file : assignerTask.applyFiles) {
				DefineFile df = new DefineFile();
				df.mime = file.mime;
				df.name = file.name;
				shenbaorenFileList.add(df);
			}
		}
		fv_shenbaoren.setText("申报人附件：");
		fv_shenbaoren.setData(this, shenbaorenFileList, false, false, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the assign screen refetches the task, so its assign state
		// and the right-button target stay current.
		if (resultCode == RESULT_OK && requestCode == TO_ASSIGN) { // 刷新数据
			getDatas();
		}
	}
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Retrying re-runs the same GET, which rebuilds the whole page through initPage.
		getDatas();
	}
}
