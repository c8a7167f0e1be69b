/*
 * Shows a quality spreadsheet page in a WebView and lets the user share it or sign one of its
 * signature slots, in either the quality-control mode (pagetype 14) or the acceptance mode
 * (pagetype 15). After the page loads, a GET for the file's signature data decides whether the
 * "签字" toolbar button appears. Pressing it picks a slot: a list for control, or a
 * check/responsible choice for acceptance. getSign then either reuses the user's stored signature
 * image or opens the drawing screen. Every path ends in onActivityResult or showSignTypePw, which
 * POST the image and then reload both the signature data and the page. The shared fields
 * sing_location, jt_qc_sign_id and dialog carry the chosen slot across these asynchronous steps,
 * so each must be set before getSign runs.
 */
package com.mellania.ejianli.ui.jintai.fileview;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetQualityAcceptOnlineExcelSign;
import com.mellania.ejianli.bean.GetQualityControlOnlineExcelSigns;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 质量 excel 在线签字视图：质量控制（pagetype 14）与质量验收（pagetype 15），支持分享与签字。
 */
public class FileWebSignActivity extends BaseActivity {

	/**
	 * Address loaded into the WebView; it is also passed to the share screen as car_mime.
	 */
	private String url;
	private String title;
	private ProgressBar pb;
	private WebView wv;
	/**
	 * When true, the page is requested with the stored token in an Authorization header.
	 */
	private boolean isAddToken = false;

	/**
	 * 14 selects quality control and 15 selects acceptance; any other value loads the page but
	 * fetches no signature data and leaves both toolbar buttons unset.
	 */
	private int pagetype;
	private String file_id;
	private String file_name;
	private GetQualityAcceptOnlineExcelSign getQualityAcceptOnlineExcelSign;
	private GetQualityControlOnlineExcelSigns getQualityControlOnlineExcelSigns;
	/**
	 * Acceptance slot to sign, either "check_signature" or "responsible_signature"; it is set in
	 * onRight2Click or showSignPw and read when the image is uploaded.
	 */
	private String sing_location;
	/**
	 * Control slot chosen in showKongZhiPw; it is sent as jt_qc_sign_id when the control signature
	 * is uploaded.
	 */
	private String jt_qc_sign_id;
	private LinearLayout ll_content;
	private String accept_template_id; // 放验收文件模板

	/**
	 * Pending WebView file-chooser callbacks; only one of the two is filled, depending on which
	 * chooser hook the WebView called, and it is cleared once answered.
	 */
	private ValueCallback<Uri> uploadMessage;
	private ValueCallback<Uri[]> uploadMessageAboveL;

	/**
	 * Request code for the image chooser; it must differ from TO_SIGN so onActivityResult can
	 * route the two results apart.
	 */
	private final static int FILE_CHOOSER_RESULT_CODE = 10000;

	/**
	 * Request code shared by BaseSignatureActivity and FileSignMoreContentActivity; both results
	 * arrive in the TO_SIGN branch.
	 */
	private final int TO_SIGN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The steps below run in order: the intent extras supply url and title for initDatas, and
		// bindViews must find wv before listeners are attached or the page is loaded.
		setViewTitleAndLoad(R.layout.activity_file_web_sign);

		// 获取启动该activity的intent对象
		fetchIntent();
		// 初始化控件
		bindViews();

		bindListeners();

