/*
 * Runs the reply screen for a notice. It shows the notice details passed in the intent, lets the
 * user attach photos (picked, or marked first) and a signature image, and checks two text fields.
 * It then posts everything as one multipart request whose "imgs" part holds the photos and whose
 * "sign" part holds the signature. Three pieces of state tie the steps together: pictureFileList
 * and upLoadFilePathList track the photos, and picPath holds the signature path, which both the
 * signature download and the signature screen result can set. On success every activity registered
 * in ActivityCollector is finished. MyAdapter renders existing replies with their attached files
 * grouped by type.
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
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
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
 * 通知单回复
 */
public class NoticeCommonReplyActivity extends BaseActivity {


    private LinearLayout ll_jianli;
    private TextView tv_unit_name;
    private EditText edt_detail_content;
    private EditText edt_notice_num;
    private EditText edt_work_content;
    private EditText edt_zhenggai_content;
    private TextView tv_reply_time;
    private TextView tv_num_ziliao;
    private TextView tv_group_name;
    private TextView tv_inform_detail_content;
    /**
     * Read from the launching intent. It is sent as the extra_notice_id form field only when
     * non-null, and is returned as notice_id in the result intent after a successful reply.
     */
    private String extra_notice_id;
    /**
     * User level string from shared preferences, defaulting to empty. bindViews parses it with
     * Integer.parseInt, so fetchIntent must run first and the stored value must be numeric.
     */
    private String type;
    /**
     * Holds the single signature file. It is cleared and refilled on each send, then passed as the
     * second file group, paired with the "sign" part name.
     */
    private List<File> signFile = new ArrayList<File>();
    /**
     * Paths actually uploaded in the "imgs" part. Callers add to it separately from
     * addPictureImageView, and the long-press delete removes every entry naming the deleted file.
     */
    private List<String> upLoadFilePathList = new ArrayList<String>();
    private String unit_name;
    private String reply_time;
    private String ziliao_num;
    private TextView tv_reply_company;
    private String content;
    private String project_group_name;
    private String token;
    private ImageView iv_sign;
    private ImageView iv_sign_icon;
    private LinearLayout ll_reply_work_1;
    private LinearLayout ll_inform_img_list;
    private HorizontalScrollView hsv_img_list;
    private ImageView iv_inform_add_img;
    /**
     * One File per thumbnail, kept in the same order as the children of ll_inform_img_list. Each
     * thumbnail's tag is its index in this list.
     */
    private List<File> pictureFileList = new ArrayList<File>();
    private LinearLayout ll_reply_time;
    /**
     * Not read or written by any method in this class.
     */
    private String curentZhaoxianjiPicPath;
    private TextView tv_management;
    /**
     * Created on the main thread and used to defer the thumbnail strip scroll until after layout.
     */
    private Handler handler = new Handler();
    /**
     * Request codes that onActivityResult switches on, one per launched screen: photo picker, mark
     * screen and signature screen. They must stay distinct.
     */
    private static final int TO_PICK_PHOTO = 1;
    private static final int TO_MARK_PIC = 5;
    private static final int TO_SIGN = 6;

