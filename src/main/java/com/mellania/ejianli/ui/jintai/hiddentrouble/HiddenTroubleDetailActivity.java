/*
 * Shows one safety hazard record, fetched by id, and lets the current user act on it according to
 * the record's workflow status. onCreate reads the id and the stored user id, binds views and
 * listeners, and then calls getData, which loads the record into getjtSafetyDanger. parseData
 * always fills the base section, then uses status "1" to "5" to add the assignment, reply, review
 * and close-out sections, each sorting its files into picture, video, audio and attachment rows.
 * Which actions appear depends on whether the stored user id matches the record's duty_user or
 * change_user. The click handlers and the two upload methods share picPath, change_user,
 * change_unit and is_danger.
 */
package com.mellania.ejianli.ui.jintai.hiddentrouble;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mellania.ejianli.bean.GetjtSafetyDanger;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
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
 * 隐患详情
 *
 */
public class HiddenTroubleDetailActivity extends BaseActivity
{

	private HorizontalScrollView hsv_pic;
	private LinearLayout ll_project;
	//责任人签名
	private ImageView iv_responsibility_user_name;
	//隐患状态
	private TextView tv_status;
	//项目名称
	private TextView tv_project_name;
	//隐患名称
	private TextView tv_title;
	//整改负责人
	private LinearLayout ll_zhenggai_user;
	//整改人
	private TextView tv_user;
	//落实完成-》回复
	private TextView tv_send;
	//复查完成-》销项
	private TextView tv_output;
	//是否是隐患
	private TextView tv_hidden_trouble;
	//无隐患
	private TextView tv_no_hidden_trouble;
	//隐患描述
	private TextView tv_content;
	//隐患地址
	private TextView tv_address;
	//隐患类型
	private TextView tv_type_name;
	//责任单位
	private TextView tv_responsibility_unit_name;
	//上传图片
	private LinearLayout ll_pic_list;
	private LinearLayout ll_pic;
	//隐患显示
	private LinearLayout ll_zhenggai;
	//填报单位
	private TextView tv_create_unit_name;
	//责任人签名
	private ImageView iv_responsibility_qianming;
	//填报人签名
	private ImageView iv_create_qianming;
	/**
	 * Unit id of the person picked in the TO_USER result. It stays null until a pick returns, and
	 * jtSafetyDangerSend reports an error instead of sending while it is null.
	 */
	private String change_unit;
	/**
	 * User id from the same pick. jtSafetyDangerSend checks it only after change_unit is known to
	 * be set.
	 */
	private String change_user;
	//回复
	private LinearLayout ll_reply;
	//回复人
	private TextView tv_reply_unit_name;
	//回复时间
	private TextView tv_reply_time;
	//回复内容
	private TextView tv_reply_content;
	//回复图片
	private HorizontalScrollView hsv_reply_pic;
	//回复图片
	private LinearLayout ll_reply_pic_list;
	//回复人签名
	private ImageView iv_reply_qianming;
	//回复原因
	private LinearLayout ll_change_reason;
	//复查
	private LinearLayout ll_review;
	private LinearLayout ll_review_list;
	//复查人
	private TextView tv_review_unit_name;
	//复查人签名
	private ImageView iv_review_qianming;
	//复查时间
	private TextView tv_review_time;
	//复查内容
	private TextView tv_review_content;
	//复查上传图片
	private HorizontalScrollView hsv_review_pic;
	//销项
	private LinearLayout ll_output;
	private LinearLayout ll_output_list;
	//销项人
	private TextView tv_output_unit_name;
	//销项人签名
	private ImageView iv_output_qianming;
	//销项时间
	private TextView tv_output_time;
	//销项意见
	private TextView tv_output_content;
	//是否是隐患
	private TextView tv_output_no_hidden_trouble;
	private TextView tv_output_hidden_trouble;
	/**
	 * Logged-in user id read from storage in fetchIntent. equals is called on it directly in
	 * parseData, onRight1Click and the section parsers, so these checks expect a stored id to
	 * exist.
	 */
	private String local_user_id;
	/**
	 * Record id taken from the launching intent. It is appended to the fetch URL and sent in the
	 * body of every upload from this screen.
	 */
	private String safety_danger_id;
	/**
	 * Request codes matched in onActivityResult. TO_REPLY (3) and TO_REVIEW (4) are declared
	 * further down, and all five values must stay distinct for the switch to route results
	 * correctly.
	 */
	private final int TO_SIGN = 1;
	private final int TO_USER = 2;
	private final int TO_OUTPUT = 5;
	/**
	 * Hazard flag sent to the server, "1" meaning hazard and "2" meaning not a hazard. The toggles
	 * set it, and parseData presets it to "1" for the duty user at status "1"; otherwise it stays
	 * null until a toggle is tapped.
	 */
	private String is_danger;
	/**
	 * Record from the last successful load; null until then. onClick and onRight1Click read it
	 * without a null check, so they rely on a completed load.
	 */
	private GetjtSafetyDanger getjtSafetyDanger;
	private HorizontalScrollView hsv_output_pic;
	/**
	 * Local path of the signature image, where empty means no signature yet. It is filled either
	 * by the TO_SIGN result or by a finished download in getSignature, and both upload methods
	 * refuse to run without it.
	 */
	private String picPath = "";
	/**
	 * Hazard marker row inside the close-out section. parseOutPutData shows it only when the
	 * assignment block ll_zhenggai is hidden.
	 */
	private LinearLayout ll_output_hidden_trouble;
	private TextView tv_output_content_desc;
	private HorizontalScrollView hsv_yinpin;
	private HorizontalScrollView hsv_shipin;
	private HorizontalScrollView hsv_reply_yinpin;
	private HorizontalScrollView hsv_reply_shipin;
	private HorizontalScrollView hsv_review_yinpin;
	private HorizontalScrollView hsv_review_shipin;
	private HorizontalScrollView hsv_output_yinpin;
	private HorizontalScrollView hsv_output_shipin;
	private LinearLayout ll_yinpin;
	private LinearLayout ll_shipin;
	private LinearLayout ll_yinpin_list;
	private LinearLayout ll_shipin_list;
	private FujianView fv_fujian;
	private LinearLayout ll_reply_pic;
	private LinearLayout ll_reply_yinpin;
	private LinearLayout ll_reply_shipin;
	private LinearLayout ll_reply_yinpin_list;
	private LinearLayout ll_reply_shipin_list;
	private FujianView fv_reply_fujian;
	private LinearLayout ll_review_pic;
	private LinearLayout ll_review_yinpin;
	private LinearLayout ll_review_shipin;
	private LinearLayout ll_review_pic_list;
	private LinearLayout ll_review_yinpin_list;
	private LinearLayout ll_review_shipin_list;
	private FujianView fv_review_fujian;
	private LinearLayout ll_output_pic;
	private LinearLayout ll_output_yinpin;
	private LinearLayout ll_output_shipin;
	private LinearLayout ll_output_pic_list;
	private LinearLayout ll_output_yinpin_list;
	private LinearLayout ll_output_shipin_list;
	private FujianView fv_output_fujian;
	private final int TO_REPLY = 3;
	private final int TO_REVIEW = 4;
	private int internal_control;

