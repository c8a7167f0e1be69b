/*
 * Screen where a user writes, signs and submits a reply to one notice, or rejects it, sending it
 * to the recheck or output endpoint. onCreate copies intent extras and stored preferences into
 * fields, finds the views, wires the listeners, and then initDatas picks the visible action panel
 * from informType, level and status and draws the server's existing pictures. Pictures the user
 * adds come back through onActivityResult into addPictureImageView, which keeps
 * pictureFilePathList, upLoadFilePathList and the thumbnail strip in step. Server pictures removed
 * by long press are collected in deleteNetIdList. getSignature fills picPath with a downloaded or
 * newly drawn signature. sendNotice, handleReject or the forwarding screen then send the text,
 * local pictures, signature and deletions.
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
import android.widget.AdapterView;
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
import com.mellania.ejianli.bean.NoticeDetailInfo;
import com.mellania.ejianli.bean.ReplyFile;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.model.InformOutputModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.ui.inform.InformReplyZhuanqianListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OutPutActivity extends BaseActivity {

    private TextView tv_zongjian_xiaoxiang,tv_management;// 总监销项
    private TextView tv_gongchengsh_pass, tv_reject;
    private EditText edt_detail_content;
    private BitmapUtils bitmapUtils;
    /**
     * Filled from the intent in fetchIntent; notice_id identifies the notice in each submission,
     * and user_id is compared with the local user to choose between the recheck and output
     * endpoints.
     */
    private String company_name, user_id, recheck_content, ziliao_num, unit_name, reply_time, notice_id;
    /**
     * Where this screen was opened from, taken from the intent with default 0; together with level
     * and status it decides which panel initDatas shows and which endpoint the pass button uses.
     */
    private int informType;
    /**
     * The stored userlevel preference, not an intent extra; it is compared with "3" to pick
     * endpoints and the signature label.
     */
    private String type;
    private TextView tv_num_ziliao, tv_group_name, tv_unit_name;
    private LinearLayout ll_zongjian, ll_gongchengshi;
    private ImageView iv_sign, iv_sign_icon;

    private ImageView iv_inform_add_img;
    private LinearLayout ll_inform_img_list;
    private HorizontalScrollView hsv_img_list;

    /**
     * Request codes for onActivityResult; each is distinct so the result switch can tell them
     * apart.
     */
    private static final int TO_PICK_PHOTO = 1;
    private static final int TO_SIGN = 6;

    /**
     * Local path of the signature image, set by a TO_SIGN result or a successful download in
     * getSignature; while it is null or empty, isLegal and sendNotice block every submission.
     */
    private String picPath;
    /**
     * Reused for each submission: sendNotice clears it and puts the single signature file in, as
     * the second file group.
     */
    private List<File> signFile = new ArrayList<>();
    /**
     * Local picture paths to upload, in the order they were added; only onActivityResult adds to
     * it, so server pictures never appear here.
     */
    private List<String> upLoadFilePathList = new ArrayList<String>();
    /**
     * One entry per thumbnail in ll_inform_img_list at the same position, with server URLs first
     * and local paths after them; each thumbnail's tag is its index in this list.
     */
    private List<String> pictureFilePathList = new ArrayList<String>();

    /**
     * Server pictures of the notice, from the intent; they stay index-aligned with the leading
     * entries of pictureFilePathList because deleted entries are removed here too.
     */
    private ArrayList<NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes> outputMimes;

    /**
     * Endpoint of the last chosen action; handleReject compares it with recheckNoticeV2 to derive
     * the request type.
     */
    private String url;

    /**
     * Built on the first pass click that needs it and reused on later clicks.
     */
    private Dialog selectDialog;

    /**
     * Main-thread handler that defers scrolling the strip until after the code that added a
     * thumbnail has returned.
     */
    private Handler handler = new Handler();
    private String car_title;
    private String car_group_id;
    /**
     * Notice status from the intent, default 0; the values 6, 7 and 8 are compared in initDatas,
     * the pass button, handleReject and isCanDeleteNetPic.
     */
    private int status;
    /**
     * Server URL of an existing recheck signature; it is shown only in the read-only layout.
     */
    private String sign_recheck;
    /**
     * User ids compared with the stored user_id preference in isCanDeleteNetPic.
     */
    private String recheck_user, output_user;

    /**
     * Computed once at the end of initDatas; long-press deletion of server pictures requires it.
     */
    private boolean isCanDeleteNetPic = false;
    /**
     * Ids of server pictures removed by long press; they are sent in toString form, so ids 12 and
     * 15 give "[12, 15]".
     */
    private List<String> deleteNetIdList = new ArrayList<>();

    /**
     * Created on the first reject and reused after that.
     */
    private InformOutputModel informOutputModel;
    private static final int TO_MARK_PIC = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.notice_reply);
        // Registered so that a successful sendNotice can close this screen together with the
        // others through finishAll.
        ActivityCollector.addActivity(this);

        // The order matters: initDatas reads the fields set by fetchIntent and the views found by
        // bindViews, and its last step reads panel visibility that it set itself.
        fetchIntent();

        bindViews();

        bindListeners();

        initDatas();
    }

    /**
     * Copies intent extras and preferences into fields; string extras that are absent stay null
     * and absent ints become 0.
     */
    private void fetchIntent() {
        SpUtils.getInstance(context).get("project_name", "");

        Intent intent = getIntent();
        reply_time = intent.getStringExtra("reply_time");
        ziliao_num = intent.getStringExtra("ziliao_num");
        notice_id = intent.getStringExtra("notice_id");
        company_name = intent.getStringExtra("name");
        user_id = intent.getStringExtra("user_id");
        recheck_content = intent.getStringExtra("recheck_content");
        outputMimes = (ArrayList<NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes>) intent
                .getSerializableExtra("outputMimes");

        informType = intent.getIntExtra("informType", 0);// 从通知回复详情跳转过来的type

        type = SpUtils.getInstance(context).get("userlevel", "");
        car_title = intent.getStringExtra("car_title");
        car_group_id = intent.getStringExtra("car_group_id");
        status = intent.getIntExtra("status", 0);

        sign_recheck = intent.getStringExtra("sign_recheck");
        recheck_user = intent.getStringExtra("recheck_user");
        output_user = intent.getStringExtra("output_user");

        Log.e("tag", "type" + type);
    }

    private void bindViews() {

        edt_detail_content = (EditText) findViewById(R.id.edt_detail_content);
        tv_num_ziliao = (TextView) findViewById(R.id.tv_num_ziliao);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        iv_sign_icon = (ImageView) findViewById(R.id.iv_sign_icon);

        ll_inform_img_list = (LinearLayout) findViewById(R.id.ll_inform_img_list);
        hsv_img_list = (HorizontalScrollView) findViewById(R.id.hsv_img_list);
        iv_inform_add_img = (ImageView) findViewById(R.id.iv_inform_add_img);

        ll_zongjian = (LinearLayout) findViewById(R.id.ll_opetate_zongjian);
        ll_gongchengshi = (LinearLayout) findViewById(R.id.ll_opetate_gongchengshi);

        tv_zongjian_xiaoxiang = (TextView) findViewById(R.id.tv_zongjian_xiaoxiang);
        tv_management = (TextView) findViewById(R.id.tv_management);
        tv_gongchengsh_pass = (TextView) findViewById(R.id.tv_gongchengsh_pass);
        tv_reject = (TextView) findViewById(R.id.tv_reject);
    }

    /**
     * Wires five interactive views; tv_zongjian_xiaoxiang goes to this activity's onClick, and the
     * other four get inline listeners.
     */
    private void bindListeners() {
        tv_zongjian_xiaoxiang.setOnClickListener(this);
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

        tv_gongchengsh_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent or forwarded until a signature and non-empty text exist.
                if (isLegal()) {

                    int level = Util.parseInt(SpUtils.getInstance(context).getString("level", ""));
                    // 其他时候
                    if (informType == 2 && level != 2) {
                        // informType 2 with a level other than 2 submits as a recheck with type 1,
                        // which sends the text as recheck_content.
                        url = ConstantUtils.recheckNoticeV2;
                        sendNotice(url, 1);
                    } else {
                        // 销项时候
                        if (status == (6)) {
                            // Status 6 submits straight to the output endpoint with type 2 and
                            // skips the choice dialog.
                            url = ConstantUtils.outputNoticeV2;
                            sendNotice(url, 2);
                        } else {
                            // The dialog is built once; its listener reads the current fields at
                            // click time, so reusing it sees the latest text, signature and
                            // pictures.
                            if (selectDialog == null) {
                                List<String> itemList = new ArrayList<>();
                                itemList.add("自己销项");
                                itemList.add("由负责人销项");
                                selectDialog = Util.createSelectDialog(context, "提示", itemList,
                                        new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                                    long id) {
                                                selectDialog.dismiss();
                                                // The first item submits here as output; any other
                                                // item hands the reply to
                                                // InformReplyZhuanqianListActivity instead of
                                                // sending it.
                                                if (position == 0) {
                                                    url = ConstantUtils.outputNoticeV2;
                                                    sendNotice(url, 2);
                                                } else {
                                                    if (isLegal()) {
                                                        Intent share = new Intent(context,
                                                                InformReplyZhuanqianListActivity.class);
                                                        share.putExtra("car_title", car_title);
                                                        share.putExtra("car_type", "0");
                                                        share.putExtra("car_id", "" + notice_id);
                                                        share.putExtra("car_group_id", car_group_id);
                                                        share.putExtra("car_content", edt_detail_content.getText()
                                                                .toString().trim());
                                                        share.putExtra("informXiaoxiangSignPicPath", picPath);
                                                        String unitId = SpUtils.getInstance(context).getString(
                                                                "unit_id", "");
                                                        share.putExtra("unitId", unitId);

                                                        // Only local paths are forwarded; entries starting
                                                        // with http are filtered out.
                                                        List<String> informUpLoadFilePathList = new ArrayList<>();
                                                        for (String path : upLoadFilePathList) {
                                                            if (!path.startsWith("http")) {
                                                                informUpLoadFilePathList.add(path);
                                                            }
                                                        }
                                                        share.putExtra("informUpLoadFilePathList",
                                                                (Serializable) informUpLoadFilePathList);

                                                        // Deleted server picture ids are forwarded only when
                                                        // any exist, in the bracketed toString form.
                                                        if (Util.isListNotNull(deleteNetIdList)) {
                                                            share.putExtra("informDelMimeIds",
                                                                    deleteNetIdList.toString());
                                                        }

                                                        startActivity(share);
                                                    }
                                                }

                                            }
                                        });
                            }

                            Util.showDialog(selectDialog, context);
                        }
                    }
                }
            }
        });

        tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleReject();
            }
        });
    }

    /**
     * Checks the signature first and then the text, toasts only the first missing item and returns
     * false, so the pass, forward and reject paths stop before any request.
     */
    private boolean isLegal() {
        boolean isLegal = false;
        if (StringUtil.isNullOrEmpty(picPath)) {
            Toast.makeText(context, "您还没有签名", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isNullOrEmpty("" + edt_detail_content.getText().toString().trim())) {
            Toast.makeText(context, "复查意见不能为空", Toast.LENGTH_SHORT).show();
        } else {
            isLegal = true;
        }

        return isLegal;
    }

    /**
     * Opens the picker; the chosen paths come back in onActivityResult under TO_PICK_PHOTO.
     */
    private void ShowImagePicker() {
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_PICK_PHOTO:

                    ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        // A single picture first offers marking; picking several adds them all
                        // unmarked.
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            // One button adds the picture as picked, and the other opens
                            // BasePicMarkActivity, whose result returns under TO_MARK_PIC.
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

                case TO_SIGN:

                    picPath = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);

                    break;

                case TO_MARK_PIC:

                    // Only the first returned path is used; the marked copy is added in place of
                    // the original, which was not added when marking was chosen.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    upLoadFilePathList.add(picPathList.get(0));
                    addPictureImageView(picPathList.get(0));

                    break;
                default:
                    break;
            }
        }
    }

    private void initDatas() {
        setBaseTitle("销项通知单");
        String user_type_id = SpUtils.getInstance(context).getString("user_type_id", "");
        // Created before the server pictures are drawn below, because addPictureImageView uses it
        // for http paths.
        bitmapUtils = new BitmapUtils(context);
        // 配置图片加载中、加载失败的图片。
        bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);

        // Level 2 shows ll_zongjian for informType 1, 2 and 4; other levels show ll_gongchengshi,
        // except informType 2 with status 6, which hides both panels; any other informType shows
        // ll_zongjian.
        int level = Util.parseInt(SpUtils.getInstance(context).getString("level", ""));

        if (informType == 1 || informType == 4) {
            if (level == 2) {
                ll_zongjian.setVisibility(View.VISIBLE);
                ll_gongchengshi.setVisibility(View.GONE);
            } else {
                ll_zongjian.setVisibility(View.GONE);
                ll_gongchengshi.setVisibility(View.VISIBLE);
            }

        } else if (informType == 2) {

            if (level == 2) {
                ll_zongjian.setVisibility(View.VISIBLE);
                ll_gongchengshi.setVisibility(View.GONE);
            } else {
                // Read-only layout: buttons, editing, picture adding and signing are hidden, and
                // the server's recheck signature is shown if present; hiding the add button also
                // blocks long-press deletion of server pictures.
                if (status == 6 && informType == 2) {
                    ll_zongjian.setVisibility(View.GONE);
                    ll_gongchengshi.setVisibility(View.GONE);

                    tv_reject.setVisibility(View.GONE);
                    tv_gongchengsh_pass.setVisibility(View.GONE);
                    edt_detail_content.setEnabled(false);
                    iv_inform_add_img.setVisibility(View.GONE);
                    iv_sign.setVisibility(View.GONE);

                    if (!StringUtil.isNullOrEmpty(sign_recheck)) {
                        bitmapUtils.display(iv_sign_icon, sign_recheck);
                    }

                } else {
                    ll_zongjian.setVisibility(View.GONE);
                    ll_gongchengshi.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ll_zongjian.setVisibility(View.VISIBLE);
            ll_gongchengshi.setVisibility(View.GONE);
        }

        // Server pictures are drawn first so their thumbnail indexes match outputMimes positions;
        // they are not added to upLoadFilePathList.
        if (Util.isListNotNull(outputMimes)) {
            for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : outputMimes) {
                addPictureImageView(file.mime);
            }
        }

        if (!StringUtil.isNullOrEmpty(recheck_content)) {
            edt_detail_content.setText(recheck_content);
        }

        if (!StringUtil.isNullOrEmpty(ziliao_num)) {
            tv_num_ziliao.setText(ziliao_num);
        }

        unit_name = SpUtils.getInstance(context).get("unit_name", "");

        if (!StringUtil.isNullOrEmpty(unit_name)) {
            tv_unit_name.setText(unit_name);
        }

        String project_group_name = SpUtils.getInstance(context).getString("project_group_name", "");
        if (!StringUtil.isNullOrEmpty(project_group_name)) {
            tv_group_name.setText(project_group_name);
        }

        if (Integer.parseInt(type) == 3) {
            tv_management.setText("监理工程师（签名）:");
        } else {
            tv_management.setText("总监理工程师（签名）:");
        }

        // This must run after the panel visibility above is set, since the result depends on which
        // panel shows.
        isCanDeleteNetPic = isCanDeleteNetPic();
    }

    /**
     * Handles tv_zongjian_xiaoxiang. With type "3" it sends a recheck only when the stored
     * localuserid equals user_id, and otherwise does nothing. Any other type sends an output with
     * type 2.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_zongjian_xiaoxiang:
                String localUserId = SpUtils.getInstance(context).get("localuserid", "");
                if (localUserId.equals(user_id) && type.equals("3")) {
                    url = ConstantUtils.recheckNoticeV2;
                    sendNotice(url, 1);
                } else {
                    if (!type.equals("3")) {
                        url = ConstantUtils.outputNoticeV2;
                        sendNotice(url, 2);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Appends one thumbnail to the strip and records its path; the parameter picPath shadows the
     * signature field, so here it is the picture's path or URL.
     */
    private void addPictureImageView(final String picPath) {
        // Added before the tag is set below, so the tag equals this entry's index.
        pictureFilePathList.add(picPath);

        final View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_is_upload_sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_is_upload_sign.setVisibility(View.GONE);

        // Thumbnails are 60 dp square with a 10 dp gap on the right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
                Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);

        if (picPath.startsWith("http")) {
            bitmapUtils.display(iv, picPath);
        } else {
            ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        }
        ll_inform_img_list.addView(view, params);

        // Posted so the scroll runs after this call returns and the new child is in the strip,
        // keeping the newest picture in view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_img_list.fullScroll(View.FOCUS_RIGHT);
            }
        });

        // The tag is the index into pictureFilePathList; after each deletion all remaining tags
        // are rewritten to match their new positions.
        view.setTag(pictureFilePathList.size() - 1);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 删除对应的图片
                if (!picPath.startsWith("http")) {
                    // Local pictures can always be deleted; server pictures are deletable only
                    // under the check further down.
                    new AlertDialog.Builder(context).setTitle("是否删除？")
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The tag is read at click time, so earlier deletions that
                                    // renumbered the tags are respected.
                                    int index = (Integer) view.getTag();

                                    String filePath = pictureFilePathList.get(index);
                                    File file = new File(filePath);
                                    // For names starting with "1_", each upload path containing
                                    // the text between the first and second underscore is removed;
                                    // for example "1_abc.png" gives "abc" and drops every path
                                    // containing "abc".
                                    if (file.getName().startsWith("1_")) {
                                        String[] arr = file.getName().split("\\.");
                                        String[] picNameArr = arr[0].split("_");
                                        for (int i = 0; i < upLoadFilePathList.size(); i++) {
                                            String name = upLoadFilePathList.get(i);
                                            if (name.contains(picNameArr[1])) {
                                                upLoadFilePathList.remove(i);
                                                i--;
                                            }
                                        }
                                    } else {
                                        // Otherwise the upload index is the view index minus the
                                        // server picture count, since server thumbnails come
                                        // first; with 2 server pictures, view index 3 maps to
                                        // upload index 1.
                                        if (Util.isListNotNull(outputMimes)) {
                                            upLoadFilePathList.remove(index - outputMimes.size());
                                        } else {
                                            upLoadFilePathList.remove(index);
                                        }
                                    }

                                    // The view, the path list and the tags are updated together so
                                    // all three stay index-aligned.
                                    ll_inform_img_list.removeViewAt(index);
                                    pictureFilePathList.remove(index);

                                    for (int i = 0; i < ll_inform_img_list.getChildCount(); i++) {
                                        View view = ll_inform_img_list.getChildAt(i);
                                        view.setTag(i);
                                    }
                                }
                            }).show();
                } else {
                    // 继续判断
                    if (iv_inform_add_img.getVisibility() == View.VISIBLE && isCanDeleteNetPic) {
                        // Server pictures need the add button visible and isCanDeleteNetPic true;
                        // otherwise the long press does nothing but is still consumed.
                        new AlertDialog.Builder(context).setTitle("是否删除？")
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        int index = (Integer) view.getTag();

                                        String s = pictureFilePathList.get(index);
                                        // Server thumbnails occupy the first outputMimes.size()
                                        // positions, so the same index addresses outputMimes; the
                                        // id is queued for deletion and the entry is dropped so
                                        // later indexes stay aligned.
                                        NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes currentNetFile = outputMimes
                                                .get(index);
                                        deleteNetIdList.add("" + currentNetFile.getNotice_mime_id());
                                        outputMimes.remove(index);

                                        ll_inform_img_list.removeViewAt(index);
                                        pictureFilePathList.remove(index);

                                        for (int i = 0; i < ll_inform_img_list.getChildCount(); i++) {
                                            View view = ll_inform_img_list.getChildAt(i);
                                            view.setTag(i);
                                        }
                                    }
                                }).show();
                    }
                }

                // Returning true consumes the long press in every branch.
                return true;
            }
        });
    }

    /**
     * Sends one multipart request. A type of 1 sends the text as recheck_content and any other
     * value sends it as output_content; is_reject is always "0". The parameter type shadows the
     * field of the same name.
     */
    private void sendNotice(final String url, final int type) {
        final String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        List<String> fileValueList = new ArrayList<>();

        // Part names pair by position with allFileList: "imgs" with the local pictures and "sign"
        // with the signature file; the picture group is added even when it is empty.
        fileValueList.add("imgs");
        fileValueList.add("sign");

        List<List<File>> allFileList = new ArrayList<>();
        List<File> uploadFileList = new ArrayList<>();
        for (String path : upLoadFilePathList) {
            uploadFileList.add(new File(path));
        }

        allFileList.add(uploadFileList);
        UtilLog.e("tag", upLoadFilePathList.toString());

        // Signature and text are checked again here because the onClick route reaches this method
        // without calling isLegal.
        if (StringUtil.isNullOrEmpty(picPath)) {
            Toast.makeText(context, "您还没有签名", Toast.LENGTH_SHORT).show();
        } else {
            if (picPath != null) {
                signFile.clear();
                signFile.add(new File(picPath));
                allFileList.add(signFile);
            }

            Map<String, Object> params = new HashMap<String, Object>();
            // notice_id is left out of the parameters when the intent had none.
            if (notice_id != null) {
                params.put("notice_id", notice_id);
            }
            if (StringUtil.isNullOrEmpty("" + edt_detail_content.getText().toString().trim())) {
                Toast.makeText(context, "复查意见不能为空", Toast.LENGTH_SHORT).show();
            } else {

                if (type == 1) {
                    params.put("recheck_content", "" + edt_detail_content.getText().toString().trim());
                } else {
                    params.put("output_content", "" + edt_detail_content.getText().toString().trim());
                }

                // delMimeIds is sent only when server pictures were removed.
                if (Util.isListNotNull(deleteNetIdList)) {
                    params.put("delMimeIds", deleteNetIdList.toString());
                }

                params.put("is_reject", "0");

                final Dialog dialog = Util.createProgressDialog(context, "正在操作...");
                dialog.show();
                // A fresh queue is created for each submission, and both callbacks stop it after
                // the single response.
                final RequestQueue mQueue = Volley.newRequestQueue(context);

                MultipartRequest request = new MultipartRequest(url, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        mQueue.stop();
                        UtilLog.e("tag", error.toString());
                        Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT)
                                .show();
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

                            // errcode "200" counts as success: the result carries notice_id, and
                            // then every activity in ActivityCollector is finished, including this
                            // one. Any other code shows the server's msg, and JSON errors are only
                            // printed.
                            if ("200".equals(str)) {
                                Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.putExtra("notice_id", notice_id);
                                setResult(RESULT_OK, intent);

                                ActivityCollector.finishAll();

                            } else {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, fileValueList, allFileList, params) {
                    // The Authorization header carries the stored token.
                    @Override
                    public Map<String, String> getHeaders()
                            throws AuthFailureError {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Authorization", token);
                        return map;
                    }
                };
                mQueue.add(request);
            }
        }
    }

    /**
     * 获取用户的签名点
     */
    private void getSignature() {

        // Fetches the user's stored signature. A failed request or an empty signature opens
        // BaseSignatureActivity to draw one, with the result under TO_SIGN; an errcode other than
        // "200" only shows a toast.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(this).getString("token", "");
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

                Intent intent = new Intent(context, BaseSignatureActivity.class);
                startActivityForResult(intent, TO_SIGN);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getUserSignature", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (str.equals("200")) {
                        // The msg field holds the signature record as JSON, which JsonUtils
                        // parses.
                        SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
                        HttpUtils httpUtils = new HttpUtils();
                        if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(intent, TO_SIGN);
                        } else {
                            /*******
                             * 下载是否成功判断
                             */
                            final String path = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                            // The file name is the current time in milliseconds, so each download
                            // gets a new file under UtilVar.TEMPLATE_SIGNATURE; an existing file
                            // with that name is deleted first.
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                            // picPath is set only when the download succeeds; a failure clears it
                            // and falls back to drawing a signature.
                            httpUtils.download(signature.getSignature(), path, true, false, new RequestCallBack<File>() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {

                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    Log.e("TAG", "BaseSignatureManage下载失败==");
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    startActivityForResult(intent, TO_SIGN);
                                    picPath = "";
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> fileInfo) {
                                    picPath = path;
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
     * 处理驳回
     */
    private void handleReject() {
        // Sends a reject through InformOutputModel after the same checks as a pass; only local
        // picture paths are sent.
        if (isLegal()) {
            if (informOutputModel == null) {
                informOutputModel = new InformOutputModel();
            }

            List<String> informUpLoadFilePathList = new ArrayList<>();
            for (String path : upLoadFilePathList) {
                if (!path.startsWith("http")) {
                    informUpLoadFilePathList.add(path);
                }
            }

            // With ll_zongjian showing, type "3" rejects to recheck only for the notice's user_id
            // and otherwise returns without sending, while any other type uses output. Without
            // that panel, status 6 with informType other than 2 uses output and anything else uses
            // recheck.
            if (ll_zongjian.getVisibility() == View.VISIBLE) {
                String localUserId = SpUtils.getInstance(context).get("localuserid", "");
                if (localUserId.equals(user_id) && type.equals("3")) {
                    url = ConstantUtils.recheckNoticeV2;
                } else if (!type.equals("3")) {
                    url = ConstantUtils.outputNoticeV2;
                } else {
                    return;
                }
            } else if (status == 6 && informType != 2) {
                url = ConstantUtils.outputNoticeV2;
            } else {
                url = ConstantUtils.recheckNoticeV2;
            }

            int type;
            // The type is 1 for the recheck endpoint and 2 for output, matching sendNotice's
            // meaning.
            if (url.equals(ConstantUtils.recheckNoticeV2)) {
                type = 1;
            } else {
                type = 2;
            }

            // deleteNetIdList is passed in toString form even when empty, which gives "[]".
            informOutputModel.requestReject(context, url, type, notice_id, informUpLoadFilePathList, picPath,
                    edt_detail_content.getText().toString().trim(), deleteNetIdList.toString(),
                    new OnRequestListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // On success the original intent is returned with RESULT_OK and only
                            // this activity closes, unlike sendNotice.
                            Intent intent = getIntent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onError(String msg) {

                        }

                        @Override
                        public void onTimeOut(String msg) {

                        }
                    });
        }
    }

    /**
     * 是否可以删除服务器网络图片
     */
    private boolean isCanDeleteNetPic() {
        // Reads the stored user_id preference and follows a panel and type split like
        // handleReject's. The recheck side allows deletion when that user is recheck_user at
        // status 7, and the output side when the user is output_user at status 8. With neither
        // panel visible it returns false.
        boolean isCanDelete = false;
        String currentUserId = SpUtils.getInstance(context).getString("user_id", "");
        if (ll_zongjian.getVisibility() == View.VISIBLE) {
            if (currentUserId.equals(user_id) && type.equals("3")) {
                if (currentUserId.equals(recheck_user) && status == 7) {
                    isCanDelete = true;
                }
            } else {
                if (!type.equals("3")) {
                    if (currentUserId.equals(output_user) && status == 8) {
                        isCanDelete = true;
                    }
                }
            }
        } else if (ll_gongchengshi.getVisibility() == View.VISIBLE) {
            if (status == 6 && informType != 2) {
                if (currentUserId.equals(output_user) && status == 8) {
                    isCanDelete = true;
                }
            } else {
                if (currentUserId.equals(recheck_user) && status == 7) {
                    isCanDelete = true;
                }
            }
        }

        return isCanDelete;
    }

    /**
     * List adapter for reply entries: each row shows the replier's name, the reply text and one
     * link for each non-empty attachment group.
     */
    class MyAdapter extends BaseListAdapter<InformDetailsResult.Reply> {

        public MyAdapter(Context context, List<InformDetailsResult.Reply> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: the holder caches the views found at inflation on the row's tag.
            ViewHolder viewHolder = null;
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

            final InformDetailsResult.Reply reply = list.get(position);
            if (!StringUtil.isNullOrEmpty(reply.name)) {
                viewHolder.tv_tag.setText(reply.name + "回复内容:");
            } else {
                viewHolder.tv_tag.setText("回复内容:");
            }

            viewHolder.tv_content.setText(reply.reply_content);

            final ArrayList<ReplyFile> imgList = new ArrayList<ReplyFile>();;
            final List<ReplyFile> shipinList = new ArrayList<>();
            final List<ReplyFile> yinpinList = new ArrayList<>();
            final List<ReplyFile> wordList = new ArrayList<>();
            final List<ReplyFile> pdfList = new ArrayList<>();
            final List<ReplyFile> xlsList = new ArrayList<>();

            // Attachments are grouped by the type codes noted beside each case; codes other than 1
            // to 5 and 9 are dropped, but the file area still shows whenever the reply has any
            // attachment.
            if (reply.replyMimes != null && reply.replyMimes.size() > 0) {
                for (ReplyFile myFile : reply.replyMimes) {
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
                        case 4:// doc
                            wordList.add(myFile);
                            break;
                        case 5:// pdf
                            pdfList.add(myFile);
                            break;
                        case 9:// xls
                            xlsList.add(myFile);
                            break;
                    }
                }

                viewHolder.ll_file_list.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ll_file_list.setVisibility(View.GONE);
            }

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

            // Each group link opens Util.openFileListActivity with its URLs and names in matching
            // order; the category codes passed are 0 image, 1 video, 2 audio, 3 doc, 4 pdf and 5
            // xls, which differ from the attachment type codes.
            viewHolder.tv_img_list.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<>();
                    ArrayList<String> urlList = new ArrayList<>();

                    for (ReplyFile file : imgList) {
                        nameList.add(file.name);
                        urlList.add(file.mime);
                    }

                    Util.openFileListActivity(context, 0, urlList, nameList);
                }
            });

            viewHolder.tv_shipin_list.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<>();
                    ArrayList<String> urlList = new ArrayList<>();

                    for (ReplyFile file : shipinList) {
                        nameList.add(file.name);
                        urlList.add(file.mime);
                    }

                    Util.openFileListActivity(context, 1, urlList, nameList);
                }
            });

            viewHolder.tv_yinpin_list.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<>();
                    ArrayList<String> urlList = new ArrayList<>();

                    for (ReplyFile file : yinpinList) {
                        nameList.add(file.name);
                        urlList.add(file.mime);
                    }

                    Util.openFileListActivity(context, 2, urlList, nameList);
                }
            });

            viewHolder.tv_pdf_list.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<>();
                    ArrayList<String> urlList = new ArrayList<>();

                    for (ReplyFile file : pdfList) {
                        nameList.add(file.name);
                        urlList.add(file.mime);
                    }

                    Util.openFileListActivity(context, 4, urlList, nameList);
                }
            });

            viewHolder.tv_word_list.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<>();
                    ArrayList<String> urlList = new ArrayList<>();

                    for (ReplyFile file : wordList) {
                        nameList.add(file.name);
                        urlList.add(file.mime);
                    }

                    Util.openFileListActivity(context, 3, urlList, nameList);
                }
            });

            viewHolder.tv_xls_list.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<>();
                    ArrayList<String> urlList = new ArrayList<>();

                    for (ReplyFile file : xlsList) {
                        nameList.add(file.name);
                        urlList.add(file.mime);
                    }

                    Util.openFileListActivity(context, 5, urlList, nameList);
                }
            });

            return convertView;
        }

        /**
         * Holds the row views found once when the row is inflated.
         */
        class ViewHolder {
            TextView tv_tag, tv_content;
            TextView tv_img_list, tv_shipin_list, tv_yinpin_list;
            TextView tv_word_list, tv_pdf_list, tv_xls_list;
            LinearLayout ll_file_list;
        }

    }

}
