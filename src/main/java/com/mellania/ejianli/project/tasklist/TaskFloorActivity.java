/*
 * Lists the floors under one node of a project's code tree and opens the section list for a chosen
 * floor. onCreate reads project_id, code_tree_id and name, sets up an XListView with both pull
 * gestures off, and requests the floors with a GET that carries the stored token. Floors whose
 * status is not 0 are appended to data, which backs FloorNoteAdapter. A tap passes that floor's
 * project id, code tree id, name and floor id to TaskSectionActivity. The screen is added to
 * ActivityCollector on create and removed on destroy.
 */
package com.mellania.ejianli.project.tasklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.mellania.R;
import com.mellania.ejianli.adapter.FloorNoteAdapter;
import com.mellania.ejianli.bean.FloorNote;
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

public class TaskFloorActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView xlv_task_floor;
    private Context context;
    private String project_id;
    private String code_tree_id;
    private String name;
    private FloorNoteAdapter floorNoteAdapter;
    /**
     * floors holds the full parsed reply, while data holds only the shown rows. data is the list
     * the adapter was given, so it is filled in place.
     */
    private List<FloorNote.MsgEntity.FloorsEntity> floors = new ArrayList<>();
    private List<FloorNote.MsgEntity.FloorsEntity> data = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_task_floor);
        // Paired with ActivityCollector.removeActivity in onDestroy.
        ActivityCollector.addActivity(this);
        fetchIntent();
        // fetchIntent fills name before initData builds the title. bindViews binds the list before
        // the listener and adapter are set, and initData creates floorNoteAdapter before getData's
        // callback notifies it.
        bindViews();
        bindListener();
        initData();
        getData();
    }

    private void getData() {

        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The URL is getFloors followed by project_id and code_tree_id, each separated by a slash.
        String url = ConstantUtils.getFloors + "/" + project_id + "/" + code_tree_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                loadStart();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                // A failed request shows the no-network state and leaves data untouched.
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("taskfloor", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as the string "200". A missing errcode or msg throws
                    // JSONException, which shows the no-data view.
                    if (errcode.equals("200")) {
                        FloorNote floornote = JsonUtils.ToGson(responseInfo.result, FloorNote.class);
                        floors = floornote.getMsg().getFloors();

                        // loadSuccess runs before the emptiness check, so an empty floor list
                        // calls it and then loadNoData.
                        loadSuccess();

                        if (floors != null && floors.size() > 0) {
                            for (int i = 0; i < floors.size(); i++) {
                                // Only a non-zero status is kept: with floors of status 1, 0 and
                                // 2, the first and third are appended to data and the second is
                                // skipped.
                                if (floors.get(i).getStatus() != 0) {
                                    data.add(floors.get(i));
                                }
                            }
                            floorNoteAdapter.notifyDataSetChanged();
                        } else {
                            loadNoData();
                        }
                        // stopLoadMore runs after every errcode 200 reply, empty or not, but not
                        // on other errcodes or on parse errors.
                        xlv_task_floor.stopLoadMore();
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
        context = this;
        xlv_task_floor.setPullRefreshEnable(false);
        xlv_task_floor.setPullLoadEnable(false);
        xlv_task_floor.setPullLoadFinish();
        // The title is the intent name with the stored "proname" appended directly, with no
        // separator.
        name += SpUtils.getInstance(context).get("proname", null);
        setBaseTitle(name);
        floorNoteAdapter = new FloorNoteAdapter(this, data);
        xlv_task_floor.setAdapter(floorNoteAdapter);
    }

    private void bindListener() {
        xlv_task_floor.setXListViewListener(this);
        xlv_task_floor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is one more than the index in data, so a tap at position 1
                // opens data.get(0). Each value is concatenated with "" so that it is sent as a
                // String extra.
                Intent intent = new Intent(TaskFloorActivity.this, TaskSectionActivity.class);
                intent.putExtra("project_id", data.get(position - 1).getProject_id() + "");
                intent.putExtra("code_tree_id", data.get(position - 1).getCode_tree_id() + "");
                intent.putExtra("name", data.get(position - 1).getName() + "");
                intent.putExtra("floor_id", data.get(position - 1).getFloor_id() + "");
                startActivity(intent);
            }
        });
    }

    private void bindViews() {
        xlv_task_floor = (XListView) findViewById(R.id.xlv_task_floor);
        setTitleLeftIcon(R.drawable.nine);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        code_tree_id = intent.getStringExtra("code_tree_id");
        name = intent.getStringExtra("name");
    }

    @Override
    public void onRefresh() {
        // Reloads through getData, and the new rows are appended after those already in data.
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onTitleLeftClick() {
        super.onTitleLeftClick();
        // ActivityCollector.finishAll runs after the base handling of the left title icon set in
        // bindViews.
        ActivityCollector.finishAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
