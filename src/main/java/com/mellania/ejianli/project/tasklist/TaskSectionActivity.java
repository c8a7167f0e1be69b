/*
 * Fetches the sections of a floor and either lists the active ones or, when the floor is not
 * sectioned, loads the child code list of its first section straight away. Intent extras supply
 * the ids and title. Each request sends the stored token as the Authorization header. One
 * XListView serves both lists: initData and bindListener set it up for sections, and getChileNote
 * later swaps in the child-code adapter and its own click handler. The activity registers with
 * ActivityCollector so that the title's left button can finish every collected activity.
 */
package com.mellania.ejianli.project.tasklist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.mellania.R;
import com.mellania.ejianli.adapter.ChildNoteHistoryListAdapter;
import com.mellania.ejianli.adapter.SectionNoteAdapter;
import com.mellania.ejianli.base.project.historydata.TaskAll;
import com.mellania.ejianli.bean.ChildNoteInfo;
import com.mellania.ejianli.bean.SectionNoteInfo;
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

/**
 * 类名：TaskSectionActivity
 * 描述：分段。如果不分段则直接加载所属清单，如果分段则显示分段列表，点击进入选择分段后的数据
 */
public class TaskSectionActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView xlv_task_section;
    private TaskSectionActivity context;
    private String project_id;
    private String code_tree_id;
    private String name;
    private String floor_id;
    /**
     * Latest parsed section list, replaced on every successful response, including entries whose
     * status is 0.
     */
    private List<SectionNoteInfo.MsgEntity.SectionsEntity> sections = new ArrayList<>();
    /**
     * Sections with a non-zero status, shared with sectionNoteAdapter. Successful loads only
     * append to it; it is never cleared.
     */
    private List<SectionNoteInfo.MsgEntity.SectionsEntity> data = new ArrayList<>();
    private SectionNoteAdapter sectionNoteAdapter;
    private List<ChildNoteInfo.MsgEntity.ChildNote> childnotes = new ArrayList<>();
    /**
     * Child codes with a non-zero status, shared with childNoteHistoryListAdapter and indexed by
     * its click handler.
     */
    private List<ChildNoteInfo.MsgEntity.ChildNote> dataNote = new ArrayList<>();
    private ChildNoteHistoryListAdapter childNoteHistoryListAdapter;
    private ChildNoteInfo childnoteinfo;
    /**
     * Set only on the unsectioned path, and then used as the last segment of the child-code URL.
     */
    private String section_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_tasklist_section);
        ActivityCollector.addActivity(this);
        // Order matters: fetchIntent must run before initData and getData, which read name and
        // floor_id. bindViews must run before bindListener and initData, which use
        // xlv_task_section.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    private void getData() {
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        // Builds the URL from the sections endpoint with the floor id appended as the last path
        // segment.
        String url = ConstantUtils.getSections + "/" + floor_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token is read from SpUtils with a null default, so a missing token is passed as
        // null.
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Shows the loading state before the request runs; each callback below replaces it
                // with the success, no-network or no-data view.
                loadStart();
            }

            @Override
            public void onFailure(HttpException exception, String info) {
                // Transport failures show the no-network view, not the no-data view.
                loadNonet();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("taskSection", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    // The value is discarded, but a response without msg (or without errcode)
                    // throws JSONException. That exception is printed and the no-data view is
                    // shown.
                    json.getString("msg");
                    // Only the exact string "200" counts as success. Any other errcode shows the
                    // no-data view.
                    if (errcode.equals("200")) {
                        SectionNoteInfo sectionNoteInfo = JsonUtils.ToGson(responseInfo.result, SectionNoteInfo.class);

                        sections = sectionNoteInfo.getMsg().getSections();
                        // The direct path needs is_section 0 and at least one section. For
                        // example, is_section 0 with a first section of id 5 sets section_id to
                        // "5" and loads that section's codes. With is_section 0 and an empty or
                        // null list, the else branch runs and shows no data.
                        if (sectionNoteInfo.getMsg().getIs_section() == 0 && sections != null && sections.size() > 0) {
                            section_id = sections.get(0).getSection_id() + "";
                            getChileNote();// 不分段时直接加载清单
                        } else {
                            if (sections != null && sections.size() > 0) {
                                loadSuccess();
                                for (int i = 0; i < sectionNoteInfo.getMsg().getSections().size(); i++) {
                                    // Status 0 entries are left out. Statuses [1, 0, 2] put the
                                    // first and third sections into data.
                                    if (sections.get(i).getStatus() != 0) {
                                        data.add(sections.get(i));
                                    }
                                }
                                // The adapter holds the data list itself, so a notify is enough to
                                // redraw it.
                                sectionNoteAdapter.notifyDataSetChanged();

                            } else {
                                loadNoData();
                            }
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

    protected void getChileNote() {
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        // The path is project id, code tree id and section id, in that order. section_id comes
        // from getData's unsectioned branch.
        String url = ConstantUtils.getchildcodes_url + "/" + project_id + "/" + code_tree_id + "/" + section_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                loadStart();
            }

            @Override
            public void onFailure(HttpException exception, String info) {
                loadNonet();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("Success", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    json.getString("msg");
                    if (errcode.equals("200")) {
                        childnoteinfo = JsonUtils.ToGson(responseInfo.result, ChildNoteInfo.class);
                        childnotes = childnoteinfo.getMsg().getCodes();
                        if (childnotes != null && childnotes.size() > 0) {
                            loadSuccess();
                            for (int i = 0; i < childnotes.size(); i++) {
                                if (childnotes.get(i).getStatus() != 0) {
                                    dataNote.add(childnotes.get(i));
                                }
                            }
                            // Replaces the section adapter, so from here on the list shows child
                            // codes from dataNote.
                            childNoteHistoryListAdapter = new ChildNoteHistoryListAdapter(TaskSectionActivity.this, dataNote);
                            xlv_task_section.setAdapter(childNoteHistoryListAdapter);
                            // Replaces the section click listener from bindListener, since its
                            // positions no longer map to data.
                            xlv_task_section.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // List positions are shifted by one: position 1 reads index 0.
                                    // is_node is compared as a string, so values other than 0 and
                                    // 1 make a click do nothing.
                                    String isnote = dataNote.get(position - 1).getIs_node() + "";
                                    if (isnote.equals("1")) {// 0不是节点1是节点
                                        // Items that are nodes pass their project_cur_code_id to
                                        // TaskAll under the key code_tree_id, not their own code
                                        // tree id.
                                        String codetreeid = Integer.toString(dataNote.get(position - 1).getProject_cur_code_id());// 传递的清单id
                                        String name = dataNote.get(position - 1).getName();
                                        String sectionid = dataNote.get(position - 1).getSection_id();
                                        Intent intent = new Intent(TaskSectionActivity.this, TaskAll.class);
                                        // The breadcrumb is the stored project name, a slash, and
                                        // the item name. It uses context, which initData set
                                        // before any request started.
                                        intent.putExtra("parentNodeName", SpUtils.getInstance(context).get("proname", null) + "/" + name);
                                        intent.putExtra("code_tree_id", codetreeid);
                                        intent.putExtra("sectionid", sectionid);
                                        intent.putExtra("name", name);
                                        startActivity(intent);
                                    } else if (isnote.equals("0")) {
                                        Intent intent = new Intent(TaskSectionActivity.this, TaskChildNoteActivity.class);
                                        intent.putExtra("project_id", project_id);
                                        // Items that are not nodes open TaskChildNoteActivity with
                                        // their own code tree id and section id, together with
                                        // this activity's project id.
                                        intent.putExtra("code_tree_id", dataNote.get(position - 1).getCode_tree_id());
                                        intent.putExtra("section_id", dataNote.get(position - 1).getSection_id() + "");
                                        intent.putExtra("name", dataNote.get(position - 1).getName());
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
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

    private void initData() {
        // Stores the activity for listeners and SpUtils calls made later from callbacks.
        context = this;
        // Both pull-to-refresh and load-more are switched off, so the list only shows what the
        // first request returned.
        xlv_task_section.setPullRefreshEnable(false);
        xlv_task_section.setPullLoadEnable(false);
        xlv_task_section.setPullLoadFinish();
        // The title is the name extra with the stored project name appended.
        name += SpUtils.getInstance(context).get("proname", null);
        setBaseTitle(name);
        // The adapter wraps the still empty data list, which getData fills in place.
        sectionNoteAdapter = new SectionNoteAdapter(TaskSectionActivity.this, data);
        xlv_task_section.setAdapter(sectionNoteAdapter);
    }

    private void bindListener() {
        xlv_task_section.setXListViewListener(this);
        // Handles clicks on the section list. It passes this activity's own project and code tree
        // ids, plus the clicked section's id.
        xlv_task_section.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TaskSectionActivity.this, TaskChildNoteActivity.class);
                intent.putExtra("project_id", project_id);
                intent.putExtra("code_tree_id", code_tree_id);
                // Position is shifted by one here as well: position 1 opens data index 0.
                intent.putExtra("section_id", data.get(position - 1).getSection_id() + "");
                // The section number becomes the next screen's title.
                intent.putExtra("name", data.get(position - 1).getSection_num() + "");
                startActivity(intent);

            }
        });

    }

    private void bindViews() {
        setTitleLeftIcon(R.drawable.nine);
        xlv_task_section = (XListView) findViewById(R.id.xlv_task_section);
    }

    /**
     * Every extra is read as a String, so a value stored under another type comes back null.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        code_tree_id = intent.getStringExtra("code_tree_id");
        name = intent.getStringExtra("name");
        floor_id = intent.getStringExtra("floor_id");
    }

    @Override
    public void onRefresh() {
        // Reruns the sections request, which appends matching sections to data again.
        getData();

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onTitleLeftClick() {
        super.onTitleLeftClick();
        // Closes every activity registered with ActivityCollector, not just this one.
        ActivityCollector.finishAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances addActivity in onCreate, so finishAll does not try to close this destroyed
        // activity.
        ActivityCollector.removeActivity(this);
    }
}
