/*
 * Shows a paged, pull-to-refresh list of daily inspection records that match filters passed in by
 * the launching Intent. onCreate copies the filter extras into fields, wires up the list and then
 * calls getDatas. getDatas sends a GET request with the current pageIndex and every filter that is
 * not null. Its callback replaces the list on page 1 or appends to it on later pages. Refresh,
 * load-more and a successful return from a child screen all set pageIndex and call getDatas again,
 * so pageIndex and environmentInspections are the state shared by every path.
 */
package com.mellania.ejianli.ui.jintai.safety;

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
 * @des 日常检查查询结果页
 */
public class SafetyResultActivity extends BaseActivity {


    private XListView xlv_base;
    /**
     * One-based page number. The response callback reads this field when the reply arrives, not
     * the value that was sent, and uses it to decide whether to replace or append rows.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    private String Keyword;//模糊搜索
    private String unit_name;//责任单位
    /**
     * Replaced in fetchIntent by the Intent extra, which is null when the caller did not set it,
     * so getDatas checks for null.
     */
    private List<String> environment_inspection_types = new ArrayList<>();
    private String time_type;//时间类型
    private String start_time;//开始时间
    private String end_time;//结束时间
    private String status;//状态

    /**
     * Last parsed page. It stays null until the first successful reply, and onLoadMore reads its
     * curPage and totalPage to choose the next page.
     */
    private GetjtSafetyEnvironmentInspections getjtSafetyEnvironmentInspections;
    private SafeEnvironmentAdapter safeEnvironmentAdapter;
    private List<GetjtSafetyEnvironmentInspections.EnvironmentInspection> environmentInspections = new ArrayList<>();
    /**
     * Request codes that onActivityResult matches when a started screen returns.
     */
    private final int TO_ADD = 1;
    private final int TO_DETAIL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_xlistview);
        // Filters must be read before getDatas builds the query, and bindViews must run before
        // bindListener and initData because both use xlv_base.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getDatas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads. Both request codes restart from page 1 so that changes made on
        // the other screen show up.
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
            }
        }
    }


    private void bindListener() {
        xlv_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count one row before the first record, so position p maps to
                // index p - 1 (position 1 is record 0). The upper bound drops rows past the last
                // record.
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
                // Loads the next page only when the server reports more pages: curPage 2 with
                // totalPage 5 gives pageIndex 3. Otherwise the loading indicators are stopped
                // right away.
                if (getjtSafetyEnvironmentInspections != null && getjtSafetyEnvironmentInspections.totalPage > getjtSafetyEnvironmentInspections.curPage) {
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
        String url = ConstantUtils.getjtSafetyEnvironmentInspections;

        RequestParams params = new RequestParams();
        // The stored token is sent as the Authorization header on every page request.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        if (time_type != null) {
            params.addQueryStringParameter("time_type", "" + time_type);
        }
        if (start_time != null) {
            params.addQueryStringParameter("start_time", "" + start_time);
        }
        if (end_time != null) {
            params.addQueryStringParameter("end_time", "" + end_time);
        }
        if (unit_name != null) {
            params.addQueryStringParameter("unit_name", "" + unit_name);
        }
        if (Keyword != null) {
            params.addQueryStringParameter("Keyword", "" + Keyword);
        }
        if (environment_inspection_types != null && environment_inspection_types.size() > 0) {
            // The list is sent as its toString text, so an ArrayList holding a and b is sent as
            // "[a, b]".
            params.addQueryStringParameter("environment_inspection_types", "" + environment_inspection_types);
        }
        if (status != null) {
            params.addQueryStringParameter("status", status);
        }
        UtilLog.e("tag", Keyword + "--" + unit_name);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The reply is an envelope. errcode "200" means success, and msg holds the
                    // page as JSON text. A missing key throws JSONException, which the catch
                    // handles.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        getjtSafetyEnvironmentInspections = JsonUtils.ToGson(msg, GetjtSafetyEnvironmentInspections.class);

                        if (getjtSafetyEnvironmentInspections.environmentInspections != null && getjtSafetyEnvironmentInspections.environmentInspections.size() > 0) {

                            // Page 1 replaces the list reference and builds a new adapter over it.
                            // Later pages append into that same list, which is the one the current
                            // adapter reads.
                            if (pageIndex == 1) {
                                //第一页,创建适配器对象
                                environmentInspections = getjtSafetyEnvironmentInspections.environmentInspections;
                                safeEnvironmentAdapter = new SafeEnvironmentAdapter();
                                xlv_base.setAdapter(safeEnvironmentAdapter);
                            } else {
                                environmentInspections.addAll(getjtSafetyEnvironmentInspections.environmentInspections);
                                safeEnvironmentAdapter.notifyDataSetChanged();
                            }
                            // Turns off load-more once every record is loaded. For example, with
                            // totalRecorder 45 and pageSize 20 the list reaches 45 after page 3.
                            if (getjtSafetyEnvironmentInspections.totalRecorder == environmentInspections.size()) {
                                xlv_base.setPullLoadFinish();
                            }


                        } else {
                            // An empty first page shows the no-data state. An empty later page
                            // only redraws the rows already there.
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                if (safeEnvironmentAdapter != null) {
                                    safeEnvironmentAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        // An error code on page 1 clears the rows and shows no-data. On later
                        // pages the rows already loaded stay as they are.
                        if (pageIndex == 1) {
                            if (environmentInspections != null) {
                                environmentInspections.clear();
                            }
                            if (safeEnvironmentAdapter != null) {
                                safeEnvironmentAdapter.notifyDataSetChanged();
                            }
                            loadNoData();
                        }
                    }
                    // Stops both indicators on every parsed path so that neither spinner stays
                    // visible.
                    xlv_base.stopLoadMore();
                    xlv_base.stopRefresh();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON is treated like an empty first page. On later
                    // pages the rows already loaded stay.
                    if (pageIndex == 1) {
                        loadNoData();
                    }
                    xlv_base.stopLoadMore();
                    xlv_base.stopRefresh();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows the no-network state only for page 1. Later pages keep
                // their rows and just stop the indicators.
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
        // Enables both gestures. Load-more can later be switched off in getDatas once every record
        // is loaded.
        xlv_base.setPullLoadEnable(true);
        xlv_base.setPullRefreshEnable(true);

    }

    private void bindViews() {
        xlv_base = (XListView) findViewById(R.id.xlv_base);
    }

    private void fetchIntent() {
        time_type = getIntent().getStringExtra("time_type");//时间类型
        start_time = getIntent().getStringExtra("start_time");//开始时间
        end_time = getIntent().getStringExtra("end_time");//结束时间
        unit_name = getIntent().getStringExtra("unit_name");//责任单位
        Keyword = getIntent().getStringExtra("Keyword");//关键字
        status = getIntent().getStringExtra("status");//状态
        // Unchecked cast of the serializable extra. The result is null when the extra is absent.
        environment_inspection_types = (List<String>) getIntent().getSerializableExtra("environment_inspection_types");//检查类型
    }

    /**
     * Builds rows straight from environmentInspections, so the count and contents follow whatever
     * that list holds when the view redraws.
     */
    private class SafeEnvironmentAdapter extends BaseAdapter {
        /**
         * Read once when the adapter is built; a page-1 load builds a new adapter, so it is read
         * again then. The empty-string default lets the equals calls below run without a null user
         * id.
         */
        private String local_user_id = SpUtils.getInstance(context).get("user_id", "");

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
            // Every row reports id 0, so click handling relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the layout and caches its views in a holder. A recycled row takes
            // the holder back from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_hidden_trouble, null);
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
            // Recycled rows must have their time text cleared when this record has no creation
            // time, or the old row's time would remain.
            if (environmentInspections.get(position).originate_time != null) {
                holder.tv_task_time.setText("创建时间：" + TimeTools.parseTime(environmentInspections.get(position).originate_time, TimeTools.ZI_YMD));
            } else {
                holder.tv_task_time.setText("");
            }
            //按状态和当前用户决定是否显示标记
            if("-1".equals(environmentInspections.get(position).status)){
                // Status -1 shows the mark for every user.
                holder.iv_my_task.setVisibility(View.VISIBLE);
            }else if("1".equals(environmentInspections.get(position).status)){
                // Statuses 1 and 3 show the mark only when the current user is duty_user. Status 2
                // checks change_user instead.
                if (local_user_id.equals(environmentInspections.get(position).duty_user)) {
                    holder.iv_my_task.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_my_task.setVisibility(View.INVISIBLE);
                }
            }else if("2".equals(environmentInspections.get(position).status)){
                if (local_user_id.equals(environmentInspections.get(position).change_user)) {
                    holder.iv_my_task.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_my_task.setVisibility(View.INVISIBLE);
                }
            }else if("3".equals(environmentInspections.get(position).status)){
                if (local_user_id.equals(environmentInspections.get(position).duty_user)) {
                    holder.iv_my_task.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_my_task.setVisibility(View.INVISIBLE);
                }
            }else if("4".equals(environmentInspections.get(position).status)){
                // Statuses 4 and 5, and any other value, hide the mark. Every branch sets
                // visibility explicitly because a recycled row could otherwise keep the mark from
                // an earlier record.
                holder.iv_my_task.setVisibility(View.INVISIBLE);
            }else if("5".equals(environmentInspections.get(position).status)){
                holder.iv_my_task.setVisibility(View.INVISIBLE);
            }else{
                holder.iv_my_task.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Holds the row's views so that recycled rows skip repeated findViewById lookups.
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
}
