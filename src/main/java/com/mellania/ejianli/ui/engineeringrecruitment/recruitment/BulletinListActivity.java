/*
 * Shows a paged, pull-to-refresh list of announcements filtered by the list_type and status query
 * values, and lets the user pick one to hand back to the calling screen. getDatas fetches one page
 * with the saved token. Its callback either replaces the list and adapter (first page) or appends
 * to the list. The adapter reads announcementLists directly, so that list is shared between the
 * network callback, the row bindings and the confirm button. Resume, refresh and reload restart
 * from page 1, and load-more asks for the page after the one the server last reported.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.EngineeringAnnounceBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce.EngineeringAnnounceDetailActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce.NewEngineeringAnnounceActivity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招投标模块公告列表
 *
 */
public class BulletinListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {


    private SuperRecyclerView super_recycler_view;
    private AnnounceAdapter announceAdapter;
    /**
     * Page number sent on the next request: resume, refresh and reload reset it to 1, and
     * load-more sets it to curPage + 1.
     */
    private int pageIndex = 1;
    /**
     * Rows requested per page; together with totalRecorder it decides when load-more stops asking.
     */
    private int pageSize = 20;
    /**
     * Most recently parsed response, so onMoreAsked reads the totals and page number of the latest
     * page rather than the first one.
     */
    private EngineeringAnnounceBean engineeringAnnounceBean;
    /**
     * Backing list for the adapter: replaced by the server's list on page 1 and extended on later
     * pages. Each item's is_selected flag carries the user's choice.
     */
    private List<EngineeringAnnounceBean.AnnounceBean> announcementLists = new ArrayList<>();
    private String list_type = "1";      //标识公告：1_招投标公告；2_招聘公告

    private String status = "4";   //审核通过的公告
    /**
     * When true, the next getDatas call shows the full-screen loading state once and then clears
     * the flag; onReloadClick sets it again for retries.
     */
    public boolean isFirst = true;

