/*
 * Lets the user pick people from a project group, grouped by unit, and passes their ids together
 * with the share payload on to ShareDetail. onCreate reads the caller's extras, binds the
 * expandable list, then requests the units for car_group_id and unitKind. A successful reply
 * replaces units, attaches a new adapter and shows the "分享" right button. Tapping a child row
 * flips that user's ischecked flag in units, and onRight1Click later walks the same list to
 * collect every checked user, so units is the state shared by the adapter, the row listeners and
 * the share action.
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

/**
 * <p/>
 * Description: 选择分享人员列表
 *
 */
public class ShareUserListActivity extends BaseActivity {

    /**
     * Read from the intent and may be null; onRight1Click turns null into "" before forwarding it.
     */
    private String project_task_id;
    private ExpandableListView elv_getusersofprojectgroupbyunit;
    /**
     * Starts empty so the adapter reports zero groups, and is replaced wholesale only by a reply
     * that has at least one unit.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<GetUsersOfProjectGroupByUnit.Unit>();
    private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;
    private boolean is_single = false;
    private String userId;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up the list view by id.
        setViewTitleAndLoad(R.layout.base_expandable_listview);

        setBaseTitle("选择人员");
        // Must run before getData, which builds its query from car_group_id and unitKind set here.
        fetchIntent();
        bindViews();

        // Defaults to "" rather than null, so the userId.equals check in the row click listener
        // has a non-null receiver.
        userId = SpUtils.getInstance(context).getString("user_id", "");

        //去掉分组项
        elv_getusersofprojectgroupbyunit.setGroupIndicator(null);

        getData();
    }

    /**
     * Request code for the ShareDetail launch, matched again in onActivityResult.
     */
    private final int TO_SHARE = 1;
    private String car_id;
    private String car_type;
    private String car_title;
    private String car_group_id;
    private String car_content;
    private String car_navBarTitle;
    private String unitKind;
    private String car_mime;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the TO_SHARE request is passed on, by returning this
        // activity's own launching intent as the result.
        if (resultCode == RESULT_OK && requestCode == TO_SHARE) {
            Intent intent = getIntent();
            UtilLog.e("tag", "分享成功");
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        //执行分享操作
        List<GetUsersOfProjectGroupByUnit.Unit.User> selectUserList = new ArrayList<GetUsersOfProjectGroupByUnit.Unit.User>();
        // 从bean 提取选中的user
        if (units != null && units.size() > 0) {
            // Checks every user of every unit and skips units whose users list is null or empty,
            // so the result holds only checked users in display order.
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

        //如果有人员被选中
        if (selectUserList != null && selectUserList.size() > 0) {
            // Each selected user_id string goes through Util.parseInt, so users "12" and "7"
            // become [12, 7] under the "list" extra.
            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < selectUserList.size(); i++) {
                //加入到整型集合中
                list.add(Util.parseInt(selectUserList.get(i).user_id));
            }
            Intent intent = new Intent(context, ShareDetail.class);
            // The cast holds because list was created as an ArrayList just above.
            intent.putIntegerArrayListExtra("list", (ArrayList<Integer>) list);
            intent.putExtra("car_title", car_title);
            intent.putExtra("car_id", car_id);
            intent.putExtra("car_type", car_type);
            intent.putExtra("car_content", car_content);
            intent.putExtra("car_navBarTitle", car_navBarTitle);
            intent.putExtra("car_group_id", car_group_id);
            // Appending "" turns a null car_mime into the text "null" instead of a null extra.
            intent.putExtra("car_mime", car_mime + "");
            // Makes sure the forwarded project_task_id extra is never null.
            if (project_task_id == null) {
                project_task_id = "";
            }
            intent.putExtra("project_task_id", project_task_id + "");

            Log.i("sharecontent1", car_content + "");
            // ShareDetail is started for a result and this screen then finishes right away.
            startActivityForResult(intent, TO_SHARE);
            this.finish();
        } else {
            // With nothing checked the screen stays open and only a toast is shown.
            ToastUtils.shortgmsg(context, "当前没有选中任何人员");
        }
    }

    /**
     * 获取前个页面的intent
     */
    private void fetchIntent() {
        //获取传递过来的intent
        Intent intent = getIntent();

        project_task_id = intent.getStringExtra("project_task_id");

        is_single = intent.getBooleanExtra("is_single", false);

        token = SpUtils.getInstance(context).get("token", null);


        car_id = intent.getStringExtra("car_id");
        car_type = intent.getStringExtra("car_type");
        car_title = intent.getStringExtra("car_title");
        car_group_id = intent.getStringExtra("car_group_id");
        // A missing or empty car_group_id from the caller falls back to the project_group_id kept
        // in SpUtils, which may itself be null.
        if (StringUtil.isNullOrEmpty(car_group_id)) {
            car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
        }
        car_navBarTitle = intent.getStringExtra("car_navBarTitle");
        car_content = intent.getStringExtra("car_content");

        unitKind = intent.getStringExtra("unitKind");
        car_mime = intent.getStringExtra("car_mime");
    }

