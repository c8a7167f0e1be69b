/*
 * Lets the current user attach a signature image to an acceptance task and upload it. onCreate
 * reads the two task ids, the required signers and the existing signature files from the launching
 * intent. initDatas then counts both lists by party and decides whether this user may sign now or
 * must wait. Tapping the prompt gets a signature image through Util.getSign, stores its path in
 * picPath and fills the preview row. The confirm button posts that file with the task ids as a
 * multipart request, and a "200" reply returns RESULT_OK to the caller and closes the screen.
 */
package com.mellania.ejianli.ui.fhys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.FhysTaskDetails;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.utils.CallBackValue;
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

public class MyTaskSignActivity extends BaseActivity{
    private Button bt_confirm;
    private LinearLayout ll_prompt;
    private TextView tv_prompt;
    private TextView tv_unit_type;
    private TextView tv_leve;
    private ImageView iv_img;//签名
    private TextView tv_time;
    private LinearLayout ll_content;
    /**
     * Local path of the chosen signature image. It is set by the Util.getSign callback or
     * onActivityResult, and uploadSign sends nothing while it is null or empty.
     */
    private String picPath;

    private final int PAGE_ADD = 0;//添加签名
    private final int PAGE_WAITE = 1;//其他地方未完成，请稍后
    /**
     * initDatas always overwrites this before it configures the views, so the initial value only
     * matters before onCreate finishes.
     */
    private int pageType = PAGE_ADD;
    private static final int TO_SIGN = 0;//去签字
    public String individual_acceptan_task_id;//个人任务ID
    public String individual_acceptan_task_mime_id;//个人任务详情ID

