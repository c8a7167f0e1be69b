/*
 * Shows one notice fetched from the server and lets the signed-in user act on it: pass or reject
 * it, attach pictures, sign, open attachments, reply, recheck or assign it. onCreate reads the
 * notice id and user preferences, and every onResume calls getDatas, which parses the response
 * into informDetails and hands it to initPages. initPages fills each section and calls
 * checkRightState, which picks the title-bar action; onRight1Click then dispatches on that label's
 * text. Most other handlers start child activities whose results come back through
 * onActivityResult, keyed by the TO_* request codes; several of those results trigger a reload or
 * a reward-order check through redPaperUtil. Fields such as picList, signFile, reason and
 * notice_mime_id carry data between the listeners, the result handler and the upload requests.
 */
package com.mellania.ejianli.ui.jlhl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.artifex.mupdf.MuPDFActivity;
import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetMarks;
import com.mellania.ejianli.bean.NoticeDetailInfo;
import com.mellania.ejianli.bean.ShareMessage;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseEditActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.NoticeReplyActivity;
import com.mellania.ejianli.ui.OutPutActivity;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.ui.inform.InformHistoryListActivity;
import com.mellania.ejianli.ui.inform.InformSelectAssignListActivity;
import com.mellania.ejianli.ui.jlhl.task.ExecuteTaskResultDetailsActivity;
import com.mellania.ejianli.utils.AnimationUtil;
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
import com.mellania.ejianli.view.FloatingDraftButton;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many sections are reached through two fields: one bound by ButterKnife and one filled by
 * findViewById in bindViews. When the ids match, both fields refer to the same view, so a change
 * made through either is visible through the other.
 */
public class ZonjianInformDetailsActivity extends BaseActivity {

	@BindView(R.id.tv_base_right1)
	TextView tv_right1;

	/**
	 * Made visible only for informType 3, in initDatas; it holds the start time that initPages
	 * fills from rectify_time.
	 */
	private LinearLayout ll_pause_time;// 暂停时间item
	private TextView tv_start_time;// 开工时间

	@BindView(R.id.et_inform_title)
	EditText etInformTitle;
	@BindView(R.id.et_inform_content)
	EditText etInformContent;
	@BindView(R.id.textView4)
	TextView textView4;
	private EditText et_inform_position;
	private EditText et_inform_title;
	private LinearLayout ll_inform_zhuanye;
	@BindView(R.id.tv_inform_content_tag)
	TextView tvInformContentTag;
	private TextView tv_inform_content_tag;
	private EditText et_inform_content;
	private LinearLayout ll_fujian;
	@BindView(R.id.floatingActionButton)
	FloatingDraftButton floatingDraftButton;
	@BindView(R.id.floatingActionButton_liveness)
	FloatingActionButton liveness;
	@BindView(R.id.floatingActionButton_2)
	FloatingActionButton floatingActionButton2;
	@BindView(R.id.floatingActionButton_3)
	FloatingActionButton floatingActionButton3;

	private TextView tv_state;
	private LinearLayout ll_opetate;
	private TextView tv_reject;
	private TextView tv_pass;
	private ImageView iv_add_img;
	private LinearLayout ll_template;
	private HorizontalScrollView hsv_template;
	private LinearLayout ll_inform_img_list;
	private HorizontalScrollView hsv_img_list;
	private LinearLayout ll_img_parent;
	private LinearLayout ll_important_level;
	@BindView(R.id.tv_sender_zongjian_inform_details)
	TextView tvSenderZongjianInformDetails;
	@BindView(R.id.tv_coper_zongjian_inform_details)
	TextView tvCoperZongjianInformDetails;
	private TextView tv_sender;
	private TextView tv_coper;
	@BindView(R.id.iv_add_img_zongjian_inform_details)
	ImageView ivAddImgZongjianInformDetails;
	private LinearLayout ll_parent_pdf;
	private HorizontalScrollView hsv_pdf;
	private LinearLayout ll_pdf;
	private TextView tv_management;
	private TextView tv_management1;
	private ImageView iv_sign1;
	private ImageView iv_sign;
	private ImageView iv_sign_icon;
	private ImageView iv_sign_icon1;
	private ImageView iv_notice_reply;
	@BindView(R.id.iv_notice_reply)
	ImageView ivNoticeReply;
	private LinearLayout ll_new_notice;
	private LinearLayout ll_tuzhi;
	private RelativeLayout rl_suolue;
	private ImageView iv_pdf;
	private TextView tv_pdf_name;
	private FloatingActionButton fab_assign;

	private RelativeLayout rl_zhenggai_xmjl;
	private TextView tv_xmjl_tag;
	private ImageView iv_xmjl_sign_icon;
	private TextView tv_reject_more_record;
	private TextView tv_zhuzeren;
	private TextView tv_suggestion_tag;

	/**
	 * Taken from the intent, or from the project_group_id preference when the extra is null or
	 * empty. It is forwarded unchanged to the share, output and reply screens.
	 */
	private String car_group_id;
	/**
	 * Starts as the intent's informType extra (0 when absent), then is replaced by notice_type on
	 * every successful load. Values 1 to 4 pick the title, the reply-work layout and which users
	 * get the recheck action.
	 */
	private int informType;
	/**
	 * Null until the first successful getDatas. Most click listeners and onRight1Click dereference
	 * it without a check, so they rely on a load having finished first.
	 */
	private NoticeDetailInfo.MsgEntity.NoticeEntity informDetails;
	/**
	 * Each TO_* code both launches a child activity and selects its case in onActivityResult.
	 * getSignature also passes TO_SIGN1 to TO_SIGN4 straight through as request codes, so all of
	 * these values must stay distinct.
	 */
	private static final int TO_PICK_PHOTO = 0x01;// 上传图片
	private static final int TO_PDF_SIGN = 0x02;// 签名
	private static final int TO_REPLY = 0x03;// 回复
	private static final int REPLY_FILE = 0x04;// 回复通知附件
	private static final int TO_SIGN1 = 0x05;// 项目签名
	private static final int TO_SIGN2 = 0x06;// 项目签名
	private static final int TO_SIGN3 = 0x07;// 整改签名
	private static final int TO_SIGN4 = 0x08;// 复查签名
	private static final int TO_MARK_PIC = 0x09;// 标记图片
	/**
	 * Handled after the switch in onActivityResult rather than inside it, and only when the result
	 * is RESULT_OK.
	 */
	private static final int TO_OUTPUT = 10;// 复查

	/**
	 * Holds the userlevel preference as a string. initPages runs Integer.parseInt on it for status
	 * 0, so it must then hold a number.
	 */
	private String type;
	/**
	 * Compared with reciveUnit.unit_id to decide whether the user's unit is the receiving unit of
	 * a non-private notice.
	 */
	private String unitId;

	@BindView(R.id.ll_fucha_parent)
	LinearLayout llFuchaParent;
	@BindView(R.id.iv_sign)
	ImageView ivSign;
	@BindView(R.id.tv_management)
	TextView tvManagement;
	@BindView(R.id.ll_output)
	LinearLayout llOutput;
	@BindView(R.id.iv_sign1)
	ImageView ivSign1;
	@BindView(R.id.tv_management1)
	TextView tvManagement1;
	@BindView(R.id.rl_manager)
	RelativeLayout rlManager;
	@BindView(R.id.iv_sign2)
	ImageView ivSign2;
	@BindView(R.id.tv_management2)
	TextView tvManagement2;
	@BindView(R.id.rl_zhenggai)
	RelativeLayout rlZhenggai;
	@BindView(R.id.iv_sign4)
	ImageView ivSign4;
	@BindView(R.id.tv_management4)
	TextView tvManagement4;
	@BindView(R.id.rl_output)
	RelativeLayout rlOutput;
	@BindView(R.id.iv_sign5)
	ImageView ivSign5;
	@BindView(R.id.tv_management5)
	TextView tvManagement5;
	@BindView(R.id.rl_zongjian_des)
	RelativeLayout rlZongjianDes;
	@BindView(R.id.rl_zongjian)
	RelativeLayout rlZongjian;
	@BindView(R.id.iv_sign_icon1)
	ImageView ivSignIcon1;
	@BindView(R.id.iv_sign_icon2)
	ImageView ivSignIcon2;
	@BindView(R.id.iv_sign_icon4)
	ImageView ivSignIcon4;
	@BindView(R.id.iv_sign_icon5)
	ImageView ivSignIcon5;
	@BindView(R.id.iv_sign_icon)
	ImageView ivSignIcon;
	@BindView(R.id.tv_unit_name)
	TextView tvUnitName;
	@BindView(R.id.tv_unit)
	TextView tvUnit;
	@BindView(R.id.tv_unit_name1)
	TextView tvUnitName1;
	@BindView(R.id.tv_unit1)
	TextView tvUnit1;
	@BindView(R.id.tv_unit_name2)
	TextView tvUnitName2;
	@BindView(R.id.tv_unit2)
	TextView tvUnit2;
	@BindView(R.id.tv_unit_name4)
	TextView tvUnitName4;
	@BindView(R.id.tv_unit4)
	TextView tvUnit4;
	@BindView(R.id.rl_fucha_qianzi)
	RelativeLayout rlFuchaQianzi;
	@BindView(R.id.rl_zhenggai_qianzi)
	RelativeLayout rlZhenggaiQianzi;
	@BindView(R.id.rl_output_qianzi)
	RelativeLayout rlOutputQianzi;
	@BindView(R.id.rl_manager_qianzi)
	RelativeLayout rlManagerQianzi;
	@BindView(R.id.ll_important_level_zongjian_inform_details)
	LinearLayout llImportantLevelZongjianInformDetails;
	@BindView(R.id.ll_fujian_zongjian_inform_details)
	LinearLayout llFujianZongjianInformDetails;
	@BindView(R.id.tv_state_zongjian_inform_details)
	TextView tvStateZongjianInformDetails;
	@BindView(R.id.tv_pass_zongjian_inform_details)
	TextView tvPassZongjianInformDetails;
	@BindView(R.id.tv_reject_zongjian_inform_details)
	TextView tvRejectZongjianInformDetails;
	@BindView(R.id.ll_opetate_zongjian_inform_details)
	LinearLayout llOpetateZongjianInformDetails;
	@BindView(R.id.hsv_pdf_zongjian_inform_details)
	HorizontalScrollView hsvPdfZongjianInformDetails;
	@BindView(R.id.ll_pdf_zongjian_inform_details)
	LinearLayout llPdfZongjianInformDetails;
	@BindView(R.id.ll_parent_pdf_zongjian_inform_details)
	LinearLayout llParentPdfZongjianInformDetails;
	@BindView(R.id.ll_fujian_item_zongjian_inform_details)
	LinearLayout llFujianItemZongjianInformDetails;
	@BindView(R.id.ll_inform_img_list_zongjian_inform_details)
	LinearLayout llInformImgListZongjianInformDetails;
	@BindView(R.id.hsv_img_list_zongjian_inform_details)
	HorizontalScrollView hsvImgListZongjianInformDetails;
	@BindView(R.id.ll_img_parent_zongjian_inform_details)
	LinearLayout llImgParentZongjianInformDetails;
	@BindView(R.id.ll_inform_zhuanye_zongjian_inform_details)
	LinearLayout llInformZhuanyeZongjianInformDetails;
	@BindView(R.id.ll_fujian_parent_zongjian_inform_details)
	LinearLayout llFujianParentZongjianInformDetails;
	@BindView(R.id.ll_output_parent_zongjian_inform_details)
	LinearLayout llOutputParentZongjianInformDetails;
	@BindView(R.id.ll_output_item_zongjian_inform_details)
	LinearLayout llOutputItemZongjianInformDetails;

