/*
 * Shows one forum reply in a header and the replies made to it in a paged pull-to-refresh list,
 * and lets the user praise, delete or answer that reply. onCreate reads the reply id from the
 * intent and the token and user id from SpUtils, builds the views and the header, then calls
 * getData. When getData succeeds it fetches the first page of the reply list and fills the header,
 * so the list only loads after the detail has arrived. Header clicks do nothing until
 * getSmBBSReplyDatail is set, and pageIndex is shared by refresh, load-more and the list callback.
 * Praise, delete and the detail and list fetches use xUtils HttpUtils, while posting a reply uses
 * a Volley multipart request.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.AddSmBBSReply;
import com.mellania.ejianli.bean.AddSmBBSReplyReply;
import com.mellania.ejianli.bean.GetSmBBSReplyDatail;
import com.mellania.ejianli.bean.GetSmBBSReplyReplyLists;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.NoScrollGridView;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛回复详情页面
 **/
public class BbsReplyDetailActivity extends BaseActivity {
    /**
     * The pull-to-refresh list; the header built in addHeadView sits above the reply rows.
     */
    private XListView xlv_bbs_reply_detail;
    /**
     * One progress dialog shared by the detail, praise, delete and list requests; any of their
     * callbacks may dismiss it, and the list callback also dismisses the one that getData left
     * showing.
     */
    private Dialog dialog = null;
    private View headView;
    private TextView tv_bbs_name, tv_user_name, tv_insert_time, tv_bbs_content, tv_viewed_number, tv_prais_number, tv_reply_number, tv_reply_bbs;
    private ImageView iv_user_pic, iv_is_collect, iv_prais_number, iv_reply_number, iv_delete_bbs;
    private NoScrollGridView gv_photo;
    private LinearLayout ll_pic;
    /**
     * bbs_reply_id names the reply shown on this screen; token is sent as the Authorization header
     * on every xUtils request.
     */
    private String bbs_reply_id, token;
    /**
     * Stays null until getData parses a detail; onClick returns early while it is null.
     */
    private GetSmBBSReplyDatail getSmBBSReplyDatail;//详情数据
    private GetSmBBSReplyReplyLists getSmBBSReplyReplyLists;
    private BbsReplyDetailAdapter bbsReplyDetailAdapter;
    private PopupWindow pw_reply;
    private RelativeLayout rl_content;
    private List<GetSmBBSReplyDatail.Mime> headMimes = new ArrayList<GetSmBBSReplyDatail.Mime>();
    /**
     * 1-based number of the next list page to request; refresh resets it to 1, and it only
     * advances after a page that has rows.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Rows the adapter shows. The adapter reads this field on every call, so replacing it on page
     * 1 is picked up without a new adapter.
     */
    private List<GetSmBBSReplyReplyLists.ReplyReplyList> replyReplyLists = new ArrayList<GetSmBBSReplyReplyLists.ReplyReplyList>();
    /**
     * Compared with the author id in parseData to decide whether the delete icon shows.
     */
    private String localUserId;//本地存储的user_id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_bbs_reply_detail);
        setBaseTitle("查看全部回复");
        // The order matters: fetchIntent supplies the id and token that getData sends, bindViews
        // creates the list and the dialog that addHeadView and getData use, and addHeadView
        // creates the header icons that bindListener registers.
        fetchIntent();
        bindViews();
        addHeadView();
        bindListener();
        getData();
    }

    /**
     * 事件绑定
     */
    private void bindListener() {
        // The activity is the click handler, and these clicks reach the switch in onClick below.
        iv_delete_bbs.setOnClickListener(this);
        iv_is_collect.setOnClickListener(this);
        //回复评论
        iv_reply_number.setOnClickListener(this);
        //点赞
        iv_prais_number.setOnClickListener(this);
        // Refresh restarts paging from page 1 and reloads the detail as well; load-more only asks
        // for the next page of replies.
        xlv_bbs_reply_detail.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                // Load-more is turned back on here because reaching the last page turns it off.
                xlv_bbs_reply_detail.setPullLoadEnable(true);
                getData();

            }

            @Override
            public void onLoadMore() {
                getSmBBSReplyReplyLists();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Until the detail has loaded, none of the ids the cases need exist, so every header click
        // is ignored.
        if (getSmBBSReplyDatail == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_delete_bbs:
                // Passing the reply id makes deleteSmBBS send bbs_reply_id rather than bbs_id.
                deleteSmBBS(getSmBBSReplyDatail.bbs_id, getSmBBSReplyDatail.bbs_reply_id);
                break;
            case R.id.iv_prais_number:
                addSmBBSPraise(getSmBBSReplyDatail.bbs_id, getSmBBSReplyDatail.bbs_reply_id);
                break;
            case R.id.iv_reply_number:
                // Type 2 answers a person: the reply's author and the reply id become the target
                // of the new reply.
                showReplyPW("2", getSmBBSReplyDatail.user_id, getSmBBSReplyDatail.bbs_reply_id);
                break;
        }

    }

    /**
     * 点赞
     */
    private void addSmBBSPraise(String bbs_id, String bbs_reply_id) {
        // The praise is sent as a POST with form fields; bbs_reply_id is added only when it is
        // non-null.
        String url = ConstantUtils.addSmBBSPraise;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addHeader("Authorization", token);
        rp.addBodyParameter("bbs_id", bbs_id);
        if (bbs_reply_id != null) {
            rp.addBodyParameter("bbs_reply_id", bbs_reply_id);
        }
        // The shared dialog stays up until one of the two callbacks dismisses it.
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                UtilLog.i("tag", responseInfo.result.toString());
                try {
                    JSONObject jb = new JSONObject(responseInfo.result.toString());
                    String errCode = jb.getString("errcode");
                    String msg = jb.getString("msg");
                    if (errCode.equals("200")) {
                        // The count is raised locally rather than fetched again; for example, 4
                        // praises become 5 as soon as the server answers errcode 200.
                        getSmBBSReplyDatail.prais_number = getSmBBSReplyDatail.prais_number + 1;
                        tv_prais_number.setText("" + getSmBBSReplyDatail.prais_number);
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // On a network failure the count is left unchanged.
                ToastUtils.imgmsg(context, "请检查网络", false);
            }
        });
    }

    /**
     * 删除论坛和回复
     */
    private void deleteSmBBS(String bbs_id, String bbs_reply_id) {
        // Sent as an HTTP DELETE with query parameters; exactly one of bbs_id or bbs_reply_id is
        // sent, chosen by whether bbs_reply_id is null.
        String url = ConstantUtils.deleteSmBBS;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addHeader("Authorization", token);
        //如果为空说明是删除帖子
        if (bbs_reply_id == null){
            rp.addQueryStringParameter("bbs_id", bbs_id);
        }else{
            rp.addQueryStringParameter("bbs_reply_id",bbs_reply_id);
        }
        // Uses the dialog created in bindViews; both callbacks dismiss it.
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.DELETE, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                UtilLog.i("tag", responseInfo.result.toString());
                try {
                    JSONObject jb = new JSONObject(responseInfo.result.toString());
                    String errCode = jb.getString("errcode");
                    String msg = jb.getString("msg");
                    if (errCode.equals("200")) {
                        // After a successful delete the screen returns RESULT_OK with its own
                        // launch intent and closes, so the screen that opened it can act on the
                        // result.
                        Intent intent = getIntent();
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        // A non-200 errcode does not show msg here; it calls the base class
                        // loadNoData instead.
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.imgmsg(context, "请检查网络", false);
            }
        });
    }

    /**
     * 显示回复的PW
     * type 1 回复帖子 2 回复人
     */
    private void showReplyPW(final String type, final String be_user_id, final String bbs_reply_id) {
        // A new popup is built on each call, and pw_reply always points at the latest one so the
        // reply callback can dismiss it.
        pw_reply = new PopupWindow(context);
        //获取屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The popup's width is the default display width, so it spans the screen.
        int width = wm.getDefaultDisplay().getWidth();
        pw_reply.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_reply.setWidth(width);
        View view = View.inflate(context, R.layout.pw_bbs_reply, null);
        final EditText et_bbs_reply = (EditText) view.findViewById(R.id.et_bbs_reply);
        TextView tv_send_reply = (TextView) view.findViewById(R.id.tv_send_reply);
        ImageView iv_take_pic = (ImageView) view.findViewById(R.id.iv_take_pic);
        ImageView iv_take_photo = (ImageView) view.findViewById(R.id.iv_take_photo);
        ll_pic = (LinearLayout) view.findViewById(R.id.ll_pic);
        pw_reply.setContentView(view);
        // The activity is dimmed to 0.7 alpha while the popup is open; the dismiss listener at the
        // end of this method sets it back to 1.
        Util.setScreenAlpha(this, 0.7f);
        pw_reply.setBackgroundDrawable(new BitmapDrawable());
        pw_reply.setFocusable(true);
        et_bbs_reply.setFocusable(true);
        //显示软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so the user can type into the popup right away.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        pw_reply.setOutsideTouchable(true);
        // With ADJUST_RESIZE the popup is resized for the keyboard rather than hidden behind it.
        pw_reply.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored to the activity's content root and placed at the bottom with no offset.
        pw_reply.showAtLocation((View) BbsReplyDetailActivity.this.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        //回复人不需要图片
        if (type.equals("2")){
            // The ll_pic field is replaced by the popup's picture row each time, and for type 2
            // that row and both picture buttons are hidden.
            ll_pic.setVisibility(View.GONE);
            iv_take_photo.setVisibility(View.GONE);
            iv_take_pic.setVisibility(View.GONE);
        }
        // The listener captures type and both ids from this call, so each popup posts a reply to
        // the target it was opened for.
        tv_send_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isNullOrEmpty(et_bbs_reply.getText().toString().trim())) {
                    // Emptiness is checked on the trimmed text, which is also what gets sent.
                    // No image paths are passed, so the upload carries an empty file list.
                    addSmBBSReply(type, getSmBBSReplyDatail.bbs_id, et_bbs_reply.getText().toString().trim(), be_user_id, bbs_reply_id, null);
                } else {
                    ToastUtils.shortgmsg(context, "回复内容不能为空");
                }
            }
        });
        pw_reply.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.7 dimming however the popup closes, whether by a successful send or
                // a touch outside it.
                Util.setScreenAlpha(BbsReplyDetailActivity.this, 1f);
            }
        });
    }

    /**
     * 回复
     */
    private void addSmBBSReply(final String type, String bbs_id, String reply_content, String be_repled_user_id, String be_repled_bbs_reply_id, List<String> listUrl) {
        // Form fields for the multipart body; bbs_reply_id is added only for a reply that answers
        // another reply.
        Map<String, String> map = new HashMap<String, String>();
        // The token is read again from SpUtils here, and this local value, not the field, goes
        // into the headers built below.
        final String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        map.put("type", type);
        map.put("bbs_id", bbs_id);
        // The only caller passes non-empty trimmed text, so the else branch applies only if
        // another caller passes null.
        if (reply_content != null) {
            map.put("reply_content", reply_content);
            map.put("be_user_id", be_repled_user_id);
            if (be_repled_bbs_reply_id != null) {
                map.put("bbs_reply_id", be_repled_bbs_reply_id);
            }
            //将图片路径装化成文件数组
            ArrayList<File> list = new ArrayList<File>();
            if (listUrl != null) {
                for (int i = 0; i < listUrl.size(); i++) {
                    list.add(new File(listUrl.get(i)));
                }
            }
            // This local upload dialog hides the shared field dialog, so the two progress dialogs
            // are separate.
            final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
            dialog.show();
            // Each reply creates its own Volley queue, which is stopped once the reply is answered.
            final RequestQueue mQueue = Volley.newRequestQueue(context);
            final Map<String, String> finalMap = map;
            final ArrayList<File> finalList = list;
            // The error and success listeners both stop the queue and dismiss the upload dialog
            // first, so neither stays open after a reply.
            MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.addSmBBSReply, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mQueue.stop();
                    dialog.dismiss();
                    ToastUtils.imgmsg(context, "请检查网络连接是否异常", false);
                }
            }, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    UtilLog.e("tag", "返回的结果" + s);
                    mQueue.stop();
                    dialog.dismiss();
                    try {
                        JSONObject jb = new JSONObject(s);
                        String errCode = jb.getString("errcode");
                        String msg = jb.getString("msg");
                        // On success the reply count is raised locally, for example 3 becomes 4,
                        // before the list is updated.
                        if (errCode.equals("200")) {
                            ToastUtils.imgmsg(context, "成功", true);
                            getSmBBSReplyDatail.reply_number = getSmBBSReplyDatail.reply_number + 1;
                            tv_reply_number.setText("" + getSmBBSReplyDatail.reply_number);
                            // A new row is added locally only when every page is already loaded,
                            // for example 20 rows held with totalRecorder 20. Otherwise the new
                            // reply will arrive with a later page, and adding it now would show it
                            // twice.
                            if (getSmBBSReplyReplyLists != null && replyReplyLists.size() >= getSmBBSReplyReplyLists.totalRecorder) {
                                //已加载全部回复时，直接把新回复加入列表
                                if (type.equals("1")) {
                                    // For errcode 200 the msg field holds JSON for the created
                                    // reply, which is parsed again here; if parsing gives null, no
                                    // row is added.
                                    AddSmBBSReply addSmBBSReply = JsonUtils.ToGson(msg, AddSmBBSReply.class);
                                    if (addSmBBSReply != null) {
                                        GetSmBBSReplyReplyLists.ReplyReplyList replyReplyList = getSmBBSReplyReplyLists.new ReplyReplyList();
                                        replyReplyList.is_host = addSmBBSReply.is_host;
                                        replyReplyList.bbs_id = addSmBBSReply.bbs_id;
                                        replyReplyList.user_pic = addSmBBSReply.user_pic;
                                        // The two response types name the author fields
                                        // differently: this one uses user_id and user_name, while
                                        // the type 2 branch below uses reply_user_id and
                                        // reply_user_name.
                                        replyReplyList.reply_user_id = addSmBBSReply.user_id;
                                        replyReplyList.be_repled_user_name = addSmBBSReply.be_repled_user_name;
                                        replyReplyList.reply_time = addSmBBSReply.reply_time;
                                        replyReplyList.be_repled_user_id = addSmBBSReply.be_repled_user_id;
                                        // Converted to text by string concatenation because the
                                        // row stores the praise count as a string.
                                        replyReplyList.prais_number = addSmBBSReply.prais_number + "";
                                        replyReplyList.reply_user_name = addSmBBSReply.user_name;
                                        replyReplyList.reply_content = addSmBBSReply.reply_content;
                                        UtilLog.i("tag", "测试回复" + addSmBBSReply.user_id + "--" + addSmBBSReply.be_repled_user_id);
                                        replyReplyLists.add(replyReplyList);
                                        bbsReplyDetailAdapter.notifyDataSetChanged();
                                    }
                                } else if (type.equals("2")) {
                                    // Same mapping for a reply to a person, parsed into
                                    // AddSmBBSReplyReply.
                                    AddSmBBSReplyReply addSmBBSReplyReply = JsonUtils.ToGson(msg, AddSmBBSReplyReply.class);
                                    if (addSmBBSReplyReply != null) {

                                        GetSmBBSReplyReplyLists.ReplyReplyList replyReplyList = getSmBBSReplyReplyLists.new ReplyReplyList();
                                        replyReplyList.is_host = addSmBBSReplyReply.is_host;
                                        replyReplyList.bbs_id = addSmBBSReplyReply.bbs_id;
                                        replyReplyList.user_pic = addSmBBSReplyReply.user_pic;
                                        replyReplyList.reply_user_id = addSmBBSReplyReply.reply_user_id;
                                        replyReplyList.be_repled_user_name = addSmBBSReplyReply.be_repled_user_name;
                                        replyReplyList.reply_time = addSmBBSReplyReply.reply_time;
                                        replyReplyList.be_repled_user_id = addSmBBSReplyReply.be_repled_user_id;
                                        replyReplyList.prais_number = addSmBBSReplyReply.prais_number + "";
                                        replyReplyList.reply_user_name = addSmBBSReplyReply.reply_user_name;
                                        replyReplyList.reply_content = addSmBBSReplyReply.reply_content;
                                        UtilLog.i("tag", "测试回复" + addSmBBSReplyReply.reply_user_id + "--" + addSmBBSReplyReply.be_repled_user_id);
                                        replyReplyLists.add(replyReplyList);
                                        bbsReplyDetailAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            // The popup closes only after success, so the typed text stays in it
                            // after an error.
                            if (pw_reply != null && pw_reply.isShowing()) {
                                pw_reply.dismiss();
                            }

                        } else {
                            ToastUtils.imgmsg(context, msg, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, "files", finalList, finalMap) {
                // Volley asks for the headers when it sends the request, and each upload carries
                // the Authorization token read at the start of this method.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", token);
                    return headers;
                }
            };
            //设置网络请求时间
            multipartRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            // The request, with the 10-second timeout and zero retries set just above, is added
            // last, after both listeners and the headers are in place.
            mQueue.add(multipartRequest);
        } else {
            ToastUtils.shortgmsg(context, "必须输入回复内容");
        }
    }

    /**
     * Fetches the reply detail by bbs_reply_id. Only a 200 errcode with a parsed object goes on to
     * load the list and fill the header; every other outcome stops the dialog and both pull
     * states.
     */
    private void getData() {
        String url = ConstantUtils.getSmBBSReplyDatail;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addHeader("Authorization", token);
        rp.addQueryStringParameter("bbs_reply_id", bbs_reply_id);
        // The success path does not dismiss this dialog; the list request started below does, in
        // its own callbacks.
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.i("tag", responseInfo.result.toString());
                try {
                    JSONObject jb = new JSONObject(responseInfo.result.toString());
                    String errCode = jb.getString("errcode");
                    String msg = jb.getString("msg");
                    if (errCode.equals("200")) {
                        // The detail comes as a JSON string in msg and is parsed again into
                        // GetSmBBSReplyDatail.
                        getSmBBSReplyDatail = JsonUtils.ToGson(msg, GetSmBBSReplyDatail.class);
                        if (getSmBBSReplyDatail != null) {
                            // The list request uses the current pageIndex; onRefresh sets it to 1
                            // first, and it starts at 1 on create, so this call always loads the
                            // first page.
                            getSmBBSReplyReplyLists();
                            parseData();
                        } else {
                            // A 200 answer that parses to null is handled like an error answer.
                            stopDetailLoading();
                            loadNoData();
                        }
                    } else {
                        stopDetailLoading();
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopDetailLoading();
                    loadNoData();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On network failure only a toast is shown, and loadNoData is not called.
                stopDetailLoading();
                ToastUtils.imgmsg(context, "请检查网络", false);
            }
        });
    }

    /**
     * Clears every loading state the detail request may have started: the shared dialog plus both
     * XListView header and footer states.
     */
    private void stopDetailLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Stopping both is harmless when only one was running, so refresh and first load share
        // this path.
        xlv_bbs_reply_detail.stopLoadMore();
        xlv_bbs_reply_detail.stopRefresh();
    }

    /**
     * 回复列表
     */
    private void getSmBBSReplyReplyLists() {
        // Requests page pageIndex of the replies, pageSize 20 rows per page, for the reply being
        // shown.
        String url = ConstantUtils.getSmBBSReplyReplyLists;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addHeader("Authorization", token);
        rp.addQueryStringParameter("bbs_reply_id", bbs_reply_id);
        rp.addQueryStringParameter("pageIndex", pageIndex + "");

        rp.addQueryStringParameter("pageSize", pageSize + "");
        UtilLog.i("tag", pageIndex + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Every answer that arrives calls loadSuccess first, whatever its errcode.
                loadSuccess();


                // Also closes the dialog that getData opened and left showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                UtilLog.i("tag", responseInfo.result.toString());
                try {
                    JSONObject jb = new JSONObject(responseInfo.result.toString());
                    String errCode = jb.getString("errcode");
                    String msg = jb.getString("msg");
                    if (errCode.equals("200")) {
                        getSmBBSReplyReplyLists = JsonUtils.ToGson(msg, GetSmBBSReplyReplyLists.class);
                        // Only a page with at least one row changes the list or advances
                        // pageIndex.
                        if (getSmBBSReplyReplyLists != null && getSmBBSReplyReplyLists.replyReplyLists != null && getSmBBSReplyReplyLists.replyReplyLists.size() > 0) {
                            //第一次请求清空集合
                            if (pageIndex == 1) {
                                // On page 1 the old rows are cleared and the field is pointed at
                                // the server's list object, which later pages then append to.
                                replyReplyLists.clear();
                                // The page counter moves on only after rows arrive, so an empty or
                                // failed page is asked for again on the next load-more.
                                pageIndex++;
                                replyReplyLists = getSmBBSReplyReplyLists.replyReplyLists;
                                bbsReplyDetailAdapter.notifyDataSetChanged();
                            } else {
                                // For example, after page 1 returns 20 rows pageIndex is 2; the
                                // page-2 rows are appended here and pageIndex becomes 3.
                                pageIndex++;
                                replyReplyLists.addAll(getSmBBSReplyReplyLists.replyReplyLists);
                                bbsReplyDetailAdapter.notifyDataSetChanged();
                            }
                            // With totalRecorder 35, page 1 gives 20 rows and page 2 gives 15; 35
                            // equals 35, so load-more is marked finished and switched off.
                            if (replyReplyLists.size() == getSmBBSReplyReplyLists.totalRecorder) {
                                xlv_bbs_reply_detail.setPullLoadFinish();
                                xlv_bbs_reply_detail.setPullLoadEnable(false);
                            }
                        } else {
                            //后台数据为空时，当为第一页时，将集合数据清空
                            if (pageIndex == 1) {
                                // An empty first page clears every row; an empty later page shows
                                // the server's msg in a toast.
                                replyReplyLists.clear();
                            } else {
                                //加载下一页数据时，没数据
                                ToastUtils.shortgmsg(context, msg);
                            }
                        }
                        // Both pull states are stopped on every 200 answer, whether or not it had
                        // rows.
                        xlv_bbs_reply_detail.stopLoadMore();
                        xlv_bbs_reply_detail.stopRefresh();
                    } else {
                        // A non-200 errcode calls loadNoData and leaves the list as it was.
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the rows and pageIndex stay as they were.
                    xlv_bbs_reply_detail.stopLoadMore();
                    xlv_bbs_reply_detail.stopRefresh();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.imgmsg(context, "请检查网络", false);
                xlv_bbs_reply_detail.stopLoadMore();
                xlv_bbs_reply_detail.stopRefresh();
            }
        });
    }

    /**
     * Fills the header from getSmBBSReplyDatail, so it must run only after getData has set that
     * field.
     */
    private void parseData() {
        // Avatar loading uses its own BitmapUtils, with the avatar drawable as both the loading
        // and the failed image.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        tv_bbs_name.setText(getSmBBSReplyDatail.post_name);
        bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
        bitmapUtils.display(iv_user_pic, getSmBBSReplyDatail.user_pic);
        tv_user_name.setText(getSmBBSReplyDatail.user_name);
        if (getSmBBSReplyDatail.insert_time != null) {
            tv_insert_time.setText(TimeTools.parseTime(getSmBBSReplyDatail.insert_time, TimeTools.BAR_YMD_HM));
        }
        tv_bbs_content.setText(getSmBBSReplyDatail.post_content);
        // A view count of 0 leaves the view-count text as the layout set it.
        if (getSmBBSReplyDatail.viewed_number != 0) {
            tv_viewed_number.setText("浏览" + getSmBBSReplyDatail.viewed_number + "次");
        }
        // Both branches show the same text as plain concatenation would; for example, 0 gives "0"
        // and 7 gives "7".
        if (getSmBBSReplyDatail.prais_number != 0) {
            tv_prais_number.setText(getSmBBSReplyDatail.prais_number + "");
        } else {
            tv_prais_number.setText("0");
        }
        if (getSmBBSReplyDatail.reply_number != 0) {
            tv_reply_number.setText(getSmBBSReplyDatail.reply_number + "");
        } else {
            tv_reply_number.setText("0");
        }
        // Photo URLs are copied from the mimes list into a new list, which stays empty when mimes
        // is null, so the grid adapter always gets a non-null list.
        headMimes = getSmBBSReplyDatail.mimes;
        List<String> bitmaps = new ArrayList<>();
        if (getSmBBSReplyDatail.mimes != null) {
            for (int i = 0; i < getSmBBSReplyDatail.mimes.size(); i++) {
                bitmaps.add(getSmBBSReplyDatail.mimes.get(i).mime);
            }
        }
        HeadPhotoAdapter headPhotoAdapter = new HeadPhotoAdapter(bitmaps);
        gv_photo.setAdapter(headPhotoAdapter);

        // The delete icon is shown only to the author; INVISIBLE still keeps its space in the
        // header layout.
        if (localUserId.equals(getSmBBSReplyDatail.user_id)){
            iv_delete_bbs.setVisibility(View.VISIBLE);
        }else{
            iv_delete_bbs.setVisibility(View.INVISIBLE);
        }
        // The collect icon is always hidden on this screen, though it keeps a click listener.
        iv_is_collect.setVisibility(View.GONE);
    }

    /**
     * 添加头部控件
     */
    private void addHeadView() {
        // The header views are found inside the inflated header layout, not in the activity
        // layout, so they must be found through headView.
        headView = View.inflate(context, R.layout.bbs_reply_bbs_head_view, null);
        tv_bbs_name = (TextView) headView.findViewById(R.id.tv_bbs_name);
        iv_user_pic = (ImageView) headView.findViewById(R.id.iv_user_pic);
        tv_user_name = (TextView) headView.findViewById(R.id.tv_user_name);
        tv_insert_time = (TextView) headView.findViewById(R.id.tv_insert_time);
        iv_is_collect = (ImageView) headView.findViewById(R.id.iv_is_collect);
        tv_bbs_content = (TextView) headView.findViewById(R.id.tv_bbs_content);
        tv_viewed_number = (TextView) headView.findViewById(R.id.tv_viewed_number);
        iv_prais_number = (ImageView) headView.findViewById(R.id.iv_prais_number);
        tv_prais_number = (TextView) headView.findViewById(R.id.tv_prais_number);
        iv_reply_number = (ImageView) headView.findViewById(R.id.iv_reply_number);
        tv_reply_number = (TextView) headView.findViewById(R.id.tv_reply_number);
        tv_reply_bbs = (TextView) headView.findViewById(R.id.tv_reply_bbs);
        iv_delete_bbs = (ImageView) headView.findViewById(R.id.iv_delete_bbs);
        gv_photo = (NoScrollGridView) headView.findViewById(R.id.gv_photo);

        // The header is added first and the adapter set afterwards, and both load-more and refresh
        // are enabled before the first fetch.
        xlv_bbs_reply_detail.addHeaderView(headView);
        bbsReplyDetailAdapter = new BbsReplyDetailAdapter();
        xlv_bbs_reply_detail.setAdapter(bbsReplyDetailAdapter);
        //设置可以获取更多
        xlv_bbs_reply_detail.setPullLoadEnable(true);
        xlv_bbs_reply_detail.setPullRefreshEnable(true);

    }

    /**
     * Must run before addHeadView and getData, which use the list and the dialog created here.
     */
    private void bindViews() {
        xlv_bbs_reply_detail = (XListView) findViewById(R.id.xlv_bbs_reply_detail);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        // Created once and reused by every request that shows the shared dialog.
        dialog = Util.createProgressDialog(context, "正在请求...");
    }

    private void fetchIntent() {
        bbs_reply_id = getIntent().getStringExtra("bbs_reply_id");
        // Both values are read once at creation; a token that changes later is only seen by
        // addSmBBSReply, which reads it again.
        token = SpUtils.getInstance(context).get("token", null);
        localUserId = SpUtils.getInstance(context).get("user_id", null);

    }

    /**
     * Caches the photo view so a recycled grid cell skips findViewById.
     */
    static class HeadPhotoHolder {
        public ImageView iv_photo;
    }

    /**
     * Shows the detail's photos in the non-scrolling header grid, using the isloading drawable
     * both while loading and on failure.
     */
    private class HeadPhotoAdapter extends BaseAdapter {
        BitmapUtils bitmapUtils = null;
        List<String> list = null;

        private HeadPhotoAdapter(List<String> list) {
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
            this.list = list;

        }

        @Override
        public int getCount() {
            // Never null here, because parseData always passes a newly built list.
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HeadPhotoHolder holder;
            // A recycled view reuses its holder, and only the image URL changes for the new
            // position.
            if (convertView == null) {
                holder = new HeadPhotoHolder();
                convertView = View.inflate(context, R.layout.item_bbs_head_photo, null);
                holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                convertView.setTag(holder);
            } else {
                holder = (HeadPhotoHolder) convertView.getTag();
            }
            bitmapUtils.display(holder.iv_photo, this.list.get(position));
            return convertView;
        }
    }

    /**
     * Shows one row per entry in replyReplyLists, reading the outer field on each call so its
     * reassignment on page 1 takes effect.
     */
    private class BbsReplyDetailAdapter extends BaseAdapter {
        /**
         * One BitmapUtils is shared by all rows of this adapter.
         */
        BitmapUtils bitmapUtils = new BitmapUtils(context);

        @Override
        public int getCount() {
            return replyReplyLists.size();
        }

        @Override
        public Object getItem(int position) {
            return replyReplyLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BbsReplyHolder holder;
            if (convertView == null) {
                holder = new BbsReplyHolder();
                convertView = View.inflate(context, R.layout.item_bbs_reply_list_detail, null);
                holder.iv_user_pic = (CircleImageView) convertView.findViewById(R.id.iv_user_pic);
                holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.tv_insert_time = (TextView) convertView.findViewById(R.id.tv_insert_time);
                holder.tv_post_content = (TextView) convertView.findViewById(R.id.tv_post_content);
                convertView.setTag(holder);
            } else {
                holder = (BbsReplyHolder) convertView.getTag();
            }
            // The default images are set again on every call, before display, so each avatar load
            // uses the avatar placeholder.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.iv_user_pic, replyReplyLists.get(position).user_pic);
            holder.tv_user_name.setText(replyReplyLists.get(position).reply_user_name);
            // A missing time becomes an empty string, so a recycled row never keeps the previous
            // row's time.
            if (replyReplyLists.get(position).reply_time != null) {
                holder.tv_insert_time.setText(TimeTools.parseTime(replyReplyLists.get(position).reply_time, TimeTools.BAR_YMD_HM));
            } else {
                holder.tv_insert_time.setText("");
            }
            //区分帖子回复和回复人
            if (replyReplyLists.get(position).reply_user_id.equals(replyReplyLists.get(position).be_repled_user_id)) {
                holder.tv_post_content.setText("回复: " + replyReplyLists.get(position).reply_content);
            } else {
                holder.tv_post_content.setText("回复 " + replyReplyLists.get(position).be_repled_user_name + ": " + replyReplyLists.get(position).reply_content);
            }
            return convertView;
        }

    }

    /**
     * Caches one reply row's views for reuse by getView.
     */
    static class BbsReplyHolder {
        //用户图片
        public CircleImageView iv_user_pic;
        //名字
        public TextView tv_user_name;
        //时间
        public TextView tv_insert_time;
        //发帖子内容
        public TextView tv_post_content;
    }
}