    /**
     * Order matters here. fetchIntent fills type before bindViews parses it, and initDatas writes
     * into views only after bindViews has looked them up. The activity is registered with
     * ActivityCollector so a successful send can close it along with the rest.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.notice_reply_common);
        ActivityCollector.addActivity(this);
        fetchIntent();
        bindViews();
        initDatas();
        bindListeners();
    }

    private void fetchIntent() {
        // Preference lookups use the base class context, which has to be available once
        // super.onCreate has run.
        type = SpUtils.getInstance(context).get("userlevel", "");
        Intent intent = getIntent();
        reply_time = intent.getStringExtra("reply_time");
        ziliao_num = intent.getStringExtra("ziliao_num");
        extra_notice_id = intent.getStringExtra("extra_notice_id");
        unit_name = intent.getStringExtra("name");
        content = intent.getStringExtra("content");
        project_group_name = intent.getStringExtra("project_group_name");
        // Stored token used by getSignature's Authorization header. sendNotice reads the
        // preference again on its own.
        token = SpUtils.getInstance(context).getString("token", "");
        Log.i("tag", reply_time + " __" + ziliao_num + " __" + extra_notice_id + " __" + unit_name + " __2");
    }

    private void bindViews() {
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
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        iv_sign_icon = (ImageView) findViewById(R.id.iv_sign_icon);
        ll_inform_img_list = (LinearLayout) findViewById(R.id.ll_inform_img_list);
        hsv_img_list = (HorizontalScrollView) findViewById(R.id.hsv_img_list);
        iv_inform_add_img = (ImageView) findViewById(R.id.iv_inform_add_img);
        ll_reply_time = (LinearLayout) findViewById(R.id.ll_reply_time);
        tv_management = (TextView) findViewById(R.id.tv_management);
        // Level 3 gets the first signer label and every other level gets the second. A non-numeric
        // or empty stored level throws NumberFormatException here.
        if (Integer.parseInt(type) == 3) {
            tv_management.setText("工程师（签名）:");
        } else {
            tv_management.setText("项目负责人（签名）:");
        }
    }

    /**
     * Wires the two tap targets: the signature image starts the saved-signature lookup, and the
     * add button opens the photo picker.
     */
    private void bindListeners() {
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

    /**
     * Starts the shared photo picker. Its selected paths come back to onActivityResult under
     * TO_PICK_PHOTO in the "picker_result" extra.
     */
    private void ShowImagePicker() {
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }

    /**
     * Appends one 60dp square thumbnail for picPath and records its File in pictureFileList.
     * Callers add the path to upLoadFilePathList themselves, so every call site does both steps in
     * that order.
     */
    private void addPictureImageView(final String picPath) {
        pictureFileList.add(new File(picPath));
        View item_task_pic = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        ImageView iv_task_content = (ImageView) item_task_pic.findViewById(R.id.iv_task_content);
        ImageView iv_is_upload_sign = (ImageView) item_task_pic.findViewById(R.id.iv_is_upload_sign);
        // The upload badge in the shared item layout is hidden for these local photos.
        iv_is_upload_sign.setVisibility(View.GONE);
        LinearLayout.LayoutParams params_iv_sign = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
                Util.dip2px(context, 60));
        params_iv_sign.rightMargin = Util.dip2px(context, 10);
        ImageLoader.getInstance().displayImage("file://" + picPath, iv_task_content);
        ll_inform_img_list.addView(item_task_pic, params_iv_sign);
        // Posted rather than run at once, so the scroll happens after the new child has been
        // measured and the newest thumbnail ends up visible at the right edge.
        handler.post(new Runnable() {

            @Override
            public void run() {
                hsv_img_list.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
        // The tag is the thumbnail's index in pictureFileList. For example, the third photo added
        // to an empty strip gets tag 2.
        item_task_pic.setTag(pictureFileList.size() - 1);
        item_task_pic.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(final View v) {
                // Long-pressing a thumbnail asks for confirmation. Only the positive button
                // changes state, and returning true consumes the long press.
                new AlertDialog.Builder(context).setTitle("是否删除？")
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tag is read when the click happens instead of being captured
                        // earlier, because each deletion renumbers the remaining tags below.
                        int i = (Integer) v.getTag();
                        File pictureItem = pictureFileList.get(i);
                        final String picNameItem = pictureItem.getAbsolutePath();
                        // Only upload paths that name this same file are dropped.
                        for (int j = 0; j < upLoadFilePathList.size(); j++) {
                            String picPathItem = upLoadFilePathList.get(j);
                            if (new File(picPathItem).equals(pictureItem)) {
                                upLoadFilePathList.remove(j);
                                // Stepping j back after a removal re-checks the element that
                                // shifted into slot j. Without it, the same path picked twice in a
                                // row would leave one copy in the upload list.
                                j--;
                            }
                        }
                        // The view and the File are removed at the same index, which keeps the
                        // strip and pictureFileList aligned.
                        ll_inform_img_list.removeViewAt(i);
                        pictureFileList.remove(i);
                        // Every remaining child is retagged with its new position. For example,
                        // deleting index 1 of three thumbnails turns the old index 2 into tag 1,
                        // matching pictureFileList after its removal.
                        for (int j = 0; j < ll_inform_img_list.getChildCount(); j++) {
                            ll_inform_img_list.getChildAt(j).setTag(j);
                        }
                    }
                }).show();
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data are ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_PICK_PHOTO:// 选择照片
                    ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        // A single pick offers to mark the photo before adding it. With several
                        // picks, each path is added unmarked in the order the picker returned
                        // them.
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // This listener adds the path unmarked, first to the upload
                                    // list and then as a thumbnail.
                                    upLoadFilePathList.add(path);
                                    addPictureImageView(path);
                                }
                            }, new DialogButtonOnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // This listener sends the photo to the marking screen. Its
                                    // output comes back under TO_MARK_PIC, and only then is the
                                    // photo added.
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
                    // Only the first entry of the returned list is used. The marked image's path
                    // replaces the original, and the original is never added.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    upLoadFilePathList.add(picPathList.get(0));
                    addPictureImageView(picPathList.get(0));
                    break;

