/*
 * Shows one acceptance summary task loaded from the server and lets the current user sign and
 * submit it when their unit type allows. onCreate reads the intent extras and stored preferences,
 * binds the views, then getData fetches the task; parseData fills the screen and decides whether
 * the signing area appears. A signature path arrives through Util.getSign or onActivityResult, and
 * tv_finish posts it with execuSummaryTask. After a successful submit the reward flow's
 * data-change callback sets myFinish and reloads, so the next parseData hides the signing
 * controls. Every handler and the sign adapter read the shared task field, which is set only by a
 * successful load.
 */
package com.mellania.ejianli.ui.fhys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetIndividualSummaryById;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.CallBackValue;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields: task is replaced on each successful load, while qualified,
 * canQianming, sign_file and myFinish carry the signing form between parseData, onClick and
 * execuSummaryTask.
 */
public class SummaryTaskExecuteActivity extends BaseActivity {

	private TextView tv_task_name;
	private TextView tv_task_status;
	private TextView tv_task_type;
	private TextView tv_task_time;
	private TextView tv_task_target_of_execution;
	private TextView tv_task_execute;
	private TextView tv_task_desc;
	private EditText et_task_code;
	private ImageView iv_is_qualified;
	private MyListView lv_qianming;
	private LinearLayout ll_shigong;
	private TextView tv_execute_shigong;
	private ImageView iv_qianming_shigong;
	private TextView tv_unit_shigong;
	private TextView tv_time_shigong;
	private TextView tv_finish;
	/**
	 * Only one of these two ids is used for loading; tab_type decides which.
	 */
	private String individual_acceptan_task_id;
	private String individual_acceptan_task_member_id;
	/**
	 * Stays null until the first successful load, so the right-button handlers, onClick and
	 * execuSummaryTask expect a loaded task.
	 */
	private GetIndividualSummaryById.Task task;
	private LinearLayout ll_is_qualified;
	/**
	 * Read with a default of 0: 0 loads by task id and hides the signing form, 1 loads by member
	 * id and runs the signing checks in parseData.
	 */
	private int tab_type;
	private TextView tv_task_code_desc;
	// 是否能签名
	private boolean canQianming = false;
	// 是否合格
	private String qualified = "2";
	/**
	 * Read once in fetchIntent and sent as the Authorization header on both the GET and the POST.
	 */
	private String token;
	private RedPaperUtil redPaperUtil;
	/**
	 * Set in fetchIntent and read by execuSummaryTask; parseData reads its own copies from
	 * preferences instead.
	 */
	private String unitType;
	private String userId;
	private ImageView iv_communicate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_summary_task_execute);
		setBaseTitle("任务详情");
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getData();
	}

	// 右上角按钮点击
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// need_rectification "0" opens the add-notice form with ADD_NOTICE, so that a RESULT_OK
		// return reloads the task; "1" opens the notice list; any other value does nothing.
		if (task.need_rectification.equals("0")) {
			Intent intent = new Intent(context, HouseAcceptionAddNotificationActivity.class);
			intent.putExtra("individual_acceptan_task_id", task.individual_acceptan_task_id);
			intent.putExtra("house_delivery_room_id", task.house_delivery_room_id);
			intent.putExtra("individual_acceptan_pred_task_id", task.individual_acceptan_pred_task_id);
			// Project, unit and room code are joined without separators, the same text shown as
			// the execution target.
			intent.putExtra("room_num", task.project_name + task.unit_name + task.room_code);
			startActivityForResult(intent, ADD_NOTICE);
		} else if (task.need_rectification.equals("1")) {
			Intent intent = new Intent(context, HouseAcceptanceRectificationNoticeListActivity.class);
			intent.putExtra("individual_acceptan_task_id", task.individual_acceptan_task_id);
			startActivity(intent);
		}
	}

	@Override
	public void onRight2Click() {
		super.onRight2Click();
		// Read from preferences and passed on as is, so it is null if it was never stored.
		String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);

		Intent intent = new Intent(context, ReportFromActivity.class);
		intent.putExtra("house_delivery_room_id", task.house_delivery_room_id);
		intent.putExtra("project_group_id", project_group_id);
		intent.putExtra("individual_acceptan_task_id", task.individual_acceptan_task_id);
		startActivity(intent);
	}

	/**
	 * The URL is an endpoint plus "/" and an id: tab_type 0 uses the summary endpoint with the
	 * task id, 1 uses the task endpoint with the member id; any other value leaves url null.
	 */
	private void getData() {
		String url = null;
		if (tab_type == 0) {
			url = ConstantUtils.getIndividualSummaryById + "/" + individual_acceptan_task_id;
		} else if (tab_type == 1) {
			url = ConstantUtils.getIndividualSummaryTask + "/" + individual_acceptan_task_member_id;

		}

		Log.i("url", url);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// loadStart, loadSuccess, loadNoData and loadNonet are the BaseActivity page-state
		// switches used around the request.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("IndividualSummaryById", responseInfo.result.toString());
				loadSuccess();

				try {
					// The body is an envelope with an errcode string and a msg field; getString
					// returns msg as JSON text, which Gson then maps onto
					// GetIndividualSummaryById.
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// Any errcode other than "200" shows the same no-network state as a transport
					// failure.
					if (errcode.equals("200")) {
						GetIndividualSummaryById getIndividualSummaryById = JsonUtils.ToGson(msg, GetIndividualSummaryById.class);

						if (getIndividualSummaryById.task != null) {
							task = getIndividualSummaryById.task;
							parseData();
						} else {
							loadNoData();
						}
					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadNonet();
				Log.i("IndividualSummaryById", msg.toString());
			}
		});

	}

	/**
	 * Runs after every successful load, so notice and report buttons, the qualified toggle and
	 * signing eligibility are recomputed from the fresh task each time.
	 */
	private void parseData() {
		tv_task_name.setText(task.task_name);

		// Status codes "0" to "5" map to labels; only "5" adds the right-hand report button
		// handled by onRight2Click, and unknown codes leave the label unchanged.
		if (task.task_status.equals("0")) {
			tv_task_status.setText("未分配");
		} else if (task.task_status.equals("1")) {
			tv_task_status.setText("未开始");
		} else if (task.task_status.equals("2")) {
			tv_task_status.setText("进行中");
		} else if (task.task_status.equals("3")) {
			tv_task_status.setText("待确认");
		} else if (task.task_status.equals("4")) {
			tv_task_status.setText("驳回");
		} else if (task.task_status.equals("5")) {
			tv_task_status.setText("确认");
			setRight2Text("报表");
		}

		if (task.applied_to.equals("1")) {
			tv_task_type.setText("前期工作");
		} else if (task.applied_to.equals("2")) {
			tv_task_type.setText("车库交接");
		} else if (task.applied_to.equals("3")) {
			tv_task_type.setText("分户验收");
		}

		if (task.expected_dt != null) {
			// Keeps the first 11 characters of the formatted time, so the formatted string must be
			// at least 11 long or substring throws.
			tv_task_time.setText(TimeTools.parseTimeBar(task.expected_dt).substring(0, 11));
		}

		tv_task_target_of_execution.setText(task.project_name + task.unit_name + task.room_code);

		// Joins executor names with single spaces, for example users A and B give "A B"; an empty
		// list leaves userName null and the view blank.
		String userName = null;
		for (int i = 0; i < task.users.size(); i++) {
			if (i == 0) {
				userName = task.users.get(i).name;
			} else {
				userName = userName + " " + task.users.get(i).name;
			}
		}
		tv_task_execute.setText(userName);
		tv_task_desc.setText(task.comments);

		// 加载已执行任务签名的adapter
		if (task.signMimes != null) {
			SignAdapter signAdapter = new SignAdapter();
			lv_qianming.setAdapter(signAdapter);

			// 以下代码的作用是listview与scrollview存在滑动冲突时使scrollview顶置
			tv_task_name.setFocusable(true);
			tv_task_name.setFocusableInTouchMode(true);
			tv_task_name.requestFocus();
		}

		if (task.inspection_lot != null) {
			et_task_code.setText(task.inspection_lot);
		}

		// Only "1" counts as qualified; null or any other value sets "2", which also overwrites a
		// toggle the user made before a reload.
		if ((task.qualified != null) && task.qualified.equals("1")) {
			qualified = "1";
			tv_is_qualified.setTextColor(getResources().getColor(R.color.light_red));
			iv_is_qualified.setSelected(true);
		} else {
			qualified = "2";
			tv_is_qualified.setTextColor(getResources().getColor(R.color.font_black));
			iv_is_qualified.setSelected(false);
		}

		// 设置ll_shigong等的显示隐藏
		String unitType = SpUtils.getInstance(context).get("unit_type", null);
		String userId = SpUtils.getInstance(context).get("user_id", null);
		// Signing checks run only on tab 1; a missing signature list becomes an empty one so the
		// counting loops and the adapter can size it.
		if (tab_type == 1) {
			if (task.signMimes == null) {
				task.signMimes = new ArrayList<>();
			}

			// Unit types "2" and "3" may sign as long as no signature already carries the current
			// user_id.
			if (unitType.equals("2") || unitType.equals("3")) {
				// 施工
				// 循环获取是否存在自己的签名
				boolean isFinish = false;
				for (int i = 0; i < task.signMimes.size(); i++) {
					if (task.signMimes.get(i).user_id.equals(userId)) {
						isFinish = true;
					}
				}

				if (isFinish) {
					canQianming = false;
				} else {
					canQianming = true;

				}
			} else if (unitType.equals("4")) {
				// 建方
				int shigongNum = 0;
				int shigongqianming = 0;
				for (int i = 0; i < task.users.size(); i++) {
					if (task.users.get(i).unit_type.equals("2") || task.users.get(i).unit_type.equals("3")) {
						shigongNum++;
					}
				}

				for (int i = 0; i < task.signMimes.size(); i++) {
					if (task.signMimes.get(i).unit_type.equals("2") || task.signMimes.get(i).unit_type.equals("3")) {
						shigongqianming++;
					}
				}

				boolean isFinish = false;
				for (int i = 0; i < task.signMimes.size(); i++) {
					if (task.signMimes.get(i).user_id.equals(userId)) {
						isFinish = true;
						break;
					}
				}

				if ((shigongNum == shigongqianming) && (isFinish == false)) {
					canQianming = true;
				}

				Log.i("canQianming", canQianming + "--" + shigongNum + "--" + shigongqianming + isFinish);
			} else if (unitType.equals("1") || unitType.equals("7") || unitType.equals("8")) {
				int jiafangNum = 0;
				int qianming = 0;
				for (int i = 0; i < task.users.size(); i++) {
					if (task.users.get(i).unit_type.equals("4")) {
						jiafangNum++;
					}
				}

				for (int i = 0; i < task.signMimes.size(); i++) {
					if (task.signMimes.get(i).unit_type.equals("4")) {
						qianming++;
					}
				}

				boolean isFinish = false;
				for (int i = 0; i < task.signMimes.size(); i++) {
					if (task.signMimes.get(i).user_id.equals(userId)) {
						isFinish = true;
						break;
					}
				}

				if ((jiafangNum == qianming) && (isFinish == false)) {
					canQianming = true;
				}
			}
			// The right-1 label matches the branch onRight1Click takes: "0" creates a notice,
			// anything else lists notices.
			if (task.need_rectification.equals("0")) {
				setRight1Text("新建通知");
			} else {
				setRight1Text("通知");
			}

		} else {
			// Outside tab 1 the lot code, qualified toggle and signature list are hidden and
			// signing is off.
			tv_task_code_desc.setVisibility(View.GONE);
			et_task_code.setVisibility(View.GONE);
			ll_is_qualified.setVisibility(View.GONE);
			lv_qianming.setVisibility(View.GONE);
			// 设置其他按钮的隐藏显示
			canQianming = false;
		}

		Log.i("canQianming", canQianming + "--");
		// The signing area shows only when allowed and not yet submitted here; the lot number and
		// qualified toggle stay editable only while the task has no inspection lot.
		if (canQianming && (myFinish == false)) {
			// 若有上传权限
			if (StringUtil.isNullOrEmpty(task.inspection_lot)) {
				// 如果没有编号可以输入
				et_task_code.setEnabled(true);
				ll_is_qualified.setClickable(true);
			}
			if (myFinish == false) {
				ll_shigong.setVisibility(View.VISIBLE);
				tv_finish.setVisibility(View.VISIBLE);
			} else {
				ll_shigong.setVisibility(View.GONE);
				tv_finish.setVisibility(View.GONE);

			}
		} else {
			// 若没有上传权限

			et_task_code.setEnabled(false);
			ll_is_qualified.setClickable(false);
			ll_shigong.setVisibility(View.GONE);
			tv_finish.setVisibility(View.GONE);
		}
	}

	private void initData() {
	}

	/**
	 * The activity itself is the listener; clicks are dispatched by view id in onClick.
	 */
	private void bindListener() {
		ll_is_qualified.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		iv_qianming_shigong.setOnClickListener(this);
		iv_communicate.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_communicate:
			Intent communication = new Intent(context, CommunicationListActivity.class);

			// The matching user object in task.users is flagged as assigner in place, so the flag
			// stays on the loaded task.
			boolean isUserExsitAssigner = false;
			if (task.users != null) {
				for (GetIndividualSummaryById.Task.User user : task.users) {
					if (user.user_id.equals(task.assigner)) {
						isUserExsitAssigner = true;
						user.isAssigner = true;
						break;
					}
				}
			}

			List<GetIndividualSummaryById.Task.User> userList = new ArrayList<>();
			// When the assigner is not among the users, a built entry with is_keyperson "-1" is
			// put first, giving assigner then users.
			if (!isUserExsitAssigner) {
				GetIndividualSummaryById.Task.User assignUser = new GetIndividualSummaryById.Task.User();
				assignUser.user_id = task.assigner;
				assignUser.is_keyperson = "-1";
				assignUser.name = task.assigner_name;
				assignUser.user_pic = task.assigner_pic;
				assignUser.isAssigner = true;

				userList.add(assignUser);
			}

			if (task.users != null) {
				userList.addAll(task.users);
			}

			// Passed as a Serializable extra, so the list and each User in it must serialize.
			communication.putExtra("users", (Serializable) userList);
			communication.putExtra("task_name", task.task_name + "--" + task.project_name + task.unit_name + task.room_code);
			startActivity(communication);
			break;
		case R.id.tv_finish:
			execuSummaryTask();
			break;
		case R.id.ll_is_qualified:
			// Toggles between "1" (red text, icon selected) and "2" (black text, icon cleared);
			// the value is sent with the lot number.
			if (qualified.equals("1")) {
				qualified = "2";
				tv_is_qualified.setTextColor(getResources().getColor(R.color.font_black));
				iv_is_qualified.setSelected(false);
			} else if (qualified.equals("2")) {
				qualified = "1";
				tv_is_qualified.setTextColor(getResources().getColor(R.color.light_red));
				iv_is_qualified.setSelected(true);
			}
			break;
		case R.id.iv_qianming_shigong:
			Util.getSign(this, QIANMING, new CallBackValue() {

				@Override
				public void SendMessageValue(Object object) {
					if (object instanceof Message) {
						sign_file = (String) ((Message) object).obj;
						ImageLoader.getInstance().displayImage("file://" + sign_file, iv_qianming_shigong);
					}
				}
			});
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled; ADD_NOTICE reloads so need_rectification and the right-1
		// label reflect the new notice.
		if (resultCode == RESULT_OK) {
			if (requestCode == QIANMING) {
				sign_file = data.getStringExtra("path");
				ImageLoader.getInstance().displayImage("file://" + sign_file, iv_qianming_shigong);
			} else if (requestCode == ADD_NOTICE) {
				getData();
			}
		}

	}

	/**
	 * Absolute path of the local signature image; submitting is refused while it is null.
	 */
	private String sign_file;
	private final int QIANMING = 1;
	private final int ADD_NOTICE = 2;
	/**
	 * Set after a successful submit chain so the reload in parseData hides the signing area and
	 * finish button.
	 */
	private boolean myFinish = false;

	/**
	 * Posts a multipart form with the task id, the signature file and, only for unit types "2" or
	 * "3" with no lot on record, the typed lot number and qualified value; an empty lot or missing
	 * signature stops with a toast before any request.
	 */
	private void execuSummaryTask() {
		String url = ConstantUtils.execuSummaryTask;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("individual_acceptan_task_id", task.individual_acceptan_task_id);
		if (unitType.equals("2") || unitType.equals("3")) {
			if (StringUtil.isNullOrEmpty(task.inspection_lot)) {
				if (StringUtil.isNullOrEmpty(et_task_code.getText().toString())) {
					ToastUtils.shortgmsg(context, "检验批编号不能为空");
					return;
				} else {
					params.addBodyParameter("inspection_lot", et_task_code.getText().toString());
					params.addBodyParameter("qualified", qualified);
				}
			}
		}

		if (sign_file != null) {
			params.addBodyParameter("sign_file", new File(sign_file));
			params.addHeader("Authorization", token);

			// The progress dialog is dismissed in both callbacks, whatever the result.
			final Dialog dialog = Util.createProgressDialog(context, "正在执行...");
			dialog.show();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dialog.dismiss();

					Log.i("execuSummaryTask", responseInfo.result.toString());
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						String errcode = json.getString("errcode");
						String msg = json.getString("msg");
						// The reward helper and its two listeners are made once and reused on
						// later submits; each success calls isCreateRewordOrder with "29" and the
						// task id.
						if (errcode.equals("200")) {
							String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
							if (redPaperUtil == null) {
								redPaperUtil = new RedPaperUtil(context);
								redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {

									@Override
									public void OnRedPaperDataChange(String change) {
										// Completion happens only here: a success toast, myFinish,
										// RESULT_OK for the caller, and a reload that re-runs
										// parseData.
										ToastUtils.imgmsg(context, "执行成功", true);
										myFinish = true;
										Intent intent = getIntent();
										setResult(RESULT_OK, intent);
										getData();
									}
								});
								redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {

									@Override
									public void onIsCreateRewordOrder(String result, String unitResult) {
										UtilLog.e("tag", "走过创建");
										// A result of 1 shows the reward popup anchored on
										// ll_shigong; a non-numeric result makes parseInt throw.
										if (1 == Integer.parseInt(result)) {
											UtilLog.e("tag", "可以创建");
											redPaperUtil.context = context;
											redPaperUtil.showRedPaperPW(context, ll_shigong);
										}
									}
								});
							}
							redPaperUtil.isCreateRewordOrder(context, project_group_id, "29", individual_acceptan_task_id);

						} else {
							ToastUtils.imgmsg(context, "执行失败" + msg, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.i("execuSummaryTask", msg.toString());
					dialog.dismiss();
					ToastUtils.imgmsg(context, "执行失败,请检查网络", false);

				}
			});

		} else {
			ToastUtils.shortgmsg(context, "签名不能为空");
		}

	}

	private void bindViews() {
		tv_task_name = (TextView) findViewById(R.id.tv_task_name);
		tv_task_status = (TextView) findViewById(R.id.tv_task_status);
		tv_task_type = (TextView) findViewById(R.id.tv_task_type);
		tv_task_time = (TextView) findViewById(R.id.tv_task_time);
		tv_task_target_of_execution = (TextView) findViewById(R.id.tv_task_target_of_execution);
		tv_task_execute = (TextView) findViewById(R.id.tv_task_execute);
		iv_communicate = (ImageView) findViewById(R.id.iv_communicate);

		tv_task_desc = (TextView) findViewById(R.id.tv_task_desc);
		et_task_code = (EditText) findViewById(R.id.et_task_code);
		iv_is_qualified = (ImageView) findViewById(R.id.iv_is_qualified);
		lv_qianming = (MyListView) findViewById(R.id.lv_qianming);

		ll_shigong = (LinearLayout) findViewById(R.id.ll_shigong);
		tv_execute_shigong = (TextView) findViewById(R.id.tv_execute_shigong);
		iv_qianming_shigong = (ImageView) findViewById(R.id.iv_qianming_shigong);
		tv_unit_shigong = (TextView) findViewById(R.id.tv_unit_shigong);
		tv_time_shigong = (TextView) findViewById(R.id.tv_time_shigong);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		ll_is_qualified = (LinearLayout) findViewById(R.id.ll_is_qualified);
		tv_is_qualified = (TextView) findViewById(R.id.tv_is_qualified);
		tv_task_code_desc = (TextView) findViewById(R.id.tv_task_code_desc);

	}

	private TextView tv_is_qualified;

	/**
	 * A missing tab_type extra counts as 0; token, unit type and user id come from shared
	 * preferences and may be null.
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		individual_acceptan_task_id = intent.getStringExtra("individual_acceptan_task_id");
		individual_acceptan_task_member_id = intent.getStringExtra("individual_acceptan_task_member_id");
		tab_type = intent.getIntExtra("tab_type", 0);

		token = SpUtils.getInstance(context).get("token", null);
		unitType = SpUtils.getInstance(context).get("unit_type", null);
		userId = SpUtils.getInstance(context).get("user_id", null);
	}

	/**
	 * 签名列表的adapter
	 */

	private class SignAdapter extends BaseAdapter {

		/**
		 * Reads task.signMimes directly, so each load's parseData sets a new adapter bound to the
		 * current task's signatures.
		 */
		BitmapUtils bitmapUtils = new BitmapUtils(context);

		@Override
		public int getCount() {
			return task.signMimes.size();
		}

		@Override
		public Object getItem(int position) {
			return task.signMimes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_summary_sign, null);
				holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.iv_mime = (ImageView) convertView.findViewById(R.id.iv_mime);
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.tv_insert_time = (TextView) convertView.findViewById(R.id.tv_insert_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_user_name.setText(task.signMimes.get(position).user_name);

			// Loading and failure placeholders are set before each display so every row shows an
			// image while the signature loads or when it fails.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_filed);
			bitmapUtils.configDefaultLoadingImage(R.drawable.load_filed);
			bitmapUtils.display(holder.iv_mime, task.signMimes.get(position).mime);

			holder.tv_unit_name.setText(task.signMimes.get(position).unit_name);
			// Applies the same 11-character date cut as the task time, so insert_time must format
			// to at least 11 characters.
			holder.tv_insert_time.setText(TimeTools.parseTimeBar(task.signMimes.get(position).insert_time).substring(0, 11));

			return convertView;
		}
	}

	/**
	 * Holds a row's child views in the row tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView tv_user_name;
		public ImageView iv_mime;
		public TextView tv_unit_name;
		public TextView tv_insert_time;
	}

}
