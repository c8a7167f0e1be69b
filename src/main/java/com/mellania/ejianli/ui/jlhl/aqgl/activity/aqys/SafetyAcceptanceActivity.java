/*
 * Acceptance home screen: it binds its tiles, links each tile to a follow-on screen, and on every
 * resume asks the server for two counts, the draft total and the acceptance backlog count, and
 * shows them. Both requests build the same parameters: the stored token goes in the Authorization
 * header and the stored project_group_id goes in a query parameter. Both are sent through the
 * inherited netHttpIP field. The draft total is kept in num, and the draft tile reads it when
 * tapped, so that tile's behaviour depends on the last successful draft-count reply.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.AccDraftCount;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccBacklogCountEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccListEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.CircleBackView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全管理/安全验收/安全验收首页
 */

public class SafetyAcceptanceActivity extends BaseActivity {
    private ImageView mIv_patrol_add_routine_patrol;
    private ImageView mIv_problem_change_routine_patrol;
    private ImageView mIv_count_chart_routine_patrol;
    private LinearLayout ll_draft;
    private TextView mTv_num_routune_patrol_loacl;
    List<SccListEntity.MsgBean.SccListsBean> sccListsBeen = new ArrayList<>();
    /**
     * Last draft total from the server. It stays 0 until a draft-count reply arrives and keeps its
     * old value when a request fails.
     */
    private int num = 0;
    private TextView tv_number;
    private CircleBackView cbv;
    private boolean jumpDraft = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.acc_patrol_local_aty);
        setBaseTitle("安全验收");
        // bindViews must run before setListener, because the listeners are attached to the views
        // it looks up.
        bindViews();
        setListener();
    }

    /**
     * Fetches the draft total. On success it stores the total in num and shows it in parentheses,
     * so a total of 3 reads "(3)".
     */
    private void netData() {
        // netHttpIP is reassigned here and again in netNum. Each request is sent on the instance
        // just built, before the next assignment replaces the field.
        netHttpIP = new NetUtill(new MyCallBack<AccDraftCount>() {
            @Override
            public void onMySucess(AccDraftCount accDraftCount) {
                num = accDraftCount.msg.total_count;
                // 草稿数量
                mTv_num_routune_patrol_loacl.setText("(" + num + ")");
            }

            // A failed draft-count call shows nothing and leaves num and its label as they were.
            @Override
            public void onMyFail(HttpException e, String errorMsg) {

            }
        });

        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        params.addQueryStringParameter("project_group_id", project_group_id);

        netHttpIP.request(params, ConstantUtils.getSafetyAccDraftCount, HttpRequest.HttpMethod.GET);
    }

    private void bindViews() {
        mIv_patrol_add_routine_patrol = (ImageView) findViewById(R.id.iv_patrol_add_routine_patrol);
        mIv_problem_change_routine_patrol = (ImageView) findViewById(R.id.iv_problem_change_routine_patrol);
        mIv_count_chart_routine_patrol = (ImageView) findViewById(R.id.iv_count_chart_routine_patrol);
        ll_draft = (LinearLayout) findViewById(R.id.ll_draft);
        mTv_num_routune_patrol_loacl = (TextView) findViewById(R.id.tv_num_routune_patrol_local);
        tv_number = (TextView) findViewById(R.id.tv_number);
        cbv = (CircleBackView) findViewById(R.id.cvb);
        cbv.setStrokeColor("#ffffff");
        cbv.setColor("#e5a533");
    }

    private void setListener() {
        //开始验收
        mIv_patrol_add_routine_patrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StartAcceptanceActivity.class);
                startActivity(intent);
            }
        });

        // 验收整改
        mIv_problem_change_routine_patrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AcceptanceListFragActivity.class));
            }
        });

        // 统计图表
        mIv_count_chart_routine_patrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SafetyAcceptanceReportActivity.class));
            }
        });
        //本地草稿
        ll_draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the last fetched total. With 0 the user only gets a toast. With 4, for
                // example, the draft screen opens and receives 4 under the "num" extra.
                if (num == 0) {
                    ToastUtils.shortgmsg(context, "草稿箱无内容");
                } else {
                    Intent intent = new Intent(context, ACCDraftActivity.class);
                    intent.putExtra("num", num);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both counts are reloaded on every resume, so returning from the start, draft,
        // rectification or report screens shows fresh numbers.
        netData();
        netNum();
    }


    /**
     * Fetches the backlog count and writes check_reply_count into tv_number. The loading indicator
     * started here is closed on both success and failure, and a failure also shows a toast with
     * the error message.
     */
    private void netNum() {
        loadStart();
        netHttpIP = new NetUtill(new MyCallBack<SccBacklogCountEntity>() {
            @Override
            public void onMySucess(SccBacklogCountEntity backlogCountEntity) {
                loadSuccess();
                tv_number.setText(backlogCountEntity.msg.check_reply_count + "");
            }

            @Override
            public void onMyFail(HttpException e, String errorMsg) {
                loadSuccess();
                ToastUtils.shortgmsg(context, "安全检查数量接口异常：" + errorMsg);
            }
        });

        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        // Same Authorization header and project_group_id query as netData; only the endpoint
        // differs.
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        params.addQueryStringParameter("project_group_id", project_group_id);

        netHttpIP.request(params, ConstantUtils.getSafetyAccBacklogCount, HttpRequest.HttpMethod.GET);
    }
}
