/*
 * Shows the paged list of rectification records filtered by check_process 3 and status 2, fetched
 * from getSccList 10 at a time, and opens ProblemRectificationActivity for a tapped record. Each
 * reload path (first view, pull-to-refresh, the no-data label and UpData) calls netData to fetch
 * page 1. Except on first view, it first resets pageIndex, loadMore and sccListsBeen, while
 * load-more only sets loadMore. sccListsBeen is shared with the adapter, so appended pages appear
 * after notifyDataSetChanged.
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

public class AllWaitFragment extends Fragment {
    private View view;
    private XListView xlv;
    private RectificationListFragActivity activity;
    /**
     * Page number echoed by the last response; isShowMore compares it with totalPage.
     */
    private int curPage = 1;
    private int totalPage = 1;
    /**
     * Page sent in the request; netData increments it for load-more, and onMyFail decrements it
     * back on failure.
     */
    private int pageIndex = 1;
    private int pageSize = 10;//默认  获取十条数据
    /**
     * Chooses between advancing and appending or resetting in netData; the success handler then
     * recomputes it from whether the list already had rows.
     */
    private boolean loadMore = false;
    /**
     * The same list object is handed to the adapter, so while that adapter lives, pages must be
     * appended to it in place.
     */
    List<SccListEntity.MsgBean.SccListsBean> sccListsBeen = new ArrayList<>();
    private RectificationAdapter adapter;
    private TextView tv_load_no_data;
    /**
     * Both filters go with every request and are passed on to the detail screen.
     */
    private String check_process = "3";
    private String status = "2";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (RectificationListFragActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragmentment_rectification, container, false);
            bindView(view);
            // Only the first creation fetches; a reused view keeps its rows.
            netData();
        }
        return view;

    }

    private void netData() {

        // The page advance happens here rather than in the listener, so every load-more call,
        // including the footer-row tap, moves one page forward.
        if (loadMore) {
            pageIndex++;
        } else {
            // A reset drops the adapter so the success handler builds a new one around the fresh
            // list.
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

                // If the list already has rows, the page is appended; if it is empty, as after any
                // reset, the response list replaces it and becomes the adapter's list. For
                // example, page 1 with 10 rows replaces the empty list, then page 2 adds 10 more
                // for 20.
                loadMore = sccListsBeen != null && sccListsBeen.size() > 0? true : false;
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
            public void onMyFail(HttpException e, String s) {
                activity.loadSuccess();
                xlv.stopRefresh();
                xlv.stopLoadMore();
                if (loadMore) {
                    // Rolls back this load-more's increment so the same page is requested next
                    // time.
                    pageIndex--;
                }

                ToastUtils.shortgmsg(activity, "请求异常：" + s);
            }
        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(activity).get("token", null);
        String project_group_id = SpUtils.getInstance(activity).get("project_group_id", null);
        params.addHeader("Authorization", SpUtils.getInstance(activity).get("token", null));
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("check_process", check_process);
        params.addQueryStringParameter("status", status);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);//当前页
        params.addQueryStringParameter("pageSize", "" + pageSize);//每页条数
        activity.netHttpIP.request(params,ConstantUtils.getSccList,HttpRequest.HttpMethod.GET);

    }



    private void bindView(View view) {
        xlv = (XListView) view.findViewById(R.id.xlv);
        tv_load_no_data = (TextView) view.findViewById(R.id.tv_load_no_data);
        // Tapping the empty-state label retries from page 1.
        tv_load_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                loadMore = false;
                sccListsBeen = new ArrayList<>();
                netData();
            }
        });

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
                // Position 0 is handled as the header row and sccListsBeen.size() + 1 as the row
                // after the last record, so records are offset by one: position 3 opens index 2.
                if (position == 0) {
                    xlv.stopRefresh();
                } else if (position == sccListsBeen.size() + 1) {
                    loadMore = true;
                    netData();
                } else {
                    Intent intent = new Intent(activity, ProblemRectificationActivity.class);
                    String safety_common_check_id = sccListsBeen.get(position - 1).getSafety_common_check_id() + "";
                    intent.putExtra("safety_common_check_id", safety_common_check_id);
                    intent.putExtra("check_process", check_process);
                    intent.putExtra("states", status);

                    startActivity(intent);
                }
            }
        });

    }

    /**
     * The page check runs last and sets the final state: curPage 2 of totalPage 2 disables
     * load-more, and any other page enables it.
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
     * Public reload from page 1; activity is set only in onCreate, so a call before that does
     * nothing.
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
