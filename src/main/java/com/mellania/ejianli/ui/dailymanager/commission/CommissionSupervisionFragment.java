/*
 * Shows a paged, pull-to-refresh list of supervision tasks for the stored project group and opens
 * a screen that matches the tapped task's state. The endpoint is picked by the stored user level.
 * onResume, onRefresh and onLoadMore set pageIndex and call getDatas, whose callback replaces
 * taskList on page 1 and appends on later pages. pageIndex, totalPage, taskList and adapter are
 * shared with the tap handler and MyAdapter. Both of these classify a task by is_finish,
 * manager_confirmed and required_doc_status, checked in the same order.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.CommissionJLBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.ExecuteTaskActivity;
import com.mellania.ejianli.ui.jlhl.task.ExecuteTaskResultDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own XListView listener, so pull-to-refresh calls onRefresh and pull-to-load
 * calls onLoadMore.
 */
public class CommissionSupervisionFragment extends BaseFragment implements XListView.IXListViewListener{
    View view;
    private XListView xListView;
    private MyAdapter adapter;
    /**
     * 1-based number of the page last asked for. onLoadMore raises it first, and each failure path
     * lowers it again, so after a failed load it names the last page that loaded.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Page count from the latest successful response. It is 0 before any response, and reaching it
     * with pageIndex disables load-more.
     */
    private int totalPage =0;
    private List<CommissionJLBean.TaskBean> taskList = new ArrayList<>();
    @Override
    public View initView() {
        view =  createViewLoad(R.layout.base_xlistview,0,R.id.xlv_base);
        bindViews();
        bindListener();
        return view;
    }

    private void bindViews() {
        xListView = (XListView) view.findViewById(R.id.xlv_base);
    }

