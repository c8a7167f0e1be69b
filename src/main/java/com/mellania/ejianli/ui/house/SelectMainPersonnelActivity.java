/*
 * Shows the users who can be assigned for the current project group and hands the one the user
 * taps back to the screen that opened it. On create, getData sends an authorised GET for the
 * stored project group and, on an errcode of 200, fills the shared data list and the list view's
 * adapter from the same list. A row tap reads that list by position and writes the chosen user's
 * name, picture, team id and user id into the result intent with code 102. Each of the three click
 * ids handled in onClick closes the screen.
 */
package com.mellania.ejianli.ui.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.SelectDisPerTaskUsers;
import com.mellania.ejianli.bean.SelectDistributionPerInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectMainPersonnelActivity extends BaseActivity implements View.OnClickListener {
    private String title_intent;
    private Context context = this;
    private RelativeLayout rv_back;
    private ListView lv_select_rbpersonal;
    private Button btn_sure;
    private TextView tv_title;
    /**
     * Result code the caller receives with the chosen user's extras; it must compare against 102.
     */
    private int add_main_RESULT_CODE = 102;
    /**
     * Null until a successful response arrives; row positions index straight into it because the
     * adapter is built from this same list.
     */
    private List<SelectDisPerTaskUsers> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.select_rbpersonal_activity, 0, R.id.lv_select_rbpersonal);
        bindViews();
        bindListeners();
        // Runs after bindViews because the response callback sets the adapter on
        // lv_select_rbpersonal.
        getData();

    }

    private void fetchIntent() {

        title_intent = getIntent().getStringExtra("setintent");
    }

    private void bindViews() {
        lv_select_rbpersonal = (ListView) findViewById(R.id.lv_select_rbpersonal);
        rv_back = (RelativeLayout) findViewById(R.id.rv_back);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择主责人");
    }

    private void bindListeners() {
        btn_sure.setOnClickListener(this);
        rv_back.setOnClickListener(this);
        lv_select_rbpersonal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The launching intent is reused, so any extras it already carried travel back
                // alongside the four added below.
                Intent intent = getIntent();
                String name = data.get(position).getName();
                String user_pic = data.get(position).getUser_pic();
                // Both ids are sent as strings, so a user_id of 57 arrives as "57" and must be
                // read with getStringExtra.
                String group_id = Integer.toString(data.get(position).getHouse_delivery_team_id());
                String main_user_id = Integer.toString(data.get(position).getUser_id());

                intent.putExtra("name", name);
                intent.putExtra("user_pic", user_pic);
                intent.putExtra("group_id", group_id);
                intent.putExtra("main_user_id", main_user_id);
                Log.i("Main_select", name + "___" + user_pic);
                // A later tap on another row replaces this result; it reaches the caller once one
                // of the handled clicks calls finish.
                setResult(add_main_RESULT_CODE, intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The result set by a row tap, if any, is returned by whichever of these closes the
        // screen.
        switch (v.getId()) {
            case R.id.rv_back:
                finish();
                break;
            case R.id.rv_sure:
                finish();
                break;
            case R.id.btn_sure:

                finish();
                break;
        }
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id",
                null);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The stored token is sent as the whole header value, with no scheme prefix added here.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);

        // The group id travels twice: appended to the URL here and as the query parameter added
        // above.
        String url = ConstantUtils.getHouseDeliveryTaskCanAssignUsers + project_group_id;

        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        httpUtils.send(method, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String arg1) {
                        Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG)
                                .show();
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Called before parsing, so the error branches below then switch the
                        // screen to the no-network view.
                        loadSuccess();
                        JSONObject json = null;
                        try {
                            json = new JSONObject(arg0.result);
                            // Android's getString turns a numeric errcode into text, so both 200
                            // and "200" match. A missing "errcode" or "msg" key throws and shows the
                            // no-network view.
                            String code = json.getString("errcode");
                            String msg = json.getString("msg");
                            String result_task = arg0.result;
                            Log.i("Monthly_result", result_task);
                            // Only "200" counts as success; any other errcode is reported to the
                            // user as a network problem.
                            if (code.equals("200")) {
                                Gson gson = new Gson();
                                // The whole body is parsed a second time into the typed bean,
                                // whose msg object holds the assignable users.
                                SelectDistributionPerInfo selectdisinfo = JsonUtils.ToGson(arg0.result, SelectDistributionPerInfo.class);
                                data = selectdisinfo.getMsg().getTaskCanAssignUsers();
                                // A null or empty list leaves the list view without an adapter,
                                // and no message is shown.
                                if (data != null && data.size() > 0) {
                                    SelectMainAdapter adapter = new SelectMainAdapter(context, data);
                                    lv_select_rbpersonal.setAdapter(adapter);
                                }
                            } else {
                                Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
                                loadNonet();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
                            loadNonet();
                        }

                    }
                });
    }
}
