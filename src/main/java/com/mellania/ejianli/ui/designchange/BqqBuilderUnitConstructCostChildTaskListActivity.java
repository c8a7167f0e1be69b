/*
 * Shows the executors assigned under one task as a list, loaded by a GET request that sends the
 * task id from the Intent and a fixed executor_level of 0. onCreate reads the extras, finds the
 * list, wires the row click, reads the current user id from preferences and then fetches. A
 * successful response fills the adapter, rebuilds userIdList from the executor ids, and shows the
 * add button only when the current user is the applicant. Rows open the details screen and the
 * title button opens the assign screen, both with request code 0, so a RESULT_OK return from
 * either refetches the list.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.BqqExcuteTaskResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleBackView;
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
 * 施工计划下的所有执行人
 */
public class BqqBuilderUnitConstructCostChildTaskListActivity extends BaseActivity {


    /**
     * Task id sent as the query parameter and forwarded to the assign screen.
     */
    private String bqq_task_id;
    private String applicant_unit_id;
    private ListView lv;
    /**
     * Replaced on every successful fetch; the row click indexes it by position, so it must be the
     * same list the adapter shows.
     */
    private List<BqqExcuteTaskResult.BqqExcuteTask> list;
    private String userId;
    private String applicant;
    /**
     * Its value 0 is the same as the literal request code in onRight1Click, so onActivityResult
     * treats both screens alike.
     */
    private final int TO_DETAILS = 0;
    private String bqq_task_name;
    private MyAdapter adapter;

