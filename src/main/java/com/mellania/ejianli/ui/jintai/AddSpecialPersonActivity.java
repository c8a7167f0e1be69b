/*
 * Collects a special-worker record (name, certificate number, title, sex, age, phone and
 * certificate validity date) in a form and posts it to the server. onCreate binds the views and
 * wires one shared onClick, which toggles the sex choice, opens a bottom date-picker popup, or
 * validates and submits. The picker writes two pieces of state: the text shown on screen and the
 * certificate_validity_period field that the request sends. A server errcode of "200" ends the
 * activity with RESULT_OK; any other code keeps the form open and shows a toast.
 */
package com.mellania.ejianli.ui.jintai;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加特种人员
 */
public class AddSpecialPersonActivity extends BaseActivity {
    /**
     * Sex code sent to the server: "0" for the man button, "1" for the woman button. It starts as
     * "0", so a form submitted without tapping either button sends "0".
     */
    private String sex = "0";
    private LinearLayout ll_content;
    private EditText et_name;
    private EditText et_certificate_number;
    private EditText et_titile;
    private TextView tv_man;
    private TextView tv_woman;
    private EditText et_age;
    private EditText et_phone;
    private TextView tv_certificate_validity_period;
    private TextView tv_submit;
    /**
     * Date string from the picker as it is displayed. It is reset to the current time each time
     * the picker opens and is overwritten on every wheel change.
     */
    private String newtime;
    /**
     * Value actually submitted, produced by TimeTools.createTime from newtime. It stays null until
     * the picker is confirmed, which is what the validation step checks.
     */
    private String certificate_validity_period = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_add_specialperson);

        // Order matters: the views must be bound before bindListener attaches click handlers to
        // them.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    private void bindListener() {
        tv_man.setOnClickListener(this);
        tv_woman.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_certificate_validity_period.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit: {
                // A form is sent only when every required field passes isNotEmpty; otherwise the
                // toast from that check is the only feedback.
                if (isNotEmpty()) {
                    addSpeWorkUser();
                }
            }
            break;
            case R.id.tv_man: {
                // Highlights the chosen button red and greys the other, so the on-screen choice
                // matches sex.
                tv_man.setBackgroundColor(getResources().getColor(R.color.bg_red));
                tv_woman.setBackgroundColor(getResources().getColor(R.color.bg_gray_change));
                sex = "0";
            }
            break;
            case R.id.tv_woman: {
                tv_man.setBackgroundColor(getResources().getColor(R.color.bg_gray_change));
                tv_woman.setBackgroundColor(getResources().getColor(R.color.bg_red));
                sex = "1";
            }
            break;
            case R.id.tv_certificate_validity_period: {
                showTimePicker();
            }
            break;

        }
    }

    /**
     * Checks the fields top to bottom and stops at the first empty one, so each tap shows at most
     * one toast. For example, with the name filled but the certificate number blank, the user sees
     * only the certificate message. Returns true only when all six values are present; the last
     * one is the picked date rather than a text box.
     */
    private boolean isNotEmpty() {
        boolean isNotEmpty = false;

        if (TextUtils.isEmpty(et_name.getText())) {
            ToastUtils.shortgmsg(context, "姓名不能为空");
        } else if (TextUtils.isEmpty(et_certificate_number.getText())) {
            ToastUtils.shortgmsg(context, "资格证书编号不能为空");
        } else if (TextUtils.isEmpty(et_titile.getText())) {
            ToastUtils.shortgmsg(context, "职称不能为空");
        } else if (TextUtils.isEmpty(et_age.getText())) {
            ToastUtils.shortgmsg(context, "年龄不能为空");
        } else if (TextUtils.isEmpty(et_phone.getText())) {
            ToastUtils.shortgmsg(context, "联系方式不能为空");
        } else if (TextUtils.isEmpty(certificate_validity_period)) {
            ToastUtils.shortgmsg(context, "证书有效期不能为空");
        } else {
            isNotEmpty = true;
        }

        return isNotEmpty;
    }

    private void addSpeWorkUser() {
        // Token saved earlier in SpUtils under "token". It is null when none was stored, and it is
        // still put in the Authorization header.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.addSpeWorkUser;

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        params.addBodyParameter("name", "" + et_name.getText().toString().trim());
        params.addBodyParameter("certificate_number", "" + et_certificate_number.getText().toString().trim());
        params.addBodyParameter("titile", "" + et_titile.getText().toString().trim());
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("age", "" + et_age.getText().toString().trim());
        params.addBodyParameter("phone", "" + et_phone.getText().toString().trim());
        // Sent as converted by createTime, not as the text displayed in
        // tv_certificate_validity_period.
        params.addBodyParameter("certificate_validity_period", certificate_validity_period);

        UtilLog.e("tag", "" + certificate_validity_period);

        // Shows the loading state; both callbacks end it with loadSuccess before handling the
        // result.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // The server reports its own status in errcode as a string, so success is
                    // matched against "200" rather than the HTTP status.
                    if (errcode.equals("200")) {//成功
                        ToastUtils.shortgmsg(context, "提交成功");

                        // Returns the launching intent unchanged with RESULT_OK, which tells the
                        // caller that a record was added.
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // On a non-200 code the server's msg text is shown and the form stays open
                        // for another try.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged: loading has already ended and no toast is
                    // shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadSuccess();
                ToastUtils.shortgmsg(context, "添加失败,请检查网络");
                UtilLog.e("tag", e.toString());
            }
        });
    }

    /**
     * Builds a fresh popup on every tap, so each opening starts from the current time rather than
     * from the last picked date.
     */
    private void showTimePicker() {
        PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);

        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        // The popup's own confirm button, found in the popup layout. This local shadows the form's
        // tv_submit field, which is not touched here.
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

        // Default value used if the user confirms without turning the wheels.
        newtime = TimeTools.getCurTime();

        tpv_base.setPickerType(2);

        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                newtime = time;
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();

                // Confirm stores the converted value for sending and shows the raw picker text.
                // Cancel or an outside tap dismisses without changing either value, so any earlier
                // choice is kept.
                certificate_validity_period = TimeTools.createTime(newtime);
                tv_certificate_validity_period.setText(newtime);
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        // Lowers the activity window alpha to 0.7 behind the popup. The dismiss listener below
        // restores it to 1, covering confirm, cancel and outside touches alike.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable is set together with the focusable and outside-touchable flags; on
        // older Android versions, outside-touch dismissal depends on the popup having a
        // background.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true); //点击空白区域是否消失
        pw_timepicker.setOutsideTouchable(true); //是否使外边可点击（即点击屏幕其它地方是否pw也消失）
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);//设置动画
        // ll_content serves only to reach the window; the gravity pins the popup to the bottom
        // centre.
        pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示

        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(AddSpecialPersonActivity.this, 1f);
            }
        });
    }

    private void initData() {
        setBaseTitle("添加人员");
    }

    private void bindViews() {
        ll_content = ((LinearLayout) findViewById(R.id.ll_content));
        et_name = ((EditText) findViewById(R.id.et_name));
        et_certificate_number = ((EditText) findViewById(R.id.et_certificate_number));
        et_titile = ((EditText) findViewById(R.id.et_titile));
        tv_man = ((TextView) findViewById(R.id.tv_man));
        tv_woman = ((TextView) findViewById(R.id.tv_woman));
        et_age = ((EditText) findViewById(R.id.et_age));
        et_phone = ((EditText) findViewById(R.id.et_phone));
        tv_certificate_validity_period = ((TextView) findViewById(R.id.tv_certificate_validity_period));
        tv_submit = ((TextView) findViewById(R.id.tv_submit));
    }

    private void fetchIntent() {
    }
}
