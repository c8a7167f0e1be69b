/*
 * Lets the user pick acceptance tasks from a two-level list and returns the picks to the calling
 * activity. On creation it reads the plan id from the launching intent and binds the list. It then
 * sends a GET, carrying the saved token, to a URL built from that id. When errcode is "200", the
 * msg field is parsed into completionTasksInfo. The inner adapter reads that object directly, and
 * each checkbox tap flips an isSelect flag on it. The right title button gathers the flagged
 * groups and children into id and name lists and finishes with RESULT_OK, or shows a toast if
 * nothing is flagged.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.CompletionTasksInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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

/**
 * @Description: 选择验收任务
 * 
 * */
public class ChooseTaskListActivity extends BaseActivity {

	private ExpandableListView elv;
	private String project_group_id;
	private String com_acceptance_plan_id;
	private CompletionTasksInfo completionTasksInfo;
	/**
	 * These lists are filled only in onRight1Click and are kept index-aligned: tasks.get(i) is the
	 * id of the task named tasksName.get(i).
	 */
	private List<CompletionTasksInfo.Tasks> taskLists = new ArrayList<>();
	private String token;
	private ProgressBar pb;
	ArrayList<String> tasksName = new ArrayList<>();
	ArrayList<Integer> tasks = new ArrayList<>();
	private String com_acceptance_id;

