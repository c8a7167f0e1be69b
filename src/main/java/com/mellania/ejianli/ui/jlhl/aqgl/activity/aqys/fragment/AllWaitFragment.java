/*
 * Shows a paged list of safety acceptance records requested with process_schedule "3" and status
 * "2", and opens ShowACCActivity for a tapped record. The view is inflated once and kept, and the
 * first request is sent from onCreateView. Pull-down, load-more, the row after the last record and
 * UpData all lead into netData. netData reads loadMore and pageIndex, builds a GET query with the
 * stored token and project group id, and its callback either replaces or extends sccListsBeen,
 * then updates the adapter and the load-more switch from the page numbers in the response.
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

public class AllWaitFragment extends Fragment {

    private AcceptanceListFragActivity activity;
    private View view;
    private XListView xlv;
    private int curPage = 1;                                    //当前页码
    private int totalPage = 1;                                  //总页数
    /**
     * Page sent in the query; a load-more raises it before sending and a failed load-more lowers
     * it back.
     */
    private int pageIndex = 1;                                  //默认只请求第一页
    private int pageSize = 10;                                  //默认每页的个数
    /**
     * Chooses the request mode: when true netData asks for the next page, when false it drops the
     * adapter so the response replaces the list.
     */
    private boolean loadMore = false;
    /**
     * Rows behind the adapter; on a replace this field takes the response's own list, and later
     * appends add to that list.
     */
    List<AccListEntity.MsgBean.SafetyAccListsBean> sccListsBeen = new ArrayList<>();
    private RectificationAdapter adapter;
    private TextView tv_load_no_data;
    /**
     * Query values that select which records this fragment lists; status also goes to the adapter
     * and to the detail screen.
     */
    private String check_process = "3";
    private String status = "2";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AcceptanceListFragActivity, or this cast throws; its loading
        // indicator and netHttpIP are used on every request.
        activity = (AcceptanceListFragActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and the first request sent only once; a later onCreateView returns the
        // kept view without reloading.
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
        // Hidden before each request; the success callback shows it again only when the server
        // reports zero records.
        tv_load_no_data.setVisibility(View.GONE);
        // A load-more moves to the next page, for example from 1 to 2, before the query is built.
        // Any other call drops the adapter, so the callback creates a new one over the replaced
        // list.
        if (loadMore) {
            pageIndex++;
        } else {
            adapter = null;
        }
        // The mode is captured now because a refresh can change loadMore before this response
        // arrives; both callbacks use the value that matched this request's page.
        final boolean append = loadMore;
        activity.loadStart();
        // Each request replaces the activity's shared netHttpIP with a new NetUtill bound to this
        // callback.
        activity.netHttpIP = new NetUtill(new MyCallBack<AccListEntity>() {

            @Override
            public void onMySucess(AccListEntity sccListEntity) {
                activity.loadSuccess();
                xlv.stopRefresh();
                if (sccListEntity.getMsg().getTotalRecorder() == 0) {
                    tv_load_no_data.setVisibility(View.VISIBLE);
                }
                // A first load or refresh replaces the list with the response list. A load-more
                // appends the page to the list the adapter already holds.
                loadMore = append;
                if (loadMore) {
                    sccListsBeen.addAll(sccListEntity.getMsg().getSafetyAccLists());
                } else {
                    sccListsBeen = sccListEntity.getMsg().getSafetyAccLists();
                }
                // These page numbers decide in isShowMore whether load-more stays enabled.
                curPage = sccListEntity.getMsg().getCurPage();
                totalPage = sccListEntity.getMsg().getTotalPage();
                if (adapter == null) {
                    adapter = new RectificationAdapter(activity, sccListsBeen,status);
                    xlv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                isShowMore();

            }

            @Override
            public void onMyFail(HttpException httpException, String errorMsg) {
                // A failure also ends the loading indicator and both list animations. A failed
                // load-more steps pageIndex back, so the next attempt asks for the same page.
                activity.loadSuccess();
                xlv.stopRefresh();
                xlv.stopLoadMore();
                if (append) {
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
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-down starts over at page 1, so the success handler replaces the list
                // instead of appending.
                pageIndex = 1;
                loadMore = false;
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
                // i+1. For example, with 10 records rows 1 to 10 open details and row 11 loads the
                // next page.
                if (position == 0) {
                    xlv.stopRefresh();
                } else if (position == sccListsBeen.size() + 1) {
                    loadMore = true;
                    netData();
                } else {
                    Intent intent = new Intent(activity, ShowACCActivity.class);
                    // The acceptance id is sent under the key safety_common_check_id, with this
                    // fragment's check_process and, under "states", its status.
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
        // The second check sets the final state: load-more stays enabled until the current page
        // equals the total page, so page 3 of 3 disables it.
        if (this.sccListsBeen.size() > 10) {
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
     * 刷新网络数据
     */
    public void UpData() {
        // activity is set in onCreate, so a call before then does nothing. Unlike onRefresh here,
        // this also empties the current list before reloading page 1.
        if (activity != null) {
            pageIndex = 1;
            loadMore = false;
            sccListsBeen = new ArrayList<>();
            netData();
        }
    }


}
