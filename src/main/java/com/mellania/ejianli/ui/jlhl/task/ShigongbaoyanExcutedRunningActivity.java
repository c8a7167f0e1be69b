/*
 * Shows one inspection task, fetched by project_task_id, and lets the executing user attach
 * pictures, templates, materials and a note, then submit the inspection or save it and share it.
 * onCreate reads the intent extras, binds views and listeners and starts location updates. It then
 * calls getData, whose success stores the task in myTaskUploadResult and either rebuilds the whole
 * page through initPage or only the file sections through refreshFujian. Submissions go through
 * createBaoyan or requestUploadAndShare as Volley multipart requests carrying the local pictures
 * from picList, the note and the linked-floor ids, and addPath then posts the last located
 * coordinates. Child screens report back through onActivityResult, which adds pictures or
 * re-fetches the task. picList must stay in step with the thumbnails in ll_baoyan_pic, mobanList
 * backs the template adapter, and loc_x and loc_y are written by the AMap location callback.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.LinkTaskFLoor;
import com.mellania.ejianli.bean.MyTaskUploadResult;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.ExcuteTaskInfomListActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.ui.ShareUserListActivity;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AMapLocationListener so that the activity receives the location fixes requested in
 * initMap; the latest good fix is what addPath sends after a submission or share.
 */
