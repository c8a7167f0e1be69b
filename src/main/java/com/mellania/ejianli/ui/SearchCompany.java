/*
 * Lets the user look up companies (units) by keyword, and pages through the full unit list when
 * the box is empty. With a keyword, the search button sends one GET to ConstantUtils.findUnits for
 * page 1 with 50 rows, then keeps only results whose name contains the keyword. With an empty box,
 * it clears CompanyInfo and starts paged loading through getData. CompanyInfo is the one list
 * shared by the adapter, the scroll listener and getData. The footer's progress bar being shown is
 * what allows more pages, and the loading flag keeps the scroll listener from starting a second
 * request while one is open.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.FindConnectionFragmentAdapter;
import com.mellania.ejianli.bean.UnitsByTypeInfo;
import com.mellania.ejianli.bean.UnitsByTypeInfoUnits;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCompany extends BaseActivity {
    private EditText search_edittext;
    private ImageView search_icon;
    private Button search_btn;
    private List<UnitsByTypeInfoUnits> data;
    private FindConnectionFragmentAdapter adapter;
    private Context context;
    private ListView search_listView;
    /**
     * Page requested by getData, recomputed from CompanyInfo's size before each request rather
     * than incremented.
     */
    private int pageIndex = 0;
    /**
     * Rows per page for paged loading; the keyword search uses its own size of 50.
     */
    private int pageSize = 20;
    /**
     * Backing list for the adapter: keyword results replace its contents, and paged loads append
     * to it.
     */
    private List<UnitsByTypeInfoUnits> CompanyInfo = new ArrayList<UnitsByTypeInfoUnits>();
    /**
     * Last page number reported by the server, read again from each paged response.
     */
    private int totalPage;
    private int setData = 1;
    /**
     * True while a getData request is open; the scroll listener starts no new page while it is
     * set.
     */
    private boolean loading;
    private ProgressBar pb_foot_loading;
    private TextView tv_foot_loading;
    private boolean isShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_company);

        initView();
        listener();
        context = this;

        // 点击搜索按钮获取数据
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These locals shadow the pageIndex and pageSize fields, so a keyword search
                // always asks for page 1 with 50 rows and never advances.
                String type = "0";
                String pageIndex = Integer.toString(1);
                String pageSize = Integer.toString(50);
                final String key = search_edittext.getText().toString().trim();// 搜索框输入关键字
                String token = SpUtils.getInstance(SearchCompany.this.context).get("token", null);
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("type", type);
                // A non-empty keyword runs a single search; an empty box falls back to paged
                // browsing.
                if (!key.equals("")) {
                    params.addQueryStringParameter("key", key);
                    params.addQueryStringParameter("pageIndex", pageIndex);
                    params.addQueryStringParameter("pageSize", pageSize);
                    httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.findUnits, params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException e, String s) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            Log.i("Search_company", result);
                            Log.i("FindConshigong", "连接成功");
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(responseInfo.result);
                                String errcode = jsonObject.getString("errcode");
                                // errcode arrives as a string and is parsed; only 200 counts as
                                // success.
                                if (Integer.parseInt(errcode) == 200) {
                                    Gson gson = new Gson();
                                    UnitsByTypeInfo info = gson.fromJson(result, UnitsByTypeInfo.class); // 解析json
                                    data = info.getMsg().getUnits();
                                    // Search results replace, not extend, whatever was shown
                                    // before.
                                    CompanyInfo.clear();// 清空本来的数据
                                    CompanyInfo.addAll(data);// 添加全部的数据
                                    /**
                                     * 只保留名字包含搜索关键字的条目
                                     */
                                    int i = 0;
                                    // Removing at i shifts the next element into slot i, so i is
                                    // stepped back before the shared increment. For example, with
                                    // names [A, B, AB] and key "A", B at index 1 is removed, i
                                    // goes 1 to 0 to 1, and AB, now at index 1, is checked next.
                                    while (i < CompanyInfo.size()) {
                                        /**
                                         *获取搜索获取到的数据的名字
                                         */
                                        String name = CompanyInfo.get(i).getName();
                                        String unit_id = CompanyInfo.get(i).getUnit_id() + "";

                                        /**
                                         * 如果名字字符串不包含搜索框输入的字符串
                                         */
                                        if (!name.contains(key)) {
                                            Log.i("friends2", CompanyInfo.get(i).getName());
                                            CompanyInfo.remove(i);// 删除不符合搜索要求的条目
                                            i -= 1;
                                        }
                                        i++;
                                    }
                                    adapter = new FindConnectionFragmentAdapter(context, CompanyInfo);  //配置适配器
                                    search_listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // Hiding the footer's progress bar also keeps the scroll
                                    // listener from loading pages under search results.
                                    pb_foot_loading.setVisibility(View.GONE);
                                } else {
                                    Toast.makeText(context, "数据请求不成功", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Empty keyword: drop the search results and make the progress bar visible
                    // again, so that scrolling to the footer can load further pages.
                    CompanyInfo.clear();
                    pb_foot_loading.setVisibility(View.VISIBLE);
                    // getData's success callback calls notifyDataSetChanged on the adapter field,
                    // which is assigned just below, after the request is sent.
                    getData();
                    adapter = new FindConnectionFragmentAdapter(SearchCompany.this, CompanyInfo);  //配置适配器
                    search_listView.setAdapter(adapter);
                }

            }
        });
    }

    private void listener() {
        search_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // 当不滚动时
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!loading) {
                        // 判断是否滚动到底部 可见的位置 等于数据数目
                        if (search_listView.getLastVisiblePosition() ==
                                CompanyInfo.size() && pb_foot_loading.isShown()) {
                            Log.i("meet", "加载更多");
                            getData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void initView() {
        search_edittext = (EditText) findViewById(R.id.search_edittext);
        search_icon = (ImageView) findViewById(R.id.search_icon);
        search_listView = (ListView) findViewById(R.id.search_company_listView1);
        search_btn = (Button)findViewById(R.id.search_company_btn1);

        // The footer is inflated once and added before any adapter is set; its progress bar and
        // text report the paging state.
        View view = View.inflate(getApplicationContext(),
                R.layout.foot_view, null);
        pb_foot_loading = (ProgressBar) view
                .findViewById(R.id.pb_foot_loading);
        tv_foot_loading = (TextView) view
                .findViewById(R.id.tv_foot_loading);
        search_listView.addFooterView(view);
    }

    /**
     * Requests the next page of units of type 0 and appends it to CompanyInfo.
     */
    private void getData() {
        // Set before the request so that the scroll listener ignores further idle events until a
        // response clears it.
        loading = true;
        String type = "0";
        search_edittext.getText().toString().trim();
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", type);
        // The next page follows from how many rows are held. Size 0 gives page 1 and 40 gives page
        // 3; a partial 45 also gives 3 (45 / 20 = 2, plus 1), so that page is requested again.
        pageIndex = (CompanyInfo.size() / pageSize) + 1;
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", pageSize+"");
        Log.i("Search_page",""+pageIndex);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.findUnits, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                pb_foot_loading.setVisibility(View.GONE);
                tv_foot_loading.setText("加载数据失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("Search_SSSSconshigon", result);
                Log.i("FindConshigong", "连接成功");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        UnitsByTypeInfo info = gson.fromJson(result, UnitsByTypeInfo.class); // 解析json
                        totalPage = info.getMsg().getTotalPage();
                        // Rows are appended only while the requested page is within totalPage;
                        // past it, the footer shows the end message.
                        if (pageIndex <= totalPage) {
                            CompanyInfo.addAll(info.getMsg().getUnits());
                            adapter.notifyDataSetChanged();

                        } else {
                            pb_foot_loading.setVisibility(View.GONE);
                            tv_foot_loading.setText("没有更多数据了");
                        }
                        //如果解析获得的集合的长度小于设定返回的长度（满页），则停止加载
                        if (info.getMsg().getUnits().size() < pageSize) {
                            pb_foot_loading.setVisibility(View.GONE);
                            tv_foot_loading.setText("没有更多数据了");
                        }
                        // loading is cleared here, in the non-200 branch and on a JSON error, so
                        // that the next idle scroll can request again.
                        loading = false;
                    }else {
                        Toast.makeText(getApplicationContext(), msg.toString(), Toast.LENGTH_LONG).show();
                        loading = false;
                        pb_foot_loading.setVisibility(View.GONE);
                        tv_foot_loading.setText("没有更多数据了");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loading = false;
                }
            }
        });
    }
}
