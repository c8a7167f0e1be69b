/*
 * Shows a paged, pull-to-refresh list of inspection tasks from the getBLSupBYTaskLists endpoint,
 * and opens one of two screens when a row is tapped, depending on manager_confirmed. onResume
 * calls onRefresh, which resets pageIndex to 1 and calls getDatas; pulling up calls onLoadMore,
 * which advances pageIndex first. getDatas tags each request with a sequence number, so only the
 * reply to the newest request updates taskList, the adapter and the load state. Page one replaces
 * the rows, later pages append to them, and a failed later page rolls pageIndex back.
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
import com.mellania.ejianli.bean.CommissionJLBYBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.jlhl.task.ExecuteTaskResultDetailsActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongbaoyanExecuteTaskActivity;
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

public class CommissionJLInspectionFragment extends BaseFragment implements XListView.IXListViewListener {

    View view;
    private int pageIndex = 1;
    private int pageSize = 20;
    private int totalPage = 0;
    /**
     * Incremented by every getDatas call; each callback keeps the value it started with and gives
     * up if a newer request has begun since.
     */
    private int requestSeq = 0;
    private List<CommissionJLBYBean.TaskBean> taskList = new ArrayList<CommissionJLBYBean.TaskBean>();
    private MyAdapter adapter;
    private XListView xListView;
    private String unit_type;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        bindViews();
        bindListener();
        return view;
    }

    private void bindViews() {
        xListView = (XListView) view.findViewById(R.id.xlv_base);

        unit_type = SpUtils.getInstance(context).getString("unit_type", "");
    }

    private void bindListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and positions are shifted down by one into taskList, so
                // position 1 is the first task.
                if (position >= 1) {
                    // A manager_confirmed of 0 opens the execute screen with pageType 0 and stores
                    // the row's project_id in preferences before launching. Any other value opens
                    // the result details screen in data-confirmation mode.
                    if ("0".equals(taskList.get(position - 1).manager_confirmed)) {
                            Intent intent = new Intent(context, ShigongbaoyanExecuteTaskActivity.class);
                            intent.putExtra("pageType", 0);
                            intent.putExtra("userTaskId", taskList.get(position - 1).user_task_id);
                            intent.putExtra("project_task_id", taskList.get(position - 1).project_task_id);
                            SpUtils.getInstance(context).save("project_id", taskList.get(position - 1).project_id);
                            startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ExecuteTaskResultDetailsActivity.class);
                        intent.putExtra("isFromShigongbaoyan", true);
                        intent.putExtra("project_task_id", taskList.get(position - 1).project_task_id);
                        intent.putExtra("isConfirmTask", false);
                        intent.putExtra("isZiliaoConfirm", true);
                        startActivity(intent);
                    }
                }
            }
        });


        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Requests whatever pageIndex currently holds; after a first-page failure that value is 1.
        getDatas();
    }


    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Switched back on because an earlier load may have turned it off on reaching the last
        // page.
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; a failed reply moves it back, so the next pull retries the
        // same page.
        pageIndex++;
        getDatas();
    }

    private void getDatas() {
        if (pageIndex == 1) {
            loadStart();
        }
        // Example: a refresh starts seq 5 and a load-more then starts seq 6. When seq 5's reply
        // arrives, requestSeq is already 6, so that reply is dropped and cannot reset the list or
        // roll back pageIndex.
        final int seq = ++requestSeq;
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String project_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id", null);
        params.addHeader("Authorization", token);

        // A missing id is sent as the text null, because string concatenation turns null into that
        // word.
        params.addQueryStringParameter("project_group_id", "" + project_group_id);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getBLSupBYTaskLists, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Stale replies return before touching pageIndex, which by then belongs to the
                // newer request.
                if (seq != requestSeq) {
                    return;
                }
                // Page one falls back to the full-screen no-network state; a later page undoes its
                // increment and closes the load-more indicator.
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
                if (seq != requestSeq) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("getBLSupBYTaskLists", responseInfo.result);
                    // On errcode 200, msg is itself JSON text that Gson turns into the bean
                    // carrying tasks and totalPage.
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        CommissionJLBYBean taskInfoBean = gson.fromJson(msg, CommissionJLBYBean.class);
                        totalPage = taskInfoBean.totalPage;
                        if (pageIndex == 1) {
                            // An empty or missing first page shows the no-data state rather than
                            // an empty list.
                            if (taskInfoBean.tasks != null && taskInfoBean.tasks.size() > 0) {
                                taskList = taskInfoBean.tasks;
                                adapter = new MyAdapter(context, taskList);
                                xListView.setAdapter(adapter);
                                loadSuccess();
                                xListView.stopRefresh();
                            } else {
                                loadNoData();
                            }
                        } else {
                            if (taskInfoBean.tasks != null) {
                                taskList.addAll(taskInfoBean.tasks);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        xListView.stopLoadMore();
                        // With totalPage 4, loading page 4 disables load-more until the next
                        // refresh; a totalPage of 0 or 1 disables it after the first page.
                        if (pageIndex >= totalPage) {
                            xListView.setPullLoadFinish();
                            xListView.setPullLoadEnable(false);
                        }
                    } else {
                        // Any other errcode is handled like a network failure on page one; on
                        // later pages it rolls back pageIndex and shows the server's msg.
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
                    // Unparseable JSON rolls back the same way as a failed request, but without a
                    // toast.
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

    class MyAdapter extends BaseListAdapter<CommissionJLBYBean.TaskBean> {


        public MyAdapter(Context context, List<CommissionJLBYBean.TaskBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row looks up its views once and keeps them in its tag, and
            // a reused row reads them back.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_commission_inspection, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                viewHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);  //报验单位
                viewHolder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);  //单体名称
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //render view of viewholder
            CommissionJLBYBean.TaskBean taskBean = list.get(position);
            // Concatenating with an empty string makes a null field show as the text null.
            viewHolder.tv_code.setText("" + taskBean.code_name);
            viewHolder.tv_name.setText("" + taskBean.name);
            viewHolder.tv_project_name.setText("单体：" + taskBean.project_name);

            // Only "0" and "1" set the status text and colour. Other values clear the text.
            if ("0".equals(taskBean.manager_confirmed)) {
                viewHolder.tv_status.setText("【待验收】");
                viewHolder.tv_status.setTextColor(Color.parseColor("#8f8f8f"));
            } else if ("1".equals(taskBean.manager_confirmed)) {
                viewHolder.tv_status.setTextColor(Color.parseColor("#50b272"));
                viewHolder.tv_status.setText("【资料待确认】");
            } else {
                viewHolder.tv_status.setText("");
            }

            viewHolder.tv_company.setText("" + taskBean.unit_name);
            viewHolder.tv_company.setVisibility(View.VISIBLE);

            // A missing time still rewrites the label on its own, so a recycled row never keeps
            // another task's time.
            if (!TextUtils.isEmpty(taskBean.inspection_time)) {
                viewHolder.tv_time.setText("报验时间：" + TimeTools.parseTimeYMDHM(taskBean.inspection_time));
            } else {
                viewHolder.tv_time.setText("报验时间：");
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_code;
            TextView tv_name;
            TextView tv_time;
            TextView tv_status;
            TextView tv_project_name;
            TextView tv_company;
        }

    }
}
