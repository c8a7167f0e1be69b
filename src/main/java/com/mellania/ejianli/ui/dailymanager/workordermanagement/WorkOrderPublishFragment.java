/*
 * Shows a paged list of work orders with one order status, fetched from the server and rendered in
 * a SuperRecyclerView with pull-to-refresh and load-more. The pageIndex counter drives the flow:
 * onResume, onRefresh and onReloadClick reset it to 0, and getDatas raises it before each GET. The
 * callbacks accept a response only if it is not for a page above the current counter. Page 1
 * replaces the list and builds a new OrderAdapter, and later pages append to it. OrderAdapter
 * reads orderBeanList on every call, styles each row by its status, and opens the detail or
 * evaluate screen with the order's work_order_id.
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
 * The lint ValidFragment check is suppressed because the only constructor takes the status
 * argument instead of being a public no-argument one.
 */
@SuppressLint("ValidFragment")
public class WorkOrderPublishFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {


    /**
     * Root view returned by createViewLoad; bindViews looks the recycler view up inside it.
     */
    View view;

    private SuperRecyclerView super_recycler_view;

    /**
     * Number of the most recently requested page, counted from 1; 0 means no page is requested
     * yet, so the next getDatas asks for page 1.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    private OrderAdapter orderAdapter;
    /**
     * Rows shown by OrderAdapter; a successful page 1 response can replace this reference with the
     * server's own list.
     */
    private List<WorkOrderPublishBean.OrderBean> orderBeanList = new ArrayList<>();
    /**
     * Last parsed response; onMoreAsked uses its totalRecorder to decide whether another page
     * exists.
     */
    private WorkOrderPublishBean workOrderPublishBean;

    /**
     * Sent as the order_status query parameter, so each instance lists only orders the server
     * returns for this value.
     */
    private String order_status;
    private String user_id;

    public WorkOrderPublishFragment(String order_status) {
        this.order_status = order_status;
    }

