/*
 * Shows how far one inspection task has progressed, as a vertical chain of steps. On creation it
 * reads the task id and the stored token, binds the step views, then requests the task's process
 * record from the server. The reply's "msg" text becomes an InspectionTaskFlowBean, and setData
 * maps its status code to operator names on the finished steps and one visible marker on the
 * current step. Failures and non-200 codes switch to BaseActivity's no-network state, whose reload
 * action sends the same request again.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.InspectionTaskFlowBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself to setOnClickListener, so all click handling goes through the onClick
 * override below.
 */
public class InspectionTaskFlowActivity extends BaseActivity {

    /**
     * Task id from the launching intent; it is sent as the "patrol_id" query parameter.
     */
    private String patrol_id;
    /**
     * Authorization value read from SpUtils under "token", with "" as the default when none is
     * stored.
     */
    private String token;
    private ImageView iv_back;
    /**
     * Each step has an operator label and a marker image, except step 8, which has only a marker;
     * setData never writes to step 1's pair.
     */
    private TextView tv_person_step1;
    private ImageView iv_step1;
    private TextView tv_person_step2;
    private ImageView iv_step2;
    private TextView tv_person_step3;
    private ImageView iv_step3;
    private TextView tv_person_step4;
    private ImageView iv_step4;
    private TextView tv_person_step5;
    private ImageView iv_step5;
    private TextView tv_person_step6;
    private ImageView iv_step6;
    private TextView tv_person_step7;
    private ImageView iv_step7;
    private ImageView iv_step8;
    /**
     * Holds the last parsed response; it is replaced on each successful load and read only by
     * setData.
     */
    private InspectionTaskFlowBean inspectionTaskFlowBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewLoad(R.layout.activity_inspection_task_flow,R.id.rl_top,R.id.scroll_view);
        // Order matters: the id and token must be read and the views bound before getData, because
        // its callback uses the token and writes into those views.
        fetchIntent();
        bindViews();
        setListener();
        getData();

    }

    private void fetchIntent() {
        patrol_id = getIntent().getStringExtra("patrol_id");
        token = SpUtils.getInstance(this).getString("token", "");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_person_step1 = (TextView) findViewById(R.id.tv_person_step1);
        iv_step1 = (ImageView) findViewById(R.id.iv_step1);
        tv_person_step2 = (TextView) findViewById(R.id.tv_person_step2);
        iv_step2 = (ImageView) findViewById(R.id.iv_step2);
        tv_person_step3 = (TextView) findViewById(R.id.tv_person_step3);
        iv_step3 = (ImageView) findViewById(R.id.iv_step3);
        tv_person_step4 = (TextView) findViewById(R.id.tv_person_step4);
        iv_step4 = (ImageView) findViewById(R.id.iv_step4);
        tv_person_step5 = (TextView) findViewById(R.id.tv_person_step5);
        iv_step5 = (ImageView) findViewById(R.id.iv_step5);
        tv_person_step6 = (TextView) findViewById(R.id.tv_person_step6);
        iv_step6 = (ImageView) findViewById(R.id.iv_step6);
        tv_person_step7 = (TextView) findViewById(R.id.tv_person_step7);
        iv_step7 = (ImageView) findViewById(R.id.iv_step7);
        iv_step8 = (ImageView) findViewById(R.id.iv_step8);
    }

    private void setListener() {
        // Only the back button gets a listener; onClick closes the activity for it.
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The super call comes first so BaseActivity's own click handling still runs.
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Retry entry from BaseActivity's no-network state; it repeats the request with the stored id
     * and token.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Each call builds a fresh HttpUtils and sends one GET, and the result arrives through the
     * callback rather than a return value.
     */
    private void getData() {
        // Enters the loading state; every callback path below ends it with loadSuccess or
        // loadNonet.
        loadStart();
        String url = ConstantUtils.getJtPatrolTaskProcess;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token is sent as the header value exactly as stored; no scheme prefix is added here.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("patrol_id",patrol_id);


        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Any failure that xUtils reports shows a short toast asking the user to
                        // check the connection, then switches to the retry state.
                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseinfo) {
                        // Logs the raw body under the tag "getJtPatrolDetails" before any parsing.
                        UtilLog.e("getJtPatrolDetails", responseinfo.result.toString());
                        // The loading state ends before parsing. If a JSONException is thrown
                        // below, the no-network state is shown so the user can retry.
                        loadSuccess();

                        try {
                            JSONObject json = new JSONObject(
                                    responseinfo.result);
                            // getString throws JSONException when "errcode" or "msg" is absent,
                            // and that lands in the catch below.
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");

                            // Compared as text, so errcode must read exactly "200". For example,
                            // {"errcode":"200","msg":"{...}"} goes to setData and any other code
                            // goes to the retry state.
                            if (errcode.equals("200")) { // 成功
                                // "msg" carries the task record as a JSON string, so it is parsed
                                // a second time into the bean.
                                inspectionTaskFlowBean = JsonUtils.ToGson(msg, InspectionTaskFlowBean.class);
                                setData();
                            } else { // 失败
                                loadNonet();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadNonet();
                        }
                    }
                });
    }

    /**
     * Draws progress from the bean's status string. All eight markers are hidden first, so after a
     * reload only the marker for the new status stays visible.
     */
    private void setData() {

        iv_step1.setVisibility(View.GONE);
        iv_step2.setVisibility(View.GONE);
        iv_step3.setVisibility(View.GONE);
        iv_step4.setVisibility(View.GONE);
        iv_step5.setVisibility(View.GONE);
        iv_step6.setVisibility(View.GONE);
        iv_step7.setVisibility(View.GONE);
        iv_step8.setVisibility(View.GONE);

        // 按状态填写已完成步骤的操作人，并标记当前步骤
        if ("1".equals(inspectionTaskFlowBean.status)){
            // Status "1" fills only step 2's label, with check_user_name, and shows step 2's
            // marker. For "1" and "2" the marker sits one step past the status number.
            tv_person_step2.setText("操作人：" + inspectionTaskFlowBean.check_user_name);
            iv_step2.setVisibility(View.VISIBLE);
        }else if ("2".equals(inspectionTaskFlowBean.status)){
            tv_person_step2.setText("操作人：" + inspectionTaskFlowBean.check_user_name);
            tv_person_step3.setText("操作人：" + inspectionTaskFlowBean.create_user_name);
            iv_step3.setVisibility(View.VISIBLE);
        }else if ("4".equals(inspectionTaskFlowBean.status)){
            tv_person_step2.setText("操作人：" + inspectionTaskFlowBean.check_user_name);
            tv_person_step3.setText("操作人：" + inspectionTaskFlowBean.create_user_name);
            tv_person_step4.setText("操作人：" + inspectionTaskFlowBean.be_patrol_user_name);
            iv_step4.setVisibility(View.VISIBLE);
        } else if ("5".equals(inspectionTaskFlowBean.status)){
            tv_person_step2.setText("操作人：" + inspectionTaskFlowBean.check_user_name);
            tv_person_step3.setText("操作人：" + inspectionTaskFlowBean.create_user_name);
            tv_person_step4.setText("操作人：" + inspectionTaskFlowBean.be_patrol_user_name);
            tv_person_step5.setText("操作人：" + inspectionTaskFlowBean.rectification_user_name);
            iv_step5.setVisibility(View.VISIBLE);
        }else if ("6".equals(inspectionTaskFlowBean.status)){
            tv_person_step2.setText("操作人：" + inspectionTaskFlowBean.check_user_name);
            tv_person_step3.setText("操作人：" + inspectionTaskFlowBean.create_user_name);
            tv_person_step4.setText("操作人：" + inspectionTaskFlowBean.be_patrol_user_name);
            tv_person_step5.setText("操作人：" + inspectionTaskFlowBean.rectification_user_name);
            tv_person_step6.setText("操作人：" + inspectionTaskFlowBean.confirm_rectification_user_name);
            iv_step6.setVisibility(View.VISIBLE);
        }else if ("7".equals(inspectionTaskFlowBean.status)){
            tv_person_step2.setText("操作人：" + inspectionTaskFlowBean.check_user_name);
            tv_person_step3.setText("操作人：" + inspectionTaskFlowBean.create_user_name);
            tv_person_step4.setText("操作人：" + inspectionTaskFlowBean.be_patrol_user_name);
            tv_person_step5.setText("操作人：" + inspectionTaskFlowBean.rectification_user_name);
            tv_person_step6.setText("操作人：" + inspectionTaskFlowBean.confirm_rectification_user_name);
            tv_person_step7.setText("操作人：" + inspectionTaskFlowBean.recheck_user_name);
            iv_step7.setVisibility(View.VISIBLE);
        }else if ("8".equals(inspectionTaskFlowBean.status)){
            tv_person_step2.setText("操作人：" + inspectionTaskFlowBean.check_user_name);
            tv_person_step3.setText("操作人：" + inspectionTaskFlowBean.create_user_name);
            tv_person_step4.setText("操作人：" + inspectionTaskFlowBean.be_patrol_user_name);
            tv_person_step5.setText("操作人：" + inspectionTaskFlowBean.rectification_user_name);
            tv_person_step6.setText("操作人：" + inspectionTaskFlowBean.confirm_rectification_user_name);
            tv_person_step7.setText("操作人：" + inspectionTaskFlowBean.recheck_user_name);
            iv_step8.setVisibility(View.VISIBLE);
        }
    }
}
