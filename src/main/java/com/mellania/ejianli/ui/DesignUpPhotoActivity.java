/*
 * Lets the user name each selected photo, then shrinks the photos and uploads them together as one
 * multipart request. fetchIntent turns the selected paths into DesignUpPhotoBean entries in
 * designUpList, setData builds one row per entry whose text edits feed removal, and onRight1Click
 * checks that every entry has a name before compressPhoto runs in the background. Compression
 * rewrites each entry's path to a JPEG named after the entry, and onPostExecute then picks
 * upJointPhoto or upChangePhoto from type. Both uploads read the entry paths into addFiles, send
 * the stored token as the Authorization header and close the activity when errcode is "200".
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.mellania.ejianli.bean.DesignUpPhotoBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 显示文件夹名称的界面
 */
public class DesignUpPhotoActivity extends BaseActivity {
    /**
     * One entry per selected path, in the order of mSelectPath; each entry's name is set from its
     * row's text field, and its path is replaced by the compressed copy before upload.
     */
    private List<DesignUpPhotoBean> designUpList = new ArrayList<DesignUpPhotoBean>();
    /**
     * LinearLayout父布局
     */
    private LinearLayout ll_parent;
    /**
     * Sent only by the type 2 upload, just as jh_id is sent only by the type 1 upload.
     */
    private String change_id;
    private ArrayList<String> mSelectPath;
    /**
     * ：1联合调查 2工程变更
     */
    private String type;
    private String jh_id;
    /**
     * Read from SpUtils in fetchIntent; token becomes the Authorization header value and
     * project_group_id a form field in both uploads.
     */
    private String token;
    private String project_group_id;
    /**
     * 添加联合调查或者是工程变更列表里面的照片的集合
     */
    private List<File> addFiles = new ArrayList<File>();
    /**
     * Created and shown in onRight1Click, and dismissed by whichever upload callback runs.
     */
    private Dialog dialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.activity_design_up_photo);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        setBaseTitle("显示文件夹名称");
        // fetchIntent must fill designUpList before setData runs, since setData builds one row per
        // entry.
        fetchIntent();
        setRight1Text("确定");
        setData();
    }

    private void fetchIntent() {
        change_id = getIntent().getStringExtra("change_id");
        mSelectPath = getIntent().getStringArrayListExtra("mSelectPath");
        jh_id = getIntent().getStringExtra("jh_id");
        type = getIntent().getStringExtra("type");
        token = SpUtils.getInstance(context).get("token", null);
        project_group_id = SpUtils.getInstance(this).get("project_group_id", null);

        // The intent must carry mSelectPath; names start out null, so every photo has to be named
        // before upload.
        for (int i = 0; i < mSelectPath.size(); i++) {
            DesignUpPhotoBean designUpPhotoBean = new DesignUpPhotoBean();
            designUpPhotoBean.path = mSelectPath.get(i);
            designUpList.add(designUpPhotoBean);
        }
    }

    private void setData() {

        // 清理父布局
        ll_parent.removeAllViews();

        // Rows are added in list order, and each watcher captures its own bean as a final local,
        // so edits in a row update only that row's entry.
        for (int i = 0; i < designUpList.size(); i++) {
            View view = View.inflate(this, R.layout.design_photo_listview_item, null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            EditText et_name = (EditText) view.findViewById(R.id.et_name);
            final DesignUpPhotoBean designUpPhotoBean = designUpList.get(i);
            ImageLoader.getInstance().displayImage("file://" + designUpList.get(i).path, iv_icon);
            et_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Every edit re-runs the duplicate check with the trimmed text, so the bean's
                    // name follows the field as it is typed.
                    removal(designUpPhotoBean, s.toString().trim());
                }
            });
            ll_parent.addView(view);
        }
    }

    /**
     * A name already held by any other entry is rejected with a toast. The
     * bean's name is then cleared until the user enters a unique one.
     */
    private void removal(DesignUpPhotoBean designUpPhotoBean, String name) {
        // 校验名称是否有重复的
        for (int i = 0; i < designUpList.size(); i++) {
            // The identity check skips the entry being edited. Example: if entry A is named
            // "north" and the user types "north" into B, the toast shows and B's name becomes
            // null, so onRight1Click refuses to upload until B gets another name. Distinct names
            // matter because compressPhoto writes each photo to a file named after it in one
            // shared folder.
            if (designUpList.get(i) != designUpPhotoBean && name.equals(designUpList.get(i).name)) {
                Toast.makeText(this, "命名重复，请重新命名！", Toast.LENGTH_SHORT).show();
                designUpPhotoBean.name = null;
                return;
            }
        }

        designUpPhotoBean.name = name;

    }

    public void onRight1Click() {
        super.onRight1Click();
        // 校验设计上传照片的集合名称
        for (int i = 0; i < designUpList.size(); i++) {
            DesignUpPhotoBean designUpPhotoBean = designUpList.get(i);
            // isEmpty covers both null (never named, or rejected as a duplicate) and a field that
            // was emptied.
            if (TextUtils.isEmpty(designUpPhotoBean.name)) {
                Toast.makeText(this, "所有图片必须输入名称！", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The dialog stays up through compression and upload and is dismissed only in the network
        // callbacks.
        dialog = Util.createProgressDialog(context, "正在上传");
        dialog.show();
        // 先压缩图片，再去上传；
        compressPhoto();
    }

    /**
     * 压缩图片
     */
    private AsyncTask<Void, Void, Void> compressPhoto() {
        return new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... params) {
                for (int i = 0; i < designUpList.size(); i++) {
                    DesignUpPhotoBean designUpPhotoBean = designUpList.get(i);
                    String path = designUpPhotoBean.path;
                    BitmapFactory.Options ops = new BitmapFactory.Options();
                    ops.inJustDecodeBounds = true;
                    // 先只读取图片的宽高
                    BitmapFactory.decodeFile(path, ops);
                    // Target box is 480 by 800; calculateInSampleSize shows a worked value.
                    ops.inSampleSize = calculateInSampleSize(ops, 480, 800);
                    ops.inJustDecodeBounds = false;
                    Bitmap bm = BitmapFactory.decodeFile(path, ops);// 得到Bitmap
                    // A file that cannot be decoded keeps its original path, so the upload still
                    // sends the uncompressed original.
                    if (bm == null) {
                        continue;
                    }
                    // 得到图片的宽，高
                    int bmW = bm.getWidth();
                    int bmH = bm.getHeight();
                    // Any exception while writing also leaves the original path in place.
                    try {
                        Bitmap bmm = Bitmap.createBitmap(bm, 0, 0, bmW, bmH);
                        // 文件夹
                        String saveDir = Environment.getExternalStorageDirectory() + "/meitian_photos";
                        File dir = new File(saveDir);
                        if (!dir.exists()) {
                            dir.mkdir(); // 创建文件夹
                        }
                        // 传名字进来，
                        String keywords = URLEncoder.encode(designUpPhotoBean.name, "UTF-8");

                        // FileOutputStream overwrites a file of the same name that was left by an
                        // earlier upload.
                        String filename = keywords + ".jpg";
                        File newfile = new File(saveDir, filename);
                        FileOutputStream fOut = new FileOutputStream(newfile);
                        // JPEG at quality 30 on the 0 to 100 scale.
                        bmm.compress(Bitmap.CompressFormat.JPEG, 30, fOut);
                        fOut.flush();
                        fOut.close();
                        // Pointing the entry at the new file is what makes the upload send the
                        // compressed copy.
                        designUpPhotoBean.path = newfile.getPath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            // Runs on the main thread once every photo has been processed; a type other than "1"
            // or "2" starts no upload.
            @Override
            protected void onPostExecute(Void aVoid) {
                // 处理照片完成以后就去联网上传图片
                if ("1".equals(type)) {// 联合调查
                    upJointPhoto();
                } else if ("2".equals(type)) {// 2工程变更
                    upChangePhoto();
                }
            }
        }.execute();
    }

    /**
     * 添加联合调查的图片
     */
    private void upJointPhoto() {
        // Type 1 upload, where jh_id names the target record. addFiles is cleared first so that a
        // repeated tap does not resend files from an earlier attempt.
        Map<String, String> mParams = new HashMap<>();
        mParams.put("jh_id", jh_id);
        mParams.put("project_group_id", project_group_id);
        addFiles.clear();
        for (int j = 0; j < designUpList.size(); j++) {
            addFiles.add(new File(designUpList.get(j).path));
        }
        // A new queue is created for each upload and stopped in either callback once its single
        // request finishes.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.addDesignJhFile, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                Log.e("TAG", "" + error.toString());
                dialog.dismiss();
                mQueue.stop();
            }
        }, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                UtilLog.e("tag", "返回的结果" + response);
                dialog.dismiss();
                mQueue.stop();
                try {
                    // errcode is compared as the string "200". A missing errcode or msg, or a body
                    // that is not JSON, is reported as a failed upload, leaving the activity
                    // open.
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.imgmsg(context, "上传成功", true);
                        finish();// 添加成功以后就finish当前Activity
                    } else {

                        ToastUtils.imgmsg(context, "上传失败", false);
                    }
                } catch (Exception e) {
                    ToastUtils.imgmsg(context, "上传失败", false);
                }
            }
        }, "file", addFiles, mParams) {

            // Sends the token read in fetchIntent as the Authorization header value.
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
     * 变更的添加图片
     */
    private void upChangePhoto() {
        // Type 2 upload, the same as upJointPhoto except for the change_id field and the
        // addDesignChengeFile endpoint.
        Map<String, String> mParams = new HashMap<>();
        mParams.put("change_id", change_id);
        mParams.put("project_group_id", project_group_id);
        addFiles.clear();
        for (int j = 0; j < designUpList.size(); j++) {
            addFiles.add(new File(designUpList.get(j).path));
        }
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.addDesignChengeFile, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                Log.e("TAG", "" + error.toString());
                dialog.dismiss();
                mQueue.stop();
            }
        }, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                UtilLog.e("tag", "返回的结果" + response);
                dialog.dismiss();
                mQueue.stop();
                try {
                    // Only errcode "200" counts as success and closes the activity, as in
                    // upJointPhoto.
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.imgmsg(context, "上传成功", true);
                        finish();// 添加成功以后就finish当前Activity
                    } else {

                        ToastUtils.imgmsg(context, "上传失败", false);
                    }
                } catch (Exception e) {
                    ToastUtils.imgmsg(context, "上传失败", false);
                }
            }
        }, "file", addFiles, mParams) {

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
     * Going back drops the names and photos without uploading anything.
     */
    public void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * 此方法可以得到一个合适的压缩比例 可以根据当前图片的宽高 再传进来一个需要压缩到的长宽 得到一个合适的压缩比
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 得到图片的原始宽高
        int width = options.outWidth;
        int height = options.outHeight;

        // A value of 1 means the image is decoded at full size.
        int inSampleSize = 1;

        // Example: a 1920 by 2560 image against 480 by 800 gives heightRatio round(3.2) = 3 and
        // widthRatio 4, so 3 is chosen. A 600 by 700 image skips this block and stays at 1.
        if (width > reqHeight || height > reqHeight) {
            // 计算压缩的值
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);

            // 选择比例较小的那个
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }
}
