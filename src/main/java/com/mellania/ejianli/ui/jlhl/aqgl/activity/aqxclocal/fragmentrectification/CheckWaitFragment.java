/*
 * Shows the paged list of safety check records with check_process 1 and status 2, loaded from
 * getSccList into an XListView and opening ProblemRectificationActivity for a tapped record. The
 * loading path resembles the one in CheckOkFragment, with one addition: a generation counter tags
 * each fresh load, and both callbacks discard responses whose tag is no longer current. Refresh,
 * the no-data text and UpData reset to page 1 with an empty list before calling netData, while
 * load-more only sets loadMore.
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

public class CheckWaitFragment extends Fragment {
    private RectificationListFragActivity activity;
    private View view;
    private XListView xlv;
    private TextView tv_load_no_data;

    private int curPage = 1;
    private  RectificationAdapter adapter;
    private int totalPage = 1;
    /**
     * 1-based page sent in the query; raised before a load-more request and lowered again if that
     * request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean loadMore = false;
    /**
     * Counts fresh loads. A load-more reuses the current value, so its response is still accepted
     * unless a newer refresh has started since.
     */
    private int requestGeneration = 0;
    List<SccListEntity.MsgBean.SccListsBean> sccListsBeen = new ArrayList<>();
    private String check_process = "1";
    private String status = "2";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (RectificationListFragActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding and the first request happen only when the view is first inflated; later calls
        // return the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragmentment_rectification, container, false);
            bindView(view);
            netData();
        }
        return view;
    }

    private void netData() {
            // loadMore is captured because the success callback reassigns it, while the failure
            // path needs to know whether this particular request was a load-more.
            final boolean more = loadMore;
            // Example: a refresh takes generation 1 and a second refresh takes 2 before the first
            // answers; the first response then sees 1 != 2 and is ignored. A load-more issued
            // afterwards also carries 2.
            final int generation = more ? requestGeneration : ++requestGeneration;
            if (loadMore) {
                pageIndex++;
            } else {
                // Forces a new adapter to be built over the replacement list once the response
                // arrives.
                adapter = null;
            }
            activity.loadStart();
        // The activity's shared netHttpIP is replaced by a new NetUtill for each request.
        activity.netHttpIP = new NetUtill(new MyCallBack<SccListEntity>() {
                @Override
                public void onMySucess(SccListEntity sccListEntity) {
                    // Drops responses from a load that a later refresh has superseded, so they
                    // cannot overwrite the newer list or page counters.
                    if (generation != requestGeneration) return;
                    xlv.stopRefresh();
                    activity.loadSuccess();
                    // Zero total records shows the no-data text; tapping it restarts the load.
                    if (sccListEntity.getMsg().getTotalRecorder()==0){
                        tv_load_no_data.setVisibility(View.VISIBLE);
                    }else {
                        tv_load_no_data.setVisibility(View.GONE);
                    }
                    // An empty list (after a reset) is replaced by the page just received, and a
                    // non-empty one is extended. loadMore is left true whenever rows existed.
                    if ((loadMore = sccListsBeen != null && sccListsBeen.size() > 0 ? true : false)) {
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
                    // Stale failures are ignored as well, so they neither stop the current refresh
                    // nor alter pageIndex.
                    if (generation != requestGeneration) return;
                    xlv.stopRefresh();
                    xlv.stopLoadMore();
                    // Only a failed load-more rolls pageIndex back, e.g. from 3 to 2, so that
                    // retrying requests page 3 again.
                    if (more) pageIndex--;
                    activity.loadSuccess();
                    ToastUtils.shortgmsg(activity, "请求异常：" + s);
                }
            });
            RequestParams params = new RequestParams();
            String token = SpUtils.getInstance(activity).get("token", null);
            String project_group_id = SpUtils.getInstance(activity).get("project_group_id", null);
            //------添加参数---
            params.addHeader("Authorization", SpUtils.getInstance(activity).get("token", null));
            params.addQueryStringParameter("project_group_id", project_group_id);
            params.addQueryStringParameter("check_process", check_process);
            params.addQueryStringParameter("status", status);
            params.addQueryStringParameter("pageIndex", "" + pageIndex);
            params.addQueryStringParameter("pageSize", "" + pageSize);
            activity.netHttpIP.request(params, ConstantUtils.getSccList, HttpRequest.HttpMethod.GET);
    }

    private void bindView(View view) {
        xlv = (XListView) view.findViewById(R.id.xlv);
        tv_load_no_data = (TextView) view.findViewById(R.id.tv_load_no_data);
        tv_load_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets paging and empties the list so that the response becomes the whole list.
                pageIndex = 1;
                loadMore = false;
                sccListsBeen = new ArrayList<>();;
                netData();
            }
        });
        xlv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadMore = false;
                sccListsBeen = new ArrayList<>();;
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
                // Position 0 and position size+1 bracket the data rows: the latter loads the next
                // page, and any other position i opens item i-1.
                if (i ==0 ){
                    xlv.stopRefresh();
                }else if (i == sccListsBeen.size()+1){
                    loadMore = true;
                    netData();
                }else {
                    Intent intent = new Intent(activity, ProblemRectificationActivity.class);
                    String safety_common_check_id = sccListsBeen.get(i-1).getSafety_common_check_id()+"";
                    intent.putExtra("safety_common_check_id",safety_common_check_id);
                    intent.putExtra("check_process",check_process);
                    intent.putExtra("states",status);
                    // Started without a result, so returning from the rectification screen does
                    // not reload this list; UpData is the outside hook for that.
                    startActivity(intent);
                }
            }
        });

    }
    /**
     * 控制显示更多条目
     */
    private void isShowMore() {
        if (sccListsBeen.size() > 10) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }
        // Whether more pages can be pulled ends up set by this comparison: disabled when curPage
        // equals totalPage, enabled otherwise.
        if (curPage == totalPage) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }
    }

    public void UpData(){
        // Skipped until onCreate has stored the activity; otherwise it performs a full page-1
        // reload.
        if (activity!=null){
            pageIndex = 1;
            loadMore = false;
            sccListsBeen = new ArrayList<>();;
            netData();
        }
    }
}
