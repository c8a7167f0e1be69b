/*
 * Lists the child tasks of one main task, showing each task's name, executor name and expected
 * finish date. onCreate reads the main task id, binds the list and its click listener, sets the
 * title, and then fetches with GET, putting the id at the end of the URL path. Each successful
 * fetch replaces the list field, which both the adapter and the click listener read. Tapping a row
 * opens a detail screen for that entry, and the list is fetched again on reload or when the detail
 * screen returns RESULT_OK.
 */
package com.mellania.ejianli.ui.designchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.BqqMainChildTaskResult;
import com.mellania.ejianli.bean.BqqMainChildTaskResult.User;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BqqMainChildTaskListActivity extends BaseActivity {
	private ListView lv;
	private MyAdapter adapter;
	private List<User> list;
	private String bqq_main_task_id;
	/**
	 * Request code for the detail screen, matched in onActivityResult.
	 */
	private int TO_DETAILS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);

		// fetchIntent has to run before getDatas because the id becomes part of the request URL.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();

		getDatas();
	}

	/**
	 * Fills a row with the task name, executor name and expected time of one entry.
	 */
	class MyAdapter extends BaseListAdapter<User> {

		public MyAdapter(Context context, List<User> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Views are inflated only when there is no recycled view; otherwise the holder saved
			// in the tag is reused.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_bqq_main_child_task, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.tv_excuter_name = (TextView) convertView
						.findViewById(R.id.tv_excuter_name);
				viewHolder.tv_ecpect_finish_time = (TextView) convertView
						.findViewById(R.id.tv_ecpect_finish_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			BqqMainChildTaskResult.User item = list.get(position);
			viewHolder.tv_title.setText(item.task_name);
			viewHolder.tv_excuter_name.setText(item.executor_name);
			// except_time is formatted by TimeTools.parseTimeYmd before display.
			viewHolder.tv_ecpect_finish_time.setText(TimeTools.parseTimeYmd(item.except_time));
			return convertView;
		}

		class ViewHolder {
			TextView tv_title;
			TextView tv_excuter_name;
			TextView tv_ecpect_finish_time;
		}
	}
	private String userId;

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the list from the last successful fetch, the same one the
				// adapter shows.
				BqqMainChildTaskResult.User task = list.get(position);
				Intent intent = new Intent(context,
						MainTaskExceptTaskDetailActivity.class);
				// Only the entry id is passed; the detail screen gets nothing else from here.
				intent.putExtra("bqq_main_task_user_id", task.bqq_main_task_user_id);
				startActivityForResult(intent,TO_DETAILS);
			}
		});
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		setBaseTitle("子任务");
		userId = SpUtils.getInstance(context).getString("user_id", "");
	}

	/**
	 * 从intent中获取数据
	 */
	private void fetchIntent() {
		bqq_main_task_id = getIntent().getStringExtra("bqq_main_task_id");
		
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

		// The id is added as a path segment, for example the base URL plus "/42" for id "42"; the
		// only parameter besides the path is the token header.
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.bqqMainTaskUsers+"/"+bqq_main_task_id, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						loadNonet();
						Toast.makeText(context, "请检查网络是否连接，然后重试",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> rsp) {
						try {
							JSONObject jsonObject = new JSONObject(rsp.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", rsp.result);

							// Success only when errcode parses to 200; otherwise the no-network
							// state is shown along with the server msg.
							if (Integer.parseInt(errcode) == 200) {
								String json = rsp.result;
								loadSuccess();
								// The child task data is parsed from the msg field of the response
								// rather than from the whole body.
								BqqMainChildTaskResult bqqSearchTaskResult = JsonUtils.ToGson(msg,
										BqqMainChildTaskResult.class);
								list = bqqSearchTaskResult.mtUsers;
								// A null or empty list shows the no-data state instead of an
								// adapter.
								if(list!=null&&list.size()>0){
									// 设置Adapter
									adapter = new MyAdapter(context, list);
									lv.setAdapter(adapter);
								}else{
									loadNoData();
								}
								
							} else {
								loadNonet();
								Toast.makeText(context, msg, Toast.LENGTH_SHORT)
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
		// Fetched again only when the detail screen for this request code reports RESULT_OK.
		if(requestCode ==TO_DETAILS &&resultCode==RESULT_OK){
			getDatas();
		}
	}
}
