/*
 * Shows the completion-acceptance tasks and nodes of one acceptance plan in a swipeable list and
 * lets the user open, assign, add and delete them. Intent extras and stored preferences are read
 * first, and onResume then fetches the list with an authorized GET. Each response replaces the
 * shared taskLists, which the adapter renders and the click handlers read. A node that is still at
 * status 0 reopens this same activity with iscode 1, so it lists that node's children. Tasks open
 * the details or assignment screens depending on their status. A result code of 666 from
 * assignment starts the RedPaperUtil flow.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.CompletionAcceptanceInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.mellania.ejianli.view.SwipeListView;
import com.mellania.ejianli.view.XListView;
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
 * 完工验收任务管理
 */
public class CompletionAcceptanceTaskActivity extends BaseActivity implements
		XListView.IXListViewListener{
	private AcceptanceAdapter acceptanceAdapter;
	private String name;
	private int task_id;

	private String project_group_id;

	private int com_acceptance_plan_id;
	private String com_acceptance_id;
	private String token;
	private String task_name;
	private String manager_id;
	private int authorization;
	/**
	 * Only ever used as from_myTask - 2, so the details screen always receives "from" as 0.
	 */
	private int from_myTask = 2;
	private String node_id;
	private int status;
	/**
	 * 1 means this instance lists the children of a node: the fetch uses type=1 and sends the
	 * node's item id, and new custom tasks carry a node_id.
	 */
	private int iscode = 0;
	/**
	 * Defaults to -1 when the extra is absent; it is only sent to the server when iscode is 1.
	 */
	private int com_acceptance_task_item_id = -1;
	private int com_acceptance_task_id;
	private CompletionAcceptanceInfo completionAcceptanceInfo;
	private LinearLayout ll_acceptance_child_task;
	private SwipeListView lv_acceptance_child_task;
	/**
	 * Request codes for startActivityForResult; onActivityResult matches results against them to
	 * decide whether to refetch.
	 */
	private int TO_DETAILS = 1, TO_ASSIGIN = 2, TO_MORE_ASSIGIN = 3,
			TO_CHOOSE_NOTE = 4;
	private String url;
	private String local_user_id;
	/**
	 * Shared by the adapter, the item click handler and deleteUnit, so list positions in all three
	 * refer to the same rows.
	 */
	private List<CompletionAcceptanceInfo.MsgEntity.TaskEntity> taskLists = new ArrayList<CompletionAcceptanceInfo.MsgEntity.TaskEntity>();
	private RedPaperUtil redPaperUtil;
	private String projectId;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_acceptance_child_task);
		fetchIntent();
		bindView();
		bindListener();
	}

	// 获取数据
	private void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		if (iscode == 1) {
			url = ConstantUtils.getComAcceTaskLists + "?com_acceptance_plan_id="
					+ com_acceptance_plan_id + "&type=1";
			params.addQueryStringParameter("com_acceptance_task_item_id", ""
					+ com_acceptance_task_item_id);
		} else {
			url = ConstantUtils.getComAcceTaskLists + "?com_acceptance_plan_id="
					+ com_acceptance_plan_id + "&type=0";
		}
		Log.i("url", url);
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						loadStart();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						Log.i("TasklistF", msg.toString());
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> data) {
						Log.i("TasklistS", data.result.toString());
						try {
							JSONObject jsonObject = new JSONObject(data.result);
							// errcode is read as a string and compared with "200"; any other
							// value, or an empty task list, shows the no-data state.
							String errcode = jsonObject.getString("errcode");
							if (errcode.equals("200")) {
								completionAcceptanceInfo = new CompletionAcceptanceInfo();
								completionAcceptanceInfo = JsonUtils.ToGson(
										data.result,
										CompletionAcceptanceInfo.class);
								if (completionAcceptanceInfo.getMsg()
										.getTaskLists() == null
										|| completionAcceptanceInfo.getMsg()
												.getTaskLists().size() <= 0) {
									loadNoData();
								} else {
									loadSuccess();
									// Clearing before addAll makes each fetch replace the rows
									// rather than append, which matters because onResume and every
									// result callback refetch.
									taskLists
											.clear();
									taskLists
											.addAll(completionAcceptanceInfo
													.getMsg().getTaskLists());
									acceptanceAdapter.notifyDataSetChanged();
								}
							} else {
								loadNoData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void bindListener() {
		lv_acceptance_child_task
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A node row still at status 0 drills down. For example, a row with
						// is_node "1", status 0 and item id 42 starts a new instance with iscode 1
						// and com_acceptance_task_item_id 42, which then fetches with type=1.
						if ("1".equals(taskLists.get(position)
								.getIs_node()) && taskLists.get(position).getStatus()==0) {
							Intent intent = new Intent(
									CompletionAcceptanceTaskActivity.this,
									CompletionAcceptanceTaskActivity.class);
							intent.putExtra("project_group_id", project_group_id);
							intent.putExtra("com_acceptance_plan_id",
									com_acceptance_plan_id);
							intent.putExtra("com_acceptance_id", com_acceptance_id);
							intent.putExtra("name", taskLists
									.get(position).getName());
							intent.putExtra("manager_id", manager_id);
							intent.putExtra("com_acceptance_task_item_id", taskLists
									.get(position).getcom_acceptance_task_item_id());
							intent.putExtra("iscode", 1);
							intent.putExtra("authorization", authorization);
							Log.i("node_id",taskLists
									.get(position).getcom_acceptance_task_item_id()+"      0"+"");
							startActivity(intent);
						} else {
							// Status and task id are also stored in fields, so the assignment
							// branch below can reuse them.
							status = taskLists.get(position)
									.getStatus();
							com_acceptance_task_id = taskLists
									.get(position).getCom_acceptance_task_id();
							// Statuses 3, 4 and 5 (awaiting confirmation, rejected, confirmed,
							// going by the adapter's labels) open the details screen, whose
							// RESULT_OK triggers a refetch.
							if (status == 3 || status == 4 || status == 5) {
								Intent intent = new Intent(
										CompletionAcceptanceTaskActivity.this,
										TaskDetailsActivity.class);
								intent.putExtra("from", from_myTask - 2);
								intent.putExtra("type",1);
								intent.putExtra("status", status + "");
								intent.putExtra("com_acceptance_task_id",
										com_acceptance_task_id);
								startActivityForResult(intent, TO_DETAILS);
							} else if (status == 0) {
								// Only authorization levels 2 or 3, or the plan manager, may
								// assign an unassigned task; everyone else gets a no-permission
								// toast.
								if (authorization == 2 || authorization == 3
										|| local_user_id.equals(manager_id)) {
									Intent intent = new Intent(
											CompletionAcceptanceTaskActivity.this,
											TaskAssignActivity.class);
									intent.putExtra("is_again", 0);
									intent.putExtra("name", taskLists
											.get(position).getName());
									intent.putExtra("project_group_id", project_group_id);
									intent.putExtra("task_status", taskLists.get(position)
											.getStatus() + "");
									intent.putExtra("com_acceptance_task_id", com_acceptance_task_id+"");
									startActivityForResult(intent, TO_ASSIGIN);
								} else {
									ToastUtils.shortgmsg(context, "没有权限");
								}
							} else if (status == 1 || status == 2) {
								ToastUtils.shortgmsg(context, "任务正在执行中");
							}
						}
					}
				});

	}

	// layout View
	private void bindView() {
		ll_acceptance_child_task = (LinearLayout) findViewById(R.id.ll_acceptance_child_task);
		lv_acceptance_child_task = (SwipeListView) findViewById(R.id.lv_acceptance_child_task);
		acceptanceAdapter = new AcceptanceAdapter();
		lv_acceptance_child_task.setAdapter(acceptanceAdapter);
		setBaseTitle(name);
		// The add-custom-task icon (right2) appears only for the manager or authorization 2 or 3,
		// while the bulk-assign icon (right1) is always shown.
		if (manager_id.equals(UserTools.getUser(context).getUser_id()+"") || authorization == 2
				|| authorization == 3) {
			setRight2ResouceId(R.drawable.addtitlebar);
		}
		setRight1ResouceId(R.drawable.more_assign);
	}

	// 获取Intent
	private void fetchIntent() {
		// The token and local user id come from SpUtils preferences, and everything else comes
		// from the launching intent.
		token = SpUtils.getInstance(context).getString("token", null);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		com_acceptance_plan_id = intent.getIntExtra("com_acceptance_plan_id",
				0);
		com_acceptance_id = intent.getStringExtra("com_acceptance_id");
		project_group_id = intent.getStringExtra("project_group_id");
		manager_id = intent.getStringExtra("manager_id");
		iscode = intent.getIntExtra("iscode", 0);
		com_acceptance_task_item_id = intent.getIntExtra(
				"com_acceptance_task_item_id", -1);
		authorization = intent.getIntExtra("authorization", 0);
		UtilLog.e("tag", "node_id:"+node_id+"authorization:"+authorization);
		local_user_id = SpUtils.getInstance(context).get("user_id",null);
	}

	// 删除任务
	private void deleteUnit(final int position, String task_id) {
		final Dialog dialog = Util.createProgressDialog(context, "正在删除");
		String url = ConstantUtils.deleteComAccTaskCustome + "/"
				+ task_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "提交失败,请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							if (errcode.equals("200")) {
								dialog.dismiss();
								ToastUtils.shortgmsg(context, "删除成功");
								// Relies on position still matching the row the user confirmed,
								// since the list is changed only by this removal or by a full
								// refetch.
								taskLists.remove(position);
								acceptanceAdapter.notifyDataSetChanged();
							} else {
								dialog.dismiss();
								ToastUtils.shortgmsg(context, "删除失败");
							}
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}

				});
	}

	// 重新加载
	@Override
	public void onReloadClick() {
		// Clears the rows before refetching, so the old list does not show while the reload runs.
		super.onReloadClick();
		taskLists.clear();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	// 标题栏监听事件
	@Override
	public void onRight1Click() {
		Log.i("addclick", "加号被点击了");
		super.onRight1Click();
		Intent intent = new Intent(this, MoreTaskAssignActivity.class);
		intent.putExtra("com_acceptance_plan_id", com_acceptance_plan_id+"");
		intent.putExtra("project_group_id", project_group_id);
		intent.putExtra("task_status",1);
		intent.putExtra("is_again",0);
		intent.putExtra("more",1);
		startActivityForResult(intent, TO_MORE_ASSIGIN);
	}

	// 添加自定义任务
	@Override
	public void onRight2Click() {
		Log.i("addclick", "加号被点击了2222");
		showAddTask();
	}

	/**
	 * Shows a centered popup, 80% of the screen width, for naming a custom task. The screen is
	 * dimmed to 0.7 alpha while it shows, and the dismiss listener restores full alpha.
	 */
	private void showAddTask() {
		final PopupWindow pw_add_custom_task = new PopupWindow(context);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		pw_add_custom_task.setHeight(ListPopupWindow.WRAP_CONTENT);
		pw_add_custom_task.setWidth((int) (screenWidth * 0.8));
		View view = View.inflate(context, R.layout.pw_add_custom_task, null);
		final EditText edt_add_custom_task = (EditText) view
				.findViewById(R.id.edt_add_custom_task);
		Button tv_cancle_add_custom = (Button) view
				.findViewById(R.id.tv_cancle_add_custom);
		Button tv_submit_add_custom = (Button) view
				.findViewById(R.id.tv_submit_add_custom);
		Util.setScreenAlpha(this,0.7f);
		pw_add_custom_task.setContentView(view);

		// The popup has a background drawable and is focusable, so touching outside it dismisses
		// it and its EditText can get keyboard input.
		pw_add_custom_task.setBackgroundDrawable(new BitmapDrawable());
		pw_add_custom_task.setFocusable(true);
		pw_add_custom_task.setOutsideTouchable(true);
		pw_add_custom_task.showAtLocation(ll_acceptance_child_task,
				Gravity.CENTER, 0, 0);
		pw_add_custom_task.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(CompletionAcceptanceTaskActivity.this, 1.0f);
			}
		});
		// 关闭
		tv_cancle_add_custom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pw_add_custom_task.isShowing()) {
					pw_add_custom_task.dismiss();
				}

			}
		});
		// 提交添加
		tv_submit_add_custom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name shows a toast and sends nothing. Any non-empty text, even
				// whitespace only, is submitted as is.
				if (!edt_add_custom_task.getText().toString().isEmpty()) {
					task_name = edt_add_custom_task.getText().toString();
					String url = ConstantUtils.addComAccTaskCustome;
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("project_group_id", project_group_id);
					map.put("task_name", task_name);
					map.put("com_acceptance_id", com_acceptance_id);
					map.put("com_acceptance_plan_id", com_acceptance_plan_id);
					// node_id is sent only for nested instances, so a custom task added inside a
					// node is attached to that node's item id.
					if (iscode == 1) {
						map.put("node_id", com_acceptance_task_item_id);
					}

					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					params.addHeader("Authorization", token);
					ObjectMapper mapper = new ObjectMapper();
					String jsonText;
					// The map is serialized to a JSON body with JSON content headers. If
					// serialization throws, the exception is only printed and the POST is still
					// sent without a body.
					try {
						jsonText = mapper.writeValueAsString(map);
						params.setBodyEntity(new StringEntity(jsonText
								.toString(), "UTF-8"));
						params.setHeader("Accept", "application/json");
						params.setHeader("Content-Type", "application/json");
					} catch (Exception e) {
						e.printStackTrace();
					}
					final Dialog dialog = Util.createProgressDialog(context,
							"正在提交");
					httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
							new RequestCallBack<String>() {
								@Override
								public void onStart() {
									super.onStart();
									dialog.show();
								}

								// On a network failure the progress dialog and popup are closed
								// and this whole activity finishes before the toast is shown.
								@Override
								public void onFailure(HttpException error,
										String msg) {
									dialog.dismiss();
									pw_add_custom_task.dismiss();
									CompletionAcceptanceTaskActivity.this
											.finish();
									ToastUtils.shortgmsg(context, "创建失败，请检查网络");
								}

								@Override
								public void onSuccess(ResponseInfo<String> data) {
									try {
										JSONObject jsonObject = new JSONObject(
												data.result);
										String errcode = jsonObject
												.getString("errcode");
										// On success the popup closes and the list is refetched,
										// so the new task appears with its server-assigned fields.
										if (errcode.equals("200")) {
											ToastUtils
													.shortgmsg(context, "创建成功");
											dialog.dismiss();
											pw_add_custom_task.dismiss();
											getData();
										} else {
											ToastUtils.shortgmsg(context, "创建失败");
											dialog.dismiss();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				} else {
					ToastUtils.shortgmsg(context, "任务名称不能为空");
				}
			}
		});

	}

	// 回调函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == TO_DETAILS && resultCode == RESULT_OK)
				|| (requestCode == TO_ASSIGIN && resultCode == RESULT_OK)
				|| (requestCode == TO_MORE_ASSIGIN && resultCode == RESULT_OK)) {
			getData();
		}
		if ((requestCode == TO_ASSIGIN && resultCode == 666)
				|| requestCode == TO_MORE_ASSIGIN && resultCode == 666) {
			getData();
			// For the 666 path, data must carry com_acceptance_task_id as a string extra. The
			// project group id is read from preferences here, shadowing the intent field.
			String com_acceptance_task_id = data
					.getStringExtra("com_acceptance_task_id");
			UtilLog.e("tag", "进入红包流程");
			String project_group_id = SpUtils.getInstance(this).get("project_group_id", null);
			if (redPaperUtil == null) {
				redPaperUtil = new RedPaperUtil(this);
			}
			// "17" is passed to RedPaperUtil unchanged together with the task id. The listener is
			// set after the call, on the same RedPaperUtil instance that is reused across results.
			redPaperUtil.isCreateRewordOrder(this, project_group_id, "17", com_acceptance_task_id);
			redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
				@Override
				public void onIsCreateRewordOrder(String result, String unitResult) {
					UtilLog.e("tag", "走过创建");
					// result must parse as an integer; only the value 1 shows the popup, anchored
					// to the root layout.
					if (1 == Integer.parseInt(result)) {
						UtilLog.e("tag", "可以创建");
						redPaperUtil.context = context;
						redPaperUtil.showRedPaperPW(context,ll_acceptance_child_task);
					}
				}
			});
		}
	}

	// adapter
	class AcceptanceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return taskLists.size();
		}

		@Override
		public Object getItem(int position) {
			return taskLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// New rows get their child views looked up once and cached in a ViewHolder stored as
			// the view's tag. Recycled rows reuse that holder, so every field below must be reset
			// on each bind.
			if (convertView == null) {
				holder = new ViewHolder();
				View leftView = View.inflate(context,
						R.layout.item_acceptance_child_task, null);
				View menuView = View.inflate(context,
						R.layout.item_choose_plan, null);
				convertView = new SwipeItemLayout(leftView, menuView, null,
						null);
				holder.tv_name_acceptance = (TextView) convertView
						.findViewById(R.id.tv_name_acceptance);
				holder.tv_delete_unit = (TextView) convertView
						.findViewById(R.id.tv_delete_unit);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.tv_tag_type = (TextView) convertView
						.findViewById(R.id.tv_tag_type);
				holder.iv_task_tag = (ImageView) convertView
						.findViewById(R.id.iv_task_tag);
				holder.tv_note_or_task = (TextView) convertView
						.findViewById(R.id.tv_note_or_task);
				holder.iv_istask_pre_task = (ImageView) convertView
						.findViewById(R.id.iv_istask_pre_task);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Nodes hide the status label and show the child-task indicator with a blue "[节点]"
			// tag. Tasks show the status with a red "[任务]" tag.
			if ("1".equals(taskLists
					.get(position).getIs_node())) {	
				holder.tv_status.setVisibility(View.INVISIBLE);
				holder.iv_istask_pre_task.setVisibility(View.VISIBLE);
				holder.tv_note_or_task.setText("[节点]");
				holder.tv_note_or_task.setTextColor(getResources().getColor(
						R.color.bg_blue_light));
			} else {
				holder.tv_status.setVisibility(View.VISIBLE);
				holder.iv_istask_pre_task.setVisibility(View.INVISIBLE);
				holder.tv_note_or_task.setText("[任务]");
				holder.tv_note_or_task.setTextColor(getResources().getColor(
						R.color.font_red));
			}
			// A repeatable task (is_repeate 1) whose repeat is 0 is forced to status 0 on the
			// shared object. The label, the delete button and later click routing therefore all
			// treat it as unassigned.
			if (taskLists.get(position).getIs_repeate()==1 && taskLists.get(position).getRepeat()==0) {
				taskLists.get(position).setStatus(0);
			}
			// The custom tag takes precedence, so a task that is both custom and repeatable shows
			// only the blue custom label.
			if (taskLists
					.get(position).getIs_custome() == 1) {
				holder.tv_tag_type.setVisibility(View.VISIBLE);
				holder.iv_task_tag.setVisibility(View.VISIBLE);
				holder.tv_tag_type.setText("自定义任务");
				holder.iv_task_tag.setImageResource(R.drawable.rect_blue);
			} else if (taskLists
					.get(position).getIs_repeate() == 1) {
				holder.iv_task_tag.setVisibility(View.VISIBLE);
				holder.tv_tag_type.setVisibility(View.VISIBLE);
				holder.tv_tag_type.setText("重复性任务");
				holder.iv_task_tag.setImageResource(R.drawable.rect_green);
			} else {
				holder.tv_tag_type.setVisibility(View.INVISIBLE);
				holder.iv_task_tag.setVisibility(View.INVISIBLE);
			}
			holder.tv_name_acceptance.setText(taskLists.get(position)
					.getName());
			int status = taskLists.get(position).getStatus();
			// Maps statuses 0 to 5 to a label and color. Any other value leaves the text and color
			// from whatever row this view last showed.
			switch (status) 
			{
				case 0:
					holder.tv_status.setText("未分配");
					holder.tv_status.setBackgroundColor(getResources()
							.getColor(R.color.bg_blue));
					break;
				case 1:
					holder.tv_status.setText("已分配");
					holder.tv_status.setBackgroundColor(getResources()
							.getColor(R.color.bg_assigned));
					break;
				case 2:
					holder.tv_status.setText("进行中");
					holder.tv_status.setBackgroundColor(getResources()
							.getColor(R.color.bg_in_task));
					break;
				case 3:
					holder.tv_status.setText("待确认");
					holder.tv_status.setBackgroundColor(getResources()
							.getColor(R.color.bg_confirm));
					break;
				case 4:
					holder.tv_status.setText("已驳回");
					holder.tv_status.setBackgroundColor(getResources()
							.getColor(R.color.bg_reject));
					break;
				case 5:
					holder.tv_status.setText("已确认");
					holder.tv_status.setBackgroundColor(getResources()
							.getColor(R.color.bg_complete));
					break;
			}

			// Only unassigned (status 0) rows expose the delete button in their swipe menu.
			if (taskLists
					.get(position).getStatus() == 0) {
				holder.tv_delete_unit.setVisibility(View.VISIBLE);
			} else {
				holder.tv_delete_unit.setVisibility(View.GONE);
			}
			// The listener is replaced on each bind, so it always captures this bind's position
			// rather than the recycled view's old one.
			holder.tv_delete_unit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeletePW();

				}

				private void showDeletePW() {
					Util.showDialog(context, "确认删除?",
							"取消",
							"确定",
							new DialogButtonOnClickListener() {
								// The cancel button's handler is empty; closing the dialog is left
								// to Util.showDialog.
								@Override
								public void onClick(View v) {
								}
							}, new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {
									// The confirm button sends the row's com_acceptance_task_id as
									// a string. The position is passed along so deleteUnit can
									// remove the same row on success.
									deleteUnit(position, taskLists
											.get(position)
											.getCom_acceptance_task_id()
											+ "");
								}
							});

				}
			});
			return convertView;
		}
	}

	/**
	 * Static, so the holder keeps no reference to the activity; it only caches the row's child
	 * views.
	 */
	static class ViewHolder {
		public TextView tv_name_acceptance;
		public TextView tv_delete_unit, tv_tag_type;
		public ImageView iv_task_tag, iv_istask_pre_task;
		public TextView tv_status;
		public TextView tv_note_or_task;
	}

	/**
	 * The XListView refresh and load-more callbacks do nothing. The list is reloaded only by
	 * onResume, the reload click and the result handlers.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
}
