/*
 * Hands the attendance manager role to another member of the user's unit. getData loads up to 100
 * users from getUsersOfUnit into the shared users list, and the adapter marks the row whose
 * user_id equals the manager extra. Tapping any other row asks for confirmation; transfer then
 * sends a PUT to updateAttendanceSetting with key "manager" and the chosen user_id. On errcode
 * "200" the activity returns RESULT_OK with the new manager id and closes. Otherwise it stays open
 * and shows the error.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetUsersOfUnit;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限移交：列出本单位人员（getUsersOfUnit），当前管理员（调用方传的 manager）带标记；
 * 选一人确认后把考勤管理员设为此人（updateAttendanceSetting，key "manager"），返回 RESULT_OK 和新的 manager。
 */
public class SuperManagerActivity extends BaseActivity {

    private ListView lv_screen_list;
    /**
     * The current manager's user_id as passed in. It marks that row and makes taps on it do
     * nothing. It is never updated here, because a successful transfer finishes the activity.
     */
    private String manager;
    private String project_group_id;
    /**
     * Shared with UserAdapter and refilled in place on each load.
     */
    private List<GetUsersOfUnit.UserInfo> users = new ArrayList<GetUsersOfUnit.UserInfo>();
    private UserAdapter userAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.screen_list_view);
        setBaseTitle("权限移交");
        manager = getIntent().getStringExtra("manager");
        project_group_id = getIntent().getStringExtra("project_group_id");
        lv_screen_list = (ListView) findViewById(R.id.lv_screen_list);
        userAdapter = new UserAdapter(context, users);
        lv_screen_list.setAdapter(userAdapter);
        lv_screen_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same users list the adapter draws from. user is final so
                // the dialog listener can capture it.
                final GetUsersOfUnit.UserInfo user = users.get(position);
                // Tapping the current manager does nothing. A user with a null user_id is never
                // treated as the manager and still gets the dialog.
                if (user.user_id != null && user.user_id.equals(manager)) {
                    return;
                }
                // Confirming runs transfer with the tapped user's id; the dialog text names the
                // user.
                Util.showDialog(context, "确定将管理员权限移交给" + user.name + "？", "取消", "确定", null, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        transfer(user.user_id);
                    }
                });
            }
        });
        getData();
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String unit_id = SpUtils.getInstance(context).get("unit_id", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("unit_id", unit_id);
        // Only the first page of up to 100 users is requested, so a larger unit lists just those
        // 100.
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
                        // msg is nested JSON text, parsed into GetUsersOfUnit.
                        GetUsersOfUnit result = JsonUtils.ToGson(msg, GetUsersOfUnit.class);
                        // Clearing before addAll makes a reload replace the rows. A null result or
                        // null list leaves the list empty and shows the no-data state.
                        users.clear();
                        if (result != null && result.users != null) {
                            users.addAll(result.users);
                        }
                        userAdapter.notifyDataSetChanged();
                        if (users.isEmpty()) {
                            loadNoData();
                        } else {
                            loadSuccess();
                        }
                    } else {
                        // Any errcode other than "200" shows msg as a toast and switches to the
                        // no-network state.
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });
    }

    /**
     * 把考勤管理员移交给 user_id
     */
    private void transfer(final String user_id) {
        // The loading state covers the screen while the PUT is pending. Both callbacks end it with
        // loadSuccess, since the list underneath is still loaded.
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String unit_id = SpUtils.getInstance(context).get("unit_id", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The body uses the same key and value shape as the attendance switch save: key "manager",
        // value the chosen user id, plus the project group and unit ids.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key", "manager");
        map.put("value", user_id);
        map.put("project_group_id", project_group_id);
        map.put("unit_id", unit_id);
        try {
            params.setBodyEntity(new StringEntity(new Gson().toJson(map), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateAttendanceSetting, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure the list stays and only a toast is shown, so the user can tap
                // again to retry.
                loadSuccess();
                ToastUtils.shortgmsg(context, "请检查网络后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Only "200" counts as done. The result Intent carries the new manager id
                    // under "manager".
                    if ("200".equals(errcode)) {
                        ToastUtils.shortgmsg(context, "移交成功");
                        Intent data = new Intent();
                        data.putExtra("manager", user_id);
                        setResult(RESULT_OK, data);
                        // Finishes at once, so the manager field and the check mark here are never
                        // refreshed.
                        finish();
                    } else {
                        // Other codes show msg and keep the screen open for another choice.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only printed; no toast is shown and the screen
                    // stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private class UserAdapter extends BaseListAdapter<GetUsersOfUnit.UserInfo> {

        public UserAdapter(Context context, List<GetUsersOfUnit.UserInfo> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and reused. The views are looked up again on every call
                // because no holder is kept.
                convertView = inflater.inflate(R.layout.item_screen_text, null);
            }
            TextView tv_item_screen_title = (TextView) convertView.findViewById(R.id.tv_item_screen_title);
            TextView tv_item_screen_desc = (TextView) convertView.findViewById(R.id.tv_item_screen_desc);
            View iv_item_screen_check = convertView.findViewById(R.id.iv_item_screen_check);
            GetUsersOfUnit.UserInfo user = list.get(position);
            tv_item_screen_title.setText(user.name);
            // A null title shows as blank text.
            tv_item_screen_desc.setText(user.title == null ? "" : user.title);
            // The check mark shows only on the current manager's row. GONE, rather than INVISIBLE,
            // means other rows reserve no space for it.
            iv_item_screen_check.setVisibility(user.user_id != null && user.user_id.equals(manager) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
