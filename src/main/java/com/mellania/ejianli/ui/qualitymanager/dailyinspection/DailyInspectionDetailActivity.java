/*
 * Shows one daily inspection record and drives its workflow through sending, reply, review and
 * pin-off (销项). onCreate reads the record id and the local user id, binds views and listeners,
 * then getData fetches the record as JSON into the shared field getjtSafetyEnvironmentInspection.
 * parseData then chooses the visible sections from its status and calls the section parsers in
 * stage order. User actions post back to the server: jtSafetyDangerSend submits the chosen
 * rectifier with a signature, jtSafetyDangerPin uploads a pin-off opinion, and the title's right
 * button opens the reply or review screen. The click handlers read fields of the loaded record, so
 * they expect getData to have parsed one first.
 */
package com.mellania.ejianli.ui.qualitymanager.dailyinspection;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.GetjtSafetyEnvironmentInspection;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.ui.jintai.hiddentrouble.JtUnitActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.FujianView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 日常检查详情
 */
public class DailyInspectionDetailActivity extends BaseActivity
{

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell a
	 * signature, a user pick, a reply, a review or a pin-off result apart.
	 */
	private final int				TO_SIGN	= 0X001;
	private final int				TO_USER	= 0X002;
	private final int				TO_OUTPUT	= 0X005;
	private final int				TO_REPLY	= 0X003;
	private final int				TO_REVIEW	= 0X004;
	private TextView					tv_project_name;
	private TextView					tv_title;
	private TextView					tv_content;
	private TextView					tv_address;
	private TextView					tv_create_unit_name;
	private ImageView				iv_create_qianming;
	private HorizontalScrollView		hsv_pic;
	private LinearLayout				ll_pic_list;
	private LinearLayout				ll_zhenggai;
	private TextView					tv_responsibility_unit_name;
	private ImageView				iv_responsibility_user_name;
	private ImageView				iv_responsibility_qianming;
	private TextView					tv_user;
	private TextView					tv_output;
	private TextView					tv_send;
	private TextView					tv_status;
	private TextView					tv_type_name;
	private LinearLayout				ll_zhenggai_user;
	private LinearLayout				ll_reply;
	private TextView					tv_reply_time;
	private TextView					tv_reply_content;
	private HorizontalScrollView		hsv_reply_pic;
	private LinearLayout				ll_reply_pic_list;
	private ImageView				iv_reply_qianming;
	private TextView					tv_reply_unit_name;
	private LinearLayout				ll_change_reason;
	private LinearLayout				ll_review;
	private TextView					tv_review_time;
	private TextView					tv_review_content;
	private HorizontalScrollView		hsv_review_pic;
	private TextView					tv_review_unit_name;
	private ImageView				iv_review_qianming;
	private LinearLayout				ll_output;
	private TextView					tv_output_time;
	private TextView					tv_output_content;
	private TextView					tv_output_unit_name;
	private ImageView				iv_output_qianming;
	private TextView					tv_output_content_desc;
	private LinearLayout				ll_pic;
	private LinearLayout				ll_yinpin;
	private LinearLayout				ll_shipin;
	private HorizontalScrollView		hsv_yinpin;
	private HorizontalScrollView		hsv_shipin;
	private LinearLayout				ll_yinpin_list;
	private LinearLayout				ll_shipin_list;
	private FujianView				fv_fujian;
	private LinearLayout				ll_reply_pic;
	private LinearLayout				ll_reply_yinpin;
	private LinearLayout				ll_reply_shipin;
	private HorizontalScrollView		hsv_reply_yinpin;
	private HorizontalScrollView		hsv_reply_shipin;
	private LinearLayout				ll_reply_yinpin_list;
	private LinearLayout				ll_reply_shipin_list;
	private FujianView				fv_reply_fujian;
	private LinearLayout				ll_review_pic;
	private LinearLayout				ll_review_yinpin;
	private LinearLayout				ll_review_shipin;
	private HorizontalScrollView		hsv_review_yinpin;
	private HorizontalScrollView		hsv_review_shipin;
	private LinearLayout				ll_review_pic_list;
	private LinearLayout				ll_review_yinpin_list;
	private LinearLayout				ll_review_shipin_list;
	private FujianView				fv_review_fujian;
	private LinearLayout				ll_output_pic;
	private LinearLayout				ll_output_yinpin;
	private LinearLayout				ll_output_shipin;
	private HorizontalScrollView		hsv_output_pic;
	private HorizontalScrollView		hsv_output_yinpin;
	private HorizontalScrollView		hsv_output_shipin;
	private LinearLayout				ll_output_pic_list;
	private LinearLayout				ll_output_yinpin_list;
	private LinearLayout				ll_output_shipin_list;
	private FujianView				fv_output_fujian;
	/**
	 * Server id of the inspection shown here, taken from the launching intent; getData appends it
	 * to the detail URL, and every post sends it as a body field.
	 */
	private String					safety_environment_inspection_id;
	/**
	 * Id of the signed-in user, read from SpUtils under "user_id"; it is compared with duty_user
	 * and change_user to decide which actions this user may take.
	 */
	private String					local_user_id;
	/**
	 * The record most recently parsed by getData; every parse method and click handler reads it,
	 * and it is replaced on each reload.
	 */
	private GetjtSafetyEnvironmentInspection			getjtSafetyEnvironmentInspection;
	/**
	 * Local file path of the signature image, empty when none is chosen; getSignature or the
	 * TO_SIGN result fills it, and both jtSafetyDangerSend and jtSafetyDangerPin refuse to post
	 * while it is null or empty.
	 */
	private String					picPath	= "";
	/**
	 * Rectifier user id and unit id, set from the first user returned by the TO_USER picker and
	 * sent by jtSafetyDangerSend; change_user stays null until a pick is made.
	 */
	private String					change_user;
	private String					change_unit;
	private ImageView				iv_check_record_table;
	private ImageView				iv_generating_data;
	private LinearLayout				ll_project;
	private LinearLayout				ll_new_file;
	/**
	 * Read from the launching intent with a default of 0; the people picker in onClick takes
	 * internal_control from the record instead.
	 */
	private int internal_control;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_safety_environmental_detail);
		// fetchIntent must run before getData because the request URL is built from
		// safety_environment_inspection_id, and bindViews must run before bindListener and parsing
		// since both use the view fields it assigns.
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getData();
	}

	/**
	 * Handles results of the screens this activity launches: a signature path, a chosen rectifier,
	 * or a finished reply, review or pin-off that needs a reload.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen or one returning no data leaves the current signature,
		// rectifier and record untouched.
		if (resultCode == RESULT_OK && data != null)
		{
			switch (requestCode)
			{
				case TO_SIGN:
					// 填写签名信息
					picPath = data.getStringExtra("path");
					ImageLoader.getInstance().displayImage("file://" + picPath, iv_responsibility_user_name);
					break;
				case TO_USER:
					// 选择整改人
					List<ReturnUser> reusers = new ArrayList<ReturnUser>();
					// The empty list is replaced by the list carried in the "users" extra; only
					// its first entry is used below.
					reusers = (List<ReturnUser>) data.getSerializableExtra("users");
					// An empty selection keeps whatever rectifier was chosen before; for a list of
					// two users only the first becomes change_user and change_unit.
					if (reusers.size() > 0)
					{
						tv_user.setText(reusers.get(0).user_name);
						change_user = reusers.get(0).user_id;
						change_unit = reusers.get(0).unit_id;
					}
					break;
				case TO_REPLY:
				{
					// 回复
					Intent intent = getIntent();
					// Marks this screen's own result as OK so the screen that opened it can
					// refresh, and reloads so the status label and sections show the new stage.
					setResult(RESULT_OK, intent);
					getData();
				}
					break;
				case TO_REVIEW:
				{
					// 复查
					Intent intent = getIntent();
					setResult(RESULT_OK, intent);
					getData();
				}
					break;
				case TO_OUTPUT:
					// 销项
					Intent intent = getIntent();
					setResult(RESULT_OK, intent);
					getData();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * @描述 获取数据
	 */
	private void getData()
	{
		// For an id of "42" the URL is ConstantUtils.getjtQualityDaily followed by "/42"; the
		// token goes in the Authorization header of the GET.
		String url = ConstantUtils.getjtQualityDaily + "/" + safety_environment_inspection_id;
		String token = SpUtils.getInstance(context).get("token", null);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		// loadStart puts the screen into its loading state; the callbacks end it with loadSuccess
		// before parsing, loadNoData on a non-200 code, a null record or unreadable JSON, or
		// loadNonet when the request itself fails.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				JSONObject json;
				try
				{
					json = new JSONObject(responseInfo.result);
					// The response is an envelope whose errcode is compared as the string "200"
					// and whose msg holds the record JSON handed to JsonUtils.ToGson; a missing
					// key makes getString throw, which the catch turns into loadNoData.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200"))
					{
						getjtSafetyEnvironmentInspection = JsonUtils.ToGson(msg, GetjtSafetyEnvironmentInspection.class);
						if (getjtSafetyEnvironmentInspection != null)
						{
							parseData();
						}
						else
						{
							loadNoData();
						}
					}
					else
					{
						loadNoData();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					loadNoData();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				loadNonet();
			}
		});
	}

	/**
	 * @描述 解析数据详情
	 */
	private void parseData()
	{
		// parseBaseData runs first for every status, so title, content, creator signature and
		// attachments show even when the status is unknown; it also clears the right title button,
		// which the later parsers may set again.
		parseBaseData();
		if ("1".equals(getjtSafetyEnvironmentInspection.status))
		{
			// 未处理
			tv_status.setText("未处理");
			// The status badge background comes from a color resource; the label text and badge
			// change with each status branch below.
			tv_status.setBackground(getResources().getDrawable(R.color.bg_gray_change));
			tv_status.setVisibility(View.VISIBLE);
			// In status 1 only the duty user sees the rectification panel, labelled with the
			// unit_name stored in SpUtils; nothing here calls parseSendData, so the send button,
			// signature button and rectifier picker keep their layout state and stay usable.
			if (local_user_id.equals(getjtSafetyEnvironmentInspection.duty_user))
			{
				ll_zhenggai.setVisibility(View.VISIBLE);
				tv_responsibility_unit_name.setText(SpUtils.getInstance(context).getString("unit_name", null));
			}
			else
			{
				ll_zhenggai.setVisibility(View.GONE);
			}
			ll_reply.setVisibility(View.GONE);
			ll_output.setVisibility(View.GONE);
			ll_review.setVisibility(View.GONE);
		}
		else if ("2".equals(getjtSafetyEnvironmentInspection.status))
		{
			// 已发送
			tv_status.setText("已发送");
			tv_status.setBackground(getResources().getDrawable(R.color.bg_green_change));
			tv_status.setVisibility(View.VISIBLE);
			ll_zhenggai.setVisibility(View.GONE);
			ll_reply.setVisibility(View.GONE);
			ll_output.setVisibility(View.GONE);
			ll_review.setVisibility(View.GONE);
			parseSendData();
		}
		else if ("3".equals(getjtSafetyEnvironmentInspection.status))
		{
			// 已回复
			tv_status.setText("已回复");
			tv_status.setBackground(getResources().getDrawable(R.color.bg_green_change));
			tv_status.setVisibility(View.VISIBLE);
			ll_zhenggai.setVisibility(View.GONE);
			ll_reply.setVisibility(View.GONE);
			ll_output.setVisibility(View.GONE);
			ll_review.setVisibility(View.GONE);
			parseSendData();
			parseReplyData();
		}
		else if ("4".equals(getjtSafetyEnvironmentInspection.status))
		{
			// 已复查
			tv_status.setText("已复查");
			tv_status.setBackground(getResources().getDrawable(R.color.bg_green_change));
			tv_status.setVisibility(View.VISIBLE);
			ll_zhenggai.setVisibility(View.GONE);
			ll_reply.setVisibility(View.GONE);
			ll_output.setVisibility(View.GONE);
			ll_review.setVisibility(View.GONE);
			// Status 4 also shows ll_new_file, which holds the check record table and generated
			// data buttons handled in onClick.
			ll_new_file.setVisibility(View.VISIBLE);
			parseSendData();
			parseReplyData();
			parseReviewData();
		}
		else if ("5".equals(getjtSafetyEnvironmentInspection.status))
		{
			// 已销项
			tv_status.setText("已销项");
			tv_status.setBackground(getResources().getDrawable(R.color.bg_blue));
			tv_status.setVisibility(View.VISIBLE);
			ll_zhenggai.setVisibility(View.GONE);
			ll_reply.setVisibility(View.GONE);
			ll_review.setVisibility(View.GONE);
			ll_output.setVisibility(View.VISIBLE);
			// In status 5 an earlier stage is shown only when its signature string is non-empty; a
			// record with duty_user_sign set but change_user_sign equal to "" shows the send panel
			// and the pin-off section, but no reply or review.
			if(getjtSafetyEnvironmentInspection.duty_user_sign != null && !"".equals(getjtSafetyEnvironmentInspection.duty_user_sign)){
				parseSendData();
			}
			if(getjtSafetyEnvironmentInspection.change_user_sign != null && !"".equals(getjtSafetyEnvironmentInspection.change_user_sign)){
				parseReplyData();
			}
			if(getjtSafetyEnvironmentInspection.check_sign != null && !"".equals(getjtSafetyEnvironmentInspection.check_sign)){
				parseReviewData();
			}
			parseOutPutData();
		}
		else
		{
			// A null or unrecognised status shows only the base data; tv_status is left as the
			// layout set it.
			ll_zhenggai.setVisibility(View.GONE);
			ll_reply.setVisibility(View.GONE);
			ll_review.setVisibility(View.GONE);
			ll_output.setVisibility(View.GONE);
		}
	}

	/**
	 * @描述 基本信息的解析
	 */
	private void parseBaseData()
	{
		// A fresh BitmapUtils is built on each call, with isloading as both placeholder and
		// failure image; display loads the creator's signature from the URL in
		// originate_user_sign.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		tv_project_name.setText(getjtSafetyEnvironmentInspection.duty_project_name);
		tv_title.setText(getjtSafetyEnvironmentInspection.title);
		tv_content.setText(getjtSafetyEnvironmentInspection.content);
		tv_address.setText(getjtSafetyEnvironmentInspection.position);
		tv_create_unit_name.setText(getjtSafetyEnvironmentInspection.originate_unit_name);
		tv_type_name.setText(getjtSafetyEnvironmentInspection.type_name);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
		bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
		bitmapUtils.display(iv_create_qianming, getjtSafetyEnvironmentInspection.originate_user_sign);
		// environment_inspection_type "1" hides the project row; the same value in onClick sends
		// the rectifier pick to JtUnitActivity rather than DailyPeopleListActivity.
		if("1".equals(getjtSafetyEnvironmentInspection.environment_inspection_type)){
			ll_project.setVisibility(View.GONE);
		}else{
			ll_project.setVisibility(View.VISIBLE);
		}
		// Attachments are split by mime_type: "1" pictures, "2" videos and "3" audio become
		// thumbnails in their own strip, and any other type goes into the FujianView list.
		if(getjtSafetyEnvironmentInspection.environment_inspection_files!=null && getjtSafetyEnvironmentInspection.environment_inspection_files.size()>0)
		{
			// The three strips are emptied before filling so a reload through getData does not
			// stack a second set of thumbnails on the first.
			ll_pic_list.removeAllViews();
			ll_yinpin_list.removeAllViews();
			ll_shipin_list.removeAllViews();
			List <DefineFile> fv_list = new ArrayList<DefineFile>();
			for(int i=0;i<getjtSafetyEnvironmentInspection.environment_inspection_files.size();i++){
				if("1".equals(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type)){
					//图片
					addPicToView(ll_pic_list, getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime, getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type);
				}else if("2".equals(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type)){
					//视频
					addPicToView(ll_shipin_list, getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime, getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type);
				}else if("3".equals(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type)){
					//音频
					addPicToView(ll_yinpin_list, getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime, getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type);
				}else
				{
					// Non-media files become read-only DefineFile entries; the numeric mime id
					// becomes fileId through string concatenation, so 17 gives "17".
					DefineFile defineFile = new DefineFile();
					defineFile.mime = getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime;
					defineFile.name = getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).name;
					defineFile.fileId = getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).safety_environment_inspection_mime_id+"";
					defineFile.isCanSelect = false;
					fv_list.add(defineFile);
				}
			}
			// Each strip's header row follows its child count after the loop; files of types "1",
			// "1" and "3" give two pictures, one audio item and a hidden video row.
			if(ll_pic_list.getChildCount()==0){
				ll_pic.setVisibility(View.GONE);
			}else{
				ll_pic.setVisibility(View.VISIBLE);
			}
			if(ll_yinpin_list.getChildCount()==0){
				ll_yinpin.setVisibility(View.GONE);
			}else{
				ll_yinpin.setVisibility(View.VISIBLE);
			}
			if(ll_shipin_list.getChildCount()==0){
				ll_shipin.setVisibility(View.GONE);
			}else{
				ll_shipin.setVisibility(View.VISIBLE);
			}
			// The FujianView is shown only when at least one non-media file was collected, with
			// its copy button hidden and the caption 附件.
			if(fv_list.size() == 0){
				fv_fujian.setVisibility(View.GONE);
			}else{
				fv_fujian.setData(this,fv_list,true,false,0);
				fv_fujian.setCopyButtonVisivble(View.GONE);
				fv_fujian.setVisibility(View.VISIBLE);
				fv_fujian.setText("附件");
			}
		}else{
			// With a null or empty file list every attachment row of the base section is hidden.
			ll_pic.setVisibility(View.GONE);
			ll_yinpin.setVisibility(View.GONE);
			ll_shipin.setVisibility(View.GONE);
			fv_fujian.setVisibility(View.GONE);
		}
		// Clearing the right title text here means a reload never keeps an action label from the
		// previous status; parseSendData and parseReplyData recompute it.
		setRight1Text("");
	}

	/**
	 * @描述 销项解析
	 */
	private void parseOutPutData()
	{
		// The pin-off date is formatted by TimeTools.parseTime with the ZI_YMD pattern; a null
		// pin_time leaves the previous text in place.
		if(getjtSafetyEnvironmentInspection.pin_time !=null){
			tv_output_time.setText(""+ TimeTools.parseTime(getjtSafetyEnvironmentInspection.pin_time, TimeTools.ZI_YMD));
		}
		// The opinion text and its label tv_output_content_desc are shown or hidden together, so
		// an empty pin_opinion leaves no bare caption.
		if(!TextUtils.isEmpty(getjtSafetyEnvironmentInspection.pin_opinion)){
			tv_output_content.setText(""+getjtSafetyEnvironmentInspection.pin_opinion);
			tv_output_content.setVisibility(View.VISIBLE);
			tv_output_content_desc.setVisibility(View.VISIBLE);
		}else{
			tv_output_content.setVisibility(View.GONE);
			tv_output_content_desc.setVisibility(View.GONE);
		}
		// The pin-off section is attributed to duty_unit_name, and its signature image loads from
		// pin_sign with the same placeholders as the other sections.
		tv_output_unit_name.setText(getjtSafetyEnvironmentInspection.duty_unit_name);
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
		bitmapUtils.display(iv_output_qianming, getjtSafetyEnvironmentInspection.pin_sign);
		// pin_files are split the same way as the base attachments, into the output picture, video
		// and audio strips plus the output FujianView.
		if(getjtSafetyEnvironmentInspection.pin_files!=null && getjtSafetyEnvironmentInspection.pin_files.size()>0)
		{
			// Clearing before refilling keeps repeated reloads from duplicating the pin-off
			// thumbnails.
			ll_output_pic_list.removeAllViews();
			ll_output_shipin_list.removeAllViews();
			ll_output_yinpin_list.removeAllViews();
			List <DefineFile> fv_list = new ArrayList<DefineFile>();
			for(int i=0;i<getjtSafetyEnvironmentInspection.pin_files.size();i++){
				if("1".equals(getjtSafetyEnvironmentInspection.pin_files.get(i).mime_type)){
					//图片
					addPicToView(ll_output_pic_list, getjtSafetyEnvironmentInspection.pin_files.get(i).mime, getjtSafetyEnvironmentInspection.pin_files.get(i).mime_type);
				}else if("2".equals(getjtSafetyEnvironmentInspection.pin_files.get(i).mime_type)){
					//视频
					addPicToView(ll_output_shipin_list, getjtSafetyEnvironmentInspection.pin_files.get(i).mime, getjtSafetyEnvironmentInspection.pin_files.get(i).mime_type);
				}else if("3".equals(getjtSafetyEnvironmentInspection.pin_files.get(i).mime_type)){
					//音频
					addPicToView(ll_output_yinpin_list, getjtSafetyEnvironmentInspection.pin_files.get(i).mime, getjtSafetyEnvironmentInspection.pin_files.get(i).mime_type);
				}else
				{
					DefineFile defineFile = new DefineFile();
					defineFile.mime = getjtSafetyEnvironmentInspection.pin_files.get(i).mime;
					defineFile.name = getjtSafetyEnvironmentInspection.pin_files.get(i).name;
					defineFile.fileId = getjtSafetyEnvironmentInspection.pin_files.get(i).safety_environment_inspection_mime_id+"";
					defineFile.isCanSelect = false;
					fv_list.add(defineFile);
				}
			}
			// As in the base section, each output strip is visible only if the loop added at least
			// one thumbnail to it.
			if(ll_output_pic_list.getChildCount()==0){
				ll_output_pic.setVisibility(View.GONE);
			}else{
				ll_output_pic.setVisibility(View.VISIBLE);
			}
			if(ll_output_yinpin_list.getChildCount()==0){
				ll_output_yinpin.setVisibility(View.GONE);
			}else{
				ll_output_yinpin.setVisibility(View.VISIBLE);
			}
			if(ll_output_shipin_list.getChildCount()==0){
				ll_output_shipin.setVisibility(View.GONE);
			}else{
				ll_output_shipin.setVisibility(View.VISIBLE);
			}
			if(fv_list.size() == 0){
				fv_output_fujian.setVisibility(View.GONE);
			}else{
				fv_output_fujian.setData(this,fv_list,true,false,0);
				fv_output_fujian.setCopyButtonVisivble(View.GONE);
				fv_output_fujian.setVisibility(View.VISIBLE);
				fv_output_fujian.setText("附件");
			}
		}else
		{
			// Without pin_files every pin-off attachment row is hidden.
			ll_output_pic.setVisibility(View.GONE);
			ll_output_shipin.setVisibility(View.GONE);
			ll_output_yinpin.setVisibility(View.GONE);
			fv_output_fujian.setVisibility(View.GONE);
		}
	}

	/**
	 * @描述 发送信息的解析
	 */
	private void parseSendData()
	{
		// Turns the rectification panel into a read-only record of the send step: send, pin-off
		// and signature-capture buttons are hidden, the rectifier row stops taking clicks, and the
		// duty unit, duty_user_sign image and rectifier name are shown.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		ll_zhenggai.setVisibility(View.VISIBLE);
		tv_output.setVisibility(View.GONE);
		tv_send.setVisibility(View.GONE);
		iv_responsibility_qianming.setVisibility(View.GONE);
		// bindListener already ran in onCreate, and setOnClickListener makes a view clickable, so
		// this later setClickable(false) is what stops the rectifier picker from opening again.
		ll_zhenggai_user.setClickable(false);
		tv_responsibility_unit_name.setText(getjtSafetyEnvironmentInspection.duty_unit_name);
		bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
		bitmapUtils.display(iv_responsibility_user_name, getjtSafetyEnvironmentInspection.duty_user_sign);
		tv_user.setText(getjtSafetyEnvironmentInspection.change_user_name);
		// Only the rectifier of a status 2 record gets the reply label; onRight1Click tests the
		// same two conditions, so the label and the action it triggers match.
		if(local_user_id.equals(getjtSafetyEnvironmentInspection.change_user)&&"2".equals(getjtSafetyEnvironmentInspection.status))
		{
			setRight1Text("回复");
		}
	}

	/**
	 * @描述 回复信息的解析
	 */
	private void parseReplyData()
	{
		// Shows the rectifier's reply: change unit, reply date, change_content, change_user_sign
		// and change_files.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		ll_reply.setVisibility(View.VISIBLE);
		tv_reply_unit_name.setText(getjtSafetyEnvironmentInspection.change_unit_name);
		// Both null and the string "0" count as no reply time, leaving tv_reply_time as it was
		// rather than formatting "0".
		if(getjtSafetyEnvironmentInspection.change_time!=null && !"0".equals(getjtSafetyEnvironmentInspection.change_time)){
			tv_reply_time.setText(TimeTools.parseTime(getjtSafetyEnvironmentInspection.change_time, TimeTools.ZI_YMD));
		}
		tv_reply_content.setText(getjtSafetyEnvironmentInspection.change_content);
		bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
		bitmapUtils.display(iv_reply_qianming, getjtSafetyEnvironmentInspection.change_user_sign);
		// change_files go to the reply picture, video and audio strips and the reply FujianView by
		// the same mime_type rules as the base attachments.
		if(getjtSafetyEnvironmentInspection.change_files!=null && getjtSafetyEnvironmentInspection.change_files.size()>0)
		{
			// Emptied before filling so repeated loads do not duplicate reply thumbnails.
			ll_reply_pic_list.removeAllViews();
			ll_reply_yinpin_list.removeAllViews();
			ll_reply_shipin_list.removeAllViews();
			List <DefineFile> fv_list = new ArrayList<DefineFile>();
			for(int i=0;i<getjtSafetyEnvironmentInspection.change_files.size();i++){
				if("1".equals(getjtSafetyEnvironmentInspection.change_files.get(i).mime_type)){
					//图片
					addPicToView(ll_reply_pic_list, getjtSafetyEnvironmentInspection.change_files.get(i).mime, getjtSafetyEnvironmentInspection.change_files.get(i).mime_type);
				}else if("2".equals(getjtSafetyEnvironmentInspection.change_files.get(i).mime_type)){
					//视频
					addPicToView(ll_reply_shipin_list, getjtSafetyEnvironmentInspection.change_files.get(i).mime, getjtSafetyEnvironmentInspection.change_files.get(i).mime_type);
				}else if("3".equals(getjtSafetyEnvironmentInspection.change_files.get(i).mime_type)){
					//音频
					addPicToView(ll_reply_yinpin_list, getjtSafetyEnvironmentInspection.change_files.get(i).mime, getjtSafetyEnvironmentInspection.change_files.get(i).mime_type);
				}else
				{
					DefineFile defineFile = new DefineFile();
					defineFile.mime = getjtSafetyEnvironmentInspection.change_files.get(i).mime;
					defineFile.name = getjtSafetyEnvironmentInspection.change_files.get(i).name;
					defineFile.fileId = getjtSafetyEnvironmentInspection.change_files.get(i).safety_environment_inspection_mime_id+"";
					defineFile.isCanSelect = false;
					fv_list.add(defineFile);
				}
			}
			// Each reply strip is visible only when the loop added at least one item to it.
			if(ll_reply_pic_list.getChildCount()==0){
				ll_reply_pic.setVisibility(View.GONE);
			}else{
				ll_reply_pic.setVisibility(View.VISIBLE);
			}
			if(ll_reply_yinpin_list.getChildCount()==0){
				ll_reply_yinpin.setVisibility(View.GONE);
			}else{
				ll_reply_yinpin.setVisibility(View.VISIBLE);
			}
			if(ll_reply_shipin_list.getChildCount()==0){
				ll_reply_shipin.setVisibility(View.GONE);
			}else{
				ll_reply_shipin.setVisibility(View.VISIBLE);
			}
			if(fv_list.size() == 0){
				fv_reply_fujian.setVisibility(View.GONE);
			}else{
				fv_reply_fujian.setData(this,fv_list,true,false,0);
				fv_reply_fujian.setCopyButtonVisivble(View.GONE);
				fv_reply_fujian.setVisibility(View.VISIBLE);
				fv_reply_fujian.setText("附件");
			}
		}else
		{
			// Without change_files every reply attachment row is hidden.
			ll_reply_pic.setVisibility(View.GONE);
			ll_reply_yinpin.setVisibility(View.GONE);
			ll_reply_shipin.setVisibility(View.GONE);
			fv_reply_fujian.setVisibility(View.GONE);
		}
		// The reason container is emptied on each parse; addReasonToView is the method that
		// appends reason tags into it.
		ll_change_reason.removeAllViews();

		// The duty user of a status 3 record gets the review label; any other case clears the
		// label, overriding what parseSendData set.
		if(local_user_id.equals(getjtSafetyEnvironmentInspection.duty_user)&&"3".equals(getjtSafetyEnvironmentInspection.status))
		{
			setRight1Text("复查");
		}else{
			setRight1Text("");
		}
	}

	/**
	 * @描述 复查信息的解析
	 */
	private void parseReviewData()
	{
		// Shows the review: the reviewer is attributed to duty_unit_name, with check_time,
		// check_opinion, check_sign and check_files.
		ll_review.setVisibility(View.VISIBLE);
		tv_review_unit_name.setText(getjtSafetyEnvironmentInspection.duty_unit_name);
		// As with the reply time, null or "0" leaves the review date unformatted.
		if(getjtSafetyEnvironmentInspection.check_time!=null && !"0".equals(getjtSafetyEnvironmentInspection.check_time)){
			tv_review_time.setText(TimeTools.parseTime(getjtSafetyEnvironmentInspection.check_time, TimeTools.ZI_YMD));
		}
		tv_review_content.setText(getjtSafetyEnvironmentInspection.check_opinion);
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
		bitmapUtils.display(iv_review_qianming, getjtSafetyEnvironmentInspection.check_sign);
		// check_files are split into the review picture, video and audio strips and the review
		// FujianView by the same mime_type rules.
		if(getjtSafetyEnvironmentInspection.check_files!=null && getjtSafetyEnvironmentInspection.check_files.size()>0)
		{
			// Emptied first so a reload after a result does not duplicate review thumbnails.
			ll_review_pic_list.removeAllViews();
			ll_review_yinpin_list.removeAllViews();
			ll_review_shipin_list.removeAllViews();
			List <DefineFile> fv_list = new ArrayList<DefineFile>();
			for(int i=0;i<getjtSafetyEnvironmentInspection.check_files.size();i++){
				if("1".equals(getjtSafetyEnvironmentInspection.check_files.get(i).mime_type)){
					//图片
					addPicToView(ll_review_pic_list, getjtSafetyEnvironmentInspection.check_files.get(i).mime, getjtSafetyEnvironmentInspection.check_files.get(i).mime_type);
				}else if("2".equals(getjtSafetyEnvironmentInspection.check_files.get(i).mime_type)){
					//视频
					addPicToView(ll_review_shipin_list, getjtSafetyEnvironmentInspection.check_files.get(i).mime, getjtSafetyEnvironmentInspection.check_files.get(i).mime_type);
				}else if("3".equals(getjtSafetyEnvironmentInspection.check_files.get(i).mime_type)){
					//音频
					addPicToView(ll_review_yinpin_list, getjtSafetyEnvironmentInspection.check_files.get(i).mime, getjtSafetyEnvironmentInspection.check_files.get(i).mime_type);
				}else
				{
					DefineFile defineFile = new DefineFile();
					defineFile.mime = getjtSafetyEnvironmentInspection.check_files.get(i).mime;
					defineFile.name = getjtSafetyEnvironmentInspection.check_files.get(i).name;
					defineFile.fileId = getjtSafetyEnvironmentInspection.check_files.get(i).safety_environment_inspection_mime_id+"";
					defineFile.isCanSelect = false;
					fv_list.add(defineFile);
				}
			}
			// Each review strip is shown only if the loop added at least one item to it.
			if(ll_review_pic_list.getChildCount()==0){
				ll_review_pic.setVisibility(View.GONE);
			}else{
				ll_review_pic.setVisibility(View.VISIBLE);
			}
			if(ll_review_yinpin_list.getChildCount()==0){
				ll_review_yinpin.setVisibility(View.GONE);
			}else{
				ll_review_yinpin.setVisibility(View.VISIBLE);
			}
			if(ll_review_shipin_list.getChildCount()==0){
				ll_review_shipin.setVisibility(View.GONE);
			}else{
				ll_review_shipin.setVisibility(View.VISIBLE);
			}
			if(fv_list.size() == 0){
				fv_review_fujian.setVisibility(View.GONE);
			}else{
				fv_review_fujian.setData(this,fv_list,true,false,0);
				fv_review_fujian.setCopyButtonVisivble(View.GONE);
				fv_review_fujian.setVisibility(View.VISIBLE);
				fv_review_fujian.setText("附件");
			}
		}else
		{
			// Without check_files every review attachment row is hidden.
			ll_review_pic.setVisibility(View.GONE);
			ll_review_yinpin.setVisibility(View.GONE);
			ll_review_shipin.setVisibility(View.GONE);
			fv_review_fujian.setVisibility(View.GONE);
		}
	}

	/**
	 * @描述 initData
	 */
	private void initData()
	{
		// Sets the screen title; the record content is filled later by getData.
		setBaseTitle("日常检查详情");
	}

	/**
	 * Opens DailyInspectionReplyActivity in reply mode (pagetype 3) for the rectifier of a status
	 * 2 record, or review mode (pagetype 4) for the duty user of a status 3 record; in other cases
	 * the click does nothing, matching the empty label.
	 */
	@Override
	public void onRight1Click()
	{
		super.onRight1Click();
		if(local_user_id.equals(getjtSafetyEnvironmentInspection.change_user)&&"2".equals(getjtSafetyEnvironmentInspection.status))
		{
			//回复
			Intent intent = new Intent(context, DailyInspectionReplyActivity.class);
			intent.putExtra("safety_environment_inspection_id", safety_environment_inspection_id);
			intent.putExtra("pagetype", 3);//传递进入回复或者复查界面的类型
			// The whole record goes along as "detail", and the result returns as TO_REPLY or
			// TO_REVIEW, where onActivityResult reloads this screen.
			intent.putExtra("detail", getjtSafetyEnvironmentInspection);
			startActivityForResult(intent,TO_REPLY);
		}else if(local_user_id.equals(getjtSafetyEnvironmentInspection.duty_user)&&"3".equals(getjtSafetyEnvironmentInspection.status))
		{
			// 复查
			Intent intent = new Intent(context, DailyInspectionReplyActivity.class);
			intent.putExtra("safety_environment_inspection_id", safety_environment_inspection_id);
			intent.putExtra("pagetype", 4);
			intent.putExtra("detail", getjtSafetyEnvironmentInspection);
			startActivityForResult(intent,TO_REVIEW);
		}
	}

	/**
	 * Routes clicks from the views registered in bindListener by view id.
	 */
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.tv_send:
				// 发送按钮
				jtSafetyDangerSend();
				break;
			case R.id.tv_output:
				// 销项
				showOutPut();
				break;
			case R.id.iv_responsibility_qianming:
				// 点击签名
				getSignature();
				break;
			case R.id.ll_zhenggai_user:
				// 选择整改人
				if("1".equals(getjtSafetyEnvironmentInspection.environment_inspection_type)){
					Intent intent = new Intent(context, JtUnitActivity.class);
					startActivityForResult(intent, TO_USER);
				}else{
					Intent intent = new Intent(context, DailyPeopleListActivity.class);
					intent.putExtra("is_single",true);
					intent.putExtra("project_group_id",getjtSafetyEnvironmentInspection.project_group_id);
					intent.putExtra("internal_control",getjtSafetyEnvironmentInspection.internal_control);
					intent.putExtra("type",2);
					startActivityForResult(intent, TO_USER);
				}
				break;
			case R.id.iv_check_record_table:
				// 查看检查记录表
				if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.check_form))
				{
					Intent intent = new Intent(context, BaseShowWebViewActivity.class);
					intent.putExtra("url", getjtSafetyEnvironmentInspection.check_form);
					intent.putExtra("title", "检查记录表");
					startActivity(intent);
				}
				else
				{
					ToastUtils.shortgmsg(context, "检查记录表为空");
				}
				break;
			case R.id.iv_generating_data:
				// 查看生成资料
				if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.generate_data))
				{
					Intent intent2 = new Intent(context, BaseShowWebViewActivity.class);
					intent2.putExtra("url", getjtSafetyEnvironmentInspection.generate_data);
					intent2.putExtra("title", "生成资料");
					startActivity(intent2);
				}
				else
				{
					ToastUtils.shortgmsg(context, "生成资料为空");
				}
				break;
		}
	}

	/**
	 * @描述 显示销项界面
	 */
	private void showOutPut()
	{
		// Builds the pin-off opinion dialog; show() is called before window.setContentView so the
		// dialog's own content setup on first show does not replace dialog_output.
		final AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(context).create();
		EditText editText = new EditText(context);
		alertDialog.setView(editText);
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		// The dialog is made 60dp narrower than the screen; if Util.dip2px returns 180 for 60dp, a
		// 1080-pixel-wide screen gives a 900-pixel dialog.
		params.width = screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(params);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_output);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
		final EditText et_reason = (EditText) window.findViewById(R.id.et_reason);
		TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) window.findViewById(R.id.tv_submit);
		tv_title.setText("销项意见");
		tv_cancle.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String reason = et_reason.getText().toString();
				// An empty opinion keeps the dialog open with a toast; otherwise the dialog closes
				// and the opinion is posted with status 5, the 已销项 stage.
				if (StringUtil.isNullOrEmpty(reason))
				{
					ToastUtils.shortgmsg(context, "销项意见不能为空");
				}
				else
				{
					alertDialog.dismiss();
					jtSafetyDangerPin(5, reason);
				}
			}
		});
	}

	/**
	 * @描述 bindListener
	 */
	private void bindListener()
	{
		// The activity itself is the listener for all six views, so their clicks arrive in
		// onClick.
		tv_output.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		iv_responsibility_qianming.setOnClickListener(this);
		ll_zhenggai_user.setOnClickListener(this);
		iv_check_record_table.setOnClickListener(this);
		iv_generating_data.setOnClickListener(this);
	}

	/**
	 * @描述 发送给整改人
	 */
	private void jtSafetyDangerSend()
	{
		// Posts the send step: status "2", the record id, the chosen rectifier and unit, and the
		// signature image file; the token goes in the Authorization header.
		String url = ConstantUtils.jtQualityDailySend;
		String token = SpUtils.getInstance(context).get("token", null);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("safety_environment_inspection_id", safety_environment_inspection_id);
		params.addBodyParameter("status", "2");
		// Requires a rectifier pick first and then a signature; missing either shows a toast and
		// sends nothing.
		if (change_user != null)
		{
			params.addBodyParameter("change_unit", change_unit);
			if (change_user != null)
			{
				params.addBodyParameter("change_user", change_user);
				if (picPath != null && !"".equals(picPath))
				{
					params.addBodyParameter("sign", new File(picPath));
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
					{

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo)
						{
							UtilLog.e("tag", responseInfo.result.toString());
							loadSuccess();
							JSONObject json;
							try
							{
								json = new JSONObject(responseInfo.result);
								String errcode = json.getString("errcode");
								String msg = json.getString("msg");
								// On errcode "200" the screen reloads, and the now status 2 record
								// renders the rectification panel read-only; any other code shows
								// the server's msg.
								if (errcode.equals("200"))
								{
									ToastUtils.shortgmsg(context, "发送成功");
									getData();
								}
								else
								{
									ToastUtils.shortgmsg(context, msg);
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg)
						{
							// Network failure only shows a toast; change_user, change_unit and
							// picPath stay set so the user can tap send again.
							ToastUtils.shortgmsg(context, "发送失败,");
						}
					});
				}
				else
				{
					ToastUtils.shortgmsg(context, "必须先签字");
				}
			}
			else
			{
				ToastUtils.shortgmsg(context, "请选择整改人");
			}
		}
		else
		{
			ToastUtils.shortgmsg(context, "请选择整改人");
		}

	}

	/**
	 * @描述 bindViews
	 */
	private void bindViews()
	{
		// Must run after setViewTitleAndLoad has inflated activity_safety_environmental_detail,
		// since each lookup searches that layout.
		ll_project = (LinearLayout) findViewById(R.id.ll_project);
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_create_unit_name = (TextView) findViewById(R.id.tv_create_unit_name);
		iv_create_qianming = (ImageView) findViewById(R.id.iv_create_qianming);
		hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
		ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
		ll_zhenggai = (LinearLayout) findViewById(R.id.ll_zhenggai);
		tv_responsibility_unit_name = (TextView) findViewById(R.id.tv_responsibility_unit_name);
		iv_responsibility_user_name = (ImageView) findViewById(R.id.iv_responsibility_user_name);
		iv_responsibility_qianming = (ImageView) findViewById(R.id.iv_responsibility_qianming);
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_output = (TextView) findViewById(R.id.tv_output);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_type_name = (TextView) findViewById(R.id.tv_type_name);
		ll_zhenggai_user = (LinearLayout) findViewById(R.id.ll_zhenggai_user);
		ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
		tv_reply_time = (TextView) findViewById(R.id.tv_reply_time);
		tv_reply_content = (TextView) findViewById(R.id.tv_reply_content);
		hsv_reply_pic = (HorizontalScrollView) findViewById(R.id.hsv_reply_pic);
		ll_reply_pic_list = (LinearLayout) findViewById(R.id.ll_reply_pic_list);
		iv_reply_qianming = (ImageView) findViewById(R.id.iv_reply_qianming);
		tv_reply_unit_name = (TextView) findViewById(R.id.tv_reply_unit_name);
		ll_change_reason = (LinearLayout) findViewById(R.id.ll_change_reason);
		ll_review = (LinearLayout) findViewById(R.id.ll_review);
		tv_review_time = (TextView) findViewById(R.id.tv_review_time);
		tv_review_content = (TextView) findViewById(R.id.tv_review_content);
		hsv_review_pic = (HorizontalScrollView) findViewById(R.id.hsv_review_pic);
		tv_review_unit_name = (TextView) findViewById(R.id.tv_review_unit_name);
		iv_review_qianming = (ImageView) findViewById(R.id.iv_review_qianming);
		ll_output = (LinearLayout) findViewById(R.id.ll_output);
		tv_output_time = (TextView) findViewById(R.id.tv_output_time);
		tv_output_content = (TextView) findViewById(R.id.tv_output_content);
		tv_output_unit_name = (TextView) findViewById(R.id.tv_output_unit_name);
		iv_output_qianming = (ImageView) findViewById(R.id.iv_output_qianming);
		tv_output_content_desc = (TextView) findViewById(R.id.tv_output_content_desc);
		ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
		ll_yinpin = (LinearLayout) findViewById(R.id.ll_yinpin);
		ll_shipin = (LinearLayout) findViewById(R.id.ll_shipin);
		hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
		hsv_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_yinpin);
		hsv_shipin = (HorizontalScrollView) findViewById(R.id.hsv_shipin);
		ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
		ll_yinpin_list = (LinearLayout) findViewById(R.id.ll_yinpin_list);
		ll_shipin_list = (LinearLayout) findViewById(R.id.ll_shipin_list);
		fv_fujian = (FujianView) findViewById(R.id.fv_fujian);
		ll_reply_pic = (LinearLayout) findViewById(R.id.ll_reply_pic);
		ll_reply_yinpin = (LinearLayout) findViewById(R.id.ll_reply_yinpin);
		ll_reply_shipin = (LinearLayout) findViewById(R.id.ll_reply_shipin);
		hsv_reply_pic = (HorizontalScrollView) findViewById(R.id.hsv_reply_pic);
		hsv_reply_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_reply_yinpin);
		hsv_reply_shipin = (HorizontalScrollView) findViewById(R.id.hsv_reply_shipin);
		ll_reply_pic_list = (LinearLayout) findViewById(R.id.ll_reply_pic_list);
		ll_reply_yinpin_list = (LinearLayout) findViewById(R.id.ll_reply_yinpin_list);
		ll_reply_shipin_list = (LinearLayout) findViewById(R.id.ll_reply_shipin_list);
		fv_reply_fujian = (FujianView) findViewById(R.id.fv_reply_fujian);
		ll_review_pic = (LinearLayout) findViewById(R.id.ll_review_pic);
		ll_review_yinpin = (LinearLayout) findViewById(R.id.ll_review_yinpin);
		ll_review_shipin = (LinearLayout) findViewById(R.id.ll_review_shipin);
		hsv_review_pic = (HorizontalScrollView) findViewById(R.id.hsv_review_pic);
		hsv_review_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_review_yinpin);
		hsv_review_shipin = (HorizontalScrollView) findViewById(R.id.hsv_review_shipin);
		ll_review_pic_list = (LinearLayout) findViewById(R.id.ll_review_pic_list);
		ll_review_yinpin_list = (LinearLayout) findViewById(R.id.ll_review_yinpin_list);
		ll_review_shipin_list = (LinearLayout) findViewById(R.id.ll_review_shipin_list);
		fv_review_fujian = (FujianView) findViewById(R.id.fv_review_fujian);
		ll_output_pic = (LinearLayout) findViewById(R.id.ll_output_pic);
		ll_output_yinpin = (LinearLayout) findViewById(R.id.ll_output_yinpin);
		ll_output_shipin = (LinearLayout) findViewById(R.id.ll_output_shipin);
		hsv_output_pic = (HorizontalScrollView) findViewById(R.id.hsv_output_pic);
		hsv_output_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_output_yinpin);
		hsv_output_shipin = (HorizontalScrollView) findViewById(R.id.hsv_output_shipin);
		ll_output_pic_list = (LinearLayout) findViewById(R.id.ll_output_pic_list);
		ll_output_yinpin_list = (LinearLayout) findViewById(R.id.ll_output_yinpin_list);
		ll_output_shipin_list = (LinearLayout) findViewById(R.id.ll_output_shipin_list);
		fv_output_fujian = (FujianView) findViewById(R.id.fv_output_fujian);
		iv_check_record_table = (ImageView) findViewById(R.id.iv_check_record_table);
		iv_generating_data = (ImageView) findViewById(R.id.iv_generating_data);
		ll_new_file = (LinearLayout) findViewById(R.id.ll_new_file);
	}

	private void fetchIntent()
	{
		// The record id comes from the launching intent; a missing extra gives null and a detail
		// URL ending in "/null".
		safety_environment_inspection_id = getIntent().getStringExtra("safety_environment_inspection_id");
		local_user_id = SpUtils.getInstance(context).get("user_id", null);
		internal_control=getIntent().getIntExtra("internal_control",0);
	}

	/**
	 * Finds a signature for the send step: a stored server signature is downloaded and used, and
	 * when none can be obtained the user is sent to BaseSignatureActivity to draw one, which
	 * returns under TO_SIGN.
	 */
	private void getSignature()
	{
		String token = SpUtils.getInstance(context).getString("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException error, String errorMsg)
			{
				// 没有/获取失败/用户未设置--跳转到创建页面
				Intent intent = new Intent(context, BaseSignatureActivity.class);
				startActivityForResult(intent, TO_SIGN);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				UtilLog.e("tag", responseInfo.result.toString());
				try
				{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (errcode.equals("200"))
					{
						SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
						HttpUtils httpUtils = new HttpUtils();
						// A 200 reply with no SignatureInfo or an empty signature URL also opens
						// the drawing screen.
						if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature()))
						{
							// 没有--跳转到创建页面
							Intent intent = new Intent(context, BaseSignatureActivity.class);
							startActivityForResult(intent, TO_SIGN);
						}
						else
						{
							// 获取签名文件
							final String signPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
							File file = new File(signPath);
							if (file.exists())
							{
								file.delete();
							}
							// 下载图片
							httpUtils.download(signature.getSignature(), signPath, true, false, new RequestCallBack<File>()
							{

								@Override
								public void onStart()
								{

								}

								@Override
								public void onLoading(long total, long current, boolean isUploading)
								{

								}

								@Override
								public void onFailure(HttpException error, String errorMsg)
								{
									// 签名下载失败
									Log.e("TAG", "BaseSignatureManage下载失败==");
									// 跳转到创建页面
									Intent intent = new Intent(context, BaseSignatureActivity.class);
									startActivityForResult(intent, TO_SIGN);
									picPath = "";
								}

								@Override
								public void onSuccess(ResponseInfo<File> fileInfo)
								{
									// picPath is set only after the file is fully downloaded, so
									// the send and pin-off posts never read a partial file.
									picPath = signPath;
									ImageLoader.getInstance().displayImage("file://" + picPath, iv_responsibility_user_name);
								}
							});

						}
					}
					else
					{
						// A non-200 code only shows a toast; picPath keeps its previous value.
						ToastUtils.shortgmsg(context, "请求失败");
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * @描述 动态添加图片或音视频到界面上
	 */
	private void addPicToView(LinearLayout targetview, final String mime, final String mime_type)
	{
		// Adds one 60dp square thumbnail with a 10dp right margin to targetview; mime holds the
		// file's location, used both as the image source and as the URI opened on click.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Pictures load from mime with isloading as the failure image; videos and audio get fixed
		// thumbnail drawables; other types keep the layout's default image.
		if ("1".equals(mime_type))
		{
			// 图片
			BitmapUtils bitmapUtils2 = new BitmapUtils(getApplicationContext());
			bitmapUtils2.configDefaultLoadFailedImage(R.drawable.isloading);
			bitmapUtils2.display(iv, mime);
		}
		else if ("2".equals(mime_type))
		{
			// 视频
			iv.setImageDrawable(getResources().getDrawable(R.drawable.luxiang_suoluetu));
		}
		else if ("3".equals(mime_type))
		{
			// 音频
			iv.setImageDrawable(getResources().getDrawable(R.drawable.luyin_suoluetu));
		}
		// The upload marker of the shared item layout is hidden because these thumbnails only
		// display existing files.
		iv_mark.setVisibility(View.INVISIBLE);
		view.setTag(targetview.getChildCount() - 1);
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A picture opens full screen as a one-item list starting at index 0, so the
				// viewer cannot page to the other thumbnails of the same strip.
				if ("1".equals(mime_type))
				{

					Intent intent = new Intent(context, PicFullScreenShowActivity.class);
					List<String> list = new ArrayList<String>();
					list.add(mime);
					intent.putExtra("imgPath", (Serializable) list);
					intent.putExtra("startIndex", 0);
					startActivity(intent);
				}
				else if ("2".equals(mime_type))
				{
					// 视频
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(mime), "video/*");
					Util.openSanfangIntent(context, intent);
				}
				else if ("3".equals(mime_type))
				{
					// 音频
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(mime), "audio/MP3");
					Util.openSanfangIntent(context, intent);
				}
			}
		});
		targetview.addView(view, params);
	}

	/**
	 * @描述 动态添加回复理由
	 */
	private void addReasonToView(String typeInfo)
	{
		// Appends one reason tag to ll_change_reason: 5dp padding and 5dp margins, the
		// selector_reason background, and selected so the selector draws its selected state.
		TextView tv_reason = new TextView(context);
		tv_reason.setText(typeInfo);
		int padding = Util.dip2px(context, 5);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(padding, padding, padding, padding);
		tv_reason.setPadding(padding, padding, padding, padding);
		tv_reason.setLayoutParams(params);
		tv_reason.setBackground(getResources().getDrawable(R.drawable.selector_reason));
		tv_reason.setSelected(true);
		ll_change_reason.addView(tv_reason);
	}

	/**
	 * @描述 提交回复/复查/销项
	 */
	private void jtSafetyDangerPin(final int status, String reason)
	{
		// Uploads a stage result as a Volley multipart request: the record id, the numeric status,
		// the opinion, the signature file name under "sign" and the file itself in the "files"
		// list.
		String url = ConstantUtils.jtQualityDailyPin;
		final String token = SpUtils.getInstance(context).get("token", null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("safety_environment_inspection_id", safety_environment_inspection_id);
		map.put("status", status + "");
		// Concatenating with "" turns a null reason into the text "null"; showOutPut passes only
		// non-empty opinions.
		map.put("opinion", reason + "");
		ArrayList<File> list = new ArrayList<File>();
		// Without a signature nothing is sent and only a toast appears.
		if (picPath != null && !"".equals(picPath))
		{
			map.put("sign", new File(picPath).getName());
			list.add(new File(picPath));
			final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
			dialog.show();
			// Each call makes its own RequestQueue, and both callbacks stop it once the single
			// request has finished.
			final RequestQueue mQueue = Volley.newRequestQueue(context);
			MultipartRequest request = new MultipartRequest(url, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					dialog.dismiss();
					mQueue.stop();
					// Error toasts depend on the status sent: 3 reply, 4 review, 5 pin-off.
					if (status == 3)
					{
						ToastUtils.shortgmsg(context, "回复失败,请检查网络");
					}
					else if (status == 4)
					{
						ToastUtils.shortgmsg(context, "复查失败,请检查网络");
					}
					else if (status == 5)
					{
						ToastUtils.shortgmsg(context, "销项失败,请检查网络");
					}
				}
			}, new Response.Listener()
			{
				@Override
				public void onResponse(Object response)
				{
					UtilLog.e("tag", "返回的结果" + response);
					dialog.dismiss();
					mQueue.stop();
					JSONObject json;
					try
					{
						json = new JSONObject(response.toString());
						String errcode = json.getString("errcode");
						String msg = json.getString("msg");
						if (errcode.equals("200"))
						{
							if (status == 3)
							{
								ToastUtils.shortgmsg(context, "回复成功");
							}
							else if (status == 4)
							{
								ToastUtils.shortgmsg(context, "复查成功");
							}
							else if (status == 5)
							{
								ToastUtils.shortgmsg(context, "销项成功");
							}
							// Success returns RESULT_OK and closes this screen rather than
							// reloading, so the list that opened it can refresh.
							Intent intent = getIntent();
							setResult(RESULT_OK, intent);
							finish();
						}
						else
						{
							// A non-200 code shows the server's msg and keeps the screen open;
							// unreadable JSON is only printed.
							ToastUtils.shortgmsg(context, msg);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}, "files", list, map)
			{
				/**
				 * 重写getHeaders()方法，更改请求头，authorization验证
				 */
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError
				{
					// Volley takes request headers from getHeaders, so the token is added here
					// rather than as a form field.
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", token);
					return headers;
				}
			};
			// 请求超时10秒，不重试
			request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
			mQueue.add(request);
		}
		else
		{
			ToastUtils.shortgmsg(context, "签名不能为空");
		}
	}
}
