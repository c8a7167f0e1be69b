/*
 * Shows one assignment of a design-deepening or change-order task, fetched from the server on
 * every resume, and offers actions that depend on whether the logged-in user is its assigner or
 * executor. fetchIntent reads the token, user id and task ids from shared preferences and the
 * launching Intent. getData then GETs the task into taskUser, and parseData fills the views and
 * decides which actions appear. addFiles draws one row per attachment and records each row's
 * checked state for the current level; startCopy redraws the rows with checkboxes, and
 * submitCopyFiles PUTs only the changed marks. upload PUTs the opinion text as a submit or a
 * finish. Several click handlers read taskUser, so they need a successful load first.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetBqqTaskUserInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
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
 *
 * 深化设计/变更单-父任务或子任务详情页
 *
 */
public class ChangeTaskDetailActivity extends BaseActivity {

	private RelativeLayout rl_head;
	private ImageView iv_back;
	private LinearLayout ll_content;
	private TextView tv_assign_time;
	private TextView tv_status;
	private TextView tv_title;
	private TextView tv_assign_name;
	private TextView tv_task_desc;
	private TextView tv_complete;
	private EditText edt_audit_opinion;
	private LinearLayout ll_file;
	private TextView tv_finish_time;
	private TextView tv_executer_name;
	private TextView tv_executer_title;
	private Button btn_submit;
	private TextView tv_finish_time_desc;
	private TextView tv_assign_time_desc;
	private TextView tv_executer_desc;
	private TextView tv_upload;
	/**
	 * Logged-in user id from shared preferences, compared as a string against the assigner and
	 * executor ids when the communicate button is tapped.
	 */
	private String user_id;
	private TextView tv_finish;
	private LinearLayout ll_upload;
	private LinearLayout ll_executor;
	private LinearLayout ll_time;
	private TextView tv_look_all;
	private ImageButton ib_communicate;
	private String token;
	/**
	 * Id of the assignment shown here, taken from the Intent; it ends the GET url and goes in the
	 * copy request body.
	 */
	private String bqq_task_user_id;
	private String project_group_id;
	private String bqq_main_task_id;
	/**
	 * Level from the Intent, not from taskUser; it picks which flag, checked, checked1 or
	 * checked2, a row reads, and the level plus one is passed to the assign and child screens.
	 */
	private String executor_level;
	private TextView tv_child_task;
	/**
	 * Null until the first getData succeeds, and replaced on each resume.
	 */
	private GetBqqTaskUserInfo.TaskUser taskUser;
	/**
	 * Copy of taskUser.files, refilled in parseData; rows take ids from here by index and checked
	 * flags from taskUser.files, so the two lists must keep the same order.
	 */
	private List<GetBqqTaskUserInfo.TaskUser.File> files = new ArrayList<GetBqqTaskUserInfo.TaskUser.File>();
	private ImageView iv_start_copy;
	/**
	 * 0 until startCopy sets it to 1; from then on every redraw by addFiles shows the checkboxes
	 * for levels 2 and 3.
	 */
	private int start_copy = 0;
	private TextView tv_copy_num;
	/**
	 * Ids checked as of the last drawing or the last accepted copy submission, the baseline that
	 * submitCopyFiles diffs against.
	 */
	private List<String> oldCopyFileIds = new ArrayList<String>();
	/**
	 * Ids unchecked as of the same baseline.
	 */
	private List<String> oldCopyNoFileIds = new ArrayList<String>();
	/**
	 * Rebuilt on each copy submission; after the baseline is subtracted it holds only files newly
	 * checked.
	 */
	private List<String> newCopyFileIds = new ArrayList<String>();
	/**
	 * Likewise rebuilt each submission, holding only files newly unchecked.
	 */
	private List<String> newCopyNoFileIds = new ArrayList<String>();
	/**
	 * Intent flag, false if absent; when true, parseData shows the look-all link and the executor
	 * and time rows.
	 */
	private boolean look_all_task;
	private String bqq_task_name;
	private List<String> changeAddFileIds = new ArrayList<String>();
	private List<String> changeDeleteFileIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewLoad(R.layout.activity_change_task_detail, R.id.rl_head, R.id.ll_content);
		// Only reads preferences and extras, so it needs no views; bindViews must run before
		// bindListener, which uses the bound views.
		fetchIntent();
		bindViews();
		bindListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate reloads the task after returning from the assign,
		// child or change screens, and discards any checkbox toggles not yet submitted.
		getData();

	}

	private void bindListener() {
		// Every view uses this activity as its listener, so all taps are dispatched in onClick by
		// view id.
		iv_back.setOnClickListener(this);
		tv_upload.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		tv_child_task.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_look_all.setOnClickListener(this);
		ib_communicate.setOnClickListener(this);
		iv_start_copy.setOnClickListener(this);
		tv_copy_num.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_start_copy:
				startCopy();
				break;
			case R.id.tv_child_task:
				// has_child "0" means no child tasks yet; any other value opens the child-task
				// list.
				if (taskUser.has_child.equals("0")) {
					// 未拥有子任务，前往工程变更单的指派任务页面进行指派
					Intent intent = new Intent(this, AssignChangeTaskActivity.class);
					// This extra is set again below with the incremented level, and the later
					// putExtra replaces this value.
					intent.putExtra("executor_level", taskUser.executor_level);
					intent.putExtra("parent_task_user_id", taskUser.parent_task_user_id);
					intent.putExtra("project_group_id", project_group_id);
					intent.putExtra("bqq_task_id", taskUser.bqq_task_id);
					intent.putExtra("unit_id", taskUser.executor_unit_id);
					intent.putExtra("bqq_task_user_id", taskUser.bqq_task_user_id);
					// The level comes from the Intent; a null or non-numeric value makes parseInt
					// throw. For example "2" is sent on as "3".
					int i = Integer.parseInt(executor_level) + 1;
					intent.putExtra("executor_level", i + "");
					startActivity(intent);
				} else {
					// 已拥有子任务，展示子任务
					Intent intent = new Intent(this, ImplementationDetailsActivity.class);
					intent.putExtra("project_group_id", project_group_id);
					intent.putExtra("bqq_task_id", taskUser.bqq_task_id);
					int i = Integer.parseInt(executor_level) + 1;
					intent.putExtra("executor_level", i + "");
					// The list screen gets this assignment's own id as the parent, while the
					// assign branch forwards taskUser.parent_task_user_id.
					intent.putExtra("parent_task_user_id", taskUser.bqq_task_user_id);
					intent.putExtra("bqq_task_name", bqq_task_name);
					intent.putExtra("bqq_main_task_id", bqq_main_task_id);
					startActivity(intent);
				}
				break;
			case R.id.ib_communicate:
				// 与该任务的执行人或分配人沟通
				if (taskUser.assigner.user_id.equals(user_id + "") && taskUser.executor_id
						.equals(user_id + "")) {
					ToastUtils.shortgmsg(context, "分配人和执行人是是同一人无需沟通");
				} else if (taskUser.assigner.user_id.equals(user_id + "")) {
					SendMessageUtil.sendTaskTitle(context, bqq_task_name, taskUser.executor_id);
				} else {
					SendMessageUtil.sendTaskTitle(context, bqq_task_name, taskUser.assigner.user_id);
				}
				break;
			case R.id.tv_copy_num:
				submitCopyFiles();
				break;
			case R.id.tv_look_all:
				Intent intent = new Intent(this, ChangeDetailsActivity.class);
				intent.putExtra("bqq_main_task_id", bqq_main_task_id);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("bqq_task_name", bqq_task_name);
				startActivity(intent);
				break;
			case R.id.tv_upload:
				upload(0);
				break;
			case R.id.tv_finish:
				upload(1);
				break;
		}
	}

	private void submitCopyFiles() {
		newCopyFileIds.clear();
		newCopyNoFileIds.clear();
		// Each file's flag is read at the level from the Intent; a level other than 1 to 3 leaves
		// checked null, and that file goes in neither list.
		for (int i = 0; i < taskUser.files.size(); i++) {
			String checked = null;
			if (executor_level.equals("1")) {
				checked = taskUser.files.get(i).checked;
			} else if (executor_level.equals("2")) {
				checked = taskUser.files.get(i).checked1;
			} else if (executor_level.equals("3")) {
				checked = taskUser.files.get(i).checked2;
			}
			if ("0".equals(checked)) {
				newCopyNoFileIds.add(files.get(i).bqq_task_mime_id);
			} else if ("1".equals(checked)) {
				newCopyFileIds.add(files.get(i).bqq_task_mime_id);
			}
		}
		// Ids whose state matches the state captured when the rows were drawn or last submitted are dropped, so only
		// changes are sent. For example, file A checked before and after is dropped, while file B
		// unchecked before and checked now stays in checkMimes.
		for (int i = 0; i < oldCopyFileIds.size(); i++) {
			// ArrayList.remove with an object removes its first match, so each baseline id drops
			// at most one entry.
			if (newCopyFileIds.contains(oldCopyFileIds.get(i))) {
				newCopyFileIds.remove(oldCopyFileIds.get(i));
			}
		}
		for (int i = 0; i < oldCopyNoFileIds.size(); i++) {
			if (newCopyNoFileIds.contains(oldCopyNoFileIds.get(i))) {
				newCopyNoFileIds.remove(oldCopyNoFileIds.get(i));
			}
		}
		String url = ConstantUtils.checkBqqTaskMimes;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("bqq_task_user_id", bqq_task_user_id);
		map.put("checkMimes", newCopyFileIds);
		map.put("uncheckMimes", newCopyNoFileIds);
		Log.i("haha", map.toString());
		ObjectMapper mapper = new ObjectMapper();
		try {
			// Jackson writes the map as one JSON object, e.g.
			// {"bqq_task_user_id":…,"checkMimes":["A"],"uncheckMimes":[]}, sent as a UTF-8 body.
			String jsnString = mapper.writeValueAsString(map);
			params.setBodyEntity(new StringEntity(jsnString.toString(), "UTF-8"));
			params.setHeader("Accept", "application/json");
			params.setHeader("Content-Type", "application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		final Dialog dialog = Util.createProgressDialog(context, "正在上传");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed request only closes the dialog; the baseline is kept, so the same
				// changes are sent again on the next tap.
				Log.i("checkBqqTaskMimesF", arg0.toString());
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("checkBqqTaskMimesS", arg0.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					// Folding the sent changes into the baseline means the next submission sends
					// only later toggles. E.g. B was in oldCopyNoFileIds and newCopyFileIds is
					// [B]: B leaves the unchecked baseline and joins the checked one.
					if (errcode.equals("200")) {
						ToastUtils.imgmsg(context, "拷贝成功", true);
						oldCopyFileIds.removeAll(newCopyNoFileIds);
						oldCopyNoFileIds.removeAll(newCopyFileIds);
						oldCopyFileIds.addAll(newCopyFileIds);
						oldCopyNoFileIds.addAll(newCopyNoFileIds);
					} else {
						// A non-200 code keeps the baseline, so these changes stay pending.
						ToastUtils.imgmsg(context, "拷贝失败", false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	private void startCopy() {
		// The copy count button becomes the submit control and the start icon is hidden so copy
		// mode is entered once per load.
		tv_copy_num.setVisibility(View.VISIBLE);
		iv_start_copy.setVisibility(View.INVISIBLE);
		start_copy = 1;
		// Redrawing with start_copy at 1 shows the checkboxes and resets the baseline from the
		// current flags.
		addFiles(files);

	}

	/**
	 * 提交或完成
	 */
	private void upload(int i) {
		//参数 content: 填写的内容	用户必填
		//		is_finish: 完成状态 0 提交 1 完成 必传	必传
		String url = ConstantUtils.executeBqqTaskUser;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("bqq_task_user_id", taskUser.bqq_task_user_id);
		// A blank or whitespace-only opinion stops here with a toast and sends nothing; the
		// trimmed text is what is sent.
		if (!edt_audit_opinion.getText().toString().trim().isEmpty()) {
			params.addBodyParameter("content", edt_audit_opinion.getText().toString().trim());
			// i is 0 for the submit button and 1 for the finish button, as mapped in onClick.
			params.addBodyParameter("is_finish", i + "");
			HttpUtils httpUtils = new HttpUtils();
			final Dialog dialog = Util.createProgressDialog(context, "正在上传");
			dialog.show();
			httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dialog.dismiss();
					ToastUtils.imgmsg(context, "上传失败", false);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					dialog.dismiss();
					loadSuccess();
					try {
						JSONObject json = new JSONObject(arg0.result);
						String errcode = json.getString("errcode");
						String msg = json.getString("msg");
						// On 200 the caller receives RESULT_OK with the original Intent and this
						// screen closes; otherwise the server's msg text is shown.
						if (errcode.equals("200")) {
							ToastUtils.imgmsg(context, "上传成功", true);
							Intent intent = getIntent();
							setResult(RESULT_OK, intent);
							finish();
						} else {
							ToastUtils.imgmsg(context, msg, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			ToastUtils.shortgmsg(context, "意见不能为空");
		}
	}

	/**
	 * 获取任务详情
	 */
	private void getData() {
		// The assignment id is a path segment, giving base url plus "/" plus id.
		String url = ConstantUtils.getBqqTaskUser + "/" + bqq_task_user_id;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadNonet();
				Log.i("", arg1.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				loadSuccess();
				Log.i("getBqqTaskUser", arg0.result.toString());
				try {
					JSONObject json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// On success the msg field holds the task JSON itself, which JsonUtils.ToGson
					// maps onto GetBqqTaskUserInfo; any other code, or unparsable JSON, takes the
					// loadNonet path.
					if (errcode.equals("200")) {
						GetBqqTaskUserInfo getBqqTaskUserInfo = JsonUtils.ToGson(msg, GetBqqTaskUserInfo.class);
						taskUser = getBqqTaskUserInfo.taskUser;
						parseData();
					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}
		});
	}

	protected void parseData() {
		if (taskUser.assign_time != null) {
			// Keeps the first 16 characters of TimeTools.parseTimeBar's result; a shorter result
			// would throw.
			tv_assign_time.setText(
					TimeTools.parseTimeBar(taskUser.assign_time).substring(0, 16));
		}
		// critical "0" hides the status tag; any other value shows it.
		if (taskUser.critical.equals("0")) {
			tv_status.setVisibility(View.INVISIBLE);
		} else {
			tv_status.setVisibility(View.VISIBLE);
		}
		tv_title.setText(taskUser.task_name);
		tv_assign_name.setText(taskUser.assigner.user_name);
		tv_task_desc.setText(taskUser.assign_desc);
		// is_finish "0" is in progress, "1" finished, "2" rejected; any other value leaves these
		// views as they were.
		if (taskUser.is_finish.equals("0")) {
			tv_complete.setText("执行中");
			tv_complete.setTextColor(getResources().getColor(R.color.font_green));
			tv_complete.setVisibility(View.VISIBLE);
			tv_finish_time_desc.setVisibility(View.INVISIBLE);
		} else if (taskUser.is_finish.equals("1")) {
			tv_complete.setText("已完成");
			tv_complete.setTextColor(getResources().getColor(R.color.font_blue));
			tv_complete.setVisibility(View.VISIBLE);
			tv_finish_time_desc.setText("完成时间:");
			if (taskUser.finish_time != null) {
				tv_finish_time.setText(
						TimeTools.parseTimeBar(taskUser.finish_time).substring(0, 16));
			}

		} else if (taskUser.is_finish.equals("2")) {
			tv_complete.setText("被驳回");
			tv_complete.setTextColor(getResources().getColor(R.color.font_red));
			tv_complete.setVisibility(View.VISIBLE);
			tv_finish_time_desc.setText("驳回时间:");
			if (taskUser.reject_time != null) {
				tv_finish_time.setText(
						TimeTools.parseTimeBar(taskUser.reject_time).substring(0, 16));
			}
		}
		edt_audit_opinion.setText(taskUser.content);
        /*附件*/
		files.clear();
		if (taskUser.files != null && taskUser.files.size() > 0) {
			files.addAll(taskUser.files);
			addFiles(files);
		}
		tv_executer_name.setText(taskUser.executor_name);
		tv_executer_title.setText(taskUser.executor_title);
		// This local int shadows the field; the role checks below compare against the user from
		// UserTools, not the shared-preferences id.
		int user_id = UserTools.getUser(context).getUser_id();
		UserTools.getUser(context).getUnit_id();
		/*只有执行人能对任务进行上传或完成操作*/
		if (taskUser.executor_id.equals(user_id + "") && taskUser.status.equals("1")) {
			ll_upload.setVisibility(View.VISIBLE);
			edt_audit_opinion.setEnabled(true);
		} else {
			edt_audit_opinion.setEnabled(false);
			ll_upload.setVisibility(View.GONE);
		}
		/*指派人能够了解任务执行情况*/
		if (taskUser.assigner.user_id.equals(user_id + "")) {
			ib_communicate.setVisibility(View.VISIBLE);
		}
		/*保证指派人能够批量拷贝图纸*/
		if (taskUser.assigner.user_id.equals(user_id + "")) {
			//执行级别为2或3时才显示拷贝按钮
			if (taskUser.executor_level.equals("2") || taskUser.executor_level.equals("3")) {
				iv_start_copy.setVisibility(View.VISIBLE);
			} else {
				iv_start_copy.setVisibility(View.INVISIBLE);
			}
			Log.i("parestr", taskUser.assigner.user_id + "--" + user_id + "--" + taskUser.executor_level);
		} else {
			iv_start_copy.setVisibility(View.INVISIBLE);
		}
		/*有没有子任务*/
		if (Integer.parseInt(taskUser.executor_level) < 3) {
			if (taskUser.has_child.equals("0")) {
				/*当前用户是执行人时可以分配*/
				if (taskUser.executor_id.equals(user_id + "") && taskUser.status.equals("1")) {
					tv_child_task.setText("分配");
					tv_child_task.setVisibility(View.VISIBLE);
				} else {
					tv_child_task.setVisibility(View.INVISIBLE);
				}
			} else {
				tv_child_task.setText("子任务");
				tv_child_task.setVisibility(View.VISIBLE);
			}
		} else {
			tv_child_task.setVisibility(View.INVISIBLE);
		}
		/*可以查看全部的任务执行情况*/
		if (look_all_task) {
			tv_look_all.setVisibility(View.VISIBLE);
			ll_executor.setVisibility(View.VISIBLE);
			ll_time.setVisibility(View.VISIBLE);
		} else {
			tv_look_all.setVisibility(View.GONE);
			ll_executor.setVisibility(View.GONE);
			ll_time.setVisibility(View.GONE);
		}
	}

	private void addFiles(List<GetBqqTaskUserInfo.TaskUser.File> files) {
		// Clearing first lets this method run again, for example when entering copy mode, without
		// duplicating rows. The old id lists are cleared too, so they hold only this drawing's state.
		ll_file.removeAllViews();
		oldCopyFileIds.clear();
		oldCopyNoFileIds.clear();
		// The loop walks taskUser.files, while ids come from the passed list by the same index;
		// both callers pass the field copy made in parseData.
		for (int i = 0; i < taskUser.files.size(); i++) {
			final int index = i;
			String checked = null;
			if (executor_level != null && executor_level.equals("1")) {
				checked = taskUser.files.get(index).checked;
			} else if (executor_level.equals("2")) {
				checked = taskUser.files.get(index).checked1;
			} else if (executor_level.equals("3")) {
				checked = taskUser.files.get(index).checked2;
			}
			// "0" puts the id in the unchecked baseline, "1" in the checked one; null or any other
			// value in neither.
			if (checked != null && checked.equals("0")) {
				oldCopyNoFileIds.add(files.get(index).bqq_task_mime_id);
			} else if ("1".equals(checked)) {
				oldCopyFileIds.add(files.get(index).bqq_task_mime_id);
			}
			View view = View.inflate(context, R.layout.item_copy_photos, null);
			final ImageView iv_file_type = (ImageView) view.findViewById(R.id.iv_task_content);
			ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
			final ImageView iv_is_checked = (ImageView) view.findViewById(R.id.iv_ischecked);
			TextView view1 = (TextView) view.findViewById(R.id.tv_upload_user);
			TextView tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
			iv_mark.setVisibility(View.INVISIBLE);
			tv_file_name.setText(taskUser.files.get(i).name);
			if (taskUser.files.get(i).type.equals("1")) {
				iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_jpg));
			} else if (taskUser.files.get(i).type.equals("2")) {
				iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_wav));
			} else if (taskUser.files.get(i).type.equals("3")) {
				iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_mp3));
			} else if (taskUser.files.get(i).type.equals("4")) {
				iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_doc));
			} else if (taskUser.files.get(i).type.equals("5")) {
				iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_pdf));
			} else if (taskUser.files.get(i).type.equals("6")) {
				iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_cad));
			} else if (taskUser.files.get(i).type.equals("9")) {
				iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_xls));
			} else if (taskUser.files.get(i).type.equals("0")) {
				iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_html));
			}
			// Outside copy mode the checkbox keeps its layout visibility; in copy mode it shows
			// only for levels 2 and 3.
			if (start_copy == 1) {
				if (taskUser.executor_level.equals("2") || taskUser.executor_level.equals("3")) {
					iv_is_checked.setVisibility(View.VISIBLE);
				} else {
					iv_is_checked.setVisibility(View.GONE);
					iv_is_checked.setImageResource(R.drawable.check_false);
				}
			}
			iv_file_type.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The file's mime field is used as a URL and handed to Util.openSanfangIntent
					// as an ACTION_VIEW Intent.
					String url = taskUser.files.get(index).mime;
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri path = Uri.parse(url);
					intent.setData(path);
					Util.openSanfangIntent(context, intent);
				}
			});
			// Only "0" draws the box unselected, so a null flag draws as selected.
			if (checked != null && checked.equals("0")) {
				iv_is_checked.setSelected(false);
			} else {
				iv_is_checked.setSelected(true);
			}
			// The toggle writes into the model's flag for this index, which submitCopyFiles reads
			// later; any value other than "0" flips to "0". Nothing is sent until the copy count
			// button is tapped.
			iv_is_checked.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (executor_level != null && executor_level.equals("1")) {
						if ("0".equals(taskUser.files.get(index).checked)) {
							iv_is_checked.setSelected(true);
							taskUser.files.get(index).checked = "1";
						} else {
							iv_is_checked.setSelected(false);
							taskUser.files.get(index).checked = "0";
						}
					} else if (executor_level.equals("2")) {
						if ("0".equals(taskUser.files.get(index).checked1)) {
							iv_is_checked.setSelected(true);
							taskUser.files.get(index).checked1 = "1";
						} else {
							iv_is_checked.setSelected(false);
							taskUser.files.get(index).checked1 = "0";
						}
					} else if (executor_level.equals("3")) {
						if ("0".equals(taskUser.files.get(index).checked2)) {
							iv_is_checked.setSelected(true);
							taskUser.files.get(index).checked2 = "1";
						} else {
							iv_is_checked.setSelected(false);
							taskUser.files.get(index).checked2 = "0";
						}
					}
				}
			});
			ll_file.addView(view);
		}
	}

	private void fetchIntent() {
		// Both fall back to null when not stored; a null token is still set as the Authorization
		// header.
		token = SpUtils.getInstance(context).get("token", null);
		user_id = SpUtils.getInstance(context).get("user_id", null);
		Intent intent = getIntent();
		bqq_task_user_id = intent.getStringExtra("bqq_task_user_id");
		project_group_id = intent.getStringExtra("project_group_id");
		bqq_main_task_id = intent.getStringExtra("bqq_main_task_id");
		executor_level = intent.getStringExtra("executor_level");
		bqq_task_name = intent.getStringExtra("bqq_task_name");
		// The remaining values come from the Intent that opened this screen; look_all_task
		// defaults to false.
		look_all_task = intent.getBooleanExtra("look_all_task", false);
	}

	private void bindViews() {

		// Each id must exist in activity_change_task_detail, or findViewById returns null and the
		// later calls on that view throw.
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_child_task = (TextView) findViewById(R.id.tv_child_task);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_assign_time_desc = (TextView) findViewById(R.id.tv_assign_time_desc);
		tv_assign_time = (TextView) findViewById(R.id.tv_assign_time);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_assign_name = (TextView) findViewById(R.id.tv_assign_name);
		tv_task_desc = (TextView) findViewById(R.id.tv_task_desc);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		edt_audit_opinion = (EditText) findViewById(R.id.edt_audit_opinion);
		ll_file = (LinearLayout) findViewById(R.id.ll_file);
		tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
		tv_executer_desc = (TextView) findViewById(R.id.tv_executer_desc);
		tv_executer_name = (TextView) findViewById(R.id.tv_executer_name);
		tv_executer_title = (TextView) findViewById(R.id.tv_executer_title);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_finish_time_desc = (TextView) findViewById(R.id.tv_finish_time_desc);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
		tv_look_all = (TextView) findViewById(R.id.tv_look_all);
		ib_communicate = (ImageButton) findViewById(R.id.ib_communicate);
		iv_start_copy = (ImageView) findViewById(R.id.iv_start_copy);
		tv_copy_num = (TextView) findViewById(R.id.tv_copy_num);
		ll_executor = (LinearLayout) findViewById(R.id.ll_executor);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
	}
}
