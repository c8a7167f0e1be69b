/*
 * Shows a paged list of inspection tasks loaded over HTTP, in safety-patrol or quality-check mode
 * depending on the "safe" intent extra. onCreate reads the token and mode, binds views, wires
 * listeners and requests page 1. Pull-to-refresh, the reload button and a successful return from
 * the new-inspection screen reset pageIndex to 1, while load-more increments it before calling
 * getData. getData remembers which page it asked for, so a response for a page that is no longer
 * current is dropped, and a failed later page rolls pageIndex back. Tapping a row opens the detail
 * screen for that task's check_id, and MyAdapter turns each status code into a coloured label.
 */
package com.mellania.ejianli.ui.safemanager;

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
import com.mellania.ejianli.bean.SafeTaskBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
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

/**
 * 巡检
 */

public class SafeInspectionActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Request code for the new-inspection screen; onActivityResult reloads only when this code
     * comes back with RESULT_OK.
     */
    private static final int NEW_INSPECTION = 1;
    private XListView xListView;
    private ImageView iv_back;
    private ImageView iv_add;
    private TextView tv_title;
    private MyAdapter adapter;
    /**
     * 1-based page currently wanted. onLoadMore raises it before getData runs, and a failed or
     * rejected later page lowers it again, so it always names the last page asked for.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Page count from the last successful response; it stays 0 until one arrives, and once
     * pageIndex reaches it load-more is switched off.
     */
    private int totalPage = 0;
    /**
     * Sent as the Authorization header on every list request; null if nothing was stored under
     * "token".
     */
    private String token;
    /**
     * Backing list shared with the adapter. Page 1 replaces this reference and builds a new
     * adapter around it, while later pages append to it in place.
     */
    private List<SafeTaskBean.TaskBean> taskList = new ArrayList<>();
    /**
     * "1" selects the safety-patrol title and check-list endpoint; any other value, null included,
     * selects quality check.
     */
    private String safe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_safe_inspection, R.id.rl_top, R.id.xlv_base);
        // Must run before getData, because the request reads token and safe.
        fetchIntent();
        bindViews();
        setListener();
        getData();
        // The add button is shown only when Util.isCurrentUnitIsJiafang returns true.
        if (Util.isCurrentUnitIsJiafang(context)) {
            iv_add.setVisibility(View.VISIBLE);
        } else {
            iv_add.setVisibility(View.GONE);
        }
        if ("1".equals(safe)) {
            tv_title.setText("安全巡查");
        } else {
            tv_title.setText("质量检查");
        }

    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        safe = getIntent().getStringExtra("safe");
    }

    private void bindViews() {
        xListView = (XListView) findViewById(R.id.xlv_base);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is taken by the list's header row, so data rows start at 1 and map to
                // taskList index position - 1.
                if (position > 0) {
                    Intent intent = new Intent(context, SafeInspectionDetailActivity.class);
                    // The detail screen receives the mode under the key "model", not "safe".
                    intent.putExtra("model", safe);
                    intent.putExtra("check_id", taskList.get(position - 1).check_id);
                    startActivity(intent);
                }

            }
        });
        // Pull-to-refresh and load-more gestures call back into onRefresh and onLoadMore on this
        // activity.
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
            case R.id.iv_add:
                Intent intent = new Intent(SafeInspectionActivity.this, NewSafeInspectionActivity.class);
                // Passes the current mode on, so the new inspection is created in the same mode as
                // this list.
                intent.putExtra("safe", safe);
                startActivityForResult(intent, NEW_INSPECTION);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NEW_INSPECTION && resultCode == RESULT_OK) {
            // Starts again from page 1 and re-enables load-more, which an earlier last-page
            // response may have turned off.
            pageIndex = 1;
            xListView.setPullLoadEnable(true);
            getData();
        }
    }

    private void getData() {
        // Only the first page shows the full-screen loading state; later pages rely on the list
        // footer.
        if (pageIndex == 1) {
            loadStart();
        }
        // Snapshot of the page this request is for. Example: page 3 is in flight and the user
        // pulls to refresh, which sets pageIndex to 1; when page 3 returns, 3 != 1, so its result
        // is ignored.
        final int page = pageIndex;
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // check_type_id and task_type are fixed here; the fragment version sends its own task_type
        // instead.
        params.addQueryStringParameter("check_type_id", "1");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("task_type", "0");
        params.addQueryStringParameter("pageSize", pageSize + "");
        String url;
        // The mode picks the endpoint; the query parameters are the same for both.
        if ("1".equals(safe)) {
            url = ConstantUtils.getJtCheckLists;
        } else {
            url = ConstantUtils.getJtNewPatrolLists;
        }
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (page != pageIndex) {
                    return;
                }
                // A first-page failure shows the no-network state. A later page undoes the
                // increment, so the next load-more retries it: pageIndex 2 fails, goes back to 1,
                // and the next load-more asks for 2 again.
                if (pageIndex == 1) {
                    loadNonet();
                    UtilLog.e("tag", arg1.toString());
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
                    pageIndex--;
                    Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
                    xListView.stopLoadMore();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (page != pageIndex) {
                    return;
                }
                try {
                    // The body carries a string errcode and a msg field holding the page as JSON
                    // text, which Gson parses; a missing key throws JSONException, handled below.
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", arg0.result);
                    if (Integer.parseInt(str) == 200) {
                        Gson gson = new Gson();
                        SafeTaskBean safeTaskBean = gson.fromJson(msg, SafeTaskBean.class);
                        totalPage = safeTaskBean.totalPage;
                        // A non-empty first page replaces the list and adapter; an empty one shows
                        // the no-data state instead.
                        if (pageIndex == 1) {
                            if (safeTaskBean.taskLists != null && safeTaskBean.taskLists.size() > 0) {

                                taskList = safeTaskBean.taskLists;
                                adapter = new MyAdapter(context, taskList);
                                xListView.setAdapter(adapter);
                                loadSuccess();
                                xListView.stopRefresh();
                            } else {
                                loadNoData();
                            }
                        } else {
                            // A later page appends its rows; a null taskLists leaves the list as
                            // it was, but the adapter is still notified.
                            if (safeTaskBean.taskLists != null) {
                                taskList.addAll(safeTaskBean.taskLists);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        xListView.stopLoadMore();
                        // Example: totalPage 3. After page 3 arrives, 3 >= 3, so the footer shows
                        // the finished state and load-more is disabled. A totalPage of 0 disables
                        // it after page 1.
                        if (pageIndex >= totalPage) {
                            xListView.setPullLoadFinish();
                            xListView.setPullLoadEnable(false);
                        }
                    } else {
                        // A non-200 errcode is rolled back the same way as a network failure, but
                        // a later page shows the server's msg as a toast.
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
                    // Malformed JSON uses the same rollback as other failures, with no toast.
                    if (pageIndex == 1) {
                        loadNonet();
                    } else {
                        pageIndex--;
                        xListView.stopLoadMore();
                    }
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Restarts from page 1 after the error state's reload button; unlike onRefresh it does not
        // re-enable load-more.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        getData();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; getData's callbacks lower it again if the load
        // fails.
        pageIndex++;
        getData();
    }

    /**
     * Renders one task per row with its description, check date and a status label whose text and
     * colour come from the status code.
     */
    class MyAdapter extends BaseListAdapter<SafeTaskBean.TaskBean> {

        public MyAdapter(Context context, List<SafeTaskBean.TaskBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // The ViewHolder is stored in the row's tag, so recycled rows skip the
                // findViewById lookups.
                convertView = inflater.inflate(R.layout.item_inspection, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SafeTaskBean.TaskBean taskBean = list.get(position);
            // Set before the switch, so rows with an unknown status still show their description.
            viewHolder.tv_content.setText(taskBean.describe);
            String status = taskBean.status;
            // A null status is mapped to "", because switching on a null String throws
            // NullPointerException; "" falls to default.
            switch (status == null ? "" : status) {
                // Each known status sets the label text, a fixed background colour and the check
                // date, formatted by TimeTools.parseTime with BAR_YMD. An empty check_date shows
                // only the caption. Status "3" has no case and falls to default.
                case "1":     //待处理
                    viewHolder.tv_status.setText("待处理");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#6bb352"));
                    viewHolder.tv_content.setText(taskBean.describe);
                    if (!TextUtils.isEmpty(taskBean.check_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.check_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }
                    break;
                case "2":      //待整改
                    viewHolder.tv_status.setText("待整改");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#d93333"));
                    viewHolder.tv_content.setText(taskBean.describe);
                    if (!TextUtils.isEmpty(taskBean.check_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.check_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }

                    break;
                case "4":     //待签字
                    viewHolder.tv_status.setText("待签字");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#e87403"));
                    viewHolder.tv_content.setText(taskBean.describe);
                    if (!TextUtils.isEmpty(taskBean.check_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.check_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }
                    break;
                case "5":       //已销项
                    viewHolder.tv_status.setText("已销项");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#0f96e3"));
                    viewHolder.tv_content.setText(taskBean.describe);
                    if (!TextUtils.isEmpty(taskBean.check_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.check_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }
                    break;
                // Clears the label, background and time, so a recycled view does not keep the
                // previous row's status or date.
                default:
                    viewHolder.tv_status.setText("");
                    viewHolder.tv_status.setBackgroundColor(Color.TRANSPARENT);
                    viewHolder.tv_time.setText("");
                    break;
            }


            return convertView;
        }

        class ViewHolder {
            TextView tv_content;
            TextView tv_time;
            TextView tv_status;
        }
    }
}
