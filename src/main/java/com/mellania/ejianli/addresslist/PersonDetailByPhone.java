/*
 * Shows another user's profile, fetched by the user id passed in the launching intent, and lets
 * the viewer open related screens or send a contact request. onCreate binds the views and
 * listeners, sets the title, then getData sends an authorized GET request. On an errcode of "200",
 * the callback parses the "msg" JSON into userInfoByPhone, fills the name, type, company, avatar
 * and star rating, and shows the buttons that fit the friendship state. onClick does nothing until
 * userInfoByPhone is set. addFriend sends the request on a worker thread, saves the user through
 * UserDao and closes the screen.
 */
package com.mellania.ejianli.addresslist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.base.details.mypager.OtherPersonalInfo;
import com.mellania.ejianli.bean.UserInfo;
import com.mellania.ejianli.bean.UserInfoByPhone;
import com.mellania.ejianli.db.UserDao;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 电话搜索添加通讯录用户的信息
 *
 */

public class PersonDetailByPhone extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_personal_msg;
	private RelativeLayout rl_history_evaluate;
	private RelativeLayout rl_history_project;
	private Button btn_deletefriends_person_detail;
	private Button btn_sendmessage_person_detail;
	private Button btn_addfriend_person_detail;
	// 当前识别二维码
	private TextView tv_qrcode;
	// 头像
	private ImageView cv_head_icon_person_detail;
	// 用户名称
	private TextView tv_other_username_person_detail;
	// 用户类别
	private TextView tv_other_usertype_person_detail;
	// 公司名称
	private TextView tv_company_name_person_detail;
	// 综合评分
	private TextView tv_appraise_score;
	/**
	 * Profile of the logged-in user, read from stored preferences only when the send-message
	 * button is tapped.
	 */
	private UserInfo userinfo;
	/**
	 * Stays null until a response with errcode "200" is parsed, so it also acts as the "data
	 * loaded" flag that onClick checks.
	 */
	private UserInfoByPhone userInfoByPhone;
	private ImageView other_user_start1;
	private ImageView other_user_start2;
	private ImageView other_user_start3;
	private ImageView other_user_start4;
	private ImageView other_user_start5;
	private LinearLayout ll_starts;
	private LinearLayout ll_content;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_person_detail_by_phone);
		// The view lookups must run before bindListener and getData, because both use the view
		// fields and would throw a NullPointerException on unset ones.
		bindViews();
		bindListener();
		initData();
		getData();
	}

	private void initData() {
		setBaseTitle("详细资料");
	}

	private void bindListener() {
		btn_deletefriends_person_detail.setOnClickListener(this);
		btn_sendmessage_person_detail.setOnClickListener(this);
		btn_addfriend_person_detail.setOnClickListener(this);
		rl_history_evaluate.setOnClickListener(this);
		rl_history_project.setOnClickListener(this);
		rl_personal_msg.setOnClickListener(this);
	}

	private void bindViews() {
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_qrcode = (TextView) findViewById(R.id.tv_qrcode);
		cv_head_icon_person_detail = (ImageView) findViewById(R.id.cv_head_icon_person_detail);
		tv_other_username_person_detail = (TextView)findViewById(R.id.tv_other_username_person_detail);
		tv_other_usertype_person_detail = (TextView) findViewById(R.id.tv_other_usertype_person_detail);
		tv_company_name_person_detail = (TextView) findViewById(R.id.tv_company_name_person_detail);
		ll_starts = (LinearLayout) findViewById(R.id.ll_starts);
		other_user_start1 = (ImageView) findViewById(R.id.other_user_start1);
		other_user_start2 = (ImageView) findViewById(R.id.other_user_start2);
		other_user_start3 = (ImageView) findViewById(R.id.other_user_start3);
		other_user_start4 = (ImageView) findViewById(R.id.other_user_start4);
		other_user_start5 = (ImageView) findViewById(R.id.other_user_start5);
		tv_appraise_score = (TextView) findViewById(R.id.tv_appraise_score);
		rl_personal_msg = (RelativeLayout) findViewById(R.id.rl_personal_msg);
		rl_history_evaluate = (RelativeLayout) findViewById(R.id.rl_history_evaluate);
		rl_history_project = (RelativeLayout) findViewById(R.id.rl_history_project);
		btn_sendmessage_person_detail = (Button) findViewById(R.id.btn_sendmessage_person_detail);
		btn_addfriend_person_detail = (Button) findViewById(R.id.btn_addfriend_person_detail);
		btn_deletefriends_person_detail = (Button) findViewById(R.id.btn_deletefriends_person_detail);
	}

	/**
	 * Loads the profile. The URL is the base friend URL plus "/" plus the otherUserId extra, and
	 * the stored token goes in the Authorization header. loadStart runs before sending, loadNonet
	 * runs on a network failure, and loadSuccess runs on any HTTP response.
	 */
	private void getData() {
		String url = ConstantUtils.getfriendurl;
		// 得到要添加好友的UserId
		String newfriend = getIntent().getStringExtra("otherUserId");
		url = url+"/"+newfriend;
		String token = SpUtils.getInstance(context).get("token",null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				UtilLog.e("tag", errorMsg.toString());
				loadNonet();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				// loadSuccess is called before parsing, so a non-"200" errcode or malformed JSON
				// afterwards switches the page to loadNoData.
				loadSuccess();

				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// getString throws JSONException when either key is missing, which lands in
					// the catch below. On success "msg" holds the user JSON; otherwise it holds
					// text that is shown in the toast.
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						userInfoByPhone = JsonUtils.ToGson(msg, UserInfoByPhone.class);
						BitmapUtils bitmapUtils = new BitmapUtils(context, "", 0.5f, 1024 * 1024 * 6);
						// If the avatar URL fails to load, the default avatar drawable is shown
						// instead.
						bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
						bitmapUtils.display(cv_head_icon_person_detail, userInfoByPhone.user.user_pic);
						tv_other_username_person_detail.setText(userInfoByPhone.user.name);
						tv_other_usertype_person_detail.setText(userInfoByPhone.user.title);
						tv_company_name_person_detail.setText(userInfoByPhone.user.unit_name);
						// Maps the score to filled stars by its whole part. For example, 0.4 and
						// 1.7 each fill star one, 3.5 fills stars one to three, and exactly 5
						// fills all five. A score of 0, a negative score, or one above 5 leaves
						// the layout's default images.
						float score = userInfoByPhone.user.appraise_score;
						if (score == 0f) {
							// 未评分
						} else if (score > 0 && score < 1) {
							// 一星级且不满分
							other_user_start1.setImageResource(R.drawable.employee_start2);
						} else if (score >= 1 && score < 2) {
							// 大于等于一星级小于二星级
							other_user_start1.setImageResource(R.drawable.employee_start2);
						} else if (score >= 2 && score < 3) {
							// 两颗星
							other_user_start1.setImageResource(R.drawable.employee_start2);
							other_user_start2.setImageResource(R.drawable.employee_start2);
						} else if (score >=3 && score <4) {
							// 三颗星
							other_user_start1.setImageResource(R.drawable.employee_start2);
							other_user_start2.setImageResource(R.drawable.employee_start2);
							other_user_start3.setImageResource(R.drawable.employee_start2);
						} else if (score >= 4 && score< 5) {
							// 四颗星
							other_user_start1.setImageResource(R.drawable.employee_start2);
							other_user_start2.setImageResource(R.drawable.employee_start2);
							other_user_start3.setImageResource(R.drawable.employee_start2);
							other_user_start4.setImageResource(R.drawable.employee_start2);
						} else if (score == 5) {
							// 满分
							other_user_start1.setImageResource(R.drawable.employee_start2);
							other_user_start2.setImageResource(R.drawable.employee_start2);
							other_user_start3.setImageResource(R.drawable.employee_start2);
							other_user_start4.setImageResource(R.drawable.employee_start2);
							other_user_start5.setImageResource(R.drawable.employee_start2);
						}
						// Shows the raw float, so 3.5 displays as "3.5" and 4 as "4.0".
						tv_appraise_score.setText(""+score);
						// is_friend is compared as text against "1". Friends keep the delete and
						// send-message buttons and lose the add button; everyone else gets the
						// reverse.
						if(!Integer.toString(userInfoByPhone.user.is_friend).equals("1")){
							btn_deletefriends_person_detail.setVisibility(View.GONE);
							btn_sendmessage_person_detail.setVisibility(View.GONE);
						}else{
							btn_addfriend_person_detail.setVisibility(View.GONE);
						}
					}else{
						Toast.makeText(PersonDetailByPhone.this.context, msg, Toast.LENGTH_SHORT).show();
						loadNoData();
					}

					
				} catch (JSONException e) {
					e.printStackTrace();
					loadNoData();
				}

			}

		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (userInfoByPhone == null) {
			return;
		}
		switch (v.getId()) {
		// 历史评价
		case R.id.rl_history_evaluate:
			Intent intenthistoryevaluate = new Intent(PersonDetailByPhone.this, HistoryEvaluate.class);
			// The key here is "otheruserid" in lower case, while the project and profile screens
			// below use "otherUserId". Each target screen reads its own spelling.
			intenthistoryevaluate.putExtra("otheruserid", ""+userInfoByPhone.user.user_id);
			startActivity(intenthistoryevaluate);
			break;
		// 历史项目经验
		case R.id.rl_history_project:
			Intent historyproject  = new Intent(PersonDetailByPhone.this,OtherHistoryProject.class);
			historyproject.putExtra("otherUserId", ""+userInfoByPhone.user.user_id);
			startActivity(historyproject);
			break;
		case R.id.btn_sendmessage_person_detail:
			// Reads the logged-in user's stored JSON so the chat screen gets the local name and
			// picture along with the other user's details.
			String str = SpUtils.getInstance(context).get("userinfo",null);
			userinfo = JsonUtils.ToGson(str, UserInfo.class);
			Intent intent = new Intent(this, ChatActivity2.class);
			intent.putExtra("userpic", userInfoByPhone.user.user_pic);
			intent.putExtra("username",userInfoByPhone.user.name);
			intent.putExtra("userId", ""+userInfoByPhone.user.user_id);
			intent.putExtra("localname",userinfo.getMsg().getUser().getName());
			intent.putExtra("localurl",userinfo.getMsg().getUser().getUser_pic());
			// 单聊
			intent.putExtra("chatType", 1);
			startActivity(intent);
			break;
		case R.id.btn_addfriend_person_detail:
			// The integer user_id becomes the contact name passed to the chat SDK.
			String userid = Integer.toString(userInfoByPhone.user.user_id);
			addFriend(userid);
			break;
		// 通讯录详情
		case R.id.rl_personal_msg:
			// A level of "10" marks a company account, which opens the company detail by unit_id.
			// Any other level opens the personal info screen by user id.
			if (userInfoByPhone.user.level.equals("10")) {
				//公司
				Intent companydetail = new Intent(this, CompanyUserDetail.class);
				companydetail.putExtra("display", "0");
				companydetail.putExtra("clickable", "0");
				companydetail.putExtra("unit_id", "" + userInfoByPhone.user.unit_id);
				startActivity(companydetail);
			}else {
				Intent intent2 = new Intent(this, OtherPersonalInfo.class);
				intent2.putExtra("otherUserId", "" + userInfoByPhone.user.user_id);
				intent2.putExtra("card_id", "1");
				startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Sends a contact request through the chat SDK on a new thread so the network call stays off
	 * the main thread. If it fails, the error toast is posted back with runOnUiThread, because
	 * toasts need the UI thread.
	 */
	private void addFriend(final String userid) {
		try{
			new Thread(new Runnable() {
				public void run() {
					try {
						UtilLog.e("tag", "正在加好友...");
						// 申请理由写死，实际应该让用户手动填入
						EMClient.getInstance().contactManager().addContact(""+userid, "加个好友吧");
					} catch (final Exception e) {
						runOnUiThread(new Runnable() {
							public void run() {
								String s2 = getResources().getString(R.string.Request_add_buddy_failure);
								ToastUtils.shortgmsg(getApplicationContext(), s2 + e.getMessage());
							}
						});
					}
				}
			}).start();
			// The success toast, the local save and finish() run right after the thread starts,
			// without waiting for the request's outcome.
			ToastUtils.imgmsg(context, "申请已发送",true);
			// 添加好友后将该好友存储本地
			UserDao dao = new UserDao(PersonDetailByPhone.this);
			// Saves the id, picture and name locally through UserDao.
			dao.addUser(""+userInfoByPhone.user.user_id, userInfoByPhone.user.user_pic, userInfoByPhone.user.name);
			PersonDetailByPhone.this.finish();
		}catch (Exception e){
			// Catches exceptions from starting the thread, showing the toast, the UserDao save or
			// finish(); errors inside the thread are handled there.
			e.printStackTrace();
		}
	}
}
