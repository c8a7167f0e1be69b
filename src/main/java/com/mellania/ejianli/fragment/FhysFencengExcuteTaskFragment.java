/*
 * Shows a two-level expandable list of tasks and their subtasks for the personal layered
 * acceptance flow. The "type" argument is mapped to a numeric condition. Data is fetched on every
 * resume, on onRefreshFragment and on reload. The GET to getTasks carries the token header plus
 * project_group_id and condition. On errcode "200", Gson decodes msg into the
 * fhysFencengTaskResult field, which the adapter reads directly. Tapping a subtask row opens
 * ChildTaskListActivity with that subtask's id and name.
 */
package com.mellania.ejianli.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.fhys.ChildTaskListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 个人验收-分层分户-执行任务
 */
public class FhysFencengExcuteTaskFragment extends BaseFragment implements
		OnFragmentRefreshListener {

	private View view;
	// 工程组id
	private String projectGroupId;
	// query condition sent to the server, derived from type
	private int condition;
	/**
	 * Read from the fragment arguments in fetchIntent.
	 */
	private int type;	// 个人验收-分层分户中接收到的类别

	private ExpandableListView elv_base_expandable_listview;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.base_expandable_listview, 0,
				R.id.rl_content);
		// fetchIntent must run before initDatas, which derives condition from type, and bindViews
		// must run before initDatas, which configures the list view.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each resume, including a return from ChildTaskListActivity.
		getDatas();
	}

	/***
	 * @绑定控件
	 */
	private void bindViews() {
		elv_base_expandable_listview = (ExpandableListView) view
				.findViewById(R.id.elv_base_expandable_listview);
	}

	/***
	 * @绑定监听
	 */
	private void bindListeners() {

	}

	/***
	 * @初始化数据
	 */
	private void initDatas() {
		// Removes the default group arrow; group rows draw their own triangle in iv_mark.
		elv_base_expandable_listview.setGroupIndicator(null);
		// Read once here with an empty-string default; the token, by contrast, is reread on each
		// request.
		projectGroupId = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		// Mapping: 0→10, 1→16, 2→13, 3→14, 4→15. Any other type leaves condition at its default 0.
		// Example: type 2 sends condition=13.
		if (type == 0) {
			condition = 10;
		} else if (type == 1) {
			condition = 16;
		} else if (type == 2) {
			condition = 13;
		} else if (type == 3) {
			condition = 14;
		} else if (type == 4) {
			condition = 15;
		}

	}

	/**
	 * @获取intent数据
	 */
	private void fetchIntent() {
		// Arguments must be set before initView; a missing "type" key yields 0, which maps to
		// condition 10.
		type = getArguments().getInt("type");
	}

	@Override
	public void onRefreshFragment(List<Object> list) {
		getDatas();
	}

	/***
	 * @请求数据
	 */
	private void getDatas() {
		String token = SpUtils.getInstance(getActivity()).get("token", null);
		// Switches to the loading state before the request is sent.
		loadStart();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", projectGroupId);
		params.addQueryStringParameter("condition", "" + condition);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTasks, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						loadNonet();
						ToastUtils
								.shortgmsg(
										context,
										getResources().getString(
												R.string.net_error));

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Marks success before parsing; non-200 replies and parse errors then
						// switch to the no-network state.
						loadSuccess();
						JSONObject json;
						try {
							json = new JSONObject(arg0.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", msg + "");
							// errcode is compared as the string "200".
							if (errcode.equals("200")) {// 请求成功
								UtilLog.e("tag", condition + "  " + msg + "");
								Gson gson = new Gson();
								// Replaces the shared field; the adapter created next reads this
								// field directly rather than a copy.
								fhysFencengTaskResult = gson.fromJson(msg,
										FhysFencengTaskResult.class);
								if (fhysFencengTaskResult.tasks != null
										&& fhysFencengTaskResult.tasks.size() > 0) {
									elv_base_expandable_listview
											.setAdapter(new MyExpandableAdapter(
													context));
								} else {
									loadNoData();
								}
							} else {
								// The server's msg text is shown as the toast.
								loadNonet();// 切换页面
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();// 切换页面
						}
					}
				});
	}

	/**
	 * Has no list of its own; every count and row comes from the outer fhysFencengTaskResult.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private Context context;
		private BitmapUtils bitmapUtils = null;

		public MyExpandableAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);// 加载中的图片
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);// 加载失败的图片
		}

		@Override
		public int getGroupCount() {
			// A null or empty task list yields zero groups.
			return fhysFencengTaskResult.tasks != null
					&& fhysFencengTaskResult.tasks.size() > 0 ? fhysFencengTaskResult.tasks
					.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			FhysFencengTaskResult.Task task = fhysFencengTaskResult.tasks.get(groupPosition);
			// Null or empty subtasks yield zero children for that group.
			return task.subtasks != null && task.subtasks.size() > 0 ? task.subtasks
					.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return fhysFencengTaskResult.tasks != null
					&& fhysFencengTaskResult.tasks.size() > 0 ? fhysFencengTaskResult.tasks
					.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			FhysFencengTaskResult.Task task = fhysFencengTaskResult.tasks.get(groupPosition);
			return task.subtasks != null && task.subtasks.size() > 0 ? task.subtasks
					.get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Group and child ids are positions, matching hasStableIds returning false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolderParent viewHolderParent;
			if (convertView == null) {
				viewHolderParent = new ViewHolderParent();
				convertView = inflater.inflate(
						R.layout.item_fhys_fenceng_task, null);
				viewHolderParent.iv_mark = (ImageView) convertView
						.findViewById(R.id.iv_mark);
				viewHolderParent.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(viewHolderParent);
			} else {
				viewHolderParent = (ViewHolderParent) convertView.getTag();
			}

			FhysFencengTaskResult.Task task = fhysFencengTaskResult.tasks.get(groupPosition);
			viewHolderParent.tv_name.setText(task.name);
			// The triangle image follows the expanded state on each bind.
			if (isExpanded) {
				viewHolderParent.iv_mark
						.setBackgroundResource(R.drawable.sanjiao_gray_zhankai);
			} else {
				viewHolderParent.iv_mark
						.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
			}
			return convertView;
		}

		class ViewHolderParent {
			private ImageView iv_mark;
			private TextView tv_name;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild viewHolderChild;
			if (convertView == null) {
				viewHolderChild = new ViewHolderChild();
				convertView = inflater.inflate(
						R.layout.item_fhys_fenceng_child_task, null);
				viewHolderChild.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolderChild.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				viewHolderChild.ll_parent = (LinearLayout) convertView
						.findViewById(R.id.ll_parent);

				convertView.setTag(viewHolderChild);
			} else {
				viewHolderChild = (ViewHolderChild) convertView.getTag();
			}

			// Final so the click listener below can capture it.
			final FhysFencengTaskResult.Task.SubTask subTask = fhysFencengTaskResult.tasks
					.get(groupPosition).subtasks.get(childPosition);
			viewHolderChild.tv_name.setText(subTask.name);
			viewHolderChild.tv_number.setText(subTask.count + "");
			// The listener is reset on every bind, so a reused row opens the subtask it currently
			// shows.
			viewHolderChild.ll_parent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击检查数量，跳到任务列表
					// 将接收到的个人验收id传到展示列表页面中
					Intent intent = new Intent(context,
							ChildTaskListActivity.class);
					intent.putExtra("individual_acceptan_pred_task_id",
							subTask.individual_acceptan_pred_task_id);
					intent.putExtra("title", subTask.name);
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolderChild {
			private TextView tv_name;
			private TextView tv_number;
			private LinearLayout ll_parent;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children report selectable; the row click itself is handled by the ll_parent
			// listener.
			return true;
		}

	}

	/**
	 * Null until the first successful decode; an adapter is only attached after it is set.
	 */
	private FhysFencengTaskResult fhysFencengTaskResult;

	/**
	 * Gson model whose field names must match the JSON keys in msg: tasks, name, subtasks,
	 * individual_acceptan_pred_task_id and count.
	 */
	class FhysFencengTaskResult implements Serializable {
		public List<Task> tasks;

		class Task implements Serializable {
			public String name;
			public List<SubTask> subtasks;

			class SubTask implements Serializable {
				public String individual_acceptan_pred_task_id;
				public int count;
				public String name;
			}
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// The reload action reruns the same request.
		getDatas();
	}

}
