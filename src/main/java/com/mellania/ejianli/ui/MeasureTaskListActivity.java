/*
 * Shows the child measurement tasks of one parent task, reloading them from the server each time
 * the screen resumes or the user taps reload, and opens a task's details when a row is tapped.
 * Intent extras read in onCreate supply the tab state, which initDatas turns into the query's
 * condition value, plus the names shown on every row. After a successful fetch, if the first task
 * carries a drawing id, a second request loads that task's details into a field. The right title
 * button then opens either a drawing viewer built from those details or a node drawing assignment
 * list. The list and details fields are written by the network callbacks and read by the click
 * handlers.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.ImageOverlaysActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureTaskDetails;
import com.mellania.ejianli.bean.MeasureTaskResut;
import com.mellania.ejianli.ui.measure.MeasureNodeAssignDrawListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureTaskListActivity extends BaseActivity {

	private ListView lv;
	/**
	 * Null until the first successful fetch, then replaced by each later one; the row click
	 * handler and onRight1Click both index into it.
	 */
	private List<MeasureTaskResut.MeasureTask> list;
	/**
	 * Stays -1 when the caller passes no "curentTabState" extra, which initDatas treats like any
	 * tab other than 0 or 1.
	 */
	private int curentTabState;
	private String actual_measure_task_id;
	private String name;
	private String assigner_name;
	private String leader_name;
	/**
	 * Sent as the "condition" query parameter; initDatas sets it to 0, 20 or 10 from the tab
	 * state.
	 */
	private int condition;
	/**
	 * Null until getDetail succeeds and reset to null when it fails, so onRight1Click can tell
	 * whether usable details are loaded.
	 */
	private MeasureTaskDetails details;
	private String leaderId;
	private String project_name;

	/**
	 * fetchIntent must run before initDatas, which reads name and curentTabState, and bindViews
	 * before bindListeners, which sets a listener on lv; the first fetch happens in onResume,
	 * which follows onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	// 根据上一个界面数据源包含的固定字段解析数据
	private void fetchIntent() {
		Intent intent = getIntent();
		curentTabState = intent.getIntExtra("curentTabState", -1);
		actual_measure_task_id = intent.getStringExtra("actual_measure_task_id");
		name = intent.getStringExtra("name");
		assigner_name = intent.getStringExtra("assigner_name");
		leader_name = intent.getStringExtra("leader_name");
		leaderId = intent.getStringExtra("leaderId");
		project_name = intent.getStringExtra("c");
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void bindListeners() {
		// 跳转到详情界面
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions match because the adapter is built from the same list assigned in
				// getData.
				MeasureTaskResut.MeasureTask task = list.get(position);
				Intent intent = new Intent(context,
						MeasureTaskDetailsActivity.class);
				intent.putExtra("leaderId", leaderId);
				intent.putExtra("task", task);
				// 判断isAssigner是否是自己
				boolean isAssigner = false;
				String userId = SpUtils.getInstance(context).getString(
						"user_id", "");
				// && binds tighter than ||, so the viewer counts as assigner on tab 1, or on tab 0
				// only when the stored user_id equals task.assigner; on tab 2 it is always false.
				if (curentTabState == 1 || (curentTabState == 0)
						&& userId.equals(task.assigner)) {
					isAssigner = true;
				}
				intent.putExtra("isAssigner", isAssigner);

				intent.putExtra("actual_measure_user_id",
						task.actual_measure_user_id);
				intent.putExtra("actual_measure_user_id",
						task.actual_measure_user_id);
				intent.putExtra("actual_measure_task_id",
						task.actual_measure_task_id);
				// The tapped task's own id goes under "actual_measure_task_id", while this
				// screen's id from the intent becomes the parent id.
				intent.putExtra("parent_actual_measure_task_id",
						actual_measure_task_id);
				context.startActivity(intent);

			}
		});
	}

	/**
	 * Tab 0 gives condition 0, tab 1 gives 20, and any other value, including the missing-extra
	 * default of -1, gives 10.
	 */
	private void initDatas() {
		setBaseTitle(name);
		if (curentTabState == 0) {
			condition = 0;
		} else if (curentTabState == 1) {
			condition = 20;
		} else {
			condition = 10;
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/**
	 * The token comes from preferences and may be null if none is stored; it is sent as the
	 * Authorization header next to the condition and parent task id.
	 */
	private void getData() {
		String token = SpUtils.getInstance(this).get("token", null);
		loadStart();
		final HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("condition", condition + "");
		params.addQueryStringParameter("actual_measure_task_id",
				actual_measure_task_id);
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualMeasureTasksOfNode,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNonet();
						Toast.makeText(context, "请检查网络是否连接，然后重试",
								2000).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							// The same "msg" field holds the task JSON on success and is shown as
							// toast text when errcode is not 200.
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", arg0.result);
							if (Integer.parseInt(errcode) == 200) {
								String result = arg0.result;
								Gson gson = new Gson();
								MeasureTaskResut taskResult = gson.fromJson(
										msg, MeasureTaskResut.class);
								// A fresh adapter is built on each success, so the list never
								// changes under an adapter that is already attached.
								list = taskResult.tasks;
								if (list != null && list.size() > 0) {
									loadSuccess();
									MyAdapter adapter = new MyAdapter(context,
											list);
									lv.setAdapter(adapter);
									if (list != null && list.size() > 0) {
										// The right title button only appears when at least one
										// task came back.
										setRight1ResouceId(R.drawable.measure_draw_sign_white);
										// Only the first task's drawing id decides whether details
										// are fetched, matching onRight1Click, which also acts on
										// the first task alone.
										if (!StringUtil
												.isNullOrEmpty(list.get(0).actual_measure_drawing_id)) {
											getDetail(list.get(0).actual_measure_user_id,
													list.get(0).actual_measure_task_id);
										}
									}
								} else {
									// Reached when "tasks" is missing or empty; onRight1Click then
									// returns early.
									loadNoData();
								}
							} else {
								loadNonet();
								Toast.makeText(context, msg, 2000)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * An inner class, so rows read the activity's assigner_name, leader_name and curentTabState
	 * directly.
	 */
	class MyAdapter extends BaseListAdapter<MeasureTaskResut.MeasureTask> {

		public MyAdapter(Context context,
				List<MeasureTaskResut.MeasureTask> list) {
			super(context, list);
		}

		/**
		 * Views are inflated once and cached in a ViewHolder stored as the view's tag; every
		 * visibility below is set both ways because a recycled row keeps what a previous task set.
		 */
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_measure_ture_list,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tv_code_state = (TextView) convertView
						.findViewById(R.id.tv_code_state_item_measure_true);
				viewHolder.tv_content_zhenggai = (TextView) convertView
						.findViewById(R.id.tv_content_zhenggai_measure_true);
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content_item_measure_true);
				viewHolder.tv_finish_time = (TextView) convertView
						.findViewById(R.id.tv_finish_time_item_measure_true);
				viewHolder.tv_zuzhizhe = (TextView) convertView
						.findViewById(R.id.tv_zuzhizhe_item_measure_true);
				viewHolder.tv_zhuzeren = (TextView) convertView
						.findViewById(R.id.tv_zhuzeren_item_measure_true);
				viewHolder.tv_zuzhizhe_tag = (TextView) convertView
						.findViewById(R.id.tv_zuzhizhe_tag_item_measure_true);
				viewHolder.tv_floor = (TextView) convertView
						.findViewById(R.id.tv_floor_item_measure_true);
				viewHolder.ll_floor = (LinearLayout) convertView
						.findViewById(R.id.ll_floor_item_measure_true);
				viewHolder.ll_expect_time = (LinearLayout) convertView
						.findViewById(R.id.ll_expect_time);
				viewHolder.tv_unit_tag = (TextView) convertView
						.findViewById(R.id.tv_unit_tag);
				viewHolder.iv_draw_sign = (ImageView) convertView
						.findViewById(R.id.iv_draw_sign);
				viewHolder.tv_fujian= (TextView) convertView.findViewById(R.id.tv_fujian);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MeasureTaskResut.MeasureTask task = list.get(position);
			// is_review 为 1 时显示 tv_fujian 标签
			if(task.is_review==1){
				viewHolder.tv_fujian.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tv_fujian.setVisibility(View.GONE);
			}
				// 判断是否是户级别的
				if (StringUtil
						.isNullOrEmpty(task.actual_measure_drawing_id)) {
					viewHolder.tv_floor.setText(task.project_name);
					viewHolder.tv_unit_tag.setText("单位:");
					viewHolder.iv_draw_sign.setVisibility(View.GONE);
				} else {
					viewHolder.tv_floor.setText(task.project_name + ">"
							+ task.unit_name + ">" + task.room_code);
					viewHolder.tv_unit_tag.setText("户:");
					viewHolder.iv_draw_sign.setVisibility(View.VISIBLE);
				}

				// Statuses 1 and 2 show as executing in blue, 3 as confirming in black, 4 as
				// rejected in red, and every other value, such as 0 or 5, as confirmed in green.
				if (task.task_status == 1 || task.task_status == 2) {
					viewHolder.tv_code_state.setText("执行中");
					viewHolder
							.tv_code_state.setTextColor(getResources()
									.getColor(R.color.font_blue));
				} else if (task.task_status == 3) {
					viewHolder.tv_code_state.setText("确定中");
					viewHolder
							.tv_code_state.setTextColor(getResources()
									.getColor(R.color.font_black));
				} else if (task.task_status == 4) {
					String userId = SpUtils.getInstance(context).getString(
							"user_id", "");
					// Same assigner test as the row click handler: the assigner side sees "已驳回"
					// and everyone else "被驳回".
					if (curentTabState == 1 || (curentTabState == 0)
							&& userId.equals(task.assigner)) {
						viewHolder.tv_code_state.setText("已驳回");
					} else {
						viewHolder.tv_code_state.setText("被驳回");
					}
					viewHolder
							.tv_code_state.setTextColor(getResources()
									.getColor(R.color.font_red));
				} else {
					viewHolder.tv_code_state.setText("已确定");
					viewHolder
							.tv_code_state.setTextColor(getResources()
									.getColor(R.color.font_green));
				}

				if (task.need_rectification == 1) {
					viewHolder.tv_content_zhenggai.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_content_zhenggai.setVisibility(View.GONE);
				}
				viewHolder.tv_content.setText(task.name);

				// The assigner and leader names come from the intent, so they are the same on
				// every row.
				if (StringUtil.isNullOrEmpty(assigner_name)) {
					viewHolder.tv_zuzhizhe.setVisibility(View.GONE);
					viewHolder.tv_zuzhizhe_tag.setVisibility(View.GONE);
				} else {
					viewHolder.tv_zuzhizhe.setVisibility(View.VISIBLE);
					viewHolder.tv_zuzhizhe_tag.setVisibility(View.VISIBLE);
					viewHolder.tv_zuzhizhe.setText(assigner_name);
				}
				viewHolder.tv_zhuzeren.setText(leader_name);

				// A task with no expect_time hides the whole expected-time row; otherwise the time
				// is formatted by TimeTools.parseTimeYmd.
				if (StringUtil.isNullOrEmpty(task.expect_time)) {
					viewHolder.ll_expect_time.setVisibility(View.GONE);
				} else {
					viewHolder.ll_expect_time.setVisibility(View.VISIBLE);
					viewHolder.tv_finish_time.setText(TimeTools
							.parseTimeYmd(task.expect_time));
				}

			return convertView;
		}

		class ViewHolder {
			private TextView tv_code_state;
			private TextView tv_content_zhenggai, tv_content;
			private TextView tv_finish_time, tv_zuzhizhe, tv_zuzhizhe_tag,
					tv_zhuzeren, tv_floor,tv_fujian;
			private LinearLayout ll_floor,ll_expect_time;
			private TextView tv_unit_tag;
			private ImageView iv_draw_sign;

		}
	}

	/**
	 * A non-empty user id selects the user-task endpoint with that id; otherwise the task endpoint
	 * is used, e.g. an empty user id and task id "t1" give getActualMeasureTask + "/t1".
	 */
	private void getDetail(String actual_measure_user_id,
			String actual_measure_task_id) {
		loadStart();
		String token = SpUtils.getInstance(context).get("token", null);
		final HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// A cache expiry of 0 makes xUtils fetch this GET from the server instead of returning a
		// cached response.
		http.configCurrentHttpCacheExpiry(0);
		String url = "";
		if (!StringUtil.isNullOrEmpty(actual_measure_user_id)) {//户级别
			url = ConstantUtils.getActualMeasureUserTask + "/"
					+ actual_measure_user_id;
		} else {//节点级别
			url = ConstantUtils.getActualMeasureTask + "/"
					+ actual_measure_task_id;
		}
		http.send(HttpRequest.HttpMethod.GET, url,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNonet();
						// Clearing details here makes onRight1Click return rather than open the
						// viewer with details from an earlier request.
						details = null;
						ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", "getData=" + arg0.result);
							if (Integer.parseInt(errcode) == 200) {
								// getData and this method each call loadStart, so this call ends
								// the second loading state.
								loadSuccess();
								String result = arg0.result;
								new Gson();
								// "msg" is itself a JSON object; only its "task" member is
								// converted to MeasureTaskDetails.
								JSONObject msgObject = new JSONObject(msg);
								details = JsonUtils.ToGson(
										msgObject.getString("task"),
										MeasureTaskDetails.class);
							} else {
								details = null;
								loadNonet();
								Toast.makeText(context, "请检查网络是否连接，然后重试",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Does nothing until a non-empty list has loaded, and acts only on the first task; with a
	 * drawing id it also needs loaded details, and it reads details.drawing for the drawing's
	 * metadata.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		if (list == null || list.isEmpty()) {
			return;
		}
		if (!StringUtil.isNullOrEmpty(list.get(0).actual_measure_drawing_id)) {
			// 详情尚未加载或加载失败
			if (details == null) {
				return;
			}
			Intent intent = new Intent(context, ImageOverlaysActivity.class);
			// When details carry a mark, its drawing id is used and the mark itself is passed as
			// "localmark"; otherwise the first task's drawing id is the fallback.
			if (details.mark != null)
				intent.putExtra("actual_measure_drawing_id",
						details.mark.actual_measure_drawing_id);
			else
				intent.putExtra("actual_measure_drawing_id",
						list.get(0).actual_measure_drawing_id);
			intent.putExtra("room_code", details.drawing.room_code);
			intent.putExtra("unit_name", details.drawing.unit_name);
			intent.putExtra("project_id", details.project_id);
			intent.putExtra("project_name", details.project_name);
			// Opens the drawing viewer in look-only mode.
			intent.putExtra("is_only_look", true);
			// Width and height are appended to "" so the viewer receives them as strings.
			intent.putExtra("page1_width",
					details.drawing.page1_width + "");
			intent.putExtra("page1_height",
					details.drawing.page1_height + "");
			intent.putExtra("url_path", details.drawing.mime);
			intent.putExtra("pdf_name", details.drawing.name);
			if (details.mark != null)
				intent.putExtra("localmark", details.mark);
			startActivity(intent);
		} else {
			Intent intent = new Intent(context,
					MeasureNodeAssignDrawListActivity.class);
			// A non-empty distribution_maps opens the list as pageType 2 with the first task's id;
			// otherwise pageType 1 is sent with no task id.
			if (!StringUtil.isNullOrEmpty(list.get(0).distribution_maps)) {

				intent.putExtra("actual_measure_task_id",
						list.get(0).actual_measure_task_id);
				intent.putExtra("pageType", 2);
			} else
				intent.putExtra("pageType", 1);
			startActivity(intent);

		}

	}

}
