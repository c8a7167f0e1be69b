/*
 * Lets the user draw a handwritten signature on a TuYaView, pick the pen colour and width, and
 * upload the result. The colour buttons set the pen colour and tint iv_result to the same colour
 * as a preview. The seek bar and the plus and minus buttons set the pen width. Clearing, from the
 * title bar or rl_delete, calls redo on the drawing view. Confirming, from the title bar or
 * iv_submit, saves the drawing through saveToSDCard and passes the path to updateUserSignature.
 * That method posts the file with the stored token and, on errcode 200, stores the returned
 * Signature and opens LookAutographNetActivity.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TuYaView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 手写签名的界面
 */
public class AutographNetActivity extends BaseActivity {

    private ImageView iv_result;
    private ImageView iv_grey;
    private ImageView iv_red;
    private ImageView iv_blue;
    private ImageView iv_black;
    private ImageView iv_delete;
    private SeekBar sb_width;
    private ImageView iv_add;
    private TuYaView ty_content;
    private String token;
    private ImageView iv_submit;
    private RelativeLayout rl_delete;
    private TextView tv_redo;
    private ImageView iv_redo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_autograph_net);
        setBaseTitle("签名");
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    /**
     * Starts with black ink so the pen and the preview match the black button, and puts clear and
     * confirm in the title bar alongside the on-screen buttons.
     */
    private void initData() {
        //设置黑色画笔
        ty_content.setPaintColor(getResources().getColor(R.color.paint_black));
        iv_result.setBackgroundColor(getResources().getColor(R.color.paint_black));

        setRight1Text("清除");
        setRight2Text("确定");
    }

    private void bindListener() {
        iv_submit.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
        iv_grey.setOnClickListener(this);
        iv_red.setOnClickListener(this);
        iv_blue.setOnClickListener(this);
        iv_black.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        //宽度初始化值
        sb_width.setProgress(3);
        ty_content.setPaintWidth(3.0F);
        sb_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ty_content.setPaintWidth(progress);
            }
        });
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        ty_content.redo();
    }

    @Override
    public void onRight2Click() {
        super.onRight2Click();
        //用户确定提交图片
        String path = ty_content.saveToSDCard("myauth");
        updateUserSignature(path);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_grey:
                ty_content.setPaintColor(getResources().getColor(R.color.paint_gray));
                iv_result.setBackgroundColor(getResources().getColor(R.color.paint_gray));
                break;
            case R.id.iv_red:
                ty_content.setPaintColor(getResources().getColor(R.color.paint_red));
                iv_result.setBackgroundColor(getResources().getColor(R.color.paint_red));
                break;
            case R.id.iv_blue:
                ty_content.setPaintColor(getResources().getColor(R.color.paint_blue));
                iv_result.setBackgroundColor(getResources().getColor(R.color.paint_blue));
                break;
            case R.id.iv_black:
                ty_content.setPaintColor(getResources().getColor(R.color.paint_black));
                iv_result.setBackgroundColor(getResources().getColor(R.color.paint_black));
                break;
            case R.id.iv_delete:
                // Minus and plus work from the bar's progress, not the pen's current width, and
                // leave the bar unchanged: with progress 3, pressing plus twice still gives width
                // 4.
                ty_content.setPaintWidth(sb_width.getProgress() - 1);
                break;
            case R.id.iv_add:
                ty_content.setPaintWidth(sb_width.getProgress() + 1);
                break;

            // Same steps as onRight2Click: the drawing is saved under the name myauth and the
            // resulting path is uploaded.
            case R.id.iv_submit:
                //用户确定提交图片
                String path = ty_content.saveToSDCard("myauth");
                updateUserSignature(path);
                break;
            case R.id.rl_delete:
                ty_content.redo();
                break;
        }
    }


    /**
     * The upload is a multipart POST with the image in a part named file; the progress dialog
     * stays up until one of the callbacks dismisses it.
     */
    protected void updateUserSignature(String path) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("file", new File(path));
        final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.updateUserSignature, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // The dialog is dismissed first here, so it closes even when a later step throws.
                dialog.dismiss();
                Log.i("updateUserSignature", String.valueOf(arg1));
                ToastUtils.imgmsg(context, "上传失败", false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("updateUserSignature", arg0.result.toString());
                dialog.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(arg0.result);
                    // getString coerces a numeric errcode, so both 200 and "200" count as success;
                    // any other code only shows the failure toast.
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (str.equals("200")) {//成功
                        ToastUtils.imgmsg(context, "上传成功", true);
                        // On success the msg field is treated as JSON text and turned into a
                        // Signature by JsonUtils, which is saved under SpUtils.SIGNATURE before
                        // the viewing screen opens and this one closes.
                        Signature signature = JsonUtils.ToGson(msg, Signature.class);

                        SpUtils.getInstance(context).save(SpUtils.SIGNATURE, signature);
                        Intent intent = new Intent(context, LookAutographNetActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, "上传失败", false);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the dialog is already dismissed, so the
                    // user sees no message and stays on this screen.
                    e.printStackTrace();
                }

            }
        });
    }

    private void bindViews() {
        iv_result = (ImageView) findViewById(R.id.iv_result);
        iv_grey = (ImageView) findViewById(R.id.iv_grey);
        iv_red = (ImageView) findViewById(R.id.iv_red);
        iv_blue = (ImageView) findViewById(R.id.iv_blue);
        iv_black = (ImageView) findViewById(R.id.iv_black);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        sb_width = (SeekBar) findViewById(R.id.sb_width);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        ty_content = (TuYaView) findViewById(R.id.ty_content);
        iv_submit = (ImageView) findViewById(R.id.iv_submit);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        tv_redo = (TextView) findViewById(R.id.tv_redo);
        iv_redo = (ImageView) findViewById(R.id.iv_redo);
    }

    private void fetchIntent() {
        // Despite the method name, the intent is not read here; only the stored token is loaded,
        // and it becomes the Authorization header of the upload.
        token = SpUtils.getInstance(context).get("token", null);
    }

    /**
     * Holds the signature field of the upload reply; it implements Serializable and is passed to
     * SpUtils.save.
     */
    public class Signature implements Serializable {

        public String signature;

    }

}