	/**
	 * The order is required: fetchIntent supplies the ids, bindViews must assign every view field
	 * before bindListener and the parse methods touch them, and getData starts the network load
	 * last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_hidden_trouble_detail);
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getData();
	}


	/**
	 * Only OK results that carry data are handled; a cancelled child screen leaves the view
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null)
		{
			switch (requestCode)
			{
				case TO_SIGN:
					picPath = data.getStringExtra("path");
					ImageLoader.getInstance().displayImage("file://" + picPath, iv_responsibility_user_name);
					break;
				case TO_USER:
					// The picker is expected to return a non-empty list. Only its first user is
					// used: the name is shown in tv_user, and the user and unit ids are kept for
					// jtSafetyDangerSend.
					List<ReturnUser> reusers = new ArrayList<ReturnUser>();
					reusers = (List<ReturnUser>) data.getSerializableExtra("users");
					tv_user.setText(reusers.get(0).user_name);
					change_user = reusers.get(0).user_id;
					change_unit = reusers.get(0).unit_id;
					break;
				// After a reply, review or close-out screen succeeds, the caller gets this
				// screen's own intent back as OK, and the record is reloaded because its status
				// has changed on the server.
				case TO_REPLY:
					Intent reply = getIntent();
					setResult(RESULT_OK, reply);
					getData();
					break;
				case TO_REVIEW:
					Intent review = getIntent();
					setResult(RESULT_OK, review);
					getData();
					break;
				case TO_OUTPUT:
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
	 * Fetches the record with a GET to the base endpoint plus "/" plus the id, sending the stored
	 * token as the Authorization header. On errcode "200" the msg text is mapped by Gson onto
	 * GetjtSafetyDanger and drawn by parseData. Any other code or a null mapping shows the no-data
	 * state, and a transport failure shows the no-network state. It is called again after each
	 * successful child action or send.
	 */
	private void getData()
	{
		String url = ConstantUtils.getjtSafetyDanger + "/" + safety_danger_id;
		String token = SpUtils.getInstance(context).get("token", null);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		// The loading state started here is ended by loadSuccess, loadNoData or loadNonet in the
		// callbacks below.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				try
				{
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200"))
					{
						// msg is read as text and handed to Gson, which maps it onto the record
						// fields; a null result counts as no data.
						getjtSafetyDanger = JsonUtils.ToGson(msg, GetjtSafetyDanger.class);
						if (getjtSafetyDanger != null)
						{
							parseData();
						} else
						{
							loadNoData();
						}
					} else
					{
						loadNoData();
					}

				} catch (JSONException e)
				{
					// A body that is not valid JSON shows the no-data state, as loadSuccess has
					// already been called above.
					e.printStackTrace();
					loadNoData();
				}
			}