    private void bindListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is skipped and position p reads taskList.get(p-1). For example, position
            // 1 is the first task.
            if (position>=1){
                // Branches are tried in order, so is_finish "0" with manager_confirmed "0" opens
                // the execute screen even when required_doc_status is also "0". A row matching no
                // branch, such as manager_confirmed "1" with required_doc_status "1", ignores the
                // tap.
                if ("0".equals(taskList.get(position-1).is_finish) && "0".equals(taskList.get(position-1).manager_confirmed)){//待办任务
                    Intent intent = new Intent(context, ExecuteTaskActivity.class);
                    intent.putExtra("userTaskId",taskList.get(position-1).user_task_id);
                    // Concatenating with "" makes this extra a String whatever the field's type.
                    intent.putExtra("project_task_id",""+taskList.get(position-1).project_task_id);
                    intent.putExtra("codeName",taskList.get(position-1).code_name);
                    // project_id is written to preferences instead of being passed as an extra,
                    // and this happens before the execute screen starts.
                    SpUtils.getInstance(context).save("project_id",taskList.get(position-1).project_id);
                    startActivity(intent);
                }else if ("1".equals(taskList.get(position-1).is_finish) && "0".equals(taskList.get(position-1).manager_confirmed)){//待确认
                    Intent intent = new Intent(context, ExecuteTaskResultDetailsActivity.class);
                    intent.putExtra("isConfirmTask",true);
                    intent.putExtra("project_task_id",""+taskList.get(position-1).project_task_id);
                    startActivity(intent);
                }else if ("0".equals(taskList.get(position-1).required_doc_status)){//资料未确认
                    Intent intent = new Intent(context, ExecuteTaskResultDetailsActivity.class);
                    intent.putExtra("isZiliaoConfirm",true);
                    intent.putExtra("project_task_id",""+taskList.get(position-1).project_task_id);
                    startActivity(intent);
                }
            }
            }
        });
        // Both gestures start enabled. The last-page check in getDatas disables load-more, and
        // onRefresh and onResume enable it again.
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
    }


    /**
     * Every resume restarts at page 1 and re-enables load-more, so states changed on a task screen
     * show up when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    /**
     * Re-requests the current pageIndex. A failed first page leaves it at 1, so this reloads page
     * 1.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    /**
     * Moves to the next page before the request. If page 4 fails, the callbacks put pageIndex back
     * to 3.
     */
    @Override
    public void onLoadMore() {
        pageIndex++;
        getDatas();
    }
    private void getDatas() {
        // Only a first page shows the full-screen loading state. A load-more leaves the existing
        // rows on screen.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token",null);
        // The level is compared as text with "2" and "3" below.
        String userLevel = SpUtils.getInstance(context.getApplicationContext()).get("userlevel",null);
        String project_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id",null);
        params.addHeader("Authorization",token);
        String url ;
        // Levels "2" and "3" each have their own list endpoint. Any other value, including a
        // missing one, shows the no-data view in place of the loading view and sends no request.
        if ("2".equals(userLevel)) {
            url = ConstantUtils.getBLJLTaskListsForMaj;
        }else if ("3".equals(userLevel)){
            url = ConstantUtils.getBLJLTaskListsForEng;
        }else {
            loadNoData();
            return;
        }
        // The group id and paging values go as query parameters of a GET, and the token goes in
        // the Authorization header set above.
        params.addQueryStringParameter("project_group_id",""+project_group_id);
        params.addQueryStringParameter("pageIndex",""+pageIndex);
        params.addQueryStringParameter("pageSize",""+pageSize);
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                // A failed first page shows the no-network view and a retry hint. A failed later
                // page keeps the rows, rolls pageIndex back and closes the load-more footer.
                if (pageIndex == 1) {
                    loadNonet();
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
                    pageIndex--;
                    Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
                    xListView.stopLoadMore();
                }
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The body is a JSON object whose msg field holds a second JSON string,
                    // decoded below by Gson. A missing errcode or msg throws JSONException, which
                    // is handled like a failed request.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag",responseInfo.result);
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        CommissionJLBean commissionJLBean = gson.fromJson(msg, CommissionJLBean.class);
                        // totalPage is refreshed from each successful page before the last-page
                        // check below reads it.
                        totalPage = commissionJLBean.totalPage;
                        // Page 1 replaces taskList and builds a new adapter, discarding rows from
                        // earlier loads. A null or empty first page shows the no-data view
                        // instead.
                        if (pageIndex == 1) {
                            if (commissionJLBean.tasks != null && commissionJLBean.tasks.size() > 0) {
                                taskList = commissionJLBean.tasks;
                                adapter = new MyAdapter(context,taskList);
                                xListView.setAdapter(adapter);
                                loadSuccess();
                                xListView.stopRefresh();
                            } else {
                                loadNoData();
                            }
                        } else {
                            // A later page whose tasks is null appends nothing, but the list is
                            // still notified and the last-page check still runs.
                            if (commissionJLBean.tasks != null) {
                                taskList.addAll(commissionJLBean.tasks);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        xListView.stopLoadMore();
                        // With totalPage 2, loading page 2 disables load-more. A totalPage of 0 or
                        // 1 disables it after page 1.
                        if (pageIndex >= totalPage) {
                            xListView.setPullLoadFinish();
                            xListView.setPullLoadEnable(false);
                        }
                    } else {
                        // A non-200 errcode follows the failure path. For a later page, the toast
                        // shows the server's msg text.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            pageIndex--;
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            xListView.stopLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pageIndex == 1) {
                        loadNonet();
                    } else {
                        pageIndex--;
                        xListView.stopLoadMore();
                    }
                }
            }
        });

    }

    /**
     * Binds TaskBean rows and reuses row views through the ViewHolder kept in each view's tag.
     */
    class MyAdapter extends BaseListAdapter<CommissionJLBean.TaskBean>{
        public MyAdapter(Context context, List<CommissionJLBean.TaskBean> list) {
            super(context, list);
        }
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflation and the TextView lookups happen only when no recycled view is passed in.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_commission_supervision,null);
                viewHolder = new ViewHolder();
                viewHolder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                viewHolder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CommissionJLBean.TaskBean taskBean = list.get(position);
            viewHolder.tv_code.setText("节点："+taskBean.code_name);
            viewHolder.tv_project_name.setText("单体："+taskBean.project_name);
            viewHolder.tv_name.setText(""+taskBean.name);
            viewHolder.tv_user_name.setText("主责人："+taskBean.user_name);
            // Same order as the tap handler. A row matching none of the branches gets an empty
            // label.
            if ("0".equals(taskBean.is_finish) && "0".equals(taskBean.manager_confirmed)) {//待执行
                viewHolder.tv_status.setText("【待执行】");
                viewHolder.tv_status.setTextColor(Color.parseColor("#8f8f8f"));
            }else if ("1".equals(taskBean.is_finish) && "0".equals(taskBean.manager_confirmed)){
                viewHolder.tv_status.setText("【待确认】");
                viewHolder.tv_status.setTextColor(Color.parseColor("#50b272"));
            }else if ("0".equals(taskBean.required_doc_status)) {
                viewHolder.tv_status.setTextColor(Color.parseColor("#3b87c8"));
                viewHolder.tv_status.setText("【资料更改待确认】");
            }else {
                viewHolder.tv_status.setText("");
            }
            // An empty or null expected_end_time shows only the label prefix. Otherwise TimeTools
            // formats the stored value.
            if (!TextUtils.isEmpty(taskBean.expected_end_time)){
                viewHolder.tv_time.setText("预计完成时间："+ TimeTools.parseTimeYMDHM(taskBean.expected_end_time));
            }else {
                viewHolder.tv_time.setText("预计完成时间：");
            }
            return convertView;
        }

        class ViewHolder{
            TextView tv_code;
            TextView tv_name;
            TextView tv_time;
            TextView tv_status;
            TextView tv_user_name;
            TextView tv_project_name;
        }
    }
}
