/*
 * Lists rectification records fetched with check_process "2" and status "3" page by page, and
 * opens ReviewRectificationActivity for a tapped record. netData sends the token, project group
 * and paging values to getSccList, and its callback either replaces sccListsBeen or appends to it.
 * The list is then shown through a RectificationAdapter built with status "3". Pull-to-refresh,
 * tapping the no-data text and UpData all reset to page 1 with a new empty list, while load-more
 * advances pageIndex inside netData. The first page is requested when the view is first created,
 * and the host must be a RectificationListFragActivity.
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
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.RectificationListFragActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.ReviewRectificationActivity;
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

public class RectifyOkFragment extends Fragment {

    private View view;
    private RectificationAdapter adapter;

    private RectificationListFragActivity activity;
    private XListView xlv;
    /**
     * Current and total page as reported by the server; isShowMore compares them to decide whether
     * load-more stays enabled.
     */
    private int curPage = 1;
    private int totalPage = 1;

    private int pageIndex = 1;
    /**
     * Sent as the page size; isShowMore compares list size with the literal 10 separately.
     */
    private int pageSize = 10;
    /**
     * Set true by load-more requests; after each success it is recomputed from whether the list
     * already had rows, so it can stay true after a success.
     */
    private boolean loadMore = false;
    private TextView tv_load_no_data;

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
            // The first page is requested only when the view is inflated; later view recreations
            // reuse the view without reloading.
            netData();
        }
        return view;
    }

    List<SccListEntity.MsgBean.SccListsBean> sccListsBeen = new ArrayList<>();
    private String check_process = "2";
    private String status = "3";


    private void netData() {

        // The page advances here rather than in onLoadMore, so every netData call made while
        // loadMore is true moves one page forward.
        if (loadMore) {
            pageIndex = pageIndex + 1;
        } else {
            // A null adapter makes the success callback build a new one over the list the caller
            // has just reset.
            adapter = null;
        }


        // Captured per call so the failure callback rolls back only the page step this call made,
        // even if loadMore changes before the response arrives.
        final boolean isLoadMore = loadMore;
        activity.loadStart();
        activity.netHttpIP = new NetUtill<SccListEntity>(new MyCallBack<SccListEntity>() {
            @Override
            public void onMySucess(SccListEntity sccListEntity) {
                activity.loadSuccess();
                xlv.stopRefresh();
                // A total of zero records shows the no-data text, which also acts as a retry
                // button.
                if (sccListEntity.getMsg().getTotalRecorder() == 0) {
                    tv_load_no_data.setVisibility(View.VISIBLE);
                } else {
                    tv_load_no_data.setVisibility(View.GONE);
                }
                // Appends the page when the list already had rows; otherwise the response's own
                // list becomes the backing list.
                loadMore = sccListsBeen != null && sccListsBeen.size() > 0;
                if (loadMore) {
                    sccListsBeen.addAll(sccListEntity.getMsg().getSccLists());
                } else {
                    sccListsBeen = sccListEntity.getMsg().getSccLists();
                }

                curPage = sccListEntity.getMsg().getCurPage();
                totalPage = sccListEntity.getMsg().getTotalPage();
                // A null adapter gets a new one over the current list; otherwise the rows were
                // appended in place, so notifying is enough.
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
                // Only a failed load-more undoes its page step, e.g. page 2 advanced to 3, failed,
                // and returns to 2.
                if (isLoadMore) {
                    pageIndex = pageIndex - 1;
                }
                ToastUtils.shortgmsg(activity, "请求异常：" + msg);
            }
        });

        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        String token = SpUtils.getInstance(activity).get("token", null);
        String project_group_id = SpUtils.getInstance(activity).get("project_group_id", null);
        params.addHeader("Authorization", SpUtils.getInstance(activity).get("token", null));
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("check_process", check_process);
        params.addQueryStringParameter("status", status);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");


        // The path comes from ConstantUtils.getSccList, and all parameters travel in the query
        // string of a GET.
        activity.netHttpIP.request(params, ConstantUtils.getSccList, HttpRequest.HttpMethod.GET);

    }


    private void bindView(View view) {

        tv_load_no_data = (TextView) view.findViewById(R.id.tv_load_no_data);
        tv_load_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the no-data text resets to page 1 with a new empty list, the same as
                // a pull-to-refresh.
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
                if (adapter == null) {
                    return;
                }

                // List positions are offset by one, with 0 treated as the header and size+1 as the
                // footer; e.g. with 10 records, position 10 opens record index 9 and position 11
                // loads more.
                if (position == 0) {
                    xlv.stopRefresh();
                } else if (position == sccListsBeen.size() + 1) {
                    loadMore = true;
                    netData();
                } else {
                    Intent intent = new Intent(activity, ReviewRectificationActivity.class);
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
     * The second check decides the final state because both of its branches call setPullLoadEnable
     * again; e.g. curPage 2 of 2 disables load-more whatever the list size.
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
     * Lets the host reload from page 1 with a new empty list; it does nothing until onCreate has
     * set activity.
     */
    public void UpData(){
        if (activity !=null) {
            pageIndex = 1;
            loadMore = false;
            sccListsBeen = new ArrayList<>();
            netData();
        }
    }
}
