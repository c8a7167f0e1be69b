/*
 * Shows the execution records of one cost task and lets the user act on that task. getDatas sends
 * the task id and executor level taken from the launching Intent, parses the response's msg text
 * into taskResult, and binds its taskUsers list to the ListView. Tapping a row opens the details
 * screen. The title-bar action opens the assign screen and is shown only when the current user
 * equals post2 and the Intent allowed child assignment. Either screen returning RESULT_OK triggers
 * a reload. showEditDialog collects a non-empty approve or reject reason, and submit PUTs it,
 * closing this screen with RESULT_OK when errcode is 200.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.BqqExcuteTaskResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleBackView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BqqBuilderUnitConstructCostListActivity extends BaseActivity {

	/**
	 * Task id sent as a query parameter on load and in the submit body, and forwarded to the
	 * assign screen.
	 */
	private String bqq_task_id;
	/**
	 * Compared with the stored user id to decide whether the assign action appears.
	 */
	private String post2;
	private ListView lv;
	/**
	 * Replaced on each successful load; onRight1Click reads its taskUsers, so it holds nothing
	 * until a load has succeeded.
	 */
	private BqqExcuteTaskResult taskResult;
	private List<BqqExcuteTaskResult.BqqExcuteTask> list;
	private MyAdapter adapter;
	private String userId;
	/**
	 * Request codes are told apart in onActivityResult, and both lead to a reload on RESULT_OK.
	 */
	private final int TO_DETAILS = 0;
	private final int TO_ASSIGN = 1;
	private String bqq_task_name;
	private String post2_unit_id;
	/**
	 * The current false value is passed as the default, so a missing extra leaves assignment
	 * disabled.
	 */
	private boolean isCanAssignCildTask = false;
	/**
	 * getDatas replaces a null value with "1" before sending it.
	 */
	private String executor_level;

	/**
	 * The order matters: fetchIntent fills the ids the request needs, bindViews sets lv before
	 * listeners and the adapter use it, and initDatas loads userId before the load callback
	 * compares it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		bqq_task_id = intent.getStringExtra("bqq_task_id");
		post2 = intent.getStringExtra("post2");
		bqq_task_name = intent.getStringExtra("bqq_task_name");
		post2_unit_id = intent.getStringExtra("post2_unit_id");
		isCanAssignCildTask = intent.getBooleanExtra("isCanAssignCildTask", isCanAssignCildTask);
		executor_level = intent.getStringExtra("executor_level");
	}

	private void initDatas() {
		setBaseTitle("执行列表");
		// Defaults to an empty string when no user id is stored, so the equals calls in the
		// adapter and load callback have a receiver.
		userId = SpUtils.getInstance(context).getString("user_id", "");
	}
	
	/**
	 * Hands the assign screen the task id, unit id and the currently loaded taskUsers list, cast
	 * to Serializable for the extra.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent intent = new Intent(context, BqqBuilderUnitConstructCostAssignActivity.class);
		intent.putExtra("bqq_task_id", bqq_task_id);
		intent.putExtra("post2_unit_id", post2_unit_id);
		intent.putExtra("taskList", (Serializable)taskResult.taskUsers);
		startActivityForResult(intent, TO_ASSIGN);
	}

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The row is looked up in the list set by the last successful load.
				BqqExcuteTaskResult.BqqExcuteTask task = list.get(position);

				Intent intent = new Intent(context, BqqBuilderUnitConstructCostDetailsActivity.class);
				intent.putExtra("bqq_task_user_id", task.bqq_task_user_id);
				intent.putExtra("bqq_task_name", bqq_task_name);
				startActivityForResult(intent, TO_DETAILS);

			}
		});

	}

	/**
	 * Shows the dialog, widens its window, then replaces its content with the base_dialog_edit
	 * layout, so the EditText given to setView is superseded by that layout's field. The title
	 * depends on isReject: reject reason or approve reason.
	 */
	public void showEditDialog(final boolean isReject) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		EditText et = new EditText(context);
		alertDialog.setView(et);
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);

		Dialog dialog = alertDialog;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog width is the screen width minus 60dp. If dip2px turns 60dp into 180px, a
		// 1080px-wide screen gives a 900px-wide dialog.
		params.width = screenWidth - Util.dip2px(context, 60);
		dialog.getWindow().setAttributes(params);

		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.base_dialog_edit);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
		final EditText et_ = (EditText) window.findViewById(R.id.et_base_dialog_edit);
		TextView tv_left_bt = (TextView) window.findViewById(R.id.tv_left_bt_base_dialog_edit);
		TextView tv_right_bt = (TextView) window.findViewById(R.id.tv_right_bt_base_dialog_edit);
		if (isReject) {
			tv_title.setText("拒绝的原因");
		} else {
			tv_title.setText("通过的原因");
		}

		// The left button only closes the dialog and sends nothing.
		tv_left_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		tv_right_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both branches require a reason that is non-empty after trimming, and only the
				// toast text differs. The dialog is dismissed before submit so it does not stay
				// open during the request.
				if (isReject) {
					if (StringUtil.isNullOrEmpty(et_.getText().toString().trim())) {
						ToastUtils.shortgmsg(context, "拒绝原因不能为空");
					} else {
						alertDialog.dismiss();
						submit(isReject, et_.getText().toString().trim());
					}
				} else {
					if (StringUtil.isNullOrEmpty(et_.getText().toString().trim())) {
						ToastUtils.shortgmsg(context, "通过原因不能为空");
					} else {
						alertDialog.dismiss();
						submit(isReject, et_.getText().toString().trim());
					}
				}

			}
		});

	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);

	}

	/**
	 * Builds one row per execution record and reuses row views through the ViewHolder stored as
	 * the view tag.
	 */
	class MyAdapter extends BaseListAdapter<BqqExcuteTaskResult.BqqExcuteTask> {

		public MyAdapter(Context context, List<BqqExcuteTaskResult.BqqExcuteTask> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_bqq_list, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_assiner_name = (TextView) convertView.findViewById(R.id.tv_assiner_name);
				viewHolder.tv_leve = (TextView) convertView.findViewById(R.id.tv_leve);
				viewHolder.tv_finish_time = (TextView) convertView.findViewById(R.id.tv_finish_time);
				viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				viewHolder.tv_time_tag = (TextView) convertView.findViewById(R.id.tv_time_tag);
				viewHolder.cbv = (CircleBackView) convertView.findViewById(R.id.cbv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Every bind sets the colour and the cbv visibility in each branch below, so a
			// recycled row never keeps a previous row's state.
			viewHolder.cbv.setColor("#33cd9c");
			BqqExcuteTaskResult.BqqExcuteTask task = list.get(position);
			viewHolder.tv_assiner_name.setText(task.executor_name);
			viewHolder.tv_leve.setText(task.executor_title);
			viewHolder.tv_finish_time.setText(TimeTools.parseTimeYmd(task.assign_time));
			// is_finish 0 shows "in progress" with assign_time, 1 shows "finished" with
			// finish_time, and any other value shows "rejected" with assign_time.
			if (task.is_finish == 0) {
				viewHolder.tv_state.setText("执行中");
				// The marker appears only on in-progress rows whose executor_id equals the current
				// user id.
				if (userId.equals(task.executor_id)) {
					viewHolder.cbv.setVisibility(View.VISIBLE);
				} else {
					viewHolder.cbv.setVisibility(View.GONE);
				}
				viewHolder.tv_time_tag.setText("分配时间:");
				viewHolder.tv_finish_time.setText(TimeTools.parseTimeYmd(task.assign_time));
			} else if (task.is_finish == 1) {
				viewHolder.tv_state.setText("已完成");
				viewHolder.cbv.setVisibility(View.GONE);
				viewHolder.tv_time_tag.setText("完成时间:");
				viewHolder.tv_finish_time.setText(TimeTools.parseTimeYmd(task.finish_time));
			} else {
				viewHolder.tv_state.setText("被驳回");
				viewHolder.cbv.setVisibility(View.GONE);
				viewHolder.tv_time_tag.setText("分配时间:");
				viewHolder.tv_finish_time.setText(TimeTools.parseTimeYmd(task.assign_time));
			}

			return convertView;
		}

		class ViewHolder {
			public TextView tv_title, tv_leve, tv_assiner_name, tv_finish_time, tv_state, tv_time_tag;
			public CircleBackView cbv;

		}
	}

	/**
	 * PUTs a JSON body in UTF-8 with the stored token as the Authorization header. For example,
	 * rejecting with reason "too high" sends bqq_task_id, is_reject "1" and result "too high";
	 * approving sends is_reject "0".
	 */
	private void submit(boolean isReject, String reason) {
		final Dialog dialog = Util.createProgressDialog(context, "正在提交...");
		dialog.show();
		String token = SpUtils.getInstance(this).get("token", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		Map<String, String> map = new HashMap<String, String>();
		map.put("bqq_task_id", bqq_task_id);
		if (isReject) {
			map.put("is_reject", "1");
		} else {
			map.put("is_reject", "0");
		}
		map.put("result", reason);

		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {

		}

		http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.postConfirmBqqTask, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					// On errcode 200 the screen finishes with RESULT_OK so the caller can refresh.
					// Any other code toasts the server's msg and keeps the screen open.
					if (Integer.parseInt(errcode) == 200) {
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.shortgmsg(context, "提交失败，请重试");
				}

			}
		});

	}

	/**
	 * GETs the execution records and rebuilds the adapter. It runs from onCreate, onReloadClick
	 * and after a details or assign screen returns RESULT_OK.
	 */
	private void getDatas() {
		String token = SpUtils.getInstance(this).get("token", null);
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("bqq_task_id", bqq_task_id);
		if(executor_level==null){
			executor_level="1";
		}
		params.addQueryStringParameter("executor_level", executor_level);

		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getBqqTaskUsers, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				loadNonet();
				ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if (Integer.parseInt(errcode) == 200) {

						String result = responseInfo.result;
						loadSuccess();
						// The payload is the msg field's text, parsed a second time as a
						// BqqExcuteTaskResult.
						taskResult = JsonUtils.ToGson(msg, BqqExcuteTaskResult.class);
						list = taskResult.taskUsers;
						// A null or empty list shows the no-data state instead of setting an
						// adapter.
						if (list != null && list.size() > 0) {
							adapter = new MyAdapter(context, list);
							lv.setAdapter(adapter);
						} else {
							loadNoData();
						}
					
						// Runs after every successful load, including an empty one. It shows the
						// assign icon only when both the user match and the Intent flag hold.
						if (userId.equals(post2)&&isCanAssignCildTask) {
							setRight1ResouceId(R.drawable.add_change_task);
						}
					} else {
						loadNonet();
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
					ToastUtils.shortgmsg(context, "数据加载失败，请重试");
				}

			}
		});

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}

	/**
	 * Both request codes reload only on RESULT_OK, so backing out of either screen leaves the list
	 * as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==TO_DETAILS&&resultCode==RESULT_OK){
			getDatas();
		}else if (requestCode==TO_ASSIGN&&resultCode==RESULT_OK) {
			getDatas();
		}
	}
}
