/*
 * Base for single-column name lists on the item_note_history layout. Subclasses supply only
 * getName. getItemView inflates or reuses a row, hides its icon, and shows the name of the item at
 * the given position.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;

import java.util.List;

/**
 * 一行一个名称的列表（item_note_history，不显示图标）；子类给出每行的名称
 */
public abstract class NoteNameAdapter<T> extends BaseListAdapter<T> {

    public NoteNameAdapter(Activity activity, List<T> list) {
        super(activity, list);
    }

    /** 一行显示的名称 */
    protected abstract String getName(T item);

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
        // The icon is hidden on every bind, not only at inflation, so a reused row view also ends
        // up without an icon.
        holder.iv_icon.setVisibility(View.GONE);
        // getName receives list.get(position), so position must lie within the list held by
        // BaseListAdapter.
        holder.tv_title.setText(getName(list.get(position)));
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        ImageView iv_icon;
    }
}
