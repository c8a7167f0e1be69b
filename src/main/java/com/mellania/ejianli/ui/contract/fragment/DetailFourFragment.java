/*
 * Shows a paged list of settlement applications for one contract, loading pages through
 * ContractNet.getHtSettlementList and appending them to datas for the inner Adapter to draw.
 * initView builds the view once, attaches refresh and load-more listeners and sends the first
 * request. Refresh and reload clear datas and restart at page 1, while load-more asks for the next
 * page. One callback, created on the first request and kept, uses net_state to pick which list
 * animation to stop and the page counts in the response to switch load-more on or off. Tapping a
 * row opens the detail screen with that record's settlement_id.
 */
package com.mellania.ejianli.ui.contract.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.contract.ContractsDetailMainActivity;
import com.mellania.ejianli.ui.contract.activity.childfragment.DetailChildFragmentFourActivity;
import com.mellania.ejianli.ui.contract.entity.HtSettlementListEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DetailFourFragment extends BaseFragment {

    private View view;
    private XListView xlv;
    /**
     * 0 for the first load or a reload, 1 for refresh, 2 for load-more; the callback reads it when
     * the response comes back.
     */
    private int net_state = 0;
    private int pageIndex = 1;
    private int pageSize = 15;
    private MyCallBack callBack;
    private Adapter adapter;
    /**
     * Holds every page loaded since the last clear; the adapter reads it directly, so changes need
     * notifyDataSetChanged.
     */
    List<HtSettlementListEntity.MsgBean.SettlementListBean> datas = new ArrayList<>();
    private int contract_id;

    @Override
    public View initView() {
        if (view == null) {
            view = createViewLoad(R.layout.detail_four_fragment, 0, R.id.xlv);
            xlv = (XListView) view.findViewById(R.id.xlv);
            bindListener();
            // The hosting activity must be a ContractsDetailMainActivity, otherwise this cast
            // throws.
            contract_id = ((ContractsDetailMainActivity) activity).getContractId();
            net();
        }

        return view;
    }

    private void bindListener() {
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                net_state = 1;
                // Emptying the list before the request keeps the refreshed first page from being
                // appended after stale rows.
                datas.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                net();
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request, and showData appends the new rows
                // to those already shown.
                pageIndex++;
                net_state = 2;
                net();
            }
        });
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, DetailChildFragmentFourActivity.class);
                // The row position is one ahead of the datas index, so position 1 reads
                // datas.get(0).
                intent.putExtra("settlement_id", datas.get(position - 1).settlement_id);
                startActivity(intent);
            }
        });
    }

    private void net() {
        loadStart();
        if (callBack == null) {
            callBack = new MyCallBack<HtSettlementListEntity>() {
                @Override
                public void onMySucess(HtSettlementListEntity entity) {
                    loadSuccess();
                    // For net_state 0 the else branch runs and stopLoadMore is called; the failure
                    // path stops nothing in that state.
                    if (net_state == 1) {
                        xlv.stopRefresh();
                    } else {
                        xlv.stopLoadMore();
                    }
                    if (entity.msg.totalRecorder > 0) {
                        // Equal current and total page, for example page 2 of 2, means nothing
                        // more to load, so load-more is turned off; page 1 of 2 keeps it on.
                        if (entity.msg.curPage == entity.msg.totalPage) {
                            xlv.setPullLoadEnable(false);
                        } else {
                            xlv.setPullLoadEnable(true);
                        }
                        showData(entity.msg.settlementList);
                    } else {
                        // An empty result shows the no-data state and disables load-more; datas is
                        // left as it is.
                        loadNoData();
                        xlv.setPullLoadEnable(false);
                    }
                }

                @Override
                public void onMyFail(HttpException error, String msg) {
                    if (net_state == 1) {
                        xlv.stopRefresh();
                    } else if (net_state == 2) {
                        xlv.stopLoadMore();
                    }
                    loadNonet();
                }
            };
        }
        // Only the contract and paging parameters are sent; this list takes no search filters.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("contract_id", contract_id + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        ContractNet.INSTANCE.getHtSettlementList(params, callBack, context);
    }

    private void showData(List<HtSettlementListEntity.MsgBean.SettlementListBean> settlementList) {
        datas.addAll(settlementList);
        // The adapter is attached when the first page arrives; afterwards it is only notified.
        if (adapter == null) {
            adapter = new Adapter();
            xlv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    class Adapter extends MyBaseAdapter {

        @Override
        public int getNum() {
            return datas.size();
        }

        @Override
        public View getContenView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_four_tv, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A value for which isHideData is true is shown raw; otherwise the amount goes through
            // toMoney and the time through parseTime with BAR_YMD.
            if (StringUtil.isHideData(datas.get(i).apply_money)) {
                holder.tv_top_left.setText("结算申报金额：" + datas.get(i).apply_money + "元");
            } else {
                holder.tv_top_left.setText("结算申报金额：" + StringUtil.toMoney(datas.get(i).apply_money) + "元");
            }
            if (StringUtil.isHideData(datas.get(i).apply_time)) {
                holder.tv_bottom_left.setText("结算申报时间：" + datas.get(i).apply_time);
            } else {
                holder.tv_bottom_left.setText("结算申报时间：" + TimeTools.parseTime(String.valueOf(datas.get(i).apply_time), TimeTools.BAR_YMD));
            }

            return view;
        }

        class ViewHolder {
            private TextView tv_top_left;
            private TextView tv_top_right;
            private TextView tv_bottom_left;
            private TextView tv_bottom_right;

            public ViewHolder(View view) {
                tv_top_left = (TextView) view.findViewById(R.id.tv_top_left);
                tv_top_right = (TextView) view.findViewById(R.id.tv_top_right);
                // The two right-hand views of the shared item layout are hidden once per inflated
                // row; recycled rows keep them hidden because getContenView never fills them.
                tv_top_right.setVisibility(View.GONE);
                tv_bottom_left = (TextView) view.findViewById(R.id.tv_bottom_left);
                tv_bottom_right = (TextView) view.findViewById(R.id.tv_bottom_right);
                tv_bottom_right.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onReloadClick() {
        super.onReloadClick();
        pageIndex = 1;
        net_state = 0;
        datas.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        net();
    }
}
