/*
 * Shows the members of a work-order group whose id is read from shared preferences, and lets the
 * user open a member's fault-type screen, add members through a bottom popup, and delete a member
 * from a swipe row. getData loads the list over HTTP and installs a fresh MyAdapter each time. The
 * list reloads when the add or fault-type screen returns RESULT_OK, after each successful delete
 * and on each reload click. The stored work_order_auth value, read once in fetchIntent, decides
 * four things: whether the add button shows, whether the popup offers the manager option, which
 * rows can be opened, and which rows show a delete button. memberBeanList is shared by the adapter
 * and the item click handler, so clicks rely on a successful load having set it.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.WorkOrderManageBean;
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

public class WorkOrderGroupManageActivity extends BaseActivity {


    private ImageView iv_back;
    private ImageView iv_add;
    private SwipeListView swipe_list_view;
    private String project_group_id;
    /**
     * Set only by a getData response that holds at least one member; the item click handler
     * indexes into it by list position, so it must be the same list the current adapter was built
     * from.
     */
    private List<WorkOrderManageBean.MemberBean> memberBeanList;
    /**
     * Raw auth value from preferences; the code compares it with "1", "2" and "3", and any other
     * value, including the empty default, falls to the final else branches.
     */
    private String work_order_auth;
    private LinearLayout ll_all;
    private String user_id;
    /**
     * Request codes for startActivityForResult; onActivityResult reloads the list for either one,
     * but only when the result is RESULT_OK.
     */
    private static final int ADD_PERSON = 1;
    private static final int UPDATE_FAULT_TYPE = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_work_order_group_manage, R.id.rl_top, R.id.swipe_list_view);
        // fetchIntent must run before the auth check below and before getData, which sends
        // project_group_id.
        fetchIntent();
        bindViews();
        setListener();
        // Auth "1" hides the add button and "2" shows it; for any other value the layout's own
        // visibility stands.
        if ("1".equals(work_order_auth)) {
            iv_add.setVisibility(View.GONE);
        } else if ("2".equals(work_order_auth)) {
            iv_add.setVisibility(View.VISIBLE);
        }
        getData();
    }


    private void fetchIntent() {
        // Despite the method name these come from shared preferences, not the Intent; a missing
        // key becomes an empty string.
        work_order_auth = SpUtils.getInstance(context).getString("work_order_auth", "");
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        user_id = SpUtils.getInstance(context).getString("user_id", "");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        swipe_list_view = (SwipeListView) findViewById(R.id.swipe_list_view);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        swipe_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes memberBeanList directly, which works only because the
                // adapter was built from that same list.
                WorkOrderManageBean.MemberBean memberBean = memberBeanList.get(position);
                // Auth "3" may open any member; auth "2" may open members whose member_type is "1"
                // or its own row; every other auth may open only its own row, matched by comparing
                // user_id with member_user. A click that matches no rule does nothing.
                if ("3".equals(work_order_auth)) {
                    updateFaultType(memberBean);
                } else if ("2".equals(work_order_auth)) {
                    if ("1".equals(memberBean.member_type)) {
                        updateFaultType(memberBean);
                    } else {
                        if (user_id.equals(memberBean.member_user)) {
                            updateFaultType(memberBean);
                        }
                    }
                } else {
                    if (user_id.equals(memberBean.member_user)) {
                        updateFaultType(memberBean);
                    }

                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                showAddPerson();
                break;
        }
    }

    /**
     * Builds a full-width popup at the bottom of the screen; both add options open
     * AddOrderPersonActivity under ADD_PERSON, with member_type "2" for the manager option and "1"
     * for the person option.
     */
    private void showAddPerson() {
        final PopupWindow pwAddPerson = new PopupWindow(context);
        pwAddPerson.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pwAddPerson.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_add_order_person, null);

        View view_one = view.findViewById(R.id.view_one);

        TextView tv_add_manager = (TextView) view.findViewById(R.id.tv_add_manager);
        TextView tv_add_person = (TextView) view.findViewById(R.id.tv_add_person);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // With auth "2" the manager option and its divider are hidden, leaving only the person
        // option and cancel.
        if ("2".equals(work_order_auth)) {
            view_one.setVisibility(View.GONE);
            tv_add_manager.setVisibility(View.GONE);
        }
        tv_add_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the dismiss listener, so the window alpha is restored
                // before the next screen opens.
                pwAddPerson.dismiss();
                Intent intent = new Intent(context, AddOrderPersonActivity.class);
                intent.putExtra("member_type", "2");
                startActivityForResult(intent, ADD_PERSON);
            }
        });

        tv_add_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwAddPerson.dismiss();
                Intent intent = new Intent(context, AddOrderPersonActivity.class);
                intent.putExtra("member_type", "1");
                startActivityForResult(intent, ADD_PERSON);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwAddPerson.dismiss();
            }
        });


        // Dims the window to 0.7 alpha while the popup is up; the dismiss listener set below puts
        // it back to 1 for every way of closing it.
        Util.setScreenAlpha(this, 0.7f);
        pwAddPerson.setContentView(view);
        // A non-null background together with focusable and outside-touchable lets a touch outside
        // the popup, or the back key, dismiss it.
        pwAddPerson.setBackgroundDrawable(new BitmapDrawable());
        pwAddPerson.setFocusable(true);
        pwAddPerson.setOutsideTouchable(true);
        pwAddPerson.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // Anchored to the root layout at the bottom, centered horizontally and shifted 20 pixels
        // to the left.
        pwAddPerson.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
        pwAddPerson.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(WorkOrderGroupManageActivity.this, 1f);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes reload the whole list; a cancelled result leaves the current list as
        // it is.
        if (requestCode == ADD_PERSON && resultCode == RESULT_OK) {
            getData();
        } else if (requestCode == UPDATE_FAULT_TYPE && resultCode == RESULT_OK) {
            getData();
        }
    }

    /**
     * Loads the members of project_group_id. The body is JSON with errcode and msg, and msg holds
     * the bean JSON only when errcode is "200". Any other code shows the no-network view.
     * loadSuccess runs before parsing, and a parse error shows the no-network view.
     */
    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        // The stored token goes as the Authorization header unchanged; a missing token passes the
        // null default.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);

        params.addQueryStringParameter("project_group_id", project_group_id);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET,
                ConstantUtils.getWorkOrderMembers, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String error_code = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", arg0.result.toString());
                            if (error_code.equals("200")) {

                                WorkOrderManageBean workOrderManageBean = JsonUtils.ToGson(msg, WorkOrderManageBean.class);
                                // An empty or absent members list shows the no-data view and
                                // leaves memberBeanList and the current adapter untouched.
                                if (workOrderManageBean.members != null && workOrderManageBean.members.size() > 0) {
                                    memberBeanList = workOrderManageBean.members;
                                    // A new adapter is set on every load instead of updating the
                                    // old one, so rows always come from the latest response.
                                    MyAdapter adapter = new MyAdapter(context, memberBeanList);
                                    swipe_list_view.setAdapter(adapter);
                                } else {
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
     * Passes the member's current fault_types, fault_type_name and work_order_member_id to the
     * fault-type screen; a RESULT_OK return reloads the list through onActivityResult.
     */
    private void updateFaultType(WorkOrderManageBean.MemberBean memberBean) {
        Intent intent = new Intent(context, OrderSetFaultTypeActivity.class);
        intent.putExtra("fault_types", memberBean.fault_types);
        intent.putExtra("fault_type_name", memberBean.fault_type_name);
        intent.putExtra("work_order_member_id", memberBean.work_order_member_id);
        startActivityForResult(intent, UPDATE_FAULT_TYPE);
    }

    /**
     * Deletes one member by sending its id wrapped in square brackets as a one-element list, so id
     * 57 is sent as "[57]", together with project_group_id. The progress dialog is dismissed on
     * both success and failure before any toast. errcode "200" toasts success and reloads the
     * list, any other code toasts the server's msg, and a body that cannot be parsed toasts a
     * generic error.
     */
    private void delete(String work_order_member_id) {
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("work_order_member_ids", "[" + work_order_member_id + "]");
        final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.deleteWorkOrderMembers, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        UtilLog.e("tag", "网络请求失败" + arg0 + "--" + arg1);
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "请求失败，请检查网络是否连接");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        UtilLog.e("tag", arg0.result);
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String error_code = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (error_code.equals("200")) {
                                ToastUtils.shortgmsg(context, "删除成功！");
                                getData();
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.shortgmsg(context, "提交结果异常，请稍后刷新查看");
                        }
                    }
                });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reloading reruns the same request with the project_group_id already read at creation.
        getData();
    }

    /**
     * Binds each member to a SwipeItemLayout row whose left half shows the member and whose right
     * half holds the delete button.
     */
    private class MyAdapter extends BaseListAdapter<WorkOrderManageBean.MemberBean> {

        private BitmapUtils bitmapUtils = null;

        public MyAdapter(Context context, List<WorkOrderManageBean.MemberBean> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            class ViewHolder {
                private CircleImageView civ_user_pic;
                private LinearLayout ll_item;
                private TextView tv_name;
                private TextView tv_position;
                private ImageView iv_sign;
                private TextView tv_delete;
            }

            final ViewHolder viewHolder;
            // A new row is built from two inflated halves wrapped in SwipeItemLayout; the holder
            // is kept in the tag so recycled rows skip the view lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                View leftView = inflater.inflate(R.layout.item_order_group_left, null);
                View rightView = inflater.inflate(R.layout.item_order_group_right, null);
                convertView = new SwipeItemLayout(leftView, rightView, null, null);
                viewHolder.civ_user_pic = (CircleImageView) convertView.findViewById(R.id.civ_user_pic);
                viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
                viewHolder.iv_sign = (ImageView) convertView.findViewById(R.id.iv_sign);
                viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final WorkOrderManageBean.MemberBean memberBean = list.get(position);
            // A null user_pic is passed straight to Glide instead of going through Uri.parse;
            // placeholder and error both use the headicon drawable.
            Glide.with(context).load(memberBean.user_pic == null ? null : Uri.parse(memberBean.user_pic)).placeholder(R.drawable.headicon).error(R.drawable.headicon).into(viewHolder.civ_user_pic);
            viewHolder.tv_name.setText(memberBean.name);
            viewHolder.tv_position.setText(memberBean.user_type_name);
            // member_type "3" and "2" get their own badges; any other value clears the badge so a
            // recycled row does not keep one from an earlier member.
            if ("3".equals(memberBean.member_type)) {
                viewHolder.iv_sign.setBackgroundResource(R.drawable.manager_completion);
            } else if ("2".equals(memberBean.member_type)) {
                viewHolder.iv_sign.setBackgroundResource(R.drawable.star_red);
            } else {
                viewHolder.iv_sign.setBackground(null);
            }
            // Auth "3" can delete every row, auth "2" only rows whose member_type is "1", and
            // other auth values none; each branch sets visibility explicitly because rows are
            // recycled.
            if ("3".equals(work_order_auth)) {
                viewHolder.tv_delete.setVisibility(View.VISIBLE);
            } else if ("2".equals(work_order_auth)) {
                if ("1".equals(memberBean.member_type)) {
                    viewHolder.tv_delete.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_delete.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tv_delete.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind so a recycled row deletes the member it now
            // shows, not the one it was first built for.
            viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(memberBean.work_order_member_id);
                }
            });
            return convertView;
        }
    }
}
