/*
 * Shows one notice fetched from the server and lets the user act on it: sign, confirm or reject
 * it, open the reply or output follow-up screens, view attachments, and sign PDFs. onCreate reads
 * the notice id and the user's level from the intent and preferences, then binds views and starts
 * an async GET in getDatas; on success initPages rebuilds every section from the parsed
 * informDetails. Click handlers and onRight1Click read informDetails, so they work only after a
 * successful load. Results from child screens come back through onActivityResult, keyed by the
 * request-code constants. Signature images gathered there or in getSignature go into signFile,
 * which sendInform uploads together with the new status.
 */
package com.mellania.ejianli.ui;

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
import android.view.Display;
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
import com.mellania.ejianli.ui.jlhl.FilePrePrintfViewActivity;
import com.mellania.ejianli.ui.jlhl.ReplyNoticeViewActivity;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InformDetailsActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult. The four TO_SIGN
     * values also tell getSignature which signature slot to fill, so they must stay distinct from
     * one another and from the other codes.
     */
    private static final int TO_PICK_PHOTO = 0X01;
    private static final int TO_SIGN1 = 0X05;
    private static final int TO_SIGN2 = 0X06;
    private static final int TO_SIGN3 = 0X07;
    private static final int TO_SIGN4 = 0X08;
    private static final int TO_MARK_PIC = 0X09;
    private static final int TO_OUTPUT = 0X0a;

    private static final int REPLY_FILE = 0X04;
    private static final int TO_REPLY = 0X03;

    private static final int TO_PDF_SIGN = 0X02;
    /**
     * ButterKnife fills these fields in onCreate. Several layout ids are also looked up by hand in
     * bindViews, so two fields can hold the same view, for example etInformTitle and
     * et_inform_title.
     */
    @BindView(R.id.floatingActionButton)
    FloatingDraftButton floatingDraftButton;
    @BindView(R.id.floatingActionButton_2)
    FloatingActionButton floatingActionButton2;
    @BindView(R.id.floatingActionButton_liveness)
    FloatingActionButton liveness;
    @BindView(R.id.floatingActionButton_3)
    FloatingActionButton floatingActionButton3;
    @BindView(R.id.tv_unit_name)
    TextView tvUnitName;
    @BindView(R.id.textView4)
    TextView textView4;
    @BindView(R.id.iv_sign5)
    ImageView ivSign5;
    @BindView(R.id.iv_sign_icon4)
    ImageView ivSignIcon4;
    @BindView(R.id.tv_unit4)
    TextView tvUnit4;
    @BindView(R.id.tv_management4)
    TextView tvManagement4;
    @BindView(R.id.iv_sign4)
    ImageView ivSign4;
    @BindView(R.id.rl_output)
    RelativeLayout rlOutput;
    @BindView(R.id.tv_unit_name4)
    TextView tvUnitName4;
    @BindView(R.id.rl_output_qianzi)
    RelativeLayout rlOutputQianzi;
    @BindView(R.id.tv_management5)
    TextView tvManagement5;
    @BindView(R.id.iv_sign_icon5)
    ImageView ivSignIcon5;
    @BindView(R.id.rl_fucha_qianzi)
    RelativeLayout rlFuchaQianzi;
    @BindView(R.id.tv_unit_name2)
    TextView tvUnitName2;
    @BindView(R.id.tv_management2)
    TextView tvManagement2;
    @BindView(R.id.iv_sign2)
    ImageView ivSign2;
    @BindView(R.id.rl_zhenggai)
    RelativeLayout rlZhenggai;
    @BindView(R.id.iv_sign_icon2)
    ImageView ivSignIcon2;
    @BindView(R.id.rl_zhenggai_qianzi)
    RelativeLayout rlZhenggaiQianzi;
    @BindView(R.id.rl_zongjian_des)
    RelativeLayout rlZongjianDes;
    @BindView(R.id.rl_zongjian)
    RelativeLayout rlZongjian;
    @BindView(R.id.tv_management1)
    TextView tvManagement1;
    @BindView(R.id.iv_sign_icon1)
    ImageView ivSignIcon1;
    @BindView(R.id.iv_sign1)
    ImageView ivSign1;
    @BindView(R.id.tv_unit_name1)
    TextView tvUnitName1;
    @BindView(R.id.iv_sign)
    ImageView ivSign;
    @BindView(R.id.rl_manager_qianzi)
    RelativeLayout rlManagerQianzi;
    @BindView(R.id.tv_unit1)
    TextView tvUnit1;
    @BindView(R.id.tv_management)
    TextView tvManagement;
    @BindView(R.id.iv_sign_icon)
    ImageView ivSignIcon;
    @BindView(R.id.iv_notice_reply)
    ImageView ivNoticeReply;
    @BindView(R.id.ll_reply_work_1)
    LinearLayout llReplyWork1;
    @BindView(R.id.edt_work_project)
    EditText edtWorkProject;
    @BindView(R.id.edt_work_content)
    EditText edtWorkContent;
    @BindView(R.id.edt_notice_num_1)
    EditText edtNoticeNum1;
    @BindView(R.id.edt_notice_num)
    EditText edtNoticeNum;
    @BindView(R.id.ll_reply_work_des)
    LinearLayout llReplyWorkDes;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.tv_unit2)
    TextView tvUnit2;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.ll_fucha_parent)
    LinearLayout llFuchaParent;
    @BindView(R.id.et_output_content)
    EditText etOutputContent;
    @BindView(R.id.ll_output)
    LinearLayout llOutput;
    @BindView(R.id.rl_manager)
    RelativeLayout rlManager;
    @BindView(R.id.ll_output_parent_zongjian_inform_details)
    LinearLayout llOutputParentZongjianInformDetails;
    @BindView(R.id.ll_reply_parent)
    LinearLayout llReplyParent;
    @BindView(R.id.ll_reply)
    LinearLayout llReply;
    @BindView(R.id.tv_pass_zongjian_inform_details)
    TextView tvPassZongjianInformDetails;
    @BindView(R.id.tv_reject_zongjian_inform_details)
    TextView tvRejectZongjianInformDetails;
    @BindView(R.id.tv_output_time)
    TextView tvOutputTime;
    @BindView(R.id.tv_reply_time)
    TextView tvReplyTime;
    @BindView(R.id.tv_sender_zongjian_inform_details)
    TextView tvSenderZongjianInformDetails;
    @BindView(R.id.tv_coper_zongjian_inform_details)
    TextView tvCoperZongjianInformDetails;
    @BindView(R.id.tv_state_zongjian_inform_details)
    TextView tvStateZongjianInformDetails;
    @BindView(R.id.iv_add_img_zongjian_inform_details)
    ImageView ivAddImgZongjianInformDetails;
    @BindView(R.id.hsv_img_list_zongjian_inform_details)
    HorizontalScrollView hsvImgListZongjianInformDetails;
    @BindView(R.id.hsv_pdf_zongjian_inform_details)
    HorizontalScrollView hsvPdfZongjianInformDetails;
    @BindView(R.id.ll_inform_img_list_zongjian_inform_details)
    LinearLayout llInformImgListZongjianInformDetails;
    @BindView(R.id.ll_img_parent_zongjian_inform_details)
    LinearLayout llImgParentZongjianInformDetails;
    @BindView(R.id.ll_fujian_zongjian_inform_details)
    LinearLayout llFujianZongjianInformDetails;
    @BindView(R.id.ll_fujian_parent_zongjian_inform_details)
    LinearLayout llFujianParentZongjianInformDetails;
    @BindView(R.id.ll_important_level_zongjian_inform_details)
    LinearLayout llImportantLevelZongjianInformDetails;
    @BindView(R.id.ll_inform_zhuanye_zongjian_inform_details)
    LinearLayout llInformZhuanyeZongjianInformDetails;
    @BindView(R.id.ll_opetate_zongjian_inform_details)
    LinearLayout llOpetateZongjianInformDetails;
    @BindView(R.id.ll_parent_pdf_zongjian_inform_details)
    LinearLayout llParentPdfZongjianInformDetails;
    @BindView(R.id.ll_pdf_zongjian_inform_details)
    LinearLayout llPdfZongjianInformDetails;
    @BindView(R.id.tv_inform_content_tag)
    TextView tvInformContentTag;
    @BindView(R.id.et_inform_content)
    EditText etInformContent;
    @BindView(R.id.et_inform_title)
    EditText etInformTitle;
    @BindView(R.id.ll_reply_work)
    LinearLayout ll_reply_work;
    @BindView(R.id.et_reply_content)
    EditText etReplyContent;
    @BindView(R.id.ll_fujian_item_zongjian_inform_details)
    LinearLayout llFujianItemZongjianInformDetails;
    @BindView(R.id.ll_output_item_zongjian_inform_details)
    LinearLayout llOutputItemZongjianInformDetails;


    /**
     * Filled with findViewById in bindViews. Some overlap the ButterKnife fields above and reach
     * the same widgets.
     */
    private EditText et_inform_position;
    private EditText et_inform_title, et_inform_content;
    private LinearLayout ll_inform_zhuanye, ll_important_level, ll_fujian, ll_opetate;
    private TextView tv_state, tv_reject, tv_pass, tv_reply_company, tv_management, tv_management1;
    private TextView tv_inform_content_tag;
    private String type, unitName;
    private TextView tv_start_time, tv_coper, tv_sender, tv_unit_name, tv_unit_name1, tv_pdf_name;
    private ImageView iv_add_img;
    private LinearLayout ll_template, ll_inform_img_list, ll_img_parent, ll_pdf, ll_parent_pdf;
    private HorizontalScrollView hsv_template, hsv_img_list, hsv_pdf;
    private ImageView iv_sign1, iv_sign, iv_sign_icon, iv_sign_icon1, iv_notice_reply, iv_pdf;
    private EditText et_reply_content;
    private LinearLayout ll_tuzhi;
    private RelativeLayout rl_suolue;
    /**
     * Holds the status of the loaded notice, copied in initPages. onRight1Click and the PDF tile
     * click branch on it, so it is 0 until the first load succeeds.
     */
    private int pageType = 0;
    /**
     * Paths shown in the image strip. Each tile's tag is its index in this list, which is how a
     * long-press delete removes the matching entry.
     */
    private ArrayList<String> picList = new ArrayList<String>();
    /**
     * Copies of replyMimes and outputMimes, cleared and refilled in initPages whenever the notice
     * has entries of that kind.
     */
    private List<NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity> reply = new ArrayList<NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity>();
    private List<NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes> output = new ArrayList<NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes>();
    /**
     * Signature files sent as the "sign" part by sendInform. TO_SIGN1 and TO_SIGN2 results append
     * here, and so do the matching downloads in getSignature. Nothing in this class removes
     * entries, so every file added is uploaded.
     */
    private List<File> signFile = new ArrayList<File>();//签字文件
    /**
     * 接收的页面携带的通知状态
     **/
    private int status;
    /**
     * 接收的页面携带的列表类型
     */
    private int tab_type;
    /**
     * Read from the "extraNoticeId" intent extra. It is appended to the detail URL, posted by
     * sendInform, sent as notice_id with a signed PDF, and passed to the red-paper check.
     */
    private String extra_notice_id;
    /**
     * Replaced on each successful getDatas. It stays null until the first response arrives.
     */
    private NoticeDetailInfo.MsgEntity.NoticeEntity informDetails;
    private BitmapUtils bitmapUtils;
    /**
     * Set from the reject dialog and always posted as reject_reason. A pass before any reject
     * sends the empty string, but after a reject attempt it sends whatever was last typed.
     */
    String reason = new String();
    /**
     * Created while the activity object is built. Its context field is reassigned just before each
     * popup is shown.
     */
    private RedPaperUtil redPaperUtil = new RedPaperUtil(context);
    private LinearLayout ll_new_notice, ll_pause_time;
    /**
     * Attachment URLs sorted by mime type in initPages. They are cleared and refilled on each
     * load, and the attachment click handlers hold these same list objects, so a click always sees
     * the latest load.
     */
    private ArrayList<String> xlsUrlList = new ArrayList<String>();
    private ArrayList<String> docUrlList = new ArrayList<String>();
    private List<String> imgUrlList = new ArrayList<String>();
    private ArrayList<String> imgUrlList1 = new ArrayList<String>();
    private ArrayList<String> pdfUrlList = new ArrayList<String>();
    List<NoticeDetailInfo.MsgEntity.NoticeEntity.MimesEntity> pdfFileList = new ArrayList<NoticeDetailInfo.MsgEntity.NoticeEntity.MimesEntity>();
    private Dialog selectDialog;
    /**
     * Set when a PDF tile is tapped and sent with the signed PDF in the TO_PDF_SIGN upload. The
     * upload is therefore tied to the tile tapped last.
     */
    private int notice_mime_id;

    private ShareMessage sharemessage;

    /**
     * Runs the scroll-to-end after a tile is added, so it happens once the new child has been laid
     * out.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: fetchIntent must run before getDatas because the URL needs
        // extra_notice_id, and the views must be bound before the response reaches initPages. The
        // request is async, so bindListeners still runs before any data arrives.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.notice_details_new);
        ButterKnife.bind(this);
        fetchIntent();
        bindViews();
        initDatas();
        getDatas();
        bindListeners();
    }

    private void initDatas() {
        setBaseTitle("通知详情");
    }

    private void fetchIntent() {
        // The stored user level is kept as a string. initPages runs Integer.parseInt on it, so an
        // empty or non-numeric stored value throws there.
        type = SpUtils.getInstance(context).get("userlevel", "");
        unitName = SpUtils.getInstance(context).get("unit_name", "");
        Intent intent = getIntent();
        /**我的通知界面的类型*/
        status = intent.getIntExtra("status", 0);
        /** 列表类型 */
        tab_type = intent.getIntExtra("type", 0);
        /**extra_notice_id**/
        extra_notice_id = intent.getStringExtra("extraNoticeId");
    }

    private void bindViews() {
        // Manual lookups that mirror part of the ButterKnife bindings. These are the fields
        // initPages mostly writes to.
        ll_pause_time = (LinearLayout) findViewById(R.id.ll_pause);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        et_inform_position = (EditText) findViewById(R.id.et_inform_position);
        et_inform_title = (EditText) findViewById(R.id.et_inform_title);
        //编辑专业
        ll_inform_zhuanye = (LinearLayout) findViewById(R.id.ll_inform_zhuanye_zongjian_inform_details);
        tv_inform_content_tag = (TextView) findViewById(R.id.tv_inform_content_tag);
        et_inform_content = (EditText) findViewById(R.id.et_inform_content);
        //重要程度
        ll_important_level = (LinearLayout) findViewById(R.id.ll_important_level_zongjian_inform_details);
        //附件
        ll_fujian = (LinearLayout) findViewById(R.id.ll_fujian_zongjian_inform_details);
        tv_state = (TextView) findViewById(R.id.tv_state_zongjian_inform_details);

        ll_opetate = (LinearLayout) findViewById(R.id.ll_opetate_zongjian_inform_details);
        tv_reject = (TextView) findViewById(R.id.tv_reject_zongjian_inform_details);
        tv_pass = (TextView) findViewById(R.id.tv_pass_zongjian_inform_details);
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
        //图纸
        ll_tuzhi = (LinearLayout) findViewById(R.id.ll_tuzhi);
        rl_suolue = (RelativeLayout) findViewById(R.id.rl_suolue);
        iv_pdf = (ImageView) findViewById(R.id.iv_pdf);
        tv_pdf_name = (TextView) findViewById(R.id.tv_pdf_name);

        ll_new_notice = (LinearLayout) findViewById(R.id.ll_new_notice);


    }

    private void bindListeners() {
        // Each signature tap target passes its own request code. getSignature first tries the
        // user's saved server signature and opens the drawing screen only if that fails.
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
        //悬浮按钮
        floatingDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatingDraftButton.isDraftable()) {
                    floatingDraftButton.setImageResource(R.drawable.button_close);
                } else {
                    floatingDraftButton.setImageResource(R.drawable.button_open);
                }
                AnimationUtil.slideButtons(InformDetailsActivity.this, floatingDraftButton);
            }
        });
        liveness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Takes the mime of the last entry with type 21. The loop does not stop at the
                // first match, and the URL stays empty when there is none.
                Intent intent = new Intent(InformDetailsActivity.this, FilePrePrintfViewActivity.class);
                String url = "";
                for (int i = 0; i < informDetails.mimes.size(); i++) {
                    if (informDetails.mimes.get(i).type == 21) {
                        url = informDetails.mimes.get(i).getMime();
                    }
                }

                intent.putExtra("url", url);

                startActivity(intent);
            }
        });
        floatingActionButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the share screen the notice title, content, id, the fixed type "104" and
                // the stored project group id, which may be null.
                String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
                Intent intent = new Intent(InformDetailsActivity.this, ShareUserListActivity.class);
                intent.putExtra("car_title", informDetails.getTitle());
                intent.putExtra("car_type", "104");
                intent.putExtra("car_id", "" + informDetails.extra_notice_id);
                intent.putExtra("car_group_id", car_group_id);
                intent.putExtra("car_content", informDetails.getContent());
                startActivity(intent);
            }
        });
        tv_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirms with new status "0". It sends whatever is in signFile and reason at
                // that moment.
                sendInform("0");
            }
        });
        tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showRejectDialog only opens the dialog and returns at once, so this reload
                // starts while the dialog is still open, not after the rejection is sent.
                showRejectDialog();
                getDatas();
            }
        });

        iv_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectPhotoDialog();
            }
        });

        iv_notice_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same last-match rule as the liveness button, but over replyMimes and type 22.
                Intent intent = new Intent(InformDetailsActivity.this, ReplyNoticeViewActivity.class);
                String url = "";
                for (int i = 0; i < informDetails.replyMimes.size(); i++) {
                    if (informDetails.replyMimes.get(i).type == 22) {
                        url = informDetails.replyMimes.get(i).getMime();
                    }
                }

                intent.putExtra("url", url);
                startActivity(intent);

            }
        });


        rl_suolue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only when the notice has marks. Each mark is copied into a GetMarks.Mark,
                // with the page size, mime and name taken from design and the rest from the mark
                // itself. The viewer then opens with is_only_look set.
                if (informDetails.marks != null && informDetails.marks.size() > 0) {
                    GetMarks marks = new GetMarks();
                    marks.marks = new ArrayList<>();
                    for (int i = 0; i < informDetails.marks.size(); i++) {
                        GetMarks.Mark mark = marks.new Mark();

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

                        marks.marks.add(mark);

                    }
                    // Stored before launching the PDF viewer, so the flag is in preferences by the
                    // time the viewer starts.
                    SpUtils.getInstance(context).save("biaozhu_or_guajie", "1");
                    Intent intent = new Intent(context, WorkCommunicatePDFActivity.class);
                    intent.putExtra("url_path", informDetails.design.mime);
                    intent.putExtra("pdf_name", informDetails.design.mime_name);
                    intent.putExtra("marks", (Serializable) marks.marks);
                    intent.putExtra("module_type", "2");
                    intent.putExtra("file_id", informDetails.design.file_id);
                    intent.putExtra("file_type", informDetails.design.file_type);
                    intent.putExtra("is_only_look", true);
                    startActivity(intent);
                }
            }
        });

        // Shows the red-paper popup, anchored to ll_new_notice, when the callback reports
        // iscreatereword as 1. parseInt throws if the value is not numeric. sendInform registers a
        // replacement listener on success.
        redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {

            @Override
            public void onIsCreateRewordOrder(String iscreatereword, String isexceeduplimit) {
                UtilLog.e("tag", "走过创建");
                if (1 == Integer.parseInt(iscreatereword)) {

                    UtilLog.e("tag", "可以创建");

                    redPaperUtil.context = context;
                    redPaperUtil.showRedPaperPW(context, ll_new_notice);
                }
            }
        });


    }

    private void getDatas() {

        // The token from preferences goes in the Authorization header. loadStart, loadSuccess and
        // loadNonet switch the base screen between loading, content and retry states.
        String token = SpUtils.getInstance(getApplication()).get("token", null);
        String url = ConstantUtils.getExtraNoticeDetail + extra_notice_id;
        Log.e("tag", url);
        loadStart();
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s);
                ToastUtils.shortgmsg(context, "网络请求失败，请检查网络是否连接");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    // A body without errcode or msg, or one that is not JSON, lands in the
                    // JSONException branch and shows the retry state.
                    if (Integer.parseInt(errcode) == 200) {
                        loadSuccess();
                        Gson gson = new Gson();
                        NoticeDetailInfo noticeDetailInfo = new NoticeDetailInfo();
                        noticeDetailInfo = gson.fromJson(responseInfo.result, NoticeDetailInfo.class);
                        // Both are cleared because initPages adds the server images again through
                        // addPictureImageView, which appends to both. Without this, each reload
                        // would duplicate the strip.
                        ll_inform_img_list.removeAllViews();
                        picList.clear();
                        informDetails = noticeDetailInfo.getMsg().getNotice();
                        initPages();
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

    private void initPages() {
        // A new BitmapUtils is made on every load, with the thumbnail placeholder used both while
        // loading and on failure.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);

        // These registrations run again on every reload.
        floatingDraftButton.registerButton(liveness);
        floatingDraftButton.registerButton(floatingActionButton3);
        pageType = informDetails.getStatus();

        // Tab 1 is the sending side. The right title action becomes recheck for status 0 or 2 and
        // output for status 3 when the local user created the notice or the user level is 1 or 2.
        // Example: tab 1, status 3, level "2" shows the output action.
        if (tab_type == 1) {
            //-1:待确认 0:已发送 1:已销项 -2:已拒绝 2已回复 3已复查
            if (pageType == -1) {
                //待确认，我确认 或 拒绝
                tv_state.setText("待确认");
                if (Integer.parseInt(type) != 2) {
                    ll_opetate.setVisibility(View.GONE);
                } else {
                    ll_opetate.setVisibility(View.VISIBLE);
                    iv_add_img.setVisibility(View.GONE);
                }
            } else if (pageType == 0) {
                tv_state.setText("已发送");
                ll_opetate.setVisibility(View.GONE);
                if (SpUtils.getInstance(context).get("localuserid", "").equals(informDetails.user_id) || Integer.parseInt(type) == 2 || Integer.parseInt(type) == 1) {
                    setRight1Text("复查");
                }
            } else if (pageType == 1) {
                tv_state.setText("已销项");
                ll_opetate.setVisibility(View.GONE);
            } else if (pageType == -2) {
                tv_state.setText("已拒绝");
                rlZongjianDes.setVisibility(View.GONE);
                rlZongjian.setVisibility(View.GONE);
                ll_opetate.setVisibility(View.GONE);
                setRight1Text("拒绝原因");
            } else if (pageType == 2) {
                ll_opetate.setVisibility(View.GONE);
                tv_state.setText("已回复");
                if (SpUtils.getInstance(context).get("localuserid", "").equals(informDetails.user_id) || Integer.parseInt(type) == 2 || Integer.parseInt(type) == 1) {
                    setRight1Text("复查");
                }

            } else if (pageType == 3) {
                ll_opetate.setVisibility(View.GONE);
                tv_state.setText("已复查");
                if (SpUtils.getInstance(context).get("localuserid", "").equals(informDetails.user_id) || Integer.parseInt(type) == 2 || Integer.parseInt(type) == 1) {
                    setRight1Text("销项");
                }
            }
        } else if (tab_type == 2) {
            if (pageType == 0) {
                //0:已签收 1:已销项 2已回复 3已复查
                tv_state.setText("已签收");
                ll_opetate.setVisibility(View.GONE);
                //设置回复完成按钮
                String unit_id = SpUtils.getInstance(context).getString("unit_id", "");

                if (informDetails.reciveUnit != null && informDetails.reciveUnit.unit_id.equals(unit_id)) {
                    setRight1Text("回复");
                }
            } else if (pageType == 1) {
                tv_state.setText("已销项");
                ll_opetate.setVisibility(View.GONE);
            } else if (pageType == 2) {
                ll_opetate.setVisibility(View.GONE);
                tv_state.setText("已回复");
                setRight1Text("");
            } else if (pageType == 3) {
                ll_opetate.setVisibility(View.GONE);
                tv_state.setText("已复查");
                setRight1Text("");
            }
        }


        // This runs for any tab and overrides the branch above for status -1. Example: tab 1,
        // level "1": the branch above hides the operation row, then this shows it and hides the
        // add-image button.
        if (pageType == -1) {
            UtilLog.e("tag", "type:--" + type);
            if (Integer.parseInt(type) != 2 && Integer.parseInt(type) != 1 && Integer.parseInt(type) != 10) {
                ll_opetate.setVisibility(View.GONE);
            } else {
                ll_opetate.setVisibility(View.VISIBLE);
                iv_add_img.setVisibility(View.GONE);
            }
        }

        //整改期限

        if (!StringUtil.isNullOrEmpty(informDetails.rectify_time)) {
            // rectify_time is parsed and shown as year-month-day. The field is left unchanged when
            // the value is null or empty.
            tv_start_time.setText(TimeTools.parseTime(informDetails.rectify_time, TimeTools.ZI_YMD));
        }


        //整改部位
        et_inform_position.setText(informDetails.location);
        et_inform_position.setEnabled(false);
        //通知标题
        et_inform_title.setText(informDetails.getTitle());
        et_inform_title.setEnabled(false);
        //通知内容
        if (!informDetails.content.equals("")) {
            et_inform_content.setText(informDetails.content);
        }
        et_inform_content.setEnabled(false);
        // Builds a comma-joined list, then drops the trailing comma with substring. Example: units
        // A and B give the prefix followed by "A,B". ccUnits must not be null.
        String coper = "抄送方:  ";
        //接收方 抄送方
        if (informDetails.reciveUnit != null) {
            tv_sender.setVisibility(View.VISIBLE);
            tv_sender.setText("接收方:  " + informDetails.reciveUnit.name);

        } else {
            tv_sender.setVisibility(View.GONE);
        }
        if (informDetails.ccUnits.size() > 0) {
            tv_coper.setVisibility(View.VISIBLE);
            for (NoticeDetailInfo.MsgEntity.NoticeEntity.CcUnits units : informDetails.ccUnits) {
                coper = coper + units.name + ",";
            }
            coper = coper.substring(0, coper.length() - 1);
            tv_coper.setText(coper);
        } else {
            tv_coper.setVisibility(View.GONE);
        }

        pageType = informDetails.getStatus();

        // The loop starts at 1, so child 0 is never recolored. Child i turns green when i equals
        // the specialty; for example, specialty 2 highlights child 2 and greys the others.
        for (int i = 1; i < ll_inform_zhuanye.getChildCount(); i++) {
            TextView textView = (TextView) ll_inform_zhuanye.getChildAt(i);
            if (i == informDetails.getSpecialty()) {
                textView.setTextColor(getResources().getColor(R.color.bg_green));
            } else {
                textView.setTextColor(getResources().getColor(R.color.font_gray));
            }
        }
        for (int i = 1; i < ll_important_level.getChildCount(); i++) {

            TextView textView = (TextView) ll_important_level.getChildAt(i);
            // The selected child is 4 minus level. Example: level 1 selects child 3. Level 4 gives
            // index 0, which the loop never visits, so nothing is selected.
            int index = 4 - informDetails.getLevel();
            if (i == index) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }

        // The lists are cleared and ll_pdf is emptied before bucketing, so a reload does not stack
        // old entries.
        List<NoticeDetailInfo.MsgEntity.NoticeEntity.MimesEntity> fileList = informDetails.getMimes();

        imgUrlList.clear();
        imgUrlList1.clear();
        pdfFileList.clear();
        ll_pdf.removeAllViews();
        xlsUrlList.clear();
        docUrlList.clear();
        pdfUrlList.clear();

        // Each mime goes into one bucket by its type: 1, 9, 12, 13 or 11. Type 12 entries are kept
        // whole in pdfFileList because the PDF tiles need their id and name. Any other type is
        // ignored.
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
                } else if (file.getType() == 11) {
                    imgUrlList1.add(file.getMime());
                }
            }
        }

        // These URLs start with http, so addPictureImageView loads them with bitmapUtils and
        // refuses to delete them.
        if (imgUrlList.size() > 0) {
            ll_img_parent.setVisibility(View.VISIBLE);
            for (String str : imgUrlList) {
                addPictureImageView(str);
            }
        } else {
            ll_img_parent.setVisibility(View.GONE);
        }
        if (xlsUrlList.size() == 0 && docUrlList.size() == 0 && pdfFileList.size() == 0 && imgUrlList1.size() == 0) {
            llFujianParentZongjianInformDetails.setVisibility(View.GONE);
        } else {
            llFujianParentZongjianInformDetails.setVisibility(View.VISIBLE);
            // Slots 0 to 3 stand for types 9, 13, 11 and 12, so ll_fujian needs at least four
            // children. Child i is shown only when its slot is true, and each of the first four
            // children opens its own list with the mode number passed to
            // Util.openFileListActivity.
            boolean[] arr = new boolean[ll_fujian.getChildCount()];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = false;
            }
            for (NoticeDetailInfo.MsgEntity.NoticeEntity.MimesEntity file : informDetails.mimes) {
                if (file.type == 9) {
                    arr[0] = true;
                } else if (file.type == 13) {
                    arr[1] = true;
                } else if (file.type == 11) {
                    arr[2] = true;
                } else if (file.type == 12) {
                    arr[3] = true;
                }
            }
            for (int i = 0; i < ll_fujian.getChildCount(); i++) {
                final View view = ll_fujian.getChildAt(i);
                if (arr[i]) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                if (i == 0) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Util.openFileListActivity(context, 5, xlsUrlList, null);
                        }
                    });
                } else if (i == 1) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Util.openFileListActivity(context, 3, docUrlList, null);
                        }
                    });
                } else if (i == 2) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Util.openFileListActivity(context, 0, imgUrlList1, null);
                        }
                    });
                } else if (i == 3) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Util.openFileListActivity(context, 4, pdfUrlList, null);
                        }
                    });
                    // The PDF tiles are built only while child 3 is handled. ll_pdf was emptied
                    // above, so each load adds one tile per entry in pdfFileList.
                    if (pdfFileList.size() > 0) {
                        ll_parent_pdf.setVisibility(View.VISIBLE);
                        for (int h = 0; h < pdfFileList.size(); h++) {
                            addPdfImageView(pdfFileList.get(h));
                        }
                    } else {
                        ll_parent_pdf.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The reply section is shown only when there is reply text. Its time label is formatted
        // from reply_time.
        if (TextUtils.isEmpty(informDetails.reply_content)) {
            llReplyParent.setVisibility(View.GONE);
        } else {
            llReplyParent.setVisibility(View.VISIBLE);
            tvReplyTime.setVisibility(View.VISIBLE);
            tvReplyTime.setText("回复时间:" + TimeTools.parseTimeYmd(informDetails.reply_time));
            etReplyContent.setText(informDetails.reply_content);
            etReplyContent.setEnabled(false);
        }

        // The reply work block depends on reply_time, not on reply_content, so either one can
        // appear without the other.
        if (!TextUtils.isEmpty(informDetails.reply_time)) {
            ll_reply_work.setVisibility(View.VISIBLE);
            llReplyWorkDes.setVisibility(View.VISIBLE);
            llReplyWork1.setVisibility(View.GONE);
            edtWorkContent.setText(informDetails.reply_work);
            edtNoticeNum.setText(informDetails.num);
            edtWorkContent.setEnabled(false);
            edtNoticeNum.setEnabled(false);

            for (int i = 0; i < informDetails.replyMimes.size(); i++) {
                if (informDetails.replyMimes.get(i).type == 22) {
                    iv_notice_reply.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ll_reply_work.setVisibility(View.GONE);
        }

        // When both times are set, the end_time label overwrites the recheck label, because it is
        // written second.
        if (TextUtils.isEmpty(informDetails.output_content)) {
            llFuchaParent.setVisibility(View.GONE);
        } else {

            llFuchaParent.setVisibility(View.VISIBLE);
            etOutputContent.setText(informDetails.output_content);
            etOutputContent.setEnabled(false);
            if (informDetails.recheck_time != null) {
                tvOutputTime.setText("复查时间:" + TimeTools.parseTimeYmd(informDetails.recheck_time));
            }
            if (informDetails.end_time != null) {
                tvOutputTime.setText("销项时间:" + TimeTools.parseTimeYmd("" + informDetails.end_time));
            }
        }


        // outputMimes must not be null. Clicks on the output attachment rows are wired only when
        // there is at least one entry.
        if (informDetails.outputMimes.size() > 0) {
            output.clear();
            output.addAll(informDetails.outputMimes);


            llOutput.setVisibility(View.VISIBLE);
            showOutPutFujian();
        } else {
            llOutput.setVisibility(View.GONE);
        }


        if (informDetails.replyMimes.size() > 0) {
            reply.clear();
            reply.addAll(informDetails.replyMimes);

            llFujianItemZongjianInformDetails.setVisibility(View.VISIBLE);
            showReplyFujian();
        } else {
            llFujianItemZongjianInformDetails.setVisibility(View.GONE);
        }

        // With a sign1 image the image and unit are shown. Without one, users whose stored "level"
        // is 1 or 2 get the sign button, and for anyone else both rows are hidden. This reads the
        // "level" key, not the "userlevel" key used for type.
        if (!informDetails.sign1.equals("")) {
            bitmapUtils.display(iv_sign_icon1, informDetails.sign1);
            tvUnitName1.setText(informDetails.unit_name);
        } else {
            if ("1".equals(SpUtils.getInstance(context).getString("level", "")) || "2".equals(SpUtils.getInstance(context).getString("level", ""))) {
                ivSign1.setVisibility(View.VISIBLE);
                tvUnitName1.setText(informDetails.unit_name);
            }else{
                rlZongjianDes.setVisibility(View.GONE);
                rlZongjian.setVisibility(View.GONE);
            }
        }

        // The sign button stays visible whenever sign2 is empty, so the user can add this
        // signature.
        if (!informDetails.sign2.equals("")) {
            bitmapUtils.display(iv_sign_icon, informDetails.sign2);
        } else {
            ivSign.setVisibility(View.VISIBLE);
        }
        tvUnitName.setText(informDetails.unit_name);

        //如果总包签名了 而总监未签名，则显示总包的同时不显示总监的。
        if (!informDetails.sign1.equals("") && informDetails.sign2.equals("")) {
            rlManager.setVisibility(View.GONE);
            rlManagerQianzi.setVisibility(View.GONE);
        }


        //整改回复
        if (!informDetails.sign_reply.equals("")) {
            ivSign2.setVisibility(View.INVISIBLE);
            rlZhenggai.setVisibility(View.VISIBLE);
            rlZhenggaiQianzi.setVisibility(View.VISIBLE);
            bitmapUtils.display(ivSignIcon2, informDetails.sign_reply);
            tvUnitName2.setText(informDetails.reciveUnit.name);
        } else {
            rlZhenggaiQianzi.setVisibility(View.GONE);
            rlZhenggai.setVisibility(View.GONE);
        }
        //销项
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
        //复查
        if (!informDetails.sign_recheck.equals("")) {
            ivSign5.setVisibility(View.INVISIBLE);
            rlFuchaQianzi.setVisibility(View.VISIBLE);
            bitmapUtils.display(ivSignIcon5, informDetails.sign_recheck);

        } else {
            rlFuchaQianzi.setVisibility(View.GONE);
        }


        // A local BitmapUtils with the PDF placeholder shadows the field, so the thumbnail has its
        // own placeholder. Each mark then adds an icon over the thumbnail through tuzhibiaozhu.
        if (informDetails.marks != null && informDetails.marks.size() > 0) {
            ll_tuzhi.setVisibility(View.VISIBLE);
            tv_pdf_name.setText(informDetails.design.mime_name);
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pdf_default);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pdf_default);
            bitmapUtils.display(iv_pdf, informDetails.design.page1_img);

            for (int i = 0; i < informDetails.marks.size(); i++) {
                tuzhibiaozhu(informDetails.marks.get(i));
            }
        } else {
            ll_tuzhi.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();

        // On tab 1, statuses 0, 2 and 3 open the output screen with TO_OUTPUT so that the result
        // triggers a reload, and -2 shows the reject reason read-only. Only output mimes of type 1
        // go in the sign_recheck extra. reciveUnit must not be null here.
        if (tab_type == 1) {
            if (pageType == 0 || pageType == 2 || pageType == 3) {
                //复查和销项
                Intent intent = new Intent(this, NoticeCommonOutPutActivity.class);
                intent.putExtra("reply_time", informDetails.reply_time);
                intent.putExtra("ziliao_num", informDetails.num);
                intent.putExtra("name", informDetails.reciveUnit.name);
                intent.putExtra("status", informDetails.status + "");
                /**extra_notice_id**/
                intent.putExtra("extra_notice_id", informDetails.extra_notice_id + "");
                intent.putExtra("project_group_name", informDetails.project_group_name);
                intent.putExtra("user_id", informDetails.user_id);
                intent.putExtra("output_content", informDetails.output_content);
                ArrayList<String> outputUrL = new ArrayList<String>();
                for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : informDetails.outputMimes) {
                    if (file.type == 1) {
                        outputUrL.add(file.mime);
                    }

                }
                intent.putStringArrayListExtra("sign_recheck", outputUrL);
                Log.i("output", outputUrL + "   1");
                startActivityForResult(intent, TO_OUTPUT);
            } else if (pageType == -2) {
                Intent intent = new Intent(context, BaseEditActivity.class);
                intent.putExtra("content", informDetails.reject_reason);
                intent.putExtra("title", "拒绝的原因");
                startActivity(intent);
            }
        } else if (tab_type == 2) {
            // On tab 2 only status 0 acts. For statuses where initPages set empty text, the click
            // matches no branch and does nothing.
            if (pageType == 0) {
                Intent intent = new Intent(this, NoticeCommonReplyActivity.class);
                intent.putExtra("reply_time", informDetails.reply_time);
                intent.putExtra("ziliao_num", informDetails.num + "");
                intent.putExtra("content", informDetails.content);
                intent.putExtra("name", informDetails.reciveUnit.name);
                /**extra_notice_id**/
                intent.putExtra("extra_notice_id", informDetails.extra_notice_id + "");
                intent.putExtra("project_group_name", informDetails.project_group_name);
                //回复页面
                startActivityForResult(intent,TO_REPLY);
            }
        }


    }

    @Override
    public void onReloadClick() {
        // The base class calls this from its retry state, which loadNonet shows after a failed
        // load.
        super.onReloadClick();
        getDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showRejectDialog() {
        // show() runs before the window content is replaced, so base_dialog_edit becomes the
        // visible layout and the EditText passed to setView is no longer shown. Example width: a
        // 1080 px screen at density 3 gives 1080 − 180 = 900 px.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        EditText editText = new EditText(context);
        dialog.setView(editText);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = screenWidth - Util.dip2px(context, 60);
        dialog.getWindow().setAttributes(lp);
        // Dialog的宽度为屏幕宽度减去60dp
        Window window = dialog.getWindow();
        window.setContentView(R.layout.base_dialog_edit);
        TextView titleView = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
        final EditText et = (EditText) window.findViewById(R.id.et_base_dialog_edit);
        TextView tv_left_bt = (TextView) window.findViewById(R.id.tv_left_bt_base_dialog_edit);
        TextView tv_right_bt = (TextView) window.findViewById(R.id.tv_right_bt_base_dialog_edit);

        tv_left_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();// 取消弹出框
            }
        });
        tv_right_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A trimmed empty reason keeps the dialog open with a toast. Otherwise the reason
                // goes into the field sendInform posts.
                reason = et.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(reason)) {
                    ToastUtils.shortgmsg(context, "拒绝原因不能为空");
                } else {
                    dialog.dismiss();
                    // sendInform is async and shows its own progress dialog, so this local dialog
                    // is dismissed right after it is shown.
                    Dialog dialog = Util.createProgressDialog(context, "拒绝中...");
                    dialog.show();
                    sendInform("-2");
                    dialog.dismiss();
                }
            }
        });

    }


    /**
     * 签字确认通知
     */
    private void sendInform(String new_status) {
        // Sends one multipart request: the "sign" part with every file in signFile, plus the
        // notice id, the new status and reject_reason. A new Volley queue is made per call and
        // stopped in both callbacks after the response.
        final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
        dialog.show();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        // 上传图片的属性的key
        final List<String> fileValueList = new ArrayList<String>();
        fileValueList.add("sign");

        // 某一个property对应的图片集合
        List<List<File>> allFileList = new ArrayList<List<File>>();
        allFileList.add(signFile);

        Map<String, Object> params = new HashMap<String, Object>();

        // 添加其他属性
        params.put("extra_notice_id", extra_notice_id);
        params.put("new_status", "" + new_status);
        params.put("reject_reason", reason);
        RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.confirmExtraNoticeAndSign, new Response.ErrorListener() {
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
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On success it swaps in new red-paper listeners and then asks whether a
                    // reward order exists, with code "8". The data-change callback shows a toast
                    // and finishes the activity, so the screen closes only through that callback.
                    if ("200".equals(errcode)) {
                        redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {

                            @Override
                            public void onIsCreateRewordOrder(String iscreatereword, String isexceeduplimit) {
                                UtilLog.e("tag", "走过创建");
                                if (1 == Integer.parseInt(iscreatereword)) {

                                    UtilLog.e("tag", "可以创建");

                                    redPaperUtil.context = context;
                                    redPaperUtil.showRedPaperPW(context, ll_new_notice);
                                }
                            }
                        });
                        /**
                         * 红包数据发生变化的监听
                         * */
                        redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {
                            @Override
                            public void OnRedPaperDataChange(String msg) {
                                ToastUtils.shortgmsg(context, "发送成功");
                                finish();
                            }
                        });
                        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                        redPaperUtil.isCreateRewordOrder(context, project_group_id, "8", extra_notice_id);
                    } else {
                        // A non-200 reply shows the server msg and keeps the screen open. The
                        // progress dialog was already dismissed above.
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
                // The header value is the stored token, which is null when none has been saved.
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(request);
    }


    /**
     * 显示选择相片对话框
     */
    private void showSelectPhotoDialog() {
        // The picker result returns under TO_PICK_PHOTO with the chosen paths in "picker_result".
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, including cancels, are ignored in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_PICK_PHOTO://选择图片
                    if (data == null) {
                        return;
                    }
                    //拿到选择的图片集合
                    ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        // A single image first asks whether to mark it. No adds it directly, and
                        // yes opens the marking screen, whose result comes back as TO_MARK_PIC.
                        // Two or more images skip the prompt and are all added.
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);


                            Util.showDialog(context, "是否标记图片?", "否", "是",
                                    // 点击否执行的方法
                                    new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            addPictureImageView(path);

                                        }
                                    },
                                    // 点击是执行的方法
                                    new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, BasePicMarkActivity.class);
                                            intent.putExtra("path", path);
                                            startActivityForResult(intent, TO_MARK_PIC);
                                        }
                                    }
                            );

                            return;
                        }
                        for (String path : selectPicPathList) {
                            addPictureImageView(path);
                        }

                    }
                    break;
                case TO_OUTPUT://销项

                    // Reloads to show the new state and clears the action text. initPages may set
                    // it again when the new status qualifies.
                    getDatas();
                    setRight1Text("");
                    break;
                case TO_REPLY://回复
                    String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                    // notice_id comes from the reply screen's result. The red-paper check, with
                    // code "9", runs only when it is present, and the reload runs either way.
                    String notice_id=null;
                    if(data.getStringExtra("notice_id")!=null){
                        notice_id = data.getStringExtra("notice_id");
                    }
                    if (notice_id != null) {
                        redPaperUtil.isCreateRewordOrder(context, project_group_id, "9", notice_id);
                    }
                    getDatas();
                    setRight1Text("");
                    break;

                case TO_PDF_SIGN:
                    // The signed PDF path from MuPDF is uploaded as the "file" part together with
                    // notice_mime_id from the tile tapped last. Success reloads the notice.
                    final String pdfPath = data.getStringExtra("path");
                    UtilLog.e("tag", pdfPath);

                    final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
                    dialog.show();
                    String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
                    List<File> flieList = new ArrayList<File>();
                    flieList.add(new File(pdfPath));

                    // 某一个property对应的图片集合
                    List<String> fileValueList = new ArrayList<String>();
                    fileValueList.add("file");
                    List<List<File>> allFileList = new ArrayList<List<File>>();
                    allFileList.add(flieList);

                    Map<String, Object> params = new HashMap<String, Object>();

                    // 添加其他属性
                    params.put("notice_id", extra_notice_id);

                    params.put("notice_mime_id", notice_mime_id + "");

                    RequestQueue mQueue = Volley.newRequestQueue(context);
                    MultipartRequest request = new MultipartRequest(ConstantUtils.noticeSign, new Response.ErrorListener() {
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
                                String errcode = json.getString("errcode");
                                String msg = json.getString("msg");
                                if ("200".equals(errcode)) {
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

                // Slots 1 and 2 show the picked image and add it to signFile, so sendInform
                // uploads it. Slots 3 and 4 below only show it.
                case TO_SIGN1: {
                    final String path = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + path, iv_sign_icon);
                    signFile.add(new File(path));
                }
                break;
                case TO_SIGN2: {
                    final String path = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + path, iv_sign_icon1);
                    signFile.add(new File(path));
                }
                break;
                case TO_SIGN3: {
                    final String path3 = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + path3, ivSignIcon2);
                }
                break;
                case TO_SIGN4: {
                    final String path4 = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + path4, ivSignIcon4);
                }
                break;
                case TO_MARK_PIC:
                    if (data != null) {
                        // Only the first marked path is used. The result is skipped when data is
                        // null.
                        List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                        String markpath = picPathList.get(0);
                        addPictureImageView(markpath);
                    }

                    break;

            }
        }
    }

    private void addPictureImageView(final String picPath) {
        // The path is added to picList before the tile's tag is set, so the tag equals its list
        // index. Example: with two images present, the third tile gets tag 2.
        picList.add(picPath);
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_info = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_info.setVisibility(View.GONE);
        // Each tile is 60 dp square with a 10 dp right margin. Example: at density 2 that is 120
        // px with a 20 px gap.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = (Util.dip2px(context, 10));
        ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        // Server URLs go through bitmapUtils, which initPages sets up, so an http path needs a
        // prior load. Local paths load through ImageLoader with a file scheme.
        if (picPath.startsWith("http")) {
            bitmapUtils.display(iv, picPath);
        } else {
            ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        }
        llInformImgListZongjianInformDetails.addView(view, params);
        // The scroll is posted so it runs after the new child has been measured and the strip ends
        // on the newest tile.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsvImgListZongjianInformDetails.fullScroll(View.FOCUS_RIGHT);
            }
        });
        view.setTag(picList.size() - 1);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除？", "否", "是", null,
                        new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only local images can be deleted. After removing the view and
                                // list entry, every remaining tile is re-tagged with its position.
                                // Example: deleting tile 1 of tiles 0 to 2 leaves tags 0 and 1,
                                // matching picList.
                                int index = (int) view.getTag();
                                if (picPath.startsWith("http")) {
                                    ToastUtils.shortgmsg(context, "服务器图片不能删除");
                                } else {
                                    llInformImgListZongjianInformDetails.removeViewAt(index);
                                    picList.remove(index);

                                    // 重新设置tag(注意)
                                    for (int i = 0; i < llInformImgListZongjianInformDetails.getChildCount(); i++) {
                                        llInformImgListZongjianInformDetails.getChildAt(i).setTag(i);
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
                // A tap on any tile opens the viewer over the whole picList, not just the tapped
                // image.
                Util.openFileListActivity(context, 0, picList,
                        null);

            }
        });
    }

    private void addPdfImageView(final NoticeDetailInfo.MsgEntity.NoticeEntity.MimesEntity pdfFile) {
        // Same tile layout as the image strip, with a fixed PDF icon. The tag holds the child
        // position in ll_pdf.
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_info = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_info.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = (Util.dip2px(context, 10));
        iv.setImageResource(R.drawable.history_pdf);
        ll_pdf.addView(view, params);
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pdf.fullScroll(View.FOCUS_RIGHT);
            }
        });
        view.setTag(ll_pdf.getChildCount() - 1);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stored before any choice is made, so a later TO_PDF_SIGN upload refers to this
                // file. The download folder under external storage is created when missing.
                notice_mime_id = pdfFile.getNotice_mime_id();
                ArrayList<String> urlList = new ArrayList<>();
                urlList.add(pdfFile.getMime());

                String downPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/dhyt/file/";

                File file = new File(downPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // For status 2 the file opens straight in the list viewer. Otherwise the user
                // chooses between viewing the URL in an external app through ACTION_VIEW and
                // downloading it into MuPDF.
                if (pageType == 2) {
                    Util.openFileListActivity(context, 4, urlList, null);
                } else {

                    // 弹出下载还是在线预览对话框
                    List<String> dialogList2 = new ArrayList<String>();
                    dialogList2.add("在线浏览");
                    dialogList2.add("下载并打开");
                    selectDialog = Util.createSelectDialog(context, "选择通知的类型", new TypeAdapter(context, dialogList2), new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int postion, long id) {
                            selectDialog.dismiss();
                            if (postion == 0) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(pdfFile.getMime());
                                intent.setData(content_url);
                                startActivity(intent);

                            } else {
                                // 下载并打开
                                final Dialog downDialog = Util.createProgressDialog(context, "正在下载...");
                                downDialog.show();
                                HttpUtils httpUtils = new HttpUtils();
                                // The local name is the last path part of pdfFile.name.
                                // String.valueOf turns a null name into the text "null".
                                final String pdfLocalPath = downPath + new File(String.valueOf(pdfFile.name)).getName();

                                httpUtils.download(pdfFile.getMime(), pdfLocalPath, true, true, new RequestCallBack<File>() {

                                    @Override
                                    public void onFailure(HttpException arg0, String arg1) {
                                        downDialog.dismiss();
                                        ToastUtils.shortgmsg(context, "下载失败");
                                    }

                                    @Override
                                    public void onSuccess(ResponseInfo<File> rs) {
                                        downDialog.dismiss();
                                        // MuPDF opens with TO_PDF_SIGN, so a signed file it
                                        // returns is uploaded in onActivityResult.
                                        Intent intent = new Intent(context, MuPDFActivity.class);
                                        intent.putExtra("path", pdfLocalPath);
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


    public void showReplyFujian() {
        // Slots 0 to 4 stand for reply types 1, 9, 11, 12 and 13, so the container needs at least
        // five children. A row is shown only when at least one reply mime has its type.
        boolean[] arr = new boolean[llFujianItemZongjianInformDetails.getChildCount()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = false;
        }
        for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file : informDetails.replyMimes) {
            if (file.type == 1) {
                arr[0] = true;
            } else if (file.type == 9) {
                arr[1] = true;
            } else if (file.type == 11) {
                arr[2] = true;
            } else if (file.type == 12) {
                arr[3] = true;
            } else if (file.type == 13) {
                arr[4] = true;
            }
        }
        for (int i = 0; i < llFujianItemZongjianInformDetails.getChildCount(); i++) {
            View view = llFujianItemZongjianInformDetails.getChildAt(i);
            if (arr[i]) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        for (int i = 0; i < llFujianItemZongjianInformDetails.getChildCount(); i++) {
            View view = llFujianItemZongjianInformDetails.getChildAt(i);

            final int index = i;
            // Each click rebuilds its URL list from informDetails at click time, so it always
            // matches the latest load. Each row passes its own mode number to the viewer.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (index == 0) {
                        ArrayList<String> reply1 = new ArrayList<>();
                        for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file : informDetails.replyMimes) {
                            if (file.type == 1) {
                                reply1.add(file.mime);
                            }
                        }

                        Util.openFileListActivity(context, 0, reply1, null);
                    } else if (index == 1) {
                        ArrayList<String> reply1 = new ArrayList<>();
                        for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file : informDetails.replyMimes) {
                            if (file.type == 9) {
                                reply1.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 5, reply1, null);
                    } else if (index == 2) {
                        ArrayList<String> reply1 = new ArrayList<>();
                        for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file : informDetails.replyMimes) {
                            if (file.type == 11) {
                                reply1.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 0, reply1, null);
                    } else if (index == 3) {
                        ArrayList<String> reply1 = new ArrayList<>();
                        for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file : informDetails.replyMimes) {
                            if (file.type == 12) {
                                reply1.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 4, reply1, null);
                    } else if (index == 4) {
                        ArrayList<String> reply1 = new ArrayList<>();
                        for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file : informDetails.replyMimes) {
                            if (file.type == 13) {
                                reply1.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 3, reply1, null);
                    }
                }
            });

        }

    }

    public void showOutPutFujian() {

        // Same slot layout and type order as showReplyFujian, applied to outputMimes and the
        // output row container.
        boolean[] arr = new boolean[llOutputItemZongjianInformDetails.getChildCount()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = false;
        }
        for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : informDetails.outputMimes) {
            if (file.type == 1) {
                arr[0] = true;
            } else if (file.type == 9) {
                arr[1] = true;
            } else if (file.type == 11) {
                arr[2] = true;
            } else if (file.type == 12) {
                arr[3] = true;
            } else if (file.type == 13) {
                arr[4] = true;
            }
        }

        for (int i = 0; i < llOutputItemZongjianInformDetails.getChildCount(); i++) {
            View view = llOutputItemZongjianInformDetails.getChildAt(i);
            if (arr[i]) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        for (int i = 0; i < llOutputItemZongjianInformDetails.getChildCount(); i++) {
            View view = llOutputItemZongjianInformDetails.getChildAt(i);

            final int index = i;
            // The lists are built at click time, as for replies, with rows 0 and 2 passing mode 0,
            // row 1 mode 5, row 3 mode 4 and row 4 mode 3.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (index == 0) {
                        ArrayList<String> output1 = new ArrayList<>();
                        for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : informDetails.outputMimes) {
                            if (file.type == 1) {
                                output1.add(file.mime);
                            }
                        }

                        Util.openFileListActivity(context, 0, output1, null);
                    } else if (index == 1) {
                        ArrayList<String> output1 = new ArrayList<>();
                        for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : informDetails.outputMimes) {
                            if (file.type == 9) {
                                output1.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 5, output1, null);
                    } else if (index == 2) {
                        ArrayList<String> output1 = new ArrayList<>();
                        for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : informDetails.outputMimes) {
                            if (file.type == 11) {
                                output1.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 0, output1, null);
                    } else if (index == 3) {
                        ArrayList<String> output1 = new ArrayList<>();
                        for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : informDetails.outputMimes) {
                            if (file.type == 12) {
                                output1.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 4, output1, null);
                    } else if (index == 4) {
                        ArrayList<String> output1 = new ArrayList<>();
                        for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : informDetails.outputMimes) {
                            if (file.type == 13) {
                                output1.add(file.mime);
                            }
                        }
                        Util.openFileListActivity(context, 3, output1, null);
                    }

                }
            });

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void tuzhibiaozhu(NoticeDetailInfo.MsgEntity.NoticeEntity.Mark mark) {
        if (mark != null) {
            // Scales a mark from page coordinates to the thumbnail, which is taken as 80 by 100
            // dp. Example: page width 1600 and 80 dp at density 2 (160 px) give a scale of 10, so
            // loc_x 500 maps to 50 px.
            float scalX = informDetails.design.page1_width / Util.dip2px(context, 80);
            float scalY = informDetails.design.page1_height / Util.dip2px(context, 100);

            int loc_x = (int) (mark.loc_x / scalX);
            int loc_y = (int) (mark.loc_y / scalY);


            // mark_type must be numeric text or parseInt throws. The icon is 20 px square, and the
            // margins shift it by 10 px so that it is centered on the point.
            int type = Integer.parseInt(mark.mark_type);
            ImageView imageView = new ImageView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20, 20);
            params.setMargins(loc_x - 10, loc_y - 10, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imageView.setLayoutParams(params);
            imageView.setBackground(selectedDrawable(type));
            rl_suolue.addView(imageView, params);
        }
    }

    /**
     * Types 0 to 10 each map to their own icon. Any other value falls back to the icon used for
     * type 1.
     */
    public Drawable selectedDrawable(int i) {
        if (i == 2) {
            return getResources().getDrawable(R.drawable.pdf_red_sanjiao);
        } else if (i == 1) {
            return getResources().getDrawable(R.drawable.pdf_red_yuan);
        } else if (i == 0) {
            return getResources().getDrawable(R.drawable.pdf_red_location);
        } else if (i == 3) {
            return getResources().getDrawable(R.drawable.pdf_red_zhengfangxing);
        } else if (i == 4) {
            return getResources().getDrawable(R.drawable.pdf_red_xingxing);
        } else if (i == 5) {
            return getResources().getDrawable(R.drawable.pdf_red_duigou);
        } else if (i == 6) {
            return getResources().getDrawable(R.drawable.pdf_red_cha);
        } else if (i == 7) {
            return getResources().getDrawable(R.drawable.pdf_red_camera);
        } else if (i == 8) {
            return getResources().getDrawable(R.drawable.pdf_red_sensor);
        } else if (i == 9) {
            return getResources().getDrawable(R.drawable.pdf_red_power_box);
        } else if (i == 10) {
            return getResources().getDrawable(R.drawable.pdf_red_indicator);
        }
        return (getResources().getDrawable(R.drawable.pdf_red_yuan));

    }

    /**
     * Feeds the two-option list in the PDF choice dialog. Row views are recycled through a
     * ViewHolder kept in the view's tag.
     */
    class TypeAdapter extends BaseListAdapter<String> {

        public TypeAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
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
            public TextView tv;
        }
    }

    private void getSignature(final int type) {
        // Fetches the user's saved signature. A network failure or an empty signature opens the
        // drawing screen with type as the request code, so onActivityResult handles that slot.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(this).getString("token", "");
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
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        // msg holds the signature record as a JSON string. A non-200 errcode only
                        // shows a toast, with no fallback to drawing.
                        SignatureInfo signatureInfo = JsonUtils.ToGson(msg, SignatureInfo.class);
                        HttpUtils httpUtils = new HttpUtils();
                        if (signatureInfo == null || StringUtil.isNullOrEmpty(signatureInfo.getSignature())) {

                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(intent, type);
                        } else {
                            // The file name uses the current time in milliseconds, and any file
                            // already at that path is deleted before the download.
                            final String picPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                            File file = new File(picPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            httpUtils.download(signatureInfo.getSignature(), picPath, true, false, new RequestCallBack<File>() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                }

                                @Override
                                public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                                    // A failed download falls back to the drawing screen for the
                                    // same slot.
                                    Log.e("TAG", "BaseSignatureManage下载失败==");
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    startActivityForResult(intent, type);
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                            // Applies the same per-slot handling as
                                            // onActivityResult: slots 1 and 2 show the image and
                                            // add it to signFile, while slots 3 and 4 only show
                                            // it.
                                            switch (type) {
                                                case TO_SIGN1: {
                                                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);
                                                    signFile.add(new File(picPath));
                                                }
                                                break;
                                                case TO_SIGN2: {
                                                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon1);
                                                    signFile.add(new File(picPath));
                                                }
                                                break;
                                                case TO_SIGN3: {
                                                    final String path3 = picPath;
                                                    ImageLoader.getInstance().displayImage("file://" + path3, ivSignIcon2);
                                                }
                                                break;
                                                case TO_SIGN4: {
                                                    final String path4 = picPath;
                                                    ImageLoader.getInstance().displayImage("file://" + path4, ivSignIcon4);
                                                }
                                                break;

                                            }

                                        }
                            });

                        }
                    } else {
                        ToastUtils.shortgmsg(context, "请求失败");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
