/*
 * Loads the contracts received by the current project group page by page and shows them in an
 * XListView with pull-to-refresh and load-more. net() sends project_group_id, pageIndex and
 * pageSize, and its callback uses net_state to decide which spinner to stop. It turns load-more
 * off on the last page and appends each page's rows to datas, the list the adapter reads.
 * onRefresh and onReloadClick go back to page 1 and clear datas before requesting, while
 * onLoadMore only moves to the next page. Tapping a row opens the contract detail screen with that
 * row's contract id and base info id.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.ContractsDetailMainActivity;
import com.mellania.ejianli.ui.contract.entity.HtReceivedListEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收合同列表
 */
public class ReceiptContractListActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView xlv;
    private String project_group_id;
    /**
     * Pages start at 1, and onRefresh and onReloadClick both reset to it.
     */
    private int pageIndex = 1;              //默认当前页
    private int pageSize = 15;              //默认每页多少条数据
    /**
     * Set by each trigger before net() runs, so the callback knows whether to stop the refresh
     * header or the load-more footer.
     */
    private int net_state = 0;              //网络状态（0：默认，加载数据 ； 1：refresh，刷新 ；2：loadMore，加载更多）
    private Adapter adapter;

    /**
     * Rows from every page loaded so far, in request order, and the only data source the adapter
     * reads.
     */
    List<HtReceivedListEntity.MsgBean.ContractListsBean> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.contracts_activity);
        setBaseTitle("接收合同");
        xlv = (XListView) findViewById(R.id.xlv);
        xlv.setXListViewListener(this);
        // Read once at creation and then sent unchanged with every page request.
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        //网络请求列表
        net();
    }

    //网络请求列表
    private void net() {
        // Puts the base layout into its loading state, and every success path switches it back
        // with loadSuccess.
        loadStart();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        ContractNet.INSTANCE.getHtReceivedList(params, new MyCallBack<HtReceivedListEntity>()
        {
            @Override
            public void onMySucess(HtReceivedListEntity entity) {
                loadSuccess();
                //结束刷新或加载更多
                if (net_state == 1)
                {
                    xlv.stopRefresh();
                } else if (net_state == 2)
                {
                    xlv.stopLoadMore();
                }

                //如果页码相等，则不显示加载更多
                if (entity.msg.curPage == entity.msg.totalPage)
                {
                    xlv.setPullLoadEnable(false);
                } else
                {
                    xlv.setPullLoadEnable(true);
                }

                //判断总条数大于0
                if (entity.msg.totalRecorder > 0)
                {
                    showDatas(entity.msg.contractLists);
                } else
                {
                    loadNoData();
                    xlv.setPullLoadEnable(false);
                }
            }

            @Override
            public void onMyFail(HttpException e, String s) {
                // Every state other than refresh falls into the load-more branch, including the
                // initial load.
                if (net_state == 1)
                {
                    xlv.stopRefresh();
                } else
                {
                    xlv.stopLoadMore();
                }

                // Without an HttpException the message s is shown as the empty-view text. With
                // one, it is shown as a toast and the no-network view is displayed.
                if (e == null)
                {
                    loadNoData();
                    baseLayout.tv_load_no_data.setText(s);          //设置文字描述
                } else
                {
                    ToastUtils.shortgmsg(context, s);
                    loadNonet();
                }
            }
        }, context);
    }

    //显示数据
    private void showDatas(List<HtReceivedListEntity.MsgBean.ContractListsBean> contractLists) {
        //添加数据
        datas.addAll(contractLists);

        // The adapter is created and attached on the first page of data. Later pages only notify
        // it, because the rows were already appended to datas.
        if (adapter == null)
        {
            adapter = new Adapter();
            xlv.setAdapter(adapter);
        } else
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        net_state = 1;
        pageIndex = 1;
        // Rows are cleared before page 1 is requested, because showDatas appends and the old rows
        // would otherwise stay above the new ones.
        datas.clear();                      //清空数据
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
        net();
    }

    @Override
    public void onLoadMore() {
        net_state = 2;
        // Moves one page on. With pageSize 15, going from page 2 to page 3 asks for rows 31 to 45.
        pageIndex++;
        net();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reloading starts over like a refresh, but with state 0, so no pull spinner is tied to
        // the request.
        pageIndex = 1;
        net_state = 0;
        datas.clear();
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
        net();
    }

    class Adapter extends MyBaseAdapter {
        @Override
        public int getNum() {
            return datas.size();
        }

        @Override
        public View getContenView(final int i, View view, ViewGroup viewGroup) {
            // Inflated rows keep a ViewHolder in their tag, so a recycled view skips the
            // findViewById lookups.
            ViewHolder holder;
            if (view == null)
            {
                view = LayoutInflater.from(context).inflate(R.layout.item_contracts_activity, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else
            {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_id.setText("编号：" + datas.get(i).contract_id);             //合同编号
            holder.tv_name.setText(datas.get(i).contract_name);                    //合同名称
            holder.tv_state.setText(datas.get(i).item_name);
            //签订合同时间
            if (StringUtil.isHideData(datas.get(i).confirm_time))
            {
                holder.tv_time.setText("签订合同时间：" + datas.get(i).confirm_time);
            } else
            {
                //时间戳转换时间格式
                holder.tv_time.setText("签订合同时间：" + TimeTools.parseTime(String.valueOf(datas.get(i).confirm_time), TimeTools.ZI_YMD));
            }

            //点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // contract_id arrives as a string and must hold a decimal integer, or parseInt
                    // throws NumberFormatException.
                    int contract_id = Integer.parseInt(datas.get(i).contract_id);                 //合同id
                    int base_info_id = datas.get(i).base_info_id;

                    Intent intent = new Intent(context, ContractsDetailMainActivity.class);
                    intent.putExtra("contract_id", contract_id);
                    intent.putExtra("base_info_id", base_info_id);
                    startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            private TextView tv_name;
            private TextView tv_state;
            private TextView tv_id;
            private TextView tv_time;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_state = (TextView) view.findViewById(R.id.tv_state);
                tv_id = (TextView) view.findViewById(R.id.tv_id);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
            }
        }
    }
}
