/*
 * Lets the user pick recipients from a project group's units and then hands the inform data on to
 * ShareDetail. onCreate reads the intent extras, binds the expandable list and requests the units
 * with their users over HTTP GET. initPage filters users by level and shows them grouped by unit.
 * Tapping a user row clears every check and marks only that user, and the right title button
 * collects the checked users' ids and starts ShareDetail. The units list is shared state: the
 * request callback replaces it, initPage prunes it, the adapter reads it, and onRight1Click scans
 * it.
 */
package com.mellania.ejianli.ui.inform;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.historydata.ShareDetail;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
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
 * 告知转发选择接收人
 */
public class InformReplyZhuanqianListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_expandable_listview);
        setBaseTitle("选择人员");
        fetchIntent();
        bindViews();
        // Stored login user id; the rest of this class only reads SharedPreferences values and
        // never writes them.
        userId = SpUtils.getInstance(context).getString("user_id", "");
        // Passing null removes the default expand/collapse arrow from the group rows.
        elv_getusersofprojectgroupbyunit.setGroupIndicator(null);
        // Must run after fetchIntent, because the request uses car_group_id and unitId taken from
        // the intent.
        getData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the TO_SHARE request is passed back to this screen's caller, along
        // with the intent that started this screen.
        if (resultCode==RESULT_OK){
            if (requestCode==TO_SHARE){
                Intent intent = getIntent();
                UtilLog.e("tag","分享成功");
                setResult(RESULT_OK, intent);
            }
        }

    }


    private String userId;
    private String token;
    private String project_task_id;
    private String car_id;
    private String car_type;
    private String car_title;
    private String car_group_id;
    private String car_navBarTitle;
    private String car_content;
    private String car_mime;
    private String unitId;
    /**
     * Unit groups from the server, each holding its users. The adapter, initPage and onRight1Click
     * all work on this same list. A successful non-empty response replaces it entirely.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<>();
    private ExpandableListView elv_getusersofprojectgroupbyunit;
    private GetUsersOfProjectGroupByUnitAdapter adapter;
    private boolean is_single = false;
    /**
     * Request code for ShareDetail, matched in onActivityResult.
     */
    private final int TO_SHARE = 1;
    /**
     * These inform extras are read in fetchIntent and forwarded unchanged to ShareDetail.
     */
    private String informDelMimeIds;
    private String informReplyWork;
    private List<String> informUpLoadFilePathList;
    /**
     * A non-empty value puts initPage into the 消项 filter mode. When it is null or empty, the 告知
     * mode applies.
     */
    private String informSignPicPath;
    private String informXiaoxiangSignPicPath;

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Collects every checked user across all units. Row taps leave at most one user checked.
        List<GetUsersOfProjectGroupByUnit.Unit.User> selectUserList = new ArrayList<>();

        if (units != null && units.size() > 0) {
            for (GetUsersOfProjectGroupByUnit.Unit u : units) {
                if (u.users != null && u.users.size() > 0) {
                    for (GetUsersOfProjectGroupByUnit.Unit.User mu : u.users) {
                        if (mu.ischecked) {
                            selectUserList.add(mu);
                        }
                    }
                }
            }
        }
        // With no checked user, only a toast is shown and the screen stays open.
        if (selectUserList != null && selectUserList.size() > 0) {
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < selectUserList.size(); i++) {
                // ShareDetail receives user ids as integers, so each string user_id is converted
                // with Util.parseInt.
                list.add(Util.parseInt((selectUserList.get(i).user_id)));
            }
            Intent intent = new Intent(context, ShareDetail.class);
            // The cast holds because list was created as an ArrayList.
            intent.putIntegerArrayListExtra("list", (ArrayList<Integer>) list);
            intent.putExtra("car_title", car_title);
            intent.putExtra("car_id", car_id);
            intent.putExtra("car_type", car_type);
            intent.putExtra("car_content", car_content);
            intent.putExtra("car_navBarTitle", car_navBarTitle);
            intent.putExtra("car_group_id", car_group_id);
            // Concatenating with "" turns a null car_mime into the text "null".
            intent.putExtra("car_mime", car_mime + "");
            intent.putExtra("informReplyWork", informReplyWork);
            intent.putExtra("informDelMimeIds", informDelMimeIds);
            intent.putExtra("informUpLoadFilePathList", (Serializable) informUpLoadFilePathList);
            intent.putExtra("informSignPicPath", informSignPicPath);
            intent.putExtra("informXiaoxiangSignPicPath", informXiaoxiangSignPicPath);
            // Set to "" first so that a missing task id is sent as "" and not as "null".
            if (project_task_id == null){
                project_task_id = "";
            }
            intent.putExtra("project_task_id", project_task_id + "");
            Log.i("sharecontent1",car_content);
            startActivityForResult(intent, TO_SHARE);
              // This screen closes right after it launches ShareDetail.
              finish();
        } else {
            ToastUtils.shortgmsg(context, "当前没有选中任何人员");
        }
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_task_id = intent.getStringExtra("project_task_id");
        is_single = intent.getBooleanExtra("is_single", false);
        // The token is read from SharedPreferences, not from the intent, and defaults to null.
        token = SpUtils.getInstance(context).get("token", null);
        car_id = intent.getStringExtra("car_id");
        car_type = intent.getStringExtra("car_type");
        car_title = intent.getStringExtra("car_title");
        car_group_id = intent.getStringExtra("car_group_id");
        // When the intent carries no group id, or an empty one, the group id saved in
        // SharedPreferences is used instead.
        if (StringUtil.isNullOrEmpty(car_group_id))
            car_group_id = SpUtils
                    .getInstance(getApplicationContext())
                    .get("project_group_id", null);
        car_navBarTitle = intent.getStringExtra("car_navBarTitle");
        car_content = intent.getStringExtra("car_content");
        car_mime = intent.getStringExtra("car_mime");
        unitId = intent.getStringExtra("unitId");

        informReplyWork = intent.getStringExtra("informReplyWork");
        informDelMimeIds = intent.getStringExtra("informDelMimeIds");
        // Unchecked cast of the serialized list. It is null when the extra is absent.
        informUpLoadFilePathList = (List<String>) intent.getSerializableExtra("informUpLoadFilePathList");
        informSignPicPath = intent.getStringExtra("informSignPicPath");
        informXiaoxiangSignPicPath = intent.getStringExtra("informXiaoxiangSignPicPath");
    }

    private void getData() {
        // Puts the page into its loading state. Each callback path below then ends it with a
        // success, no-network or no-data state.
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        // The stored token goes in as the Authorization header as is, with no prefix added.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", car_group_id);
        // unit_id is sent only when one was given, so without it the query covers the whole
        // project group.
        if (!StringUtil.isNullOrEmpty(unitId)) {
            params.addQueryStringParameter("unit_id", unitId);
        }
        // with_user=1 asks for each unit's user list along with the unit.
        params.addQueryStringParameter("with_user", "1");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "网络请求失败" + e + "--;r" + s);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();

                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws if errcode or msg is missing. The catch below then shows
                    // the no-data state.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as a string. On "200", msg holds the payload JSON that
                    // is parsed into units.
                    if (errcode.equals("200")) {
                        GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
                        if (getUsersOfProjectGroupByUnit.units != null && getUsersOfProjectGroupByUnit.units.size() > 0) {
                            units = getUsersOfProjectGroupByUnit.units;
                            initPage();
                        } else {
                            loadNoData();
                        }
                    } else {
                        // On any other errcode, msg is treated as an error text to show, and the
                        // page switches to the no-network state.
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadNoData();
                }

            }
        });
    }

    private void initPage() {
        String loginUserId = SpUtils.getInstance(context).getString("user_id", "");// 当前登录人的userId
        // First pass filters users by level. In 消项 mode only level 2 stays. In 告知 mode levels 1
        // and 2 stay. For example, users at levels 1, 2 and 3 become just the level-2 user in 消项
        // mode, and the level-1 and level-2 users otherwise.
        for (int i = 0; i < units.size(); i++) {
            GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
            if (Util.isListNotNull(unit.users)) {
                for (int j = 0; j < unit.users.size(); j++) {
                    GetUsersOfProjectGroupByUnit.Unit.User user = unit.users.get(j);
                    int currentLevel = Util.parseInt(user.level);
                    if (!StringUtil.isNullOrEmpty(informXiaoxiangSignPicPath)) { // 消项
                        if (currentLevel != 2) {
                            // Removing shifts the next user into index j, so j is stepped back to
                            // avoid skipping that user.
                            unit.users.remove(j);
                            j--;
                        }
                    } else {                                                     // 告知
                        if (!((currentLevel == 1) || (currentLevel == 2))) {
                            unit.users.remove(j);
                            j--;
                        }
                    }
                }
            }
        }
        // Second pass drops each unit for which Util.isListNotNull(unit.users) is false, for
        // example a unit the first pass emptied. It uses the same index step-back as above.
        for (int i = 0; i < units.size(); i++) {
            GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
            if (!Util.isListNotNull(unit.users)) {
                units.remove(i);
                i--;
            }
        }
        // The adapter and the 分享 button that triggers onRight1Click appear only when at least one
        // unit is left. Otherwise the no-data state is shown.
        if (Util.isListNotNull(units)) {
            adapter = new GetUsersOfProjectGroupByUnitAdapter();
            elv_getusersofprojectgroupbyunit.setAdapter(adapter);
            setRight1Text("分享");

        } else {
            loadNoData();
        }
    }


    private void bindViews() {
        elv_getusersofprojectgroupbyunit = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
    }

    /**
     * Maps units to groups and their users to children. It reads the activity's units list
     * directly, so changes to that list show up after notifyDataSetChanged.
     */
    class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {

        BitmapUtils bitmapUtils = null;

        @Override
        public int getGroupCount() {
            return units.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Assumes every unit has a users list. initPage drops the units that
            // Util.isListNotNull rejects before the adapter is created.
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
            // Every id is 0 and hasStableIds is false, so the list does not rely on ids to keep
            // track of rows.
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
            ViewHolder viewHolder;
            // Recycles convertView through the ViewHolder tag, so views are looked up only when a
            // row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Group rows reuse the item_monthly_report layout, and its tv_time view shows the
                // unit name.
                convertView = View.inflate(context, R.layout.item_monthly_report, null);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(units.get(groupPosition).name);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_share_user_list_child, null);
                viewHolder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_friends_addresslist);
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                viewHolder.rl_child = (RelativeLayout) convertView.findViewById(R.id.rl_child);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(units.get(groupPosition).users.get(childPosition).name);
            // A new BitmapUtils is created on each child bind. It shows employee_avatar1 while the
            // avatar URL is loading or after it fails.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.display(viewHolder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);
            viewHolder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);
            // The selected state of the check image mirrors the user's ischecked flag, which
            // onRight1Click reads.
            viewHolder.iv_select.setSelected(units.get(groupPosition).users.get(childPosition).ischecked);
            // Single selection: a tap clears ischecked on every user in every unit, then sets it
            // on the tapped user and redraws the list. Tapping the same user again keeps that user
            // checked.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < units.size(); i++) {
                        GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
                        if (Util.isListNotNull(unit.users)) {
                            for (int j = 0; j < unit.users.size(); j++) {
                                GetUsersOfProjectGroupByUnit.Unit.User user = unit.users.get(j);
                                user.ischecked = false;
                            }
                        }
                    }
                    units.get(groupPosition).users.get(childPosition).ischecked = true;
                    GetUsersOfProjectGroupByUnitAdapter.this.notifyDataSetChanged();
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
     * Shared by group and child rows. Group rows fill only tv_name, and rl_child is looked up but
     * not otherwise used here.
     */
    static class ViewHolder {
        public RelativeLayout rl_child;
        public CircleImageView iv_icon;
        public TextView tv_name;
        public TextView tv_type;
        public ImageView iv_select;
    }
}