    /**
     * Both lists arrive as Serializable extras and may be null when the extra is absent; initDatas
     * treats null the same as empty.
     */
    private List<FhysTaskDetails.User> userList;//签名单位人员集合
    private List<FhysTaskDetails.SignFile> signList;//所有签名文件集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.fhys_task_sign_list);
        // The order is required: initDatas reads signList and userList and toggles bt_confirm and
        // ll_content, so the extras and the views must already be in place.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        // These are unchecked casts of whatever the caller put under these keys; a missing key
        // yields null here.
        signList = (List<FhysTaskDetails.SignFile>) intent.getSerializableExtra("signList");
        userList = (List<FhysTaskDetails.User>) intent.getSerializableExtra("userList");
        individual_acceptan_task_id = intent.getStringExtra("individual_acceptan_task_id");
        individual_acceptan_task_mime_id = intent.getStringExtra("individual_acceptan_task_mime_id");
    }

    private void bindViews() {
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        ll_prompt = (LinearLayout) findViewById(R.id.ll_prompt);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        tv_unit_type = (TextView) findViewById(R.id.tv_unit_type);
        tv_leve = (TextView) findViewById(R.id.tv_leve);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    private void bindListeners(){

        tv_prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Util.getSign gets the TO_SIGN request code and a callback. Only a Message result
                // is handled, and its obj is taken as the image file path; other result types
                // leave the screen unchanged.
                Util.getSign(MyTaskSignActivity.this, TO_SIGN, new CallBackValue() {
                    @Override
                    public void SendMessageValue(Object strValue) {
                        if (strValue instanceof Message) {
                            picPath = (String) ((Message) strValue).obj;
                            ll_content.setVisibility(View.VISIBLE);
                            ll_prompt.setVisibility(View.GONE);
                            // unit_type is kept as a string in preferences and parsed to choose
                            // the party label: 2 or 3 shows 施工方, 4 shows 监理方, and any other number
                            // shows 建设方.
                            int unitType = Integer.parseInt(SpUtils.getInstance(context).get("unit_type", ""));
                            if (unitType == 3 || unitType == 2) {
                                tv_unit_type.setText("施工方");
                            } else if (unitType == 4) {
                                tv_unit_type.setText("监理方");
                            } else {
                                tv_unit_type.setText("建设方");
                            }
                            tv_leve.setText(SpUtils.getInstance(context).getString("name", ""));
                            ImageLoader.getInstance().displayImage("file://" + picPath, iv_img);
                            // Integer division drops the milliseconds, so 1234567 ms becomes
                            // "1234" seconds, which TimeTools.parseTimeYmd turns into the signing
                            // date shown beside the image.
                            tv_time.setText(TimeTools.parseTimeYmd("" + System.currentTimeMillis() / 1000));
                        }
                    }
                });
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadSign();
            }
        });

    }

    private void initDatas() {
        setBaseTitle("我的签名");
        loadStart();
        int signShigongNumber = 0;
        int signJianliNumber = 0;
        int signJiansheNumber = 0;
        int userShigongNumber = 0;
        int userJianliNumber = 0;
        int userJiansheNumber = 0;
        // Tallies the existing signature files per party, using the same unit_type grouping as the
        // labels: 2 and 3 count as construction, 4 as supervision, and everything else as the
        // owner side.
        if (null != signList && signList.size()>0){
            for (FhysTaskDetails.SignFile user:signList){
                if (user.unit_type == 3 || user.unit_type == 2) {
                    signShigongNumber += 1;
                } else if (user.unit_type == 4) {
                    signJianliNumber += 1;
                } else {
                    signJiansheNumber += 1;
                }
            }
        }
        // Tallies the required signers per party in the same way. A null or empty list leaves its
        // three counts at zero.
        if (null != userList && userList.size()>0){
            for (FhysTaskDetails.User user:userList){
                if (user.unit_type == 3 || user.unit_type == 2) {
                    userShigongNumber += 1;
                } else if (user.unit_type == 4) {
                    userJianliNumber += 1;
                } else {
                    userJiansheNumber += 1;
                }
            }
        }
        // 监理方需等待施工方全部签完，建设方需等待监理方全部签完
        int unitType = Integer.parseInt(SpUtils.getInstance(context).getString("unit_type", ""));
        // Construction users can always sign. A supervision user waits while construction has more
        // required signers than signature files, and an owner-side user makes the same check
        // against the supervision counts. Example: three construction users and two construction
        // files give a supervision user PAGE_WAITE; once a third file exists the counts are equal
        // and PAGE_ADD is chosen.
        if (unitType == 3 || unitType == 2) {
            pageType = PAGE_ADD;
        } else if (unitType == 4) {
            if (userShigongNumber > signShigongNumber){
                pageType = PAGE_WAITE;
            }else {
                pageType = PAGE_ADD;
            }
        } else {
            if (userJianliNumber > signJianliNumber){
                pageType = PAGE_WAITE;
            }else {
                pageType = PAGE_ADD;
            }
        }

        // Both branches hide the preview row, which only becomes visible once a signature image
        // has been obtained. In the wait state the confirm button is hidden and the prompt shows
        // the wait message instead of the add-signature text.
        if (pageType == PAGE_WAITE){
            bt_confirm.setVisibility(View.GONE);
            tv_prompt.setText("其他地方还未完成，请稍后...");
            ll_content.setVisibility(View.GONE);
        }else {
            bt_confirm.setVisibility(View.VISIBLE);
            tv_prompt.setText("+ 添加签名");
            ll_content.setVisibility(View.GONE);
        }

        loadSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles an image returned by an activity started with TO_SIGN. The path comes from the
        // "path" extra and the preview row is filled the same way as in the Util.getSign callback;
        // a cancelled result or another request code changes nothing.
        if (requestCode == TO_SIGN && resultCode == RESULT_OK){
            picPath = data.getStringExtra("path");
            ll_content.setVisibility(View.VISIBLE);
            ll_prompt.setVisibility(View.GONE);
            int unitType = Integer.parseInt(SpUtils.getInstance(context).get("unit_type",""));
            if (unitType == 3 || unitType == 2){
                tv_unit_type.setText("施工方");
            }else if (unitType == 4){
                tv_unit_type.setText("监理方");
            }else {
                tv_unit_type.setText("建设方");
            }
            tv_leve.setText(SpUtils.getInstance(context).getString("name",""));
            ImageLoader.getInstance().displayImage("file://" + picPath, iv_img);
            tv_time.setText(TimeTools.parseTimeYmd(""+ System.currentTimeMillis()/1000));
        }
    }

    /**
     * 上传签名图片
     */
    private void uploadSign() {
        // Without a chosen image only a toast is shown and no request is built.
        if(StringUtil.isNullOrEmpty(picPath)){
            ToastUtils.shortgmsg(context, "请先添加图片");
        }else{
            // The progress dialog stays on screen until one of the two Volley listeners dismisses
            // it.
            final Dialog dialog = Util.createProgressDialog(context , "正在上传...");
            dialog.show();
            final String token = SpUtils.getInstance(getApplicationContext()).get("token" , null);

            // fileValueList and allFileList are parallel lists. The form field name at index 0,
            // "sign_file", is paired with the file list at index 0, which here holds only the
            // signature image.
            List<String> fileValueList = new ArrayList<String>();
            fileValueList.add("sign_file");

            List<List<File>> allFileList = new ArrayList<List<File>>();
            List<File> picFileList = new ArrayList<File>();
            picFileList.add(new File(picPath));
            allFileList.add(picFileList);

            // The two task ids from the launching intent go along with the file as ordinary form
            // parameters.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("individual_acceptan_task_id", individual_acceptan_task_id);
            params.put("individual_acceptan_task_mime_id", individual_acceptan_task_mime_id);

            // A new request queue is created for every upload and stopped once the upload finishes.
            final RequestQueue mQueue = Volley.newRequestQueue(context);
            // The request is posted to ConstantUtils.acceptanceTemplate. The error listener treats
            // any Volley failure as a network problem and shows the same toast.
            MultipartRequest request = new MultipartRequest(ConstantUtils.acceptanceTemplate, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    dialog.dismiss();
                    // Stopping the queue here and in onResponse ends the queue that was created
                    // for this one upload.
                    mQueue.stop();
                    UtilLog.e("tag", arg0.toString());
                    ToastUtils.shortgmsg(context, "请检查网络连接是否异常");

                }
            }, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    dialog.dismiss();
                    mQueue.stop();
                    UtilLog.e("tag", "返回的结果" + response);
                    try {
                        // The reply is JSON with the string fields errcode and msg. "200" means
                        // success, and any other code shows msg to the user. A missing field or a
                        // non-JSON body falls into the catch and shows a generic failure toast.
                        JSONObject object = new JSONObject(response.toString());
                        String errcode = object.getString("errcode");
                        String msg = object.getString("msg");
                        if("200".equals(errcode)){
                            ToastUtils.shortgmsg(context, "上传成功");
                            // RESULT_OK tells the calling screen that the signature was stored
                            // before this screen closes.
                            MyTaskSignActivity.this.setResult(RESULT_OK);
                            MyTaskSignActivity.this.finish();
                        }else{
                            ToastUtils.shortgmsg(context, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.shortgmsg(context, "上传失败");
                    }
                }
            }, fileValueList, allFileList, params) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", token);
                    return headers;
                }
            };
            mQueue.add(request);
        }
    }

    /**
     * 获取签名信息
     */
    private void getSignature(){
        final String token = SpUtils.getInstance(getApplicationContext()).get("token" , null);
        final HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization" , token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params , new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Intent intent = new Intent(MyTaskSignActivity.this.context, BaseSignatureActivity.class);
                startActivityForResult(intent, TO_SIGN);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("getUserSignature", arg0.result.toString());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        SignatureInfo signatureInfo = JsonUtils.ToGson(msg, SignatureInfo.class);
                        final HttpUtils httpUtils = new HttpUtils();
                        if(signatureInfo == null || StringUtil.isNullOrEmpty(signatureInfo.getSignature())){//未设置签名
                            Intent intent = new Intent(MyTaskSignActivity.this.context, BaseSignatureActivity.class);
                            startActivityForResult(intent, TO_SIGN);
                        }else{
                            final String signPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                            File file = new File(signPath);
                            if(file.exists()){
                                file.delete();
                            }
                            httpUtils.download(signatureInfo.getSignature(), signPath, true, false, new RequestCallBack<File>(){
                                @Override
                                public void onStart() {
                                }
                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                }
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    Log.e("TAG", "BaseSignatureManage下载失败==");
                                    Intent intent = new Intent(MyTaskSignActivity.this.context, BaseSignatureActivity.class);
                                    startActivityForResult(intent, TO_SIGN);
                                    picPath = "";
                                }
                                @Override
                                public void onSuccess(ResponseInfo<File> arg0) {
                                    picPath = signPath;
                                    ll_content.setVisibility(View.VISIBLE);
                                    ll_prompt.setVisibility(View.GONE);
                                    int unitType = Integer.parseInt(SpUtils.getInstance(context).get("unit_type",""));
                                    if (unitType == 3 || unitType == 2){
                                        tv_unit_type.setText("施工方");
                                    }else if (unitType == 4){
                                        tv_unit_type.setText("监理方");
                                    }else {
                                        tv_unit_type.setText("建设方");
                                    }
                                    tv_leve.setText(SpUtils.getInstance(context).getString("name",""));
                                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_img);
                                    tv_time.setText(TimeTools.parseTimeYmd(""+ System.currentTimeMillis()/1000));
                                }
                            });
                        }
                    } else {
                        ToastUtils.shortgmsg(MyTaskSignActivity.this.context, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

}
