/*
 * Shows a form for declaring a cost against a change task, decides from intent extras whether the
 * form is new, awaiting review or being redeclared after a rejection, and submits the entered
 * cost. Each time the screen resumes, getDatas fetches the task and stores it in task. On success
 * it calls getMainTask, which loads the main task and overrides the applicant from it. Then
 * initDatas picks the page mode and enables or disables controls, and initPage fills the fields
 * and attachment list from task. The declare button runs checkLegal and then a JSON PUT. Server
 * code 200 returns RESULT_OK and closes the screen.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.BqqRejectDeclareResult;
import com.mellania.ejianli.bean.ChangeDetailInfo;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.GetBqqTaskTwoInfo;
import com.mellania.ejianli.ui.BaseActivity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BqqBuilderUnitConstructCostDeclareActivity extends BaseActivity {

    private Button bt_declare;
    private String bqq_task_id;
    private EditText et_cost_name;
    private EditText et_cost;
    private EditText et_remark;
    /**
     * Passed in by the caller and never changed here; together with rejectDeclare it selects
     * pageType in initDatas.
     */
    private boolean isDeclared = false;
    /**
     * Non-null only when the caller passed a rejected declaration; its presence turns a declared
     * task into the redeclare page and supplies the rejected time, amount and reason.
     */
    private BqqRejectDeclareResult.Declare rejectDeclare;
    private LinearLayout ll_reject_record;
    private TextView tv_declare_time;
    private TextView tv_declare_cost;
    private EditText et_reject_reason;
    private String applicant;
    private String applicant_unit_id;
    private ImageButton ib_communicate;
    private String project_group_id;
    private Button bt_look_all;
    private ChangeDetailInfo changeDetailInfo;
    private String bqq_task_name;
    private final int PAGE_UNDECLARE = 1;
    private final int PAGE_DECLARED_DETAILS = 2;
    private final int PAGE_REDECLARED = 3;
    /**
     * Starts as the undeclared page and is recomputed by initDatas on every successful load,
     * before initPage reads it.
     */
    private int pageType = PAGE_UNDECLARE;
    private final int TO_COPY_FUJIAN = 0;
    private FujianView fv;
    /**
     * Request code passed to startActivityForResult when the child task list is opened from the
     * right-hand title action.
     */
    private final int TO_CHILD_TASK = 1;
    /**
     * Only controls whether the button that opens the full change details is shown.
     */
    private boolean isMyTask = false;
    private String bqq_main_task_id;
    private String userId;
    /**
     * Null until the first task request succeeds; initPage dereferences it, so initPage must only
     * run after getDatas has stored it.
     */
    private GetBqqTaskTwoInfo.Task task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before bindViews looks up views; network loading starts later in
        // onResume, so views and intent fields are ready by then.
        setViewTitleAndLoad(R.layout.bqq_urgency_builder_unit_consturct_cost_declare);
        fetchIntent();
        bindViews();
        bindListeners();
    }

    /**
     * 接受传递的数据
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        bqq_task_id = intent.getStringExtra("bqq_task_id");
        isDeclared = intent.getBooleanExtra("isDeclared", false);
        rejectDeclare = (BqqRejectDeclareResult.Declare) intent.getSerializableExtra("rejectDeclare");
        applicant = intent.getStringExtra("applicant");
        applicant_unit_id = intent.getStringExtra("applicant_unit_id");
        bqq_task_name = intent.getStringExtra("bqq_task_name");
        isMyTask = intent.getBooleanExtra("isMyTask", false);
        bqq_main_task_id = intent.getStringExtra("bqq_main_task_id");
    }

    /**
     * Second step of loading. It runs only from getDatas' success path and finishes by calling
     * initDatas and then initPage.
     */
    private void getMainTask() {

        String url = ConstantUtils.getBqqMainTask + "/" + bqq_main_task_id;
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // Limits cached GET responses to one second, so the reload on each resume sees fresh
        // server state.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
                ToastUtils.shortgmsg(context, "没有数据,请检查网络");
                Log.i("getBqqMainTaskF", arg1.toString());
            }




            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag",arg0.result);
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    // The server wraps its payload as a JSON string in msg; only errcode "200" is
                    // parsed into ChangeDetailInfo.
                    if (errcode.equals("200")) {
                        changeDetailInfo = JsonUtils.ToGson(msg,
                                ChangeDetailInfo.class);

                        // With no main task neither initDatas nor initPage runs, although
                        // loadSuccess has already been called, so the form keeps whatever state it
                        // had.
                        if (changeDetailInfo.mainTask != null) {
                            int size = changeDetailInfo.mainTask.tasks.size();
                            // Overrides the intent's applicant with the last task that has a
                            // non-null applicant; for tasks with applicants [A, null, B],
                            // applicant ends as B and applicant_unit_id as B's unit.
                            for (int i = 0; i < size; i++) {
                                if (changeDetailInfo.mainTask.tasks.get(i).applicant != null) {
                                    applicant = changeDetailInfo.mainTask.tasks
                                            .get(i).applicant;
                                    applicant_unit_id = changeDetailInfo.mainTask.tasks
                                            .get(i).applicant_unit_id;

                                }
                            }

                            // initDatas must come first because initPage reads the pageType it
                            // sets.
                            initDatas();
                            initPage();
                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, "没有数据,请检查网络");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    /**
     * 初始化数据，用于判断当前页面处于什么状态：未申报、已申报或重新申报
     */
    private void initDatas() {
        // Read here only so the details button can pass it on to the change details screen.
        project_group_id = SpUtils.getInstance(context).getString(
                "project_group_id", "");
         /**
         * 如果是我自己的任务，查看详情按钮可见，否则不可见
         */
        if (isMyTask == true) {
            bt_look_all.setVisibility(View.VISIBLE);
        } else {
            bt_look_all.setVisibility(View.GONE);
        }
        // Defaults to an empty string so the equals calls against applicant below cannot fail on a
        // missing stored id.
        userId = SpUtils.getInstance(context).getString("user_id", "");
        // isDeclared false gives the undeclared page; true gives the redeclare page if a rejected
        // declaration was passed, otherwise the read-only pending page.
        if (isDeclared) {// 已申报
            if (rejectDeclare != null) {// 存在驳回信息
                pageType = PAGE_REDECLARED;
            } else {// 不存在驳回信息，没有被驳回过
                pageType = PAGE_DECLARED_DETAILS;
            }
        } else {// 未申报
            pageType = PAGE_UNDECLARE;

        }
        if (pageType == PAGE_UNDECLARE) {// 申报（申报前输入信息）
            setBaseTitle("费用申报");


            // The applicant always gets the child task action; other users get a blank label when
            // their stored unit type is 1, 7 or 8.
            if (userId.equals(applicant)) {
                setRight2Text("子任务");
            } else {
                int unit_type = Integer.parseInt(SpUtils.getInstance(context)
                        .get("unit_type", ""));
                if (unit_type == 1 || unit_type == 7 || unit_type == 8) {

                    setRight2Text("");
                } else {
                    setRight2Text("子任务");
                }
            }
            ll_reject_record.setVisibility(View.GONE);

            // Only the applicant may submit. For anyone else, the button stops responding to
            // clicks, turns grey, and all three inputs are disabled.
            if (userId.equals(applicant)) {
                bt_declare.setClickable(true);
                setRight2Text("子任务");
            } else {
                bt_declare.setClickable(false);
                bt_declare.setBackgroundColor(getResources().getColor(
                        R.color.bt_gray));
                et_cost.setEnabled(false);
                et_cost_name.setEnabled(false);
                et_remark.setEnabled(false);

            }

            bt_declare.setText("申报");
        } else if (pageType == PAGE_DECLARED_DETAILS) {//申报进程中，待审核
            setBaseTitle("费用申报");
            setRight2Text("子任务");
            ll_reject_record.setVisibility(View.GONE);
            bt_declare.setBackgroundColor(getResources().getColor(
                    R.color.bt_gray));
            bt_declare.setText("审核中...");
            bt_declare.setClickable(false);

        } else if (pageType == PAGE_REDECLARED) {//重新申报，显示上次被驳回的申报记录
            setBaseTitle("费用重新申报");
            ll_reject_record.setVisibility(View.VISIBLE);
            bt_declare.setClickable(true);
            bt_declare.setText("申报");
            tv_declare_time.setText(TimeTools
                    .parseTimeYmd(rejectDeclare.apply_time));
            tv_declare_cost.setText(rejectDeclare.apply_money + " 元");
            et_reject_reason.setText("驳回原因:" + rejectDeclare.result);

        }

    }

    /**
     * Opens the child task list for this task with the current applicant, which may already be the
     * one taken from the main task.
     */
    @Override
    public void onRight2Click() {

        Intent intent = new Intent(context,
                BqqBuilderUnitConstructCostChildTaskListActivity.class);
        intent.putExtra("bqq_task_id", bqq_task_id);
        intent.putExtra("applicant_unit_id", applicant_unit_id);
        intent.putExtra("applicant", applicant);
        intent.putExtra("bqq_task_name", bqq_task_name);
        startActivityForResult(intent, TO_CHILD_TASK);
        super.onRight2Click();
    }

    /**
     * 点击顶部驳回记录
     */
    @Override
    public void onRight1Click() {

        super.onRight1Click();
        Intent intent = new Intent(context,
                BqqBuilderUnitConstructCostRejectListActivity.class);
        intent.putExtra("bqq_task_id", bqq_task_id);
        intent.putExtra("applicant_unit_id", applicant_unit_id);
        intent.putExtra("bqq_task_name", bqq_task_name);
        intent.putExtra("applicant", applicant);
        intent.putExtra("bqq_main_task_id", bqq_main_task_id);
        startActivity(intent);
        BqqBuilderUnitConstructCostDeclareActivity.this.finish();

    }

    private void bindListeners() {
        // Opens the full change details for the main task; the button is hidden unless isMyTask
        // was passed as true.
        bt_look_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        ChangeDetailsActivity.class);
                intent.putExtra("bqq_main_task_id", bqq_main_task_id);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("bqq_task_name", bqq_task_name);
                startActivity(intent);
            }
        });
        bt_declare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                declare();
            }
        });
        // Does nothing until the main task has loaded. The applicant messages the main task's
        // sponsor, and any other user messages the applicant.
        ib_communicate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userId == null || changeDetailInfo == null
                        || changeDetailInfo.mainTask == null) {
                    return;
                }
                if (userId.equals(applicant)) {
                    SendMessageUtil.sendTaskTitle(context, bqq_task_name,
                            changeDetailInfo.mainTask.sponsor_id);
                } else {

                    SendMessageUtil.sendTaskTitle(context, bqq_task_name,
                            applicant);
                }

            }
        });

    }

    /**
     * Does nothing unless all three fields are filled; otherwise it shows a modal progress dialog
     * that is dismissed on every response path.
     */
    private void declare() {
        if (checkLegal()) {
            final Dialog dialog = Util.createProgressDialog(context, "正在申报...");
            dialog.show();
            String token = SpUtils.getInstance(this).get("token", null);
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            Gson gson = new Gson();
            // Values are sent trimmed and as strings, including apply_money, in a JSON body.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("bqq_task_id", bqq_task_id);
            map.put("apply_money", et_cost.getText().toString().trim());
            map.put("apply_cost_name", et_cost_name.getText().toString()
                    .trim());
            map.put("apply_comment", et_remark.getText().toString().trim());
            // If building the body fails, the exception is only printed and the PUT is still sent.
            try {
                params.setBodyEntity(new StringEntity(
                        gson.toJson(map), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.applyBqqCost,
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            dialog.dismiss();
                            ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {

                            try {
                                JSONObject jsonObject = new JSONObject(
                                        arg0.result);
                                String errcode = jsonObject.getString("errcode");
                                String msg = jsonObject.getString("msg");

                                dialog.dismiss();
                                UtilLog.e("tag", arg0.result);
                                // Code 200 means the declaration was accepted: the caller receives
                                // RESULT_OK and this screen closes; any other code shows the
                                // server's msg.
                                if (Integer.parseInt(errcode) == 200) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.shortgmsg(context, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dialog.dismiss();
                                ToastUtils.shortgmsg(context, "申报失败，请重试");
                            }

                        }
                    });

        }

    }

    /**
     * First step of every load, triggered from onResume and from the reload action after a
     * failure.
     */
    private void getDatas() {
        String taskUrl;
        loadStart();
        taskUrl = ConstantUtils.getBqqTask + "/" + bqq_task_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(this).get("token", null);
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, taskUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                        Log.i("getBqqTask", arg1.toString());
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.i("getBqqTask", arg0.result.toString());
                        loadSuccess();

                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", msg);
                            if (errcode.equals("200")) {
                                GetBqqTaskTwoInfo taskInfo = JsonUtils
                                        .ToGson(
                                                msg,
                                                GetBqqTaskTwoInfo.class);
                                // Stored before getMainTask is called, because that call's success
                                // path leads to initPage, which reads task.
                                task = taskInfo.task;

                                getMainTask();
                            } else {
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
     * Fills the form from task and rebuilds the attachment list; it relies on pageType having just
     * been set by initDatas.
     */
    private void initPage() {
        // A has_history value of 1 adds the rejection history action to the title bar; other
        // values leave that action as it was.
        if (task.has_history == 1) {
            setRight1Text("驳回记录");
        }
        // Only the pending page shows the submitted name, amount and comment, all locked; the
        // other pages keep what the user typed.
        if (pageType == PAGE_DECLARED_DETAILS) {
            et_cost_name.setText(task.apply_cost_name);
            et_cost_name.setEnabled(false);
            et_cost.setText(task.apply_money);
            et_cost.setEnabled(false);

            et_remark.setText(task.apply_comment);
            et_remark.setEnabled(false);
        }

        // Cleared first because this runs on every resume, and appending again would duplicate
        // entries.
        fujianFileList.clear();
        // Task files are added before apply files, so the view lists them in that order.
        if (task.files != null && task.files.size() > 0) {
            for (GetBqqTaskTwoInfo.Task.File file : task.files) {
                FujianFile f = new FujianFile();
                f.bqq_task_mime_id = file.bqq_task_mime_id;
                f.bqq_task_id = file.bqq_task_id;
                f.name = file.name;
                f.insert_time = file.insert_time;
                f.user_id = file.bqq_task_mime_id;
                f.mime = file.mime;
                f.type = file.type;
                fujianFileList.add(f);
            }
        }
        if (task.applyFiles != null && task.applyFiles.size() > 0) {
            for (GetBqqTaskTwoInfo.Task.ApplyFile file : task.applyFiles) {
                FujianFile f = new FujianFile();
                f.bqq_task_mime_id = file.bqq_task_mime_id;
                f.bqq_task_id = file.bqq_task_id;
                f.name = file.name;
                f.insert_time = file.insert_time;
                f.user_id = file.bqq_task_mime_id;
                f.mime = file.mime;
                f.type = file.type;
                fujianFileList.add(f);
            }
        }


        // Only mime type and name of each attachment reach the view.
        List<DefineFile> mList = new ArrayList<>();
        if (Util.isListNotNull(fujianFileList)){
            for (FujianFile fileperson:fujianFileList
                    ) {
                DefineFile df = new DefineFile();
                df.mime = fileperson.mime;
                df.name= fileperson.name;
                mList.add(df);
            }
        }

        fv.setData(this, mList, false,false,0);
    }


    /**
     * Checks name, amount and remark in that order, shows a toast for the first empty one and
     * returns true only when all three have text.
     */
    private boolean checkLegal() {
        boolean flag = false;
        if (StringUtil.isNullOrEmpty(et_cost_name.getText().toString())) {
            ToastUtils.shortgmsg(context, "费用名称不能为空");
        } else if (StringUtil.isNullOrEmpty(et_cost.getText().toString())) {
            ToastUtils.shortgmsg(context, "费用金额不能为空");
        } else if (StringUtil.isNullOrEmpty(et_remark.getText().toString())) {
            ToastUtils.shortgmsg(context, "费用备注不能为空");
        } else {
            flag = true;
        }
        return flag;
    }

    private void bindViews() {
        bt_declare = (Button) findViewById(R.id.bt_declare);
        et_cost_name = (EditText) findViewById(R.id.et_cost_name);
        et_cost = (EditText) findViewById(R.id.et_cost);
        et_remark = (EditText) findViewById(R.id.et_remark);
        ll_reject_record = (LinearLayout) findViewById(R.id.ll_reject_record);
        tv_declare_time = (TextView) findViewById(R.id.tv_declare_time);
        tv_declare_cost = (TextView) findViewById(R.id.tv_declare_cost);
        et_reject_reason = (EditText) findViewById(R.id.et_reject_reason);
        ib_communicate = (ImageButton) findViewById(R.id.ib_communicate);
        bt_look_all = (Button) findViewById(R.id.bt_look_all);
        fv = (FujianView) findViewById(R.id.fv);
    }

    /**
     * Reloads on every return to the foreground, such as coming back from the child task list, so
     * the page mode and fields reflect the server.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDatas();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    /**
     * Rebuilt from task by initPage on each load, then converted to DefineFile entries for the
     * attachment view.
     */
    List<FujianFile> fujianFileList = new ArrayList<FujianFile>();

    /**
     * Holds one attachment's fields copied from the task response; initPage fills all but the
     * three sign fields.
     */
    class FujianFile implements Serializable {

        public String bqq_task_id;
        public String bqq_task_mime_id;
        public String mime;
        public String name;
        public String insert_time;
        public String user_id;
        public String sign2;
        public String sign1;
        public String sign3;
        public int type;
    }

}