    /**
     * Views must be bound before listeners and list setup, because both use super_recycler_view.
     * The first fetch comes from onResume, which runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_bulletinlist);
        bindViews();
        bindListener();
        initDatas();
    }

    /**
     * Collects every item whose is_selected flag is set. The row handlers set the flag on one item
     * and clear it on all others, so after a tap datas holds one entry. With none, a toast asks
     * for a choice; otherwise the list goes back under "redatas" on the launching intent with
     * RESULT_OK.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        List<EngineeringAnnounceBean.AnnounceBean> datas = new ArrayList<>();
        for (int i = 0; i < announcementLists.size(); i++) {
            if (announcementLists.get(i).is_selected) {
                datas.add(announcementLists.get(i));
            }
        }
        if (datas.size() == 0) {
            ToastUtils.shortgmsg(context, "必须选择公告");
        } else {
            Intent intent = getIntent();
            // datas is an ArrayList, which implements Serializable, so the cast holds and putExtra
            // takes the Serializable overload.
            intent.putExtra("redatas", (Serializable) datas);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void bindViews() {
        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
    }

    private void initDatas() {
        setBaseTitle("关联公告");
        setRight1Text("确定");

        // Layout manager, refresh colours, divider and both listeners are set here; the adapter is
        // attached only once the first page has arrived.
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red,
                R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));
        // This activity handles swipe-down in onRefresh and end-of-list paging in onMoreAsked.
        super_recycler_view.setRefreshListener(this);
        super_recycler_view.setOnMoreListener(this);

    }


    private void bindListener() {

//		列表的点击事件
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(
                context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen reloads page 1, so changes made in the editor or detail
        // screen opened from a row are fetched again. Page 1 replaces both the list and the
        // adapter.
        pageIndex = 1;
        getDatas();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Drops the old items and re-arms isFirst so the retry shows the loading state again.
        announcementLists.clear();
        isFirst = true;
        getDatas();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getDatas();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The library's more-progress view is hidden at once. Another page is asked for only while
        // fewer items are held than totalRecorder: with 20 of 45 held and curPage 1, page 2 is
        // requested; at 45 of 45 nothing is requested.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
        if (announcementLists.size() < engineeringAnnounceBean.totalRecorder) {
            pageIndex = engineeringAnnounceBean.curPage + 1;
            getDatas();
        }

    }


    /*
    获取列表数据
     */
    private void getDatas() {
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        // Freezes the page this request is for, so the success handler chooses between replacing
        // and appending by the page actually asked for, even if pageIndex changes while the
        // request is running.
        final int requestPage = pageIndex;
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The saved token, or an empty string if none, goes into the Authorization header. The
        // four filters and paging values are sent as query parameters on a GET to getTenAnnLists.
        String token = SpUtils.getInstance(context.getApplicationContext())
                .get("token", "");
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("list_type", "" + list_type);
        params.addQueryStringParameter("status", "" + status);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTenAnnLists, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        // A failure on the first page shows the no-network state with its retry
                        // and a toast; on later pages only a toast appears, so the loaded rows
                        // stay.
                        if (pageIndex == 1) {
                            loadNonet();
                            UtilLog.e("tag", errorMsg.toString());
                            Toast.makeText(context,
                                    "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                        }

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // The body is a JSON object. Its errcode string is parsed as an
                            // integer and compared with 200, and on success its msg string is
                            // itself JSON that Gson maps into EngineeringAnnounceBean.
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", responseInfo.result);
                            if (Integer.parseInt(errcode) == 200) {
                                Gson gson = new Gson();
                                engineeringAnnounceBean = gson.fromJson(msg, EngineeringAnnounceBean.class);
                                // A positive totalRecorder counts as data; zero shows the empty
                                // state instead of the list.
                                if (engineeringAnnounceBean.totalRecorder > 0) {
                                    loadSuccess();
                                    // Page 1 takes the server's list as the backing list, attaches
                                    // a fresh adapter and calls setLoadingMore(false) so the view
                                    // can ask for more again. Later pages append and redraw the
                                    // existing adapter.
                                    if (requestPage == 1) {
                                        announcementLists.clear();
                                        announcementLists = engineeringAnnounceBean.announcementLists;
                                        announceAdapter = new AnnounceAdapter();
                                        super_recycler_view.setAdapter(announceAdapter);
                                        super_recycler_view.setLoadingMore(false);
                                    } else {
                                        announcementLists.addAll(engineeringAnnounceBean.announcementLists);
                                        announceAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    loadNoData();
                                }

                            } else {
                                // A non-200 errcode shows the no-network state on the first page
                                // and a toast with the server's msg on later pages.
                                if (pageIndex == 1) {
                                    loadNonet();
                                } else {
                                    ToastUtils.shortgmsg(context, "请求失败" + msg);
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is printed; on the first page the
                            // no-network state is shown so the user can retry.
                            e.printStackTrace();
                            if (requestPage == 1) {
                                loadNonet();
                            }
                        }
                    }
                });
    }


    /*
    列表数据适配器
     */
    class AnnounceAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so it is created independently of the
            // RecyclerView it will be placed in.
            View view = View.inflate(context, R.layout.item_bulletin_list, null);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder viewHolder, final int position) {
            // What the row shows depends on status. Drafts show their creation time, statuses 2
            // and 3 show the validity period, and any other status leaves the time, type label and
            // icon as the recycled holder last had them.
            final EngineeringAnnounceBean.AnnounceBean announceBean = announcementLists.get(position);
            viewHolder.tv_title.setText(announceBean.title);
            //1_草稿;2_待审核;3_待定稿;4_审核通过;5_审核不通过
            String status = announceBean.status;
            switch (status) {
                case "1":       //草稿
                    if (!TextUtils.isEmpty(announceBean.insert_time)) {
                        viewHolder.tv_time.setText("创建时间：" + TimeTools.parseTime(announceBean.insert_time, TimeTools.BAR_YMD_HM));
                    } else {
                        viewHolder.tv_time.setText("创建时间：");
                    }
                    // For statuses 1 and 2 the type label is shown and the icon hidden. Type "1"
                    // gets a red 资审 label and type "2" a green 招标 label; any other type keeps the
                    // label's previous text and colour.
                    viewHolder.tv_task_type.setVisibility(View.VISIBLE);
                    viewHolder.iv_icon.setVisibility(View.GONE);
                    //招投标类型：1_资审；2_投标；
                    if ("1".equals(announceBean.type)) {
                        viewHolder.tv_task_type.setText("资审");
                        viewHolder.tv_task_type.setBackgroundColor(getResources().getColor(R.color.bg_red));
                    } else if ("2".equals(announceBean.type)) {
                        viewHolder.tv_task_type.setText("招标");
                        viewHolder.tv_task_type.setBackgroundColor(Color.parseColor("#55bb5f"));
                    }
                    break;
                case "2":           //待审核
                    if (!TextUtils.isEmpty(announceBean.announcement_period)) {
                        viewHolder.tv_time.setText("有效期：" + TimeTools.parseTime(announceBean.announcement_period, TimeTools.BAR_YMD_HM));
                    } else {
                        viewHolder.tv_time.setText("有效期：");
                    }
                    viewHolder.tv_task_type.setVisibility(View.VISIBLE);
                    viewHolder.iv_icon.setVisibility(View.GONE);
                    //招投标类型：1_资审；2_投标；
                    if ("1".equals(announceBean.type)) {
                        viewHolder.tv_task_type.setText("资审");
                        viewHolder.tv_task_type.setBackgroundColor(getResources().getColor(R.color.bg_red));
                    } else if ("2".equals(announceBean.type)) {
                        viewHolder.tv_task_type.setText("招标");
                        viewHolder.tv_task_type.setBackgroundColor(Color.parseColor("#55bb5f"));
                    }
                    break;
                case "3":           //待定稿
                    if (!TextUtils.isEmpty(announceBean.announcement_period)) {
                        viewHolder.tv_time.setText("有效期：" + TimeTools.parseTime(announceBean.announcement_period, TimeTools.BAR_YMD_HM));
                    } else {
                        viewHolder.tv_time.setText("有效期：");
                    }
                    // Status 3 swaps the type label for the icon and sets no label text.
                    viewHolder.tv_task_type.setVisibility(View.GONE);
                    viewHolder.iv_icon.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            // The check icon's selected state mirrors the item's flag, so redrawing the list is
            // enough to move the check mark.
            if (announceBean.is_selected) {
                viewHolder.iv_selected.setSelected(true);
            } else {
                viewHolder.iv_selected.setSelected(false);
            }
            // Tapping the content area or the check icon sets the flag on this row and clears it
            // on every other row, then redraws the whole list. After any tap exactly one item is
            // selected.
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < announcementLists.size(); i++) {
                        if (i == position){
                            announcementLists.get(i).is_selected = true;
                        }else{
                            announcementLists.get(i).is_selected = false;
                        }
                    }
                    announceAdapter.notifyDataSetChanged();
                }
            });
            viewHolder.iv_selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < announcementLists.size(); i++) {
                        if (i == position){
                            announcementLists.get(i).is_selected = true;
                        }else{
                            announcementLists.get(i).is_selected = false;
                        }
                    }
                    announceAdapter.notifyDataSetChanged();
                }
            });
            viewHolder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //草稿进入编辑界面，其余进入详情界面
                    if ("1".equals(announcementLists.get(position).status)) {
                        // Both targets get the announcement's tender_announcement_id under the
                        // same key. This screen stays open, so coming back runs onResume and
                        // reloads page 1.
                        Intent intent = new Intent(context, NewEngineeringAnnounceActivity.class);
                        intent.putExtra("tender_announcement_id", announcementLists.get(position).tender_announcement_id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, EngineeringAnnounceDetailActivity.class);
                        intent.putExtra("tender_announcement_id", announcementLists.get(position).tender_announcement_id);
                        startActivity(intent);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return announcementLists.size();
        }
    }

    /**
     * Caches the row's views, looked up once when the holder is created and reused on every bind.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_title;
        public TextView tv_time;
        public TextView tv_task_type;
        public ImageView iv_icon;
        public ImageView iv_selected;
        public LinearLayout ll_detail;
        public LinearLayout ll_content;


        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_task_type = (TextView) itemView.findViewById(R.id.tv_task_type);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
            ll_detail = (LinearLayout) itemView.findViewById(R.id.ll_detail);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);

        }
    }
}
