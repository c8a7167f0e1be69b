/*
 * Shows a paged, pull-to-refresh list of records fetched with check_process "2" and status "2" for
 * the host RectificationListFragActivity, and opens ProblemRectificationActivity for a tapped row.
 * netData sends one GET per page through a NetUtill stored on the host, whose loadStart and
 * loadSuccess bracket each request. Refresh paths (pulling, tapping the empty-state text, UpData)
 * reset pageIndex to 1, clear loadMore and drop the list before calling netData. Load-more paths
 * set loadMore so the next page is appended to the list the adapter already holds. isShowMore then
 * uses the server's page counts to decide whether more can be pulled.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.ProblemRectificationActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.RectificationListFragActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccListEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class RectifyWaitFragment extends Fragment {
    private RectificationListFragActivity activity;
    private XListView xlv;
    private TextView tv_load_no_data;
    private int curPage = 1;
    private int totalPage = 1;
    /**
     * Page number sent with the next request; netData advances it before a load-more request, and
     * the failure callback undoes that step.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * When true, netData requests the next page and appends it; when false, the adapter is
     * discarded and the response replaces the list.
     */
    private boolean loadMore = false;
    /**
     * The adapter is given this same list instance, so appending plus notifyDataSetChanged shows a
     * new page, while replacing the list needs a new adapter.
     */
    List<SccListEntity.MsgBean.SccListsBean> sccListsBeen = new ArrayList<>();
    /**
     * Cached root view: inflating, binding and the first load happen only once, so recreating the
     * view reuses the existing list.
     */
    private View view;
    private String check_process = "2";//问题整改
    private String status = "2";
    private RectificationAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be RectificationListFragActivity or this cast throws; netData relies on
        // its loadStart, loadSuccess and netHttpIP.
        activity = (RectificationListFragActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragmentment_rectification, container, false);
            bindView(view);
            netData();
        }
        return view;
    }

    //网络请求
    private void netData() {
        // Captured before the request so the failure callback knows whether pageIndex was
        // incremented, because the success path rewrites loadMore.
        final boolean pageAdvanced = loadMore;
        if (loadMore) {
            pageIndex += 1;
        } else {
            adapter = null;
        }
        activity.loadStart();
        activity.netHttpIP = new NetUtill(new MyCallBack<SccListEntity>() {
            @Override
            public void onMySucess(SccListEntity sccListEntity) {
                activity.loadSuccess();
                xlv.stopRefresh();
                if (sccListEntity.getMsg().getTotalRecorder() == 0) {
                    tv_load_no_data.setVisibility(View.VISIBLE);
                } else {
                    tv_load_no_data.setVisibility(View.GONE);
                }
                // Appends only when rows are already held; after a refresh the list is empty, so
                // the response list itself becomes sccListsBeen.
                loadMore = sccListsBeen != null && sccListsBeen.size() > 0;
                if (loadMore) {
                    sccListsBeen.addAll(sccListEntity.getMsg().getSccLists());
                } else {
                    sccListsBeen = sccListEntity.getMsg().getSccLists();
                }
                curPage = sccListEntity.getMsg().getCurPage();
                totalPage = sccListEntity.getMsg().getTotalPage();
                if (adapter == null) {
                    adapter = new RectificationAdapter(activity, sccListsBeen, status);
                    xlv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                isShowMore();
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                activity.loadSuccess();
                xlv.stopRefresh();
                xlv.stopLoadMore();
                // Rolling back lets a retried load-more ask for the same page: if the request for
                // page 3 fails, pageIndex returns to 2, so the next attempt requests 3 again.
                if (pageAdvanced) {
                    pageIndex -= 1;
                }
                ToastUtils.shortgmsg(activity, "请求异常：" + msg);
            }
        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(activity).get("token", null);
        String group_id = SpUtils.getInstance(activity).get("project_group_id", null);
        params.addHeader("Authorization", SpUtils.getInstance(activity).get("token", null));
        params.addQueryStringParameter("project_group_id", group_id);
        params.addQueryStringParameter("check_process", check_process);
        params.addQueryStringParameter("status", status);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        activity.netHttpIP.request(params, ConstantUtils.getSccList, HttpRequest.HttpMethod.GET);
    }

    private void bindView(View view) {
        tv_load_no_data = (TextView) view.findViewById(R.id.tv_load_no_data);
        tv_load_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 1;
                loadMore = false;
                sccListsBeen = new ArrayList<>();
                netData();
            }
        });
        xlv = (XListView) view.findViewById(R.id.xlv);
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadMore = false;
                sccListsBeen = new ArrayList<>();
                netData();
            }

            @Override
            public void onLoadMore() {
                loadMore = true;
                netData();
            }
        });
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // XListView puts its header at position 0 and its footer after the last row, so
                // row i maps to sccListsBeen.get(i - 1); with 10 rows the footer is position 11
                // and triggers a load-more.
                if (i == 0) {
                    xlv.stopRefresh();
                } else if (i == sccListsBeen.size() + 1) {
                    loadMore = true;
                    netData();
                } else {
                    Intent intent = new Intent(activity, ProblemRectificationActivity.class);
                    String common_check_id = sccListsBeen.get(i - 1).getSafety_common_check_id() + "";
                    intent.putExtra("safety_common_check_id", common_check_id);
                    intent.putExtra("check_process", check_process);
                    intent.putExtra("states", status);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The second check overwrites the first, so pull-to-load ends up enabled exactly when curPage
     * differs from totalPage: page 2 of 2 disables it, page 1 of 3 enables it.
     */
    private void isShowMore() {
        if (sccListsBeen.size() > 10) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }
        if (curPage == totalPage) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }
    }

    /**
     * Reloads from page 1, for callers outside this fragment; the null check skips the reload
     * until onCreate has attached the host activity.
     */
    public void UpData() {
        if (activity != null) {
            pageIndex = 1;
            loadMore = false;
            sccListsBeen = new ArrayList<>();
            netData();
        }
    }
}