		initDatas();
		// The signature data fetch is skipped when no file_id was passed, so neither toolbar
		// button is ever shown in that case.
		if (pagetype == 14) {
			if (!StringUtil.isNullOrEmpty(file_id)) {
				getQualityControlOnlineExcelSigns();
			}
		} else if (pagetype == 15) {
			if (!StringUtil.isNullOrEmpty(file_id)) {
				getQualityAcceptOnlineExcelSign();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// The file-chooser request passes even when it was cancelled, so the WebView callback
		// still receives null instead of waiting forever; a TO_SIGN result is handled only on
		// RESULT_OK.
		if(resultCode == RESULT_OK || requestCode == FILE_CHOOSER_RESULT_CODE){
			if(requestCode == TO_SIGN){
				
				// The image path comes back from the drawing screen under "path"; for acceptance
				// it is uploaded to the slot stored in sing_location.
				String picPath = data.getStringExtra("path");
				
				if (pagetype == 15) {
					
					qualityAcceptOnlineExcelSign(picPath, sing_location);
					
				} else if (pagetype == 14) {
					// The control slot list may still be open if the user went straight to another
					// screen, so it is closed before the upload.
					if(dialog!=null && dialog.isShowing()){
						dialog.dismiss();
					}
					String more_content = data.getStringExtra("more_content");
					UtilLog.e("tag", picPath+"--"+more_content);
					// A result without an image path, such as one carrying only the extra content,
					// is sent through getSign so that a signature image is obtained first, with
					// more_content carried along.
					if(StringUtil.isNullOrEmpty(picPath)){
						getSign(more_content);
					}else{
						qualityControlOnlineExcelSign(picPath,more_content,jt_qc_sign_id);
					}
				}
			}else if(requestCode == FILE_CHOOSER_RESULT_CODE){
				if (null == uploadMessage && null == uploadMessageAboveL)
					return;
				// The single-Uri callback gets null when the chooser was cancelled or returned no
				// data.
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				if (uploadMessageAboveL != null) {
					onActivityResultAboveL(requestCode, resultCode, data);
				} else if (uploadMessage != null) {
					uploadMessage.onReceiveValue(result);
					uploadMessage = null;
				}
			}
		}
	}
	
	// 质量 控制时签字
	private void qualityControlOnlineExcelSign(String picPath, String more_content, String jt_qc_sign_id) {
		// Multipart POST of the signature image to the chosen control slot; more_content is added
		// only when it is non-empty.
		String url = ConstantUtils.qualityControlOnlineExcelSign;
		String token = SpUtils.getInstance(context).get("token", null);
		final RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("quality_control_mime_id", file_id);
		params.addBodyParameter("jt_qc_sign_id", jt_qc_sign_id);
		params.addBodyParameter("file", new File(picPath));
		if (!StringUtil.isNullOrEmpty(more_content)) {
			params.addBodyParameter("more_content", more_content);
		}
		UtilLog.e("tag", file_id+"--"+jt_qc_sign_id+"--"+picPath+"--"+more_content);

		final HttpUtils httpUtils = new HttpUtils();
		final Dialog dialog = Util.createProgressDialog(context, "正在签字");
		Util.showDialog(dialog, context);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				// Calling toString on msg fails if the library passes a null message.
				ToastUtils.shortgmsg(context, msg.toString());
				UtilLog.e("tag", msg.toString() + "-----" + error.toString());

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as a string; any value other than "200" shows msg as the
					// server's error text.
					if (errcode.equals("200")) {
						ToastUtils.shortgmsg(context, msg);
						// After a successful signature, the slot data is fetched again so the
						// button state matches, and initDatas reloads the WebView so the new
						// signature appears on the page.
						if (pagetype == 14) {
							if (!StringUtil.isNullOrEmpty(file_id)) {
								getQualityControlOnlineExcelSigns();
							}
						} else if (pagetype == 15) {
							if (!StringUtil.isNullOrEmpty(file_id)) {
								getQualityAcceptOnlineExcelSign();
							}
						}
						// 签字成功后刷新数据
						initDatas();
					} else {
						ToastUtils.longmsg(context, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Uploads the acceptance signature image; sing_location tells the server which of the two
	 * acceptance slots receives it.
	 */
	private void qualityAcceptOnlineExcelSign(String picPath, String sing_location) {
		String url = ConstantUtils.qualityAcceptOnlineExcelSign;
		String token = SpUtils.getInstance(context).get("token", null);
		final RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("quality_accept_mime_id", file_id);
		params.addBodyParameter("sing_location", sing_location);
		params.addBodyParameter("file", new File(picPath));

		final HttpUtils httpUtils = new HttpUtils();
		final Dialog dialog = Util.createProgressDialog(context, "正在签字");
		Util.showDialog(dialog, context);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, msg.toString());
				UtilLog.e("tag", msg.toString() + "-----" + error.toString());

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						ToastUtils.shortgmsg(context, msg);
						if (pagetype == 15) {
							if (!StringUtil.isNullOrEmpty(file_id)) {
								getQualityAcceptOnlineExcelSign();
							}
						}
						// 签字成功后刷新数据
						initDatas();
					} else {
						ToastUtils.longmsg(context, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	// 质量 验收时 获取文件数据
	private void getQualityAcceptOnlineExcelSign() {
		// The file id is appended as a path segment, so a file id of 42 requests ".../42".
		String url = ConstantUtils.getQualityAcceptOnlineExcelSign + "/" + file_id;
		String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		loadStart();

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				// On success, msg holds the JSON of the record rather than a text message, so it
				// is parsed again into the bean; a non-200 code is ignored without any feedback.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result.toString());
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// The parsed record is kept in a field because onRight2Click reads its
						// check and responsible signatures later.
						getQualityAcceptOnlineExcelSign = JsonUtils.ToGson(msg, GetQualityAcceptOnlineExcelSign.class);
						if (getQualityAcceptOnlineExcelSign.sign != null) {
							parseAcceptData(getQualityAcceptOnlineExcelSign.sign);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A failed fetch is only logged, so neither toolbar button appears.
				UtilLog.e("tag", e.toString());
			}
		});
	}

	// 获取质量 控制 文件数据
	private void getQualityControlOnlineExcelSigns() {
		// Same request shape as the acceptance fetch, against the control endpoint.
		String url = ConstantUtils.getQualityControlOnlineExcelSigns + "/" + file_id;
		String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		loadStart();

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result.toString());
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// Stored for showKongZhiPw, which rebuilds the list of open slots from
						// this same object.
						getQualityControlOnlineExcelSigns = JsonUtils.ToGson(msg,
								GetQualityControlOnlineExcelSigns.class);
						if (getQualityControlOnlineExcelSigns.signs != null) {
							parseControlData(getQualityControlOnlineExcelSigns);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				UtilLog.e("tag", e.toString());
			}
		});
	}

