/*
 * Sends a text message to a user through the chat SDK, attaching the sender's name and picture,
 * then opens ChatActivity2 with that user. If the recipient is in the local UserDao, the chat
 * opens at once. Otherwise their profile is fetched over HTTP, stored, and the chat opens after
 * that. The static sender fields are shared by all calls and refreshed by getLocalUserData at the
 * start of each send. A successful delivery finishes every activity tracked by ActivityCollector.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mellania.ejianli.addresslist.ChatActivity2;
import com.mellania.ejianli.bean.OtherUserInfo;
import com.mellania.ejianli.db.UserDao;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 分享文字
 */
public class SendMessageUtil {
    /**
     * Static and shared by all calls; sendTaskTitle overwrites both fields through
     * getLocalUserData before reading them.
     */
    private static String from_name;
    private static String user_pic;

    public static void sendTaskTitle(final Context context, String taskTitle, final String user_id) {
        // 获取本地信息
        getLocalUserData(context);
        // Addressed to user_id; each attribute is attached only when non-null.
        EMMessage meesage = EMMessage.createTxtSendMessage(taskTitle, user_id);
        if (from_name != null) {
            meesage.setAttribute("from_name", from_name);
        }
        if (user_pic != null) {
            meesage.setAttribute("user_pic", user_pic);
        }


        meesage.setMessageStatusCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                // On successful delivery, every activity tracked by ActivityCollector is finished.
                ActivityCollector.finishAll();

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String error) {

                // Send errors are only logged; the caller gets no other signal.
                UtilLog.e("tag", "分享文字失败" + error.toString() + "--" + code);

            }

        });
        // 发送消息
        EMClient.getInstance().chatManager().sendMessage(meesage);


        // 查询本地缓存中是否有该用户
        UserDao dao = new UserDao(context);
        // A known user opens the chat directly; an unknown user opens it only after the profile
        // request succeeds and the user is stored.
        if (dao.getUser(user_id) != null) {
            // 该用户已存在
            Intent communicate = new Intent(context, ChatActivity2.class);
            communicate.putExtra("userId", user_id);
            communicate.putExtra("chatType", 1);
            context.startActivity(communicate);
        } else {
            // 该用户不存在,调用接口获取其信息,成功后插入数据库
            getDataFromNet(context, user_id);
        }

    }

    /**
     * 获取本地的联系人信息
     *
     * @param context
     */
    private static void getLocalUserData(Context context) {
        from_name = UserTools.getUser(context).getName();
        user_pic = UserTools.getUser(context).getUser_pic();
    }

    private static void getDataFromNet(final Context context, final String user_id) {
        final SpUtils spUtils = SpUtils.getInstance(context);
        String token = spUtils.get("token", null);
        // Profile URL is the base path plus "/" plus the recipient id; the stored token is sent as
        // the Authorization header.
        String url = ConstantUtils.getOtherUser + "/" + user_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        final Dialog dialog = Util.createProgressDialog(context, "正在获取陌生人信息");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A request failure shows a toast and closes the progress dialog; no chat is
                // opened.
                Log.i("获取陌生人", msg.toString());
                ToastUtils.shortgmsg(context, "获取人员信息失败");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                dialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // Only errcode "200" stores the user and opens the chat. A JSON error is only
                    // printed and shown as a failure toast; the dialog is already closed.
                    if (obj.getString("errcode").equals("200")) {
                        // 表示获取详细信息成功
                        Log.i("获取陌生人成功", responseInfo.result.toString());
                        // The whole response is parsed; storing the user id as a string, with
                        // picture and name, lets the next send to this user take the local path.
                        OtherUserInfo m = JsonUtils.ToGson(responseInfo.result, OtherUserInfo.class);
                        // 添加该用户入数据库
                        UserDao dao = new UserDao(context);
                        dao.addUser(m.getMsg().getUser().getUser_id() + "",
                                m.getMsg().getUser().getUser_pic(), m.getMsg().getUser().getName());
                        Intent communicate = new Intent(context, ChatActivity2.class);
                        communicate.putExtra("userId", user_id);
                        communicate.putExtra("chatType", 1);
                        context.startActivity(communicate);
                    } else {
                        ToastUtils.shortgmsg(context, "获取人员信息失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "获取人员信息失败");
                }

            }
        });

    }
}