    /**
     * 获取数据
     */
    private void getData() {
        //显示加载状态
        loadStart();

        RequestParams params = new RequestParams();

        //取出存在本地的token
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        //添加头
        params.addHeader("Authorization", token);
        // The group whose members are listed, resolved in fetchIntent.
        params.addQueryStringParameter("project_group_id", car_group_id);
        // A missing or empty unitKind is sent as "0".
        if (!StringUtil.isNullOrEmpty(unitKind)) {
            params.addQueryStringParameter("unitKind", unitKind);
        } else {
            params.addQueryStringParameter("unitKind", "0");
        }


        HttpUtils utils = new HttpUtils();

        //请求网络获取项目组织成员分类信息
        utils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnit, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String responseStr) {

                UtilLog.e("tag", "网络请求失败" + exception + "--;r" + responseStr);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The loaded state is set before parsing, so the no-data and no-net calls below
                // override it when the reply is unusable.
                loadSuccess();
                final String result = responseInfo.result;
                UtilLog.e("tag", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply is an envelope of errcode and msg; on success msg holds the
                    // payload JSON, and getString throws if either key is missing, which the catch
                    // below turns into the no-net state.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {

                        //解析json
                        GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
                        // A reply with a null or empty units list keeps the old list and shows the
                        // no-data state instead.
                        if (getUsersOfProjectGroupByUnit.units != null && getUsersOfProjectGroupByUnit.units.size() > 0) {
                            units = getUsersOfProjectGroupByUnit.units;
                            // A new adapter is attached on each usable reply; it reads the units
                            // field directly, so it shows the list just assigned.
                            getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
                            elv_getusersofprojectgroupbyunit.setAdapter(getUsersOfProjectGroupByUnitAdapter);
                            setRight1Text("分享");
                        } else {
                            loadNoData();
                        }

                    } else {
                        // For any errcode other than "200", msg is shown as the toast text.
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }


                } catch (Exception e) {
                    // On a parse failure the stack trace is printed and the no-network state is
                    // shown.
                    e.printStackTrace();
                    loadNonet();

                }


            }
        });
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        elv_getusersofprojectgroupbyunit = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
    }


    /**
     * Groups are units and children are that unit's users, both read live from the activity's
     * units field.
     */
    class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {

        BitmapUtils bitmapUtils = null;

        public GetUsersOfProjectGroupByUnitAdapter() {
            super();
        }

        @Override
        public int getGroupCount() {
            return units.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A unit with a null users list shows zero children instead of failing.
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

        /**
         * Reuses item_monthly_report as the group row and puts the unit name into its tv_time
         * view.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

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

            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_share_user_list_child, null);

                holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist);

                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_friends_addresslist);

                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);

                //选中框
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);

                holder.rl_child = (RelativeLayout) convertView.findViewById(R.id.rl_child);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.tv_name.setText(units.get(groupPosition).users.get(childPosition).name);

            // A new BitmapUtils is built each time a child row is bound and stored in the field,
            // with the same avatar drawable set for loading and for failure.
            bitmapUtils = new BitmapUtils(context);

            // 加载显示默认图片
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            // 加载失败显示默认图片
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);

            // Loads the user's avatar from user_pic into the circular image view.
            bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);

            holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);


            // The select icon's selected state mirrors the user's ischecked flag, so recycled rows
            // show the right state after each bind.
            holder.iv_select.setSelected(units.get(groupPosition).users.get(childPosition).ischecked);

            // The listener is set again on every bind because recycled rows would otherwise keep
            // the positions of the user they showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The logged-in user is matched by user_id and cannot be checked, so
                    // onRight1Click never collects them.
                    if (userId.equals(units.get(groupPosition).users.get(childPosition).user_id)) {
                        ToastUtils.shortgmsg(context, "不能分享给自己");
                    } else {
                        // Toggles the flag in the shared units list, then the adapter refresh
                        // rebinds the rows so the select icon follows it.
                        units.get(groupPosition).users.get(childPosition).ischecked = !units.get(groupPosition).users.get(childPosition).ischecked;
                        //刷新adapter
                        notifyDataSetChanged();
                    }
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
     * Holds a row's views in its tag; group rows fill only tv_name, while child rows fill all
     * five.
     */
    static class ViewHolder {

        //icon
        public CircleImageView iv_icon;

        //名字
        public TextView tv_name;

        //类型
        public TextView tv_type;

        //是否被选中
        public ImageView iv_select;

        //child的整个布局
        public RelativeLayout rl_child;

    }


}
