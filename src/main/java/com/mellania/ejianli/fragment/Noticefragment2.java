/*
 * Shows a paged list of notices (notice_type "3") fetched by GET with the saved token, scoped
 * either to one project or to a project group depending on isProject. pageIndex is the shared
 * paging state: onResume, onRefresh and onRefreshFragment reset it to 1, onLoadMore raises it, and
 * a failed load-more lowers it again. The first page replaces data and builds a new adapter, and
 * later pages append to data. Tapping a row opens the detail screen for a result, and an OK result
 * carrying notice_id asks RedPaperUtil whether a reward popup should be shown.
 */
package com.mellania.ejianli.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.NoticeFragmentAdapter1;
import com.mellania.ejianli.bean.NoticeInfo;
import com.mellania.ejianli.bean.NoticeInfoNotice;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.jlhl.ZonjianInformDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知碎片
 */
public class Noticefragment2 extends BaseFragment implements
        XListView.IXListViewListener, OnFragmentRefreshListener {

    /**
     * Holds either a project id or a project-group id; getData sends it under project_id or
     * project_group_id depending on isProject.
     */
    private String project_id;

    private XListView xlistView;
    /**
     * 1-based number of the page being requested; getData reads it when the response arrives, so
     * it must not change while a request is in flight.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Total page count from the last successful response; once pageIndex reaches it, load-more is
     * switched off.
     */
    private int totalPage = 0;
    private NoticeFragmentAdapter1 adapter;
    /**
     * Backs the adapter and the click handler; it is replaced on page 1 and appended to on later
     * pages.
     */
    private List<NoticeInfoNotice> data;

    private Context context;

    private RedPaperUtil redPaperUtil = new RedPaperUtil(context);

    private final int TO_DETAIL = 1;

    /**
     * "1" selects group scope (project_or_group=2); any other value selects project scope
     * (project_or_group=1).
     */
    private String isProject = "0";

    public Noticefragment2() {
        super();
    }

    @Override
    public View initView() {
        // Only load-more is enabled, so paging happens through the list footer and refreshes come
        // from onResume or onRefreshFragment. getArguments() must be non-null here, and missing
        // keys fall back to "" and "0".
        View view = createViewLoad(R.layout.notice_fragment2, 0,
                R.id.notice_fragment_listView2);
        xlistView = (XListView) view.findViewById(R.id.notice_fragment_listView2);
        context = getActivity();
        xlistView.setPullRefreshEnable(false);
        xlistView.setPullLoadEnable(true);
        xlistView.setXListViewListener(this);
        Bundle arguments = getArguments();
        project_id = arguments.getString("project_id","");
        isProject = arguments.getString("isProject","0");
        bindListener();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the detail screen started with TO_DETAIL when it returns RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == TO_DETAIL){
            UtilLog.e("tag","进入红包流程");
            //放抢红包的代码
            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
            String notice_id = null;
            if (data.getStringExtra("notice_id") != null){
                notice_id = data.getStringExtra("notice_id");
            }

            // With no notice_id in the result, no reward check is made.
            if (notice_id != null){
                redPaperUtil.isCreateRewordOrder(context, project_group_id,"6", notice_id);
            }
        }
    }

    private void bindListener() {
        xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Row positions are one ahead of data indexes, so position 1 opens data.get(0).
                Intent intent = new Intent(getActivity(),
                        ZonjianInformDetailsActivity.class);
                data.get(position - 1).getNotice_id();
                intent.putExtra("notice_id",
                        Integer.toString(data.get(position - 1).getNotice_id()));
                intent.putExtra("informType", 3);
                // The chosen id is also saved under details_notice_id in preferences alongside the
                // intent extra.
                SpUtils.getInstance(context).save(
                        "details_notice_id",
                        Integer.toString(data.get(position - 1).getNotice_id()));
                startActivityForResult(intent, TO_DETAIL);
            }
        });

        redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
            @Override
            public void onIsCreateRewordOrder(String isCreateFlag, String rewordMoneyResult) {
                UtilLog.e("tag","走过创建");
                if (1 == Integer.parseInt(isCreateFlag)){
                    UtilLog.e("tag","可以创建");
                    redPaperUtil.context = context;
                    redPaperUtil.showRedPaperPW(context, xlistView);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment, including back from the detail screen, reloads from page 1
        // and re-enables load-more that a previous last page may have turned off.
        pageIndex = 1;
        xlistView.setPullLoadEnable(true);
        getData();
    }

    /**
     * 数据加载
     */
    private void getData() {
        String token = SpUtils.getInstance(getActivity()).get("token", null);
        // Only the first page shows the full-screen loading state; later pages rely on the list
        // footer.
        if (pageIndex == 1) {
            loadStart();
        }
        String notice_type = "3";

        HttpUtils utils = new HttpUtils();
        // A zero cache expiry keeps repeated GETs of the same page from being answered from the
        // response cache.
        utils.configCurrentHttpCacheExpiry(0L);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        params.addQueryStringParameter("notice_type", notice_type);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        if ("1".equals(isProject)){
            params.addQueryStringParameter("project_or_group", "2");
            params.addQueryStringParameter("project_group_id", project_id);
        }else {
            params.addQueryStringParameter("project_or_group", "1");
            params.addQueryStringParameter("project_id", project_id);
        }
        utils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getPhoneNoticesV2, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String message) {
                // A failed first page shows the no-network state; a failed later page restores
                // pageIndex so the next load-more asks for the same page again.
                if (pageIndex == 1) {
                    loadNonet();
                    Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
                } else {
                    pageIndex--;
                    Toast.makeText(context, "加载更多失败", 2000).show();
                    xlistView.stopLoadMore();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject temp = new JSONObject(responseInfo.result);
                    String errcode = temp.getString("errcode");
                    String msg = temp.getString("msg");

                    // errcode is compared as a string; only "200" is parsed into NoticeInfo.
                    if (errcode.equals("200")) {
                        String json = responseInfo.result;
                        Gson gson = new Gson();
                        NoticeInfo info = gson.fromJson(json, NoticeInfo.class);
                        totalPage = info.getMsg().getTotalPage();
                        if (pageIndex == 1) {
                            data = info.getMsg().getNotices();
                            if (data != null && data.size() > 0) {
                                // The adapter is built only while the fragment is attached, since
                                // getActivity() is needed for it.
                                if (isAdded()) {
                                    adapter = new NoticeFragmentAdapter1(getActivity(),
                                            data);
                                    xlistView.setAdapter(adapter);
                                }
                                loadSuccess();
                            } else {
                                loadNoData();
                            }
                        } else {
                            // Appending to the same list the adapter holds, then notifying, keeps
                            // rows already shown. Example: pages of 20 give 40 rows after page 2.
                            data.addAll(info.getMsg().getNotices());
                            adapter.notifyDataSetChanged();
                        }
                        xlistView.stopLoadMore();
                        // Example: totalPage 3 disables load-more after page 3 loads; a totalPage
                        // of 0 disables it right after page 1.
                        if (pageIndex >= totalPage) {
                            xlistView.setPullLoadFinish();
                            xlistView.setPullLoadEnable(false);
                        }
                    } else {
                        // A non-200 reply on page 1 uses the same no-network state as a transport
                        // failure; on later pages the server's msg is shown.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            pageIndex--;
                            Toast.makeText(context, msg, 2000).show();
                            xlistView.stopLoadMore();
                        }

                    }
                } catch (JSONException e) {
                    // A parse error is only printed, so list contents and pageIndex stay as they
                    // were.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    @Override
    public void onLoadMore() {
        // Advances before requesting; onFailure and a non-200 reply undo this step.
        pageIndex++;
        getData();
    }

    @Override
    public void onRefreshFragment(List<Object> list) {
        // The list is positional: index 0 is isProject, 1 is project_id, 2 is a "1"/other flag.
        // Example: ["1", "42", "1"] switches to group 42 and reloads page 1, while ["1", "42",
        // "0"] only stores the new scope for the next load.
        isProject = (String) list.get(0);
        project_id = (String)list.get(1);
        String isGetData = (String) list.get(2);
        if ("1".equals(isGetData)){
            pageIndex = 1;
            getData();
        }
    }
}
