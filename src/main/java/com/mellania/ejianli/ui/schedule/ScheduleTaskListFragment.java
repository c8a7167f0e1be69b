/*
 * Loads the schedule plan files for one type and private/shared setting, shows them in a
 * pull-to-refresh swipe list, and offers per-plan actions. initView reads the token and project
 * group from preferences and the type and is_private from the fragment arguments, then getData
 * sends a GET and replaces fileLists with a fresh SlvAdapter. The list is reloaded on resume,
 * pull-down, reload, a matching local broadcast, a return from the detail screen, and after a
 * delete or share succeeds. A long press opens a popup to assign, delete or discuss a plan, and
 * the row menu's copy and share buttons lead through rename, share or key-process check popups to
 * shareSmFile's POST.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmFileLists;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MySwipeListView;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计划_任务列表
 */
public class ScheduleTaskListFragment extends BaseFragment {

    /**
     * Plan type from the fragment arguments; sent as a query parameter by getData and matched
     * against the "type" extra of incoming broadcasts.
     */
    private String type;
    private String project_group_id;
    private String token;
    private View view;
    /**
     * Replaced as a whole by getData when the server returns a non-empty list; read by the adapter
     * and by every click listener.
     */
    private List<GetSmFileLists.SmFile> fileLists = new ArrayList<>();
    private MySwipeListView slv_schedule_task;
    /**
     * "0" or "1" from the arguments; decides delete rights, whether the share button shows, what
     * the copy button does, the share popup's text and the type sent by shareSmFile.
     */
    private String is_private;
    /**
     * The one popup kept in a field, so its own cancel and submit handlers can check that it is
     * still showing before dismissing it.
     */
    private PopupWindow pw;
    private LinearLayout ll_fragment_schedule;
    //是否是第一次进来
    private boolean isFirst = true;

    /**
     * Values sent as the "type" body parameter by shareSmFile; they also choose the toast label
     * and the extra parameters added there.
     */
    private final int TYPE_PRIVATE = 0;
    private final int TYPE_SHARE = 1;
    private final int TYPE_COPY = 2;

    /**
     * Values sent as "is_copy", taken from the copy toggle in the share popup or fixed to yes for
     * a rename copy.
     */
    private final int IS_COPY_NO = 0;
    private final int IS_COPY_YES = 1;
    /**
     * Request code for the detail screen; onActivityResult reloads the list only for this code
     * with RESULT_OK.
     */
    private final int LOOK_DETAIL = 3;


    @Override
    public View initView() {

        view = createViewLoad(R.layout.fragment_schedule_task_list, 0, R.id.slv_schedule_task);

        // The order matters: fetchIntent must fill token, type and is_private before the receiver
        // compares types or any request is built, and bindViews must find the list before
        // initDatas and bindListener use it.
        fetchIntent();

        registerBoardcast();
        bindViews();
        initDatas();
        bindListener();
        return view;
    }


    //提供给外部调用的普通方法,刷新用
    public void refresh() {

        getData();

    }

    private BroadcastReceiver mItemViewListClickReceiver;
    private LocalBroadcastManager broadcastManager;

