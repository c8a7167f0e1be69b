/*
 * Shows a paged, pull-to-refresh list of contracts for the project group stored in preferences,
 * optionally narrowed by conditions returned from a search screen. onCreate asks for the backlog
 * counts used by the popup menu and for the first page. net() builds the query from pageIndex,
 * pageSize and, once isSearch is set, the non-empty search fields. Its shared callback appends
 * each page to datas and turns load-more on or off, using net_state to know which pull gesture to
 * stop. Refresh, reload and a new search all reset pageIndex to 1 and clear datas before calling
 * net(), and tapping a row checks the user's authority before opening the detail screen.
 */
package com.mellania.ejianli.ui.contract;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.entity.HtBacklogCountEntity;
import com.mellania.ejianli.ui.contract.entity.HtBaseInfoListEntity;
import com.mellania.ejianli.ui.contract.entity.HtUserAuthorityEntity;
import com.mellania.ejianli.ui.contract.entity.SearchHtBean;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.contract.view.MenuContractsPop;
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

public class ContractsActivity extends BaseActivity {

    private XListView xlv;
    /**
     * Tells the list callback what started the request: 1 for pull-to-refresh, 2 for load-more,
     * and 0 for the first load, a reload or a new search.
     */
    private int net_state = 0;
    /**
     * One-based page number sent to the server; only onLoadMore moves it past 1.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    private String project_group_id;
    /**
     * Holds every page loaded since the last reset, in arrival order; the adapter reads rows
     * straight from it.
     */
    List<HtBaseInfoListEntity.MsgBean.ContractListsBean> datas = new ArrayList<>();
    /**
     * Built on the first net() call and reused by every later request, so all pages share one
     * success and failure path.
     */
    private MyCallBack callBack;
    private Adapter adapter;
    private RelativeLayout rl_more;
    private ImageView iv_right;
    private MenuContractsPop menu;
    private SearchHtBean searchHtBean;
    /**
     * Set by onActivityResult and never cleared here, so later refreshes and load-more requests
     * keep the same filters.
     */
    private boolean isSearch = false;
    /**
     * Both counts stay 0 until netNum's response arrives; a menu opened before that shows zeros.
     */
    private int approveCount = 0;
    private int receivedCount = 0;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.contracts_activity);
        setBaseTitle("合同管理");
        // Read once here and sent with the count request and every list request.
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        bindView();
        setListener();
        // The count request and the first list request run independently, so either response may
        // arrive first.
        netNum();
        net();
    }

    private void netNum() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        ContractNet.INSTANCE.getHtBacklogCount(params, new MyCallBack<HtBacklogCountEntity>() {
            @Override
            public void onMySucess(HtBacklogCountEntity entity) {
                // The counts are only stored here; they reach the screen the next time
                // onRight2Click builds a new menu.
                approveCount = entity.msg.approveCount;//待我审核的数量
                receivedCount = entity.msg.receivedCount;//待我接收的数量
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, "接收合同数量请求异常：" + msg);
            }
        }, context);
    }

    /**
     * Shows the loading state, then sends the current page request; the result is handled by the
     * shared callback.
     */
    private void net() {
        loadStart();
        if (callBack == null) {
            callBack = new MyCallBack<HtBaseInfoListEntity>() {
                @Override
                public void onMySucess(HtBaseInfoListEntity entity) {
                    loadSuccess();
                    // With net_state 0 no pull gesture is running, so neither stop call is made on
                    // success.
                    if (net_state == 1) {
                        xlv.stopRefresh();
                    } else if (net_state == 2) {
                        xlv.stopLoadMore();
                    }
                    // A total of zero shows the empty view and blocks load-more; datas is left as
                    // it was.
                    if (entity.getMsg().getTotalRecorder() > 0) {
                        initData(entity);
                    } else {
                        loadNoData();
                        xlv.setPullLoadEnable(false);
                    }
                }

                @Override
                public void onMyFail(HttpException error, String msg) {
                    // Any state other than 1, including the first load, ends in stopLoadMore
                    // before the no-network view is shown.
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
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        // Only non-empty search fields are sent, so a blank field puts no limit on the results.
        if (isSearch) {
            if (!TextUtils.isEmpty(searchHtBean.contract_name)) {//合同名称
                params.addQueryStringParameter("contract_name", searchHtBean.contract_name);
            }
            if (!TextUtils.isEmpty(searchHtBean.contract_type_id)) {//合同类型
                params.addQueryStringParameter("contract_type_id", searchHtBean.contract_type_id);
            }
            if (!TextUtils.isEmpty(searchHtBean.contract_number)) {//合同编号
                params.addQueryStringParameter("contract_number", searchHtBean.contract_number);
            }
            if (!TextUtils.isEmpty(searchHtBean.contract_total_price_pre)) {//合同最小金额
                params.addQueryStringParameter("contract_total_price_pre", searchHtBean.contract_total_price_pre);
            }
            if (!TextUtils.isEmpty(searchHtBean.contract_total_price_suf)) {//合同最大金额
                params.addQueryStringParameter("contract_total_price_suf", searchHtBean.contract_total_price_suf);
            }
            if (!TextUtils.isEmpty(searchHtBean.confirm_time_pre)) {//合同签订最小日期
                params.addQueryStringParameter("confirm_time_pre", searchHtBean.confirm_time_pre);
            }
            if (!TextUtils.isEmpty(searchHtBean.confirm_time_suf)) {//合同签订最大日期
                params.addQueryStringParameter("confirm_time_suf", searchHtBean.confirm_time_suf);
            }
        }
        // isSearch is passed along with the parameters, so the network layer also knows whether
        // this is a filtered query.
        ContractNet.INSTANCE.getHtBaseInfoList(params, callBack, context, isSearch);
    }

    private void initData(HtBaseInfoListEntity entity) {
        // Load-more is offered only while pages remain: for example curPage 2 of totalPage 3
        // enables it, and curPage 3 of 3 disables it.
        if (entity.getMsg().getCurPage() == entity.getMsg().getTotalPage()) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }
        // Pages are appended, so after load-more the second page's rows follow the first page's
        // rows.
        datas.addAll(entity.getMsg().getContractLists());
        // The adapter is created on the first page that has rows; later pages only notify it.
        if (adapter == null) {
            adapter = new Adapter();
            xlv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and redrawn before the request, so stale rows disappear
                // while page 1 reloads.
                net_state = 1;
                pageIndex = 1;
                datas.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                net();
            }

            @Override
            public void onLoadMore() {
                net_state = 2;
                // pageIndex is raised before net() runs, so with pageSize 15 and page 1 shown the
                // request asks for page 2, rows 16 to 30.
                pageIndex++;
                net();
            }
        });
    }

    private void bindView() {
        xlv = (XListView) findViewById(R.id.xlv);
        rl_more = (RelativeLayout) findViewById(R.id.rl_more);
        // This icon fills the second right-hand title slot, whose taps arrive in onRight2Click.
        setRight2ResouceId(R.drawable.more_white);
    }

    @Override
    public void onRight2Click() {
        if (menu == null || !menu.isShowing()) {
            // The menu is rebuilt each time it opens, so it shows the latest counts.
            menu = new MenuContractsPop(this, approveCount, receivedCount);
        }
        //判断sdk版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Below Android N the plain anchor overload is used; from N on, the overload that also
            // takes offsets and gravity is used. Either way nothing happens if the menu is already
            // showing.
            if (!menu.isShowing()) {
                menu.showAsDropDown(baseLayout.iv_base_right2);
            }
        } else {
            if (!menu.isShowing()) {
                menu.showAsDropDown(baseLayout.iv_base_right2, Gravity.BOTTOM | Gravity.RIGHT, 5, 5);
            }
        }

    }

    /**
     * 获得搜索页面返回的条件并重新加载
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 66 with RESULT_OK is handled; any other result leaves the
        // list unchanged.
        if (requestCode == 66 && resultCode == RESULT_OK) {
            searchHtBean = (SearchHtBean) data.getSerializableExtra("searchbean");
            isSearch = true;
            // A new search restarts from page 1 with net_state 0, clearing the rows of the
            // previous query first.
            pageIndex = 1;
            net_state = 0;
            datas.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            net();
        }

    }

    @Override
    public void onReloadClick() {
        // Reload repeats the reset used for a new search, but it keeps the current filters and
        // isSearch as they are.
        super.onReloadClick();
        pageIndex = 1;
        net_state = 0;
        datas.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        net();
    }

    /**
     * Binds datas rows to item views; getNum reports datas.size(), so rows clear as soon as datas
     * is cleared and notified.
     */
    class Adapter extends MyBaseAdapter {

        @Override
        public int getNum() {
            return datas.size();
        }

        @Override
        public View getContenView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in the tag, so the four text views are
            // looked up only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_contracts_activity, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_id.setText("编号：" + datas.get(i).getContract_number());
            holder.tv_name.setText(datas.get(i).getContract_name());
            holder.tv_state.setText(datas.get(i).getItem_name());

            // When StringUtil.isHideData returns true the raw confirm_time is shown; otherwise it
            // is formatted through TimeTools with the ZI_YMD pattern.
            if (StringUtil.isHideData(datas.get(i).getConfirm_time())) {
                holder.tv_time.setText("签订合同时间：" + datas.get(i).getConfirm_time());
            } else {
                holder.tv_time.setText("签订合同时间："
                        + TimeTools.parseTime(String.valueOf(datas.get(i).getConfirm_time()), TimeTools.ZI_YMD));
            }

            // A new listener is attached on every bind, so a recycled view always acts on the
            // position it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final HtBaseInfoListEntity.MsgBean.ContractListsBean bean = datas.get(i);
                    RequestParams params = new RequestParams();
                    // The group id is read from preferences again at tap time, not taken from the
                    // activity field.
                    String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                    params.addQueryStringParameter("project_group_id", project_group_id);
                    // Authority is fetched on every tap and not cached, so a change on the server
                    // applies to the next tap.
                    ContractNet.INSTANCE.getHtUserAuthority(params, new MyCallBack<HtUserAuthorityEntity>() {
                        @Override
                        public void onMySucess(HtUserAuthorityEntity htUserAuthorityEntity) {
                            // Only an authority value of exactly 1 blocks the detail screen; any
                            // other value opens it.
                            if (htUserAuthorityEntity.msg.authority != 1) {
                                // The row is captured when it is tapped, so later changes to
                                // datas don't affect which contract is opened.
                                int contract_id = bean.getContract_id();
                                int base_info_id = bean.getBase_info_id();

                                // ContractsDetailMainActivity reads both extras as ints and falls
                                // back to -1 when they are missing.
                                Intent intent = new Intent(context, ContractsDetailMainActivity.class);
                                intent.putExtra("contract_id", contract_id);
                                intent.putExtra("base_info_id", base_info_id);
                                startActivity(intent);
                            } else {
                                ToastUtils.shortgmsg(context, "抱歉，您无该模块权限");
                            }
                        }

                        @Override
                        public void onMyFail(HttpException error, String msg) {
                            ToastUtils.shortgmsg(context, "请求权限接口失败");
                        }
                    }, context);
                }
            });
            return convertView;
        }

        /**
         * Caches the four text views of one inflated row; it is created once per row view and
         * stored in its tag.
         */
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
