/*
 * Shows the patrol tasks of one room, taken from the "room_id" extra, as a pull-to-refresh list.
 * onCreate reads the extra, binds views, sets the layout manager and then calls getData, which
 * sends a GET with the stored token as the Authorization header. The response's errcode chooses
 * the outcome: "200" parses msg into a ProcessCheckListBean and, if it holds patrols, builds the
 * adapter; otherwise the page switches to a no-data or error state. The adapter reads patrolList,
 * which is assigned before the adapter is set, and a reload tap simply repeats the request.
 */
package com.mellania.ejianli.ui.gxys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ProcessCheckListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:巡检详情
 */
public class ProcessLookActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private SuperRecyclerView super_recycler_view;
    /**
     * Last parsed response; its patrols feed patrolList.
     */
    private ProcessCheckListBean processCheckListBean;
    private String token;
    private String room_id;
    private int pageSize = 20;
    private int pageIndex;
    /**
     * Rows shown by the adapter; assigned only when a successful response holds at least one
     * patrol.
     */
    private List<ProcessCheckListBean.PatrolBean> patrolList;
    private PatrolFragmentAdapter patrolFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_process_look, R.id.ll_top, R.id.super_recycler_view);
        // fetchIntent must run before getData, since room_id is sent as the query parameter.
        fetchIntent();
        bindView();
        setListener();
        getData();
    }

    private void bindView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
    }

    private void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 设置列表为线性列表
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        // 设置下拉刷新的颜色
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));
    }

    private void fetchIntent() {
        // Read once here; every load, reloads included, sends this value.
        room_id = getIntent().getStringExtra("room_id");
    }

    private void getData() {
        // 发送请求
        token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getPatrolThirdFloorTask;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("room_id", room_id);
        UtilLog.e("tag", room_id + "");
        HttpUtils httpUtils = new HttpUtils();
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e("tag", arg1);
                loadNonet();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // loadSuccess is called before parsing, so the branches below can still switch the
                // page to no-data or error.
                loadSuccess();
                Log.e("tag", arg0.result.toString());
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // org.json's getString throws JSONException when a key is missing, sending
                    // that case to the catch below; a numeric errcode of 200 is returned as "200",
                    // so the equals check still matches.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // The msg field itself carries the payload as JSON text, which is parsed
                        // into the bean.
                        processCheckListBean = JsonUtils.ToGson(msg, ProcessCheckListBean.class);
                        //有数据显示出来
                        //设置列表适配器
                        if(processCheckListBean.patrols != null && processCheckListBean.patrols.size() > 0){
                            // A new adapter is set on each successful load with patrols, replacing
                            // any earlier one.
                            patrolList = processCheckListBean.patrols;
                            patrolFragmentAdapter = new PatrolFragmentAdapter();
                            super_recycler_view.setAdapter(patrolFragmentAdapter);
                        }else{
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e1) {
                    // A malformed response is logged and the page switches to the error state.
                    e1.printStackTrace();
                    loadNonet();
                    ToastUtils.shortgmsg(context, "请求失败");
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // A reload reruns the whole request, with the same room and a freshly read token.
        getData();
    }

    class PatrolFragmentAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.lh_item_process, null);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            ProcessCheckListBean.PatrolBean patrolBean = patrolList.get(position);
            // The location line joins project and floor with a dash, for example "A—3F".
            holder.tv_locate.setText(patrolBean.project_name + "—" + patrolBean.floor_name);
            holder.tv_title.setText(patrolBean.title);
            // The deadline string goes through TimeTools.parseTime and only its first 11
            // characters are shown.
            holder.tv_time.setText("整改期限：" + TimeTools.parseTime(patrolBean.deadline).substring(0, 11));
            //当前时间
            String currentTime = (System.currentTimeMillis() + "").substring(0, 10);

            // Strictly past the deadline shows the delay icon; equal or earlier hides it. Because
            // rows are recycled, both branches set the visibility. The deadline must be a numeric
            // string, or parseLong throws NumberFormatException.
            if ((Long
                    .parseLong(currentTime)) > Long.parseLong(patrolBean.deadline)) {
                holder.iv_delay.setVisibility(View.VISIBLE);
            } else {
                holder.iv_delay.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // The adapter exists only after patrolList has been assigned, so this never reads a
            // null list.
            return patrolList.size();
        }
    }

    /**
     * Holds the four views of one row, looked up once when the row is inflated and reused on every
     * bind.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_locate, tv_time, tv_title;
        public ImageView iv_delay;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_locate = (TextView) itemView.findViewById(R.id.tv_locate);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_delay = (ImageView) itemView.findViewById(R.id.iv_delay);
        }
    }
}
