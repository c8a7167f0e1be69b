/*
 * Shows a work order's start and end mileage, each as five integer-digit boxes plus one
 * decimal-digit box, optional expected start and end times, and a list of process steps whose
 * responsible person can be reassigned, then posts the edits back. The record arrives as a
 * serializable intent extra. initDatas spreads its mileage strings across the digit boxes and
 * fills blanks with "0", while the time dialogs and the per-step picker update currentStartTime,
 * currentEndTime and the process objects in place. The right title action runs isLegal and, if it
 * passes, submit rebuilds the mileage strings and posts them with the times and processes as one
 * JSON body; errcode 200 returns RESULT_OK and closes the screen.
 */
package com.mellania.ejianli.ui.workorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.WorkSheetDetailTemplateResult;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 里程和时间[可修改]
 *
 */
public class WorkSheetTemplateDetailModifyActivity extends BaseActivity {

    /**
     * Row holding the start time; its visibility is set from sfgj in initDatas, but isLegal and
     * submit test only ll_end_time, which is shown and hidden together with this row.
     */
    private LinearLayout ll_start_time;
    private TextView tv_start_time;
    private Button bt_start_time_modify;
    /**
     * et_start0 to et_start4 each hold one integer digit of the start mileage, most significant
     * first; et_start5 holds the single decimal digit.
     */
    private EditText et_start0;
    private EditText et_start1;
    private EditText et_start2;
    private EditText et_start3;
    private EditText et_start4;
    private EditText et_start5;

    private LinearLayout ll_end_time;
    private TextView tv_end_time;
    private Button bt_end_time_modify;
    /**
     * Same layout as the start boxes: et_end0 to et_end4 are the integer digits and et_end5 is the
     * one decimal digit of the end mileage.
     */
    private EditText et_end0;
    private EditText et_end1;
    private EditText et_end2;
    private EditText et_end3;
    private EditText et_end4;
    private EditText et_end5;

