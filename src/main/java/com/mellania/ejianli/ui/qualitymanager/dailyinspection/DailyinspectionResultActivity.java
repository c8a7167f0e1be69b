/*
 * Shows a paged, pull-to-refresh list of daily inspection records filtered by search criteria
 * taken from the launching Intent. fetchIntent copies the filters into fields. getDatas sends a
 * GET request to ConstantUtils.getjtQualityDailys with the page number, the page size and each
 * non-null filter. The parsed response either replaces the list (page 1) or is appended to it, and
 * it is kept in getjtSafetyEnvironmentInspections so that onLoadMore can pick the next page.
 * Tapping a row opens SafetyEnvironmentalDetailActivity, and a RESULT_OK return reloads from page
 * 1. The adapter flags rows the current user has to act on.
 */
package com.mellania.ejianli.ui.qualitymanager.dailyinspection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetjtSafetyEnvironmentInspections;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jintai.safety.SafetyEnvironmentalDetailActivity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 质量管理->日常检查：搜索结果
 */

public class DailyinspectionResultActivity extends BaseActivity {


    private XListView xlv_base;
    private SafeEnvironmentAdapter safeEnvironmentAdapter;

    /**
     * One-based page number. Refresh and activity results reset it to 1, and the response callback
     * reads it to choose between replacing and appending.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * Backs SafeEnvironmentAdapter. A page-1 response swaps in the response's own list, and later
     * pages addAll onto it.
     */
    private List<GetjtSafetyEnvironmentInspections.EnvironmentInspection> environmentInspections = new ArrayList<>();

    private final int TO_ADD = 1;
    private final int TO_DETAIL = 2;

    private String time_type;
    private String start_time;
    private String end_time;
    private String unit_name;
    private String Keyword;
    private String status;
    private List<String> environment_inspection_types = new ArrayList<>();

