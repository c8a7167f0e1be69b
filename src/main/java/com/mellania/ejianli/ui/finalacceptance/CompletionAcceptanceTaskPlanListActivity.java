/*
 * Fetches the completion-acceptance plans for one building or unit group and shows them in a
 * swipeable list, with the manager's name and buttons that depend on who is logged in. onCreate
 * reads the intent extras and the stored token and user id, builds the request URL, binds the
 * views and starts a GET. The success callback keeps the parsed response in
 * completionAcceptanceInfo, which parseData and the adapter both read, and refills the shared
 * planList. Creating, editing or changing the manager is done in other screens whose results come
 * back through onActivityResult, and each handled result reloads the list. Deleting a row posts to
 * the server and, on success, removes the entry from planList locally.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.CompletionAcceptanceInfo;
import com.mellania.ejianli.bean.Manager;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.mellania.ejianli.view.SwipeListView;
import com.mellania.ejianli.view.TextProgressBar;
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

public class CompletionAcceptanceTaskPlanListActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult tells results apart only by these
     * values, so they must stay distinct.
     */
    private int UPDATA_MANAGER = 0;//修改管理员
    private int NEW_PLAN = 1;//新建计划
    private int TO_TASK_LIST = 2;
    private int TO_CHANGE_PLAN = 3;
    private ImageView iv_acc_plan_default;
    private LinearLayout ll_acc_plan_default;
    private RelativeLayout rl_acc_plan_head;
    private SwipeListView lv_final_acceptance;
    private FinalAcceptancePlanListAdapter finalAcceptancePlanListAdapter;
    /**
     * The one list the adapter reads; it is cleared and refilled in place, so the adapter sees new
     * data after notifyDataSetChanged.
     */
    private List<CompletionAcceptanceInfo.MsgEntity.PlanListEntity> planList = new ArrayList<CompletionAcceptanceInfo.MsgEntity.PlanListEntity>();
    /**
     * Set once in fetchIntent; url is built from com_acceptance_id and project_group_id, and token
     * goes into every request's Authorization header.
     */
    private String com_acceptance_id, project_group_id, name, url, token, com_acceptance_plan_id, local_user_id;
    /**
     * Written by the adapter's getView from the latest response and forwarded on row clicks, which
     * can only happen after a row has been drawn.
     */
    private String managerId;
    private String projectId;
    private Manager manager;
    /**
     * Last successful response; parseData and getView dereference it, so they may only run after
     * getData has succeeded once.
     */
    private CompletionAcceptanceInfo completionAcceptanceInfo;
    private TextView tv_change_manager, tv_manager_name;
    private int authorization;
    private String startTime, endTime;
    /**
     * Of these, the adapter writes only actual_start_time and actual_end_time; getView declares
     * its own locals under the other names it uses.
     */
    private int plan_end_time, plan_start_time, actual_start_time, actual_end_time, status, projects, projectIds, curTime, create_user, type;
    private String plan_name, plan_number, taskName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_acc_planlist);
        // Order matters: fetchIntent supplies the title name, token and url that bindViews and
        // getData need, and bindListener needs the views that bindViews looks up.
        fetchIntent();
        bindViews();
        getData();
        bindListener();
    }

    /**
     * Sets the manager label, the change-manager link and the title-bar add button from the
     * response. The add button is shown with no manager (manager_id 0) only when is_develop is 1,
     * and otherwise only to the manager.
     */
    private void parseData() {
        // 没有管理员的时候开发商有添加按钮
        // 有管理员的时候只有管理者才有添加按钮
        if (completionAcceptanceInfo.getMsg().getManager().getManage_name() != null) {
            tv_manager_name.setText(completionAcceptanceInfo.getMsg().getManager().getManage_name());
            // The change-manager link is decided by comparing display names, not user ids.
            if (completionAcceptanceInfo.getMsg().getManager().getManage_name().equals(UserTools.getUser(context).getName())) {
                tv_change_manager.setVisibility(View.VISIBLE);
            } else {
                tv_change_manager.setVisibility(View.INVISIBLE);
            }
        }

        if (completionAcceptanceInfo.getMsg().getManager().getManager_id() == 0) {// 第一次进来没有管理员
            if (completionAcceptanceInfo.getMsg().is_develop == 1) {// 开发商
                // 开发商有新建计划的权利
                setRight1ResouceId(R.drawable.addtitlebar);
            } else {
                setRight1ResouceId(0);
            }
        } else {// 有管理员的时候
            // The int manager id is turned into text to match the stored user id string; for
            // example, manager_id 57 and a stored "57" show the add button.
            if (local_user_id.equals(completionAcceptanceInfo.getMsg().getManager().getManager_id() + "")) {
                // 管理员
                setRight1ResouceId(R.drawable.addtitlebar);
            } else {
                // 非管理员
                setRight1ResouceId(0);
            }
        }
    }

    /**
     * Loads the plan list with an authorized GET. A network failure shows the no-network state, a
     * non-200 errcode shows the no-data state, and a 200 reply updates the header and refills the
     * list.
     */
    private void getData() {
        HttpUtils client = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        client.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // org.json's getString also returns a numeric errcode as text, so a reply of
                    // 200 or "200" both match below.
                    String succuess = json.getString("errcode");
                    Log.e("tag", responseInfo.result.toString());
                    if (succuess.equals("200")) {
                        completionAcceptanceInfo = new CompletionAcceptanceInfo();
                        // The empty instance created on the line above is replaced by the parsed
                        // one.
                        completionAcceptanceInfo = JsonUtils.ToGson(responseInfo.result, CompletionAcceptanceInfo.class);
                        // Runs before the list is refilled, so the header and buttons update even
                        // when the reply has no plans.
                        parseData();
                        // Cleared before refilling so that reloads after a create, edit or manager
                        // change do not duplicate rows.
                        planList.clear();
                        //加载数据
                        if (completionAcceptanceInfo.getMsg().getPlanList() != null && completionAcceptanceInfo.getMsg().getPlanList().size() > 0) {
                            //有数据的时候
                            iv_acc_plan_default.setVisibility(View.GONE);
                            lv_final_acceptance.setVisibility(View.VISIBLE);
                            planList.addAll(completionAcceptanceInfo.getMsg().getPlanList());
                            finalAcceptancePlanListAdapter.notifyDataSetChanged();
                        } else {//没数据的时候
                            iv_acc_plan_default.setVisibility(View.VISIBLE);
                            lv_final_acceptance.setVisibility(View.GONE);
                        }
                    } else {
                        // Any errcode other than "200" leaves planList and the header as they
                        // were.
                        loadNoData();
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed; loadSuccess has already run, so the screen
                    // stays in its loaded state.
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(CompletionAcceptanceTaskPlanListActivity.this, PlanDialogActivity.class);
        // project_group_id 单位或楼栋id
        intent.putExtra("project_group_id", project_group_id);
        intent.putExtra("com_acceptance_id", com_acceptance_id);
        if (planList.size() > 0) {
            intent.putExtra("position", planList.size());
        } else {
            intent.putExtra("position", 0);
        }
        startActivityForResult(intent, NEW_PLAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NEW_PLAN && resultCode == RESULT_OK) {
            getData();
        }
        if (requestCode == UPDATA_MANAGER && resultCode == RESULT_OK) {
            // Looks the views up again and sets a fresh adapter over the same planList, so the
            // rows already loaded are kept.
            bindViews();
            // ChangeManagerActivity must return an Intent with this extra when it reports
            // RESULT_OK, since data is used without a null check; the name is shown before the
            // reload confirms it.
            String new_manager_name = data.getStringExtra("new_manager_name");
            tv_manager_name.setText(new_manager_name);
            getData();
        }
        if (requestCode == TO_CHANGE_PLAN && resultCode == RESULT_OK) {
            getData();
        }
    }

    private void bindListener() {
        // The clicked position is used directly as an index into planList, which holds because the
        // list has no header rows.
        lv_final_acceptance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(CompletionAcceptanceTaskPlanListActivity.this, CompletionAcceptanceTaskActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                // The plan id is passed in the type its getter returns, while com_acceptance_id is
                // passed as a String; the receiving screen must read each with the matching
                // getter.
                intent.putExtra("com_acceptance_plan_id", planList.get(position).getCom_acceptance_plan_id());
                intent.putExtra("com_acceptance_id", planList.get(position).getCom_acceptance_id() + "");
                intent.putExtra("name", "计划");
                Log.i("com_acceptance_plan_id", planList.get(position).getCom_acceptance_plan_id() + "");
                //iscode 代表是否有二维码
                intent.putExtra("iscode", 0);
                //parent_id 顶级没有父级，所以值为 -1
                intent.putExtra("parent_id", -1);
                intent.putExtra("manager_id", managerId);
                intent.putExtra("authorization", authorization);
                startActivity(intent);

            }
        });
        // The result of the manager change comes back under UPDATA_MANAGER and is handled in
        // onActivityResult.
        tv_change_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompletionAcceptanceTaskPlanListActivity.this, ChangeManagerActivity.class);
                intent.putExtra("com_acceptance_id", com_acceptance_id);
                intent.putExtra("project_group_id", project_group_id);
                startActivityForResult(intent, UPDATA_MANAGER);
            }
        });
    }

    /**
     * Both the token and user_id fall back to null when nothing is stored. For example,
     * com_acceptance_id "12" and project_group_id "5" give url = getComAccPlanTaskLists + "/12/5".
     */
    private void fetchIntent() {
        token = SpUtils.getInstance(context).getString("token", null);
        Intent intent = getIntent();
        com_acceptance_id = intent.getStringExtra("com_acceptance_id");
        name = intent.getStringExtra("name");
        //楼栋或单元 id
        project_group_id = intent.getStringExtra("project_group_id");
        authorization = intent.getIntExtra("authorization", 0);
        Log.i(com_acceptance_id, com_acceptance_id);
        url = ConstantUtils.getComAccPlanTaskLists + "/" + com_acceptance_id + "/" + project_group_id;
        local_user_id = SpUtils.getInstance(context).get("user_id", null);
    }

    /**
     * Also called from onActivityResult, so every call makes a new adapter; rows come from the
     * activity's planList, not from the adapter.
     */
    private void bindViews() {
        setBaseTitle(name);
        ll_acc_plan_default = (LinearLayout) findViewById(R.id.ll_acc_plan_default);
        rl_acc_plan_head = (RelativeLayout) findViewById(R.id.rl_acc_plan_head);
        lv_final_acceptance = (SwipeListView) findViewById(R.id.lv_acc_plan);
        iv_acc_plan_default = (ImageView) findViewById(R.id.iv_acc_plan_default);
        tv_manager_name = (TextView) findViewById(R.id.tv_manager_name);
        tv_change_manager = (TextView) findViewById(R.id.tv_change_manager);
        finalAcceptancePlanListAdapter = new FinalAcceptancePlanListAdapter();
        lv_final_acceptance.setAdapter(finalAcceptancePlanListAdapter);
    }

    /**
     * Reads the activity's planList and completionAcceptanceInfo directly; getCount is simply the
     * list size.
     */
    class FinalAcceptancePlanListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return planList.size() == 0 ? 0 : planList.size();
        }

        @Override
        public Object getItem(int position) {
            return planList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds or reuses a SwipeItemLayout made of a menu view and a main view, with a
         * ViewHolder kept in the tag to cache the child lookups. Every visibility and value is set
         * on each call, because a reused view still shows the state of whatever row it held
         * before.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            //当前用户id
            String user_id = UserTools.getUser(context).getUser_id() + "";
            //管理者id
            managerId = completionAcceptanceInfo.getMsg().getManager().getManager_id() + "";
            if (convertView == null) {
                holder = new ViewHolder();
                View menuView = View.inflate(context, R.layout.item_acc_planlist, null);
                View mainView = View.inflate(context, R.layout.item_choose_plan, null);
                convertView = new SwipeItemLayout(menuView, mainView, null, null);
                // 删除按钮，以及修改按钮
                holder.tv_delete_unit = (TextView) convertView.findViewById(R.id.tv_delete_unit);
                holder.tv_plan_change = (TextView) convertView.findViewById(R.id.tv_plan_change);
                //progressbar 旁边的叹号
                holder.iv_pb_status = (ImageView) convertView.findViewById(R.id.iv_pb_status);
                // 计划编号
                holder.tv_number_plan = (TextView) convertView.findViewById(R.id.tv_number_plan);
                // 楼栋号
                holder.tv_building_num = (TextView) convertView.findViewById(R.id.tv_building_num);
                //计划progressbar 旁边的状态
                holder.tv_pb_status = (TextView) convertView.findViewById(R.id.tv_pb_status);
                holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
                holder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
                //计划progress
                holder.pb_plan = (TextProgressBar) convertView.findViewById(R.id.pb_plan);
                //实际progress
                holder.pb_actual = (ProgressBar) convertView.findViewById(R.id.pb_actual);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 如果是登陆者不是管理者不显示修改
            if (!UserTools.getUser(context).getName().equals(completionAcceptanceInfo.getMsg().getManager().getManage_name())) {
                holder.tv_plan_change.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_plan_change.setVisibility(View.VISIBLE);
            }
            // When status is 1 but the user isn't the manager, the delete button is hidden.
            if (planList.get(position).getStatus() == 1) {
                //如果是可删除状态 并且当前用户是管理者的时候 才显示
                if (TextUtils.equals(completionAcceptanceInfo.getMsg().getManager().getManage_name(), UserTools.getUser(context).getName())) {
                    holder.tv_delete_unit.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_delete_unit.setVisibility(View.GONE);
                }
            } else {
                holder.tv_delete_unit.setVisibility(View.GONE);
            }

            //0)plan_number
            holder.tv_number_plan.setText((position + 1) + "");
            //1)计划name
            Log.i("tv_building_num", planList.get(position).getProjects());
            holder.tv_building_num.setText(planList.get(position).getProjects());//获得计划关联工程名称
            //2)计划时间

            if (planList.get(position).getExcept_end_time() != null && planList.get(position).getExcept_start_time() != null) {
                // Keeps only the first ten characters of the formatted time, so the formatted
                // string must be at least that long.
                startTime = TimeTools.parseTimeYmd(planList.get(position).getExcept_start_time()).substring(0, 10);
                endTime = TimeTools.parseTimeYmd(planList.get(position).getExcept_end_time()).substring(0, 10);
                Log.i("Time", startTime + "," + endTime + "    0");
                holder.tv_start_time.setText(startTime);
                holder.tv_end_time.setText(endTime);
                // The expected, actual and current times must all be decimal integers in the same
                // unit, or parseInt throws NumberFormatException.
                int plan_start_time = Integer.parseInt(String.valueOf(planList.get(position).getExcept_start_time()));
                int plan_end_time = Integer.parseInt(String.valueOf(planList.get(position).getExcept_end_time()));
                // The current time is formatted and then parsed back into a timestamp, so this
                // pattern must match what getCurTime returns.
                int curTime = Integer.parseInt(TimeTools.date2TimeStamp(TimeTools.getCurTime(), "yyyy年MM月dd日 HH:mm:ss").toString());
                int status = planList.get(position).getStatus();
                // Reset on every row because these are activity fields; without the reset, a row
                // without actual times would take the previous row's values.
                actual_start_time = 0;
                actual_end_time = 0;
                if (planList.get(position).getActual_end_time() != null && planList.get(position).getActual_start_time() != null) {
                    actual_start_time = Integer.parseInt(String.valueOf(planList.get(position).getActual_start_time()));
                    actual_end_time = Integer.parseInt(String.valueOf(planList.get(position).getActual_end_time()));
                }

                int alltask = planList.get(position).getTask_count();
                int assignedTask = planList.get(position).getAssign_task();
                int completeTask = planList.get(position).getConfirm_task();
                // With no tasks the actual bar is set to max 1 and progress 0. Otherwise, with 10
                // tasks, 4 confirmed and 7 assigned, the primary progress is 4/10 and the
                // secondary 7/10.
                if (alltask==0){
                    holder.pb_actual.setMax(1);
                    holder.pb_actual.setProgress(0);
                    holder.pb_actual.setSecondaryProgress(0);
                    holder.pb_actual.setProgress(getResources().getColor(R.color.gray_normal));
                }else{
                    holder.pb_actual.setMax(alltask);
                    holder.pb_actual.setProgress(completeTask);
                    holder.pb_actual.setSecondaryProgress(assignedTask);
                    holder.pb_actual.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                }


                // 判断实际情况
                if (status == 1) {
                    holder.pb_plan.setMax(1);
                    holder.tv_pb_status.setVisibility(View.GONE);
                    holder.iv_pb_status.setVisibility(View.GONE);
                    holder.pb_plan.setProgress(0);
                    holder.pb_plan.setSecondaryProgress(0);
                    holder.pb_plan.setProgress(getResources().getColor(R.color.gray_normal));
                } else if (status == 2) {
                    if (actual_start_time < plan_start_time) {
                        if (((curTime - actual_start_time) <= (plan_end_time - plan_start_time)) | ((curTime - actual_start_time) <= (plan_end_time - actual_start_time))) {
                            holder.pb_plan.setProgress(getResources().getColor(R.color.btn_green_noraml));
                        } else if (curTime - actual_start_time > (actual_start_time - plan_start_time) + (plan_end_time - plan_start_time)) {
                            holder.pb_plan.setProgress(getResources().getColor(R.color.red));
                            holder.tv_pb_status.setVisibility(View.VISIBLE);
                            holder.iv_pb_status.setVisibility(View.VISIBLE);
                        } else {
                            holder.pb_plan.setProgress(getResources().getColor(R.color.btn_green_noraml));
                        }
                    }
                    // This check is a separate if, not an else-if, so a start earlier than planned
                    // is also handled by the else branch below.
                    if (actual_start_time == plan_start_time) {
                        if (curTime - actual_start_time <= plan_end_time - plan_start_time) {
                            holder.pb_plan.setProgress(getResources().getColor(R.color.btn_green_noraml));
                        } else {
                            holder.pb_plan.setSecondaryProgress(getResources().getColor(R.color.red));
                        }
                    } else {
                        holder.pb_plan.setProgress(getResources().getColor(R.color.red));
                    }
                } else {
                    holder.pb_plan.setProgress(getResources().getColor(R.color.gray_normal));
                }


                // Plan progress is the elapsed share of the planned span. For example, start 1000,
                // end 2000 and now 1500 give max 1000 and progress 500, half full; at or after the
                // end the bar is 1/1, and before the start it is 0/1.
                int max = plan_end_time - plan_start_time;
                int progress = curTime - plan_start_time;
                if (curTime >= plan_start_time && curTime < plan_end_time) {
                    if (max != 0) {
                        holder.pb_plan.setMax(max);
                        holder.pb_plan.setProgress(progress);
                        holder.pb_plan.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                    } else if (max == 0) {
                        holder.pb_plan.setMax(1);
                        holder.pb_plan.setProgress(0);
                        holder.pb_plan.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                    }
                } else if (curTime >= plan_end_time) {
                    holder.pb_plan.setMax(1);
                    holder.pb_plan.setProgress(1);
                    holder.pb_plan.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                } else {
                    holder.pb_plan.setMax(1);
                    holder.pb_plan.setProgress(0);
                    holder.pb_plan.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                }

                // Before the start the text is set to "提前" but kept invisible; strictly between
                // start and end both marks are invisible; after the end "滞后" and its icon are
                // shown. A time exactly equal to the start or end falls into the last branch and
                // also shows "滞后". The first branch leaves the icon's visibility as it was.
                if (curTime < plan_start_time) {
                    holder.tv_pb_status.setVisibility(View.INVISIBLE);
                    holder.tv_pb_status.setText("提前");
                    holder.iv_pb_status.setImageResource(R.drawable.acc_plan_before);
                } else if (curTime > plan_start_time && curTime < plan_end_time) {
                    holder.tv_pb_status.setVisibility(View.INVISIBLE);
                    holder.tv_pb_status.setText("滞后");
                    holder.iv_pb_status.setVisibility(View.INVISIBLE);
                    holder.iv_pb_status.setImageResource(R.drawable.acc_plan_behind);
                } else if (curTime > plan_end_time) {
                    holder.tv_pb_status.setVisibility(View.VISIBLE);
                    holder.tv_pb_status.setText("滞后");
                    holder.iv_pb_status.setVisibility(View.VISIBLE);
                    holder.iv_pb_status.setImageResource(R.drawable.acc_plan_behind);
                } else {
                    holder.tv_pb_status.setVisibility(View.VISIBLE);
                    holder.tv_pb_status.setText("滞后");
                    holder.iv_pb_status.setVisibility(View.VISIBLE);
                    holder.iv_pb_status.setImageResource(R.drawable.acc_plan_behind);
                }

            } else {

                holder.tv_pb_status.setVisibility(View.INVISIBLE);
                holder.iv_pb_status.setVisibility(View.INVISIBLE);

            }


            // 当前用户的id如果是管理者的id才设置删除点击事件
            if (user_id.equals(managerId)) {
                holder.tv_delete_unit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured when the row is bound, and the confirm button
                        // deletes the plan at that position.
                        showDeletePW();
                    }

                    private void showDeletePW() {
                        // 弹出删除确认框
                        Util.showDialog(context, "确认删除?", "取消", "确定", new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }

                        }, new DialogButtonOnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 删除操作，调用接口
                                deleteUnit(position, planList.get(position).getCom_acceptance_plan_id() + "");
                            }
                        });

                    }
                });
            }
            // Attached on every row, but the click checks the manager name again and shows a toast
            // for anyone else.
            holder.tv_plan_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(completionAcceptanceInfo.getMsg().getManager().getManage_name(), UserTools.getUser(context).getName())) {
                        Intent intent = new Intent(CompletionAcceptanceTaskPlanListActivity.this, PlanDialogActivity.class);
                        // project_group_id 单位或楼栋id
                        intent.putExtra("com_acceptance_id", com_acceptance_id);
                        intent.putExtra("project_group_id", project_group_id);
                        intent.putExtra("position", position);
                        // isChange together with the current projects, ids and times tells
                        // PlanDialogActivity to edit this plan; the times are sent as strings, and
                        // the result comes back under TO_CHANGE_PLAN.
                        intent.putExtra("isChange", true);
                        intent.putExtra("projects", planList.get(position).getProjects());
                        intent.putExtra("projectIds", planList.get(position).getProjectIds());
                        intent.putExtra("except_start_time", planList.get(position).getExcept_start_time() + "");
                        intent.putExtra("except_end_time", planList.get(position).getExcept_end_time() + "");
                        intent.putExtra("com_acceptance_plan_id", planList.get(position).getCom_acceptance_plan_id() + "");
                        startActivityForResult(intent, TO_CHANGE_PLAN);
                    } else {
                        ToastUtils.shortgmsg(context, "您不是管理员，不能修改计划");
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Static, so a holder keeps no reference to the activity; it only caches the views of one row.
     */
    static class ViewHolder {
        private ProgressBar pb_actual;
        private TextProgressBar pb_plan;
        private ImageView iv_pb_status;
        private TextView tv_number_plan, tv_building_num, tv_start_time, tv_end_time, tv_pb_status;
        private TextView tv_delete_unit, tv_plan_change;
    }

    /**
     * Deletes a plan with an authorized POST to deleteComAccPlan/<id>. The progress dialog is
     * shown before sending and dismissed on every outcome; on errcode 200 the row is removed
     * locally without reloading.
     */
    private void deleteUnit(final int position, String com_acceptance_plan_id) {
        final Dialog dialog = Util.createProgressDialog(context, "正在删除");
        String url = ConstantUtils.deleteComAccPlan + "/" + com_acceptance_plan_id;
        HttpUtils client = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        dialog.show();
        client.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "提交失败,请检查网络");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String succuess = json.getString("errcode");
                            // The value is unused, but a reply without msg makes getString throw,
                            // which ends in the catch: the dialog closes with no toast and the row
                            // stays.
                            json.getString("msg");
                            if (succuess.equals("200")) {
                                dialog.dismiss();
                                ToastUtils.shortgmsg(context, "删除成功");
                                // Removes by index, so planList must not have changed since the
                                // row was bound, or a different plan would be removed from the
                                // screen.
                                planList.remove(position);
                                finalAcceptancePlanListAdapter.notifyDataSetChanged();

                            } else {
                                dialog.dismiss();
                                ToastUtils.shortgmsg(context, "删除失败");
                            }
                        } catch (JSONException e) {
                            dialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                }

        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
