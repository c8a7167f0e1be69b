/*
 * Lets the user pick one member of a work-order team and hands that choice back to the calling
 * screen. onCreate reads the extras and stored preferences and binds the views, then getData
 * requests the team for the current project and fault type. The response list, minus the logged-in
 * user and the submitter, goes into memberBeanList and a new PersonAdapter. The adapter and the
 * click listener both read memberBeanList by position and apply the same rules on work_order_auth,
 * member_type and executing_order_count, so only rows labelled not taken accept a tap. A chosen
 * row is returned through setResult with its name and user id, and the activity finishes.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.bean.WorkOrderManageBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.List;

import org.json.JSONObject;

/**
 * @describe 施工队成员选择的页面
 */
public class WorkOrderSendPersonActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private SuperRecyclerView super_recycler_view;
    private String fault_type_id;
    /**
     * Either "1" or "2" from the caller; it picks the page title and, together with
     * work_order_auth, whether getData asks for member_type "1" only.
     */
    private String type;
    private LinearLayout ll_all;
    /**
     * Filled only by a successful, non-empty response; PersonAdapter and the click listener both
     * index into it by position, so it must hold the same rows the current adapter was built for.
     */
    private List<WorkOrderManageBean.MemberBean> memberBeanList;
    /**
     * The logged-in user's work-order permission as stored, compared against "1", "2" and "3"; any
     * other value leaves every row without a status label and makes no row clickable.
     */
    private String work_order_auth;
    private String user_id;
    /**
     * User id of whoever submitted the order, passed in by the caller; rows whose member_user
     * matches it are dropped from the list.
     */
    private String insert_user;
    private String project_group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_work_order_send_person, R.id.rl_top, R.id.super_recycler_view);
        // Extras and preferences are read first because the title choice and getData depend on
        // type, work_order_auth and project_group_id; views are bound before the listener and list
        // setup use them.
        fetchIntent();
        bindViews();
        setListener();
        initDatas();
        // Type "1" gives the dispatch title and "2" the transfer title; any other type leaves the
        // title unchanged.
        if ("1".equals(type)) {
            tv_title.setText("派单给");
        } else if ("2".equals(type)) {
            tv_title.setText("转单给");
        }
        getData();
    }

    /**
     * 获取意图
     */
    private void fetchIntent() {
        //1、fault_type_id    2、type    3、insert_user
        fault_type_id = getIntent().getStringExtra("fault_type_id");
        type = getIntent().getStringExtra("type");
        insert_user = getIntent().getStringExtra("insert_user");
        //user_id
        user_id = SpUtils.getInstance(context).getString("user_id", "");
        //work_order_auth  当前登录人的工单权限
        work_order_auth = SpUtils.getInstance(context).getString("work_order_auth", "");
        //当前项目的值
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));

    }

    /**
     * 设置监听
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        // Selection is decided here rather than in the adapter, so a tap on a row that fails the
        // rules below does nothing and the page stays open.
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                WorkOrderManageBean.MemberBean memberBean = memberBeanList.get(position);
                // Auth "2" and "3" let a member of type "1" be chosen at once, but a type "2"
                // member only when it has no executing orders; for example a count of "3" blocks
                // the tap, while "0" or an empty value allows it.
                if ("2".equals(work_order_auth) || "3".equals(work_order_auth)) {
                    if ("1".equals(memberBean.member_type)) {
                        startIntent(memberBean);
                    } else if ("2".equals(memberBean.member_type)) {
                        if (TextUtils.isEmpty(memberBean.executing_order_count) || Integer.parseInt(memberBean.executing_order_count) <= 0) {
                            startIntent(memberBean);
                        }
                    }
                } else if ("1".equals(work_order_auth)) {
                    // Auth "1" ignores member_type and checks only the executing count, treating
                    // an empty count as zero in the same way.
                    if (TextUtils.isEmpty(memberBean.executing_order_count) || Integer.parseInt(memberBean.executing_order_count) <= 0) {
                        startIntent(memberBean);
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    private void startIntent(WorkOrderManageBean.MemberBean memberBean) {
        // The starting intent is reused, so the result carries the caller's original extras such
        // as fault_type_id and type along with the chosen name and user id.
        Intent intent = getIntent();
        //1、send_user_name  2、send_user_id
        intent.putExtra("send_user_name", memberBean.name);
        intent.putExtra("send_user_id", memberBean.member_user);
        // RESULT_OK marks a real choice; leaving through the back button finishes without setting
        // a result.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
        }
    }

    /**
     * 获取施工队人员信息的接口
     */
    private void getData() {
        // Switches the page to its loading state; each path in the callbacks below replaces it
        // with a success, no-data or no-network state.
        loadStart();
        RequestParams params = new RequestParams();
        // The stored token, or null if none was saved, is sent as the Authorization header.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        //参数
        //1、project_group_id   2、fault_type_id   3、member_type(非必填)   4、withFaultNull（非必填）  返回FaultType为null的记录  5、getOrderCount（非必填） 返回工单处理数量 提供1即可
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("fault_type_id", fault_type_id);
        Log.e("TAG", "fault_type_id" + fault_type_id);
        params.addQueryStringParameter("withFaultNull", "1");

        // member_type is limited to "1" only when dispatching with auth "2" or transferring with
        // auth "1"; every other combination asks for all member types.
        if ("1".equals(type)) {
            if ("2".equals(work_order_auth)) {
                params.addQueryStringParameter("member_type", "1");
            }
        } else if ("2".equals(type)) {
            if ("1".equals(work_order_auth)) {
                params.addQueryStringParameter("member_type", "1");
            }
        }
        // The order counts requested here fill executing_order_count, which both the status label
        // and the click rules read.
        params.addQueryStringParameter("getOrderCount", "1");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getWorkOrderMembers, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loading state is cleared before parsing. A JSON error below shows the
                // no-network state, and no adapter is set.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", responseInfo.result.toString());
                    // errcode is compared as a string, so only the exact text "200" counts as
                    // success; any other code shows the no-network state.
                    if (errcode.equals("200")) {
                        // msg holds the payload itself, which is parsed as JSON into
                        // WorkOrderManageBean.
                        WorkOrderManageBean workOrderManageBean = JsonUtils.ToGson(msg, WorkOrderManageBean.class);
                        // The empty check happens before filtering, so a response holding only the
                        // current user and the submitter still sets an adapter with zero rows
                        // instead of showing the no-data state.
                        if (workOrderManageBean.members != null && workOrderManageBean.members.size() > 0) {
                            memberBeanList = workOrderManageBean.members;
                            //列表中不显示自己
                            for (int i = memberBeanList.size() - 1; i >= 0; i--) {
                                if (user_id.equals(memberBeanList.get(i).member_user)) {
                                    memberBeanList.remove(i);
                                } else if (insert_user.equals(memberBeanList.get(i).member_user)) {
                                    //去掉提交人
                                    memberBeanList.remove(i);
                                }
                            }
                            // A fresh adapter is attached on each successful fetch, including
                            // after a reload, so the list always reflects the latest
                            // memberBeanList.
                            PersonAdapter adapter = new PersonAdapter();
                            super_recycler_view.setAdapter(adapter);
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
     * 删除的接口
     */
    private void delete(String work_order_member_id) {
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        //参数
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("work_order_member_ids", "[" + work_order_member_id + "]");
        final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.deleteWorkOrderMembers, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "网络请求失败" + e + "--" + s);
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败，请检查网络是否连接");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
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
        getData();
    }

    /**
     * 人员的适配器
     */
    class PersonAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_send_person, parent, false);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder viewHolder, int position) {
            // The avatar loads from user_pic and shows the default head icon both while loading
            // and on error.
            WorkOrderManageBean.MemberBean memberBean = memberBeanList.get(position);
            Glide.with(context).load(Uri.parse(memberBean.user_pic)).placeholder(R.drawable.headicon).error(R.drawable.headicon).into(viewHolder.civ_user_pic);
            viewHolder.tv_name.setText(memberBean.name);
            //隐藏选择图标
            viewHolder.iv_select.setVisibility(View.GONE);
            // The label follows the same rules as the click listener: rows shown as not taken are
            // exactly the ones a tap will select, and rows shown as taken and in progress ignore
            // taps.
            if ("2".equals(work_order_auth) || "3".equals(work_order_auth)) {
                if ("1".equals(memberBean.member_type)) {
                    viewHolder.tv_status.setText("未接单");
                    viewHolder.tv_status.setTextColor(getResources().getColor(R.color.font_gray));
                } else if ("2".equals(memberBean.member_type)) {
                    if (TextUtils.isEmpty(memberBean.executing_order_count) || Integer.parseInt(memberBean.executing_order_count) <= 0) {
                        viewHolder.tv_status.setText("未接单");
                        viewHolder.tv_status.setTextColor(getResources().getColor(R.color.font_gray));
                    } else {
                        viewHolder.tv_status.setText("已接单处理中");
                        viewHolder.tv_status.setTextColor(getResources().getColor(R.color.bg_red));
                    }

                }
            } else if ("1".equals(work_order_auth)) {
                if (TextUtils.isEmpty(memberBean.executing_order_count) || Integer.parseInt(memberBean.executing_order_count) <= 0) {
                    viewHolder.tv_status.setText("未接单");
                    viewHolder.tv_status.setTextColor(getResources().getColor(R.color.font_gray));
                } else {
                    viewHolder.tv_status.setText("已接单处理中");
                    viewHolder.tv_status.setTextColor(getResources().getColor(R.color.bg_red));
                }
            }
        }

        @Override
        public int getItemCount() {
            // Only called once an adapter exists, which happens only after memberBeanList has been
            // assigned.
            return memberBeanList.size();
        }
    }

    /**
     * Holds the row views, looked up once per inflated item_send_person layout.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView civ_user_pic;
        public TextView tv_name;
        public TextView tv_status;
        public ImageView iv_select;

        public LocalViewHolder(View itemView) {
            super(itemView);
            civ_user_pic = (CircleImageView) itemView.findViewById(R.id.civ_user_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

}
