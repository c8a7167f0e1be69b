/*
 * Shows a two-level library of measurement tasks loaded from the server and lets the user pick,
 * assign or edit them. At level 1 the screen lists top-level items; tapping one opens this same
 * activity at level 2 with the item's id as `pid`. At level 2 the screen runs in one of two modes
 * set by `isFromDrawMark`. In selection mode, taps toggle a checkbox and the right button POSTs
 * the chosen tasks to a drawing mark. In normal mode, taps open task details, the right button
 * opens batch assignment, and the user's own unassigned custom tasks can be swiped to delete or
 * modify. A successful selection-mode POST finishes the level-2 screen with RESULT_OK, and the
 * level-1 screen's `onActivityResult` passes that result on to its own caller.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureTaskLiraryResult;
import com.mellania.ejianli.bean.MeasureTaskLiraryResult.Task;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.mellania.ejianli.view.SwipeListView;
import com.google.gson.Gson;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MeasureTaskLibraryActivity extends BaseActivity {
	private SwipeListView lv;
	private ProgressBar pb;
	/**
	 * Either 1 or 2; it decides the query parameters in getData, whether the right title button
	 * appears, and what a row tap does.
	 */
	private int level = 1;
	/**
	 * The "-1" default is always overwritten by fetchIntent, which sets null when the extra is
	 * absent (as for a level-1 launch). At level 2 it is the parent item id, sent as the `pid`
	 * query and as `actual_measure_item_id`.
	 */
	private String pid = "-1", parentCodeName, nodeName, actual_measure_drawing_mark_id, project_id;
	/**
	 * Null until the first successful load and replaced on every reload; row clicks, the right
	 * button and the adapter all index into it.
	 */
	private List<Task> list;
	private MyAdapter adapter;
	/**
	 * Request codes that onActivityResult uses to tell an add/modify screen apart from a level-2
	 * library screen.
	 */
	private int TO_ADD_TASK = 1,TO_TASK_LIBRARY =2;
	private String userId;
	private boolean isFromDrawMark = false;//是否是来自测量单个图纸

	@Override
	protected void onCreate(Bundle arg0) {
		// fetchIntent must run before initDatas, which reads `level` and `isFromDrawMark`, and
		// bindViews must run before bindListeners, which needs `lv`.
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setViewTitleAndLoad(R.layout.base_swipelistview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getData();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		level = intent.getIntExtra("level", 1);
		pid = intent.getStringExtra("pid");
		parentCodeName = intent.getStringExtra("parentCodeName");
		nodeName = intent.getStringExtra("nodeName");
		// Passing the field as the default keeps it false when the extra is missing.
		isFromDrawMark = intent.getBooleanExtra("isFromDrawMark", isFromDrawMark);
		actual_measure_drawing_mark_id = intent.getStringExtra("actual_measure_drawing_mark_id");
		project_id = intent.getStringExtra("project_id");
	}

	private void bindViews() {
		lv = (SwipeListView) findViewById(R.id.slv_base_swipelistview);
		pb = (ProgressBar) findViewById(R.id.pb_base_swipelistview);
	}

	private void bindListeners() {
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Clicks can only arrive after getData has set `list` and attached an adapter
				// built over it, so `position` indexes into the current list.
				Task task = list.get(position);
				if (level == 1) {
					// nextActivity
					Intent intent = new Intent(context, MeasureTaskLibraryActivity.class);
					intent.putExtra("pid", task.actual_measure_item_id);
					intent.putExtra("project_id", project_id);
					intent.putExtra("level", 2);
					intent.putExtra("nodeName",task.name);
					intent.putExtra("isFromDrawMark", isFromDrawMark);
					intent.putExtra("actual_measure_drawing_mark_id", actual_measure_drawing_mark_id);
					startActivityForResult(intent, TO_TASK_LIBRARY);
				} else {
					if(isFromDrawMark){//判断是否是单图测量任务标记
						// The flag is stored on the Task object itself, so the selection lasts
						// until getData replaces the list; the redraw updates the checkbox icon.
						task.isSelect = !task.isSelect;
						adapter.notifyDataSetChanged();
					}else{
						Intent intent = new Intent(context, MeasureTaskDesActivity.class);
						intent.putExtra("task", task);
						startActivity(intent);
					}
				}
			}
		});
	}

	
	private void initDatas() {
		setBaseTitle("任务库");
		// The empty default keeps userId non-null, so the `userId.equals(...)` checks in the
		// adapter cannot throw.
		userId = SpUtils.getInstance(context).get("user_id", "");
		ActivityCollector.addActivity(this);
		// Only level 2 gets a right button: "confirm" in selection mode, "batch assign" otherwise.
		if(level==2){
			if(isFromDrawMark){
				setRight1Text("确认");
			}else{
				setRight1Text("批量分配");
			}
		}
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// In selection mode this pass only checks that at least one task is ticked; guajieRenwu
		// collects the selection again itself. A null list is treated as empty, which leads to the
		// toast.
		if(isFromDrawMark){
			List<Task> selectTaskList = new ArrayList<Task>();
			for(Task task : list != null ? list : new ArrayList<Task>()){
				if(task.isSelect){
					selectTaskList.add(task);
				}
			}
			if(selectTaskList.size()>0){
				guajieRenwu();
			}else{
				ToastUtils.shortgmsg(context, "当前没有选中的任务");
				return;
			}
		}else{
			Intent intent = new Intent(this, MeasureNodeAssignActivity.class);
			// The cast selects the Serializable overload of putExtra; the whole level-2 list is
			// sent, not just the selected tasks.
			intent.putExtra("taskList", (Serializable)list);
			intent.putExtra("nodeName", nodeName);
			intent.putExtra("actual_measure_item_id", pid);
			startActivity(intent);
		}
	}

	/**
	 * 将选中的任务挂结到图纸标记
	 */
	private void guajieRenwu(){
		// The token may be null if none is stored; it is sent as the Authorization header
		// unchanged.
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
		dialog.show();
		HttpUtils http = new HttpUtils();
		final RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		List<Task> selectTaskList = new ArrayList<Task>();
		for(Task task :list){
			if(task.isSelect){
				selectTaskList.add(task);
			}
		}
		// The JSON body names the project, the parent item, the drawing mark and the selected
		// tasks; the loop below only logs each entry.
		Map<String,Object> hasMap = new HashMap<String, Object>();
		hasMap.put("project_id", project_id);
		hasMap.put("actual_measure_item_id", pid);
		hasMap.put("actual_measure_drawing_mark_id", actual_measure_drawing_mark_id);
		hasMap.put("tasks", JsonUtils.toJSonStr(selectTaskList));
		for (String key : hasMap.keySet()) {
			UtilLog.e("tag",key+"--"+hasMap.get(key));
		}
		Gson gson = new Gson();
		StringEntity entity;
		try {
			entity = new StringEntity(gson.toJson(hasMap), "UTF-8");		
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpMethod.POST, ConstantUtils.actualMeasureTagTasks, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(arg0.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag",msg);
					// An errcode of 200 counts as success. RESULT_OK then reaches the level-1
					// screen under TO_TASK_LIBRARY, which finishes as well, so both library
					// screens close together.
					if (Integer.parseInt(str) == 200) {
						ToastUtils.shortgmsg(context, "挂结成功");
						MeasureTaskLibraryActivity.this.setResult(RESULT_OK);
						MeasureTaskLibraryActivity.this.finish();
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
	 * Sends a DELETE to the base URL plus "/" plus the custom item id. On errcode 200 it reloads
	 * the whole list, which also clears any ticked selection.
	 */
	private void deleteData(String actual_measure_custom_item_id) {
		pb.setVisibility(View.VISIBLE);
		String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils http = new HttpUtils();
		final RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		http.send(HttpMethod.DELETE, ConstantUtils.deleteActualMeasureCustomItem+"/"+actual_measure_custom_item_id, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pb.setVisibility(View.GONE);
				ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				pb.setVisibility(View.GONE);
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag",arg0.result);
					if (Integer.parseInt(str) == 200) {
						ToastUtils.shortgmsg(context, "删除成功");
						getData();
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
	 * Fetches the item list for the current level. `pid` is added only at level 2, and
	 * `project_group_id` comes from preferences with an empty default. The outcome goes to the
	 * BaseActivity load-state hooks.
	 */
	private void getData() {
		loadStart();
		String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils http = new HttpUtils();
		final RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("level", level + "");
		if (level != 1) {
			params.addQueryStringParameter("pid", pid + "");
		}
		String projectId = SpUtils.getInstance(context).getString("project_group_id",
				"");
		params.addQueryStringParameter("project_group_id", projectId);
		http.send(HttpMethod.GET, ConstantUtils.getActualMeasureItems, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
						loadNonet();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							loadSuccess();
							JSONObject jsonObject = new JSONObject(arg0.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag",arg0.result);
							if (Integer.parseInt(str) == 200) {// 请求成功
								// The `msg` field carries the payload as a JSON string, which is
								// parsed a second time into the result bean; its `items` become
								// the new list.
								MeasureTaskLiraryResult result = JsonUtils.ToGson(msg, MeasureTaskLiraryResult.class);
								list = result.items;
								// An empty or null item list shows the no-data state instead of
								// setting a new adapter.
								if (list != null && list.size() > 0) {
									adapter = new MyAdapter(context, list);
									lv.setAdapter(adapter);
								} else {
									loadNoData();
								}
							} else {
								ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
							loadNonet();
						}
					}
				});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A finished add or modify screen triggers a reload. A level-2 screen that returns
		// RESULT_OK in selection mode is passed on upward by finishing this screen with the same
		// code.
		if (requestCode == TO_ADD_TASK && resultCode == RESULT_OK) {
			getData();
		}else if(requestCode == TO_TASK_LIBRARY && resultCode == RESULT_OK){
			if(isFromDrawMark){
				MeasureTaskLibraryActivity.this.setResult(resultCode);
				MeasureTaskLibraryActivity.this.finish();
			}
		}
	}

	/**
	 * Builds every row from scratch on each call and ignores the recycled `convertView`. Each row
	 * gets a fresh holder that is never stored as a tag.
	 */
	class MyAdapter extends BaseListAdapter<Task> {

		public MyAdapter(Context context, List<Task> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			final Task task = list.get(position);
			ViewHolder viewHolder = new ViewHolder();
			// A swipeable row is used only for an unassigned custom task that the current user
			// created, outside selection mode. SwipeItemLayout pairs the normal row layout with a
			// right-hand layout that holds delete and modify.
			if (task.is_assign == 0 && task.is_task == 1 && task.is_custom == 1 && userId.equals(task.insert_user) && !isFromDrawMark) {
				View  leftView=		inflater.inflate(R.layout.item_measure_task, null);//左边布局
				View righView=	inflater.inflate(R.layout.item_measure_task_right, null);//右边布局
				convertView = new SwipeItemLayout(leftView, righView,null,null);
				viewHolder.ll_add = (LinearLayout) convertView
						.findViewById(R.id.ll_add_custom_item_measure_task);
				viewHolder.iv_add = (ImageView) convertView
						.findViewById(R.id.iv_add_custom_item_measure_task);
				viewHolder.tv_custum_tag = (TextView) convertView
						.findViewById(R.id.tv_cutstom_tag_item_measure_task);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name_item_measure_task);

				viewHolder.ll_delete = (LinearLayout) convertView
						.findViewById(R.id.ll_delete_task_item_measure_task_right);
				viewHolder.ll_modify = (LinearLayout) convertView
						.findViewById(R.id.ll_modify_task_item_measure_task_right);
				viewHolder.iv_isselct = (ImageView) convertView.findViewById(R.id.iv_isselct);
			} else {

				convertView = inflater.inflate(R.layout.item_measure_task, null);
				viewHolder.ll_add = (LinearLayout) convertView
						.findViewById(R.id.ll_add_custom_item_measure_task);
				viewHolder.iv_add = (ImageView) convertView
						.findViewById(R.id.iv_add_custom_item_measure_task);
				viewHolder.tv_custum_tag = (TextView) convertView
						.findViewById(R.id.tv_cutstom_tag_item_measure_task);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name_item_measure_task);
				viewHolder.iv_isselct = (ImageView) convertView.findViewById(R.id.iv_isselct);
			}
			// Rows whose `is_task` is 0 hide the add button, the custom tag and the checkbox,
			// whatever the mode.
			if (task.is_task == 0) {
				viewHolder.ll_add.setVisibility(View.GONE);
				viewHolder.tv_custum_tag.setVisibility(View.GONE);
				viewHolder.iv_isselct.setVisibility(View.GONE);
			} else {
				//判断是否是单图测量来的任务选择
				if(isFromDrawMark){
					viewHolder.iv_isselct.setVisibility(View.VISIBLE);
					if(task.isSelect){
						viewHolder.iv_isselct.setImageResource(R.drawable.check_true);
					}else{
						viewHolder.iv_isselct.setImageResource(R.drawable.check_false);
					}
				}else{
					viewHolder.iv_isselct.setVisibility(View.GONE);
				}
				// The add-custom-task button appears only on the first row, and only in normal
				// mode.
				if (position == 0 && !isFromDrawMark) {
					viewHolder.ll_add.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ll_add.setVisibility(View.GONE);
				}
				if (task.is_custom == 1 && !isFromDrawMark) {
					viewHolder.tv_custum_tag.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_custum_tag.setVisibility(View.GONE);
				}
			}
			viewHolder.tv_name.setText(task.name);
			// The listener is attached to every row, but the button is visible only where the
			// block above made it visible. It launches the add screen with the current parent id.
			viewHolder.iv_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, MeasureAddCustomTaskActivity.class);
					intent.putExtra("pid", pid);
					startActivityForResult(intent, TO_ADD_TASK);
				}
			});
			// This repeats the row-type condition above because `ll_delete` and `ll_modify` are
			// only looked up in the swipeable branch; in plain rows they stay null.
			if (task.is_assign == 0 && task.is_task == 1 && task.is_custom == 1
					&& userId.equals(task.insert_user) && !isFromDrawMark) {
				viewHolder.ll_delete.setOnClickListener(new OnClickListener() {// 删除
					@Override
					public void onClick(View arg0) {
						// The delete request is sent only after the user confirms in the dialog;
						// the negative button has no listener.
						Util.showDialog(context, "是否删除任务?", "是", "否",
								new DialogButtonOnClickListener() {
									@Override
									public void onClick(View v) {
										deleteData(task.actual_measure_custom_item_id);
									}
								}, null);
					}
				});
				viewHolder.ll_modify.setOnClickListener(new OnClickListener() {// 修改

					@Override
					public void onClick(View arg0) {
						// Modify reuses the add screen, passing the existing task. Returning
						// RESULT_OK under TO_ADD_TASK reloads the list.
						Intent intent = new Intent(context, MeasureAddCustomTaskActivity.class);
						intent.putExtra("task", task);
						startActivityForResult(intent, TO_ADD_TASK);
					}
				});
			}
			return convertView;
		}

		/**
		 * Holds the row's subviews for getItemView; `ll_delete` and `ll_modify` are filled only
		 * for swipeable rows.
		 */
		class ViewHolder {
			private LinearLayout ll_add;
			private ImageView iv_add;
			private TextView tv_custum_tag;
			private TextView tv_name;
			private ImageView iv_isselct;

			private LinearLayout ll_delete;
			private LinearLayout ll_modify;
		}
	}

}
