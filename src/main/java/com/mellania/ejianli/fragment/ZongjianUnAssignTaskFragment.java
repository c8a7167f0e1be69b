/*
 * Shows one assignment result's unassigned tasks in two switchable sections: quality tasks
 * (task_code_attr_id 1) and safety tasks (task_code_attr_id 3). initView reads the arguments,
 * binds views and listeners, then initDatas splits notAssignedTasks into five per-kind quality
 * lists and one safety list and fills the ListViews. Tapping a task starts
 * ZongjianTaskAssignActivity for result. An OK result that carries a project_task_id asks
 * RedPaperUtil whether a reward order can be created, and its listener shows a popup when the
 * answer is 1. Row swipe actions link a task or delete a manager-added task over HTTP, and
 * onRefreshFragment swaps in new data and reruns initDatas.
 */
package com.mellania.ejianli.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TaskCodeResult;
import com.mellania.ejianli.bean.ZongjianAssignTaskResult;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.jlhl.task.LinkTaskActivity;
import com.mellania.ejianli.ui.jlhl.task.ZongjianAssignTaskListActivity;
import com.mellania.ejianli.ui.jlhl.task.ZongjianTaskAssignActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.RedPaperUtil.OnRedPaperListener;
import com.mellania.ejianli.utils.SpUtils;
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
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnFragmentRefreshListener so the host activity can push a new result and flag without
 * recreating the fragment.
 */
public class ZongjianUnAssignTaskFragment extends BaseFragment implements OnFragmentRefreshListener {

	private View view;
	private LinearLayout ll_zhiliang_top;
	private TextView tv_zhiliang;
	private ImageView iv_zhiliang_arrow;
	private LinearLayout ll_anquan_top;
	private TextView tv_anquan;
	private ImageView iv_anquan_arrow;
	private ListView lv_zhiliang_task;
	private TextView tv_zhiliang_no_data;
	private TextView tv_anquan_no_data;
	private ListView lv_anquan_task;
	private ListView lv_zhiliang_type;
	private LinearLayout ll_zhiliang_bottom;
	private LinearLayout ll_anquan_bottom;
	private LinearLayout ll_content;
	private ZongjianAssignTaskListActivity activity;
	/**
	 * Request code used by both task lists when they start the assign screen, and checked in
	 * onActivityResult.
	 */
	private final int TO_ASSIGN_TASK = 0;
	/**
	 * First set from the arguments in fetchIntent, then replaced by onRefreshFragment; every list
	 * in initDatas is derived from it.
	 */
	private ZongjianAssignTaskResult taskAssginResult;
	private boolean isDazhunbeiYanshou;
	/**
	 * Holds one inner list per quality kind, index-aligned with zhiliangKindList; for example,
	 * index 0 holds the attr-1 tasks whose task_kind is 1.
	 */
	private List<List<ZongjianAssignTaskResult.UnassignTask>> zhiliangList;
	/**
	 * The safety click listener indexes this list by row position, so it must stay the same list
	 * the safety adapter shows.
	 */
	private List<ZongjianAssignTaskResult.UnassignTask> anquanList;
	private RedPaperUtil redPaperUtil;

