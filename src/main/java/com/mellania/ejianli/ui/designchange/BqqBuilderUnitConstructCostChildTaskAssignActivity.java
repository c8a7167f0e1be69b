/*
 * Lets the signed-in user choose one or more executors for a task, enter a description and an
 * expected finish time, and submit the assignment. onCreate reads the task id, the applicant unit
 * id and the already-assigned user ids from the intent, binds views, builds the time-picker
 * dialog, then fetches candidate users with an HTTP GET. The fetched list drops the current user
 * and anyone already assigned, and each row's check mark follows the entity's isChecked flag,
 * which a tap toggles. On submit, checkLegal gates a JSON POST of the description, the checked
 * user ids and finishTime, and an errcode of 200 returns RESULT_OK and closes the screen.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.UsersOfProjectGroupInfo;
import com.mellania.ejianli.bean.UsersOfProjectGroupInfo.UsersEntity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.TimePickerView.OnTimeChangeListener;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BqqBuilderUnitConstructCostChildTaskAssignActivity extends BaseActivity {

	private ListView lv_assigner;
	private EditText et_task_des_assign;
	private Button bt_assign;
	private MyAdapter adapter;
	/**
	 * Candidate executors, set only by a successful getDatas, so it stays null until then;
	 * confirmAssign iterates it only after checkLegal has found a checked entry in it.
	 */
	private List<UsersEntity> list;
	private String bqq_task_id;
	private String applicant_unit_id;
	// 预计完成时间
	private TextView tv_expect_time;
	/**
	 * Expected finish time as a decimal string of seconds since the epoch; it starts at now, is
	 * replaced only by the picker's save button, and is sent as except_time.
	 */
	private String finishTime;// 预计完成时间
	private TimePickerView tpv;
	private AlertDialog selectTimeDialog;
	/**
	 * Time chosen in the picker but not yet saved; it is copied into finishTime only on save, so
	 * cancelling leaves finishTime as it was.
	 */
	private String selectTime;
	private String userId;
	/**
	 * User ids the caller reports as already assigned; it may be null, and then nobody is filtered
	 * out for this reason.
	 */
	private List<String> userIdList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.bqq_builder_unit_construct_cost_child_task_assign);
		// Order matters: fetchIntent must fill applicant_unit_id before getDatas sends it, and
		// bindViews must run before initDatas writes into tv_expect_time.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}
	/**
	 * 获取参数
	 */
	private void fetchIntent()
	{
		Intent intent = getIntent();
		bqq_task_id = intent.getStringExtra("bqq_task_id");
		applicant_unit_id = intent.getStringExtra("applicant_unit_id");
		userIdList = (List<String>) intent.getSerializableExtra("userIdList");
	}
	private void initDatas() {
		initSelectTimeDialog();
		setBaseTitle("分配任务");
		// Integer division turns milliseconds into seconds, e.g. 1234567 ms becomes "1234".
		// Because checkLegal rejects any time not after now, leaving this default makes submission
		// fail until a later time is saved.
		finishTime = "" + System.currentTimeMillis() / 1000;
		tv_expect_time.setText(TimeTools.parseTimeYMDHM(finishTime));
		userId = SpUtils.getInstance(context).getString("user_id", "");

	}
	private void bindListeners() {
		lv_assigner.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The selection lives on the entities themselves, which is what checkLegal and
				// confirmAssign later read back from list.
				UsersEntity user = list.get(position);
				user.isChecked = !user.isChecked;
				adapter.notifyDataSetChanged();

			}
		});
		tv_expect_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (selectTimeDialog.isShowing()) {
					selectTimeDialog.dismiss();
				} else {
					selectTimeDialog.show();
				}
			}
		});

		bt_assign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmAssign();
			}
		});

	}
	private void bindViews() {
		bt_assign = (Button) findViewById(R.id.bt_assign);
		et_task_des_assign = (EditText) findViewById(R.id.et_task_des_assign);
		lv_assigner = (ListView) findViewById(R.id.lv_assigner);
		tv_expect_time = (TextView) findViewById(R.id.tv_expect_time);

	}
	/**
	 * 获取执行人数据
	 */
	private void getDatas() {
		loadStart();
		String token = SpUtils.getInstance(context).get("token", null);
		SpUtils.getInstance(context).getString("project_group_id", "");
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id",
				SpUtils.getInstance(context).getString("project_group_id", ""));
		params.addQueryStringParameter("unit_id", applicant_unit_id);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, ConstantUtils.getUsersOfProjectGroup, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i("getUsersOfProjectGroupS", response.result.toString());
				try {
					JSONObject json = new JSONObject(response.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as the string "200"; any other value, or a JSON parse
					// error, shows the no-network state, from which onReloadClick runs this fetch
					// again.
					if (errcode.equals("200")) {
						loadSuccess();
						UsersOfProjectGroupInfo usersOfProjectGroupInfo = JsonUtils.ToGson(msg, UsersOfProjectGroupInfo.class);
						list = usersOfProjectGroupInfo.getUsers();
						if (list != null && list.size() > 0) {
							// Removing at i and then decrementing i keeps the index on the element
							// that slid into position i. For example, with [A, B] and A the
							// current user, A is removed, i drops back to 0, and B is still
							// checked next.
							for (int i = 0; i < list.size(); i++) {
								UsersEntity user = list.get(i);
								if(userId.equals(user.user_id)) {
									list.remove(i);
									i--;
								}
								else if(isAllreadyAssigned(user.user_id)){
									list.remove(i);
									i--;
								}
							}
							adapter = new MyAdapter(context, list);
							lv_assigner.setAdapter(adapter);
						} else {
							// This branch runs only when the server sends no users. adapter then
							// stays unset, and checkLegal reports that no executor is selected.
							lv_assigner.setVisibility(View.GONE);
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
	 * Linear scan of userIdList by string equality; it returns false when the list is null.
	 */
	private boolean isAllreadyAssigned(String userId) {
		boolean isAssigned = false;
		if(userIdList != null) {
			for(String assignedUserId:userIdList) {
				if(assignedUserId.equals(userId)) {
					isAssigned = true;
					break;
				}
			}
		}
		return isAssigned;
	}
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}
	private void confirmAssign() {
		if (checkLegal())
		{
			final Dialog dialog = Util.createProgressDialog(context,
					"正在分配...");
			dialog.show();
			String token = SpUtils.getInstance(this).get("token", null);
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addHeader("Authorization", token);
			Gson gson = new Gson();
			// The request body is this map serialized by Gson, e.g. {"bqq_task_id":…, "desc":…,
			// "executors":["u1","u2"], "except_time":"…"}, where executors holds only the ids of
			// checked users.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("bqq_task_id", bqq_task_id);
			map.put("desc", et_task_des_assign.getText().toString());
			List<String> executorList = new ArrayList<String>();
			for (UsersEntity user : list) {
				if (user.isChecked)
					executorList.add(user.user_id);
			}
			map.put("executors", executorList);
			map.put("except_time", finishTime);
			try {
				params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
			} catch (Exception e) {

				e.printStackTrace();
			}
			http.send(HttpMethod.POST, ConstantUtils.applicantAssignBqqTask, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dialog.dismiss();
					Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);

						String errcode = jsonObject.getString("errcode");
						String msg = jsonObject.getString("msg");
						// The progress dialog is dismissed before branching, so it closes whether
						// or not the server accepts the assignment.
						dialog.dismiss();
						UtilLog.e("tag", responseInfo.result);
						// On 200 the caller receives RESULT_OK and the screen closes; otherwise
						// the server's msg is shown and the user stays on the screen and can
						// retry.
						if (Integer.parseInt(errcode) == 200) {
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(context, msg, 2000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.dismiss();
						Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
					}
				}
			});
		}

	}
	/**
	 * 时间弹出框初始化
	 */
	private void initSelectTimeDialog() {
		// Showing and dismissing once lets the AlertDialog install its own content first. The
		// setContentView below then replaces that content instead of being overwritten on the
		// first real show.
		selectTimeDialog = new AlertDialog.Builder(context).create();
		selectTimeDialog.setCanceledOnTouchOutside(false);
		selectTimeDialog.show();
		selectTimeDialog.dismiss();
		Window window = selectTimeDialog.getWindow();
		window.setContentView(R.layout.base_dialog_select_time_ymd);
		window.setGravity(Gravity.BOTTOM);
		// 获取和mainview一样的显示定义对象
		WindowManager windowManager = getWindowManager();
		// 从window中获取获取宽高
		Display display = windowManager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = selectTimeDialog.getWindow().getAttributes();
		// 设置宽度为整个window的宽，这样就可以让自定定义界面充满屏幕
		lp.width = display.getWidth();
		window.setAttributes(lp);
		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		Button btn_save = (Button) window.findViewById(R.id.btn_save);
		tpv = (TimePickerView) window.findViewById(R.id.tpv);
		// Seeds selectTime from the picker's current value, so saving without moving the picker
		// still copies a value into finishTime.
		selectTime = tpv.getParseTime();
		tpv.setOnTimeChangeListener(new OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				// Each change converts the picker's text through TimeTools.createTime. That result
				// is what save copies into finishTime, and checkLegal later parses it as a long.
				selectTime = TimeTools.createTime(time);
			}
		});
		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectTimeDialog.dismiss();
				finishTime = selectTime;
				tv_expect_time.setText(TimeTools.parseTimeYMDHM(finishTime));
			}

		});
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectTimeDialog.dismiss();
			}
		});
	}
	/**
	 * 检测输入合法性
	 */
	private boolean checkLegal() {
		// Checks run in order and the first failure shows its toast and returns false: empty
		// description, no checked user, then a finish time not after now. For example, finishTime
		// "100" becomes 100000 ms, which is compared with the current milliseconds.
		boolean isLegal = false;
		if (StringUtil.isNullOrEmpty(et_task_des_assign.getText().toString())) {
			ToastUtils.shortgmsg(context, "任务描述不能为空");
			return isLegal;
		}
		boolean isSelected = false;
		if (list != null) {
			for (UsersEntity user : list) {
				if (user.isChecked == true) {
					isSelected = true;
				}
			}
		}
		if (!isSelected) {
			ToastUtils.shortgmsg(context, "当前没有选中的执行人");
			return isLegal;
		}
		if (Long.parseLong(finishTime) * 1000 <= System.currentTimeMillis()) {
			Toast.makeText(context, "预计完成时间不能早于当前时间", Toast.LENGTH_LONG).show();
			return isLegal;
		}
		return true;
	}
	/**
	 * Each row shows a user's name and title plus a checked or unchecked image taken from
	 * isChecked.
	 */
	class MyAdapter extends BaseListAdapter<UsersEntity> {
		public MyAdapter(Context context, List<UsersEntity> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Only a new row is inflated and has its child lookups cached in a ViewHolder on the
			// tag; a recycled row reuses that holder.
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
			UsersEntity user = list.get(position);
			viewHolder.tv_name.setText(user.name);
			viewHolder.tv_level.setText(user.title);
			// Both branches set the image, so a recycled row never keeps the previous user's check
			// state.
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

}
