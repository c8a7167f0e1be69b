/*
 * Lists the payments recorded against a contract in pages of 15, with pull-to-refresh and
 * load-more, and shows the cumulative amount paid. Every request goes through one reused callback.
 * The listeners, the callback and the adapter share pageIndex, net_state and datas, and net_state
 * tells the callback which list animation to stop. A search result delivered to onActivityResult
 * switches later requests to the search endpoint with the chosen filters, and tapping a row opens
 * the detail screen for that payment's approve_id.
 */
package com.mellania.ejianli.ui.contract.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.contract.ContractsDetailMainActivity;
import com.mellania.ejianli.ui.contract.activity.childfragment.DetailChildFragmentSixActivity;
import com.mellania.ejianli.ui.contract.entity.HtApproveListByContractEntity;
import com.mellania.ejianli.ui.contract.entity.SearchBaseBean;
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

/**
 * 付款信息界面
 */
public class DetailSixFragment extends BaseFragment {
    private XListView xlv;
    private View view;
    /**
     * Which action started the current request: 0 for the first load, a reload or a new search, 1
     * for pull-to-refresh, 2 for load-more.
     */
    private int net_state = 0;
    private int contract_id;
    /**
     * One-based page number sent with each request; set back to 1 whenever datas is cleared.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    /**
     * Built on the first request and reused for every later one, so its handlers read the current
     * net_state each time.
     */
    private MyCallBack callBack;
    /**
     * All rows loaded so far, in page order; each successful page is appended, and the adapter
     * reads from this list directly.
     */
    List<HtApproveListByContractEntity.MsgBean.ApproveListsBean> datas = new ArrayList<>();
    private Adapter adapter;
    private TextView tv_money;
    /**
     * Set true by the first search result and never cleared here, so refresh, load-more and reload
     * keep using the search endpoint with the last baseBean.
     */
    private boolean isSearch = false;
    private SearchBaseBean baseBean;


    @Override
    public View initView() {
        if (view == null) {
            view = createViewLoad(R.layout.detail_six_fragment, 0, R.id.xlv);
            xlv = (XListView) view.findViewById(R.id.xlv);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            // contract_id is read once, when the view is first created; the host must be
            // ContractsDetailMainActivity.
            contract_id = ((ContractsDetailMainActivity) activity).getContractId();
            bindListener();
            net();
        }
        return view;
    }