	/**
	 * getChild reassigns this field; getChildrenCount uses a local variable of the same name
	 * instead.
	 */
	List<CompletionTasksInfo.Tasks.ChildTasks> childTasks = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		setBaseTitle("选择任务");
		// The order matters: getData builds its URL from com_acceptance_plan_id, which fetchIntent
		// sets, and initData uses elv, which bindViews assigns.
		fetchIntent();
		bindViews();
		initData();
		getData();
	}

	private void initData() {
		setRight1Text("确定");
		// Removing the built-in group arrow leaves iv_mark, drawn in getGroupView, as the only
		// expand indicator.
		elv.setGroupIndicator(null);
	}

	private void getData() {
		// The token is read from shared preferences under the key "token" and is null if none was
		// saved.
		token = SpUtils.getInstance(context).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// For example, a plan id of "15" gives the base constant followed by "/15".
		String url = ConstantUtils.getComAccTasksByNode + "/"
				+ com_acceptance_plan_id;
		Log.i("url", url);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("1111222", arg1);

						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						JSONObject json;
						try {
							json = new JSONObject(arg0.result);
							// If errcode or msg is missing, getString throws a JSONException. The
							// catch below only prints it, so the screen keeps whatever state
							// loadStart set.
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							Log.i("11111", arg0.result);
							if (str.equals("200")) {
								setRight1Text("确定");
								loadSuccess();
								completionTasksInfo = new CompletionTasksInfo();
								// The msg string holds the payload JSON. The object created on the
								// line above is replaced by this parse result.
								completionTasksInfo = JsonUtils.ToGson(msg,
										CompletionTasksInfo.class);
								// The adapter is attached only when at least one group exists;
								// otherwise the no-data state is shown.
								if (completionTasksInfo.tasks != null
										&& completionTasksInfo.tasks.size() > 0) {
									MyExpandableAdapter myExpandableAdapter = new MyExpandableAdapter(
											context);
									elv.setAdapter(myExpandableAdapter);
								} else {
									loadNoData();
								}
							} else {
								// A non-200 errcode gets the same no-network state as a transport
								// failure.
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	private void fetchIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		com_acceptance_plan_id = intent
				.getStringExtra("com_acceptance_plan_id");
		com_acceptance_id = intent.getStringExtra("com_acceptance_id");
	}

	private void bindViews() {
		elv = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
		pb = (ProgressBar) findViewById(R.id.pb_base_expandable_listview);
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// 获取到选中的任务

		if (completionTasksInfo != null && completionTasksInfo.tasks != null
				&& completionTasksInfo.tasks.size() > 0) {
			// Each group is checked before its children. Example: selected group A with children B
			// (selected) and C (not) gives tasks [idA, idB] and names [A, B]. Each id is parsed
			// with Integer.valueOf, so a non-numeric id throws NumberFormatException.
			for (CompletionTasksInfo.Tasks partasks : completionTasksInfo.tasks) {
				if (partasks.isSelect) {
					tasks.add(Integer.valueOf(partasks.com_acceptance_task_id));
					tasksName.add(partasks.name);
				}
				if (partasks.childTasks != null && partasks.childTasks.size() > 0) {
					for (CompletionTasksInfo.Tasks.ChildTasks user : partasks.childTasks) {
						if (user.isSelect) {
							tasks.add(Integer.valueOf(user.com_acceptance_task_id));
							tasksName.add(user.name);
						}
					}

				}
			}
		}
		/**
		 * 返回传递的数据
		 */
		if (tasks.size() > 0) {

			// The launching intent carries the result back, so its original extras go back
			// together with "taskNames" and "tasks".
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("taskNames", tasksName);
			bundle.putIntegerArrayList("tasks", tasks);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(context, "当前没有选中任务", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Adapter that reads the activity's completionTasksInfo. It is created only after that object
	 * has a non-empty tasks list.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;

		public MyExpandableAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			// Returns 0 when tasks is null or empty.
			return completionTasksInfo.tasks != null
					&& completionTasksInfo.tasks.size() > 0 ? completionTasksInfo.tasks
					.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<CompletionTasksInfo.Tasks.ChildTasks> childTasks = completionTasksInfo.tasks
					.get(groupPosition).childTasks;
			// A group with null or empty childTasks reports 0 children, so getChildView is never
			// asked for one.
			return childTasks != null && childTasks.size() > 0 ? childTasks
					.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return completionTasksInfo.tasks != null
					&& completionTasksInfo.tasks.size() > 0 ? completionTasksInfo.tasks
					.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			childTasks = completionTasksInfo.tasks.get(groupPosition).childTasks;
			return childTasks != null && childTasks.size() > 0 ? childTasks
					.get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// List positions serve as ids, which matches hasStableIds returning false.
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
			// A new row is inflated only when no recycled view is supplied. The holder is kept in
			// the view's tag so a reused row skips the findViewById lookups.
			if (convertView == null) {
				viewHolderParent = new ViewHolderParent();
				convertView = View.inflate(context,
						R.layout.item_choose_task_more, null);
				viewHolderParent.tv_floor_name = (TextView) convertView
						.findViewById(R.id.tv_floor_name);
				viewHolderParent.iv_floor_checked = (ImageView) convertView
						.findViewById(R.id.iv_floor_checked);
				viewHolderParent.iv_mark = (ImageView) convertView
						.findViewById(R.id.iv_mark);
				viewHolderParent.tv_note_or_task = (TextView) convertView
						.findViewById(R.id.tv_note_or_task);
				convertView.setTag(viewHolderParent);
			} else {
				viewHolderParent = (ViewHolderParent) convertView.getTag();
			}
			final CompletionTasksInfo.Tasks partasks = completionTasksInfo.tasks
					.get(groupPosition);
			viewHolderParent.tv_floor_name.setText(partasks.name);
			// When is_node is "1" the row is a plan node: it shows the mark and label and hides
			// the checkbox, so it cannot be toggled here.
			if ("1".equals(partasks.is_node)) {
				viewHolderParent.iv_mark.setVisibility(View.VISIBLE);
				viewHolderParent.tv_note_or_task.setVisibility(View.VISIBLE);
				viewHolderParent.tv_note_or_task.setTextColor(getResources()
						.getColor(R.color.bg_blue_light));
				// 当为计划节点时不允许选中
				viewHolderParent.iv_floor_checked.setVisibility(View.GONE);
			} else {
				viewHolderParent.tv_note_or_task.setVisibility(View.GONE);
				viewHolderParent.iv_mark.setVisibility(View.GONE);
				viewHolderParent.iv_floor_checked.setVisibility(View.VISIBLE);
			}
			/**
			 * 多选时候的选择状态
			 */
			if (partasks.isSelect) {
				viewHolderParent.iv_floor_checked
						.setBackgroundResource(R.drawable.check_true);
			} else {
				viewHolderParent.iv_floor_checked
						.setBackgroundResource(R.drawable.check_false);
			}

			// The expanded arrow is used only for a group that has children and is open. Childless
			// groups always get the collapsed drawable.
			if (partasks.childTasks != null && partasks.childTasks.size() > 0) {

				if (isExpanded) {
					viewHolderParent.iv_mark
							.setBackgroundResource(R.drawable.sanjiao_gray_zhankai);
				} else {
					viewHolderParent.iv_mark
							.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
				}
			} else {
				viewHolderParent.iv_mark
						.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
			}

			/**
			 * iv_floor_checked的点击事件的时候
			 */
			viewHolderParent.iv_floor_checked
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							partasks.isSelect = !partasks.isSelect;
							notifyDataSetChanged();
						}
					});

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild viewHolderChild;
			if (convertView == null) {
				viewHolderChild = new ViewHolderChild();
				convertView = inflater.inflate(R.layout.item_choose_task_more,
						null);
				viewHolderChild.tv_floor_name = (TextView) convertView
						.findViewById(R.id.tv_floor_name);
				viewHolderChild.tv_note_or_task = (TextView) convertView
						.findViewById(R.id.tv_note_or_task);
				viewHolderChild.iv_floor_checked = (ImageView) convertView
						.findViewById(R.id.iv_floor_checked);
				viewHolderChild.iv_mark = (ImageView) convertView
						.findViewById(R.id.iv_mark);
				convertView.setTag(viewHolderChild);
			} else {
				viewHolderChild = (ViewHolderChild) convertView.getTag();
			}
			// There is no null check here, because getChildrenCount returns 0 for a group without
			// children.
			final CompletionTasksInfo.Tasks.ChildTasks child = completionTasksInfo.tasks
					.get(groupPosition).childTasks.get(childPosition);
			viewHolderChild.tv_floor_name
					.setText(completionTasksInfo.tasks.get(groupPosition).childTasks
							.get(childPosition).name);
			// All three visibilities are set on every bind, since a reused view keeps its earlier
			// visibility. INVISIBLE keeps the label's space while hiding it.
			viewHolderChild.iv_mark.setVisibility(View.GONE);
			viewHolderChild.tv_note_or_task.setVisibility(View.INVISIBLE);
			viewHolderChild.iv_floor_checked.setVisibility(View.VISIBLE);

			if (child.isSelect) {
				viewHolderChild.iv_floor_checked
						.setBackgroundResource(R.drawable.check_true);
			} else {
				viewHolderChild.iv_floor_checked
						.setBackgroundResource(R.drawable.check_false);
			}

			viewHolderChild.iv_floor_checked
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// This toggles only the child's own flag; the parent group's isSelect
							// is left as it is.
							child.isSelect = !child.isSelect;
							notifyDataSetChanged();
						}
					});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning true lets child rows take list clicks, though selection itself changes
			// only through the checkbox listener.
			return true;
		}

		/**
		 * Holds the four views of a group row, found once at inflation.
		 */
		class ViewHolderParent {
			private TextView tv_floor_name;
			private ImageView iv_mark;
			private TextView tv_note_or_task;
			private ImageView iv_floor_checked;
		}

		/**
		 * Holds the same four views for a child row, which inflates the same layout as a group
		 * row.
		 */
		class ViewHolderChild {
			private ImageView iv_floor_checked;
			private ImageView iv_mark;
			private TextView tv_floor_name;
			private TextView tv_note_or_task;
		}

	}
}
