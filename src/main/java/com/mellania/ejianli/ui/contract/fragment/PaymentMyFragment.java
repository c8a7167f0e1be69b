/*
 * Shows a paged list of payment approval records for the project group saved in SpUtils, requested
 * with sponsor "1". initView builds the view once, installs the refresh and load-more listeners,
 * and sends the first request. Every request goes through net(), which reuses one callback; the
 * callback reads net_state to know which XListView gesture to end, reports the total to the host
 * PaymentRequestRecordActivity through setLeftNum, and passes non-empty pages to showData. Refresh
 * and reload clear approveLists and go back to page 1, while load-more only advances pageIndex, so
 * pages pile up in the one list that the Adapter renders.
 */
package com.mellania.ejianli.ui.contract.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.contract.activity.PaymentRequestMyDetailsActivity;
import com.mellania.ejianli.ui.contract.activity.PaymentRequestRecordActivity;
import com.mellania.ejianli.ui.contract.entity.HtApproveListEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class PaymentMyFragment extends BaseFragment {


    private View view;
    private XListView xlv;
    private Adapter adapter;
    /**
     * Each trigger sets this before it calls net(), and the shared callback reads it only when the
     * response arrives.
     */
    private int net_state = 0;// 请求网络的状态 0 代表第一次，1代表刷新，2代表加载更多
    private List<HtApproveListEntity.MsgBean.ApproveListsBean> approveLists = new ArrayList<>();
    /**
     * pageIndex starts at 1, so after two load-mores it is 3 and the list holds up to 45 rows at
     * 15 per page.
     */
    private int pageIndex = 1, pageSize = 15;
    private MyCallBack<HtApproveListEntity> callBack;
    private int approve_user_id;

    @Override
    public View initView() {
        // The view is cached, so later initView calls return it without sending another request.
        if (view == null) {
            view = createViewLoad(R.layout.xlv_fragment, 0, R.id.xlv);
            xlv = view.findViewById(R.id.xlv);
            setListener();
            net();
        }
        return view;
    }

    private void net() {
        loadStart();
        // The callback is created once and reused, so it reads net_state and the fields at
        // response time rather than capturing them.
        if (callBack == null) {
            callBack = new MyCallBack<HtApproveListEntity>() {
                @Override
                public void onMySucess(HtApproveListEntity htApproveListEntity) {
                    if (net_state == 1) {
                        xlv.stopRefresh();
                    } else if (net_state == 2) {
                        xlv.stopLoadMore();
                    }
                    loadSuccess();
                    if (net_state == 1) {
                        xlv.stopRefresh();
                    } else {
                        xlv.stopLoadMore();
                    }
                    ((PaymentRequestRecordActivity) activity).setLeftNum(htApproveListEntity.msg.totalRecorder);
                    // totalRecorder counts every matching record, not just this page; when it is
                    // zero no rows are added and load-more is turned off.
                    if (htApproveListEntity.msg.totalRecorder > 0) {
                        showData(htApproveListEntity);
                    } else {


                        loadNoData();
                        xlv.setPullLoadEnable(false);

                    }

                }

                @Override
                public void onMyFail(HttpException e, String s) {
                    if (net_state == 1) {
                        xlv.stopRefresh();
                    } else {
                        xlv.stopLoadMore();
                    }
                    loadNonet();
                }
            };
        }
        RequestParams params = new RequestParams();
        // Read on every request, so a newly stored project group is used by the next refresh or
        // page.
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

        // PaymentWaiterFragment sends "2" to the same endpoint; only this value and the count
        // setter differ between the two lists.
        String sponsor = "1";
        params.addQueryStringParameter("project_group_id", project_group_id + "");
        params.addQueryStringParameter("sponsor", sponsor + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        ContractNet.INSTANCE.getHtApproveList(params, callBack, context);
    }

    private void showData(HtApproveListEntity htApproveListEntity) {
        // Load-more stays on until the last page arrives, e.g. curPage 1 of totalPage 3 keeps it
        // on, while curPage 3 of 3 turns it off.
        if (htApproveListEntity.msg.curPage == htApproveListEntity.msg.totalPage) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }
        // New rows are appended, so page 1 only replaces old data because refresh and reload clear
        // the list first.
        approveLists.addAll(htApproveListEntity.msg.approveLists);
        // The adapter is made and attached on the first non-empty response; after that the
        // existing one is only told its data changed.
        if (adapter == null) {
            adapter = new Adapter();
            xlv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 设置各种监听
     */
    private void setListener() {
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                net_state = 1;
                pageIndex = 1;
                // The list is cleared before the request so page 1 replaces rather than extends
                // it, and the adapter is notified so it matches the now empty list.
                approveLists.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                net();
            }

            @Override
            public void onLoadMore() {
                // Unlike refresh, the list is kept, so the next page is appended to it.
                net_state = 2;
                pageIndex++;
                net();
            }
        });

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload goes back to the first-load state: page 1, net_state 0 and an empty list.
        pageIndex = 1;
        net_state = 0;
        approveLists.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        net();
    }

    class Adapter extends MyBaseAdapter {

        @Override
        public View getContenView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_fragment_patment_my, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Statuses 2 to 5 each set their own label and color; 2 adds the next approver's name
            // and 5 the name of the last approver.
            switch (approveLists.get(i).approve_status) {
                case 2:
                    viewHolder.tv_state.setText(approveLists.get(i).next_approve_user_name + "审批中");
                    viewHolder.tv_state.setTextColor(context.getResources().getColor(R.color.state_contracts_0));
                    break;
                case 3:
                    viewHolder.tv_state.setText("审批通过");
                    viewHolder.tv_state.setTextColor(context.getResources().getColor(R.color.state_contracts_2));
                    break;
                case 4:
                    viewHolder.tv_state.setText("已付款");
                    viewHolder.tv_state.setTextColor(context.getResources().getColor(R.color.state_contracts_3));
                    break;
                case 5:
                    viewHolder.tv_state.setText(approveLists.get(i).last_approve_user_name + "拒绝");
                    viewHolder.tv_state.setTextColor(context.getResources().getColor(R.color.state_contracts_1));
                    break;
            }


            // The listener is set again on every bind because rows are recycled, and it reads the
            // position i of the current bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PaymentRequestMyDetailsActivity.class);
                    intent.putExtra("state_form", 1);
                    // state_form 1 tells the details screen the list it was opened from;
                    // approve_id picks the record.
                    intent.putExtra("approve_id", approveLists.get(i).approve_id);
                    startActivity(intent);
                }
            });
            viewHolder.tv_reason.setText("付款事由:" + approveLists.get(i).reason);

            viewHolder.tv_pay_way.setText(approveLists.get(i).pay_method_name);

            // When StringUtil.isHideData is true the raw value is shown; otherwise it is formatted
            // with toMoney.
            if (StringUtil.isHideData(approveLists.get(i).pay_money)) {
                viewHolder.tv_money_number.setText("总额:" + approveLists.get(i).pay_money + "元");
            } else {
                viewHolder.tv_money_number.setText("总额:" + StringUtil.toMoney(approveLists.get(i).pay_money) + "元");
            }
            if (StringUtil.isHideData(approveLists.get(i).pay_date)) {
                viewHolder.tv_time.setText("申请时间:" + approveLists.get(i).pay_date);

            } else {
                // pay_date is turned into a string and parsed into the BAR_YMD pattern before
                // display.
                viewHolder.tv_time.setText("申请时间:" + TimeTools.parseTime(String.valueOf(approveLists.get(i).pay_date), TimeTools.BAR_YMD));

            }

            return view;
        }

        /**
         * Holds the five text views of one row and is stored as the row's tag, so recycled rows
         * skip findViewById.
         */
        class ViewHolder {
            private TextView tv_reason, tv_state, tv_money_number, tv_time, tv_pay_way;

            public ViewHolder(View view) {
                tv_reason = view.findViewById(R.id.tv_reason);
                tv_state = view.findViewById(R.id.tv_state);
                tv_money_number = view.findViewById(R.id.tv_money_number);
                tv_time = view.findViewById(R.id.tv_time);
                tv_pay_way = view.findViewById(R.id.tv_pay_way);
            }
        }

        @Override
        public int getNum() {
            // The count is read straight from approveLists, so it follows every clear and addAll.
            return approveLists.size();
        }
    }

}
