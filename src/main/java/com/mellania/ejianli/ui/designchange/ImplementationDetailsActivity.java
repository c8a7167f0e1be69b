/*
 * Shows the executors of one change task in a list and lets the user open an executor's detail,
 * assign executors, or confirm or pause the task. Intent extras are read once in onCreate into
 * fields that the list request, the assign screen and the detail screen all use. getData fetches
 * the executors on every resume and replaces the shared taskUsers list that the adapter draws.
 * When the assign or detail screen returns OK, the list is cleared and loaded again. Confirm sends
 * is_pause 0 at once, while pause first asks for a non-blank opinion and sends is_pause 1; a 200
 * reply closes the screen.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetBqqTaskUsersInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变更执行列表
 */
public class ImplementationDetailsActivity extends BaseActivity {
	private ListView lv_implementation_details;
	private ImplementationAdapter implementationAdapter;
	private TextView tv_suspension;
	private TextView tv_complete;
	private LinearLayout ll_caozuo;

	private String token;
	private String bqq_task_id;
	private String project_group_id;
	private String bqq_main_task_id;
	private String approver_id;
	private String status;
	private String finish_post;
	private String post2;
	/**
	 * Executor level to list. When it is not "1", getData also filters by parent_task_user_id.
	 * fetchIntent falls back to "1" when the extra is absent.
	 */
	private String executor_level = "1";
	private String parent_task_user_id;
	private String bqq_task_name;
	private String post1;
	private String critical;
	/**
	 * Rows drawn by the adapter. getData replaces this reference with the parsed list, and
	 * onActivityResult empties it before reloading.
	 */
	private List<GetBqqTaskUsersInfo.TaskUsers> taskUsers = new ArrayList<GetBqqTaskUsersInfo.TaskUsers>();

	/**
	 * No code in this class assigns this again, so check icons stay hidden and a row tap opens the
	 * detail screen.
	 */
	private int listview_state = 1;// 1 为 查看
									// 2 为 勾选

