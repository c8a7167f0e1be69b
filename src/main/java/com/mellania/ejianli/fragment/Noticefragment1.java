/*
 * Lists notices of type 4 for either a project or a project group, paging them from
 * getPhoneNoticesV2 into an XListView that offers load-more but no pull-to-refresh. The arguments,
 * and later onRefreshFragment, set isProject and project_id, and these decide whether requests are
 * scoped by project_id or project_group_id. getData replaces the rows on page 1, appends them on
 * later pages, and steps pageIndex back when a later page fails. Tapping a row opens
 * ZonjianInformDetailsActivity for a result, and a returned notice_id runs the red-paper reward
 * check with code "6", whose listener shows the popup when it is allowed.
 */
package com.mellania.ejianli.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.NoticeFragmentAdapter1;
import com.mellania.ejianli.bean.NoticeInfo;
import com.mellania.ejianli.bean.NoticeInfoNotice;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.jlhl.ZonjianInformDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.RedPaperUtil.OnRedPaperListener;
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

public class Noticefragment1 extends BaseFragment implements XListView.IXListViewListener,
        OnFragmentRefreshListener {
    private XListView xlistView;
    private List<NoticeInfoNotice> data;
    private NoticeFragmentAdapter1 adapter;
    /**
     * Assigned only in initView, so it is null until then.
     */
    private Context context;
    /**
     * 1-based page being requested. onLoadMore advances it first and a failed later page moves it
     * back, so the next load-more repeats that page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int totalPage = 0;
    private String project_id;
    private RedPaperUtil redPaperUtil = new RedPaperUtil(context);
    private final int TO_DETAIL = 1;
    /**
     * "1" scopes requests to a project group and anything else to a single project. It comes from
     * the arguments together with project_id, and onRefreshFragment can replace both.
     */
    private String isProject = "0";

    @Override
    public View initView() {
        View view = createViewLoad(R.layout.notice_fragment1, 0, R.id.notice_fragment_listView1);
        xlistView = (XListView) view.findViewById(R.id.notice_fragment_listView1);

        context = getActivity();
        // Only load-more is offered; the list is reloaded on resume or through onRefreshFragment.
        xlistView.setPullRefreshEnable(false);
        xlistView.setPullLoadEnable(true);
        xlistView.setXListViewListener(this);
        Bundle bundle = getArguments();
        // getArguments must be non-null. A missing project_id becomes an empty string, and a
        // missing isProject means project scope.
        project_id = bundle.getString("project_id", "");
        isProject = bundle.getString("isProject", "0");
        bindListener();
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == TO_DETAIL) {
            UtilLog.e("tag", "进入红包流程");
            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
            String notice_id = null;
            if (data.getStringExtra("notice_id") != null) {
                notice_id = data.getStringExtra("notice_id");
            }
            if (notice_id != null) {
                // Notices here always use reward code "6", and the group id is read from
                // preferences even in project scope.
                redPaperUtil.isCreateRewordOrder(context, project_group_id, "6",
                        notice_id);
            }
        }
    }


    private void bindListener() {
        xlistView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ZonjianInformDetailsActivity.class);
                // Positions run one ahead of data, so position 1 opens data.get(0). The id is also
                // saved in preferences under details_notice_id.
                String noticeId = Integer.toString(data.get(position - 1).getNotice_id());
                intent.putExtra("notice_id", noticeId);
                intent.putExtra("informType", 4);
                SpUtils.getInstance(context).save("details_notice_id", noticeId);
                startActivityForResult(intent, TO_DETAIL);
            }
        });
        redPaperUtil.setOnRedPaperListener(new OnRedPaperListener() {
            @Override
            public void onIsCreateRewordOrder(String result, String unitResult) {
                UtilLog.e("tag", "走过创建");
                // Only a result of 1 shows the popup, anchored on the list.
                if (1 == Integer.parseInt(result)) {
                    UtilLog.e("tag", "可以创建");
                    // redPaperUtil was constructed while context was still null, so the current
                    // context is handed over before the popup is shown.
                    redPaperUtil.context = context;
                    redPaperUtil.showRedPaperPW(context, xlistView);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 1;
        // Load-more is switched back on because reaching the last page of an earlier load may have
        // disabled it.
        xlistView.setPullLoadEnable(true);
        getData();
    }

    private void getData() {
        if (pageIndex==1) {
            loadStart();
        }
        String token = SpUtils.getInstance(getActivity()).get("token", null);
        String notice_type = "4";

        HttpUtils httpUtils = new HttpUtils();

        // A zero cache expiry keeps xUtils from answering this GET from its cache, so each page
        // comes from the server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        params.addQueryStringParameter("notice_type", notice_type);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // With isProject "1" and id 7 the query carries project_or_group=2 and project_group_id=7;
        // otherwise it carries project_or_group=1 and project_id=7.
        if ("1".equals(isProject)) {
            params.addQueryStringParameter("project_or_group", 2 + "");
            params.addQueryStringParameter("project_group_id", project_id);
        } else {
            params.addQueryStringParameter("project_or_group", 1 + "");
            params.addQueryStringParameter("project_id", project_id);
        }
        Log.i("notice", project_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getPhoneNoticesV2, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
                // A page 1 failure shows the no-network state. A later page undoes the increment
                // and stops the footer so the same page can be retried.
                if (pageIndex==1) {
                    loadNonet();
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
                    pageIndex--;
                    Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
                    xlistView.stopLoadMore();
                }
                UtilLog.e("tag", "" + message.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String mzg = json.getString("msg");

                    // errcode is compared as text. On "200" Gson parses the whole response, and
                    // totalPage and the notices come from its msg object.
                    if (str.equals("200")) {
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        NoticeInfo msg = gson.fromJson(result, NoticeInfo.class);
                        totalPage = msg.getMsg().getTotalPage();
                        if (pageIndex==1) {
                            //第一次   的数据  并加载listview
                            data = msg.getMsg().getNotices();
                            if (data != null && data.size() > 0) {
                                // The adapter needs an attached activity, so a response that
                                // arrives after detaching installs no adapter.
                                if (isAdded()) {
                                    adapter = new NoticeFragmentAdapter1(getActivity(), data);
                                    xlistView.setAdapter(adapter);
                                }
                                loadSuccess();
                            }else {
                                loadNoData();
                            }

                        } else {
                            //加载更多
                            data.addAll((msg.getMsg().getNotices()));
                            adapter.notifyDataSetChanged();
                        }
                        //停止加载更多
                        xlistView.stopLoadMore();
                        //到最后不让继续加载
                        if (pageIndex >= totalPage) {
                            // Reaching totalPage ends load-more; with totalPage 2, page 2 is the
                            // last request.
                            xlistView.setPullLoadFinish();
                            xlistView.setPullLoadEnable(false);
                        }
                    } else {
                        // Any other errcode acts like a network failure on page 1, and on a later
                        // page it shows the server's msg.
                        if (pageIndex==1) {
                            loadNonet();
                        }else {
                            pageIndex--;
                            Toast.makeText(context, mzg, Toast.LENGTH_SHORT).show();
                            xlistView.stopLoadMore();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Unlike a failed load-more, a reload always starts again from page 1.
        pageIndex=1;
        getData();
    }
    @Override
    public void onRefresh() {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRefreshFragment(List<Object> obj) {
        // The list is positional: index 0 is the isProject flag, index 1 the id, and index 2 a
        // flag whose value "1" means reload now. All three must be Strings for the casts to
        // succeed.
        isProject = (String) obj.get(0);
        project_id = (String) obj.get(1);
        String isGetData = (String) obj.get(2);
        if ("1".equals(isGetData)) {
            // a new project starts again from the first page
            pageIndex = 1;
            getData();
        }

    }
}
