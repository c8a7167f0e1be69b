/*
 * Binds a list of accident entries to the rows of a list view. Each row's views are kept in a
 * ViewHolder stored in the row's tag, so they are found only once. Each bind writes the item's
 * name and title. It then writes a date formatted by TimeTools, with a label that depends on
 * whether the item is finished. Last it sets a severity label taken from the level and a category
 * label taken from the attribute id.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AccidentInfo;
import com.mellania.ejianli.utils.TimeTools;

import java.util.List;

public class AccidentAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Backing list, held by reference: getCount and getView read it directly, so a change to it
	 * shows only after notifyDataSetChanged makes the list redraw.
	 */
	private List<AccidentInfo.MsgEntity.AccidentsEntity> accidents;
	private AccidentInfo accidentInfo;

	public AccidentAdapter(Activity activity, List<AccidentInfo.MsgEntity.AccidentsEntity> accidents) {

		this.activity = activity;
		this.accidents = accidents;
	}

	@Override
	public int getCount() {
		return accidents.size();
	}

	@Override
	public Object getItem(int position) {
		return accidents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates the layout and looks up its six TextViews. A recycled row
		// reuses the holder saved in its tag, so the lookups run once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_accidentlist, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_codetreeid = (TextView) convertView.findViewById(R.id.tv_codetree);
			System.out.println();
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			holder.tv_time_desc = (TextView) convertView.findViewById(R.id.tv_time_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_title.setText(accidents.get(position).getName());
		holder.tv_content.setText(accidents.get(position).getTitle());
		String time = null;
		// The date is cleared first because a recycled row may still show an earlier item's date,
		// and the branches below set it only when the chosen time is not null.
		holder.tv_time.setText("");
		// A finished item shows its real finish time, and any other value of is_finish shows the
		// expected end time. Either date is formatted with the ZI_YMD pattern, and the label
		// beside it is switched to match.
		if (accidents.get(position).getIs_finish() == 1) {
			//是否完成问题  1是完成,0是未完成
			if (accidents.get(position).getReal_finish_time() != null) {
				time = accidents.get(position).getReal_finish_time();
				holder.tv_time.setText(TimeTools.parseTime(time,TimeTools.ZI_YMD));
			}
			holder.tv_time_desc.setText("实际完成时间:");
			Log.i("time", String.valueOf(time));
		} else {
			if (accidents.get(position).getExpected_end_time() != null) {
				time = accidents.get(position).getExpected_end_time();
				holder.tv_time.setText(TimeTools.parseTime(time,TimeTools.ZI_YMD));
			}
			holder.tv_time_desc.setText("预计完成时间:");
			Log.i("time", String.valueOf(time));
		}

		int level = accidents.get(position).getLevel();
		// Levels 0 to 4 map to severity labels running from none up to very serious.
		switch (level) {
		case 0:
			holder.tv_level.setText("无 ");
			break;
		case 1:
			holder.tv_level.setText("一般 ");
			break;
		case 2:
			holder.tv_level.setText("较大");
			break;
		case 3:
			holder.tv_level.setText("重大 ");
			break;
		case 4:
			holder.tv_level.setText("非常重大 ");
			break;

		}
		int codetreeid = accidents.get(position).getTask_code_attr_id();
		// Only attribute id 1 gives the quality label; every other id, including 0, gives the
		// safety label.
		if (codetreeid == 1) {
			holder.tv_codetreeid.setText("质量");
		} else {
			holder.tv_codetreeid.setText("安全");
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_title;
		public TextView tv_content;
		public TextView tv_time;
		public TextView tv_level;
		public TextView tv_codetreeid;
		public TextView tv_time_desc;
	}
}
