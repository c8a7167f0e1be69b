/*
 * Lists the other accounts linked to the signed-in user and lets the user act on each one
 * according to its review status. Saved preferences supply the token and the current account's
 * labels at start. getData shows the current account, fetches the others and rebuilds their rows
 * through addAccountView. Tapping a row leads to changeAccount, to cancelAccount then
 * cancelAccountNet, to showPop, or to a toast. A successful revoke, or a new intent marked "1" or
 * "2", calls getData again. A successful switch rewrites the saved session keys through
 * saveSpData, starts MainActivity and finishes this screen.
 */
package com.mellania.ejianli.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.bean.UserAccountBean;
import com.mellania.ejianli.bean.UserInfo;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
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
 * 切换帐号页面
 */
public class SwitchAccountActivity extends BaseActivity {

    /**
     * Authorization header value for every request here. It is read once in fetchIntent and never
     * refreshed, even after saveSpData stores a new token, because the activity finishes right
     * after a switch.
     */
    private String token;
    private ImageView iv_back;
    private TextView tv_position;
    private TextView tv_company;
    private LinearLayout ll_more_account;
    private TextView tv_apply;
    /**
     * Holds the most recent dialog built by initTotal; each call replaces it, and cancelAccountNet
     * dismisses whichever one this field points to when the response arrives.
     */
    private AlertDialog alertDialog;

    private String unit_name;
    private String user_type_name;
    /**
     * The window of the current alertDialog, kept so cancelAccount can swap in its own layout
     * after the dialog is shown.
     */
    private Window window;
    /**
     * Replaced as a whole by each successful fetch; addAccountView reads it by index, so rows must
     * be built right after it is assigned.
     */
    private List<UserAccountBean.AccountBean> accountBeanList = new ArrayList<>();
    private LinearLayout ll_all;
    /**
     * Set only when a switch succeeds, just before saveSpData reads it; calling saveSpData before
     * that point would dereference null.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: views must be bound before listeners attach to them and before
        // getData writes text into them.
        setViewLoad(R.layout.activity_switch_account,R.id.rl_top,R.id.scroll_view);
        fetchIntent();
        bindViews();
        setListener();
        getData();
    }

    private void fetchIntent() {
        // These values come from saved preferences, not from the launching intent; a missing key
        // yields an empty string, so with no saved token the Authorization header is sent empty.
        token = SpUtils.getInstance(this).getString("token", "");
        unit_name = SpUtils.getInstance(this).getString("unit_name", "");
        user_type_name = SpUtils.getInstance(this).getString("user_type_name", "");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_company = (TextView) findViewById(R.id.tv_company);
        ll_more_account = (LinearLayout) findViewById(R.id.ll_more_account);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
    }

    private void setListener() {
        // The activity itself is the listener, and onClick dispatches on the view id.
        iv_back.setOnClickListener(this);
        tv_apply.setOnClickListener(this);
    }

    /**
     * Builds and shows a new dialog sized to the screen width minus Util.dip2px(context, 60); if
     * that call returns 180 on a 1080-pixel-wide screen, the dialog is 900 pixels wide. Only the
     * width is changed; the height keeps its default.
     */
    private void initTotal() {
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(new EditText(context));
        // The dialog is shown before its window is resized or given new content, because
        // AlertDialog installs its own layout when it is first shown and would otherwise replace
        // content set earlier.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        android.view.WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        width = width - Util.dip2px(context, 60);
        lp.width = width;
        alertDialog.getWindow().setAttributes(lp);
        window = alertDialog.getWindow();
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_apply:
                // The "addAccount" value "1" matches one of the two values that onNewIntent reacts
                // to if this activity later receives a new intent carrying it.
                Intent intent = new Intent(this, Registered.class);
                intent.putExtra("addAccount", "1");
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs only when an existing instance receives a new intent. A missing extra, or any value
        // other than "1" or "2", leaves the screen unchanged.
        String addAccount = intent.getStringExtra("addAccount");
        if ("1".equals(addAccount) || "2".equals(addAccount)) {
            ToastUtils.shortgmsg(this, "已提交");
            getData();
        }
    }

