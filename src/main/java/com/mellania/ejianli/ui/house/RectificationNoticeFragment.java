/*
 * Collects filters for a notice query and opens RectificationNoticeListActivity with them.
 * initView binds views and reads unit_id, token and project_group_id from SpUtils. The user then
 * picks single-unit or project-group mode, optionally a project through ChooseFloorActivity, and
 * start and end times from a bottom popup picker. The mode flag, the chosen project and the two
 * time fields are shared by onClick, showTimePicker and onActivityResult, and the tv_look branch
 * reads them all to build the list intent.
 */
package com.mellania.ejianli.ui.house;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;

/**
 * 整改通知页面
 *
 */
public class RectificationNoticeFragment extends BaseFragment {
	private View view;
	private LinearLayout ll_choose_unit;
	private ImageView iv_choose_unit;
	private TextView tv_choose_project;
	private LinearLayout ll_project_group;
	private ImageView iv_chose_project_group;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private TextView tv_look;
	private LinearLayout ll_rectification;
	/**
	 * Type codes passed to showTimePicker to say which of the two time fields the popup fills.
	 */
	private int START_TIME = 1;
	private int END_TIME = 2;
	/**
	 * startTime and endTime hold values built by TimeTools.createTime, or null when unset or
	 * cleared; null ones are left out of the list intent.
	 */
	private String startTime;
	private String endTime;
	private String newTime;
	private String unit_id;
	private String token;
	/**
	 * true means single-unit mode, where a project must be chosen before viewing; false means
	 * project-group mode, where the project picker is dimmed and unclickable.
	 */
	private boolean project_or_group;
	private String project_id;
	private String project_group_id;
	private String project_name;
	@Override
	public View initView() {
		 view = createViewLoad(R.layout.fragment_rectification_notice,0,R.id.ll_rectification);
		 fetchIntent();
		 bindViews();
		 bindlistener();
		 initDatas();
		return view;
	}
	
	private void fetchIntent() {
		unit_id = SpUtils.getInstance(context).get("unit_id_a", null);
		token = SpUtils.getInstance(context).get("token", null);
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
	}

	private void initDatas() {
		// The fragment starts in single-unit mode: the unit icon is marked selected and the
		// project picker is fully opaque and clickable.
		iv_choose_unit.setSelected(true);
		project_or_group = true;
		if (project_or_group) {
			tv_choose_project.setAlpha(1);
			tv_choose_project.setClickable(true);
		}else {
			tv_choose_project.setAlpha(0.5f);
			tv_choose_project.setClickable(false);
		}
	}

	private void bindlistener() {
		ll_choose_unit.setOnClickListener(this);
		tv_choose_project.setOnClickListener(this);
		ll_project_group.setOnClickListener(this);
		tv_look.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent rectification_intent ;
		switch (v.getId()) {
		case R.id.tv_start_time:
			showTimePicker(START_TIME);
			break;
		case R.id.tv_end_time:
			showTimePicker(END_TIME);
			break;
			//选择单体
		case R.id.ll_choose_unit:
			// Switching back to single-unit mode re-enables the project picker; a project_id
			// chosen earlier is kept.
			iv_choose_unit.setSelected(true);
			iv_chose_project_group.setSelected(false);
			project_or_group = true;
			if (project_or_group) {
				tv_choose_project.setAlpha(1);
				tv_choose_project.setClickable(true);
			}else {
				tv_choose_project.setAlpha(0.5f);
				tv_choose_project.setClickable(false);
			}
			break;
			//选择项目
		case R.id.tv_choose_project:
			// Request code 1 is the one onActivityResult checks before taking project_id and
			// project_name back.
			Intent intent = new Intent(context,ChooseFloorActivity.class);
			intent.putExtra("project_group_id", project_group_id);
			intent.putExtra("unit_id", unit_id);
			startActivityForResult(intent,1);
			break;
			//选择项目组
		case R.id.ll_project_group:
			
			// Group mode dims the project picker to half opacity and blocks clicks on it;
			// project_id stays set, but tv_look leaves it out in this mode.
			iv_choose_unit.setSelected(false);
			iv_chose_project_group.setSelected(true);
			project_or_group = false;
			if (project_or_group) {
				tv_choose_project.setAlpha(1);
				tv_choose_project.setClickable(true);
			}else {
				tv_choose_project.setAlpha(0.5f);
				tv_choose_project.setClickable(false);
			}
			
			break;
		case R.id.tv_look:
			
			// project_group_id is always sent; project_id and project_name are sent only in
			// single-unit mode.
			rectification_intent = new Intent(context,RectificationNoticeListActivity.class);
			rectification_intent.putExtra("project_group_id", project_group_id);
			if(project_or_group){
				//choosed unit
				if(project_id==null){
					// In single-unit mode with no project chosen, this break leaves the switch
					// before startActivity, so the list does not open.
					ToastUtils.shortgmsg(context, "请选择单体");
					break;
				}
				rectification_intent.putExtra("project_id", project_id);
				rectification_intent.putExtra("project_name", project_name);
				
			}
			if(startTime!=null){
				rectification_intent.putExtra("startTime", startTime);
			}
			if(endTime!=null){
				rectification_intent.putExtra("endTime", endTime);
			}
			startActivity(rectification_intent);
			
			break;

		default:
			break;
		}
		
		
	}

