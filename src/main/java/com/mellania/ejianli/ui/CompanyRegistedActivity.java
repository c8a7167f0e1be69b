/*
 * Lets a user whose unit is missing register one. onCreate reads the unit type and optional parent
 * unit from the intent and binds the three inputs, and the title bar's right button runs
 * onRight1Click. That handler validates the name, then the contact and phone, shows a progress
 * dialog and POSTs the form to registerUnit. The callback dismisses the dialog on every path and
 * closes the screen only when errcode is "200"; otherwise it shows the server's msg or a generic
 * error.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册单位：注册用户时找不到自己的单位，在此填写单位名称、联系人、电话提交注册（registerUnit）。
 * 调用方传 unit_type_id，城市公司 / 项目公司另传上级单位 parent_unit_id。
 */
public class CompanyRegistedActivity extends BaseActivity {

    private EditText edt_company_registed_name;
    private EditText edt_company_registed_linkman;
    private EditText edt_company_registed_phone;
    /**
     * Both are read once in onCreate from the launching intent and may be null if the caller omits
     * them.
     */
    private String unit_type_id;
    private String parent_unit_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_company_registed);
        setBaseTitle("注册单位");
        setRight1Text("提交");
        unit_type_id = getIntent().getStringExtra("unit_type_id");
        parent_unit_id = getIntent().getStringExtra("parent_unit_id");
        edt_company_registed_name = (EditText) findViewById(R.id.edt_company_registed_name);
        edt_company_registed_linkman = (EditText) findViewById(R.id.edt_company_registed_linkman);
        edt_company_registed_phone = (EditText) findViewById(R.id.edt_company_registed_phone);
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        String name = edt_company_registed_name.getText().toString().trim();
        String linkman = edt_company_registed_linkman.getText().toString().trim();
        String phone = edt_company_registed_phone.getText().toString().trim();
        // The checks run in order, so an empty name is reported before missing contact details,
        // and nothing is sent until all three are non-empty after trimming.
        if (StringUtil.isNullOrEmpty(name)) {
            ToastUtils.shortgmsg(context, "请输入单位名称");
            return;
        }
        if (StringUtil.isNullOrEmpty(linkman) || StringUtil.isNullOrEmpty(phone)) {
            ToastUtils.shortgmsg(context, "请输入联系人和联系电话");
            return;
        }
        // Shown before sending and dismissed at the start of both callbacks.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交...");
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", name);
        params.addBodyParameter("unit_type_id", unit_type_id);
        // The parent unit is sent only when present; without one the key is left out of the body
        // entirely.
        if (!StringUtil.isNullOrEmpty(parent_unit_id)) {
            params.addBodyParameter("parent_unit_id", parent_unit_id);
        }
        params.addBodyParameter("linkman", linkman);
        params.addBodyParameter("phone", phone);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, ConstantUtils.base_url_host + "/registerUnit", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请检查网络后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException if errcode or msg is missing, which lands in
                    // the catch below and shows the generic failure toast.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        ToastUtils.shortgmsg(context, "提交成功，请等待审核");
                        // On success the activity finishes without setting a result.
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "提交失败，请重试");
                }
            }
        });
    }
}