public class ShigongbaoyanExcutedRunningActivity extends BaseActivity implements
        AMapLocationListener {
    private Button bt_finish;
    private Button bt_shangbaojianli;
    private LinearLayout ll_code_name;
    private TextView tv_code_name;
    private TextView tv_task_name;
    private LinearLayout ll_baoyanfang_name;
    private TextView tv_baoyanfang_name;
    private LinearLayout ll_baoyan_time;
    private TextView tv_baoyan_time;
    private LinearLayout ll_assign_time;
    private TextView tv_assign_time;
    private TextView tv_zhuzeren;
    private LinearLayout ll_xiezhuren;
    private TextView tv_xiezhuren_tag;
    private MyGridView gv_xiezhuren;
    private LinearLayout ll_task_des;
    private TextView tv_task_des;
    private LinearLayout ll_excute_content;
    private EditText edt_note;
    private LinearLayout ll_baoyan_pic_parent;
    private HorizontalScrollView hsv_baoyan_pic;
    private LinearLayout ll_baoyan_pic;
    private ImageView iv_baoyan_add_picture;
    private LinearLayout ll_parent_moban_jianli;
    private LinearLayout ll_moban_list_jianli;
    private MyListView lv_add_moban_jianli;
    private ImageView iv_add_moban_jianli;
    private FujianView fv_baoyanziliao;
    private Dialog selectDialog;
    private Dialog guidangSelectDialog;
    private Dialog playLuyinDialog;
    private List<MyTaskUploadResult.Template> localTemplateList = new ArrayList<MyTaskUploadResult.Template>();
    private List<String> copyIdList = new ArrayList<String>();
    private HttpUtils httpUtils = new HttpUtils();
    private boolean isEdit = false;

    /**
     * Request codes for startActivityForResult. onActivityResult matches the literals 4, 5 and 6,
     * which equal TO_PDF_SIGN, TO_SELECT_MOBAN and TO_DETAIL, and the template screens are also
     * started with the literals 5 and 6, so renumbering these constants alone does not reroute
     * those results.
     */
    private final int TO_PICK_PHOTO = 1;
    private final int TO_MARK_PIC = 3;
    private static final int TO_PDF_SIGN = 4;
    private static final int TO_SELECT_MOBAN = 5;
    private static final int TO_DETAIL = 6;
    private final int TO_SHARE = 7;
    private static final int TO_ADD_JIANWEI_TEMPLATE = 8;
    private final int TO_SELECT_LINK_FLOOR = 9;
    private Dialog confirmSelectDialog;
    private TextView tv_standard;
    private LinearLayout ll_content;


    private AddTemplateView atfv_guidang;

    private LinearLayout ll_operate;

    private List<MyTaskUploadResult.InspectFile> mobanList = new ArrayList<MyTaskUploadResult.InspectFile>();
    private MobanAdapter mobanAdapter;

    /**
     * Chosen by the "pageType" intent extra and defaults to PAGE_MY_EXCUTE (0). initPage uses it
     * to decide which controls are editable, and several click handlers branch on it: PAGE_ALL
     * gives a read-only view, and PAGE_CHAT hides editing but can keep the report button.
     */
    private int pageType = 0;
    private static final int PAGE_MY_EXCUTE = 0;
    private static final int PAGE_ALL = 1;
    private static final int PAGE_CHAT = 2;
    private BitmapUtils bitmapUtils;
    private ProgressBar pb;
    private SharedSuccessReceiver sharedSuccessReceiver;
    /**
     * Key for every request on this screen; fetchIntent must set it before getData, because it
     * forms the last path segment of the task URL.
     */
    private String project_task_id;
    /**
     * Null until the first successful getData. The click handlers and setLinkFloor dereference it,
     * so they rely on that load having completed.
     */
    private MyTaskUploadResult myTaskUploadResult;
    /**
     * Group id handed in by the caller. When it is empty, startToShareActivity and addPath fall
     * back to the stored project_group_id preference, and addPath writes that fallback back into
     * this field.
     */
    private String car_group_id;
    /**
     * Latitude (loc_x) and longitude (loc_y) of the last fix whose error code was 0. Both stay 0
     * until such a fix arrives, and addPath treats 0,0 as "no location" and skips the upload.
     */
    private double loc_x;
    private double loc_y;
    private Dialog dialgDeletePicSelect;
    private String curentZhaoxianjiPicPath;
    private LinearLayout ll_play_luyin_operate;
    private TextView tv_play_yuyin_time;
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;
    /**
     * Holds the path or URL of each thumbnail, in the same order as the children of ll_baoyan_pic,
     * so an index taken from a thumbnail's tag addresses both. Entries that start with "http" are
     * already on the server; the others are local files that the next submission uploads.
     */
    private ArrayList<String> picList = new ArrayList<String>();
    private Handler handler = new Handler();// 界面线程
    private Handler timeHandler = new Handler();
    private int playLuyinTime = 0;
    private MediaPlayer mp = new MediaPlayer();
    // 每秒刷新一次播放时长
    private Runnable playTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the current count before incrementing it and re-posting itself on timeHandler,
            // so the display starts at 0 and advances once per second until the callbacks are
            // removed from timeHandler.
            tv_play_yuyin_time.setText(Util.secondToHMS(playLuyinTime));
            timeHandler.postDelayed(this, 1000);
            playLuyinTime++;
        }
    };
    private List<MyTaskUploadResult.Template.TemplateFile> netTemplateList = new ArrayList<MyTaskUploadResult.Template.TemplateFile>();
    private String mobanUrl;
    private String mobanName;
    private String mobanId;
    private String task_mime_id;
    /**
     * Filled by initPage from the user whose type is 1; if several users have type 1, the last one
     * in the list wins.
     */
    private String zhuzerenUserId = "";
    private TextView tv_set_guanlian_floor;
    private MyCheckBox mcb_guanlian_floor;
    private LinearLayout ll_guanlian_floor_parent;
    /**
     * Local link selection returned by LinkFloorListActivity. While it is empty, the link screen
     * is seeded from myTaskUploadResult.linkTasks, and submissions send no taskLinkIds even when
     * the checkbox is on.
     */
    private List<LinkTaskFLoor> selectLinkList = new ArrayList<LinkTaskFLoor>();
    /**
     * Recomputed by setLinkFloor on every page build. Submissions add the taskLinkIds parameter
     * only while this flag is true.
     */
    private boolean isCanSetLinkFloor = false;
    private String initContentStr;
    private String user_id;
    /**
     * Set after a successful upload-and-share so that onResume reloads the page once the share
     * screen closes.
     */
    private boolean isNeedRefresh = false;
    private RedPaperUtil redPaperUtil = new RedPaperUtil(context);

    /**
     * Setup order matters. fetchIntent must run before getData because the request URL needs
     * project_task_id, and bindViews must run before bindListeners and initDatas. initDatas
     * creates the adapter and BitmapUtils that initPage uses when getData's asynchronous callback
     * fires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.shigongbaoyan_excuted_running);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        initMap();
        getData(false);
        regestReceiver();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        this.project_task_id = intent.getStringExtra("project_task_id");
        // The current field value is the default, so a missing extra leaves pageType at
        // PAGE_MY_EXCUTE.
        this.pageType = intent.getIntExtra("pageType", pageType);
        this.car_group_id = intent.getStringExtra("car_group_id");
    }

    private void bindViews() {
        pb = (ProgressBar) findViewById(R.id.pb);
        ll_operate = (LinearLayout) findViewById(R.id.ll_operate);
        bt_finish = (Button) findViewById(R.id.bt_finish);
        bt_shangbaojianli = (Button) findViewById(R.id.bt_shangbaojianli);
        ll_code_name = (LinearLayout) findViewById(R.id.ll_code_name);
        tv_code_name = (TextView) findViewById(R.id.tv_code_name);
        tv_task_name = (TextView) findViewById(R.id.tv_task_name);
        ll_baoyanfang_name = (LinearLayout) findViewById(R.id.ll_baoyanfang_name);
        tv_baoyanfang_name = (TextView) findViewById(R.id.tv_baoyanfang_name);
        ll_baoyan_time = (LinearLayout) findViewById(R.id.ll_baoyan_time);
        tv_baoyan_time = (TextView) findViewById(R.id.tv_baoyan_time);
        ll_assign_time = (LinearLayout) findViewById(R.id.ll_assign_time);
        tv_assign_time = (TextView) findViewById(R.id.tv_assign_time);
        tv_zhuzeren = (TextView) findViewById(R.id.tv_zhuzeren);
        ll_xiezhuren = (LinearLayout) findViewById(R.id.ll_xiezhuren);
        tv_xiezhuren_tag = (TextView) findViewById(R.id.tv_xiezhuren_tag);
        gv_xiezhuren = (MyGridView) findViewById(R.id.gv_xiezhuren);
        ll_task_des = (LinearLayout) findViewById(R.id.ll_task_des);
        tv_task_des = (TextView) findViewById(R.id.tv_task_des);
        ll_excute_content = (LinearLayout) findViewById(R.id.ll_excute_content);
        edt_note = (EditText) findViewById(R.id.edt_note);
        ll_baoyan_pic_parent = (LinearLayout) findViewById(R.id.ll_baoyan_pic_parent);
        hsv_baoyan_pic = (HorizontalScrollView) findViewById(R.id.hsv_baoyan_pic);
        ll_baoyan_pic = (LinearLayout) findViewById(R.id.ll_baoyan_pic);
        iv_baoyan_add_picture = (ImageView) findViewById(R.id.iv_baoyan_add_picture);
        ll_parent_moban_jianli = (LinearLayout) findViewById(R.id.ll_parent_moban_jianli);
        ll_moban_list_jianli = (LinearLayout) findViewById(R.id.ll_moban_list_jianli);
        lv_add_moban_jianli = (MyListView) findViewById(R.id.lv_add_moban_jianli);
        iv_add_moban_jianli = (ImageView) findViewById(R.id.iv_add_moban_jianli);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        fv_baoyanziliao = (FujianView) findViewById(R.id.fv_baoyanziliao);
        tv_standard = (TextView) findViewById(R.id.tv_standard);
        atfv_guidang = (AddTemplateView) findViewById(R.id.atfv_guidang);
        ll_guanlian_floor_parent = (LinearLayout) findViewById(R.id.ll_guanlian_floor_parent);
        mcb_guanlian_floor = (MyCheckBox) findViewById(R.id.mcb_guanlian_floor);
        tv_set_guanlian_floor = (TextView) findViewById(R.id.tv_set_guanlian_floor);
    }

    private void bindListeners() {
        bt_finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // initPage changes this button's text to "修改" once the task's inspection_status is
                // 2. That text is what selects inspect_finish "1" here; any other text submits
                // with inspect_finish "0".
                if ("修改".equals(bt_finish.getText().toString().trim())) {
                    createBaoyan(true);
                } else {
                    createBaoyan(false);
                }
            }
        });

        bt_shangbaojianli.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = new ArrayList<String>();
                list.add("上报监理");
                list.add("保存并转签");
                // Offers two actions. Position 0 reports the inspection: when the user's own share
                // record still has share_status 0, the share is closed first and
                // createBaoyan(true) runs only if that call succeeds. Position 1 saves and then
                // shares: the chat page goes straight to the share screen without uploading, and
                // other pages upload with inspect_finish "0" before sharing.
                confirmSelectDialog = Util.createSelectDialog(context, "请选择", list,
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View arg1, int arg2, long arg3) {
                                confirmSelectDialog.dismiss();
                                if (arg2 == 0) {// 点击上报监理
                                    if (myTaskUploadResult.myShare != null && myTaskUploadResult.myShare.share_status == 0) {
                                        requestFinishShareAndNewBaoyan();
                                    } else {
                                        createBaoyan(true);
                                    }
                                } else {// 点击保存并转签
                                    if (pageType == PAGE_CHAT) {
                                        startToShareActivity();
                                    } else {
                                        requestUploadAndShare();
                                    }
                                }
                            }
                        });
                Util.showDialog(confirmSelectDialog,
                        context);
            }
        });

        iv_baoyan_add_picture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePicker();
            }
        });

        iv_add_moban_jianli.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Started with request code 5. onActivityResult re-fetches only the file sections,
                // and only when the result carries data.
                Intent addMoban = new Intent(ShigongbaoyanExcutedRunningActivity.this, MobanListActivity.class);
                addMoban.putExtra("project_task_id", project_task_id);
                startActivityForResult(addMoban, 5);
            }
        });

        lv_add_moban_jianli.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Copied-to-me pages open the template read-only in a web view. Other pages open
                // MobanDetailActivity for signing with request code 6, except that templates whose
                // ins_tmp_type_id is "17" go to signing only for the task's inspection_user and
                // open read-only for everyone else.
                if (pageType == PAGE_ALL) {// 抄送给我的
                    Intent intent = new Intent(ShigongbaoyanExcutedRunningActivity.this, BaseShowWebViewActivity.class);
                    intent.putExtra("url", mobanList.get(arg2).mime);
                    intent.putExtra("title", mobanList.get(arg2).name);
                    startActivity(intent);
                } else {// 进入页面跳入详情界面进行签批
                    if ("17".equals(mobanList.get(arg2).ins_tmp_type_id)) {
                        if (user_id.equals(myTaskUploadResult.inspection_user)) {
                            Intent intent = new Intent(ShigongbaoyanExcutedRunningActivity.this, MobanDetailActivity.class);
                            intent.putExtra("url", mobanList.get(arg2).mime);
                            intent.putExtra("template_id", mobanList.get(arg2).template_id);
                            intent.putExtra("task_mime_id", mobanList.get(arg2).task_mime_id);
                            intent.putExtra("title", mobanList.get(arg2).name);
                            intent.putExtra("project_task_id", project_task_id);
                            intent.putExtra("toSign", true);
                            startActivityForResult(intent, 6);
                        } else {
                            Intent intent = new Intent(context, BaseShowWebViewActivity.class);
                            intent.putExtra("url", mobanList.get(arg2).mime);
                            intent.putExtra("title", mobanList.get(arg2).name);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(ShigongbaoyanExcutedRunningActivity.this, MobanDetailActivity.class);
                        intent.putExtra("url", mobanList.get(arg2).mime);
                        intent.putExtra("template_id", mobanList.get(arg2).template_id);
                        intent.putExtra("task_mime_id", mobanList.get(arg2).task_mime_id);
                        intent.putExtra("title", mobanList.get(arg2).name);
                        intent.putExtra("project_task_id", project_task_id);
                        intent.putExtra("toSign", true);
                        startActivityForResult(intent, 6);
                    }
                }
            }
        });


        lv_add_moban_jianli.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                final MyTaskUploadResult.InspectFile file = mobanList.get(i);
                // Deletion and signature clearing are offered only on the my-execute page while
                // inspection_status is 1. Elsewhere a long press can only show the archive
                // information, and only when template_type_id is set.
                if (pageType == PAGE_MY_EXCUTE && myTaskUploadResult.inspection_status == 1) {//模板可以删除
                    List<String> list = new ArrayList<String>();
                    if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
                        list.add("归档信息");
                    }
                    list.add("删除模板");
                    list.add("清除签名");
                    selectDialog = Util.createSelectDialog(context, "请选择", list, new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectDialog.dismiss();
                            // The menu has three entries when the template has archive information
                            // and two when it does not, so each position maps to a different
                            // action. For example, position 0 deletes with two entries but shows
                            // the archive text with three, where position 1 deletes.
                            if (list.size() == 2) {
                                if (position == 0) {
                                    List<String> idList = new ArrayList<String>();
                                    idList.add(file.task_mime_id);
                                    requstDeleteFile(idList, i, file, false);
                                } else {
                                    requstClearSign(file.task_mime_id);
                                }
                            } else {
                                if (position == 0) {
                                    Util.showTextDialog(context, "归档信息", file.template_type_name);
                                } else if (position == 1) {
                                    List<String> idList = new ArrayList<String>();
                                    idList.add(file.task_mime_id);
                                    requstDeleteFile(idList, i, file, false);
                                } else {
                                    requstClearSign(file.task_mime_id);
                                }
                            }

                        }
                    });
                    Util.showDialog(selectDialog, context);
                } else {
                    if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
                        Util.showTextDialog(context, "归档信息", file.template_type_name);
                    }
                }
                // Returning true consumes the long press, so the item click that would open the
                // template does not also fire.
                return true;
            }
        });

        tv_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.openAllFile(context, myTaskUploadResult.acceptance_standards, myTaskUploadResult.acceptance_standards_name);
            }
        });

        atfv_guidang.setOnAddListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the bj_template_id of every archive table already attached and passes
                // the list to the picker. The result returns under TO_ADD_JIANWEI_TEMPLATE and
                // triggers getData(true).
                List<String> areadyExsitTemplateIdList = new ArrayList<String>();
                if (myTaskUploadResult != null && Util.isListNotNull(myTaskUploadResult.bj_mimes)) {
                    for (MyTaskUploadResult.JianweiTemplate currentTemplate : myTaskUploadResult.bj_mimes) {
                        areadyExsitTemplateIdList.add(currentTemplate.bj_template_id);
                    }
                }
                Intent intent = new Intent(context, NewShigongbaoyanGuidangTemplateListActivity.class);
                intent.putExtra("project_task_id", myTaskUploadResult.project_task_id);
                intent.putExtra("areadyExsitTemplateIdList", (Serializable) areadyExsitTemplateIdList);
                startActivityForResult(intent, TO_ADD_JIANWEI_TEMPLATE);
            }
        });
    }

    private void showImagePicker() {
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }


    private void addBaoyanPictureImageView(final MyTaskUploadResult.InspectFile file) {
        // Adds the picture to picList before inflating its thumbnail, which keeps the list and the
        // child views in the same order.
        picList.add(file.mime);
        final String picPath = file.mime;
        View view = LayoutInflater.from(ShigongbaoyanExcutedRunningActivity.this).inflate(R.layout.base_item_file_des, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
        ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
        TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
        ImageView iv_left_bottom = (ImageView) view.findViewById(R.id.iv_left_bottom);
        if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
            iv_left_bottom.setVisibility(View.VISIBLE);
            iv_left_bottom.setImageResource(R.drawable.pic_guidang_icon);
        } else {
            iv_left_bottom.setVisibility(View.GONE);
        }
        tv_des.setVisibility(View.GONE);
        iv_select.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Util.dip2px(context, 10);
        // The scroll is posted so that it runs after layout and brings the newest thumbnail at the
        // right end into view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_baoyan_pic.fullScroll(View.FOCUS_RIGHT);
            }
        });
        // The tags written before addView are provisional; the view's tag is replaced after
        // addView with picList.size() - 1, which equals this child's index while picList and
        // ll_baoyan_pic stay in step.
        view.setTag(ll_baoyan_pic.getChildCount() - 1);
        iv_select.setTag(ll_baoyan_pic.getChildCount() - 1);

        if (picPath.startsWith("http")) {
            bitmapUtils.display(iv, picPath);
            iv_isupload.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.getInstance().displayImage("file://"
                    + picPath, iv);
            iv_isupload.setVisibility(View.GONE);
        }

        ll_baoyan_pic.addView(view, params);
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_baoyan_pic.fullScroll(View.FOCUS_RIGHT);
            }
        });

        view.setTag(picList.size() - 1);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The full-screen viewer receives only this one picture, so startIndex is 0
                // whatever the thumbnail's position.
                Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                Bundle imgBundle = new Bundle();
                ArrayList<String> urlList = new ArrayList<String>();
                urlList.add(file.mime);
                imgBundle.putSerializable("imgPath", urlList);
                imgBundle.putInt("startIndex", 0);
                UtilLog.e("tag", "点击的位置" + 0);
                imgintent.putExtras(imgBundle);
                startActivity(imgintent);
            }
        });

        final View currentView = view;
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Pictures can be deleted only on the my-execute page while inspection_status is
                // 1. Archived pictures first show a two-entry menu (archive info or delete); the
                // others go straight to the confirmation.
                if (pageType == PAGE_MY_EXCUTE && myTaskUploadResult.inspection_status == 1) {
                    if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
                        List<String> list = new ArrayList<String>();
                        list.add("归档信息");
                        list.add("删除图片");
                        dialgDeletePicSelect = Util.createSelectDialog(context, "请选择", list, new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialgDeletePicSelect.dismiss();
                                if (position == 0) {
                                    Util.showTextDialog(context, "归档信息", file.template_type_name);
                                } else {
                                    // The deletion runs from the second listener, the one for the
                                    // "是" button.
                                    Util.showDialog(context, "删除后不能修改?", "否", "是", null, new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The index is read from the tag at confirmation time,
                                            // not captured when the listener was created, because
                                            // earlier deletions renumber the tags.
                                            int index = (Integer) currentView.getTag();
                                            // Uploaded pictures are removed only after the server
                                            // confirms, inside requstDeleteFile. Local pictures
                                            // have nothing on the server, so they are removed here
                                            // at once.
                                            if (picPath.startsWith("http")) {
                                                List<String> idList = new ArrayList<String>();
                                                idList.add(file.task_mime_id);
                                                requstDeleteFile(idList, index, file, true);
                                            } else {
                                                ll_baoyan_pic.removeViewAt(index);
                                                picList.remove(index);
                                                // Renumbers the remaining tags to match their new
                                                // positions. For example, with tags 0, 1 and 2,
                                                // deleting 0 leaves two children retagged 0 and 1,
                                                // so later deletions still address the right picList
                                                // entry.
                                                for (int i = 0; i < ll_baoyan_pic.getChildCount(); i++) {
                                                    ll_baoyan_pic.getChildAt(i).setTag(i);
                                                }
                                            }

                                        }
                                    });
                                }

                            }
                        });
                        dialgDeletePicSelect.show();
                    } else {
                        Util.showDialog(context, "删除后不能修改?", "否", "是", null, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int index = (Integer) currentView.getTag();
                                if (picPath.startsWith("http")) {
                                    List<String> idList = new ArrayList<String>();
                                    idList.add(file.task_mime_id);
                                    requstDeleteFile(idList, index, file, true);
                                } else {
                                    ll_baoyan_pic.removeViewAt(index);
                                    picList.remove(index);
                                    for (int i = 0; i < ll_baoyan_pic.getChildCount(); i++) {
                                        ll_baoyan_pic.getChildAt(i).setTag(i);
                                    }
                                }

                            }
                        });
                    }

                } else {//不能删除
                    if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
                        Util.showTextDialog(context, "归档信息", file.template_type_name);
                    }
                }

                return true;
            }
        });

    }

    private void initDatas() {
        // Falls back to "" when no user id is stored, and the template click handler compares this
        // value with inspection_user.
        user_id = SpUtils.getInstance(context).getString("user_id", "");
        setBaseTitle("任务详情");
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
        // The adapter holds the mobanList object itself, so refreshes clear and refill that same
        // list and then call notifyDataSetChanged instead of creating a new adapter.
        mobanAdapter = new MobanAdapter(ShigongbaoyanExcutedRunningActivity.this, mobanList);
        lv_add_moban_jianli.setAdapter(mobanAdapter);
    }

    private void initPage() {
        atfv_guidang.setText("建委归档表:");
        // Lists the archive tables attached to the task. Each name gets the standard id appended
        // after a space, so mime_name "A" with standard_id "B" shows as "A B". The add button is
        // hidden here; on the my-execute page getGuidangTemplateExsit may show it again.
        if (Util.isListNotNull(myTaskUploadResult.bj_mimes)) {
            atfv_guidang.setAddVisible(View.GONE);
            atfv_guidang.setVisibility(View.VISIBLE);
            List<DefineFile> jianweiFileList = new ArrayList<DefineFile>();
            for (MyTaskUploadResult.JianweiTemplate currentTemplate : myTaskUploadResult.bj_mimes) {
                String template_name;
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
                jianweiFileList.add(defineFile);
            }
            atfv_guidang.setData(this, jianweiFileList);
            atfv_guidang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The entries were built in bj_mimes order, so the clicked position indexes
                    // bj_mimes directly.
                    MyTaskUploadResult.JianweiTemplate template = myTaskUploadResult.bj_mimes.get(position);
                    String template_name;
                    if (!StringUtil.isNullOrEmpty(template.standard_id)) {
                        template_name = template.mime_name + " " + template.standard_id;
                    } else {
                        template_name = template.mime_name;
                    }
                    // When a special_modify_url exists and report_status is 0, the table opens for
                    // editing with its ids and module data; otherwise it opens read-only through
                    // template_detail_api with only bj_mime_id.
                    if (!StringUtil.isNullOrEmpty(template.special_modify_url) && template.report_status == 0) {//如果是特殊页面，且未上报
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
        // 加载报验图片
        ll_baoyan_pic.removeAllViews();
        // Clearing both the views and picList before rebuilding keeps them aligned and stops a
        // full reload from duplicating thumbnails.
        picList.clear();
        if (myTaskUploadResult.inspectFiles != null) {
            for (MyTaskUploadResult.InspectFile file : myTaskUploadResult.inspectFiles) {
                // Inspection files are split by type: type 1 becomes a thumbnail, type 15 a
                // template row, and every other type goes to the materials list further down.
                if (file.type == 1) {
                    addBaoyanPictureImageView(file);
                }
            }
        }
        boolean isExsitMoban = false;
        mobanList.clear();
        if (myTaskUploadResult.inspectFiles != null && myTaskUploadResult.inspectFiles.size() > 0) {
            for (int i = 0; i < myTaskUploadResult.inspectFiles.size(); i++) {
                if (myTaskUploadResult.inspectFiles.get(i).type == 15) {
                    mobanList.add(myTaskUploadResult.inspectFiles.get(i));
                    isExsitMoban = true;
                }
            }
        }
        //展示不同页面的样式
        if (pageType == PAGE_MY_EXCUTE) {//进入我的执行进入页面
            // On the my-execute page any status other than 2 gives the full editing layout and
            // asks the server whether archive tables are supported. Status 2 keeps the note and
            // pictures editable but relabels bt_finish to "修改", hides the report button, and
            // removes the template add button or the whole template section.
            if (myTaskUploadResult.inspection_status != 2) {//未报验，已退回
                ll_operate.setVisibility(View.VISIBLE);
                edt_note.setEnabled(true);
                iv_baoyan_add_picture.setVisibility(View.VISIBLE);
                iv_add_moban_jianli.setVisibility(View.VISIBLE);
                if (isExsitMoban) {
                    ll_parent_moban_jianli.setVisibility(View.VISIBLE);
                    iv_add_moban_jianli.setVisibility(View.VISIBLE);
                    mobanAdapter.notifyDataSetChanged();
                } else {
                    ll_parent_moban_jianli.setVisibility(View.VISIBLE);
                    iv_add_moban_jianli.setVisibility(View.VISIBLE);
                }
                getGuidangTemplateExsit();
            } else {//已报验页面
                ll_operate.setVisibility(View.VISIBLE);
                bt_finish.setText("修改");
                bt_shangbaojianli.setVisibility(View.GONE);
                edt_note.setEnabled(true);
                iv_baoyan_add_picture.setVisibility(View.VISIBLE);
                iv_add_moban_jianli.setVisibility(View.VISIBLE);
                if (isExsitMoban) {
                    ll_parent_moban_jianli.setVisibility(View.VISIBLE);
                    iv_add_moban_jianli.setVisibility(View.GONE);
                    mobanAdapter.notifyDataSetChanged();
                } else {
                    ll_parent_moban_jianli.setVisibility(View.GONE);
                }
            }
        } else if (pageType == PAGE_ALL) {//进入抄送给我的进入页面
            ll_operate.setVisibility(View.GONE);
            edt_note.setEnabled(false);
            iv_baoyan_add_picture.setVisibility(View.GONE);
            iv_add_moban_jianli.setVisibility(View.GONE);
            if (isExsitMoban) {
                ll_parent_moban_jianli.setVisibility(View.VISIBLE);
                iv_add_moban_jianli.setVisibility(View.GONE);
                mobanAdapter.notifyDataSetChanged();
            } else {
                ll_parent_moban_jianli.setVisibility(View.GONE);
            }
        } else {//进入聊天进入页面
            // The chat page hides the operation bar entirely at status 2. Otherwise it shows the
            // bar with only the report button, because bt_finish is hidden.
            if (myTaskUploadResult.inspection_status == 2) {
                iv_add_moban_jianli.setVisibility(View.GONE);
                ll_operate.setVisibility(View.GONE);
            } else {
                ll_operate.setVisibility(View.VISIBLE);
                bt_finish.setVisibility(View.GONE);
            }
            iv_add_moban_jianli.setVisibility(View.GONE);
            edt_note.setEnabled(false);
            iv_baoyan_add_picture.setVisibility(View.GONE);
            if (isExsitMoban) {
                ll_parent_moban_jianli.setVisibility(View.VISIBLE);
                iv_add_moban_jianli.setVisibility(View.GONE);
                mobanAdapter.notifyDataSetChanged();
            } else {
                ll_parent_moban_jianli.setVisibility(View.GONE);
            }
        }


        // 加载通用字段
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

        if (StringUtil.isNullOrEmpty(myTaskUploadResult.assign_time)) {
            ll_assign_time.setVisibility(View.GONE);
        } else {
            ll_assign_time.setVisibility(View.VISIBLE);
            tv_assign_time.setText(TimeTools.parseTimeYMDHM(myTaskUploadResult.assign_time));
        }
        // The note is overwritten only when the server has a comment, so a reload leaves text the
        // user typed in place when the server comment is empty.
        if (!StringUtil.isNullOrEmpty(myTaskUploadResult.inspection_comment)) {
            edt_note.setText("" + myTaskUploadResult.inspection_comment);
        }
        String zhuzerenName = "";
        List<MyTaskUploadResult.User> xiezhurenUserList = new ArrayList<MyTaskUploadResult.User>();
        // Users with type 1 supply the principal's name and id; all other users are listed as
        // collaborators in the grid, and that row is hidden when there are none.
        for (MyTaskUploadResult.User user : myTaskUploadResult.users) {
            if (user.type == 1) {
                zhuzerenName = user.name;
                //取出主责人id
                zhuzerenUserId = user.user_id;
            } else {
                xiezhurenUserList.add(user);
            }
        }
        tv_zhuzeren.setText(zhuzerenName);
        if (xiezhurenUserList.size() > 0) {
            gv_xiezhuren.setAdapter(new PersonAdapter(context, xiezhurenUserList));
        } else {
            ll_xiezhuren.setVisibility(View.GONE);
        }

        // ziliaoList is filled in the same order as baoyanFileList, so the long-press position i
        // in the materials view maps to the matching InspectFile.
        final List<MyTaskUploadResult.InspectFile> ziliaoList = new ArrayList<MyTaskUploadResult.InspectFile>();
        List<DefineFile> baoyanFileList = new ArrayList<DefineFile>();
        if (Util.isListNotNull(myTaskUploadResult.inspectFiles)) {
            for (MyTaskUploadResult.InspectFile file : myTaskUploadResult.inspectFiles) {
                if (file.type != 15 && file.type != 1) {//除了模板和图片，其余全部归为资料
                    ziliaoList.add(file);
                    DefineFile defineFile = new DefineFile();
                    defineFile.mime = file.mime;
                    defineFile.name = file.name;
                    defineFile.fileId = file.task_mime_id + "";
                    baoyanFileList.add(defineFile);
                }
            }
            //给归档信息资料设置事件
            fv_baoyanziliao.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    MyTaskUploadResult.InspectFile file = ziliaoList.get(i);
                    if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
                        Util.showTextDialog(context, "归档信息", file.template_type_name);
                    }
                    return true;
                }
            });
        }
        fv_baoyanziliao.setText("报验资料：");
        // The copied-to-me page passes different FujianView flags and count than the other pages.
        if (pageType == PAGE_ALL) {
            fv_baoyanziliao.setData(this, baoyanFileList, false, false, 0);
        } else {
            fv_baoyanziliao.setData(this, baoyanFileList, false, true, 4);
        }
        // Runs last because it reads linkTasks, inspection_status and main_code_type from the
        // freshly loaded task.
        setLinkFloor();
    }

    private void setLinkFloor() {
        // Reset on each call so that a reload whose status no longer allows editing also stops
        // submissions from sending taskLinkIds.
        isCanSetLinkFloor = false;
        // Links are editable only on the my-execute page with inspection_status 1 and
        // main_code_type 1. Otherwise existing links show read-only under a "详情" label, and the
        // section is hidden when there are none.
        if (pageType == PAGE_MY_EXCUTE && myTaskUploadResult.inspection_status == 1 && myTaskUploadResult.main_code_type == 1) {
            isCanSetLinkFloor = true;
            ll_guanlian_floor_parent.setVisibility(View.VISIBLE);
            tv_set_guanlian_floor.setText("设置");
            tv_set_guanlian_floor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LinkFloorListActivity.class);
                    intent.putExtra("pageType", UtilVar.LINK_FLOOR_LIST_PAGE_TYPE_EDITABLE);
                    intent.putExtra("project_task_id", myTaskUploadResult.project_task_id + "");
                    // Seeds the editor with the unsent local selection when there is one, or with
                    // the server's linkTasks otherwise.
                    if (Util.isListNotNull(selectLinkList)) {
                        intent.putExtra("selectLinkList", (Serializable) selectLinkList);
                    } else {
                        intent.putExtra("selectLinkList", (Serializable) myTaskUploadResult.linkTasks);
                    }
                    startActivityForResult(intent, TO_SELECT_LINK_FLOOR);
                }
            });
            // The checkbox starts on only when the server already has linked tasks. The "设置" link
            // becomes INVISIBLE rather than GONE, so the row keeps its layout when the checkbox is
            // turned off.
            if (Util.isListNotNull(myTaskUploadResult.linkTasks)) {
                tv_set_guanlian_floor.setVisibility(View.VISIBLE);
                mcb_guanlian_floor.setStateOn(true);
            } else {
                mcb_guanlian_floor.setStateOn(false);
                tv_set_guanlian_floor.setVisibility(View.INVISIBLE);
            }
            mcb_guanlian_floor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isOn;
                    if (!mcb_guanlian_floor.getStateOn()) {
                        isOn = true;
                    } else {
                        isOn = false;
                    }
                    mcb_guanlian_floor.setStateOn(isOn);
                    if (isOn) {
                        tv_set_guanlian_floor.setVisibility(View.VISIBLE);
                    } else {
                        tv_set_guanlian_floor.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else {
            if (Util.isListNotNull(myTaskUploadResult.linkTasks)) {
                ll_guanlian_floor_parent.setVisibility(View.VISIBLE);
                tv_set_guanlian_floor.setVisibility(View.VISIBLE);
                mcb_guanlian_floor.setStateOn(true);
                mcb_guanlian_floor.setCanUse(false);
                tv_set_guanlian_floor.setText("详情");
                tv_set_guanlian_floor.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LinkFloorListActivity.class);
                        intent.putExtra("pageType", UtilVar.LINK_FLOOR_LIST_PAGE_TYPE_UNEDITABLE);
                        intent.putExtra("selectLinkList", (Serializable) myTaskUploadResult.linkTasks);
                        startActivity(intent);
                    }
                });
            } else {
                ll_guanlian_floor_parent.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 获取建委模板归档是否存在
     */
    private void getGuidangTemplateExsit() {
        // Asks the server, per project group, whether archive tables are supported and whether
        // they can be reported. The "msg" field is itself a JSON string and is parsed a second
        // time to read support and canReport.
        String token = SpUtils.getInstance(context).get("token", null);
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        params.addQueryStringParameter("project_group_id", project_group_id);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.isSupportBj, params, new
                RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                        ToastUtils.shortgmsg(context, context
                                .getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            if (Integer.parseInt(str) == 200) {
                                loadSuccess();
                                JSONObject msgObject = new JSONObject(msg);
                                int support = msgObject.getInt("support");
                                int canReport = msgObject.getInt("canReport");
                                // Unsupported groups still show the section when the task already
                                // has archive tables. canReport 0 hides the add button either way.
                                if (support == 1) {
                                    atfv_guidang.setVisibility(View.VISIBLE);
                                } else {
                                    if (Util.isListNotNull(myTaskUploadResult.bj_mimes)) {
                                        atfv_guidang.setVisibility(View.VISIBLE);
                                    } else {
                                        atfv_guidang.setVisibility(View.GONE);
                                    }
                                }
                                if (canReport == 0) {
                                    atfv_guidang.setAddVisible(View.GONE);
                                } else {
                                    atfv_guidang.setAddVisible(View.VISIBLE);
                                }

                            } else {
                                loadNonet();
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 进入聊天
     *
     */
    public void onRight2Click() {
        // Opens the task's message list for this project_task_id.
        super.onRight2Click();
        Intent intent = new Intent(context, ExcuteTaskInfomListActivity.class);
        intent.putExtra("project_task_id", myTaskUploadResult.project_task_id);
        startActivity(intent);
    }

    /**
     * 点击顶部按钮（分享）
     */
    public void onRight1Click() {
        // The top-right share button runs the same share flow as "保存并转签" on the chat page.
        super.onRight1Click();
        startToShareActivity();
    }

    private void startToShareActivity() {
        Intent share = new Intent(ShigongbaoyanExcutedRunningActivity.this, ShareUserListActivity.class);
        share.putExtra("car_title", "" + myTaskUploadResult.code_name);
        // The share type sent depends only on whether inspection_status is 2, and car_group_id
        // falls back to the stored project_group_id when the intent gave none.
        if (myTaskUploadResult.inspection_status == 2) {
            share.putExtra("car_type", "14");
        } else {
            share.putExtra("car_type", "105");
        }
        share.putExtra("car_id", "" + myTaskUploadResult.project_task_id);
        share.putExtra("car_content", myTaskUploadResult.task_name);
        if (!StringUtil.isNullOrEmpty(car_group_id)) {
            share.putExtra("car_group_id", car_group_id);
        } else {
            String projectGroupId = SpUtils.getInstance(context).get("project_group_id", null);
            share.putExtra("car_group_id", projectGroupId);
        }
        share.putExtra("project_task_id", project_task_id);
        // Before the share screen starts, records in preferences whether the user's own share is
        // still at share_status 0. The screen is started with TO_SHARE, and an OK result posts the
        // location.
        if (myTaskUploadResult.myShare != null && myTaskUploadResult.myShare.share_status == 0) {// 保存到我的任务人未执行状态
            SpUtils.getInstance(context).save("is_finish_share", true);// 记录到我的任务红包流程
        } else {
            SpUtils.getInstance(context).save("is_finish_share", false);
        }
        startActivityForResult(share, TO_SHARE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the reload, so each upload-and-share causes one refresh.
        // getData(false) rebuilds the whole page, so the uploaded pictures replace the local paths.
        if (isNeedRefresh) {
            getData(false);
            isNeedRefresh = false;
        }
        UtilLog.e("tag", "分享成功");
        // Runs only while the show_red_wcbyrw preference is true, and resets it to false at the
        // end, so the check happens once each time the flag is set. The popup appears only when
        // the server result parses to 1.
        if (project_task_id != null && SpUtils.getInstance(context).get("show_red_wcbyrw", false)) {
            redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
                @Override
                public void onIsCreateRewordOrder(String result, String unitResult) {
                    UtilLog.e("tag", "走过创建");
                    if (1 == Integer.parseInt(result)) {
                        UtilLog.e("tag", "可以创建");
                        redPaperUtil.context = context;
                        redPaperUtil.showRedPaperPW(context, ll_content);
                    }
                }
            });
            UtilLog.e("tag", "进入红包流程");
            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
            // The stored project group takes precedence, and car_group_id is used only when no
            // preference is saved.
            if (project_group_id == null && car_group_id != null) {
                project_group_id = car_group_id;
            }
            redPaperUtil.isCreateRewordOrder(context, project_group_id, "3", project_task_id);
            addPath(loc_x, loc_y, false);
            SpUtils.getInstance(context).save("show_red_wcbyrw", false);
        }
    }

    private void requestUploadAndShare() {
        final Dialog dialog = Util.createProgressDialog(context, "正在执行...");
        dialog.show();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        // Only local paths are uploaded; entries starting with "http" are already on the server.
        // All files go under the single "files" part name.
        List<File> flieList = new ArrayList<File>();
        if (picList != null && picList.size() > 0) {
            for (int i = 0; i < picList.size(); i++) {
                String picPath = picList.get(i);
                if (!picPath.startsWith("http")) {
                    flieList.add(new File(picPath));
                }
            }
        }
        List<String> fileValueList = new ArrayList<String>();
        fileValueList.add("files");

        List<List<File>> allFileList = new ArrayList<List<File>>();
        allFileList.add(flieList);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("project_task_id", project_task_id + "");
        // inspect_finish "0" saves the inspection without reporting it, unlike createBaoyan(true).
        params.put("inspect_finish", "0");
        Log.e("tag", project_task_id + "!!" + allFileList.size() + "!!" + allFileList.toString());
        params.put("inspection_comment", edt_note.getText().toString().trim());
        // taskLinkIds is sent only while links are editable. With the checkbox on and ids "12" and
        // "34" selected, it becomes the List.toString text "[12, 34]"; with the checkbox off it is
        // "[]", and with the checkbox on but nothing selected the key is left out.
        if (isCanSetLinkFloor) {
            if (mcb_guanlian_floor.getStateOn()) {
                if (Util.isListNotNull(selectLinkList) && Util.isListNotNull(selectLinkList)) {
                    List<String> selectTaskIdList = new ArrayList<String>();
                    for (LinkTaskFLoor selectLinkTask : selectLinkList) {
                        selectTaskIdList.add(selectLinkTask.project_task_id);
                    }
                    params.put("taskLinkIds", selectTaskIdList.toString());
                }
            } else {
                List<String> nullList = new ArrayList<String>();
                params.put("taskLinkIds", nullList.toString());
            }
        }
        RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.inspectTask,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        UtilLog.e("tag", error.toString());
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }
                }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dialog.dismiss();
                UtilLog.e("tag", "返回的结果" + response);
                try {
                    final JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        // The page is not rebuilt here; the flag makes onResume reload it after
                        // the share screen, so the uploaded pictures replace their local paths.
                        isNeedRefresh = true;
                        ToastUtils.shortgmsg(context, "上传成功");
                        addPath(loc_x, loc_y, false);
                        startToShareActivity();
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
    }

    @Override
    public void onReloadClick() {
        // Retries the full page load, so the whole layout is rebuilt through initPage.
        getData(false);
        super.onReloadClick();
    }

    /**
     * isOnlyRefreshFujian selects a partial refresh through refreshFujian, which keeps the
     * thumbnails and the typed note, or a full rebuild through initPage.
     */
    private void getData(final boolean isOnlyRefreshFujian) {
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> hasMap = new HashMap<String, String>();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        Gson gson = new Gson();
        // The task URL is getTaskResult followed by "/" and the id, with inspect_alone=1 as a
        // query parameter.
        String url = ConstantUtils.getTaskResult + "/" + project_task_id;
        params.addQueryStringParameter("inspect_alone", "1");
        // A cache expiry of 0 makes every GET go to the network, so returning from a child screen
        // shows the server's latest files.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                        UtilLog.e("tag", "上传的获取接口返回的数据失败" + arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.i("tag", arg0.result.toString());
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", arg0.result);
                            if (str.equals("200")) {
                                loadSuccess();
                                JSONObject msgObject = new JSONObject(msg);
                                // msg holds a JSON object whose "task" value is converted to
                                // MyTaskUploadResult, replacing the previous snapshot that all
                                // handlers read.
                                myTaskUploadResult = JsonUtils.ToGson(msgObject.getString("task"), MyTaskUploadResult.class);
                                if (isOnlyRefreshFujian) {
                                    refreshFujian();
                                } else {
                                    initPage();
                                }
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
     * Rebuilds only the archive tables, the materials and the template list from the new snapshot.
     * Pictures, users, the note and visibility are left alone, so local pictures not yet uploaded
     * survive a return from a template or signing screen.
     */
    private void refreshFujian() {
        if (Util.isListNotNull(myTaskUploadResult.bj_mimes)) {
            List<DefineFile> jianweiFileList = new ArrayList<DefineFile>();
            for (MyTaskUploadResult.JianweiTemplate currentTemplate : myTaskUploadResult.bj_mimes) {
                String template_name;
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
                jianweiFileList.add(defineFile);
            }
            atfv_guidang.setData(this, jianweiFileList);
            atfv_guidang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MyTaskUploadResult.JianweiTemplate template = myTaskUploadResult.bj_mimes.get(position);
                    String template_name;
                    if (!StringUtil.isNullOrEmpty(template.standard_id)) {
                        template_name = template.mime_name + " " + template.standard_id;
                    } else {
                        template_name = template.mime_name;
                    }
                    if (!StringUtil.isNullOrEmpty(template.special_modify_url) && template.report_status == 0) {//如果是特殊页面，且未上报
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
        }

        List<DefineFile> baoyanFileList = new ArrayList<DefineFile>();
        if (Util.isListNotNull(myTaskUploadResult.inspectFiles)) {
            for (MyTaskUploadResult.InspectFile file : myTaskUploadResult.inspectFiles) {
                if (file.type != 15 && file.type != 1) {//除了模板和图片，其余全部归为资料
                    DefineFile defineFile = new DefineFile();
                    defineFile.mime = file.mime;
                    defineFile.name = file.name;
                    defineFile.fileId = file.task_mime_id + "";
                    baoyanFileList.add(defineFile);
                }
            }
        }
        fv_baoyanziliao.setText("报验资料：");
        if (pageType == PAGE_ALL) {
            fv_baoyanziliao.setData(this, baoyanFileList, false, false, 0);
        } else {
            fv_baoyanziliao.setData(this, baoyanFileList, false, true, 4);
        }

        // The template list is refilled in place because the adapter holds this same list object.
        mobanList.clear();
        if (myTaskUploadResult.inspectFiles != null && myTaskUploadResult.inspectFiles.size() > 0) {
            for (int i = 0; i < myTaskUploadResult.inspectFiles.size(); i++) {
                if (myTaskUploadResult.inspectFiles.get(i).type == 15) {
                    mobanList.add(myTaskUploadResult.inspectFiles.get(i));
                }
            }
        }
        mobanAdapter.notifyDataSetChanged();
    }

    /**
     * 数据适配器
     */
    private class MobanAdapter extends BaseListAdapter {

        private BitmapUtils bitmapUtils = null;

        public MobanAdapter(Context context, List list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.html);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.html);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_moban, null);
                viewHolder.tv_moban_name = (TextView) convertView.findViewById(R.id.tv_moban_name);
                viewHolder.iv_moban = (ImageView) convertView.findViewById(R.id.iv_moban);
                viewHolder.iv_html_sign = (ImageView) convertView.findViewById(R.id.iv_html_sign);
                viewHolder.iv_left_bottom = (ImageView) convertView.findViewById(R.id.iv_left_bottom);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_moban_name.setText(mobanList.get(position).name);

            viewHolder.iv_html_sign.setVisibility(View.VISIBLE);
            // Archived templates, those with a non-empty template_type_id, get the archive badge.
            // Recycled rows must reset it to GONE, or a badge from an earlier row would remain.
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
            private ImageView iv_moban;
            private ImageView iv_html_sign;
            private ImageView iv_left_bottom;

        }
    }

    /**
     * Registered in regestReceiver for action "1" and unregistered in onDestroy. On each broadcast
     * it starts the reward-order check and posts the current location; the context parameter
     * shadows the activity's field and is the one used to read preferences.
     */
    public class SharedSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent arg1) {
            UtilLog.e("tag", "分享成功");
            if (project_task_id != null) {
                UtilLog.e("tag", "进入红包流程");
                String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                if (project_group_id == null && car_group_id != null) {
                    project_group_id = car_group_id;
                }
                redPaperUtil.isCreateRewordOrder(context, project_group_id, "3", project_task_id);
                addPath(loc_x, loc_y, false);
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate and clears the field, so the check
        // cannot unregister it twice.
        if (sharedSuccessReceiver != null) {
            context.unregisterReceiver(sharedSuccessReceiver);
            sharedSuccessReceiver = null;
        }

        try {
            // Stops the repeating location requests started in initMap, so fixes stop arriving
            // after the activity is gone.
            if (mlocationClient != null) {
                mlocationClient.unRegisterLocationListener(this);
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // High-accuracy mode with a 2000 ms interval keeps fixes arriving about every two seconds
        // from onCreate until onDestroy.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        // 每隔固定时间发起一次定位请求
        mlocationClient.startLocation();
    }

    // 定位接收
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Only fixes with error code 0 update loc_x (latitude) and loc_y (longitude); failed
            // fixes are logged and the previous coordinates are kept.
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();// 获取当前定位结果来源
                loc_x = amapLocation.getLatitude();
                loc_y = amapLocation.getLongitude();
                amapLocation.getAccuracy();// 获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);// 定位时间
                UtilLog.e("tag", amapLocation.getLatitude() + "--" + amapLocation.getLongitude());

            } else {
                // 显示错误信息ErrCode是错误码，errInfo是错误信息
                UtilLog.e("tag", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (TO_PICK_PHOTO == requestCode && resultCode == Activity.RESULT_OK && null != data) {
            final ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
            if (Util.isListNotNull(selectPicPathList)) {
                // A single picked picture asks whether to mark it: "否" adds it as is, while "是"
                // opens the marking screen and the marked copy arrives under TO_MARK_PIC. Several
                // picked pictures are all added unmarked.
                if (selectPicPathList.size() == 1) {
                    final String path = selectPicPathList.get(0);
                    Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyTaskUploadResult.InspectFile file = new MyTaskUploadResult.InspectFile();
                            file.mime = path;
                            file.type = 1;
                            addBaoyanPictureImageView(file);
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
                        MyTaskUploadResult.InspectFile file = new MyTaskUploadResult.InspectFile();
                        file.mime = path;
                        file.type = 1;
                        addBaoyanPictureImageView(file);
                    }
                }
            }
        } else if (TO_MARK_PIC == requestCode && resultCode == Activity.RESULT_OK && null != data) {
            List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
            MyTaskUploadResult.InspectFile file = new MyTaskUploadResult.InspectFile();
            // The marking screen returns a list, and only its first path is added as a type-1
            // picture.
            file.mime = picPathList.get(0);
            file.type = 1;
            addBaoyanPictureImageView(file);
        } else if (requestCode == TO_SHARE && resultCode == Activity.RESULT_OK) {
            UtilLog.e("tag", "分享成功");
            addPath(loc_x, loc_y, false);
        }
        // This chain is separate from the one above. Code 4 uploads the signed file returned with
        // its fileId as the "file" part to taskSign, then refreshes only the file sections.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("path");
            String fileId = data.getStringExtra("fileId");

            final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
            dialog.show();
            String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
            List<File> flieList = new ArrayList<File>();
            flieList.add(new File(path));


            List<String> fileValueList = new ArrayList<String>();
            fileValueList.add("file");

            List<List<File>> allFileList = new ArrayList<List<File>>();
            allFileList.add(flieList);

            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("project_task_id", myTaskUploadResult.project_task_id);
            params.put("task_mime_id", fileId);
            RequestQueue mQueue = Volley.newRequestQueue(context);
            MultipartRequest request = new MultipartRequest(ConstantUtils.taskSign,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialog.dismiss();
                            UtilLog.e("tag", error.toString());
                            ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                        }
                    }, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    dialog.dismiss();
                    UtilLog.e("tag", "返回的结果" + response);
                    try {
                        final JSONObject json = new JSONObject(response.toString());
                        String str = json.getString("errcode");
                        String msg = json.getString("msg");
                        if ("200".equals(str)) {

                            ToastUtils.shortgmsg(context, "上传成功");
                            getData(true);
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
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                getData(true);
            }
        } else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            getData(true);
        } else if (requestCode == TO_ADD_JIANWEI_TEMPLATE && resultCode == RESULT_OK) {
            getData(true);
        } else if (requestCode == TO_SELECT_LINK_FLOOR && resultCode == RESULT_OK) {
            if (data != null) {
                // Replaces the local link selection; it is sent to the server with the next
                // submission.
                selectLinkList = (List<LinkTaskFLoor>) data.getSerializableExtra("selectLinkList");
            }
        }
    }


    /**
     * isFinsh chooses inspect_finish "1" to report the inspection or "0" to save it. The request
     * otherwise matches requestUploadAndShare.
     */
    private void createBaoyan(boolean isFinsh) {
        final Dialog dialog = Util.createProgressDialog(context, "正在执行...");
        dialog.show();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        List<File> flieList = new ArrayList<File>();
        if (picList != null && picList.size() > 0) {
            for (int i = 0; i < picList.size(); i++) {
                String picPath = picList.get(i);
                if (!picPath.startsWith("http")) {
                    flieList.add(new File(picPath));
                }
            }
        }
        List<String> fileValueList = new ArrayList<String>();
        fileValueList.add("files");

        List<List<File>> allFileList = new ArrayList<List<File>>();
        allFileList.add(flieList);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("project_task_id", project_task_id + "");
        if (isFinsh) {
            params.put("inspect_finish", "1");
        } else {
            params.put("inspect_finish", "0");
        }

        Log.e("tag", project_task_id + "!!" + allFileList.size() + "!!" + allFileList.toString());
        params.put("inspection_comment", edt_note.getText().toString().trim());
        if (isCanSetLinkFloor) {
            if (mcb_guanlian_floor.getStateOn()) {
                if (Util.isListNotNull(selectLinkList) && Util.isListNotNull(selectLinkList)) {
                    List<String> selectTaskIdList = new ArrayList<String>();
                    for (LinkTaskFLoor selectLinkTask : selectLinkList) {
                        selectTaskIdList.add(selectLinkTask.project_task_id);
                    }
                    params.put("taskLinkIds", selectTaskIdList.toString());
                }
            } else {
                List<String> nullList = new ArrayList<String>();
                params.put("taskLinkIds", nullList.toString());
            }
        }
        RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.inspectTask,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        UtilLog.e("tag", error.toString());
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }
                }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dialog.dismiss();
                UtilLog.e("tag", "返回的结果" + response);
                try {
                    final JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {

                        ToastUtils.shortgmsg(context, "上传成功");
                        // Passing true makes addPath finish the activity, after the location post
                        // completes or at once when no post is needed. The caller receives
                        // RESULT_OK with project_task_id and, when known, car_group_id.
                        addPath(loc_x, loc_y, true);
                        Intent intent = getIntent();
                        intent.putExtra("project_task_id", project_task_id);
                        if (car_group_id != null) {
                            intent.putExtra("car_group_id", car_group_id);
                        }
                        UtilLog.e("tag", "上报监理成功" + project_task_id);
                        setResult(Activity.RESULT_OK, intent);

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
    }

    private void regestReceiver() {
        sharedSuccessReceiver = new SharedSuccessReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the action string "1"; the receiver is unregistered in onDestroy.
        intentFilter.addAction("1");
        context.registerReceiver(sharedSuccessReceiver,
                intentFilter);
    }

    class PersonAdapter extends BaseListAdapter<MyTaskUploadResult.User> {
        BitmapUtils bitmapUtils;

        public PersonAdapter(Context context, List<MyTaskUploadResult.User> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
        }

        @SuppressLint("NewApi")
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_head_icon,
                        null);
                viewHolder = new ViewHolder();

                viewHolder.tv = (TextView) convertView
                        .findViewById(R.id.tv_name_base_item_head_icon);
                viewHolder.cir = (CircleImageView) convertView
                        .findViewById(R.id.civ_base_item_head_icon);
                viewHolder.ll = (LinearLayout) convertView
                        .findViewById(R.id.ll_parent_base_item_head_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            MyTaskUploadResult.User user = list.get(position);

            bitmapUtils.display(viewHolder.cir, user.user_pic);
            // A user whose is_finish is 0 gets a half-transparent avatar. Recycled views must
            // reset alpha to 1.0 for the others, or the dimming would carry over.
            if (user.is_finish == 0) {
                viewHolder.cir.setAlpha(0.5f);
            } else {
                viewHolder.cir.setAlpha(1.0f);
            }
            viewHolder.tv.setText(user.name);
            return convertView;
        }

        class ViewHolder {
            TextView tv;
            CircleImageView cir;
            LinearLayout ll;

        }

    }

    /**
     * Serializable pair of a task_mime_id and a mime string.
     */
    class DeleteFile implements Serializable {
        public String task_mime_id;
        public String mime;

        public DeleteFile(String task_mime_id, String mime) {
            this.task_mime_id = task_mime_id;
            this.mime = mime;
        }
    }

    /**
     * 上传定位
     */
    private void addPath(double loc_x, double loc_y, boolean isFinishActivity) {
        // Only the units for which Util.isCurrentUnitIsJianli or isCurrentUnitIsShigongfang
        // returns true post a location. For any other unit, or when no fix has arrived (both
        // coordinates 0), nothing is sent, and the activity finishes at once when isFinishActivity
        // asks for it.
        if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            if (loc_x == 0 && loc_y == 0) {
                if (isFinishActivity) {
                    finish();
                }
            } else {
                String url = ConstantUtils.addPath;
                final Dialog dialog = Util.createProgressDialog(context, "...");
                Util.showDialog(dialog, context);
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addHeader("Authorization", SpUtils.getInstance(context).
                        getString("token", ""));
                Map<String, String> hasMap = new HashMap<String, String>();
                // Fills the group from preferences when the field is empty and keeps it in the
                // field for later calls.
                if (StringUtil.isNullOrEmpty(car_group_id)) {
                    car_group_id = SpUtils.getInstance(context).get("project_group_id", "");
                }
                hasMap.put("project_group_id", car_group_id);
                // The body is JSON with location as "latitude,longitude", so a fix at 30.5 and
                // 114.3 is sent as "30.5,114.3", together with module "3" and the task id as
                // module_id.
                hasMap.put("location", loc_x + "," + loc_y);
                hasMap.put("module", "3");
                if (myTaskUploadResult != null) {
                    hasMap.put("module_id", myTaskUploadResult.project_task_id);
                } else {
                    hasMap.put("module_id", project_task_id);
                }

                try {
                    params.setBodyEntity(new StringEntity(JsonUtils.toJSonStr(hasMap), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                UtilLog.e("tag", car_group_id + "--" + hasMap.get("module_id") + "--" + car_group_id);
                httpUtils.send(HttpRequest.HttpMethod.POST, url,
                        params, new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                UtilLog.e("tag", "返回的结果" + responseInfo.result);
                                dialog.dismiss();
                                try {
                                    JSONObject json = new JSONObject(responseInfo.result);
                                    String str = json.getString("errcode");
                                    String msg = json.getString("msg");
                                    if (str.equals("200")) {
                                        ToastUtils.shortgmsg(context, "添加轨迹成功");
                                    } else {
                                        ToastUtils.imgmsg(context, msg, false);
                                    }
                                    // The activity finishes on both server success and error
                                    // codes, and the failure callback also finishes it, so a
                                    // failed location upload does not block leaving after a
                                    // report.
                                    if (isFinishActivity) {
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                ToastUtils.imgmsg(context, "添加轨迹失败", false);
                                dialog.dismiss();
                                if (isFinishActivity) {
                                    finish();
                                }

                            }
                        });
            }
        } else {
            if (isFinishActivity) {
                finish();
            }
        }
    }


    /**
     * 删除文件
     */
    private void requstDeleteFile(List<String> task_mime_ids, final int index, final MyTaskUploadResult.InspectFile file, final boolean isDeletePic) {
        // Deletes server files by id, with the ids sent as the List.toString text, for example
        // "[88]". HttpUtils gets 100000 as its timeout argument. Only on errcode 200 does it
        // update the screen and the snapshot.
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils(100000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("task_mime_ids", task_mime_ids.toString());
        http.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.deleteInspectFiles,
                params, new
                        RequestCallBack<String>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                dialog.dismiss();
                                ToastUtils.shortgmsg(context, context
                                        .getResources().getString(R.string.net_error));
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                try {
                                    dialog.dismiss();
                                    JSONObject jsonObject = new JSONObject(arg0.result);
                                    String str = jsonObject.getString("errcode");
                                    String msg = jsonObject.getString("msg");
                                    UtilLog.e("tag", msg);
                                    if (Integer.parseInt(str) == 200) {
                                        // For a picture, the thumbnail and picList entry at index
                                        // are removed and the remaining tags renumbered. For a
                                        // template, it leaves mobanList and the add button shows
                                        // again. In both cases the same object is removed from
                                        // myTaskUploadResult.inspectFiles.
                                        if (isDeletePic) {
                                            ll_baoyan_pic.removeViewAt(index);
                                            picList.remove(index);
                                            for (int i = 0; i < ll_baoyan_pic.getChildCount(); i++) {
                                                ll_baoyan_pic.getChildAt(i).setTag(i);
                                            }
                                            myTaskUploadResult.inspectFiles.remove(file);
                                        } else {
                                            myTaskUploadResult.inspectFiles.remove(file);
                                            mobanList.remove(file);
                                            mobanAdapter.notifyDataSetChanged();
                                            iv_add_moban_jianli.setVisibility(View.VISIBLE);
                                        }
                                        ToastUtils.shortgmsg(context, "删除成功");

                                    } else {
                                        ToastUtils.shortgmsg(context, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * 清除签名
     */
    private void requstClearSign(String task_mime_id) {
        // Clears one template's signature with a DELETE to clearInspectTemplate followed by "/"
        // and the task_mime_id. Success only shows a toast; the template list is not reloaded.
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils(100000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        http.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.clearInspectTemplate + "/" + task_mime_id,
                params, new
                        RequestCallBack<String>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                dialog.dismiss();
                                ToastUtils.shortgmsg(context, context
                                        .getResources().getString(R.string.net_error));
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                try {
                                    dialog.dismiss();
                                    JSONObject jsonObject = new JSONObject(arg0.result);
                                    String str = jsonObject.getString("errcode");
                                    String msg = jsonObject.getString("msg");
                                    UtilLog.e("tag", msg);
                                    if (Integer.parseInt(str) == 200) {
                                        ToastUtils.shortgmsg(context, "清除签字成功");
                                    } else {
                                        ToastUtils.shortgmsg(context, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * 首次分享完成
     */
    private void requestFinishShareAndNewBaoyan() {
        // Sends a PUT to finishTaskShare with a JSON body holding only project_task_id. The report
        // through createBaoyan(true) is chained into the success branch, so a network failure or a
        // non-200 errcode stops the report from being sent.
        String url = ConstantUtils.finishTaskShare;
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("project_task_id", myTaskUploadResult.project_task_id);
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.PUT, url, params, new
                RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context
                                .getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            if (Integer.parseInt(str) == 200) {
                                ToastUtils.shortgmsg(context, "完成任务分享成功");
                                createBaoyan(true);
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
