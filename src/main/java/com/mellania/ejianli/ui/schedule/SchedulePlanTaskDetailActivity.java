/*
 * Shows one plan file, loaded by file_id, as read-only fields and lets the user edit its name,
 * notes and start and end dates, then send them back with PUT. onCreate reads the stored token and
 * file_id, binds views and locks the fields. getData then loads the description and parseData
 * fills the views. The right title button unlocks the fields and reveals the update control. The
 * date labels open a bottom popup picker that stores the chosen dates in start_date and end_date.
 * updateSmFile sends only non-empty text and dates that were picked, and on success returns
 * RESULT_OK and closes the screen.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmFileDescription;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 计划详情页
 *
 */
public class SchedulePlanTaskDetailActivity extends BaseActivity {

	// 任务类型
	private TextView tv_task_type;
	// 是否是标准工期
	private TextView tv_benchmark;
	// 周期：年、季度、月、周
	private TextView tv_cycle;
	// 计划名称
	private EditText et_task_name;
	// 开始时间
	private TextView tv_start_time;
	// 结束时间
	private TextView tv_end_time;
	// 计划描述
	private EditText et_desc;
    // 周期一栏，部分任务类型下隐藏
    private LinearLayout ll_cycle;
	// 最底层布局
	private LinearLayout ll_content;
    // 更新
    private TextView tv_update;
    /**
     * Used both as a path segment of the description URL and as the file_id body field of the
     * update.
     */
    private String file_id;
    private String file_name;
    /**
     * Read once in fetchIntent and sent as the Authorization header on both the load and the
     * update request.
     */
    private String token;

