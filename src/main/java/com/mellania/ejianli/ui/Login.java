/*
 * Runs the sign-in screen: it reads launch extras and saved preferences, then either fills the
 * form and posts the saved credentials automatically or waits for input, while a non-empty
 * verifyCode extra starts a token-based login instead. Both login paths POST JSON to
 * ConstantUtils.login, store the parsed UserInfo and many derived keys through saveSpData, and
 * branch on the user's status code. An approved user starts a friend download into UserDao and a
 * chat login through EMClient, whose outcome opens MainActivity or AdvertisementActivity and
 * finishes this screen. The dialog and userInfo fields are shared by the HTTP and chat callbacks,
 * so userInfo must be set before loginChat runs.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.bean.AddressListInfo;
import com.mellania.ejianli.bean.UserInfo;
import com.mellania.ejianli.db.UserDao;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.appointmentapplication.InitiatingAppointmentActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.DataCleanManager;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MD5Utils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.NetPopWindow;
import com.mellania.util.DesUtils;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that routes every clickable view in its layout through its own onClick, and publishes
 * itself in the static instance field while alive.
 */
public class Login extends BaseActivity implements View.OnClickListener {

    private EditText et_username;
    private EditText et_password;
    private TextView tv_miss_pwd;
    private Button btn_login;
    private TextView tv_regist;
    private RelativeLayout rl_login;
    /**
     * Holds the "autologin" preference read in initAutoLogin; only the exact string "YES",
     * together with a saved status of "1", starts an automatic login.
     */
    private String isAutoLogin;

    /**
     * Set only from a successful server response in login or thirdLogin; saveSpData and the
     * chat-login callbacks read it afterwards, so they rely on that response having been parsed
     * first.
     */
    private UserInfo userInfo;
    /**
     * Static reference to the most recently created Login, used for the empty-field toast in
     * login; onDestroy clears it only when it still points at the activity being destroyed, so a
     * newer instance is not wiped.
     */
    public static Login instance;

    private boolean isLogout;
    private TextView tv_fuwuqiaddress;

    /**
     * Display labels for the server picker; label i belongs to addressUrl entry i, so both arrays
     * must keep the same length and order.
     */
    private String[] addressName = {"外网正式", "外网测试", "内网测试", "张三", "李四", "王五", "赵六"};
    /**
     * Base API addresses offered by the server picker; initData looks up
     * ConstantUtils.base_url_host in this array to choose the label shown on tv_fuwuqiaddress.
     */
    private String[] addressUrl = {"http://api.example/yygc/api",
            "http://api.example:8080/yonyou_test/api", "http://192.168.1.251:8080/yonyou/api",
            "http://192.168.1.233:8100/yonyou/api", "http://192.168.1.236:8080/yygc/api", "http://192.168.1.242:8081/yygc/api",
            "http://192.168.1.118:8080/yygc/api"};


    /**
     * Progress dialog replaced by each login attempt; every callback dismisses whichever dialog
     * this field holds when it runs.
     */
    private Dialog dialog = null;
    private TextView tv_initiating_appointment;
    /**
     * Filled from the launch intent in getThirdData; a non-empty value switches onCreate to
     * thirdLogin, and it is forwarded as an extra to the next screen, where a null value becomes
     * the text "null" through string concatenation.
     */
    private String verifyCode;
    private String token;
    private String appcode;
    private boolean isConflictDialogShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before the layout is attached, so this call comes
        // before super.onCreate and setViewLoad.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        super.onCreate(savedInstanceState);

        setViewLoad(R.layout.activity_login, 0, R.id.rl_login);

        // Assigned before the steps below because initAutoLogin can call login, whose empty-field
        // toast uses instance as its context.
        instance = this;

        // Order matters: the logout toast is shown first, views are bound before listeners and
        // autologin use them, and getThirdData runs last, so a stored autologin and a verifyCode
        // extra can each start their own request.
        fetchIntent();

        initView();

        initOnClick();

        initAutoLogin();

        initData();

        getThirdData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guard so that destroying an older Login does not clear the reference held by a newer
        // one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Copies the third-party extras into fields; thirdLogin later sends token and appcode, and
     * verifyCode is passed on to the next screen.
     */
    private void getThirdData() {
        verifyCode = getIntent().getStringExtra("verifyCode");
        token = getIntent().getStringExtra("token");
        appcode = getIntent().getStringExtra("appcode");
        UtilLog.e("TAG", appcode);
        // Only a non-empty verifyCode triggers the token login; without it the screen stays on the
        // password form or the autologin already started.
        if (StringUtil.isNullOrEmpty(verifyCode) == false) {
            thirdLogin();
        }
    }

