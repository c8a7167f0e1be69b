/*
 * Shows a paged, pull-to-refresh list of inspection tasks for the stored project group and opens a
 * screen for the tapped task. onResume, onRefresh and onLoadMore each set pageIndex and then call
 * getDatas. getDatas fetches one page over HTTP; its callback replaces taskList on page 1 and
 * appends to it on later pages. pageIndex, totalPage, taskList and adapter are shared by those
 * callbacks, the tap handler and MyAdapter, which labels each row by manager_confirmed.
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
import com.mellania.ejianli.ui.jlhl.task.ShigongbaoyanExcutedRunningActivity;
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
 * Acts as its own XListView listener, so pull gestures arrive in onRefresh and onLoadMore below.
 */
public class CommissionSGInspectionFragment extends BaseFragment implements XListView.IXListViewListener{
    View view;
    private XListView xListView;
    private MyAdapter adapter;
    /**
     * 1-based number of the page last asked for. onLoadMore raises it before the request, and the
     * failure paths lower it again, so after a failed load it names the last page that did load.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Page count from the server. It stays 0 until the first successful response, and once
     * pageIndex reaches it load-more is turned off.
     */
    private int totalPage =0;
    private List<CommissionJLBYBean.TaskBean> taskList = new ArrayList<>();
    private String unit_type;
    /**
     * Views are bound before listeners because bindListener uses the xListView that bindViews
     * looks up.
     */
    @Override
    public View initView() {
        view =  createViewLoad(R.layout.base_xlistview,0,R.id.xlv_base);
        bindViews();
        bindListener();
        return view;
    }

    private void bindViews() {
        xListView = (XListView) view.findViewById(R.id.xlv_base);
        //已登录获取单位类型
        unit_type = SpUtils.getInstance(context).getString("unit_type","");
    }

