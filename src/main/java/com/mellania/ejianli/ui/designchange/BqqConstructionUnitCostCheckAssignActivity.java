/*
 * Lets a user assign a cost-check task, named by the bqq_task_id intent extra, to members of the
 * current project group. On create it loads the group's users with a GET request into a checkable
 * list, and a bottom time-picker dialog sets the expected finish time shown in tv_time. Tapping a
 * row flips that user's isChecked flag, which the adapter draws as a checked or unchecked icon.
 * The assign button runs checkLegal and, if it passes, posts the description, checked user ids and
 * finish time as JSON, then closes with RESULT_OK when errcode is 200.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.UsersOfProjectGroupInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 施工单位执行人分配
 */
public class BqqConstructionUnitCostCheckAssignActivity extends BaseActivity {

    private Button bt_assign;
    private EditText et_task_des_assign;
    private MyListView lv_assigner;
    private MyAdapter adapter;
    /**
     * Users from the last response with errcode 200; null before that, and replaced on each such
     * response, so a reload drops earlier selections.
     */
    private List<UsersOfProjectGroupInfo.UsersEntity> list;
    /**
     * Task id from the launching intent, sent unchanged in the assign request.
     */
    private String bqq_task_id;
    private TextView tv_time;
    private AlertDialog selectTimeDialog;
    /**
     * Expected finish time as whole seconds since the epoch, in decimal text. It starts at the
     * moment the activity is created, so it fails the after-now test in checkLegal until a later
     * time is saved from the picker.
     */
    private String finishTime = System.currentTimeMillis() / 1000 + "";
    /**
     * Time last reported by the picker. It is copied into finishTime only on save, so cancelling
     * keeps the earlier finishTime.
     */
    private String selectTime;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.bqq_construction_unit_cost_check_assign);
        // Views are bound before listeners and initDatas use them, and initDatas builds
        // selectTimeDialog before the tv_time click listener can show it.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }

    private void fetchIntent() {
        bqq_task_id = getIntent().getStringExtra("bqq_task_id");
    }

    private void initDatas() {
        setBaseTitle("分配任务");
        // Shows the starting finishTime so the field is never blank.
        tv_time.setText(TimeTools.parseTimeYMDHM(finishTime));
        initSelectTimeDialog();
    }

    private void initSelectTimeDialog() {
        selectTimeDialog = new AlertDialog.Builder(context).create();
        selectTimeDialog.setCanceledOnTouchOutside(false);
        // Showing and dismissing once makes the AlertDialog build its window content first, so the
        // custom layout set next is not replaced when the dialog is later shown.
        selectTimeDialog.show();
        selectTimeDialog.dismiss();
        Window window = selectTimeDialog.getWindow();
        window.setContentView(R.layout.base_dialog_select_time_ymd);

        window.setGravity(Gravity.BOTTOM);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

        // Stretches the dialog to the full display width so the picker spans the bottom edge.
        android.view.WindowManager.LayoutParams p = selectTimeDialog
                .getWindow().getAttributes();
        p.width = d.getWidth();
        window.setAttributes(p);

        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
        Button btn_save = (Button) window.findViewById(R.id.btn_save);
        TimePickerView tpv = (TimePickerView) window.findViewById(R.id.tpv);
        // Seeds selectTime from the picker, so saving without scrolling still stores the picker's
        // current value.
        selectTime = tpv.getParseTime();
        tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                selectTime = TimeTools.createTime(time);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectTimeDialog.dismiss();
                // finishTime must stay parseable as a long, because checkLegal reads it with
                // Long.parseLong.
                finishTime = selectTime;
                tv_time.setText(TimeTools.parseTimeYMDHM(finishTime));
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectTimeDialog.dismiss();
            }
        });
    }


    private void bindListeners() {

        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The same label both opens and closes the picker dialog.
                if (selectTimeDialog.isShowing()) {
                    selectTimeDialog.dismiss();
                } else {
                    selectTimeDialog.show();
                }
            }
        });


        lv_assigner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int posintion, final long id) {
                // Flips the flag on the shared list entry; notifyDataSetChanged redraws the row
                // icon, and checkLegal and confirmAssign read the same flag later.
                UsersOfProjectGroupInfo.UsersEntity user = list.get(posintion);
                user.isChecked = !user.isChecked;
                adapter.notifyDataSetChanged();
            }
        });

