/*
 * Builds a search form for daily inspections and launches DailyinspectionResultActivity with only
 * the criteria the user filled in. The criteria are a time-type code tied to one of four
 * highlighted buttons, an optional start and end date from a bottom popup picker, unit name and
 * keyword text, and a set of inspection types. The types come back from
 * JtDailyinspectionTypeActivity in multi-select mode and appear as removable chips in cfl_safety.
 * The types list and the chip views are kept index-aligned, and each chip's tag holds its index.
 * That alignment lets the delete, reset and search paths work on both together. The right button
 * resets every criterion to its initial state.
 */
package com.mellania.ejianli.ui.qualitymanager.dailyinspection;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnitsByType;
import com.mellania.ejianli.bean.GetjtSafetyEnvironmentType;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CoustomFlowLayout;
import com.mellania.ejianli.view.TimePickerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchDailyinspectionActivity extends BaseActivity {

	private LinearLayout ll_content;
	private TextView tv_create_time;
	private TextView tv_reply_time;
	private TextView tv_output_time;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private EditText et_unit_name;
	private ImageView tv_add_type;
	private CoustomFlowLayout cfl_safety;
	private TextView tv_search;
	private EditText et_key_desc;

	/**
	 * STARTTIME and ENDTIME select which bound showTimePicker fills. TO_ADD_TYPE and TO_UNIT are
	 * request codes checked in onActivityResult.
	 */
	private final int STARTTIME = 1;
	private final int ENDTIME = 2;
	private final int TO_ADD_TYPE = 3;
	private final int TO_UNIT = 4;

	/**
	 * Both dates hold TimeTools.createTime output. Null means no bound, and the matching extra is
	 * then left out of the search intent.
	 */
	private String start_time;
	private String end_time;
	private String unit_name;
	/**
	 * Element i corresponds to child view i of cfl_safety; every add, delete and reset path keeps
	 * the two in step.
	 */
	private List<GetjtSafetyEnvironmentType.TypeInfo> types = new ArrayList<>();
	private String time_type= "1";//1创建时间  3回复时间  4复查时间
	/**
	 * Scratch list of type ids, rebuilt from types on every search.
	 */
	private List<String> environment_inspection_types = new ArrayList<>();
	private TextView tv_review_time;
	/**
	 * Holds the picker's latest value until submit copies it into start_time or end_time.
	 */
	private String temporary_time = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_search_dailyinspection);
		bindViews();
		bindListener();
		initData();
	}
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		resetData();
	}
	private void resetData() {
		start_time = null;
		end_time = null;
		time_type = "1";
		tv_start_time.setText(null);
		tv_end_time.setText(null);
		selectedTimeType(tv_create_time);
		et_unit_name.setText(null);
		et_key_desc.setText(null);
		// Walks from the end so each removeViewAt(j) hits a valid index as both the list and the
		// layout shrink together.
		for (int j=types.size()-1;j>=0;j--) {
			types.remove(j);
			cfl_safety.removeViewAt(j);
		}
		cfl_safety.setVisibility(View.GONE);
	}

	private void initData() {
		setBaseTitle("搜索");
		setRight1Text("重置");
		// Starts in the same state resetData restores: the create-time button highlighted with
		// code "1".
		selectedTimeType(tv_create_time);
		time_type= "1";
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the current selection stays as it was.
		if(resultCode==RESULT_OK){
			if(requestCode == TO_ADD_TYPE) {
				List<GetjtSafetyEnvironmentType.TypeInfo> returntypes = (List<GetjtSafetyEnvironmentType.TypeInfo>)data.getSerializableExtra("types");
				List<GetjtSafetyEnvironmentType.TypeInfo> needtypes = new ArrayList<>();
				// Keeps only returned types whose id is not already held. For example, holding A
				// and B and receiving B and C adds just C.
				for (int i=0;i<returntypes.size();i++) {
					int repeadNum = 0;
					for (int j=0;j<types.size();j++) {
						if(returntypes.get(i).safety_environment_inspection_type_id.equals(types.get(j).safety_environment_inspection_type_id)){
							repeadNum++;
						}
					}
					if(repeadNum==0){
						needtypes.add(returntypes.get(i));
					}
				}
				// needtypes is never null here, so only its size decides whether chips are added.
				if(needtypes!=null&&needtypes.size()>0){
					UtilLog.e("tag", JsonUtils.toJSonStr(needtypes));
					cfl_safety.setVisibility(View.VISIBLE);
					for (int i=0;i<needtypes.size();i++) {
						types.add(needtypes.get(i));
						final View view = View.inflate(context,R.layout.item_hidden_trouble_type,null);
						TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
						final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
						tv_name.setText(needtypes.get(i).type_name);
						// The tag is the child count before addView, which is the index this chip
						// takes. It matches the types index because types.add ran just before.
						// With two chips, the new one gets tag 2.
						view.setTag(cfl_safety.getChildCount());
						iv_delete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Removes the entry and the view at the chip's tagged index, then
								// retags the survivors 0..n-1 so later deletions still address the
								// right slots. Deleting chip 1 of 0, 1 and 2 leaves tags 0 and 1.
								types.remove((int)view.getTag());
								if(types.size()==0){
									cfl_safety.setVisibility(View.GONE);
								}else{
									cfl_safety.setVisibility(View.VISIBLE);
								}
								cfl_safety.removeViewAt((int)view.getTag());
								for (int j = 0;j<types.size();j++) {
									cfl_safety.getChildAt(j).setTag(j);
								}
							}
						});
						cfl_safety.addView(view);
					}
				}else{
					// Nothing new arrived, so visibility depends only on whether any types are
					// already held.
					if(types!=null&&types.size()>0){
						cfl_safety.setVisibility(View.VISIBLE);
					}else{
						cfl_safety.setVisibility(View.INVISIBLE);
					}
				}
			}else if (requestCode == TO_UNIT) {
				// Only the first returned unit is used, so the list must be non-empty; its name
				// fills both the field and unit_name.
				List<GetUnitsByType.Unit> reunits = new ArrayList<>();
				reunits =  (List<GetUnitsByType.Unit>) data.getSerializableExtra("units");
				et_unit_name.setText(reunits.get(0).name);
				unit_name = reunits.get(0).name;
			}
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.tv_start_time://开始时间
			showTimePicker(STARTTIME);
			break;
		case R.id.tv_end_time://结束时间
			showTimePicker(ENDTIME);
			break;
		case R.id.tv_search:// 搜索
			// Each extra is added only when its criterion is set, so the result screen sees absent
			// keys rather than empty values.
			Intent search = new Intent(context, DailyinspectionResultActivity.class);
			if(time_type!=null){
				search.putExtra("time_type",time_type);
			}
			if(start_time!=null){
				search.putExtra("start_time",start_time);
			}
			if(end_time!=null){
				search.putExtra("end_time",end_time);
			}
			// The unit name is read from the text field itself, so manual edits count as well as a
			// picked unit.
			if(!StringUtil.isNullOrEmpty(et_unit_name.getText().toString())){
				search.putExtra("unit_name",et_unit_name.getText().toString());
			}
			if(!StringUtil.isNullOrEmpty(et_key_desc.getText().toString())){
				search.putExtra("Keyword",et_key_desc.getText().toString());
			}
			// rebuild from the current selection so repeated searches don't accumulate ids
			environment_inspection_types.clear();
			// Ids are collected in chip order.
			if(types!=null){
				for (int i=0;i<types.size();i++) {
					environment_inspection_types.add(types.get(i).safety_environment_inspection_type_id);
				}
			}			
			// The list is never null here; the extra is omitted when no types are chosen.
			if(environment_inspection_types!=null&&environment_inspection_types.size()>0){
				search.putExtra("environment_inspection_types", (Serializable) environment_inspection_types);
			}
			startActivity(search);
			break;
		// Each time button highlights itself and stores its paired code; the last one tapped wins.
		case R.id.tv_reply_time:
			selectedTimeType(tv_reply_time);
			time_type= "3";
			break;
		case R.id.tv_review_time:
			selectedTimeType(tv_review_time);
			time_type= "4";
			break;
		case R.id.tv_output_time:
			selectedTimeType(tv_output_time);
			time_type= "5";
			break;
		case R.id.tv_create_time:
			selectedTimeType(tv_create_time);
			time_type= "1";
			break;
		case R.id.tv_add_type:
			Intent intent = new Intent(context, JtDailyinspectionTypeActivity.class);
			// Sends type "1" as the list query parameter and asks for multi-select, so several
			// types can come back at once.
			intent.putExtra("type", "1");
			intent.putExtra("isSingle", false);
			startActivityForResult(intent, TO_ADD_TYPE);
			break;
		default:
			break;
		}
	}

	private void bindListener() {
		tv_create_time.setOnClickListener(this);
		tv_reply_time.setOnClickListener(this);
		tv_output_time.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		tv_add_type.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		tv_review_time.setOnClickListener(this);
		et_unit_name.setOnClickListener(this);
	}
	private void selectedTimeType(TextView tv_time) {
		// Clears all four buttons before highlighting one, so exactly one appears selected.
		tv_create_time.setSelected(false);
		tv_reply_time.setSelected(false);
		tv_output_time.setSelected(false);
		tv_review_time.setSelected(false);
		tv_time.setSelected(true);
	}
	private void showTimePicker(final int pickerType) {
		// Defaults to the current time, so submitting without moving the picker selects now.
		temporary_time= TimeTools.createTime(TimeTools.getCurTime());
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			@Override
			public void getTime(String time) {
				temporary_time=TimeTools.createTime(time);
				
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit writes only the bound this popup was opened for and shows it in ZI_YMD
				// form. A null temporary value leaves that bound unchanged.
				if(pickerType==STARTTIME){ 
					if(temporary_time!=null){
						start_time = temporary_time;
						tv_start_time.setText(TimeTools.parseTime(start_time, TimeTools.ZI_YMD));
					}
					
				}else if(pickerType==ENDTIME){
					if(temporary_time!=null){
						end_time=temporary_time;
						tv_end_time.setText(TimeTools.parseTime(end_time, TimeTools.ZI_YMD));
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
				// Clear empties both bounds, whichever picker was opened.
				tv_start_time.setText("");
				tv_end_time.setText("");
			    start_time = null;
			    end_time = null;
				pw_timepicker.dismiss();
			}
		});
		// Dims the screen while the popup shows; the dismiss listener restores full alpha on any
		// dismissal.
		Util.setScreenAlpha(this, 0.7f);
		//弹窗基本设置
		pw_timepicker.setContentView(view);
		// The background drawable, focusability and outside-touchable flag together let outside
		// touches and the back key dismiss the popup.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		// Anchored to ll_content and shown at the bottom, full width.
		pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(SearchDailyinspectionActivity.this, 1f);
			}
		});
	}
	private void bindViews() {
		// Must run before bindListener and initData, which dereference these fields.
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		tv_reply_time = (TextView) findViewById(R.id.tv_reply_time);
		tv_output_time = (TextView) findViewById(R.id.tv_output_time);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		et_unit_name = (EditText) findViewById(R.id.et_unit_name);
		et_key_desc = (EditText) findViewById(R.id.et_key_desc);
		tv_add_type = (ImageView) findViewById(R.id.tv_add_type);
		cfl_safety = (CoustomFlowLayout) findViewById(R.id.cfl_safety);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_review_time = (TextView) findViewById(R.id.tv_review_time);
	}

}
