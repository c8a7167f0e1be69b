/*
 * Base list adapter that routes the row count and row views to two abstract methods; subclasses
 * hold their own data.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 适配器基类：子类给出条目数 getNum 和条目视图 getContenView。
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return getNum();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers fetch row data from the subclass's own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; row 3 has id 3.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getContenView(position, convertView, parent);
    }

    public abstract int getNum();

    public abstract View getContenView(int position, View convertView, ViewGroup parent);
}
