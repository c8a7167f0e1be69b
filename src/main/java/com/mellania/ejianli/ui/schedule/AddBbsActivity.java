/*
 * Builds a form for composing a forum post with a title, a body, an optional plan and node, and
 * attached pictures, then uploads it all as one multipart request. onCreate reads the stored token
 * and project group plus any plan or node passed in, binds views, and wires clicks. Picture
 * picking, marking, and plan or node searches come back through onActivityResult under the
 * request-code constants. The piclist field holds the attached paths in display order, and each
 * thumbnail's tag is its index in that list, which deletion and full-screen viewing depend on. A
 * node can only be chosen after a plan, and replacing or removing the plan clears the node.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 发帖
 */
public class AddBbsActivity extends BaseActivity {


    private EditText et_post_name;
    private EditText et_post_content;
    private LinearLayout ll_pic;
    private HorizontalScrollView hsv_pic;
    private ImageView iv_take_photo;
    /**
     * Read from shared preferences in fetchIntent; addSmBBS reads its own copy into a local of the
     * same name, and that copy is what goes into the request header.
     */
    private String token;
    /**
     * Group id from preferences; it is put into the upload map on every submission, even when it
     * is null.
     */
    private String project_group_id;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell which
     * screen answered.
     */
    private static final int CHOOSE_NODE = 2;
    private static final int TO_PICK_PHOTO = 1;
    private static final int TO_MARK_PIC = 7;

