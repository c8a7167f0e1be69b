// Stand-in for the MuPDF viewer (com.artifex.mupdf), a renderer whose native libmupdf can't run
// here: what a page view hands to its background task that draws the visible part of a zoomed
// page (the bitmap, the zoomed page size and the area of it to draw).
package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

class PatchInfo {

    public Bitmap bm;
    public Point patchViewSize;
    public Rect patchArea;

    PatchInfo(Bitmap bm, Point patchViewSize, Rect patchArea) {
        this.bm = bm;
        this.patchViewSize = patchViewSize;
        this.patchArea = patchArea;
    }
}
