/*
 * Lets the user pick assistants for a house delivery task from the users the server says can be
 * assigned. getData fetches that list for the saved project group and removes the user passed in
 * as main_user_id. It hands the rest to SelectAssistPersonalAdapter, whose checkboxes set the
 * checked flag on the shared users list. The confirm button collects the checked users and returns
 * them as the Serializable extra "list", with result code 101, on the launching Intent.
 */
package com.mellania.ejianli.ui.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *选择协助人活动
 */

public class SelectAssistPersonnelActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rv_back;
    private Button btn_sure;
    private TextView tv_title;

    private ListView lv_select_personal;
    private List<SelectDisPerTaskUsers> users;

    private DbUtils dbUtils;
    private Context context=this;

    /**
     * Result code sent back with the selection, so the caller can recognise this screen's answer.
     */
    private int add_zj_RESULT_CODE=101;//回传人员信息
    /**
     * Id of the responsible person, who is kept out of the assistant list; it must be numeric
     * text, because getData parses it with Integer.parseInt.
     */
    private String main_user_id;//用于判断

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_select_assistpersonal, 0, R.id.lv_select_personal);


        dbUtils = DbUtils.create(context);

        bindViews();
        bindListeners();
        // fetchIntent runs before getData, so main_user_id is already set when the response
        // callback filters the list.
        fetchIntent();
        getData();


    }

    private void bindViews() {
        rv_back = (RelativeLayout) findViewById(R.id.rv_back);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择协助人");

        lv_select_personal = (ListView) findViewById(R.id.lv_select_personal);
    }

    private void bindListeners() {
        btn_sure.setOnClickListener(this);
        rv_back.setOnClickListener(this);
    }

    private void fetchIntent() {

        main_user_id = getIntent().getStringExtra("main_user_id");



    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.rv_back:
                //返回
                finish();
                break;
            case R.id.btn_sure:
                //确定
                Intent intent = getIntent();
                // Defaults to 0 when the caller sets no set_id. Confirm returns a result only for
                // 101, and only once users has loaded; otherwise the tap does nothing.
                int set_id = intent.getIntExtra("set_id",0);

                if (set_id==101 && users != null){
                    List<SelectDisPerTaskUsers> selectDisPerTaskUserses= new ArrayList<SelectDisPerTaskUsers>();
                    List<SelectDisPerTaskUsers> digui_selectDisPerTaskUserses= new ArrayList<SelectDisPerTaskUsers>();

                    //获取勾选的人的列表信息
                    for(SelectDisPerTaskUsers selectDisPerTaskUsers : users){
                        // Reads the flag the adapter's checkboxes wrote; if nothing is checked, an
                        // empty list is still returned.
                        if(selectDisPerTaskUsers.isChecked()){
                            selectDisPerTaskUserses.add(selectDisPerTaskUsers);
                        }
                    }
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("list",(Serializable)selectDisPerTaskUserses);
                    // The result Intent is the launching Intent itself, so its original extras
                    // travel back along with "list".
                    SelectAssistPersonnelActivity.this.setResult(add_zj_RESULT_CODE, intent);
                    intent.putExtras(mBundle);
                    finish();

                }
                break;
        }
    }

    private void getData() {

        // Puts the BaseActivity into its loading state; the callbacks below later call loadSuccess
        // or loadNonet.
        loadStart();

        SpUtils sp = SpUtils.getInstance(context);
        String token = sp.get("token", null);
        String projectID = sp.get("project_group_id", null);


        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", projectID);

        // project_group_id goes out twice: as a query parameter and appended to the URL, e.g. id 7
        // gives ConstantUtils.getHouseDeliveryTaskCanAssignUsers followed by "7".
        String urlString = ConstantUtils.getHouseDeliveryTaskCanAssignUsers + projectID;
        httpUtils.send(HttpRequest.HttpMethod.GET, urlString, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
                loadNonet();

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // loadSuccess runs before the body is parsed; the error branches below then switch
                // to loadNonet.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    String result = arg0.result;

                    Log.i("Monthly_result", result);

                    // Here errcode is compared as a string, so only the exact text "200" counts as
                    // success.
                    if (errcode.equals("200")) {// 成功
                        Gson gson = new Gson();
                        SelectDistributionPerInfo selectDistributionPerInfo = JsonUtils.ToGson(arg0.result, SelectDistributionPerInfo.class);
                        // users now holds the list that both the adapter and the confirm button
                        // work on.
                        users = selectDistributionPerInfo.getMsg().getTaskCanAssignUsers();

                        //排除已选择的责任人
                        for (int i=0; i< users.size();i++ ){
                            int user_id1 = users.get(i).getUser_id();
                            // Drops from users, in place, the entry whose user_id equals
                            // main_user_id, so the responsible person is not offered as an
                            // assistant; main_user_id is parsed again on each pass.
                            if (Integer.parseInt(main_user_id)==users.get(i).getUser_id()){
                                users.remove(i);
                            }

                        }



                        // The adapter is attached only when at least one user remains; an empty
                        // result leaves the ListView without an adapter.
                        if (users != null && users.size() > 0) {
                            SelectAssistPersonalAdapter adapter = new SelectAssistPersonalAdapter(context, users);
                            lv_select_personal.setAdapter(adapter);
                        }
                    } else {
                        Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON, or that lacks errcode or msg, ends here with the
                    // same message as a network failure.
                    Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
                    loadNonet();
                }
            }
        });

    }
}
