/*
 * Lists the child codes under one node of a project's code tree and lets the user drill further
 * down. onCreate reads project_id, code_tree_id, section_id and name from the intent, then sets up
 * an XListView with pull refresh and load-more turned off. It then fetches the children with a GET
 * request that carries the stored token. Entries whose status is not 0 are copied into data, the
 * list behind the adapter. Tapping an entry whose is_node is 0 opens another TaskChildNoteActivity
 * one level down, and is_node 1 opens TaskAll for that code.
 */
package com.mellania.ejianli.project.tasklist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.mellania.R;
import com.mellania.ejianli.adapter.ChildNoteHistoryListAdapter;
import com.mellania.ejianli.base.project.historydata.TaskAll;
import com.mellania.ejianli.bean.ChildNoteInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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

public class TaskChildNoteActivity extends BaseActivity implements
        XListView.IXListViewListener {

    private XListView xlv_task_childnote;
    /**
     * Set in initData and read by the click listener; a tap can only arrive after onCreate has
     * finished, so the field is filled by then.
     */
    private TaskChildNoteActivity context;
    private String project_id;
    private String code_tree_id;
    private String name;
    private ChildNoteInfo childnoteinfo;
    /**
     * childnotes holds the whole parsed reply, while data holds only the filtered rows that are
     * shown. The adapter keeps a reference to data, so rows are added to it in place.
     */
    private List<ChildNoteInfo.MsgEntity.ChildNote> childnotes = new ArrayList<ChildNoteInfo.MsgEntity.ChildNote>();
    private List<ChildNoteInfo.MsgEntity.ChildNote> data = new ArrayList<ChildNoteInfo.MsgEntity.ChildNote>();
    private ChildNoteHistoryListAdapter childNoteHistoryListAdapter;
    private String section_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_task_childnote);
        // Paired with ActivityCollector.removeActivity in onDestroy.
        ActivityCollector.addActivity(this);
        fetchIntent();
        // Order matters. fetchIntent fills name before initData builds the title, bindViews binds
        // the list before the listener and adapter are set, and initData creates the adapter
        // before getData's callback calls notifyDataSetChanged.
        bindViews();
        bindListener();
        initData();
        getData();
    }

    private void bindViews() {
        xlv_task_childnote = (XListView) findViewById(R.id.xlv_task_childnote);
        setTitleLeftIcon(R.drawable.nine);
    }

    private void bindListener() {
        xlv_task_childnote.setXListViewListener(this);
        xlv_task_childnote.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is shifted down by one to index data, so a tap at position 3
                // reads data.get(2). is_node is turned into a string, and only "1" or "0" lead
                // anywhere; any other value does nothing.
                String isnote = data.get(position-1).getIs_node()+"";
                if (isnote.equals("1")) {
                    String codetreeid = Integer.toString(data.get(position-1).getProject_cur_code_id());
                    String name = data.get(position-1).getName();
                    String sectionid = data.get(position-1).getSection_id();
                    Intent intent = new Intent(TaskChildNoteActivity.this,
                            TaskAll.class);
                    // The next screen's title joins the stored "proname" value and the entry's
                    // name with a slash.
                    intent.putExtra("parentNodeName", SpUtils.getInstance(context).get("proname", null) + "/" + name);
                    intent.putExtra("code_tree_id", codetreeid);
                    intent.putExtra("sectionid",sectionid);
                    intent.putExtra("name", name);
                    startActivity(intent);
                } else if (isnote.equals("0")) {
                    // Opens this same screen for the child, keeping project_id and passing the
                    // child's code_tree_id, section_id and name, so each level of the tree stacks
                    // another instance.
                    Intent intent = new Intent(TaskChildNoteActivity.this,
                            TaskChildNoteActivity.class);
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("code_tree_id", data.get(position-1).getCode_tree_id());
                    intent.putExtra("section_id", data.get(position-1).getSection_id()+"");
                    intent.putExtra("name", data.get(position-1).getName());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        context = this;
        xlv_task_childnote.setPullRefreshEnable(false);
        xlv_task_childnote.setPullLoadEnable(false);
        xlv_task_childnote.setPullLoadFinish();
        // The title is the intent name followed directly by the stored "proname", with no
        // separator.
        name = name + SpUtils.getInstance(context).get("proname", null);
        setBaseTitle(name);
        childNoteHistoryListAdapter = new ChildNoteHistoryListAdapter(this,
                data);
        xlv_task_childnote.setAdapter(childNoteHistoryListAdapter);
    }

    private void getData() {
        String token = SpUtils.getInstance(getApplicationContext()).get(
                "token", null);
        // The path is getchildcodes_url followed by project_id, code_tree_id and section_id, each
        // separated by a slash.
        String url = ConstantUtils.getchildcodes_url + "/" + project_id + "/"
                + code_tree_id + "/" + section_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The saved token is sent as the Authorization header.
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadStart();
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // A network failure shows the no-network state and leaves data unchanged.
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("Success", responseInfo.result.toString());
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // errcode is compared as the string "200". A missing errcode or msg
                            // throws JSONException, which shows the no-data state.
                            if (errcode.equals("200")) {
                                childnoteinfo = JsonUtils
                                        .ToGson(responseInfo.result,
                                                ChildNoteInfo.class);
                                childnotes = childnoteinfo.getMsg().getCodes();

                                // loadSuccess runs before the list is checked, so an empty list
                                // still calls it before loadNoData.
                                loadSuccess();

                                if (childnotes != null && childnotes.size() > 0) {
                                    for (int i = 0; i < childnotes.size(); i++) {
                                        // Only entries with a non-zero status are shown. If codes
                                        // holds three entries with status 0, 1 and 2, the last two
                                        // are appended after any rows already in data, and the
                                        // first is skipped.
                                        if (childnotes.get(i).getStatus() != 0) {
                                            data.add(childnotes.get(i));
                                        }
                                    }
                                    childNoteHistoryListAdapter
                                            .notifyDataSetChanged();
                                } else {
                                    // A null or empty codes list shows the no-data state.
                                    loadNoData();
                                }
                            } else {
                                loadNoData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadNoData();
                        }
                    }
                });
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        code_tree_id = intent.getStringExtra("code_tree_id");
        name = intent.getStringExtra("name");
        section_id = intent.getStringExtra("section_id");
    }

    @Override
    public void onRefresh() {
        // Reloads through getData in the same way onCreate does; pull refresh itself was switched
        // off in initData.
        getData();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onTitleLeftClick() {
        super.onTitleLeftClick();
        // After the base handling of the left title icon set in bindViews,
        // ActivityCollector.finishAll is called.
        ActivityCollector.finishAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
