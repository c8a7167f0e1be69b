/*
 * Holds the context, the data list and a LayoutInflater for subclasses. Count, item and id come
 * from the list, and getView simply delegates to getItemView. The list is shared with the caller,
 * so changes made through it appear after notifyDataSetChanged.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：数据放在 list 中，子类只写 getItemView。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows rather than throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws if the list is null or the position is out of range.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
