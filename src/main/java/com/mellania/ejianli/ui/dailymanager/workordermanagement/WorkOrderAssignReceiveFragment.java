/*
 * Shows the paged list of work orders awaiting acceptance for the stored project group, fetched
 * over HTTP with the stored token. initView builds the list and its tap handler. onResume,
 * pull-to-refresh, reload and scrolling to the end all go through getDatas, which advances
 * pageIndex and sends one GET for that page. Each callback compares its own page number with the
 * current pageIndex, replaces the list for page 1 and appends later pages. Tapping a row opens the
 * detail screen for orders the stored user created, and the grab screen for anyone else's.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * describe 待接单界面
 */
@SuppressLint("ValidFragment")
public class WorkOrderAssignReceiveFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
                                                                            OnMoreListener{

    /**
     * Last successfully parsed response; onMoreAsked reads its totalRecorder to decide whether
     * another page exists.
     */
    private WorkOrderPublishBean workOrderPublishBean;
    /**
     * Number of the most recently requested page, 1-based once a request is sent; 0 means the next
     * getDatas call fetches page 1.
     */
    private int pageIndex = 0;
    /**
     * Rows asked for per request. With totalRecorder 45, pages 1 and 2 give 40 rows, 40 < 45 so
     * page 3 is fetched, and at 45 loading more stops.
     */
    private int pageSize = 20;
    private OrderAdapter orderAdapter;
    /**
     * Backing list for OrderAdapter; a first-page reply replaces this reference with the
     * response's own list rather than copying into it.
     */
    private List<WorkOrderPublishBean.OrderBean> orderBeanList = new ArrayList<>();
    private String order_status;
    private SuperRecyclerView super_recycler_view;
    /**
     * Read once in bindListener, defaulting to an empty string, and compared with each order's
     * insert_user on tap.
     */
    private String user_id;

    public WorkOrderAssignReceiveFragment() {
    }

    View view ;
    @Override
    public View initView() {
        // Order matters: bindViews must set super_recycler_view before bindListener and initDatas
        // use it.
        view = createViewLoad(R.layout.fragment_process_children, 0,
                R.id.super_recycler_view);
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
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));
        super_recycler_view.setRefreshListener(this);
        super_recycler_view.setOnMoreListener(this);
    }

    private void bindListener() {
        // If no user id is stored, the empty string matches no insert_user, so every tap opens the
        // grab screen.
        user_id = SpUtils.getInstance(context).getString("user_id","");
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes orderBeanList directly, which lines up with the adapter because
                // getItemCount returns that list's size.
                if (user_id.equals(orderBeanList.get(position).insert_user)){
                    //是自己的，进入详情
                    Intent intent = new Intent(context, WorkOrderDetailActivity.class);
                    intent.putExtra("work_order_id",orderBeanList.get(position).work_order_id);
                    startActivity(intent);
                }else {
                    //不是自己的，进入抢单
                    Intent intent = new Intent(context, WorkOrderRobbingActivity.class);
                    intent.putExtra("work_order_id",orderBeanList.get(position).work_order_id);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to 0 makes getDatas fetch page 1 on every return to this screen; the old rows
        // stay visible until the page-1 reply replaces them.
        pageIndex = 0;
        getDatas();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        orderBeanList.clear();
        // Restores the full-screen loading state that getDatas shows only while isFirst is set.
        isFirst = true;
        pageIndex = 0;
        getDatas();
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        getDatas();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The extra spinner is hidden straight away; whether a page is fetched depends only on the
        // count check below.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
        //加载更多
        if (orderBeanList.size()<workOrderPublishBean.totalRecorder){
            getDatas();
        }
    }

    /**
     * 获取数据
     */
    private void getDatas() {
        // Increment first so requestPage is the number of the page this call fetches; the
        // callbacks use it to tell page 1 from later pages.
        pageIndex++;
        final int requestPage = pageIndex;
        // The loading view is shown only for the first load after creation or reload; refreshes
        // and later pages skip it.
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token",null);
        String project_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id", null);
        params.addHeader("Authorization",token);
        params.addQueryStringParameter("project_group_id",""+project_group_id);
        params.addQueryStringParameter("pageIndex",""+pageIndex);
        params.addQueryStringParameter("pageSize",""+pageSize);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getWyWorkOrderAssigningBacklogs, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A reply whose page is above the current index is ignored, for example a page-3
                // request still pending when onResume resets the count and asks for page 1 again.
                if (requestPage > pageIndex) {
                    return;
                }
                if (requestPage == 1) {
                    //加载失败，显示加载失败页面
                    loadNonet();
                    UtilLog.e("tag", s.toString());
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
                // Stepping back lets the next load-more retry the same page: a failed page 3
                // leaves pageIndex at 2.
                pageIndex--;
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (requestPage > pageIndex) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    // The body is a JSON object whose errcode field holds a status string and
                    // whose msg field holds either the paged data as a JSON string or an error
                    // text.
                    jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag",responseInfo.result);
                    if ( Integer.parseInt(errcode) == 200) {

                        Gson gson = new Gson();
                        workOrderPublishBean = gson.fromJson(msg, WorkOrderPublishBean.class);
                        // A total of zero shows the empty view, whichever page was asked for.
                        if (workOrderPublishBean.totalRecorder>0){
                            loadSuccess();
                            if (requestPage == 1){
                                //第一页
                                orderBeanList.clear();
                                if (workOrderPublishBean.orders!=null) {
                                    orderBeanList = workOrderPublishBean.orders;
                                }
                                // A new adapter is set because orderBeanList may now be a
                                // different list object; later pages only notify the existing
                                // adapter.
                                orderAdapter = new OrderAdapter();
                                super_recycler_view.setAdapter(orderAdapter);
                                super_recycler_view.setLoadingMore(false);

                            }else {
                                if (workOrderPublishBean.orders!=null) {
                                    orderBeanList.addAll(workOrderPublishBean.orders);
                                    orderAdapter.notifyDataSetChanged();
                                }
                            }
                        }else {
                            loadNoData();
                        }

                    } else {
                        if (requestPage == 1) {
                            //加载失败，显示加载失败页面
                            loadNonet();
                            ToastUtils.shortgmsg(context, msg);
                        } else {
                            ToastUtils.shortgmsg(context, "请求失败" + msg);
                        }
                        // A non-200 errcode also undoes the page increment, so the same page is
                        // requested next time.
                        pageIndex--;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (requestPage == 1) {
                        loadNonet();
                    }
                    ToastUtils.shortgmsg(context, "请求失败");
                    // An unparsable body is handled like a failed request: error view on page 1, a
                    // toast, and the page number rolled back.
                    pageIndex--;
                }
            }
        });
    }

    static class LocalViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_title;
        public TextView tv_time;
        public TextView tv_locate;
        public TextView tv_level;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_locate = (TextView) itemView.findViewById(R.id.tv_locate);
            tv_level = (TextView) itemView.findViewById(R.id.tv_level);
        }
    }
    class OrderAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_work_order_assign, parent, false);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder viewHolder, int position) {
            
            WorkOrderPublishBean.OrderBean orderBean = orderBeanList.get(position);
            viewHolder.tv_title.setText(orderBean.title);
            viewHolder.tv_locate.setText(orderBean.address);
            // Holders are recycled, so the empty case must blank the text or a previous row's time
            // would stay.
            if (!TextUtils.isEmpty(orderBean.insert_time)) {
                viewHolder.tv_time.setText("" + TimeTools.parseTime(orderBean.insert_time, TimeTools.BAR_YMD_HM));
            }else {
                viewHolder.tv_time.setText("");
            }

            // Level "1" hides the badge and "2" shows it; any other value leaves the visibility
            // the recycled holder already had.
            switch (orderBean.level) {
                case "1":
                    viewHolder.tv_level.setVisibility(View.GONE);
                    break;
                case "2":
                    viewHolder.tv_level.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return orderBeanList.size();
        }
    }

}
