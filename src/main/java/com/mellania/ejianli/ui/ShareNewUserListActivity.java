/*
 * Shows the users of a project group, grouped by unit, as an expandable list, and lets the user
 * tick people to share an item with. The item is described by intent extras. onCreate reads the
 * extras and the stored user id, then getData fetches the unit list over HTTP and binds an adapter
 * that reads the shared units field directly. Tapping a user row flips that user's ischecked flag.
 * The right title button then collects every ticked user id and forwards them, with the extras, to
 * ShareDetail.
 */
package com.mellania.ejianli.ui;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareNewUserListActivity extends BaseActivity {

    private ExpandableListView elv_getusersofprojectgroupbyunit;
    /**
     * Backing data for the adapter. It starts empty, so getGroupCount returns 0 before the request
     * finishes, and onSuccess replaces it wholesale with the parsed list.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<>();
    private String car_id;
    private String car_group_id;
    private String car_content;
    private String token;
    private String car_type;
    private String car_title;
    private String car_navBarTitle;
    private String car_mime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_expandable_listview);
        setBaseTitle("选择人员");
        fetchIntent();
        bindViews();
        // The signed-in user's id, with an empty-string default, is compared against each row's
        // user_id so a user cannot tick themselves.
        userId = SpUtils.getInstance(context).getString("user_id", "");
        // Passing null removes the default expand and collapse arrow drawn beside each unit
        // header.
        elv_getusersofprojectgroupbyunit.setGroupIndicator(null);
        getData();
    }

    private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;

    private boolean is_single = false;

    private String userId;
    /**
     * Request code for the ShareDetail launch, matched again in onActivityResult.
     */
    private final int TO_SHARE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the share screen is handled; other request codes and
        // cancelled results fall through silently.
        if (resultCode == RESULT_OK) {
            if (requestCode == TO_SHARE) {
                // The result carries this activity's own launch intent back as the data, so the
                // caller gets back the extras it sent in.
                Intent intent = getIntent();
                UtilLog.e("tag", "分享成功");
                setResult(RESULT_OK, intent);
            }
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Walks every unit and every user in the current list, in display order, and gathers those
        // whose ischecked flag is set. Units with a null or empty users list are skipped.
        List<GetUsersOfProjectGroupByUnit.Unit.User> selectUserList = new ArrayList<>();
        if (units != null && units.size() > 0) {
            for (GetUsersOfProjectGroupByUnit.Unit unit : units) {
                if (unit.users != null && unit.users.size() > 0) {
                    for (GetUsersOfProjectGroupByUnit.Unit.User user : unit.users) {
                        if (user.ischecked) {
                            selectUserList.add(user);
                        }
                    }
                }
            }
        }
        if (selectUserList != null && selectUserList.size() > 0) {
            List<Integer> list = new ArrayList<>();// 准备人员列表
            for (int i = 0; i < selectUserList.size(); i++) {
                // User ids arrive as strings and are converted to integers here for the integer
                // array-list extra.
                list.add(Util.parseInt(selectUserList.get(i).user_id));
            }
            Intent intent = new Intent(context, ShareDetail.class);
            // The cast holds because list was built as an ArrayList just above.
            intent.putIntegerArrayListExtra("list", (ArrayList<Integer>) list);
            intent.putExtra("car_title", car_title);
            intent.putExtra("car_id", car_id);
            intent.putExtra("car_type", car_type);
            intent.putExtra("car_content", car_content);
            intent.putExtra("car_navBarTitle", car_navBarTitle);
            intent.putExtra("car_group_id", car_group_id);
            // Concatenating with an empty string means a missing car_mime extra is sent as the
            // text "null" rather than as a null extra.
            intent.putExtra("car_mime", "" + car_mime);
            Log.i("sharecontent1", car_content + "");
            startActivityForResult(intent, TO_SHARE);
            // This screen closes right after starting the share screen.
            finish();
        } else {
            // With nothing ticked, the share screen is not opened and only a toast is shown.
            ToastUtils.shortgmsg(context, "当前没有选中任何人员");
        }
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        is_single = intent.getBooleanExtra("is_single", false);
        // Stored in the field, though getData reads its own token from preferences again, with an
        // empty-string default.
        token = SpUtils.getInstance(context).get("token", null);
        car_id = intent.getStringExtra("car_id");
        car_type = intent.getStringExtra("car_type");
        car_title = intent.getStringExtra("car_title");
        car_group_id = intent.getStringExtra("car_group_id");
        // When the caller passes no group id, or an empty one, the project group id saved in
        // preferences is used instead.
        if (StringUtil.isNullOrEmpty(car_group_id)) {
            car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
        }
        car_navBarTitle = intent.getStringExtra("car_navBarTitle");
        car_content = intent.getStringExtra("car_content");
        // These optional filters feed the query in getData. Each one left null or empty there is
        // replaced by a fixed default value.
        unitKind = intent.getStringExtra("unitKind");
        car_mime = intent.getStringExtra("car_mime");
        leader = intent.getStringExtra("leader");
        unitKinds = intent.getStringExtra("unitKinds");
        unit_id = intent.getStringExtra("unit_id");
        with_user = intent.getStringExtra("with_user");
    }

    private String unitKind;
    private String leader;
    private String unitKinds;
    private String unit_id;
    private String with_user;

    private void getData() {
        // Puts the screen into its loading state. Each callback branch below replaces it with a
        // success, no-data or no-network state.
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", "");
        // The stored token is sent as the raw Authorization header value, with no scheme prefix
        // added.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", car_group_id);
        // unit_id is the only filter that is omitted entirely when absent. The others below always
        // send a value.
        if (!StringUtil.isNullOrEmpty(unit_id)) {
            params.addQueryStringParameter("unit_id", unit_id);
        }
        if (!StringUtil.isNullOrEmpty(leader)) {
            params.addQueryStringParameter("leader", leader);
        } else {
            // For example, when the intent carries no leader extra, the request sends leader=-1.
            params.addQueryStringParameter("leader", "-1");
        }
        if (!StringUtil.isNullOrEmpty(unitKinds)) {
            params.addQueryStringParameter("unitKinds", unitKinds);
        } else {
            // Without a unitKinds extra, the request asks for this fixed comma-separated list of
            // kinds.
            params.addQueryStringParameter("unitKinds", "1,2,3,4,7,8");
        }
        if (!StringUtil.isNullOrEmpty(with_user)) {
            params.addQueryStringParameter("with_user", with_user);
        } else {
            params.addQueryStringParameter("with_user", "1");
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String message) {
                // Transport failures such as no connection or an HTTP error land here and show the
                // no-network view.
                UtilLog.e("tag", "网络请求失败" + error + "--;r" + message);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The screen is marked loaded before parsing. The no-data and error branches below
                // then override that state. A missing errcode or msg key throws and is caught,
                // and the error view is shown instead.
                loadSuccess();
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // The server reports success inside the body. Only errcode "200" is treated as
                    // success, and msg then holds the payload as a JSON string that is parsed a
                    // second time.
                    if (errcode.equals("200")) {
                        // 解析json
                        GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
                        if (getUsersOfProjectGroupByUnit.units != null && getUsersOfProjectGroupByUnit.units.size() > 0) {
                            // The new list replaces the old one, and a fresh adapter is created
                            // and bound, because the adapter reads units on every call.
                            units = getUsersOfProjectGroupByUnit.units;
                            // 适配
                            getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
                            elv_getusersofprojectgroupbyunit.setAdapter(getUsersOfProjectGroupByUnitAdapter);
                            // The share button label is set only once a non-empty unit list has
                            // been bound.
                            setRight1Text("分享");
                        } else {
                            // A success response with a null or empty units list shows the no-data
                            // view.
                            loadNoData();
                        }
                    } else {
                        // For a non-200 errcode, msg is shown to the user as the error text.
                        ToastUtils.shortgmsg(ShareNewUserListActivity.this.context, msg);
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
        elv_getusersofprojectgroupbyunit = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
    }

    /**
     * Two-level adapter over units: each unit is a group and each of its users is a child. Every
     * method indexes the outer units field, so it always reflects the latest list and the latest
     * ischecked flags.
     */
    class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {
        BitmapUtils bitmapUtils = null;

        // 获得父项的数量
        @Override
        public int getGroupCount() {
            return units.size();
        }

        // 获得子项的数量
        @Override
        public int getChildrenCount(int groupPosition) {
            // A unit whose users list is null is treated as having no children, so the list shows
            // just its header.
            return units.get(groupPosition).users == null ? 0 : units.get(groupPosition).users.size();
        }

        // 获得某个父项的对象
        @Override
        public Object getGroup(int groupPosition) {
            return units.get(groupPosition);
        }

        // 获得某个父项的某个子项
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Unlike getChildrenCount, this does no null check. It is reached only for positions
            // below the reported child count.
            return units.get(groupPosition).users.get(childPosition);
        }

        // 获得某个父项的id
        @Override
        public long getGroupId(int groupPosition) {
            // Every group and child returns the same id, 0. hasStableIds below returns false, so
            // the list does not rely on these ids to track rows.
            return 0;
        }

        // 获得某个父项的某个子项的id
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        // 是否具有稳定的id
        @Override
        public boolean hasStableIds() {
            return false;
        }

        // 获得父项显示的view
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Group rows reuse the holder type from ShareUserListActivity and only fill its
            // tv_name with the unit name.
            ShareUserListActivity.ViewHolder holder;
            if (convertView == null) {
                holder = new ShareUserListActivity.ViewHolder();
                convertView = View.inflate(context, R.layout.item_monthly_report, null);
                // The unit name goes into the month-report item's time text view.
                holder.tv_name = convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ShareUserListActivity.ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(units.get(groupPosition).name);
            return convertView;
        }

        // 获得子项显示的view
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Child rows use this file's ViewHolder. A recycled convertView already carries one as
            // its tag, so the view lookups run only once per inflated row.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_share_user_list_child, null);
                holder.iv_icon = convertView.findViewById(R.id.iv_icon_friends_addresslist);
                holder.tv_name = convertView.findViewById(R.id.tv_name_friends_addresslist);
                holder.tv_type = convertView.findViewById(R.id.tv_type_friends_addresslist);
                holder.iv_select = convertView.findViewById(R.id.iv_select);
                holder.rl_child = convertView.findViewById(R.id.rl_child);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(units.get(groupPosition).users.get(childPosition).name);
            // A new BitmapUtils is built on each bind and stored in the adapter field. The same
            // placeholder avatar is shown while the user's picture loads and if it fails.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);
            holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);
            // The selected state of the tick icon mirrors the model flag, so recycled rows show
            // the right state after scrolling.
            holder.iv_select.setSelected(units.get(groupPosition).users.get(childPosition).ischecked);
            // The listener is reattached on every bind so it always captures the current group and
            // child positions.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userId.equals(units.get(groupPosition).users.get(childPosition).user_id)) {// 不能选中自己
                        ToastUtils.shortgmsg(context, "不能分享给自己");
                    } else {
                        // Flips the flag on the model, not on the view. For example, two taps on
                        // the same user leave them unticked. notifyDataSetChanged then rebinds the
                        // rows so the tick icons follow.
                        units.get(groupPosition).users.get(childPosition).ischecked = !units.get(groupPosition).users.get(childPosition).ischecked;
                        GetUsersOfProjectGroupByUnitAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        // 子项是否可选中，如果需要设置子项的点击事件，需要返回true
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child rows take clicks, which the row click listener above
            // relies on.
            return true;
        }

    }

    /**
     * Holder cached as the tag of each child row view, so the child views are looked up once per
     * inflation.
     */
    static class ViewHolder {
        public CircleImageView iv_icon;
        public ImageView iv_select;
        public TextView tv_name;
        public TextView tv_type;
        public RelativeLayout rl_child;
    }
}
