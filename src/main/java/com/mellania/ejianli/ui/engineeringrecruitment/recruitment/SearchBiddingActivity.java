/*
 * Collects search filters and hands them to SearchBiddingListActivity as intent extras. onCreate
 * binds the views, wires the nine clickable views to the shared onClick, and then initData selects
 * the "0" code in both selector rows. Each selector row acts like a radio group: a tap stores a
 * code in tendering_type or type and moves the selected state to the tapped view. Start and end
 * dates come from a bottom PopupWindow holding a TimePickerView, and only its submit button writes
 * start_time or end_time. The search button reads the stored codes, the dates and the non-empty
 * text fields at the moment it is tapped.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;

public class SearchBiddingActivity extends BaseActivity {
	private TextView tv_tendering_type;
	private TextView tv_tendering;
	private TextView tv_bidding;
	private EditText et_title;
	private EditText et_content;
	private TextView tv_all_type;
	private TextView tv_notice;
	private TextView tv_bid_ten;
	private EditText et_notice;
	private EditText et_pre;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private TextView tv_search;
	/**
	 * Holds "0", "1" or "2" from the first selector row; initData and every tap keep it non-null.
	 */
	private String tendering_type;
	/**
	 * Code from the second selector row; when it is "1", the ll_pre row is hidden and et_pre is
	 * cleared.
	 */
	private String type;
	/**
	 * Stays null until a date is submitted in the picker, so by default the search intent carries
	 * no date extras.
	 */
	private String start_time;
	private String end_time;
	private LinearLayout ll_content;
	private LinearLayout ll_pre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_search_bidding);
		fetchIntent();
		// bindViews must run before bindListener and initData, because both dereference the bound
		// view fields and would throw a NullPointerException on null views.
		bindViews();
		bindListener();
		initData();
	}

	/**
	 * Sets the first-display state that the tv_tendering_type and tv_all_type taps also produce:
	 * both rows select their "0" view and ll_pre is shown.
	 */
	private void initData() {
		setBaseTitle("搜索");
		tendering_type = "0";
		selectedTenderingType(tv_tendering_type);
		type = "0";
		selectedType(tv_all_type);
		ll_pre.setVisibility(View.VISIBLE);
	}

	/**
	 * Single dispatcher for the views registered in bindListener: selector taps update a code and
	 * the selected state, the two date views open the picker, and tv_search builds and starts the
	 * search.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_start_time:
			showTimePicker(STARTTIME);
			break;
		case R.id.tv_end_time:
			showTimePicker(ENDTIME);
			break;
		case R.id.tv_bidding:
			tendering_type = "2";
			selectedTenderingType(tv_bidding);
			break;
		case R.id.tv_search:
			Intent search = new Intent(context, SearchBiddingListActivity.class);
			// An extra is added only when its value exists, so empty text fields and unset dates
			// leave that key absent from the intent instead of sending an empty string.
			if (tendering_type != null) {
				search.putExtra("tendering_type", tendering_type);
			}
			if (type != null) {
				search.putExtra("type", type);
			}
			if (!TextUtils.isEmpty(et_title.getText())) {
				search.putExtra("title", et_title.getText().toString());
			}
			if (!TextUtils.isEmpty(et_content.getText())) {
				search.putExtra("content", et_content.getText().toString());
			}
			if (!TextUtils.isEmpty(et_notice.getText())) {
				search.putExtra("tender_announcement_title", et_notice
						.getText().toString());
			}
			// The pretrial title is sent only for codes "0" and "2", the same codes that keep
			// ll_pre visible; with "1" any text in et_pre is ignored.
			if ("0".equals(type) || "2".equals(type)) {
				if (!TextUtils.isEmpty(et_pre.getText())) {
					search.putExtra("pretrial_title", et_pre.getText()
							.toString());
				}
			}
			if (start_time != null) {
				search.putExtra("start_time", start_time);
			}
			if (end_time != null) {
				search.putExtra("end_time", end_time);
			}
			startActivity(search);
			break;
		case R.id.tv_tendering:
			tendering_type = "1";
			selectedTenderingType(tv_tendering);
			break;
		case R.id.tv_tendering_type:
			tendering_type = "0";
			selectedTenderingType(tv_tendering_type);
			break;
		case R.id.tv_all_type:
			type = "0";
			selectedType(tv_all_type);
			ll_pre.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_notice:
			type = "1";
			selectedType(tv_notice);
			ll_pre.setVisibility(View.GONE);
			// Clearing et_pre means that switching back to "0" or "2" shows an empty field rather
			// than the earlier text.
			et_pre.setText("");
			break;
		case R.id.tv_bid_ten:
			type = "2";
			selectedType(tv_bid_ten);
			ll_pre.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Deselects all three views in the first row and then selects the argument, so one view stays
	 * selected as long as the argument is one of those three.
	 */
	private void selectedTenderingType(TextView textview) {
		tv_tendering_type.setSelected(false);
		tv_tendering.setSelected(false);
		tv_bidding.setSelected(false);
		textview.setSelected(true);
	}

	/**
	 * Applies the same single-selection rule to the second row.
	 */
	private void selectedType(TextView textview) {
		tv_all_type.setSelected(false);
		tv_notice.setSelected(false);
		tv_bid_ten.setSelected(false);
		textview.setSelected(true);
	}

	private void bindListener() {
		tv_tendering_type.setOnClickListener(this);
		tv_tendering.setOnClickListener(this);
		tv_bidding.setOnClickListener(this);
		tv_all_type.setOnClickListener(this);
		tv_notice.setOnClickListener(this);
		tv_bid_ten.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
	}

	private void bindViews() {
		tv_tendering_type = (TextView) findViewById(R.id.tv_tendering_type);
		tv_tendering = (TextView) findViewById(R.id.tv_tendering);
		tv_bidding = (TextView) findViewById(R.id.tv_bidding);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_all_type = (TextView) findViewById(R.id.tv_all_type);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tv_bid_ten = (TextView) findViewById(R.id.tv_bid_ten);
		et_notice = (EditText) findViewById(R.id.et_notice);
		et_pre = (EditText) findViewById(R.id.et_pre);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_search = (TextView) findViewById(R.id.tv_search);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_pre = (LinearLayout) findViewById(R.id.ll_pre);
	}

	private void fetchIntent() {
	}

	/**
	 * Values passed to showTimePicker to say which date the popup edits.
	 */
	private final int STARTTIME = 1;
	private final int ENDTIME = 2;
	/**
	 * Working value shared by the picker's change listener and the submit button; it is reseeded
	 * on every showTimePicker call, so a value scrolled to in a cancelled popup does not carry
	 * over.
	 */
	private String newTime;

	/**
	 * The parameter type shadows the field of the same name, so inside this method and its
	 * listeners type means STARTTIME or ENDTIME, not the second-row code.
	 */
	private void showTimePicker(final int type) {
		// Seeds the picker from the date last submitted for that end. For example, reopening the
		// start picker after a start date was submitted shows that date; otherwise it shows the
		// current time from TimeTools.
		if (type == STARTTIME && start_time != null) {
			newTime = start_time;
		} else if (type == ENDTIME && end_time != null) {
			newTime = end_time;
		} else {
			newTime = TimeTools.createTime(TimeTools.getCurTime());
		}
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view
				.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		if (newTime == null) {
			TimeTools.createTime(TimeTools.getCurTime());
		} else {
			tpv_base.setTime(TimeTools.parseTime(newTime));
		}
		// Each wheel change overwrites newTime with the createTime form of the picked value, and
		// nothing reaches start_time or end_time until submit.
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				newTime = TimeTools.createTime(time);
			}
		});
		tv_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit copies newTime into the matching field and shows it reformatted with
				// BAR_YMD; if newTime is null, the else branches fall back to the current time.
				if (type == STARTTIME) {
					// 开始时间设定
					if (newTime != null) {
						start_time = newTime;
						tv_start_time.setText(TimeTools.parseTime(newTime,
								TimeTools.BAR_YMD));
					} else {
						start_time = TimeTools
								.createTime(TimeTools.getCurTime());
						tv_start_time.setText(TimeTools.parseTime(start_time,
								TimeTools.BAR_YMD));
					}
				} else if (type == ENDTIME) {
					// 结束时间设定
					if (newTime != null) {
						end_time = newTime;
						tv_end_time.setText(TimeTools.parseTime(newTime,
								TimeTools.BAR_YMD));
					} else {
						end_time = TimeTools.createTime(TimeTools.getCurTime());
						tv_end_time.setText(TimeTools.parseTime(end_time,
								TimeTools.BAR_YMD));
					}
				}
				pw_timepicker.dismiss();
			}
		});
		// Cancel only dismisses, so the stored date and its label stay unchanged.
		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});
		// Dims the activity window to 0.7 alpha while the popup is open; the dismiss listener
		// restores 1.0 on every way out, whether submit, cancel or an outside touch.
		Util.setScreenAlpha(SearchBiddingActivity.this, 0.7f);
		pw_timepicker.setContentView(view);
		// The background drawable, together with the focusable and outside-touchable settings,
		// lets a tap outside the popup or the back key close it.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		// ll_content only supplies the window to attach to; the popup itself appears at the bottom
		// centre of the screen.
		pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_timepicker.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(SearchBiddingActivity.this, 1.0f);
			}
		});
	}
}
