/*
 * Drives a screen where a user writes review text for a notice, attaches photos and a signature
 * image, and posts them as one multipart request to either a recheck endpoint or an output
 * endpoint. onCreate reads intent extras and stored preferences, binds views, picks which action
 * panel shows, and fills the form. Picked or marked photos feed both upLoadFilePathList and a
 * thumbnail strip whose children stay index-aligned with pictureFileList. sendNotice needs picPath
 * and non-empty text before it sends. On success, the output path first runs a red-packet check
 * through RedPaperUtil, while the recheck path closes every collected activity at once. MyAdapter
 * renders reply rows, grouping each reply's attachments by type code.
 */
package com.mellania.ejianli.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.InformDetailsResult;
import com.mellania.ejianli.bean.ReplyFile;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below are shared across lifecycle methods, click handlers and asynchronous callbacks, so
 * callbacks read whatever value a field holds when they run.
 */
public class NoticeCommonOutPutActivity extends BaseActivity {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * the picker, the marking screen and the signature screen apart.
	 */
	private static final int TO_PICK_PHOTO = 1;
	private static final int TO_MARK_PIC = 5;
	private static final int TO_SIGN = 6;

	private LinearLayout ll_zongjian;
	private LinearLayout ll_gongchengshi;
	private EditText edt_detail_content;
	private String company_name;
	private String project_group_name;
	private String ziliao_num;
	private String reply_time;
	private String extra_notice_id;
	private String user_id;
	private String output_content;
	/**
	 * Replaced in fetchIntent by the intent extra, so it is null when the caller sent no list;
	 * initDatas checks for null before using it.
	 */
	List<String> sign_recheck = new ArrayList<>();
	/**
	 * User level read from preferences; initDatas passes it to Integer.parseInt, so it must hold a
	 * decimal integer string or onCreate throws.
	 */
	private String type;
	/**
	 * Read from the intent and dereferenced in bindViews, so the caller must always supply the
	 * status extra.
	 */
	private String status;
	private int informType;
	private TextView tv_reply_time;
	private TextView tv_num_ziliao;
	private TextView tv_group_name;
	private TextView tv_reply_company;
	private TextView tv_unit_name;
	private ImageView iv_sign_icon;
	private ImageView iv_sign;
	private String unit_name;
	/**
	 * Local path of the signature image; sendNotice refuses to send while it is null or empty, and
	 * a failed signature download sets it back to empty.
	 */
	private String picPath;
	/**
	 * Reused on every send and cleared first, so it holds exactly one file, the current signature.
	 */
	private List<File> signFile = new ArrayList<>();
	/**
	 * Local paths sent under the "imgs" part; images preloaded from sign_recheck are shown but
	 * never added here, so they are not uploaded again.
	 */
	private List<String> upLoadFilePathList = new ArrayList<>();
	private String url;
	private LinearLayout ll_inform_img_list;
	private HorizontalScrollView hsv_img_list;
	private ImageView iv_inform_add_img;
	private LinearLayout ll_reply_time;
	/**
	 * Used only to post the strip scroll so it runs after the new thumbnail has been laid out.
	 */
	private Handler handler = new Handler();
	private BitmapUtils bitmapUtils;
	/**
	 * One File per thumbnail, in the same order as the children of ll_inform_img_list; each
	 * thumbnail's tag is its index in this list.
	 */
	private List<File> pictureFileList = new ArrayList<>();
	private String curentZhaoxianjiPicPath;
	private TextView tv_reject_zongjian;
	private TextView tv_pass_gongchengshi;
	private TextView tv_reject_gongchengshi;
	private TextView tv_management;
	private RedPaperUtil redPaperUtil;
	/**
	 * Static, so one request queue built from the application context is shared by every instance;
	 * sendNotice creates it lazily on first use.
	 */
	private static RequestQueue mQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setViewTitleAndLoad(R.layout.notice_output_common);
		ActivityCollector.addActivity(this);
		// Must run before bindViews, which reads status, user_id and type to choose the visible
		// panel.
		fetchIntent();

