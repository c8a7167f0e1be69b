// Stand-in for the MuPDF viewer (com.artifex.mupdf), a renderer whose native libmupdf can't run
// here: the area of a link on a page. The blank pages of this stand-in have no links; the page
// views only hold arrays of it.
package com.artifex.mupdf;

import android.graphics.RectF;

class LinkInfo extends RectF {
}
