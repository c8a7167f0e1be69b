/*
 * Shows one paged list of announcements, filtered by list_type and status and fetched from
 * ConstantUtils.getTenAnnLists. pageIndex is the shared page cursor. onResume and onRefresh reset
 * it to 0, and getDatas increments it before each request, so after a reset the request is for
 * page 1; the error paths decrement it again. A successful page-1 response replaces the list and
 * installs a new AnnounceAdapter, while later pages are appended and the existing adapter is
 * notified. Tapping a row opens the editor when its status is "1" and the detail screen otherwise,
 * passing the row's tender_announcement_id.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import com.mellania.ejianli.fragment.BaseFragment;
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

@SuppressLint("ValidFragment")
public class EngineeringAnnounceChildFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
    private SuperRecyclerView super_recycler_view;

    View view;


    /**
     * The last parsed response. onMoreAsked reads its totalRecorder to decide whether more pages
     * exist.
     */
    private EngineeringAnnounceBean engineeringAnnounceBean;

    /**
     * pageIndex holds the last page number requested, and pageSize is the fixed row count asked
     * for per request.
     */
    private int pageIndex = 1, pageSize = 20;

    /**
     * The rows shown by the adapter. After a page-1 success it refers to the response's own list,
     * and later pages are appended to it.
     */
    private List<EngineeringAnnounceBean.AnnounceBean> announcementLists = new ArrayList<>();

    private AnnounceAdapter announceAdapter;

    private String user_id;


    private String status;//4 全部，1 编辑中，2 有效，3 已失效
    private String list_type;

    /**
     * The parent fragment supplies list_type and status, and both are sent unchanged as query
     * parameters on every request.
     */
    public EngineeringAnnounceChildFragment(String list_type, String status) {
        this.list_type = list_type;
        this.status = status;
    }

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_process_children, 0, R.id.super_recycler_view);
        bindViews();
        bindListener();
        // Must follow bindViews, because it configures super_recycler_view.
        initDatas();

        return view;
    }

    private void bindViews() {
        super_recycler_view = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);
    }

    private void initDatas() {
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(
                context, 1));
        super_recycler_view.setRefreshListener(this);
        super_recycler_view.setOnMoreListener(this);
    }

    private void bindListener() {
        user_id = SpUtils.getInstance(context).getString("user_id", "");
        // The tap position indexes announcementLists directly, so it relies on the adapter showing
        // that same list in the same order.
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Rows with status "1" open NewEngineeringAnnounceActivity with their id. Every
                // other status opens EngineeringAnnounceDetailActivity.
                if ("1".equals(announcementLists.get(position).status)) {
                    //编辑中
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
    public void onResume() {
        super.onResume();

        // Set to 0 so that the increment in getDatas requests page 1. The list therefore reloads
        // each time the fragment resumes.
        pageIndex = 0;
        getDatas();

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Empties the rows and sets isFirst so that getDatas shows the loading state again.
        // pageIndex is not reset here, so the request continues from the current page counter.
        announcementLists.clear();
        isFirst = true;
        getDatas();
    }

    @Override
    public void onRefresh() {
        // Same reset as onResume: a swipe refresh requests page 1 and goes through the replace
        // branch in onSuccess.
        pageIndex = 0;
        getDatas();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Hides the footer spinner right away. A new page is fetched only while fewer rows are
        // loaded than totalRecorder; for example, with 45 records, 20 loaded rows lead to page 2,
        // 40 lead to page 3, and 45 stop paging.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
        if (announcementLists.size() < engineeringAnnounceBean.totalRecorder) {
            getDatas();
        }
    }


    private void getDatas() {
        // Increments before sending. After a reset to 0 the request carries pageIndex=1; after
        // page 1 has loaded it carries 2.
        pageIndex++;
        // Captured so that onSuccess chooses between replacing and appending by the page this
        // request asked for, even if pageIndex has changed before the response arrives.
        final int requestedPage = pageIndex;
        // Only the first request after creation or a reload switches the fragment to its loading
        // state.
        if (isFirst) {
            loadStart();
            isFirst = false;
        }

        HttpUtils http = new HttpUtils();

        RequestParams params = new RequestParams();
        // The stored token is read with a null default and sent as the Authorization header.
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);

        params.addQueryStringParameter("list_type", "" + list_type);
        params.addQueryStringParameter("status", "" + status);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);

        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTenAnnLists, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // When pageIndex is 1, the whole fragment switches to the no-network state.
                // Otherwise only a toast is shown and the loaded rows stay on screen.
                if (pageIndex == 1) {
                    loadNonet();
                    UtilLog.e("tag", msg.toString());
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
                // Rolls the cursor back so that the next load-more or refresh asks for the same
                // page again.
                pageIndex--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);
                    // Only errcode 200 counts as success. In that case the msg field holds the
                    // JSON payload that Gson turns into the bean.
                    if (Integer.parseInt(errcode) == 200) {

                        Gson gson = new Gson();
                        engineeringAnnounceBean = gson.fromJson(msg, EngineeringAnnounceBean.class);

                        // A totalRecorder of 0 shows the no-data state and leaves the list and
                        // adapter unchanged.
                        if (engineeringAnnounceBean.totalRecorder > 0) {

                            loadSuccess();

                            // For page 1, the list is replaced by the response's list, a fresh
                            // adapter is installed, and the load-more state is cleared.
                            if (requestedPage == 1) {
                                announcementLists.clear();
                                announcementLists = engineeringAnnounceBean.announcementLists;
                                announceAdapter = new AnnounceAdapter();
                                super_recycler_view.setAdapter(announceAdapter);
                                super_recycler_view.setLoadingMore(false);
                            } else {
                                // Later pages are appended, and the adapter created by the page-1
                                // branch is notified to redraw.
                                announcementLists.addAll(engineeringAnnounceBean.announcementLists);
                                announceAdapter.notifyDataSetChanged();
                            }

                        } else {
                            loadNoData();
                        }

                    } else {
                        // A non-200 errcode is handled like a network failure: the no-network
                        // state when pageIndex is 1, a toast with the server message otherwise,
                        // and then the cursor is rolled back.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            ToastUtils.shortgmsg(context, "请求失败" + msg);
                        }
                        pageIndex--;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that cannot be parsed as JSON gets the same handling, with a
                    // generic toast.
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
     * Holds the four row views, looked up once when each row is inflated.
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

    class AnnounceAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public EngineeringAnnounceChildFragment.LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent view group.
            View view = View.inflate(context, R.layout.item_engineering_announce, null);
            LocalViewHolder viewHolder = new LocalViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder viewHolder, int position) {
            EngineeringAnnounceBean.AnnounceBean announceBean = announcementLists.get(position);
            viewHolder.tv_title.setText(announceBean.title);

            String status = announceBean.status;
            // Status "1" shows the insert time; "2" and "3" show announcement_period. Both are
            // formatted with TimeTools.BAR_YMD_HM, and an empty value leaves only the label. A
            // status outside "1" to "3" changes nothing beyond the title.
            switch (status) {
                case "1":
                    //编辑中
                    if (!TextUtils.isEmpty(announceBean.insert_time)) {
                        viewHolder.tv_time.setText("创建时间：" + TimeTools.parseTime(announceBean.insert_time, TimeTools.BAR_YMD_HM));
                    } else {
                        viewHolder.tv_time.setText("创建时间：");
                    }
                    viewHolder.tv_task_type.setVisibility(View.VISIBLE);
                    viewHolder.iv_icon.setVisibility(View.GONE);

                    // Type "1" and type "2" each set their own badge text and background colour.
                    // Any other type keeps the badge as it was last bound.
                    if ("1".equals(announceBean.type)) {
                        viewHolder.tv_task_type.setText("资审");
                        viewHolder.tv_task_type.setBackgroundColor(getResources().getColor(R.color.bg_red));
                    } else if ("2".equals(announceBean.type)) {
                        viewHolder.tv_task_type.setText("招标");
                        viewHolder.tv_task_type.setBackgroundColor(Color.parseColor("#55bb5f"));
                    }
                    break;
                case "2":
                    //有效
                    if (!TextUtils.isEmpty(announceBean.announcement_period)) {
                        viewHolder.tv_time.setText("有效期：" + TimeTools.parseTime(announceBean.announcement_period, TimeTools.BAR_YMD_HM));
                    } else {
                        viewHolder.tv_time.setText("有效期：");
                    }
                    viewHolder.tv_task_type.setVisibility(View.VISIBLE);
                    viewHolder.iv_icon.setVisibility(View.GONE);

                    if ("1".equals(announceBean.type)) {
                        viewHolder.tv_task_type.setText("资审");
                        viewHolder.tv_task_type.setBackgroundColor(getResources().getColor(R.color.bg_red));
                    } else if ("2".equals(announceBean.type)) {
                        viewHolder.tv_task_type.setText("招标");
                        viewHolder.tv_task_type.setBackgroundColor(Color.parseColor("#55bb5f"));
                    }
                    break;
                case "3":
                    //已失效
                    if (!TextUtils.isEmpty(announceBean.announcement_period)) {
                        viewHolder.tv_time.setText("有效期：" + TimeTools.parseTime(announceBean.announcement_period, TimeTools.BAR_YMD_HM));
                    } else {
                        viewHolder.tv_time.setText("有效期：");
                    }
                    // Rows with status "3" hide the type badge and show the icon in its place.
                    viewHolder.tv_task_type.setVisibility(View.GONE);
                    viewHolder.iv_icon.setVisibility(View.VISIBLE);
                    break;
            }

        }

        @Override
        public int getItemCount() {
            return announcementLists.size();
        }
    }
}
