/*
 * Lists change records, each row showing the publishing unit, the title, the project name and one
 * date chosen by the record's status. getView recycles rows through a ViewHolder stored in the
 * view's tag and sets every text again on each call.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ChangesInfoChanges;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class DesignNewFragmentAdapter extends BaseAdapter {
	private LayoutInflater mInflate;
	private Context context;
	private List<ChangesInfoChanges> data;

	public DesignNewFragmentAdapter(Context context,
			List<ChangesInfoChanges> data) {
		mInflate = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its TextViews are cached in the tag once. A recycled row
		// reuses that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.design_listview_item, null);
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.design_un_item_textView1);

			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.design_un_item_textView3);
			viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.design_un_item_textView4);
			viewHolder.textView5 = (TextView) convertView
					.findViewById(R.id.design_un_item_textView5);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.textView1
				.setText("发布方:" + data.get(position).getPublish_unit_name());
		viewHolder.textView3.setText(data.get(position).getTitle());
		viewHolder.textView4.setText(data.get(position).getProject_name());

		// Status picks both the timestamp and its label. 0 uses insert_time with 发布时间, 1 uses
		// handle_time with 处理时间, and 2 uses finish_time with 完成时间. Any other status sets no date
		// text.
		if (data.get(position).getStatus() == 0) {
			// Timestamps are in seconds, and multiplying by 1000 gives the milliseconds that Date
			// expects: 86400 seconds becomes 86,400,000 ms. The date is formatted as year, month
			// and day in the device's default time zone.
			long time = data.get(position).getInsert_time();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
			long time1 = Long.valueOf(time);
			String time2 = formatter.format(new Date(time1 * 1000));
			viewHolder.textView5.setText("发布时间:" + time2);

		} else if (data.get(position).getStatus() == 1) {
			long time = data.get(position).getHandle_time();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
			long time1 = Long.valueOf(time);
			String time2 = formatter.format(new Date(time1 * 1000));
			viewHolder.textView5.setText("处理时间:" + time2);

		} else if (data.get(position).getStatus() == 2) {
			long time = data.get(position).getFinish_time();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
			long time1 = Long.valueOf(time);
			String time2 = formatter.format(new Date(time1 * 1000));
			viewHolder.textView5.setText("完成时间:" + time2);

		}

		return convertView;
	}

	static class ViewHolder {
		public TextView textView1;
		public TextView textView3;
		public TextView textView4;
		public TextView textView5;
	}
}
