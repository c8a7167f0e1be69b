/*
 * Shows two image tiles whose pictures, visibility and tap targets depend on the signed-in user's
 * unit type. Arguments packed by newInstance are read in onCreate. The views are found in
 * onCreateView, then styled and given listeners in onActivityCreated. onClick routes each tap by
 * view id and unit type, either to another activity or to a toast.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.ui.monthlypricing.MonthlyPricingActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiAnnounceActivity;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;

public class MarketManageFragment extends Fragment implements View.OnClickListener {
	private String system;
	private Context context;
	private ImageView iv_market_manage;
	private ImageView iv_custom_manage;
	private String project_group_id;
	private String unit_id;
	/**
	 * Unit type of the signed-in user as a string, read from UserTools rather than from the
	 * arguments; every branch in this fragment compares it with string literals.
	 */
	private String unit_tupe;
	private BackCountBean backCountBean;

	/**
	 * Values go into the argument bundle rather than fields so they are still there when the
	 * framework recreates the fragment through the empty constructor; unit type is not passed
	 * here.
	 */
	public static MarketManageFragment newInstance(String system, String project_group_id,String unit_id,BackCountBean backCountBean) {
		MarketManageFragment fragment = new MarketManageFragment();
		Bundle args = new Bundle();
		args.putString("system", system);
		args.putString("project_group_id", project_group_id);
		args.putString("unit_id", unit_id);
		args.putSerializable("backCountBean",backCountBean);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The framework re-creates fragments through this public no-argument constructor, so it must
	 * stay.
	 */
	public MarketManageFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Stored for use in onCreate and onClick; onAttach runs before onCreate, so context is set
		// by the time the user lookup needs it.
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			system = getArguments().getString("system");
			project_group_id = getArguments().getString("project_group_id");
			unit_id = getArguments().getString("unit_id");
			// Appending "" turns the unit type into a String for the equals checks. If there are
			// no arguments this line never runs and unit_tupe stays null, so every check below
			// fails, the default icons show and both taps give the toast.
			unit_tupe = UserTools.getUser(context).getUnit_type()+"";
			backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_market_manage, null);
		iv_market_manage = (ImageView) view.findViewById(R.id.iv_market_manage);
		iv_custom_manage = (ImageView) view.findViewById(R.id.iv_custom_manage);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here because the ImageViews only exist after onCreateView has
		// run.
		iv_market_manage.setOnClickListener(this);
		iv_custom_manage.setOnClickListener(this);
		
		// Example: for unit type "17" the market tile gets icon5 and the custom tile is hidden.
		// For "18" the tiles get icons 6 and 7. Any other value, null included, gets icons 1 and
		// 2.
		if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
			iv_market_manage.setBackgroundResource(R.drawable.market_manage_icon5);
			iv_custom_manage.setVisibility(View.GONE);
		}else if("18".equals(unit_tupe)){
			iv_market_manage.setBackgroundResource(R.drawable.market_manage_icon6);
			iv_custom_manage.setBackgroundResource(R.drawable.market_manage_icon7);
		}else{
			iv_market_manage.setBackgroundResource(R.drawable.market_manage_icon1);
			iv_custom_manage.setBackgroundResource(R.drawable.market_manage_icon2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_market_manage:
			// Only unit type 18 opens Meeting, with meeting_belong 2 and showAdd true; every other
			// type gets a toast.
			if("18".equals(unit_tupe)){ 
				Intent i = new Intent(context,Meeting.class); 
				i.putExtra("meeting_belong", 2); 
				i.putExtra("showAdd", true); 
				startActivity(i);
			}else{
				ToastUtils.shortgmsg(context, "此功能暂未添加");
			}
			break;
		case R.id.iv_custom_manage:
			// For types 5 and 17 this opens MonthlyPricingActivity with the project group and unit
			// ids, for 18 it opens KinTaiAnnounceActivity with no extras, and otherwise it shows a
			// toast.
			if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
				Intent i = new Intent(context,MonthlyPricingActivity.class); 
				i.putExtra("project_group_id", project_group_id);
				i.putExtra("unit_id", unit_id);
				startActivity(i);
			}else if("18".equals(unit_tupe)){ 
				Intent i = new Intent(context,KinTaiAnnounceActivity.class); 
				startActivity(i);
			}else{
				ToastUtils.shortgmsg(context, "此功能暂未添加");
			}
			break;

		default:
			break;
		}
	}
}
