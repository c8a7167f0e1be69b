/*
 * Searches one project's tasks by keyword and lists them, loading further pages as the user
 * scrolls to the bottom. A button click or an editor action clears the task list and calls
 * getData. getData derives the page number from the list size and sends a GET request, and its
 * callback appends the rows and updates the footer. The footer's progress bar also acts as the
 * "more pages" flag: it stays visible after a full page of 20 and is hidden after a short page, an
 * error or a failure, which stops scroll-triggered loading. A request counter lets each callback
 * drop responses from superseded requests.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.ChildNoteTaskListAdapter;
import com.mellania.ejianli.base.project.historydata.TaskDetail;
import com.mellania.ejianli.bean.NoteTaskInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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

public class SearchTask extends BaseActivity {


    private Button btn_search_task;
    private EditText et_search_note;
    private ListView lv_task_note_history;
    //历任务清单
    private List<NoteTaskInfo.MsgEntity.NoteTasksEntity> tasks = new ArrayList<NoteTaskInfo.MsgEntity.NoteTasksEntity>();
    private TextView tv_foot_loading;
    private ProgressBar pb_foot_loading;
    private ChildNoteTaskListAdapter childNoteTaskListAdapter;
    private String token;
    private String url;
    private String floorid;
    private String key;
    private int pageIndex;
    private int totalRecorder;
    private HttpUtils httpUtils;
    private boolean isShow;
    /**
     * Set while a request is in flight so the scroll listener does not start a second page
     * request; every callback branch that is not stale clears it.
     */
    private boolean loading;
    /**
     * Incremented by each getData call; a callback whose captured number differs from it belongs
     * to an older request and returns without touching the footer, the flag or the list.
     */
    private int requestId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_search_task);
        setBaseTitle("搜索");

        ActivityCollector.addActivity(this);

        // The project id and token must be read before any request is built; bindView must run
        // before addFootView, which adds the footer to the list that bindView looks up.
        fetchIntent();

        bindView();

        addFootView();

        bindListener();
    }

    /**
     * Inflates the loading footer and adds it as the list's last row, hidden until the first
     * request; with no header added, the footer sits at position tasks.size(), which the click and
     * scroll listeners rely on.
     */
    private void addFootView() {
        View view = View.inflate(getApplicationContext(), R.layout.foot_view, null);
        pb_foot_loading = (ProgressBar) view.findViewById(R.id.pb_foot_loading);
        tv_foot_loading = (TextView) view.findViewById(R.id.tv_foot_loading);
        lv_task_note_history.addFooterView(view);
        pb_foot_loading.setVisibility(View.GONE);
        tv_foot_loading.setVisibility(View.GONE);
    }

    private void bindView() {
        et_search_note = (EditText) findViewById(R.id.et_search_note);
        btn_search_task = (Button) findViewById(R.id.btn_search_task);
        lv_task_note_history = (ListView) findViewById(R.id.lv_task_note_history);
        setTitleLeftIcon(R.drawable.nine);
        // The adapter is built over tasks, which getData appends to before calling
        // notifyDataSetChanged.
        childNoteTaskListAdapter = new ChildNoteTaskListAdapter(SearchTask.this, tasks);
        lv_task_note_history.setAdapter(childNoteTaskListAdapter);


    }

    private void fetchIntent() {
        floorid = getIntent().getStringExtra("floorId");
        // Null is the default when no token is stored; the value is sent as the Authorization
        // header of every request.
        token = SpUtils.getInstance(getApplicationContext()).get("token", null);

    }

    private void bindListener() {
        btn_search_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //数据清空
                tasks.clear();
                // Clearing first makes getData compute page 1, so a new search replaces the old
                // rows instead of appending to them.
                getData();

            }
        });

        et_search_note.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Key events arrive as both down and up; only the down event, or a null event from
                // a soft keyboard action, starts a search, so one press does not send two
                // requests.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                //数据清空
                tasks.clear();
                getData();
                // Returning false leaves the editor's default handling in place.
                return false;
            }
        });

        lv_task_note_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position tasks.size() is the footer row, so tapping it opens nothing.
                if (position != tasks.size()) {
                    Intent intent = new Intent(SearchTask.this, TaskDetail.class);
                    intent.putExtra("riskId", tasks.get(position).getProject_task_id() + "");
                    intent.putExtra("name", tasks.get(position).getName());
                    startActivity(intent);
                }

            }
        });

        lv_task_note_history.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page loads only when scrolling has stopped, no request is in flight,
                // the last visible row is the footer and its progress bar is still shown, meaning
                // the previous page was full.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (!loading) {
                        if (lv_task_note_history.getLastVisiblePosition() == tasks.size()) {
                            if (pb_foot_loading.isShown()) {
                                Log.i("meet", "加载更多");
                                getData();
                            }
                        }
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }


    protected void getData() {
        loading = true;
        // Captured per request so the callbacks below can compare it with the latest requestId.
        final int currentRequest = ++requestId;
        Log.i("meet", "加载更多");
        pb_foot_loading.setVisibility(View.VISIBLE);
        tv_foot_loading.setVisibility(View.VISIBLE);
        tv_foot_loading.setText("正在加载");

        url = ConstantUtils.getPhoneTasks;
        key = et_search_note.getText().toString().trim();

        // Page numbers start at 1 and are derived from the rows already held at 20 per page: 0
        // rows gives page 1, 20 gives 2, 40 gives 3.
        pageIndex = (tasks.size() / 20) + 1;
        httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        params.addQueryStringParameter("project_id", floorid);
        params.addQueryStringParameter("key", key);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);

        params.addQueryStringParameter("pageSize", "20");


        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A stale failure is ignored so it cannot overwrite the footer or loading flag of
                // a newer search.
                if (currentRequest != requestId) {
                    return;
                }

                // Hiding the progress bar also blocks further scroll loading until a new search is
                // started.
                pb_foot_loading.setVisibility(View.GONE);
                tv_foot_loading.setText("没有网络");
                Toast.makeText(getApplicationContext(), msg.toString(), Toast.LENGTH_SHORT).show();
                loading = false;

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (currentRequest != requestId) {
                    return;
                }
                Log.i("searchTask", responseInfo.result.toString());
                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // errcode is compared as a string; any other value, a null task list or a JSON
                    // error hides the progress bar and ends paging.
                    if (errcode.equals("200")) {
                        loadSuccess();
                        // The whole response body, not just msg, is mapped to NoteTaskInfo, whose
                        // msg part holds the total and the task rows.
                        NoteTaskInfo noteTaskInfo = JsonUtils.ToGson(responseInfo.result, NoteTaskInfo.class);

                        totalRecorder = noteTaskInfo.getMsg().getTotalRecorder();

                        if (noteTaskInfo.getMsg().getTasks() != null) {

                            // A page of fewer than 20 rows is treated as the last one. A full page of 20
                            // keeps the progress bar visible so that scrolling can request the
                            // next page.
                            if (noteTaskInfo.getMsg().getTasks().size() < 20) {
                                pb_foot_loading.setVisibility(View.GONE);
                                tv_foot_loading.setText("没有更多数据了");
                            }
                            tasks.addAll(noteTaskInfo.getMsg().getTasks());
                            childNoteTaskListAdapter.notifyDataSetChanged();
                        } else {
                            pb_foot_loading.setVisibility(View.GONE);
                            tv_foot_loading.setText("没有更多数据了");
                        }
                        loading = false;
                    } else {
                        pb_foot_loading.setVisibility(View.GONE);
                        tv_foot_loading.setText("没有更多数据了");
                        loading = false;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    pb_foot_loading.setVisibility(View.GONE);
                    tv_foot_loading.setText("没有更多数据了");
                    loading = false;
                }


            }
        });

    }

    @Override
    public void onTitleLeftClick() {
        super.onTitleLeftClick();
        // After the base handling, finishAll is called on the same collector this activity
        // registered with in onCreate.
        ActivityCollector.finishAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the collector, pairing the addActivity call in onCreate.
        ActivityCollector.removeActivity(this);
    }
}
