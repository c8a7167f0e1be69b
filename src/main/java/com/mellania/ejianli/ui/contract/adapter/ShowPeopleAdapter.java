/*
 * Lists users with an avatar, name, type name and a checkbox, and lets any number of them be
 * ticked. Each bean's check field keeps its tick across view reuse. hashMap keeps the ticked users
 * keyed by row position for getChosePerson, and the AddMeetPeopleNumberListener gets add() or
 * del() on every tick the user makes. The setChecked flag tells the checkbox listener to ignore
 * the ticks that getContenView sets itself while binding a row.
 */
package com.mellania.ejianli.ui.contract.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.ui.contract.entity.HtUserOfUnitEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.myiterface.AddMeetPeopleNumberListener;
import com.mellania.ejianli.view.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowPeopleAdapter extends MyBaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Ticked users keyed by their row index. Only the checkbox listener puts entries in or takes
	 * them out.
	 */
	HashMap<Integer,HtUserOfUnitEntity.MsgBean.UsersBean> hashMap=new HashMap<>();
	List<HtUserOfUnitEntity.MsgBean.UsersBean> datas;
	/**
	 * True only while getContenView sets the checkbox itself, so that change is not counted as a
	 * user tick.
	 */
	private boolean setChecked = false;
	private AddMeetPeopleNumberListener addMeetPeopleNumberListener;

	public ShowPeopleAdapter( List<HtUserOfUnitEntity.MsgBean.UsersBean> users, Context context, AddMeetPeopleNumberListener addMeetPeopleNumberListener) {
		this.context = context;
		this.addMeetPeopleNumberListener = addMeetPeopleNumberListener;
		layoutInflater = LayoutInflater.from(context);
		datas = users;
	}

	@Override
	public int getNum() {
		return datas.size();
	}

	@Override
	public View getContenView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// When a row view is recycled, the holder stored in its tag is reused instead of looking
		// the views up again.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_people_chose_show, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}else {
			holder = (ViewHolder)view.getTag();
		}
		// A new listener replaces the old one on each bind and captures this row's index i. It is
		// attached before the checkbox is set below, so the guard flag must already be true when
		// setChecked runs.
		holder.cb_isadd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!setChecked) {
					// Example: ticking row 2 calls add(), stores datas.get(2) under key 2 and
					// marks that bean checked. Unticking it calls del(), removes key 2 and clears
					// the mark.
					if (isChecked) {
						addMeetPeopleNumberListener.add();
						hashMap.put(i,datas.get(i));
						datas.get(i).check=true;
					}else {
						addMeetPeopleNumberListener.del();
						hashMap.remove(i);
						datas.get(i).check=false;
					}
				}
			}
		});
		// The bean's check field, not the recycled checkbox, decides which tick is shown, so a
		// reused view never carries over another row's state.
		if (datas.get(i).check) {
			setChecked=true;
			holder.cb_isadd.setChecked(true);
		}else {
			setChecked=true;
			holder.cb_isadd.setChecked(false);
		}
		holder.tv_name.setText(datas.get(i).user_name);
		holder.tv_type.setText(datas.get(i).user_type_name);
		Glide.with(context).load(Uri.parse(datas.get(i).user_pic)).error(R.drawable.person_info).into(holder.iv_icon);
		// Cleared last so that later taps by the user reach the listener again.
		setChecked=false;
		return view;
	}

	/**
	 * Returns the adapter's own map rather than a copy, so later ticks keep changing what the
	 * caller holds.
	 */
	public Map<Integer,HtUserOfUnitEntity.MsgBean.UsersBean> getChosePerson(){
		return hashMap;
	}

	class ViewHolder {
		public CircleImageView iv_icon;
		public TextView tv_name;
		public TextView tv_type;
		public CheckBox cb_isadd;
		public ViewHolder(View convertView) {
			iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name_friends_addresslist);
			tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);
			cb_isadd = (CheckBox) convertView.findViewById(R.id.cb_isadd);
		}
	}
}
