/*
 * Hosts the main screen after login: a five-page pager driven by a bottom tab bar, plus the chat,
 * push, update, error-report and calendar set-up that run at start. onCreate runs a fixed
 * sequence: it reads third-party extras (which may force a logout and set LoginOut), reads chat
 * credentials and uploads any stored error, binds views, builds the pages, then starts chat,
 * update checks, pending-task fetch and push alias registration. Chat events reach the UI through
 * messageListener (attached only between onResume and onStop), a local broadcast receiver and a
 * connection listener. A disconnect with error 206 sets isLogout, and the next onResume clears
 * preferences and sends the user to Login.
 */
package com.mellania.ejianli;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.mellania.R;
import com.mellania.ejianli.adapter.MainAdapter;
import com.mellania.ejianli.base.details.AddresslistPager;
import com.mellania.ejianli.base.details.FindPager;
import com.mellania.ejianli.base.details.MessagePager;
import com.mellania.ejianli.base.details.MyPager;
import com.mellania.ejianli.base.details.NewBuildPager;
import com.mellania.ejianli.base.details.NewOtherPager;
import com.mellania.ejianli.bean.GetTipsTasks;
import com.mellania.ejianli.bean.InviteMessage;
import com.mellania.ejianli.db.InviteMessgeDao;
import com.mellania.ejianli.db.UserDao;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.DataCleanManager;
import com.mellania.ejianli.utils.ExampleUtil;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MD5Utils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面的活动
 */
