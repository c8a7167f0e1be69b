/*
 * Shows a paged, pull-to-refresh list of tender entries from the getBids endpoint, filtered by a
 * status passed in the fragment's arguments. initView builds the layout, reads that status, binds
 * the list and its listeners, and sets up the list; onResume then fetches page one only while
 * nothing is loaded. getData sends an authorised GET for the current page. Its callback either
 * replaces the rows and adapter (page one) or appends to them (later pages). pageIndex is shared
 * state that refresh, load-more, reload and the callbacks all read and change, and tapping a row
 * opens RelationDetailActivity with that row's tendering_id.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetBids;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BiddingFragment extends BaseFragment {

    private SuperRecyclerView srv_bid;
    private TextView tv_external_release;
    private View view;
    /**
     * Read from the "status" argument and sent unchanged as the status query parameter, so each
     * fragment instance lists one status group.
     */
    private int status;
    /**
     * One-based page to request next: refresh and reload set it to 1, load-more increments it, and
     * a failed later page steps it back so the same page is asked for again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Last successfully parsed response; its curPage and totalPage decide whether load-more may
     * request another page.
     */
    private GetBids getBids;
    /**
     * Rows shown by the adapter: page one replaces this reference with the response's list, later
     * pages append to it.
     */
    private List<GetBids.Bidding> tenderings = new ArrayList<GetBids.Bidding>();
    private InformAdapter informAdapter;

    @Override
    public View initView() {

        // Order matters here: the view must exist before bindViews, srv_bid must be bound before
        // listeners and layout setup use it, and status must be read before any request is sent.
        view = createViewLoad(R.layout.fragment_bidding, 0, R.id.ll_content);
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching only when empty keeps already loaded pages when the user returns to this screen
        // instead of requesting them again.
        loadSuccess();
        if (tenderings.size() == 0) {
            getData();
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Starting from page one makes the response replace the list rather than append to it.
        pageIndex = 1;
        getData();
    }

    private void fetchIntent() {
        // getInt yields 0 when the key is absent, so a missing argument requests status 0.
        status = getArguments().getInt("status");
    }

    private void getData() {
        String url = ConstantUtils.getBids;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("status", status + "");
        // Captures the page this request was sent for; both callbacks drop the response if
        // pageIndex has moved since, e.g. a page-2 reply arriving after a refresh reset pageIndex
        // to 1 is ignored.
        final int requestPage = pageIndex;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack <String>() {
            @Override
            public void onSuccess(ResponseInfo <String> responseInfo) {
                if (requestPage != pageIndex) {
                    return;
                }
                UtilLog.e("tag", responseInfo.result.toString());
                // Both spinners are stopped before parsing so they stop whatever the outcome.
                srv_bid.setRefreshing(false);
                srv_bid.setLoadingMore(false);
                srv_bid.getMoreProgressView().setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode arrives as a string and "200" marks success; msg carries the JSON
                    // payload that is parsed into GetBids, while any other code shows the
                    // no-network state even on later pages.
                    if ("200".equals(str)) {
                        getBids = JsonUtils.ToGson(msg, GetBids.class);
                        // An empty page one shows the no-data state; an empty later page only
                        // shows a "no more data" toast and leaves pageIndex where it is.
                        if (getBids != null && getBids.tenderings.size() > 0) {
                            if (pageIndex == 1) {
                                // A new adapter on page one discards rows from any earlier load,
                                // which is how refresh and reload clear the list.
                                tenderings = getBids.tenderings;
                                informAdapter = new InformAdapter();
                                srv_bid.setAdapter(informAdapter);
                            } else {
                                tenderings.addAll(getBids.tenderings);
                                informAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                ToastUtils.shortgmsg(context, "没有更多数据");
                            }
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a later page the index is stepped back, e.g. a failed page 3 leaves
                    // pageIndex at 2 so the next load-more increments it to 3 and retries.
                    if (pageIndex == 1) {
                        loadNonet();
                    } else {
                        pageIndex--;
                        ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Same stale-response check as in onSuccess, so a late failure cannot roll back a
                // newer pageIndex.
                if (requestPage != pageIndex) {
                    return;
                }
                UtilLog.e("tag", s.toString());
                srv_bid.setRefreshing(false);
                srv_bid.setLoadingMore(false);
                srv_bid.getMoreProgressView().setVisibility(View.GONE);
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    pageIndex--;
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
            }
        });
    }

    private void initDatas() {
        srv_bid.setLayoutManager(new LinearLayoutManager(context));
        // The same colour is given four times, so the refresh spinner does not cycle colours.
        srv_bid.getSwipeToRefresh().setColorSchemeResources(R.color.bg_blue, R.color.bg_blue, R.color.bg_blue, R.color.bg_blue);
        srv_bid.addItemDecoration(new DividerItemDecoration(context, 1));
    }

    private void bindListener() {
        srv_bid.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, RelationDetailActivity.class);
                // position indexes tenderings directly, so the list must match what the adapter
                // currently shows.
                intent.putExtra("tendering_id", tenderings.get(position).tendering_id);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        srv_bid.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always starts over at page one.
                pageIndex = 1;
                getData();
            }
        });

        srv_bid.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // Uses paging data from the last response: with curPage 2 and totalPage 3 it
                // requests page 3, and at curPage 3 it only hides the load-more spinner.
                if (getBids.curPage < getBids.totalPage) {
                    pageIndex++;
                    getData();
                } else {
                    srv_bid.getMoreProgressView().setVisibility(View.GONE);
                }
            }
        });
    }

    private void bindViews() {
        srv_bid = (SuperRecyclerView) view.findViewById(R.id.srv_bid);
        tv_external_release = (TextView) view.findViewById(R.id.tv_external_release);
    }

    /**
     * Reads the fragment's tenderings field at every call rather than holding its own copy, so the
     * row count and bound data follow whatever list the field currently refers to.
     */
    class InformAdapter extends RecyclerView.Adapter <LocalViewHolder> {

        public InformAdapter() {
            super();
        }

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bidding_fragment, parent, false);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            // The row's status string picks which timestamp and label to show: "1" creation time,
            // "4", "5" or "7" opening time, "6" rejection time, anything else sign-up deadline; an
            // empty or "0" timestamp shows the label alone.
            if ("1".equals(tenderings.get(position).status)) {
                if (!StringUtil.isNullOrEmpty(tenderings.get(position).insert_time) && !"0".equals(tenderings.get(position).insert_time)) {
                    holder.tv_bidding_time.setText("创建时间:" + TimeTools.parseTime(tenderings.get(position).insert_time, TimeTools.BAR_YMD));
                } else {
                    holder.tv_bidding_time.setText("创建时间:");
                }
            } else if ("4".equals(tenderings.get(position).status) || "5".equals(tenderings.get(position).status) || "7".equals(tenderings.get(position).status)) {
                if (!StringUtil.isNullOrEmpty(tenderings.get(position).open_time) && !"0".equals(tenderings.get(position).open_time)) {
                    holder.tv_bidding_time.setText("开标时间:" + TimeTools.parseTime(tenderings.get(position).open_time, TimeTools.BAR_YMD));
                } else {
                    holder.tv_bidding_time.setText("开标时间:");
                }
            } else if ("6".equals(tenderings.get(position).status)) {
                if (!StringUtil.isNullOrEmpty(tenderings.get(position).auditor_time) && !"0".equals(tenderings.get(position).auditor_time)) {
                    holder.tv_bidding_time.setText("驳回时间:" + TimeTools.parseTime(tenderings.get(position).auditor_time, TimeTools.BAR_YMD));
                } else {
                    holder.tv_bidding_time.setText("驳回时间:");
                }
            } else {
                if (!StringUtil.isNullOrEmpty(tenderings.get(position).zgtj_time) && !"0".equals(tenderings.get(position).zgtj_time)) {
                    holder.tv_bidding_time.setText("报名截止时间:" + TimeTools.parseTime(tenderings.get(position).zgtj_time, TimeTools.BAR_YMD));
                } else {
                    holder.tv_bidding_time.setText("报名截止时间:");
                }
            }
            holder.tv_bidding_name.setText(tenderings.get(position).title);
            // Only type "1" shows the pre-qualification tag; INVISIBLE rather than GONE keeps its
            // space so rows line up either way.
            if ("1".equals(tenderings.get(position).type)) {
                holder.tv_bidding_type.setText("资格预审");
                holder.tv_bidding_type.setVisibility(View.VISIBLE);
            } else {
                holder.tv_bidding_type.setVisibility(View.INVISIBLE);
            }
        }


        @Override
        public int getItemCount() {
            return tenderings.size();
        }

    }

    /**
     * Caches the row's child views once per inflated row so binding does not search the view tree
     * each time.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_bidding_name;
        public TextView tv_bidding_time;
        public TextView tv_bidding_type;
        public LinearLayout ll_content;


        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_bidding_time = (TextView) itemView.findViewById(R.id.tv_bidding_time);
            tv_bidding_name = (TextView) itemView.findViewById(R.id.tv_bidding_name);
            tv_bidding_type = (TextView) itemView.findViewById(R.id.tv_bidding_type);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);


        }
    }
}
