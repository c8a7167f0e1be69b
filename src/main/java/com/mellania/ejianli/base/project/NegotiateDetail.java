/*
 * Shows the details of one coordination item fetched from the server, and lets the user open its
 * attachments or share it. onCreate inflates the layout, binds the views, wires the clicks and
 * then starts an asynchronous GET keyed by the "negotiateId" intent extra. The success callback
 * parses the response into negotiateDetail, fills in the text fields and reveals one entry per
 * attachment type found. The share and attachment handlers all read that shared field later. The
 * attachment lists are filtered on demand by getUrl and getName, which return parallel lists.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NegotiateDeailInfo;
import com.mellania.ejianli.ui.BaseActivityAddController;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NegotiateDetail extends BaseActivityAddController implements View.OnClickListener {


    @ViewInject(R.id.iv_share)
    private ImageView iv_share;//分享图标


    @ViewInject(R.id.tv_person_negotiate_detail)
    private TextView tv_person_negotiate_detail;//人员

    @ViewInject(R.id.tv_title_negotiate_detail)
    private TextView tv_title_negotiate_detail;//标题

    @ViewInject(R.id.tv_start_time_negotiate_detail)
    private TextView tv_start_time_negotiate_detail;//发起时间

    @ViewInject(R.id.tv_address_negotiate_detail)
    private TextView tv_address_negotiate_detail;//地址

    @ViewInject(R.id.tv_content_negotiate_detail)
    private TextView tv_content_negotiate_detail;//内容



    /**
     * Stays null until a response with errcode "200" has been parsed; the share actions check for
     * null so a tap before loading finishes does nothing.
     */
    private NegotiateDeailInfo negotiateDetail;
    /**
     * The entries for the coordination's own attachments and for reply attachments, one per type;
     * they are assigned by findViewById in initView, not by injection.
     */
    private TextView tv_photo;
    private TextView tv_voice;
    private TextView tv_document;
    private TextView tv_video;
    private TextView tv_pdf;
    private TextView tv_photo_reply;
    private TextView tv_voice_reply;
    private TextView tv_document_reply;
    private TextView tv_video_reply;
    private TextView tv_pdf_reply;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_title_project)
    private ImageView iv_title_project;
    @ViewInject(R.id.iv_back_main)
    private ImageView iv_back_main;

    /**
     * The order matters: the layout must be loaded before injection and lookups, the views must be
     * found before listeners are set, and getData runs last because its callback writes into those
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_negotiate_detail);
        ViewUtils.inject(this, this);
        setTitleLeftIcon(R.drawable.nine);
        setRight1ResouceId(R.drawable.share);
        setBaseTitle("协调事宜详情");
        initView();
        initClick();
        getData();//获取网络数据

    }

    /**
     * Title-bar share button; it builds the same share intent as the iv_share case in onClick.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        if (negotiateDetail == null) {
            return;
        }
        // The group id comes from stored preferences with a null default, so the extra can be null
        // if nothing was saved.
        String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
        Intent intent = new Intent(this, ShareUserListActivity.class);
        intent.putExtra("car_title", negotiateDetail.getMsg().coordination.title);//标题
        // A fixed type tag that ShareUserListActivity receives with the id, title and summary.
        intent.putExtra("car_type", "5");//类型
        intent.putExtra("car_id", negotiateDetail.getMsg().coordination.coordination_id);//分享ID
        intent.putExtra("car_group_id", car_group_id);//分享群组ID
        intent.putExtra("car_content", negotiateDetail.getMsg().coordination.summary);//描述
        startActivity(intent);
    }

    /**
     * Every listener is this activity, so all taps go through onClick, which switches on the view
     * id.
     */
    private void initClick() {
        tv_photo.setOnClickListener(this);
        tv_voice.setOnClickListener(this);
        tv_document.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        tv_pdf.setOnClickListener(this);
        tv_photo_reply.setOnClickListener(this);
        tv_voice_reply.setOnClickListener(this);
        tv_document_reply.setOnClickListener(this);
        tv_video_reply.setOnClickListener(this);
        tv_pdf_reply.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_back_main.setOnClickListener(this);
    }

    /**
     * Sets the header text, hides the project icon and shows the share and back icons, which the
     * layout does not show by default here.
     */
    private void initView() {
        tv_photo = (TextView) findViewById(R.id.tv_phote);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        tv_document = (TextView) findViewById(R.id.tv_document);
        tv_video = (TextView) findViewById(R.id.tv_video);
        tv_pdf = (TextView) findViewById(R.id.tv_pdf);
        tv_photo_reply = (TextView) findViewById(R.id.tv_phote_reply);
        tv_voice_reply = (TextView) findViewById(R.id.tv_voice_reply);
        tv_document_reply = (TextView) findViewById(R.id.tv_document_reply);
        tv_video_reply = (TextView) findViewById(R.id.tv_video_reply);
        tv_pdf_reply = (TextView) findViewById(R.id.tv_pdf_reply);

        tv_title.setText("洽商详情");
        iv_title_project.setVisibility(View.GONE);
        iv_share.setVisibility(View.VISIBLE);
        iv_back_main.setVisibility(View.VISIBLE);
    }

    /**
     * The request carries the stored token as its Authorization header and appends the id to
     * ConstantUtils.getCoordination as a path segment, for example base + "/" + "42" when the
     * extra is "42".
     */
    private void getData() {//获取网络数据
        Intent intent = getIntent();
        String negotiateId = intent.getStringExtra("negotiateId");

        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getCoordination + "/" + negotiateId, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure only shows a toast; negotiateDetail stays null and the views
                // stay as laid out.
                ToastUtils.shortgmsg(context, "请求失败请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", "success" + arg0.result);
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    // getString throws JSONException if "errcode" or "msg" is missing, so a
                    // response without either key ends in the catch block and nothing is shown.
                    String errcode = jsonObject.getString("errcode");
                    jsonObject.getString("msg");
                    // errcode is compared as text; any code other than "200" is ignored without
                    // any message.
                    if (errcode.equals("200")) {
                        UtilLog.e("tag", arg0.result);
                        // The whole response is parsed again with Gson into the typed bean; the
                        // fields below are read from msg.coordination.
                        negotiateDetail = JsonUtils.ToGson(arg0.result, NegotiateDeailInfo.class);//解析json 字符串
                        String title = negotiateDetail.getMsg().coordination.title;//标题
                        String address = negotiateDetail.getMsg().coordination.address;//发布地址
                        String content = negotiateDetail.getMsg().coordination.summary;//内容
                        int time = negotiateDetail.getMsg().coordination.start_time;//开始时间
                        ArrayList<String> arraydata = new ArrayList<>();
                        // Names are joined with a trailing space each, so users "Li" and "Wang"
                        // give "Li Wang "; an empty user list sets an empty string.
                        StringBuilder strName = new StringBuilder("");
                        if (negotiateDetail.getMsg().coordination.users.size() != 0) {
                            List<NegotiateDeailInfo.MsgEntity.CoordinationEntity.UsersEntity> users = negotiateDetail.getMsg().coordination.users;
                            for (int i = 0; i < users.size(); i++) {
                                strName.append(users.get(i).name + " ");
                            }
                            tv_person_negotiate_detail.setText(strName);
                        } else {
                            tv_person_negotiate_detail.setText(strName);
                        }

                        tv_title_negotiate_detail.setText(title);//标题
                        // The integer start_time is turned into a string before
                        // TimeTools.parseTime formats it.
                        tv_start_time_negotiate_detail.setText(TimeTools.parseTime(time + ""));//开始时间
                        tv_address_negotiate_detail.setText(address);//地址
                        tv_content_negotiate_detail.setText(content);//内容

                        // 按附件类型显示对应入口：1图片 2视频 3语音 4文档 5PDF
                        List<NegotiateDeailInfo.MsgEntity.CoordinationEntity.FilesEntity> files = negotiateDetail.getMsg().coordination.files;
                        if (files != null) {
                            for (int i = 0; i < files.size(); i++) {
                                // type arrives as a string and is parsed to int; codes outside 1
                                // to 5 match no case and change nothing, and repeated types just
                                // set the same view visible again.
                                int type = Integer.parseInt(files.get(i).type);
                                switch (type) {
                                    case 1:
                                        tv_photo.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        tv_video.setVisibility(View.VISIBLE);
                                        break;
                                    case 3:
                                        tv_voice.setVisibility(View.VISIBLE);
                                        break;
                                    case 4:
                                        tv_document.setVisibility(View.VISIBLE);
                                        break;
                                    case 5:
                                        tv_pdf.setVisibility(View.VISIBLE);

                                }
                            }
                        }

                        // Same type-to-entry mapping as above, but for reply attachments and the
                        // *_reply views.
                        List<NegotiateDeailInfo.MsgEntity.CoordinationEntity.ReplyFilesEntity> replyfiles = negotiateDetail.getMsg().coordination.replyFiles;
                        if (replyfiles != null) {
                            for (int i = 0; i < replyfiles.size(); i++) {
                                int type = Integer.parseInt(replyfiles.get(i).type);
                                switch (type) {
                                    case 1:
                                        tv_photo_reply.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        tv_video_reply.setVisibility(View.VISIBLE);
                                        break;
                                    case 3:
                                        tv_voice_reply.setVisibility(View.VISIBLE);
                                        break;
                                    case 4:
                                        tv_document_reply.setVisibility(View.VISIBLE);
                                        break;
                                    case 5:
                                        tv_pdf_reply.setVisibility(View.VISIBLE);

                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed, so the screen keeps whatever had been set
                    // before the exception.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * super.onClick runs first so the base activity can handle its own title-bar views before the
     * switch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back_main:
                // Hands off to ActivityCollector.finishAll instead of finishing only this screen.
                ActivityCollector.finishAll();
                break;
            case R.id.iv_share://分享
                // Without loaded data there is nothing to share, so the tap is ignored.
                if (negotiateDetail == null) {
                    break;
                }
                String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
                Intent intent = new Intent(this, ShareUserListActivity.class);
                intent.putExtra("car_title", negotiateDetail.getMsg().coordination.title);//标题
                intent.putExtra("car_type", "5");//类型
                intent.putExtra("car_id", negotiateDetail.getMsg().coordination.coordination_id);//分享ID
                intent.putExtra("car_group_id", car_group_id);//分享群组ID
                intent.putExtra("car_content", negotiateDetail.getMsg().coordination.summary);//描述
                startActivity(intent);
                break;
            // Each attachment tap passes the list kind expected by Util.openFileListActivity,
            // which is the server type code minus one: the voice entry uses server type 3 and list
            // kind 2, and the photo entry uses type 1 and kind 0. These handlers read
            // negotiateDetail, which the success callback assigns before it makes any attachment
            // entry visible.
            case R.id.tv_voice:
                Util.openFileListActivity(context, 2, getUrl(3, "mine"), getName(3, "mine"));
                break;
            case R.id.tv_video:
                Util.openFileListActivity(context, 1, getUrl(2, "mine"), getName(2, "mine"));
                break;
            case R.id.tv_document:
                Util.openFileListActivity(context, 3, getUrl(4, "mine"), getName(4, "mine"));
                break;
            case R.id.tv_phote:
                Util.openFileListActivity(context, 0, getUrl(1, "mine"), getName(1, "mine"));
                break;
            case R.id.tv_pdf:
                Util.openFileListActivity(context, 4, getUrl(5, "mine"), getName(5, "mine"));
                break;
            case R.id.tv_phote_reply:
                Util.openFileListActivity(context, 0, getUrl(1, "reply"), getName(1, "reply"));
                break;
            case R.id.tv_voice_reply:
                Util.openFileListActivity(context, 2, getUrl(3, "reply"), getName(3, "reply"));
                break;
            case R.id.tv_video_reply:
                Util.openFileListActivity(context, 1, getUrl(2, "reply"), getName(2, "reply"));
                break;
            case R.id.tv_document_reply:
                Util.openFileListActivity(context, 3, getUrl(4, "reply"), getName(4, "reply"));
                break;
            case R.id.tv_pdf_reply:
                Util.openFileListActivity(context, 4, getUrl(5, "reply"), getName(5, "reply"));
                break;
        }
    }

    /**
     * Collects the file URLs whose type string equals i; j "mine" selects the coordination's own
     * files, and any other value selects replyFiles.
     */
    private ArrayList<String> getUrl(int i, String j) {

        if (j.equals("mine")) {
            ArrayList<String> urls = new ArrayList<String>();
            for (int k = 0; k < negotiateDetail.getMsg().coordination.files.size(); k++) {
                // The type is compared as a string, so i = 4 matches only the exact string "4".
                if (negotiateDetail.getMsg().coordination.files.get(k).type.equals("" + i)) {
                    urls.add(negotiateDetail.getMsg().coordination.files.get(k).file);
                }
            }
            return urls;
        } else {
            ArrayList<String> urls = new ArrayList<String>();
            for (int k = 0; k < negotiateDetail.getMsg().coordination.replyFiles.size(); k++) {
                if (negotiateDetail.getMsg().coordination.replyFiles.get(k).type.equals("" + i)) {
                    urls.add(negotiateDetail.getMsg().coordination.replyFiles.get(k).file);
                }
            }
            return urls;
        }

    }

    /**
     * Walks the same list with the same filter as getUrl, so the k-th name belongs to the k-th
     * URL; the name is coordination_mime_id.
     */
    private ArrayList<String> getName(int i, String j) {

        if (j.equals("mine")) {
            ArrayList<String> names = new ArrayList<String>();
            for (int k = 0; k < negotiateDetail.getMsg().coordination.files.size(); k++) {
                if (negotiateDetail.getMsg().coordination.files.get(k).type.equals("" + i)) {
                    // Keeping the same order as getUrl is what lets the file list screen pair
                    // names with URLs.
                    names.add(negotiateDetail.getMsg().coordination.files.get(k).coordination_mime_id);
                }
            }
            return names;
        } else {
            ArrayList<String> names = new ArrayList<String>();
            for (int k = 0; k < negotiateDetail.getMsg().coordination.replyFiles.size(); k++) {
                if (negotiateDetail.getMsg().coordination.replyFiles.get(k).type.equals("" + i)) {
                    names.add(negotiateDetail.getMsg().coordination.replyFiles.get(k).coordination_mime_id);
                }
            }
            return names;
        }

    }

}
