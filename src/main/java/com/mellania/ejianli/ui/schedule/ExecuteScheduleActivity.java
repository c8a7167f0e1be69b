package com.mellania.ejianli.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmTaskOfNode;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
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

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 进度计划任务详情：调用方传 sm_task_id、sm_task_user_id、type、status、rang，
 * 按 sm_task_id 取任务（getSmTaskOfNode）显示任务、进度、节点、指派人、要求完成时间、执行人、结果和上传的文件，点文件看图。
 */
public class ExecuteScheduleActivity extends BaseActivity {

    private LinearLayout ll_execute_schedule_content;
    private String sm_task_id;
    private String sm_task_user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_execute_schedule);
        fetchIntent();
        bindViews();
        setBaseTitle("任务详情");
        getData();
    }

    private void fetchIntent() {
        sm_task_id = getIntent().getStringExtra("sm_task_id");
        sm_task_user_id = getIntent().getStringExtra("sm_task_user_id");
    }

    private void bindViews() {
        ll_execute_schedule_content = (LinearLayout) findViewById(R.id.ll_execute_schedule_content);
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.base_url_host + "/getSmTaskOfNode";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("sm_task_id", sm_task_id);
        if (!StringUtil.isNullOrEmpty(sm_task_user_id)) {
            params.addQueryStringParameter("sm_task_user_id", sm_task_user_id);
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        GetSmTaskOfNode task = JsonUtils.ToGson(msg, GetSmTaskOfNode.class);
                        if (task == null) {
                            loadNoData();
                        } else {
                            loadSuccess();
                            initPage(task);
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });
    }

    private void initPage(GetSmTaskOfNode task) {
        ll_execute_schedule_content.removeAllViews();
        addRow("任务名称", task.task_name);
        addRow("进度计划", task.file_name);
        addRow("节点", task.node_name);
        addRow("问题分析", task.analyze_name);
        addRow("指派人", task.assign_user_name);
        addRow("要求完成时间", StringUtil.isNullOrEmpty(task.expect_end_time) ? "" : TimeTools.parseTimeYmd(task.expect_end_time));
        addRow("执行人", StringUtil.isNullOrEmpty(task.excute_user_name) ? task.users : task.excute_user_name);
        addRow("简述", task.notes);
        addRow("执行结果", task.result);
        addRow("状态", "1".equals(task.is_end) ? "已结束" : "进行中");
        final ArrayList<String> imgPath = new ArrayList<String>();
        if (task.MobileMimes != null) {
            for (GetSmTaskOfNode.MobileMime mime : task.MobileMimes) {
                imgPath.add(mime.mime);
            }
        }
        if (task.PCMimes != null) {
            for (GetSmTaskOfNode.PCMime mime : task.PCMimes) {
                imgPath.add(mime.mime);
            }
        }
        for (int i = 0; i < imgPath.size(); i++) {
            final int index = i;
            TextView tv_file = addRow("附件", imgPath.get(i));
            tv_file.setTextColor(getResources().getColor(R.color.font_blue));
            tv_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PicFullScreenShowActivity.class);
                    intent.putExtra("imgPath", (Serializable) imgPath);
                    intent.putExtra("startIndex", index);
                    startActivity(intent);
                }
            });
        }
    }

    private TextView addRow(String label, String value) {
        TextView textView = new TextView(context);
        textView.setText(label + "：" + (value == null ? "" : value));
        textView.setTextSize(15);
        textView.setTextColor(getResources().getColor(R.color.font_black));
        textView.setPadding(0, 15, 0, 15);
        ll_execute_schedule_content.addView(textView);
        return textView;
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }
}
