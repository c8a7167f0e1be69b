/*
 * Shows one document page as stacked layers: a page bitmap rendered at fit-to-parent size, an
 * optional sharper patch for the visible part when zoomed, a translucent overlay for search boxes
 * and links, and marker views placed by page coordinates. setPage computes the minimum-zoom size
 * and starts a background render through the subclass's drawPage and getLinkInfo. When that render
 * finishes, the bitmap is shown, the links are stored and a load-finished broadcast is sent.
 * onLayout stretches the page layers over the view and recentres every marker from its page
 * position on each pass. addHq and removeHq manage the zoomed patch, and detaching releases the
 * page bitmap so that attaching again renders it anew.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.MoveLayout;
import com.wellevio.handwrite.RecyclingResources;

import java.util.ArrayList;
import java.util.List;

public abstract class MeasureImagePageView extends RelativeLayout {
    private static final int BACKGROUND_COLOR = 0xFFFFFFFF;
    /**
     * Milliseconds the busy spinner stays invisible after a render starts, so a render that
     * finishes sooner never flashes it.
     */
    private static final int PROGRESS_DIALOG_DELAY = 200;
    private final Context mContext;
    /**
     * Set by both blank and setPage and returned by getPage; re-rendering on attach uses it.
     */
    protected int mPageNumber;
    /**
     * The fit box for the minimum-zoom scale, also the clip rectangle for the zoom patch and the
     * bound for the spinner size.
     */
    private Point mParentSize;
    protected Point mSize;   // Size of page at minimum zoom
    /**
     * Pixels per page unit at minimum zoom; the overlay multiplies page-space rectangles by it.
     */
    protected float mSourceScale;
    /**
     * Kept so onAttachedToWindow can call setPage again with the same page size.
     */
    private PointF mPageSize;
    /**
     * Counter behind nextFreeTag; it only grows, so tags handed out here are not reissued.
     */
    private int mNextTag = 0;
    private ImageView mEntire; // Image rendered at minimum zoom
    private Bitmap mEntireBm;
    /**
     * Null whenever no patch is shown; onLayout compares it with the current size to tell whether
     * the zoom changed.
     */
    private Point mPatchViewSize; // View size on the basis of which the patch was created
    private Rect mPatchArea;
    private ImageView mPatch;
    /**
     * While true, the overlay draws nothing and onAttachedToWindow does not re-render.
     */
    private boolean mIsBlank;
    private ProgressBar mBusyIndicator;
    /**
     * Current whole-page render; cancelled and replaced by every setPage and blank call.
     */
    private AsyncTask<Void, Void, LinkInfo[]> mDrawEntire;
    private AsyncTask<PatchInfo, Void, PatchInfo> mDrawPatch;

    /**
     * Created on the constructing thread, which runs the delayed spinner reveal.
     */
    private final Handler mHandler = new Handler();


    public MeasureImagePageView(Context c, Point parentSize, MuPDFCore core) {
        super(c);
        mContext = c;
        mParentSize = parentSize;
        setBackgroundColor(BACKGROUND_COLOR);

        // Build.VERSION.SDK is a string, so it is parsed; API level 14 or later makes setPage
        // allocate a fresh page bitmap each time.
        mUsingHardwareAcceleration = Build.VERSION.SDK != null && Integer.valueOf(Build.VERSION.SDK).intValue() >= 14;

        // The public page field starts from the core's page, and any markers are dropped.
        page = core.page;
        UtilLog.e("tag", page + "startpage");
        addViews.clear();
    }

    //页面放大倍数
    private float scale = 1;
    /**
     * Set by setPage but not by blank, so it can differ from mPageNumber after blank.
     */
    public int page = 1;
    /**
     * Markers in insertion order; setFocusView treats the list position as the focus position, and
     * getAddViews hands out this same list.
     */
    public List<MoveLayout> addViews = new ArrayList<MoveLayout>();

    /**
     * Leaves a placeholder: cancels the render, clears both images and shows the spinner at once,
     * with no delay. mSize falls back to the parent size so onMeasure has a size before any
     * setPage.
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
     * Must draw into bm the region at (patchX, patchY) of size patchWidth by patchHeight of the
     * page scaled to sizeX by sizeY. It runs on a background thread, with the full page at minimum
     * zoom or a patch of the zoomed page.
     */
    protected abstract void drawPage(Bitmap bm, int sizeX, int sizeY, int patchX, int patchY, int patchWidth, int patchHeight);

    /**
     * Called on the background thread right after drawPage; the result becomes mLinks for the
     * overlay.
     */
    protected abstract LinkInfo[] getLinkInfo();

    /**
     * Fits the page into the parent, keeping its aspect ratio, then renders it asynchronously. For
     * example, a 612 by 792 page in a 1080 by 1920 parent gives scales 1.7647 and 2.4242; the
     * smaller one wins, so mSize becomes 1080 by 1397 after truncation.
     */
    public void setPage(int page, PointF size) {
        this.page = page;
        // Cancel pending render task
        if (mDrawEntire != null) {
            mDrawEntire.cancel(true);
            mDrawEntire = null;
        }

        mIsBlank = false;

        mPageNumber = page;
        // Views are created once and reused across pages; the overlay is added later, so it draws
        // above the image and the patch.
        if (mEntire == null) {
            mEntire = new OpaqueImageView(mContext);
            mEntire.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(mEntire);
            UtilLog.e("tag1", "addView(mEntire);");
        }
        if (mPatch == null) {
            mPatch = new OpaqueImageView(mContext);
            mPatch.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(mPatch);
        }

        // Calculate scaled size that fits within the screen limits
        // This is the size at minimum zoom
        mSourceScale = Math.min(mParentSize.x / size.x, mParentSize.y / size.y);
        mPageSize = size;
        Point newSize = new Point((int) (size.x * mSourceScale), (int) (size.y * mSourceScale));
        mSize = newSize;

        // With hardware acceleration the old bitmap is detached and dropped; otherwise it is
        // reused when its size still matches.
        if (mUsingHardwareAcceleration) {
            mEntire.setImageBitmap(null);
            mEntireBm = null;
        }
        if (mEntireBm == null || mEntireBm.getWidth() != newSize.x || mEntireBm.getHeight() != newSize.y) {
            mEntireBm = Bitmap.createBitmap(mSize.x, mSize.y, Bitmap.Config.ARGB_8888);
        }

        // Render the page in the background
        mDrawEntire = new AsyncTask<Void, Void, LinkInfo[]>() {
            @Override
            protected LinkInfo[] doInBackground(Void... arg0) {
                drawPage(mEntireBm, mSize.x, mSize.y, 0, 0, mSize.x, mSize.y);
                return getLinkInfo();
            }

            // The image is cleared first so the bitmap is not displayed while the background
            // thread draws into it.
            protected void onPreExecute() {
                mEntire.setImageBitmap(null);

                // A spinner is created only if none exists, and it stays hidden for
                // PROGRESS_DIALOG_DELAY.
                if (mBusyIndicator == null) {
                    mBusyIndicator = new ProgressBar(mContext);
                    mBusyIndicator.setIndeterminate(true);
                    mBusyIndicator.setBackgroundResource(R.drawable.busy);
                    addView(mBusyIndicator);
                    mBusyIndicator.setVisibility(INVISIBLE);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            // onPostExecute nulls the field, so a spinner removed before the delay
                            // ends is not shown.
                            if (mBusyIndicator != null)
                                mBusyIndicator.setVisibility(VISIBLE);
                        }
                    }, PROGRESS_DIALOG_DELAY);
                }
            }

            @Override
            protected void onPostExecute(LinkInfo v[]) {
                // AsyncTask skips this for cancelled tasks, so only the latest page reaches here.
                // Any patch belonged to the earlier content and is dropped before the
                // load-finished broadcast goes out.
                removeView(mBusyIndicator);
                mBusyIndicator = null;
                mEntire.setImageBitmap(mEntireBm);
                mPatch.setImageBitmap(null);
                mPatchViewSize = null;
                mPatchArea = null;
                mLinks = v;
                UtilLog.e("tag", "onPostExecute当前所有Viewsize" + addViews.size());
                invalidate();
                requestLayout();
                Intent intent = new Intent();
                intent.setAction(UtilVar.PDF_LOAD_FINISHI);
                MeasureImagePageView.this.getContext().sendBroadcast(intent);
            }
        };

        mDrawEntire.execute();

        // Created once per view; it redraws on setSearchBoxes and setLinkHighlighting without
        // touching the page bitmap.
        if (mSearchView == null) {
            mSearchView = new View(mContext) {
                @Override
                protected void onDraw(Canvas canvas) {
                    super.onDraw(canvas);
                    // Maps page units to the current view pixels: with mSourceScale 1.7647, a
                    // zoomed width of 2160 and mSize.x 1080, the factor is about 3.53, so a box
                    // edge at 100 lands near 353.
                    final float scale = mSourceScale * (float) getWidth() / (float) mSize.x;
                    final Paint paint = new Paint();
                    if (!mIsBlank && mSearchBoxes != null) {
                        paint.setColor(HIGHLIGHT_COLOR);
                        for (RectF rect : mSearchBoxes)
                            canvas.drawRect(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale, paint);
                    }
                    if (!mIsBlank && mLinks != null && mHighlightLinks) {
                        paint.setColor(LINK_COLOR);
                        // LinkInfo entries are iterated as RectF here and drawn only while link
                        // highlighting is on.
                        for (RectF rect : mLinks)
                            canvas.drawRect(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale, paint);
                    }
                }
            };
            addView(mSearchView);
        }
        requestLayout();

    }

    /**
     * Half-transparent ARGB colours, so the page stays visible under highlights.
     */
    private static final int LINK_COLOR = 0x80FFCC88;
    private static final int HIGHLIGHT_COLOR = 0x805555FF;

    private RectF[] mSearchBoxes;
    private boolean mHighlightLinks;
    private LinkInfo[] mLinks;

    private View mSearchView;

    private boolean mUsingHardwareAcceleration;
    private float newScale = 1;

    /**
     * Boxes are in page units, and null clears them; only the overlay is invalidated.
     */
    public void setSearchBoxes(RectF[] searchBoxes) {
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
     * UNSPECIFIED takes the minimum-zoom size, and any other mode takes the offered size, so a
     * zoomed parent can make this view larger than mSize. mSize must be set first, by blank or
     * setPage.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int x, y;
        switch (View.MeasureSpec.getMode(widthMeasureSpec)) {
            case View.MeasureSpec.UNSPECIFIED:
                x = mSize.x;
                break;
            default:
                x = View.MeasureSpec.getSize(widthMeasureSpec);
        }

        switch (View.MeasureSpec.getMode(heightMeasureSpec)) {
            case View.MeasureSpec.UNSPECIFIED:
                y = mSize.y;
                break;
            default:
                y = View.MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(x, y);

        if (mBusyIndicator != null) {
            // The spinner is limited to half the parent's shorter side, in both directions.
            int limit = Math.min(mParentSize.x, mParentSize.y) / 2;
            mBusyIndicator.measure(MeasureSpec.AT_MOST | limit, MeasureSpec.AT_MOST | limit);
        }

    }

    /**
     * The image and overlay fill the view. The patch is kept only if the view size matches the
     * size it was rendered for. Each marker's centre is recomputed as page position times view
     * size over page size.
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

        // A size change means the zoom changed, so the patch would be misplaced and is discarded
        // until addHq runs again.
        if (mPatchViewSize != null) {
            if (mPatchViewSize.x != w || mPatchViewSize.y != h) {
                // Zoomed since patch was created
                mPatchViewSize = null;
                mPatchArea = null;
                if (mPatch != null)
                    mPatch.setImageBitmap(null);
            } else {
                mPatch.layout(mPatchArea.left, mPatchArea.top, mPatchArea.right, mPatchArea.bottom);
            }
        }

        if (mBusyIndicator != null) {
            int bw = mBusyIndicator.getMeasuredWidth();
            int bh = mBusyIndicator.getMeasuredHeight();

            mBusyIndicator.layout((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
        }

        for (int i = 0; i < addViews.size(); i++) {
            MoveLayout moveLayout = addViews.get(i);
            if (i == 0) {
                UtilLog.e("tag", "--moveLayout.loc_x:" + moveLayout.loc_x + "--scale:" + scale + "--moveLayout.newscale:" + moveLayout.newscale);
            }
            // Markers receive the current displayed page size on every layout pass.
            moveLayout.dispagewidth = getWidth();
            moveLayout.dispageheight = getHeight();


            // Centre on the page position, then extend half the marker size each way. For example,
            // loc_x 300 with pdfwidth 600 and a 1080 wide view gives 540, so a 150 wide marker
            // spans 465 to 615.
            moveLayout.layout((int) (moveLayout.loc_x * getWidth() / moveLayout.pdfwidth - moveLayout.width / 2), (int) (moveLayout.loc_y * getHeight() / moveLayout.pdfheight - moveLayout.height / 2),
                    (int) (moveLayout.loc_x * getWidth() / moveLayout.pdfwidth + moveLayout.width / 2), (int) (moveLayout.loc_y * getHeight() / moveLayout.pdfheight + moveLayout.height / 2));

        }
    }

    /**
     * Renders a sharper patch for the part of a zoomed page that lies inside the parent. For
     * example, a 2160 by 2794 view at left -500, top -200 in a 1080 by 1920 parent intersects to
     * the whole parent, which becomes 500, 200 to 1580, 2120 in view coordinates.
     */
    public void addHq() {

        // See how big our view is.
        Rect viewArea = new Rect(getLeft(), getTop(), getRight(), getBottom());

        // At minimum zoom the entire page image is sufficient
        if (viewArea.width() == mSize.x && viewArea.height() == mSize.y)
            return;

        Point patchViewSize = new Point(viewArea.width(), viewArea.height());
        Rect patchArea = new Rect(0, 0, mParentSize.x, mParentSize.y);

        // Intersect and test that there is an intersection
        if (!patchArea.intersect(viewArea))
            return;

        // Offset patch area to be relative to the view top left
        patchArea.offset(-viewArea.left, -viewArea.top);

        // If there's nothing to do we're done
        if (patchArea.equals(mPatchArea) && patchViewSize.equals(mPatchViewSize))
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
            // Keeps the overlay above the newly added patch view.
            mSearchView.bringToFront();
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.outWidth = patchArea.width();
        opt.outHeight = patchArea.height();
        bm = BitmapFactory.decodeStream(null, null, opt);


        // The patch is allocated on the background thread as ARGB_4444, which takes two bytes per
        // pixel, so a 1080 by 1920 patch needs about 4.1 MB. drawPage gets the full zoomed size
        // plus the patch offset.
        mDrawPatch = new AsyncTask<PatchInfo, Void, PatchInfo>() {
            @Override
            protected PatchInfo doInBackground(PatchInfo... v) {
                v[0].bm = Bitmap.createBitmap(v[0].patchArea.width(), v[0].patchArea.height(), Bitmap.Config.ARGB_4444);

                drawPage(v[0].bm, v[0].patchViewSize.x, v[0].patchViewSize.y,
                        v[0].patchArea.left, v[0].patchArea.top,
                        v[0].patchArea.width(), v[0].patchArea.height());
                return v[0];
            }

            @Override
            protected void onPostExecute(PatchInfo v) {

                // Recording the size and area lets onLayout keep the patch and lets a repeated
                // addHq for the same view return early.
                mPatchViewSize = v.patchViewSize;
                mPatchArea = v.patchArea;
                mPatch.setImageBitmap(v.bm);
                mPatch.layout(mPatchArea.left, mPatchArea.top, mPatchArea.right, mPatchArea.bottom);
                invalidate();

            }
        };

        mDrawPatch.execute(new PatchInfo(bm, patchViewSize, patchArea));

    }

    /**
     * Passed into PatchInfo, whose bm is replaced in doInBackground; it is handed to the recycler
     * on detach.
     */
    private Bitmap bm;

    /**
     * Cancels any pending patch and clears the patch state, so onLayout stops positioning the
     * patch.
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

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A render still in progress keeps its bitmap; it is only dropped, not recycled.
        boolean rendering = mDrawEntire != null && mDrawEntire.getStatus() != AsyncTask.Status.FINISHED;
        if (mDrawEntire != null) {
            mDrawEntire.cancel(true);
            mDrawEntire = null;
        }
        if (mEntire != null)
            mEntire.setImageBitmap(null);
        RecyclingResources recyclingResources = new RecyclingResources();
        if (!rendering)
            recyclingResources.recycleBitmap(mEntireBm);
        // mEntireBm is nulled regardless, which is what makes onAttachedToWindow render again.
        recyclingResources.recycleBitmap(bm);
        mEntireBm = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Renders the page again if its bitmap was released on detach.
        if (mEntireBm == null && mPageSize != null && !mIsBlank)
            setPage(mPageNumber, mPageSize);
    }

    /**
     * Stores the scale, copies it into every marker's newscale and relayouts, so onLayout
     * repositions the markers.
     */
    public void setScal(float scale) {
        newScale = scale;
        for (int i = 0; i < addViews.size(); ++i) {
            addViews.get(i).newscale = scale;
        }
        requestLayout();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only logs; handling is left to RelativeLayout.
        UtilLog.e("tag", "imagePageView--onTouchEvent");
        return super.onTouchEvent(event);

    }

    /**
     * Adds a fixed 50dp square marker centred on its page position; 25dp is half its side. A
     * sorting value of 0 means unassigned and becomes the next 1-based number. The tag is the list
     * size at insertion, as a string, or a number not given to an earlier marker here; removeData
     * and change look markers up by it. Types 0 to 10
     * select an icon, and other types keep the layout's default.
     */
    public void addChildView(MoveLayout moveLayout) {
        View view = View.inflate(mContext, R.layout.item_measure_drag, null);
        TextView tv_sorting = (TextView) view.findViewById(R.id.tv_sorting);
        ImageView iv_sorting = (ImageView) view.findViewById(R.id.iv_sorting);

        RelativeLayout iv_bg = (RelativeLayout) view.findViewById(R.id.rl_image);

        // For example, with three markers already present, an unassigned marker becomes number 4.
        if (moveLayout.sorting == 0) {
            moveLayout.sorting = addViews.size() + 1;
        }
        tv_sorting.setText(moveLayout.sorting + "");

        view.measure(Util.dip2px(mContext, 50), Util.dip2px(mContext, 50));

        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(Util.dip2px(mContext, 50), Util.dip2px(mContext, 50));
        if (moveLayout.type == 2) {
            iv_sorting.setImageDrawable(getResources().getDrawable(R.drawable.pdf_blue_sanjiao));
        } else if (moveLayout.type == 1) {
            iv_sorting.setImageDrawable(getResources().getDrawable(R.drawable.pdf_blue_yuan));
        } else if (moveLayout.type == 0) {
            iv_sorting.setImageDrawable(getResources().getDrawable(R.drawable.pdf_blue_location));
        } else if (moveLayout.type == 3) {
            iv_sorting.setImageDrawable(getResources().getDrawable(R.drawable.pdf_blue_zhengfangxing));
        } else if (moveLayout.type == 4) {
            iv_sorting.setImageDrawable(getResources().getDrawable(R.drawable.pdf_blue_xingxing));
        } else if (moveLayout.type == 5) {
            iv_sorting.setImageDrawable(getResources().getDrawable(R.drawable.pdf_blue_duigou));
        } else if (moveLayout.type == 6) {
            iv_sorting.setImageDrawable(getResources().getDrawable(R.drawable.pdf_blue_cha));
        } else if (moveLayout.type == 7) {
            iv_sorting.setImageDrawable(getResources().getDrawable(R.drawable.pdf_blue_camera));
        } else if (moveLayout.type == 8) {
            iv_sorting.setImageDrawable(getResources().getDrawable(R.drawable.pdf_blue_sensor));
        } else if (moveLayout.type == 9) {
            iv_sorting.setImageDrawable(getResources().getDrawable(R.drawable.pdf_blue_power_box));
        } else if (moveLayout.type == 10) {
            iv_sorting.setImageDrawable(getResources().getDrawable(R.drawable.pdf_blue_indicator));
        }


        // Any tag set earlier is replaced here, so removeData and change match this value.
        moveLayout.setTag(nextFreeTag());

        moveLayout.addView(view, ps);
        moveLayout.width = Util.dip2px(mContext, 50);
        moveLayout.height = Util.dip2px(mContext, 50);
        addViews.add(moveLayout);

        moveLayout.dispagewidth = getWidth();
        moveLayout.dispageheight = getHeight();

        // Positioned at once so the marker appears where it belongs before the next layout pass.
        moveLayout.layout((int) (moveLayout.loc_x * getWidth() / moveLayout.pdfwidth - Util.dip2px(mContext, 25)), (int) (moveLayout.loc_y * getHeight() / moveLayout.pdfheight - Util.dip2px(mContext, 25)),
                (int) (moveLayout.loc_x * getWidth() / moveLayout.pdfwidth + Util.dip2px(mContext, 25)), (int) (moveLayout.loc_y * getHeight() / moveLayout.pdfheight + Util.dip2px(mContext, 25)));
        addView(moveLayout, Util.dip2px(mContext, 50), Util.dip2px(mContext, 50));

        UtilLog.e("tag", "过程数据:" + addViews.size() +
                "  moveLayout.loc_x" + moveLayout.loc_x +
                "  moveLayout.loc_y" + moveLayout.loc_y +
                "  getWidth()" + getWidth() +
                "  getHeight()" + getHeight() +
                "  moveLayout.width" + moveLayout.width +
                "  moveLayout.height" + moveLayout.height);
        requestLayout();
    }

    /**
     * 传过来的层数，情况
     *
     * @param moveLayout
     * @param pageType
     */
    public void addChildView(MoveLayout moveLayout, int pageType) {
        if (pageType == 2 || pageType == 1 || pageType == 3 || pageType == 6) {

            View view = View.inflate(mContext, R.layout.pdf_mark_floor, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_base_tv_blue_back);
            tv.setText(moveLayout.name);


            // This tag is overwritten by nextFreeTag below, so only the later value stays.
            moveLayout.setTag(addViews.size() + "");
            view.measure(Util.dip2px(mContext, 50), Util.dip2px(mContext, 50));
            UtilLog.e("tag", view.getWidth() + "111--" + view.getHeight() + "--" + moveLayout.getWidth());
            int width = 0;
            int height = 0;
            width = Util.dip2px(getContext(), 16);
            height = width * 2;
            // An empty or null name still gets a two-unit label in this branch.
            if (StringUtil.isNullOrEmpty(moveLayout.name)) {
                width = width * 2;
            } else {
                if (moveLayout.name.length() > 6) {
                    width = width * 8;
                } else {
                    width = width * (moveLayout.name.length() + 1);
                }
            }
            RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(width,
                    height);

            moveLayout.setTag(nextFreeTag());

            moveLayout.addView(view, ps);
            moveLayout.width = width;
            moveLayout.height = height;
            addViews.add(moveLayout);

            moveLayout.dispagewidth = getWidth();
            moveLayout.dispageheight = getHeight();
            moveLayout.layout((int) (moveLayout.loc_x * getWidth() / moveLayout.pdfwidth - width / 2), (int) (moveLayout.loc_y * getHeight() / moveLayout.pdfheight - height / 2),
                    (int) (moveLayout.loc_x * getWidth() / moveLayout.pdfwidth + width / 2), (int) (moveLayout.loc_y * getHeight() / moveLayout.pdfheight + height / 2));
            addView(moveLayout, width, height);

            requestLayout();
        } else if (pageType == 4 || pageType == 5) {
            View view = View.inflate(mContext, R.layout.pdf_mark_floor, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_base_tv_blue_back);
            tv.setText(moveLayout.name);

            moveLayout.setTag(addViews.size() + "");
            view.measure(Util.dip2px(mContext, 50), Util.dip2px(mContext, 50));
            UtilLog.e("tag", view.getWidth() + "111--" + view.getHeight() + "--" + moveLayout.getWidth());
            int width = 0;
            int height = 0;
            width = Util.dip2px(getContext(), 16);
            height = width * 2;
            if (moveLayout.name.length() > 6) {
                width = width * 8;
            } else {
                width = width * (moveLayout.name.length() + 1);
            }
            RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(width,
                    height);

            // As in the first branch, the final tag comes from nextFreeTag.
            moveLayout.setTag(nextFreeTag());

            moveLayout.addView(view, ps);
            moveLayout.width = width;
            moveLayout.height = height;
            addViews.add(moveLayout);

            moveLayout.dispagewidth = getWidth();
            moveLayout.dispageheight = getHeight();
            moveLayout.layout((int) (moveLayout.loc_x * getWidth() / moveLayout.pdfwidth - width / 2), (int) (moveLayout.loc_y * getHeight() / moveLayout.pdfheight - height / 2),
                    (int) (moveLayout.loc_x * getWidth() / moveLayout.pdfwidth + width / 2), (int) (moveLayout.loc_y * getHeight() / moveLayout.pdfheight + height / 2));
            addView(moveLayout, width, height);

            requestLayout();
        }
    }

    /**
     * Removes every marker whose tag equals the argument; stepping i back rechecks the element
     * shifted into that slot. A null tag shows a short toast and changes nothing.
     */
    public void removeData(String tag) {
        if (tag != null) {

            for (int i = 0; i < addViews.size(); i++) {
                if (tag != null && addViews.get(i).getTag().equals(tag)) {

                    removeView(addViews.get(i));
                    addViews.remove(addViews.get(i));
                    i = i - 1;
                    requestLayout();
                }
            }
        } else {
            ToastUtils.shortgmsg(mContext, "无法移除");
        }
    }

    /**
     * Returns the live list, so changes made by callers affect layout and lookups here.
     */
    public List<MoveLayout> getAddViews() {
        return addViews;
    }

    /**
     * Takes the larger of the counter and the list size. For example, after tags 0, 1 and 2 and
     * the removal of 1, the size is 2 but the counter is 3, so 3 is issued rather than a second 2.
     */
    private String nextFreeTag() {
        mNextTag = Math.max(mNextTag, addViews.size());
        return mNextTag++ + "";
    }

    /**
     * Sets num on every marker with a matching tag and relayouts; the marker's displayed child
     * views are not changed here.
     */
    public void change(String tag, String num) {
        if (tag != null) {
            for (int i = 0; i < addViews.size(); i++) {
                if (tag != null && addViews.get(i).getTag().equals(tag)) {

                    addViews.get(i).num = num;
                    requestLayout();
                }
            }
        } else {
            ToastUtils.shortgmsg(mContext, "无法修改");
        }
    }

    /**
     * Detaches each marker from this layout as well as from the list; the final clear runs on an
     * already empty list.
     */
    public void clearAddViews() {
        //所有的数据移除
        while (addViews.size() > 0) {
            removeView(addViews.get(0));
            addViews.remove(addViews.get(0));
            requestLayout();
        }
        addViews.clear();
    }

    /**
     * Removes every marker whose index field matches, then renumbers the rest by list order:
     * indexes 0, 1 and 2 with 1 removed become 0 and 1.
     */
    public void removeIndex(int index) {
        for (int i = 0; i < addViews.size(); i++) {

            if (addViews.get(i).index == index) {
                removeView(addViews.get(i));
                addViews.remove(addViews.get(i));
                i = i - 1;
            }


        }
        for (int i = 0; i < addViews.size(); i++) {
            addViews.get(i).index = i;
        }
        requestLayout();
    }

    /**
     * Only page type 1 resizes; it uses the same width rule as the label markers, updates every
     * marker with that index and relayouts so onLayout recentres them with the new size.
     */
    public void modifyView(int index, String name, int pageType) {
        if (pageType == 1) {
            int width = 0;
            int height = 0;
            width = Util.dip2px(getContext(), 16);
            height = width * 2;
            if (StringUtil.isNullOrEmpty(name)) {
                width = width * 2;
            } else {
                if (name.length() > 6) {
                    width = width * 8;
                } else {
                    width = width * (name.length() + 1);
                }
            }
            for (int i = 0; i < addViews.size(); i++) {
                if (addViews.get(i).index == index) {
                    addViews.get(i).width = width;
                    addViews.get(i).height = height;
                    addViews.get(i).name = name;
                    TextView tv = (TextView) addViews.get(i).findViewById(R.id.tv_base_tv_blue_back);
                    tv.setText(name);
                    addViews.get(i).measure(width, height);
                }
            }

        }
        requestLayout();

    }

    /**
     * Gives the marker at list position position the checked background, with white icons for
     * types 3 and 4, and resets all others to the plain background and blue icons. The casts
     * expect each marker's first child to hold a RelativeLayout whose first child is the icon; a
     * position out of range leaves every marker unfocused.
     */
    public void setFocusView(int position) {
        for (int i = 0; i < addViews.size(); i++) {


            if (i == position) {
                RelativeLayout rl_bottom_bg = (RelativeLayout) (((LinearLayout) addViews.get(i).getChildAt(0)).getChildAt(0));
                rl_bottom_bg.setBackground(getResources().getDrawable(R.drawable.tuzhibiaozhu_checked));
                if (addViews.get(i).type == 4) {
                    ImageView iv_sorting = (ImageView) (((RelativeLayout) (((LinearLayout) addViews.get(i).getChildAt(0)).getChildAt(0))).getChildAt(0));
                    iv_sorting.setImageDrawable(getResources().getDrawable(R.drawable.pdf_white_xingxing));
                } else if (addViews.get(i).type == 3) {
                    ImageView iv_sorting = (ImageView) (((RelativeLayout) (((LinearLayout) addViews.get(i).getChildAt(0)).getChildAt(0))).getChildAt(0));
                    iv_sorting.setImageDrawable(getResources().getDrawable(R.drawable.pdf_white_zhengfangxing));
                }
                continue;
            }
            RelativeLayout rl_bottom_bg = (RelativeLayout) (((LinearLayout) addViews.get(i).getChildAt(0)).getChildAt(0));
            rl_bottom_bg.setBackground(getResources().getDrawable(R.drawable.tuzhibiaozhudi));

            if (addViews.get(i).type == 4) {
                ImageView iv_sorting = (ImageView) (((RelativeLayout) (((LinearLayout) addViews.get(i).getChildAt(0)).getChildAt(0))).getChildAt(0));
                iv_sorting.setImageDrawable(getResources().getDrawable(R.drawable.pdf_blue_xingxing));
            } else if (addViews.get(i).type == 3) {
                ImageView iv_sorting = (ImageView) (((RelativeLayout) (((LinearLayout) addViews.get(i).getChildAt(0)).getChildAt(0))).getChildAt(0));
                iv_sorting.setImageDrawable(getResources().getDrawable(R.drawable.pdf_blue_zhengfangxing));
            }


        }
    }


}
