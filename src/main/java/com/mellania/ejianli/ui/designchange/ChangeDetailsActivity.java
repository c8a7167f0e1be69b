/*
 * Shows one change, negotiation or visa record and lets the current user act on it. onCreate reads
 * the intent extras and preferences, binds views and listeners, and stores the user id; it does
 * not load data itself. onResume and onReloadClick both call getData, which GETs the record,
 * converts the nested JSON into a ChangeDetailInfo, and hands it to parseData to fill the screen.
 * parseData also sets the shared fields (approver_id, tasks, task_status) that the click handlers,
 * addFiles and LvChanegAdapter read afterwards. Approving or stopping sends a PUT through
 * approveBqqMainTask and then calls getData again, so the screen always redraws from the server's
 * state.
 */
package com.mellania.ejianli.ui.designchange;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.ChangeDetailInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ScrollviewAndListViewUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 变洽签详情activity
 */
public class ChangeDetailsActivity extends BaseActivity {
	private ScrollView sv_content;
	private ListView lv_step;
	private TextView tv_specialty;
	private TextView tv_reason;
	private TextView tv_floor;
	/**
	 * Last record parsed with a non-null mainTask. Each reload replaces it whole. The click
	 * handlers and onRight1Click read it without a null check, so they expect at least one
	 * successful load first.
	 */
	private ChangeDetailInfo changeDetailInfo;
	private LinearLayout ll_caozuo;
	private TextView tv_stop;
	private TextView tv_approve;
	private LinearLayout ll_report;
	/**
	 * Starts as the intent extra and is used in the GET URL, the approve body and the edit screen.
	 * onRight1Click can overwrite it with the server's id.
	 */
	private String bqq_main_task_id;
	private String project_group_id;
	private String bqq_task_name;
	/**
	 * Read once in initData with "" as the default. It is compared by equals() against the
	 * sponsor, approver and post ids to decide what the user may see or do.
	 */
	private String userId;
	private String unit_type;
	/**
	 * Derived from unit_type in fetchIntent and only forwarded to SetUpChangeActivity.
	 */
	private String unit_kind;
	/**
	 * Backing list shared by LvChanegAdapter and the step-list item click handler. parseData
	 * clears and refills it in place rather than replacing it.
	 */
	private List<ChangeDetailInfo.MainTaskEntity.TasksEntity> tasks = new ArrayList<ChangeDetailInfo.MainTaskEntity.TasksEntity>();
	private TextView tv_specialty_change_detail;
	private ImageView iv_communicate;
	private TextView tv_table_change_details;
	private TextView tv_look_doc;
	private LinearLayout ll_doc;
	private Button btn_approved_change;
	private TextView tv_change;
	/**
	 * Set by parseData before it calls addFiles, which relies on this order to decide whether the
	 * internal-file checkboxes appear.
	 */
	private String approver_id;
	private TextView tv_name_change_details;
	private TextView tv_start;
	private TextView tv_urgent;
	private TextView tv_expand_time_desc;
	private TextView tv_expand_time;
	private TextView tv_file_desc;
	private LinearLayout ll_photo_list;
	private TextView tv_fujian_desc;
	private TextView tv_num;
	private TextView tv_unit_name_desc;
	private TextView tv_desc;
	/**
	 * Sent as the Authorization header on both the GET and the PUT. It comes from preferences with
	 * a null default.
	 */
	private String token;
	/**
	 * Chinese status label built at the end of parseData and put into the chat title in onClick.
	 * Until the first load it stays null.
	 */
	private String task_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// fetchIntent runs first so token, ids and unit_kind exist before anything uses them.
		// bindViews must come before bindListener, which attaches listeners to the views found
		// there.
		super.onCreate(savedInstanceState);
		fetchIntent();
		bindViews();
		bindListener();
		initData();
	}

	@Override
	protected void onResume() {
		// Reloads every time the screen comes to the front, including right after onCreate. Edits
		// made in screens launched from here show up on return.
		super.onResume();
		getData();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// 分配子任务
		if (changeDetailInfo.mainTask.approver_assign == null) {
			if (changeDetailInfo.mainTask.status.equals("1")
					|| changeDetailInfo.mainTask.status.equals("2")) {
				if (userId.equals(changeDetailInfo.mainTask.approver_id)) {
					Intent intent = new Intent(context,
							MainTaskAssignActivity.class);
					intent.putExtra("project_group_id", project_group_id);
					intent.putExtra("task_name", changeDetailInfo.mainTask.name);
					intent.putExtra("bqq_main_task_id",
							changeDetailInfo.mainTask.bqq_main_task_id);
					startActivity(intent);
				}
			}
		} else {
			if (changeDetailInfo.mainTask.approver_assign.equals("0")) {
				if (changeDetailInfo.mainTask.status.equals("1")
						|| changeDetailInfo.mainTask.status.equals("2")) {
					if (userId.equals(changeDetailInfo.mainTask.approver_id)) {
						Intent intent = new Intent(context,
								MainTaskAssignActivity.class);
						intent.putExtra("project_group_id", project_group_id);
						intent.putExtra("task_name",
								changeDetailInfo.mainTask.name);
						intent.putExtra("bqq_main_task_id",
								changeDetailInfo.mainTask.bqq_main_task_id);
						startActivity(intent);
					}
				}
			} else if (changeDetailInfo.mainTask.approver_assign.equals("1")) {
				// 到子任务列表
				Intent intent = new Intent(context,
						BqqMainChildTaskListActivity.class);
				// Takes the server's id into the field before launching, so later uses in this
				// activity see the same value.
				bqq_main_task_id = changeDetailInfo.mainTask.bqq_main_task_id;
				Log.i("bqq_main_task_id", bqq_main_task_id);
				intent.putExtra("bqq_main_task_id", "" + bqq_main_task_id);
				startActivity(intent);
			}
		}
	}

	// 网络请求 获取该变洽签详情
	private void getData() {
		// Builds a GET of base URL + "/" + id. For id "42" the path ends in "/42". Both
		// cache-expiry settings are capped at 1000 ms.
		UtilLog.e("tag", "bqq_main_task_id" + bqq_main_task_id);
		String url = ConstantUtils.getBqqMainTask + "/" + bqq_main_task_id;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.configDefaultHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						loadStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadNonet();
						ToastUtils.shortgmsg(context, "没有数据,请检查网络");
						Log.i("getBqqMainTaskF", msg.toString());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("getBqqMainTaskS", responseInfo.result);
						// loadSuccess runs before the body is checked, so the content area is
						// shown even when errcode is not "200" or parsing fails.
						loadSuccess();
						try {
							// The body is JSON with string fields "errcode" and "msg". "msg"
							// itself holds the record's JSON, which JsonUtils.ToGson turns into
							// ChangeDetailInfo. A missing field throws JSONException, which is
							// only printed, so the screen keeps its previous content.
							JSONObject json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								ChangeDetailInfo info = JsonUtils.ToGson(msg,
										ChangeDetailInfo.class);
								// parseData runs only when mainTask is present, and only then
								// is the field changeDetailInfo replaced.
								if (info.mainTask != null) {
									changeDetailInfo = info;
									parseData(changeDetailInfo);
								}
							} else {
								ToastUtils.shortgmsg(context, "没有数据,请检查网络");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Fills the screen from one record and recomputes visibility from its status and from the
	 * user's role (sponsor or approver). Along the way it sets approver_id, the tasks list and
	 * task_status for later handlers. Fields that are null leave the previous text in place, so a
	 * reload only overwrites what the new record carries.
	 */
	protected void parseData(ChangeDetailInfo changeDetailInfo) {

		ChangeDetailInfo.MainTaskEntity mainTask = changeDetailInfo.mainTask;
		// type "1" gives the prefix 变更 and "2" gives 洽商; any other value, null included, falls
		// through to 签证. For example, type "2" with num "15" shows "洽商-15", and an empty num hides
		// the label.
		if ("1".equals(mainTask.type)) {
			if (!StringUtil.isNullOrEmpty(mainTask.num)) {
				tv_num.setVisibility(View.VISIBLE);
				tv_num.setText("变更-" + mainTask.num);
			} else {  
				tv_num.setVisibility(View.GONE);
			}
		} else if ("2".equals(mainTask.type)) {
			if (!StringUtil.isNullOrEmpty(mainTask.num)) {
				tv_num.setVisibility(View.VISIBLE);
				tv_num.setText("洽商-" + mainTask.num);
			} else {
				tv_num.setVisibility(View.GONE);
			}

		} else {
			// 签证
			if (!StringUtil.isNullOrEmpty(mainTask.num)) {
				tv_num.setVisibility(View.VISIBLE);
				tv_num.setText("签证-" + mainTask.num);
			} else { 
				tv_num.setVisibility(View.GONE);
			}

		}
		String status = mainTask.status;
		String critical = mainTask.critical;
		String name = mainTask.name;
		String unit_name = mainTask.unit_name;
		String specialty = mainTask.specialty;
		String desc = mainTask.desc;
		approver_id = mainTask.approver_id;
		List<ChangeDetailInfo.MainTaskEntity.FilesEntity> files = mainTask.files;
		List<ChangeDetailInfo.MainTaskEntity.TasksEntity> tasks = mainTask.tasks;
		// 根据status选择时间
		String time;
		// Statuses 1–3 show the expected completion time; every other status shows the actual
		// finish time. A null time leaves the old text, and the label is still switched.
		if (status.equals("1") || status.equals("2") || status.equals("3")) {
			tv_expand_time_desc.setText("预计完成时间:");
			time = mainTask.except_time;
		} else {
			tv_expand_time_desc.setText("实际完成时间:");
			time = mainTask.finish_time;
		}
		// 解析时间
		if (time != null) {
			tv_expand_time.setText(TimeTools.parseTime(time,
					TimeTools.ZI_YMD_HM));
		}
		// 加急
		if (critical.equals("1")) {
			tv_urgent.setVisibility(View.VISIBLE);
		} else {
			tv_urgent.setVisibility(View.INVISIBLE);
		}
		// 名称
		if (name != null) {
			tv_name_change_details.setText(name);
		}
		// 单位名称
		if (unit_name != null) {
			tv_start.setText(unit_name);
		}

		// Specialty codes "0" to "4" map to fixed names. Any other code, or null, leaves the
		// view's existing text.
		if ((specialty != null) && specialty.equals("0")) {
			tv_specialty_change_detail.setText("综合");
		} else if ("1".equals(specialty)) {
			tv_specialty_change_detail.setText("建筑");
		} else if ("2".equals(specialty)) {
			tv_specialty_change_detail.setText("装饰");
		} else if ("3".equals(specialty)) {
			tv_specialty_change_detail.setText("电气");
		} else if ("4".equals(specialty)) {
			tv_specialty_change_detail.setText("水暖");
		}

		// desc
		if (desc != null) {
			tv_desc.setText(desc);
		}
		// files
		if ((files != null) && (files.size() > 0)) {
			// 添加item 设置可点击
			addFiles();
		}
		// 列表设置
		if ((status.equals("3")) || (status.equals("4")) || status.equals("5")) {
			lv_step.setVisibility(View.VISIBLE);
			ll_caozuo.setVisibility(View.GONE);
			if (tasks == null) {
			} else {
				this.tasks.clear();
				this.tasks.addAll(tasks);
				LvChanegAdapter lvChanegAdapter = new LvChanegAdapter();
				lv_step.setAdapter(lvChanegAdapter);
				// Runs after setAdapter so the helper sees the new rows of lv_step, which sits
				// inside sv_content.
				ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_step);
			}
		} else {
			// In status 2 only the named approver gets the stop/approve bar. Status 1 and any
			// unlisted status show neither the list nor the bar.
			if (status.equals("2")) {
				lv_step.setVisibility(View.GONE);
				// 可点击判断是否是指定审核人 是则可操作 不是就不行
				if ((approver_id != null) && approver_id.equals(userId)) {
					ll_caozuo.setVisibility(View.VISIBLE);
				} else {
					ll_caozuo.setVisibility(View.GONE);
				}
			} else {
				lv_step.setVisibility(View.GONE);
				// 不可点击
				ll_caozuo.setVisibility(View.GONE);
			}
		}
		// 设置焦点
		tv_expand_time_desc.setFocusable(true);
		tv_expand_time_desc.setFocusableInTouchMode(true);
		tv_expand_time_desc.requestFocus();

		// 楼层
		tv_floor.setText(mainTask.project_names);
		// 专业
		tv_specialty.setText(mainTask.specialty1_num
				+ mainTask.specialty1_name + "-" + mainTask.specialty2_num
				+ mainTask.specialty2_name);
		// 原因
		tv_reason.setText(mainTask.cause);

		// The "子任务" label appears only for an urgent record (critical "1") from a sponsor unit of
		// kind "2" or "4" while the status is 1 or 2. Otherwise the text is cleared.
		if ((changeDetailInfo.mainTask.sponsor_unit_kind.equals("2")
				|| changeDetailInfo.mainTask.sponsor_unit_kind.equals("4"))
				&& changeDetailInfo.mainTask.critical.equals("1")
				&& (changeDetailInfo.mainTask.status.equals("1") || changeDetailInfo.mainTask.status
						.equals("2"))) {
			// 加急
			setRight1Text("子任务");
		} else {
			setRight1Text("");
		}
		// Only the sponsor may edit, and only while the record is in status 1 or 2.
		if (changeDetailInfo.mainTask.sponsor_id.equals(userId)
				&& (changeDetailInfo.mainTask.status.equals("1") || changeDetailInfo.mainTask.status
						.equals("2"))) {
			tv_change.setVisibility(View.VISIBLE);
		} else {
			tv_change.setVisibility(View.INVISIBLE);
		}
		// The chat icon is shown to the sponsor or the approver. onClick then picks who the
		// message goes to.
		if (userId.equals(changeDetailInfo.mainTask.sponsor_id)
				|| userId.equals(changeDetailInfo.mainTask.approver_id)) {
			iv_communicate.setVisibility(View.VISIBLE);
		} else {
			iv_communicate.setVisibility(View.INVISIBLE);
		}
		// 照片

		if (changeDetailInfo.mainTask.imgs != null
				&& changeDetailInfo.mainTask.imgs.size() > 0) {
			ll_photo_list.removeAllViews();
			for (int i = 0; i < changeDetailInfo.mainTask.imgs.size(); i++) {
				addPic(changeDetailInfo.mainTask.imgs.get(i).mime);
			}
		}
		
		// Maps status codes 1–5 to display labels for the chat title. An unlisted code keeps the
		// previous label.
		if (status.equals("1")) {
			task_status = "编辑中";
		} else if (status.equals("2")) {
			task_status = "审批中";
		} else if (status.equals("3")) {
			task_status = "进行中";
		} else if (status.equals("4")) {
			task_status = "已通过";
		} else if (status.equals("5")) {
			task_status = "已停止";
		} 
	}

	/**
	 * Appends one 60 dp square thumbnail with a 10 dp right margin to ll_photo_list. The URL in
	 * mime is loaded through BitmapUtils, with notpivture shown if loading fails. Tapping opens
	 * ShowBigImage with the same URL, which the listener captures because the parameter is final.
	 */
	private void addPic(final String mime) {
		new BitmapUtils(context);
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_task_upload, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util
				.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		BitmapUtils bitmapUtils1 = new BitmapUtils(getApplicationContext());
		bitmapUtils1.configDefaultLoadFailedImage(R.drawable.notpivture);
		bitmapUtils1.display(iv, mime);

		// The upload mark belongs to the shared item layout. It is hidden here because these
		// images are only being viewed.
		iv_mark.setVisibility(View.INVISIBLE);
		view.setTag(ll_photo_list.getChildCount() - 1);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowBigImage.class);
				intent.putExtra("url", mime);
				startActivity(intent);
			}
		});
		ll_photo_list.addView(view, params);
	}

	// 添加文件 加监听事件 开启查看文件或编辑 文件块权限
	private void addFiles() {
		final List<ChangeDetailInfo.MainTaskEntity.FilesEntity> files = changeDetailInfo.mainTask.files;
		// 先移除再添加
		ll_doc.removeAllViews();
		for (int i = 0; i < files.size(); i++) {
			// A final copy of the loop index lets both listeners find this row's file after the
			// loop has moved on.
			final int index = i;
			View view = View.inflate(context, R.layout.item_add_file_with_name, null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_file_icon);
			TextView tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
			final ImageView iv_ischecked = (ImageView) view.findViewById(R.id.iv_ischecked);
			tv_file_name.setText(files.get(i).name);
			// 设置icon
			if (files.get(i).type.equals("1")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_jpg));
			} else if (files.get(i).type.equals("2")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_wav));
			} else if (files.get(i).type.equals("3")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_mp3));
			} else if (files.get(i).type.equals("4")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_doc));
			} else if (files.get(i).type.equals("5")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_pdf));
			} else if (files.get(i).type.equals("6")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_cad));
			} else if (files.get(i).type.equals("9")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_xls));
			} else if (files.get(i).type.equals("0")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_html));
			}
			// 审批中时指定审批人可以勾选内部文件

			if ((approver_id != null) && approver_id.equals(userId)
					&& changeDetailInfo.mainTask.status.equals("2")) {
				iv_ischecked.setVisibility(View.VISIBLE);
				tv_fujian_desc.setText("附件:(勾选意为内部文件，非创建方不可见)");
			} else {
				iv_ischecked.setVisibility(View.GONE);
			}
			// 设置选中状态
			if (changeDetailInfo.mainTask.files.get(index).is_public.equals("0")) {
				// 选中
				iv_ischecked.setSelected(true);
			} else {
				iv_ischecked.setSelected(false);
			}
			// 进入大图等
			iv_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 图片查看大图 否则交给系统打开
					if (files.get(index).type.equals("1")) {
						Intent intent = new Intent(ChangeDetailsActivity.this,
								ShowBigImage.class);
						intent.putExtra("url", files.get(index).mime);
						startActivity(intent);
					} else {
						String url = files.get(index).mime;
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							ToastUtils.shortgmsg(context, "没有可以打开该文件的应用");
						}
					}
				}
			});

			iv_ischecked.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips between "0" and "1" and updates the checkbox to match. A value that is
					// neither is left unchanged and the tap has no effect.
					if (files.get(index).is_public.equals("0")) {
						iv_ischecked.setSelected(false);
						changeDetailInfo.mainTask.files.get(index).is_public = "1";
					} else if (files.get(index).is_public.equals("1")) {
						iv_ischecked.setSelected(true);
						changeDetailInfo.mainTask.files.get(index).is_public = "0";
					}
				}
			});

			ll_doc.addView(view);
		}
	}

	private void bindListener() {
		// The activity is the click listener for these views, and onClick dispatches on the view
		// id.
		btn_approved_change.setOnClickListener(this);
		tv_stop.setOnClickListener(this);
		tv_approve.setOnClickListener(this);
		tv_change.setOnClickListener(this);
		iv_communicate.setOnClickListener(this);
		// Opens the screen for one process step, chosen by item_seq (1–7). For every sequence, a
		// step with status 0 only gets the "not started" toast. Within a sequence, finish_post 0
		// usually means the step is unassigned: only the user in post1 may open the assign screen,
		// and everyone else gets the "not assigned" toast.
		lv_step.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes this.tasks, which is the list the adapter displays, so rows and
				// tasks stay aligned.
				ChangeDetailInfo.MainTaskEntity.TasksEntity tasksEntity = tasks.get(position);
				int item_seq = tasksEntity.item_seq; // 1 批量费用审批审核
														// 2创建验工流程 3 填写验工计价单
														// 4 填写费用申请
														// 5填写工程月计单 6
														// 收集验工计价单 7收集资料
				UserTools.getUser(context).getUser_id();

				int finish_post = tasksEntity.finish_post;
				List<String> look_users = new ArrayList<String>();
				look_users.add(tasksEntity.post1);
				look_users.add(tasksEntity.post2);
				look_users.add(tasksEntity.post3);
				look_users.add(tasksEntity.post4);
				look_users.add(tasksEntity.task_post1);
				look_users.add(tasksEntity.task_post2);
				look_users.add(tasksEntity.task_post3);
				look_users.add(tasksEntity.task_post4);
				look_users.add(tasksEntity.applicant);
				// viewers
				for (int i = 0; i < tasksEntity.viewers.size(); i++) {
					look_users.add(tasksEntity.viewers.get(i).user_id);
				}
				// executors
				for (int i = 0; i < tasksEntity.executors.size(); i++) {
					look_users.add(tasksEntity.executors.get(i).executor_id);
				}
				// 当前用户是否在相关人员中
				for (int i = 0; i < look_users.size(); i++) {
					if (userId.equals(look_users.get(i))) {

					}
				}

				if (item_seq == 1) {
					if (tasksEntity.status == 0) {
						// 0未开始 1进行中 2已完成
						ToastUtils.shortgmsg(context, "该步骤还没有开始");
						return;
					} else {
						Intent intent = new Intent(context,
								AuditAndCostActivity.class);
						intent.putExtra("bqq_task_id", tasksEntity.bqq_task_id);
						// finish_post is an int and is sent as text. For example, 1 becomes "1".
						intent.putExtra("finish_post", tasksEntity.finish_post
								+ "");
						intent.putExtra("pager_name", tasksEntity.name);
						// 编辑和查看同一个 AuditAndCostActivity
						startActivity(intent);
					}
				} else if (item_seq == 2) {
					if (tasksEntity.status == 0) {
						// 0未开始 1进行中 2已完成
						ToastUtils.shortgmsg(context, "该步骤还没有开始");
						return;
					} else {
						Intent intent = new Intent(
								ChangeDetailsActivity.this,
								StartCheckProcedureActivity.class);
						intent.putExtra("bqq_task_id",
								tasks.get(position).bqq_task_id);
						startActivity(intent);
					}
				} else if (item_seq == 3) {
					if (tasksEntity.status == 0) {
						// 0未开始 1进行中 2已完成
						ToastUtils.shortgmsg(context, "该步骤还没有开始");
						return;
					} else {
						// finish_post 1 and 2 open the same list screen with the same extras.
						// isFinish is true only for status 2, since status 0 has already returned
						// above. Any other finish_post opens nothing.
						if (tasksEntity.finish_post == 0) {
							if (userId.equals(tasksEntity.post1)) {
								Intent intent5 = new Intent(context,
										BqqExcuteConditionAssignActivity.class);
								intent5.putExtra("bqq_task_id",
										tasksEntity.bqq_task_id);
								startActivity(intent5);
							} else {
								ToastUtils.shortgmsg(context, "该步骤任务暂未分配");
							}
						} else if (tasksEntity.finish_post == 1) {// 待填写
							Intent intent = new Intent(context,
									BqqExcuteConditionListActivity.class);
							intent.putExtra("bqq_task_id", tasksEntity.bqq_task_id);
							intent.putExtra("post2", tasksEntity.post2);
							if (tasksEntity.status == 0
									|| tasksEntity.status == 1) {
								// 当未开始或者进行中时可编辑:false
								intent.putExtra("isFinish", false);
							} else {
								// 2已完成
								intent.putExtra("isFinish", true);
							}
							intent.putExtra("bqq_main_task_id",
									tasksEntity.bqq_main_task_id);
							// The step title is the intent's bqq_task_name joined to the step name
							// with "--". For example, "A" and "B" give "A--B".
							intent.putExtra("bqq_task_name", bqq_task_name
									+ "--" + tasksEntity.name);
							startActivity(intent);
						} else if (tasksEntity.finish_post == 2) {// 结束
							Intent intent = new Intent(context,
									BqqExcuteConditionListActivity.class);
							intent.putExtra("bqq_main_task_id",
									tasksEntity.bqq_main_task_id);
							intent.putExtra("bqq_task_id",
									tasksEntity.bqq_task_id);
							intent.putExtra("post2", tasksEntity.post2);
							// 当未开始或者进行中时可编辑:false
							if (tasksEntity.status == 0
									|| tasksEntity.status == 1) {
								intent.putExtra("isFinish", false);
							} else {// 2已完成
								intent.putExtra("isFinish", true);
							}
							intent.putExtra("bqq_task_name", bqq_task_name
									+ "--" + tasksEntity.name);
							startActivity(intent);
						}
					}
				} else if (item_seq == 4) {
					if (tasksEntity.status == 0) {
						// 0未开始 1进行中 2已完成
						ToastUtils.shortgmsg(context, "该步骤还没有开始");
						return;
					} else {
						if (tasksEntity.finish_post == 0) {
							if (userId.equals(tasksEntity.post1)) {
								Intent intent5 = new Intent(
										context,
										BqqBuilderUnitConstructCostAssignDeclarerActivity.class);
								intent5.putExtra("bqq_task_id",
										tasksEntity.bqq_task_id);
								startActivity(intent5);
							} else {
								ToastUtils.shortgmsg(context, "该步骤任务暂未分配");
							}
						} else if (tasksEntity.finish_post == 1) {// 待填写
							// apply_finish 0 means no declaration has been filed yet, so the
							// declare screen opens with isDeclared false. Otherwise the details
							// screen opens; only the user in post2 gets it without the
							// isEdited=false extra.
							if (tasksEntity.apply_finish == 0) {// 去申请
								Intent intent5 = new Intent(
										context,
										BqqBuilderUnitConstructCostDeclareActivity.class);
								intent5.putExtra("isDeclared", false);
								intent5.putExtra("bqq_task_id",
										tasksEntity.bqq_task_id);
								intent5.putExtra("applicant",
										tasksEntity.applicant);
								intent5.putExtra("applicant_unit_id",
										tasksEntity.applicant_unit_id);
								intent5.putExtra("bqq_task_name",
										bqq_task_name + "--" + tasksEntity.name);
								intent5.putExtra("bqq_main_task_id",
										tasksEntity.bqq_main_task_id);
								startActivity(intent5);
							} else {// 去审批or查看
								if (userId.equals(tasksEntity.post2)) {
									// 可审批
									Intent intent = new Intent(
											context,
											BqqBuilderUnitConstructCostAlltogetherDetailsActivity.class);
									intent.putExtra("bqq_task_id",
											tasksEntity.bqq_task_id);
									intent.putExtra("bqq_task_name",
											bqq_task_name + "--"
													+ tasksEntity.name);
									startActivity(intent);
								} else {
									// 只能查看
									Intent intent = new Intent(
											context,
											BqqBuilderUnitConstructCostAlltogetherDetailsActivity.class);
									intent.putExtra("bqq_task_id",
											tasksEntity.bqq_task_id);
									intent.putExtra("bqq_task_name",
											bqq_task_name + "--"
													+ tasksEntity.name);
									intent.putExtra("isEdited", false);
									startActivity(intent);
								}
							}

						} else {
							// 2表示进度已经结束
							Intent intent = new Intent(
									context,
									BqqBuilderUnitConstructCostAlltogetherDetailsActivity.class);
							intent.putExtra("bqq_task_id",
									tasksEntity.bqq_task_id);
							intent.putExtra("bqq_task_name",
									bqq_task_name + "--" + tasksEntity.name);
							startActivity(intent);
						}
					}
				} else if (item_seq == 5) {
					if (tasksEntity.status == 0) {
						// 0未开始 1进行中 2已完成
						ToastUtils.shortgmsg(context, "该步骤还没有开始");
						return;
					} else {
						// For step 5, any finish_post other than 0 goes straight to the details
						// screen.
						if (tasksEntity.finish_post == 0) {
							if (userId.equals(tasksEntity.post1)) {
								Intent intent5 = new Intent(
										context,
										BqqConstructionUnitExcuteConditionAssignActivity.class);
								intent5.putExtra("bqq_task_id",
										tasksEntity.bqq_task_id);
								startActivity(intent5);
							} else {
								ToastUtils.shortgmsg(context, "该步骤任务暂未分配");
							}
						} else {
								Intent intent = new Intent(
										context,
										BqqConstructionUnitExcuteConditionDetailsActivity.class);
								intent.putExtra("bqq_task_id",
										tasksEntity.bqq_task_id);
								intent.putExtra("bqq_task_name",
										bqq_task_name + "--" + tasksEntity.name);
								startActivity(intent);

						}
					}
				} else if (item_seq == 6) {
					if (tasksEntity.status == 0) {
						// 0未开始 1进行中 2已完成
						ToastUtils.shortgmsg(context, "该步骤还没有开始");
						return;
					} else {
						// For step 6, any finish_post other than 0 opens the details screen in
						// view mode.
						if (tasksEntity.finish_post == 0) {
							if (userId.equals(tasksEntity.post1)) {
								Intent intent5 = new Intent(
										context,
										BqqConstructionUnitCostCheckAssignActivity.class);
								intent5.putExtra("bqq_task_id",
										tasksEntity.bqq_task_id);
								startActivity(intent5);
							} else {
								ToastUtils.shortgmsg(context, "该步骤任务暂未分配");
							}
						}
						else {
							// 只能查看
							Intent intent = new Intent(
									context,
									BqqConstructionUnitCostCheckDetailsActivity.class);
							intent.putExtra("bqq_task_id",
									tasksEntity.bqq_task_id);
							intent.putExtra("bqq_task_name",
									bqq_task_name + "--" + tasksEntity.name);
							startActivity(intent);
						}
					}
				} else if (item_seq == 7) {
					if (tasksEntity.status == 0) {
						// 0未开始 1进行中 2已完成
						ToastUtils.shortgmsg(context, "该步骤还没有开始");
						return;
					} else {
						// Step 7 has no assign stage: every started step opens the same data
						// screen.
						Intent intent = new Intent(context,
								BqqPerfectDataActivity.class);
						intent.putExtra("bqq_task_id", tasksEntity.bqq_task_id);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click, then the switch handles this screen's own
		// buttons.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_communicate:// 点击沟通 跳转聊天
			// A user who is both sponsor and approver only gets a toast. Otherwise the message
			// goes to the other party. For example, name "X" in status 2 gives the title " [变洽签]
			// [X] [审批中]  ".
			if (userId.equals(changeDetailInfo.mainTask.sponsor_id)
					&& userId.equals(changeDetailInfo.mainTask.approver_id)) {
				ToastUtils.shortgmsg(context, "审批人和任务发起人相同不用沟通");
			} else if (userId.equals(changeDetailInfo.mainTask.sponsor_id)) {
				SendMessageUtil.sendTaskTitle(context, " [变洽签]  ["
						+ changeDetailInfo.mainTask.name + "] [" + task_status
						+ "]  ", changeDetailInfo.mainTask.approver_id);
			} else if (userId.equals(changeDetailInfo.mainTask.approver_id)) {
				SendMessageUtil.sendTaskTitle(context, " [变洽签]  ["
						+ changeDetailInfo.mainTask.name + "] [" + task_status
						+ "]  ", changeDetailInfo.mainTask.sponsor_id);
			}
			
			break;
		case R.id.tv_stop:
			Util.showDialog(context, "是否终止?", "是", "否",
					new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
							// Result code 2 means stop and 1 means approve; both go to the same
							// PUT. The "否" listener is empty, so dismissing does nothing else.
							int result = 2;
							approveBqqMainTask(result);
						}
					}, new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			break;
		case R.id.tv_change:
			// Edit reopens the setup screen with this record's id, the sponsor unit and the user's
			// unit_kind, but only while the status is 1 or 2.
			if (changeDetailInfo.mainTask.status.equals("1")
					|| changeDetailInfo.mainTask.status.equals("2")) {
				Intent intent = new Intent(context, SetUpChangeActivity.class);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("unit_id", changeDetailInfo.mainTask.sponsor_unit);
				intent.putExtra("bqq_main_task_id", bqq_main_task_id);
				intent.putExtra("unit_kind", unit_kind);
				startActivity(intent);
			}
			break;
		case R.id.tv_approve:
			Util.showDialog(context, "是否批准?", "是", "否",
					new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
							int result = 1;
							approveBqqMainTask(result);
						}
					}, new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the approve or stop decision as a PUT form. The body holds bqq_main_task_id, result (1
	 * approves, 2 stops) and notPublicFiles, taken from the is_public flags the approver toggled
	 * in addFiles. On errcode "200" it reloads through getData so the screen shows the new status;
	 * on any other code it shows the raw response as a toast.
	 */
	private void approveBqqMainTask(int result) {
		String url = ConstantUtils.approveBqqMainTask;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("bqq_main_task_id", bqq_main_task_id);
		params.addBodyParameter("result", "" + result);
		// 非公共文件
		List<Integer> notPublicFiles = new ArrayList<Integer>();
		// Collects the ids of files whose flag is "0". For example, ids "12" and "30" give the
		// list [12, 30], sent as "[12, 30]"; with none flagged it sends "[]". A non-numeric id
		// makes Integer.parseInt throw before the request goes out.
		for (int j = 0; changeDetailInfo.mainTask.files != null && j < changeDetailInfo.mainTask.files.size(); j++) {
			if (changeDetailInfo.mainTask.files.get(j).is_public.equals("0")) {
				notPublicFiles.add(Integer.parseInt(changeDetailInfo.mainTask.files.get(j).bqq_main_task_mime_id));
			}
		}
		params.addBodyParameter("notPublicFiles", notPublicFiles.toString());

		// The progress dialog is dismissed first in both callbacks, so it closes even when the
		// response JSON fails to parse.
		final Dialog dialog = Util.createProgressDialog(context, "正在审核");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.PUT, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, msg.toString());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Log.e("getBqqMainTasks",
								responseInfo.result.toString());
						try {
							JSONObject js = new JSONObject(responseInfo.result);
							String errcode = js.getString("errcode");
							js.getString("msg");
							if (errcode.equals("200")) {
								ToastUtils.shortgmsg(context, "成功");
								getData();
							} else {
								ToastUtils.shortgmsg(context,
										responseInfo.result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initData() {
		setBaseTitle("变更详情");
		// The "" default keeps userId non-null, so every userId.equals(...) check simply fails
		// when no user is stored.
		userId = SpUtils.getInstance(context).getString("user_id", "");
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		bqq_main_task_id = intent.getStringExtra("bqq_main_task_id");
		project_group_id = intent.getStringExtra("project_group_id");
		bqq_task_name = intent.getStringExtra("bqq_task_name");
		// unit_type is dereferenced below without a null check, so a stored value is expected.
		token = SpUtils.getInstance(context).get("token", null);
		unit_type = SpUtils.getInstance(context).get("unit_type",
				null);
		// 根据单位类型确定单位种类
		if (unit_type.equals("1") || unit_type.equals("7")
				|| unit_type.equals("8")) {
			unit_kind = "1";
		} else if (unit_type.equals("6")) {
			unit_kind = "6";
		} else if (unit_type.equals("2") || unit_type.equals("3")) {
			unit_kind = "2";
		}

	}

	private void bindViews() {
		// Sets the content layout through the base class. It must run before any findViewById call
		// below, or those lookups return null.
		setViewTitleAndLoad(R.layout.activity_change_details);

		tv_expand_time_desc = (TextView) findViewById(R.id.tv_expand_time_desc);
		tv_expand_time = (TextView) findViewById(R.id.tv_expand_time);
		tv_urgent = (TextView) findViewById(R.id.tv_urgent);
		tv_name_change_details = (TextView) findViewById(R.id.tv_name_change_details);
		tv_unit_name_desc = (TextView) findViewById(R.id.tv_unit_name_desc);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_specialty_change_detail = (TextView) findViewById(R.id.tv_specialty_change_detail);
		tv_table_change_details = (TextView) findViewById(R.id.tv_table_change_details);
		tv_look_doc = (TextView) findViewById(R.id.tv_look_doc);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		ll_doc = (LinearLayout) findViewById(R.id.ll_doc);
		btn_approved_change = (Button) findViewById(R.id.btn_approved_change);
		lv_step = (ListView) findViewById(R.id.lv_step);
		sv_content = (ScrollView) findViewById(R.id.sv_content);
		ll_caozuo = (LinearLayout) findViewById(R.id.ll_caozuo);
		tv_stop = (TextView) findViewById(R.id.tv_stop);
		tv_approve = (TextView) findViewById(R.id.tv_approve);
		ll_report = (LinearLayout) findViewById(R.id.ll_report);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_specialty = (TextView) findViewById(R.id.tv_specialty);
		iv_communicate = (ImageView) findViewById(R.id.iv_communicate);
		tv_change = (TextView) findViewById(R.id.tv_change);
		ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
		tv_fujian_desc = (TextView) findViewById(R.id.tv_fujian_desc);
		tv_num = (TextView) findViewById(R.id.tv_num);

	}

	/**
	 * Holds the subviews of one step row, kept in the row's tag so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		public ImageView iv_task_stop;
		public ImageView iv_head_urgent_list;
		public ImageView iv_item_head_urgent_list;
		public ImageView iv_foot_urgent_list;
		public TextView tv_name_urgent_list;
		public TextView tv_num_urgent_list;
	}

	// urgent task 的 adapter
	class LvChanegAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler uses the position, not the id.
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// item的类型
			return position % 2;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int type = getItemViewType(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case 0:
					convertView = View.inflate(context,
							R.layout.item_fragment_urgent_left, null);
					break;
				case 1:
					convertView = View.inflate(context,
							R.layout.item_fragment_urgent_right, null);
					break;
				}
				holder.tv_name_urgent_list = (TextView) convertView.findViewById(R.id.tv_name_urgent_list);
				holder.tv_num_urgent_list = (TextView) convertView.findViewById(R.id.tv_num_urgent_list);
				holder.iv_head_urgent_list = (ImageView) convertView.findViewById(R.id.iv_head_urgent_list);
				holder.iv_item_head_urgent_list = (ImageView) convertView.findViewById(R.id.iv_item_head_urgent_list);
				holder.iv_foot_urgent_list = (ImageView) convertView.findViewById(R.id.iv_foot_urgent_list);
				holder.iv_task_stop = (ImageView) convertView.findViewById(R.id.iv_task_stop);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only the first row shows the chain head; every other row shows a connector. With one
			// task, that single row shows both the head and the foot.
			if (position == 0) {
				holder.iv_head_urgent_list.setVisibility(View.VISIBLE);
				holder.iv_item_head_urgent_list.setVisibility(View.GONE);
			} else {
				holder.iv_head_urgent_list.setVisibility(View.GONE);
				holder.iv_item_head_urgent_list.setVisibility(View.VISIBLE);
			}
			if (position == tasks.size() - 1) {
				holder.iv_foot_urgent_list.setVisibility(View.VISIBLE);
			} else {
				holder.iv_foot_urgent_list.setVisibility(View.GONE);
			}

			holder.tv_name_urgent_list.setText(tasks.get(position).name);
			// The step number is "0" followed by position + 1. For example, position 0 shows "01"
			// and position 4 shows "05".
			holder.tv_num_urgent_list.setText("0" + (position + 1));
			int status = tasks.get(position).status;
			// Status 1 is drawn green, 2 blue with a status icon and a blue end piece, and 3 red
			// with the stop mark visible. Any other value applies no styling, so the row keeps
			// what its recycled view already had.
			switch (status) {
			case 1:
				holder.tv_num_urgent_list.setBackgroundColor(getResources().getColor(R.color.bg_dark_green));
				holder.tv_name_urgent_list.setBackgroundResource(R.drawable.shape_green_rect_dotted_line);
				holder.iv_task_stop.setVisibility(View.INVISIBLE);
				holder.iv_head_urgent_list.setImageResource(R.drawable.green_item_title);
				if (type == 0) {
					holder.iv_item_head_urgent_list.setBackgroundResource(R.drawable.green_left);
				} else if (type == 1) {
					holder.iv_item_head_urgent_list.setBackgroundResource(R.drawable.green_right);
				}
				break;
			case 2:
				holder.tv_num_urgent_list.setBackgroundColor(getResources().getColor(R.color.bg_blue));
				holder.tv_name_urgent_list.setBackgroundResource(R.drawable.shape_blue_rect_dotted_line);
				holder.iv_task_stop.setVisibility(View.INVISIBLE);
				// 状态图片
				holder.tv_name_urgent_list.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_yuan, 0, 0, 0);
				holder.iv_head_urgent_list.setImageResource(R.drawable.blue_item_title);
				if (type == 0) {
					holder.iv_item_head_urgent_list.setBackgroundResource(R.drawable.blue_left);
				} else if (type == 1) {
					holder.iv_item_head_urgent_list.setBackgroundResource(R.drawable.blue_right);
				}
				holder.iv_foot_urgent_list.setImageResource(R.drawable.blue_end);
				break;
			case 3:
				// 已停止
				holder.tv_num_urgent_list.setBackgroundColor(getResources().getColor(R.color.bg_red));
				holder.tv_name_urgent_list.setBackgroundResource(R.drawable.shape_red_rect_dotted_line);
				holder.iv_task_stop.setVisibility(View.VISIBLE);
				holder.iv_head_urgent_list.setImageResource(R.drawable.red_item_title);
				if (type == 0) {
					holder.iv_item_head_urgent_list.setBackgroundResource(R.drawable.red_left);
				} else if (type == 1) {
					holder.iv_item_head_urgent_list.setBackgroundResource(R.drawable.red_right);
				}
				break;
			}
			return convertView;
		}
	}
}
