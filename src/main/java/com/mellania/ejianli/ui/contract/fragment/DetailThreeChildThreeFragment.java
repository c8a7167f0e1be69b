/*
 * Shows a paged list of reward rows for the contract held by ContractsDetailMainActivity, fetching
 * fifteen rows per request through ContractNet and rendering them with the inner Adapter. initView
 * builds the view once and requests page 1. A returned search or a reload clears datas, resets
 * pageIndex to 1 and calls net again. The pull-to-refresh and pull-to-load gestures only dismiss
 * their indicators and send no request, so pageIndex changes only on those resets. One callback,
 * shared across requests, hands results to showData, which appends them and turns load-more on or
 * off from the page counts.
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
import com.mellania.ejianli.ui.contract.activity.childfragment.DetailChildFragmentTwoTabThreeActivity;
import com.mellania.ejianli.ui.contract.entity.HtDynamicRewardListEntity;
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

public class DetailThreeChildThreeFragment extends BaseFragment {


    /**
     * Root view, cached so that inflation, listener binding and the first request happen only on
     * the first initView call.
     */
    private View view;
    private XListView xlv;
    /**
     * Rows loaded since the last reset; the adapter reads this list directly, so every clear is
     * paired with a notify.
     */
    private List<HtDynamicRewardListEntity.MsgBean.RewardListBean> datas = new ArrayList<HtDynamicRewardListEntity.MsgBean.RewardListBean>();
    private Adapter adapter;
    private int contract_id;
    private boolean isSearch = false;
    /**
     * Created on the first net call and reused for every later request.
     */
    private MyCallBack callBack;
    /**
     * Only 0 is ever assigned to this field, so the callback always takes its stopLoadMore branch.
     */
    private int net_state = 0;
    /**
     * One-based page number sent with each request; reset to 1 by search and reload, and not
     * advanced anywhere else.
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
            // The cast requires the hosting activity to be ContractsDetailMainActivity;
            // contract_id must be set before net sends it.
            contract_id = ((ContractsDetailMainActivity) activity).getContractId();
            net();
        }
        return view;
    }

    private void bindListener() {
        xlv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Both gestures only close their indicator here, so neither refresh nor load-more
                // fetches data.
                xlv.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                xlv.stopLoadMore();
            }
        });
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is one above the index into datas, so position 1 opens
                // datas[0]; the id is passed as a string extra.
                String dynamic_reward_id = String.valueOf(datas.get(position - 1).dynamic_reward_id);
                Intent intent = new Intent(context, DetailChildFragmentTwoTabThreeActivity.class);
                intent.putExtra("dynamic_reward_id", dynamic_reward_id);
                startActivity(intent);
            }
        });
    }

    private void net() {
        loadStart();
        if (callBack == null) {
            callBack = new MyCallBack<HtDynamicRewardListEntity>() {
                @Override
                public void onMySucess(HtDynamicRewardListEntity result) {
                    loadSuccess();
                    if (net_state == 1) {
                        xlv.stopRefresh();
                    } else {
                        xlv.stopLoadMore();
                    }
                    // A total of zero shows the empty state and disables load-more; any other
                    // total hands the page to showData.
                    if (result.msg.totalRecorder > 0) {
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
                    } else {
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
        // Only non-empty filters are sent: name, the start and end of the time range, and type;
        // bean is set in the same step that sets isSearch.
        if (isSearch) {
            if (!TextUtils.isEmpty(bean.name)) {
                params.addQueryStringParameter("reward_name", bean.name);
            }
            if (!TextUtils.isEmpty(bean.time_start)) {
                params.addQueryStringParameter("reward_time_pre", bean.time_start);
            }
            if (!TextUtils.isEmpty(bean.time_end)) {
                params.addQueryStringParameter("reward_time_suf", bean.time_end);
            }
            if (!TextUtils.isEmpty(bean.type)) {
                params.addQueryStringParameter("reward_type_id", bean.type);
            }
            ContractNet.INSTANCE.searchHtDynamicRewardList(params, callBack, context);
        } else {
            ContractNet.INSTANCE.getHtDynamicRewardList(params, callBack, context);
        }

    }

    private void showData(HtDynamicRewardListEntity result) {
        // Load-more is disabled once the current page equals the last page; with totalPage 2, page
        // 1 enables it and page 2 disables it.
        if (result.msg.curPage == result.msg.totalPage) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }
        // Rows are appended, not replaced, so earlier pages stay until a reset clears datas.
        datas.addAll(result.msg.rewardList);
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
        // Reacts only to DetailTwoFragment's SEARCH_THREE request with an OK result; later
        // requests go to the search endpoint with the returned filters.
        if (requestCode == DetailTwoFragment.SEARCH_THREE && resultCode == Activity.RESULT_OK) {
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
        // Reload restarts from page 1 but keeps isSearch and bean, so a reload after a search
        // repeats that search.
        pageIndex = 1;
        net_state = 0;
        datas.clear();//清空原来的集合里面的数据
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        net();
    }

    /**
     * Supplies rows through MyBaseAdapter's getNum and getContenView hooks, reusing recycled row
     * views through the ViewHolder kept as their tag.
     */
    class Adapter extends MyBaseAdapter {
        @Override
        public int getNum() {
            return datas.size();
        }

        @Override
        public View getContenView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_four_tv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Name goes top left, the labelled type bottom left, and the labelled time bottom
            // right.
            holder.tv_top_left.setText(datas.get(position).reward_name);
            holder.tv_bottom_left.setText("类型：" + datas.get(position).reward_type_name);
            // StringUtil.isHideData decides whether reward_time is shown as received or run
            // through TimeTools.parseTime with the BAR_YMD pattern.
            if (StringUtil.isHideData(datas.get(position).reward_time)) {
                holder.tv_bottom_right.setText("索赔/奖励时间" + datas.get(position).reward_time);
            } else {
                holder.tv_bottom_right.setText("索赔/奖励时间" + TimeTools.parseTime(String.valueOf(datas.get(position).reward_time), TimeTools.BAR_YMD));
            }
            return convertView;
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
                // The top-right field of the shared four-text layout is not used in this list, so
                // it is hidden.
                tv_top_right.setVisibility(View.GONE);
                tv_bottom_left = (TextView) convertView.findViewById(R.id.tv_bottom_left);
                tv_bottom_right = (TextView) convertView.findViewById(R.id.tv_bottom_right);
            }

        }
    }
}
