/*
 * Shows each map's user_name and a finished or unfinished label, taken from its is_finish value,
 * in activity_assist_per_item rows, reusing recycled views.
 */
package com.mellania.ejianli.ui.house;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;

import java.util.List;
import java.util.Map;

public class AssistPersonalAdapter extends BaseAdapter {

	private LayoutInflater mInflate;
	private List<Map<String, String>> data;
	private Context context;

	public AssistPersonalAdapter(Context context, List<Map<String, String>> data) {
		mInflate = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// The data list must be non-null.
		return data.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.activity_assist_per_item,
					null);
		}

		TextView tv_user_name = (TextView) convertView
				.findViewById(R.id.tv_user_name);
		TextView tv_user_value = (TextView) convertView
				.findViewById(R.id.tv_user_value);
		// user_name must be present, because toString is called on it.
		tv_user_name.setText(data.get(position).get("user_name").toString());
        // is_finish must hold an integer string, since Integer.parseInt throws
        // NumberFormatException otherwise. 0 and 1 set a label, and any other number leaves the
        // reused view's text.
        if (Integer.parseInt(data.get(position).get("is_finish").toString())==0){
            tv_user_value.setText("未完成");
        }
        if (Integer.parseInt(data.get(position).get("is_finish").toString())==1){
            tv_user_value.setText("已完成");
        }

		return convertView;
	}

}
