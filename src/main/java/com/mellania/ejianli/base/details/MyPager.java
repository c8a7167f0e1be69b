/*
 * Builds the "my" tab fragment: it shows the signed-in user's name, title, rating stars, points
 * and avatar, and opens the related screens from rows on the page. getDatas fetches the profile
 * with the stored token and user_id, fills the views, and caches unit_id and userid for later
 * clicks and for the QR popup. The isloading flag keeps overlapping profile requests from being
 * sent. Logging out runs in a fixed order: the confirm dialog clears local login state, updatePush
 * sends a PUT that clears the push registration using the still-stored token, and logout then
 * signs out of the chat SDK and returns to Login.
 */
package com.mellania.ejianli.base.details;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mellania.R;
import com.mellania.ejianli.DHYTHXSDKHelper;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.addresslist.CompanyUserDetail;
import com.mellania.ejianli.base.details.mypager.PersonInfo;
import com.mellania.ejianli.base.project.DownDocument;
import com.mellania.ejianli.bean.GetMeInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.AutographNetActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.HistoricalEvaluation;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.ui.LookAutographNetActivity;
import com.mellania.ejianli.ui.SetUpActivity;
import com.mellania.ejianli.ui.SwitchAccountActivity;
import com.mellania.ejianli.ui.appointmentapplication.InitiatingAppointmentActivity;
import com.mellania.ejianli.ui.mypager.MyRedPaperListActivity;
import com.mellania.ejianli.ui.mypager.score.ScoreMainActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.DataCleanManager;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.util.DesUtils;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.hyphenate.EMCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPager extends BaseFragment implements View.OnClickListener {
	/**
	 * Set before a profile request is sent and cleared when it fails or returns, so getDatas
	 * ignores calls made while a request is already running.
	 */
	private boolean isloading;
	private BitmapUtils bitmapUtils;
	private RelativeLayout rl_person_info_my, rl_autograph_mypager;
	private CircleImageView civ_user_pic;
	private TextView tv_user_name, tv_user_title, tv_user_pdf_name, tv_info_desc;
	private TextView tv_appraise_score;
	private Button btn_loginout;
	/**
	 * Both stay null until the first successful profile response; unit_id is passed to the company
	 * detail screen and userid is encoded into the QR link.
	 */
	private String unit_id;
	private String userid;
	/**
	 * Request code for the personal info screen; onActivityResult refreshes the profile when that
	 * screen returns RESULT_OK.
	 */
	private final int TO_PERSONAL_INFO = 1;
	private ImageView iv_evaluate1;
	private ImageView iv_evaluate2;
	private ImageView iv_evaluate3;
	private ImageView iv_evaluate4;
	private ImageView iv_evaluate5;
	private ImageView iv_setting;
	View myPager;
	private RelativeLayout rl_evaluation;
	private RelativeLayout rl_appointment, rl_my_wallet, rl_instruction_manual,rl_law,rl_sever;
	private TextView tv_qrcode;
	/**
	 * Kept between clicks so showPopupWindow can tell whether a QR popup is already on screen.
	 */
	private PopupWindow pw;
	private TextView tv_title;
	private TextView tv_score;
	private RelativeLayout rl_switch_account;
	private ScrollView scroll_view;
	
	/**
	 * createViewLoad comes from BaseFragment and receives the layout plus the title and scroll
	 * view ids. bindViews must run before bindListener, because listeners are attached to the
	 * views it finds.
	 */
	@Override
	public View initView() {
		myPager = createViewLoad(R.layout.my_pager, R.id.rl_title, R.id.scroll_view);
		bitmapUtils = new BitmapUtils(getActivity());
		bindViews();
		bindListener();

		return myPager;
	}

	/**
	 * Refreshes on resume only while the fragment is attached and visible to the user. Repeat
	 * calls are safe because getDatas returns early while a request is pending.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (context != null && getUserVisibleHint()) {
			UtilLog.e("tag", "onResume可见");
			getDatas();
		}
	}

	/**
	 * The scroll reset is posted so it runs after layout, which brings the page back to the top.
	 * initDatas sets the labels from stored prefs before the network fetch starts.
	 */
	@Override
	public void initData() {
		super.initData();
		scroll_view.post(new Runnable() {

			@Override
			public void run() {
				scroll_view.fullScroll(ScrollView.FOCUS_UP);

			}
		});
		initDatas();
		getDatas();
	}

	private void initDatas() {
		// A stored level of "10" relabels the info row and hides tv_title. onClick treats the same
		// level as a company account and opens the company detail screen.
		String level = SpUtils.getInstance(context).getString("userlevel", null);
		if ("10".equals(level)) {
			tv_info_desc.setText("公司信息");
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
		}
		bitmapUtils = new BitmapUtils(getActivity());
		
		// The unit checks run in this order and the first match wins; if none matches, the label
		// has no suffix. onClick uses the same order to choose the manual URL.
		if (Util.isCurrentUnitIsJiafang(getContext())) {
			tv_user_pdf_name.setText("使用说明书(甲方单位)");
		} else if (Util.isCurrentUnitIsJianli(getContext())) {
			tv_user_pdf_name.setText("使用说明书(监理单位)");
		} else if (Util.isCurrentUnitIsShigongfang(getContext())) {
			tv_user_pdf_name.setText("使用说明书(施工方)");
		} else {
			tv_user_pdf_name.setText("使用说明书");
		}
	}

	private void bindListener() {
		rl_my_wallet.setOnClickListener(this);
		rl_law.setOnClickListener(this);
		rl_person_info_my.setOnClickListener(this);
		rl_appointment.setOnClickListener(this);
		rl_evaluation.setOnClickListener(this);
		tv_qrcode.setOnClickListener(this);
		btn_loginout.setOnClickListener(this);
		rl_instruction_manual.setOnClickListener(this);
		rl_autograph_mypager.setOnClickListener(this);
		rl_sever.setOnClickListener(this);
		tv_score.setOnClickListener(this);
		rl_switch_account.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
	}

	private void bindViews() {
		rl_person_info_my = (RelativeLayout) myPager.findViewById(R.id.rl_person_info_my);
		scroll_view = (ScrollView) myPager.findViewById(R.id.scroll_view);
		tv_info_desc = (TextView) myPager.findViewById(R.id.tv_info_desc);
		tv_user_name = (TextView) myPager.findViewById(R.id.tv_user_name);
		tv_user_title = (TextView) myPager.findViewById(R.id.tv_user_title);
		tv_appraise_score = (TextView) myPager.findViewById(R.id.tv_appraise_score);
		civ_user_pic = (CircleImageView) myPager.findViewById(R.id.civ_user_pic);
		iv_evaluate1 = (ImageView) myPager.findViewById(R.id.iv_evaluate1);
		iv_evaluate2 = (ImageView) myPager.findViewById(R.id.iv_evaluate2);
		iv_evaluate3 = (ImageView) myPager.findViewById(R.id.iv_evaluate3);
		iv_evaluate4 = (ImageView) myPager.findViewById(R.id.iv_evaluate4);
		iv_evaluate5 = (ImageView) myPager.findViewById(R.id.iv_evaluate5);
		iv_setting = (ImageView) myPager.findViewById(R.id.iv_setting);
		tv_title = (TextView) myPager.findViewById(R.id.tv_title);
		rl_law = (RelativeLayout) myPager.findViewById(R.id.rl_law);//法律条款
		rl_sever = (RelativeLayout) myPager.findViewById(R.id.rl_sever);//服务协议
		rl_autograph_mypager = (RelativeLayout) myPager.findViewById(R.id.rl_autograph_mypager);
		rl_my_wallet = (RelativeLayout) myPager.findViewById(R.id.rl_my_wallet);
		tv_qrcode = (TextView) myPager.findViewById(R.id.tv_qrcode);
		rl_instruction_manual = (RelativeLayout) myPager.findViewById(R.id.rl_instruction_manual);
		btn_loginout = (Button) myPager.findViewById(R.id.btn_loginout);
		rl_evaluation = (RelativeLayout) myPager.findViewById(R.id.rl_evaluation);
		rl_appointment = (RelativeLayout) myPager.findViewById(R.id.rl_appointment);
		tv_user_pdf_name = (TextView) myPager.findViewById(R.id.tv_user_pdf_name);
		tv_score = (TextView) myPager.findViewById(R.id.tv_score);
		rl_switch_account = (RelativeLayout) myPager.findViewById(R.id.rl_switch_account);
	}

	/**
	 * The GET carries the stored token as the Authorization header and user_id as a query
	 * parameter. Both values are read from prefs on each call, so a switched account is picked up
	 * on the next refresh.
	 */
	private void getDatas() {
		if (!isloading) {
			isloading = true;
			loadStart();
			String token = SpUtils.getInstance(context).getString("token", null);
			String user_id= SpUtils.getInstance(context).getString("user_id", null);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configDefaultHttpCacheExpiry(5);
			RequestParams params = new RequestParams();
			params.addHeader("Authorization", token);
			params.addQueryStringParameter("user_id", user_id);
			httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getMe, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					// The failure path shows the no-network state, so onReloadClick can retry
					// through getDatas.
					ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
					loadNonet();
					isloading = false;
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					UtilLog.e("tag", "连接成功");
					// The flag is cleared before parsing. A JSONException is only printed and
					// leaves the load state as it was.
					isloading = false;
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						String errcode = jsonObject.getString("errcode");
						String msg = jsonObject.getString("msg");
						String result = responseInfo.result;
						// errcode is sent as a string and parsed here; only 200 fills the views,
						// and any other code shows the server msg and the no-network state.
						if (Integer.parseInt(errcode) == 200) {
							loadSuccess();
							Gson gson = new Gson();
							GetMeInfo info = gson.fromJson(result, GetMeInfo.class);
							// Cached for later clicks: unit_id goes to the company detail screen
							// and userid goes into the QR link.
							unit_id = Integer.toString(info.getMsg().getUser().getUnit_id());
							userid = info.getMsg().getUser().getUser_id() + "";
							
							tv_user_name.setText(info.getMsg().getUser().getName());
							tv_user_title.setText(info.getMsg().getUser().getTitle());
							SpUtils.getInstance(context).save("user_type_name", info.getMsg().getUser().getTitle());

							tv_appraise_score.setText("综合评分:" + info.getMsg().getUser().getAppraise_score());
							// A missing or empty integral is shown as 0 points, not as an empty
							// value.
							if (StringUtil.isNullOrEmpty(info.getMsg().getUser().getIntegral())) {
								tv_score.setText("积分:"+"0");
							}else {
								tv_score.setText("积分:"+info.getMsg().getUser().getIntegral());
							}
							// The score is rounded to whole stars at .5 boundaries. Each of the
							// first N views gets employee_start2 and the rest get employee_start1.
							// For example, 3.7 falls in [3.5, 4.5) and shows four; 0 shows none;
							// anything from 4.5 up to and including 5 shows five. Scores outside
							// 0..5 match no branch and leave the images unchanged.
							float appraise_score = info.getMsg().getUser().getAppraise_score();
							if (appraise_score == 0) {
								iv_evaluate1.setImageResource(R.drawable.employee_start1);
								iv_evaluate2.setImageResource(R.drawable.employee_start1);
								iv_evaluate3.setImageResource(R.drawable.employee_start1);
								iv_evaluate4.setImageResource(R.drawable.employee_start1);
								iv_evaluate5.setImageResource(R.drawable.employee_start1);
							} else if (appraise_score < 1.5 && appraise_score > 0) {
								iv_evaluate1.setImageResource(R.drawable.employee_start2);
								iv_evaluate2.setImageResource(R.drawable.employee_start1);
								iv_evaluate3.setImageResource(R.drawable.employee_start1);
								iv_evaluate4.setImageResource(R.drawable.employee_start1);
								iv_evaluate5.setImageResource(R.drawable.employee_start1);
							} else if (appraise_score < 2.5 && appraise_score >= 1.5) {
								iv_evaluate1.setImageResource(R.drawable.employee_start2);
								iv_evaluate2.setImageResource(R.drawable.employee_start2);
								iv_evaluate3.setImageResource(R.drawable.employee_start1);
								iv_evaluate4.setImageResource(R.drawable.employee_start1);
								iv_evaluate5.setImageResource(R.drawable.employee_start1);
							} else if (appraise_score < 3.5 && appraise_score >= 2.5) {
								iv_evaluate1.setImageResource(R.drawable.employee_start2);
								iv_evaluate2.setImageResource(R.drawable.employee_start2);
								iv_evaluate3.setImageResource(R.drawable.employee_start2);
								iv_evaluate4.setImageResource(R.drawable.employee_start1);
								iv_evaluate5.setImageResource(R.drawable.employee_start1);
							} else if (appraise_score < 4.5 && appraise_score >= 3.5) {
								iv_evaluate1.setImageResource(R.drawable.employee_start2);
								iv_evaluate2.setImageResource(R.drawable.employee_start2);
								iv_evaluate3.setImageResource(R.drawable.employee_start2);
								iv_evaluate4.setImageResource(R.drawable.employee_start2);
								iv_evaluate5.setImageResource(R.drawable.employee_start1);
							} else if (appraise_score < 5 && appraise_score >= 4.5) {
								iv_evaluate1.setImageResource(R.drawable.employee_start2);
								iv_evaluate2.setImageResource(R.drawable.employee_start2);
								iv_evaluate3.setImageResource(R.drawable.employee_start2);
								iv_evaluate4.setImageResource(R.drawable.employee_start2);
								iv_evaluate5.setImageResource(R.drawable.employee_start2);
							} else if (appraise_score == 5) {
								iv_evaluate1.setImageResource(R.drawable.employee_start2);
								iv_evaluate2.setImageResource(R.drawable.employee_start2);
								iv_evaluate3.setImageResource(R.drawable.employee_start2);
								iv_evaluate4.setImageResource(R.drawable.employee_start2);
								iv_evaluate5.setImageResource(R.drawable.employee_start2);
							}

							String user_pic = info.getMsg().getUser().getUser_pic();
							// The same placeholder is set for loading and for failure. When the
							// response has no avatar URL, display is skipped and the view keeps
							// its current image.
							bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);// 加载失败的显示的图片
							bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);// 加载中显示的图片
							if (!StringUtil.isNullOrEmpty(user_pic)) {
								bitmapUtils.display(civ_user_pic, user_pic);
							}

						} else {
							ToastUtils.shortgmsg(context, msg);
							loadNonet();
						}

					} catch (JSONException e) {

						e.printStackTrace();
					}

				}

			});
		}
	}

	

	/**
	 * Retry hook from the base class's reload view; it simply runs the profile request again.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the personal info screen and 2 from the switch-account screen.
		// Either one triggers a refresh only when that screen returned RESULT_OK.
		if (TO_PERSONAL_INFO == requestCode && resultCode == activity.RESULT_OK) {
			getDatas();
		}else if (2 == requestCode && resultCode == activity.RESULT_OK) {
			getDatas();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_setting:
			// Row backgrounds are reset to white before leaving the page.
			clearRLBG();
			startActivity(new Intent(activity, SetUpActivity.class));
			break;
		case R.id.tv_qrcode:
			showPopupWindow();
			break;
		case R.id.tv_score: {
				Intent intent=new Intent(context, ScoreMainActivity.class);
				startActivity(intent);
			break;
		}
		case R.id.rl_person_info_my:
			clearRLBG();
			// Level "10" opens the company detail view with the unit_id from the last profile
			// load, which is still null if no load has succeeded yet. Every other level edits
			// personal info and expects a result back.
			String userlevel = SpUtils.getInstance(context).getString("userlevel", null);
			if (userlevel.equals("10")) {
				Intent intent = new Intent(activity, CompanyUserDetail.class);
				intent.putExtra("display", "1");
				intent.putExtra("unit_id", unit_id);
				intent.putExtra("clickable", "1");
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, PersonInfo.class);
				startActivityForResult(intent, TO_PERSONAL_INFO);
			}
			break;
		case R.id.rl_evaluation:
			clearRLBG();
			Intent intent1 = new Intent(context, HistoricalEvaluation.class);
			// The logged-in user's own id is passed as the other-user id, so the history screen
			// shows this user's evaluations.
			intent1.putExtra("otheruserid", SpUtils.getInstance(context).getString("user_id", null));
			startActivity(intent1);
			break;
		case R.id.rl_my_wallet:
			Intent intent2=new Intent(context,MyRedPaperListActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_autograph_mypager:
			// A stored signature opens the view screen; without one, the user is sent to the
			// screen that creates a signature.
			String signature = SpUtils.getInstance(getActivity()).get(SpUtils.SIGNATURE, null);
			if (signature != null) {
				Intent autographIntent = new Intent(getActivity(), LookAutographNetActivity.class);
				startActivity(autographIntent);
			} else {
				Intent autographIntent = new Intent(getActivity(), AutographNetActivity.class);
				startActivity(autographIntent);
			}
			break;
		case R.id.rl_appointment:
			Intent intent3 = new Intent(context, InitiatingAppointmentActivity.class);
			startActivity(intent3);
			break;
		case R.id.rl_sever://服务协议
			Intent intent7=new Intent(activity,BaseShowWebViewActivity.class);
			intent7.putExtra("url", ConstantUtils.serviceAgreement);
			intent7.putExtra("title", "服务协议");
			
			startActivity(intent7);
			break;
		case R.id.rl_law://法律条款
			Intent intent6=new Intent(activity,BaseShowWebViewActivity.class);
			intent6.putExtra("url", ConstantUtils.legalInstrument);
			intent6.putExtra("title", "法律条款");
			
			startActivity(intent6);
			break;
		case R.id.rl_instruction_manual:
			// The PDF URL follows the current unit type, with ConstantUtils.instructionManual as
			// the fallback. The type and name extras tell DownDocument how to treat the file.
			Intent intent9=new Intent(activity,DownDocument.class);
			String url_jiafang = "http://www.manuals.example/template/about/InstructionsForDevelopment.pdf";
			String url_jianli = "http://www.manuals.example/template/about/InstructionsForSupervision.pdf";
			String url_shigongfang = "http://www.manuals.example/template/about/InstructionsForConstructor.pdf";
			if (Util.isCurrentUnitIsJiafang(getContext())) {
				intent9.putExtra("url", url_jiafang);
			} else if (Util.isCurrentUnitIsJianli(getContext())) {
				intent9.putExtra("url", url_jianli);
			} else if (Util.isCurrentUnitIsShigongfang(getContext())) {
				intent9.putExtra("url", url_shigongfang);
			} else {
				intent9.putExtra("url", ConstantUtils.instructionManual);
			}
			intent9.putExtra("type", "pdf");
			intent9.putExtra("name", "instructionmanual");
			startActivity(intent9);
			break;
		case R.id.rl_switch_account:
			Intent intent10 = new Intent(activity, SwitchAccountActivity.class);			
			// Started for a result with request code 2, so a switched account makes
			// onActivityResult reload the profile.
			startActivityForResult(intent10, 2);
			break;
		case R.id.btn_loginout:
			
			// Nothing changes until the user presses the confirm button; the null argument leaves
			// the cancel button with no extra action.
			Util.showDialog(getActivity(), "是否退出登录?", "取消", "确定", null, new DialogButtonOnClickListener(){
				@Override
				public void onClick(View v) {
					//注销极光推送 更改登陆状态
					SpUtils.getInstance(activity).save("autologin", "NO");
					// Turning off autologin and islogin and dropping the saved login id and
					// password keep the next launch from signing in again on its own.
					SpUtils.getInstance(activity).save("islogin", "NO");				
					SpUtils.getInstance(activity).remove("loginid");
					SpUtils.getInstance(activity).remove("loginpwd");
					DataCleanManager.cleanExternalCache(activity);
					DataCleanManager.cleanInternalCache(activity);
					JPushInterface.stopPush(activity.getApplicationContext());
					// updatePush reads the token synchronously before it sends the request, so the
					// token is removed only after that call and the PUT still carries the
					// Authorization header.
					updatePush(true);
					SpUtils.getInstance(activity).remove("token");
				}
			});
			break;

		}
	}

	
	/**
	 * When flag is true, the body sends "[clear]" as registration_id in place of the device's push
	 * id; otherwise it sends the real id. Both the failure and the success paths go on to logout,
	 * so a server error never stops the sign-out.
	 */
	private void updatePush(final boolean flag) {
		final Dialog dialog = Util.createProgressDialog(getActivity(),"正在退出");
		dialog.show();
		String token = SpUtils.getInstance(context).get(
				"token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
	
		params.addHeader("Authorization", token);

		
		Map<String, Object> hasMap = new HashMap<String, Object>();
		// app_type comes from the JPUSH_TYPE meta-data in the app manifest. If that lookup throws,
		// for example because the app has no meta-data bundle, the value stays 0 and is sent as
		// "0".
		int jpush_type = 0;
		try {
			ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
			jpush_type = appInfo.metaData.getInt("JPUSH_TYPE");	
		} catch (Exception e) {
			e.printStackTrace();
		}
		UtilLog.e("tag", "哈哈" +jpush_type);
		hasMap.put("app_type", jpush_type+"");
		String jpush_id = JPushInterface.getRegistrationID(context);
		if(flag){
			 hasMap.put("registration_id", "[clear]");
		}else{
		 hasMap.put("registration_id", jpush_id);
		}
		Util.printMap(hasMap);
		Gson gson = new Gson();
		try {
			// The map is sent as a UTF-8 JSON body, for example
			// {"app_type":"0","registration_id":"[clear]"}. If the encoding is rejected, the
			// request goes out without a body.
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap),
					"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateUserJPushId, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error,
							String msg) {
						// The progress dialog is dismissed here and logout then shows its own, so
						// the two dialogs are never on screen at the same time.
						dialog.dismiss();
						ToastUtils.shortgmsg(context, getString(R.string.net_error));
						logout();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							dialog.dismiss();
							JSONObject json = new JSONObject(
									responseInfo.result);
							UtilLog.e("tag", responseInfo.result);
							
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// A non-200 reply still logs out; the server message is only shown as
							// a toast after that.
							if (Integer.parseInt(errcode) == 200) {
									logout();
							} else {
								logout();
								ToastUtils.shortgmsg(context, msg);
							} 

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * The SDK helper's logout reports back through EMCallBack. Both handlers post to the UI thread
	 * before touching dialogs or starting activities. On success, the host is cast to MainActivity
	 * and finished, then Login is started; on error, the user stays on this screen and sees a
	 * toast.
	 */
	void logout() {
		final Dialog pd=Util.createProgressDialog(getActivity(),"正在退出");
 		pd.setCanceledOnTouchOutside(false);
 		pd.show();
 		DHYTHXSDKHelper.getInstance().logout(true,new EMCallBack() {
 			
 			@Override
 			public void onSuccess() {
 				getActivity().runOnUiThread(new Runnable() {
 					public void run() {
 						pd.dismiss();
 						// 重新显示登陆页面
 						((MainActivity) getActivity()).finish();
 						startActivity(new Intent(getActivity(), Login.class));
 					}
 				});
 			}
         			
 			// Progress updates are ignored; the dialog stays until success or error.
 			@Override
 			public void onProgress(int progress, String status) {
 				
 			}
         			
 			@Override
 			public void onError(int code, String message) {
 				getActivity().runOnUiThread(new Runnable() {
 					public void run() {
 						pd.dismiss();
 						Toast.makeText(getActivity(), "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
 					}
 				});
 			}
 		});
 	}

	private void showPopupWindow() {

		// A new popup is built only when none is showing, and the QR is regenerated from the
		// current userid on each build. If encoding throws, the image view gets a null bitmap and
		// the popup opens without a code.
		if (pw == null || !pw.isShowing()) {
			View contentView1 = LayoutInflater.from(activity).inflate(R.layout.qr_popupwindow, null);

			// 二维码	URL
			String qrLink = createUserQRLink(userid);
			Bitmap bitmap = null;
			try {
				bitmap = createCode(qrLink, R.drawable.dhytlogo, BarcodeFormat.QR_CODE);
			} catch (WriterException e) {
				e.printStackTrace();
			}
			ImageView imageview = (ImageView) contentView1.findViewById(R.id.imageview);
			imageview.setImageBitmap(bitmap);

			pw = new PopupWindow(activity);
			// The fixed 400 size is replaced by the WRAP_CONTENT layout mode set just below, so
			// the popup takes the size of the inflated layout.
			pw.setWidth(400);
			pw.setHeight(400);
			pw.setContentView(contentView1);
			pw.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, // 根据内容调整自身的宽高
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// A background drawable, even an empty one, together with outside-touchable lets a
			// touch outside the popup dismiss it.
			pw.setBackgroundDrawable(new BitmapDrawable());
			// 设置popwindow可获得焦点
			pw.setFocusable(true);
			pw.setOutsideTouchable(true);
			// 显示popwindow
			// 改变整个父窗口的透明度
			pw.showAtLocation(getView(), Gravity.CENTER, 0, 0);
			// The host window is dimmed to 0.2 while the popup shows; the dismiss listener sets
			// alpha back to 1.0 however the popup closes.
			backgroundAlpha(0.2f);
			pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
					lp.alpha = 1.0f;
					activity.getWindow().setAttributes(lp);
				}
			});
		}
	}

	// 设置 改变整个父窗口的透明度
	public void backgroundAlpha(float bgAlpha) {
		// Changes the whole activity window's alpha, not just this fragment's view, so every
		// caller must restore it, as the popup dismiss listener does.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}

	private void clearRLBG() {
		// Only these three rows are reset; the other rows keep their own backgrounds.
		rl_person_info_my.setBackgroundColor(getResources().getColor(R.color.white));
		rl_appointment.setBackgroundColor(getResources().getColor(R.color.white));
		rl_evaluation.setBackgroundColor(getResources().getColor(R.color.white));
	}

	private String createUserQRLink(String userid) {
		String QRaddress = "http://www.qrlink.example/show/";
		// The user id is DES-encrypted through DesUtils and appended to the fixed address, so the
		// link does not show the raw id.
		String cipherID = DesUtils.encryptDES(userid, "YOUR_KEY");
		return QRaddress + cipherID;
	}

	/**
	 * Half the side of the logo square at the center of the QR code; the logo is scaled to twice
	 * this value, 60 pixels.
	 */
	private static final int IMAGE_HALFWIDTH = 30;
	private static final int UPDATE_ACCOUNT = 2;

	/**
	 * 生成中间带logo的二维码 要转换的地址或字符串,可以是中文
	 * 
	 * @param content
	 * @param logo
	 * @param format
	 * @return
	 * @throws WriterException
	 */
	public Bitmap createCode(String content, int logo, BarcodeFormat format) throws WriterException {

		// Scales the logo to 60 by 60 (2 * 30 over its own size on each axis) and encodes the
		// content at 400 by 400 with a UTF-8 character set hint. It then copies every module as an
		// opaque black or white pixel, except the central square, which takes logo pixels. The
		// logo drawable must be a BitmapDrawable, or the cast fails.
		Matrix m = new Matrix();
		if (context == null) {
			context = getActivity().getApplicationContext();
		}
		Drawable drawable = context.getResources().getDrawable(logo);
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap mBitmap = bd.getBitmap();
		float sx = (float) 2 * 30 / mBitmap.getWidth();
		float sy = (float) 2 * 30 / mBitmap.getHeight();
		m.setScale(sx, sy);// 设置缩放信息
		// 将logo图片按martix设置的信息缩放
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, false);
		MultiFormatWriter writer = new MultiFormatWriter();
		Hashtable hst = new Hashtable();
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// The hint makes non-ASCII content, such as Chinese text, encode as UTF-8 bytes.
		BitMatrix matrix = writer.encode(content, format, 400, 400, hst);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int halfW = width / 2;
		int halfH = height / 2;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The bounds are strict, so the window is 59 pixels wide. With a 400-pixel matrix,
				// halfW is 200, x runs from 171 to 229 and maps to logo columns 1 through 59,
				// which stay inside the 60-pixel logo. Rows map the same way.
				if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH && y > halfH - IMAGE_HALFWIDTH && y < halfH + IMAGE_HALFWIDTH) {
					pixels[y * width + x] = mBitmap.getPixel(x - halfW + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
				} else {
					if (matrix.get(x, y)) {
						// Set modules become opaque black and clear ones opaque white, in the
						// ARGB_8888 layout used for the bitmap below.
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
