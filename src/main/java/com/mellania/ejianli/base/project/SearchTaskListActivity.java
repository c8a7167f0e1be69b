/*
 * Shows the results of a filtered task search in an XListView that loads further pages on demand,
 * with the filters passed in by the starting Intent. fetchIntent stores the filters, and getData
 * builds a GET request from whichever of them are non-null plus the page fields. Its callback
 * appends the rows to tasks, creating the adapter on page 1 and notifying it on later pages.
 * onLoadMore advances pageIndex before fetching, and a failed or empty later page moves it back so
 * the next attempt asks for the same page. Each row opens the task's details, and the adapter
 * marks overdue tasks with an icon.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.historydata.TaskDetail;
import com.mellania.ejianli.bean.SearchTaskInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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

public class SearchTaskListActivity extends BaseActivity implements XListView.IXListViewListener {

    private ImageView iv_back;
    private XListView xlv_search_task;
    private String project_id;
    private String taskName;
    private String beginTime;
    private String endTime;
    private String task_user;
    private String result;
    /**
     * Page number of the request in flight or last loaded; page 1 also selects the full-screen
     * loading, empty and error states in the callbacks.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private String template_type_name;
    /**
     * Rows from all loaded pages in order; the adapter reads it directly, and onReloadClick is the
     * only place it is emptied.
     */
    private List<SearchTaskInfo.TasksEntity> tasks = new ArrayList<SearchTaskInfo.TasksEntity>();
    private SearchTaskListAdapter searchTaskListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_search_task_list, R.id.rl_top, R.id.xlv_search_task);

        // The filters must be read before getData, which requests page 1 at the end of onCreate.
        fetchIntent();
        bindView();

        bindListener();

        getData();
    }

    private void getData() {

        String url = ConstantUtils.getPhoneTasksBySearch;
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Each optional filter is sent only when the Intent supplied it; the time range is sent
        // only when both ends are present.
        if (taskName != null) {
            params.addQueryStringParameter("taskName", taskName);
        }
        if (beginTime != null && endTime != null) {
            params.addQueryStringParameter("beginTime", beginTime);
            params.addQueryStringParameter("endTime", endTime);
        }
        if (task_user != null) {
            params.addQueryStringParameter("task_user", task_user);
        }
        if (result != null) {
            params.addQueryStringParameter("result", result);
        }
        // project_id is mandatory: without it a toast is shown and no request is sent.
        if (project_id != null) {
            params.addQueryStringParameter("project_id", project_id);

        } else {
            ToastUtils.shortgmsg(context, "项目ID不能为空");
            return;

        }
        if (template_type_name != null) {
            params.addQueryStringParameter("template_type_name", template_type_name);
        }
        // task_belong is "-1" when Util.isCurrentUnitIsShigongfang returns true for this context
        // and "0" otherwise.
        if (Util.isCurrentUnitIsShigongfang(context)) {
            params.addQueryStringParameter("task_belong", "-1");
        } else {
            params.addQueryStringParameter("task_belong", "0");
        }
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);


        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Only the first page shows the base loading state; later pages rely on the list's
                // own load-more footer.
                if (pageIndex == 1) {
                    loadStart();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", msg.toString());
                // A failed later page stops the footer and steps pageIndex back, so a failed page
                // 3 leaves pageIndex at 2 and the next load-more asks for 3 again; loadNonet runs
                // for every failure.
                if (pageIndex > 1) {
                    xlv_search_task.stopLoadMore();
                    pageIndex--;
                }
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    // msg is read as a string and, on success, parsed again as SearchTaskInfo, so
                    // there it holds the JSON text of the result object; on other codes it is
                    // shown as the toast text.
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {

                        SearchTaskInfo searchTaskInfo = JsonUtils.ToGson(msg, SearchTaskInfo.class);
                        loadSuccess();
                        if (searchTaskInfo.getTasks() != null && searchTaskInfo.getTasks().size() > 0) {

                            // The adapter is created and attached on the first page that has rows;
                            // later pages only notify it, which relies on page 1 having created
                            // it.
                            if (pageIndex == 1) {
                                tasks.addAll(searchTaskInfo.getTasks());
                                searchTaskListAdapter = new SearchTaskListAdapter();
                                xlv_search_task.setAdapter(searchTaskListAdapter);
                            } else {

                                tasks.addAll(searchTaskInfo.getTasks());
                                searchTaskListAdapter.notifyDataSetChanged();
                            }

                            int totalPage = searchTaskInfo.getTotalPage();

                            xlv_search_task.stopLoadMore();

                            // Paging stops once the current page reaches the reported total: with
                            // totalPage 3, loading page 3 disables load-more.
                            if (pageIndex >= totalPage) {
                                xlv_search_task.setPullLoadFinish();
                                xlv_search_task.setPullLoadEnable(false);
                            }

                        } else {
                            // An empty page 1 shows the no-data state; an empty later page steps
                            // pageIndex back so the page count matches the rows held.
                            if (pageIndex == 1) {
                                loadNoData();
                                ToastUtils.shortgmsg(context, "没有数据");
                            } else {
                                xlv_search_task.stopLoadMore();
                                ToastUtils.shortgmsg(context, "没有数据");
                                pageIndex--;
                            }

                        }

                    } else {
                        // A non-200 errcode shows the no-data state and the server's msg on any
                        // page.
                        loadNoData();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON rolls a later page back as a failure does, but only page 1
                    // shows the no-network state.
                    if (pageIndex > 1) {
                        xlv_search_task.stopLoadMore();
                        pageIndex--;
                    } else {
                        loadNonet();
                    }
                }


            }
        });


    }

    private void bindListener() {
        iv_back.setOnClickListener(this);
        xlv_search_task.setXListViewListener(this);

        xlv_search_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchTaskListActivity.this, TaskDetail.class);
                // The clicked position is shifted down by one to index tasks, so position 1 opens
                // tasks.get(0); one list row precedes the data.
                intent.putExtra("riskId", "" + tasks.get(position - 1).getProject_task_id());
                intent.putExtra("name", tasks.get(position - 1).getName());
                startActivity(intent);
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first; only the back icon is handled here, by closing this
        // screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();

                break;

            default:
                break;

        }
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        xlv_search_task = (XListView) findViewById(R.id.xlv_search_task);
        // Pull-to-refresh is switched off and load-more on, so onLoadMore is the paging entry
        // point.
        xlv_search_task.setPullRefreshEnable(false);
        xlv_search_task.setPullLoadEnable(true);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        // String.valueOf logs a missing id as "null" instead of passing null to the logger.
        Log.i("project_id", String.valueOf(project_id));
        taskName = intent.getStringExtra("taskName");
        beginTime = intent.getStringExtra("beginTime");
        endTime = intent.getStringExtra("endTime");
        task_user = intent.getStringExtra("task_user");
        result = intent.getStringExtra("result");
        template_type_name = intent.getStringExtra("template_type_name");
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the callback take its first-page branches again.
        pageIndex = 1;
        getData();


    }

    @Override
    public void onLoadMore() {
        // pageIndex is advanced before the request; the callbacks step it back when the page fails
        // or comes back empty.
        pageIndex++;
        getData();

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Empties the rows after the base reload handling, so a later first page is not added
        // after old rows.
        tasks.clear();
    }

    /**
     * Adapter over tasks that fills each row with name, code, completion and confirmation dates
     * and an overdue flag.
     */
    class SearchTaskListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handler identifies the task by position
            // instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Views are inflated and looked up once per new row and cached in its tag; recycled
            // rows reuse the cached holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(SearchTaskListActivity.this, R.layout.item_search_history_task, null);
                viewHolder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_title_ready_task_note);
                viewHolder.tv_code_name = (TextView) convertView.findViewById(R.id.tv_code_name_ready_task_note);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_expand_time_ready_task);
                viewHolder.tv_time_desc = (TextView) convertView.findViewById(R.id.tv_time_desc);
                viewHolder.tv_com_time_ready_task = (TextView) convertView.findViewById(R.id.tv_com_time_ready_task);
                viewHolder.iv_yuqi_sign = (ImageView) convertView.findViewById(R.id.iv_yuqi_sign);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            final String task_name = tasks.get(position).getName();
            final String code_name = tasks.get(position).getCode_name();
            viewHolder.tv_task_name.setText(task_name);
            viewHolder.tv_code_name.setText(code_name);
            tasks.get(position).getIs_finish();
            final String real_time = tasks.get(position).getReal_finish_time(); //实际完成时间

            viewHolder.tv_time_desc.setText("实际完成时间:");
            if (real_time != null) {
                // Dates are shown as the first ten characters of the string
                // TimeTools.parseTimeSlash returns; a null time sets empty text, which also clears
                // text left over from a recycled row.
                viewHolder.tv_time.setText(TimeTools.parseTimeSlash(real_time).substring(0, 10));
            } else {
                viewHolder.tv_time.setText("");
            }

            String com_time = tasks.get(position).getConfirmed_time();
            if (com_time != null) {
                viewHolder.tv_com_time_ready_task.setText(TimeTools.parseTimeSlash(com_time).substring(0, 10));
            } else {
                viewHolder.tv_com_time_ready_task.setText("");
            }

            //显示 逾期标示
            SearchTaskInfo.TasksEntity taskBean = tasks.get(position);
            // For a finished task, the flag shows when the actual finish time is later than the
            // expected end time, both parsed as integers; 1700 against 1600 shows it, and either
            // value being empty hides it.
            if (taskBean.is_finish == 1) {
                if (!TextUtils.isEmpty(taskBean.real_finish_time) && !TextUtils.isEmpty(taskBean.expected_end_time) && Integer.parseInt(taskBean.real_finish_time) > Integer.parseInt(taskBean.expected_end_time)) {
                    viewHolder.iv_yuqi_sign.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_yuqi_sign.setVisibility(View.GONE);
                }
            } else {

                // For an unfinished task, the flag shows once the current time in seconds passes
                // expected_end_time, so that value is treated as seconds since the epoch; with no
                // expected end time it is hidden. Every branch sets the visibility because rows
                // are recycled.
                if (!StringUtil.isNullOrEmpty(taskBean.expected_end_time)) {
                    if (!TextUtils.isEmpty(taskBean.expected_end_time) && System.currentTimeMillis() / 1000 > Integer.parseInt(taskBean.expected_end_time)) {
                        viewHolder.iv_yuqi_sign.setVisibility(View.VISIBLE);

                    } else {
                        viewHolder.iv_yuqi_sign.setVisibility(View.GONE);
                    }

                } else {
                    viewHolder.iv_yuqi_sign.setVisibility(View.GONE);

                }
            }

            return convertView;
        }


    }

    /**
     * Holds one row's views so getView can fill a recycled row without calling findViewById again.
     */
    class ViewHolder {

        public TextView tv_task_name;
        public TextView tv_code_name;
        public TextView tv_time;
        public TextView tv_time_desc;
        public ImageView iv_yuqi_sign;
        public TextView tv_com_time_ready_task;
    }

}
