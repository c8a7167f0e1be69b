/*
 * Shows one row per specialty with its name, a count of missing documents and a count of completed
 * items, and any of the three texts opens EngineeringStateCheckList. The constructor first removes
 * specialty codes 4 and 5 from the given list, and getView then binds the entries that remain.
 * Each click passes the specialty code and a condition number as string extras.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.EnginStateMsg.EnginStateDetalMsg.EnginStateStatis.EnginStateSpecil;
import com.mellania.ejianli.ui.EngineeringStateCheckList;

import java.util.List;

public class EngineeStateAdapter1 extends BaseAdapter {
	private Context context;
	private List<EnginStateSpecil> data;

	public EngineeStateAdapter1(Context context,
			List<EnginStateSpecil> data) {
		this.context = context;
		this.data = data;

		// Entries are removed in place from the caller's own list, so the caller sees them gone
		// too. Stepping i back after a removal rechecks the slot that the next entry shifted into.
		// For codes [3, 4, 5, 6], 4 is removed at i = 1; 5 then moves into i = 1 and is removed
		// too, leaving [3, 6].
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getSpeciaty_code_id() == 4
					|| data.get(i).getSpeciaty_code_id() == 5) {
				data.remove(i);
				i--;
			}
		}
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.enginee_item, null);
		}

		TextView textView1 = (TextView) convertView
				.findViewById(R.id.enginee_textView1);
		TextView textView2 = (TextView) convertView
				.findViewById(R.id.enginee_textView2);
		TextView textView3 = (TextView) convertView
				.findViewById(R.id.enginee_textView3);
		// A null description shows 其他, and 机电 is shown as 电气. Any other description is shown as
		// given.
		if (data.get(position).getSpeciaty_desc() == null) {
			textView1.setText("其他");
		} else if (data.get(position).getSpeciaty_desc().equals("机电")) {
			textView1.setText("电气");
		} else {
			textView1.setText(data.get(position).getSpeciaty_desc());
		}
		textView2.setText("资料欠缺"
				+ data.get(position).getDoc_deficient_count());
		textView3.setText("已完成" + data.get(position).getConfirmed_count());
		// The three texts open the same screen and differ only in the condition they send. The
		// name sends 0, the missing-documents count sends 2, and the completed count sends 1.
		textView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						EngineeringStateCheckList.class);
				String specialty = null;
				String condition;
				condition = Integer.toString(0);
				specialty = Integer.toString(data.get(position)
						.getSpeciaty_code_id());
				intent.putExtra("specialty", specialty);
				intent.putExtra("condition", condition);
				context.startActivity(intent);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						EngineeringStateCheckList.class);
				String specialty = null;
				String condition;
				condition = Integer.toString(2);
				specialty = Integer.toString(data.get(position)
						.getSpeciaty_code_id());
				intent.putExtra("specialty", specialty);
				intent.putExtra("condition", condition);
				context.startActivity(intent);
			}
		});
		textView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						EngineeringStateCheckList.class);
				String specialty = null;
				String condition;
				condition = Integer.toString(1);
				specialty = Integer.toString(data.get(position)
						.getSpeciaty_code_id());
				intent.putExtra("specialty", specialty);
				intent.putExtra("condition", condition);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

}
