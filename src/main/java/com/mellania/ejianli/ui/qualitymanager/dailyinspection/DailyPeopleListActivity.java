/*
 * Lets the user pick people, grouped by unit, and hands the picks back to the calling screen.
 * onCreate reads the extras, binds the expandable list and requests the units with their users for
 * the given type and optional project group. When internal_control is 1, only the unit matching
 * the locally stored unit_id is kept. The adapter shows units as groups and users as children, and
 * tapping a child changes that user's ischecked flag, clearing every other user first in single
 * mode. The right title button collects every checked user into ReturnUser entries and finishes
 * with RESULT_OK.
 */
package com.mellania.ejianli.ui.qualitymanager.dailyinspection;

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
import com.mellania.ejianli.bean.GetjtSafetyDailyUnits;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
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

public class DailyPeopleListActivity extends BaseActivity {


    private ExpandableListView elv_base_expandable_listview;
    private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;
    /**
     * Units with their users as parsed from the response; the adapter, the tap handler and
     * onRight1Click all read this one list, and the users' ischecked flags are the only record of
     * the selection.
     */
    private List<GetjtSafetyDailyUnits.Unit> units = new ArrayList<>();
    /**
     * When true, a tap leaves exactly one user checked across all units; when false, taps toggle
     * users independently.
     */
    private boolean is_single = false;
    private String project_group_id;




