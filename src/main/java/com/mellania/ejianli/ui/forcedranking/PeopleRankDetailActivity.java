/*
 * Shows a paged, pull-to-refresh list of score entries fetched from the user integrals endpoint
 * for a user, a time range and the stored project group. onCreate reads the extras, binds the
 * list, installs the refresh and load-more handlers, adds the project group id, and requests page
 * 1. getData sends a GET with the stored token as the Authorization header. Its callback either
 * replaces the list, for page 1, or appends to it, for later pages, and pageIndex is the shared
 * state that decides which. RankAdapter draws each entry from the integrals list.
 */
package com.mellania.ejianli.ui.forcedranking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUserIntegrals;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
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

/**
 * 人员绩效排名-- 绩效详情
 */

public class PeopleRankDetailActivity extends BaseActivity {

    private XListView xlv_score;
    /**
     * Counts from 1. Refresh and reload reset it to 1, and load more sets it to the server's
     * curPage plus one.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private RankAdapter rankAdapter;
    private String user_id;
    private String start_time;
    private String end_time;
    private List<Integer> project_group_ids = new ArrayList<>();
    /**
     * Backs RankAdapter. Page 1 replaces it with the fetched list, and later pages append to it.
     */
    private List<GetUserIntegrals.Integral> integrals = new ArrayList<>();
    /**
     * Holds the last parsed page; onLoadMore compares its curPage and totalPage to decide whether
     * another request is needed.
     */
    private GetUserIntegrals getUserIntegrals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_people_rank_detail);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // A reload after an error starts again from the first page, so the callback takes the
        // replace path.
        pageIndex = 1;
        getData();
    }

    private void bindListener() {
        xlv_score.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Example: with totalPage 3 and curPage 1, page 2 is requested. Once curPage
                // reaches 3, no request is sent and both list spinners are stopped.
                if (getUserIntegrals != null && getUserIntegrals.totalPage > getUserIntegrals.curPage) {
                    pageIndex = getUserIntegrals.curPage + 1;
                    getData();
                } else {
                    xlv_score.stopLoadMore();
                    xlv_score.stopRefresh();
                }

            }
        });
    }

    private void getData() {
        String url = ConstantUtils.getUserIntegrals;
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        // The time bounds are added only when non-empty, so a screen opened without them sends no
        // time range.
        if (!StringUtil.isNullOrEmpty(start_time)) {
            params.addQueryStringParameter("start_time", "" + start_time);
        }
        if (!StringUtil.isNullOrEmpty(end_time)) {
            params.addQueryStringParameter("end_time", "" + end_time);
        }
        if (project_group_ids == null) {
            project_group_ids = new ArrayList<>();
        }
        // The ids are sent as one JSON array string, for example [5] for a single group id 5.
        params.addQueryStringParameter("project_group_ids", "" + JsonUtils.toJSonStr(project_group_ids));
        if (user_id != null) {
            params.addQueryStringParameter("user_id", user_id);
        }
        UtilLog.e("tag",JsonUtils.toJSonStr(project_group_ids)+"--");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // This runs before any parsing, so it happens whether or not errcode is "200".
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // A response counts as successful when its errcode is "200"; the msg field
                    // then holds the GetUserIntegrals payload as a JSON string.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        getUserIntegrals = JsonUtils.ToGson(msg, GetUserIntegrals.class);
                        if (getUserIntegrals.integrals != null && getUserIntegrals.integrals.size() > 0) {
                            // Page 1 swaps in the fetched list and attaches a fresh adapter; later
                            // pages append to integrals and notify the existing adapter.
                            if (pageIndex == 1) {
                                integrals = getUserIntegrals.integrals;
                                rankAdapter = new RankAdapter();
                                xlv_score.setAdapter(rankAdapter);
                            } else {
                                integrals.addAll(getUserIntegrals.integrals);
                                rankAdapter.notifyDataSetChanged();
                            }
                            // When the number of accumulated entries equals totalRecorder, for
                            // example 45 after pages of 20, 20 and 5, pull-to-load is marked
                            // finished.
                            if (getUserIntegrals.totalRecorder == integrals.size()) {
                                xlv_score.setPullLoadFinish();
                            }
                        } else {
                            // An empty first page shows the no-data state, while an empty later
                            // page only redraws what is already loaded.
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                if (rankAdapter != null) {
                                    rankAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        // A non-200 answer clears the list only for page 1; entries loaded on
                        // earlier pages stay visible after a failed later page.
                        if (pageIndex == 1) {
                            if (integrals != null) {
                                integrals.clear();
                            }
                            if (rankAdapter != null) {
                                rankAdapter.notifyDataSetChanged();
                            }
                            loadNoData();
                        }
                    }
                    // Both spinners are stopped after every parsed response, whichever branch ran.
                    xlv_score.stopLoadMore();
                    xlv_score.stopRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows the no-network state only on the first page; on later
                // pages it just stops the spinners.
                if (pageIndex == 1) {
                    loadNonet();
                }
                xlv_score.stopLoadMore();
                xlv_score.stopRefresh();
            }
        });
    }

    private void initData() {
        // The title is set only when a user_id extra was passed.
        if (user_id != null) {
            setBaseTitle("绩效详情");
        }
        xlv_score.setPullRefreshEnable(true);
        xlv_score.setPullLoadEnable(true);
        // The stored project group id must be a numeric string, because Integer.parseInt throws a
        // NumberFormatException otherwise; it becomes the only id in the filter.
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
        project_group_ids.add(Integer.parseInt(project_group_id));
    }

    private void bindViews() {
        xlv_score = (XListView) findViewById(R.id.xlv_score);
    }

    /**
     * Missing extras leave these fields null, and getData then leaves out the matching query
     * parameters.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        user_id = intent.getStringExtra("user_id");
        start_time = intent.getStringExtra("start_time");
        end_time = intent.getStringExtra("end_time");
    }

    private class RankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return integrals.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The ViewHolder is kept in the row's tag, so findViewById runs only when a row is
            // first inflated, not each time it is recycled.
            ViewHolder holder = null;
            if(view == null){
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.item_integral_rank,null);
                holder.tv_task_name = (TextView) view.findViewById(R.id.tv_task_name);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_integral = (TextView) view.findViewById(R.id.tv_integral);
                view.setTag(holder);
            } else{
                holder = (ViewHolder) view.getTag();
            }
            // The label is built as modular_name + weight_name + "-" + task_name, for example
            // "AB-C". An empty prefix gives "-C", so only the task is shown. An empty task gives
            // "AB-", so only the prefix is shown.
            String str = integrals.get(i).modular_name+integrals.get(i).weight_name+"-"+integrals.get(i).task_name;
            if(str.startsWith("-")){
                holder.tv_task_name.setText(integrals.get(i).task_name);
            } else if(str.endsWith("-")){
                holder.tv_task_name.setText(integrals.get(i).modular_name+integrals.get(i).weight_name);
            } else {
                holder.tv_task_name.setText(str);
            }
            if(!StringUtil.isNullOrEmpty(integrals.get(i).insert_time)){
                // A non-empty insert_time is formatted as year-month-day hour:minute; otherwise
                // the time cell is cleared so a recycled row doesn't keep stale text.
                holder.tv_time.setText(TimeTools.parseTime(integrals.get(i).insert_time,TimeTools.BAR_YMD_HM));
            } else {
                holder.tv_time.setText("");
            }
            // Type "1" shows the weight with a "+ " sign and any other type with "- ". An empty
            // weight shows "+ 0" in both branches.
            if("1".equals(integrals.get(i).type)){
                if(StringUtil.isNullOrEmpty(integrals.get(i).weight)){
                    holder.tv_integral.setText("+ 0");
                } else {
                    holder.tv_integral.setText("+ "+integrals.get(i).weight);
                }
            } else {
                if(StringUtil.isNullOrEmpty(integrals.get(i).weight)){
                    holder.tv_integral.setText("+ 0");
                } else {
                    holder.tv_integral.setText("- "+integrals.get(i).weight);
                }
            }
            return view;
        }
        class ViewHolder {
            public TextView tv_time;
            public TextView tv_task_name;
            public TextView tv_integral;
        }
    }
}