    /**
     * Executor ids of the shown list, cleared and refilled on each successful fetch and passed to
     * the assign screen; ArrayList is Serializable, so the cast in onRight1Click holds.
     */
    private List<String> userIdList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: lv must be found before listeners are set, and bqq_task_id and userId
        // must be read before getDatas sends the request and compares ids in its callback.
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }

    /**
     * 获取Intent传值
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        bqq_task_id = intent.getStringExtra("bqq_task_id");
        applicant_unit_id = intent.getStringExtra("applicant_unit_id");
        applicant = intent.getStringExtra("applicant");

        bqq_task_name = intent.getStringExtra("bqq_task_name");
    }

    private void initDatas() {
        setBaseTitle("执行列表");
        // Defaults to an empty string, so the equals calls on userId later never run on null.
        userId = SpUtils.getInstance(context).getString("user_id", "");
    }

    private void bindListeners() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // pos matches list because the adapter is built from this same list object.
                BqqExcuteTaskResult.BqqExcuteTask task = list.get(pos);
                Intent intent = new Intent();
                intent.setClass(context, BqqBuilderUnitConstructCostChildTaskDetailsActivity.class);
                intent.putExtra("bqq_task_user_id", task.bqq_task_user_id);
                intent.putExtra("applicant", applicant);
                intent.putExtra("bqq_task_name", bqq_task_name);
                startActivityForResult(intent, TO_DETAILS);
            }
        });
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();

        Intent intent = new Intent();
        intent.setClass(this, BqqBuilderUnitConstructCostChildTaskAssignActivity.class);
        intent.putExtra("bqq_task_id", bqq_task_id);
        intent.putExtra("applicant_unit_id", applicant_unit_id);
        // Lets the assign screen see which users already execute this task.
        intent.putExtra("userIdList",(Serializable) userIdList);
        startActivityForResult(intent,0);
    }


    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
    }

    private void getDatas() {
        // Read with a null default and sent unchanged as the Authorization header.
        String token = SpUtils.getInstance(this).get("token", null);
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        /** 添加头信息 */
        params.addHeader("Authorization", token);
        /** 参数 */
        params.addQueryStringParameter("bqq_task_id", bqq_task_id);
        params.addQueryStringParameter("executor_level", "0");
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getBqqTaskUsers, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
                Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");
                    // On success msg carries the JSON payload parsed below; otherwise it is the
                    // text shown in the toast.
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    if (Integer.parseInt(errcode) == 200) {
                        String result = arg0.result;
                        loadSuccess();
                        BqqExcuteTaskResult taskResult = JsonUtils.ToGson(msg, BqqExcuteTaskResult.class);
                        list = taskResult.taskUsers;
                        // Cleared before the loop so ids from an earlier fetch do not remain; if
                        // the new list is null or empty it stays empty.
                        userIdList.clear();

                        if (null != list && list.size() > 0) {
                            adapter = new MyAdapter(context, list);
                            lv.setAdapter(adapter);

                            for (BqqExcuteTaskResult.BqqExcuteTask task : list){
                               userIdList.add(task.executor_id);
                            }

                        } else {
                            loadNoData();
                        }
                        // Checked outside the empty-list branch, so the applicant gets the add
                        // button even when no executor exists yet.
                        if (userId.equals(applicant)) {
                            setRight1ResouceId(R.drawable.addtitlebar);
                        }
                    } else {
                        loadNonet();
                        Toast.makeText(context, msg, 2000).show();
                    }

                } catch (JSONException e) {
                    // A malformed body is shown with the same no-network state as a failed
                    // request, so the reload action can retry it.
                    e.printStackTrace();
                    loadNonet();
                }

            }

        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reruns the full fetch, which also rebuilds userIdList and the adapter.
        getDatas();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers both the details screen and the assign screen, since both were started with code
        // 0.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                getDatas();
            }
        }
    }

    class MyAdapter extends BaseListAdapter<BqqExcuteTaskResult.BqqExcuteTask> {

        public MyAdapter(Context context, List<BqqExcuteTaskResult.BqqExcuteTask> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int pos, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Inflated only when no recycled view is offered; the holder is stored in the tag
                // so later rows skip the lookups.
                convertView = inflater.inflate(R.layout.item_bqq_list, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_assiner_name = (TextView) convertView.findViewById(R.id.tv_assiner_name);
                viewHolder.tv_leve = (TextView) convertView.findViewById(R.id.tv_leve);
                viewHolder.tv_time_tag = (TextView) convertView.findViewById(R.id.tv_time_tag);
                viewHolder.tv_finish_time = (TextView) convertView.findViewById(R.id.tv_finish_time);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolder.cbv = (CircleBackView) convertView.findViewById(R.id.cbv);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BqqExcuteTaskResult.BqqExcuteTask task = list.get(pos);
            viewHolder.tv_assiner_name.setText(task.executor_name);
            viewHolder.tv_leve.setText(task.executor_title);
            // 未完成
            if (task.is_finish == 0) {
                viewHolder.tv_state.setText("执行中");
                // The marker shows only on the current user's own in-progress row; it is set to
                // GONE in every other case because a recycled view keeps the visibility of its
                // previous row.
                if (userId.equals(task.executor_id)) {
                    viewHolder.cbv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.cbv.setVisibility(View.GONE);
                }
                viewHolder.tv_time_tag.setText("分配时间:");
                // In-progress and rejected rows show assign_time under the assigned-time label,
                // and only completed rows show finish_time.
                viewHolder.tv_finish_time.setText(TimeTools.parseTimeYmd(task.assign_time));
            } else if (task.is_finish == 1) {
                viewHolder.tv_state.setText("已完成");
                viewHolder.cbv.setVisibility(View.GONE);
                viewHolder.tv_time_tag.setText("完成时间:");
                viewHolder.tv_finish_time.setText(TimeTools.parseTimeYmd(task.finish_time));
            } else {
                viewHolder.tv_state.setText("被驳回");
                viewHolder.cbv.setVisibility(View.GONE);
                viewHolder.tv_time_tag.setText("分配时间:");
                viewHolder.tv_finish_time.setText(TimeTools.parseTimeYmd(task.assign_time));
            }

            return convertView;
        }

        /**
         * Holds the row's views so getItemView can refill a recycled row without calling
         * findViewById again.
         */
        class ViewHolder {
            public TextView tv_assiner_name;
            public TextView tv_leve;
            public TextView tv_state;
            public TextView tv_time_tag;
            public TextView tv_finish_time;
            public CircleBackView cbv;
        }

    }
}
