/*
 * Shows a paged list of safety rectification records filtered by check_process "3" and status "3",
 * hosted by RectificationListFragActivity. onCreateView inflates once and calls netData, which
 * asks getSccList for one page using the stored token and project_group_id, and drives the host's
 * shared netHttpIP and loading indicators. Pull-to-refresh, tapping the no-data text and UpData
 * reset to page 1 with a new list, while load-more and tapping the footer row ask for the next
 * page and append. The success callback replaces or extends sccListsBeen, builds or refreshes the
 * adapter, and isShowMore decides whether pulling for more stays enabled.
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

/*
*  fragment已完成
* */
public class AllOkFragment extends Fragment {
    private View view;
    private RectificationListFragActivity activity;
    private XListView xlv;//列表
    private RectificationAdapter adapter;
    private TextView tv_load_no_data;
    /**
     * curPage and totalPage are copied from each response; pageIndex is the page requested,
     * pageSize the rows per page.
     */
    private int curPage = 1;
    private int totalPage = 1;
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Chooses between incrementing pageIndex before a request and dropping the adapter; the
     * success callback then recomputes it from the list contents.
     */
    private boolean loadMore = false;
    /**
     * The reset paths swap in a new list object, which is why netData then drops the adapter so a
     * new one is built around that list.
     */
    List<SccListEntity.MsgBean.SccListsBean> sccListsBeen = new ArrayList<>();
    /**
     * Both filters go into every request and are passed on to the detail screen.
     */
    private String check_process = "3";
    private String status = "3";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be RectificationListFragActivity; any other host throws
        // ClassCastException here.
        activity = (RectificationListFragActivity) getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
//        只在首次创建时加载
        if (view == null) {
            // The view is kept in a field, so a later onCreateView returns the same view and data
            // without another request.
            view = inflater.inflate(R.layout.fragmentment_rectification, container, false);
            bindView(view);
            netData();
        }
        return view;
    }

    private void netData() {
        // Load-more increments pageIndex before the request, so after page 1 it asks for page 2.
        if (loadMore) {
            pageIndex++;
        } else {
            adapter = null;
        }
        activity.loadStart();
        activity.netHttpIP = new NetUtill(new MyCallBack<SccListEntity>() {
            @Override
            public void onMySucess(SccListEntity o) {
                activity.loadSuccess();
                xlv.stopRefresh();
                if (o.getMsg().getTotalRecorder() == 0) {
                    tv_load_no_data.setVisibility(View.VISIBLE);
                } else {
                    tv_load_no_data.setVisibility(View.GONE);
                }
                // An empty list after a reset means replace, a non-empty one means append; with 10
                // rows shown, a second page of 10 grows the list to 20.
                loadMore = (sccListsBeen != null && sccListsBeen.size() > 0) ? true : false;
                if (loadMore) {
                    sccListsBeen.addAll(o.getMsg().getSccLists());
                } else {
                    // The response's list object itself becomes the shown list.
                    sccListsBeen = o.getMsg().getSccLists();
                }
                curPage = o.getMsg().getCurPage();
                totalPage = o.getMsg().getTotalPage();
                // After a reset the adapter is null and a new one is attached; otherwise the
                // adapter already holds this list and only needs notifying.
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
                // Failure stops both refresh and load-more, and steps pageIndex back so a retry
                // asks for the same page again.
                activity.loadSuccess();
                xlv.stopRefresh();
                xlv.stopLoadMore();
                if (loadMore) {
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
        params.addQueryStringParameter("check_process", check_process);
        params.addQueryStringParameter("status", status);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        activity.netHttpIP.request(params, ConstantUtils.getSccList, HttpRequest.HttpMethod.GET);
    }


    private void bindView(View view) {
        xlv = (XListView) view.findViewById(R.id.xlv);
        tv_load_no_data = (TextView) view.findViewById(R.id.tv_load_no_data);
        tv_load_no_data.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the no-data text reloads page 1 from scratch.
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
                // curPage takes the current pageIndex before netData increments it for the
                // request.
                loadMore = true;
                curPage = pageIndex;
                netData();
            }
        });

        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // XListView puts a header at position 0 and a footer after the rows, so with 10
                // records position 11 loads the next page and position 3 opens the record at index
                // 2.
                if (i == 0) {
                    xlv.stopRefresh();
                } else if (i == sccListsBeen.size() + 1) {
                    loadMore = true;
                    netData();
                } else {
//                    传递的数据
                    Intent intent = new Intent(activity, ReviewRectificationActivity.class);
//                                    安全检查id
                    String safety_common_check_id = sccListsBeen.get(i - 1).getSafety_common_check_id() + "";
                    intent.putExtra("safety_common_check_id", safety_common_check_id);
//                                    检查流程
                    intent.putExtra("check_process", check_process);
//                                    状态
                    intent.putExtra("states", status);

                    startActivity(intent);

                }
            }
        });

    }

    private void isShowMore() {
        //判断是否加载更多还是显示已经加载了全部数据
        if (sccListsBeen.size() > 10) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }
        // This second check decides the final setting: pulling for more stays enabled only while
        // curPage differs from totalPage, so page 2 of 3 keeps it on and page 3 of 3 turns it off.
        if (curPage == totalPage) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }
    }

    /**
     * Lets the host reload from page 1; calls before onCreate has set activity are ignored.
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
