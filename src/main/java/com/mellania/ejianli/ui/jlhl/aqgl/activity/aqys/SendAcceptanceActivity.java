/*
 * Lets the user send a rectification request for one safety acceptance, whose id comes from the
 * launching intent. The user picks a company on a separate list screen, picks a date in one popup
 * and then an hour and quarter-hour in a second popup, and types an opinion. sumbit checks all
 * three and posts them with the stored token. The two popups share data only through fields: date1
 * from the first is joined with the hour and minute from the second to form
 * rectification_deadline. When the reply's msg is "成功", a RedPaperUtil is asked whether a reward
 * order may be created; the screen closes only once that helper reports a data change.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NoticeCompanyBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.InformSelectCompanyListActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SendSccCheckBean;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.wheelView.LoopView;
import com.mellania.ejianli.view.wheelView.OnItemSelectedListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class SendAcceptanceActivity extends BaseActivity {

	private LinearLayout ll_unit;
	private TextView tv_unit_chose;
	private MyListView lv_unit;
	private LinearLayout ll_time;
	private TextView tv_time;
	private EditText et_content;
	private Button bt_send;
	private String rectification_deadline = "";// 整改期限（时间戳）
	/**
	 * Empty until a company comes back from the list screen; sumbit reads it only to check that a
	 * company was picked, while unit_id is the value posted.
	 */
	private String unit_name = "";
	private String safety_acceptance_id = "";
	/**
	 * Last timestamp reported by the date picker. It is never reset, so reopening the picker and
	 * confirming without scrolling reuses the previously chosen date.
	 */
	private String newTime;
	private String createTime;// 完整时间的时间戳
	private String gettime;// 选中的具体时间
	/**
	 * The hour and minute chosen in the second popup are set back to "07" and "00" each time that
	 * popup opens and each time it is confirmed.
	 */
	private String gethour;
	private String getminute;
	private String unit_id = "";
	/**
	 * Timestamp of the chosen date. The first popup writes it and the second popup reads it to
	 * build the deadline.
	 */
	private String date1;
	private String date2;
	private RedPaperUtil redPaperUtil;
	private TextView textView17;
	private TextView textView16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 软键盘弹出时平移布局
		setViewTitleAndLoad(R.layout.activity_send_acceptance);
		setBaseTitle("发送整改");
		// The intent is read and the views are bound before setListener, because the listeners are
		// attached to those views.
		bindIntent();
		bindViews();
		setListener();
		netData();
	}

	private void netData() {
	}

	private void setListener() {
		ll_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimePicker(3);
			}
		});
		bt_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sumbit();
			}
		});
		ll_unit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentToList = new Intent(context, InformSelectCompanyListActivity.class);
				// Request code 5 is the one onActivityResult matches to receive the chosen
				// company.
				startActivityForResult(intentToList, 5);
			}
		});

	}

	private void sumbit() {
		if (unit_name.isEmpty()) {
			ToastUtils.shortgmsg(context, "请选择公司");
			return;
		}
		// Only confirming the hour popup sets the deadline. Cancelling that popup after picking a
		// date leaves the date shown but the deadline empty, so sending stays blocked here.
		if (rectification_deadline.isEmpty()) {
			ToastUtils.shortgmsg(context, "请选择具体时间");
			return;
		}
		if (et_content.getText() == null || et_content.getText().toString().isEmpty()) {
			ToastUtils.shortgmsg(context, "请填写整改意见");
			return;
		}
		netHttpIP = new NetUtill(new MyCallBack<SendSccCheckBean>() {

			@Override
			public void onMySucess(SendSccCheckBean addSccCheckBean) {
				// Any other msg value gives no toast, and the screen stays open.
				if (addSccCheckBean.getMsg().equals("成功")) {
					String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
					// The helper and its two listeners are created only on the first successful
					// reply; later successes reuse them.
					if (redPaperUtil == null) {
						redPaperUtil = new RedPaperUtil(context);
						redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {

							@Override
							public void OnRedPaperDataChange(String change) {
								// 成功回调
								ToastUtils.shortgmsg(context, "整改发送成功");
								// This is the only place the screen closes after a send.
								finish();
							}
						});

						redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {

							@Override
							public void onIsCreateRewordOrder(String result, String unitResult) {
								UtilLog.e("tag", "走过创建");
								// For result "1" the reward popup is shown; for any other number
								// nothing further happens on this path.
								if (1 == Integer.parseInt(result)) {// 判断是否可以创建
									UtilLog.e("tag", "可以创建");
									redPaperUtil.context = context;
									redPaperUtil.showRedPaperPW(context, ll_unit);
								}

							}
						});
					}
					// Called on every successful reply with the project group id saved in SpUtils,
					// the fixed code "36" and this acceptance's id; the answer arrives in
					// onIsCreateRewordOrder.
					redPaperUtil.isCreateRewordOrder(context, project_group_id, "36", safety_acceptance_id);

				}
			}

			@Override
			public void onMyFail(HttpException error, String msg) {
				ToastUtils.shortgmsg(context, "整改发送失败");
			}
		});

		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		// The token saved in SpUtils is sent as the Authorization header.
		params.addHeader("Authorization", token);
		params.addBodyParameter("safety_acceptance_id", safety_acceptance_id);
		params.addBodyParameter("rectification_idea", et_content.getText().toString());
		// The numeric unit id from the company list is posted, not the name.
		params.addBodyParameter("rectification_units", unit_id);
		params.addBodyParameter("rectification_deadline", rectification_deadline);
		// The callback is installed before the request is sent, so the reply is handled by the
		// code above.
		netHttpIP.request(params, ConstantUtils.addSafetyAccRectification, HttpRequest.HttpMethod.POST);
	}

	private void bindViews() {
		ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
		tv_unit_chose = (TextView) findViewById(R.id.tv_unit_chose);
		lv_unit = (MyListView) findViewById(R.id.lv_unit);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		et_content = (EditText) findViewById(R.id.et_content);
		bt_send = (Button) findViewById(R.id.bt_send);
	}

	private void bindIntent() {
		// getStringExtra returns null if the extra is absent, and that value is posted unchanged.
		safety_acceptance_id = getIntent().getStringExtra("safety_acceptance_id");
	}

	// 选择整改日期
	private void showTimePicker(final int type) {
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			@Override
			public void getTime(String time) {
				// Converts the picker's time string into the timestamp form that parseTime reads
				// on confirm.
				newTime = TimeTools.createTime(time);
				newTime = TimeTools.createTime(time);

			}
		});

		// 下一步的监听
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// showTimePicker is only ever called with 3, so this branch always runs.
				if (type == 3) {
					if (newTime != null) {
						tv_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						date1 = newTime;
					} else {

						// If the user never scrolled the picker, the current time is used as the
						// date.
						date1 = TimeTools.createTime(TimeTools.getCurTime());
						tv_time.setText(TimeTools.parseTime(date1, TimeTools.ZI_YMD));

					}
				}
				pw_timepicker.dismiss();
				// Confirming the date opens the hour and minute popup, so the deadline is built in
				// two steps.
				showTimeLoop(2);
			}
		});

		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();

			}
		});
		// The screen is dimmed while the popup shows; the dismiss listener restores full alpha.
		Util.setScreenAlpha(this, 0.7f);
		pw_timepicker.setContentView(view);
		// The background drawable, focus and outside-touch settings together let a tap outside
		// close the popup.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_time, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);

		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(SendAcceptanceActivity.this, 1);
			}
		});
	}

	private void showTimeLoop(final int type) {
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_loop, null);
		LoopView hourLoopView = (LoopView) view.findViewById(R.id.loop_leftview);
		LoopView minuteLoopView = (LoopView) view.findViewById(R.id.loop_rightview);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

		// 设置数据
		final List<String> minuteList = new ArrayList<>();
		minuteList.add("00");
		minuteList.add("15");
		minuteList.add("30");
		minuteList.add("45");

		final List<String> hourList = new ArrayList<String>();
		// The hours run from "1" to "24" with no zero padding, so scrolling to index 13 yields
		// "14".
		for (int i = 1; i <= 24; i++) {
			hourList.add(i + "");
		}

		// 右边 分钟
		minuteLoopView.setItems(minuteList);
		minuteLoopView.setTextSize(18);
		minuteLoopView.setInitPosition(0);
		minuteLoopView.setViewPadding(20, 5, 20, 5);

		// 左边 小时
		hourLoopView.setItems(hourList);
		hourLoopView.setTextSize(18);
		// Position 6 shows "7", which agrees with the "07" default, so confirming without
		// scrolling gives "07:00".
		hourLoopView.setInitPosition(6);
		gethour = "07";
		getminute = "00";
		hourLoopView.setViewPadding(20, 5, 20, 5);

		// 设置小时
		hourLoopView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				gethour = hourList.get(index);
				Log.e("tag", gethour + "www");
			}
		});

		// 设置分钟
		minuteLoopView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {

				getminute = minuteList.get(index);
				Log.e("tag", getminute + "hhh");
			}
		});

		// 下一步的监听
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These fallbacks apply if a listener left a value empty; normally both already
				// hold the defaults.
				if (TextUtils.isEmpty(getminute)) {
					getminute = "00";
				}

				if (TextUtils.isEmpty(gethour)) {
					gethour = "07";
				}
				gettime = gethour + ":" + getminute;// 拼接具体时间

				// Takes the first 12 characters of the current time string and appends the chosen
				// time and ":00". The date therefore comes from today, not from date1. The result
				// is used only in the emptiness check and stored in date2.
				createTime = (TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 12) + gettime + ":00", "yyyy年MM月dd日 HH:mm:ss")) + "";
				// 获取到的时间转换时间戳
				Log.e("tag",createTime+"");
				if (type == 2) {
					if (!TextUtils.isEmpty(createTime)) {
						// For example, if date1 formats as a given day and the user chose "14" and
						// "30", the label shows that day followed by " 14:30".
						String time = TimeTools.parseTime(date1, TimeTools.ZI_YMD) + " " + gettime;
						tv_time.setText(time);// 这里已经拼好，后台要的具体时间
						// The deadline is the same date-and-time text parsed with the ZI_YMD_HM
						// pattern, so it stays consistent with the label.
						rectification_deadline=String.valueOf(TimeTools.date2TimeStamp(time,TimeTools.ZI_YMD_HM));
						date2 = createTime;
					}
				}
				// Resets the choices so the next opening starts at 07:00 even if the previous
				// selection was different.
				getminute = "00";
				gethour = "07";
				pw_timepicker.dismiss();

			}
		});

		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();

			}
		});
		Util.setScreenAlpha(this, 0.7f);
		pw_timepicker.setContentView(view);
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_time, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);

		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(SendAcceptanceActivity.this, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores other request codes and cancelled results, so the previous company stays
		// selected.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			if (data != null) {
				// The list screen returns the chosen unit as a serialized extra under
				// "company_info"; its name is shown and its id is kept for the request.
				NoticeCompanyBean.MsgBean.UnitsBean unitBean = (NoticeCompanyBean.MsgBean.UnitsBean) data.getSerializableExtra("company_info");
				unit_name = unitBean.name;
				unit_id = String.valueOf(unitBean.unit_id);
				tv_unit_chose.setText(unitBean.name);
			}
		}
	}
}