@SuppressWarnings("ALL")
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_top;
	private View view_top;
	private RelativeLayout rl_fragment_container;
	private LinearLayout rg_content_fragment;
	private RelativeLayout rl_project;
	private ImageView iv_project;
	private TextView tv_project;
	private RelativeLayout rl_message;
	private ImageView iv_message;
	private TextView tv_message;
	private TextView tv_unreadmsg_number;   // 消息未读数
	private TextView tv_unreadmsg_friend;   // 通讯录未读数
	private RelativeLayout rl_addresslist;
	private ImageView iv_addresslist;
	private TextView tv_addresslist;
	private RelativeLayout rl_find;
	private ImageView iv_find;
	private TextView tv_find;
	private RelativeLayout rl_my;
	private ImageView iv_my;
	private TextView tv_my;
	private View view_bottom;

	private MessagePager messagepager;
	private AddresslistPager addresslistPager;
	/**
	 * Set true only in getThirdData when the incoming verifyCode differs from the stored user_id;
	 * initChat then skips chat login, the broadcast receiver and the connection listener.
	 */
	private boolean LoginOut=false;

	private String chatUserName;// 环信聊天id
	private String chatPassword;// 环信聊天密码

	private LinearLayout fl_main;

	private String token;// 第三方的token
	private String verifyCode;
	/**
	 * Static handle to the live activity, assigned in onCreate; updateUnreadMessage passes it to
	 * InviteMessgeDao as its context.
	 */
	public static MainActivity instance;
	private String appcode;
	/**
	 * Raised by the connection listener on error 206 and consumed, then reset, by onResume, which
	 * performs the actual redirect to Login.
	 */
	private boolean isLogout=false;
	/**
	 * Kept in a field so onDestroy can remove the same instance from EMClient; it stays null when
	 * LoginOut skipped chat set-up.
	 */
	private DHYTConnecttionListener connectionListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView; finish() inside it does not return from onCreate, so the
		// remaining set-up below still executes.
		chatInstance(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StatusBarUtil.setImgTransparent(this);
		}

		setContentView(R.layout.activity_main);

		// Login may still be on the back stack after a successful login; finishing it here means
		// back navigation cannot return to the login form.
		if (Login.instance != null) {
			Login.instance.finish();// 销毁登陆页面的实例
		}
		instance = this;

		// Must run before initChat, because it may set LoginOut, and before fetchIntent and
		// bindViews.
		getThirdData();

		fetchIntent();

		// Views are bound before bindListener and newInitView, which both dereference the tab
		// views and the pager.
		bindViews();

		bindListener();

		newInitView();

		initChat();   //初始化环信聊天功能

		initUpdata();   // 蒲公英应用内更新

		getTipsTasks();

		// Preference flag recording that the main screen has been started at least once.
		SpUtils.getInstance(getApplicationContext()).save("isstartmain", "true"); // 标记：代表已经启动了main

		// 启动极光推送
		JPushInterface.resumePush(getApplicationContext());
		// 添加个人的别名
		setAlias();

	}

	/**
	 * Logs into chat only when the SDK reports no earlier session, but registers the
	 * contact-change receiver and the connection listener in either case. onDestroy undoes both.
	 */
	private void initChat() {
		if (!LoginOut) {
			// 如果之前没有登录环信才需要登录
			if (!EMClient.getInstance().isLoggedInBefore()) {
				LoginChat();
			}

			registerBroadcastReceiver();

			connectionListener = new DHYTConnecttionListener();
			EMClient.getInstance().addConnectionListener(connectionListener);

		}

	}

	/**
	 * 防止从被回收的activity中返回
	 * 
	 * @param savedInstanceState
	 */
	private void chatInstance(Bundle savedInstanceState) {
		// 账号被移除或冲突后恢复的实例，退出并回到登录页
		if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
			// Both saved-state flags lead to the same steps: log out of chat, finish, and open
			// Login.
			DHYTHXSDKHelper.getInstance().logout(true, null);
			finish();
			startActivity(new Intent(this, Login.class));
		} else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			DHYTHXSDKHelper.getInstance().logout(true, null);
			finish();
			startActivity(new Intent(this, Login.class));
		}
	}

	/**
	 * Attaches this activity as click handler for all five tabs and marks the first tab icon as
	 * selected to match page 0.
	 */
	private void bindListener() {
		rl_project.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		rl_addresslist.setOnClickListener(this);
		rl_find.setOnClickListener(this);
		rl_my.setOnClickListener(this);
		iv_project.setSelected(true);

	}

	private void bindViews() {
		fl_main = (LinearLayout) findViewById(R.id.fl_main);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		view_top = findViewById(R.id.view_top);
		rl_fragment_container = (RelativeLayout) findViewById(R.id.rl_fragment_container);
		rg_content_fragment = (LinearLayout) findViewById(R.id.rg_content_fragment);

		rl_project = (RelativeLayout) findViewById(R.id.rl_project);
		iv_project = (ImageView) findViewById(R.id.iv_project);
		tv_project = (TextView) findViewById(R.id.tv_project);
		rl_message = (RelativeLayout) findViewById(R.id.rl_message);
		iv_message = (ImageView) findViewById(R.id.iv_message);
		tv_unreadmsg_number = (TextView) findViewById(R.id.tv_unreadmsg_number);
		tv_message = (TextView) findViewById(R.id.tv_message);
		rl_addresslist = (RelativeLayout) findViewById(R.id.rl_addresslist);
		iv_addresslist = (ImageView) findViewById(R.id.iv_addresslist);
		tv_addresslist = (TextView) findViewById(R.id.tv_addresslist);
		tv_unreadmsg_friend = (TextView) findViewById(R.id.tv_unreadmsg_friend);
		rl_find = (RelativeLayout) findViewById(R.id.rl_find);
		iv_find = (ImageView) findViewById(R.id.iv_find);
		tv_find = (TextView) findViewById(R.id.tv_find);
		rl_my = (RelativeLayout) findViewById(R.id.rl_my);
		iv_my = (ImageView) findViewById(R.id.iv_my);
		tv_my = (TextView) findViewById(R.id.tv_my);
		view_bottom = findViewById(R.id.view_bottom);
		mvp_content = (MainViewPager) findViewById(R.id.mvp_content);

		// The top spacer is shown only on Lollipop and later, the same condition under which
		// onCreate makes the status bar transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			rl_top.setVisibility(View.VISIBLE);
		} else {
			rl_top.setVisibility(View.GONE);
		}

	}

	private MainAdapter mainAdapter;
	private MainViewPager mvp_content;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	final FragmentManager manager = getSupportFragmentManager();

	/**
	 * Builds the five pages in a fixed order: work page, messages, contacts, find, and my page.
	 * The indexes 0 to 4 must match onClick and hideView. Index 1 is checked in
	 * refreshUIWithMessage, and index 2 is cast to AddresslistPager in the broadcast receiver.
	 * messagepager and addresslistPager are kept in fields so other methods can reach them
	 * directly.
	 */
	private void newInitView() {
		rl_project.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		rl_addresslist.setOnClickListener(this);
		rl_find.setOnClickListener(this);
		rl_my.setOnClickListener(this);

		iv_project.setSelected(true);
		mFragments = new ArrayList<>();
		messagepager = new MessagePager();
		addresslistPager = new AddresslistPager();

		String unit_type = SpUtils.getInstance(context).getString("unit_type", "");
		// A stored unit_type of exactly "17" selects NewBuildPager for page 0. Any other value,
		// including a missing one (default ""), selects NewOtherPager.
		if ("17".equals(unit_type)) {
			mFragments.add(new NewBuildPager());
		} else {
			mFragments.add(new NewOtherPager());
		}

		mFragments.add(messagepager);
		mFragments.add(addresslistPager);
		mFragments.add(new FindPager());
		mFragments.add(new MyPager());

		mainAdapter = new MainAdapter(getSupportFragmentManager(), mFragments);
		mvp_content.setAdapter(mainAdapter);
		mvp_content.setCurrentItem(0);
		// With five pages, a limit of 5 on each side keeps every page's fragment alive, so
		// switching tabs never recreates a page.
		mvp_content.setOffscreenPageLimit(5);
	}

	/**
	 * viewPager切换回调
	 * 
	 * @param position
	 */
	private void hideView(int position) {
		mvp_content.setCurrentItem(position);

	}

	/**
	 * 获取第三方的数据
	 */
	private void getThirdData() {

		// These extras are kept in fields because logout() forwards them unchanged to Login.
		verifyCode = getIntent().getStringExtra("verifyCode");
		token = getIntent().getStringExtra("token");
		appcode = getIntent().getStringExtra("appcode");

		String user_id = SpUtils.getInstance(MainActivity.this).getString("user_id", "");
		String icop_user_id_encrypt = SpUtils.getInstance(this).getString("icop_user_id_encrypt", "");

		UtilLog.e("TAG", "MainActivity" + verifyCode + "----" + appcode);

		// Nothing happens when verifyCode is null or empty. Otherwise it is stored as
		// third_user_id.
		if (!StringUtil.isNullOrEmpty(verifyCode)) {
			SpUtils.getInstance(MainActivity.this).save("third_user_id", verifyCode);

			// A mismatch also happens when no user_id is stored, since the default "" never equals
			// a non-empty verifyCode. That path clears the saved login preferences and both
			// caches, stops push, reports the registration id, and calls logout(), which returns
			// the user to Login.
			if (!verifyCode.equals(user_id)) {
				LoginOut = true;
				// 结束‘Login_Activity’的实例
				if (Login.instance != null) {
					Login.instance.finish();
				}
				// 清除账号信息
				SpUtils.getInstance(MainActivity.this).save("autologin", "NO");
				SpUtils.getInstance(MainActivity.this).remove("token");
				SpUtils.getInstance(MainActivity.this).save("islogin", "NO");
				SpUtils.getInstance(MainActivity.this).remove("loginid");
				SpUtils.getInstance(MainActivity.this).remove("loginpwd");

				DataCleanManager.cleanExternalCache(this);
				DataCleanManager.cleanInternalCache(this);

				// 停止接受推送
				JPushInterface.stopPush(getApplicationContext());
				updatePush(false);

				this.logout();// 登出

			}
		}
	}

	/**
	 * 获取待处理任务
	 */
	private void getTipsTasks() {
		// Reads the stored token (null if absent) and sends it as the Authorization header.
		// Failures are ignored, and nothing is written to the calendar.
		String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTipsTasks, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getTipsTasks", responseInfo.result.toString());
				try {

					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as a string. Only "200" leads to parsing msg, itself a
					// JSON string, into GetTipsTasks.
					if (str.equals("200")) {
						GetTipsTasks getTipsTasks = JsonUtils.ToGson(msg, GetTipsTasks.class);

						if (getTipsTasks.tasks != null && getTipsTasks.tasks.size() > 0) {
							MainActivity.this.insertCalander(getTipsTasks.tasks);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}

	/**
	 * 插入系统日历
	 * 
	 * @param lt_tasks
	 */
	private void insertCalander(List<GetTipsTasks.Task> lt_tasks) {
		String calanderURL = "content://com.android.calendar/calendars";
		String calanderEventURL = "content://com.android.calendar/events";
		String calanderRemiderURL = "content://com.android.calendar/reminders";
		// 清除本应用创建的日历
		getContentResolver().delete(Uri.parse(calanderURL),
				CalendarContract.Calendars.NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_NAME + "=? AND "
						+ CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
				new String[] { "项目助手", "user@mail.example", "com.android.exchange" });


		TimeZone timeZone = TimeZone.getDefault();
		ContentValues contentValues = new ContentValues();
		contentValues.put(CalendarContract.Calendars.NAME, "项目助手");

		contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, "user@mail.example");
		contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange");

		contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "项目助手");

		contentValues.put(CalendarContract.Calendars.VISIBLE, 1);
		// Packed ARGB colour value passed straight to the provider.
		contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, -9206951);
		contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
		contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
		contentValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
		contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, "user@mail.example");
		contentValues.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

		Uri uri = CalendarContract.Calendars.CONTENT_URI;
		uri = uri.buildUpon()
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,"true")
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "user@mail.example")
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange")
				.build();
		getContentResolver().insert(uri, contentValues);

		// 插入任务
		if (lt_tasks != null && lt_tasks.size() > 0) {

			// Unfiltered query over every calendar on the device. The last row of this cursor
			// supplies calendar_id for every event inserted below.
			Cursor userCursor = getContentResolver().query(Uri.parse(calanderURL), null, null, null, null);

			for (int i = 0; i < lt_tasks.size(); i++) {
				// The count is checked inside the loop. With no calendar rows, the first task
				// shows a toast, closes the cursor and returns, so no task is written.
				if (userCursor.getCount() > 0) {
					userCursor.moveToLast();

					String calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));

					ContentValues event = new ContentValues();
					event.put("title", "项目助手软件");
					event.put("description", "您有" + lt_tasks.get(i).count + "条待处理任务");
					event.put("calendar_id", calId);
					System.out.println("calId: " + calId);

					// The substring calls below assume a four-digit year at positions 0 to 3, a
					// two-digit month at 5 to 6 and a two-digit day at 8 to 9. Month is reduced by
					// 1 because java.util.Calendar months start at 0, so "03" becomes index 2.
					String time = TimeTools.parseTime(lt_tasks.get(i).expected_time, TimeTools.BAR_YMD_HM);

					Log.i("time", time);
					Calendar mCalendar = Calendar.getInstance();
					mCalendar.set(Calendar.YEAR, Integer.parseInt(time.substring(0, 4)));
					mCalendar.set(Calendar.MONTH, Integer.parseInt(time.substring(5, 7)) - 1);
					mCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(time.substring(8, 10)));

					// Only the hour is set, so minutes, seconds and milliseconds keep the current
					// clock values. The event spans 09:xx to 23:xx on the task's date, fourteen
					// hours apart.
					mCalendar.set(Calendar.HOUR_OF_DAY, 9);

					long start = mCalendar.getTime().getTime();
					mCalendar.set(Calendar.HOUR_OF_DAY, 23);

					long end = mCalendar.getTime().getTime();
					event.put(CalendarContract.Events.DTSTART, start);
					event.put(CalendarContract.Events.DTEND, end);
					event.put(CalendarContract.Events.HAS_ALARM, 1);// 设置有闹钟提醒
					// The event time zone is a fixed string, while the calendar row above uses the
					// device's default zone.
					event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
					Uri newEvent = getContentResolver().insert(Uri.parse(calanderEventURL), event); // 添加事件
					// The provider returns the new event's Uri, and its last path segment is the
					// numeric event id that the reminder row must reference.
					long id = Long.parseLong(newEvent.getLastPathSegment());

					ContentValues values = new ContentValues();
					values.put("event_id", id);
					// 提前10分钟有提醒
					values.put("minutes", 10);
					getContentResolver().insert(Uri.parse(calanderRemiderURL), values);

				} else {
					ToastUtils.shortgmsg(context, "没有账户，请先添加日历账户");
					userCursor.close();
					return;
				}
			}
			userCursor.close();

		}

	}

	/**
	 * 获取意图，收集异常信息
	 */
	private void fetchIntent() {

		// Chat credentials come from the launching intent and may be null. LoginChat falls back to
		// preferences in that case.
		Intent intent = getIntent();
		chatUserName = intent.getStringExtra("chatUserName");
		chatPassword = intent.getStringExtra("chatPassword");

		// 解析最新的出错信息上传给服务器
		String err_msg = SpUtils.getInstance(context).get(SpUtils.ERR_MSG, null);
		String err_code = SpUtils.getInstance(context).get(SpUtils.ERR_CODE, null);
		String err_type = SpUtils.getInstance(context).get(SpUtils.ERR_TYPE, null);
		// Uploads only when all three stored error values exist. They are removed only after the
		// server answers errcode "200", so a failed upload is retried on the next start.
		if (err_msg != null && err_code != null && err_type != null) {
			uploadServer(err_msg, err_code, err_type);
		}

	}

	/**
	 * 环信登陆聊天
	 */
	private void LoginChat() {
		// The user id falls back to the stored loginid when either extra is null. The password
		// actually sent is replaced below by MD5Utils.encode of the stored user_id, so neither the
		// intent nor the stored password reaches the login call.
		String chatUserId = this.chatUserName;
		String password = this.chatPassword;

		// 防止为null
		if (chatUserName == null || chatPassword == null) {
			chatUserId = SpUtils.getInstance(context).get("loginid", null);
			chatPassword = SpUtils.getInstance(context).get("loginpwd", null);
		}

		// 环信
		DHYTHXSDKHelper.getInstance().setCurrentUserName(chatUserId);

		try {
			String user_id = SpUtils.getInstance(context).get("user_id", null);
			String MD5String = MD5Utils.encode(user_id);
			password = MD5String;

			EMClient.getInstance().login(chatUserId, password, new EMCallBack() {// 回调
						@Override
						public void onSuccess() {
							UtilLog.e("tag", "环信登录成功");
							// After a successful login, groups and conversations are loaded into
							// the SDK's memory so the message page and unread counts have data.
							EMClient.getInstance().groupManager().loadAllGroups();
							EMClient.getInstance().chatManager().loadAllConversations();
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(final int code, final String message) {
							// The error callback arrives off the UI thread, so toast and dialog
							// work is moved to it. The dialog's second listener calls LoginChat
							// again; the first does nothing.
							runOnUiThread(new Runnable() {
								public void run() {
									UtilLog.e("EMLogin", "环信登录失败" + message);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ToastUtils.shortgmsg(getApplicationContext(), "环信登录登录失败");
											Util.showDialog(MainActivity.this, "聊天服务器登录失败,是否重试", "继续", "重试",
													new DialogButtonOnClickListener() {
														@Override
														public void onClick(View v) {
														}
													}, new DialogButtonOnClickListener() {
														@Override
														public void onClick(View v) {
															LoginChat();
														}
													});
										}
									});
								}
							});
						}
					}

			);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 蒲公英应用内更新
	 */
	private void initUpdata() {
		// Registers for update checks. On an available update, the returned string is turned into
		// an AppBean, and confirming the dialog starts a download of its URL. Cancel has no
		// listener, and the no-update case does nothing.
		PgyUpdateManager.register(this, new UpdateManagerListener() {
			@Override
			public void onUpdateAvailable(String s) {

				final AppBean appBean = getAppBeanFromString(s);
				Util.showDialog(MainActivity.this, "有新版本是否更新?", "确定", "取消", new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						UpdateManagerListener.startDownloadTask(MainActivity.this, appBean.getDownloadURL());
					}
				}, null);
			}

			@Override
			public void onNoUpdateAvailable() {
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The extra is saved even when absent (null). Only the value "1" switches to page 4 and
		// shows the popup.
		String addAccount = intent.getStringExtra("addAccount");
		SpUtils.getInstance(this).save("addAccount", addAccount);
		if ("1".equals(addAccount)) {
			hideView(4);
			showPop();
		}
	}

	/**
	 * Shows a full-width popup at the top of fl_main and closes it after 2000 ms through a
	 * main-thread Handler. A background drawable is set so that outside touches can dismiss it
	 * before the timer fires.
	 */
	private void showPop() {
		//开启pop
		final PopupWindow pw_timepicker = new PopupWindow(context); // 创建新popupwindow
		pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_update_account, null);
		pw_timepicker.setContentView(view);
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowTopAnimation);// 设置动画
		pw_timepicker.showAtLocation(fl_main, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		//开启popupwindow

		//两秒后关闭popu
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				pw_timepicker.dismiss();
			}
		}, 2000);

	}

	/**
	 * 切换底部标签的选中状态
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Each branch selects exactly one tab icon and switches to the page with the same index.
		// The message tab also refreshes the unread badge and, since it is now current, the
		// message list.
		switch (v.getId()) {
			case R.id.rl_project:
				iv_project.setSelected(true);
				iv_message.setSelected(false);
				iv_addresslist.setSelected(false);
				iv_find.setSelected(false);
				iv_my.setSelected(false);

				// 切换页面
				hideView(0);
				break;
			case R.id.rl_message:
				iv_project.setSelected(false);
				iv_message.setSelected(true);
				iv_addresslist.setSelected(false);
				iv_find.setSelected(false);
				iv_my.setSelected(false);

				// 切换页面
				hideView(1);

				refreshUIWithMessage();
				break;
			case R.id.rl_addresslist:
				iv_project.setSelected(false);
				iv_message.setSelected(false);
				iv_addresslist.setSelected(true);
				iv_find.setSelected(false);
				iv_my.setSelected(false);

				// 切换页面
				hideView(2);
				break;
			case R.id.rl_find:
				iv_project.setSelected(false);
				iv_message.setSelected(false);
				iv_addresslist.setSelected(false);
				iv_find.setSelected(true);
				iv_my.setSelected(false);

				// 切换页面
				hideView(3);
				break;
			case R.id.rl_my:
				iv_project.setSelected(false);
				iv_message.setSelected(false);
				iv_addresslist.setSelected(false);
				iv_find.setSelected(false);
				iv_my.setSelected(true);

				// 切换页面
				hideView(4);
				break;
		}

	}

	/**
	 * 设置消息未读数
	 */
	public void updateUnreadLabel() {

		// Count comes from the chat SDK across all conversations. INVISIBLE, rather than GONE,
		// keeps the badge's space in the tab layout when the count is 0.
		final int count = getUnreadMsgCountTotal();// 消息总数

		if (count != 0) {
			tv_unreadmsg_number.setVisibility(View.VISIBLE);
			tv_unreadmsg_number.setText(count + "");
			UtilLog.e("tag", "可见：" + count);
		} else {
			tv_unreadmsg_number.setVisibility(View.INVISIBLE);
			UtilLog.e("tag", "不可见：" + count);
		}

	}

	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		unreadMsgCountTotal = EMClient.getInstance().chatManager().getUnreadMessageCount();
		UtilLog.e("tag", "未读消息:" + unreadMsgCountTotal);

		return unreadMsgCountTotal;
	}

	// 注册广播接受者
	private BroadcastReceiver broadcastReceiver;
	private LocalBroadcastManager broadcastManager;

	/**
	 * Listens only for the local broadcast "action_contact_changed". Each broadcast reloads the
	 * contact page if its fragment is attached, then recomputes the chat unread badge and the
	 * friend-invite badge.
	 */
	private void registerBroadcastReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_contact_changed");
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 获取到刷新通讯录
				if (addresslistPager != null && addresslistPager.isAdded()) {
					((AddresslistPager) mFragments.get(2)).initDatas();
				}

				updateUnreadLabel();
				updateUnreadMessage();

			}
		};
		broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	int beinviteed_num = 0;

	/**
	 * Recounts pending invitations from the database on every call. runOnUiThread runs its block
	 * at once when already on the UI thread and posts it otherwise, so beinviteed_num counts only
	 * the blocks that have run before the zero check below.
	 */
	protected void updateUnreadMessage() {

		InviteMessgeDao dao = new InviteMessgeDao(instance);
		List<InviteMessage> messagesList = dao.getMessagesList();

		beinviteed_num = 0;// 重新计数，先清零

		for (final InviteMessage inviteMessage : messagesList) {
			if (inviteMessage.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_unreadmsg_friend.setVisibility(View.VISIBLE);
						addresslistPager.showPoint();

						beinviteed_num++;
					}
				});
			}
		}
		UtilLog.e("tag", "main---beinviteed_num" + beinviteed_num);
		if (beinviteed_num == 0) {
			tv_unreadmsg_friend.setVisibility(View.GONE);
			addresslistPager.showPoint();
		}

	}

	/**
	 * The null check covers the LoginOut path, where the receiver is never registered.
	 */
	private void unregisterBroadcastReceiver() {
		if (broadcastReceiver != null) {
			broadcastManager.unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBroadcastReceiver();
		if (connectionListener != null) {
			EMClient.getInstance().removeConnectionListener(connectionListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UtilLog.e("tag", "onresume");

		// Reached after the connection listener sets isLogout. ischangepw is read before clear()
		// wipes all preferences, so the flag still reaches Login. Chat logout, finishing this
		// activity and starting Login follow, and the flag is reset.
		if (isLogout) {
			Intent intent = new Intent(context, Login.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.putExtra("isLogout", isLogout);
			boolean ischangepw = SpUtils.getInstance(context).getBoolean("ischangepw", false);
			if (ischangepw) {
				intent.putExtra("ischangepw",ischangepw);
			}
			SpUtils.getInstance(context).clear();
			DHYTHXSDKHelper.getInstance().logout(true, null);
			MainActivity.this.finish();
			startActivity(intent);
			isLogout = false;
		} else {
			// 获取未读消息
			refreshUIWithMessage();

			// Paired with removal in onStop, so chat messages update this screen only while it is
			// in the foreground.
			EMClient.getInstance().chatManager().addMessageListener(messageListener);
		}

	}

	/**
	 * Handles SDK callbacks, which may arrive off the UI thread. UI work therefore goes through
	 * refreshUIWithMessage. Read, recall and other events are only logged.
	 */
	EMMessageListener messageListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// 统一进行处理
			UtilLog.e("tag", "onMessageReceived");

			for (EMMessage message : messages) {
				// The conversation id serves as the sender's user id for the local user table.
				String user_id = message.conversationId();
				UserDao userDao;
				try {
					String user_name = message.getStringAttribute("from_name");
					String user_pic = message.getStringAttribute("user_pic");
					userDao = new UserDao(context);
					// A known user is rewritten only when a non-empty incoming name or picture
					// differs from the stored one, and then the contact page is reloaded. An
					// unknown user is inserted with whatever values arrived.
					if (userDao.getUser(message.conversationId()) != null) { // 如果数据库中存在
						if ((!StringUtil.isNullOrEmpty(user_name) && !user_name
								.equals(userDao.getUser(user_id).getNickname()))
								|| (!StringUtil.isNullOrEmpty(user_pic) && !user_pic.equals(userDao
										.getUser(user_id).getAvatar()))) {// 如果现在的名字和头像和数据库中的不一样。
							userDao.addUser(user_id, user_pic, user_name);
							// 刷新通讯录中的头像和名字
							if (addresslistPager != null) {
								addresslistPager.initDatas();
							}
						}
					} else {// 如果数据库中不存在，插入数据库
						userDao.addUser(user_id, user_pic, user_name);
					}
				} catch (HyphenateException e1) {
					// The catch sits inside the loop, so if an attribute read throws, only that
					// message's user update is skipped. The notifier below still runs for it.
					e1.printStackTrace();
				}
				DHYTHXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			}
			// One badge refresh per batch, after all messages are handled.
			refreshUIWithMessage();
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			UtilLog.e("tag", "onCmdMessageReceived");

			refreshUIWithMessage();
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {
			UtilLog.e("tag", "onMessageRead");
		}

		@Override
		public void onMessageDelivered(List<EMMessage> message) {
			UtilLog.e("tag", "onMessageDelivered");

			refreshUIWithMessage();
		}

		@Override
		public void onMessageRecalled(List<EMMessage> list) {
			UtilLog.e("tag", "onMessageRecalled");
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
			UtilLog.e("tag", "onMessageChanged");

			refreshUIWithMessage();
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		UtilLog.e("tag", "onStop");

		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
	}

	/**
	 * Safe to call from any thread because the work is posted to the UI thread. The message list
	 * is refreshed only when page 1 is the current page.
	 */
	public void refreshUIWithMessage() {
		runOnUiThread(new Runnable() {
			public void run() {
				// 刷新bottom bar消息未读数
				updateUnreadLabel();
				// 当前页面如果为聊天历史页面，刷新此页面
				if (mvp_content.getCurrentItem() == 1 && messagepager != null) {
					messagepager.refresh();
				}
			}
		});
	}

	private void uploadServer(String err_msg, String err_code, String err_type) {
		// Collects the OS release, the app label, the versionName ("未知版本" if the package lookup
		// fails) and the device model for the report.
		String os_version = Build.VERSION.RELEASE;// 获取手机Android版本号
		PackageManager pm = context.getPackageManager(); // 程序包管理器
		String app_name = context.getApplicationInfo().loadLabel(pm).toString(); // 获取手机app_name
		String version = "未知版本";// app_version
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			version = "" + packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		String device_model = Build.MODEL; // 获取手机设备名称

		ToastUtils.shortgmsg(context, "程序出现异常,即将退出");

		String url = ConstantUtils.addMobileError;
		String token = SpUtils.getInstance(context).get("token", null);
		RequestParams params = new RequestParams();
		// The Authorization header is added only when a token is stored, so reports can still go
		// out before login.
		if (token != null) {
			params.addHeader("Authorization", token);// 添加头信息
		}
		params.addBodyParameter("os", "Android");
		params.addBodyParameter("os_version", os_version);
		params.addBodyParameter("app_name", app_name);
		params.addBodyParameter("app_version", version);
		params.addBodyParameter("device_model", device_model);
		params.addBodyParameter("api_name", ConstantUtils.base_url_host);
		params.addBodyParameter("api_info", "params");
		params.addBodyParameter("err_type", err_type);
		params.addBodyParameter("err_msg", err_msg);
		params.addBodyParameter("err_code", err_code);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.i("addMobileError", "上传失败" + s.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("addMobileError", responseInfo.result.toString());

				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					// On errcode "200" the three stored error values are removed, which stops
					// fetchIntent from sending the same report again.
					if (str.equals("200")) {
						SpUtils.getInstance(context).remove(SpUtils.ERR_CODE);
						SpUtils.getInstance(context).remove(SpUtils.ERR_MSG);
						SpUtils.getInstance(context).remove(SpUtils.ERR_TYPE);
						Log.i("error", "上传成功");
					} else {
						Log.i("error", "上传失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 更新或取消极光消息推送
	 * 
	 * @param isCancel
	 */
	private void updatePush(boolean isCancel) {
		// Sends a PUT with a JSON body holding app_type and registration_id. When isCancel is
		// true, the literal "[clear]" replaces the device's push registration id.
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		Map<String, Object> hasMap = new HashMap<String, Object>(); // 创建map对象
     
		// 添加JPUSH_TYPE标记
		int jpush_type = 0;
		// app_type comes from the manifest meta-data JPUSH_TYPE. Any exception during the lookup,
		// including missing meta-data, leaves it at 0.
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			jpush_type = appInfo.metaData.getInt("JPUSH_TYPE");
		} catch (Exception e) {
			e.printStackTrace();
		}

		UtilLog.e("tag", "哈哈"+jpush_type);

		hasMap.put("app_type", jpush_type + "");
		// 添加极光id
		String jpush_id = JPushInterface.getRegistrationID(context);

		if (isCancel) { // 注销应用
			hasMap.put("registration_id", "[clear]");
		} else {
			hasMap.put("registration_id", jpush_id);
		}
		Util.printMap(hasMap);
		Gson gson = new Gson();
		try {
			// Encodes the body explicitly as UTF-8 so non-ASCII characters survive the request.
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));// 解决中文乱码问题
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateUserJPushId, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							JSONObject json = new JSONObject(responseInfo.result);
							UtilLog.e("tag", responseInfo.result);

							String str = json.getString("errcode");
							String msg = json.getString("msg");
							int err = Integer.parseInt(str);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {

					}
				});
	}

	/**
	 * 退出登录
	 */
	void logout() {
		// The progress dialog ignores outside touches and is dismissed in both outcomes. On
		// success, Login is opened with the third-party extras saved in getThirdData, then this
		// activity finishes. On error, only a toast is shown and the user stays here.
		final Dialog pd = Util.createProgressDialog(this,"正在退出");
		pd.setCanceledOnTouchOutside(false);

		pd.show();
		DHYTHXSDKHelper.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						// 重新显示登陆页面
						Intent intent = new Intent(context, Login.class);
						intent.putExtra("verifyCode",verifyCode);
						intent.putExtra("appcode",appcode);
						intent.putExtra("token",token);
						MainActivity.this.startActivity(intent);
						MainActivity.this.finish();
						
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						Toast.makeText(MainActivity.this.context, "unbind devicetokens failed",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

	}

	/**
	 * 极光推送部分
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private String TAG = "tag";
	/**
	 * Kept in a field so the timeout retry can re-send the same alias and tags.
	 */
	private AliasAndTags aliasAndTags;

	/**
	 * Code 0 reports the registration id to the server through updatePush(false). Code 6002, which
	 * the log text treats as a timeout, re-queues the same aliasAndTags after 1000 * 60 = 60000
	 * ms. Any other code is only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					// 让服务器在注册的时候添加标记
					logs = "Set tag and alias success";
					Log.i(TAG, logs);
					updatePush(false);
					break;
				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs);
					// 延迟 60 秒来调用 Handler 设置别名
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, aliasAndTags), 1000 * 60);
					break;
				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
			}
		}
	};

	/**
	 * Holder passed through Message.obj from setAlias and the retry path to the handler.
	 */
	class AliasAndTags implements Serializable {
		String alias;// 要设置的别名
		Set<String> tagSet;// 要设置的标记
	}

	/**
	 * Created during construction on the main thread, so it uses the main looper. Each
	 * MSG_SET_ALIAS calls setAliasAndTags with mAliasCallback, which may schedule the next
	 * attempt.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					Log.d(TAG, "Set alias in handler.");

					// 调用 JPush 接口来设置别名。
					JPushInterface.setAliasAndTags(getApplicationContext(), ((AliasAndTags) msg.obj).alias,
							((AliasAndTags) msg.obj).tagSet, mAliasCallback);

					break;
				default:
					Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	/**
	 * 设置别名和标签（tag）
	 */
	private void setAlias() {
		// The alias is the stored loginid, or "" when missing.
		aliasAndTags = new AliasAndTags();
		aliasAndTags.alias = SpUtils.getInstance(context).getString("loginid", "");
		// 1 拿到服务器端的标签
		String[] sArray = SpUtils.getInstance(context).getString("tags", "").split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			if (ExampleUtil.isValidTagAndAlias(sTagItme.replaceAll("\\s*", ""))) {// 去除字符串中的空格去掉为空的标签
				tagSet.add(sTagItme.replaceAll("\\s*", ""));
			}
		}
		aliasAndTags.tagSet = tagSet;

		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, aliasAndTags));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack;

		// Back opens the home screen instead of finishing, so this activity and its chat listeners
		// stay alive in the background.
		if (keyCode == KeyEvent.KEYCODE_BACK) {                                         // 按下返回键时回到桌面
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			isBack = true;
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}

	/**
	 * Turns chat disconnects into UI actions on the UI thread. Error 207 is ignored, and other
	 * codes take no action beyond the network check. For 206, the listener stops push, sends
	 * "[clear]" as the registration id, logs out of chat, sets isLogout and brings MainActivity
	 * forward with CLEAR_TOP, so a following onResume performs the redirect to Login.
	 */
	private class DHYTConnecttionListener implements EMConnectionListener{

		@Override
		public void onConnected() {
			
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {
				public void run() {
					UtilLog.e("tag", "error"+error);

					if(error == 207) {
						// 账号被移除时不处理
					}else if(error == 206){// 账号在其他设备登录
						UtilLog.e("tagg", "当前账号被移除");
						// 停止接受推送
						JPushInterface.stopPush(getApplicationContext());
						updatePush(true);
						EMClient.getInstance().logout(true);
						isLogout = true;

						Intent intent = new Intent(context,MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						MainActivity.this.startActivity(intent);
					}
					else {
						if (NetUtils.hasNetwork(MainActivity.this)) {
							//连接不到聊天服务器
						} else {
							//当前网络不可用
						}

					}
				}
			});
		}
	}
}
