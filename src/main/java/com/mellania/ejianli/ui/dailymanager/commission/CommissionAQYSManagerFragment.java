/*
 * Shows a paged, pull-to-refresh task list for the project group saved in SpUtils preferences,
 * loaded through ContractNet.getBLSafetyAccTaskList and drawn by the inner Adapter from the shared
 * tasks list. initView builds the view once and runs bindViews, bindListener and net in that
 * order. bindViews also registers a receiver for the "com.action.broadcast.updata" action, and
 * onDestroy unregisters it. Pull-to-refresh, the reload button, a RESULT_OK return from
 * CheckAccActivity and that broadcast all set pageIndex to 1, clear tasks and call net. Load-more
 * raises pageIndex instead, so the reused callback appends pages in order.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.CheckAccActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.BLSafetyAccTaskListEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CommissionAQYSManagerFragment extends BaseFragment {

    View view;
    private XListView xListView;
    private MyCallBack<BLSafetyAccTaskListEntity> callBack;
    private Adapter adapter;
    private UpDataReciever upDataReciever;
    /**
     * Page to request, starting at 1; only load-more raises it.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * 0 for the first load, the reload button, an activity result or a broadcast; 1 for
     * pull-to-refresh; 2 for load-more. The callback uses it to pick which XListView indicator to
     * stop.
     */
    private int net_state = 0;

    /**
     * Every loaded page is appended here, and the adapter reads rows and count straight from this
     * list.
     */
    List<BLSafetyAccTaskListEntity.MsgBean.TasksBean> tasks = new ArrayList();

    @Override
    public View initView() {

        // Guarding on the cached view keeps the receiver from being registered twice for one view
        // and stops a second initial request.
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
        // One callback serves every request; it reads net_state when the response arrives, not
        // when the request was sent.
        if (callBack == null) {
            callBack = new MyCallBack<BLSafetyAccTaskListEntity>() {
                @Override
                public void onMySucess(BLSafetyAccTaskListEntity entity) {
                    loadSuccess();
                    if (net_state == 1) {

                        xListView.stopRefresh();
                    } else if (net_state == 2) {

                        xListView.stopLoadMore();
                    }

                    // When curPage equals totalPage, e.g. 2 of 2, the footer stops offering more;
                    // otherwise it is enabled again.
                    if (entity.msg.curPage == entity.msg.totalPage) {
                        xListView.setPullLoadEnable(false);
                    } else {
                        xListView.setPullLoadEnable(true);
                    }
                    // A total of zero records replaces the list with the no-data state, and
                    // load-more stays off even if the page check enabled it.
                    if (entity.msg.totalRecorder > 0) {
                        showData(entity.msg.tasks);
                    } else {

                        loadNoData();
                        xListView.setPullLoadEnable(false);
                    }
                }

                @Override
                public void onMyFail(HttpException e, String msg) {

                    // A failed first load (net_state 0) also takes this branch and stops the
                    // load-more indicator.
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

        ContractNet.INSTANCE.getBLSafetyAccTaskList(params, callBack, context);
    }

    private void showData(List<BLSafetyAccTaskListEntity.MsgBean.TasksBean> tasks) {
        // New rows are added after the existing ones, which is how load-more builds up the list.
        this.tasks.addAll(tasks);

        // The adapter is attached lazily, on the first page that has records.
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
                // The list is emptied and redrawn before page 1 is requested again, so stale rows
                // do not stay visible.
                tasks.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                net();

            }

            @Override
            public void onLoadMore() {
                net_state = 2;
                // Page 1 becomes 2 on the first pull-up, 3 on the next, and so on.
                pageIndex++;
                net();
            }
        });

        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
    }

    private void bindViews() {

        // The receiver is registered on context, the same object onDestroy unregisters it from;
        // because initView runs this only once per view, there is one registration to match that
        // one unregistration.
        upDataReciever = new UpDataReciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.broadcast.updata");
        context.registerReceiver(upDataReciever, intentFilter);

        xListView = (XListView) view.findViewById(R.id.xlv_base);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the 888 request code used by row clicks; a cancelled or non-OK return leaves the
        // list as it is.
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


            // Status 1 or 2 shows the deadline text; every other status shows the finish time.
            if (tasks.get(position).status == 1 || tasks.get(position).status == 2) {
                String project_time = TimeTools.parseTime(tasks.get(position).rectification_deadline + "", TimeTools.ZI_YMD_HM);
                holder.tv_time_rectification.setText("整改期限：" + project_time);
            } else {
                String end_time = TimeTools.parseTime(tasks.get(position).rectification_finish_time + "", TimeTools.ZI_YMD_HM);
                holder.tv_time_rectification.setText("完成时间：" + end_time);
            }

            // 系统当前时间
            long curTime = System.currentTimeMillis();
            // 到期时间
            long fication_deadline = Long.parseLong(tasks.get(position).rectification_deadline + "000");
            // The deadline is stored in seconds, and appending "000" makes milliseconds, e.g.
            // 1650000000 becomes 1650000000000, for the comparison below.
            if (tasks.get(position).status == 2) {

                // Only status 2 with the deadline already passed shows tv_time_isok. Setting it in
                // every branch resets recycled row views.
                if (curTime > fication_deadline) {

                    holder.tv_time_isok.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_time_isok.setVisibility(View.GONE);
                }

            } else {
                holder.tv_time_isok.setVisibility(View.GONE);
            }

            holder.tv_person_create.setText("创建人：" + tasks.get(position).insert_user_name);

            // The listener is reattached on each bind so it captures the current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(activity, CheckAccActivity.class);
                    // The acceptance id is sent under the extra key safety_common_check_id, so
                    // CheckAccActivity gets it by that name.
                    String safety_common_check_id = tasks.get(position).safety_acceptance_id + "";
                    intent.putExtra("safety_common_check_id", safety_common_check_id);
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

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        pageIndex = 1;
        net_state = 0;
        tasks.clear();
        net();
    }


    /**
     * Reloads from page 1 when the "com.action.broadcast.updata" action registered in bindViews
     * arrives.
     */
    class UpDataReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the same reset as the reload button: page 1, net_state 0 and an empty list
            // before net runs.
            pageIndex = 1;
            tasks.clear();
            net_state = 0;
            net();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in bindViews so the receiver stops getting broadcasts once
        // the fragment is destroyed.
        context.unregisterReceiver(upDataReciever);
    }


}
