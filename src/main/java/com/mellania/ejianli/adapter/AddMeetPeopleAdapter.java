/*
 * Drives an expandable list in which units are groups and their users are children that can be
 * ticked as meeting participants. The checked state lives on each user object rather than in the
 * views, so it survives row recycling. getChildView writes that state through a CheckBox listener
 * and reports each real change to an optional AddMeetPeopleNumberListener through add or del.
 * setList_check supplies user ids to pre-check, and getGroupView applies them to a group's users
 * the first time that group is drawn after the list is set.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.ui.jlhl.myiterface.AddMeetPeopleNumberListener;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddMeetPeopleAdapter extends BaseExpandableListAdapter {
	private Activity activity;
	private List<UserOfProject.MsgEntity.UnitsEntity> units;
	private AddMeetPeopleNumberListener addMeetPeopleNumberListener;
	private List<Integer> list_check;
	private Set<Integer> checkedGroups = new HashSet<Integer>();
	/**
	 * When true, the child rows' checkboxes are hidden but keep their space, because INVISIBLE is
	 * used rather than GONE.
	 */
	private boolean isSingle;

	public AddMeetPeopleAdapter(Activity activity, List<UserOfProject.MsgEntity.UnitsEntity> units, boolean isSingle) {
		this.activity = activity;
		this.units = units;
		this.isSingle = isSingle;
	}

	@Override
	public int getGroupCount() {
		return units.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A unit with no users raises a short toast each time its child count is asked for, and
		// the method still returns 0.
		if (units.get(groupPosition).getUsers().size() == 0) {
			ToastUtils.shortgmsg(activity, units.get(groupPosition).getName() + "无人员供选择");
		}
		return units.get(groupPosition).getUsers().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return units.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return units.get(groupPosition).getUsers().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which matches hasStableIds returning false; they shift whenever
		// the lists are reordered.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity,
					R.layout.item_monthly_report, null);
			// The group row reuses a layout whose tv_time view is used here to show the unit name.
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(units.get(groupPosition).getName());
		// Users whose ids appear in list_check are marked checked when their group is drawn. This
		// pass runs once per group for each list, so it does not undo a user's own uncheck. Cost per bind is
		// list_check size × users in the group.
		if (list_check != null && checkedGroups.add(groupPosition)) {
			for (int i = 0; i < list_check.size(); i++) {
				for (int j = 0; j < units.get(groupPosition).getUsers().size(); j++) {
					if (units.get(groupPosition).getUsers().get(j).getUser_id() == list_check.get(i).intValue()) {
						units.get(groupPosition).getUsers().get(j).setIsChecked(true);
					}
				}
			}
		}

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity,
					R.layout.add_meet_people, null);
			holder.iv_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_icon_friends_addresslist);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name_friends_addresslist);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type_friends_addresslist);
			holder.cb_isadd = (CheckBox) convertView.findViewById(R.id.cb_isadd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name
				.setText(units.get(groupPosition).getUsers().get(childPosition).getName());
		// A new BitmapUtils is built on every bind, with the default avatar shown both while
		// loading and when loading fails.
		BitmapUtils bitmapUtils = new BitmapUtils(activity);
		bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
		bitmapUtils.display(
				holder.iv_icon,
				units.get(groupPosition).getUsers()
						.get(childPosition).getUser_pic());
		holder.tv_type.setText(units.get(groupPosition).getUsers().get(childPosition).getTitle());
		if (isSingle == true) {
			holder.cb_isadd.setVisibility(View.INVISIBLE);
		}
		// The checkbox must not take focus, or it would keep the row itself from receiving clicks
		// in the list.
		holder.cb_isadd.setFocusable(false);
		// The listener is replaced before setChecked below, so the bind's own setChecked writes to
		// this row's user. Comparing with the stored flag keeps the count exact: binding a user
		// already stored as checked fires onCheckedChanged(true), but getIsChecked is already
		// true, so add is not called. Only a change the user makes moves the count, by one each
		// time.
		holder.cb_isadd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (addMeetPeopleNumberListener != null && !units.get(groupPosition).getUsers().get(childPosition).getIsChecked()) {
						addMeetPeopleNumberListener.add();
					}
					units.get(groupPosition).getUsers().get(childPosition).setIsChecked(true);
				} else {
					if (addMeetPeopleNumberListener != null && units.get(groupPosition).getUsers().get(childPosition).getIsChecked()) {
						addMeetPeopleNumberListener.del();
					}
					units.get(groupPosition).getUsers().get(childPosition).setIsChecked(false);
				}
			}
		});
		holder.cb_isadd.setChecked(units.get(groupPosition).getUsers().get(childPosition).getIsChecked());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Optional: with no listener set, the checked flags still change but nothing is counted.
	 */
	public void setChosePeopleNumberListenter(AddMeetPeopleNumberListener addMeetPeopleNumberListener) {
		this.addMeetPeopleNumberListener = addMeetPeopleNumberListener;
	}

	static class ViewHolder {
		public CircleImageView iv_icon;
		public TextView tv_name;
		public TextView tv_type;
		public CheckBox cb_isadd;
	}

	/**
	 * Ids of users to show as pre-checked. They are applied when each group view is first drawn.
	 */
	public void setList_check(List<Integer> list_check2) {
		this.list_check = list_check2;
		// Forgetting which groups were done lets the next draw of each group apply the new ids.
		// Users checked by an earlier list stay checked, because that pass only ever sets flags to
		// true.
		checkedGroups.clear();
	}

}
