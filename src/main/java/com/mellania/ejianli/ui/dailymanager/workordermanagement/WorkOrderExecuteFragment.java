/*
 * Shows the current user's in-progress work orders as a paged list, with pull-to-refresh,
 * load-more and a status badge on each row. Every load goes through getDatas, which asks the
 * server for the next page and either replaces the list (page 1) or appends to it. Refresh, resume
 * and reload first set pageIndex to 0, so the next call fetches page 1. The shared fields
 * pageIndex, orderBeanList and workOrderPublishBean tie the network callbacks, the load-more check
 * and the adapter together. A tap opens a repair, grab or detail screen chosen from the same
 * status fields that pick the badge.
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

@SuppressLint("ValidFragment")
public class WorkOrderExecuteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
    View view;
    private SuperRecyclerView super_recycler_view;
    private OrderAdapter orderAdapter;
    /**
     * Number of the last page requested, not yet confirmed. getDatas raises it before sending, and
     * a failed or rejected response lowers it again so the same page is asked for next time.
     */
    private int pageIndex = 0;
    /**
     * Rows asked for per page. For example, 45 total records arrive as pages 1, 2 and 3 holding
     * 20, 20 and 5 rows.
     */
    private int pageSize = 20;
    /**
     * Most recently parsed response. onMoreAsked reads its totalRecorder to decide whether more
     * pages remain.
     */
    private WorkOrderPublishBean workOrderPublishBean;
    /**
     * Rows shown by the adapter. A page-1 response replaces this reference with the server's list
     * and later pages append to it, so the adapter always reads the field rather than keeping its
     * own copy.
     */
    private List<WorkOrderPublishBean.OrderBean> orderBeanList=new ArrayList<WorkOrderPublishBean.OrderBean>();
    private String order_status;
    private String user_id;

    @Override
    public View initView() {
        // bindViews must run before bindListener and initDatas, because both use
        // super_recycler_view, which bindViews sets.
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
        // Sets the layout manager, red refresh spinner, dividers and both listeners. Loading
        // itself starts in onResume, not here.
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(
                context, 1));
        super_recycler_view.setRefreshListener(this);
        super_recycler_view.setOnMoreListener(this);
    }

    private void bindListener() {
        // Reads the stored user id at view creation. Every row tap is decided by that row's status
        // fields.
        user_id = SpUtils.getInstance(context).getString("user_id", "");
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every status field comes from the tapped row. position indexes orderBeanList,
                // the same list the adapter draws, so the tap matches the visible row.
                String order_status = orderBeanList.get(position).order_status;
                String ou_status = orderBeanList.get(position).ou_status;
                String ou_type = orderBeanList.get(position).ou_type;
                String assign_type = orderBeanList.get(position).assign_type;
                String rework_count = orderBeanList.get(position).rework_count;
                if ("1".equals(order_status)) {
                    if ("1".equals(ou_status)) {
                        if ("1".equals(ou_type)) {
                            // When rework_count is not empty it must hold a decimal integer, since
                            // parseInt throws on anything else. Every branch under ou_type "1"
                            // opens WorkOrderRepairActivity with the same extra, whatever
                            // rework_count and assign_type hold.
                            if (!TextUtils.isEmpty(rework_count)) {
                                if (Integer.parseInt(rework_count) > 0) {
                                    Intent intent = new Intent(context, WorkOrderRepairActivity.class);
                                    intent.putExtra("work_order_id",orderBeanList.get(position).work_order_id);
                                    startActivity(intent);
                                } else {
                                    if ("1".equals(assign_type)) {
                                        Intent intent = new Intent(context, WorkOrderRepairActivity.class);
                                        intent.putExtra("work_order_id",orderBeanList.get(position).work_order_id);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, WorkOrderRepairActivity.class);
                                        intent.putExtra("work_order_id",orderBeanList.get(position).work_order_id);
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                if ("1".equals(assign_type)) {
                                    Intent intent = new Intent(context, WorkOrderRepairActivity.class);
                                    intent.putExtra("work_order_id",orderBeanList.get(position).work_order_id);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, WorkOrderRepairActivity.class);
                                    intent.putExtra("work_order_id",orderBeanList.get(position).work_order_id);
                                    startActivity(intent);
                                }
                            }
                        } else if ("2".equals(ou_type)) {
                            //去协助
                            Intent intent = new Intent(context, WorkOrderDetailActivity.class);
                            intent.putExtra("work_order_id", orderBeanList.get(position).work_order_id);
                            startActivity(intent);
                        } else if ("3".equals(ou_type)) {
                            //去配合
                            Intent intent = new Intent(context, WorkOrderDetailActivity.class);
                            intent.putExtra("work_order_id",orderBeanList.get(position).work_order_id);
                            startActivity(intent);

                        }
                    } else if ("2".equals(ou_status)) {
                        Intent intent = new Intent(context, WorkOrderRepairActivity.class);
                        intent.putExtra("work_order_id",orderBeanList.get(position).work_order_id);
                        startActivity(intent);
                    }

                } else if ("2".equals(order_status)) {
                    // A suspended order ("2") with ou_type "1" opens the grab screen, which also
                    // receives order_status. Every other ou_type opens details.
                    if ("1".equals(ou_type)) {
                       Intent intent = new Intent(context, WorkOrderRobbingActivity.class);
                       intent.putExtra("work_order_id",orderBeanList.get(position).work_order_id);
                       intent.putExtra("order_status",orderBeanList.get(position).order_status);
                       startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, WorkOrderDetailActivity.class);
                        intent.putExtra("work_order_id",orderBeanList.get(position).work_order_id);
                        startActivity(intent);
                    }

                } else if ("3".equals(order_status)) {
                    // order_status "3" always opens details. Any other order_status makes the tap
                    // do nothing.
                    Intent intent = new Intent(context, WorkOrderDetailActivity.class);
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
        // Returning to the fragment always reloads from page 1. The page-1 branch in onSuccess
        // then replaces the list and adapter, so older rows are dropped.
        pageIndex = 0;
        getDatas();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();

        // Unlike a refresh, a reload empties the list first and sets isFirst, so getDatas shows
        // the loading state again.
        orderBeanList.clear();
        pageIndex = 0;
        isFirst = true;
        getDatas();
    }

    @Override
    public void onRefresh() {
        // Only resets the counter, so rows stay on screen until page 1 arrives and replaces them.
        pageIndex = 0;
        getDatas();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

        // Hides the library's footer spinner straight away. A further page is only fetched while
        // fewer rows are shown than the last response's totalRecorder.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);

        // Example: with totalRecorder 45, sizes 20 and 40 trigger pages 2 and 3. At 45 the test
        // fails and no more requests go out.
        if (orderBeanList.size() < workOrderPublishBean.totalRecorder) {
            getDatas();
        }
    }

    private void getDatas() {
        // The counter is raised before the request and captured in requestPage, so each callback
        // knows which page it answers.
        pageIndex++;
        final int requestPage = pageIndex;
        // isFirst is BaseFragment state. Only the first load, or one after onReloadClick, shows
        // the full-screen loading view.
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String project_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id", null);
        params.addHeader("Authorization", token);
        // If project_group_id is not stored, the string concatenation sends the literal text null
        // as the value.
        params.addQueryStringParameter("project_group_id", "" + project_group_id);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        http.send(HttpRequest.HttpMethod.GET,
                ConstantUtils.getWyWorkOrderExecutingBacklogs, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A refresh may reset pageIndex and send page 1 while a later page is
                        // still in flight. When that old response arrives, requestPage exceeds
                        // pageIndex and it is ignored so it cannot change the new list or counter.
                        if (requestPage > pageIndex) {
                            return;
                        }

                        // A first-page failure switches to the no-network view. Later pages keep
                        // the rows already shown and only show a toast.
                        if (requestPage == 1) {
                            loadNonet();
                            UtilLog.e("tag", arg1.toString());
                            Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                        }
                        // Rolls the counter back so the next load-more or refresh asks for the
                        // same page again.
                        pageIndex--;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (requestPage > pageIndex) {
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);

                            // The reply carries a string errcode and a msg field. On success msg
                            // holds the JSON of the page, and otherwise it holds the text shown to
                            // the user.
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", arg0.result);
                            // Only errcode 200 counts as success. A non-numeric errcode throws
                            // NumberFormatException, which the JSONException handler below does
                            // not catch.
                            if (Integer.parseInt(str) == 200) {

                                Gson gson = new Gson();

                                workOrderPublishBean = gson.fromJson(msg, WorkOrderPublishBean.class);
                                // A zero totalRecorder shows the empty view, even for later pages.
                                if (workOrderPublishBean.totalRecorder > 0) {
                                    loadSuccess();
                                    if (requestPage == 1) {
                                        // Empties the old list, then swaps in the server's list
                                        // when one is present. A null orders field leaves the list
                                        // empty.
                                        orderBeanList.clear();
                                        if (workOrderPublishBean.orders != null) {
                                            orderBeanList = workOrderPublishBean.orders;
                                        }
                                        // A new adapter is attached on every first page rather
                                        // than notifying the old one. setLoadingMore(false)
                                        // re-enables load-more for the new list.
                                        orderAdapter = new OrderAdapter();
                                        super_recycler_view.setAdapter(orderAdapter);
                                        super_recycler_view.setLoadingMore(false);
                                    } else {
                                        if (workOrderPublishBean.orders != null) {

                                            // Later pages are appended and the existing adapter is
                                            // notified. This assumes a page-1 response has already
                                            // created orderAdapter.
                                            orderBeanList.addAll(workOrderPublishBean.orders);
                                            orderAdapter.notifyDataSetChanged();
                                        }


                                    }
                                } else {
                                    loadNoData();
                                }
                            } else {
                                // The server rejected the request. Page 1 falls back to the
                                // no-network view with the server's message, and later pages only
                                // toast it.
                                if (requestPage == 1) {
                                    loadNonet();
                                    ToastUtils.shortgmsg(context, msg);
                                } else {
                                    ToastUtils.shortgmsg(context, "请求失败" + msg);
                                }

                                // As in onFailure, undoes the counter increase so the page can be
                                // requested again.
                                pageIndex--;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply is handled like a network failure: page 1 shows
                            // the no-network view, and the counter is rolled back for any page.
                            if (requestPage == 1) {
                                loadNonet();
                            }
                            pageIndex--;
                        }
                    }

                });
    }

    /**
     * Caches the four text views of one row, so binding does not repeat findViewById for recycled
     * rows.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title, tv_time, tv_locate, tv_level;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_locate = (TextView) itemView.findViewById(R.id.tv_locate);
            tv_level = (TextView) itemView.findViewById(R.id.tv_level);
        }
    }

    /**
     * Inner, non-static class because it reads the fragment's orderBeanList, context and resources
     * for every bind.
     */
    class OrderAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout, so viewType is ignored.
            View view = LayoutInflater.from(context).inflate(R.layout.item_work_order_assign, parent, false);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder viewHolder, int position) {
            WorkOrderPublishBean.OrderBean orderBean = orderBeanList.get(position);
            viewHolder.tv_title.setText(orderBean.title);
            viewHolder.tv_locate.setText(orderBean.address);
            // An empty insert_time shows blank text. Otherwise TimeTools formats it with the
            // BAR_YMD_HM pattern.
            if (!TextUtils.isEmpty(orderBean.insert_time)) {
                viewHolder.tv_time.setText("" + TimeTools.parseTime(orderBean.insert_time, TimeTools.BAR_YMD_HM));

            } else {
                viewHolder.tv_time.setText("");
            }

            String order_status = orderBean.order_status;
            String ou_status = orderBean.ou_status;
            String assign_type = orderBean.assign_type;
            String rework_count = orderBean.rework_count;
            // Rows are recycled, so the badge is cleared before the branches. Otherwise a
            // combination that sets no badge, such as an unknown assign_type, would keep the
            // previous row's label and colour.
            viewHolder.tv_level.setText("");
            viewHolder.tv_level.setBackgroundColor(Color.TRANSPARENT);
            if ("1".equals(order_status)) {
                if ("1".equals(ou_status)) {
                    if ("1".equals(orderBean.ou_type)) {
                        // Mirrors the branch order of the click handler. A positive rework_count
                        // shows the rejected label first, whatever assign_type holds, and a
                        // non-numeric value throws here as well.
                        if (!TextUtils.isEmpty(rework_count)) {
                            if (Integer.parseInt(rework_count) > 0) {
                                viewHolder.tv_level.setText("被驳回");
                                viewHolder.tv_level.setTextColor(getResources().getColor(R.color.white));
                                viewHolder.tv_level.setBackgroundColor(Color.parseColor("#c2020f"));
                            } else {
                                if ("1".equals(assign_type)) {
                                    viewHolder.tv_level.setText("进行中");
                                    viewHolder.tv_level.setTextColor(getResources().getColor(R.color.white));
                                    viewHolder.tv_level.setBackgroundColor(Color.parseColor("#c2020f"));
                                } else if ("2".equals(assign_type)) {
                                    viewHolder.tv_level.setText("被分派");
                                    viewHolder.tv_level.setTextColor(getResources().getColor(R.color.white));
                                    viewHolder.tv_level.setBackgroundColor(Color.parseColor("#e9680a"));
                                } else if ("3".equals(assign_type)) {
                                    viewHolder.tv_level.setText("被转单");
                                    viewHolder.tv_level.setTextColor(getResources().getColor(R.color.white));
                                    viewHolder.tv_level.setBackgroundColor(Color.parseColor("#6b6b6b"));
                                }
                            }
                        } else {
                            // With no rework_count, assign_type "1", "2" and "3" pick the
                            // in-progress, assigned and transferred badges, each with its own
                            // background.
                            if ("1".equals(assign_type)) {
                                viewHolder.tv_level.setText("进行中");
                                viewHolder.tv_level.setTextColor(getResources().getColor(R.color.white));
                                viewHolder.tv_level.setBackgroundColor(Color.parseColor("#c2020f"));
                            } else if ("2".equals(assign_type)) {
                                viewHolder.tv_level.setText("被分派");
                                viewHolder.tv_level.setTextColor(getResources().getColor(R.color.white));
                                viewHolder.tv_level.setBackgroundColor(Color.parseColor("#e9680a"));
                            } else if ("3".equals(assign_type)) {
                                viewHolder.tv_level.setText("被转单");
                                viewHolder.tv_level.setTextColor(getResources().getColor(R.color.white));
                                viewHolder.tv_level.setBackgroundColor(Color.parseColor("#6b6b6b"));
                            }
                        }
                    } else if ("2".equals(orderBean.ou_type)) {
                        // The assist and cooperate cases get their own green and blue badges,
                        // matching the routes to the detail screen.
                        viewHolder.tv_level.setText("去协助");
                        viewHolder.tv_level.setTextColor(getResources().getColor(R.color.white));
                        viewHolder.tv_level.setBackgroundColor(Color.parseColor("#27af74"));
                    } else if ("3".equals(orderBean.ou_type)) {
                        viewHolder.tv_level.setText("去配合");
                        viewHolder.tv_level.setTextColor(getResources().getColor(R.color.white));
                        viewHolder.tv_level.setBackgroundColor(Color.parseColor("#1e9ac8"));
                    }

                } else if ("2".equals(ou_status)) {
                    // ou_status "2" shows the grey transferred badge whatever ou_type holds.
                    viewHolder.tv_level.setText("已转单");
                    viewHolder.tv_level.setTextColor(getResources().getColor(R.color.white));
                    viewHolder.tv_level.setBackgroundColor(Color.parseColor("#6b6b6b"));
                }

            } else if ("2".equals(order_status)) {
                // The suspended badge is the only one with dark text on a light grey background.
                viewHolder.tv_level.setText("已挂起");
                viewHolder.tv_level.setTextColor(getResources().getColor(R.color.font_black));
                viewHolder.tv_level.setBackgroundColor(Color.parseColor("#dfdfdf"));
            } else if ("3".equals(order_status)) {
                viewHolder.tv_level.setText("待审核");
                viewHolder.tv_level.setTextColor(getResources().getColor(R.color.white));
                viewHolder.tv_level.setBackgroundColor(Color.parseColor("#EA6401"));
            } else {
                // Any order_status other than "1" to "3" leaves the badge empty. The reset above
                // has already cleared its background.
                viewHolder.tv_level.setText("");
            }
        }

        @Override
        public int getItemCount() {
            // Reads the field each time, so the list swapped in by a page-1 response is what the
            // adapter counts.
            return orderBeanList.size();
        }
    }
}