    private void bindListener() {
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 and empties the list first, notifying the adapter
                // so old rows are removed before the new page arrives.
                pageIndex = 1;
                net_state = 1;
                datas.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                net();
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page; showData appends its rows to datas.
                pageIndex++;
                net_state = 2;
                net();
            }
        });
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, DetailChildFragmentSixActivity.class);
                // The clicked position is one higher than the datas index, so position 1 opens
                // datas.get(0).
                intent.putExtra("approve_id", datas.get(position - 1).approve_id);
                startActivity(intent);
            }
        });
    }

    private void net() {
        loadStart();
        if (callBack == null) {
            callBack = new MyCallBack<HtApproveListByContractEntity>() {
                @Override
                public void onMySucess(HtApproveListByContractEntity entity) {
                    loadSuccess();
                    if (net_state == 1) {
                        xlv.stopRefresh();
                    } else {
                        xlv.stopLoadMore();
                    }
                    // Load-more stays enabled until the reported current page equals the total
                    // page count; with totalPage 3, pages 1 and 2 leave it on and page 3 turns it
                    // off.
                    if (entity.msg.totalRecorder > 0) {
                        if (entity.msg.curPage == entity.msg.totalPage) {
                            xlv.setPullLoadEnable(false);
                        } else {
                            xlv.setPullLoadEnable(true);
                        }
                        // The total paid is shown as received when StringUtil.isHideData reports
                        // true, otherwise formatted with StringUtil.toMoney.
                        if (StringUtil.isHideData(entity.msg.totalPay)) {
                            tv_money.setText("累计付款金额：" + entity.msg.totalPay + "元");
                        } else {
                            tv_money.setText("累计付款金额：" + StringUtil.toMoney(entity.msg.totalPay) + "元");
                        }

                        showData(entity.msg.approveLists);
                    } else {
                        // Zero total records shows the no-data state and stops load-more; rows
                        // already in datas are left as they are.
                        loadNoData();
                        xlv.setPullLoadEnable(false);
                    }
                }

                @Override
                public void onMyFail(HttpException e, String s) {
                    // A failure in state 0 stops neither animation.
                    if (net_state == 1) {
                        xlv.stopRefresh();
                    } else if (net_state == 2) {
                        xlv.stopLoadMore();
                    }
                    loadNonet();
                }
            };
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("contract_id", contract_id + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // In search mode each filter is sent only when non-empty, and baseBean must already be
        // set. contract_id, pageIndex and pageSize are sent in both modes.
        if (isSearch) {
            if (!TextUtils.isEmpty(baseBean.name)) {
                params.addQueryStringParameter("reason", this.baseBean.name);
            }
            if (!TextUtils.isEmpty(baseBean.time_start)) {
                params.addQueryStringParameter("approve_time_pre", this.baseBean.time_start);
            }
            if (!TextUtils.isEmpty(baseBean.time_end)) {
                params.addQueryStringParameter("approve_time_suf", this.baseBean.time_end);
            }
            if (!TextUtils.isEmpty(baseBean.money_start)) {
                params.addQueryStringParameter("pay_money_pre", this.baseBean.money_start);
            }
            if (!TextUtils.isEmpty(baseBean.money_end)) {
                params.addQueryStringParameter("pay_money_suf", this.baseBean.money_end);
            }
            ContractNet.INSTANCE.searchHtApproveList(params, callBack, context);
        } else {
            ContractNet.INSTANCE.getHtApproveListByContract(params, callBack, context);
        }
    }

    private void showData(List<HtApproveListByContractEntity.MsgBean.ApproveListsBean> approveLists) {
        // The adapter is created and attached for the first page only; later pages just notify it.
        datas.addAll(approveLists);
        if (adapter == null) {
            adapter = new Adapter();
            xlv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A REQUEST_FIVE result with RESULT_OK carries the search filters as the serializable
        // extra baseBean. The list is cleared and loaded again from page 1 in search mode.
        if (requestCode == ContractsDetailMainActivity.REQUEST_FIVE && resultCode == Activity.RESULT_OK) {
            datas.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            pageIndex = 1;
            net_state = 0;
            isSearch = true;
            baseBean = (SearchBaseBean) data.getSerializableExtra("baseBean");
            net();
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload restarts at page 1 with state 0 and keeps the current search mode.
        pageIndex = 1;
        net_state = 0;
        datas.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        net();
    }

    /**
     * Row adapter over datas; getNum gives the row count and getContenView fills one row.
     */
    class Adapter extends MyBaseAdapter {

        @Override
        public View getContenView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Each row is inflated once and keeps its ViewHolder in the view tag, so recycled rows
            // skip the findViewById lookups.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_four_tv, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_top_left.setText("事由：" + datas.get(i).reason);
            // An empty approve_time is shown as not yet paid instead of a date; otherwise the time
            // is formatted in the BAR_YMD pattern.
            if (TextUtils.isEmpty(datas.get(i).approve_time)) {
                holder.tv_bottom_left.setText("还未完成支付");
            } else {
                holder.tv_bottom_left.setText("付款时间：" + TimeTools.parseTime(datas.get(i).approve_time, TimeTools.BAR_YMD));
            }
            if (StringUtil.isHideData(datas.get(i).pay_money)) {
                holder.tv_bottom_right.setText("付款金额：" + datas.get(i).pay_money + "元");
            } else {
                holder.tv_bottom_right.setText("付款金额：" + StringUtil.toMoney(datas.get(i).pay_money) + "元");
            }
            return view;
        }

        @Override
        public int getNum() {
            return datas.size();
        }

        class ViewHolder {
            private TextView tv_top_left;
            private TextView tv_top_right;
            private TextView tv_bottom_left;
            private TextView tv_bottom_right;

            public ViewHolder(View view) {
                tv_top_left = (TextView) view.findViewById(R.id.tv_top_left);
                tv_top_right = (TextView) view.findViewById(R.id.tv_top_right);
                // The top-right text of the four-text row layout is hidden, so each row shows only
                // reason, date and amount.
                tv_top_right.setVisibility(View.GONE);
                tv_bottom_left = (TextView) view.findViewById(R.id.tv_bottom_left);
                tv_bottom_right = (TextView) view.findViewById(R.id.tv_bottom_right);
            }
        }
    }
}
