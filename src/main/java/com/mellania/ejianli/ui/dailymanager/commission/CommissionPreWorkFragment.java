/*
 * Lists pre-work commission tasks for the saved project group in pages of 20, with pull-to-refresh
 * and load-more, and opens ConstructionDetailActivity for a tapped task. pageIndex is the shared
 * cursor: onRefresh and onResume reset it to 1, onLoadMore advances it, and getDatas sends it.
 * getDatas also sends the token and project_group_id, which it reads fresh from SpUtils on every
 * request. A page-1 response replaces taskList and attaches a new MyAdapter, later pages append to
 * taskList, and totalPage from the response decides when load-more is switched off.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.CommissionQQBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.releaseManagement.ConstructionDetailActivity;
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

public class CommissionPreWorkFragment extends BaseFragment implements XListView.IXListViewListener {

    View view;
    private XListView xListView;
    private MyAdapter adapter;

    /**
     * Page being requested, starting at 1; getDatas replaces rows when it is 1 and appends
     * otherwise.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Page count reported by the last successful response; 0 until one arrives.
     */
    private int totalPage = 0;
    /**
     * Rows shown by MyAdapter; getItemView reads this field, which page 1 replaces and later pages
     * append to.
     */
    private List<CommissionQQBean.TaskBean> taskList = new ArrayList<>();

    @Override
    public View initView() {
        // bindViews must run first, since bindListener registers listeners on the list it finds.
        view = super.createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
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
                // The guard skips position 0; other positions are one ahead of taskList indexes,
                // so position 1 opens taskList.get(0).
                if (position >= 1) {
                    Intent intent = new Intent(context, ConstructionDetailActivity.class);
                    intent.putExtra("app_const_task_id",
                            taskList.get(position - 1).app_const_task_id);
                    // task_status maps to the taskType extra: "1" gives "11", "2" gives "12", "4"
                    // gives "14" and "3" gives "23"; any other status sends no taskType.
                    if ("1".equals(taskList.get(position - 1).task_status)) {
                        intent.putExtra("taskType", "11");
                    } else if ("2".equals(taskList.get(position - 1).task_status)) {
                        intent.putExtra("taskType", "12");
                    } else if ("4".equals(taskList.get(position - 1).task_status)) {
                        intent.putExtra("taskType", "14");
                    } else if ("3".equals(taskList.get(position - 1).task_status)) {
                        intent.putExtra("taskType", "23");
                    }
                    startActivity(intent);
                }
            }
        });
        // The fragment itself handles pull-to-refresh and load-more through onRefresh and
        // onLoadMore.
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1, as a pull-to-refresh does.
        onRefresh();
    }

    @Override
    public void onReloadClick() {
        // Fetches with the current pageIndex; loadNonet is only shown while pageIndex is 1, so a
        // retry from that state asks for page 1 again.
        super.onReloadClick();
        //重新加载数据

        getDatas();
    }


    @Override
    public void onRefresh() {
        // Resetting to 1 makes the next response replace taskList, and re-enabling load-more
        // undoes the switch-off made when the last page was reached.
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request. Every failure path steps it back so the next load-more
        // retries the same page.
        pageIndex++;
        getDatas();
    }

    private void getDatas() {
        // Only a first-page request shows the full loading state; load-more keeps the current rows
        // on screen.
        if(pageIndex ==1)
        loadStart();

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token;
        String project_group_id;
        // Both values are re-read on every call, so a changed token or project group takes effect
        // on the next request.
        token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        project_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", "" + project_group_id);
        // Paging values are sent as text; pageIndex 3 with pageSize 20 becomes "3" and "20".
        params.addQueryStringParameter("pageIndex", "" + pageIndex);//当前页
        params.addQueryStringParameter("pageSize", "" + pageSize);//默认20
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getQQGZTaskLists, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A page-1 failure shows the no-network state; a load-more failure steps
                        // pageIndex back and keeps the rows already loaded.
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
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", responseInfo.result);
                            // errcode is parsed as a number here, and msg carries the payload as a
                            // JSON string that Gson turns into CommissionQQBean.
                            if (Integer.parseInt(errcode) == 200) {
                                Gson gson = new Gson();
                                CommissionQQBean commissionQQBean = gson.fromJson(msg, CommissionQQBean.class);
                                totalPage = commissionQQBean.totalPage;
                                // A null or empty first page shows loadNoData and leaves taskList
                                // unchanged.
                                if (pageIndex == 1) {
                                    if (commissionQQBean.tasks!=null && commissionQQBean.tasks.size()>0){
                                        taskList = commissionQQBean.tasks;
                                        adapter = new MyAdapter(context, taskList);
                                        xListView.setAdapter(adapter);
                                        loadSuccess();
                                        //关闭下拉刷新、
                                        xListView.stopRefresh();
                                    }else{
                                        loadNoData();
                                    }
                                } else {
                                    // Later pages append to taskList, the list object handed to
                                    // MyAdapter on page 1; a null tasks field appends nothing but
                                    // still redraws.
                                    if (commissionQQBean.tasks != null) {
                                        taskList.addAll(commissionQQBean.tasks);
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                                xListView.stopLoadMore();
                                // Load-more stops once the page just loaded reaches totalPage:
                                // with totalPage 3 it stops after page 3, and a totalPage of 0
                                // stops it after page 1.
                                if (pageIndex>=totalPage){
                                    xListView.setPullLoadFinish();
                                    xListView.setPullLoadEnable(false);
                                }
                            } else {
                                // On page 1 a non-200 errcode shows the no-network state; on a
                                // later page it steps pageIndex back and shows msg as a toast.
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
                            // A malformed response is handled like a failure: page 1 shows no
                            // network, and later pages roll pageIndex back.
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
     * Row adapter for the paged list; inflater comes from BaseListAdapter.
     */
    class MyAdapter extends BaseListAdapter<CommissionQQBean.TaskBean> {

        public MyAdapter(Context context, List<CommissionQQBean.TaskBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_commission_qq, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_my_construction);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content_my_construction);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_my_construction);
                holder.tv_time_desc = (TextView) convertView.findViewById(R.id.tv_time_desc_my_construction);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row data is read from the fragment's taskList field, not from the list passed to the
            // constructor.
            CommissionQQBean.TaskBean taskBean = taskList.get(position);
            holder.tv_name.setText(taskBean.name);
            holder.tv_content.setText(taskBean.code_name);
            // The time shown depends on status: assign_time for "1" and "2", finish_time for "3"
            // and reject_time for "4". Other statuses show "进行中" and no time.
            String time = null;
            if ("1".equals(taskBean.task_status)) {
                time = taskBean.assign_time;
                holder.tv_time_desc.setText("分配时间:");
                holder.tv_status.setText("待执行");
            } else if ("2".equals(taskBean.task_status)) {
                time = taskBean.assign_time;
                holder.tv_time_desc.setText("分配时间:");
                holder.tv_status.setText("进行中");
            } else if ("3".equals(taskBean.task_status)) {//完成待确认
                time = taskBean.finish_time;
                holder.tv_time_desc.setText("完成时间:");
                holder.tv_status.setText("待确认");
            } else if ("4".equals(taskBean.task_status)) {
                time = taskBean.reject_time;
                holder.tv_time_desc.setText("驳回时间:");
                holder.tv_status.setText("被驳回");
            } else {
                // An unknown status clears the caption, so a recycled row does not keep an earlier
                // 分配时间 or 完成时间 label.
                holder.tv_time_desc.setText("");
                holder.tv_status.setText("进行中");
            }
            // tv_time is cleared when this status has no time value. TimeTools.parseTime is used
            // with its default format.
            if (time != null) {
                holder.tv_time.setText(TimeTools.parseTime(time));
            } else {
                holder.tv_time.setText("");
            }
            return convertView;
        }

        /**
         * Caches a row's five TextViews in the convertView tag, so getItemView looks them up once
         * per inflated row.
         */
        class ViewHolder {
            public TextView tv_name, tv_content, tv_time, tv_time_desc, tv_status;
        }
    }


}
