/*
 * Shows the self-executed tasks of one chosen project node in a zhiliang tab and an anquan tab,
 * and lets the user start one. onCreate reads isShigongfang and builds five zhiliang kinds, then
 * getLastCheckedCode either restores the last node path into historyList, project_cur_code_id,
 * section_id and code_name or opens SwitchCodeActivity to pick a node. getTask fetches the node's
 * tasks, and initPage sorts them into zhiliangList and anquanList for the adapters. Tapping a
 * task, or creating one through AddTaskDialog, calls assignTask, which opens an execute screen
 * whose result can trigger the red paper check and reload the list.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.FloorResult;
import com.mellania.ejianli.bean.SectionResult;
import com.mellania.ejianli.bean.TaskChildCodeResult;
import com.mellania.ejianli.bean.TopCodeResult;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.ExecuteTaskActivity;
import com.mellania.ejianli.ui.jlhl.task.ZizhixingListActivity.ZizhixingTaskResult.Task;
import com.mellania.ejianli.ui.jlhl.task.view.AddTaskDialog;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.RedPaperUtil.OnRedPaperListener;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 自执行任务页面
 *
 */
public class ZizhixingListActivity extends BaseActivity {

	private TextView tv_code_name;
	private LinearLayout ll_zhiliang_top;
	private TextView tv_zhiliang;
	private ImageView iv_zhiliang_arrow;
	private LinearLayout ll_anquan_top;
	private TextView tv_anquan;
	private ImageView iv_anquan_arrow;
	private LinearLayout ll_zhiliang_bottom;
	private ListView lv_zhiliang_type;
	private ListView lv_zhiliang_task;
	private TextView tv_zhiliang_no_data;
	private LinearLayout ll_anquan_bottom;
	private ListView lv_anquan_task;
	private TextView tv_anquan_no_data;
	private final int TO_SELECT_NODE = 0;
	/**
	 * Request code for the execute screen. onActivityResult matches it to run the red paper check
	 * and reload tasks.
	 */
	private final int TO_EXCUTE_TASK = 1;// 进入执行任务页面
	/**
	 * Progress dialog created in initDatas. getTask and assignTask show it and their callbacks
	 * dismiss it, so it must exist before getLastCheckedCode can trigger getTask.
	 */
	private Dialog dialog;
	/**
	 * 质量分类的List
	 */
	private List<ZhiliangKind> zhiliangKindList = new ArrayList<ZhiliangKind>();
	/**
	 * 质量任务
	 */
	private List<List<Task>> zhiliangList = new ArrayList<List<Task>>();
	/**
	 * 安全任务
	 */
	private List<Task> anquanList = new ArrayList<Task>();
	/**
	 * 任务结果对象
	 */
	private ZizhixingTaskResult zizhixingTaskResult;
	/**
	 * 质量分类的adapter
	 */
	private KindAdapter kindAdapter;
	/**
	 * 所有节点的历史记录
	 */
	private List historyList = new ArrayList();
	/**
	 * 项目节点的uuid
	 */
	public String project_cur_code_id;
	/**
	 * 项目节点的name
	 */
	public String code_name;
	/**
	 * 当前选中质量还是安全
	 */
	private boolean isSelectZhiliang = true;
	/**
	 * 质量列表选中项
	 */
	private int zhiliangSelectIndex = 0;
	/**
	 * 红包util
	 */
	private RedPaperUtil redPaperUtil = new RedPaperUtil(context);
	/**
	 * True only when the second "/" segment of code_name is "实施". It is recomputed only when
	 * isShigongfang is false, so it stays false for that login. Its value is passed to each new
	 * AddTaskDialog.
	 */
	private boolean isShow;
	private RelativeLayout mRl_back;
	// 节段id
	public String section_id;
	private RelativeLayout mAl_add;
	public AddTaskDialog addTaskDialog;// 创建任务对话框