		bindViews();
		bindListeners();

		// Runs after bindViews because it writes into the bound views and creates bitmapUtils
		// before any preloaded image is added.
		initDatas();

	}

	private void fetchIntent() {
		SpUtils.getInstance(context).get("project_name", "");
		Intent data = getIntent();

		reply_time=data.getStringExtra("reply_time");
		ziliao_num=data.getStringExtra("ziliao_num");
		status=data.getStringExtra("status");
		extra_notice_id = data.getStringExtra("extra_notice_id");
	    company_name=data.getStringExtra("name");
		project_group_name=data.getStringExtra("project_group_name");

		user_id=data.getStringExtra("user_id");
		output_content=data.getStringExtra("output_content");
		// Overwrites the field's initial empty list, so a missing extra leaves null rather than an
		// empty list.
		sign_recheck=data.getStringArrayListExtra("sign_recheck");
		type = SpUtils.getInstance(context).get("userlevel", "");


	}

	private void bindViews() {


		edt_detail_content = (EditText) findViewById(R.id.edt_detail_content);
		tv_reply_time = (TextView) findViewById(R.id.tv_reply_time);
		tv_num_ziliao = (TextView) findViewById(R.id.tv_num_ziliao);
		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		tv_reply_company = (TextView) findViewById(R.id.tv_reply_company);
		tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		iv_sign_icon = (ImageView) findViewById(R.id.iv_sign_icon);
		ll_inform_img_list = (LinearLayout) findViewById(R.id.ll_inform_img_list);
		hsv_img_list = (HorizontalScrollView) findViewById(R.id.hsv_img_list);
		iv_inform_add_img = (ImageView) findViewById(R.id.iv_inform_add_img);
		ll_reply_time = (LinearLayout) findViewById(R.id.ll_reply_time);
		ll_zongjian = (LinearLayout) findViewById(R.id.ll_opetate_zongjian);
		ll_gongchengshi = (LinearLayout) findViewById(R.id.ll_opetate_gongchengshi);
		tv_reject_zongjian = (TextView) findViewById(R.id.tv_reject_zongjian);
		tv_pass_gongchengshi = (TextView) findViewById(R.id.tv_pass_gongchengshi);
		tv_reject_gongchengshi = (TextView) findViewById(R.id.tv_reject_gongchengshi);
		tv_management = (TextView) findViewById(R.id.tv_management);

		// Under either status branch the outcome is the same: when the stored "localuserid" equals
		// the notice's user_id, the reject/pass panel shows; otherwise only level "2" users get
		// the other panel, and any other level keeps the layout's default visibility.
		if(status.equals("3")||status.equals("2")){
			if (SpUtils.getInstance(context).get("localuserid", "").equals(user_id)) {
				ll_zongjian.setVisibility(View.GONE);
				ll_gongchengshi.setVisibility(View.VISIBLE);
			} else {
				if (type.equals("2")) {
					ll_zongjian.setVisibility(View.VISIBLE);
					ll_gongchengshi.setVisibility(View.GONE);
				}
			}

		}else{
			if (SpUtils.getInstance(context).get("localuserid", "").equals(user_id)) {
				ll_zongjian.setVisibility(View.GONE);
				ll_gongchengshi.setVisibility(View.VISIBLE);
			} else {
				if (type.equals("2")) {
					ll_zongjian.setVisibility(View.VISIBLE);
					ll_gongchengshi.setVisibility(View.GONE);
				}

			}

		}



	}

	private void bindListeners() {
		// The three text buttons share the activity's onClick, which tells them apart by view id.
		tv_reject_zongjian.setOnClickListener(this);
		tv_pass_gongchengshi.setOnClickListener(this);
		tv_reject_gongchengshi.setOnClickListener(this);
		iv_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSignature();
			}
		});


		iv_inform_add_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowImagePicker();
			}
		});
	}

	private void ShowImagePicker() {
		Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored, so nothing is added to the lists
		// or the strip.
		if (resultCode == RESULT_OK && data != null) {

			switch (requestCode) {
				case TO_PICK_PHOTO:
					ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
					if (Util.isListNotNull(selectPicPathList)) {
						// A single picked photo prompts whether to mark it: the first listener
						// adds it as is, the second opens BasePicMarkActivity, whose result
						// returns under TO_MARK_PIC. Two or more photos are added without asking.
						if (selectPicPathList.size() == 1) {
							final String path = selectPicPathList.get(0);
							Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {

								@Override
								public void onClick(View v) {
									upLoadFilePathList.add(path);
									addPictureImageView(path);
								}
							}, new DialogButtonOnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, BasePicMarkActivity.class);
									intent.putExtra("path", path);
									startActivityForResult(intent, TO_MARK_PIC);
								}
							});
						} else {
							for (String path : selectPicPathList) {
								upLoadFilePathList.add(path);
								addPictureImageView(path);
							}

						}
					}
					break;
				case TO_MARK_PIC:
					// The marking screen must return a serializable list "picPathList" with at
					// least one entry; only the first path is used.
					List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
					upLoadFilePathList.add(picPathList.get(0));
					addPictureImageView(picPathList.get(0));
					break;
				case TO_SIGN:
					// A freshly drawn signature replaces picPath and its preview.
					picPath = data.getStringExtra("path");
					ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);
					break;
				default:
					break;
			}

		}
	}
	private void initDatas() {
		setBaseTitle("销项通知单");
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
		// When the notice already carries images they are shown and the add button is hidden, so
		// no new photos can be picked; otherwise the add button is shown.
		if (sign_recheck != null && sign_recheck.size() > 0) {
			iv_inform_add_img.setVisibility(View.GONE);
			for (int i = 0; i < sign_recheck.size(); i++) {
				addPictureImageView(sign_recheck.get(i));
			}
		}else {
			iv_inform_add_img.setVisibility(View.VISIBLE);
		}
		edt_detail_content.setText(output_content);
		// A null reply time hides its whole row instead of showing an empty value.
		if (reply_time != null) {
			tv_reply_time.setText(TimeTools.parseTimeYmd(reply_time));
		}else{ll_reply_time.setVisibility(View.GONE);
		}

		tv_reply_company.setText(company_name);
		tv_num_ziliao.setText(ziliao_num);
		unit_name = SpUtils.getInstance(context).get("unit_name", "");
		tv_unit_name.setText(unit_name);
		tv_group_name.setText(project_group_name);
		// Level 3 labels the signer as engineer; every other level labels the signer as project
		// lead.
		if (Integer.parseInt(type)==3){
			tv_management.setText("工程师（签名）:");
		}else{
			tv_management.setText("项目负责人（签名）:");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Reject sends mode 1, so the text goes out as recheck_content and success finishes at
			// once; the other two buttons send mode 2 to the output endpoint.
			case R.id.tv_reject_gongchengshi:
				url = ConstantUtils.recheckExtraNoticeAndSign;
				sendNotice(url,1);
				break;
			case R.id.tv_pass_gongchengshi://同意，成功后发红包
				url = ConstantUtils.outputExtraNoticeAndSign;
				sendNotice(url,2);
				break;
			case R.id.tv_reject_zongjian:
			url = ConstantUtils.outputExtraNoticeAndSign;
			sendNotice(url,2);
			break;

			default:
				break;
		}
	}
	/**
	 * Appends a File to pictureFileList and a matching 60dp square thumbnail, with a 10dp right
	 * margin, to the strip; a long press offers to delete it. The dp values go through
	 * Util.dip2px, so the pixel size depends on screen density.
	 */
	private void addPictureImageView(String picPath) {
		pictureFileList.add(new File(picPath));
		final View view = LayoutInflater.from(NoticeCommonOutPutActivity.this).inflate(R.layout.item_task_upload, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		final ImageView iv_is_upload_sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		iv_is_upload_sign.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);
		ImageLoader.getInstance().displayImage("file://" + picPath, iv);
		// Paths starting with "http" load through BitmapUtils, which falls back to the thumbnail
		// image set in initDatas when loading fails; other paths load as local files.
		if (picPath.startsWith("http")) {
			bitmapUtils.display(iv, picPath);
		} else {
			ImageLoader.getInstance().displayImage("file://" + picPath, iv);
		}
		ll_inform_img_list.addView(view, params);
		handler.post(new Runnable() {

			@Override
			public void run() {
				hsv_img_list.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		});
		// Tag equals the new child's index because the File and the view are appended together;
		// e.g. the third photo gets tag 2.
		view.setTag(pictureFileList.size() - 1);
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle("是否删除？")
						.setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						})
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										// The tag is read when the user confirms, not when the
										// dialog opens, so it reflects any renumbering done by
										// earlier deletions.
										int index = (Integer) view.getTag();
										File file = pictureFileList.get(index);
										file.getAbsolutePath();
										// Only pending upload paths that name this same file are
										// dropped.

										// 按文件路径匹配待上传路径
										for (int i = 0; i < upLoadFilePathList.size(); i++) {
											String picPath = upLoadFilePathList.get(i);
											if (new File(picPath).equals(file)) {
												upLoadFilePathList.remove(i);
												// Stepping back re-checks the element that shifted
												// into slot i after the removal; without it, two
												// adjacent matching paths would leave the second one
												// behind.
												i--;
											}
										}
										// The view and the File are removed at the same index so
										// the two lists stay aligned.
										ll_inform_img_list.removeViewAt(index);
										pictureFileList.remove(index);
										// Renumbers every remaining thumbnail to its new position;
										// e.g. tags 0,1,2 with 1 deleted become 0,1.
										for (int i = 0; i < ll_inform_img_list.getChildCount(); i++) {
											ll_inform_img_list.getChildAt(i).setTag(i);
										}
									}
								}).show();

				// Returning true consumes the long press so no normal click follows.
				return true;
			}
		});
	}
	/**
	 * The type parameter shadows the user-level field: here 1 means recheck and 2 means output.
	 * Part names in fileValueList pair with allFileList by position, "imgs" first and "sign"
	 * second.
	 */
	private void sendNotice(String url, final int type) {
		final String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		List<String> fileValueList = new ArrayList<String>();
		fileValueList.add("imgs");
		fileValueList.add("sign");
		List<List<File>> allFileList = new ArrayList<List<File>>();
		List<File> uploadFileList = new ArrayList<File>();
		for (String path : upLoadFilePathList) {
			uploadFileList.add(new File(path));
		}
		// The photo list is added even when empty, so "imgs" always stays at index 0 and the
		// signature at index 1.
		allFileList.add(uploadFileList);
		UtilLog.e("tag", upLoadFilePathList.toString());
		// The signature is checked before the text; each failing check only shows a toast and
		// sends nothing.
		if (StringUtil.isNullOrEmpty(picPath)) {
			Toast.makeText(context, "您还没有签名", Toast.LENGTH_SHORT).show();
		} else {
			if (picPath != null) {
				signFile.clear();
				signFile.add(new File(picPath));
				allFileList.add(signFile);
			}
			final Map<String, Object> params = new HashMap<String, Object>();
			if (extra_notice_id != null)
				params.put("extra_notice_id", extra_notice_id);
			// The text is trimmed first, so input made only of spaces counts as empty.
			if (StringUtil.isNullOrEmpty(edt_detail_content.getText().toString().trim() + "")) {
				Toast.makeText(context, "复查意见不能为空", Toast.LENGTH_SHORT).show();
			}else {
				if (type==1){
					//拒绝
					params.put("recheck_content", edt_detail_content.getText().toString().trim() + "");
				}else{
					params.put("output_content", edt_detail_content.getText().toString().trim() + "");

				}
				// Both the error and the success listeners dismiss this dialog before doing
				// anything else.
				final Dialog dialog = Util.createProgressDialog(context, "正在操作...");
				dialog.show();
				if (mQueue == null) {
					mQueue = Volley.newRequestQueue(getApplicationContext());
				}
				MultipartRequest request = new MultipartRequest(url, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.dismiss();
						UtilLog.e("tag", arg0.toString());
						Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();
					}
				}, new Response.Listener<Object>() {

					@Override
					public void onResponse(Object arg0) {
						dialog.dismiss();
						UtilLog.e("tag", "返回的结果" + arg0);
						String msg;

						try {
							// The body must be JSON with string fields errcode and msg; a missing
							// field or bad JSON lands in the catch and shows a generic failure
							// toast.
							JSONObject JsonObject = new JSONObject(arg0.toString());
							String errcode = JsonObject.getString("errcode");
							msg = JsonObject.getString("msg");
							if ("200".equals(errcode)) {

								// Mode 2 hands off to showRed, which finishes the flow later; mode
								// 1 sets RESULT_OK and closes every activity registered with
								// ActivityCollector.
								if (type==2){
									showRed();
								}else{
									Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
									setResult(RESULT_OK);
									ActivityCollector.finishAll();

								}



							} else {
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
						}
					}

				}, fileValueList, allFileList, params) {
					// Adds the stored token as the Authorization header on this request.
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						HashMap<String, String> headers = new HashMap<String, String>();
						headers.put("Authorization", token);
						return headers;
					}
				};

				mQueue.add(request);
			}
		}
	}

	/**
	 * Asks RedPaperUtil whether a reward order can be created for the stored project group and
	 * this notice, passing the fixed code "24".
	 */
	private void showRed() {
		String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
		// Listeners are registered only when the helper is first created, so pressing again reuses
		// the same helper without adding listeners.
		if (redPaperUtil == null) {
			redPaperUtil = new RedPaperUtil(context);
			redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {

				@Override
				public void OnRedPaperDataChange(String time) {
					Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					ActivityCollector.finishAll();

				}
			});
			redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
				@Override
				public void onIsCreateRewordOrder(String exist, String unit_data) {
					UtilLog.e("tag","走过创建");
					// exist must parse as an integer. Only "1" shows the red-packet popup,
					// anchored to ll_reply_time. Any other value ends the flow at once.
					if (1 == Integer.parseInt(exist)) {
						UtilLog.e("tag","可以创建");
						redPaperUtil.context = context;
						redPaperUtil.showRedPaperPW(context, ll_reply_time);
					}
				}
			});


		}
		// Runs on every call, including the first, once the helper exists.
		redPaperUtil.isCreateRewordOrder(context, project_group_id, "24", extra_notice_id);
	}
	/**
	 * Fetches the user's saved signature with the token header. A network failure, an empty
	 * signature or a failed download opens BaseSignatureActivity to draw one, whose result returns
	 * under TO_SIGN. A non-200 errcode only shows a toast, and a JSON error is only printed.
	 */
	private void getSignature() {
		// 获取保存的token值(身份的令牌)
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		// 保存token到请求头中去
		params.addHeader("Authorization", token);
		// 发送网络请求
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature,
				params, new RequestCallBack<String>() {

					// 请求失败的时候回调的
					@Override
					public void onFailure(HttpException error, String msg) {

						Intent intent = new Intent(context, BaseSignatureActivity.class);
						startActivityForResult(intent, TO_SIGN);
					}

					// 请求成功的时候回调
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("getUserSignature", responseInfo.result.toString());
						// 服务器返回结果的对象
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");

							if (errcode.equals("200")) {
								// The msg field itself carries the signature record as JSON.
								SignatureInfo signatureInfo = JsonUtils.ToGson(
										msg, SignatureInfo.class);
								HttpUtils httpUtils = new HttpUtils();

								// A missing record or an empty signature URL sends the user to
								// draw a new signature.
								if (signatureInfo == null || StringUtil.isNullOrEmpty(signatureInfo.getSignature())) {
									Intent intent = new Intent(context, BaseSignatureActivity.class);
									startActivityForResult(intent, TO_SIGN);
								} else {
									// picPath is assigned only once the download finishes. The
									// timestamp gives each download its own file name under
									// TEMPLATE_SIGNATURE.
									final String path = UtilVar.TEMPLATE_SIGNATURE + "/"
											+ System.currentTimeMillis() + ".png";
									File file = new File(path);

									// Any leftover file at the same path is removed before the
									// download writes there.
									if (file.exists()) {
										file.delete();
									}
									httpUtils.download(signatureInfo.getSignature(),
											path, true, false, new RequestCallBack<File>() {

												@Override
												public void onStart() {

												}

												@Override
												public void onLoading(long total,
																	  long current, boolean isUploading) {
												}

												@Override
												public void onFailure(HttpException error,
																	  String msg) {
													Log.e("TAG",
															"BaseSignatureManage下载失败==");
													Intent intent = new Intent(context, BaseSignatureActivity.class);
													startActivityForResult(intent, TO_SIGN);
													// Resetting to empty makes sendNotice block until
													// the drawing screen returns a new signature.
													picPath = "";

												}

												@Override
												public void onSuccess(
														ResponseInfo<File> arg0) {
													picPath = path;
													ImageLoader.getInstance().displayImage(
															"file://" + picPath,
															iv_sign_icon);
												}
											});

								}

							} else {
								// errcode不为200时
								ToastUtils.shortgmsg(context, "请求失败");

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Renders one reply per row: a tag with the replier's name when present, the reply text, and
	 * one clickable row per attachment group.
	 */
	class MyAdapter extends BaseListAdapter<InformDetailsResult.Reply> {

		public MyAdapter(Context context, List<InformDetailsResult.Reply> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the cached ViewHolder instead of looking up the views again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_inform_detail, null);

				viewHolder = new ViewHolder();
				viewHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_rely_tag);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_rely_content);
				viewHolder.tv_img_list = (TextView) convertView.findViewById(R.id.tv_reply_img_list);
				viewHolder.tv_shipin_list = (TextView) convertView.findViewById(R.id.tv_reply_shipin_list);
				viewHolder.tv_yinpin_list = (TextView) convertView.findViewById(R.id.tv_reply_yinpin_list);
				viewHolder.tv_word_list = (TextView) convertView.findViewById(R.id.tv_reply_word_list);
				viewHolder.tv_pdf_list = (TextView) convertView.findViewById(R.id.tv_reply_pdf_list);
				viewHolder.tv_xls_list = (TextView) convertView.findViewById(R.id.tv_reply_xls_list);
				viewHolder.ll_file_list = (LinearLayout) convertView.findViewById(R.id.ll_reply_file_list);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The lists and visibilities are rebuilt for every call, so a recycled row never keeps
			// the previous reply's attachments.
			final InformDetailsResult.Reply reply = list.get(position);

			if (!StringUtil.isNullOrEmpty(reply.name)) {
				viewHolder.tv_tag.setText(reply.name + "回复内容:");
			} else {
				viewHolder.tv_tag.setText("回复内容:");
			}

			viewHolder.tv_content.setText(reply.reply_content);


			final ArrayList<ReplyFile> imgList = new ArrayList<ReplyFile>();
			final List<ReplyFile> shipinList = new ArrayList<ReplyFile>();
			final List<ReplyFile> yinpinList = new ArrayList<ReplyFile>();
			final List<ReplyFile> wordList = new ArrayList<ReplyFile>();
			final List<ReplyFile> pdfList = new ArrayList<ReplyFile>();
			final List<ReplyFile> xlsList = new ArrayList<ReplyFile>();

			// The file area shows whenever the reply has any attachment; a reply with none hides
			// it.
			if (reply.replyMimes != null && reply.replyMimes.size() > 0) {

				for (ReplyFile myFile : reply.replyMimes) {

					// Type codes map 1 image, 2 video, 3 audio, 4 word, 5 pdf, 9 xls; other codes
					// are dropped.
					switch (myFile.type) {
						case 1:// 图片
							imgList.add(myFile);
							break;
						case 2:// 视频
							shipinList.add(myFile);
							break;
						case 3:// 音频
							yinpinList.add(myFile);
							break;
						case 4:// word
							wordList.add(myFile);
							break;
						case 5:// pdf
							pdfList.add(myFile);
							break;
						case 9:// xls
							xlsList.add(myFile);
							break;
						default:
							break;
					}
				}
				viewHolder.ll_file_list.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ll_file_list.setVisibility(View.GONE);
			}

			// Each group's row shows only when that group has at least one file.
			if (imgList.size() > 0) {
				viewHolder.tv_img_list.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_img_list.setVisibility(View.GONE);
			}

			if (shipinList.size() > 0) {
				viewHolder.tv_shipin_list.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_shipin_list.setVisibility(View.GONE);
			}

			if (yinpinList.size() > 0) {
				viewHolder.tv_yinpin_list.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_yinpin_list.setVisibility(View.GONE);
			}

			if (pdfList.size() > 0) {
				viewHolder.tv_pdf_list.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_pdf_list.setVisibility(View.GONE);
			}
			if (wordList.size() > 0) {
				viewHolder.tv_word_list.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_word_list.setVisibility(View.GONE);
			}
			if (xlsList.size() > 0) {
				viewHolder.tv_xls_list.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_xls_list.setVisibility(View.GONE);
			}

			// Listeners are set again on every bind and capture this row's final lists, so a
			// recycled view opens the current reply's files.
			viewHolder.tv_img_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> nameList = new ArrayList<String>();
					ArrayList<String> urlList = new ArrayList<String>();

					for (ReplyFile file : imgList) {
						nameList.add(file.name);
						urlList.add(file.mime);
					}
					// Each list passes names and urls in the same order; the viewer's index
					// differs from the type code, e.g. word is code 4 but index 3, and xls is code
					// 9 but index 5.
					Util.openFileListActivity(MyAdapter.this.context, 0, urlList, nameList);
				}
			});

			viewHolder.tv_shipin_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> nameList = new ArrayList<String>();
					ArrayList<String> urlList = new ArrayList<String>();

					for (ReplyFile file : shipinList) {
						nameList.add(file.name);
						urlList.add(file.mime);
					}
					Util.openFileListActivity(MyAdapter.this.context, 1, urlList, nameList);
				}
			});

			viewHolder.tv_yinpin_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> nameList = new ArrayList<String>();
					ArrayList<String> urlList = new ArrayList<String>();

					for (ReplyFile file : yinpinList) {
						nameList.add(file.name);
						urlList.add(file.mime);
					}
					Util.openFileListActivity(MyAdapter.this.context, 2, urlList, nameList);
				}
			});

			viewHolder.tv_pdf_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> nameList = new ArrayList<String>();
					ArrayList<String> urlList = new ArrayList<String>();

					for (ReplyFile file : pdfList) {
						nameList.add(file.name);
						urlList.add(file.mime);
					}
					Util.openFileListActivity(MyAdapter.this.context, 4, urlList, nameList);
				}
			});
			viewHolder.tv_word_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> nameList = new ArrayList<String>();
					ArrayList<String> urlList = new ArrayList<String>();
					for (ReplyFile file : wordList) {
						nameList.add(file.name);
						urlList.add(file.mime);
					}
					Util.openFileListActivity(MyAdapter.this.context, 3, urlList, nameList);
				}
			});

			viewHolder.tv_xls_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> nameList = new ArrayList<String>();
					ArrayList<String> urlList = new ArrayList<String>();
					for (ReplyFile file : xlsList) {
						nameList.add(file.name);
						urlList.add(file.mime);
					}
					Util.openFileListActivity(MyAdapter.this.context, 5, urlList, nameList);
				}
			});

			return convertView;
		}

		/**
		 * Holds the row's child views so a recycled row skips findViewById.
		 */
		class ViewHolder {
			TextView tv_tag;
			TextView tv_content;
			TextView tv_img_list;
			TextView tv_shipin_list;
			TextView tv_yinpin_list;
			TextView tv_word_list;
			TextView tv_pdf_list;
			TextView tv_xls_list;
			LinearLayout ll_file_list;
		}
	}
}