	/**
	 * Status of the last loaded notice. The PDF thumbnail click reads it to skip the
	 * download-and-sign path when the status is 2.
	 */
	private int currentState = 0;
	/**
	 * Paths shown in ll_inform_img_list, in the same order as the child views, and each child's
	 * tag is its index in this list. Entries starting with "http" came from the server; all others
	 * are local files picked or marked here.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	@BindView(R.id.ll_reply)
	LinearLayout llReply;
	@BindView(R.id.tv_reply_time)
	TextView tvReplyTime;
	private TextView tv_reply_company;
	private EditText et_reply_content;
	@BindView(R.id.et_reply_content)
	EditText etReplyContent;
	/**
	 * Copies of replyMimes and outputMimes, cleared and refilled on each load when the source list
	 * is not empty.
	 */
	private List<NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity> reply = new ArrayList<NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity>();
	private List<NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes> output = new ArrayList<NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes>();
	@BindView(R.id.et_output_content)
	EditText etOutputContent;
	@BindView(R.id.tv_output_time)
	TextView tvOutputTime;
	/**
	 * Signature images from the TO_SIGN1 and TO_SIGN2 slots, whether drawn or downloaded.
	 * sendInform uploads them as the "sign" part; in this class entries are only ever appended.
	 */
	private List<File> signFile = new ArrayList<File>();