    private void registerBoardcast() {
        broadcastManager = LocalBroadcastManager.getInstance(context);
        // If initView runs again for a recreated view, the old receiver is removed first so one
        // broadcast never triggers two reloads.
        if (mItemViewListClickReceiver != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("addSchedulePlan");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a broadcast with newplan true and the same type reloads; for example a
                // fragment of type "1" ignores a broadcast whose type is "2".
                boolean newserachplan = intent.getBooleanExtra("newplan", false);
                if (newserachplan) {
                    String newTaskType = intent.getStringExtra("type");
                    if (newTaskType.equals(type)) {
                        getData();
                    }
                }
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
    }

    private void bindListener() {
        slv_schedule_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ScheduleTaskDetailActivity.class);
                // Click positions here are one higher than fileLists indices, so position - 1 maps
                // back to the item; the adapter's getView indexes fileLists with its position
                // directly.
                intent.putExtra("file_id", fileLists.get(position - 1).file_id);
                intent.putExtra("pager_type", 1);
                intent.putExtra("file_name", fileLists.get(position - 1).file_name);
                intent.putExtra("is_standard", fileLists.get(position - 1).is_standard);
                intent.putExtra("is_private", is_private);
                startActivity(intent);
            }
        });
        slv_schedule_task.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so the item click that opens the detail
                // screen does not also fire.
                showAssignTask(fileLists.get(position - 1));

                return true;
            }
        });

        slv_schedule_task.setXListViewListener(new MySwipeListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData();

            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    /**
     * 长按后弹出任务界面
     */
    private void showAssignTask(final GetSmFileLists.SmFile smFile) {
        // Current user id and level from preferences, compared below to decide whether the delete
        // entry is offered.
        final String user_id = SpUtils.getInstance(context).get("user_id", null);
        final String level = SpUtils.getInstance(context).get("level", null);
        final PopupWindow pw_assign_task = new PopupWindow(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth(); // 屏幕宽度

        pw_assign_task.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is 80% of the screen width, e.g. 864 px on a 1080 px wide screen, with height
        // wrapping its content.
        pw_assign_task.setWidth((int) (screenWidth * 0.8));

        View view = View.inflate(context, R.layout.pw_assign_task, null);
        final TextView tv_task_assign = (TextView) view.findViewById(R.id.tv_task_assign);
        final TextView tv_delete_plan = (TextView) view.findViewById(R.id.tv_delete_plan);
        final TextView tv_pw_dissmiss = (TextView) view.findViewById(R.id.tv_pw_dissmiss);
        final TextView tv_bbs = (TextView) view.findViewById(R.id.tv_bbs);
        // Dims the activity behind the popup; the dismiss listener sets the alpha back to 1
        // however the popup closes.
        Util.setScreenAlpha(activity,0.7f);
        pw_assign_task.setContentView(view);
        // A background together with focusable and outside-touchable lets a touch outside the
        // popup or the back key close it.
        pw_assign_task.setBackgroundDrawable(new BitmapDrawable());
        pw_assign_task.setFocusable(true);
        pw_assign_task.setOutsideTouchable(true);
        pw_assign_task.showAtLocation(ll_fragment_schedule, Gravity.CENTER, 0, 0);

        // Delete shows in a private list ("0") only for the plan's own creator, and in a shared
        // list ("1") only for a user whose level is "1"; e.g. a shared list with level "2" hides
        // it.
        if (is_private.equals("0") && smFile.user_id.equals(user_id)) {
            tv_delete_plan.setVisibility(View.VISIBLE);
        } else if (is_private.equals("1") && level.equals("1")) {
            tv_delete_plan.setVisibility(View.VISIBLE);
        } else {
            tv_delete_plan.setVisibility(View.GONE);
        }
        tv_pw_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_assign_task.dismiss();
            }
        });

        // Opens the assign screen with type "1"; the discussion entry below passes type "2" to its
        // screen.
        tv_task_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_assign_task.dismiss();
                Intent intent = new Intent(context, AssignSchedulePlanTaskActivity.class);
                intent.putExtra("file_name", smFile.file_name);
                intent.putExtra("file_id", smFile.file_id);
                //任务
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

        tv_delete_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_assign_task.dismiss();
                // The same rule is checked again at click time, so only a permitted user reaches
                // deletePlan; anyone else gets a no-permission toast.
                if (is_private.equals("0") && smFile.user_id.equals(user_id)) {
                    if (smFile.user_id.equals(user_id)) {
                        deletePlan(smFile.file_id);
                    }
                } else if (is_private.equals("1") && level.equals("1")) {
                    deletePlan(smFile.file_id);
                } else {
                    ToastUtils.shortgmsg(context, "没有权限");
                }
            }
        });

        tv_bbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_assign_task.dismiss();
                Intent intent = new Intent(context, BbsMainActivity.class);
                intent.putExtra("file_id", smFile.file_id);
                intent.putExtra("file_name", smFile.file_name);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });

        pw_assign_task.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                Util.setScreenAlpha(activity,1);
            }
        });
    }


    /**
     * 删除任务计划
     *
     * @param file_id
     */
    private void deletePlan(String file_id) {
        // The file id is appended as a path segment and sent as a DELETE with the Authorization
        // header.
        final String url = ConstantUtils.deleteSmFile + "/" + file_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        final Dialog dialog = Util.createProgressDialog(context, "正在删除...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as the string "200"; success shows a toast and reloads,
                    // any other code shows the server's msg, and a JSON parse error is only
                    // printed since the dialog is already closed.
                    if (errcode.equals("200")) {

                        ToastUtils.imgmsg(context, "删除成功", true);
                        //重新刷新
                        getData();
                    } else {
                        ToastUtils.imgmsg(context, msg, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.imgmsg(context, "删除失败", false);
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isFirst && isVisibleToUser) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, so changes made in other screens show without
        // an explicit signal.
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the detail screen, started with LOOK_DETAIL, triggers a
        // reload.
        if (resultCode == Activity.RESULT_OK) {
            //查看详情回来 刷新
            if (requestCode == LOOK_DETAIL) {
                getData();
            }

        }

    }

    private void fetchIntent() {
        // Token and project group come from shared preferences; type and is_private must be in the
        // arguments bundle, since getArguments is used without a null check.
        token = SpUtils.getInstance(context).get("token", null);
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        Bundle bundle = getArguments();
        type = bundle.getString("type");
        is_private = bundle.getString("is_private");
        UtilLog.e("tag", "is_private:" + is_private + "type:" + type);

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private void getData() {
        final String url = ConstantUtils.getSmFileLists;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configDefaultHttpCacheExpiry(5 * 1);
        httpUtils.configCurrentHttpCacheExpiry(5 * 1);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("is_private", is_private);
        // A project filter is added only when a plan_project_id is stored and non-empty; otherwise
        // the list covers the whole project group.
        String project_id = SpUtils.getInstance(context).getString("plan_project_id", "");
        if (!TextUtils.isEmpty(project_id)) {
            params.addQueryStringParameter("project_id", project_id);
        }
        Log.i("aa", type + "--" + is_private);
        final Dialog dialog = Util.createProgressDialog(context, "正在刷新...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The content state is set to loaded first; the branches below switch it to the
                // no-data or no-network state when the reply is empty or its errcode is not "200".
                loadSuccess();
                if (dialog != null && dialog.isShowing()) {

                    dialog.dismiss();
                }

                UtilLog.e("tag", responseInfo.result.toString());

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    final String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // The msg field itself carries the list as JSON, which JsonUtils.ToGson
                        // turns into a GetSmFileLists.
                        GetSmFileLists getSmFileLists = JsonUtils.ToGson(msg, GetSmFileLists.class);
                        if (getSmFileLists.fileLists != null && getSmFileLists.fileLists.size() > 0) {
                            // A new adapter is set on each load rather than notifying the old one,
                            // so the rows always read the newly assigned list.
                            fileLists = getSmFileLists.fileLists;
                            SlvAdapter slvAdapter = new SlvAdapter();
                            slv_schedule_task.setAdapter(slvAdapter);
                            slv_schedule_task.stopRefresh();
                        } else {
                            // An empty or missing list shows the no-data state; fileLists is not
                            // reassigned in this branch.
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                if (dialog != null && dialog.isShowing()) {

                    dialog.dismiss();
                }

            }
        });
    }

    private void initDatas() {
        // Only pull-down refresh is enabled; the list never asks for more pages.
        slv_schedule_task.setPullRefreshEnable(true);
        slv_schedule_task.setPullLoadEnable(false);
    }

    private void bindViews() {
        slv_schedule_task = (MySwipeListView) view.findViewById(R.id.slv_schedule_task);
        ll_fragment_schedule = (LinearLayout) view.findViewById(R.id.ll_fragment_schedule);
    }


    /**
     * Adapter over fileLists; each row is a swipe item with the plan summary on the left and copy,
     * share, compare and detail actions in a right-hand menu.
     */
    class SlvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fileLists.size();
        }

        @Override
        public Object getItem(int position) {
            return fileLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row builds a SwipeItemLayout from the two inflated layouts and caches its
            // views in a ViewHolder tag; a recycled row reuses that holder.
            if (convertView == null) {

                holder = new ViewHolder();
                View left = View.inflate(context, R.layout.item_schedule_task_list, null);
                View menuRight = View.inflate(context, R.layout.item_schedule_task_list_menu, null);
                convertView = new SwipeItemLayout(left, menuRight, null, null);
                holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                holder.tv_come_from = (TextView) convertView.findViewById(R.id.tv_come_from);
                holder.iv_task_list = (ImageView) convertView.findViewById(R.id.iv_task_list);
                holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
                holder.rl_copy = (RelativeLayout) convertView.findViewById(R.id.rl_copy);
                holder.rl_share = (RelativeLayout) convertView.findViewById(R.id.rl_share);
                holder.tv_benchmark = (TextView) convertView.findViewById(R.id.tv_benchmark);
                holder.tv_compare = (TextView) convertView.findViewById(R.id.tv_compare);
                holder.tv_look_detail = (TextView) convertView.findViewById(R.id.tv_look_detail);
                holder.iv_has_task = (ImageView) convertView.findViewById(R.id.iv_has_task);
                holder.tv_create_user = (TextView) convertView.findViewById(R.id.tv_create_user);
                holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
                holder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
                holder.tv_task_num = (TextView) convertView.findViewById(R.id.tv_task_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //创建人
            holder.tv_create_user.setText(fileLists.get(position).user_name);


            // A missing or "0" start date shows as empty text; any other value is formatted by
            // TimeTools.parseTime with BAR_YMD. The end date below follows the same rule.
            if ((fileLists.get(position).start_date != null) && (fileLists.get(position).start_date.equals("0") == false)) {
                holder.tv_start_time.setText(TimeTools.parseTime(fileLists.get(position).start_date, TimeTools.BAR_YMD));
            } else {
                holder.tv_start_time.setText("");
            }
            if ((fileLists.get(position).end_date != null) && (fileLists.get(position).end_date.equals("0") == false)) {
                holder.tv_end_time.setText(TimeTools.parseTime(fileLists.get(position).end_date, TimeTools.BAR_YMD));
            } else {
                holder.tv_end_time.setText("");

            }

            // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not
            // the plan has unfinished tasks.
            if (fileLists.get(position).no_completed.equals("0")) {
                holder.iv_has_task.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_has_task.setVisibility(View.VISIBLE);

            }
            // The share button appears only in the private list ("0").
            if ("0".equals(is_private)) {
                holder.rl_share.setVisibility(View.VISIBLE);
            } else {

                holder.rl_share.setVisibility(View.GONE);
            }
            holder.tv_task_name.setText(fileLists.get(position).file_name);
            if (!StringUtil.isNullOrEmpty(fileLists.get(position).insert_time)) {
                holder.tv_create_time.setText(TimeTools.parseTime(fileLists.get(position).insert_time, TimeTools.BAR_YMD));
            }

            holder.tv_come_from.setText(fileLists.get(position).unit_name);

            if (fileLists.get(position).is_standard.equals("1")) {
                holder.tv_benchmark.setVisibility(View.VISIBLE);
            } else {
                holder.tv_benchmark.setVisibility(View.GONE);
            }

            // The task count badge shows only for a number above zero, e.g. "3" shows "3" while
            // "0" or an empty value hides it; a non-numeric value would make parseInt throw.
            if (!StringUtil.isNullOrEmpty(fileLists.get(position).task_count) && Integer.parseInt(fileLists.get(position).task_count) > 0) {
                holder.tv_task_num.setVisibility(View.VISIBLE);
                holder.tv_task_num.setText(fileLists.get(position).task_count);
            } else {
                holder.tv_task_num.setVisibility(View.GONE);
            }

            // Listeners are set again on every getView call so a recycled row acts on the position
            // it now shows, not the one it was built for.
            holder.rl_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In a private list, a plan of type "9" cannot be copied and only shows a
                    // toast; other plans go to the rename popup as a TYPE_COPY with is_copy yes.
                    // In a shared list this button opens the share popup instead.
                    if (is_private.equals("0")) {
                        if ("9".equals(fileLists.get(position).type)) {

                            ToastUtils.shortgmsg(context, "内控关键工序唯一无法拷贝");
                        } else {
                            showReName(fileLists.get(position).file_name, fileLists.get(position).file_id, TYPE_COPY, IS_COPY_YES);

                        }

                    } else {
                        showSharePW(fileLists.get(position).file_id);
                    }
                }
            });
            holder.rl_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("onclick", "被点击了" + fileLists.get(position).file_id);
                    // Sharing a type "9" plan is allowed only when Util.isCurrentUnitIsJiafang is
                    // true, and then first asks the server whether such a plan already exists.
                    if ("9".equals(fileLists.get(position).type)) {
                        //说明是关键工序,如果共享需要甲方去判断
                        if (Util.isCurrentUnitIsJiafang(context)) {
                            isSmExistImportentFile(fileLists.get(position).file_id);
                        } else {
                            ToastUtils.shortgmsg(context, "无权限");
                        }
                    } else {
                        showSharePW(fileLists.get(position).file_id);
                    }
                }
            });
            holder.tv_compare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ComparativeAnalysisActivity.class);
                    intent.putExtra("file_id", fileLists.get(position).file_id);
                    startActivity(intent);
                }
            });

            holder.tv_look_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SchedulePlanTaskDetailActivity.class);
                    intent.putExtra("file_id", fileLists.get(position).file_id);
                    intent.putExtra("file_name", fileLists.get(position).file_name);

                    // Started for a result so that onActivityResult can reload the list when the
                    // detail screen returns RESULT_OK.
                    startActivityForResult(intent, LOOK_DETAIL);

                }
            });
            holder.iv_task_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ScheduleMyTaskMainActivity.class);
                    intent.putExtra("area", 2);
                    intent.putExtra("file_id", fileLists.get(position).file_id);
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    /**
     * Caches the row views found once in getView so recycled rows skip the findViewById calls.
     */
    static class ViewHolder {
        public TextView tv_task_name, tv_come_from, tv_create_time, tv_benchmark, tv_compare, tv_create_user, tv_start_time, tv_end_time, tv_look_detail, tv_task_num;
        public ImageView iv_task_list, iv_has_task;
        public RelativeLayout rl_copy, rl_share;
    }


    /**
     * 拷贝改名
     *
     * @param file_name 原名字
     */
    @SuppressWarnings("deprecation")
    private void showReName(final String file_name, final String file_id, final int type, final int is_copy) {
        // Shows a popup asking for a new name; submit accepts only a non-empty name different from
        // file_name and passes it to shareSmFile with the caller's type and is_copy.
        final PopupWindow pw_rename = new PopupWindow(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth(); // 屏幕宽度

        pw_rename.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_rename.setWidth((int) (screenWidth * 0.8));

        View view = View.inflate(context, R.layout.pw_custom_task, null);
        final EditText edt_add_custom_task = (EditText) view.findViewById(R.id.edt_add_custom_task);
        final TextView tv_cancle_add_custom = (TextView) view.findViewById(R.id.tv_cancle_add_custom);
        final TextView tv_submit_add_custom = (TextView) view.findViewById(R.id.tv_submit_add_custom);
        final TextView tv_title_pw = (TextView) view.findViewById(R.id.tv_title_pw);
        tv_title_pw.setText("重新输入名称");
        Util.setScreenAlpha(activity,0.7f);
        pw_rename.setContentView(view);
        pw_rename.setBackgroundDrawable(new BitmapDrawable());
        pw_rename.setFocusable(true);
        pw_rename.setOutsideTouchable(true);
        pw_rename.showAtLocation(ll_fragment_schedule, Gravity.CENTER, 0, 0);

        pw_rename.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                Util.setScreenAlpha(activity,1);
            }
        });

        tv_cancle_add_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_rename.dismiss();
                Util.setScreenAlpha(activity,1);
            }
        });

        tv_submit_add_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the name is checked, so a rejected name leaves only the
                // toast and the user must open the popup again.
                pw_rename.dismiss();

                if (StringUtil.isNullOrEmpty(edt_add_custom_task.getText().toString()) || file_name.equals(edt_add_custom_task.getText().toString())) {
                    ToastUtils.shortgmsg(context, "任务名称必须不同");
                } else {
                    shareSmFile(file_id, type, is_copy, edt_add_custom_task.getText().toString());
                }
            }
        });
    }


    @SuppressWarnings("deprecation")
    private void showSharePW(final String file_id) {
        Log.i("show1", "被点击了" + file_id);
        pw = new PopupWindow(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth(); // 屏幕宽度

        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setWidth((int) (screenWidth * 0.8));

        View view = View.inflate(context, R.layout.pw_share_schedlue, null);
        LinearLayout ll_is_copy = (LinearLayout) view.findViewById(R.id.ll_is_copy);
        final ImageView iv_is_copy = (ImageView) view.findViewById(R.id.iv_is_copy);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        final TextView tv_copy_or_share = (TextView) view.findViewById(R.id.tv_copy_or_share);

        if (is_private.equals("0")) {
            ll_is_copy.setVisibility(View.VISIBLE);
            tv_copy_or_share.setText("是否共享?");

        } else {
            ll_is_copy.setVisibility(View.GONE);
            tv_copy_or_share.setText("是否拷贝到内控?");
        }
        Util.setScreenAlpha(activity,0.7f);
        pw.setContentView(view);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.showAtLocation(ll_fragment_schedule, Gravity.CENTER, 0, 0);

        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(activity,1);
            }
        });

        Log.i("show2", "被点击了");
        ll_is_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's selected state is its only storage; submit reads it to choose
                // is_copy.
                if (iv_is_copy.isSelected()) {
                    iv_is_copy.setSelected(false);
                } else {
                    iv_is_copy.setSelected(true);
                }
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw != null && pw.isShowing()) {
                    pw.dismiss();
                }
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw != null && pw.isShowing()) {
                    pw.dismiss();
                }

                // The type follows the list, TYPE_PRIVATE for "0" and TYPE_SHARE otherwise, and
                // is_copy follows the toggle; no file name is sent from this popup.
                if (iv_is_copy.isSelected()) {
                    shareSmFile(file_id, is_private.equals("0") ? TYPE_PRIVATE : TYPE_SHARE, IS_COPY_YES, null);
                } else {
                    shareSmFile(file_id, is_private.equals("0") ? TYPE_PRIVATE : TYPE_SHARE, IS_COPY_NO, null);
                }

            }
        });
    }


    /**
     * Posts a share or copy of one plan; TYPE_PRIVATE adds is_copy, TYPE_COPY adds the new file
     * name, and TYPE_SHARE sends only type and file_id. The toast label is fixed before the
     * request so the callbacks can report success or failure with it.
     */
    private void shareSmFile(final String file_id, final int type, final int is_copy, String file_name) {
        String url = ConstantUtils.shareSmFile;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("file_id", file_id);
        final String finalToastMsg;


        if (type == TYPE_PRIVATE) {
            finalToastMsg = "分享";
            params.addBodyParameter("is_copy", is_copy + "");

        } else if (type == TYPE_COPY) {
            finalToastMsg = "内控拷贝";
            // A copy without a name stops here with a toast, before the progress dialog is shown
            // or any request is sent.
            if (StringUtil.isNullOrEmpty(file_name)) {
                ToastUtils.shortgmsg(context, "必须重命名!");
                return;
            }
            params.addBodyParameter("file_name", file_name);

        } else {
            finalToastMsg = "转内控";
        }
        final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        ToastUtils.imgmsg(context, finalToastMsg + "成功", true);
                        //刷新当前界面
                        ((ScheduleMainActivity) ((InternalControlFragment) getParentFragment()).getActivity()).refresh(type);
                        getData();

                    } else {

                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();

                ToastUtils.imgmsg(context, finalToastMsg + "失败", false);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the local receiver so broadcasts no longer reach a destroyed fragment.
        if (mItemViewListClickReceiver != null) {

            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
    }


    /**
     * 是否存在关键工序
     *
     * @param file_id
     */
    private void isSmExistImportentFile(final String file_id) {
        // Asks the server, for this project group and type "2", whether a key-process plan already
        // exists before the share popup for a type "9" plan is shown.
        String url = ConstantUtils.isSmExistImportentFile;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configDefaultHttpCacheExpiry(5 * 1);
        httpUtils.configCurrentHttpCacheExpiry(5 * 1);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("type", "2");
        final Dialog dialog = Util.createProgressDialog(context, "正在请求是否已有关键工序...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // As in getData, the content state is set to loaded before the reply is parsed.
                loadSuccess();
                if (dialog != null && dialog.isShowing()) {

                    dialog.dismiss();
                }

                UtilLog.e("tag", responseInfo.result.toString());

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    final String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // The reply is parsed into the class declared in AddSchedulePlanActivity;
                        // is_exist "0" opens the share popup directly, "1" first asks whether to
                        // replace the existing plan, and any other value does nothing.
                        AddSchedulePlanActivity.isSmExistImportentFile is = JsonUtils.ToGson(msg, AddSchedulePlanActivity.isSmExistImportentFile.class);
                        if ("0".equals(is.is_exist)) {
                            //不存在关键工序
                            showSharePW(file_id);
                        } else if ("1".equals(is.is_exist)) {
                            //已存在关键工序
                            Util.showDialog(context, "【共享】关键工序计划已存在，是否替换？", "是", "否", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the confirm button continues to the share popup; the
                                    // other button leaves everything unchanged.
                                    showSharePW(file_id);

                                }
                            }, new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog != null && dialog.isShowing()) {

                    dialog.dismiss();
                }

                ToastUtils.shortgmsg(context, "请求失败");
            }
        });
    }

    public class isSmExistImportentFile implements Serializable {
        //1 存在关键工序   0 不存在
        public String is_exist;
    }
}
