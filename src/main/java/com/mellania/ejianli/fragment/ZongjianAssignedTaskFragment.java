/*
 * Fragment that splits the tasks of a ZongjianAssignTaskResult into two tabbed lists: zhiliang
 * tasks (task_code_attr_id 1), grouped under five task_kind values, and anquan tasks
 * (task_code_attr_id 3). initView reads the arguments, binds views and listeners, then initDatas
 * builds every list; onRefreshFragment swaps in a new result and rebuilds, keeping the chosen tab
 * and kind. Each task row can open a detail screen through the host activity or send a PUT request
 * that cancels the task. On a successful request the host activity is sent SendMessageValue(null).
 */
package com.mellania.ejianli.fragment;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TaskCodeResult.Code;
import com.mellania.ejianli.bean.UnderUserAs;
import com.mellania.ejianli.bean.ZongjianAssignTaskResult;
import com.mellania.ejianli.bean.ZongjianAssignTaskResult.AssignedTask;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.jlhl.task.AssignedTaskDetailsActivity;
import com.mellania.ejianli.ui.jlhl.task.ZongjianAssignTaskListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 总监指派
 *
 */
public class ZongjianAssignedTaskFragment extends BaseFragment implements OnFragmentRefreshListener {
	/**
	 * Root view from createViewLoad; every findViewById in bindViews searches inside it.
	 */
	private View view;
	private ScrollView sv;

	// 质量指派
	private LinearLayout ll_zhiliang_top;
	private TextView tv_zhiliang;
	private ImageView iv_zhiliang_arrow;

	// 安全指派
	private LinearLayout ll_anquan_top;
	private TextView tv_anquan;
	private ImageView iv_anquan_arrow;

	// 质量的详情
	private LinearLayout ll_zhiliang_bottom;// 总布局
	private ListView lv_zhiliang_type;// 质量的类型
	private ListView lv_zhiliang_task;// 质量巡检分类
	private TextView tv_zhiliang_no_data;// 质量没有数据

	// 安全的详情
	private LinearLayout ll_anquan_bottom;// 总布局
	private ListView lv_anquan_task;// 安全巡检分类
	private TextView tv_anquan_no_data;// 安全没有数据

	/**
	 * One entry per kind row, index-aligned with zhiliangList so position i in the kind list maps
	 * to zhiliangList.get(i).
	 */
	private List<ZhiliangKind> zhiliangKindList = new ArrayList<ZhiliangKind>();
	/**
	 * Bucket i holds the attr-1 tasks whose task_kind equals zhiliangKindList.get(i).task_kind;
	 * all five buckets exist even when empty.
	 */
	private List<List<AssignedTask>> zhiliangList = new ArrayList<List<AssignedTask>>();
	/**
	 * Tasks with task_code_attr_id 3, taken without any task_kind filter.
	 */
	private List<AssignedTask> anquanList = new ArrayList<AssignedTask>();

	private KindAdapter kindAdapter;
	private Handler handler = new Handler();
	/**
	 * Set by the tab clicks and read again by initDatas, so a refresh decides the kind list's
	 * visibility from the tab currently shown.
	 */
	private boolean isSelectZhiliang = true;// 是否选中了质量指派
	/**
	 * Kept across refreshes so a rebuild marks and lists the same kind; valid range is 0 to 4.
	 */
	private int zhiliangSelectIndex = 0;
	private List<Code> codeList;
	/**
	 * When true on a non-shigongfang page, initDatas lists every attr-1 task instead of only the
	 * selected kind's bucket.
	 */
	private boolean isDazhunbeiYanshou;// 是否是检查和验收的打钩检验

	/**
	 * Single source for all lists; replaced by onRefreshFragment before each rebuild.
	 */
	private ZongjianAssignTaskResult taskAssginResult;// 参数

	/**
	 * The fragment must be attached to a ZongjianAssignTaskListActivity, otherwise the cast in
	 * initView throws.
	 */
	private ZongjianAssignTaskListActivity activity;

