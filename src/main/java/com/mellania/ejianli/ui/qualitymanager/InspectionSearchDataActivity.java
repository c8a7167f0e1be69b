/*
 * Shows a paged list of inspection tasks that match search filters passed in the launching Intent,
 * and opens a different screen for a tapped row depending on the task's status. onCreate reads the
 * filters and then calls getDatas, which sends a GET with the filters and the current page number.
 * Refresh and reload set pageIndex back to 1, while load-more raises it before the request. Each
 * callback undoes that increase when a later page fails. The first page replaces taskList and
 * installs a new adapter, and later pages are appended to taskList with the adapter notified.
 * MyAdapter fills each row with a title, a status-dependent date and a coloured badge for
 * patrol_type.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.QualityTaskBean;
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

public class InspectionSearchDataActivity extends BaseActivity implements XListView.IXListViewListener {

    private ImageView iv_back;
    private XListView xListView;
    /**
     * 1-based page to request. onLoadMore raises it before sending, refresh and reload reset it to
     * 1, and a failed later page lowers it again so the next load-more asks for the same page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Taken from every successful response and compared with pageIndex to decide when load-more is
     * switched off.
     */
    private int totalPage = 0;//总页数
    /**
     * Rows shown by the list. List position n maps to index n-1 here, so the click handler ignores
     * position 0.
     */
    private List<QualityTaskBean.TaskBean> taskList = new ArrayList<>();
    /**
     * Only forwarded when a row with status "-1" opens NewQualityInspectionActivity. It is never
     * sent with the search query.
     */
    private String task_type;
    private MyAdapter adapter;
    private String model;
    private String time_type;
    private String patrol_type;
    private String relevent_unit;
    private String keyword;
    private String user_name;
    private String start_time;
    private String end_time;
    /**
     * Read from shared preferences in bindListener and compared with a row's be_patrol_user to
     * choose between the change screen and the detail screen.
     */
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_inspectiont_search_data, R.id.rl_top, R.id.xlv_base);
        // The order matters: the filters must be read before getDatas builds the query, and the
        // views must be bound before bindListener attaches listeners to them.
        fetchIntent();
        bindViews();
        bindListener();
        getDatas();
    }

    /**
     * A missing extra leaves its field null. getDatas skips null or empty filters, but it always
     * sends time_type and model.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        relevent_unit = intent.getStringExtra("relevent_unit");
        keyword = intent.getStringExtra("keyword");
        user_name = intent.getStringExtra("user_name");
        start_time = intent.getStringExtra("start_time");
        end_time = intent.getStringExtra("end_time");
        patrol_type = intent.getStringExtra("patrol_type");
        model = intent.getStringExtra("model");
        time_type = intent.getStringExtra("time_type");
        task_type = intent.getStringExtra("task_type");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        xListView = (XListView) findViewById(R.id.xlv_base);
    }

    private void bindListener() {
        // Defaults to an empty string when nothing is stored, so the equals call in the status "4"
        // branch has a non-null receiver.
        user_id = SpUtils.getInstance(context).getString("user_id", "");
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping position 3 opens taskList.get(2). Positions below 1 do nothing.
                if (position >= 1) {
                    String status = taskList.get(position - 1).status;
                    // Routing by status: "-1" opens a new inspection with internallyPiloting and
                    // task_type; "1" to "3" open the detail view; "4" opens the change screen only
                    // for the inspected user; any other value, null included, opens the change
                    // detail.
                    if ("-1".equals(status)) {
                        Intent intentXJZJ = new Intent(InspectionSearchDataActivity.this.context, NewQualityInspectionActivity.class);
                        intentXJZJ.putExtra("patrol_id", taskList.get(position - 1).patrol_id);
                        intentXJZJ.putExtra("internallyPiloting", "1");//内部试点流程
                        intentXJZJ.putExtra("model", model);
                        intentXJZJ.putExtra("task_type", task_type);
                        startActivity(intentXJZJ);
                    } else if ("1".equals(status) || "2".equals(status) || "3".equals(status)) {
                        Intent intent = new Intent(InspectionSearchDataActivity.this.context, QualityInspectionDetailActivity.class);
                        intent.putExtra("patrol_id", taskList.get(position - 1).patrol_id);
                        intent.putExtra("model", model);
                        startActivity(intent);
                    } else if ("4".equals(status)) {
                        if (user_id.equals(taskList.get(position - 1).be_patrol_user)) {
                            Intent intent3 = new Intent(InspectionSearchDataActivity.this.context, QualityChangeActivity.class);
                            intent3.putExtra("patrol_id", taskList.get(position - 1).patrol_id);
                            intent3.putExtra("model", model);
                            startActivity(intent3);
                        } else {
                            Intent intent2 = new Intent(InspectionSearchDataActivity.this.context, QualityInspectionDetailActivity.class);
                            intent2.putExtra("patrol_id", taskList.get(position - 1).patrol_id);
                            intent2.putExtra("model", model);
                            startActivity(intent2);
                        }
                    } else {
                        Intent intent4 = new Intent(InspectionSearchDataActivity.this.context, QualityChangeDetailActivity.class);
                        intent4.putExtra("patrol_id", taskList.get(position - 1).patrol_id);
                        intent4.putExtra("model", model);
                        startActivity(intent4);
                    }
                }
            }
        });
        // Both pull-to-refresh and load-more start enabled. Load-more is turned off once the last
        // page is reached.
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        iv_back.setOnClickListener(this);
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
        // The reload action always starts over from the first page, so the full-screen loading
        // state is shown again.
        pageIndex = 1;
        getDatas();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Re-enabled here because reaching the last page switched it off, and a refresh may bring
        // back more pages.
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request is sent. The failure paths in getDatas lower it again.
        pageIndex++;
        getDatas();
    }

    private void getDatas() {
        // Records the page this request is for. Suppose load-more sends page 3 and the user
        // refreshes before it returns: pageIndex is now 1, so both callbacks drop the page-3
        // result instead of appending it or changing pageIndex.
        final int requestPage = pageIndex;
        // Only the first page shows the full-screen loading state. Later pages use the list footer
        // instead.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils http = new HttpUtils();
        final RequestParams params = new RequestParams();
        // The stored token is sent as the Authorization header, or null if none is stored.
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("time_type", time_type+"");//时间类型
        // Sends the page number together with the fixed page size of 20.
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("model", model + "");
        if (!TextUtils.isEmpty(start_time))
            params.addQueryStringParameter("start_time", start_time);
        if (!TextUtils.isEmpty(end_time))
            params.addQueryStringParameter("end_time", end_time);
        if (!TextUtils.isEmpty(patrol_type))
            params.addQueryStringParameter("patrol_type", patrol_type);
        if (!TextUtils.isEmpty(relevent_unit))
            params.addQueryStringParameter("relevent_unit", relevent_unit);
        if (!TextUtils.isEmpty(keyword))
            params.addQueryStringParameter("keyword", keyword);
        if (!TextUtils.isEmpty(user_name))
            params.addQueryStringParameter("user_name", user_name);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.searchJtPatrol, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (requestPage != pageIndex) {
                    return;
                }
                // When the first page fails, the screen switches to the no-network state. When a
                // later page fails, pageIndex is rolled back and the footer spinner is stopped so
                // the user can retry.
                if (pageIndex == 1) {
                    loadNonet();
                    UtilLog.e("tag", msg.toString());
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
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
                    // errcode and msg are read with getString, so a response missing either key
                    // throws JSONException and is handled like a failed request.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    // Only errcode 200 counts as success. In that case msg holds the page payload
                    // as JSON, which Gson decodes into QualityTaskBean.
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        QualityTaskBean qualityTaskBean = gson.fromJson(msg, QualityTaskBean.class);
                        totalPage = qualityTaskBean.totalPage;
                        // A first page with rows replaces taskList and gets a new adapter. An
                        // empty or null list shows the no-data state instead.
                        if (pageIndex == 1) {
                            if (qualityTaskBean.taskLists != null && qualityTaskBean.taskLists.size() > 0) {
                                taskList = qualityTaskBean.taskLists;
                                adapter = new MyAdapter(context, taskList);
                                xListView.setAdapter(adapter);
                                loadSuccess();
                                xListView.stopRefresh();
                            } else {
                                loadNoData();
                            }
                        } else {
                            // A later page with a null task list adds nothing, but the adapter is
                            // still notified.
                            if (qualityTaskBean.taskLists != null) {
                                taskList.addAll(qualityTaskBean.taskLists);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        xListView.stopLoadMore();
                        // With totalPage 3, loading page 3 gives 3 >= 3, so load-more is disabled.
                        // A totalPage of 0 disables it after the first page.
                        if (pageIndex >= totalPage) {
                            xListView.setPullLoadFinish();
                            xListView.setPullLoadEnable(false);
                        }
                    } else {
                        // For a non-200 code, the first page shows the error state. A later page
                        // rolls back pageIndex and toasts the server's msg text.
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
                    // Malformed JSON, or a missing errcode or msg, ends here. It takes the same
                    // rollback path as a failed request, and on the first page it also stops the
                    // refresh header.
                    if (pageIndex == 1) {
                        loadNonet();
                        xListView.stopRefresh();
                    } else {
                        pageIndex--;
                        xListView.stopLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Builds one row per TaskBean. It reuses recycled row views through a ViewHolder kept in the
     * view's tag.
     */
    class MyAdapter extends BaseListAdapter<QualityTaskBean.TaskBean> {

        public MyAdapter(Context context, List<QualityTaskBean.TaskBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new layout is inflated only when no recycled view is offered. The holder is stored
            // as the tag so later calls can skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_inspection, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            QualityTaskBean.TaskBean taskBean = list.get(position);
            // The title is set before the switch so the default case keeps it. Statuses "5" to "8"
            // overwrite it with rectification_titile.
            viewHolder.tv_content.setText(taskBean.titile);
            // status must not be null here, because a switch on a null String throws
            // NullPointerException. The same holds for patrol_type below.
            switch (taskBean.status) {
                case "-1":
                case "1":
                    viewHolder.tv_content.setText(taskBean.titile);
                    // Statuses "-1" to "3" show the inspection date. An empty date leaves only the
                    // label, without the colon.
                    if (!TextUtils.isEmpty(taskBean.patrol_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.patrol_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }
                    break;
                case "2":
                    viewHolder.tv_content.setText(taskBean.titile);
                    if (!TextUtils.isEmpty(taskBean.patrol_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.patrol_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }
                    break;
                case "3":
                    viewHolder.tv_content.setText(taskBean.titile);
                    if (!TextUtils.isEmpty(taskBean.patrol_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.patrol_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }
                    break;
                case "4":
                    viewHolder.tv_content.setText(taskBean.titile);
                    // Status "4" shows the signing date instead of the inspection date.
                    if (!TextUtils.isEmpty(taskBean.sign_time)) {
                        viewHolder.tv_time.setText("签字时间：" + TimeTools.parseTime(taskBean.sign_time, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("签字时间");
                    }
                    break;
                case "5":
                    viewHolder.tv_content.setText(taskBean.rectification_titile);
                    // Statuses "5" to "7" show the rectification date and the rectification title.
                    if (!TextUtils.isEmpty(taskBean.rectification_time)) {
                        viewHolder.tv_time.setText("整改时间：" + TimeTools.parseTime(taskBean.rectification_time, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("整改时间");
                    }
                    break;
                case "6":
                    viewHolder.tv_content.setText(taskBean.rectification_titile);
                    if (!TextUtils.isEmpty(taskBean.rectification_time)) {
                        viewHolder.tv_time.setText("整改时间：" + TimeTools.parseTime(taskBean.rectification_time, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("整改时间");
                    }
                    break;
                case "7":
                    viewHolder.tv_content.setText(taskBean.rectification_titile);
                    if (!TextUtils.isEmpty(taskBean.rectification_time)) {
                        viewHolder.tv_time.setText("整改时间：" + TimeTools.parseTime(taskBean.rectification_time, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("整改时间");
                    }
                    break;
                case "8":
                    viewHolder.tv_content.setText(taskBean.rectification_titile);
                    // Status "8" shows output_time, still paired with the rectification title.
                    if (!TextUtils.isEmpty(taskBean.output_time)) {
                        viewHolder.tv_time.setText("销项时间：" + TimeTools.parseTime(taskBean.output_time, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("销项时间");
                    }
                    break;
                default:
                    // For an unknown status the date is cleared, so a recycled row never shows a
                    // stale date from another task.
                    viewHolder.tv_time.setText("");
                    break;
            }
            // Types "1" to "3" show a labelled badge with a fixed colour, and any other type hides
            // it. Every branch sets visibility because a recycled row may have had its badge
            // hidden.
            switch (taskBean.patrol_type) {
                case "1":
                    viewHolder.tv_status.setVisibility(View.VISIBLE);
                    viewHolder.tv_status.setText("巡查");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#e87403"));
                    break;
                case "2":
                    viewHolder.tv_status.setVisibility(View.VISIBLE);
                    viewHolder.tv_status.setText("综合检查");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#d93333"));
                    break;
                case "3":
                    viewHolder.tv_status.setVisibility(View.VISIBLE);
                    viewHolder.tv_status.setText("专项检查");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#6bb352"));
                    break;
                default:
                    viewHolder.tv_status.setVisibility(View.GONE);
                    break;
            }
            return convertView;
        }

        /**
         * Caches the three row TextViews so rebinding a recycled row skips the lookups.
         */
        class ViewHolder {
            TextView tv_content, tv_time, tv_status;
        }
    }
}
