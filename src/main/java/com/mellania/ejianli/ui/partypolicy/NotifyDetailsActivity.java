/*
 * Displays one notice fetched from the server by id, with its title, date, content, confirmed
 * count, attachment category rows and a confirm button. onCreate reads the intent extras and the
 * stored token, binds the views, starts the GET request, attaches listeners and then sets
 * visibility from is_auth and type. The GET callback parses the response into noticeDetail and
 * calls setView, which shows only the attachment rows whose file type appears. Row listeners read
 * noticeDetail to list that row's files, and the confirm button sends a PUT and closes the screen
 * when the server answers with a message.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NoticeDetail;
import com.mellania.ejianli.bean.NoticeDetail.mine;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDetailsActivity extends BaseActivity {

    private String is_auth;
    /**
     * Sent both as a path segment and as a query parameter in the GET and PUT requests.
     */
    private String Party_notice_id;
    /**
     * Read from SpUtils under "token" with a null default and sent as the Authorization header.
     */
    private String token;
    private NoticeDetail noticeDetail;
    /**
     * A type of "send" or "receiveY" hides the confirm button.
     */
    private String type;
    private LinearLayout ll_fujian;
    private TextView textLook;
    private TextView textTile;
    private TextView textDate;
    private TextView textContent;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_notify_details);

        setBaseTitle("通知详情");

        // Runs before initData because the request needs Party_notice_id and token; bindViews must
        // also precede initData and bindListener, whose callbacks and listeners use the bound
        // views.
        fetchIntent();

        bindViews();

        initData();

        bindListener();

        // Only is_auth "1" or "2" shows the confirmed-count view; both checks call equals, so the
        // intent must carry non-null "is_auth" and "type".
        if (is_auth.equals("1") || is_auth.equals("2")) {
            textLook.setVisibility(View.VISIBLE);
        }
        if (type.equals("send") || type.equals("receiveY")) {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the views from noticeDetail after a successful GET; fields that are null, or a
     * non-positive insert time, leave the view's layout text in place.
     */
    private void setView() {
        loadSuccess();
        if (noticeDetail.getTitle() != null) {
            textTile.setText(noticeDetail.getTitle());
        }
        if (noticeDetail.getContent() != null) {
            textContent.setText(noticeDetail.getContent());
        }
        if (noticeDetail.getInsert_time() > 0) {

            // The timestamp is turned into a string and formatted by TimeTools.parseTime with the
            // BAR_YMD pattern.
            textDate.setText(TimeTools.parseTime("" + noticeDetail.getInsert_time(), TimeTools.BAR_YMD));
        }
        if (noticeDetail.getConfirm_num() >= 0 && noticeDetail.getTotal_num() >= 0) {

            // Example: confirm_num 3 and total_num 10 render the label followed by 3/10, with the
            // 3 in red through Html.fromHtml.
            String ss = "已确认人数：<font color='red'>" + noticeDetail.getConfirm_num() + "</font>" + "/" + noticeDetail.getTotal_num();
            textLook.setText(Html.fromHtml(ss));
        }

        if (noticeDetail.getNoticeMimes() != null
                && (noticeDetail.getNoticeMimes() != null || noticeDetail.getNoticeMimes().size() != 0)) {

            // One flag per attachment row of ll_fujian, all starting false, so a row stays hidden
            // unless some file matches it.
            boolean[] fujianArrExsit = new boolean[ll_fujian.getChildCount()];
            for (int i = 0; i < fujianArrExsit.length; i++) {
                fujianArrExsit[i] = false;
            }

            // File types map to rows: 1 to 5 go to rows 0 to 4, 6 to row 5, 9 to row 6 and 0 to
            // row 7; other types mark nothing, and repeats of a type set the same flag again. A
            // file of type 0 needs ll_fujian to hold at least eight rows.
            for (mine file : noticeDetail.getNoticeMimes()) {
                if (file.type == 1) {
                    fujianArrExsit[0] = true;
                } else if (file.type == 2) {
                    fujianArrExsit[1] = true;
                } else if (file.type == 3) {
                    fujianArrExsit[2] = true;
                } else if (file.type == 4) {
                    fujianArrExsit[3] = true;
                } else if (file.type == 5) {
                    fujianArrExsit[4] = true;
                } else if (file.type == 6) {
                    fujianArrExsit[5] = true;
                } else if (file.type == 9) {
                    fujianArrExsit[6] = true;
                } else if (file.type == 0) {
                    fujianArrExsit[7] = true;
                }
            }

            // Rows whose flag is false are hidden; when getNoticeMimes is null this whole block is
            // skipped and rows keep their layout visibility.
            for (int i = 0; i < ll_fujian.getChildCount(); i++) {
                View view = ll_fujian.getChildAt(i);
                if (fujianArrExsit[i]) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    private void fetchIntent() {

        Intent intent = getIntent();
        is_auth = intent.getStringExtra("is_auth");
        Party_notice_id = intent.getStringExtra("Party_notice_id");
        // The token comes from shared preferences, not the intent.
        token = SpUtils.getInstance(context).get("token", null);
        type = intent.getStringExtra("type");

    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();

    }

    private void bindViews() {
        ll_fujian = (LinearLayout) findViewById(R.id.ll_fujian);
        textLook = (TextView) findViewById(R.id.textLook);
        textTile = (TextView) findViewById(R.id.textTile);
        textDate = (TextView) findViewById(R.id.textDate);
        textContent = (TextView) findViewById(R.id.textContent);

        button = (Button) findViewById(R.id.button);

    }

    private void initData() {

        // loadStart shows the loading state; the callbacks end it with loadSuccess through
        // setView, loadNoData or loadNonet.
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("party_notice_id", Party_notice_id);
        String url = ConstantUtils.getPartyNotice + "/" + Party_notice_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    UtilLog.e("TAG", "buttonConfirm=" + responseInfo.result);
                    // If errcode is not 200, or the JSON cannot be parsed, the no-data state is
                    // shown.
                    if (json.getInt("errcode") == 200) {
                        JSONObject jsonObject = json.getJSONObject("msg");
                        if (jsonObject != null) {
                            // With org.json, a missing "msg" or "notice" key throws JSONException
                            // and ends in loadNoData through the catch, not through the null
                            // branches.
                            String notice = jsonObject.getString("notice");
                            if (notice != null) {
                                // JsonUtils.ToGson turns the notice string into a NoticeDetail,
                                // which becomes the state that setView and the row listeners read.
                                noticeDetail = JsonUtils.ToGson(notice, NoticeDetail.class);
                                UtilLog.e("TAG", "noticeDetail=" + noticeDetail.toString());
                                setView();
                            } else {
                                loadNoData();
                            }
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    loadNoData();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure shows the no-network state, unlike parse or errcode
                // failures, which show no data.
                loadNonet();
                UtilLog.e("TAG", "HttpException=" + e.toString() + ", String s=" + s);
            }
        });
    }

    private void bindListener() {
        for (int i = 0; i < ll_fujian.getChildCount(); i++) {
            // Each row listener captures its own index, which selects the file type it lists.
            final int index = i;
            View view = ll_fujian.getChildAt(i);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Two passes over the same list in the same order keep mimes and names aligned
                    // by position; example: files (1,a,A), (2,b,B), (1,c,C) give row 0 the mimes
                    // [a, c] and the names [A, C].
                    if (index == 0) {
                        ArrayList<String> list_timeAxisInfos = new ArrayList<String>();
                        for (mine file : noticeDetail.getNoticeMimes()) {
                            if (file.type == 1) {
                                list_timeAxisInfos.add(file.mime);
                            }
                        }

                        ArrayList<String> list_timeAxisInfos2 = new ArrayList<String>();

                        for (mine file : noticeDetail.getNoticeMimes()) {
                            if (file.type == 1) {
                                list_timeAxisInfos2.add(file.name);
                            }
                        }

                        Util.openFileListActivity(context, 0, list_timeAxisInfos, list_timeAxisInfos2);
                    } else if (index == 1) {

                        ArrayList<String> list_timeAxisInfos = new ArrayList<String>();
                        for (mine file : noticeDetail.getNoticeMimes()) {
                            if (file.type == 2) {
                                list_timeAxisInfos.add(file.mime);
                            }
                        }
                        ArrayList<String> list_timeAxisInfos2 = new ArrayList<String>();

                        for (mine file : noticeDetail.getNoticeMimes()) {
                            if (file.type == 2) {
                                list_timeAxisInfos2.add(file.name);
                            }
                        }

                        Util.openFileListActivity(context, 1, list_timeAxisInfos, list_timeAxisInfos2);
                    } else if (index == 2) {
                        ArrayList<String> list_timeAxisInfos = new ArrayList<String>();
                        for (mine file : noticeDetail.getNoticeMimes()) {
                            if (file.type == 3) {
                                list_timeAxisInfos.add(file.mime);
                            }
                        }
                        ArrayList<String> list_timeAxisInfos2 = new ArrayList<String>();

                        for (mine file : noticeDetail.getNoticeMimes()) {
                            if (file.type == 3) {
                                list_timeAxisInfos2.add(file.name);
                            }
                        }

                        Util.openFileListActivity(context, 2, list_timeAxisInfos, list_timeAxisInfos2);
                    } else if (index == 3) {
                        ArrayList<String> list_timeAxisInfos = new ArrayList<String>();
                        for (mine file : noticeDetail.getNoticeMimes()) {
                            if (file.type == 4) {
                                list_timeAxisInfos.add(file.mime);
                            }
                        }
                        ArrayList<String> list_timeAxisInfos2 = new ArrayList<String>();

                        for (mine file : noticeDetail.getNoticeMimes()) {
                            if (file.type == 4) {
                                list_timeAxisInfos2.add(file.name);
                            }
                        }

                        Util.openFileListActivity(context, 3, list_timeAxisInfos, list_timeAxisInfos2);
                    } else if (index == 4) {
                        ArrayList<String> list_timeAxisInfos = new ArrayList<String>();
                        for (mine file : noticeDetail.getNoticeMimes()) {
                            if (file.type == 5) {
                                list_timeAxisInfos.add(file.mime);
                            }
                        }
                        ArrayList<String> list_timeAxisInfos2 = new ArrayList<String>();

                        for (mine file : noticeDetail.getNoticeMimes()) {
                            if (file.type == 5) {
                                list_timeAxisInfos2.add(file.name);
                            }
                        }

                        Util.openFileListActivity(context, 4, list_timeAxisInfos, list_timeAxisInfos2);
                    } else if (index == 5) {
                        ArrayList<String> list_timeAxisInfos = new ArrayList<String>();
                        for (mine file : noticeDetail.getNoticeMimes()) {
                            if (file.type == 6) {
                                list_timeAxisInfos.add(file.mime);
                            }
                        }
                        ArrayList<String> list_timeAxisInfos2 = new ArrayList<String>();

                        for (mine file : noticeDetail.getNoticeMimes()) {
                            if (file.type == 6) {
                                list_timeAxisInfos2.add(file.name);
                            }
                        }

                        Util.openFileListActivity(context, 0, list_timeAxisInfos, list_timeAxisInfos2);
                    } else if (index == 6) {
                        ArrayList<String> list_timeAxisInfos = new ArrayList<String>();
                        for (mine file : noticeDetail.getNoticeMimes()) {
                            if (file.type == 9) {
                                list_timeAxisInfos.add(file.mime);
                            }
                        }
                        ArrayList<String> list_timeAxisInfos2 = new ArrayList<String>();

                        for (mine file : noticeDetail.getNoticeMimes()) {
                            if (file.type == 9) {
                                list_timeAxisInfos2.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 5, list_timeAxisInfos, list_timeAxisInfos2);
                    } else if (index == 7) {
                        ArrayList<String> list_timeAxisInfos = new ArrayList<String>();
                        for (mine file : noticeDetail.getNoticeMimes()) {
                            if (file.type == 0) {
                                list_timeAxisInfos.add(file.mime);
                            }
                        }
                        ArrayList<String> list_timeAxisInfos2 = new ArrayList<String>();

                        for (mine file : noticeDetail.getNoticeMimes()) {
                            if (file.type == 0) {
                                list_timeAxisInfos2.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 6, list_timeAxisInfos, list_timeAxisInfos2);
                    }
                }
            });
        }

        textLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认列表
                Intent intent = new Intent(context, LookThroughListActivity.class);
                // Passes the id under the lowercase key "party_notice_id", unlike the key this
                // screen reads from its own intent.
                intent.putExtra("party_notice_id", Party_notice_id);
                startActivity(intent);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认
                button.setEnabled(false);
                // The button is disabled before the request, so taps cannot send a second PUT;
                // every path below enables it again except the one that finishes the activity.
                loadStart();
                HttpUtils httpUtils = new HttpUtils();
                String url = ConstantUtils.confirmNoticeDetail + "/" + Party_notice_id;
                RequestParams params = new RequestParams();
                params.addHeader("Authorization", token);
                params.addQueryStringParameter("party_notice_id", Party_notice_id);
                // The confirmation is a PUT to confirmNoticeDetail with the id in the path and the
                // query.
                httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            if (json.getInt("errcode") == 200) {
                                String msg = json.getString("msg");
                                loadSuccess();
                                // The screen closes only when the server returns a non-empty msg.
                                // An empty msg leaves the screen open with the button enabled.
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.shortgmsg(context, msg);
                                    finish();
                                } else {
                                    button.setEnabled(true);
                                }
                            } else {
                                // A refused confirmation keeps the notice on screen, so the user
                                // can confirm again.
                                loadSuccess();
                                // A missing "msg" here throws and reaches the catch, which still
                                // ends loading and enables the button.
                                ToastUtils.shortgmsg(context, json.getString("msg"));
                                button.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            // A response that cannot be parsed keeps the notice on screen.
                            loadSuccess();
                            button.setEnabled(true);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A transport failure shows a network error toast and leaves the screen
                        // open so the user can retry.
                        loadSuccess();
                        ToastUtils.shortgmsg(context, "网络异常,请检查网络");
                        button.setEnabled(true);
                        UtilLog.e("TAG", "NotifyDetails---------onFailure" + "HttpException=" + e.toString() + ",String s=" + s.toString());
                    }
                });
            }
        });
    }
}
