/*
 * Assigns a project task: the launching intent supplies the task id, name and repeat flags, the
 * user picks a lead person and optional assistants in a separate selection activity, picks an
 * expected finish date in a bottom dialog, and the form is posted as JSON to the assign endpoint.
 * onCreate must run fetchIntent, bindViews, bindListeners and initDatas in that order, because
 * listeners attach to views found in bindViews and initDatas fills views and builds the date
 * dialog that the date click handler opens. The selection lists and finishTime are shared state:
 * onActivityResult and the dialog's save button write them, and isLegal and assignTask read them.
 * On a reply with errcode 200 the activity returns RESULT_OK with the task id and closes.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.UnderUserAs;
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

/**<pre>
 *    desc   : 分派任务
 * </pre>
 */
public class ZongjianTaskAssignActivity extends BaseActivity {


    private Button bt_confirm_assign;
    private LinearLayout ll_task_des;
    private EditText et_task_des;
    private TextView tv_task_name;
    private ScrollView sv;

    private String project_task_id;
    private String task_name;
    private TextView tv_expect_time;
    private LinearLayout ll_zhuzeren_select;
    private CircleImageView cir_zhuzeren_head;
    private TextView tv_zhuzeren_name;
    private TextView tv_zhuzeren_edit;
    private LinearLayout ll_xiezhuren_select;
    private CircleImageView cir_xiezhuren_head;
    private TextView tv_xiezhuren_name;
    private TextView tv_xiezhuren_edit;
    private MyGridView gv_xiezhuren;

    /**
     * Request codes that tell onActivityResult which picker was opened; both pickers still receive
     * and return both lists.
     */
    private final int TO_SELECT_ZHUZHEREN = 1;
    private final int TO_SELECT_XIEZHUREN = 2;
    /**
     * Replaced as a whole by each picker result; only the first lead entry is shown and sent as
     * leader_id.
     */
    private List<UnderUserAs> zhuzerenList;
    private List<UnderUserAs> xiezhurenList;
    private BitmapUtils bitmapUtils;