    /**
     * The last successful parsed response. onLoadMore compares its curPage and totalPage to decide
     * whether another page exists.
     */
    private GetjtSafetyEnvironmentInspections getjtSafetyEnvironmentInspections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_xlistview);

        fetchIntent();

        bindViews();

        bindListener();

        initData();

        getDatas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes handle RESULT_OK the same way, reloading from page 1 so edits made
        // elsewhere show up. Any other result code leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_ADD:
                    pageIndex = 1;
                    getDatas();
                    break;
                case TO_DETAIL:
                    pageIndex = 1;
                    getDatas();
                    break;
                default:
                    break;
            }
        }
    }


    private void bindListener() {
        xlv_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as a non-data row, so data rows are offset by one. For
                // example, position 3 opens environmentInspections.get(2), and positions beyond
                // size() are ignored.
                if (position > 0 && position < environmentInspections.size() + 1) {
                    Intent intent = new Intent(context, SafetyEnvironmentalDetailActivity.class);
                    intent.putExtra("safety_environment_inspection_id", environmentInspections.get(position - 1).safety_environment_inspection_id);
                    startActivityForResult(intent, TO_DETAIL);
                }
            }
        });

        xlv_base.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getDatas();
            }

            @Override
            public void onLoadMore() {
                // Only loads more when a response exists and curPage is below totalPage. For
                // example, with curPage 2 and totalPage 3, pageIndex becomes 3. Otherwise the
                // spinners are stopped at once so the list doesn't stay stuck in loading.
                if (getjtSafetyEnvironmentInspections != null
                        && getjtSafetyEnvironmentInspections.totalPage > getjtSafetyEnvironmentInspections.curPage) {
                    pageIndex = getjtSafetyEnvironmentInspections.curPage + 1;
                    getDatas();
                } else {
                    xlv_base.stopLoadMore();
                    xlv_base.stopRefresh();
                }
            }
        });
    }

    private void getDatas() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getjtQualityDailys;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // Each filter is sent only when non-null, so a search that left a field out sends no
        // parameter for it at all.
        if (time_type != null)
            params.addQueryStringParameter("time_type", "" + time_type);
        if (start_time != null)
            params.addQueryStringParameter("start_time", "" + start_time);
        if (end_time != null)
            params.addQueryStringParameter("end_time", "" + end_time);
        if (unit_name != null)
            params.addQueryStringParameter("unit_name", "" + unit_name);
        if (Keyword != null)
            params.addQueryStringParameter("Keyword", "" + Keyword);
        if (environment_inspection_types != null && environment_inspection_types.size() > 0)
            params.addQueryStringParameter("environment_inspection_types", "" + environment_inspection_types);
        if (status != null)
            params.addQueryStringParameter("status", status);
        UtilLog.e("tag", Keyword + "--" + unit_name);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // Switches to the content state before parsing. The branches below may then switch
                // to the no-data view.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Both keys are read with getString, so a missing key throws JSONException and
                    // lands in the catch block. msg holds the JSON payload passed to
                    // JsonUtils.ToGson.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        getjtSafetyEnvironmentInspections = JsonUtils.ToGson(msg, GetjtSafetyEnvironmentInspections.class);
                        if (getjtSafetyEnvironmentInspections.environmentInspections == null || getjtSafetyEnvironmentInspections.environmentInspections.size() <= 0) {
                            // An empty first page shows the no-data view. An empty later page
                            // leaves the loaded rows as they are.
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                if (safeEnvironmentAdapter != null)
                                    safeEnvironmentAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (pageIndex == 1) {
                                // The adapter reads the outer environmentInspections field, so
                                // replacing the reference here and building a new adapter makes
                                // page 1 show only the fresh results.
                                environmentInspections = getjtSafetyEnvironmentInspections.environmentInspections;
                                safeEnvironmentAdapter = new SafeEnvironmentAdapter();
                                xlv_base.setAdapter(safeEnvironmentAdapter);
                            } else {
                                environmentInspections.addAll(getjtSafetyEnvironmentInspections.environmentInspections);
                                safeEnvironmentAdapter.notifyDataSetChanged();
                            }
                            // Stops further pulls once every record is loaded. For example, with
                            // totalRecorder 45 and pageSize 20, the list reaches 45 after page 3.
                            if (getjtSafetyEnvironmentInspections.totalRecorder == environmentInspections.size()) {
                                xlv_base.setPullLoadFinish();
                            }
                        }
                    } else {
                        // A non-200 errcode clears the list and shows no data only on page 1. On
                        // later pages the loaded rows are kept.
                        if (pageIndex == 1) {
                            if (environmentInspections != null)
                                environmentInspections.clear();
                            if (safeEnvironmentAdapter != null)
                                safeEnvironmentAdapter.notifyDataSetChanged();
                            loadNoData();
                        }
                    }
                    // The refresh and load-more indicators are stopped on every exit path,
                    // including the catch block and onFailure.
                    xlv_base.stopLoadMore();
                    xlv_base.stopRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pageIndex == 1) {
                        loadNoData();
                    }
                    xlv_base.stopLoadMore();
                    xlv_base.stopRefresh();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows the no-network view only for the first page. A failed
                // later page keeps the current rows.
                if (pageIndex == 1) {
                    loadNonet();
                }
                xlv_base.stopLoadMore();
                xlv_base.stopRefresh();
            }
        });
    }

    private void initData() {
        setBaseTitle("日常检查");
        // Enables both pull-to-refresh and load-more, which call onRefresh and onLoadMore
        // respectively.
        xlv_base.setPullLoadEnable(true);
        xlv_base.setPullRefreshEnable(true);
    }

    private void bindViews() {
        xlv_base = (XListView) findViewById(R.id.xlv_base);
    }

    /**
     * Renders environmentInspections rows and marks with iv_my_task the items the logged-in user
     * has to handle.
     */
    private class SafeEnvironmentAdapter extends BaseAdapter {

        private String local_user_id;

        public SafeEnvironmentAdapter() {
            // The user id is read once per adapter. A new adapter is created on each page-1 load,
            // so it is re-read at that point.
            local_user_id = SpUtils.getInstance(context).get("user_id", "");
        }

        @Override
        public int getCount() {
            return environmentInspections.size();
        }

        @Override
        public Object getItem(int position) {
            return environmentInspections.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids can't be used to tell rows apart.
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and caches child views only for new rows. Recycled rows reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_dailyinspection_result, null);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.tv_task_type = (TextView) convertView.findViewById(R.id.tv_task_type);
                holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.tv_task_time = (TextView) convertView.findViewById(R.id.tv_task_time);
                holder.iv_my_task = (ImageView) convertView.findViewById(R.id.iv_my_task);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_unit_name.setText(environmentInspections.get(position).originate_unit_name);
            holder.tv_task_type.setText(environmentInspections.get(position).type_name);
            holder.tv_task_name.setText(environmentInspections.get(position).title);
            holder.tv_user_name.setText(environmentInspections.get(position).duty_user_name);
            // Formats with TimeTools.ZI_YMD and clears the text when the time is null, so a
            // recycled row never shows another item's time.
            if (environmentInspections.get(position).originate_time != null)
                holder.tv_task_time.setText("创建时间：" + TimeTools.parseTime(environmentInspections.get(position).originate_time, TimeTools.ZI_YMD));
            else
                holder.tv_task_time.setText("");
            // 标记出当前用户需要处理的条目
            if ("-1".equals(environmentInspections.get(position).status)) {
                // Status "-1" always shows the marker. Statuses "1" and "3" show it when duty_user
                // matches the local user, and "2" when change_user matches. "4", "5" and any other
                // value hide it. A null owner field never matches, and INVISIBLE keeps the row
                // layout fixed.
                holder.iv_my_task.setVisibility(View.VISIBLE);
            } else if ("1".equals(environmentInspections.get(position).status)) {
                if (local_user_id.equals(environmentInspections.get(position).duty_user)) {
                    //是自己当前的任务
                    holder.iv_my_task.setVisibility(View.VISIBLE);
                } else {
                    //不是自己的任务
                    holder.iv_my_task.setVisibility(View.INVISIBLE);
                }
            } else if ("2".equals(environmentInspections.get(position).status)) {
                if (local_user_id.equals(environmentInspections.get(position).change_user)) {
                    //是自己当前的任务
                    holder.iv_my_task.setVisibility(View.VISIBLE);
                } else {
                    //不是自己的任务
                    holder.iv_my_task.setVisibility(View.INVISIBLE);
                }

            } else if ("3".equals(environmentInspections.get(position).status)) {
                if (local_user_id.equals(environmentInspections.get(position).duty_user)) {
                    //是自己当前的任务
                    holder.iv_my_task.setVisibility(View.VISIBLE);
                } else {
                    //不是自己的任务
                    holder.iv_my_task.setVisibility(View.INVISIBLE);
                }
            } else if ("4".equals(environmentInspections.get(position).status)) {
                holder.iv_my_task.setVisibility(View.INVISIBLE);
            } else if ("5".equals(environmentInspections.get(position).status)) {
                holder.iv_my_task.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_my_task.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }


        /**
         * Holds the child views found once per inflated row, so getView avoids repeated
         * findViewById calls.
         */
        class ViewHolder {
            public TextView tv_unit_name;
            public TextView tv_task_type;
            public TextView tv_task_name;
            public TextView tv_user_name;
            public TextView tv_task_time;
            public ImageView iv_my_task;
        }
    }

    private void fetchIntent() {
        time_type = getIntent().getStringExtra("time_type");
        start_time = getIntent().getStringExtra("start_time");
        end_time = getIntent().getStringExtra("end_time");
        unit_name = getIntent().getStringExtra("unit_name");
        Keyword = getIntent().getStringExtra("Keyword");
        // This is null when the extra is absent, which getDatas handles by checking for null
        // before use. status is not read from the Intent, so it stays null and is never sent.
        environment_inspection_types = (List<String>) getIntent().getSerializableExtra("environment_inspection_types");
    }


}