	/**
	 * Read from the intent in fetchIntent, default false. When true, the zhiliang kind list is
	 * hidden and gets no item listener, and the zhiliang tab lists every task with
	 * task_code_attr_id 1.
	 */
	private boolean isShigongfang = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_zizhixing_list, R.id.iv_zizhixing_list_back, R.id.tv_zizhixingtask_title);
		// The order matters. fetchIntent sets isShigongfang before initDatas and bindListeners
		// read it, and bindViews must run before initDatas sets the kind adapter.
		// getLastCheckedCode comes last because its callback uses the views and the dialog.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getLastCheckedCode();
	}

	private void fetchIntent() {
		// 判断是上家方登录还是施工方登录
		isShigongfang = getIntent().getBooleanExtra("isShigongfang", false);

	}

	private void initDatas() {
		dialog = Util.createProgressDialog(context, "加载中...");
		setBaseTitle("自执行");
		// Names and task_kind values are paired by index: position 0 has kind 1 and position 2 has
		// kind 3. initPage builds one zhiliangList sublist per entry in this same order, so a list
		// position indexes both lists.
		String[] zhiliangName = { "准备工作", "重点检查", "常规检查", "旁站/见证", "质量验收" };
		int[] zhiliangKind = { 1, 2, 3, 4, 5 };
		for (int i = 0; i < zhiliangName.length; i++) {
			ZhiliangKind kind = new ZhiliangKind();
			kind.name = zhiliangName[i];
			kind.task_kind = zhiliangKind[i];
			// The first kind starts selected, matching the default zhiliangSelectIndex of 0.
			if (i == 0) {
				kind.isSelect = true;
			}
			zhiliangKindList.add(kind);
		}
		kindAdapter = new KindAdapter(context, zhiliangKindList);
		lv_zhiliang_type.setAdapter(kindAdapter);

		// 如果是施工方登录则不显示质量的右侧位置
		if (isShigongfang) {
			lv_zhiliang_type.setVisibility(View.GONE);
		} else {
			lv_zhiliang_type.setVisibility(View.VISIBLE);
		}
	}

	private void bindListeners() {
		// Opens the node picker with the current path and request code 0. onActivityResult then
		// takes the new node and reloads the tasks.
		tv_code_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SwitchCodeActivity.class);
				intent.putExtra("historyList", (Serializable) historyList);
				startActivityForResult(intent, 0);
			}
		});
		// Switching tabs only swaps visibility and text colours, because initPage has already
		// filled both lists. isSelectZhiliang is read by initPage to decide whether to touch
		// lv_zhiliang_type.
		ll_anquan_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelectZhiliang = false;
				ll_anquan_bottom.setVisibility(View.VISIBLE);
				ll_zhiliang_bottom.setVisibility(View.GONE);
				tv_anquan.setTextColor(context.getResources().getColor(R.color.font_red));
				tv_zhiliang.setTextColor(context.getResources().getColor(R.color.font_black));
			}
		});
		ll_zhiliang_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelectZhiliang = true;
				ll_anquan_bottom.setVisibility(View.GONE);
				ll_zhiliang_bottom.setVisibility(View.VISIBLE);
				tv_anquan.setTextColor(context.getResources().getColor(R.color.font_black));
				tv_zhiliang.setTextColor(context.getResources().getColor(R.color.font_red));
			}
		});

		// The kind list is hidden for isShigongfang, so the listener is attached only when the
		// list can be tapped.
		if (!isShigongfang) {
			lv_zhiliang_type.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The chosen position is stored so that initPage, after a later reload, shows
					// the same kind's sublist.
					zhiliangSelectIndex = position;
					for (int i = 0; i < zhiliangKindList.size(); i++) {
						ZhiliangKind kind = zhiliangKindList.get(i);
						if (position == i) {
							kind.isSelect = true;
						} else {
							kind.isSelect = false;
						}
						kindAdapter.notifyDataSetChanged();
					}
					// zhiliangList is empty until the first getTask succeeds. Until then a tap
					// shows the no-data text over an adapter with a null list.
					if (zhiliangList != null && zhiliangList.size() > 0) {
						List<Task> selectZhiliangList = zhiliangList.get(position);
						if (selectZhiliangList.size() == 0) {
							tv_zhiliang_no_data.setVisibility(View.VISIBLE);
						} else {
							tv_zhiliang_no_data.setVisibility(View.GONE);
						}
						lv_zhiliang_task.setAdapter(new TaskAdapter(context, selectZhiliangList));
					} else {
						tv_zhiliang_no_data.setVisibility(View.VISIBLE);
						lv_zhiliang_task.setAdapter(new TaskAdapter(context, null));
					}
				}
			});
		}

		// Called back by RedPaperUtil after isCreateRewordOrder, which onActivityResult starts. A
		// result of "1" shows the red paper popup anchored on ll_zhiliang_bottom.
		redPaperUtil.setOnRedPaperListener(new OnRedPaperListener() {
			@Override
			public void onIsCreateRewordOrder(String result, String projectTaskResult) {
				UtilLog.e("tag", "走过创建");
				if (1 == Integer.parseInt(result)) {// 验证完成关联是否存在任务
					// 可以创建红包
					UtilLog.e("tag", "可以创建");
					redPaperUtil.context = context;
					redPaperUtil.showRedPaperPW(context, ll_zhiliang_bottom);
				}
			}
		});

		// 退出当前页面
		mRl_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 添加自定义任务进行执行任务
		mAl_add.setOnClickListener(new OnClickListener() {
			// A new dialog is built on each tap, so it gets the current isShow,
			// project_cur_code_id and section_id. Its jumpDoTask sends a created task down the
			// same assignTask path as tapping a listed task, and refurbish reloads the list.
			@Override
			public void onClick(View arg0) {
				// 添加自定义任务的对话框
				addTaskDialog = new AddTaskDialog(ZizhixingListActivity.this, isShow, project_cur_code_id,
						section_id, "ZizhixingListActivity") {

					@Override
					public void jumpDoTask(String project_task_id) {
						assignTask(project_task_id);
					}

					@Override
					protected void refurbish() {
						getTask();
					}
				};

				addTaskDialog.show();
			}
		});
	}

	private void bindViews() {
		tv_code_name = (TextView) findViewById(R.id.tv_code_name);
		ll_zhiliang_top = (LinearLayout) findViewById(R.id.ll_zhiliang_top);
		tv_zhiliang = (TextView) findViewById(R.id.tv_zhiliang);
		iv_zhiliang_arrow = (ImageView) findViewById(R.id.iv_zhiliang_arrow);
		ll_anquan_top = (LinearLayout) findViewById(R.id.ll_anquan_top);
		tv_anquan = (TextView) findViewById(R.id.tv_anquan);
		iv_anquan_arrow = (ImageView) findViewById(R.id.iv_anquan_arrow);
		ll_zhiliang_bottom = (LinearLayout) findViewById(R.id.ll_zhiliang_bottom);
		lv_zhiliang_type = (ListView) findViewById(R.id.lv_zhiliang_type);
		lv_zhiliang_task = (ListView) findViewById(R.id.lv_zhiliang_task);
		tv_zhiliang_no_data = (TextView) findViewById(R.id.tv_zhiliang_no_data);
		ll_anquan_bottom = (LinearLayout) findViewById(R.id.ll_anquan_bottom);
		lv_anquan_task = (ListView) findViewById(R.id.lv_anquan_task);
		tv_anquan_no_data = (TextView) findViewById(R.id.tv_anquan_no_data);
		mRl_back = (RelativeLayout) findViewById(R.id.rl_back);
		mAl_add = (RelativeLayout) findViewById(R.id.al_add);
	}

	@Override
	public void onReloadClick() {
		// Retrying from the base page's error state reloads the task list for the current node.
		super.onReloadClick();
		getTask();
	}

	/**
	 * Draws each ZhiliangKind as its name, in red when selected and black otherwise.
	 */
	class KindAdapter extends BaseListAdapter<ZhiliangKind> {
		public KindAdapter(Context context, List<ZhiliangKind> list) {
			super(context, list);
		}

		class ViewHolder {
			TextView tv_name;
			ImageView iv_select;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				// Rows are inflated once and reuse their ViewHolder from the tag when recycled.
				convertView = inflater.inflate(R.layout.base_item_tv_and_select, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ZhiliangKind kind = list.get(position);
			viewHolder.tv_name.setText(kind.name);
			if (kind.isSelect) {
				viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.font_red));
			} else {
				viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.font_black));
			}
			// The star icon is shown only for the kind with task_kind 2. Every other row hides it,
			// which also resets recycled rows.
			if (kind.task_kind == 2) {
				viewHolder.iv_select.setVisibility(View.VISIBLE);
				viewHolder.iv_select.setImageResource(R.drawable.star_red);
			} else {
				viewHolder.iv_select.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * 质量分类
	 */
	class ZhiliangKind implements Serializable {
		String name;
		/**
		 * Matched against Task.task_kind in initPage to choose a task's sublist.
		 */
		int task_kind;
		boolean isSelect;
	}

	/**
	 * Gson target for the "msg" string of a getTask response. tasks can be null or empty, and
	 * initPage checks for both.
	 */
	public class ZizhixingTaskResult implements Serializable {
		public List<Task> tasks;

		public class Task implements Serializable {
			public String name;
			public String project_task_id;
			public int can_enginner_grab;
			public int manager_added;
			public int has_subtask;
			public int speciaty_code_id;
			public int isrepeated;
			/**
			 * 1 places a task in the zhiliang tab and 3 places it in the anquan tab. Any other
			 * value shows the task in neither tab.
			 */
			public int task_code_attr_id;
			public int important;
			/**
			 * Package-private, but Gson fills fields by name, so task_kind is still set from JSON.
			 */
			int task_kind;// 任务子分类
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the node picker. Only RESULT_OK replaces the node, name, section and
		// history and reloads the tasks; any other result leaves the current selection as it is.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			project_cur_code_id = data.getStringExtra("project_cur_code_id");
			code_name = data.getStringExtra("code_name");
			section_id = data.getStringExtra("section_id");
			tv_code_name.setText(code_name);
			if (!isShigongfang) {
				isShow = getShowSpiner(code_name);
			}
			historyList = (List) data.getSerializableExtra("historyList");
			getTask();
		} else if (TO_EXCUTE_TASK == requestCode) {// 到执行任务页面
			if (data != null) {
				UtilLog.e("tag", "进入红包");
				String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
				String project_task_id = null;
				if (data.getStringExtra("project_task_id") != null) {
					project_task_id = data.getStringExtra("project_task_id");
				}
				// The red paper check runs only when the execute screen returned a
				// project_task_id, and it uses the stored project_group_id.
				if (project_task_id != null) {
					redPaperUtil.isCreateRewordOrder(context, project_group_id, "2", project_task_id);
				}
				// 重新刷新数据
				getTask();
			}
		}
	}

	/**
	 * Returns whether the second "/"-separated segment is "实施": "A/实施/B" gives true and "A/B"
	 * gives false. The name must have at least two segments, which is why getLastCheckedCode
	 * checks for "/" first.
	 */
	private boolean getShowSpiner(String code_name) {
		String str = code_name.split("/")[1];
		return str.equals("实施") ? true : false;
	}

	/**
	 * 请求服务器获取任务
	 */
	private void getTask() {
		// Sends a GET to getCanGrabTasks/projectId/project_cur_code_id with section_id as a query
		// parameter. For example, project_id "12" and node "34" give ".../12/34?section_id=...".
		// Cache expiry 0 makes a reload after an assignment return fresh data rather than a cached
		// response.
		dialog.show();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		// 不使用缓存，每次都请求服务器接口
		httpUtils.configCurrentHttpCacheExpiry(0);
		String projectId = SpUtils.getInstance(context).getString("project_id", "");
		String url = ConstantUtils.getCanGrabTasks + "/" + projectId + "/" + project_cur_code_id;
		params.addQueryStringParameter("section_id", section_id);
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// The dialog is dismissed before parsing, so a parse exception caught below still
				// leaves it hidden.
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(info.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					UtilLog.e("tag", info.result);
					if (errcode.equals("200")) {
						zizhixingTaskResult = JsonUtils.ToGson(msg, ZizhixingTaskResult.class);
						initPage();
					} else {
						ToastUtils.shortgmsg(context, msg);
						Intent intent = new Intent(context, SwitchCodeActivity.class);
						intent.putExtra("historyList", (Serializable) historyList);
						startActivityForResult(intent, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 初始化页面
	 */
	private void initPage() {
		// Both lists are cleared first, so repeated loads replace tasks rather than add to them.
		zhiliangList.clear();
		anquanList.clear();
		// 创建质量的左侧分类的任务
		for (ZhiliangKind kind : zhiliangKindList) {
			List<Task> list = new ArrayList<Task>();
			if (zizhixingTaskResult.tasks != null && zizhixingTaskResult.tasks.size() > 0) {
				for (Task task : zizhixingTaskResult.tasks) {
					if (task.task_kind == kind.task_kind && task.task_code_attr_id == 1) {
						list.add(task);
					}
				}
			}
			zhiliangList.add(list);
		}
		// 创建安全的任务
		if (zizhixingTaskResult.tasks != null && zizhixingTaskResult.tasks.size() > 0) {
			for (Task task : zizhixingTaskResult.tasks) {
				if (task.task_code_attr_id == 3) {
					anquanList.add(task);
				}
			}
		}

		// 施工方或两级节点时显示全部质量任务，否则按质量分类显示
		List<Task> selectZhiliangList = new ArrayList<Task>();
		// For isShigongfang, and for a two-entry node path, the zhiliang tab shows one flat list
		// of all attr-1 tasks and hides the kind list. The kind list is hidden only while the
		// zhiliang tab is active, since the other tab's container hides it anyway.
		if (isShigongfang) {

			if (zizhixingTaskResult.tasks != null && zizhixingTaskResult.tasks.size() > 0) {
				for (Task task : zizhixingTaskResult.tasks) {
					if (task.task_code_attr_id == 1) {
						selectZhiliangList.add(task);
					}
				}
			}

			if (isSelectZhiliang) {
				lv_zhiliang_type.setVisibility(View.GONE);
			}
		} else if (historyList != null && historyList.size() == 2) {

			// historyList has exactly two entries here, and it gets the same flat list as the
			// branch above.
			if (zizhixingTaskResult.tasks != null && zizhixingTaskResult.tasks.size() > 0) {
				for (Task task : zizhixingTaskResult.tasks) {
					if (task.task_code_attr_id == 1) {
						selectZhiliangList.add(task);
					}
				}
			}

			if (isSelectZhiliang) {
				lv_zhiliang_type.setVisibility(View.GONE);
			}

		} else {
			// Reuses the sublist for zhiliangSelectIndex, so the kind picked before the reload
			// stays shown, and the kind list is made visible again.
			selectZhiliangList = zhiliangList.get(zhiliangSelectIndex);
			if (isSelectZhiliang) {
				lv_zhiliang_type.setVisibility(View.VISIBLE);
			}
		}
		if (selectZhiliangList.size() == 0) {
			tv_zhiliang_no_data.setVisibility(View.VISIBLE);
		} else {
			tv_zhiliang_no_data.setVisibility(View.GONE);
		}
		// A fresh adapter is set on each load instead of notifying the old one.
		lv_zhiliang_task.setAdapter(new TaskAdapter(context, selectZhiliangList));

		if (anquanList.size() == 0) {
			tv_anquan_no_data.setVisibility(View.VISIBLE);
		} else {
			tv_anquan_no_data.setVisibility(View.GONE);
		}
		lv_anquan_task.setAdapter(new TaskAdapter(context, anquanList));
	}

	/**
	 * Each row is a SwipeItemLayout built from a left layout and a right layout. Tapping the left
	 * part asks for confirmation and then assigns the task.
	 */
	private class TaskAdapter extends BaseListAdapter<Task> {
		private BitmapUtils bitmapUtils = null;

		public TaskAdapter(Context context, List<Task> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		class ViewHolder {
			private TextView tv_custom_task;// 自定义任务
			private TextView tv_task_name;// 任务名称
			private TextView tv_repeat_task;// 重复任务
			private TextView tv_can_zhuaqu; // 可以抓取标志
			private TextView tv_delete;// 删除的取消关联的标志
			private TextView tv_guanlian;// 关联标志
			private LinearLayout ll_left_parent;
		}

		/**
		 * 分别加载item左侧和右侧的布局，组成可滑动的item
		 */
		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// The two halves are inflated and wrapped only for a new row. Recycled rows take their
			// ViewHolder from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				View leftView = inflater.inflate(R.layout.item_zongjian_assigned_task_left, null);
				View rightView = inflater.inflate(R.layout.item_zongjian_assigned_task_right, null);
				convertView = new SwipeItemLayout(leftView, rightView, null, null);
				viewHolder.tv_custom_task = (TextView) convertView.findViewById(R.id.tv_custom_task);
				viewHolder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
				viewHolder.tv_repeat_task = (TextView) convertView.findViewById(R.id.tv_repeat_task);
				viewHolder.tv_can_zhuaqu = (TextView) convertView.findViewById(R.id.tv_can_zhuaqu);
				viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
				viewHolder.tv_guanlian = (TextView) convertView.findViewById(R.id.tv_guanlian);
				viewHolder.ll_left_parent = (LinearLayout) convertView.findViewById(R.id.ll_left_parent);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final Task task = list.get(position);
			// Each flag is compared with 1, and its label is shown or hidden on every bind so
			// recycled rows don't keep the previous task's state.
			if (task.manager_added == 1) {
				viewHolder.tv_custom_task.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_custom_task.setVisibility(View.GONE);
			}
			viewHolder.tv_task_name.setText(task.name);
			if (task.can_enginner_grab == 1) {
				viewHolder.tv_can_zhuaqu.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_can_zhuaqu.setVisibility(View.GONE);
			}
			// isrepeated 1 shows "重复任务" and any other value shows "单次任务".
			if (task.isrepeated == 1) {
				viewHolder.tv_repeat_task.setText("重复任务");
			} else {
				viewHolder.tv_repeat_task.setText("单次任务");
			}
			// 点击任务，确认后开始执行
			viewHolder.ll_left_parent.setOnClickListener(new OnClickListener() {

				// The listener is replaced on every bind, so a recycled row starts the task at its
				// current position. Confirming "执行" passes that task's project_task_id to
				// assignTask.
				@Override
				public void onClick(View v) {
					Task task = list.get(position);
					Util.showDialog(context, "开始执行此任务?", "取消", "执行", null, new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
							assignTask(task.project_task_id);
						}
					});
				}
			});
			return convertView;
		}
	}

	/**
	 * Set true when assignTask succeeds, just before the execute screen opens. onResume uses it on
	 * the way back to reload the list once and then resets it.
	 */
	private boolean isAssignedTaskSuccess = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (isAssignedTaskSuccess) {
			getTask();
			isAssignedTaskSuccess = false;
		}
	}

	/**
	 * Sends a POST to assignSelfTask with the Authorization token and a JSON body such as
	 * {"project_task_id":"abc"}. On errcode 200, "msg" is parsed again as JSON to get
	 * user_task_id. Util.isCurrentUnitIsShigongfang, not the intent flag, chooses between
	 * ShigongfangExecuteTaskActivity and ExecuteTaskActivity, and both get the same extras and
	 * TO_EXCUTE_TASK.
	 */
	private void assignTask(String project_task_id) {
		dialog.show();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		SpUtils.getInstance(context).getString("project_id", "");
		Map<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("project_task_id", project_task_id);
		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = ConstantUtils.assignSelfTask;
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				dialog.dismiss();
				// The base page is marked loaded before errcode is checked. The non-200 branch
				// below then switches it to the no-network state.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(info.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					UtilLog.e("tag", info.result);
					if (errcode.equals("200")) {
						// 开始任务成功
						JSONObject json2 = new JSONObject(msg);
						final String user_task_id = json2.getString("user_task_id");
						ToastUtils.shortgmsg(context, "分配成功");
						isAssignedTaskSuccess = true;
						if (Util.isCurrentUnitIsShigongfang(context)) {
							Intent intent = new Intent(context, ShigongfangExecuteTaskActivity.class);
							intent.putExtra("pageType", 0);
							intent.putExtra("isEiditable", true);
							intent.putExtra("userTaskId", user_task_id);
							intent.putExtra("project_task_id", project_task_id);
							startActivityForResult(intent, TO_EXCUTE_TASK);
						} else {
							Intent intent = new Intent(context, ExecuteTaskActivity.class);
							intent.putExtra("pageType", 0);
							intent.putExtra("isEiditable", true);
							intent.putExtra("userTaskId", user_task_id);
							intent.putExtra("project_task_id", project_task_id);
							startActivityForResult(intent, TO_EXCUTE_TASK);
						}

					} else {
						ToastUtils.shortgmsg(context, msg);
						loadNonet();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Restores the last node path the server recorded for this project. "msg" holds a "last" JSON
	 * string, and its "self_execute_checked" field is a bracketed list of node objects. Empty
	 * values, or a non-200 errcode, open SwitchCodeActivity with no history; otherwise the node is
	 * rebuilt and getTask is called.
	 */
	private void getLastCheckedCode() {
		loadStart();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		String projectId = SpUtils.getInstance(context).getString("project_id", "");
		String url = ConstantUtils.getLastCheckedCode + "/" + projectId;
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				loadSuccess();
				try {
					loadSuccess();
					JSONObject json = new JSONObject(info.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					UtilLog.e("tag", info.result);
					if (errcode.equals("200")) {
						// msg是一个历史节点对象的信息链
						final JSONObject msgObject = new JSONObject(msg);
						String lastCode = msgObject.getString("last");
						if (!StringUtil.isNullOrEmpty(lastCode)) {
							final JSONObject lasObject = new JSONObject(lastCode);
							String self_execute_checked = lasObject.getString("self_execute_checked");
							if (StringUtil.isNullOrEmpty(self_execute_checked)) {
								Intent intent = new Intent(context, SwitchCodeActivity.class);
								startActivityForResult(intent, 0);
							} else {
								// Strips the outer brackets and splits on "},". The split drops
								// the closing brace from every element but the last, so it is
								// added back: "[{a},{b}]" gives "{a},{b}", then "{a" and "{b}",
								// then "{a}" and "{b}".
								self_execute_checked = self_execute_checked.substring(1,
										self_execute_checked.length() - 1);
								String[] arr = self_execute_checked.split("\\},");
								// The old path is cleared before the restored entries are added.
								historyList.clear();
								String showCodeName = "";
								if (arr != null && arr.length > 0) {
									for (int i = 0; i < arr.length; i++) {
										if (!arr[i].endsWith("}")) {
											arr[i] += "}";
										}
										// The index fixes the type: 0 is a top code, 1, 2, 5 and
										// later are child codes, 3 is a floor when it contains
										// "floor_id" and otherwise a child code, and 4 is a
										// section. Each code entry overwrites project_cur_code_id,
										// so the deepest code's id wins.
										if (i == 0) {
											TopCodeResult.Code historytopCode = JsonUtils.ToGson(arr[i],
													TopCodeResult.Code.class);
											historyList.add(historytopCode);
											project_cur_code_id = historytopCode.project_cur_code_id;
											showCodeName = historytopCode.name + "/";
										} else if (i == 1) {
											TaskChildCodeResult.Code historyoneChildCode = JsonUtils.ToGson(arr[i],
													TaskChildCodeResult.Code.class);
											historyList.add(historyoneChildCode);
											showCodeName += historyoneChildCode.name + "/";
											project_cur_code_id = historyoneChildCode.project_cur_code_id;
										} else if (i == 2) {
											TaskChildCodeResult.Code historytwoChilidCode = JsonUtils.ToGson(arr[i],
													TaskChildCodeResult.Code.class);
											historyList.add(historytwoChilidCode);
											showCodeName += historytwoChilidCode.name + "/";
											project_cur_code_id = historytwoChilidCode.project_cur_code_id;
										} else if (i == 3) {
											if (arr[i].contains("floor_id")) {// 判断是否是楼层
												FloorResult.Floor historyfloor = JsonUtils.ToGson(arr[i],
														FloorResult.Floor.class);
												historyList.add(historyfloor);
												// A floor with floor_num 0 is kept in historyList
												// but adds nothing to the displayed name.
												if (historyfloor.floor_num != 0) {
													showCodeName += historyfloor.name + "/";
												}
											} else {
												TaskChildCodeResult.Code historyThreeChildeCode = JsonUtils.ToGson(arr[i],
														TaskChildCodeResult.Code.class);
												historyList.add(historyThreeChildeCode);
												project_cur_code_id = historyThreeChildeCode.project_cur_code_id;
												showCodeName += historyThreeChildeCode.name + "/";
											}
										} else if (i == 4) {
											SectionResult.Section historysection = JsonUtils.ToGson(arr[i],
													SectionResult.Section.class);
											historyList.add(historysection);
											// section_id is restored only from index 4. A section
											// with section_num 0 is left out of the name.
											section_id = historysection.section_id;
											if (historysection.section_num != 0) {
												showCodeName += historysection.section_name + "/";
											}
										} else if (i == 5) {
											TaskChildCodeResult.Code historyThreeChildeCode = JsonUtils.ToGson(arr[i],
													TaskChildCodeResult.Code.class);
											historyList.add(historyThreeChildeCode);
											project_cur_code_id = historyThreeChildeCode.project_cur_code_id;
											showCodeName += historyThreeChildeCode.name + "/";
										} else {

											TaskChildCodeResult.Code historyfinalChildeCode = JsonUtils.ToGson(arr[i],
													TaskChildCodeResult.Code.class);
											historyList.add(historyfinalChildeCode);

											project_cur_code_id = historyfinalChildeCode.project_cur_code_id;
											showCodeName += historyfinalChildeCode.name + "/";
										}

									}

									// Each segment was added with a trailing "/", so the last one
									// is removed: "A/B/" becomes "A/B".
									if (showCodeName.endsWith("/")) {
										showCodeName = showCodeName.substring(0, showCodeName.length() - 1);
									}
									code_name = showCodeName;
									// getShowSpiner needs a second segment, so it is called only
									// when the name contains "/" and the login is not
									// isShigongfang.
									if (!isShigongfang && code_name.contains("/")) {
										isShow = getShowSpiner(code_name);
									}
									tv_code_name.setText(code_name);
									// Tasks are requested only after the node id, section and
									// history have all been restored.
									getTask();

								} else {
									Intent intent = new Intent(context, SwitchCodeActivity.class);
									startActivityForResult(intent, 0);
								}
							}
						} else {
							Intent intent = new Intent(context, SwitchCodeActivity.class);
							startActivityForResult(intent, 0);
						}
					} else {
						// A non-200 errcode shows the message and opens the node picker with no
						// history.
						ToastUtils.shortgmsg(context, msg);
						Intent intent = new Intent(context, SwitchCodeActivity.class);
						startActivityForResult(intent, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
