/*
 * Shows one child task assignment and lets the executor save or submit a tracking note, and lets
 * the applicant change which attachments are checked. onCreate first reads the intent extras and
 * binds views and listeners, then getDatas fetches the record by bqq_task_user_id. On success it
 * parses the record into details, and initPage fills the views and decides which panels the
 * current user sees. The shared details field is read by the communicate, copy and reject-reason
 * handlers, so those work only after the load has succeeded. The save, submit and copy actions
 * each send a PUT, and on a 200 reply they finish with RESULT_OK.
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务执行详情
 */
public class BqqBuilderUnitConstructCostChildTaskDetailsActivity extends BaseActivity {


    private LinearLayout ll_excuter_result;
    private TextView tv_title;
    private TextView tv_excuter_name;
    private TextView tv_excuter_leve;
    private EditText et_excuter_suggestion_result;
    private TextView tv_task_assign_time;
    private TextView tv_assign_state;
    private LinearLayout ll_excuter_input_content;
    private EditText et_suggestion;
    private LinearLayout ll_operate;
    private Button bt_save;
    private Button bt_submit;
    private ImageButton ib_communicate;
    private EditText et_task_des;
    private TextView tv_assiner_name;
    private TextView tv_assign_time;
    private TextView tv_assign_urgency_state;
    private String bqq_task_name;
    /**
     * Key of the task-user record: it forms the GET path in getDatas and is the first field of
     * both PUT bodies.
     */
    private String bqq_task_user_id;
    /**
     * Stays null until getDatas parses a 200 reply; initPage, the listeners and onRight1Click all
     * dereference it.
     */
    private BqqExcuteTaskDetails details;
    /**
     * Read from preferences with a default of "", then compared against applicant and
     * details.executor_id to pick the layout, and against the assigner id to pick the message
     * recipient.
     */
    private String userId;
    private String project_group_id;
    /**
     * When this extra is present, bt_look_all is shown and passes it on to ChangeDetailsActivity.
     */
    private String bqq_main_task_id;
    private Button bt_look_all;
    private String applicant;
    /**
     * Shared by confirmCopy and submit: each call replaces it with a new progress dialog, and the
     * callbacks dismiss whichever dialog is current.
     */
    private Dialog dialog;

    private FujianView fv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: fetchIntent must run before initDatas, which checks bqq_main_task_id,
        // and before getDatas, which needs bqq_task_user_id. bindViews must also precede
        // bindListeners and initDatas, because both touch the bound views.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.bqq_urgency_task_excute_details);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }

    /**
     * An extra that is absent leaves its field null, and the later null-or-empty checks treat that
     * the same as an empty value.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        bqq_task_user_id = intent.getStringExtra("bqq_task_user_id");
        applicant = intent.getStringExtra("applicant");
        bqq_task_name = intent.getStringExtra("bqq_task_name");
        bqq_main_task_id = intent.getStringExtra("bqq_main_task_id");
    }

    /**
     * Besides the title, this loads userId and project_group_id from preferences and toggles the
     * "look all" button on whether a main task id came in.
     */
    private void initDatas() {
        setBaseTitle("执行详情");
        userId = SpUtils.getInstance(context).getString("user_id", "");
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

        if (!StringUtil.isNullOrEmpty(bqq_main_task_id)) {
            bt_look_all.setVisibility(View.VISIBLE);
        } else {
            bt_look_all.setVisibility(View.GONE);
        }
    }


