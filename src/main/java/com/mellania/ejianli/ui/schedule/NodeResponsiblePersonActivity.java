/*
 * Lets the user pick a person from the current project group and returns that choice to the
 * caller. onCreate wires up the list and the tap handler, then getData fetches units with their
 * members and flattens them into users, which UserAdapter displays. A tap returns user_id and
 * user_name with RESULT_OK and closes the screen. Failures show the retry state, and its reload
 * calls getData again.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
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
 * 选择节点责任人：列出当前项目各单位的人员（getUsersOfProjectGroupByUnit），点一人即返回 "user_id"、"user_name"。
 */
public class NodeResponsiblePersonActivity extends BaseActivity {

    private ListView lv_screen_list;
    /**
     * A flat list of every member across all units, in unit order; tap positions index straight
     * into it.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit.User> users = new ArrayList<GetUsersOfProjectGroupByUnit.Unit.User>();
    private UserAdapter userAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.screen_list_view);
        setBaseTitle("选择责任人");
        lv_screen_list = (ListView) findViewById(R.id.lv_screen_list);
        userAdapter = new UserAdapter(context, users);
        lv_screen_list.setAdapter(userAdapter);
        lv_screen_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The plain ListView has no header row, so position maps directly to users.
                Intent data = new Intent();
                data.putExtra("user_id", users.get(position).user_id);
                data.putExtra("user_name", users.get(position).name);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        getData();
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        // A missing project group is sent as an empty string rather than null.
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("unitKind", "0");
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnit, params, new RequestCallBack<String>() {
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
                        GetUsersOfProjectGroupByUnit result = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
                        // Clearing before filling keeps a reload from listing anyone twice.
                        users.clear();
                        if (result != null && result.units != null) {
                            for (GetUsersOfProjectGroupByUnit.Unit unit : result.units) {
                                // Units without a users array are skipped instead of failing the
                                // whole list.
                                if (unit.users == null) {
                                    continue;
                                }
                                for (GetUsersOfProjectGroupByUnit.Unit.User user : unit.users) {
                                    // Filling unit_name from the enclosing unit lets each row show
                                    // its unit after flattening. A unit_name the server already
                                    // set is kept.
                                    if (user.unit_name == null) {
                                        user.unit_name = unit.name;
                                    }
                                    users.add(user);
                                }
                            }
                        }
                        userAdapter.notifyDataSetChanged();
                        // An empty flattened list shows the no-data state, even when the request
                        // succeeded.
                        if (users.isEmpty()) {
                            loadNoData();
                        } else {
                            loadSuccess();
                        }
                    } else {
                        // A non-200 errcode toasts the server message and shows the retry page.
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

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private class UserAdapter extends BaseListAdapter<GetUsersOfProjectGroupByUnit.Unit.User> {

        public UserAdapter(Context context, List<GetUsersOfProjectGroupByUnit.Unit.User> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // The row view is reused, but its two TextViews are looked up again on every call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_screen_text, null);
            }
            TextView tv_item_screen_title = (TextView) convertView.findViewById(R.id.tv_item_screen_title);
            TextView tv_item_screen_desc = (TextView) convertView.findViewById(R.id.tv_item_screen_desc);
            GetUsersOfProjectGroupByUnit.Unit.User user = list.get(position);
            tv_item_screen_title.setText(user.name);
            // The description is the unit name plus two spaces and the title, with each missing
            // part dropped. Unit "A" with no title gives "A"; no unit with title "T" gives "  T".
            tv_item_screen_desc.setText((user.unit_name == null ? "" : user.unit_name) + (user.title == null ? "" : "  " + user.title));
            return convertView;
        }
    }
}
