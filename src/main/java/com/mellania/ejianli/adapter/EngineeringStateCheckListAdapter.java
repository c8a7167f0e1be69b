/*
 * Lists accepted check tasks, each row showing the task name, the node's code name, the completion
 * date and the confirmation date. getView inflates or reuses a row, looks up its four TextViews
 * and fills them from the entry at that position.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.EnginCheckListInfoAccepTasks;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class EngineeringStateCheckListAdapter extends BaseAdapter {
	private LayoutInflater mInflate;
	private Context context;
	private List<EnginCheckListInfoAccepTasks> mData;

	public EngineeringStateCheckListAdapter(Context context,
			List<EnginCheckListInfoAccepTasks> mData) {
		mInflate = LayoutInflater.from(context);
		this.context = context;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.engin_check_listitem, null);
		}

		TextView textView1 = (TextView) convertView
				.findViewById(R.id.engin_check_textView1);
		TextView tvNodeName = (TextView) convertView
				.findViewById(R.id.tv_node_name);
		TextView tvConfTime = (TextView) convertView
				.findViewById(R.id.tv_confirm_time);
		TextView textView2 = (TextView) convertView
				.findViewById(R.id.engin_check_textView2);

		tvNodeName.setText(mData.get(position).getCode_name());
		textView1.setText(mData.get(position).getName());
		// Both dates are stored as seconds and are widened to long before being multiplied by 1000
		// for Date. The same year-month-day formatter is used for both.
		int time = mData.get(position).getReal_finish_time();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		long time1 = Long.valueOf(time);
		String time2 = formatter.format(new Date(time1 * 1000));
		textView2.setText("完成日期:" + time2);
		// 确认时间
		int confTime_1 = Integer.parseInt(mData.get(position)
				.getConfirmed_time());
		// confirmed_time arrives as a string and is parsed just above. A null or non-numeric value
		// makes Integer.parseInt throw NumberFormatException, so the row is not drawn.
		long confTime_2 = Long.valueOf(confTime_1);
		String confTime_3 = formatter.format(new Date(confTime_2 * 1000));
		tvConfTime.setText("确认日期:" + confTime_3);
		return convertView;
	}
}
