/*
 * Builds a project workspace screen: two grids of feature tiles, each tile a NineInfo with an id,
 * a name, an icon and a badge count. initTopData reads the user's unit type and role from
 * preferences and chooses which tiles go into the top and bottom lists. A tap is dispatched by
 * tile id to the matching screen; most tiles need a selected sub-project (project_id) and
 * otherwise open FloorList_mian. onResume reloads that selection from per-user, per-group
 * preference keys, then runs up to three network requests that write badge numbers into the shared
 * tile lists and rebind the grids.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.base.project.AccidentTreatment;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.base.project.MonthWeekDayReportActivity;
import com.mellania.ejianli.base.project.RiskAssessment;
import com.mellania.ejianli.base.project.Schedules;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.JlhlBackCountBean;
import com.mellania.ejianli.bean.NineInfo;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.model.ProjectDetailsModel;
import com.mellania.ejianli.monthly.MonthlyMeasurement;
import com.mellania.ejianli.project.tasklist.JLTaskListActivity;
import com.mellania.ejianli.ui.jlhl.CoordinationMattersActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.SafetyManagementActivity;
import com.mellania.ejianli.ui.jlhl.task.JiafangbaoyanHuizongListActivity;
import com.mellania.ejianli.ui.jlhl.task.JianliBaoyanHuizongTaskListAcitivity;
import com.mellania.ejianli.ui.jlhl.task.SgbyZiliaoqianqueActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongBaoyanHuizongTaskListAcitivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongfangManageActivity;
import com.mellania.ejianli.ui.jlhl.task.TaskManageActivity;
import com.mellania.ejianli.ui.jlhl.task.TopCodeListActivity;
import com.mellania.ejianli.ui.jlhl.task.WorkPathActivity;
import com.mellania.ejianli.ui.newhostory.HistoryMainActivity;
import com.mellania.ejianli.ui.notice.GetTaskProjectsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.MyGridView;
import com.google.gson.Gson;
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
 * Screen that owns both tile grids, the current group and sub-project selection, and the badge
 * refresh requests. The layout must be set in onCreate before any other method touches a view
 * field.
 */
