/*
 * Shows a pull-to-refresh, paged list of work orders for one status and opens a detail screen for
 * the tapped order. The status comes from the launching intent and sets both the title and the
 * status query parameter, while the project id and auth token come from SpUtils. getData requests
 * page pageIndex. Its callback either replaces orders (page 1, with a new adapter) or appends to
 * it, then compares the row count with totalRecorder to decide whether load-more stays on.
 * onResume, pull-to-refresh and the reload action all restart at page 1, while load-more asks for
 * the server's curPage plus one.
 */
package com.mellania.ejianli.ui.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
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
 * 工单 (已发送、待验收、执行中、已验收)工单列表 点击工单跳转详情
 */
public class SendWorkOrdersActivity extends BaseActivity {

    private String gdid;
    private XListView xlv_gd;
    private String status;// 固定传请求的状态
    /**
     * The 1-based page to request next. Every full reload sets it back to 1; otherwise it comes
     * from the last response's curPage.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private TextView tv_team_name;
    private TextView tv_gd_name;
    /**
     * Rows shown by the adapter. Page 1 replaces this list and later pages grow it, so its size is
     * what gets compared with totalRecorder.
     */
    private List<Orders.Order> orders = new ArrayList<Orders.Order>();
    private WorkOrdersAdapter workOrdersAdapter;
    /**
     * Holds only the most recent response, so onLoadMore reads the latest page's curPage and
     * totalRecorder from it.
     */
    private Orders workorders;// 实际获取到的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setViewTitleAndLoadUnChenjinTitlleBar(R.layout.activity_send_work_orders);
        // fetchIntent must run before initDatas, which picks the title from status. The first
        // request is not made here but in onResume, which follows onCreate.
        fetchIntent();
        bindViews();
        initDatas();
        bindListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts at page 1 each time the screen comes to the front, so the list is fetched again
        // after a detail screen is closed.
        pageIndex = 1;
        xlv_gd.setPullLoadEnable(true);
        getData();
    }

    @Override
    public void onReloadClick() {
        // Reload hook inherited from BaseActivity; like a refresh, it starts again from page 1.
        super.onReloadClick();
        pageIndex = 1;
        getData();
    }

    private void bindListener() {
        xlv_gd.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Turns load-more back on, since a previous last page may have switched it off
                // through setPullLoadFinish.
                xlv_gd.setPullLoadEnable(true);
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // More pages exist while fewer rows are held than the server's total. For example,
                // a total of 45 with 40 held asks for curPage 2 + 1 = 3; otherwise the footer is
                // just stopped.
                if (workorders.totalRecorder > orders.size()) {
                    pageIndex = workorders.curPage + 1;
                    getData();
                } else {
                    xlv_gd.stopLoadMore();
                }
            }
        });
        xlv_gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count one row ahead of the data, so row 1 maps to orders[0].
                Orders.Order order = orders.get(position - 1);
                // Type 1 orders open the template detail and also pass their type. Every other
                // type opens the temporary-order detail with only the id.
                if (order.order_type == 1) {
                    Intent intent = new Intent(context, WorkSheetTemplateDetailActivity.class);
                    intent.putExtra("order_type", order.order_type);
                    intent.putExtra("work_order_id", order.work_order_id);
                    startActivity(intent);
                } else {
                    // 临时工单或者其它工单
                    Intent intent = new Intent(context, TempWordOrderDetailActivity.class);
                    intent.putExtra("work_order_id", order.work_order_id);
                    startActivity(intent);
                }
            }
        });
    }

    private void initDatas() {
        // The team name in the header is the stored tunnel_name, or blank if none was saved.
        String jiaduiName = SpUtils.getInstance(context).getString("tunnel_name", "");
        tv_team_name.setText(jiaduiName);

        setTitleBackColor("#FFFFFF");
        setTilteTextColor("#5a5858");
        setImmersiveTitleBarGone();
        setLeftIcon(R.drawable.arrow_person1);

        // The title follows the status code: 1 sent, 2 in progress, 3 awaiting acceptance, 4
        // accepted. Any other value, null included, gives the generic title.
        if ("1".equals(status))
            setBaseTitle("已发送工单");
        else if ("3".equals(status))
            setBaseTitle("待验收工单");
        else if ("2".equals(status))
            setBaseTitle("执行中工单");
        else if ("4".equals(status))
            setBaseTitle("已验收工单");
        else
            setBaseTitle("工单");
    }

    private void getData() {
        String url = ConstantUtils.getOrders;
        String token = SpUtils.getInstance(context).getString("token", "");
        HttpUtils httpUtils = new HttpUtils();
        // 缓存有效时间
        httpUtils.configCurrentHttpCacheExpiry(5L);
        httpUtils.configDefaultHttpCacheExpiry(5L);
        RequestParams params = new RequestParams();
        // The token saved in SpUtils is sent unchanged as the Authorization header.
        params.addHeader("Authorization", token);
        // 参数
        String tunnel_id = SpUtils.getInstance(context).getString("tunnel_id", "");
        // The server's project_id is filled from the stored tunnel_id.
        params.addQueryStringParameter("project_id", tunnel_id);
        params.addQueryStringParameter("status", status);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        UtilLog.e("tag", "params" + gdid + "-" + status + "-" + pageIndex + "-" + pageSize);
        // loadStart shows the loading state. onSuccess clears it with loadSuccess before any
        // branch, and failures replace it with loadNonet.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // On a 200 code, msg carries the JSON payload as a string, which is parsed
                    // again into Orders; on other codes it is shown as a toast.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        workorders = JsonUtils.ToGson(msg, Orders.class);
                        // Page 1 replaces the list and builds a fresh adapter. An empty first page
                        // shows the no-data view instead and leaves the previous orders in place.
                        if (pageIndex == 1) {
                            if (workorders.orders != null && workorders.orders.size() > 0) {
                                orders = workorders.orders;
                                workOrdersAdapter = new WorkOrdersAdapter();
                                xlv_gd.setAdapter(workOrdersAdapter);
                            } else {
                                loadNoData();
                            }
                        } else {
                            // Later pages append to the list and refresh the existing adapter; an
                            // empty later page only toasts msg.
                            if (workorders.orders != null && workorders.orders.size() > 0) {
                                orders.addAll(workorders.orders);
                                workOrdersAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        }
                        xlv_gd.stopRefresh();
                        xlv_gd.stopLoadMore();
                        // Example with pageSize 20 and totalRecorder 45: once pages 1 to 3 hold 45
                        // rows the footer is marked finished, while after page 2 (40 rows)
                        // load-more stays enabled.
                        if (orders.size() >= workorders.totalRecorder) {
                            xlv_gd.setPullLoadFinish();
                        } else {
                            xlv_gd.setPullLoadEnable(true);
                            xlv_gd.setPullLoadEnable(true);
                        }
                    } else {
                        // A non-200 code on the first page swaps in the no-network view. On later
                        // pages the list stays, the animations stop and msg is toasted.
                        if (pageIndex == 1)
                            loadNonet();
                        else {
                            xlv_gd.stopRefresh();
                            xlv_gd.stopLoadMore();
                            ToastUtils.shortgmsg(context, msg);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON stops the refresh and load-more animations and shows the
                    // no-network view, whatever page was requested.
                    e.printStackTrace();
                    xlv_gd.stopRefresh();
                    xlv_gd.stopLoadMore();
                    loadNonet();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Network errors show the no-network view for any page.
                loadNonet();
            }
        });
    }

    private void bindViews() {
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_gd_name = (TextView) findViewById(R.id.tv_gd_name);
        xlv_gd = (XListView) findViewById(R.id.xlv_gd);
    }

    private void fetchIntent() {
        gdid = getIntent().getStringExtra("gdid");
        status = getIntent().getStringExtra("status");
    }

    /**
     * Binds orders to item_work_order rows. It reads the activity's orders field on every call,
     * which is why reassigning that field on page 1 goes together with a new adapter.
     */
    private class WorkOrdersAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrdersHolder holder;
            // A row is inflated only when no recycled view is offered. Its TextViews are cached in
            // an OrdersHolder tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new OrdersHolder();
                convertView = View.inflate(context, R.layout.item_work_order, null);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tv_gd_name = (TextView) convertView.findViewById(R.id.tv_gd_name);
                holder.tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time);
                convertView.setTag(holder);
            } else {
                holder = (OrdersHolder) convertView.getTag();
            }

            holder.tv_gd_name.setText(orders.get(position).order_name);

            // Type 1 shows the order's gxxhmc value, type 2 a fixed model label and any other type
            // the non-model label.
            if (1 == orders.get(position).order_type) {
                holder.tv_type.setText(orders.get(position).gxxhmc);
            } else if (2 == orders.get(position).order_type) {
                holder.tv_type.setText("模型");
            } else {
                holder.tv_type.setText("非模型");
            }
            // update_time must be a numeric string: Long.parseLong throws NumberFormatException on
            // anything else, and null leaves the time blank.
            if (orders.get(position).update_time != null)
                holder.tv_send_time.setText(TimeTools.parseTime("" + Long.parseLong(orders.get(position).update_time),
                        TimeTools.ZI_YMD_HMS));
            else
                holder.tv_send_time.setText("");
            return convertView;
        }
    }

    static class OrdersHolder implements Serializable {
        public TextView tv_gd_name;
        public TextView tv_send_time;
        public TextView tv_type;
    }

    /**
     * Gson target for the msg payload: one page of orders plus the counters curPage, totalPage and
     * totalRecorder, of which curPage and totalRecorder drive paging here.
     */
    public class Orders implements Serializable {
        public List<Order> orders;
        public int curPage;
        public int totalPage;
        public int totalRecorder;

        /**
         * One work order. order_type picks both the row label and the detail screen, and
         * work_order_id identifies the order to that screen.
         */
        public class Order implements Serializable {
            public String work_order_id;
            public String order_name;
            public String order_status;
            public int order_type;
            public String gxxhid;
            public String gxxhmc;
            public String num;
            public String update_time;
        }
    }
}
