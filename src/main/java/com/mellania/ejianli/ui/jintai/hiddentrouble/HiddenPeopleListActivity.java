/*
 * Lets the user pick people from a project group in an expandable list, with one group per unit
 * and one child per user. getData fetches units and users from the server into the shared units
 * list that the adapter reads. Tapping a user row flips ischecked flags on the user objects, in
 * single or multiple mode, and redraws the list. The confirm action collects the checked users
 * with their unit id and name and returns them as the "users" extra with RESULT_OK. In
 * internal-control mode only the current user's own unit is requested and kept.
 */
package com.mellania.ejianli.ui.jintai.hiddentrouble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择人员列表
 */
public class HiddenPeopleListActivity extends BaseActivity {


    private ExpandableListView elv_base_expandable_listview;
    /**
     * Starts empty so the internal-control branch can append to it; in the other branch it is
     * replaced by the server's list. The adapter and the confirm action both read whatever this
     * holds.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<>();

    /**
     * When true, a tap clears every other selection, across all units, before checking the tapped
     * user.
     */
    private boolean is_single = false;  //是否单选
    private String project_group_id;   //项目组id
    private String unitKind = 0 + "";
    /**
     * Only the value 1 changes behaviour: it switches the query to leader -1 plus the stored
     * unit_id and filters the response to that unit.
     */
    private int internal_control;  // 是否为内控  1 是
    private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_expandable_listview);
        setBaseTitle("选择人员");
        setRight1Text("确定");
        // fetchIntent must run before getData, which sends project_group_id and branches on
        // internal_control.
        fetchIntent();
        bindViews();
        initData();
        getData();
    }


    //初始化数据
    private void initData() {
        // Removes the default expand and collapse arrow on group rows.
        elv_base_expandable_listview.setGroupIndicator(null);
    }

    /**
     * 返回结果
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // 返回用户
        List<ReturnUser> reusers = new ArrayList<>();
        // Walks units in order and each unit's users in order, so the result lists selections
        // grouped by unit in display order; with nothing checked, an empty list is still returned
        // with RESULT_OK.
        for (int i = 0; i < units.size(); i++) {
            for (int j = 0; j < units.get(i).users.size(); j++) {
                if (units.get(i).users.get(j).ischecked) {
                    ReturnUser returnUser = new ReturnUser();
                    returnUser.user_id = units.get(i).users.get(j).user_id;
                    returnUser.user_name = units.get(i).users.get(j).name;
                    returnUser.unit_id = units.get(i).unit_id;
                    returnUser.unit_name = units.get(i).name;

                    reusers.add(returnUser);
                }
            }
        }
        // The result is written into the launching intent itself and sent back as the result data.
        Intent intent = getIntent();
        intent.putExtra("users", (Serializable) reusers);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    /**
     * 接收传值
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        is_single = intent.getBooleanExtra("is_single", false);   //是否单选
        project_group_id = intent.getStringExtra("project_group_id");   //项目组id
        unitKind = intent.getStringExtra("unitKind");
        // The field's initial value 0 is the default, so a missing extra selects the
        // non-internal-control query.
        internal_control = intent.getIntExtra("internal_control", internal_control);
    }

    //获取数据
    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        // The stored token, null if none was saved, is sent as the Authorization header.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        params.addQueryStringParameter("project_group_id", project_group_id);

        //内控体系 按本单位查询
        if (internal_control == 1) {
            params.addQueryStringParameter("leader", -1 + "");
            String unit_id = SpUtils.getInstance(context).get("unit_id", "");
            params.addQueryStringParameter("unit_id", unit_id);
        } else {
            params.addQueryStringParameter("leader", 0 + "");
        }

        // Fixed list of unit kinds sent as one comma-separated parameter; it is the same in both
        // modes.
        params.addQueryStringParameter("unitKinds", 1 + "," + 2 + "," + 3 + "," + 4 + "," + 7+"," + 8);

        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                // The loading state is marked successful before parsing; a bad errcode or a parse
                // error then switches it to the no-network state.
                loadSuccess();
                UtilLog.e("tag1", arg0.result);
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // The response wraps the payload: msg is itself a JSON string that Gson maps
                    // to GetUsersOfProjectGroupByUnit, and only errcode "200" counts as success.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg,
                                GetUsersOfProjectGroupByUnit.class);
                        if (getUsersOfProjectGroupByUnit.units != null && getUsersOfProjectGroupByUnit.units.size() > 0) {

                            if (internal_control == 1) {
                                //内控体系   过滤掉其他公司的人员
                                String local_unit_id = SpUtils.getInstance(context).get("unit_id", "");
                                // Filters again on the client by comparing each unit's unit_id
                                // with the stored one; for example, a response with units A and B
                                // and a stored id of B leaves only B.
                                for (int i = 0; i < getUsersOfProjectGroupByUnit.units.size(); i++) {
                                    if (local_unit_id.equals(getUsersOfProjectGroupByUnit.units.get(i).unit_id)) {
                                        units.add(getUsersOfProjectGroupByUnit.units.get(i));
                                    }
                                }
                            } else {
                                units = getUsersOfProjectGroupByUnit.units;
                            }


                            // If nothing is left after filtering, the no-data state is shown; if
                            // the server returned no units at all, only a toast is shown.
                            if (units != null && units.size() > 0) {
                                getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
                                elv_base_expandable_listview.setAdapter(getUsersOfProjectGroupByUnitAdapter);

                            } else {
                                loadNoData();
                            }

                        } else {
                            ToastUtils.shortgmsg(context, "没有查询到公司人员");
                        }
                    } else {
                        loadNonet();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }


    private void bindViews() {
        elv_base_expandable_listview = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
    }

    /**
     * 人员列表适配器
     */
    class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {

        BitmapUtils bitmapUtils = null;

        /**
         * Counts and items come straight from units, so group and child positions index units and
         * each unit's users list.
         */
        @Override
        public int getGroupCount() {
            return units.size();
        }


        @Override
        public int getChildrenCount(int groupPosition) {
            return units.get(groupPosition).users.size();
        }


        @Override
        public Object getGroup(int groupPosition) {
            return units.get(groupPosition);
        }


        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return units.get(groupPosition).users.get(childPosition);
        }


        @Override
        public long getGroupId(int groupPosition) {
            // Ids are a constant 0 and hasStableIds is false, so the list cannot tell rows apart
            // by id.
            return 0;
        }


        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }


        @Override
        public boolean hasStableIds() {
            return false;
        }


        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_hidden_group, null);
                // Group rows reuse the shared ViewHolder, but only tv_name is set, bound to the
                // layout's tv_time view.
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(units.get(groupPosition).name);

            return convertView;
        }


        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_hidden_user, null);
                holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name_friends_addresslist);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);
                holder.iv_isadd = (ImageView) convertView.findViewById(R.id.iv_isadd);
                holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(units.get(groupPosition).users.get(childPosition).name);
            //显示头像
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);
            //显示title
            holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);
            //是否选择
            if (units.get(groupPosition).users.get(childPosition).ischecked) {
                // The selected state of iv_isadd mirrors the user's ischecked flag on every bind,
                // so recycled rows show the right state.
                holder.iv_isadd.setSelected(true);
            } else {
                holder.iv_isadd.setSelected(false);
            }
            // A new listener is set on each bind so it captures this row's current positions,
            // which matters because convertView is recycled.
            holder.ll_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //单选
                    if (is_single) {
                        for (int i = 0; i < units.size(); i++) {
                            for (int j = 0; j < units.get(i).users.size(); j++) {
                                units.get(i).users.get(j).ischecked = false;
                            }
                        }
                        units.get(groupPosition).users.get(childPosition).ischecked = true;
                    } else {
                        if (units.get(groupPosition).users.get(childPosition).ischecked) {
                            units.get(groupPosition).users.get(childPosition).ischecked = false;
                        } else {
                            units.get(groupPosition).users.get(childPosition).ischecked = true;
                        }
                    }
                    // Redraws all rows so every check mark reflects the updated flags, including
                    // those cleared in single mode.
                    getUsersOfProjectGroupByUnitAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Shared by group and child rows; group rows fill only tv_name.
     */
    static class ViewHolder {

        public TextView tv_name;
        public TextView tv_type;
        public CircleImageView iv_icon;
        public ImageView iv_isadd;
        public LinearLayout ll_child;
    }


}
