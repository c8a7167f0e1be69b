/*
 * Shows a paged list of safety acceptance records requested with process_schedule "1" and status
 * "2", and opens ShowACCActivity for a tapped record. The view is inflated once, and onCreateView
 * sends the first request. Pull-down, load-more, a tap on the empty-data hint, the row after the
 * last record and UpData all lead into netData, which queries one page with the stored token and
 * project group id. Its callback appends when the list already has rows and replaces it otherwise,
 * then refreshes the adapter and the load-more switch. Each reset path empties the list, so page 1
 * always replaces it.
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

public class CheckWaitFragment extends Fragment {

    private AcceptanceListFragActivity activity;
    private View view;
    private XListView xlv;
    private int curPage = 1;                                    //当前页码
    private int totalPage = 1;                                  //总页数
    /**
     * Page sent in the query; load-more raises it before sending and a failed load-more lowers it
     * back.
     */
    private int pageIndex = 1;                                  //默认只请求第一页
    private int pageSize = 10;                                  //默认每页的个数
    /**
     * Set true by load-more; the success callback then overwrites it with whether rows were
     * already shown.
     */
    private boolean loadMore = false;
    /**
     * Rows behind the adapter; on a replace this field takes the response's own list.
     */
    List<AccListEntity.MsgBean.SafetyAccListsBean> sccListsBeen = new ArrayList<>();
    private RectificationAdapter adapter;
    private TextView tv_load_no_data;
    private String check_process = "1";
    private String status = "2";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AcceptanceListFragActivity or this cast throws; netData uses its
        // loading indicator and netHttpIP.
        activity = (AcceptanceListFragActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once; later calls return the kept view and do not reload.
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
        // Hidden before each request and shown again only when the response reports zero records.
        tv_load_no_data.setVisibility(View.GONE);
        // A load-more asks for the next page, for example page 1 becomes 2. Other calls drop the
        // adapter, so a new one is created over the replaced list.
        if (loadMore) {
            pageIndex++;
        } else {
            adapter = null;
        }
        activity.loadStart();
        // Every request replaces the activity's shared netHttpIP with a NetUtill bound to this
        // callback.
        activity.netHttpIP = new NetUtill(new MyCallBack<AccListEntity>() {

            @Override
            public void onMySucess(AccListEntity sccListEntity) {
                xlv.stopRefresh();
                activity.loadSuccess();
                if (sccListEntity.getMsg().getTotalRecorder() == 0) {
                    tv_load_no_data.setVisibility(View.VISIBLE);
                }
                // Append or replace follows the list currently held. For example, 10 shown rows
                // plus a 10-row page give 20, while an emptied list is swapped for the response
                // list.
                loadMore = sccListsBeen != null && sccListsBeen.size() > 0;
                if (loadMore) {
                    sccListsBeen.addAll(sccListEntity.getMsg().getSafetyAccLists());
                } else {
                    sccListsBeen = sccListEntity.getMsg().getSafetyAccLists();
                }
                // These page numbers feed isShowMore.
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
                xlv.stopRefresh();
                xlv.stopLoadMore();
                // Only while loadMore is still set does the page step back, so a retry requests
                // the same page.
                if (loadMore) {
                    pageIndex--;
                }
                activity.loadSuccess();
                ToastUtils.shortgmsg(activity, "请求异常：" + errorMsg);
            }
        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(activity).get("token", null);
        // Both values are read from stored preferences and default to null.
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
                // Page 1, replace mode and an empty list together make the callback replace the
                // list rather than add to it.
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
                // i+1. With 8 records, row 9 loads more and row 1 opens index 0.
                if (position == 0) {
                    xlv.stopRefresh();
                } else if (position == sccListsBeen.size() + 1) {
                    loadMore = true;
                    netData();
                } else {
                    Intent intent = new Intent(activity, ShowACCActivity.class);
                    // The acceptance id goes under the key safety_common_check_id, with
                    // check_process and, under "states", this fragment's status.
                    String safety_common_check_id = sccListsBeen.get(position - 1).getSafety_acceptance_id() + "";
                    intent.putExtra("safety_common_check_id", safety_common_check_id);
                    intent.putExtra("check_process", check_process);
                    intent.putExtra("states", status);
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

        // This second check sets the final state: load-more is enabled until the current page
        // reaches the total page, for example off at page 4 of 4.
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
        // A call before onCreate has set activity does nothing. Otherwise it matches the pull-down
        // reset.
        if (activity != null) {
            pageIndex = 1;
            loadMore = false;
            sccListsBeen = new ArrayList<>();
            netData();
        }
    }


}
