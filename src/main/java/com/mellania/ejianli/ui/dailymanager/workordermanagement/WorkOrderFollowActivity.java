/*
 * Shows a paged, pull-to-refresh list of work orders for the stored project group, fetched with a
 * GET request that sends the stored token and project group id plus optional time and fault-type
 * filters. A search screen returns these filters, and each of onCreate, refresh, reload and a
 * search result restarts paging at page 1 through getDatas. Scrolling to the end asks getDatas for
 * the next page while fewer rows are held than the server's reported total. Every response is
 * parsed into WorkOrderPublishBean and its orders are held in orderBeanList, which the inner
 * OrderAdapter reads for every bind and count.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.WorkOrderPublishBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.DividerItemDecoration;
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
 * 工单跟进
 */
public class WorkOrderFollowActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    private ImageView iv_back;
    private TextView tv_screen;
    private String user_id;
    private SuperRecyclerView super_recycler_view;
    /**
     * Filters returned by OrderSearchActivity; each one stays null until a search result arrives,
     * and an empty one is left out of the query.
     */
    private String start_time;
    private String end_time;
    private String fault_type_id;
    /**
     * Number of the last page requested. getDatas increments it before sending, and every failure
     * path decrements it, so a failed page is asked for again on the next call.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Bumped whenever a page-1 request starts. Callbacks compare it with their captured value, so
     * any response from before a refresh, reload or new search is dropped.
     */
    private int loadGeneration = 0;
    /**
     * When true, the next getDatas call shows the inherited loading state once. It is reset only
     * by onReloadClick.
     */
    private Boolean isFirst = true;
    private OrderAdapter orderAdapter;
    private static final int SEARCH = 1;
    private String order_status;
    /**
     * Last parsed response. Its totalRecorder decides in onMoreAsked whether more pages exist.
     */
    private WorkOrderPublishBean workOrderPublishBean;
    /**
     * Rows shown by OrderAdapter. Page 1 replaces this reference with the response's list, and
     * later pages append to it.
     */
    private List<WorkOrderPublishBean.OrderBean> orderBeanList = new ArrayList<>();

    /**
     * The views must be bound and the listeners set before getDatas, because the response handlers
     * use super_recycler_view and the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_work_order_follow, R.id.rl_top, R.id.super_recycler_view);
        bindViews();
        initDatas();
        bindListener();
        getDatas();
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_screen = (TextView) findViewById(R.id.tv_screen);
        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
    }

    private void initDatas() {

        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh()
                .setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red,
                        R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));

        // This activity serves as both the pull-to-refresh listener (onRefresh) and the load-more
        // listener (onMoreAsked).
        super_recycler_view.setRefreshListener(this);
        super_recycler_view.setOnMoreListener(this);
    }


    private void bindListener() {
        user_id = SpUtils.getInstance(context).getString("user_id", "");
        iv_back.setOnClickListener(this);
        tv_screen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Opens the filter screen with request code SEARCH; its answer arrives in
            // onActivityResult.
            case R.id.tv_screen:
                Intent intent = new Intent(this, OrderSearchActivity.class);
                startActivityForResult(intent, SEARCH);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the search screen is used. The three filters are all overwritten,
        // so an extra that is absent clears its filter.
        if (requestCode == SEARCH && resultCode == RESULT_OK) {
            start_time = data.getStringExtra("start_time");
            end_time = data.getStringExtra("end_time");
            fault_type_id = data.getStringExtra("fault_type_id");

            pageIndex = 0;
            getDatas();
        }
    }

    /**
     * Clears the rows and sets isFirst again, so the loading state is shown before page 1 is
     * fetched.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        orderBeanList.clear();
        pageIndex = 0;
        isFirst = true;
        getDatas();
    }

    @Override
    public void onRefresh() {
        // Setting the page to 0 makes getDatas request page 1, which starts a new generation.
        pageIndex = 0;
        getDatas();
    }

    /**
     * The more-progress view is hidden right away. A request is made only while the held rows are
     * fewer than totalRecorder; for example, with 20 of 45 rows held, page 2 is requested.
     */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
        if (orderBeanList.size() < workOrderPublishBean.totalRecorder) {
            getDatas();
        }
    }

    /**
     * Sends the request for the page after pageIndex. Every call for page 1 increments
     * loadGeneration.
     */
    private void getDatas() {
        pageIndex++;
        if (pageIndex == 1) {
            loadGeneration++;
        }
        // The generation and page are captured at send time, because pageIndex and loadGeneration
        // may change before the callback runs.
        final int gen = loadGeneration;
        final int page = pageIndex;
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();

        // Both values come from shared preferences with a null default. The concatenation in the
        // next lines turns a missing project group id into the literal text "null".
        String token = SpUtils.getInstance(context
                .getApplicationContext()).get("token", null);
        String project_group_id = SpUtils.getInstance(context
                .getApplicationContext()).get("project_group_id", null);

        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id + "");
        // All five status codes are always requested; the adapter below maps each one to a label.
        params.addQueryStringParameter("order_status", "0,1,2,3,4");
        if (!TextUtils.isEmpty(start_time)) {
            params.addQueryStringParameter("start_time", start_time + "");
        }
        if (!TextUtils.isEmpty(fault_type_id)) {
            params.addQueryStringParameter("fault_type_id", fault_type_id + "");
        }
        if (!TextUtils.isEmpty(end_time)) {
            params.addQueryStringParameter("end_time", end_time + "");
        }
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");

        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getWorkOrders, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }


            // On page 1 the failure switches to the inherited no-network state and shows a toast
            // asking to check the connection and retry. Later pages only show a short toast, and
            // the rows already loaded stay in place.
            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                if (gen != loadGeneration) {
                    return;
                }
                if (page == 1) {
                    loadNonet();
                    UtilLog.e("tag", errorMsg.toString());
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
                // Undoes the increment made in getDatas, so a retry asks for the same page.
                pageIndex--;
            }

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                // A stale response is ignored without touching pageIndex, which by now belongs to
                // the newer sequence.
                if (gen != loadGeneration) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);

                    String errcode = jsonObject.getString("errcode");// 200是代表的是成功
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);

                    // The errcode field holds 200 on success. In that case msg is itself JSON,
                    // which Gson parses into the bean.
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        workOrderPublishBean = gson.fromJson(msg, WorkOrderPublishBean.class);
                        // A total of zero shows the no-data state, whichever page was asked for.
                        if (workOrderPublishBean.totalRecorder > 0) {
                            loadSuccess();
                            // For page 1 the old rows are cleared and a new adapter is set. If
                            // orders is null, the list stays empty; otherwise the field now points
                            // at the response's own list.
                            if (page == 1) {
                                orderBeanList.clear();
                                if (workOrderPublishBean.orders != null)
                                    orderBeanList = workOrderPublishBean.orders;
                                orderAdapter = new OrderAdapter();
                                super_recycler_view.setAdapter(orderAdapter);
                                super_recycler_view.setLoadingMore(false);
                            } else {
                                // Later pages append their rows and redraw the whole list. A page
                                // whose orders field is null adds nothing.
                                if (workOrderPublishBean.orders != null) {
                                    orderBeanList.addAll(workOrderPublishBean.orders);
                                    orderAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            loadNoData();
                        }
                    } else {
                        // A non-200 code is handled like a network failure, with msg shown in the
                        // toast.
                        if (page == 1) {
                            loadNonet();
                            ToastUtils.shortgmsg(context, msg + "");
                        } else {
                            ToastUtils.shortgmsg(context, "请求失败" + msg + "");
                        }
                        pageIndex--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (page == 1) {
                        loadNonet();
                    }
                    pageIndex--;
                }
            }
        });
    }

    /**
     * Caches the row's views once per inflated item, so binding does not search the layout again.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_time;
        public TextView tv_locate;
        public TextView tv_status;
        public TextView tv_assess;
        public LinearLayout ll_item;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_locate = (TextView) itemView.findViewById(R.id.tv_locate);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_assess = (TextView) itemView.findViewById(R.id.tv_assess);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * The adapter has no list of its own: both getItemCount and onBindViewHolder read the
     * activity's current orderBeanList.
     */
    class OrderAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_work_order_follow, parent, false);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder viewHolder, final int position) {
            final WorkOrderPublishBean.OrderBean orderBean = orderBeanList.get(position);

            viewHolder.tv_title.setText(orderBean.title);
            // INVISIBLE keeps the location view's space in the row while hiding it.
            viewHolder.tv_locate.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(orderBean.insert_time))
                viewHolder.tv_time.setText("" + TimeTools.parseTime(orderBean.insert_time, TimeTools.BAR_YMD_HM));
            else
                viewHolder.tv_time.setText("");
            String order_status = orderBean.order_status;
            // Status codes 0 to 4 map to the labels awaiting grab, under repair, suspended,
            // pending review and completed, each with its own text and background colour.
            if ("0".equals(order_status)) {// 待接单
                viewHolder.tv_status.setText("待抢单");
                viewHolder.tv_status.setTextColor(getResources().getColor(R.color.white));
                viewHolder.tv_status.setBackgroundColor(Color.parseColor("#525252"));
            } else if ("1".equals(order_status)) {
                viewHolder.tv_status.setText("维修中");
                viewHolder.tv_status.setTextColor(getResources().getColor(R.color.white));
                viewHolder.tv_status.setBackgroundColor(Color.parseColor("#c2020f"));
            } else if ("2".equals(order_status)) {
                viewHolder.tv_status.setText("已挂起");
                viewHolder.tv_status.setTextColor(getResources().getColor(R.color.font_black));
                viewHolder.tv_status.setBackgroundColor(Color.parseColor("#dfdfdf"));
            } else if ("3".equals(order_status)) {
                viewHolder.tv_status.setText("待审核");
                viewHolder.tv_status.setTextColor(getResources().getColor(R.color.white));
                viewHolder.tv_status.setBackgroundColor(Color.parseColor("#EA6401"));
            } else if ("4".equals(order_status)) {
                viewHolder.tv_status.setText("已完成");
                viewHolder.tv_status.setTextColor(getResources().getColor(R.color.white));
                viewHolder.tv_status.setBackgroundColor(Color.parseColor("#27af74"));
            } else {
                viewHolder.tv_status.setText("");
            }

            // The position is captured at bind time, but the order is looked up in orderBeanList
            // when the row is tapped. Its work_order_id is passed to WorkOrderDetailActivity.
            viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WorkOrderDetailActivity.class);
                    intent.putExtra("work_order_id", orderBeanList.get(position).work_order_id);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return orderBeanList.size();
        }
    }

}
