/*
 * Shows a pull-to-refresh grid of the project group's work items, each with an actual-progress
 * bar, a plan-progress bar and a status label. getData sends a GET to ConstantUtils.getAppConsts
 * with the stored token as the Authorization header and project_group_id as a query parameter. It
 * runs from onResume, from a pull-down refresh and from onReloadClick. A successful reply replaces
 * the shared appConsts list and projectConstructionInfo, then installs a new adapter that reads
 * both in getView. Tapping a cell opens ConstructionChildTaskActivity one level deeper, and the
 * more menu opens MyConstructionActivity or QianqiTongjiActivity for the same group.
 */
package com.mellania.ejianli.releaseManagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ProjectConstructionInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.TextProgressBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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

public class ProjectConstructionActivity extends BaseActivity
{

    private ImageView iv_back;
    private ImageView iv_nine;
    private ImageView iv_more;
    private PullToRefreshGridView gv_project_construction;
    private LinearLayout ll_title;
    private TextView tv_title;
    private ProjectConstructionAdapter projectConstructionAdapter;
    /**
     * Rows shared by the item click handler and the adapter; it starts empty so the adapter
     * installed in bindView shows no cells until the first successful fetch.
     */
    private List<ProjectConstructionInfo.MsgEntity.AppConstsEntity> appConsts = new ArrayList<>();
    /**
     * Latest parsed reply; getView reads msg.curTime from it as the current time for every row's
     * plan bar.
     */
    private ProjectConstructionInfo projectConstructionInfo;
    /**
     * Read once in fetchIntent with a null default, so a missing stored token is sent as a null
     * Authorization header.
     */
    private String token;
    private String project_group_id;
    /**
     * Depth of this screen; children are opened with level + 1, so they receive 2.
     */
    private int level = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_project_construction, R.id.ll_title, R.id.gv_project_construction);
        ActivityCollector.addActivity(this);
        setBaseTitle("前期工作");
        // fetchIntent must run before any getData call because getData reads token and
        // project_group_id; the first fetch happens in onResume, which follows onCreate.
        fetchIntent();
        bindView();
        bindListener();
    }

    private void bindListener()
    {
        iv_back.setOnClickListener(this);
        iv_nine.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        // The position indexes straight into appConsts, so the grid must be showing that same
        // list; appConstItemId is turned into a String by appending "".
        gv_project_construction.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(context, ConstructionChildTaskActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("appConstItemId", appConsts.get(position).app_const_item_id + "");
                intent.putExtra("level", level + 1);
                intent.putExtra("name", appConsts.get(position).name);
                startActivity(intent);
            }
        });
        // Every exit of the getData callbacks calls onRefreshComplete, which ends the pull-down
        // indicator that this listener starts.
        gv_project_construction.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView)
            {
                getData();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // super.onClick runs first so BaseActivity can handle its own views; iv_nine closes every
        // activity registered with ActivityCollector, not just this one.
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                showMorePW();
                break;
            case R.id.iv_nine:
                ActivityCollector.finishAll();
                break;
        }
    }

    /**
     * The three lists are parallel: entry 0 of each (label, icon, listener) forms the first menu
     * row and entry 1 the second, so adding an entry to one list means adding it to all three in
     * the same order.
     */
    private void showMorePW()
    {
        List<String> list = new ArrayList<>();
        List<Integer> iconList = new ArrayList<>();
        List<View.OnClickListener> listenerList = new ArrayList<>();
        list.add("我的任务");
        list.add("统计列表");
        iconList.add(R.drawable.qianqigongzuo_mytask);
        iconList.add(R.drawable.qiqigongzuo_tongji);
        listenerList.add(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, MyConstructionActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
            }
        });
        listenerList.add(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, QianqiTongjiActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
            }
        });

        BasePopWindow pw = new BasePopWindow(context, list, iconList, listenerList, 3, 0, 0);
        pw.setTextColor(ContextCompat.getColor(context, R.color.white));
        pw.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_change_pw));
        // The popup is anchored to iv_more and offset 30dp to the right and 10dp upward, with
        // dip2px converting to pixels for the current screen density.
        pw.showPopupWindow(iv_more, Util.dip2px(context, 30.0F), -Util.dip2px(context, 10.0F));
    }

    /**
     * A new HttpUtils is created on each call, and loadStart switches the page to its loading
     * state before the request goes out.
     */
    private void getData()
    {
        String url = ConstantUtils.getAppConsts;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>()
        {
            @Override
            public void onFailure(HttpException exception, String msg)
            {
                // A network failure shows the no-network state but leaves appConsts and the
                // adapter as they were.
                loadNonet();
                UtilLog.e("tag", exception.toString());
                gv_project_construction.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                UtilLog.e("tag", responseInfo.result.toString());
                try
                {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The errcode is read as a string and compared with "200"; if the key is
                    // missing, getString throws JSONException, which the catch below turns into
                    // the no-data state.
                    String code = jsonObject.getString("errcode");
                    if (code.equals("200"))
                    {
                        projectConstructionInfo = new ProjectConstructionInfo();
                        projectConstructionInfo = JsonUtils.ToGson(responseInfo.result, ProjectConstructionInfo.class);
                        // appConsts is replaced only when the parsed list is non-null and
                        // non-empty; on an empty reply the no-data state is shown and the previous
                        // appConsts stays in memory.
                        if (projectConstructionInfo.msg.appConsts != null && projectConstructionInfo.msg.appConsts.size() > 0)
                        {
                            loadSuccess();
                            appConsts = projectConstructionInfo.msg.appConsts;
                            // A fresh adapter is attached instead of notifying the old one, so the
                            // grid rebinds every cell against the new list.
                            projectConstructionAdapter = new ProjectConstructionAdapter();
                            gv_project_construction.setAdapter(projectConstructionAdapter);
                        }
                        else
                        {
                            loadNoData();
                        }
                    }
                    else
                    {
                        loadNoData();
                    }
                    // This also runs after the no-data branches, so the refresh indicator stops
                    // whatever the errcode.
                    gv_project_construction.onRefreshComplete();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    loadNoData();
                    gv_project_construction.onRefreshComplete();
                }
            }
        });
    }

    private void fetchIntent()
    {
        token = SpUtils.getInstance(context).getString("token", null);
        // The id arrives under the extra "projectId" but is passed to child screens under
        // "project_group_id".
        project_group_id = getIntent().getStringExtra("projectId");
    }

    private void bindView()
    {
        gv_project_construction = (PullToRefreshGridView) findViewById(R.id.gv_project_construction);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_nine = (ImageView) findViewById(R.id.iv_nine);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // An adapter over the empty list is attached early, so the grid has an adapter before any
        // data arrives.
        projectConstructionAdapter = new ProjectConstructionAdapter();
        gv_project_construction.setAdapter(projectConstructionAdapter);
    }

    @Override
    public void onReloadClick()
    {
        super.onReloadClick();
        getData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Fetching in onResume loads the first data and also refreshes the counts when the user
        // returns from a child screen.
        getData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so finishAll no longer tries to close this instance.
        ActivityCollector.removeActivity(this);
    }

    /**
     * Binds each appConsts entry to a cell and chooses its background, bars and status from the
     * entry's counts and plan times together with the reply's curTime.
     */
    class ProjectConstructionAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return appConsts.size();
        }

        @Override
        public Object getItem(int position)
        {
            return appConsts.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled cells keep whatever state their last row gave them, so every branch below
            // sets visibility, text and background explicitly.
            ViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_project_construction, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.pb = (TextProgressBar) convertView.findViewById(R.id.pb_project_construction);
                holder.pb_plan = (TextProgressBar) convertView.findViewById(R.id.pb_construction_plan);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_plan_start_time = (TextView) convertView.findViewById(R.id.tv_plan_start_time);
                holder.tv_plan_end_time = (TextView) convertView.findViewById(R.id.tv_plan_end_time);
                holder.ll_plan_time = (LinearLayout) convertView.findViewById(R.id.ll_plan_time);
                holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(appConsts.get(position).name);
            int alltask = appConsts.get(position).child_count;
            int assignedTask = appConsts.get(position).assign_count;
            int completeTask = appConsts.get(position).confirm_count;
            // Background: nothing assigned gives bg0; otherwise fewer confirmed than children
            // gives bg1 and confirmed equal to children gives bg2. Example: child 5, assign 3,
            // confirm 2 gives bg1. A confirm count above the child count matches neither branch,
            // so the recycled background remains.
            if (assignedTask == 0)
            {
                holder.rl_content.setBackgroundResource(R.drawable.bg_project_construction0);
            }
            else
            {
                if (completeTask < alltask)
                {
                    holder.rl_content.setBackgroundResource(R.drawable.bg_project_construction1);
                }
                else if (completeTask == alltask)
                {
                    holder.rl_content.setBackgroundResource(R.drawable.bg_project_construction2);
                }

            }
            // With zero children the max is set to 1 and progress to 0, so the bar is valid and
            // empty. Otherwise confirmed is the primary progress and assigned the secondary; for
            // child 5, assign 3, confirm 2 the bar shows 2 of 5 with 3 of 5 behind it.
            if (alltask == 0)
            {
                holder.pb.setMax(1);
                holder.pb.setProgress(0);
                holder.pb.setSecondaryProgress(0);
            }
            else
            {
                holder.pb.setMax(alltask);
                holder.pb.setProgress(completeTask);
                holder.pb.setSecondaryProgress(assignedTask);
            }
            holder.pb.setText("实际");

            // Both plan times and curTime are parsed as ints, so a non-numeric value throws
            // NumberFormatException out of getView.
            if (appConsts.get(position).plan_end_time != null && appConsts.get(position).plan_start_time != null)
            {
                int endTime = Integer.parseInt(appConsts.get(position).plan_end_time);
                int startTime = Integer.parseInt(appConsts.get(position).plan_start_time);
                int curTime = Integer.parseInt(projectConstructionInfo.msg.curTime);
                // Example: start 100, end 200, cur 150 gives max 100 and progress 50, a
                // half-filled bar; cur 200 or later fills it to 1 of 1, and cur below 100 leaves
                // it at 0 of 1.
                int planMax = endTime - startTime;
                int planProgress = curTime - startTime;
                if (curTime >= startTime && curTime < endTime)
                {
                    if (planMax != 0)
                    {
                        holder.pb_plan.setMax(planMax);
                        holder.pb_plan.setProgress(planProgress);
                        holder.pb_plan.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                    }
                    else if (planMax == 0)
                    {
                        holder.pb_plan.setMax(1);
                        holder.pb_plan.setProgress(1);
                        holder.pb_plan.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                    }
                }
                else if (curTime >= endTime)
                {
                    holder.pb_plan.setMax(1);
                    holder.pb_plan.setProgress(1);
                    holder.pb_plan.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                }
                else
                {
                    holder.pb_plan.setMax(1);
                    holder.pb_plan.setProgress(0);
                    holder.pb_plan.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                }
                // Status: before the start the label is hidden. Inside the window it shows "滞后" on
                // red only when nothing is assigned. At or after the end it always shows "滞后", on
                // bg_detail if every child is confirmed and on red otherwise.
                if (curTime < startTime)
                {
                    holder.tv_status.setVisibility(View.INVISIBLE);
                }
                else if (curTime >= startTime && curTime < endTime)
                {
                    if (assignedTask == 0)
                    {
                        holder.tv_status.setVisibility(View.VISIBLE);
                        holder.tv_status.setText("滞后");
                        holder.tv_status.setBackgroundResource(R.color.bg_red);
                    }
                    else
                    {
                        holder.tv_status.setVisibility(View.INVISIBLE);
                    }
                }
                else if (curTime >= endTime)
                {
                    if (completeTask == alltask)
                    {
                        holder.tv_status.setVisibility(View.VISIBLE);
                        holder.tv_status.setText("滞后");
                        holder.tv_status.setBackgroundResource(R.color.bg_detail);
                    }
                    else
                    {
                        holder.tv_status.setVisibility(View.VISIBLE);
                        holder.tv_status.setText("滞后");
                        holder.tv_status.setBackgroundResource(R.color.bg_red);
                    }
                }
                if (appConsts.get(position).plan_end_time != null)
                {
                    // Only the first ten characters of the formatted time are kept, so
                    // parseTimeSlash must return at least ten characters or substring throws.
                    String time = TimeTools.parseTimeSlash(appConsts.get(position).plan_end_time).substring(0, 10);
                    holder.tv_plan_end_time.setText(time);
                }
                else
                {
                    holder.tv_plan_end_time.setVisibility(View.INVISIBLE);
                }
                if (appConsts.get(position).plan_start_time != null)
                {
                    String time = TimeTools.parseTimeSlash(appConsts.get(position).plan_start_time).substring(0, 10);
                    holder.tv_plan_start_time.setText(time);
                }
                else
                {
                    holder.tv_plan_start_time.setVisibility(View.INVISIBLE);
                }
                holder.pb_plan.setText("计划");
                // These are made visible again because a recycled cell may have been hidden by the
                // branch below for a row without plan times.
                holder.ll_plan_time.setVisibility(View.VISIBLE);
                holder.pb_plan.setVisibility(View.VISIBLE);
            }
            else
            {
                // If either plan time is missing, the plan row, plan bar and status label are all
                // hidden.
                holder.ll_plan_time.setVisibility(View.INVISIBLE);
                holder.pb_plan.setVisibility(View.INVISIBLE);
                holder.tv_status.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Stored as the tag of each inflated cell, so a reused convertView skips the findViewById
     * lookups.
     */
    static class ViewHolder
    {
        public TextView tv_name;
        public TextProgressBar pb;
        public TextProgressBar pb_plan;
        public TextView tv_status;
        public TextView tv_plan_start_time;
        public TextView tv_plan_end_time;
        public LinearLayout ll_plan_time;
        public RelativeLayout rl_content;
    }
}
