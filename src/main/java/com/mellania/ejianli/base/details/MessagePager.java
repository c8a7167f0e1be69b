/*
 * Message tab built on EaseConversationListFragment's conversation list, adding a title-bar popup
 * menu, chat navigation and an unread-notice dot. initView sets up the title bar, creates the
 * popup and its entries, wires the listeners and asks the server for the notice count. onResume
 * asks again, so the dot follows changes made on other screens. Tapping a conversation opens
 * ChatActivity2 with the conversation id and chatType 2 for groups or 1 otherwise. The popup
 * entries open AddFriend, InitiateGroupChat and CaptureActivity, then dismiss the popup.
 */
package com.mellania.ejianli.base.details;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.addresslist.AddFriend;
import com.mellania.ejianli.addresslist.ChatActivity2;
import com.mellania.ejianli.addresslist.InitiateGroupChat;
import com.mellania.ejianli.ui.personnel.MessageNoticeActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zbar.lib.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagePager  extends EaseConversationListFragment implements View.OnClickListener {
    /**
     * Created once in bindView and shown again on every title-bar tap.
     */
    private PopupWindow pw;
    TextView tv_addfriend, tv_addgroup, tv_addmeet, tv_mail_list;

    @Override
    protected void initView() {
        super.initView();
        titleBar.setRightImageResource(R.drawable.morefriend);
        titleBar.setTitle( "消息");
        bindView();
        bindListener();
        queryNewsLines();//查询消息
    }
    @Override
    public void refresh() {
        super.refresh();
        UtilLog.e("tag", "消息刷新");
        // The base refresh is followed by a direct refresh of the list view, and a log line marks
        // each call.
        conversationListView.refresh();
    }
    private void bindView() {
        View view = View.inflate(getActivity(), R.layout.popupwindow_addfridend, null);
        tv_addfriend = (TextView) view.findViewById(R.id.tv_add_friend);
        tv_addgroup = (TextView) view.findViewById(R.id.tv_add_group);
        tv_addmeet = (TextView) view.findViewById(R.id.tv_add_meet);
        tv_addfriend.setOnClickListener(this);
        tv_addgroup.setOnClickListener(this);
        tv_addmeet.setOnClickListener(this);


        // The popup does not take focus, but it is outside-touchable and has a background set, so
        // a tap outside it can close it.
        pw = new PopupWindow(getActivity());
        pw.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw.setContentView(view);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(false);
        pw.setOutsideTouchable(true);
        // The dot starts hidden until queryNewsLines reports a non-zero count.
        iv_notice_point.setVisibility(View.INVISIBLE);
    }
    //监听
    private void bindListener() {
        notice_main.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    Intent intent = new Intent(getActivity(),MessageNoticeActivity.class);
                    startActivity(intent);
            }
        } );
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.showAsDropDown(titleBar, titleBar.getWidth() - pw.getWidth(), 0);//居右

            }
        });
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = conversationListView.getItem(position);
                // 群组
                if (conversation.isGroup()) {
                    Intent intent = new Intent(getActivity(), ChatActivity2.class);
                    intent.putExtra("userId", conversation.conversationId());
                    intent.putExtra("group_id", conversation.conversationId());
                    intent.putExtra("chatType", 2);

                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ChatActivity2.class);
                    intent.putExtra("userId", conversation.conversationId());
                    intent.putExtra("chatType", 1);
                    startActivity(intent);

                }
            }
        });


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_friend:
                Log.i("addfriend","点击到了");
                Intent addFriendIntent = new Intent(getActivity(), AddFriend.class);
                startActivity(addFriendIntent);
                pw.dismiss();
                break;
            case R.id.tv_add_group:
                Intent InitiateGroupChat = new Intent(getActivity(), InitiateGroupChat.class);
                startActivity(InitiateGroupChat);
                pw.dismiss();
                break;
            case R.id.tv_add_meet:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent);
                pw.dismiss();
                break;
        }
    }
    //查看消息
    private void queryNewsLines() {
        // The stored token is sent unchanged as the Authorization header.
        String token = SpUtils.getInstance(getActivity()).get("token",null);
        String url = ConstantUtils.queryNewsCount;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        // onFailure does nothing, so a failed request leaves the dot as it was.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // The body must hold errcode and msg, and the text of msg is parsed again as a
                    // JSON object with an integer "news". Example: errcode "200" with news 3 shows
                    // the dot, and news 0 hides it. Any other errcode changes nothing. A malformed
                    // body is caught and only its stack trace is printed.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    Log.d("123456789",msg);
                    if (str.equals("200")) {
                        int msgNum = new JSONObject(msg).getInt("news");
                        if(msgNum==0){
                            //隐藏
                            iv_notice_point.setVisibility(View.INVISIBLE);
                        }else {
                            iv_notice_point.setVisibility(View.VISIBLE);

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the dot is refreshed whenever the tab returns to the front.
        queryNewsLines();

    }
}