    private void getData() {
        // The current account's labels come from preferences and are shown even if the request
        // below fails.
        tv_position.setText(user_type_name);
        tv_company.setText(unit_name);

        loadStart();
        String url = ConstantUtils.getUserAccounts;
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The withoutCurAccount flag is sent as "1"; the current account is shown separately in
        // the header views above.
        params.addQueryStringParameter("withoutCurAccount", "1");
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                // A transport failure shows a toast and the base class's no-network state; the
                // existing rows are left in place.
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("getJtPatrolDetails", responseInfo.result.toString());
                loadSuccess();
                try {
                    // getString throws if errcode or msg is missing; the catch below only prints
                    // the error, so the list and rows stay as they were. When errcode is "200",
                    // msg is itself JSON text parsed into UserAccountBean.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        UserAccountBean userAccountBean = JsonUtils.ToGson(msg, UserAccountBean.class);
                        // If users is null or empty, neither accountBeanList nor the existing rows
                        // are cleared, so earlier results stay on screen.
                        if (userAccountBean.users != null && userAccountBean.users.size() > 0) {
                            accountBeanList = userAccountBean.users;
                            // Old rows are removed first so a refresh after a revoke or a new
                            // application does not duplicate them.
                            ll_more_account.removeAllViews();
                            for (int i = 0; i < accountBeanList.size(); i++) {
                                // Only statuses "0" to "4" get a row; any other status is skipped.
                                // Index i still refers to the full list, so addAccountView reads
                                // the matching bean.
                                if ("0".equals(accountBeanList.get(i).status) ||
                                        "1".equals(accountBeanList.get(i).status) ||
                                        "2".equals(accountBeanList.get(i).status) ||
                                        "3".equals(accountBeanList.get(i).status) ||
                                        "4".equals(accountBeanList.get(i).status)) {
                                    addAccountView(i);
                                }
                            }
                        }
                    } else {
                        // A reply that is not 200 shows the same no-network state as a transport
                        // failure.
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Inflates one row, fills in its position and company, then sets the badge text, badge colour
     * and tap action from the status. Approved accounts switch on tap, pending ones offer
     * revocation, rejected or revoked ones offer reapplication, and frozen ones only show a toast.
     * The row is appended last, in list order.
     */
    private void addAccountView(int position) {
        // Declared final so the anonymous click listeners below can capture this bean.
        final UserAccountBean.AccountBean accountBean = accountBeanList.get(position);
        View view = View.inflate(this, R.layout.item_user_account, null);
        // These locals shadow the header fields of the same names; they belong to the inflated row
        // only.
        TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
        TextView tv_company = (TextView) view.findViewById(R.id.tv_company);
        TextView tv_review = (TextView) view.findViewById(R.id.tv_review);
        tv_position.setText(accountBean.user_type_name);
        tv_company.setText(accountBean.unit_name);
        // status 0 审核中；1 已通过；2 未通过；3 已冻结；4 已撤销
        if ("0".equals(accountBean.status)) {
            tv_review.setVisibility(View.VISIBLE);
            tv_review.setText("审核中");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelAccount(accountBean.user_id);
                }
            });
            // Pending rows use the bg_red colour resource, while the rejected, frozen and revoked
            // rows below all use the same grey.
            tv_review.setBackgroundColor(getResources().getColor(R.color.bg_red));
        } else if ("1".equals(accountBean.status)) {
            // Approved rows hide the badge entirely, so the row takes no space for it.
            tv_review.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeAccount(accountBean.user_id);
                }
            });
        } else if ("2".equals(accountBean.status)) {
            tv_review.setBackgroundColor(Color.parseColor("#575757"));
            tv_review.setVisibility(View.VISIBLE);
            tv_review.setText("未通过");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rejection reason, read from rejecte_reason, becomes the popup's hint, so
                    // the user sees why before reapplying.
                    showPop(accountBean.rejecte_reason, accountBean.user_id);
                }
            });
        } else if ("3".equals(accountBean.status)) {
            tv_review.setBackgroundColor(Color.parseColor("#575757"));
            tv_review.setVisibility(View.VISIBLE);
            tv_review.setText("已冻结");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.shortgmsg(context, "请联系运营人员解除非法身份!");
                }
            });
        } else if ("4".equals(accountBean.status)) {
            tv_review.setBackgroundColor(Color.parseColor("#575757"));
            tv_review.setVisibility(View.VISIBLE);
            tv_review.setText("已撤销");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty hint makes showPop hide the hint area, so a revoked account gets
                    // only the reapply and cancel buttons.
                    showPop("", accountBean.user_id);
                }
            });
        }
        ll_more_account.addView(view);
    }

    /**
     * Shows a full-width bottom popup offering to reapply for user_id. The screen is dimmed while
     * the popup is open and restored when it closes by any route. Apply opens
     * UserRegistedImageActivity with "addAccount" set to "2" and the user_id.
     */
    private void showPop(String hint, final String user_id) {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_apply, null);
        TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        View ll_hint = view.findViewById(R.id.ll_hint);
        TextView tv_apply = (TextView) view.findViewById(R.id.tv_apply);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // TextUtils.isEmpty is true for both null and "", so a null rejection reason also hides
        // the hint area.
        if (!TextUtils.isEmpty(hint)) {
            ll_hint.setVisibility(View.VISIBLE);
            tv_hint.setText(hint);
        } else {
            ll_hint.setVisibility(View.GONE);
        }
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserRegistedImageActivity.class);
                intent.putExtra("addAccount", "2");
                intent.putExtra("user_id", user_id);
                startActivity(intent);
                // The popup is dismissed after the new screen starts; the dismiss listener then
                // restores full screen brightness.
                pw_timepicker.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        // Dims the screen to 0.7 before the popup appears; the dismiss listener sets it back to
        // 1.0.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // PopupWindow needs a non-null background for outside touches and the back key to dismiss
        // it on older Android versions.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);// 取得焦点
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // The popup is anchored to the root layout at the bottom centre, shifted 20 pixels left.
        pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);

        // The listener is attached after the popup is shown. This still works because dismissal
        // only happens later, through a button, an outside touch or the back key.
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                Util.setScreenAlpha(SwitchAccountActivity.this, 1.0f);
            }
        });
    }

    /**
     * Shows a confirmation dialog for revoking a pending application. Cancel only closes it, and
     * revoke sends the request. The dialog stays open until cancelAccountNet's success callback
     * dismisses it.
     */
    private void cancelAccount(final String user_id) {
        initTotal();
        // The content is replaced only after initTotal has shown the dialog, so this layout is not
        // overwritten.
        window.setContentView(R.layout.pw_cancel_account);
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tv_revoke = (TextView) window.findViewById(R.id.tv_revoke);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_revoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAccountNet(user_id);
            }
        });
    }

    /**
     * Sends user_id as a form field in a PUT request. On errcode 200 it shows a toast and calls
     * getData, so the revoked row shows its new status. Any other errcode shows the server's msg
     * as it stands.
     */
    private void cancelAccountNet(String user_id) {
        String url = ConstantUtils.cancelSubUser;
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("user_id", user_id);
        http.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("getJtPatrolDetails", responseInfo.result.toString());
                loadSuccess();
                // The dialog is closed on every successful response, before parsing, so it also
                // closes when the server refuses the revocation.
                alertDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "撤销成功！");
                        getData();
                    } else {
                        ToastUtils.shortgmsg(context, "" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 切换用户账户
     */
    private void changeAccount(String user_id) {
        // Logs in as the chosen account by posting a JSON body with loginType "2" and loginid set
        // to its user_id, authorized by the current token. A progress dialog covers the request
        // and is closed on both success and failure.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addHeader("Authorization", token);
        Map<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("loginType", "2");
        hasMap.put("loginid", user_id);
        Gson gson = new Gson();
        try {
            // Gson turns the map into a body such as {"loginType":"2","loginid":"57"}; the key
            // order may vary because the map is a HashMap. UTF-8 is a standard charset, so the
            // declared exception is only a formality.
            rp.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e4) {
            e4.printStackTrace();
        }

        final Dialog dialog = Util.createProgressDialog(context, "切换中...");
        dialog.show();

        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.login, rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, "连接超时，请检查网络");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The raw response is saved under "userinfo" before errcode is checked, so
                    // even a refused switch overwrites it. On success, saveSpData later stores the
                    // parsed object under the same key.
                    SpUtils.getInstance(getApplicationContext()).save("userinfo", responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", "login" + errcode);
                    // errcode is compared as an integer, so "200" counts as success.
                    if (Integer.parseInt(errcode) == 200) {
//                        有这个错误码说明切换成功
                        userInfo = JsonUtils.ToGson(responseInfo.result, UserInfo.class);
                        saveSpData();
                        int chatUserName = userInfo.getMsg().getUser().getUser_id();
                        String username = userInfo.getMsg().getUser().getLoginid();
                        String chatPassword = userInfo.getMsg().getUser().getPassword();
                        SpUtils.getInstance(getApplicationContext()).save("loginid", username);
                        SpUtils.getInstance(getApplicationContext()).save("loginpwd", chatPassword);
                        SpUtils.getInstance(getApplicationContext()).save("is_jintai", userInfo.getMsg().getIsJintai());
                        SpUtils.getInstance(getApplicationContext()).save("autologin", "YES");
                        // The numeric user id is stored as text, for example 57 becomes "57".
                        SpUtils.getInstance(getApplicationContext()).save("localuserid", chatUserName + "");
                        // MainActivity is started with "addAccount" set to "1", and this screen
                        // finishes so the back key does not return to the old account's list.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("addAccount", "1");
                        startActivity(intent);
                        finish();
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
     * Copies the new account's token, profile and unit fields into preferences, overwriting the
     * previous account's values under the same keys. Integer values are turned into decimal text.
     * Values joined with + "" are stored as text, so a null one becomes the text "null".
     */
    protected void saveSpData() {
        int unit_id = userInfo.getMsg().getUser().getUnit_id();
        int unit_type = userInfo.getMsg().getUser().getUnit_type();
        userInfo.getMsg().getAuthorization();
        SpUtils.getInstance(getApplicationContext()).save("leader", userInfo.getMsg().getUser().leader + "");
        SpUtils.getInstance(getApplicationContext()).save("unit_personality_content", userInfo.getMsg().getUser().unit_personality_content + "");
        SpUtils.getInstance(getApplicationContext()).save("unit_personality_logo", userInfo.getMsg().getUser().unit_personality_logo + "");
        SpUtils.getInstance(getApplicationContext()).save("unit_ad", userInfo.getMsg().getUser().unit_ad);
        SpUtils.getInstance(getApplicationContext()).save("unit_ad_logo", userInfo.getMsg().getUser().unit_ad_logo);

        SpUtils.getInstance(getApplicationContext()).save("user_name", userInfo.getMsg().getUser().getName());
        SpUtils.getInstance(getApplicationContext()).save("user_id", Integer.toString(userInfo.getMsg().getUser().getUser_id()));
        // The same unit id is stored under "companyId", "unit_id" and "project_company_id", so any
        // of these keys reads the new account's unit.
        SpUtils.getInstance(getApplicationContext()).save("companyId", Integer.toString(userInfo.getMsg().getUser().getUnit_id()));
        // Later requests that read "token" from preferences will use the new account's token.
        SpUtils.getInstance(getApplicationContext()).save("token", userInfo.getMsg().getToken());
        SpUtils.getInstance(getApplicationContext()).save("user_pic", userInfo.getMsg().getUser().getUser_pic());
        SpUtils.getInstance(getApplicationContext()).save("user_type_id", Integer.toString(userInfo.getMsg().getUser().getUser_type_id()));
        SpUtils.getInstance(getApplicationContext()).save("unit_id", Integer.toString(unit_id));
        SpUtils.getInstance(getApplicationContext()).save("unit_type", Integer.toString(unit_type));
        SpUtils.getInstance(getApplicationContext()).save("userlevel", userInfo.getMsg().getUser().getLevel() + "");
        SpUtils.getInstance(getApplicationContext()).save("project_company_id", Integer.toString(userInfo.getMsg().getUser().getUnit_id()));
        // This replaces the raw response text that changeAccount saved under "userinfo" with the
        // parsed UserInfo object.
        SpUtils.getInstance(getApplicationContext()).save("userinfo", userInfo);
        SpUtils.getInstance(getApplicationContext()).save("status", Integer.toString(userInfo.getMsg().getUser().getStatus()));
        SpUtils.getInstance(getApplicationContext()).save("unit_name", userInfo.getMsg().getUser().getUnit_name());
        SpUtils.getInstance(getApplicationContext()).save("level", Integer.toString(userInfo.getMsg().getUser().getLevel()));
        SpUtils.getInstance(getApplicationContext()).save(SpUtils.SIGNATURE, userInfo.getMsg().getUser().getSignature());
        // The punit and gunit ids and names are stored as returned, with no conversion.
        SpUtils.getInstance(getApplicationContext()).save("punit_id", userInfo.getMsg().getUser().getPunit_id());
        SpUtils.getInstance(getApplicationContext()).save("punit_name", userInfo.getMsg().getUser().getPunit_name());
        SpUtils.getInstance(getApplicationContext()).save("gunit_id", userInfo.getMsg().getUser().getGunit_id());
        SpUtils.getInstance(getApplicationContext()).save("gunit_name", userInfo.getMsg().getUser().getGunit_name());
    }
}
