/*
 * An Android screen for assigning self-picked tasks (自助取任务). It takes the tasks chosen on the
 * previous screen, lets the user add sections (层段), pick an expected finish date and write a
 * remark, then posts the assignment. onCreate reads the intent extras, binds the views, wires the
 * listeners and fills in the initial data. The isExsitCengduan flag decides which request is sent:
 * with sections, code_tree_ids and section_ids go as arrays to ConstantUtils.grapSelfTasks;
 * without sections, the task ids go as one comma-joined string to ConstantUtils.assignSelfTask.
 * The selected task and section lists live in fields, and their rows' delete buttons change the
 * lists in place. A successful reply closes the screen with RESULT_OK.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SectionResult;
import com.mellania.ejianli.bean.ZizhixingTaskResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: ZizhuquAssignAcitivity
 * </p>
 * <p>
 * Description: 自助取任务之后的 分配任务的activity
 * </p>
 */
public class ZizhuquAssignAcitivity extends BaseActivity {

	private Button bt_assign;
	private ScrollView sv;
	private ImageView iv_add_task;
	private LinearLayout ll_task_list;// 选中的任务列表
	private ImageView iv_add_cengduan;
	private LinearLayout ll_cengduan_list;// 选中的层段的列表
	private TextView tv_time;
	private ImageView iv_select_time;
	private TextView tv_zhuzeren;
	private EditText et_remark;// 备注
	/**
	 * Defaults to the current time in whole seconds, stored as a string; for example, 12345678 ms
	 * divided by 1000L gives "12345". It changes only when the dialog's Save button is pressed.
	 */
	private String finishTime = "" + System.currentTimeMillis() / 1000L;// 期望完成时间 的时间戳

	/**
	 * Request code that onActivityResult matches to recognise the reply from the section picker.
	 */
	private final int TO_CENGDUAN = 0;// 选择层段页面的请求码
	private List<ZizhixingTaskResult.Task> selectTaskList;// 上个页面选中的子任务
	List<SectionResult.Section> sectionList;// 当前选中的层段集合
	private String project_id;

