/*
 * Shows one level of a server-side tree of pre-loaded items for a project group, and optionally a
 * room, as a list. Rows whose is_task is "0" are nodes that open this same screen one level
 * deeper, and rows with "1" are tasks that open an assignment screen or a task screen. Intent
 * extras read in fetcheIntent drive the query built in getData, the title and buttons set in
 * initData, and the extras handed to child screens. The preTasks list is shared by the network
 * callbacks and PreTaskAdapter, and is cleared and refetched on resume, on reload and after a room
 * is finished. Managers can also edit the room comment through a popup and mark the room finished,
 * both with PUT requests.
 */
package com.mellania.ejianli.ui.house;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.FloorListInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：预加载任务界面
 * 
 */
public class PreTasksActivity extends BaseActivity {

	
	/**
	 * Compared with "3" through equals in getData and the click handler, so the launching intent
	 * is expected to supply it; "3" adds the room id to the query and to child nodes.
	 */
	private String applied_to;
	/**
	 * Tree depth as a decimal string; null is treated as level 1, and any other value must parse
	 * as an int or parseInt throws.
	 */
	private String level;
	/**
	 * Parent node id, sent to the server and forwarded as parentNode only when level is above 1.
	 */
	private String pid;
	private String project_group_id;
	private ListView lv_pre_task;
	/**
	 * Backing list of PreTaskAdapter; getData appends to it, so every refresh path clears it
	 * first.
	 */
	private List<FloorListInfo.PreTasksEntity> preTasks = new ArrayList<>();
	private PreTaskAdapter preTaskAdapter;
	private String house_delivery_room_id;
	private String name;
	/**
	 * "1" marks a manager, which enables the add icon, the comment edit link and possibly the
	 * finish button.
	 */
	private String isManager;
	private String token;
	/**
	 * Room or node status from the launching intent; "2" keeps the finish button hidden.
	 */
	private String status;
	private RelativeLayout rl_room_comment;
	private TextView tv_room_comment;
	private TextView tv_edit;
	/**
	 * Created once in bindViews and given a fresh content view each time showRoomComment runs.
	 */
	private PopupWindow pw_change_room_comment;
	private LinearLayout ll_pre_task;
	private Button btn_finish_house;
	private String room_comment;
	/**
	 * Read from SpUtils rather than the intent; only "1" allows opening the assignment screen for
	 * unassigned tasks.
	 */
	private String canAssign;
	private String room_name;
	private String isGroupManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews calls findViewById, and fetcheIntent must run
		// before initData, which reads the extras.
		setViewTitleAndLoad(R.layout.activity_pre_tasks);
		fetcheIntent();
		bindViews();
		bindListener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first load happens here; clearing before
		// getData stops addAll from duplicating rows when returning from a child screen.
		preTasks.clear();
		preTaskAdapter.notifyDataSetChanged();
		getData();
		
	}
	/**
	 * 功能描述:获取预加载任务数据
	 * 返回类型:void
	 */
	private void getData() {
		String url = ConstantUtils.getHouseDeliveryPreTasks;
		HttpUtils httpUtils = new HttpUtils();
		// Sets a very short default cache expiry on this client, so the GET repeated on every
		// resume is not answered from an old cached response.
		httpUtils.configDefaultHttpCacheExpiry(5);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("applied_to", applied_to);
		
		// Example: level "3" sends level=3 and pid, level "1" sends only level=1, and a null level
		// also sends level=1 with no pid.
		if (level!= null) {//接收到的有层级数
			params.addQueryStringParameter("level", level);
			if (Integer.parseInt(level)>1) {//大于1的应该搜索父节点
				params.addQueryStringParameter("pid", pid);
			}
		}else {//默认只查询数据的第一层
			params.addQueryStringParameter("level", "1");
		}
		
		params.addQueryStringParameter("project_group_id", project_group_id);
		// Room-scoped lists (applied_to "3") must also name the room; other kinds query by project
		// group only.
		if (applied_to.equals("3")) {
			params.addQueryStringParameter("house_delivery_room_id",house_delivery_room_id);
			Log.i("PreTask_room_id", house_delivery_room_id);
		}
		
		Log.i("PreTask_value", applied_to+level+pid+project_group_id);
		
		httpUtils.send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// Switches the base screen to its loading state; each later callback replaces it
				// with success, no-network or no-data.
				loadStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadNonet();
				Log.i("getHouseDeliveryPreTasksF", msg.toString());

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i("getHouseDeliveryPreTasksS", response.result.toString());

				try {
					// The reply carries errcode and msg, where msg is itself a JSON string parsed
					// into FloorListInfo; a missing key makes getString throw, which lands in the
					// catch and shows no data.
					JSONObject json = new JSONObject(response.result);

					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					
					if (errcode.equals("200")) {//200成功返回 对应的预加载任务列表
						
						FloorListInfo floorListInfo = JsonUtils.ToGson(msg, FloorListInfo.class);
						
						// A null or empty preTasks list counts as no data, so an empty level shows
						// the empty state rather than a blank list.
						if (floorListInfo.getPreTasks() !=null&&floorListInfo.getPreTasks().size()>0) {
							preTasks.addAll(floorListInfo.getPreTasks());
							preTaskAdapter.notifyDataSetChanged();
							loadSuccess();
						}else {
							loadNoData();
						}
						
					}else {
						loadNoData();//失败显示无数据
					}
			
				} catch (JSONException e) {
					e.printStackTrace();
					loadNoData();
				}

			}
		});

	}
	
	private void initData() {
		// Child nodes pass their node name as the title; the top level falls back to a fixed
		// title.
		if (name ==null) {
			setBaseTitle("预加载任务");
		}else {//设置标题为传递过来的节点名
			setBaseTitle(name);
		}
		//判断登录人是否为管理层
		if (isManager != null &&isManager.equals("1")) {
			// The add icon is wired to onRight1Click, which opens the extra-task screen.
			setRight1ResouceId(R.drawable.addtitlebar);
			//有房间id且状态不为2时才显示完成按钮
			if (house_delivery_room_id != null&&!"2".equals(status)) {
				btn_finish_house.setVisibility(View.VISIBLE);
			}else {
				btn_finish_house.setVisibility(View.INVISIBLE);
			}
			
			tv_edit.setVisibility(View.VISIBLE);
		}else {//不是管理层，不显示编辑按钮
			tv_edit.setVisibility(View.INVISIBLE);
		}
		
		// The comment bar exists only for room-scoped screens; a null comment leaves the label's
		// layout text.
		if (house_delivery_room_id !=null) {//显示备注栏
			rl_room_comment.setVisibility(View.VISIBLE);
			if (room_comment != null) {
				tv_room_comment.setText(room_comment);
			}
		}else {//不显示
			rl_room_comment.setVisibility(View.GONE);
		}
		
	}

	private void bindListener() {
		//更新备注
		tv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showRoomComment();
			}
		});
		
		lv_pre_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes preTasks directly, which holds because the list view has no
				// header rows.
				String isTask = preTasks.get(position).getIs_task();//0节点，1任务
				String taskStatus = preTasks.get(position).getTask_status();
				if (isTask.equals("0")) {
					//是节点调取自己界面，
					Intent intent = new Intent(PreTasksActivity.this,PreTasksActivity.class);
					intent.putExtra("applied_to", applied_to);
					// The child level is this level plus one, with null read as 1; for example a
					// null level opens the child at "2" and level "2" opens it at "3".
					intent.putExtra("level", ((level != null ? Integer.parseInt(level) : 1)+1)+"");
					// The clicked node's pid becomes the child's pid, which getData sends once the
					// child level is above 1.
					intent.putExtra("pid", preTasks.get(position).getPid());
					intent.putExtra("project_group_id", project_group_id);
					if (applied_to.equals("3")) {//是预加载任务需要添加房间id
						intent.putExtra("house_delivery_room_id", house_delivery_room_id);
					}
					intent.putExtra("name", preTasks.get(position).getName());
					intent.putExtra("isManager", isManager);
					// The node's own task_status becomes the child's status, which decides the
					// finish button there.
					intent.putExtra("status", preTasks.get(position).getTask_status());
					startActivity(intent);
				}else if (isTask.equals("1")) {
					//任务状态为0（未分配）时有分配权限才进入分配界面，否则进入任务界面
					if (taskStatus.equals("0")) {
						if (canAssign != null &&canAssign.equals("1")) {
							Intent intent = new Intent(PreTasksActivity.this,TaskAssignmentActivity.class);
							intent.putExtra("project_group_id", project_group_id);
							intent.putExtra("house_delivery_room_id", house_delivery_room_id);
							intent.putExtra("house_delivery_room_name", room_name);
							intent.putExtra("task_name", preTasks.get(position).getName());
							intent.putExtra("preTask_id", preTasks.get(position).getHouse_delivery_pred_task_id());
							intent.putExtra("extraTask_id", preTasks.get(position).getHouse_delivery_extra_task_id());
							startActivity(intent);
							
						}else {
							ToastUtils.shortgmsg(context, "没有权限分配");
						}
					}else {
						Intent intent = new Intent(PreTasksActivity.this,NewTaskActivity.class);
						
						// The manager flag is written to SpUtils under show_view before launching,
						// rather than passed as an intent extra.
						if (isManager != null &&isManager.equals("1")) {//记录是否是管理
							SpUtils.getInstance(context).save("show_view", "1");
						}else {
							SpUtils.getInstance(context).save("show_view", "0");
						}
						
						intent.putExtra("task_delivery_id", preTasks.get(position).getHouse_delivery_task_id());
						startActivity(intent);
					}
				}
				
			}
		});
		btn_finish_house.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishHouse();
				
			}
		});
	}
	
	private void showRoomComment() {
		// The popup is 80% of the screen width, for example 864 pixels on a 1080-pixel-wide
		// screen.
		int width=Util.getScreenWidth(context);
		pw_change_room_comment.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_change_room_comment.setWidth((int) (width*0.8));
		// A new content view is inflated on each call, so the listeners below are bound to fresh
		// views every time.
		View view=View.inflate(context, R.layout.pw_custom_task, null);
		final EditText edt_add_custom_task = (EditText) view.findViewById(R.id.edt_add_custom_task);
		TextView tv_cancle_add_custom = (TextView) view.findViewById(R.id.tv_cancle_add_custom);
		TextView tv_submit_add_custom = (TextView) view.findViewById(R.id.tv_submit_add_custom);
		
		Util.setScreenAlpha(this,0.7f);
		pw_change_room_comment.setContentView(view);
		// Giving the popup a background drawable together with focusable and outside-touchable
		// lets a tap outside close it.
		pw_change_room_comment.setBackgroundDrawable(new BitmapDrawable());
		//设置点击消失
		pw_change_room_comment.setFocusable(true);
		pw_change_room_comment.setOutsideTouchable(true);
		
		pw_change_room_comment.showAtLocation(ll_pre_task, Gravity.CENTER, 0, 0);
		// Restores full brightness on any dismissal, including outside taps and a successful
		// submit, not only the cancel link.
		pw_change_room_comment.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(PreTasksActivity.this,1.0f);
			}
		});
		//点击取消,让输入框不显示
		tv_cancle_add_custom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw_change_room_comment.dismiss();
				Util.setScreenAlpha(PreTasksActivity.this,1.0f);
			
			}
		});
		//提交备注
		tv_submit_add_custom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The trimmed text must be non-empty, and the trimmed value is what gets
				// submitted.
				if (!edt_add_custom_task.getText().toString().trim().isEmpty()) {//输入不能为空
					String name = edt_add_custom_task.getText().toString().trim();
					changeRoomComment(name);
				}else {
					ToastUtils.shortgmsg(context, "备注不能为空");
				}
			}
		});		
		
	}
	
	protected void changeRoomComment(final String roomComment) {
		String url =ConstantUtils.updateHouseDeliveryRoomComment;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		
		// The PUT body is a JSON object holding the room id and the new comment, serialized with
		// Jackson.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("house_delivery_room_id", house_delivery_room_id);
		map.put("room_comment", roomComment);
		ObjectMapper mapper = new ObjectMapper();
		try {
			String jsonText = mapper.writeValueAsString(map);

			params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
			params.setHeader("Accept", "application/json");
			params.setHeader("Content-Type", "application/json");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The dialog is shown in onStart and dismissed on every outcome path below.
		final Dialog dialog=Util.createProgressDialog(context, "正在提交");
		httpUtils.send(HttpRequest.HttpMethod.PUT, url,params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "提交数百,请检查网络");
				Log.i("updateHouseDeliveryRoomComment", e.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("updateHouseDeliveryRoomComment", responseInfo.result.toString());
				
				try {
					JSONObject json = new JSONObject(responseInfo.result.toString());
				
					String errcode = json.getString("errcode");
					
					// On success the label is updated locally without a refetch and the popup
					// closes; on any failure the popup stays open so the user can retry.
					if(errcode.equals("200")){
						ToastUtils.shortgmsg(context, "提交成功");
						tv_room_comment.setText(roomComment);
						dialog.dismiss();
						pw_change_room_comment.dismiss();
					}else {
						ToastUtils.shortgmsg(context, "提交失败");
						dialog.dismiss();
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					ToastUtils.shortgmsg(context, "提交失败");
				}
				
			}
	    });
		
	}

	/**
	 * 功能描述:完成房间预加载任务，成功后刷新列表
	 * 返回类型:void
	 */
	protected void finishHouse() {
		
		String url = ConstantUtils.finishHouseDeliveryRoom;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The finish request's body holds only the room id, serialized with Gson.
		Map<String, String> hasMap = new HashMap<String,String>();
		hasMap.put("house_delivery_room_id", house_delivery_room_id);
		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final Dialog dialog=Util.createProgressDialog(context, "正在完成");		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.PUT, url,params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "完成失败,请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {

				try {
					JSONObject json = new JSONObject(response.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");

					if (errcode.equals("200")) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "任务已完成");
						// A successful finish reloads this level and hides the finish button so it
						// cannot be sent again from this screen.
						preTasks.clear();
						getData();
						btn_finish_house.setVisibility(View.INVISIBLE);
					} else {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "任务完成失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					ToastUtils.shortgmsg(context, "任务完成失败");
				}
			}
		});
	}

	private void fetcheIntent() {
		Intent intent = getIntent();
		applied_to = intent.getStringExtra("applied_to");
		level = intent.getStringExtra("level");
		pid = intent.getStringExtra("pid");
		project_group_id = intent.getStringExtra("project_group_id");
		house_delivery_room_id = intent.getStringExtra("house_delivery_room_id");
		name = intent.getStringExtra("name");
		isManager = intent.getStringExtra("isManager");
		// The assign permission and auth token come from SpUtils, not the intent, and are null
		// when nothing was stored.
		canAssign = SpUtils.getInstance(context).get(SpUtils.ISASSIGNHOUSETASK, null);
		token = SpUtils.getInstance(context).get("token", null);
		status = intent.getStringExtra("status");
		room_comment = intent.getStringExtra("room_comment");
		room_name = intent.getStringExtra("room_name");
		isGroupManager = intent.getStringExtra("isGroupManager");
	}

	private void bindViews() {
		rl_room_comment = (RelativeLayout) findViewById(R.id.rl_room_comment);
		tv_room_comment = (TextView) findViewById(R.id.tv_room_comment);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		lv_pre_task = (ListView) findViewById(R.id.lv_pre_task);
		ll_pre_task = (LinearLayout) findViewById(R.id.ll_pre_task);
		btn_finish_house = (Button) findViewById(R.id.btn_finish_house);
		// The adapter has to exist here, before onResume calls notifyDataSetChanged on it.
		preTaskAdapter = new PreTaskAdapter();
		lv_pre_task.setAdapter(preTaskAdapter);
		
		pw_change_room_comment = new PopupWindow(context);
	}

	class PreTaskAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return preTasks.size();
		}

		@Override
		public Object getItem(int position) {

			return preTasks.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row has id 0; the click handler relies on position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the ViewHolder stored in the tag of recycled rows, so findViewById runs only
			// when a row view is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_pre_task, null);
				holder.tv_name_pre_task = (TextView) convertView.findViewById(R.id.tv_name_pre_task);
				holder.tv_status_pre_task = (TextView) convertView.findViewById(R.id.tv_status_pre_task);
				holder.iv_istask_pre_task = (ImageView) convertView.findViewById(R.id.iv_istask_pre_task);
				holder.iv_isextra_pre_task = (ImageView) convertView.findViewById(R.id.iv_isextra_pre_task);
				holder.tv_note_or_task = (TextView) convertView.findViewById(R.id.tv_note_or_task);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name_pre_task.setText(preTasks.get(position).getName());
			String isTask = preTasks.get(position).getIs_task();
			String isExtra = preTasks.get(position).getIs_extra();
			String status = preTasks.get(position).getTask_status();
			
			// Node rows hide the status badge and show the node icon; task rows do the opposite
			// and carry a red "[任务]" tag.
			if (isTask.equals("0")) {
				
				holder.tv_status_pre_task.setVisibility(View.GONE);
				holder.iv_istask_pre_task.setVisibility(View.VISIBLE);
				holder.tv_note_or_task.setText("[节点]");
				holder.tv_note_or_task.setTextColor(getResources().getColor(R.color.bg_blue_light));
				
			}else if (isTask.equals("1")) {
				
				holder.tv_status_pre_task.setVisibility(View.VISIBLE);
				holder.iv_istask_pre_task.setVisibility(View.GONE);
				holder.tv_note_or_task.setText("[任务]");
				holder.tv_note_or_task.setTextColor(getResources().getColor(R.color.font_red));
				//设置任务状态
				if (status !=null) {
					switch (Integer.parseInt(status)) {
					case 0://未分配
						holder.tv_status_pre_task.setText("未分配");
						holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_blue));
						break;
					case 1://未开始
						holder.tv_status_pre_task.setText("未开始");
						holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_assigned));
						break;
					case 2://进行中
						holder.tv_status_pre_task.setText("进行中");
						holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_in_task));
						break;
					case 3://待确认
						holder.tv_status_pre_task.setText("待确认");
						holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_confirm));
						break;
					case 4://已驳回
						holder.tv_status_pre_task.setText("已驳回");
						holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_reject));
						break;
					case 5://已确认 
						holder.tv_status_pre_task.setText("已确认");
						holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_complete));
						break;
					default:
						break;
					}
				}
				
			}
			// Rows with is_extra "1" show the extra marker icon, and "0" hides it.
			if (isExtra.equals("0")) {
				holder.iv_isextra_pre_task.setVisibility(View.GONE);
			} else if (isExtra.equals("1")) {
				holder.iv_isextra_pre_task.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent intent = new Intent(PreTasksActivity.this,AddExtraTaskActivity.class);
		intent.putExtra("project_group_id", project_group_id);
		intent.putExtra("applied_to", applied_to);
		if (house_delivery_room_id !=null) {
			intent.putExtra("house_delivery_room_id", house_delivery_room_id);
		}
				
		// A level above 1 has a parent node, so pid is forwarded as parentNode; level 1 is the
		// root and sends none.
		if (level != null && Integer.parseInt(level)>1) {//大于1的有父节点，一层表示root节点
			intent.putExtra("parentNode", pid);
		}
		
		// level is passed as it stands, so the extra-task screen receives null when this screen
		// was opened without a level.
		intent.putExtra("level", level);
		startActivity(intent);
	}
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Clears first because getData appends to the list.
		preTasks.clear();
		getData();
	}
	/**
	 * Caches the row's child views in the row's tag so getView can skip repeated lookups.
	 */
	static class ViewHolder {
		public TextView tv_note_or_task;
		public TextView tv_name_pre_task;
		public TextView tv_status_pre_task;
		public ImageView iv_istask_pre_task;
		public ImageView iv_isextra_pre_task;
	}
}
