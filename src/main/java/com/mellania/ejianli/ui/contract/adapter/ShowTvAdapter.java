/*
 * Shows each string of the list as one text row; getItemView is the row hook overridden from
 * BaseListAdapter, whose inflater and list fields it uses.
 */
package com.mellania.ejianli.ui.contract.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;

import java.util.List;

/**
 * 一行一段文字的列表（合同详情的各项、审批意见、选择类型等）
 */
public class ShowTvAdapter extends BaseListAdapter<String> {

    public ShowTvAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh view stores its holder as the tag and a recycled view reuses that holder, so
        // findViewById runs once per view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_content_text, null);
            holder = new ViewHolder();
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_content.setText(list.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tv_content;
    }
}