    /**
     * Record received under the "transmit" extra; the adapter writes realname and zxrid straight
     * into its processes, so submit sends whatever assignees were picked on this screen.
     */
    private WorkSheetDetailTemplateResult mobanWorkSheetDetail;
    private MyListView lv;
    /**
     * Kept as a field so the item-click callback created inside the dialog factory call can
     * dismiss the same dialog it belongs to.
     */
    private Dialog selecUserDialog;
    /**
     * Time chosen in the currently open picker dialog; start and end dialogs share it, and each
     * new dialog resets it from the picker's initial value.
     */
    private String selectTime;
    /**
     * Start and end times as raw strings, first copied from the record and later replaced by
     * picker results; submit sends them unchanged.
     */
    private String currentStartTime;
    private String currentEndTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoadUnChenjinTitlleBar(R.layout.activity_work_sheet_template_detail_modify);
        // The record must be read before initDatas dereferences it, and the views bound before
        // initDatas writes into them or listeners are attached.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        // A missing extra leaves the field null, and initDatas would then fail on its first field
        // access.
        mobanWorkSheetDetail = (WorkSheetDetailTemplateResult) intent.getSerializableExtra("transmit");
    }

    private void bindViews() {
        ll_start_time = (LinearLayout) findViewById(R.id.ll_start_time);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        bt_start_time_modify = (Button) findViewById(R.id.bt_start_time_modify);

        et_start0 = (EditText) findViewById(R.id.et_start0);
        et_start1 = (EditText) findViewById(R.id.et_start1);
        et_start2 = (EditText) findViewById(R.id.et_start2);
        et_start3 = (EditText) findViewById(R.id.et_start3);
        et_start4 = (EditText) findViewById(R.id.et_start4);
        et_start5 = (EditText) findViewById(R.id.et_start5);

        ll_end_time = (LinearLayout) findViewById(R.id.ll_end_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        bt_end_time_modify = (Button) findViewById(R.id.bt_end_time_modify);

        et_end0 = (EditText) findViewById(R.id.et_end0);
        et_end1 = (EditText) findViewById(R.id.et_end1);
        et_end2 = (EditText) findViewById(R.id.et_end2);
        et_end3 = (EditText) findViewById(R.id.et_end3);
        et_end4 = (EditText) findViewById(R.id.et_end4);
        et_end5 = (EditText) findViewById(R.id.et_end5);

        lv = (MyListView) findViewById(R.id.lv);

    }

    private void initDatas() {
        setBaseTitle("里程和时间");
        setRight1Text("提交");

        setTitleBackColor("#FFFFFF");
        setTilteTextColor("#5a5858");
        setRight1TextColor("#4388e5");
        setImmersiveTitleBarGone();

        setLeftIcon(R.drawable.arrow_person1);
        // Times go through Util.parseLong and back to a string only for display; the untouched
        // strings are what get validated and submitted.
        currentStartTime = mobanWorkSheetDetail.expect_start_time;
        currentEndTime = mobanWorkSheetDetail.expect_end_time;
        long startTime = Util.parseLong(mobanWorkSheetDetail.expect_start_time);
        long endTime = Util.parseLong(mobanWorkSheetDetail.expect_end_time);

        tv_start_time.setText(TimeTools.parseTimeYMDHM("" + startTime));
        tv_end_time.setText(TimeTools.parseTimeYMDHM("" + endTime));

        String value;
        // Mileage with a dot is split into integer and decimal parts; "123." splits into a single
        // element, so it takes the else branch and gets decimal "0".
        if (mobanWorkSheetDetail.mileage_start.contains(".")) {
            String[] arr = mobanWorkSheetDetail.mileage_start.split("\\.");
            // Only the five integer boxes are listed, so index 4 is the least significant digit
            // when filling from the right.
            List<EditText> etList = new ArrayList<>();
            etList.add(et_start0);
            etList.add(et_start1);
            etList.add(et_start2);
            etList.add(et_start3);
            etList.add(et_start4);
            if (arr.length == 2) {
                // Only the first decimal character is shown; for "123.45" the box gets "4".
                et_start5.setText("" + arr[1].charAt(0));
                // Up to five digits are right-aligned: for "123", i=0 puts '3' in et_start4, i=1
                // puts '2' in et_start3, i=2 puts '1' in et_start2, leaving et_start0 and
                // et_start1 empty until the later zero-fill.
                if (arr[0].length() <= 5) {
                    for (int i = 0; i < arr[0].length(); i++) {
                        etList.get(etList.size() - 1 - i).setText("" + arr[0].charAt(arr[0].length() - 1 - i));
                    }
                } else {
                    // Longer integer parts keep only their first five characters, in order:
                    // "1234567" fills the boxes with 1,2,3,4,5.
                    for (int i = 4; i >= 0; i--) {
                        etList.get(i).setText("" + arr[0].charAt(i));
                    }
                }
            } else {
                // No usable decimal part, so the decimal box is set to "0" and the integer part is
                // spread the same way as above.
                et_start5.setText("0");
                if (arr[0].length() <= 5) {
                    for (int i = 0; i < arr[0].length(); i++) {
                        etList.get(etList.size() - 1 - i).setText("" + arr[0].charAt(arr[0].length() - 1 - i));
                    }
                } else {
                    for (int i = 4; i >= 0; i--) {
                        etList.get(i).setText("" + arr[0].charAt(i));
                    }
                }
            }
        } else {
            // Mileage without a dot is treated wholly as the integer part, with the same
            // right-alignment and five-character cut as the dotted case.
            value = mobanWorkSheetDetail.mileage_start;
            et_start5.setText("0");
            List<EditText> etList = new ArrayList<>();
            etList.add(et_start0);
            etList.add(et_start1);
            etList.add(et_start2);
            etList.add(et_start3);
            etList.add(et_start4);
            if (value.length() <= 5) {
                for (int i = 0; i < value.length(); i++) {
                    etList.get(etList.size() - 1 - i).setText("" + value.charAt(value.length() - 1 - i));
                }
            } else {
                for (int i = 4; i >= 0; i--) {
                    etList.get(i).setText("" + value.charAt(i));
                }
            }
        }

        // End mileage is spread across the end boxes by exactly the same rules as the start
        // mileage above.
        if (mobanWorkSheetDetail.mileage_end.contains(".")) {
            String[] arr = mobanWorkSheetDetail.mileage_end.split("\\.");
            List<EditText> etList = new ArrayList<>();
            etList.add(et_end0);
            etList.add(et_end1);
            etList.add(et_end2);
            etList.add(et_end3);
            etList.add(et_end4);
            if (arr.length == 2) {
                et_end5.setText("" + arr[1].charAt(0));
                if (arr[0].length() <= 5) {
                    for (int i = 0; i < arr[0].length(); i++) {
                        etList.get(etList.size() - 1 - i).setText("" + arr[0].charAt(arr[0].length() - 1 - i));
                    }
                } else {
                    for (int i = 4; i >= 0; i--) {
                        etList.get(i).setText("" + arr[0].charAt(i));
                    }
                }
            } else {
                et_end5.setText("0");
                if (arr[0].length() <= 5) {
                    for (int i = 0; i < arr[0].length(); i++) {
                        etList.get(etList.size() - 1 - i).setText("" + arr[0].charAt(arr[0].length() - 1 - i));
                    }
                } else {
                    for (int i = 4; i >= 0; i--) {
                        etList.get(i).setText("" + arr[0].charAt(i));
                    }
                }
            }
        } else {
            value = mobanWorkSheetDetail.mileage_end;
            et_end5.setText("0");
            List<EditText> etList = new ArrayList<>();
            etList.add(et_end0);
            etList.add(et_end1);
            etList.add(et_end2);
            etList.add(et_end3);
            etList.add(et_end4);
            if (value.length() <= 5) {
                for (int i = 0; i < value.length(); i++) {
                    etList.get(etList.size() - 1 - i).setText("" + value.charAt(value.length() - 1 - i));
                }
            } else {
                for (int i = 4; i >= 0; i--) {
                    etList.get(i).setText("" + value.charAt(i));
                }
            }
        }


        // Only sfgj equal to 1 shows the time rows; any other value hides them, which also makes
        // isLegal skip the time order check and submit omit both times.
        if (mobanWorkSheetDetail.sfgj == 1) {
            ll_start_time.setVisibility(View.VISIBLE);
            ll_end_time.setVisibility(View.VISIBLE);
        } else {
            ll_start_time.setVisibility(View.GONE);
            ll_end_time.setVisibility(View.GONE);
        }

        //把每个数据都过滤为空就是0
        List<EditText> editTextList = new ArrayList<>();
        // All twelve boxes are collected so that any box the mileage did not reach shows "0"
        // instead of being blank, which also lets isLegal's empty checks pass for untouched
        // fields.
        editTextList.add(et_start0);
        editTextList.add(et_start1);
        editTextList.add(et_start2);
        editTextList.add(et_start3);
        editTextList.add(et_start4);
        editTextList.add(et_start5);

        editTextList.add(et_end0);
        editTextList.add(et_end1);
        editTextList.add(et_end2);
        editTextList.add(et_end3);
        editTextList.add(et_end4);
        editTextList.add(et_end5);

        for (EditText editText : editTextList) {
            if (StringUtil.isNullOrEmpty(editText.getText().toString())) {
                editText.setText("0");
            }
        }
        // Binding the adapter last means the process list is drawn from the record after all other
        // fields are set up.
        lv.setAdapter(new MyAdapter(context, mobanWorkSheetDetail.processes));
    }


    private void bindListeners() {
        // Both buttons open the same dialog; the flag decides whether the saved time goes to the
        // start or the end row.
        bt_start_time_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectTimeDialog(true);

            }
        });
        bt_end_time_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectTimeDialog(false);
            }
        });
    }

    private void getDatas() {

    }

    private void showSelectTimeDialog(final boolean isSelectStart) {
        // show() is called before setContentView, so the custom picker layout is in the window
        // when the buttons and picker are looked up from it.
        final AlertDialog selectTimeDialog = new AlertDialog.Builder(context).create();
        selectTimeDialog.setCanceledOnTouchOutside(true);
        selectTimeDialog.show();
        Window window = selectTimeDialog.getWindow();
        window.setContentView(R.layout.base_dialog_select_time_ymd);
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = selectTimeDialog.getWindow()
                .getAttributes();
        // Width is set to the full display width, and with bottom gravity the dialog appears as a
        // strip along the bottom of the screen.
        lp.width = display.getWidth(); // 设置宽度
        window.setAttributes(lp);

        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
        Button btn_save = (Button) window.findViewById(R.id.btn_save);

        final TimePickerView tpv = (TimePickerView) window
                .findViewById(R.id.tpv);
        // Seeding from the picker means pressing save without moving it stores the picker's
        // initial time rather than a value left from an earlier dialog.
        selectTime = tpv.getParseTime();
        tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Each change is converted with TimeTools.createTime, so selectTime holds the same
                // form that TimeTools.parseTimeYMDHM turns back into text.
                selectTime = TimeTools.createTime(time);
            }
        });

        // Save writes both the visible label and the current time field for the chosen side;
        // cancel leaves both unchanged.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTimeDialog.dismiss();
                if (isSelectStart) {
                    tv_start_time.setText(TimeTools.parseTimeYMDHM(selectTime));
                    currentStartTime = selectTime;
                } else {
                    tv_end_time.setText(TimeTools.parseTimeYMDHM(selectTime));
                    currentEndTime = selectTime;
                }
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTimeDialog.dismiss();
            }
        });

    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Submission happens only after every validation passes; a failed check has already shown
        // its own toast.
        if (isLegal()) {
            submit();
        }

    }

    private void submit() {

        // The stored token, or null if none is stored, is sent as the Authorization header.
        String token = SpUtils.getInstance(context).get("token", null);
        // The progress dialog is dismissed in both the failure and success callbacks, so it stays
        // up exactly until the server answers.
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> hasMap = new HashMap<String, String>();
        // Map is serialized by Gson into the request body, so each value here becomes a JSON
        // string field.
        hasMap.put("work_order_id", mobanWorkSheetDetail.work_order_id + "");

        // Digits are concatenated in box order and the decimal is appended after a dot: boxes
        // 0,0,1,2,3 and 4 give "00123.4"; an empty decimal box gives "00123.0".
        String start_mileage = et_start0.getText().toString() + et_start1.getText().toString() +
                et_start2.getText().toString() + et_start3.getText().toString() +
                et_start4.getText().toString();
        if (!StringUtil.isNullOrEmpty(et_start5.getText().toString())) {
            start_mileage = start_mileage + "." + et_start5.getText().toString();
        } else {
            start_mileage = start_mileage + ".0";
        }
        String end_mileage = et_end0.getText().toString() + et_end1.getText().toString()
                + et_end2.getText().toString() + et_end3.getText().toString() + et_end4.getText().toString();
        if (!StringUtil.isNullOrEmpty(et_end5.getText().toString())) {
            end_mileage = end_mileage + "." + et_end5.getText().toString();
        } else {
            end_mileage = end_mileage + ".0";
        }
        hasMap.put("mileage_start", start_mileage);
        hasMap.put("mileage_end", end_mileage);

        // Times are sent only while the time rows are visible, matching the case where isLegal
        // checked their order.
        if (ll_end_time.getVisibility() == View.VISIBLE) {
            hasMap.put("expect_start_time", currentStartTime);
            hasMap.put("expect_end_time", currentEndTime);
        }

        // Processes are serialized separately and placed as one string value, so the body carries
        // them as JSON text inside the outer JSON object.
        hasMap.put("work_order_process", JsonUtils.toJSonStr(mobanWorkSheetDetail.processes));

        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The request runs asynchronously; the callbacks below handle the answer from the
        // updateOrderInfo endpoint.
        http.send(HttpRequest.HttpMethod.POST, ConstantUtils.updateOrderInfo, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Network failure only closes the progress dialog and shows the error string; the
                // screen stays open with its edits.
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // The progress dialog is closed before parsing, so it is gone even when the body
                // is not valid JSON and the exception is only printed.
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    // errcode arrives as a string and is parsed to compare with 200; any other
                    // code shows the server's msg and keeps the screen open.
                    if (Integer.parseInt(str) == 200) {
                        ToastUtils.shortgmsg(context, "提交成功");
                        // RESULT_OK is set before finish so the starting activity can tell that
                        // the order was updated.
                        setResult(RESULT_OK);
                        WorkSheetTemplateDetailModifyActivity.this.finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast and returning
     * false; true is returned only after every check passes.
     */
    private boolean isLegal() {
        boolean isLegal = false;
        // The time order is checked only while the time rows are visible; equal start and end
        // times are rejected as well as a start after the end.
        if (ll_end_time.getVisibility() == View.VISIBLE) {
            if (Util.parseLong(currentStartTime) >= Util.parseLong(currentEndTime)) {
                ToastUtils.shortgmsg(context, "开始时间不能晚于结束时间");
                return isLegal;
            }
        }

        // Each of the five integer boxes must be non-empty; the decimal boxes are not checked
        // because an empty one is later completed with ".0".
        if (StringUtil.isNullOrEmpty(et_start0.getText().toString())) {
            ToastUtils.shortgmsg(context, "开始第1位不能为空");
            return isLegal;
        }
        if (StringUtil.isNullOrEmpty(et_start1.getText().toString())) {
            ToastUtils.shortgmsg(context, "开始第2位不能为空");
            return isLegal;
        }
        if (StringUtil.isNullOrEmpty(et_start2.getText().toString())) {
            ToastUtils.shortgmsg(context, "开始第3位不能为空");
            return isLegal;
        }
        if (StringUtil.isNullOrEmpty(et_start3.getText().toString())) {
            ToastUtils.shortgmsg(context, "开始第4位不能为空");
            return isLegal;
        }
        if (StringUtil.isNullOrEmpty(et_start4.getText().toString())) {
            ToastUtils.shortgmsg(context, "开始第5位不能为空");
            return isLegal;
        }

        if (StringUtil.isNullOrEmpty(et_end0.getText().toString())) {
            ToastUtils.shortgmsg(context, "结束第1位不能为空");
            return isLegal;
        }
        if (StringUtil.isNullOrEmpty(et_end1.getText().toString())) {
            ToastUtils.shortgmsg(context, "结束第2位不能为空");
            return isLegal;
        }
        if (StringUtil.isNullOrEmpty(et_end2.getText().toString())) {
            ToastUtils.shortgmsg(context, "结束第3位不能为空");
            return isLegal;
        }
        if (StringUtil.isNullOrEmpty(et_end3.getText().toString())) {
            ToastUtils.shortgmsg(context, "结束第4位不能为空");
            return isLegal;
        }
        if (StringUtil.isNullOrEmpty(et_end4.getText().toString())) {
            ToastUtils.shortgmsg(context, "结束第5位不能为空");
            return isLegal;
        }

        // Mileage strings are built exactly as submit builds them, so validation compares the same
        // values that will be sent.
        String start_mileage = et_start0.getText().toString() + et_start1.getText().toString() +
                et_start2.getText().toString() + et_start3.getText().toString() +
                et_start4.getText().toString();
        if (!StringUtil.isNullOrEmpty(et_start5.getText().toString())) {
            start_mileage = start_mileage + "." + et_start5.getText().toString();
        } else {
            start_mileage = start_mileage + ".0";
        }
        String end_mileage = et_end0.getText().toString() + et_end1.getText().toString()
                + et_end2.getText().toString() + et_end3.getText().toString() + et_end4.getText().toString();
        if (!StringUtil.isNullOrEmpty(et_end5.getText().toString())) {
            end_mileage = end_mileage + "." + et_end5.getText().toString();
        } else {
            end_mileage = end_mileage + ".0";
        }

        // End mileage must be strictly greater than start: "00123.4" against "00123.4" is
        // rejected, as is any lower end value.
        if (Util.parseFloat(end_mileage) <= Util.parseFloat(start_mileage)) {
            ToastUtils.shortgmsg(context, "结束的里程不能小于开始的里程");
            return isLegal;
        }

        isLegal = true;
        return isLegal;
    }

    /**
     * Adapter over the record's processes; each row shows the step number, its name and the
     * assigned person, and tapping a row lets the user pick a new person.
     */
    class MyAdapter extends BaseListAdapter<WorkSheetDetailTemplateResult.Processe> {

        public MyAdapter(Context context, List<WorkSheetDetailTemplateResult.Processe> list) {
            super(context, list);

        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {


            ViewHolder viewHolder = null;


            // Rows are reused: a new row gets a ViewHolder stored as its tag, a recycled row takes
            // its holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_work_sheet_detail_template, null);
                viewHolder = new ViewHolder();


                viewHolder.tv_number_name = (TextView) convertView.findViewById(R.id.tv_number_name);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                // The field named tv_fuzeren is bound to the view with id tv_state_name.
                viewHolder.tv_fuzeren = (TextView) convertView.findViewById(R.id.tv_state_name);
                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The process is final so the click listener below can write the chosen user into this
            // exact object.
            final WorkSheetDetailTemplateResult.Processe processe = list.get(position);


            viewHolder.tv_name.setText(processe.gxmc);

            viewHolder.tv_number_name.setText("工序" + processe.seq + ":");


            // Background and text color are set on every bind, so a recycled row always shows the
            // same white background and black text.
            viewHolder.tv_fuzeren.setBackgroundColor(getResources().getColor(R.color.white));
            viewHolder.tv_fuzeren.setTextColor(getResources().getColor(R.color.font_black));
            viewHolder.tv_fuzeren.setText(processe.realname);

            // A new listener is attached on every bind, replacing any left on a recycled row from
            // another position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> list = new ArrayList<String>();
                    if (mobanWorkSheetDetail.users != null) {
                        for (WorkSheetDetailTemplateResult.User user : mobanWorkSheetDetail.users) {
                            list.add(user.name);
                        }
                    }
                    // With no users, or a null users list, the names list is empty and tapping a
                    // row does nothing.
                    if (list.size() > 0) {
                        //初始化选择器

                        selecUserDialog = Util.createSelectDialog(context, "选择负责人", list, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                selecUserDialog.dismiss();
                                // Names were added in the same order as users, so the clicked
                                // position indexes users directly.
                                WorkSheetDetailTemplateResult.User currentUser = mobanWorkSheetDetail.users.get(position);
                                processe.realname = currentUser.name;
                                processe.zxrid = currentUser.user_id;
                                // Changing realname and zxrid updates the shared process object;
                                // the redraw shows the new name, and submit later sends both
                                // values.
                                notifyDataSetChanged();
                            }
                        });
                        selecUserDialog.show();
                    }


                }
            });


            return convertView;
        }

        /**
         * Holds a row's three text views so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            private TextView tv_number_name;
            private TextView tv_name;
            private TextView tv_fuzeren;
        }
    }


}