	public ZongjianUnAssignTaskFragment() {
		zhiliangList = new ArrayList<>();
		anquanList = new ArrayList<>();
		redPaperUtil = new RedPaperUtil(context);
	}

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_zongjian_unassign_task, 0,
				R.id.sv);
		// The host must be a ZongjianAssignTaskListActivity, otherwise this cast throws
		// ClassCastException.
		activity = (ZongjianAssignTaskListActivity) getActivity();
		// Order matters: initDatas reads taskAssginResult set by fetchIntent and the views found
		// by bindViews.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only to an OK result for TO_ASSIGN_TASK; any other request or result code is
		// ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_ASSIGN_TASK) {
			UtilLog.e("tag", "进入红包流程");
			if (data != null && data.getStringExtra("project_task_id") != null) {
				// Read from shared preferences, so it is null when no group id has been saved.
				String project_group_id = SpUtils.getInstance(context).get(
						"project_group_id", null);
				String project_task_id = null;
				if (data.getStringExtra("project_task_id") != null) {
					project_task_id = data.getStringExtra("project_task_id");
				}

				if (project_task_id != null) {
					// The answer is delivered to the OnRedPaperListener registered in
					// bindListeners, not returned here.
					redPaperUtil.isCreateRewordOrder(context,
							project_group_id, "1",
							project_task_id);
				}

			}
		}
	}

	private void fetchIntent() {
		// Expects arguments to be set; a null bundle throws NullPointerException on the next line.
		Bundle bundle = getArguments();
		taskAssginResult = (ZongjianAssignTaskResult) bundle
				.getSerializable("taskAssginResult");
		// A missing key reads as false, which selects the per-kind quality view for
		// non-construction users.
		isDazhunbeiYanshou = bundle.getBoolean("isDazhunbeiYanshou");
	}

	private List<ZhiliangKind> zhiliangKindList = new ArrayList<>();

	private void initDatas() {
		// Parallel to zhiliangKind below: position i gets name zhiliangName[i] and kind code i+1.
		String[] zhiliangName = { "准备工作", "重点检查", "常规检查", "旁站/见证", "质量验收" };
		// Clearing first keeps a refresh from appending duplicate kinds and tasks to the shared
		// lists.
		zhiliangKindList.clear();
		zhiliangList.clear();
		anquanList.clear();

		int[] zhiliangKind = { 1, 2, 3, 4, 5 };
		for (int i = 0; i < zhiliangName.length; i++) {
			ZhiliangKind kind = new ZhiliangKind();
			kind.name = zhiliangName[i];
			kind.task_kind = zhiliangKind[i];
			zhiliangKindList.add(kind);
			// Restores the previously chosen kind after a refresh, since zhiliangSelectIndex
			// survives across initDatas calls.
			if (i == zhiliangSelectIndex) {
				kind.isSelect = true;
			}

			List<ZongjianAssignTaskResult.UnassignTask> list = new ArrayList<>();
			// With no tasks the inner list stays empty but is still added, so zhiliangList always
			// holds five entries and get(zhiliangSelectIndex) stays in range.
			if (taskAssginResult.notAssignedTasks != null
					&& taskAssginResult.notAssignedTasks.size() > 0) {
				for (ZongjianAssignTaskResult.UnassignTask task : taskAssginResult.notAssignedTasks) {
					if (task.task_kind == kind.task_kind
							&& task.task_code_attr_id == 1) {
						list.add(task);
					}
				}
			}

			zhiliangList.add(list);
		}

		if (taskAssginResult.notAssignedTasks != null
				&& taskAssginResult.notAssignedTasks.size() > 0) {
			for (ZongjianAssignTaskResult.UnassignTask task : taskAssginResult.notAssignedTasks) {
				if (task.task_code_attr_id == 3) {
					// task_code_attr_id == 3 安全任务
					anquanList.add(task);
				}
			}
		}

		// A fresh KindAdapter is built on every call; the kind click listener later refreshes
		// whichever instance is stored here.
		kindAdapter = new KindAdapter(context, zhiliangKindList);
		lv_zhiliang_type.setAdapter(kindAdapter);

		// 质量
		List<ZongjianAssignTaskResult.UnassignTask> selectZhiliangList = new ArrayList<>();
		// The construction side sees every attr-1 task in one list regardless of kind.
		if (activity.isShigongfang()) {// 施工方
			if (taskAssginResult.notAssignedTasks != null
					&& taskAssginResult.notAssignedTasks.size() > 0) {
				for (ZongjianAssignTaskResult.UnassignTask task : taskAssginResult.notAssignedTasks) {
					if (task.task_code_attr_id == 1) {
						selectZhiliangList.add(task);
					}
				}
			}
			// Hides the kind selector only when the quality section is the open one.
			if (isSelectZhiliang) {
				lv_zhiliang_type.setVisibility(View.GONE);
			}
		} else {
			if (isDazhunbeiYanshou) {// 处于待准备验收状态
				// 显示所有质量任务
				if (taskAssginResult.notAssignedTasks != null
						&& taskAssginResult.notAssignedTasks.size() > 0) {
					for (ZongjianAssignTaskResult.UnassignTask task : taskAssginResult.notAssignedTasks) {
						if (task.task_code_attr_id == 1) {
							selectZhiliangList.add(task);
						}
					}
				}

				if (isSelectZhiliang) {
					lv_zhiliang_type.setVisibility(View.GONE);
				}
			} else {// 显示默认显示准备工作任务
				// Uses the stored inner list itself, so the task click listener can later find the
				// same row by position.
				selectZhiliangList = zhiliangList.get(zhiliangSelectIndex);
				if (isSelectZhiliang) {
					lv_zhiliang_type.setVisibility(View.VISIBLE);
				}
			}
		}

		// Shows the empty-state text when the chosen quality list has no rows.
		if (selectZhiliangList.size() == 0) {
			tv_zhiliang_no_data.setVisibility(View.VISIBLE);
		} else {
			tv_zhiliang_no_data.setVisibility(View.GONE);
		}
		lv_zhiliang_task.setAdapter(new TaskAdapter(context, selectZhiliangList));

		// 安全
		if (anquanList.size() == 0) {
			tv_anquan_no_data.setVisibility(View.VISIBLE);
		} else {
			tv_anquan_no_data.setVisibility(View.GONE);
		}
		lv_anquan_task.setAdapter(new TaskAdapter(context, anquanList));

		// Posted so the scroll runs after the lists have been laid out; fullScroll(FOCUS_UP)
		// brings the view back to the top.
		handler.post(new Runnable() {

			@Override
			public void run() {
				sv.fullScroll(ScrollView.FOCUS_UP);
			}
		});

		// Hides the kind selector for the construction side again, whatever isSelectZhiliang is.
		if (activity.isShigongfang())
			lv_zhiliang_type.setVisibility(View.GONE);
	}

	private KindAdapter kindAdapter;
	/**
	 * Defaults to 0, the first kind, and is updated by the kind list's click listener.
	 */
	private int zhiliangSelectIndex;

	private Handler handler = new Handler();
	private ScrollView sv;

	/**
	 * Tracks which section is open; starts true, so the quality section is open first.
	 */
	private boolean isSelectZhiliang = true;

	private void bindListeners() {
		ll_anquan_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching sections only changes visibility and title colours; the list data is
				// left as it is.
				isSelectZhiliang = false;
				ll_anquan_bottom.setVisibility(View.VISIBLE);
				ll_zhiliang_bottom.setVisibility(View.GONE);
				tv_anquan.setTextColor(context.getResources().getColor(
						R.color.font_red));
				tv_zhiliang.setTextColor(context.getResources().getColor(
						R.color.font_black));
			}
		});
		ll_zhiliang_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isSelectZhiliang = true;
				// 展开质量隐藏安全
				ll_anquan_bottom.setVisibility(View.GONE);
				ll_zhiliang_bottom.setVisibility(View.VISIBLE);
				tv_anquan.setTextColor(context.getResources().getColor(
						R.color.font_black));
				tv_zhiliang.setTextColor(context.getResources().getColor(
						R.color.font_red));
			}
		});

		// 准备工作等种类选择条目
		lv_zhiliang_type.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored so later task clicks and refreshes use the same kind.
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

				// Replaces the task adapter with the chosen kind's list; for example, tapping
				// position 1 shows tasks whose task_kind is 2.
				List<ZongjianAssignTaskResult.UnassignTask> selectZhiliangList = zhiliangList
						.get(position);
				if (selectZhiliangList.size() == 0) {
					tv_zhiliang_no_data.setVisibility(View.VISIBLE);
				} else {
					tv_zhiliang_no_data.setVisibility(View.GONE);
				}
				lv_zhiliang_task.setAdapter(new TaskAdapter(context,
						selectZhiliangList));

			}
		});
		lv_zhiliang_task.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rebuilds the list with the same branch logic initDatas used so that position
				// maps to the row that was tapped; the two must be kept in step.
				List<ZongjianAssignTaskResult.UnassignTask> selectZhiliangList = new ArrayList<>();
				if (activity.isShigongfang()) {// 施工方
					if (taskAssginResult.notAssignedTasks != null
							&& taskAssginResult.notAssignedTasks.size() > 0) {
						for (ZongjianAssignTaskResult.UnassignTask task : taskAssginResult.notAssignedTasks) {
							if (task.task_code_attr_id == 1) {
								selectZhiliangList.add(task);
							}
						}
					}

				} else {
					if (isDazhunbeiYanshou) {// 处于待准备验收状态
						// 显示所有质量任务
						if (taskAssginResult.notAssignedTasks != null
								&& taskAssginResult.notAssignedTasks.size() > 0) {
							for (ZongjianAssignTaskResult.UnassignTask task : taskAssginResult.notAssignedTasks) {
								if (task.task_code_attr_id == 1) {
									selectZhiliangList.add(task);
								}
							}
						}

					} else {// 显示默认显示准备工作任务
						selectZhiliangList = zhiliangList
								.get(zhiliangSelectIndex);
					}
				}

				ZongjianAssignTaskResult.UnassignTask unassignTask = selectZhiliangList
						.get(position);
				Intent intent = new Intent(context,
						ZongjianTaskAssignActivity.class);
				// Passes the repeat flag, name and task id to the assign screen; is_custom is true
				// only when manager_added is 1.
				intent.putExtra("isrepeated", unassignTask.isrepeated);
				intent.putExtra("task_name", unassignTask.name);
				intent.putExtra("project_task_id", unassignTask.project_task_id);
				if (unassignTask.manager_added == 1) {
					intent.putExtra("is_custom", true);
				} else {
					intent.putExtra("is_custom", false);
				}

				// Started through the host activity with TO_ASSIGN_TASK as the request code.
				activity.startActivityForResult(intent, TO_ASSIGN_TASK);
			}
		});
		lv_anquan_task.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes anquanList directly, because the safety adapter was built over
				// this same list.
				ZongjianAssignTaskResult.UnassignTask unassignTask = anquanList.get(position);
				Intent intent = new Intent(context,
						ZongjianTaskAssignActivity.class);
				intent.putExtra("isrepeated", unassignTask.isrepeated);
				intent.putExtra("task_name", unassignTask.name);
				intent.putExtra("project_task_id", unassignTask.project_task_id);
				if (unassignTask.manager_added == 1) {
					intent.putExtra("is_custom", true);
				} else {
					intent.putExtra("is_custom", false);
				}
				activity.startActivityForResult(intent, TO_ASSIGN_TASK);
			}
		});

		// -------------创建红包---------------//
		redPaperUtil.setOnRedPaperListener(new OnRedPaperListener() {
			@Override
			public void onIsCreateRewordOrder(String result, String unitResult) {
				UtilLog.e("tag", "走过创建");
				// result must be a numeric string, or parseInt throws NumberFormatException; only
				// 1 opens the popup.
				if (1 == Integer.parseInt(result)) {
					UtilLog.e("tag", "可以创建");
					redPaperUtil.context = context;
					// The popup is anchored on ll_content after the util's context has been set.
					redPaperUtil.showRedPaperPW(context, ll_content);
				}
			}
		});
	}

	private void bindViews() {
		sv = (ScrollView) view.findViewById(R.id.sv);
		ll_zhiliang_top = (LinearLayout) view
				.findViewById(R.id.ll_zhiliang_top);
		tv_zhiliang = (TextView) view.findViewById(R.id.tv_zhiliang);
		iv_zhiliang_arrow = (ImageView) view
				.findViewById(R.id.iv_zhiliang_arrow);
		ll_anquan_top = (LinearLayout) view.findViewById(R.id.ll_anquan_top);
		tv_anquan = (TextView) view.findViewById(R.id.tv_anquan);
		iv_anquan_arrow = (ImageView) view.findViewById(R.id.iv_anquan_arrow);
		ll_zhiliang_bottom = (LinearLayout) view
				.findViewById(R.id.ll_zhiliang_bottom);

		lv_zhiliang_type = (ListView) view.findViewById(R.id.lv_zhiliang_type);
		lv_zhiliang_task = (ListView) view.findViewById(R.id.lv_zhiliang_task);
		tv_zhiliang_no_data = (TextView) view
				.findViewById(R.id.tv_zhiliang_no_data);

		ll_anquan_bottom = (LinearLayout) view
				.findViewById(R.id.ll_anquan_bottom);
		lv_anquan_task = (ListView) view.findViewById(R.id.lv_anquan_task);
		tv_anquan_no_data = (TextView) view.findViewById(R.id.tv_anquan_no_data);

		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
	}

	@Override
	public void onRefreshFragment(List<Object> list) {
		// The caller must pass the result at index 0 and a Boolean at index 1; a null Boolean
		// throws when it is unboxed.
		taskAssginResult = (ZongjianAssignTaskResult) list.get(0);
		isDazhunbeiYanshou = (Boolean) list.get(1);
		initDatas();
	}

	/**
	 * isSelect drives the red or black title colour in KindAdapter; task_kind is matched against
	 * UnassignTask.task_kind.
	 */
	class ZhiliangKind implements Serializable {
		String name;
		boolean isSelect;
		int task_kind;
	}

	private List<TaskCodeResult.Code> codeList;

	/**
	 * Renders each task as a swipeable row with a content side and an action side.
	 */
	private class TaskAdapter extends
			BaseListAdapter<ZongjianAssignTaskResult.UnassignTask> {

		private BitmapUtils bitmapUtils = null;

		public TaskAdapter(Context context, List<ZongjianAssignTaskResult.UnassignTask> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		class ViewHolder {
			private TextView tv_custom_task;
			private TextView tv_task_name, tv_repeat_task, tv_can_zhuaqu;
			private TextView tv_guanlian, tv_delete;
			private LinearLayout ll_left_parent;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			TaskAdapter.ViewHolder viewHolder = null;
			// The row is built once and its holder is stored as the tag, so recycled rows skip
			// inflation and lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				View leftView = inflater.inflate(
						R.layout.item_zongjian_assigned_task_left, null);
				View rightView = inflater.inflate(
						R.layout.item_zongjian_assigned_task_right, null);

				// Combines the two inflated layouts into one view, so findViewById on convertView
				// reaches views in both.
				convertView = new SwipeItemLayout(leftView, rightView, null,
						null);

				viewHolder.tv_custom_task = (TextView) convertView
						.findViewById(R.id.tv_custom_task);
				viewHolder.tv_task_name = (TextView) convertView
						.findViewById(R.id.tv_task_name);
				viewHolder.tv_repeat_task = (TextView) convertView
						.findViewById(R.id.tv_repeat_task);
				viewHolder.tv_can_zhuaqu = (TextView) convertView
						.findViewById(R.id.tv_can_zhuaqu);
				viewHolder.tv_delete = (TextView) convertView
						.findViewById(R.id.tv_delete);
				viewHolder.tv_guanlian = (TextView) convertView
						.findViewById(R.id.tv_guanlian);
				viewHolder.ll_left_parent = (LinearLayout) convertView
						.findViewById(R.id.ll_left_parent);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Declared final so the click listeners below capture it; the listeners are reattached
			// on every bind, so a recycled row acts on its current task.
			final ZongjianAssignTaskResult.UnassignTask task = list.get(position);

			if (task.manager_added == 1) {
				viewHolder.tv_custom_task.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_custom_task.setVisibility(View.GONE);
			}
			viewHolder.tv_task_name.setText(task.name);

			// The grab label is shown only when can_enginner_grab equals 1.
			if (task.can_enginner_grab == 1) {
				viewHolder.tv_can_zhuaqu.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_can_zhuaqu.setVisibility(View.GONE);
			}

			if (task.isrepeated == 1) {
				viewHolder.tv_repeat_task.setText("重复任务");
			} else {
				viewHolder.tv_repeat_task.setText("单次任务");
			}

			// 关联任务
			viewHolder.tv_guanlian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only attr ids 2, 3 and 4 can be linked; attr-1 quality tasks get a toast
					// instead. The id is sent as a string extra.
					if (task.task_code_attr_id == 2
							|| task.task_code_attr_id == 3
							|| task.task_code_attr_id == 4) {
						Intent intent = new Intent(context,
								LinkTaskActivity.class);
						intent.putExtra("code_attr_id",
								"" + task.task_code_attr_id);
						intent.putExtra("task_name", "" + task.name);
						ZongjianUnAssignTaskFragment.this.startActivity(intent);
					} else {
						ToastUtils.shortgmsg(context, "仅进度、安全、计量任务可以关联");
					}
				}
			});

			viewHolder.tv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion is allowed only for manager-added tasks (manager_added == 1); other
					// tasks get a toast.
					if (task.manager_added == 1) {
						deleteTask(task.project_task_id);
					} else {
						ToastUtils.shortgmsg(context, "只能删除自定义任务");
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Lists the five quality kinds, colouring the selected one red.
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
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.base_item_tv_and_select, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ZhiliangKind kind = list.get(position);
			viewHolder.tv_name.setText(kind.name);

			if (kind.isSelect) {
				viewHolder.tv_name.setTextColor(context.getResources().getColor(
						R.color.font_red));
			} else {
				viewHolder.tv_name.setTextColor(context.getResources().getColor(
						R.color.font_black));
			}

			// Only kind 2 (the second name in initDatas) shows the red star icon.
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
	 * 删除自定义任务
	 */
	private void deleteTask(String project_task_id) {

		// Shown until a callback arrives; both onFailure and onSuccess dismiss it.
		final Dialog dialog = Util.createProgressDialog(context, "正在删除...");
		dialog.show();

		RequestParams params = new RequestParams();
		// The token comes from shared preferences and is sent as the Authorization header; it is
		// null when none has been stored.
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		Gson gson = new Gson();
		HttpUtils httpUtils = new HttpUtils();

		// The URL is ConstantUtils.deleteCustomTask + "/" + the task id, sent as an HTTP DELETE.
		httpUtils.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.deleteCustomTask + "/" + project_task_id,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String errorMsg) {
						ToastUtils.shortgmsg(
								context,
								context.getResources().getString(
										R.string.net_error));
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						loadSuccess();
						try {
							// The body must carry errcode and msg; if either is missing, getString
							// throws a JSONException that is caught below, and no toast appears.
							JSONObject json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							// errcode is compared as the string "200"; any other value shows the
							// server's msg.
							if (errcode.equals("200")) {
								ToastUtils.shortgmsg(context, "删除成功");
								// On success the host activity is notified with a null value.
								activity.SendMessageValue(null);
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
