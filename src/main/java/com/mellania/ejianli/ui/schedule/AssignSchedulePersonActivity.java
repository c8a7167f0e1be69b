/*
 * Lets the user pick an executor from the people of each unit returned for the stored project
 * group, and returns the choice to the caller. getData fetches the assign-user list by GET, with
 * the stored token as the Authorization header and project_group_id in the path. It flattens each
 * unit's users into users and records the unit name at the same index in unitNames, then hands
 * users to PersonAdapter. A row tap copies that position's user_id and user_name into the
 * launching intent as leader and leader_name and finishes with RESULT_OK.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetAssignUser;
import com.mellania.ejianli.ui.BaseActivity;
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

/**
 * 进度计划分配任务：选择执行人（项目各单位的人员），返回 leader（用户 id）和 leader_name
 */
public class AssignSchedulePersonActivity extends BaseActivity {

    private ListView lv_schedule_person;
    /** 按单位展开后的人员，与 unitNames 一一对应 */
    private List<GetAssignUser.AssignUser.User> users = new ArrayList<GetAssignUser.AssignUser.User>();
    /**
     * Filled only in getData, with one entry per user; PersonAdapter reads it by row position, so
     * this list and users must be cleared and appended together.
     */
    private List<String> unitNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_assign_schedule_person);
        setBaseTitle("选择执行人");
        bindViews();
        getData();
    }

    private void bindViews() {
        lv_schedule_person = (ListView) findViewById(R.id.lv_schedule_person);
        lv_schedule_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reusing the launching intent means the result also carries whatever extras the
                // caller sent, such as file_id, alongside leader and leader_name.
                Intent intent = getIntent();
                intent.putExtra("leader", users.get(position).user_id);
                intent.putExtra("leader_name", users.get(position).user_name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        // An empty default leaves the request path ending in a bare slash when no project group is
        // stored.
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getAssignUser + "/" + project_group_id, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("assignUser", responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // getString throws JSONException when errcode or msg is missing, which
                            // lands in the catch and shows the no-network state.
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                GetAssignUser getAssignUser = JsonUtils.ToGson(msg, GetAssignUser.class);
                                // Both lists are cleared before rebuilding so a reload does not
                                // append duplicates of the previous response.
                                users.clear();
                                unitNames.clear();
                                if (getAssignUser != null && getAssignUser.assignUsers != null) {
                                    for (GetAssignUser.AssignUser assignUser : getAssignUser.assignUsers) {
                                        // A unit with a null users array contributes nothing; for
                                        // example, unit A with two people and unit B with null
                                        // users yield users [a1, a2] and unitNames [A, A].
                                        if (assignUser.users == null) {
                                            continue;
                                        }
                                        for (GetAssignUser.AssignUser.User user : assignUser.users) {
                                            users.add(user);
                                            unitNames.add(assignUser.name);
                                        }
                                    }
                                }
                                // A successful response whose units hold no people is shown as the
                                // no-data state, the same as a non-200 errcode.
                                if (users.size() > 0) {
                                    loadSuccess();
                                    lv_schedule_person.setAdapter(new PersonAdapter(context, users));
                                } else {
                                    loadNoData();
                                }
                            } else {
                                loadNoData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadNonet();
                        }
                    }
                });
    }

    class PersonAdapter extends BaseListAdapter<GetAssignUser.AssignUser.User> {

        public PersonAdapter(Context context, List<GetAssignUser.AssignUser.User> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holder reuse: a recycled row already carries its TextViews in the tag, so only new
            // rows are inflated and have their views looked up.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_schedule_person, null);
                holder = new ViewHolder();
                holder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
                holder.tv_person_unit = (TextView) convertView.findViewById(R.id.tv_person_unit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_person_name.setText(list.get(position).user_name);
            // Reads the outer unitNames by the same position as list, relying on the parallel
            // ordering built in getData.
            holder.tv_person_unit.setText(unitNames.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView tv_person_name;
            TextView tv_person_unit;
        }
    }
}
