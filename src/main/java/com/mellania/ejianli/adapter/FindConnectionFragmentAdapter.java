/*
 * Lists units by name. Tapping a row records the unit's id and opens CompanyPersonnelListView for
 * that company. getView binds the name and attaches the tap handler each time a row is shown.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.UnitsByTypeInfoUnits;
import com.mellania.ejianli.ui.CompanyPersonnelListView;
import com.mellania.ejianli.utils.SpUtils;

import java.util.List;

public class FindConnectionFragmentAdapter extends BaseAdapter {
	private LayoutInflater mInflate;
	private Context context;
	private List<UnitsByTypeInfoUnits> data;

	public FindConnectionFragmentAdapter(Context context,
			List<UnitsByTypeInfoUnits> data) {
		mInflate = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.find_connection_fragment_item, null);
		}

		TextView textView1 = (TextView) convertView
				.findViewById(R.id.find_connectoion_textView1);
		int unit_id = data.get(position).getUnit_id();
		RelativeLayout layout1 = (RelativeLayout) convertView
				.findViewById(R.id.find_connectoion_layout1);
		// The listener is replaced on each bind, so it reads the entry at the position captured
		// for this binding. The unit id is saved through SpUtils under connection_unit_id as a
		// decimal string before the activity starts. Only the company name is passed in the
		// intent.
		layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 String company_name = data.get(position).getName();
				SpUtils.getInstance(context).save("connection_unit_id", Integer.toString(data.get(position).getUnit_id()));
				 Intent intent = new Intent(context,CompanyPersonnelListView.class);
				 intent.putExtra("company_name", data.get(position).getName());
				 context.startActivity(intent);
			}
		});
		textView1.setText(data.get(position).getName());

		return convertView;
	}
}
