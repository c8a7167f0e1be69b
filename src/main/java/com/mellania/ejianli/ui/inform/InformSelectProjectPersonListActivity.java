/*
 * Lets the user pick project members as send-to or copy-to recipients for a message or form, and
 * returns the picks to the calling screen. onCreate reads the mode and any earlier picks from the
 * intent, then fetches the project group's units with their users over HTTP. initPage drops units
 * whose type doesn't fit the mode, marks each user's state from the earlier picks, and hands the
 * list to an expandable adapter. Row taps change user.state in place, and the confirm button
 * gathers every user by state into two lists that go back as the activity result.
 */
package com.mellania.ejianli.ui.inform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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
 * 选择项目人员 发送和抄送信息
 */
public class InformSelectProjectPersonListActivity extends BaseActivity {

    private ExpandableListView elv_getusersofprojectgroupbyunit;
    /**
     * Starts empty, is replaced by the server's unit list, and is then filtered in place by
     * initPage; the adapter reads this field on every call.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<>();
    private String project_group_id;
    private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;
    private boolean isFromSend = false;//是否从发送人过来的
    /**
     * Picks passed in by the caller, used only to seed each user's state in initPage; either may
     * be null when the extra is absent.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit.User> sendToPersonList;
    private List<GetUsersOfProjectGroupByUnit.Unit.User> copyToPersonList;
    /**
     * pageType 0 means informType is read from the intent; any other value means formType is read
     * instead, and initPage branches the same way.
     */
    private int pageType = 0;
    private int formType = 0;
    private int informType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_expandable_listview);
        // Order matters: initData needs isFromSend from fetchIntent and the list view from
        // bindViews, and getData needs the project_group_id that initData loads.
        fetchIntent();
        bindViews();
        initData();
        getData();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        isFromSend = intent.getBooleanExtra("isFromSend", isFromSend);
        pageType = intent.getIntExtra("pageType", pageType);
        // Only one of informType and formType is taken from the intent, so the other keeps its
        // field default (1 or 0).
        if (pageType == 0) {
            informType = intent.getIntExtra("informType", informType);
        } else {
            formType = intent.getIntExtra("formType", formType);
        }
        // Unchecked casts; each list is null if the caller put no such extra.
        sendToPersonList = (List<GetUsersOfProjectGroupByUnit.Unit.User>) intent.getSerializableExtra("sendToPersonList");
        copyToPersonList = (List<GetUsersOfProjectGroupByUnit.Unit.User>) intent.getSerializableExtra("copyToPersonList");
    }

    private void initData() {
        // An empty string is sent as the query value when no group id is stored.
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        elv_getusersofprojectgroupbyunit.setGroupIndicator(null);
        if (isFromSend) {
            setBaseTitle("发送给");
        } else {
            setBaseTitle("抄送给");
        }
    }


    @Override
    public void onRight1Click() {
        super.onRight1Click();
        List<GetUsersOfProjectGroupByUnit.Unit.User> currentSendUserList = new ArrayList<>();//发送人
        List<GetUsersOfProjectGroupByUnit.Unit.User> currentCopyUserList = new ArrayList<>();//抄送人
        if (units != null && units.size() > 0) {
            for (GetUsersOfProjectGroupByUnit.Unit unit :
                    units) {
                // Units with a null or empty user list are skipped; users with state 0 go into
                // neither list.
                if (Util.isListNotNull(unit.users)) {
                    for (GetUsersOfProjectGroupByUnit.Unit.User user :
                            unit.users) {
                        if (user.state == 1) {
                            currentSendUserList.add(user);
                        } else if (user.state == 2) {
                            currentCopyUserList.add(user);
                        }
                    }
                }
            }
        }

        // Only the role this screen edits must be non-empty; the other list may be empty and is
        // still returned, keeping picks made on the other screen.
        if (isFromSend) {
            if (!Util.isListNotNull(currentSendUserList)) {
                ToastUtils.shortgmsg(context, "当前选中的发送人不能为空");
                return;
            }
        } else {
            if (!Util.isListNotNull(currentCopyUserList)) {
                ToastUtils.shortgmsg(context, "当前选中的抄送人不能为空");
                return;
            }
        }
        ///直接返回
        Intent intent = new Intent();
        // Both lists are rebuilt from user.state, so a user moved from copy to send here leaves
        // the copy list as well.
        intent.putExtra("sendToPersonList", (Serializable) currentSendUserList);
        intent.putExtra("copyToPersonList", (Serializable) currentCopyUserList);
        setResult(RESULT_OK, intent);
        finish();

    }

    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        // The stored token (null default) goes into the Authorization header; with_user=1 asks for
        // each unit's users along with the units.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("with_user", "1");

        HttpUtils httpUtils = new HttpUtils();
        // Callbacks run after the request completes; onSuccess only reaches initPage when errcode
        // is "200" and the unit list is non-empty.
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
                loadNonet();

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // The loading state is cleared before the body is parsed. If parsing throws, the
                // exception is printed and the error page is shown.
                loadSuccess();
                UtilLog.e("tag", arg0.result);
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // errcode is read as a string and compared with "200"; msg carries the JSON
                    // payload on success and a message for the toast otherwise.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // msg is parsed a second time as JSON into the bean; a missing key or bad
                        // JSON lands in the catch below.
                        GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
                        if (getUsersOfProjectGroupByUnit.units != null && getUsersOfProjectGroupByUnit.units.size() > 0) {
                            units = getUsersOfProjectGroupByUnit.units;
                            initPage();
                        } else {
                            loadNoData();
                        }

                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadNonet();

                }
            }
        });
    }

    private void initPage() {
        // Filtering applies only when choosing recipients to send to; for copy-to every unit
        // stays. When pageType is not 0, informType is never read from the intent, so the else
        // block filters by formType instead.
        if (pageType == 0) {
            if (isFromSend) {// 只有发送的进行刷选
                if (informType == 1 || informType == 4) {
                    // Removing at i shifts the next unit into slot i, so i is stepped back to test
                    // it. Example with types [1,5,2] and informType 2: type 1 is removed at i=0, i
                    // goes back to 0, type 5 is removed the same way, and type 2 is kept.
                    for (int i = 0; i < units.size(); i++) {
                        GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
                        int uType = Util.parseInt(unit.type);
                        // informType 1 or 4 keeps units of type 1, 2, 3, 7 or 8; any other
                        // informType outside 1 to 4 keeps every unit.
                        if (!(uType == 2 || uType == 3 || uType == 1 || uType == 7 || uType == 8)) {
                            units.remove(i);
                            i--;
                        }
                    }
                } else if (informType == 2 || informType == 3) {
                    for (int i = 0; i < units.size(); i++) {
                        GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
                        int uType = Util.parseInt(unit.type);
                        if (!(uType == 2 || uType == 3)) {
                            units.remove(i);
                            i--;
                        }
                    }
                }
            }

        } else {
            if (isFromSend) {// 只有发送的进行刷选
                // Any formType other than 2 or 3 keeps units of type 2, 3 or 8, while formType 2
                // or 3 keeps only types 2 and 3.
                if (formType != 2 && formType != 3) {
                    for (int i = 0; i < units.size(); i++) {
                        GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
                        int uType = Util.parseInt(unit.type);
                        if (!(uType == 2 || uType == 3 || uType == 8)) {
                            units.remove(i);
                            i--;
                        }
                    }
                } else if (formType == 2 || formType == 3) {
                    for (int i = 0; i < units.size(); i++) {
                        GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
                        int uType = Util.parseInt(unit.type);
                        if (!(uType == 2 || uType == 3)) {
                            units.remove(i);
                            i--;
                        }
                    }
                }
            }

        }


        // Sets every user's state again from the incoming lists; the send list is checked first,
        // so a user found in both lists gets state 1.
        if (units != null && units.size() > 0) {
            for (GetUsersOfProjectGroupByUnit.Unit unit :
                    units) {
                if (Util.isListNotNull(unit.users)) {
                    for (GetUsersOfProjectGroupByUnit.Unit.User user :
                            unit.users) {

                        if (isUnitListContainUnitId(sendToPersonList, user.user_id)) {
                            user.state = 1;
                        } else if (isUnitListContainUnitId(copyToPersonList, user.user_id)) {
                            user.state = 2;
                        } else {
                            user.state = 0;
                        }
                    }
                }
            }

        }




        // Filtering may have removed every unit, in which case the no-data page is shown and no
        // confirm button is set.
        if (Util.isListNotNull(units)) {
            getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
            elv_getusersofprojectgroupbyunit.setAdapter(getUsersOfProjectGroupByUnitAdapter);
            setRight1Text("确定");
        } else {
            loadNoData();
        }
    }

    /**
     * Returns true when any user in the list has the given user_id, compared with String.equals
     * through List.contains; a null or empty list gives false. The id list is rebuilt on every
     * call.
     */
    private boolean isUnitListContainUnitId(List<GetUsersOfProjectGroupByUnit.Unit.User> unitUserList, String userId) {
        boolean isContain = false;
        List<String> userIdList = new ArrayList<>();
        if (Util.isListNotNull(unitUserList)) {
            for (GetUsersOfProjectGroupByUnit.Unit.User user :
                    unitUserList) {
                userIdList.add(user.user_id);
            }
        }
        if (userIdList.contains(userId)) {
            isContain = true;
        }

        return isContain;
    }

    private void bindViews() {
        elv_getusersofprojectgroupbyunit = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
    }


    /**
     * 适配器
     */
    class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {

        BitmapUtils bitmapUtils = null;

        @Override
        public int getGroupCount() {
            return units.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A unit with a null users list counts as having no children, so getChild is not asked
            // for its rows.
            return units.get(groupPosition).users == null ? 0 : units.get(groupPosition).users.size();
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Group rows reuse a layout from another screen and show the unit name in its tv_time
            // view; only tv_name of the holder is filled here.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_monthly_report, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(units.get(groupPosition).name);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_inform_select_project_person_child, null);
                holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_user_type = (TextView) convertView.findViewById(R.id.tv_user_type);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The user is final so the click listener set below acts on the row's current user
            // even when the view is reused for another position.
            final GetUsersOfProjectGroupByUnit.Unit.User user = units.get(groupPosition).users.get(childPosition);
            holder.tv_name.setText(user.name);

            // 头像
            bitmapUtils = new BitmapUtils(context);
            // 加载时候的显示图片
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            // 加载出错的显示图片
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            // user_pic is loaded as the avatar, with the same default image shown while loading
            // and on failure.
            bitmapUtils.display(holder.iv_icon, user.user_pic);
            holder.tv_user_type.setText(user.title);
            // The select icon stays hidden; the chosen role is shown only through tv_state.
            holder.iv_select.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // state 0：未选中 1：发送 2：抄送，切换到另一种已选状态时弹框确认
                    if (isFromSend) {
                        // On the send screen a tap toggles between 0 and 1; a user already marked
                        // 2 is moved to 1 only through the dialog's listener, so the state stays 2
                        // until that runs.
                        if (user.state == 0) {
                            user.state = 1;
                        } else if (user.state == 1) {
                            user.state = 0;
                        } else if (user.state == 2) {
                            Util.showDialog(context, "是否取消抄送方？", "否", "是", null, new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    user.state = 1;
                                    notifyDataSetChanged();
                                }
                            });

                        }
                    } else {
                        // On the copy screen a tap toggles between 0 and 2; a user marked 1 is
                        // moved to 2 only through the dialog's listener.
                        if (user.state == 0) {
                            user.state = 2;
                        } else if (user.state == 1) {
                            Util.showDialog(context, "是否取消发送方？", "否", "是", null, new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    user.state = 2;
                                    notifyDataSetChanged();
                                }
                            });

                        } else {
                            user.state = 0;
                        }
                    }
                    // Redraws right away for the direct toggles; the dialog cases call
                    // notifyDataSetChanged again in their own listeners after changing state.
                    notifyDataSetChanged();
                }
            });
            // State 0 hides the label but keeps its space; any value other than 0 or 1 is shown as
            // copy-to with the green background.
            if (user.state == 0) {
                holder.tv_state.setVisibility(View.INVISIBLE);
            } else if (user.state == 1) {
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("发送");
                holder.tv_state.setBackgroundResource(R.drawable.base_shape5_blue);
            } else {
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("抄送");
                holder.tv_state.setBackgroundResource(R.drawable.base_shape5_green);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * One holder class serves both row kinds: group rows fill only tv_name, and child rows fill
     * every field.
     */
    static class ViewHolder {
        public CircleImageView iv_icon;
        public TextView tv_name, tv_user_type, tv_state;
        public ImageView iv_select;
    }
}
