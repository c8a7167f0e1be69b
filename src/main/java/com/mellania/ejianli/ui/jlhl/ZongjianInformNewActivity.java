/*
 * Composes and submits a new notice from one screen. The screen collects a title, content, level,
 * specialty, recipients, zhuzeren users, pictures, a signature, an optional pause time and drawing
 * marks taken from a PDF page. onCreate reads the intent, binds the views, then initDatas fetches
 * a template and draws the marks on a small thumbnail. Each picker page is started with its own
 * request code, and onActivityResult writes the returned choices into shared fields. The submit
 * button checks those fields and calls addInform or addTaskInform, which build JSON recipient
 * strings with getReciveStr and getCcsStr and post a multipart request with a token header.
 */
package com.mellania.ejianli.ui.jlhl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetMarks;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.BaseTemplateShowActivity;
import com.mellania.ejianli.ui.DesignFileListActivity;
import com.mellania.ejianli.ui.inform.InformSelectProjectPersonListActivity;
import com.mellania.ejianli.ui.inform.InformSelectZhuzerenListActivity;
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
import com.mellania.ejianli.view.AllListView;
import com.mellania.ejianli.view.TimePickerView;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in mutable fields that listeners, result handlers and the two submit methods
 * share, so the order of setup in onCreate and the request codes matter when changing anything
 * here.
 */
public class ZongjianInformNewActivity extends BaseActivity {

    /**
     * Request code for the template editor. It and the codes declared below (1 to 7) must stay
     * distinct because onActivityResult dispatches on them in one switch.
     */
    private static final int TO_SHOW_TEMPLATE = 2;

    private LinearLayout ll_new_notice;

    private EditText et_inform_title;

    private TextView tv_inform_content_tag;

    private EditText et_inform_content;

    private LinearLayout ll_important_level;

    private ImageView iv_inform_add_img;

    private HorizontalScrollView hsv_img_list;

    private LinearLayout ll_inform_img_list;

    /**
     * Child 0 is not a choice: the listeners and the default highlight only use children from
     * index 1, whose position becomes zhuanyeType.
     */
    private LinearLayout ll_inform_zhuanye;

    /**
     * Kept hidden until getDatas parses a non-null template, which keeps iv_add_template, inside
     * it, from being clicked while template is still null.
     */
    private LinearLayout ll_parent_template;

    private HorizontalScrollView hsv_template;

    private LinearLayout ll_template;

    private ImageView iv_add_template;

    private ImageView iv_add_copy_to;

    private ImageView iv_add_send_to;

    /**
     * Filled only through MyAdapter, with names split from copyToPersonNames in public mode or
     * "unit_name-name" strings in private mode.
     */
    private ListView lv_copy_to;

    private ListView lv_send_to;

    /**
     * Visible only when isFromInform is true, so the attachment toggle is offered for the
     * addInform path only.
     */
    private LinearLayout ll_up_fujian;

    private ImageView iv_is_up_fujian;

    /**
     * Tapping it runs getSignature, which either downloads a stored signature or opens the drawing
     * page.
     */
    private ImageView iv_sign;

    private TextView tv_unit_name;
    /**
     * Sent as project_id when isFloor is true, otherwise as project_group_id, and used only by
     * addInform.
     */
    private String id;
    /**
     * Read from preferences as "userlevel"; initDatas parses it with Integer.parseInt, so it has
     * to hold a number there.
     */
    private String type;
    private String unit_name;
    /**
     * Null until getDatas succeeds; its file and name become the url and title given to the
     * template editor.
     */
    private Template template;
    private String token;
    private static final int TO_PICK_PHOTO = 1;
    private static final int TO_SEND_PERSON = 3;
    private static final int TO_COPY_PERSON = 4;
    private static final int TO_MARK_PIC = 5;
    private static final int TO_SIGN = 6;
    /**
     * Public-mode selections returned by NoticeSelectUnitActivity as comma-separated strings.
     * getReciveStr and getCcsStr treat each id as a unit_id, and the names are split on commas
     * only for display.
     */
    private String sendToPersonIds = "";
    private String copyToPersonIds = "";
    private String sendToPersonNames = "";
    private String copyToPersonNames = "";
    /**
     * Picks project_or_group "1" (with project_id) or "2" (with project_group_id) in addInform.
     */
    private boolean isFloor;
    private final int NEW_SUCCESS = 1;
    /**
     * One File per picture thumbnail; a thumbnail's tag is its index here, and the long-press
     * delete keeps the two aligned.
     */
    private List<File> pictureFileList = new ArrayList<File>();
    /**
     * Rebuilt on each submit so it holds exactly the one signature file sent under the "sign"
     * part.
     */
    private List<File> signFile = new ArrayList<File>();
    private int informType;
    /**
     * Defaults to true when the extra is absent; true routes submit to addInform, false to
     * addTaskInform.
     */
    private boolean isFromInform = true;
    /**
     * Paths uploaded under the "imgs" part. A marked picture can add several entries here while
     * adding one thumbnail.
     */
    private List<String> upLoadFilePathList = new ArrayList<String>();
    /**
     * Used to post scroll calls so they run after the newly added child has been laid out.
     */
    private Handler handler = new Handler();
    /**
     * Sent only by addTaskInform.
     */
    private String project_task_id;
    private TextView tv_start_time;
    /**
     * Last value reported by the time picker; it survives between openings of the picker, so a
     * later submit without scrolling commits it again.
     */
    private String newTime;
    private LinearLayout ll_pause_time;
    private EditText et_inform_position;
    /**
     * Required when informType is 3; both submit methods stop with a toast while it is null, and
     * the picker's clear button sets it back to null.
     */
    private String startTime;

    private Button bt_submit;
    private ImageView iv_sign_icon;
    /**
     * Private-mode recipients chosen one user at a time; each user carries unit_id, user_id,
     * unit_name and name.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit.User> sendToPersonList;
    private List<GetUsersOfProjectGroupByUnit.Unit.User> copyToPersonList;

    /**
     * Bound by ButterKnife.bind in onCreate, which must run before setImportant attaches listeners
     * to these three views.
     */
    @BindView(R.id.tv_important_h)
    TextView tvImportantH;
    @BindView(R.id.tv_important_m)
    TextView tvImportantM;
    @BindView(R.id.tv_important_l)
    TextView tvImportantL;
    /**
     * Its children are the public/private tabs; a child's index is what initPublicOrPrivateState
     * stores in publicOrPrivateSelectIndex.
     */
    private LinearLayout ll_public_or_private_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in this order because each one reads what the previous one set:
        // intent extras, then the layout, then the bound views, then the data and the listeners.
        super.onCreate(savedInstanceState);
        // Runs before the layout so informType, type, unit_name and isFromInform are ready for
        // initDatas.
        fetchIntent();
        setViewTitleAndLoad(R.layout.zongjian_new_inform_new);
        ButterKnife.bind(this);
        bindViews();
        // Touches views found by bindViews and starts the template request and the mark drawing.
        initDatas();
        // Listeners are attached last, after initDatas has reset the public/private state they
        // check.
        bindListeners();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        //选择图纸
        Intent intent = new Intent(context, DesignFileListActivity.class);
        intent.putExtra("assign_guajie", true);
        intent.putExtra("from_measure", false);
        intent.putExtra("module_type", "4");
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        rl_suolue.removeAllViews();//运行这个的时候 一定已经离开了当前页面  所以不可能再在这里添加标记  因此把之前加过的标记全部移除

