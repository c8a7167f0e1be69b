/*
 * Builds a new notice from a title, content, a set of recipients and optional photos, and posts it
 * as a multipart request through Volley. Recipients come back from GetPartyMemberListActivity
 * under request code 100 as parallel "ids" and "names" lists. Photos come from the picker under
 * TO_PICK_PHOTO and, for a single pick, optionally pass through BasePicMarkActivity under
 * TO_MARK_PIC. Each accepted photo path is appended to photos and shown as a thumbnail in ll_pic,
 * and a long press removes it from both. On confirm, the input is checked, the files and form
 * fields are built, and the request is sent with the stored token; a success finishes the screen.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建通知界面
 */
public class BuildNotifyActivity extends BaseActivity {

    /**
     * onActivityResult matches picker results against this value; takePhoto passes the literal 1
     * to the picker launcher.
     */
    private static final int TO_PICK_PHOTO = 1;
    private static final int TO_MARK_PIC = 2;
    private EditText editContent;

    private Button btnConfirm;
    /**
     * Stays null until the member picker returns; confirm treats null and empty alike as "no
     * recipients".
     */
    private List<Integer> ids;
    private List<String> names;
    private TextView tv_selector_person;
    private Button buttonAdd;
    private LinearLayout ll_pic;
    private ImageView iv_add_pic;