//设置点击监听
        bt_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                confirmAssign();
            }
        });
    }

    private void bindViews() {
        bt_assign = (Button) findViewById(R.id.bt_assign);
        et_task_des_assign = (EditText) findViewById(R.id.et_task_des_assign);
        lv_assigner = (MyListView) findViewById(R.id.lv_assigner);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    private void getDatas() {
        loadStart();

        // The stored token goes into the Authorization header of this request and of the assign
        // request.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getUsersOfProjectGroup;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        params.addQueryStringParameter("project_group_id",
                SpUtils.getInstance(context).getString("project_group_id", ""));
        // Two user type ids are sent as one comma-separated query value.
        params.addQueryStringParameter("user_type_id", 810 + "," + 809);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(final HttpException exception, final String msg) {
                // loadNonet shows the retry state; onReloadClick then calls getDatas again.
                loadNonet();
            }

            @Override
            public void onSuccess(final ResponseInfo<String> response) {
                Log.i("getUsersOfProjectGroupS", response.result.toString());
                try {
                    JSONObject json = new JSONObject(response.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        loadSuccess();
                        // The user list is parsed from the msg string field, not from the whole
                        // body.
                        UsersOfProjectGroupInfo usersOfProjectGroupInfo = JsonUtils.ToGson(msg,
                                UsersOfProjectGroupInfo.class);
                        list = usersOfProjectGroupInfo.getUsers();
                        // The adapter is only created for a non-empty list; an empty result hides
                        // the list, and checkLegal then finds no selected executor.
                        if (list != null && list.size() > 0) {
                            adapter = new MyAdapter(context, list);
                            lv_assigner.setAdapter(adapter);
                        } else {
                            lv_assigner.setVisibility(View.GONE);
                        }
                    } else {
                        loadNonet();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON, or lacks errcode or msg, is handled like a
                    // network failure.
                    loadNonet();
                }

            }

        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Repeats the whole user load after the base class handles the retry click.
        getDatas();
    }

    /**
     * 确认分配
     */
    private void confirmAssign() {
        // checkLegal passes only when list is non-null and has a checked user, so the loop below
        // always has entries and yields at least one executor id.
        if (checkLegal()) {
            final Dialog dialog = Util.createProgressDialog(context, "正在分配...");
            dialog.show();

            String token = SpUtils.getInstance(this).get("token", null);
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);

            Gson gson = new Gson();
            // Request body shape: bqq_task_id, desc, executors as an array of the checked user_id
            // strings in list order, and except_time as the seconds string from finishTime.
            Map<String, Object> map = new HashMap<>();
            map.put("bqq_task_id", bqq_task_id);
            map.put("desc", et_task_des_assign.getText().toString());
            List<String> executorList = new ArrayList<String>();
            for (UsersOfProjectGroupInfo.UsersEntity user : list) {
                if (user.isChecked) {
                    executorList.add(user.user_id);
                }
            }
            map.put("executors", executorList);
            map.put("except_time", finishTime);
            try {
                // If building the entity throws, the stack trace is printed and the request is
                // still sent, without this body.
                params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            http.send(HttpRequest.HttpMethod.POST, ConstantUtils.postAssignBqqTask, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(final ResponseInfo<String> response) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.result);
                        String str = jsonObject.getString("errcode");
                        String msg = jsonObject.getString("msg");
                        // The progress dialog is dismissed before branching, so it closes on both
                        // success and error codes.
                        dialog.dismiss();
                        UtilLog.e("tag", response.result);
                        // On 200 the caller gets RESULT_OK and the screen closes; any other code
                        // shows the server's msg and keeps the form open for another try.
                        if (Integer.parseInt(str) == 200) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(context, msg, 2000).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(context, "分配失败，请重试", 2000).show();
                    }
                }

                @Override
                public void onFailure(final HttpException exception, final String msg) {
                    // Transport failures keep the form and the user's selections intact.
                    dialog.dismiss();
                    Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
                }
            });
        }
    }

    /**
     * Checks in order: non-empty description, at least one checked user, then finish time after
     * now. A toast is shown for the first check that fails and false is returned; only if all pass
     * is true returned.
     */
    private boolean checkLegal() {
        boolean isLegal;
        isLegal = false;

        String des = et_task_des_assign.getText().toString();
        if (!StringUtil.isNullOrEmpty(des)) {
            boolean isSelected = false;
            // 用户列表未加载成功时视为未选择执行人
            if (list != null) {
                for (UsersOfProjectGroupInfo.UsersEntity user : list) {
                    if (user.isChecked) {
                        isSelected = true;
                        break;
                    }
                }
            }

            if (!isSelected) {
                ToastUtils.shortgmsg(context, "当前没有选中的执行人");

            } else {

                // finishTime is in seconds and the clock is in milliseconds: "1000" becomes
                // 1,000,000 ms before the comparison, and a time equal to now counts as too early.
                if ((Long.parseLong(finishTime) * 1000) > System.currentTimeMillis()) {
                    isLegal = true;
                } else {
                    Toast.makeText(context, "预计完成时间不能早于当前时间", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            ToastUtils.shortgmsg(context, "任务描述不能为空");
        }
        return isLegal;
    }


    /**
     * Draws each user as name, title and a check icon chosen from isChecked. A recycled
     * convertView is reused through its ViewHolder tag, so a row is inflated only when no view is
     * passed in.
     */
    class MyAdapter extends BaseListAdapter<UsersOfProjectGroupInfo.UsersEntity> {

        public MyAdapter(final Context context, final List<UsersOfProjectGroupInfo.UsersEntity> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, final View convertView, final ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.item_bqq_exucte_assign, null);

                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tv_level = (TextView) view.findViewById(R.id.tv_level);
                viewHolder.iv_select = (ImageView) view.findViewById(R.id.iv_select);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // The icon is set on every bind, in both branches, so a recycled row never keeps the
            // previous user's check state.
            UsersOfProjectGroupInfo.UsersEntity user = list.get(position);
            viewHolder.tv_name.setText(user.name);
            viewHolder.tv_level.setText(user.title);
            if (user.isChecked) {
                viewHolder.iv_select.setBackgroundResource(R.drawable.checked);
            } else {
                viewHolder.iv_select.setBackgroundResource(R.drawable.uncheck);
            }
            return view;
        }

        /**
         * Caches the row's child views on the row's tag so rebinding a recycled row skips
         * findViewById.
         */
        class ViewHolder {
            public TextView tv_name;
            public TextView tv_level;
            public ImageView iv_select;

        }
    }

}
