/*
 * Shows risk tasks in item_risk_task rows and keeps each row's views in a ViewHolder stored in the
 * row's tag. For each task getView uses is_finish to choose between the expected end time and the
 * real finish time, and sets a label that matches the choice. It also maps the task's numeric code
 * attribute to a category name.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.RiskInfo;
import com.mellania.ejianli.utils.TimeTools;

import java.util.List;

public class RiskTaskAdapter extends BaseAdapter {

	private List<RiskInfo.MsgEntity.RmsEntity> data;
	private Context context;

	public RiskTaskAdapter(Context context, List<RiskInfo.MsgEntity.RmsEntity> obj) {
		this.context = context;
		this.data = obj;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_risk_task,null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_item_risk_task_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_item_risk_task_time);
			holder.type = (TextView) convertView.findViewById(R.id.btn_item_risk_task_state);
			holder.time_desc = (TextView) convertView.findViewById(R.id.tv_time_desc);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		String time = null;
		// is_finish 0 means unfinished and shows the expected end time; any other value shows the
		// real finish time, and a missing time leaves time null.
		if (data.get(position).getIs_finish() == 0){
			holder.time_desc.setText("预计完成时间:");
			if (data.get(position).getExpected_end_time() != null){
				time = TimeTools.parseTime(data.get(position).getExpected_end_time());
			}
		}else {
			holder.time_desc.setText("实际完成时间:");
			if (data.get(position).getReal_finish_time() != null){
				time = TimeTools.parseTime(data.get(position).getReal_finish_time());
			}
		}
		// A null time becomes an empty string, so a recycled row does not keep an older task's
		// time; otherwise only the first 11 characters of the formatted time are shown.
		holder.time.setText(time != null ? time.substring(0, 11) : "");
		holder.name.setText(data.get(position).getName());
		String type = null;
		// The int code is turned into a string and matched against "1" to "4": 1 quality, 2
		// progress, 3 safety, 4 metering. For example code 3 gives "安全", and any other code leaves
		// type null for setText.
		String code = Integer.toString(data.get(position).getTask_code_attr_id());
        if (code.equals("1")){
            type = "质量";
        }else if (code.equals("2")){
            type = "进度";
        }else if (code.equals("3")){
            type = "安全";
        }else if (code.equals("4")){
            type = "计量";
        }
		holder.type.setText(type);
		return convertView;
	}
	static class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView type;
		public TextView comment;
		public TextView time_desc;

	}

}
