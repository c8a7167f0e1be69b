/*
 * Runs an announcement search from filter values passed in by the launching screen and shows the
 * matching announcements in a pull-to-refresh, load-more list. The filters are read once from the
 * intent, then getDatas turns them plus the current page number into a GET request with the stored
 * token as the Authorization header. The response callback either replaces the list (page 1) or
 * appends to it (later pages) and updates the list's refresh and load-more state. pageIndex is the
 * state the callbacks share: refresh and reload reset it to 1, load-more raises it, and failed
 * later pages lower it again. Tapping a row opens the detail screen with that announcement's id.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.AnnounceListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceSearchDataActivity extends BaseActivity implements XListView.IXListViewListener {

    private ImageView iv_back;
    private XListView xListView;
    private AnnounceAdapter announceAdapter;

    /**
     * Search filters, each copied from the intent extra of the same key; any that are null or
     * empty are left out of the query.
     */
    private String title;
    private String content;
    private String mime_name;
    private String status;
    private String create_start;
    private String create_end;
    private String valid_period_start;
    private String valid_period_end;
    private String valid_period_type;
    private String project_group_id;
    private String unit_id;
    /**
     * One-based page currently requested; totalPage comes from the last successful response and
     * decides when load-more is turned off.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int totalPage = 0;
    /**
     * Backing list for the adapter: replaced by the first page's results and appended to by each
     * later page.
     */
    private List<AnnounceListBean.AnnounceBean> announceBeanList = new ArrayList<AnnounceListBean.AnnounceBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_announce_search_data, R.id.rl_top, R.id.xlv_base);

        // Order matters: the filters must be read before getDatas builds the query, and the views
        // must be found before listeners are attached to them.
        fetchIntent();
        bindViews();
        bindListener();
        getDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        mime_name = intent.getStringExtra("mime_name");
        status = intent.getStringExtra("status");
        create_start = intent.getStringExtra("create_start");
        create_end = intent.getStringExtra("create_end");
        valid_period_start = intent.getStringExtra("valid_period_start");
        valid_period_end = intent.getStringExtra("valid_period_end");
        valid_period_type = intent.getStringExtra("valid_period_type");
        project_group_id = intent.getStringExtra("project_group_id");
        unit_id = intent.getStringExtra("unit_id");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        xListView = (XListView) findViewById(R.id.xlv_base);
    }

    private void bindListener() {
        iv_back.setOnClickListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is ignored and row n maps to list index n-1; for example, tapping position
                // 3 opens announceBeanList.get(2).
                if(position >= 1){
                    Intent intent = new Intent(context, KinTaiAnnounceDetailActivity.class);
                    intent.putExtra("jt_announcement_id", announceBeanList.get(position-1).jt_announcement_id);
                    startActivity(intent);
                }
            }
        });
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // A reload after an error always starts again from the first page.
        pageIndex = 1;
        getDatas();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Load-more is switched back on because reaching the last page switches it off in
        // onSuccess.
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; each failure branch for pages above 1 steps it
        // back, so the next pull retries the same page.
        pageIndex++;
        getDatas();
    }

    private void getDatas() {
        // Only a first-page request shows the full-screen loading state; later pages rely on the
        // list footer.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Sends the saved token, or null if none was stored, as the Authorization header.
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        if (!TextUtils.isEmpty(title)) {
            params.addQueryStringParameter("title", title);
        }
        if (!TextUtils.isEmpty(content)) {
            params.addQueryStringParameter("content", content);
        }
        if (!TextUtils.isEmpty(mime_name)) {
            params.addQueryStringParameter("mime_name", mime_name);
        }
        if (!TextUtils.isEmpty(create_start)) {
            params.addQueryStringParameter("create_start", create_start);
        }
        if (!TextUtils.isEmpty(create_end)) {
            params.addQueryStringParameter("create_end", create_end);
        }
        if (!TextUtils.isEmpty(status)) {
            params.addQueryStringParameter("status", status);
        }
        if (!TextUtils.isEmpty(valid_period_type)) {
            params.addQueryStringParameter("valid_period_type", valid_period_type);
        }
        if (!TextUtils.isEmpty(valid_period_start)) {
            params.addQueryStringParameter("valid_period_start", valid_period_start);
        }
        if (!TextUtils.isEmpty(valid_period_end)) {
            params.addQueryStringParameter("valid_period_end", valid_period_end);
        }

        // unit_id adds condition 0 and project_group_id adds condition 1, so the server is told
        // which of the two ids is the scope.
        if(!TextUtils.isEmpty(unit_id)){
            params.addQueryStringParameter("unit_id", unit_id);
            params.addQueryStringParameter("condition", "0");
        }
        if(!TextUtils.isEmpty(project_group_id)){
            params.addQueryStringParameter("project_group_id", project_group_id);
            params.addQueryStringParameter("condition", "1");
        }

        // Snapshot of the page this request is for, compared in the callbacks to spot answers that
        // arrive after the user has refreshed or loaded more.
        final int requestPage = pageIndex;
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getAnnouncements, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Stale answer: for example, a page 2 request still in flight when a refresh
                // resets pageIndex to 1 is dropped here rather than touching the new list.
                if (requestPage != pageIndex) {
                    return;
                }
                if (pageIndex == 1) {
                    loadNonet();
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
                    // A failed later page undoes the increment from onLoadMore; for example, a
                    // failed page 3 leaves pageIndex at 2 so the next load-more asks for 3 again.
                    pageIndex--;
                    Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
                    xListView.stopLoadMore();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (requestPage != pageIndex) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The body carries a numeric errcode as text and a msg field; on 200 msg holds
                    // the JSON page data, otherwise it holds the error text shown in the toast
                    // below.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(errcode) == 200) {
                        //获取数据成功
                        Gson gson = new Gson();
                        AnnounceListBean announceListBean = gson.fromJson(msg, AnnounceListBean.class);
                        // totalPage is refreshed from each response, so the last-page check below
                        // always uses the server's latest count.
                        totalPage = announceListBean.totalPage;
                        if (pageIndex == 1) {
                            // An empty first page switches to the no-data view and leaves the
                            // previous adapter in place.
                            if (announceListBean.announcements != null && announceListBean.announcements.size() > 0) {
                                //显示数据
                                announceBeanList = announceListBean.announcements;
                                announceAdapter = new AnnounceAdapter();
                                xListView.setAdapter(announceAdapter);
                                loadSuccess();
                                xListView.stopRefresh();
                            } else {
                                loadNoData();
                            }
                        } else {
                            //加载更多
                            announceBeanList.addAll(announceListBean.announcements);
                            announceAdapter.notifyDataSetChanged();
                        }
                        xListView.stopLoadMore();
                        // Once the loaded page reaches totalPage, load-more is closed; for
                        // example, with totalPage 3 it closes after page 3 (or at once if the
                        // server reports 0 or 1 pages).
                        if (pageIndex >= totalPage) {
                            xListView.setPullLoadFinish();
                            xListView.setPullLoadEnable(false);
                        }
                    } else {
                        // A non-200 code on page 1 shows the no-network view; on a later page the
                        // step back and the server message toast mirror onFailure.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            pageIndex--;
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            xListView.stopLoadMore();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON, or lacks errcode or msg, is handled like a
                    // network failure for the same page.
                    if (pageIndex == 1) {
                        loadNonet();
                    } else {
                        pageIndex--;
                        Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
                        xListView.stopLoadMore();
                    }
                }
            }
        });
    }

    class AnnounceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return announceBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return announceBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                // A new row is inflated only when there is no recycled view; its child views are
                // cached in a ViewHolder tag so reused rows skip the lookups.
                convertView = View.inflate(context, R.layout.item_announce, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            AnnounceListBean.AnnounceBean announceBean = announceBeanList.get(position);
            viewHolder.tv_title.setText(announceBean.title);
            // An empty insert_time leaves just the label, so a recycled row never keeps the
            // previous row's time.
            if(!TextUtils.isEmpty(announceBean.insert_time)){
                viewHolder.tv_time.setText("创建时间：" + TimeTools.parseTime(announceBean.insert_time, TimeTools.ZI_YMD));
            }else{
                viewHolder.tv_time.setText("创建时间：");
            }
            // Only announcements whose valid_period_type is "2" with a non-empty end can be shown
            // as expired; all others get the normal icon.
            if("2".equals(announceBean.valid_period_type)){
                if(!TextUtils.isEmpty(announceBean.valid_period_end)){
                    // Takes the first 10 digits of the 13-digit millisecond clock, which is the
                    // current time in whole seconds, and compares it with valid_period_end as a
                    // number of seconds; a later current time shows the overdue icon.
                    String time = ("" + System.currentTimeMillis()).substring(0, 10);
                    if(Long.parseLong(time) > Long.parseLong(announceBean.valid_period_end)){
                        //逾期
                        viewHolder.iv_icon.setImageResource(R.drawable.out_of_date);
                    }else{
                        viewHolder.iv_icon.setImageResource(R.drawable.right);
                    }
                }else{
                    viewHolder.iv_icon.setImageResource(R.drawable.right);
                }
            }else{
                viewHolder.iv_icon.setImageResource(R.drawable.right);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_title, tv_time;
            ImageView iv_icon;
        }
    }
}
