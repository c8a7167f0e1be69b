/*
 * Collects one question for a check record (type, location, description and photos) and uploads it
 * as a multipart request. On a "200" reply it returns its start intent with RESULT_OK so the
 * caller can refresh. The type picker it opens depends on the model extra. Both pickers report
 * back through onActivityResult, which fills question_type_id and photoPaths. The "提交" button
 * validates those fields before submit builds the request.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.safemanager.SafeQuestionTypeActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lling.photopicker.PhotoPickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检查记录中添加问题：问题类型、位置、描述、照片，提交后返回检查详情页刷新
 */
public class QualityQuestionActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell the two pickers apart.
     */
    private static final int QUESTION_TYPE = 1;
    private static final int PICK_PHOTO = 2;
    private TextView tv_question_type;
    private EditText edit_locate;
    private EditText edit_content;
    private TextView tv_add_photo;
    private String patrol_id;
    /**
     * Module code from the caller: "1" opens the safety types, "3" the hidden-danger types, and
     * anything else, null included, the quality types.
     */
    private String model;
    private String token;
    private String question_type_id;
    /**
     * Grows with every photo pick and is read only at submit time.
     */
    private ArrayList<String> photoPaths = new ArrayList<String>();
    /**
     * Created on the first submit, reused by later ones and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_quality_question_add);
        setBaseTitle("添加问题");
        setRight1Text("提交");
        fetchIntent();
        bindViews();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        patrol_id = intent.getStringExtra("patrol_id");
        model = intent.getStringExtra("model");
        // Read once here and reused as the Authorization header of every submit.
        token = SpUtils.getInstance(context).get("token", null);
    }

    private void bindViews() {
        tv_question_type = (TextView) findViewById(R.id.tv_question_type);
        edit_locate = (EditText) findViewById(R.id.edit_locate);
        edit_content = (EditText) findViewById(R.id.edit_content);
        tv_add_photo = (TextView) findViewById(R.id.tv_add_photo);
        // This activity is the click listener; onClick dispatches by view id.
        tv_question_type.setOnClickListener(this);
        tv_add_photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_question_type:
                // 1 安全 2 质量 3 隐患，与问题详情页相同
                Intent intent1;
                // "1".equals(model) is false for a null model, so a missing extra falls through to
                // the quality list.
                if ("1".equals(model)) {
                    intent1 = new Intent(this, SafeQuestionTypeActivity.class);
                } else if ("3".equals(model)) {
                    intent1 = new Intent(this, HiddenTroubleQuestionTypeActivity.class);
                } else {
                    intent1 = new Intent(this, QualityQuestionTypeActivity.class);
                }
                startActivityForResult(intent1, QUESTION_TYPE);
                break;
            case R.id.tv_add_photo:
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", true);
                intent.putExtra("select_mode", 1);
                // Each picker launch gets max_num 9. Results from repeated launches are added
                // together below.
                intent.putExtra("max_num", 9);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every field unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == QUESTION_TYPE) {
                // HiddenTroubleQuestionTypeActivity puts exactly these two extras on its result.
                question_type_id = data.getStringExtra("question_type_id");
                tv_question_type.setText(data.getStringExtra("typeName"));
            } else if (requestCode == PICK_PHOTO) {
                ArrayList<String> selectPath = data.getStringArrayListExtra("picker_result");
                if (selectPath != null) {
                    // Picks are appended, not replaced. Choosing 4 photos and later 3 more leaves
                    // 7 paths and the label "添加照片（已选 7 张）".
                    photoPaths.addAll(selectPath);
                }
                tv_add_photo.setText("添加照片（已选 " + photoPaths.size() + " 张）");
            }
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // A type and a non-blank description are required; location may be left empty.
        if (TextUtils.isEmpty(question_type_id)) {
            ToastUtils.shortgmsg(context, "请选择问题类型");
            return;
        }
        if (TextUtils.isEmpty(edit_content.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "问题描述不能为空");
            return;
        }
        submit();
    }

    /** 提交问题，照片以 files 上传 */
    private void submit() {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("patrol_id", patrol_id);
        // An empty location is sent as an empty string.
        mParams.put("location", edit_locate.getText().toString().trim());
        mParams.put("question_describe", edit_content.getText().toString().trim());
        mParams.put("question_type_id", question_type_id);
        List<File> allFiles = new ArrayList<File>();
        // Each path becomes a File sent under the part name "files"; with no photos the file list
        // is empty.
        for (int i = 0; i < photoPaths.size(); i++) {
            allFiles.add(new File(photoPaths.get(i)));
        }
        // Both listeners below dismiss this dialog, so it closes on either outcome.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context);
        }
        MultipartRequest request = new MultipartRequest(ConstantUtils.addJtPatrolQuestion, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", "返回的结果" + response);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Only "200" counts as success. Any other code shows msg and keeps the form
                    // open so it can be submitted again.
                    if ("200".equals(errcode)) {
                        ToastUtils.imgmsg(context, "添加成功", true);
                        // Returning the start intent sends the caller's own extras back with
                        // RESULT_OK.
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, msg, false);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is only printed, and the screen stays open.
                    e.printStackTrace();
                }
            }
        }, "files", allFiles, mParams) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The login token is attached as the Authorization header of this request only.
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            // Stopping the queue halts its dispatch threads, so it processes no further requests
            // once the screen is going away.
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroy();
    }
}
