/*
 * Shares a contract with a list of chat users. The recipient ids and a ShareBean come from the
 * launching intent, and the ShareBean fills a card view. Tapping share first posts the share to
 * the server through ContractNet.shareHt. Only after that succeeds does it send chat messages
 * through EMClient: a screenshot of the card to each recipient, preceded by the typed description
 * when there is one. Completion is judged only from the callbacks of the last recipient index: its
 * image success opens ContractsDetailMainActivity and finishes, and its failure dismisses the
 * progress dialog.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.UserInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.ContractsDetailMainActivity;
import com.mellania.ejianli.ui.contract.entity.PostEntity;
import com.mellania.ejianli.ui.contract.entity.ShareBean;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同分享
 */
public class ShareConstractActivity extends BaseActivity {

    private RelativeLayout ll_project_title;
    private ImageView iv_back_main;
    private TextView tv_title;
    private TextView tv_share;
    private LinearLayout ll_share;
    private TextView tv_title_share;
    private ImageView iv_type;
    private TextView tv_content_id;
    private TextView tv_content_type;
    private TextView tv_content_time;
    /**
     * Card data from the "shareBean" intent extra; its id and name also go into each image
     * message's car_rtf payload.
     */
    private ShareBean shareBean;
    private String contract_id;
    private UserInfo userinfo;
    private String from_name;
    private String user_pic;
    private EditText et_describe_share;
    /**
     * Recipient ids from the "user_ids" extra; their list positions decide which send callback
     * counts as the last one.
     */
    ArrayList<Integer>user_ids;
    /**
     * Kept in a field so onLastShareFailed can dismiss the dialog from the message callbacks,
     * which have no other reference to it.
     */
    private Dialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_share_contract, 0,  0);
        ViewUtils.inject(this,this);
        // Order matters: initView reads shareBean, which initUserData sets, and initClick uses
        // tv_share, which initView binds.
        initUserData();
        initView();
        initClick();
    }

    private void initUserData() {

        // The intent must supply both "user_ids" and "shareBean"; neither is null-checked before
        // use.
        user_ids = getIntent().getIntegerArrayListExtra("user_ids");
        // The stored "userinfo" JSON must exist; the sender name and picture read from it are
        // attached to every image message.
        String string = SpUtils.getInstance(getApplicationContext()).getString("userinfo", null);
        userinfo = JsonUtils.ToGson(string, UserInfo.class);
        from_name = userinfo.getMsg().getUser().getName();
        user_pic = userinfo.getMsg().getUser().getUser_pic();

        shareBean=(ShareBean)getIntent().getSerializableExtra("shareBean");
        contract_id=shareBean.contract_id;
    }

    private void initClick() {
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Shown for the whole share; it is dismissed on server failure or when the last
            // recipient's send fails, and leaves with the activity on success.
            final   Dialog dialog=Util.createProgressDialog(context,"正在分享...");
                Util.showDialog(dialog,context);
                shareDialog = dialog;
                RequestParams requestParams =new RequestParams();
                requestParams.addBodyParameter("contract_id",contract_id);
                // ArrayList.toString gives the bracketed form, e.g. ids 3 and 7 are sent as "[3,
                // 7]".
                requestParams.addBodyParameter("received_user_ids",user_ids.toString());
                // Chat messages are sent only after the server accepts the share.
                ContractNet.INSTANCE.shareHt(requestParams, new MyCallBack<PostEntity>() {
                    @Override
                    public void onMySucess(PostEntity postEntity) {

                        // With an empty description each recipient gets only the image; otherwise
                        // shareText sends the text and chains the image from its success callback.
                        // With 2 recipients and text, 2 text messages go out, and each success
                        // triggers that recipient's image.
                        if(TextUtils.isEmpty(et_describe_share.getText())){
                            //文字描述为空
                            //分享图片
                            for (int i = 0; i <user_ids.size() ; i++) {
                                shareImage(user_ids.get(i),i);
                            }

                        }else{
                            //分享文字
                            for (int i = 0; i <user_ids.size() ; i++) {
                                shareText(et_describe_share.getText().toString(),user_ids.get(i),i);
                            }
                        }
                    }

                    @Override
                    public void onMyFail(HttpException e, String s) {
                        dialog.dismiss();
                        // The server's message is shown as is, and no chat messages are sent.
                        ToastUtils.shortgmsg(context,s);


                    }
                },context);
            }

        });
    }

    /**
     * Sends show_text to the recipient id converted to a string. On success it sends that
     * recipient's image with the same index. On error the image for that recipient is never sent,
     * and only the last index reports failure to the user; earlier failures are only logged.
     */
    private void shareText(String show_text, final Integer integer, final int i) {
        EMMessage message1 = EMMessage.createTxtSendMessage(show_text,
                 integer + "");
        // Copied because the onError parameter named i shadows the outer i, so the index has to be
        // reachable under another name.
        final int index = i;
        message1.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                shareImage(integer,i);
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                UtilLog.e("tag","合同分享文字失败"+s.toString()+"--"+i);
                if(index==user_ids.size()-1){
                    onLastShareFailed();
                }

            }
        });
        // The status callback is attached before this call, so it is in place when results arrive.
        EMClient.getInstance().chatManager().sendMessage(message1);

    }

    /**
     * Captures ll_share at call time into a new PNG file, so every recipient gets a separate image
     * file.
     */
    private void shareImage(Integer userid, final int i) {
        //手动截屏
        Bitmap bitmap=createBirmap(ll_share);
        // The file name is the current time in milliseconds.
        String imagename=System.currentTimeMillis()+"";
        String filepath=savebitmap(imagename,bitmap);
        EMMessage message = EMMessage.createImageSendMessage(filepath, true,
                userid + "");

        // Custom payload read by the receiving chat side; car_type 24 marks a contract share.
        JSONObject obj = new JSONObject();
        try {
            // If "project_group_id" is absent this is null, and JSONObject.put with a null value
            // leaves car_group_id out of the payload.
            String car_group_id = SpUtils.getInstance(context).get("project_group_id", null);
            obj.put("car_type", 24);  //24合同分享
            obj.put("car_id", shareBean.id);
            obj.put("car_title", shareBean.name);
            obj.put("car_group_id", car_group_id);
            obj.put("car_content", shareBean.name + "分享");
            obj.put("car_navBarTitle", "合同分享");
            obj.put("car_mime","");
        } catch (JSONException e1) {
            // The error is only printed, and the message is still sent with whatever keys were
            // put.
            e1.printStackTrace();
        }
        message.setAttribute("car_rtf", obj);
        message.setAttribute("from_name", from_name);
        message.setAttribute("user_pic", user_pic);


        final int index = i;
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                // Only the last index's success navigates and finishes. With 3 recipients, index 2
                // succeeding ends the share whatever happened to indexes 0 and 1.
                if(i==user_ids.size()-1){
                    context.startActivity(new Intent(context,ContractsDetailMainActivity.class));
                    ToastUtils.shortgmsg(context,"分享成功");
                    //销毁当前activity
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // finish is posted to the UI thread through runOnUiThread.
                            finish();
                        }
                    });

                }

            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                UtilLog.e("tag","合同IMG分享失败"+s.toString()+"--"+i);
                // As in shareText, only the last index's failure reaches the user.
                if(index==user_ids.size()-1){
                    onLastShareFailed();
                }


            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);

    }



    /**
     * Runs the dismissal and toast on the UI thread, since it is called from message callbacks.
     */
    private void onLastShareFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareDialog.dismiss();
                ToastUtils.shortgmsg(context,"分享失败");
            }
        });
    }

    /**
     * Must run after initUserData, because the four labels are prefixed text joined with shareBean
     * fields.
     */
    private void initView() {
        ll_project_title = (RelativeLayout) findViewById(R.id.ll_project_title);
        iv_back_main = (ImageView) findViewById(R.id.iv_back_main);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_share = (TextView) findViewById(R.id.tv_share);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        tv_title_share = (TextView) findViewById(R.id.tv_title_share);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        tv_content_id = (TextView) findViewById(R.id.tv_content_id);
        tv_content_type = (TextView) findViewById(R.id.tv_content_type);
        tv_content_time = (TextView) findViewById(R.id.tv_content_time);
        et_describe_share = (EditText) findViewById(R.id.et_describe_share);
        tv_title_share.setText("合同名称："+ shareBean.name);
        tv_content_id.setText("合同编号："+ shareBean.number);
        tv_content_type.setText("合同类别："+ shareBean.type);
        tv_content_time.setText("签约时间："+ shareBean.time);
    }

    // 创建Bitmap
    private Bitmap createBirmap(View view) {
        // 利用bitmap生成画布
         Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // 把view里的内容画在画布上
        Canvas canvas = new Canvas(bitmap);
        // The bitmap is sized from the view's current width and height, so the view must already
        // be laid out; Bitmap.createBitmap throws IllegalArgumentException when either is zero.
        view.draw(canvas);
        return bitmap;
    }

    //保存bitmap为本地图片文件
    private String savebitmap(String imagename, Bitmap bitmap) {
        // For example, image name "12345" becomes FILE_PARENT_PATH/12345.png.
        final File f=new File(UtilVar.FILE_PARENT_PATH+"/"+imagename+".png");
        File  temp = new File(f.getParentFile().getAbsolutePath());
        // Creates any missing parent directories before the file is written.
        if (!temp.exists()) {
            temp.mkdirs();
        }
        try {
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even after an IOException, so the message may reference a missing
        // or partly written file.
        return f.getPath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



}
