/*
 * Binds each event's title, time and content to a reused row. The row's three TextViews are cached
 * in a holder on first inflation and read back from the tag afterwards.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.BigEventInfo;
import com.mellania.ejianli.utils.TimeTools;

import java.util.List;

/**
 * 大事记列表：一行一条（标题、时间、内容）
 */
public class InProjectBigEAdapter extends BaseListAdapter<BigEventInfo.BigDetails.BigEvent_nts> {

    public InProjectBigEAdapter(Context context, List<BigEventInfo.BigDetails.BigEvent_nts> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A null root means the row keeps no layout params from its XML root.
            convertView = inflater.inflate(R.layout.item_in_project_big_event, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_big_event);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_big_event);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content_big_event);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BigEventInfo.BigDetails.BigEvent_nts event = list.get(position);
        holder.tv_title.setText(event.event_title);
        // 时间是秒
        holder.tv_time.setText(TimeTools.parseTimeYmd(String.valueOf(event.event_time)));
        holder.tv_content.setText(event.content);
        return convertView;
    }

    /**
     * Cached in the row tag, so findViewById runs once per row view.
     */
    class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;
    }
}
