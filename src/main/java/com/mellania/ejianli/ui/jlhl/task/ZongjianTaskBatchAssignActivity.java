/*
 * Lets a user assign a batch of unassigned tasks, passed in through the intent, to one lead person
 * and optional assistants, with a finish time and a comment. Tasks are picked in a dropdown popup
 * whose rows toggle each task's isSelect flag, and people are picked in a separate activity whose
 * result replaces both person lists. The isSelect flags, finishTime, zhuzerenList and
 * xiezhurenList are shared state: the listeners write them, and isLegal and assignTask read them.
 * The confirm button runs isLegal first and only then posts the JSON body, and a successful reply
 * finishes this screen with RESULT_OK.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.UnderUserAs;
import com.mellania.ejianli.bean.ZongjianAssignTaskResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.MyGridView;
import com.mellania.ejianli.view.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ZongjianTaskBatchAssignActivity extends BaseActivity {

    /**
     * Tasks read from the "taskList" extra. The popup adapter shows the same objects, so toggling
     * isSelect there is what isLegal and assignTask later read.
     */
    private List<ZongjianAssignTaskResult.UnassignTask> taskList;
    private ScrollView sv;
    private LinearLayout ll_look_task;
    private PopupWindow popupWindow;
    private TaskAdapter taskAdapter;
    private TimePickerView tpv;
    /**
     * Expected finish time as epoch seconds in a string. It starts at the current second, which
     * isLegal always rejects: 12345 ms becomes "12", and 12 * 1000 = 12000 is not after any later
     * clock reading. So a time must be picked in tpv before confirming.
     */
    private String finishTime = System.currentTimeMillis() / 1000 + "";
    private CircleImageView cir_zhuzeren_head;
    private TextView tv_zhuzeren_name, tv_zhuzeren_edit;
    private LinearLayout ll_zhuzeren_select;
    private LinearLayout ll_xiezhuren_select;
    private CircleImageView cir_xiezhuren_head;
    private TextView tv_xiezhuren_name;
    private MyGridView gv_xiezhuren;
    private BitmapUtils bitmapUtils;
    private EditText et_task_des;
    /**
     * Request codes for gotoSelectPersonActivity and onActivityResult. The first selects the lead
     * person and the second selects assistants.
     */
    private final int TO_SELECT_ZHUZHEREN = 1;
    private final int TO_SELECT_XIEZHUREN = 2;
    /**
     * Both lists are replaced together from every person-picker result. Only the first entry of
     * zhuzerenList is shown and sent as the leader.
     */
    private List<UnderUserAs> zhuzerenList;
    private List<UnderUserAs> xiezhurenList;
    private Button bt_confirm_assign;
    private TextView tv_xiezhuren_edit;
    /**
     * Posts work to the main thread's queue, so it runs after the current layout pass.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The calls after this read views from the loaded layout. bindViews must run before
        // bindListeners, which attaches listeners to those views.
        setViewTitleAndLoad(R.layout.activity_zongjian_task_batch_assign);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    private void fetchIntent() {
        taskList = (List<ZongjianAssignTaskResult.UnassignTask>) getIntent().getSerializableExtra("taskList");
    }

    private void initDatas() {
        setBaseTitle("任务分配");
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        // Scrolling is posted rather than done at once, so it happens after the ScrollView has
        // measured its content and the view starts at its top.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sv.fullScroll(ScrollView.FOCUS_UP);
            }
        });

    }

    private void bindListeners() {
        ll_look_task.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // 当视图树发生改变时，调用这个方法
            @Override
            public void onGlobalLayout() {
                // The global layout callback can fire many times. This null check builds the popup
                // only once, after ll_look_task has a measured width that the popup copies.
                if (popupWindow == null) {
                    View view = getLayoutInflater().inflate(R.layout.base_listview, null, false);
                    ListView lv = (ListView) view.findViewById(R.id.lv_base_listview);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes taskList directly, because the adapter below is
                            // built on that same list.
                            ZongjianAssignTaskResult.UnassignTask task = taskList.get(position);
                            task.isSelect = !task.isSelect;
                            taskAdapter.notifyDataSetChanged();
                        }
                    });
                    view.setBackgroundColor(Color.parseColor("#fdfcfc"));
                    taskAdapter = new TaskAdapter(context, taskList);
                    lv.setAdapter(taskAdapter);
                    // The last argument makes the popup focusable. With the outside-touchable flag
                    // and a non-null background, a tap outside the popup dismisses it.
                    popupWindow = new PopupWindow(view, ll_look_task.getMeasuredWidth(),
                            Util.dip2px(context, 200), true);
                    // 为了点击popupwindow以外的窗口能够做出反应
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                }
            }
        });
        ll_look_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the popup having been built by the layout callback above, which runs
                // before the view can be tapped.
                popupWindow.showAsDropDown(ll_look_task);
            }
        });
        tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // TimeTools.createTime converts the picker's text into the value stored here.
                // isLegal parses that value as a long of seconds.
                finishTime = TimeTools.createTime(time);
                UtilLog.e("tag", time + "得到完成时间" + finishTime + TimeTools.parseTime(finishTime, TimeTools.ZI_YMD));
            }
        });
        tv_zhuzeren_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSelectPersonActivity(TO_SELECT_ZHUZHEREN);
            }
        });
        // Tapping the lead-person area opens the picker only while no lead is chosen. After a lead
        // is chosen, the edit text opens it instead.
        ll_zhuzeren_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zhuzerenList == null || zhuzerenList.size() == 0) {
                    gotoSelectPersonActivity(TO_SELECT_ZHUZHEREN);
                }

            }
        });
        tv_xiezhuren_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
            }
        });
        // Unlike the lead area, tapping the assistant area always opens the picker.
        // onActivityResult hides this area once assistants exist.
        ll_xiezhuren_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
            }
        });
        bt_confirm_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLegal()) {
                    assignTask();
                }
            }
        });
    }

    private void bindViews() {
        bt_confirm_assign = (Button) findViewById(R.id.bt_confirm_assign);
        sv = (ScrollView) findViewById(R.id.sv);
        ll_look_task = (LinearLayout) findViewById(R.id.ll_look_task);
        tpv = (TimePickerView) findViewById(R.id.tpv);

        ll_zhuzeren_select = (LinearLayout) findViewById(R.id.ll_zhuzeren_select);
        cir_zhuzeren_head = (CircleImageView) findViewById(R.id.cir_zhuzeren_head);
        tv_zhuzeren_name = (TextView) findViewById(R.id.tv_zhuzeren_name);

        tv_zhuzeren_edit = (TextView) findViewById(R.id.tv_zhuzeren_edit);
        tv_xiezhuren_edit = (TextView) findViewById(R.id.tv_xiezhuren_edit);
        ll_xiezhuren_select = (LinearLayout) findViewById(R.id.ll_xiezhuren_select);
        cir_xiezhuren_head = (CircleImageView) findViewById(R.id.cir_xiezhuren_head);
        tv_xiezhuren_name = (TextView) findViewById(R.id.tv_xiezhuren_name);
        gv_xiezhuren = (MyGridView) findViewById(R.id.gv_xiezhuren);

        et_task_des = (EditText) findViewById(R.id.et_task_des);
    }

    private void gotoSelectPersonActivity(int requestCode) {
        Intent intent = null;
        // The picker activity depends on whether the current unit is the construction side. Both
        // variants get the same extras.
        if (Util.isCurrentUnitIsShigongfang(context)) {
            intent = new Intent(context, ShigongfangSelectZhuzeOrXiezhuPersonActivity.class);
        } else {
            intent = new Intent(context, SelectZhuzeOrXiezhuPersonActivity.class);
        }
        // Both current selections are passed, so the picker can start from them whichever role is
        // being edited.
        intent.putExtra("zhuzerenList", (Serializable) zhuzerenList);
        intent.putExtra("xiezhurenList", (Serializable) xiezhurenList);
        // Only the assistant request sets "isXiezhuren". A request code other than the two
        // constants starts nothing.
        if (requestCode == TO_SELECT_XIEZHUREN) {
            intent.putExtra("isXiezhuren", true);
            startActivityForResult(intent, requestCode);
        } else if (requestCode == TO_SELECT_ZHUZHEREN) {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is applied only for this screen's two request codes and only with RESULT_OK.
        // A cancelled picker leaves the previous selections and views as they were.
        if ((requestCode == TO_SELECT_XIEZHUREN || requestCode == TO_SELECT_ZHUZHEREN) && resultCode == RESULT_OK) {
            zhuzerenList = (List<UnderUserAs>) data.getSerializableExtra("zhuzerenList");
            xiezhurenList = (List<UnderUserAs>) data.getSerializableExtra("xiezhurenList");
            // With a lead, the edit link appears and the first person's picture and name are
            // shown. With none, the placeholder image and "请选择" come back.
            if (zhuzerenList != null && zhuzerenList.size() > 0) {
                tv_zhuzeren_edit.setVisibility(View.VISIBLE);
                bitmapUtils.display(cir_zhuzeren_head, zhuzerenList.get(0).user_pic);
                tv_zhuzeren_name.setText(zhuzerenList.get(0).name);
            } else {
                tv_zhuzeren_edit.setVisibility(View.GONE);
                cir_zhuzeren_head.setImageResource(R.drawable.pepple);
                tv_zhuzeren_name.setText("请选择");
            }
            // Non-empty assistants swap the select area for a grid built on a new PersonAdapter.
            // An empty or null list restores the select area.
            if (xiezhurenList != null && xiezhurenList.size() > 0) {
                ll_xiezhuren_select.setVisibility(View.GONE);
                gv_xiezhuren.setVisibility(View.VISIBLE);
                tv_xiezhuren_edit.setVisibility(View.VISIBLE);
                PersonAdapter adapter = new PersonAdapter(context, xiezhurenList);
                gv_xiezhuren.setAdapter(adapter);
            } else {
                ll_xiezhuren_select.setVisibility(View.VISIBLE);
                gv_xiezhuren.setVisibility(View.GONE);
                tv_xiezhuren_edit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks in order, showing one message and stopping at the first failure: a lead must exist,
     * the finish time must be after now, and at least one task must be selected. It returns true
     * only if all three pass.
     */
    private boolean isLegal() {
        boolean result = false;
        if (zhuzerenList == null || zhuzerenList.size() == 0) {
            ToastUtils.shortgmsg(context, "主责人不能为空");
        } else {
            if (Long.parseLong(finishTime) * 1000 <= System.currentTimeMillis()) {
                Toast.makeText(context, "预计完成时间不能早于当前时间", Toast.LENGTH_LONG).show();
            } else {
                boolean isSelectTask = false;
                // Keeps looping after the first match. The result only depends on whether any task
                // has isSelect set.
                for (ZongjianAssignTaskResult.UnassignTask task : taskList) {
                    if (task.isSelect) {
                        isSelectTask = true;
                    }
                }
                if (!isSelectTask) {
                    Toast.makeText(context, "当前没有选中任何任务", Toast.LENGTH_LONG).show();
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    private void assignTask() {
        final Dialog dialog = Util.createProgressDialog(context, "正在分配...");
        dialog.show();
        // The stored token goes in the Authorization header. If none is saved, the lookup falls
        // back to null.
        String token = SpUtils.getInstance(this).get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        List<Integer> projectTaskList = new ArrayList<>();
        // Only selected tasks are sent. Each project_task_id string is parsed to an int, so the
        // JSON carries numbers, e.g. ["7","12"] with only "12" selected gives [12].
        for (ZongjianAssignTaskResult.UnassignTask task : taskList) {
            if (task.isSelect) {
                projectTaskList.add(Integer.parseInt(task.project_task_id));
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("project_task_ids", projectTaskList);
        // expected_end_time is sent as the seconds string. leader_id is the first lead's user_id
        // turned into a string.
        map.put("expected_end_time", finishTime);
        map.put("leader_id", zhuzerenList.get(0).user_id + "");
        map.put("assign_comment", et_task_des.getText().toString());
        List<Integer> xiezhurenIdList = new ArrayList<>();
        // "assists" is added only when at least one assistant is chosen, so the key is absent
        // rather than an empty array.
        if (xiezhurenList != null && xiezhurenList.size() > 0) {
            for (UnderUserAs user : xiezhurenList) {
                xiezhurenIdList.add(user.user_id);
            }
            map.put("assists", xiezhurenIdList);
        }

        // Builds a readable key/value dump of the request map only for the log line below. The
        // request body uses the Gson JSON instead.
        String content = "";
        for (String key : map.keySet()) {
            content += key + "的值" + map.get(key) + "  ";
        }
        UtilLog.e("tag", content);

        Gson gson = new Gson();
        try {
            // Gson serialises the map to JSON, and it is sent as a UTF-8 string entity in the POST
            // body.
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e) {
        }
        http.send(HttpRequest.HttpMethod.POST, ConstantUtils.assignTasks, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Every callback path dismisses the progress dialog first, so it never stays on
                // screen after a reply or an error.
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.optString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    // errcode is read as a string and compared as an int. Only 200 counts as
                    // success, and any other value shows the server's msg.
                    if (Integer.parseInt(errcode) == 200) {
                        // The result reuses the launching intent, so it still holds the original
                        // "taskList" extra. The first selected task's project_task_id is added to
                        // it.
                        Intent intent = getIntent();
                        if (taskList != null && taskList.size() > 0) {
                            for (int i = 0; i < taskList.size(); i++) {
                                if (taskList.get(i).isSelect) {
                                    intent.putExtra("project_task_id", taskList.get(i).project_task_id);
                                    break;
                                }
                            }
                        }
                        setResult(RESULT_OK, intent);
                        ToastUtils.shortgmsg(context, "分配成功");
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed as JSON with an errcode leaves the outcome
                    // unknown, so the user is told to refresh and check.
                    ToastUtils.shortgmsg(context, "分配结果未知，请刷新后确认");
                }
            }
        });
    }

    /**
     * Rows for the task popup, each showing the task name and a tick when isSelect is set. Each
     * item click toggles the flag and calls notifyDataSetChanged to redraw.
     */
    class TaskAdapter extends BaseListAdapter<ZongjianAssignTaskResult.UnassignTask> {


        public TaskAdapter(Context context, List<ZongjianAssignTaskResult.UnassignTask> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv_and_select, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ZongjianAssignTaskResult.UnassignTask task = list.get(position);
            viewHolder.tv_name.setText(task.name);
            if (task.isSelect) {
                viewHolder.iv_select.setVisibility(View.VISIBLE);
                viewHolder.iv_select.setImageResource(R.drawable.red_duigou);
            } else {
                // INVISIBLE rather than GONE keeps the tick's space, so row layout does not shift
                // when a task is toggled.
                viewHolder.iv_select.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv_select;
            TextView tv_name;
        }

    }

    /**
     * Grid cells for the chosen assistants, showing each person's picture and name. It has its own
     * BitmapUtils with the same placeholder image used while loading and on failure.
     */
    private class PersonAdapter extends BaseListAdapter<UnderUserAs> {
        private BitmapUtils bitmapUtils = null;

        @Override
        public View getItemView(final int position, View view, ViewGroup arg2) {
            UnderUserAs user;
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.item_measure_task_assign, null);
                viewHolder.civ_head = (CircleImageView) view.findViewById(R.id.civ_icon_item_measure_task_assign);
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name_item_measure_task_assign);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            user = list.get(position);
            // The bitmap loader is created in the constructor, so it is ready before the grid asks
            // for any cell.
            bitmapUtils.display(viewHolder.civ_head, user.user_pic);
            viewHolder.tv_name.setText(user.name);
            return view;
        }

        class ViewHolder {
            private CircleImageView civ_head;
            private TextView tv_name;
        }

        public PersonAdapter(Context context, List<UnderUserAs> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }
    }

}
