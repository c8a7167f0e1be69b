/*
 * Collects advanced announcement search conditions and, when the search button is tapped, starts
 * AnnounceSearchDataActivity with those conditions as extras. The conditions are title, content,
 * attachment name, a creation date range, a validity date range or long-term validity, a status
 * and a unit. Click handlers and picker callbacks write into the activity's fields, and tv_search
 * reads all of those fields at once. Every date picker is built by showMonthTimePicker: its string
 * argument chooses validity ("1") or creation (anything else) fields, and its int argument chooses
 * start (1) or end (2). The project group comes from SpUtils or from the unit picker result.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;

/**
 * 用途：高级搜索条件activity
 */

public class KinTaiAnnounceSearchActivity extends BaseActivity {

	/**
	 * Request code for KinTaiSearchUnitActivity; onActivityResult acts on a result only when it
	 * carries this code.
	 */
	private static final int TO_UNIT = 1;
	private RelativeLayout rl_top;
	private ImageView iv_back;
	private EditText edit_title,edit_content,edit_file;
	private TextView tv_create_start_time,tv_create_end_time,tv_start_time,tv_end_time,tv_company,tv_all,tv_have,tv_lose,
	tv_no_start,tv_all_have,tv_search;
	private LinearLayout ll_time,ll_all;

