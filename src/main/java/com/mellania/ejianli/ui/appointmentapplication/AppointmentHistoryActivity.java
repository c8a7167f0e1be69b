/*
 * Shows the current user's appointment records in a pull-to-refresh list that loads more pages as
 * the user scrolls. getDatas is the only loader. Refresh, reload, load-more and a changed detail
 * screen each adjust pageIndex and then call it. It sends a paged GET whose callbacks either
 * replace the list (page 1) or append to it (later pages). pageIndex is shared between those
 * callers and the callbacks, which compare it with the page each request captured so they can drop
 * responses made stale by a later reset.
 */
package com.mellania.ejianli.ui.appointmentapplication;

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
import com.mellania.ejianli.bean.AppointmentHistoryBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.ExampleUtil;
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

public class AppointmentHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {


    /**
     * Request code for the detail screen; a RESULT_OK reply under it reloads the list from the
     * first page.
     */
    private static final int UPDATE_DATA = 1;
    private ImageView iv_back;
    private SuperRecyclerView super_recycler_view;
    /**
     * Last page requested. getDatas increments it before sending, so resetting it to 0 makes the
     * next request fetch page 1, and failed requests decrement it again so the same page is
     * retried.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    private String login_id;
    private String user_id;
    /**
     * Rows shown by OrderAdapter, which reads this field on every call, so a page-1 response can
     * swap in a new list object instead of refilling this one.
     */
    private List<AppointmentHistoryBean.AppointmentBean> appointmentBeanList = new ArrayList<>();
    /**
     * Latest parsed response; load-more compares the row count with its totalRecorder.
     */
    private AppointmentHistoryBean appointmentHistoryBean;
    private OrderAdapter orderAdapter;
    /**
     * Stays set until the first request starts, so only the initial load, or a reload from the
     * error view, shows the full-screen loading state.
     */
    private Boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_appointment_history, R.id.rl_top, R.id.super_recycler_view);
        fetchIntent();

        bindViews();
        initDatas();
        bindListener();
        getDatas();

    }


    private void fetchIntent() {
        // An empty login id makes requests go out with the machine code instead of the token.
        login_id = SpUtils.getInstance( this).getString("loginid", "");

    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);


    }

    private void initDatas() {
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        //设置刷新控件颜色
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));

        // This activity handles both pull-to-refresh and load-more, so both callbacks arrive here.
        super_recycler_view.setRefreshListener(this);
        super_recycler_view.setOnMoreListener(this);

    }

    private void bindListener() {

        user_id = SpUtils.getInstance( context).getString("user_id", "");

        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the detail screen triggers a reload; the rows themselves are
        // replaced when page 1 arrives.
        if (requestCode == UPDATE_DATA && resultCode == RESULT_OK) {
            pageIndex = 0;
            getDatas();

        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Unlike onRefresh, the rows are cleared at once and isFirst is set again, so the loading
        // view covers the screen until page 1 answers.
        appointmentBeanList.clear();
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
        // Hides the footer spinner straight away; new rows simply appear when the page arrives.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);

        // Requests another page only while fewer rows are held than the server's total. With 45
        // records and pageSize 20, it loads at 20 and at 40 rows, then stops at 45.
        if (appointmentBeanList.size() < appointmentHistoryBean.totalRecorder) {
            getDatas();
        }
    }


    private void getDatas() {
        // Increments first and captures the result, so each callback knows which page it answers
        // even if pageIndex has moved on since.
        pageIndex++;
        final int requestPage = pageIndex;

        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);

        // 已登录时带令牌，否则以设备码查询
        if (!TextUtils.isEmpty(login_id)) {
            params.addHeader("Authorization", token);
        } else {
            params.addQueryStringParameter("machine_code", ExampleUtil.getMachineCode(this));
        }
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);

        // Both callbacks run after this method returns, so they read the live pageIndex, not its
        // value at send time.
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getMakeAnAppointments, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }
            @Override
            public void onFailure(HttpException exception, String message) {
                // A lower pageIndex means a refresh restarted paging after this request was sent.
                // For example, page 3 is in flight and a refresh sets pageIndex to 1; since 3 > 1,
                // this stale failure is ignored.
                if (requestPage > pageIndex) {
                    return;
                }
                // A failed first page switches the screen to the no-network view; a failed later
                // page keeps the rows already shown and only shows a toast.
                if (pageIndex == 1) {
                    loadNonet();
                    UtilLog.e("tag", message.toString());
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
                // Undoes the increment so the next load-more or retry asks for the same page. For
                // example, page 2 fails, pageIndex drops to 1, and the next call sends 2 again.
                pageIndex--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Same staleness check as onFailure, so an old page can't be appended after a
                // refresh has restarted the list.
                if (requestPage > pageIndex) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);

                    // The body wraps the payload: errcode carries the status, and msg holds either
                    // the page data as a JSON string or an error text.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        appointmentHistoryBean = gson.fromJson(msg, AppointmentHistoryBean.class);

                        // A zero total shows the empty-data view instead of the list.
                        if (appointmentHistoryBean.totalRecorder > 0) {
                            loadSuccess();
                            if (requestPage == 1) {//下拉刷新
                                appointmentBeanList.clear();
                                if (appointmentHistoryBean.makeAnAppointments != null) {
                                    // Page 1 replaces the list with the server's list and attaches
                                    // a fresh adapter, then ends any load-more state.
                                    appointmentBeanList = appointmentHistoryBean.makeAnAppointments;
                                }
                                orderAdapter = new OrderAdapter();
                                super_recycler_view.setAdapter(orderAdapter);
                                super_recycler_view.setLoadingMore(false);
                            } else {
                                if (appointmentHistoryBean.makeAnAppointments != null) {
                                    appointmentBeanList.addAll(appointmentHistoryBean.makeAnAppointments);
                                    // Later pages append to the list and rely on the adapter
                                    // created when page 1 arrived.
                                    orderAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            loadNoData();
                        }

                    } else {
                        // A non-200 code is handled like a network failure: the full error view on
                        // page 1, a toast on later pages, and the page counter is rolled back.
                        if (pageIndex == 1) {
                            loadNonet();
                            ToastUtils.shortgmsg(context, msg);
                        } else {
                            ToastUtils.shortgmsg(context, "请求失败" + msg);
                        }
                        pageIndex--;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // For an unparseable body, the error view appears only for the first page, a
                    // toast shows either way, and the page is rolled back for a retry.
                    if (requestPage == 1) {
                        loadNonet();
                    }
                    ToastUtils.shortgmsg(context, "请求失败");
                    pageIndex--;
                }
            }
        });


    }


    /**
     * Looks up each row's views once per inflated item, so binding doesn't search the layout
     * again.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_time;
        public TextView tv_location;
        public TextView tv_status;
        public TextView tv_assess;
        public LinearLayout ll_item;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_assess = (TextView) itemView.findViewById(R.id.tv_assess);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);

        }
    }


    /**
     * 预约记录适配器
     */
    class OrderAdapter extends RecyclerView.Adapter<LocalViewHolder> {


        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_appointment, parent, false);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder viewHolder, int position) {
            // Reads the activity's current list, so after a page-1 swap it binds the new records.
            final AppointmentHistoryBean.AppointmentBean appointmentBean = appointmentBeanList.get(position);
            viewHolder.tv_title.setText(appointmentBean.type_name);
            viewHolder.tv_location.setText("地点：" + appointmentBean.contact_place);
            if (!TextUtils.isEmpty(appointmentBean.make_an_appointment_time)){
                viewHolder.tv_time.setText("" + TimeTools.parseTime(appointmentBean.make_an_appointment_time,TimeTools.BAR_YMD_HM));
            }else {
                viewHolder.tv_time.setText("");
            }

            // Status codes 1 to 4 map to "under review", "booked", "cancelled" and "ended", each
            // with its own colour. Any other value blanks the label, so a reused row shows no
            // stale status.
            String status = appointmentBean.status;
            if ("1".equals(status)) {
                viewHolder.tv_status.setText("审核中");
                viewHolder.tv_status.setTextColor(Color.parseColor("#e87d14"));
            } else if ("2".equals(status)) {
                viewHolder.tv_status.setText("预约成功");
                viewHolder.tv_status.setTextColor(Color.parseColor("#26a408"));
            } else if ("3".equals(status)) {
                viewHolder.tv_status.setText("已取消");
                viewHolder.tv_status.setTextColor(Color.parseColor("#c93030"));
            } else if ("4".equals(status)) {

                viewHolder.tv_status.setText("已结束");
                viewHolder.tv_status.setTextColor(Color.parseColor("#157fe2"));
            }else {

                viewHolder.tv_status.setText("");
            }


            viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AppointmentDetailActivity.class);
                    // The record id goes to the detail screen, and launching for a result lets
                    // onActivityResult reload when that screen returns RESULT_OK.
                    intent.putExtra("make_an_appointment_id", appointmentBean.make_an_appointment_id);
                    startActivityForResult(intent, UPDATE_DATA);

                }
            });




        }

        @Override
        public int getItemCount() {
            return appointmentBeanList.size();
        }
    }


}