    private TimePickerView tpv;
    private AlertDialog selectTimeDialog;
    private String selectTime;
    /**
     * Expected finish time as whole seconds since the epoch in decimal text, e.g. 1234567 ms gives
     * "1234"; isLegal multiplies it back by 1000 to compare with the clock.
     */
    private String finishTime = System.currentTimeMillis() / 1000 + "";
    private Handler handler = new Handler();
    private boolean is_custom;
    private LinearLayout ll_repeat;
    private ImageView iv_repeat;
    /**
     * True maps to no_repeat "0" in the request, false to "1"; only sent while the repeat row is
     * visible.
     */
    private boolean isNeedRepeat = true;
    /**
     * Read from the intent with its own current value (0) as default; the repeat row stays visible
     * only when this is 1 and the task is not custom.
     */
    public int isrepeated;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_zongjian_task_assign);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_task_id = intent.getStringExtra("project_task_id");
        task_name = intent.getStringExtra("task_name");
        is_custom = intent.getBooleanExtra("is_custom", false);
        // Without an "isrepeated" extra the field keeps 0, which hides the repeat row in
        // initDatas.
        isrepeated = intent.getIntExtra("isrepeated", isrepeated);
    }

    private void initDatas() {
        setBaseTitle("任务分配");
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);

        tv_task_name.setText(task_name);

        // Posted so the scroll runs after the layout pass, when the ScrollView has content to
        // scroll to the top.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sv.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // Hiding the row also drops no_repeat from the request, since assignTask checks this row's
        // visibility.
        if(is_custom || isrepeated!=1){
            ll_repeat.setVisibility(View.GONE);
        }
        // Starting at the current second means isLegal rejects the form until a later date is
        // saved in the dialog.
        finishTime = System.currentTimeMillis() / 1000 + "";
        tv_expect_time.setText(TimeTools.parseTimeYmd(finishTime));

        initSelectTimeDialog();
    }

    private void initSelectTimeDialog() {
        selectTimeDialog = new AlertDialog.Builder(context).create();
        selectTimeDialog.setCanceledOnTouchOutside(false);
        // Showing and dismissing once lets the dialog build its own content first, so the custom
        // layout set below replaces it instead of being overwritten when the dialog is later
        // shown.
        selectTimeDialog.show();
        selectTimeDialog.dismiss();
        Window window = selectTimeDialog.getWindow();
        window.setContentView(R.layout.base_dialog_select_time_ymd);
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = selectTimeDialog.getWindow().getAttributes();
        // Stretches the bottom-anchored dialog to the full display width.
        lp.width = display.getWidth(); // 设置可见区域的宽度为自适应屏幕宽度
        window.setAttributes(lp);
        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
        Button btn_save = (Button) window.findViewById(R.id.btn_save);
        tpv = (TimePickerView) window.findViewById(R.id.tpv);
        tpv.setPickerType(2);
        // Seeds the pending value from the picker's starting position so saving without moving the
        // picker still has a value.
        selectTime = tpv.getParseTime();
        tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Each change only updates the pending value; finishTime is untouched until save
                // is pressed.
                selectTime = TimeTools.createTime(time);
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTimeDialog.dismiss();
                // Save commits the pending value; cancel just closes, so finishTime keeps the last
                // saved date.
                finishTime = selectTime;
                tv_expect_time.setText(TimeTools.parseTimeYmd(finishTime));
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
        tv_expect_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date text toggles the dialog, opening it when hidden and closing it when
                // shown.
                if (selectTimeDialog.isShowing()) {
                    selectTimeDialog.dismiss();
                } else {
                    selectTimeDialog.show();
                }
            }
        });
        tv_zhuzeren_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                gotoSelectPersonActivity(TO_SELECT_ZHUZHEREN);
            }
        });
        ll_zhuzeren_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The lead row opens the picker only while no lead is chosen; after that the edit
                // text is the way back in.
                if (zhuzerenList == null || zhuzerenList.size() == 0) {
                    gotoSelectPersonActivity(TO_SELECT_ZHUZHEREN);
                }
            }
        });
        tv_xiezhuren_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
            }
        });
        // The assistant row is hidden once assistants exist, so this click only occurs while the
        // list is empty.
        ll_xiezhuren_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
            }
        });

        bt_confirm_assign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request is sent only after the lead and date checks pass.
                if (isLegal()) {
                    assignTask();
                }
            }
        });

        iv_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and icon are inverted: house_checked is shown when isNeedRepeat is
                // false, that is, when no_repeat will be "1".
                isNeedRepeat = !isNeedRepeat;
                if (isNeedRepeat) {
                    iv_repeat.setImageResource(R.drawable.house_checked_no);
                } else {
                    iv_repeat.setImageResource(R.drawable.house_checked);
                }
            }
        });
    }


    private void bindViews() {
        ll_task_des = (LinearLayout) findViewById(R.id.ll_task_des);
        et_task_des = (EditText) findViewById(R.id.et_task_des);
        bt_confirm_assign = (Button) findViewById(R.id.bt_confirm_assign);
        sv = (ScrollView) findViewById(R.id.sv);
        tv_task_name = (TextView) findViewById(R.id.tv_task_name);
        tv_expect_time = (TextView) findViewById(R.id.tv_expect_time);
        ll_zhuzeren_select = (LinearLayout) findViewById(R.id.ll_zhuzeren_select);
        cir_zhuzeren_head = (CircleImageView) findViewById(R.id.cir_zhuzeren_head);
        tv_zhuzeren_name = (TextView) findViewById(R.id.tv_zhuzeren_name);
        tv_zhuzeren_edit = (TextView) findViewById(R.id.tv_zhuzeren_edit);
        tv_xiezhuren_edit = (TextView) findViewById(R.id.tv_xiezhuren_edit);
        ll_xiezhuren_select = (LinearLayout) findViewById(R.id.ll_xiezhuren_select);
        cir_xiezhuren_head = (CircleImageView) findViewById(R.id.cir_xiezhuren_head);
        tv_xiezhuren_name = (TextView) findViewById(R.id.tv_xiezhuren_name);
        gv_xiezhuren = (MyGridView) findViewById(R.id.gv_xiezhuren);
        ll_repeat = (LinearLayout) findViewById(R.id.ll_repeat);
        iv_repeat = (ImageView) findViewById(R.id.iv_repeat);
    }


    private void gotoSelectPersonActivity(int requestCode) {
        Intent intent = null;
        // The picker class depends on whether the current unit is the construction side.
        if (Util.isCurrentUnitIsShigongfang(context)) {//施工方
            intent = new Intent(context, ShigongfangSelectZhuzeOrXiezhuPersonActivity.class);
        } else {
            intent = new Intent(context, SelectZhuzeOrXiezhuPersonActivity.class);
        }

        // Both current selections go to the picker so it can start from them and return both; a
        // null list becomes a null extra.
        intent.putExtra("zhuzerenList", (Serializable) zhuzerenList);
        intent.putExtra("xiezhurenList", (Serializable) xiezhurenList);
        // Only the assistant request adds this flag; the lead picker gets no flag.
        if (requestCode == TO_SELECT_XIEZHUREN) {
            intent.putExtra("isXiezhuren", true);
        }

        // Only the two known request codes start the picker; any other value builds the intent but
        // launches nothing.
        if (requestCode == TO_SELECT_XIEZHUREN) {
            startActivityForResult(intent, requestCode);
        } else if (requestCode == TO_SELECT_ZHUZHEREN) {
            startActivityForResult(intent, requestCode);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code overwrites both lists from the result; a canceled picker leaves the
        // previous selection and views unchanged.
        if (requestCode == TO_SELECT_XIEZHUREN || requestCode == TO_SELECT_ZHUZHEREN) {
            if (resultCode == RESULT_OK) {
                zhuzerenList = (List<UnderUserAs>) data.getSerializableExtra("zhuzerenList");
                xiezhurenList = (List<UnderUserAs>) data.getSerializableExtra("xiezhurenList");

                // Only the first lead is displayed; with none, the placeholder image and prompt
                // return and the edit text is hidden so the row click reopens the picker.
                if (zhuzerenList != null && zhuzerenList.size() > 0) {
                    tv_zhuzeren_edit.setVisibility(View.VISIBLE);
                    bitmapUtils.display(cir_zhuzeren_head, zhuzerenList.get(0).user_pic);
                    tv_zhuzeren_name.setText(zhuzerenList.get(0).name);

                } else {

                    tv_zhuzeren_edit.setVisibility(View.GONE);
                    cir_zhuzeren_head.setImageResource(R.drawable.pepple);
                    tv_zhuzeren_name.setText("请选择");
                }
                // With assistants, the grid replaces the empty placeholder row and a fresh adapter
                // is built from the new list each time.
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
    }

    /**
     * Checks run in order and stop at the first failure, so a missing lead is reported before a
     * bad date; e.g. finishTime "100" gives 100000 ms, which is not after now, so it is rejected.
     */
    private boolean isLegal() {
        boolean isLegal = false;
        if (zhuzerenList == null || zhuzerenList.size() == 0) {
            ToastUtils.shortgmsg(context, "主责人不能为空");
        } else if (Long.parseLong(finishTime) * 1000 <= System.currentTimeMillis()) {
            Toast.makeText(context, "预计完成时间不能早于当前时间", Toast.LENGTH_LONG).show();
        } else {
            isLegal = true;
        }
        return isLegal;
    }

    /**
     * 分配任务
     */
    private void assignTask() {
        // The progress dialog is dismissed in both the failure and success callbacks.
        final Dialog dialog = Util.createProgressDialog(context, "正在分配...");
        dialog.show();
        SpUtils instance = SpUtils.getInstance(this);
        // The token is read from SpUtils under "token" with null as the default and sent as the
        // Authorization header.
        final String token = instance.get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("project_task_id", project_task_id);
        map.put("expected_end_time", finishTime);
        // Safe to index 0 here only because isLegal has already rejected an empty lead list.
        map.put("leader_id", "" + zhuzerenList.get(0).user_id);
        map.put("assign_comment", et_task_des.getText().toString());

        // no_repeat is included only when the repeat row is visible; "0" means repeat is wanted.
        if (ll_repeat.getVisibility() == View.VISIBLE) {
            if (isNeedRepeat) {
                map.put("no_repeat", "0");
            } else {
                map.put("no_repeat", "1");
            }
        }

        // Assistant ids are boxed as Integer, so Gson writes them as a JSON number array; the key
        // is omitted when there are no assistants.
        List<Integer> xiezhurenIdList = new ArrayList<>();
        if (xiezhurenList != null && xiezhurenList.size() > 0) {
            for (UnderUserAs user : xiezhurenList) {
                xiezhurenIdList.add(Integer.valueOf(user.user_id));
            }
            map.put("addAssists", xiezhurenIdList);
        }

        // Builds a key-value summary of the request for the debug log only; it is not sent.
        String st = "";
        for (String key : map.keySet()) {
            st += key + "的值" + map.get(key) + "  ";
        }
        UtilLog.e("tag", st);
        Gson gson = new Gson();

        try {
            // The whole map is serialized to JSON and sent as a UTF-8 body rather than as form
            // fields.
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e1) {
        }
        http.send(HttpRequest.HttpMethod.POST, ConstantUtils.assignTask, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                // A transport failure only shows a network hint and keeps the form open for
                // another try.
                ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                try {
                    // errcode is read as text and then parsed as an int; 200 is the only success
                    // value.
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.optString("msg");
                    UtilLog.e("tag", arg0.result);
                    if (Integer.parseInt(str) == 200) {
                        // Returns the launching intent, carrying the task id back so the caller
                        // can tell which task was assigned.
                        Intent intent = getIntent();
                        if (project_task_id != null) {
                            intent.putExtra("project_task_id", project_task_id);
                        }
                        setResult(RESULT_OK, intent);
                        ToastUtils.shortgmsg(context, "分配成功");
                        ZongjianTaskAssignActivity.this.finish();
                    } else {
                        // Any other errcode shows the server's msg, which optString makes empty
                        // when absent.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The request reached the server, so the assignment may have succeeded; the
                    // user is told to refresh and check.
                    ToastUtils.shortgmsg(context, "服务器返回数据异常，请刷新后查看分配结果");
                }
            }
        });

    }

    /**
     * Grid adapter for the chosen assistants, with its own BitmapUtils that shows the person
     * placeholder while loading and on failure.
     */
    private class PersonAdapter extends BaseListAdapter<UnderUserAs> {

        private BitmapUtils bitmapUtils = null;

        public PersonAdapter(Context context, List<UnderUserAs> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a new cell only when no recycled view is given; a recycled view brings its
            // ViewHolder through the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_measure_task_assign, null);
                viewHolder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_icon_item_measure_task_assign);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_task_assign);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            UnderUserAs user = list.get(position);
            // Each bind reloads the avatar and name for the position, so a recycled cell never
            // keeps the previous person's data.
            bitmapUtils.display(viewHolder.civ_head, user.user_pic);
            viewHolder.tv_name.setText(user.name);

            return convertView;
        }

        class ViewHolder {
            private CircleImageView civ_head;
            private TextView tv_name;
        }
    }
}
