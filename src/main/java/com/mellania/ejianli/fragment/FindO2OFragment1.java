/*
 * Shows a paged list of competitives fetched by GET with a fixed city_id of "0" and is_open of
 * "1", with load-more only and pull-down refresh disabled. initView builds the list and fetches,
 * and onResume resets to page 1, re-enables load-more and fetches again. A first-page response
 * replaces the data and creates a new adapter, and later pages are appended to it. Callbacks read
 * pageIndex when they complete, and a failed later page rolls it back by one.
 */
package com.mellania.ejianli.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.FindO2OInfo;
import com.mellania.ejianli.bean.FindO2OInfoCompetitives;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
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


public class FindO2OFragment1 extends BaseFragment implements XListView.IXListViewListener {
    private int pageIndex = 1;
    private int pageSize = 20;
    private int totalPage = 0;
    private ProgressDialog progressDialog;
    private FindO2OFragmentAdapter adapter;
    private ListView listView;
    private XListView xlistView;
    private List<FindO2OInfoCompetitives> data;
    private View view;
    /**
     * Set from getActivity in initView and used for the toasts in the callbacks.
     */
    private Context context;
    @Override
    public View initView() {
        View view = createViewLoad(R.layout.find_o2o_fragment1, 0, R.id.find_o2o_fragment1_listView1);

        context=getActivity();

        xlistView = (XListView)view.findViewById(R.id.find_o2o_fragment1_listView1);
        // Pull-down refresh is off, which is why onRefresh does nothing.
        xlistView.setPullRefreshEnable(false);
        xlistView.setPullLoadEnable(true);
        xlistView.setXListViewListener(this);
        getData();
        return view;
    }

    private void getData() {

        // The token is read from shared preferences and may be null if none is stored.
        String token = SpUtils.getInstance(activity).get("token", null);
        if(pageIndex==1){
            loadStart();
        }
        String city_id = "0";
        // is_open is always "1", so only opened projects are requested.
        String is_open = (Integer.toString(1));
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // 城市id
        params.addQueryStringParameter("city_id",city_id);
        // 页码
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        // 每页显示的数目
        params.addQueryStringParameter("pageSize", "" + pageSize);
        // 是否开启项目 --1表示为开启
        params.addQueryStringParameter("is_open", is_open);
        utils.send(HttpRequest.HttpMethod.GET, ConstantUtils.competitivesByCityUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Page 1 failing shows the no-network state; a later page rolls pageIndex back so
                // the next load-more retries it.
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
            public void onSuccess(ResponseInfo<String> info) {
                Log.i("FINDsads","连接成功");
                try {
                    JSONObject jsonObject = new JSONObject(info.result);
                    String errcode = jsonObject.getString("errcode");
                    String mzg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        String json = info.result;
                        Log.i("AAAAjnh",json);
                        Gson gson = new Gson();
                        // Unlike the msg-only parse elsewhere, the whole response is parsed here,
                        // with the page data under getMsg().
                        FindO2OInfo finfo = gson.fromJson(json, FindO2OInfo.class);
                        totalPage = finfo.getMsg().getTotalPage();
                        if(pageIndex==1){
                            //第一页
                            data = finfo.getMsg().getCompetitives();
                            if(data!=null&&data.size()>0){
                                adapter = new FindO2OFragmentAdapter(getActivity(), data);
                                xlistView.setAdapter(adapter);
                                loadSuccess();
                            }else{
                                loadNoData();
                            }
                        }else{
                            // Appends to the list the adapter already holds, so a notify is
                            // enough.
                            data.addAll(finfo.getMsg().getCompetitives());
                            adapter.notifyDataSetChanged();
                        }
                        // Ends the footer's loading state after any successful page.
                        xlistView.stopLoadMore();
                        //设置加载完毕界面
                        if (pageIndex >= totalPage) {
                            xlistView.setPullLoadFinish();
                            xlistView.setPullLoadEnable(false);
                        }

                    } else {
                        // A server error on page 1 shows the no-network state without a toast;
                        // later pages show the server's msg text.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            pageIndex--;
                            Toast.makeText(context, mzg, 2000).show();
                            xlistView.stopLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pageIndex == 1) {
                        loadNonet();
                    } else {
                        pageIndex--;
                        Toast.makeText(context, "加载更多失败", 2000).show();
                        xlistView.stopLoadMore();
                    }
                }
            }
        });
        }

    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 1;
        // Re-enabled because an earlier end-of-list may have switched load-more off.
        xlistView.setPullLoadEnable(true);
        getData();
    }


    @Override
    public void onReloadClick() {
        // Reloads whatever page pageIndex currently holds.
        super.onReloadClick();
        // 重新加载
        getData();
    }



    @Override
    public void onRefresh() {
        // 未开启下拉刷新
    }

    @Override
    public void onLoadMore() {
        // Advanced before fetching; each failure path in getData undoes it.
        pageIndex++;
        getData();
    }
}
