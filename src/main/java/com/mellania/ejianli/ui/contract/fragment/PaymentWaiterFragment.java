/*
 * Shows a paged list of payment approval records for the stored project group, requested with
 * sponsor "2", and lets the user open each one and return. initView builds the view once, sets the
 * refresh and load-more listeners, and sends the first request through net(), which reuses one
 * callback. The callback uses net_state to end the right XListView gesture, reports the total
 * through setRightNum on the host PaymentRequestRecordActivity, and appends non-empty pages via
 * showData. Rows with status 3 open PaymentRequestOKDetailsActivity, others open
 * PaymentRequestMyDetailsActivity, both started with request code 888. A RESULT_OK result for that
 * code reloads the list from page 1.
 */
package com.mellania.ejianli.ui.contract.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.contract.activity.PaymentRequestMyDetailsActivity;
import com.mellania.ejianli.ui.contract.activity.PaymentRequestOKDetailsActivity;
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

public class PaymentWaiterFragment extends BaseFragment {


    private View view;
    private XListView xlv;
    private Adapter adapter;
    /**
     * Each trigger sets this before net(), and the shared callback reads it when the response
     * arrives.
     */
    private int net_state = 0;// 请求网络的状态 0 代表第一次，1代表刷新，2代表加载更多
    private List<HtApproveListEntity.MsgBean.ApproveListsBean> approveLists = new ArrayList<>();
    /**
     * With pageSize 15, after one load-more pageIndex is 2 and up to 30 rows are shown.
     */
    private int pageIndex = 1, pageSize = 15;
    private MyCallBack<HtApproveListEntity> callBack;
    private String approve_user_id;

    @Override
    public View initView() {
        // The view is built once; later calls return the cached view and send no new request.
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
        // The callback is made once and kept, so it uses the current net_state rather than a value
        // captured when the request was sent.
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
                    ((PaymentRequestRecordActivity) activity).setRightNum(htApproveListEntity.msg.totalRecorder);
                    // A zero total shows the no-data state and turns off load-more instead of
                    // adding rows.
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
        // Read on each request, so the most recently stored group is always the one queried.
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

        // This value is what separates this list from PaymentMyFragment, which sends "1".
        String sponsor = "2";
        params.addQueryStringParameter("project_group_id", project_group_id + "");
        params.addQueryStringParameter("sponsor", sponsor + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");

        ContractNet.INSTANCE.getHtApproveList(params, callBack, context);
    }

    private void showData(HtApproveListEntity htApproveListEntity) {
        // Load-more is on only while more pages remain, e.g. curPage 2 of totalPage 4 keeps it on,
        // curPage 4 of 4 turns it off.
        if (htApproveListEntity.msg.curPage == htApproveListEntity.msg.totalPage) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }
        // Pages are appended, so a first page replaces old rows only because each reset path
        // clears the list before calling net().
        approveLists.addAll(htApproveListEntity.msg.approveLists);
        // The adapter is attached on the first non-empty response and only notified afterwards.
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
                // Clearing before the request makes page 1 replace the list; the notify keeps the
                // adapter from showing rows that were removed.
                approveLists.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                net();
            }

            @Override
            public void onLoadMore() {
                // The list is kept and the next page is appended to it.
                net_state = 2;
                pageIndex++;
                net();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from a screen started with code 888 reloads; any other result leaves
        // the list and page as they were.
        if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            // The reload goes back to page 1 with net_state 0, the same state as the first load.
            pageIndex = 1;
            approveLists.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            net_state = 0;
            net();
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload resets paging and the list, like a result from a details screen.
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

            // Statuses 2 to 5 set the label and color; status 3 here reads as approved and waiting
            // for payment.
            switch (approveLists.get(i).approve_status) {
                case 2:
                    viewHolder.tv_state.setText(approveLists.get(i).next_approve_user_name + "审批中");
                    viewHolder.tv_state.setTextColor(context.getResources().getColor(R.color.state_contracts_0));
                    break;
                case 3:
                    viewHolder.tv_state.setText("审批通过待付款");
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


            // Status 3 rows open the OK details screen, which takes only approve_id; other
            // statuses open the details screen with state_form 0.
            if (approveLists.get(i).approve_status == 3) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PaymentRequestOKDetailsActivity.class);
                        intent.putExtra("approve_id", approveLists.get(i).approve_id);
                        // Starting for result with 888 is what lets onActivityResult refresh the
                        // list after a change on the details screen.
                        startActivityForResult(intent, 888);
                    }
                });
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PaymentRequestMyDetailsActivity.class);
                        // state_form 0 marks this list as the source; PaymentMyFragment passes 1
                        // to the same screen.
                        intent.putExtra("state_form", 0);
                        intent.putExtra("approve_id", approveLists.get(i).approve_id);
                        startActivityForResult(intent, 888);
                    }
                });
            }
            viewHolder.tv_reason.setText("付款事由:" + approveLists.get(i).reason);

            viewHolder.tv_pay_way.setText(approveLists.get(i).pay_method_name);
            // Amount and date are always formatted here, with no isHideData check as in
            // PaymentMyFragment.
            viewHolder.tv_money_number.setText("总额:" + StringUtil.toMoney(approveLists.get(i).pay_money) + "元");
            // pay_date is converted to a string and parsed into the BAR_YMD pattern.
            viewHolder.tv_time.setText("申请时间:" + TimeTools.parseTime(String.valueOf(approveLists.get(i).pay_date), TimeTools.BAR_YMD));

            return view;
        }

        /**
         * Caches the five text views of a row and is kept as its tag for reuse when the row is
         * recycled.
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
            // Reads the size straight from approveLists, so the row count follows every clear and
            // append.
            return approveLists.size();
        }
    }

}
