/*
 * Lists the projects of one unit. The unit id arrives under the extra key otherUserId. getData
 * fetches one page of up to 100 groups from getProjectGroupsOfUnit and copies them into the list
 * that ProjectAdapter already holds, then calls notifyDataSetChanged. Reload clicks call getData
 * again, and load states go through BaseActivity.
 */
package com.mellania.ejianli.addresslist;

import android.os.Bundle;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.adapter.ProjectAdapter;
import com.mellania.ejianli.bean.OtherHistoryProjectInfo;
import com.mellania.ejianli.ui.BaseActivity;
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
 * 历史项目：调用方在 "otherUserId" 中传对方所在单位的 unit_id，列出该单位参与的项目（getProjectGroupsOfUnit），
 * 行内可进入单位详情和项目相关方。
 */
public class OtherHistoryProject extends BaseActivity {

    private ListView lv_screen_list;
    private String unit_id;
    /**
     * This list is shared with projectAdapter for its whole lifetime; it is only cleared and
     * refilled, never replaced, so the adapter always sees the current data.
     */
    private List<OtherHistoryProjectInfo.MsgEntity.GroupsEntity> groups = new ArrayList<OtherHistoryProjectInfo.MsgEntity.GroupsEntity>();
    private ProjectAdapter projectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.screen_list_view);
        setBaseTitle("历史项目");
        unit_id = getIntent().getStringExtra("otherUserId");
        lv_screen_list = (ListView) findViewById(R.id.lv_screen_list);
        // The adapter is attached before any data arrives and is filled in place later.
        projectAdapter = new ProjectAdapter(this, groups);
        lv_screen_list.setAdapter(projectAdapter);
        getData();
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("unit_id", unit_id);
        // Only page 1 with a size of 100 is requested, so at most 100 projects are listed and no
        // further pages are fetched.
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", "100");
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getProjectGroupsOfUnit, params, new RequestCallBack<String>() {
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
                        OtherHistoryProjectInfo.MsgEntity msgEntity = JsonUtils.ToGson(msg, OtherHistoryProjectInfo.MsgEntity.class);
                        // The list is cleared before refilling so a reload does not duplicate
                        // entries; a null msgEntity or group list leaves it empty.
                        groups.clear();
                        if (msgEntity != null && msgEntity.getGroups() != null) {
                            groups.addAll(msgEntity.getGroups());
                        }
                        // The adapter is notified before the state is chosen, so the list matches
                        // the data whichever state is shown.
                        projectAdapter.notifyDataSetChanged();
                        if (groups.isEmpty()) {
                            loadNoData();
                        } else {
                            loadSuccess();
                        }
                    } else {
                        // Any errcode other than 200 shows the server's msg and uses the
                        // no-network state, whose reload button calls getData again.
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }
                } catch (JSONException e) {
                    // An unparsable response falls to the no-data state rather than the retry
                    // state.
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }
}
