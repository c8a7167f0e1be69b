/*
 * Shares a record card (title, content and a type icon) with a list of chat users through the
 * EMClient chat SDK, optionally after telling the backend about it. onCreate loads the signed-in
 * user, the recipient IDs and the card fields from preferences and the launching intent. Tapping
 * share either sends chat messages at once, or first makes one of three backend calls (task share
 * record, notice reply, re-check), and sends only when that call succeeds. Each recipient gets an
 * optional text message chained to a screenshot image of the card. Shared counters track finished
 * recipients, and the last one closes every activity.
 */
package com.mellania.ejianli.base.project.historydata;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.mellania.ejianli.base.project.BaseActivity;
import com.mellania.ejianli.bean.UserInfo;
import com.mellania.ejianli.model.InformOutputModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the recipient list, the card fields and the send counters for a single share session;
 * every send path in onClick ends in the same per-recipient loop.
 */
public class ShareDetail extends BaseActivity implements View.OnClickListener {


    private TextView tv_share;
    private Context context;
    private TextView tv_title_share;
    private TextView tv_content_share;
    private LinearLayout ll_share;
    private String textMessage;
    private EditText et_describe_share;
    private ImageView iv_type;
    private ImageView iv_back_main;
    private ImageView iv_back;
    private String car_type;
    private String car_id;
    private String car_title;
    private String car_navBarTitle;
    private String car_content;
    private String user_pic;
    private String from_name;
    /**
     * Recipient user IDs; each is turned into a string and used as both the chat conversation ID
     * and the message target.
     */
    private List<Integer> list;
    private EMConversation conversation;
    private String car_group_id;
    private String car_mime;
    /**
     * Grows by one per recipient only when that recipient's chain ends: a failed text, or an image
     * success or failure; a successful text adds nothing because it goes on to the image.
     */
    private int messageSum = 0;//发送消息的总条数,用来判断什么时候关闭页面
    /**
     * Recipients whose text or image send failed.
     */
    private int messageFiled = 0;
    /**
     * Recipients whose image message arrived; shown in the closing toast.
     */
    private int messageSucess = 0;
    /**
     * Project name read from preferences.
     */
    private String car_navBar_title;
    private UserInfo userinfo;
    private String userid;
    /**
     * Set only when the screen was opened to handle a pending task; finishActivity checks it to
     * set a flag in preferences.
     */
    private String project_task_id;
    private RedPaperUtil redPaperUtil;

    /**
     * The order matters: initView must run before initData writes into the views and before
     * initClick attaches listeners, or those calls would hit null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_share_detail);
        ViewUtils.inject(this,this);
        initUserData();
        initView();
        initData();
        initClick();
    }

    /**
     * 初始化用户信息
     */
    private void initUserData() {
        // The user JSON saved in shared preferences; the sender's name and picture from it are
        // attached to every image message as from_name and user_pic.
        String string = SpUtils.getInstance(getApplicationContext()).getString("userinfo", null);
        userinfo = JsonUtils.ToGson(string, UserInfo.class);
        from_name = userinfo.getMsg().getUser().getName();
        user_pic = userinfo.getMsg().getUser().getUser_pic();
        // The numeric user ID is kept as a string.
        userid = Integer.toString(userinfo.getMsg().getUser().getUser_id());
        project_task_id = getIntent().getStringExtra("project_task_id");
    }