	// 展示的是开始时间还是结束时间
	private final int START_TIME = 1;
	/**
	 * START_TIME and END_TIME are passed to showTimePicker, and its submit handler uses them to
	 * decide which label and date field to set.
	 */
	private final int END_TIME = 2;
    private TextView tv_task_type_desc;
    /**
     * Last time from the picker wheel. It is cleared each time a picker opens, so a submit
     * without scrolling takes the current time.
     */
    private String newTime;
    /**
     * Both stay null until a date is confirmed in the picker. updateSmFile only adds non-null
     * ones, so dates the user never touched are left out of the PUT body.
     */
    private String start_date;
    private String end_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_schedule_plan_task_detail);
		setBaseTitle("计划详情");
		setRight1ResouceId(R.drawable.edit_node_detail);

		// fetchIntent must run before getData, since the request URL and header need file_id and
		// token.
		fetchIntent();
		bindViews();
		bindListener();
		// Fields are locked before data arrives; onRight1Click unlocks them.
		initData();
        getData();
	}

	private void bindListener() {
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
        tv_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_start_time:
			showTimePicker(START_TIME);
			break;
		case R.id.tv_end_time:
			showTimePicker(END_TIME);
			break;
        case R.id.tv_update:
            updateSmFile();//更新
            break;
		}
	}

    //更新计划任务
    private void updateSmFile() {
        String url = ConstantUtils.updateSmFile;
        HttpUtils httpUtils = new HttpUtils();
        final RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        params.addBodyParameter("file_id",file_id);
        Log.i("msg", et_task_name.getText().toString() + "--" + et_desc.getText().toString().trim() );

        // Name and notes are trimmed and skipped when empty, so a field holding only spaces
        // (trimmed to "") sends nothing. Clearing a field therefore does not blank it on the
        // server.
        if (!StringUtil.isNullOrEmpty(et_task_name.getText().toString().trim())){
            params.addBodyParameter("name",et_task_name.getText().toString().trim());
        }

        if (!StringUtil.isNullOrEmpty(et_desc.getText().toString().trim())){
            params.addBodyParameter("notes",et_desc.getText().toString().trim());
        }

        if (start_date != null){
            params.addBodyParameter("start_date",start_date);
        }
        if (end_date != null){
            params.addBodyParameter("end_date",end_date);
        }

        // The progress dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        final Dialog dialog = Util.createProgressDialog(context, "正在刷新...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // loadSuccess runs before parsing, so the content view is shown even when the
                // server returns an error code.
                loadSuccess();
                dialog.dismiss();
                Log.i("ss",responseInfo.result.toString());

                try {

                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    // On errcode 200 the result is RESULT_OK with the original
                    // intent, and then the screen closes. Other codes keep it open and show the
                    // server message.
                    if (errcode.equals("200") ) {

                        ToastUtils.imgmsg(context, msg, true);
                        Intent intent = getIntent();
                        setResult(RESULT_OK,intent);
                        finish();

                    } else {
                        ToastUtils.imgmsg(context,msg, false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response shows the same "edit failed" toast as a network
                    // failure.
                    ToastUtils.imgmsg(context, "编辑失败", false);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.imgmsg(context, "编辑失败", false);
            }
        });
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        //编辑按钮点击
        et_task_name.setEnabled(true);
        et_desc.setEnabled(true);
        tv_start_time.setClickable(true);
        tv_end_time.setClickable(true);
        tv_update.setVisibility(View.VISIBLE);

    }

	/**
	 * 初始化数据
	 */
	private void initData() {
        et_task_name.setEnabled(false);
        et_desc.setEnabled(false);
        tv_start_time.setClickable(false);
        tv_end_time.setClickable(false);
        tv_update.setVisibility(View.GONE);
	}

    /**
     * 请求网络数据
     */
    private void getData() {
        // The id goes into the path rather than the query; for example, file_id "12" gives the
        // base URL followed by "/12".
        String url = ConstantUtils.getSmFileDescription + "/" + file_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        Util.createProgressDialog(context, "正在刷新...");
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                Log.i("ss",responseInfo.result.toString());

                try {

                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    // Outcome mapping: errcode "200" with a parsed object fills the views, "200"
                    // with a null result shows the no-data state, and any other code, malformed
                    // JSON or network failure shows the no-network state.
                    if (errcode.equals("200")) {
                        GetSmFileDescription getSmFileDescription = JsonUtils.ToGson(msg, GetSmFileDescription.class);
                        if (getSmFileDescription != null){
                            parseData(getSmFileDescription);

                        }else{
                            loadNoData();
                        }

                    } else {
                        loadNonet();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }
        });

    }

    /**
    * @param getSmFileDescription 解析得到的数据
     *
    */
    private void parseData(GetSmFileDescription getSmFileDescription) {
        // The numeric type picks both the type label and the cycle text. For example, type 4 shows
        // "月" and a cycle of year + "年" + month + "月". Types 6 to 10 hide the cycle row. Type 2
        // sets only the label and leaves the cycle text untouched, and codes outside 1 to 10
        // change neither.
        int type = Integer.parseInt(getSmFileDescription.type);
        if(type == 1){
            tv_task_type.setText("年");
            tv_cycle.setText(getSmFileDescription.year+"年");
        }else if (type == 2){
            tv_task_type.setText("半年");
        }else if (type == 3){
            tv_task_type.setText("季度");
            tv_cycle.setText(getSmFileDescription.year+"年"+getSmFileDescription.quarter+"季度");
        }else if (type == 4){
            tv_task_type.setText("月");
            tv_cycle.setText(getSmFileDescription.year+"年"+getSmFileDescription.month+"月");
        }else if (type == 5){
            tv_task_type.setText("周");
            tv_cycle.setText(getSmFileDescription.year+"年"+getSmFileDescription.week+"周");
        }else if (type == 6){
            tv_task_type.setText("其他");
            ll_cycle.setVisibility(View.GONE);
        }else if(type == 7){
            tv_task_type.setText("标准工期");
            ll_cycle.setVisibility(View.GONE);
        }else if(type == 8){
            tv_task_type.setText("总控计划");
            ll_cycle.setVisibility(View.GONE);
        }else if(type == 9){
            tv_task_type.setText("关键工序");
            ll_cycle.setVisibility(View.GONE);
        }else if(type == 10){
            tv_task_type.setText("合约招采计划");
            ll_cycle.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the label's space in the layout. Any value other than
        // "0" shows it.
        if(getSmFileDescription.is_standard.equals("0")){
            tv_benchmark.setVisibility(View.INVISIBLE);
        }else{
            tv_benchmark.setVisibility(View.VISIBLE);
        }
        et_task_name.setText(getSmFileDescription.file_name);
        // Server dates are shown in BAR_YMD format, while dates picked in the popup are shown in
        // ZI_YMD format.
        tv_start_time.setText(TimeTools.parseTime(getSmFileDescription.start_date,TimeTools.BAR_YMD));
        tv_end_time.setText(TimeTools.parseTime(getSmFileDescription.end_date,TimeTools.BAR_YMD));
        et_desc.setText(getSmFileDescription.notes);
    }

    private void bindViews() {
		tv_task_type_desc = (TextView) findViewById(R.id.tv_task_type_desc);
		tv_task_type = (TextView) findViewById(R.id.tv_task_type);
		tv_benchmark = (TextView) findViewById(R.id.tv_benchmark);
		tv_cycle = (TextView) findViewById(R.id.tv_cycle);
		et_task_name = (EditText) findViewById(R.id.et_task_name);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		et_desc = (EditText) findViewById(R.id.et_desc);
        ll_cycle = (LinearLayout) findViewById(R.id.ll_cycle);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_update = (TextView) findViewById(R.id.tv_update);
    }

	private void fetchIntent() {
        // The token comes from shared preferences and is null when none is stored.
        token = SpUtils.getInstance(context).get("token",null);

        file_id = getIntent().getStringExtra("file_id");
	}

	private void showTimePicker(final int type) {
		newTime = null;
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view
				.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
                // The wheel string is converted with createTime before storing. The fallback in
                // submit applies the same conversion to the current time, so start_date and
                // end_date hold one format either way.
                newTime = TimeTools.createTime(time);
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			    if (type == START_TIME){
                    if(newTime != null){
                        tv_start_time.setText(TimeTools.parseTime(newTime,TimeTools.ZI_YMD));
                        start_date = newTime;
                    }else{
                        start_date = TimeTools.createTime(TimeTools.getCurTime());
                        // Without scrolling, the label shows the first 11 characters of getCurTime
                        // instead of a ZI_YMD rendering.
                        tv_start_time.setText(TimeTools.getCurTime().substring(0,11));
                    }
                }else if(type == END_TIME){
                    if(newTime != null){
                        tv_end_time.setText(TimeTools.parseTime(newTime,TimeTools.ZI_YMD));
                        end_date = newTime;
                    }else{
                        end_date = TimeTools.createTime(TimeTools.getCurTime());
                        tv_end_time.setText(TimeTools.getCurTime().substring(0,11));
                    }
                }
			    // Dismissing triggers the OnDismissListener, which restores the screen alpha.
			    pw_timepicker.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pw_timepicker.dismiss();
			}
		});
		// The screen is dimmed to 0.7 while the picker is open. onDismiss restores it to 1.0 on
		// submit, cancel or an outside touch.
		Util.setScreenAlpha(this, 0.7f);
		pw_timepicker.setContentView(view);
		// A non-null background together with focusable and outside-touchable lets outside touches
		// and the back key dismiss the PopupWindow on older platform versions.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The listener is attached after showAtLocation, which is fine because dismissal can only
		// happen on a later user action.
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(SchedulePlanTaskDetailActivity.this, 1.0f);
			}
		});
	}
}
