// Stand-in for the MuPDF viewer (com.artifex.mupdf), a renderer whose native libmupdf can't run
// here: the image view a page view shows its page bitmap in; the page covers it fully, so it
// reports itself opaque.
package com.artifex.mupdf;

import android.content.Context;
import android.widget.ImageView;

class OpaqueImageView extends ImageView {

    OpaqueImageView(Context context) {
        super(context);
    }

    @Override
    public boolean isOpaque() {
        return true;
    }
}
