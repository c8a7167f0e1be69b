/*
 * Shows the stored result of one task, loaded from the server by project_task_id, and lets the
 * user confirm the task or mark its documents as complete or lacking. onCreate reads the intent
 * flags, binds views and listeners, then calls getData. getData's success callback stores the
 * parsed MyTaskUploadResult in myTaskUploadResult and calls initPage, which fills each section:
 * archive forms, draw files, picture, video and audio strips, reply files, inspection files and
 * linked floors. Most click handlers read myTaskUploadResult, so they rely on a load having
 * succeeded first. confirmTask and confirmZiliao send POST and PUT requests and finish the
 * activity when errcode is "200"; onActivityResult uploads a signed file through Volley and
 * reloads.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.base.project.historydata.ShareDetail;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.LinkTaskFLoor;
import com.mellania.ejianli.bean.MyTaskUploadResult;
import com.mellania.ejianli.bean.TaskUploadFile;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.ExcuteTaskInfomListActivity;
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
import com.mellania.ejianli.view.AddTemplateView;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.FujianView;
import com.mellania.ejianli.view.MyCheckBox;
import com.mellania.ejianli.view.MyGridView;
import com.mellania.ejianli.view.MyListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务结果详情
 */
public class ExecuteTaskResultDetailsActivity extends BaseActivity {
    /**
     * Shown only when isFromShigongbaoyan is set (see initDatas); initPage fills it with
     * inspection_comment, using "" when that is null, and disables it, so it is read-only.
     */
    private EditText edt_note;
    private LinearLayout ll_task_des;
    private TextView tv_task_des;
    private ProgressBar pb;
    private LinearLayout ll_operate_excute_task;
    private TextView tv_task_fankui;
    private TextView tv_task_confirm;
    private LinearLayout ll_code_name;
    private TextView tv_code_name;
    private TextView tv_task_name;
    private TextView tv_finishtime_tag;
    private TextView tv_finishtime;
    private TextView tv_zhuzeren;
    private LinearLayout ll_xiezhuren;
    private TextView tv_xiezhuren_tag;
    private MyGridView gv_xiezhuren; // 协助人
    private EditText et_task_des; // 任务描述
    private LinearLayout ll_parent_pic; // 照片的整个布局
    private HorizontalScrollView hsv_pic;
    private LinearLayout ll_pic_list; // 照片列表
    private LinearLayout ll_parent_yinpin; // 音频的整个布局
    private HorizontalScrollView hsv_luyin;
    private LinearLayout ll_luyin_list; // 录音列表
    private LinearLayout ll_parent_shipin; // 视频的整个布局
    private HorizontalScrollView hsv_shipin;
    private LinearLayout ll_luxiang_list; // 录像列表
    private LinearLayout ll_task_confirm;
    private Button bt_ziliao_confirm;
    private TextView tv_assign_time;
    private LinearLayout ll_assign_time, ll_baoyanfang_name, ll_baoyan_time;
    private TextView tv_baoyanfang_name, tv_baoyan_time;
    private LinearLayout ll_excute_content;
    private LinearLayout ll_parent_moban_jianli;
    private LinearLayout ll_moban_list_jianli;
    private MyListView lv_add_moban_jianli;
    private ImageView iv_add_moban_jianli;
    private LinearLayout ll_parent_draw;
    private HorizontalScrollView hsv_draw;
    private LinearLayout ll_draw_list;
    /**
     * Assigned only in getData's success callback and replaced on each reload. Listeners bound in
     * bindListeners and onRight2Click dereference it, so they assume a successful load has
     * happened.
     */
    private MyTaskUploadResult myTaskUploadResult;
    private AddTemplateView atfv_guidang;
    private FujianView fv, fv_baoyanziliao;

    private FujianView fv_template;

    private TextView tv_baoyan_remark_tag;

    private String initContentStr;

    private List<MyTaskUploadResult.Template> localTemplateList = new ArrayList<>();

    private List<String> copyIdList = new ArrayList<>();

    private HttpUtils httpUtils = new HttpUtils();

    /**
     * Read from SpUtils under "unit_type", defaulting to "". confirmZiliao compares it with "4" to
     * decide whether to send result code 666 back to the caller.
     */
    private String unitType;

    /**
     * Taken from the launching intent. It forms the path of the GET url in getData and is
     * forwarded to MobanDetailActivity, JianweiWebViewActivity (as module_fk_id) and ShareDetail.
     */
    private String project_task_id;

    // 是否为确定任务
    private boolean isConfirmTask = false;

    // 是否为资料确认
    private boolean isZiliaoConfirm = false;

    // 是否存在执行内容 默认为true
    private boolean isExsitEcuteContent = true;
    /**
     * Holds only the inspectFiles entries whose type is 15. mobanAdapter was built on this same
     * list object, so initPage clears and refills it in place and then calls notifyDataSetChanged
     * instead of creating a new adapter.
     */
    private List<MyTaskUploadResult.InspectFile> mobanList = new ArrayList<>();

    private MobanAdapter mobanAdapter;
    /**
     * 是否是从首页通知进入的
     */
    private boolean isFromNotice = false;
    private TextView tv_standard;

    /**
     * Loaded in initDatas. initPage compares it with each user's user_id to detect whether the
     * current user is the type 1 user, so initDatas must run before the first initPage.
     */
    private String user_id;

    /**
     * Besides the note row, this flag sends inspect_alone=1 instead of 0 in getData and shows
     * iv_html_sign on every row of MobanAdapter.
     */
    private boolean isFromShigongbaoyan = false;

    /**
     * Main-thread handler used to post scroll actions, so that they run after the newly added
     * child has been laid out and the scroll range includes it.
     */
    private Handler handler = new Handler();
    /**
     * Filled by addPictureImageView in the same order that children are added to ll_pic_list. A
     * picture view's tag is therefore its index here, and the whole list is handed to the
     * full-screen viewer with that index as the start.
     */
    private List<String> picPathList = new ArrayList<>(); // 图片路径集合

    /**
     * Created lazily on the first showPalyLuyinDialog call and then reused, so its listeners and
     * views are wired only once.
     */
    private Dialog playLuyinDialog;
    private TextView tv_play_yuyin_time;
    private Handler timeHandler = new Handler();
    /**
     * Seconds of playback shown in the dialog. Each run of playTimeRunnable advances it by one;
     * starting playback and dismissing the dialog reset it to 0.
     */
    private int playLuyinTime = 0;
    private LinearLayout ll_play_luyin_operate;
    /**
     * One player shared by every playback; showPalyLuyinDialog sets its data source and onDestroy
     * releases it.
     */
    private MediaPlayer mp = new MediaPlayer();

    /**
     * Request code checked in onActivityResult: a RESULT_OK return with this code triggers the
     * multipart upload of the signed file.
     */
    private static final int TO_PDF_SIGN = 1;
    /**
     * Request code used when opening MobanDetailActivity; when that returns RESULT_OK, the list
     * adapter is only refreshed.
     */
    private static final int TO_DETAIL = 6;

    /**
     * Shows the current count, schedules itself again 1000 ms later, then increments. After a
     * start with playLuyinTime = 0, the immediate run shows 00:00:00 (as formatted by
     * Util.secondToHMS) and leaves the count at 1; one second later the next run shows that 1. It
     * keeps running until removeCallbacks is called on timeHandler.
     */
    private Runnable playTimeRunnable = new Runnable() {

        @Override
        public void run() {
            tv_play_yuyin_time.setText(Util.secondToHMS(playLuyinTime));
            timeHandler.postDelayed(this, 1000);
            playLuyinTime += 1;
        }
    };
    /**
     * Flattened mimes of all templates in the loaded result. initPage clears it before refilling,
     * so a reload does not duplicate entries.
     */
    private List<MyTaskUploadResult.Template.TemplateFile> netTemplateList = new ArrayList<>();
    private ScrollView sv;
    /**
     * Volley queue created the first time a signed file is uploaded; onDestroy stops it if it
     * exists.
     */
    private RequestQueue signQueue;
    /**
     * Set by initPage to the user_id of the type 1 user and "" until then. showEditDialog parses
     * it into the recipient list it sends to ShareDetail.
     */
    private String zhuzerenUserId = "";
    private LinearLayout ll_guanlian_floor_parent;
    private MyCheckBox mcb_guanlian_floor;
    private TextView tv_set_guanlian_floor;