    /**
     * Sent as the type query parameter; fetchIntent sets 2 when the caller passes none.
     */
    private int type;
    /**
     * When 1, only the unit whose unit_id equals the locally stored unit_id is listed.
     */
    private int internal_control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_expandable_listview);
        setBaseTitle("选择人员");
        setRight1Text("确定");
        // fetchIntent has to run before getNewData, which reads type and project_group_id.
        // bindViews has to run before initData and before the response handler, since both use the
        // list view.
        fetchIntent();
        bindViews();
        initData();
        getNewData();
    }

    /**
     * Sends an authorised GET for the units of the given type, adding project_group_id only when
     * it is non-empty, and installs the adapter once usable units arrive.
     */
    private void getNewData() {
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        params.addQueryStringParameter("type", type + "");
        if (!StringUtil.isNullOrEmpty(project_group_id)) {
            params.addQueryStringParameter("project_group_id", project_group_id);
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getjtSafetyDailyUnits, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String s) {
                UtilLog.e("tag", "网络请求失败" + exception+"--;r"+s);
                loadNonet();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    // Any errcode other than "200", or a JSON failure, shows the no-network state.
                    if (errcode.equals("200")) {
                        // The msg field holds a JSON string of its own, parsed a second time into
                        // GetjtSafetyDailyUnits.
                        GetjtSafetyDailyUnits getjtSafetyDailyUnits = JsonUtils.ToGson(msg, GetjtSafetyDailyUnits.class);
                        if (getjtSafetyDailyUnits.units != null && getjtSafetyDailyUnits.units.size() > 0) {//查询到公司人员

                            if (internal_control == 1) {
                                // Keeps only the units whose unit_id equals the stored one. For
                                // example, a stored "7" with units 3, 7 and 9 keeps unit 7 alone.
                                // A stored id that is absent from the response leaves the list
                                // empty, which leads to the no-data state below.
                                String local_unit_id = SpUtils.getInstance(context).get("unit_id", "");
                                for (int i = 0; i < getjtSafetyDailyUnits.units.size(); i++) {

                                    if (local_unit_id.equals(getjtSafetyDailyUnits.units.get(i).unit_id)) {
                                        units.add(getjtSafetyDailyUnits.units.get(i));
                                    }
                                }
                            } else {

                                // Without internal control, the parsed list replaces units
                                // outright, so the adapter reads the response objects directly.
                                units = getjtSafetyDailyUnits.units;
                            }


                            // The filter above can leave nothing, and then the no-data state is
                            // shown instead of an empty adapter.
                            if (units!=null&&units.size()>0){
                                getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
                                elv_base_expandable_listview.setAdapter(getUsersOfProjectGroupByUnitAdapter);
                            }else{
                                loadNoData();
                            }


                        } else {//没有查询到人员
                            // loadSuccess has already run at this point, so this toast is the only
                            // sign of the empty result.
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

    private void initData() {
        elv_base_expandable_listview.setGroupIndicator(null);
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        List<ReturnUser> reusers = new ArrayList<ReturnUser>();
        for (int i = 0; i < units.size(); i++) {
            for (int j = 0; j < units.get(i).users.size(); j++) {
                if (units.get(i).users.get(j).ischecked) {
                    ReturnUser returnUser = new ReturnUser();
                    returnUser.user_id = units.get(i).users.get(j).user_id;
                    returnUser.user_name = units.get(i).users.get(j).name;
                    returnUser.unit_id = units.get(i).unit_id;
                    returnUser.unit_name = units.get(i).unit_name;
                    reusers.add(returnUser);
                }
            }
        }

        // The intent that launched this screen becomes the result, so the caller receives its own
        // extras back along with the users list.
        Intent intent = getIntent();
        // The cast relies on the ArrayList being Serializable.
        intent.putExtra("users", (Serializable) reusers);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void fetchIntent() {
        Intent intent = getIntent();
        is_single = intent.getBooleanExtra("is_single", false);
        project_group_id = intent.getStringExtra("project_group_id");


        type = intent.getIntExtra("type", 2);
        // Passing the field as its own default keeps its initial 0 when the extra is absent.
        internal_control = intent.getIntExtra("internal_control", internal_control);
    }

    private void bindViews() {
        elv_base_expandable_listview = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
    }

    /**
     * Exposes units as groups and each unit's users as children. It reads the shared units list on
     * every call, so flag changes made by taps appear after notifyDataSetChanged.
     */
    class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {

        BitmapUtils bitmapUtils = null;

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
            // Every id is 0 and hasStableIds returns false, so the list relies only on positions.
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
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard row recycling: a new row is inflated and caches its views in a ViewHolder
            // tag, and a recycled row reuses that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_hidden_group, null);
                // Group rows show the unit name through the layout's tv_time view.
                holder.tv_name = ((TextView) convertView.findViewById(R.id.tv_time));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(units.get(groupPosition).unit_name);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_hidden_user, null);
                holder.iv_icon = ((CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist));
                holder.tv_name = ((TextView) convertView.findViewById(R.id.tv_name_friends_addresslist));
                holder.tv_type = ((TextView) convertView.findViewById(R.id.tv_type_friends_addresslist));
                holder.iv_isadd = ((ImageView) convertView.findViewById(R.id.iv_isadd));
                holder.ll_child = ((LinearLayout) convertView.findViewById(R.id.ll_child));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every bound field is set again on each call, so a recycled row keeps nothing from
            // the user it showed before.
            holder.tv_name.setText(units.get(groupPosition).users.get(childPosition).name);
            bitmapUtils = new BitmapUtils(context);
            // The same avatar drawable is shown while the picture loads and when loading fails.
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);

            holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);
            // On every bind, the selected state of iv_isadd mirrors this user's ischecked flag.
            if (units.get(groupPosition).users.get(childPosition).ischecked) {
                holder.iv_isadd.setSelected(true);
            } else {
                holder.iv_isadd.setSelected(false);
            }


            // A new listener is attached on each bind and captures this row's current positions,
            // so a recycled row always acts on the user it now shows.
            holder.ll_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (is_single) {
                        // Single mode clears every user in every unit, then checks the tapped one,
                        // so tapping an already checked user leaves it checked.
                        for (int i = 0; i < units.size(); i++) {
                            for (int j = 0; j < units.get(i).users.size(); j++) {
                                units.get(i).users.get(j).ischecked = false;
                            }
                        }
                        units.get(groupPosition).users.get(childPosition).ischecked = true;
                    } else {

                        // Multi mode toggles only the tapped user.
                        if (units.get(groupPosition).users.get(childPosition).ischecked) {
                            units.get(groupPosition).users.get(childPosition).ischecked = false;
                        } else {
                            units.get(groupPosition).users.get(childPosition).ischecked = true;
                        }
                    }

                    // Redraws all rows so that marks cleared in other rows also update.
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
     * Holds one row's views; group rows fill only tv_name.
     */
    static class ViewHolder {
        public TextView tv_name;
        public CircleImageView iv_icon;
        public TextView tv_type;
        public ImageView iv_isadd;
        public LinearLayout ll_child;
    }
}
