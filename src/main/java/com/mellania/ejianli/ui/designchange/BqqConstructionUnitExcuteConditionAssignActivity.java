/*
 * Lets the user assign a design-change task to members of the project group, with a task
 * description and an expected completion time. onCreate seeds the completion time with the current
 * time in seconds, reads the task id, binds views and listeners, builds a bottom time-picker
 * dialog and then loads the group members over HTTP. The loaded list is shared by the list
 * adapter, the item click handler, checkLegal and confirmAssign, and the checked flag on each
 * entry holds the selection. Pressing the assign button validates the form, then POSTs the task
 * id, description, selected user ids and completion time as JSON, and finishes with RESULT_OK when
 * the server reports 200.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ScrollView;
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
 * 设计变更分配执行人
 */

public class BqqConstructionUnitExcuteConditionAssignActivity extends BaseActivity {

    private TextView tv_time;
    private Button bt_assign;
    private AlertDialog selectTimeDialog;
    /**
     * Holds the picker's pending value; it is copied into finishTime only when the user presses
     * save, so cancelling leaves the shown time unchanged.
     */
    private String selectTime;
    private EditText et_task_des_assign;
    /**
     * Unix time in seconds as a string; checkLegal parses it with Long.parseLong, so it must stay
     * a whole number of seconds.
     */
    private String finishTime ;//预计完成时间
    private MyListView lv_assigner;
    private MyAdapter adapter;
    /**
     * Null until getDatas succeeds; each entry's isChecked flag is the only record of which
     * executors are selected.
     */
    private List<UsersOfProjectGroupInfo.UsersEntity> list;
    private String bqq_task_id;
    private ScrollView sv;
    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    private Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.bqq_construction_unit_excute_condition_assign);
        // The default equals the moment the screen opened, so checkLegal rejects it unless the
        // user picks a later time.
        finishTime=System.currentTimeMillis()/1000+"";
        fetchIntent();
        bindViews();
        bindListeners();
        // initDatas must run after bindViews because it writes to tv_time and builds the dialog
        // that tv_time's click listener opens.
        initDatas();
        getDatas();
    }
    private void fetchIntent() {
        bqq_task_id=getIntent().getStringExtra("bqq_task_id");
    }

    private void initDatas() {
        setBaseTitle("分配任务");
        tv_time.setText(TimeTools.parseTimeYMDHM(finishTime));
        initSelectTimeDialog();
    }


    private void initSelectTimeDialog() {
        // Showing and dismissing at once makes AlertDialog build its window first; otherwise its
        // own content setup on the first show would replace the custom layout set below.
        selectTimeDialog = new AlertDialog.Builder(context).create();
        selectTimeDialog.setCanceledOnTouchOutside(false);
        selectTimeDialog.show();
        selectTimeDialog.dismiss();
        Window window = selectTimeDialog.getWindow();
        // 设置布局
        window.setContentView(R.layout.base_dialog_select_time_ymd);
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        // 设置宽高
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = selectTimeDialog.getWindow().getAttributes();
        // Stretching the dialog to the display width, together with bottom gravity, makes it
        // appear as a full-width sheet along the bottom of the screen.
        lp.width = display.getWidth(); // 设置宽度
        window.setAttributes(lp);
        Button btn_cancle = (Button) window
                .findViewById(R.id.btn_cancle);
        Button btn_save = (Button) window.findViewById(R.id.btn_save);
        TimePickerView tpv = (TimePickerView) window
                .findViewById(R.id.tpv);

        // Seeds selectTime with the picker's starting value, so pressing save without touching the
        // picker still gives a value.
        selectTime = tpv.getParseTime();
        tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                selectTime = TimeTools.createTime(time);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTimeDialog.dismiss();
                finishTime = selectTime;
                tv_time.setText(TimeTools.parseTimeYMDHM(finishTime));
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTimeDialog.dismiss();
            }
        });
    }
    private void bindListeners() {
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same view opens and closes the dialog, depending on whether it is showing.
                if (selectTimeDialog.isShowing()) {
                    selectTimeDialog.dismiss();
                } else {
                    selectTimeDialog.show();
                }
            }
        });

        lv_assigner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posintion, long id) {
                // Toggles the shared entity, not a view, so the state survives row recycling;
                // notifyDataSetChanged redraws the check icon through getItemView.
                UsersOfProjectGroupInfo.UsersEntity user = list.get(posintion);
                user.isChecked=!user.isChecked;
                adapter.notifyDataSetChanged();

            }
        });

        bt_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmAssign();
            }
        });
    }



    private void bindViews() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        bt_assign = (Button) findViewById(R.id.bt_assign);
        et_task_des_assign = (EditText) findViewById(R.id.et_task_des_assign);
        lv_assigner = (MyListView) findViewById(R.id.lv_assigner);
        sv = (ScrollView) findViewById(R.id.sv);
    }

    /**
     * 获取项目组人员
     */
    private void getDatas() {
        // Runs at startup and again from onReloadClick; each success builds a new list and
        // adapter, so earlier selections are lost.
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getUsersOfProjectGroup;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Both values come from saved preferences; an empty group id is still sent as a parameter.
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        params.addQueryStringParameter("unitType", "8");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getUsersOfProjectGroupS", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException when errcode or msg is missing, which the
                    // catch below treats like a network failure.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        loadSuccess();
                        // msg carries a nested JSON string that is parsed again into the user
                        // list.
                        UsersOfProjectGroupInfo usersOfProjectGroupInfo = JsonUtils.ToGson(msg, UsersOfProjectGroupInfo.class);
                        list = usersOfProjectGroupInfo.getUsers();
                        if (list != null && list.size() > 0) {
                            adapter = new MyAdapter(context, list);
                            lv_assigner.setAdapter(adapter);

                            // Posting defers the scroll until after the list has been laid out,
                            // keeping the view at the top once the rows are added.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sv.fullScroll(ScrollView.FOCUS_UP);
                                }
                            });

                        } else {
                            // With no users nothing can be checked, so checkLegal will always stop
                            // the assignment.
                            lv_assigner.setVisibility(View.GONE);
                        }


                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }


            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    /**
     * 提交分配
     */
    private void confirmAssign() {
        // All network work is skipped unless checkLegal passes; it also ensures list is non-null
        // before the loop below.
        if (checkLegal()) {
            final Dialog dialog = Util.createProgressDialog(context, "正在分配...");
            dialog.show();
            String token = SpUtils.getInstance(this).get("token", null);
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            Gson gson = new Gson();
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("bqq_task_id", bqq_task_id);
            map.put("desc", et_task_des_assign.getText().toString());
            // Collects ids in list order, e.g. three users with the second and third checked give
            // ["u2","u3"] as the executors value.
            List<String> executorList=new ArrayList<>();
            for (UsersOfProjectGroupInfo.UsersEntity user :list) {
                if (user.isChecked) {
                    executorList.add(user.user_id);
                }
            }
            map.put("executors", executorList);
            // Sent as the seconds string, not a formatted date.
            map.put("except_time", finishTime);
            try {
                // Gson renders the map as one JSON object, such as
                // {"bqq_task_id":"7","desc":"fix","executors":["u2"],"except_time":"1700000000"};
                // key order follows the HashMap.
                params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            http.send(HttpRequest.HttpMethod.POST, ConstantUtils.postAssignBqqTask, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    // The progress dialog must be dismissed on every path, or it stays on screen.
                    dialog.dismiss();
                    ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        String errcode = jsonObject.getString("errcode");
                        String msg = jsonObject.getString("msg");
                        dialog.dismiss();
                        UtilLog.e("tag",responseInfo.result);
                        // Here errcode is compared as an integer, while getDatas compares the
                        // string "200".
                        if (Integer.parseInt(errcode) == 200) {
                            // Lets the starting screen know the assignment succeeded so it can
                            // refresh.
                            setResult(RESULT_OK);
                            finish();

                        } else {
                            // On a non-200 code the server's msg text is shown to the user as it
                            // is.
                            ToastUtils.shortgmsg(context, msg);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "分配失败，请重试");
                    }

                }
            });
        }

    }





    /**
     * Checks the description, then the selection, then the time, and stops at the first failure
     * with its own message, so only one error shows at a time.
     */
    private boolean checkLegal() {

        if (StringUtil.isNullOrEmpty(et_task_des_assign.getText().toString())) {
            ToastUtils.shortgmsg(context, "任务描述不能为空");
            return false;
        }

        boolean isSelected=false;
        if (list != null) {
            for (UsersOfProjectGroupInfo.UsersEntity user :list) {
                if (user.isChecked) {
                    isSelected=true;
                    break;
                }
            }
        }

        if (!isSelected) {
            ToastUtils.shortgmsg(context, "当前没有选中的执行人");
            return false;
        }


        // Compares in milliseconds: a finishTime of 1700000000 becomes 1700000000000 and must be
        // strictly later than now.
        if (Long.parseLong(finishTime) * 1000 <= System.currentTimeMillis()) {
            Toast.makeText(context, "预计完成时间不能早于当前时间", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }


    /**
     * Draws each user's name, title and check state from the activity's shared list.
     */
    class MyAdapter extends BaseListAdapter<UsersOfProjectGroupInfo.UsersEntity> {


        public MyAdapter(Context context, List<UsersOfProjectGroupInfo.UsersEntity> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and caches the child views only for new rows; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_bqq_exucte_assign, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_level= (TextView) convertView.findViewById(R.id.tv_level);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            UsersOfProjectGroupInfo.UsersEntity user = list.get(position);
            viewHolder.tv_name.setText(user.name);
            viewHolder.tv_level.setText(user.title);

            // Both branches set the icon, because a recycled row may still show the previous
            // user's state.
            if (user.isChecked) {
                viewHolder.iv_select.setBackgroundResource(R.drawable.checked);
            } else {
                viewHolder.iv_select.setBackgroundResource(R.drawable.uncheck);
            }

            return convertView;
        }

        class ViewHolder {
            public TextView tv_name;
            public TextView tv_level;
            public ImageView iv_select;

        }
    }

}
