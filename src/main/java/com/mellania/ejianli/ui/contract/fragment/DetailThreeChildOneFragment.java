/*
 * Shows a paged list of rows for the contract held by the hosting ContractsDetailMainActivity,
 * fetching fifteen rows per request through ContractNet and appending each page to datas, which
 * the inner Adapter renders. initView builds the view once, wires the pull listeners, reads the
 * contract id and fires the first request. Refresh, load-more, reload and a returned search each
 * adjust pageIndex and net_state before calling net again. One shared callback reads net_state
 * when a response arrives to decide which pull indicator to stop. Once a search comes back,
 * isSearch stays true, so every later page request goes to the search endpoint with the same
 * filters.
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
import com.mellania.ejianli.ui.contract.activity.childfragment.DetailChildFragmentTwoTabOneActivity;
import com.mellania.ejianli.ui.contract.entity.HtDynamicBqqListEntity;
import com.mellania.ejianli.ui.contract.entity.SearchBaseBean;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DetailThreeChildOneFragment extends BaseFragment {


    /**
     * Root view, cached so that initView inflates, binds and loads only on its first call; later
     * calls return the same view.
     */
    private View view;
    private XListView xlv;
    /**
     * Rows of every page loaded since the last reset; the adapter reads this list directly, so
     * each clear is followed by a notify.
     */
    private List<HtDynamicBqqListEntity.MsgBean.BqqListBean> datas = new ArrayList<HtDynamicBqqListEntity.MsgBean.BqqListBean>();
    private Adapter adapter;
    private int contract_id;
    private boolean isSearch = false;
    /**
     * Created on the first net call and reused for every later request.
     */
    private MyCallBack callBack;
    /**
     * Records which gesture started the current request: 0 for the initial load, a reload or a
     * search, 1 for refresh, 2 for load-more.
     */
    private int net_state = 0;
    /**
     * One-based page number sent to the server; load-more increments it and every reset puts it
     * back to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    /**
     * Filters from the last returned search, read by net only while isSearch is true.
     */
    private SearchBaseBean bean;

    @Override
    public View initView() {

        if (view == null) {
            view = createViewLoad(R.layout.detail_three_childre_fragment, 0, R.id.xlv);
            xlv = (XListView) view.findViewById(R.id.xlv);
            bindListener();
            // The cast requires the hosting activity to be ContractsDetailMainActivity, and
            // contract_id has to be set before net sends it.
            contract_id = ((ContractsDetailMainActivity) activity).getContractId();
            net();

        }
        return view;
    }

    private void bindListener() {
        xlv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh drops the loaded rows and restarts from page 1, notifying the adapter
                // first so the list never draws rows that are gone from datas.
                net_state = 1;
                pageIndex = 1;
                datas.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                net();
            }

            @Override
            public void onLoadMore() {
                net_state = 2;
                // Moves to the next page before requesting it; showData appends the response to
                // the rows already held.
                pageIndex++;
                net();
            }
        });
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is one above the index into datas, so position 1 opens
                // datas[0]; the id travels as a string extra.
                String dynamic_bqq_id = String.valueOf(datas.get(position - 1).getDynamic_bqq_id());
                Intent intent = new Intent(context, DetailChildFragmentTwoTabOneActivity.class);
                intent.putExtra("dynamic_bqq_id", dynamic_bqq_id);
                startActivity(intent);

            }
        });
    }

    private void net() {
        loadStart();
        if (callBack == null) {
            callBack = new MyCallBack<HtDynamicBqqListEntity>() {
                @Override
                public void onMySucess(HtDynamicBqqListEntity result) {
                    loadSuccess();
                    // For net_state 0 neither indicator is stopped, since no pull gesture started
                    // the request.
                    if (net_state == 1) {
                        xlv.stopRefresh();
                    } else if (net_state == 2) {
                        xlv.stopLoadMore();
                    }
                    // A total of zero shows the empty state and turns load-more off; any other
                    // total hands the page to showData.
                    if (result.getMsg().getTotalRecorder() > 0) {
                        showData(result);
                    } else {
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
                    // Any failure shows the no-network state, and rows already in datas are kept.
                    loadNonet();
                }
            };
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("contract_id", "" + contract_id);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        // Empty filter fields are not sent, so the search endpoint gets only the criteria that
        // were filled in; bean is set in the same step that sets isSearch.
        if (isSearch) {
            if (!TextUtils.isEmpty(bean.name)) {
                params.addQueryStringParameter("bqq_name", bean.name);
            }
            if (!TextUtils.isEmpty(bean.type)) {
                params.addQueryStringParameter("bqq_type_id", bean.type);
            }
            if (!TextUtils.isEmpty(bean.specialty)) {
                params.addQueryStringParameter("bqq_specialty_id", bean.specialty);
            }
            ContractNet.INSTANCE.searchHtDynamicBqqList(params, callBack, context);
        } else {
            ContractNet.INSTANCE.getHtDynamicBqqList(params, callBack, context);
        }

    }

    private void showData(HtDynamicBqqListEntity result) {
        // Load-more stays on until the current page equals the last page; with totalPage 3, pages
        // 1 and 2 leave it enabled and page 3 turns it off.
        if (result.getMsg().getCurPage() == result.getMsg().getTotalPage()) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }
        datas.addAll(result.getMsg().getBqqList());
        // The adapter is created and attached with the first non-empty page; later pages only
        // notify it.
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
        // Reacts only to DetailTwoFragment's SEARCH_ONE request with an OK result; the returned
        // filters replace the list from page 1 and switch later requests to the search endpoint.
        if (requestCode == DetailTwoFragment.SEARCH_ONE && resultCode == Activity.RESULT_OK) {
            bean = (SearchBaseBean) data.getSerializableExtra("SearchBaseBean");
            isSearch = true;
            pageIndex = 1;
            net_state = 0;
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
        // Reload restarts paging but keeps isSearch and bean, so a reload after a search repeats
        // that search.
        pageIndex = 1;
        net_state = 0;
        datas.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        net();
    }

    /**
     * Supplies rows through MyBaseAdapter's getContenView and getNum hooks, reusing recycled row
     * views through the ViewHolder stored as their tag.
     */
    class Adapter extends MyBaseAdapter {

        @Override
        public View getContenView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_four_tv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Name goes top left; type and specialty go along the bottom, each after its label.
            holder.tv_top_left.setText(datas.get(position).getBqq_name());
            holder.tv_bottom_left.setText("类型：" + datas.get(position).getBqq_type_name());
            holder.tv_bottom_right.setText("专业：" + datas.get(position).getBqq_specialty_name());


            return convertView;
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

            @SuppressWarnings("deprecation")
            public ViewHolder(View convertView) {
                tv_top_left = (TextView) convertView.findViewById(R.id.tv_top_left);
                tv_top_right = (TextView) convertView.findViewById(R.id.tv_top_right);
                // The top-right field of the shared four-text layout is hidden for this list.
                tv_top_right.setVisibility(View.GONE);
                tv_bottom_left = (TextView) convertView.findViewById(R.id.tv_bottom_left);
                tv_bottom_right = (TextView) convertView.findViewById(R.id.tv_bottom_right);
            }
        }
    }
}
