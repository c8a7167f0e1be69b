/*
 * Lists acceptance records for the stored project group, fetched with process_schedule "2" and
 * status "3" at ten per page, and opens a detail screen for a tapped row. netData sends the
 * request, and its callback either replaces or extends sccListsBeen, which RectificationAdapter
 * shares by reference. When the loadMore flag is true, netData raises pageIndex before sending and
 * the failure callback lowers it again. When it is false, the adapter is dropped so the next
 * success builds a new one. Refresh, the no-data label and UpData all reset to page 1 with an
 * empty list before calling netData.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment;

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
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.AcceptanceListFragActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.ShowACCActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.AccListEntity;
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

/**
 * 验收出来的整改完毕
 * 验收记录
 */

public class RectifyOkFragment extends Fragment {

    private View view;
    private TextView tv_load_no_data;
    private XListView xlv;
    /**
     * The host must be an AcceptanceListFragActivity, since netData calls its loading-state
     * methods and its netHttpIP field.
     */
    private AcceptanceListFragActivity activity;
    /**
     * curPage and totalPage come from the response and drive isShowMore, while pageIndex is what
     * gets sent.
     */
    private int curPage = 1;
    private int totalPage = 1;
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean loadMore = false;
    List<AccListEntity.MsgBean.SafetyAccListsBean> sccListsBeen = new ArrayList<>();
    /**
     * Sent as process_schedule and passed to the detail screen as check_process.
     */
    private String check_process = "2";
    /**
     * Sent as status, passed to the adapter and passed to the detail screen as states.
     */
    private String status ="3";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AcceptanceListFragActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so the first request runs only when the view is first inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragmentment_rectification, container, false);
            bindView(view);
            netData();
        }
        return view;
    }

    private RectificationAdapter adapter;
    private void netData() {

        // The no-data label is hidden before every request and shown again only if the response
        // has no records.
        tv_load_no_data.setVisibility(View.GONE);
        if (loadMore) {
            pageIndex++;
        }else {
            // Without an adapter, the success path builds a new one over the list it has just
            // replaced.
            adapter = null;
        }
        activity.loadStart();
        activity.netHttpIP = new NetUtill(new MyCallBack<AccListEntity>() {
            @Override
            public void onMySucess(AccListEntity sccListEntity) {
                activity.loadSuccess();
                xlv.stopRefresh();
                // A total of zero records shows the label; tapping it reloads page 1.
                if (sccListEntity.getMsg().getTotalRecorder()==0){
                    tv_load_no_data.setVisibility(View.VISIBLE);
                }
                // Decided by the list held now, not by the flag the caller set. The reset paths
                // leave an empty list, so the page replaces it, while existing rows get the page
                // appended. Example: with 10 rows held, a second page of 10 brings the list to 20.
                loadMore = sccListsBeen != null && sccListsBeen.size() > 0;
                if (loadMore){
                    sccListsBeen.addAll(sccListEntity.getMsg().getSafetyAccLists());
                }else {
                    sccListsBeen = sccListEntity.getMsg().getSafetyAccLists();
                }
                curPage = sccListEntity.getMsg().getCurPage();
                totalPage = sccListEntity.getMsg().getTotalPage();

                // A new adapter is given status "3", so its rows show the finish time. Otherwise
                // the adapter already holds this same list and only needs to redraw.
                if (adapter==null){
                    adapter = new RectificationAdapter(activity,sccListsBeen,status);
                    xlv.setAdapter(adapter);
                }else {
                    adapter.notifyDataSetChanged();
                }

                isShowMore();
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                activity.loadSuccess();
                if (loadMore) {
                    // Undoes the increment made in netData, so the next load-more asks for the
                    // same page again.
                    pageIndex--;
                }
                // Both indicators are stopped because a failure may follow either a refresh or a
                // load-more.
                xlv.stopRefresh();
                xlv.stopLoadMore();
                ToastUtils.shortgmsg(activity, "请求异常：" + msg);
            }
        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(activity).get("token", null);
        String project_group_id = SpUtils.getInstance(activity).get("project_group_id", null);
        params.addHeader("Authorization", SpUtils.getInstance(activity).get("token", null));
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("process_schedule", check_process);
        params.addQueryStringParameter("status", status);
        params.addQueryStringParameter("pageIndex", pageIndex+"");
        params.addQueryStringParameter("pageSize", pageSize+"");
        activity.netHttpIP.request(params, ConstantUtils.getSafetyAccLists, HttpRequest.HttpMethod.GET);
    }

    private void bindView(View view) {
        tv_load_no_data = (TextView) view.findViewById(R.id.tv_load_no_data);
        tv_load_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView puts a header at position 0, so records are shifted by one: position 1
                // is index 0. With 10 records, position 11 is the footer, which loads the next
                // page.
                if (position==0){
                    xlv.stopRefresh();
                }else {
                    if (position == sccListsBeen.size() + 1) {  //更多
                        loadMore = true;
                        netData();
                    } else {    //详情
                        Intent intent = new Intent(activity, ShowACCActivity.class);
                        // The id is passed as a string together with check_process and status,
                        // which the detail screen receives as states.
                        String safety_common_check_id = "" + sccListsBeen.get(position - 1).getSafety_acceptance_id();
                        intent.putExtra("safety_common_check_id", safety_common_check_id);
                        intent.putExtra("check_process", check_process);
                        intent.putExtra("states", status);
                        startActivity(intent);
                    }
                }

            }
        });
    }

    /**
     * Sets whether the pull-to-load footer is enabled. Example: curPage 2 of totalPage 2 disables
     * it, and curPage 1 of 2 enables it.
     */
    private void isShowMore() {
        if (sccListsBeen.size() > 10) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }
        if (curPage == totalPage) {        //最后一页
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }
    }

    /**
     * Public reload from page 1; it does nothing until onCreate has stored the host activity.
     */
    public void UpData()
    {
        if(activity != null)
        {
            pageIndex = 1;
            loadMore = false;
            sccListsBeen = new ArrayList<>();
            netData();
        }
    }
}
