package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ChildNoteInfo;

import java.util.List;

/**
 * 清单树某一级的子节点：一行一个节点名称
 */
public class ChildNoteHistoryListAdapter extends BaseListAdapter<ChildNoteInfo.MsgEntity.ChildNote> {

    public ChildNoteHistoryListAdapter(Activity activity, List<ChildNoteInfo.MsgEntity.ChildNote> list) {
        super(activity, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_note_history, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_note_history);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_note_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.iv_icon.setVisibility(View.GONE);
        holder.tv_title.setText(list.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        ImageView iv_icon;
    }
}
