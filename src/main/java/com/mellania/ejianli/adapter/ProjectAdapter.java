/*
 * Lists other project groups, showing unit name, project name and a formatted end time, and makes
 * two areas of each row clickable. The related-parties area opens InterestedParty with the group's
 * project_group_id. The unit area opens UnitDetailActivity with its unit_id. Both ids are passed
 * as String extras. Row views are cached in a ViewHolder kept as the row's tag.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.addresslist.InterestedParty;
import com.mellania.ejianli.bean.OtherHistoryProjectInfo;
import com.mellania.ejianli.ui.mypager.UnitDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProjectAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Must be non-null: getCount calls size on it directly.
	 */
	private List<OtherHistoryProjectInfo.MsgEntity.GroupsEntity> groups;

	public ProjectAdapter(Activity activity, List<OtherHistoryProjectInfo.MsgEntity.GroupsEntity> groups) {
		super();
		this.activity = activity;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}
	static class ViewHolder {
		public TextView tv_unit_name,tv_project_name,tv_time;
		public ImageView iv_pic,iv_about;
		public RelativeLayout rl_about,rl_unit;


	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_other_project, null);
			holder.tv_unit_name = (TextView) convertView.findViewById(R.id.pro_item2_text2);
			holder.tv_project_name = (TextView) convertView.findViewById(R.id.pro_item2_text5);
			holder.tv_time = (TextView) convertView.findViewById(R.id.pro_item2_text8);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.pro_item2_image3);
			holder.iv_about = (ImageView) convertView.findViewById(R.id.pro_item2_image4);
			holder.rl_about = (RelativeLayout) convertView.findViewById(R.id.pro_item2_layout3);
			holder.rl_unit = (RelativeLayout) convertView.findViewById(R.id.pro_item2_lay1);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_unit_name.setText(groups.get(position).getUnit_name());
		holder.tv_project_name.setText(groups.get(position).getName());
		// end_time is treated as seconds since the epoch and multiplied by 1000 because Date takes
		// milliseconds. For example, 90 becomes 90000 ms, 90 seconds after the epoch.
		int time = groups.get(position).getEnd_time();
		// "HH" is the 24-hour hour (00–23), so no AM/PM field is needed. The formatter uses
		// the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		// Widening to long before multiplying keeps l*1000 from overflowing int for any value
		// above 2147483.
		long l = Long.valueOf(time);
		String time2 = formatter.format(new Date(l*1000));
		holder.tv_time.setText(time2);
		// A fresh listener is set on every bind and captures the final position. A recycled row
		// therefore opens the group bound to it now, not the one it first showed.
		holder.rl_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, InterestedParty.class);
				// The integer id is converted to a String before being put in the Intent.
				intent.putExtra("projectid",Integer.toString(groups.get(position).getProject_group_id()));
				activity.startActivity(intent);
			}
		});
		holder.rl_unit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(activity, UnitDetailActivity.class);
				// Concatenation with "" likewise sends unit_id as a String extra.
				intent1.putExtra("unit_id",""+groups.get(position).getUnit_id());
				activity.startActivity(intent1);
			}
		});
		return convertView;
	}

}
