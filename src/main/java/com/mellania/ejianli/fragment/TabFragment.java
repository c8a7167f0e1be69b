/*
 * Shows a paged list of project groups in an XListView, loading one page of 20 per request with
 * status 2 and appending pages as the user reaches the end. pageIndex is the shared cursor:
 * onLoadMore advances it before the request, and every failure path after page 1 steps it back so
 * the same page is asked for again. The first page decides between the list, a no-data view and a
 * no-network view; later pages only append and report errors by toast. The lifecycle overrides
 * only log each callback under tag and delegate to the base class.
 */
package com.mellania.ejianli.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.InProjectAdapter2;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.InProjectInfo;
import com.mellania.ejianli.utils.ConstantUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TabFragment extends BaseFragment implements XListView.IXListViewListener {

    private List<HashMap<String, Object>> data;
    private InProjectAdapter2 adapter;
    private XListView xlv;
    private Context context;

    //分页信息
    private int pageIndex = 1;
    /**
     * Page cursor state: pageIndex is 1-based, and totalPage is replaced from each successful
     * reply.
     */
    private int pageSize = 20;
    private int totalPage = 0;
    /**
     * Backing list shared with the adapter; page 1 replaces it, later pages append to it in place.
     */
    private List<InProjectGroups> list = new ArrayList<InProjectGroups>();

    private TextView text1;

    /**
     * Prefix for the lifecycle log lines written under tag.
     */
    private String name = "第三个---第三个";
    private String tag = "haha";

    @Override
    public View initView() {
        View view = createViewLoad(R.layout.tab_fragment, 0, R.id.xlv_my_list);
        xlv = (XListView) view.findViewById(R.id.xlv_my_list);
        context = getActivity();
        // Only load-more is offered; pull-to-refresh stays off, which is why onRefresh is empty.
        xlv.setPullRefreshEnable(false);
        xlv.setPullLoadEnable(true);
        xlv.setXListViewListener(this);
        getData();
        return view;
    }

    private void getData() {
        //显示正在加载
        if (pageIndex == 1) {
            // Only the first page uses the full-screen loading state; later pages rely on the list
            // footer.
            loadStart();
        }

        String token = SpUtils.getInstance(activity).get("token", null);
        String s = SpUtils.getInstance(activity).get("status", null);

        HttpUtils http = new HttpUtils();
        http.configDefaultHttpCacheExpiry(5);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Status is fixed at 2 for this list; page number and size go in the query string.
        params.addQueryStringParameter("status", "2");
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.inProjectUrl, params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On page 1 the whole view switches to the no-network state; on later pages
                // pageIndex is rolled back so the next load-more retries the same page.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    pageIndex--;
                    Toast.makeText(context, "加载更多失败", 2000).show();
                    xlv.stopLoadMore();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // The loading state is cleared before the errcode check, so a page 1 error then
                // replaces it with the no-network view.
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e(tag, arg0.result);
                    if (Integer.parseInt(str) == 200) {

                        String result = arg0.result;
                        Log.i("Result_value", result);
                        Gson gson = new Gson();
                        // The whole body is parsed again with Gson into InProjectInfo, whose msg
                        // holds totalPage and the groups.
                        InProjectInfo info = gson.fromJson(result, InProjectInfo.class);

                        //一共多少页
                        totalPage = info.getMsg().getTotalPage();
                        // Page 1 builds a new adapter over the returned groups; a null or empty
                        // group list shows the no-data view instead.
                        if (pageIndex == 1) {
                            list = info.getMsg().getGroups();
                            if (list != null && list.size() > 0) {
                                adapter = new InProjectAdapter2(context, list);
                                xlv.setAdapter(adapter);
                            } else {
                                loadNoData();
                            }

                        } else {
                            Log.i("PageIndex_value", "加载更多www");
                            // Later pages append to the list the adapter already holds, then
                            // notify it.
                            list.addAll(info.getMsg().getGroups());
                            Log.i("PageIndex_value", "加载更多kkk");
                            adapter.notifyDataSetChanged();
                        }
                        //结束加载更多
                        xlv.stopLoadMore();
                        //加载完成后禁用
                        if (pageIndex >= totalPage) {
                            Log.i("PageIndex_value", "加载更多zzz");
                            // Once the loaded page reaches totalPage the footer is finished and
                            // load-more is turned off; with totalPage 3, loading pages 1 and 2
                            // keeps it on and page 3 turns it off, and a totalPage of 0 turns it
                            // off after page 1.
                            xlv.setPullLoadFinish();
                            Log.i("PageIndex_value", "加载更多aaaaaa");
                            xlv.setPullLoadEnable(false);
                            Log.i("PageIndex_value", "加载更多bbbbbbb");
                        }
                    } else {


                        // A non-200 errcode is handled like a network failure, except later pages
                        // show the server's msg in the toast.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            pageIndex--;
                            Toast.makeText(context, msg, 2000).show();
                            xlv.stopLoadMore();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply rolls back later pages the same way; on page 1 only the
                    // trace is printed.
                    if (pageIndex > 1) {
                        pageIndex--;
                        Toast.makeText(context, "加载更多失败", 2000).show();
                        xlv.stopLoadMore();
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // pageIndex moves forward before the request; the failure paths in getData step it back.
        pageIndex += 1;
        getData();
        Log.e("PageIndex_value", "加载更多正在进行");
    }


    /**
     * 获得当前上下文
     */
    @Override
    public void onAttach(Activity activity) {
        UtilLog.e(tag, name + "onAttach");
        super.onAttach(activity);
    }

    /**
     * fragment被创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        UtilLog.e(tag, name + "onCreate");
        super.onCreate(savedInstanceState);
    }

    /**
     * fragment创建视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UtilLog.e(tag, name + "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * fragment可见
     */
    @Override
    public void onResume() {
        super.onResume();
        UtilLog.e(tag, name + "onResume");
    }

    /**
     * 相关联的activity被执行onCreate方法之后调用
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        UtilLog.e(tag, name + "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        UtilLog.e(tag, name + "onStart");
        super.onStart();
    }

    /**
     * fragment不可见
     */
    @Override
    public void onPause() {
        UtilLog.e(tag, name + "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        UtilLog.e(tag, name + "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        UtilLog.e(tag, name + "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        UtilLog.e(tag, name + "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        UtilLog.e(tag, name + "onDetach");
        super.onDetach();
    }
    /**
     * 是不是显示隐藏的判断状态的方法
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Logs a fixed message only; the hidden flag is not included.
        UtilLog.e(tag, name + "--------是不是隐藏-------");
    }
}