    private void initClick() {
        tv_share.setOnClickListener(this);
        iv_back_main.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    private void initView() {
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_title_share = (TextView) findViewById(R.id.tv_title_share);
        tv_content_share = (TextView) findViewById(R.id.tv_content_share);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);

        et_describe_share = (EditText) findViewById(R.id.et_describe_share);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        iv_back_main = (ImageView) findViewById(R.id.iv_back_main);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    /**
     * The "list" extra is required, since size() is called on it at once; an empty list means no
     * messages are sent and the screen never closes by itself.
     */
    private void initData() {
        Intent intent = getIntent();
        list = intent.getIntegerArrayListExtra("list");
        for (int i = 0; i < list.size(); i++) {
            Log.i("list i", list.get(i) + "");
        }
        car_id = intent.getStringExtra("car_id");
        car_title = intent.getStringExtra("car_title");
        car_type = intent.getStringExtra("car_type");
        car_navBarTitle = intent.getStringExtra("car_navBarTitle");
        car_content = intent.getStringExtra("car_content");
        Log.i("sharecontent", list.toString());
        tv_content_share.setText(car_content);

        car_group_id = intent.getStringExtra("car_group_id");
        car_mime = intent.getStringExtra("car_mime");
        // A group ID missing or empty in the intent falls back to the project group ID saved in
        // preferences.
        if (StringUtil.isNullOrEmpty(car_group_id)) {
            car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
        }
        car_navBar_title = SpUtils.getInstance(getApplicationContext()).get("proname", null);
        tv_title_share.setText(car_title);
        // car_type must not be null, since equals is called on it directly. Types "12" to "15"
        // share one icon, "99" reuses the icon of "4", and any other value keeps the layout's
        // default image.
        if (car_type.equals("0")) {
            iv_type.setImageResource(R.drawable.project_de_img9);
        } else if ((car_type.equals("1"))) {
            iv_type.setImageResource(R.drawable.project_de_img2);
        } else if ((car_type.equals("2"))) {
            iv_type.setImageResource(R.drawable.project_de_img5);
        } else if ((car_type.equals("3"))) {
            iv_type.setImageResource(R.drawable.project_de_img1);
        } else if ((car_type.equals("4"))) {
            iv_type.setImageResource(R.drawable.project_de_img4);
        } else if ((car_type.equals("5"))) {
            iv_type.setImageResource(R.drawable.project_de_img6);
        } else if ((car_type.equals("6"))) {
            iv_type.setImageResource(R.drawable.project_de_img7);
        } else if ((car_type.equals("7"))) {
            iv_type.setImageResource(R.drawable.project_de_img12);
        } else if ((car_type.equals("8"))) {
            iv_type.setImageResource(R.drawable.project_de_img13);
        } else if (car_type.equals("12") || "13".equals(car_type) || "14".equals(car_type) || "15".equals(car_type)) {
            iv_type.setImageResource(R.drawable.share_sgby);
        } else if ((car_type.equals("99"))) {
            iv_type.setImageResource(R.drawable.project_de_img4);
        }

        if (et_describe_share.getText() != null) {
            textMessage = et_describe_share.getText().toString();
        }
        // These extras feed only the notice reply and re-check branches of onClick;
        // informReplyWork and informXiaoxiangSignPicPath decide which of the two runs.
        informReplyWork = intent.getStringExtra("informReplyWork");
        informDelMimeIds = intent.getStringExtra("informDelMimeIds");
        informUpLoadFilePathList = (List<String>) intent.getSerializableExtra("informUpLoadFilePathList");
        informSignPicPath = intent.getStringExtra("informSignPicPath");
        informXiaoxiangSignPicPath = intent.getStringExtra("informXiaoxiangSignPicPath");
    }

    /**
     * Both back buttons just close this screen; only tv_share starts sending.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_back_main:
                finish();
                break;
            case R.id.tv_share:
                // The branches are tried in order. For example, car_type "0" with both
                // informReplyWork and informXiaoxiangSignPicPath set takes the notice reply
                // branch, and the re-check never runs.
                if("105".equals(car_type)||"15".equals(car_type)||"19".equals(car_type)){
                    requestAddTaskShare();
                }else if("0".equals(car_type)&& !StringUtil.isNullOrEmpty(informReplyWork)){
                    requetSendNotice();
                }else if("0".equals(car_type)&& !StringUtil.isNullOrEmpty(informXiaoxiangSignPicPath)){
                    handleInformFucha();
                }else {
                    // Direct path: a non-blank description sends text first and chains to the
                    // image; a blank one sends only the image. The conversation is fetched but
                    // each send goes out by user ID.
                    for (int i = 0; i < list.size(); i++) {
                        conversation = EMClient.getInstance().chatManager().getConversation(list.get(i) + "");
                        if (!et_describe_share.getText().toString().trim().equals("")) {
                            sendTextMessage(list.get(i) + "", i);
                        } else {
                            sendShareMessage(list.get(i) + "", i);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加任务分享记录接口
     */
    private void requestAddTaskShare() {
        // The saved token goes out as the Authorization header; the body is JSON built with Gson.
        String token = SpUtils.getInstance(context).get("token",null);
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> hasMap = new HashMap<>();
        // The task ID sent is car_id, not the project_task_id field; user_ids is the recipient
        // list serialized as a JSON array.
        hasMap.put("project_task_id", car_id);
        hasMap.put("user_ids", JsonUtils.toJSonStr(list));
        hasMap.put("share_type", "1");
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The dialog is dismissed in both callbacks; on network failure nothing is sent and the
        // screen stays open.
        http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addTaskShare, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    // Only errcode 200 goes on to send messages; any other code shows the server's
                    // msg and stops.
                    if (Integer.parseInt(errcode) == 200) {
                        ToastUtils.shortgmsg(context, "添加任务分享记录成功");
                        //完成分享
                        boolean isFinishShare = SpUtils.getInstance(context).getBoolean("is_finish_share", false);
                        if(isFinishShare){
                            requestFinishShare();
                        }else{
                            for (int i = 0; i < list.size(); i++) {
                                conversation = EMClient.getInstance().chatManager().getConversation(list.get(i) + "");
                                if (!et_describe_share.getText().toString().trim().equals("")) {
                                    sendTextMessage(list.get(i) + "", i);
                                } else {
                                    sendShareMessage(list.get(i) + "", i);
                                }
                            }
                        }

                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 完成任务分享
     */
    private void requestFinishShare() {
        // Same token and JSON body pattern as requestAddTaskShare, but sent by PUT, and the body
        // carries only the task ID.
        String token = SpUtils.getInstance(context).get("token",null);
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> hasMap = new HashMap<>();
        hasMap.put("project_task_id", car_id);
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.finishTaskShare, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    if (Integer.parseInt(errcode) == 200) {
                        ToastUtils.shortgmsg(context, "完成任务分享成功");
                        // The messages go out only after the task is marked finished; on a non-200
                        // code the server message is shown and nothing is sent.
                        for (int i = 0; i < list.size(); i++) {
                            conversation = EMClient.getInstance().chatManager().getConversation(list.get(i) + "");
                            if (!et_describe_share.getText().toString().trim().equals("")) {//发送消息
                                sendTextMessage(list.get(i) + "", i);
                            } else {//发送截图
                                sendShareMessage(list.get(i) + "", i);
                            }
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private String informDelMimeIds;
    private List<String> informUpLoadFilePathList;
    private String informSignPicPath;
    private String informXiaoxiangSignPicPath;
    private String informReplyWork;
    private InformOutputModel informOutputModel;

    /**
     * 请求发送请求回复
     */
    private void requetSendNotice() {
        // Builds a multipart request whose field names and file groups are parallel lists, matched
        // by index.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        List<String> fileValueList = new ArrayList<>();
        fileValueList.add("imgs");
        List<List<File>> allFileList = new ArrayList<>();
        List<File> uploadFileList = new ArrayList<>();
        // With no upload paths, the "imgs" group is still added as an empty list, so index 0
        // always exists.
        if(Util.isListNotNull(informUpLoadFilePathList)){
            for(String path:informUpLoadFilePathList){
                uploadFileList.add(new File(path));
            }
        }
        allFileList.add(uploadFileList);
        UtilLog.e("tag",uploadFileList.toString());
        // Example: two upload paths plus a sign picture give field names ["imgs", "sign"] and file
        // groups [[f1, f2], [sign]].
        if(!StringUtil.isNullOrEmpty(informSignPicPath)){
            fileValueList.add("sign");
            List<File> signFileList = new ArrayList<>();
            signFileList.add(new File(informSignPicPath));
            allFileList.add(signFileList);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("notice_id", car_id + "");
        params.put("reply_content", car_content);
        params.put("reply_work", informReplyWork);
        // reply_finish is always sent as "2".
        params.put("reply_finish", "2");


        // delMimeIds goes out only when the intent supplied IDs to delete.
        if (!StringUtil.isNullOrEmpty(informDelMimeIds)) {
            params.put("delMimeIds", informDelMimeIds);
        }

        final Dialog dialog = Util.createProgressDialog(context, "正在回复...");
        dialog.show();
        // A new request queue is made for this one request and stopped in both the error and
        // response callbacks.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest multipartRequest = new MultipartRequest
                (ConstantUtils.replyNoticeV2, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.dismiss();
                        mQueue.stop();
                        UtilLog.e("tag", volleyError.toString());
                        Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();
                    }
                }, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        dialog.dismiss();
                        mQueue.stop();
                        UtilLog.e("tag", "返回的结果" + o);
                        try {
                            JSONObject json = new JSONObject(o.toString());
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // Here errcode is compared as a string; on any other value the server
                            // msg is shown and no messages are sent.
                            if ("200".equals(errcode)) {
                                Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
                                //发送分享消息
                                for (int i = 0; i < list.size(); i++) {
                                    conversation = EMClient.getInstance().chatManager().getConversation(list.get(i) + "");
                                    if (!et_describe_share.getText().toString().trim().equals("")) {
                                        sendTextMessage(list.get(i) + "", i);
                                    } else {
                                        sendShareMessage(list.get(i) + "", i);
                                    }
                                }
                            } else {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, fileValueList, allFileList, params) {
            // The Authorization token is added per request through the overridden headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(multipartRequest);
    }

    /**
     * 提交复查,成功后发送分享消息
     */
    private void handleInformFucha() {
        // The model is made on first use and kept for any later taps.
        if(informOutputModel == null){
            informOutputModel = new InformOutputModel();
        }
        // Only onSuccess sends the share messages; onError and onTimeOut do nothing, so the screen
        // stays open without a message.
        informOutputModel.requestFucha(context,car_id,informUpLoadFilePathList,informXiaoxiangSignPicPath,car_content,informDelMimeIds, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String result) {
                for (int i = 0; i < list.size(); i++) {
                    conversation = EMClient.getInstance().chatManager().getConversation(list.get(i) + "");
                    if (!et_describe_share.getText().toString().trim().equals("")) {
                        sendTextMessage(list.get(i) + "", i);
                    } else {
                        sendShareMessage(list.get(i) + "", i);
                    }
                }
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onTimeOut(String msg) {
            }
        });
    }

    /**
     * The text is read from the description box at send time, not from textMessage. A successful
     * text chains to the image for the same user. A failed text counts the whole recipient as
     * done, and no image is sent to them.
     */
    private void sendTextMessage(final String userId, final int position) {
        EMMessage message = EMMessage.createTxtSendMessage(et_describe_share.getText().toString(), userId);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                sendShareMessage(userId, position);
            }

            @Override
            public void onError(int i, String s) {
                UtilLog.e("tag", "分享文字失败" + s.toString() + "--" + i);
                messageFiled += 1;
                messageSum += 1;
                finishActivity();
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Each call takes a new screenshot of the card layout, so it captures whatever the card shows
     * at that moment.
     */
    private void sendShareMessage(String user_id, final int position) {//点击分享进行分享
        Bitmap bitmap = createBirmap(ll_share);
        String imagename = System.currentTimeMillis() + "";//得到系统时间并将其转换成字符串
        // The boolean asks the SDK to send the original image rather than a compressed one.
        EMMessage message = EMMessage.createImageSendMessage(savebitmap(imagename, bitmap), true, user_id);//将保存的截图的本地地址所对应图片创建为消息
        // The card fields ride along as the car_rtf attribute. car_mime is joined with an empty
        // string, so a null value is sent as the text "null".
        JSONObject obj = new JSONObject();
        try {
            obj.put("car_type", car_type);
            obj.put("car_id", car_id);
            obj.put("car_title", car_title);
            obj.put("car_group_id", car_group_id);
            obj.put("car_content", car_content);
            obj.put("car_navBarTitle", car_navBarTitle);
            obj.put("car_mime", car_mime + "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        message.setAttribute("car_rtf", obj);
        message.setAttribute("from_name", from_name);
        message.setAttribute("user_pic", user_pic);
        // The callbacks may run off the UI thread, which is why finishActivity posts its UI work
        // with runOnUiThread.
        message.setMessageStatusCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                messageSucess += 1;
                messageSum += 1;
                UtilLog.e("tag", list.size() + "--" + position + "--" + messageSucess + messageFiled + messageSum);
                finishActivity();
            }

            @Override
            public void onError(int i, String s) {
                UtilLog.e("tag", "分享失败图片" + s.toString() + "--" + i);
                messageFiled += 1;
                messageSum += 1;
                finishActivity();
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);//要将创建的消息发送出去
    }

    /**
     * Writes the bitmap as a PNG named after the millisecond timestamp, inside
     * UtilVar.FILE_PARENT_PATH. Missing parent folders are created first.
     */
    private String savebitmap(String imagename, Bitmap bitmap) {
        File f = new File(UtilVar.FILE_PARENT_PATH + "/" + imagename + ".png");
        File parentFile = new File(f.getParentFile().getAbsolutePath());
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        try {
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
        } catch (IOException e) {
            // An IO failure is only printed; the path is returned anyway, and the image message is
            // built from it.
            e.printStackTrace();
        }
        return f.getPath();
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its current size. The view must already be laid
     * out, since Bitmap.createBitmap rejects a zero width or height; on a share tap it has been
     * laid out.
     */
    private Bitmap createBirmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Closes only once every recipient has finished. Example: three recipients, one text fails and
     * two images succeed, so messageSum reaches 3, the toast reads "2条分享成功" and every activity
     * closes.
     */
    private void finishActivity() {
        if (list != null && list.size() > 0 && messageSum == list.size()) {
            //判断是否是处理待办
            if (project_task_id != null && !project_task_id.isEmpty()) {
                // Leaves a flag in preferences that the task was handled by a share.
                SpUtils.getInstance(context).save("show_red_wcbyrw", true);
            }
            // Runs on the UI thread, because the toast and the activity closing are called from
            // chat SDK callbacks.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.shortgmsg(getApplicationContext(), messageSucess + "条分享成功");
                    ActivityCollector.finishAll();
                }
            });
        }
    }

}
