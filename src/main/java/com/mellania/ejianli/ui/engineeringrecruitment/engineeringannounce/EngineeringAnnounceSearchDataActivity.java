/*
 * Runs a filtered, paged search for announcements and shows the results in a pull-to-refresh list.
 * Filter values arrive as intent extras in onCreate, and getDatas sends them with the stored token
 * as query parameters, one page of 20 at a time. Refresh restarts at page 1, and load-more asks
 * for the next page while fewer rows are held than the reported total. Reload clears the list and
 * starts a fresh load. The shared pageIndex is advanced before each request and rolled back on any
 * failure, and responses whose page no longer matches it are dropped. Tapping a row opens one of
 * two screens, chosen by the row's status.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.EngineeringAnnounceBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EngineeringAnnounceSearchDataActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {


    private SuperRecyclerView super_recycler_view;
    private ImageView iv_back;
    /**
     * Last page requested, 1-based once getDatas has run. It is incremented before each request
     * and decremented when that request fails, so a retry asks for the same page again.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * True until the first request is sent, and reload sets it again, so loadStart runs once per
     * fresh load rather than on every refresh or page.
     */
    private boolean isFirst = true;

    /**
     * Rows shown by the adapter. A first-page response replaces this reference with the response's
     * own list, and later pages append to it.
     */
    private List<EngineeringAnnounceBean.AnnounceBean> announcementLists = new ArrayList<>();
    private AnnounceAdapter announceAdapter;
    /**
     * Last successfully parsed response; onMoreAsked reads its totalRecorder to decide whether
     * more pages exist.
     */
    private EngineeringAnnounceBean engineeringAnnounceBean;


    /**
     * Search filters copied from the launching intent. getDatas sends the first six only when they
     * are non-empty.
     */
    private String title;
    private String content;
    private String register_money_start;
    private String register_money_end;
    private String announcement_period_start;
    private String announcement_period_end;
    private String type;//公告类型 1  资审 2. 招标
    private String need_unit_type;
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_engineering_announce_search_data, R.id.rl_top, R.id.super_recycler_view);
        // Filters must be read before getDatas runs at the end of onCreate, and views must be
        // bound before initDatas and setListener use them.
        fetchIntent();
        bindViews();
        initDatas();
        setListener();
        getDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();


        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        register_money_start = intent.getStringExtra("register_money_start");

        register_money_end = intent.getStringExtra("register_money_end");
        announcement_period_start = intent.getStringExtra("announcement_period_start");
        announcement_period_end = intent.getStringExtra("announcement_period_end");
        type = intent.getStringExtra("type");
        need_unit_type = intent.getStringExtra("need_unit_type");
        status = intent.getStringExtra("status");

    }

    private void bindViews() {
        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);

    }

    private void initDatas() {


        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red,
                R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(
                context, 1));
        super_recycler_view.setRefreshListener(this);
        super_recycler_view.setOnMoreListener(this);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Status "1" rows open NewEngineeringAnnounceActivity and every other status opens
                // the detail screen; both receive the row's tender_announcement_id.
                if ("1".equals(announcementLists.get(position).status)) {
                    Intent intent = new Intent(context, NewEngineeringAnnounceActivity.class);
                    intent.putExtra("tender_announcement_id", announcementLists.get(position).tender_announcement_id);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(context, EngineeringAnnounceDetailActivity.class);
                    intent.putExtra("tender_announcement_id", announcementLists.get(position).tender_announcement_id);
                    startActivity(intent);
                }


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }


    @Override
    public void onClick(View v) {
        // Base class handling runs first; the only case handled here is the back button, which
        // finishes the screen.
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
        // Clearing the list and re-arming isFirst makes the next request behave as a fresh load.
        // pageIndex is not reset here, so after a failed first page, which rolls it back to 0,
        // this request asks for page 1 again.
        announcementLists.clear();
        isFirst = true;
        getDatas();
    }

    @Override
    public void onRefresh() {
        // Set to 0 because getDatas increments before sending, so the refresh fetches page 1 and
        // that response replaces the whole list.
        pageIndex = 0;
        getDatas();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Hides the footer progress view right away, whether or not another page is requested.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
        // load the next page only while records remain on the server
        if (announcementLists.size() < engineeringAnnounceBean.totalRecorder) {
            // Example with totalRecorder 45 and pageSize 20: holding 20 rows asks for page 2,
            // holding 40 asks for page 3, and at 45 rows no further request is made.
            getDatas();

        }

    }

    private void getDatas() {
        // Increment first, so the value sent below is the page being requested: 0 becomes 1 on
        // create or refresh, and n becomes n+1 on load-more.
        pageIndex++;
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token saved under "token" goes in the Authorization header of every search request.
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        // Optional filters are added only when non-empty, so an unset field is left out of the
        // query.
        if (!TextUtils.isEmpty(title)) {
            params.addQueryStringParameter("title", "" + title);
        }
        if (!TextUtils.isEmpty(content)) {
            params.addQueryStringParameter("content", content);
        }
        if (!TextUtils.isEmpty(register_money_start)) {
            params.addQueryStringParameter("register_money_start", "" + register_money_start);
        }
        if (!TextUtils.isEmpty(register_money_end)) {
            params.addQueryStringParameter("register_money_end", "" + register_money_end);
        }
        if (!TextUtils.isEmpty(announcement_period_start)) {
            params.addQueryStringParameter("announcement_period_start", "" + announcement_period_start);
        }
        if (!TextUtils.isEmpty(announcement_period_end)) {
            params.addQueryStringParameter("announcement_period_end", "" + announcement_period_end);
        }
        // These three filters, plus the paging values, are added on every request whether or not
        // they are set.
        params.addQueryStringParameter("need_unit_type", "" + need_unit_type);
        params.addQueryStringParameter("type", "" + type);
        params.addQueryStringParameter("status", "" + status);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        // Page number captured for the callbacks. If a refresh or load-more has moved pageIndex
        // before this response arrives, the response is ignored, so a late answer cannot overwrite
        // newer rows or roll back the wrong page.
        final int requestPage = pageIndex;

        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.searchTenAnnLists, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (requestPage != pageIndex) {
                    return;
                }
                // A failed first page switches to the no-network state and shows a toast. A failed
                // later page only shows a toast and keeps the rows already loaded.
                if (pageIndex == 1) {

                    loadNonet();
                    UtilLog.e("tag", s.toString());
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }

                // Roll back so the next refresh, reload or load-more asks for this page again.
                pageIndex--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (requestPage != pageIndex) {
                    return;
                }
                JSONObject jsonObject;
                try {
                    // The response body is a JSON object whose errcode is compared with 200 and
                    // whose msg field carries the payload as a JSON string.
                    jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {

                        Gson gson = new Gson();
                        // msg is parsed a second time, with Gson, into the bean holding the total
                        // count and this page's rows.
                        engineeringAnnounceBean = gson.fromJson(msg, EngineeringAnnounceBean.class);
                        // A total of zero or less shows the no-data state instead of the list, and
                        // pageIndex is left where it was.
                        if (engineeringAnnounceBean.totalRecorder > 0) {
                            loadSuccess();
                            // First page: the old rows are cleared, the list field is pointed at
                            // the new page, and a new adapter is attached, so the view is rebuilt
                            // from scratch.
                            if (pageIndex == 1) {
                                announcementLists.clear();
                                announcementLists = engineeringAnnounceBean.announcementLists;
                                announceAdapter = new AnnounceAdapter();
                                super_recycler_view.setAdapter(announceAdapter);
                                super_recycler_view.setLoadingMore(false);
                            } else {
                                // Later pages append to the list and notify the adapter to redraw
                                // all rows.
                                announcementLists.addAll(engineeringAnnounceBean.announcementLists);
                                announceAdapter.notifyDataSetChanged();
                            }

                        } else {
                            loadNoData();
                        }

                    } else {
                        // A non-200 errcode is handled like a network failure: the no-network
                        // state on page 1, otherwise a toast with the server's msg, and then the
                        // page is rolled back.
                        if (pageIndex == 1) {
                            loadNonet();

                        } else {
                            ToastUtils.shortgmsg(context, "请求失败" + msg);
                        }

                        pageIndex--;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON gets the same handling as a non-200 reply.
                    if (pageIndex == 1) {
                        loadNonet();
                    } else {
                        ToastUtils.shortgmsg(context, "请求失败");
                    }
                    pageIndex--;
                }

            }
        });
    }


    /**
     * Adapter over the outer announcementLists field, which it reads at bind time, so it sees the
     * field's current list.
     */
    class AnnounceAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.item_engineering_announce, null);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            EngineeringAnnounceBean.AnnounceBean announceBean = announcementLists.get(position);
            holder.tv_title.setText(announceBean.title);
            String status = announceBean.status;
            // Statuses "1", "2" and "3" each pick a time label and whether the type tag or the
            // icon is shown.
            switch (status) {
                // Status "1" shows the creation time formatted with TimeTools.BAR_YMD_HM, or the
                // bare label when insert_time is empty, plus the type tag.
                case "1":
                    if (!TextUtils.isEmpty(announceBean.insert_time)) {
                        holder.tv_time.setText("创建时间：" + TimeTools.parseTime(announceBean.insert_time, TimeTools.BAR_YMD_HM));
                    } else {
                        holder.tv_time.setText("创建时间：");
                    }
                    holder.tv_task_type.setVisibility(View.VISIBLE);
                    holder.iv_icon.setVisibility(View.GONE);
                    // Type "1" gets a bg_red tag and type "2" a green #55bb5f tag.
                    if ("1".equals(announceBean.type)) {
                        holder.tv_task_type.setText("资审");
                        holder.tv_task_type.setBackgroundColor(getResources().getColor(R.color.bg_red));
                    } else if ("2".equals(announceBean.type)) {
                        holder.tv_task_type.setText("招标");
                        holder.tv_task_type.setBackgroundColor(Color.parseColor("#55bb5f"));
                    }

                    break;
                // Status "2" shows the announcement period as the validity time, with the same
                // type tag as status "1".
                case "2":
                    if (!TextUtils.isEmpty(announceBean.announcement_period)) {
                        holder.tv_time.setText("有效期：" + TimeTools.parseTime(announceBean.announcement_period, TimeTools.BAR_YMD_HM));
                    } else {
                        holder.tv_time.setText("有效期：");
                    }
                    holder.tv_task_type.setVisibility(View.VISIBLE);
                    holder.iv_icon.setVisibility(View.GONE);
                    if ("1".equals(announceBean.type)) {
                        holder.tv_task_type.setText("资审");
                        holder.tv_task_type.setBackgroundColor(getResources().getColor(R.color.bg_red));
                    } else if ("2".equals(announceBean.type)) {
                        holder.tv_task_type.setText("招标");
                        holder.tv_task_type.setBackgroundColor(Color.parseColor("#55bb5f"));
                    }

                    break;
                // Status "3" shows the validity time but hides the type tag and shows the icon
                // instead.
                case "3":
                    if (!TextUtils.isEmpty(announceBean.announcement_period)) {
                        holder.tv_time.setText("有效期：" + TimeTools.parseTime(announceBean.announcement_period, TimeTools.BAR_YMD_HM));
                    } else {
                        holder.tv_time.setText("有效期：");
                    }
                    holder.tv_task_type.setVisibility(View.GONE);
                    holder.iv_icon.setVisibility(View.VISIBLE);
                    break;
            }

        }

        @Override
        public int getItemCount() {
            return announcementLists.size();
        }

    }


    /**
     * Holds the four row views, looked up once when a row is created, so binding does not search
     * the layout again.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_title;
        public TextView tv_time;
        public TextView tv_task_type;
        public ImageView iv_icon;


        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_task_type = (TextView) itemView.findViewById(R.id.tv_task_type);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

}