        // Redraws the thumbnail and marks from the new intent; file_id and file_type are kept from
        // the first intent.
        getPdfData();
    }

    /**
     * Marks read from the intent; null when the extra is absent, which every reader checks before
     * use.
     */
    List<GetMarks.Mark> marks = new ArrayList<>();
    String pdf_name = null;
    String url_path = null;
    String file_id = null;
    String file_type = null;

    /**
     * 获取pdf的数据
     */
    private void getPdfData() {
        // Reads the drawing extras from the current intent, shows the thumbnail image and adds one
        // marker view per mark to rl_suolue.
        Intent intent = getIntent();
        marks = (List<GetMarks.Mark>) intent.getSerializableExtra("marks");
        UtilLog.e("tag", "marks:" + JsonUtils.toJSonStr(marks));

        pdf_name = intent.getStringExtra("pdf_name");
        url_path = intent.getStringExtra("url_path");//用于跳转带pdf页面

        String first_url = intent.getStringExtra("first_url");
        UtilLog.e("tag", "first_url:" + first_url);
        // The thumbnail is loaded only when the path exists as a file; otherwise the image view
        // keeps what it had.
        if (first_url != null) {
            if (Util.isFilePathExist(first_url)) {
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                bitmapUtils.display(iv_pdf, first_url);
            } else {
                UtilLog.e("tag", "文件未生成");
            }
        }
        //看pdf的时候需要这两个参数  但是这个参数要不停的变化  所以后面变化后不能再赋值了
        if (file_id == null) {
            file_id = intent.getStringExtra("file_id");
            file_type = intent.getStringExtra("file_type");
        }

        // A pdf_name in the intent is what reveals the thumbnail area; without it the area keeps
        // the visibility it already had.
        if (pdf_name != null) {
            tv_pdf_name.setText("" + pdf_name);
            rl_suolue.setVisibility(View.VISIBLE);
            ll_pdf.setVisibility(View.VISIBLE);
        }

        //给缩略图添加标注
        if (marks != null && marks.size() > 0) {
            // Each mark becomes one small view positioned by tuzhibiaozhu over the thumbnail.
            for (int i = 0; i < marks.size(); i++) {
                tuzhibiaozhu(marks.get(i));
            }
        }
    }

    /**
     * Sets up everything that depends on the intent extras, then loads the drawing marks and the
     * template.
     */
    private void initDatas() {

        if (isFromInform) {// 如果来源于通知
            ll_up_fujian.setVisibility(View.VISIBLE);
        } else {
            ll_up_fujian.setVisibility(View.GONE);
        }

        // Child 1 is shown green because zhuanyeType starts at 1, so the highlight and the value
        // agree before any tap.
        TextView tv_all = (TextView) ll_inform_zhuanye.getChildAt(1);
        tv_all.setTextColor(getResources().getColor(R.color.bg_green));
        ll_parent_template.setVisibility(View.GONE);

        // informType 3 also shows the pause row, whose start time becomes mandatory on submit; the
        // fetchIntent default of 0 gets the generic title.
        if (informType == 1) {// 工作联系函 =1 监理通知 =2
            setBaseTitle("新建工作联系函 ");
        } else if (informType == 2) {
            setBaseTitle("新建监理通知");
        } else if (informType == 3) {
            setBaseTitle("新建工作暂停令");
            ll_pause_time.setVisibility(View.VISIBLE);
        } else if (informType == 4) {
            setBaseTitle("新建其他通知");
        } else {
            setBaseTitle("新建通知");
        }

        tv_unit_name.setText(unit_name);
        // Only userlevel 3 gets the shorter label; every other level gets the chief label.
        if (Integer.parseInt(type) == 3) {
            tv_management.setText("监理工程师（签名）:");
        } else {
            tv_management.setText("总监理工程师（签名）:");
        }
        setRight1Text("图纸标注");
        getPdfData();
        // publicOrPrivateSelectIndex already starts at 0, so this call takes the equal-index
        // branch and leaves the selections and the tab colors as they are.
        initPublicOrPrivateState(0);
        // Skipped inside getDatas when informType is 4.
        getDatas();
    }

    /**
     * 切换私有或者公开的状态
     *
     * @param index
     */
    private int publicOrPrivateSelectIndex=0;
    /**
     * Does nothing when the tab is already selected. A change drops the zhuzeren choice, the
     * recipients of the mode being left, and all three displayed lists, because selections from
     * one mode cannot be read by the other.
     */
    private void initPublicOrPrivateState(int index) {
        if(publicOrPrivateSelectIndex!=index){
            //如果私有和公有的选择变了 选人信息全数删除
            Util.cleanList(selectZhuzerenList);
            lv_zhuzeren.setAdapter(new MyAdapter(context,null));
            // Only the old mode's fields are cleared; the new mode's fields were already cleared
            // when it was last left.
            if(publicOrPrivateSelectIndex==0){
                //之前是公开，现在变成私有
                sendToPersonIds="";
                copyToPersonIds="";
                sendToPersonNames ="";
                copyToPersonNames="";
            }else {
                //之前是私有，现在变成公开
                Util.cleanList(sendToPersonList);
                Util.cleanList(copyToPersonList);
            }
            // Replacing the adapters with empty ones is what blanks the displayed names.
            lv_copy_to.setAdapter(new MyAdapter(context,null));
            lv_send_to.setAdapter(new MyAdapter(context,null));
            publicOrPrivateSelectIndex=index;
            // The chosen tab gets the red background and white text, and every other tab is reset
            // to white and black.
            int number = ll_public_or_private_type.getChildCount();
            for (int i = 0; i < number; i++) {
                TextView tv = (TextView) ll_public_or_private_type.getChildAt(i);
                if (i == index) {
                    tv.setBackgroundColor(getResources().getColor(R.color.bg_red));
                    tv.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv.setBackgroundColor(getResources().getColor(R.color.white));
                    tv.setTextColor(getResources().getColor(R.color.font_black));
                }

            }
        }
    }

    /**
     * Resets all three level buttons to gray so that exactly one shows its color after a tap.
     */
    public void setBackGroudColor() {
        tvImportantH.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        tvImportantM.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        tvImportantL.setBackgroundColor(getResources().getColor(R.color.bg_gray));
    }

    /**
     * Maps H, M and L to importantType 3, 2 and 1, the value sent as "level". The default of 3
     * matches H before any tap.
     */
    private void setImportant() {
        tvImportantH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importantType = 3;
                setBackGroudColor();
                tvImportantH.setBackgroundColor(getResources().getColor(R.color.bg_red));
            }
        });
        tvImportantM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importantType = 2;
                setBackGroudColor();
                tvImportantM.setBackgroundColor(getResources().getColor(R.color.bg_orange));
            }
        });
        tvImportantL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importantType = 1;
                setBackGroudColor();
                tvImportantL.setBackgroundColor(getResources().getColor(R.color.bg_green));
            }
        });
    }

    private void fetchIntent() {
        // Missing extras fall back to null ids, false for isFloor, 0 for informType and true for
        // isFromInform.
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        isFloor = intent.getBooleanExtra("isFloor", false);
        informType = intent.getIntExtra("informType", 0);
        isFromInform = intent.getBooleanExtra("isFromInform", true);
        project_task_id = intent.getStringExtra("project_task_id");
        // unit_name is shown on the page; type later picks the signature label.
        unit_name = SpUtils.getInstance(context).get("unit_name", "");
        type = SpUtils.getInstance(context).get("userlevel", "");
    }

    /**
     * Every field found here is used later without null checks, so this must run before initDatas
     * and bindListeners.
     */
    private void bindViews() {
        ll_new_notice = (LinearLayout) findViewById(R.id.ll_new_notice);
        ll_pause_time = (LinearLayout) findViewById(R.id.ll_pause);
        iv_is_up_fujian = (ImageView) findViewById(R.id.iv_is_up_fujian);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        et_inform_title = (EditText) findViewById(R.id.et_inform_title);
        tv_inform_content_tag = (TextView) findViewById(R.id.tv_inform_content_tag);
        et_inform_content = (EditText) findViewById(R.id.et_inform_content);
        ll_important_level = (LinearLayout) findViewById(R.id.ll_important_level_zongjian_new_inform);
        iv_inform_add_img = (ImageView) findViewById(R.id.iv_inform_add_img);
        hsv_img_list = (HorizontalScrollView) findViewById(R.id.hsv_img_list);
        ll_inform_img_list = (LinearLayout) findViewById(R.id.ll_inform_img_list);
        ll_inform_zhuanye = (LinearLayout) findViewById(R.id.ll_inform_zhuanye_zongjian_new_inform);
        ll_parent_template = (LinearLayout) findViewById(R.id.ll_parent_template_zongjian_new_inform);
        hsv_template = (HorizontalScrollView) findViewById(R.id.hsv_template_zongjian_new_inform);
        ll_template = (LinearLayout) findViewById(R.id.ll_template_zongjian_new_inform);
        iv_add_template = (ImageView) findViewById(R.id.iv_add_template_zongjian_new_inform);
        iv_add_copy_to = (ImageView) findViewById(R.id.iv_add_copy_to_person_zongjian_new_inform);
        iv_add_send_to = (ImageView) findViewById(R.id.iv_add_send_to_person_zongjian_new_inform);
        lv_copy_to = (ListView) findViewById(R.id.lv_copy_to_zongjian_new_inform);
        lv_send_to = (ListView) findViewById(R.id.lv_send_zongjian_new_inform);
        ll_up_fujian = (LinearLayout) findViewById(R.id.ll_up_fujian);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        iv_sign_icon = (ImageView) findViewById(R.id.iv_sign_icon);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        et_inform_position = (EditText) findViewById(R.id.et_inform_position);
        tv_management = (TextView) findViewById(R.id.tv_management);
        ll_pdf = (LinearLayout) findViewById(R.id.ll_pdf);
        iv_pdf = (ImageView) findViewById(R.id.iv_pdf);
        tv_pdf_name = (TextView) findViewById(R.id.tv_pdf_name);
        rl_suolue = (RelativeLayout) findViewById(R.id.rl_suolue);
        /*主责人*/
        ll_public_or_private_type = (LinearLayout) findViewById(R.id.ll_public_or_private_type);//是否私有类型
        iv_zhuzeren_add = (ImageView) findViewById(R.id.iv_zhuzeren_add);
        lv_zhuzeren= (AllListView) findViewById(R.id.lv_zhuzeren);
    }

    private void showTimePicker() {
        // A new PopupWindow is built on each tap, so the listeners below never outlive one
        // showing.
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

        // newTime changes on every scroll of the picker, but startTime changes only when submit or
        // clear is tapped.
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String timeStr) {
                // The picker's text is converted by createTime; the label then shows the same
                // value through parseTime in the ZI_YMD pattern.
                newTime = TimeTools.createTime(timeStr);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the picker was never scrolled and newTime is still null, submit only closes
                // the popup and keeps the previous time.
                if (newTime != null) {
                    tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
                    startTime = newTime;
                }
                pw_timepicker.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the label and sets startTime to null, so a pause order cannot
                // be submitted until a time is picked again.
                tv_start_time.setText("");
                startTime = null;
                pw_timepicker.dismiss();
            }
        });

        // The screen is dimmed here and brought back to full alpha by the dismiss listener,
        // whichever button or outside touch closes the popup.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // or the back key close the popup.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(getCurrentFocus(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Registered after showing, which still works because dismissal only happens later on a
        // user action.
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(ZongjianInformNewActivity.this, 1.0f);
            }
        });
    }

    private ImageView iv_pdf;
    private TextView tv_pdf_name;
    private RelativeLayout rl_suolue;
    private TextView tv_management;
    private ImageView iv_zhuzeren_add;
    private AllListView lv_zhuzeren;
    private LinearLayout ll_pdf;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_suolue:
                // The "1" stored in preferences before the viewer starts is read by the PDF viewer
                // page.
                SpUtils.getInstance(context).save("biaozhu_or_guajie", "1");
                Intent intent = new Intent(context, WorkCommunicatePDFActivity.class);
                // Opens the PDF page read-only with the current marks; file_id and file_type are
                // added only when an earlier intent supplied them.
                intent.putExtra("url_path", url_path);
                intent.putExtra("pdf_name", pdf_name);
                intent.putExtra("marks", (Serializable) marks);
                intent.putExtra("module_type", "4");
                if (file_id != null) {
                    intent.putExtra("file_id", file_id);
                }
                if (file_type != null) {
                    intent.putExtra("file_type", file_type);
                }
                intent.putExtra("assign_guajie", false);
                intent.putExtra("is_only_look", true);
                startActivity(intent);
                break;

        }
    }


    /**
     * Attaches every click handler. The handlers read shared fields when they are tapped, so they
     * always act on the latest selections.
     */
    private void bindListeners() {

        rl_suolue.setOnClickListener(this);
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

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

        // Starts at 1 to skip the non-choice child; each option's tag holds its index so the
        // shared listener knows which one was tapped.
        for (int i = 1; i < ll_inform_zhuanye.getChildCount(); i++) {
            TextView tv = (TextView) ll_inform_zhuanye.getChildAt(i);
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tapped index becomes zhuanyeType, sent as "specialty", and the loop
                    // recolors every option so only it is green.
                    int index = (int) v.getTag();
                    zhuanyeType = index;
                    for (int j = 1; j < ll_inform_zhuanye.getChildCount(); j++) {
                        TextView tv = (TextView) ll_inform_zhuanye.getChildAt(j);
                        if (j == index) {
                            tv.setTextColor(getResources().getColor(R.color.bg_green));
                        } else {
                            tv.setTextColor(getResources().getColor(R.color.font_gray));
                        }
                    }
                }
            });
        }
        setImportant();
        // Checks run in this order: title, content, a recipient for the current mode, then a
        // signature; the first failure shows a toast and nothing is sent.
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNullOrEmpty(et_inform_title.getText().toString().trim())) {
                    Toast.makeText(context, "通知标题不能为空", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isNullOrEmpty(et_inform_content.getText().toString().trim())) {
                    Toast.makeText(context, "通知内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Public mode requires a non-empty unit id string, private mode a non-empty
                    // user list; getReciveStr relies on this check having passed.
                    if(publicOrPrivateSelectIndex==0){
                        //我要发的是公开的
                        if (StringUtil.isNullOrEmpty(sendToPersonIds)) {
                            Toast.makeText(context, "发送人不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else {
                        if (!Util.isListNotNull(sendToPersonList)) {
                            Toast.makeText(context, "发送人不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }


                    // picPath is filled either by a successful signature download or by a TO_SIGN
                    // result.
                    if (StringUtil.isNullOrEmpty(picPath)) {
                        Toast.makeText(context, "您还没有签名", Toast.LENGTH_SHORT).show();
                    } else {
                        if (isFromInform) {
                            addInform();
                        } else {
                            addTaskInform();
                        }
                    }
                }
            }
        });

        // Safe to dereference template here only because the surrounding row is shown after
        // template was parsed as non-null.
        iv_add_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BaseTemplateShowActivity.class);
                intent.putExtra("prefix", "inform");
                intent.putExtra("url", template.file);
                intent.putExtra("title", template.name);
                intent.putExtra("isEditable", true);
                startActivityForResult(intent, TO_SHOW_TEMPLATE);
            }
        });
        // Public mode opens the unit page with both send and copy selections so one page can edit
        // both; private mode opens the user list page with both lists. isFromSend tells the page
        // which one is being edited.
        iv_add_send_to.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(publicOrPrivateSelectIndex==0){
                    Intent intent = new Intent(context, NoticeSelectUnitActivity.class);
                    intent.putExtra("projectid", SpUtils.getInstance(context).getString("project_group_id", ""));
                    intent.putExtra("sendToPersonIds", sendToPersonIds);
                    intent.putExtra("copyToPersonIds", copyToPersonIds);
                    intent.putExtra("sendToPersonNames", sendToPersonNames);
                    intent.putExtra("copyToPersonNames", copyToPersonNames);
                    intent.putExtra("informType", informType);
                    intent.putExtra("isFromSend", true);
                    startActivityForResult(intent, TO_SEND_PERSON);
                    UtilLog.e("tag", "发送的--" + sendToPersonIds + "  name" + sendToPersonNames + "--copyid---" + copyToPersonIds + "name " + copyToPersonNames);
                }else {
                    Intent intent=new Intent(context, InformSelectProjectPersonListActivity.class);
                    intent.putExtra("informType",informType);
                    intent.putExtra("isFromSend",true);
                    intent.putExtra("pageType", 0);
                    intent.putExtra("sendToPersonList", (Serializable) sendToPersonList);
                    intent.putExtra("copyToPersonList", (Serializable) copyToPersonList);
                    startActivityForResult(intent, TO_SEND_PERSON);
                }
            }
        });
        // Mirrors the send-to handler with isFromSend false. The private branch reuses
        // TO_SEND_PERSON, and onActivityResult handles both codes in one shared case, so the
        // result is processed the same way.
        iv_add_copy_to.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(publicOrPrivateSelectIndex==0){
                    Intent intent = new Intent(context, NoticeSelectUnitActivity.class);
                    intent.putExtra("projectid", SpUtils.getInstance(context).getString("project_group_id", ""));
                    intent.putExtra("sendToPersonIds", sendToPersonIds);
                    intent.putExtra("copyToPersonIds", copyToPersonIds);
                    intent.putExtra("sendToPersonNames", sendToPersonNames);
                    intent.putExtra("copyToPersonNames", copyToPersonNames);
                    intent.putExtra("informType", informType);
                    intent.putExtra("isFromSend", false);
                    startActivityForResult(intent, TO_COPY_PERSON);
                    UtilLog.e("tag", "抄送的" + sendToPersonIds + "  name" + sendToPersonNames + "--copyid---" + copyToPersonIds + "name " + copyToPersonNames);
                }else {
                    Intent intent=new Intent(context, InformSelectProjectPersonListActivity.class);
                    intent.putExtra("informType",informType);
                    intent.putExtra("isFromSend",false);
                    intent.putExtra("pageType", 0);
                    intent.putExtra("sendToPersonList", (Serializable) sendToPersonList);
                    intent.putExtra("copyToPersonList", (Serializable) copyToPersonList);
                    startActivityForResult(intent, TO_SEND_PERSON);
                }
            }
        });
        // Flips the flag sent as "upload" ("1" or "0") and swaps the icon to match.
        iv_is_up_fujian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isUpFujian = !isUpFujian;
                if (isUpFujian) {
                    iv_is_up_fujian.setImageResource(R.drawable.open1);
                } else {
                    iv_is_up_fujian.setImageResource(R.drawable.close1);
                }
            }
        });
        // index is copied into a final local so each tab's listener keeps its own position.
        int number=ll_public_or_private_type.getChildCount();
        for(int i=0;i<number;i++){
            final int index=i;
            TextView tv= (TextView) ll_public_or_private_type.getChildAt(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initPublicOrPrivateState(index);
                }
            });
        }

        // A zhuzeren choice needs recipients first. Public mode passes the unit id string as
        // unitIds, private mode passes the chosen users, and the current choice is sent so the
        // page can preselect it.
        iv_zhuzeren_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(publicOrPrivateSelectIndex==0){//发的是公开。
                    if (StringUtil.isNullOrEmpty(sendToPersonIds)) {
                        ToastUtils.shortgmsg(context, "发送人为空，不能选择主责人");
                    }else {
                        Intent intent = new Intent(context, InformSelectZhuzerenListActivity.class);
                        intent.putExtra("selectZhuzerenList", (Serializable) selectZhuzerenList);
                        intent.putExtra("unitIds", sendToPersonIds);
                        startActivityForResult(intent, TO_ZHUZEREN);
                    }
                }else {
                    if(!Util.isListNotNull(sendToPersonList)){
                        ToastUtils.shortgmsg(context, "发送人为空，不能选择主责人");
                    }else {
                        Intent intent = new Intent(context, InformSelectZhuzerenListActivity.class);
                        intent.putExtra("selectZhuzerenList", (Serializable) selectZhuzerenList);
                        intent.putExtra("sendToPersonList", (Serializable) sendToPersonList);
                        startActivityForResult(intent, TO_ZHUZEREN);
                    }
                }
            }
        });

    }


    /**
     * 选择的主责人列表
     */
    private  List<GetUsersOfProjectGroupByUnit.Unit.User> selectZhuzerenList;
    private static final int TO_ZHUZEREN=7;
    /**
     * 获取模板
     */
    private void getDatas() {
        if (informType != 4) {//其他通知没有模板
            loadStart();
            String token = SpUtils.getInstance(context).get("token", null);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            String url = ConstantUtils.getNoticeTemplate + "/" + informType;
            // Failure shows a toast and the no-network state. A response whose errcode is not
            // "200" shows the server msg.
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Toast.makeText(context, "网络请求失败，请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    loadNonet();
                }

                @Override
                public void onSuccess(ResponseInfo<String> resultStr) {
                    try {
                        JSONObject json = new JSONObject(resultStr.result);
                        String str = json.getString("errcode");
                        String msg = json.getString("msg");
                        Gson gson = new Gson();
                        if (str.equals("200")) {
                            loadSuccess();
                            // msg holds JSON text itself, so it is parsed a second time to reach
                            // the "template" field.
                            JSONObject json1 = new JSONObject(msg);
                            template = gson.fromJson(json1.getString("template"), Template.class);
                            if (template != null) {
                                ll_parent_template.setVisibility(View.VISIBLE);
                            } else {
                                ll_parent_template.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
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
     * 把模板添加到通知模板区
     */
    private void addLocalTemplate() {
        // Removing all children first keeps at most one template tile, which is why its tag is
        // always 0.
        ll_template.removeAllViews();

        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
        TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
        tv_des.setVisibility(View.GONE);
        ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Util.dip2px(context, 10);
        ll_template.addView(view, params);
        iv.setBackgroundResource(R.drawable.html_icon);
        //linearlayout放多了之所以需要刷新
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_template.fullScroll(View.FOCUS_RIGHT);
            }
        });
        iv_isupload.setVisibility(View.GONE);
        view.setTag(ll_template.getChildCount() - 1);
        iv_select.setVisibility(View.GONE);

        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除？", "否", "是", null, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 0 is the only tile, so this removes the template tile.
                        ll_template.removeViewAt(0);
                    }
                });
                return true;
            }
        });

        // Tapping the tile reopens the editable template, and its result rebuilds the tile again.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BaseTemplateShowActivity.class);
                intent.putExtra("prefix", "inform");
                intent.putExtra("url", template.file);
                intent.putExtra("title", template.name);
                intent.putExtra("isEditable", true);
                startActivityForResult(intent, TO_SHOW_TEMPLATE);
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();

    }


    /**
     * Posts the notice for a task (project_or_group "3" with project_task_id). It uses the same
     * fields and recipient builders as addInform, but shows the progress dialog before validating
     * the pause time, so that early return must dismiss it.
     */
    private void addTaskInform() {
        final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
        dialog.show();
        String url = ConstantUtils.addNoticeV2;
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);

        // Part names pair by position with allFileList: "imgs" with the picture files and "sign"
        // with the single signature file; adding a part means adding to both lists in the same
        // order.
        List<String> fileValueList = new ArrayList<String>();// 文件对应的过程名数组
        fileValueList.add("imgs");
        fileValueList.add("sign");
        List<List<File>> allFileList = new ArrayList<List<File>>();// 上传文件
        List<File> uploadFileList = new ArrayList<File>();
        for (String path : upLoadFilePathList) {
            uploadFileList.add(new File(path));
        }
        allFileList.add(uploadFileList);
        UtilLog.e("tag", upLoadFilePathList.toString());
        // Cleared first so a second submit after a failure still sends a single signature file.
        signFile.clear();
        signFile.add(new File(picPath));
        allFileList.add(signFile);

        Map<String, Object> params = new HashMap<String, Object>();// 添加参数
        params.put("project_or_group", "3");
        params.put("project_task_id", project_task_id);
        params.put("title", "" + et_inform_title.getText().toString().trim());// 通知key
        params.put("specialty", "" + zhuanyeType);
        params.put("notice_type", "" + informType);
        params.put("level", "" + importantType);
        // Both strings are JSON arrays of units built from the current mode's selections; see
        // getReciveStr and getCcsStr.
        params.put("recives", getReciveStr());
        params.put("ccs", getCcsStr());

        params.put("content", "" + et_inform_content.getText().toString().trim());
        // Only a pause order sends rectify_time and location, and it cannot be sent without a
        // chosen time.
        if (informType == 3) {
            if (startTime == null) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "必须选择时间段");
                return;
            }
            params.put("rectify_time", startTime);
            params.put("location", et_inform_position.getText().toString());
        }
        Log.i("content", et_inform_title.getText().toString());
        if (isUpFujian)
            params.put("upload", "1");
        else
            params.put("upload", "0");
        // Joins the mark ids with commas, for example ids "7" and "9" give "7,9"; the key is left
        // out when there are no marks.
        if (marks != null && marks.size() > 0) {
            String ids = null;
            for (int i = 0; i < marks.size(); i++) {
                if (i == 0) {
                    ids = marks.get(i).mime_mark_id;
                } else {
                    ids += "," + marks.get(i).mime_mark_id;
                }
            }
            params.put("marks", ids);
        }
        if(publicOrPrivateSelectIndex==0){
            params.put("is_private", "0");
        }else {
            params.put("is_private", "1");
        }
        // A new queue is created for each submit and stopped in both callbacks, so it handles only
        // this request.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest multipartRequest = new MultipartRequest(url, new Response.ErrorListener() {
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
                    // Success returns RESULT_OK without data and closes the page; any other
                    // errcode leaves the form open with the server message.
                    if ("200".equals(str)) {
                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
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
        mQueue.add(multipartRequest);
    }


    /***
     * 从新封装了没数据的情况下
     *
     * @return
     */
    private String getReciveStr() {
        String result = "";
        if (publicOrPrivateSelectIndex == 0) {//公开
            String[] arr = sendToPersonIds.split(",");
            List<Unit> unitList = new ArrayList<Unit>();
            if (arr != null) {
                for (String unitId : arr) {
                    Unit unit = new Unit();
                    unit.unit_id = unitId;
                    unit.users = new ArrayList<>();
                    if (Util.isListNotNull(selectZhuzerenList)) {
                        for (GetUsersOfProjectGroupByUnit.Unit.User zhuzerenUser : selectZhuzerenList) {
                            if (unitId.equals(zhuzerenUser.unit_id)) {
                                Unit.User user = new Unit.User();
                                user.user_id = zhuzerenUser.user_id;
                                user.is_responsible = 1;
                                unit.users.add(user);
                            }
                        }
                    }
                    unitList.add(unit);
                }
                result = JsonUtils.toJSonStr(unitList);
            }
        } else {//私有
            // Private mode groups the chosen users by unit_id, keeping units in the order first
            // seen.
            if (Util.isListNotNull(sendToPersonList)) {
                List<String> sendUnitIdList = new ArrayList<>();//需要往哪些单位发送信息。
                for (GetUsersOfProjectGroupByUnit.Unit.User sendUser : sendToPersonList) {
                    if (!sendUnitIdList.contains(sendUser.unit_id)) {
                        sendUnitIdList.add(sendUser.unit_id);
                    }
                }
                // Despite its name, this holds the user_id of each selected zhuzeren, and it is
                // matched against sendUser.user_id below.
                List<String> zhuzerenUnitIdList = new ArrayList<>();//选择的主责人列表。
                if (Util.isListNotNull(selectZhuzerenList)) {
                    for (GetUsersOfProjectGroupByUnit.Unit.User zhuzerenUser : selectZhuzerenList) {
                        zhuzerenUnitIdList.add(zhuzerenUser.user_id);
                    }
                }
                List<Unit> unitList = new ArrayList<>();
                for (String unitId : sendUnitIdList) {
                    Unit unit = new Unit();
                    unit.unit_id = unitId;
                    unit.users = new ArrayList<>();
                    // Users are flagged 1 when selected as zhuzeren, else 0. For example send
                    // [u1@A, u2@B, u3@A] with zhuzeren [u3] gives [{A,[u1:0,u3:1]},{B,[u2:0]}].
                    for (GetUsersOfProjectGroupByUnit.Unit.User sendUser : sendToPersonList) {
                        if (unitId.equals(sendUser.unit_id)) {//应该往哪些人发信息
                            Unit.User user = new Unit.User();
                            user.user_id = sendUser.user_id;
                            if (zhuzerenUnitIdList.contains(sendUser.user_id)) {
                                user.is_responsible = 1;
                            } else {
                                user.is_responsible = 0;
                            }
                            unit.users.add(user);
                        }
                    }
                    unitList.add(unit);
                }
                result = JsonUtils.toJSonStr(unitList);

            }
        }
        UtilLog.e("tag",result);
        return result;
    }


    /***
     * 从新封装了没数据的情况下
     *
     * @return
     */
    private String getCcsStr() {
        String result = "";
        if (publicOrPrivateSelectIndex == 0) {//公开
            String[] arr = StringUtil.isNullOrEmpty(copyToPersonIds) ? new String[0] : copyToPersonIds.split(",");
            List<Unit> unitList = new ArrayList<Unit>();
            if (arr != null) {
                // Public copy units carry an empty users list, for example "A,B" gives
                // [{A,[]},{B,[]}].
                for (String unitId : arr) {
                    Unit unit = new Unit();
                    unit.unit_id = unitId;
                    unit.users = new ArrayList<>();
                    unitList.add(unit);
                }
                result = JsonUtils.toJSonStr(unitList);
            }
        } else {//私有
            // Private copies are grouped by unit_id in first-seen order, each user added by
            // user_id only.
            if (Util.isListNotNull(copyToPersonList)) {
                List<String> copyUnitIdList = new ArrayList<>();//需要抄送哪些单位。
                for (GetUsersOfProjectGroupByUnit.Unit.User sendUser : copyToPersonList) {
                    if (!copyUnitIdList.contains(sendUser.unit_id)) {
                        copyUnitIdList.add(sendUser.unit_id);
                    }
                }
                List<Unit> unitList = new ArrayList<>();
                for (String unitId : copyUnitIdList) {
                    Unit unit = new Unit();
                    unit.unit_id = unitId;
                    unit.users = new ArrayList<>();
                    for (GetUsersOfProjectGroupByUnit.Unit.User currentUser : copyToPersonList) {
                        if (unitId.equals(currentUser.unit_id)) {//应该往哪些人发信息
                            Unit.User user = new Unit.User();
                            user.user_id = currentUser.user_id;
                            unit.users.add(user);
                        }
                    }
                    unitList.add(unit);
                }
                result = JsonUtils.toJSonStr(unitList);
            }
        }
        UtilLog.e("tag",result);
        return result;
    }


    /**
     * Posts a project-level or group-level notice. Compared with addTaskInform it also sends
     * notice_type_other "0", builds the dialog only after the pause-time check, and returns the
     * new notice id to the caller.
     */
    private void addInform() {
        String url = ConstantUtils.addNoticeV2;
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);

        List<String> fileValueList = new ArrayList<String>();// 文件对应的过程名数组
        fileValueList.add("imgs");
        fileValueList.add("sign");
        List<List<File>> allFileList = new ArrayList<List<File>>();// 上传文件
        List<File> uploadFileList = new ArrayList<File>();
        for (String path : upLoadFilePathList) {
            uploadFileList.add(new File(path));
        }
        allFileList.add(uploadFileList);
        UtilLog.e("tag", upLoadFilePathList.toString());
        signFile.clear();
        signFile.add(new File(picPath));
        allFileList.add(signFile);

        Map<String, Object> params = new HashMap<String, Object>();// 添加参数
        // isFloor decides which id key is sent and the matching project_or_group value.
        if (isFloor) {
            params.put("project_or_group", "1");
            params.put("project_id", id);
        } else {
            params.put("project_group_id", id);
            params.put("project_or_group", "2");
        }
        params.put("title", "" + et_inform_title.getText().toString().trim());// 通知key
        params.put("specialty", "" + zhuanyeType);
        params.put("notice_type", "" + informType);
        params.put("notice_type_other", "0");
        params.put("level", "" + importantType);
        params.put("recives", getReciveStr());
        params.put("ccs", getCcsStr());
        params.put("content", "" + et_inform_content.getText().toString().trim());
        if (informType == 3) {
            if (startTime == null) {
                ToastUtils.shortgmsg(context, "必须选择时间段");
                return;
            }
            params.put("rectify_time", startTime);
            params.put("location", et_inform_position.getText().toString());
        }
        // Same comma join as in addTaskInform; with no marks the "marks" key is absent.
        if (marks != null && marks.size() > 0) {
            String ids = null;
            for (int i = 0; i < marks.size(); i++) {
                if (i == 0) {
                    ids = marks.get(i).mime_mark_id;
                } else {
                    ids += "," + marks.get(i).mime_mark_id;
                }
            }
            params.put("marks", ids);
        }
        Log.i("content", et_inform_title.getText().toString());
        if (isUpFujian)
            params.put("upload", "1");
        else
            params.put("upload", "0");
        UtilLog.e("tag", isFloor + "--" + id);
        final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
        // is_private follows the selected tab: "0" for index 0, "1" otherwise.
        if(publicOrPrivateSelectIndex==0){
            params.put("is_private", "0");
        }else {
            params.put("is_private", "1");
        }
        dialog.show();
        // A fresh queue per submit, stopped in both callbacks once the single request finishes.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest multipartRequest = new MultipartRequest(url, new Response.ErrorListener() {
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
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                        // msg is parsed into NoticData; only the first entry of noticeIds is
                        // returned, under "notice_id", and only when the list has entries.
                        NoticData noticData = JsonUtils.ToGson(msg, NoticData.class);
                        // The launching intent is reused as the result, so its original extras go
                        // back to the caller along with notice_id.
                        Intent intent = getIntent();
                        if (Util.isListNotNull(noticData.noticeIds)) {
                            intent.putExtra("notice_id", noticData.noticeIds.get(0));//把当前新建的id返回回去。
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, fileValueList, allFileList, params) {
            // The Authorization header carries the token read at the start of this method.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(multipartRequest);
    }

    /**
     * Opens the photo picker with multi-select on; its paths come back under TO_PICK_PHOTO as
     * "picker_result".
     */
    private void ShowImagePicker() {// 图片选择器
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }


    /**
     * 在activity被销毁的是  清除复制过来的文件
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(Util.isListNotNull(copyFilePathList)){
            for(String path:copyFilePathList){
                File file=new File(path);
                if(file.exists()){
                    file.delete();
                }
            }
        }
    }

    /**
     * 对文件进行复制
     *
     * @param path
     * @return
     */
    public String renameMarkFile(String path) {
        File file = new File(path);
        String name = file.getName();
        // Only names starting "1_", "2_" or "4_" are copied. The copy is named by the current
        // millis and a copy counter under FILE_PARENT_PATH and keeps the last extension, as in
        // "2_a.jpg" becoming "<millis>_<n>.jpg". Because the copy loses the prefix, the long-press
        // delete removes it by its path.
        if (name.startsWith("1_") || name.startsWith("2_") || name.startsWith("4_")) {
            String newPath = "";
            if (name.contains(".")) {
                // The regex split takes the part after the last dot, for example "1_a.b.jpg" keeps
                // "jpg".
                String[] arr = name.split("\\.");
                String huizhui = arr[arr.length - 1];
                // The copy counter keeps two copies made in the same millisecond from sharing a
                // name.
                newPath = UtilVar.FILE_PARENT_PATH + "/" + System.currentTimeMillis() + "_" + copyFilePathList.size() + "." + huizhui;
            }
            if (StringUtil.isNullOrEmpty(newPath)) {
                // A name without a dot gets the millis and counter put directly in front of it, as
                // in "<millis>_<n>1_abc".
                newPath = UtilVar.FILE_PARENT_PATH + "/" + System.currentTimeMillis() + "_" + copyFilePathList.size() + name;
            }
            Util.copyFile(path, newPath);
            copyFilePathList.add(newPath);
            return newPath;
        } else {
            return path;
        }
    }


    private List<String> copyFilePathList = new ArrayList<String>();//本界面中复制过的文件地址

    /**
     * 处理各选择页面返回的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pages and results without data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // A single picture triggers a choice: the first listener adds it unmarked through
                // renameMarkFile, the second opens BasePicMarkActivity, whose paths come back as
                // TO_MARK_PIC. Several pictures are added at once without marking.
                case TO_PICK_PHOTO:
                    ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        //就一张图片 判断是否需要标记 否则不标记
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            Util.showDialog(context
                                    , "是否标记图片?"
                                    , "否"
                                    , "是"
                                    , new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String newPath = renameMarkFile(path);//标记的路径
                                            upLoadFilePathList.add(newPath);
                                            addPictureImageView(newPath);
                                        }
                                    }
                                    , new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, BasePicMarkActivity.class);
                                            intent.putExtra("path", path);
                                            startActivityForResult(intent, TO_MARK_PIC);
                                        }
                                    });
                        } else {
                            for (String path : selectPicPathList) {
                                String newPath = renameMarkFile(path);//标记的路径
                                upLoadFilePathList.add(newPath);
                                addPictureImageView(newPath);
                            }
                        }
                    }
                    break;
                // Every returned path is queued for upload but only the first gets a thumbnail,
                // which is how the upload list can outgrow pictureFileList.
                case TO_MARK_PIC:
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    upLoadFilePathList.addAll(picPathList);
                    addPictureImageView(picPathList.get(0));
                    break;
                // Both codes share one case because the picker pages return both the send and copy
                // selections, whichever button opened them.
                case TO_COPY_PERSON:
                case TO_SEND_PERSON:
                    if (publicOrPrivateSelectIndex ==0) {
                        String currentSendToPersonIds = data.getStringExtra("sendToPersonIds");
                        //发送单位变了，之前选的主责人清空
                        if (!Util.strIsEquals(currentSendToPersonIds, sendToPersonIds)) {
                            Util.cleanList(selectZhuzerenList);
                            lv_zhuzeren.setAdapter(new MyAdapter(context, null));
                        }
                        sendToPersonIds = currentSendToPersonIds;
                        copyToPersonIds = data.getStringExtra("copyToPersonIds");
                        sendToPersonNames = data.getStringExtra("sendToPersonNames");
                        copyToPersonNames = data.getStringExtra("copyToPersonNames");

                        UtilLog.e("tag", "activity返回的" + sendToPersonIds + "  name" + sendToPersonNames + "--copyid---" + copyToPersonIds + "name " + copyToPersonNames);
                        // Names are split on commas only for display; an empty string shows an
                        // empty list.
                        if (!StringUtil.isNullOrEmpty(copyToPersonNames)) {
                            String[] arr = copyToPersonNames.split(",");
                            if (arr != null && arr.length > 0) {
                                List<String> list = Arrays.asList(arr);
                                MyAdapter adapter = new MyAdapter(context, list);
                                lv_copy_to.setAdapter(adapter);
                            } else {
                                MyAdapter adapter = new MyAdapter(context, null);
                                lv_copy_to.setAdapter(adapter);
                            }
                        } else {
                            MyAdapter adapter = new MyAdapter(context, null);
                            lv_copy_to.setAdapter(adapter);
                        }

                        if (!StringUtil.isNullOrEmpty(sendToPersonNames)) {
                            String[] arr = sendToPersonNames.split(",");
                            if (arr != null && arr.length > 0) {
                                List<String> list = Arrays.asList(arr);
                                MyAdapter adapter = new MyAdapter(context, list);
                                lv_send_to.setAdapter(adapter);
                            } else {
                                MyAdapter adapter = new MyAdapter(context, null);
                                lv_send_to.setAdapter(adapter);
                            }

                        } else {
                            MyAdapter adapter = new MyAdapter(context, null);
                            lv_send_to.setAdapter(adapter);
                        }

                    } else {
                        // Private mode replaces both lists wholesale and shows each user as
                        // "unit_name-name".
                        sendToPersonList= (List<GetUsersOfProjectGroupByUnit.Unit.User>) data.getSerializableExtra("sendToPersonList");
                        copyToPersonList= (List<GetUsersOfProjectGroupByUnit.Unit.User>) data.getSerializableExtra("copyToPersonList");
                        if(Util.isListNotNull(sendToPersonList)){
                            List<String> list = new ArrayList<>();
                            for(GetUsersOfProjectGroupByUnit.Unit.User user: sendToPersonList){
                                list.add(user.unit_name+"-"+user.name);
                            }
                            MyAdapter adapter = new MyAdapter(context, list);
                            lv_send_to.setAdapter(adapter);
                        }else {
                            MyAdapter adapter = new MyAdapter(context, null);
                            lv_send_to.setAdapter(adapter);
                        }
                        if(Util.isListNotNull(copyToPersonList)){
                            List<String> list = new ArrayList<>();
                            for(GetUsersOfProjectGroupByUnit.Unit.User user:copyToPersonList){
                                list.add(user.unit_name+"-"+user.name);
                            }
                            MyAdapter adapter = new MyAdapter(context, list);
                            lv_copy_to.setAdapter(adapter);
                        }else {
                            MyAdapter adapter = new MyAdapter(context, null);
                            lv_copy_to.setAdapter(adapter);
                        }
                    }
                    break;
                case TO_SHOW_TEMPLATE:
                    // The returned data is not read; the tile is simply rebuilt from the same
                    // template.
                    addLocalTemplate();
                    break;
                case TO_SIGN:
                    // The drawn signature's path becomes picPath, which both the submit check and
                    // the "sign" part use.
                    picPath = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);
                    break;

                case TO_ZHUZEREN:
                    // The list replaces the previous choice; a null or empty result clears the
                    // display.
                    selectZhuzerenList= (List<GetUsersOfProjectGroupByUnit.Unit.User>) data.getSerializableExtra("selectZhuzerenList");
                    if (Util.isListNotNull(selectZhuzerenList)) {
                        List<String> list = new ArrayList<>();
                        for (GetUsersOfProjectGroupByUnit.Unit.User user : selectZhuzerenList) {
                            list.add(user.unit_name + "-" + user.name);
                        }
                        MyAdapter adapter = new MyAdapter(context, list);
                        lv_zhuzeren.setAdapter(adapter);
                    } else {
                        MyAdapter adapter = new MyAdapter(context, null);
                        lv_zhuzeren.setAdapter(adapter);
                    }
                    break;

            }
        }

    }


    /**
     * Adds one 60dp thumbnail tile whose tag is its index in pictureFileList. Deleting a tile
     * removes the view, the file entry and the matching upload paths, then retags the remaining
     * tiles. For example, tags 0,1,2 become 0,1 after deleting tile 1.
     */
    private void addPictureImageView(String picPath) {
        pictureFileList.add(new File(picPath));
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_is_upload_sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_is_upload_sign.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
                Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        ll_inform_img_list.addView(view, params);
        // Posted so the scroll to the right end happens after the new tile is laid out.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_img_list.fullScroll(View.FOCUS_RIGHT);
            }
        });
        view.setTag(pictureFileList.size() - 1);

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context).setTitle("是否删除？").setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tag is read at delete time, not when the tile was made, so it
                        // reflects any retagging after earlier deletions.
                        int index = (int) view.getTag();
                        File file = pictureFileList.get(index);
                        String path = file.getAbsolutePath();
                        // A marked picture can put several paths into upLoadFilePathList but only
                        // one thumbnail, so the two lists can differ in length. For a name
                        // starting "1_", every upload path containing the part after the first
                        // underscore is removed. For example, "1_abc.png" removes every path
                        // containing "abc". Any other name is removed by its own path.
                        if (file.getName().startsWith("1_")) {
                            String[] picNameArr = file.getName().split("\\.")[0].split("_");
                            for (int i = 0; i < upLoadFilePathList.size(); i++) {
                                String name = upLoadFilePathList.get(i);
                                // i is stepped back after each removal so the element shifted into
                                // slot i is checked too.
                                if (name.contains(picNameArr[1])) {
                                    upLoadFilePathList.remove(i);
                                    i--;
                                }
                            }
                        } else {
                            for (int i = 0; i < upLoadFilePathList.size(); i++) {
                                if (new File(upLoadFilePathList.get(i)).getAbsolutePath().equals(path)) {
                                    upLoadFilePathList.remove(i);
                                    // Only the first matching path is removed, which matches the
                                    // one entry added per unmarked picture.
                                    break;
                                }
                            }
                        }
                        // The view and the file entry are removed at the same index to keep them
                        // aligned; the loop below then rewrites every tag to its new position.
                        ll_inform_img_list.removeViewAt(index);
                        pictureFileList.remove(index);
                        for (int i = 0; i < ll_inform_img_list.getChildCount(); i++) {
                            ll_inform_img_list.getChildAt(i).setTag(i);
                        }
                    }
                }).show();
                return true;
            }
        });
    }

    /**
     * Sent as "upload" "1" when true; starts false, matching the closed icon.
     */
    private boolean isUpFujian = false;
    private int zhuanyeType = 1;// 专业
    private int importantType = 3;// 重要程度

    /**
     * 监理通知实体
     */
    public class NoticData implements Serializable {
        public List<String> noticeIds;
        public int successCount;
    }

    /**
     * JSON shape of one entry in recives and ccs: a unit id and the users in it.
     */
    public static class Unit implements Serializable {
        public String unit_id;
        public List<User> users;

        public static class User implements Serializable {
            String user_id;
            /**
             * Set to 1 only for zhuzeren users in recives; copy entries keep the int default of 0.
             */
            public int is_responsible;//是否是主责人 1为主责人 0位从责人
        }
    }

    /**
     * Filled by Gson from the "template" field of the template response.
     */
    class Template implements Serializable {
        public String type;
        public String name;
        public String file;
        public String code;
    }

    /**
     * Shows one string per row in base_item_tv; callers pass null where nothing is selected.
     */
    class MyAdapter extends BaseListAdapter<String> {

        public MyAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row reuses its holder, so findViewById runs only once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String text = list.get(position);
            viewHolder.tv.setText(text);
            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }

    /**
     * Empty means no signature yet, which blocks submit.
     */
    private String picPath = "";

    /**
     * 从服务器获取签名图片，没有签名时跳转到签名页面
     */
    private void getSignature() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(this).getString("token", "");
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Intent intent = new Intent(context, BaseSignatureActivity.class);
                        startActivityForResult(intent, TO_SIGN);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.i("getUserSignature", arg0.result.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            if (errcode.equals("200")) {
                                SignatureInfo signatureInfo = JsonUtils.ToGson(msg, SignatureInfo.class);
                                HttpUtils httpUtils = new HttpUtils();
                                if (signatureInfo == null || StringUtil.isNullOrEmpty(signatureInfo.getSignature())) {
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    startActivityForResult(intent, TO_SIGN);
                                } else {
                                    // A timestamped name gives each download its own file; any
                                    // existing file at that path is deleted first.
                                    final String signPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                                    File file = new File(signPath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    // Downloaded with resume on and automatic renaming off, so the
                                    // file lands exactly at signPath, which success then stores in
                                    // picPath.
                                    httpUtils.download(signatureInfo.getSignature(), signPath, true, false, new RequestCallBack<File>() {

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {
                                        }

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onFailure(HttpException paramHttpException, String paramString) {
                                            Log.e("TAG", "BaseSignatureManage下载失败==");
                                            // A failed download clears picPath so submit stays
                                            // blocked until a signature is drawn.
                                            picPath = "";
                                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                                            startActivityForResult(intent, TO_SIGN);
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<File> paramResponseInfo) {
                                            picPath = signPath;
                                            ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);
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

    /**
     * Maps a mark from page coordinates (wide by length) to the 80 by 100 dp thumbnail, with
     * separate X and Y scales. For example, wide 960 against 240 px gives scalX 4, so loc_x 480
     * becomes 120. A null mark hides the PDF row.
     */
    private void tuzhibiaozhu(GetMarks.Mark mark) {
        if (mark != null) {
            float scalX = mark.wide / Util.dip2px(context, 80);//X和Y的倍数不通用需要分别处理
            float scalY = mark.length / Util.dip2px(context, 100);//X和Y的倍数不通用需要分别处理

            int loc_x = (int) (mark.loc_x / scalX);
            int loc_y = (int) (mark.loc_y / scalY);

            UtilLog.e("tag", mark.wide + "--" + mark.length + "--" + mark.loc_x + "--" + mark.loc_y
                    + "--" + loc_x + "--" + loc_y);

            // mark_type arrives as text and must parse as an int; selectedDrawable maps it to an
            // icon.
            int type = Integer.parseInt(mark.mark_type);

            ImageView markView = new ImageView(context);

            // The marker is 20 by 20 px and offset by 10, so its center sits on the scaled point.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20, 20);
            params.setMargins(loc_x - 10, loc_y - 10, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            markView.setLayoutParams(params);

            markView.setBackground(selectedDrawable(type));
            rl_suolue.addView(markView, params);
        } else {
            ll_pdf.setVisibility(View.GONE);
        }
    }


    /**
     * Maps each mark type to a red icon; types with no branch here, such as 11 or 12, get the same
     * circle as type 1.
     */
    public Drawable selectedDrawable(int type) {
        Drawable drawable;
        if (type == 2) {//三角形
            drawable = getResources().getDrawable(R.drawable.pdf_red_sanjiao);
        } else if (type == 1) {//圆形
            drawable = getResources().getDrawable(R.drawable.pdf_red_yuan);
        } else if (type == 0) {//位置标记定位
            drawable = getResources().getDrawable(R.drawable.pdf_red_location);
        } else if (type == 3) {//正方形
            drawable = getResources().getDrawable(R.drawable.pdf_red_zhengfangxing);
        } else if (type == 4) {//星星
            drawable = getResources().getDrawable(R.drawable.pdf_red_xingxing);
        } else if (type == 5) {//对勾
            drawable = getResources().getDrawable(R.drawable.pdf_red_duigou);
        } else if (type == 6) {//叉
            drawable = getResources().getDrawable(R.drawable.pdf_red_cha);
        } else if (type == 7) {//摄像头
            drawable = getResources().getDrawable(R.drawable.pdf_red_camera);
        } else if (type == 8) {//传感器
            drawable = getResources().getDrawable(R.drawable.pdf_red_sensor);
        } else if (type == 9) {//电箱子
            drawable = getResources().getDrawable(R.drawable.pdf_red_power_box);
        } else if (type == 10) {//指示器
            drawable = getResources().getDrawable(R.drawable.pdf_red_indicator);
        } else if (type == 13) {//照片
            drawable = getResources().getDrawable(R.drawable.pdf_red_photo);
        } else {
            drawable = getResources().getDrawable(R.drawable.pdf_red_yuan);
        }
        return drawable;
    }

}
