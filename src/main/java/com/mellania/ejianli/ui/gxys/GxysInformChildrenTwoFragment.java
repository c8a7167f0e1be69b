/*
 * Shows a paged, pull-to-refresh list of inspection notices for the project group saved in shared
 * preferences. getData advances pageIndex, sends a GET with the token header and paging
 * parameters, and on success either replaces noticeBeanList (page 1) or appends to it. onResume
 * and onRefresh restart at page 1, and onMoreAsked requests more pages until the list reaches
 * totalRecorder. Shared pageIndex and requestGeneration keep paging in step: failures step the
 * page back, and superseded page-1 responses are dropped. InformAdapter renders each notice with
 * its submitter and submit time.
 */
package com.mellania.ejianli.ui.gxys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ProcessTaskBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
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
 * 过程验收报验任务列表
 */

@SuppressLint("ValidFragment")
public class GxysInformChildrenTwoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    private View view;
    private String project_name;  // 项目名称
    private String project_group_id; // 项目组id
    private SuperRecyclerView super_recycler_view;
    private String userId;
    private String token;
    /**
     * Last page requested; getData increments it first, so resetting it to 0 makes the next
     * request page 1.
     */
    private int pageIndex;
    private int pageSize = 20;
    /**
     * Latest parsed response; its totalRecorder bounds how far onMoreAsked keeps paging.
     */
    private ProcessTaskBean processTaskBean;
    /**
     * Rows shown by InformAdapter: refilled on a page-1 success, extended on later pages.
     */
    private List<ProcessTaskBean.NoticeBean> noticeBeanList = new ArrayList<>();
    private InformAdapter informAdapter;
    /**
     * Restored from the arguments in initDatas; here it is only logged, not sent with the request.
     */
    private String status;
    /**
     * Raised by every page-1 request; responses from an earlier value are ignored.
     */
    private int requestGeneration;

    /**
     * Used when the system re-creates the fragment; status then comes from the arguments.
     */
    public GxysInformChildrenTwoFragment(){
    }

    public GxysInformChildrenTwoFragment(String status){

        this.status = status;
        // Kept in the arguments too, so a fragment the system re-creates still has it.
        Bundle args = new Bundle();
        args.putString("status", status);
        setArguments(args);
    }

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_inform_children, 0, R.id.super_recycler_view);
        // bindViews must run first because bindListener and initDatas use super_recycler_view.
        bindViews();
        bindListener();
        initDatas();
        return view;
    }

    private void initDatas() {

        if (getArguments() != null) {
            status = getArguments().getString("status");
        }
        project_name = SpUtils.getInstance(context).getString("proname", "");
        // Read with an empty default and sent as project_group_id on every request.
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources
                (R.color.bg_blue, R.color.bg_blue, R.color.bg_blue, R.color.bg_blue);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));
        super_recycler_view.setRefreshListener(this);// 设置刷新
        super_recycler_view.setOnMoreListener(this);// 设置上拉加载更多监听
        userId = SpUtils.getInstance(context).get("user_id", null);
    }

    private void bindViews() {
        super_recycler_view = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);
    }

    private void getData() {

        // Read on each call for the Authorization header, with null as the default.
        token = SpUtils.getInstance(context).get("token", null);

        String url = ConstantUtils.getProcessNotices;
        // Example: after onResume sets 0 this sends page 1 and raises the generation; the next
        // onMoreAsked sends page 2 under the same generation.
        pageIndex = pageIndex + 1;
        final int requestPage = pageIndex;
        if (requestPage == 1) {
            requestGeneration++;
        }
        // Captured so the callback can ignore its result once a newer page-1 load has begun.
        final int generation = requestGeneration;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");

        Log.e("tag", project_group_id+"----"+status);

        HttpUtils httpUtils = new HttpUtils();

        // 请求服务器
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("getBqqMainTasks", s);
                // A superseded request returns here, leaving the view and pageIndex to the newer
                // load.
                if (generation != requestGeneration) {
                    return;
                }

                // Nothing shown yet means the no-network view; later pages only toast and keep the
                // loaded rows.
                if (pageIndex==1) {
                    loadNonet();
                }else{
                    ToastUtils.shortgmsg(context,"请求失败,请检查网络");
                }
                // Step back so the same page is requested next, e.g. a failed page 2 leaves
                // pageIndex at 1.
                pageIndex--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                if (generation != requestGeneration) {
                    return;
                }
                try {
                    // The response holds errcode as text and msg as a string that is parsed a
                    // second time into ProcessTaskBean.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        processTaskBean = JsonUtils.ToGson(msg, ProcessTaskBean.class);
                        // A totalRecorder of 0 shows the empty-data view instead of the list.
                        if (processTaskBean.totalRecorder > 0) {
                            loadSuccess();
                            // Page 1 replaces the rows and installs a new adapter; later pages
                            // append and notify the adapter created by that first success.
                            if (requestPage == 1) {
                                noticeBeanList.clear();
                                noticeBeanList.addAll(processTaskBean.notices);
                                informAdapter = new InformAdapter();
                                super_recycler_view.setAdapter(informAdapter);
                            } else {
                                noticeBeanList.addAll(processTaskBean.notices);
                                informAdapter.notifyDataSetChanged();
                            }
                        } else {
                            loadNoData();
                        }
                    } else {
                        // A non-200 errcode is treated like a network failure, including the step
                        // back of pageIndex.
                        if (pageIndex == 1) {
                            loadNonet();
                        }else{
                            ToastUtils.shortgmsg(context, "请求失败" + msg);
                        }
                        pageIndex--;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is handled like a failed request and steps pageIndex back as
                    // well.
                    if (requestPage == 1) {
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
            public void onLongClick(View view, int i) {

            }

            @Override
            public void onItemClick(View view, int i) {

            }
        }));

    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        getData();
    }

    @Override
    public void onMoreAsked(int i, int i1, int i2) {
        // Hides the library's load-more footer before checking whether more rows remain.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
        // Example with totalRecorder 30 and pageSize 20: 20 < 30 loads page 2, then 30 is not
        // below 30 so paging stops.
        if (noticeBeanList.size() < processTaskBean.totalRecorder) {
            getData();
        }
    }


    @Override
    public void onReloadClick() {
        // pageIndex is not reset; after a failed page 1 it is already back at 0, so this retries
        // page 1.
        super.onReloadClick();
        noticeBeanList.clear();
        getData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1 under a new generation, so older page-1 responses still
        // in flight are ignored.
        pageIndex=0;
        getData();

    }

    /**
     * RecyclerView需要的自定义的ViewHolder
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_locate;
        public TextView tv_name;
        public TextView tv_status;
        public TextView tv_left_one;
        public TextView tv_right_one;
        public TextView tv_left_two;
        public TextView tv_right_two;

        /**
         * Each view is found once per inflated row and reused on every rebind.
         */
        public LocalViewHolder(View view) {
            super(view);
            this.tv_locate = (TextView) view.findViewById(R.id.tv_locate);
            this.tv_name = (TextView) view.findViewById(R.id.tv_name);
            this.tv_status = (TextView) view.findViewById(R.id.tv_status);
            this.tv_left_one = (TextView) view.findViewById(R.id.tv_left_one);
            this.tv_right_one = (TextView) view.findViewById(R.id.tv_right_one);
            this.tv_left_two = (TextView) view.findViewById(R.id.tv_left_two);
            this.tv_right_two = (TextView) view.findViewById(R.id.tv_right_two);
        }
    }

    /**
     * RecyclerView的适配器
     */
    class InformAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {

            // Inflated with no parent, so the row's root layout parameters are not resolved
            // against the list.
            View view = View.inflate(context, R.layout.item_process_task, null);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {


            ProcessTaskBean.NoticeBean noticeBean = noticeBeanList.get(position);


            // Plain concatenation: a missing name part appears as the text null.
            holder.tv_locate .setText(noticeBean.project_name+ "—"+noticeBean.floor_name);


            // The literal-first comparison sends a null process_type to the final branch, which
            // leaves the label empty.
            if("1".equals(noticeBean.process_type)){
                holder.tv_status.setText("【关键】");
                holder.tv_status.setTextColor(getResources().getColor(R.color.bg_red));
            }else  if("2".equals(noticeBean.process_type)){
                holder.tv_status.setText("【一般】");
                holder.tv_status.setTextColor(getResources().getColor(R.color.bg_blue));
            }else if("3".equals(noticeBean.process_type)){
                holder.tv_status.setText("【形象】");
                holder.tv_status.setTextColor(getResources().getColor(R.color.bg_orange));
            }else {
                holder.tv_status.setText("");
            }

            holder.tv_name .setText("工序名：" + noticeBean.p4_name);


            // Only the label is shown when sg_name is null or empty, so null is never printed.
            if (!TextUtils.isEmpty(noticeBean.sg_name)) {
                holder.tv_left_two.setText("报验人：" + noticeBean.sg_name);
            }else {
                holder.tv_left_two.setText("报验人：");
            }
            if (!TextUtils.isEmpty(noticeBean.sg_time)) {
                // The parsed time shows at most its first 11 characters; a shorter result shows whole.
                String sgTime = TimeTools.parseTime(noticeBean.sg_time);
                holder.tv_right_two.setText("报验时间：" + (sgTime.length() >= 11 ? sgTime.substring(0,11) : sgTime));
            }else {
                holder.tv_right_two.setText("报验时间：");
            }





        }

        @Override
        public int getItemCount() {
            // Tracks the shared list, so appended notices appear after notifyDataSetChanged.
            return noticeBeanList.size();
        }

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates; loading is triggered by onResume, onRefresh and onMoreAsked.
        super.setUserVisibleHint(isVisibleToUser);

    }


}