    private List<LinkTaskFLoor> selectLinkList = new ArrayList<>();

    /**
     * Order matters here: fetchIntent must set the flags and project_task_id before initDatas and
     * getData read them, and bindViews must assign the views before bindListeners attaches
     * handlers to them.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.zongjian_excute_task_result_details);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getData();
    }

    private void fetchIntent() {
        // Read on each creation. The intent flags below fall back to the field defaults when an
        // extra is absent, so for example isExsitEcuteContent stays true unless the caller passes
        // false.
        unitType = SpUtils.getInstance(context).get("unit_type", "");
        Intent intent = getIntent();
        project_task_id = intent.getStringExtra("project_task_id");
        isZiliaoConfirm = intent.getBooleanExtra("isZiliaoConfirm", isZiliaoConfirm);
        isZiliaoConfirm = intent.getBooleanExtra("isZiliaoConfirm", isZiliaoConfirm);
        // 是否为确定任务
        isConfirmTask = intent.getBooleanExtra("isConfirmTask", false);
        // 是否存在执行内容 默认为true
        isExsitEcuteContent = intent.getBooleanExtra("isExsitEcuteContent", isExsitEcuteContent);
        // 是否是从首页通知跳转进入的
        isFromNotice = intent.getBooleanExtra("isFromNotice", false);

        // 是否是从施工报验界面进入的
        isFromShigongbaoyan = intent.getBooleanExtra("isFromShigongbaoyan", isFromShigongbaoyan);
    }

    /**
     * Looks up every view of the layout set in onCreate; each later method assumes these fields
     * are non-null.
     */
    private void bindViews() {
        edt_note = (EditText)findViewById(R.id.edt_note);
        ll_task_des = (LinearLayout)findViewById(R.id.ll_task_des);
        tv_task_des = (TextView)findViewById(R.id.tv_task_des);
        pb = (ProgressBar)findViewById(R.id.pb);
        ll_operate_excute_task = (LinearLayout)findViewById(R.id.ll_operate_excute_task);
        tv_task_fankui = (TextView)findViewById(R.id.tv_task_fankui);
        tv_task_confirm = (TextView)findViewById(R.id.tv_task_confirm);
        ll_code_name = (LinearLayout)findViewById(R.id.ll_code_name);
        tv_code_name = (TextView)findViewById(R.id.tv_code_name);
        tv_task_name = (TextView)findViewById(R.id.tv_task_name_excute_task);
        tv_finishtime_tag = (TextView)findViewById(R.id.tv_finishtime_tag_excute_task);
        tv_finishtime = (TextView)findViewById(R.id.tv_finishtime_excute_task);
        tv_zhuzeren = (TextView)findViewById(R.id.tv_zhuzeren_excute_task);
        ll_xiezhuren = (LinearLayout)findViewById(R.id.ll_xiezhuren_excute_task);
        tv_xiezhuren_tag = (TextView)findViewById(R.id.tv_xiezhuren_tag_excute_task);
        gv_xiezhuren = (MyGridView)findViewById(R.id.gv_xiezhuren_excute_task);
        et_task_des = (EditText)findViewById(R.id.et_task_des_excute_task);
        ll_parent_pic = (LinearLayout)findViewById(R.id.ll_parent_pic_excute_task);
        hsv_pic = (HorizontalScrollView)findViewById(R.id.hsv_pic_excute_task);
        ll_pic_list = (LinearLayout)findViewById(R.id.ll_pic_list_excute_task);
        ll_parent_yinpin = (LinearLayout)findViewById(R.id.ll_parent_yinpin_excute_task);
        hsv_luyin = (HorizontalScrollView)findViewById(R.id.hsv_luyin);
        ll_luyin_list = (LinearLayout)findViewById(R.id.ll_luyin_list);
        ll_parent_shipin = (LinearLayout)findViewById(R.id.ll_parent_shipin_excute_task);
        hsv_shipin = (HorizontalScrollView)findViewById(R.id.hsv_shipin);
        ll_luxiang_list = (LinearLayout)findViewById(R.id.ll_luxiang_list);
        ll_task_confirm = (LinearLayout)findViewById(R.id.ll_task_confirm);
        bt_ziliao_confirm = (Button)findViewById(R.id.bt_ziliao_confirm);
        tv_assign_time = (TextView)findViewById(R.id.tv_assign_time);
        ll_assign_time = (LinearLayout)findViewById(R.id.ll_assign_time);
        ll_baoyanfang_name = (LinearLayout)findViewById(R.id.ll_baoyanfang_name);
        tv_baoyanfang_name = (TextView)findViewById(R.id.tv_baoyanfang_name);
        ll_baoyan_time = (LinearLayout)findViewById(R.id.ll_baoyan_time);
        tv_baoyan_time = (TextView)findViewById(R.id.tv_baoyan_time);
        ll_excute_content = (LinearLayout)findViewById(R.id.ll_excute_content);
        ll_parent_moban_jianli = (LinearLayout)findViewById(R.id.ll_parent_moban_jianli);
        ll_moban_list_jianli = (LinearLayout)findViewById(R.id.ll_moban_list_jianli);
        lv_add_moban_jianli = (MyListView)findViewById(R.id.lv_add_moban_jianli);
        iv_add_moban_jianli = (ImageView)findViewById(R.id.iv_add_moban_jianli);
        // The adapter holds the mobanList reference itself, which is why later refills of
        // mobanList appear after notifyDataSetChanged.
        mobanAdapter = new MobanAdapter(this, mobanList);
        lv_add_moban_jianli.setAdapter(mobanAdapter);
        ll_parent_draw = (LinearLayout)findViewById(R.id.ll_parent_draw);
        hsv_draw = (HorizontalScrollView)findViewById(R.id.hsv_draw);
        ll_draw_list = (LinearLayout)findViewById(R.id.ll_draw_list);
        fv = (FujianView)findViewById(R.id.fv);
        fv_baoyanziliao = (FujianView)findViewById(R.id.fv_baoyanziliao);
        fv_template = (FujianView)findViewById(R.id.fv_template);
        tv_baoyan_remark_tag = (TextView)findViewById(R.id.tv_baoyan_remark_tag);
        tv_standard = (TextView)findViewById(R.id.tv_standard);
        atfv_guidang = (AddTemplateView)findViewById(R.id.atfv_guidang);
        sv = (ScrollView)findViewById(R.id.sv);

        // Linked-floor row; setLinkFloor decides whether it is shown.
        ll_guanlian_floor_parent = (LinearLayout)findViewById(R.id.ll_guanlian_floor_parent);
        mcb_guanlian_floor = (MyCheckBox)findViewById(R.id.mcb_guanlian_floor);
        tv_set_guanlian_floor = (TextView)findViewById(R.id.tv_set_guanlian_floor);
    }

