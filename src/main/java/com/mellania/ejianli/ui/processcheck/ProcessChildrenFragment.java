/*
 * Shows one page-by-page list of patrol check records for a project group, filtered by the status
 * and type given to the constructor, and opens a detail screen when a row is tapped. getData is
 * the only loader, and it raises pageIndex before each GET. onRefresh and onResume therefore set
 * pageIndex to 0 to get a fresh first page, while onMoreAsked leaves it alone to get the next
 * page. Results build up in patrolList, which the adapter and the tap listener both index by
 * position. Page 1 replaces the list and sets a new adapter, and later pages append to it. Any
 * failure lowers pageIndex again so that the same page is asked for next time.
 */
package com.mellania.ejianli.ui.processcheck;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ProcessCheckListBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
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

/**
 * 流程检查--子页面Fragment
 */
@SuppressLint("ValidFragment")
public class ProcessChildrenFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    private SuperRecyclerView super_recycler_view;

    private String token;
    private String userId;
    /**
     * Number of the last page requested. A value of 0 means the next getData call asks for page 1.
     */
    private int pageIndex;
    private int pageSize = 20;

    private List<ProcessCheckListBean.PatrolBean> patrolList = new ArrayList<>();
    /**
     * Holds the last successful response and stays null until a page loads. onMoreAsked reads its
     * totalRecorder.
     */
    private ProcessCheckListBean processCheckListBean;
    private PatrolFragmentAdapter patrolFragmentAdapter;

    private String project_name;
    private String project_group_id;
    private String condition;
    private String status;
    private View view;

    /**
     * The three filters are stored unchanged and sent on every list request, with condition going
     * out as the type parameter.
     */
    public ProcessChildrenFragment(String project_group_id, String condition, String status) {
        this.project_group_id = project_group_id;
        this.condition = condition;
        this.status = status;
    }

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_process_children, 0, R.id.super_recycler_view);
        // bindViews must run first because bindListener and initDatas both use
        // super_recycler_view, which it looks up.
        bindViews();
        bindListener();
        initDatas();
        return view;
    }

    private void initDatas() {
        project_name = SpUtils.getInstance(context).getString("proname", "");
        //设置layoutManager
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));//添加分割线
        // Pull-to-refresh calls onRefresh, and reaching the end of the list calls onMoreAsked.
        super_recycler_view.setRefreshListener(ProcessChildrenFragment.this);
        super_recycler_view.setOnMoreListener(ProcessChildrenFragment.this);
        userId = SpUtils.getInstance(context).get("user_id", null);

    }

    private void bindViews() {
        super_recycler_view = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);
    }

    private void getData() {
        // Read again on each list request. delete sends this same field, so it carries the token
        // from the latest list load.
        token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getPatrolThirdLists;
        // Raised before the params are built. After onRefresh sets it to 0 this sends page 1, and
        // the following load-more sends page 2.
        pageIndex++;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("status", status);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("type", condition);
        Log.e("tag", project_group_id + "--" + condition + "--" + status);
        HttpUtils httpUtils = new HttpUtils();
        // Only the first request in this fragment's life shows the full-screen loading state.
        // Clearing isFirst keeps refreshes and later pages from showing it again.
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                Log.e("getBqqMainTasks", msg);

                // When page 1 fails there are no rows to keep, so the screen switches to the
                // no-network state. When a later page fails, the loaded rows stay and only a toast
                // is shown.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }

                // Takes back the increment so a retry asks for the same page. For example, a
                // failed page 3 leaves pageIndex at 2, and the next load-more asks for 3 again.
                pageIndex--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                try {
                    // The body carries errcode and msg. On success msg is itself a JSON string
                    // that holds the list, and it is parsed into ProcessCheckListBean.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    if (errcode.equals("200")) {
                        processCheckListBean = JsonUtils.ToGson(msg, ProcessCheckListBean.class);
                        // totalRecorder counts matching records across all pages. Zero shows the
                        // no-data state instead of a list.
                        if (processCheckListBean.totalRecorder > 0) {

                            loadSuccess();
                            if (pageIndex == 1) {
                                // Page 1 replaces any rows from an earlier load, which covers both
                                // a refresh and the reload on resume.
                                patrolList.clear();
                                patrolList.addAll(processCheckListBean.patrols);

                                // A new adapter is made on each first page. Later pages notify
                                // this same instance, so appending depends on page 1 having loaded
                                // earlier.
                                patrolFragmentAdapter = new PatrolFragmentAdapter();
                                super_recycler_view.setAdapter(patrolFragmentAdapter);
                                super_recycler_view.setLoadingMore(false);

                            } else {
                                patrolList.addAll(processCheckListBean.patrols);
                                patrolFragmentAdapter.notifyDataSetChanged();
                            }
                        } else {
                            loadNoData();
                        }


                    } else {
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            ToastUtils.shortgmsg(context, "请求失败" + msg);
                        }

                        pageIndex--;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is handled the same way as an error code: no-network state on
                    // page 1, a toast otherwise, then the page number is taken back.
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

    private void bindListener() {
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, ProcessDetailActivity.class);
                intent.putExtra("patrol_third_id", patrolList.get(position).patrol_third_id);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Sends a DELETE for the record at position. When errcode is 200 it removes that row from the
     * list instead of reloading it, and position is the value captured when the request was sent.
     */
    private void delete(final int position) {
        String url = ConstantUtils.deletePatrolThird;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("patrol_third_id", patrolList.get(position).patrol_third_id);
        HttpUtils httpUtils = new HttpUtils();
        // The progress dialog stays up while the request runs and is dismissed in both callbacks.
        final Dialog dialog = Util.createProgressDialog(context, "正在删除");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {

                        ToastUtils.imgmsg(context, "删除成功", true);
                        patrolList.remove(position);
                        patrolFragmentAdapter.notifyDataSetChanged();

                    } else {
                        ToastUtils.imgmsg(context, "删除失败", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // Resetting to 0 makes getData request page 1, which replaces the list.
        pageIndex = 0;
        getData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Rows are fetched only while fewer are held than totalRecorder. With 40 of 45 loaded,
        // page 3 is requested; with 45 of 45, nothing happens.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
        if (patrolList.size() < processCheckListBean.totalRecorder) {
            getData();
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // pageIndex is left as it is here. After a failed first page it is already back at 0, so
        // the reload asks for page 1.
        patrolList.clear();
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads from page 1 on every resume, including a return from the detail screen.
        pageIndex = 0;
        getData();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    class PatrolFragmentAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.lh_item_process, null);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {

            ProcessCheckListBean.PatrolBean patrolBean = patrolList.get(position);

            holder.tv_locate.setText(patrolBean.project_name + "—" + patrolBean.floor_name);
            holder.tv_title.setText(patrolBean.title);
            // Only the first 11 characters of the formatted deadline are shown, so parseTime must
            // return at least that many.
            holder.tv_time.setText("整改期限：" + TimeTools.parseTime(patrolBean.deadline).substring(0, 11));

            // 当前时间取秒级时间戳，与截止时间比较
            String currentTime = System.currentTimeMillis() + "";
            // The first 10 digits of a 13-digit millisecond value give seconds. For example,
            // 1234567890123 becomes 1234567890, which can then be compared with deadline.
            currentTime = currentTime.substring(0, 10);
            if (Long.parseLong(currentTime) > Long.parseLong(patrolBean.deadline)) {
                holder.iv_delay.setVisibility(View.VISIBLE);
            } else {
                // Hiding the icon again is needed because holders are recycled, and a row once
                // past its deadline would otherwise keep the icon.
                holder.iv_delay.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return patrolList.size();
        }
    }

    /**
     * Looks up the four row views once when a row is inflated, so binding does not search the view
     * tree again.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_locate;
        public TextView tv_time;
        public TextView tv_title;
        public ImageView iv_delay;


        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_locate = (TextView) itemView.findViewById(R.id.tv_locate);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_delay = (ImageView) itemView.findViewById(R.id.iv_delay);

        }
    }
}