	/**
	 * The four time fields hold timestamps as strings made by TimeTools.date2TimeStamp. A null or
	 * empty value means unset, and tv_search leaves that key out of the search intent.
	 */
	private String createStartTime,createEndTime,startTime,endTime,project_group_id,unit_id,project_group_name;
	private String status = "0";	//公告状态（0.全部 1.已生效 2.已失效 3.待生效）
	/**
	 * Set to "1" by tv_all_have. Any submit or clear in a validity picker sets it back to "0".
	 */
	private String valid_period_type="0";	//有效期类型（0.时间段，1.长期有效）


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_kin_tai_announce_search,R.id.rl_top,R.id.scroll_view);
		// The stored group must be read before the check below fills tv_company. Views must be
		// bound before setListener attaches handlers to them.
		fetchIntent();
		bindViews();
		setListener();

		// The initial highlight matches the default status "0".
		setSelectStatus(tv_all);

		// Uses the same condition as fetchIntent, so project_group_name is always loaded whenever
		// it is shown here.
		if (
				!Util.isCurrentUnitIsJiafang(this)&&!Util.isCurrentUnitIsGongYingShang(this)
				){
			tv_company.setText(project_group_name);
		}
	}

	private void fetchIntent() {
		if (
				!Util.isCurrentUnitIsJiafang(this)&&!Util.isCurrentUnitIsGongYingShang(this)
				){
			// Reads from SpUtils, not from the launching intent. A missing key gives "", which
			// tv_search then omits.
			project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
			project_group_name = SpUtils.getInstance(this).getString("project_group_name", "");
		}
	}

	private void bindViews() {
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		edit_title = (EditText) findViewById(R.id.edit_title);
		tv_create_start_time = (TextView) findViewById(R.id.tv_create_start_time);
		tv_create_end_time = (TextView) findViewById(R.id.tv_create_end_time);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_have = (TextView) findViewById(R.id.tv_have);
		tv_lose = (TextView) findViewById(R.id.tv_lose);
		tv_no_start = (TextView) findViewById(R.id.tv_no_start);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_all_have = (TextView) findViewById(R.id.tv_all_have);
		edit_content = (EditText) findViewById(R.id.edit_content);
		tv_company = (TextView) findViewById(R.id.tv_company);
		edit_file = (EditText) findViewById(R.id.edit_file);
		tv_search = (TextView) findViewById(R.id.tv_search);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_have.setOnClickListener(this);
		tv_lose.setOnClickListener(this);
		tv_no_start.setOnClickListener(this);
		tv_create_start_time.setOnClickListener(this);
		tv_create_end_time.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		tv_all_have.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		tv_company.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				this.finish();
				break;
			// The validity start and end share one picker, told apart only by the int argument.
			case R.id.tv_start_time:
				showMonthTimePicker("1",1);
				break;
			case R.id.tv_end_time:
				showMonthTimePicker("1",2);
				break;
			case R.id.tv_company:
				// The chosen unit returns through onActivityResult under TO_UNIT.
				Intent intent = new Intent(context, KinTaiSearchUnitActivity.class);
				intent.putExtra("isSingle",true);
				startActivityForResult(intent,TO_UNIT);
				break;
			case R.id.tv_all:
				status  ="0";
				setSelectStatus(tv_all);
				break;
			case R.id.tv_have:
				status  ="1";
				setSelectStatus(tv_have);
				break;
			case R.id.tv_lose:
				status  ="2";
				setSelectStatus(tv_lose);
				break;
			case R.id.tv_search:
				Intent intent_search = new Intent(KinTaiAnnounceSearchActivity.this,AnnounceSearchDataActivity.class);

				// Input is trimmed first, so text that is only whitespace is treated as empty and
				// not sent.
				if(!TextUtils.isEmpty(edit_title.getText().toString().trim())){
					intent_search.putExtra("title",edit_title.getText().toString().trim());
				}
				if (!TextUtils.isEmpty(edit_content.getText().toString().trim())){
					intent_search.putExtra("content", edit_content.getText().toString().trim());
				}
				if (!TextUtils.isEmpty(edit_file.getText().toString().trim())){
					intent_search.putExtra("mime_name", edit_file.getText().toString().trim());
				}
				if (!TextUtils.isEmpty(createStartTime)){
					intent_search.putExtra("create_start",createStartTime);
				}
				if (!TextUtils.isEmpty(createEndTime)){
					intent_search.putExtra("create_end",createEndTime);
				}
				if (!TextUtils.isEmpty(startTime)){
					intent_search.putExtra("valid_period_start",startTime);
				}
				if (!TextUtils.isEmpty(endTime)){
					intent_search.putExtra("valid_period_end",endTime);
				}
				if (!TextUtils.isEmpty(unit_id)){
					intent_search.putExtra("unit_id",unit_id);
				}
				if (!TextUtils.isEmpty(project_group_id)){
					intent_search.putExtra("project_group_id",project_group_id);
				}
				// These two keys are always sent, even at their default "0", unlike the optional
				// keys above.
				intent_search.putExtra("valid_period_type",valid_period_type);
				intent_search.putExtra("status",status);
				startActivity(intent_search);
				break;
			// Creation dates pass "2"; the picker handlers treat any value other than "1" as
			// creation fields.
			case R.id.tv_create_start_time:
				showMonthTimePicker("2",1);
				break;
			case R.id.tv_create_end_time:
				showMonthTimePicker("2",2);
				break;
			case R.id.tv_no_start:
				status  ="3";
				setSelectStatus(tv_no_start);
				break;
			case R.id.tv_all_have:
				// Long-term validity clears the validity range both on screen and in its fields,
				// so a range is not sent together with type "1".
				tv_start_time.setText("");
				tv_end_time.setText("");
				startTime="";
				endTime="";
				valid_period_type = "1";
				tv_all_have.setSelected(true);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if (requestCode == TO_UNIT){
				// The result replaces both ids, overriding any group read from SpUtils. A missing
				// extra gives null, which tv_search skips.
				unit_id = data.getStringExtra("unit_id");
				project_group_id = data.getStringExtra("project_group_id");
				String name = data.getStringExtra("name");
				tv_company.setText(name);
			}
		}
	}

	/**
	 * The parameter status hides the announcement status field, so these handlers never change the
	 * status filter.
	 */
	private void showMonthTimePicker(final String status,final int type){
			final PopupWindow pw_timepicker = new PopupWindow(context);
			pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			View view = View.inflate(context, R.layout.pw_show_time_picker, null);
			TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
			tpv_base.setPickerType(3);
			TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
			TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
			TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
			tv_clear.setVisibility(View.VISIBLE);
			// A one-element array lets the anonymous listeners share a changing value. It stays
			// null until the wheel is scrolled.
			final String[] picked = new String[1];
			tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
				@Override
				public void getTime(String time) {
					// Scrolling only holds the timestamp; it is stored and labelled when submit is
					// pressed. substring(0, 11) keeps the "yyyy年MM月dd日" part, which is 4+1+2+1+2+1
					// = 11 characters.
					picked[0] = TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日") + "";

				}
			});

			// Clear empties only the chosen field and its label. For validity dates it also drops
			// long-term mode.
			tv_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("1".equals(status)) {
						if (type==1){
							tv_all_have.setSelected(false);
							valid_period_type ="0";
							startTime = "";
							tv_start_time.setText("");
						}else {
							tv_all_have.setSelected(false);
							valid_period_type ="0";
							endTime = "";
							tv_end_time.setText("");
						}
					}else {
						if (type==1){
							createStartTime = "";
							tv_create_start_time.setText("");
						}else {
							createEndTime = "";
							tv_create_end_time.setText("");
						}
					}
					pw_timepicker.dismiss();
				}
			});

			tv_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no scroll, picked is null and the existing value is kept.
					if (picked[0] != null) {
						if ("1".equals(status)) {
							if (type==1){
								startTime = picked[0];
							}else {
								endTime = picked[0];
							}
						}else {
							if (type==1){
								createStartTime = picked[0];
							}else {
								createEndTime = picked[0];
							}
						}
					}
					// When the field is set, its label is rebuilt from the stored timestamp in
					// ZI_YMD form. When the field is empty, today's date is both stored and shown,
					// so submitting with no scroll and no earlier value yields today.
					if ("1".equals(status)) {
						if (type==1){
							// Picking a validity date leaves long-term mode, so a date and
							// long-term are never selected together.
							tv_all_have.setSelected(false);
							valid_period_type ="0";
							if (!TextUtils.isEmpty(startTime)) {
								tv_start_time.setText(TimeTools.parseTime(startTime, TimeTools.ZI_YMD));
							} else {
								// getCurTime is cut to its first 11 characters and parsed with the
								// same pattern as getTime. That way a default date matches a
								// scrolled one in form.
								startTime = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
								tv_start_time.setText(TimeTools.getCurTime().substring(0, 11));
							}
						}else {
							tv_all_have.setSelected(false);
							valid_period_type ="0";
							if(!TextUtils.isEmpty(endTime)){
								tv_end_time.setText(TimeTools.parseTime(endTime, TimeTools.ZI_YMD));
							}
							else {
								endTime = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
								tv_end_time.setText(TimeTools.getCurTime().substring(0, 11));
							}
						}
					}else {
						if (type==1){
							if (!TextUtils.isEmpty(createStartTime)) {
								tv_create_start_time.setText(TimeTools.parseTime(createStartTime, TimeTools.ZI_YMD));
							} else {
								createStartTime = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
								tv_create_start_time.setText(TimeTools.getCurTime().substring(0, 11));
							}
						}else {
							// Creation dates have no long-term flag, so only the field and its
							// label change.
							if (!TextUtils.isEmpty(createEndTime)) {
								tv_create_end_time.setText(TimeTools.parseTime(createEndTime, TimeTools.ZI_YMD));
							} else {
								createEndTime = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
								tv_create_end_time.setText(TimeTools.getCurTime().substring(0, 11));
							}
						}

					}
					pw_timepicker.dismiss();
				}
			});

			tv_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pw_timepicker.dismiss();
				}
			});
			// Dims the window while the popup is open. The dismiss listener restores full
			// brightness after submit, clear, cancel or an outside tap.
			Util.setScreenAlpha(this, 0.7f);
			pw_timepicker.setContentView(view);
			// A background drawable together with setOutsideTouchable lets a tap outside the popup
			// dismiss it.
			pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
			pw_timepicker.setFocusable(true);
			pw_timepicker.setOutsideTouchable(true);
			pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
			pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			// Set after showing, but dismissal needs a user action, so the listener is in place
			// before any dismiss can happen.
			pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					Util.setScreenAlpha(KinTaiAnnounceSearchActivity.this, 1.0f);
				}
			});
	}
	/**
	 * Works like a radio group by clearing all four status views and then selecting one.
	 * tv_all_have is not part of it and keeps its own state.
	 */
	public void setSelectStatus(TextView textView){
		tv_all.setSelected(false);
		tv_have.setSelected(false);
		tv_lose.setSelected(false);
		tv_no_start.setSelected(false);
		textView.setSelected(true);
	}
}
