/*
 * Screen for assigning a completion-acceptance task to one main responsible person and optional
 * helpers, with a deadline and a required description. Intent extras and the stored token are read
 * first. When is_again is 1 the existing assignment is fetched by GET and shown; otherwise the
 * user picks people through AddPeopleListActivity, whose returned lists replace the ones held
 * here. The is_again flag also decides which state submitData reads: the server executors while it
 * stays 1, or the picker lists once any picker has been opened. A successful POST returns result
 * code 666 with the task id and closes the screen.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.AssignUserInfo;
import com.mellania.ejianli.bean.CompletionTaskDetailInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分配任务界面
 *
 */
public class TaskAssignActivity extends BaseActivity {
	/**
	 * Request codes for the person picker. onActivityResult accepts only these two, and
	 * gotoSelectPersonActivity uses the same value to decide which role to pick.
	 */
	private final int TO_SELECT_ZHUZEREN = 1;
	private final int TO_SELECT_XIEZHUREN = 2;
	private ImageView iv_add_main, iv_add_sec;
	private TextView tv_zhuzeren_name, tv_user_type, tv_xiezhuren_name, tv_zhuzeren_company, tv_assigned_name, tv_acc_expand_time;
	private TextView tv_zhuzeren_edit, tv_xiezhuren_edit, tv_acc_taskname;
	private EditText edt_acc_content;
	private CircleImageView cir_zhuzeren_head;
	private LinearLayout ll_zhuzeren_select, ll_xiezhuren_select, ll_acc_assigned;
	private Button btn_acc_assigned;
	private MyListView lv_xiezhuren;
	private PersonAdapter adapter;
	private CompletionTaskDetailInfo completionTaskDetailInfo;
	private TimePickerView tpv_acc_assign_task;

	/**
	 * Helper and main-person lists returned by the picker. They stay null until a picker result
	 * arrives, and submitData uses only the first entry of zhuzerenList as leader.
	 */
	private List<AssignUserInfo.Msg.AssignUser.Users> xiezhuorenList;
	private List<AssignUserInfo.Msg.AssignUser.Users> zhuzerenList;

	private String name;
	private String URL;
	private String cur_time;
	/**
	 * Deadline sent as except_time when not reloading. It is set from the picker as the raw
	 * TimeTools.createTime value, or from the server's plan_end_time. While it is null, submitData
	 * parses the displayed text instead.
	 */
	private String expend_time;
	private CompletionTaskDetailInfo.Msg detailmsg;
	/**
	 * Reused holder for the single task entry that submitData serialises into task_id. It is
	 * cleared before each submit, so repeated taps never send more than one entry.
	 */
	List<Map<String, Object>> list;
	private BitmapUtils bitmapUtils;
	/**
	 * 1 means an existing assignment is loaded from the server. gotoSelectPersonActivity resets it
	 * to 0, which switches submitData to the picker lists.
	 */
	private int is_again;
	private int task_id;
	private String token;
	private int task_status;
	//记录是从哪个地方进入当前界面
	private int from_myActvity;
	private int from_myTask;
	private String com_acceptance_task_id;
	private int is_custom;
	private String content, finishTime, project_group_id;

