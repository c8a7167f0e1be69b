/*
 * Shows a flat, one-level expandable list for picking managers: each group row binds one user's
 * photo, name, role and checkbox, and there are no children. Ticking a box writes user.check back
 * into the shared users list and reports the change through AddMeetPeopleNumberListener add or
 * del, so the listener can keep a running count. In single mode, ticking one user first clears
 * every other ticked user and sends a del for each, and then the whole list is redrawn. The
 * setChecked flag tells rebinding apart from real user taps.
 */
package com.mellania.ejianli.ui.contract.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.ui.contract.entity.HtUserOfUnitEntity;
import com.mellania.ejianli.ui.jlhl.myiterface.AddMeetPeopleNumberListener;
import com.mellania.ejianli.view.CircleImageView;

import java.util.List;

/**
 * 选择要分享的管理人员：每人一行（头像、姓名、职务、勾选框），没有子项。
 * 勾上、取消时回调 AddMeetPeopleNumberListener 的 add / del；isSingle 为 true 时只能选一人。
 * users 为 null 时没有行。
 */
public class ChoseManagerAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private LayoutInflater layoutInflater;
    private List<HtUserOfUnitEntity.MsgBean.UsersBean> users;
    /**
     * When true, at most one user stays checked after any tap; see the loop in the checkbox
     * listener.
     */
    private boolean isSingle;
    /**
     * May be left null; every callback site checks for null first.
     */
    private AddMeetPeopleNumberListener chosePeopleNumberListenter;
    /** 正在用代码设置勾选框，不算用户的勾选 */
    private boolean setChecked = false;

    public ChoseManagerAdapter(Activity activity, List<HtUserOfUnitEntity.MsgBean.UsersBean> users, boolean isSingle) {
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.users = users;
        this.isSingle = isSingle;
    }

    public void setChosePeopleNumberListenter(AddMeetPeopleNumberListener listener) {
        this.chosePeopleNumberListenter = listener;
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero rows rather than an exception.
        return users == null ? 0 : users.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero children means the groups act as plain rows, and expanding one shows nothing.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return users.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and hasStableIds is false, so the list does not rely on them
        // across data changes.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_people_chose_show, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HtUserOfUnitEntity.MsgBean.UsersBean user = users.get(groupPosition);
        Glide.with(activity).load(user.user_pic).error(R.drawable.person_info).into(holder.iv_icon);
        holder.tv_name.setText(user.user_name);
        holder.tv_type.setText(user.user_type_name);
        // The flag brackets setChecked because a recycled convertView still carries the listener
        // from its previous binding. Without the flag, that listener would fire for the old user
        // and send a false add or del.
        setChecked = true;
        holder.cb_isadd.setChecked(user.check);
        setChecked = false;
        // A new listener replaces the old one on every bind and captures this row's user.
        holder.cb_isadd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (setChecked) {
                    return;
                }
                // Example in single mode: A is checked and B is tapped. A.check becomes false and
                // del fires, then B.check becomes true and add fires, so a count kept by the
                // listener stays at one.
                if (isChecked && isSingle) {
                    // 单选：取消原来选中的人
                    for (HtUserOfUnitEntity.MsgBean.UsersBean other : users) {
                        if (other != user && other.check) {
                            other.check = false;
                            if (chosePeopleNumberListenter != null) {
                                chosePeopleNumberListenter.del();
                            }
                        }
                    }
                }
                user.check = isChecked;
                if (chosePeopleNumberListenter != null) {
                    if (isChecked) {
                        chosePeopleNumberListenter.add();
                    } else {
                        chosePeopleNumberListenter.del();
                    }
                }
                // Redraws all rows so that boxes unchecked in the model above also look unchecked;
                // during that redraw the setChecked guard swallows the programmatic changes.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class ViewHolder {
        CircleImageView iv_icon;
        TextView tv_name;
        TextView tv_type;
        CheckBox cb_isadd;

        ViewHolder(View view) {
            iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon_friends_addresslist);
            tv_name = (TextView) view.findViewById(R.id.tv_name_friends_addresslist);
            tv_type = (TextView) view.findViewById(R.id.tv_type_friends_addresslist);
            cb_isadd = (CheckBox) view.findViewById(R.id.cb_isadd);
        }
    }
}
