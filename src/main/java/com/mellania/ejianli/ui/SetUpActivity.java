/*
 * Builds a settings screen for the phone's ringer mode (normal, vibrate, silent), the app cache,
 * password change, feedback, ModifyPhoneNumberActivity, RuiJinRelevanceActivity and app version
 * checks. onCreate fills the view fields with initView first, then syncs the two ringer icons to
 * the current AudioManager mode, shows the installed versionName and attaches click listeners. The
 * two ringer icons are kept in step with AudioManager by their click handlers. Password change
 * runs in a popup that DES-encrypts both entries and sends them as a JSON PUT with the stored
 * token. Version checks go through PgyUpdateManager, which either offers a download or opens a
 * version page.
 */
package com.mellania.ejianli.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.mypager.DhytVersionActivity;
import com.mellania.ejianli.utils.ClearDataBase;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.util.DesUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener only for the views registered in initClick; the other rows get their own
 * anonymous listeners in onCreate.
 */
public class SetUpActivity extends Activity implements OnClickListener {

	/**
	 * Lets anonymous listeners reach the activity, since inside them this is the listener.
	 */
	private Context context = this;
	/** 检查版本 */
	private TextView tv_check_version;

	/** 当前版本号 */
	private TextView tv_current_version;

	/** 修改密码 */
	private RelativeLayout layout1;

	/**
	 * Opens ModifyPhoneNumberActivity; hidden together with layout1 when a third-party login id is
	 * stored.
	 */
	private RelativeLayout layout2;
	/** 进行版本更新 */
	private RelativeLayout layout6;
	/** 点击意见反馈 */
	private RelativeLayout layout7;
	/** 退出 */
	private RelativeLayout layout8;
	/** 清理缓存 */
	private RelativeLayout clear_data_app;
	/** 缓存大小显示 */
	private TextView data_values;

