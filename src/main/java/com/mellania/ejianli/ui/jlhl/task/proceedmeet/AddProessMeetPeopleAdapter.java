/*
 * Feeds an ExpandableListView with project members grouped by unit. Each group row shows a unit's
 * name, and each child row shows one user's avatar, name, title and a checkbox. The adapter keeps
 * a reference to the list passed in and records choices by writing each user's ischecked field, so
 * the caller reads them back from that same list. When isSingle is true the checkboxes are hidden.
 * Group and child ids are plain positions and are declared unstable.
 */
package com.mellania.ejianli.ui.jlhl.task.proceedmeet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class AddProessMeetPeopleAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private List<GetUsersOfProjectGroupByUnit.Unit> units;
    /**
     * Fixed at construction; when true, every child row's checkbox is made invisible.
     */
    private boolean isSingle;

    public AddProessMeetPeopleAdapter(Activity activity, List<GetUsersOfProjectGroupByUnit.Unit> units, boolean isSingle) {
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
        // The child count is the size of that unit's users list; for example, getChild(1, 2) below
        // returns the third user of the second unit.
        return units.get(groupPosition).users.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return units.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return units.get(groupPosition).users.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the group, so they repeat across groups, and the first user of
        // every unit has id 0; hasStableIds therefore returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Recycled rows carry their ViewHolder in the tag, so the view lookups happen only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            // Reuses the monthly report item layout, whose tv_time text view shows the unit name.
            convertView = View.inflate(activity, R.layout.item_monthly_report, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (AddProessMeetPeopleAdapter.ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(units.get(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.add_meet_people, null);
            holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_friends_addresslist);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);
            holder.cb_isadd = (CheckBox) convertView.findViewById(R.id.cb_isadd);
            convertView.setTag(holder);
        } else {
            holder = (AddProessMeetPeopleAdapter.ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(units.get(groupPosition).users.get(childPosition).name);

        // Loads the user's user_pic into the round avatar and shows employee_avatar1 while it
        // loads and if the load fails.
        BitmapUtils bitmapUtils = new BitmapUtils(activity);
        bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
        bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);
        holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);
        if (isSingle) {
            // INVISIBLE rather than GONE keeps the space the checkbox takes in the row layout.
            holder.cb_isadd.setVisibility(View.INVISIBLE);
        }
        // A focusable checkbox inside a list row would take clicks away from the row, so turning
        // focus off keeps the child row clickable.
        holder.cb_isadd.setFocusable(false);
        // The listener is replaced before setChecked below, so that programmatic check writes only
        // to the user this row now shows. In the other order, a recycled row's old listener would
        // write the value onto the user it showed before.
        holder.cb_isadd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    units.get(groupPosition).users.get(childPosition).ischecked = true;
                } else {
                    units.get(groupPosition).users.get(childPosition).ischecked = false;
                }
            }
        });
        // Restores the stored state each time the row is bound, because a recycled checkbox still
        // holds whatever the previous user had.
        holder.cb_isadd.setChecked(units.get(groupPosition).users.get(childPosition).ischecked);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class ViewHolder {
        public CircleImageView iv_icon;
        public TextView tv_name;
        public TextView tv_type;
        public CheckBox cb_isadd;
    }
}