    private void bindListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is skipped and position p maps to taskList.get(p-1), so tapping position
            // 3 opens the third task.
            if (position>=1){
                // Only manager_confirmed equal to "0" opens the running screen. Any other value,
                // including null or "1", opens the details screen.
                if ("0".equals(taskList.get(position-1).manager_confirmed)){//未确认
                    Intent intent = new Intent(context, ShigongbaoyanExcutedRunningActivity.class);
                    intent.putExtra("project_task_id",taskList.get(position-1).project_task_id);
                    intent.putExtra("pageType",0);
                    startActivity(intent);
                }else {//已确认
                    Intent intent = new Intent(context, ExecuteTaskResultDetailsActivity.class);
                    intent.putExtra("isFromShigongbaoyan",true);
                    intent.putExtra("project_task_id",taskList.get(position-1).project_task_id);
                    intent.putExtra("isConfirmTask",false);
                    intent.putExtra("isZiliaoConfirm",false);
                    startActivity(intent);
                }
            }
            }
        });
        // Load-more starts enabled. getDatas turns it off when the last page arrives, and
        // onRefresh and onResume turn it back on.
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
    }


    /**
     * Reloads from page 1 on every resume, so returning from a task screen shows current states.
     * Re-enabling load-more clears a finished state left by an earlier last page.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    /**
     * Retries with the current pageIndex. A failed first page leaves it at 1, so this asks for
     * page 1 again.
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
     * Advances before fetching. From page 2 this asks for page 3, and if that fails the callbacks
     * set pageIndex back to 2.
     */
    @Override
    public void onLoadMore() {
        pageIndex++;
        getDatas();
    }
    private void getDatas() {
        // The full-screen loading state is used only for a first page, so a load-more keeps the
        // current rows visible.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token and group id are read from preferences. The token goes in the Authorization
        // header, and the group id and paging values go as query parameters of a GET.
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token",null);
        String project_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id",null);
        params.addHeader("Authorization",token);
        params.addQueryStringParameter("project_group_id",""+project_group_id);
        params.addQueryStringParameter("pageIndex",""+pageIndex);
        params.addQueryStringParameter("pageSize",""+pageSize);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getBLConBYTaskLists, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                // A failed first page replaces the list with the no-network view. A failed later
                // page keeps the rows, undoes the pageIndex advance and closes the load-more
                // footer.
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
                    UtilLog.e("getBLConBYTaskLists",responseInfo.result);
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        CommissionJLBYBean commissionJLBYBean = gson.fromJson(msg, CommissionJLBYBean.class);
                        // Every successful page updates totalPage, so the last-page check below
                        // uses the newest count.
                        totalPage = commissionJLBYBean.totalPage;
                        // Page 1 replaces the list and builds a new adapter, which drops rows from
                        // earlier loads. An empty or null first page shows the no-data view
                        // instead.
                        if (pageIndex == 1) {
                            if (commissionJLBYBean.tasks != null && commissionJLBYBean.tasks.size() > 0) {
                                taskList = commissionJLBYBean.tasks;
                                adapter = new MyAdapter(context,taskList);
                                xListView.setAdapter(adapter);
                                loadSuccess();
                                xListView.stopRefresh();
                            } else {
                                loadNoData();
                            }
                        } else {
                            // A later page with null tasks adds nothing but still refreshes the
                            // list and still runs the last-page check.
                            if (commissionJLBYBean.tasks != null) {
                                taskList.addAll(commissionJLBYBean.tasks);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        xListView.stopLoadMore();
                        // With totalPage 3, loading page 3 turns load-more off. With totalPage 0
                        // or 1, it goes off after the first page.
                        if (pageIndex >= totalPage) {
                            xListView.setPullLoadFinish();
                            xListView.setPullLoadEnable(false);
                        }
                    } else {
                        // A non-200 errcode is handled like a failed request. For a later page,
                        // the server's msg text is shown in the toast.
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

    class MyAdapter extends BaseListAdapter<CommissionJLBYBean.TaskBean>{
        public MyAdapter(Context context, List<CommissionJLBYBean.TaskBean> list) {
            super(context, list);
        }
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row view is inflated only when none is recycled. Its TextViews are looked up once
            // and kept in the holder stored as the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_commission_inspection,null);
                viewHolder = new ViewHolder();
                viewHolder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                viewHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
                viewHolder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CommissionJLBYBean.TaskBean taskBean = list.get(position);
            viewHolder.tv_code.setText(""+taskBean.code_name);
            viewHolder.tv_name.setText(""+taskBean.name);
            viewHolder.tv_project_name.setText("单体："+taskBean.project_name);
            // Only "0" and "1" set a label. Other values clear it.
            if ("0".equals(taskBean.manager_confirmed)) {//待报验
                viewHolder.tv_status.setTextColor(Color.parseColor("#3b87c8"));
                viewHolder.tv_status.setText("【待报验】");
            }else if ("1".equals(taskBean.manager_confirmed)) {
                viewHolder.tv_status.setTextColor(Color.parseColor("#c83b3b"));
                viewHolder.tv_status.setText("【资料欠缺】");
            }else {
                viewHolder.tv_status.setText("");
            }
            // Each text field is set on every call, so a recycled row never keeps another task's
            // values. The company line is always hidden in this list.
            viewHolder.tv_company.setVisibility(View.GONE);
            // An empty or null inspection_time leaves only the label prefix. Otherwise TimeTools
            // formats the value.
            if (!TextUtils.isEmpty(taskBean.inspection_time)){
                viewHolder.tv_time.setText("报验时间："+ TimeTools.parseTimeYMDHM(taskBean.inspection_time));
            }else {
                viewHolder.tv_time.setText("报验时间：");
            }
            return convertView;
        }

        class ViewHolder{
            TextView tv_code;
            TextView tv_name;
            TextView tv_time;
            TextView tv_status;
            TextView tv_company;
            TextView tv_project_name;
        }
    }
}
