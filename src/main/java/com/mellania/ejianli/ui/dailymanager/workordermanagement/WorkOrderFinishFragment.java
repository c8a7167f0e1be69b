/*
 * Shows a paged list of work orders for one order status given at construction, fetched with
 * xUtils GET requests and parsed with Gson. initView builds the layout, finds the
 * SuperRecyclerView, then wires item touch, pull-to-refresh and load-more callbacks. onResume,
 * pull-to-refresh and the reload button reset the page counter and call getDatas, while reaching
 * the end of the list calls it for the next page. getDatas advances pageIndex before sending; its
 * callback replaces the shared orderBeanList with page 1 or appends later pages, and steps
 * pageIndex back on any failure. OrderAdapter renders orderBeanList and opens the detail or
 * evaluation screen for a tapped row.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.WorkOrderPublishBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:按工单状态加载的工单列表Fragment
 */
@SuppressLint("ValidFragment")
public class WorkOrderFinishFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {


    private SuperRecyclerView super_recycler_view;
    /**
     * Holds the page last requested. It sits at 0 after a reset and getDatas increments it before
     * building the query, so the first request asks for page 1.
     */
    private int pageIndex = 0;//页码
    /**
     * Sent unchanged as the pageSize query parameter on every request.
     */
    private int pageSize = 20;//每一页的数量
    private String user_id;
    View view;
    //适配器
    private OrderAdapter orderAdapter;
    //实体bean
    private WorkOrderPublishBean workOrderPublishBean;

    //数据的集合
    private List<WorkOrderPublishBean.OrderBean> orderBeanList = new ArrayList<>();

    //工单状态
    private String order_status;

    /**
     * The status string is kept and sent as the order_status query parameter on every request. The
     * class-level ValidFragment suppression covers this non-default constructor.
     */
    public WorkOrderFinishFragment(String order_status) {
        this.order_status = order_status;
    }

    @Override
    public View initView() {
        // createViewLoad must run first because bindViews looks the recycler up inside the
        // returned view, and bindListener and initDatas both use that recycler.
        view = createViewLoad(R.layout.fragment_process_children, 0, R.id.super_recycler_view);
        bindViews();
        bindListener();
        initDatas();
        return view;
    }


