/*
 * Supplies one blank annotation page view per PDF page. getView reuses a recycled view when it is
 * this adapter's own page type and otherwise builds one sized to the parent. Either way it then
 * points the view at the requested page and that page's size from the core, while page count and
 * ids come from PdfPagesAdapter.
 */
package com.artifex.mupdf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

/**
 * 图纸（PDF）标注页面的页：一页一个 ImagePageView，页面大小取自 MuPDFCore。
 */
public class ImagePDfPagerAdapter extends PdfPagesAdapter {

    public ImagePDfPagerAdapter(Activity activity, MuPDFCore core) {
        super(activity, core);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PdfPageView pageView;
        // The instanceof test is false for null, so the first request for a slot always creates a
        // new view.
        if (convertView instanceof PdfPageView) {
            pageView = (PdfPageView) convertView;
        } else {
            // Parent size is read at creation time, so a view built before the parent is laid out
            // gets 0 by 0.
            pageView = new PdfPageView(activity, new Point(parent.getWidth(), parent.getHeight()), core);
        }
        pageView.setPage(position, core.getPageSize(position));
        return pageView;
    }

    /**
     * 一页。MuPDFCore 只给出页数和页面大小、不渲染页面内容，所以页面画成白色，没有链接。
     */
    private static class PdfPageView extends ImagePageView {

        PdfPageView(Context context, Point parentSize, MuPDFCore core) {
            super(context, parentSize, core);
        }

        @Override
        protected void drawPage(Bitmap bm, int sizeX, int sizeY, int patchX, int patchY, int patchWidth, int patchHeight) {
            // The whole patch bitmap is filled white; the size and patch arguments are ignored.
            bm.eraseColor(Color.WHITE);
        }

        @Override
        protected LinkInfo[] getLinkInfo() {
            return new LinkInfo[0];
        }
    }
}
