/*
 * Lets the user fill in and send a reply to a notice. The notice's fields arrive as Intent extras
 * and are shown read-only, while the screen collects the reply text, attached pictures and a
 * signature image. Pictures are network attachments from replyMimes plus local files that were
 * picked or marked in other activities; pictureFileList, the children of ll_inform_img_list and
 * their tags stay index-aligned, upLoadFilePathList holds only what must be uploaded, and
 * deleteNetIdList holds the ids of removed network pictures. The signature is either downloaded
 * from the server or drawn in BaseSignatureActivity, and its local path is kept in picPath for
 * whichever sign button was tapped last. Which rows and inputs are editable depends on the stored
 * level and the reply user, and the visibility of iv_inform_add_img then acts as the editable flag
 * that validation, deletion and sending all read.
 */
package com.mellania.ejianli.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.NoticeDetailInfo;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.inform.InformReplyZhuanqianListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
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

public class NoticeReplyActivity extends BaseActivity {
    private TextView tv_reply_time, tv_num_ziliao, tv_group_name, tv_reply_company, tv_unit_name;
    private EditText edt_notice_num, edt_detail_content, edt_zhenggai_content, edt_work_content;
    private LinearLayout ll_inform_img_list, ll_jianli,ll_reply_time;
    private ImageView iv_inform_add_img, iv_xmjl_sign, iv_xmjl_sign_icon, iv_gcs_sign, iv_gcs_sign_icon;
    /**
     * TO_PICK_PHOTO, TO_MARK_PIC and TO_SIGN are the request codes switched on in
     * onActivityResult, so each must stay distinct for results to reach the right branch.
     */
    private static final int TO_PICK_PHOTO = 1;
    private static final int TO_MARK_PIC = 5;
    private HorizontalScrollView hsv_img_list;
    private Handler handler;
    private static final int TO_SIGN = 6;
    private BitmapUtils bitmapUtils;
    /**
     * Local paths still to be uploaded, in the order they were added. An entry is removed here
     * when its thumbnail is deleted, so it is not sent.
     */
    private List<String> upLoadFilePathList = new ArrayList<>();
    /**
     * Path or URL of every thumbnail in display order, with network attachments first. Position i
     * matches child i of ll_inform_img_list and that child's tag.
     */
    private List<String> pictureFileList = new ArrayList<>();
    /**
     * Ids of network attachments the user deleted. They are sent in List.toString form, so ids 12
     * and 15 become "[12, 15]".
     */
    private List<String> deleteNetIdList = new ArrayList<>();
    private String notice_id;
    private String reply_time, content ,unit_name2;
    private String ziliao_num;
    private String unit_name, sign_reply, sign_reply_leader, unitId, reply_content, reply_work, reply_user;
    private String token;
    private int informType;
    private TextView tv_bracket_suffix_tag, tv_project_group_des;
    /**
     * Local file of the signature obtained in this session, for either sign row. When it is empty
     * or null, validation falls back to sign_reply or sign_reply_leader from the Intent.
     */
    private String picPath;
    /**
     * Records which sign button was tapped last: true for iv_xmjl_sign, false for iv_gcs_sign. It
     * is read when a signature arrives, to choose the icon that shows it.
     */
    private boolean isClickXmjlSign = true;
    /**
     * Network attachments from the Intent, possibly null. Entry i matches entry i of
     * pictureFileList because initDatas adds them before any local picture.
     */
    private List<NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity> replyMimes;
    private RelativeLayout rl_gcs_parent, rl_xmjl_parent;
    /**
     * car_title and car_group_id are only forwarded to InformReplyZhuanqianListActivity.
     */
    private String car_group_id;
    private String car_title;
    private TextView tv_xiangxi_des,tv_zanting;
    /**
     * Created on the first send, reused for later sends, and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.notice_reply_zhenggai);
        // Registered here and removed again in onDestroy.
        ActivityCollector.addActivity(this);
        this.handler = new Handler();
        // Order matters: fetchIntent fills the fields and bindViews finds the views before
        // initDatas reads both. Listeners are attached last, so no click runs against
        // half-initialised state.
        fetchIntent();
        bindViews();
        initDatas();
        bindListeners();

    }

    /**
     * Copies the notice and any earlier reply from the Intent into fields. A missing string extra
     * stays null, and informType defaults to 0.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        reply_time = intent.getStringExtra("reply_time");
        ziliao_num = intent.getStringExtra("ziliao_num");
        notice_id = intent.getStringExtra("notice_id");
        unit_name = intent.getStringExtra("name");
        content = intent.getStringExtra("content");
        informType = intent.getIntExtra("informType", 0);
        // This field is used by getSignature; sendNotice reads its own copy of the token.
        token = SpUtils.getInstance(context).getString("token", "");
        sign_reply = intent.getStringExtra("sign_reply");
        sign_reply_leader = intent.getStringExtra("sign_reply_leader");
        reply_content = intent.getStringExtra("reply_content");
        reply_work = intent.getStringExtra("reply_work");
        unitId = intent.getStringExtra("unitId");
        // Unchecked cast that yields null when the extra is absent, which initDatas tolerates by
        // checking the list before iterating.
        replyMimes = (List<NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity>) intent.getSerializableExtra("replyMimes");
        car_title = intent.getStringExtra("car_title");
        car_group_id = intent.getStringExtra("car_group_id");
        reply_user = intent.getStringExtra("reply_user");

    }

    private void bindViews() {
        tv_xiangxi_des = (TextView) findViewById(R.id.tv_xiangxi_des);

        ll_jianli = (LinearLayout) findViewById(R.id.ll_jianli);

        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        edt_detail_content = (EditText) findViewById(R.id.edt_detail_content);
        edt_notice_num = (EditText) findViewById(R.id.edt_notice_num);
        edt_work_content = (EditText) findViewById(R.id.edt_work_content);
        edt_zhenggai_content = (EditText) findViewById(R.id.edt_zhenggai_content);
        tv_reply_time = (TextView) findViewById(R.id.tv_reply_time);
        tv_num_ziliao = (TextView) findViewById(R.id.tv_num_ziliao);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_reply_company = (TextView) findViewById(R.id.tv_reply_company);
        iv_xmjl_sign = (ImageView) findViewById(R.id.iv_xmjl_sign);
        iv_xmjl_sign_icon = (ImageView) findViewById(R.id.iv_xmjl_sign_icon);
        ll_inform_img_list = (LinearLayout) findViewById(R.id.ll_inform_img_list);
        hsv_img_list = (HorizontalScrollView) findViewById(R.id.hsv_img_list);
        iv_inform_add_img = (ImageView) findViewById(R.id.iv_inform_add_img);
        ll_reply_time = (LinearLayout) findViewById(R.id.ll_reply_time);
        tv_zanting = (TextView) findViewById(R.id.tv_3);
        tv_project_group_des = (TextView) findViewById(R.id.tv_project_group_des);
        tv_bracket_suffix_tag = (TextView) findViewById(R.id.tv_bracket_suffix_tag);
        rl_gcs_parent = (RelativeLayout) findViewById(R.id.rl_gcs_parent);
        iv_gcs_sign_icon = (ImageView) findViewById(R.id.iv_gcs_sign_icon);
        iv_gcs_sign = (ImageView) findViewById(R.id.iv_gcs_sign);
        rl_xmjl_parent = (RelativeLayout) findViewById(R.id.rl_xmjl_parent);

    }


    /**
     * Both sign buttons call getSignature and differ only in the flag they set first. That flag
     * later decides which icon shows the returned signature.
     */
    private void bindListeners() {
        //项目经理签字
        iv_xmjl_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickXmjlSign = true;
                getSignature();
            }
        });
        //工程师签字
        iv_gcs_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickXmjlSign = false;
                getSignature();

            }
        });
        //添加图片
        iv_inform_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowImagePicker();
            }
        });
    }

    /**
     * 选择图片
     */
    private void ShowImagePicker() {
        // The literal 1 equals TO_PICK_PHOTO, the branch in onActivityResult that reads the
        // picker_result list.
        Util.startPickPhotoActivity(context, true, 1);
    }

    /**
     * 根据一张图片文件动态展示图片
     *
     * @param picPath 图片地址
     */
    private void addPictureImageView(final String picPath) {
        pictureFileList.add(picPath);
        final View view = LayoutInflater.from(NoticeReplyActivity.this).inflate(R.layout.item_task_upload, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_submit_sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_submit_sign.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        if (picPath.startsWith("http")) {
            bitmapUtils.display(iv, picPath);
        } else {
            ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        }
        // 加载图标到列表中
        ll_inform_img_list.addView(view, params);
        // The scroll is posted instead of called at once, so it runs after the new child is in the
        // row and brings the newest thumbnail into view.
        this.handler.post(new Runnable() {
            public void run() {
                hsv_img_list.fullScroll(View.FOCUS_RIGHT);
            }
        });

        // The tag is the position in pictureFileList and is read on deletion. Every child is
        // re-tagged after each removal, so an index captured at creation would go stale.
        view.setTag(pictureFileList.size() - 1);
        // 长按删除当前图片对应的ImageView
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Deletion is offered only while iv_inform_add_img is visible, i.e. while the
                // reply is editable. Otherwise the long press is consumed and does nothing.
                if (picPath.startsWith("http")) {
                    if (iv_inform_add_img.getVisibility() == View.VISIBLE) {
                        new AlertDialog.Builder(context).setTitle("是否删除？").setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Network case: index is also valid in replyMimes because network
                                // thumbnails occupy the first positions. The id is queued for
                                // deletion, and the same slot is removed from replyMimes, the row
                                // and pictureFileList, which keeps all three aligned.
                                int index = (Integer) view.getTag();
                                String s = pictureFileList.get(index);
                                NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity currentNetFile = replyMimes.get(index);
                                deleteNetIdList.add(currentNetFile.getNotice_mime_id() + "");
                                replyMimes.remove(index);
                                ll_inform_img_list.removeViewAt(index);
                                pictureFileList.remove(index);
                                // 重新标记剩余ImageView的下标
                                for (int i = 0; i < ll_inform_img_list.getChildCount(); i++) {
                                    ll_inform_img_list.getChildAt(i).setTag(i);
                                }
                            }
                        }).show();
                    }

                } else {
                    if (iv_inform_add_img.getVisibility() == View.VISIBLE) {
                        new AlertDialog.Builder(context).setTitle("是否删除？").setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int index = (Integer) view.getTag();
                                String filePath = pictureFileList.get(index);
                                File file = new File(filePath);
                                // A file whose name starts with "1_" is treated as a marked copy.
                                // For "1_abc.png" the splits give "1_abc" and then ["1", "abc"],
                                // and every upload path containing "abc" is removed; i-- keeps the
                                // scan from skipping the element that shifts into slot i.
                                if (file.getName().startsWith("1_")) {
                                    // 照片标记过
                                    String[] picNameArr = file.getName().split("\\.")[0].split("_");
                                    for (int i = 0; i < upLoadFilePathList.size(); i++) {
                                        String name = upLoadFilePathList.get(i);
                                        if (name.contains(picNameArr[1])) {
                                            upLoadFilePathList.remove(i);
                                            i--;
                                        }
                                    }
                                } else {
                                    // 照片未被标记，网络图片排在本地图片之前
                                    int netCount = Util.isListNotNull(replyMimes) ? replyMimes.size() : 0;
                                    int uploadIndex = index - netCount;
                                    if (uploadIndex >= 0 && uploadIndex < upLoadFilePathList.size()) {
                                        upLoadFilePathList.remove(uploadIndex);
                                    }
                                }
                                // The row and the list are trimmed at the same index and then
                                // re-tagged, as in the network case.
                                ll_inform_img_list.removeViewAt(index);
                                pictureFileList.remove(index);
                                // 重新标记剩余ImageView的下标
                                for (int i = 0; i < ll_inform_img_list.getChildCount(); i++) {
                                    ll_inform_img_list.getChildAt(i).setTag(i);
                                }
                            }
                        }).show();
                    }
                }
                // Returning true consumes the long press in both branches.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that were cancelled or carry no data are ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_PICK_PHOTO:
                    if (data != null) {
                        ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                        if (Util.isListNotNull(selectPicPathList)) {
                            // For a single pick the user chooses whether to mark it. "否" adds the
                            // path straight to both lists, while "是" opens BasePicMarkActivity,
                            // and only the marked result returned under TO_MARK_PIC is added.
                            // Multiple picks are always added unmarked.
                            if (selectPicPathList.size() == 1) {
                                final String path = selectPicPathList.get(0);
                                // 询问是否标记图片
                                Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 否 不标记图片,直接上传
                                        upLoadFilePathList.add(path);
                                        addPictureImageView(path);
                                    }
                                }, new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 是 标记图片后再上传
                                        Intent intent = new Intent(context, BasePicMarkActivity.class);
                                        intent.putExtra("path", path);
                                        startActivityForResult(intent, TO_MARK_PIC);
                                    }
                                });
                            } else {
                                // 不标记直接上传
                                for (String path : selectPicPathList) {
                                    upLoadFilePathList.add(path);
                                    addPictureImageView(path);
                                }
                            }
                        }
                    }
                    break;
                case TO_MARK_PIC:
                    // Takes the first path of the list returned by the marking screen and adds it
                    // to both the upload list and the row.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    upLoadFilePathList.add(picPathList.get(0));
                    addPictureImageView(picPathList.get(0));
                    break;
                case TO_SIGN:
                    // Replaces any earlier signature from this session. It is shown in the icon of
                    // the button that was tapped last.
                    picPath = data.getStringExtra("path");
                    if (isClickXmjlSign) {
                        ImageLoader.getInstance().displayImage("file://" + picPath, iv_xmjl_sign_icon);
                    } else {
                        ImageLoader.getInstance().displayImage("file://" + picPath, iv_gcs_sign_icon);
                    }

                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Fills the views from the Intent fields and stored preferences, sets up bitmapUtils, adds the
     * network attachments and finally applies the sign state.
     */
    private void initDatas() {
        // Must exist before the attachment loop below, because addPictureImageView uses it for
        // http paths.
        bitmapUtils = new BitmapUtils(context);// 参数为上下文
        bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);// 加载图片之前显示的图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);// 没有数据时默认的图片
        setBaseTitle("回复通知单");
        //回复时间不为空的时候才显示回复时间标题
        if (!StringUtil.isNullOrEmpty(reply_time)) {
            tv_reply_time.setText(TimeTools.parseTimeYmd(reply_time));
        } else {
            ll_reply_time.setVisibility(View.GONE);
        }
        if (!StringUtil.isNullOrEmpty(unit_name)) {
            tv_reply_company.setText(unit_name);
        }
        if (!StringUtil.isNullOrEmpty(ziliao_num)) {
            tv_num_ziliao.setText(ziliao_num);
        }
        unit_name2 = SpUtils.getInstance(context).get("unit_name", "");
        if (!StringUtil.isNullOrEmpty(unit_name2)) {
            tv_unit_name.setText(unit_name2);
        }
        String project_group_name = SpUtils.getInstance(context).getString("project_group_name", "");
        if (!StringUtil.isNullOrEmpty(project_group_name)) {
            tv_group_name.setText(project_group_name);
        }
        if (!StringUtil.isNullOrEmpty(ziliao_num)) {
            edt_notice_num.setText(ziliao_num);
        }
        if (!StringUtil.isNullOrEmpty(content)) {
            edt_detail_content.setText(content);
        }
        // The notice number and notice content are display-only.
        edt_detail_content.setEnabled(false);
        edt_notice_num.setEnabled(false);
        // informType picks the wording. Values 1 and 2, and any other value, show ll_jianli with a
        // different suffix after the number, while 3 hides ll_jianli and builds one sentence
        // instead. Because isLegal checks ll_jianli visibility, type 3 does not require work
        // content.
        if (informType == 1) {
            ll_jianli.setVisibility(View.VISIBLE);
            tv_project_group_des.setVisibility(View.GONE);
            tv_bracket_suffix_tag.setText("）号工作联系函后，已按要求完成");
        } else if (informType == 2) {
            ll_jianli.setVisibility(View.VISIBLE);
            tv_project_group_des.setVisibility(View.GONE);
            tv_bracket_suffix_tag.setText("）号监理通知后，已按要求完成");
        } else if (informType == 3){
            ll_jianli.setVisibility(View.GONE);
            tv_project_group_des.setVisibility(View.VISIBLE);
            String projectGroupDes = "";
            if (!StringUtil.isNullOrEmpty(project_group_name)) {
                projectGroupDes += project_group_name;
            }
            // Worked example: group "A" and number "7" give "A工程，由总监工程师签发的第（7）号…". An empty group
            // or number is simply left out of the sentence.
            projectGroupDes += "工程，由总监工程师签发的第（";
            if (!StringUtil.isNullOrEmpty(ziliao_num)) {
                projectGroupDes += ziliao_num;
            }
            projectGroupDes += "）号工程暂停令指出的原因已消除，经检查已具备复工条件，请予审核并批准复工。";
            tv_project_group_des.setText(projectGroupDes);
        } else {
            ll_jianli.setVisibility(View.VISIBLE);
            tv_project_group_des.setVisibility(View.GONE);
            tv_bracket_suffix_tag.setText("）号其他通知后，已按要求完成");
        }

        if (!StringUtil.isNullOrEmpty(reply_content)) {
            edt_zhenggai_content.setText(reply_content);
        }
        if (!StringUtil.isNullOrEmpty(reply_work)) {
            edt_work_content.setText(reply_work);
        }

        // Network attachments are added first so they take the leading indices that deletion
        // relies on. They are not added to upLoadFilePathList.
        if (Util.isListNotNull(replyMimes)) {
            for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file : replyMimes) {
                addPictureImageView(file.mime);
            }
        }

        // Must run after the edit texts are filled, since it may disable them.
        initSignState();
    }

    /**
     * 处理签字状态
     */
    private void initSignState() {
        String userId = SpUtils.getInstance(context).getString("user_id", "");
        // Any level other than 3 or 4 takes the else branches below.
        int level = Util.parseInt(SpUtils.getInstance(context).getString("level", ""));
        if (StringUtil.isNullOrEmpty(reply_user) || userId.equals(reply_user)) {
            setRight1Text("发送");
            // Level 3 or 4 as the reply user: the gcs row and its button are shown, and the xmjl
            // row appears read-only only if a leader signature exists. This branch disables no
            // input.
            if (level == 3 || level == 4) {
                rl_gcs_parent.setVisibility(View.VISIBLE);
                if (!StringUtil.isNullOrEmpty(sign_reply)) {
                    bitmapUtils.display(iv_gcs_sign_icon, sign_reply);
                }
                iv_gcs_sign.setVisibility(View.VISIBLE);

                if (!StringUtil.isNullOrEmpty(sign_reply_leader)) {
                    rl_xmjl_parent.setVisibility(View.VISIBLE);
                    bitmapUtils.display(iv_xmjl_sign_icon, sign_reply_leader);
                    iv_xmjl_sign.setVisibility(View.GONE);
                } else {
                    rl_xmjl_parent.setVisibility(View.GONE);
                }
            } else {
                // Other levels: the xmjl row and button are shown. Once sign_reply exists, the gcs
                // row is shown read-only and editing is switched off, which includes hiding
                // iv_inform_add_img, the editable flag.
                rl_xmjl_parent.setVisibility(View.VISIBLE);
                if (!StringUtil.isNullOrEmpty(sign_reply_leader)) {
                    bitmapUtils.display(iv_xmjl_sign_icon, sign_reply_leader);
                }
                iv_xmjl_sign.setVisibility(View.VISIBLE);
                if (!StringUtil.isNullOrEmpty(sign_reply)) {
                    rl_gcs_parent.setVisibility(View.VISIBLE);
                    bitmapUtils.display(iv_gcs_sign_icon, sign_reply);
                    iv_gcs_sign.setVisibility(View.GONE);
                    edt_zhenggai_content.setEnabled(false);
                    edt_work_content.setEnabled(false);
                    iv_inform_add_img.setVisibility(View.GONE);
                } else {
                    rl_gcs_parent.setVisibility(View.GONE);
                }

            }
        } else {
            //回复人不是当前用户
            if (level == 3 || level == 4) {
                setRight1Text("");
                rl_gcs_parent.setVisibility(View.VISIBLE);
                if (!StringUtil.isNullOrEmpty(sign_reply)) {
                    bitmapUtils.display(iv_gcs_sign_icon, sign_reply);
                }
                iv_gcs_sign.setVisibility(View.GONE);

                edt_zhenggai_content.setEnabled(false);
                edt_work_content.setEnabled(false);
                iv_inform_add_img.setVisibility(View.GONE);
                if (!StringUtil.isNullOrEmpty(sign_reply_leader)) {
                    rl_xmjl_parent.setVisibility(View.VISIBLE);
                    bitmapUtils.display(iv_xmjl_sign_icon, sign_reply_leader);
                    iv_xmjl_sign.setVisibility(View.GONE);
                } else {
                    rl_xmjl_parent.setVisibility(View.GONE);
                }
            } else {
                setRight1Text("发送");
                rl_xmjl_parent.setVisibility(View.VISIBLE);
                if (!StringUtil.isNullOrEmpty(sign_reply_leader)) {
                    bitmapUtils.display(iv_xmjl_sign_icon, sign_reply_leader);
                }
                iv_xmjl_sign.setVisibility(View.VISIBLE);
                if (!StringUtil.isNullOrEmpty(sign_reply)) {
                    rl_gcs_parent.setVisibility(View.VISIBLE);
                    bitmapUtils.display(iv_gcs_sign_icon, sign_reply);
                    iv_gcs_sign.setVisibility(View.GONE);
                    edt_zhenggai_content.setEnabled(false);
                    edt_work_content.setEnabled(false);
                    iv_inform_add_img.setVisibility(View.GONE);
                } else {
                    rl_gcs_parent.setVisibility(View.GONE);
                }
            }


        }


    }


    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Nothing happens unless isLegal passes. Level 3 or 4 gets a choice: "否" sends directly,
        // and "是" hands the reply to InformReplyZhuanqianListActivity instead. Other levels always
        // send.
        if (isLegal()) {
            int level = Util.parseInt(SpUtils.getInstance(context).getString("level", ""));
            if (level == 3 || level == 4) {
                Util.showDialog(context, "是否转签?", "否", "是", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendNotice();
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extras mirror what sendNotice would send: both texts, the deleted
                        // ids as a string, only the non-http upload paths, and the signature path,
                        // which may be null.
                        Intent share = new Intent(context, InformReplyZhuanqianListActivity.class);
                        share.putExtra("car_title", car_title);
                        share.putExtra("car_type", "0");
                        share.putExtra("car_id", notice_id + "");
                        share.putExtra("car_group_id", car_group_id);
                        share.putExtra("car_content", edt_zhenggai_content.getText().toString() + "");
                        share.putExtra("informReplyWork", edt_work_content.getText().toString().trim());
                        share.putExtra("unitId", unitId);
                        if (Util.isListNotNull(deleteNetIdList)) {
                            share.putExtra("informDelMimeIds", deleteNetIdList.toString());
                        }
                        List<String> informUpLoadFilePathList = new ArrayList<String>();
                        for (String path : upLoadFilePathList) {
                            if (!path.startsWith("http")) {
                                informUpLoadFilePathList.add(path);
                            }
                        }
                        share.putExtra("informUpLoadFilePathList", (Serializable) informUpLoadFilePathList);
                        share.putExtra("informSignPicPath", picPath);
                        startActivity(share);
                    }
                });
            } else {
                sendNotice();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            // Stops the queue that sendNotice may have created.
            mQueue.stop();
        }
        ActivityCollector.removeActivity(this);
    }

    /**
     * @return 数据是否有效
     */
    private boolean isLegal() {
        boolean isLegal = false;
        if (iv_inform_add_img.getVisibility() == View.VISIBLE) {
            //是当前可以编辑的状态
            if (StringUtil.isNullOrEmpty("" + edt_zhenggai_content.getText().toString().trim())) {
                Toast.makeText(context, "详细内容不能为空", Toast.LENGTH_SHORT).show();
                return isLegal;
            }
            if (ll_jianli.getVisibility() == View.VISIBLE) {
                if (StringUtil.isNullOrEmpty("" + edt_work_content.getText().toString().trim())) {
                    Toast.makeText(context, "完成的工作内容不能为空", Toast.LENGTH_SHORT).show();
                    return isLegal;
                }
            }
        }
        int level = Util.parseInt(SpUtils.getInstance(context).getString("level", ""));
        if (level == 3 || level == 4) {
            if (StringUtil.isNullOrEmpty(sign_reply) && StringUtil.isNullOrEmpty(picPath)) {
                //工程师的签字信息 为空 并且当前也没签字
                Toast.makeText(context, "工程师签字不能为空", Toast.LENGTH_SHORT).show();
                return isLegal;
            }
        } else {
            if (StringUtil.isNullOrEmpty(sign_reply_leader) && StringUtil.isNullOrEmpty(picPath)) {
                //项目经理的签字信息 为空 并且当前也没签字
                Toast.makeText(context, "项目负责人签字不能为空", Toast.LENGTH_SHORT).show();
                return isLegal;
            }
        }
        isLegal = true;
        return isLegal;
    }

    /**
     * 回复通知
     */
    private void sendNotice() {
        // This token shadows the field and is used for the Authorization header below.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        // 文件上传接口 字段列表
        List<String> fileValueList = new ArrayList<String>();
        // 文件列表
        List<List<File>> allFileList = new ArrayList<List<File>>();

        // 图片文件
        fileValueList.add("imgs");
        List<File> uploadFileList = new ArrayList<File>();
        // 除去网络路径
        for (String path : upLoadFilePathList) {
            // Entries starting with "http" are left out of the upload.
            if (!path.startsWith("http")) {
                uploadFileList.add(new File(path));
            }
        }
        allFileList.add(uploadFileList);
        UtilLog.e("tag", uploadFileList.toString());
        //如果有获取签字的图片存在则上传签字的图片
        if (!StringUtil.isNullOrEmpty(picPath)) {
            // 签字图片
            fileValueList.add("sign");
            List<File> signFileList = new ArrayList<File>();
            signFileList.add(new File(picPath));
            allFileList.add(signFileList);
        }
        // 普通参数
        Map<String, Object> params = new HashMap<String, Object>();
        if (notice_id != null) {
            params.put("notice_id", notice_id);
        }
        // The texts are sent only while the reply is editable. In the read-only state, the request
        // carries notice_id, reply_finish and any deletions.
        if (iv_inform_add_img.getVisibility() == View.VISIBLE) {
            params.put("reply_content", edt_zhenggai_content.getText().toString().trim());
            params.put("reply_work", edt_work_content.getText().toString().trim());
        }
        params.put("reply_finish", "1");
        // 删除网络获取的图片
        if (Util.isListNotNull(deleteNetIdList)) {
            params.put("delMimeIds", deleteNetIdList.toString());
        }
        final Dialog dialog = Util.createProgressDialog(context, "正在回复...");
        dialog.show();
        // Created lazily on the first send and reused after that.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context);
        }
        MultipartRequest request = new MultipartRequest(ConstantUtils.replyNoticeV2, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                UtilLog.e("tag", error.toString());
                Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();

            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dialog.dismiss();
                UtilLog.e("tag", "返回的结果" + response);
                try {
                    // errcode and msg are read as strings; a missing key throws a JSONException
                    // and falls to the catch below.
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On "200" the original Intent is returned with notice_id and the screen
                    // closes. Any other code shows the server's msg and keeps the screen open so
                    // the user can retry.
                    if ("200".equals(str)) {
                        Toast.makeText(context, "回复成功", Toast.LENGTH_SHORT).show();
                        Intent intent = getIntent();
                        intent.putExtra("notice_id", notice_id);
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Parse errors are logged and reported. The dialog is already dismissed, so the
                    // screen stays usable.
                    e.printStackTrace();
                    Toast.makeText(context, "回复失败", Toast.LENGTH_SHORT).show();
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
     * 获取自己设置的个人签名信息
     */
    private void getSignature() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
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
                        // msg holds the signature object as JSON text, which JsonUtils parses.
                        SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
                        HttpUtils httpUtils = new HttpUtils();
                        if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(intent, TO_SIGN);
                        } else {
                            // 下载签字图片
                            final String path = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                            httpUtils.download(signature.getSignature(), path, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                                    false, // 不按响应头信息改文件名，签名留在 path。
                                    new RequestCallBack<File>() {

                                        @Override
                                        public void onFailure(HttpException error, String errorMsg) {
                                            Log.e("TAG", "BaseSignatureManage下载失败==");
                                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                                            startActivityForResult(intent, TO_SIGN);
                                            // Clearing picPath drops any signature from earlier in
                                            // this session; a newly drawn one comes back through
                                            // TO_SIGN.
                                            picPath = "";
                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {
                                        }

                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<File> fileInfo) {
                                            // Uses the same display rule as the TO_SIGN result:
                                            // isClickXmjlSign picks the icon.
                                            picPath = path;
                                            if (isClickXmjlSign) {
                                                ImageLoader.getInstance().displayImage("file://" + picPath, iv_xmjl_sign_icon);
                                            } else {
                                                ImageLoader.getInstance().displayImage("file://" + picPath, iv_gcs_sign_icon);
                                            }
                                        }
                                    });
                        }

                    } else {
                        ToastUtils.shortgmsg(context, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                    startActivityForResult(intent, TO_SIGN);
                }
            }
        });
    }
}
