/*
 * Shows a paged list of safety acceptance records requested with process_schedule "1" and status
 * "3", and opens CheckAccActivity for a tapped record. The view is inflated once, and the first
 * request is sent from onCreateView. Pull-down, load-more, a tap on the empty-data hint, the row
 * after the last record and UpData all lead into netData, which sends a GET query for pageIndex.
 * Its callback decides whether to append or replace by looking at the list already held, not at
 * the request. Every reset path empties the list so that page 1 replaces it.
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
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.CheckAccActivity;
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

public class CheckOkFragment extends Fragment {

    private AcceptanceListFragActivity activity;
    private View view;
    private XListView xlv;
    private int curPage = 1;                                    //当前页码
    private int totalPage = 1;                                  //总页数
    /**
     * Page sent in the query; a load-more raises it before sending and a failed one lowers it
     * back.
     */
    private int pageIndex = 1;                                  //默认只请求第一页
    private int pageSize = 10;                                  //默认每页的个数
    /**
     * Set true by load-more; the success callback then overwrites it with whether the list already
     * held rows.
     */
    private boolean loadMore = false;
    /**
     * Rows behind the adapter; a replace points this field at the response's own list.
     */
    List<AccListEntity.MsgBean.SafetyAccListsBean> sccListsBeen = new ArrayList<>();
    private RectificationAdapter adapter;
    private TextView tv_load_no_data;
    private String check_process = "1";
    private String status = "3";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AcceptanceListFragActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once; a later onCreateView returns the kept view without a new request.
        if (view == null) {
            view = inflater.inflate(R.layout.fragmentment_rectification, container,
                    false);
            bindView(view);
            netData();
        }
        return view;
    }

    /**
     * 请求网络
     */
    private void netData() {
        tv_load_no_data.setVisibility(View.GONE);
        // A load-more moves to the next page, for example from 2 to 3. Any other call drops the
        // adapter, so the callback builds a new one over the new list.
        if (loadMore) {
            pageIndex++;
        } else {
            adapter = null;
        }
        activity.loadStart();
        // Each request installs a new NetUtill as the activity's shared netHttpIP.
        activity.netHttpIP = new NetUtill(new MyCallBack<AccListEntity>() {

            @Override
            public void onMySucess(AccListEntity sccListEntity) {
                activity.loadSuccess();
                xlv.stopRefresh();
                if (sccListEntity.getMsg().getTotalRecorder() == 0) {
                    tv_load_no_data.setVisibility(View.VISIBLE);
                }
                // The mode comes from the current list: a non-empty list is extended and an empty
                // one is replaced. For example, with 10 rows shown a load-more appends the next
                // page for 20 rows, while a refresh first empties the list and so gets a replace.
                loadMore = sccListsBeen != null && sccListsBeen.size() > 0;
                if (loadMore) {
                    sccListsBeen.addAll(sccListEntity.getMsg().getSafetyAccLists());
                } else {
                    sccListsBeen = sccListEntity.getMsg().getSafetyAccLists();
                }
                // These page numbers decide in isShowMore whether load-more stays enabled.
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
            public void onMyFail(HttpException httpException, String errorMsg) {
                activity.loadSuccess();
                xlv.stopRefresh();
                xlv.stopLoadMore();
                // Steps back only while loadMore is still set, so a retried load-more asks for the
                // same page.
                if (loadMore) {
                    pageIndex--;
                }
                ToastUtils.shortgmsg(activity, "请求异常：" + errorMsg);
            }
        });
        RequestParams params = new RequestParams();
        // Both values come from stored preferences and are null when missing.
        String project_group_id = SpUtils.getInstance(activity).get("project_group_id", null);
        params.addHeader("Authorization", SpUtils.getInstance(activity).get("token", null));
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("process_schedule", check_process);
        params.addQueryStringParameter("status", status);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");

        activity.netHttpIP.request(params, ConstantUtils.getSafetyAccLists, HttpRequest.HttpMethod.GET);
    }

    /**
     * 绑定控件id
     *
     * @param view
     */
    private void bindView(View view) {
        xlv = (XListView) view.findViewById(R.id.xlv);
        tv_load_no_data = (TextView) view.findViewById(R.id.tv_load_no_data);
        //点击无数据提示时刷新
        tv_load_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to page 1 in replace mode. Emptying the list makes the success callback
                // replace it instead of appending.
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
                // Row 0 and row size+1 lie outside the data, so the record at index i sits at row
                // i+1. For example, with 5 records row 6 loads more and row 3 opens index 2.
                if (position == 0) {
                    xlv.stopRefresh();
                } else if (position == sccListsBeen.size() + 1) {
                    loadMore = true;
                    netData();
                } else {
                    Intent intent = new Intent(activity, CheckAccActivity.class);
                    // Only the acceptance id is passed, under the key safety_common_check_id.
                    String safety_common_check_id = sccListsBeen.get(position - 1).getSafety_acceptance_id() + "";
                    intent.putExtra("safety_common_check_id", safety_common_check_id);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 判断是否显示加载更多的选项
     */
    private void isShowMore() {
        if (this.sccListsBeen.size() > 10) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }

        // The second check sets the final state: load-more is enabled until the current page
        // equals the total page, so page 2 of 2 turns it off.
        if (curPage == totalPage) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }

    }

    /**
     * 刷新网络数据
     */
    public void UpData() {
        // Does nothing before onCreate has set activity. Otherwise it performs the same reset as
        // pull-down: page 1, replace mode and an empty list.
        if (activity != null) {
            pageIndex = 1;
            loadMore = false;
            sccListsBeen = new ArrayList<>();
            netData();
        }
    }


}
