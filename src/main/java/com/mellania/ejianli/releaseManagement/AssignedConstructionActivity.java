/*
 * Lets the user assign a construction to-do task to a person with an expected time and a comment,
 * then sends the assignment to the server. fetchIntent reads the task state from the launching
 * Intent. When task_status is "1", it first GETs the existing task and fills the form, and the
 * button later sends a re-assign PUT. When it is "0", the button sends an add-and-assign POST,
 * whose success is handed to RedPaperUtil before the screen closes. userId, isCustom,
 * appConstItemId and appConstCustomItemId are shared state. They are written from the Intent, the
 * detail response or a tap in the people popup, and are read when each request is built.
 */
package com.mellania.ejianli.releaseManagement;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AddConstructionPeopleInfo;
import com.mellania.ejianli.bean.ConstructionDetailInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.RedPaperUtil.OnRedPaperDataChangeListener;
import com.mellania.ejianli.utils.RedPaperUtil.OnRedPaperListener;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.TimePickerView.OnTimeChangeListener;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指派待办任务
 * 
 */
public class AssignedConstructionActivity extends BaseActivity {

	/**
	 * Created lazily on the first successful add-and-assign reply and then reused, so its two
	 * listeners are attached only once.
	 */
	private RedPaperUtil redPaperUtil;
	private String project_group_id;
	private String token;
	private String isCustom;
	private String appConstCustomItemId;
	private String appConstItemId;
	private String taskStatus;//0:未分配 1:已经分配
	/**
	 * Only "0" makes the user pick an assignee and a time; "1" hides those inputs and assigns to
	 * the logged-in user.
	 */
	private String assign_grap;//判断抢单
	private String appConstTaskId;

	/**
	 * Replaced as a whole by each successful people-list reply; the adapter and the row click
	 * listener both index into it by position.
	 */
	private List<AddConstructionPeopleInfo.UsersEntity> users = new ArrayList<AddConstructionPeopleInfo.UsersEntity>();

	private AddPeopleAdapter addPeopleAdapter;
	private ListView lv_add_people;

