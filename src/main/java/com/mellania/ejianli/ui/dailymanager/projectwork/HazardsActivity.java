/*
 * Shows a paged, pull-to-refresh list of hazard sources for the project group saved in shared
 * preferences, fetched by a GET request that carries the saved token as its Authorization header.
 * onRefresh and onReloadClick set pageIndex to 1 and onLoadMore raises it before each getData
 * call. The response callback replaces the list on page 1 or appends to it on later pages. When a
 * later page fails, the callback steps pageIndex back so the next load-more asks for the same page
 * again. The list, adapter and paging counters are shared by the request callback, the list
 * listeners and the row click handler.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 危险源
 */
public class HazardsActivity extends BaseActivity implements
        XListView.IXListViewListener {
    /**
     * Created only when a page-1 response holds at least one source; later pages call
     * notifyDataSetChanged on it, so a page-1 load with data must succeed before any later page
     * does.
     */
    private HazardAdapter hazardAdapter;

    class HazardAdapter extends BaseListAdapter<HazardBean.SourceBean> {

        public HazardAdapter(Context context, List<HazardBean.SourceBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView,
                                ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_hazard, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            HazardBean.SourceBean sourceBean = list.get(position);
            if (!TextUtils.isEmpty(sourceBean.create_time)) {
                // Keeps only the first ten characters of create_time before formatting, so any
                // non-empty value must be at least ten characters long or substring throws.
                viewHolder.tv_time.setText(TimeTools.parseTimeYMDHM(sourceBean.create_time.substring(0, 10)));
            } else {
                // Clears the text so a recycled row view does not keep the time of the row it
                // showed before.
                viewHolder.tv_time.setText("");
            }
            viewHolder.tv_content.setText(sourceBean.hs_content);
            return convertView;
        }

        class ViewHolder {
            TextView tv_time;
            TextView tv_content;
        }
    }

    private ImageView iv_back;
    private XListView xListView;
    private String project_group_id;
    private String token;
    /**
     * On page 1 this field is swapped for the parsed list, and that same object is handed to the
     * adapter, so later addAll calls show up in both the adapter and the row click handler.
     */
    private List<HazardBean.SourceBean> sourceList = new ArrayList<HazardBean.SourceBean>();
    /**
     * One-based page number sent with each request; totalPage is taken from the latest successful
     * response and compared with it to decide whether load-more stays on.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int totalPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_hazards, R.id.rl_top, R.id.xlv_base);
        // Must run before getData, because the request uses the token and project_group_id it
        // loads.
        fetchIntent();
        bindViews();
        setListener();
        getData();

    }

    private void fetchIntent() {
        // Reads from shared preferences rather than the intent; a missing value becomes an empty
        // string and is sent as is.
        project_group_id = SpUtils.getInstance(context).getString(
                "project_group_id", "");
        token = SpUtils.getInstance(context).getString("token", "");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        xListView = (XListView) findViewById(R.id.xlv_base);

    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // List positions are one ahead of sourceList indexes, so position 0 is ignored and
                // position n opens sourceList item n-1; for example, position 3 opens index 2.
                if (position >= 1) {
                    HazardBean.SourceBean sourceBean = sourceList.get(position - 1);
                    Intent intent = new Intent(context, HazardDetailActivity.class);
                    intent.putExtra("create_time", sourceBean.create_time);
                    intent.putExtra("hs_content", sourceBean.hs_content);
                    startActivity(intent);
                }
            }
        });
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        // Starts enabled; every successful response sets it again from pageIndex and totalPage.
        xListView.setPullLoadEnable(true);

    }

    private void getData() {
        String url = ConstantUtils.getHazardSources;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id",
                project_group_id);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // Load-more requests skip loadStart, so only a first-page load changes the screen's load
        // state and the current rows stay visible while more are fetched.
        if(pageIndex == 1){
            loadStart();
        }
        httpUtils.send(HttpRequest.HttpMethod.GET,
                url, params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            // getString throws JSONException when either key is missing, which the
                            // catch below handles. On success msg holds the payload as a JSON
                            // string; otherwise it holds text that can be shown to the user.
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("getHazardSources",responseInfo.result);

                            if (Integer.parseInt(errcode) == 200) {
                                HazardBean hazardBean = JsonUtils.ToGson(msg, HazardBean.class);
                                totalPage = Integer.parseInt(hazardBean.totalPage);

                                if (pageIndex==1) {
                                    // A first page with no sources shows the no-data state and
                                    // leaves the adapter unset.
                                    if (hazardBean.sources!=null&&hazardBean.sources.size()>0) {
                                        sourceList=  hazardBean.sources;
                                        hazardAdapter =  new HazardAdapter(context,sourceList);
                                        xListView.setAdapter(hazardAdapter);
                                        loadSuccess();
                                        xListView.stopRefresh();
                                    } else {
                                        loadNoData();
                                    }
                                }else {
                                    if (hazardBean.sources != null) {
                                        sourceList.addAll(hazardBean.sources);
                                    }
                                    hazardAdapter.notifyDataSetChanged();
                                }
                                xListView.stopLoadMore();

                                // For example, with totalPage 3, page 2 keeps load-more on and
                                // page 3 turns it off. A response with totalPage 0 on page 1 also
                                // turns it off.
                                if (pageIndex >= totalPage) {
                                    xListView.setPullLoadFinish();
                                    xListView.setPullLoadEnable(false);
                                } else {
                                    xListView.setPullLoadEnable(true);
                                }
                            }else {
                                // Code 7004 is compared as a string and shows the no-data state on
                                // any page.
                                if ("7004".equals(errcode)) {
                                    Toast.makeText(context, "该项目没有配置危险源信息",
                                            Toast.LENGTH_SHORT).show();
                                    loadNoData();
                                }else {

                                if (pageIndex==1) {
                                    loadNonet();
                                } else {
                                    // Undoes the increment from onLoadMore, so the next load-more
                                    // asks for the same page; for example, a failed page 3 sets
                                    // pageIndex back to 2 and the retry requests 3.
                                    pageIndex--;
                                    Toast.makeText(context, msg,
                                            Toast.LENGTH_SHORT).show();
                                    xListView.stopLoadMore();
                                }

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response is handled like a failed request: the
                            // no-network state on page 1, or a page rollback on later pages.
                            if (pageIndex==1) {
                                loadNonet();
                                xListView.stopRefresh();
                            } else {
                                pageIndex--;
                                xListView.stopLoadMore();
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (pageIndex==1) {
                            loadNonet();
                            Toast.makeText(context, "请检查网络是否连接，然后重试",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            pageIndex--;
                            Toast.makeText(context, "加载更多失败",
                                    Toast.LENGTH_SHORT).show();
                            xListView.stopLoadMore();
                        }

                    }
                });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // A reload always starts again from the first page, which replaces the list instead of
        // appending to it.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request is sent; the failure paths in getData lower it again.
        pageIndex++;
        getData();
    }


    /**
     * Filled from the msg JSON through JsonUtils; every paging value is kept as a string, and
     * totalPage is parsed to an int in getData.
     */
    class HazardBean implements Serializable {

        String curPage;
        String totalPage;
        String totalRecorder;
        List<SourceBean> sources;

        class SourceBean implements Serializable {

            String create_time;
            String hazard_source_id;
            String hs_content;

        }
    }
}
