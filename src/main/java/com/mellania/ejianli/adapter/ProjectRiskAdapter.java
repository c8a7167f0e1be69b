/*
 * Binds a list of project risk history records to item_project_risk rows for a ListView, and keeps
 * each row's child views in a ViewHolder stored in the row's tag. The type flag given to the
 * constructor picks how getView styles a row. With type 2 a row shows how many days ahead or
 * behind its delay is. With any other type it shows the risk level. In both modes the state icon,
 * the status text and the time and name text all take one color chosen from the record's state.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ProjectRiskHistoryData;
import com.mellania.ejianli.utils.TimeTools;

import java.util.List;

public class ProjectRiskAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Read by index on every getCount and getView call, and getCount calls size() on it directly,
	 * so the list must not be null.
	 */
	private List<ProjectRiskHistoryData.MsgEntity.RisksEntity> risks;
	/**
	 * Fixed at construction: 2 selects the delay display and any other value selects the
	 * risk-level display.
	 */
	private int type;

	public ProjectRiskAdapter(Activity activity,List<ProjectRiskHistoryData.MsgEntity.RisksEntity> risks,int type){
		this.activity = activity;
		this.risks= risks;
		this.type = type;
	}

	@Override
	public int getCount() {
		return risks.size();
	}

	@Override
	public Object getItem(int position) {
		return risks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a new row is inflated; a recycled row gets its
		// holder back from the tag, so findViewById runs once per row view.
		if (convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_project_risk,null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_delayl = (TextView) convertView.findViewById(R.id.tv_delayl);
			holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Keeps only the first 11 characters of the formatted time, so parseTime must return at
		// least 11 characters or substring throws.
		String time = TimeTools.parseTime(risks.get(position).getTime()).substring(0,11);
		holder.tv_time.setText(time);
		//延期或则状态
		if (type == 2){
			int delay = risks.get(position).getDelay();
			// Zero counts as ahead: delay 0 shows "提前0天" with the controlled icon, while delay -3
			// goes to the else branch and shows "延迟3天" because Math.abs drops the sign.
			if (delay >= 0){
				holder.iv_state.setBackgroundResource(R.drawable.controlled);
				holder.tv_delayl.setText("提前"+delay+"天");
				holder.tv_delayl.setTextColor(activity.getResources().getColor(R.color.shoukong));
				holder.tv_time.setTextColor(activity.getResources().getColor(R.color.shoukong));
				holder.tv_name.setTextColor(activity.getResources().getColor(R.color.shoukong));
			}else{
				holder.iv_state.setBackgroundResource(R.drawable.serverrisk);
				holder.tv_delayl.setText("延迟"+Math.abs(delay)+"天");
				holder.tv_delayl.setTextColor(activity.getResources().getColor(R.color.feichangweixian));
				holder.tv_time.setTextColor(activity.getResources().getColor(R.color.feichangweixian));
				holder.tv_name.setTextColor(activity.getResources().getColor(R.color.feichangweixian));
			}
		}else {
			//风险状态
			String level = risks.get(position).getLevel();
			// Levels are compared as the strings "1" to "4"; any other value sets no icon, text or
			// color here, and a null level throws on equals.
			if (level.equals("1")){
				holder.iv_state.setBackgroundResource(R.drawable.controlled);
				holder.tv_delayl.setText("受控");
				holder.tv_delayl.setTextColor(activity.getResources().getColor(R.color.shoukong));
				holder.tv_time.setTextColor(activity.getResources().getColor(R.color.shoukong));
				holder.tv_name.setTextColor(activity.getResources().getColor(R.color.shoukong));
			}else if (level.equals("2")){
				holder.iv_state.setBackgroundResource(R.drawable.mildrisk);
				holder.tv_delayl.setText("轻度危险");
				holder.tv_delayl.setTextColor(activity.getResources().getColor(R.color.qingduweixian));
				holder.tv_time.setTextColor(activity.getResources().getColor(R.color.qingduweixian));
				holder.tv_name.setTextColor(activity.getResources().getColor(R.color.qingduweixian));
			}else if (level.equals("3")){
				holder.iv_state.setBackgroundResource(R.drawable.danger);
				holder.tv_delayl.setText("危险");
				holder.tv_delayl.setTextColor(activity.getResources().getColor(R.color.weixian));
				holder.tv_time.setTextColor(activity.getResources().getColor(R.color.weixian));
				holder.tv_name.setTextColor(activity.getResources().getColor(R.color.weixian));
			}else if (level.equals("4")){
				holder.iv_state.setBackgroundResource(R.drawable.serverrisk);
				holder.tv_delayl.setText("重度危险");
				holder.tv_delayl.setTextColor(activity.getResources().getColor(R.color.feichangweixian));
				holder.tv_time.setTextColor(activity.getResources().getColor(R.color.feichangweixian));
				holder.tv_name.setTextColor(activity.getResources().getColor(R.color.feichangweixian));
			}
		}
		// The name view is made visible and filled only when the record has a name.
		if (risks.get(position).getName() != null){
			holder.tv_name.setVisibility(View.VISIBLE);
			holder.tv_name.setText(risks.get(position).getName());
		}

		return convertView;
	}
	/**
	 * Caches a row's child views so they are found once per inflated row rather than on every
	 * bind.
	 */
	static class  ViewHolder{
		public ImageView iv_above;
		public ImageView iv_below;
		public TextView tv_time;
		public TextView tv_delayl;
		public ImageView iv_state;
		public TextView tv_name;
	}
}