    /**
     * Shows which server is active: the loop stops at the first addressUrl entry equal to
     * ConstantUtils.base_url_host and shows the label at the same position, so a match on the
     * second URL displays the second name.
     */
    private void initData() {


        int index = -1;

        for (int i = 0; i < addressUrl.length; i++) {
            if (ConstantUtils.base_url_host.equals(addressUrl[i])) {
                index = i;
                break;
            }
        }

        tv_fuwuqiaddress.setText(addressName[index]);
    }

    /**
     * Shows the "logged in elsewhere" toast only when isLogout is true and ischangepw is false, so
     * a logout caused by a password change stays silent.
     */
    private void fetchIntent() {

        boolean ischangepw = getIntent().getBooleanExtra("ischangepw", false);
        if (getIntent().getBooleanExtra("isLogout", false)) {
            // 若账号已经在别的地方登录
            // 若是修改密码导致的退出登录
            if (!ischangepw) {
                ToastUtils.imgmsg(context,
                        "您的账号已经在别的地方登录", false);

            }

        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_miss_pwd = (TextView) findViewById(R.id.tv_miss_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        rl_login = (RelativeLayout) findViewById(R.id.rl_login);

        tv_fuwuqiaddress = (TextView) findViewById(R.id.tv_fuwuqiaddress);
        tv_initiating_appointment = (TextView) findViewById(R.id.tv_initiating_appointment);
    }

    /**
     * 初始化自动登录
     */
    private void initAutoLogin() {

        // Both preferences are written by a previous successful login: "autologin" by the login
        // callbacks and "status" by saveSpData as the decimal status code.
        isAutoLogin = SpUtils.getInstance(getApplicationContext()).get(
                "autologin", "NO");

        String statu = SpUtils.getInstance(getApplicationContext()).get(
                "status", null);

        // Auto login needs both the saved flag and status "1", the approved state; rejected,
        // unreviewed or invalid users go to the else branch.
        if (isAutoLogin.equals("YES") && statu.equals("1")) {
            String loginId = SpUtils.getInstance(getApplicationContext()).get(
                    "loginid", null);
            String loginPwd = SpUtils.getInstance(getApplicationContext()).get(
                    "loginpwd", null);

            // The saved credentials are put into the fields so that login reads them exactly as if
            // the user had typed them.
            et_username.setText(loginId);
            et_password.setText(loginPwd);


            // Starts the same HTTP request as a button tap, with the loading dialog shown
            // immediately on launch.
            login();
        } else {
            et_username.setText("");
            et_password.setText("");

            // Without a valid autologin, every preference and the internal cache are cleared so
            // leftover session data does not reach the next user.
            SpUtils.getInstance(getApplicationContext()).clear();
            DataCleanManager.cleanInternalCache(getApplicationContext());
        }

    }

    /**
     * 初始化点击事件
     */
    private void initOnClick() {
        btn_login.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tv_miss_pwd.setOnClickListener(this);

        tv_fuwuqiaddress.setOnClickListener(this);

        tv_initiating_appointment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Intent intent = null;
        switch (v.getId()) {
            // Builds parallel lists of labels and click listeners for the picker popup, one
            // listener per entry of addressName.
            case R.id.tv_fuwuqiaddress:

                //选择服务器

                List<View.OnClickListener> listenerList = new ArrayList<>();
                List<String> nameAddressList = new ArrayList<>();
                for (int i = 0; i < addressName.length; i++) {

                    nameAddressList.add(addressName[i]);
                    // A final copy of the loop index is needed so each anonymous listener captures
                    // its own position instead of the changing loop variable.
                    final int index = i;
                    listenerList.add(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes a new ConstantUtils instance, the current base_url_host and
                            // the chosen address to a Util helper, then updates the label to match
                            // the chosen position.
                            Util.decompileClassFieldVale(new ConstantUtils(),ConstantUtils.base_url_host, addressUrl[index]);

                            tv_fuwuqiaddress.setText(addressName[index]);

                        }
                    });
                }
                // NetPopWindow receives the labels and listeners in the same order, so item i runs
                // listener i; the popup is anchored to the root layout rl_login.
                NetPopWindow basePopWindow = new NetPopWindow(context, nameAddressList, null, listenerList);
                basePopWindow.showPopupWindow(rl_login);
                break;
            case R.id.tv_miss_pwd:
                startActivity(new Intent(this, ForgotPassword.class));
                break;

            case R.id.btn_login:
                login();
                break;

            case R.id.tv_regist:
                intent = new Intent(Login.this, Registered.class);
                // All saved preferences are cleared before the registration screen opens.
                SpUtils.getInstance(getApplicationContext()).clear();
                startActivity(intent);
                break;
            case R.id.tv_initiating_appointment:
                intent = new Intent(this, InitiatingAppointmentActivity.class);

                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 用户登录处理
     */
    private void login() {
        // Blocks repeated taps while a request is pending; the empty-field exit, onFailure and the
        // start of onSuccess each make the button clickable again.
        btn_login.setClickable(false);
        final String username = et_username.getText().toString().trim();
        final String password = et_password.getText().toString().trim();
        // Inputs are trimmed first, so a username or password made only of spaces counts as empty
        // and no request is sent.
        if (username.isEmpty() || password.isEmpty()) {
            ToastUtils.shortgmsg(instance, "用户名密码不能为空");
            btn_login.setClickable(true);
            return;
        }

        // Shown for the whole request; for an approved user it stays open until the chat-login
        // callback dismisses it.
        dialog = Util.createProgressDialog(context, "正在登录...");
        dialog.show();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        Map<String, String> hasMap = new HashMap<String, String>();
        try {
            // The password is DES-encrypted through DesUtils before sending; if encryption throws,
            // the map has no password key and the request still goes out with only loginid.
            hasMap.put("password", DesUtils.encryptDES(password, "DES_KEY_"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        hasMap.put("loginid", username);
        Gson gson = new Gson();
        try {
            // The body is a JSON object with the keys password and loginid, encoded as UTF-8.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = ConstantUtils.login;
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

                ToastUtils
                        .shortgmsg(context, "连接超时，请检查网络");
                dialog.dismiss();
                btn_login.setClickable(true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                btn_login.setClickable(true);
                try {
                    // The raw response text is saved under "userinfo" before errcode is checked,
                    // so an error response also replaces that key; saveSpData later saves the
                    // parsed object under the same key.
                    final JSONObject json = new JSONObject(arg0.result);
                    SpUtils.getInstance(getApplicationContext()).save(
                            "userinfo", arg0.result);

                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    // errcode 200 is the only success case; any other code shows the server's msg
                    // text as a toast and leaves the dialog dismissed.
                    if (Integer.parseInt(errcode) == 200) {

                        // 解析用户基本信息
                        userInfo = JsonUtils.ToGson(arg0.result,
                                UserInfo.class);

                        // saveSpData runs before getFriends so that the "token" key that
                        // getFriends reads is already stored.
                        saveSpData();

                        final int status = userInfo.getMsg().getUser()
                                .getStatus();
                        // The numeric user id doubles as the chat account name and is saved as
                        // "localuserid".
                        final int chatUserName = userInfo.getMsg().getUser()
                                .getUser_id();
                        // The plain typed password is kept for the next screen's extras; the chat
                        // login itself uses a hash of the user id instead.
                        final String chatPassword = password;
                        SpUtils.getInstance(getApplicationContext()).save(
                                "loginid", username);
                        SpUtils.getInstance(getApplicationContext()).save(
                                "loginpwd", password);

                        SpUtils.getInstance(getApplicationContext()).save("is_jintai", userInfo.getMsg().getIsJintai());
                        // Together with the "status" key from saveSpData, this flag lets
                        // initAutoLogin log in by itself on the next launch.
                        SpUtils.getInstance(getApplicationContext()).save("autologin",
                                "YES");

                        SpUtils.getInstance(getApplicationContext()).save(
                                "localuserid", chatUserName + "");

                        // Status codes decide the flow: 2 shows the reject popup, 1 continues to
                        // friends and chat, 0 and 3 show a toast and clear every preference.
                        if (status == 2) { // 驳回
                            // 弹驳回对话框
                            showRejectDialog(userInfo.getMsg().getUser()
                                    .getReject_reason()
                                    + "");
                            dialog.dismiss();
                        } else if (status == 1) { // 通过
                            // 获取好友列表

                            getFriends();
                            // The friend download and the chat login run at the same time; neither
                            // waits for the other to finish.
                            loginChat(chatUserName, chatPassword);


                        } else if (status == 0) { // 未审核

                            dialog.dismiss();
                            ToastUtils.shortgmsg(context, "用户未审核");
                            SpUtils.getInstance(getApplicationContext())
                                    .clear();
                        } else if (status == 3) { // 无效

                            dialog.dismiss();
                            ToastUtils.shortgmsg(context, "非法用户");

                            SpUtils.getInstance(getApplicationContext())
                                    .clear();
                        }
                    } else {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "" + msg);
                    }
                } catch (JSONException e) {
                    // A malformed response ends the attempt with a generic failure toast and the
                    // dialog closed.
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastUtils.shortgmsg(context, "登录失败");
                }
            }
        });

    }

    /**
     * 登录环信聊天服务器
     */
    private void loginChat(final int chatUserName, final String chatPassword) {
        // The chat account is the decimal user id and its password is MD5Utils.encode of that same
        // string; for user id 42 the login uses "42" and the encoded "42", so chatPassword here is
        // only forwarded to the next screen.
        String hnid = chatUserName + "";

        try {
            String password = MD5Utils.encode(hnid);

            EMClient.getInstance().login(hnid, password, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // After a successful chat login, groups and conversations are loaded before
                    // any screen that shows them is started.
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager()
                            .loadAllConversations();

                    // An empty unit_ad on the user leads to MainActivity; any other value opens
                    // AdvertisementActivity with the same chat extras.
                    if (StringUtil.isNullOrEmpty(userInfo.getMsg().getUser().unit_ad)) {

                        // The dialog is touched only through runOnUiThread, keeping every view
                        // change on the main thread whatever thread runs this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // 取消对话框的显示
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        // toMain posts its own Runnable to the UI thread, so it can be called
                        // directly from this callback.
                        toMain(chatUserName + "", chatPassword);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        // The advertisement screen gets the same three extras as MainActivity
                        // would, then this screen finishes so Back does not return to it.
                        Intent intent = new Intent(Login.this, AdvertisementActivity.class);
                        intent.putExtra("chatUserName", chatUserName + "");
                        intent.putExtra("chatPassword", chatPassword + "");
                        intent.putExtra("verifyCode", verifyCode + "");
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int errorCode, final String message) {
                    // On a chat-login error the failure is logged, a toast is shown and a
                    // two-button dialog lets the user continue without chat or try again.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Log.i("EMLogin", "环信登录失败" + message);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.shortgmsg(
                                            getApplicationContext(), "登录失败");
                                    // The first listener repeats the success routing from above
                                    // without a chat session; the second calls loginChat again
                                    // with the same arguments.
                                    Util.showDialog(Login.this, "聊天服务器登录失败,是否重试", "继续",
                                            "重试", new DialogButtonOnClickListener() {

                                                @Override
                                                public void onClick(View v) {

                                                    if (StringUtil.isNullOrEmpty(userInfo.getMsg().getUser().unit_ad)) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (dialog != null && dialog.isShowing()) {
                                                                    dialog.dismiss();
                                                                }
                                                            }
                                                        });
                                                        toMain(chatUserName + "", chatPassword);
                                                    } else {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (dialog != null && dialog.isShowing()) {
                                                                    dialog.dismiss();
                                                                }
                                                            }
                                                        });
                                                        // Unlike the success path, this route to
                                                        // AdvertisementActivity sends no verifyCode extra.
                                                        Intent intent = new Intent(Login.this, AdvertisementActivity.class);
                                                        intent.putExtra("chatUserName", chatUserName + "");
                                                        intent.putExtra("chatPassword", chatPassword + "");
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            },
                                            new DialogButtonOnClickListener() {

                                                @Override
                                                public void onClick(View v) {

                                                    // Each retry that fails shows a new dialog, so the
                                                    // user can retry any number of times.
                                                    loginChat(chatUserName, chatPassword);

                                                }
                                            });
                                }
                            });
                        }
                    });
                }
            });
        } catch (Exception e) {

            // An exception from hashing or starting the chat login is only printed; the progress
            // dialog stays open and no screen is started.
            e.printStackTrace();
        }
    }

    /**
     * Token-based login for launches that carry a verifyCode: it sends loginType "3" with the
     * token and appcode instead of a loginid and password, then follows the same response handling
     * as login.
     */
    private void thirdLogin() {
        btn_login.setClickable(false);
        dialog = Util.createProgressDialog(context, "正在登录...");
        dialog.show();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        Map<String, String> hasMap = new HashMap<String, String>();
        // The body holds loginType, token and appcode; a missing token or appcode is serialized by
        // Gson under its key or left out, depending on Gson's null setting.
        hasMap.put("loginType", "3");
        hasMap.put("token", token);
        hasMap.put("appcode", appcode);

        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = ConstantUtils.login;
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

                ToastUtils
                        .shortgmsg(context, "连接超时，请检查网络");
                dialog.dismiss();
                btn_login.setClickable(true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                btn_login.setClickable(true);
                try {
                    final JSONObject json = new JSONObject(arg0.result);
                    SpUtils.getInstance(getApplicationContext()).save(
                            "userinfo", arg0.result);

                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    if (Integer.parseInt(errcode) == 200) {

                        // 解析用户基本信息

                        userInfo = JsonUtils.ToGson(arg0.result,
                                UserInfo.class);
                        saveSpData();

                        final int status = userInfo.getMsg().getUser()
                                .getStatus();
                        final int chatUserName = userInfo.getMsg().getUser()
                                .getUser_id();
                        // Here the loginid and stored password come from the server response
                        // rather than the form, so a later autologin fills the fields with those
                        // values.
                        final String username = userInfo.getMsg().getUser().getLoginid();
                        final String chatPassword = userInfo.getMsg().getUser().getPassword();
                        SpUtils.getInstance(getApplicationContext()).save(
                                "loginid", username);
                        SpUtils.getInstance(getApplicationContext()).save(
                                "loginpwd", chatPassword);
                        SpUtils.getInstance(getApplicationContext()).save("is_jintai", userInfo.getMsg().getIsJintai());
                        SpUtils.getInstance(getApplicationContext()).save("autologin",
                                "YES");
                        SpUtils.getInstance(getApplicationContext()).save(
                                "localuserid", chatUserName + "");

                        if (status == 2) { // 驳回
                            // 弹驳回对话框
                            showRejectDialog(userInfo.getMsg().getUser()
                                    .getReject_reason()
                                    + "");
                            dialog.dismiss();
                        } else if (status == 1) { // 通过
                            // 获取好友列表

                            getFriends();
                            // Unlike login, this path closes the progress dialog before the chat
                            // login, so no dialog is shown while EMClient connects.
                            dialog.dismiss();
                            loginChat(chatUserName, chatPassword);
                        } else if (status == 0) { // 未审核

                            dialog.dismiss();
                            ToastUtils.shortgmsg(context, "用户未审核");
                            SpUtils.getInstance(getApplicationContext())
                                    .clear();
                        } else if (status == 3) { // 无效

                            dialog.dismiss();
                            ToastUtils.shortgmsg(context, "非法用户");

                            SpUtils.getInstance(getApplicationContext())
                                    .clear();
                        } else {
                            dialog.dismiss();
                            ToastUtils.shortgmsg(context, "用户已注销");
                            SpUtils.getInstance(getApplicationContext()).clear();
                        }
                    } else {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastUtils.shortgmsg(context, "登录失败");
                }
            }
        });

    }

    /**
     * Shows the server's reject reason in a centered popup 80 percent of the screen width, for
     * example 864 pixels on a 1080-pixel screen, with the screen dimmed to 0.8 alpha while it is
     * open.
     */
    protected void showRejectDialog(String rejectReason) {
        final PopupWindow pw_reject_reason = new PopupWindow(context);

        View view = View.inflate(context, R.layout.pw_prompt_information, null);

        TextView tv_reject_reason = (TextView) view.findViewById(R.id.tv_reason);
        TextView tv_allpy_again = (TextView) view.findViewById(R.id.tv_allpy_again);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_reject_reason.setText(rejectReason);

        Util.setScreenAlpha(Login.this, 0.8f);

        int width = (int) (Util.getScreenWidth(context) * 0.8);
        pw_reject_reason.setWidth(width);
        pw_reject_reason.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_reject_reason.setContentView(view);
        // A background drawable is set so that the focusable, outside-touchable popup closes when
        // the user taps outside it.
        pw_reject_reason.setBackgroundDrawable(new BitmapDrawable());
        pw_reject_reason.setFocusable(true);
        pw_reject_reason.setOutsideTouchable(true);

        pw_reject_reason.showAtLocation(rl_login, Gravity.CENTER, 0, 0);
        // Restores full alpha however the popup closes, whether by the cancel button or an outside
        // tap.
        pw_reject_reason.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(Login.this, 1.0f);
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pw_reject_reason != null && pw_reject_reason.isShowing()) {
                    pw_reject_reason.dismiss();
                }
            }
        });

        // 重新申请
        tv_allpy_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "Apply again" opens the registration screen; the popup is left open and this
                // activity stays in the back stack.
                Intent intent = new Intent(Login.this, Registered.class);
                startActivity(intent);

            }
        });
    }

    /**
     * 保存SP数据
     */
    protected void saveSpData() {
        // Copies the profile fields from userInfo into preferences; userInfo must already hold a
        // parsed response, since every line reads through getMsg().getUser().
        int unit_id = userInfo.getMsg().getUser().getUnit_id();
        int unit_type = userInfo.getMsg().getUser().getUnit_type();
        userInfo.getMsg().getAuthorization();
        // Concatenation with "" stores a null field as the text "null", while unit_ad and
        // unit_ad_logo are passed to save unchanged.
        SpUtils.getInstance(getApplicationContext()).save("leader", userInfo.getMsg().getUser().leader+"");
        SpUtils.getInstance(getApplicationContext()).save("unit_personality_content", userInfo.getMsg().getUser().unit_personality_content + "");
        SpUtils.getInstance(getApplicationContext()).save("unit_personality_logo", userInfo.getMsg().getUser().unit_personality_logo + "");
        SpUtils.getInstance(getApplicationContext()).save("unit_ad", userInfo.getMsg().getUser().unit_ad);
        SpUtils.getInstance(getApplicationContext()).save("unit_ad_logo", userInfo.getMsg().getUser().unit_ad_logo);
        SpUtils.getInstance(getApplicationContext()).save("user_name", userInfo
                .getMsg().getUser().getName());
        // The user id is also saved as "localuserid" by the login callbacks; other screens can
        // read either key.
        SpUtils.getInstance(getApplicationContext()).save("user_id",
                Integer.toString(userInfo.getMsg().getUser().getUser_id()));
        SpUtils.getInstance(getApplicationContext()).save("icop_user_id_encrypt", userInfo.getMsg().getUser().icop_user_id_encrypt);
        SpUtils.getInstance(getApplicationContext()).save("icop_user_id", userInfo.getMsg().getUser().icop_user_id);
        // The same unit id is stored under companyId, unit_id and project_company_id.
        SpUtils.getInstance(getApplicationContext()).save("companyId",
                Integer.toString(userInfo.getMsg().getUser().getUnit_id()));
        SpUtils.getInstance(getApplicationContext()).save("token",
                userInfo.getMsg().getToken());
        SpUtils.getInstance(getApplicationContext()).save("user_pic",
                userInfo.getMsg().getUser().getUser_pic());
        SpUtils.getInstance(getApplicationContext()).save(
                "user_type_id",
                Integer.toString(userInfo.getMsg().getUser()
                        .getUser_type_id()));
        SpUtils.getInstance(getApplicationContext()).save("user_type_name",
                userInfo.getMsg().getUser().getTitle());
        SpUtils.getInstance(getApplicationContext()).save("unit_id",
                Integer.toString(unit_id));
        SpUtils.getInstance(getApplicationContext()).save("unit_type",
                Integer.toString(unit_type));
        SpUtils.getInstance(getApplicationContext()).save("userlevel", userInfo
                .getMsg().getUser().getLevel() + "");
        SpUtils.getInstance(getApplicationContext()).save(
                "project_company_id",
                Integer.toString(userInfo.getMsg().getUser().getUnit_id()));
        // Saves the parsed object under "userinfo", replacing the raw text stored earlier in the
        // callback; getFriends reads this key back and parses it with JsonUtils.
        SpUtils.getInstance(getApplicationContext()).save("userinfo", userInfo);

        // Stored as a decimal string so that initAutoLogin can compare it with "1" on the next
        // launch.
        SpUtils.getInstance(getApplicationContext()).save(
                "status",
                Integer.toString(userInfo.getMsg().getUser().getStatus()));
        SpUtils.getInstance(getApplicationContext()).save("unit_name",
                userInfo.getMsg().getUser().getUnit_name());

        SpUtils.getInstance(getApplicationContext()).save("level",
                userInfo.getMsg().getUser().getLevel() + "");

        SpUtils.getInstance(getApplicationContext()).save(SpUtils.SIGNATURE,
                userInfo.getMsg().getUser().getSignature());
        SpUtils.getInstance(getApplicationContext()).save("punit_id",
                userInfo.getMsg().getUser().getPunit_id());
        SpUtils.getInstance(getApplicationContext()).save("punit_name",
                userInfo.getMsg().getUser().getPunit_name());
        SpUtils.getInstance(getApplicationContext()).save("gunit_id",
                userInfo.getMsg().getUser().getGunit_id());
        SpUtils.getInstance(getApplicationContext()).save("gunit_name",
                userInfo.getMsg().getUser().getGunit_name());

        //保存标签
        List<String> tagList = userInfo.getMsg().getUser().tags;
        if (tagList != null && tagList.size() > 0) {
            // List.toString gives text like "[a, b]", and removing the first and last characters
            // leaves "a, b"; a null or empty list keeps any earlier "tags" value.
            String tags = tagList.toString();
            tags = tags.substring(1, tags.length() - 1);
            SpUtils.getInstance(context).save("tags", tags);
        }


    }

    /*************************
     * 从服务器获取好友
     **************************/
    protected void getFriends() {
        // Reads the token stored by saveSpData, so this must run after saveSpData in the same
        // login.
        String token = SpUtils.getInstance(getApplicationContext()).get("token",
                null);
        String url = ConstantUtils.getFriends;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token is sent unchanged as the Authorization header of the GET request.
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        UtilLog.e("tag", msg.toString());

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        UtilLog.e("tag", arg0.result.toString());

                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // Unlike the login callbacks, errcode is compared here as the string
                            // "200".
                            if (errcode.equals("200")) {
                                // The msg field holds the friend list JSON, parsed into
                                // AddressListInfo; nothing is stored when parsing yields null or
                                // the list is empty.
                                final AddressListInfo friend = JsonUtils.ToGson(msg, AddressListInfo.class);
                                if (friend != null) {
                                    // 如果有好友
                                    if (friend.friends.size() > 0) {
                                        // Building the user list and writing it through UserDao
                                        // happen on a new thread, away from the UI thread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                List<AddressListInfo.FriendsEntity> friends = friend.friends;

                                                // Keying by user id removes duplicate friends; when
                                                // an id repeats, the later entry replaces the
                                                // earlier one.
                                                Map<String, EaseUser> users = new HashMap<String, EaseUser>();
                                                for (int i = 0; i < friends.size(); i++) {
                                                    EaseUser user = new EaseUser(friends.get(i).getUser_id() + "");
                                                    user.setAvatar(friends.get(i).getUser_pic());
                                                    user.setNick(friends.get(i).getName());
                                                    users.put(friends.get(i).getUser_id() + "", user);
                                                }
                                                UserDao dao = new UserDao(Login.this);
                                                List<EaseUser> userslist = new ArrayList<EaseUser>(users.values());

                                                // The current user's own profile is read back from
                                                // the "userinfo" preference and added to the list,
                                                // so the local table also holds the signed-in user.
                                                String myinfo = SpUtils.getInstance(getApplicationContext()).get("userinfo",
                                                        null);
                                                UserInfo userinfo = JsonUtils.ToGson(myinfo, UserInfo.class);
                                                EaseUser user = new EaseUser(userinfo.getMsg().getUser().getUser_id() + "");
                                                user.setAvatar(userinfo.getMsg().getUser().getUser_pic());
                                                user.setNick(userinfo.getMsg().getUser().getName());
                                                userslist.add(user);
                                                // One call to UserDao.add writes the friends plus
                                                // the current user.
                                                dao.add(userslist);
                                            }
                                        }).start();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opens MainActivity with the chat credentials and verifyCode as string extras, then finishes
     * this screen; the work is posted to the UI thread so chat-callback threads can call it.
     */
    private void toMain(final String chatUserName, final String chatPassword) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(Login.this, MainActivity.class);
                intent.putExtra("chatUserName", chatUserName + "");
                intent.putExtra("chatPassword", chatPassword + "");
                intent.putExtra("verifyCode", verifyCode + "");
                startActivity(intent);
                finish();
            }
        });
    }


}
