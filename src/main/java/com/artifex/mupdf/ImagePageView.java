/*
 * Displays one document page as a stack of Android views: a full-page bitmap rendered off the UI
 * thread at the fit-to-parent size, a sharper patch bitmap rendered only for the visible region
 * when zoomed, a highlight layer for search and link rectangles, and overlays for user marks,
 * paint images and a drawing surface. setPage must run before addHq, because it sets mSize and
 * creates the highlight layer that addHq brings to the front. The subclass supplies the pixels
 * through drawPage and the link rectangles through getLinkInfo, and both are called from AsyncTask
 * background threads. onLayout recomputes every overlay's position from its stored page
 * coordinates and the current view size, so a zoom only needs a new layout pass.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetActualMeasureDrawingMarks;
import com.mellania.ejianli.bean.PaintImageData;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.PdfTuYa;
import com.wellevio.handwrite.RecyclingResources;

import java.util.ArrayList;
import java.util.List;

public abstract class ImagePageView extends RelativeLayout {
    protected int mPageNumber;
    private Point mParentSize;
    /**
     * The patch is kept only while the view still has this size; otherwise onLayout drops it.
     */
    private Point mPatchViewSize; // Current view size on patch
    /**
     * Rectangle of the rendered patch in this view's own coordinates, used to lay out mPatch.
     */
    private Rect mPatchArea;
    /**
     * Set by blank and cleared by setPage; while it is set, the highlight layer draws nothing.
     */
    private boolean mIsBlank;
    private boolean mHighlightLinks;
    public PdfTuYa pty;

    private ImageView mEntire; // Image rendered at minimum zoom
    private Bitmap mEntireBm;
    private AsyncTask<Void, Void, LinkInfo[]> mDrawEntire;

    /**
     * Null until blank or setPage runs; onMeasure and addHq read it without a null check.
     */
    protected Point mSize;   // Size of page at minimum zoom
    /**
     * Factor from page units to mSize pixels; the highlight layer uses it to scale search and link
     * rectangles.
     */
    protected float mSourceScale;

    private ImageView mPatch;
    private AsyncTask<PatchInfo, Void, PatchInfo> mDrawPatch;
    private RectF[] mSearchBoxes;
    private LinkInfo[] mLinks;
    private View mSearchView;
    /**
     * True on API 14 and above; then setPage allocates a fresh full-page bitmap for every page
     * instead of reusing the previous one.
     */
    private boolean mUsingHardwareAcceleration;

    private ProgressBar mBusyIndicator;
    /**
     * A Handler created with no arguments binds to the constructing thread's looper, so the
     * delayed busy-indicator runnable runs on that thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Renders into bm the region at (patchX, patchY) of size patchWidth by patchHeight, as if the
     * whole page were scaled to sizeX by sizeY. setPage passes the whole page with origin zero,
     * and addHq passes only the visible slice. It runs on a background thread.
     */
    protected abstract void drawPage(Bitmap bm, int sizeX, int sizeY,
                                     int patchX, int patchY, int patchWidth, int patchHeight);

    /**
     * Called on the background thread right after the full-page render; the result becomes mLinks,
     * and each element is drawn as a RectF in page units.
     */
    protected abstract LinkInfo[] getLinkInfo();

    private static final int HIGHLIGHT_COLOR = 0x805555FF;
    private static final int LINK_COLOR = 0x80FFCC88;
    private static final int BACKGROUND_COLOR = Color.WHITE;
    /**
     * Milliseconds the busy indicator stays hidden after a full render starts, so fast renders
     * never show it.
     */
    private static final int PROGRESS_DIALOG_DELAY = 200;

    public List<GetActualMeasureDrawingMarks.ActualMeasureDrawing.ActualMeasureDrawingMark> designMarkList = new ArrayList<>();  //图纸标注标点数据集合
    /**
     * Copied from core.scale when a mark matches the page; together with newScale it positions
     * MoveImage overlays.
     */
    private float scal = 1;
    public int page = 1;

    //存储用户添加的标点图片布局(绘制)
    public List<View> addViews = new ArrayList<>();
    /**
     * Source of tags for addChildView(MoveImageLayout); it only grows.
     */
    private int mNextTag = 0;

    /**
     * Patch bitmap from the latest addHq, kept so onDetachedFromWindow can recycle it.
     */
    private Bitmap bm;
    /**
     * Set by setScal; only the MoveImage positions in onLayout use it.
     */
    private float newScale = 1; //缩放倍数


    /**
     * paintViews and paintDatas are parallel lists: index i of one describes index i of the other,
     * and addPaintView appends to both together.
     */
    public List<ImageView> paintViews = new ArrayList<>(); //画笔图纸图片集合
    public List<PaintImageData> paintDatas = new ArrayList<>(); //画笔图纸图片信息
    private final Context mContext;

    /**
     * Copies core.page, then builds a MoveImageLayout for each entry of designMarkList that is on
     * that page. These views are only recorded in addViews here and are not attached as children.
     */
    public ImagePageView(Context c, Point parentSize, MuPDFCore core) {
        super(c);
        mContext = c;
        mParentSize = parentSize;
        setBackgroundColor(BACKGROUND_COLOR);
        // Build.VERSION.SDK holds the API level as a string; 14 or higher counts as hardware
        // accelerated here.
        mUsingHardwareAcceleration = Build.VERSION.SDK != null && Integer.valueOf(Build.VERSION.SDK).intValue() >= 14;

        page = core.page;
        UtilLog.e("tag", page + "startpage");
        addViews.clear();
        for (int i = 0; i < designMarkList.size(); i++) {
            if (page == designMarkList.get(i).page) {
                MoveImageLayout moveImage = new MoveImageLayout(mContext);
                // Types 0 to 10 each get their own background; any other type keeps the default
                // background.
                if (designMarkList.get(i).type == 2) {
                    moveImage.setBackground(getResources().getDrawable(R.drawable.pdf_red_sanjiao));
                } else if (designMarkList.get(i).type == 1) {
                    moveImage.setBackground(getResources().getDrawable(R.drawable.pdf_red_yuan));
                } else if (designMarkList.get(i).type == 0) {
                    moveImage.setBackground(getResources().getDrawable(R.drawable.pdf_red_location));
                } else if (designMarkList.get(i).type == 3) {
                    moveImage.setBackground(getResources().getDrawable(R.drawable.pdf_red_zhengfangxing));
                } else if (designMarkList.get(i).type == 4) {
                    moveImage.setBackground(getResources().getDrawable(R.drawable.pdf_red_xingxing));
                } else if (designMarkList.get(i).type == 5) {
                    moveImage.setBackground(getResources().getDrawable(R.drawable.pdf_red_duigou));
                } else if (designMarkList.get(i).type == 6) {
                    moveImage.setBackground(getResources().getDrawable(R.drawable.pdf_red_cha));
                } else if (designMarkList.get(i).type == 7) {
                    moveImage.setBackground(getResources().getDrawable(R.drawable.pdf_red_camera));
                } else if (designMarkList.get(i).type == 8) {
                    moveImage.setBackground(getResources().getDrawable(R.drawable.pdf_red_sensor));
                } else if (designMarkList.get(i).type == 9) {
                    moveImage.setBackground(getResources().getDrawable(R.drawable.pdf_red_power_box));
                } else if (designMarkList.get(i).type == 10) {
                    moveImage.setBackground(getResources().getDrawable(R.drawable.pdf_red_indicator));
                }
                // scal takes core.scale only when at least one mark matches the page; otherwise it
                // stays 1.
                scal = core.scale;
                moveImage.scal = scal;
                moveImage.loc_x = designMarkList.get(i).loc_x;
                moveImage.loc_y = designMarkList.get(i).loc_y;
                moveImage.page = page;
                moveImage.actual_measure_drawing_mark_id = designMarkList.get(i).actual_measure_drawing_mark_id;
                moveImage.type = designMarkList.get(i).type;
                moveImage.color = designMarkList.get(i).color;
                moveImage.comment = designMarkList.get(i).comment;
                moveImage.setClickable(true);
                // Tagged with the mark id, unlike addChildView, which tags with counter strings.
                moveImage.setTag(designMarkList.get(i).actual_measure_drawing_mark_id);
                moveImage.setOnClickListener(designMarkList.get(i).onClickListener);
                addViews.add(moveImage);
            }
        }
    }


    /**
     * Shows an empty, busy page: it cancels the full-page render, marks the view blank so
     * highlights are hidden, and clears both bitmaps. Unlike setPage, this busy indicator is
     * visible at once. If no size is known yet, the parent size stands in so measuring has a
     * value.
     */
    public void blank(int page) {
        if (mDrawEntire != null) {
            mDrawEntire.cancel(true);
            mDrawEntire = null;
        }

        mIsBlank = true;
        mPageNumber = page;

        if (mSize == null)
            mSize = mParentSize;

        if (mEntire != null)
            mEntire.setImageBitmap(null);

        if (mPatch != null)
            mPatch.setImageBitmap(null);

        if (mBusyIndicator == null) {
            mBusyIndicator = new ProgressBar(mContext);
            mBusyIndicator.setIndeterminate(true);
            mBusyIndicator.setBackgroundResource(R.drawable.busy);
            addView(mBusyIndicator);
        }
    }


    /**
     * Shows page at its natural size in page units: it computes the fit-to-parent size, prepares
     * the full-page bitmap, renders it in the background and creates the highlight layer once. The
     * earlier full render is cancelled first; AsyncTask then skips its onPostExecute, so it cannot
     * overwrite the new page.
     */
    public void setPage(final int page, PointF size) {
        this.page = page;
        // Cancel pending render task
        if (mDrawEntire != null) {
            mDrawEntire.cancel(true);
            mDrawEntire = null;
        }

        mIsBlank = false;

        mPageNumber = page;
        if (mEntire == null) {
            mEntire = new OpaqueImageView(mContext);
            mEntire.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(mEntire);
            UtilLog.e("tag1", "addView(mEntire);");
        }
        // Calculate scaled size that fits within the screen limits
        // This is the size at minimum zoom
        mSourceScale = Math.min(mParentSize.x / size.x, mParentSize.y / size.y);
        // Example: a 1080x1920 parent and a 612x792 page give min(1.765, 2.424) = 1.765, so
        // newSize is 1080x1397, since the casts truncate.
        Point newSize = new Point((int) (size.x * mSourceScale), (int) (size.y * mSourceScale));
        mSize = newSize;

        // With hardware acceleration the old bitmap is dropped, so the check below always
        // allocates; otherwise the bitmap is reused when its size already matches.
        if (mUsingHardwareAcceleration) {
            mEntire.setImageBitmap(null);
            mEntireBm = null;
        }
        if (mEntireBm == null || mEntireBm.getWidth() != newSize.x || mEntireBm.getHeight() != newSize.y) {
            // ARGB_4444 uses two bytes per pixel, half of what the ARGB_8888 patch bitmap uses.
            mEntireBm = Bitmap.createBitmap(mSize.x, mSize.y, Bitmap.Config.ARGB_4444);
        }
        // Render the page in the background
        mDrawEntire = new AsyncTask<Void, Void, LinkInfo[]>() {
            protected LinkInfo[] doInBackground(Void... v) {
                drawPage(mEntireBm, mSize.x, mSize.y, 0, 0, mSize.x, mSize.y);

                return getLinkInfo();
            }

            // Runs on the UI thread before rendering: it clears the old image and adds a hidden
            // busy indicator, which the handler shows after PROGRESS_DIALOG_DELAY.
            protected void onPreExecute() {
                mEntire.setImageBitmap(null);

                if (mBusyIndicator == null) {
                    mBusyIndicator = new ProgressBar(mContext);
                    mBusyIndicator.setIndeterminate(true);
                    mBusyIndicator.setBackgroundResource(R.drawable.busy);
                    addView(mBusyIndicator);
                    mBusyIndicator.setVisibility(INVISIBLE);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            // If the render has already finished, onPostExecute has removed the
                            // indicator and nulled the field, so nothing is shown.
                            if (mBusyIndicator != null)
                                mBusyIndicator.setVisibility(VISIBLE);
                        }
                    }, PROGRESS_DIALOG_DELAY);
                }
            }

            // Runs on the UI thread only for a task that was not cancelled: it drops the
            // indicator, shows the bitmap, stores the links and broadcasts PDF_LOAD_FINISHI so
            // listeners know the page is drawn.
            protected void onPostExecute(LinkInfo[] v) {
                removeView(mBusyIndicator);
                mBusyIndicator = null;
                mEntire.setImageBitmap(mEntireBm);
                mLinks = v;
                UtilLog.e("tag", "onPostExecute" + "当前所有Viewsize" + addViews.size());
                invalidate();
                requestLayout();

                Intent intent = new Intent();
                intent.setAction(UtilVar.PDF_LOAD_FINISHI);
                getContext().sendBroadcast(intent);
            }

        };

        mDrawEntire.execute();

        if (mSearchView == null) {
            mSearchView = new View(mContext) {
                @Override
                protected void onDraw(final Canvas canvas) {
                    super.onDraw(canvas);
                    // Work out current total scale factor
                    // from source to view
                    final float scale = mSourceScale * (float) getWidth() / (float) mSize.x;
                    final Paint paint = new Paint();
                    if (!mIsBlank && mSearchBoxes != null) {
                        paint.setColor(HIGHLIGHT_COLOR);
                        for (RectF rect : mSearchBoxes)
                            canvas.drawRect(rect.left * scale, rect.top * scale,
                                    rect.right * scale, rect.bottom * scale, paint);
                    }
                    // Link rectangles appear only after setLinkHighlighting(true).
                    if (!mIsBlank && mLinks != null && mHighlightLinks) {
                        paint.setColor(LINK_COLOR);
                        for (RectF rect : mLinks)
                            canvas.drawRect(rect.left * scale, rect.top * scale,
                                    rect.right * scale, rect.bottom * scale, paint);
                    }
                }
            };

            addView(mSearchView);
            UtilLog.e("tag1", "addView(mSearchView);");
        }

        requestLayout();
    }

    /**
     * Replaces the search rectangles, given in page units; null hides them. Only the highlight
     * layer is redrawn.
     */
    public void setSearchBoxes(RectF searchBoxes[]) {
        mSearchBoxes = searchBoxes;
        if (mSearchView != null)
            mSearchView.invalidate();
    }

    public void setLinkHighlighting(boolean f) {
        mHighlightLinks = f;
        if (mSearchView != null)
            mSearchView.invalidate();
    }

    /**
     * An UNSPECIFIED dimension falls back to the fit size mSize; EXACTLY and AT_MOST both take the
     * parent's number as given.
     */
    @Override
    protected void onMeasure(int parentWidth, int parentHeight) {
        int w, h;

        switch (MeasureSpec.getMode(parentWidth)) {
            case MeasureSpec.UNSPECIFIED:
                w = mSize.x;
                break;
            default:
                w = MeasureSpec.getSize(parentWidth);
        }
        switch (MeasureSpec.getMode(parentHeight)) {
            case MeasureSpec.UNSPECIFIED:
                h = mSize.y;
                break;
            default:
                h = MeasureSpec.getSize(parentHeight);
        }
        setMeasuredDimension(w, h);
        if (mBusyIndicator != null) {
            // The busy indicator is capped at half the smaller parent side. OR-ing AT_MOST with
            // the size gives the same value as MeasureSpec.makeMeasureSpec.
            int limit = Math.min(mParentSize.x, mParentSize.y) / 2;
            mBusyIndicator.measure(MeasureSpec.AT_MOST | limit,
                    MeasureSpec.AT_MOST | limit);
        }
    }

    /**
     * Lays out each layer at the view's current size: the full-page image and the highlight layer
     * fill the view, the patch keeps its stored area or is dropped, the busy indicator is centred,
     * and each overlay moves to its page position scaled to the view.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        int h = bottom - top;
        if (mEntire != null) {
            mEntire.layout(0, 0, w, h);
        }

        if (mSearchView != null) {
            mSearchView.layout(0, 0, w, h);
        }
        // A patch fits only the exact view size it was rendered for; any zoom change drops it
        // until addHq renders a new one.
        if (mPatchViewSize != null) {
            if (mPatchViewSize.x != w || mPatchViewSize.y != h) {
                // Zoomed since patch was created
                mPatchViewSize = null;
                mPatchArea = null;
                if (mPatch != null) {
                    mPatch.setImageBitmap(null);
                }

            } else {
                mPatch.layout(mPatchArea.left, mPatchArea.top, mPatchArea.right, mPatchArea.bottom);
            }
        }

        if (mBusyIndicator != null) {
            int bw = mBusyIndicator.getMeasuredWidth();
            int bh = mBusyIndicator.getMeasuredHeight();

            // Centred: with w 1080 and a 100-pixel-wide indicator, left is 490 and right is 590.
            mBusyIndicator.layout((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
        }


        for (int i = 0; i < addViews.size(); i++) {
            // MoveImage uses pixels scaled by scal and newScale, with a fixed 25-pixel half-size.
            // Example: loc_x 100, scal 2 and newScale 1.5 give a centre of 300, so left is 275 and
            // right 325.
            if (addViews.get(i) instanceof MoveImage) {
                MoveImage moveImage = (MoveImage) addViews.get(i);
                moveImage.dispagewidth = getWidth();
                moveImage.dispageheight = getHeight();
                moveImage.layout((int) (moveImage.loc_x * scal * newScale - 25),
                        (int) (moveImage.loc_y * scal * newScale - 25),
                        (int) (moveImage.loc_x * scal * newScale + 25),
                        (int) (moveImage.loc_y * scal * newScale + 25));
            } else if (addViews.get(i) instanceof MoveImageLayout) {
                // MoveImageLayout scales loc by the view size over the mark's pdf size, with a 25
                // dp half-size. Example: loc_x 300, pdfwidth 600 and width 1080 give a centre of
                // 540.
                MoveImageLayout moveImage = (MoveImageLayout) addViews.get(i);
                moveImage.dispagewidth = getWidth();
                moveImage.dispageheight = getHeight();
                if (i == 0) {
                    UtilLog.e("tag", moveImage + "--" + getPage());
                }
                // Mark page numbers are one higher than mPageNumber; marks on other pages keep
                // their previous bounds.
                if (moveImage.page == getPage() + 1) {
                    moveImage.layout((int) (moveImage.loc_x * getWidth() / moveImage.pdfwidth - Util.dip2px(mContext, 25)),
                            (int) (moveImage.loc_y * getHeight() / moveImage.pdfheight - Util.dip2px(mContext, 25)),
                            (int) (moveImage.loc_x * getWidth() / moveImage.pdfwidth + Util.dip2px(mContext, 25)),
                            (int) (moveImage.loc_y * getHeight() / moveImage.pdfheight + Util.dip2px(mContext, 25)));

                }
            }
        }

        for (int i = 0; i < paintViews.size(); i++) {
            ImageView piv = paintViews.get(i);
            PaintImageData paintImageData = paintDatas.get(i);
            // Integer division truncates here. Example: loc_x 200, pdfwidth 400, width 800 and
            // wide 100 give a centre of 400 and a half-width of 100, so left is 300 and right 500.
            piv.layout(paintImageData.loc_x * getWidth() / paintImageData.pdfwidth - (int) (paintImageData.wide / 2 * getWidth() / paintImageData.pdfwidth),
                    paintImageData.loc_y * getHeight() / paintImageData.pdfheight - (int) (paintImageData.length / 2 * getHeight() / paintImageData.pdfheight),
                    paintImageData.loc_x * getWidth() / paintImageData.pdfwidth + (int) (paintImageData.wide / 2 * getWidth() / paintImageData.pdfwidth),
                    paintImageData.loc_y * getHeight() / paintImageData.pdfheight + (int) (paintImageData.length / 2 * getHeight() / paintImageData.pdfheight));
            if (i == 0) {
                // The log casts getParent() to ReaderView, so while paint images exist the view
                // must sit inside a ReaderView.
                UtilLog.e("tag", "paintDatas.get(i).page:" + paintDatas.get(i).page + "--" + "page:" + page + "--"
                        + ((ReaderView) getParent()).getDisplayedViewIndex() + "--" + getPage());
            }
            // Temporary paint images keep their current visibility; the others show only on their
            // own page, which is one-based against mPageNumber.
            if (!paintDatas.get(i).istemporary) {
                if (paintDatas.get(i).page == getPage() + 1) {
                    piv.setVisibility(VISIBLE);
                } else {
                    piv.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Renders a sharper bitmap of only the part of this view that lies inside the parent's bounds,
     * for when the view is larger than its fit size. It needs setPage first, because it reads
     * mSize and brings mSearchView to the front.
     */
    public void addHq() {
        Rect viewArea = new Rect(getLeft(), getTop(), getRight(), getBottom());

        // If the viewArea's size matches the unzoomed size, there is no need
        // for an hq patch
        if (viewArea.width() != mSize.x || viewArea.height() != mSize.y) {
            // Example: a 2160x2794 view at left -500 and top -200 in a 1080x1920 parent intersects
            // to (0,0,1080,1920), and the offset turns that into (500,200,1580,2120) in view
            // coordinates.
            Point patchViewSize = new Point(viewArea.width(), viewArea.height());
            Rect patchArea = new Rect(0, 0, mParentSize.x, mParentSize.y);

            // Intersect and test that there is an intersection
            if (!patchArea.intersect(viewArea))
                return;

            // Offset patch area to be relative to the view top left
            patchArea.offset(-viewArea.left, -viewArea.top);

            // Rect and Point equals return false for null, so the first call always goes on to
            // render.
            boolean area_unchanged = patchArea.equals(mPatchArea) && patchViewSize.equals(mPatchViewSize);

            // If being asked for the same area as last time, nothing to do
            if (area_unchanged)
                return;

            // Stop the drawing of previous patch if still going
            if (mDrawPatch != null) {
                mDrawPatch.cancel(true);
                mDrawPatch = null;
            }

            // Create and add the image view if not already done
            if (mPatch == null) {
                mPatch = new OpaqueImageView(mContext);
                mPatch.setScaleType(ImageView.ScaleType.FIT_CENTER);
                addView(mPatch);
                // The patch was added after the highlight layer, so this keeps the highlights
                // above it.
                mSearchView.bringToFront();
            }

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.outWidth = patchArea.width();
            opt.outHeight = patchArea.height();
            // The patch bitmap covers only the visible area, at four bytes per pixel.
            bm = Bitmap.createBitmap(patchArea.width(), patchArea.height(), Bitmap.Config.ARGB_8888);

            mDrawPatch = new AsyncTask<PatchInfo, Void, PatchInfo>() {
                // drawPage gets the full zoomed size plus the patch origin and size, so it renders
                // just that slice at zoomed resolution.
                protected PatchInfo doInBackground(PatchInfo... v) {
                    drawPage(v[0].bm, v[0].patchViewSize.x, v[0].patchViewSize.y,
                            v[0].patchArea.left, v[0].patchArea.top,
                            v[0].patchArea.width(), v[0].patchArea.height());
                    return v[0];

                }

                protected void onPostExecute(PatchInfo v) {
                    // Size and area are recorded only when a bitmap arrives; onLayout compares
                    // this size with the current one to keep or drop the patch.
                    mPatchViewSize = v.patchViewSize;
                    mPatchArea = v.patchArea;
                    mPatch.setImageBitmap(v.bm);
                    mPatch.layout(mPatchArea.left, mPatchArea.top, mPatchArea.right, mPatchArea.bottom);
                    invalidate();
                }
            };

            mDrawPatch.execute(new PatchInfo(bm, patchViewSize, patchArea));
        }
    }

    /**
     * Cancels any patch render and forgets the patch, leaving the full-page image visible; the
     * patch view stays as a child so addHq can reuse it.
     */
    public void removeHq() {
        // Stop the drawing of the patch if still going
        if (mDrawPatch != null) {
            mDrawPatch.cancel(true);
            mDrawPatch = null;
        }

        // And get rid of it
        mPatchViewSize = null;
        mPatchArea = null;
        if (mPatch != null)
            mPatch.setImageBitmap(null);
    }

    public int getPage() {
        return mPageNumber;
    }

    /**
     * Declaring the view opaque lets the framework skip drawing what lies beneath it; the white
     * background fills the view.
     */
    @Override
    public boolean isOpaque() {
        return true;
    }

    /**
     * Hands both the full-page bitmap and the patch bitmap to RecyclingResources when the view
     * leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RecyclingResources rr = new RecyclingResources();
        rr.recycleBitmap(mEntireBm);
        rr.recycleBitmap(bm);
    }

    /**
     * Stores the zoom used for MoveImage positions and requests a layout so they move at once.
     */
    public void setScal(float scal) {
        this.newScale = scal;
        requestLayout();
    }

    /**
     * Logs each touch, then leaves handling to the default RelativeLayout behaviour.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        UtilLog.e("tag", "imagePageView--" + "onTouchEvent");
        return super.onTouchEvent(event);
    }

    /**
     * 功能描述: 添加视图
     */
    public void addChildView(MoveImageLayout moveImage) {
        // Wraps the mark in the item_biaozhu layout, numbers it among marks of the same type, tags
        // it, places it if it is on the shown page and attaches it as a child.
        View view = View.inflate(mContext, R.layout.item_biaozhu, null);
        ImageView iv_sorting = (ImageView) view.findViewById(R.id.iv_sorting);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_image);
        TextView tv_sorting = view.findViewById(R.id.tv_sorting);
        view.measure(Util.dip2px(mContext, 50), Util.dip2px(mContext, 50));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dip2px(mContext, 50),
                Util.dip2px(mContext, 50));
        iv_sorting.setImageDrawable(noselectedDrawable(moveImage.type));
        // The number is one plus the count of existing marks of the same type: with two type-2
        // marks present, a third shows 3.
        int num = 1;
        for (int i = 0; i < addViews.size(); i++) {
            if (moveImage.type == ((MoveImageLayout) addViews.get(i)).type) {
                num += 1;
            }
        }
        tv_sorting.setText(num + "");
        // The tag is a number not yet given to any earlier mark here (the first three get "0",
        // "1", "2"). removeData(tag) matches on it.
        mNextTag = Math.max(mNextTag, addViews.size());
        moveImage.setTag(mNextTag + "");
        moveImage.width = Util.dip2px(mContext, 50);
        moveImage.height = Util.dip2px(mContext, 50);
        moveImage.addView(view, params);
        moveImage.dispagewidth = getWidth();
        moveImage.dispageheight = getHeight();
        moveImage.setTag(mNextTag++ + "");
        moveImage.measure(view.getWidth(), view.getHeight());
        UtilLog.e("tag", "--view.getHeight()" + view.getHeight() + "--" + "moveImage.pdfwidth:" + moveImage.pdfwidth + "--" + "moveImage.getWidth():" + getWidth());
        // Placed at once only when it is on the shown page; requestLayout below also lets onLayout
        // place it.
        if (mPageNumber + 1 == moveImage.page) {
            moveImage.layout((int) (moveImage.loc_x * getWidth() / moveImage.pdfwidth - Util.dip2px(mContext, 25)),
                    (int) (moveImage.loc_y * getHeight() / moveImage.pdfheight - Util.dip2px(mContext, 25)),
                    (int) (moveImage.loc_x * getWidth() / moveImage.pdfwidth + Util.dip2px(mContext, 25)),
                    (int) (moveImage.loc_y * getHeight() / moveImage.pdfheight + Util.dip2px(mContext, 25)));
        }
        addViews.add(moveImage);
        addView(moveImage, view.getWidth(), view.getHeight());
        requestLayout();
        UtilLog.e("tag", "---moveImage.page:" + moveImage.page + "---mPageNumber:" + mPageNumber + "--" + moveImage.getWidth() + "--" + moveImage.getHeight());
    }

    /**
     * 功能描述: 添加视图
     */
    public void addChildView(MoveImage moveImage) {
        // Placed at loc times scal with a 25-pixel half-size and without newScale; the layout pass
        // from requestLayout then applies newScale.
        moveImage.dispagewidth = getWidth();
        moveImage.dispageheight = getHeight();
        moveImage.layout((int) (moveImage.loc_x * scal - 25),
                (int) (moveImage.loc_y * scal - 25),
                (int) (moveImage.loc_x * scal + 25),
                (int) (moveImage.loc_y * scal + 25));
        UtilLog.e("tag", page + "this.page");
        addViews.add(moveImage);
        addView(moveImage);
        requestLayout();
    }

    /**
     * A non-null id is matched against each overlay's mark id; only when id is null is the tag
     * used. Matches are removed both as children and from addViews.
     */
    public void removeData(String id, String tag) {
        if (id != null) {
            for (int i = 0; i < addViews.size(); i++) {
                if (addViews.get(i) instanceof MoveImage) {
                    MoveImage moveImage = (MoveImage) addViews.get(i);
                    if (moveImage.actual_measure_drawing_mark_id != null && moveImage.actual_measure_drawing_mark_id.equals(id)) {
                        removeView(addViews.get(i));
                        addViews.remove(addViews.get(i));
                        requestLayout();
                    }
                } else if (addViews.get(i) instanceof MoveImageLayout) {
                    MoveImageLayout moveImageLayout = (MoveImageLayout) addViews.get(i);
                    if (moveImageLayout.actual_measure_drawing_mark_id != null && moveImageLayout.actual_measure_drawing_mark_id.equals(id)) {
                        removeView(addViews.get(i));
                        addViews.remove(addViews.get(i));
                        requestLayout();
                    }
                }
            }
        } else {
            for (int i = 0; i < addViews.size(); i++) {
                if (tag != null && addViews.get(i).getTag().equals(tag)) {
                    removeView(addViews.get(i));
                    addViews.remove(addViews.get(i));
                    requestLayout();
                }
            }
        }
    }

    /**
     * Removes every overlay whose tag equals tag; i steps back after each removal so the element
     * shifted into slot i is checked too. A null tag only shows a toast.
     */
    public void removeData(String tag) {
        if (tag != null) {
            for (int i = 0; i < addViews.size(); i++) {
                if (tag != null && addViews.get(i).getTag().equals(tag)) {
                    removeView(addViews.get(i));
                    addViews.remove(addViews.get(i));
                    requestLayout();
                    i -= 1;
                }
            }
        } else {
            ToastUtils.shortgmsg(mContext, "无法移除");
        }
    }

    public List<View> getAddViews() {
        return addViews;
    }

    /**
     * Always removes the overlay at index 0, since i returns to 0 on each pass, until addViews is
     * empty; paint images and the drawing surface stay.
     */
    public void clearAllViews() {
        int i = 0;
        while (addViews.size() > 0) {
            removeView(addViews.get(i));
            addViews.remove(addViews.get(i));
            i -= 1;
            requestLayout();
            i += 1;
        }
    }

    /**
     * Maps mark types 0 to 10 and 13 to their drawables; any other type gets the same drawable as
     * type 1.
     */
    public Drawable noselectedDrawable(int type) {
        if (type == 2) {
            return getResources().getDrawable(R.drawable.pdf_red_sanjiao);
        } else if (type == 1) {
            return getResources().getDrawable(R.drawable.pdf_red_yuan);
        } else if (type == 0) {
            return getResources().getDrawable(R.drawable.pdf_red_location);
        } else if (type == 3) {
            return getResources().getDrawable(R.drawable.pdf_red_zhengfangxing);
        } else if (type == 4) {
            return getResources().getDrawable(R.drawable.pdf_red_xingxing);
        } else if (type == 5) {
            return getResources().getDrawable(R.drawable.pdf_red_duigou);
        } else if (type == 6) {
            return getResources().getDrawable(R.drawable.pdf_red_cha);
        } else if (type == 7) {
            return getResources().getDrawable(R.drawable.pdf_red_camera);
        } else if (type == 8) {
            return getResources().getDrawable(R.drawable.pdf_red_sensor);
        } else if (type == 9) {
            return getResources().getDrawable(R.drawable.pdf_red_power_box);
        } else if (type == 10) {
            return getResources().getDrawable(R.drawable.pdf_red_indicator);
        } else if (type == 13) {
            return getResources().getDrawable(R.drawable.pdf_red_photo);
        }
        return getResources().getDrawable(R.drawable.pdf_red_yuan);

    }

    /**
     * Lazily creates one drawing surface the size of the view and tags it "paint" so removePaint
     * can find it; later calls return the same instance until removePaint runs.
     */
    public PdfTuYa getPaintIntence() {
        if (pty == null) {
            pty = new PdfTuYa(mContext, getWidth(), getHeight());
            pty.measure(getWidth(), getHeight());
            pty.layout(0, 0, getWidth(), getHeight());
            pty.setTag("paint");
            addView(pty);
        }
        return pty;
    }

    /**
     * Removes each child tagged "paint"; i steps back after each removal so no child is skipped,
     * and pty is reset so getPaintIntence builds a new surface next time.
     */
    public void removePaint() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTag() != null && getChildAt(i).getTag().equals("paint")) {
                removeViewAt(i);
                requestLayout();
                i -= 1;
                pty = null;
            }
        }
    }

    /**
     * Attaches the image with layout params from the data's wide and length, truncated to ints,
     * and appends image and data at the same index; onLayout then positions it.
     */
    public void addPaintView(ImageView iv_paint, PaintImageData paintImageData) {
        iv_paint.measure((int) paintImageData.wide, (int) paintImageData.length);
        UtilLog.e("tag", iv_paint.getWidth() + "--" + iv_paint.getHeight());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) paintImageData.wide, (int) paintImageData.length);
        params.width = (int) paintImageData.wide;
        params.height = (int) paintImageData.length;
        addView(iv_paint, params);
        paintViews.add(iv_paint);
        paintDatas.add(paintImageData);
        UtilLog.e("tag", "paintImageData--" + paintImageData.wide + "--" + paintImageData.length);
        requestLayout();
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<PaintImageData> getPaintData() {

        return paintDatas != null ? paintDatas : null;
    }

}
