/*
 * Reads the token and "unit_id" from SpUtils and requests the first 100 people of that unit. It
 * rebuilds two parallel lists, users and comments, in place. Because the adapter holds those same
 * list objects, notifyDataSetChanged shows the new data. onActivityResult writes a returned
 * evaluation text into the comment at the reported position.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.adapter.ProjectRelatedPerAdapter;
import com.mellania.ejianli.bean.Comments;
import com.mellania.ejianli.bean.ProjectRelatedPersonInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目相关方的人员：调用方先把单位 id 存入 SpUtils 的 "unit_id"，本页列出该单位的人员（getUsersOfUnit），
 * 每行可打星、点评价图标写评语（EvaluationActivity 返回 "text"）。
 */
public class ProjectRelatedPersonnel extends BaseActivity {

    /**
     * Request code for the evaluation screen. Only results carrying this code are applied.
     */
    private static final int TO_EVALUATION = 1;

    private ListView lv_screen_list;
    /**
     * Handed to the adapter once in onCreate, so it must be filled and cleared in place, never
     * reassigned.
     */
    private List<ProjectRelatedPersonInfo.ProjectRelatePersonMsg.ProjectRelatePersonUsers> users = new ArrayList<ProjectRelatedPersonInfo.ProjectRelatePersonMsg.ProjectRelatePersonUsers>();
    /**
     * Kept in the same order as users: entry i belongs to users entry i. One comment is created
     * per user.
     */
    private List<Comments> comments = new ArrayList<Comments>();
    private ProjectRelatedPerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.screen_list_view);
        setBaseTitle("相关人员");
        lv_screen_list = (ListView) findViewById(R.id.lv_screen_list);
        adapter = new ProjectRelatedPerAdapter(users, this, comments);
        lv_screen_list.setAdapter(adapter);
        getData();
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String unit_id = SpUtils.getInstance(context).getString("unit_id", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("unit_id", unit_id);
        // Only page 1 with a page size of 100 is requested. A unit with more people shows just the
        // first 100.
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", "100");
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfUnit, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        ProjectRelatedPersonInfo.ProjectRelatePersonMsg personMsg = JsonUtils.ToGson(msg, ProjectRelatedPersonInfo.ProjectRelatePersonMsg.class);
                        // Both lists are cleared before refilling, so a reload replaces the rows
                        // instead of appending duplicates.
                        users.clear();
                        comments.clear();
                        if (personMsg != null && personMsg.getUsers() != null) {
                            users.addAll(personMsg.getUsers());
                        }
                        // 每人一条评价，与人员同序
                        for (ProjectRelatedPersonInfo.ProjectRelatePersonMsg.ProjectRelatePersonUsers user : users) {
                            // Each comment starts from the user's existing text and user id, with
                            // 0 passed as the middle argument.
                            comments.add(new Comments(user.getText(), 0, user.getUser_id()));
                        }
                        adapter.notifyDataSetChanged();
                        // The state is chosen after the adapter refresh: an empty list shows no
                        // data, otherwise the list is shown.
                        if (users.isEmpty()) {
                            loadNoData();
                        } else {
                            loadSuccess();
                        }
                    } else {
                        // A non-200 errcode shows the server's msg as a toast, then the no-network
                        // state.
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response shows the empty state here, not the no-network state.
                    loadNoData();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_EVALUATION && resultCode == RESULT_OK && data != null) {
            // Falls back to -1 when the position is missing. The range check then skips the
            // update, as it also does if a reload has shortened the list.
            int position = data.getIntExtra("position", -1);
            if (position >= 0 && position < comments.size()) {
                // Only the text of that comment is replaced. Its other values stay as they were.
                comments.get(position).setText(data.getStringExtra("text"));
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }
}
