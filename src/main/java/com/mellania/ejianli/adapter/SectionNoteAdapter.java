package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SectionNoteInfo;

import java.util.List;

/**
 * 楼层的分段列表：一行一段，显示段号（如“3段”）
 */
public class SectionNoteAdapter extends BaseListAdapter<SectionNoteInfo.MsgEntity.SectionsEntity> {

    public SectionNoteAdapter(Activity activity, List<SectionNoteInfo.MsgEntity.SectionsEntity> list) {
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
        holder.tv_title.setText(list.get(position).getSection_num() + "段");
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        ImageView iv_icon;
    }
}
