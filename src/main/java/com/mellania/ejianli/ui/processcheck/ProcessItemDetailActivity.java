/*
 * Loads one inspection item's details from the server using the "patrol_third_item_id" extra and
 * shows the item's name, comment and attachments. getData sends an authorized GET with that id as
 * item_id. When the response's errcode is "200", JsonUtils.ToGson turns the msg field into
 * processItemDetail and setData fills the views. Each attachment goes through addPicToList: type
 * "1" becomes a thumbnail that opens ShowBigImage, type "5" becomes a PDF icon that opens the file
 * in an external app, and any other type adds nothing. Request, server or parse failures show a
 * toast and switch the screen to the no-network state.
 */
package com.mellania.ejianli.ui.processcheck;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.ProcessItemDetail;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流程化巡检 item详情界面
 */

public class ProcessItemDetailActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private TextView tv_label_title;
    private String patrol_third_item_id;
    private EditText edt_content;
    private LinearLayout ll_photo_list;
    private String token;
    private ProcessItemDetail processItemDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_process_item_detail, R.id.ll_top, R.id.ll_content);
        // fetchIntent runs before getData so the id is already set when the query is built.
        fetchIntent();
        bindView();
        setListener();
        getData();
    }

    private void bindView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_label_title = (TextView) findViewById(R.id.tv_label_title);
        edt_content = (EditText) findViewById(R.id.edt_content);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
    }

    private void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void fetchIntent() {
        patrol_third_item_id = getIntent().getStringExtra("patrol_third_item_id");
    }

    private void getData() {

        // The token stored under "token" is sent unchanged as the Authorization header, which is
        // empty if nothing was stored.
        token = SpUtils.getInstance(this).getString("token", "");
        String url = ConstantUtils.getPatrolThirdItemDetails;

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("item_id",patrol_third_item_id);

        HttpUtils httpUtils = new HttpUtils();
        // loadStart is paired with either loadSuccess or loadNonet in the callback below.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String errorMsg) {

                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                Log.e("TAG", "" + errorMsg.toString());
                loadNonet();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // loadSuccess is called on any HTTP success before errcode is checked. A non-"200"
                // errcode then switches the screen to loadNonet.
                loadSuccess();
                Log.e("tag", "" + responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException when errcode or msg is missing, so those
                    // responses also end in the catch block.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as a string. msg carries the item payload on success and
                    // error text otherwise, which the toast below shows.
                    if (str.equals("200")) {
                        processItemDetail = JsonUtils.ToGson(msg, ProcessItemDetail.class);
                        setData();
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);

                    }
                } catch (JSONException e) {

                    // Malformed JSON is logged and switches the screen to the no-network state.
                    e.printStackTrace();
                    loadNonet();
                    ToastUtils.shortgmsg(context, "请求失败");
                }


            }
        });
    }

    private void setData() {
        tv_label_title.setText("标签名称："+processItemDetail.itemDetails.item_name);
        edt_content.setText(processItemDetail.itemDetails.item_comment);
        // Attachments are added one at a time in list order, into ll_photo_list after any views it
        // already holds.
        for (int i = 0; i < processItemDetail.itemDetails.mimes.size(); i++) {
            addPicToList(processItemDetail.itemDetails.mimes.get(i).mime, processItemDetail.itemDetails.mimes.get(i).type);
        }
    }

    private void addPicToList(final String mime,String type) {

        View view = LayoutInflater.from(this).inflate(R.layout.item_photo, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);

        // Each thumbnail is 60 by 85 dp with a 10 dp right margin, converted through Util.dip2px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 85));
        params.rightMargin = Util.dip2px(context, 10);

        if ("1".equals(type)) {
            // 图片加载
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.lh_image_photo);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.lh_image_photo);
            bitmapUtils.display(iv, mime);

            // 点击打开大图查看
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ShowBigImage.class);
                    intent.putExtra("url", mime);
                    startActivity(intent);
                }
            });

            ll_photo_list.addView(view, params);

        } else if ("5".equals(type)) {
            // PDF entries only show the history_pdf drawable; the file itself is not loaded here.
            iv.setBackgroundResource(R.drawable.history_pdf);
            // 点击用外部应用打开文件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ACTION_VIEW with the URL as data lets the system pick an app. startActivity
                    // throws ActivityNotFoundException if no installed app can handle it.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri path = Uri.parse(mime);
                    intent.setData(path);
                    startActivity(intent);
                }
            });

            ll_photo_list.addView(view, params);
        }
    }
}
