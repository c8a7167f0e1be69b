/*
 * Shows a paged list of safety acceptance records, requested with process_schedule and status both
 * "3", in an XListView with pull-to-refresh and pull-up loading. netData builds a GET request from
 * the stored token and project group id plus the current pageIndex. Its callback either appends
 * the reply to sccListsBeen or replaces the list, then creates or notifies the adapter. Refresh, a
 * tap on the empty-data label and UpData all reset pageIndex to 1, clear the list and call
 * netData; load-more sets loadMore first so netData moves to the next page. The host activity is
 * shared: its loading indicator is toggled and its netHttpIP field holds the latest request
 * object.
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

public class AllOkFragment extends Fragment {

    private View view;
    private XListView xlv ;
    private RectificationAdapter adapter;
    private TextView tv_load_no_data;

    /**
     * curPage and totalPage are copied from each server reply and compared in isShowMore;
     * pageIndex is the page number sent in the next request.
     */
    private int curPage = 1;
    private int totalPage = 1;
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True while the next request should fetch the following page and append it; the success
     * callback reassigns it from whether the list already held rows.
     */
    private boolean loadMore = false;
    private AcceptanceListFragActivity activity;
    /**
     * Rows shown by the adapter. The adapter keeps the list it was built with, so the paths that
     * swap in a new list rely on netData clearing the adapter before the reply arrives.
     */
    List<AccListEntity.MsgBean.SafetyAccListsBean> sccListsBeen = new ArrayList<>();
    /**
     * Both values are sent as query parameters and passed on to the detail screen.
     */
    private String check_process = "3";
    private String status = "3";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Cast once here; if the fragment is hosted by any other activity this throws
         // ClassCastException.
         activity = (AcceptanceListFragActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so when the view is created again the cached one is
        // returned and no second first-page request is sent.
        if (view == null){
            view  = inflater.inflate(R.layout.fragmentment_rectification,container,false);
            bindView(view);
            netData();
        }
        return view;
    }
    private void netData() {
        tv_load_no_data.setVisibility(View.GONE);
        // Load-more moves to the next page; any other call drops the adapter so the success
        // callback builds a fresh one around the new list.
        if (loadMore) {
            pageIndex++;
        } else {
            adapter = null;
        }
        activity.loadStart();
        activity.netHttpIP = new NetUtill(new MyCallBack<AccListEntity>() {

            @Override
            public void onMySucess(AccListEntity sccListEntity) {
                activity.loadSuccess();
                xlv.stopRefresh();
                if (sccListEntity.getMsg().getTotalRecorder() == 0) {
                    tv_load_no_data.setVisibility(View.VISIBLE);
                }
                // loadMore is set to whether rows are already held, and that decides append versus
                // replace; e.g. 10 rows held plus a 10-row page gives 20, while an empty list
                // simply takes the reply's list.
                if (loadMore = ((sccListsBeen != null) && (sccListsBeen.size() > 0))) {
                    sccListsBeen.addAll(sccListEntity.getMsg().getSafetyAccLists());
                } else {
                    sccListsBeen = sccListEntity.getMsg().getSafetyAccLists();
                }
                curPage = sccListEntity.getMsg().getCurPage();
                totalPage = sccListEntity.getMsg().getTotalPage();
                // A null adapter means a first load or refresh; it is built around sccListsBeen,
                // which after a replace is the reply's own list.
                if (adapter == null) {
                    adapter = new RectificationAdapter(activity, sccListsBeen,status);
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
                if (loadMore) {
                    // Undoes the increment made at the start of netData, so the next load-more
                    // asks for the same page again.
                    pageIndex--;
                }
                ToastUtils.shortgmsg(activity, "请求异常：" + msg);
            }
        });

        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(activity).get("token", null);
        String project_group_id = SpUtils.getInstance(activity).get("project_group_id", null);

        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("process_schedule", check_process);
        params.addQueryStringParameter("status", status);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");




        activity.netHttpIP.request(params, ConstantUtils.getSafetyAccLists, HttpRequest.HttpMethod.GET);
    }



    /**
     * 绑定控件
     *
     * @param view
     */
    private void bindView(View view) {
        xlv = (XListView) view.findViewById(R.id.xlv);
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
                // curPage holds the page last requested until the reply overwrites it.
                curPage = pageIndex;
                netData();
            }
        });
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView counts its header as position 0 and its footer as size + 1, so data
                // rows run from 1 to size and are read at position - 1; e.g. position 1 opens the
                // first row.
                if (position == 0) {
                    xlv.stopRefresh();
                } else {
                    if (position == sccListsBeen.size() + 1) {
                        loadMore = true;
                        netData();
                    } else {
                        Intent intent = new Intent(activity,ShowACCActivity.class);//跳转到详情页面
                        String safety_common_check_id = sccListsBeen.get(position - 1).getSafety_acceptance_id() + "";
                        intent.putExtra("safety_common_check_id", safety_common_check_id);
                        intent.putExtra("check_process", check_process);
                        intent.putExtra("states", status);
                        startActivity(intent);
                    }
                }
            }
        });
    }
    private void isShowMore() {
        // The page check runs last and so decides the final state: curPage 3 of totalPage 3 turns
        // pull-up off, curPage 1 of 3 turns it on.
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
     * Reloads from page 1 when called from outside; it does nothing before onCreate has stored the
     * activity.
     */
    public void UpData(){
        // 重新加载验收列表
        if (activity != null){
            pageIndex = 1;
            loadMore = false;
            sccListsBeen = new ArrayList<>();
            netData();
        }
    }


}
