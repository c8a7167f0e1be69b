/*
 * Lists the users of a unit, each with a checkbox, avatar, name and job, and keeps the ticked
 * state on each user's check flag rather than in the rows. Because the flag lives on the shared
 * list, recycled rows redraw correctly, and getChose_id can rebuild the selection at any time from
 * the data alone.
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
import com.mellania.ejianli.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChoseConstactTeamPeopleAdapter extends MyBaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    List<HtUserOfUnitEntity.MsgBean.UsersBean> users;
    /**
     * Reused result buffer; each getChose_id call clears and refills it, so a list obtained
     * earlier changes with the next call.
     */
    List<Integer> chose_ids = new ArrayList<Integer>();
    //1,初始化值(不触发监听)2选择一个值 触发监听 过滤
    private boolean isSetCheck = false;

    public ChoseConstactTeamPeopleAdapter(List<HtUserOfUnitEntity.MsgBean.UsersBean> datas, Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.users = datas;
    }

    @Override
    public View getContenView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.item_constract_chose_people, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new listener is attached on every bind so that it captures this row's position. It
        // writes the box state back to that user unless isSetCheck marks the change as coming from
        // the binding below.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!isSetCheck) {

                    if (b) {
                        users.get(position).check = true;
                    } else {
                        users.get(position).check = false;
                    }
                }
            }
        });
        holder.tv_name.setText(users.get(position).user_name);
        holder.tv_job.setText(users.get(position).user_type_name);
        // Glide loads the avatar from user_pic and shows person_info if the load fails.
        Glide.with(context).load(Uri.parse(users.get(position).user_pic)).error(R.drawable.person_info).into(holder.civ);
        // Restores the stored state onto a possibly recycled checkbox. Unchecking runs with
        // isSetCheck false, so the listener writes false to a user whose flag is already false,
        // which leaves the data unchanged.
        if (users.get(position).check) {
            isSetCheck = true;
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }
        isSetCheck = false;
        return convertView;
    }

    @Override
    public int getNum() {
        return users.size();
    }


    /**
     * Scans users in list order and collects the user_id of each checked one; for example, flags
     * [true, false, true] give the first and third ids. Returns an empty list when nothing is
     * checked.
     */
    public List<Integer> getChose_id() {
        chose_ids.clear();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).check) {
                chose_ids.add(users.get(i).user_id);
            }
        }
        return chose_ids;
    }

    class ViewHolder {
        private CheckBox cb;
        private CircleImageView civ;
        private TextView tv_name;
        private TextView tv_job;
        private TextView tv_unit;

        public ViewHolder(View convertView) {
            cb = (CheckBox) convertView
                    .findViewById(R.id.cb);
            civ = (CircleImageView) convertView
                    .findViewById(R.id.civ);
            tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            tv_job = (TextView) convertView
                    .findViewById(R.id.tv_job);
            tv_unit = (TextView) convertView
                    .findViewById(R.id.tv_unit);
            // The unit line is hidden for every row of this list.
            tv_unit.setVisibility(View.GONE);
        }
    }
}