	/**
	 将选择好的时间显示在text视图
	 */
	private void showTimePicker(final int type) {
		// Starting from null lets tv_submit tell whether the wheel was moved at all.
		newTime = null;
		PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);

		//时间选择器
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear= (TextView) view.findViewById(R.id.tv_clear);
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			@Override
			public void getTime(String time) {
				// newTime is a field shared by both pickers. It is reset each time a picker
				// opens, so it only holds the value scrolled in the current picker.
				newTime = TimeTools.createTime(time);
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the wheel was not moved, submit falls back to the current time: the field
				// stores createTime(getCurTime()) and the label shows the first 11 characters of
				// getCurTime().
				if(type==START_TIME){
					if(newTime!=null){
						tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						startTime = newTime;
					}else{
						startTime = TimeTools.createTime(TimeTools.getCurTime());
						tv_start_time.setText(TimeTools.getCurTime().substring(0, 11));
					}
				}else if(type==END_TIME){
					if(newTime!=null){
						tv_end_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						endTime = newTime;
					}else{
						endTime = TimeTools.createTime(TimeTools.getCurTime());
						tv_end_time.setText(TimeTools.getCurTime().substring(0, 11));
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
		
		tv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clear resets both times and both labels, whichever field opened the picker.
				tv_start_time.setText("");
				tv_end_time.setText("");
				startTime = null;
				endTime = null;
				pw_timepicker.dismiss();
			}
		});

		// Screen alpha is set to 0.7 while the popup shows; the dismiss listener sets it back to
		// 1, whether the popup closes by submit, cancel, clear or an outside touch.
		Util.setScreenAlpha(getActivity(),0.7f);
		pw_timepicker.setContentView(view);
		// The popup has a non-null background and outside touch is enabled, so a touch outside it
		// dismisses it.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_rectification, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(getActivity(), 1);
			}
		});

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request code 1 updates the chosen project and shows its name
		// on tv_choose_project.
		if(resultCode==Activity.RESULT_OK){
			if(requestCode==1){
				project_id = data.getStringExtra("project_id");
				project_name = data.getStringExtra("project_name");
				tv_choose_project.setText(project_name);
				
			}
		}
		
	}
	
	
	private void bindViews() {
		ll_choose_unit = (LinearLayout) view.findViewById(R.id.ll_choose_unit);
		iv_choose_unit = (ImageView) view.findViewById(R.id.iv_choose_unit);
		tv_choose_project = (TextView) view.findViewById(R.id.tv_choose_project);
		ll_project_group = (LinearLayout) view.findViewById(R.id.ll_project_group);
		iv_chose_project_group = (ImageView) view.findViewById(R.id.iv_chose_project_group);
		tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
		tv_look = (TextView) view.findViewById(R.id.tv_look);
		ll_rectification = (LinearLayout) view.findViewById(R.id.ll_rectification);
	}

}