    private void bindListeners() {

        bt_look_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the full change details for the parent task, passing the main task id,
                // project group and task name.
                Intent intent = new Intent(context, ChangeDetailsActivity.class);
                intent.putExtra("bqq_main_task_id", bqq_main_task_id);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("bqq_task_name", bqq_task_name);
                startActivity(intent);
            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Save and submit both refuse an empty tracking note, and they differ only in the
                // is_finish flag that submit sends.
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

        fv.setCopyListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collects the ids of the files currently selected in the attachment view. If
                // nothing is selected the list stays empty, so confirmCopy reports every file the
                // server had checked as unchecked.
                List<String> currentSelectIdList = new ArrayList<>();
                if (Util.isListNotNull(fv.getSelectFileList())) {
                    for (DefineFile file : fv.getSelectFileList()) {
                        currentSelectIdList.add(file.fileId);
                    }
                }
                confirmCopy(currentSelectIdList);
            }


        });
        ib_communicate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the current user is the assigner, the message goes to the executor; anyone
                // else messages the assigner.
                if (details.assigner.user_id.equals("" + userId)) {
                    SendMessageUtil.sendTaskTitle(context, bqq_task_name, details.executor_id);
                } else {
                    SendMessageUtil.sendTaskTitle(context, bqq_task_name, details.assigner.user_id);
                }
            }
        });
    }


    /**
     * Sends the server only the difference between the checked flags it reported and the user's
     * current selection, then closes on success.
     */
    private void confirmCopy(List<String> currentSelectIdList) {
        dialog = Util.createProgressDialog(context, "正在拷贝...");
        dialog.show();

        String token = SpUtils.getInstance(this).get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        Map<String, Object> map = new HashMap<>();
        map.put("bqq_task_user_id", bqq_task_user_id);

        List<String> oldSelectIdList = new ArrayList<>();
        // The server's view of the selection is every file whose checked flag is 1.
        for (BqqExcuteTaskDetails.File file : details.files) {
            if (file.checked == 1) {
                oldSelectIdList.add(file.bqq_task_mime_id);
            }
        }

        // Only send files whose selection state changed
        List<Integer> checkedIdList = new ArrayList<>();
        List<Integer> uncheckedIdList = new ArrayList<>();
        // Worked example: files 5, 6 and 7 with 5 and 6 checked on the server, and the user now
        // selects 6 and 7. File 7 goes to checkMimes, 5 goes to uncheckMimes, and 6 is left out.
        // The ids must be numeric strings, since Integer.parseInt throws on anything else.
        for (BqqExcuteTaskDetails.File file : details.files) {
            if (currentSelectIdList.contains(file.bqq_task_mime_id)) {
                if (!oldSelectIdList.contains(file.bqq_task_mime_id)) {
                    checkedIdList.add(Integer.parseInt(file.bqq_task_mime_id));
                }
            } else {
                if (oldSelectIdList.contains(file.bqq_task_mime_id)) {
                    uncheckedIdList.add(Integer.parseInt(file.bqq_task_mime_id));
                }
            }
        }
        UtilLog.e("tag", checkedIdList.toString() + "--" + uncheckedIdList);
        map.put("checkMimes", checkedIdList);
        map.put("uncheckMimes", uncheckedIdList);
        Gson gson = new Gson();
        try {
            // The body is the map as JSON, for example bqq_task_user_id plus checkMimes [7] and
            // uncheckMimes [5], encoded as UTF-8.
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e) {
        }

        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.checkBqqCostApplyMimes, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();

                        ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // errcode arrives as a string and is compared numerically with 200. On
                        // success the activity returns RESULT_OK and closes; otherwise the
                        // server's msg is shown as a toast.
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", responseInfo.result);
                            if (Integer.parseInt(errcode) == 200) {
                                // "200" : 成功
                                setResult(RESULT_OK);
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


    /**
     * isSave true sends is_finish "0" so the task stays in progress, while false sends "1" to mark
     * it finished; the progress text changes to match.
     */
    private void submit(boolean isSave) {

        if (isSave) {
            dialog = Util.createProgressDialog(context, "正在保存...");

        } else {
            dialog = Util.createProgressDialog(context, "正在提交...");
        }

        dialog.show();

        String token = SpUtils.getInstance(this).get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        Map<String, String> map = new HashMap<>();
        map.put("bqq_task_user_id", bqq_task_user_id);
        // The note text is sent as it is typed and is not trimmed; the click handlers have already
        // rejected an empty note.
        map.put("content", et_suggestion.getText().toString());

        if (isSave) {
            map.put("is_finish", "0");

        } else {
            map.put("is_finish", "1");
        }
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e) {
        }

        // The same success and failure handling as confirmCopy, but aimed at the execute endpoint.
        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.executeBqqTaskUser, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();

                        ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", responseInfo.result);
                            if (Integer.parseInt(errcode) == 200) {
                                // "200" : 成功
                                setResult(RESULT_OK);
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

    /**
     * Every later method assumes these lookups have succeeded, which needs the layout set in
     * onCreate to contain all these ids.
     */
    private void bindViews() {
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_save = (Button) findViewById(R.id.bt_save);
        ll_excuter_result = (LinearLayout) findViewById(R.id.ll_excuter_result);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_excuter_name = (TextView) findViewById(R.id.tv_excuter_name);
        tv_excuter_leve = (TextView) findViewById(R.id.tv_excuter_leve);
        et_excuter_suggestion_result = (EditText) findViewById(R.id.et_excuter_suggestion_result);
        tv_task_assign_time = (TextView) findViewById(R.id.tv_task_assign_time);
        tv_assign_state = (TextView) findViewById(R.id.tv_assign_state);
        ll_excuter_input_content = (LinearLayout) findViewById(R.id.ll_excuter_input_content);
        et_suggestion = (EditText) findViewById(R.id.et_suggestion);
        ll_operate = (LinearLayout) findViewById(R.id.ll_operate);
        tv_assign_time = (TextView) findViewById(R.id.tv_assign_time);
        tv_assign_urgency_state = (TextView) findViewById(R.id.tv_assign_urgency_state);
        tv_assiner_name = (TextView) findViewById(R.id.tv_assiner_name);
        et_task_des = (EditText) findViewById(R.id.et_task_des);
        ib_communicate = (ImageButton) findViewById(R.id.ib_communicate);
        bt_look_all = (Button) findViewById(R.id.bt_look_all);
        fv = (FujianView) findViewById(R.id.fv);

    }


    /**
     * Loads the record with a GET to getBqqTaskUser followed by "/" and the id, and drives the
     * base loading state. loadStart runs before the request, and loadSuccess runs only on a 200
     * reply. A network failure, a non-200 code or malformed JSON all end in loadNonet, from which
     * onReloadClick retries.
     */
    private void getDatas() {

        String token = SpUtils.getInstance(this).get("token", null);
        loadStart();

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getBqqTaskUser + "/" + bqq_task_user_id, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loadNonet();

                        ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", responseInfo.result);
                            if (Integer.parseInt(errcode) == 200) {
                                // 200 : 成功
                                String result = responseInfo.result;
                                loadSuccess();

                                // On success msg carries the payload rather than a message: it is
                                // re-parsed as JSON, and its taskUser entry is mapped onto
                                // BqqExcuteTaskDetails.
                                JSONObject msgObject = new JSONObject(msg);
                                details = JsonUtils.ToGson(msgObject.getString("taskUser"), BqqExcuteTaskDetails.class);
                                initPage();
                            } else {
                                loadNonet();
                                ToastUtils.shortgmsg(context, msg);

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
        Intent intent = new Intent(context, BaseEditActivity.class);
        intent.putExtra("title", "驳回的原因");
        intent.putExtra("content", details.reject_reason);
        startActivity(intent);
    }

    /**
     * Fills every view from details and then sets panel visibility by role. It is called only
     * after a successful load.
     */
    private void initPage() {
        if (!StringUtil.isNullOrEmpty(details.reject_reason)) {
            setRight1Text("驳回原因");
        }

        // The urgency label shows only for critical equal to 1; any other value hides it.
        if (details.critical == 1) {
            tv_assign_urgency_state.setVisibility(View.VISIBLE);
        } else {
            tv_assign_urgency_state.setVisibility(View.GONE);
        }
        tv_assiner_name.setText(details.assigner.user_name);
        et_task_des.setText("任务描述:" + details.assign_desc);
        tv_excuter_name.setText(details.executor_name);
        tv_excuter_leve.setText(details.executor_title);

        // Both time views show the same formatted assign_time, and they keep their layout text
        // when the field is empty.
        if (!StringUtil.isNullOrEmpty(details.assign_time)) {
            tv_task_assign_time.setText(TimeTools.parseTimeYmd(details.assign_time));
            tv_assign_time.setText(TimeTools.parseTimeYmd(details.assign_time));
        }

        // is_finish 0 is shown as in progress and 1 as finished, and any other value is shown as
        // rejected.
        if (details.is_finish == 0) {
            tv_assign_state.setText("执行中");
        } else if (details.is_finish == 1) {
            tv_assign_state.setText("已完成");
        } else {
            tv_assign_state.setText("驳回");
        }

        // Converts the server file entries into DefineFile items for the attachment view, with
        // isSelect true exactly when checked is 1 and the file id taken from bqq_task_mime_id.
        List<DefineFile> fileList = new ArrayList<>();
        if (Util.isListNotNull(details.files)) {
            for (BqqExcuteTaskDetails.File file : details.files) {
                DefineFile defineFile = new DefineFile();
                defineFile.mime = file.mime;
                defineFile.name = file.name;
                defineFile.fileId = file.bqq_task_mime_id;
                if (file.checked == 1) {
                    defineFile.isSelect = true;
                } else {
                    defineFile.isSelect = false;
                }
                fileList.add(defineFile);
            }
        }

        // The third argument to setData is true only when the current user is the applicant and at
        // least one file exists.
        if (userId.equals(applicant) && Util.isListNotNull(fileList)) {
            fv.setData(this, fileList, true, false, 0);
        } else {
            fv.setData(this, fileList, false, false, 0);
        }
        // The input box is prefilled with the stored content, so a note saved earlier with
        // is_finish 0 can be edited and submitted later.
        et_suggestion.setText(details.content);
        if (!StringUtil.isNullOrEmpty(details.content)) {
            et_excuter_suggestion_result.setText(details.content);
        } else {
            et_excuter_suggestion_result.setText("执行人没有提交意见");
        }


        // The executor gets the editable note and the save and submit buttons. Everyone else gets
        // the read-only result panel instead.
        if (userId.equals(details.executor_id)) {
            ll_excuter_result.setVisibility(View.GONE);
            ll_excuter_input_content.setVisibility(View.VISIBLE);
            ll_operate.setVisibility(View.VISIBLE);
        } else {
            if (details.is_finish == 0) {
                ll_excuter_result.setVisibility(View.VISIBLE);
                ll_excuter_input_content.setVisibility(View.GONE);
                ll_operate.setVisibility(View.GONE);
                // While the task is still running, the placeholder replaces whatever text was set
                // above and is centred.
                et_excuter_suggestion_result.setGravity(Gravity.CENTER);
                et_excuter_suggestion_result.setEnabled(false);
                et_excuter_suggestion_result.setText("执行中...");
            } else {
                ll_excuter_result.setVisibility(View.VISIBLE);
                ll_excuter_input_content.setVisibility(View.GONE);
                ll_operate.setVisibility(View.GONE);

                // For a finished or rejected task, the read-only panel keeps the executor's
                // content, or the "no opinion" text, aligned to the top.
                et_excuter_suggestion_result.setGravity(Gravity.TOP);
                et_excuter_suggestion_result.setEnabled(false);
            }
        }


    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

}
