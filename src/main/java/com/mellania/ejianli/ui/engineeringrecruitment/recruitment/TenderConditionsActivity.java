/*
 * Shows the tender-condition entries passed in the Intent and, when type is "2", lets the user
 * fill them in and submit them. onCreate reads the Intent, finds the views, wires the save button
 * and then builds one inflated row per entry in ll_list. On save, addTenderingSituationContent
 * reads each row's EditText back by the same index as situations and POSTs the non-empty values as
 * a JSON array. On success it returns RESULT_OK to the caller and finishes.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.Content;
import com.mellania.ejianli.bean.TenderCondition;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投标情况一览表
 *
 */
public class TenderConditionsActivity extends BaseActivity {

    /**
     * Entries from the Intent; row i of ll_list is built from element i and read back against it,
     * so both must stay in the same order.
     */
    private List<TenderCondition> situations = new ArrayList<>();
    /**
     * Mode flag from the Intent; "2" makes the rows editable and shows the save button.
     */
    private String type;
    private TextView tv_save;
    private LinearLayout ll_list;
    private String tendering_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_tender_conditions);
        fetchIntent();
        bindViews();
        bindListener();
        initData();

    }

    private void bindListener() {

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTenderingSituationContent();
            }
        });
    }

    private void addTenderingSituationContent() {
        List<Content> contents = new ArrayList<>();
        // The loop allows a null situations; with no entries, an empty contents array is still
        // posted.
        for (int i = 0; situations != null && i < situations.size(); i++) {
            EditText et_content = (EditText) ll_list.getChildAt(i).findViewById(R.id.et_content);
            // Blank fields are skipped, so only filled entries are sent, each with its text and,
            // when present, the entry's title id.
            if (!TextUtils.isEmpty(et_content.getText())) {
                Content content = new Content();
                content.content = et_content.getText().toString();
                if (situations.get(i).tendering_situation_title_id != null) {
                    content.tendering_situation_title_id = situations.get(i).tendering_situation_title_id;
                }
                contents.add(content);
            }
        }
        // Sends the stored token as Authorization, with tendering_id and the entries serialized by
        // JsonUtils into the contents body field.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.addTenderingSituationContent;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_id", tendering_id);
        params.addBodyParameter("contents", JsonUtils.toJSonStr(contents));
        UtilLog.e("tag", tendering_id + "--" + JsonUtils.toJSonStr(contents));
        // Both callbacks dismiss the progress dialog, so it closes whether the request fails or
        // returns.
        final Dialog dialog = Util.createProgressDialog(context, "正在添加");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败，请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On errcode "200" the caller receives RESULT_OK with this activity's own
                    // launch Intent; otherwise the server's msg is shown and the screen stays open
                    // for another try.
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "成功");
                        Intent intent = getIntent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "请求失败");
                }

            }
        });
    }

    private void initData() {
        setBaseTitle("投标情况一览表");
        // A null or empty list shows the no-data view instead of rows.
        if (situations != null && situations.size() > 0) {
            addNetData();

        } else {
            loadNoData();
        }
        if ("2".equals(type)) {
            tv_save.setVisibility(View.VISIBLE);
        } else {
            tv_save.setVisibility(View.GONE);
        }

    }

    private void addNetData() {

        for (int i = 0; i < situations.size(); i++) {
            View view = View.inflate(context, R.layout.item_tender_condition_list, null);
            TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
            TextView tv_text_type = (TextView) view.findViewById(R.id.tv_text_type);
            TextView tv_text_name = (TextView) view.findViewById(R.id.tv_text_name);
            EditText et_content = (EditText) view.findViewById(R.id.et_content);
            // Entry type "1" gets a text keyboard; any other type gets a numeric one.
            if ("1".equals(situations.get(i).type)) {
                tv_text_type.setText("文本");
                et_content.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                tv_text_type.setText("数字");
                et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            // Numbering counts the rows already added, so the third row gets "3.".
            tv_position.setText(ll_list.getChildCount() + 1 + ".");
            tv_text_name.setText(situations.get(i).title);
            // In edit mode the field is shown with the entry's existing content and the type label
            // is hidden; otherwise the row shows only the title and type.
            if ("2".equals(type)) {
                et_content.setVisibility(View.VISIBLE);
                tv_text_type.setVisibility(View.GONE);
                et_content.setText(situations.get(i).content);
            }
            ll_list.addView(view);
        }
    }

    private void bindViews() {
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        tv_save = (TextView) findViewById(R.id.tv_save);
    }

    private void fetchIntent() {
        // Unchecked cast of the serializable extra; a missing extra leaves situations null, which
        // initData and the save loop both handle.
        situations = (List<TenderCondition>) getIntent().getSerializableExtra("situations");
        type = getIntent().getStringExtra("type");
        tendering_id = getIntent().getStringExtra("tendering_id");

    }
}
