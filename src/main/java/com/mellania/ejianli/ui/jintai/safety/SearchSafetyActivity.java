/*
 * Collects search filters for inspection records and opens SafetyResultActivity with them as
 * Intent extras. The filters are a time-type code chosen from four toggled views, an optional
 * start and end date picked in a bottom popup, a unit name, a keyword, and a list of type items
 * returned by JtSafetyEnvironmentTypeActivity. The chosen types live in the types list and are
 * also shown as removable chips in cfl_safety; every add, delete and reset changes both together
 * so list index and child index stay aligned. onCreate must bind views before attaching listeners
 * and setting the default selection, since both use the bound fields.
 */
package com.mellania.ejianli.ui.jintai.safety;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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


public class SearchSafetyActivity extends BaseActivity
{

	private TextView tv_create_time;
	private TextView tv_reply_time;
	private TextView tv_output_time;
	/**
	 * Codes set by the time-type views: create gives "1", reply "3", review "4", output "5".
	 */
	private String time_type = "1";// 按什么时间进行查询，例如：1
	private TextView tv_start_time;
	private TextView tv_end_time;
	private EditText et_unit_name;
	private EditText et_key_desc;
	private TextView tv_search;
	private LinearLayout ll_content;
	private String start_time;
	private String end_time;

	private ImageView tv_add_type;
	private CoustomFlowLayout cfl_safety;
	private final int STARTTIME = 1;
	private final int ENDTIME = 2;
	/**
	 * Request code passed to startActivityForResult for the type picker and matched again in
	 * onActivityResult.
	 */
	private final int TO_ADD_TYPE = 3;
	private final int TO_UNIT = 4;
	private TextView tv_review_time;
	/**
	 * Chosen types in chip order; position i matches child i of cfl_safety.
	 */
	private List<GetjtSafetyEnvironmentType.TypeInfo> types = new ArrayList<GetjtSafetyEnvironmentType.TypeInfo>();
	private String unit_name;


	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_search_safety);
		bindViews();
		bindListener();
		initData();
	}

	/**
	 * 重置
	 */
	@Override
	public void onRight1Click()
	{
		super.onRight1Click();
		// The right title button is labelled as reset in initData, so a tap clears every filter.
		resetData();
	}

	private void resetData()
	{
		start_time=null;
		end_time=null;
		// Restores the same default as initData: create time selected with code "1".
		time_type = "1";
		tv_start_time.setText(null);
		tv_end_time.setText(null);
		selectedTimeType(tv_create_time);
		et_unit_name.setText(null);
		et_key_desc.setText(null);

		
		// Walks from the last index down, removing both the list entry and the chip, so earlier
		// indexes never shift mid-loop.
		for(int i = types.size() - 1 ; i >= 0; i--){
			types.remove(i);
			 cfl_safety.removeViewAt(i);
		}
		cfl_safety.setVisibility(View.GONE);
	}

	private void initData()
	{
		setBaseTitle("搜索");
		setRight1Text("重置");
		selectedTimeType(tv_create_time);
		time_type = "1";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			if (requestCode == TO_ADD_TYPE)
			{
				// Expects the result Intent to carry the picked types under "types".
				List<GetjtSafetyEnvironmentType.TypeInfo> returntypes = (List<GetjtSafetyEnvironmentType.TypeInfo>) data.getSerializableExtra("types");
				
				List<GetjtSafetyEnvironmentType.TypeInfo> needtypes = new ArrayList<GetjtSafetyEnvironmentType.TypeInfo>();
				
				// Keeps only returned types whose id matches none already chosen; with chosen ids
				// A,B and returned A,C only C is added. Returned items are compared only against
				// the existing list, not against each other.
				for(int i = 0 ; i < returntypes.size() ;i++) {
					int repeadNum = 0;
					for(int j = 0 ; j < types.size();j++) {
						if(returntypes.get(i).safety_environment_inspection_type_id.equals(types.get(j).safety_environment_inspection_type_id)) {
							repeadNum ++;
						}
					}
					
					if(repeadNum == 0) {
						needtypes.add(returntypes.get(i));
					}
				}
				if (needtypes != null && needtypes.size() > 0)
				{
					UtilLog.e("tag",JsonUtils.toJSonStr(needtypes));
					
					cfl_safety.setVisibility(View.VISIBLE);
					for (int i = 0; i < needtypes.size(); i++)
					{
						types.add(needtypes.get(i));
						View view = View.inflate(context, R.layout.item_hidden_trouble_type, null);
						TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
						ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
						tv_name.setText(needtypes.get(i).type_name);
						// The tag is the index the chip is about to take, equal to its position in
						// types because both were just appended; with two chips present the new
						// one is tagged 2.
						view.setTag(cfl_safety.getChildCount());
						iv_delete.setOnClickListener(new View.OnClickListener(){
							
							@Override
							public void onClick(View v)
							{
								// Reads the tag at click time rather than a captured loop index,
								// because earlier deletes may have renumbered this chip.
								types.remove(((Integer)view.getTag()).intValue());
								
								// Hides the flow layout once the last chip is removed.
								if(types.size()==0) {
									cfl_safety.setVisibility(View.GONE);
								} else {
									cfl_safety.setVisibility(View.VISIBLE);
								}
								cfl_safety.removeViewAt((Integer)view.getTag());
								// Renumbers the remaining chips 0..n-1 so each tag again equals
								// its index; deleting tag 1 of three leaves tags 0 and 1.
								for(int i = 0 ; i < types.size() ; i ++) {
									
									cfl_safety.getChildAt(i).setTag(i);
								}
							}
						});
						cfl_safety.addView(view);
					}
				}
				else
				{
					// Nothing new was added, so visibility depends only on whether earlier chips
					// remain.
					if (types != null&&types.size()>0)
					{
						cfl_safety.setVisibility(View.VISIBLE);
					}
					else
					{
						cfl_safety.setVisibility(View.INVISIBLE);
					}
					
				}
			}
			else if (requestCode == TO_UNIT)
			{
				List<GetUnitsByType.Unit> units = new ArrayList<GetUnitsByType.Unit> ();
				List<GetUnitsByType.Unit> reunits = (List<GetUnitsByType.Unit>) data.getSerializableExtra("units");
				// Only the first unit in the returned "units" list is used; it fills the unit
				// field.
				et_unit_name.setText(reunits.get(0).name);
				unit_name = reunits.get(0).name;
			}
		}

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.tv_start_time:
				showTimePicker(1);
				break;
			case R.id.tv_end_time:
				showTimePicker(2);
				break;
			case R.id.tv_search:
				Intent search = new Intent(context, SafetyResultActivity.class);
				if (time_type != null)
				{
					search.putExtra("time_type", time_type);
				}
				if (start_time != null)
				{
					search.putExtra("start_time", start_time);
				}
				if (end_time != null)
				{
					search.putExtra("end_time", end_time);
				}
				
				// Unit name and keyword are sent only when the field text is non-empty, so the
				// result screen can tell an absent filter from a value.
				if(!StringUtil.isNullOrEmpty(et_unit_name.getText().toString())){
					search.putExtra("unit_name", et_unit_name.getText().toString());
				}
				
				if(!StringUtil.isNullOrEmpty(et_key_desc.getText().toString())){
					search.putExtra("Keyword", et_key_desc.getText().toString());
				}
				
				// The id list is reused across searches, so it is emptied first; without this a
				// second search would resend the previous ids.
				environment_inspection_types.clear();
				if (types != null) {
					
					for(int i = 0 ; i < types.size() ; i++){
						environment_inspection_types.add(types.get(i).safety_environment_inspection_type_id);
					}
				} 
				
				if(environment_inspection_types != null&& environment_inspection_types.size() > 0) {
					// Sent only when at least one type is chosen.
					search.putExtra("environment_inspection_types", (Serializable) environment_inspection_types);
				}

				startActivity(search);
				break;
			case R.id.tv_reply_time:
				selectedTimeType(tv_reply_time);
				time_type = "3";
				break;
			case R.id.tv_review_time:
				selectedTimeType(tv_review_time);
				time_type = "4";
				break;
			case R.id.tv_output_time:
				selectedTimeType(tv_output_time);
				time_type = "5";
				break;
			case R.id.tv_create_time:
				selectedTimeType(tv_create_time);
				time_type = "1";
				break;
			case R.id.tv_add_type:
				Intent intent3 = new Intent(context, JtSafetyEnvironmentTypeActivity.class);
				intent3.putExtra("type", "1");
				intent3.putExtra("isSingle", false);
				// Opens the type picker with "isSingle" false so several types can come back in
				// one result.
				startActivityForResult(intent3, TO_ADD_TYPE);
				break;
		}
	}

	private void bindListener()
	{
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

	private void selectedTimeType(TextView tv_time)
	{
		// Clears all four views before selecting one, so only the passed view ends up selected.
		tv_create_time.setSelected(false);
		tv_reply_time.setSelected(false);
		tv_output_time.setSelected(false);
		tv_review_time.setSelected(false);
		tv_time.setSelected(true);
	}

	// type: 1 开始 2 结束
	private void showTimePicker(int type)
	{
		// Seeds the pending value with the current time, so confirming without moving the picker
		// stores now.
		temporary_time = TimeTools.createTime(TimeTools.getCurTime());
		PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);

		View view = View.inflate(context, R.layout.pw_show_time_picker, null);

		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener()
		{
			
			@Override
			public void getTime(String time)
			{
				// Each picker change only updates the pending value; the real fields change only
				// on confirm.
				temporary_time = TimeTools.createTime(time);
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// type 1 writes start_time and its label, type 2 writes end_time; both labels show
				// the date in the ZI_YMD format.
				if (type == 1)
				{
					// Skips the assignment if the pending value is null, keeping the previous
					// date.
					if (temporary_time != null)
					{
						start_time = temporary_time;
						tv_start_time.setText(TimeTools.parseTime(start_time, TimeTools.ZI_YMD));
					}
					
				}
				else if (type == 2)
				{
					if (temporary_time != null)
					{
						end_time = temporary_time;
						tv_end_time.setText(TimeTools.parseTime(end_time, TimeTools.ZI_YMD));
					}
					
				}
				pw_timepicker.dismiss();
			}
			
		});
		tv_cancle.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				pw_timepicker.dismiss();
			}
		});
		tv_clear.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Clear empties both dates at once, whichever field opened the popup.
				tv_start_time.setText("");
				tv_end_time.setText("");
				start_time = null;
				end_time = null;
				pw_timepicker.dismiss();
			}
		});

		// Dims the screen while the popup is open; the dismiss listener restores full alpha for
		// every way of closing.
		Util.setScreenAlpha(SearchSafetyActivity.this, 0.7f);
		pw_timepicker.setContentView(view);
		// A background drawable together with focusable and outside-touchable settings lets a tap
		// outside or the back key dismiss the popup.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		// Shown at the bottom of ll_content, centred, nudged 20 pixels left.
		pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				Util.setScreenAlpha(SearchSafetyActivity.this, 1f);
			}
		});

	}

	/**
	 * 绑定控件
	 */
	private void bindViews()
	{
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

	private String temporary_time = null;// 只是临时保存未点击确定的时间，当点击确定的时候再把时间赋值给他
	/**
	 * Ids of the chosen types, rebuilt from types on each search and sent as a serializable list.
	 */
	private List<String> environment_inspection_types = new ArrayList<String>();
}
