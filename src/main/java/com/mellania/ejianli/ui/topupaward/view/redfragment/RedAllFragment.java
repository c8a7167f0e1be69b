/*
 * Pages through wallet transactions into an XListView backed by RedListAdapter. initView binds the
 * views, wires the listeners and requests the first page. Pull-to-refresh sets type_update to 1
 * and asks for page 1; load-more sets it to 2 and asks for the next page. Each response stops the
 * matching indicator and passes the entity to datasChanges. That method builds the adapter on the
 * first response, and afterwards replaces or appends rows.
 */
package com.mellania.ejianli.ui.topupaward.view.redfragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.topupaward.entity.GetRewordWalletTransactionsNetEntity;
import com.mellania.ejianli.ui.topupaward.net.GetRewordWalletTransactionsNet;
import com.mellania.ejianli.ui.topupaward.view.adapter.RedListAdapter;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;

public class RedAllFragment extends BaseFragment {
    private XListView xlv_base;
    private TextView tv_no_data_base_xlistview;
    private View view;
    private RedListAdapter adapter;
    /**
     * Page to request next. It is overwritten with the server's current page after each response.
     */
    private int pageIndex = 1;
    private String types = "0";
    private GetRewordWalletTransactionsNet transactionsNet;
    private int totalPage = 0;
    private int totalRecorder = 0;
    /**
     * 1 means refresh and 2 means load more. The adapter uses this value to choose replace or
     * append, and the callback uses it to choose which indicator to stop. It starts at 2, so the
     * first response stops load-more.
     */
    private int type_update = 2;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        bindViews();
        bindListener();
        getDatas();
        return view;
    }

    private void getDatas() {
        // The request object is created once and reused. Its callback reads type_update when the
        // response arrives, not when the request is sent.
        if (transactionsNet == null) {
            transactionsNet = new GetRewordWalletTransactionsNet(context) {
                @Override
                public void getEntity(GetRewordWalletTransactionsNetEntity transactionsNetEntity) {
                    if (type_update == 1) {
                        xlv_base.stopRefresh();
                    } else {
                        xlv_base.stopLoadMore();
                    }
                    datasChanges(transactionsNetEntity);
                }
            };
        }
        transactionsNet.net(pageIndex, types, null, null);
    }

    private void datasChanges(GetRewordWalletTransactionsNetEntity transactionsNetEntity) {
        totalRecorder = transactionsNetEntity.getMsg().getTotalRecorder();
        totalPage = transactionsNetEntity.getMsg().getTotalPage();
        pageIndex = transactionsNetEntity.getMsg().getCurPage();
        // A zero total shows the no-data text and leaves any existing adapter rows unchanged.
        if (totalRecorder > 0) {
            tv_no_data_base_xlistview.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new RedListAdapter(transactionsNetEntity.getMsg().getTransactions(), context);
                xlv_base.setAdapter(adapter);
            } else {
                adapter.dataChandges(transactionsNetEntity.getMsg().getTransactions(), type_update);
            }
            // A page with fewer than 10 rows counts as the last page. With 7 rows, load-more is
            // disabled and marked finished.
            if (transactionsNetEntity.getMsg().getTransactions().size() < 10) {
                xlv_base.setPullLoadEnable(false);
                xlv_base.setPullLoadFinish();
            } else {
                xlv_base.setPullRefreshEnable(true);
            }
        } else {
            tv_no_data_base_xlistview.setVisibility(View.VISIBLE);
        }
    }


    private void bindViews() {
        xlv_base = (XListView) view.findViewById(R.id.xlv_base);
        tv_no_data_base_xlistview = (TextView) view.findViewById(R.id.tv_no_data_base_xlistview);
    }

    private void bindListener() {
        xlv_base.setPullLoadEnable(true);
        xlv_base.setPullRefreshEnable(true);
        xlv_base.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                type_update = 1;
                pageIndex = 1;
                // Load-more is turned back on here, since an earlier short page or the end of the
                // pages may have turned it off.
                xlv_base.setPullLoadEnable(true);
                transactionsNet.net(pageIndex, types, null, null);
            }

            @Override
            public void onLoadMore() {
                type_update = 2;
                // Example: with pageIndex 3 and totalPage 3, this becomes 4, so no request is
                // sent. A toast appears instead and load-more is disabled.
                pageIndex = pageIndex + 1;
                if (pageIndex <= totalPage) {
                    transactionsNet.net(pageIndex, types, null, null);
                } else {
                    ToastUtils.centermsg(context, "无更多数据");
                    xlv_base.setPullLoadEnable(false);
                }
            }
        });
        xlv_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        // Tapping the empty-state text hides it and reloads page 1 as a refresh.
        tv_no_data_base_xlistview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_no_data_base_xlistview.setVisibility(View.GONE);
                type_update = 1;
                pageIndex = 1;

                transactionsNet.net(pageIndex, types, null, null);
            }
        });
    }
}