    private void bindViews() {
        super_recycler_view = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);

    }

    private void initDatas() {

        // Sets up a vertical list and gives the refresh spinner the same red for all four colour
        // slots.
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(
                R.color.bg_red, R.color.bg_red,R.color.bg_red,
                R.color.bg_red);//更换刷新时提示条的颜色, 可以写多个
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context,1));

        // The fragment handles both pull-to-refresh through onRefresh and reaching the list end
        // through onMoreAsked.
        super_recycler_view.setRefreshListener(this);
        super_recycler_view.setOnMoreListener(this);

    }

    private void bindListener() {
        // Reads the saved user id, with an empty string as the default when none is stored.
        user_id = SpUtils.getInstance(context).getString("user_id", "");


        // Both item callbacks are empty. Row taps are handled by the click listeners set in
        // onBindViewHolder.
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * onresume重新获取新数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resetting to 0 makes getDatas fetch page 1 each time the fragment resumes. The page-1
        // success path then clears and replaces the list, so returning from a detail screen shows
        // fresh data.
        pageIndex = 0;
        getDatas();

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Unlike onResume, this clears the list at once and sets isFirst, so getDatas calls
        // loadStart and shows the loading state again.
        orderBeanList.clear();
        pageIndex = 0;
        isFirst = true;
        getDatas();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts from page 1 without clearing the rows already shown.
        pageIndex = 0;
        getDatas();
    }

    /**
     * 加载更多
     *
     * @param overallItemsCount
     * @param itemsBeforeMore
     * @param maxLastVisiblePosition
     */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

        // Hides the footer spinner straight away, whether or not another page is requested.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);

        // Asks for the next page only while fewer rows are held than the server's total. For
        // example, with totalRecorder 45 and 40 rows loaded, page 3 is fetched; at 45 rows nothing
        // is sent. This reads workOrderPublishBean, which is set by a successful response.
        if (orderBeanList.size() < workOrderPublishBean.totalRecorder) {
            getDatas();
        }

    }

    private void getDatas() {
        // Incrementing before sending makes pageIndex the page now in flight. Every failure path
        // decrements it again, so the next attempt asks for the same page.
        pageIndex++;

        // loadStart runs only on the first load or after onReloadClick. Later refreshes keep the
        // current screen visible while loading.
        if (isFirst) {
            loadStart();//加载数据
            isFirst = false;

        }
        HttpUtils http = new HttpUtils();

        RequestParams params = new RequestParams();
        // The stored token goes in the Authorization header, and the stored project group id is
        // sent with the query.
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String project_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id", null);
        params.addHeader("Authorization", token);

        params.addQueryStringParameter("project_group_id", "" + project_group_id);
        params.addQueryStringParameter("order_status", "" + order_status);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);

        params.addQueryStringParameter("pageSize", "" + pageSize);
        // Captured so the callbacks know which page they answer, since pageIndex may have changed
        // before the response arrives.
        final int requestedPage = pageIndex;
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getWorkExcuteList, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Drops a reply made stale by a reset. If page 3 was in flight and a refresh set
                // pageIndex back to 1, then 3 > 1 and the reply is ignored without decrementing
                // the newer counter.
                if (requestedPage > pageIndex) {
                    return;
                }

                // A failed first page switches to the no-network state. Later pages only show a
                // toast, so the rows already loaded stay visible.
                if (requestedPage == 1) {
                    loadNonet();
                    UtilLog.e("tag", s.toString());
                    android.widget.Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();

                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");

                }
                // Undoes the increment from getDatas so the same page is requested next time.
                pageIndex--;


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Same stale-reply check as in onFailure, so a reset's page 1 is not overwritten
                // by an older later page.
                if (requestedPage > pageIndex) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // errcode is parsed as an integer. On success msg holds the order data as a
                    // JSON string; otherwise it holds error text.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        // Kept in a field so onMoreAsked can compare the loaded count with
                        // totalRecorder.
                        workOrderPublishBean = gson.fromJson(msg, WorkOrderPublishBean.class);


                        // A total of zero or less shows the empty state, whichever page was
                        // requested.
                        if (workOrderPublishBean.totalRecorder > 0) {
                            loadSuccess();

                            if (requestedPage == 1) {

                                // Clearing first means a null orders list leaves the list empty.
                                // Otherwise the field is pointed at the parsed orders list itself,
                                // and later pages are appended to that same list.
                                orderBeanList.clear();
                                if (workOrderPublishBean.orders != null) {

                                    orderBeanList = workOrderPublishBean.orders;
                                }

                                // A new adapter is attached for each first page, and the
                                // recycler's loading-more flag is reset.
                                orderAdapter = new OrderAdapter();
                                super_recycler_view.setAdapter(orderAdapter);
                                super_recycler_view.setLoadingMore(false);

                            } else {
                                if (workOrderPublishBean.orders != null) {
                                    // Later pages append to the current list. notifyDataSetChanged
                                    // relies on the adapter created when page 1 succeeded.
                                    orderBeanList.addAll(workOrderPublishBean.orders);
                                    orderAdapter.notifyDataSetChanged();

                                }

                            }


                        } else {

                            loadNoData();//加载无数据
                        }

                    } else {

                        // A non-200 errcode is handled like a network failure: no-network state on
                        // page 1, a toast carrying the server text on later pages, then the page
                        // is stepped back.
                        if (requestedPage == 1) {
                            loadNonet();
                            ToastUtils.shortgmsg(context, msg);

                        } else {
                            ToastUtils.shortgmsg(context, "请求失败" + msg);
                        }
                        pageIndex--;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON switches to the no-network state only for page 1. Every page
                    // gets a toast and a decrement.
                    if (requestedPage == 1) {
                        loadNonet();
                    }
                    ToastUtils.shortgmsg(context, "请求失败");
                    pageIndex--;
                }


            }

        });
    }

    /**
     * Caches the row's views so binding does not repeat findViewById.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_time_one;
        public TextView tv_time_two;
        public TextView tv_task_type;
        public TextView tv_assess;
        public LinearLayout ll_item;

        public LocalViewHolder(View itemView) {
            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time_one = (TextView) itemView.findViewById(R.id.tv_time_one);
            tv_time_two = (TextView) itemView.findViewById(R.id.tv_time_two);
            tv_task_type = (TextView) itemView.findViewById(R.id.tv_task_type);
            tv_assess = (TextView) itemView.findViewById(R.id.tv_assess);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * Reads orderBeanList at both bind time and click time, so it reflects whichever list the
     * field currently holds.
     */
    class OrderAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_work_order_publish, parent, false);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder viewHolder, final int position) {
            WorkOrderPublishBean.OrderBean orderBean = orderBeanList.get(position);
            viewHolder.tv_title.setText(orderBean.title);

            String status = orderBean.order_status;

            // Codes 0, 1 and 3 show the insert time in tv_time_two with a status badge in its own
            // colour. Code 4 shows the time in tv_time_one and hides tv_time_two. Each handled
            // code hides the evaluate button; other codes set nothing in this switch.
            switch (status) {
                case "0":

                    // An empty time is written as an empty string rather than skipped, because
                    // holders are reused and would otherwise keep another row's time.
                    if (!TextUtils.isEmpty(orderBean.insert_time)) {
                        viewHolder.tv_time_two.setText("" + TimeTools.parseTime(orderBean.insert_time,TimeTools.BAR_YMD_HM));
                    }else{
                        viewHolder.tv_time_two.setText("");
                    }

                    viewHolder.tv_time_two.setVisibility(View.VISIBLE);
                    viewHolder.tv_task_type.setVisibility(View.VISIBLE);

                    //隐藏时间1
                    viewHolder.tv_time_one.setVisibility(View.GONE);
                    //隐藏评价按钮
                    viewHolder.tv_assess.setVisibility(View.GONE);
                    viewHolder.tv_task_type.setText("待抢单");
                    viewHolder.tv_task_type.setBackgroundColor(Color.parseColor("#525252"));
                    break;
                case "1":
                    if (!TextUtils.isEmpty(orderBean.insert_time)) {
                        viewHolder.tv_time_two.setText("" + TimeTools.parseTime(orderBean.insert_time,TimeTools.BAR_YMD_HM));
                    }else{
                        viewHolder.tv_time_two.setText("");
                    }
                    viewHolder.tv_time_two.setVisibility(View.VISIBLE);
                    viewHolder.tv_task_type.setVisibility(View.VISIBLE);

                    //隐藏时间1
                    viewHolder.tv_time_one.setVisibility(View.GONE);
                    //隐藏评价按钮
                    viewHolder.tv_assess.setVisibility(View.GONE);
                    viewHolder.tv_task_type.setText("维修中");
                    viewHolder.tv_task_type.setBackgroundColor(getResources().getColor(R.color.bg_red));
                    break;
                case "3":
                    if (!TextUtils.isEmpty(orderBean.insert_time)) {
                        viewHolder.tv_time_two.setText("" + TimeTools.parseTime(orderBean.insert_time,TimeTools.BAR_YMD_HM));
                    }else{
                        viewHolder.tv_time_two.setText("");
                    }
                    viewHolder.tv_time_two.setVisibility(View.VISIBLE);
                    viewHolder.tv_task_type.setVisibility(View.VISIBLE);

                    //隐藏时间1
                    viewHolder.tv_time_one.setVisibility(View.GONE);
                    //隐藏评价按钮
                    viewHolder.tv_assess.setVisibility(View.GONE);
                    viewHolder.tv_task_type.setText("待审核");
                    viewHolder.tv_task_type.setBackgroundColor(Color.parseColor("#EA6401"));
                    break;
                case "4":
                    if (!TextUtils.isEmpty(orderBean.insert_time)) {
                        viewHolder.tv_time_one.setText("" + TimeTools.parseTime(orderBean.insert_time,TimeTools.BAR_YMD_HM));

                    }else{
                        viewHolder.tv_time_one.setText("");
                    }
                    viewHolder.tv_time_one.setVisibility(View.VISIBLE);

                    //隐藏评价按钮
                    viewHolder.tv_assess.setVisibility(View.GONE);
                    //隐藏时间2
                    viewHolder.tv_time_two.setVisibility(View.GONE);


                    viewHolder.tv_task_type.setText("已完成");
                    viewHolder.tv_task_type.setBackgroundColor(getResources().getColor(R.color.bg_red));

                    break;
            }
            // Uses the position captured at bind time to look up the order id passed to the
            // evaluation screen.
            viewHolder.tv_assess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, WorkOrderEvaluateActivity.class);
                    intent.putExtra("work_order_id", orderBeanList.get(position).work_order_id);
                    startActivity(intent);

                }
            });

            // Tapping anywhere on the row opens the detail screen for that order id.
            viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent(context, WorkOrderDetailActivity.class);

                    intent.putExtra("work_order_id", orderBeanList.get(position).work_order_id);
                    startActivity(intent);

                }
            });



        }

        @Override
        public int getItemCount() {
            // The row count follows the current list, so appended pages appear once
            // notifyDataSetChanged runs.
            return orderBeanList.size();
        }
    }

}
