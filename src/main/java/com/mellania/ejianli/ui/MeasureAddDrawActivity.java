/*
 * Screen for adding one drawing image to a measurement task. Tapping the add area opens a
 * gallery-or-camera chooser. onActivityResult stores the chosen path in imgPath, shows a preview,
 * and swaps the add area for the upload button. upload() then sends the image, the entered name
 * and the task id as a Volley multipart request carrying an Authorization header. An errcode of
 * "200" sets RESULT_OK and finishes. Because the upload button stays hidden until an image is set,
 * upload runs only once imgPath is filled.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加图纸界面
 */
public class MeasureAddDrawActivity extends BaseActivity {

    private EditText et_draw_name;
    private LinearLayout ll_add_parent;
    private ImageView iv_img;
    private LinearLayout ll_add;
    private Button bt_upload;
    /**
     * Local file path of the chosen image, set in onActivityResult and read by upload.
     */
    private String imgPath;
    /**
     * Task id from the launching Intent, sent as the "actual_measure_task_id" form field.
     */
    private String actual_measure_task_id;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
     */
    private static final int TO_XIANGCE = 0;// 去相册选取
    private static final int TO_ZHAOXIANGJI = 1;// 拍照

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.measure_add_draw);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        actual_measure_task_id = intent.getStringExtra("actual_measure_task_id");
    }

    /**
     * Initial state: only the add area is visible, hiding the preview and the upload button until
     * an image is chosen.
     */
    private void initDatas() {
        setBaseTitle("添加图纸");
        ll_add_parent.setVisibility(View.VISIBLE);
        iv_img.setVisibility(View.GONE);
        bt_upload.setVisibility(View.GONE);

    }

    private void bindListeners() {
        ll_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ShowImagePicker();
            }
        });
        bt_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //先判断图纸名称是否为空
                if (StringUtil.isNullOrEmpty(et_draw_name.getText().toString().trim())) {
                    Toast.makeText(context, "图纸名称不能为空", 2000).show();
                } else {
                    //上传图片
                    upload();
                }
            }
        });
    }

    /**
     * 上传图片
     */
    private void upload() {
        // The progress dialog is dismissed in both callbacks, so it closes on success, server
        // error and network error alike.
        final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
        dialog.show();
        final String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        // One form field name, "file", is paired with one list holding the single image file and
        // passed to MultipartRequest alongside the text params.
        List<String> fileValueList = new ArrayList<String>();
        fileValueList.add("file");
        List<List<File>> allFileList = new ArrayList<List<File>>();
        List<File> fileList = new ArrayList<File>();
        fileList.add(new File(imgPath));
        allFileList.add(fileList);
        Map<String, Object> params = new HashMap<>();
        params.put("actual_measure_task_id", actual_measure_task_id);
        params.put("name", et_draw_name.getText().toString().trim());

        // A new queue is built for each upload and stopped in both callbacks once the single
        // request has answered.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest getRequest = new MultipartRequest(ConstantUtils.uploadActualMeasureTaskImg, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                mQueue.stop();
                UtilLog.e("tag", error.toString());
                Toast.makeText(context, "请检查网络连接是否异常", 2000).show();

            }
        }, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                dialog.dismiss();
                mQueue.stop();
                UtilLog.e("tag", "返回的结果" + response);
                try {
                    // The response object is converted to text before parsing; any exception,
                    // including malformed JSON or a missing key, ends in the "upload failed"
                    // toast.
                    JSONObject json = new JSONObject(response.toString());
                    String errcode = json.getString("errcode");

                    String msg = json.getString("msg");
                    // Only errcode "200" counts as success; any other code shows the server's msg
                    // and keeps the screen open for another try.
                    if ("200".equals(errcode)) {
                        Toast.makeText(context, "上传成功", 2000).show();
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        Toast.makeText(context, msg, 2000).show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "上传失败", 2000).show();
                }
            }
        }, fileValueList, allFileList, params) {
            //特别说明：添加请求头
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Authorization", token);
                return map;
            }
        };
        mQueue.add(getRequest);
    }

    private void bindViews() {
        et_draw_name = (EditText) findViewById(R.id.et_draw_name);//图纸名称
        ll_add_parent = (LinearLayout) findViewById(R.id.ll_add_parent);  //添加布局
        ll_add = (LinearLayout) findViewById(R.id.ll_add);  //包含加号的布局
        iv_img = (ImageView) findViewById(R.id.iv_img); //图片
        bt_upload = (Button) findViewById(R.id.bt_upload); //确定上传
    }


    // 选择图片方式
    private void ShowImagePicker() {
        // Two-button chooser: the first button opens the gallery, the second the camera.
        Util.showDialog(context, "选择图片方式？", "相册", "拍照",
                new DialogButtonOnClickListener() {// 相册
                    @Override
                    public void onClick(View v) {
                        Intent xiangceIntent = new Intent(Intent.ACTION_PICK,
                                null);
                        xiangceIntent
                                .setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");

                        startActivityForResult(xiangceIntent, TO_XIANGCE);

                    }
                }, new DialogButtonOnClickListener() {// 照相

                    @Override
                    public void onClick(View v) {
                        // The camera is started only when external storage is mounted; otherwise a
                        // toast is shown and nothing is launched.
                        if (!Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            ToastUtils.shortgmsg(context, "SD卡不可用！");
                        } else {
                            Intent cameraIntent = new Intent(
                                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            // No EXTRA_OUTPUT is given, so the photo comes back in the returned
                            // Intent, which is why onActivityResult requires data to be non-null.
                            startActivityForResult(cameraIntent, TO_ZHAOXIANGJI);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null Intent is ignored, leaving the previous image and view state
        // unchanged.
        if (resultCode == RESULT_OK && data != null) {
            String path;

            switch (requestCode) {
                case TO_XIANGCE: {

                    path = AlbumUtils.getAlbumPath(data, context);
                    File file = new File(path);
                    // A gallery path that does not resolve to an existing file shows a toast and
                    // breaks out before imgPath or the views change.
                    if (!file.exists()) {
                        ToastUtils.shortgmsg(context, "当前文件不存在或者无效");
                        break;
                    }
                    imgPath = path;
                    ImageLoader.getInstance().displayImage("file://" + imgPath, iv_img);
                    // Hides the add area and shows the preview and upload button, which is what
                    // makes upload reachable.
                    ll_add_parent.setVisibility(View.GONE);
                    iv_img.setVisibility(View.VISIBLE);
                    bt_upload.setVisibility(View.VISIBLE);

                }
                break;
                case TO_ZHAOXIANGJI: {

                    // The camera path is stored and shown directly, without the existence check
                    // the gallery branch makes.
                    path = AlbumUtils.getPhoto(data, context);
                    imgPath = path;
                    ImageLoader.getInstance().displayImage("file://" + imgPath, iv_img);
                    ll_add_parent.setVisibility(View.GONE);
                    iv_img.setVisibility(View.VISIBLE);
                    bt_upload.setVisibility(View.VISIBLE);

                }
                break;

                default:
                    break;
            }
        }
    }
}
