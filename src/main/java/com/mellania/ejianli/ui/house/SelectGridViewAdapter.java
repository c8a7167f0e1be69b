/*
 * Shows each selected helper as an avatar and name in a grid cell. Cells are reused through a
 * ViewHolder kept in the cell's tag, and BitmapUtils loads each avatar from getUser_pic().
 */
package com.mellania.ejianli.ui.house;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.SelectDisPerTaskUsers;
import com.mellania.ejianli.view.CircleImageView;

import java.util.List;

/**
 * 已选的协助人员（九宫格）：头像和姓名
 */
public class SelectGridViewAdapter extends BaseListAdapter<SelectDisPerTaskUsers> {

    private BitmapUtils bitmapUtils;

    public SelectGridViewAdapter(Context context, List<SelectDisPerTaskUsers> list) {
        super(context, list);
        bitmapUtils = new BitmapUtils(context);
        // When an avatar fails to load, the default avatar drawable is shown instead.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.head_and_name, null);
            holder = new ViewHolder();
            holder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            // The holder caches both lookups for reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectDisPerTaskUsers user = list.get(position);
        // Both views are set on every bind, so a recycled cell shows the current user, not the
        // previous one.
        bitmapUtils.display(holder.civ_head, user.getUser_pic());
        holder.tv_name.setText(user.getName());
        return convertView;
    }

    /**
     * Holds only the two views of one cell.
     */
    class ViewHolder {
        CircleImageView civ_head;
        TextView tv_name;
    }
}
