/*
 * Shows a paged, pull-to-refresh task list for the project group saved in SpUtils preferences,
 * loaded through ContractNet.getBLSccTaskList. initView builds the view once and runs bindViews,
 * bindListener and net in that order, because the listener and the response callback both need
 * xListView to be bound first. Refresh, load-more, the reload button and a successful return from
 * ReviewRectificationActivity all reset or advance pageIndex and net_state, then call net. One
 * reused callback appends each page to tasks, and the inner Adapter reads tasks directly.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.ReviewRectificationActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.BLSccTaskListEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CommissionAQJCManagerFragment extends BaseFragment {

    View view;
    private XListView xListView;
    private MyCallBack<BLSccTaskListEntity> callBack;
    private Adapter adapter;
    /**
     * Page number sent as pageIndex, starting at 1; load-more raises it and every reset path puts
     * it back to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Tells the callback which indicator to stop: 0 for the first load or a reset, 1 for
     * pull-to-refresh, 2 for load-more.
     */
    private int net_state = 0;

    /**
     * Rows from every loaded page so far; the adapter indexes into this list, so it is changed
     * just before a notifyDataSetChanged or a new request.
     */
    List<BLSccTaskListEntity.MsgBean.TasksBean> tasks = new ArrayList();

    @Override
    public View initView() {

        // Later initView calls return the cached view without inflating it again or sending
        // another request.
        if (view == null) {
            view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
            bindViews();
            bindListener();
            net();
        }

        return view;
    }

    private void net() {
        loadStart();
        // The callback is created on the first request and reused after that, so it reads
        // net_state and xListView when the response arrives.
        if (callBack == null) {
            callBack = new MyCallBack<BLSccTaskListEntity>() {
                @Override
                public void onMySucess(BLSccTaskListEntity entity) {
                    loadSuccess();
                    // With net_state 0 no pull indicator was started, so neither is stopped.
                    if (net_state == 1) {

                        xListView.stopRefresh();
                    } else if (net_state == 2) {
                        xListView.stopLoadMore();
                    }
                    // Load-more is turned off when the server's current page equals its last page,
                    // e.g. curPage 3 and totalPage 3; any other pair turns it back on.
                    if (entity.msg.curPage == entity.msg.totalPage) {
                        xListView.setPullLoadEnable(false);
                    } else {
                        xListView.setPullLoadEnable(true);
                    }
                    // A zero record count shows the no-data state and turns load-more off,
                    // overriding the choice made just above.
                    if (entity.msg.totalRecorder > 0) {
                        showData(entity.msg.tasks);
                    } else {
                        loadNoData();
                        xListView.setPullLoadEnable(false);
                    }
                }

                @Override
                public void onMyFail(HttpException e, String msg) {
                    // Any state other than 1, including the first load's 0, stops the load-more
                    // indicator.
                    if (net_state == 1) {
                        xListView.stopRefresh();
                    } else {
                        xListView.stopLoadMore();
                    }
                    loadNonet();
                }
            };
        }

        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");

        ContractNet.INSTANCE.getBLSccTaskList(params, callBack, context);
    }

    private void showData(List<BLSccTaskListEntity.MsgBean.TasksBean> tasks) {

        // Appends rather than replaces, so any path that starts over must clear tasks before
        // calling net.
        this.tasks.addAll(tasks);

        // The adapter is created and attached when the first page with records arrives; later
        // pages only notify it.
        if (adapter == null) {

            adapter = new Adapter();
            xListView.setAdapter(adapter);

        }

        adapter.notifyDataSetChanged();

    }

    private void bindListener() {
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                net_state = 1;
                pageIndex = 1;
                // Clearing and notifying before the request keeps old rows off screen while page 1
                // reloads.
                tasks.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                net();
            }

            @Override
            public void onLoadMore() {
                net_state = 2;
                // Moves to the next page before the request, e.g. from 1 to 2 after the first
                // page.
                pageIndex++;
                net();
            }
        });

        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
    }

    private void bindViews() {
        xListView = (XListView) view.findViewById(R.id.xlv_base);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 888 is the request code a row click uses, so only a RESULT_OK return from that screen
        // reloads from page 1.
        if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            pageIndex = 1;
            tasks.clear();
            net_state = 0;
            net();
        }
    }

    class Adapter extends MyBaseAdapter {

        @Override
        public View getContenView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = View.inflate(context, R.layout.item_lv_rectification_activity, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            // Status 1 or 2 shows the deadline; any other status shows the finish time.
            if (tasks.get(position).status == 1 || tasks.get(position).status == 2) {
                String project_time = TimeTools.parseTime(tasks.get(position).rectification_deadline + "", TimeTools.ZI_YMD_HM);
                holder.tv_time_rectification.setText("整改期限：" + project_time);
            } else {
                String end_time = TimeTools.parseTime(tasks.get(position).rectification_finish_time, TimeTools.ZI_YMD_HM);
                holder.tv_time_rectification.setText("完成时间：" + end_time);
            }

            // 系统当前时间
            long curTime = System.currentTimeMillis();
            // 到期时间
            long fication_deadline = Long.parseLong(tasks.get(position).rectification_deadline + "000");
            // Appending "000" turns the deadline from seconds into milliseconds so it can be
            // compared with currentTimeMillis, e.g. 1700000000 becomes 1700000000000.
            if (tasks.get(position).status == 2) {

                // Every branch sets the visibility because a recycled row keeps whatever the
                // previous task set.
                if (curTime > fication_deadline) {

                    holder.tv_time_isok.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_time_isok.setVisibility(View.GONE);
                }

            } else {
                holder.tv_time_isok.setVisibility(View.GONE);
            }

            holder.tv_person_create.setText("创建人：" + tasks.get(position).insert_user_name);

            // A new listener is set on each bind so the click uses this row's position, not the
            // one the view was first built for.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(activity, ReviewRectificationActivity.class);
                    String safety_common_check_id = tasks.get(position).safety_common_check_id + "";
                    intent.putExtra("safety_common_check_id", safety_common_check_id);
                    intent.putExtra("check_process", "1");
                    intent.putExtra("states", "3");
                    // Calling the fragment's own startActivityForResult sends the result to
                    // onActivityResult above with code 888.
                    startActivityForResult(intent, 888);
                }
            });
            return view;
        }

        @Override
        public int getNum() {
            return tasks.size();
        }

        class ViewHolder {
            private TextView tv_time_rectification;
            private TextView tv_person_create;
            private TextView tv_time_isok;

            public ViewHolder(View view) {
                tv_time_rectification = (TextView) view.findViewById(R.id.tv_time_rectification);
                tv_person_create = (TextView) view.findViewById(R.id.tv_person_create);
                tv_time_isok = (TextView) view.findViewById(R.id.tv_time_isok);

            }
        }

    }

    /**
     * Restarts from page 1 with net_state 0; the cleared list reaches the adapter when showData
     * notifies it.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        pageIndex = 1;
        net_state = 0;
        tasks.clear();

        net();


    }


}
