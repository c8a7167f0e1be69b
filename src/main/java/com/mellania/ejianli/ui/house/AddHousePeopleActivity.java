/*
 * Screen that lists the users who may join a house-delivery team, grouped by organization unit,
 * and submits the ones the user ticks. onCreate reads the group id and token and creates the
 * expandable list adapter. getData then fetches the candidates and appends them to the units list
 * that the adapter reads from. Each user row's checkbox writes its state back into the matching
 * user object, so the data itself holds the selection. Submit walks units, collects the ids of
 * ticked users and posts them with the group id; cancel just closes the screen.
 */
package com.mellania.ejianli.ui.house;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AddHouseGroupPeopleInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AddHousePeopleActivity extends BaseActivity {

    private RelativeLayout rl_head_add_house_prople;
    private TextView tv_cancle;
    private TextView tv_submit;
    private LinearLayout ll_content_add_house_people;
    private ExpandableListView elv_can_join_users;
    private String project_group_id;
    /**
     * The one data source for the adapter and for addGroupPeople: a group index picks a unit, and
     * a child index picks a user in that unit's getUsers list.
     */
    private List<AddHouseGroupPeopleInfo.UnitsEntity> units = new ArrayList<>();
    private ElvAdapter elvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header and content layout ids go to the base class, whose loadStart, loadSuccess and
        // loadNoData are called from getData.
        setViewLoad(R.layout.activity_add_house_people, R.id.rl_head_add_house_prople, R.id.ll_content_add_house_people);
        fetchIntent();
        // bindViews must run before getData, because the success callback calls
        // elvAdapter.notifyDataSetChanged.
        bindViews();
        bindlistener();
        getData();
    }

    private String token;

    private void fetchIntent() {
        project_group_id = getIntent().getStringExtra("project_group_id");
        token = SpUtils.getInstance(context).get("token", null);
    }

    private void getData() {
        // The group id is appended as a path segment; for example, id "15" requests
        // getHouseDeliveryCanJoinUsers + "/15".
        String url = ConstantUtils.getHouseDeliveryCanJoinUsers + "/" + project_group_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNoData();
                UtilLog.i("getHouseDeliveryCanJoinUsersF", s.toString());

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.i("getHouseDeliveryCanJoinUsersS", responseInfo.result.toString());
                try {
                    // The reply is an envelope: errcode "200" marks success, and msg carries the
                    // payload as text, which JsonUtils turns into AddHouseGroupPeopleInfo.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        AddHouseGroupPeopleInfo addHouseGroupPeopleInfo = JsonUtils.ToGson(msg, AddHouseGroupPeopleInfo.class);
                        // A null or empty unit list shows the empty state. Units are appended
                        // rather than replaced, and the list shows them once notifyDataSetChanged
                        // runs.
                        if (addHouseGroupPeopleInfo.getUnits() != null && addHouseGroupPeopleInfo.getUnits().size() > 0) {
                            units.addAll(addHouseGroupPeopleInfo.getUnits());
                            elvAdapter.notifyDataSetChanged();
                            loadSuccess();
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

    private void bindlistener() {
        tv_cancle.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

    }


    private void bindViews() {
        rl_head_add_house_prople = (RelativeLayout) findViewById(R.id.rl_head_add_house_prople);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ll_content_add_house_people = (LinearLayout) findViewById(R.id.ll_content_add_house_people);
        elv_can_join_users = (ExpandableListView) findViewById(R.id.elv_can_join_users);
        elvAdapter = new ElvAdapter();
        elv_can_join_users.setAdapter(elvAdapter);
        elv_can_join_users.setGroupIndicator(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit://提交
                addGroupPeople();
                break;
            case R.id.tv_cancle:
                finish();
                break;
        }
    }

    /**
     * The dialog is created at the start but shown only when a request is about to go out, so the
     * path with no selection never shows it.
     */
    private void addGroupPeople() {
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        String url = ConstantUtils.addHouseDeliveryTeamUsers;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, Object> map = new HashMap();
        // Sent as the string taken from the intent, while users holds integers.
        map.put("project_group_id", project_group_id);
        List<Integer> users = new ArrayList<>();
        // The selection lives in each user's isChecked flag, set by the row checkbox, so users in
        // collapsed groups still count, and user_id must parse as an integer. Example: unit A with
        // user 3 ticked and user 5 not, plus unit B with user 9 ticked, yields users [3, 9].
        for (int i = 0; i < units.size(); i++) {
            for (int j = 0; j < units.get(i).getUsers().size(); j++) {
                if (units.get(i).getUsers().get(j).getIsChecked()) {
                    users.add(Integer.parseInt(units.get(i).getUsers().get(j).getUser_id()));
                }
            }
        }
        // With no ticked user nothing is sent; only a toast appears.
        if (users.size() > 0) {
            map.put("users", users);
            if (map.size() == 0) {
                ToastUtils.shortgmsg(context, "新增用户为空，请添加人员");
            } else {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    String jsonText = objectMapper.writeValueAsString(map);
                    // These headers mark both the request body and the expected reply as JSON.
                    params.setHeader("Accept", "application/json");
                    params.setHeader("Content-Type", "application/json");
                    params.setBodyEntity(new StringEntity(jsonText, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();

                }
                dialog.show();
                httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        dialog.dismiss();
                        Log.i("addHouseDeliveryTeamUserF", s.toString());
                        ToastUtils.shortgmsg(context, "提交失败，请检查网络");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is dismissed first, so each outcome below, including a parse
                        // error, clears it.
                        dialog.dismiss();
                        Log.i("addHouseDeliveryTeamUserS", responseInfo.result.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            if (errcode.equals("200")) {
                                ToastUtils.shortgmsg(context, "提交成功");
                                finish();
                            } else {
                                // On any errcode other than "200", the server's msg text is shown
                                // as it is and the screen stays open for another try.
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.shortgmsg(context, "提交失败");
                        }

                    }
                });

            }
        } else {
            ToastUtils.shortgmsg(context, "请选择用户");
        }


    }


    /**
     * Adapter over units: groups are organization units and children are their users. Group and
     * child ids are plain positions, and hasStableIds reports them as not stable.
     */
    class ElvAdapter extends BaseExpandableListAdapter {
        BitmapUtils bitmapUtils = new BitmapUtils(context);

        @Override
        public int getGroupCount() {
            return units.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // getUsers must be non-null for every unit, because both this count and addGroupPeople
            // call size on it.
            return units.get(groupPosition).getUsers().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return units.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return units.get(groupPosition).getUsers().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupHolder;

            // Rows are recycled: a new view gets a holder stored in its tag, and a reused view
            // gets its holder back from that tag.
            if (convertView == null) {
                groupHolder = new GroupViewHolder();
                convertView = View.inflate(context, R.layout.item_add_people_group_house, null);
                groupHolder.tv_unit_type = (TextView) convertView.findViewById(R.id.tv_unit_type);
                groupHolder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                groupHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow_open);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }
            // Type codes 1, 7 and 8 get a label. A null type, or any other code, shows none, also
            // on a reused view. type must be numeric when present.
            String type = units.get(groupPosition).getType();
            groupHolder.tv_unit_type.setText("");
            if (type != null) {
                if (Integer.parseInt(type) == 1) {
                    groupHolder.tv_unit_type.setText("集团公司");
                }
                if (Integer.parseInt(type) == 7) {
                    groupHolder.tv_unit_type.setText("城市公司");
                }
                if (Integer.parseInt(type) == 8) {
                    groupHolder.tv_unit_type.setText("项目公司");
                }
            }
            groupHolder.tv_unit_name.setText(units.get(groupPosition).getName());
            // The close_item image marks an expanded group and open_item a collapsed one.
            if (isExpanded) {
                groupHolder.iv_arrow.setImageResource(R.drawable.close_item);
            } else {
                groupHolder.iv_arrow.setImageResource(R.drawable.open_item);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = View.inflate(context, R.layout.item_add_people_child_house, null);
                holder.tv_name_child_house = (TextView) convertView.findViewById(R.id.tv_name_child_house);
                holder.tv_title_child_house = (TextView) convertView.findViewById(R.id.tv_title_child_house);
                holder.civ_head_child_house = (CircleImageView) convertView.findViewById(R.id.civ_head_child_house);
                holder.cb_isadd_child_house = (CheckBox) convertView.findViewById(R.id.cb_isadd_child_house);
                holder.iv_level_child_house = (ImageView) convertView.findViewById(R.id.iv_level_child_house);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // The default images are set on every bind before display, so a missing or failed
            // avatar shows headicon.
            bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
            bitmapUtils.display(holder.civ_head_child_house, units.get(groupPosition).getUsers().get(childPosition).getUser_pic());
            holder.tv_name_child_house.setText(units.get(groupPosition).getUsers().get(childPosition).getName());
            holder.tv_title_child_house.setText(units.get(groupPosition).getUsers().get(childPosition).getTitle());

            // getLevel must be non-null. "1" shows the level marker; any other value hides it but
            // keeps its space in the row.
            if (units.get(groupPosition).getUsers().get(childPosition).getLevel().equals("1")) {
                holder.iv_level_child_house.setVisibility(View.VISIBLE);
            } else {
                holder.iv_level_child_house.setVisibility(View.INVISIBLE);
            }
            // The new listener is attached before setChecked. On a recycled row, the old listener
            // is still bound to the previous positions and would otherwise copy this user's state
            // onto another user; in this order, setChecked just writes the same value back to the
            // current user.
            holder.cb_isadd_child_house.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        units.get(groupPosition).getUsers().get(childPosition).setIsChecked(true);
                    } else {
                        units.get(groupPosition).getUsers().get(childPosition).setIsChecked(false);
                    }
                }
            });
            holder.cb_isadd_child_house.setChecked(units.get(groupPosition).getUsers().get(childPosition).getIsChecked());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


    }

    /**
     * Holders keep a row's child views in the view tag, so recycled rows skip findViewById.
     */
    class ChildViewHolder {
        public TextView tv_name_child_house;
        public TextView tv_title_child_house;
        public CircleImageView civ_head_child_house;
        public CheckBox cb_isadd_child_house;
        public ImageView iv_level_child_house;
    }

    class GroupViewHolder {
        public TextView tv_unit_type;
        public TextView tv_unit_name;
        public ImageView iv_arrow;
    }
}
