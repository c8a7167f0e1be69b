/*
 * Lets the user create a tender section from a title and a description. onCreate loads the layout,
 * binds the views, focuses the title field and wires the submit button, whose click runs
 * AddTender. AddTender checks both fields and builds a JSON body from them plus the stored project
 * group id. It POSTs that body with the stored token as the Authorization header. On errcode 200
 * it returns RESULT_OK to the caller and closes; on any other code it shows the server's msg text.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 新建标段
 */


public class AddNewTenderActivity extends BaseActivity {

    private EditText et_tender_title;
    private EditText et_tender_details;
    private TextView tv_submit;
    private LinearLayout ll_content;

    private String token;
    private String project_group_id;
    private String newTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_add_new_tender);
        bindViews();
        initData();
        bindListener();
    }

    private void bindListener() {
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                AddTender();
                break;
        }
    }

    private void AddTender() {
        // The group id is read from preferences on each submit, not once at start, and is put in
        // the body only when non-empty, so an empty value leaves the key out.
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        String url = ConstantUtils.tendersAdd;

        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        Map<String, Object> map = new HashMap<>();
        if (!StringUtil.isNullOrEmpty(project_group_id)) {
            map.put("project_group_id", project_group_id);
        }
        // The title is checked before the description, and a failed check shows its toast and
        // sends nothing, so at most one warning appears per click.
        if (StringUtil.isNullOrEmpty(et_tender_title.getText().toString())) {
            ToastUtils.shortgmsg(context, "标段名字不能为空");
        } else {
            map.put("tenders_name", et_tender_title.getText().toString());

            if (StringUtil.isNullOrEmpty(et_tender_details.getText().toString())) {
                ToastUtils.shortgmsg(context, "标段描述不能为空");
            } else {
                map.put("comment", et_tender_details.getText().toString());

                // Gson turns the map into one JSON object such as
                // {"tenders_name":"A","comment":"B"}, with keys in HashMap order, sent as a UTF-8
                // string entity; if building the entity throws, the error is only printed and the
                // POST still goes out.
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(map);
                    params.setBodyEntity(new StringEntity(json, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // This covers transport failures only; a reply that arrives with a non-200
                        // errcode is handled in onSuccess.
                        ToastUtils.shortgmsg(context, "新建失败,请检查网络");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            // getString coerces a numeric errcode to text, so both 200 and "200"
                            // pass the check; a body that is not JSON, or lacks errcode or msg,
                            // throws JSONException, which is only printed, and the screen stays
                            // open with no message.
                            JSONObject json = new JSONObject(arg0.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (str.equals("200")) {
                                ToastUtils.shortgmsg(context, "新建成功");
                                // RESULT_OK tells the launching screen that a tender was created
                                // before this one closes.
                                setResult(RESULT_OK);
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

        }
    }


    /**
     * Focus is requested both normally and from touch, so the title field is active on arrival
     * even in touch mode.
     */
    private void initData() {
        setBaseTitle("新建标段");
        et_tender_title.setFocusable(true);
        et_tender_title.setFocusableInTouchMode(true);
        et_tender_title.requestFocus();
        et_tender_title.requestFocusFromTouch();


    }

    private void bindViews() {
        et_tender_title = (EditText) findViewById(R.id.et_tender_title);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_tender_details = (EditText) findViewById(R.id.et_tender_details);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);


    }
}