	/**
	 * Counts the slots the current user may still sign: a slot is open when its sign_img is empty
	 * and its unit_kind is "0" or equals the record's own unit_kind. For example, with slots of
	 * kinds "0", "2" and "3" all unsigned and a current kind of "2", the count is 2, so the sign
	 * button is shown.
	 */
	private void parseControlData(GetQualityControlOnlineExcelSigns data) {
		int canSignNum = 0;
		for(int i=0; i<data.signs.size();i++){
			// unit_kind 为 0 时每人均可签字，否则需与当前单位类型一致
			if("0".equals(data.signs.get(i).unit_kind)){
				
				if(StringUtil.isNullOrEmpty(data.signs.get(i).sign_img)){
					canSignNum++;
				}
				
			}else if(data.unit_kind.equals(data.signs.get(i).unit_kind)){
				if(StringUtil.isNullOrEmpty(data.signs.get(i).sign_img)){
					canSignNum++;
				}
			}
		}
		// The sign button is only set, never cleared, here; the share button is set whenever
		// parsing ran.
		if(canSignNum != 0){
			setRight2Text("签字");
		}
		
		setRight1Text("分享");
	}

	// 质量验收 解析
	private void parseAcceptData(GetQualityAcceptOnlineExcelSign.Sign data) {

		// The template id decides which signature fields count. Template "1" needs only the check
		// signature. Template "2" needs both the check and responsible signatures. Any other
		// value, or an empty one, hides the sign button.
		accept_template_id = data.accept_template_id;
		if(!StringUtil.isNullOrEmpty(accept_template_id) && Integer.parseInt(accept_template_id) > 0){
			if("1".equals(accept_template_id)){
				// With template 1 the button shows when check_signature is empty or
				// check_signature_user parses to 0; Integer.parseInt throws if that field is null
				// or not numeric.
				if(StringUtil.isNullOrEmpty(data.check_signature) || Integer.parseInt(data.check_signature_user) == 0){
					setRight2Text("签字");
				}else{
					setRight2Text("");
				}
			}else if("2".equals(accept_template_id)){
				if(StringUtil.isNullOrEmpty(data.check_signature) || StringUtil.isNullOrEmpty(data.responsible_signature)){
					setRight2Text("签字");
				}else{
					setRight2Text("");
				}
			}else{
				setRight2Text("");
			}
		}else{
			setRight2Text("");
		}
		
		setRight1Text("分享");
		
	}

