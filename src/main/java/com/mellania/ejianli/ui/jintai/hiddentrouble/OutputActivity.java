/*
 * Collects a reply, review or close-out for one safety hazard record and sends it to the server as
 * a single multipart upload. The intent supplies the hazard id, the hazard type and a page type of
 * 3, 4 or 5. The page type picks the labels and the submit action on offer, and the same number
 * goes out as the status. The user types an opinion, may attach photos, recorded audio and picked
 * videos, and must supply a signature, either downloaded from the server or drawn on a separate
 * screen. Each kind of attachment lives in a File list whose indices match the child positions of
 * its thumbnail row, and submitting puts the signature and those lists into one upload.
 */
package com.mellania.ejianli.ui.jintai.hiddentrouble;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.mellania.ejianli.bean.GetjtSafetyDangerTypes;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.utils.VoiceRecordUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OutputActivity extends BaseActivity {
    private TextView tv_desc;
    private EditText edt_content;
    private HorizontalScrollView hsv_pic;
    private LinearLayout ll_pic;
    private ImageView iv_add_picture;
    private TextView tv_unit_desc;
    private TextView tv_unit_name;
    private TextView tv_sign_desc;
    private ImageView iv_sign;
    private ImageView iv_intent_sign;
    private TextView tv_output;//销项
    private TextView tv_review;//复查
    /**
     * Key of the hazard record, read from the intent and sent as safety_danger_id both when
     * loading reasons and when submitting.
     */
    private String safety_danger_id;
    /**
     * The request codes 6, 1 and 5 must stay distinct, because onActivityResult tells the
     * signature, photo-pick and photo-mark results apart only by these values.
     */
    private final int TO_SIGN = 6;//手写签名
    private final static int TO_PICK_PHOTO = 1;
    /**
     * Picture files in the same order as their thumbnails in ll_pic; a thumbnail's tag is its
     * index here, so the list and the row must always change together. The submit step uploads
     * these files, not upLoadFilePathList.
     */
    private List<File> pictureFileList = new ArrayList<>();
    /**
     * Recorded audio files, index-aligned with the children of ll_yinpin_list in the same way as
     * the pictures.
     */
    private List<File> yinpinFileList = new ArrayList<>();
    /**
     * Picked video files, index-aligned with the children of ll_shipin_list.
     */
    private List<File> shipinFileList = new ArrayList<>();
    /**
     * Paths of pictures in the order they were added; deleting a picture drops every entry whose
     * path contains the first underscore-separated part of that file's name.
     */
    private List<String> upLoadFilePathList = new ArrayList<>();
    /**
     * Keeps 5 when the intent carries no pagetype; initData branches on this value and the
     * matching submit sends it as status.
     */
    private int pagetype = 5;//页面类型，3-整改，4-复查，5-销项
    private LinearLayout ll_reply_reason;
    private LinearLayout ll_change_reason;
    private TextView tv_change_reason_desc;
    /**
     * Read from the intent and sent unchanged as is_danger with every submit.
     */
    private String is_danger;//隐患类型
    /**
     * Comma-joined ids of the chosen reasons, rebuilt on each reply submit.
     */
    private String change_reason;//整改项
    /**
     * Reason choices loaded by getReason; each chip flips is_selected on its own entry, and the
     * submit step reads those flags.
     */
    List<GetjtSafetyDangerTypes.TypeInfo> types = new ArrayList<>();
    /**
     * Local path of the signature image; an empty value means no signature yet, which blocks
     * submitting.
     */
    private String picPath = "";//签名
    private HorizontalScrollView hsv_yinpin;
    private HorizontalScrollView hsv_shipin;
    private LinearLayout ll_yinpin_list;
    private LinearLayout ll_shipin_list;
    private ImageView iv_add_yinpin;
    private ImageView iv_add_shipin;
    private Dialog luyinDialog;
    private TextView tv_yuyin_time;
    /**
     * File name handed to the recorder for the current take.
     */
    private String luyinFileName;
    private VoiceRecordUtils voiceRecordUtils;
    /**
     * Posts each thumbnail-row scroll so it runs after the new child has been laid out.
     */
    private Handler handler = new Handler();
    /**
     * Runs timeRunnable once a second while recording; onDestroy and every recorder state change
     * clear its callbacks.
     */
    private Handler timeHandler = new Handler();
    /**
     * Seconds counted for the current take, shown in tv_yuyin_time.
     */
    private int luyinTime = 0;
    private String curentZhaoxianjiPicPath;
    private static final int TO_MARK_PIC = 5;//标记图片界面


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_output);
        // Intent extras must be read before initData, which branches on pagetype, and views must
        // be bound before listeners are attached to them.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        // The recorder is created before the dialog whose buttons call it.
        voiceRecordUtils = new VoiceRecordUtils();
        initLuyinDialog();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so the timer stops posting once the screen is gone.
        timeHandler.removeCallbacks(timeRunnable);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results that carry no data, are ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_PICK_PHOTO://选取图片返回
                    ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    final String path;
                    if (Util.isListNotNull(selectPicPathList)) {
                        // Only a single picked photo is offered for marking; several photos are
                        // added exactly as picked.
                        if (selectPicPathList.size() == 1) {//选取图片后标记图片
                            path = selectPicPathList.get(0);
                            // One button adds the photo as it is; the other opens the marking
                            // screen, whose result comes back under TO_MARK_PIC.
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
                            // Each picked path goes into the path list and gets a thumbnail, which
                            // also appends its file to pictureFileList.
                            for (String path1 : selectPicPathList) {
                                upLoadFilePathList.add(path1);
                                addPictureImageView(path1);
                            }
                        }
                    }
                    break;
                case TO_MARK_PIC://标记图片返回
                    // The marking screen returns a list of paths, and only its first entry is
                    // added.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    upLoadFilePathList.add(picPathList.get(0));
                    addPictureImageView(picPathList.get(0));
                    break;
                case TO_SIGN:
                    // A drawn signature replaces any signature downloaded earlier and is shown in
                    // iv_sign.
                    picPath = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign);
                    break;
            }
        }
    }

    private void initData() {
        // The unit name comes from saved preferences, not from the intent.
        tv_unit_name.setText("" + SpUtils.getInstance(context).getString("unit_name", null));
        // Page type 3 shows the reason chips and labels the title-bar action, which submits with
        // status 3.
        if (pagetype == 3) {//整改
            setBaseTitle("回复详情");
            ll_reply_reason.setVisibility(View.VISIBLE);
            setRight1Text("完成");
            tv_desc.setText("详细内容");
            tv_unit_desc.setText("整改责任单位:");
            tv_sign_desc.setText("整改人员:");
            getReason();
        } else if (pagetype == 4) {//复查
            setBaseTitle("复查");
            tv_desc.setText("意见");
            tv_unit_desc.setText("复查责任单位:");
            tv_sign_desc.setText("复查责任人:");
            tv_review.setVisibility(View.VISIBLE);
        } else if (pagetype == 5) {//销项

        }
    }

    @Override
    public void onRight1Click() {
        // Submits in the reply flow with status 3; initData gives this action its label only on
        // page type 3.
        super.onRight1Click();
        //整改流程
        jtSafetyDangerPin(3);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add_picture:
                // Opens the photo picker; its result comes back under TO_PICK_PHOTO.
                Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
                break;
            case R.id.iv_add_yinpin://添加音频
                // The dialog is built once in initLuyinDialog and reused for every recording.
                luyinDialog.show();
                break;
            case R.id.iv_add_shipin://添加视频
                // Picked videos arrive through the picker callback, not through onActivityResult.
                ShowVideoPicker();
                break;
            case R.id.iv_intent_sign:
                // Signature lookup is asynchronous; picPath is set only when it finishes.
                getSignature();
                break;
            case R.id.tv_review://复查
                jtSafetyDangerPin(4);
                break;
            case R.id.tv_output://销项
                jtSafetyDangerPin(5);
                break;
            default:
                break;
        }
    }

    private void bindListener() {
        tv_output.setOnClickListener(this);
        tv_review.setOnClickListener(this);
        iv_add_picture.setOnClickListener(this);
        iv_intent_sign.setOnClickListener(this);
        iv_add_yinpin.setOnClickListener(this);
        iv_add_shipin.setOnClickListener(this);
    }

    /**
     * Validates the form, then posts one multipart request for the given status (3 reply, 4
     * review, 5 close-out). When the server answers with errcode 200, it closes the screen with
     * RESULT_OK. The checks run in order: opinion text, then at least one chosen reason for status
     * 3, then a signature. The first check that fails shows a toast, and nothing is sent.
     */
    private void jtSafetyDangerPin(int status) {
        String url = ConstantUtils.jtSafetyDangerPin;
        // The saved token goes into the Authorization header of the upload.
        String token = SpUtils.getInstance(context).get("token", null);
        HashMap<String, String> map = new HashMap<>();
        map.put("safety_danger_id", safety_danger_id);
        map.put("status", "" + status);
        map.put("is_danger", is_danger);
        if (!TextUtils.isEmpty(edt_content.getText().toString())) {//意见
            map.put("opinion", "" + edt_content.getText().toString());
            if (status == 3) {//整改
                // Reset first so an earlier attempt can't carry over; for example, with the
                // reasons 12 and 15 selected the loop builds 12,15.
                change_reason = null;
                for (int i = 0; i < types.size(); i++) {
                    if (types.get(i).is_selected) {
                        if (change_reason == null) {
                            change_reason = types.get(i).safety_danger_type_id;
                        } else {
                            change_reason = change_reason + "," + types.get(i).safety_danger_type_id;
                        }
                    }
                }
                // If no chip is selected the value stays null and the submit stops here.
                if (change_reason == null) {
                    ToastUtils.shortgmsg(context, "原因不能为空");
                    return;
                }
                map.put("change_reason", change_reason);
                UtilLog.e("tag", "change_reason--" + change_reason);
            }
            final ArrayList<File> list = new ArrayList<>();
            if (picPath == null || "".equals(picPath)) {
                ToastUtils.shortgmsg(context, "签名不能为空");
                return;
            }
            // The sign field names the signature file, which goes first among the uploaded files,
            // ahead of pictures, audio and video.
            map.put("sign", new File(picPath).getName());
            list.add(new File(picPath));
            if (pictureFileList != null && pictureFileList.size() > 0) {
                list.addAll(pictureFileList);
            }
            if (yinpinFileList != null && yinpinFileList.size() > 0) {
                list.addAll(yinpinFileList);
            }
            if (shipinFileList != null && shipinFileList.size() > 0) {
                list.addAll(shipinFileList);
            }
            // The progress dialog stays up until one of the two listeners fires.
            final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
            dialog.show();
            // Each submit builds a new queue, and both listeners stop it once the single request
            // has finished.
            final RequestQueue mQueue = Volley.newRequestQueue(context);
            // All files go under the part name files, and map supplies the text fields.
            MultipartRequest request = new MultipartRequest(url, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    mQueue.stop();
                    // The failure toast picks its wording from status, so a status outside 3 to 5
                    // shows nothing.
                    if (status == 3) {
                        ToastUtils.shortgmsg(context, "回复失败,请检查网络");
                    } else if (status == 4) {
                        ToastUtils.shortgmsg(context, "复查失败,请检查网络");
                    } else if (status == 5) {
                        ToastUtils.shortgmsg(context, "销项失败,请检查网络");
                    }

                }
            }, new Response.Listener() {

                @Override
                public void onResponse(Object arg0) {
                    UtilLog.e("tag", "返回的结果" + arg0);
                    dialog.dismiss();
                    mQueue.stop();
                    try {
                        JSONObject json = new JSONObject(arg0.toString());
                        String str = json.getString("errcode");
                        String msg = json.getString("msg");
                        // Only errcode 200 counts as success; any other code shows the server's
                        // msg and keeps the form open for another try.
                        if (str.equals("200")) {
                            if (status == 3) {
                                ToastUtils.shortgmsg(context, "回复成功");
                            } else if (status == 4) {
                                ToastUtils.shortgmsg(context, "复查成功");
                            } else if (status == 5) {
                                ToastUtils.shortgmsg(context, "销项成功");
                            }
                            // The launching intent is handed back with RESULT_OK before the screen
                            // closes.
                            Intent intent = getIntent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtils.shortgmsg(context, msg);
                        }
                    } catch (JSONException e) {
                        // A body that isn't JSON, or one without errcode or msg, only prints the
                        // stack trace; the progress dialog is already gone by then.
                        e.printStackTrace();
                    }
                }
            }, "files", list, map) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", token);
                    return headers;
                }
            };
            // A 10000 ms timeout, zero retries and a backoff multiplier of 1, so a slow upload
            // fails once and is never sent again on its own.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            mQueue.add(request);
        } else {
            // An empty opinion stops the submit before any other check runs.
            ToastUtils.shortgmsg(context, "意见不能为空");
        }
    }

    private void bindViews() {
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        edt_content = (EditText) findViewById(R.id.edt_content);
        hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
        iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
        tv_unit_desc = (TextView) findViewById(R.id.tv_unit_desc);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        tv_sign_desc = (TextView) findViewById(R.id.tv_sign_desc);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        iv_intent_sign = (ImageView) findViewById(R.id.iv_intent_sign);
        tv_output = (TextView) findViewById(R.id.tv_output);
        tv_review = (TextView) findViewById(R.id.tv_review);
        ll_reply_reason = (LinearLayout) findViewById(R.id.ll_reply_reason);
        ll_change_reason = (LinearLayout) findViewById(R.id.ll_change_reason);
        tv_change_reason_desc = (TextView) findViewById(R.id.tv_change_reason_desc);
        hsv_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_yinpin);
        hsv_shipin = (HorizontalScrollView) findViewById(R.id.hsv_shipin);
        ll_yinpin_list = (LinearLayout) findViewById(R.id.ll_yinpin_list);
        ll_shipin_list = (LinearLayout) findViewById(R.id.ll_shipin_list);
        iv_add_yinpin = (ImageView) findViewById(R.id.iv_add_yinpin);
        iv_add_shipin = (ImageView) findViewById(R.id.iv_add_shipin);
    }

    private void fetchIntent() {
        safety_danger_id = getIntent().getStringExtra("safety_danger_id");
        is_danger = getIntent().getStringExtra("is_danger");
        // The current field value, 5, serves as the default when the extra is missing.
        pagetype = getIntent().getIntExtra("pagetype", pagetype);
    }


    /**
     * 得到签名信息
     */
    private void getSignature() {
        // Tries the signature stored on the server first; every fallback opens the drawing screen
        // under TO_SIGN.
        String token = SpUtils.getInstance(context).getString("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A failed lookup request also falls back to drawing.
                Intent intent = new Intent(context, BaseSignatureActivity.class);
                startActivityForResult(intent, TO_SIGN);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // On success, msg holds the signature record as JSON text, which is parsed
                    // with Gson.
                    if (str.equals("200")) {
                        SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
                        HttpUtils httpUtils = new HttpUtils();
                        // With no record or an empty signature URL there is nothing to download,
                        // so drawing is offered.
                        if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(intent, TO_SIGN);
                        } else {
                            // A timestamped name under the signature folder gives every download
                            // its own file. picPath is set only once the download finishes.
                            final String signPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                            File file = new File(signPath);
                            // Any file already at this path is removed before the download writes
                            // there.
                            if (file.exists()) {
                                file.delete();
                            }
                            httpUtils.download(signature.getSignature(), signPath, true, false, new RequestCallBack<File>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {

                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    // A failed download offers drawing and clears picPath, so
                                    // submitting is refused until a signature arrives.
                                    Log.e("TAG", "BaseSignatureManage下载失败==");
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    startActivityForResult(intent, TO_SIGN);
                                    picPath = "";
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    // picPath changes only here, after the file is on disk.
                                    picPath = signPath;
                                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign);
                                }
                            });
                        }
                    } else {
                        // An errcode other than 200 shows a toast and does not open the drawing
                        // screen.
                        ToastUtils.shortgmsg(context, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加图片View
     *
     * @param picPath
     */
    private void addPictureImageView(final String picPath) {
        // The parameter shadows the signature field picPath; inside this method it is the picture
        // path. The file is appended before the thumbnail, so the new view's tag (size minus one)
        // equals its index in both the list and the row.
        pictureFileList.add(new File(picPath));
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_is_upload_sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        // The shared item layout has an upload-status mark, which is hidden here.
        iv_is_upload_sign.setVisibility(View.GONE);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // Thumbnails are 60 dp squares with a 10 dp gap on the right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        ll_pic.addView(view, params);

        // Scrolling to the right edge keeps the newest thumbnail in view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pic.fullScroll(View.FOCUS_RIGHT);
            }
        });

        // The tag ties this view to its slot in pictureFileList; the delete handler keeps it equal
        // to the view's child index.
        view.setTag(pictureFileList.size() - 1);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                // A long press asks for confirmation, and only the second listener deletes.
                Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is read at delete time, because earlier deletions may have
                        // renumbered it.
                        int index = (int) view.getTag();
                        File curentFile = pictureFileList.get(index);
                        String curentFilePath = curentFile.getAbsolutePath();
                        // For example, photo_01.jpg gives names[0] = photo_01 and fileNames[0] =
                        // photo, so every stored path that contains photo is dropped.
                        String[] names = curentFile.getName().split("\\.");
                        String suffixName = names[0];
                        String[] fileNames = suffixName.split("_");

                        for (int i = 0; i < upLoadFilePathList.size(); i++) {
                            String pathname = upLoadFilePathList.get(i);
                            if (pathname.contains(fileNames[0])) {
                                // Stepping i back keeps the loop on the element that slid into the
                                // removed slot.
                                upLoadFilePathList.remove(i);
                                i--;
                            }
                        }

                        // The view and the file are removed at the same index, which keeps the row
                        // and the list aligned.
                        ll_pic.removeViewAt(index);
                        pictureFileList.remove(index);
                        // Renumbering tags to child positions restores the tag-equals-index rule;
                        // with tags 0, 1 and 2 and view 1 removed, the remaining views become 0
                        // and 1.
                        for (int i = 0; i < ll_pic.getChildCount(); i++) {
                            ll_pic.getChildAt(i).setTag(i);
                        }
                    }
                });
                return true;
            }
        });


    }


    /**
     * 添加音频
     *
     * @param path
     */
    private void addYinPinView(final String path) {
        // Uses the same index-and-tag scheme as pictures, showing a fixed audio icon instead of a
        // preview.
        yinpinFileList.add(new File(path));
        View view = LayoutInflater.from(this).inflate(R.layout.item_new_inspection, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_is_upload_sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_is_upload_sign.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.luyin_suoluetu));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ll_yinpin_list.addView(view, params);

        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_yinpin.fullScroll(View.FOCUS_RIGHT);
            }
        });

        view.setTag(yinpinFileList.size() - 1);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the view and its file at the tagged index, then renumbers the
                        // rest, as for pictures.
                        int index = (int) view.getTag();
                        ll_yinpin_list.removeViewAt(index);
                        yinpinFileList.remove(index);

                        for (int i = 0; i < ll_yinpin_list.getChildCount(); i++) {
                            ll_yinpin_list.getChildAt(i).setTag(i);
                        }

                    }
                });
                return true;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap passes every recorded audio path to the list screen, not only this one.
                ArrayList<String> yinpinStrList = new ArrayList<>();
                for (File file : yinpinFileList) {
                    yinpinStrList.add(file.getAbsolutePath());
                }
                // The list screen gets 2 here, where videos pass 1.
                Util.openFileListActivity(context, 2, yinpinStrList, null);
            }
        });
    }

    /**
     * 添加视频
     *
     * @param path
     */
    private void addShiPinView(final String path) {
        // Works like addYinPinView for videos: the list and the row stay index-aligned, and a tap
        // lists every video file.
        shipinFileList.add(new File(path));
        View view = LayoutInflater.from(this).inflate(R.layout.item_new_inspection, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_is_upload_sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_is_upload_sign.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.luxiang_suoluetu));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ll_shipin_list.addView(view, params);

        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_shipin.fullScroll(View.FOCUS_RIGHT);
            }
        });


        view.setTag(shipinFileList.size() - 1);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) view.getTag();
                        ll_shipin_list.removeViewAt(index);
                        shipinFileList.remove(index);
                        for (int i = 0; i < ll_shipin_list.getChildCount(); i++) {
                            ll_shipin_list.getChildAt(i).setTag(i);
                        }
                    }
                });
                return true;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> shipinStrList = new ArrayList<>();
                for (File file : shipinFileList) {
                    shipinStrList.add(file.getAbsolutePath());
                }
                Util.openFileListActivity(context, 1, shipinStrList, null);
            }
        });
    }

    /**
     * 获取整改原因
     */
    private void getReason() {
        // Loads the reason types for this hazard, with query type 2, and adds one chip per entry;
        // initData calls it only on page type 3.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getjtSafetyDangerTypes;

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("type", "2");
        params.addQueryStringParameter("safety_danger_id", safety_danger_id);

        // loadStart and loadSuccess bracket the request, and the failure path only logs.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        GetjtSafetyDangerTypes getjtSafetyDangerTypes = JsonUtils.ToGson(msg, GetjtSafetyDangerTypes.class);
                        // types is replaced only when the server sends at least one entry; an
                        // empty list logs msg and leaves the earlier choices.
                        if (getjtSafetyDangerTypes.types != null && getjtSafetyDangerTypes.types.size() > 0) {
                            // After this assignment the chips and the submit step share the same
                            // TypeInfo objects.
                            types = getjtSafetyDangerTypes.types;
                            for (int i = 0; i < types.size(); i++) {
                                addReasonToView(types.get(i));
                            }
                        } else {
                            UtilLog.e("tag", msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", e.toString());
            }
        });
    }

    /**
     * 添加整改原因
     *
     * @param typeInfo
     */
    private void addReasonToView(final GetjtSafetyDangerTypes.TypeInfo typeInfo) {
        // Each chip toggles is_selected on its own TypeInfo and mirrors it as the view's selected
        // state, which drives the selector background.
        final TextView tv_reason = new TextView(context);
        tv_reason.setText(typeInfo.type_name);
        int padding = Util.dip2px(context, 5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding, padding, padding);
        tv_reason.setPadding(padding, padding, padding, padding);
        tv_reason.setLayoutParams(params);
        tv_reason.setBackground(getResources().getDrawable(R.drawable.selector_reason));
        tv_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeInfo.is_selected = !typeInfo.is_selected;
                if (typeInfo.is_selected) {
                    tv_reason.setSelected(true);
                } else {
                    tv_reason.setSelected(false);
                }
            }
        });
        ll_change_reason.addView(tv_reason);
    }

    /**
     * 初始化录音Dialog
     */
    private void initLuyinDialog() {
        // Builds the recording dialog once. It is shown during setup because an AlertDialog
        // installs its own window content the first time it is shown, and content set before that
        // would be replaced.
        luyinDialog = new AlertDialog.Builder(context).create();
        luyinDialog.setCanceledOnTouchOutside(false);
        luyinDialog.show();
        Window window = luyinDialog.getWindow();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = luyinDialog.getWindow().getAttributes();
        // The dialog is as wide as the screen less 60 dp.
        params.width = screenWidth - Util.dip2px(context, 60);
        luyinDialog.getWindow().setAttributes(params);

        window.setContentView(R.layout.dialog_luyin);
        tv_yuyin_time = (TextView) window.findViewById(R.id.tv_yuyin_time);
        final ImageView iv_yuyin_play = (ImageView) window.findViewById(R.id.iv_yuyin_play);
        final TextView tv_luyin_state = (TextView) window.findViewById(R.id.tv_luyin_state);
        final LinearLayout ll_luyin_operate = (LinearLayout) window.findViewById(R.id.ll_luyin_operate);
        final ImageView iv_luyin_point = (ImageView) window.findViewById(R.id.iv_luyin_point);
        final TextView tv_luyin_restart = (TextView) window.findViewById(R.id.tv_luyin_restart);
        final TextView tv_luyin_finish = (TextView) window.findViewById(R.id.tv_luyin_finish);
        tv_luyin_finish.setVisibility(View.INVISIBLE);
        tv_luyin_restart.setVisibility(View.INVISIBLE);
        iv_yuyin_play.setVisibility(View.INVISIBLE);
        iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
        tv_luyin_state.setText("开始录音");
        // The dialog is dismissed before its dismiss listener is attached, so this setup step does
        // not run the reset logic.
        luyinDialog.dismiss();

        ll_luyin_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state label's text is the only record of the recorder state: 开始录音 starts a
                // take, 暂停录音 pauses it, and any other text resumes it.
                String luyinState = tv_luyin_state.getText().toString();
                if ("开始录音".equals(luyinState)) {//开始录音
                    long time = System.currentTimeMillis();
                    // Each take gets a millisecond-stamped name, for example 3_1700000000000.mp3.
                    luyinFileName = "3_" + time + ".mp3";
                    voiceRecordUtils.initvoiceRecord(luyinFileName);
                    luyinTime = 0;
                    // Callbacks are cleared before posting, so only one tick chain runs and the
                    // counter advances once per second.
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);
                    voiceRecordUtils.startRecord();

                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.INVISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else if ("暂停录音".equals(luyinState)) {//暂停录音
                    // Pausing stops the ticks but keeps luyinTime, so resuming continues the
                    // count.
                    timeHandler.removeCallbacks(timeRunnable);
                    voiceRecordUtils.pauseRecord();
                    tv_luyin_state.setText("继续录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    // The finish button appears only while recording is paused.
                    tv_luyin_finish.setVisibility(View.VISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else {//继续录音
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);
                    voiceRecordUtils.continueRecord();
                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.INVISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                }
            }
        });
        tv_luyin_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the current take, resets the counter and prepares a new file name, which
                // has no 3_ prefix, then returns the controls to their start state.
                voiceRecordUtils.endRecord();
                luyinTime = 0;
                tv_yuyin_time.setText("00:00:00");
                timeHandler.removeCallbacks(timeRunnable);
                long time = System.currentTimeMillis();
                luyinFileName = time + ".mp3";
                voiceRecordUtils.initvoiceRecord(luyinFileName);
                tv_luyin_finish.setVisibility(View.INVISIBLE);
                tv_luyin_restart.setVisibility(View.INVISIBLE);
                iv_yuyin_play.setVisibility(View.INVISIBLE);
                iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
                tv_luyin_state.setText("开始录音");
            }
        });
        tv_luyin_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first, and stopping and converting run off the main thread
                // behind a progress dialog.
                luyinDialog.dismiss();
                final Dialog dialog = Util.createProgressDialog(context, "添加中..");
                dialog.show();
                new AsyncTask<Void, Boolean, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        return voiceRecordUtils.stopRecordingAndConvertFile();
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        dialog.dismiss();
                        // Only a successful conversion adds the file at the recorder's saved path
                        // to the audio list.
                        if (aBoolean) {
                            String path = voiceRecordUtils.getSaveAbsolutePath();
                            addYinPinView(path);
                        } else {
                            ToastUtils.shortgmsg(context, "加载失败");
                        }
                    }
                }.execute();
            }
        });

        luyinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Any dismissal ends the recording and resets the counter and the controls, so the
                // next show starts from 开始录音.
                voiceRecordUtils.endRecord();
                luyinTime = 0;
                timeHandler.removeCallbacks(timeRunnable);
                tv_yuyin_time.setText("00:00:00");
                tv_luyin_finish.setVisibility(View.INVISIBLE);
                tv_luyin_restart.setVisibility(View.INVISIBLE);
                iv_yuyin_play.setVisibility(View.INVISIBLE);
                iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
                tv_luyin_state.setText("开始录音");
            }
        });
    }

    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the count before incrementing it, so the display reads 0 seconds at the start
            // and 1 second a second later; the runnable reposts itself until its callbacks are
            // removed.
            tv_yuyin_time.setText(Util.secondToHMS(luyinTime));
            timeHandler.postDelayed(this, 1000);
            luyinTime++;
        }
    };

    /**
     * 显示视频选取器
     */
    private void ShowVideoPicker() {
        // Opens the picker library with type 2 and select mode 1; results come back through its
        // list callback.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)//图片或是视频
                .setSelectMode(1)//单选或多选
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                // Each picked item becomes a video thumbnail; the single-item callback does
                // nothing.
                if (resultList != null && resultList.size() > 0) {
                    for (int i = 0; i < resultList.size(); i++) {
                        addShiPinView(resultList.get(i).getPath());
                    }
                }
            }

            @Override
            public void onSelectSuccess(LocalMedia media) {

            }
        });
    }

}
