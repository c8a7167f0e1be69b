/*
 * Shows schedules as item_scheduleslist rows with a title, a unit name and a finish time formatted
 * as yyyy-MM-dd HH:mm. The stored times are strings of epoch seconds. getView uses is_finish to
 * pick the real or the expected time, falls back to the other one when the preferred time is null,
 * then parses and formats the chosen value. Row views are recycled through a ViewHolder kept in
 * each row's tag.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SchedulesInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SchedulesAdapter extends BaseAdapter {



	private List<SchedulesInfo.MsgEntity.SchedulesEntity> schedules;
	private SchedulesInfo schedulesInfo;
	private Activity activity;

	public SchedulesAdapter(Activity activity,List<SchedulesInfo.MsgEntity.SchedulesEntity> schedules){
		this.activity = activity;
		this.schedules = schedules;
	}

	@Override
	public int getCount() {
		return schedules.size();
	}

	@Override
	public Object getItem(int position) {
		return schedules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_scheduleslist,null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_schedules);
			holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

			holder.tv_title.setText(schedules.get(position).getName());
			holder.tv_unit_name.setText(schedules.get(position).getUnit_name());
			//为了防止服务端数据不正确，是不是应该  做住非空判断
			String time=null;
			// For a finished item (1) the real finish time is preferred; for any other value the
			// expected end time is preferred, and in each case the other time is the fallback.
			if (schedules.get(position).getIs_finish()==1){//1:已完成
				if (schedules.get(position).getReal_finish_time()!=null){
					time=schedules.get(position).getReal_finish_time();//实际完成时间
				}else {
					time=schedules.get(position).getExpected_end_time();//预计完成时间
				}
				Log.i("time",time);
			}else {//0:未完成
				if (schedules.get(position).getExpected_end_time()!=null){
					time=schedules.get(position).getExpected_end_time();//预计完成时间
				}else {
					time=schedules.get(position).getReal_finish_time();//实际完成时间
				}
				Log.i("time",time);
			}
			// No time zone is set, so the formatter uses the device's default zone and locale.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Log.i("time",time);
			// The string is parsed as seconds and multiplied by 1000L to get the milliseconds Date
			// expects, e.g. "1500000000" becomes 1500000000000 ms; a non-numeric string throws
			// NumberFormatException.
			long lcc = Long.valueOf(time);
			String format = formatter.format(new Date(lcc * 1000L));
			holder.tv_time.setText(format);


		return convertView;
	}

	static class ViewHolder{
		public TextView tv_title;
		public TextView tv_unit_name;
		public TextView tv_time;
	}
}
