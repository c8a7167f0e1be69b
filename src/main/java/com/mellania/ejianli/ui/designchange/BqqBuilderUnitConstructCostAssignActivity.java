/*
 * Lets a builder-side user assign a construction-cost task to colleagues who do not yet hold it.
 * The task id, the target unit id and the existing executor tasks come from the launching Intent,
 * and the project group's users for that unit are fetched. Users already holding the task, and the
 * current user, are filtered out before the rest are listed. Tapping a row toggles its isChecked
 * flag, which the adapter draws as a checked or unchecked image, and a bottom dialog with a time
 * picker sets the expected finish time. The assign button runs checkLegal, then posts a JSON body
 * and closes with RESULT_OK when the server returns errcode 200.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.BqqExcuteTaskResult;
import com.mellania.ejianli.bean.UsersOfProjectGroupInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

//施工方——建造费用申请——分配任务
public class BqqBuilderUnitConstructCostAssignActivity extends BaseActivity {


	/**
	 * Shown inside sv; it gets an adapter only after the fetched user list has been filtered and
	 * still has users.
	 */
	private MyListView lv_assigner;

	private ScrollView sv;
	private EditText et_task_des_assign;
	private Button bt_assign;

	/**
	 * Created in getDatas only when at least one user survives filtering, and it wraps the same
	 * list instance held in the list field.
	 */
	private MyAdapter adapter;

	/**
	 * Fetched users minus those already assigned; the adapter, checkLegal and confirmAssign all
	 * read isChecked from these same entities.
	 */
	private List<UsersOfProjectGroupInfo.UsersEntity> list;
	private String bqq_task_id;

	/**
	 * Sent as unit_id when fetching candidate users.
	 */
	private String post2_unit_id;
	private Handler handler = new Handler();
	private List<BqqExcuteTaskResult.BqqExcuteTask> taskList;
	/**
	 * Ids excluded from the candidate list: the logged-in user plus each executor_id from
	 * taskList.
	 */
	private List<String> areadyExsitUserIdList = new ArrayList<>();

	private TextView tv_time;
	private AlertDialog selectTimeDialog;
	/**
	 * Expected finish time as Unix seconds in a string; checkLegal multiplies it by 1000 to
	 * compare it with the millisecond clock.
	 */
	private String finishTime = System.currentTimeMillis() / 1000 + "";
	/**
	 * Picker value held until the save button copies it into finishTime; cancel leaves finishTime
	 * unchanged.
	 */
	private String selectTime;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.bqq_builder_unit_construct_cost_assign);
		// fetchIntent must run before initDatas reads taskList, and bindViews before initDatas and
		// bindListeners use tv_time; getDatas goes last so the exclusion list is complete before
		// the request is sent.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		bqq_task_id = intent.getStringExtra("bqq_task_id");
		post2_unit_id = intent.getStringExtra("post2_unit_id");
		// Null when the caller passes no task list, which initDatas tolerates.
		taskList = (List<BqqExcuteTaskResult.BqqExcuteTask>) intent.getSerializableExtra("taskList");


	}

	private void initDatas() {
		setBaseTitle("分配任务");
		// Defaults to the current second, and this default can never pass checkLegal. For example,
		// if the clock reads 5000 ms, finishTime is "5", and 5 * 1000 is not greater than any
		// later clock reading. A later time therefore has to be saved from the dialog first.
		finishTime = System.currentTimeMillis() / 1000 + "";
		tv_time.setText(TimeTools.parseTimeYMDHM(finishTime));
		//初始化时间选择器的弹出dialog
		initSelectTimeDialog();

		//先添加自己
		String userId = SpUtils.getInstance(context).getString("user_id", "");
		// Skipped when no user id is stored; isAreadyExsitUser also ignores empty entries, so an
		// empty id would never match anyway.
		if (!StringUtil.isNullOrEmpty(userId)) {
			areadyExsitUserIdList.add(userId);
		}
		//已经存在的人,添加到集合中
		if (taskList != null && taskList.size() > 0) {
			for (BqqExcuteTaskResult.BqqExcuteTask task : taskList) {
				// Executor ids are added as they are, and duplicates are allowed because the
				// lookup only tests membership.
				areadyExsitUserIdList.add(task.executor_id);
			}
		}
	}

	/**
	 * 初始化时间选择器的弹出dialog
	 */
	private void initSelectTimeDialog() {
		//分配任务 -------》预计完成时间 弹窗
		selectTimeDialog = new AlertDialog.Builder(context).create();
		selectTimeDialog.setCanceledOnTouchOutside(false);
		// Showing and dismissing once makes the AlertDialog build its window, so the
		// setContentView below replaces its content instead of being overwritten on the first real
		// show.
		selectTimeDialog.show();
		selectTimeDialog.dismiss();
		Window window = selectTimeDialog.getWindow();
		window.setContentView(R.layout.base_dialog_select_time_ymd);
		window.setGravity(Gravity.BOTTOM);

		//获取屏幕的宽度
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = selectTimeDialog.getWindow().getAttributes();
		// Stretches the bottom-aligned dialog to the full screen width; the height stays as the
		// layout defines it.
		lp.width = display.getWidth(); //设置宽度
		window.setAttributes(lp);
		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		Button btn_save = (Button) window.findViewById(R.id.btn_save);
		TimePickerView tpv = (TimePickerView) window.findViewById(R.id.tpv);
		// Seeds selectTime from the picker's starting value, so saving without moving the picker
		// still stores a value.
		selectTime = tpv.getParseTime();
		/*选中时间的回调*/
		tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			@Override
			public void getTime(String time) {
				// Converts the picker's string into the form finishTime holds, which
				// parseTimeYMDHM and Long.parseLong later read.
				selectTime = TimeTools.createTime(time);
			}
		});
		//保存时间
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectTimeDialog.dismiss();
				//刷新界面
				finishTime = selectTime;
				tv_time.setText(TimeTools.parseTimeYMDHM(finishTime));
			}
		});
		//取消弹窗
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectTimeDialog.dismiss();
			}
		});
	}

	private void bindListeners() {
		//修改完成时间
		tv_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// One click handler toggles the dialog open or closed.
				if (selectTimeDialog.isShowing()) {
					selectTimeDialog.dismiss();
				} else {
					selectTimeDialog.show();
				}
			}
		});

		//分配任务列表的监听器
		lv_assigner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int posintion, long l) {
				//点击过属性取反 重新刷新界面
				UsersOfProjectGroupInfo.UsersEntity user = list.get(posintion);
				// Flips the selection on the shared entity; the redraw reads isChecked back to
				// choose the drawable.
				user.isChecked = !user.isChecked;
				adapter.notifyDataSetChanged();
			}
		});
		//分配按钮
		bt_assign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmAssign();
			}
		});
	}

	private void bindViews() {
		bt_assign = (Button) findViewById(R.id.bt_assign);
		et_task_des_assign = (EditText) findViewById(R.id.et_task_des_assign);
		lv_assigner = (MyListView) findViewById(R.id.lv_assigner);
		sv = (ScrollView) findViewById(R.id.sv);
		tv_time = (TextView) findViewById(R.id.tv_time);
	}

	/**
	 * 联网请求数据
	 */
	private void getDatas() {
		// Puts the screen into its loading state; every callback branch below leaves it through
		// loadSuccess, loadNoData or loadNonet.
		loadStart();
		final String token = SpUtils.getInstance(context).get("token", null);
		SpUtils.getInstance(context).getString("project_group_id", "");
		//发送请求参数
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
		params.addQueryStringParameter("unit_id", post2_unit_id);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroup, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i("getUsersOfProjectGroupS", response.result.toString());
				try {
					JSONObject json = new JSONObject(response.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// Any errcode other than the string "200", including a well-formed error
					// reply, is shown as the no-network state so the user can reload.
					if (errcode.equals("200")) {
						loadSuccess();
						// msg holds the nested user payload as JSON text, which is parsed into
						// UsersOfProjectGroupInfo.
						UsersOfProjectGroupInfo usersOfProjectGroupInfo = JsonUtils.ToGson(msg, UsersOfProjectGroupInfo.class);
						list = usersOfProjectGroupInfo.getUsers();
						if (list != null && list.size() > 0) {
							//判断当前用户是否是已经分配过任务的.如果是已经分配过的,就不能再分配了(将这类型数据剔除)
							for (int i = 0; i < list.size(); i++) {
								UsersOfProjectGroupInfo.UsersEntity user = list.get(i);
								if (isAreadyExsitUser(user.user_id)) {
									// Removing in place shifts the next element into index i, so
									// i-- makes the loop recheck that slot. For example, with [A,
									// B, C] where A and B are excluded, i=0 removes A and steps
									// back to -1, then 0 sees B and removes it, leaving [C].
									list.remove(i);
									i--;
								}
							}
							//过滤过之后
							if (list != null && list.size() > 0) {
								adapter = new MyAdapter(context, list);
								lv_assigner.setAdapter(adapter);
								// Posted to the main thread's queue so the scroll runs after the
								// new adapter has been set, returning the page to the top.
								handler.post(new Runnable() {
									@Override
									public void run() {
										sv.fullScroll(ScrollView.FOCUS_UP);
									}
								});
							} else {
								// Every candidate was already assigned or was the current user, so
								// the no-data state is shown with this prompt.
								setNoDataPrompt("当前任务已经分配完成，不能继续分配");
								loadNoData();
							}
						} else {
							setNoDataPrompt("当前任务已经分配完成，不能继续分配");
							loadNoData();
						}
					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}
		});
	}

	/**
	 * 判断当前用户是否是已经分配过
	 *
	 * @param user_id
	 * @return
	 */
	private boolean isAreadyExsitUser(String user_id) {
		boolean isExsit = false;

		// Linear scan; null or empty entries are skipped, and a null user_id matches no entry
		// because equals(null) is false.
		if (areadyExsitUserIdList != null && areadyExsitUserIdList.size() > 0) {
			for (String areadyUserId : areadyExsitUserIdList) {
				if (!StringUtil.isNullOrEmpty(areadyUserId)) {
					if (areadyUserId.equals(user_id)) {
						isExsit = true;
						break;
					}
				}
			}
		}
		return isExsit;
	}

	@Override
	public void onReloadClick() {
		// Reload repeats the whole request, and the list and adapter are rebuilt from the new
		// response.
		super.onReloadClick();
		//重新获取一次数据
		getDatas();
	}

	class MyAdapter extends BaseListAdapter<UsersOfProjectGroupInfo.UsersEntity> {


		public MyAdapter(Context context, List<UsersOfProjectGroupInfo.UsersEntity> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// View-holder reuse: a recycled row keeps its holder in the tag, so only new rows are
			// inflated and have their children looked up.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_bqq_exucte_assign, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
				viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			//获取当前position对应的实体类
			UsersOfProjectGroupInfo.UsersEntity user = list.get(position);
			viewHolder.tv_name.setText(user.name);
			viewHolder.tv_level.setText(user.title);
			// Each bind sets one of the two backgrounds, so a recycled row never keeps the
			// previous row's check state.
			if (user.isChecked) {
				viewHolder.iv_select.setBackgroundResource(R.drawable.checked);
			} else {
				viewHolder.iv_select.setBackgroundResource(R.drawable.uncheck);
			}
			return convertView;
		}


		class ViewHolder {
			public TextView tv_name;
			public TextView tv_level;
			public ImageView iv_select;
		}

	}

	/**
	 * 分配
	 */
	private void confirmAssign() {
		// Validation shows its own toast, so a failure simply returns without showing a dialog or
		// sending a request.
		boolean isLegal = checkLegal();
		if (!isLegal) {
			return;
		}
		final Dialog dialog = Util.createProgressDialog(context, "正在分配...");
		dialog.show();
		String token = SpUtils.getInstance(this).get("token", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("bqq_task_id", bqq_task_id);
		map.put("desc", et_task_des_assign.getText().toString());
		List<String> executorList = new ArrayList<>();
		// Collects only the checked users' ids, in list order; checkLegal has already ensured
		// there is at least one.
		for (UsersOfProjectGroupInfo.UsersEntity user : list) {
			if (user.isChecked) {
				executorList.add(user.user_id);
			}
		}
		map.put("executors", executorList);
		// Sent as the same seconds string that tv_time displays.
		map.put("except_time", finishTime);
		try {
			// The body is the map as UTF-8 JSON with keys bqq_task_id, desc, executors (an array
			// of ids) and except_time; HashMap does not fix the key order.
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {

			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.postAssignBqqTask, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String arg1) {
				dialog.dismiss();
				Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					dialog.dismiss();
					UtilLog.e("tag", arg0.result);
					// Only an errcode equal to 200 closes the screen with RESULT_OK; any other
					// code keeps the screen open and shows the server's msg.
					if (Integer.parseInt(errcode) == 200) {
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						Toast.makeText(context, msg, 2000).show();
					}

				} catch (JSONException e) {

					e.printStackTrace();
					dialog.dismiss();
					// A malformed reply gets the same network message as a failed request.
					Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
				}
			}
		});


	}

	/**
	 * 检查是否符合规则
	 *
	 * @return
	 */
	private boolean checkLegal() {
		// The checks run in order: description, then selection, then time. Each failure shows its
		// own message and skips the checks after it.
		boolean isLegal = false;
		//必须规则   1 任务描述不能为空   2 至少选中一个执行人    3 预计完成时间必须大于当前时间

		if (!StringUtil.isNullOrEmpty(et_task_des_assign.getText().toString())) {
			boolean isSelected = false;
			// For example, with three users and only the second one checked, isSelected is set on
			// the second pass and the loop stops.
			for (UsersOfProjectGroupInfo.UsersEntity user : list) {
				if (user.isChecked) {
					isSelected = true;
					break;
				}
			}
			if (isSelected) {
				//判断时间是否正确(用选择的时间A与当前时间B比较 A必须大于B)
				if (Long.parseLong(finishTime) * 1000 > System.currentTimeMillis()) {
					isLegal = true;
				} else {
					Toast.makeText(context, "预计完成时间不能早于当前时间", Toast.LENGTH_LONG).show();
				}
			} else {
				ToastUtils.shortgmsg(context, "当前没有选中的执行人");
			}
		} else {
			ToastUtils.shortgmsg(context, "任务描述不能为空");
		}

		return isLegal;
	}
}
