/*
 * Shows another user's profile and lets the viewer chat with, befriend, unfriend or share that
 * user. onCreate wires the views, reads the intent extras and then starts a GET request, with the
 * stored token as the Authorization header. A successful response with errcode "200" is parsed
 * into otherUserInfo, which fills the name, title, unit, star rating and button visibility. The
 * click handlers, the QR popup and the friend actions all read that stored profile. Deleting a
 * friend sends an HTTP DELETE and then broadcasts "action_contact_changed"; adding one goes
 * through the Hyphenate contact manager on an AsyncTask. The QR popup encodes a link built from
 * the DES-encrypted user id, with a small logo drawn in its centre.
 */
package com.mellania.ejianli.addresslist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.details.mypager.OtherPersonalInfo;
import com.mellania.ejianli.bean.OtherUserInfo;
import com.mellania.ejianli.bean.UserInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.HistoricalEvaluation;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.util.DesUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonDetail extends BaseActivity implements View.OnClickListener {
	private TextView tv_other_usertype_person_detail;
	private TextView tv_company_name_person_detail;
	private TextView tv_other_username_person_detail;
	private CircleImageView cv_head_icon_person_detail;
	private ImageView other_user_start1;
	private ImageView other_user_start2;
	private ImageView other_user_start3;
	private ImageView other_user_start4;
	private ImageView other_user_start5;
	private TextView tv_appraise_score;
	private RelativeLayout rl_personal_msg_evaluate;
	private Button btn_sendmessage_person_detail;
	private Button btn_addfriend_person_detail;
	private Button btn_deletefriends_person_detail;
	private RelativeLayout rl_history_evaluate;
	private RelativeLayout rl_history_project;
	/**
	 * Comes from the "otherUserId" intent extra and forms the last path segment of the profile
	 * request URL.
	 */
	private String otherUserId;
	private String token;
	/**
	 * Stays null until the first response with errcode "200" arrives; onClick and showPopupWindow
	 * read the user fields from it.
	 */
	private OtherUserInfo otherUserInfo;
	private UserInfo userinfo;
	/**
	 * Shared by the add, delete and QR paths; each of them sets it from otherUserInfo before use,
	 * except the QR path when no profile has loaded yet.
	 */
	private String userid;
	private LocalBroadcastManager broadcastManager;
	private ImageView iv_qrcode;
	private LinearLayout ll_starts;
	private TextView other_personnal_details_qrcode;
	/**
	 * Kept between clicks so that showPopupWindow can tell whether a popup is already on screen.
	 */
	private PopupWindow pw;
	private Activity activity = this;
	/**
	 * Not used here except to be forwarded unchanged to OtherPersonalInfo.
	 */
	private String card_id;
	/**
	 * The order matters: initView must run before initData and initClick, which use the views it
	 * finds, and getData runs last so the response callback has views to fill.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_person_detail);
		setBaseTitle("详细资料");
		ViewUtils.inject(this, this);
		initView();
		initData();
		initClick();
		getData();
	}

	private void initView() {
		other_personnal_details_qrcode = (TextView) findViewById(R.id.other_personnal_details_qrcode);
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		cv_head_icon_person_detail = (CircleImageView) findViewById(R.id.cv_head_icon_person_detail);
		tv_other_username_person_detail = (TextView) findViewById(R.id.tv_other_username_person_detail);
		tv_other_usertype_person_detail = (TextView) findViewById(R.id.tv_other_usertype_person_detail);
		tv_company_name_person_detail = (TextView) findViewById(R.id.tv_company_name_person_detail);

		ll_starts = (LinearLayout) findViewById(R.id.ll_starts);
		other_user_start1 = (ImageView) findViewById(R.id.other_user_start1);
		other_user_start2 = (ImageView) findViewById(R.id.other_user_start2);
		other_user_start3 = (ImageView) findViewById(R.id.other_user_start3);
		other_user_start4 = (ImageView) findViewById(R.id.other_user_start4);
		other_user_start5 = (ImageView) findViewById(R.id.other_user_start5);
		tv_appraise_score = (TextView) findViewById(R.id.tv_appraise_score);

		rl_personal_msg_evaluate = (RelativeLayout) findViewById(R.id.rl_personal_msg_evaluate);
		rl_history_evaluate = (RelativeLayout) findViewById(R.id.rl_history_evaluate);
		rl_history_project = (RelativeLayout) findViewById(R.id.rl_history_project);

		btn_sendmessage_person_detail = (Button) findViewById(R.id.btn_sendmessage_person_detail);
		btn_addfriend_person_detail = (Button) findViewById(R.id.btn_addfriend_person_detail);
		btn_deletefriends_person_detail = (Button) findViewById(R.id.btn_deletefriends_person_detail);
		rl_personal_msg_evaluate = (RelativeLayout) findViewById(R.id.rl_personal_msg_evaluate);

	}

	/**
	 * Every registered view routes to the single onClick switch below.
	 */
	private void initClick() {
		btn_deletefriends_person_detail.setOnClickListener(this);
		btn_sendmessage_person_detail.setOnClickListener(this);
		btn_addfriend_person_detail.setOnClickListener(this);
		rl_history_evaluate.setOnClickListener(this);
		rl_history_project.setOnClickListener(this);
		rl_personal_msg_evaluate.setOnClickListener(this);
		other_personnal_details_qrcode.setOnClickListener(this);
	}

	/**
	 * Acts as the fallback for the intent extra, so the personal-info row is hidden when the
	 * caller does not pass "isHidePersonInfo".
	 */
	private boolean isHidePersonInfo = true;

	private void initData() {
		Intent intent = getIntent();
		otherUserId = intent.getStringExtra("otherUserId");
		card_id = intent.getStringExtra("card_id");
		isHidePersonInfo = intent.getBooleanExtra("isHidePersonInfo", isHidePersonInfo);
		if (isHidePersonInfo) {
			rl_personal_msg_evaluate.setVisibility(View.GONE);
		} else {
			rl_personal_msg_evaluate.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Marks the base screen as loading and fetches the profile; the callbacks run later and settle
	 * the screen as loaded or as no-network.
	 */
	private void getData() {
		loadStart();
		String url = ConstantUtils.getOtherUser + "/" + otherUserId;
		// The token comes from shared preferences and is null when none is stored.
		token = SpUtils.getInstance(context).get("token", null);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				UtilLog.e("tag", msg.toString());
				// Shows the no-network state; its reload action calls onReloadClick, which repeats
				// this request.
				loadNonet();
				ToastUtils.shortgmsg(context, "网络连接异常，请检查网络是否可用?");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// getString throws JSONException when the key is missing, which skips all UI
					// updates and lands in the catch below.
					String errcode = json.getString("errcode");
					// The value is discarded, but a missing "msg" key still throws and skips the
					// rest.
					json.getString("msg");
					if (errcode.equals("200")) {
						// The whole response body is parsed again into the bean, separately from
						// the JSONObject used for the errcode check.
						otherUserInfo = JsonUtils.ToGson(responseInfo.result, OtherUserInfo.class);

						BitmapUtils bitmapUtils = new BitmapUtils(context);
						// The same avatar drawable serves as the loading placeholder and as the
						// failure image.
						bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
						bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
						bitmapUtils.display(cv_head_icon_person_detail, otherUserInfo.getMsg().getUser().getUser_pic());
						tv_other_username_person_detail.setText(otherUserInfo.getMsg().getUser().getName());
						tv_other_usertype_person_detail.setText(otherUserInfo.getMsg().getUser().getTitle());
						tv_company_name_person_detail.setText(otherUserInfo.getMsg().getUser().getUnit_name());

						// Stars light up by rounding half up, for example 3.7 falls into the 3.5
						// to 4.5 branch and lights four. A score of 0, or one outside 0 to 5,
						// matches no lit branch, so the stars keep their layout images.
						float score = otherUserInfo.getMsg().getUser().getAppraise_score();
						if (score == 0) {
						} else if (score > 0 && score < 1.5) {
							other_user_start1.setImageResource(R.drawable.employee_start2);
						} else if (score >= 1.5 && score < 2.5) {
							other_user_start1.setImageResource(R.drawable.employee_start2);
							other_user_start2.setImageResource(R.drawable.employee_start2);
						} else if (score >= 2.5 && score < 3.5) {
							other_user_start1.setImageResource(R.drawable.employee_start2);
							other_user_start2.setImageResource(R.drawable.employee_start2);
							other_user_start3.setImageResource(R.drawable.employee_start2);
						} else if (score >= 3.5 && score < 4.5) {
							other_user_start1.setImageResource(R.drawable.employee_start2);
							other_user_start2.setImageResource(R.drawable.employee_start2);
							other_user_start3.setImageResource(R.drawable.employee_start2);
							other_user_start4.setImageResource(R.drawable.employee_start2);
						} else if (score >= 4.5 && score <= 5) {
							other_user_start1.setImageResource(R.drawable.employee_start2);
							other_user_start2.setImageResource(R.drawable.employee_start2);
							other_user_start3.setImageResource(R.drawable.employee_start2);
							other_user_start4.setImageResource(R.drawable.employee_start2);
							other_user_start5.setImageResource(R.drawable.employee_start2);
						}
						// String concatenation prints the float form, so 4 shows as "4.0".
						tv_appraise_score.setText(score + "");
						// is_friend is an int on the bean; it is compared as text against "1".
						String isfriends = Integer.toString(otherUserInfo.getMsg().getUser().getIs_friend());
						String currentUserId = SpUtils.getInstance(context).getString("user_id", "");
						// A matching stored user_id means the viewer is looking at their own
						// profile, so all three action buttons are hidden.
						if (currentUserId.equals(otherUserInfo.getMsg().getUser().getUser_id() + "")) {
							btn_deletefriends_person_detail.setVisibility(View.GONE);
							btn_sendmessage_person_detail.setVisibility(View.GONE);
							btn_addfriend_person_detail.setVisibility(View.GONE);
						} else if (isfriends.equals("1")) {
							btn_addfriend_person_detail.setVisibility(View.GONE);
						} else {
							btn_deletefriends_person_detail.setVisibility(View.GONE);
							btn_sendmessage_person_detail.setVisibility(View.GONE);
						}

					} else {
						// Any errcode other than "200" is shown with the same no-network state and
						// toast as a transport failure.
						loadNonet();
						ToastUtils.shortgmsg(context, "网络连接异常，请检查网络是否可用?");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/**
	 * Every case except the QR one reads otherUserInfo, so these actions depend on the profile
	 * response having been stored.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.other_personnal_details_qrcode:
			showPopupWindow();
			break;
		case R.id.rl_personal_msg_evaluate:
			// A level of "10" opens the company detail for the user's unit, with both display and
			// clickable passed as "0"; any other level opens the personal info screen.
			if (otherUserInfo.getMsg().getUser().getLevel().equals("10")) {
				Intent companydetail = new Intent(this, CompanyUserDetail.class);
				companydetail.putExtra("display", "0");
				companydetail.putExtra("clickable", "0");
				companydetail.putExtra("unit_id", otherUserInfo.getMsg().getUser().getUnit_id() + "");
				startActivity(companydetail);
			} else {
				intent = new Intent(this, OtherPersonalInfo.class);
				intent.putExtra("otherUserId", otherUserId);
				intent.putExtra("card_id", card_id);
				startActivity(intent);
			}
			break;
		case R.id.rl_history_evaluate:
			Intent intenthistoryevaluate = new Intent(this, HistoricalEvaluation.class);
			intenthistoryevaluate.putExtra("otheruserid", "" + otherUserInfo.getMsg().getUser().getUser_id());
			startActivity(intenthistoryevaluate);
			break;
		case R.id.rl_history_project:
			Intent intenthistoryproject = new Intent(this, OtherHistoryProject.class);
			// The unit id is sent under the key "otherUserId", which is the key
			// OtherHistoryProject receives.
			intenthistoryproject.putExtra("otherUserId", "" + otherUserInfo.getMsg().getUser().getUnit_id());
			startActivity(intenthistoryproject);
			break;
		case R.id.btn_sendmessage_person_detail:
			// The viewer's own profile JSON is read from preferences to supply the local name and
			// picture to the chat screen; chatType is set to 1.
			String userinfoJson = SpUtils.getInstance(context).get("userinfo", null);
			userinfo = JsonUtils.ToGson(userinfoJson, UserInfo.class);
			Intent intent2 = new Intent(this, ChatActivity2.class);
			intent2.putExtra("userpic", otherUserInfo.getMsg().getUser().getUser_pic());
			intent2.putExtra("username", otherUserInfo.getMsg().getUser().getName());
			intent2.putExtra("userId", otherUserInfo.getMsg().getUser().getUser_id() + "");
			intent2.putExtra("localname", userinfo.getMsg().getUser().getName());
			intent2.putExtra("localurl", userinfo.getMsg().getUser().getUser_pic());
			intent2.putExtra("chatType", 1);
			startActivity(intent2);
			break;
		case R.id.btn_addfriend_person_detail:
			userid = Integer.toString(otherUserInfo.getMsg().getUser().getUser_id());
			addFriend(userid);
			break;
		case R.id.btn_deletefriends_person_detail:
			userid = Integer.toString(otherUserInfo.getMsg().getUser().getUser_id());
			deleteFriend(userid);
			break;
		}
	}

	/**
	 * Sends an authorised HTTP DELETE to the deletefriend endpoint with the given id. Only errcode
	 * "200" produces feedback; other codes end silently.
	 */
	private void deleteFriend(String userid) {
		token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.deletefriend + "/" + userid;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				UtilLog.e("tag", msg.toString());
				ToastUtils.shortgmsg(context, "网络连接异常，请检查网络是否可用?");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					json.getString("msg");
					if (errcode.equals("200")) {
						ToastUtils.shortgmsg(context, "删除成功");
						// 发送一个广播，通知更新联系人列表
						broadcastManager = LocalBroadcastManager.getInstance(context);
						broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
						// The screen closes once the contact list has been told to refresh,
						// because its friend buttons no longer match the relationship.
						PersonDetail.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 显示二维码
	 *
	 */
	@SuppressWarnings("deprecation")
	private void showPopupWindow() {
		// A new popup and a new QR bitmap are built on every tap unless one is already showing.
		if (pw == null || pw.isShowing() == false) {
			View contentView1 = LayoutInflater.from(activity).inflate(R.layout.qr_popupwindow, null);
			// Without a loaded profile, userid keeps whatever value it held before.
			if (otherUserInfo != null) {
				userid = Integer.toString(otherUserInfo.getMsg().getUser().getUser_id());
			}
			String qrLink = createUserQRLink(userid);
			// 生成二维码，并将logo置于中心；logo长宽为60
			Bitmap bitmap = createCode(qrLink, R.drawable.dhytlogo, BarcodeFormat.QR_CODE);
			ImageView imageview = (ImageView) contentView1.findViewById(R.id.imageview);
			imageview.setImageBitmap(bitmap);
			pw = new PopupWindow(activity);
			// 400 by 400 matches the size of the QR matrix requested in createCode.
			pw.setWidth(400);
			pw.setHeight(400);
			pw.setContentView(contentView1);
			pw.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			// A non-null background lets outside touches close the popup, which
			// setOutsideTouchable depends on.
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setFocusable(true);
			pw.setOutsideTouchable(true);
			View rootview = getWindow().getDecorView();
			// 设置popupWindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移量，y轴的偏移量
			pw.showAtLocation(rootview, Gravity.CENTER, 0, 0);
			// 产生背景变暗效果
			backgroundAlpha(0.200f);
			// Restores full opacity, undoing the 0.2 dimming applied just above when the popup
			// opened.
			pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
					lp.alpha = 1f;
					activity.getWindow().setAttributes(lp);
				}
			});
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 地址的生成规则为：[二维码地址]/show/[DES加密后的userid]
	 * 
	 * @param userid
	 * @return 用户个人资料唯一标识地址
	 */
	private String createUserQRLink(String userid) {
		String QRaddress = "http://www.qrhost.example/show/";
		 String cipherID = DesUtils.encryptDES(userid, "YOUR_KEY");
		return QRaddress + cipherID;
	}

	/**
	 * Half the side of the square logo area, so the logo is scaled to 60 by 60 pixels and fills
	 * the centre of the code.
	 */
	private static final int IMAGE_HALFWIDTH = 30;// 宽度值，影响中间图片大小

	/**
	 * 生成一个二维条码，中心有图片
	 * 
	 * @param content
	 *            条码内容
	 * @param logo
	 *            条码中间的LOGO图片
	 * @param format
	 *            条码格式
	 * @return 生成的二维码图片
	 */
	public Bitmap createCode(String content, int logo, BarcodeFormat format) {
		Matrix m = new Matrix();
		if (context == null) {
			context = getApplicationContext();
		}
		Drawable drawable = context.getResources().getDrawable(logo);
		BitmapDrawable mBitmapDrawable = (BitmapDrawable) drawable;

		Bitmap mBitmap = mBitmapDrawable.getBitmap();
		// For a 120-pixel-wide logo, sx = 60 / 120 = 0.5, which brings the width to 60.
		float sx = (float) 2 * IMAGE_HALFWIDTH / mBitmap.getWidth();
		float sy = (float) 2 * IMAGE_HALFWIDTH / mBitmap.getHeight();
		m.setScale(sx, sy);// 设置缩放信息
		// 将logo图片按martix设置的信息缩放
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, false);
		MultiFormatWriter writer = new MultiFormatWriter();
		Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
		// The UTF-8 character set hint makes ZXing encode any non-ASCII content as UTF-8 bytes.
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");

		BitMatrix mMatrix = null;
		try {
			mMatrix = writer.encode(content, format, 400, 400, hst);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		int mWidth = mMatrix.getWidth();
		int mHeight = mMatrix.getHeight();
		// With a 400-pixel matrix, halfW and halfH are both 200.
		int halfW = mWidth / 2;
		int halfH = mHeight / 2;

		int[] mPixels = new int[mWidth * mHeight];
		for (int y = 0; y < mHeight; y++) {
			for (int x = 0; x < mWidth; x++) {
				// The bounds are exclusive, so x runs from 171 to 229 and maps to logo columns 1
				// to 59. For example, x = 171 reads logo x 171 − 200 + 30 = 1.
				if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH && y > halfH - IMAGE_HALFWIDTH
						&& y < halfH + IMAGE_HALFWIDTH) {
					mPixels[y * mWidth + x] = mBitmap.getPixel(x - halfW + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
				} else {
					if (mMatrix.get(x, y)) {
						// Set modules become opaque black and unset ones opaque white, in ARGB
						// form.
						mPixels[y * mWidth + x] = 0xff000000;
					} else {
						mPixels[y * mWidth + x] = 0xffffffff;
					}
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		// A stride of mWidth matches the row-major index y * mWidth + x used to fill mPixels.
		bitmap.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
		return bitmap;
	}

	/**
	 * Shows a progress dialog and sends a Hyphenate contact request with a fixed greeting off the
	 * main thread. It then dismisses the dialog and toasts the outcome on the UI thread in
	 * onPostExecute.
	 */
	private void addFriend(String userid) {
		// 显示正在加载的对话框
		final Dialog dialog = Util.createProgressDialog(activity, "正在添加...");
		dialog.show();
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {

				try {
					EMClient.getInstance().contactManager().addContact("" + userid, "加个好友吧");
					return true;
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				// Reached only when addContact throws HyphenateException, which makes
				// onPostExecute show the failure toast.
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				dialog.dismiss();
				if (result) {
					ToastUtils.shortgmsg(context, "请求已发送");
				} else {
					ToastUtils.shortgmsg(context, "请求发送失败");
				}
			};

		}.execute();

	}
}