    /**
     * Each handler here reads myTaskUploadResult at click time, not at binding time, so binding
     * before the data arrives is fine as long as the views are only clicked after a load.
     */
    private void bindListeners() {
        tv_task_fankui.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                showEditDialog();
            }
        });
        tv_task_confirm.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                // Status 2 is the value confirmZiliao sends when documents are marked as lacking.
                // In that case the user must accept a warning before the task is confirmed; any
                // other status confirms directly.
                if (myTaskUploadResult.required_doc_status == 2) {
                    Util.showDialog(context, "“该任务为资料欠缺任务，是否继续？", "是", "否", new DialogButtonOnClickListener() {

                        @Override public void onClick(View v) {
                            // Integer.parseInt throws NumberFormatException if project_task_id is
                            // not a decimal integer string.
                            confirmTask(Integer.parseInt(myTaskUploadResult.project_task_id));
                        }
                    }, null);
                } else {
                    confirmTask(Integer.parseInt(myTaskUploadResult.project_task_id));
                }
            }
        });
        bt_ziliao_confirm.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                // The first listener, on the "齐全" button, calls confirmZiliao with false, which
                // sends required_doc_status "3". The second, on "欠缺", passes true, which sends
                // "2".
                Util.showDialog(context, "请选择资料是否齐全？", "齐全", "欠缺", new DialogButtonOnClickListener() {

                    @Override public void onClick(View v) {
                        confirmZiliao(myTaskUploadResult.project_task_id, false);
                    }
                }, new DialogButtonOnClickListener() {

                    @Override public void onClick(View v) {
                        confirmZiliao(myTaskUploadResult.project_task_id, true);
                    }
                });

            }
        });
        lv_add_moban_jianli.setOnItemClickListener(new OnItemClickListener() {

            // position indexes mobanList directly because the adapter renders exactly that list in
            // order. The detail page is opened for a result so that a RESULT_OK return refreshes
            // the rows.
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ExecuteTaskResultDetailsActivity.this, MobanDetailActivity.class);
                intent.putExtra("url", mobanList.get(position).mime);
                intent.putExtra("template_id", mobanList.get(position).template_type_id);
                intent.putExtra("task_mime_id", mobanList.get(position).task_mime_id);
                intent.putExtra("title", mobanList.get(position).name);
                intent.putExtra("project_task_id", project_task_id);
                intent.putExtra("toSign", true);
                startActivityForResult(intent, TO_DETAIL);
            }
        });
        lv_add_moban_jianli.setOnItemLongClickListener(new OnItemLongClickListener() {

            // Shows the archive name only when template_type_id is set. Returning true consumes
            // the long press, so no item click follows it.
            @Override public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                MyTaskUploadResult.InspectFile file = mobanList.get(i);
                if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
                    Util.showTextDialog(context, "归档信息", file.template_type_name);
                }
                return true;
            }
        });
        tv_standard.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                // initPage hides tv_standard when acceptance_standards is empty, so this handler
                // is reachable only when a standard path exists.
                Util.openAllFile(context, myTaskUploadResult.acceptance_standards, myTaskUploadResult.acceptance_standards_name);
            }
        });
    }

    /**
     * Builds one thumbnail item in the picture strip. The path is appended to picPathList even
     * when mime is empty, which keeps each child's position in ll_pic_list equal to its index in
     * that list.
     */
    private void addPictureImageView(final TaskUploadFile file) {
        picPathList.add(file.mime);
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
        final ImageView iv = (ImageView)view.findViewById(R.id.iv_base_item_file_des);
        final ImageView iv_isupload = (ImageView)view.findViewById(R.id.iv_isupload_base_item_file_des);
        TextView tv_des = (TextView)view.findViewById(R.id.tv_des_base_item_file_des);
        ImageView iv_select = (ImageView)view.findViewById(R.id.iv_select_base_item_file_des);
        ImageView iv_left_bottom = (ImageView)view.findViewById(R.id.iv_left_bottom);
        if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
            iv_left_bottom.setVisibility(View.VISIBLE);
            iv_left_bottom.setImageResource(R.drawable.pic_guidang_icon);
        } else {
            iv_left_bottom.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        UtilLog.e("tag", "pic的高度" + view.getHeight());
        params.rightMargin = Util.dip2px(context, 10);
        tv_des.setVisibility(View.GONE);
        if (!StringUtil.isNullOrEmpty(file.mime)) {
            // Remote images (mime beginning with "http") show the iv_isupload marker and are
            // fetched asynchronously. The placeholder is set when loading starts and the bitmap is
            // set by hand when loading completes.
            if (file.mime.startsWith("http")) {
                iv_isupload.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(file.mime, new SimpleImageLoadingListener() {

                    @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        iv.setImageBitmap(loadedImage);
                    }

                    @Override public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        iv.setImageResource(R.drawable.picture_suoluetu);
                    }
                });
            } else {
                iv_isupload.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("file://" + file.mime, iv);
            }
        } else {
            iv_isupload.setVisibility(View.GONE);
        }

        ll_pic_list.addView(view, params);
        // Posted rather than called directly so the scroll runs after the new child is measured;
        // called at once, fullScroll would use the old strip width.
        handler.post(new Runnable() {

            @Override public void run() {
                hsv_pic.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        // The tag is childCount - 1 read right after addView, which is this view's position. For
        // example, the third picture added gets tag 2 and opens the viewer at picPathList index 2.
        view.setTag(ll_pic_list.getChildCount() - 1);
        iv_select.setTag(ll_pic_list.getChildCount() - 1);
        iv_select.setVisibility(View.GONE);
        view.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                Intent intent = new Intent(context, PicFullScreenShowActivity.class);
                Bundle bundle = new Bundle();
                // The whole path list is passed with a start index so the viewer can page through
                // every picture of the task.
                bundle.putSerializable("imgPath", (Serializable)picPathList);
                int index = (Integer)v.getTag();
                bundle.putInt("startIndex", index);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        view.setOnLongClickListener(new OnLongClickListener() {

            @Override public boolean onLongClick(View view) {
                // The index is read but not used; only the archive name is shown, and only when
                // template_type_id is set.
                int index = (Integer)view.getTag();
                if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
                    Util.showTextDialog(context, "归档信息", file.template_type_name);
                }
                return true;
            }
        });

    }

    /**
     * Builds one audio item with a fixed audio thumbnail. A tap hands the file to an external
     * player through an ACTION_VIEW intent typed "audio/MP3"; a long press shows archive info.
     */
    private void addYinpinImageView(final TaskUploadFile file) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
        ImageView iv = (ImageView)view.findViewById(R.id.iv_base_item_file_des);
        ImageView iv_isupload = (ImageView)view.findViewById(R.id.iv_isupload_base_item_file_des);
        TextView tv_des = (TextView)view.findViewById(R.id.tv_des_base_item_file_des);
        ImageView iv_select = (ImageView)view.findViewById(R.id.iv_select_base_item_file_des);
        ImageView iv_left_bottom = (ImageView)view.findViewById(R.id.iv_left_bottom);
        if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
            iv_left_bottom.setVisibility(View.VISIBLE);
            iv_left_bottom.setImageResource(R.drawable.pic_guidang_icon);
        } else {
            iv_left_bottom.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = Util.dip2px(context, 10);
        iv.setImageResource(R.drawable.luyin_suoluetu);
        if (!StringUtil.isNullOrEmpty(file.mime)) {
            // The iv_isupload marker is shown only for remote ("http") sources; empty or local
            // paths hide it.
            if (file.mime.startsWith("http")) {
                iv_isupload.setVisibility(View.VISIBLE);
            } else {
                iv_isupload.setVisibility(View.GONE);
            }
        } else {
            iv_isupload.setVisibility(View.GONE);
        }
        tv_des.setVisibility(View.GONE);
        iv_select.setVisibility(View.GONE);
        ll_luyin_list.addView(view, params);
        handler.post(new Runnable() {

            @Override public void run() {
                hsv_luyin.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        view.setTag(ll_luyin_list.getChildCount() - 1);
        view.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (file.mime.startsWith("http")) {
                    intent.setDataAndType(Uri.parse(file.mime), "audio/MP3");
                } else {
                    intent.setDataAndType(Uri.parse("file://" + file.mime), "audio/MP3");
                }
                Util.openSanfangIntent(context, intent);
            }
        });

        view.setOnLongClickListener(new OnLongClickListener() {

            @Override public boolean onLongClick(View view) {
                int index = (Integer)view.getTag();
                if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
                    Util.showTextDialog(context, "归档信息", file.template_type_name);
                }
                return true;
            }
        });
    }

    /**
     * 显示播放录音
     *
     * @param path
     */
    @SuppressLint("InflateParams") private void showPalyLuyinDialog(String path) {
        // 播放录音
        if (playLuyinDialog == null) {
            // The dialog is built once: it is shown first so that its window exists, its width is
            // set to the screen width minus 60 dp, its content is replaced with dialog_luyin, and
            // then it is dismissed. The dismiss listener is attached only after that first
            // dismiss, so it does not fire for it.
            playLuyinDialog = new AlertDialog.Builder(context).create();
            playLuyinDialog.setCanceledOnTouchOutside(false);
            playLuyinDialog.show();
            Window window = playLuyinDialog.getWindow();
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = wm.getDefaultDisplay().getWidth();
            WindowManager.LayoutParams params = playLuyinDialog.getWindow().getAttributes();
            params.width = screenWidth - Util.dip2px(context, 60);
            playLuyinDialog.getWindow().setAttributes(params);
            window.setContentView(R.layout.dialog_luyin);

            tv_play_yuyin_time = (TextView)window.findViewById(R.id.tv_yuyin_time);
            ImageView iv_yuyin_play = (ImageView)window.findViewById(R.id.iv_yuyin_play);
            final TextView tv_luyin_state = (TextView)window.findViewById(R.id.tv_luyin_state);
            ll_play_luyin_operate = (LinearLayout)window.findViewById(R.id.ll_luyin_operate);
            final ImageView iv_luyin_point = (ImageView)window.findViewById(R.id.iv_luyin_point);
            TextView tv_luyin_restart = (TextView)window.findViewById(R.id.tv_luyin_restart);
            TextView tv_luyin_finish = (TextView)window.findViewById(R.id.tv_luyin_finish);
            tv_luyin_finish.setVisibility(View.INVISIBLE);
            tv_luyin_restart.setVisibility(View.INVISIBLE);
            iv_yuyin_play.setVisibility(View.INVISIBLE);
            iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
            tv_luyin_state.setText("开始播放");
            playLuyinDialog.dismiss();
            ll_play_luyin_operate.setOnClickListener(new OnClickListener() {

                // Playback state is kept in the label text. "开始播放" resets the counter and starts,
                // "暂停播放" pauses and stops the timer, and any other label (the "继续播放" set on pause)
                // resumes without resetting the counter, so the time carries on from where it
                // paused.
                @Override public void onClick(View v) {
                    String luyinState = tv_luyin_state.getText().toString();
                    if ("开始播放".equals(luyinState)) {

                        playLuyinTime = 0;
                        timeHandler.removeCallbacks(playTimeRunnable);
                        timeHandler.post(playTimeRunnable);
                        tv_luyin_state.setText("暂停播放");
                        iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                        mp.start();
                    } else if ("暂停播放".equals(luyinState)) {
                        timeHandler.removeCallbacks(playTimeRunnable);
                        tv_luyin_state.setText("继续播放");
                        iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
                        mp.pause();
                    } else {
                        mp.start();
                        timeHandler.removeCallbacks(playTimeRunnable);
                        timeHandler.post(playTimeRunnable);
                        tv_luyin_state.setText("暂停播放");
                        iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                    }
                }
            });
            playLuyinDialog.setOnDismissListener(new OnDismissListener() {

                // Dismissing resets the timer, the time label and the point icon. The player is
                // stopped and released only if it is playing at that moment.
                @Override public void onDismiss(DialogInterface dialog) {
                    playLuyinTime = 0;
                    timeHandler.removeCallbacks(playTimeRunnable);
                    tv_play_yuyin_time.setText("00:00:00");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
                    tv_luyin_state.setText("开始录音");
                    if (mp.isPlaying()) {
                        mp.stop();
                        mp.release();
                    }
                }
            });
        }
        // Each call shows the dialog and then loads the given path into the shared player. Any
        // exception from opening or preparing the file is only printed, and the dialog stays open.
        playLuyinDialog.show();
        try {
            File file = new File(path);
            FileInputStream fis = new FileInputStream(file);
            mp.setDataSource(fis.getFD());
            mp.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one video item with a fixed video thumbnail. It mirrors the audio item but checks for
     * an empty mime at tap time, showing a toast instead of launching a viewer.
     */
    private void addShipinImageView(final TaskUploadFile file) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
        ImageView iv = (ImageView)view.findViewById(R.id.iv_base_item_file_des);
        ImageView iv_isupload = (ImageView)view.findViewById(R.id.iv_isupload_base_item_file_des);
        TextView tv_des = (TextView)view.findViewById(R.id.tv_des_base_item_file_des);
        ImageView iv_select = (ImageView)view.findViewById(R.id.iv_select_base_item_file_des);
        ImageView iv_left_bottom = (ImageView)view.findViewById(R.id.iv_left_bottom);
        if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
            iv_left_bottom.setVisibility(View.VISIBLE);
            iv_left_bottom.setImageResource(R.drawable.pic_guidang_icon);
        } else {
            iv_left_bottom.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = Util.dip2px(context, 10);
        iv.setImageResource(R.drawable.luxiang_suoluetu);
        if (!StringUtil.isNullOrEmpty(file.mime)) {
            if (file.mime.startsWith("http")) {
                iv_isupload.setVisibility(View.VISIBLE);
            } else {
                iv_isupload.setVisibility(View.GONE);
            }
        } else {
            iv_isupload.setVisibility(View.GONE);
        }
        ll_luxiang_list.addView(view, params);
        tv_des.setVisibility(View.GONE);
        iv_select.setVisibility(View.GONE);
        view.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                if (!StringUtil.isNullOrEmpty(file.mime)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (file.mime.startsWith("http")) {
                        intent.setDataAndType(Uri.parse(file.mime), "video/*");
                    } else {
                        intent.setDataAndType(Uri.parse("file://" + file.mime), "video/*");
                    }
                    Util.openSanfangIntent(context, intent);
                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }
            }
        });
        view.setOnLongClickListener(new OnLongClickListener() {

            @Override public boolean onLongClick(View view) {
                int index = (Integer)view.getTag();
                if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
                    Util.showTextDialog(context, "归档信息", file.template_type_name);
                }
                return true;
            }
        });

        // The tag is set after the listeners are attached. This still works because a click or
        // long press can only be handled later on the UI thread, after the tag is in place.
        handler.post(new Runnable() {

            @Override public void run() {
                hsv_shipin.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        view.setTag(ll_luxiang_list.getChildCount() - 1);
        iv_select.setVisibility(View.GONE);
    }

    /**
     * Builds one item in the draw strip from a DrawFile. A tap chooses a viewer from the code
     * returned by Util.getFileType for the mime.
     */
    private void addDrawListImageView(final MyTaskUploadResult.DrawFile file) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
        final ImageView iv = (ImageView)view.findViewById(R.id.iv_base_item_file_des);
        final ImageView iv_isupload = (ImageView)view.findViewById(R.id.iv_isupload_base_item_file_des);
        TextView tv_des = (TextView)view.findViewById(R.id.tv_des_base_item_file_des);
        ImageView iv_select = (ImageView)view.findViewById(R.id.iv_select_base_item_file_des);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        UtilLog.e("tag", "pic的高度" + view.getHeight());
        params.rightMargin = Util.dip2px(context, 10);
        tv_des.setVisibility(View.GONE);
        iv.setImageResource(R.drawable.history_draw);

        iv_select.setVisibility(View.GONE);
        iv_isupload.setVisibility(View.VISIBLE);
        ll_draw_list.addView(view, params);

        handler.post(new Runnable() {

            @Override public void run() {
                hsv_draw.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        view.setTag(ll_draw_list.getChildCount() - 1);
        view.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                // Codes 4 and 0 have their own screens. Codes 3, 5 and 7 are passed unchanged to
                // Util.downAndOpenActivity, and any other code opens the raw mime URI with a
                // generic ACTION_VIEW intent.
                int fileType = Util.getFileType(file.mime);
                if (fileType == 4) { // 说明是PDF
                    Intent intent = new Intent(context, WorkCommunicatePDFActivity.class);
                    intent.putExtra("url_path", file.mime);
                    intent.putExtra("pdf_name", file.mime_name);
                    // file_type and file_id are concatenated with "" before the emptiness test,
                    // which turns a null into the text "null".
                    if (!StringUtil.isNullOrEmpty(file.file_type + "")) {
                        intent.putExtra("file_type", file.file_type + "");
                    }
                    if (!StringUtil.isNullOrEmpty(file.file_id + "")) {
                        intent.putExtra("file_id", file.file_id);
                    }
                    // 不显示挂接按钮
                    intent.putExtra("assign_guajie", false);
                    intent.putExtra("from_measure", false);
                    intent.putExtra("showguajie", false);
                    // module_id is added only when a result is loaded, which holds here because
                    // initPage is the only caller of this method.
                    if (myTaskUploadResult != null) {
                        intent.putExtra("module_id", myTaskUploadResult.project_task_id);
                    }
                    intent.putExtra("module_type", "3");

                    startActivity(intent);

                } else if (fileType == 0) { // 图片
                    ArrayList<String> urlList = new ArrayList<>();
                    urlList.add(file.mime);
                    Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                    Bundle imgBundle = new Bundle();
                    imgBundle.putSerializable("imgPath", urlList);
                    imgBundle.putInt("startIndex", 0);
                    imgintent.putExtras(imgBundle);
                    startActivity(imgintent);
                } else if (fileType == 3) {
                    Util.downAndOpenActivity(context, 3, file.mime);
                } else if (fileType == 5) {
                    Util.downAndOpenActivity(context, 5, file.mime);
                } else if (fileType == 7) {
                    Util.downAndOpenActivity(context, 7, file.mime);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(file.mime);
                    intent.setData(content_url);
                    Util.openSanfangIntent(context, intent);
                }
            }
        });
    }

    /**
     * Asks for a feedback text and then opens ShareDetail with it. It does not call the server
     * itself.
     */
    public void showEditDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // An EditText is set as the dialog view before show, which lets the AlertDialog window
        // take the soft keyboard. The content is then replaced by base_dialog_edit, whose own
        // EditText, et2, holds the text.
        EditText et = new EditText(context);
        alertDialog.setView(et);
        // 创建对话框
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = screenWidth - Util.dip2px(context, 60);
        alertDialog.getWindow().setAttributes(params);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.base_dialog_edit);
        TextView tv_title = (TextView)window.findViewById(R.id.tv_title_base_dialog_edit);
        final EditText et2 = (EditText)window.findViewById(R.id.et_base_dialog_edit);
        TextView tv_left_bt = (TextView)window.findViewById(R.id.tv_left_bt_base_dialog_edit);
        TextView tv_right_bt = (TextView)window.findViewById(R.id.tv_right_bt_base_dialog_edit);
        tv_title.setText("任务反馈");
        tv_left_bt.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_right_bt.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                // Text that is empty after trimming keeps the dialog open and shows a toast made
                // of the title plus "原因不能为空".
                if (StringUtil.isNullOrEmpty(et2.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, tv_title.getText().toString() + "原因不能为空");
                    return;
                } else {
                    alertDialog.dismiss();

                    String user_task_id = "";
                    // The loop keeps the user_task_id of the last type 1 user and stays "" if
                    // there is none. That value is sent as car_id.
                    for (MyTaskUploadResult.User user : myTaskUploadResult.users) {
                        if (user.type == 1) { // 1 组长 2协助
                            user_task_id = user.user_task_id;
                        }
                    }
                    List<Integer> list = new ArrayList<>();
                    // The single recipient is the type 1 user's id, taken from zhuzerenUserId as
                    // set by initPage and parsed with Util.parseInt.
                    list.add(Util.parseInt(zhuzerenUserId));
                    // 跳转分享界面
                    Intent intent = new Intent(context, ShareDetail.class);
                    intent.putExtra("car_title", myTaskUploadResult.code_name + "");
                    intent.putExtra("car_type", "100");
                    intent.putExtra("car_id", user_task_id + "");
                    // The cast works because list was created as an ArrayList.
                    intent.putIntegerArrayListExtra("list", (ArrayList<Integer>)list);
                    // 工作圈 id
                    intent.putExtra("car_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
                    // 将任务反馈填入
                    intent.putExtra("car_content", et2.getText().toString());
                    //任务id
                    intent.putExtra("project_task_id",project_task_id);
                    startActivity(intent);

                }
            }
        });

    }

    /**
     * Runs before the asynchronous getData response can arrive, so user_id is always set before
     * initPage uses it.
     */
    private void initDatas() {
        user_id = SpUtils.getInstance(context).getString("user_id", "");
        setBaseTitle("任务详情");
        if (isFromShigongbaoyan) {
            tv_baoyan_remark_tag.setVisibility(View.VISIBLE);
            edt_note.setVisibility(View.VISIBLE);
        } else {
            tv_baoyan_remark_tag.setVisibility(View.GONE);
            edt_note.setVisibility(View.GONE);
        }
    }

    /**
     * Requires myTaskUploadResult to be non-null; getData calls it right after parsing. It writes
     * each section from the result and then decides which operation buttons to show.
     */
    private void initPage() {
        if (Util.isListNotNull(myTaskUploadResult.bj_mimes)) {
            atfv_guidang.setText("建委归档表:");
            atfv_guidang.setAddVisible(View.GONE);
            atfv_guidang.setVisibility(View.VISIBLE);
            List<DefineFile> fileList = new ArrayList<>();

            // Builds one DefineFile per bj_mimes entry, in order, so a click position in
            // atfv_guidang is also an index into bj_mimes.
            for (MyTaskUploadResult.JianweiTemplate currentTemplate : myTaskUploadResult.bj_mimes) {
                String template_name = "";
                // The label is mime_name followed by a space and standard_id when standard_id is
                // present; for example, mime_name "A" with standard_id "B" gives "A B".
                if (!StringUtil.isNullOrEmpty(currentTemplate.standard_id)) {
                    template_name = currentTemplate.mime_name + " " + currentTemplate.standard_id;
                } else {
                    template_name = currentTemplate.mime_name;
                }
                DefineFile defineFile = new DefineFile();

                defineFile.name = template_name;
                defineFile.fileId = currentTemplate.bj_template_id;
                defineFile.isCanSelect = false;
                defineFile.iconResId = R.drawable.jianwei_guidang_icon;
                fileList.add(defineFile);
            }

            atfv_guidang.setData(this, fileList);
            atfv_guidang.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MyTaskUploadResult.JianweiTemplate template = myTaskUploadResult.bj_mimes.get(position);
                    String template_name = "";
                    if (!StringUtil.isNullOrEmpty(template.standard_id)) {
                        template_name = template.mime_name + " " + template.standard_id;
                    } else {
                        template_name = template.mime_name;
                    }
                    // 立即上报状态
                    if (!StringUtil.isNullOrEmpty(template.special_modify_url) && template.report_status == 0) {
                        Intent intent = new Intent(context, JianweiWebViewActivity.class);
                        intent.putExtra("isAdd", true);
                        intent.putExtra("bj_template_id", template.bj_template_id);
                        intent.putExtra("template_name", template_name);
                        intent.putExtra("url", template.special_modify_url);
                        intent.putExtra("bj_mime_id", template.bj_mime_id);
                        String project_id = SpUtils.getInstance(context).getString("projectid", "");
                        intent.putExtra("project_id", project_id);
                        intent.putExtra("module_code", template.module_code);
                        intent.putExtra("module_fk_id", project_task_id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, JianweiWebViewActivity.class);
                        intent.putExtra("isAdd", false);
                        intent.putExtra("bj_mime_id", template.bj_mime_id);
                        intent.putExtra("template_name", template_name);
                        intent.putExtra("url", myTaskUploadResult.template_detail_api);
                        startActivity(intent);
                    }
                }
            });
        } else {
            atfv_guidang.setVisibility(View.GONE);
        }

        if (StringUtil.isNullOrEmpty(myTaskUploadResult.acceptance_standards)) {
            tv_standard.setVisibility(View.GONE);
        }
        // Each map entry becomes one item in the draw strip.
        if (myTaskUploadResult.maps != null && myTaskUploadResult.maps.size() > 0) {
            for (MyTaskUploadResult.DrawFile file : myTaskUploadResult.maps) {
                addDrawListImageView(file);
            }
        }
        // 判断当前是否是组长
        boolean isCurrentUserIsZhuzeren = false;

        // Guarded against a null users list here. The current user counts as the type 1 user only
        // when both user_id and type match.
        if (myTaskUploadResult.users != null) {
            for (MyTaskUploadResult.User user : myTaskUploadResult.users) {
                if (user_id.equals(user.user_id) && user.type == 1) { // 当前用户 是组长
                    isCurrentUserIsZhuzeren = true;
                    break;
                }
            }
        }
        // Opening from a notice turns off document confirmation only; isConfirmTask keeps its
        // intent value.
        if (isFromNotice) {
            // 如果是从首页通知跳转进来的 是查看状态，不是编辑状态，不再需要操作
            isZiliaoConfirm = false;
        }

        // The operation bar is hidden when neither mode is set. Otherwise the task-confirm row
        // follows isConfirmTask, and the document button needs isZiliaoConfirm plus either the
        // type 1 role or a stored user_type_id of 404, 207 or 307. Example: isConfirmTask false,
        // isZiliaoConfirm true, user_type_id 207 gives a hidden confirm row and a visible document
        // button.
        if (!isConfirmTask && !isZiliaoConfirm) {
            // 确定任务和资料确定都为false
            ll_operate_excute_task.setVisibility(View.GONE);
        } else {
            if (isConfirmTask) {
                ll_task_confirm.setVisibility(View.VISIBLE);
            } else {
                ll_task_confirm.setVisibility(View.GONE);
            }
            int useTypeId = Util.parseInt(SpUtils.getInstance(context).getString("user_type_id", ""));
            if (isZiliaoConfirm
                    && (isCurrentUserIsZhuzeren || (useTypeId == 404) || (useTypeId == 207) || (useTypeId == 307))) {
                bt_ziliao_confirm.setVisibility(View.VISIBLE);
            } else {
                bt_ziliao_confirm.setVisibility(View.GONE);
            }
        }
        // Optional rows are hidden when their source value is empty, so blank labels are never
        // shown.
        if (StringUtil.isNullOrEmpty(myTaskUploadResult.assign_comment)) {
            ll_task_des.setVisibility(View.GONE);
        } else {
            ll_task_des.setVisibility(View.VISIBLE);
            tv_task_des.setText(myTaskUploadResult.assign_comment);
        }

        if (StringUtil.isNullOrEmpty(myTaskUploadResult.inspection_time)) {
            ll_baoyan_time.setVisibility(View.GONE);
        } else {
            ll_baoyan_time.setVisibility(View.VISIBLE);
            tv_baoyan_time.setText(TimeTools.parseTimeYMDHM(myTaskUploadResult.inspection_time));
        }
        if (StringUtil.isNullOrEmpty(myTaskUploadResult.inspection_user_name)) {
            ll_baoyanfang_name.setVisibility(View.GONE);
        } else {
            ll_baoyanfang_name.setVisibility(View.VISIBLE);
            tv_baoyanfang_name.setText(myTaskUploadResult.inspection_user_name);
        }
        tv_code_name.setText(myTaskUploadResult.code_name);
        tv_task_name.setText(myTaskUploadResult.task_name);
        // 0 未完成 1 已完成
        if (myTaskUploadResult.is_finish == 0) {
            tv_finishtime_tag.setText("预计完成时间");
            tv_finishtime.setText(TimeTools.parseTimeYMDHM(myTaskUploadResult.expected_end_time + ""));
        } else {
            tv_finishtime_tag.setText("完成时间");
            tv_finishtime.setText(TimeTools.parseTimeYMDHM(myTaskUploadResult.real_finish_time + ""));
        }
        if (StringUtil.isNullOrEmpty(myTaskUploadResult.assign_time)) {
            ll_assign_time.setVisibility(View.GONE);
        } else {
            ll_assign_time.setVisibility(View.VISIBLE);
            tv_assign_time.setText(TimeTools.parseTimeYMDHM(myTaskUploadResult.assign_time));
        }
        // The result text and the inspection note are shown read-only: both edit fields are
        // disabled.
        et_task_des.setText(myTaskUploadResult.result);

        et_task_des.setEnabled(false);
        edt_note.setText(myTaskUploadResult.inspection_comment == null ? "" : myTaskUploadResult.inspection_comment);
        edt_note.setEnabled(false);

        netTemplateList.clear();
        if (Util.isListNotNull(myTaskUploadResult.templates)) {
            for (MyTaskUploadResult.Template template : myTaskUploadResult.templates) {
                if (template.mimes != null && template.mimes.size() > 0) {
                    netTemplateList.addAll(template.mimes);
                }
            }
        }

        List<DefineFile> templateFileList = new ArrayList<>();
        // One DefineFile per entry of netTemplateList, in order. prompt carries template_type_name
        // so the long-click handler can show it without returning to the source list.
        if (Util.isListNotNull(myTaskUploadResult.templates)) {
            for (MyTaskUploadResult.Template.TemplateFile file : netTemplateList) {
                DefineFile defineFile = new DefineFile();
                defineFile.mime = file.mime;
                defineFile.name = file.name;
                if (!StringUtil.isNullOrEmpty(file.template_type_id)) {

                    defineFile.leftBottomResId = R.drawable.pic_guidang_icon;
                }
                defineFile.prompt = file.template_type_name;
                templateFileList.add(defineFile);
            }
        }
        // The handler indexes templateFileList, the same list and order passed to
        // fv_template.setData, so a position i maps to item i.
        fv_template.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                DefineFile file = templateFileList.get(i);
                if (!StringUtil.isNullOrEmpty(file.prompt)) {
                    Util.showTextDialog(context, "归档信息", file.prompt);
                }
                return true;
            }
        });
        if (Util.isListNotNull(templateFileList)) {
            fv_template.setVisibility(View.VISIBLE);
            // Only the section label depends on Util.isCurrentUnitIsShigongfang; the content is
            // the same.
            if (Util.isCurrentUnitIsShigongfang(context)) {
                fv_template.setText("工作表格：");
            } else {
                fv_template.setText("工作要点：");
            }
            fv_template.setData(this, templateFileList, false, false, 0);
        } else {
            fv_template.setVisibility(View.GONE);
        }

        if (myTaskUploadResult.files != null && myTaskUploadResult.files.size() > 0) {
            // 对于图片，视频，音频文件的处理
            int size = myTaskUploadResult.files.size();
            // type 1 goes to the picture strip and type 2 to the video strip; every other value,
            // including 3, goes to the audio strip.
            for (int i = 0; i < size; i++) {
                TaskUploadFile uploadFile = myTaskUploadResult.files.get(i);
                if (uploadFile.type == 1) { // 附件类型(1 图片 2 视频 3 音频)
                    addPictureImageView(uploadFile);
                } else if (uploadFile.type == 2) {
                    addShipinImageView(uploadFile);
                } else {
                    addYinpinImageView(uploadFile);
                }
            }
        }
        // 在这里显示主责人与协助人的信息
        String zhuzerenName = "";
        List<MyTaskUploadResult.User> xiezhurenUserList = new ArrayList<>();
        // A type 1 user sets both the name and zhuzerenUserId, with the last one winning if there
        // are several. Every other user goes to the helper grid.
        for (MyTaskUploadResult.User user : myTaskUploadResult.users) {
            if (user.type == 1) { // 1 组长 2协助
                zhuzerenName = user.name;
                zhuzerenUserId = user.user_id;
            } else {
                xiezhurenUserList.add(user);
            }
        }
        tv_zhuzeren.setText(zhuzerenName);
        // With no helpers, the helper row is hidden and no adapter is set.
        if (xiezhurenUserList.size() > 0) {
            gv_xiezhuren.setAdapter(new PersonAdapter(context, xiezhurenUserList));
        } else {
            ll_xiezhuren.setVisibility(View.GONE);
        }

        // A null files list is replaced with an empty list, so later reads of files need no null
        // check.
        if (myTaskUploadResult.files == null) {
            myTaskUploadResult.files = new ArrayList<>();
        }
        List<DefineFile> fileList = new ArrayList<>();
        // 任务完成界面的附件列表
        if (myTaskUploadResult.replyFiles != null && myTaskUploadResult.replyFiles.size() > 0) {
            fv.setVisibility(View.VISIBLE);
            for (TaskUploadFile file : myTaskUploadResult.replyFiles) {
                DefineFile defineFile = new DefineFile();
                defineFile.mime = file.mime;
                defineFile.name = file.name;
                if (!StringUtil.isNullOrEmpty(file.template_type_id)) {

                    defineFile.leftBottomResId = R.drawable.pic_guidang_icon;
                }
                fileList.add(defineFile);
            }
            fv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    TaskUploadFile file = myTaskUploadResult.replyFiles.get(i);

                    if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
                        Util.showTextDialog(context, "归档信息", file.template_type_name);
                    }
                    return true;
                }
            });
        } else {
            fv.setVisibility(View.GONE);
        }
        // setData is called even when the list is empty and the view is hidden.
        fv.setData(this, fileList, false, false, 0);

        // Inspection files are split by type. Type 15 goes to mobanList further down; every other
        // type goes here. ziliaoList is filled in step with baoyanFileList so a long-click
        // position maps to the matching InspectFile.
        List<DefineFile> baoyanFileList = new ArrayList<>();
        final List<MyTaskUploadResult.InspectFile> ziliaoList = new ArrayList<>();
        if (Util.isListNotNull(myTaskUploadResult.inspectFiles)) {
            fv_baoyanziliao.setVisibility(View.VISIBLE);
            for (MyTaskUploadResult.InspectFile file : myTaskUploadResult.inspectFiles) {
                if (file.type != 15) {
                    ziliaoList.add(file);
                    DefineFile defineFile = new DefineFile();
                    defineFile.mime = file.mime;
                    defineFile.name = file.name;
                    // task_mime_id is stored as a string id on the DefineFile.
                    defineFile.fileId = file.task_mime_id + "";
                    if (!StringUtil.isNullOrEmpty(file.template_type_id)) {

                        defineFile.leftBottomResId = R.drawable.pic_guidang_icon;
                    }
                    baoyanFileList.add(defineFile);
                }
            }
            fv_baoyanziliao.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    MyTaskUploadResult.InspectFile file = ziliaoList.get(i);
                    if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
                        Util.showTextDialog(context, "归档信息", file.template_type_name);
                    }
                    return true;
                }
            });
        } else {
            fv_baoyanziliao.setVisibility(View.GONE);
        }
        fv_baoyanziliao.setText("报验资料：");
        fv_baoyanziliao.setData(this, baoyanFileList, false, false, 0);

        boolean isExsitMoban = false;
        mobanList.clear();
        // mobanList was cleared just above, so reloads rebuild it rather than appending to it.
        if (myTaskUploadResult.inspectFiles != null && myTaskUploadResult.inspectFiles.size() > 0) {
            for (int i = 0; i < myTaskUploadResult.inspectFiles.size(); i++) {
                if (myTaskUploadResult.inspectFiles.get(i).type == 15) {
                    mobanList.add(myTaskUploadResult.inspectFiles.get(i));
                    isExsitMoban = true;
                }
            }
        }
        // The template section is shown only when at least one type 15 file exists; otherwise the
        // whole parent is hidden.
        if (isExsitMoban) {
            ll_parent_moban_jianli.setVisibility(View.VISIBLE);
            ll_moban_list_jianli.setVisibility(View.VISIBLE);
            mobanAdapter.notifyDataSetChanged();
        } else {
            ll_parent_moban_jianli.setVisibility(View.GONE);
        }

        // Posted so the scroll to the top happens after all the added views are laid out. The
        // constant resolves to View.FOCUS_UP.
        handler.post(new Runnable() {

            @Override public void run() {
                sv.fullScroll(HorizontalScrollView.FOCUS_UP);
            }
        });

        // 设置关联楼层
        setLinkFloor();
    }

    /**
     * A non-empty linkTasks list shows the linked-floor row with its switch on and disabled. Its
     * text opens the list in the uneditable page type; an empty or null list hides the row.
     */
    private void setLinkFloor() {
        if (Util.isListNotNull(myTaskUploadResult.linkTasks)) {
            // 开启关联楼层
            ll_guanlian_floor_parent.setVisibility(View.VISIBLE);
            tv_set_guanlian_floor.setVisibility(View.VISIBLE);
            mcb_guanlian_floor.setStateOn(true);
            mcb_guanlian_floor.setCanUse(false);

            tv_set_guanlian_floor.setText("详情");

            tv_set_guanlian_floor.setOnClickListener(new OnClickListener() {

                @Override public void onClick(View v) {
                    Intent intent = new Intent(context,
                                               LinkFloorListActivity.class);
                    intent.putExtra("pageType", UtilVar.LINK_FLOOR_LIST_PAGE_TYPE_UNEDITABLE);
                    // The list is passed as a Serializable extra, so its runtime type must be
                    // serializable.
                    intent.putExtra("selectLinkList", (Serializable)myTaskUploadResult.linkTasks);
                    startActivity(intent);
                }
            });
        } else {
            // 隐藏关联楼层
            ll_guanlian_floor_parent.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the info list for the loaded task id, which needs myTaskUploadResult to be set.
     */
    @Override public void onRight2Click() {
        super.onRight2Click();
        Intent intent = new Intent(context, ExcuteTaskInfomListActivity.class);
        intent.putExtra("project_task_id", myTaskUploadResult.project_task_id);
        startActivity(intent);
    }

    /**
     * Sends the request again; the base class's own reload handling runs after that.
     */
    @Override public void onReloadClick() {
        getData();
        super.onReloadClick();
    }

    /**
     * 联网获取任务详情
     */
    private void getData() {
        // loadStart comes first. Each path of the callback then ends in loadSuccess or loadNonet,
        // so the loading state always resolves.
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> map = new HashMap<>();

        // The stored token, or null when absent, is sent as the Authorization header.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        Gson gson = new Gson();
        String url = ConstantUtils.getTaskResult + "/" + project_task_id;
        // inspect_alone is "1" for the isFromShigongbaoyan entry and "0" otherwise.
        if (isFromShigongbaoyan) {
            params.addQueryStringParameter("inspect_alone", "1");
        } else {
            params.addQueryStringParameter("inspect_alone", "0");
        }

        httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override public void onStart() {
                super.onStart();
            }

            @Override public void onFailure(HttpException error, String msg) {

                // Network failure shows the no-network state; myTaskUploadResult keeps its
                // previous value.
                loadNonet();
                UtilLog.e("tag", "上传的获取接口返回的数据失败" + msg);
            }

            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("tag", responseInfo.result.toString());
                try {
                    // The body is a JSON object whose "msg" is itself a JSON string holding a
                    // "task" object. That object is what is parsed into MyTaskUploadResult.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    // Any errcode other than "200" is treated like a network failure, and the page
                    // stays in the no-network state.
                    if (errcode.equals("200")) { // 说明返回正常

                        loadSuccess();
                        JSONObject msgObject = new JSONObject(msg);
                        myTaskUploadResult = JsonUtils.ToGson(msgObject.getString("task"), MyTaskUploadResult.class);
                        initPage();

                    } else {
                        loadNonet();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });

    }

    /**
     * 任务确定
     *
     * @param project_task_id
     */
    private void confirmTask(Integer project_task_id) {
        // Sends {"project_task_ids":[id]} by POST to managerConfirmed; an id of 42 gives
        // {"project_task_ids":[42]}. The progress dialog is dismissed in both callbacks.
        @SuppressWarnings("rawtypes") List<Integer> project_task_ids = new ArrayList<>();
        project_task_ids.add(project_task_id);
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("project_task_ids", project_task_ids);
        try {
            // If the entity cannot be built, the exception is only printed and the request is
            // still sent without that body.
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.POST, ConstantUtils.managerConfirmed, params, new RequestCallBack<String>() {

            @Override public void onFailure(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();
            }

            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();

                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", responseInfo.result);

                    if (errcode.equals("200")) { // 说明返回正常

                        ToastUtils.shortgmsg(context, "确定成功");
                        // Reuses the launching intent as the result, adds the id as a string and
                        // returns RESULT_OK before closing.
                        Intent intent = getIntent();
                        intent.putExtra("project_task_id", "" + String.valueOf(project_task_id));
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        // A server error shows the returned msg and keeps the page open so the
                        // user can try again.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 资料确定
     *
     * @param project_task_id
     */
    private void confirmZiliao(String project_task_id, boolean isRequiredDoc) {
        // Sends {"project_task_id": id, "required_doc_status": "2" or "3"} by PUT to confirmedDoc,
        // with "2" when isRequiredDoc is true and "3" otherwise.
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("project_task_id", project_task_id);
        if (isRequiredDoc) { // 欠缺
            map.put("required_doc_status", "2");
        } else { // 齐全
            map.put("required_doc_status", "3");
        }
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.PUT, ConstantUtils.confirmedDoc, params, new RequestCallBack<String>() {

            @Override public void onFailure(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();
            }

            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();

                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (errcode.equals("200")) { // 说明返回正常
                        ToastUtils.shortgmsg(context, "确定成功");
                        Intent intent = new Intent();
                        // Only when unitType is "4" is a result set, with code 666 and the task
                        // id. For other units the activity closes without setResult, so the caller
                        // receives RESULT_CANCELED.
                        if (unitType.equals("4")) {
                            intent.putExtra("project_task_id", project_task_id);
                            setResult(666, intent);
                        }
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Removes the pending timer callback so it cannot touch the dialog views after destruction,
     * releases the player and stops the upload queue if one was made.
     */
    @Override protected void onDestroy() {
        timeHandler.removeCallbacks(playTimeRunnable);
        mp.release();
        if (signQueue != null) {
            signQueue.stop();
        }
        super.onDestroy();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a RESULT_OK return with TO_PDF_SIGN, data must carry "path" and "fileId". The file at
        // path is sent as a multipart upload.
        if (requestCode == TO_PDF_SIGN && resultCode == RESULT_OK) {
            // 从pdf任务界面返回
            String path = data.getStringExtra("path");
            String fileId = data.getStringExtra("fileId");
            final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
            dialog.show();

            final String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
            List<File> flieList = new ArrayList<>();
            flieList.add(new File(path));
            // 文件字段的key
            List<String> fileValueList = new ArrayList<>();
            fileValueList.add("file");
            List<List<File>> allFileList = new ArrayList<>();
            allFileList.add(flieList);
            // The text parts send the task id and the fileId returned by the signing screen as
            // task_mime_id.
            Map<String, Object> params = new HashMap<>();
            params.put("project_task_id", myTaskUploadResult.project_task_id);
            params.put("task_mime_id", fileId);

            // The queue is reused across uploads and stopped in onDestroy.
            if (signQueue == null) {
                signQueue = Volley.newRequestQueue(context);
            }
            RequestQueue mQueue = signQueue;
            MultipartRequest request = new MultipartRequest(ConstantUtils.taskSign, new Response.ErrorListener() {

                @Override public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    UtilLog.e("tag", error.toString());
                    Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();

                }
            }, new Response.Listener() {

                @Override public void onResponse(Object response) {
                    dialog.dismiss();
                    UtilLog.e("tag", "返回的结果" + response);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response.toString());
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        // On success the whole page is fetched again through getData, so the
                        // signed file appears in the lists; other errcodes only show msg.
                        if ("200".equals(errcode)) {
                            Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                            getData();
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, fileValueList, allFileList, params) {

                // Volley requests take headers from this override, so the Authorization token is
                // added here instead of through RequestParams.
                @Override public Map<String, String> getHeaders() throws AuthFailureError {

                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", token);
                    return headers;
                }
            };
            mQueue.add(request);

        }else if(requestCode==TO_DETAIL&&resultCode==RESULT_OK){
            mobanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders the helper users in the grid using the view-holder pattern: a recycled convertView
     * keeps its holder in its tag.
     */
    class PersonAdapter extends BaseListAdapter<MyTaskUploadResult.User> {
        BitmapUtils bitmapUtils;

        public PersonAdapter(Context context, List<MyTaskUploadResult.User> list) {
            super(context, list);
            // Both the loading and the failed image are the same person placeholder, shown until
            // or instead of user_pic.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
        }

        @SuppressLint("NewApi") @Override public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_head_icon, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView)convertView.findViewById(R.id.tv_name_base_item_head_icon);
                viewHolder.cir = (CircleImageView)convertView.findViewById(R.id.civ_base_item_head_icon);
                viewHolder.ll = (LinearLayout)convertView.findViewById(R.id.ll_parent_base_item_head_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            MyTaskUploadResult.User user = list.get(position);
            bitmapUtils.display(viewHolder.cir, user.user_pic);
            // 0 未 1 已经
            if (user.is_finish == 0) {
                viewHolder.cir.setAlpha(0.5f);
            } else {
                viewHolder.cir.setAlpha(1.0f);
            }

            viewHolder.tv.setText(user.name);
            return convertView;
        }

        class ViewHolder {
            CircleImageView cir;
            TextView tv;
            LinearLayout ll;
        }
    }

    /**
     * Renders the type 15 inspection files. It reads rows from mobanList directly, which is the
     * same list object passed to the constructor.
     */
    private class MobanAdapter extends BaseListAdapter {
        private BitmapUtils bitmapUtils = null;

        public MobanAdapter(Context context, List list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.html);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.html);
        }

        @Override public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_moban, null);

                viewHolder.tv_moban_name = (TextView)convertView.findViewById(R.id.tv_moban_name);
                viewHolder.iv_moban = (ImageView)convertView.findViewById(R.id.iv_moban);
                viewHolder.iv_html_sign = (ImageView)convertView.findViewById(R.id.iv_html_sign);
                viewHolder.iv_left_bottom = (ImageView)convertView.findViewById(R.id.iv_left_bottom);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.tv_moban_name.setText(mobanList.get(position).name);
            // The sign marker depends only on the isFromShigongbaoyan entry flag, not on the row.
            if (isFromShigongbaoyan) {
                viewHolder.iv_html_sign.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_html_sign.setVisibility(View.GONE);
            }
            // Rows with a template_type_id get the archive badge; others hide it so recycled views
            // do not keep a stale badge.
            if (!StringUtil.isNullOrEmpty(mobanList.get(position).template_type_id)) {
                viewHolder.iv_left_bottom.setVisibility(View.VISIBLE);
                viewHolder.iv_left_bottom.setImageResource(R.drawable.pic_guidang_icon);
            } else {
                viewHolder.iv_left_bottom.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tv_moban_name;
            private ImageView iv_moban, iv_html_sign, iv_left_bottom;
        }

    }

    /**
     * Pairs a task_mime_id with its mime path as strings.
     */
    class DeleteFile implements Serializable {
        public DeleteFile(String task_mime_id, String mime) {
            this.task_mime_id = task_mime_id;
            this.mime = mime;
        }

        public String task_mime_id, mime;
    }
}