	/**
	 * Holds the text last confirmed in the reject dialog. sendInform sends it as reject_reason
	 * whatever the new status is, and it is an empty string until a reason has been confirmed.
	 */
	String reason = new String();
	/**
	 * Its reward listener is set once in bindListeners and set again after each successful
	 * sendInform. The data-change listener set there is what finishes the activity.
	 */
	private RedPaperUtil redPaperUtil = new RedPaperUtil(context);
	/**
	 * initPages rebuilds these lists from mimes on each load. Type 1 goes to imgUrlList, 9 to
	 * xlsUrlList, 11 to imgUrlList1, 12 to both pdfUrlList and pdfFileList, and 13 to docUrlList.
	 */
	private ArrayList<String> xlsUrlList = new ArrayList<String>();
	private ArrayList<String> docUrlList = new ArrayList<String>();
	private List<String> imgUrlList = new ArrayList<String>();
	private ArrayList<String> imgUrlList1 = new ArrayList<String>();
	private ArrayList<String> pdfUrlList = new ArrayList<String>();
	List<NoticeDetailInfo.MsgEntity.NoticeEntity.MimesEntity> pdfFileList = new ArrayList<NoticeDetailInfo.MsgEntity.NoticeEntity.MimesEntity>();
	private BitmapUtils bitmapUtils;
	private String notice_id;
	@BindView(R.id.ll_reply_parent)
	LinearLayout llReplyParent;
	@BindView(R.id.ll_reply_work)
	LinearLayout ll_reply_work;
	@BindView(R.id.ll_reply_work_1)
	LinearLayout ll_reply_work_1;
	@BindView(R.id.ll_reply_work_des)
	LinearLayout ll_reply_work_2;
	@BindView(R.id.edt_notice_num)
	EditText edt_notice_info;
	@BindView(R.id.edt_work_project)
	EditText edt_work_group_name;
	@BindView(R.id.edt_work_content)
	EditText edt_work_content;
	@BindView(R.id.edt_notice_num_1)
	EditText edt_notice_num;
	@BindView(R.id.tv_1)
	TextView tv1;
	@BindView(R.id.tv_2)
	TextView tv2;
	private ShareMessage sharemessage;
	/**
	 * Set when a PDF thumbnail is tapped, and sent with the signed file in the TO_PDF_SIGN upload
	 * so the server can tell which attachment was signed.
	 */
	private int notice_mime_id;
	private Dialog selectDialog;
	/**
	 * Used to post scroll requests so they run after a newly added thumbnail has been laid out.
	 */
	private Handler handler = new Handler();
	/**
	 * Mark overlays currently added to rl_suolue. Because every resume reloads the notice,
	 * initPages removes these views before drawing the marks again, so they do not stack up.
	 */
	private List<View> markViewList = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// bindViews must run before initDatas, which touches ll_pause_time for type 3. No data is
		// loaded here; onResume, which follows onCreate, calls getDatas.
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.zongjian_inform_details_new);
		ButterKnife.bind(this);
		fetchIntent();
		bindViews();
		initDatas();
		bindListeners();
	}

	private void initDatas() {
		// Called once with the intent's type, and again from initPages after informType has been
		// replaced by the server's notice_type, so the final title follows the server value. Any
		// unknown value, including the default 0, gets the generic title.
		if (informType == 1) {
			setBaseTitle("工作联系函详情");
		} else if (informType == 2) {
			setBaseTitle("监理通知详情");
		} else if (informType == 3) {
			ll_pause_time.setVisibility(View.VISIBLE);
			setBaseTitle("工作暂停令详情");
		} else if (informType == 4) {
			setBaseTitle("其他通知详情");
		} else {
			setBaseTitle("通知详情");
		}
	}

	private void fetchIntent() {

		// Reads the user level and unit id from preferences; both are later compared against the
		// loaded notice to decide which controls to show.
		type = SpUtils.getInstance(context).get("userlevel", "");
		unitId = SpUtils.getInstance(context).get("unit_id", "");
		Intent intent = getIntent();
		car_group_id = intent.getStringExtra("car_group_id");
		if (StringUtil.isNullOrEmpty(car_group_id)) {
			car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
		}
		informType = intent.getIntExtra("informType", 0);
		notice_id = intent.getStringExtra("notice_id");
		// When the notice_id extra is absent, the car_rtf extra must hold a ShareMessage; its
		// car_id then becomes the notice id.
		if (notice_id == null) {
			sharemessage = (ShareMessage) intent.getSerializableExtra("car_rtf");
			notice_id = sharemessage.getCar_id();
		}
	}

	private void bindViews() {

		// Fills the fields that are not ButterKnife-bound. Several of them target the same ids as
		// bound fields, such as et_inform_title and etInformTitle.
		ll_pause_time = (LinearLayout) findViewById(R.id.ll_pause);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		// 位置
		et_inform_position = (EditText) findViewById(R.id.et_inform_position);
		// 主题
		et_inform_title = (EditText) findViewById(R.id.et_inform_title);
		// 专业
		ll_inform_zhuanye = (LinearLayout) findViewById(R.id.ll_inform_zhuanye_zongjian_inform_details);
		tv_inform_content_tag = (TextView) findViewById(R.id.tv_inform_content_tag);
		// 内容
		et_inform_content = (EditText) findViewById(R.id.et_inform_content);
		ll_important_level = (LinearLayout) findViewById(R.id.ll_important_level_zongjian_inform_details);
		ll_fujian = (LinearLayout) findViewById(R.id.ll_fujian_zongjian_inform_details);
		tv_state = (TextView) findViewById(R.id.tv_state_zongjian_inform_details);
		ll_opetate = (LinearLayout) findViewById(R.id.ll_opetate_zongjian_inform_details);
		tv_reject = (TextView) findViewById(R.id.tv_reject_zongjian_inform_details);
		tv_pass = (TextView) findViewById(R.id.tv_pass_zongjian_inform_details);
		// 模板显示
		iv_add_img = (ImageView) findViewById(R.id.iv_add_img_zongjian_inform_details);
		ll_template = (LinearLayout) findViewById(R.id.ll_template_zongjian_inform_details);
		hsv_template = (HorizontalScrollView) findViewById(R.id.hsv_template_zongjian_inform_details);
		ll_inform_img_list = (LinearLayout) findViewById(R.id.ll_inform_img_list_zongjian_inform_details);
		hsv_img_list = (HorizontalScrollView) findViewById(R.id.hsv_img_list_zongjian_inform_details);
		ll_img_parent = (LinearLayout) findViewById(R.id.ll_img_parent_zongjian_inform_details);
		tv_sender = (TextView) findViewById(R.id.tv_sender_zongjian_inform_details);
		tv_coper = (TextView) findViewById(R.id.tv_coper_zongjian_inform_details);
		ll_parent_pdf = (LinearLayout) findViewById(R.id.ll_parent_pdf_zongjian_inform_details);
		hsv_pdf = (HorizontalScrollView) findViewById(R.id.hsv_pdf_zongjian_inform_details);
		ll_pdf = (LinearLayout) findViewById(R.id.ll_pdf_zongjian_inform_details);
		tv_management1 = (TextView) findViewById(R.id.tv_management1);
		tv_management = (TextView) findViewById(R.id.tv_management);
		iv_sign1 = (ImageView) findViewById(R.id.iv_sign1);
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		iv_sign_icon = (ImageView) findViewById(R.id.iv_sign_icon);
		iv_sign_icon1 = (ImageView) findViewById(R.id.iv_sign_icon1);

		iv_notice_reply = (ImageView) findViewById(R.id.iv_notice_reply);
		ll_new_notice = (LinearLayout) findViewById(R.id.ll_new_notice);
		ll_tuzhi = (LinearLayout) findViewById(R.id.ll_tuzhi);
		rl_suolue = (RelativeLayout) findViewById(R.id.rl_suolue);
		iv_pdf = (ImageView) findViewById(R.id.iv_pdf);
		tv_pdf_name = (TextView) findViewById(R.id.tv_pdf_name);
		fab_assign = (FloatingActionButton) findViewById(R.id.fab_assign);
		rl_zhenggai_xmjl = (RelativeLayout) findViewById(R.id.rl_zhenggai_xmjl);
		tv_xmjl_tag = (TextView) findViewById(R.id.tv_xmjl_tag);
		iv_xmjl_sign_icon = (ImageView) findViewById(R.id.iv_xmjl_sign_icon);
		tv_reject_more_record = (TextView) findViewById(R.id.tv_reject_more_record);
		tv_zhuzeren = (TextView) findViewById(R.id.tv_zhuzeren);
		tv_suggestion_tag = (TextView) findViewById(R.id.tv_suggestion_tag);
	}

	private void bindListeners() {

		// Each signature slot passes its own request code. The drawn or downloaded image then
		// lands in the matching TO_SIGN case, either in onActivityResult or in getSignature's
		// download callback.
		iv_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSignature(TO_SIGN1);
			}
		});
		iv_sign1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSignature(TO_SIGN2);
			}
		});
		ivSign2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSignature(TO_SIGN3);
			}
		});
		ivSign4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSignature(TO_SIGN4);
			}
		});

		floatingDraftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Swaps the icon according to isDraftable before slideButtons animates the buttons
				// registered in initPages.
				if (floatingDraftButton.isDraftable()) {
					floatingDraftButton.setImageResource(R.drawable.button_close);
				} else {
					floatingDraftButton.setImageResource(R.drawable.button_open);
				}
				AnimationUtil.slideButtons(ZonjianInformDetailsActivity.this, floatingDraftButton);

			}
		});


		liveness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(ZonjianInformDetailsActivity.this, FilePrePrintfViewActivity.class);
				String url = "";
				// Scans all attachments and keeps the last one of type 2; the url stays an empty
				// string when there is none.
				for (int i = 0; i < informDetails.mimes.size(); i++) {
					if (informDetails.mimes.get(i).type == 2) {
						url = informDetails.mimes.get(i).getMime();
					}
				}
				intent.putExtra("url", url);

				startActivity(intent);
			}
		});
		floatingActionButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This button is registered with the floating menu only when project_task_id is
				// not empty (see initPages).
				Intent intent = new Intent(ZonjianInformDetailsActivity.this, ExecuteTaskResultDetailsActivity.class);
				intent.putExtra("project_task_id", informDetails.project_task_id);
				intent.putExtra("isFromNotice", true);
				intent.putExtra("isConfirmTask", false);
				startActivity(intent);
			}
		});
		floatingActionButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shares the notice with car_type "0", passing its id as a string along with its
				// title, content and group.
				Intent share = new Intent(ZonjianInformDetailsActivity.this, ShareUserListActivity.class);
				share.putExtra("car_title", informDetails.getTitle());
				share.putExtra("car_type", "0");
				share.putExtra("car_id", informDetails.getNotice_id() + "");
				share.putExtra("car_group_id", car_group_id);
				share.putExtra("car_content", informDetails.getContent());
				startActivity(share);
			}
		});
		fab_assign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registered only for a receiver, while the notice is in status 1, 7 or 8 and has
				// neither reply_leader nor reply_user (see initPages).
				Intent intent = new Intent(context, InformSelectAssignListActivity.class);
				intent.putExtra("unitId", informDetails.reciveUnit.unit_id+"");
				intent.putExtra("notice_id",informDetails.notice_id+"");
				startActivity(intent);
			}
		});
		tv_pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing sends new status 1, along with any signatures collected in signFile.
				sendInform(1);
			}
		});

		tv_reject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRejectDialog();
			}
		});

		/* 添加图片 */
		iv_add_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectPhotoDialog();
			}
		});

		iv_notice_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(ZonjianInformDetailsActivity.this, ReplyNoticeViewActivity.class);
				String url = "";
				for (int i = 0; i < informDetails.replyMimes.size(); i++) {
					// Keeps the last reply attachment of type 3, or an empty url when there is
					// none.
					if (informDetails.replyMimes.get(i).type == 3) {
						url = informDetails.replyMimes.get(i).getMime();
					}
				}
				intent.putExtra("url", url);

				startActivity(intent);
			}
		});

		// 红包
		redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
			@Override
			public void onIsCreateRewordOrder(String result, String unitResult) {
				UtilLog.e("tag", "走过创建");
				// result must be an integer string or parseInt throws; only the value 1 opens the
				// reward popup, anchored on ll_new_notice.
				if (1 == Integer.parseInt(result)) {
					UtilLog.e("tag", "可以创建");
					redPaperUtil.context = context;
					redPaperUtil.showRedPaperPW(context, ll_new_notice);
				}
			}
		});

		// 缩略图
		rl_suolue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without marks there is nothing to show, so the click does nothing.
				if (informDetails.marks == null || informDetails.marks.size() <= 0) {
					return;
				}

				// Rebuilds each notice mark as a GetMarks.Mark for the PDF screen. The page size
				// comes from design: length is taken from page1_width and wide from page1_height.
				// The file, name and mime come from design, and the rest from the mark itself.
				GetMarks mar = new GetMarks();
				mar.marks = new ArrayList<GetMarks.Mark>();
				for (int i = 0; i < informDetails.marks.size(); i++) {
					GetMarks.Mark mark = mar.new Mark();
					mark.length = informDetails.design.page1_width;
					mark.wide = informDetails.design.page1_height;
					mark.color = informDetails.marks.get(i).color;
					mark.comment = informDetails.marks.get(i).comment;
					mark.file_id = informDetails.marks.get(i).file_id;
					mark.file_type = informDetails.marks.get(i).file_type;
					mark.inser_time = informDetails.marks.get(i).inser_time;
					mark.loc_x = informDetails.marks.get(i).loc_x;
					mark.loc_y = informDetails.marks.get(i).loc_y;
					mark.mark_type = informDetails.marks.get(i).mark_type;
					mark.mime = informDetails.design.mime;
					mark.mime_mark_id = informDetails.marks.get(i).mime_mark_id;
					mark.mime_name = informDetails.design.mime_name;
					mark.module_id = informDetails.marks.get(i).module_id;
					mark.page = informDetails.marks.get(i).page;
					mark.user_id = informDetails.marks.get(i).user_id;
					mar.marks.add(mark);
				}
				// Written to the shared preferences before the PDF screen starts, then the drawing
				// opens read-only with module_type "4".
				SpUtils.getInstance(context).save("biaozhu_or_guajie", "1");
				Intent intent = new Intent(context, WorkCommunicatePDFActivity.class);
				intent.putExtra("url_path", informDetails.design.mime);
				intent.putExtra("pdf_name", informDetails.design.mime_name);
				intent.putExtra("marks", (Serializable) mar.marks);
				intent.putExtra("module_type", "4");
				intent.putExtra("file_id", informDetails.design.file_id);
				intent.putExtra("file_type", informDetails.design.file_type);
				intent.putExtra("is_only_look", true);


				startActivity(intent);
			}
		});
		tv_reject_more_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the list of earlier rejections; the link is visible only when initPages
				// found enough rejections (see reject_count there).
				Intent intent = new Intent(context, InformHistoryListActivity.class);
				intent.putExtra("notice_id",informDetails.notice_id+"");
				startActivity(intent);
			}
		});

	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Dispatches on the label that checkRightState set, compared after trim(). A change to a
		// label text in one place must be matched in the other, or the click does nothing.
		if ("复查".equals(tv_right1.getText().toString().trim())) {
			Intent intent = new Intent(this, OutPutActivity.class);
			intent.putExtra("reply_time", informDetails.reply_time);
			intent.putExtra("ziliao_num", informDetails.num);
			if (informDetails.reciveUnit != null && !StringUtil.isNullOrEmpty(informDetails.reciveUnit.name)) {
				intent.putExtra("name", informDetails.reciveUnit.name);
			}

			intent.putExtra("notice_id", informDetails.notice_id + "");
			intent.putExtra("user_id", informDetails.user_id);
			intent.putExtra("recheck_content", informDetails.recheck_content);

			intent.putExtra("informType", informType);

			// Only output attachments of type 1 are passed on; this loop assumes outputMimes is
			// not null.
			ArrayList<NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes> currentPicFileList = new ArrayList<>();
			for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : informDetails.outputMimes) {
				if (file.type == 1) {
					currentPicFileList.add(file);
				}
			}

			intent.putExtra("outputMimes", currentPicFileList);
			intent.putExtra("car_title", informDetails.getTitle());
			intent.putExtra("car_group_id", car_group_id);
			intent.putExtra("status", informDetails.status);

			intent.putExtra("sign_recheck", informDetails.sign_recheck);
			intent.putExtra("recheck_user",informDetails.recheck_user+"");
			intent.putExtra("output_user",informDetails.output_user+"");

			// Started for a result, which is handled in the TO_OUTPUT branch after the switch in
			// onActivityResult.
			startActivityForResult(intent, TO_OUTPUT);
		} else if ("拒绝原因".equals(tv_right1.getText().toString().trim())) {
			// Shows the stored reject reason in the shared edit screen; it is started without a
			// result, so nothing comes back.
			Intent intent = new Intent(context, BaseEditActivity.class);
			intent.putExtra("title", "驳回原因");
			intent.putExtra("content", informDetails.getReject_reason());

			startActivity(intent);
		}else if("回复".equals(tv_right1.getText().toString().trim())){
			Intent intent = new Intent(this, NoticeReplyActivity.class);
			intent.putExtra("reply_time", informDetails.reply_time);
			intent.putExtra("ziliao_num", informDetails.num + "");
			if (!StringUtil.isNullOrEmpty(informDetails.unit_name)) {
				intent.putExtra("name", informDetails.unit_name);
			}
			intent.putExtra("content", informDetails.content + "");

			intent.putExtra("notice_id", informDetails.notice_id + "");
			intent.putExtra("informType", informType);
			intent.putExtra("sign_reply", informDetails.sign_reply + "");
			intent.putExtra("sign_reply_leader", informDetails.sign_reply_leader + "");
			intent.putExtra("reply_content", informDetails.reply_content + "");
			intent.putExtra("reply_work", informDetails.reply_work + "");
			List<NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity> currentPicFileList = new ArrayList<>();
			// Unlike outputMimes above, replyMimes is null-checked before it is filtered down to
			// type 1 files.
			if (Util.isListNotNull(informDetails.replyMimes)) {
				for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file : informDetails.replyMimes) {
					if (file.type == 1) {
						currentPicFileList.add(file);
					}
				}
			}
			intent.putExtra("replyMimes", (Serializable) currentPicFileList);
			intent.putExtra("car_title", informDetails.getTitle());
			intent.putExtra("car_group_id", car_group_id);
			// Reads reciveUnit.unit_id, so this branch requires reciveUnit to be non-null.
			intent.putExtra("unitId", informDetails.reciveUnit.unit_id + "");

			intent.putExtra("reply_user", informDetails.reply_user);
			startActivityForResult(intent, TO_REPLY);
		}
	}

	@Override
	public void onReloadClick() {
		// Retries the load after getDatas' failure paths called loadNonet.
		super.onReloadClick();
		getDatas();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears the label first, so an action from an earlier load does not survive when
		// checkRightState sets none this time.
		setRight1Text("");
		getDatas();
	}

	private void getDatas() {

		String token = SpUtils.getInstance(getApplication()).get("token", null);
		// The notice id is sent both in the path and as a query parameter, with the stored token
		// as the Authorization header.
		String url = ConstantUtils.getNoticeDetailV2 + "/" + notice_id;
		loadStart();
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 makes every resume fetch fresh data instead of a cached response.
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("notice_id", notice_id);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				// Network failure: the user gets a toast and loadNonet switches the screen to its
				// reload state, from which onReloadClick retries.
				UtilLog.e("tagF", errorMsg);
				ToastUtils.shortgmsg(context, "网络请求失败，请检查网络是否连接");
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					// errcode must parse as an integer; only 200 counts as success, and any other
					// code shows the server's msg and the reload state.
					if (Integer.parseInt(str) == 200) {
						loadSuccess();

						Gson gson = new Gson();
						NoticeDetailInfo formIndentInfo2;
						formIndentInfo2 = new NoticeDetailInfo();
						formIndentInfo2 = gson.fromJson(responseInfo.result, NoticeDetailInfo.class);
						// Cleared here because initPages appends the notice's pictures again on
						// every load. Locally picked pictures are kept and added back after it.
						ArrayList<String> localPicList = new ArrayList<String>();
						for (String picPath : picList) {
							if (!picPath.startsWith("http")) {
								localPicList.add(picPath);
							}
						}
						ll_inform_img_list.removeAllViews();
						picList.clear();

						informDetails = formIndentInfo2.getMsg().getNotice();

						initPages();
						for (String picPath : localPicList) {
							addPictureImageView(picPath);
						}
					} else {
						ToastUtils.shortgmsg(context, msg);
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}
		});
	}

	private void checkRightState() {
		SpUtils.getInstance(context).getString("user_type_id", "");
		// The user id is compared as a string both with the notice's user_id and with each
		// receiving user's id.
		String user_id = SpUtils.getInstance(context).getString("user_id", "");
		// The level preference is parsed with Util.parseInt; a value of 2 is what grants the
		// recheck action to a responsible user.
		int is_responsible = Util.parseInt(SpUtils.getInstance(context).getString("level", ""));
		int state = informDetails.getStatus();
		// Status 3 shows the reject-reason action to everyone. Status 1 offers a reply to the
		// receiver; in a non-private notice it offers a recheck to the author or a level-2 user of
		// another unit, for types 1 and 4 only.
		if(state == 3){
			setRight1Text("拒绝原因");
		}else if(state == 1){
			//已发送
			if(informDetails.is_private == 0){
				if(unitId.equals(informDetails.reciveUnit.unit_id)){
					//接收方
					ll_opetate.setVisibility(View.GONE);
					setRight1Text("回复");
				}else{
					//抄送方
					if(informType == 1 || informType == 4){
						//当前登录人为负责人或当前登录人为提交人
						if(is_responsible == 2 || user_id.equals(informDetails.user_id)){
							setRight1Text("复查");
						}
					}
				}
			}else{
				//定向通知
				boolean isCanReply = false;
				if(Util.isListNotNull(informDetails.reciveUnit.users)){
					for(NoticeDetailInfo.MsgEntity.NoticeEntity.ReciveUnit.User user:informDetails.reciveUnit.users){
						if(user_id.equals(""+user.user_id)){
							isCanReply = true;
						}
					}
				}
				if(isCanReply){
					ll_opetate.setVisibility(View.GONE);
					setRight1Text("回复");
				}
			}
		}else if(state == 7 || state == 8){
			//已驳回
			if(informDetails.is_private == 0){
				if(unitId.equals(informDetails.reciveUnit.unit_id)){
					//接收方
					ll_opetate.setVisibility(View.GONE);
					setRight1Text("回复");
				}else{
					//抄送方
					if(user_id.equals(informDetails.user_id) || is_responsible == 2){
						if(informType == 1 || informType == 4){
							//当前登录人为负责人或当前登录人为提交人
							setRight1Text("复查");
						}
					}
				}
			}else{
				//定向通知
				boolean isCanReply = false;
				if(Util.isListNotNull(informDetails.reciveUnit.users)){
					for(NoticeDetailInfo.MsgEntity.NoticeEntity.ReciveUnit.User user:informDetails.reciveUnit.users){
						if(user_id.equals(""+user.user_id)){
							isCanReply = true;
						}
					}
				}
				if(isCanReply){
					ll_opetate.setVisibility(View.GONE);
					setRight1Text("回复");
				}else{
					if(user_id.equals(informDetails.user_id) || is_responsible == 2){
						if(informType == 1 || informType == 4){
							//当前登录人为负责人或当前登录人为提交人
							setRight1Text("复查");
						}
					}

				}


			}
		}else{
			// Any other status offers a recheck only at status 4 or 6, to the author or a level-2
			// user, for types 1, 2 and 4. For type 3 it is offered only at status 4 and only to a
			// level-2 user.
			if(informType == 1 || informType == 4){
				if((state == 4||state == 6) && (is_responsible == 2 || user_id.equals(informDetails.user_id))){
					setRight1Text("复查");
				}
			}else if(informType == 2){
				if((state == 4||state == 6) && (is_responsible == 2 || user_id.equals(informDetails.user_id))){
					setRight1Text("复查");
				}
			}else if(informType == 3 && state == 4){
				//工作暂停
				if(is_responsible == 2 ){
					setRight1Text("复查");
				}
			}
		}
	}

	private void initPages() {

		// Closes the floating menu and resets its icon, so each reload starts with the menu
		// closed.
		AnimationUtil.closeButtons(this,floatingDraftButton);
		floatingDraftButton.setImageResource(R.drawable.button_open);
		// Both the loading and the failed image are the thumbnail placeholder for every picture
		// and signature loaded through this instance.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
		floatingDraftButton.registerButton(liveness);
		if (!TextUtils.isEmpty(informDetails.project_task_id)) {
			floatingDraftButton.registerButton(floatingActionButton2);
		}
		floatingDraftButton.registerButton(floatingActionButton3);


		int status = informDetails.status;
		String  userId = SpUtils.getInstance(context).getString("user_id", "") ;
		boolean isReciver = false;

		// Receiver means the user's unit is the receiving unit (non-private notice), or the user
		// is listed in reciveUnit.users (private notice).
		if (informDetails.is_private == 0) {
			if (unitId.equals(informDetails.reciveUnit.unit_id)) {
				//接收方
				isReciver = true;
			}
		}else{
			//定向通知
		if(Util.isListNotNull(informDetails.reciveUnit.users)){
			for(NoticeDetailInfo.MsgEntity.NoticeEntity.ReciveUnit.User user:informDetails.reciveUnit.users){
				if(userId.equals(""+user.user_id)){
					isReciver = true;
				}
			}
		}
		}

		// Assignment is offered only to a receiver, in status 1, 7 or 8, while both reply_leader
		// and reply_user are empty; otherwise the button is taken out of the menu.
		if ((status == 1||status==7||status==8)&&StringUtil.isNullOrEmpty(informDetails.reply_leader)&&StringUtil.isNullOrEmpty(informDetails.reply_user)&&isReciver) {
			floatingDraftButton.registerButton(fab_assign);
		}else {
			floatingDraftButton.removeButton(fab_assign);
		}

		currentState = informDetails.getStatus();
		// informType is replaced before initDatas and checkRightState run, because both read it.
		informType = informDetails.notice_type;
		initDatas();

		checkRightState();

		if (currentState == 0) {

			tv_state.setText("未处理");
			//根据用户进行赋值
			if (Integer.parseInt(type) != 2) {
				ll_opetate.setVisibility(View.GONE);
			} else {
				ll_opetate.setVisibility(View.VISIBLE);
				iv_add_img.setVisibility(View.GONE);
			}
		} else if (currentState == 1) {

			// In status 1 the state text is set only when the user's unit is the receiving unit.
			if (unitId.equals(informDetails.reciveUnit.unit_id)) {
				tv_state.setText("已发送");

				ll_opetate.setVisibility(View.GONE);
			} else {
				if (informDetails.reciveUnit!=null&&informDetails.reciveUnit.name!=null&&unitId.equals(informDetails.reciveUnit.unit_id)) {
					tv_state.setText("已签收");
					ll_opetate.setVisibility(View.GONE);

				}
			}
		} else if (currentState == 2) {

			tv_state.setText("已销项");
			ll_opetate.setVisibility(View.GONE);
		} else if (currentState == 3) {

			tv_state.setText("已拒绝");
			rlZongjianDes.setVisibility(View.GONE);
			rlZongjian.setVisibility(View.GONE);
			ll_opetate.setVisibility(View.GONE);
		} else if (currentState == 4) {
			ll_opetate.setVisibility(View.GONE);

			tv_state.setText("已回复");
			Log.i("user_id", SpUtils.getInstance(context).get("localuserid", "") + "_____" + informDetails.user_id);

		}  else if (currentState == 5) {
			ll_opetate.setVisibility(View.GONE);

			if (unitId.equals(informDetails.reciveUnit.unit_id)) {
				tv_state.setText("待上传");

			}
		} else if (currentState == 6) {
			ll_opetate.setVisibility(View.GONE);
			tv_state.setText("已复查");

		} else {
			ll_opetate.setVisibility(View.GONE);
			tv_state.setText("已驳回");
		}

		// The start time is filled only when rectify_time is present, formatted with
		// TimeTools.ZI_YMD.
		if (!StringUtil.isNullOrEmpty(informDetails.rectify_time)) {
			tv_start_time.setText(TimeTools.parseTime(informDetails.rectify_time, TimeTools.ZI_YMD));
		}
		et_inform_position.setText(informDetails.location);
		et_inform_position.setEnabled(false);

		et_inform_title.setText(informDetails.getTitle());
		et_inform_title.setEnabled(false);

		// content must be non-null here; an empty string leaves the field as it was.
		if (!informDetails.content.equals("")) {
			et_inform_content.setText(informDetails.content);
		}
		et_inform_content.setEnabled(false);
		if (informDetails.reciveUnit != null) {
			tv_sender.setVisibility(View.VISIBLE);
			// A non-private notice shows the unit name only. A private one appends its users, for
			// example units "U" with users "A" and "B" gives "U  A,B" once the trailing comma is
			// cut.
			if(informDetails.is_private == 0){
				tv_sender.setText("接收方:  " + informDetails.reciveUnit.name);
			}else{
				if(Util.isListNotNull(informDetails.reciveUnit.users)){
					String userNames = "";
					for(NoticeDetailInfo.MsgEntity.NoticeEntity.ReciveUnit.User user:informDetails.reciveUnit.users){
						userNames = userNames +user.name+",";
					}
					if(!StringUtil.isNullOrEmpty(userNames)){
						userNames = userNames.substring(0,userNames.length()-1);
						tv_sender.setText("接收方:  " + informDetails.reciveUnit.name+"  "+userNames);
					}else{
						tv_sender.setText("接收方:  " + informDetails.reciveUnit.name);
					}
				}else{
					tv_sender.setText("接收方:  " + informDetails.reciveUnit.name);
				}
			}

		} else {
			tv_sender.setVisibility(View.GONE);
		}

		if (informDetails.ccUnits.size() > 0) {
			tv_coper.setVisibility(View.VISIBLE);
			String text = "抄送方:  ";
			// A non-private notice joins the cc unit names, for example "X,Y". A private one joins
			// unit-user pairs, for example "X-a,X-b"; the last character is then cut to drop the
			// trailing comma.
			if(informDetails.is_private == 0){
				for (NoticeDetailInfo.MsgEntity.NoticeEntity.CcUnits unit : informDetails.ccUnits) {
					text += unit.name + ",";
				}
				text = text.substring(0, text.length() - 1);
			}else{
				for(NoticeDetailInfo.MsgEntity.NoticeEntity.CcUnits unit:informDetails.ccUnits){
					if(Util.isListNotNull(unit.users)){
						for(NoticeDetailInfo.MsgEntity.NoticeEntity.CcUnits.User user:unit.users){
							text = text + unit.name+"-"+user.name+",";
						}
					}
				}
				text = text.substring(0, text.length() - 1);
			}
			tv_coper.setText(text);
		} else {
			tv_coper.setVisibility(View.GONE);
		}

		currentState = informDetails.getStatus();
		// Child 0 is skipped. Child i turns green when i equals the specialty number, and all
		// other children turn grey.
		for (int i = 1; i < ll_inform_zhuanye.getChildCount(); i++) {
			TextView tv = (TextView) ll_inform_zhuanye.getChildAt(i);
			if (i == informDetails.getSpecialty()) {
				tv.setTextColor(getResources().getColor(R.color.bg_green));
			} else {
				tv.setTextColor(getResources().getColor(R.color.font_gray));
			}
		}
		for (int i = 1; i < ll_important_level.getChildCount(); i++) {
			TextView tv = (TextView) ll_important_level.getChildAt(i);
			// Level maps to child index 4 - level, so level 1 selects child 3 and level 3 selects
			// child 1. A level of 4 or more selects nothing, because the loop starts at 1.
			int index = 4 - informDetails.getLevel();
			if (i == (index)) {
				tv.setSelected(true);
			} else {
				tv.setSelected(false);
			}
		}
		List<NoticeDetailInfo.MsgEntity.NoticeEntity.MimesEntity> fileList = informDetails.getMimes();


		// All lists and the PDF row are cleared first, because this method runs on every load and
		// would otherwise add each attachment again.
		imgUrlList.clear();
		xlsUrlList.clear();
		docUrlList.clear();
		pdfUrlList.clear();
		pdfFileList.clear();
		imgUrlList1.clear();
		ll_pdf.removeAllViews();
		if (fileList.size() > 0) {
			for (NoticeDetailInfo.MsgEntity.NoticeEntity.MimesEntity file : fileList) {
				if (file.getType() == 1) {
					imgUrlList.add(file.getMime());
				} else if (file.getType() == 9) {
					xlsUrlList.add(file.getMime());
				} else if (file.getType() == 12) {
					pdfFileList.add(file);
					pdfUrlList.add(file.getMime());
				} else if (file.getType() == 13) {
					docUrlList.add(file.getMime());
				} else if(file.getType() == 11){
					imgUrlList1.add(file.getMime());
				}
			}
		}
		// Server pictures go through addPictureImageView, so they join picList alongside any local
		// pictures that getDatas adds back afterwards.
		if (imgUrlList.size() > 0) {
			ll_img_parent.setVisibility(View.VISIBLE);
			for (String url : imgUrlList) {
				addPictureImageView(url);
			}
		} else {
			ll_img_parent.setVisibility(View.GONE);
		}
		if(xlsUrlList.size()==0&&docUrlList.size()==0&&pdfFileList.size()==0&&imgUrlList1.size()==0){
			llFujianParentZongjianInformDetails.setVisibility(View.GONE);
		}else{
			llFujianParentZongjianInformDetails.setVisibility(View.VISIBLE);
			// Slots follow child order: 0 holds spreadsheets (type 9), 1 documents (13), 2
			// pictures (11) and 3 PDFs (12). ll_fujian therefore needs at least four children, or
			// these writes go out of bounds.
			boolean[] isExsitArr = new boolean[ll_fujian.getChildCount()];
			for(int i =0;i<isExsitArr.length;i++){
				isExsitArr[i] = false;
			}

			for(NoticeDetailInfo.MsgEntity.NoticeEntity.MimesEntity file:informDetails.mimes){
				if(file.type == 9){
					isExsitArr[0] = true;
				}else if(file.type == 13){
					isExsitArr[1] = true;
				}else if(file.type == 11){
					isExsitArr[2] = true;
				}else if(file.type == 12){
					isExsitArr[3] = true;
				}
			}
			for (int i =0;i<ll_fujian.getChildCount();i++){
				View view = ll_fujian.getChildAt(i);
				if(isExsitArr[i]){
					view.setVisibility(View.VISIBLE);
				}else{
					view.setVisibility(View.GONE);
				}
				// Each slot opens the list for its kind; the second argument is the viewer code
				// used for that kind throughout this class (5, 3, 0, 4).
				if(i == 0){
					//xls
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Util.openFileListActivity(context,5,xlsUrlList,null);
						}
					});


				}else if(i == 1){
					//doc
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Util.openFileListActivity(context,3,docUrlList,null);
						}
					});
				}else if(i == 2){
					//jpg
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Util.openFileListActivity(context,0,imgUrlList1,null);

						}
					});
				}else if(i == 3){
					//pdf
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Util.openFileListActivity(context,4,pdfUrlList,null);
						}
					});

					// The PDF thumbnail row is filled only while handling slot 3, so it stays
					// empty if ll_fujian has fewer than four children.
					if (pdfFileList.size() > 0) {
						ll_parent_pdf.setVisibility(View.VISIBLE);
						for (int j = 0; j < pdfFileList.size(); j++) {
							addPdfImageView(pdfFileList.get(j));
						}
					} else {
						ll_parent_pdf.setVisibility(View.GONE);
					}
				}
			}
		}


		// The reply section and the rectification signature row appear only when reply_content has
		// text; the unit name is shown when reciveUnit has one.
		if (TextUtils.isEmpty(informDetails.reply_content)) {
			llReplyParent.setVisibility(View.GONE);
			rlZhenggai.setVisibility(View.GONE);
		} else {
			llReplyParent.setVisibility(View.VISIBLE);
			tvReplyTime.setVisibility(View.VISIBLE);
			tvReplyTime.setText("回复时间:" + TimeTools.parseTimeYmd(informDetails.reply_time));
			etReplyContent.setText(informDetails.reply_content);
			etReplyContent.setEnabled(false);
			rlZhenggai.setVisibility(View.VISIBLE);
			if (informDetails.reciveUnit != null) {
				if (!StringUtil.isNullOrEmpty(informDetails.reciveUnit.name)) {
					tvUnitName2.setText(informDetails.reciveUnit.name);
				}
			}
		}

		// The reply-work block depends on reply_time. Type 3 shows the number and project layout;
		// types 2 and 1 show number and content, and type 1 also sets its own text for tv2.
		if (!TextUtils.isEmpty(informDetails.reply_time)) {
			ll_reply_work.setVisibility(View.VISIBLE);

			if (informType == 3) {
				iv_notice_reply.setImageResource(R.drawable.notice_rework);
				ll_reply_work_2.setVisibility(View.GONE);
				ll_reply_work_1.setVisibility(View.VISIBLE);
				edt_notice_num.setText(informDetails.num);
				edt_work_group_name.setText(informDetails.project_group_name);
				edt_work_group_name.setEnabled(false);
				edt_notice_num.setEnabled(false);
			} else if (informType == 2) {
				ll_reply_work_2.setVisibility(View.VISIBLE);
				ll_reply_work_1.setVisibility(View.GONE);
				edt_work_content.setText(informDetails.reply_work);
				edt_notice_info.setText(informDetails.num);
				edt_work_content.setEnabled(false);
				edt_notice_info.setEnabled(false);
			} else if (informType == 1) {
				ll_reply_work_2.setVisibility(View.VISIBLE);
				ll_reply_work_1.setVisibility(View.GONE);

				tv2.setText("）号工作联系单后，已按要求完成了");

				edt_work_content.setText(informDetails.reply_work);
				edt_notice_info.setText(informDetails.num);
				edt_work_content.setEnabled(false);
				edt_notice_info.setEnabled(false);
			}


		} else {
			ll_reply_work.setVisibility(View.GONE);
		}
		// The section appears when either text exists. output_content takes priority over
		// recheck_content, and statuses 7 and 8 label it as a rejection.
		if (StringUtil.isNullOrEmpty(informDetails.output_content)&&StringUtil.isNullOrEmpty(informDetails.recheck_content)) {
			llFuchaParent.setVisibility(View.GONE);
		} else {
			llFuchaParent.setVisibility(View.VISIBLE);
			if(!StringUtil.isNullOrEmpty(informDetails.output_content)){
				if (status == 7 || status == 8) {
					tv_suggestion_tag.setText("驳回意见:");}else{
					tv_suggestion_tag.setText("销项意见:");
				}
				etOutputContent.setText(informDetails.output_content);
			}else{
				if (status == 7 || status == 8) {
					tv_suggestion_tag.setText("驳回意见:");}else{
					tv_suggestion_tag.setText("复查意见:");
				}
				etOutputContent.setText(informDetails.recheck_content);
			}

			etOutputContent.setEnabled(false);
			// The time shown is recheck_time when present, otherwise finish_dt. Both are formatted
			// by TimeTools.parseTimeYmd, with finish_dt turned into a string first.
			if (!StringUtil.isNullOrEmpty(informDetails.recheck_time)) {
				if (status == 7 || status == 8) {
					tvOutputTime.setText("驳回时间:" + TimeTools.parseTimeYmd(informDetails.recheck_time));
				} else {
					tvOutputTime.setText("复查时间:" + TimeTools.parseTimeYmd(informDetails.recheck_time));
				}
			} else {
				if (status == 7 || status == 8) {
					tvOutputTime.setText("驳回时间:" + TimeTools.parseTimeYmd(informDetails.finish_dt+""));
				}else{
					tvOutputTime.setText("销项时间:" + TimeTools.parseTimeYmd(informDetails.finish_dt+""));
				}
			}



		}
		// sign_reply, sign_output, sign1, sign2 and sign_recheck are compared with equals(""), so
		// each must be non-null. When an image exists, its sign button is hidden and the image is
		// shown instead.
		if (!informDetails.sign_reply.equals("")) {
			ivSign2.setVisibility(View.INVISIBLE);
			rlZhenggaiQianzi.setVisibility(View.VISIBLE);
			bitmapUtils.display(ivSignIcon2, informDetails.sign_reply);
		} else {
			rlZhenggaiQianzi.setVisibility(View.GONE);

		}
		if (!informDetails.sign_output.equals("")) {
			ivSign4.setVisibility(View.INVISIBLE);
			rlOutput.setVisibility(View.VISIBLE);
			rlOutputQianzi.setVisibility(View.VISIBLE);
			bitmapUtils.display(ivSignIcon4, informDetails.sign_output);
			tvUnitName4.setText(informDetails.unit_name);
		} else {
			rlOutput.setVisibility(View.GONE);
			rlOutputQianzi.setVisibility(View.GONE);
		}

		/** 销项附件 */
        if (informDetails.outputMimes.size() > 0) {
			// Runs only when outputMimes has entries; showOutPutFujian reads
			// informDetails.outputMimes directly, not this copy.
			output.clear();
			output.addAll(informDetails.outputMimes);
			llOutput.setVisibility(View.VISIBLE);
			showOutPutFujian();
		} else {
			llOutput.setVisibility(View.GONE);
		}

		if (informDetails.replyMimes.size() > 0) {
			/** 回复附件 */
			reply.clear();
			reply.addAll(informDetails.replyMimes);
			llFujianItemZongjianInformDetails.setVisibility(View.VISIBLE);
			showReplyFujian();
		} else {
			llFujianItemZongjianInformDetails.setVisibility(View.GONE);
		}
		// Without sign1, only a user whose user_type_id is "1" gets the sign button; for everyone
		// else both of these rows are hidden.
		if (!informDetails.sign1.equals("")) {
			bitmapUtils.display(iv_sign_icon1, informDetails.sign1);
			tvUnitName1.setText(informDetails.unit_name);
		} else {
			//无签名  只有管理者 才可以编辑签名
			if ("1".equals(SpUtils.getInstance(context).getString("user_type_id", ""))) {
				ivSign1.setVisibility(View.VISIBLE);
				tvUnitName1.setText(informDetails.unit_name);
			} else {
				rlZongjianDes.setVisibility(View.GONE);
				rlZongjian.setVisibility(View.GONE);
			}
		}
		if (!informDetails.sign2.equals("")) {
			bitmapUtils.display(iv_sign_icon, informDetails.sign2);
		} else {
			ivSign.setVisibility(View.VISIBLE);
		}
		tvUnitName.setText(informDetails.unit_name);
		// When sign1 exists but sign2 does not, both manager rows are hidden.
		if (!informDetails.sign1.equals("") && informDetails.sign2.equals("")) {
			rlManager.setVisibility(View.GONE);
			rlManagerQianzi.setVisibility(View.GONE);
		}


		if (!informDetails.sign_recheck.equals("")) {
			ivSign5.setVisibility(View.INVISIBLE);
			rlFuchaQianzi.setVisibility(View.VISIBLE);
			bitmapUtils.display(ivSignIcon5, informDetails.sign_recheck);
		} else {
			rlFuchaQianzi.setVisibility(View.GONE);

		}




		if (informDetails.marks != null && informDetails.marks.size() > 0) {
			ll_tuzhi.setVisibility(View.VISIBLE);
			tv_pdf_name.setText(informDetails.design.mime_name);
			// This local instance shadows the field only inside the block, so the drawing preview
			// gets the PDF placeholder instead of the picture one.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pdf_default);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pdf_default);
			bitmapUtils.display(iv_pdf, informDetails.design.page1_img);
			// Overlays from the previous load are removed before the marks are drawn again.
			for (View markView : markViewList) {
				rl_suolue.removeView(markView);
			}
			markViewList.clear();
			for (int i = 0; i < informDetails.marks.size(); i++) {
				tuzhibiaozhu(informDetails.marks.get(i));
			}

		} else {
			ll_tuzhi.setVisibility(View.GONE);
		}

		// The field bitmapUtils is used again here, once the block with the local instance has
		// ended.
		if (!StringUtil.isNullOrEmpty(informDetails.sign_reply_leader)) {
			rl_zhenggai_xmjl.setVisibility(View.VISIBLE);
			bitmapUtils.display(iv_xmjl_sign_icon, informDetails.sign_reply_leader);
		} else {
			rl_zhenggai_xmjl.setVisibility(View.GONE);
		}
		if(currentState == 7 || currentState == 8){
			// In statuses 7 and 8 the history link needs more than one rejection; in any other
			// status one is enough.
			if(informDetails.reject_count>1){
				tv_reject_more_record.setVisibility(View.VISIBLE);
			}else{
				tv_reject_more_record.setVisibility(View.GONE);
			}
		}else{
			if(informDetails.reject_count>0){
				tv_reject_more_record.setVisibility(View.VISIBLE);
			}else{
				tv_reject_more_record.setVisibility(View.GONE);
			}
		}
		String zhuzerenStr = "";
		// Names the receiving users whose is_responsible is 1, for example "A,B" after the
		// trailing comma is cut. The line is hidden when there are none.
		if (informDetails.reciveUnit != null && Util.isListNotNull(informDetails.reciveUnit.users)) {
			for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReciveUnit.User user : informDetails.reciveUnit.users) {
				if (user.is_responsible == 1) {
					zhuzerenStr = zhuzerenStr+user.name+",";
				}
			}
		}
		if(!StringUtil.isNullOrEmpty(zhuzerenStr)){
			zhuzerenStr = zhuzerenStr.substring(0,zhuzerenStr.length()-1);
			tv_zhuzeren.setVisibility(View.VISIBLE);
			tv_zhuzeren.setText("主责人:"+informDetails.reciveUnit.name+"  "+zhuzerenStr);
		}else{
			tv_zhuzeren.setVisibility(View.GONE);
		}

	}

	/**
	 * 弹出驳回对话框
	 */
	public void showRejectDialog() {
		// The placeholder EditText is set before show() so that AlertDialog creates its window as
		// able to take keyboard input. Without it, the EditText in the custom layout set below
		// would not bring up the soft keyboard.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setView(new EditText(context));
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog width is the screen width minus 60dp, for example 1080px - 180px = 900px at
		// 3x density.
		params.width = width - Util.dip2px(context, 60);
		dialog.getWindow().setAttributes(params);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.base_dialog_edit);
		// 获取界面控件
		TextView view1 = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
		final EditText et = (EditText) window.findViewById(R.id.et_base_dialog_edit);
		TextView tv_left_bt = (TextView) window.findViewById(R.id.tv_left_bt_base_dialog_edit);
		TextView tv_right_bt = (TextView) window.findViewById(R.id.tv_right_bt_base_dialog_edit);
		tv_left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_right_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty reason keeps the dialog open with a toast. Otherwise the text is stored
				// in reason, and sendInform sends it with status 3.
				reason = et.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(reason)) {
					ToastUtils.shortgmsg(context, "拒绝原因不能为空");
				} else {
					dialog.dismiss();
					Dialog dialog = Util.createProgressDialog(context, "拒绝中...");
					dialog.show();
					sendInform(3);
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 发布
	 */
	private void sendInform(final int new_status) {
		// Posts the new status to confirmNoticeAndSign as a multipart request, with the token in
		// the Authorization header.
		final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
		dialog.show();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		// 1.得到文件集合
		List<String> fileValueList = new ArrayList<String>();
		List<List<File>> allFileList = new ArrayList<List<File>>();
		// The "sign" part is added only when signFile has entries, that is after at least one
		// TO_SIGN1 or TO_SIGN2 signature.
		if (Util.isListNotNull(signFile)) {
			fileValueList.add("sign");
			allFileList.add(signFile);
		}

		// 2.得到参数集合
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("notice_id", notice_id);
		params.put("new_status", "" + new_status);
		params.put("reject_reason", reason);
		// A new request queue is created for each call and stopped in both the error and the
		// response callback.
		RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest request = new MultipartRequest(ConstantUtils.confirmNoticeAndSign,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						mQueue.stop();
						UtilLog.e("tag", error.toString());
						Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();
					}

				}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				dialog.dismiss();
				mQueue.stop();
				UtilLog.e("tag", "返回的结果" + response);
				try {
					JSONObject json = new JSONObject(response.toString());
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// On errcode "200" the reward check starts with module code "8". The activity
					// finishes only when the data-change listener fires, so the success toast
					// appears on that path.
					if ("200".equals(str)) {
						redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
							@Override
							public void onIsCreateRewordOrder(String result, String unitResult) {
								UtilLog.e("tag", "走过创建");
								if (1 == Integer.parseInt(result)) {
									UtilLog.e("tag", "可以创建");
									redPaperUtil.context = context;
									redPaperUtil.showRedPaperPW(context, ll_new_notice);
								}
							}
						});

						redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener(){
							@Override
							public void OnRedPaperDataChange(String data) {
								ToastUtils.shortgmsg(context, "发送成功");
								finish();
							}
						});
						String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
						redPaperUtil.isCreateRewordOrder(context, project_group_id, "8", notice_id);
					} else {
						// Any other errcode shows the server's msg and keeps the screen open.
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, fileValueList, allFileList, params) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}
		};
		mQueue.add(request);
	}

	/**
	 * 选择图片
	 */
	private void showSelectPhotoDialog() {
		Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch runs only for RESULT_OK with non-null data; TO_OUTPUT is handled separately
		// below.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
				case TO_PICK_PHOTO:// 添加图片
					ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
					if (Util.isListNotNull(selectPicPathList)) {
						// A single picture prompts whether to mark it: "否" adds it unchanged, and
						// "是" opens the marking screen, whose result arrives as TO_MARK_PIC.
						// Several pictures are added directly.
						if (selectPicPathList.size() == 1) {
							final String path = selectPicPathList.get(0);
							Util.showDialog(context,"是否标记图片?","否","是", new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {
									addPictureImageView(path);
								}
							}, new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, BasePicMarkActivity.class);
									intent.putExtra("path",path);
									startActivityForResult(intent,TO_MARK_PIC);
								}
							});
						} else {
							for (String path : selectPicPathList) {
								addPictureImageView(path);
							}
						}
					}
					break;
				case TO_PDF_SIGN:
					// The signed PDF comes back as a local path. It is uploaded to noticeSign
					// together with the notice_mime_id stored when its thumbnail was tapped, and
					// the notice is reloaded on success.
					String pdfPath = data.getStringExtra("path");
					UtilLog.e("tag", pdfPath);
					final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
					dialog.show();
					String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
					// 2.得到文件集合
					List<File> flieList = new ArrayList<File>();
					flieList.add(new File(pdfPath));
					List<String> fileValueList = new ArrayList<String>();
					fileValueList.add("file");
					// 3.得到二维的文件集合
					List<List<File>> allFileList = new ArrayList<List<File>>();
					allFileList.add(flieList);

					//接口参数
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("notice_id", notice_id);
					params.put("notice_mime_id", notice_mime_id + "");
					RequestQueue mQueue = Volley.newRequestQueue(context);
					MultipartRequest request = new MultipartRequest(ConstantUtils.noticeSign,
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									dialog.dismiss();
									mQueue.stop();
									UtilLog.e("tag", error.toString());
									ToastUtils.shortgmsg(context, "网络访问异常请检查网络后重试");
								}

							}, new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							dialog.dismiss();
							mQueue.stop();
							UtilLog.e("tag", "返回的结果" + response);
							try {
								JSONObject json = new JSONObject(response.toString());
								String str = json.getString("errcode");
								String msg = json.getString("msg");
								if ("200".equals(str)) {
									ToastUtils.shortgmsg(context, "上传成功");
									getDatas();
								} else {
									ToastUtils.shortgmsg(context, msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, fileValueList, allFileList, params) {
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							HashMap<String, String> headers = new HashMap<String, String>();
							headers.put("Authorization", token);
							return headers;
						}

					};
					mQueue.add(request);
					break;
				case TO_REPLY:
					String project_group_id1 = SpUtils.getInstance(context).get("project_group_id", null);
					// This local shadows the notice_id field; the reward check with code "10" runs
					// only when the reply screen returned a notice id.
					String notice_id = null;
					if (data.getStringExtra("notice_id") != null) {
						notice_id = data.getStringExtra("notice_id");
					}
					if (notice_id != null) {
						redPaperUtil.isCreateRewordOrder(context, project_group_id1, "10", notice_id);
					}
					break;
				case TO_SIGN1:
					// The TO_SIGN1 and TO_SIGN2 images are both shown and added to signFile for
					// the next sendInform.
					String picPath1 = data.getStringExtra("path");
					ImageLoader.getInstance().displayImage("file://" + picPath1, iv_sign_icon);
					signFile.add(new File(picPath1));
					break;
				case TO_SIGN2:
					String picPath2 = data.getStringExtra("path");
					ImageLoader.getInstance().displayImage("file://" + picPath2, iv_sign_icon1);
					signFile.add(new File(picPath2));
					break;
				case TO_SIGN3:
					// The TO_SIGN3 and TO_SIGN4 images are only shown; they are not added to
					// signFile.
					String picPath3 = data.getStringExtra("path");
					ImageLoader.getInstance().displayImage("file://" + picPath3, ivSignIcon2);
					break;
				case TO_SIGN4:
					String picPath4 = data.getStringExtra("path");
					ImageLoader.getInstance().displayImage("file://" + picPath4, ivSignIcon4);
					break;
				case TO_MARK_PIC:
					// Only the first marked path is added to the picture list.
					List<String> picMarkPathList =  (List<String>)data.getSerializableExtra("picPathList");
					String markPath = picMarkPathList.get(0);
					addPictureImageView(markPath);
					break;
			}

		}
		// A completed recheck clears the label and, when a notice id came back, starts the reward
		// check with code "12".
		if (resultCode == Activity.RESULT_OK && requestCode == TO_OUTPUT) {
			setRight1Text("");
			String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
			String notice_id = null;
			if (data.getStringExtra("notice_id") != null) {
				notice_id = data.getStringExtra("notice_id");
			}
			if (notice_id != null) {
				redPaperUtil.isCreateRewordOrder(context, project_group_id, "12", notice_id);

			}

		}
	}


	/**
	 * 添加图片
	 *
	 * @param picPath
	 */
	private void addPictureImageView(final String picPath) {
		// The path is added to picList before the view's tag is set, so the tag picList.size() - 1
		// is this picture's index.
		picList.add(picPath);
		View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_is_upload_sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);

		iv_is_upload_sign.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);

		ImageLoader.getInstance().displayImage("file://" + picPath, iv);
		if (picPath.startsWith("http")) {
			bitmapUtils.display(iv, picPath);
		} else {
			ImageLoader.getInstance().displayImage("file://" + picPath, iv);
		}

		ll_inform_img_list.addView(view, params);
		// Posting the scroll lets it run after the new child is laid out, so the row ends on the
		// newest picture.
		handler.post(new Runnable() {
			public void run() {
				hsv_img_list.fullScroll(View.FOCUS_RIGHT);
			}
		});

		view.setTag(picList.size() -1);

		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Util.showDialog(context, "是否删除？", "否", "是", null, new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						int index = (Integer) view.getTag();
						// Server pictures cannot be removed. Removing a local one also renumbers
						// the remaining tags: deleting index 1 of three leaves tags 0 and 1, which
						// stay in step with picList.
						if (picPath.startsWith("http")) {
							ToastUtils.shortgmsg(context, "服务器图片不能删除");

						}else{
							ll_inform_img_list.removeViewAt(index);
							picList.remove(index);
							for (int i = 0; i < ll_inform_img_list.getChildCount(); i++) {
								ll_inform_img_list.getChildAt(i).setTag(i);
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
				// A tap opens the whole picList, server and local entries alike, in the picture
				// viewer.
				Util.openFileListActivity(context, 0, picList, null);
			}
		});

	}

	/**
	 * 添加pdf
	 */
	private void addPdfImageView(final NoticeDetailInfo.MsgEntity.NoticeEntity.MimesEntity pdfFile) {
		View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_is_upload_sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		iv_is_upload_sign.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);
		iv.setImageResource(R.drawable.history_pdf);
		ll_pdf.addView(view, params);
		handler.post(new Runnable() {
			public void run() {
				hsv_pdf.fullScroll(View.FOCUS_RIGHT);
			}
		});
		// The tag counts PDF views in ll_pdf, which initPages clears before adding them again.
		view.setTag(ll_pdf.getChildCount() - 1);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores which attachment was tapped, so the TO_PDF_SIGN upload can send it.
				notice_mime_id = pdfFile.getNotice_mime_id();
				ArrayList<String> urlList = new ArrayList<>();
				urlList.add(pdfFile.getMime());
				// The download folder on external storage is created when it is missing.
				final String downPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dhyt/file/";
				File file = new File(downPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// In status 2 the PDF opens in the viewer directly. Any other status offers online
				// viewing or a download that leads to signing.
				if (currentState == 2){
					//如果是已销项,
					Util.openFileListActivity(context, 4, urlList, null);
				}else{
					List<String> list = new ArrayList<>();
					list.add("在线浏览");
					list.add("下载并打开");
					selectDialog = Util.createSelectDialog(context, "选择通知的类型", new TypeAdapter(context, list), new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int postion, long id) {
							selectDialog.dismiss();
							if (postion == 0) {
								//在线浏览
								Intent intent = new Intent();
								// Online viewing hands the attachment URL to whichever app handles
								// ACTION_VIEW for it.
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(pdfFile.getMime());
								intent.setData(content_url);
								startActivity(intent);
							} else {
								// The attachment name is appended to the folder path, so a name
								// that resolves outside the folder is refused before any download.
								if (!isInsideFolder(new File(downPath), new File(downPath + pdfFile.name))) {
									ToastUtils.shortgmsg(context, "下载失败");
									return;
								}
								final Dialog downDialog = Util.createProgressDialog(context, "正在下载...");
								downDialog.show();
								HttpUtils httpUtils = new HttpUtils();
								// After the download, MuPDFActivity opens the file for a
								// TO_PDF_SIGN result, which carries the signed file's path back
								// for upload.
								httpUtils.download(pdfFile.getMime(), downPath + pdfFile.name, true, true, new RequestCallBack<File>() {
									@Override
									public void onFailure(HttpException error, String msg) {
										downDialog.dismiss();
										ToastUtils.shortgmsg(context, "下载失败");
									}

									@Override
									public void onSuccess(ResponseInfo<File> responseInfo) {
										downDialog.dismiss();
										Intent intent = new Intent(context, MuPDFActivity.class);
										intent.putExtra("path", downPath + pdfFile.name);
										startActivityForResult(intent, TO_PDF_SIGN);

									}
								});
							}
						}
					});
					selectDialog.show();
				}

			}
		});

	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. The separator
	 * appended to the folder keeps a sibling folder such as "file2" from passing as a prefix of
	 * "file"; any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File target) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

    public void showReplyFujian() {
        // Slots follow child order: 0 holds pictures (type 1), 1 spreadsheets (9), 2 pictures
        // (11), 3 PDFs (12) and 4 documents (13). The container needs at least five children for
        // these writes.
        boolean[] fujianArrExsit = new boolean[llFujianItemZongjianInformDetails.getChildCount()];
        for(int i=0;i<fujianArrExsit.length;i++){
            fujianArrExsit[i] = false;
        }
        for(NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file:informDetails.replyMimes){
            if(file.type == 1){
                fujianArrExsit[0] = true;
            }else if(file.type == 9){
                fujianArrExsit[1] = true;
            }else if(file.type == 11){
                fujianArrExsit[2] = true;
            }else if(file.type == 12){
                fujianArrExsit[3] = true;
            }else if(file.type == 13){
                fujianArrExsit[4] = true;
            }
        }
        for (int i =0;i<llFujianItemZongjianInformDetails.getChildCount();i++){
            View view = llFujianItemZongjianInformDetails.getChildAt(i);
            if(fujianArrExsit[i]){
                view.setVisibility(View.VISIBLE);
            }else{
                view.setVisibility(View.GONE);
            }
        }
        for (int i =0;i<llFujianItemZongjianInformDetails.getChildCount();i++){
            View view = llFujianItemZongjianInformDetails.getChildAt(i);
            final int index = i;
            // Each click collects the URLs of its kind at click time, from whatever informDetails
            // holds then, and opens them with that kind's viewer code.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(index == 0){
                        //img
                        ArrayList<String> urlList = new ArrayList<>();
                        for(NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file:informDetails.replyMimes){
                            if(file.type==1){
                                urlList.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 0, urlList, null);
                    }else if(index == 1){
                        //xls
                        ArrayList<String> urlList = new ArrayList<>();
                        for(NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file:informDetails.replyMimes){
                            if(file.type==9){
                                urlList.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 5, urlList, null);
                    }else if(index == 2){
                        //jpg
                        ArrayList<String> urlList = new ArrayList<>();
                        for(NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file:informDetails.replyMimes){
                            if(file.type==11){
                                urlList.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 0, urlList, null);
                    }else if(index == 3){
                        //pdf
                        ArrayList<String> urlList = new ArrayList<>();
                        for(NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file:informDetails.replyMimes){
                            if(file.type==12){
                                urlList.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 4, urlList, null);

                    }else if(index == 4){
                        //doc
                        ArrayList<String> urlListdoc = new ArrayList<>();
                        for(NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file:informDetails.replyMimes){
                            if(file.type==13){
                                urlListdoc.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 3, urlListdoc, null);
                    }
                }
            });
        }
    }

	/**
	 * Lists the plain text choices of the PDF select dialog, one TextView row per string.
	 */
	class TypeAdapter extends BaseListAdapter<String> {

		public TypeAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and reused through a ViewHolder kept in the row's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText(list.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView tv;

		}

	}

	/**
	 * Fetches the user's stored signature. If none exists, or a request or download fails, the
	 * signature screen opens instead with type as the request code, so either path ends in the
	 * same TO_SIGN case.
	 */
	private void getSignature(final int type) {
		final HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(ZonjianInformDetailsActivity.this).getString("token", "");
		params.addHeader("Authorization", token);

		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				Intent intent = new Intent(context, BaseSignatureActivity.class);
				startActivityForResult(intent, type);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getUserSignature", responseInfo.result.toString());

				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (str.equals("200")) {
						// msg itself holds the signature JSON, parsed into SignatureInfo; a null
						// result or an empty signature URL opens the drawing screen.
						final SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
						HttpUtils httpUtils = new HttpUtils();
						if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
							Intent intent = new Intent(context, BaseSignatureActivity.class);
							startActivityForResult(intent, type);
						} else {
							// A timestamped file name gives each download its own file; any
							// existing file at that path is deleted first.
							final String picPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
							File file = new File(picPath);
							if (file.exists()) {
								file.delete();
							}
							httpUtils.download(signature.getSignature(), picPath, true, false, new RequestCallBack<File>() {
								@Override
								public void onStart() {
								}

								@Override
								public void onLoading(long total, long current, boolean isUploading) {

								}

								@Override
								public void onFailure(HttpException e, String s) {
									Log.e("TAG", "BaseSignatureManage下载失败==");
									Intent intent = new Intent(context, BaseSignatureActivity.class);
									startActivityForResult(intent, type);
								}

								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									// The same slot handling as onActivityResult: TO_SIGN1 and
									// TO_SIGN2 also add the file to signFile, while TO_SIGN3 and
									// TO_SIGN4 only show it.
									switch (type) {
										case TO_SIGN1:
											ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);
											signFile.add(new File(picPath));
											break;
										case TO_SIGN2:
											ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon1);
											signFile.add(new File(picPath));
											break;
										case TO_SIGN3:
											String picPath3 = picPath;
											ImageLoader.getInstance().displayImage("file://" + picPath3, ivSignIcon2);
											break;
										case TO_SIGN4:
											String picPath4 = picPath;
											ImageLoader.getInstance().displayImage("file://" + picPath4, ivSignIcon4);
											break;
									}
								}
							});
						}
					} else {
						// An errcode other than 200 shows a toast only and opens no signature
						// screen.
						ToastUtils.shortgmsg(context, "请求失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void tuzhibiaozhu(NoticeDetailInfo.MsgEntity.NoticeEntity.Mark mark) {
		if (mark == null) {
			return;
		}
		// Scales page coordinates to the 80dp by 100dp thumbnail. For example, a 1600-wide page
		// with dip2px(80) = 160 gives a scale of 10, so a mark at x 500 lands at 50px.
		float scalX = informDetails.design.page1_width / Util.dip2px(context, 80);
		float scalY = informDetails.design.page1_height / Util.dip2px(context, 100);
		int loc_x = (int) (mark.loc_x / scalX);
		int loc_y = (int) (mark.loc_y / scalY);
		// mark_type must be an integer string, or parseInt throws and the marks from this one
		// onward are not drawn.
		int type = Integer.parseInt(mark.mark_type);
		ImageView markView = new ImageView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20, 20);
		// The overlay is 20 by 20 pixels, and the margins subtract 10 so it is centred on the
		// point; the x of 50 above becomes a left margin of 40.
		params.setMargins(loc_x - 10, loc_y - 10, 0, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		markView.setLayoutParams(params);
		markView.setBackground(selectedDrawable(type));
		rl_suolue.addView(markView, params);
		markViewList.add(markView);
	}

	public Drawable selectedDrawable(int type) {
		// Maps mark_type codes 0 to 10 and 13 to their marker drawables. Any other code gets the
		// same drawable as code 1.
		if (type == 2)
			return getResources().getDrawable(R.drawable.pdf_red_sanjiao);
		else if (type == 1)
			return getResources().getDrawable(R.drawable.pdf_red_yuan);
		else if (type == 0)
			return getResources().getDrawable(R.drawable.pdf_red_location);
		else if (type == 3)
			return getResources().getDrawable(R.drawable.pdf_red_zhengfangxing);
		else if (type == 4)
			return getResources().getDrawable(R.drawable.pdf_red_xingxing);
		else if (type == 5)
			return getResources().getDrawable(R.drawable.pdf_red_duigou);
		else if (type == 6)
			return getResources().getDrawable(R.drawable.pdf_red_cha);
		else if (type == 7)
			return getResources().getDrawable(R.drawable.pdf_red_camera);
		else if (type == 8)
			return getResources().getDrawable(R.drawable.pdf_red_sensor);
		else if (type == 9)
			return getResources().getDrawable(R.drawable.pdf_red_power_box);
		else if (type == 10)
			return getResources().getDrawable(R.drawable.pdf_red_indicator);
		else if (type == 13)
			return getResources().getDrawable(R.drawable.pdf_red_photo);
		else
			return getResources().getDrawable(R.drawable.pdf_red_yuan);
	}

    public void showOutPutFujian() {
        // Works like showReplyFujian, with the same slot order, for the output attachments;
        // llOutputItemZongjianInformDetails needs at least five children.
        boolean[] fujianArrExsit = new boolean[llOutputItemZongjianInformDetails.getChildCount()];
        for(int i=0;i<fujianArrExsit.length;i++){
            fujianArrExsit[i] = false;
        }
        for(NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file:informDetails.outputMimes){
            if(file.type == 1){
                fujianArrExsit[0] = true;
            }else if(file.type == 9){
                fujianArrExsit[1] = true;
            }else if(file.type == 11){
                fujianArrExsit[2] = true;
            }else if(file.type == 12){
                fujianArrExsit[3] = true;
            }else if(file.type == 13){
                fujianArrExsit[4] = true;
            }
        }
        for (int i =0;i<llOutputItemZongjianInformDetails.getChildCount();i++){
            View view = llOutputItemZongjianInformDetails.getChildAt(i);
            if(fujianArrExsit[i]){
                view.setVisibility(View.VISIBLE);
            }else{
                view.setVisibility(View.GONE);
            }
        }
        for (int i =0;i<llOutputItemZongjianInformDetails.getChildCount();i++){
            View view = llOutputItemZongjianInformDetails.getChildAt(i);
            final int index = i;
            // Each click collects the output URLs of its kind at click time and opens them with
            // that kind's viewer code.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(index == 0){
                        //img
                        ArrayList<String> urlList = new ArrayList<>();
                        for(NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file:informDetails.outputMimes){
                            if(file.type==1){
                                urlList.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 0, urlList, null);
                    }else if(index == 1){
                        //xls
                        ArrayList<String> urlList = new ArrayList<>();
                        for(NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file:informDetails.outputMimes){
                            if(file.type==9){
                                urlList.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 5, urlList, null);
                    }else if(index == 2){
                        //jpg
                        ArrayList<String> urlList = new ArrayList<>();
                        for(NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file:informDetails.outputMimes){
                            if(file.type==11){
                                urlList.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 0, urlList, null);
                    }else if(index == 3){
                        //pdf
                        ArrayList<String> urlList = new ArrayList<>();
                        for(NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file:informDetails.outputMimes){
                            if(file.type==12){
                                urlList.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 4, urlList, null);
                    }else if(index == 4){
                        //doc
                        ArrayList<String> docUrl = new ArrayList<>();
                        for(NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file:informDetails.outputMimes){
                            if(file.type==13){
                                docUrl.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 3, docUrl, null);
                    }
                }
            });
        }
    }
}
