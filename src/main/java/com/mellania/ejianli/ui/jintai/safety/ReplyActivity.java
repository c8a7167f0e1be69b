/*
 * Screen for filling in a rectification reply (pagetype 3) or a review (pagetype 4) of a safety
 * and environment inspection item, with an opinion text, pictures, audio recordings, videos and a
 * signature, all sent in one multipart upload. onCreate reads the intent extras, binds views and
 * listeners, and sets the labels. If the logged-in user is the item's change_user (reply) or
 * duty_user (review), it fills the form from the "detail" object. The picture, audio and video
 * lists each hold server URLs starting with "http" and local paths side by side. Each list has a
 * row of views whose tags mirror the list indexes. Server files the user removes are collected in
 * deletefile, and jtSafetyDangerPin uploads only the local entries plus a local signature.
 */
package com.mellania.ejianli.ui.jintai.safety;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.GetjtSafetyEnvironmentInspection;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.utils.VoiceRecordUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyActivity extends BaseActivity {
	/**
	 * Request codes matched in onActivityResult: picker result, marked picture and signature
	 * (TO_SIGN, declared below).
	 */
	private static final int TO_PICK_PHOTO = 1;
	private static final int TO_MARK_PIC = 5;
	private final int TO_SIGN = 6;
	private TextView tv_output,tv_review;
	private EditText edt_content;
	private ImageView iv_add_picture;
	private ImageView iv_add_yinpin;
	private ImageView iv_add_shipin;
	private HorizontalScrollView hsv_pic;
	private HorizontalScrollView hsv_yinpin;
	private HorizontalScrollView hsv_shipin;
	private LinearLayout ll_pic_list;
	private LinearLayout ll_yinpin_list;
	private LinearLayout ll_shipin_list;
	/**
	 * Every picture shown in ll_pic_list, either an "http" URL of a file already on the server or
	 * a local path; the index of an entry equals the tag of its view, and only non-http entries
	 * are uploaded.
	 */
	private List<String> pictureFileList = new ArrayList<>();
	private List<String> yinpinFileList = new ArrayList<>(); //录音文件地址list
	private List<String> shipinFileList = new ArrayList<>();//录像文件地址list
	
	/**已选取的本地图片路径*/
	private List<String> upLoadFilePathList = new ArrayList<>();
	private TextView tv_save,tv_complete;
	private ImageView iv_intent_sign;
	private ImageView iv_sign;
	private TextView tv_unit_desc;
	private TextView tv_unit_name;
	private TextView tv_sign_desc;
	private TextView tv_desc;
	//3整改回复，4.复查,5.详情查看
	private int pagetype = 5;
	private String safety_environment_inspection_id;
	/**
	 * Null when the intent carried no "detail" extra, in which case initData skips prefilling.
	 */
	private GetjtSafetyEnvironmentInspection getjtSafetyEnvironmentInspection;//己方工地巡检问题的实体
	private String local_user_id;
	/**
	 * Server ids of already uploaded files the user deleted, sent as a JSON array in the file_ids
	 * field.
	 */
	private List<Integer> deletefile = new ArrayList<>();
	private final int COMPLETE = 0;
	private final int SAVE = 1;
	private Dialog luyinDialog;
	private VoiceRecordUtils voiceRecordUtils;
	/**
	 * Name handed to voiceRecordUtils.initvoiceRecord for the recording in progress.
	 */
	private String luyinFileName;
	private String curentZhaoxianjiPicPath;
	/**
	 * Signature image for the submission: empty means none chosen, an "http" value is an existing
	 * server signature that is not re-uploaded, and anything else is a local file that is
	 * uploaded.
	 */
	private String picPath = "";
	/**
	 * Used to post scroll-to-end calls so they run after a newly added thumbnail has been laid
	 * out.
	 */
	private Handler handler = new Handler();
	private TextView tv_yuyin_time;
	private Handler timeHandler = new Handler();
	/**
	 * Seconds shown in the recording dialog; timeRunnable displays the value, schedules itself
	 * again in 1000 ms, then adds one, so posting it at 0 shows 00:00:00 at once and one second a
	 * second later.
	 */
	private int luyinTime = 0;
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			tv_yuyin_time.setText(Util.secondToHMS(luyinTime));
			timeHandler.postDelayed(this, 1000);
			luyinTime++;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fetchIntent must run before initData, which reads pagetype and the detail object, and
		// bindViews must run before bindListener and initData, which use the views.
		setViewTitleAndLoad(R.layout.activity_reply);
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		voiceRecordUtils = new VoiceRecordUtils();
		initLuyinDialog();
	}

	@Override
	protected void onDestroy() {
		// Removes the self-rescheduling timer so it stops firing after the screen is gone.
		timeHandler.removeCallbacks(timeRunnable);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored for all request codes.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}else{
			switch (requestCode) {
				case TO_PICK_PHOTO://照片选取
					ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
					if (Util.isListNotNull(selectPicPathList)) {
						// A single picture may be marked: "否" (no) adds it as is, "是" (yes) opens
						// BasePicMarkActivity, whose result arrives as TO_MARK_PIC; several
						// pictures are added directly.
						if (selectPicPathList.size() == 1) {
							final String path = selectPicPathList.get(0);
							Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {
									upLoadFilePathList.add(path);
									addPictureImageView(path,null);
								}
							}, new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, BasePicMarkActivity.class);
									intent.putExtra("path", path);
									startActivityForResult(intent, TO_MARK_PIC);
								}
							});
						} else {//多照片多图片不支持标记，直接上传
							for (String path : selectPicPathList) {
								upLoadFilePathList.add(path);
								addPictureImageView(path,null);
							}
						}
					}
					break;
				case TO_MARK_PIC://标记图片
					@SuppressWarnings("unchecked")
					List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
					// Only the first path of the returned picPathList is used.
					upLoadFilePathList.add(picPathList.get(0));
					addPictureImageView(picPathList.get(0),null);
					break;
				case TO_SIGN://选择签名
					picPath = data.getStringExtra("path");
					ImageLoader.getInstance().displayImage("file://"+picPath,iv_sign);
					break;
			}
		}
	}

	private void initData() {
		tv_unit_name.setText(""+SpUtils.getInstance(context).getString("unit_name",null));
		local_user_id = SpUtils.getInstance(context).get("user_id","");
		if(pagetype == 3){
			setBaseTitle("回复详情");
			tv_desc.setText("详细内容");
			tv_unit_desc.setText("整改责任单位:");
			tv_sign_desc.setText("整改人员:");
			// Prefill happens only when the stored user_id equals the item's change_user; any
			// other user gets an empty reply form.
			if(getjtSafetyEnvironmentInspection!=null&&local_user_id.equals(getjtSafetyEnvironmentInspection.change_user)){
				parseReplyData();
			}
		}else if(pagetype == 4){
			setBaseTitle("复查");
			tv_desc.setText("意见");
			tv_unit_desc.setText("复查责任单位:");
			tv_sign_desc.setText("复查责任人:");
			tv_review.setVisibility(View.GONE);
			// Review data is prefilled only for the item's duty_user, checked the same way as
			// above.
			if(getjtSafetyEnvironmentInspection!=null&&local_user_id.equals(getjtSafetyEnvironmentInspection.duty_user)){
				parseReViewData();
			}
		}else if(pagetype == 5){

		}
	}

	/**
	 * Copies the earlier review into the form. For files, mime_type "1" adds a picture, "2" a
	 * video and "3" an audio view, and any other value is skipped. Each server id is passed so
	 * that deleting the view can record it in deletefile. The stored signature URL goes into
	 * picPath, so a submit does not upload it again.
	 */
	private void parseReViewData() {
		if(!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.check_opinion)){
			edt_content.setText(getjtSafetyEnvironmentInspection.check_opinion);
		}
		if(getjtSafetyEnvironmentInspection.check_files!=null&&getjtSafetyEnvironmentInspection.check_files.size()>0){
			for(int i=0;i<getjtSafetyEnvironmentInspection.check_files.size();i++){
				if("1".equals(getjtSafetyEnvironmentInspection.check_files.get(i).mime_type)){
					addPictureImageView(getjtSafetyEnvironmentInspection.check_files.get(i).mime,getjtSafetyEnvironmentInspection.check_files.get(i).safety_environment_inspection_mime_id);
				}else if("2".equals(getjtSafetyEnvironmentInspection.check_files.get(i).mime_type)){
					addShiPinView(getjtSafetyEnvironmentInspection.check_files.get(i).mime,getjtSafetyEnvironmentInspection.check_files.get(i).safety_environment_inspection_mime_id);
				}else if("3".equals(getjtSafetyEnvironmentInspection.check_files.get(i).mime_type)){
					addYinPinView(getjtSafetyEnvironmentInspection.check_files.get(i).mime,getjtSafetyEnvironmentInspection.check_files.get(i).safety_environment_inspection_mime_id);
				}
			}
		}
		if(!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.check_sign)){
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(iv_sign,getjtSafetyEnvironmentInspection.check_sign);
			picPath = getjtSafetyEnvironmentInspection.check_sign;
		}
	}

	/**
	 * Same as parseReViewData, but reads the reply fields change_content, change_files and
	 * change_user_sign.
	 */
	private void parseReplyData() {
		if(!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.change_content)){
			edt_content.setText(getjtSafetyEnvironmentInspection.change_content);
		}
		if(getjtSafetyEnvironmentInspection.change_files!=null&&getjtSafetyEnvironmentInspection.change_files.size()>0){
			for(int i=0;i<getjtSafetyEnvironmentInspection.change_files.size();i++){
				if("1".equals(getjtSafetyEnvironmentInspection.change_files.get(i).mime_type)){
					addPictureImageView(getjtSafetyEnvironmentInspection.change_files.get(i).mime,getjtSafetyEnvironmentInspection.change_files.get(i).safety_environment_inspection_mime_id);
				}else if("2".equals(getjtSafetyEnvironmentInspection.change_files.get(i).mime_type)){
					addShiPinView(getjtSafetyEnvironmentInspection.change_files.get(i).mime,getjtSafetyEnvironmentInspection.change_files.get(i).safety_environment_inspection_mime_id);
				}else if("3".equals(getjtSafetyEnvironmentInspection.change_files.get(i).mime_type)){
					addYinPinView(getjtSafetyEnvironmentInspection.change_files.get(i).mime,getjtSafetyEnvironmentInspection.change_files.get(i).safety_environment_inspection_mime_id);
				}
			}
		}
		if(!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.change_user_sign)){
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(iv_sign,getjtSafetyEnvironmentInspection.change_user_sign);
			picPath = getjtSafetyEnvironmentInspection.change_user_sign;
		}
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		jtSafetyDangerPin(3,"0");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.iv_add_picture:
				Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
				break;
			case R.id.tv_save:
				if(3 == pagetype){
					jtSafetyDangerPin(3,"1");
				}else if(4 == pagetype){
					jtSafetyDangerPin(4,"1");
				}
				break;
			case R.id.iv_add_yinpin:
					luyinDialog.show();
				break;
			case R.id.iv_add_shipin:
                ShowVideoPicker();
				break;
			case R.id.tv_complete:
				if(3 == pagetype){
					jtSafetyDangerPin(3,"0");
				}else if(4 == pagetype){
					jtSafetyDangerPin(4,"0");
				}
				break;
			case R.id.iv_intent_sign:
				getSignature();
				break;
			case R.id.tv_review:
				jtSafetyDangerPin(4,"0");
				break;
			case R.id.tv_output:
				jtSafetyDangerPin(5,"0");
				break;
		}
	}

	private void bindListener() {
		tv_output.setOnClickListener(this);
		tv_review.setOnClickListener(this);
		iv_intent_sign.setOnClickListener(this);
		iv_add_picture.setOnClickListener(this);
		iv_add_yinpin.setOnClickListener(this);
		iv_add_shipin.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_complete.setOnClickListener(this);
	}



	/****
	 * 提交整改回复(3)、复查(4)、销项(5)
	 *  action	"1"仅保存，"0"提交（需签名）
	 */
	private void jtSafetyDangerPin(int status,String action) {
		String url = ConstantUtils.jtSafetyEnvironmentInspectionPin;
		String token = SpUtils.getInstance(context).get("token", null);
		HashMap<String,String> map = new HashMap<>();
		map.put("safety_environment_inspection_id",safety_environment_inspection_id);
		map.put("status",status+"");
		map.put("type",""+action);
		// All field building and the request itself sit inside this check; with an empty opinion
		// nothing is sent.
		if(!TextUtils.isEmpty(edt_content.getText().toString())){
		map.put("opinion",edt_content.getText().toString());
		if(deletefile!=null){
			map.put("file_ids", JsonUtils.toJSonStr(deletefile));
		}
			ArrayList<File> list  = new ArrayList<File>();
			if(!StringUtil.isNullOrEmpty(picPath)){
				// An "http" signature is already on the server, so neither the sign field nor a
				// file part is added for it.
				if(!picPath.startsWith("http")){
					// The sign field carries only the file name, which lets the server find the
					// signature among the "files" parts.
					map.put("sign", new File(picPath).getName());
					list.add(new File(picPath));
				}
			}else{
				if("0".equals(action)){
				ToastUtils.shortgmsg(context, "签名不能为空");
					return;
				}
			}
			if(pictureFileList!=null&&pictureFileList.size()>0){
				for (int i=0;i<pictureFileList.size();i++){
					if(!pictureFileList.get(i).startsWith("http")){
						UtilLog.e("tag","path:"+pictureFileList.get(i));
						list.add(new File(pictureFileList.get(i)));
					}
				}
			}
			if(yinpinFileList!=null&&yinpinFileList.size()>0){
				for (int i=0;i<yinpinFileList.size();i++){
					if(!yinpinFileList.get(i).startsWith("http")){
						list.add(new File(yinpinFileList.get(i)));
					}
				}
			}
			if(shipinFileList!=null&&shipinFileList.size()>0){
				for (int i=0;i<shipinFileList.size();i++){
					if(!shipinFileList.get(i).startsWith("http")){
						list.add(new File(shipinFileList.get(i)));
					}
				}
			}
			UtilLog.e("tag","params:"+JsonUtils.toJSonStr(map));
			// The progress dialog is dismissed in both the error and the response callback.
			final Dialog dialog = Util.createProgressDialog(context,"正在上传...");
			dialog.show();
			// A new queue is created for each call and stopped in both callbacks once the single
			// request has finished.
			RequestQueue mQueue = Volley.newRequestQueue(this.context);
			MultipartRequest multipartRequest = new MultipartRequest(url, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					mQueue.stop();
					// The failure message depends on action first (save) and then on status 3, 4
					// or 5.
					if("1".equals(action)){
						ToastUtils.shortgmsg(context,"保存失败,请检查网络");
					}else{
						if(status == 3){
							ToastUtils.shortgmsg(context,"回复失败,请检查网络");
						}else if(status == 4){
							ToastUtils.shortgmsg(context,"复查失败,请检查网络");
						}else if(status == 5){
							ToastUtils.shortgmsg(context,"销项失败,请检查网络");
						}
					}
					return;
				}
			},new Response.Listener(){

				@Override
				public void onResponse(Object response) {
					UtilLog.e("tag","返回的结果"+response);
					dialog.dismiss();
					mQueue.stop();
					try {
						JSONObject json = new JSONObject(response.toString());
						// A response without errcode or msg throws JSONException, which is only
						// printed; the dialog has already been dismissed by then.
						String errcode = json.getString("errcode");
						String msg = json.getString("msg");
						if(errcode.equals("200")){
							if("1".equals(action)){
								ToastUtils.shortgmsg(context,"保存成功");
							}else{
								if(status == 3){
									ToastUtils.shortgmsg(context,"回复成功");
								}else if(status == 4){
									ToastUtils.shortgmsg(context,"复查成功");
								}else if(status == 5){
									ToastUtils.shortgmsg(context,"销项成功");
								}
							}
							// The screen's own intent is returned with RESULT_OK so the caller can
							// react to a save or submit.
							Intent intent = getIntent();
							setResult(RESULT_OK, intent);
							finish();
						}else {
							ToastUtils.shortgmsg(context, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, "files", list,map){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String,String> headers = new HashMap<String,String>();
					// The token read from SpUtils is sent as is in the Authorization header.
					headers.put("Authorization", token);
					return headers;
				}
			};
			// 10000 ms timeout, 0 retries and backoff multiplier 1.0, so a slow upload fails once
			// and is not resent.
			multipartRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0,1.0f));
			mQueue.add(multipartRequest);
		}else{
			ToastUtils.shortgmsg(context, "意见不能为空");
		}
	}

	private void bindViews() {
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		edt_content = (EditText) findViewById(R.id.edt_content);
		tv_unit_desc = (TextView) findViewById(R.id.tv_unit_desc);
		tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
		tv_sign_desc = (TextView) findViewById(R.id.tv_sign_desc);
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		iv_intent_sign = (ImageView) findViewById(R.id.iv_intent_sign);
		tv_output= (TextView) findViewById(R.id.tv_output);
		tv_review= (TextView) findViewById(R.id.tv_review);
		hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
		hsv_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_yinpin);
		hsv_shipin = (HorizontalScrollView) findViewById(R.id.hsv_shipin);

		ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
		ll_yinpin_list = (LinearLayout) findViewById(R.id.ll_yinpin_list);
		ll_shipin_list = (LinearLayout) findViewById(R.id.ll_shipin_list);

		iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
		iv_add_yinpin = (ImageView) findViewById(R.id.iv_add_yinpin);
		iv_add_shipin = (ImageView) findViewById(R.id.iv_add_shipin);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
	}

	private void fetchIntent() {
		safety_environment_inspection_id = getIntent().getStringExtra("safety_environment_inspection_id");
		// Falls back to the field's initial value 5 when no pagetype extra is present.
		pagetype = getIntent().getIntExtra("pagetype",pagetype);
		getjtSafetyEnvironmentInspection = (GetjtSafetyEnvironmentInspection) getIntent().getSerializableExtra("detail");
	}

	/**
	 * Gets the user's stored signature. If the request fails, or no signature is stored,
	 * BaseSignatureActivity is opened with TO_SIGN. If one exists, it is downloaded to a new file
	 * under UtilVar.TEMPLATE_SIGNATURE named by the current time in milliseconds, then shown. A
	 * non-"200" errcode shows a toast and changes nothing.
	 */
	private void getSignature(){
		String token = SpUtils.getInstance(context).getString("token",null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						Intent intent = new Intent(ReplyActivity.this.context,BaseSignatureActivity.class);
						startActivityForResult(intent, TO_SIGN);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", responseInfo.result.toString());
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							if(errcode.equals("200")){
								SignatureInfo signatureInfo = JsonUtils.ToGson(msg,SignatureInfo.class);
								HttpUtils httpUtils = new HttpUtils();
								if(signatureInfo == null || StringUtil.isNullOrEmpty(signatureInfo.getSignature())){
									Intent intent = new Intent(ReplyActivity.this.context,BaseSignatureActivity.class);
									startActivityForResult(intent, TO_SIGN);
								}else{
									// picPath is set to the local target path, not the URL, so the
									// submit treats the downloaded signature as a local file to
									// upload.
									picPath = UtilVar.TEMPLATE_SIGNATURE+"/"+System.currentTimeMillis()+".png";
									File file = new File(picPath);
									if(file.exists()){
										file.delete();
									}
									httpUtils.download(signatureInfo.getSignature(), picPath,true,false,new RequestCallBack<File>() {
										@Override
										public void onStart() {
										}
										@Override
										public void onLoading(long total, long current, boolean isUploading) {
										}

										@Override
										public void onFailure(HttpException e, String s) {
											Log.e("TAG","BaseSignatureManage下载失败==");
											Intent intent = new Intent(ReplyActivity.this.context,BaseSignatureActivity.class);
											startActivityForResult(intent, TO_SIGN);
											// After a failed download picPath is cleared, so the
											// submit requires a newly drawn signature from
											// BaseSignatureActivity.
											picPath = "";
										}

										@Override
										public void onSuccess(ResponseInfo<File> responseInfo) {
											ImageLoader.getInstance().displayImage("file://"+picPath,iv_sign);
										}
									});
								}
							}else{
								ToastUtils.shortgmsg(context, "请求失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		);
	}

	/****
	 * 构造图片显示view
	 */
	private void addPictureImageView(final String picPath,final String file_id) {
		// The path is added before the tag is set, so size()-1 below is the index of this new
		// entry.
		pictureFileList.add(picPath);
		View view = LayoutInflater.from(ReplyActivity.this).inflate(
				R.layout.item_task_upload, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		iv_mark.setVisibility(View.GONE);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
				Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);
		if(picPath.startsWith("http")){
			iv_mark.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(picPath,new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					iv.setImageBitmap(loadedImage);
				}
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					iv.setImageResource(R.drawable.picture_suoluetu);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
				}
			});
		}else{
			ImageLoader.getInstance().displayImage("file://"+picPath,iv);
		}
		ll_pic_list.addView(view, params);
		// 滚动条滚到最后面
		handler.post(new Runnable() {
			public void run() {
				hsv_pic.fullScroll(View.FOCUS_RIGHT);
			}
		});
		// Tag equals both the list index and the child position. Example: with tags 0, 1, 2,
		// deleting tag 1 removes child 1 and entry 1, and the loop re-tags the rest as 0, 1.
		view.setTag(pictureFileList.size() - 1);
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Util.showDialog(ReplyActivity.this.context, "是否删除", "否", "是",
						new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}, new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								if(picPath.startsWith("http")){
									// Server files must carry a numeric file_id; it is recorded
									// for file_ids before the view and entry are removed.
									deletefile.add(Integer.parseInt(file_id));
									int i = (int) view.getTag();
								ll_pic_list.removeViewAt(i);
									pictureFileList.remove(i);
								for(int j = 0;j<ll_pic_list.getChildCount();j++){
									ll_pic_list.getChildAt(j).setTag(j);
								}
							}else{
									int i = (int) view.getTag();
									File file = new File(pictureFileList.get(i));
									// The part of the file name before the first dot, then before
									// the first underscore, is used as a key: "123_4.jpg" gives
									// "123", and every path in upLoadFilePathList containing "123"
									// is removed.
									String createTime = file.getName().split("\\.")[0];
									String[] picNameArr = createTime.split("_");
									for(int k=0;k<upLoadFilePathList.size();k++){//从已选取的图片路径集合中移除该图片地址
										String path = upLoadFilePathList.get(k);
										if(path.contains(picNameArr[0])){
											upLoadFilePathList.remove(k);
											// Steps back after a removal so the entry that moved
											// into position k is checked too.
											k--;
										}
									}
									ll_pic_list.removeViewAt(i);
									// remove(int) removes by index here because i is an int,
									// keeping the list aligned with the view row.
									pictureFileList.remove(i);
									for(int j = 0;j<ll_pic_list.getChildCount();j++){
										ll_pic_list.getChildAt(j).setTag(j);
									}
								}
							}
						});
				return true;
			}
		});
	}

	/*
	* 录音文件显示界面
	* */
	private void addYinPinView(final String path,final String file_id){
		// Uses the same index and tag scheme as addPictureImageView, with ll_yinpin_list and
		// yinpinFileList.
		yinpinFileList.add(path);
		View view = LayoutInflater.from(ReplyActivity.this).inflate(R.layout.item_new_inspection,null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		if(path.startsWith("http")){
			iv_mark.setVisibility(View.VISIBLE);
		}else{
			iv_mark.setVisibility(View.GONE);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context,10);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.luyin_suoluetu));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		ll_yinpin_list.addView(view,params);
		// 滚动条滚到最后面
		handler.post(new Runnable() {
			public void run() {
				hsv_yinpin.fullScroll(View.FOCUS_RIGHT);
			}
		});
		view.setTag(yinpinFileList.size()-1);
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Util.showDialog(ReplyActivity.this.context, "是否删除", "否", "是", new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}, new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						if(path.startsWith("http")){
							// As with pictures, a server recording must have a numeric file_id to
							// be recorded for deletion.
							deletefile.add(Integer.parseInt(file_id));
							int index = (int) view.getTag();
							ll_yinpin_list.removeViewAt(index);
							yinpinFileList.remove(index);
						//重新设置tag
							for(int i = 0;i<ll_yinpin_list.getChildCount();i++){
								ll_yinpin_list.getChildAt(i).setTag(i);
							}
						}else{
							int index = (int) view.getTag();
							ll_yinpin_list.removeViewAt(index);
							yinpinFileList.remove(index);
						//重新设置tag
							for(int i = 0;i<ll_yinpin_list.getChildCount();i++){
								ll_yinpin_list.getChildAt(i).setTag(i);
							}
						}
					}
				});
				return true;
			}
		});
		// A tap opens a copy of the whole audio list with type 2 in Util.openFileListActivity, not
		// only the tapped item.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> yinpinStrList = new ArrayList<String>();
				for(String path:yinpinFileList){
					yinpinStrList.add(path);
				}
				Util.openFileListActivity(context, 2, yinpinStrList, null);
			}
		});
	}

	/**
	 * Same as addYinPinView for videos, using the video thumbnail, ll_shipin_list and
	 * shipinFileList.
	 */
	private void addShiPinView(final String path,final String file_id){
		shipinFileList.add(path);
		View view = LayoutInflater.from(ReplyActivity.this).inflate(R.layout.item_new_inspection,null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		if(path.startsWith("http")){
			iv_mark.setVisibility(View.VISIBLE);
		}else{
			iv_mark.setVisibility(View.GONE);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context,10);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.luxiang_suoluetu));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		ll_shipin_list.addView(view,params);
		// 滚动条滚到最后面
		handler.post(new Runnable() {
			public void run() {
				hsv_shipin.fullScroll(View.FOCUS_RIGHT);
			}
		});
		view.setTag(shipinFileList.size()-1);
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Util.showDialog(ReplyActivity.this.context, "是否删除", "否", "是", new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}, new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						if(path.startsWith("http")){
							deletefile.add(Integer.parseInt(file_id));
							int index = (int) view.getTag();
							ll_shipin_list.removeViewAt(index);
							shipinFileList.remove(index);
							//重新设置tag
							for(int i = 0;i<ll_shipin_list.getChildCount();i++){
								ll_shipin_list.getChildAt(i).setTag(i);
							}
						}else{
							int index = (int) view.getTag();
							ll_shipin_list.removeViewAt(index);
							shipinFileList.remove(index);
							//重新设置tag
							for(int i = 0;i<ll_shipin_list.getChildCount();i++){
								ll_shipin_list.getChildAt(i).setTag(i);
							}
						}
					}
				});
				return true;
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> shipinStrList = new ArrayList<String>();
				for(String path:shipinFileList){
					shipinStrList.add(path);
				}
				// Videos are opened with type 1, where the audio list uses 2.
				Util.openFileListActivity(context, 1, shipinStrList, null);
			}
		});
	}

	/*
	* 构造录音dialog
	* */
	private void initLuyinDialog(){
		// Shows and then dismisses the dialog once so its window exists when the content and width
		// are set and the views are found. The width is the screen width minus 60 dp.
		luyinDialog =new AlertDialog.Builder(context).create();
		luyinDialog.setCanceledOnTouchOutside(false);
		luyinDialog.show();
		Window window=luyinDialog.getWindow();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = luyinDialog.getWindow().getAttributes();
		params.width = screenWidth - Util.dip2px(context,60);
		luyinDialog.getWindow().setAttributes(params);
		window.setContentView(R.layout.dialog_luyin);
		tv_yuyin_time = (TextView) window.findViewById(R.id.tv_yuyin_time);
		final ImageView iv_yuyin_play = (ImageView) window.findViewById(R.id.iv_yuyin_play);
		final TextView tv_luyin_state =  (TextView) window.findViewById(R.id.tv_luyin_state);
		LinearLayout ll_luyin_operate = (LinearLayout) window.findViewById(R.id.ll_luyin_operate);
		final ImageView iv_luyin_point = (ImageView) window.findViewById(R.id.iv_luyin_point);
		final TextView tv_luyin_restart = (TextView) window.findViewById(R.id.tv_luyin_restart);
		final TextView tv_luyin_finish = (TextView) window.findViewById(R.id.tv_luyin_finish);
		tv_luyin_finish.setVisibility(View.INVISIBLE);
		tv_luyin_restart.setVisibility(View.INVISIBLE);
		iv_yuyin_play.setVisibility(View.INVISIBLE);
		iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
		tv_luyin_state.setText("开始录音");
		luyinDialog.dismiss();
		// The state label drives a cycle: start creates a new "3_<millis>.mp3" file and starts the
		// timer from 0; pause stops the timer and shows restart and finish; continue resumes both.
		ll_luyin_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String luyinState = tv_luyin_state.getText().toString();
				if("开始录音".equals(luyinState)){
					//生成录音文件名
					long time = System.currentTimeMillis();
					luyinFileName = "3_"+time+".mp3";
					voiceRecordUtils.initvoiceRecord(luyinFileName);
					luyinTime = 0;
					// Removing before posting prevents two copies of timeRunnable from ticking at
					// once.
					timeHandler.removeCallbacks(timeRunnable);
					timeHandler.post(timeRunnable);
					voiceRecordUtils.startRecord();
					tv_luyin_state.setText("暂停录音");
					iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
					tv_luyin_restart.setVisibility(View.VISIBLE);
					tv_luyin_finish.setVisibility(View.INVISIBLE);
					iv_yuyin_play.setVisibility(View.INVISIBLE);
				}else if("暂停录音".equals(luyinState)){//暂停录音
					timeHandler.removeCallbacks(timeRunnable);
					voiceRecordUtils.pauseRecord();
					tv_luyin_state.setText("继续录音");
					iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
					tv_luyin_restart.setVisibility(View.VISIBLE);
					tv_luyin_finish.setVisibility(View.VISIBLE);
					iv_yuyin_play.setVisibility(View.INVISIBLE);
				}else{//继续录音
					timeHandler.removeCallbacks(timeRunnable);
					timeHandler.post(timeRunnable);
					voiceRecordUtils.continueRecord();
					tv_luyin_state.setText("暂停录音");
					iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
					tv_luyin_restart.setVisibility(View.VISIBLE);
					tv_luyin_finish.setVisibility(View.INVISIBLE);
					iv_yuyin_play.setVisibility(View.INVISIBLE);
				}
			}
		});
		tv_luyin_restart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			//结束当前录音并重新初始化
				voiceRecordUtils.endRecord();
				luyinTime = 0;
				tv_yuyin_time.setText("00:00:00");
				timeHandler.removeCallbacks(timeRunnable);
				long time = System.currentTimeMillis();
				luyinFileName = time+".mp3";
				voiceRecordUtils.initvoiceRecord(luyinFileName);
				tv_luyin_finish.setVisibility(View.INVISIBLE);
				tv_luyin_restart.setVisibility(View.INVISIBLE);
				iv_yuyin_play.setVisibility(View.INVISIBLE);
				iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
				tv_luyin_state.setText("开始录音");
			}
		});
		tv_luyin_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				luyinDialog.dismiss();
				final Dialog dialog = Util.createProgressDialog(ReplyActivity.this.context,"添加中..");
				dialog.show();
				// Stopping and converting the recording runs in the background; onPostExecute adds
				// the saved file as a local audio view with no server id, or shows a toast on
				// failure.
				new AsyncTask<Void, Boolean, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						return voiceRecordUtils.stopRecordingAndConvertFile();
					}

					@Override
					protected void onPostExecute(Boolean aBoolean) {
						super.onPostExecute(aBoolean);
						dialog.dismiss();
						if (aBoolean) {
							String path = voiceRecordUtils.getSaveAbsolutePath();
							addYinPinView(path,null);
						} else {
							ToastUtils.shortgmsg(ReplyActivity.this.context, "加载失败");
						}
					}
				}.execute();
			}
		});
		// Every dismissal ends the recorder and returns the timer and controls to the start state,
		// so the next opening starts a new recording.
		luyinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				voiceRecordUtils.endRecord();
				luyinTime = 0;
				timeHandler.removeCallbacks(timeRunnable);
				tv_yuyin_time.setText("00:00:00");
				tv_luyin_finish.setVisibility(View.INVISIBLE);
				tv_luyin_restart.setVisibility(View.INVISIBLE);
				iv_yuyin_play.setVisibility(View.INVISIBLE);
				iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
				tv_luyin_state.setText("开始录音");
			}
		});
	}

	/**
	 * 选择视频
	 *
	 */
	private void ShowVideoPicker(){
		// Opens the picture library in video mode (type 2) with single selection (mode 1), as the
		// inline comments describe.
		FunctionOptions options = new FunctionOptions.Builder()
				.setType(2) //设置查询类型为查询视频
				.setSelectMode(1) //设置单选还是多选
				.setCompleteColor(Color.parseColor("#c00c0d")) //设置确定按钮背景色及文字颜色
				.create();
		 PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
			@Override
			public void onSelectSuccess(List<LocalMedia> resultList) {
				if(resultList!=null&&resultList.size()>0){
					for(int i=0;i<resultList.size();i++){
						// Each selected video is added as a local entry with no server id.
						addShiPinView(resultList.get(i).getPath(),null);
					}
				}
			}

			@Override
			public void onSelectSuccess(LocalMedia media) {

			}
		});
	}

}
