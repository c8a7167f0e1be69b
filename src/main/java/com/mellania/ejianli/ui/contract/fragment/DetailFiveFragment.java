/*
 * Shows a paged list of warranty payment records for one contract, fetched through ContractNet and
 * appended to datas, which the inner Adapter draws. initView builds the view once, wires
 * pull-to-refresh and load-more, and sends the first request. Every later request goes through
 * net(), whose single shared callback reads net_state to decide which list animation to stop. A
 * search result delivered to onActivityResult switches all following requests to the search
 * endpoint with the chosen filters. Tapping a row opens the detail screen with that record's
 * warranty_id.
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
import com.mellania.ejianli.ui.contract.activity.childfragment.DetailChildFragmentFiveActivity;
import com.mellania.ejianli.ui.contract.entity.HtWarrantyListEntity;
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

public class DetailFiveFragment extends BaseFragment {

    private View view;
    private XListView xlv;
    /**
     * Which action started the current request: 0 for the first load, a reload or a new search, 1
     * for pull-to-refresh, 2 for load-more. The shared callback reads it when the response
     * arrives.
     */
    private int net_state = 0;
    /**
     * One-based page requested next; reset to 1 whenever datas is cleared and raised only by
     * load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    private MyCallBack callBack;
    private Adapter adapter;
    /**
     * Accumulates every page loaded since the last clear; the adapter reads it directly, so any
     * change must be followed by notifyDataSetChanged.
     */
    List<HtWarrantyListEntity.MsgBean.WarrantyListBean> datas = new ArrayList<>();
    private int contract_id;
    /**
     * Once a search result arrives this stays true for the fragment's lifetime, so refresh,
     * load-more and reload all keep sending the same filters from baseBean.
     */
    private boolean isSearch = false;
    private SearchBaseBean baseBean;

    @Override
    public View initView() {
        // Repeated initView calls reuse the built view and do not fire another first-page request.
        if (view == null) {
            view = createViewLoad(R.layout.detail_five_fragment, 0, R.id.xlv);
            xlv = (XListView) view.findViewById(R.id.xlv);
            bindListener();
            // The host activity must be ContractsDetailMainActivity, otherwise this cast throws.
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
                // Clearing and notifying before the request empties the list at once, so the first
                // page replaces the old rows instead of being appended after them.
                datas.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                net();
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before it is requested; showData then appends the
                // result after the rows already shown.
                pageIndex++;
                net_state = 2;
                net();
            }
        });
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, DetailChildFragmentFiveActivity.class);
                // List positions run one ahead of datas indices, so position 3 reads datas.get(2).
                intent.putExtra("warranty_id", datas.get(position - 1).warranty_id);
                startActivity(intent);
            }
        });
    }

    private void net() {
        loadStart();
        // The callback is built once and reused for every request; it reads net_state and the
        // other fields when the response arrives, not when it is created.
        if (callBack == null) {
            callBack = new MyCallBack<HtWarrantyListEntity>() {
                @Override
                public void onMySucess(HtWarrantyListEntity entity) {
                    loadSuccess();
                    // State 0 falls into the else branch here and calls stopLoadMore, whereas the
                    // failure path below stops nothing for state 0.
                    if (net_state == 1) {
                        xlv.stopRefresh();
                    } else {
                        xlv.stopLoadMore();
                    }
                    if (entity.msg.totalRecorder > 0) {
                        // When the server reports the last page, for example curPage 3 of
                        // totalPage 3, load-more is switched off; on curPage 1 of 3 it stays on.
                        if (entity.msg.curPage == entity.msg.totalPage) {
                            xlv.setPullLoadEnable(false);
                        } else {
                            xlv.setPullLoadEnable(true);
                        }
                        showData(entity.msg.warrantyList);
                    } else {
                        // A zero totalRecorder shows the empty state and disables load-more
                        // without touching datas.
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
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("contract_id", contract_id + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // Only filter fields with text are sent; an empty or null field is left out, so with every
        // field blank the search carries just the contract and paging parameters.
        if (isSearch) {
            if (!TextUtils.isEmpty(baseBean.name)) {
                params.addQueryStringParameter("warranty_name", baseBean.name);
            }
            if (!TextUtils.isEmpty(baseBean.time_start)) {
                params.addQueryStringParameter("pay_time_pre", baseBean.time_start);
            }
            if (!TextUtils.isEmpty(baseBean.time_end)) {
                params.addQueryStringParameter("pay_time_suf", baseBean.time_end);
            }
            if (!TextUtils.isEmpty(baseBean.money_start)) {
                params.addQueryStringParameter("pay_money_pre", baseBean.money_start);
            }
            if (!TextUtils.isEmpty(baseBean.money_end)) {
                params.addQueryStringParameter("pay_money_suf", baseBean.money_end);
            }
            ContractNet.INSTANCE.searchHtWarrantyList(params, callBack, context);
        } else {
            ContractNet.INSTANCE.getHtWarrantyList(params, callBack, context);
        }

    }

    private void showData(List<HtWarrantyListEntity.MsgBean.WarrantyListBean> warrantyList) {
        datas.addAll(warrantyList);
        // The adapter is created and attached when the first data arrives; later pages only notify
        // it.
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
        // Only a successful result for REQUEST_FOUR starts a search: the list is cleared and
        // paging restarts at page 1 with the filters carried in the baseBean extra.
        if (requestCode == ContractsDetailMainActivity.REQUEST_FOUR && resultCode == Activity.RESULT_OK) {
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
            holder.tv_top_left.setText(datas.get(i).warranty_name);
            // When isHideData returns true the raw pay_money is shown as is; otherwise it goes
            // through toMoney first. The pay time below follows the same pattern with parseTime
            // and BAR_YMD.
            if (StringUtil.isHideData(datas.get(i).pay_money)) {
                holder.tv_top_right.setText("支付金额：" + datas.get(i).pay_money + "元");
            } else {
                holder.tv_top_right.setText("支付金额：" + StringUtil.toMoney(datas.get(i).pay_money) + "元");
            }
            if (StringUtil.isHideData(datas.get(i).pay_time)) {
                holder.tv_bottom_left.setText("支付时间：" + datas.get(i).pay_time);
            } else {
                holder.tv_bottom_left.setText("支付时间：" + TimeTools.parseTime(String.valueOf(datas.get(i).pay_time), TimeTools.BAR_YMD));
            }
            holder.tv_bottom_right.setText("支付比例：" + datas.get(i).pay_proportion + "%");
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
                tv_bottom_left = (TextView) view.findViewById(R.id.tv_bottom_left);
                tv_bottom_right = (TextView) view.findViewById(R.id.tv_bottom_right);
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
