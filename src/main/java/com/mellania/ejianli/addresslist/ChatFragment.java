/*
 * Chat screen fragment built on a library chat fragment, which it configures through that
 * library's helper callbacks. Its own arguments give the other user id, the group name and the
 * group id; the title bar's right button opens either a person's detail screen or a group's detail
 * screen according to the chat type. For group chats with no name passed in, it fetches the group
 * from the server, sets the title from it and replaces group_id with the id the server returns.
 * The message, avatar and menu callbacks here are all empty or return default values.
 */
package com.mellania.ejianli.addresslist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.R;
import com.mellania.ejianli.bean.GroupDetailInfo;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天的fragment
 */

public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper{
    /**
     * Arguments bundle kept after fetchIntent reads the user id, group name and group id from it.
     */
    private Bundle myFragmentArgs;
    private String user_id;
    private String token;
    private String group_id;
    private String group_name;
    /**
     * Declared here but never assigned anywhere in this class.
     */
    private String em_group_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments and token are read first, so these fields already hold their values when the
        // base class runs its own setup during this call.
        fetchIntent();
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 获取传入的参数
     */
    private void fetchIntent() {
        myFragmentArgs = getArguments();
        user_id = myFragmentArgs.getString("user_id");

        group_name = myFragmentArgs.getString("group_name");

        group_id=myFragmentArgs.getString("group_id");

        token = SpUtils.getInstance(getActivity()).get("token", null);

    }

    /**
     * 初始化界面
     */
    @Override
    protected void setUpView() {

        super.setUpView();

        // initData runs after the base setup because it uses titleBar and chatType.
        initData();

        /**
         * 标题的右侧的点击事件
         */
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // chatType 1 is a one-to-one chat, and any other value is treated as a group,
                // whose detail screen gets the current group_id.
                if (chatType == 1) {// 单聊
                    Intent intent = new Intent(getActivity(),
                            PersonDetail.class);
                    intent.putExtra("otherUserId", user_id);
                    // card_id is passed as the literal "0".
                    intent.putExtra("card_id", "0");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),
                            GroupDetail.class);
                    intent.putExtra("group_id", group_id);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * 初始化 数据
     */
    private void initData() {

        if (chatType == 2) {// 群聊
            // A group name passed by the caller saves the network request; otherwise the title is
            // filled once the request returns.
            if (group_name==null) {

            getGroupName();
            }else {

                titleBar.setTitle(group_name);
            }
        }

        titleBar.setRightImageResource(R.drawable.more);

    }

    /**
     * 获取群名称
     */
    private void getGroupName() {
        // group_id is used as a path segment followed by the fixed segment "1".
        String url = ConstantUtils.getGroupByEmId+"/" + group_id + "/1";

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    // Failure is ignored, so the title stays unset.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            json.getString("msg");

                            if (errcode.equals("200")) {
                                GroupDetailInfo groupdetailinfo = JsonUtils.ToGson(arg0.result, GroupDetailInfo.class);

                                // A null group name leaves the current title unchanged, but
                                // group_id is still replaced below.
                                if (groupdetailinfo.getMsg().getGroup().getGroup_name() != null) {

                                    titleBar.setTitle(groupdetailinfo.getMsg().getGroup().getGroup_name());// 将群名称设置为title
                                }

                                // After this, the title-bar click sends the server's group id
                                // instead of the id received in the arguments.
                                group_id =  groupdetailinfo.getMsg().getGroup().getGroup_id()+"";// 群的详情id
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {

    }
    @Override
    public void onEnterToChatDetails() {

    }
    @Override
    public void onAvatarClick(String username) {

    }
    @Override
    public void onAvatarLongClick(String username) {

    }
    @Override
    public boolean onMessageBubbleClick(EMMessage message) {

        // Returning false reports the bubble click as not handled.
        return false;
    }
    @Override
    public void onMessageBubbleLongClick(EMMessage message) {

    }
    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {

        return false;
    }
    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {

        // No custom chat-row provider is supplied.
        return null;
    }

}
