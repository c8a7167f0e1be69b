/*
 * Shows a paged, pull-to-refresh list of prequalification entries fetched from the server and lets
 * the user pick one to send back to the calling screen. onCreate loads the layout, binds the list
 * view, wires the tap, refresh and load-more listeners, then requests page 1. getData sends a GET
 * with the stored token and the current pageIndex. Its callback either replaces the list (page 1)
 * or appends to it, and the adapter reads the shared tenderings field on every bind. Refresh
 * resets pageIndex to 1, load-more advances it, and a failed or empty later page steps it back;
 * the confirm button returns the selected rows with RESULT_OK.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.TenderingPretrials;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招中标预审关联单位列表界面
 */
public class PrequalificationActivity extends BaseActivity {
    private SuperRecyclerView srv_prequalification;
    private InformAdapter informAdapter;
    /**
     * Rows shown by the adapter and marked by taps. InformAdapter reads this field on each call,
     * so the list that page 1 assigns here is what it displays from then on.
     */
    private List<TenderingPretrials.Tender> tenderings = new ArrayList<>();
    /**
     * 1-based page that getData asks for. Refresh sets it to 1, load-more adds one, and a failed
     * or empty later page subtracts one, so the next load-more asks for the same page again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Last parsed response. Load-more compares its totalPage and curPage to decide whether another
     * page exists; it stays null until a 200 response parses.
     */
    private TenderingPretrials tenderingPretrials;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_prequalification);
        fetchIntent();
        // Views must be bound before the listeners and initData touch srv_prequalification.
        // getData runs last so that its callback finds the list already configured.
        bindViews();
        bindListener();
        initData();
        getData();
    }


    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Collects every row whose is_selected flag is set. The tap handler clears all rows except
        // the tapped one, so taps leave at most one row selected.
        List<TenderingPretrials.Tender> tenders = new ArrayList<>();
        for (TenderingPretrials.Tender test : tenderings
                ) {
            if (test.is_selected) {
                tenders.add(test);
            }
        }
        if (tenders != null && tenders.size() > 0) {
            // The result goes on the intent that started this screen, under the key "tenders". The
            // ArrayList is cast to Serializable to pick that putExtra overload.
            Intent intent = getIntent();
            intent.putExtra("tenders", (Serializable) tenders);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // With nothing selected the screen stays open and only shows a prompt toast.
            ToastUtils.shortgmsg(context,"请选择预审关联类型");
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        String url = ConstantUtils.getTenderingPretrials;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token","");
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // Page this request was sent for. Both callbacks drop the reply if pageIndex has moved
        // since then. For example, a refresh that resets pageIndex from 3 to 1 while page 3 is in
        // flight makes the page 3 reply be ignored.
        final int requestPage = pageIndex;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (requestPage != pageIndex) {
                    return;
                }
                UtilLog.e("tag", responseInfo.result.toString());
                // Stops both the refresh spinner and the load-more footer, whichever one started
                // this request.
                srv_prequalification.setRefreshing(false);
                srv_prequalification.setLoadingMore(false);
                srv_prequalification.getMoreProgressView().setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // errcode is compared as a string. The msg field holds the payload as JSON
                    // text, which JsonUtils parses a second time into TenderingPretrials.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        tenderingPretrials = JsonUtils.ToGson(msg, TenderingPretrials.class);
                        if (tenderingPretrials != null && tenderingPretrials.tenderings.size() > 0) {

                            // Page 1 replaces the list and installs a fresh adapter; later pages
                            // append to the existing list and only notify.
                            if (pageIndex== 1) {
                                tenderings = tenderingPretrials.tenderings;
                                informAdapter = new InformAdapter();
                                srv_prequalification.setAdapter(informAdapter);
                            } else {
                                tenderings.addAll(tenderingPretrials.tenderings);
                                informAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page shows the no-data state only on page 1. Later pages
                            // toast, step pageIndex back and keep the loaded rows.
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                pageIndex = pageIndex - 1;
                                ToastUtils.shortgmsg(context, "没有更多数据");
                            }
                        }
                    } else {
                        // A non-200 errcode shows the no-network state on any page, and pageIndex
                        // is not stepped back.
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON is handled like a network failure. Page 1 shows the
                    // no-network state; later pages toast and step pageIndex back.
                    if (pageIndex == 1) {
                        loadNonet();
                    } else {
                        pageIndex = pageIndex - 1;
                        ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (requestPage != pageIndex) {
                    return;
                }
                srv_prequalification.setRefreshing(false);
                srv_prequalification.setLoadingMore(false);
                srv_prequalification.getMoreProgressView().setVisibility(View.GONE);
                // A failed first page shows the no-network state. A failed later page toasts and
                // steps pageIndex back, and loaded rows stay.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    pageIndex = pageIndex - 1;
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
            }
        });
    }

    private void initData() {
        setBaseTitle("预审关联");
        setRight1Text("确定");
        // Vertical list with a divider. The four identical color entries give the refresh spinner
        // a single color.
        srv_prequalification.setLayoutManager(new LinearLayoutManager(context));
        srv_prequalification.getSwipeToRefresh().setColorSchemeResources(R.color.bg_blue, R.color.bg_blue, R.color.bg_blue, R.color.bg_blue);

        srv_prequalification.addItemDecoration(new DividerItemDecoration(
                context, 1));
    }

    private void bindListener() {
        srv_prequalification.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Single choice: the tapped position is set and every other row is cleared.
                for (int i = 0; i < tenderings.size(); i++) {
                    if (i == position) {
                        tenderings.get(i).is_selected = true;
                    } else {
                        tenderings.get(i).is_selected = false;
                    }
                }
                // The adapter is null until page 1 has loaded, so taps before then only change the
                // flags.
                if (informAdapter != null) {
                    informAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        srv_prequalification.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, whose reply replaces both the list and the
                // adapter.
                pageIndex = 1;
                getData();
            }
        });

        srv_prequalification.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // Another page is requested only while the last response reports curPage below
                // totalPage. For example, curPage 2 of totalPage 3 asks for pageIndex + 1.
                // Otherwise, or before any response has arrived, the indicators are just hidden so
                // the footer stops spinning.
                if (tenderingPretrials != null) {
                    if (tenderingPretrials.totalPage > tenderingPretrials.curPage) {
                        pageIndex = pageIndex + 1;
                        getData();
                    } else {
                        srv_prequalification.setRefreshing(false);
                        srv_prequalification.setLoadingMore(false);
                        srv_prequalification.getMoreProgressView().setVisibility(View.GONE);
                    }
                } else {
                    srv_prequalification.setRefreshing(false);
                    srv_prequalification.setLoadingMore(false);
                    srv_prequalification.getMoreProgressView().setVisibility(View.GONE);
                }
            }
        });

    }

    private void bindViews() {
        srv_prequalification = (SuperRecyclerView) findViewById(R.id.srv_prequalification);
    }

    private void fetchIntent() {


    }

    /**
     * Binds each row of tenderings to the item layout, showing its title and the selected state of
     * the check image. It holds no data of its own and reads the activity's field on every call.
     */
    class InformAdapter extends RecyclerView.Adapter<LocalViewHolder> {
        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_winning_bid_unit, parent, false);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            // Both branches set the flag because recycled holders keep the previous row's selected
            // state.
            if (tenderings.get(position).is_selected) {
                holder.iv_unit_selected.setSelected(true);
            } else {
                holder.iv_unit_selected.setSelected(false);
            }
            holder.tv_unit_name.setText(tenderings.get(position).title);
        }

        @Override
        public int getItemCount() {
            return tenderings.size();
        }
    }

    /**
     * Holds the three views of one item row, looked up once for each inflated view.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_content;
        public TextView tv_unit_name;
        public ImageView iv_unit_selected;

        public LocalViewHolder(View itemView) {
            super(itemView);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            tv_unit_name = (TextView) itemView.findViewById(R.id.tv_unit_name);
            iv_unit_selected = (ImageView) itemView.findViewById(R.id.iv_unit_selected);
        }
    }


}
