/*
 * Form for adding a piece of equipment: name, number, location and maintenance validity date. Text
 * is typed into the fields, and the date is chosen in a bottom popup time picker. The picker
 * stores a converted value in validity_period while displaying the picked text. Submitting runs
 * isNotEmpty and then addEquipment, which POSTs the four values with the stored token. On errcode
 * "200" it finishes with RESULT_OK; otherwise it toasts the server's msg.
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
 * 添加专用设备
 *
 */
public class AddSpecialEquipmentActivity extends BaseActivity {

    private EditText et_name;
    private EditText et_number;
    private EditText et_address;
    private TextView tv_submit;
    private TextView tv_validity_period;

    /**
     * Holds the TimeTools.createTime output that is sent to the server; it stays null until a date
     * is confirmed, which isNotEmpty rejects.
     */
    private String validity_period;
    /**
     * The picker's latest time text, reset to the current time each time the popup opens.
     */
    private String newtime;
    private LinearLayout ll_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_add_specialequipment);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_submit:
                if(isNotEmpty()){
                    addEquipment();
                }
                break;
            case R.id.tv_validity_period:
                showTimePicker();
                break;
        }
    }

    private void addEquipment() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.addEquipment;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Values are trimmed before sending; the "" prefix turns the values into strings.
        params.addBodyParameter("name", "" + et_name.getText().toString().trim());
        params.addBodyParameter("number", "" + et_number.getText().toString().trim());
        // Non-null here because isNotEmpty already rejected an unset date.
        params.addBodyParameter("validity_period", "" + validity_period);
        params.addBodyParameter("address", "" + et_address.getText().toString().trim());
        // The loading state starts before the request; both callbacks end it with loadSuccess.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "提交成功");
                        // The launching Intent is returned unchanged as the result data.
                        Intent intent = getIntent();
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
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

    private boolean isNotEmpty() {
        boolean b = false;
        // Fields are checked in order, so only the first empty one is reported on each tap.
        if(TextUtils.isEmpty(et_name.getText())){
            ToastUtils.shortgmsg(context, "设备名称不能为空");
        }else if(TextUtils.isEmpty(et_number.getText())){
            ToastUtils.shortgmsg(context, "设备编号不能为空");
        }else if(TextUtils.isEmpty(et_address.getText())){
            ToastUtils.shortgmsg(context, "设备位置不能为空");
        }else if(TextUtils.isEmpty(validity_period)){
            ToastUtils.shortgmsg(context, "保养有效期不能为空");
        }else{
            b = true;
        }
        return b;
    }

    private void showTimePicker() {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        // Reset so that confirming without scrolling the picker uses the current time.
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
                // The converted value is stored for submission, while the raw picked text is
                // displayed.
                validity_period = TimeTools.createTime(newtime);
                tv_validity_period.setText(newtime);
            }
        });
        // Cancel only dismisses, so validity_period keeps any earlier confirmed value.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        // The window is dimmed while the popup shows; onDismiss restores full alpha whether the
        // popup closes by submit, cancel or an outside tap.
        Util.setScreenAlpha(this, 0.7f);
        // 这里是位置显示方式,在屏幕的底部
        pw_timepicker.setContentView(view);
        // A background drawable is set together with focusable and outside-touchable so that
        // outside taps dismiss the popup.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // ll_content only supplies the window to attach to; the popup sits at the bottom, centred
        // horizontally.
        pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 设置layout在PopupWindow中显示的位置
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(AddSpecialEquipmentActivity.this, 1.0f);
            }
        });
    }

    private void bindListener() {
        tv_submit.setOnClickListener(this);
        tv_validity_period.setOnClickListener(this);
    }

    private void initData() {
        setBaseTitle("添加设备");
    }

    private void bindViews() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_number = (EditText) findViewById(R.id.et_number);
        et_address = (EditText) findViewById(R.id.et_address);
        tv_validity_period = (TextView) findViewById(R.id.tv_validity_period);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    private void fetchIntent() {

    }
}
