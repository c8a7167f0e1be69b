/*
 * Shows a paged, load-more list of project groups from the server and hands the tapped one back to
 * the caller as the activity result. getDatas sends a GET with the saved token, status=1,
 * pageIndex and pageSize. The first page replaces the list and builds the adapter, while later
 * pages append to the same list and notify the adapter. onLoadMore raises pageIndex before each
 * request, and every failure path lowers it again so the same page is asked for next time.
 * Pull-to-refresh is off, and onReloadClick starts over from page 1.
 */
package com.mellania.ejianli.ui.leader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.InProjectInfo;
import com.mellania.ejianli.bean.InProjectMsg;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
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

public class JiafangLeaderProjectSelectListActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView xlv;
    private MyAdapter adapter;

    /**
     * The page number is 1-based and is shared by getDatas, its callback, onLoadMore and
     * onReloadClick.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set from each successful response and compared with pageIndex to stop further loading.
     */
    private int totalPage = 0;
    /**
     * This list object is the one handed to the adapter, so appending to it updates the rows
     * shown.
     */
    private List<InProjectGroups> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews has to run before initDatas, which configures xlv, and getDatas runs last so
        // the listener is already attached.
        setViewTitleAndLoad(R.layout.base_xlistview);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }

    private void fetchIntent() {
        getIntent();

    }

    private void bindViews() {
        xlv = (XListView) findViewById(R.id.xlv_base);
    }

    private void initDatas() {
        setBaseTitle("项目列表");
        xlv.setPullRefreshEnable(false);
        xlv.setPullLoadEnable(true);
        xlv.setXListViewListener(this);

    }

    private void bindListeners() {
    }

    private void getDatas() {
        String token = SpUtils.getInstance(context).get("token",
                null);
        // Only the first page shows the full-screen loading state. Later pages rely on the list
        // footer.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("status", "1");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        UtilLog.e("im", "fhys----getData");
        httpUtils.send(HttpRequest.HttpMethod.GET,
                ConstantUtils.inProjectUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    // 网络请求失败
                    public void onFailure(HttpException arg0, String msg) {
                        // Both indicators are stopped on every outcome so the footer never stays
                        // spinning.
                        xlv.stopLoadMore();
                        xlv.stopRefresh();
                        if (pageIndex == 1) {
                            loadNonet();
                            ToastUtils.shortgmsg(context,
                                    getString(R.string.net_error));
                        } else {
                            // Rolls the page back, so if page 3 fails pageIndex returns to 2 and
                            // the next load-more asks for page 3 again.
                            pageIndex--;
                            ToastUtils.shortgmsg(context, "加载更多失败");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        xlv.stopLoadMore();
                        xlv.stopRefresh();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            // A missing errcode or msg throws JSONException and is handled by the
                            // catch below like a failed page.
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", msg);
                            if (errcode.equals("200")) {
                                String result = arg0.result;
                                Gson gson = new Gson();
                                // After the errcode check succeeds, Gson parses the whole body
                                // again into typed beans.
                                InProjectInfo porjectInfo = gson.fromJson(
                                        result, InProjectInfo.class);
                                InProjectMsg projectMsg = porjectInfo.getMsg();
                                totalPage = projectMsg.totalPage;
                                if (pageIndex == 1) {
                                    // Page 1 replaces the list reference with the response's
                                    // groups. When that is null or empty, no adapter is built and
                                    // the no-data state is shown.
                                    list = projectMsg.groups;
                                    if (list != null && list.size() > 0) {
                                        loadSuccess();
                                        adapter = new MyAdapter(context,
                                                list);
                                        xlv.setAdapter(adapter);
                                    } else {
                                        loadNoData();
                                    }

                                } else {
                                    list.addAll(projectMsg.groups);
                                    adapter.notifyDataSetChanged();
                                }
                                // For example, with totalPage 3, after page 3 loads the footer is
                                // marked finished and load-more is turned off. A totalPage of 0
                                // turns it off after page 1.
                                if (pageIndex >= totalPage) {
                                    xlv.setPullLoadFinish();
                                    xlv.setPullLoadEnable(false);
                                }
                            } else {
                                if (pageIndex == 1) {
                                    loadNonet();
                                } else {
                                    pageIndex--;
                                    ToastUtils.shortgmsg(context, msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pageIndex == 1) {
                                loadNonet();
                            } else {
                                pageIndex--;
                                ToastUtils.shortgmsg(context, "加载更多失败");
                            }
                        }
                    }
                });

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        pageIndex = 1;
        // Load-more is enabled again because an earlier last page may have switched it off.
        xlv.setPullLoadEnable(true);
        getDatas();
    }

    /**
     * Left empty because pull-to-refresh is disabled in initDatas.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getDatas();
    }

    /**
     * The instance initializer sets one placeholder drawable for both the loading state and a
     * failed load of each row's image.
     */
    private class MyAdapter extends BaseListAdapter<InProjectGroups> {
        private BitmapUtils bitmapUtils;
        {
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils
                    .configDefaultLoadFailedImage(R.drawable.project_details_top);
            bitmapUtils
                    .configDefaultLoadingImage(R.drawable.project_details_top);
        }

        public MyAdapter(Context context, List<InProjectGroups> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row inflates the layout and caches its views in a
            // ViewHolder stored as the tag, and a reused row takes its holder from that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_leader_project_list, null);

                holder.tv_unit_name = (TextView) convertView
                        .findViewById(R.id.tv_unit_name);
                holder.iv_icon = (ImageView) convertView
                        .findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            final InProjectGroups project = list.get(position);
            // Visibility is set on both branches because a recycled row may still carry the state
            // of the previous item.
            if (!StringUtil.isNullOrEmpty(project.img1)) {
                holder.iv_icon.setVisibility(View.VISIBLE);
                bitmapUtils.display(holder.iv_icon, project.img1);
            } else {
                holder.iv_icon.setVisibility(View.GONE);
            }
            holder.tv_name.setText(project.name);
            holder.tv_unit_name.setText(project.unit_name);
            // start_time is joined with "" to make a string and then formatted by
            // TimeTools.parseTimeYmd.
            holder.tv_time.setText("开始时间:"
                    + TimeTools.parseTimeYmd(project.start_time + ""));
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The caller reads the chosen group from the "currentProject" extra, and
                    // finish returns that result to it.
                    intent.putExtra("currentProject", project);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }

    }

    static class ViewHolder {
        private TextView tv_unit_name;
        private ImageView iv_icon;
        private TextView tv_name;
        private TextView tv_time;

    }

    private class PolicyNewResult implements Serializable {
        public List<PolicyNew> policyLists;// 列表信息
        public int totalPage;// 总页数
        public int curPage;// 当前页数
        public int totalRecorder;// 总记录数

        class PolicyNew implements Serializable {
            public String policy_news_id;// 政策新闻id
            public String title;// 标题
            public String img;// 图片
            public String detailsUrl;// 地址
            public String view_num;// 浏览量
            public int has_img;// 是否有图片
            public String insert_time;// 插入时间
            public int kind;// 分类
        }
    }


}