	// 消息提醒
	private ImageView img1;
	// 震动
	private ImageView img2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	/**
	 * These match the AudioManager RINGER_MODE values, so they go straight into setRingerMode and
	 * compare directly with getRingerMode.
	 */
	public static final int RINGER_MODE_SILENT = 0;
	public static final int RINGER_MODE_VIBRATE = 1;
	public static final int RINGER_MODE_NORMAL = 2;
	private AudioManager mAudioManager;
	private Vibrator vibrator;
	/** 关联锐进的布局 */
	private RelativeLayout rl_ruijin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_up_activity);
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE); // 获取音频管理器
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE); // 获取震动管理器
		// Defaults to an empty string, so only a stored non-empty id hides the two account rows
		// below.
		String third_user_id = SpUtils.getInstance(this).getString("third_user_id", "");
		// initView must run before initData, getCurrentVersion and initClick, because all three
		// use the view fields it fills.
		initView();
		initData();
		getCurrentVersion();
		initClick();
		if (!TextUtils.isEmpty(third_user_id)) {// 第三方登录，没有手机号，不存在修改密码的说法
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
		}
		try {
			// If the size lookup throws, the label keeps whatever text the layout gave it.
			data_values.setText(ClearDataBase.getTotalCacheSize(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		img1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A selected img1 means normal mode, so a tap switches to silent.
				if (img1.isSelected()) {
					try {
						mAudioManager.setRingerMode(RINGER_MODE_SILENT);
					} catch (SecurityException e) {
						e.printStackTrace();
						// Returning before setSelected keeps the icon selected when the system
						// refuses the change, so the icon still matches the real mode.
						return;
					}
					img1.setSelected(false);
				} else {
					// Leaving silent or vibrate for normal also clears img2, since normal and
					// vibrate are exclusive.
					mAudioManager.setRingerMode(RINGER_MODE_NORMAL);

					img1.setSelected(true);
					img2.setSelected(false);
				}
			}
		});
		img2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// img2 toggles between vibrate and normal, and img1 always takes the opposite
				// state, so at most one icon is selected.
				if (img2.isSelected()) {
					img1.setSelected(true);
					img2.setSelected(false);
					mAudioManager.setRingerMode(RINGER_MODE_NORMAL);
				} else {
					img2.setSelected(true);
					img1.setSelected(false);
					mAudioManager.setRingerMode(RINGER_MODE_VIBRATE);
				}
			}
		});
		layout8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The exit row also puts the ringer back to normal, whatever the icons showed.
				finish();
				mAudioManager.setRingerMode(RINGER_MODE_NORMAL);

			}
		});
		layout7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetUpActivity.this, FeedBackActivity.class);
				startActivity(intent);
			}
		});
		layout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopuWindow(SetUpActivity.this);
			}
		});

		layout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetUpActivity.this, ModifyPhoneNumberActivity.class);
				startActivity(intent);
			}
		});

		// 清除缓存数据
		clear_data_app.setOnClickListener(new OnClickListener() {

			// This replaces the listener set on clear_data_app in initClick, because a View keeps
			// only its latest click listener and initClick runs earlier in onCreate.
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				// Clears first, then reads the size again, so the label shows what remains after
				// clearing.
				ClearDataBase.clearAllCache(context);
				try {
					data_values.setText(ClearDataBase.getTotalCacheSize(getApplicationContext()));
					Log.i("Data_values", ClearDataBase.getTotalCacheSize(getApplicationContext()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(context, "清除缓存完成", Toast.LENGTH_SHORT).show();
			}		
		});

	}

	private void initData() {
		// Normal selects img1, silent clears both, vibrate selects img2; any other value leaves
		// the icons as the layout set them.
		int ringermode = mAudioManager.getRingerMode();
		if (ringermode == RINGER_MODE_NORMAL) {
			img1.setSelected(true);
			img2.setSelected(false);
		} else if (ringermode == RINGER_MODE_SILENT) {
			img1.setSelected(false);
			img2.setSelected(false);
		} else if (ringermode == RINGER_MODE_VIBRATE) {
			img2.setSelected(true);
			img1.setSelected(false);
		}
	}

	private void getCurrentVersion() {
		PackageManager manager = getPackageManager();
		PackageInfo info;
		try {
			// On NameNotFoundException the version label keeps its layout text.
			info = manager.getPackageInfo(getPackageName(), 0);
			String version = info.versionName;
			tv_current_version.setText(version);
		} catch (NameNotFoundException e) {
		}

	}

	private void initClick() {
		// onClick has cases only for layout6 and rl_ruijin; clicks on the other views registered
		// here reach its default branch and do nothing.
		tv_check_version.setOnClickListener(this);
		tv_current_version.setOnClickListener(this);
		layout6.setOnClickListener(this);
		clear_data_app.setOnClickListener(this);
		rl_ruijin.setOnClickListener(this);
	}

	private void initView() {
		tv_check_version = (TextView) findViewById(R.id.tv_check_version);
		tv_current_version = (TextView) findViewById(R.id.tv_current_version);
		layout1 = (RelativeLayout) findViewById(R.id.set_up_activity_layout1);
		layout2 = (RelativeLayout) findViewById(R.id.set_up_activity_layout2);
		layout3 = (RelativeLayout) findViewById(R.id.set_up_activity_layout3);
		layout4 = (RelativeLayout) findViewById(R.id.set_up_activity_layout4);
		layout6 = (RelativeLayout) findViewById(R.id.set_up_activity_layout6);
		layout7 = (RelativeLayout) findViewById(R.id.set_up_activity_layout7);
		layout8 = (RelativeLayout) findViewById(R.id.set_up_activity_layout8);
		clear_data_app = (RelativeLayout) findViewById(R.id.set_up_clear_data);
		data_values = (TextView) findViewById(R.id.set_up_vlues);
		img1 = (ImageView) findViewById(R.id.set_up_activity_imageView1);
		img2 = (ImageView) findViewById(R.id.set_up_activity_imageView2);
		rl_ruijin = (RelativeLayout) findViewById(R.id.rl_ruijin);

	}

	public void showAlertDialog(View view) {

		// Both buttons only dismiss the dialog; nothing entered in it is read here.
		PasswordDialog.Builder builder = new PasswordDialog.Builder(this);

		builder.setTitle("修改密码");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void showPopuWindow(Context context) {
		View inflate = View.inflate(context, R.layout.password_dialog, null);
		/*
		 * 密码对话框
		 */
		final EditText editText1 = (EditText) inflate.findViewById(R.id.password_dialog_editText1);
		final EditText editText2 = (EditText) inflate.findViewById(R.id.password_dialog_editText2);
		TextView textView1 = (TextView) inflate.findViewById(R.id.password_dialog_textView1);
		TextView textView2 = (TextView) inflate.findViewById(R.id.password_dialog_textView2);
		// The popup spans the full screen width and wraps its content in height.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		final PopupWindow popWindow = new PopupWindow(inflate, width, height);
		popWindow.setAnimationStyle(R.style.anim_menu_bottombar); // 设置动画
		popWindow.setFocusable(true); // 获取焦点，点击系统会返回的键盘才有用处，是出现蒙布下的键盘消失
		popWindow.setOutsideTouchable(true); // 控制popupwindow成功启动才能响应点击事件，点击看不到的区域能消失掉对话框，用于处理点击蒙布让对话框消失效果
		popWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0); // popwindow显示在中间的位置，坐标点为0，0

		// 设置蒙布效果
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity to 70% opacity; the dismiss listener restores 1, so cancel, confirm,
		// an outside touch or back all undo the dimming.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		popWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		// 取消按钮点击事件
		textView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		// 确定按钮点击事件
		textView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The token is null when none was ever saved, and it is still sent as the
				// Authorization header.
				String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
				String oldPassword = editText1.getText().toString();
				String newPassword = editText2.getText().toString();
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addHeader("Authorization", token);
				Map<String, String> hasMap = new HashMap<>();
				try {
					// If encryption throws, that key is left out of the map, and the request is
					// still sent with whatever fields remain.
					hasMap.put("oldPassword", DesUtils.encryptDES(oldPassword, "YOUR_KEY"));
					hasMap.put("newPassword", DesUtils.encryptDES(newPassword, "YOUR_KEY"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Gson gson = new Gson();
				try {
					params.addHeader("Authorization", token);
					// Gson turns the map into a body such as
					// {"oldPassword":"...","newPassword":"..."}, encoded as UTF-8.
					params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// xUtils sends asynchronously, so these callbacks run later, after the popup has
				// already been dismissed.
				httpUtils.send(HttpMethod.PUT, ConstantUtils.updatePassword, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "连接不成功", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						JSONObject object;
						try {
							object = new JSONObject(arg0.result);
							// errcode is read as a string and parsed to int; 200 shows success and
							// stores ischangepw=true, while any other code or unparsable JSON
							// shows the failure toast.
							String string = object.getString("errcode");
							String result = arg0.result;
							Log.i("SETup_result", result);
							if (Integer.parseInt(string) == 200) {
								Toast.makeText(getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
								SpUtils.getInstance(context).save("ischangepw", true);
							} else {
								Toast.makeText(getApplicationContext(), "修改不成功", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "修改不成功", Toast.LENGTH_SHORT).show();
						}
					}
				});

				// The popup closes right after the request is queued, without waiting for the
				// reply.
				popWindow.dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Routes by view id: layout6 starts the update check and rl_ruijin opens
		// RuiJinRelevanceActivity.
		switch (v.getId()) {
		case R.id.set_up_activity_layout6:
			updata();
			break;
		case R.id.rl_ruijin:
			Intent intent = new Intent(this, RuiJinRelevanceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 版本更新的代码
	 */
	private void updata() {
		// Registers this activity with the update SDK, which reports back through one of the two
		// callbacks below.
		PgyUpdateManager.register(this, new UpdateManagerListener() {

			@Override
			public void onUpdateAvailable(final String result) {

				// 将新版本信息封装到AppBean中
				final AppBean appBean = getAppBeanFromString(result);
				Util.showDialog(SetUpActivity.this, "有新版本是否更新?", "确定", "取消", new DialogButtonOnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the confirm button starts the download; the cancel button is given
						// a null listener.
						startDownloadTask(SetUpActivity.this, appBean.getDownloadURL());
					}
				}, null);

			}

			@Override
			public void onNoUpdateAvailable() {
				// With no newer version, the user is sent to DhytVersionActivity.
				Intent intent = new Intent(context, DhytVersionActivity.class);
				startActivity(intent);

			}
		});

	}

}
