/*
 * Lists a contract's valuation records page by page, with pull-to-refresh, load-more and a search
 * mode, and opens a record's detail page on tap. net() builds the request from contract_id,
 * pageIndex and pageSize, and adds search fields when isSearch is set. A single reused callback
 * reads net_state to stop the matching indicator, sets load-more from the page counters and
 * appends rows through showData(). The refresh listener, onActivityResult and onReloadClick each
 * reset to page one and clear datas before calling net(). Load-more advances pageIndex and keeps
 * the existing rows.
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
import com.mellania.ejianli.ui.contract.activity.childfragment.DetailChildFragmentThreeActivity;
import com.mellania.ejianli.ui.contract.entity.HtValuationListEntity;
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

public class DetailThreeFragment extends BaseFragment {

    private View view;
    private XListView xlv;
    /**
     * 0 is used for the first load, a search or a reload, 1 for pull-to-refresh and 2 for
     * load-more. Only 1 and 2 change which indicator a reply stops.
     */
    private int net_state = 0;//0默认加载 1下拉刷的 2加载更多
    /**
     * Page number of the latest request, counting from 1; reset to 1 whenever the list starts
     * over.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    private List<HtValuationListEntity.MsgBean.ValuationListBean> datas = new ArrayList<HtValuationListEntity.MsgBean.ValuationListBean>();
    private MyCallBack callBack;
    private Adapter adapter;
    private int contract_id;
    private boolean isSearch = false;
    /**
     * Filters for search mode. onActivityResult sets it together with isSearch, so it is non-null
     * whenever net() reads it.
     */
    private SearchBaseBean htBean;

    @Override
    public View initView() {
        if (view == null) {
            view = createViewLoad(R.layout.detail_three_fragment, 0, R.id.xlv);
            xlv = (XListView) view.findViewById(R.id.xlv);
            bindListener();
            // Requires the host to be ContractsDetailMainActivity; any other activity fails the
            // cast.
            contract_id = ((ContractsDetailMainActivity)activity).getContractId();
            net();
        }
        return view;
    }

    private void bindListener() {
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over at page 1. Rows are cleared and the adapter is told at once,
                // so the emptied list shows before the reply arrives.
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
                // Load-more asks for the next page and keeps existing rows. For example, after
                // page 2 of 4 it requests page 3, and showData appends those rows after the first
                // 30.
                pageIndex++;
                net_state = 2;
                net();
            }
        });

        //跳到详情页面
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent= new Intent(context, DetailChildFragmentThreeActivity.class);
                // The position is shifted by one before indexing datas, so row 1 opens datas[0].
                intent.putExtra("valuation_id",datas.get(position-1).valuation_id);
                startActivity(intent);
            }
        });
    }

    private void net() {
        loadStart();
        if (callBack == null) {
            // Created on the first request and reused; each reply checks net_state as it is when
            // that reply arrives.
            callBack = new MyCallBack<HtValuationListEntity>() {
                @Override
                public void onMySucess(HtValuationListEntity entity) {
                    loadSuccess();
                    // Any state other than 1 stops the footer, including 0 for a first load.
                    if (net_state == 1) {
                        xlv.stopRefresh();
                    } else {
                        xlv.stopLoadMore();
                    }
                    if (entity.msg.totalRecorder >0){
                        // Continuing the example, a reply with curPage 3 and totalPage 4 keeps
                        // load-more on, while curPage 4 turns it off.
                        if (entity.msg.curPage == entity.msg.totalPage) {
                            xlv.setPullLoadEnable(false);
                        } else {
                            xlv.setPullLoadEnable(true);
                        }
                        showData(entity.msg.valuationList);
                    }else{
                        loadNoData();
                        xlv.setPullLoadEnable(false);
                    }
                }

                @Override
                public void onMyFail(HttpException e, String s) {
                    // On failure with net_state 0, neither indicator is stopped and only the
                    // no-network view is shown.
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
        // Only non-empty search fields are sent: the name as valuation_name, and the start and end
        // as insert_time_pre and insert_time_suf.
        if (isSearch){
            if (!TextUtils.isEmpty(htBean.name)){
                params.addQueryStringParameter("valuation_name",htBean.name);
            }
            if (!TextUtils.isEmpty(htBean.time_start)){
                params.addQueryStringParameter("insert_time_pre",htBean.time_start);
            }
            if (!TextUtils.isEmpty(htBean.time_end)){
                params.addQueryStringParameter("insert_time_suf",htBean.time_end);
            }
            ContractNet.INSTANCE.searchHtValuationList(params,callBack,context);
        }else{
            ContractNet.INSTANCE.getHtValuationList(params, callBack, context);
        }
    }

    private void showData(List<HtValuationListEntity.MsgBean.ValuationListBean> valuationList) {
        // Appends without clearing; every path that starts over clears datas before calling net().
        datas.addAll(valuationList);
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
        // Matches the request code used to launch the search; the filters come from the "htBean"
        // extra.
        if (requestCode == ContractsDetailMainActivity.REQUEST_TWO && resultCode == Activity.RESULT_OK) {
            datas.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            pageIndex = 1;
            net_state = 0;
            isSearch = true;
            // htBean is read after isSearch is set but before net(), so the request sees both.
            htBean = (SearchBaseBean) data.getSerializableExtra("htBean");
            net();
        }
    }


    @Override
    public void onReloadClick() {
        // Keeps isSearch and htBean, so a reload repeats the current search or the plain list.
        super.onReloadClick();
        pageIndex = 1;
        net_state = 0;
        datas.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        DetailThreeFragment.this.net();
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

            holder.tv_top_left.setText(datas.get(i).valuation_name);
            // The raw insert_time is shown when StringUtil.isHideData accepts it; otherwise it is
            // formatted with TimeTools.BAR_YMD.
            if (StringUtil.isHideData(datas.get(i).insert_time)) {
                holder.tv_bottom_left.setText("申请时间："+datas.get(i).insert_time);
            } else {
                holder.tv_bottom_left.setText("申请时间："+TimeTools.parseTime(String.valueOf(datas.get(i).insert_time), TimeTools.BAR_YMD));
            }
            return view;
        }


        class ViewHolder {
            private TextView tv_top_left;
            private TextView tv_top_right;
            private TextView tv_bottom_left;
            private TextView tv_bottom_right;

            /**
             * Hides the two right-hand views, so each row shows only the valuation name and the
             * time line.
             */
            public ViewHolder(View view) {
                tv_top_left = (TextView) view.findViewById(R.id.tv_top_left);
                tv_top_right = (TextView) view.findViewById(R.id.tv_top_right);
                tv_top_right.setVisibility(View.GONE);
                tv_bottom_left = (TextView) view.findViewById(R.id.tv_bottom_left);
                tv_bottom_right = (TextView) view.findViewById(R.id.tv_bottom_right);
                tv_bottom_right.setVisibility(View.GONE);
            }
        }
    }
}
