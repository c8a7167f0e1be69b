/*
 * Shows the members of a project group's dangerous-works management group in a swipeable list and
 * lets a manager add, remove, promote, demote or hand over management. The group id, the manage
 * flag and the user level are read from SpUtils before anything else. getData builds its URL from
 * the group id, and the add button and row actions depend on the flag. getData fetches the members
 * and installs a MyAdapter. Each row's swipe actions call update, which sends a PUT and then calls
 * getData again so the list is redrawn with the new roles. The dangerous_manage field is shared
 * state: getItemView reads it on every bind, and getData, update and onActivityResult change it or
 * its stored copy.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DangerousManageBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.mellania.ejianli.view.SwipeListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * 功能：  危大工程管理组人员管理页面
 */
public class DangerousGroupManageActivity extends BaseActivity {

    /**
     * Read from SpUtils under "level" with a null default, so with no stored level it matches
     * neither "1" nor "2" in onCreate.
     */
    private String user_level;
    /**
     * Manage flag. The value "2" shows the add button and every row action, so a change to it
     * before getData redraws the rows with or without those actions.
     */
    private String dangerous_manage;
    private String project_group_id;
    private ImageView iv_back;
    private ImageView iv_add;
    private SwipeListView swipe_list_view;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int ADD_PERSON = 1;
    /**
     * Members from the latest successful non-empty response; MyAdapter renders this list.
     */
    private List<DangerousManageBean.User> userList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_dangerous_group_manage, R.id.rl_top, R.id.swipe_list_view);
        // Must run before getData, whose URL ends with project_group_id; with no stored id the URL
        // ends in a bare slash.
        fetchIntent();
        bindViews();
        setListener();
        // The add button shows when the flag is "2", or otherwise when the level is "1" or "2";
        // for example flag "0" with level "3" hides it.
        if ("2".equals(dangerous_manage)) {
            iv_add.setVisibility(View.VISIBLE);
        } else if ("1".equals(user_level) || "2".equals(user_level)) {
            iv_add.setVisibility(View.VISIBLE);
        } else {
            iv_add.setVisibility(View.GONE);
        }
        getData();
    }

    /**
     * Nothing is read from the Intent here: all three values come from SpUtils, with "" as the
     * default for the first two and null for the level.
     */
    private void fetchIntent() {
        dangerous_manage = SpUtils.getInstance(this).getString("dangerous_manage", "");
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        user_level = SpUtils.getInstance(getApplicationContext()).get("level", null);
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        swipe_list_view = (SwipeListView) findViewById(R.id.swipe_list_view);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
    }

    /**
     * Back closes the screen; add opens AddDangerousPersonActivity for a result, so a successful
     * add can trigger a refresh.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                Intent intent = new Intent(this, AddDangerousPersonActivity.class);
                startActivityForResult(intent, ADD_PERSON);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for ADD_PERSON reacts, by storing flag "2" and reloading; a cancelled add
        // changes nothing.
        if (requestCode == ADD_PERSON && resultCode == RESULT_OK) {
            SpUtils.getInstance(context).save("dangerous_manage", "2");
            getData();
        }
    }

    /**
     * 获取成员列表
     */
    private void getData() {
        // loadStart shows the loading state; every callback path below ends in loadNonet or
        // loadNoData, or in loadSuccess with a new adapter.
        loadStart();
        RequestParams params = new RequestParams();
        // Without a stored token, get returns the null default, and that value is passed as the
        // Authorization header.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // GET to the members endpoint with the group id as the last path segment, e.g. id "15"
        // gives ConstantUtils.getDangerousMembers + "/15".
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDangerousMembers + "/" + project_group_id, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        // The loading state is cleared before parsing. A malformed body is
                        // printed by the catch and shows the no-network state.
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(response.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", response.result.toString());
                            // The body must be a JSON object whose "errcode" is "200". Its "msg"
                            // holds the payload as a JSON string, which is parsed into
                            // DangerousManageBean. Any other code shows the no-network state.
                            if (errcode.equals("200")) {
                                DangerousManageBean dangerousManageBean = JsonUtils.ToGson(msg, DangerousManageBean.class);

                                // A non-empty member list replaces userList and gets a new
                                // adapter. An empty or missing list sets the flag field to "2" and
                                // shows the add button so a first member can be added, then shows
                                // the no-data state.
                                if (dangerousManageBean.users != null && dangerousManageBean.users.size() > 0) {
                                    userList = dangerousManageBean.users;
                                    MyAdapter adapter = new MyAdapter(context, userList);
                                    swipe_list_view.setAdapter(adapter);
                                } else {
                                    dangerous_manage = "2";
                                    iv_add.setVisibility(View.VISIBLE);
                                    loadNoData();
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


    /**
     * 编辑
     *
     * @param status -1：解除危大工程成员（移除）
     *               0：撤销设置组织者
     *               1：设置组织者
     *               2：移交危大工程管理组负责人权限
     */
    private void update(String dangerous_member_id, final String status) {
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        //	必要参数	project_group_id、dangerous_member_id、status
        params.addBodyParameter("project_group_id", project_group_id);
        params.addBodyParameter("dangerous_member_id", dangerous_member_id);
        params.addBodyParameter("status", status);
        // A progress dialog covers the request; both callbacks dismiss it before doing anything
        // else.
        final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.dangerousMemberPut, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        UtilLog.e("tag", "网络请求失败" + arg0 + "--" + arg1);
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "请求失败，请检查网络是否连接");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        UtilLog.e("tag", response.result);
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // On "200" the toast depends on status, and any status, even one not
                            // listed, then reloads the list so roles and buttons follow the
                            // server. A non-200 code shows the server's msg and does not reload.
                            if (errcode.equals("200")) {
                                if ("-1".equals(status)) {
                                    ToastUtils.shortgmsg(context, "移除成功！");
                                } else if ("0".equals(status)) {
                                    ToastUtils.shortgmsg(context, "撤销成功！");
                                } else if ("1".equals(status)) {
                                    ToastUtils.shortgmsg(context, "设置成功！");
                                } else if ("2".equals(status)) {
                                    ToastUtils.shortgmsg(context, "移交成功！");
                                    SpUtils.getInstance(context).save("dangerous_manage", "1");
                                    dangerous_manage = "0";
                                    iv_add.setVisibility(View.GONE);
                                }
                                getData();
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }

                        } catch (Exception e) {
                            // A body that is not JSON or lacks errcode or msg lands here, and the
                            // list is still reloaded.
                            e.printStackTrace();
                            ToastUtils.shortgmsg(context, "请求失败");
                            getData();
                        }
                    }
                });
    }

    /**
     * Reload from the error or no-data state repeats the member fetch.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Binds each DangerousManageBean.User to a SwipeItemLayout built from a left content view and
     * a right actions view; one BitmapUtils per adapter loads the avatars.
     */
    private class MyAdapter extends BaseListAdapter<DangerousManageBean.User> {

        private BitmapUtils bitmapUtils = null;

        public MyAdapter(Context context, List<DangerousManageBean.User> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            // The same placeholder drawable is used both while an avatar loads and when it fails
            // to load.
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // New rows inflate both halves and wrap them in a SwipeItemLayout; the holder caches
            // every child view and is stored as the row tag so reused rows skip the lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                View leftView = inflater.inflate(R.layout.item_dangerous_manage_left, null);
                View rightView = inflater.inflate(R.layout.item_dangerous_manage_right, null);
                convertView = new SwipeItemLayout(leftView, rightView, null, null);
                viewHolder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head_item_measure_person_manage_left);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_person_manage_left);
                viewHolder.tv_positon = (TextView) convertView.findViewById(R.id.tv_positon_item_measure_person_manage_left);
                viewHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company_item_measure_person_manage_left);
                viewHolder.tv_quanxian_mark = (TextView) convertView.findViewById(R.id.tv_quanxian_mark_item_measure_person_manage_left);
                viewHolder.iv_quanxian_mark = (ImageView) convertView.findViewById(R.id.iv_quanxian_mark_item_measure_person_manage_left);
                viewHolder.ll_cancel_organizer = (LinearLayout) convertView.findViewById(R.id.ll_cancel_organizer);
                viewHolder.ll_set_organizer = (LinearLayout) convertView.findViewById(R.id.ll_set_organizer);
                viewHolder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
                viewHolder.ll_transfer_manage = (LinearLayout) convertView.findViewById(R.id.ll_transfer_manage);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final DangerousManageBean.User userBean = list.get(position);
            bitmapUtils.display(viewHolder.civ_head, userBean.user_pic);
            viewHolder.tv_name.setText(userBean.user_name);
            viewHolder.tv_positon.setText(userBean.user_type_name);
            viewHolder.tv_company.setText(userBean.unit_name);
            // Every optional view is hidden first because rows are recycled. Without this, a row
            // could keep another member's buttons.
            viewHolder.tv_quanxian_mark.setVisibility(View.GONE);
            viewHolder.ll_cancel_organizer.setVisibility(View.GONE);
            viewHolder.ll_set_organizer.setVisibility(View.GONE);
            viewHolder.ll_delete.setVisibility(View.GONE);
            viewHolder.ll_transfer_manage.setVisibility(View.GONE);

            // Level "1" gets a red star and, when the flag is "2", cancel-organizer, delete and
            // transfer. Level "2" gets the transfer icon and no actions. Any other level, null
            // included, gets no icon and, when the flag is "2", set-organizer, delete and
            // transfer.
            if ("1".equals(userBean.level)) {
                viewHolder.iv_quanxian_mark.setVisibility(View.VISIBLE);
                viewHolder.iv_quanxian_mark.setBackgroundResource(R.drawable.star_red);
                if ("2".equals(dangerous_manage)) {
                    //显示“撤销组织者”
                    viewHolder.ll_cancel_organizer.setVisibility(View.VISIBLE);
                    viewHolder.ll_delete.setVisibility(View.VISIBLE);
                    viewHolder.ll_transfer_manage.setVisibility(View.VISIBLE);
                }
            } else if ("2".equals(userBean.level)) {
                viewHolder.tv_quanxian_mark.setVisibility(View.GONE);
                viewHolder.iv_quanxian_mark.setVisibility(View.VISIBLE);
                viewHolder.iv_quanxian_mark.setBackgroundResource(R.drawable.quanxian_transfer);
            } else {
                if ("2".equals(dangerous_manage)) {
                    //显示“设为组织者”
                    viewHolder.ll_set_organizer.setVisibility(View.VISIBLE);
                    viewHolder.ll_delete.setVisibility(View.VISIBLE);
                    viewHolder.ll_transfer_manage.setVisibility(View.VISIBLE);
                }
                viewHolder.iv_quanxian_mark.setVisibility(View.GONE);

            }

            // Listeners are replaced on every bind so the captured userBean is the member now at
            // this position; each passes to update the status code listed in update's doc.
            viewHolder.ll_cancel_organizer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    update(userBean.dangerous_member_id, "0");
                }
            });

            viewHolder.ll_set_organizer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    update(userBean.dangerous_member_id, "1");
                }
            });

            viewHolder.ll_transfer_manage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    update(userBean.dangerous_member_id, "2");
                }
            });

            viewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    update(userBean.dangerous_member_id, "-1");
                }
            });

            return convertView;
        }

        /**
         * Holds a row's child views so findViewById runs only when the row is first created.
         */
        class ViewHolder {
            private CircleImageView civ_head;
            private TextView tv_name;
            private TextView tv_positon;
            private TextView tv_company;
            private TextView tv_quanxian_mark;
            private ImageView iv_quanxian_mark;
            private LinearLayout ll_cancel_organizer;
            private LinearLayout ll_delete;
            private LinearLayout ll_set_organizer;
            private LinearLayout ll_transfer_manage;
        }

    }


}
