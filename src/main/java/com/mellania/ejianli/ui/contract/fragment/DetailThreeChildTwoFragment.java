/*
 * Shows a contract's supplementary agreement/memo records as a list and opens a record's detail
 * page when a row is tapped. The host activity supplies the contract id. net() sends one page
 * request, and the shared callback passes the reply to showData(), which appends rows to datas and
 * drives the adapter. A search result delivered through onActivityResult switches every later
 * request to the search endpoint with the chosen name and date bounds. onReloadClick restarts from
 * page one and keeps that mode.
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
import com.mellania.ejianli.ui.contract.activity.childfragment.DetailChildFragmentTwoTabTwoActivity;
import com.mellania.ejianli.ui.contract.entity.HtDynamicMemoListEntity;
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
 * 补充协议/备忘录列表，在第二个tab搜索（名称、日期）
 */
public class DetailThreeChildTwoFragment extends BaseFragment {

    /**
     * Read once from the host activity and sent with every request as contract_id.
     */
    private int contract_id;
    private View view;
    private XListView xlv;
    private Adapter adapter;
    private List<HtDynamicMemoListEntity.MsgBean.MemoListBean> datas = new ArrayList<HtDynamicMemoListEntity.MsgBean.MemoListBean>();
    /**
     * Once true, it stays true for the fragment's life. net() then reads bean, which
     * onActivityResult sets together with this flag, so bean is non-null whenever search mode is
     * on.
     */
    private boolean isSearch = false;
    private SearchBaseBean bean;
    private MyCallBack callBack;

    /**
     * Decides which XListView indicator a reply stops: 1 stops the refresh header, and any other
     * value stops the load-more footer.
     */
    private int net_state = 0;//0默认加载 1下拉刷的 2加载更多
    private int pageIndex = 1;
    private int pageSize = 15;

    @Override
    public View initView() {
        // The view and its first request are created only once; later calls return the cached
        // view, so the list and its rows survive repeated initView calls.
        if (view == null) {
            view = createViewLoad(R.layout.detail_three_childre_fragment, 0, R.id.xlv);
            xlv = (XListView) view.findViewById(R.id.xlv);
            bindListener();
            // The cast assumes this fragment is hosted by ContractsDetailMainActivity; any other
            // host throws ClassCastException.
            contract_id = ((ContractsDetailMainActivity)activity).getContractId();
            net();
        }
        return view;
    }

    private void bindListener() {
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            // Pull-to-refresh and load-more only close their indicators here and send no request,
            // so the list changes only through search or reload.
            @Override
            public void onRefresh() {
                xlv.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                xlv.stopLoadMore();
            }
        });

        //跳到详情页面
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is shifted down by one before indexing datas, so row 1 opens
                // datas[0]; the id travels as a string extra.
                String dynamic_memo_id = String.valueOf(datas.get(position -1).dynamic_memo_id);
                Intent intent = new Intent(context, DetailChildFragmentTwoTabTwoActivity.class);
                intent.putExtra("dynamic_memo_id",dynamic_memo_id);
                startActivity(intent);
            }
        });
    }


    private void net() {
        loadStart();
        // The callback is built on the first call and reused, so each reply reads net_state as it
        // is when that reply arrives.
        if (callBack == null) {
            callBack = new MyCallBack<HtDynamicMemoListEntity>() {
                @Override
                public void onMySucess(HtDynamicMemoListEntity entity) {

                    loadSuccess();
                    if (net_state == 1) {
                        xlv.stopRefresh();
                    } else {
                        xlv.stopLoadMore();
                    }
                    // An empty result (totalRecorder 0) shows the no-data state and turns off
                    // load-more instead of calling showData.
                    if (entity.msg.totalRecorder > 0) {
                        showData(entity);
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
        params.addQueryStringParameter("contract_id", contract_id + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // Search fields are added only when non-empty: a search with only an end date sends just
        // memo_time_suf besides the paging parameters.
        if (isSearch) {
            if (!TextUtils.isEmpty(bean.name)) {
                params.addQueryStringParameter("memo_name", bean.name);
            }
            if (!TextUtils.isEmpty(bean.time_start)) {
                params.addQueryStringParameter("memo_time_pre", bean.time_start);
            }
            if (!TextUtils.isEmpty(bean.time_end)) {
                params.addQueryStringParameter("memo_time_suf", bean.time_end);
            }
            ContractNet.INSTANCE.searchHtDynamicMemoList(params, callBack, context);
        } else {
            ContractNet.INSTANCE.getHtDynamicMemoList(params, callBack, context);
        }
    }

    private void showData(HtDynamicMemoListEntity entity) {
        // Load-more is off on the last page: with totalPage 3, a reply for curPage 3 disables it,
        // while curPage 2 enables it.
        if (entity.msg.curPage == entity.msg.totalPage) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }
        // Rows are only appended here, so any path that starts over must clear datas first.
        datas.addAll(entity.msg.memoList);

        // The adapter is attached on the first non-empty reply; after that only a change
        // notification is needed.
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
        // Code 2 arrives here because DetailTwoFragment launches this tab's search with SEARCH_TWO
        // and forwards the result to this fragment.
        if (requestCode == DetailTwoFragment.SEARCH_TWO && resultCode == Activity.RESULT_OK) {
            bean = (SearchBaseBean) data.getSerializableExtra("SearchBaseBean");
            isSearch = true;
            pageIndex = 1;
            net_state = 0;
            // Clearing and notifying before the request removes the old rows at once, so stale
            // entries are not shown while the search is in flight.
            datas.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            net();
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // isSearch and bean are left untouched, so a reload repeats the last search rather than
        // the plain list.
        pageIndex = 1;
        net_state = 0;
        datas.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        DetailThreeChildTwoFragment.this.net();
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
                view = LayoutInflater.from(context).inflate(R.layout.item_four_tv, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_top_left.setText(datas.get(i).memo_name);
            // When StringUtil.isHideData accepts memo_time, the raw value is shown; otherwise it
            // is formatted with TimeTools.BAR_YMD.
            if (StringUtil.isHideData(datas.get(i).memo_time)) {
                holder.tv_bottom_left.setText("补充协议/备忘录时间：" + datas.get(i).memo_time);
            } else {
                holder.tv_bottom_left.setText("补充协议/备忘录时间：" + TimeTools.parseTime(String.valueOf(datas.get(i).memo_time), TimeTools.BAR_YMD));
            }
            return view;
        }


        /**
         * Holds the row's four TextViews; the two right-hand ones are hidden, so each row shows
         * only the name and the date line.
         */
        class ViewHolder {
            private TextView tv_top_left;
            private TextView tv_top_right;
            private TextView tv_bottom_left;
            private TextView tv_bottom_right;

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
