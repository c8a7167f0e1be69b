/*
 * Binds each monthly measurement record to a list row that shows its title, a status label and a
 * caption built from its year and month. getView inflates a row only when none is recycled. On
 * that first inflation it saves the label's layout background in the label's tag. On every bind it
 * then either restores that drawable or paints a solid blue, so a recycled row can switch between
 * states.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.MonthMeasurements;

import java.util.List;

public class MonthlyMeasurementAdapter extends BaseAdapter {
	/** 上下文对象 */
	private Context context;
	/** listView的数据源 */
	private List<MonthMeasurements> Data;
	/** 用来动态加载布局 */
	private LayoutInflater mInflate;

	public MonthlyMeasurementAdapter(Context context, List<MonthMeasurements> Data) {
		mInflate = LayoutInflater.from(context);
		this.context = context;
		this.Data = Data;
	}

	@Override
	public int getCount() {
		return Data != null ? Data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return Data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.monthly_measurement_item, null);
			TextView label = (TextView) convertView.findViewById(R.id.monthly_mt_item_textView2);
			// The layout's own background is saved before any state replaces it with a color.
			// Without it, a row recycled from the blue 待审核 state could not get its drawable back.
			label.setTag(label.getBackground());

		}
		TextView t1 = (TextView) convertView.findViewById(R.id.monthly_mt_item_textView1);
		TextView t2 = (TextView) convertView.findViewById(R.id.monthly_mt_item_textView2);
		TextView t3 = (TextView) convertView.findViewById(R.id.monthly_mt_item_textView3);
		TextView t4 = (TextView) convertView.findViewById(R.id.monthly_mt_item_textView4);
		t1.setText(Data.get(position).getTitle());
		// Status 0 with is_reply 0 is 准备中, status 0 with is_reply 1 is 待审核 on blue, and status 1
		// is 已审核. Any other combination leaves the label's text and background as the recycled
		// view had them.
		if(Data.get(position).getStatus()==0 && Data.get(position).getIs_reply()==0){
			t2.setText("准备中");
			t2.setBackgroundDrawable((Drawable) t2.getTag());
		}
		if(Data.get(position).getStatus()==0 && Data.get(position).getIs_reply()==1){
			t2.setText("待审核");
			t2.setBackgroundColor(Color.parseColor("#3e8bda"));
		}
		if(Data.get(position).getStatus()==1){
			t2.setText("已审核");
			t2.setBackgroundDrawable((Drawable) t2.getTag());
		}
		
		// Year and month are printed as plain integers, so month 3 shows as 3 rather than 03
		// before 月份计量.
		t4.setText(Integer.toString(Data.get(position).getYear()) + "年" + Integer.toString(Data.get(position).getMonth()) + "月份计量");

		return convertView;
	}

}