			@Override
			public void onFailure(HttpException e, String s)
			{
				// On a network failure getjtSafetyDanger keeps any record loaded earlier, so the
				// click handlers still see the previous data.
				loadNonet();
			}
		});
	}

	/**
	 * The base section is always filled first, then the status string decides which sections
	 * appear. For example, at status "4" every section is hidden first; then parseSendData shows
	 * ll_zhenggai, parseReplyData shows ll_reply and parseReviewData shows ll_review, while
	 * close-out stays hidden. Each status string is compared with "x".equals, so a null status
	 * falls through to the last branch.
	 */
	private void parseData()
	{
		parseBaseData();
		if ("1".equals(getjtSafetyDanger.status))
		{
			//未处理
			tv_status.setText("未处理");
			tv_status.setBackground(getResources().getDrawable(R.color.bg_gray_change));
			tv_status.setVisibility(View.VISIBLE);
			// Only the duty user gets the editable assignment block. "Hazard" is preselected and
			// is_danger is set to "1" to match, so a send without touching the toggles still
			// carries a value. The responsible unit shown is the stored unit_name of the logged-in
			// user.
			if (local_user_id.equals(getjtSafetyDanger.duty_user))
			{
				//整改负责人
				ll_zhenggai.setVisibility(View.VISIBLE);
				tv_hidden_trouble.setVisibility(View.VISIBLE);
				tv_no_hidden_trouble.setVisibility(View.VISIBLE);
				tv_hidden_trouble.setSelected(true);
				is_danger = "1";
				tv_responsibility_unit_name.setText(SpUtils.getInstance(context).getString("unit_name", null));
			} else
			{
				//普通用户,则隐患不可操作
				ll_zhenggai.setVisibility(View.GONE);
				tv_hidden_trouble.setVisibility(View.VISIBLE);
				tv_no_hidden_trouble.setVisibility(View.VISIBLE);
			}
			ll_reply.setVisibility(View.GONE);
			ll_output.setVisibility(View.GONE);
			ll_review.setVisibility(View.GONE);
		} else if ("2".equals(getjtSafetyDanger.status))
		{
			//已发送
			tv_status.setText("已发送");
			tv_status.setBackground(getResources().getDrawable(R.color.bg_green_change));
			tv_status.setVisibility(View.VISIBLE);
			ll_zhenggai.setVisibility(View.GONE);
			ll_reply.setVisibility(View.GONE);
			ll_output.setVisibility(View.GONE);
			ll_review.setVisibility(View.GONE);
			parseSendData();

		} else if ("3".equals(getjtSafetyDanger.status))
		{
			//已回复
			tv_status.setText("已回复");
			tv_status.setBackground(getResources().getDrawable(R.color.bg_green_change));
			tv_status.setVisibility(View.VISIBLE);
			ll_zhenggai.setVisibility(View.GONE);
			ll_reply.setVisibility(View.GONE);
			ll_output.setVisibility(View.GONE);
			ll_review.setVisibility(View.GONE);
			parseSendData();
			parseReplyData();

		} else if ("4".equals(getjtSafetyDanger.status))
		{
			//已复查
			tv_status.setText("已复查");
			tv_status.setBackground(getResources().getDrawable(R.color.bg_green_change));
			tv_status.setVisibility(View.VISIBLE);
			ll_zhenggai.setVisibility(View.GONE);
			ll_reply.setVisibility(View.GONE);
			ll_output.setVisibility(View.GONE);
			ll_review.setVisibility(View.GONE);
			parseSendData();
			parseReplyData();
			parseReviewData();

		} else if ("5".equals(getjtSafetyDanger.status))
		{
			//已销项
			tv_status.setText("已销项");
			tv_status.setBackground(getResources().getDrawable(R.color.bg_blue));
			tv_status.setVisibility(View.VISIBLE);
			ll_zhenggai.setVisibility(View.GONE);
			ll_reply.setVisibility(View.GONE);
			ll_review.setVisibility(View.GONE);
			ll_output.setVisibility(View.VISIBLE);
			// At status "5" each earlier section is drawn only when its signature field is
			// non-empty. A stage that was skipped, such as the direct close-out that onClick
			// allows for a non-hazard, therefore leaves no empty section behind.
			if ((getjtSafetyDanger.duty_user_sign != null) && !("".equals(getjtSafetyDanger.duty_user_sign)))
			{
				parseSendData();
			}
			if ((getjtSafetyDanger.change_user_sign != null) && !("".equals(getjtSafetyDanger.change_user_sign)))
			{
				parseReplyData();
			}
			if ((getjtSafetyDanger.check_sign != null) && !("".equals(getjtSafetyDanger.check_sign)))
			{
				parseReviewData();
			}
			// This must run after the calls above, because parseOutPutData decides whether to show
			// its own hazard marker by checking whether parseSendData made ll_zhenggai visible.
			parseOutPutData();
		} else
		{
			// An unknown or null status hides all four sections and leaves tv_status as it was.
			ll_zhenggai.setVisibility(View.GONE);
			ll_reply.setVisibility(View.GONE);
			ll_review.setVisibility(View.GONE);
			ll_output.setVisibility(View.GONE);
		}
	}

	//解析基础数据
	private void parseBaseData()
	{
		// Fills the fields every status shares, then shows the reporter's signature through
		// BitmapUtils. The same image is used as both the loading placeholder and the failure
		// placeholder.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		tv_project_name.setText(getjtSafetyDanger.duty_project_name);
		tv_title.setText(getjtSafetyDanger.title);
		tv_content.setText(getjtSafetyDanger.content);
		tv_address.setText(getjtSafetyDanger.position);
		tv_create_unit_name.setText(getjtSafetyDanger.originate_unit_name);
		tv_type_name.setText(getjtSafetyDanger.type_name);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
		bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
		bitmapUtils.display(iv_create_qianming, getjtSafetyDanger.originate_user_sign);
		//安全隐患,假如不是的话，需要显示隐患项目
		if ("1".equals(getjtSafetyDanger.danger_type))
		{
			// A danger_type of "1" hides the project row. Any other value, including null, shows
			// it.
			ll_project.setVisibility(View.GONE);
		} else
		{
			ll_project.setVisibility(View.VISIBLE);
		}
		//填报的图片="1",不是图片、视频、音频的数据放到附件中
		if ((getjtSafetyDanger.danger_files != null) && (getjtSafetyDanger.danger_files.size() > 0))
		{
			// The rows are cleared before filling, because getData reruns after every action and
			// would otherwise append duplicate thumbnails.
			ll_pic_list.removeAllViews();
			ll_yinpin_list.removeAllViews();
			ll_shipin_list.removeAllViews();
			List<DefineFile> fv_list = new ArrayList<>();
			// Files are sorted by mime_type: "1" goes to the picture row, "2" to the video row,
			// and "3" to the audio row. Anything else, including null, becomes a non-selectable
			// DefineFile for the attachment view.
			for (int i = 0; i < getjtSafetyDanger.danger_files.size(); i++)
			{
				if ("1".equals(getjtSafetyDanger.danger_files.get(i).mime_type))
				{//mime_type=1,为图片
					addPicToView(ll_pic_list, getjtSafetyDanger.danger_files.get(i).mime, getjtSafetyDanger.danger_files.get(i).mime_type);
				} else if ("2".equals(getjtSafetyDanger.danger_files.get(i).mime_type))
				{//视频
					addPicToView(ll_shipin_list, getjtSafetyDanger.danger_files.get(i).mime, getjtSafetyDanger.danger_files.get(i).mime_type);
				} else if ("3".equals(getjtSafetyDanger.danger_files.get(i).mime_type))
				{//音频
					addPicToView(ll_yinpin_list, getjtSafetyDanger.danger_files.get(i).mime, getjtSafetyDanger.danger_files.get(i).mime_type);
				} else
				{//附件
					DefineFile defineFile = new DefineFile();
					defineFile.mime = getjtSafetyDanger.danger_files.get(i).mime;
					defineFile.name = getjtSafetyDanger.danger_files.get(i).name;
					// Concatenating with "" turns the id into the string that DefineFile expects.
					defineFile.fileId = "" + getjtSafetyDanger.danger_files.get(i).safety_danger_mime_id;
					defineFile.isCanSelect = false;
					fv_list.add(defineFile);
				}
			}

			// Each row's visibility follows its child count. For example, files typed "1", "1" and
			// "4" give two picture thumbnails, hidden audio and video rows, and one attachment
			// entry.
			if (ll_pic_list.getChildCount() == 0)
			{//不显示
				ll_pic.setVisibility(View.GONE);
			} else
			{
				ll_pic.setVisibility(View.VISIBLE);
			}
			if (ll_yinpin_list.getChildCount() == 0)
			{//不显示
				ll_yinpin.setVisibility(View.GONE);
			} else
			{
				ll_yinpin.setVisibility(View.VISIBLE);
			}
			if (ll_shipin_list.getChildCount() == 0)
			{//不显示
				ll_shipin.setVisibility(View.GONE);
			} else
			{
				ll_shipin.setVisibility(View.VISIBLE);
			}
			// The attachment view is filled and shown only when at least one file fell into the
			// final else branch.
			if (fv_list.size() == 0)
			{
				fv_fujian.setVisibility(View.GONE);
			} else
			{
				fv_fujian.setData(this, fv_list, true, false, 0);
				fv_fujian.setCopyButtonVisivble(View.GONE);
				fv_fujian.setVisibility(View.VISIBLE);
				fv_fujian.setText("附件");
			}
		} else
		{
			// With no files at all, the four file rows are hidden. Their old children are not
			// removed here, but the rows are gone.
			ll_pic.setVisibility(View.GONE);
			ll_yinpin.setVisibility(View.GONE);
			ll_shipin.setVisibility(View.GONE);
			fv_fujian.setVisibility(View.GONE);
		}
		//固定设置右侧文字为空
		setRight1Text("");
	}

	//解析销项数据
	private void parseOutPutData()
	{
		// The close-out date is formatted only when pin_time is present. pin_opinion switches both
		// the text and its label together, so an empty opinion leaves no orphan label.
		if (getjtSafetyDanger.pin_time != null)
		{
			tv_output_time.setText("" + TimeTools.parseTime(getjtSafetyDanger.pin_time, TimeTools.ZI_YMD));
		}
		if (!TextUtils.isEmpty(getjtSafetyDanger.pin_opinion))
		{
			//销项意见
			tv_output_content.setText("" + getjtSafetyDanger.pin_opinion);
			tv_output_content.setVisibility(View.VISIBLE);
			tv_output_content_desc.setVisibility(View.VISIBLE);
		} else
		{
			//销项意见
			tv_output_content.setVisibility(View.GONE);
			tv_output_content_desc.setVisibility(View.GONE);
		}
		//销项人
		tv_output_unit_name.setText(getjtSafetyDanger.duty_unit_name);
		// The signature of whoever closed the record out, shown with the same placeholder image as
		// the other sections.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
		bitmapUtils.display(iv_output_qianming, getjtSafetyDanger.pin_sign);
		//销项的附图
		if ((getjtSafetyDanger.pin_files != null) && (getjtSafetyDanger.pin_files.size() > 0))
		{
			// These rows use the same mime_type sorting as parseBaseData, with the close-out rows
			// cleared first for the same reload reason.
			ll_output_pic_list.removeAllViews();
			ll_output_shipin_list.removeAllViews();
			ll_output_yinpin_list.removeAllViews();
			List<DefineFile> fv_list = new ArrayList<>();
			for (int i = 0; i < getjtSafetyDanger.pin_files.size(); i++)
			{
				if ("1".equals(getjtSafetyDanger.pin_files.get(i).mime_type))
				{//mime_type=1,为图片
					addPicToView(ll_output_pic_list, getjtSafetyDanger.pin_files.get(i).mime, getjtSafetyDanger.pin_files.get(i).mime_type);
				} else if ("2".equals(getjtSafetyDanger.pin_files.get(i).mime_type))
				{//视频
					addPicToView(ll_output_shipin_list, getjtSafetyDanger.pin_files.get(i).mime, getjtSafetyDanger.pin_files.get(i).mime_type);
				} else if ("3".equals(getjtSafetyDanger.pin_files.get(i).mime_type))
				{//音频
					addPicToView(ll_output_yinpin_list, getjtSafetyDanger.pin_files.get(i).mime, getjtSafetyDanger.pin_files.get(i).mime_type);
				} else
				{//附件
					DefineFile defineFile = new DefineFile();
					defineFile.mime = getjtSafetyDanger.pin_files.get(i).mime;
					defineFile.name = getjtSafetyDanger.pin_files.get(i).name;
					defineFile.fileId = "" + getjtSafetyDanger.pin_files.get(i).safety_danger_mime_id;
					defineFile.isCanSelect = false;
					fv_list.add(defineFile);
				}
			}

			if (ll_output_pic_list.getChildCount() == 0)
			{//不显示
				ll_output_pic.setVisibility(View.GONE);
			} else
			{
				ll_output_pic.setVisibility(View.VISIBLE);
			}
			if (ll_output_yinpin_list.getChildCount() == 0)
			{//不显示
				ll_output_yinpin.setVisibility(View.GONE);
			} else
			{
				ll_output_yinpin.setVisibility(View.VISIBLE);
			}
			if (ll_output_shipin_list.getChildCount() == 0)
			{//不显示
				ll_output_shipin.setVisibility(View.GONE);
			} else
			{
				ll_output_shipin.setVisibility(View.VISIBLE);
			}
			// As in the other sections, the attachment view appears only when non-media files were
			// found.
			if (fv_list.size() == 0)
			{
				fv_output_fujian.setVisibility(View.GONE);
			} else
			{
				fv_output_fujian.setData(this, fv_list, true, false, 0);
				fv_output_fujian.setCopyButtonVisivble(View.GONE);
				fv_output_fujian.setVisibility(View.VISIBLE);
				fv_output_fujian.setText("附件");
			}
		} else
		{
			ll_output_pic.setVisibility(View.GONE);
			ll_output_shipin.setVisibility(View.GONE);
			ll_output_yinpin.setVisibility(View.GONE);
			fv_output_fujian.setVisibility(View.GONE);
		}
		// The assignment block stays hidden at status "5" when there is no duty user signature, so
		// this section then shows its own marker. Only the option matching is_danger is visible
		// and selected: "1" shows hazard, and any other value shows no hazard.
		if (ll_zhenggai.getVisibility() == View.GONE)
		{
			ll_output_hidden_trouble.setVisibility(View.VISIBLE);
			if ("1".equals(getjtSafetyDanger.is_danger))
			{
				tv_output_no_hidden_trouble.setVisibility(View.GONE);
				tv_output_hidden_trouble.setSelected(true);
			} else
			{
				tv_output_hidden_trouble.setVisibility(View.GONE);
				tv_output_no_hidden_trouble.setSelected(true);
			}
		}
	}

	//解析整改数据
	private void parseSendData()
	{
		//-=====发送数据
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		// Shows the assignment block read-only. The send button, the close-out button and the
		// signature button are hidden, and the user picker and both toggles stop responding, so
		// every value shown comes from the record.
		ll_zhenggai.setVisibility(View.VISIBLE);
		tv_output.setVisibility(View.GONE);
		tv_send.setVisibility(View.GONE);
		iv_responsibility_qianming.setVisibility(View.GONE);
		ll_zhenggai_user.setClickable(false);
		tv_no_hidden_trouble.setClickable(false);
		tv_hidden_trouble.setClickable(false);
		// Only the option matching is_danger stays visible: "1" keeps hazard, and any other value
		// keeps no hazard.
		if ("1".equals(getjtSafetyDanger.is_danger))
		{
			//隐患
			tv_no_hidden_trouble.setVisibility(View.GONE);
			tv_hidden_trouble.setSelected(true);
		} else
		{
			tv_hidden_trouble.setVisibility(View.GONE);
			tv_no_hidden_trouble.setSelected(true);
		}
		tv_responsibility_unit_name.setText(getjtSafetyDanger.duty_unit_name);
		bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
		// The duty user's stored signature loads into the same image view that the duty user signs
		// into while assigning at status "1".
		bitmapUtils.display(iv_responsibility_user_name, getjtSafetyDanger.duty_user_sign);
		tv_user.setText(getjtSafetyDanger.change_user_name);
		// The title bar's right button reads 回复 only for the assigned change_user at status "2".
		// onRight1Click checks the same pair, so the label and the action stay in step.
		if (local_user_id.equals(getjtSafetyDanger.change_user) && "2".equals(getjtSafetyDanger.status))
		{
			setRight1Text("回复");
		}
	}

	//解析回复数据
	private void parseReplyData()
	{
		// Shows the reply section: the replying unit, the reply time, the content, the replier's
		// signature and the reply files.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		ll_reply.setVisibility(View.VISIBLE);
		tv_reply_unit_name.setText(getjtSafetyDanger.change_unit_name);
		// A null time or "0" skips formatting, and the field keeps its previous text.
		if (getjtSafetyDanger.change_time != null && !"0".equals(getjtSafetyDanger.change_time))
		{
			tv_reply_time.setText(TimeTools.parseTime(getjtSafetyDanger.change_time, TimeTools.ZI_YMD));
		}
		tv_reply_content.setText(getjtSafetyDanger.change_content);
		bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
		//回复人签名
		bitmapUtils.display(iv_reply_qianming, getjtSafetyDanger.change_user_sign);
		//回复 附图
		if ((getjtSafetyDanger.change_files != null) && (getjtSafetyDanger.change_files.size() > 0))
		{
			// The reply rows are cleared and refilled with the same mime_type sorting used for the
			// report files.
			ll_reply_pic_list.removeAllViews();
			ll_reply_yinpin_list.removeAllViews();
			ll_reply_shipin_list.removeAllViews();
			List<DefineFile> fv_list = new ArrayList<>();
			for (int i = 0; i < getjtSafetyDanger.change_files.size(); i++)
			{
				if ("1".equals(getjtSafetyDanger.change_files.get(i).mime_type))
				{//mime_type=1,为图片
					addPicToView(ll_reply_pic_list, getjtSafetyDanger.change_files.get(i).mime, getjtSafetyDanger.change_files.get(i).mime_type);
				} else if ("2".equals(getjtSafetyDanger.change_files.get(i).mime_type))
				{//视频
					addPicToView(ll_reply_shipin_list, getjtSafetyDanger.change_files.get(i).mime, getjtSafetyDanger.change_files.get(i).mime_type);
				} else if ("3".equals(getjtSafetyDanger.change_files.get(i).mime_type))
				{//音频
					addPicToView(ll_reply_yinpin_list, getjtSafetyDanger.change_files.get(i).mime, getjtSafetyDanger.change_files.get(i).mime_type);
				} else
				{//附件
					DefineFile defineFile = new DefineFile();
					defineFile.mime = getjtSafetyDanger.change_files.get(i).mime;
					defineFile.name = getjtSafetyDanger.change_files.get(i).name;
					defineFile.fileId = "" + getjtSafetyDanger.change_files.get(i).safety_danger_mime_id;
					defineFile.isCanSelect = false;
					fv_list.add(defineFile);
				}
			}

			if (ll_reply_pic_list.getChildCount() == 0)
			{//不显示
				ll_reply_pic.setVisibility(View.GONE);
			} else
			{
				ll_reply_pic.setVisibility(View.VISIBLE);
			}
			if (ll_reply_yinpin_list.getChildCount() == 0)
			{//不显示
				ll_reply_yinpin.setVisibility(View.GONE);
			} else
			{
				ll_reply_yinpin.setVisibility(View.VISIBLE);
			}
			if (ll_reply_shipin_list.getChildCount() == 0)
			{//不显示
				ll_reply_shipin.setVisibility(View.GONE);
			} else
			{
				ll_reply_shipin.setVisibility(View.VISIBLE);
			}
			// As in the other sections, the attachment view appears only when non-media files were
			// found.
			if (fv_list.size() == 0)
			{
				fv_reply_fujian.setVisibility(View.GONE);
			} else
			{
				fv_reply_fujian.setData(this, fv_list, true, false, 0);
				fv_reply_fujian.setCopyButtonVisivble(View.GONE);
				fv_reply_fujian.setVisibility(View.VISIBLE);
				fv_reply_fujian.setText("附件");
			}
		} else
		{
			ll_reply_pic.setVisibility(View.GONE);
			ll_reply_yinpin.setVisibility(View.GONE);
			ll_reply_shipin.setVisibility(View.GONE);
			fv_reply_fujian.setVisibility(View.GONE);
		}
		//回复原因
		ll_change_reason.removeAllViews();
		// Reasons are cleared first, then change_reason_name is split on commas into one selected
		// chip per part. For example, "A,B" gives two chips. An empty string still splits into one
		// element, which gives a single empty chip.
		if (getjtSafetyDanger.change_reason_name != null)
		{
			String[] list = getjtSafetyDanger.change_reason_name.split(",");
			if (list != null && list.length > 0)
			{
				for (int i = 0; i < list.length; i++)
				{
					addReasonToView(list[i]);
				}
			}
		}

		// The right button becomes 复查 only for the duty_user at status "3"; otherwise it is
		// blanked. parseBaseData has already blanked it at the start of the parse, so later
		// statuses end up with no action label.
		if (local_user_id.equals(getjtSafetyDanger.duty_user) && "3".equals(getjtSafetyDanger.status))
		{
			setRight1Text("复查");
		} else
		{
			setRight1Text("");
		}
	}

	//解析复查数据
	private void parseReviewData()
	{
		// Shows the review section: the duty unit as reviewer, check_time when it is set and not
		// "0", the opinion, the signature and the sorted files. Unlike the reply parser, it leaves
		// the right button alone.
		ll_review.setVisibility(View.VISIBLE);
		tv_review_unit_name.setText(getjtSafetyDanger.duty_unit_name);
		if (getjtSafetyDanger.check_time != null && !"0".equals(getjtSafetyDanger.check_time))
		{
			tv_review_time.setText(TimeTools.parseTime(getjtSafetyDanger.check_time, TimeTools.ZI_YMD));
		}
		tv_review_content.setText(getjtSafetyDanger.check_opinion);
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
		bitmapUtils.display(iv_review_qianming, getjtSafetyDanger.check_sign);
		//复查 附图
		if ((getjtSafetyDanger.check_files != null) && (getjtSafetyDanger.check_files.size() > 0))
		{
			// The review rows are cleared and refilled with the same mime_type sorting used for
			// the report files.
			ll_review_pic_list.removeAllViews();
			ll_review_yinpin_list.removeAllViews();
			ll_review_shipin_list.removeAllViews();
			List<DefineFile> fv_list = new ArrayList<>();
			for (int i = 0; i < getjtSafetyDanger.check_files.size(); i++)
			{
				if ("1".equals(getjtSafetyDanger.check_files.get(i).mime_type))
				{//mime_type=1,为图片
					addPicToView(ll_review_pic_list, getjtSafetyDanger.check_files.get(i).mime, getjtSafetyDanger.check_files.get(i).mime_type);
				} else if ("2".equals(getjtSafetyDanger.check_files.get(i).mime_type))
				{//视频
					addPicToView(ll_review_shipin_list, getjtSafetyDanger.check_files.get(i).mime, getjtSafetyDanger.check_files.get(i).mime_type);
				} else if ("3".equals(getjtSafetyDanger.check_files.get(i).mime_type))
				{//音频
					addPicToView(ll_review_yinpin_list, getjtSafetyDanger.check_files.get(i).mime, getjtSafetyDanger.check_files.get(i).mime_type);
				} else
				{//附件
					DefineFile defineFile = new DefineFile();
					defineFile.mime = getjtSafetyDanger.check_files.get(i).mime;
					defineFile.name = getjtSafetyDanger.check_files.get(i).name;
					defineFile.fileId = "" + getjtSafetyDanger.check_files.get(i).safety_danger_mime_id;
					defineFile.isCanSelect = false;
					fv_list.add(defineFile);
				}
			}

			if (ll_review_pic_list.getChildCount() == 0)
			{//不显示
				ll_review_pic.setVisibility(View.GONE);
			} else
			{
				ll_review_pic.setVisibility(View.VISIBLE);
			}
			if (ll_review_yinpin_list.getChildCount() == 0)
			{//不显示
				ll_review_yinpin.setVisibility(View.GONE);
			} else
			{
				ll_review_yinpin.setVisibility(View.VISIBLE);
			}
			if (ll_review_shipin_list.getChildCount() == 0)
			{//不显示
				ll_review_shipin.setVisibility(View.GONE);
			} else
			{
				ll_review_shipin.setVisibility(View.VISIBLE);
			}
			// As in the other sections, the attachment view appears only when non-media files were
			// found.
			if (fv_list.size() == 0)
			{
				fv_review_fujian.setVisibility(View.GONE);
			} else
			{
				fv_review_fujian.setData(this, fv_list, true, false, 0);
				fv_review_fujian.setCopyButtonVisivble(View.GONE);
				fv_review_fujian.setVisibility(View.VISIBLE);
				fv_review_fujian.setText("附件");
			}
		} else
		{
			ll_review_pic.setVisibility(View.GONE);
			ll_review_yinpin.setVisibility(View.GONE);
			ll_review_shipin.setVisibility(View.GONE);
			fv_review_fujian.setVisibility(View.GONE);
		}
	}

	private void initData()
	{
		setBaseTitle("隐患详情");
	}

	/**
	 * Handles the title bar's right button using the same checks that set its label. The
	 * change_user at status "2" opens OutputActivity with pagetype 3 (reply), and the duty_user at
	 * status "3" opens it with pagetype 4 (review). Any other user or status does nothing. Results
	 * return through TO_REPLY or TO_REVIEW and trigger a reload.
	 */
	@Override
	public void onRight1Click()
	{
		super.onRight1Click();
		if (local_user_id.equals(getjtSafetyDanger.change_user) && "2".equals(getjtSafetyDanger.status))
		{
			Intent intent = new Intent(context, OutputActivity.class);
			intent.putExtra("safety_danger_id", safety_danger_id);
			intent.putExtra("pagetype", 3);
			startActivityForResult(intent, TO_REPLY);
		} else if (local_user_id.equals(getjtSafetyDanger.duty_user) && "3".equals(getjtSafetyDanger.status))
		{
			Intent intent = new Intent(context, OutputActivity.class);
			intent.putExtra("safety_danger_id", safety_danger_id);
			intent.putExtra("pagetype", 4);
			startActivityForResult(intent, TO_REVIEW);
		}
	}

	/**
	 * Single click handler for the six views registered in bindListener; other ids are ignored.
	 */
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			// Sending the assignment validates the unit, the user and the signature before any
			// request goes out.
			case R.id.tv_send:
				//落实完成
				jtSafetyDangerSend();
				break;
			// Direct close-out is refused while is_danger is "1". For "2", or for null,
			// jtSafetyDangerPin is called with status 5, which still requires a signature.
			case R.id.tv_output:
				//复查完成
				//如果是隐患，需要整改后，才能销项
				if ("1".equals(is_danger))
				{
					ToastUtils.shortgmsg(context, "隐患不可直接销项");
				} else
				{
					jtSafetyDangerPin(5);
				}
				break;
			// The two toggles act as one choice: selecting one deselects the other and sets
			// is_danger to "1" or "2", which is the value later sent.
			case R.id.tv_hidden_trouble:
				//是否是隐患
				tv_hidden_trouble.setSelected(true);
				tv_no_hidden_trouble.setSelected(false);
				is_danger = "1";
				break;
			case R.id.tv_no_hidden_trouble:
				//是否是隐患
				tv_hidden_trouble.setSelected(false);
				tv_no_hidden_trouble.setSelected(true);
				is_danger = "2";
				break;
			// This starts the lookup of a stored signature; the image path arrives later, either
			// from the download or from the TO_SIGN result.
			case R.id.iv_responsibility_qianming:
				//点击签名按钮
				getSignature();
				break;
			// A danger_type of "1" picks the responsible party from JtUnitActivity. Other types
			// use HiddenPeopleListActivity in single-pick mode, limited to the record's project
			// group and internal_control. Both return through TO_USER.
			case R.id.ll_zhenggai_user:
				//整改负责人
				if ("1".equals(getjtSafetyDanger.danger_type))
				{//安全隐患
					Intent dutyuser = new Intent(context, JtUnitActivity.class);
					startActivityForResult(dutyuser, TO_USER);
				} else
				{
					Intent dutyuser = new Intent(context, HiddenPeopleListActivity.class);
					dutyuser.putExtra("is_single", true);
					dutyuser.putExtra("project_group_id", getjtSafetyDanger.project_group_id);
					dutyuser.putExtra("internal_control", getjtSafetyDanger.internal_control);
					startActivityForResult(dutyuser, TO_USER);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Only these views route to onClick; the reply and review actions use the title bar's right
	 * button instead.
	 */
	private void bindListener()
	{
		//设置监听
		tv_hidden_trouble.setOnClickListener(this);
		tv_no_hidden_trouble.setOnClickListener(this);
		tv_output.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		iv_responsibility_qianming.setOnClickListener(this);
		ll_zhenggai_user.setOnClickListener(this);
	}

	//发送整改
	private void jtSafetyDangerSend()
	{
		// Posts the assignment with status "2", is_danger, the chosen unit and user, and the
		// signature file, with the token as the Authorization header. The nested checks run in the
		// order unit, user, signature, so only the first missing item is reported and nothing is
		// sent. On errcode "200" the record is reloaded to show the new status; any other code
		// shows the server's msg.
		String url = ConstantUtils.jtSafetyDangerSend;
		String token = SpUtils.getInstance(context).get("token", null);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("safety_danger_id", safety_danger_id);
		params.addBodyParameter("status", "2");
		params.addBodyParameter("is_danger", is_danger);
		if (change_unit != null)
		{
            params.addBodyParameter("change_unit", change_unit);
			if (change_user != null)
			{
				params.addBodyParameter("change_user", change_user);
				if (picPath != null && !"".equals(picPath))
				{
					// Adding a File as a body parameter makes xUtils send the request as multipart
					// form data.
					params.addBodyParameter("sign", new File(picPath));
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
					{
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo)
						{
							UtilLog.e("tag", responseInfo.result.toString());
							loadSuccess();
							try
							{
								JSONObject json = new JSONObject(responseInfo.result);
								String str = json.getString("errcode");
								String msg = json.getString("msg");
								if (str.equals("200"))
								{
									ToastUtils.shortgmsg(context, "发送成功");
									getData();
								} else
								{
									ToastUtils.shortgmsg(context, msg);
								}

							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException e, String s)
						{
							ToastUtils.shortgmsg(context, "发送失败,");
						}
					});
				} else
				{
					ToastUtils.shortgmsg(context, "必须先签字");
				}
			} else
			{
				ToastUtils.shortgmsg(context, "必须选择责任人");
			}
		} else
		{
			ToastUtils.shortgmsg(context, "必须选择责任公司");
		}
	}

	/**
	 * Must run before bindListener and every parse method, which use these fields without null
	 * checks. The report picture row and its list are looked up twice; the later lookups return
	 * the same views.
	 */
	private void bindViews()
	{
		ll_project = (LinearLayout) findViewById(R.id.ll_project);
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);//项目名称
		tv_title = (TextView) findViewById(R.id.tv_title);//隐患名称
		tv_content = (TextView) findViewById(R.id.tv_content);//隐患描述
		tv_address = (TextView) findViewById(R.id.tv_address);//隐患地址
		tv_create_unit_name = (TextView) findViewById(R.id.tv_create_unit_name);//填报单位
		//填报人图片
		iv_create_qianming = (ImageView) findViewById(R.id.iv_create_qianming);
		hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);//照片
		ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
		//整改
		ll_zhenggai = (LinearLayout) findViewById(R.id.ll_zhenggai);
		tv_hidden_trouble = (TextView) findViewById(R.id.tv_hidden_trouble);
		tv_no_hidden_trouble = (TextView) findViewById(R.id.tv_no_hidden_trouble);
		tv_responsibility_unit_name = (TextView) findViewById(R.id.tv_responsibility_unit_name);//责任人单位
		iv_responsibility_user_name = (ImageView) findViewById(R.id.iv_responsibility_user_name);//责任人图片
		iv_responsibility_qianming = (ImageView) findViewById(R.id.iv_responsibility_qianming);//责任人签名
		tv_user = (TextView) findViewById(R.id.tv_user);//整改人
		tv_output = (TextView) findViewById(R.id.tv_output);//复查完成

		tv_send = (TextView) findViewById(R.id.tv_send);//整改完成
		tv_status = (TextView) findViewById(R.id.tv_status);//隐患状态
		tv_type_name = (TextView) findViewById(R.id.tv_type_name);//隐患类型
		ll_zhenggai_user = (LinearLayout) findViewById(R.id.ll_zhenggai_user);//整改人
		//回复
		ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
		tv_reply_time = (TextView) findViewById(R.id.tv_reply_time);
		tv_reply_content = (TextView) findViewById(R.id.tv_reply_content);
		hsv_reply_pic = (HorizontalScrollView) findViewById(R.id.hsv_reply_pic);//回复的照片
		ll_reply_pic_list = (LinearLayout) findViewById(R.id.ll_reply_pic_list);//回复的照片
		iv_reply_qianming = (ImageView) findViewById(R.id.iv_reply_qianming);//回复人签名
		tv_reply_unit_name = (TextView) findViewById(R.id.tv_reply_unit_name);//回复人单位
		ll_change_reason = (LinearLayout) findViewById(R.id.ll_change_reason);//回复理由
		ll_review = (LinearLayout) findViewById(R.id.ll_review);//复查
		tv_review_time = (TextView) findViewById(R.id.tv_review_time);//复查时间
		tv_review_content = (TextView) findViewById(R.id.tv_review_content);//复查内容
		hsv_review_pic = (HorizontalScrollView) findViewById(R.id.hsv_review_pic);//复查的照片
		tv_review_unit_name = (TextView) findViewById(R.id.tv_review_unit_name);
		iv_review_qianming = (ImageView) findViewById(R.id.iv_review_qianming);//复查人签名
		ll_output = (LinearLayout) findViewById(R.id.ll_output);
		tv_output_time = (TextView) findViewById(R.id.tv_output_time);
		tv_output_content = (TextView) findViewById(R.id.tv_output_content);
		hsv_output_pic = (HorizontalScrollView) findViewById(R.id.hsv_output_pic);
		tv_output_unit_name = (TextView) findViewById(R.id.tv_output_unit_name);
		iv_output_qianming = (ImageView) findViewById(R.id.iv_output_qianming);//销项人签名
		tv_output_hidden_trouble = (TextView) findViewById(R.id.tv_output_hidden_trouble);
		tv_output_no_hidden_trouble = (TextView) findViewById(R.id.tv_output_no_hidden_trouble);
		//如果ll_zhenggai是gone的话，就用ll_output_hidden_trouble
		ll_output_hidden_trouble = (LinearLayout) findViewById(R.id.ll_output_hidden_trouble);
		tv_output_content_desc = (TextView) findViewById(R.id.tv_output_content_desc);
		//填报的图片、音频、视频、附件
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
		//回复的图片、音频、视频、附件
		ll_reply_pic = (LinearLayout) findViewById(R.id.ll_reply_pic);
		ll_reply_yinpin = (LinearLayout) findViewById(R.id.ll_reply_yinpin);
		ll_reply_shipin = (LinearLayout) findViewById(R.id.ll_reply_shipin);
		hsv_reply_pic = (HorizontalScrollView) findViewById(R.id.hsv_reply_pic);//回复的照片
		hsv_reply_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_reply_yinpin);//回复的音频
		hsv_reply_shipin = (HorizontalScrollView) findViewById(R.id.hsv_reply_shipin);//回复的视频
		ll_reply_pic_list = (LinearLayout) findViewById(R.id.ll_reply_pic_list);//回复的照片
		ll_reply_yinpin_list = (LinearLayout) findViewById(R.id.ll_reply_yinpin_list);//回复的音频
		ll_reply_shipin_list = (LinearLayout) findViewById(R.id.ll_reply_shipin_list);//回复的视频
		fv_reply_fujian = (FujianView) findViewById(R.id.fv_reply_fujian);
		//复查的图片、音频、视频、附件
		ll_review_pic = (LinearLayout) findViewById(R.id.ll_review_pic);
		ll_review_yinpin = (LinearLayout) findViewById(R.id.ll_review_yinpin);
		ll_review_shipin = (LinearLayout) findViewById(R.id.ll_review_shipin);
		hsv_review_pic = (HorizontalScrollView) findViewById(R.id.hsv_review_pic);//复查的照片
		hsv_review_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_review_yinpin);//复查的音频
		hsv_review_shipin = (HorizontalScrollView) findViewById(R.id.hsv_review_shipin);//复查的视频
		ll_review_pic_list = (LinearLayout) findViewById(R.id.ll_review_pic_list);//复查的照片
		ll_review_yinpin_list = (LinearLayout) findViewById(R.id.ll_review_yinpin_list);//复查的音频
		ll_review_shipin_list = (LinearLayout) findViewById(R.id.ll_review_shipin_list);//复查的视频
		fv_review_fujian = (FujianView) findViewById(R.id.fv_review_fujian);//复查的附件
		//销项的图片、音频、视频、附件
		ll_output_pic = (LinearLayout) findViewById(R.id.ll_output_pic);
		ll_output_yinpin = (LinearLayout) findViewById(R.id.ll_output_yinpin);
		ll_output_shipin = (LinearLayout) findViewById(R.id.ll_output_shipin);
		hsv_output_pic = (HorizontalScrollView) findViewById(R.id.hsv_output_pic);//销项的照片
		hsv_output_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_output_yinpin);//销项的音频
		hsv_output_shipin = (HorizontalScrollView) findViewById(R.id.hsv_output_shipin);//销项的视频
		ll_output_pic_list = (LinearLayout) findViewById(R.id.ll_output_pic_list);//销项的照片
		ll_output_yinpin_list = (LinearLayout) findViewById(R.id.ll_output_yinpin_list);//销项的音频
		ll_output_shipin_list = (LinearLayout) findViewById(R.id.ll_output_shipin_list);//销项的视频
		fv_output_fujian = (FujianView) findViewById(R.id.fv_output_fujian);
	}

	//得到ID
	private void fetchIntent()
	{
		// When the caller passes no id, this is null and the fetch URL ends in "/null". The stored
		// user id is read here once and used for every permission check on this screen.
		safety_danger_id = getIntent().getStringExtra("safety_danger_id");
		local_user_id = SpUtils.getInstance(context).get("user_id", null);
		internal_control = getIntent().getIntExtra("internal_control",0);
	}

	//获取签名url
	private void getSignature()
	{
		// Tries to reuse the user's stored signature before asking them to draw one. A failed
		// request, or a reply without a signature URL, opens BaseSignatureActivity, whose path
		// comes back as TO_SIGN. A URL is downloaded into a new PNG under
		// UtilVar.TEMPLATE_SIGNATURE. A non-200 errcode only shows a toast and leaves picPath
		// unchanged.
		String token = SpUtils.getInstance(context).getString("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException error, String message)
			{
				Intent intent = new Intent(context, BaseSignatureActivity.class);//签名界面
				startActivityForResult(intent, TO_SIGN);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				UtilLog.e("tag", responseInfo.result.toString());
				try
				{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (str.equals("200"))
					{
						SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
						HttpUtils httpUtils = new HttpUtils();
						if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature()))
						{
							Intent intent = new Intent(context, BaseSignatureActivity.class);//签名界面
							startActivityForResult(intent, TO_SIGN);
						} else
						{
							// A new timestamped name per call keeps each downloaded signature in
							// its own file. picPath is set only once the download finishes and is
							// reset to empty on failure, so the later send or close-out sees no
							// signature.
							final String signPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
							File file = new File(signPath);
							// Any file already at the target path is removed before downloading
							// into it.
							if (file.exists())
							{
								file.delete();
							}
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
								public void onFailure(HttpException error, String msg)
								{
									// A failed download falls back to the drawing screen and
									// clears picPath, so a path from an earlier signature does not
									// count.
									Log.e("TAG", "BaseSignatureManage下载失败==");
									Intent intent = new Intent(context, BaseSignatureActivity.class);//签名界面
									startActivityForResult(intent, TO_SIGN);
									picPath = "";
								}

								@Override
								public void onSuccess(ResponseInfo<File> responseInfo)
								{
									// Once the download finishes, the path is kept and the image
									// is shown in the same view the TO_SIGN result uses.
									picPath = signPath;
									ImageLoader.getInstance().displayImage("file://" + picPath, iv_responsibility_user_name);
								}
							});
						}
					} else
					{
						ToastUtils.shortgmsg(context, "请求失败");
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 图片添加到viewgroup
	 */
	private void addPicToView(LinearLayout targetview, final String mime, final String mime_type)
	{
		// Appends one thumbnail to targetview, 60 dp square with a 10 dp right gap, and stretched
		// with FIT_XY. Pictures load from the mime URL, while video and audio get fixed icons;
		// callers only pass "1", "2" or "3". Tapping a picture opens it full screen, and tapping
		// video or audio hands the URL to an external app.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
		//任务图片
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		//上传标志
		ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		if ("1".equals(mime_type))
		{
			//图片设置
			BitmapUtils bitmapUtil = new BitmapUtils(getApplicationContext());
			bitmapUtil.configDefaultLoadFailedImage(R.drawable.isloading);
			bitmapUtil.display(iv, mime);
		} else if ("2".equals(mime_type))
		{
			//视频设置
			iv.setImageDrawable(getResources().getDrawable(R.drawable.luxiang_suoluetu));
		} else if ("3".equals(mime_type))
		{
			//音频设置
			iv.setImageDrawable(getResources().getDrawable(R.drawable.luyin_suoluetu));
		}


		// The upload marker in the shared item layout is hidden, because these thumbnails show
		// server files.
		iv_mark.setVisibility(View.INVISIBLE);
		//设置position
		view.setTag(targetview.getChildCount() - 1);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//图片全屏显示，视频、音频用第三方应用打开
				if ("1".equals(mime_type))
				{
					Intent intent = new Intent(context, PicFullScreenShowActivity.class);
					List<String> list = new ArrayList<>();
					list.add(mime);
					// The cast picks the Serializable overload of putExtra, passing a one-item
					// list that starts at index 0.
					intent.putExtra("imgPath", (Serializable) list);
					intent.putExtra("startIndex", 0);
					startActivity(intent);
				} else if ("2".equals(mime_type))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(mime), "video/*");
					Util.openSanfangIntent(context, intent);
				} else if ("3".equals(mime_type))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(mime), "audio/MP3");
					Util.openSanfangIntent(context, intent);
				}
			}
		});
		targetview.addView(view, params);
	}

	private void addReasonToView(String typeInfo)
	{
		// Builds one reason chip sized to its text, using 5 dp for both margin and padding. The
		// selector background is set to its selected state so the chip shows as chosen.
		TextView tv_reason = new TextView(context);
		tv_reason.setText(typeInfo);
		int padding = Util.dip2px(context, 5);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(padding, padding, padding, padding);
		tv_reason.setPadding(padding, padding, padding, padding);
		tv_reason.setLayoutParams(params);
		tv_reason.setBackground(getResources().getDrawable(R.drawable.selector_reason));
		tv_reason.setSelected(true);
		ll_change_reason.addView(tv_reason);
	}

	//销项
	private void jtSafetyDangerPin(final int status)
	{
		// Uploads a reply, review or close-out through a Volley multipart request. The form fields
		// are safety_danger_id, status, is_danger and the signature file name, and the file itself
		// goes under "files". This screen only passes 5; the 3 and 4 branches pick the other
		// messages. Without picPath it shows a toast and returns before any dialog or queue is
		// created.
		String url = ConstantUtils.jtSafetyDangerPin;
		String token = SpUtils.getInstance(context).get("token", null);
   /*
    * 参数 参数名	必选	类型	说明
		safety_danger_id	是	string	隐患id
		status	是	string	状态：3已回复,4已复查,5已销项
		is_danger	是	string	是否是隐患：1是、2否
		sign	是	string	电子签名
    * */
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("safety_danger_id", safety_danger_id);
		map.put("status", status + "");
		map.put("is_danger", is_danger);
		ArrayList<File> list = new ArrayList<File>();
		//单个附件
		if (picPath != null && !"".equals(picPath))
		{
			map.put("sign", new File(picPath).getName());
			list.add(new File(picPath));
		} else
		{
			ToastUtils.shortgmsg(context, "签名不能为空");
			return;
		}
		// The progress dialog is dismissed in both listeners, so every outcome closes it.
		final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
		dialog.show();
		// A new queue is made for each call, and both listeners stop it after the single response
		// so its dispatch threads do not keep running.
		final RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest request = new MultipartRequest(url, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				mQueue.stop();
				dialog.dismiss();
				if (status == 3)
				{
					ToastUtils.shortgmsg(context, "回复失败,请检查网络");
				} else if (status == 4)
				{
					ToastUtils.shortgmsg(context, "复查失败,请检查网络");
				} else if (status == 5)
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
				mQueue.stop();
				dialog.dismiss();
				try
				{
					JSONObject json = new JSONObject(response.toString());
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200"))
					{
						if (status == 3)
						{
							ToastUtils.shortgmsg(context, "回复成功");
						} else if (status == 4)
						{
							ToastUtils.shortgmsg(context, "复查成功");
						} else if (status == 5)
						{
							ToastUtils.shortgmsg(context, "销项成功");
						}

						// On errcode "200" the screen returns OK to its caller and closes instead
						// of reloading, so the caller is expected to refresh. On a JSON parse
						// error the dialog is already gone and nothing else happens.
						Intent intent = getIntent();
						setResult(RESULT_OK, intent);
						finish();
					} else
					{
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}, "files", list, map)
		{
			// The token is supplied as a header by overriding getHeaders. It is captured by this
			// anonymous class, so it must not be reassigned in the method.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}
		};

		// DefaultRetryPolicy with a 10000 ms timeout, 0 retries and a 1.0 multiplier: a slow
		// upload fails once after ten seconds instead of being sent a second time.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
		mQueue.add(request);//这里也是开始post请求的地方
	}

}
