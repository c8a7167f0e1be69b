/*
 * Lets the user pick more people to attach to an existing work order and posts that choice to the
 * server. fetchIntent reads the order ids and the users already on the order from the intent, and
 * reads the current user's id, authority and group from SpUtils. getData then loads candidate
 * members, and setData removes the ones who are not eligible before giving the shared
 * memberBeanList to PersonAdapter. Each tap flips an isSelect flag stored on the bean itself, and
 * the finish button sends every flagged bean through submit, which closes the screen with
 * RESULT_OK on success.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.bean.WorkOrderManageBean;
import com.mellania.ejianli.bean.WorkOrderRobbingBean;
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
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;


public class WorkOrderAddPersonActivity extends BaseActivity {


    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_finish;
    private SuperRecyclerView super_recycler_view;
    private LinearLayout ll_all;
    private String fault_type_id;
    /**
     * Either "2" or "3". It sets the title, decides the member_type filter in getData and is
     * copied into every entry that submit sends.
     */
    private String ou_type;
    private String work_order_id;
    /**
     * "1", "2" or "3" decides which rows can be selected. With any other value, rows get no status
     * or selection setup and taps are ignored.
     */
    private String work_order_auth;
    /**
     * Users already on the order, as passed by the caller. This may be null when the extra is
     * missing, and setData checks for that.
     */
    private List<WorkOrderRobbingBean.OrderRobbingBean.UserBean> userBeanList;
    /**
     * Null until the first load succeeds. The adapter, the click listener and submit all read this
     * same list, so a position in the adapter is also an index here.
     */
    private List<WorkOrderManageBean.MemberBean> memberBeanList;
    private String insert_user;
    private String project_group_id;
    private String user_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_work_order_send_person,
                R.id.rl_top, R.id.super_recycler_view);
        // fetchIntent must run first because ou_type and the SpUtils values are read by the title
        // switch and getData. bindViews must come before setListener and initDatas, which use the
        // views.
        fetchIntent();
        bindViews();
        setListener();
        initDatas();
        if ("2".equals(ou_type)) {
            tv_title.setText("选择协同人");
        } else if ("3".equals(ou_type)) {
            tv_title.setText("选择配合人");
        }
        getData();
        tv_finish.setVisibility(View.VISIBLE);


    }


    private void fetchIntent() {

        fault_type_id = getIntent().getStringExtra("fault_type_id");
        ou_type = getIntent().getStringExtra("ou_type");
        insert_user = getIntent().getStringExtra("insert_user");
        work_order_id = getIntent().getStringExtra("work_order_id");
        userBeanList = (List<WorkOrderRobbingBean.OrderRobbingBean.UserBean>) getIntent().getSerializableExtra("users");


        // The "" default keeps user_id non-null, so user_id.equals in setData cannot throw.
        user_id = SpUtils.getInstance(context).getString("user_id", "");
        work_order_auth = SpUtils.getInstance(context).getString("work_order_auth", "");
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
    }

    private void initDatas() {
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(
                context, 1));
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);

        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The listener's position indexes memberBeanList directly. This works
                        // because PersonAdapter shows that same list in the same order with no
                        // headers.
                        WorkOrderManageBean.MemberBean memberBean = memberBeanList.get(position);
                        // These rules match onBindViewHolder, so only rows that show a checkbox
                        // can toggle. With authority "2" or "3", member_type "1" always toggles
                        // and member_type "2" toggles only when idle. With authority "1", only the
                        // count matters: a count of "3" ignores the tap, while "" or "0" toggles.
                        if ("2".equals(work_order_auth) || "3".equals(work_order_auth)) {
                            if ("1".equals(memberBean.member_type)) {
                                changeStatus(view, memberBean);
                            } else if ("2".equals(memberBean.member_type)) {

                                // only members without an order in progress can be selected
                                if (TextUtils.isEmpty(memberBean.executing_order_count)|| Integer.parseInt(memberBean.executing_order_count) <= 0) {
                                    changeStatus(view, memberBean);
                                }


                            }

                        } else if ("1".equals(work_order_auth)) {

                            // An empty executing_order_count counts as idle, and the isEmpty check
                            // runs first so parseInt never sees an empty string.
                            if ( TextUtils.isEmpty(memberBean.executing_order_count)|| Integer.parseInt(memberBean.executing_order_count) <= 0) {
                                changeStatus(view, memberBean);
                            }

                        }

                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));


    }

    private void changeStatus(View view, WorkOrderManageBean.MemberBean memberBean) {
        // The tapped row's checkbox is updated in place without notifying the adapter. The
        // isSelect flag on the bean is what restores the state when the row is rebound after
        // scrolling.
        ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
        if (memberBean.isSelect) {
            memberBean.isSelect = false;
            iv_select.setSelected(false);
        } else {
            memberBean.isSelect = true;
            iv_select.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_finish:
                // memberBeanList is null before a load succeeds and stays that way if the first
                // load fails. Submitting then only shows the "nobody to add" toast.
                if (memberBeanList != null && memberBeanList.size() > 0) {
                    submit();
                } else {
                    ToastUtils.shortgmsg(WorkOrderAddPersonActivity.this, "暂无可添加人员！");
                }
                break;


        }
    }

    /**
     * Kept as a field and cleared at the start of each submit, so earlier attempts leave nothing
     * behind.
     */
    private List<Map<String, String>> addUserList = new ArrayList<>();

    private void submit() {
        addUserList.clear();
        // Only beans whose isSelect is true are sent, each as a map with the member's user id and
        // this screen's ou_type.
        for (int i = 0; i < memberBeanList.size(); i++) {
            if (memberBeanList.get(i).isSelect) {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", memberBeanList.get(i).member_user);
                map.put("ou_type", ou_type);
                addUserList.add(map);
            }
        }
        if (addUserList.size() > 0) {
            Gson gson = new Gson();
            // With two selected members whose ids are 7 and 9 and ou_type "2", this produces a
            // JSON array of two objects, each with user_id and ou_type keys. That array is sent as
            // the assistants field.
            String members = gson.toJson(addUserList);
            RequestParams params = new RequestParams();
            // The token is stored under "token", and its default is null if none is saved.
            String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
            params.addHeader("Authorization", token);
            HttpUtils httpUtils = new HttpUtils();
            params.addBodyParameter("work_order_id", work_order_id);
            params.addBodyParameter("assistants", members);
            // The dialog is dismissed first in both callbacks, so it closes whatever the outcome.
            final Dialog dialog = Util.createProgressDialog(context, "正在提交");
            dialog.show();
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    ConstantUtils.addWyWorkOrderAssistants, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException exception, String content) {
                            UtilLog.e("tag", "网络请求失败" + exception + "--" + content);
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
                                // errcode comes back as a string, and only "200" counts as
                                // success. Any other code shows the server's msg, and unparseable
                                // JSON shows a generic retry toast.
                                if (errcode.equals("200")) {
                                    ToastUtils.shortgmsg(context, "添加成功");
                                    // RESULT_OK lets the launching screen know that people were
                                    // added.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.shortgmsg(context, msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.shortgmsg(context, "提交失败，请重试");
                            }
                        }
                    });

        } else {
            ToastUtils.shortgmsg(WorkOrderAddPersonActivity.this, "请选择人员！");
        }

    }


    private void getData() {
        // These loading-state calls come from BaseActivity. onSuccess calls loadSuccess before
        // parsing and may then switch to loadNoData or loadNonet.
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("fault_type_id", fault_type_id);
        params.addQueryStringParameter("withFaultNull", "1");
        // For ou_type "3", member_type=1 is always sent. For ou_type "2", it is sent only when
        // authority is "1". With authority "2" or "3", no filter is sent, so members of both types
        // come back and the adapter separates them.
        if ("2".equals(ou_type)) {
            if ("1".equals(work_order_auth)) {
                params.addQueryStringParameter("member_type", "1");

            }
        } else if ("3".equals(ou_type)) {
            params.addQueryStringParameter("member_type", "1");

        }
        // The response supplies executing_order_count, which the adapter and click listener use to
        // mark members as busy.
        params.addQueryStringParameter("getOrderCount", "1");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getWorkOrderMembers, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String content) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", responseInfo.result.toString());
                    if (errcode.equals("200")) {
                        // msg holds the payload as a JSON string, so it is parsed a second time
                        // into the bean.
                        WorkOrderManageBean workOrderManageBean = JsonUtils.ToGson(msg, WorkOrderManageBean.class);
                        // If members is missing or empty, memberBeanList is not replaced, and the
                        // empty state is shown instead.
                        if (workOrderManageBean.members != null && workOrderManageBean.members.size() > 0) {
                            memberBeanList = workOrderManageBean.members;
                            setData();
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

    private void setData() {
        // drop the current user and the order's creator from the candidates
        for (int i = memberBeanList.size() - 1; i >= 0; i--) {
            // Walking from the end means remove(i) shifts only entries that have already been
            // checked, so no candidate is skipped. insert_user is compared only when the member is
            // not the current user.
            if (user_id.equals(memberBeanList.get(i).member_user)) {
                memberBeanList.remove(i);
            } else if (insert_user.equals(memberBeanList.get(i).member_user)) {
                memberBeanList.remove(i);
            }
        }

        // drop users already attached to the order unless their ou_type is "1"
        if (userBeanList != null && userBeanList.size() > 0) {
            for (int i = 0; i < userBeanList.size(); i++) {
                for (int j = memberBeanList.size() - 1; j >= 0; j--) {
                    // The ou_type test depends only on i, yet it runs for every candidate. Take
                    // existing users A with ou_type "2" and B with ou_type "1": A is removed from
                    // the candidates, but B stays selectable.
                    if (!"1".equals(userBeanList.get(i).ou_type)) {
                        if (userBeanList.get(i).order_user.equals(memberBeanList.get(j).member_user)) {
                            memberBeanList.remove(j);
                        }
                    }

                }
            }

        }

        // A new adapter is created on each load. Because the beans come from a fresh response,
        // every isSelect flag starts as false again.
        PersonAdapter adapter = new PersonAdapter();
        super_recycler_view.setAdapter(adapter);
    }


    private void delete(final String work_order_member_id) {
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        params.addQueryStringParameter("project_group_id", project_group_id);
        // The single id is wrapped in brackets so the parameter reads as a one-element list.
        params.addQueryStringParameter("work_order_member_ids", "[" + work_order_member_id + "]");
        final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.deleteWorkOrderMembers, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String content) {
                UtilLog.e("tag", "网络请求失败" + exception + "--" + content);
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
                        // After a deletion succeeds, the candidate list is reloaded so it reflects
                        // the server.
                        getData();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Retrying from the error view repeats the whole load, including setData's filtering.
        getData();
    }


    /**
     * Reads memberBeanList and work_order_auth from the activity live, rather than from a copy
     * passed in.
     */
    class PersonAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_send_person,
                    parent, false);
            LocalViewHolder viewHolder = new LocalViewHolder(
                    view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            final WorkOrderManageBean.MemberBean memberBean = memberBeanList.get(position);
            // A missing or broken picture falls back to the default head icon, which is also shown
            // while the image loads.
            Glide.with(context)
                    .load(Uri.parse(memberBean.user_pic))
                    .placeholder(R.drawable.headicon).
                    error(R.drawable.headicon)
                    .into(holder.civ_user_pic);


            holder.tv_name.setText(memberBean.name);

            // Idle members are shown as not taken, in gray, with a visible checkbox. Busy members
            // are shown as in progress, in red, with the checkbox hidden, so they cannot be
            // chosen. setSelected is set in both directions because recycled holders still carry
            // the previous row's state.
            if ("2".equals(work_order_auth) || "3".equals(work_order_auth)) {
                if ("1".equals(memberBean.member_type)) {
                    holder.tv_status.setText("未接单");
                    holder.tv_status.setTextColor(getResources().getColor(R.color.font_gray));
                    holder.iv_select.setVisibility(View.VISIBLE);
                    if (memberBean.isSelect) {
                        holder.iv_select.setSelected(true);
                    } else {
                        holder.iv_select.setSelected(false);
                    }
                } else if ("2".equals(memberBean.member_type)) {

                    if (TextUtils.isEmpty(memberBean.executing_order_count)|| Integer.parseInt(memberBean.executing_order_count) <= 0) {
                        holder.tv_status.setText("未接单");
                        holder.tv_status.setTextColor(getResources().getColor(R.color.font_gray));
                        holder.iv_select.setVisibility(View.VISIBLE);
                        if (memberBean.isSelect) {
                            holder.iv_select.setSelected(true);
                        } else {
                            holder.iv_select.setSelected(false);
                        }
                    } else {
                        holder.tv_status.setText("已接单处理中");
                        holder.tv_status.setTextColor(getResources().getColor(R.color.bg_red));
                        holder.iv_select.setVisibility(View.GONE);

                    }


                }
            } else if ("1".equals(work_order_auth)) {
                // Under authority "1", member_type is ignored and only the running-order count
                // decides the row.
                if ( TextUtils.isEmpty(memberBean.executing_order_count)|| Integer.parseInt(memberBean.executing_order_count) <= 0) {
                    holder.tv_status.setText("未接单");
                    holder.tv_status.setTextColor(getResources().getColor(R.color.font_gray));
                    holder.iv_select.setVisibility(View.VISIBLE);
                    if (memberBean.isSelect) {
                        holder.iv_select.setSelected(true);
                    } else {
                        holder.iv_select.setSelected(false);
                    }
                } else {
                    holder.tv_status.setText("已接单处理中");
                    holder.tv_status.setTextColor(getResources().getColor(R.color.bg_red));
                    holder.iv_select.setVisibility(View.GONE);
                }


            }


        }

        @Override
        public int getItemCount() {
            // The adapter is only attached after memberBeanList has been assigned, so the list is
            // never null here.
            return memberBeanList.size();
        }
    }


    /**
     * Holds the views of one item_send_person row, which are looked up once when the holder is
     * created.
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
