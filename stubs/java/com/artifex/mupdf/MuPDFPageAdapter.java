// Stand-in for the MuPDF viewer's page adapter (com.artifex.mupdf), a renderer whose native
// libmupdf can't run here: gives the viewer (ReaderView) one PageView per page of the document,
// each a blank page of that page's size.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MuPDFPageAdapter extends BaseAdapter {

    private final Context mContext;
    private final MuPDFCore mCore;

    public MuPDFPageAdapter(Context context, MuPDFCore core) {
        mContext = context;
        mCore = core;
    }

    @Override
    public int getCount() {
        return mCore.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PageView pageView;
        if (convertView instanceof PageView) {
            pageView = (PageView) convertView;
        } else {
            pageView = new PageView(mContext, new Point(parent.getWidth(), parent.getHeight()));
        }
        pageView.setPage(position, mCore.getPageSize(position));
        return pageView;
    }
}