	private AlertDialog selectTimeDialog;
	private TimePickerView tpv;
	private String selectTime;
	private LinearLayout ll_cengduan;// 选中层段
	/**
	 * Starts as true and is replaced by the "isExsitCengduan" intent extra when the caller
	 * supplies one.
	 */
	private boolean isExsitCengduan = true;// 默认是有层段的
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_zizhuqu_assign_acitivity);
		// The intent must be read first because initDatas uses selectTaskList and isExsitCengduan.
		// bindViews must come before bindListeners and initDatas, since both use the view fields
		// it sets.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		// This is null when the extra is absent; initTask and isLegal both treat null the same as
		// an empty list.
		selectTaskList = (List<ZizhixingTaskResult.Task>) intent
				.getSerializableExtra("selectTaskList");
		 isExsitCengduan = intent.getBooleanExtra("isExsitCengduan", isExsitCengduan);//是否存在层段
	}

	// 存放该界面所有的监听事件
	private void bindListeners() {
		// 分配
		bt_assign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent unless there is at least one task and, in section mode, at least
				// one section.
				if (isLegal()) {
					// Section mode posts section ids with code_tree_ids; otherwise only the tasks'
					// project_task_id values are posted.
					if (isExsitCengduan) {
						assignTask();
					} else {
						daZhunbeiYanshouAssignTask();
					}
					
				}
				
				
			}
		});

		// 选择时间
		iv_select_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the icon again while the dialog is open closes it instead of reopening
				// it.
				if (selectTimeDialog.isShowing()) {
					selectTimeDialog.dismiss();
				} else {
					selectTimeDialog.show();
				}

			}
		});
		// 添加层段
		iv_add_cengduan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ZizhuaquCengduanListActivity.class);
				// Each selected task contributes its code_tree_id, and the list goes to the picker
				// as the "code_tree_ids" extra.
				List<String> code_tree_ids = new ArrayList<String>();
				if (selectTaskList != null && selectTaskList.size() > 0) {
					ll_task_list.setVisibility(View.VISIBLE);
					for (int i = 0; i < selectTaskList.size(); i++) {
						ZizhixingTaskResult.Task task = selectTaskList.get(i);
						code_tree_ids.add(task.code_tree_id);
					}

					intent.putExtra("code_tree_ids",
							(Serializable) code_tree_ids);
					startActivityForResult(intent, TO_CENGDUAN);
				} else {
					// With no tasks the picker is not opened, so sections cannot be chosen.
					ToastUtils.shortgmsg(context,
							"当前无任务不能添加层段");
				}
			}
		});
		// 添加任务
		iv_add_task.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the current task list, including any rows deleted here, to the caller
				// with RESULT_OK and closes this screen.
				Intent intent = new Intent();
				intent.putExtra("selectTaskList",
						(Serializable) selectTaskList);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	// 加载该界面的view
	private void bindViews() {
		bt_assign = (Button) findViewById(R.id.bt_assign);
		sv = (ScrollView) findViewById(R.id.sv);
		iv_add_task = (ImageView) findViewById(R.id.iv_add_task);
		ll_task_list = (LinearLayout) findViewById(R.id.ll_task_list);
		iv_add_cengduan = (ImageView) findViewById(R.id.iv_add_cengduan);
		ll_cengduan_list = (LinearLayout) findViewById(R.id.ll_cengduan_list);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_select_time = (ImageView) findViewById(R.id.iv_select_time);
		tv_zhuzeren = (TextView) findViewById(R.id.tv_zhuzeren);
		et_remark = (EditText) findViewById(R.id.et_remark);
		ll_cengduan = (LinearLayout) findViewById(R.id.ll_cengduan);

	}

	// 对该界面进行初始化赋值
	private void initDatas() {
		// An empty string is used when SpUtils holds no "project_id"; the value is sent only in
		// section mode.
		project_id = SpUtils.getInstance(context).getString(
				"project_id", "");
		initTask();
		setBaseTitle("任务分配");
		tv_zhuzeren.setText(SpUtils.getInstance(context).getString(
				"user_name", ""));
		tv_time.setText(TimeTools.parseTimeYmd(finishTime));
		initSelectTimeDialog();
		// Without sections the whole section area is hidden, which matches isLegal skipping its
		// section check.
		if (!isExsitCengduan) {
			ll_cengduan.setVisibility(View.GONE);// 没有层段时隐藏层段选择
		}else{
			ll_cengduan.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * 初始化选择时间 的弹出框
	 */
	private void initSelectTimeDialog() {
		// 获取Dialog
		selectTimeDialog = new AlertDialog.Builder(context).create();
		// Showing and dismissing once lets the AlertDialog build its own layout first, so the
		// custom content set below is not replaced when the dialog is shown later.
		selectTimeDialog.setCanceledOnTouchOutside(false);
		selectTimeDialog.show();
		selectTimeDialog.dismiss();
		Window window = selectTimeDialog.getWindow();
		// 设置窗口里的内容,编辑框,按钮之类的东西
		window.setContentView(R.layout.base_dialog_select_time_ymd);
		// 设置窗口的对齐方式
		window.setGravity(Gravity.BOTTOM);
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = selectTimeDialog
				.getWindow().getAttributes(); // 获取对话框当前的参数值
		// Stretches the bottom-aligned dialog to the full display width.
		lp.width = display.getWidth(); // 宽度
		window.setAttributes(lp);
		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		Button btn_save = (Button) window.findViewById(R.id.btn_save);
		tpv = (TimePickerView) window.findViewById(R.id.tpv);

		// 获取选中的时间
		selectTime = tpv.getParseTime();
		tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				// Each scroll stores the converted time in selectTime only; finishTime and tv_time
				// stay unchanged until Save.
				selectTime = TimeTools.createTime(time);
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTimeDialog.dismiss();
				finishTime = selectTime;
				tv_time.setText(TimeTools.parseTimeYmd(finishTime));

			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel discards the scrolled value and keeps the previous finishTime.
						selectTimeDialog.dismiss();

					}
				});

	}

	/**
	 * 显示之前选中的子任务
	 */
	private void initTask() {
		// Clearing first prevents duplicate rows if this method is called again.
		ll_task_list.removeAllViews();
		if (selectTaskList != null && selectTaskList.size() > 0) {
			ll_task_list.setVisibility(View.VISIBLE);
			for (int i = 0; i < selectTaskList.size(); i++) {
				ZizhixingTaskResult.Task task = selectTaskList.get(i);
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_text_and_right_delete, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_name.setText(task.name);

				ImageView iv_delete = (ImageView) view
						.findViewById(R.id.iv_delete);
				// The tag holds the row's position, which must match both its index in
				// selectTaskList and its child index in ll_task_list.
				iv_delete.setTag(i);
				iv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletion removes the same index from the list and the layout, then
						// renumbers the rows. For example, with rows tagged 0, 1 and 2, deleting 1
						// leaves two rows retagged 0 and 1. Without the renumbering, the last row
						// would still carry 2 and removing it would go past the end.
						int index = (Integer) v.getTag();
						selectTaskList.remove(index);
						ll_task_list.removeViewAt(index);
						// 删除后重新编号各删除按钮的位置
						for (int i = 0; i < ll_task_list.getChildCount(); i++) {
							ll_task_list.getChildAt(i)
									.findViewById(R.id.iv_delete)
									.setTag(i);
						}
					}
				});

				ll_task_list.addView(view, params);
			}
		} else {
			ll_task_list.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled results are ignored. A returned list replaces any
		// previous selection entirely rather than adding to it.
		if (requestCode == TO_CENGDUAN && resultCode == RESULT_OK) {
			sectionList = (List<SectionResult.Section>) data.getSerializableExtra("sectionList");
			initSections();

		}

	}

	/**
	 * 显示选中的层段列表
	 */
	private void initSections() {
		ll_cengduan_list.removeAllViews();
		if (sectionList != null && sectionList.size() > 0) {
			ll_cengduan_list.setVisibility(View.VISIBLE);
			for (int i = 0; i < sectionList.size(); i++) {
				SectionResult.Section section = sectionList.get(i);
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_text_and_right_delete, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				// Each row is labelled floor name, a hyphen, then section name.
				tv_name.setText(section.floor_name + "-" + section.section_name);

				ImageView iv_delete = (ImageView) view
						.findViewById(R.id.iv_delete);
				iv_delete.setTag(i);
				iv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						sectionList.remove(index);
						ll_cengduan_list.removeViewAt(index);
						// Renumbers the rows in the same way as the task list, keeping tags equal
						// to positions after a deletion.
						for (int i = 0; i < ll_cengduan_list.getChildCount(); i++) {
							ll_cengduan_list.getChildAt(i)
									.findViewById(R.id.iv_delete)
									.setTag(i);
						}
					}
				});

				ll_cengduan_list.addView(view, params);
			}
		} else {
			ll_cengduan_list.setVisibility(View.GONE);
		}

	}

	// 判断参数是否合法
	private boolean isLegal() {
		// Only the first failed check shows a toast; tasks are checked before sections, and
		// sections are required only in section mode.
		boolean isLegal = false;
		if (selectTaskList == null || selectTaskList.size() == 0) {
			ToastUtils.shortgmsg(context, "当前的任务不能为空");
		}else if (isExsitCengduan && (sectionList == null || sectionList.size() == 0)) {
			ToastUtils.shortgmsg(context, "当前的层段不能为空");
	
		} else {
			isLegal = true;
		}
		return isLegal;
	}

	/**
	 * 自助取任务->任务分配
	 */
	private void assignTask() {
		final Dialog dialog = Util.createProgressDialog(context, "正在分配...");
		dialog.show();
		String token = SpUtils.getInstance(this).get("token", null);
		final HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Gson serialises this map, so code_tree_ids and section_ids become JSON arrays in the
		// body.
		Map<String, Object> map = new HashMap<String, Object>();
		List<String> section_ids = new ArrayList<String>();
		List<String> code_tree_ids = new ArrayList<String>();
		for (ZizhixingTaskResult.Task task : selectTaskList) {
			code_tree_ids.add(task.code_tree_id);
		}

		// With no sections chosen, section_ids is sent as an empty array.
		if (sectionList != null && sectionList.size() > 0) {
			for (SectionResult.Section section : sectionList) {
				section_ids.add(section.section_id);
			}
		}
		map.put("project_id", project_id);
		map.put("code_tree_ids", code_tree_ids);
		map.put("section_ids", section_ids);
		map.put("expected_end_time", finishTime);
		map.put("assign_comment", et_remark.getText().toString());
		// Builds a readable key/value dump of the request for the log only; it is not sent.
		String content = "";
		for (String key : map.keySet()) {
			content += (key + "的值" + map.get(key) + "  ");
		}
		UtilLog.e("tag", content);
		Gson gson = new Gson();
		try {
			// The body is the map as a JSON string encoded in UTF-8, and the token set above goes
			// in the Authorization header.
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
		}

		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.grapSelfTasks,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						// Any transport failure shows the same generic network message, and the
						// screen stays open so the user can retry.
						ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {

							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							// errcode arrives as a string and is parsed; 200 means success. Any
							// other code shows the server's msg and leaves the screen open.
							if (Integer.parseInt(errcode) == 200) {// 请求成功
								// Sends RESULT_OK with no data so the caller knows an assignment
								// was made.
								setResult(RESULT_OK);
								ToastUtils.shortgmsg(context, "分配成功");
								finish();
							} else {
								ToastUtils.shortgmsg(context, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 无层段时按任务id进行任务分配
	 */
	private void daZhunbeiYanshouAssignTask() {
		final Dialog dialog = Util.createProgressDialog(context, "正在分配...");
		dialog.show();
		String token = SpUtils.getInstance(this).get("token", null);
		final HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, Object> map = new HashMap<String, Object>();
		// Joins the tasks' project_task_id values with commas. For example, "7" and "9" give
		// "7,9," and the trailing comma is then cut to give "7,9". With no tasks the string stays
		// empty.
		String project_task_ids="";
		for (ZizhixingTaskResult.Task task : selectTaskList) {
			project_task_ids += (task.project_task_id+",");
		}
		if (project_task_ids.endsWith(",")) {
			project_task_ids =project_task_ids.substring(0, project_task_ids.length()-1);
		}
		// Here the ids are sent as one comma-separated string, not as an array like code_tree_ids
		// in assignTask.
		map.put("project_task_id", project_task_ids);
		map.put("expected_end_time", finishTime);
		map.put("assign_comment", et_remark.getText().toString());
		String content = "";
		for (String key : map.keySet()) {
			content += (key + "的值" + map.get(key) + "  ");
		}
		UtilLog.e("tag", content);
		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
		}
		
		// Apart from the endpoint and body, the response is handled exactly as in assignTask:
		// errcode 200 closes the screen with RESULT_OK, and anything else shows msg.
		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.assignSelfTask,
				params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							if (Integer.parseInt(errcode) == 200) {// 请求成功
								setResult(RESULT_OK);
								ToastUtils.shortgmsg(context, "分配成功");
								finish();
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