    /**
     * Holds the file paths in the order they were added; duplicates are kept, and removal drops
     * only the first equal path.
     */
    private List<String> photos = new ArrayList<String>();
    private EditText editTitle;
    /**
     * Created lazily on the first submit and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.activity_build_notify);
        setBaseTitle("新建通知");
        fetchIntent();
        bindViews();
        initData();
        bindListener();
    }

    private void fetchIntent() {

    }

    private void bindViews() {
        tv_selector_person = (TextView) findViewById(R.id.tv_select_person);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        buttonAdd = (Button) findViewById(R.id.btn_add_circle);
        editContent = (EditText) findViewById(R.id.editContent);
        editTitle=(EditText)findViewById(R.id.editTitle);

        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
        iv_add_pic = (ImageView) findViewById(R.id.iv_add_pic);

    }

    private void initData() {
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }

    @Override
    protected void onDestroy() {
        // Stopping halts the queue's dispatcher threads; nulling the field means any later submit
        // builds a new queue.
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroy();
    }

    private void bindListener() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once to block double submits; every validation failure
                // and error path re-enables it, while success finishes the screen instead.
                btnConfirm.setEnabled(false);
                String content = editContent.getText().toString();
                String title=editTitle.getText().toString();
                // The checks run in a fixed order (title, then content, then recipients), so only
                // the first missing item is reported.
                if(TextUtils.isEmpty(title)){
                    ToastUtils.shortgmsg(BuildNotifyActivity.this, "请输入通知标题");
                    btnConfirm.setEnabled(true);
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.shortgmsg(BuildNotifyActivity.this, "请输入内容");
                    btnConfirm.setEnabled(true);
                    return;
                }
                if (ids == null || ids.size() == 0) {
                    ToastUtils.shortgmsg(BuildNotifyActivity.this, "请添加人员");
                    btnConfirm.setEnabled(true);
                    return;
                }

                ArrayList<File> list = new ArrayList<>();

                // One File is made per stored path; the list is empty when no photo was added.
                for (String item : photos) {
                    list.add(new File(item));
                }

                HashMap<String, String> map = new HashMap<>();

                map.put("title", title);
                map.put("content", content);
                UtilLog.e("TAG", "ids=" + JsonUtils.toJSonStr(ids));
                // The recipients are sent as a JSON array string of ids, e.g. [3,7].
                map.put("total_users", JsonUtils.toJSonStr(ids));

                // Declared final so the getHeaders override below can capture it as the
                // Authorization value.
                final String token = SpUtils.getInstance(context).get("token", null);
                String url = ConstantUtils.partyNoticeAdd;

                // The request queue is created on the first submit and reused afterwards.
                if (mQueue == null) {
                    mQueue = Volley.newRequestQueue(context);
                }

                // The arguments are the URL, an error listener, a success listener, the part name
                // "addFiles" for every file, the files, and the text fields.
                MultipartRequest request = new MultipartRequest(url, new Response
                        .ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.shortgmsg(context, "新建失败");
                        UtilLog.e("TAG", "volleyError=" + volleyError.toString());
                        btnConfirm.setEnabled(true);
                    }
                }, new Response.Listener<String>() {

                    //如果请求成功
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            int code = obj.getInt("errcode");
                            // Here errcode is read as an int; only 200 counts as success, in which
                            // case the server's msg is shown and the screen closes.
                            if (code == 200) {
                                ToastUtils.centermsg(BuildNotifyActivity.this, obj.getString("msg"));
                                finish();
                            } else {
                                ToastUtils.shortgmsg(context, "新建失败");
                                UtilLog.e("TAG", "s=" + s.toString());
                                btnConfirm.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.shortgmsg(context, "新建失败");
                            btnConfirm.setEnabled(true);
                        }
                    }
                }, "addFiles", list, map) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap();
                        headers.put("Authorization", token);
                        return headers;
                    }
                };

                //设置请求超时和请求次数
                request.setRetryPolicy(new DefaultRetryPolicy(
                        10000,
                        0,
                        1.0f
                ));
                // The policy above gives a 10-second timeout with zero retries and a backoff
                // multiplier of 1.0, so a slow submit is not sent twice.
                mQueue.add(request);


            }
        });
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到选择人员的界面
                Intent intent = new Intent(BuildNotifyActivity.this, GetPartyMemberListActivity.class);
                // Request code 100 is the value checked in onActivityResult to read back the
                // chosen members.
                startActivityForResult(intent, 100);
            }
        });
        iv_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();

            }
        });

    }

    /**
     * 去选择图片
     */
    private void takePhoto() {
        Util.startPickPhotoActivity(context, true, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UtilLog.e("TAG", "requestCode=" + requestCode + ",resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // A new selection replaces the previous ids and names entirely; the names are joined with
        // trailing spaces, e.g. ["A","B"] shows "A B ".
        if (resultCode == RESULT_OK && requestCode == 100) {
            ids = (List<Integer>) data.getSerializableExtra("ids");
            names = (List<String>) data
                    .getSerializableExtra("names");
            StringBuffer sb = new StringBuffer();
            for (String s : names) {
                sb.append(s + " ");
            }
            tv_selector_person.setText(sb);
            Log.i("TAG", "ids=" + ids.toString());
        }
        // This branch and the marking branch are exclusive by request code; both need a non-null
        // data intent.
        if (requestCode == TO_PICK_PHOTO && resultCode == RESULT_OK && null != data) {
            ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
            if (Util.isListNotNull(selectPicPathList)) {

                // Only a single pick offers marking: the first dialog listener adds the path as it
                // is, and the second opens BasePicMarkActivity with it.
                if (selectPicPathList.size() == 1) {
                    final String path = selectPicPathList.get(0);
                    Util.showDialog(context, "是否标记图片?", "否", "是", new
                                    DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            photos.add(path);
                                            addPictureImageView(path);

                                        }
                                    }, new
                                    DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, BasePicMarkActivity.class);
                                            intent.putExtra("path", path);
                                            startActivityForResult(intent, TO_MARK_PIC);

                                        }
                                    }
                    );

                } else {
                    // With several picks, every path is added without marking.
                    for (String path : selectPicPathList) {
                        photos.add(path);
                        addPictureImageView(path);
                    }
                }

            }
        } else if (TO_MARK_PIC == requestCode && resultCode == RESULT_OK && null != data) {
            // Only the first returned marked path is added; the unmarked source path is never
            // stored.
            List<String> picMarkPathList = (List<String>) data.getSerializableExtra("picPathList");
            String markPath = picMarkPathList.get(0);
            photos.add(markPath);
            addPictureImageView(markPath);

        }

    }

    /**
     * 添加照片
     *
     * @param picturePath
     */
    private void addPictureImageView(final String picturePath) {
        // A new BitmapUtils is made per thumbnail, and the loading image doubles as the image
        // shown when loading fails.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        final View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        // Each thumbnail is a 60dp square with a 10dp right margin, converted to pixels for the
        // current display.
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(Util.dip2px(context,
                60), Util.dip2px(context, 60));
        ll_params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
        bitmapUtils.display(iv, picturePath);
        // The upload-status mark in the shared item layout is hidden because nothing has been
        // uploaded yet.
        iv_mark.setVisibility(View.INVISIBLE);
        // A tap opens the full image, passing the local path as the "url" extra.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", picturePath);
                startActivity(intent);

            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Confirming removes both the thumbnail and its path, so the view and photos stay
                // in step; the second listener does nothing.
                Util.showDialog(context, "是否删除？", "确定", "取消", new
                                DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ll_pic.removeView(view);
                                        photos.remove(picturePath);
                                    }
                                }, new
                                DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }
                );
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });

        // Thumbnails are appended after any existing ones, in the same order as photos.
        ll_pic.addView(view, ll_params);

    }


}
