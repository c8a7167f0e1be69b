/*
 * Shows one page at a time of monthly-pricing tasks for a project group, filtered by a condition
 * code, and opens a different screen when a row is tapped. getData sends an authorised GET request
 * whose page number is derived from how many tasks are already loaded, appends each returned page
 * to the shared tasks list, and then tells the adapter to redraw. The adapter, the click handler
 * and the paging logic all read that same list, and the condition code decides both the row layout
 * and the click routing. initView fixes the call order: view first, then the token, then list
 * binding and listeners, then the first request.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetExecutorBqqTasksInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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

/**
 * 月结-我的任务
 */

@SuppressLint("ValidFragment")
public class MonthMyTaskListFragment extends BaseFragment implements XListView.IXListViewListener {


    /**
     * Pull-up list; its footer state is driven from the request callbacks.
     */
    private XListView xlv_my_task_list;
    private MyTaskListAdapter myTaskListAdapter;
    /**
     * Page size sent to the server and also the threshold for deciding that a returned page was
     * the last one.
     */
    private int pageSize = 20;
    /**
     * Recomputed from tasks.size() on every request rather than incremented, so it always follows
     * the loaded data.
     */
    private int pageIndex;
    private String token;
    /**
     * Grows only when a successful response is appended, and is emptied only by onReloadClick; the
     * adapter reads it directly.
     */
    private List<GetExecutorBqqTasksInfo.Task> tasks = new ArrayList<>();

    private String project_group_id;
    /**
     * Sent as a query parameter and reused to choose the row layout and click routing; values "1"
     * to "4" are handled, and with any other value a tap does nothing.
     */
    private String condition;

    /**
     * The two values are kept only in fields and are read by every request, row and click.
     */
    @SuppressLint("ValidFragment")
    public MonthMyTaskListFragment(String project_group_id, String condition) {

        this.project_group_id = project_group_id;
        this.condition = condition;

    }

    private View view;

    @Override
    public View initView() {
        // view must be assigned here before bindViews, which looks the list up inside it.
        view = createViewLoad(R.layout.fragment_my_task_list, 0, R.id.ll_content);
        // Must run before getData, because the request's Authorization header uses the token read
        // here.
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        // Loads page 1 at once, since tasks is still empty.
        getData();
        return view;
    }

    private void initDatas() {

        // Only pull-up loading is enabled; onRefresh is empty, so pull-down refresh is switched
        // off to match.
        xlv_my_task_list.setPullLoadEnable(true);
        xlv_my_task_list.setPullRefreshEnable(false);
    }

    private void fetchIntent() {
        // Falls back to null when no token is stored, and that null then goes into the header.
        token = SpUtils.getInstance(context).get("token", null);
    }