	private BitmapUtils bitmapUtils = null;
	private LinearLayout ll_assigned_construction;
	private PopupWindow pw_add_people;
	private CircleImageView iv_add_people;
	private TextView tv_name;
	private TextView tv_title;
	private TextView tv_company_name;
	private TextView tv_expand_time;
	private Button btn_assigned;
	/**
	 * Assignee id as a string, null until a list row is tapped, the detail reply arrives or the
	 * assign_grap "1" path reads it from SpUtils; both submit methods refuse to send while it is
	 * null.
	 */
	private String userId;
	private EditText edt_content;
	private LinearLayout ll_content;
	public LayoutInflater inflater;
	/**
	 * Set only by the detail reply in getSecondData; againAssignAppConstTask reads its
	 * app_const_task_id, so it must be loaded before a re-assign.
	 */
	private ConstructionDetailInfo.TaskEntity taskEntity;
	private TextView tv_not_data;
	private TimePickerView tpv_time;
	/**
	 * Holds the expected time after TimeTools.createTime conversion, as last sent in a request
	 * body.
	 */
	private String time;
	private TextView tv_content_desc;
	private TextView tv_expand_time_desc;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The layout must be set before bindView calls findViewById. bindListener must run before
		// initData, because setOnClickListener makes a view clickable again and would undo
		// initData's setClickable(false) locks.
		setViewTitleAndLoad(R.layout.activity_assigned_construction);
		fetchIntent();
		bindView();
		bindListener();
		initData();
	}
	private void initData() {
		// For an assigned task, the assignee, time and button are made unclickable and the comment
		// is disabled, so the form is read-only.
		if("1".equals(taskStatus)){
			iv_add_people.setClickable(false);
			btn_assigned.setClickable(false);
			tv_expand_time.setClickable(false);
			btn_assigned.setAlpha(0.7f);
			btn_assigned.setText("已分配");
			edt_content.setEnabled(false);
		}else if("0".equals(taskStatus)){
			if("1".equals(assign_grap)){
				iv_add_people.setClickable(false);
				tv_expand_time.setClickable(false);
				edt_content.setVisibility(View.GONE);
				tv_content_desc.setVisibility(View.GONE);
				tv_expand_time_desc.setVisibility(View.GONE);
				tpv_time.setVisibility(View.GONE);
				tv_expand_time.setVisibility(View.GONE);
				iv_add_people.setVisibility(View.GONE);
				// The logged-in user becomes the assignee; user_id defaults to null, so userId
				// stays null if nothing is stored.
				tv_name.setText(SpUtils.getInstance(context).get("user_name", ""));
				userId = SpUtils.getInstance(context).get("user_id", null);
			}
		}
	}

	private void bindListener() {
		iv_add_people.setOnClickListener(this);
		btn_assigned.setOnClickListener(this);
		tv_expand_time.setOnClickListener(this);

		// showPeopleList dims the window to 0.7 alpha; this restores full brightness however the
		// popup closes.
		pw_add_people.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(AssignedConstructionActivity.this, 1.0f);
			}
		});
		tpv_time.setOnTimeChangeListener(new OnTimeChangeListener() {
			
			@Override
			public void getTime(String time) {
				// The picked text lands in tv_expand_time, which both submit methods read and
				// convert with TimeTools.createTime.
				tv_expand_time.setText(time);
				
			}
		});
	}

	private void bindView() {
		iv_add_people = (CircleImageView) findViewById(R.id.iv_add_people);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_expand_time = (TextView) findViewById(R.id.tv_expand_time);
		btn_assigned = (Button) findViewById(R.id.btn_assigned);
		ll_assigned_construction = (LinearLayout) findViewById(R.id.ll_assigned_construction);

		// One popup instance is reused for the whole screen; showPeopleList swaps in a freshly
		// inflated content view each time.
		pw_add_people = new PopupWindow(context);
		edt_content = (EditText) findViewById(R.id.edt_content); 
		tpv_time = (TimePickerView) findViewById(R.id.tpv_time);
		tv_content_desc = (TextView) findViewById(R.id.tv_content_desc);
		tv_expand_time_desc = (TextView) findViewById(R.id.tv_expand_time_desc);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		setBaseTitle(name);
		// Sent as the Authorization header on every request this screen makes.
		token = SpUtils.getInstance(context).get("token", null);
		isCustom =  intent.getStringExtra("is_custom");
		// 任务id
		appConstTaskId = intent.getStringExtra("app_const_task_id");
		project_group_id = intent.getStringExtra("project_group_id");
		taskStatus = intent.getStringExtra("task_status");
		assign_grap = intent.getStringExtra("assign_grap");
		// For an unassigned task, is_custom picks which item id to read, so isCustom must be
		// non-null here. For an assigned task, the ids come from the detail reply instead.
		if (taskStatus != null && taskStatus.equals("0")) {
			// 未分配
			if (isCustom.equals("0")) {
				appConstItemId = intent.getStringExtra("app_const_item_id");
			} else if (isCustom.equals("1")) {
				appConstCustomItemId = intent
						.getStringExtra("app_const_custom_item_id");
			}
		} else if (taskStatus != null && taskStatus.equals("1")) {
			// 已分配
			getSecondData();
		}
	}


	/**
	 * 获取待办任务详情第一页数据需要显示的数据
	 */
	private void getSecondData() {

		// Resource path is the task endpoint plus "/" and the task id from the Intent.
		String url = ConstantUtils.getAppConstTask + "/" + appConstTaskId;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		httpUtils.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						loadStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						UtilLog.e("tag", arg0.result);
						try {
							JSONObject json = new JSONObject(arg0.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");

							// The form is filled only for errcode "200" with a non-null task;
							// other replies show the no-data state. A JSONException is only
							// printed, leaving whatever state loadStart set.
							if (errcode.equals("200")) {
								ConstructionDetailInfo constructionDetailInfo = JsonUtils
										.ToGson(msg,
												ConstructionDetailInfo.class);
								if (constructionDetailInfo.task != null) {
									loadSuccess();
									taskEntity = constructionDetailInfo.task;
									// A local BitmapUtils shows the executor avatar, with headicon
									// as both the loading and the failure image.
									BitmapUtils bitmapUtils = new BitmapUtils(context);
									bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);
									bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
									bitmapUtils.display(iv_add_people,taskEntity.executor_pic);
									tv_name.setText(taskEntity.executor_name);
									tv_title.setText(taskEntity.executor_title);
									tv_company_name.setText(taskEntity.executor_unit_name);
									appConstItemId = taskEntity.app_const_item_id;//添加或分配的参数
									String time = taskEntity.expect_time;
									// expect_time is reformatted through TimeTools.parseTime only
									// when present.
									if(time!=null){
										time = TimeTools.parseTime(time);
									}
									tv_expand_time.setText(time);
									edt_content.setText(taskEntity.assign_comment);

									
									userId = taskEntity.executor+"";
									
									//需要添加的参数
									appConstCustomItemId = taskEntity.app_const_custom_item_id;
									isCustom = taskEntity.is_custom;
								} else {
									loadNoData();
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_expand_time:
			// Each tap on the time label toggles the picker between shown and gone.
			if(tpv_time.getVisibility() == View.VISIBLE){
				tpv_time.setVisibility(View.GONE);
			}else{
			tpv_time.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_add_people:

			showPeopleList();
			break;
		case R.id.btn_assigned:
			// taskStatus chooses the request: "0" posts a new assignment, "1" re-assigns the
			// loaded task.
			if(taskStatus.equals("0")){
				assignAppConst();
			}else if(taskStatus.equals("1")){
				againAssignAppConstTask();
			}
			break;

		default:
			break;
		}
	}
	/*
	 * 再次分配待办任务
	 */
	private void againAssignAppConstTask() {

		// The dialog is created first but shown only after all checks pass, so each early return
		// leaves it unshown.
		final Dialog dialog = Util.createProgressDialog(context, "正在提交数据");
		Map<String, Object> map = new HashMap<String, Object>();
		String url = ConstantUtils.againAssignAppConstTask;
		// Throws if the detail reply has not yet set taskEntity.
		map.put("app_const_task_id", taskEntity.app_const_task_id);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		if(userId == null){
			ToastUtils.shortgmsg(context, "必须先选择用户");
			return;
		}
		map.put("user_id",userId);
		if(tv_expand_time.getText().toString().isEmpty()){
			ToastUtils.shortgmsg(context, "预计时间不能为空");
			return;
		}
		time = tv_expand_time.getText().toString();
		time = TimeTools.createTime(time);
		String curTime = TimeTools.getCurTime();
		curTime = TimeTools.createTime(curTime);
		// Both times are converted the same way and compared as ints, so createTime's output must
		// parse as an int. A picked time below today's converted value is rejected.
		if(Integer.parseInt(time)<Integer.parseInt(curTime)){
			ToastUtils.shortgmsg(context, "不能将任务分配到今天之前");
			return;
		}
		
		map.put("expect_time", time);
		// The comment is sent even when it is an empty string.
		if(edt_content.getText()!=null){
			map.put("assign_comment", edt_content.getText().toString());
		}
		Gson gson = new Gson();
		try {
			// The map is sent as a UTF-8 JSON body. An encoding exception is only printed, and the
			// request still goes out without a body.
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		dialog.show();

		httpUtils.send(HttpMethod.PUT, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				UtilLog.e("tag", arg1.toString());
				ToastUtils.shortgmsg(context, "提交失败");

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();

				UtilLog.e("tag", arg0.result.toString());
				try {
					JSONObject json = new JSONObject(arg0.result);

					String errcode = json.getString("errcode");

					// Only errcode "200" closes the screen; any other code just shows the failure
					// toast.
					if (errcode.equals("200")) {
						
						ToastUtils.shortgmsg(context, "提交成功");
						finish();
					}else {
						ToastUtils.shortgmsg(context, "提交失败");
					
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	
		
	}
	/**
	 * 添加和分配任务
	 */
	private void assignAppConst() {

		final Dialog dialog = Util.createProgressDialog(context, "正在提交数据");
		Map<String, Object> map = new HashMap<String, Object>();
		String url = ConstantUtils.addAndAssignAppConstTask;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Any assign_grap other than "0", including null, skips the user, time and comment checks
		// and sends assign_grap instead.
		if("0".equals(assign_grap)){
			if(userId == null){
				ToastUtils.shortgmsg(context, "必须先选择用户");
				return;
			}
			map.put("user_id", userId);
			// The picker's placeholder text counts as no time chosen.
			if(tv_expand_time.getText().toString().isEmpty() || tv_expand_time.getText().toString().equals("点击选择时间") ){
				ToastUtils.shortgmsg(context, "预计时间不能为空");
				return;
			}
			time = tv_expand_time.getText().toString();
			time = TimeTools.createTime(time);
			String curTime = TimeTools.getCurTime();
			curTime = TimeTools.createTime(curTime);
			if(Integer.parseInt(time)<Integer.parseInt(curTime)){
				ToastUtils.shortgmsg(context, "不能将任务分配到今天之前");
				return;
			}
			map.put("expect_time", time);
			if(edt_content.getText()!=null){
				map.put("assign_comment", edt_content.getText().toString());
			}
		}else {
			map.put("assign_grap", assign_grap);
		}


		// Group, custom flag and the matching item id are always added; isCustom must be non-null
		// because equals is called on it.
		map.put("project_group_id", project_group_id);
		map.put("is_custom", isCustom);

		if (isCustom.equals("0")) {
			map.put("app_const_item_id", appConstItemId);
		} else if (isCustom.equals("1")) {
			map.put("app_const_custom_item_id", appConstCustomItemId);
		}
		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		dialog.show();

		httpUtils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						UtilLog.e("tag", arg1.toString());
						ToastUtils.shortgmsg(context, "提交失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.dismiss();

						UtilLog.e("tag", arg0.result.toString());
						try {
							JSONObject json = new JSONObject(arg0.result);

							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// The task id is read from msg only on a 200 reply, where msg must be
							// a JSON object holding app_const_task_id.

							if (errcode.equals("200")) {
								// On success, msg must itself be a JSON object holding the new
								// task id, which is then passed to the RedPaperUtil check.
								String app_const_task_id = 
										new JSONObject(msg).getString("app_const_task_id");
								// This local shadows the field; the check uses the group id stored
								// in SpUtils, not the one from the Intent.
								String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
								if(redPaperUtil==null){
									redPaperUtil = new RedPaperUtil(context);
									redPaperUtil
									.setOnRedPaperDataChangeListener(new OnRedPaperDataChangeListener() {
										
										// The success toast and finish happen here, when
										// RedPaperUtil reports a data change, not directly after
										// the POST.
										@Override
										public void OnRedPaperDataChange(
												String change) {
											ToastUtils.shortgmsg(context, "提交成功");
											finish();
										}
									});
									redPaperUtil.setOnRedPaperListener(new OnRedPaperListener() {

										@Override
										public void onIsCreateRewordOrder(String result,
												String unitResult) {
											// result is parsed as an int, and only 1 opens the
											// popup. It is anchored on ll_content, which is set
											// only once showPeopleList has inflated its layout.
											if(1 == Integer.parseInt(result)){
												//创建获得赏金单
												redPaperUtil.context = context;
												redPaperUtil.showRedPaperPW(context, ll_content);
											}
										}
									});
								}
								redPaperUtil.isCreateRewordOrder(context,
										project_group_id, "30",
										app_const_task_id);
							} else {
								ToastUtils.shortgmsg(context, "提交失败");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 作用：显示人员列表
	 */
	private void showPeopleList() {
		WindowManager wm = (WindowManager) context
				.getSystemService(WINDOW_SERVICE);
		// The popup is sized to 80% of the screen width and 60% of the height, e.g. a 1080x1920
		// display gives 864x1152.
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHight = wm.getDefaultDisplay().getHeight();

		pw_add_people.setHeight((int) (screenHight * 0.6));
		pw_add_people.setWidth((int) (screenWidth * 0.8));
		View view = View.inflate(context, R.layout.pw_add_construction_people,
				null);
		lv_add_people = (ListView) view.findViewById(R.id.lv__add_people);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		tv_not_data = (TextView) view.findViewById(R.id.tv_not_data);

		// 设置透明度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		// The list request starts before the popup is shown, and its reply fills the view just
		// inflated above.
		getPeopleListData();

		pw_add_people.setContentView(view);
		// With a background drawable set, outside touches can dismiss the non-focusable popup.
		pw_add_people.setBackgroundDrawable(new BitmapDrawable());
		pw_add_people.setFocusable(false);
		pw_add_people.setOutsideTouchable(true);
		pw_add_people.showAtLocation(ll_assigned_construction, Gravity.CENTER,
				0, 0);

	}

	/**
	 * 去服务器请求待分配人员列表的数据
	 */
	private void getPeopleListData() {
		// A new BitmapUtils is made on every load; the row click listener uses this field to show
		// the chosen avatar.
		bitmapUtils = new BitmapUtils(context);
		final Dialog dialog = Util.createProgressDialog(context, "正在加载数据");
		// 请求网络
		String url = ConstantUtils.getUsersOfAssignAppConst;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		// Only the item id that matches is_custom is sent; a null isCustom sends neither.
		if (isCustom != null && isCustom.equals("0")) {
			params.addQueryStringParameter("app_const_item_id", appConstItemId);
		} else if (isCustom != null && isCustom.equals("1")) {
			// 如果是自定义的工程留一个自定义
			params.addQueryStringParameter("app_const_custom_item_id",
					appConstCustomItemId);
		}
		params.addQueryStringParameter("is_custom", isCustom);

		dialog.show();

		httpUtils.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						UtilLog.e("tag", arg1.toString());
						// A network failure shows the no-data state and closes the popup.
						tv_not_data.setVisibility(View.VISIBLE);
						ll_content.setVisibility(View.INVISIBLE);
						pw_add_people.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.dismiss();

						UtilLog.e("tag", arg0.result.toString());
						try {
							JSONObject json = new JSONObject(arg0.result);

							String errcode = json.getString("errcode");
							String msg = json.getString("msg");

							if (errcode.equals("200")) {

								AddConstructionPeopleInfo addConstructionPeopleInfo = JsonUtils
										.ToGson(msg,
												AddConstructionPeopleInfo.class);
								if (addConstructionPeopleInfo.getUsers() != null
										&& addConstructionPeopleInfo.getUsers()
												.size() > 0) {

									users = addConstructionPeopleInfo.getUsers();
									// Removes the first entry whose id equals the logged-in
									// user_id, so the user cannot pick themself. The stored id
									// must parse as an int.
									for (int i = 0; i < users.size(); i++) {
										if(users.get(i).getUser_id() == Integer.parseInt( SpUtils.getInstance(context).get("user_id",""))){
											users.remove(i);
											break;
										}
									}
									// A new adapter is built on each successful load, bound to the
									// users list just received.
									addPeopleAdapter = new AddPeopleAdapter();
									lv_add_people.setAdapter(addPeopleAdapter);

									lv_add_people
											.setOnItemClickListener(new OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														int position, long id) {

													bitmapUtils
															.configDefaultLoadingImage(R.drawable.headicon);
													bitmapUtils
															.configDefaultLoadFailedImage(R.drawable.headicon);
													bitmapUtils
															.display(
																	iv_add_people,
																	users.get(
																			position)
																			.getUser_pic());
													tv_name.setText(users.get(
															position).getName());
													tv_title.setText(users.get(
															position).getTitle());
													tv_company_name
															.setText(users
																	.get(position)
																	.getUnit_name());

													// The picked id is kept as a string for the submit
													// maps.
													userId = users.get(position).getUser_id()+"";

													if (pw_add_people
															.isShowing()) {
														pw_add_people.dismiss();
													}

												}
											});
									tv_not_data.setVisibility(View.INVISIBLE);
									ll_content.setVisibility(View.VISIBLE);
								} else if (addConstructionPeopleInfo.getUsers() != null
										&& addConstructionPeopleInfo.getUsers()
												.size() == 0) {
									pw_add_people.dismiss();
									ToastUtils
											.shortgmsg(
													context,
													addConstructionPeopleInfo
															.getTip());
								} else {
									pw_add_people.dismiss();
									tv_not_data.setVisibility(View.VISIBLE);
									ll_content.setVisibility(View.INVISIBLE);
								}
							} else {
								pw_add_people.dismiss();
								tv_not_data.setVisibility(View.VISIBLE);
								ll_content.setVisibility(View.INVISIBLE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						dialog.dismiss();
					}

				});
	}

	/**
	 * 作用：适配人员列表
	 */
	class AddPeopleAdapter extends BaseAdapter {
		/**
		 * A separate image loader for the rows, independent of the activity's field of the same
		 * name.
		 */
		BitmapUtils bitmapUtils = new BitmapUtils(context);

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			inflater = LayoutInflater.from(context);
			// Rows are reused: a new row is inflated and its subviews cached in a ViewHolder tag
			// only when convertView is null.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_add_people_assigned_construction, null);
				holder.civ_head_icon = (CircleImageView) convertView
						.findViewById(R.id.civ_headicon);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_unit_name = (TextView) convertView
						.findViewById(R.id.tv_unit_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The fallback images are set again on each bind before the avatar URL is loaded.
			bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
			bitmapUtils.display(holder.civ_head_icon, users.get(position)
					.getUser_pic());
			holder.tv_name.setText(users.get(position).getName());
			holder.tv_title.setText(users.get(position).getTitle());
			holder.tv_unit_name.setText(users.get(position).getUnit_name());
			return convertView;
		}
	}

	/**
	 * 作用：创建视图优化
	 * 
	 */
	static class ViewHolder {
		public CircleImageView civ_head_icon;
		public TextView tv_name;
		public TextView tv_title;
		public TextView tv_unit_name;
	}

}
