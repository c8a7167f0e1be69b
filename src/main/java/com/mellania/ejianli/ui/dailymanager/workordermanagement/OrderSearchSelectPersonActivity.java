/*
 * Lists the members of the project group saved in preferences and returns the tapped member's id
 * and name to the caller as an activity result. onCreate binds views, sets the row-tap listener,
 * configures the list and then requests the members. The response drives BaseActivity's loading,
 * empty and no-network states. The success callback, the adapter and the tap handler share
 * memberBeanList, and the reload action repeats the request.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.bean.WorkOrderManageBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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

public class OrderSearchSelectPersonActivity extends BaseActivity {

    private ImageView iv_back;
    /**
     * Read once from shared preferences with an empty-string default and sent as the query
     * parameter of the member request.
     */
    private String project_group_id;
    private SuperRecyclerView super_recycler_view;
    /**
     * Stays null until a reply arrives with at least one member. Only then is an adapter attached,
     * so rows and taps index a populated list.
     */
    private List<WorkOrderManageBean.MemberBean> memberBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_order_search_person, R.id.rl_top, R.id.super_recycler_view);
        fetchIntent();
        bindViews();
        setListener();
        initDatas();
        getData();
    }

    /**
     * 获取本地保存的数据
     */
    private void fetchIntent() {
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        // Passing the same colour four times gives a single-colour refresh indicator.
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));// 设置分割线
    }

    /**
     * 设置监听
     */
    private void setListener() {
        iv_back.setOnClickListener(this);

        // Returns the tapped member through the launching intent, so that intent's own extras are
        // sent back as well. Long presses do nothing.
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = getIntent();
                intent.putExtra("user_id", memberBeanList.get(position).member_user);
                intent.putExtra("user_name", memberBeanList.get(position).name);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getData() {
        // Puts the screen into its loading state, which the callbacks below replace with the
        // success, empty or no-network state.
        loadStart();
        RequestParams params = new RequestParams();
        // Unlike the fault-type screen, a missing token defaults to null here rather than to an
        // empty string.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getWorkOrderMembers, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String exception) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Called before parsing. A parse error after this shows the no-network state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", responseInfo.result.toString());
                    // errcode is compared as a string, and msg carries the payload mapped onto
                    // WorkOrderManageBean. Any other code is shown as the no-network state.
                    if (str.equals("200")) {
                        WorkOrderManageBean workOrderManageBean = JsonUtils.ToGson(msg, WorkOrderManageBean.class);
                        // A reply with no members shows the empty state and keeps any previous
                        // list and adapter.
                        if (workOrderManageBean.members != null && workOrderManageBean.members.size() > 0) {
                            memberBeanList = workOrderManageBean.members;
                            PeopleAdapter adapter = new PeopleAdapter();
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

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView civ_user_pic;
        public TextView tv_name;
        public TextView tv_position;

        public LocalViewHolder(View itemView) {
            super(itemView);
            civ_user_pic = (CircleImageView) itemView.findViewById(R.id.civ_user_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_position = (TextView) itemView.findViewById(R.id.tv_position);
        }
    }

    /**
     * Binds avatar, name and role for each member. Glide shows the head icon while the avatar
     * loads and again if loading fails.
     */
    class PeopleAdapter extends RecyclerView.Adapter<LocalViewHolder> {
        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_search_person, viewGroup, false);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder viewHolder, int i) {
            WorkOrderManageBean.MemberBean memberBean = memberBeanList.get(i);
            Glide.with(context).load(Uri.parse(memberBean.user_pic)).placeholder(R.drawable.headicon).error(R.drawable.headicon).into(viewHolder.civ_user_pic);
            viewHolder.tv_name.setText(memberBean.name);
            viewHolder.tv_position.setText(memberBean.user_type_name);
        }

        @Override
        public int getItemCount() {
            return memberBeanList.size();
        }
    }

}