    @Override
    public View initView() {
        // Must run first, since bindViews and the later setup calls use the view it returns.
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
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        // The same colour is passed four times, so the refresh spinner cycles through a single
        // colour.
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));
        // Registering this fragment routes swipe-to-refresh into onRefresh and scrolling to the
        // end into onMoreAsked.
        super_recycler_view.setRefreshListener(this);
        super_recycler_view.setOnMoreListener(this);
    }

    private void bindListener() {
        // Read from SpUtils with "" as the default when no user_id is stored.
        user_id = SpUtils.getInstance(context).getString("user_id", "");
        // The row callbacks here do nothing; taps are handled by the click listeners OrderAdapter
        // sets on each row.
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting at page 1 on every resume reloads the list after returning from the detail or
        // evaluate screen.
        pageIndex = 0;
        getDatas();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Clears the rows and sets isFirst again so getDatas calls loadStart before the first
        // request.
        orderBeanList.clear();
        pageIndex = 0;
        isFirst = true;
        getDatas();
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        getDatas();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Hides the more-progress view at once; the visible list only grows when the next page
        // arrives.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
        // Another page is fetched only while fewer rows are held than the server's total, e.g.
        // total 45 with pageSize 20 fetches pages 2 and 3, then stops at 45 rows.
        if (orderBeanList.size() < workOrderPublishBean.totalRecorder) {
            getDatas();
        }
    }

    private void getDatas() {
        // The counter is raised before sending; requestedPage keeps this request's number so the
        // callbacks can compare it with later changes.
        pageIndex = pageIndex + 1;
        final int requestedPage = pageIndex;
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Token and project_group_id come from SpUtils with a null default; a missing
        // project_group_id is sent as the text "null" because null + "" yields "null".
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String project_group_id = SpUtils.getInstance(context.getApplicationContext()).get(
                "project_group_id", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id + "");
        params.addQueryStringParameter("order_status", order_status + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getWyWorkOrderPublishList, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                // Drops responses from an outdated sequence, e.g. page 3 is pending, a refresh
                // resets the counter and requests page 1, then page 3 arrives with 3 > 1 and is
                // ignored.
                if (requestedPage > pageIndex) {
                    return;
                }
                // A failed first page sends the screen to loadNonet; a failed later page only
                // shows a toast and keeps the rows already loaded.
                if (requestedPage == 1) {
                    loadNonet();
                    UtilLog.e("tag", errorMsg.toString());
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
                // Undoing the increment makes the next attempt request the same page again, e.g.
                // page 2 fails, the counter drops back to 1, and the next load-more asks for 2.
                pageIndex--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (requestedPage > pageIndex) {
                    return;
                }
                try {
                    // The body is a JSON object whose errcode is a numeric string and whose msg
                    // holds the JSON text that Gson parses into WorkOrderPublishBean.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        workOrderPublishBean = gson.fromJson(msg, WorkOrderPublishBean.class);
                        // A total of zero or less shows loadNoData instead of any rows.
                        if (workOrderPublishBean.totalRecorder > 0) {
                            loadSuccess();
                            // Page 1 discards earlier rows and attaches a new adapter, so a
                            // refresh never shows stale rows under fresh ones.
                            if (requestedPage == 1) {
                                orderBeanList.clear();
                                if (workOrderPublishBean.orders != null) {
                                    orderBeanList = workOrderPublishBean.orders;
                                }
                                orderAdapter = new OrderAdapter();
                                super_recycler_view.setAdapter(orderAdapter);
                                super_recycler_view.setLoadingMore(false);
                            } else {
                                // Later pages are appended and the existing adapter is told its
                                // data changed; a null orders list adds nothing.
                                if (workOrderPublishBean.orders != null) {
                                    orderBeanList.addAll(workOrderPublishBean.orders);
                                    orderAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            loadNoData();
                        }
                    } else {
                        // A non-200 errcode is handled like a network failure, with msg shown in
                        // the toast, and the page number is given back.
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
                    if (requestedPage == 1) {
                        loadNonet();
                    }
                    pageIndex--;
                }
            }
        });
    }

    /**
     * Holds the row views from item_work_order_publish so they are looked up once per holder, not
     * on every bind.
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
     * Reads the fragment's orderBeanList field on every call, so it sees the list object that a
     * page 1 response puts in place.
     */
    class OrderAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_work_order_publish, parent, false);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder viewHolder, int position) {
            WorkOrderPublishBean.OrderBean orderBean = orderBeanList.get(position);
            viewHolder.tv_title.setText(orderBean.title);
            String status = orderBean.order_status;
            // A switch on a null status string throws NullPointerException; a status other than
            // "0" to "4" matches no case, so the recycled holder keeps the texts and visibility
            // from its previous bind.
            switch (status) {
                case "0":
                    //待抢单
                    if (!TextUtils.isEmpty(orderBean.insert_time)) {
                        // An empty insert_time clears the text rather than leaving the time from a
                        // recycled row; otherwise the time is formatted with BAR_YMD_HM.
                        viewHolder.tv_time_two.setText("" + TimeTools.parseTime(orderBean.insert_time, TimeTools.BAR_YMD_HM));
                    } else {
                        viewHolder.tv_time_two.setText("");
                    }
                    // Statuses "0" to "3" show the second time field and the status label and hide
                    // the first time field and the evaluate button; only the label's text and
                    // colours differ between them.
                    viewHolder.tv_time_two.setVisibility(View.VISIBLE);
                    viewHolder.tv_task_type.setVisibility(View.VISIBLE);
                    viewHolder.tv_time_one.setVisibility(View.GONE);
                    viewHolder.tv_assess.setVisibility(View.GONE);
                    viewHolder.tv_task_type.setText("待抢单");
                    viewHolder.tv_task_type.setTextColor(getResources().getColor(R.color.white));
                    viewHolder.tv_task_type.setBackgroundColor(Color.parseColor("#525252"));
                    break;
                case "1":
                    //维修中
                    if (!TextUtils.isEmpty(orderBean.insert_time)) {
                        viewHolder.tv_time_two.setText("" + TimeTools.parseTime(orderBean.insert_time, TimeTools.BAR_YMD_HM));
                    } else {
                        viewHolder.tv_time_two.setText("");
                    }
                    viewHolder.tv_time_two.setVisibility(View.VISIBLE);
                    viewHolder.tv_task_type.setVisibility(View.VISIBLE);
                    viewHolder.tv_time_one.setVisibility(View.GONE);
                    viewHolder.tv_assess.setVisibility(View.GONE);
                    viewHolder.tv_task_type.setText("维修中");
                    viewHolder.tv_task_type.setTextColor(getResources().getColor(R.color.white));
                    viewHolder.tv_task_type.setBackgroundColor(getResources().getColor(R.color.bg_red));
                    break;
                case "2":
                    //已挂起
                    if (!TextUtils.isEmpty(orderBean.insert_time)) {
                        viewHolder.tv_time_two.setText("" + TimeTools.parseTime(orderBean.insert_time, TimeTools.BAR_YMD_HM));
                    } else {
                        viewHolder.tv_time_two.setText("");
                    }
                    viewHolder.tv_time_two.setVisibility(View.VISIBLE);
                    viewHolder.tv_task_type.setVisibility(View.VISIBLE);
                    viewHolder.tv_time_one.setVisibility(View.GONE);
                    viewHolder.tv_assess.setVisibility(View.GONE);
                    viewHolder.tv_task_type.setText("已挂起");
                    viewHolder.tv_task_type.setTextColor(getResources().getColor(R.color.font_black));
                    viewHolder.tv_task_type.setBackgroundColor(Color.parseColor("#dfdfdf"));
                    break;
                case "3":
                    //待审核
                    if (!TextUtils.isEmpty(orderBean.insert_time)) {
                        viewHolder.tv_time_two.setText("" + TimeTools.parseTime(orderBean.insert_time, TimeTools.BAR_YMD_HM));
                    } else {
                        viewHolder.tv_time_two.setText("");
                    }
                    viewHolder.tv_time_two.setVisibility(View.VISIBLE);
                    viewHolder.tv_task_type.setVisibility(View.VISIBLE);
                    viewHolder.tv_time_one.setVisibility(View.GONE);
                    viewHolder.tv_assess.setVisibility(View.GONE);
                    viewHolder.tv_task_type.setText("待审核");
                    viewHolder.tv_task_type.setTextColor(getResources().getColor(R.color.white));
                    viewHolder.tv_task_type.setBackgroundColor(Color.parseColor("#EA6401"));
                    break;
                case "4":
                    // Evaluate button is shown only while not yet appraised
                    if (!TextUtils.isEmpty(orderBean.insert_time)) {
                        // Completed orders use the first time field instead, and the status label
                        // and second time field are hidden.
                        viewHolder.tv_time_one.setText("" + TimeTools.parseTime(orderBean.insert_time, TimeTools.BAR_YMD_HM));
                    } else {
                        viewHolder.tv_time_one.setText("");
                    }
                    viewHolder.tv_time_one.setVisibility(View.VISIBLE);
                    viewHolder.tv_assess.setVisibility(View.VISIBLE);
                    if ("1".equals(orderBean.appraise_status)) {
                        viewHolder.tv_assess.setVisibility(View.GONE);
                    } else {
                        viewHolder.tv_assess.setVisibility(View.VISIBLE);
                    }
                    viewHolder.tv_time_two.setVisibility(View.GONE);
                    viewHolder.tv_task_type.setVisibility(View.GONE);
                    break;
            }


            // Listeners are replaced on every bind; each reads the row at the position given to
            // this bind and passes its work_order_id to the next screen.
            viewHolder.tv_assess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WorkOrderEvaluateActivity.class);
                    intent.putExtra("work_order_id", orderBeanList.get(position).work_order_id);
                    startActivity(intent);
                }
            });


            // Tapping anywhere on the row opens WorkOrderDetailActivity for that order.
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
            // Gives the size of the current orderBeanList, so it follows the list replaced on page
            // 1 and the rows appended for later pages.
            return orderBeanList.size();
        }

    }
}
