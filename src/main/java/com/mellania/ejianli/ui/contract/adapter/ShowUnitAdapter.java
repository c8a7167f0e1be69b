/*
 * Lists units with a name, a type name and a checkbox, hides the avatar, and lets at most one unit
 * be ticked. chose_position holds the ticked row, or -1 for none, and getContenView draws every
 * checkbox from it. A user tick updates chose_position and calls notifyDataSetChanged, so all rows
 * redraw and any earlier tick is cleared. getChosePerson returns the unit at that position.
 */
package com.mellania.ejianli.ui.contract.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NoticeCompanyBean;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.myiterface.AddMeetPeopleNumberListener;
import com.mellania.ejianli.view.CircleImageView;

import java.util.List;

public class ShowUnitAdapter extends MyBaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	List<NoticeCompanyBean.MsgBean.UnitsBean> datas;
	/**
	 * Set while getContenView ticks or unticks the box itself, so the listener ignores that
	 * change.
	 */
	boolean setChecked = false;
	private AddMeetPeopleNumberListener addMeetPeopleNumberListener;

	public ShowUnitAdapter(List<NoticeCompanyBean.MsgBean.UnitsBean> users, Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		datas = users;
	}

	/**
	 * Index of the single ticked row, or -1 when nothing is ticked.
	 */
	private int chose_position=-1;

	@Override
	public int getNum() {
		return datas.size();
	}

	@Override
	public View getContenView( final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_people_chose_show, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}else {
			holder = (ViewHolder)view.getTag();
		}

		holder.tv_name.setText(datas.get(i).name);
		holder.tv_type.setText(datas.get(i).unit_type_name);
		// At this point a recycled view still has the listener from its earlier bind, so the flag
		// must be true here to stop that listener from changing chose_position.
		if (chose_position==i) {
			setChecked=true;
			holder.cb_isadd.setChecked(true);
		}else {
			setChecked=true;
			holder.cb_isadd.setChecked(false);
		}
		setChecked=false;
		// The listener is attached only after the checkbox is set, so the tick set above never
		// reaches it.
		holder.cb_isadd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!setChecked) {
					// Example: row 1 is ticked and the user ticks row 3. chose_position becomes 3
					// and the refresh redraws row 1 unticked. Unticking row 3 sets it back to -1.
					if (isChecked) {
						chose_position=i;
					}else {
						chose_position=-1;
					}
					notifyDataSetChanged();
				}
			}
		});
		return view;
	}

	public NoticeCompanyBean.MsgBean.UnitsBean getChosePerson(){
		// Returns null when nothing is ticked, so callers must check for it.
		if (chose_position==-1) {
			return null;
		}else {
			return datas.get(chose_position);
		}
	}

	class ViewHolder {
		public CircleImageView iv_icon;
		public TextView tv_name;
		public TextView tv_type;
		public CheckBox cb_isadd;
		public ViewHolder(View convertView) {
			iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist);
			// Unit rows show no picture, so the avatar view is removed from the layout.
			iv_icon.setVisibility(View.GONE);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name_friends_addresslist);
			tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);
			cb_isadd = (CheckBox) convertView.findViewById(R.id.cb_isadd);
		}
	}
}
