/*
 * Shows a paged, pull-to-load list of extra tasks for one status and project group, fetched as
 * JSON over HTTP GET and bound to an XListView through the inner adapter. onResume,
 * pull-to-refresh, load-more, reload and the own-change broadcast all end in getData, which reads
 * pageIndex, type and own when it builds the request. The response callback either replaces data
 * on page 1 or appends to it on later pages, and it rolls pageIndex back when a later page fails.
 * The adapter and the item-click handler both branch on the remapped type to choose the time label
 * and the detail screen to open.
 */
package com.mellania.ejianli.releaseManagement;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ReleaseTaskInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TaskFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView xlv_task;
    /**
     * Holds the rows the adapter reads on every call; page 1 of a successful response replaces
     * this reference with the parsed task list, and later pages append to it.
     */
    private List<ReleaseTaskInfo.MsgEntity.TasksEntity> data = new ArrayList<>();
    /**
     * The 1-based page sent as pageIndex; onLoadMore raises it before the request, and every
     * failure path on a later page lowers it again so the next scroll retries the same page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Taken from msg.totalPage in the last successful response; reaching it turns off load-more.
     */
    private int totalPage;//总页数

    private String own = "0";//0为下达的额外任务2为接收的额外任务
    private String project_group_id;
    private TaskAdapter taskAdapter;
    private LocalBroadcastManager broadcastManager; // 本地广播管理
    private BroadcastReceiver mItemViewListClickReceiver; // 广播
    /**
     * The status sent to the server, already remapped by initType; it also selects the time label
     * and the detail activity.
     */
    private int type;

	/**
	 * The type and group id arrive through this constructor, not through fragment arguments, and
	 * are kept in the saved state for a fragment the system restores.
	 */
	public TaskFragment(int type,String group_id) {
        this.type = type;
        this.project_group_id = group_id;
        initType();// 初始化任务类型
	}

	public TaskFragment() {
	}

	/**
	 * A fragment the system restores is rebuilt through the empty constructor, so type and group
	 * id come back only from this bundle; the saved type is already remapped, which is why
	 * initType is not called again here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", type);
            project_group_id = savedInstanceState.getString("project_group_id");
        }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putString("project_group_id", project_group_id);
	}

	/**
	 * Load-more starts enabled and pull-to-refresh disabled; onResume later enables both.
	 */
	@Override
	public View initView() {
        View view = createViewLoad(R.layout.fragment_task, 0,
                R.id.xlv_task);
        xlv_task = (XListView) view.findViewById(R.id.xlv_task);
        xlv_task.setPullLoadEnable(true);
        xlv_task.setPullRefreshEnable(false);

        // own comes from the "own" argument when arguments exist; a missing key keeps the "0"
        // default.
        if(this.getArguments() !=null){
            own = getArguments().getString("own");
            if(own == null){
                own="0";
            }
        }
        bindListener();// 绑定事件监听
        registerBoardcast();//注册广播
        taskAdapter = new TaskAdapter();
        xlv_task.setAdapter(taskAdapter);
        return view;
    }
    /**
     * 接收own变更的广播并刷新列表
     */
    private void registerBoardcast() {
        // Registered on every initView, replacing any earlier receiver, and removed in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Unregisters the receiver from an earlier initView so that each broadcast triggers at
        // most one refresh.
        if (mItemViewListClickReceiver != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The new own value replaces the old one and onRefresh restarts from page 1, so
                // the next request carries it.
                own = intent.getStringExtra("own");
                onRefresh();
            }
        };
        // 注册广播
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);

    }
	/**
	 * 获取数据
     *
     */
	private void getData() {

        // The loading state appears only for the first page; later pages rely on the list footer
        // instead.
        if(pageIndex ==1){
            loadStart();
        }
		String token = SpUtils.getInstance(activity).get("token", null);
		String url = ConstantUtils.getEextraTasks;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The token is read from SpUtils storage on every call, so a changed token takes effect
		// with the next request.
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("status", "" + type);
		params.addQueryStringParameter("own", own);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "" + pageSize);
        params.addQueryStringParameter("project_group_id", project_group_id);

        Log.i("taskfagment",type+"--"+own);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
                        // Both list indicators are stopped whichever gesture started the request.
                        xlv_task.stopLoadMore();
                        xlv_task.stopRefresh();
                        if(pageIndex ==1){
                            loadNonet();
                        }else{
                            // A failed later page undoes the increment from onLoadMore, so if page
                            // 3 fails pageIndex returns to 2.
                            pageIndex--;
                            ToastUtils.shortgmsg(activity,"没有更多数据");
                        }

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadSuccess();
                        xlv_task.stopLoadMore();
                        xlv_task.stopRefresh();
                        Log.i("taskfagment",type+responseInfo.result.toString());

                        try {
                            // errcode and msg are read as strings before the full parse, and a
                            // missing key throws JSONException into the catch below.
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // Only errcode "200" is treated as success; any other code is handled
                            // like an empty page.
                            if(errcode.equals("200")){//返回码正确返回正确的数据
                                ReleaseTaskInfo releaseTaskInfo = JsonUtils.ToGson(responseInfo.result,ReleaseTaskInfo.class);
                                totalPage = releaseTaskInfo.getMsg().getTotalPage();
                                List<ReleaseTaskInfo.MsgEntity.TasksEntity>  tasks = releaseTaskInfo.getMsg().getTasks();

                                // On page 1 an empty or null task list shows the no-data state and
                                // leaves data as it was.
                                if(pageIndex ==1){
                                    if(tasks !=null && tasks.size()>0){
                                        data.clear();
                                        loadSuccess();
                                        // The list object from the parser becomes data, and a new
                                        // adapter is set so the list rebinds to it from the top.
                                        data = tasks;
                                        taskAdapter = new TaskAdapter();
                                        xlv_task.setAdapter(taskAdapter);
                                    }else{
                                        loadNoData();
                                    }
                                }else{
                                    // A null task list on a later page adds nothing, but the
                                    // adapter is still notified.
                                    if (tasks != null) {
                                        data.addAll(tasks);
                                    }
                                    taskAdapter.notifyDataSetChanged();
                                }
                                xlv_task.stopLoadMore();
                                // With totalPage 3 and pageSize 20, the third load reaches 3 >= 3,
                                // marks loading finished and disables pull-to-load; a reported
                                // totalPage of 0 triggers this on page 1.
                                if(pageIndex >=totalPage){
                                    xlv_task.setPullLoadFinish();
                                    xlv_task.setPullLoadEnable(false);
                                }
                            }else{//返回数据错误
                                // On page 1 a non-200 code shows no-data; on a later page
                                // pageIndex steps back one so the page can be asked for again.
                                if(pageIndex ==1){
                                    loadNoData();
                                }else{
                                    pageIndex--;
                                    xlv_task.stopLoadMore();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure follows the same rollback rule as a network failure,
                            // with a toast on later pages.
                            if(pageIndex ==1){
                                loadNoData();
                            }else{
                                pageIndex--;
                                ToastUtils.shortgmsg(activity,"没有更多数据");
                            }
                        }
					}
	});

	}

	// 初始化任务类型
	private void initType() {
			// Maps the constructor's tab index to the status value the server uses: 1→1, 2→4, 3→2,
			// 4→5, 5→3; any other value passes through unchanged.
			switch (type) {
                case 1: {// 发布的任务(已)
                    type = 1;
                }
                break;
                case 2: {// 发布的任务(已反馈未确认)
                    type = 4;
                }
                break;
                case 3: {// 发布的任务(未完成)
                    type = 2;
                }
                break;
                case 4: {// 发布的任务(可执行)
                    type = 5;
                }
                break;
                case 5: {// 发布的任务(已确认)
                    type = 3;
                }
                break;
            }
	}

	/**
	 * 添加内容的监听
	 */
	private void bindListener() {
        // The fragment itself receives onRefresh and onLoadMore from the list.
        xlv_task.setXListViewListener(this);
        xlv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The branches test the remapped type: 3 or 5 opens ReleaseTaskDetailActivity, 1
                // AssignedTaskDetailActivity, 2 ConfirmExtraTaskActivity, and 4
                // ToBeExecutedActivity; each gets the task id as a string extra.
                if(type ==3 || type==5){
                    // The click position is reduced by one before indexing data, so list position
                    // 1 opens data[0].
                    Intent intent = new Intent(activity,ReleaseTaskDetailActivity.class);
                    //把任务的id传给新的详情
                    intent.putExtra("extra_task_id",""+data.get(position-1).getExtra_task_id());
                    startActivity(intent);
                }else if(type ==1){
                    Intent intent = new Intent(activity,AssignedTaskDetailActivity.class);
                    intent.putExtra("extra_task_id",""+data.get(position-1).getExtra_task_id());
                    startActivity(intent);
                }else if(type ==2){
                    Intent intent = new Intent(activity,ConfirmExtraTaskActivity.class);
                    intent.putExtra("extra_task_id",""+data.get(position-1).getExtra_task_id());
                    intent.putExtra("taskType",type);
                    startActivity(intent);
                }else if(type ==4){
                    Intent intent = new Intent(activity,ToBeExecutedActivity.class);
                    intent.putExtra("extra_task_id",""+data.get(position-1).getExtra_task_id());
                    startActivity(intent);
                }
            }
        });
	}

	@Override
	public void onRefresh() {
        // A refresh always restarts from page 1 and empties the current rows before the new
        // request.
        pageIndex = 1;
        data.clear();
        getData();

    }

	@Override
	public void onLoadMore() {
        // The increment happens before the request, and getData's failure paths are what undo it.
        pageIndex++;
        getData();

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Clears the rows and fetches again with whatever pageIndex is current.
        data.clear();
        getData();
    }
	// 需要执行加载数据时，主要思路在此
	@Override
	public void onResume() {
		super.onResume();

        // Both pull gestures are re-enabled here, which resets a load-more turned off after the
        // last page.
        xlv_task.setPullRefreshEnable(true);
        xlv_task.setPullLoadEnable(true);

        // Each return to the fragment reloads the first page, replacing the rows through getData's
        // page-1 path.
        pageIndex = 1;
        getData();

	}

    /**
     * Reads the outer data field on every call, so it reflects the latest list even after getData
     * swaps the reference.
     */
    class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks are resolved through the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row inflates item_release_task and caches its views in a ViewHolder tag; a
            // recycled row reuses them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.item_release_task,
                        null);
                holder.tv_task_name = (TextView) convertView
                        .findViewById(R.id.tv_task_name);
                holder.tv_task_time = (TextView) convertView
                        .findViewById(R.id.tv_task_time);
                holder.tv_task_from_name = (TextView) convertView
                        .findViewById(R.id.tv_task_from_name);
                holder.iv_draw_sign = (ImageView) convertView.findViewById(R.id.iv_draw_sign);
                holder.tv_time_desc =(TextView) convertView
                        .findViewById(R.id.tv_time_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String unit_name = data.get(position).getCreate_user_unit_name();
            String user_title = data.get(position).getCreate_user_title();
            String user_name = data.get(position).getCreate_user_name();
            String extra_mark_id = data.get(position).getExtra_mark_id();
            // Joins unit, title and name with "-", skipping nulls: unit "A", title null and name
            // "B" give "A-B", while a null name leaves a trailing "-".
            StringBuilder from = new StringBuilder();
            if(unit_name !=null){
                from.append(unit_name+"-");
            }
            if(user_title !=null){
                from.append(user_title+"-");
            }
            if(user_name !=null){
                from.append(user_name);
            }

            holder.tv_task_name.setText(data.get(position).getTask_name());
            holder.tv_task_from_name.setText(from.toString());

            // Types 1 and 4 show the expected finish time, 2 and 5 the finish time, and 3 the
            // confirm time; a null time shows an empty string, so a recycled row keeps no old
            // value.
            switch (type) {
                case 1:{//预计完成时间
                    holder.tv_time_desc.setText("预计完成时间:");
                    if(data.get(position).getExpect_finish_time()!=null){
                        holder.tv_task_time.setText(TimeTools.parseTime(""+data.get(position).getExpect_finish_time(),TimeTools.ZI_YMD));
                    }else{
                        holder.tv_task_time.setText("");
                    }
                }
                break;
            case 2:{//完成时间
                holder.tv_time_desc.setText("完成时间:");
                if(data.get(position).getTask_finish_time()!=null){
                    holder.tv_task_time.setText(TimeTools.parseTime(""+data.get(position).getTask_finish_time(),TimeTools.ZI_YMD));
                }else{
                    holder.tv_task_time.setText("");
                }
            }
            break;
            case 3:{//确认时间
                holder.tv_time_desc.setText("确认时间:");
                if(data.get(position).getTask_confirm_time()!=null){
                    holder.tv_task_time.setText(TimeTools.parseTime(""+data.get(position).getTask_confirm_time(),TimeTools.ZI_YMD));
                }else{
                    holder.tv_task_time.setText("");
                }
            }
            break;

            case 4:{//预计完成时间
                holder.tv_time_desc.setText("预计完成时间:");
                if(data.get(position).getExpect_finish_time()!=null){
                    holder.tv_task_time.setText(TimeTools.parseTime(""+data.get(position).getExpect_finish_time(),TimeTools.ZI_YMD));
                }else{
                    holder.tv_task_time.setText("");
                }
            }
            break;
            case 5:{//完成时间
                holder.tv_time_desc.setText("完成时间:");
                if(data.get(position).getTask_finish_time()!=null){
                    holder.tv_task_time.setText(TimeTools.parseTime(""+data.get(position).getTask_finish_time(),TimeTools.ZI_YMD));
                }else{
                    holder.tv_task_time.setText("");
                }
            }
            break;

            }

            //是否有标记
            if(EmptyUtils.isNotEmpty(extra_mark_id) && !"0".equals(extra_mark_id)){
                // The mark icon is shown only when extra_mark_id is non-empty and not "0", and it
                // is hidden otherwise so recycled rows reset it.
                holder.iv_draw_sign.setVisibility(View.VISIBLE);
            }else{
                holder.iv_draw_sign.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Caches one row's views so getView skips repeated findViewById calls.
     */
    static class ViewHolder {
        public TextView tv_task_name;
        public TextView tv_task_time;
        public TextView tv_task_from_name;
        public ImageView iv_draw_sign;
        public TextView tv_time_desc;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initView so broadcasts stop reaching a destroyed
        // fragment.
        if (mItemViewListClickReceiver != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
    }

}