	/**
	 * Passed to the host activity's startActivityForResult, so the result is delivered to that
	 * activity.
	 */
	private final int TO_ASSIGNED_DETAIlS = 3;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_zongjian_assign_task, 0, R.id.sv);
		activity = (ZongjianAssignTaskListActivity) getActivity();

		// Order matters: initDatas needs taskAssginResult from the arguments, and both the
		// listeners and initDatas dereference the fields that bindViews fills.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		return view;
	}

	private void fetchIntent() {
		// Arguments must be present and must hold "taskAssginResult", otherwise initDatas fails on
		// a null result.
		Bundle bundle = getArguments();
		taskAssginResult = (ZongjianAssignTaskResult) bundle.getSerializable("taskAssginResult");
		isDazhunbeiYanshou = bundle.getBoolean("isDazhunbeiYanshou");
	}

	private void initDatas() {
		// Names and kind codes are paired by index, so both arrays must keep the same length and
		// order.
		String[] zhiliangName = {"准备工作", "重点检查", "常规检查", "旁站/见证", "质量验收"};
		int[] zhiliangKind = {1, 2, 3, 4, 5};
		// Cleared first so a refresh rebuilds the lists instead of appending duplicates.
		zhiliangKindList.clear();
		zhiliangList.clear();
		anquanList.clear();

		// 整理质量的数据
		for (int i = 0; i < zhiliangName.length; i++) {
			ZhiliangKind kind = new ZhiliangKind();
			kind.name = zhiliangName[i];
			kind.task_kind = zhiliangKind[i];
			zhiliangKindList.add(kind);
			// Marks the remembered kind; for example, with zhiliangSelectIndex 2 the entry with
			// task_kind 3 is flagged.
			if (i == zhiliangSelectIndex) {
				kind.isSelect = true;
			}

			// 分配任务数据
			List<AssignedTask> list = new ArrayList<AssignedTask>();
			// A null or empty task list leaves this kind with an empty bucket.
			if (taskAssginResult.assignedTasks != null && taskAssginResult.assignedTasks.size() > 0) {
				for (AssignedTask task : taskAssginResult.assignedTasks) {
					// Both kind and attribute must match; an attr-1 task whose task_kind is
					// outside 1 to 5 lands in no bucket but still shows in the unfiltered lists
					// below.
					if (task.task_kind == kind.task_kind && task.task_code_attr_id == 1) {// 属性是质量
						list.add(task);
					}
				}
			}
			// Added even when empty so zhiliangList.get(index) is valid for every kind row.
			zhiliangList.add(list);
		}

		// 安全的数据
		if (taskAssginResult.assignedTasks != null && taskAssginResult.assignedTasks.size() > 0) {
			for (AssignedTask task : taskAssginResult.assignedTasks) {
				if (task.task_code_attr_id == 3) {
					anquanList.add(task);
				}
			}
		}

		// The field is replaced on every rebuild, so the item-click listener always notifies the
		// adapter currently attached.
		kindAdapter = new KindAdapter(context, zhiliangKindList);
		lv_zhiliang_type.setAdapter(kindAdapter);


		// Filled from one of three sources below: all attr-1 tasks on the shigongfang page, all
		// attr-1 tasks in the isDazhunbeiYanshou case, or the selected kind's bucket.
		List<AssignedTask> selectZhiliangList = new ArrayList<>();// 准备放入的数据

		if (activity.isShigongfang()) {
			if (taskAssginResult.assignedTasks != null && taskAssginResult.assignedTasks.size() > 0) {// 施工方页面
				for (AssignedTask task : taskAssginResult.assignedTasks) {
					if (task.task_code_attr_id == 1) {
						selectZhiliangList.add(task);
					}
				}
				if (isSelectZhiliang) {// 选中了质量指派
					lv_zhiliang_type.setVisibility(View.GONE);
				}
			}
		} else {// 非施工方页面
			if (isDazhunbeiYanshou) {// 打钩检查，显示全部
				if (taskAssginResult.assignedTasks != null && taskAssginResult.assignedTasks.size() > 0) {
					for (AssignedTask task : taskAssginResult.assignedTasks) {
						if (task.task_code_attr_id == 1) {
							selectZhiliangList.add(task);
						}
					}
				}
				if (isSelectZhiliang) {// 选中了质量指派
					lv_zhiliang_type.setVisibility(View.GONE);
				}
			} else {
				// Same list object as the bucket in zhiliangList; no copy is made.
				selectZhiliangList = zhiliangList.get(zhiliangSelectIndex);
				if (isSelectZhiliang) {// 选中了质量指派
					// Only set when the zhiliang tab is active; on the anquan tab the kind list
					// keeps whatever visibility it had.
					lv_zhiliang_type.setVisibility(View.VISIBLE);
				}
			}
		}

		// The empty label is driven by the list just chosen, so it matches the mode picked above.
		if (selectZhiliangList.size() == 0) {
			tv_zhiliang_no_data.setVisibility(View.VISIBLE);
		} else {
			tv_zhiliang_no_data.setVisibility(View.GONE);
		}

		lv_zhiliang_task.setAdapter(new TaskAdapter(context, selectZhiliangList));


		if (anquanList.size() == 0) {
			tv_anquan_no_data.setVisibility(View.VISIBLE);
		} else {
			tv_anquan_no_data.setVisibility(View.GONE);
		}
		lv_anquan_task.setAdapter(new TaskAdapter(context, anquanList));

		// Posted instead of called directly, so the scroll to the top runs after the current pass
		// has applied the new adapters and visibilities.
		handler.post(new Runnable() {

			@Override
			public void run() {
				sv.fullScroll(ScrollView.FOCUS_UP);
			}
		});

		// Final override: on the shigongfang page the kind list is hidden in every case, even with
		// no tasks or with the anquan tab shown.
		if (activity.isShigongfang()) {
			lv_zhiliang_type.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		// The tab clicks only swap visibility and text colours; the lists themselves are not
		// rebuilt.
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
		// Selecting a kind updates the flags, then rebuilds the task list from that kind's bucket.
		lv_zhiliang_type.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored so a later refresh keeps the same kind selected.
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

				// The position indexes zhiliangList directly because its buckets follow the kind
				// rows' order.
				List<AssignedTask> selectZhiliangList = zhiliangList.get(position);
				if (selectZhiliangList.size() == 0) {
					tv_zhiliang_no_data.setVisibility(View.VISIBLE);
				} else {
					tv_zhiliang_no_data.setVisibility(View.GONE);
				}
				lv_zhiliang_task.setAdapter(new TaskAdapter(context, selectZhiliangList));
			}
		});

	}

	private void bindViews() {
		sv = (ScrollView) view.findViewById(R.id.sv);

		ll_zhiliang_top = (LinearLayout) view.findViewById(R.id.ll_zhiliang_top);
		tv_zhiliang = (TextView) view.findViewById(R.id.tv_zhiliang);
		iv_zhiliang_arrow = (ImageView) view.findViewById(R.id.iv_zhiliang_arrow);

		ll_anquan_top = (LinearLayout) view.findViewById(R.id.ll_anquan_top);
		tv_anquan = (TextView) view.findViewById(R.id.tv_anquan);
		iv_anquan_arrow = (ImageView) view.findViewById(R.id.iv_anquan_arrow);

		ll_zhiliang_bottom = (LinearLayout) view.findViewById(R.id.ll_zhiliang_bottom);
		lv_zhiliang_type = (ListView) view.findViewById(R.id.lv_zhiliang_type);
		lv_zhiliang_task = (ListView) view.findViewById(R.id.lv_zhiliang_task);
		tv_zhiliang_no_data = (TextView) view.findViewById(R.id.tv_zhiliang_no_data);

		ll_anquan_bottom = (LinearLayout) view.findViewById(R.id.ll_anquan_bottom);
		lv_anquan_task = (ListView) view.findViewById(R.id.lv_anquan_task);
		tv_anquan_no_data = (TextView) view.findViewById(R.id.tv_anquan_no_data);
	}

	/**
	 * 质量的种类
	 *
	 */
	class ZhiliangKind implements Serializable {
		// 种类的名字
		String name;
		// 种类的种类
		int task_kind;
		// 是否被选中
		boolean isSelect;
	}

	/**
	 * Renders the five kind rows, colouring the selected one and showing a star only on task_kind
	 * 2.
	 */
	class KindAdapter extends BaseListAdapter<ZhiliangKind> {


		public KindAdapter(Context context, List<ZhiliangKind> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Views are inflated only when none is recycled; a reused row gets its holder back
			// from the tag.
			if (convertView == null) {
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
			// The else branch hides the image so a recycled row that showed the star does not keep
			// it.
			if (kind.task_kind == 2) {
				viewHolder.iv_select.setVisibility(View.VISIBLE);
				viewHolder.iv_select.setImageResource(R.drawable.star_red);

			} else {
				viewHolder.iv_select.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			ImageView iv_select;
		}

	}


	/**
	 * Renders one assigned task per row: expected end date, name, the user of type 1, a cancel
	 * button and a tap target for the detail screen.
	 */
	private class TaskAdapter extends BaseListAdapter<AssignedTask> {


		public TaskAdapter(Context context, List<AssignedTask> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);// 默认背景图片
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);// 加载失败图片
		}

		/**
		 * Field initialisers run before the constructor body, so this null is overwritten by the
		 * BitmapUtils created in the constructor.
		 */
		private BitmapUtils bitmapUtils = null;

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_zongjian_assigned_task, null);
				viewHolder.tv_expect_time = (TextView) convertView.findViewById(R.id.tv_expect_time);
				viewHolder.bt_cance_assign = (Button) convertView.findViewById(R.id.bt_cance_assign);
				viewHolder.bt_cance_guanlian = (Button) convertView.findViewById(R.id.bt_cance_guanlian);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_zhuzeren_name = (TextView) convertView.findViewById(R.id.tv_zhuzeren_name);
				viewHolder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Final so the click listeners below capture this row's task.
			final AssignedTask task = list.get(position);
			viewHolder.tv_expect_time.setText("预计完成时间:" + TimeTools.parseTimeYmd(task.expected_end_time));
			viewHolder.tv_name.setText(task.name);
			// Takes the first user whose type is 1 and stays empty if there is none; task.users
			// must not be null.
			String zhuzerenName = "";// 主责人名字
			for (UnderUserAs user : task.users) {
				if (user.type == 1) {
					zhuzerenName = user.name;
					break;
				}
			}
			viewHolder.tv_zhuzeren_name.setText(zhuzerenName);

			if (task.is_start == 0) {// 未下发
				viewHolder.bt_cance_assign.setVisibility(View.VISIBLE);
			} else {
				viewHolder.bt_cance_assign.setVisibility(View.VISIBLE);
			}

			// Listeners are set again on every bind so a recycled row acts on its current task,
			// not on a previous one.
			viewHolder.bt_cance_assign.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelTask(task.project_task_id);
				}
			});

			viewHolder.ll_parent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The whole task is passed as an extra, so AssignedTask must be Serializable
					// or Parcelable for putExtra to accept it.
					Intent intent = new Intent(context, AssignedTaskDetailsActivity.class);
					intent.putExtra("assignedTask", task);
					// Started from the host activity, so onActivityResult fires there and not in
					// this fragment.
					activity.startActivityForResult(intent, TO_ASSIGNED_DETAIlS);
				}
			});


			return convertView;
		}


		class ViewHolder {
			private TextView tv_expect_time;
			private Button bt_cance_assign;
			private Button bt_cance_guanlian;
			private TextView tv_name;
			private TextView tv_zhuzeren_name;
			private LinearLayout ll_parent;
		}

	}

	@Override
	public void onRefreshFragment(List<Object> list) {
		// Expected list layout: index 0 is the result and index 1 a Boolean; a null at index 1
		// throws on unboxing.
		this.taskAssginResult = (ZongjianAssignTaskResult) list.get(0);
		this.isDazhunbeiYanshou = (Boolean) list.get(1);
		// Rebuilds every list while keeping isSelectZhiliang and zhiliangSelectIndex.
		initDatas();
	}

	/**
	 * 删除任务
	 *
	 * @param project_task_id
	 */
	private void deleteTask(String project_task_id) {
		// Same request flow as cancelTask, but sent to deleteCustomTask, and on failure it does
		// not call loadNonet.
		final Dialog dialog = Util.createProgressDialog(context, "正在删除...");
		dialog.show();
		RequestParams params = new RequestParams();
		// The token is null when none is stored, and it is added to the header as it is.
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		map.put("project_task_id", project_task_id);

		try {
			// The body is the JSON object {"project_task_id": id}; if building the entity fails,
			// the request is still sent without it.
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.deleteCustomTask, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> objectResponseInfo) {
						// The dialog is dismissed first, before the response is parsed.
						dialog.dismiss();
						loadSuccess();
						try {
							JSONObject json = new JSONObject(objectResponseInfo.result);
							// JSONObject.getString turns a numeric errcode such as 200 into "200";
							// a missing key throws and is swallowed by the catch below.
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", objectResponseInfo.result);
							if (errcode.equals("200")) {
								ToastUtils.shortgmsg(context, "删除成功");

								// The host activity is notified with null after a successful
								// delete.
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

	/**
	 * 撤销任务
	 *
	 * @param project_task_id
	 */
	private void cancelTask(String project_task_id) {
		final Dialog dialog = Util.createProgressDialog(context, "正在撤销...");
		// The progress dialog stays up until one of the two callbacks dismisses it.
		dialog.show();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		map.put("project_task_id", project_task_id);

		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.cancelAssignTask, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
						dialog.dismiss();
						// A failed request shows the network error toast and also switches the
						// fragment to its no-network state.
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> objectResponseInfo) {
						dialog.dismiss();
						loadSuccess();
						try {
							JSONObject json = new JSONObject(objectResponseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", objectResponseInfo.result);
							// Only errcode "200" counts as success; any other code shows the
							// server's msg text and leaves the lists unchanged.
							if (errcode.equals("200")) {
								ToastUtils.shortgmsg(context, "撤销成功");

								// After a successful cancel the host activity is notified with
								// null; the fragment does not rebuild its own lists here.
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
