/*
 * Main safety-check screen. Each resume sends two GET requests: one for the check list with fixed
 * check_process "4" and status "0", whose total fills the draft count, and one for the backlog
 * count shown in the badge. Image buttons open new-patrol, rectification-list and report screens.
 * The draft entry fetches the list again and passes it to DraftActivity through the jumpDraft
 * flag, which is set before the request and cleared in either callback.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 安全检查
 */
public class RoutinePatrolLocalActivity extends BaseActivity {


    private ImageView mIv_patrol_add_routine_patrol;
    private ImageView mIv_problem_change_routine_patrol;
    private ImageView mIv_count_chart_routine_patrol;
    private LinearLayout ll_draft;//草稿箱
    private TextView mTv_num_routune_patrol_loacl;
    /**
     * Records from the latest list response; starts empty, so tapping drafts before the first load
     * only shows the empty-box toast.
     */
    List<SccListEntity.MsgBean.SccListsBean> sccListsBeen = new ArrayList<>();
    /**
     * Page size for the list request; it starts at 10 and then takes the server's total, so a
     * reported total of 23 makes the next request ask for 23 in one page.
     */
    private int num = 10;
    /**
     * Set only by the draft click; the next successful list response opens DraftActivity and
     * clears it, and a failure clears it as well, so a later resume does not open the draft
     * screen.
     */
    private boolean jumpDraft = false;
    private RelativeLayout rl_number;
    private TextView tv_number;
    /**
     * Fixed query values for the list request; no shown code changes them.
     */
    private String check_process = "4";
    private String status = "0";
    private CircleBackView cbv;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.routine_patrol_local_aty);
        setBaseTitle("安全检查");

        bindViews();
        setListener();

    }

    private void netData() {
        // netNum replaces netHttpIP right after this call in onResume; each request keeps its own
        // callback object.
        netHttpIP = new NetUtill(new MyCallBack<SccListEntity>() {
            @Override
            public void onMySucess(SccListEntity SccListEntity) {
                num = SccListEntity.getMsg().getTotalRecorder();
                mTv_num_routune_patrol_loacl.setText("(" +SccListEntity.getMsg().getTotalRecorder() +")");
                sccListsBeen = SccListEntity.getMsg().getSccLists();
                if (jumpDraft) {
                    Intent intent = new Intent(context, DraftActivity.class);
                    // The cast selects the Serializable overload of putExtra, so the list's
                    // runtime class must be serializable.
                    intent.putExtra("sccListsBeen", (Serializable) sccListsBeen);
                    startActivity(intent);
                    jumpDraft =false;
                }


            }

            @Override
            public void onMyFail(HttpException e, String s) {
                jumpDraft = false;
                ToastUtils.shortgmsg(context, "请求异常：" + s);
            }
        });
        RequestParams params = new RequestParams();

        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        params.addQueryStringParameter("project_group_id",project_group_id);
        params.addQueryStringParameter("check_process", check_process);
        params.addQueryStringParameter("status", status);
        params.addQueryStringParameter("pageIndex", 1 + "");
        params.addQueryStringParameter("pageSize", num + "");
        netHttpIP.request(params, ConstantUtils.getSccList, HttpRequest.HttpMethod.GET);
    }

    private void bindViews() {
        mIv_patrol_add_routine_patrol = (ImageView) findViewById(R.id.iv_patrol_add_routine_patrol);
        mIv_problem_change_routine_patrol = (ImageView) findViewById(R.id.iv_problem_change_routine_patrol);
        mIv_count_chart_routine_patrol = (ImageView) findViewById(R.id.iv_count_chart_routine_patrol);
        ll_draft = (LinearLayout) findViewById(R.id.ll_draft);
        mTv_num_routune_patrol_loacl = (TextView) findViewById(R.id.tv_num_routune_patrol_local);
        rl_number = (RelativeLayout) findViewById(R.id.rl_number);
        tv_number = (TextView) findViewById(R.id.tv_number);
        cbv = (CircleBackView) findViewById(R.id.cbv);
        cbv.setStrokeColor("#ffffff");
        cbv.setColor("#dd9c4a");
    }




    private void setListener() {
        mIv_patrol_add_routine_patrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewPatrolActivity.class);
                // Opens the new-patrol screen with check id "0".
                intent.putExtra("safety_common_check_id","0");
                startActivity(intent);
            }
        });

        mIv_problem_change_routine_patrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RectificationListFragActivity.class));
            }
        });

        mIv_count_chart_routine_patrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SafetyReportFragmentListActivity.class));
            }
        });

        ll_draft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the list from the last load, then fetches again so DraftActivity gets
                // current data, not the possibly stale list.
                if (sccListsBeen.size() == 0) {
                    ToastUtils.shortgmsg(context, "草稿箱无内容");
                } else {
                    jumpDraft = true;
                    netData();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so the draft count and the badge refresh after
        // returning from any child screen.
        netData();
        netNum();
    }

    private void netNum() {
        // Only this request drives the loading indicator; the list request in netData runs without
        // it.
        loadStart();
        netHttpIP = new NetUtill(new MyCallBack<SccBacklogCountEntity>() {

            @Override
            public void onMySucess(SccBacklogCountEntity obj) {
                loadSuccess();
                tv_number.setText(""+obj.msg.check_reply_count);
            }

            @Override
            public void onMyFail(HttpException e, String s) {
                // loadSuccess also runs on failure, so the loading state ends and only a toast
                // reports the error.
                loadSuccess();
                ToastUtils.shortgmsg(context, "安全检查数量接口异常：" + s);
            }
        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        params.addQueryStringParameter("project_group_id",project_group_id);
        netHttpIP.request(params, ConstantUtils.getSccBacklogCount, HttpRequest.HttpMethod.GET);
    }
}
