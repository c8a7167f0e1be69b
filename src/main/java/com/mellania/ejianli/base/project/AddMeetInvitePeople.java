/*
 * Lets the user pick project members to invite to a meeting and returns the picks to the calling
 * screen. On create it reads a project id, a single-select flag and the ids already invited from
 * the launching intent. It then fetches that project's units and users over HTTP, drops users
 * already invited, and hands the units to an expandable list adapter. In single-select mode,
 * tapping a user returns that one name and id at once. Otherwise the submit button collects every
 * user whose checked flag is set, and both paths set RESULT_OK and finish.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.AddMeetPeopleAdapter;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.bean.UserOfProject.MsgEntity.UnitsEntity;
import com.mellania.ejianli.bean.UserOfProject.MsgEntity.UnitsEntity.UsersEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Tittle: AddMeetInvitePeople.java
 * @Description:添加会议邀请时的 人员
 */
public class AddMeetInvitePeople extends BaseActivity implements OnClickListener{

	/**
	 * User ids already in the meeting, read from the intent extra invateList; matching users are
	 * removed before the list is shown.
	 */
	private List<Integer> invateList;
	@ViewInject(R.id.elv_meet_people)
	private ExpandableListView elv_meet_people;
	private AddMeetPeopleAdapter addMeetPeopleAdapter;
	//根据项目ID获取当前项目人员
	private UserOfProject userOfProject;
	/**
	 * Units from the response, each holding its users; the adapter and both result paths read this
	 * same list, so group and child positions index straight into it. Stays null until a
	 * successful response arrives.
	 */
	private List<UnitsEntity> units;
	private String projectid;
	//是否是单选
	private boolean isSingle;
	private List<UnitsEntity> unInvateList;
	/**
	 * Flat copy of every user from every unit, each with isChecked set to false, filled in
	 * onSuccess.
	 */
	private List<UsersEntity> users=new ArrayList<UsersEntity>();
	@ViewInject(R.id.tv_cancle)
	private TextView  tv_cancle;
	@ViewInject(R.id.tv_submit)
	private TextView tv_submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_meet_people);
		// Injection must run before initData and initClick, since both use the injected views.
		ViewUtils.inject(this, this);
		initData();
		initClick();
	}
	
	/**
	 * @Tittle: initData
	 * @Description:	初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		projectid = intent.getStringExtra("projectid");
		isSingle = intent.getBooleanExtra("isSingle",false);
		invateList = intent.getIntegerArrayListExtra("invateList");
		Log.i("isSingle", isSingle+"........");
		// Endpoint is the base path, a slash, then the project id.
		String url = ConstantUtils.getUsersOfProjectGroup+"/"+projectid;
		// The stored token goes in the Authorization header; get returns null if no token is
		// saved.
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The request is asynchronous, so units is only set later in onSuccess; this is why submit
		// checks units for null.
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("tag", arg1.toString());
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("tag", arg0.result);
				try {
					JSONObject json = new JSONObject(arg0.result);
					// Only an errcode equal to the string "200" fills the list; any other code
					// leaves the screen empty. A missing errcode or msg key throws JSONException,
					// which is caught below.
					String errcode = json.getString("errcode");
					json.getString("msg");
					if (errcode.equals("200")) {
						userOfProject = JsonUtils.ToGson(arg0.result,UserOfProject.class);
						units = userOfProject.getMsg().getUnits();
						/**
						 * 将单位人员全部转化为人
						 */
						for (int i = 0; i < units.size(); i++) {
							UnitsEntity unitsEntity = units.get(i);
							for (int j = 0; j < unitsEntity.getUsers().size(); j++) {
								UsersEntity userEntity = new UsersEntity();
								userEntity.setName(unitsEntity.getUsers().get(j).getName());
								userEntity.setTitle(unitsEntity.getUsers().get(j).getTitle());
								userEntity.setUser_id(unitsEntity.getUsers().get(j).getUser_id());
								userEntity.setUser_pic(unitsEntity.getUsers().get(j).getUser_pic());
								userEntity.setIsChecked(false);
								users.add(userEntity);
							}
						}
						/**
						 * 移除已经被添加到会议的人员
						 */
						for (int k = invateList.size()-1; k>=0;k--) {
							for (int i = 0; i < units.size(); i++) {
								UnitsEntity unitsEntity = units.get(i);
								List<UsersEntity> users = unitsEntity.getUsers();
									for (int j = 0; j < users.size(); j++) {
										if(users.get(j).getUser_id()==invateList.get(k).intValue()){
											users.remove(users.get(j));
									}
								}
							}
						}
						// The adapter gets the filtered units and the isSingle flag.
						addMeetPeopleAdapter = new AddMeetPeopleAdapter(AddMeetInvitePeople.this,units,isSingle);
						elv_meet_people.setAdapter(addMeetPeopleAdapter);
						elv_meet_people.setGroupIndicator(null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * @Tittle: initClick 
	 * @Description: 点击事件
	 */
	private void initClick() {
		tv_cancle.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		// Child taps are handled here only in single-select mode; in multi-select mode the result
		// comes from the isChecked flags read at submit.
		if (isSingle) {
			elv_meet_people.setOnChildClickListener(new OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView view,
						View v, int groupPosition, int childPosition, long id) {
					String userName = units.get(groupPosition).getUsers().get(childPosition).getName(); 
					// The id is returned as a string, e.g. 12 becomes "12".
					String userId = units.get(groupPosition).getUsers().get(childPosition).getUser_id()+"";
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putString("userName", userName);
					bundle.putString("userId", userId);
					setResult(RESULT_OK, intent);
					intent.putExtras(bundle);
					finish();
					return true;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			//传选中人员的id  到会议添加界面
			
			if (units == null) {
				break;
			}
			Intent intent = getIntent();
			// The four lists are filled by the same unit-then-user traversal, so index n in each
			// refers to the same checked user. E.g. unit 7 with checked users 3 and 5, plus unit 9
			// with checked user 8, gives userids [3,5,8] and unitIds ["7","7","9"].
			List<Integer> ids = new ArrayList<Integer>();
			for (int i = 0; i < units.size(); i++) {
				for (int j = 0; j < units.get(i).getUsers().size(); j++) {
					boolean flag = units.get(i).getUsers().get(j).getIsChecked();
					if (flag) {
						ids.add(units.get(i).getUsers().get(j).getUser_id());
					}
				}
			}
			ArrayList<String> userNames = new ArrayList<String>();
			for (int i = 0; i < units.size(); i++) {
				for (int j = 0; j < units.get(i).getUsers().size(); j++) {
					boolean flag = units.get(i).getUsers().get(j).getIsChecked();
					if (flag) {
						userNames.add(units.get(i).getUsers().get(j).getName());
					}
				}
			}
			ArrayList<String> unitIds = new ArrayList<String>();
			for (int i = 0; i < units.size(); i++) {
				for (int j = 0; j < units.get(i).getUsers().size(); j++) {
					boolean flag = units.get(i).getUsers().get(j).getIsChecked();
					if (flag) {
						unitIds.add(units.get(i).getUnit_id()+"");
					}
				}
			}
			ArrayList<String> userPic = new ArrayList<String>();
			for (int i = 0; i < units.size(); i++) {
				for (int j = 0; j < units.get(i).getUsers().size(); j++) {
					boolean flag = units.get(i).getUsers().get(j).getIsChecked();
					if (flag) {
						userPic.add(units.get(i).getUsers().get(j).getUser_pic()+"");
					}
				}
			}
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("unitIds", unitIds);
			// The cast holds because ids was created as an ArrayList.
			bundle.putIntegerArrayList("userids", (ArrayList<Integer>)ids);
			bundle.putStringArrayList("userNames", userNames);
			bundle.putStringArrayList("userPic", userPic);
			Log.i("addmeetpeople", ids.toString());
			setResult(RESULT_OK, intent);
			intent.putExtras(bundle);
			finish();
			break;
		case R.id.tv_cancle:
			// Cancel finishes without calling setResult.
			finish();
			break;
		default:
			break;
		}
	}

}
