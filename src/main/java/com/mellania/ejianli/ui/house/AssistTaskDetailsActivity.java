/*
 * Loads one task by the member id received as "house_delivery_task_member_id_ass", fills the
 * detail text views and an image grid from the reply, and lets the user forward checked images to
 * NewTaskActivity. onCreate must bind the views before getData, because the network callback
 * writes straight into them. The reply is decoded into PersonalTaskInfo. Its users supply the
 * assist-people line, and its mimes become the TaskImageInfo objects in image_list, which the grid
 * adapter shares and whose checked flags onClick later reads. The other two received ids are only
 * carried forward to the next screen.
 */
package com.mellania.ejianli.ui.house;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.PersonalTaskInfo;
import com.mellania.ejianli.bean.PersonalTaskInfoMimes;
import com.mellania.ejianli.bean.PersonalTaskInfoReplyMimes;
import com.mellania.ejianli.bean.PersonalTaskInfoUsers;
import com.mellania.ejianli.bean.TaskImageInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的协助人员详情页面
 */
public class AssistTaskDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private android.widget.RelativeLayout rl_back;
	private android.widget.TextView tv_task_name;
	private android.widget.TextView tv_task_type;
	private android.widget.TextView tv_finish_time;
	private android.widget.TextView tv_assist_people;
	private android.widget.TextView tv_implement_object;
	private android.widget.TextView tv_task_describe_content;
	private android.widget.TextView tv_remarks_content;
	private android.widget.TextView tv_remarks;
	private android.widget.LinearLayout ll_show_view;

	private GridView gv_personnel;

	/**
	 * Member id whose task is fetched; it is both a query parameter and the suffix of the request
	 * URL.
	 */
	private String house_delivery_task_member_id_ass;
	/**
	 * Read from the launching intent and forwarded to NewTaskActivity as "task_member_id"; like
	 * house_delivery_task_id, it plays no part in the request.
	 */
	private String house_delivery_task_member_id;
	private String house_delivery_task_id;

	private List<PersonalTaskInfoUsers> users = new ArrayList<PersonalTaskInfoUsers>();
	private List<PersonalTaskInfoReplyMimes> replyMimes = new ArrayList<PersonalTaskInfoReplyMimes>();
	private List<PersonalTaskInfoMimes> mimes = new ArrayList<PersonalTaskInfoMimes>();
	private List<String> Assist_user_name = new ArrayList<String>();// 协助人姓名
	private List<String> user_pic = new ArrayList<String>();// 协助人照片地址

	private String user_name;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();

	/**
	 * Shared with AssistTaskDetailsAdapter, which flips each item's checked flag; onClick reads
	 * those flags back.
	 */
	private List<TaskImageInfo> image_list =new ArrayList<TaskImageInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_assist_task_details, 0, 0);
		bindViews();
		fetchIntent();
        getData();
		bindListeners();
	}

	private void bindListeners() {
		rl_back.setOnClickListener(this);
		ll_show_view.setOnClickListener(this);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		house_delivery_task_member_id_ass = intent
				.getStringExtra("house_delivery_task_member_id_ass");
		house_delivery_task_member_id = intent
				.getStringExtra("house_delivery_task_member_id");
		house_delivery_task_id=intent.getStringExtra("house_delivery_task_id");

	}

	private void bindViews() {
		tv_task_name = (TextView) findViewById(R.id.tv_task_name);
		tv_task_type = (TextView) findViewById(R.id.tv_task_type);
		tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
		tv_assist_people = (TextView) findViewById(R.id.tv_assist_people);
		tv_implement_object = (TextView) findViewById(R.id.tv_implement_object);
		tv_task_describe_content = (TextView) findViewById(R.id.tv_task_describe_content);
		tv_remarks = (TextView) findViewById(R.id.tv_remarks);
		tv_remarks_content = (TextView) findViewById(R.id.tv_remarks_content);
		ll_show_view = (LinearLayout) findViewById(R.id.ll_show_view);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		gv_personnel = (GridView) findViewById(R.id.gv_personnel);

	}

	private void getData() {
		// The token saved under "token" is sent as the Authorization header.
		String token =SpUtils.getInstance(getApplicationContext()).get("token", null);
		HttpUtils http=new HttpUtils();
    	RequestParams params=new RequestParams();
    	params.addHeader("Authorization",token);
    	params.addQueryStringParameter("house_delivery_task_member_id", house_delivery_task_member_id_ass);
    	String url=ConstantUtils.getHouseDeliveryTaskById+house_delivery_task_member_id_ass;
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					// errcode is read as a string and then parsed as an integer; a reply lacking
					// errcode or msg makes getString throw JSONException, which is only printed.
					String errcode=jsonObject.getString("errcode");
					jsonObject.getString("msg");
					// Only errcode 200 is handled; any other code leaves the screen unchanged.
					if(Integer.parseInt(errcode)==200){
						String result=responseInfo.result;
						Log.i("NewAssistValue_result", result);
						Gson gson=new Gson();
						PersonalTaskInfo personalTaskInfo = gson.fromJson(result, PersonalTaskInfo.class);
						String task_string = personalTaskInfo.getMsg().getTask()
								.toString();
						Log.i("Activity_task_details", task_string);
						
						// When the task text is empty, the "no data" toast is shown instead of
						// filling the views.
						if(task_string!=null&&!task_string.equals("")){
						users = personalTaskInfo.getMsg().getTask().getUsers();
						mimes = personalTaskInfo.getMsg().getTask().getMimes();
						if(personalTaskInfo.getMsg().getTask().getTask_name()!=null&&!personalTaskInfo.getMsg().getTask().getTask_name().equals("")){
						tv_task_name.setText(personalTaskInfo.getMsg().getTask().getTask_name());
						}else{
							tv_task_name.setText("");
						}if(personalTaskInfo.getMsg().getTask().getExpected_dt()!=null&&!personalTaskInfo.getMsg().getTask().getExpected_dt().equals("")){
						// expected_dt holds Unix seconds. For "1500000000" the value is widened to
						// long before the multiply by 1000, giving 1500000000000 ms without int
						// overflow, and it is then formatted as yyyy-MM-dd HH:mm in the device's
						// default time zone.
						int time=Integer.parseInt(personalTaskInfo.getMsg().getTask().getExpected_dt());
						SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm");
						long long_time=Long.valueOf(time);
						String expected_time=formatter.format(new Date(long_time*1000));
						tv_finish_time.setText(expected_time);
						}else{
							tv_finish_time.setText("");
						}if(personalTaskInfo.getMsg().getTask().getApplied_to()!=null&&!personalTaskInfo.getMsg().getTask().getApplied_to().equals("")){
						// applied_to codes 1, 2 and 3 map to project, building and household level
						// labels; any other number leaves the label as the layout set it.
						if(Integer.parseInt(personalTaskInfo.getMsg().getTask().getApplied_to())==1){
							tv_task_type.setText("工程级别");
						}
						if(Integer.parseInt(personalTaskInfo.getMsg().getTask().getApplied_to())==2){
							tv_task_type.setText("楼级别");
						}
						if(Integer.parseInt(personalTaskInfo.getMsg().getTask().getApplied_to())==3){
							tv_task_type.setText("户级别");
						}
						}else{
							tv_task_type.setText("");
						}if(personalTaskInfo.getMsg().getTask().getComments()!=null&&!personalTaskInfo.getMsg().getTask().getComments().equals("")){
						tv_task_describe_content.setText(personalTaskInfo.getMsg().getTask().getComments());
						}else{
							tv_task_describe_content.setText("");
						}if (users != null) {
							
								if (users.size() > 0) {
									// Each user's name is appended to Assist_user_name for the
									// assist-people line.
									for (int i = 0; i < users.size(); i++) {
										Map<String, String> user_map = new HashMap<String, String>();
										user_name = users.get(i).getName();
										Log.i("Newtask_name", user_name);
										users.get(i).getHouse_delivery_task_id();
										users.get(i).getIs_finish();
										user_map.put("user_name", user_name);
										user_map.put("is_finish", users.get(i).getIs_finish());
										user_map.put("house_delivery_task_member_id", users.get(i).getHouse_delivery_task_member_id());
										Assist_user_name.add(user_name);
										

									}

								}
							

						}
							if (mimes != null) {
							
								if (mimes.size() > 0) {
									// Each mime is recorded three ways: as a URL in user_pic, as a
									// "user_pic" map in data, and as a TaskImageInfo in
									// image_list. Only image_list feeds the grid.
									for (int i = 0; i < mimes.size(); i++) {
										
										TaskImageInfo image_info = new TaskImageInfo();
										
										String pic= mimes.get(i).getMime();
										Map<String, String> map = new HashMap<String, String>();
										map.put("user_pic", pic);
										user_pic.add(pic);
										data.add(map);
										image_info.setImage_url(pic);
										image_list.add(image_info);
									}

								}
							
						}if(Assist_user_name.toString()!=null&&!Assist_user_name.toString().equals("")){
						// List.toString renders bracketed, comma-separated names such as "[A, B]",
						// and "[]" when no users came back.
						tv_assist_people.setText(Assist_user_name.toString());
						}else{
							tv_assist_people.setText("");
						}if(personalTaskInfo.getMsg().getTask().getProject_name()!=null&&!personalTaskInfo.getMsg().getTask().getProject_name().equals("")){
							// The project name saved in preferences comes first, followed by the
							// task's project, unit and room code, joined by single spaces.
							String unit_project_name = SpUtils.getInstance(getApplicationContext()).get("project_name", null);
							tv_implement_object.setText(unit_project_name+" "+personalTaskInfo.getMsg().getTask().getProject_name() +" "
									+ personalTaskInfo.getMsg().getTask().getUnit_name()
									+ " "+ personalTaskInfo.getMsg().getTask().getRoom_code());
						}else{
							tv_implement_object.setText("");
						}
							// Without images the grid gets no adapter and stays empty.
							if(image_list.size()>0){
								AssistTaskDetailsAdapter adapter=new AssistTaskDetailsAdapter(getApplicationContext(), image_list);
								gv_personnel.setAdapter(adapter);
							}
						
				}else{
					ToastUtils.centermsg(getApplicationContext(), "暂无数据");
				}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request is only logged; the views keep their layout defaults.
				Log.i("New_assist_details", "连接不成功");
				
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.ll_show_view:
			Intent intent=new Intent(AssistTaskDetailsActivity.this,NewTaskActivity.class);
			List<TaskImageInfo> selectUsers = new ArrayList<TaskImageInfo>();

			// Only images whose box was ticked in the grid are copied.
			for (TaskImageInfo infoUser : image_list) {
				if (infoUser.isChecked()) {
					selectUsers.add(infoUser);
					
				}
			}
			if (selectUsers != null&&selectUsers.size()>0) {
				Bundle bundle =new Bundle();
				// The checked items travel as one Serializable list under "list". The ids are
				// renamed to "task_delivery_id" and "task_member_id" for NewTaskActivity and are
				// added only when present.
				bundle.putSerializable("list", (Serializable) selectUsers);
				intent.putExtras(bundle);
				if(house_delivery_task_id!=null){
					intent.putExtra("task_delivery_id", house_delivery_task_id);
				}
				if(house_delivery_task_member_id!=null){
					intent.putExtra("task_member_id", house_delivery_task_member_id);
				}
				startActivity(intent);

			}else{
				// With nothing ticked, no screen opens and a toast says there is nothing to copy.
				ToastUtils.centermsg(getApplicationContext(), "没有数据不能拷贝");
			}
			break;
		default:
			break;
		}

	}

}
