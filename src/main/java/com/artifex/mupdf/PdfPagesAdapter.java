/*
 * Shared base for the PDF page adapters. It keeps the activity and core for subclasses, counts one
 * item per page the core reports, and uses the position as the item id.
 */
package com.artifex.mupdf;

import android.app.Activity;
import android.widget.BaseAdapter;

/**
 * 图纸（PDF）的页：一项一页，页数取自 MuPDFCore。子类在 getView 里给出各自的页面视图。
 */
public abstract class PdfPagesAdapter extends BaseAdapter {

    protected final Activity activity;
    protected final MuPDFCore core;

    public PdfPagesAdapter(Activity activity, MuPDFCore core) {
        this.activity = activity;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        // No per-page data object exists here; the page views get what they need from the core.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