	@Override
	protected void onCreate(Bundle arg0) {
		// fetchIntent must run before initData, which reads post1 and finish_post. bindViews must
		// run before bindListener, which sets listeners on the bound views. The first load is left
		// to onResume.
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_implementation_details);
		fetchIntent();
		bindViews();
		bindListener();
		initData();

	}

	@Override
	protected void onResume() {
		// Reloading on every resume also covers the first display after onCreate.
		super.onResume();
		getData();
	}

	public void onRight1Click() {
		super.onRight1Click();
		// Gathers the executor_id of every listed row so the assign screen knows who is already
		// assigned.
		List<String> userIds = new ArrayList<String>();
		for (int i = 0; i < taskUsers.size(); i++) {
			userIds.add(taskUsers.get(i).executor_id);
		}

		Intent intent = new Intent(context, AssignChangeTaskActivity.class);
		intent.putExtra("bqq_task_id", bqq_task_id);
		intent.putExtra("project_group_id", project_group_id);
		// critical is passed only when it equals "0"; any other value, or null, leaves the extra
		// out.
		if (critical != null && critical.equals("0")) {
			intent.putExtra("critical", critical);
		}
		intent.putExtra("userIds", (Serializable) userIds);
		intent.putExtra("unitKind", "1");
		Log.i("bqq_task_id", bqq_task_id + "--" + project_group_id + "--"
				+ userIds + "--" + critical);
		startActivityForResult(intent, ASSIGN_TASK);
	}

	/**
	 * Request codes that onActivityResult uses to tell the assign screen's result from the detail
	 * screen's.
	 */
	private final int ASSIGN_TASK = 2;
	private final int UPLOAD_TASK = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == ASSIGN_TASK) {
				// Emptying and redrawing first keeps old rows off screen while the reload runs.
				taskUsers.clear();
				implementationAdapter.notifyDataSetChanged();
				// Marks assignment as done and clears the right button text so assigning is not
				// offered again. The caller then receives RESULT_OK.
				finish_post = "1";
				getData();
				setRight1Text("");
				Intent i = getIntent();
				setResult(RESULT_OK, i);
			} else if (requestCode == UPLOAD_TASK) {
				taskUsers.clear();
				implementationAdapter.notifyDataSetChanged();
				getData();
			}
		}
	}

	/**
	 * 获得数据
	 */
	private void getData() {
		// Sends a GET with the stored token as the Authorization header.
		String url = ConstantUtils.getBqqTaskUsers;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("bqq_task_id", bqq_task_id);
		params.addQueryStringParameter("executor_level", executor_level);
		// The parent filter is sent only below level 1. For example, level "2" with parent "15"
		// adds parent_task_user_id=15, while level "1" never sends it.
		if (parent_task_user_id != null && !executor_level.equals("1")) {
			params.addQueryStringParameter("parent_task_user_id",
					parent_task_user_id);
		}
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("getBqqTaskUsers", arg0.result);
						// The loading state ends before parsing, so the no-data or no-network
						// calls below can still replace it.
						loadSuccess();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// A missing errcode or msg throws JSONException. That is logged and
							// the error state is shown in place of the list.
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							// Only errcode "200" is success, and msg then holds the JSON payload.
							// Any other code, or a null or empty taskUsers list, shows the no-data
							// state.
							if (errcode.equals("200")) {
								GetBqqTaskUsersInfo getBqqTaskUsersInfo = JsonUtils
										.ToGson(msg,
												GetBqqTaskUsersInfo.class);
								if (getBqqTaskUsersInfo.taskUsers != null
										&& getBqqTaskUsersInfo.taskUsers
												.size() > 0) {
									taskUsers = getBqqTaskUsersInfo.taskUsers;
									implementationAdapter
											.notifyDataSetChanged();
								} else {
									loadNoData();
								}
							} else {
								loadNoData();
							}

						} catch (JSONException e) {

							e.printStackTrace();
							loadNonet();
						}
					}
				});

	}

	/**
	 * 获取从上一个页面传来的数据
	 */
	private void fetchIntent() {
		// The token defaults to null when nothing is stored under "token". Every extra below is
		// likewise null when absent.
		token = SpUtils.getInstance(context).get("token", null);
		Intent intent = getIntent();
		bqq_task_id = intent.getStringExtra("bqq_task_id");
		project_group_id = intent.getStringExtra("project_group_id");
		bqq_main_task_id = intent.getStringExtra("bqq_main_task_id");
		approver_id = intent.getStringExtra("approver_id");
		status = intent.getStringExtra("status");
		finish_post = intent.getStringExtra("finish_post");

		post2 = intent.getStringExtra("post2");

		// A null level is reset to "1" so the string comparisons in getData stay valid.
		executor_level = intent.getStringExtra("executor_level");
		if (executor_level == null) {
			executor_level = "1";
		}
		parent_task_user_id = intent.getStringExtra("parent_task_user_id");
		bqq_task_name = intent.getStringExtra("bqq_task_name");
		post1 = intent.getStringExtra("post1");
		critical = intent.getStringExtra("critical");
	}

	private void initData() {
		setBaseTitle("执行列表");
		// The user id is turned into a string so it can be compared with the post1 extra.
		String user_id = UserTools.getUser(context).getUser_id() + "";
		// INVISIBLE hides the operation bar but keeps its space in the layout.
		ll_caozuo.setVisibility(View.INVISIBLE);
		// The assign button text is shown only to the user whose id matches post1, and only while
		// finish_post is "0".
		if (post1 != null && finish_post != null && post1.equals(user_id) && finish_post.equals("0")) {
			setRight1Text("分配");
		} else {
			setRight1Text("");
		}

	}

	private void bindListener() {
		tv_suspension.setOnClickListener(this);
		tv_complete.setOnClickListener(this);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Completing sends an empty result with is_pause 0, and no dialog is shown.
		case R.id.tv_complete:
			suspension("", 0);
			break;
		case R.id.tv_suspension:
			showSuspension();
			break;

		default:
			break;
		}
	}

	/**
	 * The dialog must be shown before its window is resized and given the custom layout. Its width
	 * is the screen width minus 60dp.
	 */
	private void showSuspension() {
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		EditText et = new EditText(context);
		alertDialog.setView(et);
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		int screenWidth = Util.getScreenWidth(context);
		WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
		layoutParams.width = screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(layoutParams);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.base_dialog_edit);

		TextView tv_title = (TextView) window
				.findViewById(R.id.tv_title_base_dialog_edit);
		// The custom layout replaces the EditText set above, so the field from that layout is
		// used. ets1 holds it as a final copy for the listener.
		et = (EditText) window.findViewById(R.id.et_base_dialog_edit);
		TextView tv_left_bt = (TextView) window
				.findViewById(R.id.tv_left_bt_base_dialog_edit);
		TextView tv_right_bt = (TextView) window
				.findViewById(R.id.tv_right_bt_base_dialog_edit);
		tv_title.setText("审核意见");
		final EditText ets1 = et;
		tv_left_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();

			}
		});
		tv_right_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank trimmed opinion shows a toast and leaves the dialog open. Otherwise the
				// dialog closes and the pause request is sent.
				if (StringUtil.isNullOrEmpty(ets1.getText().toString().trim())) {
					ToastUtils.shortgmsg(context, "意见不能为空");
				} else {
					alertDialog.dismiss();
					suspension(ets1.getText().toString().trim(), 1);
				}

			}
		});

	}

	/**
	 * Sends a PUT that confirms (type 0) or pauses (type 1) the task. is_pause is set to type, and
	 * result carries msgs whenever it is non-null.
	 */
	private void suspension(String msgs, final int type) {

		String url = ConstantUtils.postConfirmBqqTask;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("bqq_task_id", bqq_task_id);
		params.addBodyParameter("is_pause", type + "");
		if (msgs != null) {
			params.addBodyParameter("result", msgs);
		}

		final Dialog dialog = Util.createProgressDialog(context, "正在加载数据"); // 加载动画
		dialog.show(); // 显示
		httpUtils.send(HttpRequest.HttpMethod.PUT, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The progress dialog is dismissed on both failure and success, so it
						// never stays on screen.
						dialog.dismiss();
						ToastUtils.imgmsg(context, arg1, false);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.dismiss();
						loadSuccess();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							if (errcode.equals("200")) {
								String toastMsg;
								// The toast text follows type: 0 gives the confirm message and 1
								// gives the pause message. The screen then finishes.
								if (type == 0) {
									toastMsg = "确认成功";
								} else {
									toastMsg = "中止成功";
								}
								ToastUtils.imgmsg(context, toastMsg, true);
								finish();
							} else {
								// On a non-200 code the server's msg is shown and the screen stays
								// open.
								ToastUtils.imgmsg(context, msg, false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.imgmsg(context, "操作失败", false);
						}
					}
				});

	}

	public void onReloadClick() {
		// Retrying from the error state runs the same GET as onResume.
		super.onReloadClick();
		getData();
	}

	private void bindViews() {
		lv_implementation_details = (ListView) findViewById(R.id.lv_implementation_details);
		tv_suspension = (TextView) findViewById(R.id.tv_suspension);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		ll_caozuo = (LinearLayout) findViewById(R.id.ll_caozuo);
		implementationAdapter = new ImplementationAdapter();

		lv_implementation_details.setAdapter(implementationAdapter);

	}

	/**
	 * Reads the taskUsers field on every call. Replacing the reference in getData and then calling
	 * notifyDataSetChanged is therefore enough to show new data.
	 */
	class ImplementationAdapter extends BaseAdapter {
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
			// Every row returns 0, so these ids do not tell rows apart.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row view is inflated only when there is none to recycle. Its child views are
			// cached in a ViewHolder stored as the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_implement_list, null);
				viewHolder.ll_item_content = (LinearLayout) convertView
						.findViewById(R.id.ll_item_content);
				viewHolder.tv_user_name = (TextView) convertView
						.findViewById(R.id.tv_user_name);
				viewHolder.tv_user_title = (TextView) convertView
						.findViewById(R.id.tv_user_title);
				viewHolder.tv_time_desc = (TextView) convertView
						.findViewById(R.id.tv_time_desc);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				viewHolder.iv_ischecked = (ImageView) convertView
						.findViewById(R.id.iv_ischecked);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_user_name.setText(""
					+ taskUsers.get(position).executor_name);
			viewHolder.tv_user_title.setText(""
					+ taskUsers.get(position).executor_title);
			// is_finish "0" shows the assign time with minutes in green. Any other value shows the
			// finish date only, in blue.
			if (taskUsers.get(position).is_finish.equals("0")) {// 0为未完成 1为完成

				viewHolder.tv_time_desc.setText("分配时间:");
				viewHolder.tv_time.setText(TimeTools.parseTime(
						taskUsers.get(position).assign_time,
						TimeTools.ZI_YMD_HM));
				viewHolder.tv_status.setText("执行中");
				viewHolder.tv_status.setTextColor(getResources().getColor(
						R.color.font_green));
			} else {
				viewHolder.tv_time_desc.setText("完成时间:");
				viewHolder.tv_time.setText(TimeTools.parseTime(
						taskUsers.get(position).finish_time,
						TimeTools.ZI_YMD));
				viewHolder.tv_status.setText("已完成");
				viewHolder.tv_status.setTextColor(getResources().getColor(
						R.color.font_blue));
			}

			// The check icon is visible only in state 2 and hidden in every other state.
			if (listview_state == 1) {
				viewHolder.iv_ischecked.setVisibility(View.GONE);
			} else if (listview_state == 2) {
				viewHolder.iv_ischecked.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_ischecked.setVisibility(View.GONE);
			}
			// The listener is set again on every bind. A recycled row therefore acts on its
			// current position, not the one it was first built for.
			viewHolder.ll_item_content
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// In view mode the detail screen opens with UPLOAD_TASK, so an OK
							// result from it reloads the list.
							if (listview_state == 1) {
								Intent intent = new Intent(ImplementationDetailsActivity.this,
										ChangeTaskDetailActivity.class);
								intent.putExtra("bqq_task_user_id",
										taskUsers.get(position).bqq_task_user_id);
								intent.putExtra("project_group_id",
										project_group_id);
								intent.putExtra("bqq_main_task_id",
										bqq_main_task_id);
								intent.putExtra("executor_level", executor_level
										+ "");
								intent.putExtra("bqq_task_name", bqq_task_name);
								startActivityForResult(intent, UPLOAD_TASK);
							} else if (listview_state == 2) {
								// In check mode a tap flips is_checked and redraws, and the icon
								// below then follows the flag.
								if (taskUsers.get(position).is_checked) {
									taskUsers.get(position).is_checked = false;
									implementationAdapter.notifyDataSetChanged();
								} else {
									taskUsers.get(position).is_checked = true;
									implementationAdapter.notifyDataSetChanged();
								}
							}
						}
					});

			// The icon background follows is_checked even while the icon is hidden.
			if (taskUsers.get(position).is_checked) {
				viewHolder.iv_ischecked
						.setBackgroundResource(R.drawable.check_true);
			} else {
				viewHolder.iv_ischecked
						.setBackgroundResource(R.drawable.check_false);
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public LinearLayout ll_item_content;
		public TextView tv_time;
		public TextView tv_status;
		public TextView tv_user_name;
		public TextView tv_user_title;
		public TextView tv_time_desc;
		public ImageView iv_ischecked;
	}
}