    /**
     * Sent as the post type; nothing in this class changes it from "1".
     */
    private String type = "1";
    private LinearLayout ll_plan;
    private TextView tv_plan_name;
    private LinearLayout ll_node;
    private TextView tv_node_name;
    private ImageView iv_delete_plan;
    private ImageView iv_delete_node;
    private LinearLayout ll_choose_plan;
    private LinearLayout ll_choose_node;
    private static final int CHOOSE_PLAN = 3;
    /**
     * file_id and file_name identify the chosen plan, and sm_id and sm_name identify the chosen
     * node; null means none is selected, and addSmBBS leaves null ids out of the request.
     */
    private String file_id;
    private String file_name;
    private String sm_id;
    private String sm_name;
    /**
     * Paths of the attached pictures, in the same order as their thumbnails in ll_pic; each
     * thumbnail's tag is its index here.
     */
    private List<String> piclist = new ArrayList<>();
    private String curentZhaoxianjiPicPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_add_bbs);

        // fetchIntent must run before initData, which shows the plan and node rows only when the
        // names it fills are non-null; bindViews must run before initData and bindListener,
        // because both use the views.
        fetchIntent();
        bindViews();
        initData();
        bindListener();
    }

    private void bindListener() {
        iv_take_photo.setOnClickListener(this);
        ll_choose_plan.setOnClickListener(this);
        ll_choose_node.setOnClickListener(this);
        iv_delete_plan.setOnClickListener(this);
        iv_delete_node.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_take_photo:
                showImagePicker();
                break;

            case R.id.ll_choose_plan:
                // Type "3" asks the search screen for a plan, and the result arrives under
                // CHOOSE_PLAN.
                Intent planIntent = new Intent(context, BbsSearchActivity.class);
                planIntent.putExtra("type", "3");
                startActivityForResult(planIntent, CHOOSE_PLAN);
                break;

            // Removing the plan also removes the node, because a node is only chosen within a
            // plan's file_id.
            case R.id.iv_delete_plan:
                file_id = null;
                file_name = null;
                tv_plan_name.setText("");
                ll_plan.setVisibility(View.GONE);

                sm_id = null;
                sm_name = null;
                tv_node_name.setText("");
                ll_node.setVisibility(View.GONE);
                break;

            case R.id.ll_choose_node:
                // The node search is scoped by file_id, so without a plan the user only gets a
                // toast.
                if (file_id != null) {
                    Intent nodeIntent = new Intent(context, BbsSearchActivity.class);
                    nodeIntent.putExtra("type", "2");
                    nodeIntent.putExtra("file_id", file_id);
                    startActivityForResult(nodeIntent, CHOOSE_NODE);
                } else {
                    ToastUtils.shortgmsg(context, "必须先选择计划");
                }

                break;

            case R.id.iv_delete_node:
                sm_id = null;
                sm_name = null;
                tv_node_name.setText("");
                ll_node.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // The right title action is labelled "发表" in initData and submits the post.
        addSmBBS();
    }

    /**
     * 从各种回调获取数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results, and results without data, are ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_PICK_PHOTO:
                    final ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");

                    if (Util.isListNotNull(selectPicPathList)) {
                        // Only a single selected picture is offered for marking: the first
                        // listener adds it as is, and the second opens the marking screen, whose
                        // result returns under TO_MARK_PIC. With several pictures, each one is
                        // attached unmarked.
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    addPicView(path);
                                }
                            }, new DialogButtonOnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    Intent intent = new Intent(context,
                                            BasePicMarkActivity.class);
                                    intent.putExtra("path", path);
                                    startActivityForResult(intent,
                                            TO_MARK_PIC);
                                }
                            });
                        } else {

                            for (String path : selectPicPathList) {
                                addPicView(path);
                            }
                        }
                    }

                    break;
                case CHOOSE_NODE:
                    // The node's id and name come back as extras from the search screen opened
                    // with type "2".
                    sm_id = data.getStringExtra("sm_id");
                    sm_name = data.getStringExtra("sm_name");
                    tv_node_name.setText(sm_name);
                    ll_node.setVisibility(View.VISIBLE);
                    break;

                case CHOOSE_PLAN:
                    file_id = data.getStringExtra("file_id");
                    file_name = data.getStringExtra("file_name");
                    tv_plan_name.setText(file_name);
                    ll_plan.setVisibility(View.VISIBLE);

                    //选择完计划就把节点清空
                    sm_id = null;
                    sm_name = null;
                    ll_node.setVisibility(View.GONE);
                    break;
                case TO_MARK_PIC:
                    @SuppressWarnings("unchecked")
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    // Only the first path of the returned list is attached, so the list must hold
                    // at least one entry.
                    addPicView(picPathList.get(0));
                    break;

            }
        }
    }


    /**
     * Collects the form into a string map and the pictures into files, then posts them as one
     * multipart request to ConstantUtils.addSmBBS, with a progress dialog shown until either
     * callback runs. An empty title or body and a null plan or node id are left out of the map,
     * while project_group_id and type are always put in.
     */
    private void addSmBBS() {
        HashMap<String, String> map = new HashMap<>();
        // This local shadows the token field, and it is what getHeaders below sends as
        // Authorization.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        map.put("project_group_id", project_group_id);
        map.put("type", type);
        if (file_id != null) {
            map.put("file_id", file_id);
        }

        if (sm_id != null) {
            map.put("sm_id", sm_id);
        }

        if (!StringUtil.isNullOrEmpty(et_post_name.getText().toString())) {
            map.put("post_name", et_post_name.getText().toString());
        }
        if (!StringUtil.isNullOrEmpty(et_post_content.getText().toString())) {
            map.put("post_content", et_post_content.getText().toString());
        }
//文件数据
        ArrayList<File> list = new ArrayList<>();
        // Each path in piclist becomes a File in the same order; the list is passed to
        // MultipartRequest together with the name "files".
        for (int i = 0; i < piclist.size(); i++) {
            list.add(new File(piclist.get(i)));
        }

        final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
        dialog.show();

        // A fresh queue is created for each submission and stopped in both the error and the
        // success callback, so its dispatchers end once the request finishes.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.addSmBBS, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley failure, including the timeout set below, is reported to the user as
                // a network problem.
                mQueue.stop();
                dialog.dismiss();
                ToastUtils.imgmsg(context, "请检查网络连接是否异常", false);
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                UtilLog.e("tag", "返回的结果" + response);
                mQueue.stop();
                dialog.dismiss();
                JSONObject json = null;
                try {
                    // A body that is not JSON, or that lacks errcode or msg, throws JSONException
                    // and ends in the generic failure toast.
                    json = new JSONObject(response.toString());
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    // Success is the string "200" in errcode; the launching activity then gets
                    // RESULT_OK with its own intent back, and this screen closes. Any other code
                    // shows the server's msg and keeps the form open for another try.
                    if (errcode.equals("200")) {
                        ToastUtils.imgmsg(context, msg, true);

                        Intent intent = getIntent();
                        AddBbsActivity.this.setResult(RESULT_OK, intent);

                        AddBbsActivity.this.finish();
                    } else {
                        ToastUtils.imgmsg(context, msg, false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.imgmsg(context, "发帖失败", false);
                }
            }
        }, "files", list, map) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", token);//本地存储的登录后的 token 值
                return headers;
            }
        };
        // Volley's DefaultRetryPolicy with a 10 000 ms timeout and zero retries makes a single
        // attempt, so the 1.0 backoff multiplier never takes effect.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10 * 1000, 0, 1.0f));
        mQueue.add(request);
    }

    /**
     * Sets the title and action text, and shows the plan and node rows only when fetchIntent
     * received names for them, so a post can start with a plan or node already chosen.
     */
    private void initData() {
        setBaseTitle("发帖");
        setRight1Text("发表");

        if (file_name != null) {
            ll_plan.setVisibility(View.VISIBLE);
            tv_plan_name.setText(file_name);
        }
        if (sm_name != null) {
            ll_node.setVisibility(View.VISIBLE);
            tv_node_name.setText(sm_name);
        }
    }

    private void bindViews() {
        et_post_name = ((EditText) findViewById(R.id.et_post_name));
        et_post_content = ((EditText) findViewById(R.id.et_post_content));
        iv_take_photo = ((ImageView) findViewById(R.id.iv_take_photo));
        hsv_pic = ((HorizontalScrollView) findViewById(R.id.hsv_pic));
        ll_pic = ((LinearLayout) findViewById(R.id.ll_pic));
        ll_plan = ((LinearLayout) findViewById(R.id.ll_plan));
        tv_plan_name = ((TextView) findViewById(R.id.tv_plan_name));
        iv_delete_plan = ((ImageView) findViewById(R.id.iv_delete_plan));

        ll_node = ((LinearLayout) findViewById(R.id.ll_node));
        tv_node_name = ((TextView) findViewById(R.id.tv_node_name));
        iv_delete_node = ((ImageView) findViewById(R.id.iv_delete_node));

        ll_choose_plan = ((LinearLayout) findViewById(R.id.ll_choose_plan));
        ll_choose_node = ((LinearLayout) findViewById(R.id.ll_choose_node));
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        Intent intent = getIntent();
        file_id = intent.getStringExtra("file_id");
        file_name = intent.getStringExtra("file_name");
        sm_id = intent.getStringExtra("sm_id");
        sm_name = intent.getStringExtra("sm_name");
    }

    private void showImagePicker() {
        // The picked paths come back under TO_PICK_PHOTO in the "picker_result" string-list extra.
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }

    //动态添加图片到界面上
    private void addPicView(final String picPath) {
        // The path is appended before the view is built, so the tag set below, size minus one,
        // equals its index; for example, the third picture gets tag 2.
        piclist.add(picPath);
        View view = LayoutInflater.from(this).inflate(
                R.layout.item_task_upload, null);
        final ImageView iv = (ImageView) view
                .findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view
                .findViewById(R.id.iv_is_upload_sign);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        if (!StringUtil.isNullOrEmpty(picPath)) {
            if (picPath.startsWith("http")) {// 远程图片
                iv_mark.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(picPath,
                        new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view,
                                        loadedImage);
                                iv.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                super.onLoadingStarted(imageUri, view);
                                iv.setImageResource(R.drawable.picture_suoluetu);
                            }
                        });
            } else {
                iv_mark.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(
                        "file://" + picPath, // 本地图片地址
                        iv);
            }
        } else {
            // An empty path still takes a slot in piclist and gets a thumbnail, just with no
            // image.
            iv_mark.setVisibility(View.GONE);
        }
        view.setTag(piclist.size() - 1);
        ll_pic.addView(view, params);
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // Remote pictures cannot be removed here; local ones are removed only after the
                // user confirms.
                if (picPath.startsWith("http")) {
                    ToastUtils.shortgmsg(context, "不能删除云端资料");
                } else {
                    Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            // The cast to a primitive int makes List.remove use the index overload
                            // rather than removing by object.
                            int index = (int) view.getTag();
                            piclist.remove(index);
                            ll_pic.removeView(view);

                            // 刷新tag
                            for (int i = 0; i < ll_pic.getChildCount(); i++) {
                                ll_pic.getChildAt(i).setTag(i);
                            }

                        }

                    }, new DialogButtonOnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                }


                // Returning true consumes the long press, so the click listener below does not
                // also fire.
                return true;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        PicFullScreenShowActivity.class);

                Bundle bundle = new Bundle();

                // A copy of piclist is handed to the full-screen viewer, which opens at this
                // thumbnail's tag index.
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < piclist.size(); i++) {
                    list.add(piclist.get(i));
                }
                bundle.putSerializable("imgPath", (Serializable) list);
                int index = (int) v.getTag();
                bundle.putInt("startIndex", index);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
