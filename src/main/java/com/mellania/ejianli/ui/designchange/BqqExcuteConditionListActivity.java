/*
 * Loads the executor entries of one task from the server, shows each one's status and date in a
 * list, and lets one user confirm the task. onCreate reads the intent extras, binds views and
 * listeners, reads the stored user id, and then fetches with GET. Each successful fetch replaces
 * the list field, which both the adapter and the item click handler read. Tapping a row opens a
 * detail screen, and the list is fetched again when that screen returns RESULT_OK or when reload
 * is clicked. Confirming sends a PUT and, on success, returns RESULT_OK to the caller and closes.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.BqqExcuteTaskResult;
import com.mellania.ejianli.bean.BqqExcuteTaskResult.BqqExcuteTask;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleBackView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BqqExcuteConditionListActivity extends BaseActivity {
	private ListView lv;
	private MyAdapter adapter;
	private Button bt_confirm;
	private String bqq_task_id;
	/**
	 * User id from the intent; the confirm button shows only when it equals the stored user id.
	 */
	private String post2;
	private List<BqqExcuteTask> list;
	private String userId;
	/**
	 * Read from the intent with a default of false; when true the confirm button stays hidden.
	 */
	private boolean isFinish = false;
	private String bqq_task_name;
	private String bqq_main_task_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.bqq_urgency_excute_condition_list);

		// Order matters: the fetch sends bqq_task_id from the intent, and the response handler and
		// adapter compare against userId, which initDatas loads.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();

		getDatas();
	}
	/**
	 * Builds one executor row, choosing the status label, time label and marker from is_finish.
	 */
	class MyAdapter extends BaseListAdapter<BqqExcuteTask> {

		public MyAdapter(Context context, List<BqqExcuteTask> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Every row field below except tv_title is written on each call, so a recycled view
			// keeps nothing from the row it showed before.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_bqq_list, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.tv_assiner_name = (TextView) convertView
						.findViewById(R.id.tv_assiner_name);
				viewHolder.tv_leve = (TextView) convertView
						.findViewById(R.id.tv_leve);
				viewHolder.tv_finish_time = (TextView) convertView
						.findViewById(R.id.tv_finish_time);
				viewHolder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				viewHolder.cbv = (CircleBackView) convertView
						.findViewById(R.id.cbv);
				viewHolder.tv_time_tag = (TextView) convertView
						.findViewById(R.id.tv_time_tag);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			BqqExcuteTask item = list.get(position);
			viewHolder.tv_assiner_name.setText(item.executor_name);
			viewHolder.tv_leve.setText(item.executor_title);
			// Overwritten in every branch below with the time chosen by status.
			viewHolder.tv_finish_time.setText(TimeTools.parseTimeYmd(item.assign_time));
			// Status 0 is in progress and shows the assign time, 1 is finished and shows
			// finish_time, and any other value is shown as rejected with the assign time. For
			// example, with is_finish 0 and executor_id equal to the stored user id, the marker is
			// visible; with is_finish 2 it is hidden.
			if(item.is_finish == 0){
				viewHolder.tv_state.setText("执行中");
				if(userId.equals(item.executor_id)){
					viewHolder.cbv.setVisibility(View.VISIBLE);
				}else{
					viewHolder.cbv.setVisibility(View.GONE);
				}
				viewHolder.tv_time_tag.setText("分配时间:");
				viewHolder.tv_finish_time.setText(TimeTools.parseTimeYmd(item.assign_time));
			}else if(item.is_finish == 1){
				viewHolder.tv_state.setText("已完成");
				viewHolder.cbv.setVisibility(View.GONE);
				viewHolder.tv_time_tag.setText("完成时间:");
				viewHolder.tv_finish_time.setText(TimeTools.parseTimeYmd(item.finish_time));
			}else{
				viewHolder.tv_state.setText("被驳回");
				viewHolder.cbv.setVisibility(View.GONE);
				viewHolder.tv_time_tag.setText("分配时间:");
				viewHolder.tv_finish_time.setText(TimeTools.parseTimeYmd(item.assign_time));
			}
			return convertView;
		}

		class ViewHolder {
			public TextView tv_title;
			public TextView tv_assiner_name;
			public TextView tv_leve;
			public TextView tv_finish_time;
			public TextView tv_state;
			public CircleBackView cbv;
			public TextView tv_time_tag;
		}
	}

	/**
	 * Request code for the detail screen; onActivityResult checks it before fetching again.
	 */
	private final int TO_DETAILS = 0;

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the same list the adapter was built from, set by the last
				// successful fetch.
				BqqExcuteTask task = list.get(position);
				Intent intent = new Intent(context,BqqExcuteConditionDetailsActivity.class);
				// The detail screen gets this entry's id plus the task name and main task id
				// passed in to this screen.
				intent.putExtra("bqq_task_user_id", task.bqq_task_user_id);
				intent.putExtra("bqq_task_name",bqq_task_name);
				intent.putExtra("bqq_main_task_id",bqq_main_task_id);
				startActivityForResult(intent,TO_DETAILS);
			}
		});

		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void bindViews() {
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		lv = (ListView) findViewById(R.id.lv);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		setBaseTitle("任务列表");
		// Defaults to an empty string, so the equals calls against it never run on null.
		userId = SpUtils.getInstance(context).getString("user_id", "");
	}
	/**
	 * Sends a JSON body with bqq_task_id and is_reject to the confirm URL by PUT, with the stored
	 * token as the Authorization header. The progress dialog is dismissed in both callbacks.
	 */
	private void submit() {
		final Dialog dialog = Util.createProgressDialog(context, "正在提交...");
		dialog.show();
		String token = SpUtils.getInstance(this).get("token", null);
		HttpUtils http = new HttpUtils();// 创建HttpUtils对象
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);// 添加头文件

		Map<String, String> map = new HashMap<String, String>();
		map.put("bqq_task_id", bqq_task_id);
		// Always sent as "0" from this screen.
		map.put("is_reject", "0");
		
		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map),"UTF-8"));
		} catch (Exception e1) {
		}

		http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.postConfirmBqqTask,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						dialog.dismiss();
						Toast.makeText(context, "请检查网络是否连接，然后重试",
								2000).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> rsp) {
						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(rsp.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", rsp.result);

							// errcode arrives as a string; only a value that parses to 200 counts
							// as success, and the server msg is shown otherwise.
							if (Integer.parseInt(errcode) == 200) {
								setResult(RESULT_OK);
								finish();
							} else {
								Toast.makeText(context, msg,
										2000).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "提交失败，请重试",
									2000).show();
						}

					}
				});
	}
	/**
	 * 从intent中获取数据
	 */
	private void fetchIntent() {
		// A missing string extra leaves its field null.
		Intent intent = getIntent();
		bqq_task_id = intent.getStringExtra("bqq_task_id");
		post2 = intent.getStringExtra("post2");
		isFinish = intent.getBooleanExtra("isFinish",false);
		bqq_task_name = intent.getStringExtra("bqq_task_name");
		bqq_main_task_id = intent.getStringExtra("bqq_main_task_id");
		
	}

	/**
	 * 获取任务列表
	 */
	private void getDatas() {
		String token = SpUtils.getInstance(this).get("token", null);
		loadStart();
		HttpUtils http = new HttpUtils();// 创建HttpUtils对象
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);// 添加头文件
		// Query carries the task id and a fixed executor_level of 1.
		params.addQueryStringParameter("bqq_task_id", bqq_task_id);
		params.addQueryStringParameter("executor_level", "1");

		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getBqqTaskUsers, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						loadNonet();
						Toast.makeText(context, "请检查网络是否连接，然后重试",
								2000).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> rsp) {
						try {
							JSONObject jsonObject = new JSONObject(rsp.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", rsp.result);

							if (Integer.parseInt(errcode) == 200) {
								String json = rsp.result;
								loadSuccess();
								// The result is parsed from the msg field, not the whole body: on
								// success msg holds the result JSON, while on failure it is the
								// text shown in the toast.
								BqqExcuteTaskResult bqqExcuteTaskResult = JsonUtils.ToGson(msg,
										BqqExcuteTaskResult.class);
								list = bqqExcuteTaskResult.taskUsers;
								// A null or empty list shows the no-data state and leaves the
								// button's visibility unchanged.
								if(list!=null &&list.size()!=0){
									// 设置Adapter
									adapter = new MyAdapter(context, list);
									lv.setAdapter(adapter);
									// Example: isFinish false, stored user id "u7" and post2 "u7"
									// show the button; any other combination hides it.
									if(!isFinish && userId.equals(post2)){
										bt_confirm.setVisibility(View.VISIBLE);
									}else{
										bt_confirm.setVisibility(View.GONE);
									}
								}else{
									loadNoData();
								}
								
								
							} else {
								loadNonet();
								Toast.makeText(context, msg, 2000)
										.show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}

					}
				});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed detail screen leaves the current list as it is.
		if(requestCode==TO_DETAILS && resultCode==RESULT_OK){
			getDatas();
		}
	}
}