                case TO_SIGN:
                    // Stores the signature drawn on the signature screen. picPath is what
                    // sendNotice checks and uploads, so this overwrites any downloaded signature.
                    picPath = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Fills the header, the send button and the read-only notice fields from the intent extras
     * gathered in fetchIntent.
     */
    private void initDatas() {
        setBaseTitle("回复通知单");
        setRight1Text("发送");
        // Without a reply_time extra the whole time row is hidden instead of showing an empty
        // value.
        if (reply_time != null) {
            tv_reply_time.setText(TimeTools.parseTimeYmd(reply_time));
        } else {
            ll_reply_time.setVisibility(View.GONE);
        }
        // The unit name from the intent is shown as the reply company. The user's own unit name
        // comes from preferences and fills tv_unit_name.
        tv_reply_company.setText(unit_name);
        tv_num_ziliao.setText(ziliao_num);
        unit_name2 = SpUtils.getInstance(context).get("unit_name", "");
        tv_unit_name.setText(unit_name2);
        tv_group_name.setText(project_group_name);
        // The notice number and the notice content are prefilled and then disabled, so the user
        // edits only the work and rectification fields.
        edt_notice_num.setText(ziliao_num);
        edt_detail_content.setText(content);
        edt_notice_num.setEnabled(false);
        edt_detail_content.setEnabled(false);
    }

    private String unit_name2;
    /**
     * Local path of the current signature image. While it is null or empty, sendNotice refuses to
     * send.
     */
    private String picPath;

