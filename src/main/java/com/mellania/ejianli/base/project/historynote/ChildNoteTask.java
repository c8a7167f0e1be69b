/*
 * Shows a paged list of note tasks for one section and code-tree node, and opens a task's detail
 * screen when a row is tapped. onCreate reads the stored token, project id and project name along
 * with the intent extras, builds the list with a footer row, and then requests the first page of
 * 20. A later page is requested when the list comes to rest with the footer on screen and the
 * footer spinner still showing. The loading flag stops a second request from starting while one is
 * still in flight. The shared tasks list backs the adapter, and its size decides which page is
 * requested next.
 */
package com.mellania.ejianli.base.project.historynote;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.ChildNoteTaskListAdapter;
import com.mellania.ejianli.base.project.historydata.TaskDetail;
import com.mellania.ejianli.bean.NoteTaskInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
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
 * 子任务列表
 */
public class ChildNoteTask extends BaseActivity {
    /**
     * name holds the same value as projectName, the stored project name with a leading space, and
     * becomes the screen title.
     */
    private String projectid, name, projectName, token, sectionid, codetreeid;
    private ListView lv_child_note_task;
    private ProgressBar pb_foot_loading;
    private TextView tv_foot_loading;
    /**
     * Backing list shared with the adapter; each page is appended here and the adapter is then
     * notified.
     */
    private List<NoteTaskInfo.MsgEntity.NoteTasksEntity> tasks = new ArrayList<>();
    private ChildNoteTaskListAdapter childNoteTaskListAdapter;
    private NoteTaskInfo noteTaskInfo;
    /**
     * Set when a request is built and cleared in every callback branch, so scrolling cannot start
     * overlapping page requests.
     */
    private boolean loading;
    /**
     * 1-based page number, recomputed before each request from the number of tasks already held.
     */
    private int pageIndex;
    /**
     * Stays true when the intent has no such extra; true sends task_belong 1 and false sends 0.
     */
    private boolean isFromShigong = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_child_note_task);
        // fetchIntent must run before bindView, because bindView sets the title from name.
        fetchIntent();
        bindView();
        bindListener();
        initData();
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        projectid = SpUtils.getInstance(getApplicationContext()).get("projectid", null);
        Intent intent = getIntent();
        sectionid = intent.getStringExtra("sectionid");
        projectName = " " + SpUtils.getInstance(getApplicationContext()).get("proname", null);
        name = projectName;
        codetreeid = intent.getStringExtra("codetreeid");
        isFromShigong = intent.getBooleanExtra("isFromShigong",isFromShigong);
    }

    private void bindListener() {
        //增加ListView的每一项的点击事件
        lv_child_note_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到任务详情，点击脚布局时不处理
                if (position == tasks.size()) {
                    return;
                }
                // The task id goes to the detail screen as a string under the key "riskId".
                String taskId = Integer.toString(tasks.get(position).getProject_task_id());
                Intent intent = new Intent(ChildNoteTask.this, TaskDetail.class);
                intent.putExtra("riskId", taskId);
                intent.putExtra("name", tasks.get(position).getName());
                startActivity(intent);

            }
        });
        lv_child_note_task.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && !loading) {
                    // The last visible position equals tasks.size() only when the footer row is on
                    // screen.
                    if (lv_child_note_task.getLastVisiblePosition() == tasks.size()) {
                        //滑到脚布局且仍有更多数据时加载下一页
                        if (pb_foot_loading.isShown()) {
                            Log.i("meet", "加载更多");
                            initData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    /**
     * 初始化view
     */
    private void bindView() {
        lv_child_note_task = (ListView) findViewById(R.id.lv_child_note_task);
        //ListView添加脚布局
        View view = View.inflate(getApplicationContext(), R.layout.foot_view, null);
        pb_foot_loading = (ProgressBar) view.findViewById(R.id.pb_foot_loading);
        tv_foot_loading = (TextView) view.findViewById(R.id.tv_foot_loading);
        // The footer is added before setAdapter, which older Android versions require.
        lv_child_note_task.addFooterView(view);
        childNoteTaskListAdapter = new ChildNoteTaskListAdapter(this,tasks);
        lv_child_note_task.setAdapter(childNoteTaskListAdapter);
        setBaseTitle(name);
    }



    private void initData() {

        loading = true;
        // With 40 tasks held, 40 / 20 + 1 = 3, so page 3 is requested; with none held it is page
        // 1. After a short page the spinner is hidden, so no further page is requested.
        pageIndex = tasks.size() / 20 + 1;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_id", projectid);
        params.addQueryStringParameter("section_id", sectionid);
        params.addQueryStringParameter("code_tree_id", codetreeid);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", "20");
        if (isFromShigong) {
            params.addQueryStringParameter("task_belong", "1");

        }else{
            params.addQueryStringParameter("task_belong", "0");

        }
        UtilLog.e("tag", projectid+"--"+sectionid+"--"+codetreeid+"--"+isFromShigong);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getPhoneTasks, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // Only the first page switches the whole screen into its loading state; later
                // pages rely on the footer spinner.
                if (pageIndex == 1) {
                    loadStart();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s.toString());
                // A network failure shows the no-network state and clears the flag, so a reload or
                // scroll can retry.
                loadNonet();
                loading = false;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // A reply without errcode or msg throws JSONException and ends in the
                    // no-network state.
                    String errcode = json.getString("errcode");
                    String msg2 = json.getString("msg");
                    if (errcode.equals("200")) {

                        noteTaskInfo = JsonUtils.ToGson(responseInfo.result, NoteTaskInfo.class);
                        // An empty page means the end: with nothing held, the screen shows no
                        // data; otherwise the footer switches to its "no more data" text.
                        if (noteTaskInfo.getMsg().getTasks() == null || noteTaskInfo.getMsg().getTasks().size() <= 0) {
                            if (tasks.isEmpty()) {
                                ToastUtils.shortgmsg(context, "暂无数据");
                                loadNoData();
                            } else {
                                pb_foot_loading.setVisibility(View.GONE);
                                tv_foot_loading.setText("没有更多数据了");
                            }
                            loading = false;
                        } else {
                            loadSuccess();
                            tasks.addAll(noteTaskInfo.getMsg().getTasks());
                            // A page shorter than 20 is the last one; hiding the spinner makes the
                            // scroll listener stop asking for more.
                            if (noteTaskInfo.getMsg().getTasks().size() < 20) {
                                pb_foot_loading.setVisibility(View.GONE);
                                tv_foot_loading.setText("没有更多数据了");
                            }
                            childNoteTaskListAdapter.notifyDataSetChanged();
                            loading = false;
                        }
                    } else {
                        // A non-200 errcode shows the no-data state even when earlier pages are
                        // already listed.
                        loadNoData();
                        loading = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                    loading = false;
                }

            }
        });

    }

    @Override
    public void onTitleLeftClick() {
        super.onTitleLeftClick();
        // The title-bar back action finishes every activity tracked by ActivityCollector, not just
        // this one.
        ActivityCollector.finishAll();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from ActivityCollector so that finishAll no longer reaches it.
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload requests the page after the tasks already held, which is page 1 when nothing has
        // loaded.
        initData();
    }
}
