/*
 * Lets the user pick people to share a task with, from group members grouped by unit, and returns
 * the picked people to the caller. getData loads the units, removes the current user from each
 * unit and fills units. The expandable list adapter and the child click listener both read units.
 * The isCheck flag on each user bean holds the selection: a child click flips it, and getChildView
 * redraws from it. When the finish button is tapped, the checked users are collected into a
 * serializable list that goes back on the launching intent.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DangerousShareBean;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DangerSharePersonActivity extends BaseActivity {

    private String dangerous_task_id;
    private String project_group_id;
    /**
     * Starts empty so the adapter and the finish button see zero units until a load succeeds.
     */
    private List<DangerousShareBean.UnitBean> units = new ArrayList<>();
    private DangerousShareAdapter dangerousShareAdapter;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_finish;
    private ExpandableListView elv_person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_danger_share_person, R.id.rl_top, R.id.elv_person);

        // fetchIntent fills the task and group ids that getData sends as query parameters, so it
        // has to run first.
        fetchIntent();
        bindViews();
        setListener();

        getData();
    }

    private void fetchIntent() {
        dangerous_task_id = getIntent().getStringExtra("dangerous_task_id");
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        elv_person = (ExpandableListView) findViewById(R.id.elv_person);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);

        elv_person.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // Looks up the tapped row's own checkbox image so it can be updated in place
                // without refreshing the adapter.
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_select);

                // i is the unit index and i1 the user index within that unit. Each tap flips
                // isCheck, and the image's selected state is changed to match.
                if (units.get(i).users.get(i1).isCheck) {
                    units.get(i).users.get(i1).isCheck = false;
                    imageView.setSelected(false);
                } else {
                    units.get(i).users.get(i1).isCheck = true;
                    imageView.setSelected(true);
                }
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_finish:
                List<DangerousShareBean.UnitBean.UserBean> userBeanList = new ArrayList<>();
                // Units with a null users list are skipped. Every other user whose isCheck is true
                // is kept, in unit order and then user order.
                for (int i = 0; i < units.size(); i++) {
                    if (units.get(i).users == null) {
                        continue;
                    }
                    int size = units.get(i).users.size();
                    for (int j = 0; j < size; j++) {
                        if (units.get(i).users.get(j).isCheck) {
                            userBeanList.add(units.get(i).users.get(j));
                        }
                    }
                }

                // With nobody checked, a short toast is shown and the screen stays open.
                if(userBeanList.size() <= 0){
                    ToastUtils.shortgmsg(this, "请选择人员！");
                    return;
                }

                // The launching intent is reused as the result, so its extras, such as
                // dangerous_task_id, go back along with the picked users.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                // The cast holds because userBeanList was built as an ArrayList.
                bundle.putSerializable("userBeanList", (Serializable) userBeanList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void getData() {
        loadStart();
        // The token is read with get and a null default, rather than with getString as the ids
        // are.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getProuectGroupMemberUsers;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("dangerous_task_id", dangerous_task_id);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "没有数据");
                UtilLog.e("tag", "" + s.toString());
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                // loadSuccess is set first. A bad errcode, an empty unit list or a parse error
                // then switches to loadNoData.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // msg is parsed a second time, into DangerousShareBean, through
                        // JsonUtils.ToGson.
                        DangerousShareBean dangerousShareBean = JsonUtils.ToGson(msg, DangerousShareBean.class);
                        String user_id = SpUtils.getInstance(context).get("user_id", null);
                        // Remove the current user from each unit's member list
                        for (int i = 0; dangerousShareBean.units != null && i < dangerousShareBean.units.size(); i++) {
                            DangerousShareBean.UnitBean unitBean = dangerousShareBean.units.get(i);

                            if (unitBean.users != null && unitBean.users.size() > 0) {
                                // The user list is walked from the end, and the walk stops at the
                                // first match, so at most one entry per unit is removed. For
                                // example, with user ids [5, 7, 9] and current user 7, j=2 does
                                // not match and j=1 matches, which leaves [5, 9].
                                for (int j = unitBean.users.size() - 1; j >= 0; j--) {
                                    // Adding "" turns the bean's user_id into a string so it can
                                    // be compared with the stored string id.
                                    if (user_id.equals(unitBean.users.get(j).user_id + "")) {
                                        unitBean.users.remove(j);
                                        break;
                                    }
                                }
                            }
                        }

                        // The filtered list becomes the shared state that the adapter, the child
                        // click listener and the finish button all read.
                        units = dangerousShareBean.units;

                        // A new adapter is made only when at least one unit came back, and it
                        // reads units directly instead of taking a copy.
                        if (units != null && units.size() > 0) {
                            dangerousShareAdapter = new DangerousShareAdapter();
                            elv_person.setAdapter(dangerousShareAdapter);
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

    /**
     * Groups are units and children are their users, both read live from units. Every id is
     * reported as 0 and hasStableIds is false.
     */
    private class DangerousShareAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return units.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // A unit with a null users list reports no children, so getChildView is never asked
            // for its rows.
            return units.get(i).users != null ? units.get(i).users.size() : 0;
        }

        @Override
        public Object getGroup(int i) {
            return units.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return units.get(i).users != null ? units.get(i).users.get(i1) : null;
        }

        @Override
        public long getGroupId(int i) {
            return 0;
        }

        @Override
        public long getChildId(int i, int i1) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            DangerousShareAdapter.ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.item_company_type, null);
                holder.tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
                holder.iv_expand = (ImageView) view.findViewById(R.id.iv_expand);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_type_name.setText(units.get(i).name);

            // b is the group's expanded flag. It picks the up arrow when the group is open and the
            // down arrow when it is closed.
            if (b) {
                holder.iv_expand.setBackgroundResource(R.drawable.up);
            } else {
                holder.iv_expand.setBackgroundResource(R.drawable.down);
            }
            return view;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            DangerousShareAdapter.ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.item_people_name, null);
                holder.iv_select = (ImageView) view.findViewById(R.id.iv_select);
                holder.tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // No null check is needed here, because getChildrenCount returns 0 for units without
            // users.
            DangerousShareBean.UnitBean.UserBean userBean = units.get(i).users.get(i1);
            holder.tv_company_name.setText(userBean.user_name);

            // The selected state is reset from isCheck on every bind, so recycled rows don't carry
            // another user's selection.
            if (userBean.isCheck) {
                holder.iv_select.setSelected(true);
            } else {
                holder.iv_select.setSelected(false);
            }

            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Child rows must be selectable for the child click listener to receive taps.
            return true;
        }

        /**
         * One holder type serves both group rows and child rows. Each kind of row fills only its
         * own two fields.
         */
        class ViewHolder {
            public TextView tv_type_name;
            public TextView tv_company_name;
            public ImageView iv_expand;
            public ImageView iv_select;
        }
    }
}