    /**
     * The right title button labelled in initDatas triggers the send.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        sendNotice();
    }

    /**
     * Builds two parallel lists. fileValueList names the parts and allFileList holds one file
     * group per name, so index 0 "imgs" pairs with the photos and index 1 "sign" with the
     * signature; the order of the adds must match.
     */
    private void sendNotice() {
        // 上传的文件集合
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        List<String> fileValueList = new ArrayList<String>();
        fileValueList.add("imgs");
        fileValueList.add("sign");
        // 文件上传集合的集合
        List<List<File>> allFileList = new ArrayList<List<File>>();

        // The photo group is added even when empty, which keeps the signature group at index 1.
        List<File> uploadFileList = new ArrayList<File>();
        for (String string : upLoadFilePathList) {
            uploadFileList.add(new File(string));
        }
        allFileList.add(uploadFileList);

        UtilLog.e("tag", upLoadFilePathList.toString());
        // Without a signature the user only sees a toast and nothing is sent. The text fields are
        // checked only after this, so a missing signature is reported first.
        if (StringUtil.isNullOrEmpty(picPath)) {
            Toast.makeText(context, "您还没有签名", Toast.LENGTH_SHORT).show();
        } else {
            // Cleared first so repeated send attempts never stack several signature files in the
            // "sign" group.
            signFile.clear();
            signFile.add(new File(picPath));
            allFileList.add(signFile);
            Map<String, Object> params = new HashMap<String, Object>();
            if (extra_notice_id != null) {
                params.put("extra_notice_id", extra_notice_id);
            }
            // Both reply fields must be non-blank after trimming. Each failure shows its own toast
            // and returns before any request or dialog is created.
            if (StringUtil.isNullOrEmpty(edt_zhenggai_content.getText().toString().trim() + "")) {
                Toast.makeText(context, "详细内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtil.isNullOrEmpty(edt_work_content.getText().toString().trim() + "")) {
                Toast.makeText(context, "完成工作内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            params.put("reply_content", edt_zhenggai_content.getText().toString().trim());
            params.put("reply_work", edt_work_content.getText().toString().trim());
            // The progress dialog is dismissed in both the error and the success callbacks, so
            // every path after this point closes it.
            final Dialog dialog = Util.createProgressDialog(context, "正在回复...");
            dialog.show();
            // Each send gets its own queue, and each callback stops it after handling the single
            // request.
            final RequestQueue mQueue = Volley.newRequestQueue(context);
            MultipartRequest request = new MultipartRequest(ConstantUtils.replyExtraNoticeAndSign, new Response.ErrorListener() {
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
                        // The body must be JSON with errcode and msg. errcode "200" counts as
                        // success, any other code shows the server's msg, and a body that fails to
                        // parse is only logged, after the dialog has already closed.
                        JSONObject json = new JSONObject(response.toString());
                        String code = json.getString("errcode");
                        String msg = json.getString("msg");
                        if ("200".equals(code)) {
                            Toast.makeText(context, "回复成功", Toast.LENGTH_SHORT).show();
                            // The launching intent is reused as the result, with notice_id added
                            // so the caller can tell which notice was answered.
                            Intent intent = getIntent();
                            intent.putExtra("notice_id", extra_notice_id);
                            setResult(RESULT_OK, intent);
                            // Finishes every activity registered with ActivityCollector, including
                            // this one from onCreate, rather than only this screen.
                            ActivityCollector.finishAll();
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
            mQueue.add(request);
        }
    }

    // 启动回复签名
    private void getSignature() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A network failure on the lookup falls back to drawing a new signature.
                        // The result arrives under TO_SIGN.
                        Intent intent = new Intent(context, BaseSignatureActivity.class);
                        startActivityForResult(intent, TO_SIGN);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.i("getUserSignature", arg0.result.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String result = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");

                            if (result.equals("200")) {
                                // The msg field carries the signature object as JSON. A null parse
                                // or an empty signature URL counts as having no saved signature.
                                SignatureInfo signatureInfo = JsonUtils.ToGson(msg, SignatureInfo.class);
                                HttpUtils utils = new HttpUtils();
                                if (signatureInfo == null || StringUtil.isNullOrEmpty(signatureInfo.getSignature())) {
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    startActivityForResult(intent, TO_SIGN);
                                } else {
                                    // The millisecond timestamp gives each download its own file
                                    // name under the signature directory, so repeated taps never
                                    // reuse a path.
                                    final String path = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                                    File file = new File(path);
                                    // Any file already at the target path is removed before the
                                    // download writes there.
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    utils.download(signatureInfo.getSignature(),
                                            path, true,
                                            false, new RequestCallBack<File>() {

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
                                                    // picPath is cleared on download failure, so sending
                                                    // stays blocked until the signature screen returns a
                                                    // new path.
                                                    picPath = "";
                                                }

                                                @Override
                                                public void onSuccess(ResponseInfo<File> response) {
                                                    // picPath is set only once the file is fully
                                                    // downloaded, so sendNotice never uploads a partly
                                                    // written signature.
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
                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(intent, TO_SIGN);
                        }
                    }
                });
    }

    /**
     * Renders one reply per row: a heading built from the replier's name, the reply text, and one
     * tappable link for each file group that holds at least one file.
     */
    class MyAdapter extends BaseListAdapter<InformDetailsResult.Reply> {

        public MyAdapter(Context context, List<InformDetailsResult.Reply> list) {
            super(context, list);

        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated and its views looked up only when no recycled view is passed in.
            // Recycled rows reuse the holder stored in the view's tag.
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
            // An empty or null name falls back to the plain heading without a name prefix.
            if (!StringUtil.isNullOrEmpty(reply.name))
                viewHolder.tv_tag.setText(reply.name + "回复内容:");
            else
                viewHolder.tv_tag.setText("回复内容:");
            viewHolder.tv_content.setText(reply.reply_content);
            // The groups are rebuilt on every bind and captured by the click listeners below, so a
            // recycled row opens the files of the reply it currently shows.
            final ArrayList<ReplyFile> imgList = new ArrayList<ReplyFile>();
            final List<ReplyFile> shipinList = new ArrayList<ReplyFile>();
            final List<ReplyFile> yinpinList = new ArrayList<ReplyFile>();
            final List<ReplyFile> wordList = new ArrayList<ReplyFile>();
            final List<ReplyFile> pdfList = new ArrayList<ReplyFile>();
            final List<ReplyFile> xlsList = new ArrayList<ReplyFile>();
            // With no files, the whole file area is hidden. If every file has a type outside the
            // switch, the area stays visible but each link below is hidden.
            if (reply.replyMimes != null && reply.replyMimes.size() > 0) {
                // 按文件类型分组
                for (ReplyFile myFile : reply.replyMimes) {
                    // Files are grouped by type code: 1 to imgList, 2 to shipinList, 3 to
                    // yinpinList, 4 to wordList, 5 to pdfList and 9 to xlsList. Any other code is
                    // dropped.
                    switch (myFile.type) {
                        case 1:
                            imgList.add(myFile);
                            break;
                        case 2:
                            shipinList.add(myFile);
                            break;
                        case 3:
                            yinpinList.add(myFile);
                            break;
                        case 4:
                            wordList.add(myFile);
                            break;
                        case 5:
                            pdfList.add(myFile);
                            break;
                        case 9:
                            xlsList.add(myFile);
                            break;
                        default:
                            break;
                    }
                }
                viewHolder.ll_file_list.setVisibility(View.VISIBLE);
            } else
                viewHolder.ll_file_list.setVisibility(View.GONE);
            // Each link is shown only when its group is non-empty. Every branch sets visibility
            // explicitly, so a recycled row never keeps a link from its previous reply.
            if (imgList.size() > 0)
                viewHolder.tv_img_list.setVisibility(View.VISIBLE);
            else
                viewHolder.tv_img_list.setVisibility(View.GONE);
            if (shipinList.size() > 0)
                viewHolder.tv_shipin_list.setVisibility(View.VISIBLE);
            else
                viewHolder.tv_shipin_list.setVisibility(View.GONE);
            if (yinpinList.size() > 0)
                viewHolder.tv_yinpin_list.setVisibility(View.VISIBLE);
            else
                viewHolder.tv_yinpin_list.setVisibility(View.GONE);
            if (pdfList.size() > 0)
                viewHolder.tv_pdf_list.setVisibility(View.VISIBLE);
            else
                viewHolder.tv_pdf_list.setVisibility(View.GONE);
            if (wordList.size() > 0)
                viewHolder.tv_word_list.setVisibility(View.VISIBLE);
            else
                viewHolder.tv_word_list.setVisibility(View.GONE);
            if (xlsList.size() > 0)
                viewHolder.tv_xls_list.setVisibility(View.VISIBLE);
            else
                viewHolder.tv_xls_list.setVisibility(View.GONE);
            // Each link handler builds the name and mime lists in matching order and passes them
            // with a fixed group index. The index passed is not the type code: images 0, shipin 1,
            // yinpin 2, word 3, pdf 4, xls 5.
            viewHolder.tv_img_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<String>();
                    ArrayList<String> urlLIst = new ArrayList<String>();
                    for (ReplyFile myFile : imgList) {
                        nameList.add(myFile.name);
                        urlLIst.add(myFile.mime);
                    }
                    Util.openFileListActivity(context, 0, urlLIst, nameList);
                }
            });
            viewHolder.tv_shipin_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<String>();
                    ArrayList<String> urlLIst = new ArrayList<String>();
                    for (ReplyFile myFile : shipinList) {
                        nameList.add(myFile.name);
                        urlLIst.add(myFile.mime);
                    }
                    Util.openFileListActivity(context, 1, urlLIst, nameList);
                }
            });
            viewHolder.tv_yinpin_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<String>();
                    ArrayList<String> urlLIst = new ArrayList<String>();
                    for (ReplyFile myFile : yinpinList) {
                        nameList.add(myFile.name);
                        urlLIst.add(myFile.mime);
                    }
                    Util.openFileListActivity(context, 2, urlLIst, nameList);
                }
            });
            viewHolder.tv_pdf_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<String>();
                    ArrayList<String> urlLIst = new ArrayList<String>();
                    for (ReplyFile myFile : pdfList) {
                        nameList.add(myFile.name);
                        urlLIst.add(myFile.mime);
                    }
                    Util.openFileListActivity(context, 4, urlLIst, nameList);
                }
            });
            viewHolder.tv_word_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<String>();
                    ArrayList<String> urlLIst = new ArrayList<String>();
                    for (ReplyFile myFile : wordList) {
                        nameList.add(myFile.name);
                        urlLIst.add(myFile.mime);
                    }
                    Util.openFileListActivity(context, 3, urlLIst, nameList);
                }
            });
            viewHolder.tv_xls_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> nameList = new ArrayList<String>();
                    ArrayList<String> urlLIst = new ArrayList<String>();
                    for (ReplyFile myFile : xlsList) {
                        nameList.add(myFile.name);
                        urlLIst.add(myFile.mime);
                    }
                    Util.openFileListActivity(context, 5, urlLIst, nameList);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views so getItemView finds them through the convertView tag instead of
         * looking them up again.
         */
        class ViewHolder {
            TextView tv_pdf_list;
            TextView tv_word_list;
            TextView tv_img_list;
            TextView tv_yinpin_list;
            TextView tv_shipin_list;
            TextView tv_tag;
            TextView tv_content;
            LinearLayout ll_file_list;
            TextView tv_xls_list;
        }
    }

}
