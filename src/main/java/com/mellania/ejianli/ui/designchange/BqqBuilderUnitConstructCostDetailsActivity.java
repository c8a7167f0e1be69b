/*
 * Shows one assigned cost-declaration task record and lets its executor save or submit a tracking
 * note. onCreate reads the record id and task name from the intent, binds views and listeners, and
 * reads the current user id; getDatas then GETs the record with the stored token, parses it into
 * details, and initPage fills the labels and the two attachment views. initPage also picks which
 * panels are shown, based on whether the current user is the executor and on the record's is_end
 * and is_finish flags. Save and submit both PUT the note, differing only in is_finish, and close
 * the screen with RESULT_OK when the server answers errcode 200.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.BqqExcuteTaskDetails;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseEditActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.FujianView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BqqBuilderUnitConstructCostDetailsActivity extends BaseActivity {


    private EditText et_excuter_suggestion_result;
    private FujianView fv, fv_task;
    private EditText et_suggestion;
    private TextView tv_declarerfang;
    private TextView tv_cost_name;
    private TextView tv_declare_cost;
    private TextView tv_remark;
    private ImageButton ib_communicate;
    private LinearLayout ll_operate;
    private LinearLayout ll_excuter_result, ll_excuter_input_content;
    private String userId;
    /**
     * Record id from the intent. It forms the last path segment of the GET URL and is sent as a
     * field of the PUT body.
     */
    private String bqq_task_user_id;
    private Button bt_submit;
    private Button bt_save;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_excute_time_tag;
    private String bqq_task_name;
    /**
     * Stays null until getDatas gets errcode 200. The communicate button checks for null, and
     * initPage and onRight1Click read it only after that load.
     */
    private BqqExcuteTaskDetails details;
    /**
     * A new progress dialog is made on each save or submit. Both the failure and the success
     * callback dismiss it before any toast or finish.
     */
    private Dialog dialog;
    private TextView tv_finish_time;
    private TextView tv_excuter_name;
    private TextView tv_excuter_leve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.bqq_builder_unit_consturct_cost_details);
        // Must run before getDatas, because bqq_task_user_id is read there to build the request
        // URL.
        fetchIntent();
        bindViews();
        // Runs after bindViews, because the listeners are set on the button fields that bindViews
        // assigns.
        bindListeners();
        initDatas();
        getDatas();
    }

    /**
     * 方法描述： 获取传递的参数
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        bqq_task_user_id = intent.getStringExtra("bqq_task_user_id");
        bqq_task_name = intent.getStringExtra("bqq_task_name");
    }

    private void initDatas() {
        setBaseTitle("执行详情");
        // The empty default keeps userId non-null, so the equals calls on it in initPage and on
        // the communicate button work even with no stored user.
        userId = SpUtils.getInstance(context).getString("user_id", "");

    }

    private void bindListeners() {
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save and submit share this check, so an empty note never reaches submit.
                if (StringUtil.isNullOrEmpty(et_suggestion.getText().toString())) {
                    ToastUtils.shortgmsg(context, "跟踪备注不能为空");
                } else {
                    submit(false);
                }
            }
        });
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNullOrEmpty(et_suggestion.getText().toString())) {
                    ToastUtils.shortgmsg(context, "跟踪备注不能为空");
                } else {
                    submit(true);
                }

            }
        });

        ib_communicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (details == null) {
                    return;
                }
                // The message goes to the other party. When the current user is the assigner it
                // goes to the executor; otherwise, for example for the executor, it goes to the
                // assigner.
                if (details.assigner.user_id.equals("" + userId)) {
                    SendMessageUtil.sendTaskTitle(context, bqq_task_name, details.executor_id);
                } else {
                    SendMessageUtil.sendTaskTitle(context, bqq_task_name, details.assigner.user_id);
                }
            }
        });
    }

    /**
     * 方法描述：提交调用接口
     */
    private void submit(boolean isSave) {
        // isSave only changes the dialog text and the is_finish flag below; the endpoint and the
        // other fields are the same.
        if (isSave) {
            dialog = Util.createProgressDialog(context, "正在保存...");
        } else {
            dialog = Util.createProgressDialog(context, "正在提交...");
        }
        dialog.show();
        // The token is stored at login and sent as the Authorization header. With none stored, the
        // header value is null.
        String token = SpUtils.getInstance(this).get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> map = new HashMap<>();
        map.put("bqq_task_user_id", bqq_task_user_id);
        map.put("content", et_suggestion.getText().toString());
        // Example: a save sends the record id, the note text and is_finish "0", which keeps the
        // task open; a submit sends "1" instead.
        if (isSave) {//保存
            map.put("is_finish", "0");

        } else {//提交
            map.put("is_finish", "1");
        }

        Gson gson = new Gson();
        try {
            // The map is written as a flat JSON object with UTF-8 encoding, so non-ASCII note text
            // is sent unchanged.
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e) {
        }
        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.executeBqqTaskUser, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                dialog.dismiss();
                Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    // The reply must hold string fields errcode and msg. If either is missing,
                    // getString throws JSONException, which is caught below and shows a generic
                    // failure toast.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(errcode) == 200) {//成功了
                        // Tells the activity that started this one for a result that the update
                        // went through, then closes this screen.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(context, msg, 2000).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "操作失败，请重试", 2000).show();
                }
            }
        });
    }

    private void bindViews() {
        ll_operate = (LinearLayout) findViewById(R.id.ll_operate);
        bt_save = (Button) findViewById(R.id.bt_save);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        tv_declarerfang = (TextView) findViewById(R.id.tv_declarerfang);
        tv_cost_name = (TextView) findViewById(R.id.tv_cost_name);
        tv_declare_cost = (TextView) findViewById(R.id.tv_declare_cost);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        ll_excuter_result = (LinearLayout) findViewById(R.id.ll_excuter_result);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_excuter_suggestion_result = (EditText) findViewById(R.id.et_excuter_suggestion_result);
        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
        tv_excuter_name = (TextView) findViewById(R.id.tv_excuter_name);
        tv_excuter_leve = (TextView) findViewById(R.id.tv_excuter_leve);
        ll_excuter_input_content = (LinearLayout) findViewById(R.id.ll_excuter_input_content);
        et_suggestion = (EditText) findViewById(R.id.et_suggestion);
        ib_communicate = (ImageButton) findViewById(R.id.ib_communicate);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_excute_time_tag = (TextView) findViewById(R.id.tv_excute_time_tag);
        fv = (FujianView) findViewById(R.id.fv);
        fv_task = (FujianView) findViewById(R.id.fv_task);
    }

    /**
     * 方法描述：访问网络获取数据
     */
    private void getDatas() {
        String token = SpUtils.getInstance(this).get("token", null);
        // Puts the screen in its loading state. Each outcome below switches it to success, or to
        // the no-network state with a reload option.
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Example: if getBqqTaskUser is the base path and the id is 42, the GET goes to that path
        // plus "/42".
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getBqqTaskUser + "/" + bqq_task_user_id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                loadNonet();
                Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(errcode) == 200) {//成功了
                        String result = responseInfo.result;
                        loadSuccess();
                        // On success msg is itself a JSON string, so it is parsed again, and its
                        // taskUser field is mapped to BqqExcuteTaskDetails.
                        JSONObject msgObject = new JSONObject(msg);
                        details = JsonUtils.ToGson(msgObject.getString("taskUser"), BqqExcuteTaskDetails.class);
                        // Runs only after details is set, since initPage reads it without a null
                        // check.
                        initPage();
                    } else {
                        loadNonet();
                        Toast.makeText(context, msg, 2000).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Opens the shared edit screen, passing the rejection reason as its content and a fixed
        // title.
        Intent intent = new Intent(context, BaseEditActivity.class);
        intent.putExtra("title", "驳回的原因");
        intent.putExtra("content", details.reject_reason);
        startActivity(intent);
    }

    /**
     * 方法描述；显示页面
     */
    private void initPage() {
        // The right-hand action label is set only when a rejection reason exists. Otherwise no
        // label is set here.
        if (!StringUtil.isNullOrEmpty(details.reject_reason)) {
            setRight1Text("驳回原因");
        }
        tv_declarerfang.setText(details.applicant_unit_name);
        tv_cost_name.setText(details.apply_cost_name);
        // Joining apply_money with "" can give scientific notation. Example: "1.5E7" goes through
        // BigDecimal.toPlainString and becomes "15000000", so the text shows "15000000元". A value
        // such as "1234.5" has no "E" and is shown as it is.
        String moneyAmout = details.apply_money + "";
        if (moneyAmout.contains("E")) {
            BigDecimal bd = new BigDecimal(moneyAmout);
            moneyAmout = bd.toPlainString();
        }
        tv_declare_cost.setText(moneyAmout + "元");
        tv_remark.setText(details.apply_comment);
        tv_excuter_name.setText(details.executor_name);
        tv_excuter_leve.setText(details.executor_title);
        tv_time.setText(TimeTools.parseTimeYmd(details.apply_time));
        // A finished record shows its finish time under a "完成时间" label. Any other is_finish value
        // shows the assign time under "分配时间".
        if (details.is_finish == 1) {
            tv_excute_time_tag.setText("完成时间:");
            tv_finish_time.setText(TimeTools.parseTimeYmd(details.finish_time));
        } else {
            tv_excute_time_tag.setText("分配时间:");
            tv_finish_time.setText(TimeTools.parseTimeYmd(details.assign_time));
        }

        // details.files fill fv_task, and details.taskFiles fill fv; only mime and name are
        // copied. A null or empty source still passes an empty list, so each view always gets
        // data.
        List<DefineFile> taskFileList = new ArrayList<DefineFile>();
        if (Util.isListNotNull(details.files)) {
            for (BqqExcuteTaskDetails.File file : details.files) {
                DefineFile defineFile = new DefineFile();
                defineFile.mime = file.mime;
                defineFile.name = file.name;
                taskFileList.add(defineFile);
            }
        }
        fv_task.setData(this, taskFileList, false, false, 0);
        List<DefineFile> fileList = new ArrayList<DefineFile>();
        if (Util.isListNotNull(details.taskFiles)) {
            for (BqqExcuteTaskDetails.TaskFile file : details.taskFiles) {
                DefineFile defineFile = new DefineFile();
                defineFile.mime = file.mime;
                defineFile.name = file.name;
                fileList.add(defineFile);
            }
        }
        fv.setData(this, fileList, false, false, 0);
        // The saved note is put back in the input, so a saved draft can be edited and sent again.
        // The read-only field gets the same text, or a "no opinion submitted" message when it is
        // empty.
        et_suggestion.setText(details.content);
        if (!StringUtil.isNullOrEmpty(details.content)) {
            et_excuter_suggestion_result.setText(details.content);
        } else {
            et_excuter_suggestion_result.setText("执行人没有提交意见");
        }

        // Only the executor of an open record, meaning is_end and is_finish are both 0, gets the
        // input panel and the save and submit buttons. Every other case shows the disabled result
        // field.
        if (userId.equals(details.executor_id)) {//如果是自己
            if (details.is_end == 0 && details.is_finish == 0) {
                ll_excuter_result.setVisibility(View.GONE);
                ll_excuter_input_content.setVisibility(View.VISIBLE);
                ll_operate.setVisibility(View.VISIBLE);
            } else {
                ll_excuter_result.setVisibility(View.VISIBLE);
                ll_excuter_input_content.setVisibility(View.GONE);
                ll_operate.setVisibility(View.GONE);
                et_excuter_suggestion_result.setGravity(Gravity.TOP);
                et_excuter_suggestion_result.setEnabled(false);
            }
        } else {
            // For other users viewing an open record, "执行中..." is shown centered, replacing the
            // note text set above.
            if (details.is_end == 0 && details.is_finish == 0) {
                ll_excuter_result.setVisibility(View.VISIBLE);
                ll_excuter_input_content.setVisibility(View.GONE);
                ll_operate.setVisibility(View.GONE);
                et_excuter_suggestion_result.setGravity(Gravity.CENTER);
                et_excuter_suggestion_result.setEnabled(false);
                et_excuter_suggestion_result.setText("执行中...");
            } else {
                ll_excuter_result.setVisibility(View.VISIBLE);
                ll_excuter_input_content.setVisibility(View.GONE);
                ll_operate.setVisibility(View.GONE);
                et_excuter_suggestion_result.setGravity(Gravity.TOP);
                et_excuter_suggestion_result.setEnabled(false);
            }
        }
    }

    /**
     * Reload reruns the whole fetch. initPage then rebuilds the page from the new details.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }
}
