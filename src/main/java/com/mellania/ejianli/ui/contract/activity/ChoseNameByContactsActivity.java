/*
 * Shows a paged, searchable list of contracts for the current project group and returns the one
 * the user picks. Pull-to-refresh, load-more, search submit and the reload button each reset or
 * advance pageIndex and net_state. Each clears datas when starting over and then calls net. net
 * builds the query and reuses one callback, which stops the matching list animation, toggles
 * load-more from the page counters and appends rows through initData. Submitting puts the picked
 * contract's name and id into the result intent and finishes with RESULT_OK.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.adapter.ChoseNameByContactsAdapter;
import com.mellania.ejianli.ui.contract.entity.HtBaseInfoListEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.contract.view.MenuContractsPop;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ChoseNameByContactsActivity extends BaseActivity {

    private SearchView sv;
    private XListView xlv;
    private ChoseNameByContactsAdapter adapter;
    /**
     * Records which gesture started the pending request: 0 for the first load, a search or a
     * reload, 1 for refresh, 2 for load more. The callback reads it to stop the right list
     * animation.
     */
    private int net_state = 0;
    /**
     * One-based page number sent with each request; load more increments it before calling net.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    private TextView tv_submit;
    private MyCallBack callBack;
    List<HtBaseInfoListEntity.MsgBean.ContractListsBean> datas = new ArrayList<>();
    private String name_number;
    private String project_group_id;
    /**
     * Once a search is submitted this stays true, so later refreshes, page loads and reloads keep
     * filtering by name_number.
     */
    private boolean isSearch = false;
    private MenuContractsPop menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.chose_name_by_contracts_activity);
        setBaseTitle("选择合同");
        bindViews();
        bindListener();
        net(isSearch);
    }

    private void bindListener() {
        xlv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                net_state = 1;
                pageIndex = 1;
                // Rows are cleared before the request because initData only appends.
                datas.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                net(isSearch);
            }

            @Override
            public void onLoadMore() {
                net_state = 2;
                // With pageIndex at 2, a load more requests page 3 and its rows are appended after
                // the existing ones.
                pageIndex++;
                net(isSearch);
            }
        });

        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (TextUtils.isEmpty(query)) {
                    ToastUtils.shortgmsg(context, "请输入查询内容");
                } else {
                    name_number = query;
                    // A new search starts again from page 1 with an empty list and net_state 0, so
                    // no list animation is stopped when the answer arrives.
                    pageIndex = 1;
                    net_state = 0;
                    datas.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    isSearch = true;
                    net(isSearch);
                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Expands the search view at once, so the query field shows without tapping its icon.
        sv.onActionViewExpanded();

        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getChose_id is used as a position in datas, with -1 meaning nothing chosen; a
                // null adapter means no rows were ever loaded.
                if (adapter != null && adapter.getChose_id() != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("contract_name", datas.get(adapter.getChose_id()).getContract_name());
                    intent.putExtra("contract_id", datas.get(adapter.getChose_id()).getContract_id());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.shortgmsg(context, "无选择数据");
                }
            }
        });
    }

    private void bindViews() {
        sv = (SearchView) findViewById(R.id.sv);
        xlv = (XListView) findViewById(R.id.xlv);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    private void net(final boolean isSearch) {

        loadStart();
        // The callback is built on first use and kept for every later request; it reads the
        // net_state field when the answer arrives, not when the request was made.
        if (callBack == null) {
            callBack = new MyCallBack<HtBaseInfoListEntity>() {
                @Override
                public void onMySucess(HtBaseInfoListEntity htBaseInfoListEntity) {
                    loadSuccess();

                    // 1: pull-to-refresh, 2: load more
                    if (net_state == 1) {

                        xlv.stopRefresh();

                    } else if (net_state == 2) {

                        xlv.stopLoadMore();

                    }
                    // Load more is hidden on the last page. With curPage 3 and totalPage 3 it is
                    // disabled; with curPage 2 of 3 it stays enabled.
                    if (htBaseInfoListEntity.getMsg().getCurPage() == htBaseInfoListEntity.getMsg().getTotalPage()) {
                        xlv.setPullLoadEnable(false);
                    } else {
                        xlv.setPullLoadEnable(true);
                    }
                    // A zero total record count shows the no-data view instead of appending.
                    if (htBaseInfoListEntity.getMsg().getTotalRecorder() > 0) {
                        initData(htBaseInfoListEntity);
                    } else {
                        loadNoData();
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
        // The group id is reread from preferences on each request, defaulting to an empty string.
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        params.addQueryStringParameter("project_group_id", project_group_id);
        // The name_number filter is only added while in search mode.
        if (isSearch) {
            params.addQueryStringParameter("name_number", "" + name_number);
        }
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        ContractNet.INSTANCE.getHtBaseInfoList(params, callBack, context, this.isSearch);
    }

    private void initData(HtBaseInfoListEntity entity) {

        datas.addAll(entity.getMsg().getContractLists());

        if (adapter == null) {

            adapter = new ChoseNameByContactsAdapter(context, datas);

            xlv.setAdapter(adapter);

        } else {

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload starts over from page 1 with an empty list and keeps the current search mode.
        pageIndex = 1;
        net_state = 0;
        datas.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        net(isSearch);
    }
}
