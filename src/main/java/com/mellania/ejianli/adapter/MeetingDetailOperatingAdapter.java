/*
 * Fills a list with a meeting's operation records. Each row binds one MeetingDetailOperatingInfo's
 * name, content and time into three TextViews. Recycled row views are reused through a ViewHolder
 * kept in the view's tag.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.MeetingDetailOperatingInfo;

import java.util.List;

/**
 * 会议的操作记录：一行一条（谁、做了什么（创建/签到/完成）、时间）
 */
public class MeetingDetailOperatingAdapter extends BaseListAdapter<MeetingDetailOperatingInfo> {

    public MeetingDetailOperatingAdapter(Activity activity, List<MeetingDetailOperatingInfo> list) {
        super(activity, list);
    }

    /**
     * Inflates item_meeting_detail_operating only when no recycled row is offered; otherwise it
     * takes the ViewHolder cached by setTag, so the three findViewById lookups run once per row
     * view rather than on every scroll.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_meeting_detail_operating, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_meeting_operating);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content_meeting_operating);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_meeting_operating);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three fields are rebound on every call, because a recycled view still shows the
        // values of the row it held before.
        MeetingDetailOperatingInfo info = list.get(position);
        holder.tv_name.setText(info.getName());
        holder.tv_content.setText(info.getContent());
        holder.tv_time.setText(info.getTime());
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
    }
}