    private void getData() {
        String url = ConstantUtils.getExecutorMonthlyPriceTasks;
        // Integer division gives the next page: 0 tasks gives 0/20+1 = 1, and 20 tasks give
        // 20/20+1 = 2.
        pageIndex = tasks.size() / pageSize + 1;

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("condition", condition);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");

        HttpUtils httpUtils = new HttpUtils();

        final Dialog dialog = Util.createProgressDialog(context, "正在加载");
        // The first page shows the full-page loading state; later pages show a modal progress
        // dialog instead.
        if (pageIndex == 1) {
            loadStart();
        } else {
            dialog.show();
        }

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // 加载失败
                loadSuccess();
                if (pageIndex == 1) {
                    loadNonet();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                // Both footer and header states are stopped so the list does not stay in a loading
                // state after a failure.
                xlv_my_task_list.stopLoadMore();
                xlv_my_task_list.stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 加载成功

                Log.i("suc", responseInfo.result.toString());
                // Clears the loading state before the body is parsed, so a parse error still
                // leaves the page out of the spinner.
                loadSuccess();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException if either key is absent, which is handled in
                    // the catch below.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as a string, so a response code of "200" counts as
                    // success.
                    if (errcode.equals("200")) {
                        // msg holds a nested JSON string that is parsed a second time into the
                        // task page bean.
                        GetExecutorBqqTasksInfo getExecutorBqqTasksInfo = JsonUtils.ToGson(msg, GetExecutorBqqTasksInfo.class);
                        if (getExecutorBqqTasksInfo.tasks != null && getExecutorBqqTasksInfo.tasks.size() > 0) {
                            tasks.addAll(getExecutorBqqTasksInfo.tasks);
                            myTaskListAdapter.notifyDataSetChanged();

                            // A short page means no more data: for example 13 tasks, which is
                            // fewer than 20, disables further pull-up loading.
                            if (getExecutorBqqTasksInfo.tasks.size() < pageSize) {
                                xlv_my_task_list.stopLoadMore();
                                xlv_my_task_list.setPullLoadFinish();
                                xlv_my_task_list.setPullLoadEnable(false);
                            } else {
                                xlv_my_task_list.stopLoadMore();
                                xlv_my_task_list.setPullLoadFinish();
                            }

                        } else {
                            // An empty or missing page only changes the full-page state when it is
                            // the first page.
                            if (pageIndex == 1) {
                                // In this branch the list is either null or empty, so null shows
                                // the no-network state and an empty list shows the no-data state.
                                if (getExecutorBqqTasksInfo.tasks == null || getExecutorBqqTasksInfo.tasks.size() != 0) {// 显示加载失败
                                    loadNonet();
                                } else {
                                    // 暂无数据
                                    loadNoData();
                                }
                            } else {
                                // For later pages an empty result just stops the footer and keeps
                                // the tasks already loaded.
                                xlv_my_task_list.stopLoadMore();
                            }

                        }

                        // Compares the loaded count with the server total as text: 37 loaded tasks
                        // and a total of "37" mark loading as finished. This also runs after an
                        // empty page.
                        if ((tasks.size() + "").equals(getExecutorBqqTasksInfo.totalRecorder)) {
                            xlv_my_task_list.setPullLoadFinish();
                        }

                    } else {
                        // Any other errcode shows a toast and stops the footer. Loaded tasks stay as they are.
                        ToastUtils.shortgmsg(context, "没有数据");
                        xlv_my_task_list.stopLoadMore();
                    }

                } catch (JSONException e) {
                    // Malformed JSON stops the footer; the retry screen is shown only if nothing
                    // had been loaded yet.
                    e.printStackTrace();
                    xlv_my_task_list.stopLoadMore();
                    if (pageIndex == 1) {
                        loadNonet();
                    }
                }


            }
        });

    }

    private void bindListener() {
        // This fragment receives the list's onRefresh and onLoadMore callbacks.
        xlv_my_task_list.setXListViewListener(this);

        xlv_my_task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clicked positions are one higher than the matching index in tasks, which is why
                // every lookup uses position - 1.
                if (condition.equals("1")) {//未完成的

                    // is_main_task "0" is routed by step number, "2" opens the child-task screen,
                    // and any other value opens main-task details.
                    if (tasks.get(position - 1).is_main_task.equals("0")) {
                        // True when item_seq is outside 1, 2, 3, 6, 7 and 8; inside that branch
                        // only "4" and "5" lead anywhere, and other values ignore the tap.
                        if (!tasks.get(position - 1).item_seq.equals("1") && !tasks.get(position - 1).item_seq.equals("2") && !tasks.get(position - 1).item_seq.equals("3") && !tasks.get(position - 1).item_seq.equals("6") && !tasks.get(position - 1).item_seq.equals("7") && !tasks.get(position - 1).item_seq.equals("8")) {


                            if (tasks.get(position - 1).item_seq.equals("4")) {

                                // A task_status of "0" blocks opening the step and shows a toast
                                // instead.
                                if (tasks.get(position - 1).task_status.equals("0")) {
                                    ToastUtils.shortgmsg(context, "该步骤还没有开始");
                                } else {
                                    Intent intent = new Intent(context, MonthlyPricingExecuteTaskActivity.class);
                                    intent.putExtra("monthly_price_task_id", tasks.get(position - 1).monthly_price_task_id);
                                    intent.putExtra("project_group_id", project_group_id);
                                    startActivity(intent);
                                }


                            } else if (tasks.get(position - 1).item_seq.equals("5")) {

                                Intent intent = new Intent(context, FinalMonthlyPricingActivity.class);
                                intent.putExtra("status", "1");
                                intent.putExtra("type", "1");
                                intent.putExtra("monthly_price_task_id", tasks.get(position - 1).monthly_price_task_id);
                                startActivity(intent);

                            }

                        } else {

                            // Item_seq values 1, 2, 3, 6, 7 and 8 share one route: blocked while
                            // task_status is "0", otherwise the execute screen.
                            if (tasks.get(position - 1).task_status.equals("0")) {
                                ToastUtils.shortgmsg(context, "该步骤还没有开始");
                            } else {
                                Intent intent = new Intent(context, MonthlyPricingExecuteTaskActivity.class);
                                intent.putExtra("monthly_price_task_id", tasks.get(position - 1).monthly_price_task_id);
                                intent.putExtra("project_group_id", project_group_id);
                                startActivity(intent);
                            }

                        }

                    } else if (tasks.get(position - 1).is_main_task.equals("2")) {//子任务

                        // Child tasks are identified by the task-user id, not by
                        // monthly_price_task_id.
                        Intent intent = new Intent(context, MonthlyPricingChildrenTaskActivity.class);
                        intent.putExtra("monthly_price_task_user_id", tasks.get(position - 1).monthly_price_task_user_id);
                        startActivity(intent);

                    } else {//主任务

                        // Main tasks are opened by their main-task id together with the project
                        // group.
                        Intent intent = new Intent(context, MonthlyPriceDetailsActivity.class);
                        intent.putExtra("project_group_id", project_group_id);
                        intent.putExtra("monthly_price_main_task_id", tasks.get(position - 1).monthly_price_main_task_id);
                        startActivity(intent);

                    }


                } else if (condition.equals("2")) { //已完成的

                    if (tasks.get(position - 1).is_main_task.equals("0")) {
                        if (!tasks.get(position - 1).item_seq.equals("1") && !tasks.get(position - 1).item_seq.equals("2") && !tasks.get(position - 1).item_seq.equals("3") && !tasks.get(position - 1).item_seq.equals("6") && !tasks.get(position - 1).item_seq.equals("7") && !tasks.get(position - 1).item_seq.equals("8")) {


                            if (tasks.get(position - 1).item_seq.equals("4")) {

                                if (tasks.get(position - 1).task_status.equals("0")) {
                                    ToastUtils.shortgmsg(context, "该步骤还没有开始");
                                } else {

                                    Intent intent = new Intent(context, MonthlyPricingExecuteTaskActivity.class);
                                    intent.putExtra("monthly_price_task_id", tasks.get(position - 1).monthly_price_task_id);
                                    intent.putExtra("project_group_id", project_group_id);
                                    startActivity(intent);
                                }


                            } else if (tasks.get(position - 1).item_seq.equals("5")) {

                                Intent intent = new Intent(context, FinalMonthlyPricingActivity.class);
                                intent.putExtra("status", "2");
                                intent.putExtra("type", "1");
                                intent.putExtra("monthly_price_task_id", tasks.get(position - 1).monthly_price_task_id);
                                startActivity(intent);
                            }

                        } else {
                            if (tasks.get(position - 1).task_status.equals("0")) {
                                ToastUtils.shortgmsg(context, "该步骤还没有开始");
                            } else {

                                Intent intent = new Intent(context, MonthlyPricingExecuteTaskActivity.class);
                                intent.putExtra("monthly_price_task_id", tasks.get(position - 1).monthly_price_task_id);
                                intent.putExtra("project_group_id", project_group_id);
                                startActivity(intent);
                            }

                        }

                    } else if (tasks.get(position - 1).is_main_task.equals("2")) {//子任务

                        Intent intent = new Intent(context, MonthlyPricingChildrenTaskActivity.class);
                        intent.putExtra("monthly_price_task_user_id", tasks.get(position - 1).monthly_price_task_user_id);
                        startActivity(intent);

                    } else {//主任务

                        Intent intent = new Intent(context, MonthlyPriceDetailsActivity.class);
                        intent.putExtra("project_group_id", project_group_id);
                        intent.putExtra("monthly_price_main_task_id", tasks.get(position - 1).monthly_price_main_task_id);
                        startActivity(intent);

                    }


                } else if (condition.equals("3")) {

                    if (tasks.get(position - 1).is_main_task.equals("2")) {//子任务

                        Intent intent = new Intent(context, MonthlyPricingChildrenTaskActivity.class);
                        intent.putExtra("monthly_price_task_user_id", tasks.get(position - 1).monthly_price_task_user_id);
                        startActivity(intent);

                    } else if (tasks.get(position - 1).is_main_task.equals("0")) {//主任务

                        Intent intent = new Intent(context, MonthlyPriceDetailsActivity.class);
                        intent.putExtra("project_group_id", project_group_id);
                        intent.putExtra("monthly_price_main_task_id", tasks.get(position - 1).monthly_price_main_task_id);
                        startActivity(intent);


                    } else {


                        // Here step 5 has no route, so only step 4 within this branch opens
                        // anything.
                        if (!tasks.get(position - 1).item_seq.equals("1") && !tasks.get(position - 1).item_seq.equals("2") && !tasks.get(position - 1).item_seq.equals("3") && !tasks.get(position - 1).item_seq.equals("6") && !tasks.get(position - 1).item_seq.equals("7") && !tasks.get(position - 1).item_seq.equals("8")) {


                            if (tasks.get(position - 1).item_seq.equals("4")) {

                                if (tasks.get(position - 1).task_status.equals("0")) {
                                    ToastUtils.shortgmsg(context, "该步骤还没有开始");
                                } else {

                                    Intent intent = new Intent(context, MonthlyPricingExecuteTaskActivity.class);
                                    intent.putExtra("monthly_price_task_id", tasks.get(position - 1).monthly_price_task_id);
                                    intent.putExtra("project_group_id", project_group_id);
                                    startActivity(intent);
                                }


                            }

                        } else {
                            if (tasks.get(position - 1).task_status.equals("0")) {
                                ToastUtils.shortgmsg(context, "该步骤还没有开始");
                            } else {

                                Intent intent = new Intent(context, MonthlyPricingExecuteTaskActivity.class);
                                intent.putExtra("monthly_price_task_id", tasks.get(position - 1).monthly_price_task_id);
                                intent.putExtra("project_group_id", project_group_id);
                                startActivity(intent);
                            }

                        }


                    }


                } else if (condition.equals("4")) {//我发起的任务

                    if (tasks.get(position - 1).is_main_task.equals("0")) {
                        if (!tasks.get(position - 1).item_seq.equals("1") && !tasks.get(position - 1).item_seq.equals("2") && !tasks.get(position - 1).item_seq.equals("3") && !tasks.get(position - 1).item_seq.equals("6") && !tasks.get(position - 1).item_seq.equals("7") && !tasks.get(position - 1).item_seq.equals("8")) {


                            if (tasks.get(position - 1).item_seq.equals("4")) {

                                if (tasks.get(position - 1).task_status.equals("0")) {
                                    ToastUtils.shortgmsg(context, "该步骤还没有开始");
                                } else {

                                    Intent intent = new Intent(context, MonthlyPricingExecuteTaskActivity.class);
                                    intent.putExtra("monthly_price_task_id", tasks.get(position - 1).monthly_price_task_id);
                                    intent.putExtra("project_group_id", project_group_id);
                                    startActivity(intent);


                                }
                            }

                        } else {
                            // The same not-started check as the other conditions guards the
                            // child-task screen.
                            if (tasks.get(position - 1).task_status.equals("0")) {
                                ToastUtils.shortgmsg(context, "该步骤还没有开始");
                            } else {
                                //子步骤任务
                                Intent intent = new Intent(context, MonthlyPricingChildrenTaskActivity.class);
                                intent.putExtra("monthly_price_task_user_id", tasks.get(position - 1).monthly_price_task_user_id);
                                startActivity(intent);
                            }

                        }

                    } else if (tasks.get(position - 1).is_main_task.equals("2")) {//子任务

                        Intent intent = new Intent(context, MonthlyPricingChildrenTaskActivity.class);
                        intent.putExtra("monthly_price_task_user_id", tasks.get(position - 1).monthly_price_task_user_id);
                        startActivity(intent);

                    } else {

                        //主任务详情

                        Intent intent = new Intent(context, MonthlyPriceDetailsActivity.class);
                        intent.putExtra("project_group_id", project_group_id);
                        intent.putExtra("monthly_price_main_task_id", tasks.get(position - 1).monthly_price_main_task_id);
                        startActivity(intent);

                    }


                }

            }
        });
    }

    private void bindViews() {
        xlv_my_task_list = (XListView) view.findViewById(R.id.xlv_my_task_list);
        myTaskListAdapter = new MyTaskListAdapter();
        xlv_my_task_list.setAdapter(myTaskListAdapter);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The next page number is derived from the current list size inside getData, so no paging
        // state is kept here.
        getData();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Clearing first makes getData compute page 1 again, which brings back the full-page
        // loading and empty states.
        tasks.clear();
        getData();
    }

    /**
     * Each row reads tasks directly, so the list must be changed only on the main thread before
     * notifyDataSetChanged is called.
     */
    private class MyTaskListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so a row's place is known only by its position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflated rows keep their looked-up TextViews in a ViewHolder tag so that recycled
            // rows skip findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_my_task_list, null);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                holder.tv_task_type = (TextView) convertView.findViewById(R.id.tv_task_type);
                holder.tv_step_name = (TextView) convertView.findViewById(R.id.tv_step_name);
                holder.tv_execute_name = (TextView) convertView.findViewById(R.id.tv_execute_name);
                holder.tv_time_desc = (TextView) convertView.findViewById(R.id.tv_time_desc);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_people_desc = (TextView) convertView.findViewById(R.id.tv_people_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_unit_name.setText(tasks.get(position).project_names);

            // The status badge is filled only for conditions other than "4"; under "4" it is never
            // set.
            if (!condition.equals("4")) {
                // Status "0" and status "3" share the gray background and differ only in their
                // text.
                if (tasks.get(position).task_status.equals("0")) {//未开始
                    holder.tv_status.setText("未开始");
                    holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_gray));

                } else if (tasks.get(position).task_status.equals("1")) {//进行中
                    holder.tv_status.setText("进行中");
                    holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_green_change));

                } else if (tasks.get(position).task_status.equals("2")) {//已完成
                    holder.tv_status.setText("已完成");
                    holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_blue));
                } else if (tasks.get(position).task_status.equals("3")) {//已停止
                    holder.tv_status.setText("已停止");
                    holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                }

            }

            holder.tv_task_name.setText(tasks.get(position).main_name);

            // Maps type 1, 2 and 3 to their labels; any other value sets no text.
            if (tasks.get(position).type.equals("1")) {//总包
                holder.tv_task_type.setText("总包");
            } else if (tasks.get(position).type.equals("2")) {
                holder.tv_task_type.setText("甲分包");
            } else if (tasks.get(position).type.equals("3")) {
                holder.tv_task_type.setText("总分包");
            }
            holder.tv_step_name.setText(tasks.get(position).task_name);


            // This name is set again in the condition block below, which decides the final text
            // for the row.
            if (tasks.get(position).assigner != null) {
                holder.tv_execute_name.setText(tasks.get(position).assigner.user_name);//执行人
            }

            if (!condition.equals("4")) {
                // The time is cleared first, so a recycled row shows blank rather than an old date
                // when the time field is null.
                holder.tv_time.setText("");
                if (tasks.get(position).is_finish.equals("0")) {//预计
                    holder.tv_time_desc.setText("预计完成时间:");
                    if (tasks.get(position).except_time != null) {
                        // Shows only the first 11 characters of the formatted time, so
                        // parseTimeBar must return at least 11 characters or substring throws.
                        holder.tv_time.setText(TimeTools.parseTimeBar(tasks.get(position).except_time).substring(0, 11));
                    }
                } else if (tasks.get(position).is_finish.equals("1")) {
                    holder.tv_time_desc.setText("完成时间:");
                    if (tasks.get(position).finish_time != null) {
                        holder.tv_time.setText(TimeTools.parseTimeBar(tasks.get(position).finish_time).substring(0, 11));
                    }
                } else if (tasks.get(position).is_finish.equals("2")) {//预计
                    holder.tv_time_desc.setText("预计完成时间:");
                    if (tasks.get(position).except_time != null) {
                        holder.tv_time.setText(TimeTools.parseTimeBar(tasks.get(position).except_time).substring(0, 11));
                    }
                } else {
                    holder.tv_time_desc.setText("");
                    holder.tv_time.setText("");
                }
            } else {
                holder.tv_time_desc.setText("");
                holder.tv_time.setText("");
            }

            // Non-"4" rows label the person as the assigner; under "4" they show the sponsor name
            // with its own label.
            if (!condition.equals("4")) {
                //分配人
                holder.tv_people_desc.setText("分配人:");
                holder.tv_execute_name.setVisibility(View.VISIBLE);

                if (tasks.get(position).assigner != null) {
                    holder.tv_execute_name.setText(tasks.get(position).assigner.user_name);
                } else {
                    holder.tv_execute_name.setText("");
                }

            } else {

                holder.tv_execute_name.setVisibility(View.VISIBLE);
                holder.tv_execute_name.setText(tasks.get(position).sponsor_name);
                holder.tv_people_desc.setText("发起人:");

            }

            return convertView;
        }
    }

    /**
     * Holds the row's TextViews so that a recycled row can be refilled without looking them up
     * again.
     */
    static class ViewHolder {
        public TextView tv_unit_name;
        public TextView tv_status;
        public TextView tv_task_name;
        public TextView tv_task_type;
        public TextView tv_step_name;
        public TextView tv_execute_name;
        public TextView tv_time_desc;
        public TextView tv_time;
        public TextView tv_people_desc;

    }
}