public class InProjectDetails extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_choose_project;
	private TextView tv_project_name;
	private MyGridView mgv_top;
	private MyGridView mgv_bottom;
	private ImageView iv_open;
	/**
	 * The adapters hold these same list objects, so the badge callbacks change NineInfo.num in
	 * place and then rebind the grids to redraw.
	 */
	private List<NineInfo> topDatas = new ArrayList<NineInfo>();
	private List<NineInfo> bottomDatas = new ArrayList<NineInfo>();
	private GridViewItemAdapter topViewItemAdapter;
	private GridViewItemAdapter bottomViewItemAdapter;
	private LinearLayout ll_more;

	/**
	 * Result code 101 is matched in onActivityResult as its own branch, separate from
	 * Activity.RESULT_OK.
	 */
	private int RESULT_CODE = 101;

	/**
	 * The one request code used for every startActivityForResult call here, so onActivityResult
	 * tells the calls apart by result code and typeProject.
	 */
	private int REQUEST_CODE = 1;

	/**
	 * Id of the selected sub-project. Null or empty means nothing is selected, and most tiles then
	 * send the user to the picker instead.
	 */
	private String project_id;

	/**
	 * Tells onActivityResult which follow-up screen to open on RESULT_OK; the task-management tile
	 * sets it to "2".
	 */
	private String typeProject;
	private String project_name;
	private InProjectGroups inprojectGroups;
	private String unit_type;
	private String user_type_id;
	private String project_group_id;
	private String project_group_name;
	private String project_or_group;

	private String projectinfo;
	private String unit_id;
	private JlhlBackCountBean jlhlBackCountBean;

	/**
	 * Order matters: fetchIntent parses the extras, bindViews fills the view fields, and only then
	 * can bindListener and initTopData use those views and the adapters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setViewTitleAndLoad(R.layout.in_project_details);
		fetchIntent();
		bindViews();

		bindListener();
		initTopData();
	}

	/**
	 * Runs after onCreate and again each time the screen returns, so a sub-project chosen on
	 * another screen is picked up here and the badges are refreshed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 重新获取项目id与name
		String userId = SpUtils.getInstance(context)
				.getString("user_id", "");
		// This local shadows the field of the same name; the field keeps the value initTopData
		// loaded.
		String project_group_id = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		if (!StringUtil.isNullOrEmpty(userId)
				&& !StringUtil.isNullOrEmpty(project_group_id)) {
			// Keys are user id + group id + suffix, so each user and group keeps its own
			// selection; for example user "u7" in group "g3" reads "u7g3projectid".
			project_id = SpUtils.getInstance(context).getString(
					userId + project_group_id + "projectid", null); // project_id
			project_name = SpUtils.getInstance(context).getString(
					userId + project_group_id + "project_name", null);// 项目name

			String project_or_goup = SpUtils.getInstance(context).getString(
					userId + project_group_id + "project_or_group", "");
			// The header keeps its old text when no name is stored.
			if (!StringUtil.isNullOrEmpty(project_name)) {
				tv_project_name.setText(project_name);
			}
			Util.saveProjectInfor(context, project_id, project_name);
			// Copies the per-user flag to the plain "project_or_group" key, where code that does
			// not know the composite key can read it.
			SpUtils.getInstance(getApplicationContext()).save(
					"project_or_group", project_or_goup);
		}
		// The backlog URL ends with project_id, so this request is made only after a sub-project
		// is chosen.
		if (!TextUtils.isEmpty(project_id)) {
			getJlhlBacklogCount();
		}

		// Runs even with no project_id; getShigongfangTaskNumber falls back to a group-wide
		// request in that case.
		if (Util.isCurrentUnitIsShigongfang(context)) {
			getShigongfangTaskNumber();
		}
		// The safety badge is keyed by project_group_id only, so it is requested on every resume.
		getAquanguanliNumber();
	}

	/**
	 * The second argument of ItemOnclick chooses the list that the tapped position indexes: 2 for
	 * the top grid, 1 for the bottom grid.
	 */
	private void bindListener() {
		ll_choose_project.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		mgv_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ItemOnclick(position, 2);
			}

		});
		mgv_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ItemOnclick(position, 1);
			}
		});

	}

	/**
	 * Dispatches on NineInfo.id rather than on position, so the same id works whatever order
	 * initTopData gave the tiles for this unit type. An id with no case, such as 10, falls to
	 * default and does nothing.
	 */
	private void ItemOnclick(int position, int type) {
		// 1表bottomDatas,2表topDatas
		List<NineInfo> data = new ArrayList<NineInfo>();
		if (type == 1) {
			data = bottomDatas;
		} else {
			data = topDatas;

		}
		switch (data.get(position).id) {
		// 施工报验
		case 1:
			if (!StringUtil.isNullOrEmpty(project_id)) {

				// The unit type is read again from preferences as a number: types 2 and 3 open one
				// summary list, 4 opens another, and any other value opens the third.
				int unit_type = Integer.parseInt(SpUtils.getInstance(context)
						.getString("unit_type", ""));
				if (unit_type == 3 || unit_type == 2) {
					Intent shigongInten = new Intent(context,
							ShigongBaoyanHuizongTaskListAcitivity.class);
					startActivity(shigongInten);
				} else if (unit_type == 4) {
					Intent shigongInten = new Intent(context,
							JianliBaoyanHuizongTaskListAcitivity.class);
					startActivity(shigongInten);
				} else {
					Intent shigongInten = new Intent(context,
							JiafangbaoyanHuizongListActivity.class);
					startActivity(shigongInten);
				}

			} else {
				ToastUtils.shortgmsg(context,"请先选择单体");

				// The toPage code lets the picker know which feature to continue to once a
				// sub-project is picked.
				startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_SGBY);

			}
			break;
		case 2:
			// 任务管理
			if (!"2".equals(user_type_id) && !"1".equals(user_type_id)
					&& !"404".equals(user_type_id)) {
				Intent intent = new Intent(context,
						GetTaskProjectsActivity.class);
				intent.putExtra("isExistProject", false);
				startActivityForResult(intent, REQUEST_CODE);

				// Clears the global "projectid" key before the new pick; the per-user keys are
				// left as they are.
				SpUtils.getInstance(context).save("projectid", "");

				typeProject = "2";

			} else {
				if (!StringUtil.isNullOrEmpty(project_id)) {
					Intent intent = new Intent(context, TaskManageActivity.class);

					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "请先选择单体",
							Toast.LENGTH_SHORT).show();
					startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_TASK_MANAGE);
				}

			}
			break;
		// 历史数据
		case 3:
			// The history screen receives the group id under "projectId" and the sub-project id
			// under "floorId".
			Intent intentHistory = new Intent(context, HistoryMainActivity.class);
			if (!StringUtil.isNullOrEmpty(project_id)) {
				intentHistory.putExtra("projectId", project_group_id);
				 intentHistory.putExtra("floorId", project_id);
				intentHistory.putExtra("name", project_name);
				startActivity(intentHistory);
			} else {
				ToastUtils.shortgmsg(context, "请先选择单体");
				startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_LSSJ);
			}

			break;
		case 4:
			// 参考资料
			Intent intent = new Intent(context, ReferenceMaterialActivity.class);
			// Uses the InProjectGroups that fetchIntent parsed from the "projectInfo" extra.
			intent.putExtra("system", inprojectGroups.getSystem());
			startActivity(intent);
			break;
		// 监理通知
		case 5:
			Intent intent4 = new Intent(context, NoticeInterface.class);
			startActivity(intent4);
			break;
		// 工程状态
		case 6:
			Intent intenta = new Intent(context, EngineeringState.class);
			if (!StringUtil.isNullOrEmpty(project_id)) {
				intenta.putExtra("projectId", project_id);
				intenta.putExtra("project_name", project_name);
				intenta.putExtra("floor_name", project_name);
				intenta.putExtra("project_or_group", project_or_group);
				intenta.putExtra("boolean", "1");
				startActivity(intenta);
			} else {
				ToastUtils.shortgmsg(context, "请先选择单体");
				startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_GCZT);
			}

			break;
		// 施工处理
		case 7:
			Intent accidenttreatment = new Intent(context,
					AccidentTreatment.class);

			if (!StringUtil.isNullOrEmpty(project_id)) {
				accidenttreatment.putExtra("floorId", project_id);
				startActivity(accidenttreatment);
			} else {

				ToastUtils.shortgmsg(context, "请先选择单体");
				startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_SGCL);

			}

			break;
		// 监理日志
		case 8:
			Intent intent3 = new Intent(context, JournalManageActivity.class);
			startActivity(intent3);
			break;
		// 月报周报
		case 9:
			// Passes on the raw "projectInfo" JSON string unchanged, not the parsed object.
			Intent intent1 = new Intent(this,
					MonthWeekDayReportActivity.class);
			intent1.putExtra("project_group_id", project_group_id);
			intent1.putExtra("projectinfo", projectinfo);
			startActivity(intent1);
			break;

		/** 项目简介 */
		case 11:
			/** 项目简介 */
			Intent intent11 = new Intent(context, InProjectDescription.class);
			startActivity(intent11);
			break;
		case 12:
			/** 会议 */
			Intent intent12 = new Intent(context, Meeting.class);
			intent12.putExtra("projectId", project_group_id);
			intent12.putExtra("showAdd", true);
			intent12.putExtra("project_group_name", project_group_name);
			intent12.putExtra("has_jianli", true);
			startActivity(intent12);
			break;
		case 13:
			/** 会审变更 */
			Intent intent13 = new Intent(context, DesignDocumentActivity.class);
			// Only null is checked here, not empty, and the screen opens in both cases, with or
			// without the extras.
			if (project_id != null) {
				intent13.putExtra("project_name", project_name);
				intent13.putExtra("projectId", project_id);
			}
			startActivity(intent13);
			break;
		case 14:
			// 风险评估
			Intent intent14 = new Intent(this, RiskAssessment.class);
			// Unlike most tiles, risk assessment opens even when project_id is null or empty and
			// passes that value as it is.
			intent14.putExtra("projectId", project_id);
			intent14.putExtra("project_name", project_name);
			startActivity(intent14);
			break;
		case 15:
			// 进度任务
			Intent intent15 = new Intent(context, Schedules.class);
			if (!StringUtil.isNullOrEmpty(project_id)) {
				intent15.putExtra("floorId", project_id);
				intent15.putExtra("project_group_id", project_group_id);
				startActivity(intent15);
			} else {
				startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_JDGL);
				ToastUtils.shortgmsg(context, "请先选择单体");
			}
			break;
		case 16:
			// 月计量
			Intent intent16 = new Intent(context, MonthlyMeasurement.class);
			if (!StringUtil.isNullOrEmpty(project_id)) {
				intent16.putExtra("project_name", project_name);
				startActivity(intent16);
			} else {
				startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_YJL);
				ToastUtils.shortgmsg(context, "请先选择单体");
			}
			break;
		case 17:
			// 协调事宜
			Intent intent17 = new Intent(context, CoordinationMattersActivity.class);
			intent17.putExtra("project_group_id", project_group_id);
			intent17.putExtra("project_name", project_name);
			startActivity(intent17);
			break;
		case 18:
			// 资料欠缺
			if (!StringUtil.isNullOrEmpty(project_id)) {
				Intent intent18 = new Intent(context, SgbyZiliaoqianqueActivity.class);
				startActivity(intent18);
			} else {
				startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_ZLQQ);
				ToastUtils.shortgmsg(context, "请先选择单体");
			}
			break;
		case 19:
			// 施工轨迹
			Intent intent19 = new Intent(context, WorkPathActivity.class);
			startActivity(intent19);
			break;

		// 施工管理
		case 20:
			// Construction management takes no extras; only the current project_id is logged.
			UtilLog.e("tag", "project_id:" + project_id);
			Intent intent20 = new Intent(context, ShigongfangManageActivity.class);
			startActivity(intent20);

			break;

			// 安全管理
		case 21:
			UtilLog.e("tag", "进入安全管理");
			Intent intent21 = new Intent(context, SafetyManagementActivity.class);
			startActivity(intent21);
			break;
		case 22:
			// 工程节点
			UtilLog.e("tag", "进入工程节点");
			if (!StringUtil.isNullOrEmpty(project_id)) {
				Intent intent22 = new Intent(context, TopCodeListActivity.class);
				startActivity(intent22);
			} else {
				startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_GCJD);
				ToastUtils.shortgmsg(context, "请先选择单体");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Must run after setViewTitleAndLoad has inflated the layout, or findViewById finds none of
	 * these ids.
	 */
	private void bindViews() {
		ll_choose_project = (LinearLayout) findViewById(R.id.ll_choose_project);
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		mgv_top = (MyGridView) findViewById(R.id.mgv_top);
		mgv_bottom = (MyGridView) findViewById(R.id.mgv_bottom);
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		iv_open = (ImageView) findViewById(R.id.iv_open);
	}

	private void fetchIntent() {
		// The "projectInfo" extra is a JSON string; it is kept raw for the monthly report tile and
		// parsed here for the reference-material tile.
		projectinfo = getIntent().getStringExtra("projectInfo");
		inprojectGroups = JsonUtils.ToGson(projectinfo, InProjectGroups.class);
	}

	/**
	 * Two outcomes are handled. Result code 101 carries "name", "project_id" and
	 * "project_or_group" and becomes the current selection. RESULT_OK carries "name", "id" and
	 * "isProject" and is sent on to a screen chosen by typeProject.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
			project_name = data.getStringExtra("name");
			project_id = data.getStringExtra("project_id");
			project_or_group = data.getStringExtra("project_or_group");
			// Updates the global "projectid" key as well as the per-user keys that
			// saveProjectInfor writes.
			SpUtils.getInstance(getApplicationContext()).save("projectid",
					project_id);
			tv_project_name.setText(project_name);
			// saveProjectInfor always stores "1" as the per-user project_or_group flag, whatever
			// this result returned.
			saveProjectInfor(project_id, project_name);

		} else if (requestCode == REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {

			// This local shadows the field, so on RESULT_OK the header and the current selection
			// stay as they were.
			String project_name = data.getStringExtra("name");
			String project_id_now = data.getStringExtra("id");

			boolean isProject = data.getBooleanExtra("isProject", false);

			// Both branches save the pick per user; each opens its own screen with the group name
			// under "project_name" and the picked name under "name".
			if ("1".equals(typeProject)) {

				saveProjectInfor(project_id_now, project_name);

				Intent intent = new Intent(context, NoticeInterface.class);
				intent.putExtra("projectId", project_id_now);
				intent.putExtra("project_name", project_group_name);
				intent.putExtra("name", project_name);
				intent.putExtra("isProject", isProject);

				startActivity(intent);
			} else if ("2".equals(typeProject)) {

				saveProjectInfor(project_id_now, project_name);

				Intent intent = new Intent(context, JLTaskListActivity.class);
				intent.putExtra("projectId", project_id_now);
				intent.putExtra("project_name", project_group_name);
				intent.putExtra("name", project_name);
				intent.putExtra("isProject", isProject);

				startActivity(intent);
			}

		}
	}

	/**
	 * 这个方法用来获取九宫格上每个项目的角标
	 */
	private void getJlhlBacklogCount() {
		// The stored token is sent as the Authorization header with no prefix added here.
		String token = SpUtils.getInstance(getApplication()).get("token", null);
		String url = ConstantUtils.getJlhlBacklogCount + "/" + project_id;
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 makes each resume fetch fresh counts instead of a cached response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		// 0是根项目
		params.addQueryStringParameter("condition", "0");
		// 0是监理1是施工
		params.addQueryStringParameter("belong", "0");
		params.addHeader("Authorization", token);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilLog.e("tagF", arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						try {

							JSONObject jsonObject = new JSONObject(arg0.result);
							// The response wraps its payload: "msg" is itself a JSON string, which
							// Gson turns into a JlhlBackCountBean below.
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");

							UtilLog.e("tag", arg0.result);

							if (Integer.parseInt(errcode) == 200) {
								Gson gson = new Gson();
								jlhlBackCountBean = gson.fromJson(msg,
										JlhlBackCountBean.class);
								// Both lists are scanned because, depending on unit type, a tile
								// with id 1, 2 or 5 can be in either grid; ids 1, 5 and 2 take
								// inspect, notice and taskTotal.
								for (int i = 0; i < topDatas.size(); i++) {
									if (topDatas.get(i).id == 1) {
										// 施工报验
										topDatas.get(i).num = jlhlBackCountBean.inspect; // 设置上角标  
									} else if (topDatas.get(i).id == 5) {
										// 监理通知
										topDatas.get(i).num = jlhlBackCountBean.notice;
									} else if (topDatas.get(i).id == 2) {
										// 任务管理
										topDatas.get(i).num = jlhlBackCountBean.taskTotal;
									}
								}
								for (int i = 0; i < bottomDatas.size(); i++) {
									if (bottomDatas.get(i).id == 1) {
										// 施工报验
										bottomDatas.get(i).num = jlhlBackCountBean.inspect; // 设置上角标  
									} else if (bottomDatas.get(i).id == 5) {
										// 监理通知
										bottomDatas.get(i).num = jlhlBackCountBean.notice;
									} else if (bottomDatas.get(i).id == 2) {
										// 任务管理
										bottomDatas.get(i).num = jlhlBackCountBean.taskTotal;
									}
								}

								// Once onCreate has run, the adapter field is not null, so a new
								// adapter over the same list is set, which makes the grid redraw
								// every tile with its new num.
								if (null != topViewItemAdapter) {
									topViewItemAdapter = new GridViewItemAdapter(
											topDatas, context, 2);
									mgv_top.setAdapter(topViewItemAdapter);
								} else {
									topViewItemAdapter.notifyDataSetChanged();
								}
								if (null != bottomViewItemAdapter) {
									bottomViewItemAdapter = new GridViewItemAdapter(
											bottomDatas, context, 1);
									mgv_bottom.setAdapter(bottomViewItemAdapter);
								} else {
									bottomViewItemAdapter
											.notifyDataSetChanged();
								}

								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 施工方的任务管理在线用数量是任务管理+会议+通知，
	 */
	private void getShigongfangTaskNumber() {
		// Counts for the construction-management tile (id 20), fetched with belong "1" where
		// getJlhlBacklogCount uses "0".
		String token = SpUtils.getInstance(getApplication()).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();

		String url;
		// 0是根项目
		params.addQueryStringParameter("condition", "0");
		// 项目id为空就是在施工管理单体里
		if (StringUtil.isNullOrEmpty(project_id)) {
			url = ConstantUtils.getJlhlBacklogCount + "/" + 0;
			params.addQueryStringParameter("project_group_id", project_group_id);
		} else {
			url = ConstantUtils.getJlhlBacklogCount + "/" + project_id;
		}

		// 0是监理1是施工
		params.addQueryStringParameter("belong", "1");
		params.addHeader("Authorization", token);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,	new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilLog.e("tagF", arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						try {

							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");

							UtilLog.e("tag", arg0.result);

							if (Integer.parseInt(errcode) == 200) {

								Gson gson = new Gson();
								jlhlBackCountBean = gson.fromJson(msg,JlhlBackCountBean.class);
								for (int i = 0; i < topDatas.size(); i++) {
									// The badge is a sum: taskTotal 3, meeting 1 and notice 2 give
									// 6; a sum of 120 is shown as "99+" by the adapter.
									if (topDatas.get(i).id == 20) {
										// 任务管理+会议+通知
										topDatas.get(i).num = 
												(jlhlBackCountBean.taskTotal		+
												jlhlBackCountBean.meeting 			+
												jlhlBackCountBean.notice);
									}
								}
								for (int i = 0; i < bottomDatas.size(); i++) {
									if (bottomDatas.get(i).id == 20) {
										// 任务管理+会议+通知
										bottomDatas.get(i).num = 
												(jlhlBackCountBean.taskTotal		+
												jlhlBackCountBean.meeting 			+
												jlhlBackCountBean.notice);
									}
								}
								if (null != topViewItemAdapter) {
									topViewItemAdapter = new GridViewItemAdapter(
											topDatas, context, 2);
									mgv_top.setAdapter(topViewItemAdapter);
								} else {
									topViewItemAdapter.notifyDataSetChanged();
								}
								if (null != bottomViewItemAdapter) {
									bottomViewItemAdapter = new GridViewItemAdapter(
											bottomDatas, context, 1);
									mgv_bottom.setAdapter(bottomViewItemAdapter);
								} else {
									bottomViewItemAdapter.notifyDataSetChanged();
								}
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	
	/** 
	 * 获取安全管理的角标数量 
	 */  
    private void getAquanguanliNumber() {  
        // The count comes from ProjectDetailsModel as an Integer; a null result leaves the badge
        // as it was.
        ProjectDetailsModel.getAnqunguanliNumber(context, project_group_id, new OnRequestSuccessListener<Integer>() {  
            @Override  
            public void onSuccess(Integer result) {  
                 if (result != null) {  
                        // Only the top list is scanned because initTopData always appends the
                        // safety tile (id 21) to topDatas.
                        for (int i = 0; i < topDatas.size(); i++) {  
                            if (topDatas.get(i).id == 21) {  
                                // 安全管理角标  
                                topDatas.get(i).num = result;                             
                            }  
                        }  
                    if (null != topViewItemAdapter) {  
                        topViewItemAdapter = new GridViewItemAdapter(  
                                topDatas, context, 2);  
                        mgv_top.setAdapter(topViewItemAdapter);  
                    } else {  
                        topViewItemAdapter.notifyDataSetChanged();  
                    }  
                  }  
            }  
        });  
    }  
	

	
	/**
	 * Adapter for one tile grid. Type 1 inflates the bottom-row layout and any other type the
	 * top-row layout; each cell shows the name, an icon chosen by id, and a badge when num is not
	 * zero.
	 */
	private class GridViewItemAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private List<NineInfo> nineInfo;
		/**
		 * Set only through the constructor; the activity passes 2 for the top grid and 1 for the
		 * bottom grid.
		 */
		private int type = 1;

		public GridViewItemAdapter(List<NineInfo> nineInfo, Context context,
				int type) {
			inflater = LayoutInflater.from(context);
			this.nineInfo = nineInfo;
			this.type = type;
		}

		@Override
		public int getCount() {
			return nineInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return nineInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled cell already holds its ViewHolder in its tag, so findViewById runs only
			// when a cell is first inflated.
			if (convertView == null) {
				if (type == 1) {
					convertView = inflater.inflate(
							R.layout.item_jianlihulian_bottom, null);
				} else {
					convertView = inflater.inflate(
							R.layout.item_jianlihulian_top, null);
				}

				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				viewHolder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_name.setText(nineInfo.get(position).name);

			// 施工报验和监理通知打印角标数量
			if (nineInfo.get(position).id == 1
					|| nineInfo.get(position).id == 5) {
				// Logs the badge values of tiles 1 and 5 on each bind; this does not change what
				// is displayed.
				UtilLog.e("tag", nineInfo.get(position).num
						+ "--nineInfo.get(position).num");
			}
			// 如果有未办件就把数量显示在上角标，否则设置成不可见
			if (!TextUtils.isEmpty(nineInfo.get(position).num + "")
					&& nineInfo.get(position).num != 0) {
				int num = nineInfo.get(position).num;
				// Values above 99 are capped to "99+" so the badge fits; for example 150 displays
				// as "99+" and 42 as "42".
				if (num > 99) {
					viewHolder.tv_num.setText("99+");
				} else {
					viewHolder.tv_num.setText("" + nineInfo.get(position).num);

				}
				viewHolder.tv_num.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_num.setVisibility(View.GONE);
			}

			// For ids 1 to 17 the switch picks a fixed drawable and ignores NineInfo.image; for
			// example the log tile (id 8) is created with image ckzl but draws jlrz. Ids 18 to 20
			// and the default case use the tile's own image, and the default case skips an image
			// of 0.
			int imageResouce = nineInfo.get(position).image;
			switch (nineInfo.get(position).id) {

			case 1:// 施工报验
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.sgby));
				break;

			case 2:// 任务管理
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.rwgl));
				break;
			case 3:// 历史数据
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.lssj));
				break;
			case 4:// 参考资料
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ckzl));
				break;

			case 5:// 监理通知
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.tz));
				break;

			case 6:// 工程状态
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.gczt));
				break;

			case 7:// 施工处理
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.sgcl));
				break;
			case 8:// 监理日志
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.jlrz));
				break;
			case 9:// 月报周报
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ybzb));
				break;
			case 10:// 电视机
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.dsj));
				break;
			case 11:// 项目简介
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.xmjj));
				break;
			case 12:// 会议
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.hy));
				break;
			case 13:// 会审变更
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.hsbg));
				break;

			case 14:// 风险评估
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.fxpg));
				break;

			case 15:// 进度任务
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.rwgl));
				break;

			case 16:// 月度造价
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.rwgl));
				break;
			case 17:// 协调事宜
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.rwgl));
				break;

			case 18:// 资料欠缺
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(imageResouce));
				break;

			case 19:// 施工轨迹
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(imageResouce));
				break;

			case 20:// 施工管理
				viewHolder.iv_icon.setBackgroundDrawable(getResources()
						.getDrawable(imageResouce));
				break;

			default:
				if (imageResouce != 0) {
					viewHolder.iv_icon.setBackgroundDrawable(getResources()
							.getDrawable(imageResouce));
				}

				break;
			}

			return convertView;
		}

		/**
		 * Holds the three child views of one cell so that a recycled view can be rebound without
		 * looking them up again.
		 */
		class ViewHolder {
			public ImageView iv_icon;
			public TextView tv_name;
			public TextView tv_num;

		}
	}

	/**
	 * The selector row opens FloorList_mian for a result with REQUEST_CODE; the "more" row hides
	 * or shows the bottom grid and swaps the arrow icon to match.
	 */
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);

		switch (arg0.getId()) {
		case R.id.ll_choose_project:
			Intent intent = new Intent(this, FloorList_mian.class);
			intent.putExtra("Floor_intent_id", "1");
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.ll_more:
			// The grid's current visibility is the only toggle state; nothing else records whether
			// the bottom grid is open.
			if (mgv_bottom.getVisibility() == View.VISIBLE) {
				mgv_bottom.setVisibility(View.GONE);
				iv_open.setImageDrawable(getResources().getDrawable(
						R.drawable.jlhl_right));
			} else {
				mgv_bottom.setVisibility(View.VISIBLE);
				iv_open.setImageDrawable(getResources().getDrawable(
						R.drawable.jlhl_bottom));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Loads the user context from preferences, builds every possible tile, then adds only those
	 * allowed for this unit type and role to the two lists. After that it creates both adapters
	 * and hides the bottom grid when it has no tiles. It must run once: a second call would append
	 * duplicate tiles to the same lists.
	 */
	private void initTopData() {
		unit_type = SpUtils.getInstance(context).get("unit_type", null);
		user_type_id = SpUtils.getInstance(context).get("user_type_id", null);
		unit_id = SpUtils.getInstance(context).get("unit_id", null);
		project_group_id = SpUtils.getInstance(context).get("project_group_id",
				null);
		project_group_name = SpUtils.getInstance(context).get(
				"project_group_name", null);
		// The group name becomes the screen title; without it the base title is left as it is.
		if (project_group_name != null) {
			setBaseTitle(project_group_name);
		}

		NineInfo sgby = new NineInfo();
		sgby.name = "施工报验";
		sgby.id = 1;
		sgby.image = R.drawable.sgby;

		NineInfo rwgl = new NineInfo();
		rwgl.name = "任务管理";
		rwgl.id = 2;
		rwgl.image = R.drawable.rwgl;

		NineInfo tz = new NineInfo();
		tz.name = "监理通知";
		tz.id = 5;
		tz.image = R.drawable.tz;

		NineInfo gczt = new NineInfo();
		gczt.name = "工程状态";
		gczt.id = 6;
		gczt.image = R.drawable.gczt;

		NineInfo jlrz = new NineInfo();
		jlrz.name = "监理日志";
		jlrz.id = 8;
		// The log tile is given the ckzl image, but the adapter draws jlrz for id 8 anyway.
		jlrz.image = R.drawable.ckzl;

		NineInfo ybzb = new NineInfo();
		ybzb.name = "月报周报";
		ybzb.id = 9;
		ybzb.image = R.drawable.ybzb;

		NineInfo hy = new NineInfo();
		hy.name = "会议";
		hy.id = 12;
		hy.image = R.drawable.hy;

		NineInfo hsbg = new NineInfo();
		hsbg.name = "会审变更";
		hsbg.id = 13;
		hsbg.image = R.drawable.hsbg;
		// 进度任务
		NineInfo jdrw = new NineInfo();
		jdrw.name = "进度任务";
		jdrw.id = 15;
		jdrw.image = R.drawable.hsbg;

		// 月度造价
		NineInfo ydzjgl = new NineInfo();
		ydzjgl.name = "月度造价";
		ydzjgl.id = 16;
		ydzjgl.image = R.drawable.hsbg;

		// 协调事宜
		NineInfo xtsy = new NineInfo();
		xtsy.name = "协调事宜";
		xtsy.id = 17;
		xtsy.image = R.drawable.hsbg;

		NineInfo zlqq = new NineInfo();
		zlqq.name = "资料欠缺";
		zlqq.id = 18;
		zlqq.image = R.drawable.zlqq;

		// 施工轨迹
		NineInfo guiji = new NineInfo();
		guiji.name = "轨迹";
		guiji.id = 19;
		guiji.image = R.drawable.zhgl_guji;

		// 施工管理入口
		NineInfo shigongguanli = new NineInfo();
		shigongguanli.name = "施工管理";
		shigongguanli.id = 20;
		shigongguanli.image = R.drawable.zhgl_sggl;

		// 安全管理
		NineInfo aqgl = new NineInfo();
		aqgl.name = "安全管理";
		aqgl.id = 21;
		aqgl.image = R.drawable.aqgl_inco;

		// 工程节点
		NineInfo gcjd = new NineInfo();
		gcjd.name = "工程节点";
		gcjd.id = 22;
		gcjd.image = R.drawable.app_gcjd;

		// Tile sets by unit type: "1", "7" and "8" get three top tiles (four with level "1") and
		// four bottom tiles; "4" gets six top and two bottom; "2" and "3" get four top and three
		// bottom. Unit types not listed here get no tiles from this chain.
		if ("1".equals(unit_type) || "7".equals(unit_type)
				|| "8".equals(unit_type)) {
			topDatas.add(sgby);
			topDatas.add(tz);
			topDatas.add(jlrz);
			if ("1".equals(SpUtils.getInstance(context).get("level", ""))) {
				topDatas.add(gcjd);
			}
			bottomDatas.add(gczt);
			bottomDatas.add(hsbg);
			bottomDatas.add(ybzb);
			bottomDatas.add(rwgl);

		} else if ("4".equals(unit_type)) {
			// 监理单位
			topDatas.add(sgby);
			topDatas.add(rwgl);
			topDatas.add(tz);
			topDatas.add(jlrz);
			topDatas.add(ybzb);
			topDatas.add(zlqq);
			bottomDatas.add(gczt);
			bottomDatas.add(hsbg);

		} else if ("2".equals(unit_type) || "3".equals(unit_type)) {
			// 施工方
			topDatas.add(sgby);
			topDatas.add(tz);
			topDatas.add(zlqq);
			topDatas.add(shigongguanli);
			bottomDatas.add(gczt);
			bottomDatas.add(hsbg);
			bottomDatas.add(hy);

		} else if ("6".equals(unit_type) || "9".equals(unit_type)) {
			topDatas.add(hsbg);

		} else if ("5".equals(unit_type) || "17".equals(unit_type)) {
			topDatas.add(tz);
			topDatas.add(jlrz);
			topDatas.add(ybzb);

		} else if ("15".equals(unit_type)) {

			topDatas.add(tz);
			topDatas.add(gczt);

		} else if ("16".equals(unit_type)) {

			topDatas.add(tz);
			topDatas.add(gczt);
			topDatas.add(hsbg);

		}
		// Level "1" adds the project-node tile above and also widens who can see the track tile
		// below.
		String level = SpUtils.getInstance(context).get("level", "");

		// 施工方显示轨迹
		if (Util.isCurrentUnitIsShigongfang(context)) {
			bottomDatas.add(guiji);
		} else if (Util.isCurrentUnitIsJianli(context)
				&& ("1".equals(user_type_id) || "2".equals(user_type_id) || "1"
						.equals(level))) {
			// 如果是监理方决策人或者管理人就可以看到
			bottomDatas.add(guiji);
		} else if (!Util.isCurrentUnitIsShigongfang(context)
				&& !Util.isCurrentUnitIsJianli(context) && "1".equals(level)) {
			// 既不是监理也不是施工方时，有管理权限才显示
			bottomDatas.add(guiji);
		}

		// The safety tile is appended whatever the unit type, so topDatas is never empty; this is
		// what lets getAquanguanliNumber search only the top list.
		topDatas.add(aqgl);

		// Top adapters use type 2 and bottom adapters type 1, matching the values that ItemOnclick
		// and the refresh callbacks use.
		topViewItemAdapter = new GridViewItemAdapter(topDatas, context, 2);
		bottomViewItemAdapter = new GridViewItemAdapter(bottomDatas, context, 1);
		mgv_top.setAdapter(topViewItemAdapter);
		mgv_bottom.setAdapter(bottomViewItemAdapter);

		// With no bottom tiles the "more" row would open an empty grid, so both are hidden.
		if (bottomDatas.size() == 0) {
			ll_more.setVisibility(View.GONE);
			mgv_bottom.setVisibility(View.GONE);
		}

	}

	/**
	 * 保存选择的项目到本地，并且是区分用户和工程项目组的
	 * 
	 * @param project_id
	 * @param project_name
	 */
	private void saveProjectInfor(String project_id, String project_name) {
		// 保存项目id与name
		String userId = SpUtils.getInstance(context)
				.getString("user_id", "");
		String project_group_id = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		if (!StringUtil.isNullOrEmpty(userId)
				&& !StringUtil.isNullOrEmpty(project_group_id)) {
			SpUtils.getInstance(context).save(
					userId + project_group_id + "projectid", "" + project_id);
			SpUtils.getInstance(context).save(
					userId + project_group_id + "project_name",
					"" + project_name);
			SpUtils.getInstance(context).save(
					userId + project_group_id + "project_or_group", "1");
		}
	}

	/**
	 * 需要选择单体后跳转到某一页
	 * 
	 * @param toPage
	 *            决定跳转到哪一页的信息
	 */
	private void startToSelectFloorActivity(int toPage) {
		Intent intent = new Intent(this, FloorList_mian.class);
		intent.putExtra("Floor_intent_id", "1");
		intent.putExtra("isSkipPage", true);
		intent.putExtra("toPage", toPage);
		startActivity(intent);
	}

}
