/*
 * Shows one schedule node and lets a permitted user edit it. onCreate reads the node id and the
 * standard/private flags from the launching intent, starts in read-only mode, and fetches the node
 * with a GET whose `msg` field holds the node JSON; parseData fills the form and the dependency
 * list. The title bar's right button switches to edit mode. Date popups, the dependency picker and
 * the person picker write into shared fields, and compileSmFileNode POSTs those fields as JSON,
 * returning RESULT_OK to the caller when errcode is "200".
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmFile;
import com.mellania.ejianli.bean.GetSmFileNode;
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
import com.mellania.ejianli.view.TimePickerView.OnTimeChangeListener;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class NodeDetailActivity extends BaseActivity {

	private LinearLayout ll_content;
	private EditText et_note_name;
	private EditText et_notes;
	private TextView tv_start_date;
	private TextView tv_end_date;
	private TextView tv_expect_time;
	private TextView tv_person_liable_desc;
	private MyListView lv_before_task;
	private ScrollView sv_node_detail;
	private LinearLayout ll_add_reply_on;
	private LinearLayout ll_person_liable;
	private ImageView iv_bottom_line;
	private ImageView iv_add_note;
	private TextView tv_complete;
	private LinearLayout ll_current_note;
	private ImageView iv_current_note;
	private TextView tv_current_note;
	private TextView tv_create_user_name;
	private TextView tv_person_liable;
	private ImageView iv_add_people;
	private String sm_id;
	private String is_standard;
	private String is_private;
	private String token;
	/**
	 * Node loaded by getData; null until that request succeeds. Adding a dependency (both the
	 * button and the result handler) reads it, so those paths need a successful load first.
	 */
	private GetSmFileNode getSmFileNode;

	/**
	 * START_TIME, END_TIME and EXPECT_TIME select which field a time popup writes. ADD_NOTE and
	 * PERSON_LIABLE are request codes matched in onActivityResult.
	 */
	private final int START_TIME = 1;
	private final int END_TIME = 2;
	private final int EXPECT_TIME = 3;
	private final int ADD_NOTE = 4;
	private final int PERSON_LIABLE = 5;
	
	/**
	 * Rows shown by LvAdapter. parseData may point this at the loaded node's own list, and the
	 * dependency picker result repopulates it in place.
	 */
	private List<GetSmFileNode.BeforeTask> beforeTasks = new ArrayList<GetSmFileNode.BeforeTask>();
	/**
	 * Serializable copies of beforeTasks, rebuilt just before each save and sent as the
	 * before_task array.
	 */
	private List<BeforeTask> updata_before_tasks = new ArrayList<NodeDetailActivity.BeforeTask>();
	private LvAdapter lvAdapter;
	/**
	 * Time scrolled in the open popup, in TimeTools.createTime form, or null if the wheel was not
	 * moved.
	 */
	private String newTime;
	/**
	 * start_date, end_date and except_end_time are set only through the time popup and stay null
	 * otherwise. A null value is left out of the save request.
	 */
	private String start_date;
	private String end_date;
	private String except_end_time;
	/**
	 * Chosen on the person picker screen. It stays null until a person is picked, and null keeps
	 * it out of the save request.
	 */
	private String charge_user_id;
	private String charge_user_name;
	private String localuserid;
	private String task_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_node_detail);
		fetchIntent();
		bindViews();
		bindListener();
		// Must run after bindListener: setOnClickListener makes a view clickable again, and
		// initData then turns clickability off for read-only mode.
		initData();
		getData();
	}

	/**
	 * Reads the beforeTasks field on every call, so it always shows whatever list that field
	 * currently points to.
	 */
	private class LvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return beforeTasks.size();
		}

		@Override
		public Object getItem(int position) {
			return beforeTasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Finds the child views once per inflated row and caches them in a tag. Recycled rows
			// reuse that holder and skip the lookups.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_add_note_apply,
						null);
				holder.tv_expect_start_time = (TextView) convertView
						.findViewById(R.id.tv_expect_start_time);
				holder.tv_expect_end_time = (TextView) convertView
						.findViewById(R.id.tv_expect_end_time);
				holder.tv_actual_end_time = (TextView) convertView
						.findViewById(R.id.tv_actual_end_time);
				holder.tv_task_name = (TextView) convertView
						.findViewById(R.id.tv_task_name);
				holder.tv_actual_start_time = (TextView) convertView
						.findViewById(R.id.tv_actual_start_time);
				holder.tv_actual_end_time = (TextView) convertView
						.findViewById(R.id.tv_actual_end_time);
				holder.tv_sb_progress = (TextView) convertView
						.findViewById(R.id.tv_sb_progress);

				holder.iv_pb_task = (ImageView) convertView
						.findViewById(R.id.iv_pb_task);
				holder.tv_task_status = (TextView) convertView
						.findViewById(R.id.tv_task_status);
				holder.ll_item_content = (LinearLayout) convertView
						.findViewById(R.id.ll_item_content);
				holder.tv_cycle = (TextView) convertView.findViewById(R.id.tv_cycle);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
				holder.iv_top_line = (ImageView) convertView
						.findViewById(R.id.iv_top_line);
				holder.iv_center_line = (ImageView) convertView
						.findViewById(R.id.iv_center_line);
				holder.iv_bottom_line = (ImageView) convertView
						.findViewById(R.id.iv_bottom_line);
				holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Looked up on every bind rather than cached. It is disabled so it only displays
			// progress. A non-numeric percentage makes parseInt throw.
			SeekBar sb_plan = (SeekBar) convertView.findViewById(R.id.sb_plan);
			sb_plan.setEnabled(false);
			if (beforeTasks.get(position).percentage_work_complete != null) {
				sb_plan.setProgress(Integer.parseInt(beforeTasks.get(position).percentage_work_complete));
			} else {
				sb_plan.setProgress(0);
			}
			// Each date is formatted with TimeTools BAR_YMD. A null date clears the text, so a
			// recycled row never keeps the previous row's value.
			if (beforeTasks.get(position).start_date != null) {
				holder.tv_expect_start_time.setText(TimeTools.parseTime(
						beforeTasks.get(position).start_date, TimeTools.BAR_YMD));
			} else {
				holder.tv_expect_start_time.setText("");
			}

			if (beforeTasks.get(position).end_date != null) {
				holder.tv_expect_end_time.setText(TimeTools.parseTime(
						beforeTasks.get(position).end_date, TimeTools.BAR_YMD));
			} else {
				holder.tv_expect_end_time.setText("");
			}
			
			holder.tv_task_name.setText(beforeTasks.get(position).task_name);
			if (beforeTasks.get(position).actual_start != null) {
				holder.tv_actual_start_time.setText(TimeTools.parseTime(
						beforeTasks.get(position).actual_start, TimeTools.BAR_YMD));
			} else {
				holder.tv_actual_start_time.setText("");
			}
			
			if (beforeTasks.get(position).actual_end != null) {
				holder.tv_actual_end_time.setText(TimeTools.parseTime(
						beforeTasks.get(position).actual_end, TimeTools.BAR_YMD));
			} else {
				holder.tv_actual_end_time.setText("");
			}
			// A null percentage shows as "0%", which matches the seek bar's 0.
			holder.tv_sb_progress.setText((beforeTasks.get(position).percentage_work_complete != null
					? beforeTasks.get(position).percentage_work_complete : "0")
					+ "%");
			if (beforeTasks.get(position).task_type != null) {
				holder.tv_type.setText(beforeTasks.get(position).task_type
						+ "");
			} else {
				holder.tv_type.setText("");
			}
			
			// Adds the 天 (day) unit to the day count. onActivityResult stores "" when the day
			// count is missing, and "" gives a bare "天".
			if(beforeTasks.get(position).day != null){
				holder.tv_day.setText(beforeTasks.get(position).day
						+ "天");
			}else {
				holder.tv_day.setText("");
			}
			
			// Timeline connectors: the first row shows only the top line and every later row only
			// the center line. Both branches set all three, which keeps recycled rows correct.
			if(position ==0){
				holder.iv_top_line.setVisibility(View.VISIBLE);
				holder.iv_center_line.setVisibility(View.INVISIBLE);
				holder.iv_bottom_line.setVisibility(View.INVISIBLE);
			}else{
				holder.iv_top_line.setVisibility(View.INVISIBLE);
				holder.iv_center_line.setVisibility(View.VISIBLE);
				holder.iv_bottom_line.setVisibility(View.INVISIBLE);
			}

			// `number` is shown as is in the level field.
			holder.tv_level.setText(beforeTasks.get(position).number);
			String task_status = "";

			if(beforeTasks.get(position).end_date!=null && beforeTasks.get(position).start_date!=null){

          	// Both dates are parsed as integer seconds. For example, start 0 and end 172800 give
          	// 172800/86400 = 2, plus 1, so "3天". The cycle text is only set when both dates exist,
          	// so a recycled row can keep an older value.
          	int end_times = Integer.parseInt(beforeTasks.get(position).end_date);
          	int suttimes = Integer.parseInt(beforeTasks.get(position).start_date);
						// 周期天数，首尾两天都计入
						holder.tv_cycle.setText(Math.round((end_times-suttimes)/(1.0*24*60*60)+1)+"天");
					}
			
            // ahead_or_lag selects the status: "0" not started, "1" ahead by befor_day days with
            // the ahead icon, "2" normal, "3" behind by befor_day days with the behind icon. Any
            // other value, including null, shows no status and hides the icon.
            if(beforeTasks.get(position).ahead_or_lag != null && beforeTasks.get(position).ahead_or_lag.equals("0")){
            	task_status="未开始";
            	holder.iv_pb_task.setVisibility(View.INVISIBLE);
            }else if("1".equals(beforeTasks.get(position).ahead_or_lag)){
            	task_status ="提前"+beforeTasks.get(position).befor_day+"天";
            	holder.iv_pb_task.setVisibility(View.VISIBLE);
            	holder.iv_pb_task.setImageDrawable(getResources().getDrawable(R.drawable.acc_plan_before));
            }else if("2".equals(beforeTasks.get(position).ahead_or_lag)){
            	task_status="正常";
            	holder.iv_pb_task.setVisibility(View.INVISIBLE);
            }else if("3".equals(beforeTasks.get(position).ahead_or_lag)){
            	task_status="滞后"+beforeTasks.get(position).befor_day+"天";
            	holder.iv_pb_task.setVisibility(View.VISIBLE);
            	holder.iv_pb_task.setImageDrawable(getResources().getDrawable(R.drawable.acc_plan_behind));
            }else{
            	task_status="";
            	holder.iv_pb_task.setVisibility(View.INVISIBLE);
            }
			holder.tv_task_status.setText(task_status);

			return convertView;
		}

	}

	/**
	 * Caches one row's views. Only the fields filled in getView are ever set.
	 */
	static class ViewHolder {
		public TextView tv_expect_start_time;
		public TextView tv_expect_end_time;
		public TextView tv_task_name;
		public TextView tv_actual_start_time;
		public TextView tv_actual_end_time;
		public TextView tv_sb_progress;
		public ImageView iv_pb_task;
		public TextView tv_task_status;
		public LinearLayout ll_item_content;
		public TextView tv_cycle;
		public TextView tv_type;
		public TextView tv_day;
		public ImageView iv_top_line;
		public ImageView iv_center_line;
		public ImageView iv_bottom_line;
		public TextView tv_level;// 分级
		public SeekBar sb_plan;
		public ImageView iv_menu;
		public View v_point;
		public TextView tv_rely_on;
	}

	/**
	 * Every listed view goes to this activity's onClick(View), which dispatches on the view id.
	 */
	private void bindListener() {
		tv_complete.setOnClickListener(this);
		tv_start_date.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);
		tv_expect_time.setOnClickListener(this);
		iv_current_note.setOnClickListener(this);
		iv_add_note.setOnClickListener(this);
		ll_person_liable.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are ignored unless RESULT_OK, so a cancelled picker changes nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == ADD_NOTE) {
				// The dependency picker returns its full selection as GetSmFile.File objects. A
				// non-empty result replaces all current dependencies. An empty or null result
				// keeps the existing ones.
				List<GetSmFile.File> list = (List<GetSmFile.File>) data
						.getSerializableExtra("before_task");
				if (list != null && list.size() > 0) {
					lv_before_task.setVisibility(View.VISIBLE);
					// If parseData linked beforeTasks to getSmFileNode.beforeTasks, clearing it
					// also empties the node's own list.
					beforeTasks.clear();
					updata_before_tasks.clear();
					for (int i = 0; i < list.size(); i++) {
						// BeforeTask is an inner class of GetSmFileNode, so each row is created
						// through the loaded node instance.
						GetSmFileNode.BeforeTask beforeTask = getSmFileNode.new BeforeTask();
						beforeTask.file_id = list.get(i).file_id;
						beforeTask.sm_id = list.get(i).sm_id;
						beforeTask.percentage_work_complete = list.get(i).percentage_work_complete;
						beforeTask.start_date = list.get(i).start_date;
						beforeTask.end_date = list.get(i).end_date;
						beforeTask.task_name = list.get(i).task_name;
						beforeTask.actual_end = list.get(i).actual_end;
						beforeTask.number = list.get(i).number;
						beforeTask.ahead_or_lag = list.get(i).ahead_or_lag;
						beforeTask.befor_day = list.get(i).befor_day;
						beforeTask.seq = list.get(i).seq;
						// A missing local_before_node or missing value is stored as "" rather than
						// null, so the row shows an empty type or a bare day unit.
						if (list.get(i).local_before_node!=null&&list.get(i).local_before_node.task_type != null) {
							beforeTask.task_type = list.get(i).local_before_node.task_type;
						}else{
							beforeTask.task_type = "";
						}
						if(list.get(i).local_before_node != null&&list.get(i).local_before_node.day != null){
							beforeTask.day = list.get(i).local_before_node.day;
						}else{
							beforeTask.day = "";
						}
						beforeTasks.add(beforeTask);
					}
					lvAdapter = new LvAdapter();
					lv_before_task.setAdapter(lvAdapter);
				}
			} else if (requestCode == PERSON_LIABLE) {
				// Shows the picked name in place of the add-person icon. The id is kept for the
				// next save.
				charge_user_id = data.getStringExtra("user_id");
				charge_user_name = data.getStringExtra("user_name");
				tv_person_liable.setText(charge_user_name);
				iv_add_people.setVisibility(View.GONE);
				tv_person_liable.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The superclass handles its own ids first. Ids not listed here fall through with no
		// effect.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_start_date:
			showTimePicker(START_TIME);
			break;
		case R.id.tv_end_date:
			showTimePicker(END_TIME);
			break;
		case R.id.tv_expect_time:
			Log.i("tv_expect_time", "tv_expect_time");
			showTimePicker(EXPECT_TIME);
			break;
		// Opens the dependency picker with this node's file and id. pager_type 2 is passed through
		// unchanged. The selection comes back under ADD_NOTE.
		case R.id.iv_add_note:
			Intent intent = new Intent(context, AddDependencyActivity.class);
			intent.putExtra("file_id", getSmFileNode.file_id);
			intent.putExtra("sm_id", sm_id);
			intent.putExtra("pager_type", 2);
			startActivityForResult(intent, ADD_NOTE);
			break;
		case R.id.tv_complete:
			compileSmFileNode();
			break;
		case R.id.ll_person_liable:
			Intent person_intent = new Intent(context,
					NodeResponsiblePersonActivity.class);
			startActivityForResult(person_intent, PERSON_LIABLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the request body from the form and the shared fields, serializes it with Gson, and
	 * POSTs it with the stored token as Authorization. A progress dialog covers the request and is
	 * dismissed on both outcomes.
	 */
	private void compileSmFileNode() {
		String url = ConstantUtils.compileSmFileNode;
		HttpUtils httpUtils = new HttpUtils();
		final RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		Map<String, Object> map = new HashMap<String, Object>();
		// Sent as a number. A non-numeric sm_id throws NumberFormatException before any request is
		// made.
		map.put("sm_id", Integer.parseInt(sm_id));
		// A blank name is left out of the body. Notes are always sent, as "" when blank.
		if(!StringUtil.isNullOrEmpty(et_note_name.getText().toString())){
			map.put("task_name", et_note_name.getText().toString());
		}
		if (!StringUtil.isNullOrEmpty(et_notes.getText().toString())) {
			map.put("notes", et_notes.getText().toString());
		}else{
			map.put("notes", "");
		}
		// Copies each dependency's seq, day, own sm_id (as depend_sm_id), name and type. With no
		// dependencies the key is omitted entirely.
		if (beforeTasks != null && beforeTasks.size() > 0) {
			updata_before_tasks.clear();
			for (int i = 0; i < beforeTasks.size(); i++) {
				BeforeTask beforeTask = new BeforeTask();
				beforeTask.seq = beforeTasks.get(i).seq;
				beforeTask.day = beforeTasks.get(i).day;
				beforeTask.depend_sm_id = beforeTasks.get(i).sm_id;
				beforeTask.name = beforeTasks.get(i).task_name;
				beforeTask.task_type = beforeTasks.get(i).task_type;
				updata_before_tasks.add(beforeTask);
			}
			map.put("before_task", updata_before_tasks);
		}
		// Only dates picked in this session are sent, because parseData does not fill these fields
		// from the loaded node.
		if (start_date != null) {
			map.put("start_date", start_date);
		}
		if (end_date != null) {
			map.put("end_date", end_date);
		}
		if (except_end_time != null) {
			map.put("except_end_time", except_end_time);
		}
		// charge_user_id is parsed to an int, so a non-numeric id from the picker throws here.
		if (charge_user_id != null) {
			map.put("charge_user_id", Integer.parseInt(charge_user_id));
		}
		// If serialization fails, the body is left unset and the request is still sent.
		try {
			Gson gson = new Gson();
			String json = gson.toJson(map);
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		final Dialog dialog = Util.createProgressDialog(context, "正在编辑");
		dialog.show();
		httpUtils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// On errcode "200" the caller gets RESULT_OK with the original intent
							// and this screen closes. Any other code shows the server's msg. A
							// malformed response is only logged.
							if (errcode.equals("200")) {
								ToastUtils.imgmsg(context, "编辑成功",
										true);
								Intent intent = getIntent();
								setResult(RESULT_OK, intent);
								finish();
							} else {
								ToastUtils.imgmsg(context, msg,
										false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.imgmsg(context, "编辑失败", false);
					}

				});
	}

	/**
	 * Read-only starting state: inputs are disabled, and the add-dependency row, the save button
	 * and the current-node icon are hidden. parseData later sets the person row's visibility again
	 * from is_standard.
	 */
	private void initData() {
		setBaseTitle("节点详情");

		et_note_name.setEnabled(false);
		tv_start_date.setClickable(false);
		tv_end_date.setClickable(false);
		tv_expect_time.setClickable(false);
		et_notes.setEnabled(false);
		ll_person_liable.setEnabled(false);
		ll_add_reply_on.setVisibility(View.GONE);
		tv_complete.setVisibility(View.GONE);
		iv_current_note.setVisibility(View.INVISIBLE);
		if("1".equals(is_standard)){
			ll_person_liable.setVisibility(View.GONE);
		}
	}

	/**
	 * Edit mode. Its icon is set only when caoZuo() allows editing. It re-enables the inputs and
	 * shows the editing controls.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		tv_start_date.setClickable(true);
		tv_end_date.setClickable(true);
		tv_expect_time.setClickable(true);
		et_note_name.setEnabled(true);
		et_notes.setEnabled(true);
		ll_person_liable.setEnabled(true);
		ll_add_reply_on.setVisibility(View.VISIBLE);
		tv_complete.setVisibility(View.VISIBLE);
		iv_add_people.setVisibility(View.VISIBLE);
		// Shown again even when parseData hid it for a missing expected time, so the user can set
		// one.
		tv_expect_time.setVisibility(View.VISIBLE);
		iv_current_note.setVisibility(View.VISIBLE);
		// The responsible-person row is offered only when is_standard is "1"; otherwise it and its
		// label stay hidden.
		if(is_standard != null && "1".equals(is_standard)){
			ll_person_liable.setVisibility(View.VISIBLE);
			tv_person_liable_desc.setVisibility(View.VISIBLE);
		}else{
			ll_person_liable.setVisibility(View.GONE);
			tv_person_liable_desc.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the node by sm_id with the stored token. errcode "200" leads to parseData; any other
	 * code takes the no-data path; a network failure takes the no-network path.
	 */
	private void getData() {
		String url = ConstantUtils.getSmFileNode;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("sm_id", sm_id);
		loadStart();
		httpUtils.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("getSmFileNode", responseInfo.result.toString());
						loadSuccess();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								// On success the `msg` field holds the node as a JSON string, not
								// a plain message.
								getSmFileNode = JsonUtils.ToGson(msg,
										GetSmFileNode.class);
								parseData();
							} else {
								loadNoData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadNonet();
					}
				});
	}

	/**
	 * Copies the node into the form in display format ZI_YMD. The raw date values stay only in
	 * getSmFileNode.
	 */
	private void parseData() {
		et_note_name.setText(getSmFileNode.task_name);
		tv_current_note.setText(getSmFileNode.task_name);
		if (getSmFileNode.start_date != null) {
			tv_start_date.setText(TimeTools.parseTime(
					getSmFileNode.start_date, TimeTools.ZI_YMD));
		}
		if (getSmFileNode.end_date != null) {
			tv_end_date.setText(TimeTools.parseTime(
					getSmFileNode.end_date, TimeTools.ZI_YMD));
		}
		if (getSmFileNode.except_end_time != null) {
			tv_expect_time.setText(TimeTools.parseTime(
					getSmFileNode.except_end_time, TimeTools.ZI_YMD));
		}else {
			// With no expected end time the field is hidden. onRight1Click shows it again.
			tv_expect_time.setVisibility(View.INVISIBLE);
		}
		tv_person_liable.setText(getSmFileNode.charge_user_name);
		// The list object is shared, not copied, so later in-place changes to beforeTasks also
		// change the node.
		if (getSmFileNode.beforeTasks != null
				&& getSmFileNode.beforeTasks.size() > 0) {
			iv_current_note.setVisibility(View.VISIBLE);
			beforeTasks = getSmFileNode.beforeTasks;
			lvAdapter = new LvAdapter();
			lv_before_task.setAdapter(lvAdapter);
			lv_before_task.setVisibility(View.VISIBLE);
		}
		// Only a permitted user gets the edit icon. Without permission, every editable control is
		// made non-clickable.
		if(caoZuo()){//有操作权限
			setRight1ResouceId(R.drawable.edit_node_detail);
		}else{
			tv_complete.setClickable(false);
			tv_start_date.setClickable(false);
			tv_end_date.setClickable(false);
			tv_expect_time.setClickable(false);
			iv_current_note.setClickable(false);
			iv_add_note.setClickable(false);
			tv_person_liable.setClickable(false);
			ll_person_liable.setClickable(false);
		}
		tv_create_user_name.setText(getSmFileNode.create_user_name);
		if (getSmFileNode.charge_user_name!= null) {
			tv_person_liable.setText(getSmFileNode.charge_user_name);
			iv_add_people.setVisibility(View.GONE);
			tv_person_liable.setVisibility(View.VISIBLE);
		}
		
		// Runs on every load, so it overrides the visibility initData set for this row.
		if(is_standard != null && "1".equals(is_standard)){
			ll_person_liable.setVisibility(View.VISIBLE);
			tv_person_liable_desc.setVisibility(View.VISIBLE);
		}else{
			ll_person_liable.setVisibility(View.GONE);
			tv_person_liable_desc.setVisibility(View.GONE);
		}
		if(getSmFileNode.notes != null){
			et_notes.setText(getSmFileNode.notes);
		}
	}

	/**
	 * Editing is allowed when is_private is "0". Otherwise the stored userlevel must be "1" or
	 * "2". For example, is_private "1" with userlevel "3" gives false. A null is_private also goes
	 * through the level check.
	 */
	private boolean caoZuo() {
		boolean result = true;
		if (!"0".equals(is_private)) { // 当私密等级为0时可操作
			String local_user_level = SpUtils.getInstance(context).get("userlevel", "");
			UtilLog.e("tag", "local_user_level"+local_user_level+"--"+is_private);
			if (!"1".equals(local_user_level)&&!"2".equals(local_user_level)) {//用户等级为1或2时可编辑
				result = false;
			}
		}
		return result;
	}

	private void bindViews() {
		
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		et_note_name = (EditText) findViewById(R.id.et_note_name);
		ll_person_liable = (LinearLayout) findViewById(R.id.ll_person_liable);
		iv_add_people = (ImageView) findViewById(R.id.iv_add_people);
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		tv_expect_time = (TextView) findViewById(R.id.tv_expect_time);
		et_notes = (EditText) findViewById(R.id.et_notes);
		lv_before_task = (MyListView) findViewById(R.id.lv_before_task);
		ll_add_reply_on = (LinearLayout) findViewById(R.id.ll_add_reply_on);
		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		iv_add_note = (ImageView) findViewById(R.id.iv_add_note);
		tv_current_note = (TextView) findViewById(R.id.tv_current_note);
		tv_person_liable = (TextView) findViewById(R.id.tv_person_liable);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		ll_current_note = (LinearLayout) findViewById(R.id.ll_current_note);
		iv_current_note = (ImageView) findViewById(R.id.iv_current_note);
		tv_create_user_name = (TextView) findViewById(R.id.tv_create_user_name);
		tv_person_liable_desc = (TextView) findViewById(R.id.tv_person_liable_desc);
		sv_node_detail = (ScrollView) findViewById(R.id.sv_node_detail);
	}

	/**
	 * The node id and both flags come from the launching intent. The token and user id come from
	 * SpUtils, with null when they are absent.
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		sm_id = intent.getStringExtra("sm_id");
		Log.i("sm_id", sm_id);
		is_standard = intent.getStringExtra("is_standard");
		is_private = intent.getStringExtra("is_private");
		token = SpUtils.getInstance(context).get("token", null);
		localuserid = SpUtils.getInstance(context).get("user_id", null);
	}

	/**
	 * Opens a bottom popup for the field selected by index. The final `type` copy is what the
	 * click listeners capture.
	 */
	private void showTimePicker(int index) {
		final int type = index;
		// Cleared so that a value left by an earlier popup cannot be submitted from this one.
		newTime = null;
		final PopupWindow pw_timepicker = new PopupWindow(context);

		pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);

		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view
				.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

		tpv_base.setOnTimeChangeListener(new OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				// newTime is a field shared by every picker. It is reset each time a picker opens,
				// so it only holds the time scrolled in the current picker.
				newTime = TimeTools.createTime(time);
			}
		});

		tv_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the wheel was not moved, the current time is used: its createTime form is
				// stored, and its first 11 characters are displayed.
				if(type == START_TIME){
					if(newTime != null){
						tv_start_date.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						start_date = newTime;
					}else {
						start_date = TimeTools.createTime(TimeTools.getCurTime());
						tv_start_date.setText(TimeTools.getCurTime().substring(0, 11));
					}
					
				}else if(type == END_TIME){
					if(newTime != null){
						tv_end_date.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						end_date = newTime;
					}else{
						end_date = TimeTools.createTime(TimeTools.getCurTime());
						tv_end_date.setText(TimeTools.getCurTime().substring(0, 11));
					}
				}else{
					if(newTime != null){
						tv_expect_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						except_end_time = newTime;
					}else{
						except_end_time = TimeTools.createTime(TimeTools.getCurTime());
						tv_expect_time.setText(TimeTools.getCurTime().substring(0, 11));
					}
				}
				pw_timepicker.dismiss();
			}
		});

		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});

		// Clearing either the start or the end date clears both of them together. Clearing the
		// expected time restores the prompt text.
		tv_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type == START_TIME || type == END_TIME){
					tv_start_date.setText("");
					tv_end_date.setText("");
					start_date = null;
					end_date = null;
				}else{
					tv_expect_time.setText("请点击设置预计完成时间");
					except_end_time = null;
				}
				pw_timepicker.dismiss();
			}
		});

		// Dims the activity while the popup is open. The dismiss listener restores full opacity,
		// whether the popup closes by button or by an outside touch.
		Util.setScreenAlpha(NodeDetailActivity.this, 0.7f);

		pw_timepicker.setContentView(view);
		// A background drawable is needed for outside touches and the back key to dismiss a
		// PopupWindow on older platform versions.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_timepicker.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(NodeDetailActivity.this, 1.0f);
			}
		});
	}

	/**
	 * Wire format of one before_task entry. Gson serializes these private fields by reflection, so
	 * the field names are the JSON keys, and null fields are left out.
	 */
	public class BeforeTask implements Serializable {
		private String day;
		private String name;
		private String seq;
		private String task_type;
		private String depend_sm_id;
		
	}
}