	/**
	 * All executors of the loaded task. parseData treats index 0 as the main person, and
	 * submitData sends its user_id as leader while is_again is 1.
	 */
	private List<CompletionTaskDetailInfo.Msg.Executors> executorsList = new ArrayList<>();
	/**
	 * Only executors whose executor_type is 2. These are the helpers shown in the list and sent as
	 * userIds when reloading.
	 */
	private List<CompletionTaskDetailInfo.Msg.Executors> executorsList2 = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_acc_assign_task);
		setBaseTitle("任务分配");
		list = new ArrayList<>();

		//解析数据
		fetchIntent();
		//绑定View
		bindView();

		// The fetch is asynchronous, so initData and bindListener run first. parseData later
		// overwrites the title, deadline text and description when the response arrives.
		if (is_again == 1) {
			getData();
		}
		//填充数据
		initData();
		//绑定监听
		bindListener();

	}

	//请求本页面的数据
	private void getData() {
		// The endpoint is the base address plus "/" plus the task id; for example, an id of 42
		// gives base + "/42".
		URL = ConstantUtils.getComAccTaskInfo + "/" + com_acceptance_task_id;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, URL, params, new RequestCallBack<String>() {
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
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					UtilLog.e("tag", arg0.result.toString());
					// errcode arrives as a string, and only "200" counts as success. Any other
					// code, or a null msg, shows the no-data state.
					if (str.equals("200")) {
						//解析数据
						completionTaskDetailInfo = JsonUtils.ToGson(arg0.result, CompletionTaskDetailInfo.class);
						if (completionTaskDetailInfo.getMsg() != null) {
							loadSuccess();
							detailmsg = new CompletionTaskDetailInfo.Msg();
							detailmsg = completionTaskDetailInfo.getMsg();
							//添加数据
							executorsList.clear();
							executorsList = detailmsg.getExecutors();

							// Rebuilt from scratch so a repeated load does not duplicate helpers.
							// For example, executors typed [1, 2, 2] leave two entries here.
							executorsList2.clear();
							for (int i = 0; i < detailmsg.getExecutors().size(); i++) {
								if (detailmsg.getExecutors().get(i).getExecutor_type() == 2) {
									executorsList2.add(detailmsg.getExecutors().get(i));
								}
							}

							// parseData creates the adapter, so it must run before this notify
							// call; in the opposite order the first load would have no adapter to
							// notify.
							parseData();
							adapter.notifyDataSetChanged();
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

	/**
	 * 初始化界面数据
	 */
	private void initData() {
		tv_acc_taskname.setText(name);
		// The default deadline text is the first 11 characters of the current time string. When no
		// date is picked, submitData parses this text back with the "yyyy年MM月dd" pattern.
		cur_time = TimeTools.getCurTime().substring(0, 11);
		tv_acc_expand_time.setText(cur_time);
		// parseData, called later from the GET callback, uses this loader for the main person's
		// photo.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
	}

	//当主责人有数据的时候，解析数据
	protected void parseData() {
		setBaseTitle("重新分配");

		// Editing stays possible only when "from" was 1 or from_myTask is 3. Otherwise the submit
		// button and date picker are disabled and marked as already assigned.
		if (from_myActvity == 1 || from_myTask == 3) {
			tv_zhuzeren_edit.setVisibility(View.VISIBLE);
			tv_xiezhuren_edit.setVisibility(View.VISIBLE);
		} else {
			btn_acc_assigned.setEnabled(false);
			btn_acc_assigned.setText("已分配");
			tpv_acc_assign_task.setEnabled(false);
			tpv_acc_assign_task.setClickable(false);
			btn_acc_assigned.setBackgroundResource(R.color.bg_gray_not_clickable);
			tv_zhuzeren_edit.setVisibility(View.INVISIBLE);
			tv_xiezhuren_edit.setVisibility(View.INVISIBLE);
		}
		// The add icons hide because people already exist; when the edit links are visible, they
		// reopen the picker.
		iv_add_main.setVisibility(View.GONE);
		iv_add_sec.setVisibility(View.GONE);
		ll_zhuzeren_select.setVisibility(View.VISIBLE);
		// This reads the first executor, so the server list needs at least one entry. That
		// executor, together with the plan end date, is shown as main person only when its
		// executor_type is 1.
		if (executorsList.get(0).getExecutor_type() == 1) {

			bitmapUtils.display(cir_zhuzeren_head, executorsList.get(0).getUser_pic());
			tv_zhuzeren_name.setText(executorsList.get(0).getUser_name());
			tv_user_type.setText(executorsList.get(0).getUser_type_name());
			tv_zhuzeren_company.setVisibility(View.INVISIBLE);
			tv_acc_expand_time.setText(TimeTools.parseTimeYmd("" + detailmsg.plan_end_time));
		}
		if (detailmsg.desc != null) {
			edt_acc_content.setText(detailmsg.desc);
		}
		// Keeps the raw server deadline in expend_time; in the reload branch, submitData still
		// reads the displayed date instead.
		if (detailmsg.plan_end_time != null) {
			expend_time = detailmsg.plan_end_time;
		}

		ll_xiezhuren_select.setVisibility(View.VISIBLE);
		// Helper rows come from executorsList2, which PersonAdapter also indexes directly for
		// executor items.
		adapter = new PersonAdapter(context, executorsList2);
		lv_xiezhuren.setAdapter(adapter);

	}

	/**
	 * 从Intent中获取到各种传过来的数据
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		// Token from shared preferences, sent by getData as the Authorization header; submitData
		// reads it again on its own.
		token = SpUtils.getInstance(context).getString("token", null);
		name = intent.getStringExtra("name");
		project_group_id = intent.getStringExtra("project_group_id");
		task_status = intent.getIntExtra("task_status", 0);
		is_again = intent.getIntExtra("is_again", 0);
		// The extra named "from" fills from_myActvity, which parseData checks for 1.
		from_myActvity = intent.getIntExtra("from", 0);
		com_acceptance_task_id = intent.getStringExtra("com_acceptance_task_id");


	}

	/**
	 * 绑定各种事件
	 */
	private void bindListener() {
		iv_add_main.setOnClickListener(this);
		iv_add_sec.setOnClickListener(this);
		btn_acc_assigned.setOnClickListener(this);
		tv_xiezhuren_edit.setOnClickListener(this);
		tv_zhuzeren_edit.setOnClickListener(this);
		// finishTime is the formatted date shown on screen. expend_time keeps the raw createTime
		// value, which submitData sends when not reloading.
		tpv_acc_assign_task.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			@Override
			public void getTime(String time) {
				finishTime = TimeTools.parseTimeYmd(TimeTools.createTime(time));
				expend_time = TimeTools.createTime(time);
				tv_acc_expand_time.setText(finishTime);
			}
		});
	}

	private void bindView() {
		ll_acc_assigned = (LinearLayout) findViewById(R.id.ll_acc_assigned);
		tv_acc_expand_time = (TextView) findViewById(R.id.tv_acc_expand_time);
		edt_acc_content = (EditText) findViewById(R.id.edt_acc_content);
		iv_add_main = (ImageView) findViewById(R.id.iv_add_main);
		iv_add_sec = (ImageView) findViewById(R.id.iv_add_sec);
		btn_acc_assigned = (Button) findViewById(R.id.btn_acc_assigned);
		tpv_acc_assign_task = (TimePickerView) findViewById(R.id.tpv_acc_assign_task);
		tv_acc_taskname = (TextView) findViewById(R.id.tv_acc_taskname);
		tv_zhuzeren_edit = (TextView) findViewById(R.id.tv_zhuzeren_edit);
		tv_xiezhuren_edit = (TextView) findViewById(R.id.tv_xiezhuren_edit);
		ll_zhuzeren_select = (LinearLayout) findViewById(R.id.ll_zhuzeren_select);
		ll_xiezhuren_select = (LinearLayout) findViewById(R.id.ll_xiezhuren_select);
		//listView
		lv_xiezhuren = (MyListView) findViewById(R.id.lv_xiezhuren);
		//添加主责人控件
		tv_user_type = (TextView) findViewById(R.id.tv_positon_item_acc_person_manage_left);
		cir_zhuzeren_head = (CircleImageView) findViewById(R.id.civ_head_item_acc_person_manage_left);
		tv_zhuzeren_name = (TextView) findViewById(R.id.tv_name_item_acc_person_manage_left);
		tv_zhuzeren_company = (TextView) findViewById(R.id.tv_company_item_acc_person_manage_left);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// For each role, the edit link and the add icon open the same picker with the same
			// request code.
			case R.id.tv_zhuzeren_edit:  //编辑主责人
				gotoSelectPersonActivity(TO_SELECT_ZHUZEREN);
				break;
			case R.id.iv_add_main:
				gotoSelectPersonActivity(TO_SELECT_ZHUZEREN);
				break;
			case R.id.tv_xiezhuren_edit:    //编辑协助人
				gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
				break;
			case R.id.iv_add_sec:
				gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
				break;

			case R.id.btn_acc_assigned:    //请求接口分配任务
				// A non-null content replaces whatever the user typed before submitData checks the
				// description.
				if (content != null) {
					edt_acc_content.setText(content);
				}
				submitData();

				break;

			default:
				break;
		}
	}


	/**
	 * 提交数据请求
	 */
	private void submitData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		String url = ConstantUtils.addComAccTaskUser;
		params.addHeader("Authorization", token);
		Map<String, Object> map = new HashMap();
		List<Integer> xiezhurenIdList = new ArrayList<>();

		// While still reloading, people come from the server executors: helpers from
		// executorsList2, and the leader from the first executor regardless of its type.
		if (is_again == 1) {
			if (executorsList2 != null && executorsList2.size() > 0) {
				for (CompletionTaskDetailInfo.Msg.Executors user : executorsList2) {
					xiezhurenIdList.add(Integer.valueOf(user.getUser_id()));
				}
			}
			map.put("leader_id", executorsList.get(0).user_id);


			// In this branch the date text was set by parseData or the picker, and it is parsed
			// with "yyyy-MM-dd".
			map.put("except_time", TimeTools.date2TimeStamp(tv_acc_expand_time.getText().toString(), "yyyy-MM-dd"));

			// The description check runs after the map is partly filled. An empty description
			// shows a toast and nothing is sent.
			if (TextUtils.isEmpty(edt_acc_content.getText())) {
				ToastUtils.shortgmsg(context, "必须填写描述");
				return;
			}
			map.put("desc", edt_acc_content.getText().toString());
		} else {
			// Without a picked main person, no request is sent.
			if (zhuzerenList == null || zhuzerenList.size() <= 0) {
				Toast.makeText(context, "还没有选择主责人", Toast.LENGTH_SHORT).show();
				return;
			}
			map.put("leader_id", zhuzerenList.get(0).user_id);

			if (xiezhuorenList != null && xiezhuorenList.size() > 0) {
				for (AssignUserInfo.Msg.AssignUser.Users user : xiezhuorenList) {
					xiezhurenIdList.add(Integer.valueOf(user.getUser_id()));
				}
			}

			if (expend_time != null) {
				map.put("except_time", expend_time);
			} else {
				map.put("except_time", TimeTools.date2TimeStamp(tv_acc_expand_time.getText().toString(), "yyyy年MM月dd"));
			}


			if (TextUtils.isEmpty(edt_acc_content.getText())) {
				ToastUtils.shortgmsg(context, "必须填写描述");
				return;
			}
			map.put("desc", edt_acc_content.getText().toString());
		}
		// userIds may be an empty list; it is still sent when no helper was chosen.
		map.put("userIds", xiezhurenIdList);

		// task_id is itself a JSON string holding a one-element array, such as
		// [{"com_acceptance_task_id":"42","task_name":"X"}] with keys in HashMap order. It is
		// nested as text inside the outer JSON body.
		Map<String, Object> m = new HashMap();
		m.put("com_acceptance_task_id", com_acceptance_task_id);
		m.put("task_name", name);
		list.clear();
		list.add(m);
		Gson gson = new Gson();
		String taskId = gson.toJson(list);
		map.put("task_id", taskId);
		Log.i("taskId", list.toString());
		try {
			// The whole map is posted as a UTF-8 JSON request body.
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(context, "网络访问异常，请检查网络", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("tag", arg0.result.toString());
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					// getString throws when msg is absent, so such a response ends in the catch
					// block and no toast is shown.
					String msg = json.getString("msg");
					UtilLog.e("tag", "红包请求信息msg：--》:" + msg);
					if (str.equals("200")) {
						Toast.makeText(context, "分配成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.putExtra("com_acceptance_task_id", com_acceptance_task_id);
						// Hands the task id back to the caller under result code 666, then closes
						// the screen.
						setResult(666, intent);
						finish();
					} else {
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 跳转到选择界面
	 */
	private void gotoSelectPersonActivity(int type) {
		is_again = 0;//  只要有一个点击  就将改变量清0    为了说明这是手动选择的人员,提交的时候 直接从集合中取值

		// The picker receives both current lists for either role, so it can show and return the
		// full selection; the request code equals type.
		Intent intent = new Intent(context, AddPeopleListActivity.class);
		intent.putExtra("project_group_id", project_group_id);
		if (type == TO_SELECT_XIEZHUREN) {    //    去选协助人
			intent.putExtra("flag", "isxiezhuren");

			intent.putExtra("zhuzerenList", (Serializable) zhuzerenList);
			intent.putExtra("xiezhuorenList", (Serializable) xiezhuorenList);
			startActivityForResult(intent, type);
		} else if (type == TO_SELECT_ZHUZEREN) {    //去选主责人
			intent.putExtra("flag", "iszhuzeren");

			intent.putExtra("xiezhuorenList", (Serializable) xiezhuorenList);
			intent.putExtra("zhuzerenList", (Serializable) zhuzerenList);
			startActivityForResult(intent, type);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both lists are replaced from the result whichever role was edited, so the picker has to
		// return both. data is assumed non-null whenever RESULT_OK arrives.
		if ((requestCode == TO_SELECT_XIEZHUREN || requestCode == TO_SELECT_ZHUZEREN) && resultCode == Activity.RESULT_OK) {
			zhuzerenList = (List<AssignUserInfo.Msg.AssignUser.Users>) data.getSerializableExtra("zhuzerenList");
			xiezhuorenList = (List<AssignUserInfo.Msg.AssignUser.Users>) data.getSerializableExtra("xiezhuorenList");
			if (zhuzerenList != null && zhuzerenList.size() > 0) {
				ll_zhuzeren_select.setVisibility(View.VISIBLE);
				iv_add_main.setVisibility(View.GONE);
				// Picker users show user_type, whereas server executors show user_type_name.
				bitmapUtils.display(cir_zhuzeren_head, zhuzerenList.get(0).user_pic);
				tv_zhuzeren_name.setText(zhuzerenList.get(0).user_name);
				tv_user_type.setText(zhuzerenList.get(0).user_type);
				tv_zhuzeren_company.setVisibility(View.INVISIBLE);
			} else {
				// With no main person, the add icon comes back and the selected card is hidden.
				tv_zhuzeren_edit.setVisibility(View.VISIBLE);
				iv_add_main.setVisibility(View.VISIBLE);
				if (iv_add_main.getVisibility() == View.VISIBLE) {
					ll_zhuzeren_select.setVisibility(View.GONE);
				} else {
					ToastUtils.shortgmsg(context, "您还没有选择主责人");
				}
			}
			if (xiezhuorenList != null && xiezhuorenList.size() > 0) {
				iv_add_sec.setVisibility(View.GONE);
				lv_xiezhuren.setVisibility(View.VISIBLE);
				tv_xiezhuren_edit.setVisibility(View.VISIBLE);
				// A new adapter replaces the server-backed one, so helper rows now come from the
				// picker list.
				adapter = new PersonAdapter(context, xiezhuorenList);
				lv_xiezhuren.setAdapter(adapter);
			} else {
				iv_add_sec.setVisibility(View.VISIBLE);
				lv_xiezhuren.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	/**
	 * Shows one row per helper, either a server executor or a picker user; the item's type decides
	 * which fields are read.
	 */
	private class PersonAdapter extends BaseListAdapter {
		private BitmapUtils bitmapUtils = null;

		public PersonAdapter(Context context, List list) {
			super(context, list);
			// Has its own image loader, with the same placeholder image for loading and for failed
			// loads.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
			// when convertView is null.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_measure_select_operate, null);
				viewHolder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head_item_measure_select_operate);// 人员头像
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_select_operate);// 人员姓名
				viewHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company_item_measure_select_operate);// 人员所属公司
				viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_isselect_item_measure_select_operate);// 是否被选中
				viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_positon_item_measure_select_operate);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The item type decides the row type. Server executors come from executorsList2;
			// otherwise they are the picker's AssignUserInfo users in the adapter's
			// own list. The picker adapter is built in onActivityResult only after
			// gotoSelectPersonActivity has set is_again to 0.
			if (list.get(position) instanceof CompletionTaskDetailInfo.Msg.Executors) {
				CompletionTaskDetailInfo.Msg.Executors users = executorsList2.get(position);
				bitmapUtils.display(viewHolder.civ_head, users.user_pic);
				viewHolder.tv_company.setVisibility(View.INVISIBLE);
				viewHolder.tv_name.setText(users.user_name);
				viewHolder.tv_type.setText(users.user_type_name);

				// Executor rows hide the selection mark.
				viewHolder.iv_check.setVisibility(View.INVISIBLE);
			} else {
				AssignUserInfo.Msg.AssignUser.Users users = (AssignUserInfo.Msg.AssignUser.Users) list.get(position);
				bitmapUtils.display(viewHolder.civ_head, users.user_pic);
				viewHolder.tv_company.setVisibility(View.INVISIBLE);
				viewHolder.tv_name.setText(users.user_name);
				viewHolder.tv_type.setText(users.user_type);
			}

			return convertView;
		}

		/**
		 * 当前viewHolder需要用来存放每个列表项中的子控件
		 */
		class ViewHolder {
			private CircleImageView civ_head;
			private TextView tv_name;
			private TextView tv_company;
			private TextView tv_type;
			private ImageView iv_check;

		}
	}
}