	// 分享
	@Override
	public void onRight1Click() {
		super.onRight1Click();

		// Builds the share request from the current file; only pagetypes 14 and 15 set a title and
		// type, so other pagetypes send only the id, group, name and address.
		String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
		Intent share = new Intent(context, ShareUserListActivity.class);
		if (pagetype == 15) {
			share.putExtra("car_title", "质量-验收交接");
			share.putExtra("car_type", "106");// 质量 106
		} else if (pagetype == 14) {
			share.putExtra("car_title", "质量-质量控制");
			share.putExtra("car_type", "107");
		}

		// Appending "" turns a null value into the text "null" instead of leaving the extra unset.
		share.putExtra("car_id", file_id + "");
		share.putExtra("car_group_id", car_group_id);
		share.putExtra("car_content", file_name + "");
		share.putExtra("car_navBarTitle", file_name + "");
		share.putExtra("car_mime", url + "");
		startActivity(share);
	}

	// 签字
	@Override
	public void onRight2Click() {
		super.onRight2Click();
		// Control always goes through the slot list. Acceptance template 1 goes straight to the
		// check slot. Template 2 shows a chooser only when both slots are empty; otherwise it
		// picks whichever one is still empty.
		if (pagetype == 14) {
			showKongZhiPw();
		} else if (pagetype == 15) {
			if("1".equals(accept_template_id)){
				sing_location = "check_signature";
				getSign(null);
			}else if("2".equals(accept_template_id)){
				// This reads the record fetched in getQualityAcceptOnlineExcelSign, which must
				// have succeeded for the button to be visible.
				if(StringUtil.isNullOrEmpty(getQualityAcceptOnlineExcelSign.sign.check_signature) && 
						StringUtil.isNullOrEmpty(getQualityAcceptOnlineExcelSign.sign.responsible_signature)){
					showSignPw();
				}else if(StringUtil.isNullOrEmpty(getQualityAcceptOnlineExcelSign.sign.check_signature)){
					sing_location = "check_signature";
					getSign(null);
				}else if(StringUtil.isNullOrEmpty(getQualityAcceptOnlineExcelSign.sign.responsible_signature)){
					sing_location = "responsible_signature";
					getSign(null);
				}
			}
		}
	}
	/**
	 * Looks up the user's stored signature image. A failed request, or a missing or empty
	 * signature, opens BaseSignatureActivity for drawing. Otherwise the image is downloaded and
	 * the user is asked whether to reuse it. more_content is passed through unchanged to the
	 * control upload.
	 */
	private void getSign(final String more_content) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(this).get("token", "");
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Intent intent = new Intent(context, BaseSignatureActivity.class);
				startActivityForResult(intent, TO_SIGN);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag",responseInfo.result.toString());
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (errcode.equals("200")) {
						SignatureInfo signatureInfo = JsonUtils.ToGson(msg, SignatureInfo.class);

						// 下载电子签名
						final String path = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
						HttpUtils httpUtils = new HttpUtils();
						if (signatureInfo == null || StringUtil.isNullOrEmpty(signatureInfo.getSignature())) {
							Intent intent = new Intent(context, BaseSignatureActivity.class);
							startActivityForResult(intent, TO_SIGN);
						} else {
							File file_temp = new File(path);
							if (file_temp.exists()) {
								// 如果此图片存在,删除之.
								file_temp.delete();
							}
							// This is the xUtils download call; the two booleans are its resume
							// and auto-rename options, here resume on and rename off.
							httpUtils.download(signatureInfo.getSignature(), path, true, false, new RequestCallBack<File>() {
								@Override
								public void onStart() {
								}

								@Override
								public void onLoading(long total, long current, boolean isUploading) {
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									// If the download fails, the user is sent to draw a new
									// signature rather than being stopped.
									Log.e("TAG", "BaseSignatureManage下载失败==");

									Intent intent = new Intent(context, BaseSignatureActivity.class);
									startActivityForResult(intent, TO_SIGN);
								}

								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									// 选择是否跳转到签字的页面
									showSignTypePw(path,more_content);
								}

							});

						} // end 判断"签名"字段是否为空

					} else {
						// A non-200 answer only shows a toast and does not fall back to the
						// drawing screen.
						ToastUtils.shortgmsg(context, "请求失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	// 选择签字类型
	private void showSignTypePw(final String picPath,final String more_content) {
		
		// "Yes" uploads the downloaded file at once, using the slot fields already set; "No" opens
		// the drawing screen, whose result comes back through onActivityResult.
		Util.showDialog(context, "是否使用已有签名?", "是", "否", new DialogButtonOnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pagetype == 15) {
					qualityAcceptOnlineExcelSign(picPath,sing_location);
				} else if (pagetype == 14) {
					qualityControlOnlineExcelSign(picPath, more_content,jt_qc_sign_id);
				}
			}
		}, new DialogButtonOnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BaseSignatureActivity.class);
				startActivityForResult(intent, TO_SIGN);
			}
		});
		
	}

	/**
	 * The currently shown control slot list; onActivityResult and the item handler both close it
	 * through this field.
	 */
	private Dialog dialog = null;
	// 质量控制 签字 对话框
	private void showKongZhiPw() {
		// names and signs are filled in step, so a list position maps directly to its slot object;
		// the same open-slot rule as parseControlData applies.
		List<String> names = new ArrayList<String>();
		final List<GetQualityControlOnlineExcelSigns.SignInfo> signs = new ArrayList<GetQualityControlOnlineExcelSigns.SignInfo>();
		
		for(int i=0; i<getQualityControlOnlineExcelSigns.signs.size();i++){
			// 只列出当前用户可签且尚未签字的项
			if("0".equals(getQualityControlOnlineExcelSigns.signs.get(i).unit_kind)){
				
				if(StringUtil.isNullOrEmpty(getQualityControlOnlineExcelSigns.signs.get(i).sign_img)){
					names.add(getQualityControlOnlineExcelSigns.signs.get(i).title);
					signs.add(getQualityControlOnlineExcelSigns.signs.get(i));
				}
				
			}else if(getQualityControlOnlineExcelSigns.unit_kind.equals(getQualityControlOnlineExcelSigns.signs.get(i).unit_kind)){
				if(StringUtil.isNullOrEmpty(getQualityControlOnlineExcelSigns.signs.get(i).sign_img)){
					names.add(getQualityControlOnlineExcelSigns.signs.get(i).title);
					signs.add(getQualityControlOnlineExcelSigns.signs.get(i));
				}
			}
		}
		
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				jt_qc_sign_id = signs.get(position).jt_qc_sign_id;
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
				UtilLog.e("tag", jt_qc_sign_id+"--"+position);
				// A need_more of "0" goes straight to fetching a signature. Any other value first
				// opens FileSignMoreContentActivity under TO_SIGN, whose result comes back to
				// onActivityResult.
				if("0".equals(signs.get(position).need_more)){
					// 不需要补充内容
					getSign(null);
				}else{
					Intent intent = new Intent(context, FileSignMoreContentActivity.class);
					startActivityForResult(intent, TO_SIGN);
				}
			}
		};
		dialog = Util.createSelectDialog(context, "选择签字类型", names, onItemClickListener);
		Util.showDialog(dialog,context);
	}

	// 质量验收 签字 窗口
		private void showSignPw() {
			// Popup for acceptance template 2 when both slots are empty; each option sets
			// sing_location before calling getSign.
			final PopupWindow pw_show_describe = new PopupWindow(context);
			int width = Util.getScreenWidth(context);
			pw_show_describe.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// The width is the screen width minus 40dp, leaving 20dp on each side.
			pw_show_describe.setWidth(width - Util.dip2px(context, 40));
			View view = View.inflate(context, R.layout.pw_show_sign, null);
			
			TextView tv_check_signature = (TextView) view.findViewById(R.id.tv_check_signature);
			TextView tv_responsible_signature = (TextView) view.findViewById(R.id.tv_responsible_signature);

			// The window is dimmed while the popup is up, and the dismiss listener restores full
			// opacity on every kind of close, including an outside tap.
			Util.setScreenAlpha(this, 0.7f);// 设置透明

			pw_show_describe.setContentView(view);
			// A background drawable is required for setOutsideTouchable to dismiss the popup on an
			// outside touch.
			pw_show_describe.setBackgroundDrawable(new BitmapDrawable());
			pw_show_describe.setFocusable(true);
			pw_show_describe.setOutsideTouchable(true);

			pw_show_describe.showAtLocation(ll_content, Gravity.CENTER_VERTICAL, 0, 0);

			pw_show_describe.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					Util.setScreenAlpha(FileWebSignActivity.this, 1f);// 设置透明
				}
			});
			
			tv_check_signature.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					pw_show_describe.dismiss();

					sing_location = "check_signature";
					getSign(null);
				}
			});
			tv_responsible_signature.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					pw_show_describe.dismiss();
					
					sing_location = "responsible_signature";
					getSign(null);
				}
			});
		}

	private void bindViews() {
		pb = (ProgressBar) findViewById(R.id.pb_base_webview);
		wv = (WebView) findViewById(R.id.wv_base_webview);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
	}

	/**
	 * The file_id and file_name extras may be absent; onCreate then skips the data fetch, and
	 * sharing sends the text "null".
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		isAddToken = intent.getBooleanExtra("isAddToken", isAddToken);
		pagetype = intent.getIntExtra("pagetype", 0);
		file_id = getIntent().getStringExtra("file_id");
		file_name = getIntent().getStringExtra("file_name");
	}

	/**
	 * Runs on create and again after each successful signature, so the page reloads with the same
	 * headers each time.
	 */
	private void initDatas() {
		setBaseTitle(title);

		// 先获取 WebSettings
		WebSettings settings = wv.getSettings();
		// 设置支持运行 JavaScript 脚本
		settings.setJavaScriptEnabled(true);
		
		// The token is sent as a header only on this first request; links the page opens later do
		// not carry it.
		if (isAddToken) {
			Map<String, String> map = new HashMap<String, String>();
			String token = SpUtils.getInstance(context).get("token", null);
			map.put("Authorization", token);
			wv.loadUrl(url, map);
		} else {
			wv.loadUrl(url);
		}
		// These settings are applied after loadUrl is called; because loading is asynchronous,
		// they are normally in place before the page renders.
		settings.setJavaScriptEnabled(true);
		// 启动 DOM 缓存
		settings.setDomStorageEnabled(true);
		// 默认编码为 UTF
		settings.setDefaultTextEncodingName("UTF-8");
		// 允许内容访问 ContentProvider
		settings.setAllowContentAccess(true);
		// 允许访问文件
		settings.setAllowFileAccess(true);
		// 不允许将 file 转为 URL 访问
		settings.setAllowFileAccessFromFileURLs(false);
		// 不将 file 转为 URL 访问
		settings.setAllowUniversalAccessFromFileURLs(false);
		// 设置支持缩放
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		// 设置缩小到刚好能看全图画的倍数
		settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		// 设置自适应屏幕
		settings.setUseWideViewPort(true);
	}

	private void bindListeners() {
		// setting the client to the webview to remain inside your application
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isOverride = true;

				if (url.endsWith("objc://")) {// 客户端响应
					finish();
					ToastUtils.shortgmsg(context, "不能保存数据");
				} else if (url.endsWith("objc://success")) {
					ToastUtils.shortgmsg(context, "保存成功");
					finish();
				} else {
					isOverride = super.shouldOverrideUrlLoading(view, url);
				}

				return isOverride;
			}

		});
		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value shows it again, so a later navigation
				// brings it back.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				} else {
					if (View.GONE == pb.getVisibility()) {
						pb.setVisibility(View.VISIBLE);
					}
					pb.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
			
			// These overloads are not declared by WebChromeClient; each stores the single-Uri
			// callback that onActivityResult answers through uploadMessage.
			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				uploadMessage = valueCallback;
				openImageChooserActivity();
			}

			public void openFileChooser(ValueCallback valueCallback, String acceptType) {
				uploadMessage = valueCallback;
				openImageChooserActivity();
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
				uploadMessage = valueCallback;
				openImageChooserActivity();
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// Returning true takes ownership of filePathCallback, which must be answered
				// exactly once, even with null; onActivityResultAboveL does this.
				uploadMessageAboveL = filePathCallback;
				openImageChooserActivity();
				return true;
			}

		});
	}
	
	/**
	 * The system chooser is limited to openable image content; its result arrives with
	 * FILE_CHOOSER_RESULT_CODE.
	 */
	private void openImageChooserActivity() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
	}

	@TargetApi(21)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		// A cancel or an empty result sends null to the callback. When a data string is present it
		// replaces any clip list, so a result carrying both gives one Uri, not the full selection.
		if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
			return;
		Uri[] results = null;
		if (resultCode == RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
		}
		uploadMessageAboveL.onReceiveValue(results);
		// The callback is cleared so a later result cannot answer it twice.
		uploadMessageAboveL = null;
	}

}
